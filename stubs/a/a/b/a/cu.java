// Stand-in for the obfuscated PDF library's dictionary (a.a.b.a.cu), over OpenPDF's PdfDictionary.
package a.a.b.a;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import java.util.LinkedHashSet;
import java.util.Set;

public class cu extends cz {

    public cu(PdfDictionary dictionary) {
        super(dictionary);
    }

    PdfDictionary dictionary() {
        return (PdfDictionary) object;
    }

    public cz if__3(cb key) {
        return of(dictionary().get(key.name()));
    }

    public Set<cb> t() {
        Set<cb> keys = new LinkedHashSet<>();
        for (PdfName key : dictionary().getKeys())
            keys.add(new cb(key));
        return keys;
    }

    public void a(cb key, cz value) {
        dictionary().put(key.name(), value.object);
    }

    public void if__2(cb key, cz value) {
        dictionary().put(key.name(), value.object);
    }
}
