/*
 * Base state for a shape placed on a page canvas: position and size, many interface flags, four
 * drawing flags, two context menus, and overridable hooks that mostly do nothing or return fixed
 * defaults here. Geometry setters route each new value through setGeometry, pass the resulting
 * fields to the MainFrame held in units, then repaint the SelectionOverlay2 held in canvas, so
 * both must be assigned before those setters run. applyUnits converts incoming measurements into
 * the stored fields according to that MainFrame's unit mode. paint prints either the view or the
 * preview component into a Graphics2D at the component's bounds.
 */
package app.ui;

import app.pdf.FloatRect;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawSettings;
import app.pdf.draw.DrawingContext;
import app.pdf.draw.Hyperlink;
import app.pdf.draw.TextFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

/**
 * Declared abstract although it has no abstract methods, so only subclasses can be instantiated,
 * and each decides which of the empty hooks do real work.
 */
public abstract class Shape2 {
    /**
     * Shape kinds numbered 1 to 8; the instance initializer starts every shape as KIND_LINE.
     */
    public static int KIND_LINE = 1;
    public static int KIND_ARC = 2;
    public static int KIND_BAR = 3;
    public static int KIND_POINT = 4;
    public static int KIND_RECT = 5;
    public static int KIND_TEXT = 6;
    public static int KIND_IMAGE = 7;
    public static int KIND_GROUP = 8;

    /**
     * Drag modes start at 1, so DRAG_NONE is 1 rather than 0; dragMode starts as DRAG_NONE.
     */
    public static int DRAG_NONE = 1;
    public static int DRAG_MOVE = 2;
    public static int DRAG_RESIZE = 3;
    public static int DRAG_ROTATE = 4;
    public static int DRAG_SCALE = 5;
    public static int DRAG_EDGE = 6;

    protected int shapeType;
    public static int HANDLE_NONE = 0;
    public static int HANDLE_CORNER = 2;
    public static int HANDLE_EDGE = 4;
    boolean selected;
    boolean visible;
    boolean enabled;
    boolean editable;
    boolean busy;
    boolean locked;
    boolean hovered;
    boolean frozen;
    boolean highlighted;
    boolean dirty;
    boolean grouped;
    boolean snapToGrid;
    int level;
    int layer;
    int dragMode;
    int order;
    int depth;
    public ChoiceGroup selectionHandler;
    protected double x;
    protected double y;
    protected double width;
    protected double height;
    /**
     * Both are transient, so Java serialization skips them and they are null after deserializing
     * until reassigned; the geometry setters, setFlag, applyUnits and syncUnits dereference them
     * between them.
     */
    protected transient MainFrame units;
    protected transient SelectionOverlay2 canvas;
    public JLabel label;
    public int index;
    public ShapeBorder container;
    public HandleBorder painter;
    protected int anchor;
    /**
     * The four drawing flags, set together or singly through setFlag codes 0 to 4 and read singly
     * through getFlag codes 1 to 4.
     */
    protected boolean flagMain;
    protected boolean flagShadow;
    protected boolean flagOutline;
    protected boolean flagText;
    boolean pending;
    boolean removable;
    boolean rotatable;
    boolean resizable;
    boolean movable;
    boolean outlined;
    boolean filled;
    boolean shadowed;
    int rank;
    int zIndex;
    int alignment;
    int priority;
    public boolean printable;
    public boolean exported;
    public int styleIndex;
    Rectangle bounds;
    int anchorIndex;
    int anchorOffset;
    DrawSettings style;
    FloatRect owner;
    TextFont stroke;
    Hyperlink fontSpec;
    protected JPopupMenu popupMenu;
    protected JMenuItem menuItemExtra;
    protected JMenuItem menuItemProps;
    protected boolean menuVisible;
    protected JPopupMenu editMenu;
    protected JMenuItem menuItemUndo;
    protected JMenuItem menuItemCut;
    protected JMenuItem menuItemDelete;
    protected JMenuItem menuItemCopy;
    protected JMenuItem menuItemPaste;
    public String title;
    public String subtitle;
    public Object data;
    public Vector children;
    public ImageIcon icon;
    public String tooltip;
    public String description;
    public Shape2 parent;
    public int minValue;
    public int maxValue;
    public int stepValue;
    public int precision;
    public int orientation;
    public String hint;
    public boolean hidden;
    public String caption;
    public int unit;
    public String name;
    public int count;
    public String source;
    public String text;
    public String value;
    /**
     * Passed to onResize by applyScale; starts at 11.
     */
    int gridSize;
    /**
     * Passed to onStatusChanged by applyScale and starts at 1; applyUnits reads units.unitMode
     * instead, not this field.
     */
    int unitsMode;
    public boolean selectable;
    Cursor moveCursor;
    Cursor textCursor;
    /**
     * Loaded once when the class initializes; if resources/main cannot be found, getBundle throws
     * MissingResourceException and class initialization fails.
     */
    protected static final ResourceBundle bundle = ResourceBundle.getBundle("resources/main");

