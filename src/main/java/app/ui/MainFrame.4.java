package app.ui;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Main application window.
 */
public class MainFrame extends JFrame {

	/* Fields */

	/** Actual document. */
	public DocumentSession doc = null;

	/** Page in actual document pane. */
	public PageCanvas pc = null;

	/** Shapes of the actual page. */
	public PageView cp = null;

	/** Selection layer of the actual page. */
	public SelectionLayer sl = null;

	/** Actual edit mode of the actual page. */
	public int editMode = 0;

	/** Selected block index of actual page. */
	public int selectedBlockIndex = -1;

	/** Border color of the selected shape. */
	public Color marginColor = null;

	/** Border color of the selected text frame. */
	public Color pageColor = Color.black;

	/** Border color of the selected image. */
	public Color blockBorderColor = null;

	public boolean blocksLocked = true;

	public boolean printable = true;

	public boolean pubReadable = true;

	public boolean privReadable = true;

	/** Name of actually chosen field. */
	public String actualFieldname = MainFrame.dict.getString("lastFieldName");

	/** Fill color of the selected shape. */
	public Color paneColor = new Color(245, 245, 245);

	/** Fill color of the selected text frame. */
	public Color blockColor = null;

	/** Fill color of the selected image. */
	public Color outlineColor = null;

	public boolean hasChanges = true;

	/** Whether to snap objects to grid. */
	public boolean isSnappingToGridOn = false;

	/**
	 * A value of 1 passes the stored width and height in that order when the page is updated, and
	 * any other value swaps them.
	 */
	public int orientation = 1;

	/** Actual font color. */
	public Color fontColor = Color.black;

	/** Actual fill color. */
	public Color fillColor = Color.white;

	/** Left indent in points. */
	public double leftIndent = 0.0;

	/** Right indent in points. */
	public double rightIndent = 0.0;

	/** Zoom factor. */
	public double zoom = 1.0;

	/** Antialiasing. */
	public boolean antialiased = false;

	/** Page width in points. */
	public int pageWidth = 595;

	/** Page height in points. */
	public int pageHeight = 842;

	/** Top margin in points. */
	public double topMargin = 25;

	/** Right margin in points. */
	public double rightMargin = 25;

	/** Left margin in points. */
	public double leftMargin = 25;

	/** Bottom margin in points. */
	public double bottomMargin = 25;

	public boolean allowStyleEdits = true;

	/** True if the font color may be applied to the selected text frames. */
	public boolean allowTextBlockFillingStyleEdits = true;

	/** True if the font color may be applied to the selected shapes. */
	public boolean allowTextBlockBorderStyleEdits = true;

	/** Set while the controls are being filled from a selected object. */
	public boolean stylesChanging = false;

	/** Unit of the input fields: 1 = centimetres, other values below 3 = inches, 3 and above = points. */
	public int unit = 1;

	/**
	 * Size of the last shown object, stored even when showLocation leaves blockWidth and
	 * blockHeight unchanged.
	 */
	public double width = 80; // all widths in points
	public double height = 18; // all heights in points
	/** Last valid block width in points. */
	public double blockWidth = 80;
	/** Last valid block height in points. */
	public double blockHeight = 18;
	/**
	 * Formats every value written to the position and indent fields.
	 */
	private NumberFormat nf;

	/** Dictionary. */
	private static ResourceBundle dict = ResourceBundle.getBundle("resources/main");

	/** Points per inch used for unit conversion. */
	public static final double POINTS_PER_INCH = 71.9668106002;

