package app.pdf.draw;

import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfName;

/**
 * Stand-in for the outside PDF library's form field dictionary, over OpenPDF's PdfFormField.
 */
public class DrawSettings {

	/** Keys of the additional actions (keystroke, format, validate, calculate). */
	public static final PdfName KEYSTROKE = PdfName.K;
	public static final PdfName FORMAT = PdfName.F;
	public static final PdfName VALIDATE = PdfName.V;
	public static final PdfName CALCULATE = PdfName.C;
	public static final PdfName ACTION_KEYSTROKE = KEYSTROKE;
	public static final PdfName ACTION_FORMAT = FORMAT;
	public static final PdfName ACTION_VALIDATE = VALIDATE;
	public static final PdfName ACTION_CALCULATE = CALCULATE;

	protected final PdfFormField field;

	public DrawSettings(PdfFormField field) {
		this.field = field;
	}

	public PdfFormField getField() {
		return field;
	}

	/** A push button parent, for buttons that share one name. */
	public static DrawSettings create(DrawingContext context) {
		return new DrawSettings(PdfFormField.createPushButton(context.getWriter()));
	}

	/** A radio group parent. */
	public static DrawSettings create(DrawingContext context, boolean noToggleToOff) {
		return new DrawSettings(PdfFormField.createRadioButton(context.getWriter(), noToggleToOff));
	}

	/** A text field parent. */
	public static DrawSettings create(DrawingContext context, boolean multiline, boolean password, int maxLength) {
		return new DrawSettings(PdfFormField.createTextField(context.getWriter(), multiline, password, maxLength));
	}

	public void setFieldName(String name) {
		field.setFieldName(name);
	}

	public void setName(String name) {
		setFieldName(name);
	}

	public void addKid(DrawSettings kid) {
		field.addKid(kid.field);
	}

	public void addChild(DrawSettings kid) {
		addKid(kid);
	}

	/** Adds PDF field flags (Ff). */
	public void setFlag(int flags) {
		field.setFieldFlags(flags);
	}

	public void setFlags(int flags) {
		setFlag(flags);
	}

	public void setToolTip(String text) {
		field.setUserName(text);
	}

	public void setTooltip(String text) {
		setToolTip(text);
	}

	/** A button (radio group) takes its value as a state name, other fields as text. */
	public void setValue(String value) {
		if (PdfName.BTN.equals(field.get(PdfName.FT))) {
			field.setValueAsName(value);
		} else {
			field.setValueAsString(value);
		}
	}

	public void setDefaultValue(String value) {
		field.setDefaultValueAsString(value);
	}

	public void setAdditionalAction(PdfName key, Hyperlink action) {
		field.setAdditionalActions(key, action.getAction());
	}

	public void setAction(PdfName key, Hyperlink action) {
		setAdditionalAction(key, action);
	}

	/** The page (from 1) the widget lies on; a widget of a later page waits for that page. */
	public void setTabOrder(int page) {
		field.setPage(page);
		field.setPlaceInPage(page);
	}

	public void setIndex(int page) {
		setTabOrder(page);
	}

	/** Makes a built field a plain widget of the parent it is added to: it drops its own name. */
	public void complete() {
		field.remove(PdfName.T);
	}
}