    {
        // Runs before every constructor body, so each shape starts at 0,0 with size 150 by 20,
        // layer -1, anchor -2, all four drawing flags on, enabled and editable but neither visible
        // nor selectable; the menus are created empty and only initPopupMenu fills the edit menu.
        shapeType = KIND_LINE;
        selected = false;
        visible = false;
        enabled = true;
        editable = true;
        busy = false;
        locked = false;
        hovered = false;
        frozen = false;
        highlighted = false;
        dirty = false;
        grouped = false;
        snapToGrid = false;
        level = 0;
        layer = -1;
        dragMode = DRAG_NONE;
        order = 0;
        depth = 0;
        x = 0;
        y = 0;
        width = 150;
        height = 20;
        anchor = -2;
        flagMain = true;
        flagShadow = true;
        flagOutline = true;
        flagText = true;
        pending = false;
        removable = false;
        rotatable = false;
        resizable = false;
        movable = false;
        outlined = false;
        filled = false;
        shadowed = false;
        printable = false;
        exported = false;
        styleIndex = 0;
        bounds = null;
        anchorIndex = 0;
        anchorOffset = 0;
        popupMenu = new JPopupMenu();
        menuItemExtra = new JMenuItem();
        menuItemProps = new JMenuItem();
        menuVisible = false;
        editMenu = new JPopupMenu();
        menuItemUndo = new JMenuItem();
        menuItemCut = new JMenuItem();
        menuItemDelete = new JMenuItem();
        menuItemCopy = new JMenuItem();
        menuItemPaste = new JMenuItem();
        icon = null;
        parent = null;
        unit = 0;
        name = "";
        count = 0;
        source = "";
        text = "";
        value = "";
        gridSize = 11;
        unitsMode = 1;
        selectable = false;
        moveCursor = new Cursor(java.awt.Cursor.DEFAULT_CURSOR);
        textCursor = new Cursor(java.awt.Cursor.TEXT_CURSOR);
    }

    /**
     * Fills editMenu in the order Undo, separator, Cut, Copy, Paste, separator, Delete, with
     * labels read from the bundle; a missing key throws MissingResourceException. Each call
     * appends two new separators, so calling it twice leaves extra separators.
     */
    protected void initPopupMenu() {
        menuItemUndo.setText(bundle.getString("Undo"));
        editMenu.add(menuItemUndo);
        editMenu.addSeparator();
        menuItemCut.setText(bundle.getString("Cut"));
        editMenu.add(menuItemCut);
        menuItemCopy.setText(bundle.getString("Copy"));
        editMenu.add(menuItemCopy);
        menuItemPaste.setText(bundle.getString("Paste"));
        editMenu.add(menuItemPaste);
        editMenu.addSeparator();
        menuItemDelete.setText(bundle.getString("Delete"));
        editMenu.add(menuItemDelete);
    }

    public void setIndex(int value) {
        index = value;
    }


    public int getIndex() {
        return index;
    }
    public void setShapeType(int value) {
        shapeType = value;
    }

    public int getShapeType() {
        return shapeType;
    }

    /**
     * The value reaches x only through setGeometry, which this class leaves empty; applyMargins
     * then receives all four fields as they stand after that call. units and canvas must be
     * non-null or this throws NullPointerException. setY, setWidth and setHeight follow the same
     * three steps.
     */
    public void setX(double value) {
        setGeometry(value, y, width, height);
        units.applyMargins(x, y, width, height);
        canvas.repaint();
    }

    public double getX2() {
        return x;
    }

    public void setY(double value) {
        setGeometry(x, value, width, height);
        units.applyMargins(x, y, width, height);
        canvas.repaint();
    }

    public double getY2() {
        return y;
    }

    public void setWidth(double value) {
        setGeometry(x, y, value, height);
        units.applyMargins(x, y, width, height);
        canvas.repaint();
    }

    public double getWidth() {
        return width;
    }

    public void setHeight(double value) {
        setGeometry(x, y, width, value);
        units.applyMargins(x, y, width, height);
        canvas.repaint();
    }

    public double getHeight() {
        return height;
    }

