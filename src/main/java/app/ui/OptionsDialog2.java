/*
 * Non-modal dialog for choosing which of four border sides (bottom, left, top, right) are on,
 * using 21x21 icon buttons that toggle their own selected state. The constructor or loadSettings
 * copies the current sides from a Shape2 (getFlag) or a TextFrame (isBorderSide) into the buttons,
 * using side numbers 1 to 4. OK writes the button states into every eligible shape in
 * owner.canvas.items and every eligible frame in owner.cellStyles.items, not just the loaded
 * object, and leaves the dialog open. Cancel and the window close box both clear owner.controller,
 * then hide and dispose the dialog.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class OptionsDialog2 extends JDialog
{
	/**
	 * Supplies the two item lists that OK writes to and the controller field that Cancel and close
	 * set to null.
	 */
	private MainFrame owner;
	/**
	 * Set by the constructor or loadSettings; setVisible reads its width first, so once set it
	 * wins over row.
	 */
	private Shape2 cell=null;
	/**
	 * Set from a TextFrame argument; setVisible uses its width only when cell is null.
	 */
	private TextFrame row=null;
	private static final ResourceBundle optionsBundle=ResourceBundle.getBundle("resources/options");

	protected JButton bottomButton;
	protected JButton cancelButton;
	protected JPanel borderPanel;
	protected JButton leftButton;
	protected JPanel contentPanel;
	protected JButton okButton;
	protected JButton rightButton;
	protected TitledBorder settingsBorder;
	protected JButton topButton;

	public OptionsDialog2(MainFrame paramMainFrame, Object paramObject)
	{
		// Non-modal, so the owner stays usable while the dialog is shown; the empty title is
		// replaced later from optionsBundle.
		super(JOptionPane.getFrameForComponent(paramMainFrame), "", false);
		owner=paramMainFrame;
		// Must run before the setSelected calls below, because the buttons are only created in
		// buildUI.
		buildUI();
		// border sides: 1 bottom, 2 left, 3 top, 4 right
		if(paramObject instanceof Shape2)
		{
			cell=(Shape2)paramObject;
			bottomButton.setSelected(cell.getFlag(1));
			leftButton.setSelected(cell.getFlag(2));
			topButton.setSelected(cell.getFlag(3));
			rightButton.setSelected(cell.getFlag(4));
			// Centers the dialog over the shape's view; setVisible(true) later moves it to the
			// right of that spot.
			setLocationRelativeTo(cell.getViewComponent());
		}
		else if(paramObject instanceof TextFrame)
		{
			row=(TextFrame)paramObject;
			bottomButton.setSelected(row.isBorderSide(1));
			leftButton.setSelected(row.isBorderSide(2));
			topButton.setSelected(row.isBorderSide(3));
			rightButton.setSelected(row.isBorderSide(4));
			setLocationRelativeTo(row.getActiveComponent());
		}
		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		borderPanel.setBorder(settingsBorder);
		setTitle(optionsBundle.getString("options"));
		// Goes through the overridden setVisible; with false it skips the repositioning and just
		// hides.
		setVisible(false);
		// Enter activates OK; the side buttons call setDefaultCapable(false), so they can't become
		// the default.
		getRootPane().setDefaultButton(okButton);
		// Applied only when the look and feel draws its own window frames.
		if((javax.swing.JDialog.isDefaultLookAndFeelDecorated()) && (UIManager.getLookAndFeel().getSupportsWindowDecorations()))
			getRootPane().setWindowDecorationStyle(javax.swing.JRootPane.PLAIN_DIALOG);
	}

	private void buildUI()
	{
		settingsBorder=new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), ResourceBundle.getBundle("resources/doc").getString("Settings"));
		contentPanel=new JPanel();
		borderPanel=new JPanel();
		bottomButton=new JButton();
		leftButton=new JButton();
		topButton=new JButton();
		rightButton=new JButton();
		okButton=new JButton();
		cancelButton=new JButton();
		ControlListener controlListener=new ControlListener();
		settingsBorder.setTitleFont(MainFrame.defaultFont);
		getContentPane().setLayout(new GridLayout(1, 1));
		// Hides the close box's default behavior, so closing goes through
		// ControlListener.windowClosing and clears owner.controller before dispose.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setBackground(SystemColor.control);
		setResizable(false);
		addWindowListener(controlListener);
		// Absolute layout: every child is placed with setBounds, so the hard-coded sizes and
		// positions below must stay in step.
		contentPanel.setLayout(null);
		contentPanel.setBackground(SystemColor.control);
		borderPanel.setLayout(null);
		borderPanel.setOpaque(false);
		bottomButton.setBackground(SystemColor.control);
		bottomButton.setFont(new Font("Dialog", 0, 8));
        // The D icon shows while unselected and setSelectedIcon supplies the image when selected;
        // a plain JButton does not flip selection itself, so toggleButton does it.
        bottomButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/bBorderD.gif")));
		bottomButton.setAlignmentX(0.5F);
		bottomButton.setDefaultCapable(false);
		bottomButton.setFocusPainted(false);
		// Constants 0 and 1 are SwingConstants.CENTER and TOP; Font style 0 is PLAIN.
		bottomButton.setHorizontalTextPosition(0);
		bottomButton.setIconTextGap(0);
		bottomButton.setMargin(new Insets(0, 0, 0, 0));
		bottomButton.setMaximumSize(new Dimension(21, 21));
		bottomButton.setMinimumSize(new Dimension(16, 16));
		bottomButton.setPreferredSize(new Dimension(21, 21));
        bottomButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/bBorder.gif")));
		bottomButton.setVerticalTextPosition(1);
		bottomButton.addActionListener(controlListener);
		borderPanel.add(bottomButton);
		// The side buttons sit in one row at x 10, 41, 72 and 105, y 18, inside the 137x49
		// borderPanel.
		bottomButton.setBounds(10, 18, 21, 21);
		leftButton.setBackground(SystemColor.control);
		leftButton.setFont(new Font("Dialog", 0, 8));
        leftButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lBorderD.gif")));
		leftButton.setAlignmentX(0.5F);
		leftButton.setDefaultCapable(false);
		leftButton.setFocusPainted(false);
		leftButton.setHorizontalTextPosition(0);
		leftButton.setIconTextGap(0);
		leftButton.setMargin(new Insets(0, 0, 0, 0));
		leftButton.setMaximumSize(new Dimension(21, 21));
		leftButton.setMinimumSize(new Dimension(16, 16));
		leftButton.setPreferredSize(new Dimension(21, 21));
        leftButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lBorder.gif")));
		leftButton.setVerticalTextPosition(1);
		leftButton.addActionListener(controlListener);
		borderPanel.add(leftButton);
		leftButton.setBounds(41, 18, 21, 21);
		topButton.setBackground(SystemColor.control);
		topButton.setFont(new Font("Dialog", 0, 8));
        topButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/tBorderD.gif")));
		topButton.setAlignmentX(0.5F);
		topButton.setDefaultCapable(false);
		topButton.setFocusPainted(false);
		topButton.setHorizontalTextPosition(0);
		topButton.setIconTextGap(0);
		topButton.setMargin(new Insets(0, 0, 0, 0));
		topButton.setMaximumSize(new Dimension(21, 21));
		topButton.setMinimumSize(new Dimension(16, 16));
		topButton.setPreferredSize(new Dimension(21, 21));
        topButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/tBorder.gif")));
		topButton.setVerticalTextPosition(1);
		topButton.addActionListener(controlListener);
		borderPanel.add(topButton);
		topButton.setBounds(72, 18, 21, 21);
		rightButton.setBackground(SystemColor.control);
		rightButton.setFont(new Font("Dialog", 0, 8));
        rightButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/rBorderD.gif")));
		rightButton.setAlignmentX(0.5F);
		rightButton.setDefaultCapable(false);
		rightButton.setFocusPainted(false);
		rightButton.setHorizontalTextPosition(0);
		rightButton.setIconTextGap(0);
		rightButton.setMargin(new Insets(0, 0, 0, 0));
		rightButton.setMaximumSize(new Dimension(21, 21));
		rightButton.setMinimumSize(new Dimension(16, 16));
		rightButton.setPreferredSize(new Dimension(21, 21));
        rightButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/rBorder.gif")));
		rightButton.setVerticalTextPosition(1);
		rightButton.addActionListener(controlListener);
		borderPanel.add(rightButton);
		rightButton.setBounds(105, 18, 21, 21);
		contentPanel.add(borderPanel);
		borderPanel.setBounds(9, 9, 137, 49);
		okButton.setFont(MainFrame.defaultFont);
		okButton.setText(optionsBundle.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.addActionListener(controlListener);
		contentPanel.add(okButton);
		// OK spans x 7 to 62 and Cancel spans x 63 to 148, both at y 66, inside a dialog fixed at
		// 164x129.
		okButton.setBounds(7, 66, 55, 26);
		cancelButton.setFont(MainFrame.defaultFont);
		cancelButton.setText(optionsBundle.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.addActionListener(controlListener);
		contentPanel.add(cancelButton);
		cancelButton.setBounds(63, 66, 85, 26);
		getContentPane().add(contentPanel);
		setSize(new Dimension(164, 129));
	}

	/**
	 * Each side handler only flips its button; nothing reaches the shapes or frames until OK.
	 */
	private void onRightPressed(ActionEvent paramActionEvent)
	{
		toggleButton(rightButton);
	}

	private void onTopPressed(ActionEvent paramActionEvent)
	{
		toggleButton(topButton);
	}

	private void onLeftPressed(ActionEvent paramActionEvent)
	{
		toggleButton(leftButton);
	}

	private void onBottomPressed(ActionEvent paramActionEvent)
	{
		toggleButton(bottomButton);
	}

	/**
	 * Reached only from the close box; it does exactly what Cancel does.
	 */
	private void onWindowClosing(WindowEvent paramWindowEvent)
	{
		owner.controller = null;
		hide();
		dispose();
	}

	/**
	 * Discards the toggled states; objects change only through onOkay.
	 */
	private void onCancel(ActionEvent paramActionEvent)
	{
		owner.controller = null;
		hide();
		dispose();
	}

	/**
	 * Flips the model's selected flag so the button switches between its normal and selected icon.
	 */
	private void toggleButton(JButton paramJButton)
	{
		paramJButton.setSelected(!paramJButton.isSelected());
	}

	@SuppressWarnings({"unchecked"})
	private void onOkay(ActionEvent paramActionEvent)
	{
        // Applies to the whole canvas list, not just the cell this dialog was loaded from.
        Vector<Shape2> cellItems = owner.canvas.items;

        int i = 0;
		for(i=0; i<cellItems.size(); i++)
		{
            // Example: a shape with shapeType 2 and status 1 gets all four flags; one with status
            // 2 or shapeType 3 is left unchanged.
            Shape2 localShape = cellItems.elementAt(i);

			// shape types 3 and 4 are skipped; only status 0 or 1 is updated
			if((localShape!=null) && (localShape.shapeType!=3) && (localShape.shapeType!=4))
				if((localShape.getStatus()==0) || (localShape.getStatus()==1))
				{
					// Side numbers match the constructor's mapping: 1 bottom, 2 left, 3 top, 4
					// right.
					localShape.setFlag(1, bottomButton.isSelected());
					localShape.setFlag(2, leftButton.isSelected());
					localShape.setFlag(3, topButton.isSelected());
					localShape.setFlag(4, rightButton.isSelected());
				}
		}

        // Second pass uses the same mapping on frames whose border type is 0 or 1; null entries
        // are skipped.
        Vector<TextFrame> frameItems=owner.cellStyles.items;
		for(i=0; i<frameItems.size(); i++)
		{
			TextFrame localTextFrame=(TextFrame)frameItems.elementAt(i);
			if((localTextFrame!=null) && ((localTextFrame.getBorderType()==0) || (localTextFrame.getBorderType()==1)))
			{
				localTextFrame.setBorderSide(1, bottomButton.isSelected());
				localTextFrame.setBorderSide(2, leftButton.isSelected());
				localTextFrame.setBorderSide(3, topButton.isSelected());
				localTextFrame.setBorderSide(4, rightButton.isSelected());
			}
		}
	}

	/**
	 * Shifting by half the dialog width plus half the object width plus 10 places the dialog
	 * beside the object instead of centered on it.
	 */
	public void setVisible(boolean paramBoolean)
	{
		if(paramBoolean)
		{
			Rectangle localRectangle=getBounds();
			int i=0;
			if(cell != null)
				i=(int)cell.getWidth();
			else if(row != null)
				i=(int)row.getWidth();
			// Example: bounds x=100, width=164 and a cell width of 200.7 (cast to 200) give x =
			// 100+82+100+10 = 292; with neither object set the shift is 82+10.
			setBounds(localRectangle.x + localRectangle.width / 2 + i / 2 + 10, localRectangle.y, localRectangle.width, localRectangle.height);
		}
		super.setVisible(paramBoolean);
	}

	/**
	 * Reloads the buttons from another object without moving or rebuilding the dialog. A TextFrame
	 * argument leaves any earlier cell set, so setVisible still measures the cell.
	 */
	public void loadSettings(Object paramObject)
	{
		if(paramObject instanceof Shape2)
		{
			cell = (Shape2)paramObject;
			bottomButton.setSelected(cell.getFlag(1));
			leftButton.setSelected(cell.getFlag(2));
			topButton.setSelected(cell.getFlag(3));
			rightButton.setSelected(cell.getFlag(4));
		}
		else if (paramObject instanceof TextFrame)
		{
			row = (TextFrame) paramObject;
			bottomButton.setSelected(row.isBorderSide(1));
			leftButton.setSelected(row.isBorderSide(2));
			topButton.setSelected(row.isBorderSide(3));
			rightButton.setSelected(row.isBorderSide(4));
		}
	}

	/**
	 * One listener serves every button and the window, picking the handler by comparing the event
	 * source with each field.
	 */
	private class ControlListener
			implements ActionListener, WindowListener
	{
		public void actionPerformed(ActionEvent paramActionEvent)
		{
			if (paramActionEvent.getSource() == bottomButton)
				onBottomPressed(paramActionEvent);
			else if (paramActionEvent.getSource() == leftButton)
				onLeftPressed(paramActionEvent);
			else if (paramActionEvent.getSource() == topButton)
				onTopPressed(paramActionEvent);
			else if (paramActionEvent.getSource() == rightButton)
				onRightPressed(paramActionEvent);
			else if (paramActionEvent.getSource() == okButton)
				onOkay(paramActionEvent);
			else if (paramActionEvent.getSource() == cancelButton)
				onCancel(paramActionEvent);
		}

		public void windowActivated(WindowEvent paramWindowEvent)
		{
		}

		public void windowClosed(WindowEvent paramWindowEvent)
		{
		}

		/**
		 * Only closing is handled; the source check ties the handler to this dialog.
		 */
		public void windowClosing(WindowEvent paramWindowEvent)
		{
			if (paramWindowEvent.getSource() == OptionsDialog2.this)
				onWindowClosing(paramWindowEvent);
		}

		public void windowDeactivated(WindowEvent paramWindowEvent)
		{
		}

		public void windowDeiconified(WindowEvent paramWindowEvent)
		{
		}

		public void windowIconified(WindowEvent paramWindowEvent)
		{
		}

		public void windowOpened(WindowEvent paramWindowEvent)
		{
		}
	}
}
