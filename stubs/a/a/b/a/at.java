// Stand-in for the obfuscated PDF library's array (a.a.b.a.at), over OpenPDF's PdfArray.
package a.a.b.a;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfObject;
import java.util.ArrayList;

public class at extends cz {

    public at(PdfArray array) {
        super(array);
    }

    public ArrayList<cz> aH() {
        ArrayList<cz> list = new ArrayList<>();
        for (PdfObject element : ((PdfArray) object).getElements())
            list.add(of(element));
        return list;
    }
}
