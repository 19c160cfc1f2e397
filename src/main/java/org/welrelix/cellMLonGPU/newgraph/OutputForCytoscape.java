/*
 * Writes plain text files for Cytoscape in the working directory under fixed names, replacing any
 * earlier files. One output method turns a HopcroftAlgorithm matching into a .sif of
 * equation–variable links labelled match or unmatch, plus a .tsv giving each node's type and a
 * vertical position. The other turns a Tarjan result into a node table of indices and labels plus
 * a .sif of dependency edges.
 */
package org.welrelix.cellMLonGPU.newgraph;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.recML.SimpleRecMLEquationAndVariableContainer;

public class OutputForCytoscape<T extends Comparable<T>> {
	private SimpleRecMLEquationAndVariableContainer container;

	public OutputForCytoscape(SimpleRecMLEquationAndVariableContainer container) {
		this.container= container;
	}

	/**
	 * Reads bitgraph and resultMatch directly, so analyze.exec must have run, and every variable
	 * vertex is expected to have a match.
	 */
	public void output (HopcroftAlgorithm<T> analyze) throws MathException {
		String basename = "BitGraph";
		File sifFile = new File("./"+basename+".sif");
		File tsvFile = new File("./"+basename+".tsv");
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		int hight = 0;

		for(T t : analyze.bitgraph.getEntryVertexs("Variable")) {
			// Spaces are removed so each name stays one token on a space-separated line.
			sb.append(container.getEquation((Integer) analyze.resultMatch.get(t)).toLegalString().replaceAll(" ", "") + " match " +container.getVarRefList().get(-1*((Integer)t+1)).getstrVariableName().replaceAll(" ", "") + "\n");
			// After matching, the matched edge has been reversed, so a variable's remaining
			// outgoing edges lead only to equations it is not matched to.
			for(T t2 : analyze.bitgraph.getAdjacencyList(t)) {
				sb.append(container.getEquation((Integer) t2).toLegalString().replaceAll(" ", "") + " unmatch "+container.getVarRefList().get(-1*((Integer)t+1)).getstrVariableName().replaceAll(" ", "") + "\n");
			}
		}
		sb2.append("Node\tType\tHight\n");
		// Variables get positions 0, 60, 120 and so on, and equations restart at 0, which lays the
		// two sides out as parallel columns.
		for(int var : container.getVariableIDs()) {
			sb2.append(container.getVarRefList().get(var).getstrVariableName().replaceAll(" ", "")+"\t"+"Variable"+"\t"+hight+"\n");
			hight += 60;
		}
		hight = 0;
		for(int Equation : container.getEquationIDs()) {
			sb2.append(container.getEquation(Equation).toLegalString().replaceAll(" ", "")+"\t"+"Equation"+"\t"+hight+"\n");
			hight += 60;
		}






		try {
			// An IOException is only printed, so a write failure leaves the files missing or
			// incomplete without telling the caller.
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(sifFile)));
			PrintWriter pwTsv = new PrintWriter(new BufferedWriter(new FileWriter(tsvFile)));
			pw.println(sb);
			pw.close();
			pwTsv.println(sb2);
			pwTsv.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a header of "Node", "Index" and one label column per label index, then one row per
	 * dependency-graph vertex with its label values. Each edge becomes an "a to b" line.
	 */
	public void output (TarjanbyindexAlgorithm<T>  analyze, AddLabel<T> label) {
		String basename = "DepGraph";
		File NodeTypeFile= new File("./"+basename+"_NodeType.tsv");
		File sifFile = new File("./"+basename+".sif");
		StringBuilder labelmap = new StringBuilder();
		StringBuilder Edgemap = new StringBuilder();
		labelmap.append("Node\tIndex");
		// The loop runs while n+1 is below the size of getGmap, giving one column fewer than its
		// key count; for example, 4 keys give columns for n = 0, 1 and 2.
		for(int n = 0;analyze.getGmap().keySet().size() >n+1;n++) {
			labelmap.append("\t"+label.getIndexhash().get(n));
		}
		labelmap.append("\n");
		for(T j : analyze.getDepencygraph().getEntryVertexs()) {
			labelmap.append(analyze.print(j)+"\t"+analyze.getLmap().get(j));
			for(int n = 0;analyze.getGmap().keySet().size() >n+1;n++) {
				// Label values are looked up by the equation ID that getresultMatch gives for the
				// vertex.
				labelmap.append("\t"+label.getlabel().get((Integer) analyze.getresultMatch().get(j)).get(n));
			}
			labelmap.append("\n");
			for(T i : analyze.getDepencygraph().getAdjacencyList(j)){
				Edgemap.append(analyze.print(j)+" to "+analyze.print(i)+"\n");
			}
		}




		try {
			PrintWriter pw2 = new PrintWriter(new BufferedWriter(new FileWriter(NodeTypeFile)));
			PrintWriter pwEdge = new PrintWriter(new BufferedWriter(new FileWriter(sifFile)));
			pw2.println(labelmap);
			pw2.close();
			pwEdge.println(Edgemap);
			pwEdge.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
