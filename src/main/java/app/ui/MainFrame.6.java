package app.ui;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.update.UpdateDialog;

public class MainFrame extends JFrame {

    // Application icon
    private ImageIcon appIcon;

    public DocumentSession document = null; // The currently opened document
	public PageCanvas currentPage = null;

	public String exportPath = null;

	public PageView canvas = null; // The drawing area

	public SelectionLayer cellStyles = null;
	public SelectionOverlay documentState = null;
	public SelectionLabel clipboard = null;

	public boolean modified = false;

	/**
	 * 0 is the neutral mode that selectToolButton sets when a tool button is switched off.
	 */
	public int selectMode = 1;

	/**
	 * Starts at -1, before any item has been chosen.
	 */
	public int selectedIndex = -1; // The index of the currently selected item

	public int lineWidth = 1;
	public int borderWidth = 1;
	public int pageCount = 1;
	public int copies = 1;
	public int columnCount = 1;
	public int rowCount = 1;

	public Color borderColor = Color.black;
	public Color textColor = Color.black;

    public String lastFieldName = MainFrame.messages.getString("lastFieldName");

    public Color background = new Color(245, 245, 245);

    public Color fillColor = null;

    public Color defaultBackground = boxBackground;

    public boolean hasChanges = true;

	public boolean snapToGrid = false;

    /**
     * Defines orientation: 1 (portrait), otherwise landscape
     */
	public int orientation = 1;

	public int fontSize = 12; // Size of the font

	public boolean bold = false;
	public boolean dirty = false;

	public int alignment = 0;
	public double previewScale = 1.0; // Current preview scaling factor
	public boolean antialias = false; // Antialiasing flag

	/**
	 * Style 3 is Font.BOLD | Font.ITALIC (1 | 2), so the label font is bold italic Dialog at 12.
	 */
	private Font labelFont = new Font("Dialog", 3, 12);

    // Settings
    public int pageWidth = 595;
    public int pageHeight = 842;

    public double leftMargin = 25.0;
    public double bottomMargin = 25.0;

	public boolean enabled = true;
	public boolean guidesVisible = true;
	public boolean allowEdit = true;
	public boolean allowFill = true;
	public int maxRecent = 14;
	public double scalePercent = 80.0;

	public String dateFormat;

    /**
     * Read once per class load. checkForUpdate uses it to pick the macOS bundle layout.
     */
    public static String osName = System.getProperty("os.name");
    public String userHome = System.getProperty("user.home");
    public String userDir = System.getProperty("user.dir");

    private Vector tempFiles = null;

    /**
     * Used as the units-per-inch factor, slightly under 72. For example, 595 / 71.9668 ≈ 8.27
     * inches and 842 / 71.9668 ≈ 11.70 inches.
     */
    public static final double POINTS_PER_INCH = 71.9668106002;

    public Color gridColor = Color.green;

    /**
     * Platform separator used to build the update search path, so it matches the host file system.
     */
    public static String fileSeparator = File.separator;

    public Panels panels;
    public StatusBar statusBar;

    public static Font defaultFont;

	// Options dialogs
	OptionsDialog documentView;
	OptionsDialog previewPanel;

	private PageLayout pageLayout;
	protected ZoomControl zoomControl;

