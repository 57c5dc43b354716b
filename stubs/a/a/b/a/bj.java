// Stand-in for the obfuscated PDF library's imported page (a.a.b.a.bj), holding OpenPDF's PdfImportedPage.
package a.a.b.a;

import com.lowagie.text.pdf.PdfImportedPage;

public class bj {

    protected final PdfImportedPage page;

    public bj(PdfImportedPage page) {
        this.page = page;
    }
}
