/*
 * Shows an editable text pane inside a scroll pane, with a same-sized label laid over it that
 * takes the mouse for selecting, dragging and resizing. Geometry is kept twice: the shape's x, y,
 * width and height fields are in page units, and the two components' bounds are those values
 * multiplied by the frame's zoomFactor, so every setter and every drag updates both together.
 * Border, colour and font calls are split between the scroll pane border (container), the text
 * pane and the label's own HandleBorder (painter). MouseHandler and InputHandler keep no state of
 * their own; they work on the shape's fields (pending, styleIndex, outlined, filled and others),
 * so events from the text pane and from the label share one drag state. onLayoutChild turns the
 * same state into an output form field through FieldPainter, flipping the y axis and using the
 * unzoomed values.
 */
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

// Text box shape: an editable text field inside a scroll pane, with a label overlay
// used for selecting, moving and resizing it.

public class TextBox extends Shape2 {
    /**
     * Holds the text, font, alignment and colours; its component name doubles as the label caption
     * and its tooltip text holds the description, and onLayoutChild exports all of these.
     */
    public AlignedTextPane textField;
    /**
     * Component shown on the page; its border is the selectable border kept in container, and its
     * bounds are kept equal to the label's by every geometry setter except onBoundsChanged.
     */
    public JScrollPane scrollPane;
    /**
     * Rebuilt on every onLayoutChild call, so it only reflects the state at the last export.
     */
    FieldPainter fieldPainter;

    /**
     * Builds both components with the label visible and the scroll pane hidden; no bounds are set
     * here, so both stay at zero size until setGeometry, setBounds2 or setPixelBounds runs.
     * initPopupMenu is called before any menu item below is given text, a font or a listener.
     */
    public TextBox(MainFrame mainFrame, SelectionOverlay2 canvas) {
        units = mainFrame;
        this.canvas = canvas;
        shapeType = 8;
        initPopupMenu();

        Insets margins;
        scrollPane = new JScrollPane();
        textField = new AlignedTextPane();

        // Leaves 3 pixels between each edge of the pane and its text.
        margins = new Insets(3, 3, 3, 3);
        textField.setMargin(margins);

        // 31 is Swing's HORIZONTAL_SCROLLBAR_NEVER, so the pane never shows a horizontal scroll
        // bar.
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setViewportView(textField);
        // With both the pane and its viewport non-opaque, the page shows through unless
        // onColorChanged makes the text pane opaque.
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);

        label = new JLabel();
        // painter is the label's own border and is separate from container; setMovable shows or
        // hides its handles, and setStrokeColor and setStrokeWidth restyle it.
        painter = new HandleBorder(Color.black, 1);

        textField.setCursor(moveCursor);
        label.setOpaque(false);
        label.setBackground(Color.white);
        label.setHorizontalAlignment(JLabel.CENTER);
        // Placeholder caption, replaced by setLabelText.
        label.setText("name");
        label.setBorder(painter);
        label.setFont(units.defaultFont);
        // Stays hidden until onRefresh or onEnabledChanged shows it.
        scrollPane.setVisible(false);
        label.setVisible(true);

        MouseHandler mouseHandler = new MouseHandler();
        InputHandler inputHandler = new InputHandler();

        textField.addMouseListener(mouseHandler);
        textField.addKeyListener(inputHandler);
        textField.addFocusListener(inputHandler);
        // The label gets key events too, because mousePressed moves focus to the label and
        // arrow-key nudging has to arrive there.
        label.addKeyListener(inputHandler);
        label.addMouseListener(mouseHandler);
        // Only the label receives motion events, so handle hit-testing and dragging happen on the
        // label alone.
        label.addMouseMotionListener(mouseHandler);

        // The properties item gets its caption from the "extraBorder" resource; setGradient adds
        // it to the popup only for border styles 0 and 1.
        menuItemProps.setText(units.document.getString("extraBorder"));
        menuItemProps.setFont(units.defaultFont);
        menuItemProps.addActionListener(inputHandler);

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

    public TextBox(MainFrame mainFrame, SelectionOverlay2 canvas, double x, double y, double w, double h) {
        // setGeometry then scales whatever x, y, width and height hold after applyUnits into the
        // pixel bounds of both components.
        this(mainFrame, canvas);
        applyUnits(x, y, w, h);
        setGeometry(this.x, this.y, this.width, this.height);
    }

    @Override
    public void onAttribute(PageCanvas layer, Integer order) {
        layer.add(scrollPane, order);
        layer.add(label, order);
    }

    @Override
    public void onAttributeIndex(PageCanvas layer, int index) {
        // Each component keeps its current position within the new layer.
        layer.setLayer(scrollPane, index, layer.getPosition(scrollPane));
        layer.setLayer(label, index, layer.getPosition(label));
    }

    @Override
    public void setLabelText(String text) {
        textField.setName(text);
        label.setText(text);
    }

    @Override
    public String getTooltip() {
        return textField.getName();
    }

    @Override
    public void setTooltip(String tip) {
        // Replaces the whole text content; getTitle reads the same text back.
        textField.setText(tip);
    }

