// Stand-in for Multivalent's paint context (multivalent.Context): the graphics to paint into. The
// page is always painted without a background colour, so pagebackground is not read.
package multivalent;

import java.awt.Color;
import java.awt.Graphics2D;

public class Context {

    public Color pagebackground;

    public final Graphics2D g;

    public Context(Graphics2D g) {
        this.g = g;
    }
}
