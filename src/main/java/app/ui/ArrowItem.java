package app.ui;

import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawingContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

/**
 * A drawing on the page: arrowType 1 line, 2 rectangle, 3 ellipse, 4 arrow. Like TextFrame it
 * keeps two components at the same pixel bounds: the view, which paints the drawing, and a
 * transparent label with the selection handles, which takes the mouse. left, top, width and
 * height are unzoomed units; the pixel bounds are those values times frame.zoomFactor.
 */
public class ArrowItem
{
  protected MainFrame frame;
  protected SelectionLabel selection;
  public double left = 0.0;
  public double top = 0.0;
  public double width = 100.0;
  public double height = 100.0;
  public int arrowType = 1;
  // Line style 1 is solid, 2 to 6 are the dashed styles of the drawing palette
  public int charStyle = 1;
  // Line width in units, 1 to 6
  public int lineWidth = 1;
  // The direction the box was drawn in, as SelectionLabel2 records it: 1 right-down, 2 left-up,
  // 3 left-down, 4 right-up. A line or arrow runs from the press point to the release point.
  public int dragMode = 1;
  public Color lineColor = Color.black;
  public Color fillColor = null;
  public int opacity = 255;
  // The arrow head: half its opening angle in degrees, its length in units, and whether it is a
  // filled triangle or two open strokes.
  public double angle = 30.0;
  public double length = 10.0;
  public boolean filled = true;
  // Set while the drawing waits in the edit buffer or is deleted; the page then neither saves nor
  // paints it.
  public boolean hidden = false;
  public boolean selected = false;
  public boolean resizable = true;
  public Color defaultColor = null;
  public boolean defaultSelected = false;

  DrawingPanel view;
  JLabel label;
  HandleBorder handleBorder;
  boolean dragging = false;
  boolean moved = false;
  boolean groupMoving = false;
  int dragX;
  int dragY;
  // 0 moves the drawing; 1 to 8 are the resize handles clockwise from the top-left corner
  int handleIndex = 0;

  static final int[][] HANDLES = {{1, 2, 3}, {8, 0, 4}, {7, 6, 5}};
  static final float[][] DASHES = {null, null, {1, 2}, {3, 2}, {6, 3}, {9, 3}, {6, 3, 1, 3}};

  public ArrowItem(MainFrame aFrame, SelectionLabel aSelection)
  {
    frame = aFrame;
    selection = aSelection;
    view = new DrawingPanel();
    label = new JLabel();
    handleBorder = new HandleBorder(defaultColor, 1);
    // The border always outlines the whole box; with no colour it paints nothing.
    handleBorder.setSelected(true);
    label.setOpaque(false);
    label.setBorder(handleBorder);
    MouseHandler mouseHandler = new MouseHandler();
    label.addMouseListener(mouseHandler);
    label.addMouseMotionListener(mouseHandler);
  }

  public void addToLayer(PageCanvas aLayerPane, Integer aLayer)
  {
    aLayerPane.add(view, aLayer);
    aLayerPane.add(label, aLayer);
  }

  public void updateLayer(PageCanvas aLayerPane, int aLayer)
  {
    aLayerPane.setLayer(view, aLayer, aLayerPane.getPosition(view));
    aLayerPane.setLayer(label, aLayer, aLayerPane.getPosition(label));
  }

  public Component getComponent()
  {
    return view;
  }

  public Component getEditor()
  {
    return label;
  }

  public Rectangle getBounds()
  {
    return label.getBounds();
  }

  // Sets the unit bounds and places both components at those values times the zoom
  public void setRawBounds(double aLeft, double aTop, double aWidth, double aHeight)
  {
    left = aLeft;
    top = aTop;
    width = aWidth;
    height = aHeight;
    view.setBounds((int) Math.round(aLeft * frame.zoomFactor), (int) Math.round(aTop * frame.zoomFactor),
        (int) Math.round(aWidth * frame.zoomFactor), (int) Math.round(aHeight * frame.zoomFactor));
    label.setBounds(view.getBounds());
  }

  // The pixel arguments are stored as units unchanged, as in TextFrame.setBounds.
  public void setBounds(int aLeft, int aTop, int aWidth, int aHeight)
  {
    left = aLeft;
    top = aTop;
    width = aWidth;
    height = aHeight;
    view.setBounds(aLeft, aTop, aWidth, aHeight);
    label.setBounds(aLeft, aTop, aWidth, aHeight);
  }

  // Places both components at the pixel bounds and stores them divided by the zoom.
  public void updateBounds(int aLeft, int aTop, int aWidth, int aHeight)
  {
    view.setBounds(aLeft, aTop, aWidth, aHeight);
    label.setBounds(aLeft, aTop, aWidth, aHeight);
    left = aLeft / frame.zoomFactor;
    top = aTop / frame.zoomFactor;
    width = aWidth / frame.zoomFactor;
    height = aHeight / frame.zoomFactor;
  }

