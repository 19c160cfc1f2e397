/*
 * Assigns each expression of an ordered dependency result a role label for every index column
 * (pre, inner, post, initend, final, init, loopcond) and attaches the kept labels to the
 * equations. The constructor copies graphs, maps and the result order from the analysis object and
 * inverts indexhash. exec must run once before getorder, printlabelset or the getters return
 * filled data. exec labels each index column in turn, spreads init back along dependency paths to
 * initend expressions, and inserts each loop condition next to its final expression. It then cuts
 * each row down to the columns its index may show and hands the cut rows to the equations.
 */
package org.welrelix.cellMLonGPU.newgraph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.recML.SimpleRecMLEquationAndVariableContainer;

public class AddLabel<T extends Comparable<T>> {
	/**
	 * Expression number to the indexhash key of the index in which that expression is final;
	 * initends maps the same way for initend.
	 */
	private HashMap<Integer,Integer> finals;
	private HashMap<Integer,Integer> initends;
	/**
	 * Column position to index name; its keys are used directly as positions in the label lists,
	 * so they must run from 0 to size-1.
	 */
	private HashMap<Integer,String> indexhash;
	/**
	 * Condition expression number to the number of the final expression it belongs to.
	 */
	private HashMap<Integer,Integer> condrefs;

	private AdjacencyListGraph<T> depencygraph;
	private HashMap<String, AdjacencyListGraph<T>> graphmap;
	private ArrayList<T> result;

	/**
	 * Expression numbers in output order: result order, with each loop condition inserted just
	 * before its final expression.
	 */
	private ArrayList<Integer> resultexp;
	private String toplabel;
	private HashMap<Integer, HashMap<Integer, String>> labelcont;
	private ArrayList<MathExpression> me;
	private HashMap<String, HashSet<String>> typeLabelMap;
	private HashMap<String, HashSet<String>> nomalLabelMap;
	private HashMap<T, T> match;
	/**
	 * True for expressions labelled initend, final, init or loopcond in some column and absent for
	 * all others; the absence selects the nomalLabelMap cut in exec.
	 */
	private HashMap<Integer,Boolean> typeflag;
	private HashMap<String,Integer> revindexhash;
	/**
	 * Expression number to the index name whose label set decides which columns that expression
	 * keeps.
	 */
	private HashMap<Integer,String> indexmap;
	private HashMap<String, ArrayList<String>> imap;
	private HashMap<T, String> lmap;
	/**
	 * Full label rows with one string per column, starting as "null"; cutlabel holds the same rows
	 * with hidden columns set to "---".
	 */
	private HashMap<Integer, ArrayList<String>> label;
	private HashMap<Integer, ArrayList<String>> cutlabel;
	private SimpleRecMLEquationAndVariableContainer container;
	
	public AddLabel( TarjanbyindexAlgorithm<T> analyze,HashMap<Integer, Integer> finals,
			HashMap<Integer, Integer> initends,
			HashMap<Integer, String> indexhash, HashMap<Integer, Integer> condrefs,
			ArrayList<MathExpression> me) {
		super();
		this.finals = finals;
		this.initends = initends;
		this.indexhash = indexhash;
		this.condrefs = condrefs;
		this.me = me;
		this.depencygraph = analyze.getDepencygraph();
		this.graphmap = analyze.getGraphmap();
		this.result = analyze.getResult();
		this.typeLabelMap=analyze.getTypeLabelMap();
		this.nomalLabelMap=analyze.getNomalLabelMap();
		this.imap=analyze.getImap();
		this.lmap=analyze.getLmap();
		this.toplabel=analyze.gettoplabel();
		this.container=analyze.getrcontainer();
		this.match=analyze.getresultMatch();
		// With the default 0.75 load factor, a capacity of size*4/3 holds about result.size()
		// entries without rehashing.
		this.typeflag=new HashMap<Integer, Boolean>(result.size()*4/3);
		this.label=new HashMap<Integer, ArrayList<String>>(result.size()*4/3);
		this.labelcont=new	HashMap<Integer, HashMap<Integer, String>>(result.size()*4/3);
		this.setCutlabel(new	HashMap<Integer, ArrayList<String>>(result.size()*4/3));
		this.resultexp=new	ArrayList<Integer>(result.size()*4/3);
		this.setIndexmap(new	HashMap<Integer, String>(result.size()*4/3));
		this.setRevindexhash(new	HashMap<String,Integer>(result.size()*4/3));
		// revindexhash maps an index name back to its column; if two keys share a name, the last
		// key iterated wins.
		for(int i:this.indexhash.keySet()){
			this.revindexhash.put(this.indexhash.get(i), i);
		}
	}
	
