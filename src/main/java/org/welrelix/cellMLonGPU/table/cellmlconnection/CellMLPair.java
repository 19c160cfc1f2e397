/*
 * Base for the named pairs in a connection: it stores two strings as given, and the subclasses
 * differ only by type.
 */
package org.welrelix.cellMLonGPU.table.cellmlconnection;

/**
 * 接続で対になる名前の組 (1番目, 2番目)
 */
public abstract class CellMLPair {
	private String m_strFirst;
	private String m_strSecond;

	public CellMLPair(String strFirst, String strSecond) {
		m_strFirst = strFirst;
		m_strSecond = strSecond;
	}

	public String getFirst() {
		return m_strFirst;
	}

	public String getSecond() {
		return m_strSecond;
	}
}
