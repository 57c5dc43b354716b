/*
 * Paints a circle centred in the component's area instead of a rectangular edge: an optional
 * filled disc, then an outlined circle, then an optional inner accent disc, all antialiased.
 * Colours, thickness, stroke width and the accent switch come from inherited state, and the
 * graphics colour and stroke are restored before returning. All insets are zero, so the border
 * takes no layout space and paints over the content.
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
import java.awt.geom.Ellipse2D;

public class CircleBorder extends ShapeBorder
{
    private boolean filled = false;
    
    /**
     * Shared by every instance so thicknesses 1 to 3 reuse one stroke instead of allocating a new
     * one on each paint.
     */
    static final BasicStroke thinStroke = new BasicStroke(1);
    static final BasicStroke mediumStroke = new BasicStroke(2);
    static final BasicStroke thickStroke = new BasicStroke(3);
    
    public CircleBorder(Color color, int thickness)
    {
        super(color, thickness);
    }
    
    public void setFilled(boolean value)
    {
        filled = value;
    }
    
    public Insets getBorderInsets(Component c)
    {
        return new Insets(0, 0, 0, 0);
    }
    
    /**
     * Zeroes the caller's Insets in place and returns it, so no new object is created.
     */
    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        insets.bottom = 0;
        
        return insets;
    }
    
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Color savedColor = g2.getColor();
        Stroke savedStroke = g2.getStroke();
        
        // Thickness 1, 2 or 3 picks a shared stroke; any other value builds a new stroke from
        // strokeWidth instead.
        if(thickness == 1)
            g2.setStroke(thinStroke);
        else if(thickness == 2)
            g2.setStroke(mediumStroke);
        else if(thickness == 3)
            g2.setStroke(thickStroke);
        else
            g2.setStroke(new BasicStroke(strokeWidth));
        
        int effWidth = width;
        int effHeight = height;
        // These centres come from the full width and height, so they are computed before the area
        // is squared below.
        float halfWidth = effWidth / 2.0f;
        float halfHeight = effHeight / 2.0f;
        
        // Shrinks the longer side to the shorter one and shifts the origin by half the difference;
        // a 40 by 30 area moves x by 5 and uses a 30 square.
        if(width > height)
        {
            x += (width - height) / 2;
            effWidth =  effHeight;
        }
        else if(height > width)
        {
            y += (height - width) / 2;
            effHeight =  effWidth;
        }
        
        // fill...
        if(fillColor != null)
        {
            g2.setColor(fillColor);
            g2.fillOval(x, y, effWidth, effHeight);
        }
        
        // edge...
        float thick = strokeWidth;
        // Reducing the diameter by the stroke width keeps a centred stroke inside the square; a 30
        // square with width 2 gives a 27.99 circle at (6.005, 1.005) for a 40 by 30 area.
        float size = effWidth - thick - 0.01f;
        float r = size / 2.0f;
        float tlx = halfWidth - r;
        float tly = halfHeight - r;
        
        if(lineColor != null)
        {
            g2.setColor(lineColor);
            g2.draw(new Ellipse2D.Double(tlx, tly, size, size));
        }
        
        // inner accent ellipse...
        if(accentEnabled)
        {
            if(accentColor != null)
                g2.setColor(accentColor);
            
            // Reduces to half the square plus four stroke widths, so the accent diameter is
            // effWidth / 2 - 2 * thick; a 40 square with width 2 gives ft 24 and a 16 disc. With
            // no accentColor, the disc takes the colour set last.
            float ft = ((effWidth / 4.0f) - thick) * 2.0f + thick + thick + thick + thick;
            float os = effWidth - ft;
            float or = os / 2.0f;
            float tx1 = halfWidth - or;
            float ty1 = halfHeight - or;
            g2.fill(new Ellipse2D.Double(tx1, ty1, os, os));
        }
        
        // restore graphics...
        g2.setColor(savedColor);
        g2.setStroke(savedStroke);
    }
}
