/*
 * Non-modal dialog that edits the caption of one Shape2 setting. The read-only name field shows
 * the setting's tooltip and the value field shows its caption. OptionsListener handles both the
 * button actions and the window events. Apply writes the caption and stays open, OK writes it and
 * closes, and Cancel or the close box closes without writing. Every closing path sets the parent
 * frame's previewPanel to null before disposing. setSetting can point an open dialog at another
 * setting.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class OptionsDialog extends JDialog {
	private MainFrame parent;
	private Shape2 setting;
	
	private static final ResourceBundle optionsBundle = ResourceBundle.getBundle("resources/options");
	
	protected JButton applyButton;
	protected JButton cancelButton;
	protected JTextField nameField;
	protected JTextField valueField;
	protected JLabel nameLabel;
	protected JLabel valueLabel;
	protected JPanel fieldsPanel;
	protected JPanel mainPanel;
	protected JButton okButton;
	protected TitledBorder settingsBorder;
	
	/**
	 * parent must be non-null because initComponents reads parent.defaultFont. setting must be
	 * non-null because its tooltip and caption fill the fields right after.
	 */
	public OptionsDialog(MainFrame parent, Shape2 setting) {
		super(JOptionPane.getFrameForComponent(parent), "", false);
		this.parent = parent;
		this.setting = setting;
		
		initComponents();
		nameField.setText(setting.getTooltip());
		valueField.setText(setting.caption);
		mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		fieldsPanel.setBorder(settingsBorder);
		setTitle(optionsBundle.getString("options"));
		setLocationRelativeTo(parent);
		setVisible(false);
		// Pressing Enter triggers Apply, so it saves the caption without closing the dialog.
		getRootPane().setDefaultButton(applyButton);
		if (JDialog.isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
			getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		}
	}
	
	private void initComponents() {
		settingsBorder = new TitledBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), ResourceBundle.getBundle("resources/doc").getString("Settings"));
		mainPanel = new JPanel();
		fieldsPanel = new JPanel();
		nameLabel = new JLabel();
		valueLabel = new JLabel();
		nameField = new JTextField();
		valueField = new JTextField();
		okButton = new JButton();
		cancelButton = new JButton();
		applyButton = new JButton();

		var listener = new OptionsListener();
		settingsBorder.setTitleFont(parent.defaultFont);
		getContentPane().setLayout(new GridLayout(1, 1));
		// Closing the window does nothing by itself. windowClosing in OptionsListener calls
		// closeFromWindow, which also clears parent.previewPanel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setBackground(SystemColor.control);
		setResizable(false);
		addWindowListener(listener);
		// Both panels use null layouts, so positions come only from setBounds. Field positions are
		// relative to fieldsPanel, which sits at (20, 24) inside mainPanel.
		mainPanel.setLayout(null);
		mainPanel.setBackground(SystemColor.control);
		fieldsPanel.setLayout(null);
		fieldsPanel.setOpaque(false);
		nameLabel.setFont(parent.defaultFont);
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText(optionsBundle.getString("name"));
		nameLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		fieldsPanel.add(nameLabel);
		nameLabel.setBounds(10, 26, 79, 16);
		valueLabel.setFont(parent.defaultFont);
		valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		valueLabel.setText(optionsBundle.getString("exportValue"));
		valueLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		fieldsPanel.add(valueLabel);
		valueLabel.setBounds(10, 50, 79, 16);
		// The name is display-only; nothing in this dialog writes the setting's tooltip.
		nameField.setEditable(false);
		nameField.setFont(parent.defaultFont);
		nameField.setDisabledTextColor(new Color(0, 0, 0));
		nameField.setFocusCycleRoot(true);
		fieldsPanel.add(nameField);
		nameField.setBounds(95, 24, 190, 21);
		valueField.setFont(parent.defaultFont);
		valueField.setFocusCycleRoot(true);
		fieldsPanel.add(valueField);
		valueField.setBounds(95, 48, 190, 21);
		mainPanel.add(fieldsPanel);
		fieldsPanel.setBounds(20, 24, 313, 90);
		okButton.setFont(parent.defaultFont);
		okButton.setText(optionsBundle.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.setOpaque(false);
		okButton.addActionListener(listener);
		mainPanel.add(okButton);
		okButton.setBounds(39, 130, 80, 26);
		cancelButton.setFont(parent.defaultFont);
		cancelButton.setText(optionsBundle.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setOpaque(false);
		cancelButton.addActionListener(listener);
		mainPanel.add(cancelButton);
		cancelButton.setBounds(124, 130, 85, 26);
		applyButton.setFont(parent.defaultFont);
		applyButton.setText(optionsBundle.getString("Apply"));
		applyButton.setFocusPainted(false);
		applyButton.setOpaque(false);
		applyButton.addActionListener(listener);
		mainPanel.add(applyButton);
		applyButton.setBounds(219, 130, 100, 26);
		getContentPane().add(mainPanel);
		setSize(new Dimension(358, 206));
	}
	
	private void closeFromWindow(WindowEvent event) {
		parent.previewPanel = null;
		hide();
		dispose();
	}
	
	/**
	 * An empty value is refused with a beep and focus goes back to the field, leaving the caption
	 * unchanged. Text of only spaces counts as non-empty and is stored.
	 */
	private void apply(ActionEvent event) {
		String str = valueField.getText();
		if ( str.length() > 0 ) {
			setting.caption = str;
		} else {
			Toolkit.getDefaultToolkit().beep();
			valueField.requestFocusInWindow();
		}
	}
	
	/**
	 * Cancel does not undo a caption that Apply has already written.
	 */
	private void cancel(ActionEvent event) {
		parent.previewPanel = null;
		hide();
		dispose();
	}
	
	private void confirm(ActionEvent event) {
		String str = valueField.getText();
		if ( str.length() > 0 ) {
			setting.caption = str;
			parent.previewPanel = null;
			hide();
			dispose();
		} else {
			Toolkit.getDefaultToolkit().beep();
			valueField.requestFocusInWindow();
		}
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	/**
	 * A null setting is ignored and the dialog keeps its current one. Otherwise both fields are
	 * reloaded, which drops any unsaved text in the value field.
	 */
	public void setSetting(Shape2 setting) {
		if ( setting != null ) {
			this.setting = setting;
			nameField.setText(setting.getTooltip());
			valueField.setText(setting.caption);
		}
	}
	
	private class OptionsListener implements ActionListener, WindowListener {		
		public void actionPerformed(ActionEvent event) {
			if ( event.getSource() == okButton ) {
				confirm(event);
			} else if ( event.getSource() == cancelButton ) {
				cancel(event);
			} else if ( event.getSource() == applyButton ) {
				apply(event);
			}
		}
		
		public void windowActivated(WindowEvent event) {}	
		public void windowClosed(WindowEvent event) {}	
		/**
		 * Only closing events whose source is this dialog itself are handled.
		 */
		public void windowClosing(WindowEvent event) {
			if ( event.getSource() == OptionsDialog.this ) {
				closeFromWindow(event);
			}
		}
			
		public void windowDeactivated(WindowEvent event) {}	
		public void windowDeiconified(WindowEvent event) {}	
		public void windowIconified(WindowEvent event) {}	
		public void windowOpened(WindowEvent event) {}
	};
}
