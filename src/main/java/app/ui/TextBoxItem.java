/*
 * Places an editable text field on a page canvas as three Swing components that are normally given
 * one rectangle: a transparent JTextField for the text, an ImagePanel for an optional picture, and
 * a JLabel that carries the selection handles. Model geometry x, y, width and height is kept in
 * unzoomed units and pushed to the components multiplied by units.zoomFactor. MouseHandler and
 * InputHandler turn presses, drags, arrow keys and focus into selection, moves and resizes. They
 * coordinate through inherited flags such as pending, outlined, rotatable and styleIndex. For
 * output, layoutChild draws partial borders and onLayoutChild writes the field itself to a
 * DrawingContext.
 */
package app.ui;

import app.pdf.draw.BorderPainter;
import app.pdf.draw.FieldPainter;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawSettings;
import app.pdf.draw.DrawingContext;
import app.pdf.FloatRect;
import app.pdf.ImageData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.FilteredImageSource;
import java.io.File;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

public class TextBoxItem extends Shape2 {
  /**
   * Holds the painter built by the most recent onLayoutChild call; each output pass replaces it.
   */
  FieldPainter textRenderer;
  public JTextField textField;
  MouseHandler mouseHandler;
  InputHandler inputHandler;
  /**
   * Fill color set through onColorChanged; null means transparent. It is painted by imagePanel
   * when an image is loaded and by textField otherwise, and onLayoutChild passes it to the output
   * field.
   */
  Color background = null;
  public ImagePanel imagePanel;

  /**
   * Paints only when an icon is present; without one it skips super.paintComponent too, so no
   * background is filled.
   */
  class ImagePanel extends JPanel {

    public void paintComponent(Graphics g) {
      if (icon != null) {
        super.paintComponent(g);
        Rectangle iconRect = label.getBounds();
        Image im = icon.getImage();
        // scaleImage fits the icon in model units, so it is drawn at its size times the zoom and
        // centered in the label's rectangle, which the panel shares. Example: an 80x40 icon at
        // zoom 1.5 in a 150x90 rectangle is drawn 120x60 at (15,15).
        int iw = (int) Math.round(im.getWidth(this) * units.zoomFactor);
        int ih = (int) Math.round(im.getHeight(this) * units.zoomFactor);
        g.drawImage(im, (iconRect.width - iw) / 2, (iconRect.height - ih) / 2, iw, ih, this);
      }
    }
  }

  /**
   * Registered on textField and label for clicks but only on label for motion, so moves, resizes
   * and handle hovering all work in the label's coordinates.
   */
  class MouseHandler extends MouseInputAdapter {

    public void mousePressed(MouseEvent e) {
      // While units.modified2 is set a press does nothing here, not even the popup.
      if (units.modified2) {
        return;
      }
      boolean ctrlPressed = e.isControlDown();
      // On macOS the Command key (meta) takes the role of Ctrl for toggling the selection.
      if (MainFrame.osName.startsWith("Mac")) {
        ctrlPressed = e.isMetaDown();
      }
      getPreview().requestFocus();
      canvas.dragRect = null;
      // Selecting and dragging happen only in edit mode 4; other modes skip to the controller
      // update and the popup check.
      if (units.editMode == 4) {
        if (e.getButton() == MouseEvent.BUTTON1) {
          if (ctrlPressed) {
            // isReadOnly returns printable, which setMovable sets together with the handle
            // visibility, so here it means the item is currently selected and Ctrl-click toggles
            // it.
            if (isReadOnly()) {
              canvas.deselectItem(TextBoxItem.this);
            } else {
              canvas.selectItem(TextBoxItem.this);
            }
          } else {
            // A plain press on an already selected item while several items exist starts a group
            // drag: outlined stays set until mouseReleased or deselection, and the union bounds
            // are prepared for moveSelection.
            if (isReadOnly() && canvas.getItemCount() > 1) {
              outlined = true;
              canvas.computeUnionBounds();
            }
            if (!outlined) {
              canvas.clearSelection();
              canvas.selectItem(TextBoxItem.this);
              canvas.lastItem = TextBoxItem.this;
            }
            // anchorOffset is the label's layer position, which setMovable restores when the item
            // is deselected.
            anchorIndex = units.currentPage.getPosition(textField);
            anchorOffset = units.currentPage.getPosition(label);
          }
          canvas.repaint();

          // The side panel shows the first item the canvas reports, falling back to this item when
          // getItemAt(0) returns null.
          if (units.currentPage.interactive) {
            Shape2 active = canvas.getItemAt(0);
            if (active != null) {
              units.showTextBlock(active);
            } else {
              syncUnits();
            }
          } else {
            Shape2 active = canvas.getItemAt(0);
            if (active != null) {
              units.applyMargins(active.getX2(),
                                    active.getY2(),
                                    active.getWidth(),
                                    active.getHeight());
              units.commandField.setText(active.getTooltip());
              units.selectPanel(active.getShapeType(), true);
            } else {
              units.applyMargins(x, y, width, height);
              units.commandField.setText(getTooltip());
              units.selectPanel(getShapeType(), true);
            }
          }
          units.setMessage("");
          if (!units.currentPage.interactive) {
            // rotatable means no drag has happened yet; the first mouseDragged turns it into
            // resizable or movable depending on styleIndex.
            pending = true;
            rotatable = true;
            // The outline and bounds are recorded before any drag. mouseReleased uses pending,
            // resizable and movable to decide what to commit.
            bounds = textField.getBounds();
            label.setOpaque(false);
            // A handle chosen by mouseMoved means a resize: the canvas borrows the handle cursor
            // and keeps its own in customCursor for mouseReleased. Otherwise rank and zIndex hold
            // the pointer in page pixels, component origin plus event offset, as the reference for
            // the first move delta.
            if (styleIndex != 0) {
              canvas.customCursor = canvas.getCursor();
              canvas.setCursor(label.getCursor());
            } else {
              rank = bounds.x + e.getX();
              zIndex = bounds.y + e.getY();
            }
          }
        }
      }

      // An extra-border dialog registered as units.controller is reloaded with whichever item was
      // pressed.
      if (units.controller != null) {
        units.controller.loadSettings(TextBoxItem.this);
      }

      // The popup trigger is checked on both press and release because AWT platforms differ in
      // which event reports it.
      showPopup(e);
    }

