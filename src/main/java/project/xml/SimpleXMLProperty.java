/*
 * One section, name and value setting in which null inputs, from the constructor or any setter,
 * are stored as empty strings, so the getters never return null. isMatch compares section and name
 * ignoring case and treats null arguments as empty, so a null key matches an empty one.
 */
package project.xml;

public class SimpleXMLProperty {
	private String m_section;

	private String m_name;

	private String m_value;

	public SimpleXMLProperty(String section, String name, String value) {
		m_section = (section != null) ? section : "";
		m_name = (name != null) ? name : "";
		m_value = (value != null) ? value : "";
	}

	public boolean isMatch(String section, String name) {
		return m_section.compareToIgnoreCase((section != null) ? section : "") == 0
				&& m_name.compareToIgnoreCase((name != null) ? name : "") == 0;
	}

	public String getSection() {
		return this.m_section;
	}

	public void setSection(String section) {
		this.m_section = (section != null) ? section : "";
	}

	public String getName() {
		return this.m_name;
	}

	public void setName(String name) {
		this.m_name = (name != null) ? name : "";
	}

	public String getValue() {
		return this.m_value;
	}

	public void setValue(String value) {
		this.m_value = (value != null) ? value : "";
	}
}
