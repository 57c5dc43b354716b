package app.ui;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;
import javax.swing.JFrame;

/**
 * Main editor window for a single DocumentSession. New or open requests made while a document is
 * loaded create another MainFrame, which shares this frame's DocumentManager and baseDirectory.
 */
public class MainFrame extends JFrame {

    // -----------------------------------------------------------------------
    // Core document and page state
    // -----------------------------------------------------------------------

    public DocumentManager documentManager;

    /** Document session holding all pages */
    public DocumentSession document = null;

    /** Currently displayed page canvas */
    public PageCanvas currentPage = null;

    /** Full path to the currently loaded file */
    public String filePath = null;

    /** Full path used as dialog start directory */
    public String fileName = null;

    /**
     * Copied into every MainFrame this frame creates.
     */
    public String baseDirectory = null;

    public boolean enabled = true;

    /** Current edit mode. */
    public int editMode = 0;

    // -----------------------------------------------------------------------
    // Column / layout state
    // -----------------------------------------------------------------------

    public int columnCount = 1;
    /**
     * Passed to DocumentSession.updatePage when a new document is created.
     */
    public int orientation = 1;
    /**
     * Reset to 1.0 whenever a document is loaded from a file.
     */
    public double zoomFactor = 1.0;
    public boolean antialias = false;
    /**
     * Default page size used by addPage and newDocument.
     */
    public int pageWidth = 595;
    public int pageHeight = 842;
    public double leftMargin = 25.0;
    public double marginBottom = 25.0;
    public double marginLeft = 25.0;
    public double bottomMargin = 25.0;

    private Vector tempFiles = null;

    /**
     * Loaded once for the class. getString throws MissingResourceException for an absent key.
     */
    private static java.util.ResourceBundle messages =
            java.util.ResourceBundle.getBundle("resources/main");

    public static final double POINTS_PER_CM = 71.9668106002;
    /**
     * Used to rebuild a chosen file's full path from its parent and name.
     */
    public static String fileSeparator = java.io.File.separator;

    // File chooser for the open dialog
    final javax.swing.JFileChooser fileChooser = new javax.swing.JFileChooser();
    DocumentFileFilter textFilter;
    DocumentFileFilter pdfFilter;
    DocumentFileFilter btFilter;

    // -----------------------------------------------------------------------
    // Swing components - toolbars and menus
    // -----------------------------------------------------------------------

    public javax.swing.JButton formFieldsButton;
    public javax.swing.JButton textEditorButton;
    public javax.swing.JButton imagesButton;
    public javax.swing.JButton drawingButton;
    public javax.swing.JButton textRowButton;
    public javax.swing.JButton backButton;
    public javax.swing.JButton nextPageButton;
    public javax.swing.JTextField pageField;
    public javax.swing.JLabel pageInfoLabel;

    public javax.swing.JButton boldButton2;
    public javax.swing.JButton italicButton;
    public javax.swing.JButton underlineButton;
    public javax.swing.JButton fontColorButton;
    public javax.swing.JButton fillColorButton2;

    public javax.swing.JCheckBox italicCheck;
    public javax.swing.JCheckBox boldCheck;
    public javax.swing.JCheckBox boldCheck2;
    public javax.swing.JCheckBox boldCheck3;
    public javax.swing.JCheckBox capsCheck;
    public javax.swing.JCheckBox charSpacingCheckBox;
    public javax.swing.JCheckBox lockedCheck;
    public javax.swing.JCheckBox fillCheck;
    public javax.swing.JCheckBox fieldColorCheckBox;

    public javax.swing.JComboBox fontCombo2;
    public javax.swing.JComboBox fontCombo;
    public javax.swing.JButton fontButton;
    public javax.swing.JButton colorButton;

    public javax.swing.JButton alignLeftButton;
    public javax.swing.JButton alignCenterButton2;
    public javax.swing.JButton alignRightButton;
    public javax.swing.JButton alignCenterButton;

    public javax.swing.JButton bulletButton;
    public javax.swing.JButton closeDialogButton;
    public javax.swing.JButton declineButton;
    public javax.swing.JButton clearButton;
    public javax.swing.JButton copyButton;
    public javax.swing.JButton cutButton;
    public javax.swing.JButton deleteButton;
    public javax.swing.JButton displayButtonA;
    public javax.swing.JButton alignButtonB;
    public javax.swing.JButton displayButtonC;
    public javax.swing.JButton applyButton;
    public javax.swing.JButton confirmButton;
    public javax.swing.JButton helpButton;
    public javax.swing.JButton borderColorButton;

    public javax.swing.JPanel pagePanel;
    public javax.swing.JProgressBar progressBar;
    public javax.swing.JLabel busyLabel;

