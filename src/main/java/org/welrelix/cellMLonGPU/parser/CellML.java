/*
 * Holds one parsed CellML model: its file path and name, a component table whose components each
 * own a variable table, a connection list and a list of math expressions. The table and connection
 * list start as null and must be set through their setters before insertVariable, printContents,
 * setconnectionInfo or the output methods run, because those methods dereference them.
 * setconnectionInfo walks each connection's variable pairs, finds both components by name and
 * links the first component's variable table to the second's. outputForBoundML gathers
 * differential variables from the expressions, looks up each one's initial value in the component
 * table, and prints declarations, initial and terminal bound-variable blocks and initial-value
 * equations to standard output.
 */
package org.welrelix.cellMLonGPU.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import org.welrelix.cellMLonGPU.cellML.CellMLVariableInformation;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.table.CellMLComponent;
import org.welrelix.cellMLonGPU.table.ComponentTable;
import org.welrelix.cellMLonGPU.table.VariableReference;
import org.welrelix.cellMLonGPU.table.VariableTable;
import org.welrelix.cellMLonGPU.table.cellmlconnection.Connection;
import org.welrelix.cellMLonGPU.table.cellmlconnection.ConnectionList;
import org.welrelix.cellMLonGPU.table.cellmlconnection.MapVariablesPair;

/**
 *  CellMLを保持する
 * m_pComponentTable に変数テーブルは含まれている
 */

public class CellML 
{
	public String              filepass;       // このCellMLのパスを保持する
	public String              fileName;        // このCellMLのファイル名を保持する
	
	/**
	 * Stores the caller's table reference as given; it stays null until setComponentTable is
	 * called.
	 */
	public ComponentTable      m_pComponentTable;		// 外部で構築したComponentTableへの参照をセット
	public ConnectionList      m_pConnectionList;
	public Vector<MathExpression>  m_pVecExpression; 
	
	public CellML(String pass,String name) throws MathException
	{
		// var init
		this.filepass = pass;
		this.fileName = name;
		this.m_pComponentTable = null;
		this.m_pConnectionList = null;
		// Created empty here so setAllExpressions can append without a null check; the table and
		// connection list get no such default.
		this.m_pVecExpression = new Vector<MathExpression>();

	}
	
	//****************************getter setter settings***********************
	public String getFilePass()
	{
		return this.filepass;
	}
	
	public String getFileName()
	{
		return this.fileName;
	}
	
	public void setComponentTable(ComponentTable aCompTable)
	{
		this.m_pComponentTable = aCompTable;
	}

	
	public ComponentTable getComponentTable()
	{
		return this.m_pComponentTable;
	}
	
	public void setConnectionList(ConnectionList aConnList)
	{
		this.m_pConnectionList = aConnList;
	}
	
	
	public ConnectionList getConnectionList()
	{
		return this.m_pConnectionList;
	}
	
	// Vectorは浅いコピー
	public void setAllExpressions(Vector<MathExpression> vecExps)
	{
		// Appends rather than replaces, so calling this twice keeps the expressions from both
		// calls in order.
		for(MathExpression exp : vecExps )
     		this.m_pVecExpression.add(exp);
	}
	
	public Vector<MathExpression> getAllExpressions()
	{
		// Returns the internal vector itself, so changes the caller makes to it change this
		// model's expressions.
		return this.m_pVecExpression;
	}
	
	/*
	 * CellMLVariableInformationから変数を登録する
	 * ComponentNameから、 VariableTable に登録を行う
	 */
	public void insertVariable(CellMLVariableInformation varinfo) throws TableException 
	{
		String compName = varinfo.getCellMLComponentName();
		// The component is found by the name carried in varinfo; the table must already hold that
		// component.
		CellMLComponent comp = this.m_pComponentTable.searchComponent(compName); 
		VariableTable vtable = comp.getVariableTable(); 
		
		String varName = varinfo.getCellMLVariableName();
		// Only the variable name is registered here, with null as the second argument.
		vtable.insert(varName,null);
		
	}
	
	/*
	 * 内容の出力(デバグ用)
	 */
	public void printContents() throws MathException {
		System.out.println("******************CellML******************");
		System.out.println("-------Start Print File Name-------");
		System.out.println("File Name : " + this.fileName);
		System.out.println("-------Start Print File Name-------");
		System.out.println();
		System.out.println("-------Start Print Component-------");
		// Each component is printed in the iteration order of the table's key set.
		for(String compkey : this.m_pComponentTable.getMapElementsForCCML().keySet()){
			CellMLComponent comp = this.m_pComponentTable.getMapElementsForCCML().get(compkey);
			comp.printContents();
		}	
		System.out.println("-------Finish Print Component-------");
		System.out.println();
		System.out.println("-------Start Print Expressions-------");
		if(this.m_pVecExpression.size()>0){
			for(MathExpression exp:this.m_pVecExpression){
				// Each expression is printed wrapped in dollar signs.
				System.out.println("$"+exp.toLegalString()+"$");
			}
		}
		System.out.println("-------Finish Print Expressions-------");

		System.out.println();
		System.out.println("-------Start Print Connections-------");
		// Requires setConnectionList to have been called; the field is null after construction.
		this.m_pConnectionList.printContents();
		System.out.println("-------Finish Print Connections-------");
		System.out.println("******************CellML******************");
		System.out.println();
		
		
	}
	
