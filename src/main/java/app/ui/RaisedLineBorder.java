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

/**
 * This class will paint a rectangle border with a raised/sunken effect.
 * The line color is drawn when one is set, and the edges are shaded
 * according to the mode.
 */

public class RaisedLineBorder extends ShapeBorder
{
    /**
     * This is the mode to draw the border in, 2 by default...
     */
    protected int mode = 2;

    /**
     * Will be the darkened border color...
     */
    protected Color shadowColor = new Color(0x81, 0x81, 0x81);

    /**
     * The unit stroke width...
     */
    static final float unitWidth = 1.0f;

    /**
     * A thin stroke...
     */
    static final BasicStroke thinStroke = new BasicStroke(unitWidth);

    /**
     * A medium stroke...
     */
    static final BasicStroke mediumStroke = new BasicStroke(2.0f);

    /**
     * A thick stroke...
     */
    static final BasicStroke thickStroke = new BasicStroke(3.0f);

    /**
     * A scratch paint stuff...
     */
    static final Rectangle2D rectScratch = new Rectangle2D.Double();

    /**
     * Another scratch paint object...
     */
    static final Line2D lineScratch = new Line2D.Double();

    /**
     * This is the left amount to inset...
     */
    private int insetLeft = 2;

    /**
     * This is the right amount to inset...
     */
    private int insetRight = 2;

    /**
     * This is the top amount to inset...
     */
    private int insetTop = 0;

    /**
     * This is the bottom amount to inset...
     */
    private int insetBottom = 0;

    /**
     * Creates a new instance of the border with the default mode.
     *
     * @param color     the color object to draw the thickness in...
     * @param thickness the thickness of the line border...
     */
    public RaisedLineBorder(Color color, int thickness)
    {
        // Leaves mode at its default of 2.
        super(color, thickness);
    }

    /**
     * Creates a new instance of the border defaulting the mode as specified.
     *
     * @param mode      the mode to use for the border...
     * @param color     the color object to draw the thickness in...
     * @param thickness the thickness of the line border...
     */
    public RaisedLineBorder(int mode, Color color, int thickness)
    {
        super(color, thickness);

        // Set the mode...
        this.mode = mode;
    }

    /**
     * Determines the way the raised line border is drawn.
     *
     * @return the mode...
     */
    public int getMode()
    {
        // Mode 2 shades the top and left with shadowColor and the bottom and right light gray. Any
        // other mode draws white then shadowColor, the reverse.
        return mode;
    }

    /**
     * Sets the mode to draw the border as.
     *
     * @param mode the mode to use...
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Set the insets for the border.
     */
    public void setInsets(int left, int right, int top, int bottom)
    {
        this.insetLeft = left;
        this.insetRight = right;
        this.insetTop = top;
        this.insetBottom = bottom;
    }

    /**
     * Returns the insets of the border.
     *
     * @param c the component for which this border insets value applies
     */
    public Insets getBorderInsets(Component c)
    {
        // The Insets constructor takes top, left, bottom, right. Each side reserves twice the
        // thickness plus its extra inset: thickness 2 with insetLeft 2 gives left 6, and top 4.
        return new Insets(
            this.thickness * 2 + insetTop,
            this.thickness * 2 + insetLeft,
            this.thickness * 2 + insetBottom,
            this.thickness * 2 + insetRight);
    }

    /**
     * Reinitialize the insets parameter with this Border's current Insets.
     *
     * @param c      the component for which this border insets value applies
     * @param insets the object to be reinitialized
     */
    public Insets getBorderInsets(Component c, Insets insets)
    {
        // These must match the values from the one-argument overload.
        insets.left = this.thickness * 2 + insetLeft;
        insets.top = this.thickness * 2 + insetTop;
        insets.right = this.thickness * 2 + insetRight;
        insets.bottom = this.thickness * 2 + insetBottom;
        return insets;
    }

