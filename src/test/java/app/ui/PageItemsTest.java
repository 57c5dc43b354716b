/*
 * Drives the main window through its toolbar, drags on the page and text typed into the command
 * field to place a text frame, an image and four kinds of drawing, then checks the style, colour,
 * size, position and link each item takes. Every step that touches Swing runs through
 * AppHarness.onEdt, and the colour and file dialogs are answered with answerColor and
 * answerChooser before the click that opens them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;


import org.junit.After;
import org.junit.Test;

/** Jobs 19-21: text frames, images and drawings on the page. */
public class PageItemsTest {

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	@Test
	public void textFrameIsPlacedEditedInPlaceAndStyled() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> {
			f.textRowButton.doClick();
			// A drag from (40, 40) to (240, 100) gives a frame 200 wide.
			AppHarness.drag(f.currentPage.radioPanel, 40, 40, 240, 100);
		});
		TextFrame tf = (TextFrame) f.currentPage.radioFields.lastElement();
		assertEquals(200, tf.getTextFieldBounds().width);
		// after placing, the page is back in view mode with the frame's editor shown for typing
		assertTrue(f.currentPage.interactive);
		assertTrue(tf.textField.isVisible());
		AppHarness.onEdt(() -> {
			// A drag of zero length acts as a click on the editor before the text is typed and the
			// style buttons are pressed.
			AppHarness.drag(tf.textField, 5, 5, 5, 5);
			AppHarness.type(tf.textField, "Hello");
			f.boldButton.doClick();
			f.italicButton.doClick();
			f.fontCombo.setSelectedItem("18");
			f.fontCombo2.setSelectedItem("Courier");
			f.alignCenterButton.doClick();
			f.dashBorderButton.doClick();
			f.thickBorderButton.doClick();
		});
		// The colour chooser's answer is set before the button that opens it is clicked.
		AppHarness.answerColor(Color.RED);
		AppHarness.onEdt(() -> f.fontColorButton.doClick());
		assertEquals("Hello", tf.getText());
		assertEquals(Font.BOLD | Font.ITALIC, tf.getFontStyle());
		assertEquals(f.mapFontName("Courier"), tf.textField.getFont().getName());
		assertEquals(18, tf.getFontSize());
		// Centre alignment reads back as 1, the dashed border as type 1 and the thick border as
		// width 3.
		assertEquals(1, tf.getAlignment());
		assertEquals(Color.RED, tf.getForeground());
		assertEquals(1, tf.getBorderType());
		assertEquals(3, tf.getBorderWidth());

		// a link is kept only for http, ftp and mailto addresses
		AppHarness.onEdt(() -> AppHarness.enter(f.commandField, "http://localhost/frame"));
		assertEquals("http://localhost/frame", tf.getLinkUrl());
		AppHarness.onEdt(() -> AppHarness.enter(f.commandField, "localhost/frame"));
		assertNull(tf.getLinkUrl());

		// Enter at the end of the text starts a second line
		AppHarness.onEdt(() -> AppHarness.type(tf.textField, "\n"));
		assertEquals("Hello\n", tf.plainField.getText());
	}

	@Test
	public void imageIsPlacedFromAFileMovedResizedBorderedAndLinked() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> f.imagesButton.doClick());
		// The harness makes a 40 x 30 PNG and hands it to the file chooser that placing the image
		// opens.
		AppHarness.answerChooser(AppHarness.png(40, 30));
		AppHarness.onEdt(() -> AppHarness.drag(f.currentPage.imageStyles, 40, 40, 140, 120));
		ResizableImage ri = (ResizableImage) f.currentPage.images.lastElement();
		// The image is referred to by a file name relative to baseDirectory, where its copy must
		// exist.
		assertTrue(new File(f.baseDirectory, ri.fileName).exists());
		// the picture fits the dragged box with its own aspect ratio
		assertEquals(100, ri.imagePanel.getWidth());
		// The dragged box is 100 x 80; a 4:3 picture 100 wide is 75 high, which fits, so the width
		// limits the size.
		assertEquals(75, ri.imagePanel.getHeight());

		Rectangle start = ri.overlayPanel.getBounds();
		AppHarness.onEdt(() -> {
			f.layoutButton.doClick();
			// In layout mode a drag from (20, 20) to (50, 40) moves the image 30 right and 20
			// down.
			AppHarness.drag(ri.overlayPanel, 20, 20, 50, 40);
			// Moving the mouse to (98, 73), just inside the lower right corner of the 100 x 75
			// image, comes first, so the drag that starts there resizes it to 160 x 120 instead of
			// moving it.
			ri.overlayPanel.dispatchEvent(new MouseEvent(ri.overlayPanel, MouseEvent.MOUSE_MOVED, 0, 0, 98, 73, 0, false));
			AppHarness.drag(ri.overlayPanel, 98, 73, 160, 120);
		});
		assertEquals(start.x + 30, ri.imagePanel.getX());
		assertEquals(start.y + 20, ri.imagePanel.getY());
		assertEquals(160, ri.imagePanel.getWidth());
		assertEquals(120, ri.imagePanel.getHeight());

		AppHarness.onEdt(() -> {
			// Back in view mode a zero-length drag picks the image before the border buttons and
			// the link are applied.
			f.viewModeButton.doClick();
			AppHarness.drag(ri.imagePanel, 5, 5, 5, 5);
			f.lineBorderButton.doClick();
			f.thickBorderButton.doClick();
			AppHarness.enter(f.commandField, "http://localhost/image");
		});
		assertEquals(0, ri.getBorderType());
		assertEquals(3, ri.getBorderWidth());
		// the border is laid around the picture
		assertEquals(166, ri.imagePanel.getWidth());
		assertEquals("http://localhost/image", ri.getTooltip());
	}

	@Test
	public void drawingsOfEachToolTakeStyleColoursOpacityAndPosition() throws Exception {
		MainFrame f = AppHarness.start();
		javax.swing.JButton[] tools = { f.lineButton, f.rectangleButton, f.ellipseButton, f.arrowButton };
		AppHarness.onEdt(() -> {
			f.drawingButton.doClick();
			// Each tool draws a box 100 wide from y 200 up to y 150, shifted 120 to the right per
			// tool so the drawings do not overlap.
			for (int i = 0; i < 4; i++) {
				tools[i].doClick();
				AppHarness.drag(f.currentPage.overlayView, 40 + i * 120, 200, 140 + i * 120, 150);
			}
		});
		int n = f.currentPage.lines.size();
		for (int i = 0; i < 4; i++) {
			// The four newest drawings are the last four in lines, in drawing order; arrowType
			// runs 1 to 4 for line, rectangle, ellipse and arrow.
			ArrowItem item = (ArrowItem) f.currentPage.lines.get(n - 4 + i);
			assertEquals(i + 1, item.arrowType);
			// drawn up to the right; a new drawing has a black line and no fill
			assertEquals(4, item.dragMode);
			assertEquals(Color.black, item.getLineColor());
			assertNull(item.getFillColor());
		}

		// n - 3 is the second of the four, the rectangle.
		ArrowItem rect = (ArrowItem) f.currentPage.lines.get(n - 3);
		AppHarness.onEdt(() -> {
			AppHarness.drag(rect.getEditor(), 10, 10, 10, 10);
			f.lineDashed2Button.doClick();
			f.line4ptButton.doClick();
			f.fillColorCheck.setSelected(true);
		});
		AppHarness.answerColor(Color.RED);
		AppHarness.onEdt(() -> f.lineColorButton.doClick());
		AppHarness.answerColor(Color.BLUE);
		AppHarness.onEdt(() -> {
			f.fillColorButton.doClick();
			// A slider value of 50 gives an opacity of 127, about half of 255, which also becomes
			// the alpha of the fill colour.
			f.opacitySlider.setValue(50);
			AppHarness.enter(f.drawXField, "3");
			AppHarness.enter(f.drawYField, "4");
			AppHarness.enter(f.drawWidthField, "5");
			AppHarness.enter(f.drawHeightField, "2");
		});
		assertEquals(3, rect.getCharStyle());
		assertEquals(4, rect.lineWidth);
		assertEquals(Color.RED, rect.getLineColor());
		assertEquals(new Color(0, 0, 255, 127), rect.getFillColor());
		assertEquals(127, rect.opacity);
		// The typed values are read in the current unit, so they are compared with parseLength of
		// the same text rather than with fixed numbers.
		assertEquals(f.parseLength("3"), rect.getX(), 0.001);
		assertEquals(f.parseLength("4"), rect.getY(), 0.001);
		assertEquals(f.parseLength("5"), rect.getWidth(), 0.001);
		assertEquals(f.parseLength("2"), rect.getHeight(), 0.001);
	}
}
