package org.welrelix.cellMLonGPU.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.welrelix.cellMLonGPU.graph.exception.GraphException;

public class DirectedGraph<V, E> implements Graph<V, E> {

	/**
	 * Verbindung zwischen allen Vertexen, nur wenn zwei Vertexe verbunden
	 * werden, wird sie gepeichert.
	 */
	@SuppressWarnings("unused")
	private class Connection {

		private V v;

		private E e;

		private boolean outEdgeFlag;

		private Connection(E edge, V vertex, boolean outEdgeFlag) {
			this.v = vertex;
			this.e = edge;
			this.outEdgeFlag = outEdgeFlag;
		}

		@Override
		@SuppressWarnings("unchecked")
		public boolean equals(Object obj) {
			if (obj != null) {
				if (obj.getClass() == getClass()) {
					if (((Connection) obj).getEdge().equals(getEdge()))
						return true;
				} else if (obj == getEdge() || obj == getVertex()) {
					return true;
				}
				return false;
			}
			return false;
		}

		public V getVertex() {
			return v;
		}

		public E getEdge() {
			return e;
		}

		public boolean isOutEdge() {
			return outEdgeFlag;
		}

		public boolean isInEdge() {
			return !outEdgeFlag;
		}

		public void setOutEdgeFlag(boolean flag) {
			this.outEdgeFlag = flag;
		}

		@Override
		public String toString() {
			String arrow = "<-"; //$NON-NLS-1$
			if (isOutEdge())
				arrow = "->"; //$NON-NLS-1$
			return e.toString() + arrow + v.toString();
		}
	}

	// XXX High-Level:
	// Die Liste der eingehenden und ausgehenden Verbindungen von einem
	// bestimmten Vertex wird in einer Map mit dem Vertex als Schluessel verwaltet.
	// Eine effektive Suche ist auch möglich.

	// XXX Low-Level:
	// Die Liste <Connection> wird in einer LinkList gepeichert.
	// Wenn ohne Suche auf alle Verbindungen (Connection) zugegriffen wird,
	// ist es effektiver. Das heißt ALLE Verbindungen (Connection) werden
	// benötigt. (siehe removeVertex())

	private Map<E, V> edgeMap = new LinkedHashMap<E, V>();

	private Map<V, List<Connection>> vertexMap = new LinkedHashMap<V, List<Connection>>();

	@Override
	public void addVertex(V v) throws GraphException {
		if (vertexMap.containsKey(v)) {
			throw new GraphException();
		}
		vertexMap.put(v, new LinkedList<Connection>());
	}

	@Override
	public void addEdge(E e, V v1, V v2) throws GraphException {
		if (!(vertexMap.containsKey(v1) && vertexMap.containsKey(v2)
				&& !(vertexMap.get(v1).contains(v2)) && !(vertexMap.get(v2)
				.contains(v1)))
				|| edgeMap.containsKey(e)) {
			throw new GraphException();
		}
		edgeMap.put(e, v1);
		vertexMap.get(v1).add(new Connection(e, v2, true));
		vertexMap.get(v2).add(new Connection(e, v1, false));
	}

	@Override
	public Collection<V> getVertexes() {
		return vertexMap.keySet();
	}

	@Override
	public Collection<V> getVertexes(E e) {
		List<V> vertexList = new ArrayList<V>();
		V src = edgeMap.get(e);
		vertexList.add(src);
		for (Connection c : vertexMap.get(src)) {
			if (c.equals(e) && c.isOutEdge()) {
				vertexList.add(c.getVertex());
				break;
			}
		}
		return vertexList;
	}

	@Override
	public V getSourceVertex(E e) {
		return edgeMap.get(e);
	}

	@Override
	public V getDestVertex(E e) {
		for (Connection c : vertexMap.get(edgeMap.get(e))) {
			if (c.equals(e) && c.isOutEdge()) {
				return c.getVertex();
			}
		}
		return null;
	}

