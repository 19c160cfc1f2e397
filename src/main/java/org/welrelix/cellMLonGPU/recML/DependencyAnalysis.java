/*
 * Drives dependency analysis for a SimpleRecML model. It normalizes the analyzer's expressions,
 * builds a variable table and marks where each variable is used, then pairs equations with
 * variables through HopcroftAlgorithm. It passes that pairing through TarjanbyindexAlgorithm and
 * AddLabel, and rewrites the analyzer's expression list in the order AddLabel returns. Results are
 * held in fields and read through getters, so they are filled only after analysisForOutPutStrRec
 * has run. The analyzer given to the constructor is changed in place throughout.
 */
package org.welrelix.cellMLonGPU.recML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.graph.BipartiteGraph;
import org.welrelix.cellMLonGPU.graph.DirectedGraph;
import org.welrelix.cellMLonGPU.graph.MatrixGraph;
import org.welrelix.cellMLonGPU.graph.exception.GraphException;
import org.welrelix.cellMLonGPU.graph.manipulator.GraphManipulator;
import org.welrelix.cellMLonGPU.graph.recml.RecMLEdge;
import org.welrelix.cellMLonGPU.graph.recml.RecMLVertex;
import org.welrelix.cellMLonGPU.loopstructure.LabelAttribute;
import org.welrelix.cellMLonGPU.loopstructure.RelationPattern;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.mathML.visitor.CreateSimpleRecMLVariableTableVisitor;
import org.welrelix.cellMLonGPU.mathML.visitor.SimpleRecML_SetLeftSideRightSideVariableVisitor;
import org.welrelix.cellMLonGPU.newgraph.AddLabel;
import org.welrelix.cellMLonGPU.newgraph.AdjacencyListGraph;
import org.welrelix.cellMLonGPU.newgraph.HopcroftAlgorithm;
import org.welrelix.cellMLonGPU.newgraph.OutputForCytoscape;
import org.welrelix.cellMLonGPU.newgraph.TarjanbyindexAlgorithm;
import org.welrelix.cellMLonGPU.parser.RecMLGraphAnalyzer;
import org.welrelix.cellMLonGPU.parser.SimpleRecMLAnalyzer;
import org.welrelix.cellMLonGPU.table.SimpleRecMLVariableTable;
import org.welrelix.cellMLonGPU.utility.List2D;
import org.welrelix.cellMLonGPU.utility.PairList;

public class DependencyAnalysis {
	/**
	 * Callers can reach this through getSimpleRecMLAnalyzer; its expression list is replaced
	 * during analysis, so callers see the reordered equations afterwards.
	 */
	private final SimpleRecMLAnalyzer simpleRecMLAnalyzer;

	/**
	 * Null until createVariableTable runs, then replaced by the table the left/right visitor
	 * returns.
	 */
	private SimpleRecMLVariableTable simpleRecMLVariableTable;

	private RecMLGraphAnalyzer graphAnlyzer;

	private DirectedGraph<RecMLVertex, RecMLEdge> graph;

	private HashMap<Integer, HashMap<String, Integer>> m_HashMapNodeList;
	private HashMap<Integer, ArrayList<String>> labelset;
	private AdjacencyListGraph<String> looptree;
	private AdjacencyListGraph<Integer> Depgraph;
	private ArrayList<List<Integer>> simulaneous;
	/**
	 * Integer-to-Integer pairing copied from the Tarjan step after the matching.
	 */
	private HashMap<Integer, Integer> resultMatch;
	private HashMap<String, String> innerEdgeMap;
	private ArrayList<String> indexline;
	private HashMap<Integer, HashMap<String, Integer>> m_HashMapEdgeList;

	/**
	 * Equation ids in evaluation order; sortM_vecMathExpression and structureAnalysis read it, so
	 * it must be set before either is called.
	 */
	private Vector<Integer> EquOrder;

	private PairList<RecMLVertex, RecMLVertex> resultMaximumMatching;
	private PairList<Integer, Integer> resultMaximumMatching2;

