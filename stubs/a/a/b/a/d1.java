// Stand-in for the obfuscated PDF library's stamper (a.a.b.a.d1), over OpenPDF's PdfStamper.
package a.a.b.a;

import a.a.b.ak;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class d1 {

    protected PdfStamper stamper;

    public d1(r reader, OutputStream out) throws ak, IOException {
        try {
            stamper = new PdfStamper(reader, out);
        } catch (DocumentException ex) {
            throw new ak(ex);
        }
    }

    public void for_() throws ak, IOException {
        try {
            stamper.close();
        } catch (DocumentException ex) {
            throw new ak(ex);
        }
    }

    /** the content under the original page n */
    public cc do_(int page) {
        PdfContentByte content = stamper.getUnderContent(page);
        return content == null ? null : new cc(content);
    }

    public bj a(r from, int page) {
        return new bj(stamper.getImportedPage(from, page));
    }

    public ax do__2() {
        return new ax(stamper.getWriter());
    }

    public r try_() {
        return (r) stamper.getReader();
    }

    /** writes the Info dictionary from r.g() back */
    public void a(cu info) {
        Map<String, String> map = new HashMap<>();
        for (PdfName key : info.dictionary().getKeys()) {
            PdfObject value = info.dictionary().get(key);
            map.put(PdfName.decodeName(key.toString()),
                    value instanceof PdfString ? ((PdfString) value).toUnicodeString() : value.toString());
        }
        stamper.setInfoDictionary(map);
    }
}
