package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

/**
 *  Transparent label on which the user drags out a rectangular selection
 *  over the page canvas.
 */
public class SelectionLabel2
            extends JLabel {
/** the MainFrame */
  MainFrame pageView;
/** the PageCanvas */
  PageCanvas pageLayer;
/** application messages */
  DocumentSession resources;
/** if true, ignore gestures */
  boolean readOnly = false;
/** Cursors */
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
  Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
  Cursor swResizeCursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
  Cursor seResizeCursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
  Cursor nwResizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
  Cursor neResizeCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
  Cursor nResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
  Cursor sResizeCursor = new Cursor(Cursor.S_RESIZE_CURSOR);
  Cursor wResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
  Cursor eResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
  Cursor activeCursor = null;
/** Rectangle spanned by the mouse drag, width and height may be negative */
  Rectangle dragRect = null;
/** Normalized and clamped selected area */
  Rectangle selectionRect = null;
/** The previously selected area */
  Rectangle previousRect = new Rectangle();
  Rectangle scratchRect = new Rectangle();
/** Editor margins */
  Insets margins;
/** True while a selection is in progress */
  boolean dragging = false;
/** True once moveToFront() was called */
  boolean raised = false;
  boolean enabled = false;
/** True if mouse has moved one or more pixels */
  boolean moved = false;
/** drag direction, 1 to 4 */
  int dragMode = 1;

  /**
   *Constructor for the SelectionLabel2 object
   *
   *@param  pageView     MainFrame
   *@param  pageLayer  PageCanvas
   */
  public SelectionLabel2(MainFrame pageView,
          PageCanvas pageLayer) {
    this.pageView = pageView;
    this.pageLayer = pageLayer;
    resources = this.pageView.document;
    // The label is not opaque, so the page underneath shows through and only the selection outline
    // is painted.
    setOpaque(false);
    setMinimumSize(new Dimension(10, 10));
    SelectionDragHandler handler = new SelectionDragHandler();
    addMouseListener(handler);
    addMouseMotionListener(handler);
    setCursor(crosshairCursor);
  }


  public void paintComponent(Graphics g) {
  	margins = pageLayer.getScaledMargins();
    // Highlight the user's selection.
    if ( dragRect != null) {
      g.setColor(Color.blue);
      // Subtracting one keeps the outline inside the selected pixels. For example, a selection 10
      // wide is drawn from x to x+9.
      g.drawRect(selectionRect.x, selectionRect.y,
              selectionRect.width - 1, selectionRect.height - 1);
    double selectedWidth = selectionRect.x;
    double selectedHeight = selectionRect.y;
    double selectedX = selectionRect.width;
    double selectedY = selectionRect.height;
    // Any zoom other than 1 is divided out. At zoom 1 the screen values are reported unchanged.
    if (pageView.zoomFactor != 1) {
      selectedWidth /= pageView.zoomFactor;
      selectedHeight /= pageView.zoomFactor;
      selectedX /= pageView.zoomFactor;
      selectedY /= pageView.zoomFactor;
    }
      margins = pageLayer.getMargins();
      pageView.showMarginFields(
         selectedWidth + margins.left,
         selectedHeight + margins.top,
         selectedX,
         selectedY);
    }
  }


  /**
   * Normalizes the drag rectangle into the selection and clamps it to the given size
   *
   * @param width the label width
   * @param height the label height
   */
  void clampSelection(int width, int height) {
    int x = dragRect.x;
    int y = dragRect.y;
    int w = dragRect.width;
    int h = dragRect.height;
    // Direction codes are 1 for right-down, 2 for left-up, 3 for left-down and 4 for right-up. Any
    // zero width or height gives 1.
    dragMode = 1;
    if (w < 0 && h < 0)
      dragMode = 2;
    if (w < 0 && h > 0)
      dragMode = 3;
    if (w > 0 && h < 0)
      dragMode = 4;
    // A leftward drag is flipped so the start pixel stays inside. Start 50 with width -20 gives x
    // 31 and w 20. Start 5 with width -20 is clipped at 0 to x 0 and w 6.
    if (w < 0) {
      w = 0 - w;
      x = x - w + 1;
      if (x < 0) {
        w += x;
        x = 0;
      }
    }
    if (h < 0) {
      h = 0 - h;
      y = y - h + 1;
      if (y < 0) {
        h += y;
        y = 0;
      }
    }
    // Clamps the right and bottom edges to the label size.
    if ((x + w) > width)
      w = width - x;
    if ((y + h) > height)
      h = height - y;
    /* Done clamping. */
    if (selectionRect != null) {
      // The old bounds are kept so resizeSelection can repaint the union of the old and new areas.
      previousRect.setBounds(selectionRect.x,
              selectionRect.y,
              selectionRect.width,
              selectionRect.height);
      selectionRect.setBounds(x, y, w, h);
    }
    else
      selectionRect = new Rectangle(x, y, w, h);
  }


  /**
   *  Mouse handler that tracks the selection drag.
   */
  class SelectionDragHandler
              extends MouseInputAdapter {
    /** outer class reference */
    SelectionLabel2 label = SelectionLabel2.this;


    public void mousePressed(MouseEvent e) {
      moved = false;
      if (e.isShiftDown()) {
        // Shift copies the edges only when both are non-zero after truncation to int.
        if ((int) pageView.getRightEdge() != 0
                && (int) pageView.getBottomEdge() != 0) {
          pageView.rowHeight = pageView.getRightEdge();
          pageView.heightValue = pageView.getBottomEdge();
        }
      }
      dragging = true;
      int x = e.getX();
      int y = e.getY();
      // A press starts a zero-size selection, so selectionRect is set before any drag or release
      // handler reads it.
      dragRect = new Rectangle(x, y, 0, 0);
      clampSelection(getWidth(), getHeight());
      repaint();
    }


    public void mouseDragged(MouseEvent e) {
      if (dragging) {
        moved = true;
        if (pageLayer.interactive && !readOnly) {
          // The 5-pixel threshold separates a click from a drag, and mouseReleased uses the same
          // threshold.
          if (selectionRect.width > 5
                  || selectionRect.height > 5) {
            pageView.setVoid(false);
            pageLayer.modified = true;
          }
        }
        // Moves the label to the front only once, on the first drag.
        if (!raised) {
          pageLayer.moveToFront(label);
          raised = true;
        }
        resizeSelection(e);
      }
    }


    /**
    * Finishes the selection when the mouse is released
    */
    public void mouseReleased(MouseEvent e) {
      if (dragging) {
        dragging = false;
        if (!readOnly) {
          // On an interactive page, dragRect is cleared instead, which stops paintComponent from
          // drawing the outline. On a non-interactive page, a click places with Shift only, and a
          // larger drag places at the dragged size.
          if (!pageLayer.interactive) {
            if (selectionRect.width <= 5
                    && selectionRect.height <= 5) {
              // Mouse simply clicked on page
              if (e.isShiftDown())
                pageLayer.placeByMode(false,
                        selectionRect.x,
                        selectionRect.y,
                        selectionRect.width,
                        selectionRect.height);
            }
            else {
              // do only if size is greater then just a click
              pageView.rowHeight = selectionRect.width;
              pageView.heightValue = selectionRect.height;
              pageLayer.placeByMode(true,
                      selectionRect.x,
                      selectionRect.y,
                      selectionRect.width,
                      selectionRect.height);
            }
          }
          else
            dragRect = null;
        }
      }
    }


    void resizeSelection(MouseEvent e) {
      int x = e.getX();
      int y = e.getY();
      // The size is the offset from the press point and may be negative. clampSelection normalises
      // it.
      dragRect.setSize(x - dragRect.x, y - dragRect.y);
      clampSelection(getWidth(), getHeight());
      // Repainting the union erases the old outline and draws the new one without repainting the
      // whole label.
      Rectangle r = selectionRect.union(previousRect);
      repaint(r.x, r.y, r.width, r.height);
    }
  }
}
