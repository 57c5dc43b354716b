/*
 * Modal dialog for reordering a document's pages. loadDocument fills two parallel lists: pageModel
 * holds the display labels and pageItems holds the PageCanvas objects. swapPages exchanges entries
 * in both, so an index names the same page in each. Selecting a row enables the move buttons and
 * asks the owner frame to show that position. OK writes the displayed order back to the document,
 * renumbers each page's mode and marks the document modified, while Cancel and closing the window
 * dispose without touching the document.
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
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;


public class PageOrderDialog extends JDialog
{
    private MainFrame owner;
    private DocumentSession document;
    /**
     * Labels shown in pageList; row i here matches entry i of pageItems.
     */
    private DefaultListModel pageModel;
    private int lastIndex = -1;
    /**
     * PageCanvas objects in display order, kept parallel to pageModel.
     */
    private Vector pageItems;
    /**
     * While true, selection events neither toggle the move buttons nor change the owner's page.
     */
    private boolean updating = false;
    
    // resource bundle...
    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
    
    // controls...
    protected javax.swing.JButton cancelButton;
    protected javax.swing.JButton downButton;
    protected javax.swing.JPanel buttonPanel;
    protected javax.swing.JPanel listPanel;
    protected javax.swing.JPanel arrowPanel;
    protected javax.swing.JScrollPane listScroll;
    protected javax.swing.JList pageList;
    protected javax.swing.JPanel mainPanel;
    protected javax.swing.JButton okButton;
    protected javax.swing.border.TitledBorder itemSettingsBorder;
    protected javax.swing.border.TitledBorder itemListBorder;
    protected javax.swing.JButton upButton;
    
    
    public PageOrderDialog(MainFrame owner, DocumentSession document)
    {
        // Modal, parented to the frame containing owner; the title is set later from the bundle.
        super(JOptionPane.getFrameForComponent(owner), "", true);
        
        this.owner = owner;
        this.document = document;
        
        // Must run before loadDocument, which installs its model on the pageList created here;
        // initComponents also reads owner.defaultFont, which is why owner is assigned first.
        initComponents();
        
        loadDocument(document);
        
        mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        listPanel.setBorder(itemListBorder);
        
        setTitle(bundle.getString("pagesTitle"));
        
        setLocationRelativeTo(owner);
        // Construction leaves the dialog hidden, and the caller decides when to show it.
        setVisible(false);
        // Pressing Enter activates OK.
        getRootPane().setDefaultButton(okButton);
        
        // Frame-style decorations apply only when decorated dialogs are the default and the
        // current look and feel can draw them.
        if(JDialog.isDefaultLookAndFeelDecorated())
        {
            boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
            
            if(supportsWindowDecorations)
                getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        }
    }
    
    private void initComponents()
    {
        // border...
        itemSettingsBorder = new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("itemSettings"));
        itemListBorder = new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("itemList"));
	
        // panels...
        mainPanel = new javax.swing.JPanel();
        listPanel = new javax.swing.JPanel();
        listScroll = new javax.swing.JScrollPane();
        pageList = new javax.swing.JList();
        arrowPanel = new javax.swing.JPanel();
        upButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // One listener serves the buttons, the window and the list, routing each event by its
        // source.
        Listener listener = new Listener();
        
        // set border fonts...
        itemSettingsBorder.setTitleFont(owner.defaultFont);
        itemListBorder.setTitleFont(owner.defaultFont);
        
        // properties...
        getContentPane().setLayout(new GridLayout(1, 1));
        // The window system disposes the dialog on close, and the listener's windowClosing also
        // hides and disposes it.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setBackground(SystemColor.control);
        addWindowListener(listener);
        
        // panel...
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setBackground(SystemColor.control);
	
        // list panel...
        listPanel.setLayout(new GridBagLayout());
        listPanel.setOpaque(false);
	
        // list...
        pageList.setFont(owner.defaultFont);
        // Single selection means moveUp and moveDown always work on exactly one index.
        pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pageList.setDragEnabled(true);
        pageList.setFixedCellHeight(14);
        pageList.setFixedCellWidth(14);
        pageList.addListSelectionListener(listener);
	
        listScroll.setViewportView(pageList);
	
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
	
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
	
        listPanel.add(listScroll, gridBagConstraints);
        
        // arrow panel...
        arrowPanel.setLayout(null);
        arrowPanel.setMaximumSize(new Dimension(90, 100));
        arrowPanel.setMinimumSize(new Dimension(90, 100));
        arrowPanel.setPreferredSize(new Dimension(90, 100));
        
        // up...
        upButton.setFont(owner.defaultFont);
        upButton.setText(bundle.getString("up"));
        upButton.setFocusPainted(false);
        upButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        // Stays disabled until a row is selected.
        upButton.setEnabled(false);
        upButton.setOpaque(false);
        upButton.addActionListener(listener);
        
        arrowPanel.add(upButton);
        upButton.setBounds(2, 52, 86, 21);
        
        // down...
        downButton.setFont(owner.defaultFont);
        downButton.setText(bundle.getString("down"));
        downButton.setFocusPainted(false);
        downButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        downButton.setEnabled(false);
        downButton.setOpaque(false);
        downButton.addActionListener(listener);
        
        arrowPanel.add(downButton);
        downButton.setBounds(2, 77, 85, 21);
        
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(6, 6, 6, 6);
        
        listPanel.add(arrowPanel, gridBagConstraints1);
        
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(10, 10, 10, 10);
        
        mainPanel.add(listPanel, gridBagConstraints2);
        
        // button panel...
        buttonPanel.setLayout(null);
        buttonPanel.setMinimumSize(new java.awt.Dimension(260, 40));
        buttonPanel.setPreferredSize(new java.awt.Dimension(260, 40));
        
        // okay...
        okButton.setFont(owner.defaultFont);
        okButton.setText(bundle.getString("Okay"));
        okButton.setFocusPainted(false);
        okButton.addActionListener(listener);
        
        buttonPanel.add(okButton);
        okButton.setBounds(66, 7, 85, 23);
        
        // cancel...
        cancelButton.setFont(owner.defaultFont);
        cancelButton.setText(bundle.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.addActionListener(listener);
        
        buttonPanel.add(cancelButton);
        cancelButton.setBounds(165, 7, 85, 23);
        
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints3.insets = new java.awt.Insets(12, 12, 12, 12);
        
        mainPanel.add(buttonPanel, gridBagConstraints3);
        
        getContentPane().add(mainPanel);
        // Fixed starting size; extra space goes to the list area through its weights.
        setSize(new Dimension(296, 434));
    }
    
    // Window Events ------------------------------------------------------------------------------
    
    private void close(WindowEvent event)
    {
        // Hides and then disposes, releasing the window's native resources.
        hide();
        dispose();
    }
	
    // List Events --------------------------------------------------------------------------------
	
    private void onSelectionChanged(ListSelectionEvent e)
    {
        // Skips intermediate events while a selection is still being dragged, so the owner changes
        // page once per settled selection.
        if(!e.getValueIsAdjusting() && !updating)
        {
            int selectedIndex = pageList.getSelectedIndex();
            
            if(selectedIndex == -1)
            {
                upButton.setEnabled(false);
                downButton.setEnabled(false);
            }
            else
            {
                // Both buttons are enabled even on the first or last row, because moveUp and
                // moveDown check the ends themselves.
                upButton.setEnabled(true);
                downButton.setEnabled(true);
                
                // Passes the list position, which after moves can differ from the page's index in
                // the document until OK writes the new order back.
                owner.setCurrentPage(selectedIndex);
            }
        }
    }
	
    private void moveDown(ActionEvent e)
    {
        int selectedIndex = pageList.getSelectedIndex();
        
        // The last row can't move down; with 5 rows, index 4 is left alone.
        if(selectedIndex != pageModel.getSize() - 1)
        {
            swapPages(selectedIndex, selectedIndex + 1);
            
            // Reselecting fires a selection event, so the owner follows the moved page to its new
            // position.
            pageList.setSelectedIndex(selectedIndex + 1);
            pageList.ensureIndexIsVisible(selectedIndex + 1);
        }
    }
	
    private void moveUp(ActionEvent e)
    {
        int selectedIndex = pageList.getSelectedIndex();
        
        // The first row can't move up.
        if(selectedIndex != 0)
        {
            swapPages(selectedIndex, selectedIndex - 1);
            
            pageList.setSelectedIndex(selectedIndex - 1);
            pageList.ensureIndexIsVisible(selectedIndex - 1);
        }
    }
	
    /**
     * Swaps both the label and the page, so labels keep their original number and travel with
     * their page; moving the third row up turns rows 1, 2, 3 into 1, 3, 2.
     */
    private void swapPages(int index1, int index2)
    {
        Object page1;
        Object page2;
        Object item1;
        Object item2;
        
        page1 = pageModel.getElementAt(index1);
        page2 = pageModel.getElementAt(index2);
        
        pageModel.set(index1, page2);
        pageModel.set(index2, page1);
        
        item1 = pageItems.elementAt(index1);
        item2 = pageItems.elementAt(index2);
        
        pageItems.set(index1, item2);
        pageItems.set(index2, item1);
    }
    
    private void sortPages()
    {
        // Sorts the labels in natural String order, character by character, so with equal prefixes
        // a label ending in 10 sorts before one ending in 2; zero or one label is left as is.
        int size = pageModel.getSize();
        
        if(size > 1)
        {
            String[] temp = new String[size];
            
            for(int i = 0; i < size; i++)
                temp[i] = (String)pageModel.getElementAt(i);
            
            java.util.Arrays.sort(temp, 0, size);
            
            for(int i = 0; i < size; i++)
                pageModel.set(i, temp[i]);
        }
    }
    
    // Button Events ------------------------------------------------------------------------------
    
    private void onCancel(ActionEvent e)
    {
        // Discards the reordering; the document has not been changed.
        hide();
        dispose();
    }
    
    private void onOkay(ActionEvent e)
    {
        // update mode for each page...
        int size = pageModel.getSize();
        
        // Clears the vector from getPages and re-adds pageItems through addPage in displayed
        // order; null slots skipped by loadDocument aren't re-added, so A, null, B comes back as
        // A, B with modes 0 and 1.
        document.getPages().removeAllElements();
        
        for(int i = 0; i < size; i++)
        {
            PageCanvas page = (PageCanvas)pageItems.get(i);
            // mode records the page's new 0-based position.
            page.mode = i;
            
            document.addPage(page);
        }
        
        // Set even when no page moved.
        document.modified = true;
        
        hide();
        dispose();
    }
    
    /**
     * Only delegates to JDialog.
     */
    public void setVisible(boolean value)
    {
        super.setVisible(value);
    }
    
    public void loadDocument(DocumentSession document)
    {
        // Can be called again to reload; both lists and the model are replaced rather than
        // appended to.
        this.document = document;
        
        pageModel = new DefaultListModel();
        pageItems = new Vector();
        
        for(int i = 0; i < this.document.pageCount(); i++)
        {
            PageCanvas page = this.document.getPage(i);
            
            // Null pages get no row, but labels use document index i plus 1, so numbering keeps
            // gaps: A, null, B are labelled 1 and 3.
            if(page != null)
            {
                pageModel.addElement(new StringBuffer().append(bundle.getString("page")).append(i + 1).toString());
                pageItems.addElement(page);
            }
        }
        
        // Setting a new model on a JList clears its selection.
        pageList.setModel(pageModel);
    }
    
    // Listener -----------------------------------------------------------------------------------
    
    private class Listener implements ActionListener, WindowListener, ListSelectionListener
    {
        /**
         * Routes button clicks by source and ignores events from any other source.
         */
        public void actionPerformed(ActionEvent event)
        {
            if(event.getSource() == upButton)
                moveUp(event);
            else if(event.getSource() == downButton)
                moveDown(event);
            else if(event.getSource() == okButton)
                onOkay(event);
            else if(event.getSource() == cancelButton)
                onCancel(event);
        }
        public void windowActivated(WindowEvent event)
        {
        }
        public void windowClosed(WindowEvent event)
        {
        }
        /**
         * Only a close request for this dialog closes it.
         */
        public void windowClosing(WindowEvent event)
        {
            if(event.getSource() == PageOrderDialog.this)
                close(event);
        }
        public void windowDeactivated(WindowEvent event)
        {
        }
        public void windowDeiconified(WindowEvent event)
        {
        }
        public void windowIconified(WindowEvent event)
        {
        }
        public void windowOpened(WindowEvent event)
        {
        }
        public void valueChanged(ListSelectionEvent event)
        {
            // Forwards only pageList's events.
            if(event.getSource() == pageList)
                onSelectionChanged(event);
        }
    }
}
