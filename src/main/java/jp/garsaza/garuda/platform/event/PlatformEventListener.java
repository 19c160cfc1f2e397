/*
 * Receiver of the events PlatformEventManager dispatches.
 */
package jp.garsaza.garuda.platform.event;

import java.util.EventListener;

public interface PlatformEventListener extends EventListener {

	void handlePlatformEvent(PlatformEvent event);
}
