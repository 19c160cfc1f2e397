/*
 * Checks that Hopcroft_Karp, run on a MatrixGraph of variable and expression IDs with no perfect
 * matching, throws GraphException. The ten-second preemptive timeout turns a search that never
 * ends into a failure.
 */
package org.welrelix.cellMLonGPU.graph.manipulator.algorithm;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.welrelix.cellMLonGPU.graph.MatrixGraph;
import org.welrelix.cellMLonGPU.graph.exception.GraphException;

class Hopcroft_KarpTest {

	@Test
	void structurallySingularGraphEndsWithGraphException() throws GraphException {
		// variables 1 and 2 both occur only in equation 10, so equation 20 is left for neither
		MatrixGraph graph = new MatrixGraph();
		graph.setvarIDs(1);
		graph.setvarIDs(2);
		graph.setexpIDs(10);
		graph.setexpIDs(20);
		graph.CreateMatrix(2);
		// setEdges takes a variable ID and the IDs of the expressions it occurs in.
		graph.setEdges(1, new ArrayList<Integer>(Arrays.asList(10)));
		graph.setEdges(2, new ArrayList<Integer>(Arrays.asList(10)));
		assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> assertThrows(GraphException.class, () -> new Hopcroft_Karp(graph).hopcroft_Karp()));
	}
}
