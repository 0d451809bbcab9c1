/*
 * Writes elements and attributes straight to a file as each call arrives, flushing after every
 * write. A start tag is left open so attributes can be appended, and the next start element first
 * closes it with '>'. WriteEndElement() self-closes the open tag, while the two-argument form adds
 * '>', the body and a closing tag when there is a body. With formatting on, a level raised by each
 * start and lowered by each end sets two spaces of indent per level. IOExceptions are swallowed;
 * if the file fails to open, every write is skipped and Close reports false.
 */
package project.xml;

import java.io.FileWriter;
import java.io.IOException;

public class SimpleXMLWriter {
	private FileWriter fw = null;
	private String m_filename = "";

	private String element = "";
	private String element_name = "";

	private String attributes = "";
	private String element_body = "";

	private boolean indent_flag = false;
	/**
	 * Starts at -1 so the first start element sits at level 0 with no indent, and each nested
	 * start adds two spaces.
	 */
	private int indent_level = -1;
	private boolean element_started = false;

	public SimpleXMLWriter() {

	}

	public SimpleXMLWriter(String filename) {
		m_filename = filename;
		try {
			fw = new FileWriter(filename);
		}
		catch (IOException ex) {
		}
	}

	public SimpleXMLWriter(FileWriter via) {
		m_filename = "<via>";
		fw = via;
	}

	public void set_Formatting(boolean indent_enable) {
		indent_flag = indent_enable;
	}

	private void Indent() {
		int count;
		if (indent_flag && fw != null) {
			count = indent_level;
			try {
				while (--count >= 0) {
					fw.write("  ");
				}
				fw.flush();
			}
			catch (IOException ex) {
			}
		}
	}

	public void WriteStartElement(String name) {
		if (indent_flag) {
			indent_level++;
		}
		element_name = name;
		element = "<" + element_name;
		attributes = "";
		element_body = "";
		if (fw != null) {
			try {
				// A parent tag still open gets its '>' and line break here, so the child begins on
				// a new line.
				if (element_started) {
					fw.write(">\r\n");
				}
				element_started = true;
				Indent();
				fw.write(element);
				fw.flush();
			}
			catch (IOException ex) {
			}
		}
	}

	public void WriteEndElement() {
		if (fw != null) {
			try {
				fw.write(" />\r\n");
				fw.flush();
				element_started = false;
			}
			catch (IOException ex) {
			}
		}
		if (indent_flag) {
			indent_level--;
		}
	}

	/**
	 * Writes an indented closing tag on its own line without first adding '>' to any tag still
	 * open.
	 */
	public void WriteEndElement(String name) {
		if (fw != null) {
			try {
				Indent();
				fw.write("</" + name + ">\r\n");
				fw.flush();
				element_started = false;
			}
			catch (IOException ex) {
			}
		}
		if (indent_flag) {
			indent_level--;
		}
	}

	/**
	 * Writes the body and closing tag only when the given body is non-empty; otherwise it
	 * self-closes.
	 */
	public void WriteEndElement(String body, String name) {
		if (fw != null) {
			try {
				if (body != null && body.length() > 0) {
					fw.write(">");
					body.replaceAll("<", "\\<");
					body.replaceAll(">", "\\>");
					body.replaceAll("\"", "\\\"");
					fw.write(body);
					fw.write("</" + name + ">\r\n");
				}
				else {
					fw.write(" />\r\n");
				}
				element_started = false;
				fw.flush();
			}
			catch (IOException ex) {
			}
		}
		if (indent_flag) {
			indent_level--;
		}
	}

	public void WriteAttributeString(String attribute_name, String attribute_string) {
		if (fw != null) {
			try {
				if (attribute_name == null) {
					attribute_name = "noname";
				}
				if (attribute_string == null) {
					attribute_string = "";
				}
				// Quotes are escaped with a backslash, the form SimpleXMLReader turns back into a
				// quote; for example, say "hi" is written as say \"hi\".
				attribute_name = attribute_name.replace("\"", "\\\"");
				attribute_string = attribute_string.replace("\"", "\\\"");
				String attribute = " " + attribute_name + "=\"" + attribute_string + "\"";
				fw.write(attribute);
				fw.flush();
			}
			catch (IOException ex) {
			}
		}
	}

	/**
	 * Closes the file; false when it could not be opened or closed, so nothing was saved.
	 */
	public boolean Close() {
		if (fw == null) {
			return false;
		}
		try {
			fw.close();
		}
		catch (IOException ex) {
			return false;
		}
		return true;
	}

}
