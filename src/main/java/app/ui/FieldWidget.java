package app.ui;

import app.pdf.FloatRect;
import app.pdf.draw.BorderPainter;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawingContext;
import app.pdf.draw.FieldPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

// Input field, read only and editable text
public class FieldWidget extends Shape2 {
  public JPasswordField passwordField; // Text rendering component
  FieldPainter textRenderer;           // PDF text renderer
  MouseHandler mouseHandler;            // Mouse event listener

  // Creates the field with default rendering
  public FieldWidget(MainFrame units, SelectionOverlay2 canvas) {
    this.units = units;
    this.canvas = canvas;

    shapeType = 7;

    initPopupMenu();

    // Default rendering
    passwordField = new JPasswordField();
    // The field keeps two components at the same bounds. The hidden JPasswordField holds the text,
    // font and border that onLayoutChild reads, and the visible label is the on-page preview whose
    // HandleBorder draws the handles.
    label = new JLabel();
    painter = new HandleBorder(Color.gray, 1);
    painter.setInsets(0, 0, 0, 0);
    passwordField.setCursor(moveCursor);

    // Preview rendering
    label.setOpaque(false);
    label.setBackground(Color.white);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setText("name");
    label.setBorder(painter);
    label.setFont(units.defaultFont);

    // User interface control
    passwordField.setVisible(false);
    label.setVisible(true);

    mouseHandler = new MouseHandler();
    KeyActionHandler keyActionHandler = new KeyActionHandler();

    // Both components share the same handlers, so keys and clicks reach them whichever one is
    // showing. Mouse motion goes only to the label, which carries the handles.
    passwordField.addMouseListener(mouseHandler);
    passwordField.addKeyListener(keyActionHandler);
    label.addKeyListener(keyActionHandler);
    label.addMouseListener(mouseHandler);
    label.addMouseMotionListener(mouseHandler);

    // Context menus
    menuItemProps.setText(units.document.getString("extraBorder"));
    menuItemProps.setFont(units.defaultFont);
    menuItemProps.addActionListener(keyActionHandler);
    menuItemUndo.addActionListener(keyActionHandler);
    menuItemCut.addActionListener(keyActionHandler);
    menuItemCopy.addActionListener(keyActionHandler);
    menuItemPaste.addActionListener(keyActionHandler);
    menuItemDelete.addActionListener(keyActionHandler);
    menuItemUndo.setFont(units.defaultFont);
    menuItemCut.setFont(units.defaultFont);
    menuItemCopy.setFont(units.defaultFont);
    menuItemPaste.setFont(units.defaultFont);
    menuItemDelete.setFont(units.defaultFont);
  }

  // Creates the field at the given position
  public FieldWidget(MainFrame units, SelectionOverlay2 canvas, double x, double y, double width, double height) {
    // This relies on applyUnits storing the values in x, y, width and height, which setGeometry then
    // scales to the screen.
    this(units, canvas);

    // Store attribute values
    applyUnits(x, y, width, height);

    // Apply page scaling
    setGeometry(this.x, this.y, this.width, this.height);
  }

  public MouseHandler getMouseHandler() {
    return mouseHandler;
  }

  public void onAttribute(PageCanvas layer, Integer position) {
    // Both components go in at the same layer position so they stay stacked together.
    layer.add(passwordField, position);
    layer.add(label, position);
  }

  public void onAttributeIndex(PageCanvas layer, int position) {
    // Moves both components to the new layer while keeping each one's position within its layer.
    layer.setLayer(passwordField, position, layer.getPosition(passwordField));
    layer.setLayer(label, position, layer.getPosition(label));
  }

  // Caption displayed for this field
  public void setLabelText(String text) {
    // The component name doubles as the caption and as the field name written by onLayoutChild.
    passwordField.setName(text);
    label.setText(text);
  }

  public String getTooltip() {
    return passwordField.getName();
  }

  // Sets the field text
  public void setTooltip(String value) {
    passwordField.setText(value);
  }

  // Returns the field text
  public String getTitle() {
    return passwordField.getText();
  }

  // Assigns control hint
  public void setDescription(String hint) {
    passwordField.setToolTipText(hint);
  }

  // Returns associated control hint
  public String getHint() {
    return passwordField.getToolTipText();
  }

  // Assigns field border
  public void setBorderStyle(Border border) {
    passwordField.setBorder(border);
  }

