/*
 * Lets the user edit a form button's action and image in a modal dialog. The constructor reads the
 * button's stored mode number and description text into a radio-button choice and its matching
 * input. It also loads any image file the button names from the main frame's base directory into a
 * scaled preview. Each radio click goes through ActionRouter to a select handler that saves the
 * text of the action being left, changes the mode field and enables only the matching input. On
 * Okay, confirmOkay checks the text of the selected action and writes the description, mode and
 * image name back to the button or to its group, then disposes the dialog.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * Dialog for button options (actions and image)
 */
public class ButtonOptionsDialog extends JDialog
{
    /**
     * The main window supplies the base directory, file separator, file chooser, image filter and
     * document that the dialog reads and uses for group lookup.
     */
    private MainFrame mainFrame;
    /**
     * The button being edited. confirmOkay may replace it with the group found for the button, so
     * that its writes go to the whole group.
     */
    private Shape2 formField;
    /**
     * Current action number, 1 to 8 as in the constructor's switch, and 0 until the constructor
     * reads it. The select handlers use it to know which text to save before switching.
     * confirmOkay goes by the radio buttons instead.
     */
    private int mode = 0;
    /**
     * Script shown and stored for mode 4. The constructor builds a default one and replaces it
     * with the stored description only when the button is already in mode 4.
     */
    private String scriptText = "";
    /**
     * These per-action texts are remembered while the dialog is open, so going back to an action
     * refills its input with what was stored or typed before.
     */
    private String importPath = "";
    private String jsText = "";
    private String urlText = "";
    private String wwwUrl = "";
    private String progPath = "";
    /**
     * File name, relative to the main frame's base directory, of the image to store on Okay. A
     * null value makes confirmOkay clear the button's image.
     */
    private String imageName = null;
    /**
     * Both bundles are loaded once, when the class initializes. getBundle throws
     * MissingResourceException when a bundle cannot be found.
     */
    private static final ResourceBundle buttonOptionsBundle = ResourceBundle.getBundle("resources/buttonoptions");
    private static final ResourceBundle mainBundle = ResourceBundle.getBundle("resources/main");

