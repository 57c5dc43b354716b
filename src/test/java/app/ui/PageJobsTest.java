/*
 * Exercises the page menu of the main window: adding, deleting and reordering pages, preset and
 * custom sizes with orientation, margins and indents typed in different units, and the page colour
 * and background image. The tests set unitMode directly to switch between centimetres (1), inches
 * (2) and a unit whose values pass unchanged (3), and read the results in points from the current
 * page.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** Jobs 15 and 16: pages new / delete / reorder, page size, orientation, margins, colour, background. */
public class PageJobsTest {

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	@Test
	public void newDeleteAndReorderPages() throws Exception {
		MainFrame f = AppHarness.start();
		assertFalse(f.deletePageItem.isEnabled()); // a sole page cannot be deleted
		AppHarness.onEdt(() -> { f.newPageItem.doClick(); f.newPageItem.doClick(); });
		assertEquals(3, f.document.pageCount());
		// New pages are appended and shown, so after two clicks the third page, index 2, is
		// current.
		assertSame(f.document.getPage(2), f.currentPage);
		PageCanvas first = f.document.getPage(0), second = f.document.getPage(1);

		AppHarness.answerOption(0); // Yes
		// Deleting asks for confirmation; answerOption(0) answers the coming question with its
		// first option.
		AppHarness.onEdt(() -> f.deletePageItem.doClick());
		assertEquals(2, f.document.pageCount());
		assertSame(second, f.currentPage); // the view steps back to the page before
		assertEquals("2", f.pageField.getText());

		AppHarness.answerWindow(PageOrderDialog.class, d -> {
			// Selecting index 1 and moving it up puts the second page first, and its page number
			// follows its new place.
			d.pageList.setSelectedIndex(1);
			d.upButton.doClick();
			d.okButton.doClick();
		});
		AppHarness.onEdt(() -> f.reorderPageItem.doClick());
		assertSame(second, f.document.getPage(0));
		assertSame(first, f.document.getPage(1));
		assertEquals(0, second.getPageNumber());

		AppHarness.answerOption(0);
		AppHarness.onEdt(() -> f.deletePageItem.doClick());
		assertEquals(1, f.document.pageCount());
		assertFalse(f.deletePageItem.isEnabled());
	}

	@Test
	public void presetSizesInPointsAndLandscapeSwapsThem() throws Exception {
		MainFrame f = AppHarness.start();
		JMenuItem[] items = { f.a3Item, f.a4Item, f.a5Item, f.b4Item, f.b5Item, f.letterItem, f.legalItem };
		// Widths and heights in points, in the same order as the menu items.
		int[][] sizes = { { 842, 1190 }, { 595, 842 }, { 421, 595 }, { 709, 1002 }, { 501, 709 }, { 612, 792 }, { 612, 1008 } };
		for (int i = 0; i < items.length; i++) {
			JMenuItem item = items[i];
			AppHarness.onEdt(() -> item.doClick());
			assertEquals(sizes[i][0], f.currentPage.getBaseWidth());
			assertEquals(sizes[i][1], f.currentPage.getBaseHeight());
		}
		// Landscape turns page 0, last set to Legal, into 1008 x 612; the new page then gets A4
		// portrait, and switching back to page 0 must not carry those settings over.
		AppHarness.onEdt(() -> {
			f.landscapeItem.doClick();
			f.newPageItem.doClick();
			f.a4Item.doClick();
			f.portraitItem.doClick();
			f.setCurrentPage(0);
		});
		assertEquals(1008, f.currentPage.getBaseWidth());
		assertEquals(612, f.currentPage.getBaseHeight());
		// going back to the page selects its size and orientation again
		assertTrue(f.legalItem.isSelected());
		assertTrue(f.landscapeItem.isSelected());
	}

