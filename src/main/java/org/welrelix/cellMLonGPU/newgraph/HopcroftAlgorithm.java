/*
 * Builds a bipartite graph of equations and variables from either container type, then computes a
 * maximum matching that assigns each variable one equation. createGraph fills bitgraph with
 * variable→equation edges. exec first matches greedily, then runs repeated BFS phases that apply
 * shortest augmenting paths. A matched edge is kept reversed (equation→variable), so each vertex's
 * adjacency list shows which moves are still open. resultMatch maps variable vertices to equation
 * vertices, and the getters turn those negative variable IDs back into container references.
 */
package org.welrelix.cellMLonGPU.newgraph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.welrelix.cellMLonGPU.cellML.CellMLEquationAndVariableContainer;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.MathFactory;
import org.welrelix.cellMLonGPU.mathML.MathMLDefinition;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.recML.SimpleRecMLEquationAndVariableContainer;

public class HopcroftAlgorithm<T extends Comparable<T>> extends GraphAlgorithm{

	/**
	 * Holds equation vertices under the set name "Equation" and negated variable vertices under
	 * "Variable"; exec changes its edge directions as it goes.
	 */
	protected NPartiteGraph<T> bitgraph;


	/**
	 * Keys are variable vertices only, so its size is the number of matched variables. It stays
	 * null until exec runs.
	 */
	protected HashMap<T, T> resultMatch;


	public HopcroftAlgorithm(SimpleRecMLEquationAndVariableContainer container) {
		super(container);
	}

	public HopcroftAlgorithm(CellMLEquationAndVariableContainer container) {
		super(container);
	}

	@Override
	protected GraphTemplate<T> createGraph() {
		// The check is exact class equality, so any other class, including a subclass, takes the
		// else branch and is cast to the CellML container.
		if(this.inputData.getClass().equals(SimpleRecMLEquationAndVariableContainer.class)) {
			SimpleRecMLEquationAndVariableContainer container = (SimpleRecMLEquationAndVariableContainer) inputData;
			// The capacity is the total vertex count, one vertex per equation and one per
			// variable.
			bitgraph = new NPartiteGraph<T>(container.getEquationIDs().size() + container.getVariableIDs().size());
			for(Integer equ : container.getEquationIDs()) {
				bitgraph.addVertex((T)equ,"Equation");
			}
			for(Integer var : container.getVariableIDs() ) {
				// variables are stored as negative IDs so they do not collide with equation IDs
				Integer newvar = -1*(var+1);
				// For example, variable 0 becomes vertex -1 and variable 4 becomes -5; the getters
				// undo this with -1*(i+1), so -5 maps back to 4.
				bitgraph.addVertex((T) newvar, "Variable");
				for(Integer equ : container.getEqautionIDsOfVariable(var)) {
					bitgraph.addEdge((T)newvar,(T)equ);
				}
			}
		}else {
			CellMLEquationAndVariableContainer container = (CellMLEquationAndVariableContainer) inputData;
			bitgraph = new NPartiteGraph<T>(container.getEquationIDs().size() + container.getVariableIDs().size());
			for(Integer equ : container.getEquationIDs()) {
				bitgraph.addVertex((T)equ,"Equation");
			}
			for(Integer var : container.getVariableIDs() ) {
				Integer newvar = -1*(var+1);
				bitgraph.addVertex((T) newvar, "Variable");
				for(Integer equ : container.getEqautionIDsOfVariable(var)) {
					bitgraph.addEdge((T)newvar,(T)equ);
				}
			}
		}

		return bitgraph;
	}

	@Override
	public void exec() {
		// The load factor of 1.0 with a capacity of the graph size avoids rehashing, since there
		// can be no more matches than vertices.
		resultMatch = new HashMap<T, T>(bitgraph.getGraphSize(),1.0f);
		firstloop();
		// Stops when matches equal half the vertex count, or when a phase finds no augmenting path:
		// then no perfect matching exists and resultMatch holds fewer pairs than variables.
		while(bitgraph.getGraphSize()/2 != resultMatch.keySet().size() && bfs());

	}



