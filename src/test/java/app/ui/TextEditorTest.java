/*
 * Drives the page's JTextPane through MainFrame's buttons, font combo, ruler and indent fields,
 * and reads the results back from the StyledDocument's attributes. The chars helper reads the
 * attributes of the run at an offset. The paragraph helper reads the paragraph at the caret, which
 * is where the ruler and indent fields act, so tests place the caret before using them. helloWorld
 * prepares most tests with text editor mode, the ruler and the text "Hello world". The cases cover
 * character styles and font size, tab stops dragged on the ruler, indents typed as lengths, a run
 * colour carried into the exported PDF, a tab stop kept through save and reopen, and RTF loading
 * with styled copy, paste and cut.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;

/** Job 22: the page's rich text pane, RTF load, tabs and indents on the ruler, RTF cut / copy / paste. */
public class TextEditorTest {

	/**
	 * Gives each test a fresh folder for the files it saves.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/**
	 * Returns the attributes of the character element, or run, that contains the offset.
	 */
	private static AttributeSet chars(JTextPane tp, int offset) {
		return tp.getStyledDocument().getCharacterElement(offset).getAttributes();
	}

	private static AttributeSet paragraph(JTextPane tp) {
		return tp.getStyledDocument().getParagraphElement(tp.getCaretPosition()).getAttributes();
	}

	/** Text editor mode with the ruler shown, "Hello world" typed into the page's pane; returns the pane. */
	private static JTextPane helloWorld(MainFrame f) throws Exception {
		JTextPane tp = f.currentPage.getTextPane();
		AppHarness.onEdt(() -> {
			// Text editor mode comes first because the pane is enabled only in that mode (mode 1,
			// as ViewJobsTest checks). The ruler is switched on so the column header exists for
			// the tab tests.
			f.textEditorButton.doClick();
			f.rulerCheckItem.doClick();
			AppHarness.type(tp, "Hello world");
		});
		return tp;
	}

	@Test
	public void styledTextTabsOnTheRulerAndIndents() throws Exception {
		MainFrame f = AppHarness.start();
		JTextPane tp = helloWorld(f);
		AppHarness.onEdt(() -> {
			// In "Hello world", offsets 0 to 5 cover "Hello" and offsets 6 to 11 cover "world".
			tp.select(0, 5);
			f.boldButton.doClick();
			f.underlineButton.doClick();
			tp.select(6, 11);
			f.italicButton.doClick();
			f.fontCombo.setSelectedItem("18");
		});
		assertTrue(StyleConstants.isBold(chars(tp, 0)));
		assertTrue(StyleConstants.isUnderline(chars(tp, 0)));
		// Offset 6 is not bold, which shows that bold and underline reached only the first
		// selection.
		assertFalse(StyleConstants.isBold(chars(tp, 6)));
		assertTrue(StyleConstants.isItalic(chars(tp, 6)));
		assertEquals(18, f.fontSize2);

		// dragging a default tab marker of the ruler sets a tab stop there; dragging it off the ruler removes it
		AppHarness.waitUntil(() -> f.columnHeader.getWidth() > 0);
		AppHarness.onEdt(() -> {
			tp.setCaretPosition(2);
			AppHarness.drag(f.columnHeader, 150, 10, 200, 10);
		});
		TabSet tabs = StyleConstants.getTabSet(paragraph(tp));
		assertEquals(1, tabs.getTabCount());
		// The stop is stored in pane coordinates: the ruler x of 200 minus the page's x and the
		// pane's left margin, so with a page x of 20 and a margin of 5 the stop sits at 175.
		assertEquals(200 - f.currentPage.getX() - tp.getMargin().left, tabs.getTab(0).getPosition(), 0.01);
		// Dragging the marker at x 201 up to y -10 takes it off the ruler; with no stop left the
		// paragraph has no TabSet at all.
		AppHarness.onEdt(() -> AppHarness.drag(f.columnHeader, 201, 10, 201, -10));
		assertNull(StyleConstants.getTabSet(paragraph(tp)));

		AppHarness.onEdt(() -> {
			// Typed lengths are converted by parseLength and then scaled by zoomFactor before they
			// become paragraph indents.
			AppHarness.enter(f.leftIndentField, "1");
			AppHarness.enter(f.rightIndentField, "2");
		});
		assertEquals(f.parseLength("1") * f.zoomFactor, StyleConstants.getLeftIndent(paragraph(tp)), 0.01);
		assertEquals(f.parseLength("2") * f.zoomFactor, StyleConstants.getRightIndent(paragraph(tp)), 0.01);
		// a leading minus sets the first line indent; a value that is no number is cleared
		AppHarness.onEdt(() -> AppHarness.enter(f.leftIndentField, "-0,5"));
		assertEquals(-f.parseLength("0.5") * f.zoomFactor, StyleConstants.getFirstLineIndent(paragraph(tp)), 0.01);
		assertEquals(f.parseLength("1") * f.zoomFactor, StyleConstants.getLeftIndent(paragraph(tp)), 0.01);
		AppHarness.onEdt(() -> AppHarness.enter(f.leftIndentField, "x"));
		assertEquals("", f.leftIndentField.getText());
	}