	/* Swing components */
	public JTextField pageField;
	public JButton backButton;
	public JButton boldButton;
	public JPanel BorderStyleColorButtonPanel;
	public JPanel FillingStyleColorButtonPanel;
	public JButton alignCenterButton;
	public JCheckBox cb_locked;
	public JCheckBox cb_print;
	public JCheckBox cb_autocontinuation;
	public JCheckBox cb_dynamicwidth;
	public JCheckBox cb_multitable;
	public JCheckBox cb_obligatory;
	public JCheckBox cb_autosize;
	public JButton BorderStyleColorButton;
	public JButton FillingStyleColorButton;
	public JCheckBox BorderColorCheck;
	public JCheckBox fillingStyleCheck;
	public JButton fontColorButton;
	public JPanel pagePanel;
	protected JFormattedTextField textHeightField;
	protected JFormattedTextField textHeaderHeightField;
	protected JTextField commandField;
	protected JFormattedTextField textWidthField;
	protected JFormattedTextField textHeaderWidthField;
	protected JFormattedTextField textLeftField;
	protected JFormattedTextField textHeaderLeftField;
	protected JFormattedTextField textTopField;
	protected JFormattedTextField textHeaderTopField;
	public JComboBox FontFormatCombo;
	public JButton nextPageButton;
	public JFormattedTextField leftIndentField;
	public JFormattedTextField textMarginRightField;
	public JButton italicButton;
	public JRadioButtonMenuItem optionMenuItem;
	public JButton alignJustifyButton;
	public JLabel FontSizeLabel;
	public JButton alignLeftButton;
	public JSeparator toolbarSeparator;
	public JFormattedTextField bottomField;
	public JFormattedTextField textTopMarginField;
	public JFormattedTextField leftMarginField;
	public JFormattedTextField rightField;
	public JFormattedTextField pageNumberField;
	public JMenu optionsMenu;
	public JSeparator pageSeparator;
	public JSeparator fontSeparator;
	public JSeparator alignSeparator;
	public JButton alignRightButton;
	public JComboBox fontCombo;
	public JLabel pageInfoLabel;
	public JSeparator borderSeparator;
	public JButton actionButton;
	public JToolBar toolBarPanel;
	public JButton underlineButton;

	/* Methods */

	protected void resetLayout() {
		setPageSize(orientation, pageWidth, pageHeight);
	}

	protected void resetColors() {
		setColor(fillColor);
	}

