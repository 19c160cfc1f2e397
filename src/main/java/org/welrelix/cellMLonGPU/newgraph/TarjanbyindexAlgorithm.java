/*
 * Orders matched equations for evaluation by splitting a variable dependency graph into nested
 * label subgraphs and running Tarjan's strongly connected component search on each one.
 * createGraph derives variable-to-variable edges from the Hopcroft bipartite graph. exec labels
 * each variable from the bracketed parts of its name and builds one subgraph per label, with child
 * labels standing in as vertices. It then orders the subgraphs recursively from label "0" and
 * builds a label tree with per-label ancestor sets. execcell instead runs one Tarjan pass over the
 * whole dependency graph. getorder, getpair and getResultcell map the resulting variable order to
 * equations through resultMatch, so exec or execcell must run first.
 */
package org.welrelix.cellMLonGPU.newgraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.MathFactory;
import org.welrelix.cellMLonGPU.mathML.MathMLDefinition;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.recML.SimpleRecMLEquationAndVariableContainer;

/**
 * Variable vertices are Integers whose entry in the container's variable list sits at index
 * -(t+1); for example, vertex -1 is entry 0 and vertex -3 is entry 2. Label vertices added to
 * subgraphs are Strings cast to T.
 */
public class TarjanbyindexAlgorithm<T extends Comparable<T>> extends GraphAlgorithm{
	private AdjacencyListGraph<T> depencygraph;//依存グラフ，割り当て後の変数グラフ
    private AdjacencyListGraph<String> labeltree;//変数の接続関係を示す木グラフ
    private AdjacencyListGraph<String> reversetree;//labeltreeをひっくり返したグラフ
    private HashMap<String,ArrayList<String>> innermap;//あるインデックスの下位の同サイクルのものをリスト化したもの
    private HashMap<String,String> innerEdgemap;//あるインデックスの下位のインデックスを示すもの
    private HashMap<String,ArrayList<String>> premap;//elseで距離が1を超えるときにあいだのインデックスを付け足したものをいれるもの
    private ArrayList<String> resultindex;//tarjanアルゴリズムを集中させるinnermapの鍵
    private ArrayList<T> result;//トポロジカル順に並べ直した結果リスト
    private HashMap<ArrayList<String>,AdjacencyListGraph<T>> graphmap;//インデックスを鍵として分解されたサブグラフをいれるもの
    private SimpleRecMLEquationAndVariableContainer container;//変数等を仕舞っておくアイテム
    private ArrayList<List<T>> simlog;//同サイクルの変数一まとめのログを保存しておくもの(同サイクルの変数であることを確認したわけではない)
    private String toplabel;//labeltreeのトップを示すラベル
    private HashMap<T,String> lmap;//それぞれの変数がついているラベルを示す
    private HashMap<String,Integer> dmap;//ラベルの深さを示すもの
    private HashMap<String,ArrayList<String>> imap;//ラベルのついた変数番号に対応するラベルを鍵にしたもの
    private HashMap<String,AdjacencyListGraph<T>> gmap;//ラベルを鍵として分解されたサブグラフをレイヤー構造で表す。
    private HashMap<String,HashSet<String>> typeLabelMap;//1つのラベルについて1つの純粋なラベルでつながれるラベルを集合をして表す
    private HashMap<String,HashSet<String>> nomalLabelMap;//1つのラベルについて1つの直属なラベルでつながれるラベルを集合をして表す
    /**
     * Keys are equation ids; calltarjan places variables matched to these equations after the
     * other members of their level.
     */
    private HashMap<Integer,Integer> initends;

    /**
     * Maps each variable vertex to its matched equation id; it is copied from the Hopcroft input
     * in createGraph.
     */
    protected HashMap<T, T> resultMatch;
	
    
    //コンストラクタ
    public TarjanbyindexAlgorithm(HopcroftAlgorithm<T> al) {
        super(al);
    }

	@SuppressWarnings("unchecked")
	@Override
	protected GraphTemplate<T> createGraph() {
		HopcroftAlgorithm<T> HC=(HopcroftAlgorithm<T>)inputData;
		resultMatch=HC.resultMatch;
		depencygraph=new AdjacencyListGraph<T>(HC.bitgraph.getEntryEdges().size()*4/3);
		depencygraph.addVertexs(HC.bitgraph.getEntryVertexs("Variable"));
		// Two hops through the bipartite graph: for each variable t, each adjacent vertex t2, then
		// each vertex t3 adjacent to t2, giving the edge t→t3.
		for(T t:HC.bitgraph.getEntryVertexs("Variable"))
			for(T t2:HC.bitgraph.getAdjacencyList(t))
				for(T t3:HC.bitgraph.getAdjacencyList(t2))
					depencygraph.addEdge(t,t3);
		
		return depencygraph;
	}
   
