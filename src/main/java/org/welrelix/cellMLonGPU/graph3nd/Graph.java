/*
 * Implements a generic directed graph that maps each vertex value to an integer id through
 * function and back through revfunction, and keeps one set of signed ids per vertex. An edge a->b
 * puts +id(b) in a's set and -id(a) in b's set, so successors are read from the positive entries
 * and predecessors from the negated ones. Every add and remove method touches both entries of a
 * pair, so the two stay mirrored.
 */
package org.welrelix.cellMLonGPU.graph3nd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Graph<T extends Comparable<T>> {

	/**
	 * Next id to hand out. Starting at 1 keeps 0 unused, so every stored id has a clear sign, and
	 * ids are never reused after removal.
	 */
	protected int id = 1;
	public HashMap<T, Integer> function;
	protected HashMap<Integer, T> revfunction;
	protected HashMap<Integer, Set<Integer>> Adjacency_list;

	public Graph() {
		this(10);
	}

	public Graph(int graph_size) {
		// Capacity graph_size*4/3 lets graph_size entries fit under the default 0.75 load factor;
		// for example, 10 gives 13, which HashMap rounds up to 16 with a threshold of 12.
		function = new HashMap<T, Integer>(graph_size * 4 / 3);
		revfunction = new HashMap<Integer, T>(graph_size * 4 / 3);
		Adjacency_list = new HashMap<Integer, Set<Integer>>(graph_size * 4 / 3);
	}

	public void addVertex(T intputData) {
		function.put(intputData, id);
		revfunction.put(id, intputData);
		Adjacency_list.put(id, new HashSet<Integer>(8));
		id++;
	}

	public void addVertexs(Collection<T> intputData) {
		for (T data : intputData) {
			addVertex(data);
		}
	}

	// Outgoing edges are stored as positive ids, incoming edges as negated ids.
	public void addEdge(T srcID, T destID) {
		int s, d;
		// Both ends must already be vertices; otherwise only a message is printed and the graph is
		// unchanged.
		if (function.containsKey(destID) && function.containsKey(srcID)) {
			s = function.get(srcID);
			d = function.get(destID);

			Adjacency_list.get(s).add(d);
			// For example, with a=1 and b=2, addEdge(a, b) adds 2 to set 1 and -1 to set 2.
			// Because these are sets, repeating an edge has no effect.
			Adjacency_list.get(d).add(s * -1);
		} else {
			System.out.println("destID or srcID don't exist");
		}
	}

	public Collection<T> getAdjacencyList(T inputData) {
		Set<T> set = new HashSet<T>();
		for (Integer i : Adjacency_list.get(function.get(inputData))) {
			if (i > 0) {
				set.add(revfunction.get(i));
			}
		}
		return set;
	}

	/**
	 * Returns a new set, so changes to it do not alter the graph.
	 */
	public Collection<T> getEntryVertexs() {
		Set<T> set = new HashSet<T>();
		for (T t : function.keySet()) {
			set.add(t);
		}
		return set;
	}

	public Collection<Collection<T>> getEntryEdges() {
		Collection<Collection<T>> list = new HashSet<Collection<T>>();

		for (Integer key : Adjacency_list.keySet()) {
			for (Integer child : Adjacency_list.get(key)) {
				// Negative entries are skipped, so each edge is reported once, as a [source,
				// target] list from its source.
				if (child > 0) {
					List<T> edge = new ArrayList<T>(3);
					edge.add(revfunction.get(key));
					edge.add(revfunction.get(child));
					list.add(edge);
				}
			}
		}
		return list;
	}

	public Collection<T> getrevAdjacencyVertex(T inputData) {
		Set<T> set = new HashSet<T>();
		for (Integer i : Adjacency_list.get(function.get(inputData))) {
			if (i < 0) {
				// Negating the stored entry restores the predecessor's positive id.
				set.add(revfunction.get(i * -1));
			}
		}
		return set;
	}

	public void removeVertex(T node) {
		int nodeid = function.get(node);
		revfunction.remove(nodeid);
		function.remove(node);
		// a copy: for an edge to itself, the set of nodeid loses an entry below
		for (Integer i : new ArrayList<Integer>(Adjacency_list.get(nodeid))) {
			// A positive i is a successor, whose set holds -nodeid; a negative i is a predecessor,
			// whose set holds +nodeid.
			if (i > 0) {
				Adjacency_list.get(i).remove(-1 * nodeid);
			} else {
				Adjacency_list.get(i * -1).remove(nodeid);
			}
		}
		Adjacency_list.remove(nodeid);
	}

	public void removeEdge(T node1, T node2) {
		// A value that is not a vertex makes get return null, and the unboxing to int then throws
		// NullPointerException.
		int nodeid1 = function.get(node1), nodeid2 = function.get(node2);
		Adjacency_list.get(nodeid1).remove(nodeid2);
		Adjacency_list.get(nodeid2).remove(-1 * nodeid1);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (T t : function.keySet()) {
			buf.append(t.toString());
			buf.append(" ->  ");
			// Writes one line per vertex, listing only successors, in HashMap iteration order.
			for (Integer a : Adjacency_list.get(function.get(t))) {
				if (a > 0) {
					buf.append(revfunction.get(a) + ", ");
				}
			}
			buf.append("\n");
		}
		return buf.toString();
	}

	public int getGraphSize() {
		return function.size();
	}

}