    public JButton backButton;
    public JButton colorButton;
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
    public JButton alignCenterButton2;
    public JCheckBox boldCheck3;
    public JButton choiceButton;
    public JButton borderColorButton;
    public JButton copyButton;
    public JButton lineColorButton;
    public JButton fillColorButton;
    public JButton textColorButton;
    public JButton thirdActionButton2;
    public JButton copyButton2;
    public JButton sizeButton2;
    public JButton drawingButton;
    public JLabel pageLabel;
    protected JFormattedTextField pageNumberField;
    public JButton formFieldsButton;
    public JButton nextPageButton;
    public JButton imagesButton;
    public JButton italicButton;
    public JRadioButtonMenuItem a3Item;
    public JRadioButtonMenuItem a4Item;
    public JRadioButtonMenuItem a5Item;
    public JRadioButtonMenuItem b4Item;
    public JRadioButtonMenuItem b5Item;
    public JMenuItem fileNewItem;
    public JMenuItem fileOpenItem;
    public JMenuItem saveMenuItem;
    public JMenuItem closeMenuItem2;
    public JMenuItem copyItem;
    public JRadioButtonMenuItem customSizeItem;
    public JMenuItem copyMenuItem2;
    public JMenuItem aboutItem;
    public JRadioButtonMenuItem displayRadio2;
    public JCheckBoxMenuItem enableAllItem;
    public JMenuItem closeMenuItem;
    public JMenuItem recentFile1Item;
    public JMenuItem recentFile2Item;
    public JMenuItem recentFile3Item;
    public JMenuItem recentFile4Item;
    public JMenuItem recentFile5Item;
    public JRadioButtonMenuItem formFieldsModeItem;
    public JMenuItem forumItem;
    public JCheckBoxMenuItem gridMenuItem2;
    public JMenuItem fitMenuItem;
    public JRadioButtonMenuItem imagesModeItem;
    public JMenuItem infoItem;
    public JMenuItem manufacturerItem;
    public JMenuItem exportMenuItem;
    public JRadioButtonMenuItem landscapeItem;
    public JRadioButtonMenuItem legalItem;
    public JRadioButtonMenuItem letterItem;
    public JMenuItem newItem;
    public JMenuItem closeWindowItem;
    public JMenuItem optionsItem;
    public JMenuItem exportMenuItem2;
    public JMenuItem addPageMenuItem;
    public JMenuItem deletePageMenuItem;
    public JMenuItem duplicateItem;
    public JRadioButtonMenuItem alignLeftRadio;
    public JMenuItem alignCenterItem;
    public JMenuItem alignRightItem;
    public JMenuItem findMenuItem;
    public JMenuItem helpAlertItem;
    public JCheckBoxMenuItem gridCheckItem;
    public JMenuItem exportItem2;
    public JMenuItem importItem;
    public JMenuItem exportFdfItem;
    public JMenuItem actualSizeMenuItem;
    public JCheckBoxMenuItem boldItem;
    public JCheckBoxMenuItem italicItem;
    public JCheckBoxMenuItem headerMenuItem;
    public JCheckBoxMenuItem showBackgroundItem;
    public JCheckBoxMenuItem autoSaveItem;
    public JCheckBoxMenuItem bordersCheckItem;
    public JCheckBoxMenuItem gridMenuItem;
    public JCheckBoxMenuItem annotationsCheckItem;
    public JCheckBoxMenuItem gridItem;
    public JCheckBoxMenuItem rulerItem;
    public JMenuItem aboutMenuItem;
    public JRadioButtonMenuItem fitWidthRadio;
    public JRadioButtonMenuItem fitPageRadio;
    public JMenuItem macroItem;
    protected JMenuItem exportItem;
    public JMenuItem printSetupItem;
    public JMenuItem rotateMenuItem;
    public JMenuItem mirrorMenuItem;
    public JMenuItem copyMenuItem;
    public JButton applyButton;
    public JButton duplicateButton;
    public JButton connectButton;
    public JButton pasteButton;
    public JButton checkBoxButton;
    public JButton displayButton1;
    public JButton closeButton;

    /**
     * Check for more recent release.
     */
    private void checkForUpdate() {
    	UpdateDialog updateDialog = new UpdateDialog(this, true);
        updateDialog.setProductName("Acme pdf-Office");
        // The default looks for an entry named "ofd" in the lib folder under the working
        // directory. If userDir is /opt/x, that gives /opt/x/lib/.
        String jarDir = userDir + fileSeparator + "lib" + fileSeparator;
        String jarFile = "ofd";
        // os.name values for macOS begin with "Mac". There the file sits inside the application
        // bundle's Contents/Resources/Java folder and is named with its ".jar" suffix.
        if (osName.startsWith("Mac")){
        	jarDir = userDir + fileSeparator + "pdf-Office.app" + fileSeparator + "Contents" + fileSeparator + "Resources" + fileSeparator + "Java" + fileSeparator;
        	jarFile = "ofd.jar";
        }
        // The dialog is only shown when a newer release is reported. Otherwise the check ends
        // silently.
        if(updateDialog.isUpdateAvailable(jarDir, jarFile,"http://www.updates.example/upd/ofd")) {
            //newer version found
            updateDialog.setVisible(true);
        }
    }

