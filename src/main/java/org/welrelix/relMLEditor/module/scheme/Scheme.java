package org.welrelix.relMLEditor.module.scheme;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.welrelix.relMLEditor.module.expression.Expression;

/**
 * A numerical scheme read from a TecML file: its variables, their classes and its equations.
 */
public class Scheme {
	private File file;
	private List<SchemeVariable> variables = new ArrayList<SchemeVariable>();
	private List<SchemeClass> schemeClasses = new ArrayList<SchemeClass>();
	private List<Expression> expressions = new ArrayList<Expression>();

	public Scheme(File file){
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public List<SchemeVariable> getVariables() {
		return variables;
	}

	public List<SchemeClass> getSchemeClasses() {
		return schemeClasses;
	}

	public List<Expression> getExpressions() {
		return expressions;
	}

	/**
	 * @return the first class of this type, or null
	 */
	public SchemeClass getSchemeClass(String type){
		for(SchemeClass schemeClass : schemeClasses){
			if(schemeClass.getType().equals(type)){
				return schemeClass;
			}
		}
		return null;
	}

	/**
	 * @return the class of this type and loop index, or null
	 */
	public SchemeClass getSchemeClass(String type,String loopIndex){
		for(SchemeClass schemeClass : schemeClasses){
			if(schemeClass.getType().equals(type) && schemeClass.getLoopIndex().equals(loopIndex)){
				return schemeClass;
			}
		}
		return null;
	}

	/**
	 * @return the variable of this name, or null
	 */
	public SchemeVariable getVariableByName(String name){
		for(SchemeVariable variable : variables){
			if(variable.getName().equals(name)){
				return variable;
			}
		}
		return null;
	}
}