    /**
     * initComponents must run first, because every later step here sets state on components that
     * it creates.
     */
    public ButtonOptionsDialog(MainFrame mainFrame, Shape2 buttonItem)
    {
        // The owner frame comes from getFrameForComponent. The true flag makes the dialog modal,
        // so a later setVisible(true) blocks until the dialog is closed.
        super(JOptionPane.getFrameForComponent(mainFrame), "", true);
        this.mainFrame = mainFrame;
        this.formField = buttonItem;
        initComponents();
        // Replaces the title set in initComponents with one that names the button by its tooltip.
        setTitle(buttonOptionsBundle.getString("title") + " <" + formField.getTooltip() + ">");
        //set the JavaScript code which make adobe reader loads the associated FDF file
        scriptText = new StringBuffer().append("var fd = this.getField('").append(formField.getTooltip()).
            append("_FS');\r").append("var sScriptURL;\r").
            append("if(fd.value != '')\r{\r").append("sScriptURL='http://127.0.0.1:8008/'+fd.value+'.fdf#FDF';\r}").
            append("else\r{\r").append("sScriptURL='http://127.0.0.1:8008/$DIALOG$#FDF';\r}").append("this.submitForm(sScriptURL,true, true);\r").toString();
        // The default script built above reads the field named by the tooltip plus "_FS". It
        // submits the form to a local FDF address built from that field's value, or from a fixed
        // dialog path when the value is empty.
        jsArea.setEnabled(false);
        urlField.setEnabled(false);
        // Every radio starts unselected, so only the case for the stored mode selects one. A mode
        // outside 1 to 8 leaves no radio selected and each input disabled.
        resetRadio.setSelected(false);
        jsRadio.setSelected(false);
        javaScriptRadio.setSelected(false);
        importRadio.setSelected(false);
        submitRadio.setSelected(false);
        // The dialog works on a copy of the mode, so radio clicks change the button only when Okay
        // writes it back.
        mode = formField.getMode();

        // set the fields with appropriate values according to the current settings
        switch (mode)
        {
            case 1: // submit form
                submitRadio.setSelected(true);
                urlField.setEnabled(true);
                urlText = formField.description;
                urlField.setText(urlText);
                break;

            case 2: // import data
                importRadio.setSelected(true);
                importResetRadio.setSelected(false);
                importField.setEnabled(true);
                importPath = formField.description;
                importField.setText(importPath);
                break;

            case 3: // reset form
                resetRadio.setSelected(true);
                break;

            case 4: // Javascript from server
                javaScriptRadio.setSelected(true);
                // The area is not enabled here, so the stored script is shown read-only.
                // selectFormServer shows this same stored text again later.
                scriptText = formField.description;
                jsArea.setText(scriptText);
                break;

            case 5: // JavaScript
                jsRadio.setSelected(true);
                jsArea.setEnabled(true);
                jsText = formField.description;
                jsArea.setText(jsText);
                break;
            case 6: // To WWW
                wwwRadio.setSelected(true);
                wwwField.setEnabled(true);
                wwwUrl = formField.description;
                wwwField.setText(wwwUrl);
                break;
            case 7: // Start Program
                startProgRadio.setSelected(true);
                progField.setEnabled(true);
                progPath = formField.description;
                progField.setText(progPath);
                break;
            case 8: // Import and reset
                importRadio.setSelected(true);
                importResetRadio.setSelected(true);
                importResetRadio.setEnabled(true);
                importField.setEnabled(true);
                importPath = formField.description;
                importField.setText(importPath);
                break;
        }

        //set the image stored for the field
        if (formField.tooltip != null)
        {
            ImageIcon ico = null;
            String fileName = mainFrame.baseDirectory + mainFrame.fileSeparator + formField.tooltip;
            imageName = formField.tooltip;
            File f = new File(fileName);

            // For a missing or unreadable file, imageName keeps the stored name, so Okay keeps the
            // reference even though no preview is shown.
            if (!f.exists() || !f.canRead())
            {
                // ico stays null, so the image area stays empty
            }
            else if (fileName.toLowerCase().endsWith("gif") || fileName.toLowerCase().endsWith("png"))
            {
                ImageIcon ico1 = new ImageIcon(fileName);
                if (ico1 != null)
                {
                    ico = ico1;
                }
            }
            else
            {
                PlanarImage im = JAI.create("fileload", fileName);
                if (im != null)
                {
                    ico = new ImageIcon(im.getAsBufferedImage());
                }
            }
            // The scale factor is the larger of the width and height ratios, so the image fits the
            // label with its aspect ratio kept. For the 180x103 label, a 360x206 image gives
            // factors 2.0 and 2.0 and is drawn at 180x103. A 90x40 image gives 0.5 and about 0.39,
            // so it is enlarged to 180x80.
            if (ico != null)
            {
                Image img = ico.getImage();
                Rectangle r = imageLabel.getBounds();
                int w = img.getWidth(imageLabel);
                int h = img.getHeight(imageLabel);
                if (r.width != w || r.height != h)
                {
                    double scaleFactor = Math.max((double) w / (double) r.width, (double) h / (double) r.height);
                    Image img1 = imageLabel.createImage(new FilteredImageSource(img.getSource(), new AreaAveragingScaleFilter((int) ((double) w / scaleFactor), (int) ((double) h / scaleFactor))));
                    if (img1 != null)
                    {
                        ico = new ImageIcon(img1);
                    }
                }
                imageLabel.setIcon(ico);
            }
            else if (f.exists() && f.canRead())
            {
                imageName = null;
            }
        }
        contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        setLocationRelativeTo(mainFrame);
        // Construction leaves the dialog hidden. The caller shows it, and because the dialog is
        // modal that call returns only after Okay or Cancel disposes it.
        setVisible(false);
        // This branch applies only when the look and feel draws its own window decorations, and it
        // gives the dialog the plain-dialog style.
        if (JDialog.isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations())
        {
            getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        }

    }

