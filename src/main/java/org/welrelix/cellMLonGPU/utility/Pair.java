/*
 * Holds two values of any types, set only by the constructor. toString prints them as
 * (first,second) using each value's own toString, so a null prints as null.
 */
package org.welrelix.cellMLonGPU.utility;

/**
 * Ein Paar aus zwei Werten.
 */
public class Pair<A, B> {

	private A first;

	private B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	@Override
	public String toString() {
		return "(" + first + "," + second + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