	/**
	 * Greedy start: each variable takes the first adjacent equation that no earlier variable
	 * claimed. A variable whose neighbours are all taken stays unmatched for bfs to handle.
	 */
	private void firstloop() {
		HashSet<T> visitedlog = new HashSet<T>(bitgraph.getGraphSize()/2,1.0f);
		for(T var : bitgraph.getEntryVertexs("Variable")) {
			for(T exp : bitgraph.getAdjacencyList(var)) {
				if( visitedlog.contains(exp))
					continue;
				visitedlog.add(exp);
				bitgraph.reverseEdge(var, exp);
				resultMatch.put(var, exp);
				// The loop leaves right after reverseEdge has changed this variable's adjacency
				// list, so the changed list is not iterated further and each variable gets at most
				// one equation.
				break;
			}
		}
	}




	/**
	 * One phase: a search from each unmatched variable follows the current edge directions and
	 * records at most one path per start. Only paths of the shortest length found so far are kept,
	 * and vertex-disjoint ones among them are applied. Returns false when no path was found.
	 */
	private boolean bfs() {
		int deapth = 0;
		int minlength = Integer.MAX_VALUE;
		ArrayDeque<T> list = new ArrayDeque<T>(100);
		HashSet<T> visitedlog = new HashSet<T>(100);
		HashSet<ArrayList<T>> log = new HashSet<ArrayList<T>>();
		HashMap<T, T> parent = new HashMap<T, T>(100);
		for (T vartex : bitgraph.getEntryVertexs("Variable")) {
			if (resultMatch.containsKey(vartex))
				continue;

			deapth = 1;
			int queuecount = 2;
			int nextqueuecount = 0;
			parent.clear();

			list.clear();
			list.offerLast(vartex);
			while(!list.isEmpty()) {
				T t = list.pollFirst();
				visitedlog.add(t);
				// queuecount counts the polls left before deapth is raised, and nextqueuecount
				// counts the vertices enqueued meanwhile. Once deapth passes minlength, this start
				// cannot give a shorter path and its search ends.
				if ( --queuecount == 0 ) {
					if (++deapth > minlength) {
						break;
					} else {
						queuecount = nextqueuecount;
						nextqueuecount = 0;
					}
				}
				// an equation with no outgoing edge is unmatched: an augmenting path ends here
				if (deapth % 2 == 0 && bitgraph.getAdjacencyList(t).isEmpty()) {
					if (deapth < minlength) {
						minlength = deapth;
						// A strictly shorter path drops every longer path already logged.
						// minlength persists across start vertices, so later searches are cut off
						// earlier.
						log.clear();
					}
					ArrayList<T> root = new ArrayList<T>(minlength);
					// The path is rebuilt from the end through parent, so it runs equation end
					// first and start variable last. For example, a→e1→b→e2 gives [e2, b, e1, a].
					for(T cur = t; cur != vartex; cur = parent.get(cur)) {
						root.add(cur);
					}
					root.add(vartex);
					log.add(root);
					break;
				}

				for (T next : bitgraph.getAdjacencyList(t)) {
					if(visitedlog.contains(next))
						continue;
					list.offerLast(next);
					nextqueuecount++;
					parent.put(next, t);
				}
			}
			// Clearing here leaves visitedlog empty, so the apply loop below can reuse it as the
			// set of vertices already used by an applied path.
			visitedlog.clear();
		}

		// apply the vertex-disjoint augmenting paths
		for(ArrayList<T> tn :log ) {
			// A path that shares any vertex with an already applied path is skipped this phase; a
			// later phase finds a new path for its start.
			boolean disjoint = true;
			for(T cheak : tn) {
				if(visitedlog.contains(cheak)) {
					disjoint = false;
					break;
				}
			}
			if(disjoint ) {
				// Walks pairs from the start variable. For [e2, b, e1, a]: i=3 matches a to e1;
				// i=1 matches b to e2 and restores b's old edge e1→b to b→e1.
				for(int i = tn.size()-1; i > 0;i-=2) {
					T var = tn.get(i);
					T exp = tn.get(i-1);
					bitgraph.reverseEdge(var, exp);
					if(resultMatch.containsKey(var)) {
						// The old matched edge pointed equation→variable. Reversing it back makes
						// that equation free unless the next pair claims it again.
						bitgraph.reverseEdge(resultMatch.get(var), var);
					}
					resultMatch.put(var, exp);
				}
				visitedlog.addAll(tn);
			}
		}
		return !log.isEmpty();
	}


