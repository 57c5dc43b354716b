/*
 * Checks, through a running editor, the rules for form field names: a second radio with a taken
 * name joins the first radio's group once the name box is confirmed, a taken check box name is
 * offered with its number raised, and same-named text fields and buttons on two pages stay linked.
 * It also checks that a field's format settings become the JavaScript actions of the exported PDF.
 * Each test starts a frame through AppHarness and drives the Swing controls inside onEdt. It then
 * exports and reads the result back with the PDF library's AcroFields.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.event.FocusEvent;

import org.junit.After;
import org.junit.Test;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

/** Rules the field jobs rest on: shared names, radio groups, and the scripts a field's format settings give. */
public class FieldRulesTest {

	/**
	 * Runs after every test so that frames from one test do not carry into the next.
	 */
	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	@Test
	public void aSecondRadioOfOneNameJoinsTheGroupAfterConfirming() throws Exception {
		MainFrame f = AppHarness.start();
		// A holder array lets the lambda run on the event thread hand both radios back to the test
		// body.
		Shape2[] radios = new Shape2[2];
		AppHarness.onEdt(() -> {
			f.layoutButton.doClick();
			radios[0] = FormFieldJobsTest.place(f, f.radioFieldButton, "Size", 300, 40);
			// The item count is taken before the second drag, so the assertion below shows that
			// this drag added no item before the name was confirmed.
			int count = f.currentPage.items.size();
			FormFieldJobsTest.place(f, f.radioFieldButton, "Size", 300, 80);
			assertEquals(count, f.currentPage.items.size()); // the first try only asks
			// A newline in the name box confirms the offered name, and only then is the second
			// radio appended as the last item.
			AppHarness.type(f.commandField, "\n");
			radios[1] = (Shape2) f.currentPage.items.lastElement();
			assertEquals("Size", radios[1].getTooltip());
			// Both radios hold the very same selection handler object, which is what makes them
			// one group.
			assertSame(radios[0].getSelectionHandler(), radios[1].getSelectionHandler());
			f.viewModeButton.doClick();
			FormFieldJobsTest.select(radios[1], false); // a click in view mode turns the radio on
		});
		// Reading the PDF back shows one field "Size" with two widgets, and its value is the on
		// state of the radio clicked in view mode.
		AcroFields fields = new PdfReader(AppHarness.exportPdf(f).getPath()).getAcroFields();
		assertEquals(2, fields.getFieldItem("Size").size());
		assertEquals("On1", fields.getField("Size"));
	}

