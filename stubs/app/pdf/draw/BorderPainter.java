package app.pdf.draw;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import java.awt.Color;

/**
 * Stand-in for the outside PDF library's border painter: the background and the chosen sides of a
 * border drawn onto the page, written with OpenPDF's content calls. Border styles as in PDF:
 * 0 solid, 1 dashed, 2 beveled, 3 inset, 4 underline.
 */
public class BorderPainter {

	// The sides bottom, left, top and right (the program's side flags 1 to 4), under the four sets
	// of names the callers use.
	public boolean flagMain = true, flagShadow = true, flagOutline = true, flagText = true;
	public boolean drawMain = true, drawShadow = true, drawOutline = true, drawText = true;
	public boolean mainFlag = true, shadowFlag = true, outlineFlag = true, textFlag = true;
	public boolean flagColor = true, flagRatio = true, choiceColor = true, affordanceColor = true;

	protected final Rectangle box;
	protected Color color;
	protected Color background;
	protected float width = 1;
	protected int style;

	public BorderPainter(DrawingContext context, Rectangle box) {
		this.box = box;
	}

	public void setLineColor(Color color) {
		this.color = color;
	}

	public void setBorderColor(Color color) {
		setLineColor(color);
	}

	public void setColor(Color color) {
		setLineColor(color);
	}

	public void setLineWidth(float width) {
		this.width = width;
	}

	public void setStrokeWidth(float width) {
		setLineWidth(width);
	}

	public void setBorderWidth(float width) {
		setLineWidth(width);
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setBorderStyle(int style) {
		setStyle(style);
	}

	public void setSymbolStyle(int style) {
		setStyle(style);
	}

	public void setPattern(int style) {
		setStyle(style);
	}

	public void setBackground(Color color) {
		background = color;
	}

	public void setBackgroundColor(Color color) {
		setBackground(color);
	}

	public void setFillColor(Color color) {
		setBackground(color);
	}

	public void draw(DrawContext context) {
		paintBorder(context.getContent(), box, background, color, width, style,
				flagOutline && drawOutline && outlineFlag && choiceColor,
				flagText && drawText && textFlag && affordanceColor,
				flagMain && drawMain && mainFlag && flagColor,
				flagShadow && drawShadow && shadowFlag && flagRatio);
	}

	public void paint(DrawContext context) {
		draw(context);
	}

	public void render(DrawContext context) {
		draw(context);
	}

	/** Fills the box with the background (if any), then strokes the chosen sides in the style. */
	static void paintBorder(PdfContentByte cb, Rectangle box, Color background, Color color, float width,
			int style, boolean top, boolean right, boolean bottom, boolean left) {
		float x1 = box.getLeft(), y1 = box.getBottom(), x2 = box.getRight(), y2 = box.getTop();
		float w = width, h = width / 2;
		cb.saveState();
		if (background != null) {
			cb.setColorFill(background);
			cb.rectangle(x1, y1, x2 - x1, y2 - y1);
			cb.fill();
		}
		if (color != null && w > 0) {
			if (style == 4) {
				top = right = left = false;
			}
			cb.setColorStroke(color);
			cb.setLineWidth(w);
			if (style == 1) {
				cb.setLineDash(3, 0);
			}
			if (top) {
				cb.moveTo(x1, y2 - h);
				cb.lineTo(x2, y2 - h);
			}
			if (right) {
				cb.moveTo(x2 - h, y2);
				cb.lineTo(x2 - h, y1);
			}
			if (bottom) {
				cb.moveTo(x2, y1 + h);
				cb.lineTo(x1, y1 + h);
			}
			if (left) {
				cb.moveTo(x1 + h, y1);
				cb.lineTo(x1 + h, y2);
			}
			if (top || right || bottom || left) {
				cb.stroke();
			}
			if (style == 2 || style == 3) {
				// beveled and inset: a light band top left and a dark band bottom right inside the line
				cb.setColorFill(style == 2 ? Color.white : Color.gray);
				cb.moveTo(x1 + w, y1 + w);
				cb.lineTo(x1 + w, y2 - w);
				cb.lineTo(x2 - w, y2 - w);
				cb.lineTo(x2 - 2 * w, y2 - 2 * w);
				cb.lineTo(x1 + 2 * w, y2 - 2 * w);
				cb.lineTo(x1 + 2 * w, y1 + 2 * w);
				cb.fill();
				cb.setColorFill(style == 2 ? Color.gray : Color.lightGray);
				cb.moveTo(x2 - w, y2 - w);
				cb.lineTo(x2 - w, y1 + w);
				cb.lineTo(x1 + w, y1 + w);
				cb.lineTo(x1 + 2 * w, y1 + 2 * w);
				cb.lineTo(x2 - 2 * w, y1 + 2 * w);
				cb.lineTo(x2 - 2 * w, y2 - 2 * w);
				cb.fill();
			}
		}
		cb.restoreState();
	}
}
