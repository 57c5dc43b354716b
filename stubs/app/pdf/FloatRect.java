package app.pdf;

import com.lowagie.text.Rectangle;

/**
 * Stand-in for the outside PDF library's corner rectangle (llx, lly, urx, ury in PDF space, y up),
 * over OpenPDF's Rectangle.
 */
public class FloatRect extends Rectangle {

	public FloatRect(float llx, float lly, float urx, float ury) {
		super(llx, lly, urx, ury);
	}
}
