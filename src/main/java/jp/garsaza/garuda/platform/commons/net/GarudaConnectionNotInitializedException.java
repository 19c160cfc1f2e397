/*
 * Checked exception carrying only a message, with no cause attached.
 */
package jp.garsaza.garuda.platform.commons.net;

public class GarudaConnectionNotInitializedException extends Exception {

    public GarudaConnectionNotInitializedException(String message) {
        super(message);
    }
}
