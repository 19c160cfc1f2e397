/*
 * Process-wide singleton that hands each fired PlatformEvent to every registered listener, in the
 * order they were added, on the firing thread. A Core and a gadget in one JVM share it, so each
 * sees the other's events.
 */
package jp.garsaza.garuda.platform.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * プラットフォームイベントを配信するクラスです。
 */
public class PlatformEventManager {

	private static final PlatformEventManager instance_ = new PlatformEventManager();

	public static PlatformEventManager getInstance() {
		return instance_;
	}

	private PlatformEventManager() {
	}

	private final List<PlatformEventListener> listeners_ = new CopyOnWriteArrayList<PlatformEventListener>();

	public void addPlatformEventListener(PlatformEventListener listener) {
		listeners_.add(listener);
	}

	public void removePlatformEventListener(PlatformEventListener listener) {
		listeners_.remove(listener);
	}

	public void fireEvent(PlatformEvent event) {
		for (PlatformEventListener listener : listeners_) {
			listener.handlePlatformEvent(event);
		}
	}
}
