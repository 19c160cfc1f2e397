package org.welrelix.cellMLonGPU.loopstructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Loop labels of the older analysis path of DependencyAnalysis, the same labels as
 * newgraph.AddLabel: per equation and loop index "initend", "final", "loopcond" (from the
 * attributes), "inner" (its variable carries the loop's label, read from the node list), and
 * "pre" or "post" before or after the loop's body in the equation order.
 */
public class LabelAttribute {

	private HashMap<Integer, HashMap<String, Integer>> nodeList;

	private Vector<Integer> equOrder;

	private HashMap<Integer, Integer> finalAttrLists;

	private HashMap<Integer, Integer> initendAttrLists;

	private HashMap<Integer, Integer> condrefAttrLists;

	private HashMap<Integer, String> indexList;

	private ArrayList<RelationPattern> m_LoopStrucuture;

	/** equation ID -> (index ID -> label) */
	private HashMap<Integer, HashMap<Integer, String>> m_AttrLists;

	public LabelAttribute(HashMap<Integer, HashMap<String, Integer>> nodeList,
			HashMap<Integer, HashMap<String, Integer>> edgeList, Vector<Integer> equOrder,
			HashMap<Integer, Integer> finalAttrLists, HashMap<Integer, Integer> initendAttrLists,
			HashMap<Integer, Integer> condrefAttrLists, HashMap<Integer, String> indexList,
			ArrayList<ArrayList<Integer>> simulEquList) {
		this.nodeList = nodeList;
		this.equOrder = equOrder;
		this.finalAttrLists = finalAttrLists;
		this.initendAttrLists = initendAttrLists;
		this.condrefAttrLists = condrefAttrLists;
		this.indexList = indexList;
	}

	public void getLoopStructure() {
		m_LoopStrucuture = new ArrayList<RelationPattern>();
		m_AttrLists = new HashMap<Integer, HashMap<Integer, String>>();
		for (Integer e : equOrder)
			m_AttrLists.put(e, new HashMap<Integer, String>());
		for (Map.Entry<Integer, String> index : indexList.entrySet()) {
			Integer id = index.getKey();
			ArrayList<Integer> inner = new ArrayList<Integer>();
			for (Integer e : equOrder) {
				if (!id.equals(initendAttrLists.get(e)) && !id.equals(finalAttrLists.get(e))
						&& nodeList.get(e).containsKey(index.getValue()))
					inner.add(e);
			}
			for (Integer e : equOrder) {
				String label = "post";
				if (id.equals(initendAttrLists.get(e)))
					label = "initend";
				else if (id.equals(finalAttrLists.get(e)))
					label = "final";
				else if (inner.contains(e))
					label = "inner";
				else if (inner.isEmpty() || equOrder.indexOf(e) < equOrder.indexOf(inner.get(0)))
					label = "pre";
				m_AttrLists.get(e).put(id, label);
			}
			for (Map.Entry<Integer, Integer> cond : condrefAttrLists.entrySet()) {
				if (id.equals(finalAttrLists.get(cond.getValue())))
					m_AttrLists.computeIfAbsent(cond.getKey(), k -> new HashMap<Integer, String>()).put(id, "loopcond");
			}
			m_LoopStrucuture.add(new RelationPattern(index.getValue(), inner));
		}
	}

	public ArrayList<RelationPattern> getM_LoopStrucuture() {
		return m_LoopStrucuture;
	}

	public HashMap<Integer, HashMap<Integer, String>> getM_AttrLists() {
		return m_AttrLists;
	}
}
