/*
 * Contract for a directed graph whose vertices V and edges E are separate objects, so an edge's
 * endpoints are found by looking up the edge itself; adding a vertex or an edge may fail with a
 * GraphException.
 */
package org.welrelix.cellMLonGPU.graph;

import java.util.Collection;

import org.welrelix.cellMLonGPU.graph.exception.GraphException;

/**
 * Gerichteter Graph aus Vertexen V und Edges E.
 */
public interface Graph<V, E> {

	public void addVertex(V v) throws GraphException;

	public void addEdge(E e, V v1, V v2) throws GraphException;

	public Collection<V> getVertexes();

	public Collection<V> getVertexes(E e);

	public V getSourceVertex(E e);

	public V getDestVertex(E e);

	public Collection<E> getEdges();

	public Collection<E> getEdges(V v);

	public Collection<E> getOutEdges(V src);

	public Collection<E> getInEdges(V dst);

	public void removeVertex(V v);

	public void removeEdge(E e);
}
