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
This class allows use of stroke-rendered borders.
*/
public class StrokedBorder extends ShapeBorder
{
	/**
	 * A single-value dash array gives equal dashes and gaps of 3 units.
	 */
	static final float[] dashPattern = { 3.0f };
	static final BasicStroke thinStroke = new BasicStroke(1.0f,BasicStroke.CAP_BUTT,
														      BasicStroke.JOIN_MITER,10.0f,dashPattern,0.0f);
	static final BasicStroke mediumStroke = new BasicStroke(2.0f,BasicStroke.CAP_BUTT,
														       BasicStroke.JOIN_MITER,10.0f,dashPattern,0.0f);
	static final BasicStroke thickStroke = new BasicStroke(3.0f,BasicStroke.CAP_BUTT,
														       BasicStroke.JOIN_MITER, 10.0f,dashPattern,0.0f);

	/**
	 * Shared by all instances and reset before each draw, so they hold no state between paints.
	 */
	static final Rectangle2D borderRect = new Rectangle2D.Double();
	static final Line2D lineShape = new Line2D.Double();

	private int leftMargin = 2;
	private int rightMargin = 2;
	private int topMargin = 0;
	private int bottomMargin = 0;

	/**
	Creates a dashed border with the given attributes.
	@param color line color
	@param thickness width, measured in pixels
	*/
	public StrokedBorder(Color color, int thickness)
	{ super(color,thickness);
	}

	/**
	Adjusts margins to adjust boundary rendering. 
	*/
	public void setInsets(int left,int right, int up, int down)
	{
		this.leftMargin = left;
		this.rightMargin = right;
		this.topMargin = up;
		this.bottomMargin = down;
	}

	/**
	Provides appropriate indentation from contained
	component.
	@param c ignored
	*/
	public Insets getBorderInsets(Component c)
	{
		// Each side is the thickness plus its margin. With thickness 2 and the default margins,
		// this gives top 2, left 4, bottom 2, right 4.
		return new Insets(thickness+topMargin,thickness+leftMargin,thickness+bottomMargin,thickness+rightMargin);
	}

 	/**
	Provides appropriate indentation from contained
	component.
	@param c ignored
	*/
	public Insets getBorderInsets(Component c, Insets insets)
	{ 
		insets.left = thickness+leftMargin;
		insets.top = thickness+topMargin;
		insets.right = thickness+rightMargin;
		insets.bottom = thickness+bottomMargin;
		return insets;
	}

	/**
	Renders the border's graphical representation.
	@param c component being painted
	@param g graphical context buffer
	@param x origin x location of bounding box
	@param y origin y location of bounding box
	@param width bounding box width
	@param height bounding box height
	*/
	public void paintBorder(Component c, Graphics g, 
													int x, int y, 
													int width, int height)
	{
		Graphics2D g2d = (Graphics2D)g;
		Color savedColor = g2d.getColor();
		// The caller's color and stroke are saved here and restored at the end, so the Graphics is
		// left as it was received.
		Stroke savedStroke = g2d.getStroke();

		g2d.setColor(lineColor);
		// Thicknesses 1 to 3 reuse the prebuilt strokes. Any other thickness builds a new stroke
		// from strokeWidth on every paint.
		if (thickness==1)
		{ g2d.setStroke(thinStroke);
		}
		else if (thickness==2)
		{ g2d.setStroke(mediumStroke);
		}
		else if (thickness==3)
		{ g2d.setStroke(thickStroke);
		}
		else
		{ g2d.setStroke(new BasicStroke(strokeWidth,BasicStroke.CAP_BUTT,
														      BasicStroke.JOIN_MITER,10.0f,dashPattern,0.0f));
		}

		float lineWidth = strokeWidth;
		// The stroke is centered on its path, so the path is inset by half the line width to keep
		// it inside the bounds. With x = 0, width 100 and strokeWidth 2: x1 = 1, x2 = 99, w = 98.
		float x1 = x+(lineWidth/2.0f);
		float y1 = y+(lineWidth/2.0f);
		float x2 = x+width-(lineWidth/2.0f);
		float y2 = y+height-(lineWidth/2.0f);
		float w = width-lineWidth;
		float h = height-lineWidth;

		// With all four sides, one rectangle is drawn so the corners join; otherwise sides 1 to 4
		// are drawn as bottom, left, top and right lines.
		if (isSide(1) && isSide(2) && isSide(3) && isSide(4))
		{
			borderRect.setRect(x1,y1,w,h);
			g2d.draw(borderRect);
		}
		else
		{
			if (isSide(1))
			{
				lineShape.setLine(x1,y2,x2,y2);
				g2d.draw(lineShape);
			}
			if (isSide(2))
			{
				lineShape.setLine(x1,y1,x1,y2);
				g2d.draw(lineShape);
			}
			if (isSide(3))
			{
				lineShape.setLine(x1,y1,x2,y1);
				g2d.draw(lineShape);
			}
			if (isSide(4))
			{
				lineShape.setLine(x2,y1,x2,y2);
				g2d.draw(lineShape);
			}
		}

		g2d.setStroke(savedStroke);
		g2d.setColor(savedColor);
	}
}
