/*
 * Marker for a reply that GadgetService must not write back to the core.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

public interface ClientResponse {
}
