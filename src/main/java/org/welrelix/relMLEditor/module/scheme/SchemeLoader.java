package org.welrelix.relMLEditor.module.scheme;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.welrelix.relMLEditor.module.expression.Expression;

/**
 * Reads a TecML file: &lt;variable name type [class loopindex]/&gt; in order, the variables of the same
 * class and loop index forming one SchemeClass, and one Expression per top-level apply of &lt;math&gt;.
 */
public class SchemeLoader {

	/**
	 * @return the scheme, or null if the file cannot be read
	 */
	public Scheme load(File file){
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			XPath xPath = XPathFactory.newInstance().newXPath();
			Scheme scheme = new Scheme(file);
			NodeList variables = (NodeList)xPath.evaluate("/tecml/variable", document, XPathConstants.NODESET);
			for(int i=0;i<variables.getLength();i++){
				Element element = (Element)variables.item(i);
				SchemeVariable variable = new SchemeVariable(element.getAttribute("name"), element.getAttribute("type"));
				if(element.hasAttribute("class")){
					SchemeClass schemeClass = scheme.getSchemeClass(element.getAttribute("class"), element.getAttribute("loopindex"));
					if(schemeClass == null){
						schemeClass = new SchemeClass(element.getAttribute("class"), element.getAttribute("loopindex"));
						scheme.getSchemeClasses().add(schemeClass);
					}
					schemeClass.getVariables().add(variable);
					variable.setParentClass(schemeClass);
				}
				scheme.getVariables().add(variable);
			}
			NodeList applies = (NodeList)xPath.evaluate("/tecml/math/apply", document, XPathConstants.NODESET);
			for(int i=0;i<applies.getLength();i++){
				scheme.getExpressions().add(new Expression(applies.item(i)));
			}
			return scheme;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
