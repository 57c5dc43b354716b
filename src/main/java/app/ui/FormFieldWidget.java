/*
 * Lets a choice field be placed, styled and configured on a design page, then writes it out as a
 * form field with scripts. Setters push font, colour, border and format settings onto the Swing
 * components. onLayoutChild reads those settings back from the components and the inherited fields
 * to build the field, its border and its keystroke, format, calculate and validate actions.
 * ItemRenderer draws list cells and also rebuilds the text field's number or date formatters from
 * the format settings each time an item is rendered. MouseHandler and EventHandler select, move
 * and resize the field, writing pixel bounds to all three components and unzoomed values to x to
 * height.
 */
package app.ui;

import app.pdf.FloatRect;
import app.pdf.draw.BorderPainter;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawSettings;
import app.pdf.draw.DrawingContext;
import app.pdf.draw.FieldPainter;
import app.pdf.draw.Hyperlink;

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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * A form field built from three Swing components kept at the same bounds: a combo box for the
 * items, a formatted text field for text mode, and a label for design mode. x to height
 * hold unzoomed bounds, and the components use those values times units.zoomFactor.
 */
public class FormFieldWidget extends Shape2 {

    /**
     * Holds the choice items and also stores settings that other methods read back. Its name is
     * the field name that getTooltip returns, its tooltip is the hint, and its font, foreground
     * and border are what onLayoutChild writes out.
     */
    public JComboBox comboBox;
    /**
     * Shown instead of the combo box in text mode and never made editable here. ItemRenderer sets
     * its formatter factory and its value on each render, and getData returns that value.
     */
    public JFormattedTextField textField;
    /**
     * Rebuilt on every onLayoutChild call, for the rectangle and field name of that call.
     */
    FieldPainter fieldPainter;

    /**
     * Edit formatter for number items, backed by numberEditFormat.
     */
    private NumberFormatter numberFormatter;
    /**
     * Display and default formatter for number items, backed by decimalFormat.
     */
    private NumberFormatter numberDisplayFormatter;
    /**
     * Display and default formatter for date and time items, backed by dateDisplayFormat.
     */
    private DateFormatter dateFormatter;
    /**
     * Edit formatter for date and time items, backed by dateEditFormat.
     */
    private DateFormatter dateEditFormatter;
    /**
     * Taken from textField when one is already installed, so later renders swap its formatters in
     * place instead of building a new factory.
     */
    private DefaultFormatterFactory formatterFactory;
    /**
     * Display format for numbers. It is created once, so the symbols, negative prefix and suffix
     * and pattern set by one render stay on it until a later render changes them.
     */
    private DecimalFormat decimalFormat;
    /**
     * Edit format for numbers: it gets the fixed pattern in formatPattern but none of the custom
     * symbols.
     */
    private DecimalFormat numberEditFormat;
    /**
     * Display format for dates and times, given the pattern held in caption.
     */
    private SimpleDateFormat dateDisplayFormat;
    /**
     * Short date style of the default locale; it parses item text into the Date placed in
     * textField.
     */
    private SimpleDateFormat dateParser;
    private SimpleDateFormat dateEditFormat;
    /**
     * Foreground saved when a negative item is first shown in red. It is put back once a
     * non-negative item, or a style without red, is rendered.
     */
    private Color savedForeground;
    /**
     * Field background, where null means transparent. getBorderColor returns it, and onLayoutChild
     * uses it as the fill colour.
     */
    private Color backgroundColor;
    /**
     * True while the red highlight is on, so savedForeground is captured once per highlight and
     * restored once.
     */
    private boolean negativeHighlighted = false;


    /**
     * Edit pattern of the last rendered item: the fixed number pattern, a bundle date or time
     * pattern, or null for other types.
     */
    public String formatPattern;

    /**
     * Opens FormatOptionsDialog through EventHandler.
     */
    protected JMenuItem propertiesMenu = new JMenuItem();

    /**
     * Draws combo items and, as a side effect, configures textField for the current format type.
     */
    ItemRenderer itemRenderer;


    /**
     * Builds the field in design mode. Only the label is visible, showing "name" until
     * setLabelText replaces it; the combo box and text field stay hidden until onEnabledChanged or
     * setShowTextMode shows them.
     */
    public FormFieldWidget(MainFrame units, SelectionOverlay2 canvas) {

        // The formatters and renderer are created before the combo box, so setRenderer below gets
        // a ready renderer.
        this.numberFormatter = new NumberFormatter();
        this.numberDisplayFormatter = new NumberFormatter();
        this.dateFormatter = new DateFormatter();
        this.dateEditFormatter = new DateFormatter();
        this.itemRenderer = new ItemRenderer();

        this.units = units;
        this.canvas = canvas;

        // Shape type 5 is the value openBorderOptions checks before it opens the border dialog.
        shapeType = 5;
        // initPopupMenu has to run before the menu items are added to popupMenu below.
        initPopupMenu();

        comboBox = new JComboBox();
        comboBox.setRenderer(itemRenderer);
        label = new JLabel();
        textField = new JFormattedTextField();
        textField.setEditable(false);

        // Gray one-pixel border of the label. setMovable turns its handles on and off, and
        // setStrokeColor and setStrokeWidth restyle it.
        painter = new HandleBorder(java.awt.Color.gray, 1);
        painter.setInsets(0, 0, 0, 0);

        comboBox.setCursor(moveCursor);
        label.setOpaque(false);
        label.setBackground(java.awt.Color.white);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setText("name");
        label.setBorder(painter);
        label.setFont(MainFrame.defaultFont);

        textField.setVisible(false);
        comboBox.setVisible(false);
        label.setVisible(true);

        // One handler of each kind serves all components. Drags reach only the label, key presses
        // reach the combo box and the label, and focus changes come only from the combo box.
        MouseHandler mouseHandler = new MouseHandler();
        EventHandler eventHandler = new EventHandler();

        comboBox.addMouseListener(mouseHandler);
        comboBox.addKeyListener(eventHandler);
        comboBox.addFocusListener(eventHandler);
        label.addKeyListener(eventHandler);
        label.addMouseListener(mouseHandler);
        label.addMouseMotionListener(mouseHandler);

        // Menu texts come from units.document.getString under these keys.
        menuItemExtra.setText(units.document.getString("editItems"));
        menuItemExtra.setFont(MainFrame.defaultFont);
        menuItemExtra.addActionListener(eventHandler);
        popupMenu.add(menuItemExtra);

        propertiesMenu.setText(units.document.getString("Properties"));
        propertiesMenu.setFont(MainFrame.defaultFont);
        propertiesMenu.addActionListener(eventHandler);
        popupMenu.add(propertiesMenu);

        // The extra border item is prepared here, but only setGradient puts it into popupMenu, for
        // border styles 0 and 1.
        menuItemProps.setText(units.document.getString("extraBorder"));
        menuItemProps.setFont(MainFrame.defaultFont);
        menuItemProps.addActionListener(eventHandler);

        // These items keep whatever text initPopupMenu gives them; only their listener and font
        // are set here.
        menuItemUndo.addActionListener(eventHandler);
        menuItemCut.addActionListener(eventHandler);
        menuItemCopy.addActionListener(eventHandler);
        menuItemPaste.addActionListener(eventHandler);
        menuItemDelete.addActionListener(eventHandler);

        menuItemUndo.setFont(MainFrame.defaultFont);
        menuItemCut.setFont(MainFrame.defaultFont);
        menuItemCopy.setFont(MainFrame.defaultFont);
        menuItemPaste.setFont(MainFrame.defaultFont);
        menuItemDelete.setFont(MainFrame.defaultFont);

        // Both number formats start from the default locale, and the casts need getNumberInstance
        // to return a DecimalFormat.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        numberEditFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        dateDisplayFormat = new SimpleDateFormat();
        dateParser = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
        dateEditFormat = new SimpleDateFormat();

        // Export values, one per combo item at the same index. onLayoutChild reads one entry for
        // each item, so a missing entry makes the output of this field fail.
        children = new Vector();
    }


    /**
     * Runs the design constructor, then applyUnits with the given values, then setGeometry with
     * this.x to this.height as they stand after that call. All three components get bounds zoomed
     * from those fields.
     */
    public FormFieldWidget(MainFrame units, SelectionOverlay2 canvas, double x, double y, double w, double h) {

        this(units, canvas);
        applyUnits(x, y, w, h);
        setGeometry(this.x, this.y, this.width, this.height);
    }


    /**
     * Adds the three components to layer under one constraint so they share a layer; the label is
     * added last.
     */
    public void onAttribute(PageCanvas layer, Integer constraint) {

        layer.add(comboBox, constraint);
        layer.add(textField, constraint);
        layer.add(label, constraint);
    }


