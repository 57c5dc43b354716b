// Stand-in for Multivalent's PDF media adaptor (multivalent.std.adaptor.pdf.PDF), over PDFBox:
// parse() hangs a node for the document's "page" on the Document; that node paints the page into an
// image on white paper, or transparent where the context has no page background (cached for the
// last page and scale) drawn at the caller's scale. Annotations
// are left out: the program shows the form fields itself.
package multivalent.std.adaptor.pdf;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import multivalent.Behavior;
import multivalent.Context;
import multivalent.Document;
import multivalent.Node;
import multivalent.ParseException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDF extends Behavior {

    /** largest render scale (288 dpi), so that printing does not build huge images */
    private static final double MAX_SCALE = 4.0;

    public URI docURI;

    private File file;
    private PDDocument pdf;
    private PDFRenderer renderer;

    private int cachedPage = -1;
    private float cachedScale;
    private ImageType cachedType;
    private BufferedImage cachedImage;

    public void setFile(File file) {
        this.file = file;
    }

    public void parse(Document doc) throws IOException, ParseException {
        if (pdf == null) {
            // read into memory, so the file stays free to be overwritten
            pdf = Loader.loadPDF(Files.readAllBytes(file.toPath()));
            renderer = new PDFRenderer(pdf);
            renderer.setAnnotationsFilter(annotation -> false);
        }
        String page = doc.getAttr("page");
        int index = page == null ? 0 : Integer.parseInt(page) - 1;
        if (index < 0 || index >= pdf.getNumberOfPages())
            throw new ParseException("no page " + page);
        doc.appendChild(new PageNode(index));
    }

    public Closeable getReader() {
        return () -> {
            if (pdf != null)
                pdf.close();
            pdf = null;
            cachedImage = null;
        };
    }

    private class PageNode extends Node {

        private final int index;

        PageNode(int index) {
            this.index = index;
        }

        public void paintBeforeAfter(Rectangle clip, Context cx) {
            AffineTransform transform = cx.g.getTransform();
            float scale = (float) Math.min(Math.hypot(transform.getScaleX(), transform.getShearY()), MAX_SCALE);
            try {
                ImageType type = cx.pagebackground == null ? ImageType.ARGB : ImageType.RGB;
                if (index != cachedPage || scale != cachedScale || type != cachedType || cachedImage == null) {
                    cachedImage = renderer.renderImage(index, scale, type);
                    cachedPage = index;
                    cachedScale = scale;
                    cachedType = type;
                }
                cx.g.drawImage(cachedImage, AffineTransform.getScaleInstance(1 / scale, 1 / scale), null);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
