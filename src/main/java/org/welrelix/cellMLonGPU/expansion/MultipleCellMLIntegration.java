/*
 * Reads the CellML files listed in a BoundML description, links their variables across files, and
 * produces one combined model as a list of XML text lines. createCCML runs a fixed sequence of
 * steps. It parses each file, creates prefixed initial and terminal variables and inserts them
 * into the matching files, and builds the init and term equations. It then groups connected
 * variables, first from each file's own connections and then from BoundML connections, and wires
 * child variable tables to the first member of each group. Finally it renames variables in every
 * equation, collapses derivative expressions into DIFF_ variables and writes the XML lines. The
 * steps pass results only through instance fields, so each step relies on fields filled by earlier
 * ones; outputCCML and getCCML just read the lines that createCCML left in alstrccml.
 */
package org.welrelix.cellMLonGPU.expansion;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.welrelix.cellMLonGPU.boundML.BoundVariableInformation;
import org.welrelix.cellMLonGPU.cellML.CellMLVariableInformation;
import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.MathFactory;
import org.welrelix.cellMLonGPU.mathML.MathMLDefinition;
import org.welrelix.cellMLonGPU.mathML.Math_apply;
import org.welrelix.cellMLonGPU.mathML.Math_bvar;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.mathML.Math_diff;
import org.welrelix.cellMLonGPU.mathML.Math_eq;
import org.welrelix.cellMLonGPU.parser.BoundML;
import org.welrelix.cellMLonGPU.parser.CellML;
import org.welrelix.cellMLonGPU.parser.CellMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.CellMLVariableAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLHandler;
import org.welrelix.cellMLonGPU.table.CellMLComponent;
import org.welrelix.cellMLonGPU.table.ComponentTable;
import org.welrelix.cellMLonGPU.table.VariableReference;
import org.welrelix.cellMLonGPU.table.VariableTable;
import org.welrelix.cellMLonGPU.table.cellmlconnection.CellMLFilePair;
import org.welrelix.cellMLonGPU.table.cellmlconnection.Connection;
import org.welrelix.cellMLonGPU.table.cellmlconnection.ConnectionList;
import org.welrelix.cellMLonGPU.table.cellmlconnection.MapComponentsPair;
import org.welrelix.cellMLonGPU.table.cellmlconnection.MapVariablesPair;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Holds the state of one integration run; alstrccml is only appended to, so calling createCCML a
 * second time on the same instance adds a second model after the first.
 */
public class MultipleCellMLIntegration {

	/**
	 * Parser class requested by name from XMLReaderFactory; if it cannot be created, getNewPaser
	 * ends the process instead of returning.
	 */
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	/**
	 * Joined with "_" in front of a variable's name for initial-value copies, so a CellML variable
	 * "V" becomes "INITIAL_V" in the same file and component.
	 */
	protected static final String INITIALIZATION_PREFIX = "INITIAL";
	/**
	 * Joined with "_" in front of terminal copies: "V" becomes "TERMINAL_V", and for a derivative
	 * reference it becomes "TERMINAL_DIFFV", because createTermVariableInfo places no separator
	 * between the two prefixes.
	 */
	protected static final String TERMINATION_PREFIX = "TERMINAL";
	/**
	 * Start of each collapsed derivative variable name: replaceDiffVariable builds "DIFF_" plus
	 * the second element of each pair found by getDiffVariableNameSet.
	 */
	protected static final String DIFFERENTIAL_PREFIX = "DIFF";
	public BoundML boundml;
	/**
	 * Keyed by the BoundML init-variable reference; it stays null until setInitVariableInfo runs,
	 * and serchCellMLVariableInformation and addCellMLVariableInformation both read it.
	 */
	public HashMap<String, CellMLVariableInformation> InitVariableInfo;
	/**
	 * Clones of the BoundML equations whose "num" matches an init variable's equation number, in
	 * the iteration order of the BoundML init map.
	 */
	public ArrayList<MathExpression> InitEquations;
	/**
	 * Keyed by the BoundML terminal-variable reference; each value is a prefixed clone of the
	 * referenced CellML variable.
	 */
	public HashMap<String, CellMLVariableInformation> TermVariableInfo;
	/**
	 * One equation per terminal variable with one or two references: either "reference = variable"
	 * or "reference = derivative".
	 */
	public ArrayList<MathExpression> TermEquations;
	/**
	 * Set by unificationOfVariable to every CellML equation followed by the init and term
	 * equations; replaceDiffVariable then rewrites these same objects in place.
	 */
	public ArrayList<MathExpression> OutputEquations;
	/**
	 * Groups of variables joined by the files' own connections; merging keeps any variable from
	 * appearing in more than one group.
	 */
	ArrayList<ArrayList<CellMLVariableInformation>> connectionInCellML;
	/**
	 * connectionInCellML after BoundML connections are merged in; the first element of each group
	 * acts as the parent when tables are wired.
	 */
	ArrayList<ArrayList<CellMLVariableInformation>> noneDiffConnection;
	/**
	 * Names of the DIFF_ variables created by replaceDiffVariable; setCCML declares each one.
	 */
	ArrayList<String> DiffVariablesforOutput;
	
	//後に出力用CellML
	ArrayList<String> alstrccml;

	/**
	 * Only boundml and alstrccml are set here; the other fields stay null until createCCML fills
	 * them.
	 */
	public MultipleCellMLIntegration(BoundML bml) {
		this.boundml = bml;
		this.InitVariableInfo = null;
		this.alstrccml = new ArrayList<String>();
	}

