/*
 * Shows a non-modal dialog with three tabs that edits how form fields are formatted, validated and
 * calculated. setVisible(true) copies the current field's stored numbers into the dialog's
 * protected state fields and selects the matching category. valueChanged then shows that
 * category's option panel and calls loadCategory to push the state into the controls. As the user
 * edits, listeners routed through one inner handler update the same state fields, and applyChanges
 * writes them back onto each non-null shape in the owner's canvas item list, or onto that shape's
 * annotation. The chosen tab is saved under the "foTab" setting, and a custom renderer previews
 * negative-number styles from the shared separator, decimal and currency fields.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.util.AppSettings;

/**
 * FormatOptionsDialog is a tabbed dialog providing a number of options for
 * formatting form fields including formatting options, script fields,
 * calculate options, and validate options.
 *
 */
public class FormatOptionsDialog extends JDialog implements ListSelectionListener {
	/**
	 * Main window; it supplies the font, OS name, document, canvas item list and the documentView
	 * slot that OK and Cancel clear.
	 */
	private MainFrame owner;
	/**
	 * field is the shape whose settings setVisible loads; originalField is the shape Reset returns
	 * to. Both start as the constructor argument, and editField moves the old field into
	 * originalField before switching.
	 */
	protected Shape2 field, originalField;
	/**
	 * Holds the six category names in the index order that valueChanged and setVisible test: 0
	 * none, 1 number, 2 date, 3 time, 4 percentage, 5 user-defined.
	 */
	private DefaultListModel categoryModel;
	/**
	 * Format kind that applyChanges writes: 0 none, 1 number or percentage, 2 date or time, 9
	 * user-defined. valueChanged sets it from the category index, and setVisible reads it from
	 * field.minValue.
	 */
	protected int formatType = 0;
	/**
	 * 0 when no calculation is chosen and non-zero otherwise; applyChanges recomputes it from
	 * calcNoneRadio before storing anything.
	 */
	protected int calcMode = 0;
	/**
	 * Calculation code: 1 to 5 are the function combo index plus one (sum, product, average, min,
	 * max), and 6 marks a custom formula.
	 */
	protected int calcFunction = 0;
	protected int selectedOption = 0;
	/**
	 * Set to 1 when the lower-bound text parses as a number in applyChanges, otherwise 0; together
	 * with greaterValid it picks range count code 1, 2 or 3.
	 */
	protected int lessValid = 0;
	/**
	 * Set to 1 when the upper-bound text parses as a number in applyChanges, otherwise 0.
	 */
	protected int greaterValid = 0;
	/**
	 * Sub-code for the format: 0 plain number, 99 percentage, 1 to 24 for a date (list row plus
	 * one) and 31 to 34 for a time (list row plus 31). setVisible reads it from field.maxValue.
	 */
	protected int formatCode = 0;
	/**
	 * Equals the selected index of the decimal combo, whose items run 0 to 10, so the index is
	 * also the digit count.
	 */
	protected int decimalPlaces = 0;
	/**
	 * Index into the four separator samples: 0 "1,234.56", 1 "1234.56", 2 "1.234,56", 3 "1234,56".
	 * Styles 0 and 1 use a point as decimal mark, 2 and 3 a comma.
	 */
	protected int separatorStyle = 0;
	/**
	 * Row of the negative-number list, 0 to 3; NegativePreviewRenderer shows what each row looks
	 * like.
	 */
	protected int negativeStyle = 0;
	/**
	 * True puts the currency symbol in front of the number in the preview; false appends it after
	 * any closing parenthesis.
	 */
	protected boolean currencyPrefix = true;
	/**
	 * Must not be null, because the renderer calls length() on it; setVisible replaces a null hint
	 * with "".
	 */
	protected String currencySymbol = "";
	/**
	 * Pattern text chosen by updateDatePattern from formatCode; applyChanges passes it for date
	 * and time fields.
	 */
	protected String datePattern = "";
	/**
	 * Copy of the shape's formula text, taken when setVisible loads calculation code 6.
	 */
	protected String savedFormula = "";
	/**
	 * Cell list shown in calcListField. onCalcChanged restores it whenever the function radio is
	 * chosen, so text typed there is replaced by the loaded list.
	 */
	protected String cellListText = "";
	protected String pendingText = "";
	/**
	 * Scripts for the user-defined category; setVisible reads them from the field's caption and
	 * hint, and applyChanges reads them back from the two text areas.
	 */
	protected String keystrokeScript = "";
	protected String formatScript = "";
	/**
	 * Every visible string comes from this bundle; getString throws MissingResourceException for a
	 * key it lacks.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/formoptions");
	/**
	 * Once true, setVisible stops reloading calculation settings from the first selected shape. It
	 * is reset to false whenever fewer than two shapes are selected, so a single shape is reread
	 * on each show.
	 */
	boolean initialized = false;