	protected void showBlockInfo(Shape2 textBlock) {
		// The flag brackets all control updates below and is cleared only at the very end, after
		// width and height are stored.
		stylesChanging = true;

		if (pc.interactive) {
			commandField.setText(textBlock.getHint());
			if (textBlock.getSource() != null) {
				setFontName((Object) textBlock.getSource());
			}

			// Type 3 in drag mode 2 disables the font controls and leaves the underline and font
			// colour buttons as they were. Every other case disables underline and enables the
			// rest.
			if (textBlock.getShapeType() == 3 && textBlock.dragMode == 2) {
				fontCombo.setEnabled(false);
				boldButton.setEnabled(false);
				italicButton.setEnabled(false);
			} else {
				underlineButton.setEnabled(false);
				fontCombo.setEnabled(true);
				boldButton.setEnabled(true);
				italicButton.setEnabled(true);
				fontColorButton.setEnabled(true);
			}

			// Only shape types 1 and 7 allow editing the value shown in pageNumberField.
			if (textBlock.getShapeType() != 1 && textBlock.getShapeType() != 7) {
				pageNumberField.setEnabled(false);
				FontSizeLabel.setEnabled(false);
				pageNumberField.setEditable(false);
			} else {
				pageNumberField.setEnabled(true);
				FontSizeLabel.setEnabled(true);
				pageNumberField.setEditable(true);
			}

			// alignment buttons and format combo by shape type
			switch (textBlock.getShapeType()) {
				// Cases 3 and 5 do not touch the justify button, and unknown types leave all
				// alignment controls as they were.
				case 1:
					alignLeftButton.setEnabled(true);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(true);
					alignJustifyButton.setEnabled(false);
					FontFormatCombo.setEnabled(true);
					break;
				case 2:
					alignLeftButton.setEnabled(false);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(false);
					alignJustifyButton.setEnabled(false);
					FontFormatCombo.setEnabled(true);
					break;
				case 3:
					alignLeftButton.setEnabled(false);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(false);
					FontFormatCombo.setEnabled(false);
					break;
				case 4:
					alignLeftButton.setEnabled(false);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(false);
					alignJustifyButton.setEnabled(false);
					FontFormatCombo.setEnabled(false);
					break;
				case 5:
					alignLeftButton.setEnabled(true);
					alignCenterButton.setEnabled(false);
					alignRightButton.setEnabled(false);
					FontFormatCombo.setEnabled(true);
					break;
				case 6:
					alignLeftButton.setEnabled(true);
					alignCenterButton.setEnabled(false);
					alignRightButton.setEnabled(false);
					alignJustifyButton.setEnabled(false);
					FontFormatCombo.setEnabled(true);
					break;
				case 7:
					alignLeftButton.setEnabled(true);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(true);
					alignJustifyButton.setEnabled(false);
					FontFormatCombo.setEnabled(true);
					break;
				case 8:
					alignLeftButton.setEnabled(true);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(true);
					alignJustifyButton.setEnabled(false);
					FontFormatCombo.setEnabled(true);
					break;
				default:
					break;
			}
			setFontStyle(textBlock.getOrder());
			setFontSize(textBlock.getChildCount());
			setFontColor(textBlock.getTextColor());

			// background (fill) color
			paneColor = textBlock.getBorderColor();
			if (paneColor == null) {
				fillingStyleCheck.setSelected(false);
				FillingStyleColorButton.setEnabled(false);
			} else {
				FillingStyleColorButton.setEnabled(true);
				FillingStyleColorButtonPanel.setBackground(paneColor);
				fillingStyleCheck.setSelected(true);
			}

			// border color
			marginColor = textBlock.getFillColor();
			if (marginColor == null) {
				BorderColorCheck.setSelected(false);
				BorderStyleColorButton.setEnabled(false);
			} else {
				BorderStyleColorButton.setEnabled(true);
				BorderStyleColorButtonPanel.setBackground(marginColor);
				BorderColorCheck.setSelected(true);
			}
			// border style
			setBorderStyle(textBlock.getStatus());
			setBorderWidth(textBlock.getPriority());

			blocksLocked = textBlock.flagMain;

			printable = textBlock.flagShadow;
			pubReadable = textBlock.flagOutline;
			privReadable = textBlock.flagText;

			cb_print.setSelected(textBlock.visible);
			cb_autocontinuation.setSelected(textBlock.selected);
			cb_autosize.setSelected(textBlock.enabled);
			cb_locked.setSelected(textBlock.editable);
			cb_dynamicwidth.setSelected(textBlock.locked);
			cb_multitable.setSelected(textBlock.hovered);
			cb_obligatory.setSelected(textBlock.dirty);

			// The level is shown as a plain integer, not converted to the unit and not formatted
			// by nf.
			int v = textBlock.getLevel();
			String str = "" + v;
			pageNumberField.setText(str);

			// text alignment
			setAlignment(textBlock.getDepth());
			selectPanel(textBlock.getShapeType(), true);

			showLocation(textBlock.getX2(), textBlock.getY2(), textBlock.getWidth(),
					textBlock.getHeight());
		} else /* is not editable */{
			// Non-interactive pages only show the panel, tooltip and location. actualFieldname is
			// updated only on this path.
			selectPanel(textBlock.getShapeType(), true);

			commandField.setText(textBlock.getTooltip());
			actualFieldname = textBlock.getTooltip();

			showLocation(textBlock.getX2(), textBlock.getY2(), textBlock.getWidth(),
					textBlock.getHeight());
		}

		// store width and height of selected object
		width = textBlock.getWidth();
		height = textBlock.getHeight();
		stylesChanging = false;
	}

