// Stand-in for the obfuscated PDF library's reader (a.a.b.a.r), over OpenPDF's PdfReader.
package a.a.b.a;

import a.a.b.w;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class r extends PdfReader {

    public r(String fileName) throws IOException {
        super(fileName);
        // the old library let a stamper copy PDFs that are only owner-protected
        setModificationAllowedWithoutOwnerPassword(true);
    }

    public static cz if__2(cz object) {
        return cz.of(getPdfObject(object == null ? null : object.object));
    }

    public boolean q() {
        return isEncrypted();
    }

    public HashMap<String, String> L() {
        return new HashMap<>(getInfo());
    }

    /** the Info dictionary, as a new dictionary; d1.a(cu) writes it back */
    public cu g() {
        PdfDictionary info = new PdfDictionary();
        for (Map.Entry<String, String> entry : getInfo().entrySet())
            info.put(new PdfName(entry.getKey()), new PdfString(entry.getValue()));
        return new cu(info);
    }

    public cu f() {
        return new cu(getCatalog());
    }

    public String K() throws IOException {
        return getJavaScript();
    }

    public int H() {
        return getPermissions();
    }

    /** 0, 1, 2 for 40-bit, 128-bit and AES-128 encryption */
    public int char__2() {
        return getCryptoMode() & 7;
    }

    public int void_() {
        return getNumberOfPages();
    }

    /** page size as shown, i.e. with the page rotation applied */
    public w case_(int page) {
        return new w(getPageSizeWithRotation(page));
    }

    public int byte_(int page) {
        return getPageRotation(page);
    }

    public w long_(int page) {
        return new w(getCropBox(page));
    }

    /** media box */
    public w if_(int page) {
        return new w(getPageSize(page));
    }

    /** crop box */
    public w a(int page) {
        return new w(getCropBox(page));
    }

    public cu int__4(int page) {
        return new cu(getPageN(page));
    }

    public a8 d() {
        return new a8(this);
    }
}
