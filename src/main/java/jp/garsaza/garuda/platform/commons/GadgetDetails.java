/*
 * Pairs the path of a gadget's configuration XML with whether that gadget is running. Both are
 * plain mutable fields, and the no-argument constructor leaves the path null and the flag false.
 */
package jp.garsaza.garuda.platform.commons;

/**
 * <p>
 * The class to represent the details of a GADGET.
 * </p>
 */
public class GadgetDetails {

	private String configXMLPath;

	private boolean isRunning;

	public GadgetDetails() {
	}

	public GadgetDetails(String configXMLPath, boolean isRunning) {
		this.configXMLPath = configXMLPath;
		this.isRunning = isRunning;
	}

	public String getConfigXMLPath() {
		return configXMLPath;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public void setConfigXMLPath(String configXMLPath) {
		this.configXMLPath = configXMLPath;
	}

}
