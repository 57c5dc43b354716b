package app.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import java.awt.Color;
import java.io.IOException;

/**
 * Stand-in for the outside PDF library's image, over OpenPDF's Image.
 */
public class ImageData {

	protected final Image image;

	public ImageData(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public static ImageData load(String fileName) throws IOException, DocumentException {
		return new ImageData(Image.getInstance(fileName));
	}

	public static ImageData fromFile(String fileName) throws IOException, DocumentException {
		return load(fileName);
	}

	public static ImageData fromImage(java.awt.Image awtImage, Color transparent) throws IOException, DocumentException {
		return new ImageData(Image.getInstance(awtImage, transparent));
	}

	/** Original width, before any scaling. */
	public float getWidth() {
		return image.getWidth();
	}

	public float getHeight() {
		return image.getHeight();
	}

	public void scale(float width, float height) {
		image.scaleAbsolute(width, height);
	}

	public void scaleTo(float width, float height) {
		scale(width, height);
	}

	public void setScale(float width, float height) {
		scale(width, height);
	}

	/** Lower left corner on the page. */
	public void setPosition(float x, float y) {
		image.setAbsolutePosition(x, y);
	}
}
