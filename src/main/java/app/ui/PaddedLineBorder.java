/*
 * Draws a border as horizontal lines along the bottom edge only, using the lineColor and thickness
 * inherited from ShapeBorder. It reports insets made of adjustable padding, with the line
 * thickness added at the bottom so content does not cover the lines.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class PaddedLineBorder extends ShapeBorder {

    /**
     * Padding is in pixels; the defaults leave 2 on the left and right and none above or below.
     */
    private int left = 2,
                right = 2,
                top = 0,
                bottom = 0;

    public PaddedLineBorder(Color color, int thickness) {
        super(color, thickness);
    }

    public void setInsets(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public Insets getBorderInsets(Component c) {
        // java.awt.Insets takes top, left, bottom, right, and bottom adds thickness so the lines
        // get their own space.
        return new Insets(this.top, this.left, this.bottom + thickness, this.right);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = this.left;
        insets.top = this.top;
        insets.right = this.right;
        insets.bottom = this.bottom + thickness;
        return insets;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        Color oldColor = g.getColor();
        g.setColor(lineColor);
        for (int i = 0; i < thickness; i++) {
            // Lines are drawn upward from the bottom row, measured from x,y.
            g.drawLine(x, y + h - i - 1, x + w - 1, y + h - i - 1);
        }
        g.setColor(oldColor);
    }

}
