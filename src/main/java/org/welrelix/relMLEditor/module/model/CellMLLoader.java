/*
 * Parses a CellML file with DOM and XPath in three passes that fill one UnifiedModel. The first
 * pass builds a Module for each component and adds its variables before its equations, so
 * addExpression can find each left-hand variable by name. The second pass maps each encapsulated
 * component's name to its parent's name. The third pass turns map_variables into Links, and it
 * runs last because it looks up variables in the finished model. A map from each Variable to its
 * XML element carries the interface attributes from the first pass to the third.
 */
package org.welrelix.relMLEditor.module.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.welrelix.relMLEditor.module.expression.Expression;
import org.welrelix.relMLEditor.module.expression.MathDerivative;
import org.welrelix.relMLEditor.module.expression.MathEq;
import org.welrelix.relMLEditor.module.expression.MathObject;

/**
 * Reads a CellML 1.0/1.1 file (elements without prefix): each component becomes a Module,
 * each variable a Variable, each top-level apply of its math an Expression, and each
 * map_variables of a connection a Link from the side that gives the value to the side that takes it.
 * An ODE d(x)/d(t) = ... also makes a derivative variable named after it ("dx/dt"),
 * with x's initial value.
 */
public class CellMLLoader implements ModelLoader {
	private XPath xPath = XPathFactory.newInstance().newXPath();

	@Override
	public UnifiedModel load(File file) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			UnifiedModel model = new UnifiedModel(file);
			// Variable equality is module name plus variable name, so two same-named variables in
			// one component share one entry and the later element wins.
			Map<Variable,Element> variableElements = new HashMap<Variable,Element>();
			NodeList components = nodes("/model/component", document);
			for(int i=0;i<components.getLength();i++){
				Element component = (Element)components.item(i);
				Module module = new Module(component.getAttribute("name"));
				NodeList variables = nodes("variable", component);
				for(int j=0;j<variables.getLength();j++){
					Element element = (Element)variables.item(j);
					Variable variable = new Variable(element.getAttribute("name"), module, toDouble(element.getAttribute("initial_value")));
					module.getVariables().add(variable);
					variableElements.put(variable, element);
				}
				// Equations are read only after every variable of this component exists, because
				// addExpression looks up the left side by name.
				NodeList applies = nodes("math/apply", component);
				for(int j=0;j<applies.getLength();j++){
					addExpression(module, new Expression(applies.item(j)));
				}
				model.getModules().add(module);
			}
			//encapsulation: child component -> parent component
			Map<String,String> parents = new HashMap<String,String>();
			// Selects each component_ref nested directly in another inside an encapsulation group;
			// the enclosing element names the parent.
			NodeList children = nodes("/model/group[relationship_ref/@relationship='encapsulation']//component_ref/component_ref", document);
			for(int i=0;i<children.getLength();i++){
				parents.put(((Element)children.item(i)).getAttribute("component"), ((Element)children.item(i).getParentNode()).getAttribute("component"));
			}
			NodeList connections = nodes("/model/connection", document);
			for(int i=0;i<connections.getLength();i++){
				Element mapComponents = (Element)nodes("map_components", connections.item(i)).item(0);
				String component1 = mapComponents.getAttribute("component_1");
				String component2 = mapComponents.getAttribute("component_2");
				NodeList maps = nodes("map_variables", connections.item(i));
				for(int j=0;j<maps.getLength();j++){
					Variable variable1 = model.getVariable(component1, ((Element)maps.item(j)).getAttribute("variable_1"));
					Variable variable2 = model.getVariable(component2, ((Element)maps.item(j)).getAttribute("variable_2"));
					//a parent sees its child through its private interface, others through the public one
					String face = component1.equals(parents.get(component2)) ? "private_interface" : "public_interface";
					// Only variable_1's element decides the direction: "out" makes it the source,
					// and any other value, an absent attribute included, makes variable_2 the
					// source.
					Link link = variableElements.get(variable1).getAttribute(face).equals("out") ? new Link(variable1, variable2) : new Link(variable2, variable1);
					//the variable that takes its value through the connection
					link.getDestinationVariable().getAttributeMap().put("type", "connection");
					model.getLinks().add(link);
				}
			}
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private NodeList nodes(String expression, Object item) throws XPathExpressionException {
		return (NodeList)xPath.evaluate(expression, item, XPathConstants.NODESET);
	}

	private void addExpression(Module module, Expression expression){
		module.getExpressions().add(expression);
		// Every top-level apply is kept as an equation, but only an equation can be tied to a
		// variable.
		if(!(expression.getExpression() instanceof MathEq)){
			return;
		}
		MathObject left = ((MathEq)expression.getExpression()).getOperands().get(0);
		if(left instanceof MathDerivative){
			// The differentiated variable is found by its printed name. The new derivative
			// variable copies its initial value, and both point at the equation, so the writer can
			// get from one to the other.
			Variable function = module.getVariableByName(((MathDerivative)left).getFunction().toString());
			Variable derivative = new Variable(left.toString(), module, function.getInitialValue());
			derivative.getAttributeMap().put("type", "derivative");
			derivative.getAttributeMap().put("relatedExpression", expression);
			function.getAttributeMap().put("relatedExpression", expression);
			function.getAttributeMap().put("correspondDerivative", derivative);
			module.getVariables().add(derivative);
		}else if(module.getVariableByName(left.toString()) != null){
			module.getVariableByName(left.toString()).getAttributeMap().put("relatedExpression", expression);
		}
	}

	/**
	 * Double.valueOf throws NumberFormatException for text that is not a number, and that case
	 * becomes null instead of failing the load.
	 */
	private static Double toDouble(String value){
		try {
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
