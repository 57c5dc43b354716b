package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * Horizontal ruler panel with tab markers.
 * 
 * RulerPanels are normally associated with a JTextPane, whose paragraph tab
 * stops are shown and can be edited with the mouse.
 */

public class RulerPanel extends JPanel {

	/** Number of points in an inch. */
	protected static final int pointsPerInch = 72;

	/** Height of inch ticks (including baseline). */
	protected int bigTickHeight = 36;

	/** Height of half-inch ticks (including baseline). */
	protected int mediumTickHeight = 18;

	/** Height of quarter-inch ticks (including baseline). */
	protected int smallTickHeight = 9;

	/** Space between standard ruler indicators and default tab indicators. */
	protected static final int minorGap = 2;

	/** tab tolerance when looking for a tab stop near the mouse. */
	protected static final int tabTolerance = 6;

	/** Height of tab indicator above the ruler base. */
	protected static final int tabMarkHeight = 4;

	private int roundedUnit;

	private float unitPixels;

	private float halfUnit;

	private float minorTickSpacing;

	private float smallTickSpacing;

	private int tripleUnit;

	/** preferred width for the RulerPanel ... basically > 0. */
	private int preferredWidth = 10;

	protected static final Border DEFAULT_BORDER = new DefaultBorder();

	/** text pane context */
	private JTextPane textPane;

	/** A stored reference to the tabs for the context paragraph. */
	private TabSet tabSet;

	/**
	 * Shared by all rulers and reset before each draw.
	 */
	static final Line2D tickLine = new Line2D.Double();

	/** A stored reference to the current context paragraph. */
	private Element paragraphElement;

	private int originX = 0;

	private boolean tabsChanged;

	private Font cachedFont;

	private int fontHeight;

	private int fontAscent;

	private int tickScale = 1;

	protected MainFrame model;
	
	/**
	 * Creates a Ruler instance for the given model, without a text pane context.
	 */
	public RulerPanel(MainFrame model) {
		// Must not be null: painting and getOriginX read it.
		this.model = model;

		setBackground(Color.white);

		/** mouse listener */
		MouseInputListener mouseListener = createMouseListener();
		// A null listener or border from a subclass hook leaves that feature off.
		if (mouseListener != null) {
			addMouseListener(mouseListener);
			addMouseMotionListener(mouseListener);
		}
		

		/** Install the default border, if any. */
		Border border = getDefaultBorder();
		if (border != null) {
			setBorder(border);
		}
	}

	public RulerPanel(MainFrame model, JTextPane textPane) {
		this(model);
		setTextPane(textPane);
	}

	/* ---- context methods and event handling ---- */

	/**
	 * Set the text pane context for this ruler.
	 */
	public void setTextPane(JTextPane textPane) {

		if (this.textPane != null) {

		}

		this.textPane = textPane;

		if (textPane != null) {

			updateForOffset(textPane.getSelectionStart());
		} else {

			updateForOffset(0);
		}
	}

	/** Gets the text pane which serves as the context for this ruler. */
	public JTextPane getTextPane() {
		return textPane;
	}

	/**
	 * Changes the TabSet displayed by this ruler to that for the specified
	 * offset in the document.
	 */
	public void updateForOffset(int offset) {

		TabSet ts;
		JTextPane jt = getTextPane();
		if (jt != null) {
			Element pe = jt.getStyledDocument().getParagraphElement(offset);
			// When the paragraph changes but the TabSet reference is the same (for example both
			// null), the check below would not repaint, so repaint here.
			if (pe != paragraphElement) {
				paragraphElement = pe;
				ts = StyleConstants.getTabSet(paragraphElement.getAttributes());

				tabsChanged = true;
				if (tabSet == ts) {

					repaint();
				}
			} else {
				ts = tabSet;
			}
		} else {
			ts = null;
		}
		// Repaints only when the TabSet reference differs.
		if (tabSet != ts) {
			tabSet = ts;
			repaint();
		}
	}

	/**
	 * Sets the TabSet for this paragraph element, if a context has been defined.
	 */
	public void setTabSet(TabSet tabSet) {

		tabsChanged = true;
		this.tabSet = tabSet;
		repaint();
	}

	/**
	 * Set the canvas based TabSet for this ruler. This can be overridden if special
	 * actions need to be taken on the TabSet
	 */
	protected void applyTabSet(TabSet ts) {

		this.tabSet = ts;
		repaint();
	}

