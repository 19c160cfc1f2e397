package org.welrelix.cellMLonGPU.graph;

/**
 * Verwenden Sie diese abstrakte Klasse, um Ihren Edges eine eindeutige ID zu
 * geben. Die ID wird beim Erzeugen des Objektes automatisch vergeben.
 */
public abstract class Edge implements Comparable<Edge> {

	static private long newID = -1;

	private long id;

	/**
	 * Generiert eine eindeutige ID
	 * 
	 */
	private long getNewID() {
		++newID;
		return newID;
	}

	public Edge() {
		id = getNewID();
	}

	@Override
	public abstract String toString();

	@Override
	public int compareTo(Edge n) {
		if (this.id < n.id)
			return -1;
		else if (this.id > n.id)
			return 1;
		else
			return 0;
	}
}
