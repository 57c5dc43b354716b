/*
 * Modal dialog that asks for a license key and a user name and checks them through
 * LicenseValidator. One LicenseListener routes the OK button to confirm and the Cancel button to
 * cancel. confirm closes the dialog only when the check passes, and it then clears the parent
 * frame's sampleEnabled flag. Texts come from the resources/info bundle and fonts from the parent
 * frame.
 */
package app.ui;

import app.license.LicenseValidator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class LicenseDialog extends JDialog {
	private MainFrame parent;
	
	private static final ResourceBundle infoBundle = ResourceBundle.getBundle("resources/info");
	
	protected JButton cancelButton;
	protected JLabel keyLabel;
	protected JLabel userLabel;
	protected JPanel contentPanel;
	protected JButton okButton;
	protected JTextField keyField;
	protected JTextField userField;
	
	/**
	 * parent must be non-null and stored before initComponents runs, because every component takes
	 * parent.defaultFont. The screen-centred bounds set in initComponents are then replaced by
	 * setLocationRelativeTo(parent).
	 */
	public LicenseDialog(MainFrame parent) {
		super(JOptionPane.getFrameForComponent(parent), "", true);
		this.parent = parent;
		
		initComponents();		
		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));		
		setLocationRelativeTo(parent);
		setVisible(false);
		if (JDialog.isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
			getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		}
	}
	
	private void initComponents() {
		contentPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		keyLabel = new JLabel();
		keyField = new JTextField();
		userLabel = new JLabel();
		userField = new JTextField();
		
		var listener = new LicenseListener();
		
		getContentPane().setLayout(new GridLayout(1, 1));
		setTitle(infoBundle.getString("boxTitle"));
		setBackground(SystemColor.control);
		setModal(true);
		setResizable(false);
		// With a null layout, each component is placed only by its setBounds call below. Changing
		// the 301 by 165 dialog size means moving those coordinates as well.
		contentPanel.setLayout(null);
		contentPanel.setBackground(SystemColor.control);
		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		okButton.setFont(parent.defaultFont);
		okButton.setText("OK");
		okButton.setFocusPainted(false);
		okButton.addActionListener(listener);
		contentPanel.add(okButton);
		okButton.setBounds(84, 95, 85, 26);
		cancelButton.setFont(parent.defaultFont);
		cancelButton.setText(ResourceBundle.getBundle("resources/doc").getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.addActionListener(listener);
		contentPanel.add(cancelButton);
		cancelButton.setBounds(191, 95, 85, 26);
		keyLabel.setFont(parent.defaultFont);
		keyLabel.setHorizontalAlignment(SwingConstants.LEFT);
		keyLabel.setText(infoBundle.getString("enterKey"));
		keyLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		contentPanel.add(keyLabel);
		keyLabel.setBounds(25, 18, 253, 16);
		keyField.setFont(parent.defaultFont);
		keyField.setFocusCycleRoot(true);
		contentPanel.add(keyField);
		keyField.setBounds(24, 39, 253, 20);
		userLabel.setFont(parent.defaultFont);
		userLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		userLabel.setText(infoBundle.getString("userLabel"));
		userLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		contentPanel.add(userLabel);
		userLabel.setBounds(25, 63, 67, 16);
		userField.setFont(parent.defaultFont);
		userField.setFocusCycleRoot(true);
		contentPanel.add(userField);
		userField.setBounds(96, 61, 181, 20);
		getContentPane().add(contentPanel);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on the screen: on a 1920 by 1080 screen the origin is ((1920-301)/2,
		// (1080-165)/2) = (809, 457).
		setBounds((screenSize.width-301)/2, (screenSize.height-165)/2, 301, 165);
	}
	
	private void cancel(ActionEvent event) {
		hide();
		dispose();
	}
	
	/**
	 * LicenseValidator.init receives the user name before check(2, key) runs. The entry is
	 * accepted only when check returns 1 and the user name is not empty.
	 */
	private void confirm(ActionEvent event) {
		boolean statusOK = true;
		String keyString = keyField.getText();
		String userString = userField.getText();
		LicenseValidator.init(userString);
		if ( LicenseValidator.check(2, keyString) != 1 || (userString.length() == 0) ) {
			statusOK = false;
		}
		
		if ( statusOK ) {
			parent.sampleEnabled = false;
			hide();
			dispose();
		} else {
			Toolkit.getDefaultToolkit().beep();
			// On failure the dialog stays open after a beep. The title is rebuilt from the bundle
			// each time, so repeated failures do not stack the error text.
			setTitle(infoBundle.getString("boxTitle") + infoBundle.getString("licenseError"));
		}
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	/**
	 * Dispatches by event source; events from any other source are ignored.
	 */
	private class LicenseListener implements ActionListener {		
		public void actionPerformed(ActionEvent event) {
			if ( event.getSource() == okButton ) {
				confirm(event);
			} else if ( event.getSource() == cancelButton ) {
				cancel(event);
			}
		}
	}
}