  // Configure custom field border
  public void setGradient(int option, Color color, int width) {
    // Create new border if style has changed
    if (option != anchor) {
      unitsMode = width;
      // Border thickness is truncated to whole pixels. Example: width 1 gives thickness 0 at zoom
      // 0.5 and thickness 1 at zoom 1.5.
      int newWidth = (int) (units.zoomFactor * width);
      container = null;
      anchor = option;

      switch (option) {
        case 0:
          container = new HandleBorder(color, newWidth);
          container.setSides(flagMain, flagShadow, flagOutline, flagText);
          break;
        case 1:
          container = new StrokedBorder(color, newWidth);
          container.setSides(flagMain, flagShadow, flagOutline, flagText);
          break;
        case 2:
          container = new RaisedLineBorder(2, color, newWidth);
          break;
        case 3:
          container = new RaisedLineBorder(3, color, newWidth);
          break;
        case 4:
          container = new PaddedLineBorder(color, newWidth);
          break;
        default:
          container = null;
          anchor = -1;
          break;
      }

      // Use zero margins
      if (shapeType == 3 || shapeType == 4 && container != null) {
        container.setInsets(0, 0, 0, 0);
      }
      passwordField.setBorder(container);
    } else {
      // Change only color and width
      setFillColor(color);
      onStatusChanged(width);
      passwordField.repaint();
    }

    // Enable border properties in context menu
    if (container != null && (anchor == 0 || anchor == 1)) {
      if (!menuVisible) {
        popupMenu.add(menuItemProps);
        menuVisible = true;
      }
    } else {
      if (menuVisible) {
        popupMenu.remove(menuItemProps);
        menuVisible = false;
      }
    }
  }

  // Sets font color
  public void setBorderColor(Color color) {
    passwordField.setForeground(color);
  }

  // Returns font color
  public Color getTextColor() {
    return passwordField.getForeground();
  }

  // New border width
  public void onStatusChanged(int width) {
    unitsMode = width;
    int newWidth = (int) (width * units.zoomFactor);

    if (container != null) {
      container.setThickness(newWidth);

      // Stroke width at current zoom
      container.setStrokeWidth((float) (unitsMode * units.zoomFactor));
    }
  }

  // Returns border width
  public int getPriority() {
    // The value -1 means there is no border.
    if (container != null) {
      return unitsMode;
    }
    return -1;
  }

  // Assigns border color
  public void setFillColor(Color color) {
    if (container != null) {
      container.setLineColor(color);
    }
  }

  public Color getFillColor() {
    if (container != null) {
      return container.getLineColor();
    }
    return null;
  }

  // Returns border style
  public int getStatus() {
    return anchor;
  }

  // Assigns background color
  public void onColorChanged(Color color) {
    // A null colour makes the field transparent. getBorderColor reports null for a transparent
    // field, so null round-trips.
    if (color == null) {
      passwordField.setOpaque(false);
    } else {
      passwordField.setBackground(color);
      passwordField.setOpaque(true);
    }
    passwordField.repaint();
  }

  // Returns background color
  public Color getBorderColor() {
    if (passwordField.isOpaque()) {
      return passwordField.getBackground();
    }
    return null;
  }

  // Updates component bounds
  public void setGeometry(double x, double y, double width, double height) {
    // Store page coordinates
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;

    // Scale to screen coordinates
    double xZoom = x * units.zoomFactor;
    double yZoom = y * units.zoomFactor;
    double widthZoom = width * units.zoomFactor;
    double heightZoom = height * units.zoomFactor;

    // Set new bounds
    passwordField.setBounds((int) Math.round(xZoom), (int) Math.round(yZoom),
            (int) Math.round(widthZoom), (int) Math.round(heightZoom));
    label.setBounds((int) Math.round(xZoom), (int) Math.round(yZoom),
            (int) Math.round(widthZoom), (int) Math.round(heightZoom));
  }

  // Updates component bounds
  public void setBounds2(int x, int y, int width, int height) {
    // Update internal shape bounds
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;

    // Set new controls bounds
    passwordField.setBounds(x, y, width, height);
    label.setBounds(x, y, width, height);
  }

  // Updates renderer bounds
  public void setPixelBounds(int x, int y, int width, int height) {
    // Screen coordinates
    passwordField.setBounds(x, y, width, height);
    label.setBounds(x, y, width, height);

    // Scaled coordinates
    double x2 = x, y2 = y;
    double width2 = width, height2 = height;
    // This is the inverse of setGeometry. Because setGeometry rounds, a round trip may not be
    // exact. Example: 151 pixels at zoom 1.5 gives 100.67, not the 100.4 that produced it.
    this.x = x2 / units.zoomFactor;
    this.y = y2 / units.zoomFactor;
    this.width = width2 / units.zoomFactor;
    this.height = height2 / units.zoomFactor;
  }

  // Returns current control bounds in screen coordinates
  public Rectangle getClip() {
    return passwordField.getBounds();
  }

  // Returns current preview component bounds in screen coordinates
  public Rectangle getBounds() {
    return label.getBounds();
  }

