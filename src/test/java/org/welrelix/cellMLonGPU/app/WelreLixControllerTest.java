/*
 * Checks how the controller names its output file, and runs the parser and compile batch scripts
 * as child processes from the working directory. Each run's success is judged by its exit code,
 * and its combined output is shown when the check fails.
 */
package org.welrelix.cellMLonGPU.app;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's task: the names the controller gives and the two scripts that CompilerSubTask runs. */
class WelreLixControllerTest {

	@TempDir
	Path dir;

	/** runs a script as CompilerSubTask does, from the project root, and checks whether it ended well */
	void run(boolean ok, String... command) throws Exception {
		// Standard error is merged into standard output so one read collects everything, and that
		// read finishes before waitFor so the child cannot block on a full pipe.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(ok, p.waitFor() == 0, String.join(" ", command) + "\n" + out);
	}

	@Test
	void sampleThroughParserAndCompVcInCAndInJava() throws Exception {
		// The space in the directory name checks that the scripts handle paths that need quoting.
		Path out = Files.createDirectory(dir.resolve("out dir"));
		for (String lang : new String[] { "-C", "-J" }) {
			String program = WelreLixController.outputFileName("fhn_Euler.relml", lang);
			run(true, "bat/parser.bat", lang, "RelML", "model/sample/fhn/fhn_Euler.relml", out.toString(), program);
			for (String name : new String[] { program, "SIMPLERECML_" + program + ".recml", "STRUCTUREDRECML_" + program + ".recml" })
				assertTrue(Files.exists(out.resolve(name)), name);
			// Deleting the CSV first ensures the assertions read this language's run rather than
			// the previous one's.
			Files.deleteIfExists(out.resolve("fhn_Euler.csv"));
			run(true, "bat/comp_vc.bat", program, out.toString());
			List<String> csv = Files.readAllLines(out.resolve("fhn_Euler.csv"));
			assertEquals("n,cellml0_membrane_time_t,cellml0_membrane_v_x,cellml0_membrane_w_x", csv.get(0));
			assertEquals("end", csv.get(csv.size() - 1));
		}
		// Both programs must remain after the loop, so the second language's build does not remove
		// the first one's.
		assertTrue(out.resolve("fhn_Euler.exe").toFile().canExecute());
		assertTrue(out.resolve("fhn_Euler.class").toFile().canExecute());
	}

	@Test
	void aFailedParserRunLeavesNoProgramOfAnEarlierRun() throws Exception {
		Files.writeString(dir.resolve("fhn_Euler.c"), "old");
		// A failed parser run must also remove the program left by an earlier run of the same
		// name.
		run(false, "bat/parser.bat", "-C", "RelML", "model/sample/fhn/missing.relml", dir.toString(), "fhn_Euler.c");
		assertFalse(Files.exists(dir.resolve("fhn_Euler.c")));
	}

	@Test
	void outputIsNamedAfterTheInputUpToItsFirstDotWithTheLanguagesExtension() {
		assertEquals("fhn_Euler.c", WelreLixController.outputFileName("fhn_Euler.relml", "-C"));
		assertEquals("fhn_Euler.java", WelreLixController.outputFileName("fhn_Euler.relml", "-J"));
		assertEquals("myrelml.c", WelreLixController.outputFileName("myrelml.relml", "-C"));
		// The name is cut at its first dot, so "SIMPLERECML_fhn.c.recml" keeps only
		// "SIMPLERECML_fhn" before ".java" is added.
		assertEquals("SIMPLERECML_fhn.java", WelreLixController.outputFileName("SIMPLERECML_fhn.c.recml", "-J"));
	}
}