    /**
     * Paints the border for the specified component
     * with the specified position and size.
     *
     * @param c      the component for which this border is being painted
     * @param g      the paint graphics
     * @param x      the x position of the painted border
     * @param y      the y position of the painted border
     * @param width  the width of the painted border
     * @param height the height of the painted border
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Graphics2D g2 = (Graphics2D) g;
        Color oldColor = g2.getColor();
        Stroke oldStroke = g2.getStroke();

        // Get the width...
        float w = strokeWidth * unitWidth;

        // Set the thickness...
        if (this.thickness == 1 && strokeWidth < 1.05f) g2.setStroke(thinStroke);
        else if (this.thickness == 2 && strokeWidth > 1.95f && strokeWidth < 2.05f)
            g2.setStroke(mediumStroke);
        else if (this.thickness == 3 && strokeWidth > 2.95f && strokeWidth < 3.05f)
            g2.setStroke(thickStroke);
        else g2.setStroke(new BasicStroke(w));

        // Adjust the x & y positions...
        float rectX = x + w / 2;
        // Moving in by half the stroke keeps a centered stroke of width w inside the bounds: w 2
        // at x 0 gives rectX 1.
        float rectY = y + w / 2;

        // Calculate the end of the rectangle that is going to be
        // drawn...
        float rectEndX = x + width - w / 2;
        float rectEndY = y + height - w / 2;
        float rwidth = width - w;
        float rheight = height - w;

        // Draw the rectangle (use the Rectangle2D class)...
        if (lineColor != null)
        {
            g2.setColor(lineColor);
            // rectScratch and lineScratch are static and shared by every instance, so their
            // contents hold only during this call.
            rectScratch.setRect(rectX, rectY, rwidth, rheight);
            g2.draw(rectScratch);
        }

        // Set the color...
        if (mode == 2) g2.setColor(shadowColor);
        else g2.setColor(Color.white);
        // The shaded edges are drawn as 1-pixel lines, one pass per pixel of width, each pass
        // moving 1 pixel inward.
        g2.setStroke(thinStroke);

        // Draw the top & left lines first...
        float offs = (w / 2) + 0.399f;
        // The shading starts half a stroke plus 0.399 inside the outline path: w 2 gives 1.399.
        float startX = rectX + offs;
        float startY = rectY + offs;
        float endX = rectEndX - offs;
        float endY = rectEndY - offs;
        // Saved so the bottom and right pass starts from the same box as the top and left pass.
        float scratchStartX = startX;
        float scratchStartY = startY;
        float scratchEndX = endX;
        float scratchEndY = endY;

        // Get the integer stroke width...
        int intWidth = Math.round(strokeWidth);
        // Math.round sets the number of shading passes: strokeWidth 1.4 gives 1, and below 0.5
        // gives none.
        for (int i = 0; i < intWidth; i++)
        {
            lineScratch.setLine(startX, startY, startX, endY);
            g2.draw(lineScratch);
            lineScratch.setLine(startX, startY, endX, startY);
            g2.draw(lineScratch);
            startX += 1.0f;
            startY += 1.0f;
            endX -= 1.0f;
            endY -= 1.0f;
        }

        // Set the color...
        if (mode == 2) g2.setColor(Color.lightGray);
        else g2.setColor(shadowColor);

        // Reset the new vars...
        startX = scratchStartX;
        startY = scratchStartY;
        endX = scratchEndX;
        endY = scratchEndY;

        // Draw the bottom & right lines next...
        for (int i = 0; i < intWidth; i++)
        {
            lineScratch.setLine(startX, endY, endX, endY);
            g2.draw(lineScratch);
            lineScratch.setLine(endX, startY, endX, endY);
            g2.draw(lineScratch);
            startX += 1.0f;
            startY += 1.0f;
            endX -= 1.0f;
            endY -= 1.0f;
        }

        // Reset the color...
        g2.setColor(oldColor);
        // The caller's color and stroke are restored, since the same Graphics keeps painting after
        // the border.
        g2.setStroke(oldStroke);
    }
}
