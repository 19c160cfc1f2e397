package org.welrelix.cellMLonGPU.graph.manipulator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welrelix.cellMLonGPU.graph.BipartiteGraph;
import org.welrelix.cellMLonGPU.graph.DirectedGraph;
import org.welrelix.cellMLonGPU.graph.MatrixGraph;
import org.welrelix.cellMLonGPU.graph.exception.GraphException;
import org.welrelix.cellMLonGPU.graph.manipulator.algorithm.Hopcroft_Karp;
import org.welrelix.cellMLonGPU.graph.manipulator.algorithm.Tarjan;
import org.welrelix.cellMLonGPU.graph.recml.RecMLEdge;
import org.welrelix.cellMLonGPU.graph.recml.RecMLVertex;
import org.welrelix.cellMLonGPU.recML.SimpleRecMLEquationAndVariableContainer;
import org.welrelix.cellMLonGPU.utility.List2D;
import org.welrelix.cellMLonGPU.utility.Pair;
import org.welrelix.cellMLonGPU.utility.PairList;

/**
 * Steps of the older analysis path of DependencyAnalysis: bipartite graph, maximum matching,
 * dependency graph between equations, strongly connected components and the equation order.
 * The integer path hands the matching to MatrixGraph and Hopcroft_Karp, the RecMLVertex path keeps
 * its graphs in DirectedGraph; both hand the components to Tarjan. A dependency edge d -> e means
 * that equation e uses the variable equation d is matched to.
 */
public class GraphManipulator {

	/** container of the last bipartite graph, for the variable names */
	private SimpleRecMLEquationAndVariableContainer container;

	/** integer path: equation ID of each row of the dependency graph */
	private ArrayList<Integer> equationIDs;

	/** equation ID -> variable ID matched to it */
	private HashMap<Integer, Integer> matchedVariable = new HashMap<Integer, Integer>();

	/** integer path: edges of the last getRecMLNode call */
	private HashMap<Integer, HashMap<String, Integer>> edgeList;

	public MatrixGraph createBipartiteGraph_Simple3(SimpleRecMLEquationAndVariableContainer c) throws GraphException {
		container = c;
		MatrixGraph graph = new MatrixGraph();
		for (Integer v : c.getVariableIDs())
			graph.setvarIDs(v);
		for (Integer e : c.getEquationIDs())
			graph.setexpIDs(e);
		graph.CreateMatrix(c.getVariableIDs().size());
		// rows in the order of setvarIDs
		for (Integer v : c.getVariableIDs())
			graph.setEdges(v, c.getEqautionIDsOfVariable(v));
		return graph;
	}

	/** pairs (variable ID, equation ID) */
	public PairList<Integer, Integer> maximumMatching2(MatrixGraph graph) throws GraphException {
		return new Hopcroft_Karp(graph).hopcroft_Karp();
	}

