/*
 * Pair of CellML file short names, using CellMLPair's first and second accessors unchanged.
 */
package org.welrelix.cellMLonGPU.table.cellmlconnection;

/**
 * CellML ファイル名(短縮名)の組
 */
public class CellMLFilePair extends CellMLPair {

	public CellMLFilePair(String strFirst, String strSecond) {
		super(strFirst, strSecond);
	}
}
