/*
 * STAND-IN for the host's registry of gadgets: the configuration each gadget registered, and
 * whether it is running. Kept in memory for as long as the stand-in Core runs.
 */
package jp.garsaza.garuda.platform.core;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import jp.garsaza.garuda.platform.commons.GadgetConfig;
import jp.garsaza.garuda.platform.commons.GadgetDetails;

public class ConfigManager {

	private static final ConfigManager instance_ = new ConfigManager();

	public static ConfigManager getInstance() {
		return instance_;
	}

	private ConfigManager() {
	}

	private final ConcurrentMap<String, GadgetConfig> configs_ = new ConcurrentHashMap<String, GadgetConfig>();

	private final ConcurrentMap<String, GadgetDetails> details_ = new ConcurrentHashMap<String, GadgetDetails>();

	/**
	 * @return false, keeping the first configuration, if a gadget with this ID is registered
	 */
	public boolean register(GadgetConfig config) {
		return configs_.putIfAbsent(config.getID(), config) == null;
	}

	public GadgetConfig getGadgetConfig(String gadgetID) {
		return configs_.get(gadgetID);
	}

	public Collection<GadgetConfig> getGadgetConfigs() {
		return configs_.values();
	}

	public void setGadgetDetailsRunningStatus(String gadgetID, boolean isRunning) {
		details_.computeIfAbsent(gadgetID, id -> new GadgetDetails()).setRunning(isRunning);
	}
}
