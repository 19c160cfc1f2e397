/*
 * Computes a matching between MathVariable vertices and the other vertices of a MathGraph: a
 * greedy first pass, then phases of breadth-first search, each of which applies several
 * vertex-disjoint shortest augmenting paths. The graph carries the matching state: an unmatched
 * pair is an edge var->exp, and a matched pair is reversed to exp->var, so alternating paths
 * simply follow edge directions. resultMatch maps each matched variable to its expression. The
 * constructor mutates the given graph and runs the whole algorithm, and getresultMatch returns the
 * live map.
 */
package org.welrelix.cellMLonGPU.graph3nd;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.welrelix.relMLEditor.module.expression.MathObject;

public class MaximumMatching {
	protected MathGraph bitgraph;
	protected HashMap<MathObject, MathObject> resultMatch;

	public MaximumMatching(MathGraph graph) {

		bitgraph = graph;
		resultMatch = new HashMap<MathObject, MathObject>(bitgraph.getGraphSize(), 1.0f);
		firstloop();
		do {
			// a phase without an augmenting path leaves no perfect matching to be found
			if (!bfs())
				break;
		} while (bitgraph.getGraphSize() / 2 != resultMatch.keySet().size());

	}

	// Greedy initial matching: each variable takes its first still unmatched expression.
	private void firstloop() {
		HashSet<MathObject> visitedlog = new HashSet<MathObject>(bitgraph.getGraphSize() / 2, 1.0f);
		for (MathObject var : bitgraph.getEntryVertexs("Variable")) {
			for (MathObject exp : bitgraph.getAdjacencyList(var)) {
				if (!visitedlog.contains(exp)) {
					visitedlog.add(exp);
					// Reversing the edge records the pair in the graph. The break is needed
					// because reverseEdge removes exp from the set being iterated.
					bitgraph.reverseEdge(var, exp);
					resultMatch.put(var, exp);
					break;
				}
			}
		}
	}

	private boolean bfs() {
		int deapth = 0, queuecount, nextqueuecount, minlength = Integer.MAX_VALUE;
		ArrayDeque<MathObject> list = new ArrayDeque<MathObject>(100);
		HashSet<MathObject> visitedlog = new HashSet<MathObject>(100);
		HashSet<ArrayList<MathObject>> log = new HashSet<ArrayList<MathObject>>();
		HashMap<MathObject, MathObject> parent = new HashMap<MathObject, MathObject>(100);
		for (MathObject vartex : bitgraph.getEntryVertexs("Variable")) {
			if (!resultMatch.containsKey(vartex)) {
				deapth = 1;
				queuecount = 2;
				nextqueuecount = 0;
				// Each unmatched variable starts its own search with fresh parent links and an
				// empty queue.
				parent.clear();
				list.clear();
				list.offerLast(vartex);
				while (!list.isEmpty()) {
					MathObject t = list.pollFirst();
					visitedlog.add(t);
					queuecount--;
					if (queuecount == 0) {
						deapth++;
						// Once a shortest path length is known, searches stop at depths beyond it,
						// so only paths of minimal length are collected.
						if (deapth > minlength) {
							break;
						}
						queuecount = nextqueuecount;
						nextqueuecount = 0;
					}

					// An expression gains an outgoing edge only when it is matched, so a vertex at
					// even depth with none ends an augmenting path.
					if ((deapth % 2 == 0) && bitgraph.getAdjacencyList(t).isEmpty()) {
						if (deapth < minlength) {
							minlength = deapth;
							// A shorter path discards every longer one logged so far.
							log.clear();
						}
						ArrayList<MathObject> root = new ArrayList<MathObject>(minlength);
						// Following parent links stores the path from its end back to the start,
						// as [lastExp, var, exp, ..., vartex].
						while (t != vartex) {
							root.add(t);
							t = parent.get(t);
						}
						root.add(vartex);
						log.add(root);
						break;
					}

					for (MathObject t2 : bitgraph.getAdjacencyList(t)) {
						if (!visitedlog.contains(t2)) {
							list.offerLast(t2);
							nextqueuecount++;
							parent.put(t2, t);
						}
					}
				}
				// Cleared after every search, so it is empty again when the paths are applied
				// below.
				visitedlog.clear();
			}
		}

		// Apply the shortest augmenting paths that do not share a vertex.
		for (ArrayList<MathObject> tn : log) {
			boolean disjoint = true;
			for (MathObject cheak : tn) {
				if (visitedlog.contains(cheak)) {
					disjoint = false;
					break;
				}
			}
			if (disjoint) {
				// For example, with the path [e2, v2, e1, vartex] and v2 matched to e1: at i=3,
				// vartex->e1 becomes e1->vartex; at i=1, v2->e2 is reversed, e1->v2 is turned back
				// to v2->e1, and v2 is mapped to e2.
				for (int i = tn.size() - 1; i > 0; i -= 2) {
					MathObject var = tn.get(i), exp = tn.get(i - 1);
					bitgraph.reverseEdge(var, exp);
					if (resultMatch.containsKey(var)) {
						bitgraph.reverseEdge(resultMatch.get(var), var);
					}
					resultMatch.put(var, exp);
				}
				visitedlog.addAll(tn);
			}
		}
		// A phase that finds no path returns false, which ends the constructor's loop.
		return !log.isEmpty();
	}

	public HashMap<MathObject, MathObject> getresultMatch() {
		return resultMatch;
	}

}
