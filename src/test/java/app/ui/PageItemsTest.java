package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Test;

/** Jobs 19-21: text frames, images and drawings on the page; and a page with every kind of item saved and loaded back. */
public class PageItemsTest {

	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	private static void answerColor(Color color) {
		AppHarness.answerWindow(JDialog.class, d -> {
			AppHarness.find(d, JColorChooser.class).setColor(color);
			d.getRootPane().getDefaultButton().doClick();
		});
	}

	private static void enter(javax.swing.JTextField field, String text) {
		field.setText(text);
		AppHarness.type(field, "\n");
	}

	@Test
	public void textFrameIsPlacedEditedInPlaceAndStyled() throws Exception {
		MainFrame f = AppHarness.start();
		AppHarness.onEdt(() -> {
			f.textRowButton.doClick();
			AppHarness.drag(f.currentPage.radioPanel, 40, 40, 240, 100);
		});
		TextFrame tf = (TextFrame) f.currentPage.radioFields.lastElement();
		assertEquals(200, tf.getTextFieldBounds().width);
		// after placing, the page is back in view mode with the frame's editor shown for typing
		assertTrue(f.currentPage.interactive);
		assertTrue(tf.textField.isVisible());
		AppHarness.onEdt(() -> {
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
		answerColor(Color.RED);
		AppHarness.onEdt(() -> f.fontColorButton.doClick());
		assertEquals("Hello", tf.getText());
		assertEquals(Font.BOLD | Font.ITALIC, tf.getFontStyle());
		assertEquals(f.mapFontName("Courier"), tf.textField.getFont().getName());
		assertEquals(18, tf.getFontSize());
		assertEquals(1, tf.getAlignment());
		assertEquals(Color.RED, tf.getForeground());
		assertEquals(1, tf.getBorderType());
		assertEquals(3, tf.getBorderWidth());

		// a link is kept only for http, ftp and mailto addresses
		AppHarness.onEdt(() -> enter(f.commandField, "http://localhost/frame"));
		assertEquals("http://localhost/frame", tf.getLinkUrl());
		AppHarness.onEdt(() -> enter(f.commandField, "localhost/frame"));
		assertNull(tf.getLinkUrl());
	}

	@Test
	public void imageIsPlacedFromAFileMovedResizedBorderedAndLinked() throws Exception {
		MainFrame f = AppHarness.start();
		File png = new File("target/item.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		AppHarness.onEdt(() -> f.imagesButton.doClick());
		AppHarness.answerChooser(png);
		AppHarness.onEdt(() -> AppHarness.drag(f.currentPage.imageStyles, 40, 40, 140, 120));
		ResizableImage ri = (ResizableImage) f.currentPage.images.lastElement();
		assertTrue(new File(f.baseDirectory, ri.fileName).exists());
		// the picture fits the dragged box with its own aspect ratio
		assertEquals(100, ri.imagePanel.getWidth());
		assertEquals(75, ri.imagePanel.getHeight());

		Rectangle start = ri.overlayPanel.getBounds();
		AppHarness.onEdt(() -> {
			f.layoutButton.doClick();
			AppHarness.drag(ri.overlayPanel, 20, 20, 50, 40);
			ri.overlayPanel.dispatchEvent(new MouseEvent(ri.overlayPanel, MouseEvent.MOUSE_MOVED, 0, 0, 98, 73, 0, false));
			AppHarness.drag(ri.overlayPanel, 98, 73, 160, 120);
		});
		assertEquals(start.x + 30, ri.imagePanel.getX());
		assertEquals(start.y + 20, ri.imagePanel.getY());
		assertEquals(160, ri.imagePanel.getWidth());
		assertEquals(120, ri.imagePanel.getHeight());

		AppHarness.onEdt(() -> {
			f.viewModeButton.doClick();
			AppHarness.drag(ri.imagePanel, 5, 5, 5, 5);
			f.lineBorderButton.doClick();
			f.thickBorderButton.doClick();
			enter(f.commandField, "http://localhost/image");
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
			for (int i = 0; i < 4; i++) {
				tools[i].doClick();
				AppHarness.drag(f.currentPage.overlayView, 40 + i * 120, 200, 140 + i * 120, 150);
			}
		});
		int n = f.currentPage.lines.size();
		for (int i = 0; i < 4; i++) {
			ArrowItem item = (ArrowItem) f.currentPage.lines.get(n - 4 + i);
			assertEquals(i + 1, item.arrowType);
			// drawn up to the right; a new drawing has a black line and no fill
			assertEquals(4, item.dragMode);
			assertEquals(Color.black, item.getLineColor());
			assertNull(item.getFillColor());
		}

		ArrowItem rect = (ArrowItem) f.currentPage.lines.get(n - 3);
		AppHarness.onEdt(() -> {
			AppHarness.drag(rect.getEditor(), 10, 10, 10, 10);
			f.lineDashed2Button.doClick();
			f.line4ptButton.doClick();
			f.fillColorCheck.setSelected(true);
		});
		answerColor(Color.RED);
		AppHarness.onEdt(() -> f.lineColorButton.doClick());
		answerColor(Color.BLUE);
		AppHarness.onEdt(() -> {
			f.fillColorButton.doClick();
			f.opacitySlider.setValue(50);
			enter(f.drawXField, "3");
			enter(f.drawYField, "4");
			enter(f.drawWidthField, "5");
			enter(f.drawHeightField, "2");
		});
		assertEquals(3, rect.getCharStyle());
		assertEquals(4, rect.lineWidth);
		assertEquals(Color.RED, rect.getLineColor());
		assertEquals(new Color(0, 0, 255, 127), rect.getFillColor());
		assertEquals(127, rect.opacity);
		assertEquals(f.parseLength("3"), rect.getX(), 0.001);
		assertEquals(f.parseLength("4"), rect.getY(), 0.001);
		assertEquals(f.parseLength("5"), rect.getWidth(), 0.001);
		assertEquals(f.parseLength("2"), rect.getHeight(), 0.001);
	}

	/** Kind, name, bounds and properties of every item and the styled runs of the text, one line each. */
	private static String describe(PageCanvas p) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Object o : p.items) {
			Shape2 s = (Shape2) o;
			sb.append(s.getClass().getSimpleName() + s.getShapeType() + s.getTooltip() + s.getViewComponent().getBounds() + "\n");
		}
		for (Object o : p.radioFields) {
			TextFrame t = (TextFrame) o;
			sb.append(t.getText() + t.getLinkUrl() + t.getFontSize() + t.getFontStyle() + t.getAlignment() + t.getForeground().getRGB()
					+ t.getBorderType() + t.getBorderWidth() + t.getTextFieldBounds() + "\n");
		}
		for (Object o : p.images) {
			ResizableImage r = (ResizableImage) o;
			sb.append(r.ratio + r.getTooltip() + r.getBorderType() + r.getBorderWidth() + r.getImageBounds() + "\n");
		}
		for (Object o : p.lines) {
			ArrowItem a = (ArrowItem) o;
			sb.append(a.arrowType + " " + a.dragMode + a.getLineColor() + a.getFillColor() + a.getBounds() + "\n");
		}
		StyledDocument doc = p.getTextPane().getStyledDocument();
		for (int i = 0; i < doc.getLength(); i++) {
			AttributeSet run = doc.getCharacterElement(i).getAttributes();
			sb.append(doc.getText(i, 1) + StyleConstants.isBold(run) + StyleConstants.getFontSize(run) + " ");
		}
		return sb.toString();
	}

	@Test
	public void pageWithEveryKindOfItemSavesAndLoadsBackTheSame() throws Exception {
		MainFrame f = AppHarness.start();
		File png = new File("target/item2.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		AppHarness.onEdt(() -> {
			f.textEditorButton.doClick();
			AppHarness.type(f.currentPage.getTextPane(), "Plain bold");
		});
		AppHarness.onEdt(() -> {
			f.currentPage.getTextPane().select(6, 10);
			f.boldButton.doClick();
			f.textRowButton.doClick();
			AppHarness.drag(f.currentPage.radioPanel, 40, 40, 240, 100);
			TextFrame tf = (TextFrame) f.currentPage.radioFields.lastElement();
			AppHarness.drag(tf.textField, 5, 5, 5, 5);
			AppHarness.type(tf.textField, "Frame");
			f.alignRightButton.doClick();
			f.imagesButton.doClick();
		});
		AppHarness.answerChooser(png);
		AppHarness.onEdt(() -> {
			AppHarness.drag(f.currentPage.imageStyles, 300, 40, 400, 120);
			f.lineBorderButton.doClick();
			f.drawingButton.doClick();
			f.ellipseButton.doClick();
			AppHarness.drag(f.currentPage.overlayView, 300, 300, 400, 380);
		});
		assertFalse(f.currentPage.items.isEmpty());
		assertEquals(1, f.currentPage.radioFields.size());
		assertEquals(1, f.currentPage.images.size());
		assertEquals(1, f.currentPage.lines.size());
		String before = describe(f.currentPage);

		File saved = new File("target/items.ofd");
		AppHarness.onEdt(() -> {
			f.document.saveArchive(saved.getPath());
			f.openFile(saved.getPath());
		});
		MainFrame loaded = AppHarness.waitForFrame(f);
		AppHarness.waitUntil(() -> loaded.currentPage != null && loaded.currentPage.lines.size() == 1);
		assertEquals(before, describe(loaded.currentPage));
	}
}
