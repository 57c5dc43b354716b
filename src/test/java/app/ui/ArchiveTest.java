package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.text.DefaultStyledDocument;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The .ofd archive (version 28 pages), the older archive versions and the older format of separate files. */
public class ArchiveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	private static byte[] entry(File archive, String name) throws Exception {
		try (ZipFile zip = new ZipFile(archive)) {
			return zip.getInputStream(zip.getEntry(name)).readAllBytes();
		}
	}

	private static void open(MainFrame frame, File file) throws Exception {
		AppHarness.onEdt(() -> {
			frame.closeDocument();
			frame.openFile(file.getPath());
		});
		FileJobsTest.waitForDocument(frame, file);
	}

	/** The settings a page stream holds from the page colour up to the document settings of version 6. */
	private static ObjectOutputStream pageStart(ObjectOutputStream out, int version) throws Exception {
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

	@Test
	public void savedPageOfEveryItemKindReadsBackToTheSameRecords() throws Exception {
		MainFrame frame = AppHarness.start();
		File image = tmp.newFile("img.png");
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", image);
		AppHarness.onEdt(() -> {
			frame.closeDocument();
			frame.newItem.doClick();
			frame.setMode(4);
			for (int kind = 1; kind <= 8; kind++) {
				frame.selectPanel(kind, true);
				frame.commandField.setText("f" + kind);
				frame.currentPage.placeByMode(false, 60, 40 + kind * 60, 160, 24);
			}
			frame.setMode(3); // text frame
			frame.currentPage.placeByMode(false, 300, 100, 100, 30);
			frame.setMode(5); // drawing
			frame.currentPage.placeByMode(false, 300, 300, 100, 50);
			frame.document.setTitle("Title");
			frame.document.docScript = "app.alert(1)";
		});
		AppHarness.answerChooser(image);
		AppHarness.onEdt(() -> {
			frame.setMode(2);
			frame.currentPage.placeByMode(false, 300, 500, 50, 50);
		});
		AppHarness.waitUntil(() -> frame.currentPage.images.size() == 1);
		File saved = new File(tmp.getRoot(), "saved.ofd");
		AppHarness.onEdt(() -> frame.document.saveArchive(saved.getPath()));

		open(frame, saved);
		assertEquals(8, frame.currentPage.items.size());
		assertEquals("Title", frame.document.getTitle());
		assertEquals("app.alert(1)", frame.document.docScript);
		File again = new File(tmp.getRoot(), "again.ofd");
		AppHarness.onEdt(() -> frame.document.saveArchive(again.getPath()));
		assertArrayEquals(entry(saved, "Page0"), entry(again, "Page0"));
	}

	@Test
	public void olderArchiveWithTheTextDocumentInsideThePageIsRead() throws Exception {
		File file = new File(tmp.getRoot(), "v20.ofd");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// the header entry of archives before the versioned "Dokument" entry
			zip.putNextEntry(new ZipEntry("Document"));
			ObjectOutputStream out = new ObjectOutputStream(zip);
			for (String s : new String[] { "Title 20", "", "", "", "" }) {
				out.writeObject(s);
			}
			for (int i : new int[] { 1, 1, 1, 1, 0, 1, 420, 595 }) {
				out.writeInt(i);
			}
			out.flush();
			zip.putNextEntry(new ZipEntry("Page0"));
			out = pageStart(new ObjectOutputStream(zip), 20);
			for (int i = 0; i < 8; i++) {
				out.writeDouble(10);
			}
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
		File page = new File(file.getPath() + "0");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			for (String s : new String[] { "Old title", "", "", "", "" }) {
				out.writeObject(s);
			}
			for (int i : new int[] { 1, 1, 1, 1, 0, 1, 420, 595 }) {
				out.writeInt(i);
			}
		}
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
			for (double d : new double[] { 50, 60, 100, 20 }) {
				out.writeDouble(d);
			}
		}
		MainFrame frame = AppHarness.start();
		AppHarness.onEdt(() -> frame.closeDocument());
		AppHarness.answerChooser(file);
		AppHarness.onEdt(() -> frame.openItem.doClick());
		FileJobsTest.waitForDocument(frame, file);
		assertEquals("Old title", frame.document.getTitle());
		Shape2 field = (Shape2) frame.currentPage.items.get(0);
		assertTrue(field instanceof FormField);
		assertEquals("Old", field.getTooltip());
		assertEquals(60, field.getY2(), 0);

		AppHarness.onEdt(() -> frame.saveItem.doClick());
		assertFalse(page.exists());
		open(frame, file);
		assertEquals("Old", ((Shape2) frame.currentPage.items.get(0)).getTooltip());
	}
}
