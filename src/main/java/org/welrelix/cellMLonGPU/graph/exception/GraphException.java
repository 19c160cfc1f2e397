package org.welrelix.cellMLonGPU.graph.exception;

/**
 * Fehler beim Aufbau oder bei der Analyse eines Graphen.
 */
@SuppressWarnings("serial")
public class GraphException extends Exception {

	public GraphException() {
		super();
	}

	public GraphException(String message) {
		super(message);
	}
}
