/*
 * NetworkException for a connection that could not be opened.
 */
package jp.garsaza.garuda.platform.commons.exception;

public class NetworkConnectionException extends NetworkException {

	private static final long serialVersionUID = 1L;

	public NetworkConnectionException(Throwable cause) {
		super(cause);
	}
}
