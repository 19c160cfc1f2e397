/*
 * Describes one component variable by its name, an optional initial value, and a link to the
 * variable it is connected to. The link starts null and can be set only from inside the package,
 * as VariableTable.setConnection does.
 */
package org.welrelix.cellMLonGPU.table;

/**
 * コンポーネントの変数 1つ (名前, 初期値, 接続先)
 */
public class VariableReference {
	private String m_strVariableName;
	private String m_strInitValue;
	// 接続先の変数 (接続されていなければ null)
	private VariableReference m_pConnection;

	public VariableReference(String strVariableName, String strInitValue) {
		m_strVariableName = strVariableName;
		m_strInitValue = strInitValue;
		m_pConnection = null;
	}

	public String getVariableName() {
		return m_strVariableName;
	}

	/**
	 * @return initial_value (無ければ null)
	 */
	public String getstrInitValue() {
		return m_strInitValue;
	}

	public VariableReference getpConnection() {
		return m_pConnection;
	}

	void setpConnection(VariableReference pConnection) {
		m_pConnection = pConnection;
	}
}
