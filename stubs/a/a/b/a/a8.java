// Stand-in for the obfuscated PDF library's form fields (a.a.b.a.a8): OpenPDF's AcroFields plus the
// old library's per-field and per-widget getters. Widget getters take (field name, widget index);
// the ones without an index read the first widget.
package a.a.b.a;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.TextField;
import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class a8 {

    protected final r reader;
    protected final AcroFields fields;

    public a8(r reader) {
        this.reader = reader;
        this.fields = reader.getAcroFields();
    }

    public Map<String, AcroFields.Item> for__2() {
        return fields.getAllFields();
    }

    /** page, llx, lly, urx, ury of each widget, in unrotated page space */
    public float[] try_(String name) {
        AcroFields.Item item = fields.getFieldItem(name);
        if (item == null)
            return null;
        float[] positions = new float[item.size() * 5];
        for (int k = 0; k < item.size(); k++) {
            com.lowagie.text.Rectangle rect = PdfReader.getNormalizedRectangle(item.getWidget(k).getAsArray(PdfName.RECT));
            positions[k * 5] = item.getPage(k);
            positions[k * 5 + 1] = rect.getLeft();
            positions[k * 5 + 2] = rect.getBottom();
            positions[k * 5 + 3] = rect.getRight();
            positions[k * 5 + 4] = rect.getTop();
        }
        return positions;
    }

    /** 1 push button, 2 check box, 3 radio, 4 text, 5 list, 6 combo, 7 password, 8 multi-line text, 0 other */
    public int i(String name) {
        int type = fields.getFieldType(name);
        if (type == AcroFields.FIELD_TYPE_TEXT && (k(name) & PdfFormField.FF_PASSWORD) != 0)
            return 7;
        if (type == AcroFields.FIELD_TYPE_TEXT && (k(name) & PdfFormField.FF_MULTILINE) != 0)
            return 8;
        return type == AcroFields.FIELD_TYPE_SIGNATURE ? 0 : type;
    }

    /** rotation of the page that holds the field */
    public int b(String name) {
        return reader.getPageRotation(fields.getFieldItem(name).getPage(0));
    }

    /** tool tip, "" if none */
    public String goto_(String name) {
        PdfString tip = merged(name, 0).getAsString(PdfName.TU);
        return tip == null ? "" : tip.toUnicodeString();
    }

    public String t(String name) {
        return fields.getField(name);
    }

    /** value of a button as a state name, "Off" when it has none */
    public String e(String name) {
        String value = fields.getField(name);
        return value == null || value.length() == 0 ? "Off" : value;
    }

    /** appearance states of all widgets, the "on" states first */
    public String[] void_(String name) {
        List<String> states = new ArrayList<>(Arrays.asList(fields.getAppearanceStates(name)));
        if (states.remove("Off"))
            states.add("Off");
        return states.toArray(new String[0]);
    }

    /** appearance states of each widget in turn, its current state (/AS, else Off) first */
    public String[] long__2(String name) {
        AcroFields.Item item = fields.getFieldItem(name);
        List<String> states = new ArrayList<>();
        for (int k = 0; k < item.size(); k++) {
            List<String> widgetStates = new ArrayList<>(Arrays.asList(fields.getAppearanceNames(name, k)));
            PdfName current = item.getWidget(k).getAsName(PdfName.AS);
            String state = current == null ? "Off" : PdfName.decodeName(current.toString());
            if (widgetStates.remove(state))
                widgetStates.add(0, state);
            states.addAll(widgetStates);
        }
        return states.toArray(new String[0]);
    }

    /** list options: export values if true, else display texts */
    public String[] a(String name, boolean export) {
        return export ? fields.getListOptionExport(name) : fields.getListOptionDisplay(name);
    }

    /** index of the option with this value, -1 if none */
    public int do__2(String name, String value) {
        String[] options = fields.getListOptionExport(name);
        return options == null ? -1 : Arrays.asList(options).indexOf(value);
    }

    /** caption (/MK /CA) */
    public String new_(String name) {
        PdfDictionary mk = merged(name, 0).getAsDict(PdfName.MK);
        PdfString caption = mk == null ? null : mk.getAsString(PdfName.CA);
        return caption == null ? null : caption.toUnicodeString();
    }

    /** JavaScript of the button's action, null if none */
    public String r(String name) throws IOException {
        return javaScript(merged(name, 0).getAsDict(PdfName.A));
    }

    /** additional-action JavaScript: 1 format, 2 keystroke */
    public String void__2(String name, int event) throws IOException {
        PdfDictionary actions = merged(name, 0).getAsDict(PdfName.AA);
        return actions == null ? null : javaScript(actions.getAsDict(event == 1 ? PdfName.F : PdfName.K));
    }

    /** field flags (/Ff) */
    public int k(String name) {
        PdfNumber flags = merged(name, 0).getAsNumber(PdfName.FF);
        return flags == null ? 0 : flags.intValue();
    }

    /** annotation flags (/F) of the first widget */
    public int g(String name) {
        PdfNumber flags = fields.getFieldItem(name).getWidget(0).getAsNumber(PdfName.F);
        return flags == null ? 0 : flags.intValue();
    }

    public float int__2(String name, int widget) {
        return decode(name, widget).getFontSize();
    }

    public ak c(String name, int widget) {
        TextField field = decode(name, widget);
        return field.getFont() == null ? null : new ak(field.getFont());
    }

    /** quadding: 0 left, 1 centre, 2 right */
    public int try__2(String name, int widget) {
        return decode(name, widget).getAlignment();
    }

    public Color char__2(String name, int widget) {
        return decode(name, widget).getTextColor();
    }

    public Color case__2(String name, int widget) {
        return decode(name, widget).getBackgroundColor();
    }

    /** border style: 0 solid, 1 dashed, 2 beveled, 3 inset, 4 underline */
    public int byte__2(String name, int widget) {
        return decode(name, widget).getBorderStyle();
    }

    public float if__3(String name, int widget) {
        return decode(name, widget).getBorderWidth();
    }

    /** border colour, null without border */
    public Color a(String name, int widget) {
        return decode(name, widget).getBorderColor();
    }

    public int p(String name) {
        return try__2(name, 0);
    }

    public Color int__3(String name) {
        return char__2(name, 0);
    }

    public Color l(String name) {
        return case__2(name, 0);
    }

    public int j(String name) {
        return byte__2(name, 0);
    }

    public float s(String name) {
        return if__3(name, 0);
    }

    public Color do_(String name) {
        return a(name, 0);
    }

    private PdfDictionary merged(String name, int widget) {
        return fields.getFieldItem(name).getMerged(widget);
    }

    /** appearance settings of a widget (font, size, colours, alignment, border) */
    private TextField decode(String name, int widget) {
        TextField field = new TextField(null, null, null);
        fields.decodeGenericDictionary(merged(name, widget), field);
        return field;
    }

    private static String javaScript(PdfDictionary action) throws IOException {
        if (action == null || !PdfName.JAVASCRIPT.equals(action.getAsName(PdfName.S)))
            return null;
        PdfObject script = PdfReader.getPdfObject(action.get(PdfName.JS));
        if (script instanceof PRStream)
            return new PdfString(PdfReader.getStreamBytes((PRStream) script)).toUnicodeString();
        return script instanceof PdfString ? ((PdfString) script).toUnicodeString() : null;
    }
}