    /**
     * Moves all three components to layer index, each keeping its position within the layer.
     */
    public void onAttributeIndex(PageCanvas layer, int index) {

        layer.setLayer(comboBox, index, layer.getPosition(comboBox));
        layer.setLayer(textField, index, layer.getPosition(textField));
        layer.setLayer(label, index, layer.getPosition(label));
    }


    // Sets the name property

    public void setLabelText(String text) {

        // The name goes on both input components and is shown by the label. getTooltip reads it
        // back from the combo box, and onLayoutChild passes it to FieldPainter as the field name.
        comboBox.setName(text);
        textField.setName(text);
        label.setText(text);
    }


    // Name is the name property

    public String getTooltip() {

        return comboBox.getName();
    }


    // Sets the tooltip property

    public void setDescription(String text) {

        // Only the combo box tooltip is read back, by getHint and by onLayoutChild.
        comboBox.setToolTipText(text);
        textField.setToolTipText(text);
    }


    // Tooltip is the tooltip property

    public String getHint() {

        return comboBox.getToolTipText();
    }


    public void configure(int minValue, int maxValue, int stepValue, int precision, int orientation,
            String script, boolean hidden) {

        // minValue picks the format type used by ItemRenderer and onLayoutChild: 0 none, 1 number,
        // 2 date or time, 9 custom scripts. maxValue, stepValue, precision and orientation are its
        // sub-options, and for numbers hidden chooses the side of the currency sign.
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepValue = stepValue;
        this.precision = precision;
        this.orientation = orientation;
        // Types 2 and 3 store the script in caption as a date or time pattern. Every other
        // type stores it in hint, which type 9 uses as its format script.
        if (this.minValue != 2 && this.minValue != 3)
            this.hint = script;
        else
            this.caption = script;
        this.hidden = hidden;
    }


    // Returns the text at specified index

    public String getTextAt(int index) {

        // Returns null when index is not below the item count. Items must be strings, as the cast
        // requires.
        String text = null;

        if (index < getRank()) {
            text = (String) comboBox.getItemAt(index);
        }

        return text;
    }


    /**
     * The committed value of textField: a Double or Date set by ItemRenderer, or null when the
     * item text did not parse or the type has no format.
     */
    public Object getData() {

        return textField.getValue();
    }


    public int getRank() {

        return comboBox.getItemCount();
    }


    /**
     * Appends one item, and equal strings may be added more than once. onLayoutChild also needs a
     * matching export value in children at the same index.
     */
    public void setText2(String text) {

        comboBox.addItem(text);
    }


    /**
     * Clears only the combo items; children is left as it is.
     */
    public void onReset() {

        comboBox.removeAllItems();
    }


    public void setAlignment(int index) {

        // layer is stored before the selection is made. setSelectedIndex rejects any index below
        // -1 or not below the item count with IllegalArgumentException.
        layer = index;
        comboBox.setSelectedIndex(index);
    }


    public void setBusy(boolean value) {

        // busy also sets flag 0x80 in onLayoutChild.
        busy = value;
        comboBox.setEditable(value);
    }


    /**
     * onLayoutChild casts the combo box border to ShapeBorder, so a border of another type stops
     * the output of this field.
     */
    public void setBorderStyle(Border anchor) {

        comboBox.setBorder(anchor);
        textField.setBorder(anchor);
    }


