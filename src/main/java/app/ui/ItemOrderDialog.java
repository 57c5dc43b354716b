/*
 * Shows a non-modal dialog that lists a page's items by their tooltip text and lets the user
 * reorder them with Up and Down buttons. Two parallel vectors back the list: listModel holds the
 * shown text and items holds the Shape2 objects. Every reorder goes through swapItems, so a row
 * index names the same item in both. Selecting rows mirrors the selection onto
 * document.imageLayer. OK writes the new order into document.items, refills choice groups and
 * chains keyboard focus, while Cancel or closing the window just disposes the dialog.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemOrderDialog extends JDialog {

    private MainFrame mainFrame;
    private PageCanvas document;
    private Shape2 selectedItem;

    private DefaultListModel listModel;
    private int lastIndex = -1;
    private Vector spareItems;

    /**
     * Shape2 objects in the current list order, kept index-aligned with listModel by loadItems and
     * swapItems.
     */
    private Vector items;
    /**
     * Snapshot of the listed items in document order, taken by loadItems; applyChanges uses it to
     * remove the old entries from document.items and, when it meets a null entry, to append them
     * again in this order.
     */
    private Vector originalItems;
    /**
     * Set by restoreSelection so that onSelectionChanged ignores the selection changes the dialog
     * makes itself.
     */
    private boolean updating = false;

    private static final String MSGBUNDLE = "resources/options";
    /**
     * Loaded once for the class; every title, label and button text in the dialog is looked up
     * here by key.
     */
    private static final ResourceBundle messages = ResourceBundle.getBundle(MSGBUNDLE);

    /** Creates the dialog for ordering the items of a document */
    public ItemOrderDialog(MainFrame mainFrame, PageCanvas document) {
        // The dialog is parented to the frame holding mainFrame and is created non-modal, so the
        // main window stays usable while it is open.
        super(JOptionPane.getFrameForComponent(mainFrame), "", false);
        this.mainFrame = mainFrame;
        this.document = document;

        // initComponents must run first, because loadItems installs its model on itemList, which
        // is created there.
        initComponents();

        loadItems(document);

        contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        listPanel.setBorder(listBorder);
        setTitle(messages.getString("tabTitle"));
        setLocationRelativeTo(mainFrame);
        // The dialog starts hidden, so the caller has to show it.
        setVisible(false);
        // Pressing Enter triggers OK, which applies the new order.
        getRootPane().setDefaultButton(okButton);
        // Under a decorated default look and feel, frame-style decorations are used only if the
        // look and feel supports them.
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
                this.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {                                                           
        settingsBorder = new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("itemSettings"));
        listBorder = new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("itemList"));
        contentPanel = new JPanel();
        listPanel = new JPanel();
        listScrollPane = new JScrollPane();
        itemList = new JList();
        arrowPanel = new JPanel();
        upButton = new JButton();
        downButton = new JButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        GridBagConstraints gridBagConstraints2;
        java.awt.GridBagConstraints gridBagConstraints3;

        // One handler serves button clicks, the window-closing event and list selection changes,
        // and dispatches on the event source.
        ActionHandler actionHandler = new ActionHandler();

        settingsBorder.setTitleFont(mainFrame.defaultFont);
        listBorder.setTitleFont(mainFrame.defaultFont);
        getContentPane().setLayout(new GridLayout(1, 1));

        // Closing through the window frame also runs windowClosing, which resets
        // mainFrame.inspector before disposing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(SystemColor.control);
        addWindowListener(actionHandler);
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setBackground(SystemColor.control);
        listPanel.setLayout(new GridBagLayout());
        listPanel.setOpaque(false);
        itemList.setFont(mainFrame.defaultFont);
        itemList.setDragEnabled(true);
        itemList.setFixedCellHeight(14);
        itemList.setFixedCellWidth(14);
        itemList.addListSelectionListener(actionHandler);

        listScrollPane.setViewportView(itemList);

        // The scroll pane fills the list panel and takes all extra space, so the list grows with
        // the dialog while the button panels keep their fixed sizes.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(6, 6, 6, 6);
        listPanel.add(listScrollPane, gridBagConstraints1);

        // With a null layout, the Up and Down buttons are placed by absolute bounds inside a fixed
        // 90x100 panel.
        arrowPanel.setLayout(null);
        arrowPanel.setMaximumSize(new Dimension(90, 100));
        arrowPanel.setMinimumSize(new Dimension(90, 100));
        arrowPanel.setPreferredSize(new Dimension(90, 100));
        upButton.setFont(mainFrame.defaultFont);
        upButton.setText(messages.getString("up"));
        upButton.setFocusPainted(false);
        upButton.setMargin(new Insets(2, 5, 2, 5));
        upButton.setEnabled(false);
        upButton.setOpaque(false);
        upButton.addActionListener(actionHandler);

        arrowPanel.add(upButton);
        upButton.setBounds(2, 52, 86, 21);

        downButton.setFont(mainFrame.defaultFont);
        downButton.setText(messages.getString("down"));
        downButton.setFocusPainted(false);
        downButton.setMargin(new Insets(2, 5, 2, 5));
        downButton.setEnabled(false);
        downButton.setOpaque(false);
        downButton.addActionListener(actionHandler);

        arrowPanel.add(downButton);
        downButton.setBounds(2, 77, 85, 21);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints2.insets = new java.awt.Insets(6, 6, 6, 6);
        listPanel.add(arrowPanel, gridBagConstraints2);

        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints3.weightx = 1;
        gridBagConstraints3.weighty = 1;
        gridBagConstraints3.insets = new java.awt.Insets(10, 10, 10, 10);
        contentPanel.add(listPanel, gridBagConstraints3);
        // The OK and Cancel buttons are likewise placed by absolute bounds in a fixed 260x40
        // panel.
        buttonPanel.setLayout(null);
        buttonPanel.setMinimumSize(new Dimension(260, 40));
        buttonPanel.setPreferredSize(new Dimension(260, 40));
        okButton.setFont(mainFrame.defaultFont);
        okButton.setText(messages.getString("Okay"));
        okButton.setFocusPainted(false);
        okButton.addActionListener(actionHandler);

        buttonPanel.add(okButton);
        okButton.setBounds(70, 7, 85, 23);

        cancelButton.setFont(mainFrame.defaultFont);
        cancelButton.setText(messages.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.addActionListener(actionHandler);

        buttonPanel.add(cancelButton);
        cancelButton.setBounds(165, 7, 85, 23);

        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints3.insets = new java.awt.Insets(12, 12, 12, 12);
        contentPanel.add(buttonPanel, gridBagConstraints3);

        getContentPane().add(contentPanel);

        setSize(new Dimension(296, 434));

    }                             

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Resets mainFrame.inspector to null, as onCancel and applyChanges also do, before hiding
        // and disposing the dialog.
        mainFrame.inspector = null;
        hide();
        dispose();
    }

    /**
     * Routes each event to the dialog method for its source; events from any other source are
     * ignored.
     */
    private class ActionHandler implements ActionListener, WindowListener, ListSelectionListener {

        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == upButton) {
                moveUp(evt);
            } else if (evt.getSource() == downButton) {
                moveDown(evt);
            } else if (evt.getSource() == okButton) {
                applyChanges(evt);
            } else if (evt.getSource() == cancelButton) {
                onCancel(evt);
            }
        }

        public void windowActivated(java.awt.event.WindowEvent evt) {
        }

        public void windowClosed(java.awt.event.WindowEvent evt) {
        }

        public void windowClosing(java.awt.event.WindowEvent evt) {
            if (evt.getSource() == ItemOrderDialog.this) {
                ItemOrderDialog.this.closeDialog(evt);
            }
        }

        public void windowDeactivated(java.awt.event.WindowEvent evt) {
        }

        public void windowDeiconified(java.awt.event.WindowEvent evt) {
        }

        public void windowIconified(java.awt.event.WindowEvent evt) {
        }

        public void windowOpened(java.awt.event.WindowEvent evt) {
        }

        public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
            if (evt.getSource() == itemList) {
                ItemOrderDialog.this.onSelectionChanged(evt);
            }
        }

    }

    /**
     * Mirrors the list selection onto document.imageLayer. It waits until the selection stops
     * adjusting and skips changes made by restoreSelection. Row indices map straight into items,
     * which relies on items staying aligned with listModel.
     */
    private void onSelectionChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting() && !updating) {
            int[] selection = itemList.getSelectedIndices();
            // imageLayer.silent stays true for the whole update and is set back to false at the
            // end.
            document.imageLayer.silent = true;
            if (selection.length == 0) {
                upButton.setEnabled(false);
                downButton.setEnabled(false);
                document.imageLayer.clearSelection();
                document.imageLayer.repaint();
            } else {
                upButton.setEnabled(true);
                downButton.setEnabled(true);
                document.imageLayer.clearSelection();
                for (int i = 0; i < selection.length; i++) {
                    Shape2 sh = (Shape2) items.elementAt(selection[i]);
                    document.imageLayer.selectItem(sh);
                }
                // getSelectedIndices is ascending, so the topmost selected row becomes the layer's
                // lastItem and drives the geometry and text shown in the main frame.
                Shape2 shape = (Shape2) items.elementAt(selection[0]);
                document.imageLayer.lastItem = shape;

                mainFrame.applyMargins(shape.getX2(), shape.getY2(), shape.getWidth(), shape.getHeight());
                mainFrame.commandField.setText(shape.getTooltip());

                document.imageLayer.repaint();
            }
            document.imageLayer.silent = false;
        }
    }

    /**
     * Moves the selected rows toward the end of the list. Rows are handled from last to first, so
     * each one moves into a slot already freed by the row below it. A plain click moves them by
     * one, Ctrl by up to 10 and Alt to the end. With Ctrl or Alt, row i stops at size - (length -
     * i), so the selected rows end up stacked at the bottom in their order.
     */
    private void moveDown(ActionEvent evt) {
        int[] pos = itemList.getSelectedIndices();
        int length = pos.length;
        int lastPos = length - 1;
        if (pos[lastPos] >= listModel.getSize()) {
            return;
        }
        for (int i = length - 1; i >= 0; i--) {
            if ((evt.getModifiers() & ActionEvent.ALT_MASK) != 0) {
                // Example: with 5 rows and rows 1 and 3 selected, row 3 (diff 1) goes to 4, then
                // row 1 (diff 2) goes to 3, giving the selection 3,4.
                int diff = length - i;
                int p = pos[i];
                while (p < listModel.getSize() - diff) {
                    swapItems(p, p + 1);
                    pos[i] = p + 1;
                    p++;
                }
            } else if ((evt.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                int diff = length - i;
                int p = pos[i];
                int jump = 10;
                int end = p + jump;
                while (p < end) {
                    if (p == listModel.getSize() - diff) {
                        break;
                    }
                    swapItems(p, p + 1);
                    pos[i] = p + 1;
                    p++;
                }
            } else {
                // A row moves one step only when the last selected row is not already at the
                // bottom; otherwise nothing moves, even if earlier selected rows have room.
                if (pos[lastPos] != listModel.getSize() - 1) {
                    int p = pos[i];
                    swapItems(p, p + 1);
                    pos[i] = p + 1;
                }
            }
            // The selection is reset after each row so it follows the moved items, and pos holds
            // their new indices.
            itemList.setSelectedIndices(pos);
            itemList.ensureIndexIsVisible(pos[lastPos]);
        }
    }

    /**
     * Moves the selected rows toward the top of the list. Rows are handled from first to last, and
     * row i never goes above index i, so the selected rows can pile up at the top in order. A
     * plain click moves them by one, Ctrl by up to 10 and Alt to the top.
     */
    private void moveUp(ActionEvent evt) {
        int[] pos = itemList.getSelectedIndices();
        int length = pos.length;
        if (pos[0] < 0) {
            return;
        }
        for (int i = 0; i < length; i++) {
            if ((evt.getModifiers() & ActionEvent.ALT_MASK) != 0) {
                int p = pos[i];
                int min = i;
                while (p > min) {
                    swapItems(p, p - 1);
                    pos[i] = p - 1;
                    p--;
                }
            } else if ((evt.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                int p = pos[i];
                // Example: with rows 4 and 15 selected and Ctrl held, row 4 stops at 0 after 4
                // steps (min 0), and row 15 moves 10 steps to 5.
                int min = i;
                int jump = 10;
                int end = p - jump;
                while (p > end) {
                    if (p == min) {
                        break;
                    }
                    swapItems(p, p - 1);
                    pos[i] = p - 1;
                    p--;
                }
            } else {
                // Each row moves on its own: a row already at its floor index i stays put while
                // the others still move up one, so the selection 0,3 becomes 0,2.
                if (pos[i] > i) {
                    int p = pos[i];
                    swapItems(p, p - 1);
                    pos[i] = p - 1;
                }
            }
            itemList.setSelectedIndices(pos);
            itemList.ensureIndexIsVisible(pos[0]);
        }
    }

    /**
     * Swaps two rows in both listModel and items so the two stay index-aligned; both indices must
     * be in range.
     */
    private void swapItems(int ndx1, int ndx2) {
        Object o1 = listModel.getElementAt(ndx1);
        Object o2 = listModel.getElementAt(ndx2);
        listModel.set(ndx1, o2);
        listModel.set(ndx2, o1);
        o1 = items.elementAt(ndx1);
        o2 = items.elementAt(ndx2);
        items.set(ndx1, o2);
        items.set(ndx2, o1);
    }

    private void sortItems() {
        int size = listModel.getSize();
        if (size > 1) {
            String[] array = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = (String) listModel.getElementAt(i);
            }
            java.util.Arrays.sort(array, 0, size);
            for (int i = 0; i < size; i++) {
                listModel.set(i, array[i]);
            }
        }
    }

    private void onCancel(ActionEvent evt) {
        mainFrame.inspector = null;
        hide();
        dispose();
    }

    /**
     * Commits the order shown in the list. First, each choice group found among type-3 items is
     * cleared and refilled with its items in the new list order. Then the listed items are moved
     * to the end of document.items in list order. Each item's view component points its next focus
     * at the next item's, and the last item wraps to the first.
     */
    private void applyChanges(ActionEvent evt) {
        Shape2 current,
               next;
        int i,
            j,
            k,
            size;
        Vector groups = new Vector();
        boolean shiftRequired = false;

        size = listModel.getSize();
        for (i = 0; i < size; i++) {
            current = (Shape2) items.elementAt(i);
            // shape type 3: choice panel
            if (current != null && current.shapeType == 3) {
                // fill choice panel with  choices
                ChoiceGroup cg = current.getSelectionHandler();
                // A group is filled only at its first occurrence, row i; since no earlier row
                // belongs to it, scanning from i onward finds all its members.
                if (groups.isEmpty() || !groups.contains(cg)) {
                    // the choicegroup is not yet in the list
                    // so it must be filled with its choices now
                    cg.clearChoices();
                    groups.addElement(cg);
                    for (j = i; j < size; j++) {
                        next = (Shape2) items.elementAt(j);
                        if (next.shapeType == 3 && next.getSelectionHandler().equals(cg)) {
                            cg.addChoice((CellWidget) next);
                        }
                    }
                }
            }
        }
        current = null;
        next = null;
        // The listed items are removed from document.items and appended again in the new order.
        // Entries that loadItems skipped (null or exported) stay in document.items.
        document.items.removeAll(originalItems);
        // k runs one ahead of j, so it indexes the item after current. Example with 3 items: focus
        // goes from 0 to 1, from 1 to 2, and from 2 back to 0.
        k = 0;
        for (j = 0; j < size; j++) {
            k++;
            current = (Shape2) items.elementAt(j);
            if (current != null) {
                if (k < size) {
                    next = (Shape2) items.elementAt(k);
                } else {
                    // for the last item the first is taken
                    next = (Shape2) items.elementAt(0);
                }
                if (next != null) {
                    JComponent jc = (JComponent) current.getViewComponent();
                    jc.setNextFocusableComponent(next.getViewComponent());
                }
                document.items.addElement(current);
            } else {
                // shift is necessary due to empty elements
                shiftRequired = true;
            }
        }
        // If any null entry was seen, the newly appended items are removed and appended again in
        // the snapshot order of originalItems; the focus links set above are kept.
        if (shiftRequired) {
            current = null;
            next = null;
            document.items.removeAll(originalItems);
            for (i = 0; i < size; i++) {
                document.items.addElement(originalItems.elementAt(i));
            }
        }
        mainFrame.inspector = null;
        hide();
        dispose();
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    /**
     * Rebuilds listModel, items and originalItems from the given document, skipping null and
     * exported entries, and installs the new model on itemList. Calling it again discards any
     * unapplied reordering. The tooltip text is the row label, so items with the same tooltip show
     * identical rows.
     */
    public void loadItems(PageCanvas document) {
        Shape2 sh;

        this.document = document;
        listModel = new DefaultListModel();
        items = new Vector();
        originalItems = new Vector();
        for (int i = 0; i < this.document.items.size(); i++) {
            sh = (Shape2) this.document.items.elementAt(i);
            if (sh != null && !sh.exported) {
                listModel.addElement(sh.getTooltip());
                items.addElement(sh);
                originalItems.addElement(sh);
            }
        }
        itemList.setModel(listModel);
    }

    /**
     * Resets the list selection without touching the canvas. With flag true it selects every
     * read-only item and scrolls to each in turn; with flag false it leaves the list unselected.
     * The updating flag keeps onSelectionChanged from reacting, and nothing happens when the list
     * has fewer than two rows.
     */
    public void restoreSelection(boolean flag) {
        int size = listModel.getSize();
        if (size > 1) {
            updating = true;
            Shape2 sh;
            itemList.clearSelection();
            if (flag) {
                for (int i = 0; i < size; i++) {
                    sh = (Shape2) items.elementAt(i);
                    if (sh != null && sh.isReadOnly()) {
                        itemList.addSelectionInterval(i, i);
                        itemList.ensureIndexIsVisible(i);
                    }
                }
            }
            // The move buttons are enabled exactly when some row ended up selected.
            if (itemList.getSelectedIndices().length == 0) {
                upButton.setEnabled(false);
                downButton.setEnabled(false);
            } else {
                upButton.setEnabled(true);
                downButton.setEnabled(true);
            }
            updating = false;
        }
    }

    /**
     * The widget fields are created by initComponents and stay null until it runs.
     */
    protected JButton cancelButton;
    protected JButton downButton;
    protected JPanel buttonPanel;
    protected JPanel listPanel;
    protected JPanel arrowPanel;
    protected JScrollPane listScrollPane;
    protected JList itemList;
    protected JPanel contentPanel;
    protected JButton okButton;
    protected javax.swing.border.TitledBorder settingsBorder;
    protected javax.swing.border.TitledBorder listBorder;
    protected JButton upButton;

}
