/*
 * Stores a gadget's configuration: identity inherited from Gadget, compatible gadgets, categories,
 * icons in three sizes, input and output file formats, snapshots, provider, description and launch
 * settings. Each list field is created empty once and never replaced. Adders append to these lists
 * and getters return the live lists, so a caller that modifies a returned list changes this
 * object. getOSSpecificLaunchCommand picks a per-OS command and falls back to the generic one.
 */
package jp.garsaza.garuda.platform.commons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.garsaza.garuda.platform.commons.exception.SystemException;

/**
 * <p>
 * The class to hold gadget's configuration information.
 * Each gadget is responsible for parsing this information and creating an instance.
 * </p>
 * 
 * 
 */
public class GadgetConfig extends Gadget implements ConfigViewElement {
	/**
	 * Compatible gadgets in insertion order; duplicates are kept.
	 */
	private List<Gadget> compatibleGadgets_ = new ArrayList<Gadget>();

	private List<String> categories_ = new ArrayList<String>();

	private String icon64Path_ = null;

	private String icon32Path_ = null;

	private String icon16Path_ = null;

	private List<FileFormat> inputFileFormats_ = new ArrayList<FileFormat>();

	private List<FileFormat> outputFileFormats_ = new ArrayList<FileFormat>();

	private List<String> snapshotPaths_ = new ArrayList<String>();

	private String provider;

	private String description;

	private String launchCommand_ = null;
	private String launchCommand_win = null;
	private String launchCommand_mac = null;
	private String launchCommand_linux = null;
	private String workingDirectory = null;
	private String entryPoint = null;

	/**
	 * Read once when the class loads, so every instance makes the same OS choice.
	 */
	private static final String OS_NAME = System.getProperty("os.name");

	/**
	 * Default constructor
	 * 
	 */
	public GadgetConfig() {
	}

	/**
	 * Add a gadget to the compatible gadget list.
	 * 
	 * @param gadget
	 */
	public void addCompatibleGadget(Gadget gadget) {
		compatibleGadgets_.add(gadget);
	}

	/**
	 * Get the compatible gadget by the ID
	 * 
	 * @param id
	 * @return
	 */
	public Gadget getCompatibleGadgets(String id) {
		// Linear scan that returns the first gadget whose ID equals id, or null if there is none.
		// Every stored gadget needs a non-null ID, because getID() is dereferenced.
		Iterator iterator = compatibleGadgets_.iterator();
		while (iterator.hasNext()) {
			Gadget gadget = (Gadget) iterator.next();
			if (gadget.getID().equals(id)) {
				return gadget;
			}
		}
		return null;
	}

	/**
	 * Check whether the required input file format is set
	 * by this gadget
	 * @return boolean
	 */
	public boolean containsInputFileFormat(String fileExtension, String fileFormat) {
		// Membership relies on FileFormat.equals, so the extension and the format must both match
		// exactly; for example ("xml", "SBML") does not match ("XML", "SBML").
		return inputFileFormats_.contains(new FileFormat(fileExtension, fileFormat));
	}

	/**
	 * Check whether the required output file format is set
	 * by this gadget
	 * @return boolean
	 */
	public boolean containsOutputFileFormat(String fileExtension, String fileFormat) {
		return outputFileFormats_.contains(new FileFormat(fileExtension, fileFormat));
	}

	public List<Gadget> getCompatibleGadgetsList() {
		return compatibleGadgets_;
	}

	/**
	 * Returns this as Gadget object reference
	 * @return refactored Gadget object
	 */
	public Gadget getAsGadget() {
		// Copies only the ID and name; the copy's icon path stays null and none of the lists are
		// carried over.
		Gadget g = new Gadget();
		g.setID(this.getID());
		g.setName(this.getName());
		return g;
	}

	/**
	 * returns the path of icon-64
	 * 
	 * @return String
	 */
	public String getIcon64Path() {
		return icon64Path_;
	}

	/**
	 * Returns the stored path directly, the same value as getIcon64Path.
	 */
	public String getIcon64() throws SystemException {
		return icon64Path_;
	}

	public String getIcon32() throws SystemException {
		return icon32Path_;
	}

	public String getIcon16() throws SystemException {
		return icon16Path_;
	}

	public void setIcon64Path(String icon64Path_) {
		this.icon64Path_ = icon64Path_;
	}

	public String getIcon32Path() {
		return icon32Path_;
	}

	public void setIcon32Path(String icon32Path_) {
		this.icon32Path_ = icon32Path_;
	}

	public String getIcon16Path() {
		return icon16Path_;
	}

	public void setIcon16Path(String icon16Path_) {
		this.icon16Path_ = icon16Path_;
	}

	/**
	 * Returns a list of category strings
	 * 
	 * @return list
	 */
	public List<String> getCategories() {
		return categories_;
	}

	/**
	 * Add a String to the category list
	 * 
	 * @param catstr
	 */
	public void addCategory(String catstr) {
		categories_.add(catstr);
	}

	/**
	 * Returns the paths of the gadget's snapshots.
	 * 
	 * @return list of paths
	 */
	public List<String> getSnapshotPaths() {
		return snapshotPaths_;
	}

