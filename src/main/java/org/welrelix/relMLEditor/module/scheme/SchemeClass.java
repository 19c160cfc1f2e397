package org.welrelix.relMLEditor.module.scheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The TecML variables of one class type ("function", "derivative", ...) and one loop index.
 */
public class SchemeClass {
	private String type;
	private String loopIndex;
	private List<SchemeVariable> variables = new ArrayList<SchemeVariable>();

	public SchemeClass(String type,String loopIndex){
		this.type = type;
		this.loopIndex = loopIndex;
	}

	public String getType() {
		return type;
	}

	public String getLoopIndex() {
		return loopIndex;
	}

	public List<SchemeVariable> getVariables() {
		return variables;
	}
}