    public javax.swing.JFormattedTextField pageNumberField;
    public javax.swing.JLabel fontSizeLabel;
    public javax.swing.JSeparator fontSeparator;

    public javax.swing.JMenuItem fileNewItem;
    public javax.swing.JMenuItem saveMenuItem;
    public javax.swing.JRadioButtonMenuItem imagesModeItem;
    public javax.swing.JRadioButtonMenuItem displayRadio2;
    public javax.swing.JRadioButtonMenuItem formFieldsModeItem;

    public javax.swing.JComboBox languageCombo;

    public javax.swing.JMenuItem addPageMenuItem;
    public javax.swing.JMenuItem deletePageMenuItem;

    public javax.swing.JMenuItem alignCenterItem;

    public javax.swing.JMenuItem importItem;

    public javax.swing.JMenuItem actualSizeMenuItem;
    public javax.swing.JMenuItem gridMenuItem;
    public javax.swing.JCheckBoxMenuItem toggleMenuItem;
    public javax.swing.JMenuItem aboutMenuItem;
    public javax.swing.JMenuItem mirrorMenuItem;
    public javax.swing.JMenuItem copyMenuItem;
    public javax.swing.JLabel statusLabel2;

    public javax.swing.JMenu viewMenu;
    public javax.swing.JMenuItem exportItem2;
    public javax.swing.JMenuItem exportMenuItem;
    public javax.swing.JMenuItem exportMenuItem2;
    public javax.swing.JMenuItem exportFdfItem;
    public javax.swing.JRadioButtonMenuItem fitWidthRadio;
    public javax.swing.JRadioButtonMenuItem fitPageRadio;

    public javax.swing.JMenuItem rotateMenuItem;
    public javax.swing.JMenuItem alignRightItem;

