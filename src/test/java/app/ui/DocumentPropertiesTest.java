/*
 * Sets document properties through the properties dialog, exports the PDF with AppHarness and
 * reads it back with OpenPDF's PdfReader to check the info entries, encryption, permissions, page
 * mode, viewer preferences and open action. The dialog is answered by a callback registered before
 * the menu click that shows it. A second properties call reads what the dialog shows again, and
 * the AES test also reopens the exported PDF to check that level and permissions are taken back
 * from it. Windows are closed after each test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

/** Job 14: document properties (info, encryption and permissions, initial view), read back from the exported PDF. */
public class DocumentPropertiesTest {

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	/**
	 * The answer is registered before the click, since clicking the menu item is what shows the
	 * dialog the answer must fill in.
	 */
	static void properties(MainFrame f, java.util.function.Consumer<DocumentPropertiesDialog> answer) throws Exception {
		AppHarness.answerWindow(DocumentPropertiesDialog.class, answer);
		AppHarness.onEdt(() -> f.propertiesItem.doClick());
	}

	@Test
	public void dialogSettingsBecomeInfoSecurityAndInitialView() throws Exception {
		MainFrame f = AppHarness.start();
		// A new page makes two pages, which is the limit the page number 9 is clamped to.
		AppHarness.onEdt(() -> f.newPageItem.doClick());
		properties(f, d -> {
			d.titleField.setText("Title");
			d.authorField.setText("Author");
			d.subjectField.setText("Subject");
			d.keywordsArea.setText("a b");
			d.encryptionCombo.setSelectedIndex(1); // 40 bit
			d.userPasswordField.setText("user");
			d.masterPasswordField.setText("owner");
			d.noPrintingBox.setSelected(false);
			d.noChangingBox.setSelected(true);
			d.noContentCopyingBox.setSelected(false);
			d.noAddingBox.setSelected(true);
			d.bookmarksRadio.setSelected(true);
			d.pageLayoutCombo.setSelectedIndex(3); // continuous facing
			d.windowResizeBox.setSelected(true);
			d.menubarBox.setSelected(true);
			d.windowControlBox.setSelected(true);
			d.pageNumberField.setText("9"); // clamped to the 2 pages
			d.magnificationCombo.setSelectedIndex(6); // 100 %
			d.okButton.doClick();
		});
		File pdf = AppHarness.exportPdf(f);

		// Opening without a password has to fail with BadPasswordException, which shows that a
		// user password was set.
		try {
			new PdfReader(pdf.getPath());
			fail("opened without the user password");
		} catch (BadPasswordException expected) {
		}
		// With the owner password the reader gets full access, so the info and permissions can be
		// read.
		PdfReader reader = new PdfReader(pdf.getPath(), "owner".getBytes());
		assertEquals("Title", reader.getInfo().get("Title"));
		assertEquals("Author", reader.getInfo().get("Author"));
		assertEquals("Subject", reader.getInfo().get("Subject"));
		assertEquals("a b", reader.getInfo().get("Keywords"));
		assertEquals(PdfWriter.STANDARD_ENCRYPTION_40, reader.getCryptoMode());
		int permissions = reader.getPermissions();
		// Only the four bits the dialog's boxes govern are compared: printing and copying were
		// left allowed, while "no changing" and "no adding" cleared the content and annotation
		// bits, which gives PRINTING | COPY.
		assertEquals(PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, permissions
				& (PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY | PdfWriter.ALLOW_MODIFY_CONTENTS | PdfWriter.ALLOW_MODIFY_ANNOTATIONS));

		PdfDictionary catalog = reader.getCatalog();
		// The bookmarks choice becomes USEOUTLINES and layout index 3 becomes TWOCOLUMNLEFT; the
		// viewer preferences repeat the page mode for leaving full screen.
		assertEquals(PdfName.USEOUTLINES, catalog.get(PdfName.PAGEMODE));
		assertEquals(PdfName.TWOCOLUMNLEFT, catalog.get(PdfName.PAGELAYOUT));
		PdfDictionary view = catalog.getAsDict(PdfName.VIEWERPREFERENCES);
		assertEquals(PdfName.USEOUTLINES, view.get(PdfName.NONFULLSCREENPAGEMODE));
		// Each of the three ticked boxes yields its key, and each box left unticked leaves its key
		// out entirely.
		for (PdfName key : new PdfName[] { PdfName.FITWINDOW, PdfName.HIDEMENUBAR, PdfName.HIDEWINDOWUI }) {
			assertTrue(key.toString(), view.get(key) != null);
		}
		for (PdfName key : new PdfName[] { PdfName.HIDETOOLBAR, PdfName.CENTERWINDOW, PdfName.DISPLAYDOCTITLE }) {
			assertFalse(key.toString(), view.contains(key));
		}
		// The open action's destination array starts with page 2, the clamped page number,
		// followed by /XYZ with no left or top and a zoom of 1 for the 100 % choice.
		PdfArray open = ((PdfDictionary) PdfReader.getPdfObject(catalog.get(PdfName.OPENACTION))).getAsArray(PdfName.D);
		assertEquals(reader.getPageOrigRef(2).getNumber(), open.getAsIndirectObject(0).getNumber());
		assertEquals("[/XYZ, null, null, 1]", open.getElements().subList(1, 5).toString());

		String[] shown = new String[1];
		properties(f, d -> { // shown again with what was stored
			shown[0] = d.encryptionCombo.getSelectedIndex() + " " + d.noPrintingBox.isSelected() + d.noChangingBox.isSelected()
					+ d.noAddingBox.isSelected() + " " + d.windowResizeBox.isSelected() + d.toolbarBox.isSelected() + " "
					+ d.pageNumberField.getText();
			d.cancelButton.doClick();
		});
		// The string reads encryption index 1, the three permission boxes, the resize and toolbar
		// boxes and the clamped page number "2".
		assertEquals("1 falsetruetrue truefalse 2", shown[0]);
	}

