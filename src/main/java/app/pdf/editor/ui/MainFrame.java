package app.pdf.editor.ui;

import app.util.AppSettings;
import app.pdf.text.encoding.TextEncodingReader;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MainFrame extends JFrame {
	public DocumentSession    document = null;
	public PageCanvas currentPage = null;
	public ShapeSelection documentManager;
	public SelectionOverlay2 canvas = null;
	public SelectionLayer cellStyles = null;
	/**
	 * It starts at 0 so that the first setMode call with 1 to 5 is not skipped as unchanged.
	 */
	public int editMode = 0;
	public int columnCount = 1;
	public int rowCount = 1;
	public int selectedIndex = -1;
	public int gridSizeX = 1;
	public int gridSizeY = 1;
	// Accepts file names with an "app" or "exe" extension.
	private class ExtensionFilter implements FilenameFilter {

	    /**
	     * The extension is lower-cased first, so "Setup.EXE" is accepted.
	     */
	    public boolean accept(File dir, String name) {
	        String ext = getExtension(name);

	       if (ext == null) {
		           return false;
	       } else {
				if (ext.equals("app") || ext.equals("exe")) {
				  return true;
				} else {
					return false;
				}
			}
	     }

	    public String getExtension(String s) {
           String ext = null;

           if (s != null) {
	            int i = s.lastIndexOf('.');
	            // A leading dot, as in ".app", or a trailing dot yields null. For "a.b.exe" the
	            // text after the last dot, "exe", is returned.
	            if (i > 0 &&  i < s.length() - 1) {
		            return s.substring(i+1).toLowerCase();
	            }
	          }
	      return ext;
	    }

	}

	public Color borderColor2 = null;
	public Color defaultBackground = boxBackground;
	public String defaultFont2 = "Helvetica";
	public int fontSize2 = 12;
	public int fontSize = 12;
	public boolean bold = false;
	public boolean italic = false;
	public boolean dirty = false;
	public Color fontColor = Color.black;
	public Color fillColor = Color.white;
	public int alignment = 0;
	public double leftIndent = 0.0;
	public double marginRight = 0.0;
	public double zoomFactor = 1.0;
	private Font plainFont = new Font("Dialog", Font.PLAIN, 12);
	private Font boldFont = new Font("Dialog", Font.BOLD, 12);
	private Font italicFont = new Font("Dialog", Font.ITALIC, 12);
	private Font boldItalicFont = new Font("Dialog", Font.BOLD + Font.ITALIC, 12);
	public boolean allowEdit = true;
	public boolean allowFill = true;
	public boolean allowBorder = true;
	public boolean encoderInitialized = false;
	public boolean updating = false;
	public double rowHeight = 80.0;
	public String dateFormat;
	public String userDir = System.getProperty("user.dir");
	public static TextEncodingReader encodingReader;
	private Vector tempFiles = null;
	/**
	 * Both bundles load when the class initialises; a missing bundle throws
	 * MissingResourceException at that point.
	 */
	private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
	private static ResourceBundle encBundle = ResourceBundle.getBundle("resources/enc");
	public Color gridColor = Color.green;

	public static String fileSeparator = File.separator;
	boolean inited = false;
	EditorSupport editorSupport;
	public JButton fillColorButton2;
	public JButton boldButton2;
	public JButton cancelButtonA;
	public JButton cancelButtonB;
	public JButton arrowToolButton;
	public JButton cancelButtonD;
	public JButton addButton;
	public JButton alignCenterButton2;
	public JCheckBox boldCheck3;
	public JCheckBox boldCheck2;
	public JCheckBox italicCheck;
	public JCheckBox boldCheck;
	public JCheckBox capsCheck;
	public JCheckBox charSpacingCheckBox;
	public JCheckBox lockedCheck;
	public JButton choiceButton;
	public JButton fontColorButton;
	public JButton drawingButton;
	protected JFormattedTextField widthField;
	public JLabel fieldPropertyLabel;
	protected JTextField commandField;
	protected JFormattedTextField leftField2;
	protected JFormattedTextField fieldXField;
	protected JFormattedTextField fieldYField;
	public JComboBox fontCombo2;
	public JButton formFieldsButton;
	public JButton imagesButton;
	public JFormattedTextField indentLeftField;
	public JFormattedTextField columnField2;
	public JButton italicButton;
	public JRadioButtonMenuItem displayRadio2;
	public JRadioButtonMenuItem formFieldsModeItem;
	public JMenuItem optionsMenuItem;
	public JRadioButtonMenuItem imagesModeItem;
	public JMenuItem propertiesMenuItem;
	public JMenuItem exportFdfItem;
	public JCheckBoxMenuItem boldItem;
	public JCheckBoxMenuItem headerMenuItem;
	public JCheckBoxMenuItem gridMenuItem;
	public JMenuItem aboutMenuItem;
	public JRadioButtonMenuItem fitWidthRadio;
	public JRadioButtonMenuItem fitPageRadio;
	protected JMenuItem exportItem;
	public JMenuItem closeMenuItem;
	public JButton alignCenterButton;
	public JLabel statusLabel;
	public JLabel fontSizeLabel;
	public JButton cancelButton;
	public JButton alignLeftButton;
	public JButton applyButton;
	public JFormattedTextField pageNumberField;
	public JMenu viewMenu;
	public JButton duplicateButton;
	public JPanel formFieldsHeaderPanel;
	public JPanel fieldPanel;
	public JToolBar layoutToolBar;
	public JButton connectButton;
	public JProgressBar progressBar;
	public JButton pasteButton;
	public JButton checkBoxButton;
	public JButton alignRightButton;
	public JComboBox fontCombo;
	public JSeparator toolBarSeparator;
	public JSeparator fontSeparator;
	public JLabel iconLabel;
	public JLabel cursorLabel;
	public JLabel busyLabel;
	public JPanel formFieldsPanel;
	public JPanel bottomPanel;
	public JSeparator alignSeparator;
	public JSeparator styleSeparator;
	public JButton textEditorButton;
	public JButton displayButton1;
	public JButton textRowButton;
	public JButton zoomInButton;
	public JButton zoomOutButton;
	public JButton zoomFitButton;
	public JButton underlineButton;
	public JButton helpTopicButton;

	public void applyStyle() {
		this.setFontFamily(defaultFont2);
		// Mode 4 restores fontSize2, which may be -1 for Auto. Other modes restore fontSize, which
		// holds only numeric sizes set through this frame.
		if (editMode == 4) {
			this.setFontSize(fontSize2);
		} else {
			this.setFontSize(fontSize);
		}
		this.setBold(bold);
		this.setItalic(italic);
		// The underline state is kept in dirty; setUnderline writes it back there.
		this.setUnderline(dirty);
		this.setFontColor(fontColor);
		this.setAlignment(alignment);
	}

	// Translates between logical Java font names and the family names offered in the font list.
	public String mapFontName(String s) {
		// When dateFormat is null, logical Java names are returned. Otherwise platform family
		// names are returned; for example, "Courier" becomes "Courier New".
		if (s.equalsIgnoreCase("Helvetica")) {
			if (dateFormat == null) {
			   return "SansSerif";
		  } else {
			  return "Helvetica";
		}
	} else if (s.equalsIgnoreCase("Times Roman")) {
		if (dateFormat == null) {
		   return "Serif";
		} else {
		  return "Times New Roman";
	}
} else if (s.equalsIgnoreCase("Times New Roman")) {
	if (dateFormat == null) {
	   return "Serif";
	} else {
	  return "Times Roman";
}
} else if (s.equalsIgnoreCase("Courier")) {
	if (dateFormat == null) {
	   return "Monospaced";
	} else {
	  return "Courier New";
}
} else if (s.equalsIgnoreCase("SansSerif")) {
    // SansSerif and Dialog map to "Helvetica" regardless of dateFormat.
    return "Helvetica";
} else if (s.equalsIgnoreCase("Dialog")) {
	return "Helvetica";
} else if (s.equalsIgnoreCase("serif")) {
	if (dateFormat == null) {
	   return "Times Roman";
	} else {
	  return "Times Roman";
}
} else if (s.equalsIgnoreCase("monospaced")) {
	if (dateFormat == null) {
	   return "Courier";
	} else {
	  return "Courier New";
}
} else {
		// Unknown names pass through unchanged.
		return s;
	}
}
	/**
	 * The codes match the AWT style bits: Font.BOLD is 1 and Font.ITALIC is 2, so both gives 3.
	 * setStyleCode reads the same codes back.
	 */
	public int currentStyleCode() {
		if (bold && italic) {
			return 3;
		} else if (italic) {
			return 2;
		} else if (bold) {
			return 1;
		} else {
			return 0;
		}
	}

	public void setStyleCode(int code) {
		// Codes outside 0 to 3 leave bold and italic unchanged.
		switch(code) {
			case 0:
				setBold(false);
				setItalic(false);
				break;
			case 1:
				setBold(true);
				setItalic(false);
				break;
			case 2:
				setBold(false);
				setItalic(true);
				break;
			case 3:
				setBold(true);
				setItalic(true);
				break;
			default: break;
		}
	}

	public void setFontFamily(Object font) {
		// font must be a non-null String; otherwise the cast or mapFontName throws. The combo box
		// then shows the mapped name, not the argument.
		defaultFont2 = mapFontName((String)font);
		fontCombo2.setSelectedItem(defaultFont2);
	}

	public void setFontSize(int size) {
		// fontSize2 is always overwritten, even with -1.
		fontSize2 = size;
		// In mode 4, -1 shows "Auto" and leaves fontSize untouched. Any other value is stored in
		// both fields and shown as its decimal text, for example 14 gives "14".
		if (editMode == 4 && size == -1) {
			fontCombo.setSelectedItem("Auto");
		} else {
			fontSize = size;
			fontCombo.setSelectedItem("" + size);
		}
	}

	public void setBold(boolean value) {
		bold = value;
		setButtonSelected(boldButton2, value);
	}

	public void setItalic(boolean value) {
		italic = value;
		setButtonSelected(italicButton, value);
	}

	public void setUnderline(boolean value) {
		dirty = value;
		setButtonSelected(underlineButton, value);
	}

	public void setFontColor(Color c) {
		fontColor = c;
		fontColorButton.setBackground(c);
	}

	public void setFillColor(Color c) {
		fillColor = c;
		fillColorButton2.setBackground(c);
		// currentPage must be non-null before this is called.
		currentPage.applyBackgroundColor();
	}

	public void setMode(int mode) {
		// Nothing happens when the mode is unchanged or no page is open, so the tool buttons keep
		// their state. A mode outside 1 to 5 clears all five tool buttons and records editMode,
		// but changes nothing else.
		if (mode == editMode || currentPage == null) return;
		setButtonSelected(textEditorButton, false);
		setButtonSelected(imagesButton, false);
		setButtonSelected(drawingButton, false);
		setButtonSelected(textRowButton, false);
		setButtonSelected(formFieldsButton, false);
		this.editMode = mode;
		switch(mode) {
			case 1:
				setButtonSelected(textEditorButton, true);
				fitPageRadio.setSelected(true);
				setEditingLocked(true);
				setRowFieldsEnabled(true);
				showRowPanel(false);
				formFieldsPanel.setVisible(false);
				layoutToolBar.setVisible(false);
				boldItem.setEnabled(false);
				this.headerMenuItem.setEnabled(false);
				this.aboutMenuItem.setEnabled(false);
				headerMenuItem.setSelected(false);
				boldItem.setSelected(false);
				busyLabel.setText(messages.getString("Text_Editor"));
				currentPage.setMode(mode);
				setEditControlsEnabled(true);
				setFormatControlsEnabled(false);
				setViewControlsEnabled(false);
			break;
			case 2:
				setButtonSelected(imagesButton, true);
				this.imagesModeItem.setSelected(true);
				this.aboutMenuItem.setEnabled(false);
				setEditButtonsEnabled(false);
				setRowFieldsEnabled(false);
				setEditingLocked(true);
				layoutToolBar.setVisible(true);
				formFieldsPanel.setVisible(true);
				showRowPanel(false);

				this.formFieldsHeaderPanel.setVisible(false);
				fieldPanel.setVisible(false);
				fieldPropertyLabel.setVisible(false);
				fontSizeLabel.setVisible(false);
				pageNumberField.setVisible(false);
				boldCheck2.setVisible(false);
				italicCheck.setVisible(false);
				lockedCheck.setVisible(false);
				boldCheck3.setVisible(false);
				boldCheck.setVisible(false);
				capsCheck.setVisible(false);
				charSpacingCheckBox.setVisible(false);

				busyLabel.setText(messages.getString("Images"));
				currentPage.setMode(mode);
				break;
			case 3:
				setButtonSelected(textRowButton, true);
				this.fitWidthRadio.setSelected(true);
				this.aboutMenuItem.setEnabled(false);
				setRowFieldsEnabled(false);
				setEditingLocked(true);
				layoutToolBar.setVisible(true);
				formFieldsPanel.setVisible(true);
				showRowPanel(false);

				this.formFieldsHeaderPanel.setVisible(false);
				fieldPanel.setVisible(false);
				fieldPropertyLabel.setVisible(false);
				fontSizeLabel.setVisible(false);
				pageNumberField.setVisible(false);
				boldCheck2.setVisible(false);
				italicCheck.setVisible(false);
				lockedCheck.setVisible(false);
				boldCheck3.setVisible(false);
				boldCheck.setVisible(false);
				capsCheck.setVisible(false);
				charSpacingCheckBox.setVisible(false);

				busyLabel.setText(messages.getString("Text_Row"));
				currentPage.setMode(mode);
				break;
			case 4:
			    setButtonSelected(formFieldsButton, true);
			    this.formFieldsModeItem.setSelected(true);
			    setRowFieldsEnabled(false);
				setEditButtonsEnabled(true);
				// The export item is only ever enabled here, when deletedCount is above zero; this
				// method never disables it.
				if (documentManager.deletedCount() > 0) {
					this.exportItem.setEnabled(true);
				}
				boldItem.setEnabled(true);
				this.headerMenuItem.setEnabled(true);
				this.aboutMenuItem.setEnabled(true);
				this.exportFdfItem.setEnabled(true);

				layoutToolBar.setVisible(true);
				formFieldsPanel.setVisible(true);

				this.formFieldsHeaderPanel.setVisible(true);
				fieldPanel.setVisible(true);
				fieldPropertyLabel.setVisible(true);
				fontSizeLabel.setVisible(true);
				pageNumberField.setVisible(true);
				boldCheck2.setVisible(true);
				italicCheck.setVisible(true);
				lockedCheck.setVisible(true);
				boldCheck3.setVisible(true);
				boldCheck.setVisible(true);
				capsCheck.setVisible(true);
				charSpacingCheckBox.setVisible(true);

				showRowPanel(false);
				busyLabel.setText(messages.getString("Form_Fields"));
				currentPage.setMode(mode);
				break;
			case 5:
				setButtonSelected(drawingButton, true);
				this.displayRadio2.setSelected(true);
				this.aboutMenuItem.setEnabled(false);
				boldItem.setEnabled(true);
				this.headerMenuItem.setEnabled(true);

				setEditButtonsEnabled(false);
				setRowFieldsEnabled(false);
				setEditingLocked(false);
				this.cancelButton.setEnabled(true);
				this.helpTopicButton.setEnabled(true);
				layoutToolBar.setVisible(true);
				showRowPanel(true);
				busyLabel.setText(messages.getString("Drawing"));
				currentPage.setMode(mode);
				break;
			default: break;
		}
	}

 public void showRowPanel(boolean value) {
	 // The cancel button's selection follows value unless the help topic button is selected.
	 if (!helpTopicButton.isSelected()) {
	  setButtonSelected(cancelButton, value);
	 }
	 // Hiding the row panel gives formFieldsPanel its maximum preferred size, and showing it gives
	 // the minimum. inited records whether bottomPanel is showing.
	 if (value == false) {
		 bottomPanel.setVisible(false);
		 formFieldsPanel.setPreferredSize(formFieldsPanel.getMaximumSize());
		 formFieldsPanel.setVisible(true);
		 inited = false;
	} else {
		formFieldsPanel.setVisible(false);
		formFieldsPanel.setPreferredSize(formFieldsPanel.getMinimumSize());
	    bottomPanel.setVisible(true);
	    inited = true;
		resetNudgeButtons();
	}
 }
  public void setRowFieldsEnabled(boolean value) {
	  indentLeftField.setEnabled(value);
	  columnField2.setEnabled(value);
  }

  public void setEditButtonsEnabled(boolean value) {
	  displayButton1.setEnabled(value);
	  addButton.setEnabled(value);
	  pasteButton.setEnabled(value);
	  checkBoxButton.setEnabled(value);
	  choiceButton.setEnabled(value);
	  applyButton.setEnabled(value);
	  duplicateButton.setEnabled(value);
	  connectButton.setEnabled(value);
	  cancelButton.setEnabled(value);
	  helpTopicButton.setEnabled(value);
	  selectPanel(columnCount, false);
	  if (!helpTopicButton.isSelected()) {
	   setButtonSelected(cancelButton, value);
	  }
	  commandField.setEnabled(value);
	  fieldXField.setEnabled(value);
	  fieldYField.setEnabled(value);
	  leftField2.setEnabled(value);
	  widthField.setEnabled(value);
	  setFormatControlsEnabled(value);
  }

  /**
   * The eight insertion buttons are disabled whatever value is. Value only drives the cancel and
   * help buttons, the text fields and the format controls.
   */
  public void setEditingLocked(boolean value) {
	  displayButton1.setEnabled(false);
	  addButton.setEnabled(false);
	  pasteButton.setEnabled(false);
	  checkBoxButton.setEnabled(false);
	  choiceButton.setEnabled(false);
	  applyButton.setEnabled(false);
	  duplicateButton.setEnabled(false);
	  connectButton.setEnabled(false);
	  cancelButton.setEnabled(value);
	  helpTopicButton.setEnabled(value);
	  if (!helpTopicButton.isSelected()) {
	   setButtonSelected(cancelButton, value);
	  }

	  commandField.setEnabled(value);
	  fieldXField.setEnabled(value);
	  fieldYField.setEnabled(value);
	  leftField2.setEnabled(value);
	  widthField.setEnabled(value);
	  setFormatControlsEnabled(value);
}

	public void setMarginLeft(double s) {
		this.leftIndent = s;
		showIndentFields(1);
	}

	public void setMarginRight(double s) {
		this.marginRight = s;
		showIndentFields(2);
	}

	public void setAlignment(int style) {
		alignment = style;
		setButtonSelected(alignCenterButton2, false);
		setButtonSelected(alignLeftButton, false);
		setButtonSelected(alignRightButton, false);
		setButtonSelected(alignCenterButton, false);
		switch (style) {
			// StyleConstants values are 0 left, 1 center, 2 right and 3 justified. Justified
			// selects alignCenterButton, and any other value leaves all four buttons deselected.
			case StyleConstants.ALIGN_RIGHT:
				setButtonSelected(alignRightButton, true);
			break;
			case StyleConstants.ALIGN_CENTER:
				setButtonSelected(alignCenterButton2, true);
			break;
			case StyleConstants.ALIGN_LEFT:
				setButtonSelected(alignLeftButton, true);
			break;
			case StyleConstants.ALIGN_JUSTIFIED:
				setButtonSelected(alignCenterButton, true);
			break;
			default: break;
		}
	}

	public void updateStyleSample() {
		// Uses the same precedence as currentStyleCode, with bold and italic together taking
		// priority.
		if (bold && italic) {
			cursorLabel.setFont(boldItalicFont);
		} else if (italic) {
			cursorLabel.setFont(italicFont);
		} else if (bold) {
			cursorLabel.setFont(boldFont);
		} else {
			cursorLabel.setFont(plainFont);
		}
	}

	public void setMessage(String s) {
		iconLabel.setText(s);
	}

	protected void onSizeChanged(ItemEvent event) {
	 // JComboBox fires DESELECTED for the old item and SELECTED for the new one, so only SELECTED
	 // is handled. Changes made while updating is true are ignored.
	 if (currentPage == null || event.getStateChange() != ItemEvent.SELECTED
	   || updating == true) return;
	 String name = (String)event.getItem();
	 if (name == null) return;
	 applyFont(name);
	}

	protected void applyFont(String name) {
		if (name == null) return;
		if (name.equals("Auto") == true) {
			if (editMode != 4) return;
			// "Auto" copies the last chosen size into fontSize before marking fontSize2 with -1,
			// so fontSize keeps a number while fontSize2 means Auto. Outside mode 4, "Auto" is
			// ignored.
			fontSize = fontSize2;
			fontSize2 = -1;
		} else {
			// Any item other than "Auto" must be a base-10 integer string; anything else makes
			// parseInt throw NumberFormatException before any shape is touched.
			fontSize2 = Integer.parseInt(name, 10);
		}
		if (editMode == 1) {
			currentPage.getTextPane().requestFocus();
			SimpleAttributeSet set = new SimpleAttributeSet();
			StyleConstants.setFontSize(set, fontSize2);
			// The on-screen float size is scaled by the zoom, while the logical size stays
			// unscaled; for example, 12 at zoomFactor 1.5 gives 18.0.
			PageCanvas.setFloatSize(set, (float)(fontSize2 * zoomFactor));
			currentPage.getTextPane().setCharacterAttributes(set, false);
			document.modified = true;
		} else if (editMode == 3 && currentPage.interactive == true && allowFill == true) {
			for (int i = 0; i < cellStyles.items.size(); i++) {
				TextFrame shape = (TextFrame)cellStyles.items.elementAt(i);
				if (shape != null) {
					shape.setFontSize(fontSize2);
					document.modified = true;
				}
			}
		} else if (editMode == 4 && currentPage.interactive == true && allowBorder == true) {
			// "Auto" (-1) is only applied to shapes of type 1
			for (int i = 0; i < canvas.items.size(); i++) {
				Shape2 shape = (Shape2)canvas.items.elementAt(i);
				if (shape != null && (fontSize2 != -1 || shape.shapeType == 1)) {
					shape.onResize(fontSize2);
					document.modified = true;
				}
			}
		}
	}

	protected void onFontChanged(ItemEvent event) {
		if (currentPage == null || event.getStateChange() != ItemEvent.SELECTED
		    || updating == true) return;
		String name = (String)event.getItem();
		name = mapFontName(name);
	  // Both names are compared after mapping, so a choice that maps to the current family does
	  // nothing. Otherwise defaultFont2 is updated even when no mode branch applied the font.
	  if (defaultFont2.equals(name) == false) {
		  if (editMode == 1) {
				SimpleAttributeSet set = new SimpleAttributeSet();
				StyleConstants.setFontFamily(set, name);
				currentPage.getTextPane().setCharacterAttributes(set, false);
				document.modified = true;
		} else if (editMode == 3 && currentPage.interactive == true && allowFill == true) {
				for (int i = 0; i < cellStyles.items.size(); i++) {
					TextFrame shape = (TextFrame)cellStyles.items.elementAt(i);
					if (shape != null) {
						shape.setFontFamily(name);
						document.modified = true;
					}
				}
		} else if (editMode == 4 && currentPage.interactive == true && allowBorder == true) {
			for (int i = 0; i < canvas.items.size(); i++) {
				Shape2 shape = (Shape2)canvas.items.elementAt(i);
				if (shape != null) {
					shape.setSource(name);
					document.modified = true;
				}
			}
		}
		  defaultFont2 = name;
	  }
	}

	protected void alignRight(ActionEvent event) {
		if (currentPage == null) return;
		alignment = StyleConstants.ALIGN_RIGHT;
		SimpleAttributeSet set = new SimpleAttributeSet();
		// The literal 2 equals StyleConstants.ALIGN_RIGHT; it must stay in step with the alignment
		// field set above.
		StyleConstants.setAlignment(set, 2);
		if (editMode == 1) {
			currentPage.getTextPane().requestFocus();
			currentPage.getTextPane().setParagraphAttributes(set, false);
			document.modified = true;
		} else if (editMode == 3 && currentPage.interactive == true && allowFill == true) {
			for (int i = 0; i < cellStyles.items.size(); i++) {
				TextFrame shape = (TextFrame)cellStyles.items.elementAt(i);
				if (shape != null) {
					shape.setAlignment(alignment);
					document.modified = true;
				}
			}
		} else if (editMode == 4 && currentPage.interactive == true && allowBorder == true) {
			for (int i = 0; i < canvas.items.size(); i++) {
				Shape2 shape = (Shape2)canvas.items.elementAt(i);
				if (shape != null) {
					shape.setOrder(alignment);
					document.modified = true;
				}
			}
		}
		// Buttons are updated even when no content branch ran, for example in modes 2 or 5 or on a
		// non-interactive page. The alignment field has already changed at that point.
		this.setButtonSelected(alignCenterButton2, false);
		this.setButtonSelected(alignCenterButton, false);
		this.setButtonSelected(alignLeftButton, false);
		this.setButtonSelected(alignRightButton, true);
	}

	protected void alignCenter(ActionEvent event) {
		if (currentPage == null) return;
		alignment = StyleConstants.ALIGN_CENTER;
	    SimpleAttributeSet set = new SimpleAttributeSet();
	    // The literal 1 equals StyleConstants.ALIGN_CENTER.
	    StyleConstants.setAlignment(set, 1);
		if (editMode == 1) {
			currentPage.getTextPane().requestFocus();
			currentPage.getTextPane().setParagraphAttributes(set, false);
		document.modified = true;
		} else if (editMode == 3 && currentPage.interactive == true && allowFill == true) {
			for (int i = 0; i < cellStyles.items.size(); i++) {
				TextFrame shape = (TextFrame)cellStyles.items.elementAt(i);
				if (shape != null) {
					shape.setAlignment(alignment);
					document.modified = true;
				}
			}
		} else if (editMode == 4 && currentPage.interactive == true && allowBorder == true) {
			for (int i = 0; i < canvas.items.size(); i++) {
				Shape2 shape = (Shape2)canvas.items.elementAt(i);
				if (shape != null) {
					shape.setOrder(alignment);
					document.modified = true;
				}
			}
		}
		this.setButtonSelected(alignLeftButton, false);
		this.setButtonSelected(alignRightButton, false);
		this.setButtonSelected(alignCenterButton, false);
		this.setButtonSelected(alignCenterButton2, true);
	}

	protected void alignLeft(ActionEvent event) {
		if (currentPage == null) return;
	  alignment = StyleConstants.ALIGN_LEFT;
      SimpleAttributeSet set = new SimpleAttributeSet();
      // The literal 0 equals StyleConstants.ALIGN_LEFT.
      StyleConstants.setAlignment(set, 0);
		if (editMode == 1) {
			currentPage.getTextPane().requestFocus();
			currentPage.getTextPane().setParagraphAttributes(set, false);
			document.modified = true;
		} else if (editMode == 3 && currentPage.interactive == true && allowFill == true) {
			for (int i = 0; i < cellStyles.items.size(); i++) {
				TextFrame shape = (TextFrame)cellStyles.items.elementAt(i);
				if (shape != null) {
					shape.setAlignment(alignment);
					document.modified = true;
				}
			}
		} else if (editMode == 4 && currentPage.interactive == true && allowBorder == true) {
			for (int i = 0; i < canvas.items.size(); i++) {
				Shape2 shape = (Shape2)canvas.items.elementAt(i);
				if (shape != null) {
					shape.setOrder(alignment);
					document.modified = true;
				}
			}
		}
		this.setButtonSelected(alignRightButton, false);
		this.setButtonSelected(alignCenterButton, false);
		this.setButtonSelected(alignCenterButton2, false);
		this.setButtonSelected(alignLeftButton, true);
	}

	protected void onFirstAction(ActionEvent event) {
		paste2(event);
	}

	protected void onSecondAction(ActionEvent event) {
		copy2(event);
	}

	protected void onThirdAction(ActionEvent event) {
		cut2(event);
	}

	protected void onFourthAction(ActionEvent event) {
		saveDocument(event);
	}

	protected void onFifthAction(ActionEvent event) {
		openDocument(event);
	}

	protected void onSixthAction(ActionEvent event) {
		newDocument(event);
	}

	protected void onWindowClosing(WindowEvent event) {
		confirmAndClose();
	}

	private void onNoOp(ActionEvent event) {
	}

	private void enableTextEditing() {
		currentPage.setEditorVisible(true);
	}

	/**
	 * rowCount is set to -1 along with clearing the four buttons.
	 */
	protected void resetNudgeButtons() {
		setButtonSelected(cancelButtonD, false);
		setButtonSelected(cancelButtonB, false);
		setButtonSelected(arrowToolButton, false);
		setButtonSelected(cancelButtonA, false);
		rowCount = -1;
	}


	// Writes the document to a temporary PDF on a background thread and opens it.
	private void previewDocument() {
		if (document == null) return;
	  try {
	   Thread thread = new Thread() {
		  public void run() {
			busyLabel.setVisible(false);
			progressBar.setString(messages.getString("saving_doc"));
			progressBar.setVisible(true);
			// The encoding reader is built once per frame, and only when dateFormat is set.
			if (encoderInitialized == false && dateFormat != null) {
			  encodingReader = new TextEncodingReader();
	          String code = AppSettings.getSetting("encoding");
	          // A missing setting or the value "default" falls back to the encoding named in the
	          // enc bundle.
	          if (code != null && code.equals("default") == false) {
	            encodingReader.setEncoding(code);
	          } else {
			   encodingReader.setEncoding(encBundle.getString("encoding"));
			  }
			  encodingReader.load(dateFormat);
			  encoderInitialized = true;
			}
		    try {
			  File previewFile = File.createTempFile("acr", ".pdf");
			  if (tempFiles.contains(previewFile) == false) {
			   tempFiles.add(previewFile);
			  }

			  String targetPath = previewFile.getParent() + fileSeparator + previewFile.getName();
			  // A loaded document is saved, and any other document is exported.
			  if (document.documentLoaded == true) {
			  document.savePdf(targetPath);
			  } else {
			   document.exportPdf(targetPath);
			  }
			  // The progress bar and busy label are restored both on success and on IOException.
			  progressBar.setVisible(false);
	          progressBar.setString("");
			  busyLabel.setVisible(true);
			  repaint();
			  openInReader(targetPath);
			  } catch(IOException err) {
				  err.printStackTrace();
				  progressBar.setVisible(false);
				  progressBar.setString("");
				  busyLabel.setVisible(true);
			  }
		 }
	   };
	   thread.start();
	  } catch(Exception e) {
		  e.printStackTrace();
		  progressBar.setVisible(false);
		  progressBar.setString("");
		  busyLabel.setVisible(true);
	  }
	}
}
