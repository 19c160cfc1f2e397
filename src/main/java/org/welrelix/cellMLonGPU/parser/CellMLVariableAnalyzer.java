/*
 * Reads a CellML model and fills a component table and a connection list. Each <component> start
 * creates a CellMLComponent, registers it by name and makes it the target of the <variable>
 * elements that follow, until its end tag. Each <map_components> starts a Connection inside the
 * one file, and the <map_variables> elements after it add variable pairs to it until
 * </connection>. The CellML constructor hands both tables to the CellML object before any parsing,
 * so that object sees every entry as it is added. Text is ignored.
 */
package org.welrelix.cellMLonGPU.parser;

import org.welrelix.cellMLonGPU.exception.XMLException;
import org.welrelix.cellMLonGPU.table.CellMLComponent;
import org.welrelix.cellMLonGPU.table.ComponentTable;
import org.welrelix.cellMLonGPU.table.cellmlconnection.CellMLFilePair;
import org.welrelix.cellMLonGPU.table.cellmlconnection.Connection;
import org.welrelix.cellMLonGPU.table.cellmlconnection.ConnectionList;
import org.welrelix.cellMLonGPU.table.cellmlconnection.MapComponentsPair;
import org.welrelix.cellMLonGPU.table.cellmlconnection.MapVariablesPair;

/**
 * CellML のコンポーネント, 変数 (name, initial_value), 接続を読み,
 * ComponentTable と ConnectionList に登録する (math は CellMLAnalyzer が読む)
 */
public class CellMLVariableAnalyzer extends XMLAnalyzer {
	private ComponentTable m_pComponentTable;
	private ConnectionList m_pConnectionList;
	// CellML ファイルの短縮名
	private String m_strFileName;
	/**
	 * Component that receives <variable> elements; null outside a component, where variables are
	 * skipped.
	 */
	private CellMLComponent m_pCurComponent;
	/**
	 * Connection that receives <map_variables>; null outside a connection, where map_variables
	 * throws.
	 */
	private Connection m_pCurConnection;

	public CellMLVariableAnalyzer() {
		m_pComponentTable = new ComponentTable();
		m_pConnectionList = new ConnectionList();
		m_strFileName = null;
		m_pCurComponent = null;
		m_pCurConnection = null;
	}

	/**
	 * 読んだ表を cellml に渡す
	 */
	public CellMLVariableAnalyzer(CellML cellml) {
		// Runs first so the tables exist before they are handed to cellml.
		this();
		// The short name is used for both sides of every CellMLFilePair, since connections read
		// here never leave this file.
		m_strFileName = cellml.getFileName();
		cellml.setComponentTable(m_pComponentTable);
		cellml.setConnectionList(m_pConnectionList);
	}

	public void findTagStart(String strTag, XMLAttribute pXMLAttr) throws XMLException {
		switch (strTag) {
		case "component":
			String strName = pXMLAttr.getValue("name");
			m_pCurComponent = new CellMLComponent(strName);
			m_pComponentTable.getMapElementsForCCML().put(strName, m_pCurComponent);
			break;
		case "variable":
			// A variable outside any component is silently dropped.
			if (m_pCurComponent != null)
				m_pCurComponent.getVariableTable().insert(pXMLAttr.getValue("name"),
						pXMLAttr.getValue("initial_value", null));
			break;
		case "map_components":
			// Both files of the pair are this file; component_1 and component_2 are required and
			// throw XMLException when missing.
			m_pCurConnection = new Connection(new CellMLFilePair(m_strFileName, m_strFileName),
					new MapComponentsPair(pXMLAttr.getValue("component_1"), pXMLAttr.getValue("component_2")));
			m_pConnectionList.getConnections().add(m_pCurConnection);
			break;
		case "map_variables":
			// Pairs need an open connection to attach to.
			if (m_pCurConnection == null)
				throw new XMLException("CellMLVariableAnalyzer", "findTagStart", "map_variables before map_components");
			m_pCurConnection.getVariablePairs()
					.add(new MapVariablesPair(pXMLAttr.getValue("variable_1"), pXMLAttr.getValue("variable_2")));
			break;
		}
	}

	/**
	 * Clearing here keeps later elements from attaching to a finished component or connection.
	 */
	public void findTagEnd(String strTag) {
		if ("component".equals(strTag))
			m_pCurComponent = null;
		else if ("connection".equals(strTag))
			m_pCurConnection = null;
	}

	public void findText(String strText) {
	}
}
