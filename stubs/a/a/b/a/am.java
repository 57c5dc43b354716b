// Stand-in for the obfuscated PDF library's XFDF writer (a.a.b.a.am). OpenPDF has none: the fields
// are gathered as by the FDF writer p (OpenPDF's FdfWriter) and written here as XFDF.
package a.a.b.a;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class am extends p {

    public void a(OutputStream out) throws IOException {
        // full names a.b.c become nested fields
        Map<String, Object> tree = new TreeMap<>();
        for (Map.Entry<String, Object> field : getFields().entrySet()) {
            Map<String, Object> node = tree;
            String[] parts = field.getKey().split("\\.");
            for (int i = 0; i < parts.length - 1; i++)
                node = (Map<String, Object>) node.computeIfAbsent(parts[i], k -> new TreeMap<String, Object>());
            List<String> values = new ArrayList<>();
            for (PdfObject value : field.getValue() instanceof PdfArray ? ((PdfArray) field.getValue()).getElements()
                    : List.of((PdfObject) field.getValue()))
                values.add(value.isString() ? ((PdfString) value).toUnicodeString() : PdfName.decodeName(value.toString()));
            node.put(parts[parts.length - 1], values);
        }
        try (Writer xml = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
            xml.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">\n");
            if (getFile() != null)
                xml.write("<f href=\"" + escape(getFile()) + "\"/>\n");
            xml.write("<fields>\n");
            write(xml, tree);
            xml.write("</fields>\n</xfdf>\n");
        }
    }

    private static void write(Writer xml, Map<String, Object> fields) throws IOException {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            xml.write("<field name=\"" + escape(field.getKey()) + "\">");
            if (field.getValue() instanceof Map) {
                xml.write("\n");
                write(xml, (Map<String, Object>) field.getValue());
            } else {
                for (String value : (List<String>) field.getValue())
                    xml.write("<value>" + escape(value) + "</value>");
            }
            xml.write("</field>\n");
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
