package app.core.editor.ui;

import app.core.common.AlertDialog;
import app.core.AppDefaults;
import app.util.AppSettings;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Application main window: menu bar, toolbars, document session, and settings.
 */
public class MainFrame extends JFrame {


    public ShapeSelection shapeSelection;

    protected boolean sampleEnabled =true;
    protected boolean alertMode =false;
    public DocumentSession document=null;

    public LayerPane currentPage=null;
    public Canvas cellStyles=null;
    public boolean highlighted =false;
    public int editMode=0;
    public int fillCell=1;
    public int gridSizeY=1;
    public Color textColor= Color.black;
    public boolean printable=false;
    public boolean hasChanges=true;
    public boolean readOnly=false;
    public boolean caseSensitive=true;
    public boolean showAnnotations=false;
    public boolean debugMode=false;
    public boolean snapToGrid=false;
    public int alignment=0;
    public double zoomFactor=1;    //zoom factor 1 = 100%
    /**
     * Zoom factor in effect before the most recent change.
     */
    public double previewScale=1;
    public boolean antialias=false;
    /**
     * Net count of zoom steps since 100%: zooming in adds one and zooming out subtracts one.
     * Returning to 100% resets it to 0.
     */
    public int historyIndex=0;
    public double leftMargin=25d;
    public boolean allowBorder=true;
    public boolean allowInsert=true;
    public boolean clearOnLoad=false;

    public boolean updating=false;

    /** Unit values: 1=cm 2=inch, any other=point */
    public int unitMode=1;

    public int maxRecent =14;

    private NumberFormat numberFormat;

    public String userHome = System.getProperty("user.home");
    public String userDir =System.getProperty("user.dir");
    public String lastOpenedPath=null;
    public String browserPath=null;

    /**
     * Loaded once when the class initializes; a missing bundle fails there with
     * MissingResourceException.
     */
    private static ResourceBundle messages=ResourceBundle.getBundle("resources/main");

    /**
     * The dialogs rely on this order: index 0 is Yes, 1 is No and 2 is Cancel.
     */
    Object[] yesNoOptions=new Object[]{messages.getString("Yes"),messages.getString("No")};
    Object[] yesNoCancelOptions=new Object[]{messages.getString("Yes"),messages.getString("No"),messages.getString("Cancel")};


    public static String fileSeparator=File.separator;

    public ItemOrderDialog inspector;

    public static Font defaultFont;

    private boolean closing;

    public JTextField pageField;
    public JButton backButton;
    public JButton alignCenterButton2;
    public JCheckBox boldCheck3;
    public JCheckBox readOnlyCheck;
    public JCheckBox italicCheck;
    public JCheckBox boldCheck;
    public JCheckBox charSpacingCheckBox;
    public JCheckBox lockedCheck;
    public JButton applyButton;
    protected JFormattedTextField widthField;
    protected JFormattedTextField leftField2;
    protected JFormattedTextField fieldXField;
    protected JFormattedTextField fieldYField;
    public JButton nextPageButton;
    public JButton imagesButton;
    public JRadioButtonMenuItem viewRadioItem;
    public JRadioButtonMenuItem layoutRadioItem;
    public JMenuItem newMenuItem;
    public JMenuItem closeMenuItem;
    public JMenuItem copyItem;
    public JMenuItem copyMenuItem2;
    public JMenuItem aboutItem;
    public JMenuItem recentFile1Item;
    public JMenuItem recentFile2Item;
    public JMenuItem recentFile3Item;
    public JMenuItem recentFile4Item;
    public JMenuItem recentFile5Item;
    public JCheckBoxMenuItem gridMenuItem2;
    public JMenuItem printItem;
    public JRadioButtonMenuItem imagesModeItem;
    public JMenuItem exportMenuItem;
    public JMenuItem exportMenuItem2;
    public JMenuItem addPageMenuItem;
    public JMenuItem deletePageMenuItem;
    public JMenuItem duplicateItem;
    public JMenuItem alignCenterItem;
    public JMenuItem alignRightItem;
    public JMenuItem findMenuItem;
    public JMenuItem helpAlertItem;
    public JCheckBoxMenuItem gridCheckItem;
    public JMenuItem exportItem2;
    public JMenuItem importItem;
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
    public JRadioButtonMenuItem fitWidthRadio;
    public JRadioButtonMenuItem fitPageRadio;
    protected JMenuItem exportItem;
    public JMenuItem printSetupItem;
    public JMenuItem rotateMenuItem;
    public JMenuItem mirrorMenuItem;
    public JMenuItem copyMenuItem;
    public JButton alignCenterButton;
    public JLabel zoomLabel;
    public JLabel positionLabel;
    public JLabel sizeLabel;
    public JLabel infoLabel;
    public JButton alignLeftButton;
    public JButton openButton;
    public JSeparator toolSeparator;
    public JFormattedTextField pageNumberField;
    public JMenu editMenu2;
    public JMenu viewMenu;
    public JMenu editMenu;
    public JMenu helpMenu;
    public JButton zoomInButton;
    public JButton zoomOutButton;
    public JSeparator zoomSeparator;
    public JPanel canvasPanel;
    public JButton alignRightButton;
    public JButton hideMarginsButton;
    public JSeparator marginSeparator;
    public JLabel leftLabel;
    public JLabel cursorLabel;
    public JLabel topLabel;
    public JLabel pageInfoLabel;
    public JLabel widthLabel;
    public JPanel marginContainer;
    public JSeparator editSeparator;
    public JSeparator viewSeparator;
    public JSeparator pageSeparator;
    public JSeparator formatSeparator;
    public JButton textEditorButton;
    public JButton textRowButton;
    public JButton drawButton;
    public JButton selectButton;
    public JComboBox languageCombo;


