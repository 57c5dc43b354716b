/*
 * A modal dialog that edits the metadata, security settings and opening-view options of
 * app.document, the document held by the owning MainFrame. setVisible(true) copies the document's
 * current values into the controls before showing. onOkay writes them back only after a
 * master-password check passes. Cancel just hides the dialog, so edits are dropped and are
 * reloaded from the document the next time it opens. One DialogListener routes both buttons and
 * the encryption combo by event source, and combo indexes rather than labels move between controls
 * and document, so the order of the option arrays is part of the stored format.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog used for editing the properties of the document currently loaded
 * into the application.
 */
public class DocumentPropertiesDialog extends JDialog {
    /**
     * Every visible string comes from this bundle, which is loaded once for the class. A missing
     * key throws MissingResourceException while the option arrays or buildUi run, so the dialog
     * cannot be built without every key it reads.
     */
    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle("resources/doc");
    /**
     * Parent frame of the form.
     */
    private MainFrame app;
    /**
     * Current encryption level
     */
    private int encryptionLevel;

    // layout controls
    protected JPanel contentPanel = null;
    /**
     * All of these controls are created in buildUi. They stay null until the constructor has
     * called it, so nothing may touch them earlier.
     */
    protected JPanel securityPanel = null;
    protected JTabbedPane tabbedPane = null;
    protected JTextField authorField = null;
    protected JPanel generalPanel = null;
    protected JPasswordField masterPasswordField = null;
    protected JLabel pageNumberLabel = null;
    protected JLabel ofLabel = null;
    protected JLabel magnificationLabel = null;
    protected JLabel pageLayoutLabel = null;
    protected JButton okButton = null;
    protected JTextPane keywordsArea = null;
    protected JTextField titleField = null;
    protected JPanel buttonPanel = null;
    protected JLabel encryptionLevelLabel = null;
    protected JLabel titleLabel = null;
    protected JLabel subjectLabel = null;
    protected JLabel authorLabel = null;
    protected JLabel keywordsLabel = null;
    /**
     * Its index order follows encryptionOptions. The index is mapped to levels 0, 40, 128 and 129
     * in two places, onEncryptionChanged and setVisible, which must change together.
     */
    protected JComboBox encryptionCombo = null;
    protected JLabel userPasswordLabel = null;
    protected JLabel masterPasswordLabel = null;
    /**
     * The four "no" boxes are inverted permissions: onOkay writes a ticked box as 0 and an
     * unticked one as 1, and setVisible ticks a box when the document reports 0.
     */
    protected JCheckBox noPrintingBox = null;
    protected JCheckBox noChangingBox = null;
    protected JCheckBox noContentCopyingBox = null;
    protected JCheckBox noAddingBox = null;
    protected JPasswordField userPasswordField = null;
    protected JButton cancelButton = null;
    protected JTextField subjectField = null;
    protected JPanel titlePanel = null;
    protected JScrollPane keywordsScroll = null;
    protected TitledBorder settingsBorder = null;
    protected TitledBorder securityBorder = null;
    protected JPanel viewTabPanel = null;
    protected JPanel initialViewPanel = null;
    protected JPanel windowOptionsPanel = null;
    protected JRadioButton pageRadio = null;
    protected JRadioButton bookmarksRadio = null;
    protected JRadioButton thumbsRadio = null;
    /**
     * Free text that onOkay parses into scriptPageIndex with fallbacks, so any string is accepted
     * while editing.
     */
    protected JTextField pageNumberField = null;
    /**
     * Its selected index, not its text, is stored as initialZoom; see zoomOptions.
     */
    protected JComboBox magnificationCombo = null;
    /**
     * Its index into pageLayoutOptions is copied unchanged to and from app.document.pageLayout.
     */
    protected JComboBox pageLayoutCombo = null;
    protected JCheckBox windowResizeBox = null;
    protected JCheckBox windowCenterBox = null;
    protected JCheckBox windowOpenBox = null;
    protected JCheckBox windowDisplayBox = null;
    protected JCheckBox menubarBox = null;
    protected JCheckBox toolbarBox = null;
    protected JCheckBox windowControlBox = null;
    protected TitledBorder initialViewBorder = null;
    protected TitledBorder windowOptionsBorder = null;
    /**
     * Groups the three initial-view radios so that selecting one clears the others. Each radio's
     * state is still stored in its own document flag.
     */
    protected ButtonGroup viewGroup = null;

    /**
     * Order is significant: index 0 disables security, and indexes 1, 2 and 3 map to levels 40,
     * 128 and 129. The last two also relabel noAddingBox.
     */
    private String[] encryptionOptions = {BUNDLE.getString("No_Encryption"),
                                          BUNDLE.getString("40-bit"),
                                          BUNDLE.getString("128-bit"),
                                          BUNDLE.getString("128-bitAES")};
    /**
     * Index positions are stored directly as app.document.pageLayout, so entry 0 is layout value
     * 0, entry 1 is value 1, and so on.
     */
    private String[] pageLayoutOptions = {BUNDLE.getString("pl_default"),
                                          BUNDLE.getString("pl_singlePage"),
                                          BUNDLE.getString("pl_continuous"),
                                          BUNDLE.getString("pl_continuousFacing")};

