/*
 * Holds one bound variable: a reference name, an equation number, and a list of CellML variable
 * names added one at a time.
 */
package org.welrelix.cellMLonGPU.boundML;

import java.util.ArrayList;

public class BoundVariableInformation {
	public String variableReferenceName;
	public int boundEq;
	
	public ArrayList<String> cellMLVarRefName;
	

	public BoundVariableInformation (String refName, int eqNum){
		this.variableReferenceName = refName;
		this.boundEq = eqNum;		
		this.cellMLVarRefName = new ArrayList<String>();
	}
	
	public BoundVariableInformation (String refName){
		this.variableReferenceName = refName;
		// Without an equation number, boundEq is set to -1, which getBoundEqNum then returns.
		this.boundEq = -1;		
		this.cellMLVarRefName = new ArrayList<String>();
	}
	
	
	public void addCellMLVarRefName(String name){
		cellMLVarRefName.add(name);
	}
	
	/**
	 * Returns the list itself, so callers that add or remove entries change this object.
	 */
	public ArrayList<String> getCellMLVarRefName(){
		return cellMLVarRefName;
	}

	public int getBoundEqNum(){
		return boundEq;
	}
	
	public String getVariableReferenceName(){
		return variableReferenceName;
	}
	
	public void printContents(){
		String str = "| ";		
		str = str + "variableReferenceName : " + variableReferenceName + " || ";
		str = str + "boundEq : " + boundEq + " || ";
		
		// Prints at most the first two names, joined with "/". An empty list prints no name part.
		if(1 < cellMLVarRefName.size()){			
			str = str + "CellMLVariableName : " + cellMLVarRefName.get(0) + "/" + cellMLVarRefName.get(1);	
		}else if(0 < cellMLVarRefName.size()){
			str = str + "CellMLVariableName : " + cellMLVarRefName.get(0);						
		}		
		str = str + " |\n";
		System.out.println(str);
	}

}
