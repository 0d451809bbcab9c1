/*
 * Fetches a text reply from a program on a web host, building the URL from four public fields plus
 * an action suffix. The constructors fill those fields, and read joins them, opens the connection
 * and collects the reply's lines into one string. It returns null when the URL can't be built or
 * opened.
 */
package project.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

public class SimpleCGIReader {
	// initialise instance variables
	public String cgi_protocol = "http";
	public String cgi_host = "";
	public String cgi_path = "/EdgeEx";

	public String cgi_pgm = "";

	public SimpleCGIReader(String protocol, String host, String path, String pgm) {
		cgi_protocol = protocol;
		cgi_host = host;
		cgi_path = path;
		cgi_pgm = pgm;
	}

	public SimpleCGIReader(String host, String path, String pgm) {
		cgi_protocol = "http";
		cgi_host = host;
		cgi_path = path;
		cgi_pgm = pgm;
	}

	public String read(String cgi_action) {
		BufferedReader Data;
		String txt = "";
		try {
			URL LAB_URL = new URL(cgi_protocol + "://" + cgi_host + cgi_path + "/" + cgi_pgm + cgi_action);
			URLConnection conn = LAB_URL.openConnection();
			Data = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			try {
				String Line = "";
				// Reading continues to the end of the reply, and each stored line gets a trailing
				// \r\n.
				while ((Line = Data.readLine()) != null) {
					txt = txt + Line + "\r\n";
				}
			} catch (IOException e1) {
				// A failure partway through reading shows a dialog, then still returns the text
				// gathered so far.
				JOptionPane.showMessageDialog(null, e1.toString(), "Advise", JOptionPane.INFORMATION_MESSAGE);
			}
			Data.close();
		} catch (IOException e1) {
			return null;
		}
		return txt;
	}
}
