package app.pdf.draw;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import java.awt.Color;

/**
 * Stand-in for the outside PDF library's static text in a box: background, border sides and text,
 * written with OpenPDF's content calls and ColumnText. textMode true lays out several lines ('\r'
 * breaks) from the top, else one line centred in height. Alignment 0 left, 1 centre, 2 right.
 */
public class TextRenderer {

	public boolean textMode;
	public boolean showTop = true, showRight = true, showBottom = true, showLeft = true;

	protected final Rectangle box;
	protected String text;
	protected Color background;
	protected Color foreground = Color.black;
	protected Color borderColor;
	protected float borderWidth;
	protected int borderStyle;
	protected TextFont font;
	protected float fontSize = 12;
	protected int alignment;

	public TextRenderer(DrawingContext context, Rectangle box, String text) {
		this.box = box;
		this.text = text;
	}

	public void setBackground(Color color) {
		background = color;
	}

	public void setForeground(Color color) {
		foreground = color;
	}

	public void setFont(TextFont font) {
		this.font = font;
	}

	public void setFontSize(float size) {
		fontSize = size;
	}

	public void setText(String text) {
		this.text = text;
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

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void render(DrawContext context) throws DocumentException {
		PdfContentByte cb = context.getContent();
		BorderPainter.paintBorder(cb, box, background, borderColor, borderWidth, borderStyle,
				showTop, showRight, showBottom, showLeft);
		BaseFont bf = font.getBaseFont();
		Phrase phrase = new Phrase(text.replace('\r', '\n'), new Font(bf, fontSize, Font.UNDEFINED, foreground));
		float pad = borderWidth + 2;
		float left = box.getLeft() + pad, right = box.getRight() - pad;
		if (textMode) {
			ColumnText column = new ColumnText(cb);
			column.setSimpleColumn(phrase, left, box.getBottom() + pad, right, box.getTop() - pad,
					fontSize * 1.2f, alignment);
			column.setUseAscender(true);
			column.go();
		} else {
			float x = alignment == 1 ? (left + right) / 2 : alignment == 2 ? right : left;
			float y = (box.getBottom() + box.getTop()) / 2
					- (bf.getFontDescriptor(BaseFont.ASCENT, fontSize) + bf.getFontDescriptor(BaseFont.DESCENT, fontSize)) / 2;
			ColumnText.showTextAligned(cb, alignment, phrase, x, y, 0);
		}
	}
}