	@Test
	public void runColoursGoToThePdfAndTabStopsThroughTheSavedDocument() throws Exception {
		MainFrame f = AppHarness.start();
		JTextPane tp = helloWorld(f);
		AppHarness.onEdt(() -> tp.select(6, 11));
		// The colour answer is set before the button is clicked, so the colour chooser that the
		// click opens returns green.
		AppHarness.answerColor(Color.GREEN);
		AppHarness.onEdt(() -> f.fontColorButton.doClick());
		PdfReader pdf = new PdfReader(AppHarness.exportPdf(f).getPath());
		// ISO-8859-1 maps each byte of the content stream to one character, so PDF operators can
		// be searched as text.
		String content = new String(pdf.getPageContent(1), "ISO-8859-1");
		// "0 1 0 rg" is the PDF operator that sets the fill colour to RGB green.
		assertTrue(content, content.contains("0 1 0 rg"));

		AppHarness.waitUntil(() -> f.columnHeader.getWidth() > 0);
		AppHarness.onEdt(() -> {
			tp.setCaretPosition(2);
			AppHarness.drag(f.columnHeader, 150, 10, 200, 10);
		});
		float stop = StyleConstants.getTabSet(paragraph(tp)).getTab(0).getPosition();
		// The file is created and then deleted to get a unique path inside the temporary folder
		// where nothing exists yet for Save As to write to.
		File file = tmp.newFile("tabs.ofd");
		file.delete();
		AppHarness.answerChooser(file);
		AppHarness.onEdt(() -> f.saveAsItem.doClick());
		// Saving completes asynchronously; the title ending in the file's path marks that it is
		// done.
		AppHarness.waitUntil(() -> f.getTitle().endsWith(file.getPath()));
		AppHarness.onEdt(() -> f.closeItem.doClick());
		// The chooser answer is set again for the Open dialog.
		AppHarness.answerChooser(file);
		AppHarness.onEdt(() -> f.openItem.doClick());
		FileJobsTest.waitForDocument(f, file);
		StyledDocument doc = f.currentPage.getTextPane().getStyledDocument();
		// Offset 2 is where the caret sat when the stop was dragged, so its paragraph must carry
		// the reloaded stop.
		TabSet tabs = StyleConstants.getTabSet(doc.getParagraphElement(2).getAttributes());
		assertEquals(stop, tabs.getTab(0).getPosition(), 0.01);
	}

	@Test
	public void rtfFileLoadsAndRtfCutCopyPasteKeepTheStyles() throws Exception {
		File rtf = new File("target/styled.rtf");
		try (Writer w = new FileWriter(rtf)) {
			// The RTF holds "Plain " in plain text followed by a bold group holding "Bold".
			w.write("{\\rtf1\\ansi{\\fonttbl\\f0\\fswiss Helvetica;}\\f0\\fs24 Plain {\\b Bold}\\par}");
		}
		MainFrame f = AppHarness.start();
		JTextPane tp = f.currentPage.getTextPane();
		StyledDocument doc = tp.getStyledDocument();
		AppHarness.onEdt(() -> {
			f.textEditorButton.doClick();
			f.openFile(rtf.getPath());
		});
		// Loading can finish after the onEdt call returns, so the test waits for text to appear.
		AppHarness.waitUntil(() -> doc.getLength() > 0);
		assertEquals("Plain Bold", doc.getText(0, doc.getLength()));
		assertFalse(StyleConstants.isBold(chars(tp, 0)));
		assertTrue(StyleConstants.isBold(chars(tp, 6)));

		AppHarness.onEdt(() -> {
			// Copying "Bold" (offsets 6 to 10) and pasting it at the end gives "Plain BoldBold".
			// Cutting "Plain " (offsets 0 to 6) then leaves "BoldBold".
			tp.select(6, 10);
			f.copyButton.doClick();
			tp.setCaretPosition(doc.getLength());
			f.pasteButton.doClick();
			tp.select(0, 6);
			f.cutButton.doClick();
		});
		assertEquals("BoldBold", doc.getText(0, doc.getLength()));
		// Offset 5 lies in the pasted copy (offsets 4 to 8), so bold there shows that the paste
		// kept the style.
		assertTrue(StyleConstants.isBold(chars(tp, 5)));
	}
}
