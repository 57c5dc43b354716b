package a.a.b.a;

import com.lowagie.text.pdf.PdfAnnotation;

/**
 * Stand-in for the embedded PDF library's annotation (OpenPDF's PdfAnnotation).
 * app.pdf.draw.HyperlinkArea extends it.
 */
public class cw {

	protected final PdfAnnotation annotation;

	public cw(PdfAnnotation annotation) {
		this.annotation = annotation;
	}

	public PdfAnnotation getAnnotation() {
		return annotation;
	}
}
