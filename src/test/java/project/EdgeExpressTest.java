/*
 * Runs the launcher end to end against one shared lab server. Each test writes an edge.config into
 * its own temporary folder, runs main on a separate thread with System.out captured, and then
 * checks the folders, both saved config copies and the output. Sign-in tests answer the launcher's
 * dialogs by polling for one.
 */
package project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lab.LabServer;
import project.xml.SimpleXMLProperties;

/**
 * Starts the launcher as a user does, each time in a fresh class loader, since it reads user.dir
 * and edge.config when its class loads; the stand-in lab server answers at version 2.0.0.
 */
class EdgeExpressTest {
	static LabServer lab;
	static String cgiHost;

	@TempDir
	File work;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeAll
	static void startLab() throws Exception {
		lab = new LabServer(0, "2.0.0", "C100", "secret");
		cgiHost = "127.0.0.1:" + lab.http.getAddress().getPort();
	}

	@AfterAll
	static void stopLab() {
		lab.stop();
	}

	void config(String customerID, String appFolder, String host, String version) throws Exception {
		Files.writeString(new File(work, "edge.config").toPath(),
				"<machine name=\"customerid\" value=\"" + customerID + "\" />\r\n"
				+ "<machine name=\"app folder\" value=\"" + appFolder + "\" />\r\n"
				+ "<machine name=\"cgi host\" value=\"" + host + "\" />\r\n"
				+ "<machine name=\"version\" value=\"" + version + "\" />\r\n");
	}

	Thread start() throws Exception {
		URL[] launcher = {
			SimpleXMLProperties.class.getProtectionDomain().getCodeSource().getLocation(),
			com.enterprisedt.net.ftp.FTPClient.class.getProtectionDomain().getCodeSource().getLocation()
		};
		String userdir = System.getProperty("user.dir");
		// user.dir stays on the temporary folder until main returns, when the finally block
		// restores it; the launcher class is initialized only at the invoke, inside that window.
		System.setProperty("user.dir", work.getPath());
		// With the platform loader as parent, the test's class path is not searched, so each call
		// gets its own copy of the launcher classes and their static state.
		Class<?> main = new URLClassLoader(launcher, ClassLoader.getPlatformClassLoader()).loadClass("project.EdgeExpress");
		PrintStream stdout = System.out;
		Thread thread = new Thread(() -> {
			try {
				// The cast passes the empty array as main's single argument instead of spreading
				// it as varargs.
				main.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			}
			catch (Exception ex) {
				// A failure in main is only printed to System.err, which is not captured, so a
				// test sees it as missing files or output.
				ex.printStackTrace();
			}
			finally {
				System.setOut(stdout);
				System.setProperty("user.dir", userdir);
			}
		});
		System.setOut(new PrintStream(out, true));
		thread.start();
		return thread;
	}

	void run() throws Exception {
		Thread thread = start();
		thread.join(60000);
		assertFalse(thread.isAlive());
	}

