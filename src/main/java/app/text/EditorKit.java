package app.text;

import app.ui.DocumentViewFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.ViewFactory;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * The editor kit of a page's text pane: documents are read and written as RTF, and shown with the
 * views of HighlightEditorKit (justified rows, tab alignment).
 */
public class EditorKit extends RTFEditorKit {
	private static final ViewFactory viewFactory = new DocumentViewFactory();
	private static final String RTF_TABS = "tabs";

	public ViewFactory getViewFactory() {
		return viewFactory;
	}

	/**
	 * Writes len characters from pos as RTF. The JDK writer always writes the whole document, so the
	 * text is first copied into a document of its own (which also gives it the writer's tab stops).
	 */
	public void write(OutputStream out, Document doc, int pos, int len) throws IOException, BadLocationException {
		DefaultStyledDocument part = new DefaultStyledDocument();
		copy((StyledDocument) doc, pos, pos + len, part, 0);
		super.write(out, part, 0, part.getLength());
	}

	/**
	 * Reads RTF into doc at pos. The JDK reader always appends, and ends with a paragraph mark of
	 * its own, so the text is read into a document of its own and copied in without that mark.
	 */
	public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
		DefaultStyledDocument part = new DefaultStyledDocument();
		super.read(in, part, 0);
		int end = part.getLength();
		if (end > 0 && part.getText(end - 1, 1).equals("\n")) {
			end--;
		}
		copy(part, 0, end, (StyledDocument) doc, pos);
	}

	/**
	 * Copies the text from start to end with its character and paragraph attributes to pos.
	 */
	static void copy(StyledDocument from, int start, int end, StyledDocument to, int pos) throws BadLocationException {
		for (int offset = start; offset < end; ) {
			Element run = from.getCharacterElement(offset);
			int runEnd = Math.min(run.getEndOffset(), end);
			to.insertString(pos, from.getText(offset, runEnd - offset), own(run.getAttributes()));
			to.setParagraphAttributes(pos, runEnd - offset, own(from.getParagraphElement(offset).getAttributes()), false);
			pos += runEnd - offset;
			offset = runEnd;
		}
	}

	/**
	 * The attributes without the link to the style of the source document. Tab stops go across: the
	 * program keeps them as a TabSet, the JDK RTF writer and reader as a TabStop[] under "tabs".
	 */
	private static AttributeSet own(AttributeSet attr) {
		SimpleAttributeSet result = new SimpleAttributeSet(attr);
		result.removeAttribute(StyleConstants.ResolveAttribute);
		TabSet tabs = (TabSet) attr.getAttribute(StyleConstants.TabSet);
		if (tabs != null) {
			TabStop[] stops = new TabStop[tabs.getTabCount()];
			for (int i = 0; i < stops.length; i++) {
				stops[i] = tabs.getTab(i);
			}
			result.addAttribute(RTF_TABS, stops);
		} else if (attr.getAttribute(RTF_TABS) instanceof TabStop[]) {
			result.addAttribute(StyleConstants.TabSet, new TabSet((TabStop[]) attr.getAttribute(RTF_TABS)));
			result.removeAttribute(RTF_TABS);
		}
		return result;
	}
}
