/*
 * Undecorated window showing a logo image with user, company and version labels laid over it,
 * closed by its OK button or a mouse press on the logo. The constructor derives four shared static
 * fonts from a JMenuItem's font, picks one of two logo images from two AppDefaults settings,
 * builds the absolutely positioned components, then tries to read a Specification-Version from a
 * jar manifest to replace the default version text. Callers fill the user and company texts
 * through setters and may set a parent frame, which setVisible uses to centre the window over it.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import app.core.AppDefaults;

/**
 * SplashWindow shows the logo together with user, company and version information.
 */
public class SplashWindow extends JWindow {
  
  private static final ResourceBundle bundle = 
      ResourceBundle.getBundle("resources/info");
  
  public ImageIcon logo = null;
  public MainFrame parent = null;
  
  public static String userDir = System.getProperty("user.dir");
  public static String fileSeparator = File.separator;
  public static String osName = System.getProperty("os.name");
  
  /**
   * Static and reassigned by every construction; they are null until the first SplashWindow is
   * built.
   */
  public static Font regularSmallFont, boldSmallFont, regularLargeFont, boldLargeFont;

  public static Font getSmallFont() {
    return regularSmallFont;
  }

  public void setParent(MainFrame parent) {
    this.parent = parent;
  }
  
  public SplashWindow() {
    boolean delux = false;
    boolean pro = false;
    String product = "";
    
    JMenuItem mi = new JMenuItem();
    regularSmallFont = mi.getFont().deriveFont(Font.PLAIN, 11f);
    boldSmallFont = mi.getFont().deriveFont(Font.BOLD, 11f);
    
    regularLargeFont = mi.getFont().deriveFont(Font.PLAIN, 12f);
    boldLargeFont = mi.getFont().deriveFont(Font.BOLD, 12f);
    
    // Only the first setting decides the image: when it equals "alert0" Logo.gif is used, in every
    // other case LogoP.gif, whatever the second setting holds.
    if (AppDefaults.getSetting(42).equals("alert0")) {
      delux = true;
    } else if (AppDefaults.getSetting(28).equals("alert0")) {
      pro = true;
    }
    if (delux && !pro) {
      if (!pro)
        logo = new ImageIcon(getClass().getResource("/resources/images/Logo.gif"));
    } else
      logo = new ImageIcon(getClass().getResource("/resources/images/LogoP.gif"));
    // The logo must be chosen before this call, since initComponents puts it on the logo label.
    initComponents();
    try {
      String specificationVersion;
      JarFile jf = null;
      // On Mac the jar is looked for inside the application bundle; elsewhere lib/ofd.jar, then
      // lib/ofd, under the working directory. If none exists jf stays null, the calls below throw,
      // and the catch leaves the default text.
      if (osName.startsWith("Mac"))
        jf = new JarFile(userDir+fileSeparator+"pdf-Office.app"+fileSeparator+
          "Contents"+fileSeparator+"Resources"+fileSeparator+"Java"+fileSeparator+
          "ofd.jar");
      else if ((new File(userDir+fileSeparator+"lib"+fileSeparator+"ofd.jar").exists()))
        jf = new JarFile(userDir+fileSeparator+"lib"+fileSeparator+"ofd.jar");
      else if ((new File(userDir+fileSeparator+"lib"+fileSeparator+"ofd").exists()))
        jf = new JarFile(userDir+fileSeparator+"lib"+fileSeparator+"ofd");
      Manifest mn;
      // The jar is closed in the finally block even when reading the manifest fails.
      try {
        mn = jf.getManifest();
      } finally {
        jf.close();
      }
      if (mn != null) {
        specificationVersion = 
            mn.getMainAttributes().getValue("Specification-Version");
        // For example a value of "2.1" shows as "V. 2.1"; a manifest without the attribute keeps
        // the default text.
        if (specificationVersion != null)
          versionLabel.setText("V. "+specificationVersion);
      }
    } catch (Exception e) {
      // The version label keeps its default text
    } // End of catch
  } // End of SplashWindow() constructor
  
