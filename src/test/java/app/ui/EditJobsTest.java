/*
 * Drives Undo, Cut, Copy, Paste and Delete through menu items, toolbar buttons and the page popup,
 * then checks the page's item lists and the flags of the items concerned. Each test starts from
 * the sample page in layout mode, set in start, and does all its steps on the event thread.
 * Deleting or cutting is checked through a flag on the item still in its list (exported, locked,
 * readOnly, hidden), and Undo is checked by that flag being cleared again. The last test works on
 * the page's text pane in text editor mode.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTextPane;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Edit > Undo, Cut, Copy, Paste and Delete of selected items (job 11). */
public class EditJobsTest {

	private MainFrame frame;
	private PageCanvas page;

	@Before
	public void start() throws Exception {
		frame = AppHarness.start();
		page = frame.currentPage;
		// Items can only be selected, copied and deleted in layout mode, so every test begins
		// there.
		AppHarness.onEdt(() -> frame.layoutModeItem.doClick()); // layout mode: items can be edited
	}

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	@Test
	public void copyPasteDeleteAndUndoAFieldFromMenuToolbarAndPopup() throws Exception {
		AppHarness.onEdt(() -> {
			Shape2 field = (Shape2) page.items.get(0);
			page.imageLayer.selectItem(field);
			frame.copyItem.doClick();
			frame.pasteButton.doClick();
			Shape2 copy = (Shape2) page.items.lastElement();
			assertEquals(9, page.countVisibleFields());
			// A pasted field gets the source's name with "_1" appended, so the two names stay
			// apart.
			assertEquals(field.getTooltip() + "_1", copy.getTooltip());
			frame.document.deleteItem.doClick(); // the page popup deletes the pasted (selected) copy
			// The deleted copy stays in the item list, marked exported, and countVisibleFields no
			// longer counts it.
			assertTrue(copy.exported);
			assertEquals(8, page.countVisibleFields());
			frame.undoItem.doClick();
			assertEquals(9, page.countVisibleFields());
			// Once the delete has been undone nothing is left to undo, so the menu item is
			// disabled.
			assertFalse(frame.undoItem.isEnabled());
		});
	}

	@Test
	public void repeatedPastesAreNumberedAndShiftedWhileACutPastesInPlace() throws Exception {
		AppHarness.onEdt(() -> {
			Shape2 field = (Shape2) page.items.get(0);
			page.imageLayer.selectItem(field);
			frame.copyButton.doClick();
			frame.pasteItem.doClick();
			frame.pasteItem.doClick();
			Shape2 second = (Shape2) page.items.lastElement();
			assertEquals(field.getTooltip() + "_2", second.getTooltip());
			// The second paste has the number "_2" and sits 24 to the right of the original field.
			assertEquals(field.getX2() + 24, second.getX2(), 0.01);

			// The selection is reset to the original field alone so that the cut takes only that
			// field.
			page.imageLayer.clearSelection();
			page.imageLayer.selectItem(field);
			frame.cutButton.doClick();
			assertTrue(field.exported);
			frame.pasteItem.doClick();
			Shape2 moved = (Shape2) page.items.lastElement();
			assertEquals(field.getTooltip(), moved.getTooltip());
			// After a cut the paste keeps the source's name and position rather than numbering and
			// shifting it.
			assertEquals(field.getX2(), moved.getX2(), 0.01);
		});
	}

	@Test
	public void undoRestoresDeletedImagesTextFramesAndDrawings() throws Exception {
		File png = AppHarness.png(40, 30);
		AppHarness.onEdt(() -> {
			frame.imagesModeItem.doClick();
			page.placeImageField(png, false, 50, 300, 0, 0);
			ResizableImage image = (ResizableImage) page.images.lastElement();
			frame.deleteItem.doClick();
			assertTrue(image.locked);
			frame.undoItem.doClick();
			assertFalse(image.locked);

			frame.textRowsModeItem.doClick();
			page.placeByMode(false, 60, 400, 100, 30);
			TextFrame text = (TextFrame) page.radioFields.lastElement();
			frame.cutItem.doClick();
			assertTrue(text.readOnly);
			frame.undoItem.doClick();
			assertFalse(text.readOnly);

			frame.drawingModeItem.doClick();
			// The row count is set before placing, since placeByMode in drawing mode reads it from
			// the frame.
			frame.rowCount = 2;
			page.placeByMode(true, 60, 500, 100, 60);
			ArrowItem drawing = (ArrowItem) page.lines.lastElement();
			frame.copyItem.doClick();
			frame.pasteItem.doClick();
			assertEquals(2, page.lines.size());
			frame.undoItem.doClick(); // undoing the paste takes the copy away again
			assertEquals(1, page.lines.size());
			// Both the style list selection and the drawing's own selected flag are set so that
			// Delete acts on the drawing.
			page.arrowStyles.select(drawing);
			drawing.setSelected(true);
			frame.deleteItem.doClick();
			assertTrue(drawing.hidden);
			frame.undoItem.doClick();
			assertFalse(drawing.hidden);
			assertTrue(drawing.getComponent().isVisible());
		});
	}

	@Test
	public void textEditorModeUndoesTypingAndCutsAndPastesText() throws Exception {
		AppHarness.onEdt(() -> {
			frame.textEditorButton.doClick();
			JTextPane pane = page.getTextPane();
			Document doc = pane.getDocument();
			pane.replaceSelection("hello world");
			frame.undoItem.doClick();
			assertEquals("", text(doc));
			pane.replaceSelection("hello world");
			pane.select(0, 6);
			frame.cutItem.doClick();
			assertEquals("world", text(doc));
			// select(0, 6) cut "hello " and left "world"; pasting at the end gives "worldhello ",
			// which text trims to "worldhello".
			pane.setCaretPosition(doc.getLength());
			frame.pasteButton.doClick();
			assertEquals("worldhello", text(doc));
		});
	}

	/**
	 * Trims the whole document text so surrounding white space does not count, and turns a read
	 * failure into a test failure.
	 */
	private static String text(Document doc) {
		try {
			return doc.getText(0, doc.getLength()).trim();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
