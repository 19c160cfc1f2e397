package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathDerivativeクラス </p>
 * <p> 微分機能 </p>
 * 
 *
 */
public class MathDerivative extends MathObject {

	/** 微分される関数 */
	private MathObject function;
	
	/** 微分される変数 */
	private MathBindVariable differentialVariable;
	
	/**
	 * コンストラクタ
	 */
	public MathDerivative() {
	
	}
	
	/**
	 * コンストラクタ
	 * @param func
	 * @param var
	 */
	public MathDerivative(MathObject func, MathBindVariable var) {
		function = func;
		differentialVariable = var;
	}
	
	/**
	 * functionのセッター
	 * @param func
	 */
	public void setFunction(MathObject func) {
		function = func;
	}

	/**
	 * differentialVariableのセッター
	 * @param var
	 */
	public void setDifferentialVariable(MathBindVariable var) {
		differentialVariable = var;
	}

	/**
	 * functionのゲッター
	 * @return function
	 */
	public MathObject getFunction() {
		return function;
	}

	/**
	 * differentialVariableのゲッター
	 * @return differentialVariable
	 */
	public MathBindVariable getDifferentialVariable() {
		return differentialVariable;
	}

	/**
	 * 値の取得
	 * 常に0を返す
	 */
	public double getValue() {
		return 0;
	}
	
	/**
	 * 文字列
	 */
	public String toString() {
		return "d" + function.toString() + "/d" + differentialVariable.toString();
	}

}
