/*
 * Turns start-tag, end-tag and text callbacks for a BoundML document into entries in a shared
 * BoundML object. Boolean flags record which enclosing sections are open (cellml_variables,
 * initial or terminal variables, a bound variable, connections, a connection, node_1 or node_2),
 * and each child tag is read according to those flags, so callbacks must arrive in document order.
 * While a math element is open, every callback is forwarded to the inherited MathMLAnalyzer, and
 * getMathExpressions later gathers what it built. A missing required attribute, or a child tag
 * outside its expected parent, raises BoundMLException.
 */
package org.welrelix.cellMLonGPU.parser;

import java.util.Vector;

import org.welrelix.cellMLonGPU.boundML.BoundMLDefinition;
import org.welrelix.cellMLonGPU.boundML.BoundVariableInformation;
import org.welrelix.cellMLonGPU.cellML.CellMLVariableInformation;
import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.CellMLException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.RecMLException;
import org.welrelix.cellMLonGPU.exception.RelMLException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.exception.TecMLException;
import org.welrelix.cellMLonGPU.exception.XMLException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;

public class BoundMLAnalyzer extends MathMLAnalyzer{
	/**
	 * While true, tag and text callbacks go to the superclass until the closing math tag.
	 */
	private boolean m_bMathParsing;
	private boolean bCellVarParsing;
	private boolean bInitVarParsing;
	private boolean bBoundVarParsing;
	private boolean bTermVarParsing;
	private boolean bConnectionsParsing;
	private boolean bConnectionParsing;
	private boolean bNode1Parsing;
	/**
	 * Count of names stored so far in the current node_1. It indexes row 0 of pCurConectionInfo,
	 * which has length 2.
	 */
	private int intNode1Size;
	private boolean bNode2Parsing;
	private int intNode2Size;

	/**
	 * Bound variable currently open, to which child cellml_variable tags add their var_ref. Null
	 * outside a bound variable.
	 */
	public BoundVariableInformation pCurBoundVariableInformation;
	/**
	 * Same array object already added to boundml, so writing into it updates the stored
	 * connection.
	 */
	public String[][] pCurConectionInfo;
	BoundML boundml;

