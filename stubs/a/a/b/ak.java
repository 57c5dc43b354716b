// Stand-in for the obfuscated PDF library's checked document exception (a.a.b.ak); it carries the
// com.lowagie.text.DocumentException (unchecked in OpenPDF) that OpenPDF throws.
package a.a.b;

public class ak extends Exception {

    public ak(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
