/*
 * Rebuilds a Relationship from a RelML file. It loads the TecML scheme and, if one is named, the
 * CellML model, then turns each correspondence element into a Correspondence and each top-level
 * apply into an Expression. Model correspondences are looked up in the loaded model, so the model
 * loads first; RelML-only ones get a new RelationshipVariable. Any failure prints a trace and
 * returns null.
 */
package org.welrelix.relMLEditor.module.relationship;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.welrelix.relMLEditor.module.VariableInterface;
import org.welrelix.relMLEditor.module.expression.Expression;
import org.welrelix.relMLEditor.module.model.CellMLLoader;
import org.welrelix.relMLEditor.module.model.UnifiedModel;
import org.welrelix.relMLEditor.module.model.Variable;
import org.welrelix.relMLEditor.module.scheme.Scheme;
import org.welrelix.relMLEditor.module.scheme.SchemeLoader;

/**
 * Reads a RelML file (as RelMLWriter writes it) with the TecML and the CellML it names;
 * relative paths are relative to the RelML file's folder.
 */
public class RelMLLoader {

	/**
	 * @return the relationship, or null if a file cannot be read
	 */
	public Relationship load(File file){
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			XPath xPath = XPathFactory.newInstance().newXPath();
			// The absolute form is taken first, so a file given by a relative path still has a
			// parent folder to resolve against.
			File folder = file.getAbsoluteFile().getParentFile();
			Scheme scheme = new SchemeLoader().load(resolve(folder, xPath.evaluate("/relml/tecml/@file_pass", document)));
			//the editor writes one model, cellml0
			UnifiedModel model = null;
			Element cellml = (Element)xPath.evaluate("/relml/cellml", document, XPathConstants.NODE);
			if(cellml != null){
				model = new CellMLLoader().load(resolve(folder, cellml.getAttribute("file_pass")));
			}
			Relationship relationship = new Relationship(model, scheme);
			NodeList correspondences = (NodeList)xPath.evaluate("/relml/correspondence", document, XPathConstants.NODESET);
			for(int i=0;i<correspondences.getLength();i++){
				Element element = (Element)correspondences.item(i);
				VariableInterface variable;
				if(element.hasAttribute("cellml")){
					Variable modelVariable = model.getVariable(element.getAttribute("component"), element.getAttribute("variable"));
					// The writer stores a derivative as its function variable plus
					// derivative="true"; the variable wanted is the one CellMLLoader stored under
					// "correspondDerivative".
					if(element.getAttribute("derivative").equals("true")){
						modelVariable = (Variable)modelVariable.getAttributeMap().get("correspondDerivative");
					}
					variable = modelVariable;
				}else{
					// An absent name or value stays null, matching the writer, which leaves out
					// null ones.
					variable = new RelationshipVariable(element.hasAttribute("name") ? element.getAttribute("name") : null, element.hasAttribute("value") ? Double.valueOf(element.getAttribute("value")) : null);
				}
				Correspondence correspondence = new Correspondence(scheme.getVariableByName(element.getAttribute("tecml")), variable);
				// Only the exact text "true" turns printing on; an absent attribute leaves it off.
				correspondence.changePrintState(element.getAttribute("print").equals("true"));
				relationship.getCorrespondences().add(correspondence);
			}
			// The default DocumentBuilderFactory is not namespace-aware, so this unprefixed path
			// matches the math element even though it carries the MathML xmlns.
			NodeList applies = (NodeList)xPath.evaluate("/relml/math/apply", document, XPathConstants.NODESET);
			for(int i=0;i<applies.getLength();i++){
				relationship.getExpressions().add(new Expression(applies.item(i)));
			}
			return relationship;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Example: "scheme.xml" named in a RelML inside /work resolves to /work/scheme.xml; an
	 * absolute path is used as it is.
	 */
	private File resolve(File folder,String path){
		File file = new File(path);
		return file.isAbsolute() ? file : new File(folder, path);
	}
}
