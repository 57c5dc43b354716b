package app.ui;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.LineBreakMeasurer;
import java.util.ResourceBundle;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.FlowView;
import javax.swing.text.ParagraphView;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Decorate paragraph views with justified and tab aligned rows
 */
public class TabAlignedParagraphView extends ParagraphView
{
	/**
	 * Resource bundle with the main settings
	 */
	private static final ResourceBundle optionsBundle = ResourceBundle.getBundle("resources/main");
	/**
	 * default decimal separator
	 */
	static String decimalSeparator = optionsBundle.getString("dec_sep");
	/**
	 * Normal tab character.
	 */
	static char[] tabChars = new char[]{'\t'};
	/**
	 * Decimal tab character. It can have decimal separator
	 */
	static char[] decimalTabChars = new char[]{'\t', decimalSeparator.charAt(0)};
	/**
	 * Stored index value
	 */
	private int index;

	/**
	 * Set the index value
	 *
	 * @param index new index value
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * Update the paragraph view
	 *
	 * @param paramDocumentEvent document change details
	 * @param paramShape         The shape
	 * @param paramViewFactory   current view factory
	 */
	public void changedUpdate(DocumentEvent paramDocumentEvent, Shape paramShape, ViewFactory paramViewFactory)
	{
		// Null arguments are ignored instead of being passed to the default update.
		if((paramDocumentEvent == null) || (paramShape == null) || (paramViewFactory == null))
			return;
		super.changedUpdate(paramDocumentEvent, paramShape, paramViewFactory);
	}

	/**
	 * Returns the next tab stop position after a given reference position.
	 *
	 * @param x the current position in pixels
	 * @param tabOffset position within the text stream that the tab occurred at
	 * @return the tab stop, measured in pixels from the origin (left margin)
	 */
	public float nextTabStop(float x, int tabOffset)
	{
		// has a non-tab stop based alignment
		if(StyleConstants.getAlignment(getAttributes()) != StyleConstants.ALIGN_LEFT)
		{
			// Any alignment other than left advances a fixed 10 units and ignores the tab set.
			return x + 10.0F;
		}
		// Tab stops are measured from the tab base, so the work is done in that frame and the base
		// is added back on return.
		float local = x - getTabBase();
		TabSet tabs = getTabSet();
		// Without a tab set, the stop is the next multiple of 72 strictly after local. Local 100
		// gives 144, and local 72 also gives 144.
		if(tabs == null)
		{
			// a tab every 72 points
			return getTabBase() + (((int) local / 72) + 1) * 72;
		}
		// The .01 nudge skips a stop that sits exactly at the current position, so a tab always
		// moves on to a later stop.
		TabStop tab = tabs.getTabAfter(local + .01f);
		if(tab == null)
		{
			// 5 pixel margin when there are no more tabs
			return getTabBase() + local + 5;
		}
		// what type of alignment are we using to create space
		int alignment = tab.getAlignment();
		int offset;
		switch(alignment)
		{
			case TabStop.ALIGN_RIGHT:
			case TabStop.ALIGN_CENTER:
				// Right and center stops measure the text up to the next tab. Decimal stops also
				// end at the first character of the decimal separator.
				offset = findOffsetToCharactersInString(tabChars, tabOffset + 1);
				break;
			case TabStop.ALIGN_DECIMAL:
				offset = findOffsetToCharactersInString(decimalTabChars, tabOffset + 1);
				break;
			// Bar and left stops jump straight to the stop position without measuring any text.
			case TabStop.ALIGN_BAR:
				return getTabBase() + tab.getPosition();
			default:
				return getTabBase() + tab.getPosition();
		}
		// With no later tab or separator, the measured text runs to the end of the paragraph.
		if(offset == -1)
		{
			offset = getEndOffset();
		}
		// width of the text that has to fit before the tab stop
		float charsSize = getPartialSize(tabOffset + 1, offset);
		switch(alignment)
		{
			case TabStop.ALIGN_RIGHT:
			case TabStop.ALIGN_DECIMAL:
				// The text ends at the stop, but it never starts left of the current position.
				// Example: stop 200 and text 40 wide give 160 from local 100, while local 180
				// stays 180. Center uses half the width, so 200 - 20 = 180.
				return getTabBase() + Math.max(local, tab.getPosition() - charsSize);
			case TabStop.ALIGN_CENTER:
				return getTabBase() + Math.max(local, tab.getPosition() - charsSize / 2.0F);
			default:
				return local;
		}
	}

