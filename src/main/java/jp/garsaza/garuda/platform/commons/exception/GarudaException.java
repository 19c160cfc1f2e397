/*
 * Checked exception carrying only a message text, handed to Exception.
 */
package jp.garsaza.garuda.platform.commons.exception;

public class GarudaException extends Exception {
	public GarudaException(String message) {
		super(message);
	}
}