	/**
	 * Gets the current TabSet displayed by this ruler.
	 */
	protected TabSet getTabSet() {
		return tabSet;
	}

	/**
	 * Gets the origin. This is the location of indent==0.
	 */
	protected int getOriginX() {
		// Also stores the page x in originX, which paintRuler, paintTabMarker, findTabNear and
		// createTabStop read directly, so each calls this first. The stored field leaves out
		// leftIndent; only the return value adds it.
		if (model.currentPage != null) {
			this.originX = this.model.currentPage.getLocation().x;
			return this.originX + (int) this.model.leftIndent;
		}
		return 0;
	}

	/**
	 * Gets the current paragraph element displayed by this ruler.
	 */
	protected Element getParagraphElement() {
		return paragraphElement;
	}

	/* ---- painting ---- */

	/**
	 * Paints the ruler within the specified clipping Rectangle bounds.
	 * Reimplemented to paint ruler components within the ruler's client area.
	 */
	protected void paintComponent(Graphics g) {

		Rectangle clip = g.getClipBounds();
		Insets insets = getInsets();

		/** Adjust mark intervals per unitMode constant */

		if (model.unitMode == 2) {
			// Inches: 72 points times zoom. At zoom 1.5 this gives unit 108, half 54, quarter 27
			// and step 13.5.
			this.unitPixels = (float) (pointsPerInch * model.zoomFactor);
			this.roundedUnit = Math.round(this.unitPixels);
			this.halfUnit  = this.unitPixels / 2;
			this.minorTickSpacing  = this.unitPixels / 4;
			this.smallTickSpacing  = this.unitPixels / 8;
			this.tickScale = 1;

		} else if (model.unitMode == 1) { // Convert centimeters to points:
			// About 28.35 points per centimeter. At zoom 1 unitPixels is about 28.35 and
			// roundedUnit is 28.
			this.unitPixels = (float) (28.34640089291163 * model.zoomFactor);
			this.roundedUnit = Math.round(this.unitPixels);
			this.tripleUnit= this.roundedUnit * 3;
			this.halfUnit = this.unitPixels / 2;

			/** Paint mark intervals per zoom level */
			if (model.zoomFactor < 1.7) {
				this.minorTickSpacing = this.unitPixels / 4;
				this.smallTickSpacing = this.unitPixels / 8;
			} else {
				this.minorTickSpacing = this.unitPixels / 10;
				this.smallTickSpacing = this.unitPixels / 10;
			}
			this.tickScale = 1;
			int dn = model.pageWidth;

		} else {
			// 100 pixels per unit times zoom. tickScale 100 multiplies the labels.
			this.unitPixels = (float) (100 * model.zoomFactor);
			this.roundedUnit = Math.round(this.unitPixels);
			this.halfUnit = this.unitPixels / 2;

			/** Paint mark intervals per zoom level */
			if (model.zoomFactor < 1.7) {
				this.minorTickSpacing = this.unitPixels / 8;
				this.smallTickSpacing = this.unitPixels / 16;
			} else {
				this.minorTickSpacing = this.unitPixels / 8;
				this.smallTickSpacing = this.unitPixels / 32;
			}
			this.tickScale = 100;

		}

		// Without a current page nothing is painted, not even the background.
		if (model.currentPage != null) {
			updateFontMetrics();
			g.setColor(getBackground());
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
			paintRuler(g, clip, insets);
			paintTabs(g, clip, insets);
		}


	}

