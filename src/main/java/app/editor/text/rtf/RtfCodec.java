package app.editor.text.rtf;

import app.text.EditorKit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Clipboard content of a page's text pane: a piece of styled text held as RTF.
 */
public class RtfCodec implements Serializable {
	private byte[] rtf = new byte[0];

	/** Takes the text from start to end of the pane with its styles. */
	public void copySelection(JTextPane pane, int start, int end) throws IOException, BadLocationException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new EditorKit().write(out, pane.getDocument(), start, end - start);
		rtf = out.toByteArray();
	}

	/** Inserts the styled text into doc at pos. */
	public void insertContent(DefaultStyledDocument doc, int pos) throws IOException, BadLocationException {
		new EditorKit().read(new ByteArrayInputStream(rtf), doc, pos);
	}
}
