/*
 * Maps BoundML tag text to eBoundMLTag values and holds the tag and attribute strings as
 * constants. getBoundMLTagId is the lookup path: it scans the enum for an exact match on the
 * string each constant was built with, and throws BoundMLException when none matches.
 * eBoundAttribute carries no text, so attribute names are available only through the
 * BOUNDML_ATTR_STR_ constants.
 */
package org.welrelix.cellMLonGPU.boundML;

import org.welrelix.cellMLonGPU.exception.BoundMLException;

public class BoundMLDefinition {
    
    //BoundML tag
	public static enum eBoundMLTag {
		BTAG_CELLML("cellml"),
		BTAG_CELLML_VARIABLES("cellml_variables"),		
		BTAG_CELLML_VARIABLE("cellml_variable"),
		BTAG_INITIAL_VARIIABLES("initial_variables"),
		BTAG_BOUND_VARIABLE("bound_variable"),
		BTAG_TERMINATION_VARIABLES("terminal_variables"),
		BTAG_DIFF_VARIABLE("diff_variable"),
		BTAG_CONNECTIONS("connections"),
		BTAG_CONNECTION("connection"),
		BTAG_NODE_1("node_1"),
		BTAG_NODE_2("node_2"),
		BTAG__VARIABLE_REFERENCE("variable_reference"),
		BTAG_MATH("math");
		
		private final String operatorStr;

		private eBoundMLTag(String operatorstr) {
			operatorStr = operatorstr;
		}

		/**
		 * Private, yet getBoundMLTagId can call it because the members of a nested enum are
		 * visible within the enclosing class.
		 */
		private String getOperatorStr() {
			return operatorStr;
		}
	}
	
	//BoundML Attributes
	public static enum eBoundAttribute {
		BATTR_FILE_NAME,
		BATTR_FILE_PASS,
		BATTR_COMPONENT,
		BATTR_NAME,
		BATTR_VAR_REF,
		BATTR_BOUND_EQ,
	}

	/**
	 * These repeat the text given to the eBoundMLTag constants, so changing a tag's spelling in
	 * one place leaves the other unchanged. Two constants below both hold "cellml_variable".
	 */
	public static final String BOUNDML_TAG_STR_CELLML = "cellml";
	public static final String BOUNDML_TAG_STR_CELLML_VARIABLES = "cellml_variables";
	public static final String BOUNDML_TAG_STR_CellML_VARIABLE = "cellml_variable";
	public static final String BOUNDML_TAG_STR_INITIAL_VARIIABLES = "initial_variables";
	public static final String BOUNDML_TAG_STR_BOUND_VARIABLE = "bound_variable";
	public static final String BOUNDML_TAG_STR_CELLML_VARIABLE= "cellml_variable";
	public static final String BOUNDML_TAG_STR_TERMINATION_VARIABLES = "terminal_variables";
	public static final String BOUNDML_TAG_STR_DIFF_VARIABLE = "diff_variable";
	public static final String BOUNDML_TAG_STR_CONNECTIONS = "connections";
	public static final String BOUNDML_TAG_STR_CONNECTION = "connection";
	public static final String BOUNDML_TAG_STR_NODE_1 = "node_1";
	public static final String BOUNDML_TAG_STR_NODE_2 = "node_2";
	public static final String BOUNDML_TAG_STR_VARIABLE_REFERENCE = "variable_reference";
	public static final String BOUNDML_TAG_STR_MATH = "math";
	public static final String BOUNDML_ATTR_STR_FILE_NAME = "file_name";
	public static final String BOUNDML_ATTR_STR_FILE_PASS = "file_pass";
	public static final String BOUNDML_ATTR_STR_COMPONENT = "component";
	public static final String BOUNDML_ATTR_STR_NAME = "name";
	public static final String BOUNDML_ATTR_STR_VAR_REF = "var_ref";
	public static final String BOUNDML_ATTR_STR_BOUND_EQ = "bound_eq";
	
	
	
	/**
	 * <p>
	 * return eNum of BoundML tag
	 * </p>
	 * 
	 * @param strTag
	 * @return eBoundMLTag
	 */
	public static eBoundMLTag getBoundMLTagId(String strTag) throws BoundMLException{

		// Linear scan in declaration order. Matching is case-sensitive, so "CellML" does not
		// resolve to BTAG_CELLML, and a null strTag matches nothing and reaches the throw.
		for (eBoundMLTag t : eBoundMLTag.values()) {
			if (t.getOperatorStr().equals(strTag)) {
				return t;
			}
		}
		// case invalid tag
		throw new BoundMLException("", "getCellMLTagId", "invalid CellML tag : " + strTag);
	}	

}
