/*
 * Unchecked exception for failures the caller cannot recover from: a missing setting, a bad port,
 * a server socket that cannot be opened.
 */
package jp.garsaza.garuda.platform.commons.exception;

public class FatalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FatalException(String message) {
		super(message);
	}

	public FatalException(Throwable cause) {
		super(cause);
	}
}
