/*
 * Checks the CellML and TecML loaders and AutoMatcher against the sample folder and against small
 * models written to a temporary directory. The CellML tests cover variables, derivative
 * bookkeeping through attribute maps, and links built from connections. The matching tests check
 * which model variables AutoMatcher pairs with scheme variables once links exist. The TecML test
 * covers scheme classes by type and loop index, and the last two parse MathML apply elements
 * straight into Expression and evaluate them.
 */
package org.welrelix.relMLEditor.module;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.welrelix.relMLEditor.module.expression.Expression;
import org.welrelix.relMLEditor.module.expression.MathCondition;
import org.welrelix.relMLEditor.module.model.CellMLLoader;
import org.welrelix.relMLEditor.module.model.Link;
import org.welrelix.relMLEditor.module.model.Module;
import org.welrelix.relMLEditor.module.model.UnifiedModel;
import org.welrelix.relMLEditor.module.model.Variable;
import org.welrelix.relMLEditor.module.relationship.Correspondence;
import org.welrelix.relMLEditor.module.scheme.Scheme;
import org.welrelix.relMLEditor.module.scheme.SchemeLoader;
import org.welrelix.relMLEditor.module.util.AutoMatcher;

class LoaderTest {
	/**
	 * A relative path resolves against the working directory, so the tests must run from the
	 * directory that holds model/sample/fhn.
	 */
	static final File SAMPLE = new File("model/sample/fhn");

	@TempDir
	Path dir;

	@Test
	void sampleCellMLGivesVariablesDerivativesAndEquations() {
		UnifiedModel model = new CellMLLoader().load(new File(SAMPLE, "fhn.cellml"));
		Module membrane = model.getModules().get(0);
		List<String> names = new ArrayList<>();
		for (Variable variable : membrane.getVariables()) {
			names.add(variable.getName() + "=" + variable.getInitialValue());
		}
		// Variables come in file order with the derivatives last, named like dv/dtime; a variable
		// without initial_value reads as null, and each derivative is expected to carry the
		// initial value of its state variable.
		assertEquals(Arrays.asList("time=null", "v=-1.0", "w=1.0", "a=0.7", "b=0.8", "epsilon=0.08", "I=0.5",
				"dv/dtime=-1.0", "dw/dtime=1.0"), names);
		assertEquals(2, membrane.getExpressions().size());
		Variable v = membrane.getVariableByName("v");
		Variable dv = membrane.getVariableByName("dv/dtime");
		// A state variable points to its derivative through correspondDerivative, both share the
		// same relatedExpression, and a constant such as a has none.
		assertSame(dv, v.getAttributeMap().get("correspondDerivative"));
		assertEquals("derivative", dv.getAttributeMap().get("type"));
		assertSame(v.getAttributeMap().get("relatedExpression"), dv.getAttributeMap().get("relatedExpression"));
		assertNull(membrane.getVariableByName("a").getAttributeMap().get("relatedExpression"));
		assertTrue(model.getLinks().isEmpty());
	}

