package app.ui;

import app.pdf.draw.DrawSettings;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.print.Printable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;

/**
 * A layered page holding four kinds of item: items (Shape2), radioFields (TextFrame), images
 * (ResizableImage) and lines (ArrowItem). Each is paired with a selection helper: imageLayer with
 * items, radioPanel with radioFields, imageStyles with images, and arrowStyles with lines.
 */
public class PageCanvas extends JLayeredPane implements Printable {
    protected int mode = 0;

    protected int defaultLayer = 1;

    protected Vector items;

    protected Vector radioFields;

    protected Vector images;

    protected Vector lines;

    protected Dimension baseSize;

    protected Dimension canvasSize;

    protected boolean busy = false;

    protected double ratio;

    protected int cellWidth;

    protected int cellHeight;

    /**
     * JLayeredPane paints higher layer numbers above lower ones. Pasted images on layer 4
     * therefore always draw above pasted arrows on layer 3.
     */
    Integer connectorLayer = new Integer(4);

    Integer arrowLayer = new Integer(3);

    public boolean interactive = true;

    protected SelectionOverlay2 imageLayer = null;

    protected SelectionLayer radioPanel = null;

    protected SelectionOverlay imageStyles = null;

    protected SelectionLabel arrowStyles = null;

    private ImageIcon backgroundIcon = null;

    private boolean initialized = false;

    /**
     * When false, the next type-3 rename to a name already used on this page joins that group
     * without asking.
     */
    protected boolean askConfirmation = true;

    MainFrame model;

    /**
     * The bundle loads once when the class loads. If it is absent, ResourceBundle throws
     * MissingResourceException at that point.
     */
    private static final ResourceBundle pageStrings = ResourceBundle.getBundle("resources/page");

    DrawSettings drawSettings;

    public void pasteShapes() {
        if (model.documentManager.selectedCount() > 0) {
            // Only the first selected entry is type-checked. The loop casts every entry to
            // ResizableImage, so the selection is expected to hold a single kind.
            if (!(model.documentManager.getSelected(0) instanceof ResizableImage)) return;
            model.setMode(2);
            if (interactive) {
                updateViewState(false);
            }
            model.documentManager.activePage = this;
            imageStyles.clearSelection();
            imageStyles.repaint();
            model.documentManager.revision++;
            // The offset grows with each paste. With revision at 0, the first paste gives n = 1
            // and shifts copies by 12 pixels on each axis, and the next paste shifts them by 24.
            // This keeps repeated pastes from stacking exactly on top of each other.
            int n = model.documentManager.revision;
            ResizableImage image_1 = null;
            ResizableImage image_2 = null;
            // In mode 2 the deleted list is purged before this paste records its copies with
            // addDeleted. In mode 3 the copies from earlier pastes stay listed.
            if (model.documentManager.mode == 2) {
                model.documentManager.purgeDeleted();
            }
            int i = model.documentManager.selectedCount();
            for(int j=0; j < i; j++) {
                image_1 = (ResizableImage)model.documentManager.getSelected(j);
                if (image_1 != null) {
                    model.document.changed = true;
                    int top, left;
                    image_2 = model.documentManager.copyPicture(model,image_1);
                    Rectangle box = image_1.getBounds();
                    left = box.x;
                    top = box.y;
                    // copies pasted onto the page they came from are shifted so they stay visible
                    if ((model.documentManager.mode == 2) ||
                                (model.documentManager.mode == 3)) {
                        if (model.documentManager.sourcePage == this) {
                            left = box.x + (12 * n);
                            top = box.y + (12 * n);
                        }
                    }
                    image_2.setX(left);
                    image_2.setY(top);
                    image_2.setWidth(image_1.getWidth());
                    image_2.setHeight(image_1.getHeight());

                    image_2.addToLayer(this,connectorLayer);
                    imageStyles.select(image_2);
                    images.addElement(image_2);
                    image_2.setSelected(true);
                    // Raising both the component and its label puts the new copy in front of every
                    // other item in the same layer.
                    this.moveToFront(image_2.getComponent());
                    this.moveToFront(image_2.getLabel());
                    model.documentManager.addDeleted(image_2);
                }
            }
            imageStyles.repaint();
            // Mode 3 marks that a paste has already happened. A later paste then skips
            // purgeDeleted but still applies the growing offset when it lands on the source page.
            model.documentManager.mode = 3;
        }
    }

