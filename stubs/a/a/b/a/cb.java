// Stand-in for the obfuscated PDF library's name (a.a.b.a.cb), over OpenPDF's PdfName. Each constant
// holds the PDF name that its use in the program calls for.
package a.a.b.a;

import com.lowagie.text.pdf.PdfName;

public class cb extends cz {

    /** catalog: page mode */
    public static final cb fg = new cb(PdfName.PAGEMODE);
    /** catalog: page layout */
    public static final cb dm = new cb(PdfName.PAGELAYOUT);
    /** catalog: open action */
    public static final cb aN = new cb(PdfName.OPENACTION);
    /** catalog: viewer preferences */
    public static final cb ec = new cb(PdfName.VIEWERPREFERENCES);
    /** viewer preferences: page mode outside full screen, and its three values */
    public static final cb cH = new cb(PdfName.NONFULLSCREENPAGEMODE);
    public static final cb D = new cb(PdfName.USENONE);
    public static final cb fs = new cb(PdfName.USEOUTLINES);
    public static final cb cl = new cb(PdfName.USETHUMBS);
    /**
     * viewer preferences read into fitWindow, centerWindow, hideMenubar, hideToolbar and hideWindowUi;
     * each is the preference that field is written back as (old bits 2048, 4096, 512, 256, 1024)
     */
    public static final cb bT = new cb(PdfName.FITWINDOW);
    public static final cb eh = new cb(PdfName.CENTERWINDOW);
    public static final cb fi = new cb(PdfName.HIDEMENUBAR);
    public static final cb gB = new cb(PdfName.HIDETOOLBAR);
    public static final cb gv = new cb(PdfName.HIDEWINDOWUI);
    /** document info */
    public static final cb ep = new cb(PdfName.AUTHOR);
    public static final cb ca = new cb(PdfName.TITLE);
    public static final cb eW = new cb(PdfName.SUBJECT);
    public static final cb G = new cb(PdfName.KEYWORDS);
    public static final cb bj = new cb(PdfName.PRODUCER);
    public static final cb dX = new cb(PdfName.CREATOR);
    /** page: rotation */
    public static final cb dG = new cb(PdfName.ROTATE);

    public cb(String name) {
        super(new PdfName(name));
    }

    public cb(PdfName name) {
        super(name);
    }

    PdfName name() {
        return (PdfName) object;
    }
}
