package app.ui;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;

public class MainFrame extends JFrame {
    // ---- Document and canvas ----
    public DocumentSession document = null;
    public PageCanvas currentPage = null;

    public SelectionOverlay2 canvas = null;
    public SelectionLayer cellStyles = null;
    public SelectionOverlay documentState = null;

    public SelectionLabel clipboard = null;
    public boolean modified = false;
    public int editMode = 0;

    public int columnCount = 1;
    public int rowCount = 1;
    public int borderMode = -1;
    public int selectedIndex = -1;
    /**
     * -2 matches no preset, so setFillEnabled and setStyleEnabled treat it like any value other
     * than 2 or 3.
     */
    public int backMode = -2;

    public int charStyle = 1;
    public int backCell = 1;
    public int fillCell = 1;
    public int gridSpacing = 1;
    public int markupMode = 1;

    public Color borderColorFrame = null;
    public Color foreground = Color.black;
    public Color background2 = Color.black;
    public Color borderColor = null;
    public Color borderColorTool = Color.black;
    public Color borderColorDefault = Color.black;
    public Color textColor = Color.black;
    public Color frameColorAlt = null;

    /**
     * The static bundle is set up when the class loads, so it is usable here even though it is
     * declared further down.
     */
    public String lastFieldName = messages.getString("lastFieldName");
    public Color background = new Color(245, 245, 245);
    public Color boxBackground = null;
    public Color headerColor = null;
    public Color borderColor2 = null;
    /**
     * These copy whatever the fields above hold at construction and do not follow later changes.
     * defaultBackColor starts as the light gray, while defaultBackground and defaultHeaderColor
     * start null.
     */
    public Color defaultBackColor = background;
    public Color defaultBackground = boxBackground;
    public Color defaultHeaderColor = headerColor;

    public boolean hasChanges = true;
    public boolean bold = false;
    public Color fillColor = Color.white;

    public int alignment = 0;
    public double previewScale = 1.0;
    public boolean antialias = false;
    private Font boldItalicFont = new Font("Dialog", Font.BOLD | Font.ITALIC, 12);

    // ---- Page margins and layout ----
    public double leftMargin = 25.0;
    public double marginBottom = 25.0;
    public double marginLeft = 25.0;
    public double bottomMargin = 25.0;
    public boolean drawBorders = false;
    public boolean drawGrid = false;
    public boolean allowEdit = true;
    public boolean allowFill = true;
    public boolean allowBorder = true;
    public boolean clearOnLoad = false;
    public boolean updating = false;
    public int unitMode = 1;
    public double rowHeight = 80.0;
    public double heightValue = 18.0;

    private NumberFormat numberFormat;
    public String dateFormat;
    private Vector tempFiles = null;
    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");

    // ---- Dialogs and components ----
    public FormatOptionsDialog documentView;
    public OptionsDialog previewPanel;
    ExtensionFileFilter imageFilter;
    private FontCellRenderer comboRenderer;
    protected RulerPanel columnHeader;

    // ---- UI ----
    // Toolbar and palette buttons
    public JButton boldButton2;
    public JButton cancelButtonA;
    public JButton cancelButtonB;
    public JButton arrowToolButton;
    public JButton cancelButtonD;
    public JButton addButton;
    public JButton lineButton2;
    public JButton lineButton3;
    public JButton lineButton4;
    public JButton applyButton2;
    public JButton helpButton2;
    public JButton browseButton;

    // Color panels and pickers
    public JPanel borderColorPanel;
    public JPanel backPanel;
    public JPanel frameColorPanel;
    public JPanel buttonPanel;
    public JButton alignCenterButton2;
    public JButton choiceButton;
    public JButton borderColorButton;
    public JButton copyButton;
    public JButton lineColorButton;
    public JButton fillColorButton;
    public JCheckBox fillCheck;
    public JCheckBox colorCheck;
    public JButton fontColorButton;
    public JButton cutButton;

    // ---- Numeric and text fields ----
    protected JFormattedTextField widthField;
    protected JTextField commandField;
    protected JFormattedTextField leftField2;
    protected JFormattedTextField fieldXField;
    protected JFormattedTextField fieldYField;

    public JComboBox fontCombo2;
    public JButton italicButton;

    public JRadioButtonMenuItem b4Item;
    public JRadioButtonMenuItem customSizeItem;
    public JRadioButtonMenuItem displayRadio2;