	protected void showLineBlock(TextFrame ts) {
		stylesChanging = true;

		// The link is shown whether or not the page is interactive.
		commandField.setText(ts.getLinkUrl());

		if (pc.interactive) {
			if (ts.getFontFamily() != null) {
				setFontName((Object) ts.getFontFamily());
			}

			underlineButton.setEnabled(false);
			fontCombo.setEnabled(true);
			boldButton.setEnabled(true);
			italicButton.setEnabled(true);
			fontColorButton.setEnabled(true);

			alignLeftButton.setEnabled(true);
			alignCenterButton.setEnabled(true);
			alignRightButton.setEnabled(true);
			FontFormatCombo.setEnabled(true);
			setFontStyle(ts.getFontStyle());
			setFontSize(ts.getFontSize());
			setFontColor(ts.getForeground());

			// background (fill) color
			blockColor = ts.getBackground();
			if (blockColor == null) {
				fillingStyleCheck.setSelected(false);
				FillingStyleColorButton.setEnabled(false);
			} else {
				FillingStyleColorButton.setEnabled(true);
				FillingStyleColorButtonPanel.setBackground(blockColor);
				fillingStyleCheck.setSelected(true);
			}

			// border color
			pageColor = ts.getBorderColor();
			if (pageColor == null) {
				BorderColorCheck.setSelected(false);
				BorderStyleColorButton.setEnabled(false);
			} else {
				BorderStyleColorButton.setEnabled(true);
				BorderStyleColorButtonPanel.setBackground(pageColor);
				BorderColorCheck.setSelected(true);
			}
			// border style
			setBorderStyle(ts.getBorderType());
			setBorderWidth(ts.getBorderWidth());

			blocksLocked = ts.showTopSide;
			printable = ts.showRightSide;
			pubReadable = ts.showBottomSide;
			privReadable = ts.showLeftSide;

			setAlignment(ts.getAlignment());

			showLocation(ts.getLeft(), ts.getTop(), ts.getWidth(), ts.getHeight());
		} else /* is not editable */{
			showLocation(ts.getLeft(), ts.getTop(), ts.getWidth(), ts.getHeight());
		}

		// store width and height of selected object
		width = ts.getWidth();
		height = ts.getHeight();
		stylesChanging = false;
	}

	protected void showShapeBlock(ResizableImage ol) {
		stylesChanging = true;

		commandField.setText(ol.getHint2());

		if (pc.interactive) {
			// All font and alignment controls are disabled for this object type.
			underlineButton.setEnabled(false);
			fontCombo.setEnabled(false);
			boldButton.setEnabled(false);
			italicButton.setEnabled(false);
			fontColorButton.setEnabled(false);

			alignLeftButton.setEnabled(false);
			alignCenterButton.setEnabled(false);
			alignRightButton.setEnabled(false);
			alignJustifyButton.setEnabled(false);
			FontFormatCombo.setEnabled(false);

			// background (fill) color
			outlineColor = ol.getBackgroundColor();
			if (outlineColor == null) {
				fillingStyleCheck.setSelected(false);
				FillingStyleColorButton.setEnabled(false);
			} else {
				FillingStyleColorButton.setEnabled(true);
				FillingStyleColorButtonPanel.setBackground(outlineColor);
				fillingStyleCheck.setSelected(true);
			}

			// border color
			blockBorderColor = ol.getLineColor();
			if (blockBorderColor == null) {
				BorderColorCheck.setSelected(false);
				BorderStyleColorButton.setEnabled(false);
			} else {
				BorderStyleColorButton.setEnabled(true);
				BorderStyleColorButtonPanel.setBackground(blockBorderColor);
				BorderColorCheck.setSelected(true);
			}
			// border style
			setBorderStyle(ol.getLineStyle());
			setBorderWidth(ol.getLineWidth());

			showLocation(ol.getLeft(), ol.getTop(), ol.getWidth(), ol.getHeight());
		} else /* is not editable */{
			showLocation(ol.getLeft(), ol.getTop(), ol.getWidth(), ol.getHeight());
		}

		// store width and height of selected object
		width = ol.getWidth();
		height = ol.getHeight();
		stylesChanging = false;
	}

	protected void showLocation(double x, double y, double wd, double hi) {
		// remember the size only if it is not degenerate
		if (Math.abs(wd) > 3 && Math.abs(hi) > 3) {
			blockWidth = wd;
			blockHeight = hi;
		}
		showLocationFields(x, y, wd, hi);
	}

