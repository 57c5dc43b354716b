// Stand-in for the Multivalent browser's entry point (multivalent.Multivalent). In this program
// Multivalent only paints the opened PDF's current page behind the page; the stand-in does that
// with PDFBox (see multivalent.std.adaptor.pdf.PDF).
package multivalent;

public class Multivalent {

    private static final Multivalent instance = new Multivalent();

    public static Multivalent getInstance() {
        return instance;
    }

    public Browser getBrowser(String name) {
        return new Browser();
    }
}