    // Menus
    public JMenuItem closeMenuItem;
    public JCheckBoxMenuItem headerMenuItem;
    public JCheckBoxMenuItem bordersCheckItem;
    public JCheckBoxMenuItem gridMenuItem;
    public JMenuItem copyMenuItem;

    public JSlider opacitySlider;

    public JLabel statusLabel;

    public JButton cancelButton;
    public JButton alignLeftButton;
    public JButton closeDialogButton;
    public JButton applyButton;
    public JButton helpButton;

    public JSeparator menuSeparator1;

    // ---- Margin fields ----
    public JFormattedTextField leftField;
    public JFormattedTextField columnField;
    public JFormattedTextField marginFieldRight;
    public JFormattedTextField bottomField;

    public JFormattedTextField pageNumberField;

    public JMenu viewMenu;
    public JMenu editMenu;
    public JButton alignButtonB;
    public JButton alignButtonA;
    public JButton duplicateButton;
    public JButton boldButton;
    public JButton connectButton;
    public JButton pasteButton;
    public JButton checkBoxButton;
    public JButton bulletButton;
    public JButton alignRightButton;
    protected JScrollPane canvasScrollPane;
    public JComboBox fontCombo;
    public JSeparator fontSeparator;
    public JButton displayButton1;
    public JButton deleteButton;
    public JButton zoomInButton;
    public JButton fontButton4;
    public JButton fontButton5;
    public JButton closeButton;
    public JButton displayButtonA;
    public JButton flipButton;
    public JButton clearButton;
    public JButton underlineButton;

protected void onBackStateChanged(ItemEvent e) {
  // updating is true while loadSettings fills the controls, so state changes raised by that code
  // are not treated as user edits.
  if (!updating) {
    // Unchecking stores the panel's color in the matching default field and sets the active color
    // to null. The loop below then applies that null to the selection. Checking again restores the
    // stored color. Edit modes 2, 3 and 4 use headerColor, boxBackground and background
    // respectively. In other modes only the panel and the copy button change.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
        copyButton.setEnabled(false);

			if (editMode == 2) {
          headerColor = null;
			    defaultHeaderColor = backPanel.getBackground();
			}
			else
			{
			  if (editMode == 3) {
				  boxBackground = null;
					defaultBackground = backPanel.getBackground();
				}
				else
				{
					if (editMode == 4) {
						background = null;
            defaultBackColor = backPanel.getBackground();
					}
				}
			}

			backPanel.setBackground(Color.gray);
    }
    else {
        copyButton.setEnabled(true);

				if (editMode == 2) {
					backPanel.setBackground(defaultHeaderColor);
					headerColor = defaultHeaderColor;
				}
				else
				{
			    if (editMode == 3) {
						backPanel.setBackground(defaultBackground);
						boxBackground = defaultBackground;
					}
					else
					{
					  if (editMode == 4) {
        			backPanel.setBackground(defaultBackColor);
						  background = defaultBackColor;
						}
					}
				}
    }

  		// Mode 2 recolors documentState.selected, mode 3 cellStyles.items and mode 4 canvas.items.
  		// Null entries are skipped.
  		if (currentPage.interactive) {
		    if ((allowBorder || allowFill || allowEdit)) {
          if (editMode == 2) {
						for (int i = 0 ; i < documentState.selected.size () ; i++) {
							 ResizableImage shape = (ResizableImage) documentState.selected.elementAt (i);

							if (shape != null) {
                 shape.setBackColor (headerColor);
							}
						}
          }
          else
          {
			    	if (editMode == 3) {
							for (int i = 0 ; i < cellStyles.items.size () ; i++) {
							   TextFrame item = (TextFrame) cellStyles.items.elementAt (i);

								if (item != null) {
                   item.setBackColor (boxBackground);
								}
							}
		      	}
						else
						{
					    if (editMode == 4) {
							 for (int i = 0 ; i < canvas.items.size () ; i++) {
								Shape2 element = (Shape2) canvas.items.elementAt (i);

                if (element != null) {
									element.onColorChanged (background);
								}
							 }
						}
		  		}
				}
		  }
		}
  }
}

/**
 * Select background color.
 */
