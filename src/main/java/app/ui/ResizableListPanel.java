/*
 * Places an editable list field on a page canvas as two components of the same size: a scroll pane
 * holding a JList that shows the items, and a bordered label that acts as the selection frame and
 * takes mouse and keyboard input. Geometry is kept twice, in unscaled model units in x, y, width
 * and height and in zoomed pixels on the components, and the setters convert between them with
 * units.zoomFactor. The inner MouseHandler selects, moves and resizes the field, clamping it to
 * the page margins. InputHandler serves the popup menu, arrow-key nudging and focus selection.
 * onLayoutChild turns the current state into a FieldPainter list that it attaches to the export
 * drawing context, and the border style, colour and width it reads live in the inherited
 * container, anchor and unitsMode fields that setGradient, onStatusChanged and setFillColor
 * update.
 */
package app.ui;

import app.pdf.FloatRect;
import app.pdf.draw.BorderPainter;
import app.pdf.draw.FieldPainter;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawingContext;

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
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * Registered as shape type 6. The inherited fields label, painter, container, anchor, unitsMode,
 * printable, pending and the drag flags hold the state that the setters, the two handlers and the
 * export share.
 */
public class ResizableListPanel
        extends Shape2 {
    /**
     * Item strings live in listModel. The list's name is the field name, its tooltip is the field
     * hint, and its font, colours and opacity are read back at export.
     */
    public JList list;
    public JScrollPane scrollPane;
    public DefaultListModel listModel;

    /**
     * Rebuilt on every export call; it holds the field description until buildList produces the
     * attached component.
     */
    FieldPainter painter2;
    /**
     * Cast from the list's own renderer so that onColorChanged can switch cell opacity together
     * with the list. The cast needs the list to use a DefaultListCellRenderer when it is
     * constructed.
     */
    public DefaultListCellRenderer cellRenderer;

    /**
     * Builds the components but does not size or place them; the second constructor or a later
     * setGeometry call sets their bounds, and onAttribute adds them to a page. The scroll pane
     * starts hidden and the label visible, so a new field shows only its named frame until
     * onEnabledChanged shows the list.
     */
    public ResizableListPanel(MainFrame units, SelectionOverlay2 canvas) {
        this.units = units;
        this.canvas = canvas;
        // Shape type 6 is what openBorderDialog checks before it opens the border dialog.
        shapeType = 6;
        initPopupMenu();
        scrollPane = new JScrollPane();
        list = new JList();
        listModel = new DefaultListModel();
        list.setModel(listModel);
        cellRenderer = (DefaultListCellRenderer) list.getCellRenderer();
        scrollPane.setViewportView(list);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        // Only the vertical bar is ever offered; setScrollBarVisible switches its policy.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        label = new JLabel();
        // The label's HandleBorder with zero insets is the selection frame. setMovable toggles its
        // handles, and setStrokeColor and setStrokeWidth restyle it.
        painter = new HandleBorder(Color.gray, 1);
        painter.setInsets(0, 0, 0, 0);
        list.setCursor(moveCursor);
        label.setOpaque(false);
        list.setOpaque(true);
        label.setBackground(Color.white);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setText("name");
        label.setBorder(painter);
        label.setFont(MainFrame.defaultFont);
        scrollPane.setVisible(false);
        label.setVisible(true);
        // One listener object of each kind is shared by the list, the label and the scroll pane,
        // so the handlers find the field through ResizableListPanel.this rather than through the
        // event source.
        MouseHandler mouseHandler = new MouseHandler();
        InputHandler inputHandler = new InputHandler();
        list.addMouseListener(mouseHandler);
        list.addKeyListener(inputHandler);
        scrollPane.addFocusListener(inputHandler);
        label.addKeyListener(inputHandler);
        label.addMouseListener(mouseHandler);
        label.addMouseMotionListener(mouseHandler);
        // The item editor entry is added to the popup here. menuItemProps is configured below but
        // only setGradient adds it, and only for border styles 0 and 1.
        menuItemExtra.setText(units.document.getString("editItems"));
        menuItemExtra.setFont(MainFrame.defaultFont);
        menuItemExtra.addActionListener(inputHandler);
        popupMenu.add(menuItemExtra);
        menuItemProps.setText(units.document.getString("extraBorder"));
        menuItemProps.setFont(MainFrame.defaultFont);
        menuItemProps.addActionListener(inputHandler);
        menuItemUndo.addActionListener(inputHandler);
        menuItemCut.addActionListener(inputHandler);
        menuItemCopy.addActionListener(inputHandler);
        menuItemPaste.addActionListener(inputHandler);
        menuItemDelete.addActionListener(inputHandler);
        menuItemUndo.setFont(MainFrame.defaultFont);
        menuItemCut.setFont(MainFrame.defaultFont);
        menuItemCopy.setFont(MainFrame.defaultFont);
        menuItemPaste.setFont(MainFrame.defaultFont);
        menuItemDelete.setFont(MainFrame.defaultFont);
        // children holds one label string per list item. onLayoutChild reads it by index alongside
        // the model, so it must hold at least as many entries as listModel.
        children = new Vector();
    }

    /**
     * Creates the field and places it at once. applyUnits receives the raw arguments, and
     * setGeometry then sizes both components in pixels from whatever x, y, width and height
     * applyUnits left in the fields.
     */
    public ResizableListPanel(MainFrame units,
                              SelectionOverlay2 canvas,
                              double x,
                              double y,
                              double width,
                              double height) {
        this(units,
                canvas);
        applyUnits(x, y, width, height);
        setGeometry(this.x,
                this.y,
                this.width,
                this.height);
    }

    /**
     * Adds both components to the page under the same layer constraint, so they sit together at
     * one depth.
     */
    public void onAttribute(PageCanvas paneLayer,
                               Integer layerFlag) {
        paneLayer.add(scrollPane,
                layerFlag);
        paneLayer.add(label,
                layerFlag);
    }

    /**
     * Moves both components to another layer, passing each one's current position in the page back
     * in.
     */
    public void onAttributeIndex(PageCanvas paneLayer,
                                    int layerIndex) {
        paneLayer.setLayer(scrollPane,
                layerIndex,
                paneLayer.getPosition(scrollPane));
        paneLayer.setLayer(label,
                layerIndex,
                paneLayer.getPosition(label));
    }

    /**
     * The title goes to the list's name, which getTooltip returns and onLayoutChild uses as the
     * exported field name. It also goes to the label, which shows it while editing.
     */
    public void setLabelText(String title) {
        list.setName(title);
        label.setText(title);
    }

    public String getTooltip() {
        return list.getName();
    }

    /**
     * The description is stored as the list's tooltip. getHint reads it back, and onLayoutChild
     * copies it onto the built component.
     */
    public void setDescription(String tips) {
        list.setToolTipText(tips);
    }

    public String getHint() {
        return list.getToolTipText();
    }

    /**
     * An index at or past getRank gives null instead of failing. The element is cast to String, so
     * the model should hold only strings, as setText2 adds.
     */
    public String getTextAt(int index) {
        String item = null;
        if (index < getRank()) {
            item = (String) listModel.getElementAt(index);
        }
        return item;
    }

    public int getRank() {
        return listModel.getSize();
    }

    /**
     * Appends one item to the end of the list. children is not touched here, so a matching label
     * has to be added there separately for onLayoutChild to complete.
     */
    public void setText2(String item) {
        listModel.addElement(item);
    }

    /**
     * Clears only the item model; the index kept in layer and the label strings in children stay
     * as they are.
     */
    public void onReset() {
        listModel.removeAllElements();
    }

    /**
     * layer keeps the requested index. onLayoutChild overwrites it with the list's actual
     * selection before export.
     */
    public void setAlignment(int selIndex) {
        layer = selIndex;
        list.setSelectedIndex(selIndex);
    }

    /**
     * busy lets several items be selected at once; onLayoutChild exports it as flag bit 0x100.
     */
    public void setBusy(boolean state) {
        busy = state;
        if (busy) {
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    /**
     * Replaces the scroll pane border directly without touching anchor or container. onLayoutChild
     * casts whatever border is set here to ShapeBorder.
     */
    public void setBorderStyle(Border borderRender) {
        scrollPane.setBorder(borderRender);
    }

    /**
     * Defines the main field border.
     */
    public void setGradient(int cornerStyle,
                               Color charPattern,
                               int unitIndex) {
        // The pixel width is unitIndex times the zoom factor, truncated: width 2 at zoom 1.5 gives
        // 3 pixels, and width 1 at zoom 0.75 gives 0. unitsMode keeps the unscaled width for
        // getPriority and for export.
        int endSharp;
        // A new style rebuilds the border; the same style only updates its colour and width in
        // place. Styles: 0 HandleBorder, 1 StrokedBorder, 2 and 3 RaisedLineBorder with that number,
        // 4 PaddedLineBorder. Any other value removes the border and sets anchor to -1. Only styles 0
        // and 1 take the four side flags.
        if (cornerStyle != anchor) {
            unitsMode = unitIndex;
            endSharp = (int) (unitsMode * units.zoomFactor);
            // container is cleared first, so an unknown style leaves no border object behind.
            container = null;
            anchor = cornerStyle;
            switch (cornerStyle) {
                case 0:
                    container = new HandleBorder(charPattern,
                            endSharp);
                    container.setSides(flagMain, flagShadow, flagOutline, flagText);
                    break;
                case 1:
                    container = new StrokedBorder(charPattern,
                            endSharp);
                    container.setSides(flagMain, flagShadow, flagOutline, flagText);
                    break;
                case 2:
                    container = new RaisedLineBorder(2,
                            charPattern,
                            endSharp);
                    break;
                case 3:
                    container = new RaisedLineBorder(3,
                            charPattern,
                            endSharp);
                    break;
                case 4:
                    container = new PaddedLineBorder(charPattern,
                            endSharp);
                    break;
                default:
                    container = null;
                    anchor = -1;
            }
            // Every created border gets the same inset values whatever its style.
            if (container != null) {
                container.setInsets(2,
                        0,
                        0,
                        0);
            }
            // Revalidating after the border change lets the viewport adjust to the new border
            // thickness before the repaint.
            scrollPane.setBorder(container);
            list.revalidate();
            scrollPane.repaint();
        } else {
            // With an unchanged style the existing border object is kept and only its colour and
            // width change; with no border object both calls change nothing visible.
            setFillColor(charPattern);
            onStatusChanged(unitIndex);
            list.revalidate();
            scrollPane.repaint();
        }
        // menuVisible records whether menuItemProps is in the popup, so the item is added or
        // removed only once however often the style is set. The side-flag dialog is offered only
        // for the two styles that take side flags.
        if ((container != null) && ((anchor == 0) || (anchor == 1))) {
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

    /**
     * Sets the item text colour, which getTextColor returns and onLayoutChild exports as the
     * foreground.
     */
    public void setBorderColor(Color textColor) {
        list.setForeground(textColor);
    }

    public Color getTextColor() {
        return list.getForeground();
    }

    /**
     * The thickness is the truncated pixel value while the stroke width keeps the fraction: width
     * 1 at zoom 1.25 gives thickness 1 and stroke 1.25. Without a border only unitsMode changes.
     */
    public void onStatusChanged(int unitIndex) {
        unitsMode = unitIndex;
        int endSharp;
        endSharp = (int) (unitsMode * units.zoomFactor);
        if (container != null) {
            container.setThickness(endSharp);
            container.setStrokeWidth((float) (unitsMode * units.zoomFactor));
        }
        list.revalidate();
        scrollPane.repaint();
    }

    /**
     * Returns the unscaled border width, or -1 when no border is set, so callers can tell the two
     * apart.
     */
    public int getPriority() {
        int value = -1;
        if (container != null) {
            value = unitsMode;
        }
        return value;
    }

    /**
     * Colour of the border line. It is ignored while no border exists, and getFillColor then
     * returns null.
     */
    public void setFillColor(Color fillColor) {
        if (container != null) {
            container.setLineColor(fillColor);
        }
        list.revalidate();
        scrollPane.repaint();
    }

    public Color getFillColor() {
        Color color = null;
        if (container != null) {
            color = container.getLineColor();
        }
        return color;
    }

    /**
     * The current border style number, -1 after an unknown style. onLayoutChild also reads it to
     * choose how to export the border.
     */
    public int getStatus() {
        return anchor;
    }

    /**
     * A null colour makes the list and its cells transparent but keeps the old background colour;
     * any other colour makes both opaque.
     */
    public void onColorChanged(Color fillColor) {
        if (fillColor == null) {
            list.setOpaque(false);
            cellRenderer.setOpaque(false);
        } else {
            cellRenderer.setOpaque(true);
            list.setOpaque(true);
            list.setBackground(fillColor);
        }
        list.repaint();
    }

    public Color getBorderColor() {
        Color color = null;
        // Opacity decides the result, not the stored background, because a transparent list keeps
        // its last background colour; a null set through onColorChanged is therefore read back as
        // null.
        if (list.isOpaque()) {
            color = list.getBackground();
        }
        return color;
    }

    /**
     * Stores model units and places both components at the zoomed, rounded pixel rectangle: x 10.4
     * at zoom 2 becomes 20.8 and then pixel 21. Width and height are rounded apart from x and y,
     * so a right edge can be one pixel off the rounded sum.
     */
    public void setGeometry(double x,
                            double y,
                            double width,
                            double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        double gx = this.x * units.zoomFactor,
                gy = this.y * units.zoomFactor,
                gw = this.width * units.zoomFactor,
                gh = this.height * units.zoomFactor;
        scrollPane.setBounds((int) Math.round(gx),
                (int) Math.round(gy),
                (int) Math.round(gw),
                (int) Math.round(gh));
        label.setBounds((int) Math.round(gx),
                (int) Math.round(gy),
                (int) Math.round(gw),
                (int) Math.round(gh));
    }

    /**
     * Copies the pixel values into the model fields without dividing by the zoom factor, so model
     * and pixels agree only at zoom 1. setBoundsFromPixels is the variant that converts.
     */
    public void setBounds2(int ix,
                           int iy,
                           int paneWidth,
                           int paneHeight) {
        x = ix;
        y = iy;
        width = paneWidth;
        height = paneHeight;
        scrollPane.setBounds(ix,
                iy,
                paneWidth,
                paneHeight);
        label.setBounds(ix,
                iy,
                paneWidth,
                paneHeight);
    }

    /**
     * Applies the pixel bounds first and then divides them back into model units: a width of 150
     * pixels at zoom 1.5 stores 100.0. The model values are not rounded.
     */
    public void setBoundsFromPixels(int ix,
                                    int iy,
                                    int paneWidth,
                                    int paneHeight) {
        scrollPane.setBounds(ix,
                iy,
                paneWidth,
                paneHeight);
        label.setBounds(ix,
                iy,
                paneWidth,
                paneHeight);
        double nx = ix,
                ny = iy,
                paneWidth2 = paneWidth,
                paneHeight2 = paneHeight;
        x = nx / units.zoomFactor;
        y = ny / units.zoomFactor;
        width = paneWidth2 / units.zoomFactor;
        height = paneHeight2 / units.zoomFactor;
    }

    /**
     * Both rectangles normally match, because every setter except onBoundsChanged moves the two
     * components together.
     */
    public Rectangle getClip() {
        return scrollPane.getBounds();
    }

    public Rectangle getBounds() {
        return label.getBounds();
    }

    /**
     * A true argument hides the vertical bar, and false lets it appear when the items overflow.
     * The call is ignored once exported is set.
     */
    public void setScrollBarVisible(boolean state) {
        if (!exported) {
            if (state) {
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            } else {
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            }
            scrollPane.repaint();
        }
    }

    /**
     * Shows or hides the list itself. Like setSelectable, it does nothing once exported is set.
     */
    public void onEnabledChanged(boolean state) {
        if (!exported) {
            scrollPane.setVisible(state);
        }
    }

    /**
     * Shows or hides the label frame, which is the component that receives mouse presses and
     * drags.
     */
    public void setSelectable(boolean state) {
        if (!exported) {
            label.setVisible(state);
        }
    }

    /**
     * Enabling the list lets its items be clicked and selected.
     */
    public void setResizable(boolean state) {
        list.setEnabled(state);
    }

    /**
     * Marks the field as user-selectable.
     * If true, it can be resized with the mouse.
     */
    public void setMovable(boolean state) {
        // Switching from on to off first puts the label back at the layer position saved in
        // anchorOffset on the last press, and ends any group drag by clearing outlined. isReadOnly
        // returns printable, and mousePressed and mouseMoved check it before offering handles and
        // group moves.
        if ((!state) && (printable)) {
            units.currentPage.setPosition(label,
                    anchorOffset);
            outlined = false;
        }
        printable = state;
        painter.setHandlesVisible(state);
    }

    public boolean isReadOnly() {
        return printable;
    }

    /**
     * The scroll pane serves as both the view component and the painted component. getPreview
     * returns the label, which mousePressed focuses.
     */
    public Component getViewComponent() {
        return scrollPane;
    }

    public Component getPaintComponent() {
        return scrollPane;
    }

    public Component getPreview() {
        return label;
    }

    /**
     * gridSize keeps the unscaled point size used at export, while the list shows the size scaled
     * by zoom: size 12 at zoom 1.5 displays at 18.0. The font is first made at the integer size
     * and then derived to the fractional one, because the Font constructor takes only an int size.
     */
    public void onInsert(String fontName,
                         int fontStyle,
                         int newSize) {
        gridSize = newSize;
        double fontSize = gridSize * units.zoomFactor;
        Font font = new Font(fontName,
                fontStyle,
                gridSize);
        font = font.deriveFont(fontStyle,
                (float) fontSize);
        list.setFont(font);
        list.repaint();
    }

    /**
     * setSource, onResize and onIndexChanged each rebuild the font through onInsert. Each changes
     * one of family, size and style and reads the other two from the current font and gridSize.
     */
    public void setSource(String fontName) {
        onInsert(fontName,
                list.getFont().getStyle(),
                gridSize);
    }

    public String getSource() {
        return list.getFont().getFamily();
    }

    public void onResize(int newSize) {
        Font font = list.getFont();
        onInsert(font.getFamily(),
                font.getStyle(),
                newSize);
    }

    /**
     * Returns the unscaled font size stored by onInsert.
     */
    public int getChildCount() {
        return gridSize;
    }

    public void onIndexChanged(int styleIndex) {
        onInsert(list.getFont().getFamily(),
                styleIndex,
                gridSize);
    }

    /**
     * Returns the Font style bits, as last set through onIndexChanged or onInsert.
     */
    public int getOrder() {
        return list.getFont().getStyle();
    }

    /**
     * Colours the label frame and its name text. The list's own colours are set by setBorderColor
     * and onColorChanged.
     */
    public void setStrokeColor(Color strokeColor) {
        painter.setLineColor(strokeColor);
        label.setForeground(strokeColor);
    }

    /**
     * Sets the width of the label frame only; onStatusChanged handles the width of the list
     * border.
     */
    public void setStrokeWidth(int strokeWidth) {
        painter.setThickness(strokeWidth);
    }

    public void setCursorShape(Cursor cursor) {
        label.setCursor(cursor);
    }

    /**
     * Moves only the label and leaves the scroll pane and the model fields unchanged, so getBounds
     * and getClip can differ afterwards.
     */
    public void onBoundsChanged(int x,
                                int y,
                                int width,
                                int height) {
        label.setBounds(x,
                y,
                width,
                height);
    }

    /**
     * Asks the main frame to show this field's values. mousePressed uses it when the canvas
     * reports no first selected item, and focusGained uses it after selecting the field.
     */
    protected void syncUnits() {
        units.showTextBlock(this);
    }

    /**
     * Builds the exported list field from the current state and attaches it to object. Any
     * exception is printed and swallowed, so a failure leaves the page without this field rather
     * than stopping the export.
     */
    public void onLayoutChild(DrawingContext object,
                               DrawContext drawContext,
                               Dimension pageSize) {
        try {
            // Export coordinates start at the page bottom, so y is flipped: with page height 792,
            // y 100 and height 50, the rectangle runs from 642 to 692. The model units are used as
            // they are, with no zoom.
            float lx = (float) x,
                    ly = (float) pageSize.height - (float) y - (float) height,
                    lx2 = lx + (float) width,
                    ly2 = ly + (float) height;
            owner = new FloatRect(lx, ly, lx2, ly2);
            painter2 = new FieldPainter(object,
                    owner,
                    list.getName());
            // This cast requires the scroll pane's border to be a ShapeBorder or null. Any other
            // Border throws here, and the catch below leaves the field unattached.
            ShapeBorder pathBorder2 = (ShapeBorder) scrollPane.getBorder();
            // A border is exported only when one is set and anchor holds a known style; otherwise
            // only the fill is passed on.
            if ((pathBorder2 != null) && (anchor >= 0)) {
                Color strokeColor = pathBorder2.getLineColor();
                // The unscaled width is exported, not the zoomed pixel thickness.
                int lineWidth = unitsMode;
                // border styles 2 and 3 are swapped for the exported field
                int strokeSize = anchor;
                if (anchor == 2) {
                    strokeSize = 3;
                } else if (anchor == 3) {
                    strokeSize = 2;
                }
                // When all four sides are on, or the style takes no side flags, the field painter
                // draws the border itself. Otherwise a separate BorderPainter paints only the
                // chosen sides onto drawContext, and the field gets no border settings.
                if ((flagMain) && (flagShadow) && (flagOutline) && (flagText)
                        || (anchor != 0) && (anchor != 1)) {
                    painter2.setLineColor(strokeColor);
                    painter2.setStrokeWidth((float) lineWidth);
                    painter2.setStyle(strokeSize);
                    // The fill is passed when the list is opaque. A null background also passes
                    // this test and hands null to the painter.
                    if ((list.isOpaque()) || (list.getBackground() == null)) {
                        painter2.setFillColor(list.getBackground());
                    }
                } else {
                    BorderPainter pathBorder = new BorderPainter(object,
                            owner);
                    pathBorder.mainFlag = flagMain;
                    pathBorder.shadowFlag = flagShadow;
                    pathBorder.outlineFlag = flagOutline;
                    pathBorder.textFlag = flagText;
                    pathBorder.setLineColor(strokeColor);
                    pathBorder.setStrokeWidth((float) lineWidth);
                    pathBorder.setStyle(strokeSize);
                    if ((list.isOpaque()) || (list.getBackground() == null)) {
                        pathBorder.setBackground(list.getBackground());
                    }
                    pathBorder.paint(drawContext);
                }
            } else {
                if ((list.isOpaque()) || (list.getBackground() == null)) {
                    painter2.setFillColor(list.getBackground());
                }
            }
            // The colours and font family come from the list, but the size comes from gridSize, so
            // the export ignores the zoom factor.
            painter2.setForeground(list.getForeground());
            // The AWT font is converted through MainFrame.pdfEncoder and kept in the inherited
            // stroke field.
            stroke = MainFrame.pdfEncoder.convertFont(list.getFont());
            painter2.setFont(stroke);
            painter2.setFontSize(gridSize);
            // Items and labels are copied in pairs by index. If children holds fewer than getRank
            // entries, elementAt throws and the catch drops the whole field. With an empty list no
            // items, labels or selection are set.
            if (getRank() > 0) {
                String capArray[] = new String[getRank()],
                        listArray[] = new String[getRank()];
                for (int index = 0; index < getRank(); index++) {
                    capArray[index] = getTextAt(index);
                    listArray[index] = (String) children.elementAt(index);
                }
                painter2.setItems(capArray);
                painter2.setLabels(listArray);
                // The list's live selection, -1 when nothing is selected, replaces whatever
                // setAlignment stored.
                layer = list.getSelectedIndex();
                painter2.setSelectedIndex(layer);
            }
            // The four combinations map to codes: enabled and editable give 0, enabled only 2,
            // editable only 3, and neither 1.
            if (enabled) {
                if (editable) {
                    painter2.setAlignment(0);
                } else {
                    painter2.setAlignment(2);
                }
            } else {
                if (editable) {
                    painter2.setAlignment(3);
                } else {
                    painter2.setAlignment(1);
                }
            }
            // selected is applied through setFlags before the other two steps. Those steps read
            // the flags back with getFlags and add bits 1 and 0x100 with OR.
            if (selected) {
                painter2.setFlags(2);
            }
            if (visible) {
                int fontWeight = painter2.getFlags();
                painter2.setFlags(fontWeight | 1);
            }
            if (busy) {
                int fontWeight = painter2.getFlags();
                painter2.setFlags(fontWeight | 0x100);
            }
            // buildList turns the collected settings into the component, and the hint is set on it
            // before attaching. attachComponent is the last step, so it is skipped if anything
            // earlier throws.
            style = painter2.buildList();
            style.setTooltip(list.getToolTipText());
            object.attachComponent(style);
        } catch (Exception exc) {
            System.out.println(exc);
        }
    }

    /**
     * Opens the item editor for this field; it is reached through menuItemExtra.
     */
    private void editItems(ActionEvent event) {
        OptionsDialog3 dialog = new OptionsDialog3(units,
                this);
        dialog.setVisible(true);
    }

    private void openBorderDialog(ActionEvent event) {
        // No dialog opens while units.controller is set. Storing the new dialog there lets
        // mousePressed load each newly clicked field into it.
        if ((shapeType == 6) && (container != null) && (units.controller == null)) {
            OptionsDialog2 dialog = new OptionsDialog2(units,
                    this);
            dialog.setVisible(true);
            units.controller = dialog;
        }
    }

    /**
     * Drives selection, moving and resizing from the label. A press in edit mode 4 sets pending
     * and records either the grabbed handle in styleIndex or the pointer position in rank and
     * zIndex. Drags then resize or move using those values, and the release snaps the field to the
     * grid and ends group moves. mouseMoved chooses the handle before any press.
     */
    class MouseHandler extends MouseInputAdapter {
        public void mousePressed(MouseEvent event) {
            // shift holds the multi-select modifier: Ctrl, or Meta on macOS.
            boolean shift = event.isControlDown();
            // While units.modified2 is set the press is ignored entirely, including the popup
            // menu.
            if (units.modified2) {
                return;
            }
            if (MainFrame.osName.startsWith("Mac")) {
                shift = event.isMetaDown();
            }
            // Focusing the label lets InputHandler receive arrow keys through the label's key
            // listener.
            getPreview().requestFocus();
            canvas.dragRect = null;
            if ((units.editMode == 4) && (event.getButton() == MouseEvent.BUTTON1)) {
                // With the modifier held the field is toggled: a field for which isReadOnly is
                // true is removed from the selection, and any other field is added.
                if (shift) {
                    if (isReadOnly()) {
                        canvas.deselectItem(ResizableListPanel.this);
                    } else {
                        canvas.selectItem(ResizableListPanel.this);
                    }
                } else {
                    // Pressing a field for which isReadOnly is true while several items are
                    // selected starts a group operation: outlined is set and the union of the
                    // selection is computed. In every other case the selection becomes this field
                    // alone.
                    if ((isReadOnly()) && (canvas.getItemCount() > 1)) {
                        outlined = true;
                        canvas.computeUnionBounds();
                    }
                    if (!outlined) {
                        canvas.clearSelection();
                        canvas.selectItem(ResizableListPanel.this);
                        canvas.lastItem = ResizableListPanel.this;
                    }
                    // Saves the positions of both components in the page; setMovable later uses
                    // anchorOffset to put the label back.
                    anchorIndex = units.currentPage.getPosition(scrollPane);
                    anchorOffset = units.currentPage.getPosition(label);
                }
                canvas.repaint();
                // On an interactive page the first selected item, or this field if there is none,
                // is shown through showTextBlock. Otherwise that item's geometry, name and panel
                // type are sent to the main frame.
                if (units.currentPage.interactive) {
                    Shape2 item = canvas.getItemAt(0);
                    if (item != null) {
                        units.showTextBlock(item);
                    } else {
                        syncUnits();
                    }
                } else {
                    Shape2 item = canvas.getItemAt(0);
                    if (item != null) {
                        units.applyMargins(item.getX2(),
                                item.getY2(),
                                item.getWidth(),
                                item.getHeight());
                        units.commandField.setText(item.getTooltip());
                        units.selectPanel(item.getShapeType(),
                                true);
                    } else {
                        units.applyMargins(x,
                                y,
                                width,
                                height);
                        units.commandField.setText(getTooltip());
                        units.selectPanel(getShapeType(),
                                true);
                    }
                }
                units.setMessage("");
                // Drag preparation happens only outside interactive mode. rotatable marks that no
                // drag step has run yet, and bounds keeps the pixel rectangle at the time of the
                // press.
                if (!units.currentPage.interactive) {
                    pending = true;
                    rotatable = true;
                    bounds = scrollPane.getBounds();
                    label.setOpaque(false);
                    // For a resize handle the canvas borrows the label's resize cursor and saves
                    // its own in customCursor for the release. For a move the press point is
                    // stored in page pixels: a click 5,5 into a field at 100,200 stores 105 and
                    // 205.
                    if (styleIndex != 0) {
                        canvas.customCursor = canvas.getCursor();
                        canvas.setCursor(label.getCursor());
                    } else {
                        rank = bounds.x + event.getX();
                        zIndex = bounds.y + event.getY();
                    }
                }
            }
            // An open settings dialog follows the clicked field.
            if (units.controller != null) {
                units.controller.loadSettings(ResizableListPanel.this);
            }

            // The popup is checked on both press and release, because Swing reports the popup
            // trigger on press on some platforms and on release on others.
            showPopup(event);
        }

        /**
         * Leaving the label during a resize sets removable and runs mouseDragged once. Unless the
         * modifier is held, that call sees removable, clears it and changes nothing, so the exit
         * position is not taken as a resize step. Without a press in progress, the handle and the
         * cursor go back to move.
         */
        public void mouseExited(MouseEvent event) {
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
         * Does nothing unless a press started a drag and the modifier key is up. A nonzero
         * styleIndex means resizing by that handle, and 0 means moving.
         */
        public void mouseDragged(MouseEvent event) {
            boolean shift = event.isControlDown();
            if (MainFrame.osName.startsWith("Mac")) {
                shift = event.isMetaDown();
            }
            if (pending) {
                if (!shift) {
                    if (styleIndex != 0) {
                        // The first resize step turns the press into a resize, which mouseReleased
                        // checks before grid snapping.
                        if (rotatable) {
                            resizable = true;
                            rotatable = false;
                        }
                        event.getX();
                        event.getY();
                        Rectangle bounds = label.getBounds();
                        // Only mouseExited sets removable; one drag step is then skipped and the
                        // flag cleared.
                        if (!removable) {
                            // The pointer position in page pixels is clamped into the area inside
                            // the page margins, so an edge cannot be dragged past them.
                            int x2 = bounds.x + event.getX(),
                                    y2 = bounds.y + event.getY();
                            Insets scaledMargins = units.currentPage.getScaledMargins();
                            int scaledWidth = units.currentPage.getScaledWidth();
                            int scaledHeight = units.currentPage.getScaledHeight();
                            if (x2 < scaledMargins.left) {
                                x2 = scaledMargins.left;
                            }
                            if (x2 > (scaledWidth - scaledMargins.right)) {
                                x2 = scaledWidth - scaledMargins.right;
                            }
                            if (y2 < scaledMargins.top) {
                                y2 = scaledMargins.top;
                            }
                            if (y2 > (scaledHeight - scaledMargins.bottom)) {
                                y2 = scaledHeight - scaledMargins.bottom;
                            }
                            // x1 and y1 are the left and top edges, and x3 and y3 the right and
                            // bottom edges, before this step.
                            int y1 = bounds.y,
                                    x1 = bounds.x,
                                    y3 = bounds.y + bounds.height,
                                    x3 = bounds.x + bounds.width;
                            // styleIndex is the grabbed handle, clockwise from the top-left corner
                            switch (styleIndex) {
                                // Each case moves the grabbed edges to the clamped pointer and
                                // keeps the opposite edges in place. The model fields that change
                                // are recomputed as pixels divided by zoom and rounded.
                                case 1 -> {
                                    bounds.x = x2;
                                    bounds.y = y2;
                                    bounds.width += x1 - x2;
                                    bounds.height += y1 - y2;
                                    ResizableListPanel.this.x = Math.round(bounds.x / units.zoomFactor);
                                    ResizableListPanel.this.y = Math.round(bounds.y / units.zoomFactor);
                                    width = Math.round(bounds.width / units.zoomFactor);
                                    height = Math.round(bounds.height / units.zoomFactor);
                                }
                                case 2 -> {
                                    bounds.y = y2;
                                    bounds.height += y1 - y2;
                                    ResizableListPanel.this.y = Math.round(bounds.y / units.zoomFactor);
                                    height = Math.round(bounds.height / units.zoomFactor);
                                }
                                case 3 -> {
                                    bounds.y = y2;
                                    bounds.width += x2 - x3;
                                    bounds.height += y1 - y2;
                                    ResizableListPanel.this.y = Math.round(bounds.y / units.zoomFactor);
                                    width = Math.round(bounds.width / units.zoomFactor);
                                    height = Math.round(bounds.height / units.zoomFactor);
                                }
                                case 4 -> {
                                    bounds.width += x2 - x3;
                                    width = Math.round(bounds.width / units.zoomFactor);
                                }
                                // For example, with bounds at 100,100 and size 50 by 40, a pointer
                                // clamped to 160,145 gives size 60 by 45, and model width 30 at
                                // zoom 2.
                                case 5 -> {
                                    bounds.width += x2 - x3;
                                    bounds.height += y2 - y3;
                                    width = Math.round(bounds.width / units.zoomFactor);
                                    height = Math.round(bounds.height / units.zoomFactor);
                                }
                                case 6 -> {
                                    bounds.height += y2 - y3;
                                    height = Math.round(bounds.height / units.zoomFactor);
                                }
                                case 7 -> {
                                    bounds.x = x2;
                                    bounds.width += x1 - x2;
                                    bounds.height += y2 - y3;
                                    ResizableListPanel.this.x = Math.round(bounds.x / units.zoomFactor);
                                    width = Math.round(bounds.width / units.zoomFactor);
                                    height = Math.round(bounds.height / units.zoomFactor);
                                }
                                case 8 -> {
                                    bounds.x = x2;
                                    bounds.width += x1 - x2;
                                    ResizableListPanel.this.x = Math.round(bounds.x / units.zoomFactor);
                                    width = Math.round(bounds.width / units.zoomFactor);
                                }
                            }
                            // The components never shrink below 10 pixels in either direction.
                            if (bounds.width < 10) {
                                bounds.width = 10;
                            }
                            if (bounds.height < 10) {
                                bounds.height = 10;
                            }
                            label.setBounds(bounds.x,
                                    bounds.y,
                                    bounds.width,
                                    bounds.height);
                            scrollPane.setBounds(bounds.x,
                                    bounds.y,
                                    bounds.width,
                                    bounds.height);
                            // The main frame's geometry fields are updated on every step, so they
                            // follow the drag.
                            units.applyMargins(ResizableListPanel.this.x,
                                    ResizableListPanel.this.y,
                                    width,
                                    height);
                        } else {
                            removable = false;
                        }
                    } else {
                        // The first move step marks the press as a move and switches to the canvas
                        // move cursor.
                        if (rotatable) {
                            movable = true;
                            label.setCursor(canvas.moveCursor);
                            rotatable = false;
                        }
                        if (!removable) {
                            Rectangle bounds = label.getBounds();
                            // x1 and y1 are the pointer movement since the last step, because rank
                            // and zIndex are set to the current position at the end of each step;
                            // moving 3 pixels right gives x1 = 3.
                            int x2 = bounds.x + event.getX(),
                                    y2 = bounds.y + event.getY(),
                                    x1 = x2 - rank,
                                    y1 = y2 - zIndex;
                            // In a group operation the canvas moves every selected item by that
                            // delta. Otherwise only this field moves and is kept whole inside the
                            // margins; if it is wider than the area between them, the right-edge
                            // check runs last and wins.
                            if (outlined) {
                                canvas.moveSelection(null,
                                        x1,
                                        y1);
                            } else {
                                Insets scaledMargins;
                                bounds.x += x1;
                                bounds.y += y1;
                                scaledMargins = units.currentPage.getScaledMargins();
                                int scaledWidth = units.currentPage.getScaledWidth();
                                int scaledHeight2 = units.currentPage.getScaledHeight();
                                if (bounds.x < scaledMargins.left) {
                                    bounds.x = scaledMargins.left;
                                }
                                if ((bounds.x + bounds.width) > (scaledWidth - scaledMargins.right)) {
                                    bounds.x = scaledWidth - scaledMargins.right - bounds.width;
                                }
                                if (bounds.y < scaledMargins.top) {
                                    bounds.y = scaledMargins.top;
                                }
                                if ((bounds.y + bounds.height) > (scaledHeight2 - scaledMargins.bottom)) {
                                    bounds.y = scaledHeight2 - scaledMargins.bottom - bounds.height;
                                }
                                // A move changes only x and y; width and height in the model stay
                                // as they were.
                                ResizableListPanel.this.x = Math.round(bounds.x / units.zoomFactor);
                                ResizableListPanel.this.y = Math.round(bounds.y / units.zoomFactor);
                                scrollPane.setBounds(bounds.x,
                                        bounds.y,
                                        bounds.width,
                                        bounds.height);
                                label.setBounds(bounds.x,
                                        bounds.y,
                                        bounds.width,
                                        bounds.height);
                                units.applyMargins(ResizableListPanel.this.x,
                                        ResizableListPanel.this.y,
                                        width,
                                        height);
                            }
                            rank = x2;
                            zIndex = y2;
                        } else {
                            removable = false;
                        }
                    }
                }
            }
        }

        /**
         * Ends a left-button drag. After a real move or resize of a single field with the grid on,
         * x and y are snapped by the document, and both components are placed at the snapped pixel
         * position with their pixel size kept. Width and height are not snapped.
         */
        public void mouseReleased(MouseEvent event) {
            int buttonCode = event.getButton();
            if (pending && (buttonCode == MouseEvent.BUTTON1)) {
                pending = false;
                if (resizable || movable) {
                    resizable = false;
                    movable = false;
                    if (units.drawGrid) {
                        if ((!outlined)) {
                            Rectangle bounds = label.getBounds();
                            double x2 = units.document.snapX(x),
                                    y2 = units.document.snapY(y);
                            x = x2;
                            y = y2;
                            scrollPane.setBounds((int) Math.round(x2 * units.zoomFactor),
                                    (int) Math.round(y2 * units.zoomFactor),
                                    bounds.width,
                                    bounds.height);
                            label.setBounds((int) Math.round(x2 * units.zoomFactor),
                                    (int) Math.round(y2 * units.zoomFactor),
                                    bounds.width,
                                    bounds.height);
                            units.applyMargins(x,
                                    y,
                                    width,
                                    height);
                        }
                    }
                    // A group move ends by passing this field to canvas.normalizeItems.
                    if (outlined) {
                        outlined = false;
                        canvas.normalizeItems(ResizableListPanel.this);
                    }
                } else {
                    // A press without any drag on a member of a multi-selection reduces the
                    // selection to this field, so a plain click picks one item out of a group.
                    if (outlined) {
                        canvas.clearSelection();
                        canvas.selectItem(ResizableListPanel.this);
                        canvas.lastItem = ResizableListPanel.this;
                        outlined = false;
                    }
                }
                // After a resize the canvas gets back the cursor it saved at the press; after a
                // move the label's move cursor is restored.
                if (styleIndex == 0) {
                    label.setCursor(moveCursor);
                } else {
                    canvas.setCursor(canvas.customCursor);
                }
            }

            showPopup(event);
        }

        /**
         * Handles are offered only while isReadOnly is true, no press is active and the page is
         * not interactive. The edge bands are 5 pixels wide, and the middle windows span about 6
         * pixels around the centre lines: for a width of 100, the middle column is x 48 to 52.
         */
        public void mouseMoved(MouseEvent event) {
            if (isReadOnly()) {
                if (!pending) {
                    if (!units.currentPage.interactive) {
                        // choose a resize handle from the pointer position near the edges
                        int cx = event.getX(),
                                cy = event.getY();
                        Rectangle bounds = label.getBounds();
                        int width = bounds.width,
                                height = bounds.height,
                                widthMinusMargin = (width - 5),
                                heightMinusMargin = (height - 5),
                                xPlusWidth = (width / 2) - 3,
                                xPlusWidthMinus3 = xPlusWidth + 6,
                                yPlusHeight = (height / 2) - 3,
                                yPlusHeightMinusTen = yPlusHeight + 6;
                        // The tests run in order and the first match wins, so the middle column is
                        // checked before the NE corner, and a point in that column between the top
                        // and bottom bands means move. The codes are 1 NW, 2 N, 3 NE, 4 E, 5 SE, 6
                        // S, 7 SW, 8 W, and 0 for move.
                        if ((cx < 5) && (cy < 5)) {
                            styleIndex = 1;
                            label.setCursor(canvas.nwResizeCursor);
                        } else if ((cx > xPlusWidth) && (cx < xPlusWidthMinus3) && (cy < 5)) {
                            styleIndex = 2;
                            label.setCursor(canvas.northCursor);
                        } else if ((cx > xPlusWidth) && (cx < xPlusWidthMinus3) && (cy > heightMinusMargin)) {
                            styleIndex = 6;
                            label.setCursor(canvas.southCursor);
                        } else if ((cx > xPlusWidth) && (cx < xPlusWidthMinus3)) {
                            styleIndex = 0;
                            label.setCursor(moveCursor);
                        } else if ((cx > widthMinusMargin) && (cy < 5)) {
                            styleIndex = 3;
                            label.setCursor(canvas.neResizeCursor);
                        } else if ((cy > yPlusHeight) && (cy < yPlusHeightMinusTen) && (cx < 5)) {
                            styleIndex = 8;
                            label.setCursor(canvas.westCursor);
                        } else if ((cy > yPlusHeight) && (cy < yPlusHeightMinusTen) && (cx > widthMinusMargin)) {
                            styleIndex = 4;
                            label.setCursor(canvas.eastCursor);
                        } else if ((cy > yPlusHeight) && (cy < yPlusHeightMinusTen)) {
                            styleIndex = 0;
                            label.setCursor(moveCursor);
                        } else if ((cx > widthMinusMargin) && (cy > heightMinusMargin)) {
                            styleIndex = 5;
                            label.setCursor(canvas.seResizeCursor);
                        } else if ((cx < 5) && (cy > heightMinusMargin)) {
                            styleIndex = 7;
                            label.setCursor(canvas.swResizeCursor);
                        } else {
                            styleIndex = 0;
                            label.setCursor(moveCursor);
                        }
                    }
                }
            }
        }

        /**
         * A menu appears only in edit mode 4. Interactive pages get this field's popupMenu with
         * the item and border entries, and other pages get editMenu.
         */
        private void showPopup(MouseEvent event) {
            if (event.isPopupTrigger()) {
                if (units.editMode == 4) {
                    if (units.currentPage.interactive) {
                        popupMenu.show(event.getComponent(), event.getX(),
                                event.getY());
                    } else {
                        editMenu.show(event.getComponent(), event.getX(),
                                event.getY());
                    }
                }
            }
        }

    }

    /**
     * Serves the popup menu items, the arrow-key nudge and the focus selection. filled marks that
     * a nudge sequence is in progress and shadowed that it moves a group, so keyReleased knows
     * whether to normalize.
     */
    private class InputHandler
            implements ActionListener,
            KeyListener,
            FocusListener {
        /**
         * Each menu item is matched by identity to the action it triggers; any other source is
         * ignored.
         */
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == menuItemExtra) {
                editItems(event);
            } else if (event.getSource() == menuItemProps) {
                openBorderDialog(event);
            } else if (event.getSource() == menuItemUndo) {
                units.deleteSelected(event);
            } else if (event.getSource() == menuItemCut) {
                units.cut2(event);
            } else if (event.getSource() == menuItemCopy) {
                units.copy2(event);
            } else if (event.getSource() == menuItemPaste) {
                units.paste2(event);
            } else if (event.getSource() == menuItemDelete) {
                units.clearContent(event);
            }
        }

        public void keyPressed(KeyEvent event) {
            int code = event.getKeyCode();
            // Nudging needs Alt or Shift with an arrow key, a page outside interactive mode, and
            // at least one selected item. Shift moves 10 pixels, and Alt alone moves 1 pixel.
            if (((event.isAltDown()) || (event.isShiftDown())) && ((code == KeyEvent.VK_UP) || (code == KeyEvent.VK_DOWN) || (code == KeyEvent.VK_LEFT) || (code == KeyEvent.VK_RIGHT))
                    && (!units.currentPage.interactive)) {
                if (canvas.getItemCount() > 0) {
                    // Group mode is decided once, on the first press of a held key, and kept until
                    // keyReleased, so auto-repeated presses do not recompute the union.
                    if (!filled) {
                        if (canvas.getItemCount() > 1) {
                            canvas.computeUnionBounds();
                            shadowed = true;
                        }
                        filled = true;
                    }
                    int dy = 0;
                    boolean passFlag = false;
                    Rectangle bounds = label.getBounds();
                    // mask is the horizontal step and dy the vertical step, both in pixels.
                    int mask = 0;
                    if (code == KeyEvent.VK_UP) {
                        mask = 0;
                        dy = -1;
                        if (event.isShiftDown()) {
                            dy = -10;
                        }
                        passFlag = true;
                    } else if (code == KeyEvent.VK_DOWN) {
                        mask = 0;
                        dy = 1;
                        if (event.isShiftDown()) {
                            dy = 10;
                        }
                        passFlag = true;
                    } else if (code == KeyEvent.VK_LEFT) {
                        mask = -1;
                        dy = 0;
                        if (event.isShiftDown()) {
                            mask = -10;
                        }
                        passFlag = true;
                    } else if (code == KeyEvent.VK_RIGHT) {
                        mask = 1;
                        dy = 0;
                        if (event.isShiftDown()) {
                            mask = 10;
                        }
                        passFlag = true;
                    }
                    if (passFlag) {
                        // In group mode the canvas moves the whole selection. Otherwise the same
                        // margin clamp as a mouse move keeps this field inside the page.
                        if (shadowed) {
                            canvas.moveSelection(null,
                                    mask,
                                    dy);
                        } else {
                            bounds.x += mask;
                            bounds.y += dy;
                            Insets scaledMargins = units.currentPage.getScaledMargins();
                            int scaledWidth = units.currentPage.getScaledWidth();
                            int scaledHeight = units.currentPage.getScaledHeight();
                            if (bounds.x < scaledMargins.left) {
                                bounds.x = scaledMargins.left;
                            }
                            if ((bounds.x + bounds.width) > (scaledWidth - scaledMargins.right)) {
                                bounds.x = scaledWidth - scaledMargins.right - bounds.width;
                            }
                            if (bounds.y < scaledMargins.top) {
                                bounds.y = scaledMargins.top;
                            }
                            if ((bounds.y + bounds.height) > (scaledHeight - scaledMargins.bottom)) {
                                bounds.y = scaledHeight - scaledMargins.bottom - bounds.height;
                            }
                            // The pixel position is divided by zoom and rounded: pixel 151 at zoom
                            // 1.5 gives model x 101.
                            x = Math.round(bounds.x / units.zoomFactor);
                            y = Math.round(bounds.y / units.zoomFactor);
                            scrollPane.setBounds(bounds.x,
                                    bounds.y,
                                    bounds.width,
                                    bounds.height);
                            label.setBounds(bounds.x,
                                    bounds.y,
                                    bounds.width,
                                    bounds.height);
                            units.applyMargins(x,
                                    y,
                                    width,
                                    height);
                        }
                    }
                }
            }
        }

        /**
         * Releasing any key ends the nudge sequence, and a group is normalized once at this point
         * rather than on every step.
         */
        public void keyReleased(KeyEvent event) {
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

        /**
         * Focus on the scroll pane makes this field the only selection, unless two or more items
         * are selected, in which case the group is left as it is.
         */
        public void focusGained(FocusEvent event) {
            if (canvas.getItemCount() < 2) {
                canvas.clearSelection();
                canvas.selectItem(ResizableListPanel.this);
                canvas.lastItem = ResizableListPanel.this;
                syncUnits();
                canvas.repaint();
            }
        }

        public void focusLost(FocusEvent event) {
        }

    }

}