    @Override
    public String getTitle() {
        return textField.getText();
    }

    /**
     * With modified2 off, the pane is always shown and editable. With it on, a disabled box is
     * hidden, and an enabled box is read-only when visible is set and editable otherwise. This
     * branch never shows a hidden pane again.
     */
    public void onRefresh() {
        if (units.modified2) {
            if (!enabled) {
                scrollPane.setVisible(false);
            } else if (visible) {
                textField.setEditable(false);
            } else {
                textField.setEditable(true);
            }
        } else {
            textField.setEditable(true);
            scrollPane.setVisible(true);
        }
        scrollPane.repaint();
    }

    @Override
    public void setDescription(String text) {
        textField.setToolTipText(text);
    }

    @Override
    public String getHint() {
        return textField.getToolTipText();
    }

    @Override
    public void setBorderStyle(Border border) {
        scrollPane.setBorder(border);
    }

    @Override
    public void setLocked(boolean value) {
        locked = value;

        if (locked) {
            scrollPane.setVerticalScrollBarPolicy(21);
        } else {
            scrollPane.setVerticalScrollBarPolicy(20);
        }
        textField.revalidate();
        scrollPane.repaint();
    }

    @Override
    public void setGradient(int gradient, Color color, int units) {
        if (gradient != anchor) {
            unitsMode = units;
            int zoomedUnits = (int) (units * this.units.zoomFactor);
            container = null;
            anchor = gradient;
            // Styles 0 and 1 pass on the four side flags; styles 2 and 3 both use RaisedLineBorder
            // and differ only in its first argument; any index outside 0 to 4 removes the border
            // and stores anchor -1.
            switch (gradient) {
                case 0:
                    container = new HandleBorder(color, zoomedUnits);
                    container.setSides(flagMain, flagShadow, flagOutline, flagText);
                    break;
                case 1:
                    container = new StrokedBorder(color, zoomedUnits);
                    container.setSides(flagMain, flagShadow, flagOutline, flagText);
                    break;
                case 2:
                    container = new RaisedLineBorder(2, color, zoomedUnits);
                    break;
                case 3:
                    container = new RaisedLineBorder(3, color, zoomedUnits);
                    break;
                case 4:
                    container = new PaddedLineBorder(color, zoomedUnits);
                    break;
                default:
                    container = null;
                    anchor = -1;
                    break;
            }

            if (container != null) {
                // Every border built here has its insets set to zero before it is installed.
                container.setInsets(0, 0, 0, 0);
            }

            scrollPane.setBorder(container);
            textField.revalidate();
            scrollPane.repaint();
        } else {
            setFillColor(color);
            onStatusChanged(units);
            textField.revalidate();
            scrollPane.repaint();
        }

        // menuVisible tracks whether the properties item is in the popup, so it is added at most
        // once. It stays only while a style 0 or 1 border exists, the styles whose sides the
        // properties dialog can change.
        if (container != null && (anchor == 0 || anchor == 1)) {
            if (!menuVisible) {
                popupMenu.add(menuItemProps);
                menuVisible = true;
            }
        } else if (menuVisible) {
            popupMenu.remove(menuItemProps);
            menuVisible = false;
        }

    }

    @Override
    public void setBorderColor(Color color) {
        textField.setForeground(color);
    }

    @Override
    public Color getTextColor() {
        return textField.getForeground();
    }

    @Override
    public void onStatusChanged(int zoomFactor) {
        unitsMode = zoomFactor;
        zoomFactor = (int) (zoomFactor * this.units.zoomFactor);
        if (container != null) {
            container.setThickness(zoomFactor);
            container.setStrokeWidth((float) ((double) unitsMode * this.units.zoomFactor));
        }

        textField.revalidate();
        scrollPane.repaint();
    }

    @Override
    public int getPriority() {
        // Returns the unscaled border width kept by setGradient and onStatusChanged, or -1 when
        // there is no border.
        return container != null ? unitsMode : -1;
    }

    @Override
    public void setFillColor(Color color) {
        // With no border only the revalidate and repaint take effect; the colour is not kept for a
        // later border.
        if (container != null) {
            container.setLineColor(color);
        }
        textField.revalidate();
        scrollPane.repaint();
    }

    @Override
    public Color getFillColor() {
        return container != null ? container.getLineColor() : null;
    }

    @Override
    public int getStatus() {
        return anchor;
    }

    @Override
    public void onColorChanged(Color color) {
        // A null colour makes the background transparent, and getBorderColor then reports null, so
        // a null round-trips.
        if (color == null) {
            textField.setOpaque(false);
        } else {
            textField.setBackground(color);
            textField.setOpaque(true);
        }
        textField.repaint();
    }

    @Override
    public Color getBorderColor() {
        return textField.isOpaque() ? textField.getBackground() : null;
    }

    @Override
    public void setGeometry(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
        x = x * this.units.zoomFactor;
        y = y * this.units.zoomFactor;
        w = w * this.units.zoomFactor;
        h = h * this.units.zoomFactor;
        scrollPane.setBounds((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h));
        label.setBounds((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h));
    }