	private ArrayList<ArrayList<MathExpression>> simulEquationList;

	private ArrayList<ArrayList<Integer>> simulEquList;

	/**
	 * Filled from the variable table's getVariableList at the end of analysis, keyed by Integer
	 * id.
	 */
	private HashMap<Integer, String> refVariableList;

	private ArrayList<RelationPattern> m_LoopStructure;

	/**
	 * For each recurrence, arithmetic or output variable, the map serchIndexVariable returns for
	 * it over the analyzer's index list.
	 */
	private HashMap<Math_ci, HashMap<Integer, Integer>> varLoopcomponent;

	public SimpleRecMLAnalyzer getSimpleRecMLAnalyzer() {
	    return simpleRecMLAnalyzer;
}

	public SimpleRecMLVariableTable getRecMLVariableTable() {
		return simpleRecMLVariableTable;
	}
	public DirectedGraph<RecMLVertex, RecMLEdge> getGraph() {
		return graph;
	}

	public HashMap<Integer, HashMap<String, Integer>> getM_HashMapNodeList() {
		return m_HashMapNodeList;
	}

	public void setM_HashMapNodeList(HashMap<Integer, HashMap<String, Integer>> m_HashMapNodeList) {
		this.m_HashMapNodeList = m_HashMapNodeList;
	}

	public HashMap<Integer, HashMap<String, Integer>> getM_HashMapEdgeList() {
		return m_HashMapEdgeList;
	}
	public void setM_HashMapEdgeList(HashMap<Integer, HashMap<String, Integer>> m_HashMapEdgeList) {
		this.m_HashMapEdgeList = m_HashMapEdgeList;
	}

	public Vector<Integer> getEquOder() {
		return EquOrder;
	}

	public void setEquOder(Vector<Integer> equOder) {
		EquOrder = equOder;
	}
	public void setSimulEquationList(ArrayList<ArrayList<MathExpression>> l) {
		simulEquationList = l;
	}
	public ArrayList<ArrayList<MathExpression>> getSimulEquationList() {
		return simulEquationList;
	}

	public ArrayList<ArrayList<Integer>> getSimulEquList() {
		return simulEquList;
	}

	public void setSimulEquList(ArrayList<ArrayList<Integer>> simulEquList) {
		this.simulEquList = simulEquList;
	}
	public HashMap<Integer, String> getRefVariableList() {
		return refVariableList;
	}

	public void setRefVariableList(HashMap<Integer, String> refVariableList) {
		this.refVariableList = refVariableList;
	}

	public ArrayList<RelationPattern> getM_LoopStrucuture() {
		return m_LoopStructure;
	}

	public void setLoopStrucuture(ArrayList<RelationPattern> m_LoopStructure) {
		this.m_LoopStructure = m_LoopStructure;
	}
	public HashMap<Math_ci, HashMap<Integer, Integer>> getVarLoopcomponent() {
		return varLoopcomponent;
	}
	public void setVarLoopcomponent(HashMap<Math_ci, HashMap<Integer, Integer>> varLoopcomponent) {
		this.varLoopcomponent = varLoopcomponent;
	}

	/**
	 * Only stores the analyzer; the result fields stay null until analysisForOutPutStrRec is
	 * called.
	 */
	public DependencyAnalysis(SimpleRecMLAnalyzer simpleRecMLAnalyzer) {
		super();
		this.simpleRecMLAnalyzer = simpleRecMLAnalyzer;
	}

