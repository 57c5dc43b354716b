/*
 * Paints a rectangular outline in the inherited line color, either on all four sides or on only
 * some of them, and can add small square handles when handles are shown or the border is selected.
 * The insets reserve the line thickness plus padding that can be set. With no line color, nothing
 * is painted and only the left and right insets are kept. paintBorder picks a stroke and moves the
 * path in by half the line width. It then draws single sides or one rectangle, then the handles,
 * and finally restores the caller's color and stroke.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class HandleBorder extends ShapeBorder {
    private boolean handlesVisible = false;
    private boolean selected = false;
    private boolean midHandles = true;
    static final float defaultLineWidth = 1.0f;
    /**
     * Cached strokes with butt caps and miter joins for widths 1, 2 and 3, so paintBorder only
     * creates a new stroke for other widths.
     */
    static final BasicStroke thinStroke = new BasicStroke(1.0f, 0, 0, 10.0f, null, 0.0f);
    static final BasicStroke mediumStroke = new BasicStroke(2.0f, 0, 0, 10.0f, null, 0.0f);
    static final BasicStroke thickStroke = new BasicStroke(3.0f, 0, 0, 10.0f, null, 0.0f);
    /**
     * These shapes are shared by every instance and reset before each draw, so they keep no state
     * between paint calls.
     */
    static final Rectangle2D rectShape = new Rectangle2D.Double();
    static final Line2D lineShape = new Line2D.Double();
    /**
     * Padding added to the thickness in the insets; left and right default to 2 pixels, top and
     * bottom to 0.
     */
    private int leftInset = 2;
    private int rightInset = 2;
    private int topInset = 0;
    private int bottomInset = 0;
    
    public HandleBorder(final Color col, final int thick) {
        this(col, thick, true);
    }
    
    public HandleBorder(final Color col, final int thick, final boolean midHandles) {
        super(col, thick);
        this.midHandles = midHandles;
    }
    
    public void setHandlesVisible(final boolean vis) {
        this.handlesVisible = vis;
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    public void setInsets(final int left, final int right, final int top, final int bottom) {
        this.leftInset = left;
        this.rightInset = right;
        this.topInset = top;
        this.bottomInset = bottom;
    }
    
    @Override
    public Insets getBorderInsets(final Component c) {
        if (this.lineColor != null) {
            // Insets take their values in the order top, left, bottom, right. Example: thickness 1
            // with the default padding gives (1, 3, 1, 3).
            return new Insets(this.thickness + this.topInset, this.thickness + this.leftInset, this.thickness + this.bottomInset, this.thickness + this.rightInset);
        }
        // Without a line color, left and right space is still reserved, so the content width is
        // the same whether or not a color is set.
        return new Insets(0, this.thickness + this.leftInset, 0, this.thickness + this.rightInset);
    }
    
    @Override
    public Insets getBorderInsets(final Component c, final Insets insets) {
        insets.left = this.thickness + this.leftInset;
        if (this.lineColor != null) {
            insets.top = this.thickness + this.topInset;
        }
        else {
            insets.top = 0;
        }
        insets.right = this.thickness + this.rightInset;
        if (this.lineColor != null) {
            insets.bottom = this.thickness + this.bottomInset;
        }
        else {
            insets.bottom = 0;
        }
        return insets;
    }
    
    @Override
    public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
        if (this.lineColor != null) {
            final Graphics2D g2d = (Graphics2D)g;
            final Color oldColor = g2d.getColor();
            final Stroke oldStroke = g2d.getStroke();
            g2d.setColor(this.lineColor);
            float lineWidth = this.strokeWidth;
            // The tolerance accepts float widths close to the integer thickness; only when both
            // agree is a cached stroke used.
            if (this.thickness == 1 && this.strokeWidth < 1.05f) {
                g2d.setStroke(HandleBorder.thinStroke);
            }
            else if (this.thickness == 2 && this.strokeWidth > 1.95f && this.strokeWidth < 2.05f) {
                g2d.setStroke(HandleBorder.mediumStroke);
            }
            else if (this.thickness == 3 && this.strokeWidth > 2.95f && this.strokeWidth < 3.05f) {
                g2d.setStroke(HandleBorder.thickStroke);
            }
            else {
                g2d.setStroke(new BasicStroke(lineWidth, 0, 0, 10.0f, null, 0.0f));
            }
            // A stroke is centered on its path, so the path is moved in by half the line width to
            // keep the whole line inside the bounds. width2 and height2 are the right and bottom
            // coordinates; width3 and height3 are the rectangle size. Example: x 0, width 100 and
            // line width 2 give x2 1, width2 99 and width3 98.
            float x2 = x + lineWidth / 2.0f;
            float y2 = y + lineWidth / 2.0f;
            float width2 = x + width - lineWidth / 2.0f;
            float height2 = y + height - lineWidth / 2.0f;
            float width3 = width - lineWidth;
            float height3 = height - lineWidth;
            // For a 1-pixel line the half-pixel shift is dropped so the line falls on whole
            // pixels: x2 becomes x and the right edge becomes x + width - 1.
            if (this.thickness == 1 && this.strokeWidth < 1.05f) {
                x2 = x;
                y2 = y;
                width2 = x + width3;
                height2 = y + height3;
            }
            // Single lines are drawn only while the border is unselected and at least one of the
            // four sides is off. A selected border, or one with all four sides on, is drawn as one
            // rectangle.
            if (!this.selected && (!this.isSide(1) || !this.isSide(2) || !this.isSide(3) || !this.isSide(4))) {
                // Side 1 draws the bottom edge, 2 the left, 3 the top and 4 the right.
                if (this.isSide(1)) {
                    HandleBorder.lineShape.setLine(x2, height2, width2, height2);
                    g2d.draw(HandleBorder.lineShape);
                }
                if (this.isSide(2)) {
                    HandleBorder.lineShape.setLine(x2, y2, x2, height2);
                    g2d.draw(HandleBorder.lineShape);
                }
                if (this.isSide(3)) {
                    HandleBorder.lineShape.setLine(x2, y2, width2, y2);
                    g2d.draw(HandleBorder.lineShape);
                }
                if (this.isSide(4)) {
                    HandleBorder.lineShape.setLine(width2, y2, width2, height2);
                    g2d.draw(HandleBorder.lineShape);
                }
            }
            else {
                HandleBorder.rectShape.setRect(x2, y2, width3, height3);
                g2d.draw(HandleBorder.rectShape);
            }
            // Handles are 4 by 4 squares filled in the line color at the corners, plus the edge
            // midpoints when midHandles is set. Example: width 100 at x 0 gives x3 96 for the
            // right column and x4 48 for the middle.
            if (this.handlesVisible || this.selected) {
                int x3 = x + width - 4;
                int y3 = y + height - 4;
                int x4 = x + width / 2 - 2;
                int y4 = y + height / 2 - 2;
                g2d.fillRect(x, y, 4, 4);
                if (this.midHandles) {
                    g2d.fillRect(x4, y, 4, 4);
                }
                g2d.fillRect(x3, y, 4, 4);
                if (this.midHandles) {
                    g2d.fillRect(x3, y4, 4, 4);
                }
                g2d.fillRect(x3, y3, 4, 4);
                if (this.midHandles) {
                    g2d.fillRect(x4, y3, 4, 4);
                }
                g2d.fillRect(x, y3, 4, 4);
                if (this.midHandles) {
                    g2d.fillRect(x, y4, 4, 4);
                }
            }
            // Restores the caller's stroke and color so the Graphics is left as it was handed in.
            g2d.setStroke(oldStroke);
            g2d.setColor(oldColor);
        }
    }
}
