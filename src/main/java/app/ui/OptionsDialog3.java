/*
 * Lets the user edit a shape's list of item texts, each paired with an export value, plus its sort
 * and editable/multi-select flags. The constructor builds the fixed layout, fills listModel from
 * the model's texts, copies model.children into values and wires the listeners. Add, change,
 * delete, move and sort each edit listModel and values at the same indices, so a text and its
 * export value stay paired. OK writes both back into the model and sets its flags. Cancel disposes
 * the dialog without touching the model.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

import app.util.PairSorter;

/**
	Dialog for editing a shape's item list, the export value of each item
	and the list options (sorting, editable / multiple selection, default item).
*/
public class OptionsDialog3 extends JDialog implements ListSelectionListener
{
	private MainFrame frame;
	private Shape2 model;
	private DefaultListModel listModel;
	private int selectionIndex = -1;
	/**
	 * Export values, index-aligned with listModel; a working copy that reaches the model only
	 * through applyAndClose.
	 */
	private Vector values;
	/**
	 * Supplies every label, button text and title shown by the dialog, from the
	 * "resources/options" bundle.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/options");

	protected javax.swing.JButton addButton;
	protected javax.swing.JButton changeButton;
	protected javax.swing.JButton deleteButton;
	protected javax.swing.JButton downButton;
	protected javax.swing.JButton cancelButton;
	protected javax.swing.JCheckBox editableCheck;
	protected javax.swing.JTextField itemField;
	protected javax.swing.JTextField exportField;
	protected javax.swing.JLabel itemLabel;
	protected javax.swing.JLabel exportLabel;
  protected javax.swing.JLabel selectedLabel;
	protected javax.swing.JPanel itemPanel;
	protected javax.swing.JPanel listPanel;
  protected javax.swing.JScrollPane listScroll;
	protected javax.swing.JList list;
	protected javax.swing.JPanel contentPanel;
	protected javax.swing.JButton okButton;
	protected javax.swing.JCheckBox sortCheck;
	protected javax.swing.border.TitledBorder itemBorder;
	protected javax.swing.border.TitledBorder listBorder;
	protected javax.swing.JButton upButton;

	public OptionsDialog3(MainFrame frame,Shape2 model)
	{
		// Modal, owned by the Frame that holds the main window; the empty title is replaced at the
		// end of the constructor.
		super(JOptionPane.getFrameForComponent(frame),"",true);

		this.frame = frame;
		this.model = model;

		// Must run before anything below, because it creates editableCheck, list, the fields and
		// buttons that the following lines use.
		buildLayout();
		// For shape type 6 the checkbox is relabelled for multiple selection, but it still reads
		// isBusy and is written back through setBusy.
		if (model.getShapeType()==6)
		{ editableCheck.setText(bundle.getString("multiSelect"));
		}

		// A copy of the model's vector: adding, deleting, swapping and sorting reach model.children
		// only on OK, so Cancel leaves items and export values paired.
		values = (Vector) model.children.clone();

    // One handler serves the Add button, Enter in either field and typing in either field, so all
    // insertions go through the same empty and duplicate checks.
    ItemInputHandler handler = 
			new ItemInputHandler(addButton);

		addButton.addActionListener(handler);
		deleteButton.addActionListener(new DeleteAction());
		list.addListSelectionListener(this);
		itemField.addActionListener(handler);
		itemField.getDocument().addDocumentListener(handler);
		exportField.addActionListener(handler);
		exportField.getDocument().addDocumentListener(handler);

		listModel = new DefaultListModel();
		int count = model.getRank();
		if (count>0)
		{ 
			for (int i=0; i<count; i++)
			{ listModel.addElement(model.getTextAt(i));
			}

    }
		// The model must be installed before a row is selected; setSelectedIndex on an empty model
		// has nothing to select.
		list.setModel(listModel);

		// Selecting model.layer fires valueChanged, which enables the row buttons and loads that
		// row's text and export value into the fields.
		if (count>0)
		{ list.setSelectedIndex(model.layer);
		}

		editableCheck.setSelected(model.isBusy());
		// Because the router was attached to sortCheck in buildLayout, turning it on here fires
		// itemStateChanged, so a frozen model's list is sorted as the dialog opens.
		sortCheck.setSelected(model.isFrozen());
		contentPanel.setBorder(new javax.swing.border.EtchedBorder(java.awt.SystemColor.controlLtHighlight, java.awt.SystemColor.controlShadow));
		itemPanel.setBorder(itemBorder);
		listPanel.setBorder(listBorder);

		setTitle(bundle.getString("options"));
		setLocationRelativeTo(frame);
		setVisible(false);
		getRootPane().setDefaultButton(okButton);
		// Custom frame decorations are applied only if the look and feel can draw them.
		if (JDialog.isDefaultLookAndFeelDecorated())
		{
			if (javax.swing.UIManager.getLookAndFeel().getSupportsWindowDecorations())
			{ getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
			}
		}
	}


	/**
	 * Every panel uses a null layout with absolute bounds, so positions and sizes are fixed pixel
	 * values; setResizable(false) keeps the window at the 417 by 407 size set at the end.
	 */
	private void buildLayout()
	{
		itemBorder = new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder(java.awt.SystemColor.controlLtHighlight, java.awt.SystemColor.controlShadow),bundle.getString("itemSettings"));
    listBorder = new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder(java.awt.SystemColor.controlLtHighlight, java.awt.SystemColor.controlShadow),
																							bundle.getString("itemList"));
    contentPanel = new javax.swing.JPanel();
    itemPanel = new javax.swing.JPanel();
    itemLabel = new javax.swing.JLabel();
    itemField = new javax.swing.JTextField();
    exportLabel = new javax.swing.JLabel();
    exportField = new javax.swing.JTextField();
    addButton = new javax.swing.JButton();
    changeButton = new javax.swing.JButton();
    okButton = new javax.swing.JButton();
    cancelButton = new javax.swing.JButton();
    listPanel = new javax.swing.JPanel();
    listScroll = new javax.swing.JScrollPane();
    list = new javax.swing.JList();
	 	selectedLabel = new javax.swing.JLabel();
    upButton = new javax.swing.JButton();
    downButton = new javax.swing.JButton();
    sortCheck = new javax.swing.JCheckBox();
    editableCheck = new javax.swing.JCheckBox();
    deleteButton = new javax.swing.JButton();

		// declare event router for key entry and actions
		EventRouter router = new EventRouter();

		// apply font style to titled borders
		itemBorder.setTitleFont(MainFrame.defaultFont);
		listBorder.setTitleFont(MainFrame.defaultFont);

    // A 1x1 grid makes contentPanel fill the whole content pane.
    getContentPane().setLayout(new java.awt.GridLayout(1, 1));

    setBackground(java.awt.SystemColor.control);
    setModal(true);
    setResizable(false);
    contentPanel.setLayout(null);

    contentPanel.setBackground(java.awt.SystemColor.control);
    itemPanel.setLayout(null);

    itemPanel.setOpaque(false);
    itemLabel.setFont(MainFrame.defaultFont);
    itemLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    itemLabel.setText(bundle.getString("item"));
    itemLabel.setAlignmentX(1.0F);
    itemPanel.add(itemLabel);
    itemLabel.setBounds(10, 26, 79, 15);

    itemField.setFont(MainFrame.defaultFont);
    itemField.setFocusCycleRoot(true);
    // The two fields point at each other as the next focus target; the key router also moves focus
    // and selects the text on Tab release.
    itemField.setNextFocusableComponent(exportField);
		itemField.addKeyListener(router);
    itemPanel.add(itemField);
    itemField.setBounds(95, 24, 190, 21);

    exportLabel.setFont(MainFrame.defaultFont);
    exportLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    exportLabel.setText(bundle.getString("exportValue"));
    exportLabel.setAlignmentX(1.0F);
    itemPanel.add(exportLabel);
    exportLabel.setBounds(10, 52, 79, 15);

    exportField.setFont(MainFrame.defaultFont);
    exportField.setFocusCycleRoot(true);
    exportField.setNextFocusableComponent(itemField);
		exportField.addKeyListener(router);
    itemPanel.add(exportField);
    exportField.setBounds(95, 50, 190, 21);

    addButton.setFont(MainFrame.defaultFont);
    addButton.setText(bundle.getString("add"));
    addButton.setFocusPainted(false);
    addButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
    // Starts disabled; ItemInputHandler enables it once either field receives text.
    addButton.setEnabled(false);
    addButton.setOpaque(false);
    itemPanel.add(addButton);
    addButton.setBounds(293, 22, 83, 26);

    changeButton.setFont(MainFrame.defaultFont);
    changeButton.setText(bundle.getString("change"));
    changeButton.setFocusPainted(false);
    changeButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
    // Stays disabled until valueChanged sees a selected row.
    changeButton.setEnabled(false);
    changeButton.setOpaque(false);
		changeButton.addActionListener(router);
    itemPanel.add(changeButton);
    changeButton.setBounds(293, 48, 83, 26);

    contentPanel.add(itemPanel);
    itemPanel.setBounds(14, 12, 386, 84);

    okButton.setFont(MainFrame.defaultFont);
    okButton.setText(bundle.getString("Okay"));
    okButton.setFocusPainted(false);
    okButton.addActionListener(router);
    contentPanel.add(okButton);
    okButton.setBounds(196, 339, 85, 26);

    cancelButton.setFont(MainFrame.defaultFont);
    cancelButton.setText(bundle.getString("Cancel"));
    cancelButton.setFocusPainted(false);
    cancelButton.addActionListener(router);
    contentPanel.add(cancelButton);
    cancelButton.setBounds(304, 339, 85, 26);

    listPanel.setLayout(null);

    listPanel.setOpaque(false);
    list.setFont(MainFrame.defaultFont);
    // Single selection keeps every row operation working on one index from getSelectedIndex.
    list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    list.setDragEnabled(true);
    listScroll.setViewportView(list);

    listPanel.add(listScroll);
    listScroll.setBounds(140, 18, 145, 149);

    selectedLabel.setFont(MainFrame.defaultFont);
		selectedLabel.setHorizontalAlignment(SwingConstants.LEFT);
    selectedLabel.setText(bundle.getString("selectedDefault"));
    selectedLabel.setAlignmentX(1.0F);
    listPanel.add(selectedLabel);
    selectedLabel.setBounds(140, 175, 222, 15);

    upButton.setFont(MainFrame.defaultFont);
    upButton.setText(bundle.getString("up"));
    upButton.setFocusPainted(false);
    upButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
    upButton.setEnabled(false);
    upButton.setOpaque(false);
		upButton.addActionListener(router);
    listPanel.add(upButton);
    upButton.setBounds(293, 114, 83, 26);

    downButton.setFont(MainFrame.defaultFont);
    downButton.setText(bundle.getString("down"));
    downButton.setFocusPainted(false);
    downButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
    downButton.setEnabled(false);
    downButton.setOpaque(false);
    downButton.addActionListener(router);
    listPanel.add(downButton);
    downButton.setBounds(293, 142, 83, 26);

    sortCheck.setFont(MainFrame.defaultFont);
    sortCheck.setText(bundle.getString("sortItems"));
		sortCheck.addItemListener(router);
    listPanel.add(sortCheck);
    sortCheck.setBounds(10, 120, 129, 23);

    editableCheck.setFont(MainFrame.defaultFont);
    editableCheck.setText(bundle.getString("editable"));
    listPanel.add(editableCheck);
    editableCheck.setBounds(10, 145, 129, 23);

    deleteButton.setFont(MainFrame.defaultFont);
    deleteButton.setText(bundle.getString("delete"));
    deleteButton.setFocusPainted(false);
    deleteButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
    deleteButton.setEnabled(false);
    deleteButton.setOpaque(false);
    listPanel.add(deleteButton);
    deleteButton.setBounds(293, 19, 83, 26);

    contentPanel.add(listPanel);
    listPanel.setBounds(14, 111, 386, 204);

    getContentPane().add(contentPanel);

    setSize(new java.awt.Dimension(417, 407));

  }

	/**
	 * Called on key release in the export field. It sends focus back to the item field and selects
	 * all its text, so the next keystrokes replace it.
	 */
	private void focusItemFieldOnTab(KeyEvent ke)
	{
		if (ke.getKeyCode()==KeyEvent.VK_TAB)
		{ 
			itemField.requestFocusInWindow();
			itemField.selectAll();
		}
	}
	
	private void focusExportFieldOnTab(KeyEvent ke)
	{
		if (ke.getKeyCode()==KeyEvent.VK_TAB)
		{ 
			exportField.requestFocusInWindow();
			exportField.selectAll();
		}
	}
	
	/**
	 * Overwrites the selected row's text and export value with the current field contents, then
	 * clears both fields. Nothing happens when no row is selected.
	 */
	private void updateSelectedItem(ActionEvent e)
	{
		int selIndex = list.getSelectedIndex();
		if (selIndex>=0)
		{
			listModel.set(selIndex,itemField.getText());
			values.set(selIndex,exportField.getText());
			itemField.requestFocusInWindow();
			itemField.setText("");
			exportField.setText("");
		}
	}
	
	/**
	 * Only turning the checkbox on reorders the rows; turning it off keeps the current order.
	 */
	private void sortItemsOnToggle(ItemEvent ie)
	{
		if (sortCheck.isSelected())
		{ sortItems();
		}
	}

	/**
	 * Swaps the selected row with the one below and keeps the moved row selected and visible. For
	 * example, index 2 of 5 becomes index 3; the last row is not moved.
	 */
	private void moveDown(ActionEvent e)
	{
		int selIndex = list.getSelectedIndex();

		if (selIndex!=(listModel.getSize()-1))
		{
			swapItems(selIndex,selIndex+1);
			list.setSelectedIndex(selIndex+1);
			list.ensureIndexIsVisible(selIndex+1);
		}
	}

	/**
	 * Mirror of moveDown: index 3 swaps with 2 and the selection follows to 2. Row 0 is not moved.
	 */
	private void moveUp(ActionEvent e)
	{
		int selIndex = list.getSelectedIndex();

		if (selIndex!=0)
		{
			swapItems(selIndex,selIndex-1);
			list.setSelectedIndex(selIndex-1);
			list.ensureIndexIsVisible(selIndex-1);
		}
	}

	/**
	 * Swaps in both listModel and values at the same two indices, which keeps each text paired
	 * with its export value.
	 */
	private void swapItems(int src, int tgt)
	{
		Object source = listModel.getElementAt(src);
		Object target = listModel.getElementAt(tgt);
		listModel.set(src,target);
		listModel.set(tgt,source);
		source = values.elementAt(src);
		target = values.elementAt(tgt);
		values.set(src,target);
		values.set(tgt,source);
	}


	/**
	 * Copies texts and export values into parallel arrays, sorts them together with PairSorter
	 * over the range 0 to size, and writes both back. Lists of 0 or 1 rows are left alone. The
	 * previous selection is restored by text value, so the same item stays selected after it
	 * moves.
	 */
	private void sortItems()
	{
		int size = listModel.getSize();
		Object selected = list.getSelectedValue();
		if (size>1)
		{		
			// This local array hides the list field, which is why the JList is reached through
			// this.list below.
			String list[] = new String[size];
			String val[] = new String[size];
			for (int i=0;i<size;i++)
			{ 
				list[i] = (String)listModel.getElementAt(i);
				val[i] = (String)values.elementAt(i); 
			}

			// sort the items, keeping each export value paired with its item
			PairSorter.sort(list,val,0,size);

			for (int i=0;i<size;i++)
			{
				listModel.set(i,list[i]); 
				values.set(i,val[i]);
			}
			this.list.setSelectedValue(selected,true);
		}
	}

	/**
	 * Cancel path: the edited copies are dropped and the model keeps its old items and flags.
	 */
	private void closeDialog(ActionEvent e)
	{
		hide();
		dispose();
	}

	private void applyAndClose(ActionEvent e)
	{
		// The item texts and the export values are written to the model here.
		hide();
		// The edited export values replace model.children before onReset and the setText2 loop
		// rebuild the item texts in the current list order.
		model.children = values;
		int items = listModel.getSize();

		// clear old list
		model.onReset();

		// build new list		
		for (int i=0; i<items; i++)
		{ model.setText2((String)listModel.getElementAt(i));
		}

		model.setFrozen(sortCheck.isSelected());
		model.setBusy(editableCheck.isSelected());
		// Stores the selected row index as the model's alignment, which is -1 when nothing is
		// selected.
		model.setAlignment(list.getSelectedIndex());
		dispose();
	}

	public void setVisible(boolean val)
	{
    super.setVisible(val);
  }

	/**
	 * Adjusting events during a drag are ignored. With a selected row, the row buttons are enabled
	 * and both fields are loaded from listModel and values at that index; with none, those buttons
	 * are disabled.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// manage button enablements and sync. item/export values
		if (!e.getValueIsAdjusting())
		{
			if (list.getSelectedIndex()==-1)
			{ deleteButton.setEnabled(false);
				changeButton.setEnabled(false);
				upButton.setEnabled(false);
				downButton.setEnabled(false);
			}
			else
			{ deleteButton.setEnabled(true);
				changeButton.setEnabled(true);
				upButton.setEnabled(true);
				downButton.setEnabled(true);
				itemField.setText((String)listModel.getElementAt(list.getSelectedIndex()));
				exportField.setText((String)values.elementAt(list.getSelectedIndex()));
			}
		}
	}
	
	/**
	 * Removes the selected row from both listModel and values, then selects the same index or, if
	 * the last row was removed, the one before it. Example: with 3 rows, deleting index 2 leaves 2
	 * rows and selects index 1. When the list becomes empty, only Delete is disabled here.
	 */
	class DeleteAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		int index = list.getSelectedIndex();
		listModel.remove(index);
		values.removeElementAt(index);

		int size = listModel.getSize();
		if (size == 0) 
		{ deleteButton.setEnabled(false);
		}
		else
		{ if (index == listModel.getSize()) 
			{ index--;
			}
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
		}
	}
}

	/**
	 * Validates and inserts new rows, and turns the Add button on or off as the field documents
	 * change.
	 */
	class ItemInputHandler implements ActionListener,DocumentListener
{
	/**
	 * enableAdd turns the button on only while this is false; disableAddIfEmpty resets it to
	 * false.
	 */
	private boolean textEdited = false;
	private JButton addButton;
	public ItemInputHandler(JButton addButton)
	{ this.addButton = addButton;
	}

