package org.welrelix.cellMLonGPU.graph3nd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.welrelix.relMLEditor.module.expression.MathObject;
import org.welrelix.relMLEditor.module.expression.MathPlus;
import org.welrelix.relMLEditor.module.expression.MathVariable;

class MaximumMatchingTest {

	private final MathVariable x = new MathVariable("x", 1.0), y = new MathVariable("y", 2.0);

	private final MathPlus e1 = new MathPlus(), e2 = new MathPlus();

	// edges from each variable to the expressions it occurs in
	private MathGraph graph(MathVariable[] inE1, MathVariable[] inE2) {
		MathGraph g = new MathGraph();
		g.addVertex(x);
		g.addVertex(y);
		g.addVertex(e1);
		g.addVertex(e2);
		for (MathVariable v : inE1) {
			e1.addOperand(v);
			g.addEdge(v, e1);
		}
		for (MathVariable v : inE2) {
			e2.addOperand(v);
			g.addEdge(v, e2);
		}
		return g;
	}

	@Test
	void everyVariableGetsTheOneExpressionLeftForIt() {
		// x + y and x: y can only take x + y, so x takes x
		HashMap<MathObject, MathObject> expected = new HashMap<MathObject, MathObject>();
		expected.put(x, e2);
		expected.put(y, e1);
		assertEquals(expected, assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> new MaximumMatching(graph(new MathVariable[] { x, y }, new MathVariable[] { x })).getresultMatch()));
	}

	@Test
	void matchingWithoutPerfectOneEnds() {
		// x and y occur only in x + y: one of them stays unmatched
		assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> new MaximumMatching(graph(new MathVariable[] { x, y }, new MathVariable[] {})).getresultMatch().size()));
	}
}
