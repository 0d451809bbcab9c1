/*
 * Keeps string settings keyed by section and name. They are loaded from and saved to a file of
 * elements whose tag is the section and whose first two attributes are taken as name and value.
 * The constructor loads at once, and Load passes each element from SimpleXMLReader through
 * setString, so entries keep file order and a later duplicate overwrites the earlier value.
 * Lookups are linear and case-insensitive via SimpleXMLProperty.isMatch. The dirty flag is set by
 * every setString, loading included, and is cleared only by a Save whose file closes successfully.
 */
package project.xml;

public class SimpleXMLProperties {
	private String path = "app.config";
	private boolean changed = false;
	private boolean available = false;
	private SimpleXMLProperty[] properties = null;

	public SimpleXMLProperties(String filename) {
		path = filename;
		Load();
	}

	public void Load() {
		String section = "";
		String name = "";
		String value = "";
		SimpleXMLReader reader = new SimpleXMLReader(path);
		if (reader != null) {
			while (reader.Read()) {
				section = reader.ElementName();
				// name and value persist across elements, so an element lacking an attribute takes
				// the previous element's value for it.
				if (reader.MoveToFirstAttribute()) {
					name = reader.AttributeValue();
				}
				if (reader.MoveToNextAttribute()) {
					value = reader.AttributeValue();
				}
				setString(section, name, value);
			}
			reader.Close();
		}
	}

	public void Save() {
		Save(path);
	}

	public void Save(String savepath) {
		System.out.println("Save Config to: " + savepath);
		SimpleXMLWriter writer = new SimpleXMLWriter(savepath);
		writer.set_Formatting(true);
		if (properties != null) {
			for (int ix = 0; ix < properties.length; ix++) {
				writer.WriteStartElement(properties[ix].getSection());
				writer.WriteAttributeString("name", properties[ix].getName());
				writer.WriteAttributeString("value", properties[ix].getValue());
				writer.WriteEndElement();
			}
		}
		if (writer.Close()) {
			changed = false;
		}
	}

	public boolean isDirty() {
		return this.changed;
	}

	public String getString(String section, String name, String deflt) {
		String value = deflt;
		if (properties != null) {
			int ix = 0;
			while (ix < properties.length) {
				if (properties[ix].isMatch(section, name)) {
					break;
				}
				ix++;
			}
			// ix equal to the length means no entry matched, so the default is returned.
			if (ix < properties.length) {
				value = properties[ix].getValue();
			}
		}
		return value;
	}

	public void setString(String section, String name, String value) {
		boolean bFound = false;
		int ix = 0;
		if (properties != null) {
			while (ix < properties.length) {
				if (properties[ix].isMatch(section, name)) {
					break;
				}
				ix++;
			}
			if (ix < properties.length) {
				bFound = true;
			}
		}
		if (bFound) {
			properties[ix].setValue(value);
		}
		else {
			// A new key grows the array by one and copies the old entries across, so adding n keys
			// costs on the order of n squared copies.
			int count = (properties != null) ? properties.length : 0;
			SimpleXMLProperty[] olditems = properties;
			properties = new SimpleXMLProperty[count + 1];
			for (ix = 0; ix < count; ix++) {
				properties[ix] = olditems[ix];
			}
			properties[count] = new SimpleXMLProperty(section, name, value);
		}
		changed = true;
	}
}
