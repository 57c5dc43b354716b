package app.pdf.text.encoding;

import app.pdf.draw.TextFont;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import java.awt.Font;
import java.util.HashMap;

/**
 * Stand-in for the outside PDF library's font mapper between AWT fonts and PDF fonts, over
 * OpenPDF's DefaultFontMapper: the fonts of the given folders, written in the chosen encoding
 * (cp1250 ... cp1258); other fonts fall back to the built-in PDF fonts in that encoding.
 */
public class TextEncodingReader extends DefaultFontMapper {

	private String encoding = BaseFont.CP1252;

	public void setEncoding(String encoding) {
		this.encoding = encoding;
		for (BaseFontParameters p : getMapper().values()) {
			p.encoding = encoding;
		}
	}

	/** Adds the fonts of a folder. */
	public void addFontDirectory(String directory) {
		insertDirectory(directory);
		setEncoding(encoding);
	}

	/** The fonts found, by name. */
	public HashMap<String, BaseFontParameters> getFontMap() {
		return getMapper();
	}

	public BaseFont awtToPdf(Font font) {
		BaseFont bf = super.awtToPdf(font);
		try {
			if (bf != null && !bf.isFontSpecific() && !encoding.equalsIgnoreCase(bf.getEncoding())) {
				bf = BaseFont.createFont(bf.getPostscriptFontName(), encoding, false);
			}
		} catch (Exception e) {
		}
		return bf;
	}

	public TextFont getFontInfo(Font font) {
		return new TextFont(awtToPdf(font));
	}

	public TextFont encodeFont(Font font) {
		return getFontInfo(font);
	}

	public TextFont mapFont(Font font) {
		return getFontInfo(font);
	}

	public TextFont convertFont(Font font) {
		return getFontInfo(font);
	}

	public TextFont toFontKey(Font font) {
		return getFontInfo(font);
	}

	public Font createFont(TextFont font, int size) {
		return pdfToAwt(font.getBaseFont(), size);
	}
}
