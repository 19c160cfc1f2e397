package org.welrelix.relMLEditor.module.expression;

import org.w3c.dom.Node;

/**
 * <p> ExpressionConverter </p>
 * <p> 式Converterクラス </p>
 *
 *
 */
public class ExpressionConverter {
	
	/**
	 * MathMLに変換
	 * @param expression
	 * @return MathMLNode
	 */
	public static Node toMathML(Expression expression) {
		if(expression.getOriginalMathMLNode() != null) {
			return expression.getOriginalMathMLNode();
		}
		else {
			expression.getExpression();
			
			//TODO 変換
			return null;
		}
	}
}