    /**
     * Creates every widget, places each one with absolute bounds inside null layouts, and
     * registers one shared ActionRouter on the buttons and radios. importResetRadio is neither in
     * actionGroup nor given a listener. It therefore toggles on its own and is read only by
     * selectImport and confirmOkay.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        actionGroup = new ButtonGroup();
        contentPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        actionsPanel = new JPanel();
        resetRadio = new JRadioButton();
        jsRadio = new JRadioButton();
        javaScriptRadio = new JRadioButton();
        importRadio = new JRadioButton();
        submitRadio = new JRadioButton();
        urlField = new JTextField();
        wwwRadio = new JRadioButton();
        wwwField = new JTextField();
        startProgRadio = new JRadioButton();
        progField = new JTextField();
        jsActionLabel = new JLabel();
        scrollPane = new JScrollPane();
        jsArea = new JTextArea();
        importField = new JTextField();
        importResetRadio = new JRadioButton();
        editButton = new JButton();
        imagePanel = new JPanel();
        imageLabel = new JLabel();
        chooseImageButton = new JButton();
        removeImageButton = new JButton();

        // One router serves every control and tells them apart by comparing the event source.
        ActionRouter actionRouter = new ActionRouter();

        setTitle(buttonOptionsBundle.getString("title"));
        setBackground(SystemColor.control);
        setFont(new Font("Dialog", 1, 12));
        setModal(true);
        setResizable(false);
        getContentPane().setLayout(new GridLayout(1, 1));

        contentPanel.setBackground(SystemColor.control);
        contentPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        // With a null layout, the setBounds calls below fix each component's position and size.
        // setResizable(false) above keeps the window at the size those positions assume.
        contentPanel.setLayout(null);

        okButton.setFont(MainFrame.defaultFont);
        okButton.setText(buttonOptionsBundle.getString("Okay"));
        okButton.setFocusPainted(false);
        okButton.setMaximumSize(new Dimension(80, 24));
        okButton.setMinimumSize(new Dimension(80, 24));
        okButton.setPreferredSize(new Dimension(80, 24));
        okButton.addActionListener(actionRouter);

        contentPanel.add(okButton);
        okButton.setBounds(198, 502, 85, 26);

        cancelButton.setFont(MainFrame.defaultFont);
        cancelButton.setText(buttonOptionsBundle.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new Dimension(80, 24));
        cancelButton.setMinimumSize(new Dimension(80, 24));
        cancelButton.setPreferredSize(new Dimension(80, 24));
        cancelButton.addActionListener(actionRouter);

        contentPanel.add(cancelButton);
        cancelButton.setBounds(295, 502, 85, 26);

        actionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), buttonOptionsBundle.getString("actions"), 0, 0, MainFrame.defaultFont));
        actionsPanel.setOpaque(false);
        actionsPanel.setLayout(null);

        // actionGroup makes the seven action radios mutually exclusive. Mode 8 is not a radio of
        // its own: it is the import radio combined with importResetRadio.
        actionGroup.add(resetRadio);
        resetRadio.setFont(MainFrame.defaultFont);
        resetRadio.setText(buttonOptionsBundle.getString("reset"));
        resetRadio.setFocusPainted(false);
        resetRadio.setOpaque(false);
        resetRadio.addActionListener(actionRouter);

        actionsPanel.add(resetRadio);
        resetRadio.setBounds(20, 25, 146, 22);

        actionGroup.add(jsRadio);
        jsRadio.setFont(MainFrame.defaultFont);
        jsRadio.setText(buttonOptionsBundle.getString("JavaScript"));
        jsRadio.setFocusPainted(false);
        jsRadio.setOpaque(false);
        jsRadio.addActionListener(actionRouter);

        actionsPanel.add(jsRadio);
        jsRadio.setBounds(180, 25, 105, 22);

        actionGroup.add(javaScriptRadio);
        javaScriptRadio.setFont(MainFrame.defaultFont);
        javaScriptRadio.setText(buttonOptionsBundle.getString("formserver"));
        javaScriptRadio.setFocusPainted(false);
        javaScriptRadio.setOpaque(false);
        javaScriptRadio.addActionListener(actionRouter);

        actionsPanel.add(javaScriptRadio);
        javaScriptRadio.setBounds(20, 49, 147, 22);

        actionGroup.add(importRadio);
        importRadio.setFont(MainFrame.defaultFont);
        importRadio.setText(buttonOptionsBundle.getString("Import"));
        importRadio.setFocusPainted(false);
        importRadio.setOpaque(false);
        importRadio.addActionListener(actionRouter);

        actionsPanel.add(importRadio);
        importRadio.setBounds(20, 74, 103, 22);

        actionGroup.add(submitRadio);
        submitRadio.setFont(MainFrame.defaultFont);
        submitRadio.setText(buttonOptionsBundle.getString("submit"));
        submitRadio.setFocusPainted(false);
        submitRadio.setOpaque(false);
        submitRadio.addActionListener(actionRouter);

        actionsPanel.add(submitRadio);
        submitRadio.setBounds(20, 98, 103, 22);

        urlField.setFont(MainFrame.defaultFont);
        urlField.setFocusCycleRoot(true);
        urlField.setEnabled(false);

        actionsPanel.add(urlField);
        urlField.setBounds(125, 101, 225, 20);

        actionGroup.add(wwwRadio);
        wwwRadio.setFont(MainFrame.defaultFont);
        wwwRadio.setText(buttonOptionsBundle.getString("www"));
        wwwRadio.setFocusPainted(false);
        wwwRadio.setOpaque(false);
        wwwRadio.addActionListener(actionRouter);

        actionsPanel.add(wwwRadio);
        wwwRadio.setBounds(20, 122, 103, 22);

        wwwField.setFont(MainFrame.defaultFont);
        // This prefilled text stays only until selectWww runs. That handler replaces it with
        // wwwUrl, which is empty unless the button was stored in mode 6.
        wwwField.setText("http://");
        wwwField.setFocusCycleRoot(true);
        wwwField.setEnabled(false);

        actionsPanel.add(wwwField);
        wwwField.setBounds(125, 125, 225, 20);

        actionGroup.add(startProgRadio);
        startProgRadio.setFont(MainFrame.defaultFont);
        startProgRadio.setText(buttonOptionsBundle.getString("startProg"));
        startProgRadio.setFocusPainted(false);
        startProgRadio.setOpaque(false);
        startProgRadio.addActionListener(actionRouter);

        actionsPanel.add(startProgRadio);
        startProgRadio.setBounds(20, 146, 104, 22);

        progField.setFont(MainFrame.defaultFont);
        progField.setFocusCycleRoot(true);
        progField.setEnabled(false);

        actionsPanel.add(progField);
        progField.setBounds(125, 149, 225, 20);

        jsActionLabel.setFont(MainFrame.defaultFont);
        jsActionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        jsActionLabel.setText(buttonOptionsBundle.getString("jsAction"));
        jsActionLabel.setAlignmentX(1.0F);

        actionsPanel.add(jsActionLabel);
        jsActionLabel.setBounds(20, 181, 155, 14);

        jsArea.setFont(MainFrame.defaultFont);
        jsArea.setTabSize(2);
        jsArea.setEnabled(false);
        // jsArea sits inside the scroll pane, so long scripts scroll within the fixed 330x86 area.
        scrollPane.setViewportView(jsArea);

        actionsPanel.add(scrollPane);
        scrollPane.setBounds(19, 200, 330, 86);

        importField.setFont(MainFrame.defaultFont);
        importField.setFocusCycleRoot(true);
        importField.setEnabled(false);

        actionsPanel.add(importField);
        importField.setBounds(125, 77, 225, 20);

        importResetRadio.setFont(MainFrame.defaultFont);
        // This radio is enabled by default and is only switched off by the select handlers of
        // other actions.
        importResetRadio.setText(buttonOptionsBundle.getString("Import_reset"));
        importResetRadio.setFocusPainted(false);
        importResetRadio.setOpaque(false);

        actionsPanel.add(importResetRadio);
        importResetRadio.setBounds(180, 49, 168, 22);

        editButton.setFont(MainFrame.defaultFont);
        editButton.setText(buttonOptionsBundle.getString("edit"));
        editButton.setFocusPainted(false);
        editButton.setMaximumSize(new Dimension(80, 24));
        editButton.setMinimumSize(new Dimension(80, 24));
        editButton.setPreferredSize(new Dimension(80, 24));
        // The edit button stays enabled in every mode, so the editor can change jsArea even when
        // JavaScript is not the selected action.
        editButton.addActionListener(actionRouter);

        actionsPanel.add(editButton);
        editButton.setBounds(221, 293, 128, 26);

        contentPanel.add(actionsPanel);
        actionsPanel.setBounds(11, 12, 371, 329);

        imagePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), buttonOptionsBundle.getString("image"), 0, 0, MainFrame.defaultFont));
        imagePanel.setOpaque(false);
        imagePanel.setLayout(null);

        imageLabel.setBackground(new Color(255, 255, 255));
        imageLabel.setFont(MainFrame.headerFont);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setAlignmentX(1.0F);
        imageLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        imageLabel.setIconTextGap(0);
        imageLabel.setMaximumSize(new Dimension(145, 100));
        imageLabel.setMinimumSize(new Dimension(145, 100));
        imageLabel.setPreferredSize(new Dimension(145, 100));
        imageLabel.setAutoscrolls(true);
        imageLabel.setOpaque(true);

        imagePanel.add(imageLabel);
        // These 180x103 bounds, not the 145x100 preferred size, are what the constructor and
        // chooseImage read through getBounds when scaling.
        imageLabel.setBounds(20, 25, 180, 103);

        chooseImageButton.setFont(MainFrame.defaultFont);
        chooseImageButton.setText(buttonOptionsBundle.getString("choose_image"));
        chooseImageButton.setFocusPainted(false);
        chooseImageButton.setMaximumSize(new Dimension(80, 24));
        chooseImageButton.setMinimumSize(new Dimension(80, 24));
        chooseImageButton.setPreferredSize(new Dimension(80, 24));
        chooseImageButton.addActionListener(actionRouter);

        imagePanel.add(chooseImageButton);
        chooseImageButton.setBounds(221, 71, 128, 26);

        removeImageButton.setFont(MainFrame.defaultFont);
        removeImageButton.setText(buttonOptionsBundle.getString("remove_image"));
        removeImageButton.setFocusPainted(false);
        removeImageButton.setMaximumSize(new Dimension(80, 24));
        removeImageButton.setMinimumSize(new Dimension(80, 24));
        removeImageButton.setPreferredSize(new Dimension(80, 24));
        removeImageButton.addActionListener(actionRouter);

        imagePanel.add(removeImageButton);
        removeImageButton.setBounds(221, 102, 128, 26);

        contentPanel.add(imagePanel);
        imagePanel.setBounds(11, 344, 371, 147);

        getContentPane().add(contentPanel);

        // The fixed window size matches the absolute bounds above: the image panel ends at 491 and
        // the buttons at 528.
        setSize(new Dimension(411, 582));
    }//GEN-END:initComponents

    /**
     * Opens a FormulaEditor on the dialog's own jsArea. Text written into the area counts on Okay
     * only if the JavaScript radio is selected then.
     */
    private void openEditor(ActionEvent evt)
    {//GEN-FIRST:event_openEditor
        new FormulaEditor(mainFrame, mainFrame.document, jsArea).setVisible(true);
    }//GEN-LAST:event_openEditor