  public void setScale(double aZoomFactor)
  {
    // Pixel bounds and line width both follow frame.zoomFactor.
    setRawBounds(left, top, width, height);
  }

  public void setX(double aLeft)
  {
    setRawBounds(aLeft, top, width, height);
    frame.applyMargins(left, top, width, height);
    selection.repaint();
  }

  public double getX()
  {
    return left;
  }

  public void setY(double aTop)
  {
    setRawBounds(left, aTop, width, height);
    frame.applyMargins(left, top, width, height);
    selection.repaint();
  }

  public double getY()
  {
    return top;
  }

  public void setWidth(double aWidth)
  {
    setRawBounds(left, top, aWidth, height);
    frame.applyMargins(left, top, width, height);
    selection.repaint();
  }

  public double getWidth()
  {
    return width;
  }

  public void setHeight(double aHeight)
  {
    setRawBounds(left, top, width, aHeight);
    frame.applyMargins(left, top, width, height);
    selection.repaint();
  }

  public double getHeight()
  {
    return height;
  }

  public void setArrowType(int aType)
  {
    arrowType = aType;
    view.repaint();
  }

  public void setCharStyle(int aStyle)
  {
    charStyle = aStyle;
    view.repaint();
  }

  public int getCharStyle()
  {
    return charStyle;
  }

  public void setMarkupMode(int aWidth)
  {
    lineWidth = aWidth;
    view.repaint();
  }

  // null draws no line
  public void setLineColor(Color aColor)
  {
    lineColor = aColor;
    view.repaint();
  }

  public Color getLineColor()
  {
    return lineColor;
  }

  // null leaves rectangles and ellipses unfilled; the alpha of the colour is the opacity
  public void setFillColor(Color aColor)
  {
    fillColor = aColor;
    if (aColor != null)
      opacity = aColor.getAlpha();
    view.repaint();
  }

  public Color getFillColor()
  {
    return fillColor;
  }

  public void setResizable(boolean aValue)
  {
    resizable = aValue;
  }

  // Shows or hides the drawing itself
  public void setEditable(boolean aValue)
  {
    view.setVisible(aValue);
  }

  // Shows or hides the label that takes the mouse, so the drawing can be picked only while it shows
  public void setSelectable(boolean aValue)
  {
    label.setVisible(aValue);
  }

