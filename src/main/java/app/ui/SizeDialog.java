/*
 * Modal dialog that shows a page width and height, given in points, converted into the frame's
 * unit mode (cm, inch or points), and on OK converts the edited values back to points and hands
 * them to the frame's applyPageSize. The parent's unitMode is read when the dialog is built,
 * choosing the unit labels and the number format, and again in setValues and onOk, so both
 * directions use the same conversion. The sized constructors first run the basic one, which builds
 * the components and the format, and only then fill the fields. Cancel or a valid OK closes the
 * dialog; invalid input beeps, clears the bad field and keeps it open.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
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

/**
 * Dialog that lets the user enter a page size.
 */
public class SizeDialog extends JDialog
{
  private MainFrame parent = null;
  /**
   * Supplies the title, the field labels, the group title and the "point" unit name.
   */
  private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/custom");
  
  /** Scale between point and inch */
  public static final double unitScale = 71.9668106002;
  
  /**
   * Created in the constructor after initComponents, with grouping off and fraction digits chosen
   * by unit mode; used only by setValues.
   */
  private NumberFormat numberFormat = null;

  /**
   * Constructor for the SizeDialog.
   * 
   * @param parent is the reference to the container window.
   */
  public SizeDialog(MainFrame parent) {
    // Owner is the Frame that contains the parent; the title is set later in initComponents.
    super(JOptionPane.getFrameForComponent(parent), "", true);
    this.parent = parent;
    initComponents();
    // The default locale's format is used, so the shown decimal separator may be a comma, which
    // onOk accepts.
    numberFormat = NumberFormat.getNumberInstance();
    numberFormat.setGroupingUsed(false);
    // unitMode: 1 = cm, 2 = inch, 3 = points
    if (this.parent.unitMode == 1) {
      numberFormat.setMinimumFractionDigits(3);
      numberFormat.setMaximumFractionDigits(3);
      widthUnitLabel.setText("cm");
      heightUnitLabel.setText("cm");
    } else if (this.parent.unitMode == 2) {
      numberFormat.setMinimumFractionDigits(3);
      numberFormat.setMaximumFractionDigits(3);
      widthUnitLabel.setText("inch");
      heightUnitLabel.setText("inch");
    } else if (this.parent.unitMode == 3) {
      numberFormat.setMinimumFractionDigits(0);
      numberFormat.setMaximumFractionDigits(0);
      widthUnitLabel.setText(bundle.getString("point"));
      heightUnitLabel.setText(bundle.getString("point"));
    }
    // Replaces the screen-centred position set at the end of initComponents with one relative to
    // the parent.
    setLocationRelativeTo(parent);
    setVisible(false);
    // Plain dialog decoration is set only when Swing draws window decorations itself and the look
    // and feel supports them.
    if (JDialog.isDefaultLookAndFeelDecorated()) {
      boolean supportsWindowDecorations = 
          UIManager.getLookAndFeel().getSupportsWindowDecorations();
      if (supportsWindowDecorations) {
        getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
      }
    }
  }
  
  /**
   * Constructor for the SizeDialog.
   * 
   * @param parent is the reference to the container window.
   * @param width is the current page width in ps.
   * @param height is the current page height in ps.
   */
  public SizeDialog(MainFrame parent, int width, int height) {
    // The basic constructor must run first so numberFormat and the text fields exist before
    // setValues; the int sizes widen to the double setValues.
    this(parent);
    setValues(width, height);
  }

  /**
   * Constructor for the SizeDialog.
   * 
   * @param parent is the reference to the container window.
   * @param width is the current page width in ps.
   * @param height is the current page height in ps.
   */
  public SizeDialog(MainFrame parent, double width, double height) {
    this(parent);
    setValues(width, height);
  }

