/*
 * Defines the string constants used as gadget status values: running or stopped, plus the update
 * state as up to date, pending or failed. Classes implementing this interface can use the
 * constants unqualified. The values are case-sensitive strings.
 */
package jp.garsaza.garuda.platform.commons;

public interface GadgetStatus {
	
	/**
	 * Constant to indicate that the gadget is running.
	 */
	public static final String RUNNING = "Running";
	
	/**
	 * Constant to indicate that the gadget is not running
	 */
	public static final String STOPPED = "Stopped";
	
	/**
	 * Constant to indicate that the gadget is up-to-date
	 */
	public static final String UPDATE_OK = "UpdateOk";
	
	/**
	 * Constant to indicate that the gadget has to be updated
	 */
	public static final String UPDATE_PENDING = "UpdatePending";

	/**
	 * Constant to indicate that the gadget update attempt has failed.
	 */
	public static final String UPDATE_FAILED = "UpdateFailed";
}
