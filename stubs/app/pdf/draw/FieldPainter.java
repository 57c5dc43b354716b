package app.pdf.draw;

import app.pdf.ImageData;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseField;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PushbuttonField;
import com.lowagie.text.pdf.RadioCheckField;
import com.lowagie.text.pdf.TextField;
import java.awt.Color;
import java.io.IOException;

/**
 * Stand-in for the outside PDF library's form field builder: one setup of OpenPDF's TextField,
 * RadioCheckField or PushbuttonField, under the setter names its callers use, built into a
 * DrawSettings. build() makes a check box once a symbol is set, else a text field; buildCombo() and
 * buildList() make the choice fields.
 */
public class FieldPainter {

	// The callers' option bits 0x1, 0x2, 0x4 ... 0x200, as OpenPDF's field options.
	private static final int[] OPTIONS = { BaseField.READ_ONLY, BaseField.REQUIRED, BaseField.MULTILINE,
			BaseField.DO_NOT_SCROLL, BaseField.PASSWORD, BaseField.FILE_SELECTION, BaseField.DO_NOT_SPELL_CHECK,
			BaseField.EDIT, BaseField.MULTISELECT, BaseField.COMB };
	// ZapfDingbats glyphs of RadioCheckField.TYPE_CHECK ... TYPE_STAR
	private static final String SYMBOLS = "4l8unH";

	protected final PdfWriter writer;
	protected final Rectangle box;
	protected final String name;
	protected Color borderColor;
	protected Color background;
	protected Color textColor;
	protected float borderWidth = BaseField.BORDER_WIDTH_THIN;
	protected int borderStyle;
	protected BaseFont font;
	protected float fontSize;
	protected int alignment;
	protected int visibility;
	protected int flags;
	protected int maxLength;
	protected String text;
	protected String defaultText;
	protected String symbol;
	protected String caption;
	protected boolean checked;
	protected String[] items;
	protected String[] exportValues;
	protected String[] labels;
	protected int selectedIndex = -1;

	public FieldPainter(DrawingContext context, Rectangle box, String name) {
		writer = context.getWriter();
		this.box = box;
		this.name = name;
	}

	public void setBorderColor(Color color) {
		borderColor = color;
	}

	public void setLineColor(Color color) {
		setBorderColor(color);
	}

	public void setBorderWidth(float width) {
		borderWidth = width;
	}

	public void setStrokeWidth(float width) {
		setBorderWidth(width);
	}

	public void setLineWidth(float width) {
		setBorderWidth(width);
	}

	/** 0 solid, 1 dashed, 2 beveled, 3 inset, 4 underline. */
	public void setBorderStyle(int style) {
		borderStyle = style;
	}

	public void setStyle(int style) {
		setBorderStyle(style);
	}

	public void setSymbolStyle(int style) {
		setBorderStyle(style);
	}

	public void setBackground(Color color) {
		background = color;
	}

	public void setBackgroundColor(Color color) {
		setBackground(color);
	}

	public void setFillColor(Color color) {
		setBackground(color);
	}

	public void setTextColor(Color color) {
		textColor = color;
	}

	public void setForeground(Color color) {
		setTextColor(color);
	}

	public void setFont(TextFont font) {
		this.font = font.getBaseFont();
	}

	public void setFontInfo(TextFont font) {
		setFont(font);
	}

	public void setStroke(TextFont font) {
		setFont(font);
	}

	/** 0 sizes the text to the field. */
	public void setFontSize(float size) {
		fontSize = size;
	}

	public void setGridSize(float size) {
		setFontSize(size);
	}

	public void setValue(float size) {
		setFontSize(size);
	}

	/** Text alignment: 0 left, 1 centre, 2 right. */
	public void setAlign(int alignment) {
		this.alignment = alignment;
	}

	/** Visibility: 0 visible, 1 hidden, 2 visible but not printed, 3 hidden but printed. */
	public void setAlignment(int visibility) {
		this.visibility = visibility;
	}

	public void setVisibility(int visibility) {
		setAlignment(visibility);
	}

	public void setTextState(int visibility) {
		setAlignment(visibility);
	}

	public void setMode(int visibility) {
		setAlignment(visibility);
	}

	public void setFieldFlags(int visibility) {
		setAlignment(visibility);
	}

	/** 0x1 read-only, 0x2 required, 0x4 multiline, 0x8 no scroll, 0x10 password, 0x20 file, 0x40 no spell check, 0x80 edit, 0x100 multiselect, 0x200 comb. */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	/** The value of a text field, or the on-value of a check box. */
	public void setText(String text) {
		this.text = text;
	}

	public void setDefaultText(String text) {
		defaultText = text;
	}

