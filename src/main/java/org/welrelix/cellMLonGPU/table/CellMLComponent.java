/*
 * Holds one CellML component's name and its own variable table, which starts empty. printContents
 * writes each variable's initial value, plus the connected variable's name where a connection
 * exists, to standard output.
 */
package org.welrelix.cellMLonGPU.table;

/**
 * CellML のコンポーネント 1つ
 */
public class CellMLComponent {
	private String m_strName;
	private VariableTable m_pVariableTable;

	public CellMLComponent(String strName) {
		m_strName = strName;
		m_pVariableTable = new VariableTable();
	}

	public VariableTable getVariableTable() {
		return m_pVariableTable;
	}

	/*
	 * 内容の出力(デバグ用)
	 */
	public void printContents() {
		System.out.println("Component : " + m_strName);
		for (VariableReference varref : m_pVariableTable.getVariableReferences()) {
			System.out.println("\t" + varref.getVariableName() + " initial_value : " + varref.getstrInitValue()
					+ (varref.getpConnection() == null ? "" : " -> " + varref.getpConnection().getVariableName()));
		}
	}
}
