/*
 * Checked exception for a failed exchange with the other side of a connection: an I/O error, an
 * undecodable message or a message of an unexpected kind.
 */
package jp.garsaza.garuda.platform.commons.exception;

public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException() {
		super();
	}

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(Throwable cause) {
		super(cause);
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