protected void chooseBackColor (ActionEvent evt) {
	    Color oldcolor = null;

		if (editMode == 3) {
		  oldcolor = boxBackground;
		}
		else
		{
	    if (editMode == 4) {
				oldcolor = background;
			}
		}

      // showDialog returns null on cancel, leaving everything unchanged. Edit mode 2 passes no
      // starting color.
      Color c = JColorChooser.showDialog (this,
										      messages.getString ("Choose_Back_Color"), oldcolor);

  if (c != null) {
			if (currentPage.interactive) {
    if ((allowBorder || allowFill || allowEdit)) {
        backPanel.setBackground (c);
				if (editMode == 2) {
					headerColor = c;

					for (int i = 0 ; i < documentState.selected.size () ; i++) {
					   ResizableImage shape = (ResizableImage) documentState.selected.elementAt (i);

						if (shape != null) {
							 shape.setBackColor (c);
						}
					}
				}
				else
				{
				  if (editMode == 3) {
						boxBackground = c;

						for (int i = 0 ; i < cellStyles.items.size () ; i++) {
						   TextFrame item = (TextFrame) cellStyles.items.elementAt (i);

							if (item != null) {
								item.setBackColor (c);
							}
						}
					}
				    else
				    {
				 if (editMode == 4) {
					background = c;

					for (int i = 0 ; i < canvas.items.size () ; i++) {
					   Shape2 element = (Shape2) canvas.items.elementAt (i);

						if (element != null) {
							element.onColorChanged (c);
						}
					}
				}
				}
				}
			}
    }
	}
}

protected void onBorderStateChanged(ItemEvent e) {
  if (!updating) {
    // This uses the same store-and-restore scheme as the background check. The stored colors for
    // modes 2, 3 and 4 are frameColorAlt, borderColorDefault and borderColorTool.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
			setStyleEnabled(false);

			if (editMode == 2) {
			  borderColor = null;
				frameColorAlt = borderColorPanel.getBackground();
			}
			else
			{
			  if (editMode == 3) {
					background2 = null;
					borderColorDefault = borderColorPanel.getBackground();
				}
				else
				{
			   if (editMode == 4) {
					borderColorFrame = null;
					borderColorTool = borderColorPanel.getBackground();
				}
				}
			}

			borderColorPanel.setBackground(Color.gray);
    }
    else {
			setStyleEnabled(true);

			if (editMode == 2) {
				borderColorPanel.setBackground (frameColorAlt);
				borderColor = frameColorAlt;
			}
			else
			{
			  if (editMode == 3) {
					borderColorPanel.setBackground (borderColorDefault);
					background2 = borderColorDefault;
				}
				else
				{
			   if (editMode == 4) {
					borderColorPanel.setBackground (borderColorTool);
					borderColorFrame = borderColorTool;
				}
				}
			}
    }

  		if (currentPage.interactive) {
		    if ((allowBorder || allowFill || allowEdit)) {
          currentPage.updateItemColors();
		}
	}
  }
}

protected void onPresetNegative (ActionEvent evt) {
  if (currentPage != null) {
		setPreset(-1);
    currentPage.updateItemColors();
    }
}

protected void onPreset0 (ActionEvent evt) {
  if (currentPage != null) {
      setPreset(0);
    currentPage.updateItemColors();
  }
}

protected void onPreset2 (ActionEvent evt) {
  if (currentPage != null) {
    setPreset(2);
    currentPage.updateItemColors();
  }
}

protected void onPreset3 (ActionEvent evt) {
  if (currentPage != null) {
      setPreset(3);
    currentPage.updateItemColors();
  }
}

protected void onPreset1 (ActionEvent evt) {
  if (currentPage != null) {
      setPreset(1);
    currentPage.updateItemColors();
  }
}

protected void onPreset4 (ActionEvent evt) {
  if (currentPage != null) {
      setPreset(4);
    currentPage.updateItemColors();
  }
}

/**
 * Highlight preset style button.
 */