	/*
	 * ConnectionListのそれぞれの接続のリストからVariableTableにアクセス
	 * VariableTableのsetConnection() メソッドを呼び出し 接続を設定する
	 */
	 public void setconnectionInfo() throws TableException{
      	for (Connection connect:this.m_pConnectionList.getConnections())
		{
      		// The first component of each pair is treated as the parent and the second as the
      		// child when the link is made.
      		String strComp_1 =  connect.getMapComponentsPair().getFirst();
      		String strComp_2 =  connect.getMapComponentsPair().getSecond();      		
      		Vector<MapVariablesPair> vecMapVar = connect.getVariablePairs();
    	  	for (MapVariablesPair mapVar:vecMapVar)
    		{
		    	    String strVar_1 = mapVar.getFirst();
		    	    String strVar_2 = mapVar.getSecond();
		    	    
		    	    // Reset for every variable pair so that a table found for an earlier pair is
		    	    // never reused.
		    	    VariableTable parent_vTable = null;   
					// Linear scan of the component names, stopping at the first exact match; with
					// no match parent_vTable stays null.
					for (String comp_name:this.m_pComponentTable.getMapElementsForCCML().keySet()){
						if(comp_name.equals(strComp_1)){
							CellMLComponent comp = this.m_pComponentTable.getMapElementsForCCML().get(comp_name);
							parent_vTable = comp.getVariableTable();
							Collection<VariableReference> varrefs = parent_vTable.getVariableReferences();
							for(VariableReference varref :varrefs){
								if(varref.getVariableName().equals(strVar_1)){
									break;
								}
							}							
							break;
						}
					}
					
					// Same scan for the child component, this time requiring a variable named
					// strVar_2 before linking.
					for (String comp_name:this.m_pComponentTable.getMapElementsForCCML().keySet()){
						if(comp_name.equals(strComp_2)){
							CellMLComponent comp = this.m_pComponentTable.getMapElementsForCCML().get(comp_name);
							VariableTable childe_vTable = comp.getVariableTable();
							Collection<VariableReference> varrefs = childe_vTable.getVariableReferences();
							for(VariableReference varref :varrefs){
								if(varref.getVariableName().equals(strVar_2)){
									// The exception is raised only when the child variable exists
									// but the parent component was not found; a missing child
									// component or variable leaves the pair unlinked without
									// error.
									if(parent_vTable == null)
										throw new TableException("CellML", "setconnectionInfo", "component not found : " + strComp_1);
									// The link is recorded on the parent table, which receives the
									// child table and both variable names.
									parent_vTable.setConnection(childe_vTable, strVar_1, strVar_2);
									break;
								}
							}
							break;
						}
					}
					

			} //MapVariablesPairの変数を回すループの終り
			
		} //Connectionのループ終り
	}
	 

