package project;

import project.xml.SimpleXMLProperties;

/**
 * Stand-in for Edge Machine, the lab's client program, which is not here. The stand-in lab server
 * (stubs/server/lab/LabServer.java) compiles it into jEM.jar inside the jEMupdate.zip that it serves,
 * so it reaches the launcher only through an update. It prints what the launcher hands it.
 */
public class EdgeMachine {
	public static void main(String[] args) {
		System.out.println("Edge Machine arguments: " + String.join(" | ", args));
		SimpleXMLProperties config = new SimpleXMLProperties(args[0]);
		System.out.println("Edge Machine customer ID: " + config.getString("machine", "customerid", ""));
	}
}