protected void setPreset (int preset) {
// The preset is stored before the buttons are updated because setFillEnabled reads backMode,
// selectedIndex or borderMode for the current edit mode.
if (editMode == 2) {
	backMode = preset;
}
else
{
if (editMode == 3) {
	selectedIndex = preset;
}
else
{
if (editMode == 4) {
	borderMode = preset;
}
}
}

	switch (preset) {
	case 0: {
		highlightPresetButton (closeDialogButton);

		setFillEnabled(true);

 	 	break;
		}

	case 1: {
		highlightPresetButton (cutButton);

		setFillEnabled(true);

 	 	break;
		}

	case 3: {
		highlightPresetButton (bulletButton);

		setFillEnabled(true);

 	 	break;
		}

	case 2: {
		highlightPresetButton (helpButton);

		setFillEnabled(true);

		break;
		}

	case 4: {
		highlightPresetButton (clearButton);

		setFillEnabled(true);

		break;
		}

	// Any value other than 0 to 4, including the -1 from onPresetNegative, highlights boldButton
	// and turns fill off.
	default: {
		highlightPresetButton (boldButton);

		setFillEnabled(false);
	}
	}
}

/**
 * Load edit settings from the given item.
 */
protected void loadSettings (ArrowItem targetItem) {
  // This stays set for the whole method, so handlers that test updating ignore the control changes
  // made below. The text controls stay disabled while this item is loaded.
  updating = true;
  underlineButton.setEnabled(false);
  fontCombo.setEnabled(false);
  boldButton2.setEnabled(false);
  italicButton.setEnabled(false);
  fontColorButton.setEnabled(false);
  alignLeftButton.setEnabled(false);
  alignCenterButton2.setEnabled(false);
  alignRightButton.setEnabled(false);
  fontCombo2.setEnabled(false);
	borderColor2 = targetItem.getLineColor();

	// A null line color clears the check and disables the color and opacity controls.
	if (borderColor2 == null) {
    colorCheck.setSelected(false);
		fillColorButton.setEnabled(false);
		opacitySlider.setEnabled(false);
	}
	else
	{
		fillColorButton.setEnabled(true);

		// Color(int) ignores the alpha byte of getRGB(), so the swatch always shows the line color
		// opaque; its transparency is shown on the slider instead.
		buttonPanel.setBackground(new Color(borderColor2.getRGB()));

		opacitySlider.setEnabled(true);
    // The cast applies to opacity alone, so the scaling is integer arithmetic: an opacity of 255
    // gives 100, and 128 gives 12800 / 255 = 50.
    opacitySlider.setValue ((int) targetItem.opacity * 100 / 255);

    colorCheck.setSelected(true);
	}

	foreground = targetItem.getFillColor();

  lineColorButton.setEnabled (true);
	frameColorPanel.setBackground (foreground);

	// Adjust style buttons
	setCharStyle (targetItem.getCharStyle());
setLineStyle (targetItem.getLineStyle());
	applyMargins (targetItem.getArrowX(), targetItem.getArrowY(),
							 targetItem.getArrowWidth(), targetItem.getArrowHeight());

	rowHeight  = targetItem.getArrowWidth();
	heightValue = targetItem.getArrowHeight();

  updating = false;
}

protected void setSubMode (int mode) {
if (editMode == 5) {
	rowCount = mode;
}

	switch (mode) {
 	  case 1: {
    	 selectMode1(null);

			 break;
		 }

 	  case 2: {
	     selectMode2(null);

			 break;
		 }

 	  case 3: {
	     selectMode3(null);

			 break;
		 }

 	  case 4: {
	     selectMode4(null);

			 break;
		 }
			}
}

protected void setCharStyle (int style) {
if (editMode == 5) {
	charStyle = style;
}

 	// All six are cleared first, so a style outside 1 to 6 leaves none selected. The style is
 	// stored only in edit mode 5.
 	setButtonSelected (browseButton, false);
	setButtonSelected (lineButton2, false);
	setButtonSelected (lineButton3, false);
	setButtonSelected (lineButton4, false);
	setButtonSelected (applyButton2, false);
	setButtonSelected (helpButton2, false);

	switch (style) {
 	  case 1: {
    		setButtonSelected (browseButton, true);

			break;
		 }

 	  case 2: {
     	setButtonSelected (lineButton2, true);

			 break;
		 }

 	  case 3: {
     	setButtonSelected (lineButton3, true);

			 break;
		 }

 	  case 4: {
     	setButtonSelected (lineButton4, true);

			 break;
		 }

 	  case 5: {
     	setButtonSelected (applyButton2, true);

			 break;
		 }

 	  case 6: {
     	setButtonSelected (helpButton2, true);

			 break;
		 }
			}
}

