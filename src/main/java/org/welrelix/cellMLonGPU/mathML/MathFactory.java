/*
 * Turns MathML operator and operand kinds into nodes of the expression tree. Operators are created
 * without child factors and only receive their XML attributes, while operands receive the variable
 * name or the number text. A kind without a matching case ends in a MathException instead of a
 * null node, so a caller never has to check the result for null.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

/**
 * 演算子, 被演算子の生成
 */
public class MathFactory {

	/**
	 * createOperator()
	 * @param kind 演算子の種類
	 * @return 因子を持たない演算子
	 * @throws MathException
	 */
	public static MathOperator createOperator(MathMLDefinition.eMathOperator kind) throws MathException {
		// Passes null attributes, so the node is built as if its element carried no XML
		// attributes.
		return createOperator(kind, null);
	}

	/**
	 * createOperator()
	 * @param kind 演算子の種類
	 * @param strAttr XML属性 (名前, 値, ...), 無ければ null
	 * @return 因子を持たない演算子
	 * @throws MathException
	 */
	public static MathOperator createOperator(MathMLDefinition.eMathOperator kind, String[] strAttr)
			throws MathException {
		// There is one case per supported operator kind, and each case returns at once, so none
		// falls through. An enum constant that has no case here reaches the default branch and
		// throws.
		switch (kind) {
		case MOP_APPLY:
			return new Math_apply(strAttr);
		case MOP_EQ:
			return new Math_eq(strAttr);
		case MOP_DIFF:
			return new Math_diff(strAttr);
		case MOP_BVAR:
			return new Math_bvar(strAttr);
		case MOP_CONDITION:
			return new Math_condition(strAttr);
		case MOP_DEC:
			return new Math_dec(strAttr);
		case MOP_INC:
			return new Math_inc(strAttr);
		case MOP_DIVIDE:
			return new Math_divide(strAttr);
		case MOP_LT:
			return new Math_lt(strAttr);
		case MOP_MAX:
			return new Math_max(strAttr);
		case MOP_MIN:
			return new Math_min(strAttr);
		case MOP_REM:
			return new Math_rem(strAttr);
		case MOP_SELECTOR:
			return new Math_selector(strAttr);
		case MOP_TIMES:
			return new Math_times(strAttr);
		case MOP_PLUS:
			return new Math_plus(strAttr);
		case MOP_MINUS:
			return new Math_minus(strAttr);
		case MOP_POWER:
			return new Math_power(strAttr);
		case MOP_ROOT:
			return new Math_root(strAttr);
		case MOP_EXP:
			return new Math_exp(strAttr);
		case MOP_LN:
			return new Math_ln(strAttr);
		case MOP_LOG:
			return new Math_log(strAttr);
		case MOP_ABS:
			return new Math_abs(strAttr);
		case MOP_FLOOR:
			return new Math_floor(strAttr);
		case MOP_CEILING:
			return new Math_ceiling(strAttr);
		case MOP_SIN:
			return new Math_sin(strAttr);
		case MOP_COS:
			return new Math_cos(strAttr);
		case MOP_TAN:
			return new Math_tan(strAttr);
		case MOP_ARCSIN:
			return new Math_arcsin(strAttr);
		case MOP_ARCCOS:
			return new Math_arccos(strAttr);
		case MOP_ARCTAN:
			return new Math_arctan(strAttr);
		case MOP_LEQ:
			return new Math_leq(strAttr);
		case MOP_GT:
			return new Math_gt(strAttr);
		case MOP_GEQ:
			return new Math_geq(strAttr);
		case MOP_AND:
			return new Math_and(strAttr);
		case MOP_PIECEWISE:
			return new Math_piecewise(strAttr);
		case MOP_PIECE:
			return new Math_piece(strAttr);
		case MOP_OTHERWISE:
			return new Math_otherwise(strAttr);
		default:
			throw new MathException("MathFactory", "createOperator", "invalid operator : " + kind);
		}
	}

	/**
	 * createOperand()
	 * @param kind 被演算子の種類
	 * @param strValue 変数名, 数値
	 * @return 被演算子
	 * @throws MathException 数値として読めない cn
	 */
	public static MathOperand createOperand(MathMLDefinition.eMathOperand kind, String strValue)
			throws MathException {
		// Only the ci and cn kinds are handled; any other operand kind reaches the default branch
		// and throws.
		switch (kind) {
		case MOPD_CI:
			return new Math_ci(strValue);
		case MOPD_CN:
			// A NumberFormatException raised while building the number node is rethrown as a
			// MathException that carries the unreadable text, so callers deal with a single
			// checked exception type.
			try {
				return new Math_cn(strValue);
			} catch (NumberFormatException e) {
				throw new MathException("MathFactory", "createOperand", "invalid number : " + strValue);
			}
		default:
			throw new MathException("MathFactory", "createOperand", "invalid operand : " + kind);
		}
	}
}