	/**
	 * Runs the whole analysis and stores its results in this object's fields.
	 * kawabataRemoveCondition returns a list of expressions, held in me, that is handed to
	 * AddLabel and appended to the end of the expression list after reordering. Throws
	 * GraphException when the equation and variable counts differ or when the matching leaves some
	 * variable unpaired.
	 */
	public void analysisForOutPutStrRec() throws MathException, GraphException {

		simpleRecMLAnalyzer.changeAllSelectorInteger();
		simpleRecMLAnalyzer.removeAllSelector();
		ArrayList<MathExpression> me = simpleRecMLAnalyzer.kawabataRemoveCondition();

		// These three steps must stay in this order: the left/right visitor starts from the table
		// createVariableTable builds, and setRefVariableType works on the table that visitor
		// returns.
		createVariableTable();

		setLeftsideRightsideVariable();

		setRefVariableType();

		boolean newbool = true;
		boolean bHorpcroft = true;
		// index variables used by each recurrence, arithmetic and output variable
		HashMap<Math_ci, HashMap<Integer, Integer>> loopCompo =
				new HashMap<Math_ci, HashMap<Integer, Integer>>();
		for(Math_ci ci:simpleRecMLAnalyzer.getM_HashMapRecurVar().keySet()){
			HashMap<Integer, Integer> hm=simpleRecMLAnalyzer.serchIndexVariable(simpleRecMLAnalyzer.getM_HashMapIndexList(), ci);
			loopCompo.put(ci, hm);
		}
		// If a variable appears in more than one of the three maps, a later loop's put replaces
		// the earlier entry. The new value comes from the same call with the same arguments.
		for(Math_ci ci:simpleRecMLAnalyzer.getM_HashMapArithVar().keySet()){
			HashMap<Integer, Integer> hm=simpleRecMLAnalyzer.serchIndexVariable(simpleRecMLAnalyzer.getM_HashMapIndexList(), ci);
			loopCompo.put(ci, hm);
		}
		for(Math_ci ci:simpleRecMLAnalyzer.getM_HashMapOutputVar().keySet()){
			HashMap<Integer, Integer> hm=simpleRecMLAnalyzer.serchIndexVariable(simpleRecMLAnalyzer.getM_HashMapIndexList(), ci);
			loopCompo.put(ci, hm);
		}
		this.setVarLoopcomponent(loopCompo);


		// newbool is fixed to true, so the HopcroftAlgorithm path below is the one taken.
		if(newbool){
			// The container gathers equation ids and variable ids from the analyzer and the
			// finished table. Both the container and the matching built from it are reused by the
			// later steps and by the Cytoscape output.
			SimpleRecMLEquationAndVariableContainer container2 = new SimpleRecMLEquationAndVariableContainer(simpleRecMLAnalyzer, simpleRecMLVariableTable);

			// a perfect matching needs as many equations as variables
			if(container2.equationIdList.size()!=container2.variableIdList.size()){
				throw new GraphException();
			}
			HopcroftAlgorithm<Integer> matching = new HopcroftAlgorithm<Integer>(container2);
			matching.exec();
			// Example: three equations and three variables pass the count check above. If two of
			// the equations can only pair with the same variable, the matching holds two pairs,
			// not three, and this check throws.
			if(matching.getresultMatch().size()!=container2.variableIdList.size()){
				throw new GraphException("structurally singular: no equation is left for some variable");
			}
			TarjanbyindexAlgorithm<Integer> struct2 = new TarjanbyindexAlgorithm<Integer>(matching);
			// The initend attributes are given to the Tarjan step before exec so that the run sees
			// them.
			struct2.setInitends(simpleRecMLAnalyzer.getM_HashMapInitendAttrLists());
			struct2.exec();
			AddLabel<Integer> label= new AddLabel<Integer>(
					struct2, this.simpleRecMLAnalyzer.getM_HashMapFinalAttrLists(),
					this.simpleRecMLAnalyzer.getM_HashMapInitendAttrLists(), this.simpleRecMLAnalyzer.getM_HashMapIndexList(), this.simpleRecMLAnalyzer.getM_HashMapCondrefAttrLists(), me);
			// exec must run before getCutlabel and getorder are read below.
			label.exec();
			// Each value stored from here on is read from struct2, label or the variable table, so
			// these lines depend on both exec calls above having run.
			this.setResultMatch(struct2.getresultMatch());
			this.setDepgraph(struct2.getDepencygraph());
			this.setLooptree(struct2.getLabeltree());
			this.setSimulaneous(struct2.getSimlog());
			this.setLabelset(label.getCutlabel());
			this.setInnerEdgeMap(struct2.getInnerEdgemap());
			this.setIndexline(struct2.getResultindex());
			this.setRefVariableList(this.simpleRecMLVariableTable.getVariableList());
			// The analyzer's expression list becomes AddLabel's order, and the expressions in me
			// are appended after it, so they always come last.
			simpleRecMLAnalyzer.setAllMathExpressions(label.getorder());
			simpleRecMLAnalyzer.getAllMathExressions().addAll(me);


			// Kept false, so nothing is passed to OutputForCytoscape. Setting it true passes both
			// the matching and the labelled Tarjan result to it.
			boolean Outputgraph = false;
			if(Outputgraph){
			OutputForCytoscape<Integer> out = new OutputForCytoscape<Integer>(container2);
			out.output(matching);
			out.output(struct2, label);
			}
		}else{

			// Builds a matrix bipartite graph from the container, matches it, builds a dependency
			// graph from the matching and runs tarjan over it. Each GraphException is printed, not
			// rethrown, so a failed step leaves its result null for the next step.
			if(bHorpcroft){
				GraphManipulator graphManipulator = new GraphManipulator();
				MatrixGraph matrixgraph2 = new MatrixGraph();
					PairList<Integer, Integer> curt_resultMaximumMatching = null;
					ArrayList<ArrayList<Integer>> curt_resultCreateDependencyGraph = null;
					List2D<Integer> curt_resultTrajan = null;
					SimpleRecMLEquationAndVariableContainer container2 = new SimpleRecMLEquationAndVariableContainer(simpleRecMLAnalyzer, simpleRecMLVariableTable);

					if(container2.equationIdList.size()!=container2.variableIdList.size()){
						throw new GraphException();
					}
					try {
						matrixgraph2 = graphManipulator.createBipartiteGraph_Simple3(container2);
					} catch (GraphException e) {
						e.printStackTrace();
					}
					try {
						curt_resultMaximumMatching = graphManipulator.maximumMatching2(matrixgraph2);
						resultMaximumMatching2 = curt_resultMaximumMatching;
					} catch (GraphException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						curt_resultCreateDependencyGraph = graphManipulator.cretateDependencyGraph(curt_resultMaximumMatching, container2);
					}catch (Exception e) {
						e.printStackTrace();
					}
					curt_resultTrajan = graphManipulator.tarjan(curt_resultCreateDependencyGraph);

					this.setM_HashMapNodeList(graphManipulator.getRecMLNode(curt_resultCreateDependencyGraph));
					this.setM_HashMapEdgeList(graphManipulator.getRecMLEdge());
					this.setEquOder(graphManipulator.getEquOder(curt_resultCreateDependencyGraph, curt_resultTrajan));
					this.setSimulEquList(graphManipulator.getSimulEquList(curt_resultCreateDependencyGraph,curt_resultTrajan));
			}else{
				// Same sequence on RecMLVertex and RecMLEdge objects instead of integer ids; the
				// matching is kept in resultMaximumMatching.
				GraphManipulator graphManipulator = new GraphManipulator();
				BipartiteGraph<RecMLVertex, RecMLEdge> curt_resultCreateBipartiteGraph=null;
				PairList<RecMLVertex, RecMLVertex> curt_resultMaximumMatching=null;
				DirectedGraph<RecMLVertex, RecMLEdge> curt_resultCreateDependencyGraph=null;
				List2D<RecMLVertex> curt_resultTrajan=null;
				SimpleRecMLEquationAndVariableContainer container2 = new SimpleRecMLEquationAndVariableContainer(simpleRecMLAnalyzer, getRecMLVariableTable());
				if(container2.equationIdList.size()!=container2.variableIdList.size()){
					throw new GraphException();
				}
				try {
					curt_resultCreateBipartiteGraph = graphManipulator.createBipartiteGraph_Simple(container2);
				} catch (GraphException e) {
					e.printStackTrace();
				}
				try {
					curt_resultMaximumMatching = graphManipulator.maximumMatching(curt_resultCreateBipartiteGraph);
					resultMaximumMatching = curt_resultMaximumMatching;
				} catch (GraphException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}try {
					curt_resultCreateDependencyGraph = graphManipulator.cretateDependencyGraph(curt_resultMaximumMatching, curt_resultCreateBipartiteGraph);
				}catch (GraphException e) {
					e.printStackTrace();
				}
				curt_resultTrajan = graphManipulator.tarjan(curt_resultCreateDependencyGraph);

				this.setM_HashMapNodeList(graphManipulator.getRecMLNode(curt_resultCreateDependencyGraph));
				this.setM_HashMapEdgeList(graphManipulator.getRecMLEdge(curt_resultCreateDependencyGraph));
				this.setEquOder(graphManipulator.getEquOder(curt_resultCreateDependencyGraph, curt_resultTrajan));
				this.setSimulEquList(graphManipulator.getSimulEquList(curt_resultCreateDependencyGraph,curt_resultTrajan));
			}


		// Reorders the expressions by the EquOrder just set, appends me, then derives the loop
		// structure from the node and edge maps filled above.
		sortM_vecMathExpression();
		this.setRefVariableList(this.simpleRecMLVariableTable.getVariableList());
		simpleRecMLAnalyzer.getAllMathExressions().addAll(me);
		structureAnalysis();

		}
	}
	/**
	 * Walks every expression tree with one shared visitor, so the table holds variables from all
	 * equations before anything reads it.
	 */
	private void createVariableTable() {
		final CreateSimpleRecMLVariableTableVisitor createVariableTableVisitor = new CreateSimpleRecMLVariableTableVisitor();
		for(MathExpression math : simpleRecMLAnalyzer.getAllMathExressions()) {
			math.getRootFactor().traverse(createVariableTableVisitor);
		}
		simpleRecMLVariableTable = createVariableTableVisitor.getTable();
	}
	private void setLeftsideRightsideVariable() {
		SimpleRecML_SetLeftSideRightSideVariableVisitor setLeftRighSideVariableVisitor =
				new SimpleRecML_SetLeftSideRightSideVariableVisitor(simpleRecMLVariableTable);
		for(MathExpression math : simpleRecMLAnalyzer.getAllMathExressions()) {
			// reset is given each expression's number before its traversal, so the side
			// information gathered during that walk belongs to that equation.
			setLeftRighSideVariableVisitor.reset(math.getExpressionNumfromApply());
			math.getRootFactor().traverse(setLeftRighSideVariableVisitor);
		}
		simpleRecMLVariableTable =
				setLeftRighSideVariableVisitor.getTable();

	}
	/**
	 * Delegates to the table and passes it the analyzer.
	 */
	private void setRefVariableType() {
		simpleRecMLVariableTable.setRefVariableType(simpleRecMLAnalyzer);
	}

