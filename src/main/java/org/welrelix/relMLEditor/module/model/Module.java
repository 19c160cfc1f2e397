package org.welrelix.relMLEditor.module.model;

import java.util.ArrayList;
import java.util.List;

import org.welrelix.relMLEditor.module.expression.Expression;

/**
 * A component of a model: its variables and its equations.
 */
public class Module {
	private String name;
	private List<Variable> variables = new ArrayList<Variable>();
	private List<Expression> expressions = new ArrayList<Expression>();

	public Module(String name){
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Variable> getVariables() {
		return variables;
	}

	public List<Expression> getExpressions() {
		return expressions;
	}

	/**
	 * @return the variable of this name, or null
	 */
	public Variable getVariableByName(String name){
		for(Variable variable : variables){
			if(variable.getName().equals(name)){
				return variable;
			}
		}
		return null;
	}
}
