/*
 * Stores a directed graph as two adjacency maps, successors in Adja_List and predecessors in
 * refAdja_List. Every edge operation updates both maps together, so they mirror each other.
 * Vertices also get sequential IDs in insertion order. Lookups return the live internal sets, so a
 * caller that changes them changes the graph.
 */
package org.welrelix.cellMLonGPU.newgraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 *用于实现邻接链表
 */
public class AdjacencyListGraph<T extends Comparable<T>> implements GraphTemplate<T> {
	
	/**
	 * 包含有所有直接相连的degree 关系
	 */
	protected HashMap<T,HashSet<T>> Adja_List;
	protected HashMap<T,HashSet<T>> refAdja_List;    //  <refnote,sourcenode>   
	/**
	 * Vertex to its ID, starting at 1. Re-adding a vertex gives it a new ID and empty edge sets,
	 * and removing a vertex keeps its entry here.
	 */
	protected HashMap<T,Integer> IDList; 
	protected int ID;
	
	public AdjacencyListGraph(){
		this(10);
	}
	
	public AdjacencyListGraph(int graph_size){
		// A load factor of 1 means the maps rehash only after graph_size entries.
		this.Adja_List = new HashMap<T,HashSet<T>>(graph_size, 1);
		this.refAdja_List=new HashMap<T,HashSet<T>>(graph_size,1);
		this.IDList =new HashMap<T,Integer>(graph_size, 1);
		this.ID=0;
	}

	@Override
	public void addVertex(T intputData) { 
		this.ID++;
		this.Adja_List.put(intputData, new HashSet<T>());
		this.refAdja_List.put(intputData, new HashSet<T>());
		this.IDList.put(intputData, ID);
	}

	@Override
	public void addVertexs(Collection<T> intputData) {
		for (T data : intputData) {
			addVertex(data);
		}
		
	}
	
	
	@Override
	public void addEdge(T srcID,T destID){
		// An edge to or from a vertex that was never added is reported and ignored.
		if (!Adja_List.containsKey(destID)||!Adja_List.containsKey(srcID)) {
			System.out.println("destID or srcID don't exist");
			return;
		}
		this.Adja_List.get(srcID).add(destID);
		this.refAdja_List.get(destID).add(srcID);

	}
	


	@Override
	public Collection<T> getAdjacencyList(T inputData) {
		// Returns null for a vertex that was never added.
		return this.Adja_List.get(inputData);
	}

	@Override
	public Collection<T> getEntryVertexs() {
		return this.Adja_List.keySet();
	}
	
	@Override
	public Collection<Collection<T>> getEntryEdges(){
		// Each edge becomes a two-element [source, target] list.
		Collection<Collection<T>> list = new HashSet<>();
		for (T key : this.Adja_List.keySet()) {		 
			for (T child : this.Adja_List.get(key)) {
				List<T> edge = new ArrayList<>();
				edge.add(key);
				edge.add(child);		
				list.add(edge);
			}
		}	
		return list;
	}

	public Collection<T> getrevAdjacencyVertex(T inputData) {
	    return this.refAdja_List.get(inputData);
	}

	@Override
	public void removeVertex(T node) {
		// Unlinks the vertex from its predecessors' successor sets and from its successors'
		// predecessor sets before dropping its own entries.
		for (T t : this.refAdja_List.get(node)) {
			this.Adja_List.get(t).remove(node);
		}
		for (T t : this.Adja_List.get(node)) {
			this.refAdja_List.get(t).remove(node);
		}
		this.Adja_List.remove(node);
		this.refAdja_List.remove(node);		
	}

	@Override
	public void removeEdge(T node1, T node2) {
		this.Adja_List.get(node1).remove(node2);
		this.refAdja_List.get(node2).remove(node1);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (T t : this.Adja_List.keySet()) {
			buf.append(t.toString());
			buf.append(" ->  ");
			for (T child : this.Adja_List.get(t)) {
				buf.append(child + ", ");
			}
			buf.append("\n");
		}
		return buf.toString();
	}

	@Override
	public int getGraphSize() {
		return this.Adja_List.size();
	}

	public boolean contains(T t) {
		return this.Adja_List.containsKey(t);
	}

	public Integer getNodeID(T t) {
		return this.IDList.get(t);
	}

	@Override
	public void reverseEdge(T t1, T t2) {
		// Turns t1→t2 into t2→t1 in both maps; the reverse edge is added even if t1→t2 did not
		// exist.
		this.Adja_List.get(t1).remove(t2);
		this.refAdja_List.get(t1).add(t2);
		
		this.refAdja_List.get(t2).remove(t1);
		this.Adja_List.get(t2).add(t1);		
		
	}

}
