// Stand-in for Java Advanced Imaging's operation result (javax.media.jai.RenderedOp): the image an
// operation of JAI.create made.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends PlanarImage {

    public RenderedOp(BufferedImage image) {
        super(image);
    }
}
