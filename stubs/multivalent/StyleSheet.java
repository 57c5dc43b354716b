// Stand-in for Multivalent's style sheet (multivalent.StyleSheet): only makes a paint Context.
package multivalent;

import java.awt.Graphics2D;
import java.awt.Toolkit;

public class StyleSheet {

    public Context getContext(Graphics2D g, Toolkit toolkit, Object start) {
        return new Context(g);
    }
}
