// Stand-in for Multivalent's paint context (multivalent.Context): the graphics to paint into, and
// the page's paper colour (null: the page is painted without paper, as print asks for).
package multivalent;

import java.awt.Color;
import java.awt.Graphics2D;

public class Context {

    public Color pagebackground = Color.WHITE;

    public final Graphics2D g;

    public Context(Graphics2D g) {
        this.g = g;
    }
}
