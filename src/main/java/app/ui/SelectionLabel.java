/*
 * Implements a transparent overlay label that keeps an ordered list of selected arrow items and
 * draws a rubber band to select or deselect them. A press with the platform modifier in edit mode
 * 5 starts the band. Each drag resizes it through updateDragRect and normalizeDragRect. On
 * release, every item of the pane that lies fully inside the band is toggled. The selection
 * methods also move the whole group inside the page margins and convert positions back to unzoomed
 * coordinates, using groupBounds computed by updateUnionBounds. paintComponent outlines the
 * selected items in red and reports the band's unzoomed size to the editor.
 */
package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

/*
 * A transparent label that handles rubber-band selection of multiple items.
 */

public class SelectionLabel extends JLabel {
  MainFrame editor;
  PageCanvas pane;
  DocumentSession popupHolder;

  /**
   * Holds the press point and the signed drag size. It is non-null only while a band is being
   * drawn, and paintComponent tests it to decide whether to draw the band.
   */
  Rectangle dragRect = null;
  /**
   * The normalized band, with a non-negative size and clipped to the label.
   */
  Rectangle selectionRect = null;
  /**
   * Shared scratch rectangle. normalizeDragRect stores the band's previous bounds here, and
   * updateUnionBounds stores the selection union here.
   */
  Rectangle unionRect = new Rectangle();
  /**
   * Bounding box of the selection. nudgeSelection clamps against it and keeps it in step.
   */
  Rectangle groupBounds = new Rectangle();
  Insets margins;
  boolean dragging = false;
  boolean rubbering = false;
  boolean isRaised = false;
  boolean rubberDirty = false;
  boolean justLowered = false;
  /**
   * Set by normalizeDragRect to 1 plus the number of axes dragged in the negative direction, so
   * the range is 1 to 3.
   */
  int sequence = 1;

  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  Cursor hairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
  Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
  Cursor swCursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
  Cursor seCursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
  Cursor nwCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
  Cursor neCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
  Cursor nCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
  Cursor sCursor = new Cursor(Cursor.S_RESIZE_CURSOR);
  Cursor wCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
  Cursor eCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
  Cursor currentCursor = null;
  Vector selectedItems;
  ArrowItem lastItem = null;

  public SelectionLabel(MainFrame editor, PageCanvas editPane) {
    this.editor = editor;
    this.pane = editPane;
    this.popupHolder = this.editor.document;
    setOpaque(false);
    setMinimumSize(new Dimension(10, 10));
    selectedItems = new Vector();
    SelectionMouseHandler mouseHandler = new SelectionMouseHandler();
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
  }

  /**
   * A null item is still appended, so getItem can return null, and the loops skip it. Once several
   * items are selected, the first is blue and the newest is red. A single item is red.
   */
  public void select(ArrowItem item) {
    selectedItems.addElement(item);
    if (item != null) {
      item.setSelected(true);
      if (selectedItems.size() > 1) {
        ArrowItem firstItem = getItem(0);
        firstItem.setHighlightColor(Color.blue);
      }
      item.setHighlightColor(Color.red);
    }
  }

  /**
   * Vector.removeElement drops only the first occurrence. The remaining first item turns red if it
   * is now alone and blue otherwise. The item's final selected state is its defaultSelected, which
   * overrides the earlier setSelected(false).
   */
  public void deselect(ArrowItem item) {
    selectedItems.removeElement(item);
    if (item != null) {
      item.setSelected(false);
      if (selectedItems.size() >= 1) {
        ArrowItem firstItem = getItem(0);
        if (selectedItems.size() > 1) {
          firstItem.setHighlightColor(Color.blue);
        } else {
          firstItem.setHighlightColor(Color.red);
        }
      }
      item.setHighlightColor(item.defaultColor);
      item.setSelected(item.defaultSelected);
    }
  }

  /**
   * Unlike deselect, this leaves every item unselected and does not restore defaultSelected.
   */
  public void clearSelection() {
    for (int ix = 0; ix < selectedItems.size(); ix++) {
      ArrowItem item = (ArrowItem) selectedItems.elementAt(ix);
      if (item != null) {
        item.setSelected(false);
        item.setHighlightColor(item.defaultColor);
      }
    }
    selectedItems.removeAllElements();
  }

