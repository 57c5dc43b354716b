/*
 * Saves and reopens .ofd archives and builds older formats by hand to check that each is read. The
 * tests drive the application as a user would: they fill a page, save it with saveArchive, reopen
 * it with the open helper and compare a text description of the page before and after. Older
 * layouts are written record by record with ObjectOutputStream in the order the readers take them.
 * One test stores a PDF name that points out of the working folder and checks that the file lands
 * inside it. Windows are closed after each test.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The .ofd archive: a page with every kind of item (version 28), the older archive versions and the older format of separate files. */
public class ArchiveTest {

	/**
	 * Gives each test its own folder for the archives it writes, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/**
	 * Returns the whole content of one named zip entry, so that two archives can be compared entry
	 * by entry; the entry must be present.
	 */
	private static byte[] entry(File archive, String name) throws Exception {
		try (ZipFile zip = new ZipFile(archive)) {
			return zip.getInputStream(zip.getEntry(name)).readAllBytes();
		}
	}

	/**
	 * Closing first makes openFile load into an empty frame; the wait runs outside onEdt, after
	 * the opening has been started there, so the assertions that follow see the loaded document.
	 */
	private static void open(MainFrame frame, File file) throws Exception {
		AppHarness.onEdt(() -> {
			frame.closeDocument();
			frame.openFile(file.getPath());
		});
		FileJobsTest.waitForDocument(frame, file);
	}

	/** The settings a page stream holds from the page colour up to the document settings of version 6. */
	private static ObjectOutputStream pageStart(ObjectOutputStream out, int version) throws Exception {
		// The values after the version are written in the order the page reader takes them; both
		// hand-built formats below start their page stream with these same records and differ only
		// after them.
		out.writeInt(version);
		out.writeObject(null); // no background image
		out.writeInt(0);
		for (int i = 0; i < 4; i++) {
			out.writeDouble(25);
		}
		out.writeInt(420);
		out.writeInt(595);
		out.writeObject(Color.white);
		return out;
	}

	/** Kind, name, bounds and properties of every item and the styled runs of the text, one line each. */
	private static String describe(PageCanvas p) throws Exception {
		// Two pages give equal strings only when every list holds the same items in the same order
		// with the same properties. The casts also fix which type each list must hold, so a list
		// holding another kind of item fails the test here.
		StringBuilder sb = new StringBuilder();
		for (Object o : p.items) {
			Shape2 s = (Shape2) o;
			sb.append(s.getClass().getSimpleName() + s.getShapeType() + s.getTooltip() + s.getViewComponent().getBounds() + "\n");
		}
		for (Object o : p.radioFields) {
			TextFrame t = (TextFrame) o;
			sb.append(t.getText() + t.getLinkUrl() + t.getFontSize() + t.getFontStyle() + t.getAlignment() + t.getForeground().getRGB()
					+ t.getBorderType() + t.getBorderWidth() + t.getTextFieldBounds() + "\n");
		}
		for (Object o : p.images) {
			ResizableImage r = (ResizableImage) o;
			sb.append(r.ratio + r.getTooltip() + r.getBorderType() + r.getBorderWidth() + r.getImageBounds() + "\n");
		}
		for (Object o : p.lines) {
			ArrowItem a = (ArrowItem) o;
			sb.append(a.arrowType + " " + a.dragMode + a.getLineColor() + a.getFillColor() + a.getBounds() + "\n");
		}
		StyledDocument doc = p.getTextPane().getStyledDocument();
		// Each character is written with its own bold flag and font size, so a style run that
		// moves by one character changes the string: after the test below, the letters of "Plain "
		// read false and those of "bold" read true.
		for (int i = 0; i < doc.getLength(); i++) {
			AttributeSet run = doc.getCharacterElement(i).getAttributes();
			sb.append(doc.getText(i, 1) + StyleConstants.isBold(run) + StyleConstants.getFontSize(run) + " ");
		}
		return sb.toString();
	}