	@Test
	public void customSizeIsReadInTheCurrentUnit() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> f.a4Item.doClick());
		String[] shown = new String[2];
		f.unitMode = 1;
		customSize(f, "21", "29,7", shown);
		// With unitMode 1 the A4 width of 595 points is shown as 21.000; the decimal sign may be a
		// comma, so it is normalised first.
		assertEquals("21.000", shown[0].replace(',', '.')); // A4 shown in cm
		// At about 28.333 points per cm with the fraction dropped, 21 cm gives 595 and 29,7 cm
		// gives 841.5, kept as 841.
		assertEquals(595, f.currentPage.getBaseWidth());
		assertEquals(841, f.currentPage.getBaseHeight());

		f.unitMode = 2;
		AppHarness.onEdt(() -> f.landscapeItem.doClick());
		customSize(f, "8.5", "11", shown);
		// At 71.967 points per inch, 8.5 in gives 611.7 and 11 in gives 791.6, truncated to 611
		// and 791, then swapped for landscape.
		assertEquals(791, f.currentPage.getBaseWidth()); // landscape: width and height swapped
		assertEquals(611, f.currentPage.getBaseHeight());

		f.unitMode = 3;
		AppHarness.onEdt(() -> f.portraitItem.doClick());
		customSize(f, "abc", "400", shown);
		assertEquals("", shown[1]); // the bad width is cleared and the dialog stays
		assertEquals(300, f.currentPage.getBaseWidth());
		assertEquals(400, f.currentPage.getBaseHeight());
	}

	/** Document > Custom size; the dialog gets width and height, then 300 if the first try was refused. */
	private static void customSize(MainFrame f, String width, String height, String[] shown) throws Exception {
		AppHarness.answerWindow(SizeDialog.class, d -> {
			shown[0] = d.widthField.getText();
			d.widthField.setText(width);
			d.heightField.setText(height);
			d.okButton.doClick();
			// A dialog still showing after OK means the input was refused; the cleared width is
			// recorded and 300 is tried instead.
			if (d.isShowing()) {
				shown[1] = d.widthField.getText();
				d.widthField.setText("300");
				d.okButton.doClick();
			}
		});
		// The answer for the dialog is registered before the menu item that opens it is clicked.
		AppHarness.onEdt(() -> f.customSizeItem.doClick());
	}

	@Test
	public void marginsAndIndentsAreReadInTheCurrentUnit() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> f.setMode(1));
		// The bottom field is kept so its text can be checked after the refused entry.
		JTextField bottom = fieldAbove(f.bottomMarginLabel);
		AppHarness.onEdt(() -> {
			f.unitMode = 1;
			AppHarness.enter(fieldAbove(f.leftMarginLabel), "2,5");
			f.unitMode = 2;
			AppHarness.enter(fieldAbove(f.topMarginLabel), "1");
			f.unitMode = 3;
			AppHarness.enter(fieldAbove(f.rightMarginLabel), "30");
			AppHarness.enter(bottom, "abc");
		});
		// Insets are top, left, bottom, right: 1 in gives 71, 2,5 cm gives 70 (70.83 truncated),
		// 30 stays 30, and the bottom keeps its 25 because abc is refused and cleared.
		assertEquals(new Insets(71, 70, 25, 30), f.currentPage.getMargins());
		assertEquals("", bottom.getText());

		AppHarness.onEdt(() -> {
			f.unitMode = 1;
			AppHarness.enter(f.leftIndentField, "1");
		});
		// One centimetre of indent is 28.333 points.
		assertEquals(28.333, f.leftIndent, 0.001);
	}

	/** The margin field the user sees above the given label in the margin panel. */
	private static JTextField fieldAbove(JLabel label) {
		// Takes the component 5 pixels above the label's top edge at its horizontal centre; this
		// finds the field only while each field sits directly above its label.
		return (JTextField) label.getParent().getComponentAt(label.getX() + label.getWidth() / 2, label.getY() - 5);
	}

	@Test
	public void pageColourAndBackgroundImage() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> f.setMode(1));
		AppHarness.answerColor(Color.YELLOW);
		AppHarness.onEdt(() -> f.pageColorButton.doClick());
		assertEquals(Color.YELLOW, f.currentPage.getBackgroundColor());

		AppHarness.answerChooser(AppHarness.png(40, 30));
		AppHarness.onEdt(() -> f.insertBackgroundItem.doClick());
		// A 40 x 30 image keeps its own width.
		assertEquals(40, f.currentPage.getImageIcon().getIconWidth());
		// The image name is resolved against baseDirectory, where a copy of the chosen file must
		// exist.
		assertTrue(new File(f.baseDirectory, f.currentPage.getImageName()).exists()); // a copy is used

		AppHarness.answerChooser(AppHarness.png(1190, 1684));
		AppHarness.answerOption(0); // fit it to the page
		AppHarness.onEdt(() -> f.insertBackgroundItem.doClick());
		// A 1190 x 1684 image fitted to the page ends at the A4 width of 595; the width is polled
		// with waitUntil instead of being checked right after the click.
		AppHarness.waitUntil(() -> f.currentPage.getImageIcon().getIconWidth() == 595);

		AppHarness.onEdt(() -> f.removeBackgroundItem.doClick());
		assertNull(f.currentPage.getImageIcon());
		assertNull(f.currentPage.getImageName());
	}
}
