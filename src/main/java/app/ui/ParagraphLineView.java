package app.ui;

import javax.swing.text.Element;
import javax.swing.text.LabelView;

/**
 * A run of text inside a row of a TabAlignedParagraphView.
 */
class ParagraphLineView extends LabelView {
	public ParagraphLineView(Element elem) {
		super(elem);
	}
}