	@Test
	public void aRadioGivenTheNameOfAnotherKindGetsAGroupOfItsOwnAndThePdfIsWritten() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> {
			f.layoutButton.doClick();
			FormFieldJobsTest.place(f, f.textFieldButton, "Name", 300, 40);
			FormFieldJobsTest.place(f, f.radioFieldButton, "Name", 300, 80);
			AppHarness.enter(f.commandField, "Name"); // the suggested name is typed back
			Shape2 radio = (Shape2) f.currentPage.items.lastElement();
			// Shape type 3 is the radio kind: the palette order in FormFieldJobsTest.kinds puts
			// the radio third, and shape types run k + 1.
			assertEquals(3, radio.getShapeType());
			assertNotNull(radio.getSelectionHandler());
		});
		// Export must still succeed although a text field and a radio group now both carry "Name".
		assertNotNull(new PdfReader(AppHarness.exportPdf(f).getPath()).getAcroFields().getFieldItem("Name"));
	}

	@Test
	public void aNameInUseForAnotherKindIsNumberedOn() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> {
			f.layoutButton.doClick();
			FormFieldJobsTest.place(f, f.checkBoxFieldButton, "Box7", 300, 40);
			int count = f.currentPage.items.size();
			FormFieldJobsTest.place(f, f.checkBoxFieldButton, "Box7", 300, 80);
			// The second check box named "Box7" is held back, and the name box offers the trailing
			// number raised by one, so 7 becomes 8.
			assertEquals(count, f.currentPage.items.size());
			assertEquals("Box8", f.commandField.getText());
			AppHarness.type(f.commandField, "\n");
			assertEquals("Box8", ((Shape2) f.currentPage.items.lastElement()).getTooltip());
		});
	}

	/** A field of the kind on page 1, and one on a new page 2 renamed to the same name; back in view mode. */
	static Shape2[] sameNameOnTwoPages(MainFrame f, javax.swing.JButton kind, String name) {
		Shape2[] pair = new Shape2[2];
		f.layoutButton.doClick();
		// The field on page 1 takes the shared name directly. The one on page 2 starts as "Other",
		// so only the later rename links them.
		pair[0] = FormFieldJobsTest.place(f, kind, name, 300, 40);
		// A new page is added and made current, and layout is pressed again so the next drag
		// places a field there.
		f.addPage(null);
		f.layoutButton.doClick();
		pair[1] = FormFieldJobsTest.place(f, kind, "Other", 300, 40);
		// A press and release at one spot leaves the field where it is and makes the name entered
		// next apply to this field.
		AppHarness.drag(pair[1].getPreview(), 5, 5, 5, 5);
		AppHarness.enter(f.commandField, name);
		assertEquals(name, pair[1].getTooltip());
		// After the rename, the document finds an annotation under the shared name.
		assertNotNull(f.document.findAnnotation(name));
		f.viewModeButton.doClick();
		return pair;
	}

	@Test
	public void textFieldsOfOneNameOnTwoPagesShareTheirValue() throws Exception {
		MainFrame f = AppHarness.start();
		FormField[] total = new FormField[2];
		AppHarness.onEdt(() -> {
			Shape2[] pair = sameNameOnTwoPages(f, f.textFieldButton, "Total");
			total[0] = (FormField) pair[0];
			total[1] = (FormField) pair[1];
			// The value is typed into the page-2 field, and the page-1 field must pick it up.
			AppHarness.type(total[1].textField, "42");
			// the focus leaves the field
			for (java.awt.event.FocusListener l : total[1].textField.getFocusListeners()) {
				// The focus listeners are called directly because no real focus change happens
				// here, and the value is handed on when focus is lost.
				l.focusLost(new FocusEvent(total[1].textField, FocusEvent.FOCUS_LOST));
			}
		});
		assertEquals("42", total[0].textField.getText());
		AcroFields.Item item = new PdfReader(AppHarness.exportPdf(f).getPath()).getAcroFields().getFieldItem("Total");
		assertEquals(2, item.size());
		// each widget lies on its own page
		assertEquals(1, item.getPage(0).intValue());
		// Page numbers of the widgets read back from the PDF start at 1.
		assertEquals(2, item.getPage(1).intValue());
	}

	@Test
	public void buttonsOfOneNameTakeTheActionTogether() throws Exception {
		MainFrame f = AppHarness.start();
		// A one-slot holder of arrays, so the lambda can return the pair of buttons.
		Shape2[][] pair = new Shape2[1][];
		AppHarness.onEdt(() -> pair[0] = sameNameOnTwoPages(f, f.buttonFieldButton, "Submit"));
		// The dialog answer is registered before the click below opens the dialog, because the
		// dialog opens inside that click.
		AppHarness.answerWindow(ButtonOptionsDialog.class, d -> {
			FieldDialogsTest.<javax.swing.AbstractButton>part(d, "submitRadio").doClick();
			FieldDialogsTest.<javax.swing.JTextField>part(d, "urlField").setText("http://localhost/form");
			FieldDialogsTest.<javax.swing.AbstractButton>part(d, "okButton").doClick();
		});
		// Only the page-2 button's extra menu item is used, yet the loop checks both buttons.
		AppHarness.onEdt(() -> ((TextBoxItem) pair[0][1]).menuItemExtra.doClick());
		// The page-1 button, never touched, must end with the same mode 1 and the same description
		// as the one that was set.
		for (Shape2 button : pair[0]) {
			assertEquals(1, button.getMode());
			assertEquals("http://localhost/form", button.description);
		}
	}

	@Test
	public void formatSettingsGiveTheAcrobatScripts() throws Exception {
		MainFrame f = AppHarness.start();
		// The PDF looks the fields up without the leading digit of these names.
		Shape2[] s = FieldDialogsTest.fields(f, "1Date", "1Time", "5Share", "1Amount");
		AppHarness.onEdt(() -> {
			// The pattern dd.MM.yyyy comes back in the script with its month letters lower-cased,
			// as dd.mm.yyyy.
			s[0].configure(2, 8, 0, 0, 0, "dd.MM.yyyy", false);
			s[1].configure(2, 33, 0, 0, 0, "HH:mm:ss", false);
			s[2].configure(1, 99, 0, 0, 1, null, false);
			// decimal comma (separator style 2): a decimal bound is written quoted with a comma
			s[3].configure(1, 0, 2, 0, 2, "\u20ac", false);
			// With 2.5 and 10 as the bounds, the range script quotes 2.5 as '2,5', while 10 has no
			// decimal part and is written bare.
			s[3].count = 3;
			s[3].source = "2.5";
			s[3].text = "10";
		});
		AcroFields fields = new PdfReader(AppHarness.exportPdf(f).getPath()).getAcroFields();
		assertEquals("AFDate_FormatEx(\"dd.mm.yyyy\");", FieldDialogsTest.script(FieldDialogsTest.field(fields, "Date"), PdfName.F));
		assertEquals("AFTime_Format(2);", FieldDialogsTest.script(FieldDialogsTest.field(fields, "Time"), PdfName.F));
		assertEquals("AFPercent_Keystroke(1, 0);", FieldDialogsTest.script(FieldDialogsTest.field(fields, "Share"), PdfName.K));
		assertEquals("AFNumber_Format(2, 2, 0, 0, \"\\u20ac\", true);", FieldDialogsTest.script(FieldDialogsTest.field(fields, "Amount"), PdfName.F));
		assertEquals("AFRange_Validate(true, '2,5', true, 10);", FieldDialogsTest.script(FieldDialogsTest.field(fields, "Amount"), PdfName.V));
	}
}