	@Test
	public void aesLevelWritesTheFillInBitAndNoMasterPasswordIsRefused() throws Exception {
		MainFrame f = AppHarness.start();
		int[] refused = new int[1];
		properties(f, d -> {
			d.encryptionCombo.setSelectedIndex(3); // 128 bit AES
			d.masterPasswordField.setText("");
			AppHarness.answerOption(0); // the warning
			d.okButton.doClick();
			// The first OK with an empty master password is refused after the warning, answered
			// with option 0; the dialog is still showing and the encryption level is still 0,
			// while a closed dialog would leave -1.
			refused[0] = d.isShowing() ? f.document.getEncryptionLevel() : -1;
			d.masterPasswordField.setText("owner");
			d.noPrintingBox.setSelected(true);
			d.noChangingBox.setSelected(false);
			d.noContentCopyingBox.setSelected(true);
			d.noAddingBox.setSelected(false);
			d.okButton.doClick();
		});
		assertEquals(0, refused[0]); // kept open, nothing stored
		PdfReader reader = new PdfReader(AppHarness.exportPdf(f).getPath(), "owner".getBytes());
		// The low three bits of the crypto mode hold the encryption kind, so the other flag bits
		// are masked away before comparing.
		assertEquals(PdfWriter.ENCRYPTION_AES_128, reader.getCryptoMode() & 7);
		// With printing and copying forbidden, changing and adding left allowed, the AES level
		// carries the fill-in bit along with the content-change bit.
		assertEquals(PdfWriter.ALLOW_MODIFY_CONTENTS | PdfWriter.ALLOW_FILL_IN, reader.getPermissions()
				& (PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY | PdfWriter.ALLOW_MODIFY_CONTENTS | PdfWriter.ALLOW_FILL_IN));

		// opened again, the PDF keeps its encryption level and permissions
		int level = f.document.getEncryptionLevel(), set[] = f.document.getPermissions();
		File exported = AppHarness.exportPdf(f);
		AppHarness.onEdt(() -> f.openPdf(exported.getPath()));
		assertEquals(level, f.document.getEncryptionLevel());
		// The four permission values are compared only as zero or non-zero, so the test holds
		// whatever non-zero value a flag is kept as.
		int[] kept = f.document.getPermissions();
		for (int i = 0; i < 4; i++) {
			assertEquals(set[i] != 0, kept[i] != 0);
		}
		// at 40 bit, adding comments has a bit of its own
		properties(f, d -> {
			d.encryptionCombo.setSelectedIndex(1);
			d.masterPasswordField.setText("owner");
			d.noAddingBox.setSelected(true);
			d.okButton.doClick();
		});
		File forty = AppHarness.exportPdf(f);
		AppHarness.onEdt(() -> f.openPdf(forty.getPath()));
		assertEquals(40, f.document.getEncryptionLevel());
		// At 40 bit with "no adding" ticked, the reopened PDF gives 0 for the fourth permission
		// value, since at that level adding comments has a bit of its own.
		assertEquals(0, f.document.getPermissions()[3]);
	}
}
