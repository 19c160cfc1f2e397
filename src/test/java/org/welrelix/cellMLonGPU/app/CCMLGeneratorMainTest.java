/*
 * Runs CCMLGeneratorMain on a BoundML file with the temp directory as output, then reads back
 * out.ccml. Variables are pulled out with a regex into a sorted map and equations are parsed into
 * a set of C strings, so the comparisons do not depend on output order. A hand-written
 * two-component model checks how connected variables are named.
 */
package org.welrelix.cellMLonGPU.app;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.parser.MathMLAnalyzerTest;

class CCMLGeneratorMainTest {

	@TempDir
	Path dir;

	/** runs the job as the README does; the CCML's variables (name → initial value) and equations (C text) */
	Object[] ccml(String boundml) throws Exception {
		CCMLGeneratorMain.main(new String[] { boundml, dir.toString(), "out.ccml" });
		String text = Files.readString(dir.resolve("out.ccml"));
		Map<String, String> vars = new TreeMap<String, String>();
		// The pattern requires the writer's exact spacing, "name= " and " = ", so any change there
		// leaves the map empty and every comparison fails.
		Matcher m = Pattern.compile("<variable name= \"([^\"]+)\" initial_value = \"([^\"]+)\" />").matcher(text);
		while (m.find())
			assertNull(vars.put(m.group(1), m.group(2)), m.group(1));
		Set<String> eqs = new HashSet<String>();
		for (MathExpression e : MathMLAnalyzerTest.parse(text))
			eqs.add(e.toLegalString());
		// An untyped pair: callers compare element 0 with a Map and element 1 with a Set.
		return new Object[] { vars, eqs };
	}

	@Test
	void sampleBecomesOneCCML() throws Exception {
		Object[] out = ccml("model/sample/bound/sample.boundml");
		// Names take the form model_component_variable. Every state variable gets a DIFF_ partner
		// initialised to 0.0, and time, which has no initial_value, also gets 0.0.
		assertEquals(Map.of("modelA_cell_time", "0.0", "modelA_cell_V", "0.0", "modelA_cell_INITIAL_V", "0.0",
				"modelB_source_u", "1.0", "modelB_source_TERMINAL_u", "0.0", "DIFF_modelA_cell_V", "0.0",
				"DIFF_modelB_source_u", "0.0"), out[0]);
		assertEquals(Set.of("DIFF_modelA_cell_V =  ( modelB_source_TERMINAL_u - modelA_cell_V ) ",
				"DIFF_modelB_source_u =  ( - modelB_source_u ) ", "modelA_cell_INITIAL_V = 0.5",
				"modelB_source_TERMINAL_u = modelB_source_u"), out[1]);
	}

	@Test
	void connectedVariablesTakeTheFirstMembersName() throws Exception {
		Path model = dir.resolve("m.cellml");
		Files.writeString(model, "<model xmlns=\"http://www.cellml.org/cellml/1.0#\" name=\"m\">"
				+ "<component name=\"env\"><variable name=\"time\"/><variable name=\"y\" initial_value=\"3\"/>"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><eq/>"
				+ "<apply><diff/><bvar><ci>time</ci></bvar><ci>y</ci></apply><ci>time</ci></apply></math></component>"
				+ "<component name=\"cell\"><variable name=\"time\"/><variable name=\"x\" initial_value=\"2\"/>"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><eq/><apply><diff/><bvar><ci>time</ci></bvar>"
				+ "<ci>x</ci></apply><apply><minus/><ci>time</ci><ci>x</ci></apply></apply></math></component>"
				+ "<connection><map_components component_1=\"cell\" component_2=\"env\"/>"
				+ "<map_variables variable_1=\"time\" variable_2=\"time\"/></connection></model>");
		Path bound = dir.resolve("b.boundml");
		Files.writeString(bound, "<boundml><cellml file_name=\"m\" file_pass=\"" + model + "\"/></boundml>");
		Object[] out = ccml(bound.toString());
		// The connection maps cell.time to env.time and only m_cell_time survives, so env's
		// equation reads DIFF_m_env_y = m_cell_time and no m_env_time is declared.
		assertEquals(Map.of("m_env_y", "3", "m_cell_time", "0.0", "m_cell_x", "2", "DIFF_m_env_y", "0.0",
				"DIFF_m_cell_x", "0.0"), out[0]);
		assertEquals(Set.of("DIFF_m_env_y = m_cell_time", "DIFF_m_cell_x =  ( m_cell_time - m_cell_x ) "), out[1]);
	}
}