  // Field visible property
  public void onEnabledChanged(boolean flag) {
    // Once exported is set, visibility changes are ignored.
    if (!exported) {
      passwordField.setVisible(flag);
    }
  }

  public void setSelectable(boolean flag) {
    if (!exported) {
      label.setVisible(flag);
    }
  }

  // Enables or disables the field
  public void setResizable(boolean flag) {
    passwordField.setEnabled(flag);
  }

  // Shows or hides the selection handles
  public void setMovable(boolean flag) {
    // Only the change from shown to hidden handles restores the label's saved layer position and
    // ends any group outline.
    if (!flag && printable) {
      if (!flag) {
        if (printable) {
          // Restore control to its original position
          units.currentPage.setPosition(label, anchorOffset);
          outlined = false;
        }
      }
    }

    // Update state and handles
    printable = flag;
    painter.setHandlesVisible(flag);
  }

  // Returns whether the handles are shown
  public boolean isReadOnly() {
    return printable;
  }

  public Component getViewComponent() {
    return passwordField;
  }

  // Returns preview component
  public Component getPreview() {
    return label;
  }

  // Applies font and size settings
  public void onInsert(String name, int style, int size) {
    // Save font size
    gridSize = size;

    // Define target font
    double scaledSize = gridSize * units.zoomFactor;
    // The control font is built at the stored point size and then derived to the zoomed size, so
    // gridSize keeps the document size. Example: size 12 at zoom 1.5 shows an 18-point font while
    // gridSize stays 12.
    Font font = new Font(name, style, gridSize);
    font = font.deriveFont(style, (float) scaledSize);
    passwordField.setFont(font);
    passwordField.repaint();
  }

  // Sets the font name
  public void setSource(String name) {
    Font font = passwordField.getFont();
    // The size comes from gridSize rather than from this font, whose size is already zoomed.
    // Reusing the font's size would scale it a second time.
    onInsert(name, font.getStyle(), gridSize);
    font = null;
  }

  // Returns font name
  public String getSource() {
    return passwordField.getFont().getFamily();
  }

  // Sets point size
  public void onResize(int size) {
    Font font = passwordField.getFont();
    onInsert(font.getFamily(), font.getStyle(), size);
    font = null;
  }

  // Returns font size
  public int getChildCount() {
    return gridSize;
  }

  // Sets font style
  public void onIndexChanged(int style) {
    Font font = passwordField.getFont();
    onInsert(font.getFamily(), style, gridSize);
    font = null;
  }

  // Returns font style
  public int getOrder() {
    return passwordField.getFont().getStyle();
  }

  public void setOrder(int align) {
    // Left, center and right alignment
    if (align == 0) {
      align = SwingConstants.LEFT;
    } else if (align == 1) {
      align = SwingConstants.CENTER;
    } else if (align == 2) {
      align = SwingConstants.RIGHT;
    }
    passwordField.setHorizontalAlignment(align);
  }

  public int getDepth() {
    // Test alignment
    int align = passwordField.getHorizontalAlignment();
    // This is the inverse of setOrder. Alignments other than LEFT, CENTER and RIGHT are returned
    // as their raw SwingConstants value.
    if (align == SwingConstants.LEFT) {
      align = 0;
    } else if (align == SwingConstants.CENTER) {
      align = 1;
    } else if (align == SwingConstants.RIGHT) {
      align = 2;
    }
    return align;
  }

  public void setStrokeColor(Color color) {
    painter.setLineColor(color);
    label.setForeground(color);
  }

  public void setStrokeWidth(int width) {
    painter.setThickness(width);
  }

  // Sets cursor shape to edit widget
  public void setCursorShape(Cursor cursor) {
    label.setCursor(cursor);
  }

  // Updates preview component bounds
  public void onBoundsChanged(int x, int y, int width, int height) {
    label.setBounds(x, y, width, height);
  }

  public void syncUnits() {
    units.showTextBlock(this);
  }

