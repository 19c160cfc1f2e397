package org.welrelix.relMLEditor.module.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.welrelix.relMLEditor.module.VariableInterface;

/**
 * A model variable. The attribute map holds what the loader found out about it:
 * "type", "relatedExpression" and "correspondDerivative".
 * Two variables are equal when their modules have the same name and they have the same name,
 * so variables of a model loaded twice match.
 */
public class Variable implements VariableInterface {
	private String name;
	private Module parentModule;
	private Double initialValue;
	private Map<String,Object> attributeMap = new HashMap<String,Object>();

	public Variable(String name,Module parentModule,Double initialValue){
		this.name = name;
		this.parentModule = parentModule;
		this.initialValue = initialValue;
	}

	@Override
	public String getName() {
		return name;
	}

	public Module getParentModule() {
		return parentModule;
	}

	/**
	 * @return the initial value, or null if it has none
	 */
	public Double getInitialValue() {
		return initialValue;
	}

	public Map<String,Object> getAttributeMap() {
		return attributeMap;
	}

	@Override
	public boolean equals(Object object) {
		if(!(object instanceof Variable)){
			return false;
		}
		Variable variable = (Variable)object;
		return name.equals(variable.name) && parentModule.getName().equals(variable.parentModule.getName());
	}

	@Override
	public int hashCode() {
		return Objects.hash(parentModule.getName(), name);
	}

	@Override
	public String toString() {
		return parentModule.getName() + "." + name;
	}
}
