package jp.garsaza.garuda.platform.commons.util;

/**
 * Thrown when a stop message is received.
 * 
 */
@SuppressWarnings("serial")
public class CoreTerminatedException extends Exception {
}
