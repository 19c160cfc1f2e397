/*
 * Builds a new DOM document from a Relationship and writes it to a file as indented XML. The
 * scheme and model files are referenced by absolute paths, which RelMLLoader's resolve keeps
 * unchanged. RelMLLoader reads back the attributes written here, including cellml0, derivative and
 * print. Equations are converted to MathML by ExpressionConverter and imported into this document.
 */
package org.welrelix.relMLEditor.module.relationship;

import java.io.File;
import java.io.Writer;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.welrelix.relMLEditor.module.expression.Expression;
import org.welrelix.relMLEditor.module.expression.ExpressionConverter;
import org.welrelix.relMLEditor.module.expression.MathDerivative;
import org.welrelix.relMLEditor.module.expression.MathEq;
import org.welrelix.relMLEditor.module.model.Variable;
import org.welrelix.relMLEditor.module.scheme.SchemeVariable;

/**
 * Writes a Relationship as RelML: the TecML file, the model file as "cellml0", one
 * &lt;correspondence&gt; per Correspondence grouped by TecML variable in the scheme's order,
 * and the relationship's equations in &lt;math&gt;.
 */
public class RelMLWriter {

	public void write(File file,Relationship relationship){
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = (Element)document.appendChild(document.createElement("relml"));
			if(relationship.getScheme() != null){
				Element tecml = (Element)root.appendChild(document.createElement("tecml"));
				tecml.setAttribute("file_pass", relationship.getScheme().getFile().getAbsolutePath());
			}
			if(relationship.getModel() != null){
				Element cellml = (Element)root.appendChild(document.createElement("cellml"));
				// The loader reads only file_pass; file_name matches the cellml attribute that
				// each model correspondence carries.
				cellml.setAttribute("file_name", "cellml0");
				cellml.setAttribute("file_pass", relationship.getModel().getFile().getAbsolutePath());
			}
			if(relationship.getScheme() != null){
				// The outer loop sets the output order: with scheme variables t and y and
				// correspondences listed y then t, t is written first. Matching is by identity, so
				// only correspondences that hold this scheme's own SchemeVariable instances are
				// written.
				for(SchemeVariable schemeVariable : relationship.getScheme().getVariables()){
					for(Correspondence correspondence : relationship.getCorrespondences()){
						if(correspondence.getSchemeVariable() == schemeVariable){
							root.appendChild(createCorrespondence(document, correspondence));
						}
					}
				}
			}
			if(!relationship.getExpressions().isEmpty()){
				Element math = (Element)root.appendChild(document.createElement("math"));
				math.setAttribute("xmlns", "http://www.w3.org/1998/Math/MathML");
				for(Expression expression : relationship.getExpressions()){
					// The MathML node belongs to another document, so it has to be imported with a
					// deep copy before it can be appended here.
					math.appendChild(document.importNode(ExpressionConverter.toMathML(expression), true));
				}
			}
			//blank text of the imported equations would be indented once more
			NodeList blanks = (NodeList)XPathFactory.newInstance().newXPath().evaluate("//text()[normalize-space()='']", document, XPathConstants.NODESET);
			for(int i=0;i<blanks.getLength();i++){
				blanks.item(i).getParentNode().removeChild(blanks.item(i));
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The indent-amount key is the transformer's extension property and sets two spaces
			// per nesting level.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			//the declaration is written here, so that the root element starts on its own line
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			// Files.newBufferedWriter encodes in UTF-8, which matches the declaration written by
			// hand, and try-with-resources closes the file even when transform fails.
			try(Writer writer = Files.newBufferedWriter(file.toPath())){
				writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				transformer.transform(new DOMSource(document), new StreamResult(writer));
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller gets no sign that the file may not have
			// been written.
			e.printStackTrace();
		}
	}

	/**
	 * Builds one correspondence element, the inverse of RelMLLoader's reading: model variables get
	 * cellml, component and variable, and RelML-only variables get name and value, each only when
	 * not null.
	 */
	private Element createCorrespondence(Document document,Correspondence correspondence){
		Element element = document.createElement("correspondence");
		element.setAttribute("tecml", correspondence.getSchemeVariable().getName());
		if(correspondence.getCorrespondVariable() instanceof Variable){
			Variable variable = (Variable)correspondence.getCorrespondVariable();
			element.setAttribute("cellml", "cellml0");
			element.setAttribute("component", variable.getParentModule().getName());
			if("derivative".equals(variable.getAttributeMap().get("type"))){
				//a derivative variable is written as the variable of its ODE
				Expression ode = (Expression)variable.getAttributeMap().get("relatedExpression");
				// Follows what CellMLLoader stored: the equation's left side is the
				// MathDerivative, and its function prints as the differentiated variable's name.
				element.setAttribute("variable", ((MathDerivative)((MathEq)ode.getExpression()).getOperands().get(0)).getFunction().toString());
				element.setAttribute("derivative", "true");
			}else{
				element.setAttribute("variable", variable.getName());
			}
		}else{
			RelationshipVariable variable = (RelationshipVariable)correspondence.getCorrespondVariable();
			if(variable.getName() != null){
				element.setAttribute("name", variable.getName());
			}
			if(variable.getValue() != null){
				element.setAttribute("value", String.valueOf(variable.getValue()));
			}
		}
		// Print is written only when it is on, and the loader treats a missing print as off.
		if(correspondence.isPrint()){
			element.setAttribute("print", "true");
		}
		return element;
	}
}