  /**
   * Returns null for any out-of-range index, including any index when the selection is empty.
   */
  public ArrowItem getItem(int ix) {
    if (ix >= 0 && ix < selectedItems.size()) {
      return (ArrowItem) selectedItems.elementAt(ix);
    } else {
      return null;
    }
  }

  public int getSelectedCount() {
    return selectedItems.size();
  }

  public int indexOfItem(ArrowItem item) {
    return selectedItems.indexOf(item);
  }

  /**
   * groupBounds must be current, for example from updateUnionBounds, before calling. dx and dy are
   * reduced so the group stays inside the page margins. Example: groupBounds.x=30,
   * margins.left=20, dx=-15 gives ex=15, so dx becomes -10 and the group lands at x=20. The except
   * item is not moved.
   */
  public void nudgeSelection(ArrowItem except, int dx, int dy) {
    Insets margins = editor.currentPage.getScaledMargins();
    int limitWidth = editor.currentPage.getScaledWidth();
    int limitHeight = editor.currentPage.getScaledHeight();
    int sx = groupBounds.x;
    int sy = groupBounds.y;
    int ex = sx + dx;
    int ey = sy + dy;

    if (ex < margins.left) {
      dx = dx + (margins.left - ex);
    }
    // If the group is wider than the area between the margins, this right-edge correction runs
    // after the left one and so decides the result.
    if (ex + groupBounds.width > limitWidth - margins.right) {
      dx = dx - (ex + groupBounds.width - (limitWidth - margins.right));
    }
    if (ey < margins.top) {
      dy = dy + (margins.top - ey);
    }
    if (ey + groupBounds.height > limitHeight - margins.bottom) {
      dy = dy - (ey + groupBounds.height - (limitHeight - margins.bottom));
    }
    groupBounds.x = groupBounds.x + dx;
    groupBounds.y = groupBounds.y + dy;
    for (int ix = 0; ix < selectedItems.size(); ix++) {
      ArrowItem item = (ArrowItem) selectedItems.elementAt(ix);
      if (item != null && item != except) {
        Rectangle rect = item.getBounds();
        rect.x = rect.x + dx;
        rect.y = rect.y + dy;
        item.setBounds(rect.x, rect.y, rect.width, rect.height);
      }
    }
  }

  /**
   * Converts each item's pixel position to unzoomed page units. For example, x=150 at zoomFactor
   * 1.5 is stored as 100.0.
   */
  public void rescaleSelection(ArrowItem except) {
    double px = 0.0;
    double py = 0.0;
    for (int ix = 0; ix < selectedItems.size(); ix++) {
      ArrowItem item = (ArrowItem) selectedItems.elementAt(ix);
      if (item != null) {
        Rectangle rect = item.getBounds();
        px = rect.x / editor.zoomFactor;
        py = rect.y / editor.zoomFactor;
        item.setX(px);
        item.setY(py);
        item.updateBounds(rect.x, rect.y, rect.width, rect.height);
      }
    }
  }

  /**
   * Same clamping as nudgeSelection, using the scaled page margins and the scaled page size.
   */
  public void moveSelection(ArrowItem except, int dx, int dy) {
    nudgeSelection(except, dx, dy);
  }

  public void updateUnionBounds() {
    // Accumulate the bounding rectangle of all selected items.
    for (int ix = 0; ix < selectedItems.size(); ix++) {
      ArrowItem item = (ArrowItem) selectedItems.elementAt(ix);
      if (item != null) {
        Rectangle rect = item.getBounds();
        // Index 0 seeds unionRect and groupBounds; each later item grows it, and groupBounds
        // receives the running union.
        if (ix == 0) {
          // A copy is made here, while later iterations get a fresh rectangle from union, so
          // groupBounds never aliases unionRect.
          groupBounds = new Rectangle(rect);
          unionRect.x = rect.x;
          unionRect.y = rect.y;
          unionRect.width = rect.width;
          unionRect.height = rect.height;
        } else {
          groupBounds = unionRect.union(rect);
          unionRect.x = groupBounds.x;
          unionRect.y = groupBounds.y;
          unionRect.width = groupBounds.width;
          unionRect.height = groupBounds.height;
        }
      }
    }
  }

  public void setSelectionRect(Rectangle rect) {
    this.selectionRect = rect;
  }

  /**
   * Show the context menu on a popup trigger.
   */

