/*
 * Drives the File menu of running frames against archives kept in a JUnit temporary folder:
 * opening from the command line and by a drop, New, Save and Save As with their overwrite prompt,
 * the recent files list, Close and Exit. Answers to the file chooser and to option prompts are
 * queued through AppHarness before the click that raises them. Results are checked on the frame's
 * title, its document and page items, the files on disk, and AppSettings. Loading and saving
 * finish later than the click, so tests poll with waitUntil. The last test stores window bounds
 * and then clears them again.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.util.AppSettings;

/** The File jobs: open from the command line or a drop, New, Open, Save, Save As, recent files, Close and Exit. */
public class FileJobsTest {

	/**
	 * Gives each test a fresh folder, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/** A copy of the sample archive (8 form fields) under the temporary folder. */
	private File sampleCopy(String name) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// Each copy gets a distinct name within a test, since Files.copy without options fails
		// when the target already exists.
		Files.copy(new File("lib/sample.ofd").toPath(), file.toPath());
		return file;
	}

	/** Waits until the frame shows the first page of the archive at the path. */
	static void waitForDocument(MainFrame frame, File file) throws Exception {
		// Polls until the title ends with the path and page 0 of the loaded document is current,
		// because loading completes after the call that starts it.
		AppHarness.waitUntil(() -> frame.getTitle().endsWith(file.getPath()) && frame.document != null
				&& frame.currentPage != null && frame.currentPage == frame.document.getPage(0));
	}

	@Test
	public void fileOnTheCommandLineOrDroppedOnTheWindowIsOpened() throws Exception {
		File named = sampleCopy("named.ofd");
		MainFrame frame = AppHarness.start(named.getPath());
		waitForDocument(frame, named);
		// The sample archive's first page holds 8 items.
		assertEquals(8, frame.currentPage.items.size());

		File dropped = sampleCopy("dropped.ofd");
		AppHarness.onEdt(() -> {
			// The frame is emptied first, so the dropped archive is loaded into this frame, which
			// waitForDocument then checks.
			frame.closeDocument();
			// With no real drag source, a subclassed drop event supplies its own flavors and
			// transferable, offering the file list flavor.
			frame.dropTarget.drop(new DropTargetDropEvent(frame.getDropTarget().getDropTargetContext(), new Point(5, 5),
					DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				public DataFlavor[] getCurrentDataFlavors() {
					return new DataFlavor[] { DataFlavor.javaFileListFlavor };
				}

				public Transferable getTransferable() {
					return new Transferable() {
						public DataFlavor[] getTransferDataFlavors() {
							return getCurrentDataFlavors();
						}

						public boolean isDataFlavorSupported(DataFlavor flavor) {
							// Every flavor is accepted, and the data returned is always the
							// one-file list.
							return true;
						}

						public Object getTransferData(DataFlavor flavor) {
							return Collections.singletonList(dropped);
						}
					};
				}
			});
		});
		waitForDocument(frame, dropped);
		assertEquals(8, frame.currentPage.items.size());
	}

	@Test
	public void newDocumentOpensInASecondWindowWhenOneIsLoaded() throws Exception {
		MainFrame first = AppHarness.start();
		AppHarness.onEdt(() -> first.newButton.doClick());
		MainFrame second = AppHarness.waitForFrame(first);
		// With a document already loaded, New opens a second window, and the document manager now
		// counts two items.
		assertEquals(2, first.documentManager.itemCount());
		assertTrue(second.getTitle().endsWith("New document"));
		assertEquals(1, second.document.pageCount());
		assertTrue(second.currentPage.items.isEmpty());
		// The first window keeps the sample document that AppHarness.start loads.
		assertEquals(8, first.currentPage.items.size());
	}

	@Test
	public void saveAsNamesTheArchiveThenSaveWritesItAndOpenReadsItBack() throws Exception {
		MainFrame frame = AppHarness.start();
		AppHarness.onEdt(() -> {
			// A new empty document gets one field named "Name", placed directly through the page.
			frame.closeDocument();
			frame.newItem.doClick();
			frame.setMode(4);
			frame.selectPanel(1, true);
			frame.commandField.setText("Name");
			frame.currentPage.placeByMode(false, 60, 100, 160, 24);
		});
		File file = new File(tmp.getRoot(), "form.ofd");
		// never saved: Save asks for a name, and ".ofd" is added to it
		AppHarness.answerChooser(new File(tmp.getRoot(), "form"));
		AppHarness.onEdt(() -> frame.saveItem.doClick());
		AppHarness.waitUntil(() -> frame.getTitle().endsWith(file.getPath()));
		// The saved path goes to the top of the recent list and becomes the first recent item's
		// tooltip.
		assertEquals(file.getPath(), AppSettings.get("file1"));
		assertEquals(file.getPath(), frame.recentFile1Item.getToolTipText());

		// The file is deleted and no chooser answer is queued, so its reappearance shows that Save
		// wrote to the known path without asking.
		file.delete();
		AppHarness.onEdt(() -> {
			frame.document.modified = true;
			frame.saveItem.doClick();
		});
		assertTrue(file.exists());
		assertFalse(frame.document.modified);

		// Nothing is modified after the save, so Close does not prompt and the document is simply
		// dropped.
		AppHarness.onEdt(() -> frame.closeItem.doClick());
		assertNull(frame.document);
		AppHarness.answerChooser(file);
		AppHarness.onEdt(() -> frame.openItem.doClick());
		waitForDocument(frame, file);
		assertEquals(1, frame.currentPage.items.size());
		Shape2 field = (Shape2) frame.currentPage.items.get(0);
		assertTrue(field instanceof FormField);
		assertEquals("Name", field.getTooltip());
	}

	@Test
	public void overwritePromptNoKeepsTheFileYesReplacesIt() throws Exception {
		MainFrame frame = AppHarness.start();
		File file = tmp.newFile("taken.ofd");
		Files.write(file.toPath(), "keep".getBytes());

		AppHarness.answerChooser(file);
		// Option 1 answers No at the overwrite prompt, so the file must keep the text "keep".
		AppHarness.answerOption(1);
		AppHarness.onEdt(() -> frame.saveAsItem.doClick());
		// the save thread takes the ofd filter off the chooser when it ends
		AppHarness.waitUntil(() -> !Arrays.asList(frame.fileChooser.getChoosableFileFilters()).contains(frame.ofdFilter));
		assertEquals("keep", new String(Files.readAllBytes(file.toPath())));

		AppHarness.answerChooser(file);
		// Option 0 answers Yes, and the file is replaced. Opening it as a zip shows it now holds
		// an archive.
		AppHarness.answerOption(0);
		AppHarness.onEdt(() -> frame.saveAsItem.doClick());
		AppHarness.waitUntil(() -> frame.getTitle().endsWith(file.getPath()));
		new ZipFile(file).close();
	}

	@Test
	public void recentFilesKeepTheLastFiveInOrderAndReopen() throws Exception {
		MainFrame frame = AppHarness.start();
		// Seeds the five recent slots with A through E.
		for (int i = 1; i <= 5; i++) {
			AppSettings.set("file" + i, "/r/" + (char) ('A' + i - 1));
		}
		AppHarness.onEdt(() -> {
			frame.openDocument("/r/F"); // a new path goes on top; E drops out
			// Trace: opening F gives F, A, B, C, D, and opening B then gives B, F, A, C, D.
			frame.openDocument("/r/B"); // a listed path moves to the top; the menu follows
		});
		String[] order = { "/r/B", "/r/F", "/r/A", "/r/C", "/r/D" };
		for (int i = 1; i <= 5; i++) {
			assertEquals(order[i - 1], AppSettings.get("file" + i));
		}
		// The menu text pairs the slot number with the file name, while the tooltip holds the
		// whole path.
		assertEquals("1 B", frame.recentFile1Item.getText());
		assertEquals("5 D", frame.recentFile5Item.getText());
		assertEquals("/r/D", frame.recentFile5Item.getToolTipText());

		File file = sampleCopy("recent.ofd");
		// Slot 3 (/r/A) is replaced by a real archive, and updateRecentFiles rebuilds the menu
		// from the settings before the click.
		AppSettings.set("file3", file.getPath());
		AppHarness.onEdt(() -> {
			frame.updateRecentFiles();
			frame.closeDocument();
			frame.recentFile3Item.doClick();
		});
		waitForDocument(frame, file);
		// Reopening from slot 3 moves that path to the top and pushes B and F down one place.
		assertEquals(file.getPath(), AppSettings.get("file1"));
		assertEquals("/r/B", AppSettings.get("file2"));
		assertEquals("/r/F", AppSettings.get("file3"));
	}

	@Test
	public void closeAsksToSaveUnsavedChanges() throws Exception {
		File file = sampleCopy("changed.ofd");
		MainFrame frame = AppHarness.start(file.getPath());
		waitForDocument(frame, file);
		AppHarness.onEdt(() -> frame.document.modified = true);

		AppHarness.answerOption(2); // Cancel
		AppHarness.onEdt(() -> frame.closeItem.doClick());
		assertNotNull(frame.document);

		// The file is deleted so that its return proves the Yes answer saved it before closing.
		file.delete();
		AppHarness.answerOption(0); // Yes: saved to its file, then closed
		AppHarness.onEdt(() -> frame.closeItem.doClick());
		assertTrue(file.exists());
		assertNull(frame.document);
		assertEquals("Form Editor", frame.getTitle());

		// a close given up at the overwrite prompt of its save is forgotten: a later save closes nothing
		File taken = tmp.newFile("taken.ofd");
		// A new modified document has no file yet, so saving it on Close asks for a name.
		AppHarness.onEdt(() -> {
			frame.newItem.doClick();
			frame.document.modified = true;
		});
		AppHarness.answerOption(0);
		AppHarness.onEdt(() -> frame.closeItem.doClick());
		AppHarness.answerChooser(taken);
		// No at the overwrite prompt ends the save, and with it the close: the document stays.
		AppHarness.answerOption(1);
		AppHarness.waitUntil(() -> !Arrays.asList(frame.fileChooser.getChoosableFileFilters()).contains(frame.ofdFilter));
		assertNotNull(frame.document);
		File later = new File(tmp.getRoot(), "later.ofd");
		AppHarness.answerChooser(later);
		AppHarness.onEdt(() -> frame.saveItem.doClick());
		AppHarness.waitUntil(() -> !Arrays.asList(frame.fileChooser.getChoosableFileFilters()).contains(frame.ofdFilter));
		// The later Save writes to its new file and leaves the document open, so the abandoned
		// close was not carried over.
		assertTrue(later.exists());
		assertNotNull(frame.document);
	}

	@Test
	@SuppressWarnings("removal")
	public void exitClosesOneOfSeveralWindowsAndStoresTheBoundsOfTheLast() throws Exception {
		MainFrame first = AppHarness.start();
		AppHarness.onEdt(() -> first.newItem.doClick());
		MainFrame second = AppHarness.waitForFrame(first);
		AppHarness.onEdt(() -> second.exitItem.doClick());
		// Exit on one of two windows disposes only that window.
		assertFalse(second.isDisplayable());
		assertTrue(first.isShowing());

		AppHarness.onEdt(() -> {
			first.document.modified = true;
			// These bounds are set so that the last window's exit can store them.
			first.setBounds(10, 20, 600, 400);
		});
		AppHarness.answerOption(2); // Cancel
		// A window-closing event asks the same save question as Exit, and Cancel keeps the window.
		AppHarness.onEdt(() -> first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING)));
		assertTrue(first.isShowing());

		// the last window ends the program with System.exit, which is refused here
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed. Only exit is refused, so System.exit throws
			// inside the click and onEdt reports it as an InvocationTargetException.
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			AppHarness.answerOption(1); // No: exit without saving
			AppHarness.onEdt(() -> first.exitItem.doClick());
			// Reached only if Exit returned without calling System.exit.
			fail("no exit");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof SecurityException);
		} finally {
			// Removed in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
		AppHarness.closeAll();
		// A fresh frame opens at the bounds the exit stored.
		assertEquals(new Rectangle(10, 20, 600, 400), AppHarness.start().getBounds());
		AppSettings.set("winX", ""); // later tests start with the default bounds again
		AppSettings.store();
	}
}
