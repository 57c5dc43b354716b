package app.editor.util;

import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;

/**
 * Image helpers.
 */
public class ImageUtil {
	/**
	 * Converts an image in another colour space (such as a CMYK JPEG, which ImageIO reports as
	 * "Unsupported Image Type") to plain RGB.
	 */
	public static BufferedImage convertImage(BufferedImage image) {
		if (image == null) {
			return null;
		}
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		new ColorConvertOp(null).filter(image, rgb);
		return rgb;
	}
}
