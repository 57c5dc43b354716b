// Stand-in for Multivalent's parse error (multivalent.ParseException, checked).
package multivalent;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
