/*
 * Groups one connection's file pair and component pair with a list of variable pairs. That list
 * starts empty, and callers fill it through getVariablePairs, which returns the live Vector.
 */
package org.welrelix.cellMLonGPU.table.cellmlconnection;

import java.util.Vector;

/**
 * CellML の connection 1つ : コンポーネントの組と, 接続する変数の組の並び
 */
public class Connection {
	private CellMLFilePair m_pCellMLFilePair;
	private MapComponentsPair m_pMapComponentsPair;
	private Vector<MapVariablesPair> m_vecVariablePairs;

	public Connection(CellMLFilePair pCellMLFilePair, MapComponentsPair pMapComponentsPair) {
		m_pCellMLFilePair = pCellMLFilePair;
		m_pMapComponentsPair = pMapComponentsPair;
		m_vecVariablePairs = new Vector<MapVariablesPair>();
	}

	public CellMLFilePair getCellMLFilePair() {
		return m_pCellMLFilePair;
	}

	public MapComponentsPair getMapComponentsPair() {
		return m_pMapComponentsPair;
	}

	public Vector<MapVariablesPair> getVariablePairs() {
		return m_vecVariablePairs;
	}
}
