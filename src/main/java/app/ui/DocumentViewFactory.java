/*
 * Chooses the view for each element of a styled document by the element's name: text runs,
 * paragraphs and sections get the program's own view classes, while embedded components and icons
 * get the standard Swing views.
 */
package app.ui;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Builds the views of a page's text: sections scale, paragraphs justify and align tabs, and text
 * runs are ParagraphLineViews.
 */
public class DocumentViewFactory implements ViewFactory {
	public View create(Element elem) {
		String kind = elem.getName();
		if (kind != null) {
			if (kind.equals(AbstractDocument.ContentElementName)) {
				return new ParagraphLineView(elem);
			} else if (kind.equals(AbstractDocument.ParagraphElementName)) {
				return new TabAlignedParagraphView(elem);
			} else if (kind.equals(AbstractDocument.SectionElementName)) {
				return new ScaledBoxView(elem, View.Y_AXIS);
			} else if (kind.equals(StyleConstants.ComponentElementName)) {
				return new ComponentView(elem);
			} else if (kind.equals(StyleConstants.IconElementName)) {
				return new IconView(elem);
			}
		}
		// An element with no name or an unknown one falls back to a plain LabelView, so create
		// never returns null.
		return new LabelView(elem);
	}
}
