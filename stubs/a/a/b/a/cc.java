// Stand-in for the obfuscated PDF library's content byte (a.a.b.a.cc): the PDF output layer's
// DrawContext over OpenPDF's PdfContentByte.
package a.a.b.a;

import app.pdf.draw.DrawContext;
import com.lowagie.text.pdf.PdfContentByte;

public class cc extends DrawContext {

    public cc(PdfContentByte content) {
        super(content);
    }

    public void a(bj page, float a, float b, float c, float d, float e, float f) {
        getContent().addTemplate(page.page, a, b, c, d, e, f);
    }
}
