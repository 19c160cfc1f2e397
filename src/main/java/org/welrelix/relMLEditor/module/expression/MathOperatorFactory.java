/*
 * Maps a MathML operator element name to a new operator instance. Each call builds a fresh object,
 * so the parser can fill its operands without sharing state between expressions.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathOperatorFactory {

    /**
     * Names are matched exactly and case-sensitively. eqlogical is not an element name: the parser
     * asks for it for an eq whose apply sits inside and, or, xor or piece.
     */
    public static MathOperator createMathFunction(String target) {
        switch (target) {
            case "minus":
                return new MathMinus();
            case "plus":
                return new MathPlus();
            case "times":
                return new MathTimes();
            case "divide":
                return new MathDivide();
            case "rem":
                return new MathRemain();
            case "sin":
                return new MathSin();
            case "cos":
                return new MathCos();
            case "tan":
                return new MathTan();
            case "arcsin":
                return new MathArcSin();
            case "arccos":
                return new MathArcCos();
            case "arctan":
                return new MathArcTan();
            case "abs":
                return new MathAbsolute();
            case "exp":
                return new MathExp();
            case "ln":
                return new MathLn();
            case "log":
                return new MathLog();
            case "power":
                return new MathPower();
            case "root":
                return new MathRoot();

            case "floor":
                return new MathFloor();
            case "ceiling":
                return new MathCeiling();
            case "piecewise":
                return new MathPiecewise();
            case "piece":
                return new MathPiece();
            case "otherwise":
                return new MathOtherwise();
            case "selector":
                return new MathSelector();

            case "eq":
                return new MathEq();
            case "lt":
                return new MathLt();
            case "leq":
                return new MathLeq();
            case "gt":
                return new MathGt();
            case "geq":
                return new MathGeq();
            case "eqlogical":
                return new MathEqLogical();
            case "and":
                return new MathAnd();

            // Any other name, for example or, xor or an unlisted function, throws
            // IllegalArgumentException, which MathMLParser.parse does not catch.
            default:
                throw new IllegalArgumentException("unimplemented operator. (" + target + ")");
        }
    }
}