	/**
	 * Paints the ruler elements (tickmarks and labels) within the specified
	 * Graphics and clip region, and within the boundaries specified by the given
	 * Insets.
	 */
	protected void paintRuler(Graphics g, Rectangle clip, Insets margin) {

		Graphics2D g2 = (Graphics2D) g;
		// This refreshes originX, which pos reads next, so ticks start at the page edge without
		// the indent.
		float xStart = getOriginX(); // get model x position 0
		int labelBase = getFontAscent() - 4; // ref y position for number labels in ruler
		float tickBase = getFontHeight() / 2 + 4; // ref y position for ticks in the ruler
		float pos = originX;
		float mod = pos % this.unitPixels;

		/* the first unit is labeled 0 */
		float leadingUnit = 0;
		/** Position for the next half-unit tick */
		float nextHalf = this.halfUnit;
		/** Position for the next minor tick */
		float nextQuarter = this.minorTickSpacing;
		/** Position for the next small tick */
		float nextSmall = this.smallTickSpacing;

		if (margin != null) {
			labelBase += margin.top;
			tickBase += margin.top;
		}

		g2.setColor(getTickColor());
		Font rf = getRulerFont();
		g2.setFont(rf);
		FontMetrics fm = g2.getFontMetrics();

		float maxPos = clip.x + clip.width;

		// Paint tickmarks and labels.
		for (float i = pos; i <= maxPos;) {

			// Offset of this tick from the page origin.
			float tickPos = i - pos;

			// Paint unit tick + number label.
			if (Math.abs(tickPos - leadingUnit) < 0.05) {
				// Example: inches at zoom 1 give unitPixels 72, so tickPos 144 is labelled 2. In
				// the 100-pixel mode tickScale is 100, so the labels read 0, 100, 200.
				String markCountLabel = Integer.toString(Math.round(tickPos / this.unitPixels * tickScale));

				// Positions are matched within 0.05 because i accumulates float smallTickSpacing
				// steps and drifts slightly from exact multiples.
				leadingUnit += this.unitPixels; // next unit tick position
				if (tickPos / this.unitPixels > 0) {
					// A unit tick also sits on a quarter position, and the else-if chain never
					// reaches the quarter test there, so nextQuarter is stepped past it by hand.
					// The 0 tick is skipped because nextQuarter already starts one step ahead.
					nextQuarter += this.minorTickSpacing;
				}
				// draw label + tickmark
				g2.drawString(markCountLabel, i - fm.stringWidth(markCountLabel) / 2, labelBase);
				tickLine.setLine(i, tickBase - 3, i, tickBase + 4);
				g2.draw(tickLine);

			} // Paint half-unit tick.
			else if (Math.abs(tickPos - nextHalf) < 0.05) {
				tickLine.setLine(i, tickBase - 3, i, tickBase + 3);
				g2.draw(tickLine);
				nextHalf += this.unitPixels;
				// Same as for units: the half tick hides a quarter position, so nextQuarter moves
				// past it.
				nextQuarter += this.minorTickSpacing;
			} // Paint minor tick.
			else if (Math.abs(tickPos - nextQuarter) < 0.05) {

				tickLine.setLine(i, tickBase - 2, i, tickBase + 2);
				g2.draw(tickLine);
				nextQuarter += this.minorTickSpacing;

			} // Paint small tick, not in centimeter mode.
			else {
				// In centimeter mode, steps between minor ticks stay blank.
				if (model.unitMode != 1) {
					tickLine.setLine(i, tickBase - 1, i, tickBase + 1);
					g2.draw(tickLine);
				}
			}

			/** Increase position for next tickmark; this adjusts with magnification level */
			i += this.smallTickSpacing;
		}

	}

	/**
	 * Paints the tab markers for the ruler within the specified Graphics and clip
	 * region, and within the boundaries specified by the given Insets.
	 */
	protected void paintTabs(Graphics g, Rectangle clip, Insets margin) {

		float xStart = getOriginX();
		TabSet ts = getTabSet();
		int lStart = ((int) clip.x) - 1;
		int lEnd = (int) ((clip.x + clip.width) + 1);
		int tickBase = getFontHeight() + 4 + minorGap;
		if (margin != null) {
			tickBase += margin.top;
		}

		if (ts == null) {
			if (textPane == null) {
				return;
			}
			Insets ins = textPane.getMargin();
			g.setColor(getDefaultTickColor());
			// Without a TabSet, default markers are drawn every 72 units up to the clip's right
			// edge. paintTabMarker reads the text pane margin, so a text pane is required.
			for (int xx = pointsPerInch; xx <= lEnd; xx += pointsPerInch) {
				paintTabMarker(g, clip, null, xx, tickBase, 0, 0);
			}
		} else {
			g.setColor(getTabColor());
			int n = ts.getTabCount();
			for (int i = 0; i < n; i++) {
				TabStop tab = ts.getTab(i);
				if (tab == null) {
					continue;
				}
				int pos = (int) tab.getPosition();
				// Stops beyond the clip's right edge are skipped, and later ones are still
				// checked.
				if (pos > lEnd) {
					tab = null;
					continue;
				}
				paintTabMarker(g, clip, tab, pos, tickBase, tab.getAlignment(), tab.getLeader());
			}
		}

	}

