/*
 * Builds MathExpression objects from MathML parse events. Operator start tags become operators
 * through MathFactory and are added to the expression being built. The first <apply> opens a new
 * expression. Each container end tag (apply, bvar, condition, piecewise, piece, otherwise) goes to
 * endOperator, and when that reports the top-level apply closed, the expression is stored in
 * document order. Text inside ci or cn is gathered between its tags and becomes one operand at the
 * end tag. m_bMathParsing gates end tags and text, so subclasses can forward the surrounding
 * document and have everything outside <math> ignored.
 */
package org.welrelix.cellMLonGPU.parser;

import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.CellMLException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.RecMLException;
import org.welrelix.cellMLonGPU.exception.RelMLException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.exception.TecMLException;
import org.welrelix.cellMLonGPU.exception.XMLException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.MathFactory;
import org.welrelix.cellMLonGPU.mathML.MathMLDefinition;

/**
 * MathML の解析
 * 派生クラスは <math> の中身 (と <math> の要素そのもの) を渡す.
 * トップレベルの <apply> 1つが MathExpression 1つとなり, その属性(num など)を保持する
 */
public class MathMLAnalyzer extends XMLAnalyzer {
	// <math> の中か : <math> の要素も渡す派生クラスは false で始め, その外の終了タグとテキストはここで読み捨てる
	// (BoundMLAnalyzer は <math> の中身だけを渡すので true のまま)
	protected boolean m_bMathParsing;
	// 次のテキストが作る被演算子の種類 (ci, cn の中でなければ null)
	protected MathMLDefinition.eMathOperand m_NextOperandKind;
	/**
	 * Finished expressions in document order; subclasses read, replace and reorder this list.
	 */
	protected Vector<MathExpression> m_vecMathExpression;
	// 構築中の式
	private MathExpression m_pCurMathExpression;
	// cn のテキストと type 属性 (e-notation, rational は <sep/> で区切られる)
	private StringBuffer m_strOperandText;
	private String m_strCnType;

	public MathMLAnalyzer() {
		// Starts true so an analyzer fed only the contents of <math> works without seeing the tag.
		m_bMathParsing = true;
		m_NextOperandKind = null;
		m_vecMathExpression = new Vector<MathExpression>();
		m_pCurMathExpression = null;
		m_strOperandText = new StringBuffer();
		m_strCnType = null;
	}

	public void findTagStart(String strTag, XMLAttribute pXMLAttr) throws CellMLException, MathException,
			XMLException, RelMLException, TecMLException, RecMLException, BoundMLException {
		// <math> creates no operator; it only turns parsing on and drops any pending operand kind.
		if ("math".equals(strTag)) {
			m_bMathParsing = true;
			m_NextOperandKind = null;
			return;
		}
		// Inside cn, <sep/> joins the two parts: e-notation "1.5" <sep/> "3" becomes "1.5E3", and
		// any other type, such as rational "1" <sep/> "4", becomes "1/4" for operandValue.
		if (m_NextOperandKind == MathMLDefinition.eMathOperand.MOPD_CN && "sep".equals(strTag)) {
			m_strOperandText.append("e-notation".equals(m_strCnType) ? "E" : "/");
			return;
		}
		// Clearing the buffer here keeps text from a previous operand out of this one; type is
		// null when absent.
		if ("ci".equals(strTag) || "cn".equals(strTag)) {
			m_NextOperandKind = MathMLDefinition.getMathOperandId(strTag);
			m_strOperandText.setLength(0);
			m_strCnType = pXMLAttr.getValue("type", null);
			return;
		}
		// Every tag that is not math, sep, ci or cn is treated as an operator.
		MathMLDefinition.eMathOperator kind = MathMLDefinition.getMathOperatorId(strTag);
		String[] strAttr = null;
		// Only apply carries its attributes (num and the like) into the operator; other operators
		// get null.
		if (kind == MathMLDefinition.eMathOperator.MOP_APPLY) {
			strAttr = pXMLAttr.toArray();
			// A nested apply joins the expression already being built.
			if (m_pCurMathExpression == null)
				m_pCurMathExpression = new MathExpression();
		}
		// An operator before any apply has no expression to join.
		if (m_pCurMathExpression == null)
			throw new MathException("MathMLAnalyzer", "findTagStart", strTag + " outside of apply");
		m_pCurMathExpression.addOperator(MathFactory.createOperator(kind, strAttr));
	}

	public void findTagEnd(String strTag)
			throws CellMLException, MathException, RelMLException, RecMLException, BoundMLException {
		// The check below also returns for </math> itself.
		if ("math".equals(strTag))
			m_bMathParsing = false;
		// The start of sep already appended its separator.
		if (!m_bMathParsing || "sep".equals(strTag))
			return;
		// A pending operand kind means this is the end tag of ci or cn.
		if (m_NextOperandKind != null) {
			if (m_pCurMathExpression == null)
				throw new MathException("MathMLAnalyzer", "findTagEnd", strTag + " outside of apply");
			m_pCurMathExpression.addOperand(MathFactory.createOperand(m_NextOperandKind, operandValue()));
			// Reset so later text is not appended to a finished operand.
			m_NextOperandKind = null;
			return;
		}
		MathMLDefinition.eMathOperator kind = MathMLDefinition.getMathOperatorId(strTag);
		switch (kind) {
		case MOP_APPLY:
		case MOP_BVAR:
		case MOP_CONDITION:
		case MOP_PIECEWISE:
		case MOP_PIECE:
		case MOP_OTHERWISE:
			// True only when the top-level apply closes; clearing the current expression makes the
			// next apply start a new one.
			if (m_pCurMathExpression.endOperator(kind)) {
				m_vecMathExpression.add(m_pCurMathExpression);
				m_pCurMathExpression = null;
			}
			break;
		default:
			// 空要素の演算子 (<plus/> など) は </apply> で閉じる
		}
	}

	/**
	 * A split ci or cn text is concatenated; text elsewhere is ignored.
	 */
	public void findText(String strText) throws CellMLException, MathException, TableException {
		if (m_bMathParsing && m_NextOperandKind != null)
			m_strOperandText.append(strText);
	}

	// rational の "分子/分母" は商に, それ以外はテキストのまま
	private String operandValue() throws MathException {
		// For a rational "1/4", "1" and "4" are each turned into an operand by createOperand, and
		// the quotient of their values is returned as text.
		String strValue = m_strOperandText.toString();
		if (m_NextOperandKind != MathMLDefinition.eMathOperand.MOPD_CN || !"rational".equals(m_strCnType))
			return strValue;
		String[] strPair = strValue.split("/");
		// Exactly one separator is accepted; "1" or "1/2/3" throws.
		if (strPair.length != 2)
			throw new MathException("MathMLAnalyzer", "operandValue", "invalid rational : " + strValue);
		return String.valueOf(MathFactory.createOperand(m_NextOperandKind, strPair[0]).getValue()
				/ MathFactory.createOperand(m_NextOperandKind, strPair[1]).getValue());
	}

	public int getExpressionCount() {
		return m_vecMathExpression.size();
	}

	public MathExpression getExpression(int i) {
		return m_vecMathExpression.get(i);
	}
}
