/*
 * Builds a new document holding one item of every kind through MainFrame's own placing code,
 * exports it with AppHarness.exportPdf and reads the file back with PdfReader to check field types
 * and positions, page text, drawn content, images and annotations. The second test edits the
 * document script in FormulaEditor, checks its comment styling and that cancelling keeps the old
 * script, then checks the exported document JavaScript and the will-print action.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Test;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Jobs 6 and 24: PDF export of an editor-made document, and the document JavaScript. */
public class PdfExportTest {

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/** File > New, then a text, a text frame, a rectangle, an image and the eight field kinds. */
	static MainFrame newDocumentWithEveryItem() throws Exception {
		MainFrame first = AppHarness.start();
		// newDocument opens a second window; waitForFrame returns it, and every item goes into
		// that one.
		AppHarness.onEdt(() -> first.newDocument(null));
		MainFrame f = AppHarness.waitForFrame(first);
		File png = AppHarness.png(40, 30);
		AppHarness.onEdt(() -> {
			try {
				f.currentPage.textPane.getDocument().insertString(0, "Page text", null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Modes used: 3 places a text frame, 5 a drawing with the rectangle tool, 4 form
			// fields and 2 an image.
			f.setMode(3);
			f.currentPage.placeByMode(true, 300, 60, 150, 30);
			((TextFrame) f.currentPage.radioFields.get(0)).setText("Frame text");
			f.setMode(5);
			f.rectangleButton.doClick();
			f.currentPage.placeByMode(true, 300, 200, 100, 60);
			f.setMode(4);
			for (int kind = 1; kind <= 8; kind++) {
				// selectPanel picks field kind 1 to 8, and the text in commandField becomes the
				// field's name, f1 to f8, by which the export test finds it.
				f.selectPanel(kind, true);
				f.commandField.setText("f" + kind);
				// Fields are 160 x 24, spaced 60 apart from y 100 downwards.
				f.currentPage.placeByMode(true, 60, 40 + kind * 60, 160, 24);
			}
			f.setMode(2);
		});
		// The image is placed after the onEdt block above, once answerChooser has set the file
		// that placing it asks for.
		AppHarness.answerChooser(png);
		AppHarness.onEdt(() -> f.currentPage.placeByMode(true, 300, 400, 80, 60));
		return f;
	}

	@Test
	public void everyItemKindIsExportedWithTheWatermark() throws Exception {
		MainFrame f = newDocumentWithEveryItem();
		PdfReader reader = new PdfReader(AppHarness.exportPdf(f).getPath());
		AcroFields fields = reader.getAcroFields();
		// Expected AcroFields types for kinds 1 to 8; kinds 7 and 8 export as text fields as well.
		int[] kinds = { AcroFields.FIELD_TYPE_TEXT, AcroFields.FIELD_TYPE_PUSHBUTTON, AcroFields.FIELD_TYPE_RADIOBUTTON,
				AcroFields.FIELD_TYPE_CHECKBOX, AcroFields.FIELD_TYPE_COMBO, AcroFields.FIELD_TYPE_LIST,
				AcroFields.FIELD_TYPE_TEXT, AcroFields.FIELD_TYPE_TEXT };
		for (int kind = 1; kind <= 8; kind++) {
			String name = "f" + kind;
			assertEquals(name, kinds[kind - 1], fields.getFieldType(name));
			// placed at (60, 40 + kind * 60) below the 25 pt margins of an A4 page 842 high
			float[] place = fields.getFieldPositions(name);
			// For kind 1: x runs from 60 + 25 = 85 to 85 + 160 = 245, the top is 842 - 65 - 60 =
			// 717 and the bottom 717 - 24 = 693; the leading 1.0 is the page number.
			assertEquals(name, "[1.0, 85.0, " + (842 - 65 - kind * 60 - 24) + ".0, 245.0, " + (842 - 65 - kind * 60) + ".0]",
					Arrays.toString(place));
		}

		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text, text.contains("Page text") && text.contains("Frame text"));
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// The rectangle at (300, 200) sized 100 x 60 ends at x 425 and at y 842 - 285 = 557 in PDF
		// space; half a point inward gives 424.5 557.5.
		assertTrue("rectangle", content.contains("424.5 557.5 l")); // its lower right corner, inside the line
		// the unregistered edition's watermark: the 300 x 300 picture centred and the two links
		assertTrue(text, text.contains("www.formsuite.example"));
		PdfDictionary xobjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		Map<String, String> sizes = new HashMap<>();
		// Images are keyed by width x height, so two images of equal size would count only once.
		for (PdfName name : xobjects.getKeys()) {
			PdfDictionary xobject = (PdfDictionary) PdfReader.getPdfObject(xobjects.get(name));
			sizes.put(xobject.get(PdfName.WIDTH) + "x" + xobject.get(PdfName.HEIGHT), name.toString());
		}
		assertEquals(sizes.toString(), 2, sizes.size());
		assertTrue(sizes.containsKey("300x300") && sizes.containsKey("40x30"));
		// 147.5 is written as 147.
		assertTrue(content.contains("147 271 cm")); // (595 - 300) / 2, (842 - 300) / 2
		assertEquals(10, reader.getPageN(1).getAsArray(PdfName.ANNOTS).size()); // 8 widgets, 2 links
	}

	@Test
	public void documentScriptFromTheEditorIsWrittenNextToTheProgramsOwn() throws Exception {
		MainFrame f = AppHarness.start();
		ResourceBundle words = ResourceBundle.getBundle("resources/scriptEditor");
		boolean[] italic = new boolean[2];
		AppHarness.answerWindow(FormulaEditor.class, e -> {
			JTextPane pane = AppHarness.find(e.getContentPane(), JTextPane.class);
			pane.setText("// note");
			pane.setCaretPosition(0);
			// The text becomes "x// note": index 0 is the typed x, index 4 lies inside the
			// comment.
			AppHarness.type(pane, "x"); // typed before the comment marker: code, not comment
			italic[0] = StyleConstants.isItalic(pane.getStyledDocument().getCharacterElement(0).getAttributes());
			italic[1] = StyleConstants.isItalic(pane.getStyledDocument().getCharacterElement(4).getAttributes());
			pane.setText("app.alert('hi');");
			AppHarness.button(e, words.getString("insert")).doClick();
		});
		AppHarness.onEdt(() -> f.javaScriptItem.doClick());
		assertEquals("app.alert('hi');", f.document.getDocScript());
		assertFalse(italic[0]);
		assertTrue(italic[1]);
		AppHarness.answerWindow(FormulaEditor.class, e -> {
			assertEquals("app.alert('hi');", AppHarness.find(e.getContentPane(), JTextPane.class).getText());
			AppHarness.find(e.getContentPane(), JTextPane.class).setText("dropped");
			AppHarness.button(e, words.getString("cancel")).doClick();
		});
		// Cancelling the second edit must leave the stored script unchanged.
		AppHarness.onEdt(() -> f.javaScriptItem.doClick());
		assertEquals("app.alert('hi');", f.document.getDocScript());

		PdfReader reader = new PdfReader(AppHarness.exportPdf(f).getPath());
		String js = reader.getJavaScript();
		// setFloor comes from the program's own script, which is exported together with the
		// user's.
		assertTrue(js, js.contains("function setFloor()") && js.contains("app.alert('hi');"));
		// The catalog's additional-actions entry WP runs before the document is printed.
		PdfDictionary willPrint = (PdfDictionary) PdfReader.getPdfObject(reader.getCatalog().getAsDict(PdfName.AA).get(PdfName.WP));
		assertEquals("this.calculateNow();", willPrint.getAsString(PdfName.JS).toUnicodeString());
	}
}