	public BoundMLAnalyzer(BoundML bound){
		m_bMathParsing = false;
		bCellVarParsing = false;
		bInitVarParsing = false;
		bBoundVarParsing = false;
		bTermVarParsing = false;
		bConnectionsParsing = false;
		bConnectionParsing = false;
		bNode1Parsing = false;
		intNode1Size = 0;
		bNode2Parsing = false;
		intNode2Size = 0;

		boundml=bound;
		pCurBoundVariableInformation = null;
		pCurConectionInfo = null;
	}
	public void findTagStart(String strTag,XMLAttribute pXMLAttr ) throws CellMLException, MathException, XMLException, RelMLException, TecMLException, RecMLException, BoundMLException
	{
		if( m_bMathParsing )
			super.findTagStart( strTag, pXMLAttr );
		else
		{
			BoundMLDefinition.eBoundMLTag tagId;
			try{
				// The lookup throws for tags it does not recognise. Those tags are silently
				// skipped together with their attributes.
				tagId = BoundMLDefinition.getBoundMLTagId( strTag );
			}catch( BoundMLException e ){	return;		}

			switch( tagId )
			{
			case BTAG_CELLML:
				String strCellmlfname;
				try {
					strCellmlfname = pXMLAttr.getValue( "file_name" );
				} catch (Exception e) {
					throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","cellml file_name attr not found");
				}
				String strCellmlfpass;
				try {
					strCellmlfpass = pXMLAttr.getValue( "file_pass" );
				} catch (Exception e) {
					throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","cellml file_pass attr tag not found");
				}
				String[] strInputCellML = new String[2];
				strInputCellML[0] = strCellmlfname;
				strInputCellML[1] = strCellmlfpass;
				boundml.addArrayInputCellML(strInputCellML);
				break;
			case BTAG_CELLML_VARIABLES:
				bCellVarParsing = true;
				break;
			case BTAG_CELLML_VARIABLE:
				// The meaning of cellml_variable depends on the open section. Inside
				// cellml_variables it defines a var_ref alias for a file, component and variable
				// name. Inside a bound variable it links an existing var_ref to that bound
				// variable.
				if( bCellVarParsing ){
					try{
						strCellmlfname = pXMLAttr.getValue( "file_name" );
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","cellml_variables>file_name attr not found");
					}
					String strCellmlcname;
					try{
						strCellmlcname = pXMLAttr.getValue( "component" );
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","cellml_variables>component attr not found");
					}
					String strCellmlvname;
					try{
						strCellmlvname = pXMLAttr.getValue( "name" );
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","cellml_variables>name attr not found");
					}
					String strVarRef;
					try{
						strVarRef = pXMLAttr.getValue( "var_ref" );
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","cellml_variables>var_ref attr not found");
					}
					// A repeated var_ref stops parsing instead of overwriting the earlier alias.
					if(boundml.get_hashmapCellMLVar().containsKey(strVarRef))// error occurs when the same var_ref is called
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","cellml_variables > var_ref" + strVarRef +" is already used");
					else{
						CellMLVariableInformation cellmlvarinfo = new CellMLVariableInformation(strCellmlfname,strCellmlcname,strCellmlvname);
						boundml.putHashMapCellMLVar(strVarRef, cellmlvarinfo);
					}
				}else if(bInitVarParsing && bBoundVarParsing ){
					String strVarRef;
					try{
						strVarRef = pXMLAttr.getValue( "var_ref" );
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","initial_variables>new_variable>cellml_variable>var_ref attr not found");
					}
					// Relies on the enclosing bound variable tag having set
					// pCurBoundVariableInformation.
					pCurBoundVariableInformation.addCellMLVarRefName(strVarRef);
				}else if(bTermVarParsing && bBoundVarParsing ){
					String strVarRef;
					try{
						strVarRef = pXMLAttr.getValue( "var_ref" );
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","initial_variables>new_variable>cellml_variable>var_ref attr not found");
					}
					pCurBoundVariableInformation.addCellMLVarRefName(strVarRef);
				}else{
					throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","CellML_Variables, initial_variables, terminal_variables tag not found");
				}
				break;
			case BTAG_INITIAL_VARIIABLES:
				bInitVarParsing = true;
				break;
			case BTAG_BOUND_VARIABLE:
				// Initial bound variables carry an integer bound_eq, while terminal ones carry
				// only a var_ref.
				if( bInitVarParsing ){
					bBoundVarParsing = true;
					String strVarRef;
					try{
						strVarRef = pXMLAttr.getValue( "var_ref" );
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","initial_variables>new_variable>var_ref attr not found");
					}
					String strBoundEq;
					try{
						strBoundEq = pXMLAttr.getValue( "bound_eq" );
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","initial_variables>new_variable>bound_eq attr not found");
					}
					// For example, bound_eq="2" gives 2. Text that is not an integer raises
					// NumberFormatException, which is not wrapped in BoundMLException.
					int intBoundEq = Integer.parseInt(strBoundEq);
					BoundVariableInformation BVI_init = new BoundVariableInformation(strVarRef,intBoundEq);
					boundml.putHashMapInitVar(strVarRef, BVI_init);
					pCurBoundVariableInformation = BVI_init;
				}else if(bTermVarParsing){
					bBoundVarParsing = true;
					String strVarRef;
					try{
						strVarRef = pXMLAttr.getValue( "var_ref" );
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","initial_variables>new_variable>var_ref attr not found");
					}
					BoundVariableInformation BVI_term = new BoundVariableInformation(strVarRef);
					boundml.putHashMapTermVar(strVarRef, BVI_term);
					pCurBoundVariableInformation = BVI_term;
				}else{
					throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","initial_Variables or terminal_variables tag not found");
				}
				break;
			case BTAG_TERMINATION_VARIABLES:
				bTermVarParsing = true;
				break;
			case BTAG_CONNECTIONS:
				bConnectionsParsing = true;
				break;
			case BTAG_CONNECTION:
				if( bConnectionsParsing ){
					bConnectionParsing = true;
					// All four slots start as "" so a node with fewer than two references reads as
					// empty strings rather than null. The array is stored before any reference
					// fills it.
					String[][] strlist = new String[2][2];
					strlist[0][0]="";
					strlist[0][1]="";
					strlist[1][0]="";
					strlist[1][1]="";
					boundml.addArrayConnectionInfo(strlist);
					pCurConectionInfo = strlist;
				}else{
					throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","connections tag not found");
				}
				break;
			case BTAG_NODE_1:
				if( bConnectionParsing ){
					bNode1Parsing = true;
				}else{
					throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","connection tag not found");
				}
				break;
			case BTAG_NODE_2:
				if( bConnectionParsing ){
					bNode2Parsing = true;
				}else{
					throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","connection tag not found");
				}
				break;
			case BTAG__VARIABLE_REFERENCE:
				// node_1 is tested before node_2, so a reference is stored under node_1 whenever
				// that flag is set.
				if( bNode1Parsing ){
					String strName;
					try{
						strName = pXMLAttr.getValue( "name" );
						// Each reference fills the next slot, so the first goes to [0][0] and the
						// second to [0][1]. A third exceeds the array, and the resulting exception
						// is caught below and rethrown as BoundMLException. The counter is reset
						// when node_1 closes.
						pCurConectionInfo[0][intNode1Size] = strName;
						intNode1Size = intNode1Size + 1;
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","initial_variables>new_variable>cellml_variable>var_ref attr not found");
					}
				}else if( bNode2Parsing ){
					String strName;
					try{
						strName = pXMLAttr.getValue( "name" );
						pCurConectionInfo[1][intNode2Size] = strName;
						intNode2Size = intNode2Size + 1;
					}catch (Exception e){
						throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","initial_variables>new_variable>cellml_variable>var_ref attr not found");
					}
				}else{
					throw new BoundMLException("BoundMLVariableAnalyzer","findTagStart","node_1 or node_2 tag not found");
				}
				break;
			case BTAG_MATH:
				m_bMathParsing = true;
				// Resets the inherited m_NextOperandKind to null before math content starts
				// reaching the superclass.
				m_NextOperandKind = null;
				break;
			}
		}
	}
	public void findTagEnd(String strTag) throws CellMLException, MathException, RelMLException, RecMLException, BoundMLException
	{
		if( m_bMathParsing )
		{
			// The closing math tag is handled here and not passed to the superclass. Any other end
			// tag inside math is forwarded.
			if( "math".equals( strTag ) )
			{
				m_bMathParsing = false;
				return;
			}
			super.findTagEnd( strTag );
		}
		else
		{
			BoundMLDefinition.eBoundMLTag tagId;
			try {
				tagId = BoundMLDefinition.getBoundMLTagId( strTag );
			} catch ( BoundMLException e) {return;	}
			switch( tagId )	{
			case BTAG_CELLML_VARIABLES:
				this.bCellVarParsing = false;
				return;
			case BTAG_INITIAL_VARIIABLES:
				this.bInitVarParsing = false;
				return;
			case BTAG_BOUND_VARIABLE:
				this.bBoundVarParsing = false;
				this.pCurBoundVariableInformation = null;
				return;
			case BTAG_TERMINATION_VARIABLES:
				this.bTermVarParsing = false;
				return;
			case BTAG_CONNECTIONS:
				this.bConnectionsParsing = false;
				return;
			// No return follows. Closing a connection falls through, which also clears both node
			// flags and counters, and closing node_1 likewise clears node_2 state.
			case BTAG_CONNECTION:
				this.bConnectionParsing = false;
				this.pCurConectionInfo = null;
			case BTAG_NODE_1:
				this.bNode1Parsing = false;
				this.intNode1Size = 0;
			case BTAG_NODE_2:
				this.bNode2Parsing = false;
				this.intNode2Size = 0;
			default:
			}
		}

	}
	/**
	 * Text outside math is ignored, so BoundML sections carry their data only in attributes.
	 */
	public void findText( String strText ) throws CellMLException, MathException, TableException
	{
		if( m_bMathParsing )
			super.findText( strText );
	}

	public Vector< MathExpression > getMathExpressions() throws MathException 
	{
		// Copies the superclass's expressions in index order, from 0 up to getExpressionCount()
		// minus 1, into a new Vector.
		Vector<MathExpression> exps = new Vector<MathExpression>();
		for( int i = 0; i < getExpressionCount(); i++ )
			exps.add( getExpression( i ) );
		return exps;
	}
	public void	printContents() throws MathException
	{
		System.out.println( "[BoundML]------------------------------------" );
		System.out.println( "printContents not comp" );
	}
}