	/**
	 * One row per equation in getEquationIDs order: the rows of the equations that use its
	 * variable, then the lowlink and index slots of Tarjan.
	 */
	public ArrayList<ArrayList<Integer>> cretateDependencyGraph(PairList<Integer, Integer> matching,
			SimpleRecMLEquationAndVariableContainer c) {
		equationIDs = c.getEquationIDs();
		ArrayList<ArrayList<Integer>> graph = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < equationIDs.size(); i++)
			graph.add(new ArrayList<Integer>());
		for (Pair<Integer, Integer> p : matching) {
			matchedVariable.put(p.getSecond(), p.getFirst());
			for (Integer e : c.getEqautionIDsOfVariable(p.getFirst())) {
				if (!e.equals(p.getSecond()))
					graph.get(equationIDs.indexOf(p.getSecond())).add(equationIDs.indexOf(e));
			}
		}
		for (ArrayList<Integer> row : graph) {
			row.add(-1);
			row.add(-1);
		}
		return graph;
	}

	public List2D<Integer> tarjan(ArrayList<ArrayList<Integer>> graph) {
		for (ArrayList<Integer> row : graph) {
			row.set(row.size() - 2, -1);
			row.set(row.size() - 1, -1);
		}
		return new Tarjan().tarjan(graph);
	}

	/** equation ID -> loop labels of its variable; the edges are kept for getRecMLEdge() */
	public HashMap<Integer, HashMap<String, Integer>> getRecMLNode(ArrayList<ArrayList<Integer>> graph) {
		HashMap<Integer, HashMap<String, Integer>> nodeList = new HashMap<Integer, HashMap<String, Integer>>();
		edgeList = new HashMap<Integer, HashMap<String, Integer>>();
		for (int i = 0; i < graph.size(); i++) {
			nodeList.put(equationIDs.get(i), loopLabels(equationIDs.get(i)));
			for (int j = 0; j < graph.get(i).size() - 2; j++)
				edgeList.put(edgeList.size(), edge(equationIDs.get(i), equationIDs.get(graph.get(i).get(j))));
		}
		return nodeList;
	}

	public HashMap<Integer, HashMap<String, Integer>> getRecMLEdge() {
		return edgeList;
	}

	/** equation IDs in dependency order: the components reversed */
	public Vector<Integer> getEquOder(ArrayList<ArrayList<Integer>> graph, List2D<Integer> components) {
		Vector<Integer> order = new Vector<Integer>();
		for (List<Integer> component : components) {
			for (Integer i : component)
				order.add(0, equationIDs.get(i));
		}
		return order;
	}

	public ArrayList<ArrayList<Integer>> getSimulEquList(ArrayList<ArrayList<Integer>> graph, List2D<Integer> components) {
		ArrayList<ArrayList<Integer>> simul = new ArrayList<ArrayList<Integer>>();
		for (List<Integer> component : components) {
			if (component.size() > 1) {
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (Integer i : component)
					ids.add(equationIDs.get(i));
				simul.add(ids);
			}
		}
		return simul;
	}

	public BipartiteGraph<RecMLVertex, RecMLEdge> createBipartiteGraph_Simple(SimpleRecMLEquationAndVariableContainer c)
			throws GraphException {
		container = c;
		BipartiteGraph<RecMLVertex, RecMLEdge> graph = new BipartiteGraph<RecMLVertex, RecMLEdge>();
		HashMap<Integer, RecMLVertex> equations = new HashMap<Integer, RecMLVertex>();
		for (Integer e : c.getEquationIDs()) {
			equations.put(e, new RecMLVertex(e, true));
			graph.addVertex(equations.get(e));
		}
		for (Integer v : c.getVariableIDs()) {
			RecMLVertex variable = new RecMLVertex(v, false);
			graph.addVertex(variable);
			for (Integer e : c.getEqautionIDsOfVariable(v))
				graph.addEdge(new RecMLEdge(), variable, equations.get(e));
		}
		return graph;
	}

	/** pairs (variable vertex, equation vertex), matched on a MatrixGraph of their IDs */
	public PairList<RecMLVertex, RecMLVertex> maximumMatching(BipartiteGraph<RecMLVertex, RecMLEdge> graph)
			throws GraphException {
		HashMap<Integer, RecMLVertex> variables = new HashMap<Integer, RecMLVertex>();
		HashMap<Integer, RecMLVertex> equations = new HashMap<Integer, RecMLVertex>();
		for (RecMLVertex v : graph.getVertexes())
			(v.isEquation() ? equations : variables).put(v.getRefID(), v);
		MatrixGraph matrix = new MatrixGraph();
		for (Integer v : variables.keySet())
			matrix.setvarIDs(v);
		for (Integer e : equations.keySet())
			matrix.setexpIDs(e);
		matrix.CreateMatrix(variables.size());
		for (RecMLVertex v : variables.values()) {
			ArrayList<Integer> edges = new ArrayList<Integer>();
			for (RecMLVertex e : graph.getOutOfVertex(v))
				edges.add(e.getRefID());
			matrix.setEdges(v.getRefID(), edges);
		}
		PairList<RecMLVertex, RecMLVertex> matching = new PairList<RecMLVertex, RecMLVertex>();
		for (Pair<Integer, Integer> p : new Hopcroft_Karp(matrix).hopcroft_Karp())
			matching.add(new Pair<RecMLVertex, RecMLVertex>(variables.get(p.getFirst()), equations.get(p.getSecond())));
		return matching;
	}

	/** graph of the equation vertices */
	public DirectedGraph<RecMLVertex, RecMLEdge> cretateDependencyGraph(PairList<RecMLVertex, RecMLVertex> matching,
			BipartiteGraph<RecMLVertex, RecMLEdge> graph) throws GraphException {
		DirectedGraph<RecMLVertex, RecMLEdge> dependency = new DirectedGraph<RecMLVertex, RecMLEdge>();
		for (RecMLVertex v : graph.getVertexes()) {
			if (v.isEquation())
				dependency.addVertex(v);
		}
		for (Pair<RecMLVertex, RecMLVertex> p : matching) {
			matchedVariable.put(p.getSecond().getRefID(), p.getFirst().getRefID());
			for (RecMLVertex e : graph.getOutOfVertex(p.getFirst())) {
				if (e != p.getSecond())
					dependency.addEdge(new RecMLEdge(), p.getSecond(), e);
			}
		}
		return dependency;
	}

	public List2D<RecMLVertex> tarjan(DirectedGraph<RecMLVertex, RecMLEdge> graph) {
		for (RecMLVertex v : graph.getVertexes()) {
			v.number = -1;
			v.lowpt = -1;
		}
		return new Tarjan().tarjan(graph);
	}

	public HashMap<Integer, HashMap<String, Integer>> getRecMLNode(DirectedGraph<RecMLVertex, RecMLEdge> graph) {
		HashMap<Integer, HashMap<String, Integer>> nodeList = new HashMap<Integer, HashMap<String, Integer>>();
		for (RecMLVertex v : graph.getVertexes())
			nodeList.put(v.getRefID(), loopLabels(v.getRefID()));
		return nodeList;
	}

	public HashMap<Integer, HashMap<String, Integer>> getRecMLEdge(DirectedGraph<RecMLVertex, RecMLEdge> graph) {
		HashMap<Integer, HashMap<String, Integer>> edges = new HashMap<Integer, HashMap<String, Integer>>();
		for (RecMLEdge e : graph.getEdges())
			edges.put(edges.size(), edge(graph.getSourceVertex(e).getRefID(), graph.getDestVertex(e).getRefID()));
		return edges;
	}

	public Vector<Integer> getEquOder(DirectedGraph<RecMLVertex, RecMLEdge> graph, List2D<RecMLVertex> components) {
		Vector<Integer> order = new Vector<Integer>();
		for (List<RecMLVertex> component : components) {
			for (RecMLVertex v : component)
				order.add(0, v.getRefID());
		}
		return order;
	}

	public ArrayList<ArrayList<Integer>> getSimulEquList(DirectedGraph<RecMLVertex, RecMLEdge> graph,
			List2D<RecMLVertex> components) {
		ArrayList<ArrayList<Integer>> simul = new ArrayList<ArrayList<Integer>>();
		for (List<RecMLVertex> component : components) {
			if (component.size() > 1) {
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (RecMLVertex v : component)
					ids.add(v.getRefID());
				simul.add(ids);
			}
		}
		return simul;
	}

	/**
	 * Loop labels of the variable matched to an equation, read from the brackets of its name as
	 * TarjanbyindexAlgorithm does: label -> depth (1 = outermost).
	 */
	private HashMap<String, Integer> loopLabels(Integer equationID) {
		HashMap<String, Integer> labels = new HashMap<String, Integer>();
		String name = container.getVarRefList().get(matchedVariable.get(equationID)).getstrVariableName();
		Matcher bracket = Pattern.compile("\\[(.+?)\\]").matcher(name);
		while (bracket.find()) {
			Matcher label = Pattern.compile("[^ \\[\\]()+\\-*/]*[a-zA-Z][^ \\[\\]()+\\-*/]*").matcher(bracket.group(1));
			if (label.find())
				labels.put(label.group(), labels.size() + 1);
		}
		return labels;
	}

	private static HashMap<String, Integer> edge(Integer source, Integer target) {
		HashMap<String, Integer> edge = new HashMap<String, Integer>();
		edge.put("source", source);
		edge.put("target", target);
		return edge;
	}
}
