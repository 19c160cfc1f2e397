package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathCondition </p>
 * <p> 条件演算子 </p>
 * 
 *
 */
public class MathCondition extends MathOperator {

	/** 条件式 */
	private MathObject condition;
	
	/**
	 * コンストラクタ
	 */
	public MathCondition() {
	}

	/**
	 * コンストラクタ
	 * @param cond 条件式
	 */
	public MathCondition(MathObject cond) {
		condition = cond;
	}
	
	/**
	 * conditionのセッター
	 * @param cond
	 */
	public void setCondition(MathObject cond) {
		condition = cond;
	}

	/**
	 * conditionのゲッター
	 * @return condition
	 */
	public MathObject getCondition() {
		return condition;
	}

	/**
	 * [未実装]
	 * 常に0を返す
	 */
	@Override
	protected double calculate() {
		return 0;
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return operands.get(0) + ", if " + condition.toString();
		}
		else {
			throw new IllegalStateException("Operands in condition operator must be 1. (" + operands.size() + ")");
		}
	}
}
