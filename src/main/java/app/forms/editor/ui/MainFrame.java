package app.forms.editor.ui;

import app.util.AppSettings;
import app.pdf.text.encoding.TextEncodingReader;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;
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
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class MainFrame extends JFrame {

    public DocumentSession document = null;
    public PageCanvas currentPage = null;

    public String exportPath = null;

    public SelectionLabel clipboard = null;

    public boolean contentEdited = false;

    public int currentPageIndex = 0;
    public int editMode = 1;
    public int charStyle = 1;
    public int gridSizeY = 1;
    public int markupMode = 1;
    public int columns = 1;
    public int copies = 1;

    public Color foreground = Color.black;
    public Color lastLineColor = Color.black;

    public String lastFieldName = MainFrame.messages.getString("lastFieldName");
    public Color background = new Color(245, 245, 245);

    public Color fillColor = null;
    public Color lastFillColor = fillColor;

    public boolean lastGridMode = true;
    public boolean highlightMode = false;
    public boolean layersVisible = false;

    public int fontSize = 12;

    public boolean antialias = false;

    public Color fontColor = Color.black;

    public double zoomFactor = 1.0;
    public double previewScale = 1.0;

    public boolean snapToGrid = false;
    public boolean gridVisible = true;

    public boolean encoderInitialized = false;
    public boolean updating = false;

    public String encodingSource;

    public static String osName = System.getProperty("os.name");

    public String userDir = System.getProperty("user.dir");

    public String browserPath = null;

    public static TextEncodingReader pdfEncoder;

    private Vector tempFiles = null;

    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
    private static ResourceBundle encBundle = ResourceBundle.getBundle("resources/enc");

    Object[] yesNoOptions = {MainFrame.messages.getString("Yes"), MainFrame.messages.getString("No")};

    public static String fileSeparator = File.separator;

    public SidePanel sidePanel;

    final JFileChooser fileChooser = new JFileChooser();

    ExportFileFilter exportFilter;

    public JTextField pageField;
    public JButton editModeButton1;
    public JButton editModeButton3;
    public JButton editModeButton4;
    public JButton editModeButton2;
    public JButton styleButton2;
    public JButton styleButton3;
    public JButton styleButton4;
    public JButton styleButton5;
    public JButton styleButton6;
    public JButton styleButton1;
    public JPanel lineColorPanel;
    public JPanel fillColorPanel;
    public JCheckBox styleCheckBox;
    public JButton lineColorButton;
    public JButton fillColorButton;
    public JPanel pagePanel;
    protected JFormattedTextField annotHField;
    public JLabel infoLabel;
    protected JFormattedTextField yField;
    protected JFormattedTextField annotXField;
    protected JFormattedTextField annotYField;
    public JButton nextPageButton;
    public JMenuItem saveMenuItem;
    public JMenuItem closeMenuItem;
    public JMenuItem alignCenterItem;
    public JCheckBoxMenuItem gridMenuItem;
    public JCheckBoxMenuItem rulersMenuItem;
    public JCheckBoxMenuItem guidesMenuItem;
    public JMenuItem exportMenuItem;
    public JSlider opacitySlider;
    public JLabel opacityLabel;
    public JButton previousPageButton;
    public JFormattedTextField zoomField;
    public JMenu fileMenu;
    public JMenu editMenu;
    public JMenu helpMenu;
    public JButton markupButton2;
    public JButton lastPageButton;
    public JProgressBar progressBar;
    public JComboBox fontCombo;
    public JSeparator toolSeparator;
    public JSeparator pageSeparator;
    public JLabel busyLabel;
    public JLabel pageInfoLabel;
    public JSeparator zoomSeparator;
    public JSeparator colorSeparator;
    public JSeparator fontSeparator;
    public JSeparator modeSeparator;
    public JSeparator styleSeparator;
    public JButton markupButton3;
    public JButton markupButton4;
    public JButton markupButton5;
    public JButton markupButton6;
    public JButton markupButton1;

    private class ExtensionFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            String ext = getExtension(name);
            if (ext != null && (ext.equals("app") || ext.equals("exe"))) {
                return true;
            }
            return false;
        }

        public String getExtension(String name) {
            if (name != null) {
                int dotIndex = name.lastIndexOf('.');
                if (dotIndex > 0 && dotIndex < name.length() - 1) {
                    return name.substring(dotIndex + 1).toLowerCase();
                }
            }
            return null;
        }
    }

    /**
     * Flips the grid flag even when no document is open; the page overlays and both check items
     * are synced only while a document is open, and a document being open is taken to mean
     * currentPage is set.
     */
    private void toggleGrid(ActionEvent event) {
        gridVisible = invertFlag(gridVisible);
        if (document != null) {
            currentPage.updateOverlays(gridVisible);
            gridMenuItem.setSelected(gridVisible);
            document.drawingItem.setSelected(gridVisible);
            currentPage.repaint();
        }
    }

    protected void onGridCheck(ActionEvent e) {
        toggleGrid(e);
    }

    /**
     * Maps the 0-100 slider onto an alpha of 0-255 with integer division, so 50 gives 12750 / 100
     * = 127 and 100 gives 255. The slider is disabled whenever fillColor is null, which keeps the
     * getRed() calls below from running on a null color.
     */
    private void onOpacityChanged(ChangeEvent e) {
        if (!updating) {
            int opacityValue = opacitySlider.getValue();
            int alpha = (opacityValue * 255) / 100;
            fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), alpha);
            // Every entry in the selection is cast to ArrowItem, so the selection must hold only
            // ArrowItem entries; null entries are skipped.
            for (int i = 0; i < clipboard.selectedItems.size(); i++) {
                ArrowItem item = (ArrowItem)clipboard.selectedItems.elementAt(i);
                if (item != null) {
                    item.setFillColor(fillColor);
                }
            }
        }
    }

    /**
     * While updating is true, control changes are not applied to the page or the selection.
     */
    private void onHighlightToggled(ItemEvent e) {
        if (!updating) {
            // State change 2 is ItemEvent.DESELECTED; any other state turns highlight mode on.
            if (e.getStateChange() == 2) {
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
                    item.setStrokeColor(foreground);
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
                currentPage.setItemsTop(getBottomEdge());
            }
        } else if (keyCode == 9) {
            if (currentPage != null) {
                currentPage.setItemsTop(getBottomEdge());
            }
            annotXField.requestFocus();
            annotXField.selectAll();
        }
    }

    /**
     * Enter applies the right edge as the items' height; Tab does the same and then moves focus to
     * annotHField.
     */
    private void onXKey(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == 10) {
            if (currentPage != null) {
                currentPage.setItemsHeight(getRightEdge());
            }
        } else if (keyCode == 9) {
            if (currentPage != null) {
                currentPage.setItemsHeight(getRightEdge());
            }
            annotHField.requestFocus();
            annotHField.selectAll();
        }
    }

    /**
     * Enter applies the top edge as the items' width; Tab does the same and then moves focus to
     * yField.
     */
    private void onYKey(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == 10) {
            if (currentPage != null) {
                currentPage.setItemsWidth(getTopEdge());
            }
        } else if (keyCode == 9) {
            if (currentPage != null) {
                currentPage.setItemsWidth(getTopEdge());
            }
            yField.requestFocus();
            yField.selectAll();
        }
    }

    /**
     * Enter applies the left edge as the items' x; Tab does the same and then moves focus to
     * annotYField.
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
            annotYField.requestFocus();
            annotYField.selectAll();
        }
    }

    /**
     * Unchecking also disables the opacity slider, so the slider can never rebuild a color from
     * the null fillColor. Checking restores the color stored in lastFillColor.
     */
    private void onFillColorToggled(ItemEvent e) {
        if (!updating) {
            if (e.getStateChange() == 2) {
                fillColorButton.setEnabled(false);
                opacitySlider.setEnabled(false);
                fillColor = null;
                lastFillColor = fillColorPanel.getBackground();
                fillColorPanel.setBackground(Color.gray);
            } else {
                fillColorButton.setEnabled(true);
                opacitySlider.setEnabled(true);
                fillColorPanel.setBackground(lastFillColor);
                fillColor = lastFillColor;
            }
            for (int i = 0; i < clipboard.selectedItems.size(); i++) {
                ArrowItem item = (ArrowItem)clipboard.selectedItems.elementAt(i);
                if (item != null) {
                    item.setFillColor(fillColor);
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
        setButtonSelected(markupButton6, true);
        setButtonSelected(markupButton5, false);
        setButtonSelected(markupButton4, false);
        setButtonSelected(markupButton3, false);
        setButtonSelected(markupButton2, false);
        setButtonSelected(markupButton1, false);
        markupMode = 6;
        currentPage.refreshView();
    }

    private void selectMarkup5(ActionEvent e) {
        setButtonSelected(markupButton6, false);
        setButtonSelected(markupButton5, true);
        setButtonSelected(markupButton4, false);
        setButtonSelected(markupButton3, false);
        setButtonSelected(markupButton2, false);
        setButtonSelected(markupButton1, false);
        markupMode = 5;
        currentPage.refreshView();
    }

    private void selectMarkup4(ActionEvent e) {
        setButtonSelected(markupButton6, false);
        setButtonSelected(markupButton5, false);
        setButtonSelected(markupButton4, true);
        setButtonSelected(markupButton3, false);
        setButtonSelected(markupButton2, false);
        setButtonSelected(markupButton1, false);
        markupMode = 4;
        currentPage.refreshView();
    }

    private void selectMarkup3(ActionEvent e) {
        setButtonSelected(markupButton6, false);
        setButtonSelected(markupButton5, false);
        setButtonSelected(markupButton4, false);
        setButtonSelected(markupButton3, true);
        setButtonSelected(markupButton2, false);
        setButtonSelected(markupButton1, false);
        markupMode = 3;
        currentPage.refreshView();
    }

    private void selectMarkup2(ActionEvent e) {
        setButtonSelected(markupButton6, false);
        setButtonSelected(markupButton5, false);
        setButtonSelected(markupButton4, false);
        setButtonSelected(markupButton3, false);
        setButtonSelected(markupButton2, true);
        setButtonSelected(markupButton1, false);
        markupMode = 2;
        currentPage.refreshView();
    }

    private void selectMarkup1(ActionEvent e) {
        setButtonSelected(markupButton6, false);
        setButtonSelected(markupButton5, false);
        setButtonSelected(markupButton4, false);
        setButtonSelected(markupButton3, false);
        setButtonSelected(markupButton2, false);
        setButtonSelected(markupButton1, true);
        markupMode = 1;
        currentPage.refreshView();
    }

    /**
     * fillColor keeps the chosen RGB plus the slider's alpha. The selected items receive the color
     * exactly as the chooser returned it. Cancelling the chooser returns null and changes nothing.
     */
    private void chooseFillColor(ActionEvent e) {
        Color lastColor = fillColor;
        Color selectedColor = JColorChooser.showDialog(this, messages.getString("Choose_Fill_Color"), lastColor);
        if (selectedColor != null) {
            fillColorPanel.setBackground(selectedColor);
            int opacityValue = opacitySlider.getValue();
            int alpha = (opacityValue * 255) / 100;
            fillColor = new Color(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue(), alpha);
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
                    item.setStrokeColor(selectedColor);
                }
            }
        }
    }

    /**
     * Exactly one style button stays selected, and charStyle equals its number. The same rule
     * holds for the five methods below. currentPage must be non-null.
     */
    private void selectView6(ActionEvent e) {
        setButtonSelected(styleButton1, false);
        setButtonSelected(styleButton2, false);
        setButtonSelected(styleButton3, false);
        setButtonSelected(styleButton4, false);
        setButtonSelected(styleButton5, false);
        setButtonSelected(styleButton6, true);
        charStyle = 6;
        currentPage.updateItemColors();
    }

    private void selectView5(ActionEvent e) {
        setButtonSelected(styleButton1, false);
        setButtonSelected(styleButton2, false);
        setButtonSelected(styleButton3, false);
        setButtonSelected(styleButton4, false);
        setButtonSelected(styleButton5, true);
        setButtonSelected(styleButton6, false);
        charStyle = 5;
        currentPage.updateItemColors();
    }

    private void selectView4(ActionEvent e) {
        setButtonSelected(styleButton1, false);
        setButtonSelected(styleButton2, false);
        setButtonSelected(styleButton3, false);
        setButtonSelected(styleButton4, true);
        setButtonSelected(styleButton5, false);
        setButtonSelected(styleButton6, false);
        charStyle = 4;
        currentPage.updateItemColors();
    }

    private void selectView3(ActionEvent e) {
        setButtonSelected(styleButton1, false);
        setButtonSelected(styleButton2, false);
        setButtonSelected(styleButton3, true);
        setButtonSelected(styleButton4, false);
        setButtonSelected(styleButton5, false);
        setButtonSelected(styleButton6, false);
        charStyle = 3;
        currentPage.updateItemColors();
    }

    private void selectView2(ActionEvent e) {
        setButtonSelected(styleButton1, false);
        setButtonSelected(styleButton2, true);
        setButtonSelected(styleButton3, false);
        setButtonSelected(styleButton4, false);
        setButtonSelected(styleButton5, false);
        setButtonSelected(styleButton6, false);
        charStyle = 2;
        currentPage.updateItemColors();
    }

    private void selectView1(ActionEvent e) {
        setButtonSelected(styleButton1, true);
        setButtonSelected(styleButton2, false);
        setButtonSelected(styleButton3, false);
        setButtonSelected(styleButton4, false);
        setButtonSelected(styleButton5, false);
        setButtonSelected(styleButton6, false);
        charStyle = 1;
        currentPage.updateItemColors();
    }

    /**
     * Exactly one edit-mode button stays selected, and editMode equals its number.
     */
    private void selectMode3(ActionEvent e) {
        setButtonSelected(editModeButton2, false);
        setButtonSelected(editModeButton3, true);
        setButtonSelected(editModeButton4, false);
        setButtonSelected(editModeButton1, false);
        editMode = 3;
        enableTextEditing();
    }

    private void selectMode2(ActionEvent e) {
        setButtonSelected(editModeButton2, true);
        setButtonSelected(editModeButton3, false);
        setButtonSelected(editModeButton4, false);
        setButtonSelected(editModeButton1, false);
        editMode = 2;
        enableTextEditing();
    }

    private void selectMode1(ActionEvent e) {
        setButtonSelected(editModeButton2, false);
        setButtonSelected(editModeButton3, false);
        setButtonSelected(editModeButton4, false);
        setButtonSelected(editModeButton1, true);
        editMode = 1;
        enableTextEditing();
    }

    private void selectMode4(ActionEvent e) {
        setButtonSelected(editModeButton1, false);
        setButtonSelected(editModeButton2, false);
        setButtonSelected(editModeButton3, false);
        setButtonSelected(editModeButton4, true);
        editMode = 4;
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
                    // 0 is JFileChooser.APPROVE_OPTION; a cancelled dialog skips straight to
                    // removing the filter.
                    if (result == 0) {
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
                            busyLabel.setVisible(false);
                            progressBar.setString(MainFrame.messages.getString("Export_Fdf"));
                            progressBar.setVisible(true);
                            // The shared encoder is built once, on first use, and only when
                            // encodingSource is set. A missing setting or "default" falls back to
                            // the encoding in the enc bundle. openDocument2 uses the same rule.
                            if (!encoderInitialized && encodingSource != null) {
                                pdfEncoder = new TextEncodingReader();
                                String encoding = AppSettings.getSetting("encoding");
                                if (encoding != null && !encoding.equals("default")) {
                                    pdfEncoder.setEncoding(encoding);
                                } else {
                                    pdfEncoder.setEncoding(MainFrame.encBundle.getString("encoding"));
                                }
                                pdfEncoder.setSource(encodingSource);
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
                                busyLabel.setVisible(true);
                            } catch (IOException ioEx) {
                                ioEx.printStackTrace();
                                progressBar.setVisible(false);
                                progressBar.setString("");
                                busyLabel.setVisible(true);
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
            // Cursor 0 is DEFAULT_CURSOR.
            setCursor(Cursor.getPredefinedCursor(0));
            progressBar.setVisible(false);
            progressBar.setString("");
            busyLabel.setVisible(true);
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
            url = "https://comercio.softonic.com/pv/4225";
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

    public void openDocument2(String path) {
        busyLabel.setVisible(false);
        progressBar.setString(messages.getString("opening_doc"));
        progressBar.setVisible(true);
        // Cursor 3 is WAIT_CURSOR. It is reset to the default at the end whatever the outcome.
        setCursor(Cursor.getPredefinedCursor(3));
        document = new DocumentSession(this);
        if (!encoderInitialized && encodingSource != null) {
            pdfEncoder = new TextEncodingReader();
            String encoding = AppSettings.getSetting("encoding");
            if (encoding != null && !encoding.equals("default")) {
                pdfEncoder.setEncoding(encoding);
            } else {
                pdfEncoder.setEncoding(encBundle.getString("encoding"));
            }
            pdfEncoder.setSource(encodingSource);
            encoderInitialized = true;
        }
        document.openPdf(path);
        // A fully loaded document and one with a positive getTotalMargin() get the same first-page
        // setup. Any other result drops the session, so document is null afterwards.
        if (document.documentLoaded) {
            setTitle(new StringBuffer().append(messages.getString("mainTitle")).append(" - ").append(path).toString());
            busyLabel.setText(messages.getString("Text_Editor"));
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
                alignCenterItem.setEnabled(true);
            }
        } else if (document.getTotalMargin() > 0) {
            setTitle(new StringBuffer().append(messages.getString("mainTitle")).append(" - ").append(path).toString());
            busyLabel.setText(messages.getString("Text_Editor"));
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
                alignCenterItem.setEnabled(true);
            }
        } else {
            document = null;
        }
        setCursor(Cursor.getPredefinedCursor(0));
        progressBar.setVisible(false);
        progressBar.setString("");
        busyLabel.setVisible(true);
        // The close item and the progress cleanup run even when opening failed.
        closeMenuItem.setEnabled(true);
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
}