  /**
   * Components are added before logoLabel so that, under absolute layout, the earlier-added button
   * and labels paint above the full-size logo.
   */
  private void initComponents() {
    okButton = new JButton();
    userLabel = new JLabel();
    userValue = new JLabel();
    compValue = new JLabel();
    compLabel = new JLabel();
    versionLabel = new JLabel();
    logoLabel = new JLabel();
    SplashListener listener = new SplashListener();
    
    getContentPane().setLayout(null);
    okButton.setFont(SplashWindow.getSmallFont());
    okButton.setText("OK");
    okButton.setBorder(null);
    okButton.setOpaque(false);
    okButton.addActionListener(listener);
    getContentPane().add(okButton);
    okButton.setBounds(317, 315, 82, 23);
    userLabel.setBackground(new Color(255, 255, 0));
    userLabel.setFont(boldLargeFont);
    userLabel.setForeground(new Color(242, 252, 252));
    userLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    userLabel.setText(bundle.getString("userLabel"));
    userLabel.setToolTipText("");
    userLabel.setIconTextGap(0);
    userLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    getContentPane().add(userLabel);
    userLabel.setBounds(18, 22, 87, 21);
    userValue.setBackground(new Color(255, 255, 0));
    userValue.setFont(boldLargeFont);
    userValue.setForeground(new Color(242, 252, 252));
    userValue.setToolTipText("");
    userValue.setIconTextGap(0);
    userValue.setHorizontalTextPosition(SwingConstants.RIGHT);
    getContentPane().add(userValue);
    userValue.setBounds(111, 22, 232, 21);
    compValue.setBackground(new Color(255, 255, 0));
    compValue.setFont(boldLargeFont);
    compValue.setForeground(new Color(242, 252, 252));
    compValue.setToolTipText("");
    compValue.setIconTextGap(0);
    compValue.setHorizontalTextPosition(SwingConstants.RIGHT);
    getContentPane().add(compValue);
    compValue.setBounds(111, 42, 232, 21);
    compLabel.setBackground(new Color(255, 255, 0));
    compLabel.setFont(boldLargeFont);
    compLabel.setForeground(new Color(242, 252, 252));
    compLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    compLabel.setText(bundle.getString("compLabel"));
    compLabel.setToolTipText("");
    compLabel.setIconTextGap(0);
    compLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    getContentPane().add(compLabel);
    compLabel.setBounds(18, 42, 87, 21);
    versionLabel.setBackground(new Color(255, 255, 0));
    versionLabel.setFont(boldLargeFont);
    versionLabel.setForeground(new Color(242, 252, 252));
    versionLabel.setHorizontalAlignment(SwingConstants.LEFT);
    versionLabel.setText("Version 3.2.0");
    versionLabel.setToolTipText("");
    versionLabel.setIconTextGap(0);
    versionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    getContentPane().add(versionLabel);

    // The version text sits over the logo at a fixed spot inside the 425 by 350 window.
    versionLabel.setBounds(64, 209, 87, 21);
    logoLabel.setFont(SplashWindow.getSmallFont());
    logoLabel.setForeground(new Color(255, 255, 255));
    logoLabel.setIcon(logo);
    logoLabel.setVerticalAlignment(SwingConstants.TOP);
    logoLabel.setIconTextGap(0);
    logoLabel.setMaximumSize(new Dimension(425, 350));
    logoLabel.setMinimumSize(new Dimension(425, 350));
    logoLabel.setPreferredSize(new Dimension(425, 350));
    logoLabel.addMouseListener(listener);
    getContentPane().add(logoLabel);
    logoLabel.setBounds(0, 0, 425, 350);
    // The window starts at the screen origin; setVisible moves it over the parent when one is set.
    setBounds(0, 0, 425, 350);
  } // End of initComponents()
  
  private void onOk(ActionEvent e) {
    this.close();
  }
  
  private void onLogoClick(MouseEvent e) {
    this.close();    // Close Splash window
  }
  
  /**
   * Hides the window and then releases its native resources; both the OK button and a press on the
   * logo end here.
   */
  public void close() {
    this.setVisible(false);
    dispose();
  }

  public void setCompValue(String value) {
    // The value "-" hides both the company caption and its value; a null value throws here.
    if (value.equals("-")) {
      compLabel.setVisible(false);
      compValue.setVisible(false);
    } else
      compValue.setText(value);
  }

  public void setUserValue(String value) {
    userValue.setText(value);
  }
  
  public void setOkVisible(boolean flag) {
    okButton.setVisible(flag);
  }
  
  /**
   * Centres over the parent before showing: a parent at x 100 with width 1000 and this 425-wide
   * window give x = 100 + 575 / 2 = 387 with integer division. Without a parent, or when hiding,
   * the location is left unchanged.
   */
  public void setVisible(boolean visible) {
    if (visible) {
      if (parent != null) {
        Rectangle r = parent.getBounds();
        Rectangle r2 = this.getBounds();
        this.setLocation((r.x+(r.width-r2.width)/2), (r.y+(r.height-r2.height)/2));
      }
    }
    super.setVisible(visible);
  } // End of setVisible()
  
  public void paint(Graphics g) {
    // Text antialiasing is set on the graphics before the children paint, so all labels and the
    // button text are smoothed.
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    super.paint(g2);
  }
  
  /**
   * One listener serves the OK button and the logo label.
   */
  private class SplashListener implements ActionListener, MouseListener {
    
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == okButton)
        onOk(e);
    } // End of actionPerformed()

    public void mouseClicked(MouseEvent e) {
    } // End of mouseClicked()

    public void mouseEntered(MouseEvent e) {
    } // End of mouseEntered()

    public void mouseExited(MouseEvent e) {
    } // End of mouseExited()

    /**
     * Closing reacts to the press itself, not to a full click, so releasing elsewhere still closes
     * the window.
     */
    public void mousePressed(MouseEvent e) {
      if (e.getSource() == logoLabel)
        onLogoClick(e);
    } // End of mousePressed()

    public void mouseReleased(MouseEvent e) {
    } // End of mouseReleased()
  } // End of SplashListener class
  
  /**
   * Assigned in initComponents, which the constructor calls before the version label and the
   * setters use them.
   */
  protected JLabel compLabel;
  protected JLabel compValue;
  protected JButton okButton;
  protected JLabel logoLabel;
  protected JLabel userLabel;
  protected JLabel userValue;
  protected JLabel versionLabel;
} // End of SplashWindow class
