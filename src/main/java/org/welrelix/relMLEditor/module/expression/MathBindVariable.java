package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathBindVariableクラス </p>
 * <p> 変数拘束機能 </p>
 * 
 *
 */
public class MathBindVariable extends MathObject {

	/** 束縛する変数 */
	private MathVariable bindVariable;
	
	/** orderをあらわす整数 (オプション) */
	private MathConstant degree;
	
	/**
	 * コンストラクタ
	 */
	public MathBindVariable() {
	
	}
	
	/**
	 * コンストラクタ
	 * @param var
	 */
	public MathBindVariable(MathVariable var) {
		this(var, null);
	}
	
	/**
	 * コンストラクタ
	 * @param var
	 * @param deg
	 */
	public MathBindVariable(MathVariable var, MathConstant deg) {
		this.bindVariable = var;
		degree = deg;
	}
	
	/**
	 * bindVariableのセッター
	 * @param var
	 */
	public void setBindVariable(MathVariable var) {
		bindVariable = var;
	}

	/**
	 * degreeのセッター
	 * @param deg
	 */
	public void setDegree(MathConstant deg) {
		this.degree = deg;
	}
	
	/**
	 * bindVariableのゲッター
	 * @return bindVariable
	 */
	public MathVariable getBindVariable() {
		return bindVariable;
	}

	/**
	 * degreeのゲッター
	 * @return degree
	 */
	public MathObject getDegree() {
		return degree;
	}

	/**
	 * 値の取得
	 */
	public double getValue() {
		return bindVariable.getValue();
	}
	
	/**
	 * 文字列
	 */
	public String toString() {
		if(degree == null) {
			return bindVariable.toString();
		}
		else {
			return bindVariable.toString() + "^" + degree.toString();
		}
	}
}
