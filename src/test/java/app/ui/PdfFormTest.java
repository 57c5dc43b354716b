/*
 * Writes small A4 PDFs with PdfWriter, optionally holding one form field of each kind, opens them
 * through File > Open, and checks which editor item each field becomes, the field states, document
 * info, view settings and the painted page background. Saving back to PDF and exporting form data
 * as FDF or XFDF are checked by reading the output with PdfReader, FdfReader and XfdfReader. The
 * open helper waits until the new window has a current page and a hidden progress bar, and item
 * then finds fields on that page by name.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.FdfReader;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PushbuttonField;
import com.lowagie.text.pdf.RadioCheckField;
import com.lowagie.text.pdf.TextField;
import com.lowagie.text.pdf.XfdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Jobs 5, 7 and 8: open a PDF form, save it with the edits over its page, export its form data. */
public class PdfFormTest {

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/** One A4 page with a line of text, info and view settings; with fields, one of each kind
	 *  (the radio group's second button on, the check box crossed with on-value "Yes"). */
	static File form(boolean fields) throws Exception {
		File file = File.createTempFile("form", ".pdf");
		Document d = new Document(PageSize.A4);
		PdfWriter w = PdfWriter.getInstance(d, new FileOutputStream(file));
		d.addTitle("Form title");
		d.addAuthor("Tester");
		// Outlines page mode and one-column layout are checked after opening as pageModeOutlines
		// and pageLayout 2.
		w.setViewerPreferences(PdfWriter.PageModeUseOutlines | PdfWriter.PageLayoutOneColumn);
		d.open();
		d.add(new Paragraph("Hello PDF page"));
		if (fields) {
			// PDF rectangles give lower-left and upper-right corners in points, with the origin at
			// the bottom of the page.
			TextField name = new TextField(w, new Rectangle(50, 700, 250, 720), "Name");
			name.setText("Anna");
			w.addAnnotation(name.getTextField());
			w.addAnnotation(new PushbuttonField(w, new Rectangle(50, 660, 150, 680), "Send").getField());
			// Both buttons share the name Choice and differ only by on-value; the group's value
			// "no" matches the checked button.
			RadioCheckField yes = new RadioCheckField(w, new Rectangle(50, 620, 70, 640), "Choice", "yes");
			RadioCheckField no = new RadioCheckField(w, new Rectangle(80, 620, 100, 640), "Choice", "no");
			no.setChecked(true);
			PdfFormField group = yes.getRadioGroup(true, false);
			group.setValueAsName("no");
			group.addKid(yes.getKidField());
			group.addKid(no.getKidField());
			w.addAnnotation(group);
			RadioCheckField agree = new RadioCheckField(w, new Rectangle(50, 580, 70, 600), "Agree", "Yes");
			agree.setCheckType(RadioCheckField.TYPE_CROSS);
			agree.setChecked(true);
			w.addAnnotation(agree.getFullField());
			TextField country = new TextField(w, new Rectangle(50, 540, 200, 560), "Country");
			// setChoiceSelection(1) selects FR, the value expected in every export.
			country.setChoices(new String[] {"DE", "FR"});
			country.setChoiceSelection(1);
			w.addAnnotation(country.getComboField());
			TextField items = new TextField(w, new Rectangle(50, 480, 200, 530), "Items");
			items.setChoices(new String[] {"a", "b"});
			w.addAnnotation(items.getListField());
			TextField password = new TextField(w, new Rectangle(50, 440, 200, 460), "Password");
			// PASSWORD and MULTILINE are field flag bits, checked again in the saved file.
			password.setOptions(TextField.PASSWORD);
			w.addAnnotation(password.getTextField());
			TextField notes = new TextField(w, new Rectangle(50, 360, 250, 420), "Notes");
			notes.setOptions(TextField.MULTILINE);
			w.addAnnotation(notes.getTextField());
		}
		d.close();
		return file;
	}

	/** File > Open with the PDF; the sample is loaded, so the PDF opens in a new window. */
	static MainFrame open(File pdf) throws Exception {
		MainFrame first = AppHarness.start();
		// The chooser's answer is set before Open is clicked; with a document already loaded the
		// PDF goes to a new window, which waitForFrame returns.
		AppHarness.answerChooser(pdf);
		AppHarness.onEdt(() -> first.openItem.doClick());
		MainFrame f = AppHarness.waitForFrame(first);
		// Opening counts as finished once a current page exists and the progress bar is hidden.
		AppHarness.waitUntil(() -> f.currentPage != null && !f.progressBar.isVisible());
		return f;
	}

	/** The n-th item of the current page with the field name. */
	static Shape2 item(MainFrame f, String name, int n) {
		for (Object o : f.currentPage.items) {
			// Fields are matched by tooltip, which holds the field name; n counts down per match,
			// so n = 1 skips the first Choice button and returns the second, and fewer matches
			// give null.
			if (name.equals(((Shape2) o).getTooltip()) && n-- == 0) {
				return (Shape2) o;
			}
		}
		return null;
	}

	static File newFile(String name) throws Exception {
		// createTempFile reserves a unique name; deleting it and making a directory there gives a
		// fresh folder, and the returned file inside it is not created.
		File dir = File.createTempFile("pdfform", "");
		dir.delete();
		dir.mkdir();
		return new File(dir, name);
	}

