package app.pdf.draw;

import app.pdf.ImageData;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import java.awt.Color;

/**
 * Stand-in for the outside PDF library's image in a bordered box: background, the image centred and
 * clipped to the box, then the border, written with OpenPDF's content calls. setContext draws it.
 */
public class PageRenderer {

	protected final Rectangle box;
	protected final ImageData image;
	protected Color background;
	protected Color borderColor;
	protected float borderWidth;
	protected int borderStyle;
	protected float width;
	protected float height;

	public PageRenderer(DrawingContext context, Rectangle box, ImageData image) {
		this.box = box;
		this.image = image;
		width = box.getWidth();
		height = box.getHeight();
	}

	public void setBackground(Color color) {
		background = color;
	}

	public void setBorderColor(Color color) {
		borderColor = color;
	}

	public void setBorderWidth(float width) {
		borderWidth = width;
	}

	public void setBorderStyle(int style) {
		borderStyle = style;
	}

	/** Size of the box from its lower left corner. */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setContext(DrawContext context) throws DocumentException {
		PdfContentByte cb = context.getContent();
		float x = box.getLeft(), y = box.getBottom();
		Rectangle area = new Rectangle(x, y, x + width, y + height);
		BorderPainter.paintBorder(cb, area, background, null, 0, 0, false, false, false, false);
		Image img = image.getImage();
		img.setAbsolutePosition(x + (width - img.getScaledWidth()) / 2, y + (height - img.getScaledHeight()) / 2);
		cb.saveState();
		cb.rectangle(x, y, width, height);
		cb.clip();
		cb.newPath();
		cb.addImage(img);
		cb.restoreState();
		BorderPainter.paintBorder(cb, area, null, borderColor, borderWidth, borderStyle, true, true, true, true);
	}
}