    public void pasteCheckFields() {
        if (model.documentManager.selectedCount() > 0) {
            // Only the first selected entry is type-checked. The loop casts every entry to
            // ArrowItem, so the selection is expected to hold a single kind.
            if (!(model.documentManager.getSelected(0) instanceof ArrowItem)) return;
            model.setMode(5);
            if (interactive) {
                updateViewState(false);
            }
            model.documentManager.activePage = this;
            arrowStyles.clearSelection();
            arrowStyles.repaint();
            model.documentManager.revision++;
            int n = model.documentManager.revision;
            ArrowItem arrow_1 = null;
            ArrowItem arrow_2 = null;
            if (model.documentManager.mode == 2) {
                model.documentManager.purgeDeleted();
            }
            int i = model.documentManager.selectedCount();
            for( int j=0; j < i; j++) {
                arrow_1 = (ArrowItem)model.documentManager.getSelected(j);
                if (arrow_1 != null) {
                    model.document.changed = true;
                    double left,top;
                    arrow_2 = model.documentManager.copyTable(model,arrow_1);
                    left = arrow_1.getX();
                    top = arrow_1.getY();
                    // copies pasted onto the page they came from are shifted so they stay visible
                    if ((model.documentManager.mode == 2) ||
                                (model.documentManager.mode == 3)) {
                        if (model.documentManager.sourcePage == this) {
                            left = left + (12 * n);
                            top = top + (12 * n);
                        }
                    }
                    arrow_2.setX(left);
                    arrow_2.setY(top);
                    arrow_2.setWidth(arrow_1.getWidth());
                    arrow_2.setHeight(arrow_1.getHeight());
                    // The copy is rescaled only when zoomed in. At a zoom factor of 1.0 or below
                    // it keeps whatever scale copyTable gave it.
                    if (model.zoomFactor > 1.0) {
                        arrow_2.setScale(this.model.zoomFactor);
                    }

                    arrow_2.addToLayer(this,arrowLayer);
                    arrowStyles.select(arrow_2);
                    lines.addElement(arrow_2);
                    arrow_2.setSelected(true);
                    this.moveToFront(arrow_2.getComponent());
                    model.documentManager.addDeleted(arrow_2);
                }
            }
            arrowStyles.repaint();
            model.documentManager.mode = 3;
        }
    }