  public void setSelected(boolean aValue)
  {
    selected = aValue;
    handleBorder.setHandlesVisible(aValue);
    label.repaint();
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setHighlightColor(Color aColor)
  {
    handleBorder.setLineColor(aColor);
    label.repaint();
  }

  /**
   * Draws the drawing into the box x, y, w, h. scale turns units into the target's units: the zoom
   * on screen, 1 in PDF output. The line stays inside the box, so the box is inset by half the
   * line width; an arrow leaves room for its head on every side.
   */
  void drawShape(Graphics2D g2, double x, double y, double w, double h, double scale)
  {
    float lw = (float) (lineWidth * scale);
    float[] dash = null;
    if (charStyle > 1 && charStyle < DASHES.length)
    {
      dash = new float[DASHES[charStyle].length];
      for (int i = 0; i < dash.length; i++)
        dash[i] = DASHES[charStyle][i] * Math.max(lw, 1.0f);
    }
    BasicStroke stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
    double inset = lw / 2.0;
    if (arrowType == 4)
      inset = length * scale;
    double x1 = x + inset;
    double y1 = y + inset;
    double x2 = x + w - inset;
    double y2 = y + h - inset;
    g2.setStroke(stroke);
    if (arrowType == 2 || arrowType == 3)
    {
      java.awt.Shape shape;
      if (arrowType == 2)
        shape = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
      else
        shape = new Ellipse2D.Double(x1, y1, x2 - x1, y2 - y1);
      if (fillColor != null)
      {
        g2.setColor(fillColor);
        g2.fill(shape);
      }
      if (lineColor != null)
      {
        g2.setColor(lineColor);
        g2.draw(shape);
      }
      return;
    }
    if (lineColor == null)
      return;
    // The start is the press point and the end the release point of the drag.
    double sx = x1, sy = y1, ex = x2, ey = y2;
    if (dragMode == 2)
    {
      sx = x2; sy = y2; ex = x1; ey = y1;
    }
    else if (dragMode == 3)
    {
      sx = x2; sy = y1; ex = x1; ey = y2;
    }
    else if (dragMode == 4)
    {
      sx = x1; sy = y2; ex = x2; ey = y1;
    }
    g2.setColor(lineColor);
    g2.draw(new Line2D.Double(sx, sy, ex, ey));
    if (arrowType == 4)
    {
      double a = Math.atan2(ey - sy, ex - sx);
      double hl = length * scale;
      double ha = Math.toRadians(angle);
      Path2D.Double head = new Path2D.Double();
      head.moveTo(ex - hl * Math.cos(a - ha), ey - hl * Math.sin(a - ha));
      head.lineTo(ex, ey);
      head.lineTo(ex - hl * Math.cos(a + ha), ey - hl * Math.sin(a + ha));
      g2.setStroke(new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
      if (filled)
      {
        head.closePath();
        g2.fill(head);
      }
      g2.draw(head);
    }
  }

  public void paint(Graphics2D aG2, boolean aInteractive)
  {
    // As in TextFrame.printComponent: printAll paints in the component's own coordinates.
    AffineTransform at = aG2.getTransform();
    aG2.translate(view.getX(), view.getY());
    view.printAll(aG2);
    aG2.setTransform(at);
  }

  public void render(DrawingContext aDrawingContext, DrawContext aSource, Dimension aTargetArea)
  {
    try
    {
      // The graphics run top-down over the whole page in units, as the page's text does.
      Graphics2D g2 = aSource.createGraphics(aTargetArea.width, aTargetArea.height, MainFrame.pdfEncoder);
      drawShape(g2, left, top, width, height, 1.0);
      g2.dispose();
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  class DrawingPanel extends JComponent
  {
    public void paintComponent(Graphics g)
    {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      drawShape(g2, 0, 0, getWidth(), getHeight(), frame.zoomFactor);
      g2.dispose();
    }
  }

  class MouseHandler extends MouseInputAdapter
  {
    public void mousePressed(MouseEvent e)
    {
      if (frame.editMode != 5 || e.getButton() != MouseEvent.BUTTON1)
        return;
      boolean ctrlDown = e.isControlDown();
      // On Mac the Meta (Command) key takes the role of Ctrl for selection.
      if (MainFrame.osName.startsWith("Mac"))
        ctrlDown = e.isMetaDown();
      // Ctrl toggles this drawing; a press on a member of a multi-selection moves the group.
      if (ctrlDown)
      {
        if (selected)
          selection.deselect(ArrowItem.this);
        else
          selection.select(ArrowItem.this);
      }
      else if (selected && selection.getSelectedCount() > 1)
      {
        groupMoving = true;
        selection.updateUnionBounds();
      }
      else
      {
        selection.clearSelection();
        selection.select(ArrowItem.this);
        selection.lastItem = ArrowItem.this;
      }
      selection.repaint();
      if (frame.currentPage.interactive)
        frame.loadSettings(ArrowItem.this);
      else
      {
        frame.applyMargins(left, top, width, height);
        // Drags start only on non-interactive pages, kept in parent coordinates.
        dragging = true;
        moved = false;
        dragX = label.getX() + e.getX();
        dragY = label.getY() + e.getY();
      }
    }

    public void mouseDragged(MouseEvent e)
    {
      if (!dragging)
        return;
      Rectangle bounds = label.getBounds();
      int mx = bounds.x + e.getX();
      int my = bounds.y + e.getY();
      int dx = mx - dragX;
      int dy = my - dragY;
      dragX = mx;
      dragY = my;
      moved = true;
      if (groupMoving)
      {
        selection.nudgeSelection(null, dx, dy);
        return;
      }
      if (handleIndex == 0)
      {
        bounds.x += dx;
        bounds.y += dy;
      }
      else
      {
        // Only the edges that belong to the handle move.
        if (handleIndex == 1 || handleIndex == 7 || handleIndex == 8)
        {
          bounds.x += dx;
          bounds.width -= dx;
        }
        if (handleIndex >= 1 && handleIndex <= 3)
        {
          bounds.y += dy;
          bounds.height -= dy;
        }
        if (handleIndex >= 3 && handleIndex <= 5)
          bounds.width += dx;
        if (handleIndex >= 5 && handleIndex <= 7)
          bounds.height += dy;
      }
      updateBounds(bounds.x, bounds.y, bounds.width, bounds.height);
      frame.applyMargins(left, top, width, height);
    }

    public void mouseReleased(MouseEvent e)
    {
      if (!dragging)
        return;
      dragging = false;
      if (groupMoving)
      {
        groupMoving = false;
        selection.rescaleSelection(null);
      }
      if (moved)
        frame.document.modified = true;
    }

    public void mouseMoved(MouseEvent e)
    {
      // Handles are 5 pixel bands along the edges of a selected, resizable drawing.
      handleIndex = 0;
      if (selected && resizable && !frame.currentPage.interactive)
      {
        int col = e.getX() < 5 ? 0 : (e.getX() > label.getWidth() - 5 ? 2 : 1);
        int row = e.getY() < 5 ? 0 : (e.getY() > label.getHeight() - 5 ? 2 : 1);
        handleIndex = HANDLES[row][col];
      }
      Cursor[] cursors = {selection.defaultCursor, selection.nwCursor, selection.nCursor, selection.neCursor,
          selection.eCursor, selection.seCursor, selection.sCursor, selection.swCursor, selection.wCursor};
      label.setCursor(cursors[handleIndex]);
    }
  }
}
