package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.LabelView;

/**
 * A run of text inside a row of a TabAlignedParagraphView.
 */
class ParagraphLineView extends LabelView {
	public ParagraphLineView(Element elem) {
		super(elem);
	}

	/** The page's pane is printed (to the PDF and the printer) disabled: each run keeps its own colour there. */
	public void paint(Graphics g, Shape a) {
		JTextComponent pane = getContainer() instanceof JTextComponent ? (JTextComponent) getContainer() : null;
		if (pane == null || !pane.isPaintingForPrint()) {
			super.paint(g, a);
			return;
		}
		Color disabled = pane.getDisabledTextColor();
		pane.setDisabledTextColor(getForeground());
		super.paint(g, a);
		pane.setDisabledTextColor(disabled);
	}
}