    /**
	 * Recalculate page layout parameters (apply new dimensions)
	 *
	 */
    protected void refreshPageLayout() {
        // Nothing happens without an open document. Otherwise the document is flagged modified
        // before its page is rebuilt, even if the size did not change.
        if(document != null) {
        	document.modified = true;
			// pageWidth and pageHeight always hold the portrait size, and landscape swaps them on
			// the way in. With the defaults, orientation 1 passes 595 wide by 842 high, and any
			// other value passes 842 wide by 595 high.
			if  (orientation == 1){
				document.updatePage(currentPage, orientation, pageWidth, pageHeight);
			 } else {
				 document.updatePage(currentPage, orientation, pageHeight, pageWidth);
			 }
		}
	}

	/**
	 * Background, border painting and the selected flag are changed together so the look matches
	 * isSelected(). selectToolButton relies on isSelected() to tell whether a button is already
	 * on.
	 */
	protected void setButtonSelected(JButton button, boolean selected) {
		// change background and border
		if(selected) {
		    button.setBackground(SystemColor.controlLtHighlight);
		} else {
		    button.setBackground(SystemColor.control);
		}
        button.setBorderPainted(selected);
        button.setSelected(selected);
	}

    /**
     * Treats the eight tool buttons as one radio group. With newMode false, clicking the selected
     * button turns it off and returns to neutral mode 0. With newMode true, it stays on unchanged.
     * Selecting a different button leaves selectMode as it was.
     */
    protected void selectToolButton(JButton button, boolean newMode) {
		if (button.isSelected()) { // if the clicked button is selected...
			if (!newMode) { // unselect it if needed ...
                setButtonSelected(button, false);
				selectMode = 0; // set neutral selection mode and change cursor type
				// canvas must be non-null here too, because deselecting also resets the cursor.
				canvas.setCursor(canvas.defaultCursor);
			}
		} else {
            // Clears all eight buttons, including the one being selected, before marking it. This
            // leaves at most one of them shown as selected. Every one of these fields and canvas
            // must already be created, or this throws NullPointerException.
            setButtonSelected(displayButton1, false);
            setButtonSelected(addButton, false);
            setButtonSelected(pasteButton, false);
            setButtonSelected(checkBoxButton, false);
            setButtonSelected(choiceButton, false);
            setButtonSelected(applyButton, false);
            setButtonSelected(duplicateButton, false);
            setButtonSelected(connectButton, false);
            setButtonSelected(button, true);
            canvas.setCursor(canvas.crosshairCursor);
		}
	}

	/**
	 * Same result as !flag.
	 */
	boolean invertFlag(boolean flag) {
		if(flag){
			return false;
		}else{
			return true;
		}
	}

    /**
     * Delegates unchanged to JFrame.setVisible.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * appIcon must be assigned before this is called, since it is dereferenced without a check.
     */
    public Image getIconImage() {
        return appIcon.getImage();
    }

	// Accepts files with an "app" or "exe" extension
	private class ExtensionFilter implements FilenameFilter {
		/**
		 * FilenameFilter passes each entry's name in the second argument. The match ignores case,
		 * so "Tool.APP" is accepted and a name without an extension is rejected.
		 */
		public boolean accept(File list, String absPath) {
			String extension = getExtension(absPath);
			if (extension != null) {
				if ((extension.equals("app") || extension.equals("exe"))) {
					return true;
				} else {
					return false;
				}
			}

			return false;
		}

		/**
		 * Returns the lower-cased text after the last dot, or null for null input, a name with no
		 * dot, a dot only at the start, or a dot at the end. "a.b.EXE" gives "exe", while ".app"
		 * and "setup." give null.
		 */
		public String getExtension(String s) {
			if (s != null) {
				int i = s.lastIndexOf('.');

				if (i > 0 && i < s.length() - 1) { return s.substring(i + 1).toLowerCase(); }
			}
			return null;
		}
	}

	// Routes component events to the frame's handlers
	private class EventDispatcher implements ActionListener, ItemListener, KeyListener, MouseListener, WindowListener, ChangeListener {

		EventDispatcher() {
            super();
        }

