package org.welrelix.cellMLonGPU.graph;

/**
 * Verwenden Sie diese abstrakte Klasse, um Ihren Vertexes eine eindeutige ID
 * zu geben. Die ID wird beim Erzeugen des Objektes automatisch vergeben.
 */
public abstract class Vertex implements Comparable<Vertex> {

	static private long newID = -1;

	private long id;

	private long getNewID() {
		++newID;
		return newID;
	}

	public Vertex() {
		id = getNewID();
	}

	@Override
	public abstract String toString();

	@Override
	public int compareTo(Vertex n) {
		if (this.id < n.id)
			return -1;
		else if (this.id > n.id)
			return 1;
		else
			return 0;
	}
}
