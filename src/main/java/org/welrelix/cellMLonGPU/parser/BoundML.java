/*
 * Holds the parsed content of a BoundML document. It keeps the CellML input files as
 * file_name/file_pass pairs, a table from var_ref to a CellML variable, tables of initial and
 * terminal bound variables keyed by var_ref, connection entries and math expressions.
 * BoundMLAnalyzer fills it through the add and put methods as tags arrive, and callers read it
 * back through the getters. The getters return the live collections rather than copies.
 * printContents writes every collection to standard output.
 */
package org.welrelix.cellMLonGPU.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.welrelix.cellMLonGPU.boundML.BoundVariableInformation;
import org.welrelix.cellMLonGPU.cellML.CellMLVariableInformation;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;

public class BoundML {
	/**
	 * Each entry is a two-element array, with index 0 holding the file_name attribute and index 1
	 * file_pass, as built by BoundMLAnalyzer for a cellml tag.
	 */
	public ArrayList<String[]> arrayInputCellML=new ArrayList<String[]>();
	public ArrayList<String[]> get_arrayInputCellML() {
		return arrayInputCellML;
	}

	public HashMap<String, CellMLVariableInformation>  get_hashmapCellMLVar (){
		return hashmapCellMLVar;
	}
	public HashMap<String, BoundVariableInformation> get_hashmapInitVar (){
		return hashmapInitVar;
	}
	public HashMap<String, BoundVariableInformation> get_hashmapTermVar(){
		return hashmapTermVar;
	}
	public ArrayList<String[][]> get_aaryConnectionInfo(){
		return arryConnectionInfo;
	}

	/**
	 * Keyed by var_ref. BoundMLAnalyzer throws on a repeated var_ref before calling put, so
	 * entries arriving from that path are never overwritten.
	 */
	public HashMap<String, CellMLVariableInformation> hashmapCellMLVar=new HashMap<String,CellMLVariableInformation>();
	/**
	 * HashMap.put replaces any existing entry, so a second bound variable with the same var_ref
	 * keeps only the later one.
	 */
	public HashMap<String, BoundVariableInformation> hashmapInitVar=new HashMap<String,BoundVariableInformation>();
	public HashMap<String, BoundVariableInformation> hashmapTermVar=new HashMap<String,BoundVariableInformation>();
	/**
	 * Each element is a String[2][2]. Row 0 holds up to two variable names read under node_1 and
	 * row 1 up to two under node_2. Slots with no name stay "".
	 */
	public ArrayList<String[][]> arryConnectionInfo=new ArrayList<String[][]>();// First 0:node_1, 1:node_2

	public Vector<MathExpression> m_pVecExpression = new Vector<MathExpression>();

	public void  addArrayInputCellML(String[] str){
		this.arrayInputCellML.add(str);
	}
	public void putHashMapCellMLVar(String key, CellMLVariableInformation info){
		this.hashmapCellMLVar.put(key, info);
	}
	public void putHashMapInitVar(String key,BoundVariableInformation info){
		this.hashmapInitVar.put(key, info);
	}
	public void putHashMapTermVar(String key, BoundVariableInformation info){
		this.hashmapTermVar.put(key, info);
	}
	public void addArrayConnectionInfo(String[][]str){
		this.arryConnectionInfo.add(str);
	}
	/**
	 * Appends instead of replacing, so two calls keep both batches in call order.
	 */
	public void setAllExpressions( Vector< MathExpression > exps )
	{
		for( MathExpression ex : exps )
			m_pVecExpression.add( ex );
	}

	public Vector<MathExpression> getAllExpressions(){
		return m_pVecExpression;
	}
	/**
	 * The three maps are walked in HashMap order, which is unspecified, so output order can differ
	 * from the order in the document.
	 */
	public void printContents() throws MathException{
		String crlf = System.getProperty( "line.separator" );
		System.out.println( "[BoundML]------------------------------------" );



		System.out.println("---------------------arrayInputCellML------------------------");
		String str[];
		// The iterator is raw, so each element must be cast back to String[].
		for(Iterator itr = arrayInputCellML.iterator(); itr.hasNext();){
			str = (String[])itr.next();
			System.out.println("cellml file name : " + str[0]);
			System.out.println("cellml file pass : " + str[1]);
		}
		System.out.println("---------------------------------------------"+crlf);

		System.out.println("---------------------hashmapCellMLVar------------------------");
		for(Iterator<String> itr = hashmapCellMLVar.keySet().iterator(); itr.hasNext();){
			String var=itr.next();
			System.out.println("var_ref : " + var);
			System.out.print("var_ref : ");
			hashmapCellMLVar.get(var).printContents();
		}
		System.out.println("---------------------------------------------");

		System.out.println("---------------------hashmapInitVar------------------------");
		for(Iterator<String> itr = hashmapInitVar.keySet().iterator(); itr.hasNext();){
			String var=itr.next();
			System.out.println("var_ref : " + var);
			System.out.print("var_ref : ");
			hashmapInitVar.get(var).printContents();
		}
		System.out.println("---------------------------------------------");

		System.out.println("---------------------hashmapTermVar------------------------");
		for(Iterator<String> itr = hashmapTermVar.keySet().iterator(); itr.hasNext();){
			String var=itr.next();
			System.out.println("var_ref : " + var);
			System.out.print("var_ref : ");
			hashmapTermVar.get(var).printContents();
		}
		System.out.println("---------------------------------------------");

		System.out.println("---------------------aaryConnectionInfo------------------------");
		String[][] strlist;
		for(Iterator<String[][]> itr = arryConnectionInfo.iterator(); itr.hasNext();){
			strlist=itr.next();
			// Assumes the 2x2 shape built by BoundMLAnalyzer. A node that had only one reference
			// prints "" in its second slot.
			System.out.println("Node1 : " + strlist[0][0] +", " + strlist[0][1]);
			System.out.println("Node2 : " + strlist[1][0] +", " + strlist[1][1]);
		}
		System.out.println("---------------------------------------------");

		System.out.println("---------------------aaryConnectionInfo------------------------");
		// With no expressions stored, only the two separator lines are printed for this section.
		if( m_pVecExpression.size() > 0 )
		{
			for( MathExpression exp : m_pVecExpression )
				System.out.println( exp.toLegalString() );
		}
		System.out.println("---------------------------------------------");

	}

}
