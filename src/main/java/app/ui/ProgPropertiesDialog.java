/*
 * Shows a modal settings dialog that loads program preferences from AppSettings into Swing
 * controls, copies them into public fields of the owning MainFrame, and writes them back when OK
 * is pressed. Grid spacing and start offsets are kept in settings as the text the user typed, in
 * whatever unit is stored under the "unit" key, while the frame always receives them converted to
 * points through toPoints and parseUnitValue. The unit field decides how field text is read, so it
 * must name the unit the text was written in before any conversion runs. One ListenerDispatcher
 * routes button, focus, mouse and radio events to the private handlers. Focusing any grid field
 * previews all current values on the page, and Cancel reloads the stored settings to undo that
 * preview.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import app.util.AppSettings;

/**
 * The Program properties dialog displays several application settings like
 * ruler units and its scaling, display and encoding settings, grid
 * scaling properties, Project file and PDF export location, etc.
 */

public class ProgPropertiesDialog extends JDialog {

  /**
   * The owning frame. The dialog reads and writes its public fields (unit mode, paths, grid values
   * in points, colour, anti-aliasing) directly instead of returning a result to the caller.
   */
  private MainFrame app;
  /**
   * Localised labels and the default grid text under the key grid_xy, loaded once and shared by
   * all instances.
   */
  private static final ResourceBundle strings = ResourceBundle.getBundle("resources/progoptions");

  /**
   * Receives the resolved project path in the constructor; the handlers work from projectPathField
   * instead.
   */
  private String projectPath = "";
  /**
   * One formatter and one DecimalFormat are shared by all ten grid and start fields, so changing
   * the pattern and installing a new factory reformats every field at once.
   */
  private NumberFormatter numberFormatter = new NumberFormatter();
  private DecimalFormat decimalFormat;
  /**
   * Rebuilt whenever the unit changes and then installed on every formatted field.
   */
  private DefaultFormatterFactory formatterFactory;

  /**
   * Last known grid and start values in points. loadGridValues sets them from settings, and
   * refreshFieldsForUnit refills them from the field text before rewriting the fields in the new
   * unit.
   */
  double gridX1Pt,gridY1Pt;
  double gridX2Pt,gridY2Pt;
  double gridX3Pt,gridY3Pt;
  double gridX4Pt,gridY4Pt;
  double startXPt,startYPt;

  /**
   * Mirrors the checkbox. loadGridValues only ever sets it to true, from the stored value "on";
   * onOkay sets it from the checkbox.
   */
  boolean antiAlias = false;
  /**
   * Unit code used to read field text: 1 centimetres, 2 inches, 3 points. toPoints reads it, so it
   * must name the unit the fields are currently shown in.
   */
  int unit = 1;
  /**
   * True while the constructor selects the initial radio button. That selection fires
   * onUnitChanged before loadGridValues has filled the fields, and the flag stops the call from
   * converting fields that hold no values yet.
   */
  boolean updating=false;

  /** Creates new ProgPropertiesDialog */
  public ProgPropertiesDialog(MainFrame parent) {
    // Modal dialog owned by the frame that contains parent; the title is set later in
    // initComponents.
    super(JOptionPane.getFrameForComponent(parent), "", true);
    app = parent;
    // The components must exist before the constructor below selects radios, installs formatters
    // and fills the fields.
    initComponents();  // Init all GUI components

    // Init DecimalFormat - Needed for Field validation
    decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance();

    double gridX1NewPt = 1;
    double gridX2NewPt = 1;
    double gridY1NewPt = 1;

    gridX1NewPt=parseNumber(strings.getString("grid_xy"));
    gridX2NewPt=parseNumber("0");
    gridY1NewPt=parseNumber("0");

    String pathPdfNew = "";
    String pathProjectNew = "";
    String unitStr = "";
    double val =0;

    // A non-empty stored unit overrides app.unitMode, so for example "2" opens the dialog in
    // inches.
    unitStr = AppSettings.getSetting("unit");
    if(!(unitStr.equals("")))
      app.unitMode = Integer.parseInt(unitStr);

    // Selecting a radio button below fires the item listener synchronously. The updating flag
    // keeps that listener from converting fields that are not loaded yet.
    updating=true;
    String pattern;
    // Units 1 and 2 show up to four fraction digits once the pattern is applied, e.g. 0.3937. Any
    // other unit code falls through to points with whole numbers only.
    if (app.unitMode == 1) {
      centimeterRadio.setSelected(true);
      val=0.5;
      decimalFormat.setMaximumFractionDigits(8);
      decimalFormat.setMinimumFractionDigits(0);
      pattern = "#.####";
    }
    else if (app.unitMode == 2) {
      inchesRadio.setSelected(true);
      val=0.2;
      decimalFormat.setMaximumFractionDigits(8);
      decimalFormat.setMinimumFractionDigits(0);
      pattern = "#.####";
    }
    else {
      pointsRadio.setSelected(true);
      val=14;
      decimalFormat.setMaximumFractionDigits(0);
      decimalFormat.setMinimumFractionDigits(0);
      pattern = "#";
    }
    // Copied after the radio selection, so this value overwrites whatever the triggered listener
    // stored. It governs how loadGridValues converts the stored text.
    unit = app.unitMode;
    // Applied after the listener ran, so this pattern replaces the "#.##" or "#" pattern the
    // listener installed.
    decimalFormat.applyPattern(pattern);

    // Apply format and formatter factory for all textfields
    numberFormatter.setFormat(decimalFormat);
    // Each field gets the same factory, so every field formats and parses with the pattern above.
    formatterFactory=new DefaultFormatterFactory(numberFormatter);
    gridX1Field.setFormatterFactory(formatterFactory);
    gridX2Field.setFormatterFactory(formatterFactory);
    gridX3Field.setFormatterFactory(formatterFactory);
    gridY1Field.setFormatterFactory(formatterFactory);
    gridY2Field.setFormatterFactory(formatterFactory);
    gridX4Field.setFormatterFactory(formatterFactory);
    gridY3Field.setFormatterFactory(formatterFactory);
    gridY4Field.setFormatterFactory(formatterFactory);
    startXField.setFormatterFactory(formatterFactory);
    startYField.setFormatterFactory(formatterFactory);


    // An empty stored export path falls back to the user home directory.
    pathPdfNew = AppSettings.getSetting("pdfPath");
    if (!pathPdfNew.equals("")) {
      app.exportPath = pathPdfNew;
    }
    else {
      app.exportPath = app.userHome;
    }
    // An empty stored project path falls back to a fixed folder name under the user home. The
    // result also becomes app.fileName.
    pathProjectNew = AppSettings.getSetting("projectPath");
    if (!pathProjectNew.equals("")) {
      app.fileName = pathProjectNew;
    }
    else {
      app.fileName = app.userHome + File.separatorChar + "pdf-Office";
    }
    projectPath = app.fileName;

    // Show the current paths
    projectPathField.setText(app.fileName);
    pdfPathField.setText(app.exportPath);

    // Select Encoding
    String encoding = "";
    // Maps the stored encoding name to a combo index. The order must match the item list in
    // initComponents and the switch in onOkay; for example "cp1252" selects index 3 and is written
    // back as "cp1252". An unrecognised name leaves the combo on its first item, "System".
    encoding = AppSettings.getSetting("encoding");
    if (encoding != null) {
      if(encoding.equals("default"))
        charsetCombo.setSelectedItem("System");
      else if(encoding.equals("cp1250")) charsetCombo.setSelectedIndex(1);
      else if(encoding.equals("cp1251")) charsetCombo.setSelectedIndex(2);
      else if(encoding.equals("cp1252")) charsetCombo.setSelectedIndex(3);
      else if(encoding.equals("cp1253")) charsetCombo.setSelectedIndex(4);
      else if(encoding.equals("cp1254")) charsetCombo.setSelectedIndex(5);
      else if(encoding.equals("cp1255")) charsetCombo.setSelectedIndex(6);
      else if(encoding.equals("cp1256")) charsetCombo.setSelectedIndex(7);
      else if(encoding.equals("cp1257")) charsetCombo.setSelectedIndex(8);
      else if(encoding.equals("cp1258")) charsetCombo.setSelectedIndex(9);
    }
    else {
      charsetCombo.setSelectedItem("System");
    }

    /* Load all grid fields from the settings */
    loadGridValues();

    // Cleared only after loadGridValues has run, so later radio clicks convert field values
    // between units.
    updating=false;
    // Updating Grid from text fields is not needed, as load function did allready
    // that for us.

    EtchedBorder border = new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow);
    // Sets an etched border equal to the one initComponents already set.
    contentPanel.setBorder(border);

