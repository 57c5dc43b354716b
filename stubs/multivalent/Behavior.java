// Stand-in for Multivalent's behaviour factory (multivalent.Behavior). The only behaviour this
// program asks for is the PDF media adaptor ("AdobePDF").
package multivalent;

import multivalent.std.adaptor.pdf.PDF;

public class Behavior {

    public static Behavior getInstance(String name, String className, Object attributes, Object layer, Object extra) {
        return new PDF();
    }
}
