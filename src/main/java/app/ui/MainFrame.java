package app.ui;
import app.pdf.text.encoding.TextEncodingReader;
import app.text.Encoder;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.io.File;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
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

/**
 * This is the main editor window. It keeps view, edit and page state together with references to
 * its Swing components. Instance fields are initialized top to bottom, after the static bundles
 * are loaded, and some initializers depend on that order.
 */
public class MainFrame extends JFrame {	
	public ShapeSelection shapeSelection;
	protected boolean sampleEnabled = true;
	protected boolean alertMode = false;
	private ImageIcon appIcon;

    /**
     * These references stay null until something assigns them. Code reached before a document is
     * set up must check for null.
     */
    public DocumentSession document = null;
 
    public FileDropListener dropTarget = null;
    public LayerPane currentPage = null;
    public String filePath = null;
    public String fileTitle = null;
    public String exportPath = null;
    public String baseDirectory = null;
    public PageView canvas = null;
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
    public static final double POINTS_PER_CM = 71.9668106002;
  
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

    public FormatOptionsDialog formatDialog;
    public PropertiesDialog generalProperties;
    public ItemOrderDialog inspector;
    public OptionsDialog optionsDialog;
    public static Font defaultFont;
    public static Font buttonFont;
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
    private Encoder encoder;    
    protected RulerPanel columnHeader;
    public JTextField pageField;

    public JButton deleteButton2;
    public JButton fillColorButton2;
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
    public JPanel borderColorPanel;
    public JPanel backPanel;
    public JPanel frameColorPanel;
    public JPanel buttonPanel;
    public JButton alignCenterButton2;
    public JCheckBox boldCheck3;
    public JCheckBox boldCheck2;
    public JCheckBox italicCheck;
    public JCheckBox boldCheck; 
    public JCheckBox capsCheck;
    public JCheckBox charSpacingCheckBox;
    public JCheckBox lockedCheck;
    public JButton choiceButton;
    public JButton borderColorButton;
    public JButton copyButton;
    public JButton lineColorButton;
    public JButton fillColorButton;
    public JCheckBox fillCheck;
    public JCheckBox fieldColorCheckBox;
    public JCheckBox colorCheck;
    public JCheckBox lineColorCheckBox;
    public JButton fontColorButton;
    public JButton copyButton3;
    public JButton copyButton2;
    public JButton cutButton;    
    public JPanel pagePanel;
    public JButton drawingButton;
    
    protected JFormattedTextField widthField;
    protected JFormattedTextField annotHField;

    public JLabel pageLabel;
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
    protected JFormattedTextField leftField2;
    protected JFormattedTextField yField;
    protected JFormattedTextField fieldXField;
    protected JFormattedTextField annotXField;
    protected JFormattedTextField fieldYField;
    protected JFormattedTextField annotYField;
    public JComboBox fontCombo2;
    public JButton formFieldsButton;
    public JButton nextPageButton;

    public ButtonGroup alignGroup;
    public ButtonGroup drawGroup;
    public ButtonGroup pageSizeGroup;
    public ButtonGroup toolModeGroup;
    public JButton imagesButton;
    public JFormattedTextField indentLeftField;
    public JFormattedTextField columnField2;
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
    public JPanel fieldPositionPanel;
    public JPanel drawPositionPanel;
    public JPopupMenu contextMenu;
    public JSlider opacitySlider;
    public JToolBar fileToolBar;
    public JToolBar editToolBar;
    public JToolBar lineWidthToolBar;
    public JToolBar fieldTypeToolBar;
    public JToolBar alignToolBar;
    public JButton alignCenterButton;
    public JLabel statusLabel;
    public JLabel errorLabel;
    public JLabel indentLeftTagLabel;
    public JLabel rulerLabel;
    public JLabel statusLabel2;
    public JLabel unitLabel;
    public JLabel coordLabel;
    public JLabel marginTopLabel;
    public JLabel fontSizeLabel;
    public JButton cancelButton;
    public JButton alignLeftButton;
    public JButton closeDialogButton;
    public JButton applyButton;
    public JButton helpButton;
    public JSeparator menuSeparator1;
    public JSeparator menuSeparator;
    public JPanel contentPanel;
    public JFormattedTextField leftField;
    public JFormattedTextField columnField;
    public JFormattedTextField marginFieldRight;
    public JFormattedTextField bottomField;
    public JFormattedTextField pageNumberField;
    public JSeparator separatorA;
    public JSeparator separatorB;
    public JMenuBar menuBar;
    public JMenu documentMenu;
    public JMenu editMenu3;
    public JMenu fileMenu;
    public JMenu editMenu2;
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
    public JButton alignButtonB;
    public JButton alignButtonA;
    public JSeparator separatorJ;
    public JSeparator separatorK;
    public JSeparator separatorL;
    public JSeparator separatorM;
    public JSeparator separatorN;
    public JButton duplicateButton;
    public JSeparator separator2;
    public JSeparator separator3;
    public JSeparator separator42;
    public JSeparator separatorR;
    public JButton newButton;
    public JButton boldButton;
    public JButton fitWidthButton;
    public JPanel leftToolsPanel;
    public JToolBar contentToolBar;
    public JPanel lineStylePanel;
    public JPanel linePropertiesPanel;
    public JPanel canvasPanel;
    public JPanel formFieldsHeaderPanel;
    public JPanel fieldPanel;
    public JPanel fieldTypePanel;
    public JPanel fieldPropertiesPanel;
    public JToolBar layoutToolBar;
    public JPanel borderPanel;
    public JPanel fieldColorRowPanel;
    public JPanel bodyPanel;
    public JButton connectButton;
    public JButton disconnectButton;
    public JProgressBar progressBar;
    public JButton pasteButton;
    public JButton checkBoxButton;
    public JButton bulletButton;
    public JLabel cornerLabel;
    public JButton alignRightButton;
    public JButton confirmButton;
    public JButton declineButton;
    
    protected JScrollPane canvasScrollPane;
    public JButton hideMarginsButton;
    public JComboBox fontCombo;

    public JSeparator separatorO;
    public JSeparator separatorP;
    public JSeparator separatorQ;
    public JLabel iconLabel;
    public JPanel gridPanel;
    public JPanel innerPanel;
    public JPanel outerPanel;
    public JPanel leftPanel;
    public JPanel rightPanel;
    public JLabel headerLabel;
    public JLabel busyLabel;
    public JLabel footerLabel;
    public JLabel hintTextLabel; 
    public JLabel formFieldsHeadLabel; 
    public JLabel graphicFieldsHeadLabel; 
    public JPanel marginContainer;
    public JPanel formFieldsPanel; 
    public JPanel bottomPanel;    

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
    public JButton displayButton1;
    public JButton textRowButton;
    public JButton deleteButton;
    public JButton toolButton;
    public JButton zoomInButton; 
    public JButton actionButton;
    public JButton modeButton;
    public JButton closeButton;
    public JButton displayButtonA;
    public JToolBar extraToolBar;
    public JToolBar auxToolBar;
    public JButton clearButton;
    public JButton underlineButton;
    public JButton helpTopicButton;
    public JButton fontButton;
    public JButton colorButton;
    public JComboBox languageCombo;

}
