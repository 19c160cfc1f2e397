/*
 * Delegates vertex and edge storage to the wrapped graph and also keeps named vertex sets in
 * setMap, such as the equation and variable sides of a bipartite graph. The set-aware adders
 * record membership before adding the vertex. removeVertex keeps every set consistent, and filter
 * narrows a result to one set's members.
 */
package org.welrelix.cellMLonGPU.newgraph;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class NPartiteGraph<T extends Comparable<T>> extends	GraphManipulatorManual<T> {
	private static final String IndependentSet = "NotSet";


	/**
	 * Maps a set name to its members. Sets are created on first use as HashSets, so a vertex is
	 * stored once per set but may belong to several sets.
	 */
	protected HashMap<String, Collection<T>> setMap = new HashMap<String, Collection<T>>();


	public NPartiteGraph () {
		this(initialCapacity);
	}



	public NPartiteGraph (int graphsize) {
		super(graphsize);
		// This replaces the field initializer's map, sized to the graph.
		setMap = new HashMap<String, Collection<T>>(graphsize);
	}



	public NPartiteGraph (GraphTemplate<T> graph) {
		super(graph);
		setMap= new HashMap<String, Collection<T>>(graph.getGraphSize());
	}


	@Override
	public void addVertex(T node1) {
		graph.addVertex(node1);
	}


	@Override
	public void addVertex(T node1, String setname) {
		checkConteins(setname);
		setMap.get(setname).add(node1);
		graph.addVertex(node1);
	}


	private void checkConteins(String setname) {
		if(!setMap.containsKey(setname)) {
			setMap.put(setname, new HashSet<T>(initialCapacity));
		}
	}

	@Override
	public void addEdge(T node1, T node2) {
		graph.addEdge(node1, node2);
	}


	@Override
	public void addVertexs(Collection<T> nodes) {
		graph.addVertexs(nodes);
	}


	@Override
	public void addVertexs(Collection<T> nodes, String setname) {
		checkConteins(setname);
		setMap.get(setname).addAll(nodes);
		graph.addVertexs(nodes);
	}



	public Collection<T> getAdjacencyList(T node1) {
		return graph.getAdjacencyList(node1);
	}

	public Collection<T> getEntryVertexs(){
		return graph.getEntryVertexs();
	};
	public Collection<T> getEntryVertexs(String setname){
		// Returns the live set, or null for a set name that was never used.
		return setMap.get(setname);
	};


	public Collection<T> getIndependentVertexs(){
		// Null unless some vertex was added under the name "NotSet", because that set is created
		// only by checkConteins.
		return setMap.get(IndependentSet);
	};


	public Collection<Collection<T>> getEntryEdges(){
		return graph.getEntryEdges();
	};

	public Collection<String> getEntrySetName(){
		return setMap.keySet();
	}

	@Override
	public void removeVertex(T node) {
		// A vertex may sit in more than one set, so every set is checked before the vertex leaves
		// the graph.
		for(Map.Entry<String, Collection<T>> e : setMap.entrySet()) {
			if(e.getValue().contains(node)) {
				e.getValue().remove(node);
			}
		}
		graph.removeVertex(node);
	}


	@Override
	public void removeEdge(T node1, T node2) {
		graph.removeEdge(node1, node2);
	}


	// keeps only the vertices of the first set name given; an unknown set name leaves the result unchanged
	@Override
	protected Collection<T> filter(Collection<T> result, Object... arg) {
		Collection<T> newresult = result;
		// Non-String arguments are skipped; the first String ends the loop whether or not it names
		// a set.
		for(Object obj : arg) {
			if(!(obj instanceof String))
				continue;
			if(setMap.containsKey(obj) ) {
				newresult = new HashSet<T>(result.size());
				for(T ver : result) {
					if(setMap.get(obj).contains(ver)) {
						newresult.add(ver);
					}

				}
				return newresult;
			}
			break;
		}

		return newresult;
	}

	/**
	 * Expects the "NotSet" entry to exist already, since checkConteins is not called here.
	 */
	@Override
	protected void addVertexDefault(T node1) {
		setMap.get(IndependentSet).add(node1);
	}


	@Override
	protected void addEdgeDefault(T node1, T node2) {

	}


	@Override
	public void reverseEdge(T t1, T t2) {
		graph.reverseEdge(t1, t2);
	}
}
