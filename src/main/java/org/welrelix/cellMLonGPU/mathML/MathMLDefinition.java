/*
 * Maps MathML tag names to operator and operand enum constants, each constant storing its tag
 * text. Both lookups scan values() in declaration order and return the first constant whose text
 * equals the tag, or throw MathException naming the tag.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

public class MathMLDefinition {

	//MathML operator tag (null : MathML 表記のない内部演算子)
	public static enum eMathOperator {
		MOP_APPLY("apply"),
		MOP_EQ("eq"),
		MOP_DIFF("diff"),
		MOP_BVAR("bvar"),
		MOP_CONDITION("condition"),
		/**
		 * These two constants carry no tag text, so no tag lookup ever returns them; they can only
		 * be chosen in code.
		 */
		MOP_DEC(null),
		MOP_INC(null),
		MOP_DIVIDE("divide"),
		MOP_LT("lt"),
		MOP_MAX("max"),
		MOP_MIN("min"),
		MOP_REM("rem"),
		MOP_SELECTOR("selector"),
		MOP_TIMES("times"),
		MOP_PLUS("plus"),
		MOP_MINUS("minus"),
		MOP_POWER("power"),
		MOP_ROOT("root"),
		MOP_EXP("exp"),
		MOP_LN("ln"),
		MOP_LOG("log"),
		MOP_ABS("abs"),
		MOP_FLOOR("floor"),
		MOP_CEILING("ceiling"),
		MOP_SIN("sin"),
		MOP_COS("cos"),
		MOP_TAN("tan"),
		MOP_ARCSIN("arcsin"),
		MOP_ARCCOS("arccos"),
		MOP_ARCTAN("arctan"),
		MOP_LEQ("leq"),
		MOP_GT("gt"),
		MOP_GEQ("geq"),
		MOP_AND("and"),
		MOP_PIECEWISE("piecewise"),
		MOP_PIECE("piece"),
		MOP_OTHERWISE("otherwise");

		private final String operatorStr;

		private eMathOperator(String operatorstr) {
			operatorStr = operatorstr;
		}

		String getOperatorStr() {
			return operatorStr;
		}
	}

	//MathML operand tag
	public static enum eMathOperand {
		MOPD_CI("ci"),
		MOPD_CN("cn");

		private final String operandStr;

		private eMathOperand(String operandstr) {
			operandStr = operandstr;
		}

		private String getOperandStr() {
			return operandStr;
		}
	}

	/**
	 * <p>
	 * return eNum of MathML operator tag
	 * </p>
	 * 
	 * @param strTag
	 * @return eMathOperator
	 */
	public static eMathOperator getMathOperatorId(String strTag) throws MathException {

		for (eMathOperator t : eMathOperator.values()) {
			// The tag is the receiver, so the null text of MOP_DEC and MOP_INC simply compares as
			// unequal; a null strTag would throw NullPointerException here.
			if (strTag.equals(t.getOperatorStr())) {
				return t;
			}
		}
		// case invalid tag
		throw new MathException("MathMLDefinition", "getMathOperatorId", "invalid MathML tag : " + strTag);
	}

	/**
	 * <p>
	 * return eNum of MathML operand tag
	 * </p>
	 * 
	 * @param strTag
	 * @return eMathOperand
	 */
	public static eMathOperand getMathOperandId(String strTag) throws MathException {

		for (eMathOperand t : eMathOperand.values()) {
			// Here the constant's text is the receiver, and both operand constants have text, so a
			// null strTag matches nothing and ends in the MathException.
			if (t.getOperandStr().equals(strTag)) {
				return t;
			}
		}
		// case invalid tag
		throw new MathException("MathMLDefinition", "getMathOperandId", "invalid MathML tag : " + strTag);
	}

}