	/**
	 * Builds a new list by looking up each id of EquOrder in turn. For EquOrder [2, 0, 1] the list
	 * becomes expressions 2, 0, 1. An expression whose id is not in EquOrder is dropped from the
	 * list.
	 */
	public void sortM_vecMathExpression(){
		Vector<MathExpression> m_vecMathExpression_new = new Vector<MathExpression>();
		for(int i=0;i<EquOrder.size();i++){
			m_vecMathExpression_new.add(this.simpleRecMLAnalyzer.getExpressionFromID(EquOrder.get(i)));
		}
		simpleRecMLAnalyzer.setAllMathExpressions(m_vecMathExpression_new);
	}
	/**
	 * Hands the node and edge maps, equation order and simultaneous lists, plus the analyzer's
	 * final, initend, condref and index maps, to LabelAttribute. getLoopStructure must run before
	 * its loop structure and attribute lists are read. The attribute lists are then written back
	 * into the analyzer through assignStruAttrToApply.
	 */
	private void structureAnalysis() throws MathException {
		HashMap<Integer,Integer> finalAttrLists = simpleRecMLAnalyzer.getM_HashMapFinalAttrLists();
		HashMap<Integer,Integer> initendAttrLists = simpleRecMLAnalyzer.getM_HashMapInitendAttrLists();
		HashMap<Integer,Integer> condrefAttrLists = simpleRecMLAnalyzer.getM_HashMapCondrefAttrLists();
		LabelAttribute lb = new LabelAttribute(this.getM_HashMapNodeList(), this.getM_HashMapEdgeList(), this.getEquOder(), finalAttrLists, initendAttrLists, condrefAttrLists, simpleRecMLAnalyzer.getM_HashMapIndexList(), this.getSimulEquList());
		lb.getLoopStructure();
		this.setLoopStrucuture(lb.getM_LoopStrucuture());
		HashMap<Integer, HashMap<Integer, String>> AttrLists = lb.getM_AttrLists();
		simpleRecMLAnalyzer.assignStruAttrToApply(AttrLists);
	}
	/**
	 * Rebuilds the analyzer's list from a copy. For each position below the length of the equation
	 * order, it adds the expression at the index that order gives, then adds the rest of the copy
	 * from that position on. With order [1, 0] and four expressions, the list becomes 1, 0, 2, 3.
	 */
	private Vector<MathExpression> replaceEquOrder(SimpleRecMLAnalyzer sa){
		Vector<Integer> eo = this.getEquOder();
		// A copy is taken because the live list is cleared before it is refilled.
		Vector<MathExpression> clone = (Vector) this.simpleRecMLAnalyzer.getAllMathExressions().clone();
		this.simpleRecMLAnalyzer.getAllMathExressions().removeAllElements();
		Vector<MathExpression> ve = new Vector<MathExpression>();
		int i;
		for(i=0;i<eo.size();i++){
			int id=eo.get(i);
			this.simpleRecMLAnalyzer.getAllMathExressions().add(clone.get(id));
		}
		// i carries on from where the first loop stopped, so only entries past the order's length
		// are appended unchanged.
		for(;i<clone.size();i++){
			this.simpleRecMLAnalyzer.getAllMathExressions().add(clone.get(i));
		}
		return ve;

	}