    public void mouseDragged(MouseEvent e) {
      // Drags with Ctrl (Command on macOS) are ignored, as are drags that no non-interactive left
      // press prepared.
      boolean ctrlPressed = e.isControlDown();
      if (MainFrame.osName.startsWith("Mac")) {
        ctrlPressed = e.isMetaDown();
      }

      if (pending && !ctrlPressed) {
        //resize object
        if (styleIndex != 0) {
          if (rotatable) {
            resizable = true;
            rotatable = false;
          }
          int deltaX = e.getX();
          int deltaY = e.getY();
          Rectangle iconRect = label.getBounds();
          // removable is set by mouseExited. That synthetic drag only clears the flag, so the exit
          // coordinates are ignored and the next real drag resumes.
          if (!removable) {
            // The pointer is converted to page pixels and clamped to the printable area inside the
            // scaled margins, so a dragged edge cannot leave it.
            int pX = iconRect.x + e.getX();
            int pY = iconRect.y + e.getY();

            Insets dim = units.currentPage.getScaledMargins();
            int w = units.currentPage.getScaledWidth();
            int h = units.currentPage.getScaledHeight();

            if (pX < dim.left) {
              pX = dim.left;
            }
            if (pX > w - dim.right) {
              pX = w - dim.right;
            }
            if (pY < dim.top) {
              pY = dim.top;
            }
            if (pY > h - dim.bottom) {
              pY = h - dim.bottom;
            }
            int y1 = iconRect.y;
            int x1 = iconRect.x;
            int y2 = iconRect.y + iconRect.height;
            int x2 = iconRect.x + iconRect.width;

            // Each handle moves only its own edges: top and left handles move the origin and add
            // to the size how far that edge moved outward, bottom and right handles change only
            // the size. Example, case 5: rectangle (100,100,50,40) and pointer (180,150) give
            // width 50+30=80 and height 40+10=50, stored at zoom 2 as 40 by 25.
            switch (styleIndex) {
              case 1: //top,left
                iconRect.x = pX;
                iconRect.y = pY;
                iconRect.width += x1 - pX;
                iconRect.height += y1 - pY;
                x = Math.round(iconRect.x / units.zoomFactor);
                y = Math.round(iconRect.y / units.zoomFactor);
                width = Math.round(iconRect.width / units.zoomFactor);
                height = Math.round(iconRect.height / units.zoomFactor);
                break;
              case 2: //top,center
                iconRect.y = pY;
                iconRect.height += y1 - pY;
                y = Math.round(iconRect.y / units.zoomFactor);
                height = Math.round(iconRect.height / units.zoomFactor);
                break;
              case 3: //top,right
                iconRect.y = pY;
                iconRect.width += pX - x2;
                iconRect.height += y1 - pY;
                y = Math.round(iconRect.y / units.zoomFactor);
                width = Math.round(iconRect.width / units.zoomFactor);
                height = Math.round(iconRect.height / units.zoomFactor);
                break;
              case 4: //center,right
                iconRect.width += pX - x2;
                width = Math.round(iconRect.width / units.zoomFactor);
                break;
              case 5: //bottom,right
                iconRect.width += pX - x2;
                iconRect.height += pY - y2;
                width = Math.round(iconRect.width / units.zoomFactor);
                height = Math.round(iconRect.height / units.zoomFactor);
                break;
              case 6: //bottom,center
                iconRect.height += pY - y2;
                height = Math.round(iconRect.height / units.zoomFactor);
                break;
              case 7: //bottom,left
                iconRect.x = pX;
                iconRect.width += x1 - pX;
                iconRect.height += pY - y2;
                x = Math.round(iconRect.x / units.zoomFactor);
                width = Math.round(iconRect.width / units.zoomFactor);
                height = Math.round(iconRect.height / units.zoomFactor);
                break;
              case 8: //center,left
                iconRect.x = pX;
                iconRect.width += x1 - pX;
                x = Math.round(iconRect.x / units.zoomFactor);
                width = Math.round(iconRect.width / units.zoomFactor);
                break;
              default:
                break;
            }

            // Neither side drops below 10 pixels; the model size is then recomputed from the
            // clamped pixels.
            if (iconRect.width < 10) {
              iconRect.width = 10;
              width = Math.round(iconRect.width / units.zoomFactor);
            }

            if (iconRect.height < 10) {
              iconRect.height = 10;
              height = Math.round(iconRect.height / units.zoomFactor);
            }

            // All three components get the new rectangle so text, image and handles stay aligned,
            // and the side panel receives the new model geometry.
            label.setBounds(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
            imagePanel.setBounds(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
            textField.setBounds(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
            units.applyMargins(x, y, width, height);
          } else {
            removable = false;
          }
        }
        //move object
        else {
          // First movement of a drag: the press is now known to be a move, and the label shows the
          // move cursor.
          if (rotatable) {
            movable = true;
            label.setCursor(canvas.moveCursor);
            rotatable = false;
          }

          if (!removable) {
            Rectangle iconRect = label.getBounds();
            int pX = iconRect.x + e.getX();
            int pY = iconRect.y + e.getY();
            // Deltas are measured from the previous pointer position, saved into rank and zIndex
            // after every step. Example: rank 120 and a pointer at 125 move the item 5 pixels
            // right.
            int dX = pX - rank;
            int dY = pY - zIndex;

            // In a group drag the canvas moves every selected item; otherwise only this rectangle
            // moves and is clamped to stay fully inside the margins.
            if (outlined) {
              canvas.moveSelection(null, dX, dY);
            } else {
              iconRect.x += dX;
              iconRect.y += dY;
              Insets dim = units.currentPage.getScaledMargins();
              int w = units.currentPage.getScaledWidth();
              int h = units.currentPage.getScaledHeight();
              if (iconRect.x < dim.left) {
                iconRect.x = dim.left;
              }
              if (iconRect.x + iconRect.width > w - dim.right) {
                iconRect.x = w - dim.right - iconRect.width;
              }
              if (iconRect.y < dim.top) {
                iconRect.y = dim.top;
              }
              if (iconRect.y + iconRect.height > h - dim.bottom) {
                iconRect.y = h - dim.bottom - iconRect.height;
              }
              // The model origin is taken from the clamped pixels and rounded to whole units;
              // width and height stay unchanged during a move.
              x = Math.round(iconRect.x / units.zoomFactor);
              y = Math.round(iconRect.y / units.zoomFactor);
              imagePanel.setBounds(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
              textField.setBounds(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
              label.setBounds(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
              units.applyMargins(x, y, width, height);
            }
            rank = pX;
            zIndex = pY;
          } else {
            removable = false;
          }
        }
      }
    }

    public void mouseExited(MouseEvent e) {
      if (pending) {
        if (styleIndex != 0) {
          // A resize in progress keeps going when the pointer leaves the label. The forwarded
          // event is swallowed by the removable check in mouseDragged.
          removable = true;
          mouseDragged(e);
        }
      } else {
        // Outside a press, leaving the label forgets the hovered handle, so the next press starts
        // a move rather than a resize.
        styleIndex = 0;
        label.setCursor(moveCursor);
      }
    }

    public void mouseReleased(MouseEvent e) {
      // Only the left-button release of a press prepared by mousePressed commits anything, and
      // pending is cleared first so later drags are ignored.
      if (pending && e.getButton() == MouseEvent.BUTTON1) {
        pending = false;
        if (resizable || movable) {
          Rectangle iconRect = label.getBounds();

          // After a resize the image is refitted to the new box. After a single-item move with the
          // grid shown, the model origin is snapped and the components are placed at the snapped
          // pixels with their pixel size kept.
          if (resizable) {
            scaleImage();
            units.applyMargins(x, y, width, height);
          } else if (units.drawGrid && !outlined) {
            double gX = units.document.snapX(x);
            double gY = units.document.snapY(y);

            x = gX;
            y = gY;
            imagePanel.setBounds((int) Math.round(gX * units.zoomFactor),
                                    (int) Math.round(gY * units.zoomFactor),
                                    iconRect.width, iconRect.height);
            textField.setBounds((int) Math.round(gX * units.zoomFactor),
                                   (int) Math.round(gY * units.zoomFactor),
                                   iconRect.width, iconRect.height);
            label.setBounds((int) Math.round(gX * units.zoomFactor),
                               (int) Math.round(gY * units.zoomFactor),
                               iconRect.width, iconRect.height);
            units.applyMargins(x, y, width, height);
          }

          // A group drag ends with the canvas normalizing the moved items, with this one passed as
          // reference.
          if (outlined) {
            outlined = false;
            canvas.normalizeItems(TextBoxItem.this);
          }
        } else {
          // A click on a member of a multi-selection without any drag narrows the selection to
          // this item alone.
          if (outlined) {
            canvas.clearSelection();
            canvas.selectItem(TextBoxItem.this);
            canvas.lastItem = TextBoxItem.this;
            outlined = false;
          }
        }

        // Restores the cursor changed at press time: the move cursor after a move, the canvas
        // cursor saved in customCursor after a resize.
        if (styleIndex == 0) {
          label.setCursor(moveCursor);
        } else {
          canvas.setCursor(canvas.customCursor);
        }
      }
      showPopup(e);
    }

    public void mouseMoved(MouseEvent e) {
      // Handles are offered only on a selected item, outside a press and on non-interactive pages;
      // units.modified2 or the visible flag stop handle tracking entirely.
      if (units.modified2 || visible) {
        return;
      } else if (isReadOnly() && !pending && !units.currentPage.interactive) {
        int pX = e.getX();
        int pY = e.getY();
        Rectangle iconRect = label.getBounds();
        int width = iconRect.width;
        int height = iconRect.height;

        // Hot zones are 5 pixels deep along each edge and 6 pixels wide around each midpoint.
        // Example: a 50x40 label gives w=45, h=35, a center band for x 23 to 27 and for y 18 to
        // 22; pointer (25,2) picks top-center and (48,38) bottom-right.
        int w = width - 5;
        int h = height - 5;

        int w2 = width / 2 - 3;
        int w3 = w2 + 6;
        int h2 = height / 2 - 3;
        int h3 = h2 + 6;

        // Order matters: the midpoint bands are tested before the right and bottom corners, and a
        // pointer outside every zone means a move with styleIndex 0.
        if (pX < 5 && pY < 5) {
          styleIndex = 1; //top-left
          label.setCursor(canvas.nwResizeCursor);
        } else if (pX > w2 && pX < w3) {
          if (pY < 5) {
            styleIndex = 2; //top-center
            label.setCursor(canvas.northCursor);
          } else if (pY > h) {
            styleIndex = 6; //bottom-center
            label.setCursor(canvas.southCursor);
          } else {
            styleIndex = 0;
            label.setCursor(moveCursor);
          }
        } else if (pX > w && pY < 5) {
          styleIndex = 3; //top-right
          label.setCursor(canvas.neResizeCursor);
        } else if (pY > h2 && pY < h3) {
          if (pX < 5) {
            styleIndex = 8; //left-center
            label.setCursor(canvas.westCursor);
          } else if (pX > w) {
            styleIndex = 4; //right-center
            label.setCursor(canvas.eastCursor);
          } else {
            styleIndex = 0;
            label.setCursor(moveCursor);
          }
        } else if (pX > w && pY > h) {
          styleIndex = 5; // bottom-right
          label.setCursor(canvas.seResizeCursor);
        } else if (pX < 5 && pY > h) {
          styleIndex = 7; // bottom-left
          label.setCursor(canvas.swResizeCursor);
        } else {
          styleIndex = 0;
          label.setCursor(moveCursor);
        }
      }
    }

    private void showPopup(MouseEvent e) {
      // Interactive pages show popupMenu, which holds the properties item; other pages show
      // editMenu.
      if (e.isPopupTrigger() && units.editMode == 4) {
        if (units.currentPage.interactive) {
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        } else {
          editMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    }
  }

  /**
   * One listener serves the popup menu items, key events on textField and label, and focus changes
   * on textField.
   */
  private class InputHandler implements ActionListener, KeyListener, FocusListener {

    public void actionPerformed(ActionEvent ae) {
      // Each menu item is matched by identity: menuItemExtra opens the properties dialog,
      // menuItemProps the extra-border dialog, and the remaining items hand the event to MainFrame
      // actions.
      if (ae.getSource() == menuItemExtra) {
        showPropertiesDialog(ae);
      } else if (ae.getSource() == menuItemProps) {
        showExtraBorderDialog(ae);
      } else if (ae.getSource() == menuItemUndo) {
        units.deleteSelected(ae);
      } else if (ae.getSource() == menuItemCut) {
        units.cut2(ae);
      } else if (ae.getSource() == menuItemCopy) {
        units.copy2(ae);
      } else if (ae.getSource() == menuItemPaste) {
        units.paste2(ae);
      } else if (ae.getSource() == menuItemDelete) {
        units.clearContent(ae);
      }
    }

    public void keyPressed(KeyEvent e) {
      int keyCode = e.getKeyCode();
      // On an interactive page Enter asks for focus to move to the canvas, so the field loses
      // focus and focusLost runs if the request succeeds.
      if (units.currentPage.interactive) {
        if (keyCode == KeyEvent.VK_ENTER) {
          canvas.requestFocus();
        }
      }

      // check if ALT/SHIFT+cursor movement
      if ((e.isAltDown() || e.isShiftDown()) &&
          (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN ||
              keyCode == KeyEvent.VK_LEFT ||
              keyCode == KeyEvent.VK_RIGHT)) {
        // Alt or Shift with an arrow nudges the item on edit pages, 10 pixels when Shift is held
        // and 1 otherwise. filled marks a running nudge so union bounds are computed once per key
        // hold, and shadowed records that the whole selection moves together.
        if (!units.currentPage.interactive) {
          if (canvas.getItemCount() > 0) {
            if (!filled) {
              if (canvas.getItemCount() > 1) {
                canvas.computeUnionBounds();
                shadowed = true;
              }
              filled = true;
            }
            int dX = 0;
            int dY = 0;
            boolean sysEvent = false;
            Rectangle iconRect = label.getBounds();
            if (keyCode == KeyEvent.VK_UP) {
              dY = -1;
              if (e.isShiftDown()) {
                dY = -10;
              }
              sysEvent = true;
            } else if (keyCode == KeyEvent.VK_DOWN) {
              dY = 1;
              if (e.isShiftDown()) {
                dY = 10;
              }
              sysEvent = true;
            } else if (keyCode == KeyEvent.VK_LEFT) {
              dX = -1;
              if (e.isShiftDown()) {
                dX = -10;
              }
              sysEvent = true;
            } else if (keyCode == KeyEvent.VK_RIGHT) {
              dX = 1;
              if (e.isShiftDown()) {
                dX = 10;
              }
              sysEvent = true;
            }
            // Single-item nudges use the same margin clamping as a mouse move, so repeated presses
            // stop at the edge of the printable area.
            if (sysEvent) {
              if (shadowed) {
                canvas.moveSelection(null, dX, dY);
              } else {
                iconRect.x += dX;
                iconRect.y += dY;
                Insets dim = units.currentPage.getScaledMargins();
                int w = units.currentPage.getScaledWidth();
                int h = units.currentPage.getScaledHeight();
                if (iconRect.x < dim.left) {
                  iconRect.x = dim.left;
                }
                if (iconRect.x + iconRect.width > w - dim.right) {
                  iconRect.x = w - dim.right - iconRect.width;
                }
                if (iconRect.y < dim.top) {
                  iconRect.y = dim.top;
                }
                if (iconRect.y + iconRect.height > h - dim.bottom) {
                  iconRect.y = h - dim.bottom - iconRect.height;
                }
                x = Math.round(iconRect.x / units.zoomFactor);
                y = Math.round(iconRect.y / units.zoomFactor);
                imagePanel.setBounds(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
                textField.setBounds(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
                label.setBounds(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
                units.applyMargins(x, y, width, height);
              }
            }
          }
        }
      }

    }

    public void keyReleased(KeyEvent e) {
      // Releasing the key ends the nudge sequence; a group nudge is normalized once here instead
      // of after every step.
      if (filled) {
        if (shadowed) {
          canvas.normalizeItems(null);
        }
        shadowed = false;
        filled = false;
      }
    }

    public void keyTyped(KeyEvent e) {
      // do nothing
    }

    public void focusGained(FocusEvent event) {
      // Focus makes this the only selection and syncs the side panel, unless the canvas reports
      // two or more items, in which case their selection is kept.
      if (canvas.getItemCount() < 2) {
        canvas.clearSelection();
        canvas.selectItem(TextBoxItem.this);
        canvas.lastItem = TextBoxItem.this;
        syncUnits();
        canvas.repaint();
      }
    }

    public void focusLost(FocusEvent event) {
      // The current text, read through getTitle, is passed to the annotation group registered
      // under the field name.
      if (units.document != null) {
        SettingGroup cc = units.document.findAnnotation(getTooltip());
        if (cc != null) {
          cc.propagateCaptionValue(getTitle());
        }
      }
    }
  }

  /**
   * Requires units.document, since menu labels are read from it. The text field and image panel
   * start hidden while the label shows placeholder text with a gray handle border;
   * onEnabledChanged and onRefresh change that visibility later.
   */
  public TextBoxItem(final MainFrame units, final SelectionOverlay2 canvas) {
    this.units = units;
    this.canvas = canvas;
    // showExtraBorderDialog opens only for this shapeType value.
    shapeType = 2;
    description = "";
    initPopupMenu();

    imagePanel = new ImagePanel();
    imagePanel.setOpaque(false);
    textField = new JTextField();
    textField.setOpaque(false);
    textField.setHorizontalAlignment(JLabel.CENTER);
    textField.setBorder(null);
    label = new JLabel();
    painter = new HandleBorder(Color.gray, 1);
    painter.setInsets(0, 0, 0, 0);
    textField.setCursor(moveCursor);
    label.setOpaque(false);
    label.setBackground(Color.white);
    label.setHorizontalAlignment(JLabel.CENTER);
    label.setFont(units.defaultFont);
    label.setText("name");
    label.setBorder(painter);

    textField.setVisible(false);
    imagePanel.setVisible(false);
    label.setVisible(true);
    mouseHandler = new MouseHandler();
    inputHandler = new InputHandler();
    textField.addMouseListener(mouseHandler);
    label.addMouseListener(mouseHandler);
    label.addMouseMotionListener(mouseHandler);

    textField.addKeyListener(inputHandler);
    textField.addFocusListener(inputHandler);
    label.addKeyListener(inputHandler);
    menuItemExtra.setText(units.document.getString("Properties"));
    menuItemExtra.setFont(units.defaultFont);
    menuItemExtra.addActionListener(inputHandler);
    popupMenu.add(menuItemExtra);

    menuItemUndo.addActionListener(inputHandler);
    menuItemCut.addActionListener(inputHandler);
    menuItemCopy.addActionListener(inputHandler);
    menuItemPaste.addActionListener(inputHandler);
    menuItemDelete.addActionListener(inputHandler);
    menuItemUndo.setFont(units.defaultFont);
    menuItemCut.setFont(units.defaultFont);
    menuItemCopy.setFont(units.defaultFont);
    menuItemPaste.setFont(units.defaultFont);
    menuItemDelete.setFont(units.defaultFont);
  }

  public TextBoxItem(final MainFrame units, final SelectionOverlay2 canvas, double dX, double dY,
                       double dW, double dH) {
    // setGeometry then pushes the model values, as left by applyUnits, to the component bounds at
    // the current zoom.
    this(units, canvas);

    applyUnits(dX, dY, dW, dH);
    setGeometry(x, y, width, height);
  }

  public MouseHandler getMouseHandler() {
    return mouseHandler;
  }

  public void onAttribute(PageCanvas layer, Integer index) {
    // All three components go into the same layer of the page; menuItemProps is prepared here but
    // setGradient decides whether the popup shows it.
    layer.add(textField, index);
    layer.add(imagePanel, index);
    layer.add(label, index);

    menuItemProps.setBackground(SystemColor.control);
    menuItemProps.setText(units.document.getString("extraBorder"));
    menuItemProps.setFont(MainFrame.defaultFont);
    menuItemProps.addActionListener(inputHandler);
  }

  public void onAttributeIndex(PageCanvas layer, int index) {
    // Moves each component to another layer while keeping its position within the layer.
    layer.setLayer(textField, index, layer.getPosition(textField));
    layer.setLayer(imagePanel, index, layer.getPosition(imagePanel));
    layer.setLayer(label, index, layer.getPosition(label));

  }

  /**
   * The component name is the field name: getTooltip returns it, and the output and annotation
   * lookups are keyed by it.
   */
  public void setLabelText(String name) {
    textField.setName(name);
    label.setText(name);
  }

  public String getTooltip() {
    return textField.getName();
  }

  /**
   * Sets the visible field text; getTitle reads it back into title.
   */
  public void setTooltip(final String t) {
    title = t;
    textField.setText(title);
  }

  public String getTitle() {
    title = textField.getText();
    return title;
  }

  /**
   * GIF and PNG files go through ImageIcon and other formats through the JAI fileload operation; a
   * missing or unreadable file leaves the current icon untouched. A successful load marks the
   * document modified and reapplies the background so the image panel paints it.
   */
  public void loadImage(final String filename) {
    File file = new File(filename);
    if (!file.exists() || !file.canRead()) {
      return;
    }
    if (!filename.toLowerCase().endsWith("gif") &&
        !filename.toLowerCase().endsWith("png")) {
      PlanarImage op = JAI.create("fileload", filename);
      if (op != null) {
        icon = new ImageIcon(op.getAsBufferedImage());
        units.document.modified = true;
      }
    } else {
      ImageIcon im = new ImageIcon(filename);
      if (im != null) {
        icon = im;
        units.document.modified = true;
      }
    }
    if (icon != null) {
      onColorChanged(background);
    }
  }

  public void reloadImage() {
    // The image path is the tooltip field resolved against units.baseDirectory; getDescription
    // returns the same relative name.
    if (tooltip != null) {
      loadImage(units.baseDirectory + units.fileSeparator + tooltip);
    }
  }

  public void clearImage() {
    // Dropping the image also moves any background back onto the text field.
    if (tooltip != null) {
      tooltip = null;
      icon = null;
      onColorChanged(background);
    }
  }

  public String getDescription() {
    return tooltip;
  }

  public void scaleImage() {
    if (tooltip != null) {
      // The file is reloaded first, so each fit starts from the full-resolution image instead of
      // rescaling an already scaled icon.
      reloadImage();
      if (icon == null) {
        return;
      }

      Image image = icon.getImage();
      Rectangle iconRect = label.getBounds();
      int iW = image.getWidth(textField);
      int iH = image.getHeight(textField);

      // leave room for the border on both sides
      double extra = 0;
      if (getPriority() > 0) {
        extra = (double) unitsMode * 2;
      }
      // The larger ratio fits the whole image inside the model box minus the border while keeping
      // its aspect. Example: a 400x200 image in a 100x80 box with border 2 gives extra 4, ratios
      // 400/96 and 200/76, scale about 4.17 and a 96x48 result.
      double scale = Math.max((double) iW / (width - extra),
                                 (double) iH / (height - extra));

      Image image2 = textField.createImage(new FilteredImageSource(image.getSource(),
          new AreaAveragingScaleFilter( (int) (iW / scale), (int) (iH / scale))));
      if (image2 != null) {
        icon = new ImageIcon(image2);
        imagePanel.repaint();
        // The whole canvas is repainted only while the item is selected.
        if (printable) {
          canvas.repaint();
        }
      }
    }
  }

  /**
   * The hover tool tip of the field; onLayoutChild also writes it to the output, and getHint reads
   * it back.
   */
  public void setDescription(String desc) {
    textField.setToolTipText(desc);
  }

  public String getHint() {
    return textField.getToolTipText();
  }

  public void setBorderStyle(Border border) {
    textField.setBorder(border);
  }

  /**
   * index is the border style code kept in anchor, thickIndex the thickness in model units kept in
   * unitsMode. A new style builds a new border with pixel thickness truncated from thickness times
   * zoom, so 3 at zoom 1.5 gives 4; the same style only updates color and thickness. Unknown codes
   * remove the border and set anchor to -1.
   */
  public void setGradient(int index, Color color, int thickIndex) {
    if (index != anchor) {
      unitsMode = thickIndex;
      int thick = (int) (unitsMode * units.zoomFactor);

      container = null;
      anchor = index;
      switch (index) {
        case 0:
          container = new HandleBorder(color, thick);
          // Only styles 0 and 1 carry per-side flags, which layoutChild and onLayoutChild consult
          // when some sides are switched off.
          container.setSides(flagMain, flagShadow, flagOutline, flagText);
          break;
        case 1:
          container = new StrokedBorder(color, thick);
          container.setSides(flagMain, flagShadow, flagOutline, flagText);
          break;
        case 2:
          container = new RaisedLineBorder(2, color, thick);
          break;
        case 3:
          container = new RaisedLineBorder(3, color, thick);
          break;
        case 4:
          container = new PaddedLineBorder(color, thick);
          break;
        default:
          container = null;
          anchor = -1;
          break;
      }
      if (container != null) {
        container.setInsets(0, 0, 0, 0);
      }

      textField.setBorder(container);
    } else {
      setFillColor(color);
      onStatusChanged(thickIndex);
      imagePanel.repaint();
      textField.repaint();
    }

    // The extra-border menu item is offered only for styles 0 and 1; menuVisible keeps it from
    // being added or removed twice.
    if (container == null ||
        (anchor != 0 && anchor != 1)) {
      if (menuVisible) {
        popupMenu.remove(menuItemProps);
        menuVisible = false;
      }
    } else {
      if (!menuVisible) {
        popupMenu.add(menuItemProps);
        menuVisible = true;
      }
    }
  }

  /**
   * Sets the text color of the field, which getTextColor returns.
   */
  public void setBorderColor(Color color) {
    textField.setForeground(color);
  }

  public Color getTextColor() {
    return textField.getForeground();
  }

  /**
   * A thickness change refits the image, because the border room in scaleImage depends on
   * unitsMode; the border gets an integer pixel thickness and an unrounded stroke width.
   */
  public void onStatusChanged(int thick) {
    if (container != null) {
      unitsMode = thick;
      if (icon != null && tooltip != null) {
        scaleImage();
      }
      int newThick = (int) (thick * units.zoomFactor);
      container.setThickness(newThick);
      container.setStrokeWidth( (float) (unitsMode * units.zoomFactor));
    }
  }

  /**
   * Returns the border thickness in model units, or -1 without a border, so image fitting reserves
   * room only for a positive border.
   */
  public int getPriority() {
    if (container != null) {
      return unitsMode;
    }
    return -1;
  }

  /**
   * Sets the current border's line color; nothing happens when there is no border, and
   * getFillColor then returns null.
   */
  public void setFillColor(Color color) {
    if (container != null) {
      container.setLineColor(color);
    }
  }

  public Color getFillColor() {
    if (container != null) {
      return container.getLineColor();
    } else {
      return null;
    }
  }

  public int getStatus() {
    return anchor;
  }

  /**
   * With an image loaded, imagePanel paints the background behind the transparent text; without
   * one, the text field paints it. null makes both transparent. The color is kept in background
   * for the output either way.
   */
  public void onColorChanged(Color color) {
    if (color != null) {
      background = color;
      if (icon != null) {
        imagePanel.setOpaque(true);
        imagePanel.setBackground(color);
        textField.setOpaque(false);
      } else {
        textField.setOpaque(true);
        textField.setBackground(color);
        imagePanel.setOpaque(false);
      }
    } else {
      background = null;
      textField.setOpaque(false);
      imagePanel.setOpaque(false);
    }
    imagePanel.repaint();
    textField.repaint();
  }

  /**
   * Returns the fill color from onColorChanged.
   */
  public Color getBorderColor() {
    return background;
  }

  /**
   * Stores the model in document units and places every component at the zoomed, rounded pixels.
   * Example: (10,20,100,30) at zoom 1.5 gives (15,30,150,45).
   */
  public void setGeometry(double dX, double dY, double dW, double dH) {
    x = dX;
    y = dY;
    width = dW;
    height = dH;
    dX = (dX * units.zoomFactor);
    dY = (dY * units.zoomFactor);
    dW = (dW * units.zoomFactor);
    dH = (dH * units.zoomFactor);

    textField.setBounds(
        (int) Math.round(dX), (int) Math.round(dY),
        (int) Math.round(dW), (int) Math.round(dH));
    imagePanel.setBounds(
        (int) Math.round(dX), (int) Math.round(dY),
        (int) Math.round(dW), (int) Math.round(dH));
    label.setBounds(
        (int) Math.round(dX), (int) Math.round(dY),
        (int) Math.round(dW), (int) Math.round(dH));
  }

  /**
   * Uses the same numbers for model and pixels, which agrees with setGeometry only at zoom 1.
   */
  public void setBounds2(int dX, int dY, int dW, int dH) {
    x = dX;
    y = dY;
    width = dW;
    height = dH;
    textField.setBounds(dX, dY, dW, dH);
    imagePanel.setBounds(dX, dY, dW, dH);
    label.setBounds(dX, dY, dW, dH);
  }

  /**
   * This is the inverse of setGeometry. The pixel bounds are divided by the zoom into the model, so
   * 150 at zoom 1.5 stores 100.
   */
  public void setUnscaledBounds(int dX, int dY, int dW, int dH) {
    textField.setBounds(dX, dY, dW, dH);
    imagePanel.setBounds(dX, dY, dW, dH);
    label.setBounds(dX, dY, dW, dH);
    double pX = dX;
    double pY = dY;
    double wV = dW;
    double hV = dH;
    x = pX / units.zoomFactor;
    y = pY / units.zoomFactor;
    width = wV / units.zoomFactor;
    height = hV / units.zoomFactor;
  }

  public Rectangle getClip() {
    return textField.getBounds();
  }

  public Rectangle getBounds() {
    return label.getBounds();
  }

  /**
   * depth is the field kind that createRenderItem passes to the output.
   */
  public void setMode(int value) {
    depth = value;

    // mode 4 adds a companion "_FS" field right below this one
    if (value == 4) {
      // At most one companion exists. It copies this border or, without one, the frame defaults,
      // plus font family, style, size and text color. It is placed 3 units below this item and
      // registered as a grouped, non-movable page item; on interactive pages its field is shown
      // and its label hidden.
      if (parent == null) {
        parent = new FormField(units, canvas);
        parent.setGeometry(x, y + 3.0 + height, width, height);
        if (container != null) {
          parent.setGradient(anchor,
                               container.getLineColor(), unitsMode);
        } else {
          parent.setGradient(units.borderMode,
                                   units.borderColorFrame,
                                   units.backCell);
        }
        parent.setLabelText(getTooltip() + "_FS");
        parent.onColorChanged(units.defaultBackground);
        parent.setSource(getSource());
        parent.setBorderColor(getTextColor());
        parent.onIndexChanged(getOrder());
        parent.onResize(getChildCount());
        parent.onAttribute(units.currentPage, units.currentPage.imageLayerLevel);
        parent.setMovable(false);
        if (units.currentPage.interactive) {
          parent.onEnabledChanged(true);
          parent.setSelectable(false);
        }
        parent.grouped = true;
        units.currentPage.items.addElement(parent);
        units.currentPage.moveToFront(parent.getViewComponent());
      }
    } else {
      // Any other mode takes the companion off the page and out of the item list.
      if (parent != null) {
        units.currentPage.remove(parent.getViewComponent());
        units.currentPage.remove(parent.getPreview());
        units.currentPage.items.removeElement(parent);
        parent = null;
      }
    }
  }

  public int getMode() {
    return depth;
  }

  public void onEnabledChanged(boolean enabled) {
    // Once exported is set, these setters no longer change visibility.
    if (!exported) {
      textField.setVisible(enabled);
      imagePanel.setVisible(enabled);
    }
  }

  public void setSelectable(boolean printable) {
    if (!exported) {
      label.setVisible(printable);
    }
  }

  /**
   * Enables or disables only the text field and image panel; the label keeps receiving selection
   * clicks.
   */
  public void setResizable(boolean resizable) {
    textField.setEnabled(resizable);
    imagePanel.setEnabled(resizable);
  }

  /**
   * When set, visible stops handle hovering in mouseMoved and makes the text read-only in
   * onRefresh under units.modified2.
   */
  public void setVisible2(boolean visible) {
    this.visible = visible;
  }

  public void onRefresh() {
    // Under units.modified2 a disabled item is hidden and an enabled one is editable unless
    // visible is set; otherwise the item is shown and editable.
    if (units.modified2) {
      if (!enabled) {
        textField.setVisible(false);
        imagePanel.setVisible(false);
      } else if (visible) {
        textField.setEditable(false);
      } else {
        textField.setEditable(true);
      }
    } else {
      textField.setEditable(true);
      textField.setVisible(true);
      imagePanel.setVisible(true);
    }
    imagePanel.repaint();
    textField.repaint();
  }

  public void setMovable(boolean temp) {
    // Deselecting restores the label to the layer position saved at press time and ends any group
    // drag; printable then records the new state and toggles the handles.
    if (!temp && printable) {
      units.currentPage.setPosition(label, anchorOffset);
      outlined = false;
    }
    printable = temp;
    painter.setHandlesVisible(temp);
  }

  public boolean isReadOnly() {
    return printable;
  }

  public Component getViewComponent() {
    return textField;
  }

  public Component getEditor() {
    return imagePanel;
  }

  public Component getPreview() {
    return label;
  }

  public void onInsert(String family, int style, int size) {
    // gridSize keeps the unzoomed point size written by onLayoutChild, while the component font is
    // derived at size times zoom, so 12 at zoom 1.5 gives 18.
    gridSize = size;
    double scaledSize = gridSize * units.zoomFactor;
    Font font = new Font(family, style, gridSize).deriveFont(style,
        (float) scaledSize);
    Object textLayout = null;

    textField.setFont(font);
    imagePanel.repaint();
    textField.repaint();
  }

  public void setSource(String text) {
    // setSource, onResize and onIndexChanged each change one of family, size and style and rebuild
    // the font through onInsert with the other two kept.
    onInsert(text, textField.getFont().getStyle(), gridSize);
    Object textLayout = null;
  }

  public String getSource() {
    return textField.getFont().getFamily();
  }

  public void onResize(int size) {

    Font oldFont = textField.getFont();
    onInsert(oldFont.getFamily(), oldFont.getStyle(), size);
    Object textLayout = null;
  }

  /**
   * Returns the unzoomed font size.
   */
  public int getChildCount() {
    return gridSize;
  }

  public void onIndexChanged(int style) {
    onInsert(textField.getFont().getFamily(), style, gridSize);
    Object textLayout = null;
  }

  /**
   * Returns the font style bits, the value onIndexChanged takes.
   */
  public int getOrder() {
    return textField.getFont().getStyle();
  }

  public void setOrder(int align) {
    this.order = align;
    textField.repaint();
    imagePanel.repaint();
  }

  public int getDepth() {
    return 1;
  }

  /**
   * Colors the handle border and the label text, not the field text.
   */
  public void setStrokeColor(Color color) {
    painter.setLineColor(color);
    label.setForeground(color);
  }

  public void setStrokeWidth(int thickIndex) {
    painter.setThickness(thickIndex);
  }

  public void setCursorShape(Cursor cursor) {
    label.setCursor(cursor);
  }

  /**
   * Moves only the label; textField and imagePanel keep their bounds.
   */
  public void onBoundsChanged(int dX, int dY, int dW, int dH) {
    label.setBounds(dX, dY, dW, dH);
  }

  protected void syncUnits() {
    units.showTextBlock(this);
  }

  /**
   * Draws the border separately only for styles 0 and 1 with at least one side switched off.
   * onLayoutChild gives the field no border in exactly that case, so together the two calls draw
   * each border once.
   */
  public void layoutChild(DrawingContext drawing, DrawContext context,
                             Dimension size) {
    Object stream = null;

    ShapeBorder shapeBorder = (ShapeBorder) textField.getBorder();
    if (shapeBorder != null && anchor >= 0) {
      // The output origin is at the bottom left, so y is flipped against the page height. Example:
      // page height 792, y 100 and height 20 give a rectangle spanning 672 to 692.
      float xPos = (float) x;
      float yPos = (size.height - (float) y - (float) height);
      float xCoord = xPos + (float) width;
      float yCoord = yPos + (float) height;

      Object floatBounds = null;
      int fileOpen = 0;
      int errorTest = 0;

      Color color = shapeBorder.getLineColor();
      int thickness = unitsMode;
      int patternCode = anchor;
      // line and dotted styles use swapped codes on the output side
      if (anchor == 2) {
        patternCode = 3;
      } else if (anchor == 3) {
        patternCode = 2;
      }

      if (!flagMain || !flagShadow || !flagOutline || !flagText) {
        if (anchor == 0 || anchor == 1) {
          // Any exception from building or running the painter is swallowed, leaving this item
          // without its partial border.
          try {
            owner = new FloatRect(xPos, yPos,
                                           xCoord, yCoord);

            BorderPainter borderPrinter = new BorderPainter(drawing,
                owner);

            borderPrinter.drawMain = flagMain;
            borderPrinter.drawShadow = flagShadow;
            borderPrinter.drawOutline = flagOutline;
            borderPrinter.drawText = flagText;
            borderPrinter.setColor(color);
            borderPrinter.setLineWidth( (float) thickness);
            borderPrinter.setPattern(patternCode);

            if (textField.isOpaque() || textField.getBackground() == null) {
              borderPrinter.setFillColor(textField.getBackground());
            }
            borderPrinter.draw(context);
          } catch (Exception ex) {}
        }
      }
    }
  }

  public void onLayoutChild(DrawingContext drawing, DrawContext context,
                               Dimension size) {
    Object stream = null;
    int fileOpen = 0;
    int errorTest = 0;
    SettingGroup commandItem = null;
    DrawSettings commandUISettings = null;
    boolean reuse = false;
    try {
      float xPos = (float) x;
      float yPos = (size.height - (float) y - (float) height);
      float xCoord = xPos + (float) width;
      float yCoord = yPos + (float) height;
      Object floatBounds = null;

      owner = new FloatRect(xPos, yPos,
                                     xCoord, yCoord);
      // The field is named by the component name, which also keys the annotation lookup further
      // down.
      textRenderer = new FieldPainter(drawing, owner, textField.getName());

      ShapeBorder shapeBorder = (ShapeBorder) textField.getBorder();
      if (shapeBorder != null && anchor >= 0) {
        Color color = shapeBorder.getLineColor();
        int thickness = unitsMode;
        int patternCode = anchor;
        // line and dotted styles use swapped codes on the output side
        if (anchor == 2) {
          patternCode = 3;
        } else if (anchor == 3) {
          patternCode = 2;
        }
        // Complete borders and styles without sides go into the field; a partial side border is
        // left to layoutChild, so the field gets a null border color.
        if (flagMain && flagShadow && flagOutline && flagText
            || anchor != 0 && anchor != 1) {
          textRenderer.setBorderColor(color);
          textRenderer.setBorderWidth( (float) thickness);
          textRenderer.setBorderStyle(patternCode);
          textRenderer.setBackground(background);
        } else {
          textRenderer.setBorderColor(null);
        }
      } else {
        textRenderer.setBackground(background);
      }
      textRenderer.setTextColor(textField.getForeground());

      stroke = MainFrame.pdfEncoder.encodeFont(textField.getFont());
      textRenderer.setFont(stroke);
      textRenderer.setFontSize(gridSize);
      textRenderer.setText(textField.getText());

      // Swing alignment maps to output codes 0 left, 1 center, 2 right; any other alignment leaves
      // the painter default.
      int align = textField.getHorizontalAlignment();
      if (align == JTextField.CENTER) {
        textRenderer.setAlign(1);
      } else if (align == JTextField.LEFT) {
        textRenderer.setAlign(0);
      } else if (align == JTextField.RIGHT) {
        textRenderer.setAlign(2);
      }

      // enabled and editable are combined into one flag code: 0 enabled and editable, 2 enabled
      // read-only, 3 disabled editable, 1 disabled read-only.
      if (enabled) {
        if (editable) {
          textRenderer.setFieldFlags(0);
        } else {
          textRenderer.setFieldFlags(2);
        }
      } else {
        if (editable) {
          textRenderer.setFieldFlags(3);
        } else {
          textRenderer.setFieldFlags(1);
        }
      }

      ImageData imagePrinter = null;
      // The image is read from its file again for output and fitted the same way as scaleImage; an
      // exact scale of 1 skips scaling.
      if (tooltip != null && icon != null) {
        imagePrinter = ImageData.load(units.baseDirectory +
                                                     units.fileSeparator + tooltip);
        float imW = imagePrinter.getWidth();
        float imH = imagePrinter.getHeight();

        // leave room for the border on both sides
        float extra = 0;
        if (getPriority() > 0) {
          extra = unitsMode * 2.0F;
        }
        float scale = Math.max(imW / ( (float) width - extra),
                                  imH /
                                  ( (float) height - extra));
        if (scale > 1 || scale < 1) {
          imagePrinter.scaleTo(imW / scale, imH / scale);
        }
      }

      // When the name is on the page and its annotation group is not yet laid out, the field
      // becomes a child of one shared parent: the first such item creates the parent, stores it in
      // the group and sets reuse, and later items use the stored parent. Otherwise the field is
      // created standalone.
      if (units.document.isFieldOnPage(getTooltip(), this)) {
        commandItem = units.document.findAnnotation(getTooltip());
        if (commandItem != null && !commandItem.laidOut) {
          style = commandItem.getContext();
          if (style == null) {
            style = DrawSettings.create(drawing);
            style.setName(getTooltip());
            reuse = true;
            commandUISettings = createRenderItem(textRenderer, imagePrinter);
            commandUISettings.complete();
            commandItem.setContext(style);
          } else {
            commandUISettings = createRenderItem(textRenderer, imagePrinter);
            commandUISettings.complete();
            reuse = false;
          }
        }
      } else {
        style = createRenderItem(textRenderer, imagePrinter);
      }

      // Children of an existing parent are only attached. A standalone field gets the selected
      // flag and tool tip and is added to the drawing, while a new parent gets those and then its
      // first child. Each child is indexed as index plus one.
      if (commandItem != null && !reuse) {
        if (style != null) {
          style.addChild(commandUISettings);
          commandUISettings.setIndex(index + 1);
        }
      } else {
        if (selected) {
          style.setFlags(2);
        }
        style.setTooltip(textField.getToolTipText());
        if (!reuse) {
          drawing.addField(style);
        } else {
          if (style != null) {
            style.addChild(commandUISettings);
            commandUISettings.setIndex(index + 1);
          }
        }
      }
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * depth picks the kind passed to createField; only kind 1 passes true, and kind 3 and unlisted
   * kinds get no description.
   */
  private DrawSettings createRenderItem(FieldPainter textRenderer,
                                                 ImageData imageRenderer) throws Exception {
    DrawSettings renderItem = null;
    if (depth == 1) {
      renderItem = textRenderer.createField(1, description, true, imageRenderer);
    } else if (depth == 2) {
      renderItem = textRenderer.createField(2, description, false, imageRenderer);
    } else if (depth == 3) {
      renderItem = textRenderer.createField(3, null, false, imageRenderer);
    } else if (depth == 4) {
      renderItem = textRenderer.createField(4, description, false, imageRenderer);
    } else if (depth == 5) {
      renderItem = textRenderer.createField(5, description, false, imageRenderer);
    } else if (depth == 6) {
      renderItem = textRenderer.createField(6, description, false, imageRenderer);
    } else if (depth == 7) {
      renderItem = textRenderer.createField(7, description, false, imageRenderer);
    } else if (depth == 8) {
      renderItem = textRenderer.createField(8, description, false, imageRenderer);
    } else {
      renderItem = textRenderer.createField(depth, null, false, imageRenderer);
    }
    return renderItem;
  }

  private void showPropertiesDialog(ActionEvent ae) {
    ButtonOptionsDialog dialog = new ButtonOptionsDialog(units, this);
    dialog.setVisible(true);
  }

  /**
   * Only one extra-border dialog is opened at a time: it is registered as units.controller, which
   * mousePressed uses to load each newly pressed item into it.
   */
  private void showExtraBorderDialog(ActionEvent ae) {
    if (shapeType == 2) {
      if (container != null && units.controller == null) {
        OptionsDialog2 dialog = new OptionsDialog2(units, this);
        dialog.setVisible(true);
        units.controller = dialog;
      }
    }
  }

}