protected void setLineStyle (int style) {
if (editMode == 5) {
	markupMode = style;
}

	// This uses the same clear-then-select scheme as setCharStyle, but stores into markupMode,
	// which setDisplayMode also writes in edit mode 5.
	setButtonSelected (closeButton, false);
	setButtonSelected (fontButton5, false);
	setButtonSelected (fontButton4, false);
	setButtonSelected (zoomInButton, false);
	setButtonSelected (alignButtonA, false);
	setButtonSelected (flipButton, false);

	switch (style) {
 	  case 1: {
    		setButtonSelected (flipButton, true);

			break;
		 }

 	  case 2: {
     	setButtonSelected (alignButtonA, true);

			 break;
		 }

 	  case 3: {
     	setButtonSelected (zoomInButton, true);

			 break;
		 }

 	  case 4: {
     	setButtonSelected (fontButton4, true);

			 break;
		 }

 	  case 5: {
     	setButtonSelected (fontButton5, true);

			 break;
		 }

 	  case 6: {
     	setButtonSelected (closeButton, true);

			 break;
		 }
			}
}

protected void chooseBorderColor (ActionEvent evt) {
	    Color oldcolor = null;

		if (editMode == 2) {
		  oldcolor = borderColor;
		}
		else
		{
	    if (editMode == 3) {
				oldcolor = background2;
			}
			else
			{
	    	if (editMode == 4) {
					oldcolor = borderColorFrame;
				}
			}
		}

      Color c = JColorChooser.showDialog (this,
										      messages.getString ("chooseBorderColor"), oldcolor);

  // Unlike the background chooser, this applies the color without checking interactive or the
  // allow flags.
  if (c != null) {
	  if (editMode == 2) {
			 borderColor = c;
		}
		else
		{
	  if (editMode == 3) {
			 background2 = c;
		}
		else
		{
	 if (editMode == 4) {
			 borderColorFrame = c;
		}
		}
		}

		borderColorPanel.setBackground(c);

		currentPage.updateItemColors();
	}
}

protected void onDisplay1 (ActionEvent evt) {
  	setDisplayMode (1);

	currentPage.updateItemColors();
}

protected void onDisplay2 (ActionEvent evt) {
  	setDisplayMode (2);

	currentPage.updateItemColors();
}

protected void onDisplay3 (ActionEvent evt) {
		setDisplayMode (3);

	currentPage.updateItemColors();
}

/**
 * Update arrow style buttons.
 */
protected void setDisplayMode (int mode) {
	// A mode of -1 reapplies the value stored for the current edit mode. Outside edit modes 2 to 5
	// it stays -1, and like any value other than 1 to 3 it changes no highlight.
	if (editMode == 2) {
if (mode == -1) {
mode = gridSpacing;
}

	gridSpacing = mode;
}
	else
	{
if (editMode == 3) {
if (mode == -1) {
mode = fillCell;
}

	fillCell = mode;
}
	else
	{
 if (editMode == 4) {
if (mode == -1) {
mode = backCell;
}

  	backCell = mode;
}
			else
			{
 if (editMode == 5) {
if (mode == -1) {
mode = markupMode;
}

	markupMode = mode;
}
	}
}
	}

		switch (mode) {
 	  case 1: {
			 highlightDisplayButton (displayButtonA);

			 break;
		 }

 	  case 2: {
			 highlightDisplayButton (alignButtonB);

			 break;
		 }

 	  case 3: {
			 highlightDisplayButton (deleteButton);

			 break;
		 }
			}
}

/**
 * Update state of style buttons.
 */
protected void setStyleEnabled (boolean flag) {
  // The border color button always follows flag. The three display buttons are always enabled on
  // true, but they are not disabled when the stored preset is 2 or 3. Outside edit modes 2 to 4
  // they are left unchanged.
  borderColorButton.setEnabled (flag);

if (editMode == 2) {
 if ((flag) || (!flag && (backMode != 2 && backMode != 3))) {
  	 displayButtonA.setEnabled (flag);
	 alignButtonB.setEnabled (flag);
	 deleteButton.setEnabled (flag);
}
}
	else
	{
 if (editMode == 3) {
 if ((flag) || (!flag && (selectedIndex != 2 && selectedIndex != 3))) {
  	 displayButtonA.setEnabled (flag);
	 alignButtonB.setEnabled (flag);
	 deleteButton.setEnabled (flag);
}
}
else
{
 if (editMode == 4) {
 if ((flag) || (!flag && (borderMode != 2 && borderMode != 3))) {
  	 displayButtonA.setEnabled (flag);
	 alignButtonB.setEnabled (flag);
	 deleteButton.setEnabled (flag);
}
}
}
	}
}