	public void setContent(String text) {
		setDefaultText(text);
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	/** A ZapfDingbats check glyph: "4", "l", "8", "u", "n" or "H". */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setTypeCode(String symbol) {
		setSymbol(symbol);
	}

	public void setSelectable(boolean checked) {
		this.checked = checked;
	}

	public void setHighlighted(boolean checked) {
		setSelectable(checked);
	}

	/** The on-value of a check box or radio button. */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public void setExportValues(String[] values) {
		exportValues = values;
	}

	public void setLabels(String[] values) {
		labels = values;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	/** A check box once a symbol is set, else a (multi-line) text field. */
	public DrawSettings build() throws IOException, DocumentException {
		if (symbol != null) {
			return new DrawSettings(checkField().getFullField());
		}
		return new DrawSettings(textField(name).getTextField());
	}

	/** A combo box, with or without items. */
	public DrawSettings buildCombo() throws IOException, DocumentException {
		return new DrawSettings(choiceField().getComboField());
	}

	/** A list box, with or without items. */
	public DrawSettings buildList() throws IOException, DocumentException {
		return new DrawSettings(choiceField().getListField());
	}

	private TextField choiceField() {
		TextField field = textField(name);
		if (items == null) {
			field.setChoices(new String[] { "" }); // OpenPDF builds no choice field without choices
		}
		return field;
	}

	/** A text field (with the password flags set: a password field). */
	public DrawSettings buildDrawable() throws IOException, DocumentException {
		return getSettings();
	}

	public DrawSettings getSettings() throws IOException, DocumentException {
		return new DrawSettings(textField(name).getTextField());
	}

	/** A text field; as a kid widget it has no name of its own. */
	public DrawSettings createWidget(boolean kid) throws IOException, DocumentException {
		return new DrawSettings(textField(kid ? null : name).getTextField());
	}

	/** A radio button widget, added to its group; radio 1 draws it round. */
	public DrawSettings buildStyle(DrawSettings parent, int radio) throws IOException, DocumentException {
		RadioCheckField field = checkField();
		if (radio == 1) {
			field.setCheckType(RadioCheckField.TYPE_CIRCLE);
		}
		DrawSettings kid = new DrawSettings(field.getKidField());
		parent.addKid(kid);
		return kid;
	}

	/**
	 * A push button with its caption, an optional image and an action: 1 submit to the target
	 * (html: as HTML form data), 2 import FDF data, 3 reset, 4 and 5 JavaScript, 6 open a web
	 * address, 7 launch a program, 8 reset and import.
	 */
	public DrawSettings createField(int action, String target, boolean html, ImageData image)
			throws IOException, DocumentException {
		PushbuttonField button = setUp(new PushbuttonField(writer, box, name));
		button.setText(text);
		if (image != null) {
			button.setImage(image.getImage());
			button.setLayout(PushbuttonField.LAYOUT_LABEL_OVER_ICON);
		}
		PdfFormField field = button.getField();
		PdfAction pdfAction = null;
		switch (action) {
		case 1:
			pdfAction = PdfAction.createSubmitForm(target, null, html ? PdfAction.SUBMIT_HTML_FORMAT : 0);
			break;
		case 2:
			pdfAction = PdfAction.createImportData(target);
			break;
		case 3:
			pdfAction = PdfAction.createResetForm(null, 0);
			break;
		case 4:
		case 5:
			pdfAction = PdfAction.javaScript(target, writer);
			break;
		case 6:
			pdfAction = new PdfAction(target);
			break;
		case 7:
			pdfAction = PdfAction.createLaunch(target, null, null, null);
			break;
		case 8:
			pdfAction = PdfAction.createResetForm(null, 0);
			pdfAction.next(PdfAction.createImportData(target));
			break;
		}
		if (pdfAction != null) {
			field.setAction(pdfAction);
		}
		return new DrawSettings(field);
	}

	private TextField textField(String fieldName) {
		TextField field = setUp(new TextField(writer, box, fieldName));
		field.setText(text);
		field.setDefaultText(defaultText);
		field.setChoices(items);
		field.setChoiceExports(labels != null ? labels : exportValues);
		if (selectedIndex >= 0) {
			field.setChoiceSelection(selectedIndex);
		}
		return field;
	}

	private RadioCheckField checkField() {
		RadioCheckField field = setUp(new RadioCheckField(writer, box, name, caption != null ? caption : text));
		field.setCheckType(SYMBOLS.indexOf(symbol) + 1);
		field.setChecked(checked);
		return field;
	}

	private <T extends BaseField> T setUp(T field) {
		field.setBorderColor(borderColor);
		field.setBorderWidth(borderWidth);
		field.setBorderStyle(borderStyle);
		field.setBackgroundColor(background);
		field.setTextColor(textColor);
		field.setFont(font);
		field.setFontSize(fontSize);
		field.setAlignment(alignment);
		field.setVisibility(visibility);
		field.setMaxCharacterLength(maxLength);
		int options = 0;
		for (int i = 0; i < OPTIONS.length; i++) {
			if ((flags & (1 << i)) != 0) {
				options |= OPTIONS[i];
			}
		}
		field.setOptions(options);
		return field;
	}
}