    /**
     * Stored by index in app.document.initialZoom: 0 is "1600%", 9 is "25%" and 10..13 are the
     * fit entries. The constructor selects 13, the last one, as the default. Reordering the list
     * changes the meaning of values already stored in a document.
     */
    private String[] zoomOptions = {"1600%",
                                    "800%",
                                    "400%",
                                    "200%",
                                    "150%",
                                    "125%",
                                    "100%",
                                    "75%",
                                    "50%",
                                    "25%",
                                    BUNDLE.getString("fit_window"),
                                    BUNDLE.getString("fit_width"),
                                    BUNDLE.getString("fit_visible"),
                                    BUNDLE.getString("fit_default")};

    /**
     * Creates a new instance.
     */
    public DocumentPropertiesDialog(MainFrame app) {
        // Builds a modal dialog owned by the frame that contains app, or by JOptionPane's shared
        // root frame when there is none. The empty title is replaced further down from the bundle.
        super(JOptionPane.getFrameForComponent(app), "", true);

        // Must be stored before any setVisible(true), because that call reads app.document. The
        // setVisible(false) below does not read it.
        this.app = app;

        // initialize UI components
        buildUi();

        // set the panel borders
        titlePanel.setBorder(settingsBorder);
        // The borders are created in buildUi, so these assignments have to follow that call.
        // Placed before it, they would pass null and leave the panels unframed.
        securityPanel.setBorder(securityBorder);
        initialViewPanel.setBorder(initialViewBorder);
        windowOptionsPanel.setBorder(windowOptionsBorder);

        // set the magnification combo default
        magnificationCombo.setSelectedIndex(13);

        // set the dialog title
        setTitle(BUNDLE.getString("Document_Properties"));

        // position the dialog
        setLocationRelativeTo(app);

        // Goes through the override below with false, so no document values are read and the
        // dialog stays hidden until a caller shows it. The combo default of index 13 set above is
        // overwritten from initialZoom on every show.
        setVisible(false);

        // The root pane gets a plain-dialog decoration style only when JDialog default decoration
        // is on and the current look and feel can draw its own frame. Otherwise the native window
        // frame is kept.
        if (isDefaultLookAndFeelDecorated()) {
            boolean      supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();

            if (supportsWindowDecorations) {
                getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            }
        }
    }