	/** Types the text and presses OK, or closes the dialog when the text is null. */
	static void answer(String text) throws Exception {
		// 300 tries of 100 ms each give the launcher about 30 seconds to show a dialog.
		for (int i = 0; i < 300; i++) {
			for (Window window : Window.getWindows()) {
				// Window.getWindows also lists hidden windows, so only a showing dialog counts.
				if (window instanceof JDialog && window.isShowing()) {
					// Swing components are changed on the event thread, and invokeAndWait returns
					// only once the text is set and the click handled there.
					SwingUtilities.invokeAndWait(() -> {
						if (text == null) {
							window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
							return;
						}
						find(window, JTextField.class).setText(text);
						find(window, AbstractButton.class).doClick();
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("no dialog asked for " + text);
	}

	/** The first component of that type, depth first: the input field, or the OK button. */
	static <T> T find(Container container, Class<T> type) {
		// Each child is tested before its own children are searched, so the first match in
		// depth-first order wins; null when nothing matches.
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void assertSaved(String customerID, String appFolder, String version) {
		for (String path : new String[] { work + "/edge.config", appFolder + "/EdgeCode/edge.config" }) {
			SimpleXMLProperties saved = new SimpleXMLProperties(path);
			assertEquals(customerID, saved.getString("machine", "customerid", null));
			assertEquals(appFolder, saved.getString("machine", "app folder", null));
			assertEquals(version, saved.getString("machine", "version", null));
		}
	}

	/** A first run answered with these, which the launcher ends with no app folder and no window. */
	void assertSignInEnds(String... answers) throws Exception {
		File app = new File(work, "app");
		config("", app.getPath(), cgiHost, "0.0.0");
		Thread thread = start();
		for (String text : answers) {
			answer(text);
		}
		thread.join(30000);
		assertFalse(thread.isAlive());
		assertFalse(app.exists());
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(Window::isShowing));
	}

	@Test
	void withoutServerMakesFoldersAndSavesConfig() throws Exception {
		String app = work + "/app";
		config("C100", app, "127.0.0.1:1", "1.0.0");
		run();
		for (String name : new String[] { "EdgeProject", "EdgePack", "EdgeOut", "EdgeCode" }) {
			assertTrue(new File(app, name).isDirectory(), name);
		}
		assertSaved("C100", app, "1.0.0");
		assertFalse(out.toString().contains("Edge Machine"));
	}

	@Test
	void updatesThenLaunchesEdgeMachine() throws Exception {
		String app = work + "/app";
		// Installed 0.0.0 is older than the lab's 2.0.0, so the run fetches and unzips the update,
		// installs jEMachine.jar and saves 2.0.0.
		config("C100", app, cgiHost, "0.0.0");
		run();
		assertTrue(new File(app, "EdgeCode/jEMachine.jar").isFile());
		assertTrue(out.toString().contains("Edge Machine customer ID: C100"), out.toString());
		assertSaved("C100", app, "2.0.0");

		out.reset();
		run();
		assertFalse(out.toString().contains("Unziping"), out.toString());
		assertTrue(out.toString().contains("Edge Machine customer ID: C100"), out.toString());
	}

	@Test
	void newerInstalledVersionIsKept() throws Exception {
		String app = work + "/app";
		// 10.0.0 against 2.0.0 must count as newer, which a plain string comparison would get
		// wrong since "1" sorts before "2".
		config("C100", app, cgiHost, "10.0.0");
		run();
		assertFalse(out.toString().contains("Unziping"), out.toString());
		assertSaved("C100", app, "10.0.0");
	}

	@Test
	void failedRenameKeepsOldVersion() throws Exception {
		String app = work + "/app";
		// A non-empty directory already named jEMachine.jar keeps the new jar from taking that
		// name, so the saved version must stay 0.0.0.
		assertTrue(new File(app, "EdgeCode/jEMachine.jar/in use").mkdirs());
		config("C100", app, cgiHost, "0.0.0");
		run();
		assertSaved("C100", app, "0.0.0");
	}

	@Test
	void acceptedSignInAsksForFolderAndUpdates() throws Exception {
		String app = work + "/app";
		config("", "", cgiHost, "0.0.0");
		Thread thread = start();
		// Typed in lower case, yet the lab accepts only C100 and C100 is saved, so the ID reaches
		// both in upper case.
		answer("c100");
		answer("secret");
		answer(app);
		thread.join(60000);
		assertTrue(new File(app, "EdgeCode/jEMachine.jar").isFile());
		assertSaved("C100", app, "2.0.0");
	}

	@Test
	void refusedPasswordEndsWithoutAppFolder() throws Exception {
		assertSignInEnds("C100", "wrong");
	}

	@Test
	void emptyCustomerIDEndsAtOnce() throws Exception {
		assertSignInEnds("");
	}

	@Test
	void cancelledFolderEndsWithoutAppFolder() throws Exception {
		assertSignInEnds("C100", "secret", null);
	}
}
