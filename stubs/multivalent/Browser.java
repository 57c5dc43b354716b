// Stand-in for Multivalent's browser (multivalent.Browser): only hands out the root of a document tree.
package multivalent;

import multivalent.node.Root;

public class Browser {

    private final Root root = new Root();

    public Root getRoot() {
        return root;
    }
}