    /**
     * Builds the User Interface
     */
    private void buildUi() {
        // Each border pairs an etched frame with a bundle title. The constructor attaches them to
        // the four group panels after this method returns.
        settingsBorder = new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), BUNDLE.getString("Settings"));
        securityBorder = new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), BUNDLE.getString("Security_Permissions"));
        viewGroup = new ButtonGroup();
        initialViewBorder = new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), BUNDLE.getString("initialView"));
        windowOptionsBorder = new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), BUNDLE.getString("window_options"));

        contentPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        generalPanel = new JPanel();
        titlePanel = new JPanel();
        titleLabel = new JLabel();
        titleField = new JTextField();
        subjectLabel = new JLabel();
        subjectField = new JTextField();
        authorLabel = new JLabel();
        authorField = new JTextField();
        keywordsLabel = new JLabel();
        keywordsScroll = new JScrollPane();
        keywordsArea = new JTextPane();
        securityPanel = new JPanel();
        encryptionLevelLabel = new JLabel();
        encryptionCombo = new JComboBox();
        noPrintingBox = new JCheckBox();
        noChangingBox = new JCheckBox();
        noContentCopyingBox = new JCheckBox();
        noAddingBox = new JCheckBox();
        userPasswordLabel = new JLabel();
        userPasswordField = new JPasswordField();
        masterPasswordLabel = new JLabel();
        masterPasswordField = new JPasswordField();
        viewTabPanel = new JPanel();
        initialViewPanel = new JPanel();
        pageRadio = new JRadioButton();
        bookmarksRadio = new JRadioButton();
        thumbsRadio = new JRadioButton();
        pageNumberLabel = new JLabel();
        pageNumberField = new JTextField();
        ofLabel = new JLabel();
        magnificationLabel = new JLabel();
        magnificationCombo = new JComboBox();
        pageLayoutLabel = new JLabel();
        pageLayoutCombo = new JComboBox();
        windowOptionsPanel = new JPanel();
        windowResizeBox = new JCheckBox();
        windowCenterBox = new JCheckBox();
        windowOpenBox = new JCheckBox();
        windowDisplayBox = new JCheckBox();
        menubarBox = new JCheckBox();
        toolbarBox = new JCheckBox();
        windowControlBox = new JCheckBox();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        // One listener instance is shared by both buttons and the encryption combo, and it tells
        // them apart by source identity.
        DialogListener dialogListener = new DialogListener();
        // set fonts
        settingsBorder.setTitleFont(MainFrame.defaultFont);
        securityBorder.setTitleFont(MainFrame.defaultFont);
        initialViewBorder.setTitleFont(MainFrame.defaultFont);
        windowOptionsBorder.setTitleFont(MainFrame.defaultFont);

        // The content pane holds only contentPanel, stretched by a one-cell grid. Inside it every
        // panel uses a null layout, so each child's place and size come from its setBounds call
        // alone. The minimum, maximum and preferred sizes set in this method are not consulted for
        // placement.
        getContentPane().setLayout(new GridLayout(1, 0));
        contentPanel.setLayout(null);
        setBackground(SystemColor.control);
        setModal(true);
        setResizable(false);
        tabbedPane.setFont(MainFrame.defaultFont);
        tabbedPane.setMaximumSize(new Dimension(32767, 426));
        tabbedPane.setMinimumSize(new Dimension(36, 426));
        tabbedPane.setPreferredSize(new Dimension(360, 350));
        tabbedPane.setOpaque(true);
        generalPanel.setLayout(null);
        generalPanel.setMaximumSize(new Dimension(350, 350));
        generalPanel.setPreferredSize(new Dimension(350, 350));
        titlePanel.setLayout(null);
        titlePanel.setFont(MainFrame.defaultFont);
        titlePanel.setOpaque(false);
        titleLabel.setFont(MainFrame.defaultFont);
        titleLabel.setHorizontalAlignment(JLabel.RIGHT);
        titleLabel.setText(BUNDLE.getString("Title"));
        titleLabel.setAlignmentX(1.0F);
        titlePanel.add(titleLabel);
        // Form rows step down by 22 pixels (y 17, 39, 61, 83), with labels at x 10 and fields at x
        // 74, inside titlePanel's 330 by 142 area.
        titleLabel.setBounds(10, 17, 60, 15);

        titleField.setFont(MainFrame.defaultFont);
        titleField.setFocusCycleRoot(true);
        titlePanel.add(titleField);
        titleField.setBounds(74, 17, 237, 20);

        subjectLabel.setFont(MainFrame.defaultFont);
        subjectLabel.setHorizontalAlignment(JLabel.RIGHT);
        subjectLabel.setText(BUNDLE.getString("Subject"));
        subjectLabel.setAlignmentX(1.0F);
        titlePanel.add(subjectLabel);
        subjectLabel.setBounds(10, 39, 60, 15);

        subjectField.setFont(MainFrame.defaultFont);
        titlePanel.add(subjectField);
        subjectField.setBounds(74, 39, 237, 20);

        authorLabel.setFont(MainFrame.defaultFont);
        authorLabel.setHorizontalAlignment(JLabel.RIGHT);
        authorLabel.setText(BUNDLE.getString("Author"));
        authorLabel.setAlignmentX(1.0F);
        titlePanel.add(authorLabel);
        authorLabel.setBounds(10, 61, 60, 15);

        authorField.setFont(MainFrame.defaultFont);
        titlePanel.add(authorField);
        authorField.setBounds(74, 61, 237, 20);

        keywordsLabel.setFont(MainFrame.defaultFont);
        keywordsLabel.setHorizontalAlignment(JLabel.RIGHT);
        keywordsLabel.setText(BUNDLE.getString("Keywords"));
        keywordsLabel.setAlignmentX(1.0F);
        titlePanel.add(keywordsLabel);
        keywordsLabel.setBounds(10, 83, 60, 15);

        // Keywords wrap instead of scrolling sideways. The scroll pane itself is not focusable, so
        // focus lands on the text pane rather than on its container.
        keywordsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        keywordsScroll.setFocusable(false);
        keywordsScroll.setMaximumSize(new Dimension(230, 47));
        keywordsScroll.setMinimumSize(new Dimension(230, 47));
        keywordsScroll.setPreferredSize(new Dimension(230, 47));
        keywordsScroll.setAutoscrolls(true);
        keywordsArea.setFont(MainFrame.defaultFont);
        keywordsArea.setDragEnabled(true);
        keywordsScroll.setViewportView(keywordsArea);

        titlePanel.add(keywordsScroll);
        // These 237 by 47 bounds are what actually size the scroll pane; the fixed 230 by 47 sizes
        // above are not used by the null layout.
        keywordsScroll.setBounds(74, 83, 237, 47);

        generalPanel.add(titlePanel);
        // The settings group spans y 15 to 157 and the security group starts at y 166, leaving a
        // small gap on the General tab.
        titlePanel.setBounds(20, 15, 330, 142);

        securityPanel.setLayout(null);
        securityPanel.setFont(MainFrame.defaultFont);
        securityPanel.setOpaque(false);
        encryptionLevelLabel.setFont(MainFrame.defaultFont);
        encryptionLevelLabel.setHorizontalAlignment(JLabel.RIGHT);
        encryptionLevelLabel.setText(BUNDLE.getString("Encryption_Level"));
        encryptionLevelLabel.setToolTipText("");
        encryptionLevelLabel.setAlignmentX(1.0F);
        securityPanel.add(encryptionLevelLabel);
        encryptionLevelLabel.setBounds(4, 22, 114, 15);

        encryptionCombo.setFont(MainFrame.defaultFont);
        // The model is built from encryptionOptions, so index positions match the level mapping in
        // onEncryptionChanged.
        encryptionCombo.setModel(new DefaultComboBoxModel(encryptionOptions));
        encryptionCombo.setMaximumSize(new Dimension(32767, 21));
        encryptionCombo.setMinimumSize(new Dimension(31, 21));
        encryptionCombo.setPreferredSize(new Dimension(31, 21));
        encryptionCombo.setOpaque(false);
        // The listener is registered after the model is set, so filling the model fires no level
        // change. The first events come from setSelectedIndex calls in setVisible or from the
        // user.
        encryptionCombo.addItemListener(dialogListener);

        securityPanel.add(encryptionCombo);
        encryptionCombo.setBounds(124, 19, 186, 23);

        noPrintingBox.setFont(MainFrame.defaultFont);
        noPrintingBox.setText(BUNDLE.getString("No_Printing"));
        noPrintingBox.setToolTipText("");
        // All four permission boxes start disabled and unticked, which matches the first
        // encryption entry. setSecurityEnabled is what turns them on.
        noPrintingBox.setEnabled(false);
        noPrintingBox.setOpaque(false);
        securityPanel.add(noPrintingBox);
        noPrintingBox.setBounds(20, 46, 286, 23);

        noChangingBox.setFont(MainFrame.defaultFont);
        noChangingBox.setText(BUNDLE.getString("No_Changing"));
        noChangingBox.setEnabled(false);
        noChangingBox.setOpaque(false);
        securityPanel.add(noChangingBox);
        noChangingBox.setBounds(20, 70, 280, 23);

        noContentCopyingBox.setFont(MainFrame.defaultFont);
        noContentCopyingBox.setText(BUNDLE.getString("No_Content_Copying"));
        noContentCopyingBox.setEnabled(false);
        noContentCopyingBox.setOpaque(false);
        securityPanel.add(noContentCopyingBox);
        noContentCopyingBox.setBounds(20, 94, 280, 23);

        noAddingBox.setFont(MainFrame.defaultFont);
        noAddingBox.setText(BUNDLE.getString("No_Adding_or_Changing"));
        noAddingBox.setEnabled(false);
        noAddingBox.setOpaque(false);
        securityPanel.add(noAddingBox);
        noAddingBox.setBounds(20, 118, 290, 23);

        userPasswordLabel.setFont(MainFrame.defaultFont);
        userPasswordLabel.setHorizontalAlignment(JLabel.RIGHT);
        userPasswordLabel.setText(BUNDLE.getString("User_Password"));
        userPasswordLabel.setToolTipText(BUNDLE.getString("Password_Required_to_Open"));
        userPasswordLabel.setAlignmentX(1.0F);
        securityPanel.add(userPasswordLabel);
        userPasswordLabel.setBounds(5, 151, 114, 15);

        userPasswordField.setFont(MainFrame.defaultFont);
        securityPanel.add(userPasswordField);
        userPasswordField.setBounds(124, 150, 186, 22);

        masterPasswordLabel.setFont(MainFrame.defaultFont);
        masterPasswordLabel.setHorizontalAlignment(JLabel.RIGHT);
        masterPasswordLabel.setText(BUNDLE.getString("Master_Password"));
        masterPasswordLabel.setToolTipText(BUNDLE.getString("Password_Required_to_Change_Permissions_and_Passwords"));
        masterPasswordLabel.setAlignmentX(1.0F);
        securityPanel.add(masterPasswordLabel);
        masterPasswordLabel.setBounds(9, 174, 110, 15);

        masterPasswordField.setFont(MainFrame.defaultFont);
        securityPanel.add(masterPasswordField);
        masterPasswordField.setBounds(124, 174, 186, 22);

        generalPanel.add(securityPanel);
        // The security group ends at y 381, inside the 420-pixel-high tabbedPane.
        securityPanel.setBounds(20, 166, 330, 215);

        // addTab places tabs in call order, so General comes first and View second.
        tabbedPane.addTab(BUNDLE.getString("General"), generalPanel);

        viewTabPanel.setLayout(null);
        viewTabPanel.setDoubleBuffered(false);
        viewTabPanel.setMaximumSize(new Dimension(355, 426));
        viewTabPanel.setMinimumSize(new Dimension(355, 426));
        initialViewPanel.setLayout(null);
        initialViewPanel.setFont(MainFrame.defaultFont);
        initialViewPanel.setOpaque(false);
        pageRadio.setFont(MainFrame.defaultFont);
        pageRadio.setText(BUNDLE.getString("iv_page"));
        viewGroup.add(pageRadio);
        pageRadio.setFocusPainted(false);
        pageRadio.setOpaque(false);
        initialViewPanel.add(pageRadio);
        pageRadio.setBounds(20, 21, 258, 24);

        bookmarksRadio.setFont(MainFrame.defaultFont);
        bookmarksRadio.setText(BUNDLE.getString("iv_bookmarks"));
        viewGroup.add(bookmarksRadio);
        bookmarksRadio.setFocusPainted(false);
        bookmarksRadio.setOpaque(false);
        initialViewPanel.add(bookmarksRadio);
        bookmarksRadio.setBounds(20, 45, 258, 24);

        thumbsRadio.setFont(MainFrame.defaultFont);
        thumbsRadio.setText(BUNDLE.getString("iv_thumbs"));
        viewGroup.add(thumbsRadio);
        thumbsRadio.setFocusPainted(false);
        thumbsRadio.setOpaque(false);
        initialViewPanel.add(thumbsRadio);
        thumbsRadio.setBounds(20, 69, 257, 23);

        pageNumberLabel.setFont(MainFrame.defaultFont);
        pageNumberLabel.setHorizontalAlignment(JLabel.RIGHT);
        pageNumberLabel.setText(BUNDLE.getString("page_number"));
        pageNumberLabel.setAlignmentX(1.0F);
        initialViewPanel.add(pageNumberLabel);
        pageNumberLabel.setBounds(3, 99, 127, 19);

        pageNumberField.setFont(MainFrame.defaultFont);
        // This default shows only before any document value is loaded; setVisible replaces it with
        // scriptPageIndex.
        pageNumberField.setText("1");
        initialViewPanel.add(pageNumberField);
        pageNumberField.setBounds(137, 98, 80, 20);

        ofLabel.setFont(MainFrame.defaultFont);
        ofLabel.setHorizontalAlignment(JLabel.LEFT);
        ofLabel.setText(BUNDLE.getString("of"));
        ofLabel.setAlignmentX(1.0F);
        initialViewPanel.add(ofLabel);
        // Sits to the right of the page field. setVisible appends the document's page count
        // directly to the bundle text, with no separator added by the code.
        ofLabel.setBounds(220, 99, 57, 19);

        magnificationLabel.setFont(MainFrame.defaultFont);
        magnificationLabel.setHorizontalAlignment(JLabel.RIGHT);
        magnificationLabel.setText(BUNDLE.getString("magnification"));
        magnificationLabel.setAlignmentX(1.0F);
        initialViewPanel.add(magnificationLabel);
        magnificationLabel.setBounds(3, 123, 127, 19);

        magnificationCombo.setFont(MainFrame.defaultFont);
        // The model order comes from zoomOptions, so a stored initialZoom of 6 selects "100%".
        magnificationCombo.setModel(new DefaultComboBoxModel(zoomOptions));
        magnificationCombo.setMaximumSize(new Dimension(32767, 21));
        magnificationCombo.setMinimumSize(new Dimension(31, 21));
        magnificationCombo.setPreferredSize(new Dimension(31, 21));
        magnificationCombo.setOpaque(false);
        initialViewPanel.add(magnificationCombo);
        magnificationCombo.setBounds(137, 121, 140, 24);

        pageLayoutLabel.setFont(MainFrame.defaultFont);
        pageLayoutLabel.setHorizontalAlignment(JLabel.RIGHT);
        pageLayoutLabel.setText(BUNDLE.getString("Page_Layout"));
        pageLayoutLabel.setAlignmentX(1.0F);
        initialViewPanel.add(pageLayoutLabel);
        pageLayoutLabel.setBounds(3, 149, 127, 19);

        pageLayoutCombo.setFont(MainFrame.defaultFont);
        pageLayoutCombo.setModel(new DefaultComboBoxModel(pageLayoutOptions));
        pageLayoutCombo.setMaximumSize(new Dimension(32767, 21));
        pageLayoutCombo.setMinimumSize(new Dimension(31, 21));
        pageLayoutCombo.setPreferredSize(new Dimension(31, 21));
        pageLayoutCombo.setOpaque(false);
        initialViewPanel.add(pageLayoutCombo);
        pageLayoutCombo.setBounds(137, 147, 140, 24);

        viewTabPanel.add(initialViewPanel);
        // The initial-view group spans y 15 to 197, and the window options start at y 199 below
        // it.
        initialViewPanel.setBounds(20, 15, 330, 182);

        windowOptionsPanel.setLayout(null);
        windowOptionsPanel.setFont(MainFrame.defaultFont);
        windowOptionsPanel.setOpaque(false);
        windowResizeBox.setFont(MainFrame.defaultFont);
        windowResizeBox.setText(BUNDLE.getString("win_resize"));
        windowResizeBox.setMaximumSize(new Dimension(180, 24));
        windowResizeBox.setMinimumSize(new Dimension(180, 24));
        windowResizeBox.setPreferredSize(new Dimension(180, 24));
        windowResizeBox.setOpaque(false);
        windowOptionsPanel.add(windowResizeBox);
        // Window option rows step down by 21 pixels from y 24 to 150. Each box maps to one boolean
        // field of app.document in onOkay and setVisible.
        windowResizeBox.setBounds(20, 24, 283, 20);

        windowCenterBox.setFont(MainFrame.defaultFont);
        windowCenterBox.setText(BUNDLE.getString("win_center"));
        windowCenterBox.setOpaque(false);
        windowOptionsPanel.add(windowCenterBox);
        windowCenterBox.setBounds(20, 45, 283, 20);

        windowOpenBox.setFont(MainFrame.defaultFont);
        windowOpenBox.setText(BUNDLE.getString("win_open"));
        windowOpenBox.setOpaque(false);
        windowOptionsPanel.add(windowOpenBox);
        windowOpenBox.setBounds(20, 66, 283, 20);

        windowDisplayBox.setFont(MainFrame.defaultFont);
        windowDisplayBox.setText(BUNDLE.getString("win_display"));
        windowDisplayBox.setOpaque(false);
        windowOptionsPanel.add(windowDisplayBox);
        windowDisplayBox.setBounds(20, 87, 283, 20);

        menubarBox.setFont(MainFrame.defaultFont);
        menubarBox.setText(BUNDLE.getString("ui_menubar"));
        menubarBox.setOpaque(false);
        windowOptionsPanel.add(menubarBox);
        menubarBox.setBounds(20, 108, 283, 20);

        toolbarBox.setFont(MainFrame.defaultFont);
        toolbarBox.setText(BUNDLE.getString("ui_toolbar"));
        toolbarBox.setOpaque(false);
        windowOptionsPanel.add(toolbarBox);
        toolbarBox.setBounds(20, 129, 283, 20);

        windowControlBox.setFont(MainFrame.defaultFont);
        windowControlBox.setText(BUNDLE.getString("ui_winControl"));
        windowControlBox.setOpaque(false);
        windowOptionsPanel.add(windowControlBox);
        windowControlBox.setBounds(20, 150, 283, 20);

        viewTabPanel.add(windowOptionsPanel);
        windowOptionsPanel.setBounds(20, 199, 330, 182);

        tabbedPane.addTab(BUNDLE.getString("View"), viewTabPanel);

        contentPanel.add(tabbedPane);
        // The tabbed pane at 6,6, sized 376 by 420, ends at y 426, which is where buttonPanel
        // begins.
        tabbedPane.setBounds(6, 6, 376, 420);

        buttonPanel.setLayout(null);
        buttonPanel.setMinimumSize(new Dimension(0, 0));
        okButton.setFont(MainFrame.defaultFont);
        okButton.setText(BUNDLE.getString("Okay"));
        okButton.setFocusPainted(false);
        okButton.addActionListener(dialogListener);
        buttonPanel.add(okButton);
        // OK at x 179 and Cancel at x 276, both 85 wide, leave a 12-pixel gap between them (179 +
        // 85 = 264). The 80 by 24 sizes set on Cancel are not used by the null layout.
        okButton.setBounds(179, 14, 85, 26);

        cancelButton.setFont(MainFrame.defaultFont);
        cancelButton.setText(BUNDLE.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new Dimension(80, 24));
        cancelButton.setMinimumSize(new Dimension(80, 24));
        cancelButton.setPreferredSize(new Dimension(80, 24));
        cancelButton.addActionListener(dialogListener);
        buttonPanel.add(cancelButton);
        cancelButton.setBounds(276, 14, 85, 26);

        contentPanel.add(buttonPanel);
        // The button strip spans y 426 to 478.
        buttonPanel.setBounds(0, 426, 376, 52);

        getContentPane().add(contentPanel);

        // A fixed size, together with setResizable(false), suits the null layouts, which place
        // nothing relative to the window. The 505-pixel height leaves 27 pixels beyond the
        // 478-pixel content for the window frame.
        setSize(new Dimension(397, 505));
    }

    /**
     * Listens to the dialog buttons and the encryption type combo box.
     */
    private class DialogListener implements ActionListener, ItemListener {
        /**
         * Handle Action events.
         * @param ev action event.
         */
        public void actionPerformed(ActionEvent ev) {
            // Dispatches by identity against the fields created in buildUi; events from any other
            // source are ignored.
            if (ev.getSource() == okButton) {
                onOkay(ev);
            } else if (ev.getSource() == cancelButton) {
                onCancel(ev);
            }
        }

        /**
         * Handle ItemListener events.
         * @param ev item event.
         */
        public void itemStateChanged(ItemEvent ev) {
            // Both the DESELECTED and the SELECTED event of each combo change arrive here.
            // onEncryptionChanged filters them.
            if (ev.getSource() == encryptionCombo) {
                onEncryptionChanged(ev);
            }
        }
    }

    /**
     * Invoked when the encryption combo box is altered.
     * @param ev item event.
     */
    private void onEncryptionChanged(ItemEvent ev) {
        // handle only selections
        if (ev.getStateChange() == ItemEvent.SELECTED) {
            // get encryption level
            int level = encryptionCombo.getSelectedIndex();
            // A JComboBox fires DESELECTED for the old item and SELECTED for the new one, so
            // acting only on SELECTED handles each change once. Indexes map as 0 to 0, 1 to 40, 2
            // to 128, and any other index, which with four options is 3, to 129.
            if (level == 0) {
                encryptionLevel = 0;
                // Levels 0 and 40 label the fourth box as no adding or changing; levels 128 and
                // 129 relabel it as no form field.
                noAddingBox.setText(BUNDLE.getString("No_Adding_or_Changing"));
                // Turning security off also unticks every permission box, so an OK at this level
                // writes all 1s.
                setSecurityEnabled(false);
            } else if (level == 1) {
                encryptionLevel = 40;
                noAddingBox.setText(BUNDLE.getString("No_Adding_or_Changing"));
                setSecurityEnabled(true);
            } else if (level == 2) {
                encryptionLevel = 128;
                noAddingBox.setText(BUNDLE.getString("No_Form_Field"));
                setSecurityEnabled(true);
            }
            else {
                // 129 is the value for the fourth entry, keyed 128-bitAES. It shares the 128-bit
                // labelling and enabling.
                encryptionLevel = 129;
                noAddingBox.setText(BUNDLE.getString("No_Form_Field"));
                setSecurityEnabled(true);
            }
        }
    }

    /**
     * Sets enabled/disabled state of the security fields.
     *
     * @param enabled whether the security fields are enabled
     */
    private void setSecurityEnabled(boolean enabled) {
        // Ticks are cleared only when disabling. Enabling keeps whatever ticks the boxes already
        // carry, so a switch between 40 and 128 preserves them.
        if (!enabled) {
            noPrintingBox.setSelected(enabled);
            noChangingBox.setSelected(enabled);
            noContentCopyingBox.setSelected(enabled);
            noAddingBox.setSelected(enabled);
        }

        noPrintingBox.setEnabled(enabled);
        noChangingBox.setEnabled(enabled);
        noContentCopyingBox.setEnabled(enabled);
        noAddingBox.setEnabled(enabled);

        // The password fields follow the same enabled state. Their text is not cleared here.
        masterPasswordField.setEnabled(enabled);
        userPasswordField.setEnabled(enabled);
    }

    /** Close the dialog on a button event */
    private void onCancel(ActionEvent ev) {
        // Nothing is written to app.document, so edits are discarded, and the next
        // setVisible(true) reloads the controls from the document. Hiding also ends the blocking
        // modal setVisible(true) call.
        hide();
    }

    /**
     * Updates the document properties with the value specified in the dialog's
     * UI components and then closes this dialog.  If a password is being added
     * then a check is made to ensure it is more then zero characters long.  If
     * not, the user is warned.
     */
    private void onOkay(ActionEvent ev) {
        // if a password security is enabled then check that we have a master password defined.
        if (encryptionLevel > 0 &&
            (masterPasswordField.getText() == null ||
             masterPasswordField.getText().length() == 0)) {
            // The warning and early return happen before any write. A rejected OK therefore leaves
            // app.document untouched and keeps the dialog open with the user's entries. Only the
            // master password is checked here.
            JOptionPane.showMessageDialog(this, BUNDLE.getString("noPassword"), BUNDLE.getString("noPasswordTitle"), JOptionPane.WARNING_MESSAGE);
            repaint();
            return;
        }

        // set title, subject, keywords and author
        app.document.setAuthor(authorField.getText());
        app.document.setTitle(titleField.getText());
        app.document.setSubject(subjectField.getText());
        app.document.setKeywords(keywordsArea.getText());

        // set passwords
        app.document.setMasterPassword(masterPasswordField.getText());
        app.document.setUserPassword(userPasswordField.getText());

        // update document permissions
        int printing = noPrintingBox.isSelected() ? 0 : 1;
        // Inversion: a ticked "no" box becomes 0 and an unticked one becomes 1. For example, only
        // No Printing ticked gives setPermissions(0, 1, 1, 1).
        int changing = noChangingBox.isSelected() ? 0 : 1;
        int contentCopying = noContentCopyingBox.isSelected() ? 0 : 1;
        int adding = noAddingBox.isSelected() ? 0 : 1;
        // The argument order printing, changing, content copying, adding must match indexes 0 to 3
        // as setVisible reads them from getPermissions.
        app.document.setPermissions(printing, changing, contentCopying, adding);

        // update the encryption level
        app.document.setEncryptionLevel(encryptionLevel);

        // set the initial view
        app.document.pageModeNone = pageRadio.isSelected();
        // Each radio is copied to its own flag; if none is selected, all three flags become false.
        app.document.pageModeOutlines = bookmarksRadio.isSelected();
        app.document.pageModeThumbs = thumbsRadio.isSelected();

        // set the initial page layout
        app.document.pageLayout = pageLayoutCombo.getSelectedIndex();

        // set the window options
        app.document.fitWindow = windowResizeBox.isSelected();
        app.document.centerWindow = windowCenterBox.isSelected();
        app.document.fullScreen = windowOpenBox.isSelected();
        app.document.displayTitle = windowDisplayBox.isSelected();
        app.document.hideMenubar = menubarBox.isSelected();
        app.document.hideToolbar = toolbarBox.isSelected();
        app.document.hideWindowUi = windowControlBox.isSelected();

        // set initial viewer user interface values
        int pageNumber = 1;
        // Empty or null text keeps 1, non-numeric text falls back to 1, and a value above
        // pageCount is lowered to it. For example, "12" with 8 pages stores 8, and "abc" stores 1.
        String enteredPageNumber = pageNumberField.getText();
        if (enteredPageNumber != null && enteredPageNumber.length() > 0) {
            try {
                pageNumber = Integer.parseInt(enteredPageNumber);
                // The page count is read only after a successful parse.
                int maxPages = app.document.pageCount();
                if (pageNumber > maxPages){
                    pageNumber = maxPages;
                }
            } catch (NumberFormatException e) {
                pageNumber = 1;
            }
        }
        // The stored number is the same one setVisible shows again in pageNumberField.
        app.document.scriptPageIndex = pageNumber;
        // Stores the zoom entry's position (for example 11 for the fit-width entry), so
        // zoomOptions order defines what the value means.
        app.document.initialZoom = magnificationCombo.getSelectedIndex();

        // close the dialog
        hide();
    }

    /**
     * Updates the dialog's UI components to accurately reflect the status of
     * the current document properties before making the dialog visible.
     */
    public void setVisible(boolean visible) {
        // Only showing reloads the controls; hiding goes straight to super, which is why the
        // constructor's call does not read app.document.
        if (visible) {
            // general default setting
            authorField.setText(app.document.getAuthor());
            titleField.setText(app.document.getTitle());
            subjectField.setText(app.document.getSubject());
            keywordsArea.setText(app.document.getKeywords());

            // passwords
            masterPasswordField.setText(app.document.getMasterPassword());
            userPasswordField.setText(app.document.getUserPassword());

            // encryption level
            encryptionCombo.setSelectedIndex(0);
            // Because of the reset to index 0 just above, a later setSelectedIndex for 40, 128 or
            // 129 is always a real change. It fires onEncryptionChanged, which enables the
            // security controls. If the combo sat elsewhere, the switch to 0 also fires, clearing
            // all ticks and setting encryptionLevel to 0 before this line overwrites it.
            encryptionLevel = app.document.getEncryptionLevel();

            // A level other than 40, 128 or 129 leaves the combo on index 0 while encryptionLevel
            // keeps the document's number.
            if (encryptionLevel == 40) {
                noAddingBox.setText(BUNDLE.getString("No_Adding_or_Changing"));
                encryptionCombo.setSelectedIndex(1);
            }
            else if (encryptionLevel == 128) {
                noAddingBox.setText(BUNDLE.getString("No_Form_Field"));
                encryptionCombo.setSelectedIndex(2);
            }
            else if (encryptionLevel == 129) {
                noAddingBox.setText(BUNDLE.getString("No_Form_Field"));
                encryptionCombo.setSelectedIndex(3);
            }


            // reset permissions settings
            noPrintingBox.setSelected(false);
            // Permissions are reset and loaded after the combo changes, because a switch to index
            // 0 clears the boxes through setSecurityEnabled(false). Loaded earlier, they would be
            // lost.
            noChangingBox.setSelected(false);
            noContentCopyingBox.setSelected(false);
            noAddingBox.setSelected(false);

            // The array must hold at least four entries, ordered as in onOkay. A 0 ticks the
            // matching box, and any other value leaves it clear.
            int permission[] = app.document.getPermissions();
            if (permission[0] == 0) {
                noPrintingBox.setSelected(true);
            }
            if (permission[1] == 0) {
                noChangingBox.setSelected(true);
            }
            if (permission[2] == 0) {
                noContentCopyingBox.setSelected(true);
            }
            if (permission[3] == 0) {
                noAddingBox.setSelected(true);
            }

            // update UI to the documents initial view settings
            pageRadio.setSelected(app.document.pageModeNone);
            bookmarksRadio.setSelected(app.document.pageModeOutlines);
            thumbsRadio.setSelected(app.document.pageModeThumbs);

            // set the initial page layout
            pageLayoutCombo.setSelectedIndex(app.document.pageLayout);

            // set the window options
            windowResizeBox.setSelected(app.document.fitWindow);
            windowCenterBox.setSelected(app.document.centerWindow);
            windowOpenBox.setSelected(app.document.fullScreen);
            windowDisplayBox.setSelected(app.document.displayTitle);
            menubarBox.setSelected(app.document.hideMenubar);
            toolbarBox.setSelected(app.document.hideToolbar);
            windowControlBox.setSelected(app.document.hideWindowUi);

            // Concatenating with an empty string converts the int to its decimal text; for
            // example, 3 becomes "3".
            pageNumberField.setText("" + app.document.scriptPageIndex);
            // Replaces the constructor's default of 13 with the stored index. JComboBox throws
            // IllegalArgumentException for an index below -1 or above 13.
            magnificationCombo.setSelectedIndex(app.document.initialZoom);
            ofLabel.setText(BUNDLE.getString("of") + app.document.pageCount());
        }
        // For this modal dialog, showing blocks here until onOkay or onCancel hides it, so all the
        // control updates above happen before it appears.
        super.setVisible(visible);
    }
}
