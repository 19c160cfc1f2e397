/*
 * Checked exception with no message or cause; its type alone carries meaning.
 */
package jp.garsaza.garuda.platform.commons.exception;

public class DataNotInOutboundListException extends Exception {
	
	// Constructors
	public DataNotInOutboundListException() {
		super();
	}
}
