/*
 * Turns a MathML DOM into an evaluable tree of MathObject nodes. parse picks the apply elements
 * directly under the document's root math element and hands each to parseApply. For each node,
 * parseApply takes the first suitable element child as the operator, asks MathOperatorFactory for
 * a fresh instance of it, and adds the later element children as operands. It recurses into nested
 * apply, piece, piecewise and otherwise elements, and sends diff, fn, condition and bvar to the
 * private helpers, which call parseApply again for their sub-expressions. The only state kept
 * between calls is the XPath object.
 */
package org.welrelix.relMLEditor.module.expression;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MathMLParser {

    /**
     * Created once in the constructor and reused by every parse call.
     */
    private XPath xPath;

    public MathMLParser() {
        xPath = XPathFactory.newInstance().newXPath();
    }

    /**
     * Returns one entry per top-level apply, in document order. The path starts with a slash, so
     * it is resolved from the root of the document that owns doc, not from doc itself; apply
     * elements nested deeper are reached only through parseApply's recursion.
     */
    public List<MathObject> parse(Node doc) {
        List<MathObject> list = new ArrayList<>();
        try {
            String expression = "/math/apply";
            NodeList nodeList = (NodeList) xPath.evaluate(expression, doc, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                list.add(parseApply(node));
            }
        } catch (XPathExpressionException e) {
            // Only evaluate throws this, so on failure the trace is printed and the list comes
            // back empty; errors raised inside parseApply, such as NumberFormatException or the
            // factory's IllegalArgumentException, are not caught here.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Entry point with no preset operator, so the first suitable element child decides what the
     * node becomes.
     */
    public MathObject parseApply(Node node) {
        return parseApply(node, null);
    }

    /**
     * When mathObject is given, as for piece, piecewise and otherwise, it already is the head and
     * every element child is read as an operand; when it is null the loop first chooses a head. A
     * leaf ci or cn node is converted directly. The result can be null when no head is found, and
     * is the condition wrapper instead of the head when a condition child was met.
     */
    public MathObject parseApply(Node node, MathObject mathObject) {
        MathObject mathFunction = mathObject;
        MathCondition condition = null;
        String target = node.getNodeName();

        if (!target.matches("apply|piecewise|piece|otherwise")) {
            // apply以外の要素は再帰ループに入る前に引っかかる
            if (target.equals("ci")) {
                return new MathVariable(node.getTextContent().trim());
            } else if (target.equals("cn")) {
                // A cn with no element children holds a plain number, e.g. " 2.5 " trims to 2.5;
                // text that is not a number throws NumberFormatException.
                if (!hasElements(node)) {
                    return new MathConstant(Double.valueOf(node.getTextContent().trim()));
                } else if (node.getChildNodes().getLength() == 3) {
                    switch (((Element) node).getAttribute("type")) {
                        case "e-notation":
                            // Joins the parts as mantissa and exponent: "1.5" and "3" give
                            // "1.5e3", parsed as 1500.0.
                            return new MathConstant(Double.valueOf(node.getChildNodes().item(0).getTextContent().trim() + "e" + node.getChildNodes().item(2).getTextContent().trim()));
                        case "rational":
                            // Numerator over denominator: "1" and "4" give 0.25; a zero
                            // denominator gives Infinity or NaN rather than an exception.
                            return new MathConstant(Double.valueOf(node.getChildNodes().item(0).getTextContent().trim()) / Double.valueOf(node.getChildNodes().item(2).getTextContent().trim()));
                    }
                }
            }
            // Any other element, or a cn that matched no case, yields the preset operator, which
            // is null when called through parseApply(Node).
            return mathFunction;
        }

        // Only element children are inspected; whitespace text and comments between them are
        // skipped by the node-type test below.
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node item = nodes.item(i);
            String name = item.getNodeName();
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                // Head selection: runs until a head is set or a leaf return fires, so children
                // become operands only after this branch has produced a head.
                if (mathFunction == null) {
                    if (name.equals("diff")) {
                        // parseDiff gets the whole apply, not the diff element, because the
                        // variable and function are its siblings; returning at once keeps those
                        // siblings from being read again as operands.
                        mathFunction = parseDiff(node);
                        return mathFunction;

                    } else if (name.equals("fn")) {
                        mathFunction = parseUserFunction(item);

                    } else if (name.equals("condition")) {
                        // A condition does not set the head, so the next element child is still
                        // read as the operator that the condition wraps at the end.
                        condition = parseCondition(item);

                    } else if (name.equals("ci")) {
                        // An apply whose first element is a ci evaluates to that variable alone;
                        // any following children are not read.
                        return new MathVariable(item.getTextContent().trim());

                    } else if (name.equals("cn")) {
                        // Plain cn elements seen before a head are skipped; a three-node cn of a
                        // known type returns as a constant, as in the leaf case above.
                        if (item.getChildNodes().getLength() != 3) {
                            continue;
                        }
                        switch (((Element) item).getAttribute("type")) {
                            case "e-notation":
                                return new MathConstant(Double.valueOf(item.getChildNodes().item(0).getTextContent().trim() + "e" + item.getChildNodes().item(2).getTextContent().trim()));
                            case "rational":
                                return new MathConstant(Double.valueOf(item.getChildNodes().item(0).getTextContent().trim()) / Double.valueOf(item.getChildNodes().item(2).getTextContent().trim()));
                        }

                    } else if (name.equals("eq")) {
                        // item's parent is this apply, so this reads the element enclosing the
                        // apply; under and, or, xor or piece the comparison is built as eqlogical
                        // instead of eq.
                        String parent = item.getParentNode().getParentNode().getNodeName();
                        if (parent.matches("and|or|xor|piece")) {
                            mathFunction = MathOperatorFactory.createMathFunction("eqlogical");
                        } else {
                            mathFunction = MathOperatorFactory.createMathFunction(name);
                        }

                    } else {
                        // Unknown names make the factory throw IllegalArgumentException, which
                        // aborts the whole parse.
                        mathFunction = MathOperatorFactory.createMathFunction(name);
                    }

                } else {
                    // Operand phase: each element child appends at most one operand, in document
                    // order, to the head, which must be a MathOperator for the cast; names not
                    // listed, such as bvar or degree, add nothing.
                    switch (name) {
                        case "diff":
                            // not required
                            break;
                        case "apply":
                            ((MathOperator) mathFunction).addOperand(parseApply(item));
                            break;
                        case "piece":
                        case "piecewise":
                            ((MathOperator) mathFunction).addOperand(parseApply(item, MathOperatorFactory.createMathFunction(name)));
                            break;
                        // Same as piece, giving an otherwise whose first operand is its value.
                        case "otherwise":
                            ((MathOperator) mathFunction).addOperand(parseApply(item, MathOperatorFactory.createMathFunction(name)));
                            break;
                        case "ci":
                            ((MathOperator) mathFunction).addOperand(new MathVariable(item.getTextContent().trim()));
                            break;
                        case "cn":
                            // Same number rules as the leaf case, except that a cn with elements
                            // but not exactly three child nodes is dropped without adding an
                            // operand.
                            if (!hasElements(item)) {
                                ((MathOperator) mathFunction).addOperand(new MathConstant(Double.valueOf(item.getTextContent().trim())));
                            } else if (item.getChildNodes().getLength() == 3) {
                                switch (((Element) item).getAttribute("type")) {
                                    case "e-notation":
                                        ((MathOperator) mathFunction).addOperand(new MathConstant(Double.valueOf(item.getChildNodes().item(0).getTextContent().trim() + "e" + item.getChildNodes().item(2).getTextContent().trim())));
                                        break;
                                    case "rational":
                                        ((MathOperator) mathFunction).addOperand(new MathConstant(Double.valueOf(item.getChildNodes().item(0).getTextContent().trim()) / Double.valueOf(item.getChildNodes().item(2).getTextContent().trim())));
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The head is appended to the condition's operand list and the condition is returned in
        // its place.
        if (condition != null) {
            condition.getOperands().add(mathFunction);
            return condition;
        }
        return mathFunction;
    }

    /**
     * node is the apply holding the diff element. A bvar sets the variable and its degree; a ci or
     * any other element except diff is taken as the function, and each later one calls setFunction
     * again.
     */
    private MathDerivative parseDiff(Node node) {
        MathDerivative diff = new MathDerivative();

        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node item = nodes.item(i);
            String name = item.getNodeName();
            if (item.getNodeType() == Node.ELEMENT_NODE) {

                if (name.equals("bvar")) {
                    diff.setDifferentialVariable(parseBind(item));

                } else if (name.equals("ci")) {
                    diff.setFunction(new MathVariable(item.getTextContent().trim()));

                } else if (!name.equals("diff")) {
                    diff.setFunction(parseApply(item));

                }
            }
        }
        return diff;
    }

    /**
     * Each element child of fn is parsed and passed to setFunction in turn, in document order.
     */
    private MathUserFunction parseUserFunction(Node node) {
        MathUserFunction fn = new MathUserFunction();

        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node item = nodes.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                fn.setFunction(parseApply(item));
            }
        }
        return fn;
    }

    /**
     * Same pattern for condition: each element child is parsed and passed to setCondition in turn.
     */
    private MathCondition parseCondition(Node node) {
        MathCondition condition = new MathCondition();

        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node item = nodes.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                condition.setCondition(parseApply(item));
            }
        }
        return condition;
    }

    /**
     * Reads a bvar: a ci child names the bound variable, and a degree child supplies its order
     * from an inner ci or a plain-text cn, e.g. a degree holding cn 2 gives a constant 2.0.
     */
    private MathBindVariable parseBind(Node node) {
        MathBindVariable bind = new MathBindVariable();

        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node item = nodes.item(i);
            String name = item.getNodeName();
            if (item.getNodeType() == Node.ELEMENT_NODE) {

                if (name.equals("ci")) {
                    bind.setBindVariable(new MathVariable(item.getTextContent().trim()));

                } else if (name.equals("degree")) {
                    NodeList degreeNodes = item.getChildNodes();
                    for (int j = 0; j < degreeNodes.getLength(); j++) {
                        Node degreeItem = degreeNodes.item(j);
                        if (degreeItem.getNodeType() == Node.ELEMENT_NODE) {
                            if (degreeItem.getNodeName().equals("ci")) {
                                bind.setDegree(new MathVariable(degreeItem.getTextContent().trim()));
                            } else if (degreeItem.getNodeName().equals("cn")) {
                                bind.setDegree(new MathConstant(Double.valueOf(degreeItem.getTextContent().trim())));
                            }
                        }
                    }
                }
            }
        }
        return bind;
    }

    /**
     * Counts element children only, so the digits inside a plain cn give zero; hasElements uses
     * this to tell a plain number from a structured one.
     */
    private int countElements(Node node) {
        NodeList nodes = node.getChildNodes();
        int count = 0;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node item = nodes.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                count++;
            }
        }
        return count;
    }

    private boolean hasElements(Node node) {
        return countElements(node) > 0;
    }
}
