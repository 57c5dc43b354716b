/*
 * Places each of the eight field kinds through the layout palette by a drag. It checks the class
 * and shape type that come out, then moves, resizes, nudges and positions each field with
 * synthetic mouse and key events. A second test sets borders, colours and flags for a multiple
 * selection in view mode and checks them in the exported PDF. That is done with the OpenPDF
 * reader, and for one field with PDFBox. The helpers place, kinds and select are also used by
 * FieldRulesTest. They dispatch events straight to components, and the tests call them inside
 * onEdt.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

/** Job 17: the eight field kinds placed by dragging, moved, resized, nudged, positioned, bordered, coloured, flagged. */
public class FormFieldJobsTest {

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/** Layout mode: the kind's palette button, a name in the field-name box, a drag on the page. */
	static Shape2 place(MainFrame f, JButton kind, String name, int x, int y) {
		// The palette button picks the kind, the name box gives the name, and a 120 by 20 drag on
		// the image layer creates the field, which is returned as the last page item.
		kind.doClick();
		f.commandField.setText(name);
		AppHarness.drag(f.currentPage.imageLayer, x, y, x + 120, y + 20);
		return (Shape2) f.currentPage.items.lastElement();
	}

	static JButton[] kinds(MainFrame f) {
		// The order here matches the classes array and shape types 1 to 8 in the first test.
		return new JButton[] { f.textFieldButton, f.buttonFieldButton, f.radioFieldButton, f.checkBoxFieldButton,
				f.choiceFieldButton, f.listFieldButton, f.passwordFieldButton, f.multilineFieldButton };
	}

