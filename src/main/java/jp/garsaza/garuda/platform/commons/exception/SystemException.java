/*
 * Checked exception for a failure outside the network: an XML file that cannot be read or
 * written, a missing element, a working directory that does not exist.
 */
package jp.garsaza.garuda.platform.commons.exception;

public class SystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public SystemException(String message) {
		super(message);
	}

	public SystemException(Throwable cause) {
		super(cause);
	}

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
