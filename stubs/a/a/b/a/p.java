// Stand-in for the obfuscated PDF library's FDF writer (a.a.b.a.p), over OpenPDF's FdfWriter.
package a.a.b.a;

import com.lowagie.text.pdf.FdfWriter;
import java.io.IOException;
import java.io.OutputStream;

public class p extends FdfWriter {

    /** takes the fields and values of the PDF */
    public void a(r reader) {
        setFields(reader);
    }

    /** the PDF the data belongs to */
    public void do_(String file) {
        setFile(file);
    }

    public void a(OutputStream out) throws IOException {
        writeTo(out);
    }
}