	@Test
	void connectionsRunFromTheOutSideAndTheInSideIsNotMatched() throws Exception {
		Path cellml = dir.resolve("three.cellml");
		// Three components: env gives time to cell, and chan, encapsulated in cell, takes v and
		// time from cell and gives back g, which the equation for dv/dtime uses.
		Files.writeString(cellml, "<?xml version=\"1.0\"?><model xmlns=\"http://www.cellml.org/cellml/1.0#\" name=\"m\">"
				+ "<component name=\"env\"><variable name=\"time\" public_interface=\"out\"/></component>"
				+ "<component name=\"cell\"><variable name=\"time\" public_interface=\"in\" private_interface=\"out\"/>"
				+ "<variable name=\"v\" initial_value=\"2\" private_interface=\"out\"/>"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><eq/><apply><diff/><bvar><ci>time</ci></bvar><ci>v</ci></apply>"
				+ "<apply><times/><cn>2</cn><ci>g</ci></apply></apply></math></component>"
				+ "<component name=\"chan\"><variable name=\"v\" public_interface=\"in\"/><variable name=\"time\" public_interface=\"in\"/>"
				+ "<variable name=\"g\" public_interface=\"out\"/>"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><eq/><ci>g</ci><apply><minus/><ci>v</ci></apply></apply></math></component>"
				+ "<group><relationship_ref relationship=\"encapsulation\"/><component_ref component=\"cell\"><component_ref component=\"chan\"/></component_ref></group>"
				+ "<connection><map_components component_1=\"env\" component_2=\"cell\"/><map_variables variable_1=\"time\" variable_2=\"time\"/></connection>"
				+ "<connection><map_components component_1=\"chan\" component_2=\"cell\"/><map_variables variable_1=\"v\" variable_2=\"v\"/>"
				+ "<map_variables variable_1=\"time\" variable_2=\"time\"/></connection></model>");
		UnifiedModel model = new CellMLLoader().load(cellml.toFile());
		List<String> links = new ArrayList<>();
		for (Link link : model.getLinks()) {
			links.add(link.getSourceVariable() + ">" + link.getDestinationVariable() + ":" + link.getDestinationVariable().getAttributeMap().get("type"));
		}
		// Each link runs from the out side to the in side whatever order map_components names
		// them: the second connection lists chan first, yet gives cell.v>chan.v. Links follow the
		// connection order and mark their destination variable with type connection.
		assertEquals(Arrays.asList("env.time>cell.time:connection", "cell.v>chan.v:connection", "cell.time>chan.time:connection"), links);

		Scheme scheme = new SchemeLoader().load(new File(SAMPLE, "euler.tecml"));
		List<String> matched = new ArrayList<>();
		for (Correspondence correspondence : new AutoMatcher().matching(model, scheme).getCorrespondences()) {
			if (correspondence.getVariableType().equals("Model")) {
				matched.add(correspondence.getSchemeVariable() + "=" + correspondence.getCorrespondVariable());
			}
		}
		// Only variables that are not link destinations are matched: chan.v and chan.time take
		// their values from cell, so x is cell.v, t goes back to env.time, and z picks chan.g.
		assertEquals(Arrays.asList("x=cell.v", "dxdt=cell.dv/dtime", "t=env.time", "z=chan.g"), matched);
	}

	@Test
	void timeReachedThroughAChainOfLinksIsItsFirstSourceWhateverTheLinkOrder() throws Exception {
		Path cellml = dir.resolve("chain.cellml");
		// Time passes from env to cell to chan, but the chan–cell connection is listed first, so
		// the chain must be followed through cell's time to reach env.time.
		Files.writeString(cellml, "<?xml version=\"1.0\"?><model xmlns=\"http://www.cellml.org/cellml/1.0#\" name=\"m\">"
				+ "<component name=\"env\"><variable name=\"time\" public_interface=\"out\"/></component>"
				+ "<component name=\"cell\"><variable name=\"time\" public_interface=\"in\" private_interface=\"out\"/></component>"
				+ "<component name=\"chan\"><variable name=\"time\" public_interface=\"in\"/><variable name=\"v\" initial_value=\"2\"/>"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><eq/><apply><diff/><bvar><ci>time</ci></bvar><ci>v</ci></apply>"
				+ "<cn>1</cn></apply></math></component>"
				+ "<group><relationship_ref relationship=\"encapsulation\"/><component_ref component=\"cell\"><component_ref component=\"chan\"/></component_ref></group>"
				+ "<connection><map_components component_1=\"chan\" component_2=\"cell\"/><map_variables variable_1=\"time\" variable_2=\"time\"/></connection>"
				+ "<connection><map_components component_1=\"env\" component_2=\"cell\"/><map_variables variable_1=\"time\" variable_2=\"time\"/></connection></model>");
		UnifiedModel model = new CellMLLoader().load(cellml.toFile());
		Scheme scheme = new SchemeLoader().load(new File(SAMPLE, "euler.tecml"));
		List<String> matched = new ArrayList<>();
		for (Correspondence correspondence : new AutoMatcher().matching(model, scheme).getCorrespondences()) {
			if (correspondence.getVariableType().equals("Model")) {
				matched.add(correspondence.getSchemeVariable() + "=" + correspondence.getCorrespondVariable());
			}
		}
		assertEquals(Arrays.asList("x=chan.v", "dxdt=chan.dv/dtime", "t=env.time"), matched);
	}

