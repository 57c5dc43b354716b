/*
 * Applies one paragraph alignment to all the text of a styled text pane and remembers the last
 * value set.
 */
package app.ui;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class AlignedTextPane extends JTextPane {
    private int alignment = 0;

    public void setAlignment(int value) {
        int oldValue = alignment;
        alignment = value;
        requestFocus();
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setAlignment(attr, alignment);
        StyledDocument doc = (StyledDocument) getDocument();
        // Passing false merges the alignment into each paragraph's existing attributes, and the
        // range from 0 to getLength spans the whole document.
        doc.setParagraphAttributes(0, doc.getLength(), attr, false);
    }

    public int getAlignment() {
        return alignment;
    }
 }
