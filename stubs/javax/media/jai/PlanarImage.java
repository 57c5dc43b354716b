// Stand-in for Java Advanced Imaging's image (javax.media.jai.PlanarImage): holds a BufferedImage.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class PlanarImage {

    protected final BufferedImage image;

    public PlanarImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getAsBufferedImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