    /**
     * Sets border style, colour and unscaled thickness. A new style builds a new border. The same
     * style only updates colour and thickness on the existing border, through setFillColor and
     * onStatusChanged.
     */
    public void setGradient(int style, Color color, int thickness) {

        if (style != anchor) {

            // unitsMode keeps the unscaled thickness that getPriority returns and onLayoutChild
            // writes. The border gets the zoomed value, truncated, so 3 at zoom 1.5 becomes 4.
            unitsMode = thickness;
            int mag = (int) (thickness * units.zoomFactor);
            container = null;
            anchor = style;

            switch (style) {

                case 0:
                    container = new HandleBorder(color, mag);
                    // Styles 0 and 1 draw only the sides chosen by the four flags. onLayoutChild
                    // uses the same flags to choose between the field border and BorderPainter.
                    container.setSides(flagMain, flagShadow, flagOutline, flagText);
                    break;

                case 1:
                    container = new StrokedBorder(color, mag);
                    container.setSides(flagMain, flagShadow, flagOutline, flagText);
                    break;

                case 2:
                    container = new RaisedLineBorder(2, color, mag);
                    break;

                case 3:
                    container = new RaisedLineBorder(3, color, mag);
                    break;

                case 4:
                    container = new PaddedLineBorder(color, mag);
                    break;

                // Any other style gets a two-pixel border with no colour and anchor -1. getStatus
                // then returns -1, and onLayoutChild writes no border.
                default:
                    container = new HandleBorder(null, 2);
                    anchor = -1;
                    break;
            }

            if (container != null) {
                // On macOS the border gets three pixels of inset on every side; elsewhere it gets
                // none.
                if (MainFrame.osName.startsWith("Mac"))
                    container.setInsets(3, 3, 3, 3);
                else
                    container.setInsets(0, 0, 0, 0);
            }

            // The same border object goes on both components, so later changes made through
            // container reach both.
            comboBox.setBorder(container);
            textField.setBorder(container);
            textField.repaint();
            comboBox.repaint();
        }

        else {

            // Style -1 keeps the placeholder border at two pixels with no colour, whatever is
            // passed.
            if (anchor == -1) {

                thickness = 2;
                color = null;
            }

            setFillColor(color);
            onStatusChanged(thickness);
            comboBox.repaint();
            textField.repaint();
        }

        // The extra border menu item is only offered for styles 0 and 1

        if (container != null &&
                (anchor == 0 || anchor == 1)) {

            // menuVisible keeps the item from being added twice, or removed when it is absent.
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
     * Sets the text colour (foreground) of both input components. getTextColor reads it back, and
     * onLayoutChild writes it as the field text colour.
     */
    public void setBorderColor(Color color) {

        comboBox.setForeground(color);
        textField.setForeground(color);
    }


    public Color getTextColor() {

        return comboBox.getForeground();
    }


    /**
     * Acts only on an existing border. The thickness is truncated to whole pixels while the stroke
     * width keeps the fraction, so 3 at zoom 1.25 gives thickness 3 and stroke 3.75. Both
     * components repaint either way.
     */
    public void onStatusChanged(int thickness) {

        if (container != null) {

            unitsMode = thickness;
            int mag = (int) (thickness * units.zoomFactor);
            container.setThickness(mag);
            container.setStrokeWidth((float) (unitsMode * units.zoomFactor));
        }

        comboBox.repaint();
        textField.repaint();
    }


    /**
     * Unscaled border thickness, or -1 when there is no border.
     */
    public int getPriority() {

        if (container != null)
            return unitsMode;
        else
            return -1;
    }


    // Border

    public void setFillColor(Color color) {

        // Sets the border line colour, which onLayoutChild reads from the border. Without a border
        // the colour is dropped.
        if (container != null)
            container.setLineColor(color);

        comboBox.repaint();
        textField.repaint();
    }


    // Border

    public Color getFillColor() {

        if (container != null)
            return container.getLineColor();
        else
            return null;
    }


    /**
     * Border style from setGradient, or -1 for none.
     */
    public int getStatus() {

        return anchor;
    }


    public void onColorChanged(Color backgroundColor) {

        // null makes the field transparent: the text field stops painting its background and the
        // combo box takes the current page background, but its opacity is left unchanged. Any
        // colour makes both components opaque.
        if (backgroundColor == null) {

            textField.setOpaque(false);

            if (units.currentPage != null)
                comboBox.setBackground(units.currentPage.getBackgroundColor());
        }

        else {

            comboBox.setBackground(backgroundColor);
            comboBox.setOpaque(true);
            textField.setBackground(backgroundColor);
            textField.setOpaque(true);
        }

        // Stored for getBorderColor, the item renderer background and the output fill.
        this.backgroundColor = backgroundColor;
        comboBox.repaint();
        textField.repaint();
    }


    public void setTextColor(Color color) {

        // Acts only while no background colour is set, and then puts color on the combo box
        // background.
        if (backgroundColor == null) {

            textField.setOpaque(false);
            comboBox.setBackground(color);
            textField.repaint();
            comboBox.repaint();
        }
    }


    public Color getBorderColor() {

        return backgroundColor;
    }


    /**
     * Stores unzoomed bounds and gives the three components those bounds times zoomFactor,
     * rounded. x 100 and width 41 at zoom 1.5 give 150 and 62.
     */
    public void setGeometry(double x, double y, double width, double height) {

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        x *= units.zoomFactor;
        y *= units.zoomFactor;
        width *= units.zoomFactor;
        height *= units.zoomFactor;

        comboBox.setBounds((int) Math.round(x),
                (int) Math.round(y), (int) Math.round(width),
                (int) Math.round(height));
        textField.setBounds((int) Math.round(x),
                (int) Math.round(y), (int) Math.round(width),
                (int) Math.round(height));
        label.setBounds((int) Math.round(x),
                (int) Math.round(y), (int) Math.round(width),
                (int) Math.round(height));
    }


    /**
     * Stores the integers as both the field values and the component bounds, with no zoom applied
     * either way, unlike setGeometry and setFieldBoundsScaled.
     */
    public void setBounds2(int x, int y, int width, int height) {

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        comboBox.setBounds(x, y, width, height);
        textField.setBounds(x, y, width, height);
        label.setBounds(x, y, width, height);
    }


    /**
     * Inverse of setGeometry. The values are zoomed pixels, set on the components as given and
     * divided by zoomFactor for the fields, so 150 at zoom 1.5 stores 100.
     */
    public void setFieldBoundsScaled(int x, int y, int width, int height) {

        textField.setBounds(x, y, width, height);
        comboBox.setBounds(x, y, width, height);
        label.setBounds(x, y, width, height);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.x /= units.zoomFactor;
        this.y /= units.zoomFactor;
        this.width /= units.zoomFactor;
        this.height /= units.zoomFactor;
    }


    /**
     * getClip and getBounds both return zoomed pixel bounds. They match because every method here
     * that sets bounds sets all three components, except onBoundsChanged.
     */
    public Rectangle getClip() {

        return comboBox.getBounds();
    }


    public Rectangle getBounds() {

        return label.getBounds();
    }


    // Shows or hides the combo box unless exported

    public void onEnabledChanged(boolean enabled) {

        if (!exported) comboBox.setVisible(enabled);
    }


    // Shows or hides the design-mode label unless exported

    public void setSelectable(boolean selectable) {

        if (!exported) label.setVisible(selectable);
    }


    public void setShowTextMode(boolean showTextMode) {

        // Swaps which input component shows and leaves the label untouched. exported blocks the
        // change, as it does in onEnabledChanged and setSelectable.
        if (!exported) {

            if (showTextMode) {

                comboBox.setVisible(false);
                textField.setVisible(true);
            }

            else {

                textField.setVisible(false);
                comboBox.setVisible(true);
            }

            comboBox.getSelectedIndex();

            textField.repaint();
            comboBox.repaint();
        }
    }


    /**
     * Enables or disables only the combo box.
     */
    public void setResizable(boolean resizable) {

        comboBox.setEnabled(resizable);
    }


    public void setMovable(boolean movable) {

        // Deselecting restores the label to the layer position saved on mouse press and ends any
        // group drag. printable follows movable, is what isReadOnly returns, and decides in
        // mousePressed whether a Ctrl press selects or deselects.
        if (!movable && printable) {

            units.currentPage.setPosition(label, anchorOffset);
            outlined = false;
        }

        // painter shows its handles only while the field is selected. mouseMoved also checks
        // isReadOnly, so resize handles work only on a selected field.
        printable = movable;
        painter.setHandlesVisible(movable);
    }


    public boolean isReadOnly() {

        return printable;
    }


    // Called to get the main field

    public Component getViewComponent() {

        return comboBox;
    }


    // Called to get the preview widget

    public Component getPreview() {

        return label;
    }


    // Called to get the formatted text widget

    public Component getPaintComponent() {

        return textField;
    }


    // Applies the font, scaled by the zoom factor, to both widgets

    public void onInsert(String fontName, int style, int gridSize) {

        // gridSize keeps the unscaled size, which is what the output writes. The widgets get the
        // zoomed size, so 12 at zoom 1.5 becomes 18.
        this.gridSize = gridSize;
        double scaledSize = this.gridSize * units.zoomFactor;
        // The font is built at the unscaled size and then derived at the float scaled size, so
        // fractions survive: 11 at zoom 1.25 gives 13.75.
        Font font = new Font(fontName, style, this.gridSize);
        font = font.deriveFont(style, (float) scaledSize);

        comboBox.setFont(font);
        comboBox.repaint();
        textField.setFont(font);
        textField.repaint();
    }


    // Font family

    public void setSource(String fontName) {

        // Keeps the current style, read from the combo box font, and the stored unscaled size.
        Font f = comboBox.getFont();
        int style = f.getStyle();
        onInsert(fontName, style, gridSize);  // repaint
    }


    // Font family

    public String getSource() {

        Font f = comboBox.getFont();
        return f.getFamily();
    }


    // Font size

    public void onResize(int gridSize) {

        // Keeps family and style, and passes the new unscaled size to onInsert.
        Font f = comboBox.getFont();
        String family = f.getFamily();
        int style = f.getStyle();
        onInsert(family, style, gridSize);  // repaint
    }


    // Font size

    public int getChildCount() {

        // Unscaled font size.
        return gridSize;
    }


    // Font style

    public void onIndexChanged(int style) {

        // Keeps the family and the stored size.
        Font f = comboBox.getFont();
        String family = f.getFamily();
        onInsert(family, style, gridSize);  // repaint
    }


    public int getOrder() {

        // Font style bits from java.awt.Font: PLAIN 0, BOLD 1, ITALIC 2, or BOLD plus ITALIC 3.
        Font f = comboBox.getFont();
        return f.getStyle();
    }


    /**
     * Design-mode look only: the border colour and text colour of the label.
     */
    public void setStrokeColor(Color color) {

        painter.setLineColor(color);
        label.setForeground(color);
    }


    /**
     * Label border thickness, used as given with no zoom.
     */
    public void setStrokeWidth(int width) {

        painter.setThickness(width);
    }


    // Preview cursor

    public void setCursorShape(Cursor c) {

        label.setCursor(c);
    }


    // Preview bounds

    public void onBoundsChanged(int x, int y, int width, int height) {

        // Moves only the label. The fields and the other two components stay where they are, so
        // getBounds and getClip differ until the next call that sets all three.
        label.setBounds(x, y, width, height);
    }


    public void syncUnits() {

        // units.showTextBlock receives this field.
        units.showTextBlock(this);
    }


    // Writes the field, its border and its scripts to the output

    public void onLayoutChild(DrawingContext cursor,
            DrawContext style, Dimension pageSize) {

        // Builds the field rectangle, then sets the border or fill, text colour, font, items,
        // appearance and flags. It then gets the settings object from buildCombo, attaches the
        // keystroke, format, calculate and validate actions, and registers the settings last.
        // Coordinates are unzoomed. Any exception is printed and ends the method, so the field is
        // not registered, but steps already done stay done.
        float left, bottom, right, top;
        // formatFormat stays empty unless a format type sets it, and the length check before the
        // format action then skips it.
        String keystrokeFormat = "";
        String formatFormat = "";

        try {
            left = (float) x;
            // Output coordinates run up from the page bottom, so y is flipped against the page
            // height. With page height 792, y 100 and height 20, top is 672 and bottom
            // 692, so top holds the lower edge here.
            top = (float) pageSize.height -
                    (float) y - (float) height;
            right = left + (float) width;
            bottom = top + (float) height;

            // owner stays in the field and is also the rectangle BorderPainter draws into.
            owner = new FloatRect(left, top, right, bottom);
            fieldPainter = new FieldPainter(cursor, owner, comboBox.getName());

            // The cast expects the combo box border to be a ShapeBorder. Any other border type
            // throws here and ends up in the catch below.
            ShapeBorder border = (ShapeBorder) comboBox.getBorder();

            // anchor -1 means no border style, so the fill branch below is tried instead.
            if (border != null && anchor >= 0) {

                Color color = border.getLineColor();
                // The unscaled thickness is written, not the zoomed one held by the border.
                int width = unitsMode;
                int style3 = anchor;

                // Styles 2 and 3 are swapped on output
                if (anchor == 2) style3 = 3;
                else if (anchor == 3) style3 = 2;

                // When all four sides are drawn, or the style is not 0 or 1, the field draws its
                // own border. Otherwise BorderPainter draws only the chosen sides at once with the
                // DrawContext parameter, and the field itself gets no border settings.
                if ((flagMain && flagShadow && flagOutline && flagText)
                        || (anchor != 0 && anchor != 1)) {

                    fieldPainter.setLineColor(color);
                    fieldPainter.setStrokeWidth((float) width);
                    fieldPainter.setBorderStyle(style3);
                    fieldPainter.setFillColor(getBorderColor());
                }

                else {

                    // This painter is a local variable and shadows the label border field of the
                    // same name.
                    BorderPainter painter = new BorderPainter(cursor, owner);
                    painter.drawMain = flagMain;
                    painter.drawShadow = flagShadow;
                    painter.drawOutline = flagOutline;
                    painter.drawText = flagText;
                    painter.setLineColor(color);
                    painter.setStrokeWidth((float) width);
                    painter.setBorderStyle(style3);
                    painter.setFillColor(getBorderColor());
                    painter.paint(style);
                }
            }

            else if (comboBox.isOpaque() ||
                    comboBox.getBackground() == null) {

                // With no border, a fill is set only when the combo box is opaque or has no
                // background, and the colour may be null.
                fieldPainter.setFillColor(getBorderColor());
            }

            // The text colour is the combo box foreground set by setBorderColor.
            fieldPainter.setTextColor(comboBox.getForeground());

            // stroke holds the encoded font. The size written is the unscaled gridSize.
            stroke = MainFrame.pdfEncoder.encodeFont(comboBox.getFont());
            fieldPainter.setFont(stroke);
            fieldPainter.setFontSize(gridSize);
            // Items and export values are paired by index. With three items, children needs
            // entries 0 to 2; a shorter children throws and ends the output.
            int i = getRank();

            if (i > 0) {

                String child[] = new String[i];
                String title[] = new String[i];

                for (int j = 0; j < i; j++) {

                    child[j] = getTextAt(j);
                    title[j] = (String) children.elementAt(j);
                }

                fieldPainter.setItems(child);
                fieldPainter.setExportValues(title);
                // layer is updated to the current selection, which is written as the selected
                // item.
                layer = comboBox.getSelectedIndex();

                fieldPainter.setSelectedIndex(layer);
            }

            // Appearance code from enabled and editable: both true gives 0, enabled only 2,
            // editable only 3, neither 1.
            if (enabled) {

                if (editable) fieldPainter.setAlignment(0);
                else fieldPainter.setAlignment(2);
            } else {

                if (editable) fieldPainter.setAlignment(3);
                else fieldPainter.setAlignment(1);
            }

            // setFlags(2) replaces the flags, so it has to come before the two lines that OR in
            // bits. Selected, visible and busy give 0x83.
            if (selected)
                fieldPainter.setFlags(2);

            if (visible)
                fieldPainter.setFlags(fieldPainter.getFlags() | 1);

            if (busy)
                fieldPainter.setFlags(fieldPainter.getFlags() | 0x80);

            // The settings object goes into the field style. Plain style in this method is the
            // DrawContext parameter.
            this.style = fieldPainter.buildCombo();
            this.style.setTooltip(comboBox.getToolTipText());

            // A minValue above 0 adds keystroke and format actions. Both get the same argument
            // list, held in dateFormat3.
            if (minValue > 0) {

                String dateFormat3 = "";
                String dateFormat2 = "";
                String firstAction = "";

                // maxValue 0 is a number and 99 a percentage. Any other maxValue leaves both
                // action names empty, so no action is attached.
                if (minValue == 1) {

                    // Number keystroke and format share one argument list: orientation, stepValue,
                    // precision, a literal 0, the quoted currency symbol and hidden. With
                    // 2, 0, 0, symbol "$" and true, the keystroke action is AFNumber_Keystroke(2,
                    // 0, 0, 0, "$", true);
                    if (maxValue == 0) {

                        firstAction = "AFNumber_Keystroke(";
                        formatFormat = "AFNumber_Format(";
                        keystrokeFormat += orientation + ", " + stepValue + ", " +
                                precision + ", " + "0" + ", \"";

                        // A null hint leaves the currency symbol empty between the quotes.
                        if (hint != null)
                            keystrokeFormat += hint;

                        keystrokeFormat += "\", ";

                        if (hidden)
                            dateFormat2 = "true);";

                        else
                            dateFormat2 = "false);";

                        dateFormat3 = keystrokeFormat + dateFormat2;
                    }

                    else if (maxValue == 99) {

                        firstAction = "AFPercent_Keystroke(";
                        formatFormat = "AFPercent_Format(";
                        // Percent takes only orientation and stepValue, so 2 and 0 give
                        // AFPercent_Format(2, 0);
                        dateFormat3 = orientation + ", " + stepValue + ");";
                    }
                }

                else if (minValue == 2) {

                    if (maxValue > 30) {

                        firstAction = "AFTime_Keystroke(";
                        formatFormat = "AFTime_Format(";
                        // Time styles count from 31, so maxValue 33 passes 2. i is reused here
                        // because the item count is no longer needed.
                        i = maxValue - 31;
                        dateFormat3 = i + ");";
                    }

                    else {

                        // Dates pass caption lowercased and quoted, so a pattern "MM/DD/YYYY"
                        // becomes AFDate_FormatEx("mm/dd/yyyy");
                        firstAction = "AFDate_KeystrokeEx(";
                        formatFormat = "AFDate_FormatEx(";
                        // caption holds the pattern stored by configure for type 2. A null caption
                        // throws here, and the field is not written.
                        dateFormat3 = "\"" + caption.toLowerCase() + "\");";
                    }
                }

                else if (minValue == 9) {

                    // Type 9 carries complete scripts. hint is the format action and
                    // caption the keystroke action, and both are used as they are, with no
                    // arguments added.
                    formatFormat = hint;
                    // Both must be non-null, since the checks below read their lengths.
                    firstAction = caption;
                    dateFormat3 = "";
                }

                // Each action is attached only when its script text is not empty.
                if (firstAction.length() > 0) {

                    fontSpec = Hyperlink.create(
                            firstAction + dateFormat3, cursor);
                    this.style.setAction(DrawSettings.ACTION_KEYSTROKE, fontSpec);
                }

                if (formatFormat.length() > 0) {

                    fontSpec = Hyperlink.create(
                            formatFormat + dateFormat3, cursor);
                    this.style.setAction(DrawSettings.ACTION_FORMAT, fontSpec);
                }
            }

            // unit picks the calculation, and name holds the field list text placed inside new
            // Array(...). With name L, unit 1 gives AFSimple_Calculate("SUM", new Array(L)); any
            // unit above 6 leaves hosts null and attaches nothing.
            if (unit > 0) {

                String action = "AFSimple_Calculate(";
                String hosts = null;

                switch (unit) {

                    case 1: // sum

                        hosts = "\"SUM\"";
                        break;

                    case 2: // product

                        hosts = "\"PRD\"";
                        break;

                    case 3: // average

                        hosts = "\"AVG\"";
                        break;

                    case 4: // min

                        hosts = "\"MIN\"";
                        break;

                    case 5: // max

                        hosts = "\"MAX\"";
                        break;

                    case 6: // custom script

                        // Custom script: the action prefix is dropped, and name is the whole
                        // script with nothing appended.
                        action = "";
                        hosts = name;
                        break;

                    default:
                        break;
                }

                if (hosts != null) {

                    if (unit != 6) {

                        hosts += ", new Array(";
                        hosts += name;
                        hosts += "));";
                    }

                    fontSpec = Hyperlink.create(
                            action + hosts, cursor);
                    this.style.setAction(DrawSettings.ACTION_CALCULATE, fontSpec);
                    // Calculate is the only action that also calls attachSettings, and it does so
                    // before the settings are registered below.
                    cursor.attachSettings(this.style);
                }
            }

            // count picks the range check. source and text hold the minimum and maximum and must
            // not be null, since their lengths are read.
            if (count > 0) {

                String minPoint;
                String maxPoint;
                String caption = "AFRange_Validate(";
                String hosts = null;
                minPoint = source;
                maxPoint = text;

                // stepValue 2 and 3 use a comma decimal separator. Periods become commas and such
                // a value is quoted, so 1.5 is written as '1,5'; a value without a separator stays
                // bare.
                if (stepValue == 2 || stepValue == 3) {

                    if (minPoint.length() > 0) {

                        String str = minPoint.replace('.', ',');

                        if (str.indexOf(",") >= 0)
                            minPoint = "'" + str + "'";
                    }

                    if (maxPoint.length() > 0) {

                        String str = maxPoint.replace('.', ',');

                        if (str.indexOf(",") >= 0)
                            maxPoint = "'" + str + "'";
                    }
                }

                else if (stepValue == 0 || stepValue == 1) {

                    // stepValue 0 and 1 use a period, so 1,5 becomes 1.5.
                    if (minPoint.length() > 0)
                        minPoint = minPoint.replace(',', '.');

                    if (maxPoint.length() > 0)
                        maxPoint = maxPoint.replace(',', '.');
                }

                // count 1 checks only the minimum, 2 only the maximum and 3 both. With min 1
                // and max 10, type 3 gives AFRange_Validate(true, 1, true, 10); Type 4 uses value
                // as the whole script.
                if (count == 1) {

                    hosts = "true, " + minPoint +
                            ", false, 0);";

                } else if (count == 2) {

                    hosts = "false, 0, true, " +
                            maxPoint + ");";

                } else if (count == 3) {

                    hosts = "true, " + minPoint + ", true, " +
                            maxPoint + ");";

                }

                else if (count == 4) {

                    // This caption is a local holding the action prefix and shadows the field.
                    // Type 4 empties it so that value is written as the whole script.
                    caption = "";
                    hosts = value;
                }

                // A count above 4 leaves hosts null, so no validate action is attached.
                if (hosts != null) {

                    fontSpec = Hyperlink.create(caption + hosts, cursor);
                    this.style.setAction(DrawSettings.ACTION_VALIDATE, fontSpec);
                }
            }

            // Registered last, after every action has been attached to style.
            cursor.addSettings(this.style);

        } catch (Exception e) {

            // The exception is only printed, and the caller is not told the field was skipped.
            System.out.println(e);
        }
    }


    // Display Properties dialog

    private void openPropertiesDialog(ActionEvent e) {

        // The dialog is stored in units.documentView, which mousePressed uses to load any field
        // that is pressed later.
        FormatOptionsDialog dialog = new FormatOptionsDialog(units, this);
        dialog.setVisible(true);
        units.documentView = dialog;
    }


    // Display Options dialog

    private void openOptionsDialog(java.awt.event.ActionEvent e) {

        // This dialog is not stored anywhere on units.
        OptionsDialog3 dialog = new OptionsDialog3(units, this);
        dialog.setVisible(true);
    }


    private void openBorderOptions(java.awt.event.ActionEvent e) {

        // Opens only for this shape type, with a border present and no border dialog already open.
        // The dialog is then stored in units.controller, which blocks a second dialog and lets
        // mousePressed load other pressed fields into it.
        if (shapeType == 5 &&
                container != null && units.controller == null) {

            OptionsDialog2 controller = new OptionsDialog2(units, this);
            controller.setVisible(true);
            units.controller = controller;
        }
    }


    // Item Renderer

    class ItemRenderer extends JLabel
            implements ListCellRenderer {

        /**
         * One-pixel padding around each cell.
         */
        protected Border emptyBorder;

        public ItemRenderer() {

            emptyBorder = new EmptyBorder(1, 1, 1, 1);

            setOpaque(true);
            setBorder(emptyBorder);
            setHorizontalAlignment(SwingConstants.LEFT);
            setVerticalAlignment(SwingConstants.CENTER);
        }


        /**
         * Besides drawing a cell, each call reconfigures textField from the item text and the
         * current format type. It installs number or date formatters, sets the value, and may
         * recalculate the page. Types 0 and 9 return early.
         */
        public Component getListCellRendererComponent(
                JList list, Object value, int selectedIndex, boolean isSelected,
                boolean cellHasFocus) {

            int index = selectedIndex;

            // Unselected cells use the field background, which may be null, and the field text
            // colour.
            if (isSelected) {

                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }

            else {

                setBackground(getBorderColor());
                setForeground(getTextColor());
            }

            // A null item is treated as empty text, so displayString is not null below.
            String displayString = (value == null) ? "" : value.toString();
            setFont(list.getFont());
            formatPattern = null;


            if (minValue == 0 || minValue == 9) {

                textField.setFormatterFactory(null);

                if (negativeHighlighted) {

                    // setBorderColor restores the foreground of both input components.
                    setBorderColor(savedForeground);
                    negativeHighlighted = false;
                }

                maxValue = 0;
                stepValue = 0;
                precision = 0;
                orientation = 0;
                if (minValue == 0) {
                    caption = "";
                    hint = "";
                }
                hidden = true;
                textField.setValue(null);
                textField.setText(displayString);
                setText(displayString);
                // Returning here skips the focus-lost setting and the recalculation at the end.
                return this;
            }

            else if (minValue == 1) {

                // Commas are read as decimal points, so 1,5 becomes 1.5. Text such as 1,234.5, or
                // an empty item, fails to parse and clears the value.
                try {

                    if (displayString != null) {

                        String numeric = displayString.replace(',', '.');
                        textField.setValue(new Double(numeric));
                    }

                } catch (NumberFormatException fe) {

                    textField.setValue(null);
                    textField.setText(displayString);
                    setText(displayString);
                }

                // getDecimalFormatSymbols returns a copy, so the separator and currency changes
                // below take effect only once the copy is set back onto decimalFormat.
                DecimalFormatSymbols sym = decimalFormat.getDecimalFormatSymbols();

                // caption is rebuilt here as the display pattern, replacing whatever it held.
                caption = "";
                // The edit pattern has no grouping and up to ten decimals, and is formatted with
                // the default locale symbols, not the ones set below.
                formatPattern = "#.##########";  // edit pattern, up to 10 decimals

                // hidden also picks the side of the currency sign: true puts it before the
                // number, false after it.
                if (hidden && hint != null) {

                    // Currency sign before the number
                    caption += (char) 164;
                    sym.setCurrencySymbol(hint);
                }

                // stepValue picks the separators and grouping. With stepValue 0, orientation 2,
                // hidden true and hint "$", the pattern becomes ¤#,##0.00 and 1234.5 is shown as
                // $1,234.50.
                if (stepValue == 0) {

                    // Comma digit separator, Period decimal separator

                    sym.setGroupingSeparator(',');
                    sym.setDecimalSeparator('.');
                    sym.setMonetaryDecimalSeparator('.');

                    caption += "#,##0";

                    if (orientation > 0) {

                        caption += ".0";
                    }
                }

                else if (stepValue == 1) {

                    // No seps, Period decimal separator

                    sym.setGroupingSeparator(',');
                    sym.setDecimalSeparator('.');
                    sym.setMonetaryDecimalSeparator('.');

                    // Without a comma in the pattern no grouping separator is shown, though one is
                    // still set.
                    caption += "#";

                    if (orientation > 0) {

                        caption += ".0";
                    }
                }

                else if (stepValue == 2) {

                    // Period digit separator, Comma decimal separator

                    sym.setGroupingSeparator('.');
                    sym.setDecimalSeparator(',');
                    sym.setMonetaryDecimalSeparator(',');

                    caption += "#,##0";

                    if (orientation > 0) {

                        caption += ".0";
                    }
                }

                else if (stepValue == 3) {

                    // No seps, Comma decimal separator

                    sym.setGroupingSeparator('.');
                    sym.setDecimalSeparator(',');
                    sym.setMonetaryDecimalSeparator(',');

                    caption += "#";

                    if (orientation > 0) {

                        caption += ".0";
                    }
                }

                // orientation is the number of decimals: 1 gives .0, and each further step appends
                // one more 0. With 0, no decimal separator is forced.
                if (orientation == 0) {

                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                }

                else {

                    decimalFormat.setDecimalSeparatorAlwaysShown(true);

                    for (int j = 1; j < orientation; j++) {

                        caption += "0";
                    }
                }

                if (!hidden && hint != null) {

                    // Currency sign after the number
                    caption += (char) 164;
                    sym.setCurrencySymbol(hint);
                }

                // A % suffix makes DecimalFormat multiply by 100, so 0.25 shows as 25%.
                if (maxValue == 99) {

                    // Percentage, suffix
                    caption += "%";
                }

                // precision picks the negative style. Styles 1 to 3 add a negative subpattern
                // after the semicolon, which applyPattern reads below. For style 2 a caption of
                // #,##0 becomes #,##0;(#,##0), and -5 shows as (5).
                switch (precision) {

                    case 0:  // minus sign

                        decimalFormat.setNegativePrefix("-");
                        break;

                    case 1:  // no sign, red

                        decimalFormat.setNegativePrefix("");
                        caption += "; " + caption;
                        break;

                    case 2:  // parentheses, black

                    case 3:  // parentheses, red

                        decimalFormat.setNegativePrefix("(");
                        decimalFormat.setNegativeSuffix(")");
                        caption += ";(" + caption + ")";
                        break;

                    default:
                        break;
                }

                // Set back now so the pattern's currency sign and separators use these symbols.
                decimalFormat.setDecimalFormatSymbols(sym);

                numberEditFormat.applyPattern(formatPattern);  // Format to edit
                numberFormatter.setFormat(numberEditFormat);

                decimalFormat.applyPattern(caption);  // Format to display
                numberDisplayFormatter.setFormat(decimalFormat);

                // An existing factory gets its three slots replaced. Otherwise a new one is built
                // with the DefaultFormatterFactory argument order: default, display, edit.
                formatterFactory = (DefaultFormatterFactory) textField.getFormatterFactory();

                if (formatterFactory == null) {

                    formatterFactory = new DefaultFormatterFactory(
                            numberDisplayFormatter, numberDisplayFormatter, numberFormatter);
                }

                else {

                    formatterFactory.setDefaultFormatter(numberDisplayFormatter);
                    formatterFactory.setDisplayFormatter(numberDisplayFormatter);
                    formatterFactory.setEditFormatter(numberFormatter);
                }

                // Installing the factory makes the text field format its current value with the
                // formatter it picks.
                textField.setFormatterFactory(formatterFactory);

                // Negative values are shown in red for styles 1 and 3

                if (displayString != null &&
                        displayString.length() != 0) {

                    // Only the first character of the item text is checked. For styles 1 and 3 a
                    // leading minus turns the renderer text red, saving the earlier colour once;
                    // otherwise a saved colour is put back.
                    if (displayString.charAt(0) == '-') {

                        if (precision == 1 || precision == 3) {

                            if (!negativeHighlighted) {

                                savedForeground = getTextColor();
                                negativeHighlighted = true;
                            }

                            setForeground(java.awt.Color.red);
                        }

                        else if (negativeHighlighted) {

                            this.setForeground(savedForeground);
                            negativeHighlighted = false;
                        }
                    }

                    else {

                        if (negativeHighlighted) {

                            this.setForeground(savedForeground);
                            negativeHighlighted = false;
                        }
                    }
                }
            }

            else if (minValue == 2) {

                try {

                    textField.setText(displayString);

                    // maxValue above 30 means a time, with 33 and 34 using the long time pattern;
                    // lower values are dates. The bundle pattern is the edit format and
                    // caption the display format.
                    if (maxValue > 30) {

                        // Edit patterns come from bundle under the keys time, time_long and date.
                        // A missing key throws and is handled below.
                        formatPattern = bundle.getString("time");

                        if (maxValue == 33 || maxValue == 34) {

                            formatPattern =
                                    bundle.getString("time_long");
                        }
                    }

                    else {

                        formatPattern = bundle.getString("date");
                    }

                    // caption is the date or time pattern stored by configure. A null or invalid
                    // pattern throws, which leaves the raw text.
                    dateDisplayFormat.applyPattern(caption);
                    dateEditFormat.applyPattern(formatPattern);
                    dateFormatter.setFormat(dateDisplayFormat);
                    dateEditFormatter.setFormat(dateEditFormat);

                    formatterFactory = (DefaultFormatterFactory) textField.getFormatterFactory();

                    if (formatterFactory == null) {

                        formatterFactory = new DefaultFormatterFactory(
                                dateFormatter, dateFormatter, dateEditFormatter);
                    }

                    else {

                        formatterFactory.setDefaultFormatter(dateFormatter);
                        formatterFactory.setDisplayFormatter(dateFormatter);
                        formatterFactory.setEditFormatter(dateEditFormatter);
                    }

                    textField.setFormatterFactory(formatterFactory);

                    if (displayString != null) {

                        Date date = null;
                        // DateFormat.parse throws ParseException for text it cannot read, and the
                        // catch turns that into an empty value with the raw text shown.
                        date = dateParser.parse(displayString);

                        if (date != null)
                            textField.setValue(date);
                    }

                } catch (Exception ge) {

                    textField.setValue(null);
                    textField.setText(displayString);
                    setText(displayString);
                }
            }

            // Formatted types revert invalid edits when focus leaves, and the cell shows the text
            // field's resulting text.
            if (minValue != 0) {

                textField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
                setText(textField.getText());
            }

            else {

                textField.setFocusLostBehavior(JFormattedTextField.COMMIT);
            }

            // With units.modified2 set, every render of a type other than 0 and 9 recalculates the
            // whole page.
            if (units.modified2)
                units.currentPage.recalcAll(true);

            return this;
        }
    }


    // Mouse Handler

    class MouseHandler extends MouseInputAdapter {

        /**
         * In edit mode 4, a left press selects, starts a move or a resize, and pushes this field's
         * geometry or text block to units. In every mode the open properties and border dialogs
         * are refreshed, and the popup menu may open.
         */
        public void mousePressed(MouseEvent mouseevent) {

            // On the Mac, Meta replaces Control as the selection modifier.
            boolean selector = mouseevent.isControlDown();

            if (MainFrame.osName.startsWith("Mac"))
                selector = mouseevent.isMetaDown();

            // Focusing the label lets its key listener receive the arrow keys that move the field.
            getPreview().requestFocus();   // For events
            canvas.dragRect = null;

            if (units.editMode == 4 && mouseevent.getButton() == MouseEvent.BUTTON1) {

                // With the modifier the press toggles: a selected field is deselected, and any
                // other is added.
                if (selector) {

                    if (isReadOnly())
                        canvas.deselectItem(FormFieldWidget.this);
                    else
                        canvas.selectItem(FormFieldWidget.this);
                }

                else {

                    // Modify selection

                    if (isReadOnly() && canvas.getItemCount() > 1) {

                        // Pressing an already selected field among several starts a group move;
                        // outlined routes the drags to canvas.moveSelection.
                        outlined = true;
                        canvas.computeUnionBounds();
                    }

                    // Otherwise this field becomes the only selection.
                    if (!outlined) {

                        canvas.clearSelection();
                        canvas.selectItem(FormFieldWidget.this);
                        canvas.lastItem = FormFieldWidget.this;
                    }

                    // Layer positions are saved, and setMovable puts the label back at
                    // anchorOffset when the field is deselected.
                    anchorIndex = units.currentPage.getPosition(comboBox);
                    anchorOffset = units.currentPage.getPosition(label);
                }

                canvas.repaint();

                // On interactive pages, canvas item 0, or this field when there is none, goes to
                // units.showTextBlock. Otherwise that item's bounds, tooltip and shape type go to
                // units.
                if (units.currentPage.interactive) {

                    Shape2 item = canvas.getItemAt(0);

                    if (item != null)
                        units.showTextBlock(item);
                    else
                        syncUnits();
                }

                else {

                    Shape2 item = canvas.getItemAt(0);

                    if (item != null) {

                        units.applyMargins(
                                item.getX2(), item.getY2(),
                                item.getWidth(), item.getHeight());

                        units.commandField.setText(item.getTooltip());
                        units.selectPanel(item.getShapeType(), true);
                    }

                    else {

                        units.applyMargins(FormFieldWidget.this.x, FormFieldWidget.this.y, FormFieldWidget.this.width, FormFieldWidget.this.height);
                        units.commandField.setText(getTooltip());
                        units.selectPanel(getShapeType(), true);
                    }
                }

                units.setMessage("");

                // Arms a drag: pending marks the press, and rotatable marks that no drag event has
                // run yet. A nonzero styleIndex, set by mouseMoved over a handle, means resize and
                // puts the handle cursor on the canvas. Zero means move, and the press point in
                // page pixels is saved in rank and zIndex.
                if (!units.currentPage.interactive) {

                    pending = true;
                    rotatable = true;
                    bounds = comboBox.getBounds();
                    label.setOpaque(false);

                    if (styleIndex != 0) {

                        canvas.customCursor = canvas.getCursor();
                        canvas.setCursor(label.getCursor());
                    }

                    else {

                        // A label at x 100 pressed 7 pixels in gives rank 107.
                        rank = bounds.x + mouseevent.getX();
                        zIndex = bounds.y + mouseevent.getY();
                    }
                }
            }

            // Invoke editor

            if (units.documentView != null)
                units.documentView.editField(FormFieldWidget.this);

            if (units.controller != null)
                units.controller.loadSettings(FormFieldWidget.this);

            // Checked on both press and release, since isPopupTrigger is true on press on some
            // platforms and on release on others.
            showPopupMenu(mouseevent);
        }


        /**
         * During a resize, leaving the label sends one drag step with removable set. mouseDragged
         * then skips the resize and clears removable, so the exit position is not applied. Without
         * a press, the move cursor is restored.
         */
        public void mouseExited(MouseEvent e) {

            if (pending) {

                if (styleIndex != 0) {

                    removable = true;
                    mouseDragged(e);
                }
            }

            else {

                styleIndex = 0;
                label.setCursor(moveCursor);
            }
        }


        // Drag to move or drag to resize

        public void mouseDragged(MouseEvent e) {

            boolean selector = e.isControlDown();

            if (MainFrame.osName.startsWith("Mac"))
                selector = e.isMetaDown();

            // Drags are ignored unless a press armed them, and while the selection modifier is
            // held.
            if (!pending || selector)
                return;

            if (styleIndex != 0) {

                // The first drag event records that a resize happened, which mouseReleased checks.
                if (rotatable) {

                    resizable = true;
                    rotatable = false;
                }

                int x = e.getX();
                int y = e.getY();
                Rectangle r = label.getBounds();

                if (!removable) {

                    // Pointer position in page pixels, clamped to the page margins so a handle
                    // cannot be dragged past them.
                    int px = r.x + e.getX();
                    int py = r.y + e.getY();
                    Insets margins = units.currentPage.getScaledMargins();
                    int pageWidth = units.currentPage.getScaledWidth();
                    int pageHeight = units.currentPage.getScaledHeight();

                    if (px < margins.left)
                        px = margins.left;

                    if (px > pageWidth - margins.right)
                        px = pageWidth - margins.right;

                    if (py < margins.top)
                        py = margins.top;

                    if (py > pageHeight - margins.bottom)
                        py = pageHeight - margins.bottom;

                    int top, left, right, bottom;
                    top = r.y;
                    left = r.x;
                    bottom = r.y + r.height;
                    right = r.x + r.width;

                    // Each handle moves its edges to the pointer and recomputes the unzoomed
                    // fields. For handle 5 on a label at 100,100 sized 50 by 20, a pointer at
                    // 60,30 inside it gives px 160 and py 130, so width grows by 10 to 60 and
                    // height by 10 to 30.
                    switch (styleIndex) {

                        case 1: // top-left
                            r.x = px;
                            r.y = py;
                            r.width += left - px;
                            r.height += top - py;
                            FormFieldWidget.this.x = Math.round(r.x / units.zoomFactor);
                            FormFieldWidget.this.y = Math.round(r.y / units.zoomFactor);
                            FormFieldWidget.this.width = Math.round(r.width / units.zoomFactor);
                            FormFieldWidget.this.height = Math.round(r.height / units.zoomFactor);
                            break;

                        case 2: // top
                            r.y = py;
                            r.height += top - py;
                            FormFieldWidget.this.y = Math.round(r.y / units.zoomFactor);
                            FormFieldWidget.this.height = Math.round(r.height / units.zoomFactor);
                            break;

                        case 3: // top-right
                            r.y = py;
                            r.width += px - right;
                            r.height += top - py;
                            FormFieldWidget.this.y = Math.round(r.y / units.zoomFactor);
                            FormFieldWidget.this.width = Math.round(r.width / units.zoomFactor);
                            FormFieldWidget.this.height = Math.round(r.height / units.zoomFactor);
                            break;

                        case 4: // right
                            r.width += px - right;
                            FormFieldWidget.this.width = Math.round(r.width / units.zoomFactor);
                            break;

                        case 5: // bottom-right
                            r.width += px - right;
                            r.height += py - bottom;
                            FormFieldWidget.this.width = Math.round(r.width / units.zoomFactor);
                            FormFieldWidget.this.height = Math.round(r.height / units.zoomFactor);
                            break;

                        case 6: // bottom
                            r.height += py - bottom;
                            FormFieldWidget.this.height = Math.round(r.height / units.zoomFactor);
                            break;

                        case 7: // bottom-left
                            r.x = px;
                            r.width += left - px;
                            r.height += py - bottom;
                            FormFieldWidget.this.x = Math.round(r.x / units.zoomFactor);
                            FormFieldWidget.this.width = Math.round(r.width / units.zoomFactor);
                            FormFieldWidget.this.height = Math.round(r.height / units.zoomFactor);
                            break;

                        case 8: // left
                            r.x = px;
                            r.width += left - px;
                            FormFieldWidget.this.x = Math.round(r.x / units.zoomFactor);
                            FormFieldWidget.this.width = Math.round(r.width / units.zoomFactor);
                            break;

                        default:
                            break;
                    }

                    // Width and height are held at 10 pixels or more. x and y are not changed, so
                    // past a left or top handle the opposite edge moves instead.
                    if (r.width < 10) {
                        r.width = 10;
                        FormFieldWidget.this.width = Math.round(r.width / units.zoomFactor);
                    }
                    if (r.height < 10) {
                        r.height = 10;
                        FormFieldWidget.this.height = Math.round(r.height / units.zoomFactor);
                    }

                    // All three components get the new bounds, and units receives the unzoomed
                    // values.
                    label.setBounds(r.x, r.y, r.width, r.height);
                    comboBox.setBounds(r.x, r.y, r.width, r.height);
                    textField.setBounds(r.x, r.y, r.width, r.height);

                    units.applyMargins(
                            FormFieldWidget.this.x, FormFieldWidget.this.y, FormFieldWidget.this.width, FormFieldWidget.this.height);
                }

                else
                    removable = false;
            }

            else {

                // The first drag event records a move and puts the canvas move cursor on the
                // label.
                if (rotatable) {

                    movable = true;
                    label.setCursor(canvas.moveCursor);
                    rotatable = false;
                }

                if (!removable) {

                    Rectangle rect = label.getBounds();
                    int x = rect.x + e.getX();
                    int y = rect.y + e.getY();

                    // Offset from the last pointer position in page pixels: with rank 107 and the
                    // pointer now at 112, the field moves by 5.
                    int offsetX = x - rank;
                    int offsetY = y - zIndex;

                    // In a group move, canvas.moveSelection gets the offset for all selected
                    // items.
                    if (outlined)
                        canvas.moveSelection(null, offsetX, offsetY);

                    else {

                        // A single field moves by the offset and is then kept inside the margins
                        // as a whole.
                        rect.x += offsetX;
                        rect.y += offsetY;

                        Insets margins = units.currentPage.getScaledMargins();
                        int pageWidth = units.currentPage.getScaledWidth();
                        int pageHeight = units.currentPage.getScaledHeight();

                        // The whole rectangle is kept inside the margins. Only the position
                        // changes, so width and height stay as they were.
                        if (rect.x < margins.left)
                            rect.x = margins.left;

                        if (rect.x + rect.width > pageWidth - margins.right)
                            rect.x = pageWidth - margins.right - rect.width;

                        if (rect.y < margins.top)
                            rect.y = margins.top;

                        if (rect.y + rect.height > pageHeight - margins.bottom)
                            rect.y = pageHeight - margins.bottom - rect.height;

                        // Only x and y are recomputed, because width and height do not change on a
                        // move.
                        FormFieldWidget.this.x = Math.round(rect.x / units.zoomFactor);
                        FormFieldWidget.this.y = Math.round(rect.y / units.zoomFactor);

                        comboBox.setBounds(rect.x, rect.y, rect.width, rect.height);
                        textField.setBounds(rect.x, rect.y, rect.width, rect.height);
                        label.setBounds(rect.x, rect.y, rect.width, rect.height);

                        units.applyMargins(
                                FormFieldWidget.this.x, FormFieldWidget.this.y, FormFieldWidget.this.width, FormFieldWidget.this.height);
                    }

                    // The current pointer becomes the base for the next offset, so each event
                    // moves the field by the change since the last one.
                    rank = x;
                    zIndex = y;
                }

                else
                    removable = false;
            }
        }


        // Ends a drag, snapping to the grid when enabled

        public void mouseReleased(MouseEvent e) {

            // Only a left release of an armed press ends the drag.
            if (pending && e.getButton() == MouseEvent.BUTTON1) {

                pending = false;

                // resizable or movable shows whether any drag event ran after the press.
                if (resizable || movable) {

                    resizable = false;
                    movable = false;

                    // Grid snapping applies only to a single field. The unzoomed x and y are
                    // snapped and turned back into pixels, and the pixel size is kept; a snapped x
                    // of 36 at zoom 2 gives left 72.
                    if (units.drawGrid && !outlined) {

                        Rectangle rect = label.getBounds();

                        // Get snapped coordinates

                        double x = units.document.snapX(FormFieldWidget.this.x);
                        double y = units.document.snapY(FormFieldWidget.this.y);

                        FormFieldWidget.this.x = x;
                        FormFieldWidget.this.y = y;

                        int left = (int) Math.round(
                                x * units.zoomFactor);
                        int top = (int) Math.round(
                                y * units.zoomFactor);

                        comboBox.setBounds(left, top, rect.width, rect.height);
                        textField.setBounds(left, top, rect.width, rect.height);
                        label.setBounds(left, top, rect.width, rect.height);

                        units.applyMargins(
                                FormFieldWidget.this.x, FormFieldWidget.this.y, FormFieldWidget.this.width, FormFieldWidget.this.height);
                    }

                    // A group drag ends by handing this field to canvas.normalizeItems.
                    if (outlined) {

                        outlined = false;
                        canvas.normalizeItems(FormFieldWidget.this);
                    }
                }

                else if (outlined) {

                    // A press on an already selected member of a group, released without moving,
                    // selects that field alone.
                    canvas.clearSelection();
                    canvas.selectItem(FormFieldWidget.this);
                    canvas.lastItem = FormFieldWidget.this;
                    outlined = false;
                }

                // A move restores the label cursor, and a resize restores the canvas cursor saved
                // on press.
                if (styleIndex == 0)
                    label.setCursor(moveCursor);
                else
                    canvas.setCursor(canvas.customCursor);
            }

            showPopupMenu(e);
        }


        // Set cursor and style

        public void mouseMoved(MouseEvent e) {

            // Handle cursors are shown only on a selected field, and not during a press or on
            // interactive pages.
            if (!isReadOnly())
                return;

            if (!pending && !units.currentPage.interactive) {

                int x = e.getX();
                int y = e.getY();

                Rectangle rect = label.getBounds();
                int width = rect.width;
                int height = rect.height;

                // The hot zones are a 5-pixel band inside each edge and a strip around each centre
                // line. For width 40, mx is 20, middleL 17 and middleR 23, so x from 18 to 22 is
                // the top or bottom middle zone.
                int left = 5;
                int right = width - 5;
                int top = 5;
                int bottom = height - 5;
                int mx = width / 2;

                int middleL = mx - 4 + 1;
                int middleR = middleL + 6;
                int my = height / 2;
                int middleT = my - 4 + 1;
                int middleB = middleT + 6;

                // The order of tests matters: the top-left corner comes first and the middle
                // column before the other corners. Points along an edge outside these zones get
                // the move cursor.
                if (x < left && y < top) {

                    styleIndex = 1;
                    label.setCursor(canvas.nwResizeCursor);
                }

                else if (x > middleL && x < middleR) {

                    if (y < top) {

                        styleIndex = 2;
                        label.setCursor(canvas.northCursor);
                    }

                    else if (y > bottom) {

                        styleIndex = 6;
                        label.setCursor(canvas.southCursor);
                    }

                    else {

                        styleIndex = 0;
                        label.setCursor(moveCursor);
                    }
                }

                else if (x > right && y < top) {

                    styleIndex = 3;
                    label.setCursor(canvas.neResizeCursor);
                }

                else if (y > middleT && y < middleB) {

                    // The middle row holds the left and right handles; for height 20 it covers y
                    // from 8 to 12.
                    if (x < left) {

                        styleIndex = 8;
                        label.setCursor(canvas.westCursor);
                    }

                    else if (x > right) {

                        styleIndex = 4;
                        label.setCursor(canvas.eastCursor);
                    }

                    else {

                        styleIndex = 0;
                        label.setCursor(moveCursor);
                    }
                }

                else if (x > right && y > bottom) {

                    styleIndex = 5;
                    label.setCursor(canvas.seResizeCursor);
                }

                else if (x < left && y > bottom) {

                    styleIndex = 7;
                    label.setCursor(canvas.swResizeCursor);
                }

                else {

                    styleIndex = 0;
                    label.setCursor(moveCursor);
                }
            }
        }


        private void showPopupMenu(MouseEvent event) {

            // Menus open only in edit mode 4: popupMenu, with its extra items, on interactive
            // pages, and editMenu otherwise.
            if (event.isPopupTrigger() && units.editMode == 4) {
                if (units.currentPage.interactive)
                    popupMenu.show(event.getComponent(), event.getX(), event.getY());
                else
                    editMenu.show(event.getComponent(), event.getX(), event.getY());
            }
        }
    }


    // Event Handler

    private class EventHandler
            implements ActionListener, KeyListener, FocusListener {

        /**
         * Menu items are matched by identity against the event source, and each goes to its
         * handler on units or to one of the dialogs here.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {

            if (e.getSource() == menuItemExtra)
                openOptionsDialog(e);

            else if (e.getSource() == propertiesMenu)
                openPropertiesDialog(e);

            else if (e.getSource() == menuItemProps)
                openBorderOptions(e);

            else if (e.getSource() == menuItemUndo)
                units.deleteSelected(e);

            else if (e.getSource() == menuItemCut)
                units.cut2(e);

            else if (e.getSource() == menuItemCopy)
                units.copy2(e);

            else if (e.getSource() == menuItemPaste)
                units.paste2(e);

            else if (e.getSource() == menuItemDelete)
                units.clearContent(e);
        }


        // Moves the field with Alt or Shift and the arrow keys

        public void keyPressed(KeyEvent e) {

            int code = e.getKeyCode();
            boolean valid;

            // Alt or Shift with an arrow key moves the field on non-interactive pages while
            // something is selected. Shift moves 10 pixels and Alt alone moves 1.
            if ((e.isAltDown() || e.isShiftDown()) &&
                    (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN ||
                            code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT)) {

                if (units.currentPage.interactive)
                    return;

                if (canvas.getItemCount() <= 0)
                    return;

                // filled marks a key sequence already started, so the union bounds are computed
                // once per press and its repeats. shadowed then sends the moves to the whole
                // selection.
                if (!filled) {

                    if (canvas.getItemCount() > 1) {

                        canvas.computeUnionBounds();
                        shadowed = true;
                    }

                    filled = true;
                }

                valid = false;
                Rectangle rect = label.getBounds();
                int x = 0, y = 0;

                if (code == KeyEvent.VK_UP) {

                    x = 0;
                    y = -1;
                    if (e.isShiftDown()) y = -10;
                    valid = true;
                }

                else if (code == KeyEvent.VK_DOWN) {

                    x = 0;
                    y = 1;
                    if (e.isShiftDown()) y = 10;
                    valid = true;
                }

                else if (code == KeyEvent.VK_LEFT) {

                    x = -1;
                    y = 0;
                    if (e.isShiftDown()) x = -10;
                    valid = true;
                }

                else if (code == KeyEvent.VK_RIGHT) {

                    x = 1;
                    y = 0;
                    if (e.isShiftDown()) x = 10;
                    valid = true;
                }

                if (valid) {

                    if (shadowed)
                        canvas.moveSelection(null, x, y);

                    else {

                        // A single field is kept inside the page margins, and its unzoomed x and y
                        // are recomputed, as in a drag.
                        rect = label.getBounds();
                        rect.x += x;
                        rect.y += y;
                        Insets margins = units.currentPage.getScaledMargins();
                        int pageWidth = units.currentPage.getScaledWidth();
                        int pageHeight = units.currentPage.getScaledHeight();

                        if (rect.x < margins.left)
                            rect.x = margins.left;

                        if (rect.x + rect.width > pageWidth - margins.right)
                            rect.x = pageWidth - margins.right - rect.width;

                        if (rect.y < margins.top)
                            rect.y = margins.top;

                        if (rect.y + rect.height > pageHeight - margins.bottom)
                            rect.y = pageHeight - margins.bottom - rect.height;

                        FormFieldWidget.this.x = Math.round(rect.x / units.zoomFactor);
                        FormFieldWidget.this.y = Math.round(rect.y / units.zoomFactor);
                        comboBox.setBounds(rect.x, rect.y, rect.width, rect.height);
                        textField.setBounds(rect.x, rect.y, rect.width, rect.height);
                        label.setBounds(rect.x, rect.y, rect.width, rect.height);

                        units.applyMargins(
                                FormFieldWidget.this.x, FormFieldWidget.this.y, FormFieldWidget.this.width, FormFieldWidget.this.height);
                    }
                }
            }
        }


        public void keyReleased(KeyEvent keyevent) {

            // Releasing the key ends the sequence, and canvas.normalizeItems finishes a group
            // move.
            if (filled) {

                if (shadowed)
                    canvas.normalizeItems(null);

                shadowed = false;
                filled = false;
            }
        }


        public void keyTyped(KeyEvent keyevent) {
        }


        // Edit control has target

        public void focusGained(FocusEvent e) {

            // Focus on the combo box selects this field alone unless several items are selected,
            // which keeps a group selection intact.
            if (canvas.getItemCount() < 2) {

                canvas.clearSelection();
                canvas.selectItem(FormFieldWidget.this);
                canvas.lastItem = FormFieldWidget.this;
                syncUnits();
                canvas.repaint();
            }
        }


        // Edit control target lost

        public void focusLost(FocusEvent event) {

            // The same recalculation as after rendering an item, run when the combo box loses
            // focus.
            if (units.modified2)
                units.currentPage.recalcAll(true);
        }
    }

}