	protected void showLocationFields(double x, double y, double wd, double hi) {
		String str = "";
		JFormattedTextField X, Y, W, H; // X = left, Y=top, W=width, H=height
		// Edit mode 5 writes the header field set. top_x, top_y, width and height read back from
		// the same set, so both sides must switch on the same mode.
		if (editMode == 5) {
			X = textHeaderLeftField;
			Y = textHeaderTopField;
			W = textHeaderWidthField;
			H = textHeaderHeightField;
		} else {
			X = textLeftField;
			Y = textTopField;
			W = textWidthField;
			H = textHeightField;
		}
		// Unit 1 converts points to centimetres with 2.540005 cm per inch, other units up to 2 to
		// inches, and 3 and above show points. For example, 595 points shows as about 21.0 cm,
		// about 8.27 in, or 595.
		if (unit <= 2) {
			if (unit == 1) {
				X.setText(nf.format(x / POINTS_PER_INCH * 2.540005));
				Y.setText(nf.format(y / POINTS_PER_INCH * 2.540005));
				W.setText(nf.format(wd / POINTS_PER_INCH * 2.540005));
				H.setText(nf.format(hi / POINTS_PER_INCH * 2.540005));
			} else {
				X.setText(nf.format(x / POINTS_PER_INCH));
				Y.setText(nf.format(y / POINTS_PER_INCH));
				W.setText(nf.format(wd / POINTS_PER_INCH));
				H.setText(nf.format(hi / POINTS_PER_INCH));
			}
		} else {
			X.setText(nf.format(x));
			Y.setText(nf.format(y));
			W.setText(nf.format(wd));
			H.setText(nf.format(hi));
		}
	}

	/**
	 * A which of 0 updates both fields, 1 only the left one and 2 only the right one. Any other
	 * value changes nothing.
	 */
	protected void showIndents(int which) // 0 = all, 1 = left, 2 = right
	{
		String str = "";
		if (unit <= 2) {
			if (unit == 1) {
				if (which == 0 || which == 1) {
					str = nf.format(leftIndent / POINTS_PER_INCH * 2.540005);
					leftIndentField.setText(str);
				}
				if (which == 0 || which == 2) {
					str = nf.format(rightIndent / POINTS_PER_INCH * 2.540005);
					textMarginRightField.setText(str);
				}
			} else {
				if (which == 0 || which == 1) {
					str = nf.format(leftIndent / POINTS_PER_INCH);
					leftIndentField.setText(str);
				}
				if (which == 0 || which == 2) {
					str = nf.format(rightIndent / POINTS_PER_INCH);
					textMarginRightField.setText(str);
				}
			}
		} else {
			if (which == 0 || which == 1) {
				str = nf.format(leftIndent);
				leftIndentField.setText(str);
			}
			if (which == 0 || which == 2) {
				str = nf.format(rightIndent);
				textMarginRightField.setText(str);
			}
		}
	}

