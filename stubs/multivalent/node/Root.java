// Stand-in for Multivalent's tree root (multivalent.node.Root): the parent handed to a new Document.
package multivalent.node;

import multivalent.Node;

public class Root extends Node {
}
