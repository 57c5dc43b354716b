/*
 * Draws a round radio-style indicator inside a component's bounds and reserves no insets.
 * paintBorder fits a circle into the largest centered square and fills it when a fill color is
 * set. It then outlines the circle in the line color and draws two inner half-circle arcs in
 * contrasting colors picked by style. When the accent is enabled it also fills a center dot. The
 * shared static arcs are rewritten on every call, and the caller's color and stroke are restored
 * at the end.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

public class RadioBorder extends ShapeBorder {
    /**
     * Style 2, the default, puts gray on the upper-left inner arc and light gray on the
     * lower-right one; any other value uses white and gray.
     */
    protected int style = 2;
    protected Color grayColor = new Color(129, 129, 129);
    static final BasicStroke thinStroke = new BasicStroke(1.0F);
    static final BasicStroke mediumStroke = new BasicStroke(2.0F);
    static final BasicStroke thickStroke = new BasicStroke(3.0F);
    /**
     * Arc type 1 is CHORD, used here for a full 360-degree circle; the inner arc uses type 0,
     * OPEN, so only the curve is stroked.
     */
    static final Arc2D.Double circleArc = new Arc2D.Double(1);
    static final Arc2D.Double innerArc = new Arc2D.Double(0);
    
    public RadioBorder(final Color col, final int thick) {
        super(col, thick);
    }
    
    public RadioBorder(final int style, final Color col, final int thick) {
        super(col, thick);
        this.style = style;
    }
    
    public int getStyle() {
        return this.style;
    }
    
    public void setStyle(final int style) {
        this.style = style;
    }
    
    /**
     * No space is reserved; the indicator is drawn over the bounds it is given.
     */
    @Override
    public Insets getBorderInsets(final Component c) {
        return new Insets(0, 0, 0, 0);
    }
    
    @Override
    public Insets getBorderInsets(final Component c, final Insets insets) {
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        insets.bottom = 0;
        return insets;
    }
    
    @Override
    public void paintBorder(final Component c, final Graphics g, int x, int y, final int width, final int height) {
        final Graphics2D g2d = (Graphics2D)g;
        // Antialiasing is switched on for the given Graphics so the circle edges are smooth.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final Color oldColor = g2d.getColor();
        final Stroke oldStroke = g2d.getStroke();
        // The cached stroke is chosen by thickness alone, without comparing strokeWidth; other
        // thicknesses get a new stroke of strokeWidth.
        if (this.thickness == 1) {
            g2d.setStroke(RadioBorder.thinStroke);
        }
        else if (this.thickness == 2) {
            g2d.setStroke(RadioBorder.mediumStroke);
        }
        else if (this.thickness == 3) {
            g2d.setStroke(RadioBorder.thickStroke);
        }
        else {
            g2d.setStroke(new BasicStroke(this.strokeWidth));
        }
        int dimX = width;
        int dimY = height;
        // The center comes from the full bounds; squaring the box below moves its origin but not
        // its center. Example: 20 by 16 at x 0 gives centerX 10 and moves x by 2 to a 16-pixel
        // square.
        final float centerX = x + dimX / 2.0f;
        final float centerY = y + dimY / 2.0f;
        // keep the circle square by centering it along the longer side
        if (width > height) {
            x += (width - height) / 2;
            dimX = height;
        }
        else if (height > width) {
            y += (height - width) / 2;
            dimY = width;
        }
        if (this.fillColor != null) {
            g2d.setColor(this.fillColor);
            g2d.fillOval(x, y, dimX, dimY);
        }
        final float lineWidth = this.strokeWidth;
        // Subtracting the line width keeps the stroke, which straddles its path, inside the
        // square, and the extra 0.001 shrinks it slightly more. With a 16-pixel square and line
        // width 1, the diameter is 14.999 and the radius about 7.5.
        final float diameter = dimX - lineWidth - 0.001f;
        final float radius = diameter / 2.0f;
        final float arcX = centerX - radius;
        final float arcY = centerY - radius;
        if (this.lineColor != null) {
            g2d.setColor(this.lineColor);
            RadioBorder.circleArc.x = arcX;
            RadioBorder.circleArc.y = arcY;
            RadioBorder.circleArc.width = diameter;
            RadioBorder.circleArc.height = diameter;
            RadioBorder.circleArc.start = 0.0;
            RadioBorder.circleArc.extent = 360.0;
            g2d.draw(RadioBorder.circleArc);
        }
        if (this.style == 2) {
            g2d.setColor(this.grayColor);
        }
        else {
            g2d.setColor(Color.white);
        }
        RadioBorder.innerArc.x = arcX + lineWidth;
        RadioBorder.innerArc.y = arcY + lineWidth;
        RadioBorder.innerArc.width = diameter - lineWidth - lineWidth;
        RadioBorder.innerArc.height = diameter - lineWidth - lineWidth;
        // Arc angles run counterclockwise from three o'clock, so 45 to 225 degrees is the
        // upper-left half and the second pass, 225 to 405, is the lower-right half.
        RadioBorder.innerArc.start = 45.0;
        RadioBorder.innerArc.extent = 180.0;
        g2d.draw(RadioBorder.innerArc);
        if (this.style == 2) {
            g2d.setColor(Color.lightGray);
        }
        else {
            g2d.setColor(this.grayColor);
        }
        RadioBorder.innerArc.start = 225.0;
        RadioBorder.innerArc.extent = 180.0;
        g2d.draw(RadioBorder.innerArc);
        // If the accent and line colors are both null, the dot keeps the color of the last arc
        // drawn.
        if (this.accentEnabled) {
            if (this.accentColor != null) {
                g2d.setColor(this.accentColor);
            }
            else if (this.lineColor != null) {
                g2d.setColor(this.lineColor);
            }
            final float size = dimX;
            // This works out to size / 2 - 2 * lineWidth. Example: a 16-pixel square with line
            // width 1 gives a 6-pixel dot centered on the circle.
            final float dotDiameter = size - ((size / 4.0f - lineWidth) * 2.0f + lineWidth + lineWidth + lineWidth + lineWidth);
            final float dotRadius = dotDiameter / 2.0f;
            g2d.fill(new Ellipse2D.Double(centerX - dotRadius, centerY - dotRadius, dotDiameter, dotDiameter));
        }
        g2d.setColor(oldColor);
        g2d.setStroke(oldStroke);
    }
}
