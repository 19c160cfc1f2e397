package org.welrelix.cellMLonGPU.graph;

import java.util.ArrayList;
import java.util.HashMap;

import org.welrelix.cellMLonGPU.graph.exception.GraphException;

/**
 * x,y matrix for variables and expressions
 */
public class MatrixGraph {

	// graph Size
	private int Vsize;

	// max mengengerüste
	private final int EMmax = 1;

	// expression matrix
	private int[][] Ematrix;

	private int[] revEdgehash;

	// IDs der Variablen und Expressions
	private ArrayList<Integer> Vvar = new ArrayList<Integer>();

	private ArrayList<Integer> Eexp = new ArrayList<Integer>();

	// Hash-Maps des Graphen
	private HashMap<Integer, Integer> Vhash = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> Ehash = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> revVhash = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> revEhash = new HashMap<Integer, Integer>();

	private ArrayList<int[]> newMatrix = new ArrayList<int[]>();

	public static void main(String[] args) throws Exception {
	}

	public MatrixGraph() {
	}

	public int getGraphsize() {
		return Vsize;
	}

	public ArrayList<int[]> getVmatrix() {
		return newMatrix;
	}

	public int[][] getEmatrix() {
		return Ematrix;
	}

	public int[] getrevEdgehash() {
		return revEdgehash;
	}

	public HashMap<Integer, Integer> getVhash() {
		return Vhash;
	}

	public HashMap<Integer, Integer> getEhash() {
		return Ehash;
	}

	public HashMap<Integer, Integer> getRevVhash() {
		return revVhash;
	}

	public HashMap<Integer, Integer> getRevEhash() {
		return revEhash;
	}

	public void CreateMatrix(int maxvar) {

		Vsize = maxvar;
		Ematrix = new int[Vsize][2];
		revEdgehash = new int[Vsize];

		for (int i = 0; i < Vsize; i++) {
			Vhash.put(Vvar.get(i), i);
			Ehash.put(Eexp.get(i), i);

			revVhash.put(i, Vvar.get(i));
			revEhash.put(i, Eexp.get(i));

		}

		Vvar = null;
		Eexp = null;
		System.gc();
	}

	/**
	 * Eingehende ID wird gepeichert
	 * 
	 * @param ID
	 *            Einzahl
	 */
	public void setvarIDs(Integer ID) throws GraphException {
		if (ID < 0) {
			throw new GraphException("Variable ID Error");
		}
		Vvar.add(ID);
	}

	/**
	 * 
	 * @param ID
	 * @throws GraphException
	 */
	public void setexpIDs(Integer ID) throws GraphException {
		if (ID < 0) {
			throw new GraphException("Expression ID Error");
		}
		Eexp.add(ID);
	}

	/**
	 * Compute new Row with all in- or outgoing edge IDs
	 * 
	 * @param sourceID
	 *            source ID
	 * @param edges
	 *            ID array
	 */
	public void setEdges(Integer sourceID, ArrayList<Integer> edges) {
		// new variable ID
		int i = Vhash.get(sourceID);
		// number of connections
		int num = 0;
		// size of the row for current variable, last slot stays 0
		int[] row = new int[edges.size() + 1];

		for (Integer ID : edges) {
			// new expression ID
			int j = Ehash.get(ID);
			// offset by one so that 0 never is a valid entry
			row[num] = j + 1;

			num++;
		}
		newMatrix.add(i, row);
	}

	/**
	 * Gibt die Referenz auf die Variablen-Hash-Map frei.
	 */
	public void clearVhash() {
		Vhash = null;
	}

	public void clearEhash() {
		Ehash = null;
	}

}
