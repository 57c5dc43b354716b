// Stand-in for the obfuscated PDF library's number (a.a.b.a.z), over OpenPDF's PdfNumber.
package a.a.b.a;

import com.lowagie.text.pdf.PdfNumber;

public class z extends cz {

    public z(int value) {
        super(new PdfNumber(value));
    }

    public z(PdfNumber value) {
        super(value);
    }

    public double b() {
        return ((PdfNumber) object).doubleValue();
    }
}
