/*
 * Checks View menu and tool bar actions on a fresh frame and its current PageCanvas for each test.
 * Each test runs its clicks and checks inside one onEdt block. Menu items are compared with their
 * tool bar buttons or popup counterparts, and the outcome is read from MainFrame and PageCanvas
 * fields: the edit mode and visible layer, view, layout and test mode, shown layers, ruler, grid,
 * tool bar and margin panel, the zoom factor, and page navigation.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** View menu and tool bars: edit modes, view/layout/test mode, layers (job 12), zoom and pages (job 13). */
public class ViewJobsTest {

	/**
	 * Both fields are set again in start before every test.
	 */
	private MainFrame frame;
	private PageCanvas page;

	@Before
	public void start() throws Exception {
		frame = AppHarness.start();
		page = frame.currentPage;
	}

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	@Test
	public void menuItemsAndToolBarButtonsSwitchTheEditModeAndItsLayer() throws Exception {
		AppHarness.onEdt(() -> {
			AbstractButton[] items = { frame.textEditorModeItem, frame.imagesModeItem, frame.textRowsModeItem,
					frame.formFieldsModeItem, frame.drawingModeItem };
			AbstractButton[] buttons = { frame.textEditorButton, frame.imagesButton, frame.textRowButton,
					frame.formFieldsButton, frame.drawingButton };
			// The layers are indexed by mode minus 1. Index 0 is null because text editor mode is
			// checked through the pane being enabled, and the inner loop starts at 1, so that null
			// is never read.
			Component[] layers = { null, page.imageStyles, page.radioPanel, page.imageLayer, page.arrowStyles };
			// The same five modes are run through twice: first from the menu items, then from the
			// tool bar buttons.
			for (AbstractButton[] row : new AbstractButton[][] { items, buttons }) {
				for (int mode = 1; mode <= 5; mode++) {
					row[mode - 1].doClick();
					assertEquals(mode, frame.editMode);
					assertEquals(mode == 1, page.getTextPane().isEnabled());
					for (int i = 1; i < 5; i++) {
						// Exactly one layer is visible per mode; for mode 3, only layers[2], the
						// radioPanel, is shown.
						assertEquals(i == mode - 1, layers[i].isVisible());
					}
				}
			}
		});
	}

	@Test
	public void viewModeMakesFieldsFillableAndLayoutModeEditable() throws Exception {
		AppHarness.onEdt(() -> {
			Shape2 field = (Shape2) page.items.get(0);
			// The frame starts in view mode, where the page is interactive and the field's view
			// component is shown.
			assertTrue(page.interactive);
			assertTrue(field.getViewComponent().isVisible());
			frame.layoutButton.doClick();
			assertFalse(page.interactive);
			assertTrue(frame.layoutModeItem.isSelected());
			assertFalse(field.getViewComponent().isVisible());
			assertTrue(field.getPreview().isVisible());

			frame.viewModeItem.doClick();
			assertTrue(field.getViewComponent().isVisible());
			page.imageLayer.selectItem(field);
			frame.deleteItem.doClick(); // items stay put while the form is filled in
			assertFalse(field.exported);
			// After switching to layout mode through the document's item, deleting the same field
			// does set its exported flag.
			frame.document.layoutItem.doClick();
			page.imageLayer.selectItem(field);
			frame.deleteItem.doClick();
			assertTrue(field.exported);
		});
	}

	@Test
	public void testModeShowsTheFormAsFilledInOnlyInViewMode() throws Exception {
		AppHarness.onEdt(() -> {
			FormFieldWidget combo = (FormFieldWidget) page.items.get(4);
			// Turning test mode on in view mode sets modified2 and shows the combo's text field.
			// Turning it off clears modified2 and shows the combo box again.
			frame.testModeItem.doClick();
			assertTrue(frame.modified2);
			assertTrue(combo.textField.isVisible());
			frame.testModeItem.doClick();
			assertFalse(frame.modified2);
			assertTrue(combo.comboBox.isVisible());

			// Test mode is clicked once more, switching it on again, but in layout mode the text
			// field stays hidden.
			frame.layoutModeItem.doClick(); // layout mode: the form is not simulated
			frame.testModeItem.doClick();
			assertFalse(combo.textField.isVisible());
		});
	}