	/**
	 * Paints a single tab marker within the ruler. The shape of the marker shows
	 * the tab alignment; leaders are not drawn.
	 */
	protected void paintTabMarker(Graphics g, Rectangle clip, TabStop tab, float pos, int y, int alignment, int style) {

		/** convert pos to int and add model x position 0 */
		pos = (int) pos + textPane.getMargin().left + originX;

		// Each marker has a 2x4 stem. The foot runs 8 right for left stops, 6 left for right
		// stops, and 14 wide from pos-6 for center. Other alignments draw nothing.
		switch (alignment) {
		case TabStop.ALIGN_LEFT:
			g.fillRect((int) pos, y - 4, 2, 4); // alignment indicator
			g.fillRect((int) pos, y - 4 + 2, 8, 2); // alignment indicator

			break;

		case TabStop.ALIGN_RIGHT:
			g.fillRect((int) pos, y - 4, 2, 4); // alignment indicator
			g.fillRect((int) pos - 6, y - 4 + 2, 6, 2); // alignment indicator

			break;

		case TabStop.ALIGN_DECIMAL:
			// decimal point above the marker, then the center marker
			g.fillRect((int) pos, y - tabMarkHeight - 2 - 2, 2, 2);
		case TabStop.ALIGN_CENTER:
			g.fillRect((int) pos, y - 4, 2, 4); // alignment indicator
			g.fillRect((int) pos - 6, y - 4 + 2, 14, 2); // alignment indicator
			break;

		default:
			break;

		}
	}

	/**
	 * Gets the color used for all tick marks except those for the default tabs.
	 * This is extracted as a method to provide a hook for subclasses that want to
	 * be able to use a different color depending upon some attributes. By default
	 * this returns black.
	 *
	 * @return the Color to use for tick marks
	 */
	protected Color getTickColor() {
		return Color.black;
	}

	/**
	 * Get the font to use for the ruler. By default, this returns the font property
	 * of the component.
	 *
	 * @return the Font to use for rendering the ruler
	 */
	protected Font getRulerFont() {
		return getFont();
	}

	/**
	 * Gets the color used for the current tab markers. This is extracted as a
	 * method to provide a hook for subclasses that want to be able to use a
	 * different color depending upon some attributes. By default this returns
	 * black.
	 *
	 * @return the Color to use for tab markers
	 */
	protected Color getTabColor() {
		return Color.black;
	}

	/**
	 * Gets the color used for the default tab markers. This is extracted as a
	 * method to provide a hook for subclasses that want to be able to use a
	 * different color depending upon some attributes. By default this returns
	 * light gray.
	 *
	 * @return the Color to use for default tab markers
	 */
	protected Color getDefaultTickColor() {
		return Color.lightGray;
	}

	/* ---- Miscellaneous protected methods ---- */

	/**
	 * getPreferredSize() implemented to return the preferred scrollable viewport
	 * size.
	 *
	 * @return the preferred Dimension of the scrollable viewport
	 */
	public Dimension getPreferredSize() {
		// Height is the insets plus font height plus 4; the default border adds 6.
		updateFontMetrics();
		Insets ins = getInsets();

		if (ins != null) {
			return new Dimension(((ins.left + ins.right) + preferredWidth),
					((ins.top + ins.bottom) + getFontHeight() + 4));
		}

		return new Dimension(preferredWidth, getFontHeight());
	}

	public void setPreferredWidth(int w) {
		setPreferredSize(new Dimension(w, getFontHeight()));
		preferredWidth = w;
	}

	protected int getFontAscent() {
		return fontAscent;
	}

	protected int getFontHeight() {
		return fontHeight;
	}

	private void updateFontMetrics() {
		Font f = getRulerFont();
		// Metrics are cached by font identity. If the toolkit or metrics are unavailable, both
		// stay 0 and cachedFont is not set, so the next call tries again.
		if (cachedFont != f) {
			fontAscent = 0;
			fontHeight = 0;
			if (f != null) {
				Toolkit tk = getToolkit();
				if (tk != null) {
					FontMetrics fm = tk.getFontMetrics(f);
					if (fm != null) {
						fontHeight = fm.getHeight();
						fontAscent = fm.getAscent();
						cachedFont = f;
					}
				}
			}
		}
	}

