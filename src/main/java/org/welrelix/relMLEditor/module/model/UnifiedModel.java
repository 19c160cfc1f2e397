package org.welrelix.relMLEditor.module.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A model read from one file: its modules and the links between their variables.
 */
public class UnifiedModel {
	private File file;
	private List<Module> modules = new ArrayList<Module>();
	private List<Link> links = new ArrayList<Link>();

	public UnifiedModel(File file){
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public List<Module> getModules() {
		return modules;
	}

	public List<Link> getLinks() {
		return links;
	}

	/**
	 * @return the variable of this name in the module of this name, or null
	 */
	public Variable getVariable(String moduleName,String variableName){
		for(Module module : modules){
			if(module.getName().equals(moduleName)){
				return module.getVariableByName(variableName);
			}
		}
		return null;
	}
}
