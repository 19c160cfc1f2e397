/*
 * Solves an equation for one variable by peeling operators off the side that holds it and applying
 * their inverses to the other side. transporseExpression requires the variable to occur exactly
 * once, clones the expression, and walks down from the top of that side. getSides, contains,
 * others and apply read and build the apply/operator factor tree. Only the two side slots of the
 * clone's eq operator are replaced, so its ID and attributes stay.
 */
package org.welrelix.cellMLonGPU.solver;

import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.MathFactor;
import org.welrelix.cellMLonGPU.mathML.MathFactory;
import org.welrelix.cellMLonGPU.mathML.MathMLDefinition.eMathOperator;
import org.welrelix.cellMLonGPU.mathML.MathOperator;
import org.welrelix.cellMLonGPU.mathML.Math_apply;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.mathML.Math_divide;
import org.welrelix.cellMLonGPU.mathML.Math_minus;
import org.welrelix.cellMLonGPU.mathML.Math_plus;
import org.welrelix.cellMLonGPU.mathML.Math_times;

/**
 * 方程式を変数について解く (変数 = ...)
 * 変数は式に1度だけ現れ, それを含む演算は + - * / に限る
 */
public class LeftHandSideTransposition {

	/**
	 * transporseExpression()
	 * @param pExpression 方程式 (apply の eq)
	 * @param pVariable 解く変数
	 * @return 変数 = ... の式 (式ID と属性は元のまま). 変数が左辺にそれだけで在れば元の式
	 * @throws MathException 変数が1度だけ現れない, または + - * / 以外の演算の中にある
	 */
	public MathExpression transporseExpression(MathExpression pExpression, Math_ci pVariable) throws MathException {
		// When the left side already is the variable, the same object is returned without cloning.
		if (pVariable.equals(getSides(pExpression).get(0)))
			return pExpression;
		int[] nCount = { 0 };
		// Counting over the whole tree rejects both absence and repeats, since the peeling below
		// follows a single path.
		pExpression.getRootFactor().traverse(pFactor -> nCount[0] += pVariable.equals(pFactor) ? 1 : 0);
		if (nCount[0] != 1)
			throw new MathException("LeftHandSideTransposition", "transporseExpression",
					pVariable.toLegalString() + " appears " + nCount[0] + " times in " + pExpression.toLegalString());

		MathExpression pNew = pExpression.clone();
		Vector<MathFactor> vecSide = getSides(pNew);
		// If the variable sits on the right, it is still placed in slot 0 at the end, so the
		// result always reads variable = ....
		int nSide = contains(vecSide.get(0), pVariable) ? 0 : 1;
		MathFactor pSide = vecSide.get(nSide);
		MathFactor pOther = vecSide.get(1 - nSide);
		// 変数を含む側の一番外の演算を, 他方の側へ逆の演算として移す
		while (!pVariable.equals(pSide)) {
			MathOperator pOperator = (MathOperator) ((Math_apply) pSide).getFactors().get(0);
			Vector<MathFactor> vecArg = pOperator.getFactors();
			int i = 0;
			// Exactly one argument contains the variable, because it occurs only once.
			while (!contains(vecArg.get(i), pVariable))
				i++;
			if (pOperator instanceof Math_plus) {
				// For example, x + a + b = c moves a + b over, giving c - (a + b). With a single
				// other argument, that argument is used directly.
				pOther = apply(eMathOperator.MOP_MINUS, pOther, others(vecArg, i, eMathOperator.MOP_PLUS));
			} else if (pOperator instanceof Math_times) {
				// For example, a * x = c gives c / a.
				pOther = apply(eMathOperator.MOP_DIVIDE, pOther, others(vecArg, i, eMathOperator.MOP_TIMES));
			} else if (pOperator instanceof Math_minus && vecArg.size() == 1) {
				// Unary minus: -x = c gives x = -c.
				pOther = apply(eMathOperator.MOP_MINUS, pOther);
			} else if (pOperator instanceof Math_minus) {
				// a - b = c : a = c + b, b = a - c
				pOther = (i == 0) ? apply(eMathOperator.MOP_PLUS, pOther, vecArg.get(1))
						: apply(eMathOperator.MOP_MINUS, vecArg.get(0), pOther);
			} else if (pOperator instanceof Math_divide) {
				// a / b = c : a = c * b, b = a / c
				pOther = (i == 0) ? apply(eMathOperator.MOP_TIMES, pOther, vecArg.get(1))
						: apply(eMathOperator.MOP_DIVIDE, vecArg.get(0), pOther);
			} else {
				throw new MathException("LeftHandSideTransposition", "transporseExpression",
						"can't solve " + pExpression.toLegalString() + " for " + pVariable.toLegalString());
			}
			// The loop goes down into the argument holding the variable and ends when that
			// argument is the variable itself.
			pSide = vecArg.get(i);
		}
		vecSide.set(0, pSide);
		vecSide.set(1, pOther);
		return pNew;
	}

	// 方程式の左辺, 右辺
	private static Vector<MathFactor> getSides(MathExpression pExpression) {
		return ((MathOperator) ((Math_apply) pExpression.getRootFactor()).getFactors().get(0)).getFactors();
	}

	private static boolean contains(MathFactor pFactor, Math_ci pVariable) {
		boolean[] bFound = { false };
		pFactor.traverse(it -> bFound[0] |= pVariable.equals(it));
		return bFound[0];
	}

	// i 番目を除く因子 (1つならそれ, 複数なら kind の演算)
	private static MathFactor others(Vector<MathFactor> vecArg, int i, eMathOperator kind) throws MathException {
		Vector<MathFactor> vecOther = new Vector<MathFactor>(vecArg);
		vecOther.remove(i);
		return (vecOther.size() == 1) ? vecOther.get(0) : apply(kind, vecOther.toArray(new MathFactor[0]));
	}

	/**
	 * The new operator is the first factor of the apply, the same shape getSides reads back.
	 */
	private static MathFactor apply(eMathOperator kind, MathFactor... pFactors) throws MathException {
		MathOperator pApply = MathFactory.createOperator(eMathOperator.MOP_APPLY);
		MathOperator pOperator = MathFactory.createOperator(kind);
		for (MathFactor it : pFactors)
			pOperator.addFactor(it);
		pApply.addFactor(pOperator);
		return pApply;
	}
}