	public void exec(){
		// Every result expression and every condition gets a row of "null" labels, so any column
		// can be set later; only result expressions enter resultexp here.
		for(T exp :result){
			this.resultexp.add((Integer) match.get(exp));
			ArrayList<String> buf = new ArrayList<String>(indexhash.keySet().size());
			this.label.put((Integer) match.get(exp), buf );
			for(int i = 0; i < indexhash.keySet().size();i++){
				buf.add("null");
			}
		}
		for(Integer exp:this.condrefs.keySet()){
			ArrayList<String> buf = new ArrayList<String>(indexhash.keySet().size());
			this.label.put(exp, buf );
			for(int i = 0; i < indexhash.keySet().size();i++){
				buf.add("null");
			}
		}
			
		boolean post = false;
		for(String index : graphmap.keySet()){
			// The index named "0" is skipped, so this pass leaves its column untouched.
			if (index == "0"){
				continue;
			}
			// post turns true at the first expression, in result order, that is inner to the index
			// but absent from that index's graph; later unmatched expressions in the column become
			// post instead of pre.
			post = false;
			for(T varnum : result){				
				int expint = (Integer) match.get(varnum);				
				int num = revindexhash.get(index);
				// initend is checked before final, so an expression that is both keeps initend; a
				// missing map entry yields null and falls through to the next case.
				if (indexhash.get(initends.get(expint)) != null && indexhash.get(initends.get(expint)).equals(index)) {					
					this.label.get(expint).set(num, "initend");					
					this.typeflag.put(expint, true);
					indexmap.put(expint, index);
					continue;
				} else if (indexhash.get(finals.get(expint)) != null && indexhash.get(finals.get(expint)).equals(index)) {
					this.label.get(expint).set(num, "final");		
					this.typeflag.put(expint, true);
					indexmap.put(expint, index);
					continue;
				} else if (imap.get(lmap.get(varnum)).contains(index)) {
					this.label.get(expint).set(num, "inner");
					if (indexmap.get(expint) == null) {
						if (!this.graphmap.get(index).contains(varnum)) {
							indexmap.put(expint, index);
							post = true;
						}						
					}
					continue;
				} else if (!post) {
					this.label.get(expint).set(num, "pre");
					continue;
				} else {
					this.label.get(expint).set(num, "post");
				}
				
			}
			// An expression that depends directly on an initend expression in this column becomes
			// init and takes that expression's index.
			HashMap<T, String> initlog = new HashMap<T, String>();
			for (T varnum : result) {
				for (T i : depencygraph.getAdjacencyList(varnum)) {
					if (label.get(match.get(i)).get(revindexhash.get(index)) == "initend") {
						label.get(match.get(varnum)).set(revindexhash.get(index), "init");	
						initlog.put(varnum, index);
						indexmap.put((Integer) match.get(varnum), indexmap.get(match.get(i)));
						typeflag.put((Integer) match.get(varnum), true);
					}

				}
			}
			// Every expression on a path from an init expression through pre or init expressions
			// to an initend one also becomes init. For example, with A→C→B, C pre and B initend,
			// the path [A,C] is returned and C turns init.
			for (T i : initlog.keySet()) {
				for (ArrayList<T> log : getinitroot(i, initlog.get(i))) {
					for (T t : log) {
						if (label.get(match.get(t)).get(revindexhash.get(initlog.get(i))) != null) {
							if (label.get(match.get(t)).get(revindexhash.get(initlog.get(i)))
									== "initend") {
								continue;
							}
						}
						label.get(match.get(t)).set(revindexhash.get(initlog.get(i)),
								"init");
					}
				}
			}
			
		}
		
		// Each condition copies its final expression's row, with final columns turned into
		// loopcond. The condition is placed just before that expression in resultexp, so it is
		// ordered ahead of it.
		for (int i : finals.keySet()) {
			for (int j : condrefs.keySet()) {
				if (condrefs.get(j) == i) {
					for(int k=0;k< label.get(i).size();k++){
						if(label.get(i).get(k)=="final"){
							label.get(j).set(k, "loopcond");
							resultexp.add(resultexp.indexOf(i), j);
							this.getIndexmap().put(j, this.getIndexmap().get(i));
							typeflag.put(j, true);
							
							
						}else{
							label.get(j).set(k, label.get(i).get(k));
						}

					}
				}
			}
		}
		
		// Cuts each row: typeflag expressions keep the typeLabelMap columns of their index plus
		// the toplabel column. Others keep the nomalLabelMap columns, or only toplabel when they
		// have no index. buf2 holds just the kept columns.
		for (int i : resultexp) {
			ArrayList<String> buf = new ArrayList<String>(indexhash.keySet().size());
			HashMap<Integer,String> buf2 = new HashMap<Integer,String>();
			for(int j = 0; j < indexhash.keySet().size();j++){
				buf.add("---");
			}		
			if (typeflag.get(i) == null) {
				for (int n : indexhash.keySet()) {
					if (this.getIndexmap().get(i) != null){
						if(this.nomalLabelMap.get(this.getIndexmap().get(i)).contains(indexhash.get(n))){
							buf.set(n, label.get(i).get(n));
							buf2.put(n, label.get(i).get(n));
						}
					}else{
						if(indexhash.get(n).equals(this.toplabel)){
							buf.set(n, label.get(i).get(n));
							buf2.put(n, label.get(i).get(n));
						}						
					}
												
				}				
			} else if (typeflag.get(i)==true) {
				for (int n : indexhash.keySet()) {
					if (this.typeLabelMap.get(this.getIndexmap().get(i)).contains(indexhash.get(n))) {
						buf.set(n, label.get(i).get(n));
						buf2.put(n, label.get(i).get(n));
					} else {
						if (indexhash.get(n).equals(this.toplabel)) {
							buf.set(n, label.get(i).get(n));
							buf2.put(n, label.get(i).get(n));
						}						
					}			
				}		
			}			
			labelcont.put(i, buf2);
			this.getCutlabel().put(i, buf);
		}
		// Rows with a container equation get their labels directly. Other rows are treated as
		// conditions and must match the next entry of me in labelcont's iteration order; otherwise
		// a message is printed and their labels are not assigned.
		int condnum = 0;
		for (int i : labelcont.keySet()) {
			if (container.getEquation(i) != null) {
				container.getEquation(i).assignStruAttrToApply(labelcont.get(i));
			} else {
				if (this.me.get(condnum).getExpressionNumfromApply() == i) {
					this.me.get(condnum).assignStruAttrToApply(labelcont.get(i));
					condnum++;
				} else {
					System.out.print("Error. Condition Equation "+" check");
				}
			}
		}
		
	}

	
	