	/** A click on the field in view mode selects it (with Ctrl: adds it to the selection). */
	static void select(Shape2 s, boolean add) {
		Component c = s.getViewComponent();
		// The click goes to the deepest component at (5, 5), which is the one that would receive a
		// real click there, or to the view component itself if there is none.
		Component inner = javax.swing.SwingUtilities.getDeepestComponentAt(c, 5, 5);
		c = inner != null ? inner : c;
		int mods = add ? InputEvent.CTRL_DOWN_MASK : 0;
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mods, 5, 5, 1, false, 1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, mods, 5, 5, 1, false, 1));
	}

	static void key(Component c, int code, int mods) {
		// A press and a release with no character, so only the key code counts.
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, mods, code, KeyEvent.CHAR_UNDEFINED));
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, mods, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void eachKindIsPlacedMovedResizedNudgedAndPositioned() throws Exception {
		MainFrame f = AppHarness.start();
		Class<?>[] classes = { FormField.class, TextBoxItem.class, CellWidget.class, CheckBoxField.class,
				FormFieldWidget.class, ResizableListPanel.class, FieldWidget.class, TextBox.class };
		AppHarness.onEdt(() -> {
			f.layoutButton.doClick();
			for (int k = 0; k < 8; k++) {
				// The fields are spaced 50 apart vertically with height 20, so none overlap.
				Shape2 s = place(f, kinds(f)[k], "kind" + k, 300, 40 + k * 50);
				assertEquals(classes[k], s.getClass());
				assertEquals(k + 1, s.getShapeType());
				assertEquals("kind" + k, s.getTooltip());
				assertEquals(120, s.width, 0);
				double x = s.x, y = s.y;
				Component label = s.getPreview();
				// Dragging the preview from (10, 5) to (40, 15) moves the field by 30 and 10.
				AppHarness.drag(label, 10, 5, 40, 15);
				assertEquals(x + 30, s.x, 0);
				assertEquals(y + 10, s.y, 0);
				// the east handle, found by moving over the right edge, widens the field
				label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_MOVED, 0, 0, 118, 10, 0, false, 0));
				AppHarness.drag(label, 118, 10, 140, 10);
				assertEquals(140, s.width, 0);
				// Shift+Right moves 10 (x + 30 becomes x + 40), and Alt+Down moves 1 (y + 10
				// becomes y + 11).
				key(label, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
				key(label, KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK);
				assertEquals(x + 40, s.x, 0);
				assertEquals(y + 11, s.y, 0);
				// Entered values are in user units and are converted by parseLength. The 0.5
				// tolerance allows for rounding.
				AppHarness.enter(f.fieldXField, "10");
				AppHarness.enter(f.fieldHeightField, "1");
				assertEquals(f.parseLength("10"), s.x, 0.5);
				assertEquals(f.parseLength("1"), s.height, 0.5);
			}
		});
	}

	@Test
	public void bordersColoursAndFlagsOfTheSelectedFieldsReachThePdf() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> {
			f.layoutButton.doClick();
			place(f, f.textFieldButton, "plain", 300, 460);
			// Kinds 0, 3, 5, 6 and 7 are text, check box, list, password and multi-line. The
			// "plain" field at y 460 lies below all of them.
			for (int k : new int[] { 0, 3, 5, 6, 7 }) {
				place(f, kinds(f)[k], "flag" + k, 300, 40 + k * 50);
			}
			f.viewModeButton.doClick();
			for (int i = 0; i < 5; i++) {
				// The last five items are the flag fields. The first is clicked alone, and the
				// rest are added with Ctrl.
				select((Shape2) f.currentPage.items.get(f.currentPage.items.size() - 5 + i), i > 0);
			}
			f.dashBorderButton.doClick();
			f.thickBorderButton.doClick();
			f.readOnlyCheck.doClick();
			f.requiredCheck.doClick();
			f.noScrollCheck.doClick();
			f.noSpellCheck.doClick();
			f.printableCheck.doClick();
			f.charSpacingCheck.doClick();
			// The 7 entered here comes back as the MaxLen of the text field.
			AppHarness.enter(f.pageNumberField, "7");
		});
		AppHarness.answerColor(Color.RED);
		AppHarness.onEdt(() -> f.borderColorButton.doClick());
		AppHarness.answerColor(Color.YELLOW);
		AppHarness.onEdt(() -> f.fieldColorButton.doClick());
		AcroFields fields = new PdfReader(AppHarness.exportPdf(f).getPath()).getAcroFields();
		// option bits: 1 read-only, 2 required, 1<<12 multi-line, 1<<13 password,
		// 1<<22 no spell check, 1<<23 no scrolling, 1<<24 comb (text field with max chars)
		int[] expected = { 1 | 2 | 1 << 22 | 1 << 23 | 1 << 24, 0, 0, 1 | 2, 0, 1 | 2, 1 | 2 | 1 << 13 | 1 << 22,
				1 | 2 | 1 << 12 | 1 << 22 | 1 << 23 };
		for (int k : new int[] { 0, 3, 5, 6, 7 }) {
			PdfDictionary field = fields.getFieldItem("flag" + k).getMerged(0);
			assertEquals("flag" + k, expected[k], field.getAsNumber(PdfName.FF).intValue());
			// visible but not printed: no print flag
			com.lowagie.text.pdf.PdfNumber annotFlags = field.getAsNumber(PdfName.F);
			assertEquals(0, annotFlags == null ? 0 : annotFlags.intValue() & 4);
			PdfDictionary mk = field.getAsDict(PdfName.MK);
			// Colours in the range 0 to 1: red border [1, 0, 0] and yellow background [1, 1, 0].
			// The border style is /D (dashed) with width 3.
			assertEquals("[1, 0, 0]", mk.getAsArray(PdfName.BC).toString());
			assertEquals("[1, 1, 0]", mk.getAsArray(PdfName.BG).toString());
			PdfDictionary bs = field.getAsDict(PdfName.BS);
			assertEquals(PdfName.D, bs.getAsName(PdfName.S));
			assertEquals(3, bs.getAsNumber(PdfName.W).intValue());
		}
		assertEquals(7, fields.getFieldItem("flag0").getMerged(0).getAsNumber(PdfName.MAXLEN).intValue());

		// another field, its boxes all unticked, takes only the flag ticked for it (read back with PDFBox)
		AppHarness.onEdt(() -> {
			// Index size - 6 is the "plain" field, which is selected alone. Its check boxes now
			// show its own state, so no-spell-check reads unticked.
			select((Shape2) f.currentPage.items.get(f.currentPage.items.size() - 6), false);
			assertEquals(false, f.noSpellCheck.isSelected());
			f.requiredCheck.doClick();
		});
		try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.Loader.loadPDF(AppHarness.exportPdf(f))) {
			// Only the required bit, 2, is set.
			assertEquals(2, pdf.getDocumentCatalog().getAcroForm().getField("plain").getFieldFlags());
		}
	}
}