	/**
	 * Each input entry is a pair: element 0 is the name that variable information uses to pick its
	 * file, and element 1 is the path read from disk.
	 */
	public void createCCML() throws MathException, BoundMLException, TableException {
		System.out.println("start to integrate CellML files");
		ArrayList<CellML> arrayCell = new ArrayList<CellML>();
		ArrayList<String[]> inputcell = this.boundml.get_arrayInputCellML();
		for(String[] cellInput : inputcell){
			// A fresh parser for each file, reused for both passes made inside getCellMLDataTable.
			XMLReader parser = getNewPaser();
			String fname = cellInput[0];
			String fpass = cellInput[1];
			// - do : parse a CellML file -
			CellML cellml = getCellMLDataTable(parser, fname, fpass);
			arrayCell.add(cellml);
		} 
		// Prints every parsed equation before any renaming, so this listing can be compared with
		// the renamed equations in the final output.
		for(CellML cellml : arrayCell){
			for(MathExpression exp :    cellml.getAllExpressions()){
				System.out.println(exp.toLegalString());
			}
		}
		// Both variable maps must exist before the equations are built, because
		// addCellMLVariableInformation reads InitVariableInfo and TermVariableInfo for each
		// equation.
		setInitVariableInfo(arrayCell);
		setTermVariableInfo(arrayCell);
		setInitEquations();
		setTermEquations();
		// Grouping has to come after the init and term maps, because BoundML connection endpoints
		// are also looked up in those maps.
		setConnectonInCellML(arrayCell);
		setNonDiffConnectonInBound();
		
		//アブストラクト的な変数のfull_nameをインデックスにして，hashmapに
		unificationOfVariable(arrayCell);
		//method : 現実装のdiff変数→1つのdiff変数そして置換
		replaceDiffVariable();
		// Must come last: it reads DiffVariablesforOutput and OutputEquations, which the two
		// previous steps set.
		setCCML(arrayCell);
	}

	/**
	 * Collects the pairs reported by getDiffVariableNameSet, keeps the first of each pair that is
	 * equal in both elements, and maps "DIFF_" plus element 1 to its pair. For example, {"x","y"},
	 * {"x","y"}, {"x","z"} leave two pairs and give the keys DIFF_y and DIFF_z.
	 */
	private void replaceDiffVariable() throws MathException {
		//DIFF_V そのものを方程式の中に撤廃し数式的に整合性をとる
		
		//利用されるdiff型の変数名および独立変数名を方程式から探す
		ArrayList<String[]> Duplication_diffsetList = new ArrayList<String[]>();
		// Every call appends into the one shared list, so a pair appears once for each equation
		// that reports it, and duplicates are removed below.
		for (MathExpression exp :this.OutputEquations ){
			exp.getDiffVariableNameSet(Duplication_diffsetList);
		}
		//同じものを撤廃
		ArrayList<String[]> noDuplication_diffsetList = new ArrayList<String[]>();
		// A linear scan against the kept pairs; first occurrences win and their order is kept, and
		// that order fixes the order of the DIFF_ declarations in the output.
		for(String[] str_D : Duplication_diffsetList){
			boolean bflag = true;
			for(String[] str_noD : noDuplication_diffsetList){
				if (str_D[0].equals(str_noD[0])
						&& str_D[1].equals(str_noD[1])) {
						bflag = false;
						break;
				}
			}
			if (bflag) {
				noDuplication_diffsetList.add(str_D);
			}
		}
		//方程式個別に保持されている置換対象文字列に対して
		HashMap<String, String[]> hm_replaceDiff = new HashMap<String, String[]>();
		ArrayList<String> out = new ArrayList<String>();
		// The field points at this list before it is filled, so the names added below are what
		// setCCML later reads.
		this.DiffVariablesforOutput = out;
		for(String[] str_noD : noDuplication_diffsetList){
			hm_replaceDiff.put(DIFFERENTIAL_PREFIX + "_" + str_noD[1],
					str_noD);
			out.add(DIFFERENTIAL_PREFIX + "_" + str_noD[1]);
		}
		//全てのmathexpから置換処理
		for(MathExpression exp : this.OutputEquations){
			exp.replaceDiffVariableToOneVariable(hm_replaceDiff);
		}
	}

	/**
	 * Uses noneDiffConnection, so setNonDiffConnectonInBound must run first. It first maps each
	 * group's parent full name to the group, then links every child variable table to the parent's
	 * table, and finally renames variables in every equation through that map.
	 */
	private void unificationOfVariable(ArrayList<CellML> arrayCell) throws MathException, TableException {
		//フルネームをあたえる
		//親子連携変数のフルネームを決める
		HashMap<String, ArrayList<CellMLVariableInformation>> hm = new HashMap<String, ArrayList<CellMLVariableInformation>>();
		// Keyed by the full name of the group's first member; if two groups begin with the same
		// full name, the later group replaces the earlier one.
		for(ArrayList<CellMLVariableInformation> array: this.noneDiffConnection){
			String name = array.get(0).getFullVariableName();
			hm.put(name, array);
		}
		
		//with in Table the corrent connection
		for(ArrayList<CellMLVariableInformation> array : this.noneDiffConnection){
			// Element 0 of a group is its parent; its file, component and variable names are found
			// through the parsed CellML objects.
			String parent_filename = array.get(0).getCellMLFileName();
			String parent_compname = array.get(0).getCellMLComponentName();
			String parent_varname = array.get(0).getCellMLVariableName();
			// It stays null if no file and component match, and it is then passed to setConnection
			// unchanged.
			VariableTable parent_vTable = null;
			//search
			findParent : for(CellML cell : arrayCell){
				if(cell.getFileName().equals(parent_filename)){
					ComponentTable compTable = cell.getComponentTable();
					findParentComp : for(String comp_name : compTable.getMapElementsForCCML().keySet()){
						if(comp_name.equals(parent_compname)){
							CellMLComponent comp = compTable.getMapElementsForCCML().get(comp_name);
							parent_vTable = comp.getVariableTable();
							Collection<VariableReference>   varrefs = parent_vTable.getVariableReferences();
							for(VariableReference varref : varrefs){
								if(varref.getVariableName().equals(parent_varname)){
									break findParent;
								}
							}
						}						
					}
				}
			}
			// Index 0 is the parent, so children start at 1; a group of one member wires nothing.
			for(int i = 1; i < array.size() ;i++){
				String childe_filename = array.get(i).getCellMLFileName();
				String childe_compname = array.get(i).getCellMLComponentName();
				String childe_varname = array.get(i).getCellMLVariableName();
				//search
				findChild : for(CellML cell : arrayCell){
					if(cell.getFileName().equals(childe_filename)){
						ComponentTable compTable = cell.getComponentTable();
						findChildComp : for(String comp_name : compTable.getMapElementsForCCML().keySet()){
							if(comp_name.equals(childe_compname)){
								CellMLComponent comp = compTable.getMapElementsForCCML().get(comp_name);
								VariableTable childe_vTable = comp.getVariableTable();
								Collection<VariableReference>   varrefs = childe_vTable.getVariableReferences();
								for(VariableReference varref : varrefs){
									if(varref.getVariableName().equals(childe_varname)){
										//set connection
										childe_vTable.setConnection(parent_vTable,childe_varname, parent_varname);
										break findChild;
									}
								}
							}						
						}
					}
				}
			}			
		}
		//fullnameに成功変数名を置換する
		ArrayList<MathExpression> complete = new ArrayList<MathExpression>();
		// Equations are renamed in place, and the same objects are collected: first the CellML
		// equations file by file, then the init equations, then the term equations.
		for(CellML cell : arrayCell){
			Vector<MathExpression>      allExp = cell.getAllExpressions();
			for ( MathExpression exp : allExp ) {
				exp.replaceVariableName(hm);
				complete.add(exp);
			}
		}
		ArrayList<MathExpression>      allExp = this.InitEquations;
		for ( MathExpression exp : allExp ) {
			exp.replaceVariableName(hm);
			complete.add(exp);
		}
		allExp = this.TermEquations;
		for ( MathExpression exp : allExp ) {
			exp.replaceVariableName(hm);
			complete.add(exp);
		}
		this.OutputEquations =complete;
	}