	/**
	 * Creates a new Decorated ParagraphView.
	 *
	 * @param element element of this view
	 */
	public TabAlignedParagraphView(Element element)
	{
		super(element);
		// Replaces the inherited flow strategy so that rows get line spacing and space splitting.
		strategy = new LineWrapStrategy();
	}

	/**
	 * Create a new rows
	 *
	 * @return new justified row view
	 */
	protected View createRow()
	{
		// Rows are JustifiedRowView so they can be stretched to the full width.
		Element elem = getElement();
		return new JustifiedRowView(elem);
	}

	/**
	 * Count groups of spaces in string passed.
	 *
	 * @param s input string.
	 * @return number of space groups in string, 0 if none found
	 */
	protected static int countSpaces(String s)
	{
		// A run of adjacent spaces counts once: "a  b c" gives 2 and "" gives 0. The inner loop
		// stops on the last character so charAt never runs past the end, and trailing spaces count
		// as one group.
		int count = 0;
		int index = s.indexOf(' ');
		while(index >= 0)
		{
			count++;
			while((s.charAt(index) == ' ') && (index < (s.length() - 1)))
			{
				index++;
			}
			index = s.indexOf(' ', index + 1);
		}
		return count;
	}

	/**
	 * Locate the spaces in a row.
	 *
	 * @param s input string. It is subset of the source document.
	 * @param paramOffset current offset in document
	 * @return document positions of the first space of each space group
	 */
	protected static int[] findSpacePositions(String s, int paramOffset)
	{
		// This walks the string exactly like countSpaces, so the array length matches the number
		// of groups. Example: "ab  c d" at offset 50 gives {52, 55}.
		int[] spaces = new int[countSpaces(s)];
		int index = s.indexOf(' ');
		int cnt = 0;
		while(index >= 0)
		{
			spaces[cnt++] = index + paramOffset;
			while((s.charAt(index) == ' ') && (index < (s.length() - 1)))
			{
				index++;
			}
			index = s.indexOf(' ', index + 1);
		}
		return spaces;
	}

	/**
	 * Determines how much of the given row this view would like to use.
	 * Subtracts indent from the first row because it is accounted for when laying out the minor axis.
	 *
	 * @param paramInt row index
	 */
	public int getFlowSpan(int paramInt)
	{
		// The first row loses the first line indent: span 400 with indent 20 gives 380.
		int k = super.getFlowSpan(paramInt);
		if(paramInt == 0)
			k -= (int) StyleConstants.getFirstLineIndent(getAttributes());
		return k;
	}

	/**
	 * Determines the spans and offsets of the children in the minor axis.
	 * Fills in the passed in arrays with the results.
	 * Takes the first line indent into account.
	 *
	 * @param paramInt     target span
	 * @param paramInt1    axis
	 * @param paramArray   offsets of the children
	 * @param paramArray1  spans of the children
	 */
	protected void layoutMinorAxis(int paramInt, int paramInt1, int[] paramArray, int[] paramArray1)
	{
		super.layoutMinorAxis(paramInt, paramInt1, paramArray, paramArray1);
		int k = (int) StyleConstants.getFirstLineIndent(getAttributes());
		int m = StyleConstants.getAlignment(getAttributes());
		// The indent moves the first row only for left or justified text, but the row's width is
		// reduced for every alignment.
		if((m == StyleConstants.ALIGN_LEFT) || (m == StyleConstants.ALIGN_JUSTIFIED))
			paramArray[0] += k;
		paramArray1[0] -= k;
	}

