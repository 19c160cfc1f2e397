package org.welrelix.cellMLonGPU.graph.recml;

import org.welrelix.cellMLonGPU.graph.Edge;

/**
 * Edge zwischen zwei RecMLVertexen.
 */
public class RecMLEdge extends Edge {

	@Override
	public String toString() {
		return "e"; //$NON-NLS-1$
	}
}
