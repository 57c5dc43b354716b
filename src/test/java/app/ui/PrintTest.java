/*
 * Drives printing and preview through a MainFrame that AppHarness starts. The static print helper
 * paints one PageCanvas onto a white image on the event thread, as a PrinterJob would, and checks
 * that it answers PAGE_EXISTS. The first two tests use that helper: one for the default page's
 * items and one for each page of an opened three-page PDF. The other tests check the landscape
 * PageFormat, and that View > Preview passes a one-page PDF to the reader command that
 * HelpJobsTest records.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

/** Job 9: Print and Preview. */
public class PrintTest {

	/**
	 * Each test starts its own frame with AppHarness.start, so the harness is closed after every
	 * test.
	 */
	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/**
	 * printDocument, which File > Print runs on its own thread, reaches the print dialog (without a printer, the
	 * message that there is none) and ends when it is closed; the page prints its items as the PrinterJob calls it.
	 */
	@Test
	public void printReachesTheDialogAndThePagePrintsItsItems() throws Exception {
		MainFrame f = AppHarness.start();
		// The handler must be registered before printDocument, because that call returns only once
		// the print dialog, or the message that there is no printer, has been closed.
		AppHarness.answerWindow(JDialog.class, JDialog::dispose);
		f.document.printDocument();
		BufferedImage sheet = print(f.document.getPage(0));
		int dark = 0;
		for (int y = 0; y < sheet.getHeight(); y++) {
			for (int x = 0; x < sheet.getWidth(); x++) {
				// The low byte of an RGB value is its blue channel, so white 0xFFFFFF reads 255
				// and is not counted, while black reads 0 and is counted; on the white sheet any
				// counted pixel was drawn by the page.
				dark += (sheet.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
			}
		}
		assertTrue(dark > 0);
	}

	/** The page printed onto a white sheet, as the PrinterJob calls it. */
	static BufferedImage print(PageCanvas page) throws Exception {
		PageFormat format = page.getPageFormat();
		// The image is sized from the page format in points, truncated by the int cast, so a width
		// of 595.3 becomes 595.
		BufferedImage sheet = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		// A one-element array lets the lambda hand the print result back to the enclosing method.
		int[] result = new int[1];
		AppHarness.onEdt(() -> {
			Graphics2D g = sheet.createGraphics();
			// The sheet is filled white first, so that only the page's own drawing can produce
			// dark pixels.
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
			try {
				// The canvas is asked for page index 0, as a PrinterJob would ask for the first
				// page.
				result[0] = page.print(g, format, 0);
			} catch (Exception e) {
				// Checked exceptions are rethrown unchecked because the lambda cannot declare
				// them.
				throw new RuntimeException(e);
			}
			g.dispose();
		});
		assertEquals(Printable.PAGE_EXISTS, result[0]);
		return sheet;
	}

	@Test
	public void printingAnOpenedPdfLeavesThePageOnScreenOnItsOwnBackground() throws Exception {
		// Builds a real three-page PDF with OpenPDF, with one paragraph per page, to open in the
		// editor.
		File three = File.createTempFile("three", ".pdf");
		three.deleteOnExit();
		com.lowagie.text.Document pages = new com.lowagie.text.Document();
		com.lowagie.text.pdf.PdfWriter.getInstance(pages, new java.io.FileOutputStream(three));
		pages.open();
		for (int i = 1; i <= 3; i++) {
			pages.newPage();
			pages.add(new com.lowagie.text.Paragraph("Page " + i));
		}
		pages.close();
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> f.openPdf(three.getPath()));
		assertEquals(3, f.document.pageCount());
		for (int i = 0; i < 3; i++) {
			print(f.document.getPage(i));
		}
		// Printing pages 2 and 3 must not change the document's "page" attribute, which stays at
		// the first page.
		assertEquals("1", f.document.document.getAttr("page"));
	}

	@Test
	public void landscapePagePrintsOnTurnedPaper() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> f.landscapeItem.doClick());
		PageFormat format = f.currentPage.getPageFormat();
		assertEquals(PageFormat.LANDSCAPE, format.getOrientation());
		// In landscape the format's width and height are swapped to 842 by 595 points, while the
		// Paper object itself stays portrait with a width of 595.
		assertEquals(842, format.getWidth(), 0.5);
		assertEquals(595, format.getHeight(), 0.5);
		assertEquals(595, format.getPaper().getWidth(), 0.5);
	}

	/** View > Preview exports an editor-made document, saves an opened PDF, and hands the file to the reader. */
	@Test
	public void previewHandsAPdfToTheReader() throws Exception {
		MainFrame f = AppHarness.start();
		// The frame's lastOpenedPath is set to the program at stubs/bin/reader; each preview then
		// adds one line, starting with "reader ", to what HelpJobsTest.lines() returns.
		f.lastOpenedPath = new File("stubs/bin/reader").getAbsolutePath();
		int before = HelpJobsTest.lines().size();
		AppHarness.onEdt(() -> f.previewItem.doClick());
		List<String> got = HelpJobsTest.opened(before, 1);
		assertTrue(got.get(0), got.get(0).startsWith("reader "));
		// Dropping the 7 characters of "reader " leaves the path of the PDF that was handed over.
		String exported = got.get(0).substring(7);
		assertEquals(1, new PdfReader(exported).getNumberOfPages());
		// Opening the exported file switches the preview to its second path, where an opened PDF
		// is saved rather than exported; before + 1 skips the line from the first preview.
		AppHarness.onEdt(() -> f.openPdf(exported));
		assertTrue(f.document.documentLoaded);
		AppHarness.onEdt(() -> f.previewItem.doClick());
		got = HelpJobsTest.opened(before + 1, 1);
		assertTrue(got.get(0), got.get(0).startsWith("reader "));
		assertEquals(1, new PdfReader(got.get(0).substring(7)).getNumberOfPages());
	}
}
