/*
 * Declares a class whose constructor takes a Graph of any type and does nothing with it.
 */
package org.welrelix.cellMLonGPU.graph3nd;

public class SortwithTarjanandIndex {
	public SortwithTarjanandIndex(Graph<?> Depgraph) {

	}
}
