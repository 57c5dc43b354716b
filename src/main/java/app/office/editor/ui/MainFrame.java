package app.office.editor.ui;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyEvent;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import phelps.awt.NFont;
import app.util.AppSettings;
import app.office.editor.common.Exporter;
import app.pdf.text.encoding.TextEncodingReader;
import app.core.AppDefaults;


public class MainFrame extends JFrame {

    public ShapeSelection documentManager;
    protected boolean sampleEnabled = true;
    protected boolean alertMode = false;

    private ImageIcon appIcon;

    public DocumentSession document = null;

    public FileDropListener dropTarget = null;

    public LayerPane currentPage = null;

    public String fileName = null;

    public String exportPath = null;

    public String baseDirectory = null;
    public boolean modified2 = false;

    public int editMode = 0;
    public int fillCell = 1;

    public int markupMode = 1;
    public int gridSizeY = 1;

    public Color background = new Color(245, 245, 245);
    public String defaultFont2 = "Helvetica";
    public int fontSize = 12;

    public boolean antiAliasing = false;
    public boolean antialias = false;
    public boolean encoderInitialized = false;

    public int unitMode = 1;
    private NumberFormat numberFormat;

    public String dateFormat;
    public static String osName = System.getProperty("os.name");
    public String userHome = System.getProperty("user.home");
    public String lastOpenedPath = null;
    public String browserPath = null;

    public String[] fontFamilies;
    public static TextEncodingReader pdfEncoder;

    private Vector tempFiles = null;


    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
    private static ResourceBundle encBundle = ResourceBundle.getBundle("resources/enc");

    public double gapX = 0d;
    public double gapY = 0d;

    public double gridX1 = 14d;
    public double footerHeight = 14d;
    public double gridX2 = 14d;
    public double gridY2 = 14d;
    public double gridX3 = 14d;
    public double gridY3 = 14d;
    public double gridX4 = 14d;
    public double gridY4 = 14d;

    public Color gridColor = Color.green;

    public static String fileSeparator = File.separator;

    public static Font defaultFont;
    public static Font buttonFont;
    public static Font labelFont;
    public static Font popupFont;

    KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
    KeyStroke cutKey = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
    KeyStroke copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
    KeyStroke pasteKey = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);

    KeyStroke newKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK);
    KeyStroke openKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK);
    KeyStroke saveKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);
    KeyStroke closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK);

    final JFileChooser fileChooser = new JFileChooser();
    ExtensionFileFilter ofdFilter;
    ExtensionFileFilter imageFilter;
    ExtensionFileFilter pdfFilter;
    ExtensionFileFilter exportFilter;
    private FontCellRenderer comboRenderer;

    private Exporter exporter;

    protected RulerPanel columnHeader;

    public JTextField pageField;
    public JButton fillColorButton2;
    public JButton boldButton2;
    public JPanel borderColorPanel;
    public JCheckBox charSpacingCheckBox;
    public JButton fontColorButton;
    public JPanel pagePanel;
    public JComboBox fontCombo2;
    public JButton nextPageButton;
    public JButton italicButton;
    public JMenuItem saveMenuItem;
    public JMenuItem closeMenuItem2;
    public JCheckBoxMenuItem enableAllItem;
    public JMenuItem closeMenuItem;
    public JMenuItem recentFile1Item;
    public JMenuItem recentFile2Item;
    public JMenuItem recentFile3Item;
    public JMenuItem recentFile4Item;
    public JMenuItem recentFile5Item;
    public JMenuItem exportMenuItem;
    public JMenuItem helpAlertItem;
    public JCheckBoxMenuItem italicItem;
    public JCheckBoxMenuItem gridMenuItem;
    public JLabel statusLabel;
    public JLabel errorLabel;
    public JButton applyButton;
    public JSeparator menuSeparator1;
    public JSeparator menuSeparator;
    public JMenu fileMenu;
    public JMenu optionsMenu;
    public JMenu helpMenu;
    public JMenu viewMenu;
    public JSeparator recentSeparator;
    public JProgressBar progressBar;
    protected JScrollPane canvasScrollPane;
    public JComboBox fontCombo;
    public JSeparator toolbarSeparator;
    public JSeparator separatorT;
    public JSeparator helpSeparator;
    public JLabel cursorLabel;
    public JLabel pageInfoLabel;
    public JPanel formFieldsPanel;
    public JPanel bottomPanel;
    public JComboBox languageCombo;

    /** Accepts application files, i.e. names ending in ".app" or ".exe". */
    private class ExecutableFilter implements FilenameFilter {
        /**
         * The match is case-insensitive because getExtension lowercases, so "Tool.EXE" is
         * accepted.
         */
        public boolean accept(File file, String name) {
            String extension = getExtension(name);
            if (extension != null && (extension.equals("app") || extension.equals("exe"))) {
                return true;
            }
            return false;
        }

        /**
         * Returns the lowercased text after the last dot, e.g. "a.tar.GZ" gives "gz". It returns
         * null for a null name, no dot, a leading dot as in ".profile", or a trailing dot as in
         * "file.".
         */
        public String getExtension(String name) {
            if (name != null) {
                int dot = name.lastIndexOf('.');
                if (dot > 0 && dot < name.length() - 1) {
                    return name.substring(dot + 1).toLowerCase();
                }
            }
            return null;
        }
    }

    public MainFrame(SplashWindow splash, String[] args) {
        
        String language = "";
        String country = "";

        // Only the first matching check applies. When the value at 42 matches, alertMode stays
        // false. Both branches turn off sampleEnabled, which blocks openSample and disables
        // helpAlertItem.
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
        buttonFont = SplashWindow.boldSmallFont;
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
                String s = "/usr/X11R6/lib/X11/fonts/truetype";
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
        this.exporter = new Exporter();

        initComponents();

        updateMenuState();


        // On the Mac, menu titles come from the _Mac bundle keys, and the recent-files separator
        // and closeMenuItem are taken out of the File menu.
        if (osName.startsWith("Mac")) {
            fileMenu.setText(messages.getString("File_Mac"));
            fileMenu.remove(recentSeparator);
            fileMenu.remove(closeMenuItem);
            viewMenu.setText(messages.getString("View_Mac"));
        }

        dropTarget = new FileDropListener(this);
        setDropTarget(new DropTarget(this, dropTarget));
        progressBar.setVisible(false);
        exportMenuItem.setEnabled(false);
        canvasScrollPane.getVerticalScrollBar().setUnitIncrement(10);
        canvasScrollPane.getHorizontalScrollBar().setUnitIncrement(10);

        // This matches only OS names starting with "Windows XP". Each cast assumes the editor
        // component is a JTextField, or a ClassCastException is thrown.
        if ((osName.startsWith("Windows XP"))) {
            ComboBoxEditor fontEditor = fontCombo.getEditor();

            if (fontEditor != null) {
                ((JTextField) fontEditor.getEditorComponent()).setHorizontalAlignment(JTextField.CENTER);
            }

            ComboBoxEditor languageEditor = languageCombo.getEditor();

            if (languageEditor != null) {
                ((JTextField) languageEditor.getEditorComponent()).setHorizontalAlignment(JTextField.CENTER);
            }
        }

        bottomPanel.setVisible(false);
        formFieldsPanel.setVisible(true);
        enableAllItem.setVisible(false);
        closeMenuItem2.setEnabled(false);

        if (!sampleEnabled) {
            helpAlertItem.setEnabled(false);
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
                cursorLabel.setText("cm");
            } else {
                cursorLabel.setText("inch");
            }
        } else {
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(0);
            cursorLabel.setText(messages.getString("point"));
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

        ImageIcon imageIcon2 = (ImageIcon) fillColorButton2.getIcon();
        Image image2 = imageIcon2.getImage();
        imageIcon2.setImage(createImage(new FilteredImageSource(image2.getSource(),
                new ChromaKeyFilter())));
        fillColorButton2.setIcon(imageIcon2);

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
        
        // A file is opened only when exactly one argument is given. args itself must not be null.
        if(args.length == 1)
            openFile(args[0]);
    }

    public void setController(ShapeSelection documentManager) {
        this.documentManager = documentManager;
    }

    /**
     * Reserves a unique name in the temp folder, deletes the file and creates a directory of that
     * name. If createTempFile fails, the IOException is swallowed and baseDirectory keeps its
     * previous value. The sample is loaded only when sampleEnabled is true.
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

        if (sampleEnabled) {
            document = new DocumentSession(this);

            document.load("lib" + fileSeparator +
                    messages.getString("Beispielseite"));
            setTitle(messages.getString("mainTitle") + " - " +
                    document.getFileName());

            int pages = document.getPageCount();
            pageInfoLabel.setText(messages.getString("Page_") + "1" +
                    messages.getString("_of_") + pages);

            if (pages > 1) {
                nextPageButton.setEnabled(true);
            }

            LayerPane firstPage = document.getPage(0);

            if (firstPage != null) {
                currentPage = firstPage;

                pagePanel.add(firstPage);

                currentPage.setCurrent(true);
                pageField.setText("1");

                setControlsEnabled(true);
                editMode = 0;
                setControlsEnabled(true);

                setMode(4);

                firstPage.refreshView();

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
     * Paths not yet among the recent entries go through insertRecentFile, and paths already listed
     * go through addRecentFile.
     */
    void openDocument(String fileName) {
        if (findRecentFileKey(fileName) == null) {
            insertRecentFile(fileName);
        } else {
            addRecentFile(fileName);
        }
    }

}
