/*
 * NetworkException for a read that timed out.
 */
package jp.garsaza.garuda.platform.commons.exception;

public class NetworkTimeoutException extends NetworkException {

	private static final long serialVersionUID = 1L;

	public NetworkTimeoutException(Throwable cause) {
		super(cause);
	}
}