    @Override
    public void exec(){
    	labeltree=new AdjacencyListGraph<String>();
    	reversetree=new AdjacencyListGraph<String>();
    	this.setResultindex(new ArrayList<String>());
    	premap=new HashMap<String,ArrayList<String>>();
    	innermap=new HashMap<String,ArrayList<String>>();
    	this.setInnerEdgemap(new HashMap<String,String>());
    	// The order matters: exectarjan fills resultindex, innermap and premap, createtree turns
    	// these into labeltree and reversetree, and labelset reads both trees. setInitends must be
    	// called beforehand, because calltarjan reads initends.
    	creatIndexGraph2();
    	exectarjan();
    	createtree();
    	labelset();
    }
    
    public void execcell(){
    	// Leaves the label trees and label maps untouched and only replaces result and simlog.
    	exectarjancell();
    }
	
    
    //ラベルのtree接続抽出
    private void createtree(){
    	for(String index:getResultindex()){
    		if(innermap.get(index).size()>1){
				String parent=innermap.get(index).get(0);
				int i=1;
				// i stays 1, so element 1 is removed each round until only the first child
				// remains; the rest move to the first child's premap. Example:
				// innermap["0"]=[a,b,c] becomes [a] with premap[a]=[b,c]. When a's turn comes
				// later in the pre-order resultindex, premap[a] folds to [b] with premap[b]=[c],
				// giving the chain 0→a→b→c.
				while(innermap.get(index).size()!=1){
					premap.get(parent).add(innermap.get(index).get(i));
					innermap.get(index).remove(1);
				}
			}
    		if(premap.get(index).size()>1){
				String parent=premap.get(index).get(0);
				int i=1;
				while(premap.get(index).size()!=1){
					premap.get(parent).add(premap.get(index).get(i));
					premap.get(index).remove(1);
				}
			}
    	}
    	
    	// Casts to T only satisfy the generic signature of addEdge; through erasure the String
    	// graphs pass through unchanged.
    	for(String index:getResultindex()){
    		for(String target:innermap.get(index)){
    			getInnerEdgemap().put(index, target);
    			addEdge((AdjacencyListGraph<T>) labeltree,(T)index,(T)target);
    			addEdge((AdjacencyListGraph<T>) reversetree,(T)target,(T)index);
    		}
    		for(String target:premap.get(index)){
    			addEdge((AdjacencyListGraph<T>) labeltree,(T)index,(T)target);
    			addEdge((AdjacencyListGraph<T>) reversetree,(T)target,(T)index);
    		}
    	}
    	// Dropping the root label "0" removes its edges, so the labels directly below it become
    	// roots.
    	labeltree.removeVertex("0");
        reversetree.removeVertex("0");
    	// If several vertices have no parent, the last one iterated wins.
    	for(String i:reversetree.getEntryVertexs()){
    		if(reversetree.getAdjacencyList(i).isEmpty())
    			toplabel=i;
    	}	
    }
    
    //ラベルの同値抽出
    private void labelset(){
    	typeLabelMap=new HashMap<String,HashSet<String>>();
    	nomalLabelMap=new HashMap<String,HashSet<String>>();
        // type collects the chain from the label up to the top of reversetree, and normal adds the
        // label's direct children to that chain.
        for(String index:labeltree.getEntryVertexs()){
        	HashSet<String> type=new HashSet<String>();
        	HashSet<String> normal=new HashSet<String>();
        	String i=index;
        	type.add(index);
        	normal.add(index);
        	for(String j:labeltree.getAdjacencyList(index))
        		normal.add(j);
        	boolean reachedTop=false;
        	while(reachedTop!=true){
        		type.add(i);
        		normal.add(i);
        		if(reversetree.getAdjacencyList(i).size()==0)
        			reachedTop=true;
        		// When a label has several parents, only the last one listed is followed upward.
        		for(String j:reversetree.getAdjacencyList(i))
        			i=j;
        	}
        typeLabelMap.put(index, type);
        nomalLabelMap.put(index, normal);
        }
	}
    