    /**
     * Removal only happens outside interactive mode. Removed items stay in the vector and are
     * marked removed, so indices remain stable and the name lookups skip them.
     */
    public void removeTextItems() {
        if ((imageLayer.getItemCount() > 0) && !interactive) {
            Shape2 shape_1 = null;
            model.documentManager.activePage = this;
            // Mode 4 records that the last action on the active page was a removal.
            model.documentManager.mode = 4;
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isSelected()) {
                    model.document.changed = true;
                    shape_1.setSelected(false);
                    shape_1.onEnabledChanged(false);
                    shape_1.setSelectable(false);
                    shape_1.removed = true;
                    imageLayer.deselectItem(shape_1);
                    model.documentManager.addDeleted(shape_1);
                }
            }
            imageLayer.repaint();
        }
    }

    public void removeRadioFields() {
        if ((radioPanel.getItemCount() > 0) && !interactive) {
            TextFrame item_1 = null;
            model.documentManager.activePage = this;
            model.documentManager.mode = 4;
            for(int j=0; j < radioFields.size(); j++){
                item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    model.document.changed = true;
                    item_1.setSelected(false);
                    item_1.setEnabled(false);
                    item_1.setSelectable(false);
                    item_1.removed = true;
                    radioPanel.removeSelected(item_1);
                    model.documentManager.addDeleted(item_1);
                }
            }
            radioPanel.repaint();
        }
    }

    public void removeShapes() {
        if ((imageStyles.getSelectedCount() > 0) && !interactive) {
            ResizableImage image_1 = null;
            model.documentManager.activePage = this;
            model.documentManager.mode = 4;
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                    model.document.changed = true;
                    image_1.setSelected(false);
                    image_1.setEnabled(false);
                    image_1.setSelectable(false);
                    image_1.removed = true;
                    imageStyles.deselect(image_1);
                    model.documentManager.addDeleted(image_1);
                }
            }
            imageStyles.repaint();
        }
    }

    /**
     * Unlike the other remove methods, this one does not check the interactive flag.
     */
    public void removeCheckFields() {
        if (arrowStyles.getSelectedCount() > 0) {
            ArrowItem arrow_1 = null;
            model.documentManager.activePage = this;
            model.documentManager.mode = 4;
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    model.document.changed = true;
                    arrow_1.setSelected(false);
                    arrow_1.setEnabled(false);
                    arrow_1.setSelectable(false);
                    arrow_1.removed = true;
                    arrowStyles.deselect(arrow_1);
                    model.documentManager.addDeleted(arrow_1);
                }
            }
            arrowStyles.repaint();
        }
    }

    /**
     * editMode chooses the collection: 2 for images, 3 for radioFields, 4 for items, 5 for lines.
     * Any other value changes nothing. Only selected entries are moved.
     */
    public void setItemsX(double x) {
        ResizableImage image_1 = null;
        TextFrame item_1 = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;
        if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                    image_1.setX(x);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 3) {
            for(int j=0; j < radioFields.size(); j++) {
                item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setLeft(x);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++){
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isSelected()) {
                    shape_1.setX(x);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setX(x);
                    model.document.changed = true;
                }
            }
        }
    }

    public void setItemsY(double y) {
        ResizableImage image_1 = null;
        TextFrame item_1 = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;
        if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
               image_1 = (ResizableImage)images.elementAt(j);
               if (image_1 != null && image_1.isSelected()) {
                   image_1.setY(y);
                   model.document.changed = true;
               }
            }
        } else if (model.editMode == 3) {
            for(int j=0; j < radioFields.size(); j++) {
                item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setTop(y);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isSelected()) {
                    shape_1.setY(y);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setY(y);
                    model.document.changed = true;
                }
            }
        }
    }

    /**
     * Unlike the other kinds, images resize through resizeToWidth and then push their bounds to
     * the model.
     */
    public void setItemsWidth(double w) {
        TextFrame item_1 = null;
        ResizableImage image_1  = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;

        if (model.editMode == 3) {
           for(int j=0; j < radioFields.size(); j++){
               item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setWidth(w);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                   image_1.refreshBounds();

                   // The width is truncated to int, so 10.9 becomes 10. refreshBounds runs first
                   // so the resize starts from the image's current bounds.
                   image_1.resizeToWidth((int)w);
                   // The image's fields after the resize are reported back to the model.
                   model.updateItemBounds(image_1.left,image_1.top,image_1.width,image_1.height);
                   model.document.changed = true;
               }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isSelected()) {
                    shape_1.setWidth(w);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setWidth(w);
                    model.document.changed = true;
                }
            }
        }
    }

    public void setItemsHeight(double h) {
        TextFrame item_1 = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;
        ResizableImage image_1 = null;
        if (model.editMode == 3) {
            for(int j=0; j < radioFields.size(); j++) {
                item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setHeight(h);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                  image_1.getBounds();
                  image_1.resizeToHeight((int)h);
                  model.updateItemBounds(image_1.left,image_1.top,image_1.width,image_1.height);
                  model.document.changed = true;
                }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isSelected()) {
                    shape_1.setHeight(h);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setHeight(h);
                    model.document.changed = true;
                }
            }
        }
    }

    /**
     * Each kind takes its colours from its own set of model fields. Lines get the arrow markup
     * instead of colours.
     */
    public void updateItemColors() {
        TextFrame item_1 = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;
        ResizableImage image_1 = null;
        if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                    image_1.setStyle(model.imageForeground,model.imageBackground,model.imageBorder);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 3) {
            for(int j=0; j < radioFields.size(); j++) {
               item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setStyle(model.textFrameForeground,model.textFrameBackground,model.textFrameBorder);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isSelected()) {
                    shape_1.setStyle(model.shapeForeground,model.shapeBackground,model.shapeBorder);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setMarkup(model.arrowMarkup);
                    model.document.changed = true;
                }
            }
        }
    }

    /**
     * This applies to every selected line regardless of editMode.
     */
    public void updateItemStyle() {
        ArrowItem arrow_1 = null;
        for(int j=0; j < lines.size(); j++) {
            arrow_1 = (ArrowItem)lines.elementAt(j);
            if (arrow_1 != null && arrow_1.isSelected()) {
                arrow_1.setMarkupMode(model.arrowMarkupMode);
                model.document.changed = true;
            }
        }
    }

    public void setItemsText(String text) {
        // An empty string is stored as null, so clearing the field removes the link or description
        // instead of keeping "". A null text throws here. In edit mode 5 nothing changes.
        boolean empty = text.equals("");
        if (empty) text = null;
        if (model.editMode == 2) {
            ResizableImage image_1 = null;
            for(int j=0; j < images.size(); j++) {
               image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                     image_1.setLinkUrl(text);
                     model.document.changed = true;
                }
            }
        } else if (model.editMode == 3) {
            TextFrame item_1 = null;
            for(int j=0; j < radioFields.size(); j++) {
               item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setLinkUrl(text);
                    model.document.changed = true;
                }
            }
        } else if (model.editMode == 4) {
            Shape2 shape_1 = null;
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isSelected()) {
                    shape_1.setDescription(text);
                    model.document.changed = true;
                }
            }
        }
    }

    /**
     * This applies only to items that are currently selected. Passing selected=false deselects
     * them all in one pass. Visibility and lock go through setters, while the other flags are
     * written directly.
     */
    public void setTextItemFlags(boolean selected, boolean visible, boolean enabled,
                                 boolean editable,boolean hovered, boolean locked, boolean dirty) {
        Shape2 shape_1 = null;
        for(int j=0; j < items.size(); j++){
            shape_1 = (Shape2)items.elementAt(j);
            if (shape_1 != null && shape_1.isSelected()) {
                shape_1.selected = selected;
                shape_1.setVisibleFlag(visible);
                shape_1.enabled = enabled;
                shape_1.editable = editable;
                shape_1.hovered = hovered;
                shape_1.setLocked(locked);
                shape_1.dirty = dirty;
                model.document.changed = true;
            }
        }
    }

    public void setItemsLevel(int level) {
        if (model.editMode == 4) {
            Shape2 shape_1 = null;
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isSelected()) {
                    // Only shapes of kind 1 take a level. Selected shapes of other kinds are left
                    // alone.
                    if (shape_1.kind == 1) {
                        shape_1.setLevel(level);
                        model.document.changed = true;
                    }
                }
            }
        }
    }

    public void renameItem(String shapeName) {
        Shape2 shape_1 = null;
        Shape2 shape_2 = null;
        Toolkit t = Toolkit.getDefaultToolkit();
        // With no items the rename is refused with a beep. refreshFields below still runs.
        if (imageLayer.items.size() == 0) {
            t.beep();
        } else if (imageLayer.items.size() > 1 ) {
            shape_1 = (Shape2)imageLayer.items.elementAt(0);
            ChoiceGroup g = null;
            for(int j=0; j < imageLayer.items.size(); j++) {
                shape_2 = (Shape2)imageLayer.items.elementAt(j);
                if (shape_2 != null ) {
                    if (shape_2.getShapeType() == 3) {
                        g = shape_2.getSelectionHandler();
                        if (g != null) g.removeChoice((CellWidget)shape_2);
                        g = model.document.findChoiceGroup(shapeName);
                        if (g != null) {
                            shape_2.setLabelText(shapeName);
                            shape_2.setSelectionHandler(g);
                            g.addChoice((CellWidget)shape_2);
                            model.document.changed = true;
                        } else {
                            g = new ChoiceGroup(shapeName,this);
                            if (g != null) {
                                shape_2.setLabelText(shapeName);
                                shape_2.setSelectionHandler(g);
                                g.addChoice((CellWidget)shape_2);
                                model.document.addChoiceGroup(g);
                                model.document.changed = true;
                            }
                        }
                    }
                }
            }
        } else {
            shape_1 = (Shape2)imageLayer.items.elementAt(0);
            if (shape_1 != null && shape_1.isSelected()) {
                // Items flagged snapToGrid cannot be renamed here and only produce a beep.
                if (shape_1.snapToGrid) {
                    t.beep();
                } else {
                    if (model.document.isNameFree(shapeName)) {
                        if (shape_1.getShapeType() == 3 && this.hasItemNamed(shapeName)) {
                            // the first request only asks; repeating it joins the existing group
                            if (this.askConfirmation) {
                                String statusAsk = pageStrings.getString("statusRadioFieldName")+shapeName+
                                                                               pageStrings.getString("statusRadioFieldName2");
                                model.setMessage(statusAsk);
                                this.askConfirmation = false;
                                model.commandField.requestFocus();
                            } else {
                                this.askConfirmation = true;
                                ChoiceGroup g = shape_1.getSelectionHandler();
                                if (g != null) g.removeChoice((CellWidget)shape_1);
                                g = model.document.findChoiceGroup(shapeName);
                                if (g != null) {
                                    shape_1.setLabelText(shapeName);
                                    shape_1.setSelectionHandler(g);
                                    g.addChoice((CellWidget)shape_1);
                                    model.document.changed = true;
                                }
                            }
                        } else if (this.hasItemNamed(shapeName)) {
                            t.beep();
                            String newName = this.nextNumberedName(shapeName);
                            model.commandField.setText(newName);
                            model.setMessage(pageStrings.getString("statusNewFieldName"));
                            model.commandField.requestFocus();
                        } else {
                            shape_1.setLabelText(shapeName);
                            model.document.changed = true;
                        }
                    } else {
                        if (shape_1.getShapeType() == 3) {
                            ChoiceGroup g = shape_1.getSelectionHandler();
                            if (g != null) g.removeChoice((CellWidget)shape_1);
                            g = new ChoiceGroup(shapeName,this);
                            if (g != null) {
                                shape_1.setLabelText(shapeName);
                                shape_1.setSelectionHandler(g);
                                g.addChoice((CellWidget)shape_1);
                                model.document.addChoiceGroup(g);
                                model.document.changed = true;
                            }
                        } else {
                            shape_1.setLabelText(shapeName);
                            model.document.changed = true;
                        }
                    }
                }
            }
        }
        model.document.refreshFields();
    }

    /**
     * Names are compared by tooltip, and removed items are ignored, so a deleted item's name can
     * be reused. Every live item must return a non-null tooltip.
     */
    public boolean hasItemNamed(String s) {
        Shape2 item_1 = null;
        for (int i=0;i<items.size();i++) {
            item_1=(Shape2)items.elementAt(i);
            if (item_1 != null && !item_1.removed) {
                if((item_1.getTooltip()).equals(s)) return true;
            }
        }
        return false;
    }

    /**
     * This is the same check as hasItemNamed, but it skips someItem itself. An item therefore does
     * not clash with its own current name.
     */
    public boolean hasOtherItemNamed(String s,Shape2 someItem) {
        Shape2 item = null;
        for (int i=0; i < items.size(); i++) {
            item = (Shape2)items.elementAt(i);
            if (item != null && (item != someItem) && !item.removed) {
                if ((item.getTooltip()).equals(s)) return true;
            }
        }
        return false;
    }

    public Shape2 findItem(String s) {
        Shape2 item = null;
        for(int i=0;i < items.size();i++) {
            item = (Shape2)items.elementAt(i);
            if (item != null && !item.removed) {
                if ((item.getTooltip()).equals(s)) return item;
            }
        }
        return null;
    }

    /**
     * This returns one more than the highest number following a matching prefix. For example,
     * items "Field1", "Field7" and "FieldX" with itemName "Field" and prefixSize 5 give 8.
     * "FieldX" is skipped because its suffix does not parse. If nothing matches, the result is 0.
     */
    public int nextNameIndex(String itemName, int prefixSize) {
        int maxNumber = -1;
        for (int i=0; i < items.size(); i++) {
            Shape2 item = (Shape2)items.elementAt(i);
            if (item != null && !item.removed) {
                String name = item.getTooltip();
                if (name.startsWith(itemName)) {
                    // prefixSize is taken from the caller and is not checked against itemName, so
                    // the suffix starts wherever the caller says.
                    String s=name.substring(prefixSize);
                    try {
                        int n=Integer.parseInt(s);
                        if (n > maxNumber) {
                            maxNumber = n;
                        }
                    } catch (NumberFormatException e) {}
                }
            }
        }
        return maxNumber+1;
    }


    public void applyMode() {
        this.setItemsHeight(model.editMode);
    }

    /**
     * This makes shapes and radio fields visible again. Lines and images are left as they are.
     */
    public void resetItems() {
        this.setTextItemsVisible(true);
        this.setRadioFieldsVisible(true);
    }

    public void setTextItemsVisible(boolean b) {
        for(int z=0; z < items.size(); z++) {
            Shape2 item_1 = (Shape2)items.elementAt(z);
            if (item_1 != null) {
                item_1.setShown(b);
            }
        }
    }

    public void setRadioFieldsVisible(boolean b) {
        for(int z=0; z < radioFields.size(); z++) {
            TextFrame item_1 = (TextFrame)radioFields.elementAt(z);
            if (item_1 != null) {
                item_1.setShown(b);
            }
        }
    }

    public void setCheckFieldsVisible(boolean b) {
        for(int z=0; z < lines.size(); z++) {
            ArrowItem item_1 = (ArrowItem)lines.elementAt(z);
            if (item_1 != null) {
                item_1.setShown(b);
            }
        }
    }

    /**
     * This affects every entry of the chosen kind, not just the selected ones.
     */
    public void setItemsSelectable(boolean b) {
        if (model.editMode == 2) {
            ResizableImage image_1 = null;
            for(int j=0; j < this.images.size(); j++) {
                image_1 = (ResizableImage)this.images.elementAt(j);
                if (image_1 != null) {
                    image_1.setSelectable(b);
                }
            }
        } else if (model.editMode == 3) {
            TextFrame item_1 = null;
            for(int j=0; j < this.radioFields.size(); j++) {
                item_1 = (TextFrame)this.radioFields.elementAt(j);
                if (item_1 != null) {
                     item_1.setSelectable(b);
                }
            }
        } else if (model.editMode == 4) {
            Shape2 shape_1 = null;
            for(int j=0; j < this.items.size(); j++) {
                shape_1 = (Shape2)this.items.elementAt(j);
                if (shape_1 != null) {
                    shape_1.setSelectable(b);
                }
            }
        } else if (model.editMode == 5) {
            ArrowItem arrow_1 = null;
            for(int j=0; j < this.lines.size(); j++) {
                arrow_1 = (ArrowItem)this.lines.elementAt(j);
                if (arrow_1 != null) {
                    arrow_1.setSelectable(b);
                }
            }
        }
    }

    /**
     * Each kind changes only if the model allows it. Selectable is always set to the opposite of
     * enabled, so enabled items cannot be selected. Lines are never touched.
     */
    public void applyItemFlags(boolean flag) {
        if (model.allowEdit) {
            ResizableImage image_1 = null;
            for(int j=0; j < this.images.size(); j++) {
                image_1 = (ResizableImage)this.images.elementAt(j);
                if (image_1 != null) {
                    image_1.setSelectable(!flag);
                    image_1.setEnabled(flag);
                }
            }
        }
        if (model.allowFill) {
            TextFrame item_1 = null;
            for(int j=0; j < this.radioFields.size(); j++) {
                item_1 = (TextFrame)this.radioFields.elementAt(j);
                if (item_1 != null) {
                    item_1.setSelectable(!flag);
                    item_1.setEnabled(flag);
                }
            }
        }
        if (model.allowBorder) {
            Shape2 shape_1 = null;
            for(int j=0; j < this.items.size(); j++) {
                shape_1 = (Shape2)this.items.elementAt(j);
                if (shape_1 != null) {
                    shape_1.setSelectable(!flag);
                    shape_1.onEnabledChanged(flag);
                }
            }
        }
    }

    /**
     * Clipboard owner that ignores losing ownership.
     */
    static class NoOpClipboardOwner implements ClipboardOwner {
        public void lostOwnership(Clipboard clipboard, Transferable contents) {
        }
    }
}