	/**
	 * Set a snapshot image pass
	 * 
	 * @param String
	 *            path
	 */
	public void addSnapshotPath(String path) {
		snapshotPaths_.add(path);
	}

	/**
	 * Appends to the existing snapshot paths instead of replacing them; a null list throws
	 * NullPointerException from addAll.
	 */
	public void setSnapshotPaths(List<String> paths) {
		snapshotPaths_.addAll(paths);
	}

	/**
	 * Set an input file format for this gadget
	 * 
	 * @param String
	 *            fileExtension, String fileFormat
	 */
	public void addInputFileFormat(String fileExtension, String fileFormat) {
		inputFileFormats_.add(new FileFormat(fileExtension, fileFormat));
	}
	
	/**
	 * Set an list of input file formats for this gadget
	 */
	public void addInputFileFormat(List<FileFormat> formats){
		// Appends every element of formats, keeping duplicates; a null list throws
		// NullPointerException from addAll.
		if(this.inputFileFormats_ != null)
			inputFileFormats_.addAll(formats);
	}

	/**
	 * Set an output file format for this gadget
	 * 
	 * @param String
	 *            fileExtension, String fileFormat
	 * @param String
	 *            fileFormat;
	 */
	public void addOutputFileFormat(String fileExtension, String fileFormat) {
		outputFileFormats_.add(new FileFormat(fileExtension, fileFormat));
	}
	
	/**
	 * Set an list of output file formats for this gadget
	 */
	public void addOutputFileFormat(List<FileFormat> formats){
		if(this.outputFileFormats_ != null)
			outputFileFormats_.addAll(formats);
	}

	/**
	 * Get input file formats for this gadget
	 */
	public List<FileFormat> getInputFileFormats() {
		return inputFileFormats_;
	}

	/**
	 * Get output file formats for this gadget
	 */
	public List<FileFormat> getOutputFileFormats() {
		return outputFileFormats_;
	}

	/**
	 * Get the gadget provider's name
	 */
	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Get the gadget's description.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * setter for launch command.
	 * OS independent command.
	 */
	public void setLaunchCommand(String path) {
		// Generic command that getOSSpecificLaunchCommand returns when no matching OS-specific
		// command is set.
		launchCommand_ = path;
	}

	/**
	 * get the gadget's launch command.
	 * This returns OS independent command.
	 */
	public String getLaunchCommand() {
		return launchCommand_;
	}

	public String getLaunchCommand_win() {
		return launchCommand_win;
	}

	public void setLaunchCommand_win(String launchCommand_win) {
		this.launchCommand_win = launchCommand_win;
	}

	public String getLaunchCommand_mac() {
		return launchCommand_mac;
	}

	public void setLaunchCommand_mac(String launchCommand_mac) {
		this.launchCommand_mac = launchCommand_mac;
	}

	public String getLaunchCommand_linux() {
		return launchCommand_linux;
	}

	public void setLaunchCommand_linux(String launchCommand_linux) {
		this.launchCommand_linux = launchCommand_linux;
	}

	public String getEntryPoint() {
		return entryPoint;
	}

	public void setEntryPoint(String entryPoint) {
		this.entryPoint = entryPoint;
	}

	public void setWorkingDirectory(String workingDir) {
		this.workingDirectory = workingDir;
	}

	public String getWorkingDirectory() {
		return workingDirectory;
	}

	/**
	 * returns the OS-dependent launch command.
	 */
	public String getOSSpecificLaunchCommand() {
		// Checks Windows, then Mac, then Linux, each as a case-insensitive substring of os.name.
		// An OS-specific command is used only when it is non-null and non-empty. For os.name "Mac
		// OS X" with an empty mac command, the result is the generic launch command, which may
		// itself be null.
		if (OS_NAME.toLowerCase().contains("win") && launchCommand_win != null && !launchCommand_win.equals("")) {
			return launchCommand_win;
		}
		if (OS_NAME.toLowerCase().contains("mac") && launchCommand_mac != null && !launchCommand_mac.equals("")) {
			return launchCommand_mac;
		}
		if (OS_NAME.toLowerCase().contains("linux") && launchCommand_linux != null && !launchCommand_linux.equals("")) {
			return launchCommand_linux;
		}
		return launchCommand_;
	}

	/**
	 * Lists the ID, name, generic launch command and each compatible gadget through
	 * Gadget.toString; categories, formats and icons are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("GadgetConfig[");
		sb.append("id=" + getID() + ",");
		sb.append("name=" + getName() + ",");
		sb.append("launchCommand=" + launchCommand_ + ",");
		sb.append("CompatibleGadget=");
		for (Iterator it = compatibleGadgets_.iterator(); it.hasNext(); ) {
			Gadget gadget = (Gadget) it.next();
			sb.append(gadget + ",");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Appends every name in categoryList; a null list throws NullPointerException.
	 */
	public void addCategories(List<String> categoryList) {
		if (categories_ != null) {
			categories_.addAll(categoryList);
		}
	}

	/**
	 * Overrides Gadget.getIconPath to return icon32Path_, so a path given to Gadget's constructor
	 * or setIconPath is never returned here.
	 */
	public String getIconPath() {
		return this.icon32Path_;
	}

}
