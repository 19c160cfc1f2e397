/*
 * Finds strongly connected components with Tarjan's depth-first method and returns one list per
 * component. One overload walks RecMLVertex objects, reading and writing their number and lowpt
 * fields. The other works on integer adjacency lists whose last two slots hold lowlink and index.
 * Both reset the shared index counter at the start, and they count a vertex as unvisited while its
 * index is negative.
 */
package org.welrelix.cellMLonGPU.graph.manipulator.algorithm;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.welrelix.cellMLonGPU.graph.DirectedGraph;
import org.welrelix.cellMLonGPU.graph.recml.RecMLEdge;
import org.welrelix.cellMLonGPU.graph.recml.RecMLVertex;
import org.welrelix.cellMLonGPU.utility.List2D;

public class Tarjan {

  /**
   * Last index handed out; shared by every travarse call of one tarjan run.
   */
  private int index;

  public List2D<RecMLVertex> tarjan(
          DirectedGraph<RecMLVertex, RecMLEdge> graph) {
    List2D<RecMLVertex> result = new List2D<RecMLVertex>();
    Stack<RecMLVertex> stack = new Stack<RecMLVertex>();
    index = -1;
    for (RecMLVertex v : graph.getVertexes()) {
      // Vertices must arrive with a negative number, or they are taken as already visited and
      // skipped.
      if (v.number < 0) {
        travarse(v, stack, result, graph);
      }
    }
    return result;
  }

  private void travarse(RecMLVertex v, Stack<RecMLVertex> stack,
          List2D<RecMLVertex> result,
          DirectedGraph<RecMLVertex, RecMLEdge> graph) {
    index++;
    v.number = index;
    v.lowpt = index;
    stack.push(v);
    for (RecMLVertex w : graph.getOutOfVertex(v)) {
      if (w.number < 0) {
        travarse(w, stack, result, graph);
        v.lowpt = Math.min(v.lowpt, w.lowpt);
      } else if (w.number < v.number && stack.search(w) > 0) {
        // 訪問済みでスタック上にある頂点
        v.lowpt = Math.min(v.lowpt, w.number);
      }
    }
    // A vertex whose lowpt still equals its own number is the root: it and everything pushed after
    // it form one component.
    if (v.lowpt == v.number) {
      List<RecMLVertex> stronglyConnectedComponents =
              new ArrayList<RecMLVertex>();
      // Vertices above the root carry larger numbers, so popping stops at the first one that
      // belongs to an earlier, still-open component.
      while (!stack.isEmpty() && stack.peek().number >= v.number) {
        stronglyConnectedComponents.add(stack.pop());
      }
      result.add(stronglyConnectedComponents);
    }
  }

  /**
   * Each inner list holds successor indices, then a lowlink slot, then an index slot; the index
   * slot must be negative for every vertex on entry.
   */
  public List2D<Integer> tarjan(ArrayList<ArrayList<Integer>> resultCreateDependencyGraph) {
    List2D<Integer> result = new List2D<Integer>();
    Stack<Integer> stack = new Stack<Integer>();
    index = -1;
    for (int i = 0; i < resultCreateDependencyGraph.size(); i++) {
      ArrayList<Integer> v = resultCreateDependencyGraph.get(i);

      if (v.get(v.size() - 1) < 0) {
        travarse(i, stack, result, resultCreateDependencyGraph);
      }
    }
    return result;
  }

  private void travarse(int vnumber, Stack<Integer> stack,
          List2D<Integer> result,
          ArrayList<ArrayList<Integer>> resultCreateDependencyGraph) {

    ArrayList<Integer> v = resultCreateDependencyGraph.get(vnumber);
    index++;
    v.set(v.size() - 1, index);
    v.set(v.size() - 2, index);

    stack.push(vnumber); // 先行書き込み

    // The last two slots are bookkeeping, so only the successors are walked.
    for (int i = 0; i < v.size() - 2; i++) {

      int n = v.get(i);
      ArrayList<Integer> w = resultCreateDependencyGraph.get(n);
      if (w.get(w.size() - 1) < 0) {
        travarse(n, stack, result, resultCreateDependencyGraph);
        v.set(v.size() - 2, Math.min(
          v.get(v.size() - 2), w.get(w.size() - 2)));
      } else if (w.get(w.size() - 1) < v.get(v.size() - 1)
              && stack.search(n) > 0) {
        // 訪問済みでスタック上にある頂点
        v.set(v.size() - 2, Math.min(
          v.get(v.size() - 2), w.get(w.size() - 1)));
      }
    }
    if (v.get(v.size() - 2).equals(v.get(v.size() - 1))) {
      List<Integer> stronglyConnectedComponents =
              new ArrayList<Integer>();
      while (!stack.isEmpty()
              && resultCreateDependencyGraph.get(stack.peek()).get(resultCreateDependencyGraph.get(stack.peek()).size() - 1) >= v.get(v.size() - 1)) {
        stronglyConnectedComponents.add(stack.pop());
      }
      result.add(stronglyConnectedComponents);
    }
  }
}
