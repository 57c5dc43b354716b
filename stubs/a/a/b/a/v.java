// Stand-in for the obfuscated PDF library's action (a.a.b.a.v): the PDF output layer's Hyperlink
// over OpenPDF's PdfAction.
package a.a.b.a;

import app.pdf.draw.Hyperlink;
import com.lowagie.text.pdf.PdfAction;

public class v extends Hyperlink {

    public v(String url) {
        super(url);
    }

    public v(PdfAction action) {
        super(action);
    }

    public static v a(String javaScript, ax writer) {
        return new v(PdfAction.javaScript(javaScript, writer.getWriter()));
    }

    public static v a(int page, g destination, ax writer) {
        return new v(PdfAction.gotoLocalPage(page, destination, writer.getWriter()));
    }
}