	@Test
	public void viewMenuShowsAndHidesLayersRulerGridToolBarAndMarginPanel() throws Exception {
		AppHarness.onEdt(() -> {
			AbstractButton[] items = { frame.showBackgroundItem, frame.textEditorCheckItem, frame.imagesCheckItem,
					frame.drawingCheckItem, frame.textRowsCheckItem, frame.formFieldsCheckItem };
			AbstractButton[] popup = { frame.document.backgroundItem, frame.document.textEditorItem,
					frame.document.imagesItem, frame.document.drawingItem, frame.document.textRowsItem,
					frame.document.formFieldsItem };
			// Each View check item must flip its own state and the matching item of the document
			// popup in step.
			for (int i = 0; i < items.length; i++) {
				boolean shown = items[i].isSelected();
				items[i].doClick();
				assertEquals(!shown, items[i].isSelected());
				assertEquals(!shown, popup[i].isSelected());
			}
			// These asserts expect that the clicks above hid the text pane and the first item's
			// view component, which requires their layers to have started shown.
			assertFalse(page.getTextPane().isVisible());
			assertFalse(((Shape2) page.items.get(0)).getViewComponent().isVisible());

			// The state of drawBorders before the click decides the outcome: if it was set, the
			// ruler click removes the column header; otherwise it installs columnHeader.
			boolean ruler = frame.drawBorders;
			frame.rulerCheckItem.doClick();
			JComponent header = frame.pageScrollPane.getColumnHeader() == null ? null
					: (JComponent) frame.pageScrollPane.getColumnHeader().getView();
			assertSame(ruler ? null : frame.columnHeader, header);
			boolean grid = frame.drawGrid;
			frame.gridCheckItem.doClick();
			assertEquals(!grid, frame.document.gridItem.isSelected());
			// A single click is expected to hide the main tool bar, so it starts visible.
			frame.showToolbarItem.doClick();
			assertFalse(frame.mainToolBar.isVisible());
			boolean margins = frame.marginFieldsPanel.isVisible();
			frame.hideMarginsButton.doClick();
			assertEquals(!margins, frame.marginFieldsPanel.isVisible());
		});
	}

	@Test
	public void zoomStepsDownTo100PercentAndFollowsTheList() throws Exception {
		AppHarness.onEdt(() -> {
			int width = page.getPreferredSize().width;
			// Two zoom-ins from 100% reach 140%, which is 20 points a step, and the page's
			// preferred width grows by the same factor, within 1 pixel of rounding.
			frame.zoomInItem.doClick();
			frame.zoomInButton.doClick();
			assertEquals(1.4, frame.zoomFactor, 0.001);
			assertEquals("140%", frame.zoomCombo.getSelectedItem());
			assertEquals(Math.round(width * 1.4), page.getPreferredSize().width, 1);
			// Three zoom-outs go from 140% to 120% to 100%, and the third leaves 100%, so zooming
			// out stops there.
			frame.zoomOutButton.doClick();
			frame.zoomOutItem.doClick();
			frame.zoomOutItem.doClick();
			assertEquals(1.0, frame.zoomFactor, 0.001);
			assertEquals(width, page.getPreferredSize().width);

			frame.zoomCombo.setSelectedItem("250%");
			assertEquals(2.5, frame.zoomFactor, 0.001);
			// "big" is not a percentage, so selecting it leaves the zoom at 2.5.
			frame.zoomCombo.setSelectedItem("big");
			assertEquals(2.5, frame.zoomFactor, 0.001);
			frame.zoom100Item.doClick();
			assertEquals(1.0, frame.zoomFactor, 0.001);
			assertEquals("100%", frame.zoomCombo.getSelectedItem());
		});
	}

	@Test
	public void pagesGoBackForwardAndToATypedNumberWithinBounds() throws Exception {
		AppHarness.onEdt(() -> {
			// Two new pages make three pages; the current page is the last one, at index 2, so the
			// next-page button is disabled.
			frame.newPageItem.doClick();
			frame.newPageItem.doClick();
			assertEquals(2, frame.document.indexOfPage(frame.currentPage));
			assertFalse(frame.nextPageButton.isEnabled());
			frame.layoutModeItem.doClick(); // layout mode goes along when paging
			frame.backButton.doClick();
			frame.backButton.doClick();
			assertEquals(0, frame.document.indexOfPage(frame.currentPage));
			assertFalse(frame.backButton.isEnabled());
			// Layout mode carried over to the first page, which is therefore not interactive.
			assertFalse(frame.currentPage.interactive);
			frame.nextPageButton.doClick();
			// The page field is 1-based, so index 1 shows "2".
			assertEquals("2", frame.pageField.getText());

			// Typing "3" goes to index 2. "9" is beyond the three pages and "x" is no number, so
			// both leave index 2. "1" goes back to index 0. After each entry the field shows the
			// current page's number, and the current page is the page panel's first component.
			String[] typed = { "3", "9", "x", "1" };
			int[] index = { 2, 2, 2, 0 };
			for (int i = 0; i < typed.length; i++) {
				AppHarness.enter(frame.pageField, typed[i]);
				assertEquals(index[i], frame.document.indexOfPage(frame.currentPage));
				assertEquals(String.valueOf(index[i] + 1), frame.pageField.getText());
				assertSame(frame.currentPage, frame.pagePanel.getComponent(0));
			}
		});
	}
}