    /**
     * Only sets the field; unlike the geometry setters it does not repaint canvas.
     */
    public void setVisible2(boolean value) {
        visible = value;
    }

    /**
     * Re-applies the current geometry through setGeometry, then passes gridSize (11 unless
     * changed) to onResize and unitsMode (1 unless changed) to onStatusChanged, in that order.
     */
    public void applyScale(double value) {
        setGeometry(x, y, width, height);
        onResize(gridSize);
        onStatusChanged(unitsMode);
    }

    /**
     * Code 0 sets all four drawing flags at once, codes 1 to 4 set one flag each, and any other
     * code changes no flag. Whatever the code, it is then forwarded with the value to
     * container.setSide when a container is attached, and canvas is repainted, so canvas must be
     * set even when container is not.
     */
    public void setFlag(int flag, boolean value) {
        switch(flag) {
            case 0:
                flagMain = flagShadow = flagOutline = flagText = value;
                break;
            case 1:
                flagMain = value;
                break;
            case 2:
                flagShadow = value;
                break;
            case 3:
                flagOutline = value;
                break;
            case 4:
                flagText = value;
                break;
        }
        if(container!=null)
            container.setSide(flag,value);
        canvas.repaint();
    }

    /**
     * Codes 1 to 4 return the matching flag; code 0 and any unknown code return true without
     * checking, so after setFlag(2, false) getFlag(0) still returns true.
     */
    public boolean getFlag(int flag) {
        switch(flag) {
            case 1:
                return flagMain;
            case 2:
                return flagShadow;
            case 3:
                return flagOutline;
            case 4:
                return flagText;
        }
        return true;
    }

    public void setLevel(int value) {
        level = value;
    }

    public int getLevel() {
        return level;
    }

    public void onAttribute(PageCanvas lpane, Integer attr) {
        // stub
    }

    public void onAttributeIndex(PageCanvas lpane, int value) {
        // stub
    }

    public void setBorderStyle(Border value) {
        // stub
    }

    /**
     * Fixed defaults: -1 here and in getPriority, null from the colour getters below, unless a
     * subclass overrides them.
     */
    public int getStatus() {
        return -1;
    }

    public void onStatusChanged(int value) {
        // stub
    }

    public int getPriority() {
        return -1;
    }

    public void setFillColor(Color value) {
        // stub
    }

    public Color getFillColor() {
        return null;
    }

    public void setStrokeColor(Color value) {
        // stub
    }

    public void setStrokeWidth(int value) {
        // stub
    }

    public void onColorChanged(Color value) {
        // stub
    }

    public void setTextColor(Color value) {
        // stub
    }

    public void setBorderColor(Color value) {
        // stub
    }

    public void setCursorShape(Cursor value) {
        // stub
    }

    public void setGradient(int direction, Color mid, int factor) {
        // stub
    }

    public Color getBorderColor() {
        return null;
    }

    public Color getTextColor() {
        return null;
    }

    public void setLabelText(String value) {
        // stub
    }

    public String getTooltip() {
        return null;
    }

    public void setTooltip(String value) {
        // stub
    }

    public String getTitle() {
        return title;
    }

    public void reset() {
        // stub
    }

    public void onDataChanged(Object newData) {
        // stub
    }

    public Object getData() {
        return data;
    }

    public void configure(int w, int h, int min, int max, int step, String text, boolean ctl) {
        // stub
    }

    public void onModified() {
        // stub
    }

    public void onMessage(String msg) {
        // stub
    }

    public ImageIcon getIcon() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public void setDescription(String value) {
        // stub
    }

    public String getHint() {
        return null;
    }

    public void onBoundsChanged(int newX,int newY,int newWidth,int newHeight) {
        // stub
    }

    public Rectangle getBounds() {
        return null;
    }

    public void setBounds2(int newX,int newY,int newWidth,int newHeight) {
        // stub
    }

    public Rectangle getClip() {
        return null;
    }

    /**
     * Empty here, yet every geometry setter and applyScale route their values through it, so a new
     * position or size takes effect only in a subclass that overrides it.
     */
    public void setGeometry(double newX,double newY,double newWidth,double newHeight) {
        // stub
    }

    public void onEnabledChanged(boolean e) {
        // stub
    }

    public void setSelectable(boolean e) {
        // stub
    }

    public void setResizable(boolean e) {
        // stub
    }

    public void setMovable(boolean e) {
        // stub
    }

