// Stand-in for Java Advanced Imaging's interpolation (javax.media.jai.Interpolation): names the
// AffineTransformOp interpolation type the "scale" operation uses.
package javax.media.jai;

import java.awt.image.AffineTransformOp;

public class Interpolation {

    public static final int INTERP_BILINEAR = 1;

    private final int type;

    private Interpolation(int type) {
        this.type = type;
    }

    public static Interpolation getInstance(int type) {
        return new Interpolation(type);
    }

    int getTransformType() {
        return type == INTERP_BILINEAR ? AffineTransformOp.TYPE_BILINEAR : AffineTransformOp.TYPE_NEAREST_NEIGHBOR;
    }
}