	// boundmlの接続情報をコネクションのグループ情報に結合し最終のグループ情報とする
	private void setNonDiffConnectonInBound() throws BoundMLException {
		// The clone copies only the outer list, but createBoundConnectonInfo adds members only to
		// lists it creates itself, so the shared inner groups of connectionInCellML are left as
		// they were.
		this.noneDiffConnection = (ArrayList<ArrayList<CellMLVariableInformation>>) this.connectionInCellML.clone();
		this.noneDiffConnection = createBoundConnectonInfo(this.noneDiffConnection);
	}

	/**
	 * contains
	 * 	BOUND                        CONNECTION
	 * 1. both exists
	 * 2. one exists
	 * 3. NOT exists
	 */
	private ArrayList<ArrayList<CellMLVariableInformation>> createBoundConnectonInfo(ArrayList<ArrayList<CellMLVariableInformation>> connectionsInfo) throws BoundMLException {
		// Each bound entry is a two-by-two array. Only entries whose [0][1] and [1][1] strings are
		// both empty are treated as connections between the references [0][0] and [1][0]; all
		// other entries are skipped.
		ArrayList<String[][]> arryBound = this.boundml.get_aaryConnectionInfo();  // fullname
		for(String[][] bound : arryBound){
			if(bound[0][1].length() <= 0 && bound[1][1].length() <=0){
				// get CellMLInfo
				//→CellMLVariableInformation サーチ
				CellMLVariableInformation curConnectVarInfo_1 = serchCellMLVariableInformation(bound[0][0]); // not fullname yet
				CellMLVariableInformation curConnectVarInfo_2 = serchCellMLVariableInformation(bound[1][0]); // not fullname yet
				////	2  connect information
				ArrayList<ArrayList<CellMLVariableInformation>> newest_connectionsInfo =
						new ArrayList<ArrayList<CellMLVariableInformation>>();
				ArrayList<CellMLVariableInformation> arryinfo_1 = new ArrayList<CellMLVariableInformation>();
				ArrayList<CellMLVariableInformation> arryinfo_2 = new ArrayList<CellMLVariableInformation>();
				boolean bfind_1 = false;
				boolean bfind_2 = false;
				// Groups that hold neither endpoint are carried over in their order, and the
				// merged group is appended at the end. For example, groups [A,B] and [C,D] with a
				// bound link from B to C give [A,B,C,D].
				for(ArrayList<CellMLVariableInformation> curList : connectionsInfo){
					boolean bLocalHit = false;
					// with in visible Component Or Outside( FullName )
					for(CellMLVariableInformation curVarInfo : curList){
						// Both tests run for every member, so a group holding both endpoints is
						// copied into both lists; the merge below drops the repeated members.
						if(curConnectVarInfo_1.equals(curVarInfo)){
							arryinfo_1.addAll(curList);
							bfind_1 = true;
							bLocalHit = true;
						}
						if(curConnectVarInfo_2.equals(curVarInfo)){
							arryinfo_2.addAll(curList);
							bfind_2 = true;
							bLocalHit = true;
						}
					}
					if(!bLocalHit){
						newest_connectionsInfo.add(curList);
					}
				}
				//新しGroupInfo結合
				if(bfind_1 && bfind_2){
					ArrayList<CellMLVariableInformation> arry = new ArrayList<CellMLVariableInformation>();
					for(CellMLVariableInformation info_1 : arryinfo_1){
						boolean flag = true;
						for(CellMLVariableInformation info : arry){
							if(info.equals(info_1)){
								flag = false;
								break;
							}
						}
						if(flag) arry.add(info_1);
					}
					for(CellMLVariableInformation info_2 : arryinfo_2){
						boolean flag = true;
						for(CellMLVariableInformation info : arry){
							if(info.equals(info_2)){
								flag = false;
								break;
							}
						}
						if(flag) arry.add(info_2);
					}
					newest_connectionsInfo.add(arry);
				}else if(bfind_1 && !bfind_2){
					ArrayList<CellMLVariableInformation> arry = new ArrayList<CellMLVariableInformation>();
					for(CellMLVariableInformation info_1 : arryinfo_1){
						boolean flag = true;
						for(CellMLVariableInformation info : arry){
							if(info.equals(info_1)){
								flag = false;
								break;
							}
						}
						if(flag) arry.add(info_1);
					}
					// Endpoint 2 was found in no group, so it is appended without the duplicate
					// check.
					arry.add(curConnectVarInfo_2);
					newest_connectionsInfo.add(arry);
				}else if(!bfind_1 && bfind_2){
					ArrayList<CellMLVariableInformation> arry = new ArrayList<CellMLVariableInformation>();
					for(CellMLVariableInformation info_2 : arryinfo_2){
						boolean flag = true;
						for(CellMLVariableInformation info : arry){
							if(info.equals(info_2)){
								flag = false;
								break;
							}
						}
						if(flag) arry.add(info_2);
					}
					arry.add(curConnectVarInfo_1);
					newest_connectionsInfo.add(arry);
				}else{
					ArrayList<CellMLVariableInformation> arry = new ArrayList<CellMLVariableInformation>();
					arry.add(curConnectVarInfo_1);
					arry.add(curConnectVarInfo_2);
					newest_connectionsInfo.add(arry);
				}
				// The next bound entry then works on the merged groups, so chains of links join
				// transitively.
				connectionsInfo = newest_connectionsInfo;
			}
		}
		return connectionsInfo;
	}