	/**
	 * Builds every control, fills the category and function lists, restores the last tab and
	 * leaves the dialog hidden. A caller then shows it with setVisible(true) or editField, which
	 * need a non-null field.
	 */
	public FormatOptionsDialog(MainFrame parent, Shape2 field) {
		// Non-modal dialog owned by the frame that contains parent; the real title is set later
		// from the bundle.
		super(JOptionPane.getFrameForComponent(parent), "", false);

		// owner must be assigned before initComponents, which reads owner.defaultFont for every
		// control.
		owner = parent;
		this.field = field;
		originalField = field;

		// Must run before any line below, because it creates every widget and border they touch.
		initComponents();

		// On Mac the dialog is 10 pixels wider and the bottom buttons move right; for example OK
		// moves from x 105 to x 120 and Apply from 285 to 300.
		if (owner.osName.startsWith("Mac")) {
			tabs.setSize(395,295);
			setSize(new Dimension(410, 370));

			okButton.setBounds(120,300,80,26);
			cancelButton.setBounds(205,300,90,26);
			applyButton.setBounds(300,300,100,26);
		}

		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		helpPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		nonePanel.setBorder(optionsBorder);
		numberPanel.setBorder(numberBorder);
		datePanel.setBorder(dateBorder);
		timePanel.setBorder(timeBorder);
		percentPanel.setBorder(percentBorder);
		userPanel.setBorder(userBorder);
		// The dialog itself listens to the category list, so category changes reach valueChanged
		// below and not ComponentEventHandler.
		categoryList.addListSelectionListener(this);
		categoryModel = new DefaultListModel();
		categoryModel.addElement(bundle.getString("none"));
		categoryModel.addElement(bundle.getString("number"));
		categoryModel.addElement(bundle.getString("date"));
		categoryModel.addElement(bundle.getString("time"));
		categoryModel.addElement(bundle.getString("percentage"));
		categoryModel.addElement(bundle.getString("userdefined"));
		categoryList.setModel(categoryModel);

		// The order here fixes the mapping combo index plus one to calcFunction 1 to 5, used by
		// onCalcFunctionChanged and applyChanges.
		calcFunctionBox.setModel(new DefaultComboBoxModel(new String[] {
			bundle.getString("calcSum"),
			bundle.getString("calcProduct"),
			bundle.getString("calcAverage"),
			bundle.getString("calcMin"),
			bundle.getString("calcMax")}));
		
		// The renderer builds each row from the dialog's formatting fields, so each handler that
		// changes them repaints negativeList.
		negativeList.setCellRenderer(new NegativePreviewRenderer());

		// A missing key is created as "0" and tab 0 stays selected; an empty value also selects
		// tab 0. A non-numeric value makes parseInt throw NumberFormatException, and an index
		// outside 0 to 2 makes setSelectedIndex throw. Selecting a tab fires onTabChanged, which
		// writes the same index back.
		String savedTab = AppSettings.get("foTab");
		int startTab = 0;

		if (savedTab == null) {
			AppSettings.set("foTab", "0");
		} 
		else {
			if (!savedTab.equals("")) {
				startTab = Integer.parseInt(savedTab);
			}

			tabs.setSelectedIndex(startTab);
		}

		// Matches the label that onCalcFunctionChanged sets for combo index 0, the combo's initial
		// selection.
		calcFunctionRadio.setText(bundle.getString("calcCheck2") + bundle.getString("die"));
		setTitle(bundle.getString("options"));

		// center dialog on the main frame
		setLocationRelativeTo(parent);

		// initialize
		numberPanel.hide();
		datePanel.hide();
		timePanel.hide();
		percentPanel.hide();
		// Goes through the override below, which with false skips loading the field and only
		// hides.
		setVisible(false);

		// Enter triggers OK, which applies and closes.
		getRootPane().setDefaultButton(okButton);

		// When the look and feel draws window decorations, the dialog gets the plain dialog style
		// instead of a frame-like border.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			}
		}
	}

	/**
	 * Creates and places every control with absolute bounds inside null layouts, around a 380 by
	 * 280 tabbed pane. One ComponentEventHandler instance is registered on each interactive
	 * control except the category list.
	 */
	private void initComponents() {
		// initialize common options dialog borders
		optionsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("options"));
		numberBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("number_options"));
		dateBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("date_options"));
		timeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("time_options"));
		percentBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("percent_options"));
		userBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("user_options"));
		validateGroup = new ButtonGroup();
		calcGroup = new ButtonGroup();

		// One handler per dialog; it dispatches on the event source to the on* methods.
		ComponentEventHandler handler = new ComponentEventHandler();
		// set border title fonts
		optionsBorder.setTitleFont(owner.defaultFont);
		numberBorder.setTitleFont(owner.defaultFont);
		dateBorder.setTitleFont(owner.defaultFont);
		timeBorder.setTitleFont(owner.defaultFont);
		percentBorder.setTitleFont(owner.defaultFont);
		userBorder.setTitleFont(owner.defaultFont);

		contentPanel = new JPanel();
		tabs = new JTabbedPane();
		formatPanel = new JPanel();
		categoryLabel = new JLabel();
		categoryScroll = new JScrollPane();
		categoryList = new JList();
		nonePanel = new JPanel();
		noneLabel = new JLabel();
		numberPanel = new JPanel();
		decimalBox = new JComboBox();
		separatorBox = new JComboBox();
		decimalLabel = new JLabel();
		separatorLabel = new JLabel();
		currencyLabel = new JLabel();
		currencyField = new JTextField();
		currencyPrefixBox = new JCheckBox();
		negativeScroll = new JScrollPane();
		negativeList = new JList();
		negativeLabel = new JLabel();
		datePanel = new JPanel();
		dateScroll = new JScrollPane();
		dateList = new JList();
		timePanel = new JPanel();
		timeScroll = new JScrollPane();
		timeList = new JList();
		percentPanel = new JPanel();
		timeDecimalBox = new JComboBox();
		percentSeparatorBox = new JComboBox();
		timeDecimalLabel = new JLabel();
		timeSeparatorLabel = new JLabel();
		sampleLabel = new JLabel();
		percentSampleLabel = new JLabel();
		userPanel = new JPanel();
		formatScriptLabel = new JLabel();
		formatScroll = new JScrollPane();
		formatScriptArea = new JTextArea();
		keystrokeLabel = new JLabel();
		keystrokeScroll = new JScrollPane();
		keystrokeArea = new JTextArea();
		helpPanel = new JPanel();
		helpArea = new JTextArea();
		validatePanel = new JPanel();
		validateLabel = new JLabel();
		validateNoneRadio = new JRadioButton();
		validateLessRadio = new JRadioButton();
		lessField = new JTextField();
		lessLabel = new JLabel();
		greaterField = new JTextField();
		validateFormulaRadio = new JRadioButton();
		validateScroll = new JScrollPane();
		validateFormulaArea = new JTextArea();
		greaterLabel = new JLabel();
		editValidateButton = new JButton();
		calculatePanel = new JPanel();
		calcLabel = new JLabel();
		calcNoneRadio = new JRadioButton();
		calcOptionsPanel = new JPanel();
		calcFunctionRadio = new JRadioButton();
		calcFunctionBox = new JComboBox();
		calcSubLabel = new JLabel();
		calcListField = new JTextField();
		calcFormulaRadio = new JRadioButton();
		calcScroll = new JScrollPane();
		calcFormulaArea = new JTextArea();
		editCalcButton = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();
		applyButton = new JButton();
		resetButton = new JButton();

		//======== this ========
		setTitle(bundle.getString("options"));
		setBackground(SystemColor.control);
		setResizable(false);
		getContentPane().setLayout(new GridLayout(1, 1));

		//======== contentPanel ========
		{
			contentPanel.setBackground(SystemColor.control);
			contentPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
			contentPanel.setDoubleBuffered(false);
			// No layout manager, so each child's setBounds alone decides where it appears.
			contentPanel.setLayout(null);

			//======== tabs ========
			{
				tabs.setFont(owner.defaultFont);
				tabs.setMaximumSize(new Dimension(380, 280));
				tabs.setMinimumSize(new Dimension(380, 280));
				tabs.setPreferredSize(new Dimension(380, 280));

				//======== formatPanel ========
				{
					formatPanel.setDoubleBuffered(false);
					formatPanel.setFocusable(false);
					formatPanel.setFont(owner.defaultFont);
					formatPanel.setMaximumSize(new Dimension(380, 280));
					formatPanel.setMinimumSize(new Dimension(380, 280));
					formatPanel.setPreferredSize(new Dimension(380, 280));
					formatPanel.setLayout(null);

					//---- categoryLabel ----
					categoryLabel.setFont(owner.defaultFont);
					categoryLabel.setHorizontalAlignment(SwingConstants.LEFT);
					categoryLabel.setText(bundle.getString("category"));
					categoryLabel.setAlignmentX(1.0F);
					formatPanel.add(categoryLabel);
					categoryLabel.setBounds(14, 12, 141, 14);

					//======== categoryScroll ========
					{

						//---- categoryList ----
						categoryList.setFont(owner.defaultFont);
						// Single selection keeps getSelectedIndex meaningful for valueChanged,
						// which reads only that.
						categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						categoryList.setDragEnabled(true);
						categoryList.setFixedCellHeight(14);
						categoryScroll.setViewportView(categoryList);
					}
					formatPanel.add(categoryScroll);
					categoryScroll.setBounds(13, 32, 133, 161);

					//======== nonePanel ========
					{
						nonePanel.setBorder(optionsBorder);
						nonePanel.setDoubleBuffered(false);
						nonePanel.setMaximumSize(new Dimension(202, 182));
						nonePanel.setMinimumSize(new Dimension(202, 182));
						nonePanel.setPreferredSize(new Dimension(202, 182));
						nonePanel.setLayout(new GridLayout(1, 0));

						//---- noneLabel ----
						noneLabel.setHorizontalAlignment(SwingConstants.CENTER);
						noneLabel.setText(bundle.getString("none"));
						noneLabel.setEnabled(false);
						noneLabel.setPreferredSize(new Dimension(91, 19));
						nonePanel.add(noneLabel);
					}
					formatPanel.add(nonePanel);
					// The six option panels share the bounds 160, 14, 202, 182 and are stacked;
					// valueChanged keeps only one visible at a time.
					nonePanel.setBounds(160, 14, 202, 182);

					//======== numberPanel ========
					{
						numberPanel.setBorder(numberBorder);
						numberPanel.setDoubleBuffered(false);
						numberPanel.setMaximumSize(new Dimension(202, 182));
						numberPanel.setLayout(null);

						//---- decimalBox ----
						decimalBox.setFont(owner.defaultFont);
						decimalBox.setModel(new DefaultComboBoxModel(new String[] {
							"0",
							"1",
							"2",
							"3",
							"4",
							"5",
							"6",
							"7",
							"8",
							"9",
							"10"
						}));
						// Defaults to two decimals. The listener is added only after this call, so
						// the default does not reach decimalPlaces; loadCategory sets the stored
						// value later.
						decimalBox.setSelectedIndex(2);
						decimalBox.setMaximumSize(new Dimension(49, 24));
						decimalBox.setMinimumSize(new Dimension(49, 22));
						decimalBox.setOpaque(false);
						decimalBox.setPreferredSize(new Dimension(49, 23));
						decimalBox.addItemListener(handler);
						numberPanel.add(decimalBox);
						decimalBox.setBounds(111, 17, 49, 23);

						//---- separatorBox ----
						separatorBox.setFont(owner.defaultFont);
						// Item order must match the separatorStyle meaning used by updatePreview
						// and the negative renderer.
						separatorBox.setModel(new DefaultComboBoxModel(new String[] {
							"1,234.56",
							"1234.56",
							"1.234,56",
							"1234,56"
						}));
						separatorBox.setMaximumSize(new Dimension(111, 24));
						separatorBox.setMinimumSize(new Dimension(78, 23));
						separatorBox.setOpaque(false);
						separatorBox.setPreferredSize(new Dimension(111, 23));
						separatorBox.addItemListener(handler);
						numberPanel.add(separatorBox);
						separatorBox.setBounds(111, 42, 87, 23);

						//---- decimalLabel ----
						decimalLabel.setFont(owner.defaultFont);
						decimalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
						decimalLabel.setText(bundle.getString("decimal_places"));
						decimalLabel.setPreferredSize(new Dimension(91, 19));
						numberPanel.add(decimalLabel);
						decimalLabel.setBounds(5, 20, 100, 19);

						//---- separatorLabel ----
						separatorLabel.setFont(owner.defaultFont);
						separatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
						separatorLabel.setText(bundle.getString("separator_style"));
						separatorLabel.setPreferredSize(new Dimension(91, 19));
						numberPanel.add(separatorLabel);
						separatorLabel.setBounds(5, 44, 100, 19);

						//---- currencyLabel ----
						currencyLabel.setFont(owner.defaultFont);
						currencyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
						currencyLabel.setText(bundle.getString("currency_symbol"));
						currencyLabel.setPreferredSize(new Dimension(91, 19));
						numberPanel.add(currencyLabel);
						currencyLabel.setBounds(5, 68, 100, 19);

						//---- currencyField ----
						currencyField.setFont(owner.defaultFont);
						currencyField.setToolTipText(bundle.getString("tt_currency1"));
						currencyField.setMaximumSize(new Dimension(39, 22));
						currencyField.setMinimumSize(new Dimension(39, 22));
						currencyField.setPreferredSize(new Dimension(39, 22));
						// Listens for key release, so the field already holds the typed character
						// when onCurrencySymbolTyped reads it.
						currencyField.addKeyListener(handler);
						numberPanel.add(currencyField);
						currencyField.setBounds(111, 67, 39, 22);

						//---- currencyPrefixBox ----
						currencyPrefixBox.setFont(owner.defaultFont);
						currencyPrefixBox.setSelected(true);
						currencyPrefixBox.setText("Pre");
						currencyPrefixBox.setToolTipText(bundle.getString("tt_currency2"));
						currencyPrefixBox.setFocusPainted(false);
						currencyPrefixBox.setMargin(new Insets(0, 0, 0, 0));
						currencyPrefixBox.setMaximumSize(new Dimension(45, 19));
						currencyPrefixBox.setMinimumSize(new Dimension(45, 19));
						currencyPrefixBox.setPreferredSize(new Dimension(45, 19));
						currencyPrefixBox.addItemListener(handler);
						numberPanel.add(currencyPrefixBox);
						currencyPrefixBox.setBounds(150, 68, 41, 19);

						//======== negativeScroll ========
						{
							negativeScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
							negativeScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

							//---- negativeList ----
							negativeList.setFont(owner.defaultFont);
							// One row per negative style; the renderer ignores these values and
							// builds each row's text from its index.
							negativeList.setModel(new AbstractListModel() {
								String[] items = {"1","2","3","4"};
								public int getSize() { return items.length; }
								public Object getElementAt(int i) { return items[i]; }
							});
							negativeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
							negativeList.setDragEnabled(true);
							negativeList.setFixedCellHeight(14);
							negativeList.setFixedCellWidth(20);
							negativeList.setMaximumSize(new Dimension(100, 100));
							negativeList.setMinimumSize(new Dimension(100, 100));
							negativeList.setPreferredSize(new Dimension(180, 53));
							// Selected before the listener is attached, so this default does not
							// set negativeStyle.
							negativeList.setSelectedIndex(0);
							negativeList.setVisibleRowCount(4);
							negativeList.addListSelectionListener(handler);
							negativeScroll.setViewportView(negativeList);
						}
						numberPanel.add(negativeScroll);
						negativeScroll.setBounds(10, 114, 180, 59);

						//---- negativeLabel ----
						negativeLabel.setFont(owner.defaultFont);
						negativeLabel.setHorizontalAlignment(SwingConstants.LEFT);
						negativeLabel.setText(bundle.getString("negative_numbers"));
						negativeLabel.setPreferredSize(new Dimension(91, 19));
						numberPanel.add(negativeLabel);
						negativeLabel.setBounds(11, 94, 179, 19);
					}
					formatPanel.add(numberPanel);
					numberPanel.setBounds(160, 14, 202, 182);

					//======== datePanel ========
					{
						datePanel.setBorder(dateBorder);
						datePanel.setDoubleBuffered(false);
						datePanel.setMaximumSize(new Dimension(202, 182));
						percentPanel.setVisible(false);
						datePanel.setLayout(null);

						//======== dateScroll ========
						{

							//---- dateList ----
							dateList.setFont(owner.defaultFont);
							dateList.setModel(new AbstractListModel() {
								// Twenty-four samples; row i maps to formatCode i + 1 and to case
								// i + 1 of updateDatePattern, in the same order.
								String[] dateSamples = {"3.4.03 (28.4.03)","3.4.2003 (28.4.2003)","3. Apr. 03","3. Apr. 2003","3. April 03","3. April 2003","03.04.03","03.04.2003","03. Apr. 03","03. Apr. 2003","03. April 03","03. April 2003","4/3/03 (4/28/03)","4/3/2003 (4/28/2003)","Apr 3, 03","Apr 3, 2003","April 3, 03","April 3, 2003","04/03/03","04/03/2003","Apr 03, 03","Apr 03, 2003","April 03, 03","April 03, 2003"};
								public int getSize() { return dateSamples.length; }
								public Object getElementAt(int i) { return dateSamples[i]; }
							});
							dateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
							dateList.setDragEnabled(true);
							dateList.setFixedCellHeight(14);
							dateList.addListSelectionListener(handler);
							dateScroll.setViewportView(dateList);
						}
						datePanel.add(dateScroll);
						dateScroll.setBounds(15, 25, 170, 133);
					}
					formatPanel.add(datePanel);
					datePanel.setBounds(160, 14, 202, 182);

					//======== timePanel ========
					{
						timePanel.setBorder(timeBorder);
						timePanel.setDoubleBuffered(false);
						timePanel.setMaximumSize(new Dimension(202, 182));
						percentPanel.setVisible(false);
						timePanel.setLayout(null);

						//======== timeScroll ========
						{

							//---- timeList ----
							timeList.setFont(owner.defaultFont);
							timeList.setModel(new AbstractListModel() {
								// Four samples; row i maps to formatCode i + 31 and the matching
								// time pattern in updateDatePattern.
								String[] timeSamples = {"14:30","2:30 pm","14:30:15","2:30:15 pm"};
								public int getSize() { return timeSamples.length; }
								public Object getElementAt(int i) { return timeSamples[i]; }
							});
							timeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
							timeList.setDragEnabled(true);
							timeList.setFixedCellHeight(14);
							timeList.addListSelectionListener(handler);
							timeScroll.setViewportView(timeList);
						}
						timePanel.add(timeScroll);
						timeScroll.setBounds(15, 25, 170, 133);
					}
					formatPanel.add(timePanel);
					timePanel.setBounds(160, 14, 202, 182);

					//======== percentPanel ========
					{
						percentPanel.setBorder(percentBorder);
						percentPanel.setDoubleBuffered(false);
						percentPanel.setMaximumSize(new Dimension(202, 182));
						percentPanel.setVisible(false);
						percentPanel.setLayout(null);

						//---- timeDecimalBox ----
						timeDecimalBox.setFont(owner.defaultFont);
						// Sits on percentPanel and feeds decimalPlaces through
						// onPercentDecimalsChanged, sharing that field with the number panel's
						// decimal combo.
						timeDecimalBox.setModel(new DefaultComboBoxModel(new String[] {
							"0",
							"1",
							"2",
							"3",
							"4",
							"5",
							"6",
							"7",
							"8",
							"9",
							"10"
						}));
						timeDecimalBox.setMaximumSize(new Dimension(47, 23));
						timeDecimalBox.setMinimumSize(new Dimension(47, 23));
						timeDecimalBox.setOpaque(false);
						timeDecimalBox.setPreferredSize(new Dimension(47, 23));
						timeDecimalBox.addItemListener(handler);
						percentPanel.add(timeDecimalBox);
						timeDecimalBox.setBounds(111, 17, 47, 23);

						//---- percentSeparatorBox ----
						percentSeparatorBox.setFont(owner.defaultFont);
						// Same four styles and order as separatorBox; it writes the shared
						// separatorStyle field.
						percentSeparatorBox.setModel(new DefaultComboBoxModel(new String[] {
							"1,234.56",
							"1234.56",
							"1.234,56",
							"1234,56"
						}));
						percentSeparatorBox.setMaximumSize(new Dimension(85, 23));
						percentSeparatorBox.setMinimumSize(new Dimension(85, 23));
						percentSeparatorBox.setOpaque(false);
						percentSeparatorBox.setPreferredSize(new Dimension(85, 23));
						percentSeparatorBox.addItemListener(handler);
						percentPanel.add(percentSeparatorBox);
						percentSeparatorBox.setBounds(111, 42, 87, 23);

						//---- timeDecimalLabel ----
						timeDecimalLabel.setFont(owner.defaultFont);
						timeDecimalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
						timeDecimalLabel.setText(bundle.getString("decimal_places"));
						timeDecimalLabel.setPreferredSize(new Dimension(91, 19));
						percentPanel.add(timeDecimalLabel);
						timeDecimalLabel.setBounds(5, 20, 100, 19);

						//---- timeSeparatorLabel ----
						timeSeparatorLabel.setFont(owner.defaultFont);
						timeSeparatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
						timeSeparatorLabel.setText(bundle.getString("separator_style"));
						timeSeparatorLabel.setPreferredSize(new Dimension(91, 19));
						percentPanel.add(timeSeparatorLabel);
						timeSeparatorLabel.setBounds(5, 44, 100, 19);

						//---- sampleLabel ----
						sampleLabel.setFont(owner.defaultFont);
						sampleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
						sampleLabel.setText(bundle.getString("sample"));
						sampleLabel.setPreferredSize(new Dimension(91, 19));
						percentPanel.add(sampleLabel);
						sampleLabel.setBounds(5, 85, 61, 19);

						//---- percentSampleLabel ----
						percentSampleLabel.setFont(owner.defaultFont);
						percentSampleLabel.setHorizontalAlignment(SwingConstants.LEFT);
						percentSampleLabel.setPreferredSize(new Dimension(91, 19));
						percentPanel.add(percentSampleLabel);
						// Left empty here; updatePreview fills it with the percentage sample.
						percentSampleLabel.setBounds(70, 85, 118, 19);
					}
					formatPanel.add(percentPanel);
					percentPanel.setBounds(160, 14, 202, 182);

					//======== userPanel ========
					{
						userPanel.setBorder(userBorder);
						userPanel.setDoubleBuffered(false);
						userPanel.setMaximumSize(new Dimension(202, 182));
						userPanel.setMinimumSize(new Dimension(202, 182));
						userPanel.setPreferredSize(new Dimension(202, 182));
						userPanel.setLayout(null);

						//---- formatScriptLabel ----
						formatScriptLabel.setFont(owner.defaultFont);
						formatScriptLabel.setText(bundle.getString("format_script"));
						userPanel.add(formatScriptLabel);
						formatScriptLabel.setBounds(12, 16, 169, 14);

						//======== formatScroll ========
						{

							//---- formatScriptArea ----
							formatScriptArea.setFont(owner.defaultFont);
							formatScriptArea.setLineWrap(true);
							formatScriptArea.setTabSize(2);
							formatScriptArea.setWrapStyleWord(true);
							formatScriptArea.setDragEnabled(true);
							formatScriptArea.setMargin(new Insets(3, 3, 3, 3));
							formatScroll.setViewportView(formatScriptArea);
						}
						userPanel.add(formatScroll);
						formatScroll.setBounds(11, 32, 181, 62);

						//---- keystrokeLabel ----
						keystrokeLabel.setFont(owner.defaultFont);
						keystrokeLabel.setText(bundle.getString("keystroke_script"));
						userPanel.add(keystrokeLabel);
						keystrokeLabel.setBounds(12, 95, 169, 14);

						//======== keystrokeScroll ========
						{

							//---- keystrokeArea ----
							keystrokeArea.setFont(owner.defaultFont);
							keystrokeArea.setLineWrap(true);
							keystrokeArea.setTabSize(2);
							keystrokeArea.setWrapStyleWord(true);
							keystrokeArea.setDragEnabled(true);
							keystrokeArea.setMargin(new Insets(3, 3, 3, 3));
							keystrokeScroll.setViewportView(keystrokeArea);
						}
						userPanel.add(keystrokeScroll);
						keystrokeScroll.setBounds(11, 111, 181, 62);
					}
					formatPanel.add(userPanel);
					userPanel.setBounds(160, 14, 202, 182);

					//======== helpPanel ========
					{
						helpPanel.setBorder(BorderFactory.createEtchedBorder());
						helpPanel.setDoubleBuffered(false);
						helpPanel.setFocusable(false);
						helpPanel.setOpaque(false);
						helpPanel.setLayout(new GridLayout(1, 0));

						//---- helpArea ----
						helpArea.setBackground(SystemColor.control);
						helpArea.setEditable(false);
						helpArea.setFont(owner.defaultFont);
						helpArea.setLineWrap(true);
						helpArea.setTabSize(0);
						helpArea.setText(bundle.getString("none_help"));
						helpArea.setWrapStyleWord(true);
						helpArea.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
						helpArea.setCaretColor(SystemColor.control);
						helpArea.setDisabledTextColor(new Color(0, 0, 0));
						helpArea.setFocusable(false);
						helpArea.setMargin(new Insets(0, 3, 0, 3));
						helpArea.setMaximumSize(new Dimension(100, 16));
						helpPanel.add(helpArea);
					}
					formatPanel.add(helpPanel);
					helpPanel.setBounds(14, 205, 347, 35);
				}
				// Tab order matters: applyChanges and onTabChanged treat index 0 as format, 1 as
				// validate and 2 as calculate.
				tabs.addTab(bundle.getString("format"), formatPanel);

				//======== validatePanel ========
				{
					validatePanel.setDoubleBuffered(false);
					validatePanel.setFont(owner.defaultFont);
					validatePanel.setLayout(null);

					//---- validateLabel ----
					validateLabel.setFont(owner.defaultFont);
					// setVisible later appends the field's quoted tooltip to this label.
					validateLabel.setText(bundle.getString("calcLabel1"));
					validatePanel.add(validateLabel);
					validateLabel.setBounds(28, 19, 317, 14);

					//---- validateNoneRadio ----
					validateGroup.add(validateNoneRadio);
					validateNoneRadio.setFont(owner.defaultFont);
					validateNoneRadio.setSelected(true);
					validateNoneRadio.setText(bundle.getString("valCheck1"));
					validateNoneRadio.setFocusPainted(false);
					validateNoneRadio.setMargin(new Insets(0, 0, 0, 0));
					validateNoneRadio.setOpaque(false);
					validateNoneRadio.addItemListener(handler);
					validatePanel.add(validateNoneRadio);
					validateNoneRadio.setBounds(26, 43, 148, 23);

					//---- validateLessRadio ----
					validateGroup.add(validateLessRadio);
					validateLessRadio.setFont(owner.defaultFont);
					validateLessRadio.setText(bundle.getString("valCheck2"));
					validateLessRadio.setFocusPainted(false);
					validateLessRadio.setMargin(new Insets(0, 0, 0, 0));
					validateLessRadio.setMaximumSize(new Dimension(100, 23));
					validateLessRadio.setMinimumSize(new Dimension(63, 23));
					validateLessRadio.setOpaque(false);
					validateLessRadio.setPreferredSize(new Dimension(63, 23));
					validateLessRadio.addItemListener(handler);
					validatePanel.add(validateLessRadio);
					validateLessRadio.setBounds(26, 67, 76, 23);

					//---- lessField ----
					lessField.setFont(owner.defaultFont);
					// The bound fields start disabled and are enabled by onValidateChanged or by
					// valueChanged for number and percentage.
					lessField.setEnabled(false);
					validatePanel.add(lessField);
					lessField.setBounds(247, 69, 96, 20);

					//---- lessLabel ----
					lessLabel.setFont(owner.defaultFont);
					lessLabel.setHorizontalAlignment(SwingConstants.RIGHT);
					lessLabel.setText(bundle.getString("valLabelLess"));
					validatePanel.add(lessLabel);
					lessLabel.setBounds(45, 93, 183, 14);

					//---- greaterField ----
					greaterField.setFont(owner.defaultFont);
					greaterField.setEnabled(false);
					validatePanel.add(greaterField);
					greaterField.setBounds(247, 92, 96, 20);

					//---- validateFormulaRadio ----
					validateGroup.add(validateFormulaRadio);
					validateFormulaRadio.setFont(owner.defaultFont);
					validateFormulaRadio.setText(bundle.getString("valCheck3"));
					validateFormulaRadio.setFocusPainted(false);
					validateFormulaRadio.setMargin(new Insets(0, 0, 0, 0));
					validateFormulaRadio.setOpaque(false);
					validateFormulaRadio.addItemListener(handler);
					validatePanel.add(validateFormulaRadio);
					validateFormulaRadio.setBounds(26, 124, 274, 23);

					//======== validateScroll ========
					{

						//---- validateFormulaArea ----
						validateFormulaArea.setFont(owner.defaultFont);
						validateFormulaArea.setLineWrap(true);
						validateFormulaArea.setTabSize(2);
						validateFormulaArea.setWrapStyleWord(true);
						validateFormulaArea.setEnabled(false);
						validateScroll.setViewportView(validateFormulaArea);
					}
					validatePanel.add(validateScroll);
					validateScroll.setBounds(43, 149, 303, 80);

					//---- greaterLabel ----
					greaterLabel.setFont(owner.defaultFont);
					greaterLabel.setHorizontalAlignment(SwingConstants.RIGHT);
					greaterLabel.setText(bundle.getString("valLabelGreater"));
					validatePanel.add(greaterLabel);
					greaterLabel.setBounds(95, 67, 133, 23);

					//---- editValidateButton ----
					editValidateButton.setFont(owner.defaultFont);
					editValidateButton.setText(bundle.getString("edit"));
					editValidateButton.setToolTipText(bundle.getString("edit"));
					editValidateButton.setFocusPainted(false);
					editValidateButton.setMaximumSize(new Dimension(80, 24));
					editValidateButton.setMinimumSize(new Dimension(80, 24));
					editValidateButton.setPreferredSize(new Dimension(80, 24));
					editValidateButton.addActionListener(handler);
					validatePanel.add(editValidateButton);
					// With a null layout these bounds win over the preferred size, so the button
					// is 31 pixels wide.
					editValidateButton.setBounds(315, 124, 31, 23);
				}
				// Validate tab, index 1.
				tabs.addTab(bundle.getString("validate"), validatePanel);

				//======== calculatePanel ========
				{
					calculatePanel.setFont(owner.defaultFont);
					calculatePanel.setLayout(null);

					//---- calcLabel ----
					calcLabel.setFont(owner.defaultFont);
					calcLabel.setText(bundle.getString("calcLabel1"));
					calculatePanel.add(calcLabel);
					calcLabel.setBounds(28, 19, 317, 14);

					//---- calcNoneRadio ----
					calcGroup.add(calcNoneRadio);
					calcNoneRadio.setFont(owner.defaultFont);
					calcNoneRadio.setSelected(true);
					calcNoneRadio.setText(bundle.getString("calcCheck1"));
					calcNoneRadio.setFocusPainted(false);
					calcNoneRadio.setMargin(new Insets(0, 0, 0, 0));
					calcNoneRadio.setOpaque(false);
					calcNoneRadio.addItemListener(handler);
					calculatePanel.add(calcNoneRadio);
					calcNoneRadio.setBounds(26, 43, 148, 23);

					//======== calcOptionsPanel ========
					{
						calcOptionsPanel.setOpaque(false);
						calcOptionsPanel.setPreferredSize(new Dimension(23, 330));
						// FlowLayout lines up the function radio, its combo and the sub-label from
						// left to right inside the 329 by 24 bounds set below.
						calcOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

						//---- calcFunctionRadio ----
						calcGroup.add(calcFunctionRadio);
						calcFunctionRadio.setFont(owner.defaultFont);
						calcFunctionRadio.setText(bundle.getString("calcCheck2"));
						calcFunctionRadio.setFocusPainted(false);
						calcFunctionRadio.setMargin(new Insets(0, 5, 0, 0));
						calcFunctionRadio.setMaximumSize(new Dimension(100, 23));
						calcFunctionRadio.setMinimumSize(new Dimension(63, 23));
						calcFunctionRadio.setOpaque(false);
						calcFunctionRadio.setPreferredSize(new Dimension(63, 23));
						calcFunctionRadio.addItemListener(handler);
						calcOptionsPanel.add(calcFunctionRadio);

						//---- calcFunctionBox ----
						calcFunctionBox.setFont(owner.defaultFont);
						calcFunctionBox.setMaximumRowCount(5);
						// Starts disabled; onCalcChanged enables it when the function radio is
						// chosen.
						calcFunctionBox.setEnabled(false);
						calcFunctionBox.setMaximumSize(new Dimension(100, 23));
						calcFunctionBox.setMinimumSize(new Dimension(85, 23));
						calcFunctionBox.setOpaque(false);
						calcFunctionBox.setPreferredSize(new Dimension(100, 23));
						calcFunctionBox.addItemListener(handler);
						calcOptionsPanel.add(calcFunctionBox);

						//---- calcSubLabel ----
						calcSubLabel.setFont(owner.defaultFont);
						calcSubLabel.setHorizontalAlignment(SwingConstants.LEFT);
						calcSubLabel.setText(bundle.getString("calcCheck2a"));
						calcSubLabel.setMaximumSize(new Dimension(250, 22));
						calcSubLabel.setPreferredSize(new Dimension(150, 19));
						calcOptionsPanel.add(calcSubLabel);
					}
					calculatePanel.add(calcOptionsPanel);
					calcOptionsPanel.setBounds(16, 67, 329, 24);

					//---- calcListField ----
					calcListField.setFont(owner.defaultFont);
					calcListField.setEnabled(false);
					calcListField.setMaximumSize(new Dimension(303, 20));
					calcListField.setMinimumSize(new Dimension(303, 20));
					calcListField.setPreferredSize(new Dimension(303, 20));
					calculatePanel.add(calcListField);
					calcListField.setBounds(43, 95, 303, 20);

					//---- calcFormulaRadio ----
					calcGroup.add(calcFormulaRadio);
					calcFormulaRadio.setFont(owner.defaultFont);
					calcFormulaRadio.setText(bundle.getString("calcCheck3"));
					calcFormulaRadio.setFocusPainted(false);
					calcFormulaRadio.setMargin(new Insets(0, 0, 0, 0));
					calcFormulaRadio.setOpaque(false);
					calcFormulaRadio.addItemListener(handler);
					calculatePanel.add(calcFormulaRadio);
					calcFormulaRadio.setBounds(26, 124, 262, 23);

					//======== calcScroll ========
					{

						//---- calcFormulaArea ----
						calcFormulaArea.setFont(owner.defaultFont);
						calcFormulaArea.setLineWrap(true);
						calcFormulaArea.setTabSize(2);
						calcFormulaArea.setWrapStyleWord(true);
						calcFormulaArea.setEnabled(false);
						calcScroll.setViewportView(calcFormulaArea);
					}
					calculatePanel.add(calcScroll);
					calcScroll.setBounds(43, 149, 303, 80);

					//---- editCalcButton ----
					editCalcButton.setFont(owner.defaultFont);
					editCalcButton.setText(bundle.getString("edit"));
					editCalcButton.setToolTipText(bundle.getString("edit"));
					editCalcButton.setFocusPainted(false);
					editCalcButton.setMaximumSize(new Dimension(80, 24));
					editCalcButton.setMinimumSize(new Dimension(80, 24));
					editCalcButton.setPreferredSize(new Dimension(80, 24));
					editCalcButton.addActionListener(handler);
					calculatePanel.add(editCalcButton);
					editCalcButton.setBounds(315, 124, 31, 23);
				}
				// Calculate tab, index 2. The change listener is added after all tabs, so adding
				// them does not call onTabChanged.
				tabs.addTab(bundle.getString("calculate"), calculatePanel);
				tabs.addChangeListener(handler);
			}
			contentPanel.add(tabs);
			tabs.setBounds(6, 6, 380, 280);

			//---- okButton ----
			okButton.setFont(owner.defaultFont);
			okButton.setText(bundle.getString("Okay"));
			okButton.addActionListener(handler);
			contentPanel.add(okButton);
			okButton.setBounds(105, 300, 80, 26);

			//---- cancelButton ----
			cancelButton.setFont(owner.defaultFont);
			cancelButton.setText(bundle.getString("Cancel"));
			cancelButton.setMaximumSize(new Dimension(90, 26));
			cancelButton.setMinimumSize(new Dimension(90, 26));
			cancelButton.setPreferredSize(new Dimension(90, 26));
			cancelButton.addActionListener(handler);
			contentPanel.add(cancelButton);
			cancelButton.setBounds(190, 300, 90, 26);

			//---- applyButton ----
			applyButton.setFont(owner.defaultFont);
			applyButton.setText(bundle.getString("apply"));
			applyButton.setMaximumSize(new Dimension(100, 26));
			applyButton.setMinimumSize(new Dimension(100, 26));
			applyButton.setPreferredSize(new Dimension(100, 26));
			applyButton.addActionListener(handler);
			contentPanel.add(applyButton);
			applyButton.setBounds(285, 300, 100, 26);

			//---- resetButton ----
			resetButton.setFont(owner.defaultFont);
			resetButton.setText(bundle.getString("reset"));
			// Disabled until editField receives a shape that is not equal to the current one.
			resetButton.setEnabled(false);
			resetButton.setMaximumSize(new Dimension(57, 26));
			resetButton.setMinimumSize(new Dimension(57, 26));
			resetButton.setPreferredSize(new Dimension(57, 26));
			resetButton.addActionListener(handler);
			contentPanel.add(resetButton);
			resetButton.setBounds(8, 300, 83, 26);
		}
		getContentPane().add(contentPanel);
		// Default size; the constructor widens it on Mac.
		setSize(new Dimension(400, 370));
	}

	// event handling shortcut methods
	private void onValidateChanged(ItemEvent eve) {
		// Enables only the inputs of the chosen rule: the bound fields for the range rule, the
		// formula area and Edit button for the formula rule. Both validity flags are cleared
		// because applyChanges checks the bounds again.
		if (validateNoneRadio.isSelected()) {
			validateFormulaArea.setEnabled(false);
			editValidateButton.setEnabled(false);
			lessField.setEnabled(false);
			greaterField.setEnabled(false);
			lessValid = 0;
			greaterValid = 0;
		} 
		else if (validateLessRadio.isSelected()) {
			validateFormulaArea.setEnabled(false);
			editValidateButton.setEnabled(false);
			lessField.setEnabled(true);
			greaterField.setEnabled(true);
			lessValid = 0;
			greaterValid = 0;
		} 
		else if (validateFormulaRadio.isSelected()) {
			validateFormulaArea.setEnabled(true);
			editValidateButton.setEnabled(true);
			lessField.setEnabled(false);
			greaterField.setEnabled(false);
			lessValid = 0;
			greaterValid = 0;
		}
	}

	/**
	 * Enables the inputs of the chosen calculation. Choosing the function radio puts cellListText
	 * back into the list field; choosing the formula sets calcFunction to 6.
	 */
	private void onCalcChanged(ItemEvent eve) {
		if (calcNoneRadio.isSelected()) {
			calcFunctionBox.setEnabled(false);
			calcFormulaArea.setEnabled(false);
			editCalcButton.setEnabled(false);
			calcMode = 0;
		} 
		else if (calcFunctionRadio.isSelected()) {
			calcFunctionBox.setEnabled(true);
			calcFormulaArea.setEnabled(false);
			editCalcButton.setEnabled(false);
			calcListField.setText(cellListText);
			calcMode = 1;
		} 
		else if (calcFormulaRadio.isSelected()) {
			calcFunctionBox.setEnabled(false);
			calcFormulaArea.setEnabled(true);
			editCalcButton.setEnabled(true);
			calcMode = 1;
			calcFunction = 6;
		}
	}

	private void onCalcFunctionChanged(ItemEvent eve) {
		// Relabels the function radio with a suffix from the bundle and sets calcFunction to the
		// index plus one. Index -1, set when setVisible loads a formula, reaches the default case
		// and changes nothing.
		switch (calcFunctionBox.getSelectedIndex()) {
			case 0: {
				calcFunctionRadio.setText(bundle.getString("calcCheck2") + bundle.getString("die"));
				calcFunction = 1;
				break;
			}
			case 1: {
				calcFunctionRadio.setText(bundle.getString("calcCheck2") + bundle.getString("das"));
				calcFunction = 2;
				break;
			}
			case 2: {
				calcFunctionRadio.setText(bundle.getString("calcCheck2") + bundle.getString("der"));
				calcFunction = 3;
				break;
			}
			case 3: {
				calcFunctionRadio.setText(bundle.getString("calcCheck2") + bundle.getString("das"));
				calcFunction = 4;
				break;
			}
			case 4: {
				calcFunctionRadio.setText(bundle.getString("calcCheck2") + bundle.getString("das"));
				calcFunction = 5;
				break;
			}
			default:
		}
	}

	private void onTabChanged(ChangeEvent eve) {
		// Saves the tab index so the next dialog opens on it, and shows Reset only on the format
		// tab.
		int tabIndex = tabs.getSelectedIndex();
		AppSettings.set("foTab", "" + tabIndex);

		if (tabIndex != 0) {
			resetButton.setVisible(false);
		} 
		else {
			resetButton.setVisible(true);
		}
	}

	private void onResetClicked(ActionEvent eve) {
		// Points field back at originalField and reloads every control through setVisible(true);
		// with a null originalField nothing happens.
		if (originalField != null) {
			field = originalField;
			setVisible(true);
		}
	}

	private void onApplyClicked(ActionEvent eve) {
		// Writes the settings but leaves the dialog open.
		applyChanges();
	}

	private void onTimeSelected(ListSelectionEvent eve) {
		// Time codes start at 31, so row 0 gives 31, "HH:mm". A cleared selection gives 30, which
		// updateDatePattern ignores, keeping the previous pattern.
		formatCode = timeList.getSelectedIndex() + 31;
		updateDatePattern();
	}

	private void onDateSelected(ListSelectionEvent eve) {
		// Row 0 gives code 1, "d.M.yy"; row 23 gives 24. A cleared selection gives 0, which
		// updateDatePattern ignores.
		formatCode = dateList.getSelectedIndex() + 1;
		updateDatePattern();
	}

	private void onPercentSeparatorChanged(ItemEvent eve) {
		// Shares separatorStyle with the number panel, then refreshes the percentage sample.
		separatorStyle = percentSeparatorBox.getSelectedIndex();
		updatePreview();
	}

	private void onPercentDecimalsChanged(ItemEvent eve) {
		// Shares decimalPlaces with the number panel, then refreshes the percentage sample.
		decimalPlaces = timeDecimalBox.getSelectedIndex();
		updatePreview();
	}

	/**
	 * Builds the percentage sample from separatorStyle and decimalPlaces, appending the digits 0,
	 * 1, 2 and so on as decimals. Example: style 2 with 3 places gives "1.234" plus "," plus "012"
	 * plus "%", shown as "1.234,012%".
	 */
	private void updatePreview() {
		String sample = "1234";

		// Styles 1 and 3 have no thousands mark; style 0 uses a comma and style 2 a point.
		if ((separatorStyle == 1) || (separatorStyle == 3)) {
			sample = "1234";
		} 
		else {
			if (separatorStyle == 0) {
				sample = "1,234";
			} 
			else if (separatorStyle == 2) {
				sample = "1.234";
			}
		}

		if (decimalPlaces > 0) {
			// Decimal mark: a point for styles 0 and 1, a comma for 2 and 3. With 10 places the
			// loop appends "0123456789".
			if ((separatorStyle == 0) || (separatorStyle == 1)) {
				sample += ".";
			} 
			else {
				sample += ",";
			}

			for (int x = 0; x < decimalPlaces; x++) {
				sample += x;
			}
		}

		sample = sample + "%";
		percentSampleLabel.setText(sample);
	}

	private void onNegativeSelected(ListSelectionEvent eve) {
		// Only records the row; the renderer already shows every style, so no repaint is needed
		// here. A cleared selection stores -1.
		negativeStyle = negativeList.getSelectedIndex();
	}

	private void onCurrencyPrefixChanged(ItemEvent eve) {
		// Copies the check box state and repaints the negative list so its samples move the
		// symbol.
		if (currencyPrefixBox.isSelected()) {
			currencyPrefix = true;
		} 
		else {
			currencyPrefix = false;
		}

		negativeList.repaint();
	}

	private void onCurrencySymbolTyped(KeyEvent eve) {
		// Read on key release, so the text includes the last key; the repaint updates the
		// negative-style samples.
		currencySymbol = currencyField.getText();
		negativeList.repaint();
	}

	private void onSeparatorChanged(ItemEvent eve) {
		// Repaints so the negative samples use the new separators.
		separatorStyle = separatorBox.getSelectedIndex();
		negativeList.repaint();
	}

	private void onDecimalsChanged(ItemEvent eve) {
		// Repaints so the negative samples show the new number of decimals.
		decimalPlaces = decimalBox.getSelectedIndex();
		negativeList.repaint();
	}

	private void onCancel(ActionEvent eve) {
		// Closes without applying: clears the owner's documentView, saves the current tab, then
		// hides and disposes the dialog.
		owner.documentView = null;
		int selectedTab = tabs.getSelectedIndex();
		AppSettings.set("foTab", "" + selectedTab);
		hide();
		dispose();
	}

	private void onOkay(ActionEvent eve) {
		// Applies the settings first, then closes the same way Cancel does.
		applyChanges();
		owner.documentView = null;
		int selectedTab = tabs.getSelectedIndex();
		AppSettings.set("foTab", "" + selectedTab);
		hide();
		dispose();
	}

	private void onEditValidateFormula(ActionEvent eve) {
		// Opens a FormulaEditor on the owner's document, handing it the validate formula area.
		new FormulaEditor(owner, owner.document, validateFormulaArea).setVisible(true);
	}

	private void onEditCalcFormula(ActionEvent eve) {
		// Opens a FormulaEditor on the owner's document, handing it the calculate formula area.
		new FormulaEditor(owner, owner.document, calcFormulaArea).setVisible(true);
	}

	/**
	 * Writes only the settings of the visible tab onto each non-null shape in the owner's canvas
	 * item list, so changes on another tab are not applied until that tab is showing. It first
	 * marks the document as modified.
	 */
	public void applyChanges() {
		int currentTab = tabs.getSelectedIndex();
		// The canvas item list is the set of shapes being edited; null entries are skipped.
		Vector shapes = owner.canvas.items;
		double calcValue = 0;
		Shape2 currentField = null;

		// make sure the document has been marked as having changed
		owner.document.modified = true;

		// add selections to shapes
		for (int p = 0; p < shapes.size(); p++) {
			currentField = (Shape2)shapes.elementAt(p);

			if (currentField != null) {
				// Looks up an annotation by the shape's tooltip; when one is found, format
				// settings go to it instead of to the shape.
				SettingGroup note = owner.document.findAnnotation(currentField.getTooltip());

				// apply format options to selected shapes
				if (currentTab == 0) {
					// only shape types 1 and 5 take format settings
					if ((currentField.shapeType == 1) || (currentField.shapeType == 5)) {
						// Only format kinds 0, 1, 2 and 9 write anything; any other formatType
						// leaves the shape unchanged.
						switch (formatType) {
							case 0: { // no formatting options
								if (note != null) {
									note.configure(0,0,0,0,0,null,false);
								}
								else {
									currentField.configure(0,0,0,0,0,null,false);
								}

								break;
							}

							case 1: { // on number and percentage field types
								// Code 0 is a plain number and carries the separator, negative
								// style, decimals and currency. Any other code, 99 for percentage,
								// is written with negative style 0 and no currency.
								if (formatCode == 0) {
									if (note != null) {
										note.configure(formatType,0,separatorStyle,negativeStyle,decimalPlaces,currencySymbol,currencyPrefix);
									}
									else {
										currentField.configure(formatType,0,separatorStyle,negativeStyle,decimalPlaces,currencySymbol,currencyPrefix);
									}
								}
								else {
									if (note != null) {
										note.configure(formatType,99,separatorStyle,0,decimalPlaces,null,false);
									}
									else {
										currentField.configure(formatType,99,separatorStyle,0,decimalPlaces,null,false);
									}
								}

								break;
							}

							case 2: { // on date and time fields
								if (note != null) {
									// Date and time share kind 2; the code (1 to 24 or 31 to 34)
									// and datePattern tell them apart.
									note.configure(formatType,formatCode,0,0,0, datePattern,false);
								}
								else {
									currentField.configure(formatType,formatCode,0,0,0, datePattern,false);
								}

								break;
							}

							case 9: { // on user defined fields
								if (note != null) {
									// The scripts are read from the text areas and stored in hint
									// and caption. On an annotation they are set before configure;
									// on a shape, after it.
									formatScript = formatScriptArea.getText();
									keystrokeScript = keystrokeArea.getText();
									note.hint = formatScript;
									note.caption = keystrokeScript;
									note.configure(formatType, 0,0,0,0,null,false);
								}
								else {
									currentField.configure(formatType,0,0,0,0,null,false);
									formatScript = formatScriptArea.getText();
									keystrokeScript = keystrokeArea.getText();
									currentField.hint = formatScript;
									currentField.caption = keystrokeScript;
								}
								break;
							}
						}
					}
				} 
				else { // validate and calculate tabs
					if (currentTab == 1) {
						// With fewer than two items the dialog's own field is written instead of
						// the list entry. With an empty list the loop does not run, so nothing is
						// written.
						if (shapes.size() < 2) {
							currentField = field;
						}

						// validation options
						if (validateNoneRadio.isSelected()) {
							// Count codes: 0 no rule, 1 lower bound only, 2 upper bound only, 3
							// both bounds, 4 formula. source holds the lower bound text, text the
							// upper bound text and value the formula.
							currentField.count = 0;
							currentField.source = "";
							currentField.text = "";
							currentField.value = "";
						} 
						else if (validateFormulaRadio.isSelected()) {
							currentField.count = 4;
							currentField.source = "";
							currentField.text = "";
							currentField.value = validateFormulaArea.getText();
						} 
						else if (validateLessRadio.isSelected()) {
							// Each bound is checked by parsing it after turning commas into
							// points, so "3,5" passes as 3.5 while the typed text is stored.
							// "1,234.5" becomes "1.234.5" and fails. Example: lower "10" and upper
							// "abc" give source "10", text "" and count 1.
							lessValid = 0;
							greaterValid = 0;
							currentField.value = "";
							currentField.source = lessField.getText();
							String temp = "";
							
							// validate less than/greater than values
							if (currentField.source.length() > 0) {
								temp = (currentField.source.replace(',', '.'));

								try {
									Double.parseDouble(temp);
									currentField.source = lessField.getText();
									currentField.count = 1;
									lessValid = 1;
								} 
								catch (NumberFormatException except) {
									currentField.source = "";
									lessValid = 0;
								}
							}

							currentField.text = greaterField.getText();
							temp = "";

							if (currentField.text.length() > 0) {
								temp = (currentField.text.replace(',', '.'));

								try {
									Double.parseDouble(temp);
									currentField.text = greaterField.getText();
									greaterValid = 1;
									
									// Both bounds valid gives 3; only the upper bound gives 2. A
									// field left empty is not parsed and keeps its flag at 0.
									if (lessValid == 1) {
										currentField.count = 3;
									} 
									else if (lessValid == 0) {
										currentField.count = 2;
									}
								} 
								catch (NumberFormatException except) {
									currentField.text = "";
									greaterValid = 0;
								}
							}
						}

						if (validateFormulaRadio.isSelected()) {
							// Repeats the formula rule after the branches above, storing the same
							// code 4 and formula text.
							currentField.count = 4;
							currentField.source = "";
							currentField.text = "";
							currentField.value = validateFormulaArea.getText();
						}
					} 
					else if (currentTab == 2) { // calculate options
						if (shapes.size() < 2) {
							// Same single-shape rule as the validate tab: with fewer than two
							// items the dialog's own field is written.
							currentField = field;
						}

						// calcMode is taken from the radio here rather than from the value the
						// handlers left.
						if (calcNoneRadio.isSelected()) {
							calcMode = 0;
						} 
						else {
							calcMode = 1;
						}

						// Only the first entry gets the calculation. unit holds 0 for none, 1 to 5
						// for a function (combo index plus one) or 6 for a formula, and name holds
						// the cell list or the formula text. Later entries only receive a formula.
						if (p == 0) {
							currentField.unit = calcMode;
							currentField.name = "";

							if (calcMode != 0) {
								calcFunction = calcFunctionBox.getSelectedIndex() + 1;

								if (calcFormulaRadio.isSelected()) {
									currentField.name = calcFormulaArea.getText();
									currentField.unit = 6;
								} 
								else {
									currentField.name = calcListField.getText();
									currentField.unit = calcFunction;
								}
							}
						} 
						else {
							if (calcMode != 0) {
								if (calcFormulaRadio.isSelected()) {
									currentField.name = calcFormulaArea.getText();
									currentField.unit = 6;
								}
							}
						}

						if (calcFormulaRadio.isSelected()) {
							// A chosen formula is written to each entry, whatever its position.
							currentField.name = calcFormulaArea.getText();
							currentField.unit = 6;
						}
					}
				}
			}
		}
	}

	/**
	 * Switches the dialog to another shape: the current field becomes originalField, Reset is
	 * enabled when the two differ by equals, and the controls reload. A null input only updates
	 * originalField, and a null field makes the equals call throw.
	 */
	public void editField(Shape2 input) {
		originalField = field;

		// display options that correspond to the shape selected
		if (input != null) {
			if (!originalField.equals(input)) {
				resetButton.setEnabled(true);
			}

			field = input;
			setVisible(true);
		}
	}

	/**
	 * Showing copies the field's settings into the state fields and then into all three tabs. The
	 * shape keeps them in general slots: minValue is the kind, maxValue the code, orientation the
	 * decimals, stepValue the separator, precision the negative style, hidden the prefix flag,
	 * hint the currency symbol or format script, and unit the calculation code. Hiding only hides.
	 */
	public void setVisible(boolean show) {
		// only load the field's settings when the dialog is shown
		if (show) {
			// find out what to display on the Format Options dialog box
			formatType = field.minValue;
			formatCode = field.maxValue;
			decimalPlaces = field.orientation;
			separatorStyle = field.stepValue;
			negativeStyle = field.precision;
			currencyPrefix = field.hidden;
			currencySymbol = field.hint;
			calcMode = field.unit;

			// The negative renderer calls length() on the symbol, so null must not remain.
			if (currencySymbol == null) {
				currencySymbol = "";
			}

			// Category choice: kind 1 with code 0 is number, kind 2 below 31 is date, kind 2 above
			// 30 is time, kind 1 with 99 is percentage, kind 9 is user-defined, anything else
			// none. Example: kind 2 code 32 selects time row 1, "h:mm a". valueChanged is called
			// directly because setSelectedIndex fires nothing when the selection does not change.
			if ((field.minValue == 1) && (field.maxValue == 0)) {
				categoryList.setSelectedIndex(1);
				valueChanged(null);
			} 
			else {
				if ((field.minValue == 2) && (field.maxValue < 31)) {
					categoryList.setSelectedIndex(2);
					valueChanged(null);
				} 
				else {
					if ((field.minValue == 2) && (field.maxValue > 30)) {
						categoryList.setSelectedIndex(3);
						valueChanged(null);
					} 
					else {
						if ((field.minValue == 1) && (field.maxValue == 99)) {
							categoryList.setSelectedIndex(4);
							valueChanged(null);
						} 
						else {
							if (field.minValue == 9) {
								categoryList.setSelectedIndex(5);
								// The scripts are copied before valueChanged, whose
								// loadCategory(9) puts them into the text areas.
								formatScript = field.hint;
								keystrokeScript = field.caption;
								valueChanged(null);
							} 
							else {
								categoryList.setSelectedIndex(0);
								valueChanged(null);
							}
						}
					}
				}
			}

			// calculate options are only offered for number and percentage categories
			if ((categoryList.getSelectedIndex() == 1) || (categoryList.getSelectedIndex() == 4)) {
				// Calculation by function is offered only for number and percentage. The first
				// shape supplies the mode, while the tooltips of the other shapes become the cell
				// list. Example: three shapes with tooltips A, B and C give the list "B", "C",
				// each name in double quotes.
				Vector shapes = owner.canvas.items;
				Shape2 selectedField = null;

				// with a single selection the first shape's settings are always reloaded
				if (shapes.size() < 2) {
					initialized = false;
				}

				String listText = "";

				calcMode = 0;
				calcFunctionRadio.setEnabled(true);
				calcFunctionBox.setEnabled(true);
				calcListField.setEnabled(true);

				// populate label and calculate list
				for (int p = 0; p < shapes.size(); p++) {
					selectedField = (Shape2)shapes.elementAt(p);

					if (selectedField != null) {
						if (p == 0) {
							// Skipped after the first load while several shapes stay selected, so
							// the mode chosen for the group is kept on later shows.
							if (!initialized) {
								calcFunction = selectedField.unit;
								calcLabel.setText(bundle.getString("calcLabel1") + "\"" + selectedField.getTooltip() + "\"");

								// Codes 1 to 5 select the function radio and combo row code minus
								// one, 6 loads the formula, and any other value selects none.
								if ((calcFunction > 0) && (calcFunction < 6)) {
									calcFunctionRadio.setSelected(true);
									calcFunctionBox.setSelectedIndex(calcFunction - 1);

									// Only a single shape shows its stored cell list; with several
									// shapes the list is rebuilt from their tooltips below.
									if (shapes.size() < 2) {
										listText = selectedField.name;
									} 
									else {
										listText = "";
									}

									calcFormulaArea.setText("");
									cellListText = listText;
									calcMode = 1;
								} 
								else if (calcFunction == 6) {
									calcFormulaRadio.setSelected(true);
									// Index -1 clears the combo; onCalcFunctionChanged ignores it
									// through its default case.
									calcFunctionBox.setSelectedIndex(-1);
									calcFormulaArea.setText(selectedField.name);
									savedFormula = selectedField.name;
									cellListText = "";
									calcMode = 2;
								} 
								else {
									calcNoneRadio.setSelected(true);
									cellListText = "";
									calcMode = 0;
								}

								initialized = true;
							}
						} 
						else {
							listText = listText + "\"" + selectedField.getTooltip() + "\"";

							if (p < (shapes.size() - 1)) {
								listText = listText + ", ";
							}
						}
					}
				}

				// The list field and cellListText get the same final text, so choosing the
				// function radio later shows the same list.
				calcListField.setText(listText);
				cellListText = listText;
			} 
			else {
				// Other categories can only have none or a formula. A stored code of 1 to 5
				// matches neither branch and leaves the radios as they were.
				calcFunctionRadio.setEnabled(false);
				calcFunctionBox.setEnabled(false);
				calcListField.setEnabled(false);

				calcFunction = field.unit;
				calcLabel.setText(bundle.getString("calcLabel1") + "\"" + field.getTooltip() + "\"");

				if (calcFunction == 0) {
					calcNoneRadio.setSelected(true);
				}
				else {
					if (calcFunction == 6) {
						calcFormulaRadio.setSelected(true);
						calcFunctionBox.setSelectedIndex(-1);
						calcFormulaArea.setText(field.name);
						savedFormula = field.name;
						cellListText = "";
						calcMode = 2;
					} 
				}
			}

			// The range rule is offered only for number and percentage. Count 0 selects none, 4
			// loads the formula, and any other count loads both bounds.
			if ((categoryList.getSelectedIndex() == 1) || (categoryList.getSelectedIndex() == 4)) {
				validateLessRadio.setEnabled(true);
				lessField.setEnabled(true);
				greaterField.setEnabled(true);
				lessLabel.setEnabled(true);
				greaterLabel.setEnabled(true);

				validateLabel.setText(bundle.getString("calcLabel1") + "\"" + field.getTooltip() + "\"");

				if (field.count == 0) {
					validateNoneRadio.setSelected(true);
				} 
				else {
					if (field.count == 4) {
						validateFormulaRadio.setSelected(true);
						validateFormulaArea.setText(field.value);
					} 
					else {
						validateLessRadio.setSelected(true);

						lessField.setText(field.source);

						greaterField.setText(field.text);
					}
				}
			} 
			else {
				// Range controls are disabled here; a count other than 0 or 4 leaves the radio
				// selection unchanged.
				validateLessRadio.setEnabled(false);
				lessField.setEnabled(false);
				greaterField.setEnabled(false);
				lessLabel.setEnabled(false);
				greaterLabel.setEnabled(false);

				validateLabel.setText(bundle.getString("calcLabel1") + "\"" + field.getTooltip() + "\"");

				if (field.count == 0) {
					validateNoneRadio.setSelected(true);
				} 
				else if (field.count == 4) {
					validateFormulaRadio.setSelected(true);
					validateFormulaArea.setText(field.value);
				}
			}
		}

		// Runs after loading, so the controls are filled before the dialog appears.
		super.setVisible(show);
	}

	/**
	 * Pushes the state fields into the controls of one category: 1 number, 2 date, 3 time, 4
	 * percentage, 9 user-defined; other codes do nothing. Each combo or list selection fires its
	 * listener, which writes the same value back. A combo index outside the item range throws
	 * IllegalArgumentException.
	 */
	public void loadCategory(int selected) {
		switch (selected) {
			case 1: {
				decimalBox.setSelectedIndex(decimalPlaces);
				separatorBox.setSelectedIndex(separatorStyle);
				currencyField.setText(currencySymbol);
				negativeList.setSelectedIndex(negativeStyle);
				currencyPrefixBox.setSelected(currencyPrefix);
				break;
			}

			case 2: {
				// Codes 1 to 24 select row code minus one; 0 or below falls back to row 0.
				// updateDatePattern runs directly because no selection event fires when the row is
				// already selected.
				if (formatCode > 0) {
					dateList.setSelectedIndex(formatCode - 1);
				} 
				else {
					dateList.setSelectedIndex(0);
				}
				
				updateDatePattern();
				break;
			}

			case 3: {
				// Codes above 30 select row code minus 31, so 34 selects "2:30:15 pm"; lower codes
				// fall back to row 0.
				if (formatCode > 30) {
					timeList.setSelectedIndex(formatCode - 31);
				} 
				else {
					timeList.setSelectedIndex(0);
				}
				
				updateDatePattern();
				break;
			}

			case 4: {
				// Uses the percentage panel's own combos, then rebuilds the sample text.
				timeDecimalBox.setSelectedIndex(decimalPlaces);
				percentSeparatorBox.setSelectedIndex(separatorStyle);
				updatePreview();
				break;
			}

			case 9: {
				// Loads the scripts that setVisible copied from the field's hint and caption.
				formatScriptArea.setText(formatScript);
				keystrokeArea.setText(keystrokeScript);
				break;
			}
		}
	}

	/**
	 * Listens to the category list and is also called with null by setVisible, so the event
	 * argument is not read. It shows the matching panel, sets the help text, format kind and code,
	 * loads the controls, and enables function calculation and range validation only for number
	 * and percentage.
	 */
	public void valueChanged(ListSelectionEvent eve) {
		// With no selection only the calculation and range controls are disabled; panels and state
		// stay as they were.
		if (categoryList.getSelectedIndex() == -1) {
			calcFunctionRadio.setEnabled(false);
			calcFunctionBox.setEnabled(false);
			calcListField.setEnabled(false);
			validateLessRadio.setEnabled(false);
			lessField.setEnabled(false);
			greaterField.setEnabled(false);
			lessLabel.setEnabled(false);
			greaterLabel.setEnabled(false);
		} 
		else {
			if (categoryList.getSelectedIndex() == 0) {
				numberPanel.hide();
				percentPanel.hide();
				datePanel.hide();
				timePanel.hide();
				userPanel.hide();
				nonePanel.show();
				helpArea.setText(bundle.getString("none_help"));
				// Kind 0 makes applyChanges write zeros and no text for each format slot.
				formatType = 0;
				calcFunctionRadio.setEnabled(false);
				calcFunctionBox.setEnabled(false);
				calcListField.setEnabled(false);
				validateLessRadio.setEnabled(false);
				lessField.setEnabled(false);
				greaterField.setEnabled(false);
				lessLabel.setEnabled(false);
				greaterLabel.setEnabled(false);
			}

			if (categoryList.getSelectedIndex() == 1) {
				nonePanel.hide();
				percentPanel.hide();
				datePanel.hide();
				timePanel.hide();
				numberPanel.show();
				userPanel.hide();
				helpArea.setText(bundle.getString("number_help"));
				formatType = 1;
				// Code 0 tells number apart from percentage (99) within kind 1.
				formatCode = 0;
				loadCategory(1);
				calcFunctionRadio.setEnabled(true);
				calcFunctionBox.setEnabled(true);
				calcListField.setEnabled(true);
				validateLessRadio.setEnabled(true);
				lessField.setEnabled(true);
				greaterField.setEnabled(true);
				lessLabel.setEnabled(true);
				greaterLabel.setEnabled(true);
				repaint();
			} 
			else {
				if (categoryList.getSelectedIndex() == 2) {
					nonePanel.hide();
					numberPanel.hide();
					percentPanel.hide();
					timePanel.hide();
					userPanel.hide();
					datePanel.show();
					helpArea.setText(bundle.getString("date_help"));
					// Date keeps the stored formatCode; loadCategory maps it to a list row.
					formatType = 2;
					loadCategory(2);
					calcFunctionRadio.setEnabled(false);
					calcFunctionBox.setEnabled(false);
					calcListField.setEnabled(false);
					validateLessRadio.setEnabled(false);
					lessField.setEnabled(false);
					greaterField.setEnabled(false);
					lessLabel.setEnabled(false);
					greaterLabel.setEnabled(false);
					repaint();
				} 
				else {
					if (categoryList.getSelectedIndex() == 3) {
						nonePanel.hide();
						numberPanel.hide();
						percentPanel.hide();
						datePanel.hide();
						userPanel.hide();
						timePanel.show();
						helpArea.setText(bundle.getString("time_help"));
						// Time shares kind 2 with date; only the code range, 31 and up, separates
						// them.
						formatType = 2;
						loadCategory(3);
						calcFunctionRadio.setEnabled(false);
						calcFunctionBox.setEnabled(false);
						calcListField.setEnabled(false);
						validateLessRadio.setEnabled(false);
						lessField.setEnabled(false);
						greaterField.setEnabled(false);
						lessLabel.setEnabled(false);
						greaterLabel.setEnabled(false);
						repaint();
					} 
					else {
						if (categoryList.getSelectedIndex() == 4) {
							nonePanel.hide();
							numberPanel.hide();
							datePanel.hide();
							timePanel.hide();
							userPanel.hide();
							percentPanel.show();
							helpArea.setText(bundle.getString("percentage_help"));
							formatType = 1;
							// Code 99 marks percentage, which applyChanges writes with no currency
							// or negative style.
							formatCode = 99;
							loadCategory(4);
							calcFunctionRadio.setEnabled(true);
							calcFunctionBox.setEnabled(true);
							calcListField.setEnabled(true);
							validateLessRadio.setEnabled(true);
							lessField.setEnabled(true);
							greaterField.setEnabled(true);
							lessLabel.setEnabled(true);
							greaterLabel.setEnabled(true);
							repaint();
						} 
						else {
							if (categoryList.getSelectedIndex() == 5) {
								nonePanel.hide();
								numberPanel.hide();
								datePanel.hide();
								timePanel.hide();
								percentPanel.hide();
								userPanel.show();
								helpArea.setText(bundle.getString("user_help"));
								// Kind 9 is also the code loadCategory uses for the script areas.
								formatType = 9;
								loadCategory(9);
								calcFunctionRadio.setEnabled(false);
								calcFunctionBox.setEnabled(false);
								calcListField.setEnabled(false);
								validateLessRadio.setEnabled(false);
								lessField.setEnabled(false);
								greaterField.setEnabled(false);
								lessLabel.setEnabled(false);
								greaterLabel.setEnabled(false);
								repaint();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Maps formatCode to a pattern in the same order as the date and time list rows. Example: code
	 * 14 gives "M/d/yyyy", row 13 "4/3/2003 (4/28/2003)". Codes 25 to 30, 0, negatives and codes
	 * above 34 leave datePattern unchanged.
	 */
	protected void updateDatePattern() {
		switch (formatCode) {
			case 1: { datePattern = "d.M.yy"; break; }
			case 2: { datePattern = "d.M.yyyy"; break; }
			case 3: { datePattern = "d. MMM. yy"; break; }
			case 4: { datePattern = "d. MMM. yyyy"; break; }
			case 5: { datePattern = "d. MMMM yy"; break; }
			case 6: { datePattern = "d. MMMM yyyy"; break; }
			case 7: { datePattern = "dd.MM.yy"; break; }
			case 8: { datePattern = "dd.MM.yyyy"; break; }
			case 9: { datePattern = "dd. MMM. yy"; break; }
			case 10: { datePattern = "dd. MMM. yyyy"; break; }
			case 11: { datePattern = "dd. MMMM yy"; break; }
			case 12: { datePattern = "dd. MMMM yyyy"; break; }
			case 13: { datePattern = "M/d/yy"; break; }
			case 14: { datePattern = "M/d/yyyy"; break; }
			case 15: { datePattern = "MMM d, yy"; break; }
			case 16: { datePattern = "MMM d, yyyy"; break; }
			case 17: { datePattern = "MMMM d, yy"; break; }
			case 18: { datePattern = "MMMM d, yyyy"; break; }
			case 19: { datePattern = "MM/dd/yy"; break; }
			case 20: { datePattern = "MM/dd/yyyy"; break; }
			case 21: { datePattern = "MMM dd, yy"; break; }
			case 22: { datePattern = "MMM dd, yyyy"; break; }
			case 23: { datePattern = "MMMM dd, yy"; break; }
			case 24: { datePattern = "MMMM dd, yyyy"; break; }
			case 31: { datePattern = "HH:mm"; break; }
			case 32: { datePattern = "h:mm a"; break; }
			case 33: { datePattern = "HH:mm:ss"; break; }
			case 34: { datePattern = "h:mm:ss a"; break; }
			default: {}
		}
	}


	/**
	 * Widgets created and placed by initComponents; the handlers compare event sources against
	 * these references.
	 */
	private JPanel contentPanel;
	private JTabbedPane tabs;
	private JPanel formatPanel;
	private JLabel categoryLabel;
	private JScrollPane categoryScroll;
	private JList categoryList;
	private JPanel nonePanel;
	private JLabel noneLabel;
	private JPanel numberPanel;
	private JComboBox decimalBox;
	private JComboBox separatorBox;
	private JLabel decimalLabel;
	private JLabel separatorLabel;
	private JLabel currencyLabel;
	private JTextField currencyField;
	private JCheckBox currencyPrefixBox;
	private JScrollPane negativeScroll;
	private JList negativeList;
	private JLabel negativeLabel;
	private JPanel datePanel;
	private JScrollPane dateScroll;
	private JList dateList;
	private JPanel timePanel;
	private JScrollPane timeScroll;
	private JList timeList;
	private JPanel percentPanel;
	private JComboBox timeDecimalBox;
	private JComboBox percentSeparatorBox;
	private JLabel timeDecimalLabel;
	private JLabel timeSeparatorLabel;
	private JLabel sampleLabel;
	private JLabel percentSampleLabel;
	private JPanel userPanel;
	private JLabel formatScriptLabel;
	private JScrollPane formatScroll;
	private JTextArea formatScriptArea;
	private JLabel keystrokeLabel;
	private JScrollPane keystrokeScroll;
	private JTextArea keystrokeArea;
	private JPanel helpPanel;
	private JTextArea helpArea;
	private JPanel validatePanel;
	private JLabel validateLabel;
	private JRadioButton validateNoneRadio;
	private JRadioButton validateLessRadio;
	private JTextField lessField;
	private JLabel lessLabel;
	private JTextField greaterField;
	private JRadioButton validateFormulaRadio;
	private JScrollPane validateScroll;
	private JTextArea validateFormulaArea;
	private JLabel greaterLabel;
	private JButton editValidateButton;
	private JPanel calculatePanel;
	private JLabel calcLabel;
	private JRadioButton calcNoneRadio;
	private JPanel calcOptionsPanel;
	private JRadioButton calcFunctionRadio;
	private JComboBox calcFunctionBox;
	private JLabel calcSubLabel;
	private JTextField calcListField;
	private JRadioButton calcFormulaRadio;
	private JScrollPane calcScroll;
	private JTextArea calcFormulaArea;
	private JButton editCalcButton;
	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;
	private JButton resetButton;
	// borders and button groups
	private TitledBorder optionsBorder, numberBorder, dateBorder, timeBorder, percentBorder, userBorder;
	/**
	 * Groups that make the validate radios and the calculate radios mutually exclusive.
	 */
	private ButtonGroup validateGroup, calcGroup;

	/**
	 * Routes events from the controls to the dialog's on* methods by comparing the event source
	 * with each widget field.
	 */
	private class ComponentEventHandler implements ActionListener, ItemListener, KeyListener,
												ChangeListener, ListSelectionListener{
		ComponentEventHandler() {
		}

		/**
		 * Buttons: OK, Cancel, Apply, Reset and the two formula Edit buttons.
		 */
		public void actionPerformed(ActionEvent eve) {
			if (eve.getSource() == okButton) {
				FormatOptionsDialog.this.onOkay(eve);
			} 
			else if (eve.getSource() == cancelButton) {
				FormatOptionsDialog.this.onCancel(eve);
			} 
			else if (eve.getSource() == applyButton) {
				FormatOptionsDialog.this.onApplyClicked(eve);
			} 
			else if (eve.getSource() == resetButton) {
				FormatOptionsDialog.this.onResetClicked(eve);
			} 
			else if (eve.getSource() == editValidateButton) {
				FormatOptionsDialog.this.onEditValidateFormula(eve);
			} 
			else if (eve.getSource() == editCalcButton) {
				FormatOptionsDialog.this.onEditCalcFormula(eve);
			}
		}

		/**
		 * Item events arrive for both deselection and selection, so each handler can run twice per
		 * change; each one reads the control's current state, so both runs end with the same
		 * values.
		 */
		public void itemStateChanged(ItemEvent eve) {
			if (eve.getSource() == decimalBox) {
				FormatOptionsDialog.this.onDecimalsChanged(eve);
			} 
			else if (eve.getSource() == separatorBox) {
				FormatOptionsDialog.this.onSeparatorChanged(eve);
			} 
			else if (eve.getSource() == currencyPrefixBox) {
				FormatOptionsDialog.this.onCurrencyPrefixChanged(eve);
			} 
			else if (eve.getSource() == timeDecimalBox) {
				FormatOptionsDialog.this.onPercentDecimalsChanged(eve);
			} 
			else if (eve.getSource() == percentSeparatorBox) {
				FormatOptionsDialog.this.onPercentSeparatorChanged(eve);
			} 
			else if (eve.getSource() == validateNoneRadio) {
				FormatOptionsDialog.this.onValidateChanged(eve);
			} 
			else if (eve.getSource() == validateLessRadio) {
				FormatOptionsDialog.this.onValidateChanged(eve);
			} 
			else if (eve.getSource() == validateFormulaRadio) {
				FormatOptionsDialog.this.onValidateChanged(eve);
			} 
			else if (eve.getSource() == calcNoneRadio) {
				FormatOptionsDialog.this.onCalcChanged(eve);
			} 
			else if (eve.getSource() == calcFunctionRadio) {
				FormatOptionsDialog.this.onCalcChanged(eve);
			} 
			else if (eve.getSource() == calcFunctionBox) {
				FormatOptionsDialog.this.onCalcFunctionChanged(eve);
			} 
			else if (eve.getSource() == calcFormulaRadio) {
				FormatOptionsDialog.this.onCalcChanged(eve);
			}
		}

		public void keyPressed(KeyEvent eve) {
		}

		/**
		 * Key release is used so the field's text already includes the key just typed.
		 */
		public void keyReleased(KeyEvent eve) {
			if (eve.getSource() == currencyField) {
				FormatOptionsDialog.this.onCurrencySymbolTyped(eve);
			}
		}

		public void keyTyped(KeyEvent eve) {
		}

		public void stateChanged(ChangeEvent eve) {
			// Tab changes only; the handler is registered on the tabbed pane alone.
			if (eve.getSource() == tabs) {
				FormatOptionsDialog.this.onTabChanged(eve);
			}
		}

		/**
		 * List selection events, including adjusting ones during a drag, go to the handlers, which
		 * only read the current index.
		 */
		public void valueChanged(ListSelectionEvent eve) {
			if (eve.getSource() == negativeList) {
				FormatOptionsDialog.this.onNegativeSelected(eve);
			} 
			else if (eve.getSource() == dateList) {
				FormatOptionsDialog.this.onDateSelected(eve);
			} 
			else if (eve.getSource() == timeList) {
				FormatOptionsDialog.this.onTimeSelected(eve);
			}
		}
	}

	/**
	 * One label is reused for each row of the negative list. Its text comes from the dialog's
	 * separator, decimal and currency fields, and the row index is the negative style.
	 */
	class NegativePreviewRenderer extends JLabel implements ListCellRenderer {
		public NegativePreviewRenderer() {
			// Opaque so the selection background set below is painted.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/*
		* Renders each negative number style as a sample value built from
		* the current separator, decimal and currency settings.
		*/
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {	
			int negStyle = index;

			if (isSelected) {
				setBackground(list.getSelectionBackground());

				// Styles 1 and 3 are drawn in red whether selected or not. Style 1 has no sign and
				// style 3 adds parentheses.
				if ((negStyle == 1) || (negStyle == 3)) {
					setForeground(Color.red);
				} 
				else {
					setForeground(list.getSelectionForeground());
				}
			} 
			else {
				setBackground(list.getBackground());

				if ((negStyle == 1) || (negStyle == 3)) {
					setForeground(Color.red);
				} 
				else {
					setForeground(list.getForeground());
				}
			}

			setFont(list.getFont());

			String sample = "";

			// A non-empty symbol goes in front of the number when the prefix flag is set.
			if ((currencySymbol.length() > 0) && currencyPrefix) {
				sample = currencySymbol;
			}

			// Builds the same integer part and decimals as updatePreview, with no percent sign.
			if ((separatorStyle == 1) || (separatorStyle == 3)) {
				sample += "1234";
			} 
			else {
				if (separatorStyle == 0) {
					sample += "1,234";
				} 
				else if (separatorStyle == 2) {
					sample += "1.234";
				}
			}

			if (decimalPlaces > 0) {
				if ((separatorStyle == 0) || (separatorStyle == 1)) {
					sample += ".";
				} 
				else {
					sample += ",";
				}

				for (int x = 0; x < decimalPlaces; x++) {
					sample += x;
				}
			}

			String finalString = "";

			// Example: symbol "$", prefix on, style 0, 2 places gives "$1,234.01". Row 0 shows
			// "-$1,234.01", row 1 "$1,234.01" in red, rows 2 and 3 "($1,234.01)".
			switch (negStyle) {
				case 0: {
					finalString = "-" + sample;
					break;
				}
				case 1: {
					finalString = sample;
					break;
				}
				case 2: 
				case 3: {
					finalString = "(" + sample + ")";
					break;
				}
			}

			// Without the prefix the symbol goes after any closing parenthesis, so row 2 shows
			// "(1,234.01)$".
			if ((currencySymbol.length() > 0) && !currencyPrefix) {
				finalString += currencySymbol;
			}

			setText(finalString);
			return this;
		}
	}
}
