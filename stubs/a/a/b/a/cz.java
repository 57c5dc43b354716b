// Stand-in for the obfuscated PDF library's PDF object (a.a.b.a.cz): holds an OpenPDF
// com.lowagie.text.pdf.PdfObject; of() wraps library results in the matching subclass.
package a.a.b.a;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;

public class cz {

    protected final PdfObject object;

    public cz(PdfObject object) {
        this.object = object;
    }

    static cz of(PdfObject object) {
        if (object == null)
            return null;
        if (object instanceof PdfDictionary)
            return new cu((PdfDictionary) object);
        if (object instanceof PdfArray)
            return new at((PdfArray) object);
        if (object instanceof PdfName)
            return new cb((PdfName) object);
        if (object instanceof PdfNumber)
            return new z((PdfNumber) object);
        if (object instanceof PdfString)
            return new b1((PdfString) object);
        return new cz(object);
    }

    public int a() {
        return object.type();
    }

    public boolean byte_() {
        return object.isNull();
    }

    public boolean new_() {
        return object.isNumber();
    }

    public boolean equals(Object other) {
        return other instanceof cz && object.equals(((cz) other).object);
    }

    public int hashCode() {
        return object.hashCode();
    }

    public String toString() {
        return object.toString();
    }
}
