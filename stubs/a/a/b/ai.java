// Stand-in for the obfuscated PDF library's document (a.a.b.ai), over OpenPDF's com.lowagie.text.Document.
package a.a.b;

import com.lowagie.text.Document;

public class ai extends Document {

    public ai(w pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }

    public void try__2(String author) {
        addAuthor(author);
    }

    public void if__4(String title) {
        addTitle(title);
    }

    public void do__2(String subject) {
        addSubject(subject);
    }

    public void for__2(String keywords) {
        addKeywords(keywords);
    }

    public void a(String creator) {
        addCreator(creator);
    }

    public void try_() {
        open();
    }

    public void a(w pageSize) {
        setPageSize(pageSize);
    }

    public void new_() {
        newPage();
    }

    public void a() {
        close();
    }
}