	/**
	 * Search through the tab set for a tab stop with the mouse near the given
	 * point.
	 */
	protected TabStop findTabNear(int x, int y) {
		TabSet tabSet = getTabSet();
		Insets margin = textPane.getMargin();
		float x0 = getOriginX();
		// Inverse of paintTabMarker: originX 50, left margin 3 and x 125 give tab position 72.
		float xx = x - originX - margin.left;

		if (tabSet == null) {

			// return the default tab near the specified point
			return new TabStop(xx);
		}
		int ntabs = tabSet.getTabCount();

		// Searched from last to first, so the later stop wins where hit ranges overlap.
		for (int i = ntabs - 1; i >= 0; i--) {
			TabStop tab = tabSet.getTab(i);
			switch (tab.getAlignment()) {
			case TabStop.ALIGN_LEFT:
				// The left hit zone runs from pos-1 to pos+6, covering the foot drawn to the
				// right. Right stops mirror this and center/decimal use ±6. Bar stops are never
				// hit.
				if (xx >= (tab.getPosition() - 1) && xx <= (tab.getPosition() + tabTolerance)) {
					return tab;
				}
				break;
			case TabStop.ALIGN_RIGHT:
				if (xx <= (tab.getPosition() + 1) && xx >= (tab.getPosition() - tabTolerance)) {
					return tab;
				}
				break;
			case TabStop.ALIGN_CENTER:
			case TabStop.ALIGN_DECIMAL:
				if (xx >= (tab.getPosition() - tabTolerance) && xx <= (tab.getPosition() + tabTolerance)) {
					return tab;
				}
				break;
			case TabStop.ALIGN_BAR:
				break;
			}
		}
		return null;
	}

	/**
	 * Creates a MouseListener for this ruler.
	 *
	 * @return A MouseListener for this ruler.
	 */
	protected MouseInputListener createMouseListener() {
		return new MouseHandler();
	}

	protected Border getDefaultBorder() {
		return DEFAULT_BORDER;
	}

	protected class MouseHandler extends MouseInputAdapter {

		protected TabStop currentStop;
		protected TabSet workingTabs;
		protected TabStop originalStop;
		protected boolean dragging;
		protected int stopAlignment;

