// Stand-in for the obfuscated PDF library's font (a.a.b.a.ak): the PDF output layer's TextFont
// over OpenPDF's BaseFont.
package a.a.b.a;

import app.pdf.draw.TextFont;
import com.lowagie.text.pdf.BaseFont;
import java.io.IOException;

public class ak extends TextFont {

    public ak(BaseFont font) {
        super(font);
    }

    public static ak a(String name, String encoding, boolean embedded) throws IOException {
        return new ak(BaseFont.createFont(name, encoding, embedded));
    }
}