  public void onLayoutChild(DrawingContext document, DrawContext parent, Dimension size) {
    BorderPainter borderPainter = null;
    Color color = null;
    int lineWidth = 0, borderRequest = 0;
    float x0, y0, x1, y1;

    try {
      // Translate to rendering base location
      x0 = (float) x;
      // PDF space counts y upward from the bottom, while page coordinates count down from the top,
      // so the field's lower edge is flipped against the page height. Example: page height 792, y
      // 100 and height 20 give y0 672 and y1 692.
      y0 = (float) size.height - (float) y - (float) height;

      // Field bounds
      x1 = x0 + (float) width;
      y1 = y0 + (float) height;

      // Create renderer objects
      owner = new FloatRect(x0, y0, x1, y1);
      borderPainter = null;
      lineWidth = 0;
      borderRequest = 0;
      // A new renderer and rectangle are made on every layout. The component name is passed as the
      // field name, which is the same value setLabelText writes.
      textRenderer = new FieldPainter(document, owner, passwordField.getName());

      // Render border style
      ShapeBorder border = (ShapeBorder) passwordField.getBorder();
      if (border != null && anchor >= 0) {
        color = border.getLineColor();
        lineWidth = unitsMode;
        borderRequest = anchor;
        // The renderer numbers styles 2 and 3 the other way round from the on-screen border
        // styles, so those two values are swapped. Styles 0, 1 and 4 pass through unchanged.
        if (anchor == 2) {
          borderRequest = 3;
        } else if (anchor == 3) {
          borderRequest = 2;
        }

        // Test partial borders
        if (flagMain && flagShadow && flagOutline && flagText ||
                (anchor != 0 && anchor != 1)) {
          // Border drawn by the field renderer
          textRenderer.setBorderColor(color);
          textRenderer.setBorderWidth((float) lineWidth);
          textRenderer.setBorderStyle(borderRequest);

          // Set background color
          if (passwordField.isOpaque() || passwordField.getBackground() == null) {
            textRenderer.setBackground(passwordField.getBackground());
          }
        } else {
          // Set border style for partial borders
          borderPainter = new BorderPainter(document, owner);
          borderPainter.flagMain = flagMain;
          borderPainter.flagShadow = flagShadow;
          borderPainter.flagOutline = flagOutline;
          borderPainter.flagText = flagText;
          borderPainter.setBorderColor(color);
          borderPainter.setBorderWidth((float) lineWidth);
          borderPainter.setBorderStyle(borderRequest);

          // Set background color
          if (passwordField.isOpaque() || passwordField.getBackground() == null) {
            borderPainter.setBackground(passwordField.getBackground());
          }
          // The separate border is painted into parent before the field element is built.
          borderPainter.paint(parent);
        }
      } else {
        // Draw background color
        if (passwordField.isOpaque() || passwordField.getBackground() == null) {
          textRenderer.setBackground(passwordField.getBackground());
        }
      }

      // Configure renderer
      textRenderer.setForeground(passwordField.getForeground());
      stroke = MainFrame.pdfEncoder.toFontKey(passwordField.getFont());
      textRenderer.setFont(stroke);
      // The unzoomed point size is written here, not the size of the on-screen font, which is
      // scaled by the zoom factor.
      textRenderer.setFontSize(gridSize);

      // PDF alignment
      int align = passwordField.getHorizontalAlignment();
      // Any other alignment, such as LEADING or TRAILING, leaves the renderer's default alignment.
      if (align == SwingConstants.CENTER) {
        textRenderer.setAlign(1);
      } else if (align == SwingConstants.LEFT) {
        textRenderer.setAlign(0);
      } else if (align == SwingConstants.RIGHT) {
        textRenderer.setAlign(2);
      }

      // Widget state
      if (enabled) {
        if (editable) {
          textRenderer.setTextState(0);
        } else {
          textRenderer.setTextState(2);
        }
      } else {
        if (editable) {
          textRenderer.setTextState(3);
        } else {
          textRenderer.setTextState(1);
        }
      }

      // Set annotation flags
      textRenderer.setFlags(0x10 | 0x40);
      // Selected and visible each add one bit to the fixed base flags set just above.
      if (selected) {
        textRenderer.setFlags(textRenderer.getFlags() | 2);
      }
      if (visible) {
        textRenderer.setFlags(textRenderer.getFlags() | 1);
      }

      // Display text and borders
      style = textRenderer.buildDrawable();

      // Set annotation caption
      style.setTooltip(passwordField.getToolTipText());

      // Add component to list
      document.addElement(style);
    } catch (Exception e) {
      // Any failure logs the exception and leaves this field out. A partial border may already
      // have been painted by then.
      System.out.println(e);
    }
  }

  // Event handlers
  private void showEditor(ActionEvent e) {
    // Open border editor
    if (container != null) {
      new OptionsDialog2(units, this).setVisible(true);
    }
  }

