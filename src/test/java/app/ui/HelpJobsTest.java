/*
 * Checks the Help menu: the manual and tutorial go to an external reader, the web items go to a
 * browser, About shows the splash, Register rejects the key typed, and Check for update asks a
 * local HTTP server. The programs under stubs/bin append a line for each path or address they
 * receive to the OPENED log. The opened helper waits for those lines, and showing finds the dialog
 * that came up. The update test builds a small install folder whose lib/ofd jar carries the
 * installed version.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import app.update.UpdateDialog;
import app.util.AppSettings;

/** Job 25: the Help menu. */
public class HelpJobsTest {

	/** Where the reader and browser stand-ins (stubs/bin) note what they were handed. */
	static final Path OPENED = Paths.get(System.getenv("HOME"), ".formeditor", "opened.log");

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/** The lines the stand-ins note from now on, once there are the given number. */
	static List<String> opened(int before, int count) throws Exception {
		// The count taken before the clicks skips lines logged by earlier tests, and polling waits
		// until all expected lines are in.
		AppHarness.waitUntil(() -> lines().size() >= before + count);
		return new ArrayList<>(lines().subList(before, before + count));
	}

	static List<String> lines() {
		try {
			// A missing or unreadable log counts as no lines, so the polling keeps waiting instead
			// of failing.
			return Files.exists(OPENED) ? Files.readAllLines(OPENED) : new ArrayList<>();
		} catch (java.io.IOException e) {
			return new ArrayList<>();
		}
	}

	static <T> T showing(Class<T> type) {
		// Returns the first showing window of the type, or null if there is none.
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && type.isInstance(w)) {
				return type.cast(w);
			}
		}
		return null;
	}

	@Test
	public void manualAndTutorialGoToTheReaderTheWebPagesToTheBrowser() throws Exception {
		MainFrame f = AppHarness.start();
		f.lastOpenedPath = new File("stubs/bin/reader").getAbsolutePath();
		int before = lines().size();
		AppHarness.onEdt(() -> {
			f.helpItem.doClick();
			f.tutorialItem.doClick();
			f.forumItem.doClick();
			f.manufacturerItem.doClick();
			f.buyItem.doClick();
		});
		List<String> got = opened(before, 5);
		String help = f.userDir + File.separator + "help" + File.separator;
		List<String> expected = Arrays.asList("reader " + help + "manual.pdf", "reader " + help + "tutorial.pdf",
				"browser http://localhost/forum", "browser http://localhost/", "browser http://localhost/buy?item=1&idb=4");
		// Both lists are sorted because the five launches may log their lines in any order.
		Collections.sort(got);
		Collections.sort(expected);
		assertEquals(expected, got);
	}

	@Test
	public void aboutShowsTheSplashUntilOk() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> f.infoItem.doClick());
		SplashWindow about = showing(SplashWindow.class);
		assertTrue(about.okButton.isVisible());
		AppHarness.onEdt(() -> about.okButton.doClick());
		assertFalse(about.isShowing());
	}

	@Test
	public void registerRefusesEveryKey() throws Exception {
		MainFrame f = AppHarness.start();
		// invokeLater is used rather than onEdt because the register dialog blocks until it
		// closes, so the test polls for it instead.
		SwingUtilities.invokeLater(() -> f.registerItem.doClick());
		AppHarness.waitUntil(() -> showing(LicenseDialog.class) != null);
		LicenseDialog d = showing(LicenseDialog.class);
		AppHarness.onEdt(() -> {
			d.userField.setText("Jane Doe");
			d.keyField.setText("ABCD-1234-EFGH-5678");
			d.okButton.doClick();
		});
		// A rejected key leaves the dialog open, with the licenseError text from the
		// resources/info bundle at the end of its title.
		assertTrue(d.isShowing());
		assertTrue(d.getTitle().endsWith(java.util.ResourceBundle.getBundle("resources/info").getString("licenseError")));
		AppHarness.onEdt(() -> d.cancelButton.doClick());
		AppHarness.waitUntil(() -> !d.isShowing());
		// After Cancel, the sample stays enabled and Register can still be chosen.
		assertTrue(f.sampleEnabled);
		assertTrue(f.registerItem.isEnabled());
	}

	/** Check for update, behind the licence check: the item stays disabled, its handler is called directly. */
	@Test
	public void updateIsOfferedOnlyForANewerVersion() throws Exception {
		MainFrame f = AppHarness.start();
		assertFalse(f.updateItem.isEnabled());
		File dir = Files.createTempDirectory("installed").toFile();
		new File(dir, "lib").mkdir();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "1.2");
		// An empty jar whose manifest gives Implementation-Version 1.2 acts as the installed
		// version in this folder.
		new JarOutputStream(new FileOutputStream(new File(dir, "lib/ofd")), manifest).close();
		String[] offered = {"1.2"};
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free port, and the update URL below is built from the port
		// actually bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] answer = offered[0].getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
			// The count rises only after the answer has been sent, so the wait below covers a
			// complete exchange.
			asked.incrementAndGet();
		});
		server.start();
		try {
			AppSettings.set("updateUrl", "http://localhost:" + server.getAddress().getPort() + "/upd/ofd");
			f.userDir = dir.getPath();
			ActionEvent check = new ActionEvent(f.updateItem, ActionEvent.ACTION_PERFORMED, "");
			SwingUtilities.invokeLater(() -> f.updateItem.getActionListeners()[0].actionPerformed(check));
			AppHarness.waitUntil(() -> asked.get() == 1);
			// An offered 1.2 equal to the installed 1.2 brings up no dialog.
			assertNull(showing(UpdateDialog.class));
			// 1.10 must count as newer than 1.2 when compared part by part (10 against 2),
			// although as text "1.10" sorts before "1.2".
			offered[0] = "1.10";
			SwingUtilities.invokeLater(() -> f.updateItem.getActionListeners()[0].actionPerformed(check));
			AppHarness.waitUntil(() -> showing(UpdateDialog.class) != null);
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			server.stop(0);
		}
	}
}