    /**
     * Clearing imageName makes confirmOkay clear the image, through clearImage or updateChildren.
     * No file in the base directory is touched here.
     */
    private void removeImage(ActionEvent evt)
    {//GEN-FIRST:event_removeImage
        imageName = null;
        imageLabel.setIcon(null);
    }//GEN-LAST:event_removeImage

    /**
     * Lets the user pick an image, copies it into the base directory under a generated name, and
     * shows a preview built from the original file. imageName becomes the copy's name only if a
     * preview icon is built. Otherwise the earlier name is restored.
     */
    private void chooseImage(ActionEvent evt)
    {//GEN-FIRST:event_chooseImage
        ImageIcon ico = null;
        // Saved so that a cancelled choice, a failed copy or a failed decode leaves the earlier
        // image choice in place.
        String previousName = imageName;
        try
        {
            mainFrame.fileChooser.setFileFilter(mainFrame.imageFilter);
            mainFrame.fileChooser.setSelectedFile(new File(""));
            mainFrame.fileChooser.setDialogTitle(mainBundle.getString("load_image"));
            int status = mainFrame.fileChooser.showOpenDialog(this);
            // Any result other than approval leaves ico null, so the restore at the end runs and
            // changes nothing.
            if (status == JFileChooser.APPROVE_OPTION)
            {
                File file = mainFrame.fileChooser.getSelectedFile();
                if (!file.exists())
                {
                    // This early return skips the restore at the end, but imageName has not been
                    // changed at this point.
                    return;
                }
                // Path of the original file. It is used only to build the preview, while the copy
                // supplies the name that gets stored.
                String fileName = file.getParent() + mainFrame.fileSeparator + file.getName();
                String ext = "";
                File tempDir = new File(mainFrame.baseDirectory);
                // A file name with no dot makes lastIndexOf return -1, and substring then throws.
                // The catch below reports it, leaving ico null and imageName as it was.
                ext = file.getName().substring(file.getName().lastIndexOf("."));
                // The copy is created in the base directory with the prefix "btimg", a generated
                // middle part and the original extension, such as ".JPG". The constructor later
                // finds it by that name.
                File imageFile = File.createTempFile("btimg", ext, tempDir);
                boolean copied = false;
                try (FileOutputStream fos = new FileOutputStream(imageFile); FileInputStream fis = new FileInputStream(file))
                {
                    // Copies in 8 KB chunks until read reports end of file. Both streams are
                    // closed by try-with-resources even when a write fails.
                    byte[] buf = new byte[8192];
                    int read = 0;
                    while ((read = fis.read(buf)) > 0)
                    {
                        fos.write(buf, 0, read);
                    }
                    copied = true;
                }
                finally
                {
                    // A copy that failed part way is not left in baseDirectory.
                    if (!copied)
                    {
                        imageFile.delete();
                    }
                }
                // imageName is set before the preview is built. If the preview fails, the else
                // branch at the end puts the previous name back.
                imageName = imageFile.getName();
                // The extension includes its dot and is compared without regard to case. So ".png"
                // and ".PNG" use ImageIcon, and every other extension goes to JAI.
                if (ext.compareToIgnoreCase(".gif") == 0 || ext.compareToIgnoreCase(".png") == 0)
                {
                    ImageIcon ico1 = new ImageIcon(fileName);
                    if (ico1 != null)
                    {
                        ico = ico1;
                    }
                }
                else
                {
                    // An exception from JAI, for example for a format it cannot read, goes to the
                    // catch below and leaves ico null.
                    PlanarImage im = JAI.create("fileload", fileName);
                    if (im != null)
                    {
                        ico = new ImageIcon(im.getAsBufferedImage());
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while choosing, copying or decoding is printed and shown in an error box
            // titled like the chooser.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.toString(), mainBundle.getString("load_image"), JOptionPane.ERROR_MESSAGE);
        }
        // Uses the same fit-to-label scaling as the constructor, based on the label's 180x103
        // bounds.
        if (ico != null)
        {
            Image img = ico.getImage();
            Rectangle r = imageLabel.getBounds();
            int w = img.getWidth(imageLabel);
            int h = img.getHeight(imageLabel);
            if (r.width != w || r.height != h)
            {
                double scaleFactor = Math.max((double) w / (double) r.width, (double) h / (double) r.height);
                Image img1 = imageLabel.createImage(new FilteredImageSource(img.getSource(), new AreaAveragingScaleFilter((int) ((double) w / scaleFactor), (int) ((double) h / scaleFactor))));
                if (img1 != null)
                {
                    ico = new ImageIcon(img1);
                }
            }
            imageLabel.setIcon(ico);
        }
        else
        {
            // When no icon could be built, imageName goes back to its previous value, so
            // confirmOkay does not record a file name for an image that was not shown.
            imageName = previousName;
        }
    }//GEN-LAST:event_chooseImage

    /**
     * Switches to mode 7. It saves the JavaScript text or submit URL being left, clears and
     * disables jsArea, and disables every input but progField. progField then shows progPath,
     * which holds the stored path only if the button was loaded in mode 7.
     */
    private void selectStartProg(ActionEvent evt)
    {//GEN-FIRST:event_selectStartProg
        if (mode == 5)
        {
            jsText = jsArea.getText();
        }
        else if (mode == 1)
        {
            urlText = urlField.getText();
        }
        mode = 7;
        jsArea.setText("");
        jsArea.setEnabled(false);
        importField.setEnabled(false);
        importResetRadio.setEnabled(false);
        wwwField.setEnabled(false);
        urlField.setEnabled(false);
        progField.setEnabled(true);
        progField.setText(progPath);
    }//GEN-LAST:event_selectStartProg

    /**
     * Switches to mode 6 in the same way. It saves the text of mode 5 or mode 1, then enables only
     * wwwField and refills it with wwwUrl.
     */
    private void selectWww(ActionEvent evt)
    {//GEN-FIRST:event_selectWww
        if (mode == 5)
        {
            jsText = jsArea.getText();
        }
        else if (mode == 1)
        {
            urlText = urlField.getText();
        }
        mode = 6;
        jsArea.setText("");
        jsArea.setEnabled(false);
        importField.setEnabled(false);
        importResetRadio.setEnabled(false);
        progField.setEnabled(false);
        urlField.setEnabled(false);
        wwwField.setEnabled(true);
        wwwField.setText(wwwUrl);
    }//GEN-LAST:event_selectWww

    /**
     * Switches to mode 1. Only jsText is saved here, then urlField is enabled and refilled from
     * urlText, which keeps what was typed before leaving submit.
     */
    private void selectSubmit(ActionEvent evt)
    {//GEN-FIRST:event_selectSubmit
        if (mode == 5)
        {
            jsText = jsArea.getText();
        }
        mode = 1;
        jsArea.setText("");
        jsArea.setEnabled(false);
        importField.setEnabled(false);
        importResetRadio.setEnabled(false);
        progField.setEnabled(false);
        wwwField.setEnabled(false);
        urlField.setEnabled(true);
        urlField.setText(urlText);
    }//GEN-LAST:event_selectSubmit

    /**
     * Switches to mode 2 or mode 8, depending on the checkbox state at the time of the click.
     * confirmOkay reads the checkbox again, so toggling it afterwards still takes effect.
     */
    private void selectImport(ActionEvent evt)
    {//GEN-FIRST:event_selectImport
        if (mode == 5)
        {
            jsText = jsArea.getText();
        }
        else if (mode == 1)
        {
            urlText = urlField.getText();
        }
        if (importResetRadio.isSelected())
        {
            mode = 8;
        }
        else
        {
            mode = 2;
        }
        jsArea.setText("");
        // The URL text was already saved into urlText above when leaving mode 1, so clearing the
        // field loses nothing.
        urlField.setText("");
        jsArea.setEnabled(false);
        urlField.setEnabled(false);
        progField.setEnabled(false);
        wwwField.setEnabled(false);
        importField.setEnabled(true);
        importResetRadio.setEnabled(true);
        importField.setText(importPath);
    }//GEN-LAST:event_selectImport

    /**
     * Switches to mode 4 and shows scriptText in jsArea. confirmOkay stores scriptText itself for
     * this action, so edits made in the area are not what gets saved.
     */
    private void selectFormServer(ActionEvent evt)
    {//GEN-FIRST:event_selectFormServer
        if (mode == 5)
        {
            jsText = jsArea.getText();
        }
        else if (mode == 1)
        {
            urlText = urlField.getText();
        }
        mode = 4;
        jsArea.setText("");
        urlField.setText("");
        importField.setText("");
        jsArea.setText(scriptText);
        urlField.setEnabled(false);
        importField.setEnabled(false);
        importResetRadio.setEnabled(false);
        progField.setEnabled(false);
        wwwField.setEnabled(false);
    }//GEN-LAST:event_selectFormServer

    /**
     * Switches to mode 5. It saves the submit URL if leaving mode 1, then refills and enables
     * jsArea with jsText.
     */
    private void selectJavaScript(ActionEvent evt)
    {//GEN-FIRST:event_selectJavaScript
        if (mode == 1)
        {
            urlText = urlField.getText();
        }
        mode = 5;
        urlField.setText("");
        jsArea.setText(jsText);
        jsArea.setEnabled(true);
        importResetRadio.setEnabled(false);
        importField.setEnabled(false);
        urlField.setEnabled(false);
        progField.setEnabled(false);
        wwwField.setEnabled(false);
    }//GEN-LAST:event_selectJavaScript

    /**
     * Switches to mode 3, which needs no input. It saves any JavaScript or URL text being left,
     * then clears and disables the text inputs.
     */
    private void resetSelection(ActionEvent evt)
    {//GEN-FIRST:event_resetSelection
        if (mode == 5)
        {
            jsText = jsArea.getText();
        }
        else if (mode == 1)
        {
            urlText = urlField.getText();
        }
        mode = 3;
        jsArea.setText("");
        importField.setText("");
        urlField.setText("");
        jsArea.setEnabled(false);
        importField.setEnabled(false);
        urlField.setEnabled(false);
        progField.setEnabled(false);
        wwwField.setEnabled(false);
    }//GEN-LAST:event_resetSelection

    /**
     * Cancel closes the dialog without writing to the button. Changes to the mode, texts and
     * imageName are dropped together with the dialog.
     */
    private void closeDialog(ActionEvent evt)
    {//GEN-FIRST:event_closeDialog
        hide();
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Writes the selected action and the image choice back to the button, or to its group when the
     * document has one for it. An empty required text shows an alert and keeps the dialog open
     * with nothing written.
     */
    private void confirmOkay(ActionEvent evt)
    {//GEN-FIRST:event_confirmOkay
        boolean status = true;

        // if the field belongs to a group, then update the whole group
        SettingGroup fieldGroup = mainFrame.document.findAnnotation(formField.getTooltip());
        if (fieldGroup != null)
        {
            formField = fieldGroup;
        }
        // The action comes from the selected radio, not from mode. With no radio selected, no
        // action is written, but the image step below still runs.
        if (submitRadio.isSelected())
        {
            String value = urlField.getText();
            // Only empty text is rejected: text made of spaces passes and is stored as typed.
            if (value.length() == 0)
            {
                JOptionPane.showMessageDialog(this, buttonOptionsBundle.getString("urlAlert"), buttonOptionsBundle.getString("urlAlertTitle"), JOptionPane.ERROR_MESSAGE);
                status = false;
            }
            else
            {
                formField.description = value;
                formField.setMode(1);
            }
        }
        else if (importRadio.isSelected())
        {
            if (importField.getText().length() == 0)
            {
                // An empty import path is not rejected. A fixed default path is stored instead.
                formField.description = "x:/xyz/xyz.fdf";
            }
            else
            {
                formField.description = importField.getText();
            }
            // The checkbox decides here between mode 8 (import and reset) and mode 2 (import
            // only).
            if (importResetRadio.isSelected())
            {
                formField.setMode(8);
            }
            else
            {
                formField.setMode(2);
            }
        }
        else if (resetRadio.isSelected())
        {
            formField.setMode(3);
        }
        else if (javaScriptRadio.isSelected())
        {
            // Stores scriptText, which is the default script or the stored one, not the current
            // contents of jsArea.
            formField.description = scriptText;
            formField.setMode(4);
        }
        else if (jsRadio.isSelected())
        {
            String value = jsArea.getText();
            if (value.length() == 0)
            {
                JOptionPane.showMessageDialog(this, buttonOptionsBundle.getString("scriptAlert"), buttonOptionsBundle.getString("scriptAlertTitle"), JOptionPane.ERROR_MESSAGE);
                status = false;
            }
            else
            {
                formField.description = value;
                formField.setMode(5);
            }
        }
        else if (wwwRadio.isSelected())
        {
            String value = wwwField.getText();
            if (value.length() == 0)
            {
                JOptionPane.showMessageDialog(this, buttonOptionsBundle.getString("urlAlert"), buttonOptionsBundle.getString("urlAlertTitle"), JOptionPane.ERROR_MESSAGE);
                status = false;
            }
            else
            {
                formField.description = value;
                formField.setMode(6);
            }
        }
        else if (startProgRadio.isSelected())
        {
            String value = progField.getText();
            if (value.length() == 0)
            {
                JOptionPane.showMessageDialog(this, buttonOptionsBundle.getString("progAlert"), buttonOptionsBundle.getString("progAlertTitle"), JOptionPane.ERROR_MESSAGE);
                status = false;
            }
            else
            {
                formField.description = value;
                formField.setMode(7);
            }
        }

        // When validation above failed, the dialog stays open for correction and the image change is
        // not written.
        if (!status)
        {
            return;
        }
        // A chosen image becomes the tooltip value. A single button rescales its own image, and
        // the cast means that button must be a TextBoxItem or a ClassCastException is thrown. A
        // group passes the name to its children and resets them.
        if (imageName != null)
        {
            formField.tooltip = imageName;
            if (fieldGroup == null)
            {
                ((TextBoxItem) formField).scaleImage();

            }
            else
            {
                fieldGroup.propagateStyle(imageName);
                fieldGroup.resetChildren();
            }

        }
        else
        {

            // With no image name, a single button clears its image, while a group updates its
            // children instead.
            if (fieldGroup == null)
            {
                ((TextBoxItem) formField).clearImage();

            }
            else
            {
                fieldGroup.updateChildren();
            }
        }

        // The dialog is closed only after a successful write, which also releases a caller blocked
        // in setVisible(true).
        hide();
        dispose();
    }//GEN-LAST:event_confirmOkay

    /**
     * Only passes the call on. Because the dialog is modal, setVisible(true) returns after Okay or
     * Cancel closes it.
     */
    public void setVisible(boolean b)
    {
        super.setVisible(b);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup actionGroup;
    private JButton cancelButton;
    private JButton chooseImageButton;
    private JRadioButton importRadio;
    /**
     * Not part of actionGroup and has no listener. Its selection alone tells mode 8 apart from
     * mode 2.
     */
    private JRadioButton importResetRadio;
    private JTextField importField;
    private JRadioButton javaScriptRadio;
    private JLabel jsActionLabel;
    private JPanel actionsPanel;
    private JPanel imagePanel;
    private JScrollPane scrollPane;
    private JRadioButton jsRadio;
    private JPanel contentPanel;
    private JButton editButton;
    private JButton okButton;
    private JRadioButton startProgRadio;
    private JTextField progField;
    private JButton removeImageButton;
    private JRadioButton resetRadio;
    private JTextArea jsArea;
    private JLabel imageLabel;
    private JRadioButton submitRadio;
    private JTextField urlField;
    private JRadioButton wwwRadio;
    private JTextField wwwField;
    // End of variables declaration//GEN-END:variables

    /**
     * A private class which implements the ActionListener interface for event handling
     */
    private class ActionRouter implements ActionListener
    {

        ActionRouter()
        {
        }

        /**
         * Dispatches by source identity to the handler for each control. Events from any other
         * source are ignored, and importResetRadio never reaches here because it has no listener.
         */
        public void actionPerformed(ActionEvent ae)
        {
            if (ae.getSource() == okButton)
            {
                confirmOkay(ae);
            }
            else if (ae.getSource() == cancelButton)
            {
                closeDialog(ae);
            }
            else if (ae.getSource() == resetRadio)
            {
                resetSelection(ae);
            }
            else if (ae.getSource() == jsRadio)
            {
                selectJavaScript(ae);
            }
            else if (ae.getSource() == javaScriptRadio)
            {
                selectFormServer(ae);
            }
            else if (ae.getSource() == importRadio)
            {
                selectImport(ae);
            }
            else if (ae.getSource() == submitRadio)
            {
                selectSubmit(ae);
            }
            else if (ae.getSource() == wwwRadio)
            {
                selectWww(ae);
            }
            else if (ae.getSource() == startProgRadio)
            {
                selectStartProg(ae);
            }
            else if (ae.getSource() == editButton)
            {
                openEditor(ae);
            }
            else if (ae.getSource() == chooseImageButton)
            {
                chooseImage(ae);
            }
            else if (ae.getSource() == removeImageButton)
            {
                removeImage(ae);
            }
        }
    }
}
