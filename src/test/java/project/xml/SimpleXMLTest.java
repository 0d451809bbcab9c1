/*
 * Checks the three XML helpers: SimpleXMLPhrase walks same-named elements of a string in turn,
 * SimpleXMLProperties saves, reloads and tracks unsaved changes, and SimpleXMLWriter writes one
 * element per CRLF line.
 */
package project.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleXMLTest {

	@Test
	void phraseFindsEachElementInTurn() {
		SimpleXMLPhrase phrase = new SimpleXMLPhrase("<list><server host=\"a\" acct=\"x\" /><server host=\"b\" /></list>");
		assertTrue(phrase.FindFirst("server"));
		assertEquals("a", phrase.Attribute("host"));
		assertEquals("x", phrase.Attribute("acct"));
		assertTrue(phrase.FindNext("server"));
		assertEquals("b", phrase.Attribute("host"));
		// An attribute the current element lacks reads as an empty string, not null.
		assertEquals("", phrase.Attribute("acct"));
		assertFalse(phrase.FindNext("server"));
		// After FindNext fails there is no current element, so host reads empty too.
		assertEquals("", phrase.Attribute("host"));
	}

	@Test
	void propertiesKeepQuotesAndStayDirtyWhenNotSaved(@TempDir Path dir) {
		String path = dir.resolve("edge.config").toString();
		SimpleXMLProperties config = new SimpleXMLProperties(path);
		// Quotes inside a value must come back unchanged after saving and reloading.
		config.setString("machine", "app folder", "/home/my \"edge\" app");
		config.setString("machine", "version", "2.0.0");
		config.Save();
		assertFalse(config.isDirty());
		SimpleXMLProperties saved = new SimpleXMLProperties(path);
		assertEquals("/home/my \"edge\" app", saved.getString("machine", "app folder", null));
		assertEquals("2.0.0", saved.getString("machine", "version", null));

		config.setString("machine", "version", "2.1.0");
		// Saving into a folder that does not exist throws nothing here, yet leaves the change
		// marked dirty.
		config.Save(dir.resolve("missing").resolve("edge.config").toString());
		assertTrue(config.isDirty());
	}

	@Test
	void writerWritesNestedEmptyAndBodyElements(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("out.xml");
		SimpleXMLWriter writer = new SimpleXMLWriter(file.toString());
		writer.WriteStartElement("config");
		writer.WriteStartElement("machine");
		writer.WriteAttributeString("name", "id");
		// With no arguments the open element, which has only attributes, is closed as an empty
		// tag.
		writer.WriteEndElement();
		writer.WriteStartElement("note");
		writer.WriteEndElement("", "note");
		writer.WriteStartElement("title");
		// Non-empty text becomes the body between start and end tag on one line; empty text, as
		// for note, gives an empty tag.
		writer.WriteEndElement("Edge", "title");
		writer.WriteEndElement("config");
		assertEquals("<config>\r\n<machine name=\"id\" />\r\n<note />\r\n<title>Edge</title>\r\n</config>\r\n", Files.readString(file));
	}
}
