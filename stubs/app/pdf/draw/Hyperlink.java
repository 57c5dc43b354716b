package app.pdf.draw;

import com.lowagie.text.pdf.PdfAction;

/**
 * Stand-in for the outside PDF library's action (a link or a script), over OpenPDF's PdfAction.
 */
public class Hyperlink {

	protected final PdfAction action;

	/** A link to a web address. */
	public Hyperlink(String url) {
		this(new PdfAction(url));
	}

	public Hyperlink(PdfAction action) {
		this.action = action;
	}

	public PdfAction getAction() {
		return action;
	}

	public static Hyperlink createJavaScript(String code, DrawingContext context) {
		return new Hyperlink(PdfAction.javaScript(code, context.getWriter()));
	}

	public static Hyperlink create(String code, DrawingContext context) {
		return createJavaScript(code, context);
	}
}
