/*
 * Represents a MathML remainder over two operands. It evaluates them with Java's floating-point %.
 * It can also render them as C-like or Java source text, where variable operands are cast to int,
 * or render them back as MathML. Constant operands get changeType applied as they are added,
 * before the superclass stores them.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <rem/> tag
//
public class Math_rem extends MathOperator{

    public Math_rem( String[] strAttr ){
        super( "/" , MathMLDefinition.eMathOperator.MOP_REM , 2 , strAttr );
    }

    public Math_rem(){
        this( null );
    }

    public void restoreFactor( int unRemovedFactorNum ){
    }

    public double calculate() throws MathException{
        double dResult;
        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_rem" , "calculate" , "lack of operand" );
        // Only the first two operands are used, and any further ones are ignored. Java's % on
        // doubles keeps the dividend's sign, so -7 % 3 gives -1.0 and 7.5 % 2 gives 1.5.
        dResult =    m_vecFactor.get(0).getValue() % m_vecFactor.get(1).getValue();
        return dResult;
    }

    public String toLegalString() throws MathException{
        String currentName;
        //binary operator
        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_rem" , "toLegalString" , "lack of operand" );
        currentName    =    " ( ";
        // The (int) cast is added only when the operand's class is exactly Math_ci, not a
        // subclass, so operands a and 3 yield " ( (int)a % 3 ) ".
        if( m_vecFactor.get(0).getClass() == Math_ci.class )
            currentName +=    "(int)";
        currentName    +=    m_vecFactor.get(0).toLegalString() + " % ";
        if( m_vecFactor.get(1).getClass() == Math_ci.class )
            currentName +=    "(int)";
        currentName    +=     m_vecFactor.get(1).toLegalString();
        currentName    +=    " ) ";
        return currentName;
    }

    public String toLegalJavaString() throws MathException{
        String currentName;
        //binary operator
        if( m_vecFactor.size() < 2 )
            throw new MathException( "Math_rem" , "toLegalString" , "lack of operand" );
        currentName    =    " ( ";
        // Builds the same text as toLegalString except that operands render through
        // toLegalJavaString. The exception still names toLegalString.
        if( m_vecFactor.get(0).getClass() == Math_ci.class )
            currentName +=    "(int)";
        currentName    +=    m_vecFactor.get(0).toLegalJavaString() + " % ";
        if( m_vecFactor.get(1).getClass() == Math_ci.class )
            currentName +=    "(int)";
        currentName    +=     m_vecFactor.get(1).toLegalJavaString();
        currentName    +=    " ) ";
        return currentName;
    }
    public String toMathMLString() throws MathException{
        String strExpression;

        // Unlike the other renderers here, this one rejects more than two operands as well as
        // fewer.
        if( m_vecFactor.size() != 2 )
            throw new MathException( "Math_rem" , "toMathMLString" , "lack of operand" );
            strExpression    =    "<rem/>\n" +
                                "\t" + m_vecFactor.get(0).toMathMLString() + "\n" +
                                "\t" + m_vecFactor.get(1).toMathMLString() + "\n";

        return strExpression;
    }

    public void addFactor( MathFactor pFactor ){
        // Uses an exact-class check, so only Math_cn itself, not a subclass, gets changeType
        // before being stored.
        if( pFactor.getClass() == Math_cn.class )
            ((Math_cn)pFactor).changeType();
        super.addFactor( pFactor );
    }
}