    @Override
    public void setBounds2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        scrollPane.setBounds(x, y, width, height);
        label.setBounds(x, y, width, height);
    }

    /**
     * The inverse of setGeometry: pixel bounds in, unit fields out, divided by zoomFactor without
     * rounding. Example: width 30 at zoom 1.5 stores 20.0.
     */
    public void setPixelBounds(int x, int y, int width, int height) {
        scrollPane.setBounds(x, y, width, height);
        label.setBounds(x, y, width, height);
        double dx = x;
        double dy = y;
        double dw = width;
        double dh = height;
        this.x = dx / this.units.zoomFactor;
        this.y = dy / this.units.zoomFactor;
        this.width = dw / this.units.zoomFactor;
        this.height = dh / this.units.zoomFactor;
    }

    @Override
    public Rectangle getClip() {
        // getClip reads the scroll pane and getBounds reads the label; the two agree except after
        // onBoundsChanged, which moves only the label.
        return scrollPane.getBounds();
    }

    @Override
    public Rectangle getBounds() {
        return label.getBounds();
    }

    public void setInteractive(boolean showScrollBar) {
        // Does nothing for an exported or locked box. true sets policy 21
        // (VERTICAL_SCROLLBAR_NEVER) and false sets 20 (VERTICAL_SCROLLBAR_AS_NEEDED).
        if (!exported && !locked) {
            if (showScrollBar) {
                scrollPane.setVerticalScrollBarPolicy(21);
            } else {
                scrollPane.setVerticalScrollBarPolicy(20);
            }
            scrollPane.repaint();
        }
    }

    @Override
    public void onEnabledChanged(boolean show) {
        // Exported boxes ignore visibility changes here and in setSelectable.
        if (!exported) {
            scrollPane.setVisible(show);
        }
    }

    @Override
    public void setSelectable(boolean show) {
        if (!exported) {
            label.setVisible(show);
        }
    }

    @Override
    public void setResizable(boolean value) {
        textField.setEnabled(value);
    }

    @Override
    public void setMovable(boolean value) {
        if (!value && printable) {
            units.currentPage.setPosition(label, anchorOffset);
            outlined = false;
        }
        printable = value;
        painter.setHandlesVisible(value);
    }

    @Override
    public boolean isReadOnly() {
        return printable;
    }

    @Override
    public Component getViewComponent() {
        return scrollPane;
    }

    @Override
    public Component getPaintComponent() {
        return scrollPane;
    }

    @Override
    public Component getPreview() {
        return label;
    }

    @Override
    public void onInsert(String fontName, int fontStyle, int fontSize) {
        gridSize = fontSize;
        double zoomedSize = gridSize * this.units.zoomFactor;

        Font font = new Font(fontName, fontStyle, gridSize).deriveFont(fontStyle, (float) zoomedSize);
        textField.setFont(font);
        textField.repaint();
    }

    @Override
    public void setSource(String source) {
        onInsert(source, textField.getFont().getStyle(), gridSize);
    }

    @Override
    public String getSource() {
        return textField.getFont().getFamily();
    }

    @Override
    public void onResize(int size) {
        Font font = textField.getFont();
        onInsert(font.getFamily(), font.getStyle(), size);
    }

    @Override
    public int getChildCount() {
        return gridSize;
    }

    @Override
    public void onIndexChanged(int idx) {
        onInsert(textField.getFont().getFamily(), idx, gridSize);
    }

    @Override
    public int getOrder() {
        return textField.getFont().getStyle();
    }

    @Override
    public void setOrder(int order) {
        textField.setAlignment(order);
    }

    public void setAlignmentOption(int option) {
        // Maps 0 to 2, 1 to 0 and 2 to 4; any other value passes through unchanged, so 5 stays 5.
        int style = option;
        if (option == 0) {
            style = 2;
        } else if (option == 1) {
            style = 0;
        } else if (option == 2) {
            style = 4;
        }

        textField.setAlignment(style);
    }

    @Override
    public int getDepth() {
        int option = 0;
        option = textField.getAlignment();
        return option;
    }

    @Override
    public void setStrokeColor(Color color) {
        // Colours the label's border and its caption text.
        painter.setLineColor(color);
        label.setForeground(color);
    }

    @Override
    public void setStrokeWidth(int arcRadius) {
        painter.setThickness(arcRadius);
    }

    @Override
    public void setCursorShape(Cursor cursor) {
        label.setCursor(cursor);
    }

    @Override
    public void onBoundsChanged(int x, int y, int w, int h) {
        label.setBounds(x, y, w, h);
    }

    @Override
    protected void syncUnits() {
        units.showTextBlock(this);
    }

    @Override
    public void onLayoutChild(DrawingContext context, DrawContext gfx, Dimension pageSize) {
        try {
            // the output page's y axis starts at the bottom
            float leftX = (float) x;
            float topY = (float) pageSize.height - (float) y - (float) height;
            float rightX = leftX + (float) width;
            float bottomY = topY + (float) height;

            owner = new FloatRect(leftX, topY, rightX, bottomY);
            // The field is named after the text pane's name, which is the caption set by
            // setLabelText.
            fieldPainter = new FieldPainter(context, owner, textField.getName());

            // Any exception here, including a failed cast when the installed border is not a
            // ShapeBorder, reaches the catch below, is printed, and no field is added for this
            // box.
            ShapeBorder border = (ShapeBorder) scrollPane.getBorder();
            if (border != null && anchor >= 0) {
                Color color = border.getLineColor();
                int zoomedUnits = unitsMode;
                int style = anchor;
                // Styles 2 and 3 swap for output and all others pass through, so anchor 2 exports
                // style 3.
                if (anchor == 2) {
                    style = 3;
                } else if (anchor == 3) {
                    style = 2;
                }

                // A separate BorderPainter draws the border straight onto gfx only when at least
                // one side flag is off and the style is 0 or 1; in that case the field itself
                // carries no border settings. In every other case the field carries the border.
                if (!flagMain || !flagShadow || !flagOutline || !flagText) {
                    if (anchor == 0 || anchor == 1) {
                        BorderPainter bp = new BorderPainter(context, owner);
                        bp.flagMain = flagMain;
                        bp.flagShadow = flagShadow;
                        bp.flagOutline = flagOutline;
                        bp.flagText = flagText;

                        bp.setLineColor(color);
                        bp.setLineWidth((float) zoomedUnits);
                        bp.setBorderStyle(style);

                        // A background is exported only when the pane is opaque or reports no
                        // background colour, so a transparent box exports no fill.
                        if (textField.isOpaque() || textField.getBackground() == null) {
                            bp.setBackgroundColor(textField.getBackground());
                        }

                        bp.render(gfx);
                    } else {
                        fieldPainter.setLineColor(color);
                        fieldPainter.setLineWidth((float) zoomedUnits);
                        fieldPainter.setBorderStyle(style);

                        if (textField.isOpaque() || textField.getBackground() == null) {
                            fieldPainter.setBackgroundColor(textField.getBackground());
                        }
                    }
                } else {
                    fieldPainter.setLineColor(color);
                    fieldPainter.setLineWidth((float) zoomedUnits);
                    fieldPainter.setBorderStyle(style);

                    if (textField.isOpaque() || textField.getBackground() == null) {
                        fieldPainter.setBackgroundColor(textField.getBackground());
                    }
                }
            } else if (textField.isOpaque() || textField.getBackground() == null) {
                fieldPainter.setBackgroundColor(textField.getBackground());
            }

            fieldPainter.setTextColor(textField.getForeground());
            // The font goes through the shared pdfEncoder and is kept in stroke; the size given
            // with it is the unzoomed gridSize.
            stroke = MainFrame.pdfEncoder.encodeFont(textField.getFont());
            fieldPainter.setFont(stroke);
            fieldPainter.setFontSize(gridSize);

            // Example: "a\r\nb\nc" becomes "a\rb\rc", because a \r\n pair is read as one break by
            // skipping its \n.
            char[] chars = textField.getText().toCharArray();
            int charCount = chars.length;
            char currentChar;
            StringBuffer buffer = new StringBuffer();

            // line breaks become single '\r' characters
            for (int pos = 0; pos < charCount; ++pos) {
                currentChar = chars[pos];
                if (currentChar == '\r') {
                    if (pos + 1 < charCount && chars[pos + 1] == '\n') {
                        ++pos;
                    }
                    buffer.append(currentChar);
                } else if (currentChar == '\n') {
                    buffer.append('\r');
                } else {
                    buffer.append(currentChar);
                }
            }

            // The same converted string serves as both the field's text and its content.
            fieldPainter.setText(buffer.toString());
            fieldPainter.setContent(buffer.toString());

            int alignment = textField.getAlignment();
            // Alignment values other than 0, 1 and 2 set no alignment on the painter.
            if (alignment == 1) {
                fieldPainter.setAlign(1);
            } else if (alignment == 0) {
                fieldPainter.setAlign(0);
            } else if (alignment == 2) {
                fieldPainter.setAlign(2);
            }

            // Each of the four enabled and editable combinations picks its own mode: 0, 2, 3 or 1.
            if (enabled) {
                if (editable) {
                    fieldPainter.setMode(0);
                } else {
                    fieldPainter.setMode(2);
                }
            } else if (editable) {
                fieldPainter.setMode(3);
            } else {
                fieldPainter.setMode(1);
            }

            // Flag 4 is always set, and 2, 1, 64 and 8 are ORed in for selected, visible, hovered
            // and locked. Example: a selected, locked box gets 4 | 2 | 8 = 14.
            fieldPainter.setFlags(4);
            if (selected) {
                fieldPainter.setFlags(fieldPainter.getFlags() | 2);
            }

            if (visible) {
                fieldPainter.setFlags(fieldPainter.getFlags() | 1);
            }

            if (hovered) {
                fieldPainter.setFlags(fieldPainter.getFlags() | 64);
            }

            if (locked) {
                fieldPainter.setFlags(fieldPainter.getFlags() | 8);
            }

            // The built field is kept in style, gets the text pane's tooltip (set by
            // setDescription), and is handed to the context.
            style = fieldPainter.build();
            style.setTooltip(textField.getToolTipText());
            context.addRenderedField(style);
        } catch (Exception exc) {
            // A failure after the BorderPainter has rendered leaves the drawn border on the page
            // without its field.
            System.out.println(exc);
        }

    }

    private void ignoreAction(ActionEvent event) {
    }

    private void showPropertiesDialog(ActionEvent event) {
        // Opens only when a border exists and no controller dialog is registered. The dialog is
        // stored as units.controller, so later requests are ignored until that field is null
        // again.
        if (container != null && units.controller == null) {
            OptionsDialog2 ppd = new OptionsDialog2(units, this);
            ppd.setVisible(true);
            units.controller = ppd;
        }
    }

    class MouseHandler extends MouseInputAdapter {
        MouseHandler() {
        }

        /**
         * Ignored entirely while modified2 is set. On Mac the Meta key stands in for Ctrl.
         */
        public void mousePressed(MouseEvent e) {
            if (units.modified2)
                return;
            boolean ctrlOn = e.isControlDown();
            if (MainFrame.osName.startsWith("Mac")) {
                ctrlOn = e.isMetaDown();
            }

            // Focus moves to the label so arrow-key nudges reach InputHandler, and focusGained may
            // then select this box.
            getPreview().requestFocus();
            canvas.dragRect = null;
            // Only a left click (button 1) in edit mode 4 selects or arms a drag.
            if (units.editMode == 4 && e.getButton() == 1) {
                if (ctrlOn) {
                    // Ctrl-click toggles this box in or out of the selection without changing the
                    // others.
                    if (isReadOnly()) {
                        canvas.deselectItem(TextBox.this);
                    } else {
                        canvas.selectItem(TextBox.this);
                    }
                } else {
                    // A plain click on a box that is already part of a multi-box selection sets
                    // outlined, so a drag then moves the whole group; any other click selects this
                    // box alone.
                    if (isReadOnly() && canvas.getItemCount() > 1) {
                        outlined = true;
                        canvas.computeUnionBounds();
                    }

                    if (!outlined) {
                        canvas.clearSelection();
                        canvas.selectItem(TextBox.this);
                        canvas.lastItem = TextBox.this;
                    }

                    // The layer positions are stored so setMovable can put the label back in place
                    // when the box is deselected.
                    anchorIndex = units.currentPage.getPosition(scrollPane);
                    anchorOffset = units.currentPage.getPosition(label);
                }

                canvas.repaint();
                // The frame's panels are filled from the first selected item, falling back to this
                // box when the canvas returns no item at index 0.
                if (units.currentPage.interactive) {
                    Shape2 obj = canvas.getItemAt(0);
                    if (obj != null) {
                        units.showTextBlock(obj);
                    } else {
                        syncUnits();
                    }
                } else {
                    Shape2 shape = canvas.getItemAt(0);
                    if (shape != null) {
                        units.applyMargins(shape.getX2(), shape.getY2(), shape.getWidth(), shape.getHeight());
                        units.commandField.setText(shape.getTooltip());
                        units.selectPanel(shape.getShapeType(), true);
                    } else {
                        units.applyMargins(x, y, width, height);
                        units.commandField.setText(getTooltip());
                        units.selectPanel(getShapeType(), true);
                    }
                }

                units.setMessage("");
                // On non-interactive pages the drag is armed: rotatable marks that no drag event
                // has arrived yet, and bounds takes a snapshot of the pane. On a handle, the
                // canvas cursor is saved and the handle cursor shown; otherwise the press point is
                // kept in parent coordinates in rank and zIndex, where the move deltas start.
                if (!units.currentPage.interactive) {
                    pending = true;
                    rotatable = true;
                    bounds = scrollPane.getBounds();
                    label.setOpaque(false);
                    if (styleIndex != 0) {
                        canvas.customCursor = canvas.getCursor();
                        canvas.setCursor(label.getCursor());
                    } else {
                        rank = bounds.x + e.getX();
                        zIndex = bounds.y + e.getY();
                    }
                }
            }

            // An open controller dialog is reloaded with this box's settings on every press.
            if (units.controller != null) {
                units.controller.loadSettings(TextBox.this);
            }
            showPopup(e);
        }

        public void mouseExited(MouseEvent event) {
            // While a handle drag is armed, leaving the label sets removable and forwards the
            // event. mouseDragged then only clears the flag, so the exit event causes no resize.
            if (pending) {
                if (styleIndex != 0) {
                    removable = true;
                    mouseDragged(event);
                }
            } else {
                styleIndex = 0;
                label.setCursor(moveCursor);
            }
        }

        /**
         * Holding Ctrl (Meta on Mac) pauses dragging. The first drag event turns rotatable into
         * resizable or movable, and mouseReleased uses these flags to tell a drag from a click.
         */
        public void mouseDragged(MouseEvent event) {
            boolean ctrlPressed = event.isControlDown();
            if (MainFrame.osName.startsWith("Mac")) {
                ctrlPressed = event.isMetaDown();
            }

            if (pending && !ctrlPressed) {
                if (styleIndex != 0) {
                    if (rotatable) {
                        resizable = true;
                        rotatable = false;
                    }
                    event.getX();
                    event.getY();
                    Rectangle rect = label.getBounds();

                    if (!removable) {
                        // The pointer is converted to parent coordinates by adding the label
                        // origin, then clamped to the page area inside the scaled margins.
                        int x = rect.x + event.getX();
                        int y = rect.y + event.getY();
                        Insets insets = units.currentPage.getScaledMargins();
                        int pageWidth = units.currentPage.getScaledWidth();
                        int pageHeight = units.currentPage.getScaledHeight();

                        if (x < insets.left) {
                            x = insets.left;
                        }
                        if (x > pageWidth - insets.right) {
                            x = pageWidth - insets.right;
                        }
                        if (y < insets.top) {
                            y = insets.top;
                        }
                        if (y > pageHeight - insets.bottom) {
                            y = pageHeight - insets.bottom;
                        }

                        int oldTop = rect.y;
                        int oldLeft = rect.x;
                        int oldBottom = rect.y + rect.height;
                        int oldRight = rect.x + rect.width;

                        // Each case moves the grabbed edges to the pointer and keeps the opposite
                        // edges fixed. Example, case 5: rect (100,100,80,40) with the pointer at
                        // (200,160) has oldRight 180 and oldBottom 140, so width becomes 100 and
                        // height 60. At zoom 1.5 the unit width is 100/1.5 = 66.67, rounded to 67.
                        switch (styleIndex) {
                            case 1:
                                rect.setBounds(x, y, rect.width + (oldLeft - x), rect.height + (oldTop - y));
                                TextBox.this.x = Math.round((double) rect.x / units.zoomFactor);
                                TextBox.this.y = Math.round((double) rect.y / units.zoomFactor);
                                width = Math.round((double) rect.width / units.zoomFactor);
                                height = Math.round((double) rect.height / units.zoomFactor);
                                break;
                            case 2:
                                rect.setBounds(rect.x, y, rect.width, rect.height + (oldTop - y));
                                TextBox.this.y = Math.round((double) rect.y / units.zoomFactor);
                                height = Math.round((double) rect.height / units.zoomFactor);
                                break;
                            case 3:
                                rect.setBounds(rect.x, y, rect.width + (x - oldRight), rect.height + (oldTop - y));
                                TextBox.this.y = Math.round((double) rect.y / units.zoomFactor);
                                width = Math.round((double) rect.width / units.zoomFactor);
                                height = Math.round((double) rect.height / units.zoomFactor);
                                break;
                            case 4:
                                rect.setBounds(rect.x, rect.y, rect.width + (x - oldRight), rect.height);
                                width = Math.round((double) rect.width / units.zoomFactor);
                                break;
                            case 5:
                                rect.setBounds(rect.x, rect.y, rect.width + (x - oldRight), rect.height + (y - oldBottom));
                                width = Math.round((double) rect.width / units.zoomFactor);
                                height = Math.round((double) rect.height / units.zoomFactor);
                                break;
                            case 6:
                                rect.setBounds(rect.x, rect.y, rect.width, rect.height + (y - oldBottom));
                                height = Math.round((double) rect.height / units.zoomFactor);
                                break;
                            case 7:
                                rect.setBounds(x, rect.y, rect.width + (oldLeft - x), rect.height + (y - oldBottom));
                                TextBox.this.x = Math.round((double) rect.x / units.zoomFactor);
                                width = Math.round((double) rect.width / units.zoomFactor);
                                height = Math.round((double) rect.height / units.zoomFactor);
                                break;
                            case 8:
                                rect.setBounds(x, rect.y, rect.width + (oldLeft - x), rect.height);
                                TextBox.this.x = Math.round((double) rect.x / units.zoomFactor);
                                width = Math.round((double) rect.width / units.zoomFactor);
                                break;
                        }

                        // The 10-pixel minimum is applied to the pixel rectangle only, after the
                        // unit fields have been set.
                        if (rect.width < 10) {
                            rect.width = 10;
                        }
                        if (rect.height < 10) {
                            rect.height = 10;
                        }

                        label.setBounds(rect.x, rect.y, rect.width, rect.height);
                        scrollPane.setBounds(rect.x, rect.y, rect.width, rect.height);
                        units.applyMargins(TextBox.this.x, TextBox.this.y, width, height);
                    } else {
                        removable = false;
                    }
                } else {
                    if (rotatable) {
                        movable = true;
                        label.setCursor(canvas.moveCursor);
                        rotatable = false;
                    }

                    if (!removable) {
                        Rectangle rect = label.getBounds();
                        // The delta is taken from the previous pointer position. rank and zIndex
                        // are updated after each event, so every drag event moves the box only by
                        // the step since the last one.
                        int newX = rect.x + event.getX();
                        int newY = rect.y + event.getY();
                        int dx = newX - rank;
                        int dy = newY - zIndex;

                        // In group mode the canvas moves every selected item; otherwise the box is
                        // kept wholly inside the margins. Example: page width 600, right margin 20
                        // and box width 100 give a largest x of 480.
                        if (outlined) {
                            canvas.moveSelection(null, dx, dy);
                        } else {
                            rect.x += dx;
                            rect.y += dy;

                            Insets insets = units.currentPage.getScaledMargins();
                            int pageWidth = units.currentPage.getScaledWidth();
                            int pageHeight = units.currentPage.getScaledHeight();

                            if (rect.x < insets.left) {
                                rect.x = insets.left;
                            }
                            if (rect.x + rect.width > pageWidth - insets.right) {
                                rect.x = pageWidth - insets.right - rect.width;
                            }
                            if (rect.y < insets.top) {
                                rect.y = insets.top;
                            }
                            if (rect.y + rect.height > pageHeight - insets.bottom) {
                                rect.y = pageHeight - insets.bottom - rect.height;
                            }

                            TextBox.this.x = Math.round((double) rect.x / units.zoomFactor);
                            TextBox.this.y = Math.round((double) rect.y / units.zoomFactor);

                            scrollPane.setBounds(rect.x, rect.y, rect.width, rect.height);
                            label.setBounds(rect.x, rect.y, rect.width, rect.height);
                            units.applyMargins(x, y, width, height);
                        }
                        rank = newX;
                        zIndex = newY;
                    } else {
                        removable = false;
                    }
                }
            }
        }

        /**
         * Only a left-button release ends a drag. A release after movement snaps the position to
         * the grid when drawGrid is on and this is not a group move; a release with no movement on
         * a group member narrows the selection to this box.
         */
        public void mouseReleased(MouseEvent e) {
            if (pending && e.getButton() == 1) {
                pending = false;
                if (resizable || movable) {
                    resizable = false;
                    movable = false;

                    if (units.drawGrid && !outlined) {
                        // Only the position is snapped; the pixel width and height are kept from
                        // the label's current bounds.
                        double snappedX = units.document.snapX(x);
                        double snappedY = units.document.snapY(y);
                        Rectangle bounds = label.getBounds();

                        x = snappedX;
                        y = snappedY;
                        scrollPane.setBounds(
                            (int) Math.round(snappedX * units.zoomFactor),
                            (int) Math.round(snappedY * units.zoomFactor),
                            bounds.width, bounds.height
                        );
                        label.setBounds(
                            (int) Math.round(snappedX * units.zoomFactor),
                            (int) Math.round(snappedY * units.zoomFactor),
                            bounds.width, bounds.height
                        );
                        units.applyMargins(x, y, width, height);
                    }

                    if (outlined) {
                        outlined = false;
                        // A group move is finished by letting the canvas normalize its items.
                        canvas.normalizeItems(TextBox.this);
                    }
                } else if (outlined) {
                    canvas.clearSelection();
                    canvas.selectItem(TextBox.this);
                    canvas.lastItem = TextBox.this;
                    outlined = false;
                }

                // A move drag resets the label cursor, and a handle drag restores the canvas
                // cursor saved in mousePressed.
                if (styleIndex == 0) {
                    label.setCursor(moveCursor);
                } else {
                    canvas.setCursor(canvas.customCursor);
                }
            }

            // Called on both press and release because platforms differ on which mouse event
            // reports isPopupTrigger.
            showPopup(e);
        }

        // styleIndex: 0 moves the box, 1 to 8 are the resize handles clockwise from the top left corner
        public void mouseMoved(MouseEvent e) {
            // Hit-testing runs only for a selected box that is not being dragged, on a
            // non-interactive page. The corner and edge bands are 5 pixels deep and the middle
            // handles 6 pixels wide. Example: width 100 gives midLeft 47 and midRight 53, so x 48
            // to 52 counts as middle, and rightEdge 95, so x above 95 is the right band.
            if (isReadOnly() && !pending && !units.currentPage.interactive) {
                int x = e.getX();
                int y = e.getY();
                Rectangle rect = label.getBounds();
                int w = rect.width;
                int h = rect.height;
                int rightEdge = w - 5;
                int bottomEdge = h - 5;
                int midLeft = w / 2 - 3;
                int midRight = midLeft + 6;
                int midTop = h / 2 - 3;
                int midBottom = midTop + 6;

                if (x < 5 && y < 5) {
                    styleIndex = 1;
                    label.setCursor(canvas.nwResizeCursor);
                } else if (x > midLeft && x < midRight) {
                    if (y < 5) {
                        styleIndex = 2;
                        label.setCursor(canvas.northCursor);
                    } else if (y > bottomEdge) {
                        styleIndex = 6;
                        label.setCursor(canvas.southCursor);
                    } else {
                        styleIndex = 0;
                        label.setCursor(moveCursor);
                    }
                } else if (x > rightEdge && y < 5) {
                    styleIndex = 3;
                    label.setCursor(canvas.neResizeCursor);
                } else if (y > midTop && y < midBottom) {
                    if (x < 5) {
                        styleIndex = 8;
                        label.setCursor(canvas.westCursor);
                    } else if (x > rightEdge) {
                        styleIndex = 4;
                        label.setCursor(canvas.eastCursor);
                    } else {
                        styleIndex = 0;
                        label.setCursor(moveCursor);
                    }
                } else if (x > rightEdge && y > bottomEdge) {
                    styleIndex = 5;
                    label.setCursor(canvas.seResizeCursor);
                } else if (x < 5 && y > bottomEdge) {
                    styleIndex = 7;
                    label.setCursor(canvas.swResizeCursor);
                } else {
                    styleIndex = 0;
                    label.setCursor(moveCursor);
                }
            }
        }

        private void showPopup(MouseEvent event) {
            // Only in edit mode 4. An interactive page shows the shape popup only while the
            // properties item is in it; other pages show the edit menu.
            if (event.isPopupTrigger() && units.editMode == 4) {
                if (units.currentPage.interactive) {
                    if (TextBox.this.menuVisible) {
                        TextBox.this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
                    }
                } else {
                    editMenu.show(event.getComponent(), event.getX(), event.getY());
                }
            }
        }
    }

    private class InputHandler implements ActionListener, KeyListener, FocusListener {
        InputHandler() {
        }

        /**
         * Dispatches by source identity, so events from any other source are ignored. The
         * menuItemUndo action is routed to units.deleteSelected and menuItemDelete to
         * units.clearContent.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == menuItemProps) {
                showPropertiesDialog(e);
            } else if (e.getSource() == menuItemUndo) {
                units.deleteSelected(e);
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

        public void keyPressed(KeyEvent event) {
            // Codes 37 to 40 are Swing's VK_LEFT, VK_UP, VK_RIGHT and VK_DOWN. A nudge needs Alt
            // or Shift, a non-interactive page and at least one selected item. Alt moves 1 pixel
            // and Shift moves 10; Shift wins when both are held.
            int keyCode = event.getKeyCode();
            if ((event.isAltDown() || event.isShiftDown()) &&
                (keyCode == 38 || keyCode == 40 || keyCode == 37 || keyCode == 39) &&
                !units.currentPage.interactive && canvas.getItemCount() > 0) {

                // filled marks a nudge sequence as started, so the group bounds are computed once
                // per sequence and shadowed records whether it is a group move; keyReleased clears
                // both.
                if (!filled) {
                    if (canvas.getItemCount() > 1) {
                        canvas.computeUnionBounds();
                        shadowed = true;
                    }
                    filled = true;
                }

                boolean validKey = false;
                int dx = 0, dy = 0;
                Rectangle rect = label.getBounds();

                if (keyCode == 38) {
                    validKey = true;
                    dx = 0;
                    dy = -1;
                    if (event.isShiftDown()) {
                        dy = -10;
                    }
                } else if (keyCode == 40) {
                    validKey = true;
                    dx = 0;
                    dy = 1;
                    if (event.isShiftDown()) {
                        dy = 10;
                    }
                } else if (keyCode == 37) {
                    validKey = true;
                    dx = -1;
                    dy = 0;
                    if (event.isShiftDown()) {
                        dx = -10;
                    }
                } else if (keyCode == 39) {
                    validKey = true;
                    dx = 1;
                    dy = 0;
                    if (event.isShiftDown()) {
                        dx = 10;
                    }
                }

                if (validKey) {
                    if (shadowed) {
                        canvas.moveSelection(null, dx, dy);
                    } else {
                        // A single box is clamped inside the margins like a mouse move, and the
                        // unit fields are rounded to whole units. Example: pixel x 31 at zoom 2
                        // gives 15.5, rounded to 16.
                        rect.x += dx;
                        rect.y += dy;
                        Insets insets = units.currentPage.getScaledMargins();
                        int pageWidth = units.currentPage.getScaledWidth();
                        int pageHeight = units.currentPage.getScaledHeight();

                        if (rect.x < insets.left) {
                            rect.x = insets.left;
                        }
                        if (rect.x + rect.width > pageWidth - insets.right) {
                            rect.x = pageWidth - insets.right - rect.width;
                        }
                        if (rect.y < insets.top) {
                            rect.y = insets.top;
                        }
                        if (rect.y + rect.height > pageHeight - insets.bottom) {
                            rect.y = pageHeight - insets.bottom - rect.height;
                        }

                        TextBox.this.x = Math.round((double) rect.x / units.zoomFactor);
                        TextBox.this.y = Math.round((double) rect.y / units.zoomFactor);
                        scrollPane.setBounds(rect.x, rect.y, rect.width, rect.height);
                        label.setBounds(rect.x, rect.y, rect.width, rect.height);
                        units.applyMargins(x, y, width, height);
                    }
                }
            }
        }

        public void keyReleased(KeyEvent event) {
            // Releasing any key ends the nudge sequence and normalizes a moved group.
            if (filled) {
                if (shadowed) {
                    canvas.normalizeItems(null);
                }
                shadowed = false;
                filled = false;
            }
        }

        public void keyTyped(KeyEvent event) {
        }

        public void focusGained(FocusEvent event) {
            // Focus selects this box only when fewer than two items are selected, so moving focus
            // within a multi-box selection keeps the group.
            if (canvas.getItemCount() < 2) {
                canvas.clearSelection();
                canvas.selectItem(TextBox.this);
                canvas.lastItem = TextBox.this;
                syncUnits();
                canvas.repaint();
            }
        }

        public void focusLost(FocusEvent event) {
        }
    }
}