  private void showPopupMenu(MouseEvent evt) {
    if (evt.isPopupTrigger()) {
      popupHolder = editor.document;
      popupHolder.contextMenu.show(evt.getComponent(), evt.getX(), evt.getY());
    }
  }

  public void paintComponent(Graphics gr) {
    // Painting is skipped entirely while this editor flag is set.
    if (editor.modified2) {
      return;
    }
    super.paintComponent(gr);
    margins = pane.getScaledMargins();
    if (selectedItems.size() > 0 && pane.interactive) {
      gr.setColor(Color.red);
      for (int ix = 0; ix < selectedItems.size(); ix++) {
        ArrowItem item = (ArrowItem) selectedItems.elementAt(ix);
        if (item != null) {
          Rectangle rect = item.getBounds();
          // Item bounds are in pane coordinates, while this label starts at the scaled margins.
          // Subtracting the margins converts the bounds, and the outline is grown by one pixel on
          // each side.
          gr.drawRect(rect.x - 1 - margins.left, rect.y - 1 - margins.top,
              rect.width + 1, rect.height + 1);
        }
      }
    }
    // Draw the selection rubberband
    if (this.dragRect != null) {
      gr.setColor(Color.blue);
      gr.drawRect(selectionRect.x, selectionRect.y, selectionRect.width - 1,
          selectionRect.height - 1);
      // Update margins
      double mLeft = selectionRect.x;
      double mTop = selectionRect.y;
      double mWidth = selectionRect.width;
      double mHeight = selectionRect.height;
      // Sizes are divided by the zoom factor whenever it is not 1.0.
      if (editor.zoomFactor != 1.0) {
        mLeft /= editor.zoomFactor;
        mTop /= editor.zoomFactor;
        mWidth /= editor.zoomFactor;
        mHeight /= editor.zoomFactor;
      }
      // The unzoomed band is offset by the unscaled margins, so the editor receives page
      // coordinates.
      margins = pane.getMargins();
      editor.showMarginFields(mLeft + margins.left, mTop + margins.top, mWidth,
          mHeight);
    }
  }

  /**
   * Adjust drag rectangle's origin and dimensions so that origin
   * is at upper left and both width and height are positive.
   */

  void normalizeDragRect(int w, int h) {
    // Example: a press at x=50 dragged 20 pixels left gives width -20, which becomes wide=20 and
    // x=31. The box is then clipped to 0 and to the w by h label size.
    int x = dragRect.x;
    int y = dragRect.y;
    int wide = dragRect.width;
    int high = dragRect.height;
    sequence = 1;
    if (wide < 0) {
      ++sequence;
      wide = 0 - wide; // make it positive
      x = x - wide + 1;
      if (x < 0) {
        wide += x; // some of it lies to left of origin
        x = 0; // adjust x origin to 0
      }
    }
    if (high < 0) {
      ++sequence;
      high = 0 - high; // make it positive
      y = y - high + 1;
      if (y < 0) {
        high += y; // some of it lies above top
        y = 0; // adjust y origin to 0
      }
    }
    if (x + wide > w) {
      wide = w - x; // some of it lies right of right edge
    }
    if (y + high > h) {
      high = h - y; // some of it lies below bottom
    }
    if (selectionRect != null) {
      // The old band is kept in unionRect so updateDragRect can repaint both the old area and the
      // new one.
      this.unionRect.setBounds(selectionRect.x, selectionRect.y,
          selectionRect.width, selectionRect.height);
      selectionRect.setBounds(x, y, wide, high);
    } else {
      selectionRect = new Rectangle(x, y, wide, high);
    }
  }

  /**
   * Inner class for mouse events
   */

  class SelectionMouseHandler extends MouseInputAdapter {
    SelectionLabel owner = SelectionLabel.this;

