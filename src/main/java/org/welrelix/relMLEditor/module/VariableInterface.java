package org.welrelix.relMLEditor.module;

/**
 * <p> VariableInterface </p>
 * <p> 変数インターフェース</p>
 * 
 */
public interface VariableInterface {
	/**
	 * 名前の取得
	 * @return 名前
	 */
	public String getName();
}
