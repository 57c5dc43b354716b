package app.pdf.draw;

import com.lowagie.text.pdf.BaseFont;

/**
 * Stand-in for the outside PDF library's font, over OpenPDF's BaseFont.
 */
public class TextFont {

	protected final BaseFont font;

	public TextFont(BaseFont font) {
		this.font = font;
	}

	public BaseFont getBaseFont() {
		return font;
	}

	/** A font metric by BaseFont key (ASCENT, DESCENT, BBOXLLX ...) at the given size. */
	public float getMetric(int key, float size) {
		return font.getFontDescriptor(key, size);
	}

	public float getStringWidth(String text, float size) {
		return font.getWidthPoint(text, size);
	}
}
