/*
 * Keeps one positioned text box on a page canvas as three Swing components that share the same
 * pixel bounds: a single-line JTextField, a multi-line AlignedTextPane and a JLabel whose
 * HandleBorder draws the selection frame and resize handles. Geometry, font size and border width
 * are held unzoomed in fields, and most setters turn them into pixels through document.zoomFactor,
 * so stored values and component bounds have to be changed together. The inner MouseHandler
 * selects, moves and resizes the box through handle hit-testing. KeyHandler nudges it with arrow
 * keys and switches between single-line and multi-line editing, and MenuActionHandler routes
 * popup-menu commands to the document or to the layer order. render passes the text, font,
 * colours, border and link to a TextRenderer and a HyperlinkArea on a DrawingContext.
 */
package app.ui;

import app.pdf.FloatRect;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawingContext;
import app.pdf.draw.Hyperlink;
import app.pdf.draw.HyperlinkArea;
import app.pdf.draw.TextFont;
import app.pdf.draw.TextRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

public class TextFrame
{
  /**
   * Rebuilt by every render call from the unzoomed geometry, with its vertical coordinates
   * measured up from the bottom of the target area.
   */
  FloatRect textBounds;
  /**
   * Assigned by render from MainFrame.pdfEncoder.mapFont, using the editor's current font.
   */
  TextFont textFont;
  Hyperlink hyperlink;
  
  /**
   * Popup shown on interactive pages. It holds the move-back and move-front items at indexes 0 and
   * 1, and setBorderStyle appends a separator and extraBorderItem after them for border types 0
   * and 1.
   */
  protected JPopupMenu orderMenu = new JPopupMenu();
  protected JMenuItem noopItem = new JMenuItem();
  protected JMenuItem extraBorderItem = new JMenuItem();  
  /**
   * Tracks whether the separator and extraBorderItem are currently in orderMenu, so that
   * setBorderStyle adds them once and removes them once.
   */
  protected boolean separatorAdded =  false;
  /**
   * Popup shown on pages that are not interactive; showPopupMenu picks between this menu and
   * orderMenu.
   */
  protected JPopupMenu editMenu = new JPopupMenu();
  protected JMenuItem undoItem = new JMenuItem();
  protected JMenuItem cutItem = new JMenuItem();
  protected JMenuItem copyItem = new JMenuItem();
  protected JMenuItem pasteItem = new JMenuItem();
  protected JMenuItem deleteItem = new JMenuItem();
  protected JMenuItem moveBackItem = new JMenuItem();
  protected JMenuItem moveFrontItem = new JMenuItem();
  protected MainFrame document;
  /**
   * Set by addToLayer and still null before that call, while the mouse and menu handlers
   * dereference it.
   */
  protected PageCanvas layerPane;
  protected Canvas canvas;
  /**
   * Unzoomed geometry; the pixel value is the stored value times document.zoomFactor, so left 100
   * at zoom 1.5 puts the components at x 150.
   */
  protected double left = 0.0;
  protected double top = 0.0; 
  protected double width = 150.0; 
  protected double height = 20.0;
  protected double zoom = 1.0; 
  int selectionIndex = 0; 
  /**
   * Stays visible while the editors are hidden, and is the only component that receives
   * mouse-motion events, so hovering and dragging work through it.
   */
  public JLabel label;
  /**
   * Border drawn on both editors and rebuilt by setBorderStyle; null when no border style is
   * active.
   */
  public ShapeBorder shapeBorder;
  /**
   * Selection frame of the label; its handles are shown or hidden by setSelected.
   */
  public HandleBorder lineBorder;
  // -2 until a border style has been applied, -1 for no border
  protected int borderType = -2;
  /**
   * Side flags used only by border types 0 and 1; render copies them to the renderer for those
   * types.
   */
  protected boolean showTopSide = true;
  protected boolean showRightSide = true;
  protected boolean showBottomSide = true;
  protected boolean showLeftSide = true;  
  /**
   * Set by mousePressed on pages that are not interactive, and cleared by mouseReleased for the
   * left button.
   */
  boolean dragging = false;
  /**
   * Makes mouseDragged skip exactly one event; set when mouseExited forwards the exit event during
   * a handle drag.
   */
  boolean ignoreDrag = false;
  /**
   * True from mousePressed until the first drag event, which is where the resize or move flags are
   * set.
   */
  boolean dragFirst = false;
  /**
   * changedSize marks a handle resize and resizing marks a move drag; either one makes
   * mouseReleased apply grid snapping.
   */
  boolean changedSize = false;
  boolean resizing = false;
  /**
   * arrowKeyDown is true while an arrow nudge is held, and arrowGroup records that the nudge moves
   * the whole selection.
   */
  boolean arrowKeyDown = false;
  /**
   * Set when an already-selected frame in a multi-item selection is pressed; drags then move the
   * whole selection through canvas.moveSelection.
   */
  boolean groupMoving = false;
  boolean arrowGroup = false;
  /**
   * False shows the single-line textField, true shows the multi-line plainField;
   * getActiveComponent and render both follow it.
   */
  boolean textMode = false;
  /**
   * Last pointer position in parent coordinates during a move drag, so each drag event moves the
   * box by the change since the previous event.
   */
  int dragStartX;
  int dragStartY;
  int anchorX;
  int anchorY;
  /**
   * Font size and border width are kept unzoomed, so rescale can reapply them at a new zoom
   * factor.
   */
  int fontSize;
  int borderWidth;  
  public boolean exporting = false;
  public boolean selected = false;
  public boolean readOnly = false; 
  /**
   * 0 when the pointer is not over a handle, otherwise 1 to 8 as assigned by mouseMoved;
   * mousePressed uses it to choose between resizing and moving.
   */
  public int handleIndex = 0;
  
  /**
   * Pixel bounds of textField captured in mousePressed; the smaller-frame search uses them to
   * convert the click point into parent coordinates.
   */
  Rectangle startBounds = null;
  int savedTextLayer = 0;
  /**
   * Label position recorded on press and after menu reordering; setSelected restores it when the
   * frame is deselected.
   */
  int savedLabelLayer = 0;
  