	 public void outputForBoundML(){
		 //差分方程式の変数を抽出
		 ArrayList<CellMLVariableInformation> varinfoList = new ArrayList<CellMLVariableInformation>();
		 // Each expression adds its differential variables to the shared list, so the list order
		 // follows the expression order.
		 for(MathExpression exp : m_pVecExpression){
			 exp.getDiffVariableVarinfo(varinfoList);
		 }
		 
		 /*
		  *  <cellml_variable
		  *   file_name="dayan_hh"
		  *  component="membrane"
          *  name="L"
          *  var_ref="dayan_hh_membrane_L"/>
		  */
		 ArrayList<String> diffList = new ArrayList<String>();
		 for(int i=0 ; i < varinfoList.size() ; i++){
			 CellMLVariableInformation info = varinfoList.get(i);
			 String str = new String();
			 str = "<cellml_variable ";
			 str += "file_name=\"" + fileName + "\" ";
			 str += "component=\"" + info.getCellMLComponentName() + "\" ";
			 str += "name=\"" + info.getCellMLVariableName()+ "\" ";
			 // For file name f, component c and variable V the reference becomes f_c_V, later
			 // extended to f_c_V_init and f_c_V_term.
			 String ref = fileName + "_" + info.getCellMLComponentName() +"_"+ info.getCellMLVariableName();
			 str += "var_ref=\"" + ref + "\"/>";
			 // diffList and varinfoList are filled in step, so index i in one matches index i in
			 // the other; the loops below rely on this.
			 diffList.add(ref);
			 System.out.println(str);
		 }
		 System.out.println();
		 
		 /*
		  * 
		  <cellml_variable_binding>
		   <initial_variables>
		    <bound_variable var_ref = "dayan_hh_membrane_V_init" bound_eq="0" >
		     <cellml_variable var_ref="dayan_hh_membrane_V"/>
		    </bound_variable>
		   </initial_variables>
		   <terminal_variables>
		    <bound_variable var_ref = "dayan_hh_membrane_V_term" >
		      <cellml_variable var_ref="dayan_hh_membrane_V"/>
		    </bound_variable>
		   </terminal_variables>
		  </cellml_variable_binding>
		 */
		 ArrayList<String> init_strList = new ArrayList<String>();
		 ArrayList<String> initEq_strList = new ArrayList<String>();// 初期値を文字列として格納するList
		 init_strList.add("<initial_variables>");
		 for(int i=0 ; i< diffList.size() ; i++){
			 // Reads the same index as diffList to recover the component and variable names for
			 // the initial-value lookup.
			 CellMLVariableInformation info = varinfoList.get(i); // infoは生きている
			 String ref = diffList.get(i);
			 String ref_init = ref + "_init";	 
			 // bound_eq is the zero-based position i, and the same i becomes the apply num in
			 // createInitEq, so the two blocks pair up by number.
			 init_strList.add("\t<bound_variable var_ref = \"" + ref_init + "\" bound_eq=\"" + i + "\" >");
			 init_strList.add("\t\t<cellml_variable var_ref=\"" + ref + "\" />");
			 init_strList.add("\t</bound_variable>");

			 // 初期値のセット方を取ってくる
			 String value = getinitialValue(info);
			 initEq_strList.addAll(createInitEq(ref_init,i,value));
		 }
		 init_strList.add("</initial_variables>");
		 
		 ArrayList<String> term_strList = new ArrayList<String>();
		 term_strList.add("<terminal_variables>");
		 // Terminal blocks follow the same order as the initial blocks, one per differential
		 // variable.
		 for(int i=0 ; i< diffList.size() ; i++){
			 String ref = diffList.get(i);
			 term_strList.add("\t<bound_variable var_ref = \"" + ref + "_term\" >");
			 term_strList.add("\t\t<cellml_variable var_ref=\"" + ref + "\"/>");
			 term_strList.add("\t</bound_variable>");
		 }
		 term_strList.add("</terminal_variables>");
		 
		 // real output
		 for(String str : init_strList)
			 System.out.println(str);
		 System.out.println();
		 for(String str : term_strList)
			 System.out.println(str);
		 System.out.println();
		 
		 for(String str : initEq_strList)
			 System.out.println(str);
		 System.out.println();
	 }
	
	
	 /**
	  *  <apply num="0">
	   	  <eq/>
	   	  <ci>dayan_hh_membrane_V_init</ci>
	   	  <cn>-84.5</cn>
	   	</apply>
	  * @param ref_init 初期値変数の参照名
	  * @param i 式番号
	  * @param value 初期値
	  * @return 初期値式の各行
	  */
	private ArrayList<String> createInitEq(String ref_init, int i, String value) {
		 // Returns six lines per equation; the final empty string prints as a blank separator
		 // line.
		 ArrayList<String> List = new ArrayList<String>();
		 List.add("<apply num=\"" + i + "\">");
		 List.add("\t<eq/>");
		 List.add("\t<ci>" + ref_init + "</ci>");
		 List.add("\t<cn>" + value + "</cn>");
		 List.add("</apply>");
		 List.add("");
		return List;
	}
	
	// 接続がない変数について、初期値を持っている場合に出力
	public void outputVariable_have_initvalue(){
		// Header line for the comma-separated rows printed below.
		System.out.println("filename, component, name, initial_value");
		for (String comp_name:this.m_pComponentTable.getMapElementsForCCML().keySet()){
			CellMLComponent comp = this.m_pComponentTable.getMapElementsForCCML().get(comp_name);
			VariableTable childe_vTable = comp.getVariableTable();
			Collection<VariableReference> varrefs = childe_vTable.getVariableReferences();
			for(VariableReference varref :varrefs){
				// A row is printed only for variables that have no connection and have an initial
				// value string.
				if(varref.getpConnection() == null && varref.getstrInitValue() != null){
					String str = new String();
					str = this.fileName;
					str += ", " + comp_name;
					str += ", " + varref.getVariableName();
					str += ", " + varref.getstrInitValue();
					System.out.println(str);
				}
			}
		}
	}
	
	/** 
	 * 初期値をとってくる
	 * @param info
	 * @return 初期値
	 */
	private String getinitialValue(CellMLVariableInformation info ){
		// Only the first component whose name matches is searched, and the first variable with a
		// matching name wins.
		for (String comp_name:this.m_pComponentTable.getMapElementsForCCML().keySet()){
			if(comp_name.equals(info.getCellMLComponentName())){
				CellMLComponent comp = this.m_pComponentTable.getMapElementsForCCML().get(comp_name);
				VariableTable childe_vTable = comp.getVariableTable();
				Collection<VariableReference> varrefs = childe_vTable.getVariableReferences();
				for(VariableReference varref :varrefs){
					if(varref.getVariableName().equals(info.getCellMLVariableName())){
						// A matched variable without an initial value returns null, which string
						// concatenation in createInitEq prints as null.
						return varref.getstrInitValue();
					}
				}							

			}
		}
		// Reached when no component or variable matches the names in info.
		return "unknown";
	}
}
