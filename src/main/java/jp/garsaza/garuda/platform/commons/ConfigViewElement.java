/*
 * Read-only view of a gadget for a configuration view: its ID, display name, categories,
 * compatible gadgets, snapshot paths, icon path, provider and description. GadgetConfig implements
 * it by returning its own fields and live lists.
 */
package jp.garsaza.garuda.platform.commons;

import java.util.List;

/**
 * Configuration information necessary for GarudaConfigView
 * 
 */
public interface ConfigViewElement {

	/**
	 * Returns a gadget ID. The ID has guaranteed to be unique among other gadgets
	 * 
	 * @return unique ID of the gadget
	 */
	public abstract String getID();

	/**
	 * Returns the name of the gadget (to be shown in UI)
	 */
	public abstract String getName();

	/**
	 * Returns a list of categories under which the gadget is classified.
	 * 
	 * @return a list of category names
	 */
	public abstract List<String> getCategories();

	/**
	 * Returns list of other compatible gadgets.
	 * 
	 * @return list of compatible gadgets
	 */
	public abstract List<Gadget> getCompatibleGadgetsList();

	/**
	 * Returns the paths of the gadget's snapshots.
	 * 
	 * @return the paths of the gadget's snapshots
	 */
	public abstract List<String> getSnapshotPaths();

	/**
	 * @return icon-32
	 */
	public String getIconPath();

	/**
	 * Name of the gadget's provider; GadgetConfig returns null here until setProvider is called.
	 */
	public String getProvider();
	
	public String getDescription();

}
