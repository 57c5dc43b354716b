package app.pdf.draw;

import a.a.b.a.cw;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Stand-in for the outside PDF library's document writer, over OpenPDF's PdfWriter. The callers
 * register fields and links under several names.
 */
public class DrawingContext {

	protected final PdfWriter writer;

	public DrawingContext(PdfWriter writer) {
		this.writer = writer;
	}

	public PdfWriter getWriter() {
		return writer;
	}

	public void addField(DrawSettings field) {
		writer.addAnnotation(field.getField());
	}

	public void addElement(DrawSettings field) {
		addField(field);
	}

	public void addSettings(DrawSettings field) {
		addField(field);
	}

	public void addRenderedField(DrawSettings field) {
		addField(field);
	}

	public void applySettings(DrawSettings field) {
		addField(field);
	}

	public void attachComponent(DrawSettings field) {
		addField(field);
	}

	/** Puts the field in the document's calculation order. */
	public void addCalculatedField(DrawSettings field) {
		writer.addCalculationOrder(field.getField());
	}

	public void attachSettings(DrawSettings field) {
		addCalculatedField(field);
	}

	public void addHyperlink(cw area) {
		writer.addAnnotation(area.getAnnotation());
	}

	public void addArea(cw area) {
		addHyperlink(area);
	}

	public void addHyperlinkArea(cw area) {
		addHyperlink(area);
	}
}
