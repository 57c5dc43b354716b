package app.pdf.draw;

import app.pdf.ImageData;
import app.pdf.text.encoding.TextEncodingReader;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;

/**
 * Stand-in for the outside PDF library's page content, over OpenPDF's PdfContentByte.
 * begin/end bracket a graphics state, save/restore a text block.
 */
public class DrawContext {

	protected final PdfContentByte content;

	public DrawContext(PdfContentByte content) {
		this.content = content;
	}

	public PdfContentByte getContent() {
		return content;
	}

	public void begin() {
		content.saveState();
	}

	public void end() {
		content.restoreState();
	}

	public void save() {
		content.beginText();
	}

	public void restore() {
		content.endText();
	}

	public void setFont(TextFont font, float size) {
		content.setFontAndSize(font.getBaseFont(), size);
	}

	public void setColor(int red, int green, int blue) {
		content.setRGBColorFill(red, green, blue);
	}

	public void moveTo(float x, float y) {
		content.moveText(x, y);
	}

	public void drawString(String text) {
		content.showText(text);
	}

	/** Draws an image at the position set on it. */
	public void drawImage(ImageData image) throws DocumentException {
		content.addImage(image.getImage());
	}

	public CustomGraphics createGraphics(int width, int height, TextEncodingReader fontMapper) {
		return new CustomGraphics(content, width, height, fontMapper);
	}
}