		public void mousePressed(MouseEvent e) {
			// workingTabs keeps the set as it was at press time; every drag step rebuilds from it,
			// so repeated applyTabSet calls do not build on each other.
			dragging = true;
			workingTabs = getTabSet();

			originalStop = RulerPanel.this.findTabNear(e.getX(), e.getY());
			stopAlignment = TabStop.ALIGN_LEFT;

			if (originalStop == null) {
				currentStop = createTabStop(e.getX(), e.getY(), stopAlignment);
				applyTabChange();
			} else {
				currentStop = originalStop;
				// shift-click cycles the alignment of the tab stop
				if ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0) {
					// Cycles left, right, center, decimal, back to left; any other alignment
					// becomes left.
					switch (currentStop.getAlignment()) {
					case TabStop.ALIGN_LEFT:
						stopAlignment = TabStop.ALIGN_RIGHT;
						break;
					case TabStop.ALIGN_RIGHT:
						stopAlignment = TabStop.ALIGN_CENTER;
						break;
					case TabStop.ALIGN_CENTER:
						stopAlignment = TabStop.ALIGN_DECIMAL;
						break;
					default:
						stopAlignment = TabStop.ALIGN_LEFT;
					}
					// Uses a new instance, so originalStop still identifies the entry to leave out
					// of workingTabs.
					currentStop = new TabStop(currentStop.getPosition(), stopAlignment, currentStop.getLeader());
					applyTabChange();
				} else {
					stopAlignment = currentStop.getAlignment();
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
			dragging = false;
			TabSet ts = getTabSet();
			// With no tabs the attribute is removed and the paragraph attributes are replaced;
			// otherwise the TabSet is merged in. Requires a current paragraph element.
			if (ts == null) {
				/* clear properties. */
				SimpleAttributeSet a = new SimpleAttributeSet(getParagraphElement().getAttributes());
				a.removeAttribute(StyleConstants.TabSet);
				getTextPane().setParagraphAttributes(a, true);
			} else {
				SimpleAttributeSet a = new SimpleAttributeSet();
				StyleConstants.setTabSet(a, ts);
				getTextPane().setParagraphAttributes(a, false);
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (dragging) {
				TabStop ts = createTabStop(e.getX(), e.getY(), stopAlignment);
				if (ts != currentStop) {
					// Applies only when the stop actually changed by equals, or when the pointer
					// crosses the ruler edge in either direction.
					if ((ts != null && currentStop != null && !ts.equals(currentStop)) || (ts == null)
							|| currentStop == null) {
						currentStop = ts;
						applyTabChange();
					}
				}

			}
		}

		protected void applyTabChange() {
			int i;
			// A null currentStop means the pointer left the ruler bounds (see createTabStop), so
			// dragging off the ruler removes the original stop.
			if (currentStop == null) {
				// No tab stop under the mouse, remove the original stop if
				// dragging.
				if (originalStop != null && workingTabs != null) {
					int n = workingTabs.getTabCount();
					// Removing the only stop leaves none, so the set becomes null, not an empty
					// TabSet.
					if (n > 1) {
						TabStop[] stops = new TabStop[n - 1];
						int ii = 0;
						for (int ij = 0; ij < n; ij++) {
							TabStop s = workingTabs.getTab(ij);
							if (s != originalStop) {
								stops[ii++] = s;
							}
						}
						applyTabSet(new TabSet(stops));
					} else {
						// no more tabs
						applyTabSet(null);
					}
				} else {
					// A new stop dragged off the ruler leaves the press-time set unchanged.
					applyTabSet(workingTabs);
				}
			} else {
				TabStop[] stops;
				if (workingTabs == null) {
					// Add the only tab stop possible
					stops = new TabStop[1];
					stops[0] = currentStop;
				} else {
					int index;
					if (originalStop == null) {
						// Add a tab stop to the set
						i = 0;
						int n = workingTabs.getTabCount();

						// getTabIndexAfter returns the first stop at or after the position, or -1.
						// Inserting there keeps the order: stops 72,144 plus 100 give index 1 and
						// 72,100,144.
						index = workingTabs.getTabIndexAfter(currentStop.getPosition());
						stops = new TabStop[n + 1];

						if (index == -1) {
							for (i = 0; i < n; i++) {
								stops[i] = workingTabs.getTab(i);
							}
							stops[n] = currentStop;
						} else {
							for (i = 0; i < index; i++) {
								stops[i] = workingTabs.getTab(i);
							}
							stops[index] = currentStop;
							for (i = index; i < n; i++) {
								stops[i + 1] = workingTabs.getTab(i);
							}
						}
					} else {
						// Replace a tab stop in the set
						i = 0;
						int n = workingTabs.getTabCount();

						index = workingTabs.getTabIndexAfter(currentStop.getPosition());
						int ii = 0;
						// The count stays n because the original is skipped and the current stop
						// is added. The ii < n guard stops writing once the array is full.
						stops = new TabStop[n];
						if (index == -1) {
							for (i = 0; i < n; i++) {
								stops[ii] = workingTabs.getTab(i);
								if (stops[ii] != originalStop) {
									ii++;
								}
							}
							stops[ii] = currentStop;
						} else {
							for (i = 0; i < index; i++) {
								stops[ii] = workingTabs.getTab(i);
								if (stops[ii] != originalStop) {
									ii++;
								}
							}
							stops[ii++] = currentStop;
							for (i = index; i < n && ii < n; i++) {
								stops[ii] = workingTabs.getTab(i);
								if (stops[ii] != originalStop) {
									ii++;
								}
							}
						}
					}
				}
				if (stops != null) {
					applyTabSet(new TabSet(stops));
				} else {
					applyTabSet(null);
				}
			}
		}

		protected TabStop createTabStop(int x, int y, int alignment) {
			int size = getBounds().width;
			// Points outside the component give null, which the handler treats as removal.
			if (x < 0 || x > size) {
				return null;
			}
			size = getBounds().height;
			if (y < 0 || y > size) {
				return null;
			}
			float x0 = getOriginX();
			// Same conversion as findTabNear. New stops never have a leader.
			x = x - originX - (int) textPane.getMargin().left;
			return new TabStop(x, alignment, TabStop.LEAD_NONE);
		}
	}

	/* ---- inner classes ---- */

	protected static class DefaultBorder implements Border {

		/**
		 * The 2-pixel gray line is painted inside the 4-pixel bottom inset.
		 */
		protected static final Insets BORDER_INSETS = new Insets(2, 0, 4, 0);

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			g.setColor(Color.lightGray);
			g.fillRect(x, y + height - 2, width, 2);
		}

		public Insets getBorderInsets(Component c) {
			// Returns a copy, so callers cannot change the shared insets.
			return (Insets) BORDER_INSETS.clone();
		}

		public boolean isBorderOpaque() {
			return false;
		}
	}

}
