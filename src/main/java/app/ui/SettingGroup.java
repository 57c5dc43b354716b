/*
 * Groups Shape2 children of the group's own shapeType and passes changes out to them. Tooltip
 * text, data values, mode, style and image refreshes go to each non-exported child, while
 * configure and assign reach every non-null child, exported or not. The group also holds a
 * DrawSettings in style, which onLayoutChild pushes into the drawing context after the children
 * are laid out.
 */
package app.ui;

import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawSettings;
import app.pdf.draw.DrawingContext;

import java.awt.Dimension;
import java.util.Vector;

public class SettingGroup extends Shape2 {
	protected Vector children2;
	protected String name2;
	protected String caption2;
	protected Object value2;
	
	public boolean laidOut = false;
	
	public SettingGroup(String name) {
		this.name2 = name;
		children2 = new Vector();
	}
	
	/**
	 * getTooltip returns the name passed to the constructor, but setTooltip writes caption2, which
	 * getTitle returns, so the two do not read the same field.
	 */
	public String getTooltip() {
		return name2;
	}
	public void setTooltip(String cap) {
		caption2 = cap;
	}
	
	public String getTitle() {
		return caption2;
	}
	
	public void propagateCaption() {
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			if ( (item != null) && (!item.exported) ) {
				(item).setTooltip(caption2);
			}
		};
	}
	
	public void propagateCaptionValue(String c) {
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			if ( (item != null) && (!item.exported) ) {
				(item).setTooltip(c);
			}
		};
	}
	
	public void propagateValue() {
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			if ( (item != null) && (!item.exported) ) {
				(item).onDataChanged(value2);
			}
		};
	}
	
	public void setMode(int c) {
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			// The group's description is copied into the child before the child's own setMode
			// runs.
			if ( (item != null) && (!item.exported) ) {
				(item).description = this.description;
				(item).setMode(c);
			}
		};
	}
	
	/**
	 * Here and in the two methods below, every non-exported child must be a TextBoxItem, or the
	 * cast throws ClassCastException.
	 */
	public void propagateStyle(String s) {
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			if ( (item != null) && (!item.exported) ) {
				((TextBoxItem)item).clearImage();
				(item).tooltip = s;
			}
		};
	}
	
	public void resetChildren() {
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			if ( (item != null) && (!item.exported) ) {
				((TextBoxItem)item).scaleImage();
			}
		};
	}
	
	public void updateChildren() {
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			if ( (item != null) && (!item.exported) ) {
				((TextBoxItem)item).clearImage();
			}
		};
	}
	
	public void configure(int c0, int c1, int c2, int c3, int c4, String hint, boolean c6) {
		this.minValue = c0;
		this.maxValue = c1;
		this.stepValue = c2;
		this.precision = c3;
		this.orientation = c4;
		// When c0 is 2 or 3 the hint text becomes the caption, and otherwise it becomes the hint.
		// When c0 is 9 neither is stored; instead, after its own configure, each child is
		// overwritten with the group's existing hint and caption.
		if ( minValue != 9 ) {
			if ( (minValue == 2 ) || (minValue == 3) ) { 
				caption = hint;
			} else {
				this.hint = hint;
			}
		}
		this.hidden = c6;
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			if ( item != null ) {
				(item).configure(c0, c1, c2, c3, c4, hint, c6);
				if ( minValue == 9 ) {
					(item).hint = this.hint;
					(item).caption = caption;
				}
			}
		}
	}
	
	public void assign(String cap, Object val) {
		caption2 = cap;
		value2 = val;
		
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			if ( item != null ) {
				(item).setTooltip(caption2);
				(item).onDataChanged(value2);
			}
		}
	}
	
	public void addChild(Shape2 child) {
		// Duplicates (compared by equals) and children of another shapeType are skipped without
		// notice.
		if ( (!children2.contains(child)) && ( child.shapeType == shapeType ) ) {
			children2.addElement(child);
		}
	}
	
	public void setContext(DrawSettings c) {
		style = c;
	}
	
	public DrawSettings getContext() {
		return style;
	}
	
	public Shape2 childAt(int index) {
		if ( index >= 0 && index < children2.size() ) {
			return (Shape2)children2.elementAt(index);
		}
		return null;
	}
	
	public int indexOfChild(Shape2 child) {
		return children2.indexOf(child);
	}
	
	/**
	 * childAt returns null only for a null element at an in-range index, so this count differs
	 * from children2.size() only if the vector holds nulls.
	 */
	public int childCount() {
		int c = 0;
		Shape2 item = null;
		for ( int k = 0;k < children2.size();k++ ) {
			item = childAt(k);
			if ( item != null ) {
				c++;
			}
		}
		return c;
	}
	
	public void removeChild(Shape2 child) {
		children2.removeElement(child);
	}
	
	public void removeAllChildren() {
		children2.removeAllElements();
	}
	
	public boolean hasChild(Shape2 child) {
		if ( children2.contains(child) ) {
			return true;
		}
		return false;
	}
	
	public void clear() {
		children2.removeAllElements();
		style = null;
	}
	
	/**
	 * laidOut turns true whenever there is at least one child, even if all of them are exported.
	 * Each non-exported child gets the size of the page its index names.
	 */
	public void onLayoutChild(DrawingContext context, DrawContext c1, Dimension size2) {
		if ( children2.size() > 0 ) {	
			Shape2 item = null;
			
			// style is cleared first, so the context receives settings only if something sets
			// style again during the children's layout.
			style = null;
			
			int count = 0;
			// Example: with three children of which two are exported, count is 2, which is below
			// 3, so the one remaining child is laid out.
			for ( int k = 0;k < children2.size();k++ ) {
				item = childAt(k);
				if ( (item).exported ) {
					count++;
				}
			}
			
			if ( count < children2.size() ) {
				for ( int k = 0;k < children2.size();k++ ) {
					item = childAt(k);
					// Each child is sized from the base size of the page at its own index, not
					// from size2.
					if ( !item.exported ) {
						(item).onLayoutChild(context, c1, units.document.getPage((item).getIndex()).baseSize);
					}
				}
				if ( style != null ) {
					context.applySettings(style);
					laidOut = true;
				}
			}
			
			laidOut = true;
		}
	}
}
