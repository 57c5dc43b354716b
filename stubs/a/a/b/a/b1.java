// Stand-in for the obfuscated PDF library's string (a.a.b.a.b1), over OpenPDF's PdfString.
package a.a.b.a;

import com.lowagie.text.pdf.PdfString;

public class b1 extends cz {

    public b1(String value) {
        super(new PdfString(value));
    }

    public b1(PdfString value) {
        super(value);
    }
}
