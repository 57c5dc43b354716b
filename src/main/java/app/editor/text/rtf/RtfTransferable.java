/*
 * Offers exactly one data flavor and hands back the very RtfCodec instance given to the
 * constructor, with no copy; asking for any other flavor throws UnsupportedFlavorException.
 */
package app.editor.text.rtf;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Puts an RtfCodec on the clipboard under the "RTFText" flavor the text pane pastes from.
 */
public class RtfTransferable implements Transferable {
	private final DataFlavor rtfFlavor = new DataFlavor(RtfCodec.class, "RTFText");
	private final RtfCodec content;

	public RtfTransferable(RtfCodec content) {
		this.content = content;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { rtfFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// DataFlavor equality compares MIME type and representation class, not the "RTFText" name,
		// so any flavor built from RtfCodec matches.
		return rtfFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return content;
	}
}
