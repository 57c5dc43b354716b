/*
 * Keeps a group selection of page fields in a Vector and draws it on a transparent label laid over
 * the page canvas. A mouse press in edit mode 3 starts a rubber band: dragRect holds the anchor
 * and raw size, updateSelectionRect turns it into a normalized, clipped selectionRect, and
 * extendDrag repaints the old and new outline. On release the band either places a field through
 * the page canvas or toggles every field it fully encloses. updateUnionRect must run before
 * moveSelection or moveSelectionBounded, because both clamp against groupBounds, which it sets
 * once the selection holds two or more items.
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

// Transparent overlay that draws the rubber-band rectangle and
// handles group selection of the page's fields

public class Canvas extends JLabel {

   /**
    * Anchor point and raw size of the current drag; width or height goes negative when dragging
    * left or up, and null means no band is drawn.
    */
   Rectangle        dragRect        = null;
   /**
    * Normalized band in this component's pixels, with non-negative size clipped to the component.
    */
   Rectangle        selectionRect   = null;
   /**
    * Used two ways: updateUnionRect builds the selection's union here, and updateSelectionRect
    * stores the previous band here so extendDrag can repaint the area the old outline covered.
    */
   Rectangle        unionRect       = new Rectangle();
   /**
    * Bounding box of all selected items, the clamp reference for both move methods, shifted by the
    * same clamped delta as the items.
    */
   Rectangle        groupBounds     = new Rectangle();
   MainFrame        editor;
   PageCanvas       canvas;
   DocumentSession  menus;
   Insets           margins;
   boolean          dragging        = false;
   /**
    * Set when the press had the additive modifier, so release flips enclosed fields instead of
    * placing one.
    */
   boolean          toggling        = false;
   /**
    * Keeps moveToFront to one call per drag; reset on release.
    */
   boolean          raised          = false;
   boolean          active          = false;
   boolean          dragged         = false;
   Cursor           defaultCursor   = new Cursor(Cursor.DEFAULT_CURSOR);
   Cursor           crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
   Cursor           moveCursor      = new Cursor(Cursor.MOVE_CURSOR);
   Cursor           swResizeCursor  = new Cursor(Cursor.SW_RESIZE_CURSOR);
   Cursor           seResizeCursor  = new Cursor(Cursor.SE_RESIZE_CURSOR);
   Cursor           nwResizeCursor  = new Cursor(Cursor.NW_RESIZE_CURSOR);
   Cursor           neResizeCursor  = new Cursor(Cursor.NE_RESIZE_CURSOR);
   Cursor           nResizeCursor   = new Cursor(Cursor.N_RESIZE_CURSOR);
   Cursor           sResizeCursor   = new Cursor(Cursor.S_RESIZE_CURSOR);
   Cursor           wResizeCursor   = new Cursor(Cursor.W_RESIZE_CURSOR);
   Cursor           eResizeCursor   = new Cursor(Cursor.E_RESIZE_CURSOR);
   Cursor           activeCursor    = null;
   Vector           items;
   TextFrame          lastItem        = null;

   /**
    * Non-opaque so the page beneath shows through; one handler instance serves both click and
    * motion events.
    */
   public Canvas(MainFrame editor, PageCanvas canvas) {
      super();
      this.editor = editor;
      this.canvas = canvas;
      this.menus  = this.editor.document;
      setOpaque(false);
      setMinimumSize(new Dimension(10, 10));
      items = new Vector();
      SelectionMouseHandler mouseHandler = new SelectionMouseHandler();
      addMouseListener(mouseHandler);
      addMouseMotionListener(mouseHandler);
   }

   /**
    * Appends without a duplicate check, null included; the first item turns blue once there are
    * two or more, and the newly added one red, so a lone selection is red.
    */
   public void addSelected(TextFrame item) {
      items.addElement(item);
      if (item != null) {
         item.setSelected(true);
         if (items.size() > 1) {
            getItem(0).setTextColor(Color.blue);
         }
         item.setTextColor(Color.red);
      }
   }

   /**
    * Removes the first occurrence, then recolors the new first item: blue if others remain beside
    * it, red if it is alone; the removed item gets its accent color and default cursor back.
    */
   public void removeSelected(TextFrame item) {
      items.removeElement(item);
      if (item != null) {
         item.setSelected(false);
         if (items.size() >= 1) {
            TextFrame item2 = getItem(0);
            if (items.size() > 1) {
               item2.setTextColor(Color.blue);
            } else {
               item2.setTextColor(Color.red);
            }
         }
         item.setTextColor(item.accentColor);
         item.setCursor(item.defaultCursor);
      }
   }

   /**
    * Restores accent color and border thickness 1 on every non-null item before emptying the list.
    */
   public void clearSelection() {
      for (int i = 0; i < items.size(); i++) {
         TextFrame item = (TextFrame)items.elementAt(i);
         if (item != null) {
            item.setSelected(false);
            item.setTextColor(item.accentColor);
            item.setBorderThickness(1);
         }
      }
      items.removeAllElements();
   }

   /**
    * Returns null for an index outside 0..size-1, so getItem(0) on an empty selection is null.
    */
   public TextFrame getItem(int index) {
      if (index >= 0 && index < items.size()) {
         return (TextFrame)items.elementAt(index);
      } else {
         return null;
      }
   }

   public int getItemCount() {
      return items.size();
   }

   public int indexOfItem(TextFrame item) {
      return items.indexOf(item);
   }

   // shifts every selected item except the leader by (dx, dy),
   // clamped so the group stays inside the page margins
   public void moveSelection(TextFrame leader, int dx, int dy) {
      // Margins here are scaled, matching the scaled page width and height.
      Insets    m      = editor.currentPage.getScaledMargins();
      int       canvasWidth = editor.currentPage.getScaledWidth();
      int       canvasHeight = editor.currentPage.getScaledHeight();
      int       cleft  = groupBounds.x;
      int       ctop   = groupBounds.y;
      // cright and cbot are the proposed new left and top edges; each clamp adds or removes just
      // the overshoot, e.g. margin left 10, group x 15, dx -8 gives 7, so dx becomes -5 and the
      // group stops at 10.
      int       cright = cleft + dx;
      int       cbot   = ctop  + dy;
      if (cright < m.left) {
         dx += (m.left - cright);
      }
      if (cright + groupBounds.width > canvasWidth - m.right) {
         dx -= (cright + groupBounds.width) - (canvasWidth - m.right);
      }
      if (cbot < m.top) {
         dy += (m.top - cbot);
      }
      if (cbot + groupBounds.height > canvasHeight - m.bottom) {
         dy -= (cbot + groupBounds.height) - (canvasHeight - m.bottom);
      }
      groupBounds.x += dx;
      groupBounds.y += dy;
      // The leader is left out, so its bounds are not changed here.
      for (int i = 0; i < items.size(); i++) {
         TextFrame item = (TextFrame)items.elementAt(i);
         if (item != null && item != leader) {
            Rectangle bounds = item.getLabelBounds();
            bounds.x += dx;
            bounds.y += dy;
            item.setLabelBounds(bounds.x, bounds.y, bounds.width, bounds.height);
         }
      }
   }

   // stores each selected item's position back in unzoomed units
   public void rescaleItems(TextFrame lead) {
      double dx = 0.0;
      double dy = 0.0;
      for (int i = 0; i < items.size(); i++) {
         TextFrame item = (TextFrame)items.elementAt(i);
         if (item != null) {
            Rectangle bounds = item.getLabelBounds();
            // Pixel position divided by zoom, e.g. x 150 at zoom 1.5 is stored as 100.0.
            dx = (double)bounds.x / editor.zoomFactor;
            dy = (double)bounds.y / editor.zoomFactor;
            item.setLeft(dx);
            item.setTop(dy);
            item.setLabelBounds(bounds.x, bounds.y, bounds.width, bounds.height);
         }
      }
   }

   /**
    * Same clamping and shift as moveSelection, except the margins come from getMargins rather than
    * getScaledMargins while the page size is still the scaled one.
    */
   public void moveSelectionBounded(TextFrame leader, int dx, int dy) {
      Insets    m      = editor.currentPage.getMargins();
      int       canvasWidth = editor.currentPage.getScaledWidth();
      int       canvasHeight = editor.currentPage.getScaledHeight();
      int       cleft  = groupBounds.x;
      int       ctop   = groupBounds.y;
      int       cright = cleft + dx;
      int       cbot   = ctop  + dy;
      if (cright < m.left) {
         dx += (m.left - cright);
      }
      if (cright + groupBounds.width > canvasWidth - m.right) {
         dx -= (cright + groupBounds.width) - (canvasWidth - m.right);
      }
      if (cbot < m.top) {
         dy += (m.top - cbot);
      }
      if (cbot + groupBounds.height > canvasHeight - m.bottom) {
         dy -= (cbot + groupBounds.height) - (canvasHeight - m.bottom);
      }
      groupBounds.x += dx;
      groupBounds.y += dy;
      for (int i = 0; i < items.size(); i++) {
         TextFrame item = (TextFrame)items.elementAt(i);
         if (item != null && item != leader) {
            Rectangle bounds = item.getLabelBounds();
            bounds.x += dx;
            bounds.y += dy;
            item.setLabelBounds(bounds.x, bounds.y, bounds.width, bounds.height);
         }
      }
   }

   /**
    * Seeds unionRect with the first item's bounds, then unions each later item into a new
    * groupBounds and copies it back; with a single item groupBounds keeps its previous value.
    */
   public void updateUnionRect() {
      for (int i = 0; i < items.size(); i++) {
         TextFrame item = (TextFrame)items.elementAt(i);
         if (item != null) {
            Rectangle bounds = item.getLabelBounds();
            if (i == 0) {
               unionRect.x      = bounds.x;
               unionRect.y      = bounds.y;
               unionRect.width  = bounds.width;
               unionRect.height = bounds.height;
            } else {
               groupBounds = unionRect.union(bounds);
               unionRect.x      = groupBounds.x;
               unionRect.y      = groupBounds.y;
               unionRect.width  = groupBounds.width;
               unionRect.height = groupBounds.height;
            }
         }
      }
   }

   public void setSelectionRect(Rectangle selectionRect) {
      this.selectionRect = selectionRect;
   }

   /**
    * Acts only when the event is the platform's popup trigger, and rereads editor.document so the
    * menu shown belongs to the current document.
    */
   private void showPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
         menus = editor.document;
         menus.contextMenu.show(e.getComponent(), e.getX(), e.getY());
      }
   }

   /**
    * Draws nothing at all, not even the label itself, while editor.modified2 is set.
    */
   public void paintComponent(Graphics g) {
      if (editor.modified2) {
         return;
      }
      super.paintComponent(g);
      margins = canvas.getScaledMargins();
      if (items.size() > 0) {
         if (canvas.interactive) {
            g.setColor(Color.red);
            for (int i = 0; i < items.size(); i++) {
               TextFrame next = (TextFrame)items.elementAt(i);
               if (next != null) {
                  Rectangle nb = next.getTextFieldBounds();
                  // Field bounds are in page coordinates, so the scaled margins are subtracted to
                  // reach this overlay's coordinates, and the outline sits one pixel outside the
                  // field.
                  g.drawRect(nb.x - 1 - margins.left, nb.y - 1 - margins.top, nb.width + 1, nb.height + 1);
               }
            }
         }
      }
      if (dragRect != null) {
         g.setColor(Color.blue);
         // Width and height minus one because drawRect covers width+1 by height+1 pixels.
         g.drawRect(selectionRect.x, selectionRect.y, selectionRect.width - 1, selectionRect.height - 1);
         double x = (double)selectionRect.x;
         double y = (double)selectionRect.y;
         double w = (double)selectionRect.width;
         double h = (double)selectionRect.height;
         // Pixel values are divided back to page units whenever the zoom is not 1.0; at zoom 1.0
         // they are reported as drawn.
         if (editor.zoomFactor != 1.0) {
            x = x / editor.zoomFactor;
            y = y / editor.zoomFactor;
            w = w / editor.zoomFactor;
            h = h / editor.zoomFactor;
         }
         // Unscaled margins are added after the division, since x and y are now in page units;
         // e.g. x 30 at zoom 1.5 gives 20, and a left margin of 36 reports 56.
         margins = canvas.getMargins();
         editor.showMarginFields(x + margins.left, y + margins.top, w, h);
      }
   }

   /**
    * Normalizes dragRect into selectionRect, clipped to the cw by ch area. A leftward drag from x
    * 50 with width -20 gives width 20 and x 31; a band reaching left of 0 loses the overshoot from
    * its width and is pinned at x 0.
    */
   void updateSelectionRect(int cw, int ch) {
      int x = dragRect.x;
      int y = dragRect.y;
      int width  = dragRect.width;
      int height = dragRect.height;
      if (width < 0) {
         width = 0 - width;
         x = x - width + 1;
         if (x < 0) {
            width += x;
            x = 0;
         }
      }
      if (height < 0) {
         height = 0 - height;
         y = y - height + 1;
         if (y < 0) {
            height += y;
            y = 0;
         }
      }
      if (x + width > cw) {
         width = cw - x;
      }
      if (y + height > ch) {
         height = ch - y;
      }
      if (selectionRect != null) {
         // The previous band is saved in unionRect before being overwritten so extendDrag can
         // repaint over the old outline.
         unionRect.setBounds(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
         selectionRect.setBounds(x, y, width, height);
      } else {
         selectionRect = new Rectangle(x, y, width, height);
      }
   }

   /**
    * Runs the rubber-band cycle: press starts it, drag grows it, release places or toggles fields.
    */
   class SelectionMouseHandler extends MouseInputAdapter {

      Canvas owner = Canvas.this;

      public void mousePressed(MouseEvent e) {
         // The additive modifier is Ctrl, or Command (meta) when osName starts with Mac.
         boolean additive  = e.isControlDown();
         if (MainFrame.osName.startsWith("Mac")) {
            additive  = e.isMetaDown();
         }
         dragged      = false;
         if ((editor.editMode == 3)
             && (e.getButton() == MouseEvent.BUTTON1)) {
            if (additive) {
               toggling = true;
            } else {
               // Shift with nonzero right and bottom edges copies those edges into rowHeight and
               // heightValue before a new band starts.
               if ((e.isShiftDown()) && ((int)editor.getRightEdge() != 0)
                   && ((int)editor.getBottomEdge() != 0)) {
                  editor.rowHeight   = editor.getRightEdge();
                  editor.heightValue = editor.getBottomEdge();
               }
               clearSelection();
            }
            dragging = true;
            int x = e.getX();
            int y = e.getY();
            // The band starts as a zero-size rectangle at the press point.
            dragRect = new Rectangle(x, y, 0, 0);
            updateSelectionRect(getWidth(), getHeight());
            repaint();
         }
         // Called on every press, since on some platforms the popup trigger arrives on press
         // rather than release.
         showPopup(e);
      }

      public void mouseDragged(MouseEvent e) {
         if (dragging) {
            dragged = true;
            // Only a band larger than 2 by 2 pixels on an interactive canvas marks the canvas
            // modified and calls setVoid(false); toggling drags never do.
            if (canvas.interactive && !toggling
                && (selectionRect.width > 2) && (selectionRect.height > 2)) {
               editor.setVoid(false);
               canvas.modified = true;
            }
            // Brings this overlay to the front once per drag; release resets raised and calls
            // setPosition(owner, -1).
            if (raised == false) {
               canvas.moveToFront(owner);
               raised = true;
            }
            extendDrag(e);
         }
      }

      public void mouseReleased(MouseEvent e) {
         // Buttons 2 and 3 in edit mode 3 may open the context menu here as well as on press.
         if ((editor.editMode == 3)
             && (e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3)) {
            showPopup(e);
         }
         if (dragging) {
            dragging = false;
            if (toggling == false) {
               if (canvas.interactive == false) {
                  // On a non-interactive canvas a band over 5 by 5 pixels places a field of that
                  // size and records the size in rowHeight and heightValue; a smaller band places
                  // one only with Shift, otherwise the band is dropped and, if the canvas was
                  // marked modified, setVoid(true) is called and the flag cleared.
                  if (((selectionRect.width > 5) && (selectionRect.height > 5))) {
                     editor.rowHeight = selectionRect.width;
                     editor.heightValue = selectionRect.height;
                     canvas.placeRadioField(true, selectionRect.x, selectionRect.y,
                                            selectionRect.width, selectionRect.height);
                  } else {
                     if (e.isShiftDown()) {
                        canvas.placeRadioField(false, selectionRect.x, selectionRect.y,
                                            selectionRect.width, selectionRect.height);
                     } else {
                        if (canvas.modified) {
                           editor.setVoid(true);
                           canvas.modified = false;
                        }
                        dragRect = null;
                        editor.setMessage("");
                     }
                  }
               } else {
                  dragRect = null;
               }
               canvas.setPosition(owner, -1);
               raised = false;
            } else {
               toggling = false;
               raised   = false;
               dragRect = null;
               Vector fields = canvas.radioFields;
               // The band is shifted by the scaled margins into page coordinates, the reverse of
               // the offset used in paintComponent, so it can be compared with the field
               // components' bounds.
               margins = canvas.getScaledMargins();
               selectionRect.x += margins.left;
               selectionRect.y += margins.top;
               for (int i = 0; i < fields.size(); i++) {
                  TextFrame item = (TextFrame)fields.elementAt(i);
                  if (item != null) {
                     Rectangle bounds = item.getActiveComponent().getBounds();
                     // Only fields lying entirely inside the band flip, selected to unselected or
                     // the reverse.
                     if (selectionRect.contains(bounds)) {
                        if (item.isSelected()) {
                           removeSelected(item);
                        } else {
                           addSelected(item);
                        }
                     }
                  }
               }
               // Focus goes to the first selected item: its active component on an interactive
               // canvas, its label otherwise.
               if (items.size() > 0) {
                  TextFrame item = (TextFrame)items.elementAt(0);
                  if (canvas.interactive) {
                     item.getActiveComponent().requestFocus();
                  } else {
                     item.getLabel().requestFocus();
                  }
               }
               // The first selected item then drives the editor's display: showLineBlock when
               // interactive, applyMargins with its position and size otherwise.
               if (canvas.interactive) {
                  TextFrame item = getItem(0);
                  if (item != null) {
                     editor.showLineBlock(item);
                  }
               } else {
                  TextFrame item = getItem(0);
                  if (item != null) {
                     editor.applyMargins(item.getLeft(), item.getTop(),
                                         item.getWidth(), item.getHeight());
                  }
               }
               canvas.setPosition(owner, -1);
               repaint();
            }
         }
      }

      /**
       * Resizes dragRect to reach the pointer, renormalizes the band, and repaints only the union
       * of the new band and the previous one kept in unionRect, which erases the old outline.
       */
      void extendDrag(MouseEvent e) {
         int x = e.getX();
         int y = e.getY();
         dragRect.setSize(x - dragRect.x, y - dragRect.y);
         updateSelectionRect(getWidth(), getHeight());
         Rectangle drawnRect = selectionRect.union(unionRect);
         repaint(drawnRect.x, drawnRect.y, drawnRect.width, drawnRect.height);
      }
   }
}
