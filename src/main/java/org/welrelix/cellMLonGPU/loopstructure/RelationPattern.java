package org.welrelix.cellMLonGPU.loopstructure;

import java.util.ArrayList;

/**
 * One loop of the loop structure: its index and the equations of its body in order.
 */
public class RelationPattern {

	private String index;

	private ArrayList<Integer> innerEquations;

	public RelationPattern(String index, ArrayList<Integer> innerEquations) {
		this.index = index;
		this.innerEquations = innerEquations;
	}
}