	protected void shiftLeftIndent(int direction) // -1 = decrease, 0 = set, 1 = increase
	{
		double leftIndentAsDouble = 0.0;
		boolean isNegative = false;
		String indentStringNotMinus = "";
		// Every comma becomes a point, so "1,5" parses as 1.5, while "1,000.5" fails to parse.
		String str = leftIndentField.getText().replace(',', '.');// accept a comma as decimal separator
		// a leading minus sets the first line indent
		if (str.length() > 0 && str.charAt(0) == '-') {
			isNegative = true;
			indentStringNotMinus = str.substring(1);
		} else {
			indentStringNotMinus = str;
		}
		try {
			// An entry of just "-" leaves an empty string, which fails to parse and ends in the
			// beep-and-clear path.
			leftIndentAsDouble = Double.parseDouble(indentStringNotMinus);
			// translate to points
			if (unit <= 2) {
				if (unit == 1) {
					// cms to points
					leftIndentAsDouble = leftIndentAsDouble / 2.540005 * POINTS_PER_INCH;
				} else // inches
				{
					leftIndentAsDouble = leftIndentAsDouble * POINTS_PER_INCH;
				}
			} // else already points, no need to do anything
			// Without a page the parsed value is dropped and no indent changes.
			if (pc != null) {
				pc.getTextPane().requestFocus();
				SimpleAttributeSet attribs = new SimpleAttributeSet();
				if (direction == 0 && !isNegative) {
					leftIndent = leftIndentAsDouble;
				} else if (direction == 1 && !isNegative) {
					double newDouble = leftIndent + leftIndentAsDouble;
					if (newDouble < (pageWidth - leftMargin)) {
						leftIndent = newDouble;
					}
				} else if (direction == -1 && !isNegative) {
					double newDouble = leftIndent - leftIndentAsDouble;
					if (newDouble >= 0) {
						leftIndent = newDouble;
					}
				}
				// A leading minus makes the value a first-line indent. Direction is then ignored
				// and leftIndent stays as it was. The text pane gets the zoomed value and the Org
				// attribute gets the unzoomed one.
				if (isNegative) {
					StyleConstants.setFirstLineIndent(attribs, (float) (-leftIndentAsDouble * zoom));
					PageCanvas.setOrgFirstIndent(attribs, new Float(-leftIndentAsDouble));
				} else {
					StyleConstants.setLeftIndent(attribs, (float) (leftIndent * zoom));
					PageCanvas.setOrgLeftIndent(attribs, new Float(leftIndentAsDouble));
				}

				pc.getTextPane().setParagraphAttributes(attribs, false);

				doc.modified = true;
			}
		}
		// if number is corrupt
		catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			leftIndentField.setText("");
		}
	}

	protected void shiftRightIndent() {
		double rightIndentAsDouble = 0.0;
		String str = textMarginRightField.getText().replace(',', '.');// accept a comma as decimal separator
		try {
			rightIndentAsDouble = Double.parseDouble(str);
			// translate to points
			if (unit <= 2) {
				if (unit == 1) {
					// cms to points
					rightIndentAsDouble = rightIndentAsDouble / 2.540005 * POINTS_PER_INCH;
				} else // inches
				{
					rightIndentAsDouble = rightIndentAsDouble * POINTS_PER_INCH;
				}
			} // else already points, no need to do anything
			if (pc != null) {
				pc.getTextPane().requestFocus();
				SimpleAttributeSet attribs = new SimpleAttributeSet();
				// The right indent is set directly with no bounds check. The pane gets the zoomed
				// value, the Org attribute the unzoomed one.
				rightIndent = rightIndentAsDouble;
				StyleConstants.setRightIndent(attribs, (float) (rightIndent * zoom));
				PageCanvas.setOrgRightIndent(attribs, new Float(rightIndent));
				pc.getTextPane().setParagraphAttributes(attribs, false);
				doc.modified = true;
			}
		}
		// if number is corrupt
		catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			textMarginRightField.setText("");
		}
	}

	protected void shiftMargin(int whichMargin, String str) {
		double marginAsDouble = 0.0;
		str = str.replace(',', '.');// accept a comma as decimal separator
		try {
			marginAsDouble = Double.parseDouble(str);
			// translate to points
			if (unit <= 2) {
				if (unit == 1) {
					// cms to points
					marginAsDouble = marginAsDouble / 2.540005 * POINTS_PER_INCH;
				} else // inches
				{
					marginAsDouble = marginAsDouble * POINTS_PER_INCH;
				}
			} // else already points, no need to do anything
			// Values outside 1 to 4 change no margin, yet setMargins is still called with the
			// current four and the document is marked modified.
			switch (whichMargin) {
				case 1: // top
					topMargin = marginAsDouble;
					break;
				case 2: // right
					rightMargin = marginAsDouble;
					break;
				case 3: // left
					leftMargin = marginAsDouble;
					break;
				case 4: // bottom
					bottomMargin = marginAsDouble;
					break;
				default:
					break;
			}
			pc.setMargins(topMargin, rightMargin, leftMargin, bottomMargin);
			doc.modified = true;
		}
		// if number is corrupt, clear the field
		catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			switch (whichMargin) {
				case 1: // top
					textTopMarginField.setText("");
					break;
				case 2: // right
					rightField.setText("");
					break;
				case 3: // left
					leftMarginField.setText("");
					break;
				case 4: // bottom
					bottomField.setText("");
					break;
				default:
					break;
			}
		}
	}

	protected void shiftPageSize(String strW, String strH) {
		double pageWAsDouble = 0.0, pageHAsDouble = 0.0;
		strW = strW.replace(',', '.');// accept a comma as decimal separator
		strH = strH.replace(',', '.');// accept a comma as decimal separator
		// Both strings must parse before anything is stored. A bad width or height leaves the page
		// size and the modified flag untouched, with no beep and no field cleared.
		try {
			pageWAsDouble = Double.parseDouble(strW);
			pageHAsDouble = Double.parseDouble(strH);

			// translate to points
			if (unit <= 2) {
				if (unit == 1) {
					// cms to points
					pageWAsDouble = pageWAsDouble / 2.540005 * POINTS_PER_INCH;
					pageHAsDouble = pageHAsDouble / 2.540005 * POINTS_PER_INCH;
				} else // inches
				{
					pageWAsDouble = pageWAsDouble * POINTS_PER_INCH;
					pageHAsDouble = pageHAsDouble * POINTS_PER_INCH;
				}
			} // else already points, no need to do anything
				// store new values in points
			pageWidth = (int) pageWAsDouble;
			pageHeight = (int) pageHAsDouble;
			// and apply them, swapped for the other orientation
			if (orientation == 1) {
				doc.updatePage(pc, orientation, pageWidth, pageHeight);
				pc.setZoom(pageWAsDouble, pageHAsDouble);
			} else {
				doc.updatePage(pc, orientation, pageHeight, pageWidth);
				pc.setZoom(pageHAsDouble, pageWAsDouble);
			}
			doc.modified = true;
		}
		// ignore malformed input
		catch (NumberFormatException e) {
		}

	}

	/**
	 * Returns points from the left field of the set chosen by editMode.
	 */
	public double top_x() {
		if (editMode == 5) {
			return parseCoordinate(textHeaderLeftField.getText());
		}
		return parseCoordinate(textLeftField.getText());
	}

	public double top_y() {
		if (editMode == 5) {
			return parseCoordinate(textHeaderTopField.getText());
		}
		return parseCoordinate(textTopField.getText());
	}

	public double width() {
		if (editMode == 5) {
			return parseCoordinate(textHeaderWidthField.getText());
		}
		return parseCoordinate(textWidthField.getText());
	}

	public double height() {
		if (editMode == 5) {
			return parseCoordinate(textHeaderHeightField.getText());
		}
		return parseCoordinate(textHeightField.getText());
	}

	/**
	 * Takes a string in the actual unit, translates it into a number and converts it into points.
	 *
	 * @param str the string
	 * @return the points as double, 0 if the string is not a number
	 */
	public double parseCoordinate(String str) {
		// 0 is returned both for a typed 0 and for text that does not parse, so callers cannot
		// tell them apart. With unit 1, "2,5" gives about 70.83 points.
		double num = 0.0;
		str = str.replace(',', '.');// accept a comma as decimal separator
		try {
			num = Double.parseDouble(str);
			// translate to points
			if (unit <= 2) {
				if (unit == 1) {
					// cms to points
					num = num / 2.540005 * POINTS_PER_INCH;
				} else // inches
				{
					num = num * POINTS_PER_INCH;
				}
			}
		}
		// if number is corrupt
		catch (NumberFormatException e) {
			num = 0.0;
		}
		return num;
	}

	/** Toggles the visibility of the toolbar. */
	protected void toggleToolBar(ActionEvent e) {
		if (toolBarPanel.isVisible()) {
			toolBarPanel.setVisible(false);
		} else {
			toolBarPanel.setVisible(true);
		}
	}

	public void resetView() {
		resetLayout();
		resetStyles();
		resetColors();
	}

	/**
	 * Sets the page typed into the text field 'pageField' when Enter is pressed.
	 *
	 * @param e event
	 */
	protected void gotoPageFromField(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			int n = 0;
			try {
				// The field is 1-based and page indices are 0-based. Text that is not a whole
				// number restores the current page number instead.
				n = Integer.parseInt(pageField.getText()) - 1; // index in document
			} catch (NumberFormatException ne) {
				pageField.setText("" + (doc.indexOfPage(pc) + 1));
				return;
			}
			setCurrentPage(n);
		}
	}

	/**
	 * Sets page as the actual one.
	 *
	 * @param i index of page
	 */
	protected void setCurrentPage(int i) {
		int n = i;
		int lastPageNr = doc.pageNumber();
		// Only the upper bound is checked here. If setPage returns null, nothing changes and
		// pageField keeps the typed text.
		if (n < lastPageNr) {
			PageCanvas npc = doc.setPage(n);
			if (npc != null) {
				// The old page is removed and given applySettings(false) while pc still refers to
				// it. pc is reassigned only afterwards, and the new page gets applySettings(true)
				// before it is added.
				pagePanel.remove(pc);
				pc.applySettings(false);
				pagePanel.repaint();
				pc = npc;
				if (doc.def) {
					doc.selectPage(n);
				}
				pc.applySettings(true);
				pagePanel.add(npc);
				setPageSize(npc.getUnit(), npc.getBaseWidth(), npc.getBaseHeight());
				// From here n is the 1-based page number shown to the user.
				n = n + 1; // index in component (starts with 1)
				pageField.setText("" + n);
				pageInfoLabel.setText(dict.getString("Page_") + n + dict.getString("_of_") + lastPageNr);
				// update buttons
				if (n == 1) {
					backButton.setEnabled(false);
					backButton.setBorderPainted(false);
					if (lastPageNr > 1) {
						nextPageButton.setEnabled(true);
						nextPageButton.setBorderPainted(false);
					}
				} else if (n == lastPageNr) {
					nextPageButton.setEnabled(false);
					nextPageButton.setBorderPainted(false);
					if (lastPageNr > 1) {
						backButton.setEnabled(true);
						backButton.setBorderPainted(false);
					}
				} else {
					backButton.setEnabled(true);
					backButton.setBorderPainted(false);
					nextPageButton.setEnabled(true);
					nextPageButton.setBorderPainted(false);
				}
			}
		} else {
			// show the actually active page again
			pageField.setText("" + (doc.indexOfPage(pc) + 1));
		}
	}

	/* Formatting methods */
	protected void colorChooser(ActionEvent e) {
		// A cancelled dialog returns null and changes nothing.
		if (pc != null) {
			Color col = JColorChooser.showDialog(this, dict.getString("Choose_Font_Color"), fontColor);
			if (col != null) {
				// Mode 1 colours the text pane selection. Mode 3 recolours every selected text
				// frame and mode 4 every shape of the page, each only when the page is interactive
				// and the matching allow flag is set.
				if (editMode == 1) {
					pc.getTextPane().requestFocus();
					SimpleAttributeSet a = new SimpleAttributeSet();
					StyleConstants.setForeground(a, col);
					pc.getTextPane().setCharacterAttributes(a, false);
					doc.modified = true;
				} else if (editMode == 3 && pc.interactive
						&& allowTextBlockFillingStyleEdits) {
					// apply to the selected text frames
					for (int i = 0; i < sl.items.size(); i++) {
						// The cast expects only TextFrame items in the selection. Null entries are
						// skipped, and the document is marked modified only when at least one item
						// changed.
						TextFrame tf = (TextFrame) sl.items.elementAt(i);
						if (tf != null) {
							tf.setForeground(col);
							doc.modified = true;
						}
					}
				} else if (editMode == 4 && pc.interactive
						&& allowTextBlockBorderStyleEdits) {
					// apply to the shapes of the page
					for (int i = 0; i < cp.items.size(); i++) {
						Shape2 tb = (Shape2) cp.items.elementAt(i);
						if (tb != null) {
							tb.setBorderColor(col);
							doc.modified = true;
						}
					}
				}
				// The font colour control is updated whenever a colour was chosen, even if no edit
				// mode applied it.
				setFontColor(col);
			}
		}
	}

	protected void buttonMouseExited(MouseEvent e) {
		JButton source = (JButton) e.getSource();
		// Rollover border: disabled or selected buttons keep their border as it is. The cast
		// requires every source to be a JButton.
		if (source.isEnabled() && !source.isSelected()) {
			source.setBorderPainted(false);
		}
	}

	protected void buttonMouseEntered(MouseEvent e) {
		JButton source = (JButton) e.getSource();
		if (source.isEnabled() && !source.isSelected()) {
			source.setBorderPainted(true);
		}
	}
}
