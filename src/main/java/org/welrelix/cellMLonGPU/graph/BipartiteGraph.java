package org.welrelix.cellMLonGPU.graph;

/**
 * Bipartiter Graph aus Gleichungs- und Variablen-Vertexen.
 */
public class BipartiteGraph<V, E> extends DirectedGraph<V, E> {
}
