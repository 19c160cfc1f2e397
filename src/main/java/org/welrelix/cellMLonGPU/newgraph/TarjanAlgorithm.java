/*
 * Finds the strongly connected components of an AdjacencyListGraph with Tarjan's recursive search.
 * exec resets per-node counters indexed by getNodeID, then calls repeat from every unvisited
 * vertex. Each finished component is appended to result, after every component reachable from it.
 */
package org.welrelix.cellMLonGPU.newgraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.welrelix.cellMLonGPU.utility.List2D;

public class TarjanAlgorithm<T extends Comparable<T>> extends GraphAlgorithm{



	protected List2D<T> result;



	private Stack<T> stack;

	private int index;

	private AdjacencyListGraph<T> depgraph;

	// per node ID: [0] = discovery index, [1] = lowlink
	private int[][] datemap;

	public TarjanAlgorithm(AdjacencyListGraph<T> graph) {
		super(graph);
	}


	@Override
	protected GraphTemplate<T> createGraph() {
		depgraph = (AdjacencyListGraph) inputData;
		return depgraph;
	}


	@Override
	public void exec() {
		index = -1;
		stack = new Stack<T>();
		result = new List2D<T>();
		// Sized by depgraph.ID+1, so every node ID must lie between 0 and ID.
		datemap = new int[depgraph.ID+1][2];
		for(T t : this.depgraph.getEntryVertexs()) {
			this.datemap[this.depgraph.getNodeID(t)][0] =-1;
			this.datemap[this.depgraph.getNodeID(t)][1] =-1;
		}
		// Index -1 marks a vertex not yet visited; index starts at -1 so the first visit gets 0.
		for(T t : this.depgraph.getEntryVertexs()) {
			if(this.datemap[this.depgraph.getNodeID(t)][0] == -1)
				repeat(t);
		}
	}


	private void repeat(T v) {
		int vnum = depgraph.getNodeID(v);
		index++;
		datemap[vnum][0] = index;
		datemap[vnum][1] = index;
		stack.push(v);
		for(T w : depgraph.getAdjacencyList(v)) {
			int wnum = depgraph.getNodeID(w);
			if(datemap[wnum][0] == -1) {
				this.repeat(w);
				datemap[vnum][1] = Math.min(datemap[wnum][1], datemap[vnum][1]);
			}else if(datemap[wnum][0] < datemap[vnum][0]) {
				// Only vertices still on the stack belong to an unfinished component.
				// stack.contains scans the whole stack.
				if(stack.contains(w)) {
					datemap[vnum][1] = Math.min(datemap[vnum][1], datemap[wnum][0]);
				}
			}
		}
		// Equal index and lowlink make v the root of a component, which is every vertex above and
		// including v on the stack.
		if(datemap[vnum][0] == datemap[vnum][1]) {
			List<T> list = new ArrayList<T>(stack.size() * 4 / 3);
			while (!stack.isEmpty() && datemap[depgraph.getNodeID(stack.peek())][0] >= datemap[vnum][0]) {
				list.add(stack.pop());
			}
			result.add(list);
		}
	}


	public String toLegalString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		for(List<T> i : result) {
			for(T t : i)
				sb.append("["+t+"]");
			sb.append("\n");
		}
		return sb.toString();
	}


	public List2D<T>  getresult() {
		return this.result;
	}
}