    // Centres the dialog on the frame. It stays hidden until a caller makes it visible, and
    // because it is modal, that call blocks until OK or Cancel hides it.
    setLocationRelativeTo(parent);
    this.setVisible(false);

    // Use a plain dialog decoration when the look and feel supports it.
    if ( JDialog.isDefaultLookAndFeelDecorated() ) {
      // The plain dialog decoration is used only when both the default setting and the current
      // look and feel allow custom window decorations.
      boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
      if (supportsWindowDecorations)
        getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
    }
  }

  /**
   * Load/refresh all grid values from program settings and
   * store them in points (pt).
   */

  protected void loadGridValues() {

    // The same steps repeat for each key. A null setting keeps the working value. An empty one is
    // replaced in the store by the default text. Anything else is parsed. The value is then shown
    // in its field in the current unit and stored in points, both here and on the frame.
    String gridVal = "";
    // Default text shared by all eight grid keys; the start offsets default to "0" instead.
    String defGridVal = strings.getString("grid_xy");

    // One working variable, seeded with the default, holds each parsed grid value in turn.
    double gridX1Value=parseNumber(defGridVal);
    double startXValue=parseNumber("0");
    double startYValue=parseNumber("0");

    /* Grid Colour first ! */
    gridVal = AppSettings.getSetting("gridColor");
    // The colour is stored as the decimal string of getRGB, e.g. -8355712 for Color.gray. A null
    // setting is created from the frame's current colour. An empty one keeps that colour without
    // writing it.
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        app.gridColor = new Color(Integer.parseInt(gridVal));
    }
    else {
      int grid = app.gridColor.getRGB();
      AppSettings.putSetting("gridColor", ""+ grid);
    }
    // The panel background is what the dialog treats as the chosen colour; chooseGridColor,
    // saveGridFields and onOkay all read or set it.
    colorPanel.setBackground(app.gridColor);

    /* GridX 1 */
    gridVal = AppSettings.getSetting("gridX1");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        gridX1Value=parseNumber(gridVal);
      else
        AppSettings.putSetting("gridX1", defGridVal);
    }
    gridX1Field.setValue(new Double(gridX1Value));
    // The conversion uses the unit field, so that field must already match the unit the stored
    // text was saved in.
    gridX1Pt=toPoints(gridX1Value);
    app.gridX1=gridX1Pt;

    /* GridY 1 */
    gridVal = AppSettings.getSetting("gridY1");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        gridX1Value=parseNumber(gridVal);
      else
        AppSettings.putSetting("gridY1", defGridVal);
    }
    gridY1Field.setValue(new Double(gridX1Value));
    gridY1Pt=toPoints(gridX1Value);
    // The first Y grid value is kept on the frame as footerHeight.
    app.footerHeight=gridY1Pt;

    /* GridX 2 */
    gridVal = AppSettings.getSetting("gridX2");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        gridX1Value=parseNumber(gridVal);
      else
        AppSettings.putSetting("gridX2", defGridVal);
    }
    gridX2Field.setValue(new Double(gridX1Value));
    gridX2Pt=toPoints(gridX1Value);
    app.gridX2=gridX2Pt;

    /* GridY 2 */
    gridVal = AppSettings.getSetting("gridY2");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        gridX1Value=parseNumber(gridVal);
      else
        AppSettings.putSetting("gridY2", defGridVal);
    }
    gridY2Field.setValue(new Double(gridX1Value));
    gridY2Pt=toPoints(gridX1Value);
    app.gridY2=gridY2Pt;

    /* GridX 3 */
    gridVal = AppSettings.getSetting("gridX3");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        gridX1Value=parseNumber(gridVal);
      else
        AppSettings.putSetting("gridX3", defGridVal);
    }
    gridX3Field.setValue(new Double(gridX1Value));
    gridX3Pt=toPoints(gridX1Value);
    app.gridX3=gridX3Pt;

    /* GridY 3 */
    gridVal = AppSettings.getSetting("gridY3");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        gridX1Value=parseNumber(gridVal);
      else
        AppSettings.putSetting("gridY3", defGridVal);
    }
    gridY3Field.setValue(new Double(gridX1Value));
    gridY3Pt=toPoints(gridX1Value);
    app.gridY3=gridY3Pt;

    /* GridX 4 */
    gridVal = AppSettings.getSetting("gridX4");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        gridX1Value=parseNumber(gridVal);
      else
        AppSettings.putSetting("gridX4", defGridVal);
    }
    gridX4Field.setValue(new Double(gridX1Value));
    gridX4Pt=toPoints(gridX1Value);
    app.gridX4=gridX4Pt;

    /* GridY 4 */
    gridVal = AppSettings.getSetting("gridY4");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        gridX1Value=parseNumber(gridVal);
      else
        AppSettings.putSetting("gridY4", defGridVal);
    }
    gridY4Field.setValue(new Double(gridX1Value));
    gridY4Pt=toPoints(gridX1Value);
    app.gridY4=gridY4Pt;

    /* StartX */
    gridVal = AppSettings.getSetting("startX");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        startXValue=parseNumber(gridVal);
      else
        AppSettings.putSetting("startX", "0");
    }
    // The start offsets use their own variables and default to 0 rather than the grid default.
    startXField.setValue(new Double(startXValue));
    startXPt=toPoints(startXValue);
    app.gapX=startXPt;

    /* StartY */
    gridVal = AppSettings.getSetting("startY");
    if(gridVal != null) {

      if (!(gridVal.equals("")))
        startYValue=parseNumber(gridVal);
      else
        AppSettings.putSetting("startY", "0");
    }
    startYField.setValue(new Double(startYValue));
    startYPt=toPoints(startYValue);
    app.gapY=startYPt;

    /* Display antialiased Graphics Y/N */
    String val="";
    // Only the exact value "on" turns anti-aliasing on; a missing or different value leaves the
    // current flag unchanged.
    val = AppSettings.getSetting("antiAlias");
    if (val != null) {
      if(val.equals("on")) {
        antiAlias=true;
      }
    }
    // The frame and the checkbox are set together, so Cancel, which calls this method, also
    // restores the checkbox.
    app.antiAliasing=antiAlias;
    antiAliasBox.setSelected(antiAlias);
  }

  /** This method is called from within the constructor to
   * initialise the form.
   */
  private void initComponents() {
    // Builds every component with absolute pixel positions on null layouts. The coordinates are
    // tied to the 448 x 376 size set at the end, so moving one control means adjusting its
    // neighbours by hand.
    unitGroup = new ButtonGroup();
    contentPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();
    projectDirLabel = new JLabel();
    projectPathField = new JTextField();
    pdfDirLabel = new JLabel();
    pdfPathField = new JTextField();
    browseProjectButton = new JButton();
    browsePdfButton = new JButton();
    unitsPanel = new JPanel();
    pointsRadio = new JRadioButton();
    inchesRadio = new JRadioButton();
    centimeterRadio = new JRadioButton();
    unitsLabel = new JLabel();
    gridPanel = new JPanel();
    gridLabel = new JLabel();
    colorPanel = new JPanel();
    colorButton = new JButton();
    xLabel1 = new JLabel();
    yLabel1 = new JLabel();
    gridX1Field = new JFormattedTextField();
    gridX2Field = new JFormattedTextField();
    gridX3Field = new JFormattedTextField();
    gridX4Field = new JFormattedTextField();
    gridY1Field = new JFormattedTextField();
    gridY2Field = new JFormattedTextField();
    gridY3Field = new JFormattedTextField();
    gridY4Field = new JFormattedTextField();
    colorLabel = new JLabel();
    startLabel = new JLabel();
    startXField = new JFormattedTextField();
    xLabel2 = new JLabel();
    yLabel2 = new JLabel();
    startYField = new JFormattedTextField();
    pathsPanel = new JPanel();
    displayPanel = new JPanel();
    displayLabel = new JLabel();
    antiAliasBox = new JCheckBox();
    charsetPanel = new JPanel();
    charsetLabel = new JLabel();
    charsetCombo = new JComboBox();

    // Instanziate listeners for events
    ListenerDispatcher al = new ListenerDispatcher();
    // Create dialog
    getContentPane().setLayout(new GridLayout(1, 1));
    // Titles and labels come from the resource bundle. app.defaultFont is read from here on, so
    // the frame must have set it before the dialog is constructed.
    setTitle(strings.getString("Prog_Properties"));
    setBackground(SystemColor.control);
    setModal(true);
    setResizable(false);
    contentPanel.setLayout(null);
    contentPanel.setBackground(SystemColor.control);
    contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    contentPanel.setFont(new java.awt.Font("Dialog", 1, 12));
    okButton.setFont(app.defaultFont);
    okButton.setText(strings.getString("Okay"));
    okButton.setFocusPainted(false);
    okButton.setMaximumSize(new Dimension(80, 24));
    okButton.setMinimumSize(new Dimension(80, 24));
    okButton.setPreferredSize(new Dimension(80, 24));
    okButton.addActionListener(al);
    contentPanel.add(okButton);
    okButton.setBounds(239, 302, 85, 26);
    cancelButton.setFont(app.defaultFont);
    cancelButton.setText(strings.getString("Cancel"));
    cancelButton.setFocusPainted(false);
    cancelButton.setMaximumSize(new Dimension(80, 24));
    cancelButton.setMinimumSize(new Dimension(80, 24));
    cancelButton.setPreferredSize(new Dimension(80, 24));
    cancelButton.addActionListener(al);
    contentPanel.add(cancelButton);
    cancelButton.setBounds(334, 302, 85, 26);
    projectDirLabel.setFont(app.defaultFont);
    projectDirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    projectDirLabel.setText(strings.getString("project_dir"));
    projectDirLabel.setToolTipText(strings.getString("tooltip_project_dir"));
    projectDirLabel.setAlignmentX(1.0F);
    contentPanel.add(projectDirLabel);
    projectDirLabel.setBounds(18, 30, 110, 15);
    projectPathField.setFont(app.defaultFont);
    projectPathField.setFocusCycleRoot(true);
    contentPanel.add(projectPathField);
    projectPathField.setBounds(135, 30, 240, 20);
    pdfDirLabel.setFont(app.defaultFont);
    pdfDirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    pdfDirLabel.setText(strings.getString("pdf_dir"));
    pdfDirLabel.setAlignmentX(1.0F);
    contentPanel.add(pdfDirLabel);
    pdfDirLabel.setBounds(18, 54, 110, 15);
    pdfPathField.setFont(app.defaultFont);
    contentPanel.add(pdfPathField);
    pdfPathField.setBounds(135, 54, 240, 20);
    browseProjectButton.setText("...");
    browseProjectButton.setFocusPainted(false);
    browseProjectButton.setOpaque(false);
    browseProjectButton.addActionListener(al);
    contentPanel.add(browseProjectButton);
    browseProjectButton.setBounds(377, 30, 25, 19);
    browsePdfButton.setText("...");
    browsePdfButton.setFocusPainted(false);
    browsePdfButton.setOpaque(false);
    browsePdfButton.addActionListener(al);
    contentPanel.add(browsePdfButton);
    browsePdfButton.setBounds(377, 54, 25, 19);
    unitsPanel.setLayout(null);
    unitsPanel.setBorder(new EtchedBorder());
    unitsPanel.setDoubleBuffered(false);
    unitsPanel.setFont(new java.awt.Font("Dialog", 1, 12));
    unitsPanel.setOpaque(false);
    pointsRadio.setFont(app.defaultFont);
    pointsRadio.setText(strings.getString("points"));
    // The group makes the three radios mutually exclusive, and each one reports state changes to
    // the shared dispatcher.
    unitGroup.add(pointsRadio);
    pointsRadio.setOpaque(false);
    pointsRadio.addItemListener(al);
    unitsPanel.add(pointsRadio);
    pointsRadio.setBounds(95, 26, 105, 23);
    inchesRadio.setFont(app.defaultFont);
    inchesRadio.setText(strings.getString("inches"));
    unitGroup.add(inchesRadio);
    inchesRadio.setOpaque(false);
    inchesRadio.addItemListener(al);
    unitsPanel.add(inchesRadio);
    inchesRadio.setBounds(95, 50, 111, 23);
    centimeterRadio.setFont(app.defaultFont);
    centimeterRadio.setText(strings.getString("centimeter"));
    unitGroup.add(centimeterRadio);
    centimeterRadio.setOpaque(false);
    centimeterRadio.addItemListener(al);
    unitsPanel.add(centimeterRadio);
    centimeterRadio.setBounds(95, 74, 111, 23);
    unitsLabel.setFont(app.defaultFont);
    unitsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    unitsLabel.setText(strings.getString("units"));
    unitsLabel.setAlignmentX(1.0F);
    unitsPanel.add(unitsLabel);
    unitsLabel.setBounds(0, 0, 109, 24);
    contentPanel.add(unitsPanel);
    unitsPanel.setBounds(19, 90, 198, 103);
    gridPanel.setLayout(null);
    gridPanel.setBorder(new EtchedBorder());
    gridPanel.setDoubleBuffered(false);
    gridPanel.setFont(new java.awt.Font("Dialog", 1, 12));
    gridPanel.setOpaque(false);
    gridLabel.setFont(app.defaultFont);
    gridLabel.setHorizontalAlignment(SwingConstants.LEFT);
    gridLabel.setText(strings.getString("grid"));
    gridLabel.setAlignmentX(1.0F);
    gridPanel.add(gridLabel);
    gridLabel.setBounds(24, 1, 59, 24);
    // Initialise the color panel which shows actual color to user
    colorPanel.setLayout(new GridLayout(1, 0));
    colorPanel.setBackground(new Color(245, 245, 245));
    colorPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
    colorButton.setBackground(Color.gray);
    colorButton.setFont(new java.awt.Font("Dialog", 0, 8));
    colorButton.setToolTipText(strings.getString("choose_color"));
    colorButton.setAlignmentX(0.5F);
    colorButton.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    colorButton.setBorderPainted(false);
    colorButton.setContentAreaFilled(false);
    colorButton.setDefaultCapable(false);
    colorButton.setFocusPainted(false);
    colorButton.setHorizontalTextPosition(SwingConstants.CENTER);
    colorButton.setIconTextGap(1);
    colorButton.setMargin(new Insets(0, 0, 0, 0));
    colorButton.setMaximumSize(new Dimension(16, 16));
    colorButton.setMinimumSize(new Dimension(10, 10));
    colorButton.setPreferredSize(new Dimension(13, 13));
    colorButton.setVerticalTextPosition(SwingConstants.TOP);
    colorButton.addActionListener(al);
    // The dispatcher implements all four listener interfaces, so these casts always succeed. The
    // mouse listener drives the hover border on the colour button.
    colorButton.addMouseListener((MouseListener) al);
    colorPanel.add(colorButton);
    gridPanel.add(colorPanel);
    colorPanel.setBounds(163, 7, 13, 13);
    xLabel1.setFont(app.defaultFont);
    xLabel1.setHorizontalAlignment(SwingConstants.LEFT);
    xLabel1.setText("X:");
    xLabel1.setAlignmentX(1.0F);
    gridPanel.add(xLabel1);
    xLabel1.setBounds(24, 25, 17, 24);
    yLabel1.setFont(app.defaultFont);
    yLabel1.setHorizontalAlignment(SwingConstants.LEFT);
    yLabel1.setText("Y:");
    yLabel1.setAlignmentX(1.0F);
    gridPanel.add(yLabel1);
    yLabel1.setBounds(24, 49, 17, 24);
    gridX1Field.setFont(app.defaultFont);
    gridX1Field.setMargin(new Insets(0, 2, 0, 0));
    // Focus listeners on all ten formatted fields drive the live page preview in
    // onFieldFocusGained.
    gridX1Field.addFocusListener((FocusListener)al);
    gridPanel.add(gridX1Field);
    gridX1Field.setBounds(40, 28, 32, 18);
    gridX2Field.setFont(app.defaultFont);
    gridX2Field.setMargin(new Insets(0, 2, 0, 0));
    gridX2Field.addFocusListener((FocusListener)al);
    gridPanel.add(gridX2Field);
    gridX2Field.setBounds(75, 28, 32, 18);
    gridX3Field.setFont(app.defaultFont);
    gridX3Field.setMargin(new Insets(0, 2, 0, 0));
    gridX3Field.addFocusListener((FocusListener)al);
    gridPanel.add(gridX3Field);
    gridX3Field.setBounds(110, 28, 32, 18);
    gridX4Field.setFont(app.defaultFont);
    gridX4Field.setMargin(new Insets(0, 2, 0, 0));
    gridX4Field.addFocusListener((FocusListener)al);
    gridPanel.add(gridX4Field);
    gridX4Field.setBounds(144, 28, 32, 18);
    gridY1Field.setFont(app.defaultFont);
    gridY1Field.setMargin(new Insets(0, 2, 0, 0));
    gridY1Field.addFocusListener((FocusListener)al);
    gridPanel.add(gridY1Field);
    gridY1Field.setBounds(40, 52, 32, 18);
    gridY2Field.setFont(app.defaultFont);
    gridY2Field.setMargin(new Insets(0, 2, 0, 0));
    gridY2Field.addFocusListener((FocusListener)al);
    gridPanel.add(gridY2Field);
    gridY2Field.setBounds(75, 52, 32, 18);
    gridY3Field.setFont(app.defaultFont);
    gridY3Field.setMargin(new Insets(0, 2, 0, 0));
    gridY3Field.addFocusListener((FocusListener)al);
    gridPanel.add(gridY3Field);
    gridY3Field.setBounds(110, 52, 32, 18);
    gridY4Field.setFont(app.defaultFont);
    gridY4Field.setMargin(new Insets(0, 2, 0, 0));
    gridY4Field.addFocusListener((FocusListener)al);
    gridPanel.add(gridY4Field);
    gridY4Field.setBounds(144, 52, 32, 18);
    colorLabel.setFont(app.defaultFont);
    colorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    colorLabel.setText(strings.getString("color"));
    colorLabel.setAlignmentX(1.0F);
    gridPanel.add(colorLabel);
    colorLabel.setBounds(97, 1, 59, 24);
    startLabel.setFont(app.defaultFont);
    startLabel.setHorizontalAlignment(SwingConstants.LEFT);
    startLabel.setText("Start");
    startLabel.setAlignmentX(1.0F);
    gridPanel.add(startLabel);
    startLabel.setBounds(24, 72, 30, 24);
    // This initial text is replaced once loadGridValues sets the field value.
    startXField.setText("0");
    startXField.setFont(app.defaultFont);
    startXField.setMargin(new Insets(0, 2, 0, 0));
    startXField.addFocusListener((FocusListener)al);
    gridPanel.add(startXField);
    startXField.setBounds(75, 76, 32, 18);
    xLabel2.setFont(app.defaultFont);
    xLabel2.setHorizontalAlignment(SwingConstants.LEFT);
    xLabel2.setText("X:");
    xLabel2.setAlignmentX(1.0F);
    gridPanel.add(xLabel2);
    xLabel2.setBounds(58, 72, 17, 24);
    yLabel2.setFont(app.defaultFont);
    yLabel2.setHorizontalAlignment(SwingConstants.LEFT);
    yLabel2.setText("Y:");
    yLabel2.setAlignmentX(1.0F);
    gridPanel.add(yLabel2);
    yLabel2.setBounds(127, 72, 17, 24);
    startYField.setText("0");
    startYField.setFont(app.defaultFont);
    startYField.setMargin(new Insets(0, 2, 0, 0));
    startYField.addFocusListener((FocusListener)al);
    gridPanel.add(startYField);
    startYField.setBounds(144, 76, 32, 18);
    contentPanel.add(gridPanel);
    gridPanel.setBounds(225, 90, 195, 103);
    pathsPanel.setBorder(new EtchedBorder());
    pathsPanel.setDoubleBuffered(false);
    pathsPanel.setFont(new java.awt.Font("Dialog", 1, 12));
    pathsPanel.setOpaque(false);
    contentPanel.add(pathsPanel);
    pathsPanel.setBounds(19, 17, 401, 67);
    displayPanel.setLayout(null);
    displayPanel.setBorder(new EtchedBorder());
    displayPanel.setOpaque(false);
    displayLabel.setFont(app.defaultFont);
    displayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    displayLabel.setText(strings.getString("display"));
    displayLabel.setAlignmentX(1.0F);
    displayPanel.add(displayLabel);
    displayLabel.setBounds(1, 3, 89, 24);
    antiAliasBox.setText(strings.getString("antiAlias"));
    antiAliasBox.setOpaque(false);
    displayPanel.add(antiAliasBox);
    antiAliasBox.setBounds(95, 3, 170, 24);
    contentPanel.add(displayPanel);
    displayPanel.setBounds(19, 200, 401, 31);
    charsetPanel.setLayout(null);
    charsetPanel.setBorder(new EtchedBorder());
    charsetPanel.setOpaque(false);
    charsetLabel.setFont(app.defaultFont);
    charsetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    charsetLabel.setText(strings.getString("charset"));
    charsetLabel.setAlignmentX(1.0F);
    charsetPanel.add(charsetLabel);
    charsetLabel.setBounds(1, 3, 195, 24);
    // The item order defines the encoding index used in the constructor and onOkay. Inserting or
    // reordering items shifts every stored mapping.
    charsetCombo.setModel(new DefaultComboBoxModel(new String[]{"System","Codepage 1250 (EE)","Codepage 1251 (Cyrl)",
                                "Codepage 1252 (ANSI)","Codepage 1253 (Greek)","Codepage 1254 (Turk)","Codepage 1255 (Hebr)",
                                "Codepage 1256 (Arab)","Codepage 1257 (BaltRim)","Codepage 1258 (Viet)"}));
    charsetCombo.setMinimumSize(new Dimension(24, 20));
    charsetCombo.setPreferredSize(new Dimension(24, 20));
    charsetPanel.add(charsetCombo);
    charsetCombo.setBounds(208, 5, 181, 20);
    contentPanel.add(charsetPanel);
    charsetPanel.setBounds(19, 239, 401, 31);
    getContentPane().add(contentPanel);
    // Fixed size to match the absolute layout; the dialog was made non-resizable above.
    setSize(new Dimension(448, 376));
}

  /* Automatically refresh the canvas with just entered values by
   * redrawing the page each time user choose another grid field
   * for editing
   */
   private void onFieldFocusGained(FocusEvent e) {
     // This handler is only registered on formatted fields, so the cast holds.
     JFormattedTextField field = (JFormattedTextField) e.getSource();
     // Reload current field value
     field.setText(field.getText());
     // Selecting all the text lets a new number replace the old one as soon as the user types.
     field.selectAll();
     // call save fields for the actual content
     saveGridFields();
     // saveGridFields has just written every field to the frame in points, so repainting the
     // current page previews the grid without pressing OK. Without an open document there is no
     // page to repaint.
     if (app.document != null)
       app.currentPage.repaint();
   }

   /*
    * Hides the border of the color button when the mouse leaves it.
    */
   private void onColorButtonExited(MouseEvent e) {
     // The border stays hidden while the mouse is outside, and only an enabled, unselected button
     // changes.
     JButton source = (JButton) e.getSource();
     if (source.isEnabled() && !source.isSelected()) {
       source.setBorderPainted(false);
     }

   }

   /*
    * Shows the border of the color button when the mouse enters it.
    */
   private void onColorButtonEntered(MouseEvent e) {
     // Paired with onColorButtonExited to give the flat colour button a hover border.
     JButton source = (JButton) e.getSource();
     if (source.isEnabled() && !source.isSelected()) {
       source.setBorderPainted(true);
     }

   }

  /*
   * Radio Button for Measure-Unit changed.
   * Pass through grid and start values and apply unit,
   * pattern of JFormatted Textfields and reload values translated in the
   * selected unit.
   */
   private void onUnitChanged(ItemEvent e) {

     String unitStr = "";
     String patternUnit = "";

     // Each branch converts the existing values from the old unit to the new one before updating
     // unit, because refreshFieldsForUnit reads the text through toPoints with the old unit.
     // Example: inch text "1" becomes 71.9668106002 pt and, for centimetres, is shown as 2.540005,
     // formatted as 2.54. The event's selected state is not checked, so a deselection event for
     // the previous button also runs its branch.
     if (e.getSource() == centimeterRadio) {
       patternUnit = "#.##";
       decimalFormat.setMaximumFractionDigits(2);
       decimalFormat.setMinimumFractionDigits(0);
       if(!updating) refreshFieldsForUnit(1);
       unit = 1;
     }
     else if (e.getSource() == inchesRadio) {
       patternUnit = "#.##";
       decimalFormat.setMaximumFractionDigits(2);
       decimalFormat.setMinimumFractionDigits(0);
       if(!updating) refreshFieldsForUnit(2);
       unit = 2;
     }
     else {
       // Any other source, including the points radio, lands here. One inch shown in points
       // becomes 72 after whole-number formatting, and reading that text back gives 72 pt, so each
       // switch keeps only the digits the pattern shows.
       patternUnit = "#";
       decimalFormat.setMaximumFractionDigits(0);
       decimalFormat.setMinimumFractionDigits(0);
       if(!updating) refreshFieldsForUnit(3);
       unit = 3;
     }
     // apply it to the textfields
     decimalFormat.applyPattern(patternUnit);
     // Apply format and formatter factory for all textfields
     numberFormatter.setFormat(decimalFormat);
     // A new factory is built from the updated shared formatter and installed on every field, so
     // all of them reformat with the new pattern; "#.##", for example, keeps at most two decimals.
     formatterFactory=new DefaultFormatterFactory(numberFormatter);
     gridX1Field.setFormatterFactory(formatterFactory);
     gridX2Field.setFormatterFactory(formatterFactory);
     gridX3Field.setFormatterFactory(formatterFactory);
     gridY1Field.setFormatterFactory(formatterFactory);
     gridY2Field.setFormatterFactory(formatterFactory);
     gridX4Field.setFormatterFactory(formatterFactory);
     gridY3Field.setFormatterFactory(formatterFactory);
     gridY4Field.setFormatterFactory(formatterFactory);
     startXField.setFormatterFactory(formatterFactory);
     startYField.setFormatterFactory(formatterFactory);
   }

  /**
   * Show the JColorChooser and let user to choose the new grid color
   * Apply the new color to the sample bar
   */
   private void chooseGridColor(ActionEvent e) {

     Color oldColor = null;
     Color newColor;
     // The chooser opens on the colour currently shown. Cancelling it returns null and leaves the
     // panel unchanged. The frame sees a new colour only when saveGridFields runs, on the next
     // field focus or on OK.
     oldColor=colorPanel.getBackground();
     newColor = JColorChooser.showDialog(this, strings.getString("choose_color"), oldColor);
     if(newColor != null) {
       colorPanel.setBackground(newColor);
     }
   }

  /** Browse Button clicked. Show a directory chooser Dialog to let user
   * select a directory for exports.
   */
   private void browsePdfDir(ActionEvent e) {

     File startDir;
     File currentDir;

     String pdfPath = "";
     // Use the CURRENT path
     pdfPath = pdfPathField.getText();
     startDir = new File(pdfPath);
     // Uses the frame's shared file chooser. Its mode is switched to directories here and set back
     // to files afterwards, whether or not the user confirms.
     app.fileChooser.setCurrentDirectory(startDir);
     // Clearing the selected file keeps an earlier selection from appearing in this dialog.
     app.fileChooser.setSelectedFile(new File(""));
     app.fileChooser.setDialogTitle(strings.getString("pdf_dir"));
     // Directory-only mode lets the user confirm a folder instead of a file.
     app.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
     int retVal = app.fileChooser.showOpenDialog(this);
     if (retVal == JFileChooser.APPROVE_OPTION) {
       currentDir = app.fileChooser.getSelectedFile();
       if(currentDir.exists()) {
         // Only an existing directory updates the text, and the path is rebuilt from its parent
         // and its name.
         pdfPathField.setText(currentDir.getParent() + File.separatorChar + currentDir.getName());
       }
     }
     // restore the file chooser
     app.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
   }

   /** Browse Button clicked. Show a directory chooser Dialog to let user
    * select a directory for Project files
    */
   private void browseProjectDir(ActionEvent e) {

     File startDir;
     File currentDir;

     // Same flow as browsePdfDir, but for the project folder field.
     String pdfPath = projectPathField.getText();

     startDir = new File(pdfPath);
     app.fileChooser.setCurrentDirectory(startDir);
     app.fileChooser.setSelectedFile(new File(""));
     app.fileChooser.setDialogTitle(strings.getString("project_dir"));
     app.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
     int retVal = app.fileChooser.showOpenDialog(this);
     if (retVal == JFileChooser.APPROVE_OPTION) {
       currentDir = app.fileChooser.getSelectedFile();
       if(currentDir.exists()) {
         projectPathField.setText(currentDir.getParent() + File.separatorChar + currentDir.getName());
       }
     }
     // restore the file chooser
     app.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

   }

   /**
    * Undoes anything the focus preview pushed to the frame by reloading the stored settings. unit
    * is reset first so that loadGridValues reads the stored text in the saved unit, not in the one
    * the radios were last switched to.
    */
   private void onCancel(ActionEvent e) {
     // Reload settings from app-storage.
     unit = app.unitMode;
     loadGridValues();

     // Closes the modal dialog, which returns control to the code that showed it.
     hide();
     dispose();
   }

  /** OK Button clicked. Write all user settings back to Application Storage.
   */
  private void onOkay(ActionEvent e) {

    String pathPdfNew = "";
    String pathProjectNew = "";

    Color newColor = null;

    // Save the current Unit mode
    if (centimeterRadio.isSelected())
      app.unitMode = 1;
    else if (inchesRadio.isSelected()) 
      app.unitMode = 2;
    else 
      app.unitMode = 3;
    
    // The unit mode is set on the frame and reported through updateUnits before the settings store
    // is written.
    app.updateUnits();
    
    // Stored as the digit 1, 2 or 3; the constructor parses it with Integer.parseInt on the next
    // opening.
    AppSettings.putSetting("unit", "" + app.unitMode);

    // Save export path
    pathPdfNew = pdfPathField.getText();
    // Both paths are taken as typed, whether or not the directories exist.
    app.exportPath = pathPdfNew;
    // Save fileName
    pathProjectNew = projectPathField.getText();
    app.fileName=pathProjectNew;

    // save the pathes to properties
    AppSettings.putSetting("projectPath", app.fileName);
    AppSettings.putSetting("pdfPath", app.exportPath);

    /* Store the newly choosen grid color, next the Text
     * fields for positions. */
    newColor = colorPanel.getBackground();
    // The panel colour, possibly changed by chooseGridColor, becomes the frame's colour and is
    // stored as getRGB text.
    app.gridColor = newColor;
    int grid = app.gridColor.getRGB();
    AppSettings.putSetting("gridColor", ""+ grid);

    /* Each grid field will be translated into POINTS (pt) for the application. */
    saveGridFields();

    // Save new grid/start positions to preferences
    AppSettings.putSetting("startX", startXField.getText());
    // saveGridFields above has already pushed the values to the frame in points. The settings, in
    // contrast, receive the text exactly as displayed in the current unit, and loadGridValues
    // converts it back using the unit saved above, so the unit key and these texts must always be
    // written together.
    AppSettings.putSetting("startY", startYField.getText());
    AppSettings.putSetting("gridX1", gridX1Field.getText());
    AppSettings.putSetting("gridY1", gridY1Field.getText());
    AppSettings.putSetting("gridX2", gridX2Field.getText());
    AppSettings.putSetting("gridY2", gridY2Field.getText());
    AppSettings.putSetting("gridX3", gridX3Field.getText());
    AppSettings.putSetting("gridY3", gridY3Field.getText());
    AppSettings.putSetting("gridX4", gridX4Field.getText());
    AppSettings.putSetting("gridY4", gridY4Field.getText());

    // check if we neet to display antialiased Graphics 
    antiAlias=antiAliasBox.isSelected();
    // Stored as "on" or "off"; loadGridValues only tests for "on".
    if (antiAlias) {
      AppSettings.putSetting("antiAlias", "on");
    }
    else {
      AppSettings.putSetting("antiAlias", "off");
    }
    app.antiAliasing=antiAlias;

    // Encoding
    int encSelected = 0;
    // The index order mirrors the combo items. An index outside 0 to 9, such as -1 with no
    // selection, writes nothing and keeps the old setting.
    encSelected = charsetCombo.getSelectedIndex();
    switch (encSelected) {
      case 0: AppSettings.putSetting("encoding", "default"); break;
      case 1: AppSettings.putSetting("encoding", "cp1250"); break;
      case 2: AppSettings.putSetting("encoding", "cp1251"); break;
      case 3: AppSettings.putSetting("encoding", "cp1252"); break;
      case 4: AppSettings.putSetting("encoding", "cp1253"); break;
      case 5: AppSettings.putSetting("encoding", "cp1254"); break;
      case 6: AppSettings.putSetting("encoding", "cp1255"); break;
      case 7: AppSettings.putSetting("encoding", "cp1256"); break;
      case 8: AppSettings.putSetting("encoding", "cp1257"); break;
      case 9: AppSettings.putSetting("encoding", "cp1258"); break;
    }
    // set the new encoding to the pdfencoder
    if(app.encoderInitialized) {
      // The encoder is updated from the value just written, and only once the frame reports that
      // it is initialised.
      String encodingName = "";
      encodingName=AppSettings.getSetting("encoding");
      MainFrame.pdfEncoder.setEncoding(encodingName);
    }

    hide();
    dispose();
  }

  /**
   * Delegates to the superclass without adding behaviour.
   */
  public void setVisible(boolean b) {
    super.setVisible(b);
  }

  /** Parse the current content of a given textfield and convert
   * its current value to points.
   */
  public double parseUnitValue(String numbers) {
    double w = 0;
    double gw = 0;

    String ws = "";
    // A comma is treated as the decimal mark so locale-formatted text parses; e.g. "0,5" with unit
    // 2 gives 0.5 * 71.9668106002 = 35.9834053001 pt. Text that still fails, including an empty
    // field, yields 0.
    ws = numbers.replace(',','.');
    try {
      w = Double.parseDouble(ws);
      gw = toPoints(w);
    }
    catch (NumberFormatException ex) {
      gw = 0;
    }
    return gw;
  }

  /** Return the given measure value in points */
  public double toPoints(double val) {
    double gridVal = 0;
    // Unit 1 divides by 2.540005 and then scales by 71.9668106002, so 2.540005 becomes
    // 71.9668106002. Unit 2 scales directly, so 1 becomes 71.9668106002. Any unit code of 3 or
    // more returns the value unchanged.
    if (unit < 3) {
      if (unit == 1)
        gridVal = (val/2.540005)*71.9668106002;
      else
        gridVal = val*71.9668106002;
    }
    else {
      gridVal = val;
    }
    return gridVal;
  }

  /** Grab any visible settings from all textfields and save
   * values currently as points (pt). */
  public void saveGridFields() {

    // Writes the colour and every field to the frame in points using the current unit. It does not
    // touch the settings store, so it serves both the live preview and the final values in onOkay.
    app.gridColor = colorPanel.getBackground();


    app.gapX= parseUnitValue(startXField.getText());
    app.gapY= parseUnitValue(startYField.getText());
    app.gridX1 = parseUnitValue(gridX1Field.getText());
    app.gridX1 = parseUnitValue(gridX1Field.getText());
    // The first Y field goes to footerHeight, matching loadGridValues.
    app.footerHeight = parseUnitValue(gridY1Field.getText());
    app.gridX2 = parseUnitValue(gridX2Field.getText());
    app.gridY2 = parseUnitValue(gridY2Field.getText());
    app.gridX3 = parseUnitValue(gridX3Field.getText());
    app.gridY3 = parseUnitValue(gridY3Field.getText());
    app.gridX4 = parseUnitValue(gridX4Field.getText());
    app.gridY4 = parseUnitValue(gridY4Field.getText());

  }

  /** Convert the current field values into the given unit
   *  and show them again.
   */
  public void refreshFieldsForUnit(int mode) {
    // Reads every field through parseUnitValue, which still uses the old unit, so callers must
    // update unit only after this returns. The values in points are then converted into the
    // requested mode and set on the fields, which display them through their formatter.
    startXPt = parseUnitValue(startXField.getText());
    startYPt=parseUnitValue(startYField.getText());
    gridX1Pt=parseUnitValue(gridX1Field.getText());
    gridY1Pt=parseUnitValue(gridY1Field.getText());
    gridX2Pt=parseUnitValue(gridX2Field.getText());
    gridY2Pt=parseUnitValue(gridY2Field.getText());
    gridX3Pt=parseUnitValue(gridX3Field.getText());
    gridY3Pt=parseUnitValue(gridY3Field.getText());
    gridX4Pt=parseUnitValue(gridX4Field.getText());
    gridY4Pt=parseUnitValue(gridY4Field.getText());

    // in centimeters or inches ?
    if (mode < 3) {
      // in Centimeters ?
      if (mode == 1) {
        // The inverse of toPoints for unit 1: 71.9668106002 pt becomes 2.540005.
        startXField.setValue(new Double(startXPt/71.9668106002 * 2.540005));
        startYField.setValue(new Double(startYPt/71.9668106002 * 2.540005));
        gridX1Field.setValue(new Double(gridX1Pt/71.9668106002 * 2.540005));
        gridY1Field.setValue(new Double(gridY1Pt/71.9668106002 * 2.540005));
        gridX2Field.setValue(new Double(gridX2Pt/71.9668106002 * 2.540005));
        gridY2Field.setValue(new Double(gridY2Pt/71.9668106002 * 2.540005));
        gridX3Field.setValue(new Double(gridX3Pt/71.9668106002 * 2.540005));
        gridY3Field.setValue(new Double(gridY3Pt/71.9668106002 * 2.540005));
        gridX4Field.setValue(new Double(gridX4Pt/71.9668106002 * 2.540005));
        gridY4Field.setValue(new Double(gridY4Pt/71.9668106002 * 2.540005));
      }
      else {
        // Inches
        startXField.setValue(new Double(startXPt/71.9668106002));
        // Points to inches: 35.9834053001 pt becomes 0.5.
        startYField.setValue(new Double(startYPt/71.9668106002));
        gridX1Field.setValue(new Double(gridX1Pt/71.9668106002));
        gridY1Field.setValue(new Double(gridY1Pt/71.9668106002));
        gridX2Field.setValue(new Double(gridX2Pt/71.9668106002));
        gridY2Field.setValue(new Double(gridY2Pt/71.9668106002));
        gridX3Field.setValue(new Double(gridX3Pt/71.9668106002));
        gridY3Field.setValue(new Double(gridY3Pt/71.9668106002));
        gridX4Field.setValue(new Double(gridX4Pt/71.9668106002));
        gridY4Field.setValue(new Double(gridY4Pt/71.9668106002));
      }
    }
    else {
      // Display in Points
      startXField.setValue(new Double(startXPt));
      // Points are shown unchanged, but the whole-number pattern rounds what is displayed; 71.97,
      // for example, shows as 72.
      startYField.setValue(new Double(startYPt));
      gridX1Field.setValue(new Double(gridX1Pt));
      gridY1Field.setValue(new Double(gridY1Pt));
      gridX2Field.setValue(new Double(gridX2Pt));
      gridY2Field.setValue(new Double(gridY2Pt));
      gridX3Field.setValue(new Double(gridX3Pt));
      gridY3Field.setValue(new Double(gridY3Pt));
      gridX4Field.setValue(new Double(gridX4Pt));
      gridY4Field.setValue(new Double(gridY4Pt));
    }

  }

  public double parseNumber(String num) {

    double w = 0;
    String ws = "";
    // Works like parseUnitValue without the unit conversion: commas become dots, so "1,5" gives
    // 1.5, and unparsable text gives 0.
    ws = num.replace(',','.');
    try {
      w = Double.parseDouble(ws);
    }
    catch (NumberFormatException ex) {
      w=0;
    }
    return w;
  }


  /**
   * General handler class for all kind of events
   *
   */
  private class ListenerDispatcher implements ActionListener, FocusListener, MouseListener, ItemListener {

    // This is a general listener for other components and its actions
    public void actionPerformed(ActionEvent e) {
      // Dispatch is by source identity, and events from components not listed here are ignored.
      if (e.getSource() == okButton) {
        onOkay(e);
      }
      else if (e.getSource() == cancelButton) {
        onCancel(e);
      }
      else if (e.getSource() == browseProjectButton) {
        browseProjectDir(e);
      }
      else if (e.getSource() == browsePdfButton) {
        browsePdfDir(e);
      }
      else if (e.getSource() == colorButton) {
        chooseGridColor(e);
      }
    }

    /**
     * All ten formatted fields share one handler, and focus on any other component does nothing.
     */
    public void focusGained(FocusEvent e) {
      // check which item got focus
      if (e.getSource() == gridX1Field) {
        onFieldFocusGained(e);
      }
      else if (e.getSource() == gridX2Field) {
        onFieldFocusGained(e);
      }
      else if (e.getSource() == gridX3Field) {
        onFieldFocusGained(e);
      }
      else if (e.getSource() == gridX4Field) {
        onFieldFocusGained(e);
      }
      else if (e.getSource() == gridY1Field) {
        onFieldFocusGained(e);
      }
      else if (e.getSource() == gridY2Field) {
        onFieldFocusGained(e);
      }
      else if (e.getSource() == gridY3Field) {
        onFieldFocusGained(e);
      }
      else if (e.getSource() == gridY4Field) {
        onFieldFocusGained(e);
      }
      else if (e.getSource() == startXField) {
        onFieldFocusGained(e);
      }
      else if (e.getSource() == startYField) {
        onFieldFocusGained(e);
      }

    }

    /**
     * Left empty: edits reach the frame only when another field gains focus or when onOkay calls
     * saveGridFields.
     */
    public void focusLost(FocusEvent e) {
    }

    /**
     * Each radio routes to onUnitChanged, which picks the unit from the event source.
     */
    public void itemStateChanged(ItemEvent e) {
      if (e.getSource() == pointsRadio) {
        onUnitChanged(e);
      }
      else if (e.getSource() == inchesRadio) {
        onUnitChanged(e);
      }
      else if (e.getSource() == centimeterRadio) {
        onUnitChanged(e);
      }
    }

    /**
     * Only enter and exit are handled, for the colour button's hover border.
     */
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
      if (e.getSource() == colorButton) {
        onColorButtonEntered(e);
      }
    }


    public void mouseExited(MouseEvent e) {
      if (e.getSource() == colorButton) {
        onColorButtonExited(e);
      }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

  }

  // Variables declaration
  protected JLabel startLabel;
  protected JCheckBox antiAliasBox;
  protected JButton browsePdfButton;
  protected JButton browseProjectButton;
  protected ButtonGroup unitGroup;
  protected JButton cancelButton;
  /**
   * Its background holds the chosen grid colour between the chooser and OK.
   */
  protected JPanel colorPanel;
  protected JRadioButton centimeterRadio;
  protected JButton colorButton;
  /**
   * Its selected index maps to the stored encoding name in onOkay.
   */
  protected JComboBox charsetCombo;
  protected JRadioButton inchesRadio;
  protected JLabel projectDirLabel;
  protected JLabel displayLabel;
  protected JLabel charsetLabel;
  protected JLabel pdfDirLabel;
  protected JLabel unitsLabel;
  protected JLabel gridLabel;
  protected JLabel xLabel1;
  protected JLabel yLabel1;
  protected JLabel colorLabel;
  protected JLabel xLabel2;
  protected JLabel yLabel2;
  protected JPanel unitsPanel;
  protected JPanel pathsPanel;
  protected JPanel gridPanel;
  protected JPanel displayPanel;
  protected JPanel charsetPanel;
  protected JPanel contentPanel;
  protected JButton okButton;
  protected JTextField pdfPathField;
  protected JRadioButton pointsRadio;
  protected JTextField projectPathField;
  /**
   * These formatted fields show values in the current unit, and their text is what onOkay stores
   * in the settings.
   */
  protected JFormattedTextField startXField;
  protected JFormattedTextField startYField;
  protected JFormattedTextField gridX1Field;
  protected JFormattedTextField gridX2Field;
  protected JFormattedTextField gridX3Field;
  protected JFormattedTextField gridX4Field;
  protected JFormattedTextField gridY1Field;
  protected JFormattedTextField gridY2Field;
  protected JFormattedTextField gridY3Field;
  protected JFormattedTextField gridY4Field;
  // End of variables declaration

}
