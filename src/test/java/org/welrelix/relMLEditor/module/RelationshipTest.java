/*
 * Checks that AutoMatcher builds the expected Relationship between the sample CellML model and
 * TecML schemes, and that RelMLWriter and RelMLLoader carry a relationship to a file and back.
 * describe turns correspondences into short strings so whole lists can be compared at once, and
 * autoMatchSample gives the matched sample shared by two tests. The other tests cover the
 * parameter scheme, two time loops whose equations refer to each other, an edited matching
 * compared with the sample RelML file, and conditions written without a model or without a scheme.
 */
package org.welrelix.relMLEditor.module;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.welrelix.relMLEditor.module.expression.Expression;
import org.welrelix.relMLEditor.module.model.CellMLLoader;
import org.welrelix.relMLEditor.module.model.UnifiedModel;
import org.welrelix.relMLEditor.module.model.Variable;
import org.welrelix.relMLEditor.module.relationship.Correspondence;
import org.welrelix.relMLEditor.module.relationship.RelMLLoader;
import org.welrelix.relMLEditor.module.relationship.RelMLWriter;
import org.welrelix.relMLEditor.module.relationship.Relationship;
import org.welrelix.relMLEditor.module.relationship.RelationshipVariable;
import org.welrelix.relMLEditor.module.scheme.Scheme;
import org.welrelix.relMLEditor.module.scheme.SchemeLoader;
import org.welrelix.relMLEditor.module.util.AutoMatcher;

class RelationshipTest {
	static final File SAMPLE = new File("model/sample/fhn");

	@TempDir
	Path dir;

	/** "tecml=component.variable" for a model variable, "tecml=name/value" for a RelML one, "!" when printed */
	static List<String> describe(List<Correspondence> correspondences) {
		List<String> list = new ArrayList<>();
		for (Correspondence c : correspondences) {
			// Model variables print as component.variable; any other correspondence holds a
			// RelationshipVariable, printed by its name and value, either of which may be null.
			String variable = c.getVariableType().equals("Model") ? c.getCorrespondVariable().toString()
					: c.getCorrespondVariable().getName() + "/" + ((RelationshipVariable) c.getCorrespondVariable()).getValue();
			list.add(c.getSchemeVariable().getName() + "=" + variable + (c.isPrint() ? "!" : ""));
		}
		return list;
	}

	static Relationship autoMatchSample() {
		UnifiedModel model = new CellMLLoader().load(new File(SAMPLE, "fhn.cellml"));
		Scheme scheme = new SchemeLoader().load(new File(SAMPLE, "euler.tecml"));
		return new AutoMatcher().matching(model, scheme);
	}

	@Test
	void autoMatchingTheSampleMapsEveryKindOfVariable() {
		// Model variables map directly; the x0 entries are unnamed values holding the initial
		// values of v and w, while xend and tend get named variables of the form
		// component_variable_end with no value.
		assertEquals(Arrays.asList("x=membrane.v", "x=membrane.w", "dxdt=membrane.dv/dtime", "dxdt=membrane.dw/dtime",
				"x0=null/-1.0", "x0=null/1.0", "xend=membrane_v_end/null", "xend=membrane_w_end/null",
				"t=membrane.time", "tend=membrane_time_end/null",
				"k=membrane.a", "k=membrane.b", "k=membrane.epsilon", "k=membrane.I"),
				describe(autoMatchSample().getCorrespondences()));
	}

