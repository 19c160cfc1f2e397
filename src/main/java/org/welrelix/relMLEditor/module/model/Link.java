package org.welrelix.relMLEditor.module.model;

/**
 * A connection: the destination variable takes the value of the source variable.
 */
public class Link {
	private Variable sourceVariable;
	private Variable destinationVariable;

	public Link(Variable sourceVariable,Variable destinationVariable){
		this.sourceVariable = sourceVariable;
		this.destinationVariable = destinationVariable;
	}

	public Variable getSourceVariable() {
		return sourceVariable;
	}

	public Variable getDestinationVariable() {
		return destinationVariable;
	}
}
