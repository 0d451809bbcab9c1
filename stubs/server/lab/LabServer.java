package lab;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Stand-in for the lab's server, which is not here: its sign-in and update script ep.pl over HTTP
 * on the given port, and its FTP update store on 127.0.0.1:21, serving EdgePack/Updates/jEMupdate.zip
 * built from the stand-in Edge Machine in stubs/machine. Only the one customer ID and password given
 * at its start pass task=ucheck.
 *
 * Usage: LabServer PORT VERSION CUSTOMERID PASSWORD
 */
public class LabServer {
	public HttpServer http;
	public FtpServer ftp;

	public LabServer(int port, String version, String customerID, String password) throws Exception {
		Path root = Files.createTempDirectory("edge-lab");
		File updates = root.resolve("EdgePack").resolve("Updates").toFile();
		updates.mkdirs();
		buildUpdate(root, new File(updates, "jEMupdate.zip"));

		String ftpAccount = "edge";
		String ftpPassword = UUID.randomUUID().toString();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(ftpAccount);
		user.setPassword(ftpPassword);
		user.setHomeDirectory(root.toString());
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/EdgeEx/ep.pl", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : (raw == null) ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], (kv.length > 1) ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String task = query.getOrDefault("task", "");
			String reply = "0";
			if (task.equals("ucheck") && customerID.equals(query.get("custid")) && password.equals(query.get("arg1"))) {
				reply = "1";
			}
			else if (task.equals("version")) {
				reply = version;
			}
			else if (task.equals("server")) {
				reply = "<server host=\"127.0.0.1\" acct=\"" + ftpAccount + "\" pasd=\"" + ftpPassword + "\" path=\"EdgePack\" />";
			}
			byte[] body = (reply + "\r\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
	}

	/**
	 * Compiles the stand-in Edge Machine against the launcher's classes into jEM.jar, zipped alone.
	 */
	private static void buildUpdate(Path root, File zipFile) throws Exception {
		File classes = root.resolve("classes").toFile();
		String launcher = new File(project.xml.SimpleXMLProperties.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp", launcher,
				"stubs/machine/project/EdgeMachine.java");
		if (rc != 0) {
			throw new IllegalStateException("stand-in Edge Machine did not compile");
		}
		File jar = root.resolve("jEM.jar").toFile();
		zipOne(jar, "project/EdgeMachine.class", new File(classes, "project/EdgeMachine.class"));
		zipOne(zipFile, "jEM.jar", jar);
	}

	private static void zipOne(File zipFile, String name, File content) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			out.putNextEntry(new ZipEntry(name));
			out.write(Files.readAllBytes(content.toPath()));
		}
	}

	public void stop() {
		http.stop(0);
		ftp.stop();
	}

	public static void main(String[] args) throws Exception {
		LabServer server = new LabServer(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("Lab stand-in: ep.pl on 127.0.0.1:" + server.http.getAddress().getPort() + ", FTP on 127.0.0.1:21");
	}
}
