/*
 * Lays out text as a BoxView whose minimum, maximum and preferred spans and model-to-view
 * rectangles are multiplied by getScale, while view coordinates are divided by it before hit
 * testing. Because getScale returns 1.0, results equal BoxView's own; painting only adds
 * fractional font metrics when drawing into a CustomGraphics.
 */
package app.ui;

import app.pdf.draw.CustomGraphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;

/**
 * ScaledBoxView scales the view graphics for text layout
 */
class ScaledBoxView extends BoxView {

	public ScaledBoxView(Element elem, int axis) {
		super(elem, axis);
	}

	/** Get magnification scale - we always use this factor as a multiplier */
	public double getScale() {

		// Every span, rectangle and coordinate below is multiplied or divided by this value.
		return 1.0;
	}

	public void paint(Graphics graphics, Shape allocation) {

		Graphics2D g2 = (Graphics2D) graphics;

		// fractional font metrics for the custom graphics context
		if (graphics instanceof CustomGraphics) {
			CustomGraphics g = (CustomGraphics) graphics;
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		}

		super.paint(g2, allocation);
	}

	public float getMinimumSpan(int axis) {

		// return scaled dimensions
		float size = super.getMinimumSpan(axis);
		// Both branches of the axis test apply the same factor, so X and Y spans scale alike.
		return (axis == X_AXIS) ? (float) (size * getScale()) : (float) (size * getScale());
	}

	public float getMaximumSpan(int axis) {

		// return scaled dimensions
		float size = super.getMaximumSpan(axis);
		return (axis == X_AXIS) ? (float) (size * getScale()) : (float) (size * getScale());
	}

	public float getPreferredSpan(int axis) {

		// return scaled dimensions
		float size = super.getPreferredSpan(axis);
		return (axis == X_AXIS) ? (float) (size * getScale()) : (float) (size * getScale());
	}

	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		double scale = getScale();
		// Rectangle fields are ints, so each compound multiply truncates: a scale of 1.5 turns x 3
		// into 4.
		Rectangle rect = super.modelToView(pos, a.getBounds(), b).getBounds();
		rect.x *= scale;
		rect.y *= scale;
		rect.width *= scale;
		rect.height *= scale;
		return rect;
	}

	public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias) {
		double scale = getScale();
		Rectangle rect = a.getBounds();
		// Point and allocation are divided back into unscaled space so BoxView's hit test sees the
		// same geometry it laid out.
		fx /= scale;
		fy /= scale;
		rect.x /= scale;
		rect.y /= scale;
		rect.width /= scale;
		rect.height /= scale;
		return super.viewToModel(fx, fy, rect, bias);
	}
}
