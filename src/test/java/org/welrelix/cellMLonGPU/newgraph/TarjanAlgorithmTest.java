/*
 * Tests AdjacencyListGraph, TarjanAlgorithm and NPartiteGraph. components builds a directed graph
 * on vertices 1 to 4, runs exec, and returns getresult's nested-list text. The expected strings
 * therefore fix both which components come out, and the order of components and of vertices inside
 * each one.
 */
package org.welrelix.cellMLonGPU.newgraph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class TarjanAlgorithmTest {

	private static String components(int[][] edges) {
		AdjacencyListGraph<Integer> g = new AdjacencyListGraph<Integer>();
		for (int v = 1; v <= 4; v++)
			g.addVertex(v);
		for (int[] e : edges)
			g.addEdge(e[0], e[1]);
		TarjanAlgorithm<Integer> tarjan = new TarjanAlgorithm<Integer>(g);
		tarjan.exec();
		return tarjan.getresult().toString();
	}

	@Test
	void componentsComeOutWholeAfterWhatTheyReach() {
		// a 3-cycle with a tail: the tail's component first
		assertEquals("[[4], [3, 2, 1]]", components(new int[][] { { 1, 2 }, { 2, 3 }, { 3, 1 }, { 3, 4 } }));
		// a second back edge from 3 must not split the 3-cycle
		assertEquals("[[3, 2, 1], [4]]", components(new int[][] { { 1, 2 }, { 2, 3 }, { 3, 1 }, { 3, 2 } }));
		// no cycle: every vertex alone, in reverse topological order
		assertEquals(Arrays.asList(Arrays.asList(4), Arrays.asList(3), Arrays.asList(2), Arrays.asList(1)).toString(),
				components(new int[][] { { 1, 2 }, { 2, 3 }, { 3, 4 } }));
	}

	@Test
	void removedVertexLeavesNoReverseEdge() {
		AdjacencyListGraph<Integer> g = new AdjacencyListGraph<Integer>();
		g.addVertexs(Arrays.asList(1, 2));
		g.addEdge(1, 2);
		// Removing vertex 1 must also remove it from vertex 2's reverse adjacency.
		g.removeVertex(1);
		assertEquals("[]", g.getrevAdjacencyVertex(2).toString());
	}

	@Test
	void wrappedGraphFiltersByItsOwnSets() {
		NPartiteGraph<Integer> inner = new NPartiteGraph<Integer>();
		inner.addVertex(1, "Equation");
		inner.addVertex(-1, "Variable");
		// A graph built from another must filter by the vertex sets it copied: "Variable" holds
		// only -1.
		assertEquals(new HashSet<Integer>(Arrays.asList(-1)), new NPartiteGraph<Integer>(inner).getVertexFilter("Variable"));
	}
}