	/**
	 * Keys are the matched equations' expressions and values are their variables' Math_ci. Returns
	 * null for a CellML container, and exec must have run first.
	 */
	public HashMap<MathExpression, Math_ci> getresultForSimpleRecML() {
		if (this.inputData.getClass().equals(SimpleRecMLEquationAndVariableContainer.class)) {
			SimpleRecMLEquationAndVariableContainer container = (SimpleRecMLEquationAndVariableContainer) inputData;
			HashMap<MathExpression, Math_ci> result = new HashMap<MathExpression, Math_ci>(resultMatch.keySet().size(),1.0f);
			for(T i : resultMatch.keySet()) {
				result.put(container.getEquation((Integer) resultMatch.get(i)), container.getVarRefList().get(-1*((Integer)i+1)).getMathCI());
			}
			return result;
		}
		return null;

	}

	/**
	 * Maps a newly created Math_ci operand, built from the variable's name, to the matched
	 * equation ID. Returns null for any other container class.
	 */
	public HashMap<Math_ci, Integer> getresultForCellML() throws MathException, TableException {
		if (this.inputData.getClass().equals(CellMLEquationAndVariableContainer.class)) {
			CellMLEquationAndVariableContainer container = (CellMLEquationAndVariableContainer) inputData;
			HashMap<Math_ci, Integer> result = new HashMap<Math_ci, Integer>(resultMatch.keySet().size(),1.0f);
			for(T i : resultMatch.keySet()) {
				Math_ci variable = (Math_ci) MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI,container.getVariableTable().getVariableReference(-1*((Integer)i+1)).getVariableName());
				result.put(variable, (Integer) resultMatch.get(i));
			}
			return result;
		}
		return null;

	}




	/**
	 * Returns the live map itself, so changes made by the caller alter this object's result.
	 */
	public HashMap<T, T> getresultMatch() {
		return resultMatch;
	}

	/**
	 * Writes one "variable & equation" line per match: the equation's text for SimpleRecML and its
	 * ID for CellML. On an exception the trace is printed and the lines built so far are returned;
	 * other container classes give an empty string.
	 */
	public String toLegalString() {
		StringBuilder sb = new StringBuilder();
		if (this.inputData.getClass().equals(SimpleRecMLEquationAndVariableContainer.class)) {
			SimpleRecMLEquationAndVariableContainer container = (SimpleRecMLEquationAndVariableContainer) inputData;
			try {
				for(T i : resultMatch.keySet()) {
					sb.append(container.getVarRefList().get(-1*((Integer)i+1)).getstrVariableName() + " & " + container.getEquation((Integer) resultMatch.get(i)).toLegalString() + "\n");
				}
			} catch (MathException e) {
				e.printStackTrace();
			}
		}else if (this.inputData.getClass().equals(CellMLEquationAndVariableContainer.class)) {
			CellMLEquationAndVariableContainer container = (CellMLEquationAndVariableContainer) inputData;
			try {
				for(T i : resultMatch.keySet()) {
					sb.append(container.getVariableTable().getVariableReference(-1*((Integer)i+1)).getVariableName() + " & " + resultMatch.get(i) + "\n");
				}
			} catch (TableException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