	/**
	 * Looks in the init map, then the term map, then the BoundML variable map, and returns the
	 * first hit, so an init or term key hides a BoundML variable with the same key.
	 */
	private CellMLVariableInformation serchCellMLVariableInformation(String varRef) throws BoundMLException {
		if(this.InitVariableInfo.containsKey(varRef)){
			return this.InitVariableInfo.get(varRef);
		}
		if(this.TermVariableInfo.containsKey(varRef)){
			return this.TermVariableInfo.get(varRef);
		}
		if(this.boundml.get_hashmapCellMLVar().containsKey(varRef)){
			return this.boundml.get_hashmapCellMLVar().get(varRef);
		}
		throw new BoundMLException( "MultipleCellMLIntegration" , "serchCellMLVariableInformation", "表現名"+varRef+"に対応するものが見つかりません");
	}

	private void setConnectonInCellML(ArrayList<CellML> array) {
		this.connectionInCellML = createConnectonInCellML(array);
	}

	/**
	 * Folds every connection of every file, in file order, into the groups; with no connections at
	 * all the result is an empty list.
	 */
	private ArrayList<ArrayList<CellMLVariableInformation>> createConnectonInCellML(ArrayList<CellML> array) {
		ArrayList<ArrayList<CellMLVariableInformation>> connectionsInfo =
				new ArrayList<ArrayList<CellMLVariableInformation>>();
		for(CellML cellml : array){
			ConnectionList connectionlist = cellml.getConnectionList();
			Vector<Connection> vec_connection = connectionlist.getConnections();
			for(Connection connection : vec_connection){
				connectionsInfo = sortConnectonInCellML(connectionsInfo,connection);
			}
		}
		return connectionsInfo;
	}

	private ArrayList<ArrayList<CellMLVariableInformation>> 
	sortConnectonInCellML(
			ArrayList<ArrayList<CellMLVariableInformation>> connectionsInfo,
			Connection connection) {
		// Endpoints are built from the file pair, component pair and variable pair, so whether two
		// endpoints are the same variable depends on CellMLVariableInformation.equals.
		CellMLFilePair filePair = connection.getCellMLFilePair();
		MapComponentsPair compPair = connection.getMapComponentsPair();
		Vector<MapVariablesPair> vec_varPairs= connection.getVariablePairs();
		// Each variable pair is merged separately with the same four cases as in
		// createBoundConnectonInfo, and the groups are replaced after every pair.
		for(MapVariablesPair varPair : vec_varPairs){
			//	２つのCellML変数を作成
			CellMLVariableInformation curConnectVarInfo_1 = new CellMLVariableInformation(
					filePair.getFirst(),
					compPair.getFirst(),
					varPair.getFirst());
			CellMLVariableInformation curConnectVarInfo_2 = new CellMLVariableInformation(
					filePair.getSecond(),
					compPair.getSecond(),
					varPair.getSecond());
			// （　１　既存のCellML変数　結合)
			ArrayList<ArrayList<CellMLVariableInformation>> newest_connectionsInfo =
					new ArrayList<ArrayList<CellMLVariableInformation>>();
			ArrayList<CellMLVariableInformation> arryinfo_1 = new ArrayList<CellMLVariableInformation>();
			ArrayList<CellMLVariableInformation> arryinfo_2 = new ArrayList<CellMLVariableInformation>();
			boolean bfind_1 = false;
			boolean bfind_2 = false;
			for(ArrayList<CellMLVariableInformation> curList : connectionsInfo){
				boolean bLocalHit = false;
				// with in visible Component Or Outside( FullName )
				for(CellMLVariableInformation curVarInfo : curList){
					if(curConnectVarInfo_1.equals(curVarInfo)){
						arryinfo_1.addAll(curList);
						bfind_1 = true;
						bLocalHit = true;
					}
					if(curConnectVarInfo_2.equals(curVarInfo)){
						arryinfo_2.addAll(curList);
						bfind_2 = true;
						bLocalHit = true;
					}
				}
				if(!bLocalHit){
					newest_connectionsInfo.add(curList);
				}
			}
			//	２新しGroupInfo結合
			if(bfind_1 && bfind_2){
				ArrayList<CellMLVariableInformation> arry = new ArrayList<CellMLVariableInformation>();
				for(CellMLVariableInformation info_1 : arryinfo_1){
					boolean flag = true;
					for(CellMLVariableInformation info : arry){
						if(info.equals(info_1)){
							flag = false;
							break;
						}
					}
					if(flag) arry.add(info_1);
				}
				for(CellMLVariableInformation info_2 : arryinfo_2){
					boolean flag = true;
					for(CellMLVariableInformation info : arry){
						if(info.equals(info_2)){
							flag = false;
							break;
						}
					}
					if(flag) arry.add(info_2);
				}
				newest_connectionsInfo.add(arry);
			}else if(bfind_1 && !bfind_2){
				ArrayList<CellMLVariableInformation> arry = new ArrayList<CellMLVariableInformation>();
				for(CellMLVariableInformation info_1 : arryinfo_1){
					boolean flag = true;
					for(CellMLVariableInformation info : arry){
						if(info.equals(info_1)){
							flag = false;
							break;
						}
					}
					if(flag) arry.add(info_1);
				}
				arry.add(curConnectVarInfo_2);
				newest_connectionsInfo.add(arry);
			}else if(!bfind_1 && bfind_2){
				ArrayList<CellMLVariableInformation> arry = new ArrayList<CellMLVariableInformation>();
				for(CellMLVariableInformation info_2 : arryinfo_2){
					boolean flag = true;
					for(CellMLVariableInformation info : arry){
						if(info.equals(info_2)){
							flag = false;
							break;
						}
					}
					if(flag) arry.add(info_2);
				}
				arry.add(curConnectVarInfo_1);
				newest_connectionsInfo.add(arry);
			}else{
				ArrayList<CellMLVariableInformation> arry = new ArrayList<CellMLVariableInformation>();
				arry.add(curConnectVarInfo_1);
				arry.add(curConnectVarInfo_2);
				newest_connectionsInfo.add(arry);
			}
			// Reassigned for each pair, so a later pair in the same connection sees the groups
			// built by the earlier pairs.
			connectionsInfo = newest_connectionsInfo;
		}
		return connectionsInfo;
	}

