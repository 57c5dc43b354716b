// Stand-in for Java Advanced Imaging's operation factory (javax.media.jai.JAI), over ImageIO and
// AffineTransformOp: "fileload" reads an image file, "scale" scales an image.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class JAI {

    /** "fileload" with a file name: the image, or null if it can't be read */
    public static RenderedOp create(String operation, Object fileName) {
        try {
            BufferedImage image = ImageIO.read(new File((String) fileName));
            return image == null ? null : new RenderedOp(image);
        } catch (IOException ex) {
            return null;
        }
    }

    /** "scale": source PlanarImage, x and y factors, x and y translation, Interpolation */
    public static RenderedOp create(String operation, ParameterBlock block, RenderingHints hints) {
        AffineTransform transform = new AffineTransform(block.getFloatParameter(0), 0, 0, block.getFloatParameter(1),
                block.getFloatParameter(2), block.getFloatParameter(3));
        Interpolation interpolation = (Interpolation) block.getObjectParameter(4);
        BufferedImage source = ((PlanarImage) block.getSource(0)).getAsBufferedImage();
        return new RenderedOp(new AffineTransformOp(transform, interpolation.getTransformType()).filter(source, null));
    }
}
