/*
 * Checks two things: how variable names are read from a structured RecML file, and a JAXB
 * save-and-load round trip of a graph configuration validated against configuration.xsd.
 */
package org.welrelix.cellMLGraph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.welrelix.cellMLGraph.data.Configuration;
import org.welrelix.cellMLGraph.data.Graph;
import org.welrelix.cellMLGraph.data.GraphPanel;
import org.welrelix.cellMLGraph.data.Variable;
import org.welrelix.cellMLGraph.xml.StructuredRecML;

class CellGraphTest {

	@TempDir
	Path dir;

	@Test
	void variableListComesFromPrintsAndStepvarsDespiteDefaultNamespace() throws Exception {
		Path f = dir.resolve("s.recml");
		Files.writeString(f, "<?xml version=\"1.0\"?><recml xmlns=\"urn:x\"><variable name=\"n\" type=\"stepvar\"/>"
				+ "<variable name=\"x\" type=\"recurvar\"/><print varname=\"x\" eqid=\"3\"/><print varname=\"W\" eqid=\"4\"/>"
				+ "<print varname=\"noeqid\"/></recml>");
		// The list is sorted, with uppercase "W" before lowercase names. "x" appears once although
		// it is both a variable and a print, and the print without an eqid adds nothing. The
		// default namespace does not stop the elements from being found.
		assertEquals(Arrays.asList("W", "n", "x"), StructuredRecML.getVariableList(f.toString()));
		Files.writeString(f, "<recml><print");
		// Malformed XML and a missing file both give null rather than an exception.
		assertNull(StructuredRecML.getVariableList(f.toString()));
		assertNull(StructuredRecML.getVariableList(dir.resolve("missing.recml").toString()));
	}

	@Test
	void configurationSavedAndOpenedAgainstTheSchema() throws Exception {
		Configuration c = new Configuration();
		c.setPreProgFileName("a.recml");
		c.setExeFileName("a.exe");
		GraphPanel p = new GraphPanel();
		p.setPanelCols(2);
		Graph g = new Graph();
		g.setTilte("G1");
		g.setxVar("n");
		Variable v = new Variable();
		v.setName("V");
		v.setScaleFactor(2.0);
		g.getyVars().add(v);
		p.getGraphList().add(g);
		c.setGraphPanel(p);

		// the same steps as CellGraphGUI.saveConfiguration / openConfiguration
		Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File("configuration.xsd"));
		JAXBContext ctx = JAXBContext.newInstance(Configuration.class);
		Marshaller m = ctx.createMarshaller();
		m.setSchema(schema);
		File f = dir.resolve("conf.xml").toFile();
		m.marshal(c, f);
		Unmarshaller u = ctx.createUnmarshaller();
		u.setSchema(schema);
		Configuration r = (Configuration) u.unmarshal(f);

		assertEquals("a.recml", r.getPreProgFileName());
		assertEquals("a.exe", r.getExeFileName());
		assertEquals(2, r.getGraphPanel().getPanelCols());
		Graph rg = r.getGraphPanel().getGraphList().get(0);
		assertEquals("G1", rg.getTilte());
		assertEquals("n", rg.getxVar());
		// A Variable's text is its name and scale factor joined by "*", so V with 2.0 becomes
		// "V*2.0".
		assertEquals("V*2.0", rg.getyVars().get(0).toString());
	}
}
