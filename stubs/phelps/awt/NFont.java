// Stand-in for Multivalent's font class (phelps.awt.NFont): only the font search path the program
// sets. The PDFBox-based page painter (multivalent.std.adaptor.pdf.PDF) finds fonts itself.
package phelps.awt;

public class NFont {

    public static String[] FONTPATH;
}