    //ラベルの取得
    private  void creatIndexGraph2(){
		  // The container is the input of the Hopcroft algorithm that this algorithm wraps.
		  container=(SimpleRecMLEquationAndVariableContainer) ((HopcroftAlgorithm<?>)inputData).inputData;
    	  setLmap(new HashMap<T,String>(getDepencygraph().getGraphSize()*4/3));
    	  dmap=new HashMap<String,Integer>();
    	  setImap(new HashMap<String,ArrayList<String>>());
    	  setGmap(new HashMap<String,AdjacencyListGraph<T>>());
    	  // bracketPattern lazily captures the text inside each [...], and labelPattern takes the
    	  // first run without spaces or brackets that contains a letter. Example: "v[i][k+1]"
    	  // yields path ["0","i","k+1"], label "k+1" and depth 2. A name without brackets gets
    	  // label "0" at depth 0, and a group such as "[2]" adds nothing.
    	  Pattern bracketPattern = Pattern.compile("\\[(.+?)\\]");
    	  Pattern labelPattern = Pattern.compile("( )?[^ \\[\\]]*[a-zA-Z][^ \\[\\]]*( )?");
    	  for(T t:getDepencygraph().getEntryVertexs()){
    		  ArrayList<String> index=new ArrayList<String>();
    		  index.add("0");
    		  Matcher bracket = bracketPattern.matcher(container.getVarRefList().get(-1*((Integer)t+1)).getstrVariableName());
    		  while(bracket.find()){
    			  Matcher label = labelPattern.matcher(bracket.group(1));
    			  if(label.find())
    				  index.add(label.group().replace(" ",""));
    		  }
    		  lmap.put(t, index.get(index.size()-1));
    		  // The first variable seen with a label fixes that label's depth and path; later
    		  // variables with the same label reuse them.
    		  if(dmap.containsKey(index.get(index.size()-1))==false){
    			  dmap.put(index.get(index.size()-1), index.size()-1);
    			  getImap().put(index.get(index.size()-1), index);
    			  AdjacencyListGraph<T> buf=new AdjacencyListGraph<T>(getDepencygraph().getGraphSize());
    			  gmap.put(index.get(index.size()-1), buf);
    		  }
    		  gmap.get(index.get(index.size()-1)).addVertex(t);
    	  }
    	 
    	  // Edges inside one label stay in that label's subgraph; otherwise one endpoint is
    	  // replaced by a label vertex so the edge lives in a single subgraph.
    	  for(T souce:getDepencygraph().getEntryVertexs())
    		  for(T target:depencygraph.getAdjacencyList(souce)){
    			  if(lmap.get(souce).equals(lmap.get(target)))
    				  addEdge(gmap.get(lmap.get(souce)),souce,target);
    			  else if(Math.abs(dmap.get(lmap.get(souce))-dmap.get(lmap.get(target)))==1){
    				  if(dmap.get(lmap.get(souce))>dmap.get(lmap.get(target)))
    					  addEdge(gmap.get(lmap.get(target)), (T)lmap.get(souce), target);
    				  else
    					  addEdge(gmap.get(lmap.get(souce)), souce, (T)lmap.get(target));
    			  }
    			  else{
    				  // The source is shallower by more than one. The imap path of the source has
    				  // depth+1 entries, so indexing the target path with that size picks the
    				  // label one level below the source. Example: source path ["0","i"] and
    				  // target path ["0","i","k","m"] give source→"k" in gmap["i"].
    				  if(dmap.get(lmap.get(souce))<dmap.get(lmap.get(target))){
    					  T x=(T) getImap().get(lmap.get(target)).get(getImap().get(lmap.get(souce)).size());
    					  addEdge(gmap.get(lmap.get(souce)), souce, x);
    				  }
    				  else{
    					  // The source is deeper, or at equal depth with a different label: the
    					  // label right after the target's label in the source path becomes the
    					  // edge's start, in the target's graph.
    					  T x=(T) getImap().get(lmap.get(souce)).get(getImap().get(lmap.get(souce)).indexOf(lmap.get(target))+1);
    					  addEdge(gmap.get(lmap.get(target)), x, target);
    				  }
    			  }
    		  }
    	  
      }
    
