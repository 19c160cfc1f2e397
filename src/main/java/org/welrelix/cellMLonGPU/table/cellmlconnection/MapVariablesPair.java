/*
 * Distinct type for the two connected variable names, adding nothing to CellMLPair.
 */
package org.welrelix.cellMLonGPU.table.cellmlconnection;

/**
 * 接続する変数名の組 (variable_1, variable_2)
 */
public class MapVariablesPair extends CellMLPair {

	public MapVariablesPair(String strFirst, String strSecond) {
		super(strFirst, strSecond);
	}
}
