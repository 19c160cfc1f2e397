/*
 * JAXB-mapped root of the configuration XML: two file names as child elements and a nested
 * graph_panel element that carries the whole graph layout. JAXB reads and writes it through the
 * annotated getters, each paired with its setter.
 */
package org.welrelix.cellMLGraph.data;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="configuration")
public class Configuration {
	private String preProgFileName;
	private String exeFileName;
	private GraphPanel graphPanel;
	
	@XmlElement(name="pre_prog_file_name")
	public String getPreProgFileName() {
		return preProgFileName;
	}
	public void setPreProgFileName(String preProgFileName) {
		this.preProgFileName = preProgFileName;
	}
	
	@XmlElement(name="exe_file_name")
	public String getExeFileName() {
		return exeFileName;
	}
	public void setExeFileName(String exeFileName) {
		this.exeFileName = exeFileName;
	}
	
	@XmlElement(name="graph_panel")
	public GraphPanel getGraphPanel() {
		return graphPanel;
	}
	public void setGraphPanel(GraphPanel graphPanel) {
		this.graphPanel = graphPanel;
	}
}