/**
 * Unless the preset is 2 or 3, enabling fill also forces the check on and locks it; presets 2 and
 * 3 leave it to the user. The style controls then follow the check, so they are enabled only when
 * fill is both allowed and checked.
 */
protected void setFillEnabled (boolean flag) {
	if (!flag) {
		fillCheck.setSelected (false);
	}

	fillCheck.setEnabled (flag);

   if (editMode == 2) {
 if ((flag && backMode != 2 && backMode != 3)) {
		fillCheck.setSelected (true);
		fillCheck.setEnabled (false);
	}
}
    else
	{
     if (editMode == 3) {
 if ((flag && selectedIndex != 2 && selectedIndex != 3)) {
		fillCheck.setSelected (true);
		fillCheck.setEnabled (false);
	}
}
  		else
		{
	     if (editMode == 4) {
 if (flag && (borderMode != 2 && borderMode != 3)) {
		fillCheck.setSelected (true);
		fillCheck.setEnabled (false);
	}
}
}
	}

	if (fillCheck.isSelected()) {
	   if (flag) {
			setStyleEnabled (flag);
		}
	}
	else
	{
		setStyleEnabled (false);
	}
}

/**
 * Highlight indicated preset style button.
 */
protected void highlightPresetButton (JButton btn) {
   // Clearing the whole group first leaves exactly one button selected, or none if btn is not in
   // the group.
   setButtonSelected (closeDialogButton, false);
   setButtonSelected (boldButton, false);
   setButtonSelected (helpButton, false);
   setButtonSelected (bulletButton, false);
   setButtonSelected (cutButton, false);
   setButtonSelected (clearButton, false);
   setButtonSelected (btn, true);
}

protected void highlightDisplayButton (JButton btn) {
   setButtonSelected (displayButtonA, false);
   setButtonSelected (alignButtonB, false);
   setButtonSelected (deleteButton, false);
   setButtonSelected (btn, true);
}

protected void highlightIconButton (JButton btn) {
   setButtonSelected (cancelButtonA, false);
   setButtonSelected (cancelButtonD, false);
   setButtonSelected (cancelButtonB, false);
   setButtonSelected (arrowToolButton, false);
   setButtonSelected (btn, true);
}

protected void highlightLineButton (JButton btn) {
   setButtonSelected (flipButton, false);
   setButtonSelected (alignButtonA, false);
   setButtonSelected (zoomInButton, false);
   setButtonSelected (fontButton4, false);
   setButtonSelected (fontButton5, false);
   setButtonSelected (closeButton, false);
   setButtonSelected (btn, true);
}

protected void highlightFontButton (JButton btn) {
 	setButtonSelected (browseButton, false);
	setButtonSelected (lineButton2, false);
	setButtonSelected (lineButton3, false);
	setButtonSelected (lineButton4, false);
	setButtonSelected (applyButton2, false);
	setButtonSelected (helpButton2, false);
   setButtonSelected (btn, true);
}

protected void onToggleRepaint (ActionEvent evt) {
  if (currentPage != null) {
  	// The menu item is set from the flag rather than toggled on its own, keeping the two in step.
  	drawGrid = invertFlag (drawGrid);
		document.gridItem.setSelected (drawGrid);

	 // Update view
    currentPage.repaint();

	}
}

protected void onToggleHeader (ActionEvent evt) {
  if (currentPage != null) {
  	drawBorders = invertFlag (drawBorders);
		document.rulerItem.setSelected (drawBorders);

	 // columnHeader is shown as the scroll pane's column header only while drawBorders is set.
	 if (drawBorders) {
    	canvasScrollPane.setColumnHeaderView (columnHeader);
	}
	 else
	 {
   	 canvasScrollPane.setColumnHeaderView (null);
	 }
	}
}

protected void onSelect8 (ActionEvent evt) {
  	selectPanel (8, false);
}

protected void onSelect7 (ActionEvent evt) {
  	selectPanel (7, false);
}

protected void onEnableVoid (ActionEvent evt) {
  if (currentPage != null) {
  	setVoid (true);
	}
}

protected void onDisableVoid (ActionEvent evt) {
  if (currentPage != null) {
  	setVoid (false);
	}
}

