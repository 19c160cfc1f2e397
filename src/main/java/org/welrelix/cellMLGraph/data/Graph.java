/*
 * Describes one chart for JAXB: a title attribute, x-axis label and variable, y-axis label, and a
 * list of y variables. GraphPanel holds these in a list, and each y variable is a Variable that
 * can carry its own scaling.
 */
package org.welrelix.cellMLGraph.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class Graph {
	private String tilte;
	private String xAxisLabel;
	private String xVar;
	private String yAxisLable;	
	private List<Variable> yVars;

	/**
	 * Every string starts empty and the list empty, so an element absent from the XML reads back
	 * as "" or an empty list rather than null.
	 */
	public Graph() {
		tilte = "";
		xAxisLabel = "";
		xVar = "";
		yAxisLable = "";
		yVars = new ArrayList<Variable>();
	}
	
	@XmlAttribute(name="title")
	public String getTilte() {
		return tilte;
	}
	public void setTilte(String tilte) {
		this.tilte = tilte;
	}
	
	@XmlElement(name="x_axis_label")
	public String getxAxisLabel() {
		return xAxisLabel;
	}
	public void setxAxisLabel(String xAxisLabel) {
		this.xAxisLabel = xAxisLabel;
	}

	@XmlElement(name="x_variable")	
	public String getxVar() {
		return xVar;
	}
	public void setxVar(String xVar) {
		this.xVar = xVar;
	}
	
	@XmlElement(name="y_axis_label")
	public String getyAxisLable() {
		return yAxisLable;
	}
	public void setyAxisLable(String yAxisLable) {
		this.yAxisLable = yAxisLable;
	}

	/**
	 * The list maps to one repeated y_variable element per entry, not to a wrapper element.
	 */
	@XmlElement(name="y_variable")	
	public List<Variable> getyVars() {
		return yVars;
	}
	public void setyVars(List<Variable> yVars) {
		this.yVars = yVars;
	}

}