    public javax.swing.JSeparator toolbarSeparator;
    public javax.swing.JSeparator menuSeparator1;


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
        deletePageMenuItem.setEnabled(true);
        addPageMenuItem.setEnabled(true);
    }


    protected void newDocument(ActionEvent event) {
        if (document != null) {
            // This frame already has a document, so a fresh frame is built and its newDocument
            // runs with document still null, taking the else branch.
            MainFrame newFrame = new MainFrame(null, new String[0]);
            // The controller link is set in both directions, so the manager and the new frame
            // refer to each other.
            documentManager.setController(newFrame);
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
                busyLabel.setText(messages.getString("Text_Editor"));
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
        closeDialogButton.setEnabled(enabled);
        declineButton.setEnabled(enabled);
        alignLeftButton.setEnabled(enabled);
        alignCenterButton2.setEnabled(enabled);
        alignRightButton.setEnabled(enabled);
        alignCenterButton.setEnabled(enabled);
        boldButton2.setEnabled(enabled);
        italicButton.setEnabled(enabled);
        underlineButton.setEnabled(enabled);
        fontColorButton.setEnabled(enabled);
        fillColorButton2.setEnabled(enabled);
        textEditorButton.setEnabled(enabled);
        imagesButton.setEnabled(enabled);
        drawingButton.setEnabled(enabled);
        textRowButton.setEnabled(enabled);
        formFieldsButton.setEnabled(enabled);

        exportMenuItem.setEnabled(enabled);
        copyMenuItem.setEnabled(enabled);
        mirrorMenuItem.setEnabled(enabled);
        rotateMenuItem.setEnabled(enabled);

        fontButton.setEnabled(enabled);
        colorButton.setEnabled(enabled);

        viewMenu.setEnabled(enabled);
        exportItem2.setEnabled(enabled);

        actualSizeMenuItem.setEnabled(enabled);
        alignRightItem.setEnabled(enabled);
        fileNewItem.setEnabled(enabled);
        saveMenuItem.setEnabled(enabled);
        exportMenuItem2.setEnabled(enabled);
        deletePageMenuItem.setEnabled(enabled);

        fitPageRadio.setEnabled(enabled);
        imagesModeItem.setEnabled(enabled);
        displayRadio2.setEnabled(enabled);
        fitWidthRadio.setEnabled(enabled);
        formFieldsModeItem.setEnabled(enabled);

        exportFdfItem.setEnabled(enabled);

        fontCombo2.setEnabled(enabled);
        fontCombo.setEnabled(enabled);
        languageCombo.setEnabled(enabled);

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
            fillColorButton2.setEnabled(false);
            fontColorButton.setEnabled(enabled);
            if (columnCount == 3) {
                underlineButton.setEnabled(false);
                fontCombo.setEnabled(false);
                boldButton2.setEnabled(false);
                italicButton.setEnabled(false);
            } else {
                underlineButton.setEnabled(false);
                fontCombo.setEnabled(enabled);
                boldButton2.setEnabled(enabled);
                italicButton.setEnabled(enabled);
            }

            // Cases 1 and 7 enable the size field, and 2 and 8 enable all three alignment buttons
            // without it. 3 and 4 leave only centre alignment, and 5 and 6 leave only left
            // alignment. alignCenterButton stays off in every case.
            switch (columnCount) {
                case 1:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton2.setEnabled(enabled);
                    alignRightButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(enabled);
                    fontSizeLabel.setEnabled(enabled);
                    pageNumberField.setEditable(enabled);
                    break;
                case 2:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton2.setEnabled(enabled);
                    alignRightButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(false);
                    fontSizeLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                case 3:
                    alignLeftButton.setEnabled(false);
                    alignCenterButton2.setEnabled(enabled);
                    alignRightButton.setEnabled(false);
                    alignCenterButton.setEnabled(false);
                    fontCombo2.setEnabled(false);
                    pageNumberField.setEnabled(false);
                    fontSizeLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                case 4:
                    alignLeftButton.setEnabled(false);
                    alignCenterButton2.setEnabled(enabled);
                    alignRightButton.setEnabled(false);
                    alignCenterButton.setEnabled(false);
                    fontCombo2.setEnabled(false);
                    pageNumberField.setEnabled(false);
                    fontSizeLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                case 5:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton2.setEnabled(false);
                    alignRightButton.setEnabled(false);
                    alignCenterButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(false);
                    fontSizeLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                case 6:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton2.setEnabled(false);
                    alignRightButton.setEnabled(false);
                    alignCenterButton.setEnabled(false);
                    pageNumberField.setEnabled(false);
                    fontSizeLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    fontCombo2.setEnabled(enabled);
                    break;
                case 7:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton2.setEnabled(enabled);
                    alignRightButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(enabled);
                    fontSizeLabel.setEnabled(enabled);
                    pageNumberField.setEditable(enabled);
                    break;
                case 8:
                    alignLeftButton.setEnabled(enabled);
                    alignCenterButton2.setEnabled(enabled);
                    alignRightButton.setEnabled(enabled);
                    alignCenterButton.setEnabled(false);
                    fontCombo2.setEnabled(enabled);
                    pageNumberField.setEnabled(false);
                    fontSizeLabel.setEnabled(false);
                    pageNumberField.setEditable(false);
                    break;
                // A columnCount outside 1 to 8 switches off the font controls enabled just above,
                // so this case overrides the earlier column-3 check.
                default:
                    alignLeftButton.setEnabled(false);
                    alignCenterButton2.setEnabled(false);
                    alignRightButton.setEnabled(false);
                    alignCenterButton.setEnabled(false);
                    fontCombo2.setEnabled(false);
                    fontColorButton.setEnabled(false);
                    fontCombo.setEnabled(false);
                    boldButton2.setEnabled(false);
                    italicButton.setEnabled(false);
                    break;
            }

        } else if (editMode == 3) {
            alignLeftButton.setEnabled(enabled);
            alignCenterButton2.setEnabled(enabled);
            alignRightButton.setEnabled(enabled);
            alignCenterButton.setEnabled(false);
            underlineButton.setEnabled(false);
            boldButton2.setEnabled(enabled);
            italicButton.setEnabled(enabled);
            fillColorButton2.setEnabled(false);
            fontColorButton.setEnabled(enabled);
            fontCombo2.setEnabled(enabled);
            fontCombo.setEnabled(enabled);
        } else if (editMode == 2) {
            alignLeftButton.setEnabled(false);
            alignCenterButton2.setEnabled(false);
            alignRightButton.setEnabled(false);
            alignCenterButton.setEnabled(false);
            underlineButton.setEnabled(false);
            boldButton2.setEnabled(false);
            italicButton.setEnabled(false);
            fillColorButton2.setEnabled(false);
            fontColorButton.setEnabled(false);
            fontCombo2.setEnabled(false);
            fontCombo.setEnabled(false);
        } else {
            alignLeftButton.setEnabled(enabled);
            alignCenterButton2.setEnabled(enabled);
            alignRightButton.setEnabled(enabled);
            alignCenterButton.setEnabled(enabled);
            underlineButton.setEnabled(enabled);
            boldButton2.setEnabled(enabled);
            italicButton.setEnabled(enabled);
            fillColorButton2.setEnabled(enabled);
            fontColorButton.setEnabled(enabled);
            fontCombo2.setEnabled(enabled);
            fontCombo.setEnabled(enabled);
        }
    }

    // Enables or disables all formatting controls.
    protected void setFormatControlsEnabled(boolean enabled) {
        helpButton.setEnabled(enabled);
        cutButton.setEnabled(enabled);
        bulletButton.setEnabled(enabled);
        applyButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        confirmButton.setEnabled(enabled);
        fillCheck.setEnabled(enabled);
        fieldColorCheckBox.setEnabled(enabled);
        borderColorButton.setEnabled(enabled);
        copyButton.setEnabled(enabled);
        displayButtonA.setEnabled(enabled);
        alignButtonB.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        boldCheck2.setEnabled(enabled);
        italicCheck.setEnabled(enabled);
        lockedCheck.setEnabled(enabled);
        boldCheck3.setEnabled(enabled);
        boldCheck.setEnabled(enabled);
        capsCheck.setEnabled(enabled);
        charSpacingCheckBox.setEnabled(enabled);
        // pageNumberField and fontSizeLabel are also set by setEditControlsEnabled, so whichever
        // of the two methods runs last decides their state.
        pageNumberField.setEnabled(enabled);
        fontSizeLabel.setEnabled(enabled);
        pageNumberField.setEditable(enabled);
    }

    // Like setFormatControlsEnabled, but always disables the check boxes
    // and the number field.
    protected void setViewControlsEnabled(boolean enabled) {
        helpButton.setEnabled(enabled);
        cutButton.setEnabled(enabled);
        bulletButton.setEnabled(enabled);
        applyButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        confirmButton.setEnabled(enabled);
        fillCheck.setEnabled(enabled);
        fieldColorCheckBox.setEnabled(enabled);
        borderColorButton.setEnabled(enabled);
        copyButton.setEnabled(enabled);
        displayButtonA.setEnabled(enabled);
        alignButtonB.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        boldCheck2.setEnabled(false);
        italicCheck.setEnabled(false);
        lockedCheck.setEnabled(false);
        boldCheck3.setEnabled(false);
        boldCheck.setEnabled(false);
        capsCheck.setEnabled(false);
        charSpacingCheckBox.setEnabled(false);
        pageNumberField.setEnabled(false);
        fontSizeLabel.setEnabled(false);
        pageNumberField.setEditable(false);
    }

    // -----------------------------------------------------------------------
    // Open document (file chooser dialog)
    // -----------------------------------------------------------------------

    protected void openDocument(ActionEvent event) {
        try {
            fileChooser.setFileFilter(pdfFilter);
            fileChooser.addChoosableFileFilter(textFilter);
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
                    // 0 is JFileChooser.APPROVE_OPTION; cancel or error skip straight to removing
                    // the filters.
                    if (fileChooser.showOpenDialog(MainFrame.this) == 0) {
                        File selectedFile = fileChooser.getSelectedFile();
                        // The filters are removed here and again after the if, so cancel and early
                        // return both leave the chooser without them. Removing a filter that is
                        // already gone does nothing.
                        fileChooser.removeChoosableFileFilter(textFilter);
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
                        updateRecentFiles();

                        // A frame holds only one document. If one is loaded, the file opens in a
                        // new MainFrame that shares the same DocumentManager.
                        if (document == null) {
                            // Any name ending in "pdf", in any case, goes to openPdf. All other
                            // names load as an archive.
                            if (filePath.toLowerCase().endsWith("pdf")) {
                                openPdf(filePath);
                            } else {
                                busyLabel.setVisible(false);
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
                                busyLabel.setText(messages.getString("Text_Editor"));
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
                                    importItem.setEnabled(true);
                                }
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                progressBar.setVisible(false);
                                progressBar.setString("");
                                busyLabel.setVisible(true);
                                gridMenuItem.setEnabled(true);
                                updateMenuState();
                            }
                        } else {
                            Object dummy = null;
                            MainFrame newFrame = new MainFrame(null, new String[0]);
                            documentManager.setController(newFrame);
                            newFrame.setController(documentManager);
                            newFrame.baseDirectory = baseDirectory;
                            newFrame.openFile(filePath);
                            newFrame.setVisible(true);
                            newFrame.toFront();
                        }
                    }

                    fileChooser.removeChoosableFileFilter(textFilter);
                    fileChooser.removeChoosableFileFilter(pdfFilter);
                }
            }.start();
        } catch (Exception e) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressBar.setVisible(false);
            progressBar.setString("");
            busyLabel.setVisible(true);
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
                            documentManager.setController(newFrame);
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
                        updateRecentFiles();

                        if (document == null) {
                            busyLabel.setVisible(false);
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
                            busyLabel.setText(messages.getString("Text_Editor"));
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
                                importItem.setEnabled(true);
                                gridMenuItem.setEnabled(true);
                            }
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            progressBar.setVisible(false);
                            progressBar.setString("");
                            busyLabel.setVisible(true);
                            updateMenuState();
                        } else {
                            MainFrame newFrame = new MainFrame(null, new String[0]);
                            documentManager.setController(newFrame);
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
            busyLabel.setVisible(true);
            e.printStackTrace();
        }
    }

}
