/*
 * Scans one string for an element name and pulls attribute values out of the match. FindFirst and
 * FindNext move a shared cursor and remember the matched name. Attribute then reads from that
 * cursor up to the next "/>", so it needs a successful find first and handles self-closing
 * elements.
 */
package project.xml;

public class SimpleXMLPhrase {
	public String phrase = "";
	public int cursor = 0;
	public int plen = 0;

	public String current_element = "";

	public SimpleXMLPhrase(String str) {
		phrase = str;
		cursor = 0;
		plen = phrase.length();
	}

	public boolean FindFirst(String element_name) {
		cursor = phrase.indexOf(element_name);
		current_element = (cursor >= 0) ? element_name : "";
		return cursor >= 0;
	}

	/**
	 * The search starts past the current match, so it finds the next occurrence of the name, or
	 * leaves the cursor at -1.
	 */
	public boolean FindNext(String element_name) {
		if (cursor >= 0) {
			cursor = phrase.indexOf(element_name, cursor + current_element.length());
			current_element = (cursor >= 0) ? element_name : "";
		}
		return cursor >= 0;
	}

	public String Attribute(String attr_name) {
		String attr_value = "";
		try {
			// If no "/>" follows, or the cursor is -1, substring throws and the catch leaves the
			// empty result.
			int offset = phrase.indexOf("/>", cursor);
			String element = phrase.substring(cursor, offset).trim();
			// The text must be the matched name followed by a space, so a match that is a prefix
			// of a longer name, or an element without attributes, yields an empty string.
			if (element.startsWith(current_element + " ")) {
				String attr = element.substring(current_element.length() + 1).trim();

				while (attr.length() > 0) {
					if (attr.startsWith(attr_name + "=\"")) {
						int bol = attr.indexOf('\"');
						int eol = attr.indexOf('\"', bol + 1);
						attr_value = attr.substring(bol + 1, eol);
						break;
					}
					// A non-matching attribute is dropped up to its closing quote; for a="1" b="2"
					// and name b, the first pass leaves b="2" and the second returns 2.
					int bol = attr.indexOf('\"');
					int eol = attr.indexOf('\"', bol + 1);
					if (eol < 0) {
						break;
					}
					attr = attr.substring(eol + 1).trim();
				}
			}
		}
		catch (Exception ex) {
			ex.toString();
		}
		return attr_value;
	}

}