	/**
	 * Rejects an empty or duplicate item text by beeping and refocusing the item field, then an
	 * empty or duplicate export value in the same way. A valid pair is inserted just below the
	 * selected row, or at the top when nothing is selected; for example, with row 1 selected the
	 * new row goes to index 2. The fields are then cleared and the new row is selected.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String text = itemField.getText();
		if (text.equals("") || containsItem(text))
		{ 
			java.awt.Toolkit.getDefaultToolkit().beep();
			itemField.requestFocusInWindow();
			itemField.selectAll();
			return;
		}

		text = exportField.getText();
		if (text.equals("") || containsValue(text))
		{ 
			java.awt.Toolkit.getDefaultToolkit().beep();
			exportField.requestFocusInWindow();
			return;
		}

		int index;
		index = list.getSelectedIndex();
		if (index == -1) 
		{ index = 0;
		}
		else 
		{ index++;
		}

		listModel.insertElementAt(itemField.getText(),index);
		values.insertElementAt(exportField.getText(),index);
		itemField.requestFocusInWindow();
		itemField.setText("");
		exportField.setText("");

		list.setSelectedIndex(index);
		list.ensureIndexIsVisible(index);
	}

	protected boolean containsItem(String item)
	{ return listModel.contains(item);
	}

	protected boolean containsValue(String value)
	{ return values.contains(value);
	}

	public void insertUpdate(DocumentEvent e)
	{
		enableAdd();
	}

	public void removeUpdate(DocumentEvent e)
	{
		disableAddIfEmpty(e);
	}

	public void changedUpdate(DocumentEvent e)
	{
		if (!disableAddIfEmpty(e))
		{ enableAdd();
		}
	}

	private void enableAdd()
	{
		if (!textEdited)
		{ addButton.setEnabled(true);
		}
	}

	/**
	 * Checks only the document that fired the event. Emptying either field disables Add even if
	 * the other field still has text. Returns true when it disabled the button, so changedUpdate
	 * skips enableAdd in that case.
	 */
	private boolean disableAddIfEmpty(DocumentEvent e)
	{
		boolean result = false;
		Document source = e.getDocument();
		if (source.getLength()<=0)
		{ 
			addButton.setEnabled(false);
			textEdited = false;
			result = true;
		}
		return result;
	}
}

	/**
	 * Dispatches by comparing the event source with each component, so a component with no branch
	 * here does nothing.
	 */
	private class EventRouter implements ActionListener,ItemListener,KeyListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			if (ae.getSource()==changeButton)
			{ 
				updateSelectedItem(ae);
			}
			else if (ae.getSource()==okButton)
			{
				applyAndClose(ae);
			}
			else if (ae.getSource()==cancelButton)
			{
				closeDialog(ae);
			}
			else if (ae.getSource()==upButton)
			{
				moveUp(ae);
			}
			else if (ae.getSource()==downButton)
			{
				moveDown(ae);
			}
		}

		public void itemStateChanged(ItemEvent ie)
		{
			if (ie.getSource()==sortCheck)
			{
				sortItemsOnToggle(ie);
			}
		}

		public void keyPressed(KeyEvent ke) {}

		/**
		 * Tab is handled on key release: from the item field focus goes to the export field, and
		 * from the export field back to the item field.
		 */
		public void keyReleased(KeyEvent ke)
		{
			if (ke.getSource()==itemField)
			{ focusExportFieldOnTab(ke);
			}
			else if (ke.getSource()==exportField)
			{ focusItemFieldOnTab(ke);
			}
		}

		public void keyTyped(KeyEvent ke) {}
	}
}
