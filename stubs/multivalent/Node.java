// Stand-in for Multivalent's document tree node (multivalent.Node). A node paints nothing by itself;
// the PDF page node of multivalent.std.adaptor.pdf.PDF paints the page.
package multivalent;

import java.awt.Rectangle;

public class Node {

    /** paints the node into cx's graphics, in page units (1 = 1/72 inch) */
    public void paintBeforeAfter(Rectangle clip, Context cx) {
    }
}