	private void setTermEquations()
			throws MathException, BoundMLException {
		// Runs after both variable maps exist, because createTermEquations ends with
		// addCellMLVariableInformation.
		this.TermEquations = createTermEquations();
	}

	/** 
	 * <<logic1>>
	 * to find variable in CellML with reference in boundML
	 * to find variable in CellML with reference in arrayCellML
	 * <<logic2>>
	 * to get variable information about CellML  
	 * to create expressions for Initial variable and termination variable. 
	 * to create CellMLVariableInformation 
	 * SECONDLY because of depends on boundml.
	 */
	private ArrayList<MathExpression> createTermEquations()
			throws MathException, BoundMLException {
		//出来上がる方程式の集合
		ArrayList<MathExpression> arry_eq = new ArrayList<MathExpression>();
		//boundmlの終了変数宣言のハッシュマップ
		HashMap<String, BoundVariableInformation> hm_TermVarInfo = this.boundml.get_hashmapTermVar();
		//boundmlのCellML変数情報のハッシュマップ
		HashMap<String,CellMLVariableInformation> hm_bmlCellVarInfo = this.boundml.get_hashmapCellMLVar();
		// Each terminal variable gives one equation. With one reference the equation is "reference
		// = variable"; with two references ["x","t"] it is "reference = derivative of x with
		// respect to t".
		for(String key : hm_TermVarInfo.keySet()){
			//単一の終了変数の参照情報
			BoundVariableInformation boundVarInfo = hm_TermVarInfo.get(key);
			ArrayList<String> arrayCellVarRef = boundVarInfo.getCellMLVarRefName();
			//cellML変数参照情報の数の確認
			if(arrayCellVarRef.size()<0 || 2<arrayCellVarRef.size()){
				throw new BoundMLException( "MultipleCellMLIntegration" , "getTermVariableInfo", "終了変数 : "+key+ "に対応するCellML内変数情報の個数がおかしいです");
			}else if(arrayCellVarRef.size() == 1){
				//参照情報１つに対応する，CellML変数情報を取得
				String cellVarRef = boundVarInfo.getCellMLVarRefName().get(0);
				//単一CellML変数参照
				if(hm_bmlCellVarInfo.containsKey(cellVarRef)){
					// The left side is the terminal variable's BoundML reference name, not the
					// TERMINAL_ name created in createTermVariableInfo.
					String leftVar = boundVarInfo.getVariableReferenceName();  //boundfile cellml:reference
					//単一CellML変数参照　に対しての　新しい終了変数　を表現する方程式を作成
					MathExpression pNewExp = createNonDiffTermExp(leftVar,cellVarRef);
					arry_eq.add(pNewExp);
				}else{
					throw new BoundMLException( "MultipleCellMLIntegration" , "getTermVariableInfo", "終了変数に対応するCellML内変数が見つかりません");
				}
			}else if(arrayCellVarRef.size() == 2){
				//変数参照情報の2つに対応する CellML変数情報を取得 cellml:reference
				String dependVarRef = boundVarInfo.getCellMLVarRefName().get(0);
				String independVarRef = boundVarInfo.getCellMLVarRefName().get(1);
				if(hm_bmlCellVarInfo.containsKey(dependVarRef)
						&&  hm_bmlCellVarInfo.containsKey(independVarRef)){
					String leftVar = boundVarInfo.getVariableReferenceName();  //boundfile cellml:reference
					//微分型変数参照　に対しての　新しい終了変数　を表現する方程式を作成
					MathExpression pNewExp = createDiffTermExp(leftVar,independVarRef,dependVarRef);
					arry_eq.add(pNewExp);
				}else{
					throw new BoundMLException( "MultipleCellMLIntegration" , "getTermVariableInfo", "終了変数に対応するCellML内変数が見つかりません");
				}
			}
		}
		// Every new equation receives the entries of all three variable maps.
		addCellMLVariableInformation(arry_eq);
		return arry_eq;
	}

