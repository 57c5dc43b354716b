// Stand-in for Multivalent's document (multivalent.Document): attributes ("page" = 1-based page
// number to show) and the page node a media adaptor hangs on it.
package multivalent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import multivalent.node.Root;

public class Document extends Node {

    private final Map<String, String> attributes = new HashMap<>();
    private final List<Node> children = new ArrayList<>();

    public Document(String name, Map<String, String> attributes, Root parent) {
        if (attributes != null)
            this.attributes.putAll(attributes);
    }

    public void putAttr(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttr(String name) {
        return attributes.get(name);
    }

    public void appendChild(Node child) {
        children.add(child);
    }

    public Node childAt(int index) {
        return index < children.size() ? children.get(index) : null;
    }

    public void removeAllChildren() {
        children.clear();
    }

    /** drops content and attributes */
    public void clear() {
        children.clear();
        attributes.clear();
    }

    /** layout: the page node needs none */
    public void formatBeforeAfter(int width, int height, Context cx) {
    }

    public StyleSheet getStyleSheet() {
        return new StyleSheet();
    }
}
