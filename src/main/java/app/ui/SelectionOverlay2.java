/*
 * Transparent overlay on a page canvas that keeps a list of selected shapes, outlines them, and
 * turns mouse drags into a selection rectangle. In edit mode 4 a left-button press usually starts
 * a drag, and each drag event stretches dragRect. clampSelection then turns dragRect into a
 * normalized, clamped selectionBounds, which is repainted. On release the rectangle places a form
 * field when the layer is not interactive. With ctrl held (meta on Mac), it instead selects every
 * layer item it contains that is not read-only. The first selected item is the primary one and is
 * marked in blue and green while others are selected. Selection changes notify the editor's
 * inspector unless silent is set.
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

public class SelectionOverlay2 extends JLabel {
    /**
     * Raw drag rectangle, anchored at the press point; its size goes negative when dragging up or
     * left. While it is non-null, paintComponent draws the rectangle and reports its size.
     */
    Rectangle dragRect;
    /**
     * Normalized, clamped form of dragRect in overlay coordinates, created by the first
     * clampSelection call.
     */
    Rectangle selectionBounds;
    /**
     * Serves two jobs: clampSelection saves the previous selectionBounds here for repainting, and
     * computeUnionBounds builds the union of the selected items here.
     */
    Rectangle unionBounds;
    /**
     * Bounds of the whole selection, which moveSelection clamps and shifts; computeUnionBounds
     * only sets it from the second item onward.
     */
    Rectangle groupBounds;
    MainFrame editor;
    PageCanvas layer;
    DocumentSession popupHost;
    Insets contentInsets;
    /**
     * ctrlDown marks an additive drag that selects items instead of placing a field; raised
     * records that the overlay was brought to front during this drag; silent stops inspector
     * updates.
     */
    boolean dragging = false;
    boolean ctrlDown = false;
    boolean raised = false;
    boolean armed = false;
    boolean silent = false;
    /**
     * Standard AWT cursor type numbers: 0 default, 1 crosshair, 13 move, 4 to 7 the corner resizes
     * and 8 to 11 the edge resizes.
     */
    Cursor defaultCursor = new Cursor(0);
    Cursor crosshairCursor = new Cursor(1);
    Cursor moveCursor = new Cursor(13);
    Cursor swResizeCursor = new Cursor(4);
    Cursor seResizeCursor = new Cursor(5);
    Cursor nwResizeCursor = new Cursor(6);
    Cursor neResizeCursor = new Cursor(7);
    Cursor northCursor = new Cursor(8);
    Cursor southCursor = new Cursor(9);
    Cursor westCursor = new Cursor(10);
    Cursor eastCursor = new Cursor(11);
    Cursor customCursor = null;
    /**
     * Selected shapes in the order they were selected; index 0 is the primary item.
     */
    Vector items;
    Shape2 lastItem;
    
    public SelectionOverlay2(MainFrame editor, PageCanvas layer) {
        this.dragRect = null;
        this.selectionBounds = null;
        this.unionBounds = new Rectangle();
        this.groupBounds = new Rectangle();
        this.lastItem = null;
        this.editor = editor;
        this.layer = layer;
        // showPopup reads this again each time a menu opens, so it follows the editor's current
        // document.
        this.popupHost = this.editor.document;
        this.setOpaque(false);
        this.setMinimumSize(new Dimension(10, 10));
        this.items = new Vector();
        // One handler receives press, release and drag events, so the drag state carries across
        // all three callbacks.
        final SelectionOverlay2.SelectionMouseHandler handler = new SelectionOverlay2.SelectionMouseHandler();
        this.addMouseListener(handler);
        this.addMouseMotionListener(handler);
    }
    
    /**
     * The item is appended before the null check, so a null entry still takes a slot. Once two or
     * more items are held, the first is recolored blue and the newest red.
     */
    public void selectItem(final Shape2 item) {
        this.items.addElement(item);
        if (item != null) {
            item.setMovable(true);
            if (this.items.size() > 1) {
                this.getItemAt(0).setStrokeColor(Color.blue);
            }
            item.setStrokeColor(Color.red);
            if (this.editor.inspector != null && !this.silent) {
                this.editor.inspector.restoreSelection(true);
            }
        }
    }
    
    /**
     * After removal, the remaining first item turns blue if others remain and red if it is alone.
     * The removed item goes back to gray with the move cursor.
     */
    public void deselectItem(final Shape2 item) {
        this.items.removeElement(item);
        if (item != null) {
            item.setMovable(false);
            if (this.items.size() >= 1) {
                final Shape2 first = this.getItemAt(0);
                if (this.items.size() > 1) {
                    first.setStrokeColor(Color.blue);
                }
                else {
                    first.setStrokeColor(Color.red);
                }
            }
            item.setStrokeColor(Color.gray);
            item.setCursorShape(item.moveCursor);
            if (this.editor.inspector != null && !this.silent) {
                this.editor.inspector.restoreSelection(true);
            }
        }
    }
    
    /**
     * Resets every held item to the unselected look with stroke width 1, notifies the inspector
     * with false, then empties the list and drops lastItem.
     */
    public void clearSelection() {
        for (int i = 0; i < this.items.size(); ++i) {
            Shape2 item = (Shape2)this.items.elementAt(i);
            if (item != null) {
                item.setMovable(false);
                item.setStrokeColor(Color.gray);
                item.setStrokeWidth(1);
            }
        }
        if (this.editor.inspector != null && !this.silent) {
            this.editor.inspector.restoreSelection(false);
        }
        this.items.removeAllElements();
        this.lastItem = null;
    }
    
    /**
     * Returns null for an index out of range, so callers such as mouseReleased can ask for item 0
     * when the selection is empty.
     */
    public Shape2 getItemAt(final int index) {
        if (index >= 0 && index < this.items.size()) {
            return (Shape2)this.items.elementAt(index);
        }
        return null;
    }
    
    public int getItemCount() {
        return this.items.size();
    }
    
    public int indexOfItem(final Shape2 item) {
        return this.items.indexOf(item);
    }
    
    /**
     * Clamps the offset against the scaled page margins using groupBounds, which must already hold
     * the group, then shifts groupBounds and every selected item except the one passed in.
     * Example: left margin 10, group x 15 and dx -10 give newX 5, so dx becomes -5 and the group
     * stops at x 10.
     */
    public void moveSelection(final Shape2 item, int dx, int dy) {
        final Insets insets = this.editor.currentPage.getScaledMargins();
        final int layerWidth = this.editor.currentPage.getScaledWidth();
        final int layerHeight = this.editor.currentPage.getScaledHeight();
        final int gx = this.groupBounds.x;
        final int gy = this.groupBounds.y;
        // target position before any clamping is applied
        final int newX = gx + dx;
        final int newY = gy + dy;
        if (newX < insets.left) {
            dx -= newX - insets.left;
        }
        if (newX + this.groupBounds.width > layerWidth - insets.right) {
            dx -= newX + this.groupBounds.width - (layerWidth - insets.right);
        }
        if (newY < insets.top) {
            dy -= newY - insets.top;
        }
        if (newY + this.groupBounds.height > layerHeight - insets.bottom) {
            dy -= newY + this.groupBounds.height - (layerHeight - insets.bottom);
        }
        // Only the clamped offset is applied, so every moved item shifts by the same amount and
        // the group keeps its layout.
        this.groupBounds.x += dx;
        this.groupBounds.y += dy;
        for (int i = 0; i < this.items.size(); ++i) {
            final Shape2 other = (Shape2)this.items.elementAt(i);
            if (other != null && other != item) {
                final Rectangle r = other.getBounds();
                r.x += dx;
                r.y += dy;
                other.onBoundsChanged(r.x, r.y, r.width, r.height);
            }
        }
    }
    
    /**
     * Converts each item's pixel position to page units by dividing by the zoom factor. It then
     * sets the view component and the preview to the same pixel bounds. Example: zoom 2 and pixel
     * x 100 store x 50.
     */
    public void normalizeItems(final Shape2 exclude) {
        double dx = 0.0;
        double dy = 0.0;
        for (int i = 0; i < this.items.size(); ++i) {
            final Shape2 item = (Shape2)this.items.elementAt(i);
            if (item != null) {
                final Rectangle r = item.getBounds();
                dx = r.x / this.editor.zoomFactor;
                dy = r.y / this.editor.zoomFactor;
                item.setX(dx);
                item.setY(dy);
                item.getViewComponent().setBounds(r.x, r.y, r.width, r.height);
                item.getPreview().setBounds(r.x, r.y, r.width, r.height);
            }
        }
    }
    
    /**
     * The first item sets unionBounds; each later item is merged with Rectangle.union, and the
     * result is written to both groupBounds and unionBounds. With a single item, groupBounds is
     * left untouched.
     */
    public void computeUnionBounds() {
        for (int i = 0; i < this.items.size(); ++i) {
            final Shape2 item = (Shape2)this.items.elementAt(i);
            if (item != null) {
                final Rectangle r = item.getBounds();
                if (i == 0) {
                    this.unionBounds.x = r.x;
                    this.unionBounds.y = r.y;
                    this.unionBounds.width = r.width;
                    this.unionBounds.height = r.height;
                }
                else {
                    this.groupBounds = this.unionBounds.union(r);
                    this.unionBounds.x = this.groupBounds.x;
                    this.unionBounds.y = this.groupBounds.y;
                    this.unionBounds.width = this.groupBounds.width;
                    this.unionBounds.height = this.groupBounds.height;
                }
            }
        }
    }
    
    public void setSelectionBounds(final Rectangle bounds) {
        this.selectionBounds = bounds;
    }
    
    /**
     * Acts only when the platform marks this event as the popup trigger. Platforms differ on
     * whether that is the press or the release, so both handlers call this method.
     */
    private void showPopup(final MouseEvent event) {
        if (event.isPopupTrigger()) {
            this.popupHost = this.editor.document;
            this.popupHost.contextMenu.show(event.getComponent(), event.getX(), event.getY());
        }
    }
    
    /**
     * Shape type 1 is treated as a form field and opened for editing; the cast depends on that
     * type number.
     */
    protected void fireItemActivated(final Shape2 item) {
        if (this.editor.documentView != null && item.shapeType == 1) {
            this.editor.documentView.editField((FormField)item);
        }
    }
    
    /**
     * Nothing is painted at all while the editor's modified2 flag is set.
     */
    public void paintComponent(final Graphics g) {
        if (this.editor.modified2) {
            return;
        }
        super.paintComponent(g);
        // Item clips are in layer coordinates; subtracting the scaled margins places them in this
        // overlay.
        this.contentInsets = this.layer.getScaledMargins();
        if (this.items.size() > 0 && this.layer.interactive) {
            g.setColor(Color.red);
            for (int i = 0; i < this.items.size(); ++i) {
                final Shape2 item = (Shape2)this.items.elementAt(i);
                if (item != null) {
                    // The primary item is outlined in green only while other items are selected; a
                    // lone item is outlined in red.
                    if (i == 0 && this.items.size() > 1) {
                        g.setColor(Color.green);
                    }
                    else {
                        g.setColor(Color.red);
                    }
                    final Rectangle clip = item.getClip();
                    // Two rectangles form a 2-pixel ring just outside the clip. Example: a clip at
                    // 10 with width 20 covers 10 to 29, and the rectangles span 9 to 30 and 8 to
                    // 31.
                    g.drawRect(clip.x - 1 - this.contentInsets.left, clip.y - 1 - this.contentInsets.top, clip.width + 1, clip.height + 1);
                    g.drawRect(clip.x - 2 - this.contentInsets.left, clip.y - 2 - this.contentInsets.top, clip.width + 3, clip.height + 3);
                }
            }
        }
        if (this.dragRect != null) {
            g.setColor(Color.blue);
            // Width and height are reduced by 1 because drawRect covers width + 1 pixels, so the
            // outline stays inside selectionBounds.
            g.drawRect(this.selectionBounds.x, this.selectionBounds.y, this.selectionBounds.width - 1, this.selectionBounds.height - 1);
            double x = this.selectionBounds.x;
            double y = this.selectionBounds.y;
            double w = this.selectionBounds.width;
            double h = this.selectionBounds.height;
            // Any zoom other than 1.0 is divided out. At 1.0 pixel values are reported unchanged.
            if (this.editor.zoomFactor != 1.0) {
                x /= this.editor.zoomFactor;
                y /= this.editor.zoomFactor;
                w /= this.editor.zoomFactor;
                h /= this.editor.zoomFactor;
            }
            // The unscaled margins are added after the zoom is divided out, so the reported
            // position is in page units measured from the page edge.
            this.contentInsets = this.layer.getMargins();
            this.editor.showMarginFields(x + this.contentInsets.left, y + this.contentInsets.top, w, h);
        }
    }
    
    /**
     * Turns dragRect into a positive rectangle clipped to 0..maxWidth and 0..maxHeight, stores it
     * in selectionBounds and saves the previous value in unionBounds. Example: anchor x 50 with
     * width -20 gives w 20 and x 31. If x would fall below 0, the overflow is cut from w.
     */
    void clampSelection(final int maxWidth, final int maxHeight) {
        int x = this.dragRect.x;
        int y = this.dragRect.y;
        int w = this.dragRect.width;
        int h = this.dragRect.height;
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
        if (x + w > maxWidth) {
            w = maxWidth - x;
        }
        if (y + h > maxHeight) {
            h = maxHeight - y;
        }
        // The old rectangle is kept so updateSelectionRect can repaint both the old and the new
        // area.
        if (this.selectionBounds != null) {
            this.unionBounds.setBounds(this.selectionBounds.x, this.selectionBounds.y, this.selectionBounds.width, this.selectionBounds.height);
            this.selectionBounds.setBounds(x, y, w, h);
        }
        else {
            this.selectionBounds = new Rectangle(x, y, w, h);
        }
    }
    
    class SelectionMouseHandler extends MouseInputAdapter {
        SelectionOverlay2 outer;
        
        SelectionMouseHandler() {
            this.outer = SelectionOverlay2.this;
        }
        
        public void mousePressed(final MouseEvent event) {
            boolean ctrl = event.isControlDown();
            if (event.isAltDown()) {}
            // On Mac the meta key takes the role of ctrl for additive selection.
            if (MainFrame.osName.startsWith("Mac")) {
                ctrl = event.isMetaDown();
            }
            // Button 1 is the left button. With columnCount 0 and no ctrl, a press only clears the
            // selection and starts no drag.
            if (SelectionOverlay2.this.editor.editMode == 4 && event.getButton() == 1) {
                if (SelectionOverlay2.this.editor.columnCount == 0 && !ctrl) {
                    SelectionOverlay2.this.clearSelection();
                    SelectionOverlay2.this.repaint();
                }
                else {
                    if (ctrl) {
                        SelectionOverlay2.this.ctrlDown = true;
                    }
                    else {
                        // With shift held, the editor's right and bottom edges, when both are
                        // nonzero, are copied into rowHeight and heightValue before the selection
                        // is cleared.
                        if (event.isShiftDown() && (int)SelectionOverlay2.this.editor.getRightEdge() != 0 && (int)SelectionOverlay2.this.editor.getBottomEdge() != 0) {
                            SelectionOverlay2.this.editor.rowHeight = SelectionOverlay2.this.editor.getRightEdge();
                            SelectionOverlay2.this.editor.heightValue = SelectionOverlay2.this.editor.getBottomEdge();
                        }
                        SelectionOverlay2.this.clearSelection();
                    }
                    SelectionOverlay2.this.dragging = true;
                    final int mx = event.getX();
                    final int my = event.getY();
                    // Starts from a zero-size rectangle at the press point. The clampSelection
                    // call creates or resets selectionBounds, which the drag and release code then
                    // reads.
                    SelectionOverlay2.this.dragRect = new Rectangle(mx, my, 0, 0);
                    SelectionOverlay2.this.clampSelection(SelectionOverlay2.this.getWidth(), SelectionOverlay2.this.getHeight());
                    SelectionOverlay2.this.repaint();
                }
            }
            else if (SelectionOverlay2.this.editor.editMode == 4 && (event.getButton() == 2 || event.getButton() == 3)) {
                // Buttons 2 and 3 open the context menu unless clearOnLoad is set; in that case
                // the release creates a field instead.
                if (!SelectionOverlay2.this.editor.clearOnLoad) {
                    SelectionOverlay2.this.showPopup(event);
                }
            }
            else {
                // Runs for every other press. showPopup itself checks isPopupTrigger.
                SelectionOverlay2.this.showPopup(event);
            }
        }
        
        public void mouseDragged(final MouseEvent event) {
            if (SelectionOverlay2.this.dragging) {
                // On an interactive layer without ctrl, this runs on every drag event once the
                // rectangle is larger than 2 by 2. It marks the layer modified, calls
                // setVoid(false) and clears the selection.
                if (SelectionOverlay2.this.layer.interactive && !SelectionOverlay2.this.ctrlDown && SelectionOverlay2.this.selectionBounds.width > 2 && SelectionOverlay2.this.selectionBounds.height > 2) {
                    SelectionOverlay2.this.layer.modified = true;
                    SelectionOverlay2.this.editor.setVoid(false);
                    SelectionOverlay2.this.clearSelection();
                }
                // The overlay is brought to front once per drag; mouseReleased resets raised.
                if (!SelectionOverlay2.this.raised) {
                    SelectionOverlay2.this.layer.moveToFront(this.outer);
                    SelectionOverlay2.this.raised = true;
                }
                this.updateSelectionRect(event);
            }
        }
        
        public void mouseReleased(final MouseEvent event) {
            // In edit mode 4, releasing button 2 or 3 creates a field from input when clearOnLoad
            // is set, matching the press that skipped the popup.
            if (SelectionOverlay2.this.editor.editMode == 4 && (event.getButton() == 2 || event.getButton() == 3)) {
                if (SelectionOverlay2.this.editor.clearOnLoad) {
                    SelectionOverlay2.this.layer.createFieldFromInput();
                }
                else {
                    SelectionOverlay2.this.showPopup(event);
                }
            }
            else {
                SelectionOverlay2.this.showPopup(event);
            }
            if (SelectionOverlay2.this.dragging) {
                SelectionOverlay2.this.dragging = false;
                if (!SelectionOverlay2.this.ctrlDown) {
                    if (!SelectionOverlay2.this.layer.interactive) {
                        // A rectangle larger than 8 by 8 pixels places a field at the dragged
                        // bounds. Smaller drags place a fixed-size field only with shift held and
                        // are otherwise discarded.
                        if (SelectionOverlay2.this.selectionBounds.width > 8 && SelectionOverlay2.this.selectionBounds.height > 8) {
                            SelectionOverlay2.this.layer.placeFormField(true, SelectionOverlay2.this.selectionBounds.x, SelectionOverlay2.this.selectionBounds.y, SelectionOverlay2.this.selectionBounds.width, SelectionOverlay2.this.selectionBounds.height);
                        }
                        else if (event.isShiftDown()) {
                            // Column counts 3 and 4 take the size from maxRecent and maxHistory,
                            // others from boxWidth and boxHeight. The size is scaled by zoom and
                            // anchored at the press point. Example: boxWidth 40 at zoom 1.5 gives
                            // 60 pixels, which is then clamped to the overlay.
                            if (SelectionOverlay2.this.editor.columnCount == 3 || SelectionOverlay2.this.editor.columnCount == 4) {
                                SelectionOverlay2.this.dragRect.width = (int)Math.round(SelectionOverlay2.this.editor.maxRecent * SelectionOverlay2.this.editor.zoomFactor);
                                SelectionOverlay2.this.dragRect.height = (int)Math.round(SelectionOverlay2.this.editor.maxHistory * SelectionOverlay2.this.editor.zoomFactor);
                                SelectionOverlay2.this.clampSelection(SelectionOverlay2.this.getWidth(), SelectionOverlay2.this.getHeight());
                                SelectionOverlay2.this.repaint();
                                SelectionOverlay2.this.layer.placeFormField(false, SelectionOverlay2.this.selectionBounds.x, SelectionOverlay2.this.selectionBounds.y, SelectionOverlay2.this.selectionBounds.width, SelectionOverlay2.this.selectionBounds.height);
                            }
                            else {
                                SelectionOverlay2.this.dragRect.width = (int)Math.round(SelectionOverlay2.this.editor.boxWidth * SelectionOverlay2.this.editor.zoomFactor);
                                SelectionOverlay2.this.dragRect.height = (int)Math.round(SelectionOverlay2.this.editor.boxHeight * SelectionOverlay2.this.editor.zoomFactor);
                                SelectionOverlay2.this.clampSelection(SelectionOverlay2.this.getWidth(), SelectionOverlay2.this.getHeight());
                                SelectionOverlay2.this.repaint();
                                SelectionOverlay2.this.layer.placeFormField(false, SelectionOverlay2.this.selectionBounds.x, SelectionOverlay2.this.selectionBounds.y, SelectionOverlay2.this.selectionBounds.width, SelectionOverlay2.this.selectionBounds.height);
                            }
                        }
                        else {
                            // If the layer is marked modified, setVoid(true) is called and the
                            // flag is cleared before the rectangle is dropped.
                            if (SelectionOverlay2.this.layer.modified) {
                                SelectionOverlay2.this.editor.setVoid(true);
                                SelectionOverlay2.this.layer.modified = false;
                            }
                            // Dropping dragRect stops paintComponent from drawing the rectangle
                            // and reporting its size; in the field-placing branches dragRect stays
                            // set.
                            SelectionOverlay2.this.dragRect = null;
                            SelectionOverlay2.this.editor.setMessage("");
                        }
                    }
                    else {
                        SelectionOverlay2.this.dragRect = null;
                    }
                    SelectionOverlay2.this.raised = false;
                    // Resets the overlay's position in the layer after the drag brought it to
                    // front.
                    SelectionOverlay2.this.layer.setPosition(this.outer, -1);
                }
                else {
                    SelectionOverlay2.this.ctrlDown = false;
                    SelectionOverlay2.this.raised = false;
                    SelectionOverlay2.this.dragRect = null;
                    // Additive selection: the rectangle is shifted by the scaled margins into
                    // layer coordinates so it can be compared with each item's view bounds.
                    final Vector v1 = SelectionOverlay2.this.layer.items;
                    SelectionOverlay2.this.contentInsets = SelectionOverlay2.this.layer.getScaledMargins();
                    SelectionOverlay2.this.selectionBounds.x += SelectionOverlay2.this.contentInsets.left;
                    SelectionOverlay2.this.selectionBounds.y += SelectionOverlay2.this.contentInsets.top;
                    for (int i = 0; i < v1.size(); ++i) {
                        final Shape2 item = (Shape2)v1.elementAt(i);
                        if (item != null) {
                            final Rectangle bounds = item.getViewComponent().getBounds();
                            // Only items lying wholly inside the rectangle count. Read-only ones
                            // are removed from the selection, and items already selected are not
                            // added twice.
                            if (SelectionOverlay2.this.selectionBounds.contains(bounds)) {
                                if (item.isReadOnly()) {
                                    SelectionOverlay2.this.deselectItem(item);
                                }
                                else if (SelectionOverlay2.this.indexOfItem(item) < 0) {
                                    SelectionOverlay2.this.selectItem(item);
                                }
                            }
                        }
                    }
                    // Focus goes to the primary item's view component on an interactive layer and
                    // to its preview otherwise.
                    if (SelectionOverlay2.this.items.size() > 0) {
                        final Shape2 current = (Shape2)SelectionOverlay2.this.items.elementAt(0);
                        if (SelectionOverlay2.this.layer.interactive) {
                            current.getViewComponent().requestFocus();
                        }
                        else {
                            current.getPreview().requestFocus();
                        }
                    }
                    // The editor then shows the primary item's text block; on a non-interactive
                    // layer it shows the item's position, size and tooltip instead.
                    if (SelectionOverlay2.this.layer.interactive) {
                        final Shape2 first = SelectionOverlay2.this.getItemAt(0);
                        if (first != null) {
                            SelectionOverlay2.this.editor.showTextBlock(first);
                        }
                    }
                    else {
                        final Shape2 first = SelectionOverlay2.this.getItemAt(0);
                        if (first != null) {
                            SelectionOverlay2.this.editor.applyMargins(first.getX2(), first.getY2(), first.getWidth(), first.getHeight());
                            SelectionOverlay2.this.editor.commandField.setText(first.getTooltip());
                        }
                    }
                    SelectionOverlay2.this.layer.setPosition(this.outer, -1);
                    SelectionOverlay2.this.repaint();
                }
            }
        }
        
        void updateSelectionRect(final MouseEvent event) {
            final int mx = event.getX();
            final int my = event.getY();
            // The size is the pointer's offset from the anchor and may be negative. clampSelection
            // normalizes it, and only the union of the old and new rectangles is repainted.
            SelectionOverlay2.this.dragRect.setSize(mx - SelectionOverlay2.this.dragRect.x, my - SelectionOverlay2.this.dragRect.y);
            SelectionOverlay2.this.clampSelection(SelectionOverlay2.this.getWidth(), SelectionOverlay2.this.getHeight());
            final Rectangle rect = SelectionOverlay2.this.selectionBounds.union(SelectionOverlay2.this.unionBounds);
            SelectionOverlay2.this.repaint(rect.x, rect.y, rect.width, rect.height);
        }
    }
}