    //変数名の表示
    public StringBuilder print(T i){
		StringBuilder sb=new StringBuilder();
		// A matched variable prints as its equation with spaces stripped; an unmatched one prints
		// as the vertex itself. If the equation throws, the trace is printed and the builder stays
		// empty.
		if(((HopcroftAlgorithm<?>)inputData).resultMatch.get(i)!=null)
			try{
				sb.append(container.getEquation((Integer)((HopcroftAlgorithm<?>)inputData).resultMatch.get(i)).toLegalString().replaceAll(" ",""));
			}
			catch (MathException e) {
				e.printStackTrace();
			}
		else
			sb.append(i);
		return sb;
	}
  
    
    //式と変数のマッチングペア取得
    public HashMap<MathExpression,Math_ci> getpair() throws MathException{
		// Keys are equations, so two variables matched to the same equation keep only the later
		// one.
		HashMap<MathExpression,Math_ci> match=new HashMap<MathExpression,Math_ci>(result.size()*4/3+1);
		for(T a:result){
			String var=container.getVarRefList().get(-1*((Integer)a+1)).getstrVariableName();
			Math_ci derivedVar=(Math_ci) MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI, var);
			MathExpression exp = container.getEquation((Integer) ((HopcroftAlgorithm<?>)inputData).resultMatch.get(a));
			match.put(exp,derivedVar);
		}
		return match;
	}
    
    //トポロジカル順に並べた数式を取得
    public ArrayList<MathExpression> getorder(){
    	ArrayList<MathExpression> list=new ArrayList<MathExpression>();
    	for(T k:result)
    		list.add(container.getEquation((Integer) ((HopcroftAlgorithm<?>)inputData).resultMatch.get(k)));
    	
    	return list;
    }
    
    
  //エッジの追加(存在しない点を自動的に追加する)
  private void addEdge(AdjacencyListGraph<T> graph, T node1 , T node2){

      if(graph.contains(node1) == false)
          graph.addVertex(node1);
      if(graph.contains(node2) == false)
          graph.addVertex(node2);
      graph.addEdge(node1, node2);
  }

  
    //tarjanアルゴリズムによるグラフ分解
    private void exectarjan(){
    	ArrayList<T> result=new ArrayList<T>(getDepencygraph().getGraphSize()*4/3);
    	simlog=new ArrayList<List<T>>();
    	result.addAll(calltarjan("0"));
    	// calltarjan's concatenated output is reversed, so the top level's init/end entries come
    	// first.
    	Collections.reverse(result);
    	this.result=result;
    }
    
    private void exectarjancell(){
    	ArrayList<T> result=new ArrayList<T>(getDepencygraph().getGraphSize()*4/3);
    	simlog=new ArrayList<List<T>>();
    	TarjanAlgorithm<T> tarjan=new TarjanAlgorithm<T>(depencygraph);
    	tarjan.exec();
    	for(List<T> t:tarjan.getresult()){
    		// A multi-member component is emitted only the first time an equal list is seen in
    		// simlog; later repeats are skipped. Single-member components are always emitted.
    		boolean sim=false;
    		if(t.size()>1){
    			sim=true;
    			if(!simlog.contains(t)){
    			simlog.add(t);
    			sim=false;
    			}
    		}
    		for(T t2:t){
    			if(!sim)
    				result.add(t2);
    		}
    	}
    	Collections.reverse(result);
    	this.result=result;
    }
    
    //subgraphを中身を展開して1つの配列にまとめるもの(疎結合分解したもので計算)
    private ArrayList<T> calltarjan(String index){
    	TarjanAlgorithm<T> tarjan=new TarjanAlgorithm<T>(getGmap().get(index));
    	// Records the label before recursing, so resultindex lists labels in pre-order, which
    	// createtree relies on.
    	getResultindex().add(index);
    	tarjan.exec();
    	ArrayList<T> resultpart=new ArrayList<T>(getGmap().get(index).getGraphSize()*4/3);
    	ArrayList<T> innerpart=new ArrayList<T>(getGmap().get(index).getGraphSize()*4/3);
    	ArrayList<T> initendpart=new ArrayList<T>();//初期値と最終値
    	ArrayList<String> buf=new ArrayList<String>();
    	ArrayList<String> buf2=new ArrayList<String>();
    	for(List<T> t:tarjan.getresult()){
    		boolean sim=false;
    		if(t.size()>1){
    			sim=true;
    			if(!simlog.contains(t)){
    				simlog.add(t);
    				sim=false;
    			}
    		}
    		for(T t2:t){
    			// Anything not in the dependency graph is a label vertex. Its subgraph is ordered
    			// recursively, even inside a skipped repeated component, and the label is recorded
    			// as a child in buf.
    			if(!getDepencygraph().contains(t2)){
    				buf.add((String) t2);
    				innerpart.addAll(calltarjan((String) t2));
    			}
    			else{
    				if(sim==false){
    					// The test uses the matched equation id of t2, not the variable itself.
    					if(initends.keySet().contains(((HopcroftAlgorithm<?>)inputData).resultMatch.get(t2)))
    						initendpart.add(t2);
    					else
    						innerpart.add(t2);
    				}
    			}
    				
    		}
    	}
    	innermap.put(index, buf);
    	// buf2 is always empty at this point; createtree fills premap with siblings moved from
    	// innermap.
    	premap.put(index, buf2);
    	// Within one level, ordinary members and child-label results come before the init/end
    	// members.
    	resultpart.addAll(innerpart);
    	resultpart.addAll(initendpart);
    	return resultpart;
    }
    
    //ゲッターセッター
    
    public ArrayList<Integer> getResultcell(){
    	// Returns the matched equation id for each variable in result order.
    	ArrayList<Integer> res=new ArrayList<Integer>(result.size());
    	for(T t:result)
    		res.add((Integer)resultMatch.get(t));
    	return res;
    }
	
    public AdjacencyListGraph<String> getReversetree() {
        return reversetree;
    }

    public void setReversetree(AdjacencyListGraph<String> reversetree) {
        this.reversetree = reversetree;
    }

	public AdjacencyListGraph<String> getLabeltree() {
		return labeltree;
	}

	public void setLabeltree(AdjacencyListGraph<String> labeltree) {
		this.labeltree = labeltree;
	}

	public AdjacencyListGraph<T> getDepencygraph() {
		return depencygraph;
	}

	public void setDepencygraph(AdjacencyListGraph<T> depencygraph) {
		this.depencygraph = depencygraph;
	}

	public HashMap<String,AdjacencyListGraph<T>> getGraphmap() {
		// Returns the per-label subgraph map filled by creatIndexGraph2.
		return getGmap();
	}

	public ArrayList<T> getResult() {
		return result;
	}

	public void setResult(ArrayList<T> result) {
		this.result = result;
	}

	public HashMap<String,HashSet<String>> getTypeLabelMap() {
		return typeLabelMap;
	}

	public void setTypeLabelMap(HashMap<String,HashSet<String>> typeLabelMap) {
		this.typeLabelMap = typeLabelMap;
	}

	public HashMap<String,HashSet<String>> getNomalLabelMap() {
		return nomalLabelMap;
	}

	public void setNomalLabelMap(HashMap<String,HashSet<String>> nomalLabelMap) {
		this.nomalLabelMap = nomalLabelMap;
	}

	public HashMap<T, T> getresultMatch() {
		// Reads the matching straight from the Hopcroft input rather than from the resultMatch
		// field.
		HopcroftAlgorithm<T> HC=(HopcroftAlgorithm<T>)inputData;
		return HC.resultMatch;
	}

	public SimpleRecMLEquationAndVariableContainer getrcontainer() {
		return container;
	}

	public HashMap<String,ArrayList<String>> getImap() {
		return imap;
	}

	public void setImap(HashMap<String,ArrayList<String>> imap) {
		this.imap = imap;
	}

	public HashMap<T,String> getLmap() {
		return lmap;
	}

	public void setLmap(HashMap<T,String> lmap) {
		this.lmap = lmap;
	}
	public void setInitends(HashMap<Integer,Integer> initends) {
		this.initends=initends;
	}
	public ArrayList<List<T>> getSimlog() {
		return simlog;
	}

	public ArrayList<String> getResultindex() {
		return resultindex;
	}

	public void setResultindex(ArrayList<String> resultindex) {
		this.resultindex = resultindex;
	}

	public HashMap<String,String> getInnerEdgemap() {
		return innerEdgemap;
	}

	public void setInnerEdgemap(HashMap<String,String> innerEdgemap) {
		this.innerEdgemap = innerEdgemap;
	}

	public HashMap<String,AdjacencyListGraph<T>> getGmap() {
		return gmap;
	}

	public void setGmap(HashMap<String,AdjacencyListGraph<T>> gmap) {
		this.gmap = gmap;
	}

	/**
	 * Null until exec has run createtree.
	 */
	public String gettoplabel() {
		return toplabel;
	}

}