	@Test
	public void pageWithEveryKindOfItemSavesAndLoadsBackTheSame() throws Exception {
		// The steps are split over several onEdt calls so that each group of clicks has finished
		// on the event thread before the next one starts.
		MainFrame f = AppHarness.start(); // the sample page: one field of each kind
		AppHarness.onEdt(() -> {
			f.document.setTitle("Title");
			f.document.docScript = "app.alert(1)";
			f.textEditorButton.doClick();
			AppHarness.type(f.currentPage.getTextPane(), "Plain bold");
		});
		AppHarness.onEdt(() -> {
			// Offsets 6 to 10 cover "bold" in "Plain bold", the only characters made bold.
			f.currentPage.getTextPane().select(6, 10);
			f.boldButton.doClick();
			f.textRowButton.doClick();
			AppHarness.drag(f.currentPage.radioPanel, 40, 40, 240, 100);
			TextFrame tf = (TextFrame) f.currentPage.radioFields.lastElement();
			// A drag that starts and ends at the same point acts as a click into the frame's text
			// field before the typing.
			AppHarness.drag(tf.textField, 5, 5, 5, 5);
			AppHarness.type(tf.textField, "Frame");
			f.alignRightButton.doClick();
			f.imagesButton.doClick();
		});
		// The chooser's answer is set up before the step below that asks for an image file, here a
		// 40 by 30 PNG made by the harness.
		AppHarness.answerChooser(AppHarness.png(40, 30));
		AppHarness.onEdt(() -> {
			AppHarness.drag(f.currentPage.imageStyles, 300, 40, 400, 120);
			f.lineBorderButton.doClick();
			f.drawingButton.doClick();
			f.ellipseButton.doClick();
			AppHarness.drag(f.currentPage.overlayView, 300, 300, 400, 380);
		});
		// These counts pin down the page as built, so a save that drops an item cannot pass by
		// comparing two equally short descriptions.
		assertEquals(8, f.currentPage.items.size());
		assertEquals(1, f.currentPage.radioFields.size());
		assertEquals(1, f.currentPage.images.size());
		assertEquals(1, f.currentPage.lines.size());
		String before = describe(f.currentPage);

		// The page is described before saving and again after reopening the saved archive; title
		// and document script are checked separately because describe does not include them.
		File saved = new File(tmp.getRoot(), "saved.ofd");
		AppHarness.onEdt(() -> f.document.saveArchive(saved.getPath()));
		open(f, saved);
		assertEquals(before, describe(f.currentPage));
		assertEquals("Title", f.document.getTitle());
		assertEquals("app.alert(1)", f.document.docScript);
		// saved again, the page's records are written as they were read
		File again = new File(tmp.getRoot(), "again.ofd");
		AppHarness.onEdt(() -> f.document.saveArchive(again.getPath()));
		// Equal bytes in the "Page0" entries show that loading and saving again changes nothing in
		// the page records.
		assertArrayEquals(entry(saved, "Page0"), entry(again, "Page0"));
	}

