/*
 * Holds a gadget's ID, display name and icon path as plain mutable fields. It defines no equals or
 * hashCode, so collections treat two instances with the same ID as different objects. GadgetConfig
 * extends it and overrides getIconPath.
 */
package jp.garsaza.garuda.platform.commons;

/**
 * The class to represent a PluginGadget element
 */
public class Gadget {
	private String ID_ = null;
	private String name_ = null;
	private String iconPath = null;

	public Gadget() {

	}

	/**
	 * Constructor. <br>
	 * 
	 * @param ID
	 *            the ID of the plugin/gadget. To guarantee uniquness, the prefix
	 *            must match the plugin ID
	 * @param name
	 *            the name of the plugin/gadget
	 * @param iconPath
	 *            the path of the icon file of the plugin/gadget
	 */
	public Gadget(String ID, String name, String iconPath) {
		ID_ = ID;
		name_ = name;
		this.iconPath = iconPath;
	}

	// setters
	public void setID(String ID) {
		ID_ = ID;
	}

	public void setName(String name) {
		name_ = name;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	// getters
	/**
	 * Returns a gadget ID. The ID has guaranteed to be unique among other gadgets
	 * 
	 * @return unique ID of the gadget
	 */
	public String getID() {
		return ID_;
	}

	/**
	 * Returns the name of the gagdet
	 * 
	 * @return the name of the gagdet
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Returns the gadget icon path
	 * 
	 * @return the path of the icon file.
	 */
	public String getIconPath() {
		return iconPath;
	}

	/**
	 * Produces, for example, Gadget[ID=a,name=b,iconPath=null,] for an instance with no icon path.
	 * Null fields print as null, and every field, the last included, ends with a comma.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Gadget[");
		sb.append("ID=" + ID_ + ",");
		sb.append("name=" + name_ + ",");
		sb.append("iconPath=" + iconPath + ",");
		sb.append("]");
		return sb.toString();
	}

}
