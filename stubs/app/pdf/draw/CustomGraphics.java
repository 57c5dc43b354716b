package app.pdf.draw;

import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGraphics2D;

/**
 * Stand-in for the outside PDF library's Graphics2D onto a PDF page, over OpenPDF's PdfGraphics2D.
 * Graphics made from it by create() are CustomGraphics too.
 */
public class CustomGraphics extends PdfGraphics2D {

	public CustomGraphics(PdfContentByte content, float width, float height, FontMapper fontMapper) {
		super(content, width, height, fontMapper, false, false, 0f);
	}

	protected CustomGraphics(CustomGraphics parent) {
		super(parent);
	}

	protected PdfGraphics2D createChild() {
		return new CustomGraphics(this);
	}
}