  /**
   * Colour of the label text and of its selection frame until setTextColor replaces it.
   */
  protected Color accentColor = new Color(153, 102, 51);
  public JTextField textField;
  public AlignedTextPane plainField;
  TextRenderer textRenderer;
  MouseHandler mouseHandler;
  /**
   * Smallest frame under a click found by mousePressed, which then selects it in place of this
   * frame.
   */
  TextFrame linkedFrame = null;
  
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  /**
   * Loaded once per class, so a missing bundle fails class initialisation with a
   * MissingResourceException before any frame is built.
   */
  private static final ResourceBundle messages = ResourceBundle.getBundle("resources/main");

	
	/**
	 * Builds the three components with both editors hidden and the label visible, and hooks one
	 * shared set of handlers to them. Only the label gets the motion listener, so resize and move
	 * drags go through the label. extraBorderItem gets its text from document.document but is
	 * added to orderMenu only later, by setBorderStyle.
	 */
	public TextFrame(MainFrame aDocument, Canvas parentPanel)
	{
		document = aDocument;
		canvas = parentPanel;
		textField = new JTextField();
		plainField = new AlignedTextPane();
		label = new JLabel();
		lineBorder = new HandleBorder(accentColor, 1);
		lineBorder.setSelected(true);
		// Both editors get the default cursor, so hovering over them never shows the resize
		// cursors that mouseMoved sets on the label.
		textField.setCursor(defaultCursor);
		plainField.setCursor(defaultCursor);		
		textField.setMargin(new Insets(3, 3, 3, 3));
		plainField.setMargin(new Insets(3, 3, 3, 3));
		label.setOpaque(false);
		label.setForeground(accentColor);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setText("");
		label.setBorder(lineBorder);
		textField.setVisible(false);
		plainField.setVisible(false);
		label.setVisible(true);
		mouseHandler = new MouseHandler();
		MenuActionHandler menuActionHandler = new MenuActionHandler();
		KeyHandler keyHandler = new KeyHandler();
		textField.addMouseListener(mouseHandler);
		textField.addKeyListener(keyHandler);
    textField.revalidate();
		plainField.addMouseListener(mouseHandler);
		plainField.addKeyListener(keyHandler);
    plainField.revalidate();
		label.addKeyListener(keyHandler);
		label.addMouseListener(mouseHandler);
		label.addMouseMotionListener(mouseHandler);
    undoItem.setText(messages.getString("Undo"));
    editMenu.add(undoItem);
    editMenu.addSeparator();
    cutItem.setText(messages.getString("Cut"));
    editMenu.add(cutItem);
    copyItem.setText(messages.getString("Copy"));
    editMenu.add(copyItem);
    pasteItem.setText(messages.getString("Paste"));
    editMenu.add(pasteItem);
    deleteItem.setText(messages.getString("Delete"));
    editMenu.add(deleteItem);
    moveBackItem.setText(messages.getString("MoveBack"));
    orderMenu.add(moveBackItem);
    moveFrontItem.setText(messages.getString("MoveFront"));
    orderMenu.add(moveFrontItem);
    // This label comes from document.document and not from messages, so that lookup must succeed
    // while the constructor runs.
    extraBorderItem.setText(document.document.getString("extraBorder"));
    undoItem.addActionListener(menuActionHandler);
    cutItem.addActionListener(menuActionHandler);    
    copyItem.addActionListener(menuActionHandler);
    pasteItem.addActionListener(menuActionHandler);
    deleteItem.addActionListener(menuActionHandler);
    moveFrontItem.addActionListener(menuActionHandler);
    moveBackItem.addActionListener(menuActionHandler);    
    extraBorderItem.addActionListener(menuActionHandler);    
	}
		
	/**
	 * Input values are in the document's unit mode; setUnitBounds converts them to unzoomed
	 * points, and applyBounds then places the components at the current zoom.
	 */
	public TextFrame(MainFrame aDocument, Canvas parentPanel, double aLeft, double aTop, double aWidth, double aHeight)
	{
    this(aDocument, parentPanel);
    setUnitBounds(aLeft, aTop, aWidth, aHeight);
    applyBounds(left, top, width, height);    
  }
  
  public MouseHandler getMouseHandler()
  {
    return mouseHandler;
  }
  
  /**
   * Puts all three components in one layer and records the pane; it must run before any mouse
   * press or menu command, because those use layerPane.
   */
  public void addToLayer(PageCanvas aLayerPane, Integer aLayer)
  {
    aLayerPane.add(textField, aLayer);
    aLayerPane.add(plainField, aLayer);
    aLayerPane.add(label, aLayer);
    layerPane = aLayerPane;
  }
  
  /**
   * Each component keeps its current position index while it moves to the new layer.
   */
  public void setLayer(PageCanvas aLayerPane, int aLayer)
  {
    aLayerPane.setLayer(textField, aLayer, aLayerPane.getPosition(textField));
    aLayerPane.setLayer(plainField, aLayer, aLayerPane.getPosition(plainField));
    aLayerPane.setLayer(label, aLayer, aLayerPane.getPosition(label));
  }
  
  // Unit modes below 3 are converted to points: mode 1 from centimetres, the others from inches
  protected void setUnitBounds(double aLeft, double aTop, double aWidth, double aHeight)
  {
    // Example: in mode 1 a width of 2.54 divides to about 1 and becomes about 71.97; in mode 2 a
    // width of 1 also becomes about 71.97; in mode 3 or higher 2.54 is kept as is. Only the fields
    // are set, and components move only when applyBounds runs.
    if (document.unitMode < 3)
    {
      if (document.unitMode == 1)
      {
        left = aLeft / 2.5400049686431885 * 71.9668106002;
        top = aTop / 2.5400049686431885 * 71.9668106002;
        width = aWidth / 2.5400049686431885 * 71.9668106002;
        height = aHeight / 2.5400049686431885 * 71.9668106002;
      }
      else
      {
        left = aLeft * 71.9668106002;
        top = aTop * 71.9668106002;
        width = aWidth * 71.9668106002;
        height = aHeight * 71.9668106002;
      }          
    }
    else
    {
      left = aLeft;
      top = aTop;
      width = aWidth;
      height = aHeight;            
    }
  }
  
  public void setLeft(double aLeft)
  {
    // After the move, the new unzoomed values are sent to document.applyMargins so its displayed
    // geometry follows. setTop, setWidth and setHeight work the same way.
    applyBounds(aLeft, top, width, height);
    document.applyMargins(left, top, width, height);
    canvas.repaint();
  }
  
  public double getLeft()
  {
    return left;
  }

  public void setTop(double aTop)
  {
    applyBounds(left, aTop, width, height);
    document.applyMargins(left, top, width, height);
    canvas.repaint();
  }
  
  public double getTop()
  {
    return top;
  }
  
  public void setWidth(double aWidth)
  {
    applyBounds(left, top, aWidth, height);
    document.applyMargins(left, top, width, height);
    canvas.repaint();
  }
  
  public double getWidth()
  {
    return width;
  }
  
  public void setHeight(double aHeight)
  {
    applyBounds(left, top, width, aHeight);
    document.applyMargins(left, top, width, height);    
    canvas.repaint();
  }
  
  public double getHeight()
  {
    return height;
  }
  
  public void rescale(double aZoomFactor)  
  {
    // Pixel bounds, font and border thickness are recomputed from the stored unzoomed values and
    // document.zoomFactor, so after the zoom factor changes the components follow it.
    applyBounds(left, top, width, height);
    setFontSize(fontSize);
    setBorderWidth(borderWidth);
  }
  
  public void setTextMode(boolean aValue)
  {
    // Only turning the mode on swaps the visible editor; turning it off changes the flag and
    // leaves visibility as it is.
    textMode = aValue;			
    if (textMode)
    { 
			textField.setVisible(false);
			plainField.setVisible(true);
    }
  }
  
  public void setText(String aText)
  {
    // All three components receive the text, but getText reads it back from plainField.
    textField.setText(aText);
    plainField.setText(aText);
    label.setText(aText);    
  }
  
  public String getText()
  {
    return plainField.getText();
  }
  
  public void setLinkUrl(String aUrl)
  {
    // The link is stored as the textField tooltip. Only values starting with http, ftp or mailto
    // are kept, and any other value, or null, clears it, so getLinkUrl returns null for them.
    // render reads the same tooltip.
    if (aUrl != null)
    {
      if (aUrl.startsWith("http") || aUrl.startsWith("ftp") || aUrl.startsWith("mailto"))
        textField.setToolTipText(aUrl);
      else
        textField.setToolTipText(null);
    }
    else
      textField.setToolTipText(null);
  }
  
  public String getLinkUrl()
  {
    return textField.getToolTipText();
  }
  