	/**
	 * Determines if the view holds exactly one space
	 *
	 * @param paramView view to check
	 * @return true if the view text is a single space, false otherwise
	 */
	protected static boolean isSingleSpace(View paramView)
	{
		boolean result = false;

		// Any failure reading the text counts as not a single space.
		int startOffset = paramView.getStartOffset();
		int length = paramView.getEndOffset() - startOffset;
		try
		{
			String text = paramView.getDocument().getText(startOffset, length);
			if(text.equals(" "))
			{
				result = true;
			}
		}
		catch(Exception e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * Row of content in a paragraph that can be fully justified.
	 */
	class JustifiedRowView extends BoxView
	{
		/**
		 * Row number set during layout, 0 while not laid out
		 */
		private int spaceCount = 0;

		/**
		 * Constructor
		 *
		 * @param element input element
		 */
		JustifiedRowView(Element element)
		{
			super(element, View.X_AXIS);
		}

		/**
		 * Null implementation, children are added by the flow strategy
		 *
		 * @param factory current view factory
		 */
		protected void loadChildren(ViewFactory factory)
		{
		}

		/**
		 * Returns the grid scale of the render settings
		 *
		 * @return grid scale
		 */
		public double getWeight()
		{
			return RenderSettings.gridScale;
		}

		/**
		 * Fetches the attributes to use when rendering from the parent view.
		 */
		public AttributeSet getAttributes()
		{
			// Rows have no attributes of their own. A detached row returns null.
			View p = getParent();
			return (p != null) ? p.getAttributes() : null;
		}

		/**
		 * Returns the alignment along the axis directly
		 * from the properties.
		 */
		public float getAlignment(int axis)
		{
			if(axis == View.X_AXIS)
			{
				switch(StyleConstants.getAlignment(getAttributes()))
				{
					// Justified rows are placed from the left. The stretching happens in
					// layoutMajorAxis.
					case StyleConstants.ALIGN_LEFT:
					case StyleConstants.ALIGN_JUSTIFIED:
						return 0;

					case StyleConstants.ALIGN_RIGHT:
						return 1;

					case StyleConstants.ALIGN_CENTER:
						return 0.5f;
					default:
						break;
				}
			}
			return super.getAlignment(axis);
		}

		/**
		 * Maps a model position to view coordinates. For leaf children
		 * the returned bounds take the height and y of the row.
		 *
		 * @return the bounds of the given position
		 */
		public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
		{
			// non-leaf children are mapped by the default implementation
			View baseView = getViewAtPosition(pos, a.getBounds());
			// For leaf children the rectangle gets the row's full height and y, so the caret spans
			// the whole row even when the child is shorter.
			if((baseView != null) && (!baseView.getElement().isLeaf()))
			{
				return super.modelToView(pos, a, b);
			}
			Rectangle buffer = a.getBounds();
			int height = buffer.height;
			int y = buffer.y;
			Shape ret = super.modelToView(pos, a, b);
			buffer = ret.getBounds();
			buffer.height = height;
			buffer.y = y;
			return buffer;
		}

		/**
		 * Provides a mapping from the model (Document) location
		 * space to the start of the row.
		 *
		 * @return the smallest start offset of the children
		 * @see View#getStartOffset()
		 */
		public int getStartOffset()
		{
			// Children can be fragments that are not in model order, so the bounds are the minimum
			// start and maximum end over all children. A row with no children reports
			// Integer.MAX_VALUE as start and 0 as end.
			int offs = Integer.MAX_VALUE;
			int n = getViewCount();
			for(int i = 0; i < n; i++)
			{
				View v = getView(i);
				offs = Math.min(offs, v.getStartOffset());
			}
			return offs;
		}

		/**
		 * Provides a mapping from the model (Document) location
		 * space to the end of the row.
		 *
		 * @return the largest end offset of the children
		 * @see View#getEndOffset()
		 */
		public int getEndOffset()
		{
			int offs = 0;
			int n = getViewCount();
			for(int i = 0; i < n; i++)
			{
				View v = getView(i);
				offs = Math.max(offs, v.getEndOffset());
			}
			return offs;
		}

		/**
		 * Lays out the children along the minor axis using baseline alignment.
		 *
		 * @param targetSpan the current span of the row
		 * @param axis       the axis being layed out (X_AXIS or Y_AXIS).
		 * @param offsets    the offsets from 0 of the children (return-value)
		 * @param spans      the span of each child (return-value)
		 */
		protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
		{
			baselineLayout(targetSpan, axis, offsets, spans);
		}

		/**
		 * Calculates the minor axis requirements using baseline alignment.
		 *
		 * @param axis may be either View.X_AXIS or View.Y_AXIS
		 * @return the size requirements
		 */
		protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r)
		{
			SizeRequirements req = baselineRequirements(axis, r);
			return req;
		}

		/**
		 * Returns the child view index representing the given
		 * position in the model.
		 *
		 * @param pos the document model position >= 0
		 * @return index of the view representing the given
		 * position, or -1 if no view represents that position
		 */
		protected int getViewIndexAtPosition(int pos)
		{
			// views are not necessarily layed out in model order.
			if((pos < getStartOffset()) || (pos >= getEndOffset()))
			{
				return -1;
			}
			// The search runs from the last child backwards, so when fragments overlap the later
			// one wins.
			for(int counter = getViewCount() - 1; counter >= 0; counter--)
			{
				View v = getView(counter);
				if((pos >= v.getStartOffset()) && (pos < v.getEndOffset()))
				{
					return counter;
				}
			}
			return -1;
		}

		public short getTopInset()
		{
			return super.getTopInset();
		}

		public short getLeftInset()
		{
			return super.getLeftInset();
		}

		public short getRightInset()
		{
			return super.getRightInset();
		}

		public void setInsets(short top, short left, short bottom, short right)
		{
			super.setInsets(top, left, bottom, right);
		}

		/**
		 * Layout the children along the major axis.  Each
		 * child view is placed at its preferred size and
		 * the remaining space is spread over the single space children.
		 */
		protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
		{
			// The default layout places each child at its size first. The slack is then added to
			// single-space children.
			super.layoutMajorAxis(targetSpan, axis, offsets, spans);
			int justification = StyleConstants.getAlignment(getAttributes());
			// only for justified paragraphs on the X axis
			if((justification != StyleConstants.ALIGN_JUSTIFIED) || (axis != View.X_AXIS))
				return;
			// compute sum of span sizes
			int spansSum = 0, len = offsets.length;
			for(int i = 0; i < len; i++)
				spansSum += spans[i];
			// spaceCount is set only by LineWrapStrategy.layout, to row index plus one, and never
			// for the last row. The last row of a paragraph therefore keeps 0 and is not
			// stretched.
			if(getSpaceCount() == 0)
				return;
			int start = getStartOffset();
			int length = getEndOffset() - start;
			String s = "";
			try
			{
				s = getElement().getDocument().getText(start, length);
			}
			catch(Exception io)
			{
				io.printStackTrace();
			}
			// The group count is reduced by one before the slack is shared.
			int numOfSpaces = countSpaces(s) - 1;        // remove one
			if(numOfSpaces <= 0)
				return;
			// The slack is targetSpan minus the children's total span. Example: slack 10 over 3
			// groups gives 4, 3, 3.
			int[] add = distributeSpace(targetSpan - spansSum, numOfSpaces);
			int spaceCount = 0;
			// space added so far, shifts subsequent offsets
			int accumulated = 0;
			for(int i = 1; i < len; i++)
			{
				ParagraphLineView row = (ParagraphLineView) getView(i);
				// Every child after a widened space is shifted right by the space added so far.
				offsets[i] += accumulated;
				if(isSingleSpace(row) && ((i != (len - 1))))        // keep last space for next line
				{
					int delta = 0;
					// Single-space children beyond the computed groups get no extra width.
					if(spaceCount < add.length)
					{
						delta = add[spaceCount];
					}
					spans[i] += delta;
					accumulated += delta;
					spaceCount++;
				}
			}
		}

		/**
		 * Splits excess space evenly over a number of space areas
		 *
		 * @param span          excess space to distribute
		 * @param spaceAreaCnt  number of space areas to consider
		 * @return add size to space at index
		 */
		protected int[] distributeSpace(int span, int spaceAreaCnt)
		{
			// Negative counts act as 0 and give an empty array. The remainder goes one unit each
			// to the first entries: 10 over 3 gives {4, 3, 3}. With a negative span the remainder
			// is not positive and is dropped: -10 over 3 gives {-3, -3, -3}.
			if(spaceAreaCnt < 0)
				spaceAreaCnt = 0;
			int[] add = new int[spaceAreaCnt];
			if(spaceAreaCnt == 0)
				return add;
			// The base value
			int baseValue = (span / spaceAreaCnt);
			// the remainder
			int centsLeft = (span % spaceAreaCnt);
			// distribute the remainder one by one
			for(int i = 0; i < spaceAreaCnt; i++)
			{
				add[i] = baseValue;
				if(centsLeft > 0)
				{
					add[i]++;
					centsLeft--;
				}
			}
			return add;
		}

		/**
		 * For horizontal alignments that are not justified the
		 * default row minimum is used.
		 *
		 * @param axis separation axis
		 */
		public float getMinimumSpan(int axis)
		{
			if(axis == View.X_AXIS)
			{
				// Justified rows report the parent's span on the X axis so they fill the full
				// paragraph width.
				if(StyleConstants.getAlignment(getAttributes()) != StyleConstants.ALIGN_JUSTIFIED)
				{
					return super.getMinimumSpan(axis);
				}
				// ask the parent to do this for me
				return getParent().getMinimumSpan(axis);
			}
			return super.getMinimumSpan(axis);
		}

		/**
		 * For horizontal alignments that are not justified the
		 * default row maximum is used.
		 *
		 * @param axis separation axis
		 */
		public float getMaximumSpan(int axis)
		{
			if(axis == View.X_AXIS)
			{
				if(StyleConstants.getAlignment(getAttributes()) != StyleConstants.ALIGN_JUSTIFIED)
				{
					return super.getMaximumSpan(axis);
				}
				// ask the parent to do this for me
				return getParent().getMaximumSpan(axis);
			}
			return super.getMaximumSpan(axis);
		}

		/**
		 * For horizontal alignments that are not justified the
		 * default row preferred span is used.
		 *
		 * @param axis separation axis
		 */
		public float getPreferredSpan(int axis)
		{
			if(axis == View.X_AXIS)
			{
				if(StyleConstants.getAlignment(getAttributes()) != StyleConstants.ALIGN_JUSTIFIED)
				{
					return super.getPreferredSpan(axis);
				}
				// ask the parent to do this for me
				return getParent().getPreferredSpan(axis);
			}
			return super.getPreferredSpan(axis);
		}

		/**
		 * Set the row number
		 *
		 * @param spaceCount row number
		 */
		public void setSpaceCount(int spaceCount)
		{
			this.spaceCount = spaceCount;
		}

		/**
		 * Gets the row number
		 *
		 * @return row number, 0 while not laid out
		 */
		public int getSpaceCount()
		{
			return spaceCount;
		}
	}

	/**
	 * Flow strategy that applies the line spacing to the rows
	 * and splits the rows of justified paragraphs at spaces.
	 */
	public static class LineWrapStrategy extends FlowStrategy
	{
		private LineBreakMeasurer lineBreakMeasurer;

		/**
		 * Lays out the rows, then adjusts all rows but the last one.
		 *
		 * @param paramFlowView current flow view
		 */
		public void layout(FlowView paramFlowView)
		{
			// After the default flow, every row except the last gets the line spacing and, for
			// justified text, the space splitting.
			super.layout(paramFlowView);
			AttributeSet attributes = paramFlowView.getElement().getAttributes();
			float paramBorder = StyleConstants.getLineSpacing(attributes);
			boolean split = (StyleConstants.getAlignment(attributes) == StyleConstants.ALIGN_JUSTIFIED);
			int lineCnt = paramFlowView.getViewCount() - 1;
			for(int i = 0; i < lineCnt; i++)
			{
				JustifiedRowView other = (JustifiedRowView) paramFlowView.getView(i);
				if(paramBorder > 1)
				{
					// Line spacing above 1 becomes extra bottom inset: minimum height 16 at
					// spacing 1.5 adds 8. The value is truncated to a short.
					float heightExt = other.getMinimumSpan(View.Y_AXIS) * paramBorder - other.getMinimumSpan(View.Y_AXIS);
					if(heightExt > 0)
						other.setInsets(other.getTopInset(), other.getLeftInset(), (short) (int) heightExt, other.getRightInset());
				}
				// update spaces in rows as well
				if(split)
				{
					splitAtSpaces(other, i);
				}
				// This is the 1-based row number. 0 stays on the last row, which layoutMajorAxis
				// leaves as it is.
				other.setSpaceCount(i + 1);
			}
		}

		/**
		 * Split the children of a row so that each space group starts its own fragment.
		 *
		 * @param other     row view to split
		 * @param lineCount current line count
		 */
		protected void splitAtSpaces(View other, int lineCount)
		{
			int start = other.getStartOffset();
			int end = other.getEndOffset();
			String s = "";
			try
			{
				s = other.getDocument().getText(start, end - start);
				// An empty row makes charAt throw. The catch then leaves s empty, and the method
				// returns at the space check.
				if(lineCount == 0)
				{
					// remove starting spaces
					while(s.charAt(0) == ' ')
					{
						s = s.substring(1);
						start++;
						if(s.length() == 0)
							break;
					}
				}
			}
			catch(Exception io)
			{
				io.printStackTrace();
			}
			if(countSpaces(s) < 1)
				return;
			int[] spacePos = findSpacePositions(s, start);
			for(int i = 0, index = 0; i < other.getViewCount(); i++)
			{
				View cur = other.getView(i);
				// A child holding the current space is replaced by up to three fragments: the text
				// before it, the single space character, and the text after it. Only the first
				// space of each group gets its own fragment, which is what isSingleSpace looks
				// for.
				if((cur.getStartOffset() <= spacePos[index]) && (cur.getEndOffset() > spacePos[index]))
				{
					View prior = null, space = null, post = null;
					if(cur.getStartOffset() < spacePos[index])
					{
						prior = cur.createFragment(cur.getStartOffset(), spacePos[index]);
					}
					space = cur.createFragment(spacePos[index], spacePos[index] + 1);
					if(cur.getEndOffset() > (spacePos[index] + 1))
					{
						post = cur.createFragment(spacePos[index] + 1, cur.getEndOffset());
					}
					int newCount = 3;
					if(prior == null)
						newCount--;
					if(post == null)
						newCount--;
					View[] add = new View[newCount];
					newCount = 0;
					if(prior != null)
						add[newCount++] = prior;
					add[newCount++] = space;
					if(post != null)
						add[newCount++] = post;
					// After the replacement the loop continues with the following fragment, so
					// later spaces in the remaining text are split on later passes.
					other.replace(i, 1, add);
					index++;
					// Stops once every space position has been handled.
					if(index >= spacePos.length)
						break;
				}
			}
			other.getViewCount();
		}
	}
}