    public void mousePressed(MouseEvent evt) {
      // On Mac the Meta key takes the role of Control.
      boolean metaDown = evt.isControlDown();
      if (MainFrame.osName.startsWith("Mac")) {
        metaDown = evt.isMetaDown();
      }
      // Test for rubber band selection mode
      justLowered = false;
      // Only a left press in edit mode 5 affects selection. Without the modifier, it clears the
      // selection instead of adding to it.
      if (editor.editMode == 5 && evt.getButton() == 1) {
        if(metaDown) {
          rubbering = true;
        } else {
          // Shift-click stores the current right and bottom edges
          if(evt.isShiftDown() && (int)editor.getRightEdge() != 0
              && (int)editor.getBottomEdge() != 0) {
            editor.rowHeight = editor.getRightEdge();
            editor.heightValue = editor.getBottomEdge();
          }
          clearSelection();
        }
        if (metaDown) {
          dragging = true;
          // Set origin of rubberband
          int x = evt.getX();
          int y = evt.getY();
          // The band starts as a zero-size box at the press point, and selectionRect is rebuilt
          // from it.
          dragRect = new Rectangle(x, y, 0, 0);
          // Normalize dragRect
          normalizeDragRect(getWidth(), getHeight());
          repaint();
        }
      }
      // The menu appears only when the platform treats this event as a popup trigger.
      showPopupMenu(evt);
    }

    public void mouseDragged(MouseEvent evt) {
      if (dragging) {
        justLowered = true;
        // The label is brought to the front once per band, and isRaised is reset when the band
        // ends.
        if (!isRaised) {
          pane.moveToFront(owner);
          isRaised = true;
        }
        updateDragRect(evt);
      }
    }

    public void mouseReleased(MouseEvent evt) {
      // Allow middle and right but not left click
      if (editor.editMode == 5 && (evt.getButton() == 2 || evt.getButton() == 3)) {
        showPopupMenu(evt);
      }
      // A plain release clears the drag. For a non-interactive pane it also turns a pending
      // modification into setVoid(true) and resets the message.
      dragging = false;
      if (!rubbering) {
      // Respond to end of drag in non-interactive mode
      if(!pane.interactive) {
        if( pane.modified) {
          editor.setVoid(true);
          pane.modified = false;
        }
        dragRect = null;
        editor.setMessage("");
      // Respond to end of drag in interactive mode
      } else {
        dragRect = null;
      }
        pane.setPosition(owner, -1);
      } else {
        rubbering = false;
        isRaised = false;
        // Delete the rubberBand after use
        dragRect = null;
        // Toggle any items that lie within selectionRect.
        Vector list = pane.lines;
        margins = pane.getScaledMargins();
        // The band is moved from label coordinates into pane coordinates so it can be compared
        // with item bounds. An item toggles only if it lies wholly inside the band.
        selectionRect.x = selectionRect.x + margins.left;
        selectionRect.y = selectionRect.y + margins.top;
        for (int ix = 0; ix < list.size(); ix++) {
          ArrowItem item = (ArrowItem) list.elementAt(ix);
          if (item != null) {
            Rectangle bounds = item.getComponent().getBounds();
            if (selectionRect.contains(bounds)) {
              if (item.isSelected()) {
                deselect(item);
              } else {
                select(item);
              }
            }
          }
        }
        // Change focus to first selected ArrowItem
        if (selectedItems.size() > 0) {
          ArrowItem first = (ArrowItem) selectedItems.elementAt(0);
          if (pane.interactive) {
            // An interactive pane focuses the item's component, and an otherwise focuses its
            // editor.
            first.getComponent().requestFocus();
          } else {
            first.getEditor().requestFocus();
          }
        }
        // Show offsets of first selected ArrowItem
        if (pane.interactive) {
          // The first selected item's values are sent to the editor, as settings when interactive
          // or as a position and size otherwise.
          ArrowItem item = getItem(0);
          if (item != null) {
            editor.loadSettings(item);
          }
        } else {
          ArrowItem item = getItem(0);
          if (item != null) {
            editor.applyMargins(item.getX(), item.getY(), item.getWidth(), item
                .getHeight());
          }
        }
        pane.setPosition(owner, -1);
        // Force redraw
        repaint();
      }
    }

    /**
     * Update rubberband rectangle bounds.
     */
    void updateDragRect(MouseEvent evt) {
      int x = evt.getX();
      int y = evt.getY();
      // Calculate width and height
      dragRect.setSize(x - dragRect.x, y - dragRect.y);
      // Rescale origin and width and height
      normalizeDragRect(getWidth(), getHeight());
      // Force repaint of dragRect
      Rectangle rect = selectionRect.union(unionRect);
      repaint(rect.x, rect.y, rect.width, rect.height);
    }
  } // end of mouse handler class

} // end of SelectionLabel class