	/**
	 * Walks depth-first from i over dependency edges, since push and poll both use the deque's
	 * head, passing only through pre and init expressions. Each path that reaches an initend
	 * expression is stored without that last expression; paths that reach any other label are
	 * dropped.
	 */
	private HashSet<ArrayList<T>> getinitroot(T i, String index) {
		ArrayDeque<ArrayList<T>> list = new ArrayDeque<ArrayList<T>>();
		ArrayList<T> buf = new ArrayList<T>();
		HashSet<ArrayList<T>> log = new HashSet<ArrayList<T>>();
		buf.add(i);
		list.push(buf);
		while (!list.isEmpty()) {
			ArrayList<T> root = list.poll();
			T t = root.get(root.size() - 1);
			if (label.get(match.get(t)).get(revindexhash.get(index)) == "initend") {			
				root.remove(t);
				log.add(root);
			} else if (label.get(match.get(t)).get(revindexhash.get(index)) == "pre") {
				
				for (T t2 : depencygraph.getAdjacencyList(t)) {
					ArrayList<T> buf2 = new ArrayList<T>(root);
					buf2.add(t2);
					list.push(buf2);
				}
			} else if (label.get(match.get(t)).get(revindexhash.get(index)) == "init") {
				for (T t2 : depencygraph.getAdjacencyList(t)) {
					ArrayList<T> buf2 = new ArrayList<T>(root);
					buf2.add(t2);
					list.push(buf2);
				}
			}
		}
		return log;
	}

	/**
	 * Returns the equations in resultexp order, skipping conditions; the result is empty until
	 * exec has run.
	 */
	public Vector<MathExpression> getorder(){
		Vector<MathExpression> vector=new Vector<MathExpression>();
		int i = 0;		
		for (int j = 0; j < resultexp.size(); j++) {
			i = resultexp.get(j);
			if (!condrefs.keySet().contains(i)) {			
				vector.add(container.getEquation(i));				
			}
		}
		return vector;
		
	}
	
	private String equ(int i) throws MathException{
		return this.container.getEquation(i).toLegalString();
	}
	/**
	 * Prints each row of set in resultexp order with its index name; equation rows show a
	 * two-digit number and the equation text, condition rows a fixed marker. If the equation text
	 * fails, the stack trace is printed instead of that row.
	 */
	public void printlabelset(HashMap<Integer, ArrayList<String>> set){
		System.out.println();
		int i = 0;
		for (int j = 0; j < resultexp.size(); j++) {
			i = resultexp.get(j);
			if (!condrefs.keySet().contains(i)) {
				try {
					System.out.println(String.format("%02d", i) + ":" + this.getIndexmap().get(i) + ":"
							+ set.get(i).toString() + "\t" + this.equ(i));
				} catch (MathException e) {					
					e.printStackTrace();
				}
			} else {
				System.out.println(i + ":" + this.getIndexmap().get(i) + ":" + set.get(i)
							+ "\t" + "condtion");
			}
		}

	}

	/**
	 * Returns the live label map itself, so changes by the caller affect this object.
	 */
	public HashMap<Integer, ArrayList<String>> getlabel() {
		return label;
	}

	public HashMap<Integer, ArrayList<String>> getCutlabel() {
		return cutlabel;
	}

	public void setCutlabel(HashMap<Integer, ArrayList<String>> cutlabel) {
		this.cutlabel = cutlabel;
	}

	public HashMap<Integer, String> getIndexmap() {
		return indexmap;
	}

	public void setIndexmap(HashMap<Integer, String> indexmap) {
		this.indexmap = indexmap;
	}

	public HashMap<String, Integer> getRevindexhash() {
		return revindexhash;
	}

	public void setRevindexhash(HashMap<String, Integer> revindexhash) {
		this.revindexhash = revindexhash;
	}

	public HashMap<Integer, String> getIndexhash() {
		return indexhash;
	}

	public void setIndexhash(HashMap<Integer, String> indexhash) {
		this.indexhash = indexhash;
	}
	
}
