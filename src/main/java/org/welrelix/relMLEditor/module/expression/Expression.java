package org.welrelix.relMLEditor.module.expression;

import org.w3c.dom.Node;

/**
 * <p> Expression </p>
 * <p> 数式クラス </p>
 * 
 *
 */
public class Expression {

	/** MathMLの構造 */
	private Node originalMathMLNode = null;
	
	/** 数式のオブジェクト構造 */
	private MathObject expression = null;
	
	/**
	 * コンストラクタ
	 */
	public Expression() {
	}
	
	/**
	 * コンストラクタ
	 * @param mathml
	 */
	public Expression(Node mathml) {
		originalMathMLNode = mathml;
		expression = new MathMLParser().parseApply(mathml);
	}
	
	/**
	 * コンストラクタ
	 * @param math
	 */
	public Expression(MathObject math) {
		expression = math;
	}
	
	/**
	 * originalMathMLNodeの取得
	 * @return originalMathMLNode
	 */
	public Node getOriginalMathMLNode() {
		return originalMathMLNode;
	}

	/**
	 * expressionの取得
	 * @return expression
	 */
	public MathObject getExpression() {
		return expression;
	}

	
}