  public void setBorder(Border aBorder)
  {
    textField.setBorder(aBorder);
    plainField.setBorder(aBorder);    
  }
  
  /**
   * A new type builds a new border with thickness aThickness times the zoom, truncated (2 at zoom
   * 1.5 gives 3). Repeating the current type only updates the colour and width of the existing
   * border. Types 0 and 1 follow the side flags; any value outside 0 to 4 clears the border and
   * stores -1. The popup menu is then synchronised with the result.
   */
  public void setBorderStyle(int aType, Color aColor, int aThickness)
  {
    int thickness;
		if (aType != borderType)
    {
      borderWidth = aThickness;
      // The unzoomed thickness is stored first, so rescale and setBorderWidth can later recompute
      // the pixel thickness.
      thickness = (int) (aThickness * document.zoomFactor);
      shapeBorder = null;
  		borderType = aType;
      switch (aType)
      {
        case 0:
          shapeBorder = new HandleBorder(aColor, thickness);
          shapeBorder.setSides(showTopSide, showRightSide, showBottomSide, showLeftSide);
          break;
        case 1:
          shapeBorder = new StrokedBorder(aColor, thickness);
          shapeBorder.setSides(showTopSide, showRightSide, showBottomSide, showLeftSide);
          break;
        case 2:
          shapeBorder = new RaisedLineBorder(2, aColor, thickness);
          break;
        case 3:
          shapeBorder = new RaisedLineBorder(3, aColor, thickness);
          break;
        case 4:
          shapeBorder = new PaddedLineBorder(aColor, thickness);
          break;
        default:
          shapeBorder = null;
          borderType = -1;
          break;
      }
      if (shapeBorder != null)
        shapeBorder.setInsets(0, 0, 0, 0);
  		textField.setBorder(shapeBorder);
      textField.revalidate();
      textField.repaint();
  		plainField.setBorder(shapeBorder);
      plainField.revalidate();
      plainField.repaint();
		}
    else
		{
      setBorderColor(aColor);
      setBorderWidth(aThickness);
  		textField.repaint();
  		plainField.repaint();
		}
    // The extra-border item is offered only while a border of type 0 or 1 is installed.
    if (shapeBorder != null && (borderType == 0 || borderType == 1))
    {
      if (!separatorAdded)
      {
        orderMenu.addSeparator();
        orderMenu.add(extraBorderItem);
        separatorAdded = true;
      }      
    }
    else
    {
      if (separatorAdded)
      {
        // The separator sits at index 2, right after the two fixed ordering items, so this removes
        // it before extraBorderItem.
        if (orderMenu.getComponentCount() > 2)
          orderMenu.remove(2);
        orderMenu.remove(extraBorderItem);        
        separatorAdded = false;
      }
    }
  }
  
  public void setBorderSide(int aCode, boolean aValue)
  {
    // Code 0 sets all four sides, and 1 to 4 set top, right, bottom and left. Any other code
    // changes no flag but is still passed on to the border.
    switch (aCode)
    {
      case 0:
        showTopSide = aValue;
        showRightSide = aValue;
        showBottomSide = aValue;
        showLeftSide = aValue;
        break;
      case 1:          
        showTopSide = aValue;
        break;
      case 2:
        showRightSide = aValue;
        break;
      case 3:
        showBottomSide = aValue;
        break;
      case 4:
        showLeftSide = aValue;
        break;
    }
    if (shapeBorder != null)
    {
      shapeBorder.setSide(aCode, aValue);
    }
    canvas.repaint();
  }
  
  public boolean isBorderSide(int aCode)
  {
    // Code 0, or any code outside 1 to 4, returns true.
    boolean value = true;
    switch (aCode)
    {
      case 1:          
        value = showTopSide;
        break;
      case 2:
        value = showRightSide;
        break;
      case 3:
        value = showBottomSide;
        break;
      case 4:
        value = showLeftSide;
        break;
    }
    return value;    
  }
  
  public void setForeground(Color aColor)
  {
    textField.setForeground(aColor);
    plainField.setForeground(aColor);
  }
  
  public Color getForeground()
  {
    return textField.getForeground();
  }
	
  /**
   * Example: a width of 3 at zoom 1.25 gives an integer thickness of 3 (3.75 truncated) and a
   * stroke width of 3.75, so only the stroke keeps the fraction.
   */
  public void setBorderWidth(int aValue)
	{
    borderWidth = aValue;
    int thickness = (int) (aValue * document.zoomFactor);
    if (shapeBorder != null)
    {
      shapeBorder.setThickness(thickness);
      shapeBorder.setStrokeWidth((float) (borderWidth * document.zoomFactor));
    }
  }
  
  public int getBorderWidth()
	{
    // -1 means no border is installed, whatever width was last stored.
    if (shapeBorder != null)
      return borderWidth;
    else
    	return -1;
  }
  
  public void setBorderColor(Color aColor)
	{
    if (shapeBorder != null)
    	shapeBorder.setLineColor(aColor);
  }
  
  public Color getBorderColor()
	{
    if (shapeBorder != null)
    	return shapeBorder.getLineColor();
    else
    	return null;
  }
  
  public int getBorderType()
  {
    return borderType;
  }
	
  public void setBackground(Color aColor)
	{
    // null makes both editors transparent, and getBackground returns null for a transparent
    // editor, so null round-trips.
    if (aColor == null)
    {
  		textField.setOpaque(false);
  		plainField.setOpaque(false);      
    }
    else
    {
    	textField.setBackground(aColor);
  		textField.setOpaque(true);
  		plainField.setBackground(aColor);
  		plainField.setOpaque(true);      
    }
		textField.repaint();
		plainField.repaint();
	}
  
  public Color getBackground()
	{
		if (textField.isOpaque())
    	return textField.getBackground();
    else
    	return null;
  }
  
	/**
	 * Stores the unzoomed values and then rounds each scaled value separately; for example left
	 * 10.3 at zoom 2 gives 20.6, which is placed at 21.
	 */
	public void applyBounds(double aLeft, double aTop, double aWidth, double aHeight) 
	{		
    left = aLeft;
    top = aTop;
    width = aWidth;
    height = aHeight;
    double xo = aLeft * document.zoomFactor;
    double yo = aTop * document.zoomFactor;
    double w = aWidth * document.zoomFactor;
    double h = aHeight * document.zoomFactor;
    textField.setBounds((int) Math.round(xo), (int) Math.round(yo), (int) Math.round(w), (int) Math.round(h));
    plainField.setBounds((int) Math.round(xo), (int) Math.round(yo), (int) Math.round(w), (int) Math.round(h));
    label.setBounds((int) Math.round(xo), (int) Math.round(yo), (int) Math.round(w), (int) Math.round(h));
	}
		
	/**
	 * The same integers become both the stored values and the pixel bounds, with no zoom factor
	 * applied; setPixelBounds is the variant that divides by the zoom.
	 */
	public void setBounds(int aLeft, int aTop, int aWidth, int aHeight) 
	{
    left = aLeft;
		top = aTop;
		width = aWidth;
		height = aHeight;
    textField.setBounds(aLeft, aTop, aWidth, aHeight);
		plainField.setBounds(aLeft, aTop, aWidth, aHeight);
		label.setBounds(aLeft, aTop, aWidth, aHeight);
	}
  
