/*
 * Represents a graph Edge whose two ends, a tail and a head MeshCoordinates, are fixed at
 * construction and read through the getters.
 */
package org.welrelix.cellMLonGPU.graph.variableMesh;

import org.welrelix.cellMLonGPU.graph.Edge;

public class MeshEdge extends Edge {

	private MeshCoordinates tail;
	private MeshCoordinates head;

	public MeshCoordinates getEdgeTail() {
		return tail;
	}

	public MeshCoordinates getEdgeHead() {
		return head;
	}

	/**
	 * Both ends stay null for an edge made this way, since nothing here sets them later.
	 */
	public MeshEdge() {
		super();
		tail = null;
		head = null;
	}

	public MeshEdge(MeshCoordinates nTail, MeshCoordinates nHead) {
		super();
		tail = nTail;
		head = nHead;
	}

	@Override
	public String toString() {
		return null;
	}

}
