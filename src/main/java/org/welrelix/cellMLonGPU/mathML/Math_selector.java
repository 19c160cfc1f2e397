/*
 * Represents MathML element selection. It renders the first operand followed by each later operand
 * as a bracketed index, so x with i and j becomes x[i][j]. It can only be rendered, never
 * evaluated numerically.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <selector/> tag
//
public class Math_selector extends MathOperator{
    
    public Math_selector( String[] strAttr ){
        super( "" , MathMLDefinition.eMathOperator.MOP_SELECTOR , 2 , strAttr );
    }

    public Math_selector(){
        this( null );
    }

    public double calculate() throws MathException{
        // Always throws, so numeric evaluation of any expression containing a selector fails here.
        throw new MathException( "Math_selector" , "calculate" , "can't calculate" );
    }

    public String toLegalString() throws MathException{
        String strVariable;
        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_selector" , "toLegalString" , "lack of operand" );
        strVariable =    "";
        strVariable +=    m_vecFactor.get(0).toLegalString();
        // Indices start at operand 1. Every operand after the first becomes a successive
        // subscript, with no upper limit on how many there are.
        for( int i = 1; i < m_vecFactor.size(); i++ ){
            strVariable +=    "[";
            strVariable +=     m_vecFactor.get(i).toLegalString();
            strVariable +=     "]";
        }
        return strVariable;
    }

    public String toLegalJavaString() throws MathException{
        String strVariable;
        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_selector" , "toLegalString" , "lack of operand" );
        strVariable =    "";
        strVariable +=    m_vecFactor.get(0).toLegalJavaString();
        for( int i = 1; i < m_vecFactor.size(); i++ ){
            strVariable +=    "[";
            strVariable +=     m_vecFactor.get(i).toLegalJavaString();
            strVariable +=     "]";
        }
        return strVariable;
    }

    public String toMathMLString() throws MathException{
        String strExpression;

        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_selector" , "toMathMLString" , "lack of operand" );
        strExpression = "<selector/>\n";
        // The output is "<selector/>\n" followed by each operand on its own tab-indented line,
        // ending with a newline, for example "<selector/>\n\tA\n\tB\n".
        for( int i = 0; i < m_vecFactor.size(); i++ ){
            if( i != 0 )
                strExpression += "\n";
            strExpression +=    "\t" + m_vecFactor.get(i).toMathMLString();
        }
        strExpression += "\n";
        return strExpression;
    }
}
