/*
 * Distinct type for the two connected component names. It adds nothing to CellMLPair.
 */
package org.welrelix.cellMLonGPU.table.cellmlconnection;

/**
 * 接続するコンポーネント名の組 (component_1, component_2)
 */
public class MapComponentsPair extends CellMLPair {

	public MapComponentsPair(String strFirst, String strSecond) {
		super(strFirst, strSecond);
	}
}
