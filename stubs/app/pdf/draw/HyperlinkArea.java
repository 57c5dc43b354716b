package app.pdf.draw;

import a.a.b.a.cw;
import com.lowagie.text.pdf.PdfAnnotation;

/**
 * Stand-in for the outside PDF library's link area: a link annotation over OpenPDF's PdfAnnotation.
 */
public class HyperlinkArea extends cw {

	public HyperlinkArea(DrawingContext context, float llx, float lly, float urx, float ury, Hyperlink link) {
		super(new PdfAnnotation(context.getWriter(), llx, lly, urx, ury, link.getAction()));
	}
}