	@Test
	public void theStoredPdfIsWrittenInsideTheWorkingFolderWhateverNameTheArchiveGivesIt() throws Exception {
		MainFrame f = AppHarness.start();
		File pdf = PdfFormTest.form(false);
		AppHarness.onEdt(() -> f.openPdf(pdf.getPath()));
		File saved = new File(tmp.getRoot(), "withPdf.ofd"), named = new File(tmp.getRoot(), "named.ofd");
		AppHarness.onEdt(() -> f.document.saveArchive(saved.getPath()));
		// the same archive, its PDF stored under a name that climbs out of the folder
		try (ZipFile in = new ZipFile(saved); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(named))) {
			for (ZipEntry e : java.util.Collections.list(in.entries())) {
				zip.putNextEntry(new ZipEntry(e.getName()));
				// Only the "Dokument" entry is rewritten; every other entry, the stored PDF among
				// them, is copied unchanged.
				if (!e.getName().equals("Dokument")) {
					in.getInputStream(e).transferTo(zip);
					continue;
				}
				// The header is read back in its record order: an int, a boolean, the stored PDF's
				// name (read and replaced by the climbing name), five more objects and eight ints,
				// all written out again as they were.
				java.io.ObjectInputStream header = new java.io.ObjectInputStream(in.getInputStream(e));
				ObjectOutputStream out = new ObjectOutputStream(zip);
				out.writeInt(header.readInt());
				out.writeBoolean(header.readBoolean());
				header.readObject();
				out.writeObject(".." + File.separator + "outside.pdf");
				for (int i = 0; i < 5; i++) {
					out.writeObject(header.readObject());
				}
				for (int i = 0; i < 8; i++) {
					out.writeInt(header.readInt());
				}
				out.flush();
			}
		}
		// This is where the PDF would land if the stored name were joined to the working folder as
		// it stands; deleting it first keeps a file left by an earlier run from deciding the
		// assertion, and deleteOnExit removes it should it be created anyway.
		File outside = new File(new File(f.baseDirectory).getParentFile(), "outside.pdf");
		outside.delete();
		outside.deleteOnExit();
		open(f, named);
		assertFalse(outside.exists());
		// The PDF is written inside the working folder under the last part of its stored name
		// only.
		assertTrue(new File(f.baseDirectory, "outside.pdf").exists());
		assertEquals(1, f.document.pageCount());
	}

	@Test
	public void olderArchiveWithTheTextDocumentInsideThePageIsRead() throws Exception {
		File file = new File(tmp.getRoot(), "v20.ofd");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// the header entry of archives before the versioned "Dokument" entry
			zip.putNextEntry(new ZipEntry("Document"));
			ObjectOutputStream out = new ObjectOutputStream(zip);
			// Five string records, the first of them the title checked below, then eight int
			// records, written in the order the reader takes them.
			for (String s : new String[] { "Title 20", "", "", "", "" }) {
				out.writeObject(s);
			}
			for (int i : new int[] { 1, 1, 1, 1, 0, 1, 420, 595 }) {
				out.writeInt(i);
			}
			out.flush();
			zip.putNextEntry(new ZipEntry("Page0"));
			// The page stream states version 20, so the reader takes the records after the common
			// start in the order of that version.
			out = pageStart(new ObjectOutputStream(zip), 20);
			for (int i = 0; i < 8; i++) {
				out.writeDouble(10);
			}
			// At version 20 the document script and the keywords are read from the page stream, as
			// the assertions on docScript and getKeywords below show.
			out.writeObject("app.alert(20)");
			for (int i = 0; i < 10; i++) {
				out.writeBoolean(false);
			}
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeObject("keywords 20");
			DefaultStyledDocument text = new DefaultStyledDocument();
			text.insertString(0, "Old text", null);
			out.writeObject(text); // before version 21 the text is a serialised document here
			out.writeInt(0); // fields
			out.writeInt(0); // text frames
			out.writeInt(0); // images; drawings came with version 26
			out.flush();
		}
		MainFrame frame = AppHarness.start();
		open(frame, file);
		// Each value checked comes from a different part of the hand-built archive: the title from
		// "Document", the script and keywords from the page stream, and the text from the
		// serialised document.
		assertEquals("Title 20", frame.document.getTitle());
		assertEquals("app.alert(20)", frame.document.docScript);
		assertEquals("keywords 20", frame.document.getKeywords());
		assertEquals(420, frame.currentPage.baseWidth);
		assertEquals("Old text", frame.currentPage.textPane.getDocument().getText(0, 8));
	}

	@Test
	public void olderFormatOfSeparateFilesOpensAndIsSavedAsArchive() throws Exception {
		// No writer of this format is left in the program: the smallest version-1 document is
		// built here from the readers' record layout (DocumentSession.loadLegacy, PageCanvas.loadDocument).
		File file = new File(tmp.getRoot(), "old.ofd");
		// In this format the page is a file of its own, named after the document file with the
		// page number appended.
		File page = new File(file.getPath() + "0");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			for (String s : new String[] { "Old title", "", "", "", "" }) {
				out.writeObject(s);
			}
			for (int i : new int[] { 1, 1, 1, 1, 0, 1, 420, 595 }) {
				out.writeInt(i);
			}
		}
		// Version 1 takes the styled document straight after the common start, then a count of
		// text fields and each field's records.
		try (ObjectOutputStream out = pageStart(new ObjectOutputStream(new FileOutputStream(page)), 1)) {
			out.writeObject(new DefaultStyledDocument());
			out.writeInt(1); // one text field
			out.writeInt(1);
			for (String s : new String[] { "Old", "", "", "" }) {
				out.writeObject(s);
			}
			out.writeInt(11);
			out.writeInt(0);
			out.writeInt(0);
			out.writeObject(Color.black);
			out.writeObject(Color.white);
			out.writeInt(0);
			out.writeInt(0);
			out.writeObject(null);
			for (boolean b : new boolean[] { false, true, true, true }) {
				out.writeBoolean(b);
			}
			// The assertion below expects the field's getY2 to be 60, the second of these four
			// values.
			for (double d : new double[] { 50, 60, 100, 20 }) {
				out.writeDouble(d);
			}
		}
		MainFrame frame = AppHarness.start();
		AppHarness.onEdt(() -> frame.closeDocument());
		// The file is opened through the Open menu item, with the chooser answered beforehand, so
		// the menu's path to the reader is the one tested.
		AppHarness.answerChooser(file);
		AppHarness.onEdt(() -> frame.openItem.doClick());
		FileJobsTest.waitForDocument(frame, file);
		assertEquals("Old title", frame.document.getTitle());
		Shape2 field = (Shape2) frame.currentPage.items.get(0);
		assertTrue(field instanceof FormField);
		assertEquals("Old", field.getTooltip());
		assertEquals(60, field.getY2(), 0);

		// Saving through the menu writes the document as an archive under the same path; the
		// separate page file is gone afterwards, and reopening that path as an archive still
		// yields the field.
		AppHarness.onEdt(() -> frame.saveItem.doClick());
		assertFalse(page.exists());
		open(frame, file);
		assertEquals("Old", ((Shape2) frame.currentPage.items.get(0)).getTooltip());
	}
}
