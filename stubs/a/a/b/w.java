// Stand-in for the obfuscated PDF library's rectangle (a.a.b.w), over OpenPDF's com.lowagie.text.Rectangle.
package a.a.b;

import com.lowagie.text.Rectangle;
import java.awt.Color;

public class w extends Rectangle {

    public w(float urx, float ury) {
        super(urx, ury);
    }

    public w(float llx, float lly, float urx, float ury) {
        super(llx, lly, urx, ury);
    }

    public w(Rectangle rect) {
        super(rect);
    }

    public void n(float llx) {
        setLeft(llx);
    }

    public void k(float lly) {
        setBottom(lly);
    }

    public void j(float urx) {
        setRight(urx);
    }

    public void p(float ury) {
        setTop(ury);
    }

    public void try__2(Color color) {
        setBackgroundColor(color);
    }

    public w aF() {
        return new w(rotate());
    }

    public float aq() {
        return getLeft();
    }

    public float ao() {
        return getBottom();
    }

    public float az() {
        return getRight();
    }

    public float aw() {
        return getTop();
    }

    public float ar() {
        return getWidth();
    }

    public float ai() {
        return getHeight();
    }
}
