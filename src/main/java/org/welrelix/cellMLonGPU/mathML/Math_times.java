/*
 * Represents MathML multiplication of two or more operands. It evaluates their product and renders
 * them as a parenthesised source expression or as MathML. Each of its methods rejects fewer than
 * two operands with a MathException.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <times/> tag
//
public class Math_times extends MathOperator{

    public Math_times( String[] strAttr ){
        super( "*" , MathMLDefinition.eMathOperator.MOP_TIMES , 2 , strAttr );
    }

    public Math_times(){
        this( null );
    }

    public double calculate() throws MathException{
        double dValueSum;
        
        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_times" , "calculate" , "lack of operand" );
        // Starts at the multiplicative identity so that every operand, not only a pair, is folded
        // in; operands 2, 3 and 4 give 24.0.
        dValueSum = 1.0;
        for( MathFactor it : m_vecFactor )
            dValueSum *= it.getValue();
        return dValueSum;
    }

    public String toLegalString() throws MathException{
        String    strExpression;
        //n-nary operator
        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_times" , "toLegalString" , "lack of operand" );
        strExpression = " ( ";
        for( int i = 0; i < m_vecFactor.size(); i++ ){
            strExpression += m_vecFactor.get(i).toLegalString();
            // The separator is skipped after the last operand, so a, b and c produce " ( a * b * c
            // ) ". The surrounding parentheses keep precedence intact when this text is nested in
            // a larger expression.
            if( i < m_vecFactor.size() - 1 )
                strExpression += " * ";
        }
        strExpression += " ) ";
        return strExpression;
    }

    public String toLegalJavaString() throws MathException{
        String    strExpression;
        //n-nary operator
        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_times" , "toLegalJavaString" , "lack of operand" );
        strExpression = " ( ";
        for( int i = 0; i < m_vecFactor.size(); i++ ){
            strExpression += m_vecFactor.get(i).toLegalJavaString();
            if( i < m_vecFactor.size() - 1 )
                strExpression += " * ";
        }
        strExpression += " ) ";
        return strExpression;
    }

    public String toMathMLString() throws MathException{
        String    strExpression;

        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_times" , "toMathMLString" , "lack of operand" );
        strExpression = "";
        for( int i = 0; i < m_vecFactor.size(); i++ ){
            // Operands are joined by a newline plus a tab. The first operand gets no tab because
            // the header returned below already ends in a newline. Unlike rem and selector, no
            // trailing newline is added.
            if( i != 0 )
                strExpression += "\n\t";
            strExpression += m_vecFactor.get(i).toMathMLString();
        }
        return "\t<times/>\n" +
                strExpression;
    }
}
