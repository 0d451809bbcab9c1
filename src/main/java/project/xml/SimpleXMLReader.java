/*
 * Reads a file one tag at a time as a forward-only pull parser. Read skips to the next '<',
 * buffers characters through '>', and records the element name and where its attributes begin.
 * MoveToFirstAttribute and MoveToNextAttribute then step a cursor through that buffer and expose
 * the last name and value found. Read must succeed before any attribute call, since those calls
 * work on its buffer, and text between tags is discarded.
 */
package project.xml;

import java.io.FileReader;
import java.io.IOException;

public class SimpleXMLReader {
	private FileReader fr = null;
	private String m_filename = "";

	private String element_buffer;
	private String element = "";
	private String element_name = "";

	private int attribute_start = 0;
	private String attribute_name = "";
	private String attribute_value = "";

	private int cursor = -1;

	private String attributes = "";
	private String element_body = "";

	public SimpleXMLReader() {

	}

	public SimpleXMLReader(String filename) {
		m_filename = filename;
		try {
			fr = new FileReader(filename);
		}
		catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public SimpleXMLReader(FileReader via) {
		m_filename = "<via>";
		fr = via;
	}

	public boolean Read() {
		if (fr == null) {
			return false;
		}
		element_buffer = "";
		// read to first '<'
		try {
			// cc starts as a space so the skip loop runs at least once and reads the first
			// character.
			int cc = 32;
			// skip leading spaces & tabs
			if (!fr.ready()) {
				return false;
			}
			while (cc != -1 && (cc == 32 || cc == 9)) {

				cc = fr.read();
			}
			// locate start of element
			if (!fr.ready()) {
				return false;
			}
			// 60 is '<'; everything before it is thrown away.
			while (cc != -1 && cc != 60) {

				cc = fr.read();
			}
			int lastcc = 32;
			if (cc != -1) {
				element_buffer = element_buffer + (char) cc;
			}
			// find end of element '>'
			boolean endmarker = false;
			boolean endofelement = false;
			// Characters are appended until '>' (62) or until the reader reports no more ready
			// input, so a tag cut off at end of input is kept incomplete.
			while (cc != -1 && !endofelement && fr.ready()) {

				cc = fr.read();
				if (cc != -1) {
					element_buffer = element_buffer + (char) cc;
				}
				if (cc == 47 && lastcc == 60) {
					endmarker = true;
				}
				endofelement = (cc == 62 || endmarker);
				lastcc = cc;
			}
		}
		catch (IOException ex) {
		}
		// enclosed element
		int len = element_buffer.length();
		if (len > 2) {
			int start_at = element_buffer.indexOf('<', 0);
			if (start_at >= 0) {
				start_at++;
				while (start_at < element_buffer.length() && element_buffer.substring(start_at, start_at + 1).equals(" ")) {
					start_at++;
				}

				// The name ends at the first space if that comes before '>', otherwise at '>'; for
				// <item name="a" value="b" />, start_at is 1 and end_space is 5, so the name is
				// item and attributes start at 6.
				int end_bracket = element_buffer.indexOf('>', start_at);
				int end_space = element_buffer.indexOf(' ', start_at);
				int end_at = (end_bracket > end_space && end_space > 0) ? end_space : end_bracket;
				element_name = element_buffer.substring(start_at, end_at);

				this.cursor = end_at + 1;
				this.attribute_start = cursor;
			}
		}
		// True whenever anything was buffered, even when the buffer was too short to parse, in
		// which case the previous element name stays.
		return len != 0;
	}

	public void Close() {
		if (fr != null) {
			try {
				fr.close();
			}
			catch (IOException ex) {
			}
		}
	}

	public String ElementName() {
		return this.element_name;
	}

	public boolean MoveToFirstAttribute() {
		this.cursor = attribute_start;
		return MoveToNextAttribute();
	}

	public boolean MoveToNextAttribute() {
		boolean found = false;
		String name = "";
		int len = element_buffer.length();
		// False when fewer than two characters remain from the cursor.
		if (this.cursor + 1 >= len) {
			return false;
		}

		String s = element_buffer.substring(this.cursor, this.cursor + 1);
		while (this.cursor < len && s.equals(" ")) {
			this.cursor++;
			s = (this.cursor < len) ? element_buffer.substring(this.cursor, this.cursor + 1) : "";
		}
		if (this.cursor < len) {
			int equal_at = element_buffer.indexOf('=', this.cursor);
			int endb = element_buffer.indexOf(' ', this.cursor);
			int end_at = element_buffer.indexOf('>', this.cursor);
			// An attribute counts as found only when an '=' lies before the next '>'.
			if (equal_at > 0 && equal_at < end_at) {
				found = true;

				if (equal_at > this.cursor) {
					attribute_name = element_buffer.substring(this.cursor, equal_at);
					attribute_value = "";
					// Steps over '=' and the opening quote, expecting the quoted value to follow
					// '=' directly.
					this.cursor = equal_at + 2;

					String cc = "";
					String last_cc = "";
					// Characters are copied until the last one copied is a quote not preceded by a
					// backslash; that closing quote is copied too and trimmed below.
					while (this.cursor < len) {
						// if last charactetr is a '\' & current char is a '"',
						// add cc;
						// if last charactetr is not a '\' & current char is a
						// '"', ignore cc;
						if (cc.equals("\"") && !last_cc.equals("\\")) {
							break;
						}
						last_cc = cc;
						cc = element_buffer.substring(this.cursor, this.cursor + 1);

						attribute_value = attribute_value + cc;
						this.cursor = this.cursor + 1;
					}
					// For name="a\"b" the loop gathers a\"b", dropping the final quote gives a\"b,
					// unescaping gives a"b, and the cursor ends beyond the closing quote, ready
					// for the next attribute.
					if (cc.equals("\"")) {
						this.cursor++;
						attribute_value = attribute_value.substring(0, attribute_value.length() - 1);
						attribute_value = attribute_value.replace("\\\"", "\"");
					}
				}
			}
		}
		return found;
	}

	public String AttributeName() {
		return this.attribute_name;
	}

	public String AttributeValue() {
		return this.attribute_value;
	}
}