/**
 * Update view mode.
 */
protected void setVoid (boolean flag) {
	if (flag) {
    currentPage.updateViewState(true);
	}
	else
	{
    currentPage.updateViewState(false);
	}
}

protected void onCommandEnter (KeyEvent evt) {
    if (evt.getKeyCode() == evt.VK_ENTER) {

	// With an interactive page the text goes to the selected items. Otherwise it builds a field
	// from the input when clearOnLoad is set, or renames the item.
	if (currentPage.interactive) {
    	currentPage.setItemsText (commandField.getText());
    }
else
{
  if (clearOnLoad && (currentPage != null)) {
    currentPage.createFieldFromInput();
   }
   else
   {
      currentPage.renameItem(commandField.getText());
   }
}
	}
}

protected void onWidthKey (KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
     if (currentPage != null) {
    	currentPage.setItemsTop (getBottomEdge());
     }
	}
	else if (evt.getKeyCode() == KeyEvent.VK_TAB) {
     if (currentPage != null) {
    	currentPage.setItemsTop (getBottomEdge());
     }

		// Tab applies the value first, then moves to the next field and selects its text so typing
		// replaces it. This handler goes on to fieldXField; the others go to leftField2,
		// fieldYField and widthField.
		fieldXField.requestFocus();
		fieldXField.selectAll();
	}
}

protected void onHeightKey2 (KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
     if (currentPage != null) {
    	currentPage.setItemsHeight (getRightEdge());
     }
	}
	else if (evt.getKeyCode() == KeyEvent.VK_TAB) {
    // Here focus moves before the value is applied, the reverse of the other Tab handlers.
    widthField.requestFocus();
    widthField.selectAll();

     if (currentPage != null) {
    	currentPage.setItemsHeight (getRightEdge());
     }
	}
}

protected void onItemWidthKey (KeyEvent evt) {
   // Handle return and tab keys appropriately

    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
     if (currentPage != null) {
      currentPage.setItemsWidth (getTopEdge());
     }
	  }
	 else if (evt.getKeyCode() == KeyEvent.VK_TAB) {
     if (currentPage != null) {
    	currentPage.setItemsWidth (getTopEdge());
     }

	  leftField2.requestFocus();
	  leftField2.selectAll();
	}
}

protected void onLastHeightKey (KeyEvent evt) {
   // Update bounds to match input

    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
     if (currentPage != null) {
    	currentPage.setItemsX(getLeftEdge());
     }
	}
	else if (evt.getKeyCode() == KeyEvent.VK_TAB) {
     if (currentPage != null) {
    	currentPage.setItemsX (getLeftEdge());
     }

	fieldYField.requestFocus();
	fieldYField.selectAll();
	}
}

protected void onSelect6 (ActionEvent evt) {
  	selectPanel (6, false);
}

protected void onSelect5 (ActionEvent evt) {
  	selectPanel (5, false);
}

protected void onSelect4 (ActionEvent evt) {
  	selectPanel (4, false);
}

protected void onSelect3 (ActionEvent evt) {
  	selectPanel (3, false);
}

protected void onSelect2 (ActionEvent evt) {
  	selectPanel (2, false);
}

protected void onSelect1 (ActionEvent evt) {
  	selectPanel (1, false);
}

/**
 * Update styles tool palate.
 */
protected void selectPanel (int type, boolean flag) {
  // columnCount is stored even for a type outside 1 to 8, which selects no button.
  columnCount = type;

 		switch (type) {
 	  case 1: {
 	   	selectToolButton (displayButton1, flag);

 			break;
 		}

 	  case 2: {
 	   	selectToolButton (addButton, flag);

 			break;
 		}

 	  case 3: {
 	   	selectToolButton (pasteButton, flag);

 			break;
 		}

 	  case 4: {
 	   	selectToolButton (checkBoxButton, flag);

 			break;
 		}

 	  case 5: {
 	   	selectToolButton (choiceButton, flag);

 			break;
 		}

 	  case 6: {
 	   	selectToolButton (applyButton, flag);

 			break;
 		}

 	  case 7: {
 	   	selectToolButton (connectButton, flag);

 			break;
 		}

 	  case 8: {
 	   	selectToolButton (duplicateButton, flag);

 			break;
 		}
 		}
}

protected void onToolSelect2 (ActionEvent evt) {
  	setMode (2);
}