	@Test
	void autoMatchingTheParameterSchemeTakesEveryModelConstantAsACandidateOfTheParameterLoop() throws Exception {
		UnifiedModel model = new CellMLLoader().load(new File(SAMPLE, "fhn.cellml"));
		Scheme scheme = new SchemeLoader().load(new File(SAMPLE, "euler_param.tecml"));
		List<String> matched = describe(new AutoMatcher().matching(model, scheme).getCorrespondences());
		List<String> parameters = new ArrayList<>();
		// Each constant expects four entries in the parameter loop: P is the constant, dP is 0.0,
		// P0 its initial value and Pend a new end variable; substring(name.length()) keeps the
		// /value part, so a/0.7 gives P0=null/0.7.
		for (String constant : Arrays.asList("a/0.7", "b/0.8", "epsilon/0.08", "I/0.5")) {
			String name = constant.substring(0, constant.indexOf('/'));
			parameters.addAll(Arrays.asList("P=membrane." + name, "dP=null/0.0", "P0=null" + constant.substring(name.length()),
					"Pend=membrane_" + name + "_end/null"));
		}
		// Entries 10 to 25 hold the four constants' parameter entries; the same constants appear
		// again as candidates of k at 26 to 29.
		assertEquals(parameters, matched.subList(10, 26));
		assertEquals(Arrays.asList("k=membrane.a", "k=membrane.b", "k=membrane.epsilon", "k=membrane.I"), matched.subList(26, 30));
		Path noConstant = dir.resolve("noconstant.tecml");
		// Deleting the k variable from the scheme text must drop only the trailing k entries and
		// leave the first 26 unchanged.
		Files.writeString(noConstant, Files.readString(new File(SAMPLE, "euler_param.tecml").toPath()).replaceAll("<variable name=\"k\"[^>]*>", ""));
		assertEquals(matched.subList(0, 26), describe(new AutoMatcher().matching(model, new SchemeLoader().load(noConstant.toFile())).getCorrespondences()));
	}