		public void actionPerformed(ActionEvent event) {
            // Process the actions

            if (event.getSource() == newButton) {
                onSixthAction(event);
            } else if  (event.getSource() == fitWidthButton) {
                onFifthAction(event);
            } else if  (event.getSource() == confirmButton) {
                onFourthAction(event);
            } else if (event.getSource() == declineButton) {
             	onShowInfo(event);
            } else if (event.getSource() == copyButton2) {
             	onThirdAction(event);
            } else if  (event.getSource() == thirdActionButton2) {
                onSecondAction(event);
            } else if  (event.getSource() == secondActionButton2) {
                onFirstAction(event);
            } else if  (event.getSource() == alignLeftButton) {
                alignLeft(event);
            } else if  (event.getSource() == alignCenterButton2) {
                alignCenter(event);
            } else if  (event.getSource() == alignRightButton) {
                alignRight(event);
            } else if (event.getSource() == alignCenterButton) {
             	setRightAlignment(event);
            } else if (event.getSource() == fontCombo) {
             	onFontSelected(event);
            } else if (event.getSource() == textColorButton) {
             	chooseFontColor(event);
            } else if (event.getSource() == colorButton) {
             	onPickColor(event);
            } else if (event.getSource() == boldButton2) {
             	toggleBold(event);
            } else if (event.getSource() == italicButton) {
             	toggleItalic(event);
            } else if (event.getSource() == underlineButton) {
             	toggleUnderline(event);
            } else if (event.getSource() == backButton) {
             	previousPage(event);
            } else if (event.getSource() == nextPageButton) {
             	nextPage(event);
            } else if (event.getSource() == fontButton) {
             	onZoomOutAction(event);
            } else if (event.getSource() == languageCombo) {
             	applyZoomSelection(event);
            } else if (event.getSource() == zoomInButton2) {
             	onZoomInAction(event);
            } else if (event.getSource() == textEditorButton) {
             	onToolSelectB1(event);
            } else if (event.getSource() == imagesButton) {
             	onToolSelect2(event);
            } else if (event.getSource() == drawingButton) {
             	onZoomSelected(event);
            } else if (event.getSource() == textRowButton) {
             	onToolSelectB3(event);
            } else if (event.getSource() == formFieldsButton) {
             	onToolSelectB4(event);
            } else if (event.getSource() == hideMarginsButton) {
             	toggleMargins(event);
            } else if (event.getSource() == cancelButton) {
             	onDisableVoid(event);
            } else if (event.getSource() == helpTopicButton) {
             	onEnableVoid(event);
            } else if (event.getSource() == displayButton1) {
             	onSelect1(event);
            } else if (event.getSource() == pasteButton) {
             	onSelect3(event);
            } else if (event.getSource() == choiceButton) {
             	onSelect5(event);
            } else if (event.getSource() == applyButton) {
             	onSelect6(event);
            } else if (event.getSource() == addButton) {
             	onSelect2(event);
            } else if (event.getSource() == checkBoxButton) {
             	onSelect4(event);
            } else if (event.getSource() == connectButton) {
             	onSelect7(event);
            } else if (event.getSource() == duplicateButton) {
             	onSelect8(event);
            } else if (event.getSource() == nextButton) {
             	onPresetNegative(event);
            } else if (event.getSource() == closeDialogButton) {
             	onPreset0(event);
            } else if (event.getSource() == hideMarginsButton2) {
             	onPreset2(event);
            } else if (event.getSource() == bulletButton) {
             	onPreset3(event);
            } else if (event.getSource() == sizeButton2) {
             	onPreset1(event);
            } else if (event.getSource() == clearButton) {
             	onPreset4(event);
            } else if (event.getSource() == borderColorButton) {
             	chooseBorderColor(event);
            } else if (event.getSource() == displayButtonA) {
             	onDisplay1(event);
            } else if (event.getSource() == alignButtonB) {
             	onDisplay2(event);
            } else if (event.getSource() == deleteButton) {
             	onDisplay3(event);
            } else if (event.getSource() == copyButton) {
             	chooseBackColor(event);
            } else if (event.getSource() == cancelButtonA) {
             	selectMode1(event);
            } else if (event.getSource() == cancelButtonD) {
             	selectMode2(event);
            } else if (event.getSource() == cancelButtonB) {
             	selectMode3(event);
            } else if (event.getSource() == arrowToolButton) {
             	selectMode4(event);
            } else if (event.getSource() == browseButton) {
             	selectView1(event);
            } else if (event.getSource() == lineButton2) {
             	selectView2(event);
            } else if (event.getSource() == lineButton3) {
             	selectView3(event);
            } else if (event.getSource() == lineButton4) {
             	selectView4(event);
            } else if (event.getSource() == applyButton2) {
             	selectView5(event);
            } else if (event.getSource() == helpButton2) {
             	selectView6(event);
            } else if (event.getSource() == flipButton) {
             	selectMarkup1(event);
            } else if (event.getSource() == alignButtonA) {
             	selectMarkup2(event);
            } else if (event.getSource() == zoomInButton) {
             	selectMarkup3(event);
            } else if (event.getSource() == fontButton4) {
             	selectMarkup4(event);
            } else if (event.getSource() == fontButton5) {
             	selectMarkup5(event);
            } else if (event.getSource() == closeButton) {
             	selectMarkup6(event);
            } else if (event.getSource() == lineColorButton) {
             	chooseLineColor(event);
            } else if (event.getSource() == fillColorButton) {
             	chooseFillColor(event);
            } else if (event.getSource() == pageNumberField) {
         	doNothing(event);
            } else if (event.getSource() == newItem) {
            	newDocument(event);
            } else if (event.getSource() == closeWindowItem) {
            	openFile(event);
            } else if (event.getSource() == closeMenuItem2) {
            	confirmClose(event);
            } else if (event.getSource() == exportItem2) {
            	saveDocument(event);
            } else if (event.getSource() == importItem) {
            	saveDocumentAs(event);
            } else if (event.getSource() == actualSizeMenuItem) {
            	exportPdf(event);
            } else if (event.getSource() == alignRightItem) {
            	runInBackground(event);
            } else if (event.getSource() == recentFile1Item) {
            	openRecentFile(event);
            } else if (event.getSource() == recentFile2Item) {
            	openRecentFile(event);
            } else if (event.getSource() == recentFile3Item) {
            	openRecentFile(event);
            } else if (event.getSource() == recentFile4Item) {
            	openRecentFile(event);
            } else if (event.getSource() == recentFile5Item) {
            	openRecentFile(event);
            } else if (event.getSource() == closeMenuItem) {
             	closeDocument(event);
            } else if (event.getSource() == exportItem) {
             	deleteSelected(event);
            } else if (event.getSource() == copyMenuItem2) {
             	cut2(event);
            } else if (event.getSource() == copyItem) {
             	copy2(event);
            } else if (event.getSource() == duplicateItem) {
             	paste2(event);
            } else if (event.getSource() == aboutItem) {
             	clearContent(event);
            } else if (event.getSource() == gridCheckItem) {
             	onToggleHeader(event);
            } else if (event.getSource() == gridMenuItem2) {
             	onToggleRepaint(event);
            } else if (event.getSource() == showBackgroundItem) {
             	toggleRulerLabels(event);
            } else if (event.getSource() == bordersCheckItem) {
             	toggleGuides(event);
            } else if (event.getSource() == annotationsCheckItem) {
             	toggleSnapToGrid(event);
            } else if (event.getSource() == autoSaveItem) {
             	toggleGrid(event);
            } else if (event.getSource() == gridItem) {
             	toggleGridVisible2(event);
            } else if (event.getSource() == gridMenuItem) {
             	toggleSnapToObjects(event);
            } else if (event.getSource() == headerMenuItem) {
             	onEnableVoid(event);
            } else if (event.getSource() == boldItem) {
             	onDisableVoid(event);
            } else if (event.getSource() == italicItem) {
             	toggleGridVisible(event);
            } else if (event.getSource() == enableAllItem) {
             	enableGrid(event);
            } else if (event.getSource() == mirrorMenuItem) {
            	mirrorPage(event);
            } else if (event.getSource() == copyMenuItem) {
             	zoomOut(event);
            } else if (event.getSource() == rotateMenuItem) {
             	onActualSizeAction(event);
            } else if (event.getSource() == alignCenterItem) {
             	onQuitAction(event);
            } else if (event.getSource() == findMenuItem) {
             	showPropertiesDialog(event);
            } else if (event.getSource() == exportMenuItem2) {
             	showProperties(event);
            } else if (event.getSource() == addPageMenuItem) {
            	deletePage(event);
            } else if (event.getSource() == deletePageMenuItem) {
            	openOptionsDialog(event);
            } else if (event.getSource() == a3Item) {
            	setPageSizeA3(event);
            } else if (event.getSource() == a4Item) {
            	setPageSizeA4(event);
            } else if (event.getSource() == a5Item) {
            	setPageSizeA5(event);
            } else if (event.getSource() == b4Item) {
            	setPageSizeB4(event);
            } else if (event.getSource() == b5Item) {
            	setPageSizeB5(event);
            } else if (event.getSource() == letterItem) {
            	setPageSizeLetter(event);
            } else if (event.getSource() == legalItem) {
            	setPageSizeLegal(event);
            } else if (event.getSource() == customSizeItem) {
            	showCustomPageSize(event);
            } else if (event.getSource() == alignLeftRadio) {
            	setPortrait(event);
            } else if (event.getSource() == landscapeItem) {
            	setLandscape(event);
            } else if (event.getSource() == fileNewItem) {
            	insertBackgroundImage(event);
            } else if (event.getSource() == fileOpenItem) {
            	mergePageContent(event);
            } else if (event.getSource() == rulerItem) {
            	toggleToolBar(event);
            } else if (event.getSource() == optionsItem) {
            	openPrintDialog(event);
            } else if (event.getSource() == exportMenuItem) {
            	exportDocument(event);
            } else if (event.getSource() == fitPageRadio) {
            	onToolSelect1(event);
            } else if (event.getSource() == imagesModeItem) {
            	onToolSelectB2(event);
            } else if (event.getSource() == displayRadio2) {
            	setZoomPreset5(event);
            } else if (event.getSource() == fitWidthRadio) {
            	onToolSelect3(event);
            } else if (event.getSource() == formFieldsModeItem) {
            	onToolSelect4(event);
            } else if (event.getSource() == aboutMenuItem) {
             	openSettings(event);
            } else if (event.getSource() == exportFdfItem) {
            	exportFdf(event);
            } else if (event.getSource() == fitMenuItem) {
            	openManual(event);
            } else if (event.getSource() == macroItem) {
             	openTutorial(event);
            } else if (event.getSource() == forumItem) {
             	openForum(event);
            } else if (event.getSource() == helpAlertItem) {
             	showAboutAlert(event);
            } else if (event.getSource() == printSetupItem) {
             	onDeleteAction(event);
            } else if (event.getSource() == manufacturerItem) {
             	openWebsite(event);
            } else if (event.getSource() == saveMenuItem) {
             	onBuyClicked(event);
            } else if (event.getSource() == infoItem) {
             	showOptions(event);
            } else if (event.getSource() == boldCheck3) {
             	onNoOp(event);
            }

		}

