/*
 * Holds the panel's graphs in order plus a column count for laying them out, bound by JAXB as
 * repeated graph elements and a columns attribute. It can be cloned so the list can change without
 * touching the original.
 */
package org.welrelix.cellMLGraph.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class GraphPanel implements Cloneable {
	private List<Graph> graphList;
	private int panelCols;
	
	public GraphPanel() {
		graphList = new ArrayList<Graph>();
		// Zero is the default when the XML gives no columns attribute.
		panelCols = 0;
	}
	
	/**
	 * Shallow copy: the list is new, so adding or removing graphs is independent, but both panels
	 * share the same Graph objects.
	 */
	public GraphPanel clone() {
		GraphPanel newGraphPanel = null;
		try {
			newGraphPanel = (GraphPanel)super.clone();
		}
		catch (CloneNotSupportedException e) {
			// Unreachable in practice, since the class implements Cloneable.
			throw new InternalError(e.toString());
		}
		
		newGraphPanel.graphList = new ArrayList<Graph>(graphList);
		return newGraphPanel;
	}
	
	@XmlElement(name="graph")
	public List<Graph> getGraphList() {
		return graphList;
	}

	public void setGraphList(List<Graph> graphList) {
		this.graphList = graphList;
	}

	@XmlAttribute(name="columns")
	public int getPanelCols() {
		return panelCols;
	}

	public void setPanelCols(int panelCols) {
		this.panelCols = panelCols;
	}
}
