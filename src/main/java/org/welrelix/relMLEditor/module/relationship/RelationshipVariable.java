package org.welrelix.relMLEditor.module.relationship;

import org.welrelix.relMLEditor.module.VariableInterface;

/**
 * A variable that exists only in the RelML: a new name, a value, or both.
 */
public class RelationshipVariable implements VariableInterface {
	private String name;
	private Double value;

	public RelationshipVariable(String name,Double value){
		this.name = name;
		this.value = value;
	}

	public RelationshipVariable(String name){
		this(name, null);
	}

	public RelationshipVariable(Double value){
		this(null, value);
	}

	/**
	 * @return the name, or null
	 */
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the value, or null
	 */
	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name != null ? name : String.valueOf(value);
	}
}