  /**
   * Both panels use absolute positioning with fixed pixel bounds, and the dialog is not resizable.
   */
  private void initComponents() {
    panel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();
    sizePanel = new JPanel();
    widthField = new JTextField();
    heightField = new JTextField();
    widthLabel = new JLabel();
    heightLabel = new JLabel();
    widthUnitLabel = new JLabel();
    heightUnitLabel = new JLabel();
    // One listener serves both buttons and tells them apart by event source.
    ButtonListener listener = new ButtonListener();
    
    getContentPane().setLayout(new GridLayout(1, 1));
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle(bundle.getString("boxTitle"));
    setBackground(SystemColor.control);
    setFont(new java.awt.Font("Dialog", 1, 12));
    setModal(true);
    setResizable(false);
    panel.setLayout(null);
    panel.setBackground(SystemColor.control);
    panel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    okButton.setFont(parent.defaultFont);
    okButton.setText("OK");
    okButton.setFocusPainted(false);
    okButton.setOpaque(false);
    okButton.addActionListener(listener);
    panel.add(okButton);
    okButton.setBounds(15, 113, 85, 26);
    cancelButton.setFont(parent.defaultFont);
    cancelButton.setText(ResourceBundle.getBundle("resources/doc").getString("Cancel"));
    cancelButton.setFocusPainted(false);
    cancelButton.setOpaque(false);
    cancelButton.addActionListener(listener);
    panel.add(cancelButton);
    cancelButton.setBounds(115, 113, 85, 26);
    sizePanel.setLayout(null);
    sizePanel.setBorder(new TitledBorder(null, bundle.getString("labelText"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, parent.defaultFont));
    sizePanel.setOpaque(false);
    widthField.setFont(parent.defaultFont);
    widthField.setFocusCycleRoot(true);
    sizePanel.add(widthField);
    widthField.setBounds(86, 28, 53, 20);
    heightField.setFont(parent.defaultFont);
    heightField.setFocusCycleRoot(true);
    sizePanel.add(heightField);
    heightField.setBounds(86, 52, 53, 20);
    widthLabel.setFont(parent.defaultFont);
    widthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    widthLabel.setText(bundle.getString("width"));
    sizePanel.add(widthLabel);
    widthLabel.setBounds(19, 29, 61, 16);
    heightLabel.setFont(parent.defaultFont);
    heightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    heightLabel.setText(bundle.getString("height"));
    sizePanel.add(heightLabel);
    heightLabel.setBounds(19, 52, 61, 16);
    widthUnitLabel.setFont(parent.defaultFont);
    widthUnitLabel.setHorizontalAlignment(SwingConstants.LEFT);
    widthUnitLabel.setText("cm");
    sizePanel.add(widthUnitLabel);
    widthUnitLabel.setBounds(143, 53, 37, 16);
    heightUnitLabel.setFont(parent.defaultFont);
    heightUnitLabel.setHorizontalAlignment(SwingConstants.LEFT);
    heightUnitLabel.setText("cm");
    sizePanel.add(heightUnitLabel);
    heightUnitLabel.setBounds(143, 29, 37, 16);
    panel.add(sizePanel);
    sizePanel.setBounds(11, 12, 192, 85);
    getContentPane().add(panel);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres a 215 by 178 window on the screen; the constructor later moves it relative to the
    // parent.
    setBounds((screenSize.width-215)/2, (screenSize.height-178)/2, 215, 178);
  }
  
  private void onCancel(ActionEvent e) {
    // Closes without touching the frame's page size.
    this.hide();
    this.dispose();
  }

  private void onOk(ActionEvent e) {
    double width = 0, height = 0;
    String wt = widthField.getText();
    String ht = heightField.getText();
    // For example "21,5" becomes "21.5"; a value with a grouping mark such as "1.234,5" becomes
    // "1.234.5", which does not parse and is rejected.
    String ws = wt.replace(',', '.');
    String hs = ht.replace(',', '.');
    // Set by either failing field, so both fields are parsed and every bad one is cleared before
    // the outcome is decided.
    int invalid = 0;
    
    // ',' is accepted as decimal separator as well as '.'
    
    try {
      double wn = Double.parseDouble(ws);
      // Converts to points: in cm mode 21 gives 21 / 2.540005 * 71.9668106002 ≈ 595.0, in inch
      // mode 2 gives about 143.93, and in point mode the number is used as typed. No range check
      // is made, so zero or negative values pass on.
      if (parent.unitMode < 3)
        if (parent.unitMode == 1)
          width = wn/2.540005*unitScale;
        else
          width = wn*unitScale;
      else
        width = wn;
    } catch (NumberFormatException nfe) {
      Toolkit.getDefaultToolkit().beep();
      widthField.setText("");
      invalid = 1;
    } // End of try/catch block
    
    try {
      double hn = Double.parseDouble(hs);
      if (parent.unitMode < 3)
        if (parent.unitMode == 1)
          height = hn/2.540005*unitScale;
        else
          height = hn*unitScale;
      else
        height = hn;
    } catch (NumberFormatException nfe) {
      Toolkit.getDefaultToolkit().beep();
      heightField.setText("");
      invalid = 1;
    } // End of try/catch block

    // applyPageSize is called only when both fields parsed.
    if (invalid == 0) {
      parent.applyPageSize(width, height);
      this.hide();
      this.dispose();
    } // End of if (invalid == 0)
  } // End of onOk()
  
  public void setVisible(boolean show) {
    super.setVisible(show);
  }
  
  /**
   * Inverse of the conversion in onOk: in cm mode 595 points become 595 / 71.9668106002 * 2.540005
   * ≈ 21.000, shown with three decimals; in point mode zero decimals are shown, so 595.3 is
   * displayed as "595".
   */
  protected void setValues(double width, double height) {
    String value = "";
    if (parent.unitMode < 3) {
      if (parent.unitMode == 1) {
        value = numberFormat.format(width/unitScale*2.540005);
        widthField.setText(value);
        value = numberFormat.format(height/unitScale*2.540005);
        heightField.setText(value);
      } else {
        value = numberFormat.format(width/unitScale);
        widthField.setText(value);
        value = numberFormat.format(height/unitScale);
        heightField.setText(value);
      }
    } else {
      value = numberFormat.format(width);
      widthField.setText(value);
      value = numberFormat.format(height);
      heightField.setText(value);
    }
  } // End of setValues()
  
  /**
   * Routes clicks by source to onOk or onCancel.
   */
  private class ButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == okButton)
        onOk(e);
      else if (e.getSource() == cancelButton)
        onCancel(e);
    } // End of actionPerformed()
  } // End of ButtonListener class
  
  /**
   * Assigned in initComponents, which the constructor calls before anything reads them.
   */
  protected JTextField widthField;
  protected JButton cancelButton;
  protected JTextField heightField;
  protected JPanel sizePanel;
  protected JLabel widthLabel;
  protected JLabel heightLabel;
  protected JPanel panel;
  protected JButton okButton;
  protected JLabel widthUnitLabel;
  protected JLabel heightUnitLabel;

} // End of SizeDialog class