    /**
     * Filename filter accepting .app and .exe files.
     */
    private class ExtensionFilter implements FilenameFilter {

        /**
         * Accepts only the app and exe extensions; a name without an extension is rejected.
         */
        public boolean accept(File dir, String name){
            String ext=getExtension(name);
            if((ext!=null)&&(ext.equals("app")||ext.equals("exe"))){
                return true;
            }
            return false;
        }

        public String getExtension(String fileName){
            String ext=null;
            if(fileName!=null){
                int lastDot=fileName.lastIndexOf('.');
                // lastDot>0 leaves a name starting with a dot, such as ".exe", without an
                // extension, and a trailing dot gives null. "Reader.EXE" yields "exe", so matching
                // ignores case.
                if((lastDot>0)&&(lastDot<fileName.length()-1)){
                    ext=fileName.substring(lastDot+1).toLowerCase();
                }
            }
            return ext;
        }

    }

    /**
     * Menus have three states. With no document, nearly everything is off. A document with
     * documentLoaded set keeps the help, edit and view menus and page add/delete off, and forces
     * background and borders off. Any other document enables all, with page add/delete only above
     * one page. printSetupItem follows alertMode alone.
     */
    private void updateMenuState() {
        if(this.document!=null) {
            closeMenuItem.setEnabled(true);
            exportItem2.setEnabled(true);
            importItem.setEnabled(true);
            actualSizeMenuItem.setEnabled(true);
            alignRightItem.setEnabled(true);
            exportItem.setEnabled(true);
            copyMenuItem2.setEnabled(true);
            copyItem.setEnabled(true);
            duplicateItem.setEnabled(true);
            aboutItem.setEnabled(true);
            gridCheckItem.setEnabled(true);
            gridMenuItem2.setEnabled(true);

            if(this.document.documentLoaded) {
                showBackgroundItem.setEnabled(false);
                bordersCheckItem.setEnabled(false);
                gridItem.setEnabled(true);
                annotationsCheckItem.setEnabled(true);
                autoSaveItem.setEnabled(true);
                showBackgroundItem.setSelected(false);
                bordersCheckItem.setSelected(false);
                gridItem.setSelected(true);
                annotationsCheckItem.setSelected(true);
                autoSaveItem.setSelected(true);
                // The document's own layer items are set in step with the menu check items above.
                document.backgroundItem.setSelected(false);
                document.textEditorItem.setSelected(false);
                document.textRowsItem.setSelected(true);
                document.imagesItem.setSelected(true);
                document.drawingItem.setSelected(true);
                exportMenuItem2.setEnabled(false);
                addPageMenuItem.setEnabled(false);
                deletePageMenuItem.setEnabled(false);
                helpMenu.setEnabled(false);
                editMenu.setEnabled(false);
                viewMenu.setEnabled(false);
                fitPageRadio.setEnabled(false);
                imagesModeItem.setEnabled(true);
                fitWidthRadio.setEnabled(true);
                textEditorButton.setEnabled(false);
                imagesButton.setEnabled(true);
                textRowButton.setEnabled(true);
            }
            else {
                exportMenuItem2.setEnabled(true);
                showBackgroundItem.setEnabled(true);
                bordersCheckItem.setEnabled(true);
                gridItem.setEnabled(true);
                annotationsCheckItem.setEnabled(true);
                autoSaveItem.setEnabled(true);
                showBackgroundItem.setSelected(true);
                bordersCheckItem.setSelected(true);
                gridItem.setSelected(true);
                annotationsCheckItem.setSelected(true);
                autoSaveItem.setSelected(true);
                document.backgroundItem.setSelected(true);
                document.textEditorItem.setSelected(true);
                document.textRowsItem.setSelected(true);
                document.imagesItem.setSelected(true);
                document.drawingItem.setSelected(true);
                if(this.document.pageCount()>1) {
                    addPageMenuItem.setEnabled(true);
                    deletePageMenuItem.setEnabled(true);
                }
                else {
                    addPageMenuItem.setEnabled(false);
                    deletePageMenuItem.setEnabled(false);
                }
                helpMenu.setEnabled(true);
                editMenu.setEnabled(true);
                viewMenu.setEnabled(true);
                fitPageRadio.setEnabled(true);
                imagesModeItem.setEnabled(true);
                fitWidthRadio.setEnabled(true);
                textEditorButton.setEnabled(true);
                imagesButton.setEnabled(true);
                textRowButton.setEnabled(true);
            }
            gridMenuItem.setEnabled(true);
            headerMenuItem.setEnabled(true);
            boldItem.setEnabled(true);
            italicItem.setEnabled(true);
            mirrorMenuItem.setEnabled(true);
            copyMenuItem.setEnabled(true);
            rotateMenuItem.setEnabled(true);
            alignCenterItem.setEnabled(true);
            findMenuItem.setEnabled(true);
            exportMenuItem.setEnabled(true);
            editMenu2.setEnabled(true);
        }
        else {
            closeMenuItem.setEnabled(false);
            exportItem2.setEnabled(false);
            importItem.setEnabled(false);
            actualSizeMenuItem.setEnabled(false);
            alignRightItem.setEnabled(false);
            exportItem.setEnabled(false);
            copyMenuItem2.setEnabled(false);
            copyItem.setEnabled(false);
            duplicateItem.setEnabled(false);
            aboutItem.setEnabled(false);
            gridCheckItem.setEnabled(false);
            gridMenuItem2.setEnabled(false);
            showBackgroundItem.setEnabled(false);
            bordersCheckItem.setEnabled(false);
            gridItem.setEnabled(false);
            annotationsCheckItem.setEnabled(false);
            autoSaveItem.setEnabled(false);
            gridMenuItem.setEnabled(false);
            headerMenuItem.setEnabled(false);
            boldItem.setEnabled(false);
            italicItem.setEnabled(false);
            mirrorMenuItem.setEnabled(false);
            copyMenuItem.setEnabled(false);
            rotateMenuItem.setEnabled(false);
            alignCenterItem.setEnabled(false);
            findMenuItem.setEnabled(false);
            exportMenuItem2.setEnabled(false);
            deletePageMenuItem.setEnabled(false);
            addPageMenuItem.setEnabled(false);
            helpMenu.setEnabled(false);
            editMenu.setEnabled(false);
            viewMenu.setEnabled(false);
            exportMenuItem.setEnabled(false);
            fitPageRadio.setEnabled(false);
            imagesModeItem.setEnabled(false);
            fitWidthRadio.setEnabled(false);
            editMenu2.setEnabled(false);
        }
        if(alertMode) {
            printSetupItem.setEnabled(true);
        }
        else {
            printSetupItem.setEnabled(false);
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
        // With more than one entry in shapeSelection, this window is removed from it and disposed.
        // The last window stays open, emptied, with its menus disabled.
        if(shapeSelection.itemCount()>1){
            document.closeDocument();
            // document is cleared before removeItem and dispose run.
            document=null;
            shapeSelection.removeItem(this);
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
        String sitePath="http://www.docsuite.example";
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
            document.setAllPagesHighlighted(highlighted);
            document.setByteMode(highlighted);
        }
    }

    private void enableGrid(ActionEvent e) {
        if(document!=null) {
            document.setAllPagesHighlighted(true);
        }
    }

    /**
     * Parses entries such as "50%" or "50" into a factor: 50 gives 0.5 and 150 gives 1.5. Text
     * that is not an integer is ignored without feedback.
     */
    private void applyZoomSelection(ActionEvent e) {
        String zoomSel=(String)languageCombo.getSelectedItem(); //e.g. 50%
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
                    languageCombo.setSelectedItem((new StringBuffer(String.valueOf(zoomVal))).append("%").toString());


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

    /**
     * showAnnotations is the one flag applyPageFlags does not re-read, so this handler is its only
     * source there.
     */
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
     * allowInsert records whether the margin panel is expanded. Collapsing hides canvasPanel
     * before shrinking the container to 23 pixels; expanding grows it to 150 before showing the
     * panel.
     */
    private void toggleMargins(ActionEvent e) {
        if(this.allowInsert){
            hideMarginsButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/show.gif")));
            canvasPanel.setVisible(false);
            Dimension dims=marginContainer.getMinimumSize();
            // Minimum, maximum and preferred size all get the same height so the layout keeps it
            // fixed.
            dims.height=23;
            marginContainer.setMinimumSize(dims);
            marginContainer.setMaximumSize(dims);
            marginContainer.setPreferredSize(dims);
            this.hideMarginsButton.setSelected(false);
            allowInsert=false;
            hideMarginsButton.setToolTipText(this.messages.getString("showMarginsTip"));
        }
        else {
            hideMarginsButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/hide.gif")));
            Dimension dims=marginContainer.getMinimumSize();
            dims.height=150;
            marginContainer.setMinimumSize(dims);
            marginContainer.setMaximumSize(dims);
            marginContainer.setPreferredSize(dims);
            canvasPanel.setVisible(true);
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
        languageCombo.setSelectedItem((new StringBuffer(String.valueOf(zoomVal))).append("%").toString());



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
        languageCombo.setSelectedItem((new StringBuffer(String.valueOf(zoomVal))).append("%").toString());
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
        languageCombo.setSelectedItem("100%");
        historyIndex=0;
    }

    /**
     * Applies ALIGN_JUSTIFIED with alignment code 3 and marks alignCenterButton as the selected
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
            this.setButtonSelected(alignCenterButton,true);
            this.setButtonSelected(alignCenterButton2,false);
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
                    LayerPane tempPage=this.currentPage;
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
                        addPageMenuItem.setEnabled(true);
                        deletePageMenuItem.setEnabled(true);
                    }
                    else{
                        addPageMenuItem.setEnabled(false);
                        deletePageMenuItem.setEnabled(false);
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
            cursorLabel.setText("cm");
            numberFormat.setMinimumFractionDigits(3);
            numberFormat.setMaximumFractionDigits(3);

        }
        else if(unitMode==2){
            cursorLabel.setText("inch");
            numberFormat.setMinimumFractionDigits(3);
            numberFormat.setMaximumFractionDigits(3);
        }
        else {
            cursorLabel.setText(this.messages.getString("point"));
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
            leftField2.setText("");
            widthField.setText("");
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
        new AlertDialog(this, true, 42).setVisible(true);
        String imgStr="";
        // Checked after the dialog, sampleEnabled and the help alert item are switched off once
        // the setting reads "alert0".
        if(AppDefaults.getDefaultValue(42).equals("alert0")){
            sampleEnabled=false;
            helpAlertItem.setEnabled(false);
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
     * Every flag except showAnnotations is read back from its checkbox here, so what a toggle
     * handler stored is replaced by the box state. showAnnotations is passed on as the handler
     * left it. Nothing reaches the page unless it is interactive and allowBorder is set, and
     * currentPage must not be null.
     */
    protected void applyPageFlags(){
        if(this.currentPage.interactive&&allowBorder){
            this.readOnly=this.readOnlyCheck.isSelected();
            this.printable=this.italicCheck.isSelected();
            this.hasChanges=this.lockedCheck.isSelected();
            this.caseSensitive=this.boldCheck3.isSelected();
            this.snapToGrid=this.boldCheck.isSelected();
            this.debugMode=this.charSpacingCheckBox.isSelected();
            // The arguments go in the order printable, readOnly, hasChanges, caseSensitive,
            // showAnnotations, snapToGrid, debugMode, which differs from the order the fields are
            // read above.
            currentPage.setTextItemFlags(this.printable,this.readOnly,this.hasChanges,this.caseSensitive,this.showAnnotations,this.snapToGrid,this.debugMode);
        }
    }
}
