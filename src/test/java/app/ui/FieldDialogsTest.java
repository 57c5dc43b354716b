/*
 * Opens the field dialogs from the fields' menus, answers them as a user would, then checks the
 * fields and the exported PDF read back with OpenPDF and, for border sides, with PDFBox. Fields
 * are placed by fields in layout mode and the frame returns to view mode before the dialogs are
 * opened. Dialogs kept by the frame are driven inline on the event thread; others are answered by
 * callbacks registered with answerWindow before the click that shows them. part reads private
 * controls by reflection, field returns a field's merged dictionary and script one of its event
 * scripts. Windows are closed after each test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

/** Job 18: the field dialogs, opened from the fields' menus and answered as a user does. */
public class FieldDialogsTest {

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/** A control of a dialog that keeps its controls private. */
	@SuppressWarnings("unchecked")
	static <T> T part(Object dialog, String name) {
		// Looks the field up on the dialog's own class only, so a control declared in a superclass
		// is not found; a missing field fails the test through AssertionError.
		try {
			java.lang.reflect.Field field = dialog.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(dialog);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Places fields of the given kinds (1..8) in layout mode, then returns to view mode. */
	static Shape2[] fields(MainFrame f, String... kindAndName) throws Exception {
		Shape2[] placed = new Shape2[kindAndName.length];
		AppHarness.onEdt(() -> {
			f.layoutButton.doClick();
			for (int i = 0; i < placed.length; i++) {
				// The first character is the kind as a single digit, 1 to 8, and picks index kind
				// - 1 of the kinds; the rest is the field's name. Fields go one below the other at
				// x 300, y 40 + i * 40, so the third one sits at y 120.
				int kind = kindAndName[i].charAt(0) - '0';
				placed[i] = FormFieldJobsTest.place(f, FormFieldJobsTest.kinds(f)[kind - 1], kindAndName[i].substring(1), 300, 40 + i * 40);
			}
			f.viewModeButton.doClick();
		});
		return placed;
	}

	static PdfDictionary field(AcroFields fields, String name) {
		// Takes the merged dictionary of the field's first widget, where field and widget keys are
		// read together.
		return fields.getFieldItem(name).getMerged(0);
	}

	static String script(PdfDictionary field, PdfName event) {
		// Follows the additional actions to the given event and returns its JavaScript as text;
		// the field must have a script for that event.
		return field.getAsDict(PdfName.AA).getAsDict(event).get(PdfName.JS).toString();
	}

	@Test
	public void formatValidateAndCalculateBecomeTheFieldsScripts() throws Exception {
		MainFrame f = AppHarness.start();
		Shape2[] s = fields(f, "1A", "1B", "1Sum");
		AppHarness.onEdt(() -> {
			FormFieldJobsTest.select(s[2], false);
			((FormField) s[2]).menuItemExtra.doClick();
			FormatOptionsDialog d = f.documentView;
			// Category index 1 with decimal index 2 and "$" as currency gives the number format
			// script checked below with 2 decimals.
			FieldDialogsTest.<JList<?>>part(d, "categoryList").setSelectedIndex(1);
			FieldDialogsTest.<JComboBox<?>>part(d, "decimalBox").setSelectedIndex(2);
			AppHarness.type(FieldDialogsTest.<JTextComponent>part(d, "currencyField"), "$");
			FieldDialogsTest.<AbstractButton>part(d, "applyButton").doClick();
			FieldDialogsTest.<JTabbedPane>part(d, "tabs").setSelectedIndex(1);
			// Switching tabs stores the tab index in the settings at once, and reopening the
			// dialog shows the last tab used, here 2.
			assertEquals("1", app.util.AppSettings.get("foTab"));
			FieldDialogsTest.<AbstractButton>part(d, "validateLessRadio").doClick();
			FieldDialogsTest.<JTextComponent>part(d, "lessField").setText("0");
			FieldDialogsTest.<JTextComponent>part(d, "greaterField").setText("100");
			FieldDialogsTest.<AbstractButton>part(d, "applyButton").doClick();
			FieldDialogsTest.<JTabbedPane>part(d, "tabs").setSelectedIndex(2);
			FieldDialogsTest.<AbstractButton>part(d, "calcFunctionRadio").doClick();
			FieldDialogsTest.<JTextComponent>part(d, "calcListField").setText("\"A\", \"B\"");
			FieldDialogsTest.<AbstractButton>part(d, "okButton").doClick();
			// OK closes the dialog, after which the frame no longer holds it.
			assertNull(f.documentView);
			((FormField) s[2]).menuItemExtra.doClick();
			assertEquals(2, FieldDialogsTest.<JTabbedPane>part(f.documentView, "tabs").getSelectedIndex());
			FieldDialogsTest.<AbstractButton>part(f.documentView, "cancelButton").doClick();
		});
		PdfReader pdf = new PdfReader(AppHarness.exportPdf(f).getPath());
		PdfDictionary sum = field(pdf.getAcroFields(), "Sum");
		assertEquals("AFNumber_Format(2, 0, 0, 0, \"\\u0024\", true);", script(sum, PdfName.F));
		assertEquals("AFNumber_Keystroke(2, 0, 0, 0, \"\\u0024\", true);", script(sum, PdfName.K));
		assertEquals("AFRange_Validate(true, 0, true, 100);", script(sum, PdfName.V));
		assertEquals("AFSimple_Calculate(\"SUM\", new Array(\"A\", \"B\"));", script(sum, PdfName.C));
		PdfDictionary acroForm = (PdfDictionary) PdfReader.getPdfObject(pdf.getCatalog().get(PdfName.ACROFORM));
		// The calculation order lists one entry, the only field with a calculate script.
		assertEquals(1, acroForm.getAsArray(PdfName.CO).size());
	}

	@Test
	public void comboAndListItemsKeepTheirExportValues() throws Exception {
		MainFrame f = AppHarness.start();
		Shape2[] s = fields(f, "5Land", "6Colours");
		// This answer serves the click on the combo's menu below; each later answer is registered
		// before the click whose dialog it fills in, so the one below the first click serves the
		// list and the third serves the second click on the combo.
		AppHarness.answerWindow(OptionsDialog3.class, d -> {
			String[][] items = { { "Germany", "DE" }, { "Austria", "AT" }, { "Austria", "XX" }, { "Chile", "DE" } };
			for (String[] item : items) {
				d.itemField.setText(item[0]);
				d.exportField.setText(item[1]);
				d.addButton.doClick();
			}
			// "Austria" with "XX" repeats an item and "Chile" with "DE" repeats an export value,
			// so only two of the four pairs are added.
			assertEquals(2, d.list.getModel().getSize()); // an item or an export value given twice is refused
			d.sortCheck.doClick();
			// After sorting, row 1 is Germany, whose export value "DE" becomes the field's value.
			d.list.setSelectedIndex(1);
			d.okButton.doClick();
		});
		AppHarness.onEdt(() -> ((FormFieldWidget) s[0]).menuItemExtra.doClick());
		AppHarness.answerWindow(OptionsDialog3.class, d -> {
			d.itemField.setText("Red");
			d.exportField.setText("r");
			d.addButton.doClick();
			d.editableCheck.doClick(); // labelled "multiple selection" for a list
			d.okButton.doClick();
		});
		AppHarness.onEdt(() -> ((ResizableListPanel) s[1]).menuItemExtra.doClick());
		AppHarness.answerWindow(OptionsDialog3.class, d -> {
			d.list.setSelectedIndex(0);
			d.deleteButton.doClick();
			d.cancelButton.doClick(); // Cancel keeps the items and their export values as they were
		});
		AppHarness.onEdt(() -> ((FormFieldWidget) s[0]).menuItemExtra.doClick());
		assertEquals("Austria", s[0].getTextAt(0));
		// The items are sorted by text while children holds their export values in the same order.
		assertEquals(Arrays.asList("AT", "DE"), s[0].children);
		AcroFields fields = new PdfReader(AppHarness.exportPdf(f).getPath()).getAcroFields();
		PdfDictionary land = field(fields, "Land");
		assertEquals(PdfName.CH, land.getAsName(PdfName.FT));
		assertEquals("[[AT, Austria], [DE, Germany]]", land.getAsArray(PdfName.OPT).toString());
		assertEquals("DE", fields.getField("Land"));
		PdfDictionary colours = field(fields, "Colours");
		assertEquals("[[r, Red]]", colours.getAsArray(PdfName.OPT).toString());
		// Only the multi-select bit is set in the list's flags.
		assertEquals(1 << 21, colours.getAsNumber(PdfName.FF).intValue()); // multi-select list
	}

	@Test
	public void checkBoxExportValueAndBorderSides() throws Exception {
		MainFrame f = AppHarness.start();
		Shape2[] s = fields(f, "4Agreed", "5Framed");
		AppHarness.onEdt(() -> {
			((CheckBoxField) s[0]).exportItem.doClick();
			OptionsDialog d = (OptionsDialog) f.previewPanel;
			assertEquals("Agreed", d.nameField.getText());
			d.valueField.setText("");
			// An empty export value is refused and leaves the dialog open with the same controls.
			d.okButton.doClick(); // an empty value is refused and the dialog stays
			assertTrue(d.isShowing());
			d.valueField.setText("Yes");
			d.okButton.doClick();
			assertNull(f.previewPanel);

			FormFieldJobsTest.select(s[1], false);
			f.lineBorderButton.doClick();
			((FormFieldWidget) s[1]).menuItemProps.doClick();
			OptionsDialog2 sides = f.controller;
			// Clicking left and top takes those two sides away, leaving the flags checked below.
			sides.leftButton.doClick();
			sides.topButton.doClick();
			sides.okButton.doClick();
			sides.cancelButton.doClick();
			assertNull(f.controller);
		});
		assertEquals("Yes", s[0].caption);
		assertTrue(s[1].getFlag(1));
		assertFalse(s[1].getFlag(2));
		assertFalse(s[1].getFlag(3));
		assertTrue(s[1].getFlag(4));
		File pdf = AppHarness.exportPdf(f);
		AcroFields fields = new PdfReader(pdf.getPath()).getAcroFields();
		assertTrue(Arrays.asList(fields.getAppearanceStates("Agreed")).contains("Yes"));
		// with sides left out the border is drawn on the page, not by the field: the sides the screen shows
		PdfDictionary mk = field(fields, "Framed").getAsDict(PdfName.MK);
		// With sides left out the field has no border colour of its own.
		assertTrue(mk == null || mk.get(PdfName.BC) == null);
		assertEquals("[bottom, right]", sidesDrawn(pdf, "Framed").toString());
	}

	/** The sides of the field's box that lines of page 1's content run along, read with PDFBox. */
	static java.util.Set<String> sidesDrawn(File pdf, String name) throws Exception {
		// The set is sorted, so the result's text has a fixed order such as "[bottom, right]".
		java.util.Set<String> sides = new java.util.TreeSet<>();
		try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.Loader.loadPDF(pdf)) {
			org.apache.pdfbox.pdmodel.common.PDRectangle r = doc.getDocumentCatalog().getAcroForm().getField(name)
					.getWidgets().get(0).getRectangle();
			java.util.List<Float> xy = new java.util.ArrayList<>();
			float[] from = new float[2];
			// Numbers are collected until the next operator; xy is cleared after each token that
			// is not a number, so only the operands of the latest operator count, and from holds
			// the current point set by the last m or l.
			for (Object token : new org.apache.pdfbox.pdfparser.PDFStreamParser(doc.getPage(0)).parse()) {
				if (token instanceof org.apache.pdfbox.cos.COSNumber) {
					xy.add(((org.apache.pdfbox.cos.COSNumber) token).floatValue());
					continue;
				}
				String op = token instanceof org.apache.pdfbox.contentstream.operator.Operator
						? ((org.apache.pdfbox.contentstream.operator.Operator) token).getName() : "";
				if (op.equals("l") && xy.size() == 2) {
					float x1 = from[0], y1 = from[1], x2 = xy.get(0), y2 = xy.get(1);
					// A segment counts only when it lies within the field box widened by 1 on each
					// side and runs within 2 of an edge. Example: for a box from (300, 700) to
					// (400, 720), a line from (300, 700) to (400, 700) is horizontal, inside the
					// width and on the lower edge, so it adds "bottom". Rectangles drawn with re
					// are not counted.
					boolean across = Math.min(x1, x2) >= r.getLowerLeftX() - 1 && Math.max(x1, x2) <= r.getUpperRightX() + 1;
					boolean along = Math.min(y1, y2) >= r.getLowerLeftY() - 1 && Math.max(y1, y2) <= r.getUpperRightY() + 1;
					if (y1 == y2 && across && Math.abs(y1 - r.getLowerLeftY()) < 2) sides.add("bottom");
					if (y1 == y2 && across && Math.abs(y1 - r.getUpperRightY()) < 2) sides.add("top");
					if (x1 == x2 && along && Math.abs(x1 - r.getLowerLeftX()) < 2) sides.add("left");
					if (x1 == x2 && along && Math.abs(x1 - r.getUpperRightX()) < 2) sides.add("right");
				}
				if ((op.equals("m") || op.equals("l")) && xy.size() == 2) {
					from[0] = xy.get(0);
					from[1] = xy.get(1);
				}
				xy.clear();
			}
		}
		return sides;
	}

	@Test
	public void pushButtonGetsItsImageAndScriptedAction() throws Exception {
		MainFrame f = AppHarness.start();
		Shape2[] s = fields(f, "2Go");
		// Both answers are registered first: the chooser answers the image choice and the formula
		// editor answers the Edit button, both shown from inside the button dialog.
		AppHarness.answerChooser(AppHarness.png(40, 20));
		AppHarness.answerWindow(FormulaEditor.class, e -> {
			AppHarness.find(e, JTextPane.class).setText("app.alert('Go');");
			// The insert button is found by its label from the script editor's resource bundle.
			AppHarness.button(e, ResourceBundle.getBundle("resources/scriptEditor").getString("insert")).doClick();
		});
		AppHarness.answerWindow(ButtonOptionsDialog.class, d -> {
			FieldDialogsTest.<AbstractButton>part(d, "chooseImageButton").doClick();
			FieldDialogsTest.<AbstractButton>part(d, "jsRadio").doClick();
			FieldDialogsTest.<AbstractButton>part(d, "editButton").doClick();
			assertEquals("app.alert('Go');", FieldDialogsTest.<JTextArea>part(d, "jsArea").getText());
			FieldDialogsTest.<AbstractButton>part(d, "okButton").doClick();
		});
		AppHarness.onEdt(() -> ((TextBoxItem) s[0]).menuItemExtra.doClick());
		assertEquals(5, s[0].getMode());
		// The button's tooltip holds the file name of the image copy kept in the working folder.
		assertTrue(new File(f.baseDirectory, s[0].tooltip).exists()); // the image copied beside the document
		PdfDictionary go = field(new PdfReader(AppHarness.exportPdf(f).getPath()).getAcroFields(), "Go");
		assertEquals("app.alert('Go');", go.getAsDict(PdfName.A).get(PdfName.JS).toString());
		assertNotNull(go.getAsDict(PdfName.MK).get(PdfName.I));

		// a chooser given up keeps the image the button has
		String image = s[0].tooltip;
		// A chooser answered with null stands for giving up the choice; the assertion below shows
		// the button keeps its image.
		AppHarness.answerChooser(null);
		AppHarness.answerWindow(ButtonOptionsDialog.class, d -> {
			FieldDialogsTest.<AbstractButton>part(d, "chooseImageButton").doClick();
			FieldDialogsTest.<AbstractButton>part(d, "okButton").doClick();
		});
		AppHarness.onEdt(() -> ((TextBoxItem) s[0]).menuItemExtra.doClick());
		assertEquals(image, s[0].tooltip);
	}

	@Test
	public void tabOrderDialogReordersTheFields() throws Exception {
		MainFrame f = AppHarness.start();
		fields(f, "1First", "1Second");
		AppHarness.onEdt(() -> {
			f.tabOrderItem.doClick();
			ItemOrderDialog d = f.inspector;
			Object top = d.itemList.getModel().getElementAt(0);
			d.itemList.setSelectedIndices(new int[] { 0, 1 });
			// The rows already at the top cannot move up, so the first row is unchanged.
			d.upButton.doClick(); // the top rows stay where they are
			assertEquals(top, d.itemList.getModel().getElementAt(0));
			int last = d.itemList.getModel().getSize() - 1;
			d.itemList.setSelectedIndex(last);
			// Down on the last row does nothing, and the following Up moves "Second" one row up.
			d.downButton.doClick(); // the last row stays where it is
			d.upButton.doClick();
			assertEquals("Second", d.itemList.getModel().getElementAt(last - 1));
			d.okButton.doClick();
			assertNull(f.inspector);
		});
		int n = f.currentPage.items.size();
		// Once applied with OK, the page's item list ends with Second followed by First.
		assertEquals("Second", ((Shape2) f.currentPage.items.get(n - 2)).getTooltip());
		assertEquals("First", ((Shape2) f.currentPage.items.get(n - 1)).getTooltip());
	}
}