	@Test
	void fileThatIsNotXMLGivesNoModelAndNoScheme() throws Exception {
		Path bad = dir.resolve("bad.cellml");
		Files.writeString(bad, "not xml");
		// Text that is not XML makes both loaders return null instead of throwing.
		assertNull(new CellMLLoader().load(bad.toFile()));
		assertNull(new SchemeLoader().load(bad.toFile()));
	}

	@Test
	void sampleTecMLGivesClassesByTypeAndLoopIndex() {
		Scheme scheme = new SchemeLoader().load(new File(SAMPLE, "euler.tecml"));
		// Scheme variables keep file order; dt belongs to no class, and x, the third variable, is
		// the first of the function class.
		assertEquals("[n, t, x, dxdt, x0, xend, tend, z, k, dt]", scheme.getVariables().toString());
		assertEquals("stepvar", scheme.getVariableByName("n").getType());
		assertNull(scheme.getVariableByName("dt").getParentClass());
		assertSame(scheme.getVariables().get(2), scheme.getSchemeClass("function").getVariables().get(0));
		assertSame(scheme.getSchemeClass("function"), scheme.getVariableByName("x").getParentClass());
		// Asking for a class with loop index n finds the same class as asking by type alone; an
		// absent type or an unknown index m gives null.
		assertSame(scheme.getSchemeClass("endtime"), scheme.getSchemeClass("endtime", "n"));
		assertEquals("n", scheme.getSchemeClass("constant").getLoopIndex());
		assertNull(scheme.getSchemeClass("parameter"));
		assertNull(scheme.getSchemeClass("time", "m"));
		assertEquals(7, scheme.getExpressions().size());
		// The sixth expression is the loop condition: it keeps its MathML element, with loopindex
		// n, and its condition prints with selector indices in brackets.
		Expression condition = scheme.getExpressions().get(5);
		assertEquals("n", ((Element) condition.getOriginalMathMLNode()).getAttribute("loopindex"));
		assertEquals("t[n + 1.0] < tend", ((MathCondition) condition.getExpression()).getCondition().toString());
	}

	@Test
	void sumsProductsAndUserFunctionsAreParsed() throws Exception {
		String mathml = "<apply><eq/><ci>y</ci><apply><plus/><cn>1</cn><apply><times/><cn>2</cn><cn>3</cn></apply>"
				+ "<apply><fn><ci>f</ci></fn><ci>x</ci><cn>4</cn></apply></apply></apply>";
		Element apply = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(mathml.getBytes())).getDocumentElement();
		Expression expression = new Expression(apply);
		// Constants print as doubles and a user function as f(args); the value 7.0 is 1 + 2 * 3,
		// so the test expects the call to f to add nothing.
		assertEquals("y = 1.0 + 2.0 * 3.0 + f(x, 4.0)", expression.getExpression().toString());
		assertEquals(7.0, expression.getExpression().getValue());
	}

	@Test
	void logWithoutLogbaseIsTheDecimalLogarithm() throws Exception {
		Element apply = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream("<apply><log/><cn>100</cn></apply>".getBytes())).getDocumentElement();
		// Without logbase the base is 10: the log of 100 is 2.
		assertEquals(2.0, new Expression(apply).getExpression().getValue(), 1e-12);
	}
}