	@Test
	void twoTimesWhoseEquationsUseEachOtherBothTakeALoop() throws Exception {
		// Builds a scheme with two step variables m and n, each with a full set of classes on its
		// own loop index, and one equation selecting function_n at [m][n].
		StringBuilder tecml = new StringBuilder("<tecml><variable name=\"m\" type=\"stepvar\"/><variable name=\"n\" type=\"stepvar\"/>");
		for (String index : Arrays.asList("m", "n")) {
			for (String type : Arrays.asList("time", "function", "derivative", "initial", "end", "endtime")) {
				tecml.append("<variable name=\"" + type + "_" + index + "\" type=\"recurvar\" class=\"" + type + "\" loopindex=\"" + index + "\"/>");
			}
		}
		Path scheme = dir.resolve("two.tecml");
		Files.writeString(scheme, tecml + "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><eq/><apply><selector/>"
				+ "<ci>function_n</ci><ci>m</ci><ci>n</ci></apply><cn>0</cn></apply></math></tecml>");
		Path cellml = dir.resolve("cycle.cellml");
		// x is differentiated against s and equals t, and y is differentiated against t and equals
		// s, so each time variable appears in the other's equation.
		Files.writeString(cellml, "<?xml version=\"1.0\"?><model xmlns=\"http://www.cellml.org/cellml/1.0#\" name=\"m\"><component name=\"c\">"
				+ "<variable name=\"s\"/><variable name=\"t\"/><variable name=\"x\" initial_value=\"1\"/><variable name=\"y\" initial_value=\"2\"/>"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><eq/><apply><diff/><bvar><ci>s</ci></bvar><ci>x</ci></apply><ci>t</ci></apply>"
				+ "<apply><eq/><apply><diff/><bvar><ci>t</ci></bvar><ci>y</ci></apply><ci>s</ci></apply></math></component></model>");
		// The preemptive 10-second timeout makes a matcher that loops on this cycle fail the test
		// instead of hanging it.
		List<String> matched = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> describe(new AutoMatcher().matching(
				new CellMLLoader().load(cellml.toFile()), new SchemeLoader().load(scheme.toFile())).getCorrespondences()));
		// s and t each need their own loop: s with x on m, and t with y on n.
		assertTrue(matched.containsAll(Arrays.asList("time_m=c.s", "function_m=c.x", "time_n=c.t", "function_n=c.y")), matched.toString());
	}

	@Test
	void editedMatchingIsWrittenAsTheSampleRelMLAndReadBack() throws Exception {
		Relationship relationship = autoMatchSample();
		Scheme scheme = relationship.getScheme();
		List<Correspondence> correspondences = new ArrayList<>(relationship.getCorrespondences());
		for (Correspondence c : correspondences) {
			// The edits mirror the sample RelML file: the t and x entries are printed, tend is set
			// to 400.0, and dt is added as the value 0.01.
			if (c.getSchemeVariable().getName().matches("t|x")) {
				c.changePrintState(true);
			} else if (c.getSchemeVariable().getName().equals("tend")) {
				((RelationshipVariable) c.getCorrespondVariable()).setValue(400.0);
			}
		}
		correspondences.add(new Correspondence(scheme.getVariableByName("dt"), new RelationshipVariable(0.01)));
		relationship.setCorrespondences(correspondences);
		File file = dir.resolve("fhn.relml").toFile();
		new RelMLWriter().write(file, relationship);

		Relationship read = new RelMLLoader().load(file);
		Relationship sample = new RelMLLoader().load(new File(SAMPLE, "fhn_Euler.relml"));
		assertEquals(describe(sample.getCorrespondences()), describe(read.getCorrespondences()));
		// 15 is the 14 automatic matches plus dt.
		assertEquals(15, read.getCorrespondences().size());
		// The scheme is found again by its path, which resolves to the sample's euler.tecml.
		assertEquals(new File(SAMPLE, "euler.tecml").getAbsolutePath(), read.getScheme().getFile().getAbsolutePath());
		for (Correspondence c : read.getCorrespondences()) {
			// Scheme variables read back are the loaded scheme's own objects, looked up by name.
			assertSame(read.getScheme().getVariableByName(c.getSchemeVariable().getName()), c.getSchemeVariable());
		}
		// A derivative read back from the file still carries type derivative.
		Variable derivative = (Variable) read.getCorrespondences().get(3).getCorrespondVariable();
		assertEquals("derivative", derivative.getAttributeMap().get("type"));
		assertTrue(read.getExpressions().isEmpty());
	}

	@Test
	void conditionsAreWrittenAsMathMLAndModelOrSchemeMayBeMissing() throws Exception {
		Scheme scheme = new SchemeLoader().load(new File(SAMPLE, "euler.tecml"));
		// A relationship with a scheme and no model; its one condition is built by hand as a
		// selector of cellml0_membrane_time_n at n compared with 100, with loopindex and condname
		// attributes.
		Relationship relationship = new Relationship(null, scheme);
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element apply = document.createElement("apply");
		apply.setAttribute("loopindex", "n");
		apply.setAttribute("condname", "t[n + 1.0] < tend");
		apply.appendChild(document.createElement("leq"));
		Element selector = (Element) apply.appendChild(document.createElement("apply"));
		selector.appendChild(document.createElement("selector"));
		selector.appendChild(document.createElement("ci")).setTextContent("cellml0_membrane_time_n");
		selector.appendChild(document.createElement("ci")).setTextContent("n");
		apply.appendChild(document.createElement("cn")).setTextContent("100");
		relationship.getExpressions().add(new Expression(apply));
		File file = dir.resolve("cond.relml").toFile();
		new RelMLWriter().write(file, relationship);
		// Writing what was read back checks that a file without a model can be loaded and written
		// again.
		new RelMLWriter().write(file, new RelMLLoader().load(file));

		String text = Files.readString(file.toPath());
		assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<relml>"), text);
		assertTrue(text.contains("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">"), text);
		// No cellml element is written when the model is null.
		assertFalse(text.contains("<cellml"), text);
		Relationship read = new RelMLLoader().load(file);
		assertNull(read.getModel());
		assertEquals("cellml0_membrane_time_n[n] <= 100.0", read.getExpressions().get(0).getExpression().toString());
		// condname survives the round trip even though the condition's text prints from the MathML
		// itself.
		assertEquals("t[n + 1.0] < tend", ((Element) read.getExpressions().get(0).getOriginalMathMLNode()).getAttribute("condname"));

		new RelMLWriter().write(file, new Relationship(new CellMLLoader().load(new File(SAMPLE, "fhn.cellml")), null));
		text = Files.readString(file.toPath());
		// With a model and no scheme, the model is written under the file name cellml0 and no
		// tecml element appears.
		assertTrue(text.contains("file_name=\"cellml0\"") && !text.contains("<tecml"), text);
	}
}
