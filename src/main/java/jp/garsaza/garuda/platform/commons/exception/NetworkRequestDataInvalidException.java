/*
 * Subtype of NetworkException whose four constructors forward a message, a cause, both or neither
 * unchanged to the superclass. It is caught wherever NetworkException is handled.
 */
package jp.garsaza.garuda.platform.commons.exception;

public class NetworkRequestDataInvalidException extends NetworkException {

	private static final long serialVersionUID = 4207111938921965079L;

	public NetworkRequestDataInvalidException() {
		super();
	}

	public NetworkRequestDataInvalidException(String message) {
		super(message);
	}

	public NetworkRequestDataInvalidException(Throwable cause) {
		super(cause);
	}

	public NetworkRequestDataInvalidException(String message, Throwable cause) {
		super(message, cause);
	}

}
