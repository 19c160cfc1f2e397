package org.welrelix.cellMLonGPU.graph.variableMesh;

/**
 * Koordinaten eines Knotens im Variablengitter.
 */
public class MeshCoordinates {
}