	/**
	 * Builds the tree apply(eq(ci leftVar, ci rightVar)), that is, leftVar = rightVar.
	 */
	private MathExpression createNonDiffTermExp(String leftVar, String rightVar) throws MathException {
		Math_apply pMathApply = (Math_apply) MathFactory.createOperator(MathMLDefinition.eMathOperator.MOP_APPLY);
		Math_eq pMathEq = (Math_eq) MathFactory.createOperator(MathMLDefinition.eMathOperator.MOP_EQ);
		// The eq operator must be the first factor of apply; its operands follow as factors of eq,
		// left side first.
		pMathApply.addFactor(pMathEq);   // Math_apply      
		// left
		pMathEq.addFactor( (Math_ci)MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI,leftVar) );
		// right
		pMathEq.addFactor( (Math_ci)MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI,rightVar) );    
		MathExpression pNewExp = new MathExpression(pMathApply);      //方程式に変換
		return pNewExp;
	}

	private MathExpression createDiffTermExp(String leftVar, 
			String independ,
			String depend) throws MathException {
		// Builds apply(eq(ci leftVar, apply(diff(bvar(ci independ), ci depend)))), that is,
		// leftVar equals the derivative of depend with respect to independ.
		Math_apply pMathApply = (Math_apply) MathFactory.createOperator(MathMLDefinition.eMathOperator.MOP_APPLY);
		Math_eq pMathEq = (Math_eq) MathFactory.createOperator(MathMLDefinition.eMathOperator.MOP_EQ);
		pMathApply.addFactor(pMathEq);   // Math_apply      
		// left
		Math_apply pMathApply_diff = (Math_apply) MathFactory.createOperator(MathMLDefinition.eMathOperator.MOP_APPLY);
		Math_diff pMathdiff = (Math_diff) MathFactory.createOperator(MathMLDefinition.eMathOperator.MOP_DIFF);
		// d
		Math_bvar pMathbvar = (Math_bvar) MathFactory.createOperator(MathMLDefinition.eMathOperator.MOP_BVAR);
		pMathbvar.addFactor( (Math_ci)MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI,independ) );
		pMathApply_diff.addFactor(pMathdiff);
		// bvar is added to diff before the differentiated variable, so the variable of
		// differentiation comes first among diff's factors.
		pMathdiff.addFactor(pMathbvar);
		//omega
		pMathdiff.addFactor( (Math_ci)MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI,depend) );
		//eq -left
		pMathEq.addFactor( (Math_ci)
				MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI,leftVar) );
		//eq -right
		pMathEq.addFactor( pMathApply_diff );		
		MathExpression pNewExp = new MathExpression(pMathApply);
		return pNewExp;
	}

	private void setInitEquations() throws BoundMLException, MathException {
		// Runs after both variable maps exist, because createInitEquations ends with
		// addCellMLVariableInformation.
		this.InitEquations = createInitEquations();
	}

	/**
	 * < require > InitVariableInfomation
	 * <<logic1>>
	 * to find equation in CellML with equation in boundML 
	 * to get integer expression to clone() to each CellMLFiles 
	 * <<logic2>>
	 * to create expressions for Initial variable and termination variable. 
	 * to search CellMLVariableInformation
	 * SECONDLY because of depends on boundml.
	 */
	private ArrayList<MathExpression> createInitEquations() throws BoundMLException, MathException {
		// Matches each init variable's equation number against each BoundML equation's "num"
		// value; the first match is cloned, and a "num" that is not a decimal integer makes
		// Integer.parseInt throw NumberFormatException.
		ArrayList<MathExpression> arry_eq = new ArrayList<MathExpression>();
		HashMap<String, BoundVariableInformation> hm_InitVarInfo = this.boundml.get_hashmapInitVar();//Bound
		for(String key : hm_InitVarInfo.keySet()){
			BoundVariableInformation curentVar = hm_InitVarInfo.get(key);
			int eqNum = curentVar.getBoundEqNum();
			Vector<MathExpression> arry_boudEq = this.boundml.getAllExpressions();
			//方程式を対応させる
			boolean flag = false;
			for(MathExpression boundEq : arry_boudEq){
				int boundEqNum = Integer.parseInt( boundEq.getExpInfo("num") );
				if(eqNum == boundEqNum){
					//コピーを作り返す
					MathExpression target = boundEq.clone();
					arry_eq.add(target);
					flag = true;
					break;
				}
			}
			// Every init variable needs a matching numbered equation, or the whole run stops with
			// BoundMLException.
			if(!flag){
				throw new BoundMLException( "MultipleCellMLIntegration" , "insertTermVariableInfo", "一致するCellML簡易ファイル名が見つかりませんでした");
			}
		}
		addCellMLVariableInformation(arry_eq);
		return arry_eq;
	}

	private void addCellMLVariableInformation(ArrayList<MathExpression> arry_eq)
			throws MathException {
		// Each equation receives the BoundML entries, then the init entries, then the term
		// entries, under the keys of those maps.
		for(MathExpression eq : arry_eq){
			for(String key : this.boundml.hashmapCellMLVar.keySet()){
				eq.addCellMLVariableInformation(key,this.boundml.hashmapCellMLVar.get(key));
			}
			for(String key : this.InitVariableInfo.keySet()){
				eq.addCellMLVariableInformation(key,this.InitVariableInfo.get(key));
			}
			for(String key : this.TermVariableInfo.keySet()){
				eq.addCellMLVariableInformation(key,this.TermVariableInfo.get(key));
			}
		}
	}

	private void setInitVariableInfo(ArrayList<CellML> cellmlArry) throws BoundMLException, TableException, MathException {
		// Each initial variable is inserted into every parsed file whose name equals its file
		// name, so two inputs with the same name would both receive it.
		this.InitVariableInfo = createInitVariableInfo();
		for(String key : this.InitVariableInfo.keySet()){
			CellMLVariableInformation curentInitVarInfo = this.InitVariableInfo.get(key);
			String curentInitVarFileName = curentInitVarInfo.getCellMLFileName();
			boolean flag = false;
			for(CellML cellml : cellmlArry){
				String curentCellMLFileName = cellml.getFileName();
				if(curentInitVarFileName.equals(curentCellMLFileName)){
					flag = true;
					cellml.insertVariable(curentInitVarInfo);
				}
			}
			// An initial variable whose file name matches no input file stops the run.
			if(!flag){
				throw new BoundMLException( "MultipleCellMLIntegration" , "insertInitVariableInfo", "一致するCellML簡易ファイル名が見つかりませんでした");
			}
		}
	}

	// logic :
	// to get "BoundVariableInformation" for Initialization variable
	// to get "CellMLVariableInformation" for target of Initialization variable
	public HashMap<String,CellMLVariableInformation> createInitVariableInfo() throws BoundMLException{

		// Only the first CellML reference of each init variable is used. Its information is cloned
		// and renamed with the prefix: a reference to variable "V" becomes "INITIAL_V" with the
		// same file and component.
		HashMap<String,CellMLVariableInformation> hm =
				new HashMap<String, CellMLVariableInformation>();
		//全初期化変数のハッシュマップ情報を利用
		HashMap<String, BoundVariableInformation> hm_BoundVarInfo = this.boundml.get_hashmapInitVar();//Bound
		//boundmlのCellML変数情報のハッシュマップ
		HashMap<String,CellMLVariableInformation> hm_bmlCellVarInfo = this.boundml.get_hashmapCellMLVar();
		//初期化変数定義リストのハッシュキーが存在すればそれに基づき初期化変数を作成
		for(String key_varRef : hm_BoundVarInfo.keySet()){
			//単一初期化変数参照
			BoundVariableInformation boundVarInfo = hm_BoundVarInfo.get(key_varRef);
			//単一初期化変数参照情報ー＞CellML変数名への変換
			String cellVarRef = boundVarInfo.getCellMLVarRefName().get(0);
			if(hm_bmlCellVarInfo.containsKey(cellVarRef)){
				CellMLVariableInformation curCellVarInfo = hm_bmlCellVarInfo.get(cellVarRef);
				CellMLVariableInformation target = (CellMLVariableInformation)curCellVarInfo.clone();
				String curVarName = target.getCellMLVariableName();
				String newName = new String(curVarName);
				newName = INITIALIZATION_PREFIX+ "_" + curVarName;
				target.setCellMLVariableName(newName);
				hm.put(key_varRef, target);
			}else{
				// A reference missing from the BoundML CellML variable map stops the run.
				throw new BoundMLException( "MultipleCellMLIntegration" , "getInitVariableInfo", "初期化変数に対応するCellML内変数が見つかりません");
			}
		}
		//エラーなくこれる
		return hm;
	}

	private void setTermVariableInfo(ArrayList<CellML> cellmlArry) throws BoundMLException, TableException {
		// Same insertion rule as setInitVariableInfo: every file with a matching name receives the
		// variable, and a variable matching no file throws.
		this.TermVariableInfo = createTermVariableInfo();
		for(String key : this.TermVariableInfo.keySet()){
			CellMLVariableInformation curentTermVarInfo = this.TermVariableInfo.get(key);
			String curentTermVarFileName = curentTermVarInfo.getCellMLFileName();
			boolean flag = false;
			for(CellML cellml : cellmlArry){
				String curentCellMLFileName = cellml.getFileName();
				if(curentTermVarFileName.equals(curentCellMLFileName)){
					flag = true;
					cellml.insertVariable(curentTermVarInfo);
				}
			}
			if(!flag){
				throw new BoundMLException( "MultipleCellMLIntegration" , "insertTermVariableInfo", "一致するCellML簡易ファイル名が見つかりませんでした");
			}
		}
	}

	public HashMap<String,CellMLVariableInformation> createTermVariableInfo() throws BoundMLException {

		// One reference gives a clone named TERMINAL_ plus the name; two references clone the
		// first one, the variable being differentiated, and name it TERMINAL_DIFF plus the name.
		HashMap<String,CellMLVariableInformation> hm = 
				new HashMap<String, CellMLVariableInformation>();
		//全終了変数のハッシュマップ情報を利用
		HashMap<String, BoundVariableInformation> hm_BoundVarInfo = this.boundml.get_hashmapTermVar();
		//boundmlのCellML変数情報のハッシュマップ
		HashMap<String,CellMLVariableInformation> hm_bmlCellVarInfo = this.boundml.get_hashmapCellMLVar();
		//終了変数定義リストに基づき終了変数を生成
		for(String key_varRef : hm_BoundVarInfo.keySet()){
			//単一の終了変数の参照情報
			BoundVariableInformation boundVarInfo = hm_BoundVarInfo.get(key_varRef);
			//関連するCellML変数一覧を取得
			ArrayList<String> arrayCellVarRef = boundVarInfo.getCellMLVarRefName();
			//cellML変数参照情報の数の確認
			if(arrayCellVarRef.size()<0 || 2<arrayCellVarRef.size()){
				throw new BoundMLException( "MultipleCellMLIntegration" , "getTermVariableInfo", "終了変数 : "+key_varRef+ "に対応するCellML内変数情報の個数がおかしいです");
			}else if(arrayCellVarRef.size() == 1){
				//参照情報１つに対応する，CellML変数情報を取得
				String cellVarRef = boundVarInfo.getCellMLVarRefName().get(0);
				//単一CellML変数参照
				if(hm_bmlCellVarInfo.containsKey(cellVarRef)){
					CellMLVariableInformation curCellVarInfo = hm_bmlCellVarInfo.get(cellVarRef);
					CellMLVariableInformation target = (CellMLVariableInformation)curCellVarInfo.clone();
					String curVarName = target.getCellMLVariableName();
					String newName = new String(curVarName);
					newName = TERMINATION_PREFIX+ "_" + curVarName;
					target.setCellMLVariableName(newName);
					hm.put(key_varRef, target);
				}else{
					throw new BoundMLException( "MultipleCellMLIntegration" , "getTermVariableInfo", "終了変数に対応するCellML内変数が見つかりません");
				}
			}else if(arrayCellVarRef.size() == 2){
				//変数参照情報の2つに対応する CellML変数情報を取得
				String dependVarRef = boundVarInfo.getCellMLVarRefName().get(0);
				String independVarRef = boundVarInfo.getCellMLVarRefName().get(1);
				//微分型CellML変数参照 生成可能か？
				if(hm_bmlCellVarInfo.containsKey(dependVarRef)
						&&  hm_bmlCellVarInfo.containsKey(independVarRef)){
					// Only the variable being differentiated is copied; the independent reference
					// is checked for existence but not stored.
					CellMLVariableInformation curCellVarInfo = hm_bmlCellVarInfo.get(dependVarRef);
					CellMLVariableInformation target = (CellMLVariableInformation)curCellVarInfo.clone();
					String curVarName = target.getCellMLVariableName();
					String newName = new String(curVarName);
					newName = TERMINATION_PREFIX+ "_" + DIFFERENTIAL_PREFIX + curVarName;
					target.setCellMLVariableName(newName);
					hm.put(key_varRef, target);
				}else{
					throw new BoundMLException( "MultipleCellMLIntegration" , "getTermVariableInfo", "終了変数に対応するCellML内変数が見つかりません");
				}
			}
		}
		//エラーなく帰る
		return hm;
	}

	/** logic
	 * to create CellML object
	 */
	private CellML getCellMLDataTable(XMLReader parser, String fname, String fpass) 
			throws MathException {
		//初めに参照だけ読み込む
		CellML cellml = new CellML(fpass,fname); // CellMLファイル基礎データコンテイナー
		// Two passes over the same file with one parser: first the variable analyzer, then the
		// full analyzer; parseXMLFile installs a new content handler on each pass.
		CellMLVariableAnalyzer pCellMLVariableAnalyzer = new CellMLVariableAnalyzer(cellml);
		// A parse failure ends the process with status 1 instead of throwing, so callers never
		// receive a partly filled CellML object.
		if( !parseXMLFile(fpass, parser, pCellMLVariableAnalyzer)){
			System.exit(1);
		}
		CellMLAnalyzer pCellMLAnalyzer = new CellMLAnalyzer(cellml);
		if( !parseXMLFile(fpass, parser, pCellMLAnalyzer)){
			System.exit(1);
		}
		// Only the second pass collects equations, and they are stored on the CellML object for
		// the later renaming steps.
		cellml.setAllExpressions(pCellMLAnalyzer.getMathExpressions());
		return cellml;
	}

	public XMLReader getNewPaser(){
		// Any failure while creating or configuring the parser ends the process, so this method
		// never returns null.
		XMLReader parser = null;

		try {
			parser = XMLReaderFactory.createXMLReader( DEFAULT_PARSER_NAME );
			// The Xerces input buffer size property, set as an Integer.
			parser.setProperty( "http://apache.org/xml/properties/input-buffer-size", new Integer( 65536 ) );
			// external entities are not resolved
			parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		} catch(java.lang.Exception ex) {
			System.err.println( "error: Unable to instantiate parser ("+ DEFAULT_PARSER_NAME +")" );
			System.exit(1);
		}
		return parser;
	}

	/**
	 * Returns false instead of throwing for an unreadable file, a SAXParseException or any other
	 * exception, so callers only check the boolean.
	 */
	static boolean parseXMLFile(String strXMLFileName,
			XMLReader pParser, 
			XMLAnalyzer pXMLAnalyzer) {
		try {
			if( !(new File(strXMLFileName)).canRead() ){
				System.err.println( "file can't open : " + strXMLFileName);
				return false;
			}
			// The handler passes parse events to the given analyzer, which fills the CellML object
			// it was built with.
			XMLHandler handler = new XMLHandler(pXMLAnalyzer);
			pParser.setContentHandler(handler);
			pParser.parse(strXMLFileName);
			return true;
		} catch( SAXParseException x ) {
			System.err.println( "failed to parse file : " + strXMLFileName);
			return false;
		}catch( java.lang.Exception ex ) {
			System.err.println("error: Parse error occurred - "+ex.getMessage());
			java.lang.Exception se = ex;
			// For a SAXException the wrapped cause is printed when one exists; otherwise the
			// exception itself is printed.
			if( ex instanceof SAXException )
				se = ((SAXException)ex).getException();
			if( se != null ){
				se.printStackTrace(System.err);
			}else{
				ex.printStackTrace(System.err);
			}
			System.err.println( "failed to parse file : " + strXMLFileName);
			return false;
		}
	}
	
	/**
	 * Prints the lines built by setCCML; before createCCML has run the list is empty and nothing
	 * is printed.
	 */
	public void outputCCML() throws MathException {
		for(String line : this.alstrccml){
			System.out.println(line);
		}
	}
	
	/**
	 * Writes model, then a component named "Main", then declarations of the unconnected variables,
	 * then the DIFF_ variables, then one math block holding every output equation, and closes the
	 * elements in reverse order.
	 */
	private void setCCML(ArrayList<CellML> arrayCell) throws MathException {
		this.alstrccml.add("<model>");
		this.alstrccml.add("<component name=\"Main\">" );
		for(CellML cell : arrayCell){
			    ComponentTable compTable = cell.getComponentTable();
				for(String comp_name : compTable.getMapElementsForCCML().keySet()){
					CellMLComponent comp = compTable.getMapElementsForCCML().get(comp_name);
					VariableTable   parent_vTable = comp.getVariableTable();
					Collection<VariableReference>   varrefs = parent_vTable.getVariableReferences();
					for(VariableReference varref : varrefs){
						//connect　していないもののみ
						if(varref.getpConnection()==null){
							String NAME = cell.getFileName() + "_"
								+ comp_name + "_"
							    + varref.getVariableName();
							String Output="";
							Output += "<variable name= \"" +   NAME + "\" " ;
							// A reference with no initial value is declared with "0.0".
							if(varref.getstrInitValue()!=null){
								Output += "initial_value = \"" +  varref.getstrInitValue() + "\" ";
							}else{
								Output += "initial_value = \"" +  "0.0" + "\" ";
							}
							Output += "/>";
							this.alstrccml.add(Output);
						}

					}
				}
		}
		// - step 1. 
		// out diff変数 
		//<variable name="V" initial_value="0.0" alias="CellML:cellml/mol51/membrane:V|CellML:cellml/mol51/CalciumDynamics:V|Lua:V"/>
		for(String diffName : this.DiffVariablesforOutput){
			// Each DIFF_ variable is declared with initial value 0.0, in the order
			// replaceDiffVariable first met it.
			String Output="";
			Output += "<variable name= \"" +   diffName + "\" " ;
			Output += "initial_value = \"" +  "0.0" + "\" ";
	    	Output += "/>";
			this.alstrccml.add(Output);
		}
		// - step 2.
		this.alstrccml.add("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">");
		// Equations are written in OutputEquations order: CellML equations file by file, then init
		// equations, then term equations.
		for ( MathExpression exp : this.OutputEquations ) {
			this.alstrccml.add(exp.toMathMLString());
		}
		this.alstrccml.add("</math>");
		this.alstrccml.add("</component>");
		this.alstrccml.add("</model>");
	}

	//*********** get メソッド ************//
	public ArrayList<String> getCCML(){
		// Returns the field itself, so changes made by a caller appear in later calls to
		// outputCCML.
		return this.alstrccml;
	}	
}
