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

/**
 * This class will paint a dotted oval border...
 */
public class DottedOvalBorder extends ShapeBorder
	{
	// The dashes to use...
	static final float[] dashPattern = { 3.0f };

	// The thin stroke dash (width of one)...
	static final BasicStroke thinDashStroke = new BasicStroke(1.0f,BasicStroke.CAP_BUTT,
								BasicStroke.JOIN_MITER,10.0f,dashPattern,0.0f);

	// The medium stroke dash (width of two)...
	static final BasicStroke mediumDashStroke = new BasicStroke(2.0f,BasicStroke.CAP_BUTT,
								BasicStroke.JOIN_MITER,10.0f,dashPattern,0.0f);

	// The thick stroke dash (width of three)...
	static final BasicStroke thickDashStroke = new BasicStroke(3.0f,BasicStroke.CAP_BUTT,
								BasicStroke.JOIN_MITER,10.0f,dashPattern,0.0f);

	/**
	 * This will create a new dotted oval border.
	 *
	 * @param lineColor the color to use to draw the border...
	 * @param thickness the amount of thickness...
	 */
	public DottedOvalBorder(Color lineColor,int thickness)
		{
		// Use the super constructor...
		super(lineColor,thickness);
		}

	/**
	 * Returns the insets of the border.
	 *
	 * @param c the component for which this border insets value applies
	 */
	public Insets getBorderInsets(Component c)
		{
		// Create and return 0 insets...
		return new Insets(0,0,0,0);
		}

	/**
	 * Reinitialize the insets parameter
	 * with this Border's current Insets.
	 *
	 * @param c the component for which this border insets value applies
	 * @param insets the object to be reinitialized
	 */
	public Insets getBorderInsets(Component c, Insets insets)
		{
		// Set the insets...
		insets.left = 0;
		// Zero insets mean the oval is painted over the component's own content.
		insets.top = 0;
		insets.right = 0;
		insets.bottom = 0;
		return insets;
		}

	/**
	 * Paints the border for the specified component
	 * with the specified position and size.
	 *
	 * @param c the component for which this border is being painted
	 * @param g the paint graphics
	 * @param x the x position of the painted border
	 * @param y the y position of the painted border
	 * @param width the width of the painted border
	 * @param height the height of the painted border
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
		{
		// Enable high-quality rendering...
		Graphics2D g2d = (Graphics2D) g;
		// Antialiasing smooths the curved outline and the accent disk.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Prepare to draw...
		Color oldColor = g2d.getColor();
		Stroke oldStroke = g2d.getStroke();

		// Set the stroke...
		if (thickness == 1) g2d.setStroke(thinDashStroke);
		else if (thickness == 2) g2d.setStroke(mediumDashStroke);
		else if (thickness == 3) g2d.setStroke(thickDashStroke);
		else g2d.setStroke(new BasicStroke(strokeWidth,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,dashPattern,0.0f));

		// Save away the width and height...
		int squaredWidth = width;
		int squaredHeight = height;

		// Save the center away...
		float cx = (float) x + (float) width / 2.0f;
		float cy = (float) y + (float) height / 2.0f;

		// See what to do about the size...
		if (width > height)
			{
			// Calculate the x offset...
			x += (width - height) / 2;
			// The oval is kept round by using the smaller side and centering it: 100x60 moves x by
			// 20 and gives a 60 square.
			squaredWidth = height;
			}
		else if (height > width)
			{
			// Calculate the y offset...
			y += (height - width) / 2;
			squaredHeight = width;
			}

		// Paint the background, if requested...
		if (fillColor != null)
			{
			// Set the color...
			g.setColor(fillColor);

			// Fill the oval...
			g.fillOval(x, y, squaredWidth, squaredHeight);
			}

		// Next, draw the thick outline...
		float ow = strokeWidth;
		// The stroke width is subtracted so the stroke stays inside the square, with 0.01 slack:
		// side 60 and stroke 2 give 57.99.
		float diameter = (float)squaredWidth - ow - 0.01f;
		float radius = diameter / 2.0f;

		// Calculate the position of the outline...
		float xpos = cx - radius;
		float ypos = cy - radius;

		// Draw the oval as a graphic2d object...
		if (lineColor != null)
			{
			// Set the color...
			g2d.setColor(lineColor);
			g2d.draw(new Ellipse2D.Double(xpos,ypos,diameter,diameter));
			}
			
		// Finally, accent the border as necessary...
		if (accentEnabled)
			{
			// Paint the accent color...
			if (accentColor != null) g.setColor(accentColor);
			// When accentColor is null, the accent is filled in whichever color was set last.
			float srw = (float)squaredWidth;
			float w = (srw / 4f) - strokeWidth;
			float w2 = w * 2f;
			// This reduces to half the side minus twice the stroke: side 60 and stroke 2 give w 13
			// and a 26 accent disk.
			float width2 = srw - (w2 + strokeWidth + strokeWidth + strokeWidth + strokeWidth);
			float diameter2 = width2;
			float radius2 = diameter2 / 2f;
			float ngx = cx - radius2;
			float ngy = cy - radius2;
			g2d.fill(new Ellipse2D.Double(ngx,ngy,diameter2,diameter2));
			}
		
		// Restore the area...
		g2d.setColor(oldColor);
		g2d.setStroke(oldStroke);
		}
	}