  /**
   * Inverse of applyBounds: pixel bounds are applied as given and divided by the zoom for storage,
   * so 150 pixels at zoom 1.5 is stored as 100.
   */
  public void setPixelBounds(int aLeft, int aTop, int aWidth, int aHeight)
  {
    textField.setBounds(aLeft, aTop, aWidth, aHeight);
    plainField.setBounds(aLeft, aTop, aWidth, aHeight);
    label.setBounds(aLeft, aTop, aWidth, aHeight);
    double l = aLeft;
    double t = aTop;
    double w = aWidth;
    double h = aHeight;    
    left = l / document.zoomFactor;
    top = t / document.zoomFactor;
    width = w / document.zoomFactor;
    height = h / document.zoomFactor;
    
  }
	
  public Rectangle getTextFieldBounds()
	{
		return textField.getBounds();		
	}
	  
	public Rectangle getLabelBounds()
	{
		return label.getBounds();		
	}

  public void setEditorVisible(boolean aValue)
  {
    // Read-only frames ignore the call. Otherwise only the editor that matches textMode is shown
    // or hidden.
    if (!readOnly)
    {
  		if (!textMode)
  		  textField.setVisible(aValue);			
  		else
  			plainField.setVisible(aValue);
    }
  }
  
	public void setLabelVisible(boolean aValue)
  {
    if (!readOnly)
    {
  		label.setVisible(aValue); 
  		// When the label is shown it copies the single-line editor's text, so edits made there
  		// appear on the label.
  		if (aValue)
        label.setText(textField.getText());    
    }
  }
  
  public void setEnabled(boolean aValue)
  {
    textField.setEnabled(aValue);
    plainField.setEnabled(aValue);
  }
  
  public void updateEditable()
  {
  	// While document.modified2 is set both editors are read-only, and mousePressed ignores every
  	// press.
  	if (document.modified2)
    {
      textField.setEditable(false);
      plainField.setEditable(false);
    }
    else
    {
      textField.setEditable(true);
      plainField.setEditable(true);
    }
  }
  
	public void setSelected(boolean aValue)
  {
    // Only a change from selected to not selected restores the label's saved stacking position and
    // ends any group move.
    if (!aValue && selected)
    {
      document.currentPage.setPosition(label, savedLabelLayer);
      groupMoving = false;
    }
    selected = aValue;
    lineBorder.setHandlesVisible(aValue);
  }
  
  public boolean isSelected()
  {
    return selected;
  }
	
	public Component getActiveComponent()
	{
		Component result;
		if (!textMode)
		{
			result = textField;
		}
		else
		{
			result = plainField;
		}
		return result;
	}
	
	public Component getLabel()
	{
		return label;
	}
	
	/**
	 * fontSize is stored unzoomed, while the components get a font derived at the zoomed float
	 * size; 12 at zoom 1.5 gives 18.0, and all three components share it.
	 */
	public void setFont(String aFontFamily, int aFontStyle, int aFontSize)
	{
    fontSize = aFontSize;
    int fs = fontSize;
    double zfs = fs * document.zoomFactor;
    Font font = new Font(aFontFamily, aFontStyle, fs).deriveFont(aFontStyle, (float) zfs);
    TextFont textFont = null;
    textField.setFont(font);
    plainField.setFont(font);
    label.setFont(font);
    textField.repaint();
    plainField.repaint();
	}
	
	public void setFontFamily(String aFontFamily)
	{
    Font font = textField.getFont();
		// The other attributes come from the editor's current font, but the stored unzoomed
		// fontSize is passed on, so the zoom is not applied twice. setFontSize and setFontStyle
		// work the same way.
		setFont(aFontFamily, font.getStyle(), fontSize);
    font = null;
	}
	
	public String getFontFamily()
	{
		return textField.getFont().getFamily(); 
	}
	
	public void setFontSize(int aFontSize)
	{
		Font font = textField.getFont();
		setFont(font.getFamily(), font.getStyle(), aFontSize);
    font = null;
	}
	
	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontStyle(int aFontStyle)
	{
		setFont(textField.getFont().getFamily(), aFontStyle, fontSize);
    Font font = null;
	}
	
	public int getFontStyle()
	{
		return textField.getFont().getStyle();	
	}
	
	// Alignment codes: 0 left, 1 centre, 2 right
	public void setAlignment(int aAlignment)
	{
		// Codes outside 0 to 2 pass through unchanged. textField and label get JLabel constants
		// while plainField keeps the raw code, so getAlignment returns 0, 1 or 2.
		int align = aAlignment;
		if (aAlignment == 0)
		{
			align = JLabel.LEFT;
		}
		else if (aAlignment == 1)
		{
			align = JLabel.CENTER;
		}
		else if (aAlignment == 2)
		{
			align = JLabel.RIGHT;
		}
		textField.setHorizontalAlignment(align);
    plainField.setAlignment(aAlignment);
    label.setHorizontalAlignment(align);
	}
	
	public int getAlignment()
	{
    return plainField.getAlignment();	  
	}
	
	public void setTextColor(Color aTextColor)
	{
		// Changes only the label text and its selection frame; setForeground sets the editors'
		// text colour.
		lineBorder.setLineColor(aTextColor);
    label.setForeground(aTextColor);
	}
	
	public void setBorderThickness(int aValue)
	{
		// Sets the thickness of the label's selection frame, not of the editors' shapeBorder.
		lineBorder.setThickness(aValue);
	}
  	
	public void setCursor(Cursor aCursor)
	{
		label.setCursor(aCursor);
	}	
	
	public void setLabelBounds(int aX, int aY, int aWidth, int aHeight)
	{
		label.setBounds(aX, aY, aWidth, aHeight);
	}
  
  protected void selectInDocument()
  {
    document.showLineBlock(this);
  }
	
	public void printComponent(Graphics2D aG2, boolean aTextMode)
	{
    Component component = null;
    // true prints the visible editor and false prints the label.
    if (aTextMode)
      component = getActiveComponent();
    else
      component = getLabel();
		if (component != null)
		{
			AffineTransform at = aG2.getTransform();
			// Translating to the component's origin makes printAll draw it at its place on the
			// page; restoring the saved transform afterwards keeps later drawing unaffected.
			aG2.translate(component.getBounds().getX(), component.getBounds().getY());
			component.printAll(aG2);
			aG2.setTransform(at);
		}
	}
  
