/*
 * Checked exception with no message or cause; only its type signals the condition.
 */
package jp.garsaza.garuda.platform.commons.exception;

/**
 * ガジットが未登録の場合の例外。
 */
public class GadgetNotRegisteredException extends Exception {
	
	// Constructors
	public GadgetNotRegisteredException() {
		super();
	}
}
