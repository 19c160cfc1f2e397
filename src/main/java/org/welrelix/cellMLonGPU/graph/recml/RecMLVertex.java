package org.welrelix.cellMLonGPU.graph.recml;

import org.welrelix.cellMLonGPU.graph.Vertex;

/**
 * Vertex fuer eine Gleichung oder eine Variable einer RecML.
 * number und lowpt sind die Felder von Tarjan; negativ heisst "nicht besucht".
 */
public class RecMLVertex extends Vertex {

	public int number = -1;

	public int lowpt = -1;

	/** Gleichungs- oder Variablen-ID */
	private int refID;

	/** true fuer eine Gleichung, false fuer eine Variable */
	private boolean equation;

	public RecMLVertex(int refID, boolean equation) {
		super();
		this.refID = refID;
		this.equation = equation;
	}

	public int getRefID() {
		return refID;
	}

	public boolean isEquation() {
		return equation;
	}

	@Override
	public String toString() {
		return (equation ? "E" : "v") + refID; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