		public void itemStateChanged(ItemEvent event) {
            // Process checkboxes/comboboxes state changes
            if (event.getSource() == fontCombo2) {
                onFontChanged(event);
            } else if (event.getSource() == fontCombo) {
                onSizeChanged(event);
            } else if (event.getSource() == fillCheck) {
                onBorderStateChanged(event);
            } else if (event.getSource() == fieldColorCheckBox) {
                onBackStateChanged(event);
            } else if (event.getSource() == boldCheck2) {
                onFMToggled(event);
            } else if (event.getSource() == italicCheck) {
                onEUToggled(event);
            } else if (event.getSource() == lockedCheck) {
                onJToggled(event);
            } else if (event.getSource() == boldCheck3) {
                onCaseToggled(event);
            } else if (event.getSource() == boldCheck) {
				// boldCheck runs two handlers, always in this order, for each state change.
				onGridItemToggled(event);
				onFontsToggled(event);
			} else if (event.getSource() == capsCheck) {
                onOverflowToggled(event);
            } else if (event.getSource() == charSpacingCheckBox) {
                onFillToggled(event);
			} else if (event.getSource() == lineColorCheckBox) {
				onLineColorToggled(event);
			} else if (event.getSource() == colorCheck) {
				onFillColorToggled(event);
            }

        }

        /**
         * The mouse, key, window and change callbacks below are empty. Registering this dispatcher
         * for those events has no effect until they get bodies.
         */
        public void mouseClicked(MouseEvent event) {

        }

        public void mouseEntered(MouseEvent event) {

        }

		public void mouseExited(MouseEvent event) {

        }

        public void mousePressed(MouseEvent event) {

        }

        public void mouseReleased(MouseEvent event) {

        }

        public void keyPressed(KeyEvent event) {

        }

        public void keyTyped(KeyEvent event) {

        }

		public void keyReleased(KeyEvent e) {
		}

		public void windowClosing(WindowEvent e) {
		}

		public void windowOpened(WindowEvent e) {
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {

		};

		public void windowActivated(WindowEvent e) {

		};

		public void windowDeactivated(WindowEvent e){

		};

		public void stateChanged(ChangeEvent e) {
		}
    }

}