  private class KeyActionHandler implements ActionListener, KeyListener {
    // Dispatches context menu commands
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == menuItemUndo) {
        units.deleteSelected(e);
      } else if (e.getSource() == menuItemProps) {
        showEditor(e);
      } else if (e.getSource() == menuItemCut) {
        units.cut2(e);
      } else if (e.getSource() == menuItemCopy) {
        units.copy2(e);
      } else if (e.getSource() == menuItemPaste) {
        units.paste2(e);
      } else if (e.getSource() == menuItemDelete) {
        units.clearContent(e);
      }
    }

    // Moves the selection with the arrow keys
    public void keyPressed(KeyEvent e) {
      int code = e.getKeyCode();
      Rectangle bounds = null;
      int dx = 0, dy = 0;

      // Detect command keys
      if (e.isAltDown() || e.isShiftDown()) {
        if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN ||
                code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT) {
          if (!units.currentPage.interactive && canvas.getItemCount() > 0) {
            // filled marks a key press already in progress, so the union bounds are computed once
            // per hold rather than on every auto-repeat. keyReleased clears it together with
            // shadowed.
            if (!filled) {
              // Multiple items in selection, move to group
              if (canvas.getItemCount() > 1) {
                // Create union bounds for multiple selection
                canvas.computeUnionBounds();
                shadowed = true;
              }
              filled = true;
            }
          } else {
            return;
          }
        } else {
          return;
        }
      } else {
        return;
      }

      // Check if arrowkeys are pressed
      boolean move = true;

      bounds = label.getBounds();

      if (code == KeyEvent.VK_UP) {
        dx = 0;
        dy = -1;

        // Large increment
        if (e.isShiftDown()) {
          dy = -10;
        }
      } else if (code == KeyEvent.VK_DOWN) {
        dx = 0;
        dy = 1;

        // Large increment
        if (e.isShiftDown()) {
          dy = 10;
        }
      } else if (code == KeyEvent.VK_LEFT) {
        dx = -1;
        dy = 0;

        // Large increment
        if (e.isShiftDown()) {
          dx = -10;
        }
      } else if (code == KeyEvent.VK_RIGHT) {
        dx = 1;
        dy = 0;

        // Large increment
        if (e.isShiftDown()) {
          dx = 10;
        }
      } else {
        move = false;
      }

      // Move selection
      if (move) {
        // shadowed is set only when more than one item was selected at the first press. In that
        // case the whole selection moves instead of this field.
        if (shadowed) {
          // Move selection area
          canvas.moveSelection(null, dx, dy);
        } else {
          // Move this component only
          bounds.x += dx;
          bounds.y += dy;

          // Constrain to imageable area
          Insets insets = units.currentPage.getScaledMargins();
          int pageWidth = units.currentPage.getScaledWidth();
          int pageHeight = units.currentPage.getScaledHeight();
          if (bounds.x < insets.left) {
            // Set to left margin
            bounds.x = insets.left;
          }
          // The right check runs after the left one, so a field wider than the imageable area ends
          // flush with the right margin and overhangs the left one. The same applies to bottom and
          // top.
          if (bounds.x + bounds.width > pageWidth - insets.right) {
            // Set to right margin
            bounds.x = pageWidth - insets.right - bounds.width;
          }
          if (bounds.y < insets.top) {
            // Set to top margin
            bounds.y = insets.top;
          }
          if (bounds.y + bounds.height > pageHeight - insets.bottom) {
            // Set to bottom margin
            bounds.y = pageHeight - insets.bottom - bounds.height;
          }

          // Convert to page coordinates to update text fields
          x = Math.round(bounds.x / units.zoomFactor);
          y = Math.round(bounds.y / units.zoomFactor);

          // Set new widget bounds
          passwordField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
          label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

          // Update values
          units.applyMargins(x, y, width, height);
        }
      }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Ends a keyboard move. A group move is finished through normalizeItems before both flags
     * reset.
     */
    public void keyReleased(KeyEvent e) {
      if (filled) {
        if (shadowed) {
          // Disable group move
          canvas.normalizeItems(null);
        }
        shadowed = false;
        filled = false;
      }
    }
  }

  class MouseHandler extends MouseInputAdapter {
    // Selects the field and starts moving or resizing
    public void mousePressed(MouseEvent e) {
      // Presses are ignored while modified2 is set.
      if (units.modified2) {
        return;
      }
      // On Mac the Meta key takes the role of Ctrl for toggling the selection.
      boolean pressed = e.isControlDown();
      if (MainFrame.osName.startsWith("Mac")) {
        pressed = e.isMetaDown();
      }

      // Set focus to the selected component
      getPreview().requestFocus();

      // Reset selection area
      canvas.dragRect = null;

      // Move selected component
      if (units.editMode == 4 && e.getButton() == MouseEvent.BUTTON1) {
        if (pressed) {
          // Toggle selection
          if (isReadOnly()) {
            // Deselect text field
            canvas.deselectItem(FieldWidget.this);
          } else {
            canvas.selectItem(FieldWidget.this);
          }
        } else {
          // Group move
          if (isReadOnly() && canvas.getItemCount() > 1) {
            outlined = true;
            canvas.computeUnionBounds();
          }

          // Single item move
          if (!outlined) {
            canvas.clearSelection();
            canvas.selectItem(FieldWidget.this);
            canvas.lastItem = FieldWidget.this;
          }

          // Save field position
          anchorIndex = units.currentPage.getPosition(passwordField);
          anchorOffset = units.currentPage.getPosition(label);
        }
        canvas.repaint();

        if (units.currentPage.interactive) {
          // Display field properties
          Shape2 parent = canvas.getItemAt(0);
          if (parent != null) {
            units.showTextBlock(parent);
          } else {
            syncUnits();
          }
        } else {
          Shape2 parent = canvas.getItemAt(0);
          if (parent != null) {
            units.applyMargins(parent.getX2(), parent.getY2(), parent.getWidth(), parent.getHeight());
            units.commandField.setText(parent.getTooltip());
            units.selectPanel(parent.getShapeType(), true);
          } else {
            // Display field properties
            units.applyMargins(x, y, width, height);
            units.commandField.setText(getTooltip());
            units.selectPanel(getShapeType(), true);
          }
        }
        units.setMessage("");

        // Set motion flags
        if (!units.currentPage.interactive) {
          // pending arms a drag until release. rotatable means the drag has not yet been
          // classified as a move or a resize, and the first mouseDragged call decides which.
          pending = true;
          rotatable = true;
          bounds = passwordField.getBounds();
          label.setOpaque(false);
          // A press on a handle starts a resize, and the canvas cursor is saved in customCursor
          // for mouseReleased to restore.
          if (styleIndex != 0) {
            // Set saved resize cursor
            canvas.customCursor = canvas.getCursor();
            canvas.setCursor(label.getCursor());
          } else {
            // Mouse coordinates are relative to the label. Adding its origin gives the press point
            // in layer pixels, which is the reference for the first drag delta.
            rank = bounds.x + e.getX();
            zIndex = bounds.y + e.getY();
          }
        }
      }

      // Handle event
      showPopupMenu(e);
    }

    // Clears the handle and restores the saved cursor
    public void mouseExited(MouseEvent e) {
      if (pending) {
        // Resize component if active
        if (styleIndex != 0) {
          removable = true;
          mouseDragged(e);
        }
      } else {
        // Restore default cursor for this component
        styleIndex = 0;
        label.setCursor(moveCursor);
      }
    }

    // Handles component moving and resizing
    public void mouseDragged(MouseEvent e) {
      boolean pressed = e.isControlDown();
      if (MainFrame.osName.startsWith("Mac")) {
        pressed = e.isMetaDown();
      }

      // Move bounds
      if (pending && !pressed) {
        if (styleIndex != 0) {
          if (rotatable) {
            // Enable resize operation
            resizable = true;
            rotatable = false;
          }

          Rectangle bounds = label.getBounds();
          if (!removable) {
            int x = bounds.x + e.getX();
            int y = bounds.y + e.getY();

            // Constrain to imageable area
            Insets insets = units.currentPage.getScaledMargins();
            int pageWidth = units.currentPage.getScaledWidth();
            int pageHeight = units.currentPage.getScaledHeight();
            if (x < insets.left) {
              // Set to left margin
              x = insets.left;
            }
            if (x > pageWidth - insets.right) {
              // Set to right margin
              x = pageWidth - insets.right;
            }
            if (y < insets.top) {
              // Set to top margin
              y = insets.top;
            }
            if (y > pageHeight - insets.bottom) {
              // Set to bottom margin
              y = pageHeight - insets.bottom;
            }

            // Save current geometry
            int y1 = bounds.y;
            int x1 = bounds.x;
            int x2 = bounds.x + bounds.width;
            int y2 = bounds.y + bounds.height;

            // Resize operation
            switch (styleIndex) {
              case 1:
                // Top-left handle
                bounds.x = x;
                bounds.y = y;
                bounds.width += x1 - x;
                bounds.height += y1 - y;

                // Convert to page coordinates to update text fields
                FieldWidget.this.x = Math.round(bounds.x / units.zoomFactor);
                FieldWidget.this.y = Math.round(bounds.y / units.zoomFactor);
                FieldWidget.this.width = Math.round(bounds.width / units.zoomFactor);
                FieldWidget.this.height = Math.round(bounds.height / units.zoomFactor);
                break;
              case 2:
                // Top handle
                bounds.y = y;
                bounds.height += y1 - y;

                // Convert to page coordinates to update text fields
                FieldWidget.this.y = Math.round(bounds.y / units.zoomFactor);
                FieldWidget.this.height = Math.round(bounds.height / units.zoomFactor);
                break;
              case 3:
                // Top-right handle
                bounds.y = y;
                bounds.width += x - x2;
                bounds.height += y1 - y;

                // Convert to page coordinates to update text fields
                FieldWidget.this.y = Math.round(bounds.y / units.zoomFactor);
                FieldWidget.this.width = Math.round(bounds.width / units.zoomFactor);
                FieldWidget.this.height = Math.round(bounds.height / units.zoomFactor);
                break;
              case 4:
                // Right handle
                bounds.width += x - x2;

                // Convert to page coordinates to update text fields
                FieldWidget.this.width = Math.round(bounds.width / units.zoomFactor);
                break;
              case 5:
                // Bottom-right handle
                bounds.width += x - x2;
                bounds.height += y - y2;

                // Convert to page coordinates to update text fields
                FieldWidget.this.width = Math.round(bounds.width / units.zoomFactor);
                FieldWidget.this.height = Math.round(bounds.height / units.zoomFactor);
                break;
              case 6:
                // Bottom handle
                bounds.height += y - y2;

                // Convert to page coordinates to update text fields
                FieldWidget.this.height = Math.round(bounds.height / units.zoomFactor);
                break;
              case 7:
                // Bottom-left handle
                bounds.x = x;
                bounds.width += x1 - x;
                bounds.height += y - y2;

                // Convert to page coordinates to update text fields
                FieldWidget.this.x = Math.round(bounds.x / units.zoomFactor);
                FieldWidget.this.width = Math.round(bounds.width / units.zoomFactor);
                FieldWidget.this.height = Math.round(bounds.height / units.zoomFactor);
                break;
              case 8:
                // Left handle
                bounds.x = x;
                bounds.width += x1 - x;

                // Convert to page coordinates to update text fields
                FieldWidget.this.x = Math.round(bounds.x / units.zoomFactor);
                FieldWidget.this.width = Math.round(bounds.width / units.zoomFactor);
                break;

              default:
                // Unused resize handle
                break;
            }

            // Enforce minimum size
            if (bounds.width < 10) {
              bounds.width = 10;
              FieldWidget.this.width = Math.round(bounds.width / units.zoomFactor);
            }
            if (bounds.height < 10) {
              bounds.height = 10;
              FieldWidget.this.height = Math.round(bounds.height / units.zoomFactor);
            }
            label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            passwordField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            // Update values
            units.applyMargins(FieldWidget.this.x, FieldWidget.this.y, width, height);
          } else {
            // Skip drag event
            removable = false;
          }
        } else {
          if (rotatable) {
            // Movement enabled
            movable = true;
            label.setCursor(canvas.moveCursor);
            rotatable = false;
          }
          if (!removable) {
            // Get anchor coordinates
            Rectangle bounds = label.getBounds();
            int x = bounds.x + e.getX();
            int y = bounds.y + e.getY();
            // Deltas are measured from the previous drag event, not from the press, because rank
            // and zIndex advance after each move. Example: a press at 200 followed by events at
            // 204 and 207 moves the field by 4 and then by 3.
            int deltaX = x - rank;
            int deltaY = y - zIndex;

            // Calculate movement offsets
            if (outlined) {
              canvas.moveSelection(null, deltaX, deltaY);
            } else {
              // Single component move
              bounds.x += (deltaX);
              bounds.y += (deltaY);

              // Constrain to imageable area
              Insets insets = units.currentPage.getScaledMargins();
              int pageWidth = units.currentPage.getScaledWidth();
              int pageHeight = units.currentPage.getScaledHeight();
              if (bounds.x < insets.left) {
                // Set to left margin
                bounds.x = insets.left;
              }
              // The right and bottom checks follow the left and top ones, so an oversized field
              // lines up with the right and bottom margins.
              if (bounds.x + bounds.width > pageWidth - insets.right) {
                // Set to right margin
                bounds.x = pageWidth - insets.right - bounds.width;
              }
              if (bounds.y < insets.top) {
                // Set to top margin
                bounds.y = insets.top;
              }
              if (bounds.y + bounds.height > pageHeight - insets.bottom) {
                // Set to bottom margin
                bounds.y = pageHeight - insets.bottom - bounds.height;
              }

              // Convert to page coordinates to update text fields
              FieldWidget.this.x = Math.round(bounds.x / units.zoomFactor);
              FieldWidget.this.y = Math.round(bounds.y / units.zoomFactor);

              // Move this component only
              passwordField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

              // Synchronize text fields
              units.applyMargins(FieldWidget.this.x, FieldWidget.this.y, width, height);
            }

            // Save position
            rank = x;
            zIndex = y;
          } else {
            // Skip drag event
            removable = false;
          }
        }
      }
    }

    // Finishes a move or resize
    public void mouseReleased(MouseEvent evt) {
      if (pending) {
        if (evt.getButton() == MouseEvent.BUTTON1) {
          pending = false;
          if (resizable || movable) {
            resizable = false;
            movable = false;
            // Grid snapping applies only to a single-field move or resize while the grid is on.
            // The page coordinates are snapped, and the screen position is recomputed from them
            // while the on-screen size is kept.
            if (units.drawGrid && !outlined) {
              // Displayed size
              Rectangle bounds = label.getBounds();

              // Snap coordinates to grid
              double gridX = units.document.snapX(x);
              double gridY = units.document.snapY(y);
              x = gridX;
              y = gridY;

              // Move this component only
              passwordField.setBounds((int) Math.round(gridX * units.zoomFactor), (int) Math.round(gridY * units.zoomFactor),
                      bounds.width, bounds.height);
              label.setBounds((int) Math.round(gridX * units.zoomFactor), (int) Math.round(gridY * units.zoomFactor),
                      bounds.width, bounds.height);

              // Update associated orientation and size fields
              units.applyMargins(x, y, width, height);
            }

            // Disable outline border
            if (outlined) {
              outlined = false;
              canvas.normalizeItems(FieldWidget.this);
            }
          } else {
            // A press and release without any drag during a group selection reduces the selection
            // to this field.
            if (outlined) {
              // Enable current item
              canvas.clearSelection();
              canvas.selectItem(FieldWidget.this);
              canvas.lastItem = FieldWidget.this;
              outlined = false;
            }
          }

          // Restore pointer
          if (styleIndex == 0) {
            label.setCursor(moveCursor);
          } else {
            canvas.setCursor(canvas.customCursor);
          }
        }
      }

      // Display pop up menu when appropriate component was clicked
      showPopupMenu(evt);
    }

    // Updates cursor so it reflects the current resize option
    public void mouseMoved(MouseEvent e) {
      // Only while handles are shown, not dragging and not in interactive mode
      if (isReadOnly() && !pending && !units.currentPage.interactive) {
        // styleIndex codes read by mouseDragged: 1 top-left, 2 top, 3 top-right, 4 right, 5
        // bottom-right, 6 bottom, 7 bottom-left, 8 left, and 0 for the interior, which means move.
        int x = e.getX();
        int y = e.getY();

        // Get component bounds and calculate resize handle index
        Rectangle rect = label.getBounds();
        int width = rect.width;
        int height = rect.height;

        // Handle zones are 5-pixel bands along the edges plus a narrow strip across the middle of
        // each side. They are tested in order and the first match wins. Example: width 100 gives
        // width2 95 and w 47, so the right band is x 96 to 99 and the top or bottom middle handle
        // is x 48 to 52. On small fields the zones overlap and earlier tests take precedence.
        int width2 = width - 5, height2 = height - 5;
        int w = width / 2 - 3, h = height / 2 - 3;
        int w2 = w + 6, h2 = h + 6;

        // Test top left handle
        if ((x < 5) & (y < 5)) {
          // Top left handle
          styleIndex = 1;
          label.setCursor(canvas.nwResizeCursor);
        } else if ((x > w) & (x < w2)) {
          // Test middle handles
          if (y < 5) {
            // Top handle
            styleIndex = 2;
            label.setCursor(canvas.northCursor);
          } else if (y > height2) {
            // Bottom handle
            styleIndex = 6;
            label.setCursor(canvas.southCursor);
          } else {
            styleIndex = 0;
            label.setCursor(moveCursor);
          }
        } else if ((x > width2) & (y < 5)) {
          // Top right handle
          styleIndex = 3;
          label.setCursor(canvas.neResizeCursor);
        } else if ((y > h) & (y < h2)) {
          // Test left and right middle handles
          if (x < 5) {
            // Left handle
            styleIndex = 8;
            label.setCursor(canvas.westCursor);
          } else if (x > width2) {
            // Right handle
            styleIndex = 4;
            label.setCursor(canvas.eastCursor);
          } else {
            styleIndex = 0;
            label.setCursor(moveCursor);
          }
        } else if ((x > width2) & (y > height2)) {
          // Bottom right handle
          styleIndex = 5;
          label.setCursor(canvas.seResizeCursor);
        } else if ((x < 5) & (y > height2)) {
          // Bottom left handle
          styleIndex = 7;
          label.setCursor(canvas.swResizeCursor);
        } else {
          // Interior
          styleIndex = 0;
          label.setCursor(moveCursor);
        }
      }
    }

    /**
     * This is called from both press and release because Swing reports the popup trigger on press
     * on some platforms and on release on others.
     */
    private void showPopupMenu(MouseEvent evt) {
      if (evt.isPopupTrigger() && units.editMode == 4) {
        if (units.currentPage.interactive) {
          popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        } else {
          editMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
      }
    }
  }
}
