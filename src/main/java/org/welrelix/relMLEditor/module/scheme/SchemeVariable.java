package org.welrelix.relMLEditor.module.scheme;

/**
 * A TecML variable: its name, its type ("stepvar" for a loop index) and its class, if any.
 */
public class SchemeVariable {
	private String name;
	private String type;
	private SchemeClass parentClass;

	public SchemeVariable(String name,String type){
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * @return the class of this variable, or null
	 */
	public SchemeClass getParentClass() {
		return parentClass;
	}

	public void setParentClass(SchemeClass parentClass) {
		this.parentClass = parentClass;
	}

	@Override
	public String toString() {
		return name;
	}
}
