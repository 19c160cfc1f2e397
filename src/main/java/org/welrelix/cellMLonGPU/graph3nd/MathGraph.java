/*
 * Implements a directed graph keyed directly by MathObject: successor sets are kept in Node,
 * predecessor sets in revNode, and a string attribute map per vertex in Atrr. Every edge is
 * recorded in both Node and revNode, and addEdge, removeEdge and reverseEdge keep the two in step.
 * getEntryVertexs(String) splits the vertices into MathVariable objects and all others, which is
 * how MaximumMatching treats the graph as bipartite. reverseEdge turns var->exp into exp->var, and
 * the matching uses this to mark a pair as matched.
 */
package org.welrelix.cellMLonGPU.graph3nd;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.welrelix.relMLEditor.module.expression.MathObject;
import org.welrelix.relMLEditor.module.expression.MathVariable;

public class MathGraph {
	protected HashMap<MathObject, Set<MathObject>> Node;
	protected HashMap<MathObject, Set<MathObject>> revNode;
	protected HashMap<MathObject, HashMap<String, String>> Atrr;

	public MathGraph() {
		this(10);
	}

	public MathGraph(int graph_size) {
		// With load factor 1.0, graph_size entries fit before a resize once HashMap rounds the
		// capacity up to a power of two.
		Node = new HashMap<MathObject, Set<MathObject>>(graph_size, 1.0f);
		revNode = new HashMap<MathObject, Set<MathObject>>(graph_size, 1.0f);
		Atrr = new HashMap<MathObject, HashMap<String, String>>(graph_size, 1.0f);
	}

	public void addVertex(MathObject data) {
		// Adding a vertex that is already present replaces its sets with empty ones.
		Node.put(data, new HashSet<MathObject>(8));
		revNode.put(data, new HashSet<MathObject>(8));
		Atrr.put(data, new HashMap<String, String>(5));
	}

	public void addVertexs(Collection<MathObject> intputData) {
		for (MathObject data : intputData) {
			addVertex(data);
		}
	}

	public void addEdge(MathObject srcID, MathObject destID) {
		// Both ends must already be vertices; otherwise only a message is printed.
		if (Node.containsKey(destID) && Node.containsKey(srcID)) {
			Node.get(srcID).add(destID);
			revNode.get(destID).add(srcID);
		} else {
			System.out.println("destID or srcID don't exist");
		}
	}

	public Collection<MathObject> getAdjacencyList(MathObject inputData) {
		// Returns the stored set itself, not a copy, so a caller that changes it changes the
		// graph. The result is null for a value that is not a vertex.
		return Node.get(inputData);

	}

	public Collection<MathObject> getrevAdjacencyVertex(MathObject inputData) {
		return revNode.get(inputData);
	}

	public Set<MathObject> getEntryVertexs() {
		// The key set view is backed by Node, so adding or removing vertices while iterating it
		// throws ConcurrentModificationException.
		return Node.keySet();
	}

	public Set<MathObject> getEntryVertexs(String type) {
		HashSet<MathObject> set = new HashSet<MathObject>(this.getGraphSize() / 2, 1.0f);
		// "Variable" gives the variable vertices, any other type the expressions
		for (MathObject obj : this.getEntryVertexs())
			if ((obj instanceof MathVariable) == type.equals("Variable"))
				set.add(obj);
		return set;
	}

	public void removeVertex(MathObject node) {
		// Scans every vertex rather than only the neighbours: the first loop drops node from all
		// predecessor sets and the second from all successor sets.
		for (MathObject j : Node.keySet()) {
			if (revNode.get(j).contains(node))
				revNode.get(j).remove(node);
		}
		for (MathObject j : revNode.keySet()) {
			if (Node.get(j).contains(node))
				Node.get(j).remove(node);
		}
		// The node's own sets are removed last, after every reference to it elsewhere is gone.
		Node.remove(node);
		revNode.remove(node);
	}

	public void removeEdge(MathObject node1, MathObject node2) {
		Node.get(node1).remove(node2);
		revNode.get(node2).remove(node1);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (MathObject i : Node.keySet()) {
			buf.append(i.toString());
			buf.append(" ->  ");
			for (MathObject k : Node.get(i))
				buf.append(k.toString() + ", ");
			buf.append("\n");
		}
		return buf.toString();
	}

	public int getGraphSize() {
		return Node.keySet().size();
	}

	public void setAttr(MathObject obj, String type, String attr) {
		// The vertex must exist, or Atrr.get returns null and put throws NullPointerException.
		Atrr.get(obj).put(type, attr);
	}

	public void reverseEdge(MathObject var, MathObject exp) {
		// addEdge checks only that both vertices exist, so exp->var is added even when var->exp
		// was absent.
		removeEdge(var, exp);
		addEdge(exp, var);
	}

}