	@Test
	public void openPdfShowsItsPageAndMakesItsFieldsEditableOfTheirKinds() throws Exception {
		MainFrame f = open(form(true));
		Map<String, String> kinds = new TreeMap<>();
		BufferedImage page = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
		AppHarness.onEdt(() -> {
			for (Object o : f.currentPage.items) {
				Shape2 item = (Shape2) o;
				// merge joins the class names of items sharing a name, so the two radio buttons
				// form one entry with two names; the TreeMap sorts names for a fixed string.
				kinds.merge(item.getTooltip(), item.getClass().getSimpleName(), (a, b) -> a + " " + b);
				// Every item's view component must be a direct child of the page.
				assertEquals(f.currentPage, item.getViewComponent().getParent());
			}
			Graphics g = page.getGraphics();
			// The page is painted off screen into a 595 x 842 image, one pixel per point.
			f.currentPage.paint(g);
			g.dispose();
		});
		assertEquals("{Agree=CheckBoxField, Choice=CellWidget CellWidget, Country=FormFieldWidget, "
				+ "Items=ResizableListPanel, Name=FormField, Notes=TextBox, Password=FieldWidget, Send=TextBoxItem}",
				kinds.toString());
		// radio group: both on-values, the second button on; check box: on-value and cross symbol
		Shape2 yes = item(f, "Choice", 0), no = item(f, "Choice", 1);
		assertArrayEquals(new Object[] {"yes", false, "no", true}, new Object[] {yes.caption, yes.highlighted, no.caption, no.highlighted});
		Shape2 agree = item(f, "Agree", 0);
		// dragMode 3 is the value the cross symbol of the opened check box is expected to give.
		assertArrayEquals(new Object[] {"Yes", true, 3}, new Object[] {agree.caption, agree.highlighted, agree.dragMode});
		// document info and view settings
		assertEquals("Form title", f.document.getTitle());
		assertEquals("Tester", f.document.getAuthor());
		// pageLayout 2 is the value expected for PageLayoutOneColumn.
		assertEquals(2, f.document.pageLayout);
		assertTrue(f.document.pageModeOutlines);
		// the PDF page is the page background: white paper with the text line near the top
		assertEquals(0xFFFFFF, page.getRGB(400, 800) & 0xFFFFFF);
		boolean ink = false;
		for (int x = 36; x < 150; x++) {
			for (int y = 36; y < 60; y++) {
				// Ink is sought in x 36 to 149 and y 36 to 59, inside the default 36-point margin
				// at the top left; a blue value below 100 counts as ink.
				ink |= (page.getRGB(x, y) & 0xFF) < 100;
			}
		}
		assertTrue(ink);
	}

	@Test
	public void savePdfDrawsTheEditedFieldsOverTheOriginalPage() throws Exception {
		MainFrame f = open(form(true));
		AppHarness.onEdt(() -> ((FormField) item(f, "Name", 0)).textField.setText("Berta"));
		File out = newFile("saved.pdf");
		// The chosen file and the file read back are the same here.
		AppHarness.run(f, f.exportPdfItem, out, out);
		PdfReader reader = new PdfReader(out.getPath());
		AcroFields fields = reader.getAcroFields();
		Map<String, String> written = new TreeMap<>();
		for (String name : fields.getAllFields().keySet()) {
			written.put(name, fields.getFieldType(name) + " " + fields.getField(name));
		}
		// AcroFields type numbers: 1 pushbutton, 2 check box, 3 radio, 4 text, 5 list, 6 combo;
		// Name carries the edited Berta and the others keep the values written into the form.
		assertEquals("{Agree=2 Yes, Choice=3 no, Country=6 FR, Items=5 a, Name=4 Berta, Notes=4 , Password=4 , Send=1 }",
				written.toString());
		// Masking the merged Ff flags shows that the password and multiline bits survive the save.
		assertEquals(TextField.PASSWORD, fields.getFieldItem("Password").getMerged(0).getAsNumber(PdfName.FF).intValue() & TextField.PASSWORD);
		assertEquals(TextField.MULTILINE, fields.getFieldItem("Notes").getMerged(0).getAsNumber(PdfName.FF).intValue() & TextField.MULTILINE);
		assertEquals(1, reader.getNumberOfPages());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Hello PDF page"));
		assertEquals("Form title", reader.getInfo().get("Title"));
		assertEquals(PdfName.ONECOLUMN, reader.getCatalog().getAsName(PdfName.PAGELAYOUT));
	}

	@Test
	public void formDataIsExportedAsFdfAndAsXfdfForXml() throws Exception {
		MainFrame f = open(form(true));
		File chosen = newFile("data");
		// Choosing "data" without an extension writes data.fdf.
		FdfReader data = new FdfReader(AppHarness.run(f, f.exportFdfItem, chosen, new File(chosen.getPath() + ".fdf")).getPath());
		assertArrayEquals(new String[] {"no", "Yes", "FR", "Anna"}, new String[] {data.getFieldValue("Choice"),
				data.getFieldValue("Agree"), data.getFieldValue("Country"), data.getFieldValue("Name")});
		File xml = new File(chosen.getPath() + ".xml");
		// A name ending in .xml gives XFDF at exactly that path.
		XfdfReader xfdf = new XfdfReader(AppHarness.run(f, f.exportFdfItem, xml, xml).getPath());
		assertArrayEquals(new String[] {"no", "Yes", "FR", "Anna"}, new String[] {xfdf.getFieldValue("Choice"),
				xfdf.getFieldValue("Agree"), xfdf.getFieldValue("Country"), xfdf.getFieldValue("Name")});
	}

	@Test
	public void aPdfWithoutFieldsOpensEmptyAndHasNoFormDataToExport() throws Exception {
		MainFrame f = open(form(false));
		// documentLoaded is set even though the PDF has no fields.
		assertTrue(f.document.documentLoaded);
		assertTrue(f.currentPage.items.isEmpty());
		String title = f.fileChooser.getDialogTitle();
		AppHarness.onEdt(() -> f.exportFdfItem.doClick());
		assertEquals(title, f.fileChooser.getDialogTitle()); // returned before setting up its chooser
	}
}