  /**
   * Fills a TextRenderer with the frame's text, colours, font, border and alignment, renders it
   * into aSource, and adds a link area when a link is set. Any exception is printed and ends only
   * this frame's output.
   */
  public void render(DrawingContext aDrawingContext, DrawContext aSource, Dimension aTargetArea)
  {
    HyperlinkArea hyperlinkArea = null;
    int paragraphXOffset = 0;
    int paragraphYOffset = 0;
    try
    {
      // Vertical position is measured from the bottom of the target area
      float left = (float) this.left;
      // Example: a target height of 800, top 100 and height 20 give bottom 680 and top 700.
      float bottom = (float) aTargetArea.height - (float) top - (float) height;
      float right = left + (float) width;
      float top = bottom + (float) height;
      Color borderColor = null;
      int borderWidth = 0;
      int borderStyle = 0;
  
      textBounds = new FloatRect(left, bottom, right, top);
      textRenderer = new TextRenderer(aDrawingContext, textBounds, textField.getText());
      
      if (textField.isOpaque())
        textRenderer.setBackground(textField.getBackground());
      else
      {
        if (textField.getBackground() == null)
          textRenderer.setBackground(textField.getBackground());
      }
      textRenderer.setForeground(textField.getForeground());
      Font font = textField.getFont();
      font.getLineMetrics("apTg", new FontRenderContext(font.getTransform(), true, false));
      if (textMode)
      {
      }

      // The font face follows the editor's zoomed font, but the size passed next is the unzoomed
      // fontSize, so the output does not depend on the screen zoom.
      textFont = MainFrame.pdfEncoder.mapFont(textField.getFont());
      textRenderer.setFont(textFont);
      textRenderer.setFontSize((float) fontSize);
      String text = textField.getText();
      // In multi-line mode the text comes from plainField, which holds the line breaks.
      if (textMode)
        text = plainField.getText();
        int len;
        char[] chars = text.toCharArray();
        len = chars.length;
        char ch;
        int numLines = 0;
        // Every line break (\r\n, \r or \n) is passed on as a single '\r'
        StringBuffer bf = new StringBuffer();
        // Example: "a\r\nb\nc" becomes "a\rb\rc", and numLines counts 2.
        for (int i = 0; i < len; i++)
        {
          ch = chars[i];
          if (ch == '\r')
          {
            numLines++;
            if (i + 1 < len && chars[i + 1] == '\n')
            {
              i++;
            }
            bf.append(ch);
          }
          else if (ch == '\n')
          {
            numLines++;
            bf.append('\r');
          }
          else
            bf.append(ch);
        }
        textRenderer.setText(bf.toString());
        textRenderer.textMode = textMode;
        // If setBorder installed a border that is not a ShapeBorder, this cast throws and the
        // catch below ends the render.
        ShapeBorder shapeBorder = (ShapeBorder) textField.getBorder();
        if (shapeBorder != null)
        {
          if (borderType >= 0)
          {
            borderColor = shapeBorder.getLineColor();
            borderWidth = this.borderWidth;
            borderStyle = borderType;
            // Border types 2 and 3 swap codes for the renderer, so type 2 is sent as style 3 and
            // type 3 as style 2; other types pass unchanged.
            if (borderType == 2)
              borderStyle = 3;
            else if (borderType == 3)
              borderStyle = 2;
            if (borderType == 0 || borderType == 1)
            {
              textRenderer.showTop = showTopSide;
              textRenderer.showRight = showRightSide;
              textRenderer.showBottom = showBottomSide;
              textRenderer.showLeft = showLeftSide;
            }          
          }
        }
        // With no border, or borderType below 0, the renderer gets a null colour, width 0 and
        // style 0.
        textRenderer.setBorderColor(borderColor);
        textRenderer.setBorderWidth(borderWidth);
        textRenderer.setBorderStyle(borderStyle);
        int alignment = plainField.getAlignment();
        // Alignment codes outside 0 to 2 make no call, so the renderer keeps its own default.
        if (alignment == 1)
          textRenderer.setAlignment(1);
        else if (alignment == 2)
          textRenderer.setAlignment(2);
        else if (alignment == 0)
          textRenderer.setAlignment(0);
        textRenderer.render(aSource);
        if (textField.getToolTipText() != null)
        {
          String toolTipText = textField.getToolTipText();
          // The link area covers the same rectangle as the text, and is added only for the
          // prefixes that setLinkUrl keeps.
          if (toolTipText.startsWith("http") || toolTipText.startsWith("ftp") || toolTipText.startsWith("mailto"))
          {
            Hyperlink hyperlink = new Hyperlink(toolTipText);
            hyperlinkArea = new HyperlinkArea(aDrawingContext, left, bottom, right, top, hyperlink);
            aDrawingContext.addArea(hyperlinkArea);
          }
        }
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }
    
  private void onNoopAction(ActionEvent e) 
  {
  }
  
  /**
   * Opens the options dialog only when none is open, and stores it in document.controller, so
   * later presses on any frame load their settings into that dialog.
   */
  private void showProperties(ActionEvent e)
  {
    if (document.controller == null)
    {
      OptionsDialog2 controller = new OptionsDialog2(document, this);
      controller.setVisible(true);
      document.controller = controller;
    }
  }
  
  // Edit mode 3 is the selection mode
  private void showPopupMenu(MouseEvent aEvent)
  {
    // isPopupTrigger is true on press for some platforms and on release for others, so both mouse
    // handlers call this. On an interactive page orderMenu is shown, otherwise editMenu.
    if (aEvent.isPopupTrigger())
    {
      if (document.editMode == 3)
      {
        if (document.currentPage.interactive)
          orderMenu.show(aEvent.getComponent(), aEvent.getX(), aEvent.getY());
        else
          editMenu.show(aEvent.getComponent(), aEvent.getX(), aEvent.getY());
      }
    }
  }
  
  /**
   * One instance is shared by the three components. Event coordinates are relative to the
   * component that got the event, so positions are converted to parent coordinates by adding its
   * bounds.
   */
  class MouseHandler extends MouseInputAdapter
  {
    
    public void mousePressed(MouseEvent e)
    {
			// While document.modified2 is set, a press does nothing at all, not even showing a
			// popup.
			if (document.modified2)
        return;
        
      boolean ctrlDown = e.isControlDown();
      boolean altDown = e.isAltDown();
      // On macOS the Command key stands in for Control as the multi-select modifier.
      if (MainFrame.osName.startsWith("Mac"))
      {
        ctrlDown = e.isMetaDown();
      }
      if (document.editMode == 3 && e.getButton() == e.BUTTON1)
      {
        // Alt-click sends the canvas to position 0 in the layer pane and ends the press.
        if (altDown)
        {
          layerPane.setPosition(canvas, 0);
          return;
        }
        // A smaller frame lying under the click point takes the click
        Vector others = new Vector();
        double area = getWidth() * getHeight();        
        double smallestArea = 0.0;
        TextFrame smallest = null;
        startBounds = getTextFieldBounds();
        // Example: textField bounds at x 40 and a click at local x 5 give mx 45 in parent
        // coordinates.
        int mx = startBounds.x + e.getX();
        int my = startBounds.y + e.getY();
        TextFrame textFrame;
        for (int i = 0; i < layerPane.radioFields.size(); i++)
        {
          textFrame = (TextFrame) layerPane.radioFields.elementAt(i);
          if (textFrame != null && textFrame != TextFrame.this)
          {
            // Only frames whose unzoomed area is strictly smaller than this frame's are
            // candidates.
            if (textFrame.getActiveComponent().getBounds().contains(mx, my) && textFrame.getWidth()* textFrame.getHeight() < area)
              others.addElement(textFrame);
          }
        }
        // The smallest area wins; on a tie the frame found first in radioFields stays chosen.
        if (others.size() > 0)
        {
          linkedFrame = null;
          textFrame = (TextFrame) others.elementAt(0);  
          smallest = textFrame;
          linkedFrame = smallest;
          if (others.size() > 1)
          {
            smallestArea = smallest.getWidth() * smallest.getHeight(); 
            for (int i = 1; i < others.size(); i++)
            {
              textFrame = (TextFrame) others.elementAt(i);
              area = textFrame.getWidth() * textFrame.getHeight();              
              if (area < smallestArea)
              {
                smallest = textFrame;
                smallestArea = area;
                linkedFrame = smallest;
              }
            }
          }
          // On an interactive page the redirect is skipped, and the press goes on to select this
          // frame instead.
          if (!document.currentPage.interactive)
          {
            if (ctrlDown)
            {
              if (linkedFrame.isSelected()) 
                canvas.removeSelected(linkedFrame);
              else
                canvas.addSelected(linkedFrame);
            }
            else
            {
              // Without the modifier, this frame leaves the selection, and the smaller frame
              // either starts a group move when it is already among several selected items or
              // becomes the only selection.
              if (isSelected()) 
                canvas.removeSelected(TextFrame.this);
              if (linkedFrame.isSelected() && canvas.getItemCount() > 1)
              {
                groupMoving = true;
                canvas.updateUnionRect();
              }
              if (!groupMoving)
              {
                canvas.clearSelection();
                canvas.addSelected(linkedFrame);
              	canvas.lastItem = linkedFrame;                      
              } 
            } 
  
            // The chosen frame's label is raised and shown, and the press ends before any drag
            // state is set, so that press starts no drag.
            document.currentPage.moveToFront(linkedFrame.getLabel());
            canvas.repaint();
            document.showLineBlock(linkedFrame);            
  
            return;
          }       
        }
      }
      // Focusing the label lets its KeyHandler receive the arrow-key nudges that follow.
      getLabel().requestFocus();
      canvas.dragRect = null;
      if (document.editMode == 3 && e.getButton() == MouseEvent.BUTTON1)
      {     
        if (ctrlDown)
        {
          if (isSelected()) 
            canvas.removeSelected(TextFrame.this);
          else
            canvas.addSelected(TextFrame.this);
        }
        else
        {
          // Pressing a frame that is already selected among several starts a group move instead of
          // reducing the selection.
          if (isSelected() && canvas.getItemCount() > 1)
          {
            groupMoving = true;
            canvas.updateUnionRect();
          }
          if (!groupMoving)
          {
            canvas.clearSelection();
            canvas.addSelected(TextFrame.this);
          	canvas.lastItem = TextFrame.this;                      
          }
          savedTextLayer = document.currentPage.getPosition(TextFrame.this.textField);
          savedLabelLayer = document.currentPage.getPosition(TextFrame.this.label);                  
        }  
        canvas.repaint();

        // Item 0 is the first selected item: interactive pages show its line block, others send
        // its geometry to applyMargins, and this frame is used when item 0 is null.
        if (document.currentPage.interactive)
        {
          TextFrame textFrame = null;
          textFrame = (TextFrame) canvas.getItem(0);
          if (textFrame != null)
            document.showLineBlock(textFrame);
          else
            selectInDocument();
        }
        else
        {
          TextFrame textFrame = null;
          textFrame = (TextFrame) canvas.getItem(0);
          if (textFrame != null)
            document.applyMargins(textFrame.getLeft(), textFrame.getTop(), textFrame.getWidth(), textFrame.getHeight());
          else
            document.applyMargins(left, top, width, height);
        }
        document.setMessage("");
   			// Only pages that are not interactive start a drag. A handle under the pointer from
   			// the last mouseMoved makes it a resize and keeps the canvas cursor for restoring;
   			// otherwise the start point for a move is recorded.
   			if (!document.currentPage.interactive)
        {
          dragging = true;
          dragFirst = true;
          startBounds = textField.getBounds();
    			if (handleIndex != 0)
    			{
    				canvas.activeCursor = canvas.getCursor();
    				canvas.setCursor(label.getCursor());
    			}
    			else
    			{
    				dragStartX = startBounds.x + e.getX();
    				dragStartY = startBounds.y + e.getY();
    			}
        }
      }
			// An open options dialog reloads its values from the pressed frame.
			if (document.controller != null)
				document.controller.loadSettings(TextFrame.this);
      showPopupMenu(e);
    }
    
    public void mouseExited(MouseEvent e)
    {
      // During a handle drag the exit event is forwarded with ignoreDrag set, so mouseDragged
      // consumes the flag without resizing from the outside position. Without a drag, the hover
      // handle is reset.
      if (dragging)
      {
        if (handleIndex != 0)
        {
          ignoreDrag = true;
          mouseDragged(e);
        }
      }
      else
      {
        handleIndex = 0;
        label.setCursor(defaultCursor);
      }
    }
    
    public void mouseEntered(MouseEvent e)
    {
			if (document.editMode != 3)
      {
				Component comp = null;
			}
    }
		
		// Handles are numbered clockwise from the top-left corner (1) to the left edge (8)
		public void mouseDragged(MouseEvent e)
    {
      int mx, my;
      int topAbs;
      int leftAbs;
      int bottomAbs;
      int rightAbs;
      Rectangle bounds = null;
      boolean ctrlDown = e.isControlDown();
      if (MainFrame.osName.startsWith("Mac"))
      {
        ctrlDown = e.isMetaDown();
      }
      if (dragging)
      {
        // Holding the multi-select modifier stops both resizing and moving.
        if (!ctrlDown)
        {
          if (handleIndex != 0)
          {
            // changedSize is set on the first drag event, so mouseReleased knows a resize took
            // place.
            if (dragFirst)
              changedSize = true;
            dragFirst = false;
            mx = e.getX();
            my = e.getY();
            bounds = label.getBounds();
            if (!ignoreDrag)
            {
              // The pointer is converted to parent coordinates and clamped to the scaled page
              // margins, so a dragged edge cannot pass a margin.
              mx = bounds.x + e.getX();
              my = bounds.y + e.getY();
              Insets margins = document.currentPage.getScaledMargins();
              int pageWidth = document.currentPage.getScaledWidth();
              int pageHeight = document.currentPage.getScaledHeight();
      
              if (mx < margins.left)
                mx = margins.left;
              if (mx > pageWidth - margins.right)
                mx = pageWidth - margins.right;
              if (my < margins.top)
                my = margins.top;
              if (my > pageHeight - margins.bottom)
                my = pageHeight - margins.bottom;
              topAbs = bounds.y;
              leftAbs = bounds.x;
              bottomAbs = bounds.y + bounds.height;
              rightAbs = bounds.x + bounds.width;
              // Only the edges belonging to the handle follow the pointer. Example for handle 5:
              // bounds x 100, width 50 and mx 170 give rightAbs 150 and a new width of 70. Stored
              // values are rounded to whole units, so width 70 at zoom 1.5 gives 46.67, stored as
              // 47.
              switch (handleIndex)
              {
                case 1:
                  bounds.x = mx;
                  bounds.y = my;
                  bounds.width += leftAbs - mx;
                  bounds.height += topAbs - my;
                  left = Math.round(bounds.x / document.zoomFactor);
                  top = Math.round(bounds.y / document.zoomFactor);
                  width = Math.round(bounds.width / document.zoomFactor);
                  height = Math.round(bounds.height / document.zoomFactor);
                  break;
                case 2:
                  bounds.y = my;
                  bounds.height += topAbs - my;
                  top = Math.round(bounds.y / document.zoomFactor);
                  height = Math.round(bounds.height / document.zoomFactor);
                  break;
                case 3:
                  bounds.y = my;
                  bounds.width += mx - rightAbs;
                  bounds.height += topAbs - my;
                  top = Math.round(bounds.y / document.zoomFactor);
                  width = Math.round(bounds.width / document.zoomFactor);
                  height = Math.round(bounds.height / document.zoomFactor);
                  break;
                case 4:
                  bounds.width += mx - rightAbs;
                  width = Math.round(bounds.width / document.zoomFactor);
                  break;
                case 5:
                  bounds.width += mx - rightAbs;
                  bounds.height += my - bottomAbs;
                  width = Math.round(bounds.width / document.zoomFactor);
                  height = Math.round(bounds.height / document.zoomFactor);
                  break;
                case 6:
                  bounds.height += my - bottomAbs;
                  height = Math.round(bounds.height / document.zoomFactor);
                  break;
                case 7:
                  bounds.x = mx;
                  bounds.width += leftAbs - mx;
                  bounds.height += my - bottomAbs;
                  left = Math.round(bounds.x / document.zoomFactor);
                  width = Math.round(bounds.width / document.zoomFactor);
                  height = Math.round(bounds.height / document.zoomFactor);
                  break;
                case 8:
                  bounds.x = mx;
                  bounds.width += leftAbs - mx;
                  left = Math.round(bounds.x / document.zoomFactor);
                  width = Math.round(bounds.width / document.zoomFactor);
                  break;
              }
              label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              textField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              plainField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              document.applyMargins(left, top, width, height);
              document.document.modified = true;
            }
            else
              ignoreDrag = false;
          }
          else
          {
            // A move drag uses the move cursor and sets resizing, which mouseReleased checks
            // before snapping.
            if (dragFirst)
            {
              resizing = true;            
              label.setCursor(canvas.moveCursor);
            }
            dragFirst = false;
            if (!ignoreDrag)
            {
              bounds = label.getBounds();
              mx = bounds.x + e.getX();
              my = bounds.y + e.getY();
              int dx, dy;
              // dx and dy are measured from the previous drag event, because the start point is
              // updated after every move.
              dx = mx - dragStartX;
              dy = my - dragStartY;
              // A group move hands the offset to the canvas, and the single-frame code below is
              // skipped.
              if (groupMoving)
                canvas.moveSelection(null, dx, dy);
              else
              {
                bounds.x += dx;
                bounds.y += dy;
                Insets margins = document.currentPage.getScaledMargins();
                int pageWidth = document.currentPage.getScaledWidth();
                int pageHeight = document.currentPage.getScaledHeight();
      
                // The whole box is kept inside the margins; for example, a width of 80 with a
                // right limit of 500 caps x at 420.
                if (bounds.x < margins.left)
                  bounds.x = margins.left;
                if (bounds.x + bounds.width > pageWidth - margins.right)
                  bounds.x = pageWidth - margins.right - bounds.width;
                if (bounds.y < margins.top)
                  bounds.y = margins.top;
                if (bounds.y + bounds.height > pageHeight - margins.bottom)
                  bounds.y = pageHeight - margins.bottom - bounds.height;          
                left = Math.round(bounds.x / document.zoomFactor);
                top = Math.round(bounds.y / document.zoomFactor);
                textField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                plainField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                document.applyMargins(left, top, width, height);
              }
              dragStartX = mx;
              dragStartY = my;
            }
            else
              ignoreDrag = false;
          }
        }
      }
    }
    
    public void mouseReleased(MouseEvent e)
    {
      // Only a left-button release ends a drag, so releasing another button leaves the drag
      // running.
      if (dragging && e.getButton() == MouseEvent.BUTTON1)
      {        
				dragging = false;        
        
        if (changedSize || resizing)
        {
          changedSize = false;
          resizing = false;          
          Rectangle bounds = label.getBounds();
          // Grid snapping moves only left and top to the grid and keeps the pixel size; group
          // moves are not snapped, and canvas.rescaleItems handles them instead.
          if (document.drawGrid && !groupMoving)
          {
            double ox = 0.0;
            double oy = 0.0;
            double x = document.document.snapX(left);
            double y = document.document.snapY(top);
            left = x;
            top = y;
            textField.setBounds((int) Math.round(x * document.zoomFactor), (int) Math.round(y * document.zoomFactor), bounds.width, bounds.height);
            plainField.setBounds((int) Math.round(x * document.zoomFactor), (int) Math.round(y * document.zoomFactor), bounds.width, bounds.height);
            label.setBounds((int) Math.round(x * document.zoomFactor), (int) Math.round(y * document.zoomFactor), bounds.width, bounds.height);
            document.applyMargins(left, top, width, height);
          }
          if (groupMoving)
          {
            groupMoving = false;
            canvas.rescaleItems(TextFrame.this);
          }
        }
        else
        {
        	// A press on a group member that was released without moving reduces the selection to
        	// this frame.
        	if (groupMoving)
          {
            canvas.clearSelection();
            canvas.addSelected(TextFrame.this);
          	canvas.lastItem = TextFrame.this;                      
            groupMoving = false;
          }
        }
  			// Restores the label's cursor after a move, or the canvas cursor saved in mousePressed
  			// after a resize.
  			if (handleIndex == 0)
    			label.setCursor(defaultCursor);
  			else
  				canvas.setCursor(canvas.activeCursor);
      }
      showPopupMenu(e);
    }
    
    /**
     * Hit-tests the pointer, in label coordinates, against the eight handles of a selected, idle
     * frame on a page that is not interactive, then sets handleIndex and the matching cursor.
     */
    public void mouseMoved(MouseEvent e)
    {
      if (!isSelected())
        return;
      if (dragging)
        return;
      if (document.currentPage.interactive)
        return;
      int x = e.getX();
      int y = e.getY();
      // Corner zones are 5 pixels deep and the middle bands 6 pixels wide. Example: w 100 and h 40
      // give midLeft 47, midRight 53, right 95 and bottom 35, so a point at x 50, y 2 selects
      // handle 2.
      int aWidth = 6;
      int aHeight = 6;
      Rectangle rect = label.getBounds();
      int w = rect.width;
      int h = rect.height;
      int right = w - 5;
      int bottom = h - 5;
      int midLeft = w / 2 - 3;
      int midRight = midLeft + aWidth;
      int midTop = h / 2 - 3;
      int midBottom = midTop + aHeight;
      // The top-left corner is tested before the middle bands, so on a very small label the corner
      // wins where zones overlap.
      if (x < 5 && y < 5)
      {
        handleIndex = 1;
        label.setCursor(canvas.nwResizeCursor);
      }
      else if (x > midLeft && x < midRight)
      {
        if (y < 5)
        {
          handleIndex = 2;
          label.setCursor(canvas.nResizeCursor);
        }
        else if (y > bottom)
        {
          handleIndex = 6;
          label.setCursor(canvas.sResizeCursor);
        }
        else
        {
          handleIndex = 0;
          label.setCursor(defaultCursor);
        }
      }
      else if (x > right && y < 5)
      {
        handleIndex = 3;
        label.setCursor(canvas.neResizeCursor);
      }
      else if (y > midTop && y < midBottom)
      {
        if (x < 5)
        {
          handleIndex = 8;
          label.setCursor(canvas.wResizeCursor);
        }
        else if (x > right)
        {
          handleIndex = 4;
          label.setCursor(canvas.eResizeCursor);
        }
        else
        {
          handleIndex = 0;
          label.setCursor(defaultCursor);
        }
      }
      else if (x > right && y > bottom)
      {
        handleIndex = 5;
        label.setCursor(canvas.seResizeCursor);
      }
      else if (x < 5 && y > bottom)
      {
        handleIndex = 7;
        label.setCursor(canvas.swResizeCursor);
      }
      else
      {
        handleIndex = 0;
        label.setCursor(defaultCursor);
      }
    }
    
  }

  private class MenuActionHandler implements ActionListener
  {
    /**
     * Each menu item is matched by identity to a single action. Ordering items are handled here,
     * and the rest call document methods.
     */
    public void actionPerformed(ActionEvent e)
    {
      if (e.getSource() == noopItem) onNoopAction(e);
      else if (e.getSource() == extraBorderItem) showProperties(e);
      else if (e.getSource() == undoItem) document.deleteSelected(e);
      else if (e.getSource() == cutItem) document.cut2(e);
      else if (e.getSource() == copyItem) document.copy2(e);
      else if (e.getSource() == pasteItem) document.paste2(e);
      else if (e.getSource() == deleteItem) document.clearContent(e);
      else if (e.getSource() == moveBackItem) 
      {
        // Position -1 sends all three components to the back of their layer, and deselecting keeps
        // it there. The frame also moves to the head of radioFields.
        layerPane.setPosition(label, -1);
        layerPane.setPosition(textField, -1);
        layerPane.setPosition(plainField, -1);
        savedLabelLayer = document.currentPage.getPosition(label);
        layerPane.radioFields.removeElement(TextFrame.this);
        layerPane.radioFields.insertElementAt(TextFrame.this, 0);
        document.document.modified = true;
      }
      else if (e.getSource() == moveFrontItem) 
      {
        // The label position is saved after the move, so deselecting later keeps the new
        // position. radioFields is reordered in step, so the smaller-frame search follows
        // the new stacking order.
        layerPane.moveToFront(label);
        layerPane.moveToFront(textField);
        layerPane.moveToFront(plainField);
        savedLabelLayer = document.currentPage.getPosition(label);
        layerPane.radioFields.removeElement(TextFrame.this);
        layerPane.radioFields.add(TextFrame.this);
        document.document.modified = true;
      }

    }
  }    
  
  /**
   * One instance is shared by the three components. It moves the frame with modified arrow keys
   * and switches between single-line and multi-line editing as lines are typed.
   */
  private class KeyHandler implements KeyListener
  {
    /**
     * keyTyped events carry VK_UNDEFINED as their key code, so the code from keyPressed is kept
     * here for keyTyped. The caret is recorded while the single-line editor is visible.
     */
    int lastKeyCode = 0;
    int caretPosition = 0;
    public void keyPressed(KeyEvent e)
    {      
      int keyCode = e.getKeyCode();
      if (textField.isVisible())
        caretPosition = textField.getCaretPosition();
      lastKeyCode = keyCode;
      // An arrow moves the frame only with Alt or Shift held; a plain arrow is left to the editor.
      if (!e.isAltDown() && !e.isShiftDown())
        return;
      if (!(keyCode == e.VK_UP || keyCode == e.VK_DOWN || keyCode == e.VK_LEFT || keyCode == e.VK_RIGHT))
        return;
      if (document.currentPage.interactive)
        return;
      if (canvas.getItemCount() <= 0)
        return;
      // The group decision is taken only on the first press of a held key, so auto-repeat keeps
      // moving the same selection until release.
      if (!arrowKeyDown)
      {
        if (canvas.getItemCount() > 1)
        {
          canvas.updateUnionRect();
          arrowGroup = true;
        }
        arrowKeyDown = true;
      }
      int dx = 0;
      int dy = 0;
      boolean ok = false;
      Rectangle bounds = label.getBounds();
      // Shift moves 10 pixels and Alt alone moves 1; Shift with Up gives dy -10.
      if (keyCode == e.VK_UP)
      {
        dx = 0;
        dy = -1;
        if (e.isShiftDown())
          dy = -10;
        ok = true;
      }
      else if (keyCode == e.VK_DOWN)
      {
        dx = 0;
        dy = 1;
        if (e.isShiftDown())
          dy = 10;
        ok = true;
      }
      else if (keyCode == e.VK_LEFT)
      {
        dx = -1;
        dy = 0;
        if (e.isShiftDown())
          dx = -10;
        ok = true;
      }
      else if (keyCode == e.VK_RIGHT)
      {
        dx = 1;
        dy = 0;
        if (e.isShiftDown())
          dx = 10;
        ok = true;
      }
      if (ok)
      {
        if (arrowGroup)
        {
          canvas.moveSelection(null, dx, dy);
        }
        else
        {
          bounds.x += dx;
          bounds.y += dy;
          Insets margins = document.currentPage.getScaledMargins();
          int pageWidth = document.currentPage.getScaledWidth();
          int pageHeight = document.currentPage.getScaledHeight();
          if (bounds.x < margins.left)
            bounds.x = margins.left;
          if (bounds.x + bounds.width > pageWidth - margins.right)
            bounds.x = pageWidth - margins.right - bounds.width;
          if (bounds.y < margins.top)
            bounds.y = margins.top;
          if (bounds.y + bounds.height > pageHeight - margins.bottom)
            bounds.y = pageHeight - margins.bottom - bounds.height;          
          // Stored values are rounded to whole units, so a 1-pixel nudge at zoom 2 moves left by
          // 0.5, which rounds to a whole unit.
          left = Math.round(bounds.x / document.zoomFactor);
          top = Math.round(bounds.y / document.zoomFactor);          
          textField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
          plainField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
          label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
          document.applyMargins(left, top, width, height);
          document.document.modified = true;
        }
      }
    }
    public void keyReleased(KeyEvent e)
    {
      if (arrowKeyDown)
      {
        // A group nudge ends with canvas.rescaleItems, which updates the moved items, and both
        // flags are reset.
        if (arrowGroup)
          canvas.rescaleItems(null);
        arrowGroup = false;
        arrowKeyDown = false;
      }
      // On interactive pages the multi-line editor copies the single-line editor's text after each
      // key, so the two stay the same.
      if (document.currentPage.interactive)
      {
        String text = null;
        if (textField.isVisible())
        {
          text = textField.getText();
          plainField.setText(text);
        }
      }
    }
    public void keyTyped(KeyEvent e)
    {
      // Uses the code saved by keyPressed, because the event's own code is undefined for typed
      // keys.
      int keyCode = lastKeyCode;
      if (document.currentPage.interactive)
      {
        int len;
        String text = null;
        if (textField.isVisible())
          text = textField.getText();
        else if (plainField.isVisible())
          text = plainField.getText();
        else
          return;
        char[] chars = text.toCharArray();
        len = chars.length;
        char ch;
        boolean isMultiLine = false;
        StringBuffer bf = new StringBuffer();        
        for (int i = 0; i < len; i++)
        {
          ch = chars[i];
          if (ch == '\r' || ch == '\n')
          {
            isMultiLine = true;
          }
          // When Enter is typed in the single-line editor, a '\n' is inserted at the recorded
          // caret; "ab" with caret 1 gives "a\nb", and caret 2, the end, appends it after the
          // loop.
          if (i == caretPosition && textField.isVisible() && keyCode == KeyEvent.VK_ENTER)
            bf.append('\n');
          bf.append(ch);          
        }
        if (caretPosition == len && textField.isVisible() && keyCode == KeyEvent.VK_ENTER)
          bf.append('\n');
				// Enter in single-line mode switches to the multi-line editor with the new text,
				// and puts its caret where the line break was inserted.
				if (keyCode == KeyEvent.VK_ENTER && !textMode)
        {          
          textMode = true;
          textField.setText(bf.toString());
          plainField.setVisible(true);
          textField.setVisible(false);
          plainField.setText(bf.toString());
          plainField.setCaretPosition(caretPosition);          
        }
        else
        {
          // Any other key sets the mode from whether the text holds a line break, and single-line
          // text returns to the single-line editor.
          textMode = isMultiLine;
  		    if (!isMultiLine)
          {
            textField.setVisible(true);
            plainField.setVisible(false);
          }
        }
        document.document.modified = true;
      }
    }
  }
  
}