	@Override
	public Collection<E> getEdges() {
		return edgeMap.keySet();
	}

	@Override
	public Collection<E> getEdges(V v) {
		List<E> edgeList = new ArrayList<E>();
		for (Connection c : vertexMap.get(v)) {
			edgeList.add(c.getEdge());
		}
		return edgeList;
	}

	@Override
	public Collection<E> getOutEdges(V src) {
		List<E> edgeList = new ArrayList<E>();
		for (Connection c : vertexMap.get(src)) {
			if (c.isOutEdge()) {
				edgeList.add(c.getEdge());
			}
		}
		return edgeList;
	}

	@Override
	public Collection<E> getInEdges(V dst) {
		List<E> edgeList = new ArrayList<E>();
		for (Connection c : vertexMap.get(dst)) {
			if (c.isInEdge()) {
				edgeList.add(c.getEdge());
			}
		}
		return edgeList;
	}

	@Override
	public void removeVertex(V v) {
		Connection con = null;
		List<Connection> conList = new ArrayList<DirectedGraph<V, E>.Connection>();
		// a copy: for an edge from v to itself, c1.getVertex() is v and its list loses con below
		for (Connection c1 : new ArrayList<Connection>(vertexMap.get(v))) {
			for (Connection c2 : vertexMap.get(c1.getVertex())) {
				if (c1.getEdge() == c2.getEdge()) {
					con = c2;
					conList.add(c1);
					break;
				}
			}
			vertexMap.get(c1.getVertex()).remove(con);
			con = null;
			edgeMap.remove(c1.getEdge());
		}
		vertexMap.get(v).removeAll(conList);
		vertexMap.put(v, null);
		vertexMap.remove(v);
	}

	@Override
	public void removeEdge(E e) {
		Connection con1 = null;
		Connection con2 = null;
		for (Connection c : vertexMap.get(edgeMap.get(e))) {
			if (c.equals(e)) {
				con1 = c;
				break;
			}
		}
		for (Connection c : vertexMap.get(con1.getVertex())) {
			if (c.equals(e)) {
				con2 = c;
				break;
			}
		}

		vertexMap.get(con1.getVertex()).remove(con2);
		vertexMap.get(edgeMap.get(e)).remove(con1);
		edgeMap.remove(e);
	}

	public void reverseEdge(V src, V dst) throws GraphException {
		E e = null;
		for (Connection c : vertexMap.get(src)) {
			if (c.getVertex() == dst) {
				c.setOutEdgeFlag(false);
				e = c.getEdge();
				break;
			}
		}

		for (Connection c : vertexMap.get(dst)) {
			if (c.getVertex() == src) {
				c.setOutEdgeFlag(true);
				break;
			}
		}

		if (e == null) {
			throw new GraphException();
		} else {
			edgeMap.put(e, dst);
		}
	}

	/**
	 * Gibt alle Vertexe zurück, welche vom src direkt erreicht werden können
	 * 
	 * @param src
	 * @return erreichbare Vertexe
	 */
	public Collection<V> getOutOfVertex(V src) {
		List<V> outVs = new ArrayList<V>();
		for (Connection c : vertexMap.get(src)) {
			if (c.isOutEdge()) {
				outVs.add(c.getVertex());
			}
		}
		return outVs;
	}

	public Collection<V> getInOfVertex(V dst) {
		List<V> inVs = new ArrayList<V>();
		for (Connection c : vertexMap.get(dst)) {
			if (c.isInEdge()) {
				inVs.add(c.getVertex());
			}
		}
		return inVs;
	}

	/**
	 * Ermittelt die Edge zwischen src und dst.
	 * 
	 * @param src
	 * @param dst
	 * @return E Edge
	 */
	public E getEdge(V src, V dst) {
		for (Connection c : vertexMap.get(src)) {
			if (c.isOutEdge() && c.getVertex() == dst) {
				return c.getEdge();
			}
		}
		return null;
	}
}
