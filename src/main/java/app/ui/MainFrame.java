package app.ui;
import app.core.AppDefaults;
import app.pdf.text.encoding.TextEncodingReader;
import app.update.UpdateDialog;
import app.util.AppSettings;
import phelps.awt.NFont;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This is the main editor window. It keeps view, edit and page state together with references to
 * its Swing components. Instance fields are initialized top to bottom, after the static bundles
 * are loaded, and some initializers depend on that order.
 *
 * Every component field is created in initComponents and is null until that method has run.
 * defaultFont, headerFont, popupFont, fontFamilies and comboRenderer are read there and have to be
 * assigned beforehand.
 *
 * One window holds a single DocumentSession. New or open requests made while a document is loaded
 * create another MainFrame, which shares this frame's documentManager and baseDirectory.
 *
 * The component fields are public or protected, so other code can replace them. The dispatcher
 * compares against whatever each field holds when an event arrives. If a field is reassigned after
 * listeners are attached, events from the old component no longer match any branch and are
 * dropped.
 */
public class MainFrame extends JFrame {	
	public ShapeSelection documentManager;
	protected boolean sampleEnabled = true;
	protected boolean alertMode = false;
	private ImageIcon appIcon;

    /**
     * These references stay null until something assigns them. Code reached before a document is
     * set up must check for null.
     */
    public DocumentSession document = null;
 
    public FileDropListener dropTarget = null;
    public PageCanvas currentPage = null;
    public String filePath = null;
    public String fileTitle = null;
    public String exportPath = null;
    public String baseDirectory = null;
    public SelectionOverlay2 canvas = null;
    public Canvas canvasComponent = null;
    public SelectionOverlay documentState = null;
    public SelectionLabel clipboard = null;

    // view & edit state
    public boolean modified2 = false;
    public boolean modified = false; 
    public int editMode = 0;
    public int columnCount = 1;
    public int rowCount = 1;

    public int borderMode = -1;
    public int selectedIndex = -1;
    public int backMode = -2;
    public int charStyle = 1;
    public int zoomFactor2 = 1;
    public int copies = 1;
    public int indentLevel = -2;
    public int tabStop = -2;
    public int backCell = 1;
    public int fillCell = 1;
    public int gridSpacing = 1;
    public int markupMode = 1;
    public int gridSizeX = 1;  
    public int gridSizeY = 1;  
    public int columns = 1;
    public int gutter = 1;

    public java.awt.Color lineColor = null; 
    /**
     * Color is immutable, so several fields can share Color.black without one change leaking into
     * another.
     */
    public java.awt.Color foreground = Color.black;
    public java.awt.Color background2 = Color.black;
    public java.awt.Color borderColor = null;
    public java.awt.Color borderColorTool = Color.black;
    public java.awt.Color borderColorDefault = Color.black;
    public java.awt.Color textColor = Color.black;
    public java.awt.Color frameColorAlt = null;

    public boolean lockPosition = true;
    public boolean printable2 = true;
    public boolean antialias2 = true;
    public boolean rotatedFlag = true;
    /**
     * This instance initializer reads the static bundle declared further down. That is legal and
     * never null, because static fields are set during class initialization, before any instance
     * field initializer runs. A missing "lastFieldName" key throws MissingResourceException and
     * the frame cannot be constructed.
     */
    public String lastFieldName = messages.getString("lastFieldName");
    public java.awt.Color background = new java.awt.Color(245, 245, 245);
    public java.awt.Color boxBackground = null;
    public java.awt.Color headerColor = null;
    public java.awt.Color borderColor2 = null;
    /**
     * These copy whatever the source fields hold at this point, because field initializers run in
     * textual order. defaultBackColor gets the (245, 245, 245) color. The other three get null,
     * since their sources are still null here. Assigning the source fields later does not update
     * these copies.
     */
    public java.awt.Color defaultBackColor = background;
    public java.awt.Color defaultBackground = boxBackground;
    public java.awt.Color defaultHeaderColor = headerColor;
    public java.awt.Color defaultRulerColor = borderColor2;
    public boolean printable = false;
    public boolean hasChanges = true;
    public boolean readOnly = false;
    public boolean caseSensitive = true;
    public boolean showAnnotations = false;
    public boolean debugMode = false;
    public boolean snapToGrid = false;
    public int orientation = 1;
    public String defaultFont2 = "Helvetica";
    public int fontSize2 = 12;
    public int fontSize = 12; 
    public boolean bold = false;
    public boolean italic = false;
    public boolean dirty = false;
    public boolean antiAliasing = false;
    public java.awt.Color fontColor = Color.black;
    public java.awt.Color fillColor = Color.white;
    public int alignment = 0;
    public double offsetX = 0.0;
    public double offsetY = 0.0;
    public double zoomFactor = 1.0;
    public double previewScale = 1.0;
    public boolean antialias = false;
    public int historyIndex = 0;

    private Font plainFont = new Font("Dialog", Font.PLAIN, 12);
    private Font boldFont = new Font("Dialog", Font.BOLD, 12);
    private Font italicFont = new Font("Dialog", Font.ITALIC, 12);
    /**
     * Font style flags are separate bits (BOLD 1, ITALIC 2), so adding them gives style 3, the
     * same as OR-ing them. "Dialog" is a Java logical font name, which is always mapped to some
     * installed font.
     */
    private Font boldItalicFont = new Font("Dialog", Font.BOLD+Font.ITALIC, 12);

    // page parameters
    public int pageWidth = 595;
    public int pageHeight = 842;
    public double leftMargin = 25.0;
    public double marginBottom = 25.0;
    public double marginLeft = 25.0;
    public double bottomMargin = 25.0;

    public boolean drawBorders = false;
    public boolean drawGrid = false;
    public boolean enabled = true;
    public boolean rulerLabelsVisible = true;
    public boolean guidesVisible = true;
    public boolean allowEdit = true;
    public boolean allowFill = true;
    public boolean allowEdit2 = true;
    public boolean allowBorder = true;
    public boolean allowInsert = true;
    public boolean encoderInitialized = false;
    public boolean clearOnLoad = false;
    public boolean updating = false;

    public int unitMode = 1;
    public int maxRecent = 14;
    public int maxHistory = 14;
    /**
     * The float literals widen to double exactly, because 80, 18, 14 and 0 are exactly
     * representable. The stored values are therefore exactly 80.0, 18.0, 14.0 and 0.0.
     */
    public double defaultBoxWidth = 80.0f;
    public double defaultBoxHeight = 18.0f;
    public double boxWidth = 80.0f;
    public double boxHeight = 18.0f;
   
    private NumberFormat numberFormat; 
    public String dateFormat; 
    /**
     * This is read once at class initialization and shared by every frame. The other properties
     * are read again for each new frame. Any of them is null if the property is not set.
     */
    public static String osName = System.getProperty("os.name");
    public String osArch = System.getProperty("os.arch");
    public String osVersion = System.getProperty("os.version");
    public String userHome = System.getProperty("user.home");
    public String userDir = System.getProperty("user.dir");
    public String lastOpenedPath = null;
    public String browserPath = null;
    public String[] fontFamilies;    
    /**
     * This is static, so every MainFrame shares one instance. It stays null until it is assigned.
     */
    public static TextEncodingReader pdfEncoder;
    /**
     * This is null until assigned, so any use must check for null first.
     */
    private Vector tempFiles = null;
    /**
     * A missing bundle throws MissingResourceException during class initialization, and every
     * later use of MainFrame then fails. Both bundles load once per class and are shared by all
     * frames.
     */
    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
    private static ResourceBundle encBundle = ResourceBundle.getBundle("resources/enc");

    /**
     * Each label is fetched once when the frame is constructed, so a missing key makes
     * construction fail. Index 0 is the affirmative choice in all three arrays, and the arrays are
     * fixed in this order.
     */
    Object[] yesNoOptions = {
        messages.getString("Yes"), messages.getString("No")};

    Object[] okCancelOptions = {
        messages.getString("Okay"), messages.getString("Cancel")};

    Object[] yesNoCancelOptions = {
        messages.getString("Yes"), messages.getString("No"), messages.getString("Cancel")};

    /**
     * Values are multiplied by this factor as named. For example, 2.5 × 71.9668106002 ≈ 179.917,
     * and 25.0 / 71.9668106002 ≈ 0.3474.
     */
    public static final double POINTS_PER_INCH = 71.9668106002;
  
    public double gapX = 0.0f;
    public double gapY = 0.0f;
    public double gridX1 = 14.0f;
    public double footerHeight = 14.0f; 
    public double gridX2 = 14.0f;
    public double gridY2 = 14.0f; 
    public double gridX3 = 14.0f;
    public double gridY3 = 14.0f; 
    public double gridX4 = 14.0f;
    public double gridY4 = 14.0f;
    public Color gridColor = Color.green;
    public static String fileSeparator = File.separator; // operating system specific

    public FormatOptionsDialog documentView;
    public OptionsDialog2 controller;
    public ItemOrderDialog inspector;
    public OptionsDialog previewPanel;
    public static Font defaultFont;
    public static Font headerFont;
    public static Font labelFont;
    public static Font popupFont;

    /**
     * The char argument widens to int, so this calls getKeyStroke(int keyCode, int modifiers)
     * rather than the Character overload. It works only because 'Z' (90) equals KeyEvent.VK_Z. The
     * letters here must stay uppercase: a lowercase 'z' is 122, which is the key code of VK_F11.
     */
    KeyStroke undoKey = KeyStroke.getKeyStroke('Z', InputEvent.CTRL_MASK);
    KeyStroke cutKey = KeyStroke.getKeyStroke('X', InputEvent.CTRL_MASK);
    KeyStroke copyKey = KeyStroke.getKeyStroke('C', InputEvent.CTRL_MASK);
    KeyStroke pasteKey = KeyStroke.getKeyStroke('V', InputEvent.CTRL_MASK);
    KeyStroke newKey = KeyStroke.getKeyStroke('N', InputEvent.CTRL_MASK);
    KeyStroke openKey = KeyStroke.getKeyStroke('O', InputEvent.CTRL_MASK);
    KeyStroke saveKey = KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK); 
    KeyStroke closeKey = KeyStroke.getKeyStroke('W', InputEvent.CTRL_MASK);
    KeyStroke insertKey = KeyStroke.getKeyStroke('I', InputEvent.CTRL_MASK);

    private boolean loadingFlag;
    private boolean busy;

    boolean inited = false;
    /**
     * One chooser is created with each frame and reused. A JFileChooser keeps its current
     * directory between dialogs, so later dialogs open where the last one left off.
     */
    final JFileChooser fileChooser = new JFileChooser();    
    ExtensionFileFilter ofdFilter;    
    ExtensionFileFilter imageFilter;    
    ExtensionFileFilter pdfFilter;    
    ExtensionFileFilter exportFilter;    
    public DocumentPropertiesDialog propertiesDialog;  
    private FontCellRenderer comboRenderer;    
    protected RulerPanel columnHeader;
    public JTextField pageField;

    public JButton deleteButton2;
    public JButton pageColorButton;
    public JButton boldButton;
    public JButton lineButton;
    public JButton ellipseButton;
    public JButton arrowButton;
    public JButton rectangleButton;
    public JButton buttonFieldButton;
    public JButton lineDashed1Button;
    public JButton lineDashed2Button;
    public JButton lineDashed3Button;
    public JButton lineDashed4Button;
    public JButton lineDashed5Button;
    public JButton lineSolidButton;
    public JPanel borderColorPanel;
    public JPanel backPanel;
    public JPanel lineColorPanel;
    public JPanel fillColorPanel;
    public JButton alignCenterButton;
    public JCheckBox printableCheck;
    public JCheckBox readOnlyCheck;
    public JCheckBox requiredCheck;
    public JCheckBox noScrollCheck; 
    public JCheckBox noSpellCheck;
    public JCheckBox charSpacingCheck;
    public JCheckBox visibleCheck;
    public JButton choiceFieldButton;
    public JButton borderColorButton;
    public JButton fieldColorButton;
    public JButton lineColorButton;
    public JButton fillColorButton;
    public JCheckBox borderColorCheck;
    public JCheckBox fieldColorCheck;
    public JCheckBox fillColorCheck;
    public JCheckBox lineColorCheck;
    public JButton fontColorButton;
    public JButton copyButton;
    public JButton cutButton;
    public JButton dashBorderButton;    
    public JPanel pagePanel;
    public JButton drawingButton;
    
    protected JFormattedTextField fieldHeightField;
    protected JFormattedTextField drawHeightField;

    public JLabel fieldNameLabel;
    public JLabel fieldBorderLabel;
    public JLabel fieldPropertyLabel;
    public JLabel drawAppearanceLabel;
    public JLabel fieldXLabel;
    public JLabel fieldYLabel;
    public JLabel colorLabel;
    public JLabel fieldHLabel; 
    public JLabel annotXLabel; 
    public JLabel annotWLabel; 
    public JLabel annotYLabel; 
    public JLabel annotHLabel;

    protected JTextField commandField;
    protected JFormattedTextField fieldWidthField;
    protected JFormattedTextField drawWidthField;
    protected JFormattedTextField fieldXField;
    protected JFormattedTextField drawXField;
    protected JFormattedTextField fieldYField;
    protected JFormattedTextField drawYField;
    public JComboBox fontCombo2;
    public JButton formFieldsButton;
    public JButton nextPageButton;

    public ButtonGroup alignGroup;
    public ButtonGroup drawGroup;
    public ButtonGroup pageSizeGroup;
    public ButtonGroup toolModeGroup;
    public JButton imagesButton;
    public JFormattedTextField leftIndentField;
    public JFormattedTextField rightIndentField;
    public JButton italicButton;
    public JRadioButtonMenuItem a3Item;
    public JRadioButtonMenuItem a4Item;
    public JRadioButtonMenuItem a5Item;
    public JRadioButtonMenuItem b4Item;
    public JRadioButtonMenuItem b5Item;
    public JMenuItem insertBackgroundItem;
    public JMenuItem removeBackgroundItem;
    public JMenuItem buyItem;
    public JMenuItem closeItem;
    public JMenuItem copyItem;
    public JRadioButtonMenuItem customSizeItem;
    public JMenuItem cutItem;
    public JMenuItem deleteItem;
    public JRadioButtonMenuItem drawingModeItem;
    public JCheckBoxMenuItem enableAllItem;
    public JMenuItem exitItem;
    public JMenuItem recentFile1Item;
    public JMenuItem recentFile2Item;
    public JMenuItem recentFile3Item;
    public JMenuItem recentFile4Item;
    public JMenuItem recentFile5Item;
    public JRadioButtonMenuItem formFieldsModeItem;
    public JMenuItem forumItem;
    public JCheckBoxMenuItem gridCheckItem;
    public JMenuItem helpItem;
    public JRadioButtonMenuItem imagesModeItem;
    public JMenuItem infoItem;
    public JMenuItem manufacturerItem;
    public JMenuItem javaScriptItem;
    public JRadioButtonMenuItem landscapeItem;
    public JRadioButtonMenuItem legalItem;
    public JRadioButtonMenuItem letterItem;
    public JMenuItem newItem;
    public JMenuItem openItem;
    public JMenuItem optionsItem;
    public JMenuItem newPageItem;
    public JMenuItem deletePageItem;
    public JMenuItem reorderPageItem;
    public JMenuItem pasteItem;
    public JMenuItem previewItem;
    public JMenuItem printItem;
    public JMenuItem propertiesItem;
    public JMenuItem registerItem;
    public JCheckBoxMenuItem rulerCheckItem;
    public JMenuItem saveItem;
    public JMenuItem saveAsItem;
    public JMenuItem exportFdfItem;
    public JMenuItem exportPdfItem;
    public JCheckBoxMenuItem layoutModeItem;
    public JCheckBoxMenuItem testModeItem;
    public JCheckBoxMenuItem viewModeItem;
    public JCheckBoxMenuItem showBackgroundItem;
    public JCheckBoxMenuItem drawingCheckItem;
    public JCheckBoxMenuItem textEditorCheckItem;
    public JCheckBoxMenuItem formFieldsCheckItem;
    public JCheckBoxMenuItem imagesCheckItem;
    public JCheckBoxMenuItem textRowsCheckItem;
    public JCheckBoxMenuItem showToolbarItem;
    public JMenuItem tabOrderItem;
    public JRadioButtonMenuItem textRowsModeItem;
    public JRadioButtonMenuItem textEditorModeItem;
    public JMenuItem tutorialItem;
    protected JMenuItem undoItem;
    public JMenuItem updateItem;
    public JMenuItem zoom100Item;
    public JMenuItem zoomInItem;
    public JMenuItem zoomOutItem;
    public JPanel fieldPositionPanel;
    public JPanel drawPositionPanel;
    public JPopupMenu contextMenu;
    public JSlider opacitySlider;
    public JToolBar fileToolBar;
    public JToolBar editToolBar;
    public JToolBar lineWidthToolBar;
    public JToolBar fieldTypeToolBar;
    public JToolBar alignToolBar;
    public JButton justifyButton;
    public JLabel statusLabel;
    public JLabel errorLabel;
    public JLabel indentLeftTagLabel;
    public JLabel rulerLabel;
    public JLabel statusLabel2;
    public JLabel unitLabel;
    public JLabel coordLabel;
    public JLabel marginTopLabel;
    public JLabel maxCharsLabel;
    public JButton layoutButton;
    public JButton alignLeftButton;
    public JButton lineBorderButton;
    public JButton listFieldButton;
    public JButton lowBorderButton;
    public JSeparator menuSeparator1;
    public JSeparator menuSeparator;
    public JPanel contentPanel;
    public JFormattedTextField bottomMarginField;
    public JFormattedTextField topMarginField;
    public JFormattedTextField leftMarginField;
    public JFormattedTextField rightMarginField;
    public JFormattedTextField pageNumberField;
    public JSeparator separatorA;
    public JSeparator separatorB;
    public JMenuBar menuBar;
    public JMenu documentMenu;
    public JMenu editMenu3;
    public JMenu fileMenu;
    public JMenu formFieldsMenu;
    public JMenu toolsMenu;
    public JMenu viewMenu;
    public JMenu editMenu;
    public JMenu editMenu4;
    public JMenu helpMenu;
    public JMenu optionsMenu;
    public JSeparator separatorC;
    public JSeparator separatorD;
    public JSeparator separatorE;
    public JSeparator separatorF;
    public JSeparator separatorG;
    public JSeparator separatorH;
    public JSeparator separatorI;
    public JButton middleBorderButton;
    public JButton line2ptButton;
    public JSeparator separatorJ;
    public JSeparator separatorK;
    public JSeparator separatorL;
    public JSeparator separatorM;
    public JSeparator separatorN;
    public JButton multilineFieldButton;
    public JSeparator separator2;
    public JSeparator separator3;
    public JSeparator separator42;
    public JSeparator separatorR;
    public JButton newButton;
    public JButton noBorderButton;
    public JButton openButton;
    public JPanel leftToolsPanel;
    public JToolBar contentToolBar;
    public JPanel lineStylePanel;
    public JPanel linePropertiesPanel;
    public JPanel marginFieldsPanel;
    public JPanel formFieldsHeaderPanel;
    public JPanel fieldTypesPanel;
    public JPanel fieldTypePanel;
    public JPanel fieldPropertiesPanel;
    public JToolBar viewToolBar;
    public JPanel borderPanel;
    public JPanel fieldColorRowPanel;
    public JPanel bodyPanel;
    public JButton passwordFieldButton;
    public JButton pasteButton;
    public JProgressBar progressBar;
    public JButton radioFieldButton;
    public JButton checkBoxFieldButton;
    public JButton raisedBorderButton;
    public JLabel cornerLabel;
    public JButton alignRightButton;
    public JButton saveButton;
    public JButton savePdfButton;
    
    protected JScrollPane pageScrollPane;
    public JButton hideMarginsButton;
    public JComboBox fontCombo;

    public JSeparator separatorO;
    public JSeparator separatorP;
    public JSeparator separatorQ;
    public JPanel gridPanel;
    public JPanel innerPanel;
    public JPanel outerPanel;
    public JPanel leftPanel;
    public JPanel rightPanel;
    public JLabel headerLabel;
    public JLabel modeLabel;
    public JLabel footerLabel;
    public JLabel hintTextLabel; 
    public JLabel formFieldsHeadLabel; 
    public JLabel graphicFieldsHeadLabel; 
    public JPanel marginsPanel;
    public JPanel formFieldsPanel; 
    public JPanel drawingPanel;    

    public JSeparator separatorV;
    public JSeparator separatorW;
    public JSeparator separator32;
    public JSeparator separatorY;
    public JSeparator separatorZ;
    public JSeparator separatorAa;
    public JSeparator separatorAb;
    public JSeparator separatorAk;
    public JSeparator separatorAd;
    public JSeparator separatorAe;
    public JSeparator separatorAf;
    public JSeparator separatorAg;
    public JSeparator separatorAh;
    public JSeparator separatorAi;
    public JSeparator separator4;
    public JSeparator separator5;
    public JSeparator separator6;
    public JSeparator separator7;
    public JSeparator bottomSeparator;
    public JSeparator fontSeparator;
    public JButton textEditorButton;
    public JButton textFieldButton;
    public JButton textRowButton;
    public JButton thickBorderButton;
    public JButton toolButton;
    public JButton line3ptButton; 
    public JButton actionButton;
    public JButton modeButton;
    public JButton line6ptButton;
    public JButton thinBorderButton;
    public JToolBar extraToolBar;
    public JToolBar auxToolBar;
    public JButton underlineBorderButton;
    public JButton underlineButton;
    public JButton viewModeButton;
    public JButton zoomOutButton;
    public JComboBox zoomCombo;
  public JButton backButton;
  public JLabel fieldWidthLabel;
  public JLabel fieldHeightLabel;
  public JLabel drawXLabel;
  public JLabel drawWidthLabel;
  public JLabel drawYLabel;
  public JLabel drawHeightLabel;
  /**
   * Radio groups filled in initComponents: orientationGroup holds portrait and landscape,
   * pageSizeGroup the seven fixed sizes plus custom, and editModeGroup the five edit-mode menu
   * items. optionGroup gets no members in that method.
   */
  public ButtonGroup orientationGroup;
  public ButtonGroup optionGroup;
  public ButtonGroup editModeGroup;
  public JRadioButtonMenuItem portraitItem;
  public JMenu insertMenu;  public JPopupMenu popupMenu;
  public JPanel mainPanel;
  public JPanel workPanel;
  public JSeparator fileSpacer;
  public JSeparator fileBarSeparator;
  public JSeparator alignSpacer;
  public JSeparator fontSpacer;
  public JSeparator sizeSpacer;
  public JSeparator styleSpacer;
  public JSeparator pageSpacer;
  public JSeparator zoomSpacer;
  public JSeparator zoomOutSpacer;
  public JSeparator zoomComboSpacer;
  public JToolBar sideToolBar;
  public JToolBar modeToolBar;
  public JSeparator modeSpacer;
  public JPanel marginsHeaderPanel;
  public JLabel marginsLabel;
  public JLabel leftMarginLabel;
  public JLabel rightMarginLabel;
  public JLabel topMarginLabel;
  public JLabel bottomMarginLabel;
  public JLabel leftIndentLabel;
  public JLabel rightIndentLabel;
  public JLabel leftIndentCaption;
  public JLabel rightIndentCaption;
  public JSeparator viewSpacer;
  public JLabel formFieldsHeaderLabel;
  public JPanel fieldTypesInnerPanel;
  public JToolBar upperFieldTypesBar;
  public JToolBar lowerFieldTypesBar;
  public JPanel fieldBorderPanel;
  public JSeparator borderWidthSpacer;
  public JLabel drawingHeaderLabel;
  public JToolBar drawToolBar;
  public JSeparator drawToolSpacer;
  public JSeparator lineSpacer;
  public JSeparator rectangleSpacer;
  public JSeparator ellipseSpacer;
  public JPanel drawAppearancePanel;
  public JToolBar lineStyleToolBar;
  public JPanel drawColorPanel;
  public JPanel statusBar;
  public JPanel statusPanel;
  public JSeparator statusSeparator;
  public JPanel progressPanel;
  public JSeparator progressSeparator;
  public JPanel positionPanel;
  public JSeparator unitSeparator;
  public JPanel unitPanel;
  public JSeparator closeSeparator;
  public JSeparator saveSeparator;
  public JSeparator exportSeparator;
  public JSeparator printSeparator;
  public JSeparator undoSeparator;
  public JSeparator pasteSeparator;
  public JSeparator gridSeparator;
  public JSeparator showSeparator;
  public JSeparator propertiesSeparator;
  public JSeparator pagesSeparator;
  public JSeparator aSizesSeparator;
  public JSeparator bSizesSeparator;
  public JSeparator usSizesSeparator;
  public JSeparator optionsSeparator;
  public JSeparator forumSeparator;
  public JSeparator buySeparator;

    public Canvas cellStyles = null;

    public Color borderColorFrame = null;
    public double rowHeight = 80.0;
    public double heightValue = 18.0;
    public JButton line4ptButton;
    public JButton line5ptButton;
    public JButton line1ptButton;

	/** Left indent in points. */
	public double leftIndent = 0.0;

	/** Right indent in points. */
	public double marginRight = 0.0;
	public JRadioButtonMenuItem optionMenuItem;
	public JSeparator toolbarSeparator;
	public JSeparator pageSeparator;
	public JSeparator alignSeparator;
	public JLabel pageInfoLabel;
	public JSeparator borderSeparator;
	public JToolBar mainToolBar;

    /** Full path used as dialog start directory */
    public String fileName = null;
    public javax.swing.JButton zoomInButton;
    public javax.swing.JButton displayButtonC;
    public javax.swing.JCheckBoxMenuItem toggleMenuItem;

	/**
	 * 0 is the neutral mode that selectToolButton sets when a tool button is switched off.
	 */
	public int selectMode = 1; // The index of the currently selected item

	public int lineWidth = 1;
	public int borderWidth = 1;
	public int pageCount = 1;
	public double scalePercent = 80.0;
public JCheckBoxMenuItem checkBoxMenuItem;
public JSeparator separator;
    public boolean highlighted =false;

    private boolean closing;
    public JRadioButtonMenuItem viewRadioItem;
    public JRadioButtonMenuItem layoutRadioItem;
    public JMenuItem newMenuItem;
    public JLabel zoomLabel;
    public JLabel sizeLabel;
    public JLabel infoLabel;
    public JSeparator toolSeparator;
    public JMenu orientationMenu;
    public JMenu sizeMenu;
    public JSeparator zoomSeparator;
    public JSeparator marginSeparator;
    public JLabel leftLabel;
    public JLabel topLabel;
    public JLabel widthLabel;
    public JSeparator editSeparator;
    public JSeparator viewSeparator;
    public JSeparator formatSeparator;
    public JButton drawButton;
    public JButton selectButton;

    public boolean contentEdited = false;

    public int currentPageIndex = 0;
    public Color lastLineColor = Color.black;
    public Color lastFillColor = fillColor;

    public boolean lastGridMode = true;
    public boolean highlightMode = false;
    public boolean layersVisible = false;
    public JCheckBox styleCheckBox;
    public JCheckBoxMenuItem rulersMenuItem;
    public JCheckBoxMenuItem guidesMenuItem;
    public JLabel opacityLabel;
    public JButton previousPageButton;
    public JFormattedTextField zoomField;
    public JButton lastPageButton;
    public JSeparator colorSeparator;
    public JSeparator modeSeparator;
    public JSeparator styleSeparator;
    public JSeparator recentSeparator;
    public JSeparator separatorT;
    public JSeparator helpSeparator;
   public boolean underline = false;
   public boolean armed = true;
   public boolean showMargins = true;
   private boolean exiting;
   public JButton moreButton;
   public JMenuItem findNextItem;
   public JMenu windowMenu;
   public JLabel separatorLabel;
   public JButton replaceButton;
	public JMenuItem optionsMenuItem;
	public JMenuItem propertiesMenuItem;
	public JSeparator toolBarSeparator;
	public JButton zoomFitButton;

    public MainFrame(SplashWindow splash, String[] args) {
        
        String language = "";
        String country = "";

        // Only the first matching check applies. When the value at 42 matches, alertMode stays
        // false. Both branches turn off sampleEnabled, which blocks openSample and disables
        // registerItem.
        if (AppDefaults.get(42).equals("alert0")) {
            sampleEnabled = false;
        } else if (AppDefaults.get(28).equals("alert0")) {
            alertMode = true;
            sampleEnabled = false;
        } 

        FileReader pathReader = null;
        BufferedReader bufferedReader = null;
        try {
            pathReader = new FileReader("lib" + fileSeparator + "pdfOffice.cfg");
            bufferedReader = new BufferedReader(pathReader);
            // readLine gives null both for an empty file and when the file is missing, since the
            // IOException is swallowed.
            lastOpenedPath = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
        }

        pathReader = null;
        bufferedReader = null;
        try {
            pathReader = new FileReader("lib" + fileSeparator + "browser.cfg");
            bufferedReader = new BufferedReader(pathReader);
            browserPath = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
        }

        tempFiles = new Vector();
        numberFormat = NumberFormat.getNumberInstance();


        appIcon = new ImageIcon(getClass().getResource("/resources/images/mandant.gif"));


        pathReader = null;
        bufferedReader = null;
        try {
            // The first line of fonts.cfg names a font directory. A missing file or empty first
            // line leaves dateFormat null.
            pathReader = new FileReader("lib" + fileSeparator + "fonts.cfg");
            bufferedReader = new BufferedReader(pathReader);
            dateFormat = bufferedReader.readLine();
            bufferedReader.close();

            if (dateFormat != null) {
                File f = new File(dateFormat);

                // A path that is not an existing directory is dropped, so the platform defaults
                // below are tried.
                if (!f.exists() || !f.isDirectory()) {
                    dateFormat = null;
                }
            }
        } catch (IOException e) {
        }

        // These are static, so every MainFrame shares the fonts copied from SplashWindow.
        defaultFont = SplashWindow.regularSmallFont;
        headerFont = SplashWindow.boldSmallFont;
        labelFont = SplashWindow.regularLargeFont;
        popupFont = SplashWindow.boldLargeFont;

        // further font directories besides the main one (Mac only)
        String extraFontDir1 = null;
        String extraFontDir2 = null;
        String extraFontDir3 = null;
        String extraFontDir4 = null;

        // On the Mac, and only when no usable directory came from fonts.cfg, five candidate
        // directories are tried in a fixed order. The first that passes the check becomes
        // dateFormat, and each later one fills the next empty slot of extraFontDir1 to
        // extraFontDir4. For example, if only /Library/Fonts and lib/fonts pass, dateFormat is
        // /Library/Fonts and extraFontDir1 is lib/fonts.
        if (osName.startsWith("Mac")) {

            if (dateFormat == null) {
                dateFormat = null;
                String userFonts = "~/Library/Fonts";
                File f = new File(userFonts);

                if (f.exists() || f.isDirectory()) {
                    dateFormat = userFonts;
                }

                String libraryFonts = "/Library/Fonts";
                f = new File(libraryFonts);

                if (f.exists() || f.isDirectory()) {
                    if (dateFormat == null) {
                        dateFormat = libraryFonts;
                    } else {
                        extraFontDir1 = libraryFonts;
                    }
                }

                String networkFonts = "/Network/Library/Fonts";
                f = new File(networkFonts);

                if (f.exists() || f.isDirectory()) {
                    if (dateFormat == null) {
                        dateFormat = networkFonts;
                    } else if (extraFontDir1 == null) {
                        extraFontDir1 = networkFonts;
                    } else {
                        extraFontDir2 = networkFonts;
                    }
                }

                String systemFonts = "/System/Library/Fonts";
                f = new File(systemFonts);

                if (f.exists() || f.isDirectory()) {
                    if (dateFormat == null) {
                        dateFormat = systemFonts;
                    } else if (extraFontDir1 == null) {
                        extraFontDir1 = systemFonts;
                    } else if (extraFontDir2 == null) {
                        extraFontDir2 = systemFonts;
                    } else {
                        extraFontDir3 = systemFonts;
                    }
                }

                String bundledFonts = "lib/fonts";
                f = new File(bundledFonts);

                if (f.exists() || f.isDirectory()) {
                    if (dateFormat == null) {
                        dateFormat = bundledFonts;
                    } else if (extraFontDir1 == null) {
                        extraFontDir1 = bundledFonts;
                    } else if (extraFontDir2 == null) {
                        extraFontDir2 = bundledFonts;
                    } else if (extraFontDir3 == null) {
                        extraFontDir3 = bundledFonts;
                    } else {
                        extraFontDir4 = bundledFonts;
                    }
                }
            }

            // on the Mac the shortcuts use the command key
            undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.META_MASK);
            cutKey = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.META_MASK);
            copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_MASK);
            pasteKey = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_MASK);

            newKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.META_MASK);
            openKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.META_MASK);
            saveKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.META_MASK);
            closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.META_MASK);
        }

        if (osName.startsWith("Linux")) {
            if (dateFormat == null) {
                dateFormat = null;
                String s = "/usr/share/fonts/truetype";
                File f = new File(s);

                if (f.exists() || f.isDirectory()) {
                    dateFormat = s;
                }
            }
        }
        if (osName.startsWith("Windows")) {
            if (dateFormat == null) {
                // The first three characters of the home directory are taken as the drive root,
                // e.g. "C:\Users\x" gives "C:\". This needs a home path of at least three
                // characters, or substring throws StringIndexOutOfBoundsException.
                String sysDrive = userHome.substring(0, 3);
                String s = sysDrive + "\\windows\\fonts";
                File f = new File(s);

                dateFormat = null;

                if (f.exists() || f.isDirectory()) {
                    dateFormat = s;
                } else {
                    s = sysDrive + "\\winnt\\fonts";
                    f = new File(s);

                    if (f.exists() || f.isDirectory()) {
                        dateFormat = s;
                    }
                }
            }

            // FONTPATH is assigned only on Windows, with dateFormat as the first entry. It is null
            // there if neither Windows font directory was found.
            NFont.FONTPATH = new String[]{dateFormat, "/usr/share/fonts",
                "/usr/X11R6/lib/X11/fonts", "/usr/openwin/lib/X11/fonts",
                "/usr/openwin/lib/locale", "/System Folder/Fonts",
                "/System/Library/Fonts", "/Network/Library/Fonts",
                "/Library/Fonts", "~/Library/Fonts",
                System.getProperty("java.home") + "/lib/fonts", "~/.Multivalent/fonts"};
        }

        // With no font directory on any platform, the four fixed family names are used and no
        // encoder is created. encoderInitialized becomes true only on the Mac path with a
        // directory.
        if (dateFormat != null) {
            if (AppSettings.get("encoding") == null) {
                AppSettings.set("encoding", "default");
            }


            Object o = null;
            Vector fonts = new Vector();

            final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            fontFamilies = ge.getAvailableFontFamilyNames();
            String encoding;

            if (osName.startsWith("Mac")) {
                pdfEncoder = new TextEncodingReader();
                encoding = AppSettings.get("encoding");

                // An absent value or "default" means the encoding named in the resources/enc
                // bundle.
                if ((encoding == null) || encoding.equals("default")) {
                    pdfEncoder.setEncoding(encBundle.getString("encoding"));
                } else {
                    pdfEncoder.setEncoding(encoding);
                }

                pdfEncoder.addFontDirectory(dateFormat);

                if (extraFontDir1 != null) {
                    pdfEncoder.addFontDirectory(extraFontDir1);
                }

                if (extraFontDir2 != null) {
                    pdfEncoder.addFontDirectory(extraFontDir2);
                }

                if (extraFontDir3 != null) {
                    pdfEncoder.addFontDirectory(extraFontDir3);
                }

                if (extraFontDir4 != null) {
                    pdfEncoder.addFontDirectory(extraFontDir4);
                }

                HashMap fontMap = pdfEncoder.getFontMap();

                // keep only the families that the encoder found in the font directories
                for (int i = 0; i < fontFamilies.length; i++) {
                    if (fontMap.containsKey(fontFamilies[i])) {
                        fonts.addElement(fontFamilies[i]);
                    }
                }

                fontFamilies = new String[fonts.size()];

                for (int i = 0; i < fonts.size(); i++) {
                    fontFamilies[i] = (String) fonts.get(i);
                }

                encoderInitialized = true;
            }

        } else {
            fontFamilies = new String[]{"Helvetica", "Times Roman", "Courier", "Lucida"};
        }

        comboRenderer = new FontCellRenderer(this);

        initComponents();

        updateMenuState();


        // On the Mac, menu titles come from the _Mac bundle keys, and the recent-files separator
        // and exitItem are taken out of the File menu.
        if (osName.startsWith("Mac")) {
            fileMenu.setText(messages.getString("File_Mac"));
            fileMenu.remove(recentSeparator);
            fileMenu.remove(exitItem);
            viewMenu.setText(messages.getString("View_Mac"));
        }

        dropTarget = new FileDropListener(this);
        setDropTarget(new DropTarget(this, dropTarget));
        progressBar.setVisible(false);
        javaScriptItem.setEnabled(false);
        pageScrollPane.getVerticalScrollBar().setUnitIncrement(10);
        pageScrollPane.getHorizontalScrollBar().setUnitIncrement(10);

        // This matches only OS names starting with "Windows XP". Each cast assumes the editor
        // component is a JTextField, or a ClassCastException is thrown.
        if ((osName.startsWith("Windows XP"))) {
            ComboBoxEditor fontEditor = fontCombo.getEditor();

            if (fontEditor != null) {
                ((JTextField) fontEditor.getEditorComponent()).setHorizontalAlignment(JTextField.CENTER);
            }

            ComboBoxEditor languageEditor = zoomCombo.getEditor();

            if (languageEditor != null) {
                ((JTextField) languageEditor.getEditorComponent()).setHorizontalAlignment(JTextField.CENTER);
            }
        }

        drawingPanel.setVisible(false);
        formFieldsPanel.setVisible(true);
        enableAllItem.setVisible(false);
        closeItem.setEnabled(false);

        if (!sampleEnabled) {
            registerItem.setEnabled(false);
        }

        updateRecentFiles();

        {
            // get must not return null here, since equals is called on the result. A non-numeric
            // value makes parseInt throw NumberFormatException and aborts the constructor.
            String s = AppSettings.get("unit");

            if (!s.equals("")) {
                unitMode = Integer.parseInt(s);
            }
        }

        String visRuler = AppSettings.get("showMargins");

        // Only the exact value "false" hides the margins, by toggling them from their initial
        // state.
        if ((visRuler != null) && !visRuler.equals("") && visRuler.equals("false")) {
            toggleMargins(null);
        }

        // Ywidth is passed to setBounds as the width and Xlength as the height, with defaults of
        // 800 x 600.
        int Xpos = 0;
        int Ypos = 0;
        int Ywidth = 800;
        int Xlength = 600;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        String s = AppSettings.get("winX");

        // The stored geometry is read only when winX is non-empty. Otherwise winY, winW and winH
        // are not consulted and the defaults stay.
        if (!s.equals("")) {
            Xpos = Integer.parseInt(s);

            s = AppSettings.get("winY");

            if (!s.equals("")) {
                Ypos = Integer.parseInt(s);
            }

            s = AppSettings.get("winW");

            if (!s.equals("")) {
                Ywidth = Integer.parseInt(s);
            }

            s = AppSettings.get("winH");

            if (!s.equals("")) {
                Xlength = Integer.parseInt(s);
            }
        }

        // The size is clamped to the screen before the edge tests, so the tests use the clamped
        // size. If the window would still run past the right or bottom edge, it moves to 0 on that
        // axis. For example, on a 1280-wide screen with winX 900 and winW 600, 1500 > 1280, so
        // Xpos becomes 0.
        if (Ywidth > screenSize.width) {
            Ywidth = screenSize.width;
        }

        if (Xlength > screenSize.height) {
            Xlength = screenSize.height;
        }

        if (Xlength > screenSize.height) {
            Xlength = screenSize.height;
        }

        if ((Xpos + Ywidth) > screenSize.width) {
            Xpos = 0;
        }

        if ((Ypos + Xlength) > screenSize.height) {
            Ypos = 0;
        }

        setBounds(Xpos, Ypos, Ywidth, Xlength);
        setLocation(Xpos, Ypos);
        repaint();

        // Without a stored pdfPath, exports default to the user's home directory.
        s = AppSettings.get("pdfPath");

        if (!s.equals("")) {
            exportPath = s;
        } else {
            exportPath = userHome;
        }

        s = AppSettings.get("projectPath");

        if (!s.equals("")) {
            fileName = s;
        } else {
            fileName = userHome + fileSeparator + "pdf-Office";
        }

        // mkdir creates only the last path element, so the parent directory must already exist.
        File projectDir = new File(fileName);

        if (!projectDir.exists() || !projectDir.isDirectory()) {
            projectDir.mkdir();
        }

        s = AppSettings.get("gridColor");

        // The colour is stored as a packed RGB int. new Color(int) ignores the alpha bits.
        if ((s != null) && !s.equals("")) {
            gridColor = new Color(Integer.parseInt(s));
        }

        s = AppSettings.get("gridX1");

        if ((s != null) && !s.equals("")) {
            gridX1 = parseLength(s);
        }

        s = AppSettings.get("gridY1");

        // The gridY1 key is read into footerHeight.
        if ((s != null) && !s.equals("")) {
            footerHeight = parseLength(s);
        }

        s = AppSettings.get("gridX2");

        if ((s != null) && !s.equals("")) {
            gridX2 = parseLength(s);
        }

        s = AppSettings.get("gridY2");

        if ((s != null) && !s.equals("")) {
            gridY2 = parseLength(s);
        }

        s = AppSettings.get("gridX3");

        if ((s != null) && !s.equals("")) {
            gridX3 = parseLength(s);
        }

        s = AppSettings.get("gridY3");

        if ((s != null) && !s.equals("")) {
            gridY3 = parseLength(s);
        }

        s = AppSettings.get("gridX4");

        if ((s != null) && !s.equals("")) {
            gridX4 = parseLength(s);
        }

        s = AppSettings.get("gridY4");

        if ((s != null) && !s.equals("")) {
            gridY4 = parseLength(s);
        }

        s = AppSettings.get("startX");

        if ((s != null) && !s.equals("")) {
            gapX = parseLength(s);
        }

        s = AppSettings.get("startY");

        if ((s != null) && !s.equals("")) {
            gapY = parseLength(s);
        }

        s = AppSettings.get("antiAlias");

        // Anti-aliasing is switched on only by the exact value "on". Any other value leaves it
        // off.
        if ((s != null) && s.equals("on")) {
            antiAliasing = true;
        }


        // unitMode 1 shows cm. Any other value below 3 shows inch, and 3 or more shows points. In
        // an English locale, 12.7 prints as "12.700" in cm or inch but "13" in points.
        if (unitMode < 3) {
            numberFormat.setMinimumFractionDigits(3);
            numberFormat.setMaximumFractionDigits(3);

            if (unitMode == 1) {
                unitLabel.setText("cm");
            } else {
                unitLabel.setText("inch");
            }
        } else {
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(0);
            unitLabel.setText(messages.getString("point"));
        }

        // With a font directory, the Cp1252 encoding gets the three standard names at the top. The
        // Java logical names are removed, and removeElement does nothing for names not present.
        // The default selection is Helvetica on the Mac and Arial elsewhere.
        if (dateFormat != null) {
            DefaultComboBoxModel model = (DefaultComboBoxModel) fontCombo2.getModel();

            String encoding = encBundle.getString("encoding");

            if (encoding.equals("Cp1252")) {
                model.insertElementAt("Helvetica", 0);
                model.insertElementAt("Times Roman", 1);
                model.insertElementAt("Courier", 2);
            }

            model.removeElement("Serif");
            model.removeElement("SansSerif");
            model.removeElement("Monospaced");
            model.removeElement("Dialog");
            model.removeElement("DialogInput");

            if (osName.startsWith("Mac")) {
                defaultFont2 = "Helvetica";
            } else {
                defaultFont2 = "Arial";
            }

            fontCombo2.setSelectedItem(defaultFont2);
        }


        // The filtered image replaces the icon's image, and setIcon is called again so the button
        // picks it up. The cast requires the button icon to be an ImageIcon.
        ImageIcon imageIcon1 = (ImageIcon) fontColorButton.getIcon();
        Image image1 = imageIcon1.getImage();
        imageIcon1.setImage(createImage(new FilteredImageSource(image1.getSource(),
                new ChromaKeyFilter())));
        fontColorButton.setIcon(imageIcon1);

        ImageIcon imageIcon2 = (ImageIcon) pageColorButton.getIcon();
        Image image2 = imageIcon2.getImage();
        imageIcon2.setImage(createImage(new FilteredImageSource(image2.getSource(),
                new ChromaKeyFilter())));
        pageColorButton.setIcon(imageIcon2);

        ofdFilter = new ExtensionFileFilter("ofd", messages.getString("fd_Ofd_Filter"));
        pdfFilter = new ExtensionFileFilter("pdf", messages.getString("fd_Pdf_Filter"));
        exportFilter = new ExtensionFileFilter(new String[]{"fdf", "xfdf", "xml"},
                messages.getString("fd_Fdf_Filter"));
        imageFilter = new ExtensionFileFilter(new String[]{"bmp", "fpx", "gif", "jpg", "png",
            "pnm", "tif", "tiff"},
                messages.getString("fd_Image_Filter"));

        columnHeader = new RulerPanel(this);
        columnHeader.setPreferredWidth(1200);
        columnHeader.setFont(defaultFont);

        if (splash != null) {
            splash.setVisible(false);
        }


        // Removing "All files" means only the filters added to the chooser are offered.
        fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
        
        // A file is opened only when exactly one argument is given, by openSample instead of the
        // sample. args itself must not be null.
        if(args.length == 1)
            filePath = args[0];
    }

  // Moves the given path to the top of the recent-file list ("file1".."file5"),
  // shifting the entries above its old position down by one.
  void moveRecentFileToTop(String path) {
    String entry = "";
    // A null from AppSettings.get is treated as an empty slot. With slot 1 empty the whole method
    // does nothing, so on an empty list this never adds the path.
    String current = AppSettings.get("file1");
    if (current != null) {
      // Already first: nothing to reorder, and returning before any set leaves the settings
      // untouched.
      if (current.equals(path)) {
        return;
      }
      String key = "";
      AppSettings.set("file1", path);
      // count is taken after file1 has been overwritten, so slot 1 always counts. Each slot from 2
      // to count is read and then dereferenced with equals. The filled slots must therefore run
      // from file1 with no null gap below count.
      int count = countRecentFiles();
      // Each pass stores the previous occupant one slot lower and carries this slot's old value
      // forward. Example: file1..file3 = A,B,C with path C gives C,A,B, and the loop stops at i=3
      // when next equals C.
      for (int i = 2; i <= count; i++) {
        String next = AppSettings.get(new StringBuffer().append("file").append(i).toString());
        AppSettings.set(new StringBuffer().append("file").append(i).toString(), current);
        // Stop once the old copy of path has been overwritten; slots below it keep their values.
        // If path was not listed, the loop runs to count and the old last entry falls off, so the
        // length stays the same: A,B,C with path D gives D,A,B.
        if (next.equals(path)) {
          return;
        }
        current = next;
      }
      return;
    }
  }

  // Puts a new path at the top of the recent-file list; the last entry drops out.
  void addRecentFile(String path) {
    String entry = "";
    // Read before slot 1 is overwritten; this old first entry is what moves down into file2.
    String current = AppSettings.get("file1");
    String key = "";
    AppSettings.set("file1", path);
    // Moves at most four entries down, and whatever sat in file5 is dropped. Example: A,B,C,D,E
    // plus F gives F,A,B,C,D. A path already listed keeps its old slot as well and so appears
    // twice; moveRecentFileToTop is the method that reorders instead.
    for (int i = 2; i <= 5; i++) {
      String next = AppSettings.get(new StringBuffer().append("file").append(i).toString());
      // A null carried value leaves the slot as it is instead of clearing it. With slots filled
      // from file1 without gaps this only happens past the last entry, so A,B plus C gives C,A,B
      // and file4, file5 stay empty.
      if (current != null) {
        AppSettings.set(new StringBuffer().append("file").append(i).toString(), current);
      }
      current = next;
    }
  }

  // Returns the settings key under which the path is stored, or null if it is not in the list.
  String findRecentFileKey(String path) {
    String entry = "";
    // Scans file1..file5 in order, so if a path is stored twice the lowest slot wins. A null path
    // never matches, because stored.equals(null) is false, and the method then returns null.
    for (int i = 1; i < 6; i++) {
      String stored = AppSettings.get(new StringBuffer().append("file").append(i).toString());
      if (stored != null && stored.equals(path)) {
        // A new key string is built for the match, so callers must compare the result with equals
        // rather than ==.
        return new StringBuffer().append("file").append(i).toString();
      }
    }
    return null;
  }

  /**
   * Counts non-null slots among file1..file5, giving 0 to 5. This is a count, not the index of the
   * last filled slot: with only file1 and file3 set it returns 2.
   */
  int countRecentFiles() {
    int count = 0;
    String key = "";
    // The bound 6 covers slots 1 to 5, the same five slots the other recent-file methods use and
    // the five recentFileItem menu entries.
    for (int index = 1; index < 6; index++) {
      if (AppSettings.get(new StringBuffer().append("file").append(index).toString()) != null) {
        count++;
      }
    }
    return count;
  }

  /**
   * Builds the whole window in one pass. Each component is configured and then added to its
   * parent, and the on-screen order of toolbar buttons, side sections and menu entries is the
   * order of those add calls. Moving an add moves the control.
   */
  private void initComponents() {
    pageSizeGroup = new ButtonGroup();
    optionGroup = new ButtonGroup();
    orientationGroup = new ButtonGroup();
    popupMenu = new JPopupMenu();
    editModeGroup = new ButtonGroup();
    mainPanel = new JPanel();
    workPanel = new JPanel();
    mainToolBar = new JToolBar();
    newButton = new JButton();
    openButton = new JButton();
    saveButton = new JButton();
    savePdfButton = new JButton();
    fileSpacer = new JSeparator();
    fileBarSeparator = new JSeparator();
    cutButton = new JButton();
    copyButton = new JButton();
    pasteButton = new JButton();
    editSeparator = new JSeparator();
    alignLeftButton = new JButton();
    alignCenterButton = new JButton();
    alignRightButton = new JButton();
    justifyButton = new JButton();
    alignSpacer = new JSeparator();
    fontCombo2 = new JComboBox<>();
    fontSpacer = new JSeparator();
    fontCombo = new JComboBox<>();
    sizeSpacer = new JSeparator();
    fontColorButton = new JButton();
    pageColorButton = new JButton();
    boldButton = new JButton();
    italicButton = new JButton();
    underlineButton = new JButton();
    styleSpacer = new JSeparator();
    styleSeparator = new JSeparator();
    backButton = new JButton();
    pageField = new JTextField();
    nextPageButton = new JButton();
    pageSpacer = new JSeparator();
    pageSeparator = new JSeparator();
    zoomSpacer = new JSeparator();
    zoomOutButton = new JButton();
    zoomOutSpacer = new JSeparator();
    zoomCombo = new JComboBox<>();
    zoomComboSpacer = new JSeparator();
    zoomInButton = new JButton();
    pageScrollPane = new JScrollPane();
    pagePanel = new JPanel();
    sideToolBar = new JToolBar();
    modeToolBar = new JToolBar();
    modeSpacer = new JSeparator();
    textEditorButton = new JButton();
    imagesButton = new JButton();
    drawingButton = new JButton();
    textRowButton = new JButton();
    formFieldsButton = new JButton();
    marginsPanel = new JPanel();
    marginsHeaderPanel = new JPanel();
    marginsLabel = new JLabel();
    hideMarginsButton = new JButton();
    marginFieldsPanel = new JPanel();
    leftMarginLabel = new JLabel();
    leftMarginField = new JFormattedTextField();
    rightMarginLabel = new JLabel();
    rightMarginField = new JFormattedTextField();
    topMarginLabel = new JLabel();
    topMarginField = new JFormattedTextField();
    bottomMarginLabel = new JLabel();
    bottomMarginField = new JFormattedTextField();
    leftIndentLabel = new JLabel();
    leftIndentField = new JFormattedTextField();
    rightIndentField = new JFormattedTextField();
    rightIndentLabel = new JLabel();
    leftIndentCaption = new JLabel();
    rightIndentCaption = new JLabel();
    viewToolBar = new JToolBar();
    viewSpacer = new JSeparator();
    layoutButton = new JButton();
    viewModeButton = new JButton();
    formFieldsPanel = new JPanel();
    formFieldsHeaderPanel = new JPanel();
    formFieldsHeaderLabel = new JLabel();
    fieldTypesPanel = new JPanel();
    fieldTypesInnerPanel = new JPanel();
    upperFieldTypesBar = new JToolBar();
    textFieldButton = new JButton();
    radioFieldButton = new JButton();
    choiceFieldButton = new JButton();
    listFieldButton = new JButton();
    lowerFieldTypesBar = new JToolBar();
    buttonFieldButton = new JButton();
    checkBoxFieldButton = new JButton();
    passwordFieldButton = new JButton();
    multilineFieldButton = new JButton();
    fieldPropertiesPanel = new JPanel();
    fieldNameLabel = new JLabel();
    commandField = new JTextField();
    fieldPositionPanel = new JPanel();
    fieldXLabel = new JLabel();
    fieldWidthLabel = new JLabel();
    fieldXField = new JFormattedTextField();
    fieldWidthField = new JFormattedTextField();
    fieldYLabel = new JLabel();
    fieldHeightLabel = new JLabel();
    fieldHeightField = new JFormattedTextField();
    fieldYField = new JFormattedTextField();
    fieldBorderPanel = new JPanel();
    noBorderButton = new JButton();
    lineBorderButton = new JButton();
    lowBorderButton = new JButton();
    raisedBorderButton = new JButton();
    dashBorderButton = new JButton();
    underlineBorderButton = new JButton();
    borderColorCheck = new JCheckBox();
    borderColorPanel = new JPanel();
    borderColorButton = new JButton();
    borderWidthSpacer = new JSeparator();
    thinBorderButton = new JButton();
    middleBorderButton = new JButton();
    thickBorderButton = new JButton();
    fieldBorderLabel = new JLabel();
    fieldColorRowPanel = new JPanel();
    fieldColorCheck = new JCheckBox();
    backPanel = new JPanel();
    fieldColorButton = new JButton();
    fieldPropertyLabel = new JLabel();
    readOnlyCheck = new JCheckBox();
    requiredCheck = new JCheckBox();
    visibleCheck = new JCheckBox();
    printableCheck = new JCheckBox();
    noScrollCheck = new JCheckBox();
    noSpellCheck = new JCheckBox();
    pageNumberField = new JFormattedTextField();
    maxCharsLabel = new JLabel();
    charSpacingCheck = new JCheckBox();
    drawingPanel = new JPanel();
    drawingHeaderLabel = new JLabel();
    drawToolBar = new JToolBar();
    drawToolSpacer = new JSeparator();
    lineButton = new JButton();
    lineSpacer = new JSeparator();
    rectangleButton = new JButton();
    rectangleSpacer = new JSeparator();
    ellipseButton = new JButton();
    ellipseSpacer = new JSeparator();
    arrowButton = new JButton();
    drawAppearanceLabel = new JLabel();
    drawAppearancePanel = new JPanel();
    lineStyleToolBar = new JToolBar();
    lineSolidButton = new JButton();
    lineDashed1Button = new JButton();
    lineDashed2Button = new JButton();
    lineDashed3Button = new JButton();
    lineDashed4Button = new JButton();
    lineDashed5Button = new JButton();
    lineWidthToolBar = new JToolBar();
    line1ptButton = new JButton();
    line2ptButton = new JButton();
    line3ptButton = new JButton();
    line4ptButton = new JButton();
    line5ptButton = new JButton();
    line6ptButton = new JButton();
    drawColorPanel = new JPanel();
    lineColorCheck = new JCheckBox();
    lineColorPanel = new JPanel();
    lineColorButton = new JButton();
    fillColorCheck = new JCheckBox();
    fillColorPanel = new JPanel();
    fillColorButton = new JButton();
    opacitySlider = new JSlider();
    drawPositionPanel = new JPanel();
    drawXLabel = new JLabel();
    drawWidthLabel = new JLabel();
    drawXField = new JFormattedTextField();
    drawWidthField = new JFormattedTextField();
    drawYLabel = new JLabel();
    drawHeightLabel = new JLabel();
    drawHeightField = new JFormattedTextField();
    drawYField = new JFormattedTextField();
    statusBar = new JPanel();
    statusPanel = new JPanel();
    statusLabel = new JLabel();
    statusSeparator = new JSeparator();
    progressPanel = new JPanel();
    modeLabel = new JLabel();
    progressBar = new JProgressBar();
    progressSeparator = new JSeparator();
    positionPanel = new JPanel();
    pageInfoLabel = new JLabel();
    unitSeparator = new JSeparator();
    unitPanel = new JPanel();
    unitLabel = new JLabel();
    cornerLabel = new JLabel();
    menuBar = new JMenuBar();
    fileMenu = new JMenu();
    newItem = new JMenuItem();
    openItem = new JMenuItem();
    closeItem = new JMenuItem();
    closeSeparator = new JSeparator();
    saveItem = new JMenuItem();
    saveAsItem = new JMenuItem();
    saveSeparator = new JSeparator();
    exportPdfItem = new JMenuItem();
    exportSeparator = new JSeparator();
    printItem = new JMenuItem();
    printSeparator = new JSeparator();
    recentFile1Item = new JMenuItem();
    recentFile2Item = new JMenuItem();
    recentFile3Item = new JMenuItem();
    recentFile4Item = new JMenuItem();
    recentFile5Item = new JMenuItem();
    recentSeparator = new JSeparator();
    exitItem = new JMenuItem();
    editMenu = new JMenu();
    undoItem = new JMenuItem();
    undoSeparator = new JSeparator();
    cutItem = new JMenuItem();
    copyItem = new JMenuItem();
    pasteItem = new JMenuItem();
    pasteSeparator = new JSeparator();
    deleteItem = new JMenuItem();
    viewMenu = new JMenu();
    rulerCheckItem = new JCheckBoxMenuItem();
    gridCheckItem = new JCheckBoxMenuItem();
    gridSeparator = new JSeparator();
    showBackgroundItem = new JCheckBoxMenuItem();
    textEditorCheckItem = new JCheckBoxMenuItem();
    imagesCheckItem = new JCheckBoxMenuItem();
    drawingCheckItem = new JCheckBoxMenuItem();
    textRowsCheckItem = new JCheckBoxMenuItem();
    formFieldsCheckItem = new JCheckBoxMenuItem();
    showSeparator = new JSeparator();
    viewModeItem = new JCheckBoxMenuItem();
    layoutModeItem = new JCheckBoxMenuItem();
    testModeItem = new JCheckBoxMenuItem();
    enableAllItem = new JCheckBoxMenuItem();
    modeSeparator = new JSeparator();
    zoomInItem = new JMenuItem();
    zoomOutItem = new JMenuItem();
    zoom100Item = new JMenuItem();
    zoomSeparator = new JSeparator();
    previewItem = new JMenuItem();
    documentMenu = new JMenu();
    propertiesItem = new JMenuItem();
    propertiesSeparator = new JSeparator();
    newPageItem = new JMenuItem();
    deletePageItem = new JMenuItem();
    reorderPageItem = new JMenuItem();
    pagesSeparator = new JSeparator();
    sizeMenu = new JMenu();
    a3Item = new JRadioButtonMenuItem();
    a4Item = new JRadioButtonMenuItem();
    a5Item = new JRadioButtonMenuItem();
    aSizesSeparator = new JSeparator();
    b4Item = new JRadioButtonMenuItem();
    b5Item = new JRadioButtonMenuItem();
    bSizesSeparator = new JSeparator();
    letterItem = new JRadioButtonMenuItem();
    legalItem = new JRadioButtonMenuItem();
    usSizesSeparator = new JSeparator();
    customSizeItem = new JRadioButtonMenuItem();
    orientationMenu = new JMenu();
    portraitItem = new JRadioButtonMenuItem();
    landscapeItem = new JRadioButtonMenuItem();
    insertMenu = new JMenu();
    insertBackgroundItem = new JMenuItem();
    removeBackgroundItem = new JMenuItem();
    toolsMenu = new JMenu();
    showToolbarItem = new JCheckBoxMenuItem();
    toolbarSeparator = new JSeparator();
    optionsItem = new JMenuItem();
    javaScriptItem = new JMenuItem();
    optionsSeparator = new JSeparator();
    textEditorModeItem = new JRadioButtonMenuItem();
    imagesModeItem = new JRadioButtonMenuItem();
    drawingModeItem = new JRadioButtonMenuItem();
    textRowsModeItem = new JRadioButtonMenuItem();
    formFieldsModeItem = new JRadioButtonMenuItem();
    formFieldsMenu = new JMenu();
    tabOrderItem = new JMenuItem();
    exportFdfItem = new JMenuItem();
    helpMenu = new JMenu();
    helpItem = new JMenuItem();
    tutorialItem = new JMenuItem();
    forumItem = new JMenuItem();
    forumSeparator = new JSeparator();
    registerItem = new JMenuItem();
    updateItem = new JMenuItem();
    manufacturerItem = new JMenuItem();
    buyItem = new JMenuItem();
    buySeparator = new JSeparator();
    infoItem = new JMenuItem();
    // This one dispatcher is registered below as action, mouse, key, item, change and window
    // listener. EventDispatcher must implement all of those interfaces and tell the many event
    // sources apart itself.
    EventDispatcher handler = new EventDispatcher();
    // popupFont is read here, so it has to be set before this method runs; popupMenu receives no
    // items in this method.
    popupMenu.setFont(popupFont);
    // The close box does nothing by itself, and closing is left to the window listener added two
    // lines down.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setTitle("Ovis pdf-Office");
    setBackground(SystemColor.control);
    setFont(new Font("Default", Font.BOLD, 12));
    setIconImage(getIconImage());
    addWindowListener(handler);
    // Structure: mainPanel holds workPanel in the centre and statusBar to the south. workPanel
    // holds mainToolBar to the north, the page scroll pane in the centre and sideToolBar to the
    // east.
    mainPanel.setLayout(new BorderLayout());
    workPanel.setLayout(new BorderLayout());
    mainToolBar.setBackground(SystemColor.control);
    mainToolBar.setRollover(true);
    mainToolBar.setAlignmentY(0.5F);
    // BorderLayout gives its north component the full width and its preferred height and ignores
    // these 18x32 limits, so they do not narrow the toolbar.
    mainToolBar.setMaximumSize(new Dimension(18, 32));
    mainToolBar.setMinimumSize(new Dimension(18, 32));
    mainToolBar.setRequestFocusEnabled(false);
    // With this off, an InputVerifier on the component losing focus is not consulted when this
    // toolbar is the focus target.
    mainToolBar.setVerifyInputWhenFocusTarget(false);
    newButton.setBackground(SystemColor.control);
    // getResource returns null for a path it cannot find, and ImageIcon cannot be built from a
    // null URL. Every image path in this method must exist on the classpath or building the window
    // fails. The leading slash resolves from the classpath root.
    newButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/newFile24.gif")));
    // Every bundle key read in this method must be present, since getString throws on a missing
    // key instead of returning a default.
    newButton.setToolTipText(messages.getString("new_doc_tool_tip"));
    newButton.setAlignmentX(0.5F);
    // The empty one-pixel border, with border painting off, gives the flat toolbar look. The
    // toolbar's box layout honours the 28x28 minimum, maximum and preferred sizes, so the button
    // stays square when the toolbar resizes.
    newButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    newButton.setBorderPainted(false);
    newButton.setFocusPainted(false);
    // 0 is SwingConstants.CENTER. The button has no text, so this and the zero icon gap matter
    // only if text is added later.
    newButton.setHorizontalTextPosition(0);
    newButton.setIconTextGap(0);
    newButton.setMargin(new Insets(0, 0, 0, 0));
    newButton.setMaximumSize(new Dimension(28, 28));
    newButton.setMinimumSize(new Dimension(28, 28));
    newButton.setPreferredSize(new Dimension(28, 28));
    // With request-focus disabled, a mouse click on the button does not take keyboard focus from
    // whatever had it. The same call recurs on nearly every control and menu below.
    newButton.setRequestFocusEnabled(false);
    // Also registered for mouse events, so the handler receives hover and press events from this
    // button as well as its action.
    newButton.addActionListener(handler);
    newButton.addMouseListener(handler);
    mainToolBar.add(newButton);
    openButton.setBackground(SystemColor.control);
    openButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/openFile24.png")));
    openButton.setToolTipText(messages.getString("open_doc_tool_tip"));
    openButton.setAlignmentX(0.5F);
    openButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    openButton.setBorderPainted(false);
    openButton.setFocusPainted(false);
    openButton.setHorizontalTextPosition(0);
    openButton.setIconTextGap(0);
    openButton.setMargin(new Insets(0, 0, 0, 0));
    openButton.setMaximumSize(new Dimension(28, 28));
    openButton.setMinimumSize(new Dimension(28, 28));
    openButton.setPreferredSize(new Dimension(28, 28));
    openButton.setRequestFocusEnabled(false);
    openButton.addActionListener(handler);
    openButton.addMouseListener(handler);
    mainToolBar.add(openButton);
    saveButton.setBackground(SystemColor.control);
    saveButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/save24.png")));
    saveButton.setToolTipText(messages.getString("save_doc_tool_tip"));
    saveButton.setAlignmentX(0.5F);
    saveButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    saveButton.setBorderPainted(false);
    // Save and savePdf start disabled, and nothing in this method enables them.
    saveButton.setEnabled(false);
    saveButton.setFocusPainted(false);
    // 11 is SwingConstants.TRAILING, and the vertical alignment 3 below is BOTTOM. savePdfButton
    // uses LEADING (10) and TOP (1). These settings only move an icon smaller than the 28x28
    // button.
    saveButton.setHorizontalAlignment(11);
    saveButton.setHorizontalTextPosition(0);
    saveButton.setIconTextGap(0);
    saveButton.setMargin(new Insets(0, 0, 0, 0));
    saveButton.setMaximumSize(new Dimension(28, 28));
    saveButton.setMinimumSize(new Dimension(28, 28));
    saveButton.setPreferredSize(new Dimension(28, 28));
    saveButton.setRequestFocusEnabled(false);
    saveButton.setVerticalAlignment(3);
    saveButton.addActionListener(handler);
    saveButton.addMouseListener(handler);
    mainToolBar.add(saveButton);
    savePdfButton.setBackground(SystemColor.control);
    savePdfButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/acro.gif")));
    savePdfButton.setToolTipText(messages.getString("save_pdf_tool_tip"));
    savePdfButton.setAlignmentX(0.5F);
    savePdfButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    savePdfButton.setBorderPainted(false);
    savePdfButton.setEnabled(false);
    savePdfButton.setFocusPainted(false);
    savePdfButton.setHorizontalAlignment(10);
    savePdfButton.setHorizontalTextPosition(0);
    savePdfButton.setIconTextGap(0);
    savePdfButton.setMargin(new Insets(0, 0, 0, 0));
    savePdfButton.setMaximumSize(new Dimension(28, 28));
    savePdfButton.setMinimumSize(new Dimension(28, 28));
    savePdfButton.setPreferredSize(new Dimension(28, 28));
    savePdfButton.setRequestFocusEnabled(false);
    savePdfButton.setVerticalAlignment(1);
    savePdfButton.addActionListener(handler);
    savePdfButton.addMouseListener(handler);
    mainToolBar.add(savePdfButton);
    // Setting both background and foreground to the control colour makes this separator invisible,
    // so it acts as a fixed 5-pixel gap. The other *Spacer separators follow the same pattern. The
    // *Separator ones use highlight and shadow colours to draw a visible line.
    fileSpacer.setBackground(SystemColor.control);
    fileSpacer.setForeground(SystemColor.control);
    // An upright bar inside the horizontal toolbar.
    fileSpacer.setOrientation(SwingConstants.VERTICAL);
    fileSpacer.setMaximumSize(new Dimension(5, 10));
    fileSpacer.setPreferredSize(new Dimension(5, 10));
    fileSpacer.setRequestFocusEnabled(false);
    mainToolBar.add(fileSpacer);
    fileBarSeparator.setBackground(SystemColor.controlLtHighlight);
    fileBarSeparator.setForeground(SystemColor.controlShadow);
    fileBarSeparator.setOrientation(1);
    // Minimum, maximum and preferred are all 4x19, so the line never stretches with the toolbar's
    // height.
    fileBarSeparator.setMaximumSize(new Dimension(4, 19));
    fileBarSeparator.setMinimumSize(new Dimension(4, 19));
    fileBarSeparator.setPreferredSize(new Dimension(4, 19));
    fileBarSeparator.setRequestFocusEnabled(false);
    mainToolBar.add(fileBarSeparator);
    // Cut, copy and paste start enabled, unlike save. The same actions are also on cutItem,
    // copyItem and pasteItem with Ctrl+X, Ctrl+C and Ctrl+V.
    cutButton.setBackground(SystemColor.control);
    cutButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/cut24.gif")));
    cutButton.setToolTipText(messages.getString("cut_tool_tip"));
    cutButton.setAlignmentX(0.5F);
    cutButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    cutButton.setBorderPainted(false);
    cutButton.setFocusPainted(false);
    cutButton.setHorizontalTextPosition(0);
    cutButton.setIconTextGap(0);
    cutButton.setMargin(new Insets(0, 0, 0, 0));
    cutButton.setMaximumSize(new Dimension(28, 28));
    cutButton.setMinimumSize(new Dimension(28, 28));
    cutButton.setPreferredSize(new Dimension(28, 28));
    cutButton.setRequestFocusEnabled(false);
    cutButton.addActionListener(handler);
    cutButton.addMouseListener(handler);
    mainToolBar.add(cutButton);
    copyButton.setBackground(SystemColor.control);
    copyButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/copy24.gif")));
    copyButton.setToolTipText(messages.getString("copy_tool_tip"));
    copyButton.setAlignmentX(0.5F);
    copyButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    copyButton.setBorderPainted(false);
    copyButton.setFocusPainted(false);
    copyButton.setHorizontalTextPosition(0);
    copyButton.setIconTextGap(0);
    copyButton.setMargin(new Insets(0, 0, 0, 0));
    copyButton.setMaximumSize(new Dimension(28, 28));
    copyButton.setMinimumSize(new Dimension(28, 28));
    copyButton.setPreferredSize(new Dimension(28, 28));
    copyButton.setRequestFocusEnabled(false);
    copyButton.addActionListener(handler);
    copyButton.addMouseListener(handler);
    mainToolBar.add(copyButton);
    pasteButton.setBackground(SystemColor.control);
    pasteButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/paste24.gif")));
    pasteButton.setToolTipText(messages.getString("paste_tool_tip"));
    pasteButton.setAlignmentX(0.5F);
    pasteButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    pasteButton.setBorderPainted(false);
    pasteButton.setFocusPainted(false);
    pasteButton.setHorizontalTextPosition(0);
    pasteButton.setIconTextGap(0);
    pasteButton.setMargin(new Insets(0, 0, 0, 0));
    pasteButton.setMaximumSize(new Dimension(28, 28));
    pasteButton.setMinimumSize(new Dimension(28, 28));
    pasteButton.setPreferredSize(new Dimension(28, 28));
    pasteButton.setRequestFocusEnabled(false);
    pasteButton.addActionListener(handler);
    pasteButton.addMouseListener(handler);
    mainToolBar.add(pasteButton);
    editSeparator.setBackground(SystemColor.controlLtHighlight);
    editSeparator.setForeground(SystemColor.controlShadow);
    editSeparator.setOrientation(1);
    editSeparator.setMaximumSize(new Dimension(4, 19));
    editSeparator.setMinimumSize(new Dimension(4, 19));
    editSeparator.setPreferredSize(new Dimension(4, 19));
    editSeparator.setRequestFocusEnabled(false);
    mainToolBar.add(editSeparator);
    alignLeftButton.setBackground(SystemColor.control);
    alignLeftButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/left.gif")));
    // The alignment buttons, the font combos and the style buttons all start disabled, and nothing
    // in this method enables them.
    alignLeftButton.setToolTipText(messages.getString("Align_left"));
    alignLeftButton.setAlignmentX(0.5F);
    alignLeftButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    alignLeftButton.setBorderPainted(false);
    alignLeftButton.setEnabled(false);
    alignLeftButton.setFocusPainted(false);
    alignLeftButton.setHorizontalTextPosition(0);
    alignLeftButton.setIconTextGap(0);
    alignLeftButton.setMargin(new Insets(0, 0, 0, 0));
    alignLeftButton.setMaximumSize(new Dimension(28, 28));
    alignLeftButton.setMinimumSize(new Dimension(28, 28));
    alignLeftButton.setPreferredSize(new Dimension(28, 28));
    alignLeftButton.setRequestFocusEnabled(false);
    alignLeftButton.setVerticalTextPosition(1);
    alignLeftButton.addActionListener(handler);
    alignLeftButton.addMouseListener(handler);
    mainToolBar.add(alignLeftButton);
    alignCenterButton.setBackground(SystemColor.control);
    alignCenterButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/center.gif")));
    alignCenterButton.setToolTipText(messages.getString("Align_center"));
    alignCenterButton.setAlignmentX(0.5F);
    alignCenterButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    alignCenterButton.setBorderPainted(false);
    alignCenterButton.setEnabled(false);
    alignCenterButton.setFocusPainted(false);
    alignCenterButton.setHorizontalTextPosition(0);
    alignCenterButton.setIconTextGap(0);
    alignCenterButton.setMargin(new Insets(0, 0, 0, 0));
    alignCenterButton.setMaximumSize(new Dimension(28, 28));
    alignCenterButton.setMinimumSize(new Dimension(28, 28));
    alignCenterButton.setPreferredSize(new Dimension(28, 28));
    alignCenterButton.setRequestFocusEnabled(false);
    alignCenterButton.setVerticalTextPosition(1);
    alignCenterButton.addActionListener(handler);
    alignCenterButton.addMouseListener(handler);
    mainToolBar.add(alignCenterButton);
    alignRightButton.setBackground(SystemColor.control);
    alignRightButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/right.gif")));
    alignRightButton.setToolTipText(messages.getString("Align_right"));
    alignRightButton.setAlignmentX(0.5F);
    alignRightButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    alignRightButton.setBorderPainted(false);
    alignRightButton.setEnabled(false);
    alignRightButton.setFocusPainted(false);
    alignRightButton.setHorizontalTextPosition(0);
    alignRightButton.setIconTextGap(0);
    alignRightButton.setMargin(new Insets(0, 0, 0, 0));
    alignRightButton.setMaximumSize(new Dimension(28, 28));
    alignRightButton.setMinimumSize(new Dimension(28, 28));
    alignRightButton.setPreferredSize(new Dimension(28, 28));
    alignRightButton.setRequestFocusEnabled(false);
    alignRightButton.setVerticalTextPosition(1);
    alignRightButton.addActionListener(handler);
    alignRightButton.addMouseListener(handler);
    mainToolBar.add(alignRightButton);
    justifyButton.setBackground(SystemColor.control);
    justifyButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/justif.gif")));
    justifyButton.setToolTipText(messages.getString("Align_justified"));
    justifyButton.setAlignmentX(0.5F);
    justifyButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    justifyButton.setBorderPainted(false);
    justifyButton.setEnabled(false);
    justifyButton.setFocusPainted(false);
    justifyButton.setHorizontalTextPosition(0);
    justifyButton.setIconTextGap(0);
    justifyButton.setMargin(new Insets(0, 0, 0, 0));
    justifyButton.setMaximumSize(new Dimension(28, 28));
    justifyButton.setMinimumSize(new Dimension(28, 28));
    justifyButton.setPreferredSize(new Dimension(28, 28));
    justifyButton.setRequestFocusEnabled(false);
    justifyButton.setVerticalTextPosition(1);
    // Only an action listener is attached here, unlike the neighbouring buttons, so the handler's
    // mouse callbacks never receive events from justifyButton.
    justifyButton.addActionListener(handler);
    mainToolBar.add(justifyButton);
    alignSpacer.setBackground(SystemColor.control);
    alignSpacer.setForeground(SystemColor.control);
    alignSpacer.setOrientation(1);
    alignSpacer.setMaximumSize(new Dimension(5, 10));
    alignSpacer.setPreferredSize(new Dimension(5, 10));
    alignSpacer.setRequestFocusEnabled(false);
    mainToolBar.add(alignSpacer);
    // defaultFont is read here and by most labels, fields and menus below, so it must be set
    // before this method runs.
    fontCombo2.setFont(defaultFont);
    // The model is built from fontFamilies as it stands now. It is installed before the item listener
    // is added, so the initial selection fires no event to the handler.
    fontCombo2.setModel(new DefaultComboBoxModel<>(fontFamilies));
    fontCombo2.setEnabled(false);
    fontCombo2.setMaximumSize(new Dimension(150, 23));
    fontCombo2.setMinimumSize(new Dimension(130, 23));
    fontCombo2.setOpaque(false);
    fontCombo2.setPreferredSize(new Dimension(130, 23));
    fontCombo2.setRenderer(comboRenderer);
    // Item events only. Changing the selection sends a DESELECTED event for the old entry and then
    // a SELECTED event for the new one, so the handler sees two events per change.
    fontCombo2.addItemListener(handler);
    mainToolBar.add(fontCombo2);
    fontSpacer.setForeground(SystemColor.control);
    fontSpacer.setOrientation(1);
    fontSpacer.setMaximumSize(new Dimension(3, 10));
    fontSpacer.setPreferredSize(new Dimension(3, 10));
    fontSpacer.setRequestFocusEnabled(false);
    mainToolBar.add(fontSpacer);
    // Editable, so the user can type a size that is not in the list. The value then arrives as
    // whatever text was entered.
    fontCombo.setEditable(true);
    fontCombo.setFont(defaultFont);
    // 12 visible rows for 19 sizes, so the popup list scrolls.
    fontCombo.setMaximumRowCount(12);
    fontCombo.setModel(new DefaultComboBoxModel<>(new String[]{"6", "7", "8", "9", "10", "11", "12", "14", "16", "18",
        "20", "22", "24", "28", "32", "36", "38", "46", "72"}));
    fontCombo.setEnabled(false);
    fontCombo.setMaximumSize(new Dimension(50, 23));
    fontCombo.setMinimumSize(new Dimension(50, 23));
    fontCombo.setOpaque(false);
    fontCombo.setPreferredSize(new Dimension(55, 23));
    // Both an action and an item listener are attached. Picking from the list delivers item events
    // plus an action event, and typing followed by Enter delivers an action event. One change can
    // therefore reach the handler several times.
    fontCombo.addActionListener(handler);
    fontCombo.addItemListener(handler);
    mainToolBar.add(fontCombo);
    sizeSpacer.setBackground(SystemColor.control);
    sizeSpacer.setForeground(SystemColor.control);
    sizeSpacer.setOrientation(1);
    sizeSpacer.setMaximumSize(new Dimension(5, 10));
    sizeSpacer.setPreferredSize(new Dimension(5, 10));
    sizeSpacer.setRequestFocusEnabled(false);
    mainToolBar.add(sizeSpacer);
    fontColorButton.setBackground(new Color(0, 0, 0));
    fontColorButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/fga.gif")));
    fontColorButton.setToolTipText(messages.getString("font_color"));
    fontColorButton.setAlignmentX(0.5F);
    fontColorButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    fontColorButton.setBorderPainted(false);
    // A separate disabled icon is supplied for this button and pageColorButton, which both start
    // disabled. Without one Swing greys out the normal icon itself.
    fontColorButton.setDisabledIcon(new ImageIcon(getClass().getResource("/resources/images/fgd.gif")));
    fontColorButton.setEnabled(false);
    fontColorButton.setFocusPainted(false);
    fontColorButton.setHorizontalTextPosition(0);
    fontColorButton.setIconTextGap(0);
    fontColorButton.setMargin(new Insets(0, 0, 0, 0));
    fontColorButton.setMaximumSize(new Dimension(21, 21));
    fontColorButton.setMinimumSize(new Dimension(16, 16));
    fontColorButton.setPreferredSize(new Dimension(22, 22));
    fontColorButton.setRequestFocusEnabled(false);
    fontColorButton.addActionListener(handler);
    fontColorButton.addMouseListener(handler);
    mainToolBar.add(fontColorButton);
    pageColorButton.setBackground(new Color(255, 255, 255));
    pageColorButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/bga.gif")));
    pageColorButton.setToolTipText(messages.getString("page_color"));
    pageColorButton.setAlignmentX(0.5F);
    pageColorButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    pageColorButton.setBorderPainted(false);
    pageColorButton.setDisabledIcon(new ImageIcon(getClass().getResource("/resources/images/bgd.gif")));
    pageColorButton.setEnabled(false);
    pageColorButton.setFocusPainted(false);
    pageColorButton.setHorizontalTextPosition(0);
    pageColorButton.setIconTextGap(0);
    pageColorButton.setMargin(new Insets(0, 0, 0, 0));
    pageColorButton.setMaximumSize(new Dimension(21, 21));
    pageColorButton.setMinimumSize(new Dimension(16, 16));
    pageColorButton.setPreferredSize(new Dimension(22, 22));
    pageColorButton.setRequestFocusEnabled(false);
    pageColorButton.setVerticalTextPosition(1);
    pageColorButton.addActionListener(handler);
    pageColorButton.addMouseListener(handler);
    mainToolBar.add(pageColorButton);
    boldButton.setBackground(SystemColor.control);
    // The icon path itself comes from the bundle under "bold_gif", so it can differ by locale. The
    // value must be an absolute classpath path like the literal paths around it.
    boldButton.setIcon(new ImageIcon(getClass().getResource(messages.getString("bold_gif"))));
    boldButton.setToolTipText(messages.getString("Bold"));
    boldButton.setAlignmentX(0.5F);
    boldButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    boldButton.setBorderPainted(false);
    boldButton.setEnabled(false);
    boldButton.setFocusPainted(false);
    boldButton.setHorizontalTextPosition(0);
    boldButton.setIconTextGap(0);
    boldButton.setMargin(new Insets(0, 0, 0, 0));
    boldButton.setMaximumSize(new Dimension(22, 22));
    boldButton.setMinimumSize(new Dimension(16, 16));
    boldButton.setPreferredSize(new Dimension(22, 22));
    boldButton.setRequestFocusEnabled(false);
    boldButton.setVerticalTextPosition(1);
    boldButton.addActionListener(handler);
    boldButton.addMouseListener(handler);
    mainToolBar.add(boldButton);
    italicButton.setBackground(SystemColor.control);
    italicButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/italic.gif")));
    italicButton.setToolTipText(messages.getString("Italic"));
    italicButton.setAlignmentX(0.5F);
    italicButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    italicButton.setBorderPainted(false);
    italicButton.setEnabled(false);
    italicButton.setFocusPainted(false);
    italicButton.setHorizontalTextPosition(0);
    italicButton.setIconTextGap(0);
    italicButton.setMargin(new Insets(0, 0, 0, 0));
    italicButton.setMaximumSize(new Dimension(22, 22));
    italicButton.setMinimumSize(new Dimension(16, 16));
    italicButton.setPreferredSize(new Dimension(22, 22));
    italicButton.setRequestFocusEnabled(false);
    italicButton.setVerticalTextPosition(1);
    italicButton.addActionListener(handler);
    italicButton.addMouseListener(handler);
    mainToolBar.add(italicButton);
    underlineButton.setBackground(SystemColor.control);
    underlineButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/underline.gif")));
    underlineButton.setToolTipText(messages.getString("Underline"));
    underlineButton.setAlignmentX(0.5F);
    underlineButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    underlineButton.setBorderPainted(false);
    underlineButton.setEnabled(false);
    underlineButton.setFocusPainted(false);
    underlineButton.setHorizontalTextPosition(0);
    underlineButton.setIconTextGap(0);
    underlineButton.setMargin(new Insets(0, 0, 0, 0));
    underlineButton.setMaximumSize(new Dimension(22, 22));
    underlineButton.setMinimumSize(new Dimension(16, 16));
    underlineButton.setPreferredSize(new Dimension(22, 22));
    underlineButton.setRequestFocusEnabled(false);
    underlineButton.setVerticalTextPosition(1);
    underlineButton.addActionListener(handler);
    underlineButton.addMouseListener(handler);
    mainToolBar.add(underlineButton);
    styleSpacer.setBackground(SystemColor.control);
    styleSpacer.setForeground(SystemColor.control);
    styleSpacer.setOrientation(1);
    styleSpacer.setMaximumSize(new Dimension(3, 10));
    styleSpacer.setPreferredSize(new Dimension(3, 10));
    styleSpacer.setRequestFocusEnabled(false);
    mainToolBar.add(styleSpacer);
    styleSeparator.setBackground(SystemColor.controlLtHighlight);
    styleSeparator.setForeground(SystemColor.controlShadow);
    styleSeparator.setOrientation(1);
    styleSeparator.setMaximumSize(new Dimension(4, 19));
    styleSeparator.setMinimumSize(new Dimension(4, 19));
    styleSeparator.setPreferredSize(new Dimension(4, 19));
    styleSeparator.setRequestFocusEnabled(false);
    mainToolBar.add(styleSeparator);
    backButton.setBackground(SystemColor.control);
    // Dialog, plain (0), 8 points. The button shows only an icon, so the font matters only if text
    // is set.
    backButton.setFont(new Font("Dialog", 0, 8));
    backButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/back.gif")));
    backButton.setToolTipText(messages.getString("tool_tip_back"));
    backButton.setAlignmentX(0.5F);
    backButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    backButton.setBorderPainted(false);
    backButton.setEnabled(false);
    backButton.setFocusPainted(false);
    backButton.setHorizontalTextPosition(0);
    backButton.setIconTextGap(0);
    backButton.setMargin(new Insets(0, 0, 0, 0));
    backButton.setMaximumSize(new Dimension(22, 22));
    backButton.setMinimumSize(new Dimension(16, 16));
    backButton.setPreferredSize(new Dimension(22, 22));
    backButton.setRequestFocusEnabled(false);
    backButton.setVerticalTextPosition(1);
    backButton.addActionListener(handler);
    backButton.addMouseListener(handler);
    mainToolBar.add(backButton);
    pageField.setFont(defaultFont);
    // 0 centres the page number within the 25-pixel field.
    pageField.setHorizontalAlignment(0);
    pageField.setMaximumSize(new Dimension(25, 21));
    pageField.setMinimumSize(new Dimension(20, 21));
    pageField.setPreferredSize(new Dimension(25, 21));
    // Only a key listener is attached. Anything typed here reaches the handler only as key events,
    // because the field has no action listener.
    pageField.addKeyListener(handler);
    mainToolBar.add(pageField);
    nextPageButton.setBackground(SystemColor.control);
    nextPageButton.setFont(new Font("Dialog", 0, 8));
    nextPageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/forward.gif")));
    nextPageButton.setToolTipText(messages.getString("tool_tip_forward"));
    nextPageButton.setAlignmentX(0.5F);
    nextPageButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    nextPageButton.setBorderPainted(false);
    nextPageButton.setEnabled(false);
    nextPageButton.setFocusPainted(false);
    nextPageButton.setHorizontalTextPosition(0);
    nextPageButton.setIconTextGap(0);
    nextPageButton.setMargin(new Insets(0, 0, 0, 0));
    nextPageButton.setMaximumSize(new Dimension(22, 22));
    nextPageButton.setMinimumSize(new Dimension(16, 16));
    nextPageButton.setPreferredSize(new Dimension(22, 22));
    nextPageButton.setRequestFocusEnabled(false);
    nextPageButton.setVerticalTextPosition(1);
    nextPageButton.addActionListener(handler);
    nextPageButton.addMouseListener(handler);
    mainToolBar.add(nextPageButton);
    pageSpacer.setBackground(SystemColor.control);
    pageSpacer.setForeground(SystemColor.control);
    pageSpacer.setOrientation(1);
    pageSpacer.setMaximumSize(new Dimension(3, 10));
    pageSpacer.setPreferredSize(new Dimension(3, 10));
    pageSpacer.setRequestFocusEnabled(false);
    pageSpacer.setVerifyInputWhenFocusTarget(false);
    mainToolBar.add(pageSpacer);
    pageSeparator.setBackground(SystemColor.controlLtHighlight);
    pageSeparator.setForeground(SystemColor.controlShadow);
    pageSeparator.setOrientation(1);
    pageSeparator.setMaximumSize(new Dimension(4, 19));
    pageSeparator.setMinimumSize(new Dimension(4, 19));
    pageSeparator.setPreferredSize(new Dimension(4, 19));
    pageSeparator.setRequestFocusEnabled(false);
    mainToolBar.add(pageSeparator);
    zoomSpacer.setBackground(SystemColor.control);
    zoomSpacer.setForeground(SystemColor.control);
    zoomSpacer.setOrientation(1);
    zoomSpacer.setMaximumSize(new Dimension(7, 10));
    // A minimum height of 0 lets this gap collapse vertically, while its width stays 7.
    zoomSpacer.setMinimumSize(new Dimension(7, 0));
    zoomSpacer.setPreferredSize(new Dimension(7, 10));
    zoomSpacer.setRequestFocusEnabled(false);
    mainToolBar.add(zoomSpacer);
    zoomOutButton.setBackground(SystemColor.control);
    zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomminus.gif")));
    zoomOutButton.setToolTipText(messages.getString("Zoom_Out"));
    zoomOutButton.setAlignmentX(0.5F);
    zoomOutButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    zoomOutButton.setBorderPainted(false);
    zoomOutButton.setEnabled(false);
    zoomOutButton.setFocusPainted(false);
    zoomOutButton.setHorizontalTextPosition(0);
    zoomOutButton.setIconTextGap(0);
    zoomOutButton.setMargin(new Insets(0, 0, 0, 0));
    zoomOutButton.setMinimumSize(new Dimension(16, 16));
    zoomOutButton.setRequestFocusEnabled(false);
    // The "-d" image is the rollover icon. The toolbar's rollover mode shows it on hover without
    // any mouse listener on the button.
    zoomOutButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/zoomminus-d.gif")));
    zoomOutButton.setVerticalTextPosition(1);
    zoomOutButton.addActionListener(handler);
    mainToolBar.add(zoomOutButton);
    zoomOutSpacer.setBackground(SystemColor.control);
    zoomOutSpacer.setForeground(SystemColor.control);
    zoomOutSpacer.setOrientation(1);
    zoomOutSpacer.setMaximumSize(new Dimension(5, 10));
    zoomOutSpacer.setPreferredSize(new Dimension(5, 10));
    zoomOutSpacer.setRequestFocusEnabled(false);
    mainToolBar.add(zoomOutSpacer);
    // Editable like the size combo. Listed entries carry a "%" suffix, so values arrive as strings
    // such as "250%", suffix included, and typed text may or may not have it.
    zoomCombo.setEditable(true);
    zoomCombo.setFont(defaultFont);
    // 13 rows for the 13 zoom steps from 100% to 1000%, so the whole list shows without scrolling.
    // No step below 100% is listed.
    zoomCombo.setMaximumRowCount(13);
    zoomCombo.setModel(new DefaultComboBoxModel<>(new String[]{"100%", "120%", "140%", "160%", "180%", "200%", "250%",
        "300%", "400%", "500%", "600%", "800%", "1000%"}));
    zoomCombo.setEnabled(false);
    zoomCombo.setMaximumSize(new Dimension(70, 23));
    zoomCombo.setMinimumSize(new Dimension(70, 23));
    zoomCombo.setOpaque(false);
    zoomCombo.setPreferredSize(new Dimension(70, 23));
    // Action listener only, unlike fontCombo. Choosing an entry and pressing Enter after
    // typing both arrive as actionPerformed.
    zoomCombo.addActionListener(handler);
    mainToolBar.add(zoomCombo);
    zoomComboSpacer.setBackground(SystemColor.control);
    zoomComboSpacer.setForeground(SystemColor.control);
    zoomComboSpacer.setOrientation(1);
    zoomComboSpacer.setMaximumSize(new Dimension(5, 10));
    zoomComboSpacer.setPreferredSize(new Dimension(5, 10));
    zoomComboSpacer.setRequestFocusEnabled(false);
    mainToolBar.add(zoomComboSpacer);
    zoomInButton.setBackground(SystemColor.control);
    zoomInButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomplus.gif")));
    zoomInButton.setToolTipText(messages.getString("Zoom_In"));
    zoomInButton.setAlignmentX(0.5F);
    zoomInButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    zoomInButton.setBorderPainted(false);
    zoomInButton.setEnabled(false);
    zoomInButton.setFocusPainted(false);
    zoomInButton.setHorizontalTextPosition(0);
    zoomInButton.setIconTextGap(0);
    zoomInButton.setMargin(new Insets(0, 0, 0, 0));
    zoomInButton.setMinimumSize(new Dimension(16, 16));
    zoomInButton.setRequestFocusEnabled(false);
    zoomInButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/zoomplus-d.gif")));
    zoomInButton.setVerticalTextPosition(1);
    zoomInButton.addActionListener(handler);
    mainToolBar.add(zoomInButton);
    // String constraints must match BorderLayout's names exactly; an unknown name throws
    // IllegalArgumentException when the component is added.
    workPanel.add(mainToolBar, "North");
    pageScrollPane.setBackground(SystemColor.control);
    // 623x577 is only a starting preference. The frame's real size comes from setBounds at the end
    // of this method.
    pageScrollPane.setPreferredSize(new Dimension(623, 577));
    pageScrollPane.getVerticalScrollBar().setBackground(SystemColor.control);
    pageScrollPane.getHorizontalScrollBar().setBackground(SystemColor.control);
    pagePanel.setBackground(new Color(102, 102, 150));
    pagePanel.setDoubleBuffered(false);
    pagePanel.setRequestFocusEnabled(false);
    // FlowLayout(CENTER, 3, 3). A plain JPanel is not Scrollable, so the viewport sizes it to its
    // preferred size, and FlowLayout's preferred size puts every page in a single row. Pages
    // therefore line up side by side and scroll horizontally rather than wrapping.
    pagePanel.setLayout(new FlowLayout(1, 3, 3));
    pageScrollPane.setViewportView(pagePanel);
    // The centre gets all space left over after north and east, so the page area grows with the
    // window while the side toolbar keeps its width.
    workPanel.add(pageScrollPane, "Center");
    sideToolBar.setBackground(SystemColor.control);
    sideToolBar.setBorder(BorderFactory.createEtchedBorder());
    // Not floatable and fixed at 154 wide (minimum, maximum and preferred), so it cannot be
    // dragged off and keeps its width. Every section added to it is sized to 154 or less.
    sideToolBar.setFloatable(false);
    // The sections stack top to bottom in add order: mode buttons, margins, view buttons,
    // form-field panel, drawing panel.
    sideToolBar.setOrientation(SwingConstants.VERTICAL);
    sideToolBar.setMaximumSize(new Dimension(154, 1800));
    sideToolBar.setMinimumSize(new Dimension(154, 50));
    sideToolBar.setPreferredSize(new Dimension(154, 500));
    sideToolBar.setRequestFocusEnabled(false);
    sideToolBar.setVerifyInputWhenFocusTarget(false);
    modeToolBar.setBorder(BorderFactory.createEtchedBorder());
    modeToolBar.setFloatable(false);
    modeToolBar.setRollover(true);
    // Fixed at 35 high: one row of 28-pixel mode buttons plus the etched border.
    modeToolBar.setMaximumSize(new Dimension(154, 35));
    modeToolBar.setMinimumSize(new Dimension(154, 35));
    modeToolBar.setOpaque(false);
    modeToolBar.setPreferredSize(new Dimension(154, 35));
    modeToolBar.setRequestFocusEnabled(false);
    modeSpacer.setBackground(SystemColor.control);
    modeSpacer.setForeground(SystemColor.control);
    modeSpacer.setOrientation(1);
    modeSpacer.setMaximumSize(new Dimension(2, 10));
    modeSpacer.setPreferredSize(new Dimension(3, 10));
    modeSpacer.setRequestFocusEnabled(false);
    // modeToolBar keeps the default horizontal orientation. This 3-pixel invisible spacer indents
    // the first mode button.
    modeToolBar.add(modeSpacer);
    textEditorButton.setBackground(SystemColor.control);
    textEditorButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/sb08.gif")));
    textEditorButton.setToolTipText(messages.getString("tool_tip_textEditor"));
    textEditorButton.setAlignmentX(0.5F);
    textEditorButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    textEditorButton.setEnabled(false);
    textEditorButton.setFocusPainted(false);
    textEditorButton.setHorizontalTextPosition(0);
    textEditorButton.setIconTextGap(0);
    textEditorButton.setMargin(new Insets(0, 0, 0, 0));
    textEditorButton.setMaximumSize(new Dimension(28, 28));
    textEditorButton.setMinimumSize(new Dimension(28, 28));
    textEditorButton.setPreferredSize(new Dimension(28, 28));
    textEditorButton.setRequestFocusEnabled(false);
    textEditorButton.setVerticalTextPosition(1);
    textEditorButton.addActionListener(handler);
    textEditorButton.addMouseListener(handler);
    modeToolBar.add(textEditorButton);
    imagesButton.setBackground(SystemColor.control);
    imagesButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/images.gif")));
    imagesButton.setToolTipText(messages.getString("tool_tip_Image"));
    imagesButton.setAlignmentX(0.5F);
    imagesButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    imagesButton.setBorderPainted(false);
    imagesButton.setEnabled(false);
    imagesButton.setFocusPainted(false);
    imagesButton.setHorizontalTextPosition(0);
    imagesButton.setIconTextGap(0);
    imagesButton.setMargin(new Insets(0, 0, 0, 0));
    imagesButton.setMaximumSize(new Dimension(28, 28));
    imagesButton.setMinimumSize(new Dimension(28, 28));
    imagesButton.setPreferredSize(new Dimension(28, 28));
    imagesButton.setRequestFocusEnabled(false);
    imagesButton.setVerticalTextPosition(1);
    imagesButton.addActionListener(handler);
    imagesButton.addMouseListener(handler);
    modeToolBar.add(imagesButton);
    drawingButton.setBackground(SystemColor.control);
    drawingButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/draw.gif")));
    drawingButton.setToolTipText(messages.getString("drawing_tt"));
    drawingButton.setAlignmentX(0.5F);
    drawingButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    drawingButton.setBorderPainted(false);
    drawingButton.setEnabled(false);
    drawingButton.setFocusPainted(false);
    drawingButton.setHorizontalTextPosition(0);
    drawingButton.setIconTextGap(0);
    drawingButton.setMargin(new Insets(0, 0, 0, 0));
    drawingButton.setMaximumSize(new Dimension(28, 28));
    drawingButton.setMinimumSize(new Dimension(28, 28));
    drawingButton.setPreferredSize(new Dimension(28, 28));
    drawingButton.setRequestFocusEnabled(false);
    drawingButton.setVerticalTextPosition(1);
    drawingButton.addActionListener(handler);
    drawingButton.addMouseListener(handler);
    modeToolBar.add(drawingButton);
    textRowButton.setBackground(SystemColor.control);
    textRowButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/textbox.gif")));
    textRowButton.setToolTipText(messages.getString("tool_tip_textRow"));
    textRowButton.setAlignmentX(0.5F);
    textRowButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    textRowButton.setBorderPainted(false);
    textRowButton.setEnabled(false);
    textRowButton.setFocusPainted(false);
    textRowButton.setHorizontalTextPosition(0);
    textRowButton.setIconTextGap(0);
    textRowButton.setMargin(new Insets(0, 0, 0, 0));
    textRowButton.setMaximumSize(new Dimension(28, 28));
    textRowButton.setMinimumSize(new Dimension(28, 28));
    textRowButton.setPreferredSize(new Dimension(28, 28));
    textRowButton.setRequestFocusEnabled(false);
    textRowButton.setVerticalTextPosition(1);
    textRowButton.addActionListener(handler);
    textRowButton.addMouseListener(handler);
    modeToolBar.add(textRowButton);
    formFieldsButton.setBackground(SystemColor.control);
    formFieldsButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/forms.gif")));
    formFieldsButton.setToolTipText(messages.getString("tool_tip_formFields"));
    formFieldsButton.setAlignmentX(0.5F);
    formFieldsButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    formFieldsButton.setBorderPainted(false);
    formFieldsButton.setEnabled(false);
    formFieldsButton.setFocusPainted(false);
    formFieldsButton.setHorizontalTextPosition(0);
    formFieldsButton.setIconTextGap(0);
    formFieldsButton.setMargin(new Insets(0, 0, 0, 0));
    formFieldsButton.setMaximumSize(new Dimension(28, 28));
    formFieldsButton.setMinimumSize(new Dimension(28, 28));
    formFieldsButton.setPreferredSize(new Dimension(28, 28));
    formFieldsButton.setRequestFocusEnabled(false);
    formFieldsButton.setVerticalTextPosition(1);
    formFieldsButton.addActionListener(handler);
    formFieldsButton.addMouseListener(handler);
    modeToolBar.add(formFieldsButton);
    // Five 28-pixel buttons plus the 3-pixel spacer use 143 of the 154-pixel width.
    sideToolBar.add(modeToolBar);
    marginsPanel.setBorder(BorderFactory.createEtchedBorder());
    marginsPanel.setDoubleBuffered(false);
    // Fixed at 150 high. Inside the etched border's 2-pixel insets the field panel starts at y=25
    // below the 23-pixel header, leaving 123 pixels visible. That covers the lowest field, which
    // ends at y=120.
    marginsPanel.setMaximumSize(new Dimension(154, 150));
    marginsPanel.setMinimumSize(new Dimension(154, 150));
    marginsPanel.setOpaque(false);
    marginsPanel.setPreferredSize(new Dimension(154, 150));
    marginsPanel.setRequestFocusEnabled(false);
    // FlowLayout(CENTER, 0, 0). The header and the field panel are each wider than the 150-pixel
    // inner width, so they cannot share a row and stack as two rows.
    marginsPanel.setLayout(new FlowLayout(1, 0, 0));
    marginsHeaderPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    marginsHeaderPanel.setEnabled(false);
    marginsHeaderPanel.setFocusable(false);
    marginsHeaderPanel.setMaximumSize(new Dimension(154, 23));
    marginsHeaderPanel.setMinimumSize(new Dimension(154, 23));
    marginsHeaderPanel.setOpaque(false);
    marginsHeaderPanel.setPreferredSize(new Dimension(154, 23));
    marginsHeaderPanel.setRequestFocusEnabled(false);
    // Null layout. The label and hide button are placed only by the setBounds calls after each
    // add, and their preferred sizes are ignored here.
    marginsHeaderPanel.setLayout(null);
    marginsLabel.setFont(headerFont);
    marginsLabel.setHorizontalAlignment(0);
    marginsLabel.setText(messages.getString("Page_Margins"));
    marginsHeaderPanel.add(marginsLabel);
    // The label spans x 25 to 120 and the button x 123 to 141, leaving a 3-pixel gap inside the
    // 154-wide header.
    marginsLabel.setBounds(25, 2, 95, 14);
    hideMarginsButton.setBackground(SystemColor.control);
    hideMarginsButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/hide.gif")));
    hideMarginsButton.setToolTipText(messages.getString("hideMarginsTip"));
    hideMarginsButton.setAlignmentX(0.5F);
    hideMarginsButton.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    hideMarginsButton.setBorderPainted(false);
    hideMarginsButton.setContentAreaFilled(false);
    hideMarginsButton.setFocusPainted(false);
    hideMarginsButton.setHorizontalTextPosition(0);
    hideMarginsButton.setIconTextGap(0);
    hideMarginsButton.setMargin(new Insets(0, 0, 0, 0));
    hideMarginsButton.setMaximumSize(new Dimension(18, 18));
    hideMarginsButton.setMinimumSize(new Dimension(18, 18));
    hideMarginsButton.setPreferredSize(new Dimension(18, 18));
    hideMarginsButton.setRequestFocusEnabled(false);
    // A JButton's model does not toggle the selected flag on click. This true stays until code
    // changes it, so it works as a stored flag rather than a visual toggle.
    hideMarginsButton.setSelected(true);
    hideMarginsButton.setVerticalTextPosition(1);
    hideMarginsButton.addActionListener(handler);
    marginsHeaderPanel.add(hideMarginsButton);
    hideMarginsButton.setBounds(123, 0, 18, 18);
    marginsPanel.add(marginsHeaderPanel);
    marginFieldsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    marginFieldsPanel.setDoubleBuffered(false);
    marginFieldsPanel.setFocusable(false);
    marginFieldsPanel.setMaximumSize(new Dimension(150, 129));
    marginFieldsPanel.setMinimumSize(new Dimension(150, 0));
    marginFieldsPanel.setOpaque(false);
    marginFieldsPanel.setPreferredSize(new Dimension(154, 129));
    marginFieldsPanel.setRequestFocusEnabled(false);
    marginFieldsPanel.setVerifyInputWhenFocusTarget(false);
    // Null layout. The four margin fields form a cross: top at (53,2), left at (9,21), right at
    // (98,21) and bottom at (53,40), each with its label just below it. The two indent rows follow
    // at y=79 and y=100, so inserting a row means shifting every y below it.
    marginFieldsPanel.setLayout(null);
    leftMarginLabel.setFont(defaultFont);
    leftMarginLabel.setHorizontalAlignment(0);
    leftMarginLabel.setLabelFor(leftMarginField);
    leftMarginLabel.setText(messages.getString("Left"));
    leftMarginLabel.setRequestFocusEnabled(false);
    marginFieldsPanel.add(leftMarginLabel);
    leftMarginLabel.setBounds(13, 40, 36, 18);
    leftMarginField.setHorizontalAlignment(0);
    leftMarginField.setFont(defaultFont);
    // Margin and indent fields report edits only through key events; no action or property-change
    // listener is attached to any of them.
    leftMarginField.addKeyListener(handler);
    marginFieldsPanel.add(leftMarginField);
    leftMarginField.setBounds(98, 21, 42, 20);
    rightMarginLabel.setFont(defaultFont);
    rightMarginLabel.setHorizontalAlignment(0);
    rightMarginLabel.setText(messages.getString("Right"));
    rightMarginLabel.setIconTextGap(0);
    rightMarginLabel.setRequestFocusEnabled(false);
    marginFieldsPanel.add(rightMarginLabel);
    rightMarginLabel.setBounds(99, 40, 43, 18);
    rightMarginField.setHorizontalAlignment(0);
    rightMarginField.setFont(defaultFont);
    rightMarginField.addKeyListener(handler);
    marginFieldsPanel.add(rightMarginField);
    rightMarginField.setBounds(53, 2, 42, 20);
    topMarginLabel.setFont(defaultFont);
    topMarginLabel.setHorizontalAlignment(0);
    topMarginLabel.setText(messages.getString("Top"));
    topMarginLabel.setRequestFocusEnabled(false);
    marginFieldsPanel.add(topMarginLabel);
    topMarginLabel.setBounds(56, 20, 35, 18);
    topMarginField.setHorizontalAlignment(0);
    topMarginField.setFont(defaultFont);
    topMarginField.addKeyListener(handler);
    marginFieldsPanel.add(topMarginField);
    topMarginField.setBounds(9, 21, 42, 20);
    bottomMarginLabel.setFont(defaultFont);
    bottomMarginLabel.setHorizontalAlignment(0);
    bottomMarginLabel.setText(messages.getString("Bottom"));
    bottomMarginLabel.setRequestFocusEnabled(false);
    marginFieldsPanel.add(bottomMarginLabel);
    bottomMarginLabel.setBounds(49, 59, 48, 18);
    bottomMarginField.setHorizontalAlignment(0);
    bottomMarginField.setFont(defaultFont);
    bottomMarginField.addKeyListener(handler);
    marginFieldsPanel.add(bottomMarginField);
    bottomMarginField.setBounds(53, 40, 42, 20);
    leftIndentLabel.setFont(defaultFont);
    // 2 is SwingConstants.LEFT, because the indent labels sit to the right of their fields. The
    // "Indent" captions at x=4 use 4 (RIGHT) so their text ends at x=49, just before the fields at
    // x=53.
    leftIndentLabel.setHorizontalAlignment(2);
    leftIndentLabel.setText(messages.getString("Left"));
    leftIndentLabel.setRequestFocusEnabled(false);
    marginFieldsPanel.add(leftIndentLabel);
    leftIndentLabel.setBounds(98, 79, 40, 20);
    leftIndentField.setHorizontalAlignment(0);
    leftIndentField.setFont(defaultFont);
    leftIndentField.addKeyListener(handler);
    marginFieldsPanel.add(leftIndentField);
    leftIndentField.setBounds(53, 79, 42, 20);
    rightIndentField.setHorizontalAlignment(0);
    rightIndentField.setFont(defaultFont);
    rightIndentField.addKeyListener(handler);
    marginFieldsPanel.add(rightIndentField);
    rightIndentField.setBounds(53, 100, 42, 20);
    rightIndentLabel.setFont(defaultFont);
    rightIndentLabel.setHorizontalAlignment(2);
    rightIndentLabel.setText(messages.getString("Right"));
    rightIndentLabel.setRequestFocusEnabled(false);
    marginFieldsPanel.add(rightIndentLabel);
    rightIndentLabel.setBounds(98, 100, 44, 20);
    leftIndentCaption.setFont(defaultFont);
    leftIndentCaption.setHorizontalAlignment(4);
    leftIndentCaption.setText(messages.getString("Indent"));
    leftIndentCaption.setRequestFocusEnabled(false);
    marginFieldsPanel.add(leftIndentCaption);
    leftIndentCaption.setBounds(4, 79, 45, 20);
    rightIndentCaption.setFont(defaultFont);
    rightIndentCaption.setHorizontalAlignment(4);
    rightIndentCaption.setText(messages.getString("Indent"));
    rightIndentCaption.setRequestFocusEnabled(false);
    marginFieldsPanel.add(rightIndentCaption);
    rightIndentCaption.setBounds(4, 100, 45, 20);
    marginsPanel.add(marginFieldsPanel);
    sideToolBar.add(marginsPanel);
    viewToolBar.setBorder(BorderFactory.createEtchedBorder());
    viewToolBar.setOrientation(1);
    viewToolBar.setRollover(true);
    // Insets(5, 0, 0, 0) pushes the two view buttons 5 pixels down from the etched top edge.
    viewToolBar.setMargin(new Insets(5, 0, 0, 0));
    // 55 high holds the 5-pixel margin, the 3-pixel spacer and two 22-pixel buttons stacked, plus
    // the border.
    viewToolBar.setMaximumSize(new Dimension(154, 55));
    viewToolBar.setMinimumSize(new Dimension(154, 55));
    viewToolBar.setOpaque(false);
    viewToolBar.setPreferredSize(new Dimension(154, 55));
    viewToolBar.setRequestFocusEnabled(false);
    viewSpacer.setBackground(SystemColor.control);
    viewSpacer.setForeground(SystemColor.control);
    viewSpacer.setOrientation(1);
    viewSpacer.setMaximumSize(new Dimension(2, 3));
    viewSpacer.setPreferredSize(new Dimension(3, 3));
    viewSpacer.setRequestFocusEnabled(false);
    viewToolBar.add(viewSpacer);
    layoutButton.setBackground(SystemColor.control);
    layoutButton.setFont(defaultFont);
    layoutButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/layout.gif")));
    layoutButton.setText(messages.getString("Layout"));
    layoutButton.setToolTipText(messages.getString("tool_tip_layout"));
    layoutButton.setAlignmentX(0.5F);
    layoutButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    layoutButton.setBorderPainted(false);
    layoutButton.setDefaultCapable(false);
    layoutButton.setEnabled(false);
    layoutButton.setFocusPainted(false);
    // The icon and text start at the left of the 120-pixel button.
    layoutButton.setHorizontalAlignment(SwingConstants.LEADING);
    layoutButton.setMargin(new Insets(0, 0, 0, 0));
    layoutButton.setMaximumSize(new Dimension(120, 22));
    layoutButton.setMinimumSize(new Dimension(120, 22));
    layoutButton.setPreferredSize(new Dimension(120, 22));
    layoutButton.setRequestFocusEnabled(false);
    layoutButton.addActionListener(handler);
    layoutButton.addMouseListener(handler);
    viewToolBar.add(layoutButton);
    viewModeButton.setBackground(SystemColor.control);
    viewModeButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/view.gif")));
    viewModeButton.setText(messages.getString("View_mode"));
    viewModeButton.setToolTipText(messages.getString("tool_tip_view_mode"));
    viewModeButton.setAlignmentX(0.5F);
    viewModeButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    viewModeButton.setBorderPainted(false);
    viewModeButton.setDefaultCapable(false);
    viewModeButton.setEnabled(false);
    viewModeButton.setFocusPainted(false);
    viewModeButton.setHorizontalAlignment(10);
    viewModeButton.setMargin(new Insets(0, 0, 0, 0));
    viewModeButton.setMaximumSize(new Dimension(120, 22));
    viewModeButton.setMinimumSize(new Dimension(120, 22));
    viewModeButton.setPreferredSize(new Dimension(120, 22));
    viewModeButton.setRequestFocusEnabled(false);
    viewModeButton.addActionListener(handler);
    viewModeButton.addMouseListener(handler);
    viewToolBar.add(viewModeButton);
    sideToolBar.add(viewToolBar);
    formFieldsPanel.setBorder(BorderFactory.createEtchedBorder());
    formFieldsPanel.setFont(new Font("Dialog", 1, 12));
    formFieldsPanel.setMaximumSize(new Dimension(154, 1000));
    formFieldsPanel.setMinimumSize(new Dimension(154, 0));
    formFieldsPanel.setOpaque(false);
    formFieldsPanel.setPreferredSize(new Dimension(154, 400));
    formFieldsPanel.setRequestFocusEnabled(false);
    // The header, the field-type buttons and the property block stack vertically, each capped by
    // its maximum size.
    formFieldsPanel.setLayout(new BoxLayout(formFieldsPanel, BoxLayout.Y_AXIS));
    formFieldsHeaderPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    formFieldsHeaderPanel.setMaximumSize(new Dimension(150, 20));
    formFieldsHeaderPanel.setMinimumSize(new Dimension(150, 18));
    formFieldsHeaderPanel.setOpaque(false);
    formFieldsHeaderPanel.setPreferredSize(new Dimension(150, 18));
    formFieldsHeaderPanel.setRequestFocusEnabled(false);
    formFieldsHeaderPanel.setLayout(new FlowLayout(1, 2, 2));
    formFieldsHeaderLabel.setFont(headerFont);
    formFieldsHeaderLabel.setText(messages.getString("Form_Fields_Head"));
    formFieldsHeaderLabel.setAlignmentX(0.5F);
    formFieldsHeaderLabel.setRequestFocusEnabled(false);
    formFieldsHeaderPanel.add(formFieldsHeaderLabel);
    formFieldsPanel.add(formFieldsHeaderPanel);
    fieldTypesPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    fieldTypesPanel.setMaximumSize(new Dimension(150, 72));
    fieldTypesPanel.setMinimumSize(new Dimension(150, 72));
    fieldTypesPanel.setOpaque(false);
    fieldTypesPanel.setPreferredSize(new Dimension(150, 72));
    fieldTypesPanel.setRequestFocusEnabled(false);
    // FlowLayout(CENTER, 1, 1) centres the 134-wide inner box within the 150-wide type panel.
    fieldTypesPanel.setLayout(new FlowLayout(1, 1, 1));
    fieldTypesInnerPanel.setBorder(BorderFactory.createEtchedBorder());
    fieldTypesInnerPanel.setMaximumSize(new Dimension(134, 68));
    fieldTypesInnerPanel.setMinimumSize(new Dimension(134, 68));
    fieldTypesInnerPanel.setOpaque(false);
    fieldTypesInnerPanel.setPreferredSize(new Dimension(134, 68));
    fieldTypesInnerPanel.setRequestFocusEnabled(false);
    fieldTypesInnerPanel.setVerifyInputWhenFocusTarget(false);
    // FlowLayout(CENTER, 10, 1). Each four-button bar is 112 wide, so the two cannot share a row
    // of the 130-pixel inner width and take a row each. Two 28-pixel rows with 1-pixel gaps fit
    // the 68-pixel height.
    fieldTypesInnerPanel.setLayout(new FlowLayout(1, 10, 1));
    upperFieldTypesBar.setFloatable(false);
    upperFieldTypesBar.setRollover(true);
    upperFieldTypesBar.setBorderPainted(false);
    upperFieldTypesBar.setOpaque(false);
    textFieldButton.setBackground(SystemColor.control);
    textFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Text.gif")));
    textFieldButton.setToolTipText(messages.getString("Text_Field"));
    textFieldButton.setAlignmentX(0.5F);
    textFieldButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    textFieldButton.setBorderPainted(false);
    textFieldButton.setDefaultCapable(false);
    textFieldButton.setEnabled(false);
    textFieldButton.setFocusPainted(false);
    textFieldButton.setHorizontalTextPosition(0);
    textFieldButton.setIconTextGap(0);
    textFieldButton.setMargin(new Insets(0, 0, 0, 0));
    textFieldButton.setMaximumSize(new Dimension(28, 28));
    textFieldButton.setMinimumSize(new Dimension(28, 28));
    textFieldButton.setPreferredSize(new Dimension(28, 28));
    // Rollover and selected icons are the same image as the normal icon, so neither hover nor
    // selection changes what these type buttons draw.
    textFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Text.gif")));
    textFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Text.gif")));
    textFieldButton.setVerticalTextPosition(1);
    textFieldButton.addActionListener(handler);
    textFieldButton.addMouseListener(handler);
    upperFieldTypesBar.add(textFieldButton);
    radioFieldButton.setBackground(SystemColor.control);
    radioFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Radio.gif")));
    radioFieldButton.setToolTipText(messages.getString("Radio_Button"));
    radioFieldButton.setAlignmentX(0.5F);
    radioFieldButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    radioFieldButton.setBorderPainted(false);
    radioFieldButton.setDefaultCapable(false);
    radioFieldButton.setEnabled(false);
    radioFieldButton.setFocusPainted(false);
    radioFieldButton.setHorizontalTextPosition(0);
    radioFieldButton.setIconTextGap(0);
    radioFieldButton.setMargin(new Insets(0, 0, 0, 0));
    radioFieldButton.setMaximumSize(new Dimension(28, 28));
    radioFieldButton.setMinimumSize(new Dimension(28, 28));
    radioFieldButton.setPreferredSize(new Dimension(28, 28));
    radioFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Radio.gif")));
    radioFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Radio.gif")));
    radioFieldButton.setVerticalTextPosition(1);
    radioFieldButton.addActionListener(handler);
    radioFieldButton.addMouseListener(handler);
    upperFieldTypesBar.add(radioFieldButton);
    choiceFieldButton.setBackground(SystemColor.control);
    choiceFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Choice.gif")));
    choiceFieldButton.setToolTipText(messages.getString("Option_Field"));
    choiceFieldButton.setAlignmentX(0.5F);
    choiceFieldButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    choiceFieldButton.setBorderPainted(false);
    choiceFieldButton.setDefaultCapable(false);
    choiceFieldButton.setEnabled(false);
    choiceFieldButton.setFocusPainted(false);
    choiceFieldButton.setHorizontalTextPosition(0);
    choiceFieldButton.setIconTextGap(0);
    choiceFieldButton.setMargin(new Insets(0, 0, 0, 0));
    choiceFieldButton.setMaximumSize(new Dimension(28, 28));
    choiceFieldButton.setMinimumSize(new Dimension(28, 28));
    choiceFieldButton.setPreferredSize(new Dimension(28, 28));
    choiceFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Choice.gif")));
    choiceFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Choice.gif")));
    choiceFieldButton.setVerticalTextPosition(1);
    choiceFieldButton.addActionListener(handler);
    choiceFieldButton.addMouseListener(handler);
    upperFieldTypesBar.add(choiceFieldButton);
    listFieldButton.setBackground(SystemColor.control);
    listFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/List.gif")));
    listFieldButton.setToolTipText(messages.getString("List_Field"));
    listFieldButton.setAlignmentX(0.5F);
    listFieldButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    listFieldButton.setBorderPainted(false);
    listFieldButton.setDefaultCapable(false);
    listFieldButton.setEnabled(false);
    listFieldButton.setFocusPainted(false);
    listFieldButton.setHorizontalTextPosition(0);
    listFieldButton.setIconTextGap(0);
    listFieldButton.setMargin(new Insets(0, 0, 0, 0));
    listFieldButton.setMaximumSize(new Dimension(28, 28));
    listFieldButton.setMinimumSize(new Dimension(28, 28));
    listFieldButton.setPreferredSize(new Dimension(28, 28));
    listFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/List.gif")));
    listFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/List.gif")));
    listFieldButton.setVerticalTextPosition(1);
    listFieldButton.addActionListener(handler);
    listFieldButton.addMouseListener(handler);
    upperFieldTypesBar.add(listFieldButton);
    fieldTypesInnerPanel.add(upperFieldTypesBar);
    lowerFieldTypesBar.setFloatable(false);
    lowerFieldTypesBar.setRollover(true);
    lowerFieldTypesBar.setBorderPainted(false);
    // Disabling a container does not disable its children, so each button below is also disabled
    // individually.
    lowerFieldTypesBar.setEnabled(false);
    lowerFieldTypesBar.setOpaque(false);
    buttonFieldButton.setBackground(SystemColor.control);
    buttonFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Button.gif")));
    buttonFieldButton.setToolTipText(messages.getString("Button_Field"));
    buttonFieldButton.setAlignmentX(0.5F);
    buttonFieldButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    buttonFieldButton.setBorderPainted(false);
    buttonFieldButton.setDefaultCapable(false);
    buttonFieldButton.setEnabled(false);
    buttonFieldButton.setFocusPainted(false);
    buttonFieldButton.setHorizontalTextPosition(0);
    buttonFieldButton.setIconTextGap(0);
    buttonFieldButton.setMargin(new Insets(0, 0, 0, 0));
    buttonFieldButton.setMaximumSize(new Dimension(28, 28));
    buttonFieldButton.setMinimumSize(new Dimension(28, 28));
    buttonFieldButton.setPreferredSize(new Dimension(28, 28));
    buttonFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Button.gif")));
    buttonFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Button.gif")));
    buttonFieldButton.setVerticalTextPosition(1);
    buttonFieldButton.addActionListener(handler);
    buttonFieldButton.addMouseListener(handler);
    lowerFieldTypesBar.add(buttonFieldButton);
    checkBoxFieldButton.setBackground(SystemColor.control);
    checkBoxFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Checkbox.gif")));
    checkBoxFieldButton.setToolTipText(messages.getString("CheckBox_Button"));
    checkBoxFieldButton.setAlignmentX(0.5F);
    checkBoxFieldButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    checkBoxFieldButton.setBorderPainted(false);
    checkBoxFieldButton.setDefaultCapable(false);
    checkBoxFieldButton.setEnabled(false);
    checkBoxFieldButton.setFocusPainted(false);
    checkBoxFieldButton.setHorizontalTextPosition(0);
    checkBoxFieldButton.setIconTextGap(0);
    checkBoxFieldButton.setMargin(new Insets(0, 0, 0, 0));
    checkBoxFieldButton.setMaximumSize(new Dimension(28, 28));
    checkBoxFieldButton.setMinimumSize(new Dimension(28, 28));
    checkBoxFieldButton.setPreferredSize(new Dimension(28, 28));
    checkBoxFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Checkbox.gif")));
    checkBoxFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Checkbox.gif")));
    checkBoxFieldButton.setVerticalTextPosition(1);
    checkBoxFieldButton.addActionListener(handler);
    checkBoxFieldButton.addMouseListener(handler);
    lowerFieldTypesBar.add(checkBoxFieldButton);
    passwordFieldButton.setBackground(SystemColor.control);
    passwordFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Password.gif")));
    passwordFieldButton.setToolTipText(messages.getString("Passw_Field"));
    passwordFieldButton.setAlignmentX(0.5F);
    passwordFieldButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    passwordFieldButton.setBorderPainted(false);
    passwordFieldButton.setDefaultCapable(false);
    passwordFieldButton.setEnabled(false);
    passwordFieldButton.setFocusPainted(false);
    passwordFieldButton.setHorizontalTextPosition(0);
    passwordFieldButton.setIconTextGap(0);
    passwordFieldButton.setMargin(new Insets(0, 0, 0, 0));
    passwordFieldButton.setMaximumSize(new Dimension(28, 28));
    passwordFieldButton.setMinimumSize(new Dimension(28, 28));
    passwordFieldButton.setPreferredSize(new Dimension(28, 28));
    passwordFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Password.gif")));
    passwordFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Password.gif")));
    passwordFieldButton.setVerticalTextPosition(1);
    passwordFieldButton.addActionListener(handler);
    passwordFieldButton.addMouseListener(handler);
    lowerFieldTypesBar.add(passwordFieldButton);
    multilineFieldButton.setBackground(SystemColor.control);
    multilineFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Multiline.gif")));
    multilineFieldButton.setToolTipText(messages.getString("Multi_Field"));
    multilineFieldButton.setAlignmentX(0.5F);
    multilineFieldButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    multilineFieldButton.setBorderPainted(false);
    multilineFieldButton.setDefaultCapable(false);
    multilineFieldButton.setEnabled(false);
    multilineFieldButton.setFocusPainted(false);
    multilineFieldButton.setHorizontalTextPosition(0);
    multilineFieldButton.setIconTextGap(0);
    multilineFieldButton.setMargin(new Insets(0, 0, 0, 0));
    multilineFieldButton.setMaximumSize(new Dimension(28, 28));
    multilineFieldButton.setMinimumSize(new Dimension(28, 28));
    multilineFieldButton.setPreferredSize(new Dimension(28, 28));
    multilineFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Multiline.gif")));
    multilineFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Multiline.gif")));
    multilineFieldButton.setVerticalTextPosition(1);
    multilineFieldButton.addActionListener(handler);
    multilineFieldButton.addMouseListener(handler);
    lowerFieldTypesBar.add(multilineFieldButton);
    fieldTypesInnerPanel.add(lowerFieldTypesBar);
    fieldTypesPanel.add(fieldTypesInnerPanel);
    formFieldsPanel.add(fieldTypesPanel);
    fieldPropertiesPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    fieldPropertiesPanel.setFocusable(false);
    // No preferred size is set, and the rows inside reach y=364 (charSpacingCheck at 346 plus 18).
    // The enclosing box layout has to grant at least that height, up to the 600 maximum, for the
    // last row to show.
    fieldPropertiesPanel.setMaximumSize(new Dimension(150, 600));
    fieldPropertiesPanel.setMinimumSize(new Dimension(150, 100));
    fieldPropertiesPanel.setOpaque(false);
    fieldPropertiesPanel.setRequestFocusEnabled(false);
    fieldPropertiesPanel.setVerifyInputWhenFocusTarget(false);
    // Null layout, top to bottom: name label 1, name field 20, colour row 42, border label 66,
    // border panel 86 to 136, position box from 136, property label 190. Check boxes start at 209
    // in steps of 18, with 22 before noScroll, then max-chars at 321 and charSpacing at 346.
    // Inserting a row means shifting every y below it.
    fieldPropertiesPanel.setLayout(null);
    fieldNameLabel.setFont(headerFont);
    fieldNameLabel.setHorizontalAlignment(0);
    fieldNameLabel.setText(messages.getString("FieldName"));
    fieldNameLabel.setRequestFocusEnabled(false);
    fieldPropertiesPanel.add(fieldNameLabel);
    fieldNameLabel.setBounds(6, 1, 132, 20);
    commandField.setFont(defaultFont);
    // Like every control in the form-field property block, the name field starts disabled, and
    // nothing in this method enables it.
    commandField.setEnabled(false);
    commandField.setMaximumSize(new Dimension(133, 20));
    commandField.setMinimumSize(new Dimension(133, 20));
    commandField.setPreferredSize(new Dimension(133, 20));
    commandField.addKeyListener(handler);
    fieldPropertiesPanel.add(commandField);
    commandField.setBounds(6, 20, 133, 20);
    fieldPositionPanel.setBorder(BorderFactory.createEtchedBorder());
    fieldPositionPanel.setMinimumSize(new Dimension(132, 60));
    fieldPositionPanel.setOpaque(false);
    fieldPositionPanel.setPreferredSize(new Dimension(132, 60));
    fieldPositionPanel.setRequestFocusEnabled(false);
    fieldPositionPanel.setLayout(null);
    fieldXLabel.setFont(defaultFont);
    fieldXLabel.setHorizontalAlignment(4);
    fieldXLabel.setText("X:");
    fieldXLabel.setRequestFocusEnabled(false);
    fieldPositionPanel.add(fieldXLabel);
    fieldXLabel.setBounds(3, 6, 15, 20);
    fieldWidthLabel.setFont(defaultFont);
    fieldWidthLabel.setHorizontalAlignment(4);
    fieldWidthLabel.setText(messages.getString("W"));
    fieldWidthLabel.setRequestFocusEnabled(false);
    fieldPositionPanel.add(fieldWidthLabel);
    // x=-2 starts the label 2 pixels left of the panel edge. With right alignment (4) its text
    // still ends at x=18, just before the field at x=21.
    fieldWidthLabel.setBounds(-2, 29, 20, 20);
    fieldXField.setHorizontalAlignment(0);
    fieldXField.setEnabled(false);
    fieldXField.setFont(defaultFont);
    // Tab order cycles X, Y, W, H and back to X inside the position box. setNextFocusableComponent
    // is deprecated in favour of a FocusTraversalPolicy but is still honoured.
    fieldXField.setNextFocusableComponent(fieldYField);
    fieldXField.addKeyListener(handler);
    fieldPositionPanel.add(fieldXField);
    fieldXField.setBounds(21, 6, 44, 20);
    fieldWidthField.setHorizontalAlignment(0);
    fieldWidthField.setEnabled(false);
    fieldWidthField.setFont(defaultFont);
    fieldWidthField.setNextFocusableComponent(fieldHeightField);
    fieldWidthField.addKeyListener(handler);
    fieldPositionPanel.add(fieldWidthField);
    fieldWidthField.setBounds(21, 29, 44, 20);
    fieldYLabel.setFont(defaultFont);
    fieldYLabel.setHorizontalAlignment(4);
    fieldYLabel.setText("Y:");
    fieldYLabel.setRequestFocusEnabled(false);
    fieldPositionPanel.add(fieldYLabel);
    fieldYLabel.setBounds(66, 6, 14, 20);
    fieldHeightLabel.setFont(defaultFont);
    fieldHeightLabel.setHorizontalAlignment(4);
    fieldHeightLabel.setText(messages.getString("H"));
    fieldHeightLabel.setRequestFocusEnabled(false);
    fieldPositionPanel.add(fieldHeightLabel);
    fieldHeightLabel.setBounds(66, 29, 14, 20);
    fieldHeightField.setHorizontalAlignment(0);
    fieldHeightField.setEnabled(false);
    fieldHeightField.setFont(defaultFont);
    fieldHeightField.setNextFocusableComponent(fieldXField);
    fieldHeightField.addKeyListener(handler);
    fieldPositionPanel.add(fieldHeightField);
    fieldHeightField.setBounds(83, 29, 44, 20);
    fieldYField.setHorizontalAlignment(0);
    fieldYField.setEnabled(false);
    fieldYField.setFont(defaultFont);
    fieldYField.setNextFocusableComponent(fieldWidthField);
    fieldYField.addKeyListener(handler);
    fieldPositionPanel.add(fieldYField);
    fieldYField.setBounds(83, 6, 44, 20);
    fieldPropertiesPanel.add(fieldPositionPanel);
    // The box is given 134x56 here. Its parent has a null layout, so these bounds are what count,
    // not the 132x60 preferred size.
    fieldPositionPanel.setBounds(6, 136, 134, 56);
    fieldBorderPanel.setBorder(BorderFactory.createEtchedBorder());
    fieldBorderPanel.setMaximumSize(new Dimension(134, 50));
    fieldBorderPanel.setMinimumSize(new Dimension(134, 50));
    fieldBorderPanel.setOpaque(false);
    fieldBorderPanel.setPreferredSize(new Dimension(134, 50));
    fieldBorderPanel.setRequestFocusEnabled(false);
    // FlowLayout(CENTER, 0, 1). Six 21-pixel style buttons make one 126-pixel row within the
    // 130-pixel inner width. The 67-pixel colour check, the 13-pixel swatch, the 6-pixel spacer
    // and the three 13-pixel width buttons total 125 and wrap to a second row.
    fieldBorderPanel.setLayout(new FlowLayout(1, 0, 1));
    noBorderButton.setBackground(SystemColor.control);
    // The "D" image is the normal icon and the image without "D" is the selected icon. These
    // buttons change picture only when code calls setSelected, since a click does not select a
    // JButton.
    noBorderButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/noBorderD.gif")));
    noBorderButton.setToolTipText(messages.getString("noBorder"));
    noBorderButton.setAlignmentX(0.5F);
    noBorderButton.setBorder(BorderFactory.createEtchedBorder());
    noBorderButton.setBorderPainted(false);
    // With the content area unfilled and border painting off, only the icon is drawn. The etched
    // border set above shows only if border painting is turned back on.
    noBorderButton.setContentAreaFilled(false);
    noBorderButton.setDefaultCapable(false);
    noBorderButton.setEnabled(false);
    noBorderButton.setFocusPainted(false);
    noBorderButton.setHorizontalAlignment(2);
    noBorderButton.setHorizontalTextPosition(0);
    noBorderButton.setIconTextGap(0);
    noBorderButton.setMargin(new Insets(0, 0, 0, 0));
    noBorderButton.setMaximumSize(new Dimension(21, 21));
    noBorderButton.setMinimumSize(new Dimension(16, 16));
    noBorderButton.setPreferredSize(new Dimension(21, 21));
    noBorderButton.setRequestFocusEnabled(false);
    noBorderButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/noBorder.gif")));
    noBorderButton.setVerticalAlignment(1);
    noBorderButton.setVerticalTextPosition(1);
    noBorderButton.addActionListener(handler);
    noBorderButton.addMouseListener(handler);
    fieldBorderPanel.add(noBorderButton);
    lineBorderButton.setBackground(SystemColor.control);
    lineBorderButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineBorderD.gif")));
    lineBorderButton.setToolTipText(messages.getString("lineBorder"));
    lineBorderButton.setAlignmentX(0.5F);
    lineBorderButton.setBorder(BorderFactory.createEtchedBorder());
    lineBorderButton.setBorderPainted(false);
    lineBorderButton.setContentAreaFilled(false);
    lineBorderButton.setDefaultCapable(false);
    lineBorderButton.setEnabled(false);
    lineBorderButton.setFocusPainted(false);
    lineBorderButton.setHorizontalTextPosition(0);
    lineBorderButton.setIconTextGap(0);
    lineBorderButton.setMargin(new Insets(0, 0, 0, 0));
    lineBorderButton.setMaximumSize(new Dimension(21, 21));
    lineBorderButton.setMinimumSize(new Dimension(16, 16));
    lineBorderButton.setPreferredSize(new Dimension(21, 21));
    lineBorderButton.setRequestFocusEnabled(false);
    lineBorderButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lineBorder.gif")));
    lineBorderButton.setVerticalTextPosition(1);
    lineBorderButton.addActionListener(handler);
    lineBorderButton.addMouseListener(handler);
    fieldBorderPanel.add(lineBorderButton);
    lowBorderButton.setBackground(SystemColor.control);
    lowBorderButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lowBorderD.gif")));
    lowBorderButton.setToolTipText(messages.getString("lowBorder"));
    lowBorderButton.setAlignmentX(0.5F);
    lowBorderButton.setBorder(BorderFactory.createEtchedBorder());
    lowBorderButton.setBorderPainted(false);
    lowBorderButton.setContentAreaFilled(false);
    lowBorderButton.setDefaultCapable(false);
    lowBorderButton.setEnabled(false);
    lowBorderButton.setFocusPainted(false);
    lowBorderButton.setHorizontalTextPosition(0);
    lowBorderButton.setIconTextGap(0);
    lowBorderButton.setMargin(new Insets(0, 0, 0, 0));
    lowBorderButton.setMaximumSize(new Dimension(21, 21));
    lowBorderButton.setMinimumSize(new Dimension(16, 16));
    lowBorderButton.setPreferredSize(new Dimension(21, 21));
    lowBorderButton.setRequestFocusEnabled(false);
    lowBorderButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lowBorder.gif")));
    lowBorderButton.setVerticalTextPosition(1);
    lowBorderButton.addActionListener(handler);
    lowBorderButton.addMouseListener(handler);
    fieldBorderPanel.add(lowBorderButton);
    raisedBorderButton.setBackground(SystemColor.control);
    raisedBorderButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/raisedBorderD.gif")));
    raisedBorderButton.setToolTipText(messages.getString("raisedBorder"));
    raisedBorderButton.setAlignmentX(0.5F);
    raisedBorderButton.setBorder(BorderFactory.createEtchedBorder());
    raisedBorderButton.setBorderPainted(false);
    raisedBorderButton.setContentAreaFilled(false);
    raisedBorderButton.setDefaultCapable(false);
    raisedBorderButton.setEnabled(false);
    raisedBorderButton.setFocusPainted(false);
    raisedBorderButton.setHorizontalTextPosition(0);
    raisedBorderButton.setIconTextGap(0);
    raisedBorderButton.setMargin(new Insets(0, 0, 0, 0));
    raisedBorderButton.setMaximumSize(new Dimension(21, 21));
    raisedBorderButton.setMinimumSize(new Dimension(16, 16));
    raisedBorderButton.setPreferredSize(new Dimension(21, 21));
    raisedBorderButton.setRequestFocusEnabled(false);
    raisedBorderButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/raisedBorder.gif")));
    raisedBorderButton.setVerticalTextPosition(1);
    raisedBorderButton.addActionListener(handler);
    raisedBorderButton.addMouseListener(handler);
    fieldBorderPanel.add(raisedBorderButton);
    dashBorderButton.setBackground(SystemColor.control);
    dashBorderButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/dashBorderD.gif")));
    dashBorderButton.setToolTipText(messages.getString("dashBorder"));
    dashBorderButton.setAlignmentX(0.5F);
    dashBorderButton.setBorder(BorderFactory.createEtchedBorder());
    dashBorderButton.setBorderPainted(false);
    dashBorderButton.setContentAreaFilled(false);
    dashBorderButton.setDefaultCapable(false);
    dashBorderButton.setEnabled(false);
    dashBorderButton.setFocusPainted(false);
    dashBorderButton.setHorizontalTextPosition(0);
    dashBorderButton.setIconTextGap(0);
    dashBorderButton.setMargin(new Insets(0, 0, 0, 0));
    dashBorderButton.setMaximumSize(new Dimension(21, 21));
    dashBorderButton.setMinimumSize(new Dimension(16, 16));
    dashBorderButton.setPreferredSize(new Dimension(21, 21));
    dashBorderButton.setRequestFocusEnabled(false);
    dashBorderButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/dashBorder.gif")));
    dashBorderButton.setVerticalTextPosition(1);
    dashBorderButton.addActionListener(handler);
    dashBorderButton.addMouseListener(handler);
    fieldBorderPanel.add(dashBorderButton);
    underlineBorderButton.setBackground(SystemColor.control);
    underlineBorderButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/underlBorderD.gif")));
    underlineBorderButton.setToolTipText(messages.getString("underlBorder"));
    underlineBorderButton.setAlignmentX(0.5F);
    underlineBorderButton.setBorder(BorderFactory.createEtchedBorder());
    underlineBorderButton.setBorderPainted(false);
    underlineBorderButton.setContentAreaFilled(false);
    underlineBorderButton.setDefaultCapable(false);
    underlineBorderButton.setEnabled(false);
    underlineBorderButton.setFocusPainted(false);
    underlineBorderButton.setHorizontalTextPosition(0);
    underlineBorderButton.setIconTextGap(0);
    underlineBorderButton.setMargin(new Insets(0, 0, 0, 0));
    underlineBorderButton.setMaximumSize(new Dimension(21, 21));
    underlineBorderButton.setMinimumSize(new Dimension(16, 16));
    underlineBorderButton.setPreferredSize(new Dimension(21, 21));
    underlineBorderButton.setRequestFocusEnabled(false);
    underlineBorderButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/underlBorder.gif")));
    underlineBorderButton.setVerticalTextPosition(1);
    underlineBorderButton.addActionListener(handler);
    underlineBorderButton.addMouseListener(handler);
    fieldBorderPanel.add(underlineBorderButton);
    borderColorCheck.setBackground(SystemColor.control);
    borderColorCheck.setFont(defaultFont);
    borderColorCheck.setText(messages.getString("Color_"));
    borderColorCheck.setToolTipText(messages.getString("borderColor"));
    borderColorCheck.setEnabled(false);
    borderColorCheck.setFocusPainted(false);
    borderColorCheck.setMargin(new Insets(0, 0, 0, 0));
    borderColorCheck.setMaximumSize(new Dimension(55, 21));
    borderColorCheck.setMinimumSize(new Dimension(55, 21));
    borderColorCheck.setPreferredSize(new Dimension(67, 21));
    borderColorCheck.setRequestFocusEnabled(false);
    borderColorCheck.addItemListener(handler);
    fieldBorderPanel.add(borderColorCheck);
    // The grey panel with a black line border frames a 13x13 swatch. GridLayout(1, 0) makes its
    // single button fill the inside.
    borderColorPanel.setBackground(new Color(153, 153, 153));
    borderColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
    borderColorPanel.setMaximumSize(new Dimension(13, 13));
    borderColorPanel.setPreferredSize(new Dimension(13, 13));
    borderColorPanel.setRequestFocusEnabled(false);
    borderColorPanel.setLayout(new GridLayout(1, 0));
    borderColorButton.setBackground(Color.black);
    borderColorButton.setToolTipText(messages.getString("chooseBorderColor"));
    borderColorButton.setAlignmentX(0.5F);
    borderColorButton.setBorder(BorderFactory.createEtchedBorder());
    borderColorButton.setBorderPainted(false);
    borderColorButton.setContentAreaFilled(false);
    borderColorButton.setDefaultCapable(false);
    borderColorButton.setEnabled(false);
    borderColorButton.setFocusPainted(false);
    borderColorButton.setHorizontalTextPosition(0);
    borderColorButton.setIconTextGap(1);
    borderColorButton.setMargin(new Insets(0, 0, 0, 0));
    borderColorButton.setMaximumSize(new Dimension(16, 16));
    borderColorButton.setMinimumSize(new Dimension(10, 10));
    borderColorButton.setPreferredSize(new Dimension(13, 13));
    borderColorButton.setRequestFocusEnabled(false);
    borderColorButton.setVerticalTextPosition(1);
    borderColorButton.addActionListener(handler);
    borderColorButton.addMouseListener(handler);
    borderColorPanel.add(borderColorButton);
    fieldBorderPanel.add(borderColorPanel);
    borderWidthSpacer.setForeground(SystemColor.control);
    borderWidthSpacer.setOrientation(1);
    borderWidthSpacer.setMaximumSize(new Dimension(5, 10));
    borderWidthSpacer.setPreferredSize(new Dimension(6, 10));
    fieldBorderPanel.add(borderWidthSpacer);
    thinBorderButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/thinBorder.gif")));
    thinBorderButton.setToolTipText(messages.getString("thinBorder"));
    thinBorderButton.setAlignmentX(0.5F);
    thinBorderButton.setBorder(BorderFactory.createEtchedBorder());
    thinBorderButton.setBorderPainted(false);
    thinBorderButton.setContentAreaFilled(false);
    thinBorderButton.setDefaultCapable(false);
    thinBorderButton.setEnabled(false);
    thinBorderButton.setFocusPainted(false);
    thinBorderButton.setHorizontalTextPosition(0);
    thinBorderButton.setIconTextGap(1);
    thinBorderButton.setMargin(new Insets(0, 0, 0, 0));
    thinBorderButton.setMaximumSize(new Dimension(16, 16));
    thinBorderButton.setMinimumSize(new Dimension(10, 10));
    thinBorderButton.setPreferredSize(new Dimension(13, 13));
    thinBorderButton.setRequestFocusEnabled(false);
    thinBorderButton.setVerticalTextPosition(3);
    thinBorderButton.addActionListener(handler);
    thinBorderButton.addMouseListener(handler);
    fieldBorderPanel.add(thinBorderButton);
    middleBorderButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/middleBorder.gif")));
    middleBorderButton.setToolTipText(messages.getString("middleBorder"));
    middleBorderButton.setAlignmentX(0.5F);
    middleBorderButton.setBorder(BorderFactory.createEtchedBorder());
    middleBorderButton.setBorderPainted(false);
    middleBorderButton.setContentAreaFilled(false);
    middleBorderButton.setDefaultCapable(false);
    middleBorderButton.setEnabled(false);
    middleBorderButton.setFocusPainted(false);
    middleBorderButton.setHorizontalTextPosition(0);
    middleBorderButton.setIconTextGap(1);
    middleBorderButton.setMargin(new Insets(0, 0, 0, 0));
    middleBorderButton.setMaximumSize(new Dimension(16, 16));
    middleBorderButton.setMinimumSize(new Dimension(10, 10));
    middleBorderButton.setPreferredSize(new Dimension(13, 13));
    middleBorderButton.setRequestFocusEnabled(false);
    middleBorderButton.setVerticalTextPosition(1);
    middleBorderButton.addActionListener(handler);
    middleBorderButton.addMouseListener(handler);
    fieldBorderPanel.add(middleBorderButton);
    thickBorderButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/thickBorder.gif")));
    thickBorderButton.setToolTipText(messages.getString("thickBorder"));
    thickBorderButton.setAlignmentX(0.5F);
    thickBorderButton.setBorder(BorderFactory.createEtchedBorder());
    thickBorderButton.setBorderPainted(false);
    thickBorderButton.setContentAreaFilled(false);
    thickBorderButton.setDefaultCapable(false);
    thickBorderButton.setEnabled(false);
    thickBorderButton.setFocusPainted(false);
    thickBorderButton.setHorizontalTextPosition(0);
    thickBorderButton.setIconTextGap(1);
    thickBorderButton.setMargin(new Insets(0, 0, 0, 0));
    thickBorderButton.setMaximumSize(new Dimension(16, 16));
    thickBorderButton.setMinimumSize(new Dimension(10, 10));
    thickBorderButton.setPreferredSize(new Dimension(13, 13));
    thickBorderButton.setRequestFocusEnabled(false);
    thickBorderButton.setVerticalTextPosition(1);
    thickBorderButton.addActionListener(handler);
    thickBorderButton.addMouseListener(handler);
    fieldBorderPanel.add(thickBorderButton);
    fieldPropertiesPanel.add(fieldBorderPanel);
    // Spans y 86 to 136, directly below its label at 66 to 86.
    fieldBorderPanel.setBounds(6, 86, 134, 50);
    fieldBorderLabel.setFont(headerFont);
    fieldBorderLabel.setHorizontalAlignment(0);
    fieldBorderLabel.setText(messages.getString("fieldBorder"));
    fieldBorderLabel.setRequestFocusEnabled(false);
    fieldPropertiesPanel.add(fieldBorderLabel);
    fieldBorderLabel.setBounds(5, 66, 132, 20);
    fieldColorRowPanel.setBorder(BorderFactory.createEtchedBorder());
    fieldColorRowPanel.setOpaque(false);
    fieldColorRowPanel.setRequestFocusEnabled(false);
    fieldColorRowPanel.setLayout(null);
    fieldColorCheck.setBackground(SystemColor.control);
    fieldColorCheck.setFont(defaultFont);
    fieldColorCheck.setSelected(true);
    fieldColorCheck.setText(messages.getString("fieldColor"));
    fieldColorCheck.setToolTipText(messages.getString("fieldBackColor"));
    fieldColorCheck.setEnabled(false);
    fieldColorCheck.setFocusPainted(false);
    fieldColorCheck.setMaximumSize(new Dimension(55, 21));
    fieldColorCheck.setMinimumSize(new Dimension(55, 21));
    fieldColorCheck.setPreferredSize(new Dimension(55, 21));
    fieldColorCheck.setRequestFocusEnabled(false);
    fieldColorCheck.addItemListener(handler);
    fieldColorRowPanel.add(fieldColorCheck);
    // The check box covers x 1 to 112 and the swatch x 113 to 126 of the 134-wide row.
    fieldColorCheck.setBounds(1, 2, 111, 18);
    backPanel.setBackground(new Color(245, 245, 245));
    backPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
    backPanel.setRequestFocusEnabled(false);
    backPanel.setLayout(new GridLayout(1, 0));
    fieldColorButton.setBackground(Color.gray);
    fieldColorButton.setFont(new Font("Dialog", 0, 8));
    fieldColorButton.setToolTipText(messages.getString("page_color"));
    fieldColorButton.setAlignmentX(0.5F);
    fieldColorButton.setBorder(BorderFactory.createEtchedBorder());
    fieldColorButton.setBorderPainted(false);
    fieldColorButton.setContentAreaFilled(false);
    fieldColorButton.setDefaultCapable(false);
    fieldColorButton.setEnabled(false);
    fieldColorButton.setFocusPainted(false);
    fieldColorButton.setHorizontalTextPosition(0);
    fieldColorButton.setIconTextGap(1);
    fieldColorButton.setMargin(new Insets(0, 0, 0, 0));
    fieldColorButton.setMaximumSize(new Dimension(16, 16));
    fieldColorButton.setMinimumSize(new Dimension(10, 10));
    fieldColorButton.setPreferredSize(new Dimension(13, 13));
    fieldColorButton.setRequestFocusEnabled(false);
    fieldColorButton.setVerticalTextPosition(1);
    fieldColorButton.addActionListener(handler);
    fieldColorButton.addMouseListener(handler);
    backPanel.add(fieldColorButton);
    fieldColorRowPanel.add(backPanel);
    backPanel.setBounds(113, 5, 13, 13);
    fieldPropertiesPanel.add(fieldColorRowPanel);
    fieldColorRowPanel.setBounds(6, 42, 134, 23);
    fieldPropertyLabel.setFont(headerFont);
    fieldPropertyLabel.setHorizontalAlignment(0);
    fieldPropertyLabel.setText(messages.getString("fieldProperty"));
    fieldPropertyLabel.setRequestFocusEnabled(false);
    fieldPropertiesPanel.add(fieldPropertyLabel);
    fieldPropertyLabel.setBounds(5, 190, 132, 20);
    readOnlyCheck.setBackground(SystemColor.control);
    readOnlyCheck.setFont(defaultFont);
    readOnlyCheck.setText(messages.getString("readOnly"));
    readOnlyCheck.setToolTipText(messages.getString("readOnlyTip"));
    readOnlyCheck.setEnabled(false);
    readOnlyCheck.setFocusPainted(false);
    readOnlyCheck.setMargin(new Insets(0, 0, 0, 0));
    readOnlyCheck.setMaximumSize(new Dimension(55, 21));
    readOnlyCheck.setMinimumSize(new Dimension(55, 21));
    readOnlyCheck.setPreferredSize(new Dimension(67, 21));
    readOnlyCheck.setRequestFocusEnabled(false);
    // Item listeners also fire when code calls setSelected, so loading flags into these boxes
    // reaches the handler the same way a user click does.
    readOnlyCheck.addItemListener(handler);
    fieldPropertiesPanel.add(readOnlyCheck);
    readOnlyCheck.setBounds(5, 209, 135, 18);
    requiredCheck.setBackground(SystemColor.control);
    requiredCheck.setFont(defaultFont);
    requiredCheck.setText(messages.getString("required_"));
    requiredCheck.setToolTipText(messages.getString("requiredTip"));
    requiredCheck.setEnabled(false);
    requiredCheck.setFocusPainted(false);
    requiredCheck.setMargin(new Insets(0, 0, 0, 0));
    requiredCheck.setMaximumSize(new Dimension(55, 21));
    requiredCheck.setMinimumSize(new Dimension(55, 21));
    requiredCheck.setPreferredSize(new Dimension(67, 21));
    requiredCheck.setRequestFocusEnabled(false);
    requiredCheck.addItemListener(handler);
    fieldPropertiesPanel.add(requiredCheck);
    requiredCheck.setBounds(5, 227, 135, 18);
    visibleCheck.setBackground(SystemColor.control);
    visibleCheck.setFont(defaultFont);
    // setSelected runs before addItemListener, so these starting values fire no item event.
    // Visible and printable start checked; the other property checks start clear.
    visibleCheck.setSelected(true);
    visibleCheck.setText(messages.getString("visible_"));
    visibleCheck.setToolTipText(messages.getString("visibleTip"));
    visibleCheck.setEnabled(false);
    visibleCheck.setFocusPainted(false);
    visibleCheck.setMargin(new Insets(0, 0, 0, 0));
    visibleCheck.setMaximumSize(new Dimension(55, 21));
    visibleCheck.setMinimumSize(new Dimension(55, 21));
    visibleCheck.setPreferredSize(new Dimension(67, 21));
    visibleCheck.setRequestFocusEnabled(false);
    visibleCheck.addItemListener(handler);
    fieldPropertiesPanel.add(visibleCheck);
    visibleCheck.setBounds(5, 245, 135, 18);
    printableCheck.setBackground(SystemColor.control);
    printableCheck.setFont(defaultFont);
    printableCheck.setSelected(true);
    printableCheck.setText(messages.getString("printable_"));
    printableCheck.setToolTipText(messages.getString("printableTip"));
    printableCheck.setEnabled(false);
    printableCheck.setFocusPainted(false);
    printableCheck.setMargin(new Insets(0, 0, 0, 0));
    printableCheck.setMaximumSize(new Dimension(55, 21));
    printableCheck.setMinimumSize(new Dimension(55, 21));
    printableCheck.setPreferredSize(new Dimension(67, 21));
    printableCheck.setRequestFocusEnabled(false);
    printableCheck.addItemListener(handler);
    // printableCheck also has an action listener, so a click delivers both an item event and an
    // action event to the handler.
    printableCheck.addActionListener(handler);
    fieldPropertiesPanel.add(printableCheck);
    printableCheck.setBounds(5, 263, 135, 18);
    noScrollCheck.setBackground(SystemColor.control);
    noScrollCheck.setFont(defaultFont);
    noScrollCheck.setText(messages.getString("noScroll"));
    noScrollCheck.setToolTipText(messages.getString("noScrollTip"));
    noScrollCheck.setEnabled(false);
    noScrollCheck.setFocusPainted(false);
    noScrollCheck.setMargin(new Insets(0, 0, 0, 0));
    noScrollCheck.setMaximumSize(new Dimension(55, 21));
    noScrollCheck.setMinimumSize(new Dimension(55, 21));
    noScrollCheck.setPreferredSize(new Dimension(67, 21));
    noScrollCheck.setRequestFocusEnabled(false);
    noScrollCheck.addItemListener(handler);
    fieldPropertiesPanel.add(noScrollCheck);
    noScrollCheck.setBounds(5, 285, 135, 18);
    noSpellCheck.setBackground(SystemColor.control);
    noSpellCheck.setFont(defaultFont);
    noSpellCheck.setText(messages.getString("noSpellCheck"));
    noSpellCheck.setToolTipText(messages.getString("noSpellTip"));
    noSpellCheck.setEnabled(false);
    noSpellCheck.setFocusPainted(false);
    noSpellCheck.setMargin(new Insets(0, 0, 0, 0));
    noSpellCheck.setMaximumSize(new Dimension(55, 21));
    noSpellCheck.setMinimumSize(new Dimension(55, 21));
    noSpellCheck.setPreferredSize(new Dimension(67, 21));
    noSpellCheck.setRequestFocusEnabled(false);
    noSpellCheck.addItemListener(handler);
    fieldPropertiesPanel.add(noSpellCheck);
    noSpellCheck.setBounds(5, 303, 135, 17);
    // The field is both non-editable and disabled, so enabling it alone does not allow typing;
    // setEditable(true) is needed as well.
    pageNumberField.setEditable(false);
    pageNumberField.setHorizontalAlignment(2);
    pageNumberField.setEnabled(false);
    pageNumberField.setFont(defaultFont);
    pageNumberField.setMargin(new Insets(1, 1, 2, 1));
    pageNumberField.addKeyListener(handler);
    fieldPropertiesPanel.add(pageNumberField);
    pageNumberField.setBounds(113, 321, 24, 21);
    maxCharsLabel.setFont(defaultFont);
    maxCharsLabel.setText(messages.getString("label_max_chars"));
    maxCharsLabel.setAlignmentX(0.5F);
    maxCharsLabel.setEnabled(false);
    maxCharsLabel.setRequestFocusEnabled(false);
    fieldPropertiesPanel.add(maxCharsLabel);
    maxCharsLabel.setBounds(8, 324, 104, 14);
    charSpacingCheck.setBackground(SystemColor.control);
    charSpacingCheck.setFont(defaultFont);
    charSpacingCheck.setText(messages.getString("charSpacing"));
    charSpacingCheck.setToolTipText(messages.getString("spacingTip"));
    charSpacingCheck.setEnabled(false);
    charSpacingCheck.setFocusPainted(false);
    charSpacingCheck.setMargin(new Insets(0, 0, 0, 0));
    charSpacingCheck.setMaximumSize(new Dimension(55, 21));
    charSpacingCheck.setMinimumSize(new Dimension(55, 21));
    charSpacingCheck.setPreferredSize(new Dimension(67, 21));
    charSpacingCheck.setRequestFocusEnabled(false);
    charSpacingCheck.addItemListener(handler);
    fieldPropertiesPanel.add(charSpacingCheck);
    charSpacingCheck.setBounds(5, 346, 135, 18);
    formFieldsPanel.add(fieldPropertiesPanel);
    sideToolBar.add(formFieldsPanel);
    drawingPanel.setBorder(BorderFactory.createEtchedBorder());
    drawingPanel.setFont(new Font("Dialog", 1, 12));
    drawingPanel.setMaximumSize(new Dimension(154, 1000));
    drawingPanel.setMinimumSize(new Dimension(154, 220));
    drawingPanel.setOpaque(false);
    drawingPanel.setPreferredSize(new Dimension(154, 220));
    drawingPanel.setRequestFocusEnabled(false);
    // Y_AXIS again: header, tool bar, appearance label, style and width box, colour box and
    // position box stack in that order.
    drawingPanel.setLayout(new BoxLayout(drawingPanel, 1));
    drawingHeaderLabel.setFont(headerFont);
    drawingHeaderLabel.setHorizontalAlignment(0);
    drawingHeaderLabel.setText(messages.getString("Grafic_Fields_Head"));
    drawingHeaderLabel.setAlignmentX(0.5F);
    drawingHeaderLabel.setHorizontalTextPosition(0);
    drawingHeaderLabel.setMaximumSize(new Dimension(132, 18));
    drawingHeaderLabel.setMinimumSize(new Dimension(132, 18));
    // null drops any fixed preferred size, so the label's size is computed from its text and font.
    drawingHeaderLabel.setPreferredSize(null);
    drawingHeaderLabel.setRequestFocusEnabled(false);
    drawingPanel.add(drawingHeaderLabel);
    drawToolBar.setBorder(BorderFactory.createEtchedBorder());
    drawToolBar.setFloatable(false);
    drawToolBar.setRollover(true);
    drawToolBar.setAlignmentY(0.5F);
    // Insets(0, 10, 3, 10) plus the 6-pixel spacer indent the tools. Four 21-pixel buttons and
    // three 10-pixel spacers give 84 + 30 + 6 = 120 of the 134-pixel width.
    drawToolBar.setMargin(new Insets(0, 10, 3, 10));
    drawToolBar.setMaximumSize(new Dimension(134, 33));
    drawToolBar.setMinimumSize(new Dimension(134, 33));
    drawToolSpacer.setBackground(SystemColor.control);
    drawToolSpacer.setForeground(SystemColor.control);
    drawToolSpacer.setOrientation(1);
    drawToolSpacer.setMaximumSize(new Dimension(3, 10));
    drawToolSpacer.setPreferredSize(new Dimension(6, 10));
    drawToolBar.add(drawToolSpacer);
    lineButton.setBackground(SystemColor.control);
    lineButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/linie.gif")));
    lineButton.setToolTipText(messages.getString("tt_Line"));
    lineButton.setAlignmentX(0.5F);
    lineButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    lineButton.setBorderPainted(false);
    lineButton.setDefaultCapable(false);
    lineButton.setFocusPainted(false);
    lineButton.setHorizontalTextPosition(0);
    lineButton.setIconTextGap(0);
    lineButton.setMargin(new Insets(0, 0, 0, 0));
    lineButton.setMaximumSize(new Dimension(21, 21));
    lineButton.setMinimumSize(new Dimension(16, 16));
    lineButton.setPreferredSize(new Dimension(21, 21));
    lineButton.setRequestFocusEnabled(false);
    lineButton.setVerticalTextPosition(1);
    // Drawing tools and line-style buttons get only action listeners, and unlike the form-field
    // controls they start enabled.
    lineButton.addActionListener(handler);
    drawToolBar.add(lineButton);
    lineSpacer.setBackground(SystemColor.control);
    lineSpacer.setForeground(SystemColor.control);
    lineSpacer.setOrientation(1);
    lineSpacer.setMaximumSize(new Dimension(12, 20));
    lineSpacer.setPreferredSize(new Dimension(10, 20));
    lineSpacer.setRequestFocusEnabled(false);
    lineSpacer.setVerifyInputWhenFocusTarget(false);
    drawToolBar.add(lineSpacer);
    rectangleButton.setBackground(SystemColor.control);
    rectangleButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/rechteck.gif")));
    rectangleButton.setToolTipText(messages.getString("tt_Rectangle"));
    rectangleButton.setAlignmentX(0.5F);
    rectangleButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    rectangleButton.setBorderPainted(false);
    rectangleButton.setDefaultCapable(false);
    rectangleButton.setFocusPainted(false);
    rectangleButton.setHorizontalTextPosition(0);
    rectangleButton.setIconTextGap(0);
    rectangleButton.setMargin(new Insets(0, 0, 0, 0));
    rectangleButton.setMaximumSize(new Dimension(21, 21));
    rectangleButton.setMinimumSize(new Dimension(16, 16));
    rectangleButton.setPreferredSize(new Dimension(21, 21));
    rectangleButton.setRequestFocusEnabled(false);
    rectangleButton.setVerticalTextPosition(1);
    rectangleButton.addActionListener(handler);
    drawToolBar.add(rectangleButton);
    rectangleSpacer.setBackground(SystemColor.control);
    rectangleSpacer.setForeground(SystemColor.control);
    rectangleSpacer.setOrientation(1);
    rectangleSpacer.setMaximumSize(new Dimension(12, 20));
    rectangleSpacer.setPreferredSize(new Dimension(10, 20));
    rectangleSpacer.setRequestFocusEnabled(false);
    rectangleSpacer.setVerifyInputWhenFocusTarget(false);
    drawToolBar.add(rectangleSpacer);
    ellipseButton.setBackground(SystemColor.control);
    ellipseButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/ellipse.gif")));
    ellipseButton.setToolTipText(messages.getString("tt_Oval"));
    ellipseButton.setAlignmentX(0.5F);
    ellipseButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    ellipseButton.setBorderPainted(false);
    ellipseButton.setDefaultCapable(false);
    ellipseButton.setFocusPainted(false);
    ellipseButton.setHorizontalTextPosition(0);
    ellipseButton.setIconTextGap(0);
    ellipseButton.setMargin(new Insets(0, 0, 0, 0));
    ellipseButton.setMaximumSize(new Dimension(21, 21));
    ellipseButton.setMinimumSize(new Dimension(16, 16));
    ellipseButton.setPreferredSize(new Dimension(21, 21));
    ellipseButton.setRequestFocusEnabled(false);
    ellipseButton.setVerticalTextPosition(1);
    ellipseButton.addActionListener(handler);
    drawToolBar.add(ellipseButton);
    ellipseSpacer.setBackground(SystemColor.control);
    ellipseSpacer.setForeground(SystemColor.control);
    ellipseSpacer.setOrientation(1);
    ellipseSpacer.setMaximumSize(new Dimension(12, 20));
    ellipseSpacer.setPreferredSize(new Dimension(10, 20));
    ellipseSpacer.setRequestFocusEnabled(false);
    ellipseSpacer.setVerifyInputWhenFocusTarget(false);
    drawToolBar.add(ellipseSpacer);
    arrowButton.setBackground(SystemColor.control);
    arrowButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/pfeil.gif")));
    arrowButton.setToolTipText(messages.getString("tt_Arrow"));
    arrowButton.setAlignmentX(0.5F);
    arrowButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    arrowButton.setBorderPainted(false);
    arrowButton.setDefaultCapable(false);
    arrowButton.setFocusPainted(false);
    arrowButton.setHorizontalTextPosition(0);
    arrowButton.setIconTextGap(0);
    arrowButton.setMargin(new Insets(0, 0, 0, 0));
    arrowButton.setMaximumSize(new Dimension(21, 21));
    arrowButton.setMinimumSize(new Dimension(16, 16));
    arrowButton.setPreferredSize(new Dimension(21, 21));
    arrowButton.setRequestFocusEnabled(false);
    arrowButton.setVerticalTextPosition(1);
    arrowButton.addActionListener(handler);
    drawToolBar.add(arrowButton);
    drawingPanel.add(drawToolBar);
    drawAppearanceLabel.setFont(headerFont);
    drawAppearanceLabel.setHorizontalAlignment(0);
    drawAppearanceLabel.setText(messages.getString("Draw_Appearance"));
    drawAppearanceLabel.setAlignmentX(0.5F);
    drawAppearanceLabel.setMaximumSize(new Dimension(132, 20));
    drawAppearanceLabel.setMinimumSize(new Dimension(132, 20));
    drawAppearanceLabel.setPreferredSize(null);
    drawAppearanceLabel.setRequestFocusEnabled(false);
    drawingPanel.add(drawAppearanceLabel);
    drawAppearancePanel.setBorder(BorderFactory.createEtchedBorder());
    drawAppearancePanel.setMaximumSize(new Dimension(134, 56));
    drawAppearancePanel.setMinimumSize(new Dimension(134, 56));
    drawAppearancePanel.setOpaque(false);
    drawAppearancePanel.setRequestFocusEnabled(false);
    // FlowLayout(CENTER, 0, 1). The style and width bars are each 128 wide and stack as two rows;
    // 1 + 24 + 1 + 24 + 1 plus the border fits the 56-pixel height.
    drawAppearancePanel.setLayout(new FlowLayout(1, 0, 1));
    lineStyleToolBar.setFloatable(false);
    lineStyleToolBar.setRollover(true);
    lineStyleToolBar.setBorderPainted(false);
    lineStyleToolBar.setMaximumSize(new Dimension(128, 24));
    lineStyleToolBar.setMinimumSize(new Dimension(128, 24));
    lineStyleToolBar.setOpaque(false);
    lineStyleToolBar.setPreferredSize(new Dimension(128, 24));
    lineStyleToolBar.setRequestFocusEnabled(false);
    lineStyleToolBar.setVerifyInputWhenFocusTarget(false);
    lineSolidButton.setBackground(SystemColor.control);
    lineSolidButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineSolid.gif")));
    lineSolidButton.setToolTipText(messages.getString("tt_LineSolid"));
    lineSolidButton.setAlignmentX(0.5F);
    lineSolidButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    lineSolidButton.setBorderPainted(false);
    lineSolidButton.setDefaultCapable(false);
    lineSolidButton.setHorizontalTextPosition(0);
    lineSolidButton.setIconTextGap(0);
    lineSolidButton.setMargin(new Insets(0, 0, 0, 0));
    lineSolidButton.setMaximumSize(new Dimension(21, 21));
    lineSolidButton.setMinimumSize(new Dimension(16, 16));
    lineSolidButton.setPreferredSize(new Dimension(21, 21));
    lineSolidButton.setRequestFocusEnabled(false);
    // Solid style starts selected, and 1 pt width below does too. Only the model flag records
    // these defaults, because the buttons have no selected icon to show them.
    lineSolidButton.setSelected(true);
    lineSolidButton.addActionListener(handler);
    lineStyleToolBar.add(lineSolidButton);
    lineDashed1Button.setBackground(SystemColor.control);
    lineDashed1Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed1.gif")));
    lineDashed1Button.setToolTipText(messages.getString("tt_LineDashed1"));
    lineDashed1Button.setAlignmentX(0.5F);
    lineDashed1Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    lineDashed1Button.setBorderPainted(false);
    lineDashed1Button.setDefaultCapable(false);
    lineDashed1Button.setHorizontalTextPosition(0);
    lineDashed1Button.setIconTextGap(0);
    lineDashed1Button.setMargin(new Insets(0, 0, 0, 0));
    lineDashed1Button.setMaximumSize(new Dimension(21, 21));
    lineDashed1Button.setMinimumSize(new Dimension(16, 16));
    lineDashed1Button.setPreferredSize(new Dimension(21, 21));
    lineDashed1Button.setRequestFocusEnabled(false);
    lineDashed1Button.addActionListener(handler);
    lineStyleToolBar.add(lineDashed1Button);
    lineDashed2Button.setBackground(SystemColor.control);
    lineDashed2Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed2.gif")));
    lineDashed2Button.setToolTipText(messages.getString("tt_LineDashed2"));
    lineDashed2Button.setAlignmentX(0.5F);
    lineDashed2Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    lineDashed2Button.setBorderPainted(false);
    lineDashed2Button.setDefaultCapable(false);
    lineDashed2Button.setHorizontalTextPosition(0);
    lineDashed2Button.setIconTextGap(0);
    lineDashed2Button.setMargin(new Insets(0, 0, 0, 0));
    lineDashed2Button.setMaximumSize(new Dimension(21, 21));
    lineDashed2Button.setMinimumSize(new Dimension(16, 16));
    lineDashed2Button.setPreferredSize(new Dimension(21, 21));
    lineDashed2Button.setRequestFocusEnabled(false);
    lineDashed2Button.addActionListener(handler);
    lineStyleToolBar.add(lineDashed2Button);
    lineDashed3Button.setBackground(SystemColor.control);
    lineDashed3Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed3.gif")));
    lineDashed3Button.setToolTipText(messages.getString("tt_LineDashed3"));
    lineDashed3Button.setAlignmentX(0.5F);
    lineDashed3Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    lineDashed3Button.setBorderPainted(false);
    lineDashed3Button.setDefaultCapable(false);
    lineDashed3Button.setHorizontalTextPosition(0);
    lineDashed3Button.setIconTextGap(0);
    lineDashed3Button.setMargin(new Insets(0, 0, 0, 0));
    lineDashed3Button.setMaximumSize(new Dimension(21, 21));
    lineDashed3Button.setMinimumSize(new Dimension(16, 16));
    lineDashed3Button.setPreferredSize(new Dimension(21, 21));
    lineDashed3Button.setRequestFocusEnabled(false);
    lineDashed3Button.addActionListener(handler);
    lineStyleToolBar.add(lineDashed3Button);
    lineDashed4Button.setBackground(SystemColor.control);
    lineDashed4Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed4.gif")));
    lineDashed4Button.setToolTipText(messages.getString("tt_LineDashed4"));
    lineDashed4Button.setAlignmentX(0.5F);
    lineDashed4Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    lineDashed4Button.setBorderPainted(false);
    lineDashed4Button.setDefaultCapable(false);
    lineDashed4Button.setHorizontalTextPosition(0);
    lineDashed4Button.setIconTextGap(0);
    lineDashed4Button.setMargin(new Insets(0, 0, 0, 0));
    lineDashed4Button.setMaximumSize(new Dimension(21, 21));
    lineDashed4Button.setMinimumSize(new Dimension(16, 16));
    lineDashed4Button.setPreferredSize(new Dimension(21, 21));
    lineDashed4Button.setRequestFocusEnabled(false);
    lineDashed4Button.addActionListener(handler);
    lineStyleToolBar.add(lineDashed4Button);
    lineDashed5Button.setBackground(SystemColor.control);
    lineDashed5Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed5.gif")));
    lineDashed5Button.setToolTipText(messages.getString("tt_LineDashed5"));
    lineDashed5Button.setAlignmentX(0.5F);
    lineDashed5Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    lineDashed5Button.setBorderPainted(false);
    lineDashed5Button.setDefaultCapable(false);
    lineDashed5Button.setHorizontalTextPosition(0);
    lineDashed5Button.setIconTextGap(0);
    lineDashed5Button.setMargin(new Insets(0, 0, 0, 0));
    lineDashed5Button.setMaximumSize(new Dimension(21, 21));
    lineDashed5Button.setMinimumSize(new Dimension(16, 16));
    lineDashed5Button.setPreferredSize(new Dimension(21, 21));
    lineDashed5Button.setRequestFocusEnabled(false);
    lineDashed5Button.addActionListener(handler);
    lineStyleToolBar.add(lineDashed5Button);
    drawAppearancePanel.add(lineStyleToolBar);
    lineWidthToolBar.setFloatable(false);
    lineWidthToolBar.setRollover(true);
    lineWidthToolBar.setBorderPainted(false);
    lineWidthToolBar.setMaximumSize(new Dimension(128, 24));
    lineWidthToolBar.setMinimumSize(new Dimension(128, 24));
    lineWidthToolBar.setOpaque(false);
    lineWidthToolBar.setPreferredSize(new Dimension(128, 24));
    lineWidthToolBar.setRequestFocusEnabled(false);
    lineWidthToolBar.setVerifyInputWhenFocusTarget(false);
    line1ptButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line1pt.gif")));
    line1ptButton.setToolTipText(messages.getString("thinLine"));
    line1ptButton.setAlignmentX(0.5F);
    line1ptButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    line1ptButton.setBorderPainted(false);
    line1ptButton.setDefaultCapable(false);
    line1ptButton.setFocusPainted(false);
    line1ptButton.setHorizontalTextPosition(0);
    line1ptButton.setIconTextGap(1);
    line1ptButton.setMargin(new Insets(0, 0, 0, 0));
    line1ptButton.setMaximumSize(new Dimension(21, 21));
    line1ptButton.setMinimumSize(new Dimension(17, 17));
    line1ptButton.setOpaque(false);
    line1ptButton.setPreferredSize(new Dimension(21, 21));
    line1ptButton.setRequestFocusEnabled(false);
    // Six 21-pixel width buttons fill 126 of the 128-pixel bar.
    line1ptButton.setSelected(true);
    line1ptButton.setVerticalTextPosition(3);
    line1ptButton.addActionListener(handler);
    lineWidthToolBar.add(line1ptButton);
    line2ptButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line2pt.gif")));
    line2ptButton.setToolTipText(messages.getString("tt_thinLine2"));
    line2ptButton.setAlignmentX(0.5F);
    line2ptButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    line2ptButton.setBorderPainted(false);
    line2ptButton.setDefaultCapable(false);
    line2ptButton.setFocusPainted(false);
    line2ptButton.setHorizontalTextPosition(0);
    line2ptButton.setIconTextGap(1);
    line2ptButton.setMargin(new Insets(0, 0, 0, 0));
    line2ptButton.setMaximumSize(new Dimension(21, 21));
    line2ptButton.setMinimumSize(new Dimension(17, 17));
    line2ptButton.setOpaque(false);
    line2ptButton.setPreferredSize(new Dimension(21, 21));
    line2ptButton.setRequestFocusEnabled(false);
    line2ptButton.setVerticalTextPosition(1);
    line2ptButton.addActionListener(handler);
    lineWidthToolBar.add(line2ptButton);
    line3ptButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line3pt.gif")));
    line3ptButton.setToolTipText(messages.getString("tt_mediumLine1"));
    line3ptButton.setAlignmentX(0.5F);
    line3ptButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    line3ptButton.setBorderPainted(false);
    line3ptButton.setDefaultCapable(false);
    line3ptButton.setFocusPainted(false);
    line3ptButton.setHorizontalTextPosition(0);
    line3ptButton.setIconTextGap(1);
    line3ptButton.setMargin(new Insets(0, 0, 0, 0));
    line3ptButton.setMaximumSize(new Dimension(21, 21));
    line3ptButton.setMinimumSize(new Dimension(17, 17));
    line3ptButton.setOpaque(false);
    line3ptButton.setPreferredSize(new Dimension(21, 21));
    line3ptButton.setRequestFocusEnabled(false);
    line3ptButton.setVerticalTextPosition(1);
    line3ptButton.addActionListener(handler);
    lineWidthToolBar.add(line3ptButton);
    line4ptButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line4pt.gif")));
    line4ptButton.setToolTipText(messages.getString("tt_mediumLine2"));
    line4ptButton.setAlignmentX(0.5F);
    line4ptButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    line4ptButton.setBorderPainted(false);
    line4ptButton.setDefaultCapable(false);
    line4ptButton.setFocusPainted(false);
    line4ptButton.setHorizontalTextPosition(0);
    line4ptButton.setIconTextGap(1);
    line4ptButton.setMargin(new Insets(0, 0, 0, 0));
    line4ptButton.setMaximumSize(new Dimension(21, 21));
    line4ptButton.setMinimumSize(new Dimension(17, 17));
    line4ptButton.setOpaque(false);
    line4ptButton.setPreferredSize(new Dimension(21, 21));
    line4ptButton.setRequestFocusEnabled(false);
    line4ptButton.setVerticalTextPosition(1);
    line4ptButton.addActionListener(handler);
    lineWidthToolBar.add(line4ptButton);
    line5ptButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line5pt.gif")));
    line5ptButton.setToolTipText(messages.getString("tt_thickLine1"));
    line5ptButton.setAlignmentX(0.5F);
    line5ptButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    line5ptButton.setBorderPainted(false);
    line5ptButton.setDefaultCapable(false);
    line5ptButton.setFocusPainted(false);
    line5ptButton.setHorizontalTextPosition(0);
    line5ptButton.setIconTextGap(1);
    line5ptButton.setMargin(new Insets(0, 0, 0, 0));
    line5ptButton.setMaximumSize(new Dimension(21, 21));
    line5ptButton.setMinimumSize(new Dimension(17, 17));
    line5ptButton.setOpaque(false);
    line5ptButton.setPreferredSize(new Dimension(21, 21));
    line5ptButton.setRequestFocusEnabled(false);
    line5ptButton.setVerticalTextPosition(1);
    line5ptButton.addActionListener(handler);
    lineWidthToolBar.add(line5ptButton);
    line6ptButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line6pt.gif")));
    line6ptButton.setToolTipText(messages.getString("tt_thickLine2"));
    line6ptButton.setAlignmentX(0.5F);
    line6ptButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    line6ptButton.setBorderPainted(false);
    line6ptButton.setDefaultCapable(false);
    line6ptButton.setFocusPainted(false);
    line6ptButton.setHorizontalTextPosition(0);
    line6ptButton.setIconTextGap(1);
    line6ptButton.setMargin(new Insets(0, 0, 0, 0));
    line6ptButton.setMaximumSize(new Dimension(21, 21));
    line6ptButton.setMinimumSize(new Dimension(17, 17));
    line6ptButton.setOpaque(false);
    line6ptButton.setPreferredSize(new Dimension(21, 21));
    line6ptButton.setRequestFocusEnabled(false);
    line6ptButton.setVerticalTextPosition(1);
    line6ptButton.addActionListener(handler);
    lineWidthToolBar.add(line6ptButton);
    drawAppearancePanel.add(lineWidthToolBar);
    drawingPanel.add(drawAppearancePanel);
    drawColorPanel.setBorder(BorderFactory.createEtchedBorder());
    drawColorPanel.setMaximumSize(new Dimension(134, 64));
    drawColorPanel.setOpaque(false);
    drawColorPanel.setPreferredSize(new Dimension(134, 64));
    drawColorPanel.setRequestFocusEnabled(false);
    // Null layout: the line colour row at y=3, the fill colour row at y=20 and the opacity slider
    // at y=38 to 57 inside the 64-high box.
    drawColorPanel.setLayout(null);
    lineColorCheck.setBackground(SystemColor.control);
    lineColorCheck.setFont(defaultFont);
    // The line colour check starts checked with lineColorButton enabled, and the fill check starts
    // clear with fillColorButton disabled, so each colour button starts in step with its check
    // box.
    lineColorCheck.setSelected(true);
    lineColorCheck.setText(messages.getString("line_Color"));
    lineColorCheck.setToolTipText(messages.getString("chooseLineColor"));
    lineColorCheck.setFocusPainted(false);
    lineColorCheck.setMaximumSize(new Dimension(55, 21));
    lineColorCheck.setMinimumSize(new Dimension(55, 21));
    lineColorCheck.setOpaque(false);
    lineColorCheck.setPreferredSize(new Dimension(55, 21));
    lineColorCheck.setRequestFocusEnabled(false);
    lineColorCheck.addItemListener(handler);
    drawColorPanel.add(lineColorCheck);
    lineColorCheck.setBounds(1, 3, 111, 18);
    lineColorPanel.setBackground(new Color(51, 51, 51));
    lineColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
    lineColorPanel.setMaximumSize(new Dimension(13, 13));
    lineColorPanel.setPreferredSize(new Dimension(13, 13));
    lineColorPanel.setRequestFocusEnabled(false);
    lineColorPanel.setLayout(new GridLayout(1, 0));
    lineColorButton.setBackground(Color.black);
    lineColorButton.setToolTipText(messages.getString("chooseLineColor"));
    lineColorButton.setAlignmentX(0.5F);
    lineColorButton.setBorder(BorderFactory.createEtchedBorder());
    lineColorButton.setBorderPainted(false);
    lineColorButton.setContentAreaFilled(false);
    lineColorButton.setDefaultCapable(false);
    lineColorButton.setFocusPainted(false);
    lineColorButton.setHorizontalTextPosition(0);
    lineColorButton.setIconTextGap(1);
    lineColorButton.setMargin(new Insets(0, 0, 0, 0));
    lineColorButton.setMaximumSize(new Dimension(16, 16));
    lineColorButton.setMinimumSize(new Dimension(10, 10));
    lineColorButton.setPreferredSize(new Dimension(13, 13));
    lineColorButton.setRequestFocusEnabled(false);
    lineColorButton.setVerticalTextPosition(1);
    lineColorButton.addActionListener(handler);
    lineColorPanel.add(lineColorButton);
    drawColorPanel.add(lineColorPanel);
    lineColorPanel.setBounds(113, 6, 13, 13);
    fillColorCheck.setBackground(SystemColor.control);
    fillColorCheck.setFont(defaultFont);
    fillColorCheck.setText(messages.getString("fill_Color"));
    fillColorCheck.setToolTipText(messages.getString("tt_Fill_Color"));
    fillColorCheck.setFocusPainted(false);
    fillColorCheck.setMaximumSize(new Dimension(55, 21));
    fillColorCheck.setMinimumSize(new Dimension(55, 21));
    fillColorCheck.setOpaque(false);
    fillColorCheck.setPreferredSize(new Dimension(55, 21));
    fillColorCheck.setRequestFocusEnabled(false);
    fillColorCheck.addItemListener(handler);
    drawColorPanel.add(fillColorCheck);
    fillColorCheck.setBounds(1, 20, 111, 18);
    fillColorPanel.setBackground(new Color(245, 245, 245));
    fillColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
    fillColorPanel.setRequestFocusEnabled(false);
    fillColorPanel.setLayout(new GridLayout(1, 0));
    fillColorButton.setBackground(Color.gray);
    fillColorButton.setFont(new Font("Dialog", 0, 8));
    fillColorButton.setToolTipText(messages.getString("tt_Fill_color"));
    fillColorButton.setAlignmentX(0.5F);
    fillColorButton.setBorder(BorderFactory.createEtchedBorder());
    fillColorButton.setBorderPainted(false);
    fillColorButton.setContentAreaFilled(false);
    fillColorButton.setDefaultCapable(false);
    fillColorButton.setEnabled(false);
    fillColorButton.setFocusPainted(false);
    fillColorButton.setHorizontalTextPosition(0);
    fillColorButton.setIconTextGap(1);
    fillColorButton.setMargin(new Insets(0, 0, 0, 0));
    fillColorButton.setMaximumSize(new Dimension(16, 16));
    fillColorButton.setMinimumSize(new Dimension(10, 10));
    fillColorButton.setPreferredSize(new Dimension(13, 13));
    fillColorButton.setRequestFocusEnabled(false);
    fillColorButton.setVerticalTextPosition(1);
    fillColorButton.addActionListener(handler);
    fillColorPanel.add(fillColorButton);
    drawColorPanel.add(fillColorPanel);
    fillColorPanel.setBounds(113, 23, 13, 13);
    // JSlider defaults to the range 0 to 100 with value 50, so 100 starts at the maximum. Setting
    // it before addChangeListener keeps this change from reaching the handler. During a drag the
    // listener fires on every step, with getValueIsAdjusting true until release.
    opacitySlider.setValue(100);
    opacitySlider.setEnabled(false);
    opacitySlider.setMaximumSize(new Dimension(124, 24));
    opacitySlider.setOpaque(false);
    opacitySlider.setPreferredSize(new Dimension(124, 24));
    opacitySlider.addChangeListener(handler);
    drawColorPanel.add(opacitySlider);
    opacitySlider.setBounds(3, 38, 124, 19);
    drawingPanel.add(drawColorPanel);
    drawPositionPanel.setBorder(BorderFactory.createEtchedBorder());
    drawPositionPanel.setMaximumSize(new Dimension(134, 56));
    drawPositionPanel.setMinimumSize(new Dimension(134, 56));
    drawPositionPanel.setOpaque(false);
    drawPositionPanel.setRequestFocusEnabled(false);
    drawPositionPanel.setLayout(null);
    drawXLabel.setFont(defaultFont);
    drawXLabel.setHorizontalAlignment(4);
    drawXLabel.setText("X:");
    drawXLabel.setRequestFocusEnabled(false);
    drawPositionPanel.add(drawXLabel);
    drawXLabel.setBounds(3, 6, 15, 20);
    drawWidthLabel.setFont(defaultFont);
    drawWidthLabel.setHorizontalAlignment(4);
    drawWidthLabel.setText(messages.getString("W"));
    drawWidthLabel.setRequestFocusEnabled(false);
    drawPositionPanel.add(drawWidthLabel);
    drawWidthLabel.setBounds(-2, 29, 20, 20);
    drawXField.setHorizontalAlignment(0);
    drawXField.setFont(defaultFont);
    drawXField.setNextFocusableComponent(fieldYField);
    // drawXField also has an action listener, so Enter there reaches the handler as an action
    // event as well as key events.
    drawXField.addActionListener(handler);
    drawXField.addKeyListener(handler);
    drawPositionPanel.add(drawXField);
    drawXField.setBounds(21, 6, 44, 20);
    drawWidthField.setHorizontalAlignment(0);
    drawWidthField.setFont(defaultFont);
    drawWidthField.setNextFocusableComponent(fieldHeightField);
    drawWidthField.addKeyListener(handler);
    drawPositionPanel.add(drawWidthField);
    drawWidthField.setBounds(21, 29, 44, 20);
    drawYLabel.setFont(defaultFont);
    drawYLabel.setHorizontalAlignment(4);
    drawYLabel.setText("Y:");
    drawYLabel.setRequestFocusEnabled(false);
    drawPositionPanel.add(drawYLabel);
    drawYLabel.setBounds(66, 6, 14, 20);
    drawHeightLabel.setFont(defaultFont);
    drawHeightLabel.setHorizontalAlignment(4);
    drawHeightLabel.setText(messages.getString("H"));
    drawHeightLabel.setRequestFocusEnabled(false);
    drawPositionPanel.add(drawHeightLabel);
    drawHeightLabel.setBounds(66, 29, 14, 20);
    drawHeightField.setHorizontalAlignment(0);
    drawHeightField.setFont(defaultFont);
    drawHeightField.setNextFocusableComponent(fieldXField);
    drawHeightField.addKeyListener(handler);
    drawPositionPanel.add(drawHeightField);
    drawHeightField.setBounds(83, 29, 44, 20);
    drawYField.setHorizontalAlignment(0);
    drawYField.setFont(defaultFont);
    drawYField.setNextFocusableComponent(fieldWidthField);
    drawYField.addKeyListener(handler);
    drawPositionPanel.add(drawYField);
    drawYField.setBounds(83, 6, 44, 20);
    drawingPanel.add(drawPositionPanel);
    sideToolBar.add(drawingPanel);
    // East uses sideToolBar's preferred width of 154 and the full height between the main toolbar
    // and the status bar.
    workPanel.add(sideToolBar, "East");
    mainPanel.add(workPanel, "Center");
    statusBar.setBackground(SystemColor.control);
    statusBar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    statusBar.setMaximumSize(new Dimension(32767, 22));
    statusBar.setMinimumSize(new Dimension(28, 22));
    statusBar.setPreferredSize(new Dimension(623, 22));
    // statusPanel has a maximum width of 32767, while the progress, position and unit cells are
    // capped at 47, 90 and 57 and the separators at 2. Any spare width therefore goes to
    // statusPanel.
    statusBar.setLayout(new BoxLayout(statusBar, BoxLayout.LINE_AXIS));
    statusPanel.setBackground(SystemColor.control);
    // The four colours draw each status cell as a sunken frame.
    statusPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.control,
        SystemColor.control, SystemColor.controlShadow));
    statusPanel.setMaximumSize(new Dimension(32767, 22));
    statusPanel.setMinimumSize(new Dimension(200, 22));
    statusPanel.setPreferredSize(new Dimension(150, 22));
    statusPanel.setLayout(new FlowLayout(0, 2, 2));
    statusLabel.setFont(defaultFont);
    statusLabel.setHorizontalAlignment(2);
    statusLabel.setHorizontalTextPosition(2);
    statusLabel.setMaximumSize(new Dimension(800, 13));
    statusLabel.setMinimumSize(new Dimension(6, 13));
    statusLabel.setPreferredSize(new Dimension(1000, 13));
    statusPanel.add(statusLabel);
    statusBar.add(statusPanel);
    statusSeparator.setForeground(SystemColor.control);
    statusSeparator.setOrientation(1);
    statusSeparator.setMaximumSize(new Dimension(2, 10));
    statusSeparator.setMinimumSize(new Dimension(2, 10));
    statusSeparator.setPreferredSize(new Dimension(2, 10));
    statusBar.add(statusSeparator);
    progressPanel.setBackground(SystemColor.control);
    progressPanel.setBorder(BorderFactory.createBevelBorder(1, SystemColor.controlLtHighlight, SystemColor.control,
        SystemColor.control, SystemColor.controlShadow));
    progressPanel.setMaximumSize(new Dimension(47, 22));
    progressPanel.setMinimumSize(new Dimension(47, 22));
    progressPanel.setPreferredSize(new Dimension(150, 22));
    progressPanel.setLayout(null);
    modeLabel.setFont(defaultFont);
    modeLabel.setHorizontalAlignment(0);
    modeLabel.setHorizontalTextPosition(2);
    modeLabel.setMaximumSize(new Dimension(150, 13));
    modeLabel.setMinimumSize(new Dimension(47, 13));
    modeLabel.setPreferredSize(new Dimension(148, 13));
    progressPanel.add(modeLabel);
    modeLabel.setBounds(0, 4, 148, 13);
    progressBar.setFont(defaultFont);
    // Indeterminate from the start, so the bar animates as soon as it is shown. The empty string
    // with string painting on replaces the default percentage text with nothing.
    progressBar.setIndeterminate(true);
    progressBar.setMaximumSize(new Dimension(150, 19));
    progressBar.setPreferredSize(new Dimension(100, 19));
    progressBar.setString("");
    progressBar.setStringPainted(true);
    progressPanel.add(progressBar);
    progressBar.setBounds(3, 2, 140, 16);
    statusBar.add(progressPanel);
    progressSeparator.setForeground(SystemColor.control);
    progressSeparator.setOrientation(1);
    progressSeparator.setMaximumSize(new Dimension(2, 10));
    progressSeparator.setMinimumSize(new Dimension(2, 10));
    progressSeparator.setPreferredSize(new Dimension(2, 10));
    statusBar.add(progressSeparator);
    positionPanel.setBackground(SystemColor.control);
    positionPanel.setBorder(BorderFactory.createBevelBorder(1, SystemColor.controlLtHighlight, SystemColor.control,
        SystemColor.control, SystemColor.controlShadow));
    positionPanel.setMaximumSize(new Dimension(90, 22));
    positionPanel.setMinimumSize(new Dimension(90, 22));
    positionPanel.setPreferredSize(new Dimension(90, 22));
    positionPanel.setLayout(new FlowLayout(0, 2, 2));
    pageInfoLabel.setFont(defaultFont);
    pageInfoLabel.setHorizontalAlignment(2);
    pageInfoLabel.setText("  ");
    pageInfoLabel.setHorizontalTextPosition(2);
    pageInfoLabel.setMaximumSize(new Dimension(80, 13));
    pageInfoLabel.setMinimumSize(new Dimension(6, 13));
    pageInfoLabel.setPreferredSize(new Dimension(100, 13));
    positionPanel.add(pageInfoLabel);
    statusBar.add(positionPanel);
    unitSeparator.setForeground(SystemColor.control);
    unitSeparator.setOrientation(1);
    unitSeparator.setMaximumSize(new Dimension(2, 10));
    unitSeparator.setMinimumSize(new Dimension(2, 10));
    unitSeparator.setPreferredSize(new Dimension(2, 10));
    statusBar.add(unitSeparator);
    unitPanel.setBackground(SystemColor.control);
    unitPanel.setBorder(BorderFactory.createBevelBorder(1, SystemColor.controlLtHighlight, SystemColor.control,
        SystemColor.control, SystemColor.controlShadow));
    unitPanel.setMaximumSize(new Dimension(57, 22));
    unitPanel.setMinimumSize(new Dimension(57, 22));
    unitPanel.setPreferredSize(new Dimension(57, 22));
    unitPanel.setLayout(null);
    unitLabel.setFont(defaultFont);
    unitLabel.setHorizontalAlignment(2);
    // The unit starts as the literal "cm", not a bundle string.
    unitLabel.setText("cm");
    unitLabel.setHorizontalTextPosition(2);
    unitLabel.setMaximumSize(new Dimension(47, 14));
    unitLabel.setMinimumSize(new Dimension(47, 13));
    unitLabel.setPreferredSize(new Dimension(47, 13));
    unitPanel.add(unitLabel);
    unitLabel.setBounds(5, 4, 40, 13);
    cornerLabel.setBackground(SystemColor.control);
    cornerLabel.setHorizontalAlignment(2);
    cornerLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/ecke.gif")));
    cornerLabel.setVerticalAlignment(1);
    cornerLabel.setHorizontalTextPosition(2);
    cornerLabel.setIconTextGap(0);
    unitPanel.add(cornerLabel);
    cornerLabel.setBounds(44, 7, 13, 13);
    statusBar.add(unitPanel);
    // South takes statusBar's preferred height of 22 and the full width.
    mainPanel.add(statusBar, "South");
    // A JFrame's content pane uses BorderLayout, so "Center" gives mainPanel the whole area below
    // the menu bar.
    getContentPane().add(mainPanel, "Center");
    menuBar.setBackground(SystemColor.control);
    menuBar.setRequestFocusEnabled(false);
    fileMenu.setBackground(SystemColor.control);
    fileMenu.setText(messages.getString("File"));
    fileMenu.setFont(defaultFont);
    fileMenu.setRequestFocusEnabled(false);
    // The shared KeyStroke fields become accelerators here. The toolbar buttons have none, so
    // keyboard shortcuts exist only through these menu items.
    newItem.setAccelerator(newKey);
    newItem.setFont(defaultFont);
    newItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/newFile.png")));
    newItem.setMnemonic('N');
    newItem.setText(messages.getString("New"));
    newItem.setRequestFocusEnabled(false);
    newItem.addActionListener(handler);
    fileMenu.add(newItem);
    openItem.setAccelerator(openKey);
    openItem.setFont(defaultFont);
    openItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/openFile.png")));
    openItem.setMnemonic('O');
    openItem.setText(messages.getString("Open"));
    openItem.setRequestFocusEnabled(false);
    openItem.addActionListener(handler);
    fileMenu.add(openItem);
    closeItem.setAccelerator(closeKey);
    closeItem.setFont(defaultFont);
    closeItem.setMnemonic('O');
    closeItem.setText(messages.getString("Close"));
    closeItem.setRequestFocusEnabled(false);
    closeItem.addActionListener(handler);
    fileMenu.add(closeItem);
    closeSeparator.setRequestFocusEnabled(false);
    fileMenu.add(closeSeparator);
    saveItem.setAccelerator(saveKey);
    saveItem.setFont(defaultFont);
    saveItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/save.png")));
    saveItem.setMnemonic('S');
    saveItem.setText(messages.getString("Save"));
    saveItem.setEnabled(false);
    saveItem.setRequestFocusEnabled(false);
    saveItem.addActionListener(handler);
    fileMenu.add(saveItem);
    saveAsItem.setFont(defaultFont);
    saveAsItem.setText(messages.getString("Save_As"));
    saveAsItem.setEnabled(false);
    saveAsItem.setRequestFocusEnabled(false);
    saveAsItem.addActionListener(handler);
    fileMenu.add(saveAsItem);
    saveSeparator.setRequestFocusEnabled(false);
    fileMenu.add(saveSeparator);
    exportPdfItem.setFont(defaultFont);
    exportPdfItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/acro-m.gif")));
    exportPdfItem.setText(messages.getString("Export_Pdf"));
    exportPdfItem.setEnabled(false);
    exportPdfItem.setRequestFocusEnabled(false);
    exportPdfItem.addActionListener(handler);
    fileMenu.add(exportPdfItem);
    exportSeparator.setRequestFocusEnabled(false);
    fileMenu.add(exportSeparator);
    printItem.setFont(defaultFont);
    printItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/print.png")));
    printItem.setMnemonic('P');
    printItem.setText(messages.getString("Print"));
    printItem.setEnabled(false);
    printItem.setRequestFocusEnabled(false);
    printItem.addActionListener(handler);
    fileMenu.add(printItem);
    printSeparator.setRequestFocusEnabled(false);
    fileMenu.add(printSeparator);
    // Mnemonics 1 to 5 match the slots file1 to file5 used by the recent-file methods. No text is
    // set here, so these entries stay blank until filled.
    recentFile1Item.setFont(defaultFont);
    recentFile1Item.setMnemonic('1');
    recentFile1Item.setRequestFocusEnabled(false);
    recentFile1Item.addActionListener(handler);
    fileMenu.add(recentFile1Item);
    recentFile2Item.setFont(defaultFont);
    recentFile2Item.setMnemonic('2');
    recentFile2Item.setRequestFocusEnabled(false);
    recentFile2Item.addActionListener(handler);
    fileMenu.add(recentFile2Item);
    recentFile3Item.setFont(defaultFont);
    recentFile3Item.setMnemonic('3');
    recentFile3Item.setRequestFocusEnabled(false);
    recentFile3Item.addActionListener(handler);
    fileMenu.add(recentFile3Item);
    recentFile4Item.setFont(defaultFont);
    recentFile4Item.setMnemonic('4');
    recentFile4Item.setRequestFocusEnabled(false);
    recentFile4Item.addActionListener(handler);
    fileMenu.add(recentFile4Item);
    recentFile5Item.setFont(defaultFont);
    recentFile5Item.setMnemonic('5');
    recentFile5Item.setRequestFocusEnabled(false);
    recentFile5Item.addActionListener(handler);
    fileMenu.add(recentFile5Item);
    recentSeparator.setRequestFocusEnabled(false);
    fileMenu.add(recentSeparator);
    exitItem.setFont(defaultFont);
    exitItem.setMnemonic('E');
    exitItem.setText(messages.getString("Exit"));
    exitItem.setRequestFocusEnabled(false);
    exitItem.addActionListener(handler);
    fileMenu.add(exitItem);
    menuBar.add(fileMenu);
    editMenu.setBackground(SystemColor.control);
    editMenu.setText(messages.getString("Edit"));
    editMenu.setFont(defaultFont);
    editMenu.setRequestFocusEnabled(false);
    undoItem.setAccelerator(undoKey);
    undoItem.setFont(defaultFont);
    undoItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/undo.gif")));
    undoItem.setText(messages.getString("Undo"));
    undoItem.setEnabled(false);
    undoItem.setRequestFocusEnabled(false);
    undoItem.addActionListener(handler);
    editMenu.add(undoItem);
    undoSeparator.setRequestFocusEnabled(false);
    editMenu.add(undoSeparator);
    // Text components bind Ctrl+X, Ctrl+C and Ctrl+V themselves when focused. Inside a focused
    // text field those keys act on the field before the menu accelerators are tried.
    cutItem.setAccelerator(cutKey);
    cutItem.setFont(defaultFont);
    cutItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/cut.gif")));
    cutItem.setText(messages.getString("Cut"));
    cutItem.setRequestFocusEnabled(false);
    cutItem.addActionListener(handler);
    editMenu.add(cutItem);
    copyItem.setAccelerator(copyKey);
    copyItem.setFont(defaultFont);
    copyItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/copy.gif")));
    copyItem.setText(messages.getString("Copy"));
    copyItem.setRequestFocusEnabled(false);
    copyItem.addActionListener(handler);
    editMenu.add(copyItem);
    pasteItem.setAccelerator(pasteKey);
    pasteItem.setFont(defaultFont);
    pasteItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/paste.gif")));
    pasteItem.setText(messages.getString("Paste"));
    pasteItem.setRequestFocusEnabled(false);
    pasteItem.addActionListener(handler);
    editMenu.add(pasteItem);
    pasteSeparator.setRequestFocusEnabled(false);
    editMenu.add(pasteSeparator);
    // Menu accelerators are window-level bindings, so a focused text component that handles Delete
    // itself takes the key first.
    deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    deleteItem.setFont(defaultFont);
    deleteItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/delete.png")));
    deleteItem.setText(messages.getString("Delete"));
    deleteItem.setPreferredSize(null);
    deleteItem.setRequestFocusEnabled(false);
    deleteItem.addActionListener(handler);
    editMenu.add(deleteItem);
    menuBar.add(editMenu);
    viewMenu.setBackground(SystemColor.control);
    viewMenu.setText(messages.getString("View"));
    viewMenu.setFont(defaultFont);
    viewMenu.setRequestFocusEnabled(false);
    rulerCheckItem.setFont(defaultFont);
    rulerCheckItem.setText(messages.getString("Ruler"));
    rulerCheckItem.setRequestFocusEnabled(false);
    rulerCheckItem.addActionListener(handler);
    viewMenu.add(rulerCheckItem);
    gridCheckItem.setFont(defaultFont);
    gridCheckItem.setText(messages.getString("Grid"));
    gridCheckItem.setRequestFocusEnabled(false);
    gridCheckItem.addActionListener(handler);
    viewMenu.add(gridCheckItem);
    gridSeparator.setRequestFocusEnabled(false);
    viewMenu.add(gridSeparator);
    showBackgroundItem.setFont(defaultFont);
    showBackgroundItem.setSelected(true);
    showBackgroundItem.setText(messages.getString("Background"));
    showBackgroundItem.setRequestFocusEnabled(false);
    showBackgroundItem.addActionListener(handler);
    viewMenu.add(showBackgroundItem);
    textEditorCheckItem.setFont(defaultFont);
    textEditorCheckItem.setSelected(true);
    textEditorCheckItem.setText(messages.getString("Text_Editor"));
    textEditorCheckItem.setRequestFocusEnabled(false);
    textEditorCheckItem.addActionListener(handler);
    viewMenu.add(textEditorCheckItem);
    imagesCheckItem.setFont(defaultFont);
    imagesCheckItem.setSelected(true);
    imagesCheckItem.setText(messages.getString("Images"));
    imagesCheckItem.setRequestFocusEnabled(false);
    imagesCheckItem.addActionListener(handler);
    viewMenu.add(imagesCheckItem);
    drawingCheckItem.setFont(defaultFont);
    drawingCheckItem.setSelected(true);
    drawingCheckItem.setText(messages.getString("Drawing"));
    drawingCheckItem.setEnabled(false);
    drawingCheckItem.setRequestFocusEnabled(false);
    drawingCheckItem.addActionListener(handler);
    viewMenu.add(drawingCheckItem);
    textRowsCheckItem.setFont(defaultFont);
    textRowsCheckItem.setSelected(true);
    textRowsCheckItem.setText(messages.getString("Text_Rows"));
    textRowsCheckItem.setRequestFocusEnabled(false);
    textRowsCheckItem.addActionListener(handler);
    viewMenu.add(textRowsCheckItem);
    formFieldsCheckItem.setFont(defaultFont);
    formFieldsCheckItem.setSelected(true);
    formFieldsCheckItem.setText(messages.getString("Form_Fields"));
    formFieldsCheckItem.setRequestFocusEnabled(false);
    formFieldsCheckItem.addActionListener(handler);
    viewMenu.add(formFieldsCheckItem);
    showSeparator.setRequestFocusEnabled(false);
    viewMenu.add(showSeparator);
    // 122 is VK_F11 with no modifier; below, layout uses F12 (123), test mode F9 (120) and
    // enable-all Ctrl+F12 (123 with modifier 2).
    viewModeItem.setAccelerator(KeyStroke.getKeyStroke(122, 0));
    viewModeItem.setFont(defaultFont);
    viewModeItem.setText(messages.getString("View_mode"));
    viewModeItem.setEnabled(false);
    viewModeItem.setRequestFocusEnabled(false);
    viewModeItem.addActionListener(handler);
    viewMenu.add(viewModeItem);
    layoutModeItem.setAccelerator(KeyStroke.getKeyStroke(123, 0));
    layoutModeItem.setFont(defaultFont);
    layoutModeItem.setText(messages.getString("Layout"));
    layoutModeItem.setEnabled(false);
    layoutModeItem.setRequestFocusEnabled(false);
    layoutModeItem.addActionListener(handler);
    viewMenu.add(layoutModeItem);
    testModeItem.setAccelerator(KeyStroke.getKeyStroke(120, 0));
    testModeItem.setFont(defaultFont);
    testModeItem.setText(messages.getString("TestMode"));
    testModeItem.setRequestFocusEnabled(false);
    testModeItem.addActionListener(handler);
    viewMenu.add(testModeItem);
    enableAllItem.setAccelerator(KeyStroke.getKeyStroke(123, 2));
    enableAllItem.setFont(defaultFont);
    enableAllItem.setText(messages.getString("EnableAll"));
    enableAllItem.setRequestFocusEnabled(false);
    enableAllItem.addActionListener(handler);
    viewMenu.add(enableAllItem);
    modeSeparator.setRequestFocusEnabled(false);
    viewMenu.add(modeSeparator);
    // 521 is VK_PLUS; below, 45 is VK_MINUS and 520 is VK_NUMBER_SIGN. All three use Ctrl (2) and
    // stay inactive until the items are enabled.
    zoomInItem.setAccelerator(KeyStroke.getKeyStroke(521, 2));
    zoomInItem.setFont(defaultFont);
    zoomInItem.setText(messages.getString("Zoom_In"));
    zoomInItem.setEnabled(false);
    zoomInItem.setRequestFocusEnabled(false);
    zoomInItem.addActionListener(handler);
    viewMenu.add(zoomInItem);
    zoomOutItem.setAccelerator(KeyStroke.getKeyStroke(45, 2));
    zoomOutItem.setFont(defaultFont);
    zoomOutItem.setText(messages.getString("Zoom_Out"));
    zoomOutItem.setEnabled(false);
    zoomOutItem.setRequestFocusEnabled(false);
    zoomOutItem.addActionListener(handler);
    viewMenu.add(zoomOutItem);
    zoom100Item.setAccelerator(KeyStroke.getKeyStroke(520, 2));
    zoom100Item.setFont(defaultFont);
    // The text is a literal rather than a bundle string like its neighbours.
    zoom100Item.setText("Zoom 100%");
    zoom100Item.setEnabled(false);
    zoom100Item.setRequestFocusEnabled(false);
    zoom100Item.addActionListener(handler);
    viewMenu.add(zoom100Item);
    zoomSeparator.setRequestFocusEnabled(false);
    viewMenu.add(zoomSeparator);
    previewItem.setFont(defaultFont);
    previewItem.setText(messages.getString("preview"));
    previewItem.setEnabled(false);
    previewItem.setRequestFocusEnabled(false);
    previewItem.addActionListener(handler);
    viewMenu.add(previewItem);
    menuBar.add(viewMenu);
    documentMenu.setBackground(SystemColor.control);
    documentMenu.setText(messages.getString("Document"));
    documentMenu.setFont(defaultFont);
    documentMenu.setRequestFocusEnabled(false);
    propertiesItem.setFont(defaultFont);
    propertiesItem.setText(messages.getString("Properties"));
    propertiesItem.setRequestFocusEnabled(false);
    propertiesItem.addActionListener(handler);
    documentMenu.add(propertiesItem);
    propertiesSeparator.setRequestFocusEnabled(false);
    documentMenu.add(propertiesSeparator);
    newPageItem.setFont(defaultFont);
    newPageItem.setText(messages.getString("new_page"));
    newPageItem.setRequestFocusEnabled(false);
    newPageItem.addActionListener(handler);
    documentMenu.add(newPageItem);
    deletePageItem.setFont(defaultFont);
    deletePageItem.setText(messages.getString("delete_page"));
    deletePageItem.setRequestFocusEnabled(false);
    deletePageItem.addActionListener(handler);
    documentMenu.add(deletePageItem);
    reorderPageItem.setFont(defaultFont);
    reorderPageItem.setText(messages.getString("reorder_page"));
    reorderPageItem.setRequestFocusEnabled(false);
    reorderPageItem.addActionListener(handler);
    documentMenu.add(reorderPageItem);
    pagesSeparator.setRequestFocusEnabled(false);
    documentMenu.add(pagesSeparator);
    sizeMenu.setText(messages.getString("Size"));
    sizeMenu.setFont(defaultFont);
    sizeMenu.setRequestFocusEnabled(false);
    // Each size item joins the group before being selected, so the group keeps exactly one size
    // chosen. A4 starts selected, and portrait in the orientation group below.
    pageSizeGroup.add(a3Item);
    a3Item.setFont(defaultFont);
    a3Item.setText(messages.getString("A3"));
    a3Item.setRequestFocusEnabled(false);
    a3Item.addActionListener(handler);
    sizeMenu.add(a3Item);
    pageSizeGroup.add(a4Item);
    a4Item.setFont(defaultFont);
    a4Item.setSelected(true);
    a4Item.setText(messages.getString("A4"));
    a4Item.setRequestFocusEnabled(false);
    a4Item.addActionListener(handler);
    sizeMenu.add(a4Item);
    pageSizeGroup.add(a5Item);
    a5Item.setFont(defaultFont);
    a5Item.setText(messages.getString("A5"));
    a5Item.setRequestFocusEnabled(false);
    a5Item.addActionListener(handler);
    sizeMenu.add(a5Item);
    aSizesSeparator.setRequestFocusEnabled(false);
    sizeMenu.add(aSizesSeparator);
    pageSizeGroup.add(b4Item);
    b4Item.setFont(defaultFont);
    b4Item.setText(messages.getString("B4"));
    b4Item.setRequestFocusEnabled(false);
    b4Item.addActionListener(handler);
    sizeMenu.add(b4Item);
    pageSizeGroup.add(b5Item);
    b5Item.setFont(defaultFont);
    b5Item.setText(messages.getString("B5"));
    b5Item.setRequestFocusEnabled(false);
    b5Item.addActionListener(handler);
    sizeMenu.add(b5Item);
    bSizesSeparator.setRequestFocusEnabled(false);
    sizeMenu.add(bSizesSeparator);
    pageSizeGroup.add(letterItem);
    letterItem.setFont(defaultFont);
    letterItem.setText(messages.getString("Letter"));
    letterItem.setRequestFocusEnabled(false);
    letterItem.addActionListener(handler);
    sizeMenu.add(letterItem);
    pageSizeGroup.add(legalItem);
    legalItem.setFont(defaultFont);
    legalItem.setText(messages.getString("Legal"));
    legalItem.setRequestFocusEnabled(false);
    legalItem.addActionListener(handler);
    sizeMenu.add(legalItem);
    usSizesSeparator.setRequestFocusEnabled(false);
    sizeMenu.add(usSizesSeparator);
    pageSizeGroup.add(customSizeItem);
    customSizeItem.setFont(defaultFont);
    customSizeItem.setText(messages.getString("Custom"));
    customSizeItem.setPreferredSize(null);
    customSizeItem.setRequestFocusEnabled(false);
    customSizeItem.addActionListener(handler);
    sizeMenu.add(customSizeItem);
    documentMenu.add(sizeMenu);
    orientationMenu.setText(messages.getString("Orientation"));
    orientationMenu.setFont(defaultFont);
    orientationMenu.setRequestFocusEnabled(false);
    orientationGroup.add(portraitItem);
    portraitItem.setFont(defaultFont);
    portraitItem.setSelected(true);
    portraitItem.setText(messages.getString("Portrait"));
    portraitItem.setRequestFocusEnabled(false);
    portraitItem.addActionListener(handler);
    orientationMenu.add(portraitItem);
    orientationGroup.add(landscapeItem);
    landscapeItem.setFont(defaultFont);
    landscapeItem.setText(messages.getString("Landscape"));
    landscapeItem.setPreferredSize(null);
    landscapeItem.setRequestFocusEnabled(false);
    landscapeItem.addActionListener(handler);
    orientationMenu.add(landscapeItem);
    documentMenu.add(orientationMenu);
    menuBar.add(documentMenu);
    insertMenu.setBackground(SystemColor.control);
    insertMenu.setText(messages.getString("Insert"));
    // Disabling the menu makes both background items unreachable whatever their own enabled state.
    insertMenu.setEnabled(false);
    insertMenu.setFont(defaultFont);
    insertMenu.setRequestFocusEnabled(false);
    insertBackgroundItem.setFont(defaultFont);
    insertBackgroundItem.setText(messages.getString("Background"));
    insertBackgroundItem.setRequestFocusEnabled(false);
    insertBackgroundItem.addActionListener(handler);
    insertMenu.add(insertBackgroundItem);
    removeBackgroundItem.setFont(defaultFont);
    removeBackgroundItem.setText(messages.getString("removeBackground"));
    removeBackgroundItem.setPreferredSize(null);
    removeBackgroundItem.setRequestFocusEnabled(false);
    removeBackgroundItem.addActionListener(handler);
    insertMenu.add(removeBackgroundItem);
    menuBar.add(insertMenu);
    toolsMenu.setBackground(SystemColor.control);
    toolsMenu.setText(messages.getString("Tools"));
    toolsMenu.setFont(defaultFont);
    toolsMenu.setRequestFocusEnabled(false);
    showToolbarItem.setFont(defaultFont);
    showToolbarItem.setSelected(true);
    showToolbarItem.setText(messages.getString("ShowToolbar"));
    showToolbarItem.setRequestFocusEnabled(false);
    showToolbarItem.addActionListener(handler);
    toolsMenu.add(showToolbarItem);
    toolbarSeparator.setRequestFocusEnabled(false);
    toolsMenu.add(toolbarSeparator);
    optionsItem.setFont(defaultFont);
    optionsItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/buildProject.png")));
    optionsItem.setText(messages.getString("Options"));
    optionsItem.setRequestFocusEnabled(false);
    optionsItem.addActionListener(handler);
    toolsMenu.add(optionsItem);
    javaScriptItem.setFont(defaultFont);
    javaScriptItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/xmlObject.gif")));
    javaScriptItem.setText(messages.getString("doc_javascript"));
    javaScriptItem.setIconTextGap(5);
    javaScriptItem.setRequestFocusEnabled(false);
    javaScriptItem.addActionListener(handler);
    toolsMenu.add(javaScriptItem);
    optionsSeparator.setRequestFocusEnabled(false);
    toolsMenu.add(optionsSeparator);
    // F4 to F8 (115 to 119, no modifier) switch edit modes. Text editor starts selected but
    // disabled; drawing and form-field modes also start disabled, while images and text rows start
    // enabled.
    textEditorModeItem.setAccelerator(KeyStroke.getKeyStroke(115, 0));
    // editModeGroup covers only these menu items. The mode buttons in modeToolBar are not in it,
    // so the group does not keep them in step.
    editModeGroup.add(textEditorModeItem);
    textEditorModeItem.setFont(defaultFont);
    textEditorModeItem.setSelected(true);
    textEditorModeItem.setText(messages.getString("Text_Editor"));
    textEditorModeItem.setEnabled(false);
    textEditorModeItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/sb16.gif")));
    textEditorModeItem.setRequestFocusEnabled(false);
    textEditorModeItem.addActionListener(handler);
    toolsMenu.add(textEditorModeItem);
    imagesModeItem.setAccelerator(KeyStroke.getKeyStroke(116, 0));
    editModeGroup.add(imagesModeItem);
    imagesModeItem.setFont(defaultFont);
    imagesModeItem.setText(messages.getString("Images"));
    imagesModeItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/images16.gif")));
    imagesModeItem.setRequestFocusEnabled(false);
    imagesModeItem.addActionListener(handler);
    toolsMenu.add(imagesModeItem);
    drawingModeItem.setAccelerator(KeyStroke.getKeyStroke(117, 0));
    editModeGroup.add(drawingModeItem);
    drawingModeItem.setFont(defaultFont);
    drawingModeItem.setText(messages.getString("Item_Drawing"));
    drawingModeItem.setEnabled(false);
    drawingModeItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/draw16.gif")));
    drawingModeItem.setRequestFocusEnabled(false);
    drawingModeItem.addActionListener(handler);
    toolsMenu.add(drawingModeItem);
    textRowsModeItem.setAccelerator(KeyStroke.getKeyStroke(118, 0));
    editModeGroup.add(textRowsModeItem);
    textRowsModeItem.setFont(defaultFont);
    textRowsModeItem.setText(messages.getString("Text_Rows"));
    textRowsModeItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/textbox16.gif")));
    textRowsModeItem.setRequestFocusEnabled(false);
    textRowsModeItem.addActionListener(handler);
    toolsMenu.add(textRowsModeItem);
    formFieldsModeItem.setAccelerator(KeyStroke.getKeyStroke(119, 0));
    editModeGroup.add(formFieldsModeItem);
    formFieldsModeItem.setFont(defaultFont);
    formFieldsModeItem.setText(messages.getString("tool_tip_formFields"));
    formFieldsModeItem.setEnabled(false);
    formFieldsModeItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/forms16.gif")));
    formFieldsModeItem.setRequestFocusEnabled(false);
    formFieldsModeItem.addActionListener(handler);
    toolsMenu.add(formFieldsModeItem);
    formFieldsMenu.setText(messages.getString("Form_Fields"));
    formFieldsMenu.setFont(defaultFont);
    formFieldsMenu.setRequestFocusEnabled(false);
    tabOrderItem.setFont(defaultFont);
    tabOrderItem.setText(messages.getString("tab_order"));
    tabOrderItem.setRequestFocusEnabled(false);
    tabOrderItem.addActionListener(handler);
    formFieldsMenu.add(tabOrderItem);
    exportFdfItem.setFont(defaultFont);
    exportFdfItem.setText(messages.getString("Export_Fdf"));
    exportFdfItem.setPreferredSize(null);
    exportFdfItem.setRequestFocusEnabled(false);
    exportFdfItem.addActionListener(handler);
    formFieldsMenu.add(exportFdfItem);
    toolsMenu.add(formFieldsMenu);
    menuBar.add(toolsMenu);
    helpMenu.setBackground(SystemColor.control);
    helpMenu.setText(messages.getString("Help_"));
    helpMenu.setFont(defaultFont);
    helpMenu.setRequestFocusEnabled(false);
    helpItem.setFont(defaultFont);
    helpItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/help16.png")));
    helpItem.setText(messages.getString("itemHelp"));
    helpItem.setRequestFocusEnabled(false);
    helpItem.addActionListener(handler);
    helpMenu.add(helpItem);
    tutorialItem.setFont(defaultFont);
    tutorialItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/tutorial.png")));
    tutorialItem.setText(messages.getString("tutorial_text"));
    tutorialItem.setRequestFocusEnabled(false);
    tutorialItem.addActionListener(handler);
    helpMenu.add(tutorialItem);
    forumItem.setFont(defaultFont);
    forumItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/pen16.png")));
    forumItem.setText(messages.getString("forum_text"));
    forumItem.setRequestFocusEnabled(false);
    forumItem.addActionListener(handler);
    helpMenu.add(forumItem);
    forumSeparator.setRequestFocusEnabled(false);
    helpMenu.add(forumSeparator);
    registerItem.setFont(defaultFont);
    registerItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/register16.png")));
    registerItem.setText(messages.getString("itemRegister"));
    registerItem.setRequestFocusEnabled(false);
    registerItem.addActionListener(handler);
    helpMenu.add(registerItem);
    updateItem.setFont(defaultFont);
    updateItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/ofd-003.png")));
    updateItem.setText(messages.getString("itemUpdate"));
    updateItem.setToolTipText(messages.getString("itemUpdate_TT"));
    updateItem.setRequestFocusEnabled(false);
    updateItem.addActionListener(handler);
    helpMenu.add(updateItem);
    manufacturerItem.setFont(defaultFont);
    manufacturerItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/Button16.png")));
    manufacturerItem.setText(messages.getString("Manufacturer"));
    manufacturerItem.setRequestFocusEnabled(false);
    manufacturerItem.addActionListener(handler);
    helpMenu.add(manufacturerItem);
    buyItem.setFont(defaultFont);
    buyItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/buynow.png")));
    buyItem.setText(messages.getString("buy_menu_label"));
    buyItem.setRequestFocusEnabled(false);
    buyItem.addActionListener(handler);
    helpMenu.add(buyItem);
    buySeparator.setRequestFocusEnabled(false);
    helpMenu.add(buySeparator);
    infoItem.setFont(defaultFont);
    infoItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/info16.png")));
    infoItem.setText(messages.getString("itemInfo"));
    infoItem.setRequestFocusEnabled(false);
    infoItem.addActionListener(handler);
    helpMenu.add(infoItem);
    menuBar.add(helpMenu);
    // setJMenuBar places the bar above the content pane rather than inside it.
    setJMenuBar(menuBar);
    // The frame gets a fixed 808x1022 at the top-left instead of pack(), so the preferred sizes
    // above only steer layout within this area. On a screen shorter than 1022 pixels the lower
    // part, including the status bar, starts off screen.
    setBounds(0, 0, 808, 1022);
  }

protected void onBackStateChanged(ItemEvent e) {
  // updating is true while loadSettings fills the controls, so state changes raised by that code
  // are not treated as user edits.
  if (!updating) {
    // Unchecking stores the panel's color in the matching default field and sets the active color
    // to null. The loop below then applies that null to the selection. Checking again restores the
    // stored color. Edit modes 2, 3 and 4 use headerColor, boxBackground and background
    // respectively. In other modes only the panel and the copy button change.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
        fieldColorButton.setEnabled(false);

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
        fieldColorButton.setEnabled(true);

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
                 shape.setBackgroundColor (headerColor);
							}
						}
          }
          else
          {
			    	if (editMode == 3) {
							for (int i = 0 ; i < cellStyles.items.size () ; i++) {
							   TextFrame item = (TextFrame) cellStyles.items.elementAt (i);

								if (item != null) {
                   item.setBackground (boxBackground);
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
							 shape.setBackgroundColor (c);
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
								item.setBackground (c);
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
		highlightPresetButton (lineBorderButton);

		setFillEnabled(true);

 	 	break;
		}

	case 1: {
		highlightPresetButton (dashBorderButton);

		setFillEnabled(true);

 	 	break;
		}

	case 3: {
		highlightPresetButton (raisedBorderButton);

		setFillEnabled(true);

 	 	break;
		}

	case 2: {
		highlightPresetButton (lowBorderButton);

		setFillEnabled(true);

		break;
		}

	case 4: {
		highlightPresetButton (underlineBorderButton);

		setFillEnabled(true);

		break;
		}

	// Any value other than 0 to 4, including the -1 from onPresetNegative, highlights noBorderButton
	// and turns fill off.
	default: {
		highlightPresetButton (noBorderButton);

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
  boldButton.setEnabled(false);
  italicButton.setEnabled(false);
  fontColorButton.setEnabled(false);
  alignLeftButton.setEnabled(false);
  alignCenterButton.setEnabled(false);
  alignRightButton.setEnabled(false);
  fontCombo2.setEnabled(false);
	borderColor2 = targetItem.getFillColor();

	// A null line color clears the check and disables the color and opacity controls.
	if (borderColor2 == null) {
    fillColorCheck.setSelected(false);
		fillColorButton.setEnabled(false);
		opacitySlider.setEnabled(false);
	}
	else
	{
		fillColorButton.setEnabled(true);

		// Color(int) ignores the alpha byte of getRGB(), so the swatch always shows the line color
		// opaque; its transparency is shown on the slider instead.
		fillColorPanel.setBackground(new Color(borderColor2.getRGB()));

		opacitySlider.setEnabled(true);
    // The cast applies to opacity alone, so the scaling is integer arithmetic: an opacity of 255
    // gives 100, and 128 gives 12800 / 255 = 50.
    opacitySlider.setValue ((int) targetItem.opacity * 100 / 255);

    fillColorCheck.setSelected(true);
	}

	foreground = targetItem.getLineColor();

  lineColorButton.setEnabled (true);
	lineColorPanel.setBackground (foreground);

	// Adjust style buttons
	setCharStyle (targetItem.getCharStyle());
setLineStyle (targetItem.lineWidth);
	applyMargins (targetItem.getX(), targetItem.getY(),
							 targetItem.getWidth(), targetItem.getHeight());

	rowHeight  = targetItem.getWidth();
	heightValue = targetItem.getHeight();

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
 	setButtonSelected (lineSolidButton, false);
	setButtonSelected (lineDashed1Button, false);
	setButtonSelected (lineDashed2Button, false);
	setButtonSelected (lineDashed3Button, false);
	setButtonSelected (lineDashed4Button, false);
	setButtonSelected (lineDashed5Button, false);

	switch (style) {
 	  case 1: {
    		setButtonSelected (lineSolidButton, true);

			break;
		 }

 	  case 2: {
     	setButtonSelected (lineDashed1Button, true);

			 break;
		 }

 	  case 3: {
     	setButtonSelected (lineDashed2Button, true);

			 break;
		 }

 	  case 4: {
     	setButtonSelected (lineDashed3Button, true);

			 break;
		 }

 	  case 5: {
     	setButtonSelected (lineDashed4Button, true);

			 break;
		 }

 	  case 6: {
     	setButtonSelected (lineDashed5Button, true);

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
	setButtonSelected (line6ptButton, false);
	setButtonSelected (line5ptButton, false);
	setButtonSelected (line4ptButton, false);
	setButtonSelected (line3ptButton, false);
	setButtonSelected (line2ptButton, false);
	setButtonSelected (line1ptButton, false);

	switch (style) {
 	  case 1: {
    		setButtonSelected (line1ptButton, true);

			break;
		 }

 	  case 2: {
     	setButtonSelected (line2ptButton, true);

			 break;
		 }

 	  case 3: {
     	setButtonSelected (line3ptButton, true);

			 break;
		 }

 	  case 4: {
     	setButtonSelected (line4ptButton, true);

			 break;
		 }

 	  case 5: {
     	setButtonSelected (line5ptButton, true);

			 break;
		 }

 	  case 6: {
     	setButtonSelected (line6ptButton, true);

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
			 highlightDisplayButton (thinBorderButton);

			 break;
		 }

 	  case 2: {
			 highlightDisplayButton (middleBorderButton);

			 break;
		 }

 	  case 3: {
			 highlightDisplayButton (thickBorderButton);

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
  	 thinBorderButton.setEnabled (flag);
	 middleBorderButton.setEnabled (flag);
	 thickBorderButton.setEnabled (flag);
}
}
	else
	{
 if (editMode == 3) {
 if ((flag) || (!flag && (selectedIndex != 2 && selectedIndex != 3))) {
  	 thinBorderButton.setEnabled (flag);
	 middleBorderButton.setEnabled (flag);
	 thickBorderButton.setEnabled (flag);
}
}
else
{
 if (editMode == 4) {
 if ((flag) || (!flag && (borderMode != 2 && borderMode != 3))) {
  	 thinBorderButton.setEnabled (flag);
	 middleBorderButton.setEnabled (flag);
	 thickBorderButton.setEnabled (flag);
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
		borderColorCheck.setSelected (false);
	}

	borderColorCheck.setEnabled (flag);

   if (editMode == 2) {
 if ((flag && backMode != 2 && backMode != 3)) {
		borderColorCheck.setSelected (true);
		borderColorCheck.setEnabled (false);
	}
}
    else
	{
     if (editMode == 3) {
 if ((flag && selectedIndex != 2 && selectedIndex != 3)) {
		borderColorCheck.setSelected (true);
		borderColorCheck.setEnabled (false);
	}
}
  		else
		{
	     if (editMode == 4) {
 if (flag && (borderMode != 2 && borderMode != 3)) {
		borderColorCheck.setSelected (true);
		borderColorCheck.setEnabled (false);
	}
}
}
	}

	if (borderColorCheck.isSelected()) {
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
   setButtonSelected (lineBorderButton, false);
   setButtonSelected (noBorderButton, false);
   setButtonSelected (lowBorderButton, false);
   setButtonSelected (raisedBorderButton, false);
   setButtonSelected (dashBorderButton, false);
   setButtonSelected (underlineBorderButton, false);
   setButtonSelected (btn, true);
}

protected void highlightDisplayButton (JButton btn) {
   setButtonSelected (thinBorderButton, false);
   setButtonSelected (middleBorderButton, false);
   setButtonSelected (thickBorderButton, false);
   setButtonSelected (btn, true);
}

protected void highlightIconButton (JButton btn) {
   setButtonSelected (lineButton, false);
   setButtonSelected (rectangleButton, false);
   setButtonSelected (ellipseButton, false);
   setButtonSelected (arrowButton, false);
   setButtonSelected (btn, true);
}

protected void highlightLineButton (JButton btn) {
   setButtonSelected (line1ptButton, false);
   setButtonSelected (line2ptButton, false);
   setButtonSelected (line3ptButton, false);
   setButtonSelected (line4ptButton, false);
   setButtonSelected (line5ptButton, false);
   setButtonSelected (line6ptButton, false);
   setButtonSelected (btn, true);
}

protected void highlightFontButton (JButton btn) {
 	setButtonSelected (lineSolidButton, false);
	setButtonSelected (lineDashed1Button, false);
	setButtonSelected (lineDashed2Button, false);
	setButtonSelected (lineDashed3Button, false);
	setButtonSelected (lineDashed4Button, false);
	setButtonSelected (lineDashed5Button, false);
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
    	pageScrollPane.setColumnHeaderView (columnHeader);
	}
	 else
	 {
   	 pageScrollPane.setColumnHeaderView (null);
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
    	currentPage.setItemsHeight (getBottomEdge());
     }
	}
	else if (evt.getKeyCode() == KeyEvent.VK_TAB) {
     if (currentPage != null) {
    	currentPage.setItemsHeight (getBottomEdge());
     }

		// Tab applies the value first, then moves to the next field and selects its text so typing
		// replaces it. This handler goes on to fieldXField; the others go to fieldWidthField,
		// fieldYField and fieldHeightField.
		fieldXField.requestFocus();
		fieldXField.selectAll();
	}
}

protected void onHeightKey2 (KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
     if (currentPage != null) {
    	currentPage.setItemsWidth (getRightEdge());
     }
	}
	else if (evt.getKeyCode() == KeyEvent.VK_TAB) {
    // Here focus moves before the value is applied, the reverse of the other Tab handlers.
    fieldHeightField.requestFocus();
    fieldHeightField.selectAll();

     if (currentPage != null) {
    	currentPage.setItemsWidth (getRightEdge());
     }
	}
}

protected void onItemWidthKey (KeyEvent evt) {
   // Handle return and tab keys appropriately

    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
     if (currentPage != null) {
      currentPage.setItemsY (getTopEdge());
     }
	  }
	 else if (evt.getKeyCode() == KeyEvent.VK_TAB) {
     if (currentPage != null) {
    	currentPage.setItemsY (getTopEdge());
     }

	  fieldWidthField.requestFocus();
	  fieldWidthField.selectAll();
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
 	   	selectToolButton (textFieldButton, flag);

 			break;
 		}

 	  case 2: {
 	   	selectToolButton (buttonFieldButton, flag);

 			break;
 		}

 	  case 3: {
 	   	selectToolButton (radioFieldButton, flag);

 			break;
 		}

 	  case 4: {
 	   	selectToolButton (checkBoxFieldButton, flag);

 			break;
 		}

 	  case 5: {
 	   	selectToolButton (choiceFieldButton, flag);

 			break;
 		}

 	  case 6: {
 	   	selectToolButton (listFieldButton, flag);

 			break;
 		}

 	  case 7: {
 	   	selectToolButton (passwordFieldButton, flag);

 			break;
 		}

 	  case 8: {
 	   	selectToolButton (multilineFieldButton, flag);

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
        currentPage.setPageColor(c);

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
  	applyMarginValue (4, bottomMarginField.getText());
	}
}

protected void onEnterFieldB (KeyEvent evt) {
  if (evt.getKeyCode() == evt.VK_ENTER) {
  	applyMarginValue (2, rightMarginField.getText());
	}
}

protected void onEnterFieldC (KeyEvent evt) {
  if (evt.getKeyCode() == evt.VK_ENTER) {
  	applyMarginValue (3, leftMarginField.getText());
	}
}

protected void onEnterFieldD (KeyEvent evt) {
  if (evt.getKeyCode() == evt.VK_ENTER) {
  	applyMarginValue (1, topMarginField.getText());
	}
}

/**
 * Show the current margins in the margin fields.
 */
protected void refreshMarginFields() {
 	// Each margin goes to the field whose Enter handler passes the same position to
 	// applyMarginValue: leftMargin to topMarginField (1), marginBottom to rightMarginField (2), marginLeft
 	// to leftMarginField (3) and bottomMargin to bottomMarginField (4). Keep the two sides paired when
 	// changing either.
 	String text = "";

	 if (unitMode < 3) {
   if (unitMode == 1) {
 		// Margins are held in one unit and converted only for display. With unitMode 1 the value
 		// is divided by 71.9668106002 and multiplied by 2.540005, so the default 25.0 shows as
 		// about 0.88. unitMode 2 only divides, giving about 0.35. unitMode 3 and above show the
 		// stored value unchanged.
 		String s = numberFormat.format(leftMargin / 71.9668106002 * 2.540005);
 		topMarginField.setText (s);

		s = numberFormat.format(marginBottom / 71.9668106002 * 2.540005);
		rightMarginField.setText (s);

 		s = numberFormat.format(marginLeft / 71.9668106002 * 2.540005);
 		leftMarginField.setText (s);

 		s = numberFormat.format(bottomMargin / 71.9668106002 * 2.540005);
 		bottomMarginField.setText (s);
	}
	else
	{
 		String s = numberFormat.format(leftMargin / 71.9668106002);
 		topMarginField.setText (s);

		s = numberFormat.format(marginBottom / 71.9668106002);
		rightMarginField.setText (s);

 		s = numberFormat.format(marginLeft / 71.9668106002);
 		leftMarginField.setText (s);

 		s = numberFormat.format(bottomMargin / 71.9668106002);
 		bottomMarginField.setText (s);
}
}
	else
	{
 		String s = numberFormat.format(leftMargin);
 		topMarginField.setText (s);

		s = numberFormat.format(marginBottom);
		rightMarginField.setText (s);

 		s = numberFormat.format(marginLeft);
 		leftMarginField.setText (s);

 		s = numberFormat.format(bottomMargin);
 		bottomMarginField.setText (s);
	}
}

	/* Methods */

	protected void resetLayout() {
		updatePageSizeMenu(orientation, pageWidth, pageHeight);
	}

	protected void resetColors() {
		setFillColor(fillColor);
	}

	protected void showTextBlock(Shape2 textBlock) {
		// The flag brackets all control updates below and is cleared only at the very end, after
		// width and height are stored.
		updating = true;

		if (currentPage.interactive) {
			commandField.setText(textBlock.getHint());
			if (textBlock.getSource() != null) {
				setFontFamily((Object) textBlock.getSource());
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
				maxCharsLabel.setEnabled(false);
				pageNumberField.setEditable(false);
			} else {
				pageNumberField.setEnabled(true);
				maxCharsLabel.setEnabled(true);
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
					justifyButton.setEnabled(false);
					fontCombo2.setEnabled(true);
					break;
				case 2:
					alignLeftButton.setEnabled(false);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(false);
					justifyButton.setEnabled(false);
					fontCombo2.setEnabled(true);
					break;
				case 3:
					alignLeftButton.setEnabled(false);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(false);
					fontCombo2.setEnabled(false);
					break;
				case 4:
					alignLeftButton.setEnabled(false);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(false);
					justifyButton.setEnabled(false);
					fontCombo2.setEnabled(false);
					break;
				case 5:
					alignLeftButton.setEnabled(true);
					alignCenterButton.setEnabled(false);
					alignRightButton.setEnabled(false);
					fontCombo2.setEnabled(true);
					break;
				case 6:
					alignLeftButton.setEnabled(true);
					alignCenterButton.setEnabled(false);
					alignRightButton.setEnabled(false);
					justifyButton.setEnabled(false);
					fontCombo2.setEnabled(true);
					break;
				case 7:
					alignLeftButton.setEnabled(true);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(true);
					justifyButton.setEnabled(false);
					fontCombo2.setEnabled(true);
					break;
				case 8:
					alignLeftButton.setEnabled(true);
					alignCenterButton.setEnabled(true);
					alignRightButton.setEnabled(true);
					justifyButton.setEnabled(false);
					fontCombo2.setEnabled(true);
					break;
				default:
					break;
			}
			setStyleCode(textBlock.getOrder());
			setFontSize(textBlock.getChildCount());
			setFontColor(textBlock.getTextColor());

			// background (fill) color
			background = textBlock.getBorderColor();
			if (background == null) {
				fieldColorCheck.setSelected(false);
				fieldColorButton.setEnabled(false);
			} else {
				fieldColorButton.setEnabled(true);
				backPanel.setBackground(background);
				fieldColorCheck.setSelected(true);
			}

			// border color
			borderColorFrame = textBlock.getFillColor();
			if (borderColorFrame == null) {
				borderColorCheck.setSelected(false);
				borderColorButton.setEnabled(false);
			} else {
				borderColorButton.setEnabled(true);
				borderColorPanel.setBackground(borderColorFrame);
				borderColorCheck.setSelected(true);
			}
			// border style
			setPreset(textBlock.getStatus());
			setDisplayMode(textBlock.getPriority());

			lockPosition = textBlock.flagMain;

			printable2 = textBlock.flagShadow;
			antialias2 = textBlock.flagOutline;
			rotatedFlag = textBlock.flagText;

			readOnlyCheck.setSelected(textBlock.visible);
			requiredCheck.setSelected(textBlock.selected);
			visibleCheck.setSelected(textBlock.enabled);
			printableCheck.setSelected(textBlock.editable);
			noScrollCheck.setSelected(textBlock.locked);
			noSpellCheck.setSelected(textBlock.hovered);
			charSpacingCheck.setSelected(textBlock.dirty);

			// The level is shown as a plain integer, not converted to the unit and not formatted
			// by nf.
			int v = textBlock.getLevel();
			String str = "" + v;
			pageNumberField.setText(str);

			// text alignment
			setAlignment(textBlock.getDepth());
			selectPanel(textBlock.getShapeType(), true);

			applyMargins(textBlock.getX2(), textBlock.getY2(), textBlock.getWidth(),
					textBlock.getHeight());
		} else /* is not editable */{
			// Non-interactive pages only show the panel, tooltip and location. lastFieldName is
			// updated only on this path.
			selectPanel(textBlock.getShapeType(), true);

			commandField.setText(textBlock.getTooltip());
			lastFieldName = textBlock.getTooltip();

			applyMargins(textBlock.getX2(), textBlock.getY2(), textBlock.getWidth(),
					textBlock.getHeight());
		}

		// store width and height of selected object
		rowHeight = textBlock.getWidth();
		heightValue = textBlock.getHeight();
		updating = false;
	}

	protected void showLineBlock(TextFrame ts) {
		updating = true;

		// The link is shown whether or not the page is interactive.
		commandField.setText(ts.getLinkUrl());

		if (currentPage.interactive) {
			if (ts.getFontFamily() != null) {
				setFontFamily((Object) ts.getFontFamily());
			}

			underlineButton.setEnabled(false);
			fontCombo.setEnabled(true);
			boldButton.setEnabled(true);
			italicButton.setEnabled(true);
			fontColorButton.setEnabled(true);

			alignLeftButton.setEnabled(true);
			alignCenterButton.setEnabled(true);
			alignRightButton.setEnabled(true);
			fontCombo2.setEnabled(true);
			setStyleCode(ts.getFontStyle());
			setFontSize(ts.getFontSize());
			setFontColor(ts.getForeground());

			// background (fill) color
			boxBackground = ts.getBackground();
			if (boxBackground == null) {
				fieldColorCheck.setSelected(false);
				fieldColorButton.setEnabled(false);
			} else {
				fieldColorButton.setEnabled(true);
				backPanel.setBackground(boxBackground);
				fieldColorCheck.setSelected(true);
			}

			// border color
			background2 = ts.getBorderColor();
			if (background2 == null) {
				borderColorCheck.setSelected(false);
				borderColorButton.setEnabled(false);
			} else {
				borderColorButton.setEnabled(true);
				borderColorPanel.setBackground(background2);
				borderColorCheck.setSelected(true);
			}
			// border style
			setPreset(ts.getBorderType());
			setDisplayMode(ts.getBorderWidth());

			lockPosition = ts.showTopSide;
			printable2 = ts.showRightSide;
			antialias2 = ts.showBottomSide;
			rotatedFlag = ts.showLeftSide;

			setAlignment(ts.getAlignment());

			applyMargins(ts.getLeft(), ts.getTop(), ts.getWidth(), ts.getHeight());
		} else /* is not editable */{
			applyMargins(ts.getLeft(), ts.getTop(), ts.getWidth(), ts.getHeight());
		}

		// store width and height of selected object
		rowHeight = ts.getWidth();
		heightValue = ts.getHeight();
		updating = false;
	}

	protected void showShapeBlock(ResizableImage ol) {
		updating = true;

		commandField.setText(ol.getTooltip());

		if (currentPage.interactive) {
			// All font and alignment controls are disabled for this object type.
			underlineButton.setEnabled(false);
			fontCombo.setEnabled(false);
			boldButton.setEnabled(false);
			italicButton.setEnabled(false);
			fontColorButton.setEnabled(false);

			alignLeftButton.setEnabled(false);
			alignCenterButton.setEnabled(false);
			alignRightButton.setEnabled(false);
			justifyButton.setEnabled(false);
			fontCombo2.setEnabled(false);

			// background (fill) color
			headerColor = ol.getBackgroundColor();
			if (headerColor == null) {
				fieldColorCheck.setSelected(false);
				fieldColorButton.setEnabled(false);
			} else {
				fieldColorButton.setEnabled(true);
				backPanel.setBackground(headerColor);
				fieldColorCheck.setSelected(true);
			}

			// border color
			borderColor = ol.getBorderColor();
			if (borderColor == null) {
				borderColorCheck.setSelected(false);
				borderColorButton.setEnabled(false);
			} else {
				borderColorButton.setEnabled(true);
				borderColorPanel.setBackground(borderColor);
				borderColorCheck.setSelected(true);
			}
			// border style
			setPreset(ol.getBorderType());
			setDisplayMode(ol.getBorderWidth());

			applyMargins(ol.getX(), ol.getY(), ol.getWidth(), ol.getHeight());
		} else /* is not editable */{
			applyMargins(ol.getX(), ol.getY(), ol.getWidth(), ol.getHeight());
		}

		// store width and height of selected object
		rowHeight = ol.getWidth();
		heightValue = ol.getHeight();
		updating = false;
	}

	protected void applyMargins(double x, double y, double wd, double hi) {
		// remember the size only if it is not degenerate
		if (Math.abs(wd) > 3 && Math.abs(hi) > 3) {
			boxWidth = wd;
			boxHeight = hi;
		}
		showMarginFields(x, y, wd, hi);
	}

	protected void showMarginFields(double x, double y, double wd, double hi) {
		String str = "";
		JFormattedTextField X, Y, W, H; // X = left, Y=top, W=width, H=height
		// Edit mode 5 writes the header field set. top_x, top_y, width and height read back from
		// the same set, so both sides must switch on the same mode.
		if (editMode == 5) {
			X = drawXField;
			Y = drawYField;
			W = drawWidthField;
			H = drawHeightField;
		} else {
			X = fieldXField;
			Y = fieldYField;
			W = fieldWidthField;
			H = fieldHeightField;
		}
		// Unit 1 converts points to centimetres with 2.540005 cm per inch, other units up to 2 to
		// inches, and 3 and above show points. For example, 595 points shows as about 21.0 cm,
		// about 8.27 in, or 595.
		if (unitMode <= 2) {
			if (unitMode == 1) {
				X.setText(numberFormat.format(x / POINTS_PER_INCH * 2.540005));
				Y.setText(numberFormat.format(y / POINTS_PER_INCH * 2.540005));
				W.setText(numberFormat.format(wd / POINTS_PER_INCH * 2.540005));
				H.setText(numberFormat.format(hi / POINTS_PER_INCH * 2.540005));
			} else {
				X.setText(numberFormat.format(x / POINTS_PER_INCH));
				Y.setText(numberFormat.format(y / POINTS_PER_INCH));
				W.setText(numberFormat.format(wd / POINTS_PER_INCH));
				H.setText(numberFormat.format(hi / POINTS_PER_INCH));
			}
		} else {
			X.setText(numberFormat.format(x));
			Y.setText(numberFormat.format(y));
			W.setText(numberFormat.format(wd));
			H.setText(numberFormat.format(hi));
		}
	}

	/**
	 * A which of 0 updates both fields, 1 only the left one and 2 only the right one. Any other
	 * value changes nothing.
	 */
	protected void showIndentFields(int which) // 0 = all, 1 = left, 2 = right
	{
		String str = "";
		if (unitMode <= 2) {
			if (unitMode == 1) {
				if (which == 0 || which == 1) {
					str = numberFormat.format(leftIndent / POINTS_PER_INCH * 2.540005);
					leftIndentField.setText(str);
				}
				if (which == 0 || which == 2) {
					str = numberFormat.format(marginRight / POINTS_PER_INCH * 2.540005);
					rightIndentField.setText(str);
				}
			} else {
				if (which == 0 || which == 1) {
					str = numberFormat.format(leftIndent / POINTS_PER_INCH);
					leftIndentField.setText(str);
				}
				if (which == 0 || which == 2) {
					str = numberFormat.format(marginRight / POINTS_PER_INCH);
					rightIndentField.setText(str);
				}
			}
		} else {
			if (which == 0 || which == 1) {
				str = numberFormat.format(leftIndent);
				leftIndentField.setText(str);
			}
			if (which == 0 || which == 2) {
				str = numberFormat.format(marginRight);
				rightIndentField.setText(str);
			}
		}
	}

	protected void applyLeftIndent(int direction) // -1 = decrease, 0 = set, 1 = increase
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
			if (unitMode <= 2) {
				if (unitMode == 1) {
					// cms to points
					leftIndentAsDouble = leftIndentAsDouble / 2.540005 * POINTS_PER_INCH;
				} else // inches
				{
					leftIndentAsDouble = leftIndentAsDouble * POINTS_PER_INCH;
				}
			} // else already points, no need to do anything
			// Without a page the parsed value is dropped and no indent changes.
			if (currentPage != null) {
				currentPage.getTextPane().requestFocus();
				SimpleAttributeSet attribs = new SimpleAttributeSet();
				if (direction == 0 && !isNegative) {
					leftIndent = leftIndentAsDouble;
				} else if (direction == 1 && !isNegative) {
					double newDouble = leftIndent + leftIndentAsDouble;
					if (newDouble < (pageWidth - marginLeft)) {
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
					StyleConstants.setFirstLineIndent(attribs, (float) (-leftIndentAsDouble * zoomFactor));
					PageCanvas.setOrgFirstIndent(attribs, new Float(-leftIndentAsDouble));
				} else {
					StyleConstants.setLeftIndent(attribs, (float) (leftIndent * zoomFactor));
					PageCanvas.setOrgLeftIndent(attribs, new Float(leftIndentAsDouble));
				}

				currentPage.getTextPane().setParagraphAttributes(attribs, false);

				document.modified = true;
			}
		}
		// if number is corrupt
		catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			leftIndentField.setText("");
		}
	}

	protected void applyRightIndent() {
		double rightIndentAsDouble = 0.0;
		String str = rightIndentField.getText().replace(',', '.');// accept a comma as decimal separator
		try {
			rightIndentAsDouble = Double.parseDouble(str);
			// translate to points
			if (unitMode <= 2) {
				if (unitMode == 1) {
					// cms to points
					rightIndentAsDouble = rightIndentAsDouble / 2.540005 * POINTS_PER_INCH;
				} else // inches
				{
					rightIndentAsDouble = rightIndentAsDouble * POINTS_PER_INCH;
				}
			} // else already points, no need to do anything
			if (currentPage != null) {
				currentPage.getTextPane().requestFocus();
				SimpleAttributeSet attribs = new SimpleAttributeSet();
				// The right indent is set directly with no bounds check. The pane gets the zoomed
				// value, the Org attribute the unzoomed one.
				marginRight = rightIndentAsDouble;
				StyleConstants.setRightIndent(attribs, (float) (marginRight * zoomFactor));
				PageCanvas.setOrgRightIndent(attribs, new Float(marginRight));
				currentPage.getTextPane().setParagraphAttributes(attribs, false);
				document.modified = true;
			}
		}
		// if number is corrupt
		catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			rightIndentField.setText("");
		}
	}

	protected void applyMarginValue(int whichMargin, String str) {
		double marginAsDouble = 0.0;
		str = str.replace(',', '.');// accept a comma as decimal separator
		try {
			marginAsDouble = Double.parseDouble(str);
			// translate to points
			if (unitMode <= 2) {
				if (unitMode == 1) {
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
					leftMargin = marginAsDouble;
					break;
				case 2: // right
					marginBottom = marginAsDouble;
					break;
				case 3: // left
					marginLeft = marginAsDouble;
					break;
				case 4: // bottom
					bottomMargin = marginAsDouble;
					break;
				default:
					break;
			}
			currentPage.setMargins(leftMargin, marginBottom, marginLeft, bottomMargin);
			document.modified = true;
		}
		// if number is corrupt, clear the field
		catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			switch (whichMargin) {
				case 1: // top
					topMarginField.setText("");
					break;
				case 2: // right
					rightMarginField.setText("");
					break;
				case 3: // left
					leftMarginField.setText("");
					break;
				case 4: // bottom
					bottomMarginField.setText("");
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
			if (unitMode <= 2) {
				if (unitMode == 1) {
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
				document.updatePage(currentPage, orientation, pageWidth, pageHeight);
				currentPage.setZoom(pageWAsDouble, pageHAsDouble);
			} else {
				document.updatePage(currentPage, orientation, pageHeight, pageWidth);
				currentPage.setZoom(pageHAsDouble, pageWAsDouble);
			}
			document.modified = true;
		}
		// ignore malformed input
		catch (NumberFormatException e) {
		}

	}

	/**
	 * Returns points from the left field of the set chosen by editMode.
	 */
	public double getLeftEdge() {
		if (editMode == 5) {
			return parseLength(drawXField.getText());
		}
		return parseLength(fieldXField.getText());
	}

	public double getTopEdge() {
		if (editMode == 5) {
			return parseLength(drawYField.getText());
		}
		return parseLength(fieldYField.getText());
	}

	public double getRightEdge() {
		if (editMode == 5) {
			return parseLength(drawWidthField.getText());
		}
		return parseLength(fieldWidthField.getText());
	}

	public double getBottomEdge() {
		if (editMode == 5) {
			return parseLength(drawHeightField.getText());
		}
		return parseLength(fieldHeightField.getText());
	}

	/**
	 * Takes a string in the actual unit, translates it into a number and converts it into points.
	 *
	 * @param str the string
	 * @return the points as double, 0 if the string is not a number
	 */
	public double parseLength(String str) {
		// 0 is returned both for a typed 0 and for text that does not parse, so callers cannot
		// tell them apart. With unit 1, "2,5" gives about 70.83 points.
		double num = 0.0;
		str = str.replace(',', '.');// accept a comma as decimal separator
		try {
			num = Double.parseDouble(str);
			// translate to points
			if (unitMode <= 2) {
				if (unitMode == 1) {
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
		if (mainToolBar.isVisible()) {
			mainToolBar.setVisible(false);
		} else {
			mainToolBar.setVisible(true);
		}
	}

	public void resetView() {
		resetLayout();
		applyStyle();
		resetColors();
	}

	/**
	 * Sets the page typed into the text field 'pageField' when Enter is pressed.
	 *
	 * @param e event
	 */
	protected void gotoPageFromField2(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			int n = 0;
			try {
				// The field is 1-based and page indices are 0-based. Text that is not a whole
				// number restores the current page number instead.
				n = Integer.parseInt(pageField.getText()) - 1; // index in document
			} catch (NumberFormatException ne) {
				pageField.setText("" + (document.indexOfPage(currentPage) + 1));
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
		int lastPageNr = document.pageCount();
		// Only the upper bound is checked here. If setPage returns null, nothing changes and
		// pageField keeps the typed text.
		if (n < lastPageNr) {
			PageCanvas npc = document.getPage(n);
			if (npc != null) {
				// The old page is removed and given applySettings(false) while pc still refers to
				// it. pc is reassigned only afterwards, and the new page gets applySettings(true)
				// before it is added.
				pagePanel.remove(currentPage);
				currentPage.applySettings(false);
				pagePanel.repaint();
				currentPage = npc;
				if (document.documentLoaded) {
					document.gotoPage(n);
				}
				currentPage.applySettings(true);
				pagePanel.add(npc);
				updatePageSizeMenu(npc.getUnit(), npc.getBaseWidth(), npc.getBaseHeight());
				// From here n is the 1-based page number shown to the user.
				n = n + 1; // index in component (starts with 1)
				pageField.setText("" + n);
				pageInfoLabel.setText(messages.getString("Page_") + n + messages.getString("_of_") + lastPageNr);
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
			pageField.setText("" + (document.indexOfPage(currentPage) + 1));
		}
	}

	/* Formatting methods */
	protected void colorChooser(ActionEvent e) {
		// A cancelled dialog returns null and changes nothing.
		if (currentPage != null) {
			Color col = JColorChooser.showDialog(this, messages.getString("Choose_Font_Color"), fontColor);
			if (col != null) {
				// Mode 1 colours the text pane selection. Mode 3 recolours every selected text
				// frame and mode 4 every shape of the page, each only when the page is interactive
				// and the matching allow flag is set.
				if (editMode == 1) {
					currentPage.getTextPane().requestFocus();
					SimpleAttributeSet a = new SimpleAttributeSet();
					StyleConstants.setForeground(a, col);
					currentPage.getTextPane().setCharacterAttributes(a, false);
					document.modified = true;
				} else if (editMode == 3 && currentPage.interactive
						&& allowFill) {
					// apply to the selected text frames
					for (int i = 0; i < cellStyles.items.size(); i++) {
						// The cast expects only TextFrame items in the selection. Null entries are
						// skipped, and the document is marked modified only when at least one item
						// changed.
						TextFrame tf = (TextFrame) cellStyles.items.elementAt(i);
						if (tf != null) {
							tf.setForeground(col);
							document.modified = true;
						}
					}
				} else if (editMode == 4 && currentPage.interactive
						&& allowBorder) {
					// apply to the shapes of the page
					for (int i = 0; i < canvas.items.size(); i++) {
						Shape2 tb = (Shape2) canvas.items.elementAt(i);
						if (tb != null) {
							tb.setBorderColor(col);
							document.modified = true;
						}
					}
				}
				// The font colour control is updated whenever a colour was chosen, even if no edit
				// mode applied it.
				setFontColor(col);
			}
		}
	}

	protected void onButtonExited(MouseEvent e) {
		JButton source = (JButton) e.getSource();
		// Rollover border: disabled or selected buttons keep their border as it is. The cast
		// requires every source to be a JButton.
		if (source.isEnabled() && !source.isSelected()) {
			source.setBorderPainted(false);
		}
	}

	protected void onButtonEntered(MouseEvent e) {
		JButton source = (JButton) e.getSource();
		if (source.isEnabled() && !source.isSelected()) {
			source.setBorderPainted(true);
		}
	}


    protected void nextPage(ActionEvent event) {
        int totalPages = document.pageCount();
        int current = document.indexOfPage(currentPage);

        // The pre-increment turns current into the index of the target page. It stays zero-based
        // until it is incremented again for display. For example, with 3 pages and index 1: 2 < 3,
        // page index 2 is shown, and the label reads "3 of 3".
        if (++current < totalPages) {
            PageCanvas nextPage = document.getPage(current);
            if (nextPage != null) {
                // The old canvas leaves the panel before the new one is added, so only one page is
                // ever shown.
                pagePanel.remove(currentPage);
                pagePanel.repaint();
                // The interactive flag moves from the outgoing canvas to the incoming one, so
                // paging keeps the same interaction state.
                boolean wasInteractive = currentPage.interactive;
                currentPage = nextPage;
                nextPage.interactive = wasInteractive;
                // gotoPage runs only for a session loaded from a file.
                if (document.documentLoaded) {
                    document.gotoPage(current);
                }
                pagePanel.add(nextPage);
                nextPage.applySettings(true);
                updatePageSizeMenu(nextPage.getUnit(), nextPage.getBaseWidth(), nextPage.getBaseHeight());
                // Converts to one-based numbering for the label and the page field.
                current++;
                // The label is built from localized pieces, for example "Page_" + 3 + "_of_" + 5.
                pageInfoLabel.setText(new StringBuffer().append(messages.getString("Page_")).append(current).append(messages.getString("_of_")).append(totalPages).toString());
                pageField.setText(new StringBuffer().append("").append(current).toString());
                backButton.setEnabled(true);
                backButton.setBorderPainted(false);
                // Next turns off only when the last page is reached.
                if (current == totalPages) {
                    nextPageButton.setEnabled(false);
                    nextPageButton.setBorderPainted(false);
                }
            }
        }
    }

    public void reindexPage(int index) {
        document.indexOfPage(currentPage);
    }

    protected void previousPage(ActionEvent event) {
        int totalPages = document.pageCount();
        int current = document.indexOfPage(currentPage);

        // Index 0 is the first page, so there is nothing before it.
        if (current > 0) {
            --current;
            PageCanvas pageRef = document.getPage(current);
            if (pageRef != null) {
                pagePanel.remove(currentPage);
                pagePanel.repaint();
                boolean oldInteractive = currentPage.interactive;
                currentPage = pageRef;
                pageRef.interactive = oldInteractive;

                if (document.documentLoaded) {
                    document.gotoPage(current);
                }

                pagePanel.add(pageRef);
                pageRef.applySettings(true);
                updatePageSizeMenu(pageRef.getUnit(), pageRef.getBaseWidth(), pageRef.getBaseHeight());

                // For example, going from index 1 to index 0 gives display number 1, which
                // disables Back below.
                current++;
                pageInfoLabel.setText(new StringBuffer().append(messages.getString("Page_")).append(current).append(messages.getString("_of_")).append(totalPages).toString());
                pageField.setText(new StringBuffer().append("").append(current).toString());

                nextPageButton.setEnabled(true);
                nextPageButton.setBorderPainted(false);

                if (current == 1) {
                    backButton.setEnabled(false);
                    backButton.setBorderPainted(false);
                }
            }
        }
    }

    /**
     * Inserts a new page directly after the current one and makes it current. Without a document
     * or current page it does nothing.
     */
    protected void addPage(ActionEvent event) {
        if (document == null || currentPage == null) return;

        int currentIndex = document.indexOfPage(currentPage);
        currentIndex = currentIndex + 1;

        // The new page uses the frame's default pageWidth and pageHeight, not the size of the page
        // it follows.
        PageCanvas page = new PageCanvas(this, currentIndex, pageWidth, pageHeight);
        document.insertPage(page, currentIndex);

        page.initDocument();
        pagePanel.remove(currentPage);
        pagePanel.repaint();
        currentPage = page;

        page.setMargins(leftMargin, marginBottom, marginLeft, bottomMargin);
        pagePanel.add(page);
        currentPage.applySettings(true);

        refreshPageLayout();

        // newIndex is one-based for display. For example, adding after index 0 of 2 pages gives
        // index 1, and the label reads "2 of 3".
        int newIndex = currentIndex + 1;
        pageInfoLabel.setText(new StringBuffer()
                .append(messages.getString("Page_"))
                .append(newIndex)
                .append(messages.getString("_of_"))
                .append(document.pageCount())
                .toString());
        pageField.setText(new StringBuffer().append("").append(newIndex).toString());

        backButton.setEnabled(true);
        // Next is enabled only when pages remain after the new one; it is never disabled here.
        if (newIndex < document.pageCount()) {
            nextPageButton.setEnabled(true);
        }

        // Marks the session as changed.
        document.modified = true;
        reorderPageItem.setEnabled(true);
        deletePageItem.setEnabled(true);
    }


    protected void newDocument(ActionEvent event) {
        if (document != null) {
            // This frame already has a document, so a fresh frame is built and its newDocument
            // runs with document still null, taking the else branch.
            MainFrame newFrame = new MainFrame(null, new String[0]);
            // The controller link is set in both directions, so the manager and the new frame
            // refer to each other.
            documentManager.addItem(newFrame);
            newFrame.setController(documentManager);
            newFrame.baseDirectory = this.baseDirectory;
            newFrame.setVisible(true);
            newFrame.toFront();
            newFrame.newDocument(null);
        } else {
            document = new DocumentSession(this, pageWidth, pageHeight);

            PageCanvas pageCanvas = document.getPage(0);
            if (pageCanvas != null) {
                // Any canvas still on the panel gets applySettings(false) before it is replaced.
                if (currentPage != null) {
                    pagePanel.remove(currentPage);
                    currentPage.applySettings(false);
                    pagePanel.repaint();
                }
                currentPage = pageCanvas;
                pageCanvas.setMargins(leftMargin, marginBottom, marginLeft, bottomMargin);
                pagePanel.add(pageCanvas);
                // Orientation and default page size are applied only after the canvas is on the
                // panel.
                document.updatePage(currentPage, orientation, pageWidth, pageHeight);
                currentPage.applySettings(true);
                pageCanvas.initDocument();

                setControlsEnabled(true);

                pageInfoLabel.setText(new StringBuffer()
                        .append(messages.getString("Page_"))
                        .append(1)
                        .append(messages.getString("_of_"))
                        .append(1)
                        .toString());

                pageField.setText("1");
                modeLabel.setText(messages.getString("Text_Editor"));
                updateMenuState();
            }

            // The title is set even when the session has no first page.
            setTitle(new StringBuffer()
                    .append(messages.getString("mainTitle"))
                    .append(" - ")
                    .append(messages.getString("newDocument"))
                    .toString());
        }
    }

    // Enables or disables all document controls, then switches to edit mode 4.
    protected void setControlsEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        savePdfButton.setEnabled(enabled);
        alignLeftButton.setEnabled(enabled);
        alignCenterButton.setEnabled(enabled);
        alignRightButton.setEnabled(enabled);
        justifyButton.setEnabled(enabled);
        boldButton.setEnabled(enabled);
        italicButton.setEnabled(enabled);
        underlineButton.setEnabled(enabled);
        fontColorButton.setEnabled(enabled);
        pageColorButton.setEnabled(enabled);
        textEditorButton.setEnabled(enabled);
        imagesButton.setEnabled(enabled);
        drawingButton.setEnabled(enabled);
        textRowButton.setEnabled(enabled);
        formFieldsButton.setEnabled(enabled);

        javaScriptItem.setEnabled(enabled);
        zoomOutItem.setEnabled(enabled);
        zoomInItem.setEnabled(enabled);
        zoom100Item.setEnabled(enabled);

        zoomOutButton.setEnabled(enabled);
        zoomInButton.setEnabled(enabled);

        insertMenu.setEnabled(enabled);
        saveItem.setEnabled(enabled);

        exportPdfItem.setEnabled(enabled);
        printItem.setEnabled(enabled);
        insertBackgroundItem.setEnabled(enabled);
        buyItem.setEnabled(enabled);
        newPageItem.setEnabled(enabled);
        reorderPageItem.setEnabled(enabled);

        textEditorModeItem.setEnabled(enabled);
        imagesModeItem.setEnabled(enabled);
        drawingModeItem.setEnabled(enabled);
        textRowsModeItem.setEnabled(enabled);
        formFieldsModeItem.setEnabled(enabled);

        exportFdfItem.setEnabled(enabled);

        fontCombo2.setEnabled(enabled);
        fontCombo.setEnabled(enabled);
        zoomCombo.setEnabled(enabled);

        // setMode(4) runs for both true and false, so disabling the controls also switches the
        // mode.
        setMode(4);
    }

    // Enables or disables the text formatting toolbar controls based on
    // the current editing mode and column layout.

    protected void setEditControlsEnabled(boolean enabled) {
        // In mode 4, fill colour and underline stay off whatever enabled is. columnCount then
        // decides the alignment, size and font controls.
        if (editMode == 4) {
            pageColorButton.setEnabled(false);
            fontColorButton.setEnabled(enabled);
            if (columnCount == 3) {
                underlineButton.setEnabled(false);
                fontCombo.setEnabled(false);
                boldButton.setEnabled(false);
                italicButton.setEnabled(false);
            } else {
                underlineButton.setEnabled(false);
                fontCombo.setEnabled(enabled);
                boldButton.setEnabled(enabled);
                italicButton.setEnabled(enabled);
            }

            // Cases 1 and 7 enable the size field, and 2 and 8 enable all three alignment buttons
            // without it. 3 and 4 leave only centre alignment, and 5 and 6 leave only left
            // alignment. justifyButton stays off in every case.
            switch (columnCount) {
                case 1:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(enabled);
                    alignRightButton.setEnabled(enabled);
                    justifyButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(enabled);
                    maxCharsLabel.setEnabled(enabled);
                    pageNumberField.setEditable(enabled);
                    break;
                case 2:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(enabled);
                    alignRightButton.setEnabled(enabled);
                    justifyButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(false);
                    maxCharsLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                case 3:
                    alignLeftButton.setEnabled(false);
                    alignCenterButton.setEnabled(enabled);
                    alignRightButton.setEnabled(false);
                    justifyButton.setEnabled(false);
                    fontCombo2.setEnabled(false);
                    pageNumberField.setEnabled(false);
                    maxCharsLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                case 4:
                    alignLeftButton.setEnabled(false);
                    alignCenterButton.setEnabled(enabled);
                    alignRightButton.setEnabled(false);
                    justifyButton.setEnabled(false);
                    fontCombo2.setEnabled(false);
                    pageNumberField.setEnabled(false);
                    maxCharsLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                case 5:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(false);
                    alignRightButton.setEnabled(false);
                    justifyButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(false);
                    maxCharsLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                case 6:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(false);
                    alignRightButton.setEnabled(false);
                    justifyButton.setEnabled(false);
                    pageNumberField.setEnabled(false);
                    maxCharsLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    fontCombo2.setEnabled(enabled);
                    break;
                case 7:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(enabled);
                    alignRightButton.setEnabled(enabled);
                    justifyButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(enabled);
                    maxCharsLabel.setEnabled(enabled);
                    pageNumberField.setEditable(enabled);
                    break;
                case 8:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(enabled);
                    alignRightButton.setEnabled(enabled);
                    justifyButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(false);
                    maxCharsLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                // A columnCount outside 1 to 8 switches off the font controls enabled just above,
                // so this case overrides the earlier column-3 check.
                default:
                    alignLeftButton.setEnabled(false);
                    alignCenterButton.setEnabled(false);
                    alignRightButton.setEnabled(false);
                    justifyButton.setEnabled(false);
                    fontCombo2.setEnabled(false);
                    fontColorButton.setEnabled(false);
                    fontCombo.setEnabled(false);
                    boldButton.setEnabled(false);
                    italicButton.setEnabled(false);
                    break;
            }

        } else if (editMode == 3) {
            alignLeftButton.setEnabled(enabled);
            alignCenterButton.setEnabled(enabled);
            alignRightButton.setEnabled(enabled);
            justifyButton.setEnabled(false);
            underlineButton.setEnabled(false);
            boldButton.setEnabled(enabled);
            italicButton.setEnabled(enabled);
            pageColorButton.setEnabled(false);
            fontColorButton.setEnabled(enabled);
            fontCombo2.setEnabled(enabled);
            fontCombo.setEnabled(enabled);
        } else if (editMode == 2) {
            alignLeftButton.setEnabled(false);
            alignCenterButton.setEnabled(false);
            alignRightButton.setEnabled(false);
            justifyButton.setEnabled(false);
            underlineButton.setEnabled(false);
            boldButton.setEnabled(false);
            italicButton.setEnabled(false);
            pageColorButton.setEnabled(false);
            fontColorButton.setEnabled(false);
            fontCombo2.setEnabled(false);
            fontCombo.setEnabled(false);
        } else {
            alignLeftButton.setEnabled(enabled);
            alignCenterButton.setEnabled(enabled);
            alignRightButton.setEnabled(enabled);
            justifyButton.setEnabled(enabled);
            underlineButton.setEnabled(enabled);
            boldButton.setEnabled(enabled);
            italicButton.setEnabled(enabled);
            pageColorButton.setEnabled(enabled);
            fontColorButton.setEnabled(enabled);
            fontCombo2.setEnabled(enabled);
            fontCombo.setEnabled(enabled);
        }
    }

    // Enables or disables all formatting controls.
    protected void setFormatControlsEnabled(boolean enabled) {
        lowBorderButton.setEnabled(enabled);
        dashBorderButton.setEnabled(enabled);
        raisedBorderButton.setEnabled(enabled);
        noBorderButton.setEnabled(enabled);
        underlineBorderButton.setEnabled(enabled);
        lineBorderButton.setEnabled(enabled);
        borderColorCheck.setEnabled(enabled);
        fieldColorCheck.setEnabled(enabled);
        borderColorButton.setEnabled(enabled);
        fieldColorButton.setEnabled(enabled);
        thinBorderButton.setEnabled(enabled);
        middleBorderButton.setEnabled(enabled);
        thickBorderButton.setEnabled(enabled);
        readOnlyCheck.setEnabled(enabled);
        requiredCheck.setEnabled(enabled);
        visibleCheck.setEnabled(enabled);
        printableCheck.setEnabled(enabled);
        noScrollCheck.setEnabled(enabled);
        noSpellCheck.setEnabled(enabled);
        charSpacingCheck.setEnabled(enabled);
        // pageNumberField and maxCharsLabel are also set by setEditControlsEnabled, so whichever
        // of the two methods runs last decides their state.
        pageNumberField.setEnabled(enabled);
        maxCharsLabel.setEnabled(enabled);
        pageNumberField.setEditable(enabled);
    }

    // Like setFormatControlsEnabled, but always disables the check boxes
    // and the number field.
    protected void setViewControlsEnabled(boolean enabled) {
        lowBorderButton.setEnabled(enabled);
        dashBorderButton.setEnabled(enabled);
        raisedBorderButton.setEnabled(enabled);
        noBorderButton.setEnabled(enabled);
        underlineBorderButton.setEnabled(enabled);
        lineBorderButton.setEnabled(enabled);
        borderColorCheck.setEnabled(enabled);
        fieldColorCheck.setEnabled(enabled);
        borderColorButton.setEnabled(enabled);
        fieldColorButton.setEnabled(enabled);
        thinBorderButton.setEnabled(enabled);
        middleBorderButton.setEnabled(enabled);
        thickBorderButton.setEnabled(enabled);
        readOnlyCheck.setEnabled(false);
        requiredCheck.setEnabled(false);
        visibleCheck.setEnabled(false);
        printableCheck.setEnabled(false);
        noScrollCheck.setEnabled(false);
        noSpellCheck.setEnabled(false);
        charSpacingCheck.setEnabled(false);
        pageNumberField.setEnabled(false);
        maxCharsLabel.setEnabled(false);
        pageNumberField.setEditable(false);
    }

    // -----------------------------------------------------------------------
    // Open document (file chooser dialog)
    // -----------------------------------------------------------------------

    protected void openDocument(ActionEvent event) {
        try {
            fileChooser.setFileFilter(pdfFilter);
            fileChooser.addChoosableFileFilter(ofdFilter);
            // fileName must be set before this call, because new File(null) throws
            // NullPointerException. That exception is caught below, which resets the cursor and
            // progress bar and prints the stack trace.
            fileChooser.setCurrentDirectory(new File(fileName));
            fileChooser.setSelectedFile(new File(""));
            fileChooser.setDialogTitle(messages.getString("openDoc"));

            // The dialog and the loading run on a new thread, so this method returns at once. The
            // outer catch covers only the setup above; anything thrown inside run() ends that
            // thread and is not caught there.
            new Thread() {
                public void run() {
                    // Cancel or error skip straight to removing the filters.
                    if (fileChooser.showOpenDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION) {
                        File selectedFile = fileChooser.getSelectedFile();
                        // The filters are removed here and again after the if, so cancel and early
                        // return both leave the chooser without them. Removing a filter that is
                        // already gone does nothing.
                        fileChooser.removeChoosableFileFilter(ofdFilter);
                        fileChooser.removeChoosableFileFilter(pdfFilter);
                        if (!selectedFile.exists()) {
                            return;
                        }

                        filePath = new StringBuffer()
                                .append(selectedFile.getParent())
                                .append(fileSeparator)
                                .append(selectedFile.getName())
                                .toString();
                        // fileName now holds the full file path, and a file chooser given a file
                        // starts in that file's parent folder.
                        fileName = filePath;
                        openDocument(filePath);

                        // A frame holds only one document. If one is loaded, the file opens in a
                        // new MainFrame that shares the same ShapeSelection.
                        if (document == null) {
                            // Any name ending in "pdf", in any case, goes to openPdf. All other
                            // names load as an archive.
                            if (filePath.toLowerCase().endsWith("pdf")) {
                                openPdf(filePath);
                            } else {
                                modeLabel.setVisible(false);
                                progressBar.setString(messages.getString("opening_doc"));
                                progressBar.setVisible(true);
                                // The wait cursor and progress bar are switched back below, after
                                // the first page is shown.
                                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                                document = new DocumentSession(MainFrame.this);
                                document.loadArchive(filePath);
                                setTitle(new StringBuffer()
                                        .append(messages.getString("mainTitle"))
                                        .append(" - ")
                                        .append(filePath)
                                        .toString());
                                modeLabel.setText(messages.getString("Text_Editor"));
                                int pageCount = document.pageCount();
                                pageInfoLabel.setText(
                                        new StringBuffer()
                                                .append(messages.getString("Page_"))
                                                .append("1")
                                                .append(messages.getString("_of_"))
                                                .append(pageCount)
                                                .toString());
                                // Next is enabled only when there is more than one page.
                                if (pageCount > 1) {
                                    nextPageButton.setEnabled(true);
                                }
                                PageCanvas firstPage = document.getPage(0);
                                if (firstPage != null) {
                                    // A loaded document always starts at zoom 1.0 on its first
                                    // page.
                                    zoomFactor = 1.0;
                                    currentPage = firstPage;
                                    pagePanel.add(firstPage);
                                    currentPage.applySettings(true);
                                    pageField.setText("1");
                                    // editMode is reset to 0, but setControlsEnabled calls
                                    // setMode(4) anyway.
                                    editMode = 0;
                                    setControlsEnabled(true);
                                    setMode(4);
                                    firstPage.resetLayers();
                                    saveAsItem.setEnabled(true);
                                }
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                progressBar.setVisible(false);
                                progressBar.setString("");
                                modeLabel.setVisible(true);
                                formFieldsCheckItem.setEnabled(true);
                                updateMenuState();
                            }
                        } else {
                            Object dummy = null;
                            MainFrame newFrame = new MainFrame(null, new String[0]);
                            documentManager.addItem(newFrame);
                            newFrame.setController(documentManager);
                            newFrame.baseDirectory = baseDirectory;
                            newFrame.openFile(filePath);
                            newFrame.setVisible(true);
                            newFrame.toFront();
                        }
                    }

                    fileChooser.removeChoosableFileFilter(ofdFilter);
                    fileChooser.removeChoosableFileFilter(pdfFilter);
                }
            }.start();
        } catch (Exception e) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressBar.setVisible(false);
            progressBar.setString("");
            modeLabel.setVisible(true);
            e.printStackTrace();
        }
    }

    // -----------------------------------------------------------------------
    // Open file by path
    // -----------------------------------------------------------------------

    protected void setDocumentTitle(String name) {
        setTitle(new StringBuffer()
                .append(messages.getString("mainTitle"))
                .append(" - ")
                .append(name)
                .toString());
    }

    /**
     * Opens a path by extension. .rtf loads into the current page, and only when both a document
     * and a current page exist. .pdf goes to openPdf here when the frame is empty, otherwise to a
     * new frame. Anything else follows the same archive path as openDocument.
     */
    protected void openFile(String path) {
        try {
            File file = new File(path);
            // file, captured, isRtf and isPdf are read inside the anonymous thread, so they must
            // stay effectively final.
            String captured = path;
            boolean isRtf = path.toLowerCase().endsWith(".rtf");
            boolean isPdf = path.toLowerCase().endsWith(".pdf");
            // A missing file returns before any thread starts.
            if (!file.exists()) return;

            new Thread() {
                public void run() {
                    if (isRtf) {
                        if (MainFrame.this.document == null || MainFrame.this.currentPage == null)
                            return;
                        MainFrame.this.currentPage.loadDocument(file);
                    } else if (isPdf) {
                        if (MainFrame.this.document == null) {
                            openPdf(captured);
                        } else {
                            // Here the new frame is shown before openPdf runs. In the archive
                            // branch below, openFile is called first and the frame is shown after.
                            MainFrame newFrame = new MainFrame(null, new String[0]);
                            documentManager.addItem(newFrame);
                            newFrame.setController(MainFrame.this.documentManager);
                            newFrame.baseDirectory = MainFrame.this.baseDirectory;
                            newFrame.setVisible(true);
                            newFrame.toFront();
                            newFrame.openPdf(captured);
                        }
                    } else {
                        MainFrame.this.filePath = new StringBuffer()
                                .append(file.getParent())
                                .append(fileSeparator)
                                .append(file.getName())
                                .toString();
                        fileName = filePath;
                        openDocument(filePath);

                        if (document == null) {
                            modeLabel.setVisible(false);
                            progressBar.setString(messages.getString("opening_doc"));
                            progressBar.setVisible(true);
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                            document = new DocumentSession(MainFrame.this);
                            document.loadArchive(filePath);
                            setTitle(new StringBuffer()
                                    .append(messages.getString("mainTitle"))
                                    .append(" - ")
                                    .append(filePath)
                                    .toString());
                            modeLabel.setText(messages.getString("Text_Editor"));
                            int pageCount = document.pageCount();
                            pageInfoLabel.setText(
                                    new StringBuffer()
                                            .append(messages.getString("Page_"))
                                            .append("1")
                                            .append(messages.getString("_of_"))
                                            .append(pageCount)
                                            .toString());
                            if (pageCount > 1) {
                                nextPageButton.setEnabled(true);
                            }
                            PageCanvas firstPage = document.getPage(0);
                            if (firstPage != null) {
                                zoomFactor = 1.0;
                                currentPage = firstPage;
                                pagePanel.add(firstPage);
                                currentPage.applySettings(true);
                                pageField.setText("1");
                                editMode = 0;
                                setControlsEnabled(true);
                                setMode(4);
                                firstPage.resetLayers();
                                saveAsItem.setEnabled(true);
                                formFieldsCheckItem.setEnabled(true);
                            }
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            progressBar.setVisible(false);
                            progressBar.setString("");
                            modeLabel.setVisible(true);
                            updateMenuState();
                        } else {
                            MainFrame newFrame = new MainFrame(null, new String[0]);
                            documentManager.addItem(newFrame);
                            newFrame.setController(MainFrame.this.documentManager);
                            newFrame.baseDirectory = MainFrame.this.baseDirectory;
                            // The new frame's openFile starts its own thread, so the frame becomes
                            // visible while it loads.
                            newFrame.openFile(filePath);
                            newFrame.setVisible(true);
                            newFrame.toFront();
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressBar.setVisible(false);
            progressBar.setString("");
            modeLabel.setVisible(true);
            e.printStackTrace();
        }
    }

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
        if(updateDialog.isUpdateAvailable(jarDir, jarFile,"http://localhost/upd/ofd")) {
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
            setButtonSelected(textFieldButton, false);
            setButtonSelected(buttonFieldButton, false);
            setButtonSelected(radioFieldButton, false);
            setButtonSelected(checkBoxFieldButton, false);
            setButtonSelected(choiceFieldButton, false);
            setButtonSelected(listFieldButton, false);
            setButtonSelected(multilineFieldButton, false);
            setButtonSelected(passwordFieldButton, false);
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
            } else if  (event.getSource() == openButton) {
                onFifthAction(event);
            } else if  (event.getSource() == saveButton) {
                onFourthAction(event);
            } else if (event.getSource() == savePdfButton) {
             	onShowInfo(event);
            } else if (event.getSource() == cutButton) {
             	onThirdAction(event);
            } else if  (event.getSource() == copyButton) {
                onSecondAction(event);
            } else if  (event.getSource() == pasteButton) {
                onFirstAction(event);
            } else if  (event.getSource() == alignLeftButton) {
                alignLeft(event);
            } else if  (event.getSource() == alignCenterButton) {
                alignCenter(event);
            } else if  (event.getSource() == alignRightButton) {
                alignRight(event);
            } else if (event.getSource() == justifyButton) {
             	setRightAlignment(event);
            } else if (event.getSource() == fontCombo) {
             	onFontSelected(event);
            } else if (event.getSource() == fontColorButton) {
             	colorChooser(event);
            } else if (event.getSource() == pageColorButton) {
             	onPickColor(event);
            } else if (event.getSource() == boldButton) {
             	toggleBold(event);
            } else if (event.getSource() == italicButton) {
             	toggleItalic(event);
            } else if (event.getSource() == underlineButton) {
             	toggleUnderline(event);
            } else if (event.getSource() == backButton) {
             	previousPage(event);
            } else if (event.getSource() == nextPageButton) {
             	nextPage(event);
            } else if (event.getSource() == zoomOutButton) {
             	onZoomOutAction(event);
            } else if (event.getSource() == zoomCombo) {
             	applyZoomSelection(event);
            } else if (event.getSource() == zoomInButton) {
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
            } else if (event.getSource() == layoutButton) {
             	onDisableVoid(event);
            } else if (event.getSource() == viewModeButton) {
             	onEnableVoid(event);
            } else if (event.getSource() == textFieldButton) {
             	onSelect1(event);
            } else if (event.getSource() == radioFieldButton) {
             	onSelect3(event);
            } else if (event.getSource() == choiceFieldButton) {
             	onSelect5(event);
            } else if (event.getSource() == listFieldButton) {
             	onSelect6(event);
            } else if (event.getSource() == buttonFieldButton) {
             	onSelect2(event);
            } else if (event.getSource() == checkBoxFieldButton) {
             	onSelect4(event);
            } else if (event.getSource() == passwordFieldButton) {
             	onSelect7(event);
            } else if (event.getSource() == multilineFieldButton) {
             	onSelect8(event);
            } else if (event.getSource() == noBorderButton) {
             	onPresetNegative(event);
            } else if (event.getSource() == lineBorderButton) {
             	onPreset0(event);
            } else if (event.getSource() == lowBorderButton) {
             	onPreset2(event);
            } else if (event.getSource() == raisedBorderButton) {
             	onPreset3(event);
            } else if (event.getSource() == dashBorderButton) {
             	onPreset1(event);
            } else if (event.getSource() == underlineBorderButton) {
             	onPreset4(event);
            } else if (event.getSource() == borderColorButton) {
             	chooseBorderColor(event);
            } else if (event.getSource() == thinBorderButton) {
             	onDisplay1(event);
            } else if (event.getSource() == middleBorderButton) {
             	onDisplay2(event);
            } else if (event.getSource() == thickBorderButton) {
             	onDisplay3(event);
            } else if (event.getSource() == fieldColorButton) {
             	chooseBackColor(event);
            } else if (event.getSource() == lineButton) {
             	selectMode1(event);
            } else if (event.getSource() == rectangleButton) {
             	selectMode2(event);
            } else if (event.getSource() == ellipseButton) {
             	selectMode3(event);
            } else if (event.getSource() == arrowButton) {
             	selectMode4(event);
            } else if (event.getSource() == lineSolidButton) {
             	selectView1(event);
            } else if (event.getSource() == lineDashed1Button) {
             	selectView2(event);
            } else if (event.getSource() == lineDashed2Button) {
             	selectView3(event);
            } else if (event.getSource() == lineDashed3Button) {
             	selectView4(event);
            } else if (event.getSource() == lineDashed4Button) {
             	selectView5(event);
            } else if (event.getSource() == lineDashed5Button) {
             	selectView6(event);
            } else if (event.getSource() == line1ptButton) {
             	selectMarkup1(event);
            } else if (event.getSource() == line2ptButton) {
             	selectMarkup2(event);
            } else if (event.getSource() == line3ptButton) {
             	selectMarkup3(event);
            } else if (event.getSource() == line4ptButton) {
             	selectMarkup4(event);
            } else if (event.getSource() == line5ptButton) {
             	selectMarkup5(event);
            } else if (event.getSource() == line6ptButton) {
             	selectMarkup6(event);
            } else if (event.getSource() == lineColorButton) {
             	chooseLineColor(event);
            } else if (event.getSource() == fillColorButton) {
             	chooseFillColor(event);
            } else if (event.getSource() == pageNumberField) {
         	doNothing(event);
            } else if (event.getSource() == newItem) {
            	newDocument(event);
            } else if (event.getSource() == openItem) {
            	openDocument(event);
            } else if (event.getSource() == closeItem) {
            	confirmClose(event);
            } else if (event.getSource() == saveItem) {
            	saveDocument(event);
            } else if (event.getSource() == saveAsItem) {
            	saveDocumentAs(event);
            } else if (event.getSource() == exportPdfItem) {
            	exportPdf(event);
            } else if (event.getSource() == printItem) {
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
            } else if (event.getSource() == exitItem) {
             	onCloseRequested(event);
            } else if (event.getSource() == undoItem) {
             	deleteSelected(event);
            } else if (event.getSource() == cutItem) {
             	cut2(event);
            } else if (event.getSource() == copyItem) {
             	copy2(event);
            } else if (event.getSource() == pasteItem) {
             	paste2(event);
            } else if (event.getSource() == deleteItem) {
             	clearContent(event);
            } else if (event.getSource() == rulerCheckItem) {
             	onToggleHeader(event);
            } else if (event.getSource() == gridCheckItem) {
             	onToggleRepaint(event);
            } else if (event.getSource() == showBackgroundItem) {
             	toggleRulerLabels(event);
            } else if (event.getSource() == textEditorCheckItem) {
             	toggleGuides(event);
            } else if (event.getSource() == imagesCheckItem) {
             	toggleSnapToGrid(event);
            } else if (event.getSource() == drawingCheckItem) {
             	toggleGrid(event);
            } else if (event.getSource() == textRowsCheckItem) {
             	toggleGridVisible2(event);
            } else if (event.getSource() == formFieldsCheckItem) {
             	toggleSnapToObjects(event);
            } else if (event.getSource() == viewModeItem) {
             	onEnableVoid(event);
            } else if (event.getSource() == layoutModeItem) {
             	onDisableVoid(event);
            } else if (event.getSource() == testModeItem) {
             	toggleGridVisible(event);
            } else if (event.getSource() == enableAllItem) {
             	enableGrid(event);
            } else if (event.getSource() == zoomInItem) {
            	zoomIn(event);
            } else if (event.getSource() == zoomOutItem) {
             	zoomOut(event);
            } else if (event.getSource() == zoom100Item) {
             	onActualSizeAction(event);
            } else if (event.getSource() == previewItem) {
             	onQuitAction(event);
            } else if (event.getSource() == propertiesItem) {
             	showPropertiesDialog(event);
            } else if (event.getSource() == newPageItem) {
             	addPage(event);
            } else if (event.getSource() == deletePageItem) {
            	deletePage(event);
            } else if (event.getSource() == reorderPageItem) {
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
            } else if (event.getSource() == portraitItem) {
            	setPortrait(event);
            } else if (event.getSource() == landscapeItem) {
            	setLandscape(event);
            } else if (event.getSource() == insertBackgroundItem) {
            	insertBackgroundImage(event);
            } else if (event.getSource() == removeBackgroundItem) {
            	mergePageContent(event);
            } else if (event.getSource() == showToolbarItem) {
            	toggleToolBar(event);
            } else if (event.getSource() == optionsItem) {
            	openPrintDialog(event);
            } else if (event.getSource() == javaScriptItem) {
            	openFormulaEditor(event);
            } else if (event.getSource() == textEditorModeItem) {
            	onToolSelect1(event);
            } else if (event.getSource() == imagesModeItem) {
            	onToolSelectB2(event);
            } else if (event.getSource() == drawingModeItem) {
            	setZoomPreset5(event);
            } else if (event.getSource() == textRowsModeItem) {
            	onToolSelect3(event);
            } else if (event.getSource() == formFieldsModeItem) {
            	onToolSelect4(event);
            } else if (event.getSource() == tabOrderItem) {
             	openSettings(event);
            } else if (event.getSource() == exportFdfItem) {
            	exportFdf(event);
            } else if (event.getSource() == helpItem) {
            	openManual(event);
            } else if (event.getSource() == tutorialItem) {
             	openTutorial(event);
            } else if (event.getSource() == forumItem) {
             	openForum(event);
            } else if (event.getSource() == registerItem) {
             	showAboutAlert(event);
            } else if (event.getSource() == updateItem) {
             	onDeleteAction(event);
            } else if (event.getSource() == manufacturerItem) {
             	openWebsite(event);
            } else if (event.getSource() == buyItem) {
             	onBuyClicked(event);
            } else if (event.getSource() == infoItem) {
             	showOptions(event);
            } else if (event.getSource() == printableCheck) {
             	onNoOp(event);
            }

		}

		public void itemStateChanged(ItemEvent event) {
            // Process checkboxes/comboboxes state changes
            if (event.getSource() == fontCombo2) {
                onFontChanged(event);
            } else if (event.getSource() == fontCombo) {
                onSizeChanged(event);
            } else if (event.getSource() == borderColorCheck) {
                onBorderStateChanged(event);
            } else if (event.getSource() == fieldColorCheck) {
                onBackStateChanged(event);
            } else if (event.getSource() == readOnlyCheck) {
                onReadOnlyToggled(event);
            } else if (event.getSource() == requiredCheck) {
                onPrintableToggled(event);
            } else if (event.getSource() == visibleCheck) {
                onChangesToggled(event);
            } else if (event.getSource() == printableCheck) {
                onCaseToggled(event);
            } else if (event.getSource() == noScrollCheck) {
				// noScrollCheck runs two handlers, always in this order, for each state change.
				onGridItemToggled(event);
				onFontsToggled(event);
			} else if (event.getSource() == noSpellCheck) {
                onOverflowToggled(event);
            } else if (event.getSource() == charSpacingCheck) {
                onHighlightToggled(event);
			} else if (event.getSource() == lineColorCheck) {
				onLineColorToggled(event);
			} else if (event.getSource() == fillColorCheck) {
				onFillColorToggled(event);
            }

        }

        /**
         * Runs on every key press, before keyTyped, for every key. Each handler gets the raw event
         * and has to pick out the keys it cares about. A source that is not listed is ignored
         * silently. Swing calls this on the event dispatch thread, so a slow handler holds up
         * painting and input.
         */
        public void keyPressed(KeyEvent keyEvent) {
            // Routing compares the event source by reference, and the first field that matches
            // wins. The pairing follows this chain, not the field names: fieldWidthField goes to
            // onHeightKey2 and drawXField goes to onHeightKey. EventObject rejects a null source,
            // so a field that is still null here never matches anything.
            if(keyEvent.getSource() == fieldWidthField) {
                onHeightKey2(keyEvent);
            } else if(keyEvent.getSource() == bottomMarginField) {
                onEnterFieldA(keyEvent);
            } else if(keyEvent.getSource() == rightMarginField) {
                onEnterFieldB(keyEvent);
            } else if(keyEvent.getSource() == leftMarginField) {
                onEnterFieldC(keyEvent);
            } else if(keyEvent.getSource() == topMarginField) {
                onEnterFieldD(keyEvent);
            } else if(keyEvent.getSource() == rightIndentField) {
                onEnterCommit(keyEvent);
            } else if(keyEvent.getSource() == drawHeightField) {
                onWidthKey2(keyEvent);
            } else if(keyEvent.getSource() == drawYField) {
                onYKey(keyEvent);
            } else if(keyEvent.getSource() == leftIndentField) {
                onEnterReset(keyEvent);
            } else if(keyEvent.getSource() == fieldHeightField) {
                onWidthKey(keyEvent);
            } else if(keyEvent.getSource() == drawXField) {
                onHeightKey(keyEvent);
            } else if(keyEvent.getSource() == fieldXField) {
                onLastHeightKey(keyEvent);
            } else if(keyEvent.getSource() == fieldYField) {
                onItemWidthKey(keyEvent);
            } else if(keyEvent.getSource() == drawWidthField) {
                onXKey(keyEvent);
            } else if(keyEvent.getSource() == pageNumberField) {
                gotoPageFromField(keyEvent);
            } else if(keyEvent.getSource() == pageField) {
                gotoPageFromField2(keyEvent);
            } else if(keyEvent.getSource() == commandField) {
                onCommandEnter(keyEvent);
            }
        }


        /**
         * The empty bodies only satisfy the listener interfaces. One class implements several of
         * them at once, so the single-interface adapter classes cannot stand in for it.
         */
        public void keyReleased(KeyEvent keyEvent) {}


        public void keyTyped(KeyEvent keyEvent) {}


        /**
         * Clicks are not routed; only hover enter and exit reach handlers. mouseClicked also fires
         * only when press and release land on the same spot, so it would miss some presses even if
         * it were used.
         */
        public void mouseClicked(MouseEvent mouseEvent) {}


        public void mouseEntered(MouseEvent mouseEvent) {
            // Every listed button shares the one onButtonEntered handler. If the handler needs to
            // know which button it was, it has to read it from mouseEvent, because the branch
            // passes nothing else. A button added to the frame gets no hover handling until it is
            // added here and in mouseExited.
            if(mouseEvent.getSource() == newButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == dashBorderButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == fieldColorButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == radioFieldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == thickBorderButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == underlineBorderButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == multilineFieldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == cutButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == copyButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == fontColorButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == borderColorButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == pageColorButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == noBorderButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == italicButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == underlineButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == boldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == alignLeftButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == alignCenterButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == alignRightButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == openButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == nextPageButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == backButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == textFieldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == thinBorderButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == middleBorderButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == choiceFieldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == passwordFieldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == checkBoxFieldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == lineBorderButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == lowBorderButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == raisedBorderButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == textEditorButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == saveButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == savePdfButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == buttonFieldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == pasteButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == listFieldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == layoutButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == imagesButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == textRowButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == drawingButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == formFieldsButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == viewModeButton) {
                onButtonEntered(mouseEvent);
            }
        }


        public void mouseExited(MouseEvent mouseEvent) {
            // This chain must list the same buttons as mouseEntered. A button listed only there
            // would get onButtonEntered but never the matching onButtonExited when the pointer
            // leaves.
            if(mouseEvent.getSource() == newButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == dashBorderButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == fieldColorButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == radioFieldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == thickBorderButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == underlineBorderButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == multilineFieldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == cutButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == copyButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == fontColorButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == borderColorButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == pageColorButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == noBorderButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == italicButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == underlineButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == boldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == alignLeftButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == alignCenterButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == alignRightButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == openButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == nextPageButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == backButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == textFieldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == thinBorderButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == middleBorderButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == choiceFieldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == passwordFieldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == checkBoxFieldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == lineBorderButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == lowBorderButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == raisedBorderButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == textEditorButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == saveButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == savePdfButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == buttonFieldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == pasteButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == listFieldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == layoutButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == imagesButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == textRowButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == drawingButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == formFieldsButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == viewModeButton) {
                onButtonExited(mouseEvent);
            }
        }


        public void mousePressed(MouseEvent mouseEvent) {}


        public void mouseReleased(MouseEvent mouseEvent) {}


        /**
         * Window activation, focus and iconify changes have no effect; only windowClosing on this
         * frame is acted on.
         */
        public void windowActivated(WindowEvent windowEvent) {}


        public void windowClosed(WindowEvent windowEvent) {}


        public void windowClosing(WindowEvent windowEvent) {
            // windowClosing fires when the user asks to close, before any dispose. windowClosed,
            // left empty above, fires only after dispose. The source check makes events from any
            // other window this dispatcher is attached to do nothing.
            if(windowEvent.getSource() == MainFrame.this) {
                onWindowClosing(windowEvent);
            }
        }


        public void windowDeactivated(WindowEvent windowEvent) {}


        public void windowDeiconified(WindowEvent windowEvent) {}


        public void windowIconified(WindowEvent windowEvent) {}


        public void windowOpened(WindowEvent windowEvent) {}


        public void stateChanged(ChangeEvent changeEvent) {
            // A JSlider fires a ChangeEvent for each value it passes through while the knob is
            // dragged, not only on release. So onOpacityChanged can run many times in one drag.
            if(changeEvent.getSource() == opacitySlider) {
                onOpacityChanged(changeEvent);
            }
        }
    }

    /**
     * Menus have three states. With no document, nearly everything is off. A document with
     * documentLoaded set keeps the help, edit and view menus and page add/delete off, and forces
     * background and borders off. Any other document enables all, with page add/delete only above
     * one page. updateItem follows alertMode alone.
     */
    private void updateMenuState() {
        if(this.document!=null) {
            closeItem.setEnabled(true);
            saveItem.setEnabled(true);
            saveAsItem.setEnabled(true);
            exportPdfItem.setEnabled(true);
            printItem.setEnabled(true);
            undoItem.setEnabled(true);
            cutItem.setEnabled(true);
            copyItem.setEnabled(true);
            pasteItem.setEnabled(true);
            deleteItem.setEnabled(true);
            rulerCheckItem.setEnabled(true);
            gridCheckItem.setEnabled(true);

            if(this.document.documentLoaded) {
                showBackgroundItem.setEnabled(false);
                textEditorCheckItem.setEnabled(false);
                textRowsCheckItem.setEnabled(true);
                imagesCheckItem.setEnabled(true);
                drawingCheckItem.setEnabled(true);
                showBackgroundItem.setSelected(false);
                textEditorCheckItem.setSelected(false);
                textRowsCheckItem.setSelected(true);
                imagesCheckItem.setSelected(true);
                drawingCheckItem.setSelected(true);
                // The document's own layer items are set in step with the menu check items above.
                document.backgroundItem.setSelected(false);
                document.textEditorItem.setSelected(false);
                document.textRowsItem.setSelected(true);
                document.imagesItem.setSelected(true);
                document.drawingItem.setSelected(true);
                newPageItem.setEnabled(false);
                deletePageItem.setEnabled(false);
                reorderPageItem.setEnabled(false);
                sizeMenu.setEnabled(false);
                orientationMenu.setEnabled(false);
                insertMenu.setEnabled(false);
                textEditorModeItem.setEnabled(false);
                imagesModeItem.setEnabled(true);
                textRowsModeItem.setEnabled(true);
                textEditorButton.setEnabled(false);
                imagesButton.setEnabled(true);
                textRowButton.setEnabled(true);
            }
            else {
                newPageItem.setEnabled(true);
                showBackgroundItem.setEnabled(true);
                textEditorCheckItem.setEnabled(true);
                textRowsCheckItem.setEnabled(true);
                imagesCheckItem.setEnabled(true);
                drawingCheckItem.setEnabled(true);
                showBackgroundItem.setSelected(true);
                textEditorCheckItem.setSelected(true);
                textRowsCheckItem.setSelected(true);
                imagesCheckItem.setSelected(true);
                drawingCheckItem.setSelected(true);
                document.backgroundItem.setSelected(true);
                document.textEditorItem.setSelected(true);
                document.textRowsItem.setSelected(true);
                document.imagesItem.setSelected(true);
                document.drawingItem.setSelected(true);
                if(this.document.pageCount()>1) {
                    deletePageItem.setEnabled(true);
                    reorderPageItem.setEnabled(true);
                }
                else {
                    deletePageItem.setEnabled(false);
                    reorderPageItem.setEnabled(false);
                }
                sizeMenu.setEnabled(true);
                orientationMenu.setEnabled(true);
                insertMenu.setEnabled(true);
                textEditorModeItem.setEnabled(true);
                imagesModeItem.setEnabled(true);
                textRowsModeItem.setEnabled(true);
                textEditorButton.setEnabled(true);
                imagesButton.setEnabled(true);
                textRowButton.setEnabled(true);
            }
            formFieldsCheckItem.setEnabled(true);
            viewModeItem.setEnabled(true);
            layoutModeItem.setEnabled(true);
            testModeItem.setEnabled(true);
            zoomInItem.setEnabled(true);
            zoomOutItem.setEnabled(true);
            zoom100Item.setEnabled(true);
            previewItem.setEnabled(true);
            propertiesItem.setEnabled(true);
            javaScriptItem.setEnabled(true);
            formFieldsMenu.setEnabled(true);
        }
        else {
            closeItem.setEnabled(false);
            saveItem.setEnabled(false);
            saveAsItem.setEnabled(false);
            exportPdfItem.setEnabled(false);
            printItem.setEnabled(false);
            undoItem.setEnabled(false);
            cutItem.setEnabled(false);
            copyItem.setEnabled(false);
            pasteItem.setEnabled(false);
            deleteItem.setEnabled(false);
            rulerCheckItem.setEnabled(false);
            gridCheckItem.setEnabled(false);
            showBackgroundItem.setEnabled(false);
            textEditorCheckItem.setEnabled(false);
            textRowsCheckItem.setEnabled(false);
            imagesCheckItem.setEnabled(false);
            drawingCheckItem.setEnabled(false);
            formFieldsCheckItem.setEnabled(false);
            viewModeItem.setEnabled(false);
            layoutModeItem.setEnabled(false);
            testModeItem.setEnabled(false);
            zoomInItem.setEnabled(false);
            zoomOutItem.setEnabled(false);
            zoom100Item.setEnabled(false);
            previewItem.setEnabled(false);
            propertiesItem.setEnabled(false);
            newPageItem.setEnabled(false);
            reorderPageItem.setEnabled(false);
            deletePageItem.setEnabled(false);
            sizeMenu.setEnabled(false);
            orientationMenu.setEnabled(false);
            insertMenu.setEnabled(false);
            javaScriptItem.setEnabled(false);
            textEditorModeItem.setEnabled(false);
            imagesModeItem.setEnabled(false);
            textRowsModeItem.setEnabled(false);
            formFieldsMenu.setEnabled(false);
        }
        if(alertMode) {
            updateItem.setEnabled(true);
        }
        else {
            updateItem.setEnabled(false);
        }
    }


    private void confirmClose(ActionEvent e) {
        boolean closeDocument=true;
        // An unmodified document, or no document at all, closes without asking.
        if(document!=null&& document.modified){
            int n=JOptionPane.showOptionDialog(
                    this,
                    messages.getString("DocCloseAlert"),
                    messages.getString("DocSaveAlertTitle"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,     //do not use custom icon
                    yesNoCancelOptions,  //the titles of buttons
                    yesNoCancelOptions[2]); //default button title
            // showOptionDialog returns 0 for Yes, 1 for No, 2 for Cancel and -1 when the dialog is
            // closed. Only No goes on to close without saving; Cancel or closing the dialog keeps
            // the document open.
            if(n==0){
                // Yes returns without closing here; closing stays true while saveDocument runs.
                closing=true;
                saveDocument(null);
                return;
            }
            else if(n!=1) {
                closeDocument=false;
            }
        }
        if(closeDocument) {
            closeDocument();
        }
    }

    //Close document
    public void closeDocument(){
        // With more than one entry in documentManager, this window is removed from it and disposed.
        // The last window stays open, emptied, with its menus disabled.
        if(documentManager.itemCount()>1){
            document.closeDocument();
            // document is cleared before removeItem and dispose run.
            document=null;
            documentManager.removeItem(this);
            System.out.println("close");
            dispose();
        }
        else {
            if(document!=null){
                document.closeDocument();
                pageField.setText("");
                backButton.setEnabled(false);
                nextPageButton.setEnabled(false);
                setTitle(messages.getString("mainTitle"));
                repaint();
            }
            document=null;
            this.updateMenuState();
        }
    }

    private void onQuitAction(ActionEvent e) {
        previewDocument();
    }

    private void onDeleteAction(ActionEvent e) {
        checkForUpdate();
    }

    /**
     * Acts only on Enter and only while the page is interactive. Empty text is ignored, and text
     * that is not an integer clears the field. Any parsed integer goes to setItemsLevel with no
     * range check here.
     */
    private void gotoPageFromField(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER&&currentPage.interactive){
            int index=0;
            String numStr=pageNumberField.getText();
            if(numStr!=null&&numStr.length()>0){
                try {
                    index=Integer.parseInt(numStr);
                    currentPage.setItemsLevel(index);
                }
                catch(NumberFormatException ex){
                    pageNumberField.setText("");
                }
            }
        }
    }

    private void openFormulaEditor(ActionEvent e) {
        FormulaEditor formulaEditor=new FormulaEditor(this,this.document,null);
        formulaEditor.setVisible(true);
    }

    private void openWebsite(ActionEvent e) {
        String sitePath="http://localhost/";
        // Nothing happens without a browserPath, and launch failures are ignored.
        if(browserPath!=null){
            try {
                Runtime.getRuntime().exec(new String[]{browserPath,
                        sitePath});
            }
            catch(IOException ex){

            }
        }
    }

    private void toggleGridVisible(ActionEvent e) {
        // highlighted flips even with no document open; the new value is pushed to the document
        // only when one exists.
        highlighted=invertFlag(highlighted);
        if(document!=null) {
            document.setScaled(highlighted);
            document.setByteMode(highlighted);
        }
    }

    private void enableGrid(ActionEvent e) {
        if(document!=null) {
            document.setScaled(true);
        }
    }

    /**
     * Parses entries such as "50%" or "50" into a factor: 50 gives 0.5 and 150 gives 1.5. Text
     * that is not an integer is ignored without feedback.
     */
    private void applyZoomSelection(ActionEvent e) {
        String zoomSel=(String)zoomCombo.getSelectedItem(); //e.g. 50%
        if(zoomSel!=null){
            try {
                String valStr=zoomSel;
                int perIndex=zoomSel.indexOf("%");
                if(perIndex!=-1){
                    valStr=zoomSel.substring(0,perIndex);
                }
                int zoomValue=Integer.parseInt(valStr);
                double newZoom=zoomValue/100d;
                // Changes under 0.01 are ignored, so selecting the value already shown leaves zoom
                // and history untouched. This includes the re-selection at the end of this method.
                if(Math.abs(newZoom-this.zoomFactor)>0.01d){
                    if(newZoom>this.zoomFactor){
                        antialias=false;
                        this.historyIndex++;

                    }
                    else if(newZoom<this.zoomFactor){
                        antialias=true;
                        this.historyIndex--;

                    }
                    // Landing on exactly 100 resets antialias and the step counter, whichever
                    // direction the change came from.
                    if(zoomValue==100){
                        antialias=false;
                        historyIndex=0;
                    }
                    // previewScale takes the old zoom before zoomFactor is overwritten, so both
                    // are current when refreshZoom runs.
                    this.previewScale=this.zoomFactor;
                    this.zoomFactor=newZoom;
                    if(currentPage!=null){
                        currentPage.refreshZoom();
                    }
                    //synchronize zoom levels
                    int zoomVal= (int)Math.round(zoomFactor*100d);
                    zoomCombo.setSelectedItem((new StringBuffer(String.valueOf(zoomVal))).append("%").toString());


                }
            }
            catch(NumberFormatException ex){

            }
        }
    }



    private void onZoomInAction(ActionEvent e) {
        zoomIn(e);
    }

    private void onZoomOutAction(ActionEvent e) {
        zoomOut(e);
    }

    /**
     * This handler and onGridItemToggled both drive snapToGrid.
     */
    private void onFontsToggled(ItemEvent e) {
        // updating suppresses these handlers while the UI is being set from code, so those changes
        // do not feed back into the page.
        if(!updating){
            if(e.getStateChange()==ItemEvent.DESELECTED){
                this.snapToGrid=false;
            }
            else {
                snapToGrid=true;
            }
            applyPageFlags();
        }
    }

    private void onOverflowToggled(ItemEvent e) {
        if(!updating){
            if(e.getStateChange()==ItemEvent.DESELECTED){
                this.showAnnotations=false;
            }
            else {
                showAnnotations=true;
            }
            applyPageFlags();
        }
    }

    private void onGridItemToggled(ItemEvent e) {
        if(!updating){
            if(e.getStateChange()==ItemEvent.DESELECTED){
                this.snapToGrid=false;
            }
            else {
                snapToGrid=true;
            }
            applyPageFlags();
        }
    }

    /**
     * allowInsert records whether the margin panel is expanded. Collapsing hides marginFieldsPanel
     * before shrinking the container to 23 pixels; expanding grows it to 150 before showing the
     * panel.
     */
    private void toggleMargins(ActionEvent e) {
        if(this.allowInsert){
            hideMarginsButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/show.gif")));
            marginFieldsPanel.setVisible(false);
            Dimension dims=marginsPanel.getMinimumSize();
            // Minimum, maximum and preferred size all get the same height so the layout keeps it
            // fixed.
            dims.height=23;
            marginsPanel.setMinimumSize(dims);
            marginsPanel.setMaximumSize(dims);
            marginsPanel.setPreferredSize(dims);
            this.hideMarginsButton.setSelected(false);
            allowInsert=false;
            hideMarginsButton.setToolTipText(this.messages.getString("showMarginsTip"));
        }
        else {
            hideMarginsButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/hide.gif")));
            Dimension dims=marginsPanel.getMinimumSize();
            dims.height=150;
            marginsPanel.setMinimumSize(dims);
            marginsPanel.setMaximumSize(dims);
            marginsPanel.setPreferredSize(dims);
            marginFieldsPanel.setVisible(true);
            this.hideMarginsButton.setSelected(true);
            allowInsert=true;
            hideMarginsButton.setToolTipText(this.messages.getString("hideMarginsTip"));
        }
    }

    private void onActualSizeAction(ActionEvent e) {
        resetZoom();
    }

    private void openRecentFile(ActionEvent e) {
        String filePath=null;
        if(e.getSource()==recentFile1Item){
            filePath=AppSettings.getSetting("file1");
        }
        else if(e.getSource()==recentFile2Item){
            filePath=AppSettings.getSetting("file2");
        }
        else if(e.getSource()==recentFile3Item){
            filePath=AppSettings.getSetting("file3");
        }
        else if(e.getSource()==recentFile4Item){
            filePath=AppSettings.getSetting("file4");
        }
        else if(e.getSource()==recentFile5Item){
            filePath=AppSettings.getSetting("file5");
        }
        // A source other than the five recent items leaves filePath null and opens nothing.
        if(filePath!=null){
            openFile(filePath);
        }
    }

    private void zoomOut(ActionEvent e) {
        zoomOutStep();
    }

    private void zoomIn(ActionEvent e) {
        zoomInStep();
    }

    public void zoomInStep(){
        this.previewScale=this.zoomFactor;
        // Steps of 0.2 are not exact in binary, so repeated steps drift slightly. For example, 1.0
        // plus three steps is just under 1.6, and the rounding below still shows it as "160%".
        this.zoomFactor+=0.2d;
        antialias=false;
        historyIndex=historyIndex+1;
        if(currentPage!=null){
            currentPage.refreshZoom();
        }
        //synchronize zoom levels
        int zoomVal= (int)Math.round(zoomFactor*100d);
        zoomCombo.setSelectedItem((new StringBuffer(String.valueOf(zoomVal))).append("%").toString());



    }

    public void zoomOutStep(){
        this.previewScale=this.zoomFactor;
        this.zoomFactor-=0.2d;
        this.historyIndex=historyIndex-1;
        this.antialias=true;
        // 100% is the floor for stepped zoom-out. At the floor refreshZoom is skipped and
        // historyIndex is reset, so zooming out from 100% changes nothing but previewScale.
        if(zoomFactor<1d){
            zoomFactor=1d;
            antialias=false;
            historyIndex=0;
        }
        else {
            if(currentPage!=null){
                if(historyIndex==0){
                }
                currentPage.refreshZoom();
            }
        }
        //synchronize zoom levels
        int zoomVal= (int)Math.round(zoomFactor*100d);
        zoomCombo.setSelectedItem((new StringBuffer(String.valueOf(zoomVal))).append("%").toString());
    }

    public void resetZoom(){
        this.previewScale=this.zoomFactor;
        // zoomFactor is already 1 when the combo is set to "100%", so any zoom handler triggered
        // by that selection sees no change.
        zoomFactor=1d;
        antialias=false;
        if(currentPage!=null){
            currentPage.refreshZoom();
        }
        //synchronize all zoom options
        zoomCombo.setSelectedItem("100%");
        historyIndex=0;
    }

    /**
     * Applies ALIGN_JUSTIFIED with alignment code 3 and marks justifyButton as the selected
     * one. Only in editMode 1 does the text pane change and the document become modified; other
     * modes update the buttons only.
     */
    private void setRightAlignment(ActionEvent e) {

        if(this.currentPage!=null) {
            alignment=3;
            SimpleAttributeSet attr=new SimpleAttributeSet();
            StyleConstants.setAlignment(attr,StyleConstants.ALIGN_JUSTIFIED);
            if(editMode==1){
                this.currentPage.getTextPane().requestFocus();
                this.currentPage.getTextPane().setParagraphAttributes(attr,true);
                document.modified=true;
            }
            this.setButtonSelected(alignRightButton,false);
            this.setButtonSelected(justifyButton,true);
            this.setButtonSelected(alignCenterButton,false);
            this.setButtonSelected(alignLeftButton,false);
        }
    }

    private void openSettings(ActionEvent e) {
        // Opens only in editMode 4 with a page shown, and only while no inspector is held, so a
        // second click does not open another one.
        if(inspector==null&&currentPage!=null&&editMode==4){
            inspector=new ItemOrderDialog(this,currentPage);
            inspector.setVisible(true);
        }
    }

    protected void openPrintDialog(ActionEvent e) {
        new ProgPropertiesDialog(this).setVisible(true);
        this.repaint();
    }

    protected void deletePage(ActionEvent e) {
        if(this.currentPage!=null){
            // The default button is No (yesNoOptions[1]). Only an explicit Yes (0) deletes;
            // closing the dialog (-1) does nothing.
            int n=JOptionPane.showOptionDialog(
                    this,
                    messages.getString("deletePageMessage"),
                    messages.getString("deletePageTitle"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,     //do not use custom icon
                    yesNoOptions,  //the titles of buttons
                    yesNoOptions[1]); //default button title
            super.repaint();
            if(n==0){
                // A sole page is emptied rather than removed, so this path never leaves a document
                // with zero pages. document.modified is not set here in that case.
                if(document.pageCount()==1){
                    this.currentPage.clearAll();
                }
                else {
                    document.modified=true;
                    PageCanvas tempPage=this.currentPage;
                    // The view moves to a neighbour before the removal, so currentPage never
                    // refers to the removed page. The first page steps forward and any other steps
                    // back. With three pages and page 1 deleted, the view moves to old page 2,
                    // which then shows as 1 of 2.
                    if(document.indexOfPage(this.currentPage)==0){
                        nextPage(null);
                    }
                    else {
                        previousPage(null);
                    }
                    document.removePage(tempPage);
                    int pageNum=document.indexOfPage(this.currentPage);
                    // indexOfPage is zero-based; the label and field show one-based numbers.
                    pageNum++;
                    pageInfoLabel.setText((new StringBuffer(messages.getString("Page_"))).append(pageNum).
                            append(messages.getString("_of_")).append(document.pageCount()).toString());
                    pageField.setText(""+(new StringBuffer()).append(pageNum));

                    if(pageNum>1){
                        backButton.setEnabled(true);
                    }
                    else {
                        backButton.setEnabled(false);
                    }
                    if(pageNum<document.pageCount()){
                        nextPageButton.setEnabled(true);
                    }
                    else {
                        nextPageButton.setEnabled(false);
                    }
                    // Add and delete stay enabled only while more than one page remains, matching
                    // updateMenuState.
                    if(document.pageCount()>1){
                        deletePageItem.setEnabled(true);
                        reorderPageItem.setEnabled(true);
                    }
                    else{
                        deletePageItem.setEnabled(false);
                        reorderPageItem.setEnabled(false);
                    }
                }
            }
        }
    }
    //update all units
    public void updateUnits(){
        // cm and inch show three decimals and points none, so 12.3456 reads "12.346" or "12".
        // numberFormat must have been created before this runs.
        if(unitMode==1){
            unitLabel.setText("cm");
            numberFormat.setMinimumFractionDigits(3);
            numberFormat.setMaximumFractionDigits(3);

        }
        else if(unitMode==2){
            unitLabel.setText("inch");
            numberFormat.setMinimumFractionDigits(3);
            numberFormat.setMaximumFractionDigits(3);
        }
        else {
            unitLabel.setText(this.messages.getString("point"));
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(0);
        }
        // With a page open, the indent and margin fields are redrawn in the new unit and the
        // position and size fields are emptied.
        if(this.currentPage!=null){
            showIndentFields(0);
            refreshMarginFields();
            fieldXField.setText("");
            fieldYField.setText("");
            fieldWidthField.setText("");
            fieldHeightField.setText("");
        }
    }

    protected void showOptions(ActionEvent e) {
        this.showOptionsDialog();
    }

    public void showOptionsDialog(){
        SplashWindow splash=new SplashWindow();
        splash.setParent(this);
        splash.setOkVisible(true);
        splash.setCompValue(AppDefaults.getCompValue());
        splash.setUserValue(AppDefaults.getUserValue());
        splash.setVisible(true);
    }

    protected void showAboutAlert(ActionEvent e) {
        new LicenseDialog(this).setVisible(true);
        String imgStr="";
        // Checked after the dialog, sampleEnabled and the help alert item are switched off once
        // the setting reads "alert0".
        if(AppDefaults.getDefaultValue(42).equals("alert0")){
            sampleEnabled=false;
            registerItem.setEnabled(false);
        }
    }

    protected void openManual(ActionEvent evt){
        openInReader(userDir+fileSeparator+"help"+fileSeparator+messages.getString("MANUAL"));
    }

    /**
     * The remembered program is tried first. If none is known, or launching it throws, the user is
     * asked to pick one.
     */
    protected void openInReader(String location){
        boolean openFailed=true;
        if(lastOpenedPath!=null){
            try {
                Runtime.getRuntime().exec(new String[]{lastOpenedPath,
                        location});
                openFailed=false;
            }
            catch(IOException e){
                System.out.println(e);
            }
        }
        if(openFailed){
            //prompt for reader
            FileDialog fd=new FileDialog(this);
            fd.setTitle("AcrobatReader");
            fd.setMode(FileDialog.LOAD);
            //filter file extensions .app .exe
            fd.setFilenameFilter(new ExtensionFilter());
            fd.show();
            String dirPath=fd.getDirectory();
            String selFile=fd.getFile();
            // Cancelling the dialog leaves getFile() null, which skips everything below.
            if(dirPath!=null&&dirPath.length()!=0&&selFile!=null&&selFile.length()!=0){
                File libFile=(new File(dirPath+selFile));
                if(libFile!=null){
                    lastOpenedPath=libFile.getPath();
                    try {
                        // The chosen path is written to lib/pdfOffice.cfg under userDir before
                        // launching. If the write or the launch fails, lastOpenedPath goes back to
                        // null so the next call prompts again.
                        FileWriter fw=new FileWriter(userDir+fileSeparator+"lib"+fileSeparator+"pdfOffice.cfg");

                        PrintWriter out=new PrintWriter(fw);
                        out.println(lastOpenedPath);
                        out.close();
                        Runtime.getRuntime().exec(new String[]{lastOpenedPath,
                                location});
                    }
                    catch(IOException e){
                        System.out.println(e);
                        lastOpenedPath=null;
                    }
                }
            }
        }
    }

    protected void onShowInfo(ActionEvent e) {
        exportPdf(e);
    }

    protected void mergePageContent(ActionEvent e) {
        if(this.currentPage!=null){
            currentPage.clearImage();
            document.modified=true;
        }
    }

    protected void onCaseToggled(ItemEvent e) {
        if(!updating) {
            if(e.getStateChange()==ItemEvent.DESELECTED){
                caseSensitive=false;
            }
            else {
                caseSensitive=true;
            }
            applyPageFlags();
        }
    }

    protected void onChangesToggled(ItemEvent e) {
        if(!updating) {
            if(e.getStateChange()==ItemEvent.DESELECTED){
                hasChanges=false;
            }
            else {
                hasChanges=true;

            }
            applyPageFlags();
        }
    }

    protected void onPrintableToggled(ItemEvent e) {
        if(!updating) {
            if(e.getStateChange()==ItemEvent.DESELECTED){
                printable=false;
            }
            else {
                printable=true;

            }
            applyPageFlags();
        }
    }

    protected void onReadOnlyToggled(ItemEvent e) {
        if(!updating) {
            if(e.getStateChange()==ItemEvent.DESELECTED){
                readOnly=false;
            }
            else {
                readOnly=true;
            }
            applyPageFlags();
        }
    }


    protected void onZoomSelected(ActionEvent e) {
        this.setMode(5);
    }



    /**
     * Every flag is read back from its checkbox here, so what a toggle handler stored is replaced
     * by the box state. Nothing reaches the page unless it is interactive and allowBorder is set, and
     * currentPage must not be null.
     */
    protected void applyPageFlags(){
        if(this.currentPage.interactive&&allowBorder){
            this.readOnly=this.readOnlyCheck.isSelected();
            this.printable=this.requiredCheck.isSelected();
            this.hasChanges=this.visibleCheck.isSelected();
            this.caseSensitive=this.printableCheck.isSelected();
            this.snapToGrid=this.noScrollCheck.isSelected();
            this.debugMode=this.charSpacingCheck.isSelected();
            this.showAnnotations=this.noSpellCheck.isSelected();
            // The arguments go in the order printable, readOnly, hasChanges, caseSensitive,
            // showAnnotations, snapToGrid, debugMode, which differs from the order the fields are
            // read above.
            currentPage.setTextItemFlags(this.printable,this.readOnly,this.hasChanges,this.caseSensitive,this.showAnnotations,this.snapToGrid,this.debugMode);
        }
    }

    /**
     * Flips the grid flag even when no document is open; the page overlays and both check items
     * are synced only while a document is open, and a document being open is taken to mean
     * currentPage is set.
     */
    private void toggleGrid(ActionEvent event) {
        allowEdit2 = invertFlag(allowEdit2);
        if (document != null) {
            currentPage.updateOverlays(allowEdit2);
            drawingCheckItem.setSelected(allowEdit2);
            document.drawingItem.setSelected(allowEdit2);
            currentPage.repaint();
        }
    }

    protected void onGridCheck(ActionEvent e) {
        toggleGrid(e);
    }

    /**
     * Maps the 0-100 slider onto an alpha of 0-255 with integer division, so 50 gives 12750 / 100
     * = 127 and 100 gives 255. The slider is disabled whenever borderColor2 is null, which keeps the
     * getRed() calls below from running on a null color.
     */
    private void onOpacityChanged(ChangeEvent e) {
        if (!updating) {
            int opacityValue = opacitySlider.getValue();
            int alpha = (opacityValue * 255) / 100;
            borderColor2 = new Color(borderColor2.getRed(), borderColor2.getGreen(), borderColor2.getBlue(), alpha);
            // Every entry in the selection is cast to ArrowItem, so the selection must hold only
            // ArrowItem entries; null entries are skipped.
            for (int i = 0; i < clipboard.selectedItems.size(); i++) {
                ArrowItem item = (ArrowItem)clipboard.selectedItems.elementAt(i);
                if (item != null) {
                    item.setFillColor(borderColor2);
                }
            }
        }
    }

    /**
     * While updating is true, control changes are not applied to the page or the selection.
     */
    private void onHighlightToggled(ItemEvent e) {
        if (!updating) {
            // Any other state turns highlight mode on.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                highlightMode = false;
            } else {
                highlightMode = true;
            }
            applyPageFlags();
        }
    }

    /**
     * Unchecking grays the swatch, stores its color in lastLineColor and clears the stroke;
     * checking it again restores that stored color. The same null or restored color is then pushed
     * onto every selected item.
     */
    private void onLineColorToggled(ItemEvent e) {
        if (!updating) {
            if (e.getStateChange() == 2) {
                lineColorButton.setEnabled(false);
                foreground = null;
                lastLineColor = lineColorPanel.getBackground();
                lineColorPanel.setBackground(Color.gray);
            } else {
                lineColorButton.setEnabled(true);
                lineColorPanel.setBackground(lastLineColor);
                foreground = lastLineColor;
            }
            for (int i = 0; i < clipboard.selectedItems.size(); i++) {
                ArrowItem item = (ArrowItem)clipboard.selectedItems.elementAt(i);
                if (item != null) {
                    item.setLineColor(foreground);
                }
            }
        }
    }

    private void doNothing(ActionEvent e) {
    }

    // Key code 10 is Enter, 9 is Tab.
    private void onWidthKey2(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == 10) {
            if (currentPage != null) {
                currentPage.setItemsHeight(getBottomEdge());
            }
        } else if (keyCode == 9) {
            if (currentPage != null) {
                currentPage.setItemsHeight(getBottomEdge());
            }
            drawXField.requestFocus();
            drawXField.selectAll();
        }
    }

    /**
     * Enter applies the right edge as the items' width; Tab does the same and then moves focus to
     * drawHeightField.
     */
    private void onXKey(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == 10) {
            if (currentPage != null) {
                currentPage.setItemsWidth(getRightEdge());
            }
        } else if (keyCode == 9) {
            if (currentPage != null) {
                currentPage.setItemsWidth(getRightEdge());
            }
            drawHeightField.requestFocus();
            drawHeightField.selectAll();
        }
    }

    /**
     * Enter applies the top edge as the items' y; Tab does the same and then moves focus to
     * drawWidthField.
     */
    private void onYKey(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == 10) {
            if (currentPage != null) {
                currentPage.setItemsY(getTopEdge());
            }
        } else if (keyCode == 9) {
            if (currentPage != null) {
                currentPage.setItemsY(getTopEdge());
            }
            drawWidthField.requestFocus();
            drawWidthField.selectAll();
        }
    }

    /**
     * Enter applies the left edge as the items' x; Tab does the same and then moves focus to
     * drawYField.
     */
    private void onHeightKey(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == 10) {
            if (currentPage != null) {
                currentPage.setItemsX(getLeftEdge());
            }
        } else if (keyCode == 9) {
            if (currentPage != null) {
                currentPage.setItemsX(getLeftEdge());
            }
            drawYField.requestFocus();
            drawYField.selectAll();
        }
    }

    /**
     * Unchecking also disables the opacity slider, so the slider can never rebuild a color from
     * the null borderColor2. Checking restores the color stored in lastFillColor.
     */
    private void onFillColorToggled(ItemEvent e) {
        if (!updating) {
            if (e.getStateChange() == 2) {
                fillColorButton.setEnabled(false);
                opacitySlider.setEnabled(false);
                borderColor2 = null;
                lastFillColor = fillColorPanel.getBackground();
                fillColorPanel.setBackground(Color.gray);
            } else {
                fillColorButton.setEnabled(true);
                opacitySlider.setEnabled(true);
                fillColorPanel.setBackground(lastFillColor);
                borderColor2 = lastFillColor;
            }
            for (int i = 0; i < clipboard.selectedItems.size(); i++) {
                ArrowItem item = (ArrowItem)clipboard.selectedItems.elementAt(i);
                if (item != null) {
                    item.setFillColor(borderColor2);
                }
            }
        }
    }

    /**
     * Exactly one markup button stays selected, and markupMode equals its number. The same rule
     * holds for the five methods below. currentPage is used without a null check, so a page must
     * be open.
     */
    private void selectMarkup6(ActionEvent e) {
        setButtonSelected(line6ptButton, true);
        setButtonSelected(line5ptButton, false);
        setButtonSelected(line4ptButton, false);
        setButtonSelected(line3ptButton, false);
        setButtonSelected(line2ptButton, false);
        setButtonSelected(line1ptButton, false);
        markupMode = 6;
        currentPage.updateItemStyle();
    }

    private void selectMarkup5(ActionEvent e) {
        setButtonSelected(line6ptButton, false);
        setButtonSelected(line5ptButton, true);
        setButtonSelected(line4ptButton, false);
        setButtonSelected(line3ptButton, false);
        setButtonSelected(line2ptButton, false);
        setButtonSelected(line1ptButton, false);
        markupMode = 5;
        currentPage.updateItemStyle();
    }

    private void selectMarkup4(ActionEvent e) {
        setButtonSelected(line6ptButton, false);
        setButtonSelected(line5ptButton, false);
        setButtonSelected(line4ptButton, true);
        setButtonSelected(line3ptButton, false);
        setButtonSelected(line2ptButton, false);
        setButtonSelected(line1ptButton, false);
        markupMode = 4;
        currentPage.updateItemStyle();
    }

    private void selectMarkup3(ActionEvent e) {
        setButtonSelected(line6ptButton, false);
        setButtonSelected(line5ptButton, false);
        setButtonSelected(line4ptButton, false);
        setButtonSelected(line3ptButton, true);
        setButtonSelected(line2ptButton, false);
        setButtonSelected(line1ptButton, false);
        markupMode = 3;
        currentPage.updateItemStyle();
    }

    private void selectMarkup2(ActionEvent e) {
        setButtonSelected(line6ptButton, false);
        setButtonSelected(line5ptButton, false);
        setButtonSelected(line4ptButton, false);
        setButtonSelected(line3ptButton, false);
        setButtonSelected(line2ptButton, true);
        setButtonSelected(line1ptButton, false);
        markupMode = 2;
        currentPage.updateItemStyle();
    }

    private void selectMarkup1(ActionEvent e) {
        setButtonSelected(line6ptButton, false);
        setButtonSelected(line5ptButton, false);
        setButtonSelected(line4ptButton, false);
        setButtonSelected(line3ptButton, false);
        setButtonSelected(line2ptButton, false);
        setButtonSelected(line1ptButton, true);
        markupMode = 1;
        currentPage.updateItemStyle();
    }

    /**
     * borderColor2 keeps the chosen RGB plus the slider's alpha. The selected items receive the color
     * exactly as the chooser returned it. Cancelling the chooser returns null and changes nothing.
     */
    private void chooseFillColor(ActionEvent e) {
        Color lastColor = borderColor2;
        Color selectedColor = JColorChooser.showDialog(this, messages.getString("Choose_Fill_Color"), lastColor);
        if (selectedColor != null) {
            fillColorPanel.setBackground(selectedColor);
            int opacityValue = opacitySlider.getValue();
            int alpha = (opacityValue * 255) / 100;
            borderColor2 = new Color(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue(), alpha);
            for (int i = 0; i < clipboard.selectedItems.size(); i++) {
                ArrowItem item = (ArrowItem)clipboard.selectedItems.elementAt(i);
                if (item != null) {
                    item.setFillColor(selectedColor);
                }
            }
        }
    }

    /**
     * Cancelling the chooser returns null, which leaves the line color and the selection
     * untouched.
     */
    private void chooseLineColor(ActionEvent e) {
        Color lastColor = foreground;
        Color selectedColor = JColorChooser.showDialog(this, messages.getString("chooseLineColor"), lastColor);
        if (selectedColor != null) {
            lineColorPanel.setBackground(selectedColor);
            foreground = selectedColor;
            for (int i = 0; i < clipboard.selectedItems.size(); i++) {
                ArrowItem item = (ArrowItem)clipboard.selectedItems.elementAt(i);
                if (item != null) {
                    item.setLineColor(selectedColor);
                }
            }
        }
    }

    /**
     * Exactly one style button stays selected, and charStyle equals its number. The same rule
     * holds for the five methods below. currentPage must be non-null.
     */
    private void selectView6(ActionEvent e) {
        setButtonSelected(lineSolidButton, false);
        setButtonSelected(lineDashed1Button, false);
        setButtonSelected(lineDashed2Button, false);
        setButtonSelected(lineDashed3Button, false);
        setButtonSelected(lineDashed4Button, false);
        setButtonSelected(lineDashed5Button, true);
        charStyle = 6;
        currentPage.updateItemColors();
    }

    private void selectView5(ActionEvent e) {
        setButtonSelected(lineSolidButton, false);
        setButtonSelected(lineDashed1Button, false);
        setButtonSelected(lineDashed2Button, false);
        setButtonSelected(lineDashed3Button, false);
        setButtonSelected(lineDashed4Button, true);
        setButtonSelected(lineDashed5Button, false);
        charStyle = 5;
        currentPage.updateItemColors();
    }

    private void selectView4(ActionEvent e) {
        setButtonSelected(lineSolidButton, false);
        setButtonSelected(lineDashed1Button, false);
        setButtonSelected(lineDashed2Button, false);
        setButtonSelected(lineDashed3Button, true);
        setButtonSelected(lineDashed4Button, false);
        setButtonSelected(lineDashed5Button, false);
        charStyle = 4;
        currentPage.updateItemColors();
    }

    private void selectView3(ActionEvent e) {
        setButtonSelected(lineSolidButton, false);
        setButtonSelected(lineDashed1Button, false);
        setButtonSelected(lineDashed2Button, true);
        setButtonSelected(lineDashed3Button, false);
        setButtonSelected(lineDashed4Button, false);
        setButtonSelected(lineDashed5Button, false);
        charStyle = 3;
        currentPage.updateItemColors();
    }

    private void selectView2(ActionEvent e) {
        setButtonSelected(lineSolidButton, false);
        setButtonSelected(lineDashed1Button, true);
        setButtonSelected(lineDashed2Button, false);
        setButtonSelected(lineDashed3Button, false);
        setButtonSelected(lineDashed4Button, false);
        setButtonSelected(lineDashed5Button, false);
        charStyle = 2;
        currentPage.updateItemColors();
    }

    private void selectView1(ActionEvent e) {
        setButtonSelected(lineSolidButton, true);
        setButtonSelected(lineDashed1Button, false);
        setButtonSelected(lineDashed2Button, false);
        setButtonSelected(lineDashed3Button, false);
        setButtonSelected(lineDashed4Button, false);
        setButtonSelected(lineDashed5Button, false);
        charStyle = 1;
        currentPage.updateItemColors();
    }

    /**
     * Exactly one edit-mode button stays selected, and rowCount equals its number.
     */
    private void selectMode3(ActionEvent e) {
        setButtonSelected(rectangleButton, false);
        setButtonSelected(ellipseButton, true);
        setButtonSelected(arrowButton, false);
        setButtonSelected(lineButton, false);
        rowCount = 3;
        enableTextEditing();
    }

    private void selectMode2(ActionEvent e) {
        setButtonSelected(rectangleButton, true);
        setButtonSelected(ellipseButton, false);
        setButtonSelected(arrowButton, false);
        setButtonSelected(lineButton, false);
        rowCount = 2;
        enableTextEditing();
    }

    private void selectMode1(ActionEvent e) {
        setButtonSelected(rectangleButton, false);
        setButtonSelected(ellipseButton, false);
        setButtonSelected(arrowButton, false);
        setButtonSelected(lineButton, true);
        rowCount = 1;
        enableTextEditing();
    }

    private void selectMode4(ActionEvent e) {
        setButtonSelected(lineButton, false);
        setButtonSelected(rectangleButton, false);
        setButtonSelected(ellipseButton, false);
        setButtonSelected(arrowButton, true);
        rowCount = 4;
        enableTextEditing();
    }

    private void setZoomPreset5(ActionEvent e) {
        setMode(5);
    }

    /**
     * On macOS the URL is handed to the "open" command instead of browserPath. Nothing is launched
     * unless browserPath is set, and a failed launch is ignored.
     */
    private void openForum(ActionEvent e) {
        try {
            if (browserPath != null) {
                String cmd = browserPath;
                String url = messages.getString("forum_url");
                if (osName.startsWith("Mac")) {
                    cmd = "open";
                }
                Runtime.getRuntime().exec(new String[]{cmd, url});
            }
        } catch (IOException ignored) {
        }
    }

    private void openTutorial(ActionEvent e) {
        // Builds userDir/help/<tutorial_path> with the platform separator.
        String path = new StringBuffer().append(userDir).append(fileSeparator).append("help").append(fileSeparator).append(messages.getString("tutorial_path")).toString();
        openInReader(path);
    }

    private void exportFdf(ActionEvent e) {
        if (document == null) {
            return;
        }
        // Export needs an open document whose getTotalMargin() is at least 1.
        if (document.getTotalMargin() < 1) {
            return;
        }
        try {
            fileChooser.setFileFilter(exportFilter);
            fileChooser.setCurrentDirectory(new File(exportPath));
            fileChooser.setSelectedFile(new File(""));
            fileChooser.setDialogTitle(messages.getString("Export_Fdf"));
            // The dialog and the export run on a separate thread, so the catch block below only
            // sees failures in the setup lines above.
            new Thread() {
                public void run() {
                    int result = fileChooser.showSaveDialog(MainFrame.this);
                    MainFrame.this.repaint();
                    // A cancelled dialog skips straight to removing the filter.
                    if (result == JFileChooser.APPROVE_OPTION) {
                        File selected = fileChooser.getSelectedFile();
                        boolean cancelled = false;
                        String name = selected.getName();
                        // A name without .fdf, .xfdf or .xml (any case) gets ".fdf" added, so
                        // "form" becomes "form.fdf" while "form.XML" is kept as typed.
                        if (name != null && !name.toLowerCase().endsWith(".fdf") && !name.toLowerCase().endsWith(".xfdf") && !name.toLowerCase().endsWith(".xml")) {
                            name = new StringBuffer().append(name).append(".fdf").toString();
                        }
                        String targetPath = new StringBuffer().append(selected.getParent()).append(MainFrame.fileSeparator).append(name).toString();
                        File targetFile = new File(targetPath);
                        if (targetFile.exists()) {
                            // Option type 0 is YES_NO_OPTION, message type 3 is QUESTION_MESSAGE,
                            // and "No" is preselected. Only answer 0 ("Yes") overwrites; closing
                            // the dialog counts as cancel.
                            int answer = JOptionPane.showOptionDialog(MainFrame.this, new StringBuffer().append(MainFrame.messages.getString("File_")).append(name).append(MainFrame.messages.getString("fileExistAlert")).toString(), MainFrame.messages.getString("fileExist"), 0, 3, null, yesNoOptions, yesNoOptions[1]);
                            cancelled = answer != 0;
                        }
                        if (!cancelled) {
                            modeLabel.setVisible(false);
                            progressBar.setString(MainFrame.messages.getString("Export_Fdf"));
                            progressBar.setVisible(true);
                            // The shared encoder is built once, on first use, and only when
                            // dateFormat is set. A missing setting or "default" falls back to
                            // the encoding in the enc bundle. openPdf uses the same rule.
                            if (!encoderInitialized && dateFormat != null) {
                                pdfEncoder = new TextEncodingReader();
                                String encoding = AppSettings.getSetting("encoding");
                                if (encoding != null && !encoding.equals("default")) {
                                    pdfEncoder.setEncoding(encoding);
                                } else {
                                    pdfEncoder.setEncoding(MainFrame.encBundle.getString("encoding"));
                                }
                                pdfEncoder.addFontDirectory(dateFormat);
                                encoderInitialized = true;
                            }
                            try {
                                File tempFile = File.createTempFile("acr", ".pdf");
                                // Each temp file is recorded once in tempFiles.
                                if (!tempFiles.contains(tempFile)) {
                                    tempFiles.add(tempFile);
                                }
                                String tempPath = new StringBuffer().append(tempFile.getParent()).append(MainFrame.fileSeparator).append(tempFile.getName()).toString();
                                // The last flag is computed case-sensitively, so "form.FDF" passes
                                // false while "form.fdf" passes true.
                                MainFrame.this.document.exportPages(tempPath, targetPath, targetPath.endsWith(".fdf"));
                                progressBar.setVisible(false);
                                progressBar.setString("");
                                modeLabel.setVisible(true);
                            } catch (IOException ioEx) {
                                ioEx.printStackTrace();
                                progressBar.setVisible(false);
                                progressBar.setString("");
                                modeLabel.setVisible(true);
                            }
                        }
                        MainFrame.this.repaint();
                    }
                    // Runs whether or not the dialog was approved.
                    fileChooser.removeChoosableFileFilter(exportFilter);
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressBar.setVisible(false);
            progressBar.setString("");
            modeLabel.setVisible(true);
        }
    }

    private void onBuyClicked(ActionEvent e) {
        openPurchasePage();
    }

    public void openPurchasePage() {
        String cmd = browserPath;
        // The idb value is 4 on other systems and 3 on macOS.
        String url = new StringBuffer().append(messages.getString("buy_now_url")).append("&idb=4").toString();
        if (osName.startsWith("Mac")) {
            cmd = "open";
            url = new StringBuffer().append(messages.getString("buy_now_url")).append("&idb=3").toString();
        }
        // A readable lib/ofd.txt switches to the distributor's purchase page.
        try {
            // Only opening the file matters; its contents are never read. A missing file throws
            // and keeps the default URL.
            FileReader fr = new FileReader(new StringBuffer().append("lib").append(fileSeparator).append("ofd.txt").toString());
            BufferedReader br = new BufferedReader(fr);
            url = "http://localhost/buy";
            br.close();
        } catch (IOException ioEx) {
        }
        try {
            // Nothing is launched unless browserPath is set, even on macOS where "open" is the
            // command.
            if (browserPath != null) {
                Runtime.getRuntime().exec(new String[]{cmd, url});
            }
        } catch (IOException ignored) {
        }
    }

    public void openPdf(String path) {
        modeLabel.setVisible(false);
        progressBar.setString(messages.getString("opening_doc"));
        progressBar.setVisible(true);
        // It is reset to the default at the end whatever the outcome.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        document = new DocumentSession(this);
        if (!encoderInitialized && dateFormat != null) {
            pdfEncoder = new TextEncodingReader();
            String encoding = AppSettings.getSetting("encoding");
            if (encoding != null && !encoding.equals("default")) {
                pdfEncoder.setEncoding(encoding);
            } else {
                pdfEncoder.setEncoding(encBundle.getString("encoding"));
            }
            pdfEncoder.addFontDirectory(dateFormat);
            encoderInitialized = true;
        }
        document.openPdf(path);
        // A fully loaded document and one with a positive getTotalMargin() get the same first-page
        // setup. Any other result drops the session, so document is null afterwards.
        if (document.documentLoaded) {
            setTitle(new StringBuffer().append(messages.getString("mainTitle")).append(" - ").append(path).toString());
            modeLabel.setText(messages.getString("Text_Editor"));
            int pageCount = document.pageCount();
            pageInfoLabel.setText(new StringBuffer().append(messages.getString("Page_")).append("1").append(messages.getString("_of_")).append(pageCount).toString());
            // Next is enabled only when there is a second page.
            if (pageCount > 1) {
                nextPageButton.setEnabled(true);
            }
            PageCanvas firstPage = document.getPage(0);
            if (firstPage != null) {
                // The zoom is reset before applySettings so the first page is laid out at 1.0.
                zoomFactor = 1.0;
                currentPage = firstPage;
                pagePanel.add(firstPage);
                currentPage.applySettings(true);
                pageField.setText("1");
                currentPageIndex = 0;
                setControlsEnabled(true);
                setMode(4);
                firstPage.resetLayers();
                previewItem.setEnabled(true);
            }
        } else if (document.getTotalMargin() > 0) {
            setTitle(new StringBuffer().append(messages.getString("mainTitle")).append(" - ").append(path).toString());
            modeLabel.setText(messages.getString("Text_Editor"));
            int pageCount = document.pageCount();
            pageInfoLabel.setText(new StringBuffer().append(messages.getString("Page_")).append("1").append(messages.getString("_of_")).append(pageCount).toString());
            if (pageCount > 1) {
                nextPageButton.setEnabled(true);
            }
            PageCanvas firstPage = document.getPage(0);
            if (firstPage != null) {
                zoomFactor = 1.0;
                currentPage = firstPage;
                pagePanel.add(firstPage);
                currentPage.applySettings(true);
                pageField.setText("1");
                currentPageIndex = 0;
                setControlsEnabled(true);
                setMode(4);
                firstPage.resetLayers();
                previewItem.setEnabled(true);
            }
        } else {
            document = null;
        }
        setCursor(Cursor.getPredefinedCursor(0));
        progressBar.setVisible(false);
        progressBar.setString("");
        modeLabel.setVisible(true);
        // The close item and the progress cleanup run even when opening failed.
        closeItem.setEnabled(true);
        updateMenuState();
    }

    private void onFontSelected(ActionEvent e) {
        // Ignores combo changes when no page is open or while updating is true.
        if (currentPage != null && !updating) {
            String fontFamily = (String)fontCombo.getSelectedItem();
            if (fontFamily != null) {
                applyFont(fontFamily);
            }
        }
    }

    private void openOptionsDialog(ActionEvent e) {
        new PageOrderDialog(this, document).setVisible(true);
    }

    public void setController(ShapeSelection documentManager) {
        this.documentManager = documentManager;
    }

    /**
     * Reserves a unique name in the temp folder, deletes the file and creates a directory of that
     * name. If createTempFile fails, the IOException is swallowed and baseDirectory keeps its
     * previous value. A file named at start is opened; otherwise the sample is loaded when
     * sampleEnabled is true.
     */
    public void openSample() {
        try {
            // reserve a unique name in the temp folder and turn it into a directory
            File tempFile = File.createTempFile("ofd", null, null);
            baseDirectory = tempFile.getParent() + fileSeparator + tempFile.getName();
            tempFile.delete();

            (new File(baseDirectory)).mkdir();
        }
        catch (IOException e) {
        }

        if (filePath != null) {
            openFile(filePath);
        } else if (sampleEnabled) {
            document = new DocumentSession(this);

            document.loadArchive("lib" + fileSeparator +
                    messages.getString("Beispielseite"));
            setTitle(messages.getString("mainTitle") + " - " +
                    document.savedPath);

            int pages = document.pageCount();
            pageInfoLabel.setText(messages.getString("Page_") + "1" +
                    messages.getString("_of_") + pages);

            if (pages > 1) {
                nextPageButton.setEnabled(true);
            }

            PageCanvas firstPage = document.getPage(0);

            if (firstPage != null) {
                currentPage = firstPage;

                pagePanel.add(firstPage);

                currentPage.applySettings(true);
                pageField.setText("1");

                setControlsEnabled(true);
                editMode = 0;
                setControlsEnabled(true);

                setMode(4);

                firstPage.resetLayers();

                selectPanel(1, true);

                updateMenuState();

                // This is reset last, so the document starts unmodified after the setup calls
                // above.
                document.modified = false;
            }
        }
    }

    /**
     * Returns the text after the last platform separator, or the whole string if there is none.
     * For example, "/home/u/a.ofd" gives "a.ofd" on Unix, but a forward-slash path is not split on
     * Windows.
     */
    String fileBaseName(String s) {
        return s.substring(s.lastIndexOf(fileSeparator) + 1);
    }

    /**
     * All five slots are hidden first, then each slot with a stored path is shown on its own, so
     * gaps such as slot 3 without slot 2 can appear. The label number is the slot number and the
     * tooltip is the full path. The separator appears only if at least one slot is shown.
     */
    void updateRecentFiles() {
        String s;
        boolean enabled = false;
        String cRoot = "";

        recentFile1Item.setVisible(false);
        recentFile2Item.setVisible(false);
        recentFile3Item.setVisible(false);
        recentFile4Item.setVisible(false);
        recentFile5Item.setVisible(false);
        recentSeparator.setVisible(false);

        if ((s = AppSettings.get("file1")) != null) {
            recentFile1Item.setVisible(true);
            recentFile1Item.setText("1 " + fileBaseName(s));
            recentFile1Item.setToolTipText(s);
            enabled = true;
        }

        if ((s = AppSettings.get("file2")) != null) {
            recentFile2Item.setVisible(true);
            recentFile2Item.setText("2 " + fileBaseName(s));
            recentFile2Item.setToolTipText(s);
            enabled = true;
        }

        if ((s = AppSettings.get("file3")) != null) {
            recentFile3Item.setVisible(true);
            recentFile3Item.setText("3 " + fileBaseName(s));
            recentFile3Item.setToolTipText(s);
            enabled = true;
        }

        if ((s = AppSettings.get("file4")) != null) {
            recentFile4Item.setVisible(true);
            recentFile4Item.setText("4 " + fileBaseName(s));
            recentFile4Item.setToolTipText(s);
            enabled = true;
        }

        if ((s = AppSettings.get("file5")) != null) {
            recentFile5Item.setVisible(true);
            recentFile5Item.setText("5 " + fileBaseName(s));
            recentFile5Item.setToolTipText(s);
            enabled = true;
        }

        if (enabled == true) {
            recentSeparator.setVisible(true);
        }
    }

    /**
     * Paths not yet among the recent entries go through addRecentFile, and paths already listed
     * go through moveRecentFileToTop.
     */
    void openDocument(String fileName) {
        if (findRecentFileKey(fileName) == null) {
            addRecentFile(fileName);
        } else {
            moveRecentFileToTop(fileName);
        }
        updateRecentFiles();
    }

   protected void saveDocument( ActionEvent activationevent )
   {
      if( document != null ) {
         commandField.requestFocusInWindow();
         if( document.savedPath != null
               && document.savedPath.length() > 0 ) {
            filePath = document.savedPath;
            modeLabel.setVisible( false );
            progressBar.setString( messages.getString( "saving_doc" ) );
            progressBar.setVisible( true );
            document.saveArchive( filePath );
            progressBar.setVisible( false );
            progressBar.setString( "" );
            modeLabel.setVisible( true );
            document.modified = false;
            // A pending close or exit resumes only after the direct save. Each flag is cleared
            // before acting, so it fires once.
            if( closing ) {
               closing = false;
               closeDocument();
            }
            else if( exiting ) {
               exiting = false;
               exitApplication();
            }
         }
         else {
            saveDocumentAs( activationevent );
         }
      }
   } /* MainFrame.saveDocument */

   /**
    * Shows the save dialog on a new thread, so this method returns at once. The surrounding try
    * covers only the chooser setup and the thread start. An exception inside run() is not caught
    * there.
    */
   protected void saveDocumentAs( ActionEvent activationevent )
   {
      try {
         fileChooser.setFileFilter( ofdFilter );
         // fileName holds the last saved full path. When JFileChooser is given a file rather than
         // a directory, it starts in that file's parent.
         fileChooser.setCurrentDirectory( new File( fileName ) );
         fileChooser.setSelectedFile( new File( "" ) );
         fileChooser.setDialogTitle( messages.getString( "Save_As" ) );
         /*
          * show the file chooser dialog
          */
         (
               new Thread() {
                  @Override
                  public void run() {
                     boolean doNotSave = true;
                     int result = -1;
                     String extension = ".ofd";
                     result = fileChooser.showSaveDialog( MainFrame.this );
                     MainFrame.this.repaint();
                     if( result == JFileChooser.APPROVE_OPTION ) {
                        modeLabel.setVisible( false );
                        progressBar.setString(
                              messages.getString( "saving_doc" ) );
                        progressBar.setVisible( true );
                        setCursor( Cursor.getPredefinedCursor(
                              Cursor.WAIT_CURSOR ) );
                        File file = fileChooser.getSelectedFile();
                        String fName = file.getName();
                        if( fName != null ) {
                           // Case-sensitive match. "notes" becomes "notes.ofd".
                           if( fName.endsWith( extension ) == false ) {
                              fName = fName + extension;
                           }
                        }
                        // The path is rebuilt from the parent so that the appended extension
                        // becomes part of it. This local shadows the field, which is assigned
                        // explicitly below.
                        String filePath = file.getParent() + fileSeparator + fName;
                        file = new File( filePath );
                        if( file.exists() ) {
                           // Overwriting needs an explicit Yes. The default button is
                           // yesNoOptions[1], "No", and closing the prompt also leaves doNotSave
                           // true.
                           result = JOptionPane.showOptionDialog(
                                 MainFrame.this, messages.getString( "File_" )
                                       + fName + messages.getString( "fileExistAlert" ),
                                 messages.getString( "fileExist" ),
                                 JOptionPane.YES_NO_OPTION,
                                 JOptionPane.QUESTION_MESSAGE,
                                 null, yesNoOptions, yesNoOptions[ 1 ] );
                           MainFrame.this.repaint();
                           if( result == JOptionPane.YES_OPTION ) {
                              doNotSave = false;
                           }
                        }
                        else {
                           doNotSave = false;
                        }
                        if( !doNotSave ) {
                           MainFrame.this.filePath = filePath;
                           MainFrame.this.fileName = filePath;
                           document.saveArchive( filePath );
                           document.modified = false;
                           // After writing, the new path heads the recent files in the settings
                           // and the menu, and the title shows that path.
                           openDocument( MainFrame.this.filePath );
                           setTitle( messages.getString( "mainTitle" ) + " - "
                                 + MainFrame.this.filePath );
                           if( closing ) {
                              closing = false;
                              closeDocument();
                           }
                           else if( exiting ) {
                              exiting = false;
                              exitApplication();
                           }
                        }
                        setCursor( Cursor.getPredefinedCursor(
                              Cursor.DEFAULT_CURSOR ) );
                        progressBar.setVisible( false );
                        progressBar.setString( "" );
                        modeLabel.setVisible( true );
                     }
                     // A close or exit given up in the chooser or at the overwrite prompt is forgotten.
                     closing = false;
                     exiting = false;
                     // Runs whether or not the dialog was approved, so the filter does not linger
                     // among the chooser's choices for the next dialog.
                     fileChooser.removeChoosableFileFilter( ofdFilter );
                  }
               }
         ).start();
      }
      catch( Exception exception ) {
         exception.printStackTrace();
         setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
         progressBar.setVisible( false );
         progressBar.setString( "" );
         modeLabel.setVisible( true );
      }
   } /* MainFrame.saveDocumentAs */

   /**
    * Same flow as saveDocumentAs, with ".pdf". The progress display appears only once the target
    * is confirmed, not while the dialog is open.
    */
   protected void exportPdf( ActionEvent activationevent )
   {
      try {
         fileChooser.setFileFilter( pdfFilter );
         fileChooser.setCurrentDirectory( new File( exportPath ) );
         fileChooser.setSelectedFile( new File( "" ) );
         fileChooser.setDialogTitle( messages.getString( "Save_As_Pdf..." ) );
         /*
          * show the file chooser dialog
          */
         (
               new Thread() {
                  @Override
                  public void run() {
                     boolean doNotSave = true;
                     int result = -1;
                     String extension = ".pdf";
                     result = fileChooser.showSaveDialog( MainFrame.this );
                     MainFrame.this.repaint();
                     if( result == JFileChooser.APPROVE_OPTION ) {
                        File file = fileChooser.getSelectedFile();
                        String fName = file.getName();
                        if( fName != null ) {
                           // Compared in lower case, so "Report.PDF" is kept as is and "Report"
                           // becomes "Report.pdf".
                           if(
                              fName.toLowerCase().endsWith( extension )
                                    == false ) {
                              fName = fName + extension;
                           }
                        }
                        String filePath = file.getParent() + fileSeparator + fName;
                        file = new File( filePath );
                        if( file.exists() ) {
                           result = JOptionPane.showOptionDialog(
                                 MainFrame.this, messages.getString( "File_" )
                                       + fName + messages.getString( "fileExistAlert" ),
                                 messages.getString( "fileExist" ),
                                 JOptionPane.YES_NO_OPTION,
                                 JOptionPane.QUESTION_MESSAGE,
                                 null, yesNoOptions, yesNoOptions[ 1 ] );
                           if( result == JOptionPane.YES_OPTION ) {
                              doNotSave = false;
                           }
                        }
                        else {
                           doNotSave = false;
                        }
                        if( !doNotSave ) {
                           modeLabel.setVisible( false );
                           progressBar.setString(
                                 messages.getString( "Save_As_Pdf..." ) );
                           progressBar.setVisible( true );
                           setCursor( Cursor.getPredefinedCursor(
                                 Cursor.WAIT_CURSOR ) );
                           /* Initialize PDF Text Encoder */
                           if( encoderInitialized == false ) {
                              if( dateFormat != null ) {
                                 pdfEncoder = new TextEncodingReader();
                                 String encoding = AppSettings.getProperty( "encoding" );
                                 if( encoding != null && encoding.equals( "default" ) == false )
                                 {
                                    pdfEncoder.setEncoding( encoding );
                                 } else {
                                    pdfEncoder.setEncoding( encBundle.getString( "encoding" ) );
                                 }
                                 pdfEncoder.addFontDirectory( dateFormat );
                                 encoderInitialized = true;
                              }
                           }
                           /* Export the document */
                           exportPath = filePath;
                           // documentLoaded chooses between the session's savePdf and exportPdf.
                           if( document.documentLoaded ) {
                              document.savePdf( filePath );
                           } else {
                              document.exportPdf( filePath );
                           }
                        }
                        setCursor( Cursor.getPredefinedCursor(
                              Cursor.DEFAULT_CURSOR ) );
                        progressBar.setVisible( false );
                        progressBar.setString( "" );
                        modeLabel.setVisible( true );
                        MainFrame.this.repaint();
                     }
                     fileChooser.removeChoosableFileFilter( pdfFilter );
                  }
               }
         ).start();
      }
      catch( Exception exception ) {
         exception.printStackTrace();
         setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
         progressBar.setVisible( false );
         progressBar.setString( "" );
         modeLabel.setVisible( true );
      }
   } /* MainFrame.exportPdf */

   /**
    * Same lazy, one-time setup as in exportPdf. When dateFormat is null it does nothing and
    * leaves encoderInitialized false.
    */
   public void prepareEncoder()
   {
      if( encoderInitialized == false ) {
         if( dateFormat != null ) {
            pdfEncoder = new TextEncodingReader();
            String encoding = AppSettings.getProperty( "encoding" );
            if( encoding != null && encoding.equals( "default" ) == false )
            {
               pdfEncoder.setEncoding( encoding );
            } else {
               pdfEncoder.setEncoding( encBundle.getString( "encoding" ) );
            }
            pdfEncoder.addFontDirectory( dateFormat );
            encoderInitialized = true;
         }
      }
   } /* MainFrame.prepareEncoder */

   /**
    * Printing runs on its own thread so the window stays responsive. Nothing waits for it or
    * reports its result.
    */
   protected void runInBackground( ActionEvent activationevent )
   {
      if( document != null ) {
         (
               new Thread() {
                  @Override
                  public void run() {
                     document.printDocument();
                  }
               })
               .start();
      }
   } /* MainFrame.runInBackground */

   /**
    * Asks whether to save unsaved changes before leaving. doSave here means "go on to
    * exitApplication now". It is false on Cancel, on a closed dialog (which returns neither YES
    * nor NO) and on Yes, where the save path does the exit instead.
    */
   protected void confirmAndClose()
   {
      boolean doSave = true;
      if( document != null ) {
         if( document.modified ) {
            int result = -1;
            result = JOptionPane.showOptionDialog(
                  this, messages.getString( "DocSaveAlert" ),
                  messages.getString( "DocSaveAlertTitle" ),
                  JOptionPane.YES_NO_CANCEL_OPTION,
                  JOptionPane.QUESTION_MESSAGE,
                  null, yesNoCancelOptions, yesNoCancelOptions[ 2 ] );
            if( result == JOptionPane.YES_OPTION ) {
               // The flag makes saveDocument, or the save-as thread it may fall back to, call
               // exitApplication once the archive is written. With no saved path, saveDocument
               // returns before a file is chosen, so the exit happens later on that thread and
               // only if the save is approved.
               exiting = true;
               saveDocument( null );
               doSave = false;
            }
            else if( result == JOptionPane.NO_OPTION ) {
               doSave = true;
            }
            else {
               doSave = false;
            }
         }
      }
      if( doSave ) {
         exitApplication();
      }
   } /* MainFrame.confirmAndClose */

   /**
    * With one window or fewer registered in documentManager, this is the last one. Temp files and
    * the working directory are removed, window bounds and the margin setting are persisted, and
    * the process ends. Otherwise only this window's document is closed and the window disposed,
    * and the other windows keep running.
    */
   public void exitApplication()
   {
      if( documentManager.itemCount() <= 1 ) {
         String filename = null;
         /* Delete temporary files */
         if( tempFiles.size() > 0 ) {
            for( int i = 0; i < tempFiles.size(); i++ ) {
               File file = (File) tempFiles.get( i );
               if( file.exists() ) {
                  file.delete();
               }
            }
         }
         // Only direct children are deleted. File.delete fails on a non-empty subdirectory, and
         // then on the directory itself, and each failure is ignored.
         File fn = new File( baseDirectory );
         if( fn.exists() ) {
            File[] files = fn.listFiles();
            if( files != null ) {
               for( int i = 0; i < files.length; i++ ) {
                  files[ i ].delete();
               }
            }
            fn.delete();
         }
         /* Save window size/position */
         Rectangle rect = this.getBounds();
         AppSettings.setProperty( "winX", "" + rect.x );
         AppSettings.setProperty( "winY", "" + rect.y );
         AppSettings.setProperty( "winW", "" + rect.width );
         AppSettings.setProperty( "winH", "" + rect.height );
         AppSettings.setProperty( "showMargins", showMargins ? "true" : "false" );
         AppSettings.store();
         System.gc();
         System.exit( 0 );
      }
      else {
         if( document != null ) {
            document.closeDocument();
            document = null;
         }
         documentManager.removeItem( this );
         System.out.println( "Close" );
         this.dispose();
      }
   } /* MainFrame.exitApplication */

   protected void onCloseRequested( ActionEvent event )
   {
      confirmAndClose();
   } /* MainFrame.onCloseRequested */

   /**
    * editMode 1 undoes text editing on the current page. Modes 2 to 5 all go through
    * documentManager.applyChanges(). Any other mode does nothing.
    */
   protected void deleteSelected( ActionEvent event )
   {
      if( document != null ) {
         switch( editMode ) {
            case 1:
               currentPage.undoAction.actionPerformed( event );
               break;
            case 2:
            case 3:
            case 4:
            case 5:
               documentManager.applyChanges();
               break;
         }
      }
   } /* MainFrame.undo */

   /**
    * Only mode 1 cuts text through the text pane. Modes 2 to 5 each map to their own page call,
    * and other modes do nothing.
    */
   protected void cut2( ActionEvent event )
   {
      if( currentPage != null ) {
         switch( editMode ) {
            case 1:
               currentPage.getTextPane().cut();
               break;
            case 2:
               currentPage.commitPages();
               break;
            case 3:
               currentPage.commitTexts();
               break;
            case 4:
               currentPage.commitImages();
               break;
            case 5:
               currentPage.commitDrawings();
               break;
         }
      }
   } /* MainFrame.cut2 */

   protected void copy2( ActionEvent event )
   {
      if( currentPage != null ) {
         switch( editMode ) {
            case 1:
               currentPage.getTextPane().copy();
               break;
            case 2:
               currentPage.copyPageSelection();
               break;
            case 3:
               currentPage.copyTextSelection();
               break;
            case 4:
               currentPage.copyImageSelection();
               break;
            case 5:
               currentPage.copyDrawingSelection();
               break;
         }
      }
   } /* MainFrame.copy2 */

   /**
    * Outside text mode, the paste follows the type of documentManager's first selected object. If
    * it matches none of the four types, nothing is pasted.
    */
   protected void paste2( ActionEvent event )
   {
      if( currentPage != null ) {
         switch( editMode ) {
            case 1: {
                  currentPage.getTextPane().paste();
                  break;
               }
            default: {
                  Object obj = documentManager.getSelected( 0 );
                  if( obj instanceof Shape2 ) {
                     currentPage.pasteImages();
                  }
                  else if( obj instanceof TextFrame ) {
                     currentPage.pasteTexts();
                  }
                  else if( obj instanceof ResizableImage ) {
                     currentPage.pasteShapes();
                  }
                  else if( obj instanceof ArrowItem ) {
                     currentPage.pasteCheckFields();
                  }
                  break;
               }
         }
      }
   } /* MainFrame.paste2 */

   protected void clearContent( ActionEvent event )
   {
      if( currentPage != null ) {
         switch( editMode ) {
            case 1: {
                  // Replacing the selection with an empty string deletes the selected text without
                  // touching the clipboard.
                  currentPage.getTextPane().replaceSelection( "" );
                  break;
               }
            case 2: {
                  currentPage.removeShapes();
                  break;
               }
            case 3: {
                  currentPage.removeRadioFields();
                  break;
               }
            case 4: {
                  currentPage.removeTextItems();
                  break;
               }
            case 5: {
                  currentPage.removeCheckFields();
                  break;
               }
         }
      }
   } /* MainFrame.clearContent */

   /**
    * The flag flips even without a document. With a document, currentPage is used unchecked, so it
    * must be set whenever document is. The window's item and the document's item both receive the
    * new value so they stay in step.
    */
   protected void toggleRulerLabels( ActionEvent event )
   {
      rulerLabelsVisible = invertFlag( rulerLabelsVisible );
      if( document != null ) {
         document.backgroundItem.setSelected( rulerLabelsVisible );
         currentPage.repaint();
      }
   } /* MainFrame.toggleRulerLabels */

   /**
    * Same pattern as the other toggles. It also shows or hides the page's text pane.
    */
   protected void toggleGuides( ActionEvent event )
   {
      guidesVisible = invertFlag( guidesVisible );
      if( document != null ) {
         currentPage.getTextPane().setVisible( guidesVisible );
         textEditorCheckItem.setSelected( guidesVisible );
         document.textEditorItem.setSelected( guidesVisible );
         currentPage.repaint();
      }
   } /* MainFrame.toggleGuides */

   protected void toggleSnapToGrid( ActionEvent event )
   {
      allowEdit = invertFlag( allowEdit );
      if( document != null ) {
         currentPage.updateDrawables( allowEdit );
         imagesCheckItem.setSelected( allowEdit );
         document.imagesItem.setSelected( allowEdit );
         currentPage.repaint();
      }
   } /* MainFrame.toggleSnapToGrid */

   protected void toggleGridVisible2( ActionEvent event )
   {
      allowFill = invertFlag( allowFill );
      if( document != null ) {
         currentPage.updateAnnotations( allowFill );
         textRowsCheckItem.setSelected( allowFill );
         document.textRowsItem.setSelected( allowFill );
         currentPage.repaint();
      }
   } /* MainFrame.toggleGridVisible2 */

   protected void toggleSnapToObjects( ActionEvent event )
   {
      allowBorder = invertFlag( allowBorder );
      if( document != null ) {
         currentPage.updateComponents( allowBorder );
         formFieldsCheckItem.setSelected( allowBorder );
         document.formFieldsItem.setSelected( allowBorder );
         currentPage.repaint();
      }
   } /* MainFrame.toggleSnapToObjects */

   /**
    * Created on first use and reused afterwards, so the dialog keeps its state between openings.
    */
   protected void showPropertiesDialog( ActionEvent event )
   {
      if( document != null ) {
         if( propertiesDialog == null ) {
            propertiesDialog = new DocumentPropertiesDialog(this);
         }
         propertiesDialog.setVisible( true );
      }
   } /* MainFrame.showPropertiesDialog */

   /**
    * Sizes are stored in portrait form. A4 is 595 × 842, about 210 × 297 mm at 72 points per inch.
    * Each pair must match one in updatePageSizeMenu exactly, or the menu falls back to the custom
    * item.
    */
   protected void setPageSizeA3( ActionEvent event )
   {
      pageWidth = 842;
      pageHeight = 1190;
      refreshPageLayout();
   } /* MainFrame.setPageSizeA3 */

   protected void setPageSizeA4( ActionEvent event )
   {
      pageWidth = 595;
      pageHeight = 842;
      refreshPageLayout();
   } /* MainFrame.setPageSizeA4 */

   protected void setPageSizeA5( ActionEvent event )
   {
      pageWidth = 421;
      pageHeight = 595;
      refreshPageLayout();
   } /* MainFrame.setPageSizeA5 */

   protected void setPageSizeB4( ActionEvent event )
   {
      pageWidth = 709;
      pageHeight = 1002;
      refreshPageLayout();
   } /* MainFrame.setPageSizeB4 */

   protected void setPageSizeB5( ActionEvent event )
   {
      pageWidth = 501;
      pageHeight = 709;
      refreshPageLayout();
   } /* MainFrame.setPageSizeB5 */

   protected void setPageSizeLetter( ActionEvent event )
   {
      pageWidth = 612;
      pageHeight = 792;
      refreshPageLayout();
   } /* MainFrame.setPageSizeLetter */

   protected void setPageSizeLegal( ActionEvent event )
   {
      pageWidth = 612;
      pageHeight = 1008;
      refreshPageLayout();
   } /* MainFrame.setPageSizeLegal */

   /**
    * While the page is busy, the dialog starts from the stored page size. Otherwise it starts from
    * the page's zoom values.
    */
   protected void showCustomPageSize( ActionEvent event )
   {
      if( currentPage != null ) {
         SizeDialog dialog;
         if( currentPage.busy ) {
            dialog = new SizeDialog(this, pageWidth, pageHeight);
         }
         else {
            dialog = new SizeDialog(
                  this, currentPage.getZoomX(), currentPage.getZoomY() );
         }
         dialog.setVisible( true );
      }
   } /* MainFrame.showCustomPageSize */

   protected void setPortrait( ActionEvent event )
   {
      orientation = 1;
      refreshPageLayout();
   } /* MainFrame.setPortrait */

   protected void setLandscape( ActionEvent event )
   {
      orientation = 0;
      refreshPageLayout();
   } /* MainFrame.setLandscape */

   /**
    * orientation 1 is portrait and 0 is landscape. For landscape the pair is swapped before
    * matching, so landscape A4 passed as 842 × 595 selects a4Item. Any other orientation value
    * changes neither orientation item and skips the swap.
    */
   protected void updatePageSizeMenu(
         int orientation, int width, int height )
   {
      if( orientation == 1 ) {
         portraitItem.setSelected( true );
      }
      else if( orientation == 0 ) {
         landscapeItem.setSelected( true );
         int tmp = width;
         width = height;
         height = tmp;
      }
      if( width == 842 && height == 1190 ) {
         a3Item.setSelected( true );
      }
      else if( width == 595 && height == 842 ) {
         a4Item.setSelected( true );
      }
      else if( width == 421 && height == 595 ) {
         a5Item.setSelected( true );
      }
      else if( width == 709 && height == 1002 ) {
         b4Item.setSelected( true );
      }
      else if( width == 501 && height == 709 ) {
         b5Item.setSelected( true );
      }
      else if( width == 612 && height == 792 ) {
         letterItem.setSelected( true );
      }
      else if( width == 612 && height == 1008 ) {
         legalItem.setSelected( true );
      }
      else {
         customSizeItem.setSelected( true );
      }
   } /* MainFrame.updatePageSizeMenu */

   protected void setPageSize( int width, int height )
   {
      this.pageWidth = width;
      this.pageHeight = height;
      refreshPageLayout();
   } /* MainFrame.setPageSize */

   /**
    * Fractions are truncated, so 595.9 becomes 595. In landscape the page is updated with height
    * and width exchanged, while setZoom always gets the original doubles. document and currentPage
    * must both be non-null.
    */
   protected void applyPageSize( double width, double height )
   {
      pageWidth = (int) width;
      pageHeight = (int) height;
      if( orientation == 1 ) {
         document.updatePage( currentPage, orientation, pageWidth, pageHeight );
         currentPage.setZoom( width, height );
      }
      else {
         document.updatePage( currentPage, orientation, pageHeight, pageWidth );
         currentPage.setZoom( width, height );
      }
      document.modified = true;
   } /* MainFrame.applyPageSize */

   /**
    * The image is copied into baseDirectory under a temp name, so the page refers to the copy.
    * exitApplication deletes that copy along with the directory when the last window closes.
    */
   protected void insertBackgroundImage( ActionEvent activationevent )
   {
      if( currentPage != null ) {
         try {
            fileChooser.setFileFilter( imageFilter );
            fileChooser.setSelectedFile( new File( "" ) );
            fileChooser.setDialogTitle(
                  messages.getString( "Open_Background_Image" ) );
            /*
             * show the file chooser dialog
             */
            int result = fileChooser.showOpenDialog( this );
            if( result == JFileChooser.APPROVE_OPTION ) {
               File file = fileChooser.getSelectedFile();
               // Removed here and again after the try, so the filter goes even on the early return
               // or a failure.
               fileChooser.removeChoosableFileFilter( imageFilter );
               if( file.exists() == false ) {
                  return;
               }
               String filePath = file.getParent() + fileSeparator + file.getName();
               File par = new File( baseDirectory );
               // The suffix keeps the original extension, so "photo.png" gives a name like
               // "img…png". A name without a dot makes substring(-1) throw, and the catch below
               // prints it with nothing loaded.
               File file2 = File.createTempFile( "img",
                     file.getName().substring( file.getName().lastIndexOf( "." ) ), par );
               FileOutputStream fos = new FileOutputStream( file2 );
               FileInputStream fis = new FileInputStream( file );
               byte[] buf = new byte[ 8192 ];
               int r = -1;
               // read returns -1 at end of stream and, with a non-empty buffer, never 0, so the
               // loop stops only at the end.
               while( ( r = fis.read( buf ) ) > 0 ) {
                  fos.write( buf, 0, r );
               }
               fos.close();
               fis.close();
               currentPage.loadImage( true, baseDirectory + fileSeparator, file2.getName() );
            }
         }
         catch( Exception exception ) {
            exception.printStackTrace();
         }
         fileChooser.removeChoosableFileFilter( imageFilter );
      }
   } /* MainFrame.insertBackgroundImage */

   /**
    * Acts only in text mode. The setter runs before the attribute is built from the field, so
    * setUnderline must update dirty. Passing false to setCharacterAttributes merges with
    * existing attributes instead of replacing them.
    */
   protected void toggleUnderline( ActionEvent event )
   {
      if( currentPage != null ) {
         if( editMode == 1 ) {
            if( dirty ) {
               setUnderline( false );
            }
            else {
               setUnderline( true );
            }
            SimpleAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setUnderline( attr, dirty );
            currentPage.getTextPane().setCharacterAttributes( attr, false );
            document.modified = true;
         }
      }
   } /* MainFrame.toggleUnderline */

   /**
    * In text mode the style goes to the pane's selection. In modes 3 and 4 it applies only when
    * the page is interactive and the matching flag (allowFill, allowBorder) is on. Then the
    * combined currentStyleCode() goes to each selected item. Null entries are skipped, and
    * modified is set only if some item changed. Each entry must be a TextFrame or a Shape2
    * respectively, or the cast fails.
    */
   protected void toggleItalic( ActionEvent event )
   {
      if( currentPage != null ) {
         if( editMode == 1 ) {
            if( italic ) {
               setItalic( false );
            }
            else {
               setItalic( true );
            }
            SimpleAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setItalic( attr, italic );
            currentPage.getTextPane().setCharacterAttributes( attr, false );
            document.modified = true;
         }
         else if( editMode == 3
               && currentPage.interactive && allowFill ) {
            if( italic ) {
               setItalic( false );
            }
            else {
               setItalic( true );
            }
            int style = currentStyleCode();
            for( int i = 0; i < cellStyles.items.size(); i++ ) {
               TextFrame textFrame = (TextFrame) cellStyles.items.elementAt( i );
               if( textFrame != null ) {
                  textFrame.setFontStyle( style );
                  document.modified = true;
               }
            }
         }
         else if( editMode == 4
               && currentPage.interactive && allowBorder ) {
            if( italic ) {
               setItalic( false );
            }
            else {
               setItalic( true );
            }
            int style = currentStyleCode();
            for( int i = 0; i < canvas.items.size(); i++ ) {
               Shape2 shape = (Shape2) canvas.items.elementAt( i );
               if( shape != null ) {
                  shape.onIndexChanged( style );
                  document.modified = true;
               }
            }
         }
      }
   } /* MainFrame.toggleItalic */

   /**
    * Same dispatch and rules as toggleItalic, for bold.
    */
   protected void toggleBold( ActionEvent event )
   {
      if( currentPage != null ) {
         if( editMode == 1 ) {
            if( bold ) {
               setBold( false );
            }
            else {
               setBold( true );
            }
            SimpleAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setBold( attr, bold );
            currentPage.getTextPane().setCharacterAttributes( attr, false );
            document.modified = true;
         }
         else if( editMode == 3
               && currentPage.interactive && allowFill ) {
            if( bold ) {
               setBold( false );
            }
            else {
               setBold( true );
            }
            int style = currentStyleCode();
            for( int i = 0; i < cellStyles.items.size(); i++ ) {
               TextFrame textFrame = (TextFrame) cellStyles.items.elementAt( i );
               if( textFrame != null ) {
                  textFrame.setFontStyle( style );
                  document.modified = true;
               }
            }
         }
         else if( editMode == 4
               && currentPage.interactive && allowBorder ) {
            if( bold ) {
               setBold( false );
            }
            else {
               setBold( true );
            }
            int style = currentStyleCode();
            for( int i = 0; i < canvas.items.size(); i++ ) {
               Shape2 shape = (Shape2) canvas.items.elementAt( i );
               if( shape != null ) {
                  shape.onIndexChanged( style );
                  document.modified = true;
               }
            }
         }
      }
   } /* MainFrame.toggleBold */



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
		setButtonSelected(boldButton, value);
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
		pageColorButton.setBackground(c);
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
				textEditorModeItem.setSelected(true);
				setEditingLocked(true);
				setRowFieldsEnabled(true);
				showRowPanel(false);
				formFieldsPanel.setVisible(false);
				viewToolBar.setVisible(false);
				layoutModeItem.setEnabled(false);
				this.viewModeItem.setEnabled(false);
				this.tabOrderItem.setEnabled(false);
				viewModeItem.setSelected(false);
				layoutModeItem.setSelected(false);
				modeLabel.setText(messages.getString("Text_Editor"));
				currentPage.setMode(mode);
				setEditControlsEnabled(true);
				setFormatControlsEnabled(false);
				setViewControlsEnabled(false);
			break;
			case 2:
				setButtonSelected(imagesButton, true);
				this.imagesModeItem.setSelected(true);
				this.tabOrderItem.setEnabled(false);
				setEditButtonsEnabled(false);
				setRowFieldsEnabled(false);
				setEditingLocked(true);
				viewToolBar.setVisible(true);
				formFieldsPanel.setVisible(true);
				showRowPanel(false);

				this.formFieldsHeaderPanel.setVisible(false);
				fieldTypesPanel.setVisible(false);
				fieldPropertyLabel.setVisible(false);
				maxCharsLabel.setVisible(false);
				pageNumberField.setVisible(false);
				readOnlyCheck.setVisible(false);
				requiredCheck.setVisible(false);
				visibleCheck.setVisible(false);
				printableCheck.setVisible(false);
				noScrollCheck.setVisible(false);
				noSpellCheck.setVisible(false);
				charSpacingCheck.setVisible(false);

				modeLabel.setText(messages.getString("Images"));
				currentPage.setMode(mode);
				break;
			case 3:
				setButtonSelected(textRowButton, true);
				this.textRowsModeItem.setSelected(true);
				this.tabOrderItem.setEnabled(false);
				setRowFieldsEnabled(false);
				setEditingLocked(true);
				viewToolBar.setVisible(true);
				formFieldsPanel.setVisible(true);
				showRowPanel(false);

				this.formFieldsHeaderPanel.setVisible(false);
				fieldTypesPanel.setVisible(false);
				fieldPropertyLabel.setVisible(false);
				maxCharsLabel.setVisible(false);
				pageNumberField.setVisible(false);
				readOnlyCheck.setVisible(false);
				requiredCheck.setVisible(false);
				visibleCheck.setVisible(false);
				printableCheck.setVisible(false);
				noScrollCheck.setVisible(false);
				noSpellCheck.setVisible(false);
				charSpacingCheck.setVisible(false);

				modeLabel.setText(messages.getString("Text_Row"));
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
					this.undoItem.setEnabled(true);
				}
				layoutModeItem.setEnabled(true);
				this.viewModeItem.setEnabled(true);
				this.tabOrderItem.setEnabled(true);
				this.exportFdfItem.setEnabled(true);

				viewToolBar.setVisible(true);
				formFieldsPanel.setVisible(true);

				this.formFieldsHeaderPanel.setVisible(true);
				fieldTypesPanel.setVisible(true);
				fieldPropertyLabel.setVisible(true);
				maxCharsLabel.setVisible(true);
				pageNumberField.setVisible(true);
				readOnlyCheck.setVisible(true);
				requiredCheck.setVisible(true);
				visibleCheck.setVisible(true);
				printableCheck.setVisible(true);
				noScrollCheck.setVisible(true);
				noSpellCheck.setVisible(true);
				charSpacingCheck.setVisible(true);

				showRowPanel(false);
				modeLabel.setText(messages.getString("Form_Fields"));
				currentPage.setMode(mode);
				break;
			case 5:
				setButtonSelected(drawingButton, true);
				this.drawingModeItem.setSelected(true);
				this.tabOrderItem.setEnabled(false);
				layoutModeItem.setEnabled(true);
				this.viewModeItem.setEnabled(true);

				setEditButtonsEnabled(false);
				setRowFieldsEnabled(false);
				setEditingLocked(false);
				this.layoutButton.setEnabled(true);
				this.viewModeButton.setEnabled(true);
				viewToolBar.setVisible(true);
				showRowPanel(true);
				modeLabel.setText(messages.getString("Drawing"));
				currentPage.setMode(mode);
				break;
			default: break;
		}
	}

 public void showRowPanel(boolean value) {
	 // The cancel button's selection follows value unless the help topic button is selected.
	 if (!viewModeButton.isSelected()) {
	  setButtonSelected(layoutButton, value);
	 }
	 // Hiding the row panel gives formFieldsPanel its maximum preferred size, and showing it gives
	 // the minimum. inited records whether drawingPanel is showing.
	 if (value == false) {
		 drawingPanel.setVisible(false);
		 formFieldsPanel.setPreferredSize(formFieldsPanel.getMaximumSize());
		 formFieldsPanel.setVisible(true);
		 inited = false;
	} else {
		formFieldsPanel.setVisible(false);
		formFieldsPanel.setPreferredSize(formFieldsPanel.getMinimumSize());
	    drawingPanel.setVisible(true);
	    inited = true;
		resetNudgeButtons();
	}
 }
  public void setRowFieldsEnabled(boolean value) {
	  leftIndentField.setEnabled(value);
	  rightIndentField.setEnabled(value);
  }

  public void setEditButtonsEnabled(boolean value) {
	  textFieldButton.setEnabled(value);
	  buttonFieldButton.setEnabled(value);
	  radioFieldButton.setEnabled(value);
	  checkBoxFieldButton.setEnabled(value);
	  choiceFieldButton.setEnabled(value);
	  listFieldButton.setEnabled(value);
	  multilineFieldButton.setEnabled(value);
	  passwordFieldButton.setEnabled(value);
	  layoutButton.setEnabled(value);
	  viewModeButton.setEnabled(value);
	  selectPanel(columnCount, false);
	  if (!viewModeButton.isSelected()) {
	   setButtonSelected(layoutButton, value);
	  }
	  commandField.setEnabled(value);
	  fieldXField.setEnabled(value);
	  fieldYField.setEnabled(value);
	  fieldWidthField.setEnabled(value);
	  fieldHeightField.setEnabled(value);
	  setFormatControlsEnabled(value);
  }

  /**
   * The eight insertion buttons are disabled whatever value is. Value only drives the cancel and
   * help buttons, the text fields and the format controls.
   */
  public void setEditingLocked(boolean value) {
	  textFieldButton.setEnabled(false);
	  buttonFieldButton.setEnabled(false);
	  radioFieldButton.setEnabled(false);
	  checkBoxFieldButton.setEnabled(false);
	  choiceFieldButton.setEnabled(false);
	  listFieldButton.setEnabled(false);
	  multilineFieldButton.setEnabled(false);
	  passwordFieldButton.setEnabled(false);
	  layoutButton.setEnabled(value);
	  viewModeButton.setEnabled(value);
	  if (!viewModeButton.isSelected()) {
	   setButtonSelected(layoutButton, value);
	  }

	  commandField.setEnabled(value);
	  fieldXField.setEnabled(value);
	  fieldYField.setEnabled(value);
	  fieldWidthField.setEnabled(value);
	  fieldHeightField.setEnabled(value);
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
		setButtonSelected(alignCenterButton, false);
		setButtonSelected(alignLeftButton, false);
		setButtonSelected(alignRightButton, false);
		setButtonSelected(justifyButton, false);
		switch (style) {
			// StyleConstants values are 0 left, 1 center, 2 right and 3 justified. Justified
			// selects justifyButton, and any other value leaves all four buttons deselected.
			case StyleConstants.ALIGN_RIGHT:
				setButtonSelected(alignRightButton, true);
			break;
			case StyleConstants.ALIGN_CENTER:
				setButtonSelected(alignCenterButton, true);
			break;
			case StyleConstants.ALIGN_LEFT:
				setButtonSelected(alignLeftButton, true);
			break;
			case StyleConstants.ALIGN_JUSTIFIED:
				setButtonSelected(justifyButton, true);
			break;
			default: break;
		}
	}

	public void updateStyleSample() {
		// Uses the same precedence as currentStyleCode, with bold and italic together taking
		// priority.
		if (bold && italic) {
			unitLabel.setFont(boldItalicFont);
		} else if (italic) {
			unitLabel.setFont(italicFont);
		} else if (bold) {
			unitLabel.setFont(boldFont);
		} else {
			unitLabel.setFont(plainFont);
		}
	}

	public void setMessage(String s) {
		statusLabel.setText(s);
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
		this.setButtonSelected(alignCenterButton, false);
		this.setButtonSelected(justifyButton, false);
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
		this.setButtonSelected(justifyButton, false);
		this.setButtonSelected(alignCenterButton, true);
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
		this.setButtonSelected(justifyButton, false);
		this.setButtonSelected(alignCenterButton, false);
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
		setButtonSelected(rectangleButton, false);
		setButtonSelected(ellipseButton, false);
		setButtonSelected(arrowButton, false);
		setButtonSelected(lineButton, false);
		rowCount = -1;
	}


	// Writes the document to a temporary PDF on a background thread and opens it.
	private void previewDocument() {
		if (document == null) return;
	  try {
	   Thread thread = new Thread() {
		  public void run() {
			modeLabel.setVisible(false);
			progressBar.setString(messages.getString("saving_doc"));
			progressBar.setVisible(true);
			// The encoding reader is built once per frame, and only when dateFormat is set.
			if (encoderInitialized == false && dateFormat != null) {
			  pdfEncoder = new TextEncodingReader();
	          String code = AppSettings.getSetting("encoding");
	          // A missing setting or the value "default" falls back to the encoding named in the
	          // enc bundle.
	          if (code != null && code.equals("default") == false) {
	            pdfEncoder.setEncoding(code);
	          } else {
			   pdfEncoder.setEncoding(encBundle.getString("encoding"));
			  }
			  pdfEncoder.addFontDirectory(dateFormat);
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
			  modeLabel.setVisible(true);
			  repaint();
			  openInReader(targetPath);
			  } catch(IOException err) {
				  err.printStackTrace();
				  progressBar.setVisible(false);
				  progressBar.setString("");
				  modeLabel.setVisible(true);
			  }
		 }
	   };
	   thread.start();
	  } catch(Exception e) {
		  e.printStackTrace();
		  progressBar.setVisible(false);
		  progressBar.setString("");
		  modeLabel.setVisible(true);
	  }
	}
}