	public HashMap<Integer, ArrayList<String>> getLabelset() {
		return labelset;
	}

	public void setLabelset(HashMap<Integer, ArrayList<String>> labelset) {
		this.labelset = labelset;
	}

	public AdjacencyListGraph<String> getLooptree() {
		return looptree;
	}

	public void setLooptree(AdjacencyListGraph<String> looptree) {
		this.looptree = looptree;
	}

	public AdjacencyListGraph<Integer> getDepgraph() {
		return Depgraph;
	}

	public void setDepgraph(AdjacencyListGraph<Integer> depgraph) {
		Depgraph = depgraph;
	}

	/**
	 * Groups of Integer ids taken from the Tarjan step's getSimlog; null before analysis.
	 */
	public ArrayList<List<Integer>> getSimulaneous() {
		return simulaneous;
	}

	public void setSimulaneous(ArrayList<List<Integer>> simulaneous) {
		this.simulaneous = simulaneous;
	}

	public HashMap<Integer, Integer> getResultMatch() {
		return resultMatch;
	}

	public void setResultMatch(HashMap<Integer, Integer> resultMatch) {
		this.resultMatch = resultMatch;
	}

									public HashMap<String, String> getInnerEdgeMap() {
										return innerEdgeMap;
									}

									public void setInnerEdgeMap(
											HashMap<String, String> innerEdgeMap) {
										this.innerEdgeMap = innerEdgeMap;
									}

									/**
									 * Index list taken from the Tarjan step's getResultindex; null
									 * until the analysis has run.
									 */
									public ArrayList<String> getIndexline() {
										return indexline;
									}

									public void setIndexline(ArrayList<String> indexline) {
										this.indexline = indexline;
									}
}
