/*
 * Holds connections in order in a Vector that callers add to directly. printContents lists each
 * component pair, then that pair's variable pairs indented by a tab.
 */
package org.welrelix.cellMLonGPU.table.cellmlconnection;

import java.util.Vector;

/**
 * CellML の connection の並び
 */
public class ConnectionList {
	private Vector<Connection> m_vecConnection;

	public ConnectionList() {
		m_vecConnection = new Vector<Connection>();
	}

	public Vector<Connection> getConnections() {
		return m_vecConnection;
	}

	/*
	 * 内容の出力(デバグ用)
	 */
	public void printContents() {
		for (Connection connect : m_vecConnection) {
			System.out.println(connect.getMapComponentsPair().getFirst() + " - "
					+ connect.getMapComponentsPair().getSecond());
			for (MapVariablesPair varPair : connect.getVariablePairs())
				System.out.println("\t" + varPair.getFirst() + " - " + varPair.getSecond());
		}
	}
}
