/*
 * Marker for the objects that act on received messages.
 */
package jp.garsaza.garuda.platform.commons.protocol;

public interface ProtocolListener {
}
