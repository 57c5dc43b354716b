package app.ui;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * A class used to represent a shape border with customized colors and
 * thickness settings.
 */
public class ShapeBorder extends LineBorder
	{
	// This is the color of the fill of the oval button...
	protected Color fillColor = null;

	// This is the color of the button accent...
	protected Color accentColor = null;

	// This specifies that button accents should be drawn...
	protected boolean accentEnabled = false;

	// These specify which sides to draw...
	protected boolean drawTop = true;
	protected boolean drawLeft = true;
	protected boolean drawBottom = true;
	protected boolean drawRight = true;

	// This is the precise floating point stroke width to set...
	protected float strokeWidth = 1.0f;

	/**
	 * Creates a new shape border.
	 *
	 * @param lineColor the line color
	 * @param thickness the border thickness...
	 */
	public ShapeBorder(Color lineColor,int thickness)
		{
		// The false argument disables rounded corners. lineColor and thickness are LineBorder's
		// protected fields, which the setters below write directly.
		super(lineColor,thickness,false);

		// Set the stroke width...
		this.strokeWidth = thickness;
		}

	/**
	 * This will set the color to use to draw the thickness...
	 * @param lineColor The lineColor to set.
	 */
	public void setLineColor(Color lineColor)
		{
		// A null line color makes both subclasses skip the outline.
		this.lineColor = lineColor;
		}

	/**
	 * This will set the color to use to fill the oval...
	 * @param fillColor The fillColor to set.
	 */
	public void setFillColor(Color fillColor)
		{
		// A null fill color skips the background fill in DottedOvalBorder.
		this.fillColor = fillColor;
		}

	/**
	 * This will set the color to use to accent the outside border...
	 * @param accentColor The accentColor to set.
	 */
	public void setAccentColor(Color accentColor)
		{
		this.accentColor = accentColor;
		}

	/**
	 * This will enable or disable drawing of the accent...
	 * @param accentEnabled The accentEnabled to set.
	 */
	public void setAccentEnabled(boolean accentEnabled)
		{
		this.accentEnabled = accentEnabled;
		}

	/**
	 * This will set the thickness...        
	 * @param thickness The thickness to set.
	 */
	public void setThickness(int thickness)
		{
		// Only thickness changes here, and strokeWidth keeps its last value. Subclasses pick
		// preset strokes by thickness but size shapes by strokeWidth, so set both when they should
		// agree.
		this.thickness = thickness;
		}

	/**
	 * This will set the exact width of the stroke as a floating point value...
	 * @param strokeWidth The stroke width to set.
	 */
	public void setStrokeWidth(float strokeWidth)
		{
		// Fractional widths are allowed. RaisedLineBorder rounds this value to get its number of
		// shading passes.
		this.strokeWidth = strokeWidth;
		}

	/**
	 * This will set a particular side of the border to either be on or off.  The parameters are as follows:
	 * 
	 * Top:     SwingConstants.TOP                  (1)
	 * Left:    SwingConstants.LEFT                 (2)
	 * Bottom:  SwingConstants.BOTTOM               (3)
	 * Right:   SwingConstants.RIGHT                (4)
	 * All:     0
	 *
	 * @param which one of the constants identified above...
	 */
	public void setSide(int which,boolean paint)
		{
		// Set the specified side...
		switch (which)
			{
			// 0 switches all four sides at once. Values other than 0 to 4 change nothing.
			case 0 :
				drawTop = paint;
				drawLeft = paint;
				drawBottom = paint;
				drawRight = paint;
				break;

			case SwingConstants.TOP :
				drawTop = paint;
				break;

			case SwingConstants.LEFT :
				drawLeft = paint;
				break;

			case SwingConstants.BOTTOM :
				drawBottom = paint;
				break;

			case SwingConstants.RIGHT :
				drawRight = paint;
				break;
			}
		}

	/**
	 * This will set all four sides of the border to either be on or off.
	 *
	 * @param top whether the top should get drawn...
	 * @param left whether the left should get drawn...
	 * @param bottom whether the bottom should get drawn...
	 * @param right whether the right should get drawn...
	 */
	public void setSides(boolean top,boolean left,boolean bottom,boolean right)
		{
		// Set the sides...
		drawTop = top;
		drawLeft = left;
		drawBottom = bottom;
		drawRight = right;
		}

	/**
	 * This will check to see if the specified side of the border is either on or off.  The parameters are as follows:
	 * 
	 * Top:     SwingConstants.TOP                  (1)
	 * Left:    SwingConstants.LEFT                 (2)
	 * Bottom:  SwingConstants.BOTTOM               (3)
	 * Right:   SwingConstants.RIGHT                (4)
	 *
	 * @param which one of the constants identified above...
	 */
	public boolean isSide(int which)
		{
		// Check the specified side...
		switch (which)
			{
			// There is no case for 0, so 0 or any unknown value returns false.
			case SwingConstants.TOP :
				return drawTop;

			case SwingConstants.LEFT :
				return drawLeft;

			case SwingConstants.BOTTOM :
				return drawBottom;

			case SwingConstants.RIGHT :
				return drawRight;
			}

		// No paint by default...
		return false;
		}

	/**
	 * Set the insets for the border.
	 */
	public void setInsets(int left, int right, int top, int bottom)
		{
		}

	}