    public void setHighlighted(boolean e) {
        // stub
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setSelectionHandler(ChoiceGroup value) {
        // stub
    }

    public ChoiceGroup getSelectionHandler() {
        return null;
    }

    public void setLayer(int value) {
        // stub
    }

    public void setZOrder(int value) {
        // stub
    }

    public void setAlignment(int value) {
        // stub
    }

    public boolean isReadOnly() {
        return false;
    }

    public void setFrozen(boolean value) {
        frozen = value;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setBusy(boolean value) {
        busy = value;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Returns false for every direction and offset in this class.
     */
    public boolean canConnect(int dir, int offs) {
        return false;
    }

    public void onInsert(String s,int offs,int cnt) {
        // stub
    }

    public void setSource(String value) {
        // stub
    }

    public String getSource() {
        return null;
    }

    public void onResize(int size) {
        // stub
    }

    public int getChildCount() {
        return 0;
    }

    public void onIndexChanged(int value) {
        // stub
    }

    public int getOrder() {
        return 0;
    }

    public void setOrder(int value) {
        // stub
    }

    public int getDepth() {
        return 0;
    }

    public int getRank() {
        return 0;
    }

    public String getTextAt(int idx) {
        return null;
    }

    public void setText2(String value) {
        // stub
    }

    public void setValue(Object newValue) {
        // stub
    }

    public void onReset() {
        // stub
    }

    public void setMode(int mode) {
        // stub
    }

    public int getMode() {
        return 0;
    }

    public Component getViewComponent() {
        return null;
    }

    public Component getEditor() {
        return null;
    }

    public Component getPreview() {
        return null;
    }

    /**
     * Writes all four fields directly, without setGeometry or a repaint, and reads unitMode from
     * the MainFrame in units, which must be set.
     */
    protected void applyUnits(double rx,double ry,double rwidth,double rheight) {
        // unit modes below 3 are scaled to points, the others are taken as they are
        if(units.unitMode < 3) {
            // Mode 1 divides by 2.5400049686431885 before multiplying by 71.9668106002: rx = 5
            // gives 5 / 2.54000497 ≈ 1.9685, then x ≈ 141.67.
            if(units.unitMode == 1) {
                x = rx / 2.5400049686431885 * 71.9668106002;
                y = ry / 2.5400049686431885 * 71.9668106002;
                width = rwidth / 2.5400049686431885 * 71.9668106002;
                height = rheight / 2.5400049686431885 * 71.9668106002;
            }
            else {
                // Every other mode below 3, including 0 and negative values, only multiplies: rx =
                // 2 gives x ≈ 143.93.
                x = rx * 71.9668106002;
                y = ry * 71.9668106002;
                width = rwidth * 71.9668106002;
                height = rheight * 71.9668106002;
            }
        }
        else {
            // Modes 3 and above copy the values unchanged, so rx = 5 stays 5.
            x = rx;
            y = ry;
            width = rwidth;
            height = rheight;
        }
    }

    /**
     * Passes this shape to showTextBlock on the MainFrame in units; units must be set.
     */
    protected void syncUnits() {
        units.showTextBlock(this);
    }

    public void setUnit(int value) {
        unit = value;
    }

    public int getUnit() {
        return unit;
    }

    public void setName(String value) {
        name = value;
    }

    public String getName() {
        return name;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public void onRefresh() {
        // stub
    }

    /**
     * Default target for paint at real size; overriding it lets a subclass print a component other
     * than its view component.
     */
    public Component getPaintComponent() {
        return getViewComponent();
    }

    /**
     * realSize picks getPaintComponent, otherwise getPreview; both return null in this class, so
     * nothing is drawn until a subclass supplies a component.
     */
    public void paint(Graphics2D g2d,boolean realSize) {
        Component c = null;
        if(realSize)
            c = getPaintComponent();
        else c = getPreview();
        if (c != null) {
            AffineTransform tran = g2d.getTransform();
            // Shifts the origin to the component's bounds so that printAll, which draws from the
            // component's own top-left corner, lands where the component sits.
            g2d.translate(c.getBounds().getX(),c.getBounds().getY());
            c.printAll(g2d);
            // Restoring the saved transform keeps the translation from shifting whatever is drawn
            // on g2d afterwards.
            g2d.setTransform(tran);
        }
    }

    /**
     * Like layoutChild below, this does nothing here, and paint calls neither, so any layout from
     * the given contexts and size happens only in subclasses that override them.
     */
    public void onLayoutChild(DrawingContext ctx,DrawContext dc,Dimension size) {
        // stub
    }

    public void layoutChild(DrawingContext ctx, DrawContext dc, Dimension size) {
        // stub
    }

}
