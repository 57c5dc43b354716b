/*
 * Runs a modal dialog where script text is edited with keyword highlighting, a right-click menu
 * for clipboard and undo/redo, and Insert/Cancel buttons. The text comes from targetArea when one
 * is given, otherwise from the session's document script, and Insert writes the edited text back
 * to that same place before disposing the dialog, while Cancel or closing the window discards it.
 * Every undoable edit in the highlighting document reaches undoManager through UndoListener, and
 * updateUndoRedoState then refreshes the enabled state and labels of the two actions that the
 * popup items display.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class FormulaEditor extends JDialog {
    /**
     * Holds every edit reported by the document; undoAction and redoAction step through it, and
     * updateUndoRedoState reads it to relabel them.
     */
    protected UndoManager undoManager;
    protected Action undoAction;
    protected Action redoAction;
    /**
     * Used as the text's origin and destination only when targetArea is null.
     */
    protected DocumentSession source;
    protected JTextArea targetArea;
    protected SyntaxHighlightDocument document;
    /**
     * Loaded once by the static block below; the keys read here are copy, cut, paste, undo, redo,
     * title, insert and cancel, and a missing bundle makes class initialisation fail with
     * MissingResourceException.
     */
    private static ResourceBundle messages;
    private JPopupMenu popupMenu;
    private JTextPane editorPane;
    /**
     * Kept as a field, unlike the redo item, although only initComponents touches it.
     */
    private JMenuItem undoItem;

    static {
        messages = ResourceBundle.getBundle("resources/scriptEditor");
    }
    public FormulaEditor(MainFrame parent, DocumentSession source, JTextArea targetArea) {
        // The owner frame is found from parent and the dialog is modal; the empty title is
        // replaced in initComponents.
        super(JOptionPane.getFrameForComponent(parent), "", true);
        this.undoManager = new UndoManager();
        this.undoAction = new UndoAction();
        this.redoAction = new RedoAction();
        this.source = source;
        this.targetArea = targetArea;
        // Must come before the document setup below, because it creates editorPane, which
        // setDocument and setText need.
        initComponents();
        this.setLocationRelativeTo(parent);
        this.document = new SyntaxHighlightDocument();
        // Constructing UndoListener clears undoManager and disables both actions, so the dialog
        // opens with nothing to undo or redo before any text is set.
        this.document.addUndoableEditListener(new UndoListener());
        // Words highlighted by the syntax document
        Vector keywords = new Vector();
        keywords.addElement("abstract");
        keywords.addElement("boolean");
        keywords.addElement("break");
        keywords.addElement("byte");
        keywords.addElement("case");
        keywords.addElement("catch");
        keywords.addElement("char");
        keywords.addElement("class");
        keywords.addElement("const");
        keywords.addElement("continue");
        keywords.addElement("default");
        keywords.addElement("delete");
        keywords.addElement("do");
        keywords.addElement("double");
        keywords.addElement("else");
        keywords.addElement("export");
        keywords.addElement("extends");
        keywords.addElement("false");
        keywords.addElement("final");
        keywords.addElement("finally");
        keywords.addElement("float");
        keywords.addElement("for");
        keywords.addElement("function");
        keywords.addElement("goto");
        keywords.addElement("if");
        keywords.addElement("implements");
        keywords.addElement("in");
        keywords.addElement("instanceof");
        keywords.addElement("int");
        keywords.addElement("long");
        keywords.addElement("native");
        keywords.addElement("new");
        keywords.addElement("null");
        keywords.addElement("package");
        keywords.addElement("private");
        keywords.addElement("protected");
        keywords.addElement("public");
        keywords.addElement("return");
        keywords.addElement("short");
        keywords.addElement("static");
        keywords.addElement("super");
        keywords.addElement("switch");
        keywords.addElement("synchronized");
        keywords.addElement("this");
        keywords.addElement("throw");
        keywords.addElement("throws");
        keywords.addElement("transient");
        keywords.addElement("true");
        keywords.addElement("try");
        keywords.addElement("typeof");
        keywords.addElement("try");
        keywords.addElement("undefined");
        keywords.addElement("var");
        keywords.addElement("void");
        keywords.addElement("while");
        keywords.addElement("with");
        // The raw Vector of plain String words is handed to the document, which decides how they
        // are matched and coloured.
        this.document.setKeywords(keywords);
        // The document is installed before the text is set, so the initial text goes through the
        // highlighting document.
        this.editorPane.setDocument(this.document);
        // Matches onInsert: a null targetArea means the session script is both loaded here and
        // stored there.
        if (targetArea == null) {
            this.editorPane.setText(source.getDocScript());
        }
        else {
            this.editorPane.setText(targetArea.getText());
        }
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            final boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                // Applied only when the look and feel draws its own window decorations.
                this.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            }
        }
    }
    
    // Normalises line breaks: to '\n' when isUnix is set, otherwise to '\r'
    String convertLineSeparators(final boolean isUnix, final String s) {
        // A null input yields an empty string rather than an exception.
        if (s == null) {
            return "";
        }
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        final StringBuffer sb = new StringBuffer();
        // Each input char produces at most one output char, so the result is never longer than the
        // input.
        if (isUnix) {
            for (int i = 0; i < length; ++i) {
                final char c = charArray[i];
                // A '\n' followed by '\r' collapses into a single '\n': "a\n\rb" becomes "a\nb",
                // and a lone '\r' is turned into '\n'.
                if (c == '\n') {
                    if (i + 1 < length && charArray[i + 1] == '\r') {
                        ++i;
                    }
                    sb.append(c);
                }
                else if (c == '\r') {
                    sb.append('\n');
                }
                else {
                    sb.append(c);
                }
            }
        }
        else {
            for (int i = 0; i < length; ++i) {
                final char c = charArray[i];
                // The mirror case: "a\r\nb" becomes "a\rb" because the '\n' is skipped, and a lone
                // '\n' becomes '\r'.
                if (c == '\r') {
                    if (i + 1 < length && charArray[i + 1] == '\n') {
                        ++i;
                    }
                    sb.append(c);
                }
                else if (c == '\n') {
                    sb.append('\r');
                }
                else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Builds the popup menu, the editor pane and the layout; it creates editorPane and popupMenu,
     * which the constructor and the mouse handlers use afterwards.
     */
    private void initComponents() {
        this.popupMenu = new JPopupMenu();
        final JMenuItem copyItem = new JMenuItem();
        final JMenuItem cutItem = new JMenuItem();
        final JMenuItem pasteItem = new JMenuItem();
        final JSeparator popupSeparator = new JSeparator();
        this.undoItem = new JMenuItem();
        final JMenuItem redoItem = new JMenuItem();
        final JPanel formPanel = new JPanel();
        final JScrollPane scrollPane = new JScrollPane();
        this.editorPane = new JTextPane();
        final JPanel buttonPanel = new JPanel();
        final JButton insertButton = new JButton();
        final JButton cancelButton = new JButton();
        // The Ctrl accelerators are shown beside the popup items; the copy, cut and paste items
        // forward to the editor pane's clipboard methods.
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        copyItem.setText(FormulaEditor.messages.getString("copy"));
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                FormulaEditor.this.onCopy(e);
            }
        });
        this.popupMenu.add(copyItem);
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        cutItem.setText(FormulaEditor.messages.getString("cut"));
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                FormulaEditor.this.onCut(e);
            }
        });
        this.popupMenu.add(cutItem);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        pasteItem.setText(FormulaEditor.messages.getString("paste"));
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                FormulaEditor.this.onPaste(e);
            }
        });
        this.popupMenu.add(pasteItem);
        this.popupMenu.add(popupSeparator);
        // setAction runs first, so the following setText only sets the starting label; later
        // putValue("Name") calls from updateUndoRedoState replace it with the action's name.
        this.undoItem.setAction(this.undoAction);
        this.undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        this.undoItem.setText(FormulaEditor.messages.getString("undo"));
        this.popupMenu.add(this.undoItem);
        // Its label comes only from redoAction's Name, which is the bundle's redo text once
        // UndoListener's constructor has called updateUndoRedoState.
        redoItem.setAction(this.redoAction);
        this.popupMenu.add(redoItem);
        // Closing the window behaves like Cancel.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle(FormulaEditor.messages.getString("title"));
        // A one-row grid with a single child makes formPanel fill the whole content pane.
        this.getContentPane().setLayout(new GridLayout(1, 0, 2, 2));
        formPanel.setLayout(new GridBagLayout());
        scrollPane.setViewportBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        scrollPane.setAutoscrolls(true);
        // If this font family is not installed, AWT substitutes a default font, so the editor
        // still opens.
        this.editorPane.setFont(new Font("Lucida Sans Typewriter", Font.PLAIN, 11));
        // The popup is checked on both press and release because platforms differ on which of the
        // two is the popup trigger.
        this.editorPane.addMouseListener(new MouseAdapter() {
            public void mousePressed(final MouseEvent e) {
                FormulaEditor.this.showPopup(e);
            }
            
            public void mouseReleased(final MouseEvent e) {
                FormulaEditor.this.onMouseReleased(e);
            }
        });
        scrollPane.setViewportView(this.editorPane);
        final GridBagConstraints scrollConstraints = new GridBagConstraints();
        // With both weights at 1.0, the editor takes all spare space.
        scrollConstraints.fill = GridBagConstraints.BOTH;
        scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
        scrollConstraints.weightx = 1.0;
        scrollConstraints.weighty = 1.0;
        scrollConstraints.insets = new Insets(5, 5, 5, 5);
        formPanel.add(scrollPane, scrollConstraints);
        // The fixed 35-pixel height bounds keep the button row from stretching vertically.
        buttonPanel.setMaximumSize(new Dimension(32767, 35));
        buttonPanel.setMinimumSize(new Dimension(35, 35));
        buttonPanel.setPreferredSize(new Dimension(500, 35));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        insertButton.setText(FormulaEditor.messages.getString("insert"));
        insertButton.setMinimumSize(new Dimension(100, 23));
        insertButton.setPreferredSize(new Dimension(80, 23));
        insertButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                FormulaEditor.this.onInsert(e);
            }
        });
        buttonPanel.add(insertButton);
        cancelButton.setText(FormulaEditor.messages.getString("cancel"));
        cancelButton.setMinimumSize(new Dimension(100, 23));
        cancelButton.setPreferredSize(new Dimension(80, 23));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                FormulaEditor.this.onCancel(e);
            }
        });
        buttonPanel.add(cancelButton);
        // weighty stays 0, so the button row keeps its 35-pixel height while the editor grows.
        final GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonConstraints.gridx = 0;
        // gridy 1 places the buttons in the row below the editor, which takes the implicit first
        // row.
        buttonConstraints.gridy = 1;
        buttonConstraints.fill = GridBagConstraints.BOTH;
        buttonConstraints.anchor = GridBagConstraints.WEST;
        buttonConstraints.weightx = 1.0;
        formPanel.add(buttonPanel, buttonConstraints);
        this.getContentPane().add(formPanel);
        // Sets the starting dialog size; the GridBag weights then hand any resize to the editor.
        this.setSize(new Dimension(519, 453));
    }
    
    private void onMouseReleased(final MouseEvent evt) {
        this.showPopup(evt);
    }
    
    /**
     * Nothing is written back to source or targetArea, so the edits are lost.
     */
    private void onCancel(final ActionEvent evt) {
        this.dispose();
    }
    
    private void onPaste(final ActionEvent evt) {
        this.editorPane.paste();
    }
    
    private void onCut(final ActionEvent evt) {
        this.editorPane.cut();
    }
    
    private void onCopy(final ActionEvent evt) {
        this.editorPane.copy();
    }
    
    /**
     * The whole editor text replaces the destination's text in one call, and the dialog is then
     * closed.
     */
    private void onInsert(final ActionEvent evt) {
        if (this.targetArea == null) {
            this.source.setDocScript(this.editorPane.getText());
        }
        else {
            this.targetArea.setText(this.editorPane.getText());
        }
        this.dispose();
    }
    
    private void showPopup(final MouseEvent event) {
        // isPopupTrigger decides, per platform, whether this press or release is the popup gesture.
        if (event.isPopupTrigger()) {
            this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
        }
    }
    
    /**
     * Called after each recorded edit, undo and redo; the "Name" key is Action.NAME, so changing
     * it relabels every menu item bound to the action, for example to the manager's presentation
     * name such as "Undo addition".
     */
    protected void updateUndoRedoState() {
        if (this.undoManager.canUndo()) {
            this.undoAction.setEnabled(true);
            this.undoAction.putValue("Name", this.undoManager.getUndoPresentationName());
        }
        else {
            this.undoAction.setEnabled(false);
            // With nothing left to undo, the label falls back to the bundle's plain undo text.
            this.undoAction.putValue("Name", FormulaEditor.messages.getString("undo"));
        }
        if (this.undoManager.canRedo()) {
            this.redoAction.setEnabled(true);
            this.redoAction.putValue("Name", this.undoManager.getRedoPresentationName());
        }
        else {
            this.redoAction.setEnabled(false);
            this.redoAction.putValue("Name", FormulaEditor.messages.getString("redo"));
        }
    }
    
    /**
     * Bound to the popup's redo item; on failure it still refreshes the state so the item ends up
     * disabled.
     */
    class RedoAction extends AbstractAction {
        public RedoAction() {
            super("Redo");
        }
        
        public void actionPerformed(final ActionEvent evt) {
            try {
                FormulaEditor.this.undoManager.redo();
            }
            catch (CannotRedoException ex) {}
            FormulaEditor.this.updateUndoRedoState();
        }
    }
    
    /**
     * Bound to the popup's undo item and its Ctrl+Z accelerator.
     */
    class UndoAction extends AbstractAction {
        public UndoAction() {
            super("Undo");
        }
        
        public void actionPerformed(final ActionEvent evt) {
            try {
                FormulaEditor.this.undoManager.undo();
            }
            catch (CannotUndoException ex) {}
            FormulaEditor.this.updateUndoRedoState();
        }
    }
    
    class UndoListener implements UndoableEditListener {
        public UndoListener() {
            // die ends and drops any edits already in undoManager, so a new listener always starts
            // from an empty history.
            FormulaEditor.this.undoManager.die();
            FormulaEditor.this.updateUndoRedoState();
        }
        
        public void undoableEditHappened(final UndoableEditEvent evt) {
            evt.getEdit();
            // Each document edit is appended to the manager's history, and the labels are
            // refreshed right away so the popup reflects the new edit.
            FormulaEditor.this.undoManager.addEdit(evt.getEdit());
            FormulaEditor.this.updateUndoRedoState();
        }
    }
}
