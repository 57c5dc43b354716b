// Stand-in for the obfuscated PDF library's writer (a.a.b.a.ax): the PDF output layer's
// DrawingContext over OpenPDF's PdfWriter. Viewer preferences come in the old library's bits.
package a.a.b.a;

import a.a.b.ai;
import a.a.b.ak;
import app.pdf.draw.DrawingContext;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;
import java.io.OutputStream;

public class ax extends DrawingContext {

    /** document event that runs before printing */
    public static final cb at = new cb(PdfWriter.WILL_PRINT);

    /** old library's viewer preference bits and OpenPDF's bit of the same meaning */
    private static final int[][] PREFERENCES = {
            { 1, PdfWriter.PageLayoutSinglePage },
            { 2, PdfWriter.PageLayoutOneColumn },
            { 4, PdfWriter.PageLayoutTwoColumnLeft },
            { 16, PdfWriter.PageModeUseNone },
            { 32, PdfWriter.PageModeUseOutlines },
            { 64, PdfWriter.PageModeUseThumbs },
            { 128, PdfWriter.PageModeFullScreen },
            { 256, PdfWriter.HideToolbar },
            { 512, PdfWriter.HideMenubar },
            { 1024, PdfWriter.HideWindowUI },
            { 2048, PdfWriter.FitWindow },
            { 4096, PdfWriter.CenterWindow },
            { 8192, PdfWriter.NonFullScreenPageModeUseNone },
            { 16384, PdfWriter.NonFullScreenPageModeUseOutlines },
            { 32768, PdfWriter.NonFullScreenPageModeUseThumbs },
            { 1 << 18, PdfWriter.DisplayDocTitle } };

    public ax(PdfWriter writer) {
        super(writer);
    }

    public static ax a(ai document, OutputStream out) throws ak {
        try {
            return new ax(PdfWriter.getInstance(document, out));
        } catch (DocumentException ex) {
            throw new ak(ex);
        }
    }

    public void a(byte[] userPassword, byte[] ownerPassword, int permissions, int encryption) throws ak {
        try {
            getWriter().setEncryption(userPassword, ownerPassword, permissions, encryption);
        } catch (DocumentException ex) {
            throw new ak(ex);
        }
    }

    public void new__2(int oldPreferences) {
        int preferences = 0;
        for (int[] bits : PREFERENCES)
            if ((oldPreferences & bits[0]) != 0)
                preferences |= bits[1];
        getWriter().setViewerPreferences(preferences);
    }

    public void do__6(String name, String code) {
        getWriter().addJavaScript(name, code);
    }

    public void for__4(cb event, v action) throws ak {
        try {
            getWriter().setAdditionalAction(event.name(), action.getAction());
        } catch (DocumentException ex) {
            throw new ak(ex);
        }
    }

    public void do__5(v action) {
        getWriter().setOpenAction(action.getAction());
    }

    public cc af() {
        return new cc(getWriter().getDirectContent());
    }
}