protected void onToolSelect4 (ActionEvent evt) {
  	setMode (4);
}

protected void onToolSelect3 (ActionEvent evt) {
  	setMode (3);
}

protected void onToolSelectB2 (ActionEvent evt) {
  	setMode (2);
}

protected void onToolSelect1 (ActionEvent evt) {
  	setMode (1);
}

protected void onToolSelectB4 (ActionEvent evt) {
  	setMode (4);
}

protected void onToolSelectB3 (ActionEvent evt) {
  	setMode (3);
}

protected void onToolSelectB1 (ActionEvent evt) {
  	setMode (1);
}

protected void onPickColor (ActionEvent evt) {
  if (currentPage != null) {
         Color c = JColorChooser.showDialog (this,
										       messages.getString ("Choose_Back_Color"), fillColor);

    if (c != null) {
      // Only edit modes 1 and 2 change the page and mark the document modified. fillColor is
      // updated in every mode, so the next dialog opens on the last pick.
      if (editMode == 1 || editMode == 2) {
				currentPage.getTextPane().requestFocus();
        currentPage.setPageBackground(c);

        document.modified = true;
      }

		   setFillColor (c);
		}
	}
}

protected void onEnterCommit (KeyEvent evt) {
  if (evt.getKeyCode() == evt.VK_ENTER) {
   	 applyRightIndent();
	}
}

protected void onEnterReset (KeyEvent evt) {
  if (evt.getKeyCode() == evt.VK_ENTER) {
  	applyLeftIndent (0);
	}

}

protected void onEnterFieldA (KeyEvent evt) {
  if (evt.getKeyCode() == evt.VK_ENTER) {
  	applyMarginValue (4, leftField.getText());
	}
}

protected void onEnterFieldB (KeyEvent evt) {
  if (evt.getKeyCode() == evt.VK_ENTER) {
  	applyMarginValue (2, bottomField.getText());
	}
}

protected void onEnterFieldC (KeyEvent evt) {
  if (evt.getKeyCode() == evt.VK_ENTER) {
  	applyMarginValue (3, marginFieldRight.getText());
	}
}

protected void onEnterFieldD (KeyEvent evt) {
  if (evt.getKeyCode() == evt.VK_ENTER) {
  	applyMarginValue (1, columnField.getText());
	}
}

/**
 * Show the current margins in the margin fields.
 */
protected void refreshMarginFields() {
 	// Each margin goes to the field whose Enter handler passes the same position to
 	// applyMarginValue: leftMargin to columnField (1), marginBottom to bottomField (2), marginLeft
 	// to marginFieldRight (3) and bottomMargin to leftField (4). Keep the two sides paired when
 	// changing either.
 	String text = "";

	 if (unitMode < 3) {
   if (unitMode == 1) {
 		// Margins are held in one unit and converted only for display. With unitMode 1 the value
 		// is divided by 71.9668106002 and multiplied by 2.540005, so the default 25.0 shows as
 		// about 0.88. unitMode 2 only divides, giving about 0.35. unitMode 3 and above show the
 		// stored value unchanged.
 		String s = numberFormat.format(leftMargin / 71.9668106002 * 2.540005);
 		columnField.setText (s);

		s = numberFormat.format(marginBottom / 71.9668106002 * 2.540005);
		bottomField.setText (s);

 		s = numberFormat.format(marginLeft / 71.9668106002 * 2.540005);
 		marginFieldRight.setText (s);

 		s = numberFormat.format(bottomMargin / 71.9668106002 * 2.540005);
 		leftField.setText (s);
	}
	else
	{
 		String s = numberFormat.format(leftMargin / 71.9668106002);
 		columnField.setText (s);

		s = numberFormat.format(marginBottom / 71.9668106002);
		bottomField.setText (s);

 		s = numberFormat.format(marginLeft / 71.9668106002);
 		marginFieldRight.setText (s);

 		s = numberFormat.format(bottomMargin / 71.9668106002);
 		leftField.setText (s);
}
}
	else
	{
 		String s = numberFormat.format(leftMargin);
 		columnField.setText (s);

		s = numberFormat.format(marginBottom);
		bottomField.setText (s);

 		s = numberFormat.format(marginLeft);
 		marginFieldRight.setText (s);

 		s = numberFormat.format(bottomMargin);
 		leftField.setText (s);
	}
}

}
