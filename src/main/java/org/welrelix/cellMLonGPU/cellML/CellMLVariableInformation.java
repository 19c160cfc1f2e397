/*
 * Identifies a CellML variable by file, component and variable name, and supports field-wise
 * comparison, a shallow copy and a joined name built from the three parts.
 */
package org.welrelix.cellMLonGPU.cellML;

public class CellMLVariableInformation implements Cloneable{
	
	public String CellMLFileName;
	public String CellMLComponentName;
	public String CellMLVariableName;
	
	public CellMLVariableInformation(String file, String comp, String var){
		this.setCellMLFileName(file);
		this.setCellMLComponentName(comp);
		this.setCellMLVariableName(var);
	}
	
	public void setCellMLFileName(String name){
		this.CellMLFileName = name;
	}
	public String getCellMLFileName(){
		return this.CellMLFileName;
	}
	
	public void setCellMLComponentName(String name){
		this.CellMLComponentName = name;
	}
	public String getCellMLComponentName() {
		return this.CellMLComponentName;
	}
	
	public void setCellMLVariableName(String name){
		this.CellMLVariableName = name;
	}
	public String getCellMLVariableName(){
		return this.CellMLVariableName;
	}
	
	public Object clone(){
		Object obj = null;		
		try{
			// Object.clone copies the three references, and sharing them is enough since String is
			// immutable. InternalError is not reached because the class implements Cloneable.
			obj = super.clone();
		}catch(CloneNotSupportedException e){
			throw new InternalError(e.toString());
		}		
		return obj;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so collections that call equals(Object)
	 * compare these objects by identity. A null field in this object throws NullPointerException.
	 */
	public boolean equals(CellMLVariableInformation info){		
		if(CellMLFileName.equals(info.getCellMLFileName())){			
			if(CellMLComponentName.equals(info.getCellMLComponentName())){				
				if(CellMLVariableName.equals(info.getCellMLVariableName())){
					return true;					
				}				
			}			
		}		
		return false;		
	}
	
	public String getFullVariableName(){
		// For file "a", component "b" and variable "c", the result is "a_b_c".
		return CellMLFileName + "_" + CellMLComponentName + "_" + CellMLVariableName;
	}
	
	public void printContents(){
		String str = "| ";		
		str = str + "CellMLFileName : " + CellMLFileName + " || ";
		str = str + "CellMLComponentName : " + CellMLComponentName + " || ";
		str = str + "CellMLVariableName : " + CellMLVariableName + " |\n";
		
		System.out.println(str);		
	}

}
