package org.welrelix.relMLEditor.module.relationship;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.welrelix.relMLEditor.module.VariableInterface;
import org.welrelix.relMLEditor.module.model.Variable;
import org.welrelix.relMLEditor.module.scheme.SchemeVariable;

/**
 * One mapping of a TecML variable to a model variable ("Model") or to a RelML-only variable
 * ("Relationship"), and whether it is printed. The properties are the editor table's columns.
 */
public class Correspondence {
	private SchemeVariable schemeVariable;
	private VariableInterface correspondVariable;
	private StringProperty name = new SimpleStringProperty();
	private StringProperty value = new SimpleStringProperty();
	private BooleanProperty print = new SimpleBooleanProperty(false);

	public Correspondence(SchemeVariable schemeVariable,VariableInterface correspondVariable){
		this.schemeVariable = schemeVariable;
		this.correspondVariable = correspondVariable;
		updateValue();
	}

	public SchemeVariable getSchemeVariable() {
		return schemeVariable;
	}

	public VariableInterface getCorrespondVariable() {
		return correspondVariable;
	}

	/**
	 * @return "Model" for a model variable, "Relationship" for a RelML-only variable
	 */
	public String getVariableType() {
		return correspondVariable instanceof Variable ? "Model" : "Relationship";
	}

	public boolean isPrint() {
		return print.get();
	}

	public void changePrintState(boolean print) {
		this.print.set(print);
	}

	public BooleanProperty printProperty() {
		return print;
	}

	public StringProperty nameProperty() {
		return name;
	}

	public StringProperty valueProperty() {
		return value;
	}

	/**
	 * Shows the variable's current name and value.
	 */
	public void updateValue(){
		Double number;
		if(correspondVariable instanceof Variable){
			name.set(correspondVariable.toString());
			number = ((Variable)correspondVariable).getInitialValue();
		}else{
			name.set(correspondVariable.getName());
			number = ((RelationshipVariable)correspondVariable).getValue();
		}
		value.set(number == null ? null : String.valueOf(number));
	}
}
