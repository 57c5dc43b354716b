// Stand-in for the obfuscated PDF library's destination (a.a.b.a.g), over OpenPDF's PdfDestination.
package a.a.b.a;

import com.lowagie.text.pdf.PdfDestination;

public class g extends PdfDestination {

    public g(int type) {
        super(type);
    }

    public g(int type, float parameter) {
        super(type, parameter);
    }

    public g(int type, float left, float top, float zoom) {
        super(type, left, top, zoom);
    }
}
