/*
 * Builds a MathGraph with one vertex per expression of the Module and runs MaximumMatching on it.
 * The matching is cached in mm, so it is computed at most once per analyzer. The graph is sized at
 * twice the expression count.
 */
package org.welrelix.cellMLonGPU.graph3nd;

import java.util.ArrayList;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.relMLEditor.module.expression.Expression;
import org.welrelix.relMLEditor.module.model.Module;
import org.welrelix.relMLEditor.module.model.Variable;

public class DepencyAnalyzer {

	protected MaximumMatching mm;
	protected SortwithTarjanandIndex sort;
	protected Module module;

	public DepencyAnalyzer(Module module) throws MathException {
		this.module = module;
	}

	public ArrayList<Expression> Sort() {
		if (mm == null) {
			matching();
		}
		setDepGraph(mm);
		MathGraph mulndGraph = new MathGraph(module.getExpressions().size() * 2);
		return null;

	}

	public void matching() {
		// Once mm is set, later calls reuse it, so changes to the module after the first call are
		// not reflected in the matching.
		if (mm == null) {
			MathGraph BitGraph = new MathGraph(module.getExpressions().size() * 2);
			createBitGraph(BitGraph);
			mm = new MaximumMatching(BitGraph);
		}
	}

	private MathGraph createBitGraph(MathGraph bitGraph) {
		for (Expression i : module.getExpressions()) {
			bitGraph.addVertex(i.getExpression());
		}
		for (Variable i : module.getVariables()) {

		}
		return bitGraph;
	}

	private void setDepGraph(MaximumMatching mm) {

	}
}
