/*
 * Puts a single-line form field on a page editor and writes it into a PDF as an interactive field.
 * Each instance pairs a formatted text field, which holds the value, with a label that shows the
 * name and the resize handles; both always get the same pixel bounds, while x, y, width and height
 * keep unzoomed page values. configure stores the format options, and onModified turns them into
 * Swing formatters. On export, layoutChild draws borders that have only some sides, and
 * onLayoutChild builds the field with its format, calculation and validation scripts. Two inner
 * handlers move, resize and select the shape, and they clamp and recolor values when focus leaves.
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
import java.awt.FontMetrics;
import java.awt.Graphics;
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
import java.awt.font.TextAttribute;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;
import javax.swing.text.StyleContext;

/**
 * Shape whose shapeType is set to 1 in the constructor; several branches below also handle types 3
 * and 4, which share the same inherited state.
 */
public class FormField extends Shape2 {

  /**
   * Editor for the field value; its component name doubles as the field name that getTooltip
   * returns and that the PDF export and group lookups use.
   */
  public JFormattedTextField textField;

  /**
   * Painter built by the most recent onLayoutChild call; it is replaced on every export.
   */
  FieldPainter painter3;

  private StyleContext styleContext = new StyleContext();

  /**
   * Edit-time number formatter, given the plain pattern so typing is not hindered by grouping or
   * currency text.
   */
  private NumberFormatter numberFormatter = new NumberFormatter();
  /**
   * Display and default number formatter, given the full pattern with grouping, currency and
   * negative style.
   */
  private NumberFormatter valueFormatter = new NumberFormatter();
  /**
   * Display formatter for dates and times; its pattern comes from caption.
   */
  private DateFormatter dateFormatter = new DateFormatter();
  /**
   * Edit formatter for dates and times; its pattern comes from the resource bundle.
   */
  private DateFormatter dateEditFormatter = new DateFormatter();
  private DefaultFormatterFactory formatterFactory;
  private DecimalFormat decimalFormat;
  private DecimalFormat editDecimalFormat;
  private SimpleDateFormat dateFormat;
  private SimpleDateFormat dateEditFormat;
  /**
   * Foreground in use before negative values turned the text red; restored once the value is no
   * longer negative.
   */
  private Color savedForeground;
  /**
   * True while the text is red, so the original color is saved only once and the red is never
   * saved as the original.
   */
  private boolean errorColorApplied = false;
  /**
   * Edit pattern chosen by onModified; null when the field has no number or date format.
   */
  public String pattern;

  /**
   * Creates a new <code>FormField</code> instance.
   *
   * @param container a <code>MainFrame</code> value
   * @param pane a <code>SelectionOverlay2</code> value
   */
  public FormField(MainFrame container, SelectionOverlay2 pane) {
    super();

    // units is the owning frame and gives zoom, document, page and dialogs; canvas is the
    // selection overlay that holds the multi-selection.
    units = container;
    canvas = pane;
    shapeType = 1;

    initPopupMenu();

    // The text field starts hidden and the label visible, so a new field first shows only its name
    // and handles.
    textField = new JFormattedTextField();
    label = new JLabel();
    // The label border paints the selection handles; setMovable toggles them.
    painter = new HandleBorder(Color.gray, 1);
    painter.setInsets(0, 0, 0, 0);
    textField.setCursor(moveCursor);
    textField.setMargin(new Insets(0, 2, 0, 0));
    label.setOpaque(false);
    label.setHorizontalAlignment(JLabel.CENTER);
    label.setText("name");
    label.setBorder(painter);
    label.setFont(MainFrame.defaultFont);

    textField.setVisible(false);
    label.setVisible(true);
    // One handler instance serves every listener type, so key, focus and menu actions all reach
    // the same shared state.
    mouseHandler = new MouseHandler();
    keyHandler = new InputHandler();
    textField.addKeyListener(keyHandler);
    textField.addFocusListener(keyHandler);
    label.addKeyListener(keyHandler);
    textField.addMouseListener(mouseHandler);
    label.addMouseListener(mouseHandler);
    label.addMouseMotionListener(mouseHandler);
    menuItemExtra.setText(units.document.getString("Properties"));
    menuItemExtra.addActionListener(keyHandler);
    menuItemExtra.setFont(MainFrame.defaultFont);
    popupMenu.add(menuItemExtra);
    menuItemUndo.addActionListener(keyHandler);
    menuItemCut.addActionListener(keyHandler);
    menuItemCopy.addActionListener(keyHandler);
    menuItemPaste.addActionListener(keyHandler);
    menuItemDelete.addActionListener(keyHandler);
    menuItemUndo.setFont(MainFrame.defaultFont);
    menuItemCut.setFont(MainFrame.defaultFont);
    menuItemCopy.setFont(MainFrame.defaultFont);
    menuItemPaste.setFont(MainFrame.defaultFont);
    menuItemDelete.setFont(MainFrame.defaultFont);
    // Both formats start from the default locale's number format; onModified replaces their
    // symbols and patterns.
    decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance();
    editDecimalFormat = (DecimalFormat)NumberFormat.getNumberInstance();
    dateFormat = new SimpleDateFormat();
    dateEditFormat = new SimpleDateFormat();
  }

  /**
   * x, y, width and height are given in document units; applyUnits converts them into the fields
   * first, and setGeometry then places both components at zoomed pixels.
   */
  public FormField(MainFrame container, SelectionOverlay2 pane, double x, double y, double width, double height) {
    this(container, pane);

    applyUnits(x, y, width, height);
    setGeometry(this.x, this.y, this.width, this.height);
  }

  MouseHandler mouseHandler;
  InputHandler keyHandler;

  public MouseHandler getMouseHandler() {
    return mouseHandler;
  }

  public InputHandler getKeyHandler() {
    return keyHandler;
  }

  /**
   * Adds the field components to the given layer.
   *
   * @param layer a <code>PageCanvas</code> value
   * @param rating an <code>Integer</code> value
   */
  public void onAttribute(PageCanvas layer, Integer rating) {
    layer.add(textField, rating);
    layer.add(label, rating);
    if (shapeType == 1) {
      menuItemProps.setBackground(SystemColor.control);
      menuItemProps.setText(units.document.getString("extraBorder"));
      menuItemProps.setFont(MainFrame.defaultFont);
      menuItemProps.addActionListener(keyHandler);
    }
  }

  /**
   * Moves both components to the new layer and keeps each one's current position within its layer.
   */
  public void onAttributeIndex(PageCanvas layer, int order) {
    layer.setLayer(textField, order, layer.getPosition(textField));
    layer.setLayer(label, order, layer.getPosition(label));
  }

  /**
   * The text is stored as the component name, so it becomes the PDF field name and the key used to
   * find fields that share a name.
   */
  public void setLabelText(String mess) {
    textField.setName(mess);
    label.setText(mess);
  }

  /**
   * @return the name of the text field
   */
  public String getTooltip() {
    return textField.getName();
  }

  /**
   * Sets the text of the text field.
   *
   * @param caption a <code>String</code> value
   */
  public void setTooltip(String caption) {
    title = caption;
    textField.setText(title);
  }

  public String getTitle() {
    title = textField.getText();
    return title;
  }

  /**
   * When units.modified2 is set, a disabled field is hidden, and a field with the visible flag is
   * read-only. Otherwise the field is always shown and editable.
   */
  public void onRefresh() {
    if (units.modified2) {
      if (!enabled) {
        textField.setVisible(false);
      } else if (visible) {
        textField.setEditable(false);
      } else {
        textField.setEditable(true);
      }
    } else {
      textField.setEditable(true);
      textField.setVisible(true);
    }
    textField.repaint();
  }

  /**
   * Sets the format options of the field.
   *
   * @param xComp format type
   * @param yComp format subtype
   * @param segments separator style
   * @param negative negative number style
   * @param positive number of decimals
   * @param currency currency symbol or format pattern
   * @param currencyPrefix whether the currency symbol comes before the number
   */
  public void configure(int xComp, int yComp, int segments, int negative, int positive, String currency, boolean currencyPrefix) {
    minValue = xComp;
    maxValue = yComp;
    stepValue = segments;
    precision = negative;
    orientation = positive;
    if (minValue != 2 && minValue != 3) {
      hint = currency;
    } else {
      caption = currency;
    }
    hidden = currencyPrefix;
    reset();
    onModified();
  }

  /**
   * Apply properties to the text field
   */
  public void onModified() {
    // Reads the value before any formatter change, so it can be checked and reapplied under the
    // new format.
    Object number;
    String measure = null;
    if ((number = textField.getValue()) != null) measure = number.toString();
    pattern = null;
    // Types 0 and 9 use no Swing formatter. All number options are zeroed. Type 0 also clears
    // caption and hint, while type 9 keeps them because they hold its custom script text.
    if (minValue == 0 || minValue == 9) { // no format
      textField.setFormatterFactory(null);
      if (errorColorApplied) {
        setBorderColor(savedForeground);
        errorColorApplied = false;
      }
      maxValue = stepValue = precision = orientation = 0;
      if (minValue == 0) {
        caption = hint = "";
      }
      hidden = true;
      textField.setValue(null);
    } else if (minValue == 1) { // numbers
      // stepValue is the separator style:
      // 0: "," grouping and "." decimal, 1: no grouping and "." decimal,
      // 2: "." grouping and "," decimal, 3: no grouping and "," decimal
      try {
        // Only checks that the old value is numeric; a value that fails, such as a date left over
        // from a date format, is cleared so the number formatter never sees it.
        if ((measure) != null) Double.parseDouble(measure);
      } catch (NumberFormatException e) {
        textField.setValue(null);
        textField.setText("");
      }
      // getDecimalFormatSymbols returns a copy, so the changes below take effect only when the
      // copy is set back on the format after the switch.
      DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
      // caption is rebuilt from scratch as the display pattern. For example, separator style 0,
      // two decimals, a currency after the number and negative style 2 give
      // "#,##0.00¤;(#,##0.00¤)". The edit pattern allows up to ten decimals with no grouping.
      caption = "";
      pattern = "#.##########";
      // hidden true puts the currency sign before the digits; the same check with hidden false
      // further down puts it after them.
      if (hidden && hint != null) {
        caption += "\u00A4";
        symbols.setCurrencySymbol(hint);
      }
      switch (stepValue) {
        case 0:
          symbols.setGroupingSeparator(',');
          symbols.setDecimalSeparator('.');
          symbols.setMonetaryDecimalSeparator('.');
          caption += "#,##0";
          // Adds the decimal point and the first decimal digit; the loop below adds one more "0"
          // for each further decimal, so orientation 3 gives ".000".
          if (orientation > 0) caption += ".0";
          break;
        case 1:
          symbols.setGroupingSeparator(',');
          symbols.setDecimalSeparator('.');
          symbols.setMonetaryDecimalSeparator('.');
          caption += "#";
          if (orientation > 0) caption += ".0";
          break;
        case 2:
          symbols.setGroupingSeparator('.');
          symbols.setDecimalSeparator(',');
          symbols.setMonetaryDecimalSeparator(',');
          caption += "#,##0";
          if (orientation > 0) caption += ".0";
          break;
        case 3:
          symbols.setGroupingSeparator('.');
          symbols.setDecimalSeparator(',');
          symbols.setMonetaryDecimalSeparator(',');
          caption += "#";
          if (orientation > 0) caption += ".0";
          break;
      }
      if (orientation == 0) {
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
      } else {
        decimalFormat.setDecimalSeparatorAlwaysShown(true);
        for (int i = 1; i < orientation; i++) caption += "0";
      }
      if (!hidden && hint != null) {
        caption += "\u00A4";
        symbols.setCurrencySymbol(hint);
      }
      // A maxValue of 99 marks a percent field, so the percent sign makes the format scale the
      // value by 100 for display.
      if (maxValue == 99) caption += "%";
      switch (precision) {
        case 0: //-100.00
          decimalFormat.setNegativePrefix("-");
          break;
        case 1: //-100.00 in red
          decimalFormat.setNegativePrefix("");
          // The negative subpattern repeats the positive one. Here it has a leading space, and for
          // styles 2 and 3 it is wrapped in parentheses; red text for styles 1 and 3 is applied
          // separately further down.
          caption += "; " + caption;
          break;
        case 2: //(100.00)
        case 3: //(100.00) in red
          decimalFormat.setNegativePrefix("(");
          decimalFormat.setNegativeSuffix(")");
          caption += ";(" + caption + ")";
          break;
      }
      decimalFormat.setDecimalFormatSymbols(symbols);
      editDecimalFormat.applyPattern(pattern);
      numberFormatter.setFormat(editDecimalFormat);
      decimalFormat.applyPattern(caption);
      valueFormatter.setFormat(decimalFormat);
      // Reuses the factory already on the field when there is one, and swaps in the new formatters
      // instead of building a second factory.
      formatterFactory = (DefaultFormatterFactory)textField.getFormatterFactory();
      if (formatterFactory == null) {
        formatterFactory = new DefaultFormatterFactory(valueFormatter, valueFormatter, numberFormatter);
      } else {
        formatterFactory.setDefaultFormatter(valueFormatter);
        formatterFactory.setDisplayFormatter(valueFormatter);
        formatterFactory.setEditFormatter(numberFormatter);
      }
      textField.setFormatterFactory(formatterFactory);
      // Red text for negative values is kept in step with the value that was present before the
      // change; a value such as "-5" under style 1 or 3 turns the text red, and any other value
      // restores the saved color.
      if (measure != null && measure.length() != 0) {
        if (measure.charAt(0) == '-') {
          if (precision == 1 || precision == 3) {
            if (!errorColorApplied) {
              savedForeground = getTextColor();
              setBorderColor(Color.red);
              errorColorApplied = true;
            }
          } else if (errorColorApplied) {
            setBorderColor(savedForeground);
            errorColorApplied = false;
          }
        } else if (errorColorApplied) {
          setBorderColor(savedForeground);
          errorColorApplied = false;
        }
      }
    } else if (minValue == 2) { // date and time
      try {
        // maxValue above 30 selects a time format; 33 and 34 take the long time pattern, and
        // values of 30 or less take the date pattern.
        if (maxValue > 30) {
          pattern = bundle.getString("time");
          if (maxValue == 33 || maxValue == 34) pattern = bundle.getString("time_long");
        } else pattern = bundle.getString("date");
        dateFormat.applyPattern(caption);
        dateEditFormat.applyPattern(pattern);
        dateFormatter.setFormat(dateFormat);
        dateEditFormatter.setFormat(dateEditFormat);
        formatterFactory = (DefaultFormatterFactory)textField.getFormatterFactory();
        if (formatterFactory == null) {
          formatterFactory = new DefaultFormatterFactory(dateFormatter, dateFormatter, dateEditFormatter);
        } else {
          formatterFactory.setDefaultFormatter(dateFormatter);
          formatterFactory.setDisplayFormatter(dateFormatter);
          formatterFactory.setEditFormatter(dateEditFormatter);
        }
        // Clears the value before installing the date formatters, so the old value is not
        // formatted with the new factory before it has been checked.
        textField.setValue(null);
        textField.setFormatterFactory(formatterFactory);
        if (number != null) {
          // format throws when the old value is not a date, and the catch below then clears the
          // field.
          dateFormat.format(number); // check compatible
          textField.setValue(number);
        }
      } catch (Exception e) {
        textField.setValue(null);
        textField.setText("");
      }
    }
    // Formatted fields revert text that cannot be parsed when focus leaves. A field with no format
    // commits its raw text.
    if (minValue != 0) textField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
    else textField.setFocusLostBehavior(JFormattedTextField.COMMIT);
  }

  /**
   * Commits the current text into a value using the formatters already installed. When a number
   * field yields no value, it retries with each comma read as a point, so "3,5" becomes 3.5. Text
   * that cannot be parsed clears both the text and the value, and empty text is simply cleared.
   */
  public void reset() {
    if (getTitle() != null) {
      if (getTitle().length() > 0) {
        try {
          textField.commitEdit();
          data = textField.getValue();
          if (data == null && minValue == 1) { // retry numbers with a decimal comma
            String withPoint = getTitle().replace(',', '.');
            try {
              textField.setValue(new Double(Double.parseDouble(withPoint)));
            } catch (java.lang.NumberFormatException e) {
              textField.setText("");
              textField.setValue(null);
            }
          }
        } catch (ParseException e) {
          textField.setText("");
          textField.setValue(null);
        }
      } else {
        textField.setText("");
      }
    }
  }

  /**
   * Sets the value through the formatter, so it shows in the display format, and keeps data in
   * step.
   */
  public void onDataChanged(Object object) {
    textField.setValue(object);
    data = object;
  }

  public Object getData() {
    data = textField.getValue();
    return data;
  }

  /**
   * Returns the value's toString, not the formatted text, so a number reads like "1234.5" whatever
   * the display pattern is; returns null when there is no value.
   */
  public String getValueString() {
    Object data;
    String measure = null;
    if ((data = textField.getValue()) != null) measure = data.toString();
    return measure;
  }

  /**
   * subtitle mirrors the tooltip, and getHint reads it back from the text field.
   */
  public void setDescription(String caption) {
    subtitle = caption;
    textField.setToolTipText(caption);
  }

  public String getHint() {
    subtitle = textField.getToolTipText();
    return subtitle;
  }

  public void setBorderStyle(Border border) {
    textField.setBorder(border);
  }

  /**
   * A new border style rebuilds the border object. The same style only updates the color and width
   * of the existing border.
   */
  public void setGradient(int border, Color borderColor, int m) {
    if (border != anchor) {
      unitsMode = m;
      // unitsMode keeps the unzoomed width and only the border object gets the zoomed one. A width
      // of 2 at zoom 1.5 becomes 3.
      m *= units.zoomFactor; // apply zoom factor
      // Styles 0 to 4 map to border classes; any other value gets a plain border and anchor -1,
      // which the export methods read as no border.
      container = null;
      anchor = border;
      switch (anchor) {
        case 0:
          container = new HandleBorder(borderColor, m);
          container.setSides(flagMain, flagShadow, flagOutline, flagText);
          break;
        case 1:
          container = new StrokedBorder(borderColor, m);
          container.setSides(flagMain, flagShadow, flagOutline, flagText);
          break;
        case 2:
          container = new RaisedLineBorder(2, borderColor, m);
          break;
        case 3:
          container = new RaisedLineBorder(3, borderColor, m);
          break;
        case 4:
          container = new PaddedLineBorder(borderColor, m);
          break;
        default:
          container = new HandleBorder(null, 1);
          anchor = -1;
          break;
      }
      if (shapeType == 3 || shapeType == 4 && container != null) {
        container.setInsets(0, 0, 0, 0);
      }
      textField.setBorder(container);
    } else {
      setFillColor(borderColor);
      onStatusChanged(m);
      textField.repaint();
    }
    // The border-options item is in the popup only for styles 0 and 1, whose individual sides can
    // be switched. menuVisible records whether it has been added, so it is never added or removed
    // twice.
    if ((container != null) && (anchor == 0 || anchor == 1)) {
      if (!menuVisible) {
        popupMenu.add(menuItemProps);
        menuVisible = true;
      }
    } else if (menuVisible) {
      popupMenu.remove(menuItemProps);
      menuVisible = false;
    }
  }

  public void setBorderColor(Color borderColor) {
    textField.setForeground(borderColor);
  }

  public Color getTextColor() {
    return textField.getForeground();
  }

  /**
   * The inherited int thickness is truncated, while the stroke width keeps the fraction: a width
   * of 1 at zoom 1.5 gives a thickness of 1 and a stroke of 1.5. unitsMode keeps the unzoomed
   * width that getPriority and the export read.
   */
  public void onStatusChanged(int weight) {
    if (container != null) {
      unitsMode = weight;
      weight *= units.zoomFactor;
      container.setThickness(weight);
      container.setStrokeWidth((float)(unitsMode * units.zoomFactor));
    } else {
      textField.setMargin(new Insets(0, 2, 0, 0));
    }
  }

  /**
   * @return the border line width, or -1 without a border
   */
  public int getPriority() {
    return container != null ? unitsMode : -1;
  }

  /**
   * Despite its name, this sets the border line color and does nothing when there is no border.
   */
  public void setFillColor(Color fillColor) {
    if (container != null) container.setLineColor(fillColor);
  }

  public Color getFillColor() {
    return (container != null) ? container.getLineColor() : null;
  }

  public int getStatus() {
    return anchor;
  }

  /**
   * A null color makes the field transparent; getBorderColor reverses this by returning null while
   * the field is not opaque.
   */
  public void onColorChanged(Color fillColor) {
    if (fillColor == null) textField.setOpaque(false);
    else {
      textField.setBackground(fillColor);
      textField.setOpaque(true);
    }
    textField.repaint();
  }

  /**
   * @return the background color, or null when transparent
   */
  public Color getBorderColor() {
    if (textField.isOpaque()) return textField.getBackground();
    return null;
  }

  /**
   * Stores the unzoomed geometry and places both components at rounded zoomed pixels: x 10.4 at
   * zoom 2 gives 20.8, which rounds to pixel 21.
   */
  public void setGeometry(double X, double y, double w, double h) {
    x = X;
    this.y = y;
    width = w;
    height = h;

    X *= units.zoomFactor; // apply zoom
    y *= units.zoomFactor;
    w *= units.zoomFactor;
    h *= units.zoomFactor;
    textField.setBounds((int)Math.round(X), (int)Math.round(y), (int)Math.round(w), (int)Math.round(h));
    label.setBounds((int)Math.round(X), (int)Math.round(y), (int)Math.round(w), (int)Math.round(h));
  }

  /**
   * Stores the given integers as both model and pixel values without any zoom conversion, so it
   * matches setGeometry only at zoom 1.
   */
  public void setBounds2(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    width = w;
    height = h;
    textField.setBounds(x, y, w, h);
    label.setBounds(x, y, w, h);
  }

  /**
   * Reverse of setGeometry: pixel values are divided by the zoom, so pixel 30 at zoom 1.5 stores
   * 20.
   */
  public void setBoundsFromPixels(int x1, int y1, int w1, int h1) {
    textField.setBounds(x1, y1, w1, h1);
    label.setBounds(x1, y1, w1, h1);

    // rescale to unzoomed coordinates
    double x = x1;
    double y = y1;
    double w = w1;
    double h = h1;
    this.x = x / units.zoomFactor;
    this.y = y / units.zoomFactor;
    width = w / units.zoomFactor;
    height = h / units.zoomFactor;
  }

  public Rectangle getClip() {
    return textField.getBounds();
  }

  public Rectangle getBounds() {
    return label.getBounds();
  }

  /**
   * Both visibility setters do nothing while the exported flag is set.
   */
  public void onEnabledChanged(boolean isEnabled) {
    if (!exported) textField.setVisible(isEnabled);
  }

  public void setSelectable(boolean readOnly) {
    if (!exported) label.setVisible(readOnly);
  }

  public void setResizable(boolean isResizable) {
    textField.setEnabled(isResizable);
  }

  /**
   * When a selected item is deselected, it puts the label back at the layer position that
   * mousePressed saved, and ends any group drag. The handles follow the new state.
   */
  public void setMovable(boolean movable) {
    if (!movable && printable) {
      units.currentPage.setPosition(label, anchorOffset);
      outlined = false;
    }
    printable = movable;
    painter.setHandlesVisible(movable);
  }

  public boolean isReadOnly() {
    return printable;
  }

  public Component getViewComponent() {
    return textField;
  }

  public Component getPreview() {
    return label;
  }

  public void setLevel(int gap) {
    level = gap;
  }

  /**
   * Applies justification to text field
   */
  public void justifyFont() {
    // Builds a full-justification attribute and derives a new font from it; the text field width
    // read into f is not placed in the map.
    Font currentFont;
    if ((currentFont = textField.getFont()) != null) {
      Map map;
      map = new HashMap();
      final Float f = new Float(textField.getWidth());

      map.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);

      textField.setFont(currentFont.deriveFont(map));
      textField.repaint();
    }
  }

  public void onIndexChanged2(int type) {
  }

  /**
   * Sets the font of the text field; a size of 0 or less fits the text to the field.
   *
   * @param family a <code>String</code> value
   * @param style an <code>int</code> value
   * @param size an <code>int</code> value
   */
  public void onInsert(String family, int style, int size) {
    gridSize = size;
    double fontSize = gridSize;
    float frameHeight = (float)height;
    float frameWidth = (float)width;

    if (gridSize <= 0) {
      if (MainFrame.pdfEncoder == null) {
        // The encoder is created on first use, because the fitting needs its font metrics.
        units.prepareEncoder();
      }
      stroke = MainFrame.pdfEncoder.getFontInfo(textField.getFont());
      float maxSize = frameHeight / (stroke.getMetric(7, 1.0f) - stroke.getMetric(6, 1.0f));
      float textWidth = stroke.getStringWidth(getTitle(), 1.0f);
      float labelWidth;
      if (textWidth == 0.0f) labelWidth = maxSize;
      else labelWidth = frameWidth / textWidth;
      if (labelWidth > maxSize) labelWidth = maxSize;
      if (labelWidth < 4.0f) labelWidth = 4.0f;
      gridSize = size;
      fontSize = labelWidth;
    }

    // The stored size stays unzoomed, and only the Swing font is scaled for the screen.
    fontSize *= units.zoomFactor;

    Font font = new Font(family, style, 12).deriveFont(style, (float)fontSize);
    textField.setFont(font);
    textField.repaint();
  }

  public void setSource(String field) {
    onInsert(field, textField.getFont().getStyle(), gridSize);
  }

  public String getSource() {
    return textField.getFont().getFamily();
  }

  public void onResize(int size) {
    Font currentFont = textField.getFont();
    onInsert(currentFont.getFamily(), currentFont.getStyle(), size);
  }

  public int getChildCount() {
    return gridSize;
  }

  public void onIndexChanged(int style) {
    onInsert(textField.getFont().getFamily(), style, gridSize);
  }

  /**
   * @return the font style
   */
  public int getOrder() {
    return textField.getFont().getStyle();
  }

  /**
   * Maps 0, 1 and 2 to left, center and right; any other value passes through unchanged as a Swing
   * alignment constant. getDepth maps back the same way.
   */
  public void setOrder(int attribute) {
    int alignment = attribute;
    if (attribute == 0) alignment = JTextField.LEFT;
    else if (attribute == 1) alignment = JTextField.CENTER;
    else if (attribute == 2) alignment = JTextField.RIGHT;
    textField.setHorizontalAlignment(alignment);
  }

  public int getDepth() {
    int attribute = textField.getHorizontalAlignment();
    if (attribute == JTextField.LEFT) attribute = 0;
    else if (attribute == JTextField.CENTER) attribute = 1;
    else if (attribute == JTextField.RIGHT) attribute = 2;
    return attribute;
  }

  /**
   * These setters style the label, that is the handle border and name text, not the text field.
   */
  public void setStrokeColor(Color color) {
    painter.setLineColor(color);
    label.setForeground(color);
  }

  public void setStrokeWidth(int width) {
    painter.setThickness(width);
  }

  public void setCursorShape(Cursor cursor) {
    label.setCursor(cursor);
  }

  public void onBoundsChanged(int x, int y, int w, int h) {
    label.setBounds(x, y, w, h);
  }

  /**
   * Lets the frame show the properties of this field.
   */
  public void syncUnits() {
    units.showTextBlock(this);
  }

  /**
   * Draws the border of the field.
   *
   * @param engine
   * @param pageScale
   * @param frameDim
   */
  public void layoutChild(DrawingContext engine, DrawContext pageScale, Dimension frameDim) {
    ShapeBorder border = (ShapeBorder)textField.getBorder();
    if (border != null && anchor >= 0) {
      float tx = (float)x;
      // PDF y grows upward, so the box is flipped against the page height: page 792, y 100 and
      // height 20 give a bottom of 672 and a top of 692.
      float ty = (float)frameDim.height - (float)y - (float)height;
      float lx = tx + (float)width;
      float ly = ty + (float)height;
      Color color = border.getLineColor();
      int weight = unitsMode;
      int style = anchor;
      // Styles 2 and 3 swap between the editor's numbering and the painter's numbering.
      if (anchor == 2) style = 3;
      else if (anchor == 3) style = 2;
      if ((!flagMain || !flagShadow || !flagOutline || !flagText) && (anchor == 0 || anchor == 1)) {
        try {
          owner = new FloatRect(tx, ty, lx, ly);
          BorderPainter painter = new BorderPainter(engine, owner);
          painter.flagColor = flagMain;
          painter.flagRatio = flagShadow;
          painter.choiceColor = flagOutline;
          painter.affordanceColor = flagText;
          painter.setLineColor(color);
          painter.setLineWidth((float)weight);
          painter.setStyle(style);
          // A background is set only when the field is opaque or the background is null, so a
          // transparent field keeps an empty background.
          if (textField.isOpaque() || textField.getBackground() == null) painter.setBackgroundColor(textField.getBackground());
          painter.draw(pageScale);
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Writes the field with its format, calculation and validation scripts.
   *
   * @param engine
   * @param pageScale
   * @param frameDim
   */
  public void onLayoutChild(DrawingContext engine, DrawContext pageScale, Dimension frameDim) {
    int parentCreated = 0;
    SettingGroup group = null;
    DrawSettings widget = null;
    try {
      float tx = (float)x;
      float ty = (float)frameDim.height - (float)y - (float)height;
      float lx = tx + (float)width;
      float ly = ty + (float)height;
      owner = new FloatRect(tx, ty, lx, ly);
      painter3 = new FieldPainter(engine, owner, textField.getName());
      ShapeBorder border = (ShapeBorder)textField.getBorder();
      if (border != null && anchor >= 0) {
        Color color = border.getLineColor();
        int weight = unitsMode;
        int style = anchor;
        if (anchor == 2) style = 3;
        else if (anchor == 3) style = 2;
        if ((flagMain && flagShadow && flagOutline && flagText) || (anchor != 0 && anchor != 1)) {
          painter3.setBorderColor(color);
          painter3.setBorderWidth((float)weight);
          painter3.setBorderStyle(style);
          if (textField.isOpaque() || textField.getBackground() == null) painter3.setBackgroundColor(textField.getBackground());
        } else {
          painter3.setBorderColor(null);
        }
      } else if (textField.isOpaque() || textField.getBackground() == null) {
        painter3.setBackgroundColor(textField.getBackground());
      }
      painter3.setTextColor(textField.getForeground());
      stroke = MainFrame.pdfEncoder.getFontInfo(textField.getFont());
      painter3.setFontInfo(stroke);
      // gridSize may be 0 or less here when the screen font was fitted automatically, and it is
      // passed on as is.
      painter3.setFontSize(gridSize);
      painter3.setMaxLength(getLevel());
      if (dirty && getLevel() > 0) { // mark comb field
        painter3.setFlags(painter3.getFlags() | 0x200);
      }
      int attribute = textField.getHorizontalAlignment();
      if (attribute == JTextField.CENTER) painter3.setAlign(1);
      else if (attribute == JTextField.LEFT) painter3.setAlign(0);
      else if (attribute == JTextField.RIGHT) painter3.setAlign(2);
      // Visibility values are chosen from the two flags enabled and editable, with one value for
      // each of the four combinations.
      if (enabled) {
        if (editable) painter3.setVisibility(0);
        else painter3.setVisibility(2);
      } else {
        if (editable) painter3.setVisibility(3);
        else painter3.setVisibility(1);
      }
      // The displayed text becomes both the current and the default text of the PDF field.
      painter3.setText(textField.getText());
      painter3.setDefaultText(textField.getText());
      // Fields that share one name become widgets of one parent. The first one laid out creates
      // the parent, stores it on the SettingGroup and sets parentCreated to 1. Later ones only add
      // their widget to it and skip the flags and scripts below.
      if (units.document.isFieldOnPage(getTooltip(), this)) {
        group = units.document.findAnnotation(getTooltip());
        // A group already marked as laid out contributes no widget; a group without context gets
        // one here.
        if (group != null && !group.laidOut) {
          style = group.getContext();
          if (style == null) {
            // first field of the group creates the shared parent
            style = DrawSettings.create(engine, false, false, 0);
            style.setFieldName(getTooltip());
            parentCreated = 1;
            widget = painter3.createWidget(true);
            group.setContext(style);
          } else {
            widget = painter3.createWidget(true);
            parentCreated = 0;
          }
        }
      } else {
        // A field whose name is not shared uses the painter's own settings as its PDF field.
        style = painter3.getSettings();
      }
      // A later member of a shared-name group only adds its widget under the existing parent, with
      // a tab order one past its index, and gets none of the flags or scripts.
      if (group != null && parentCreated == 0) {
        if (style != null) {
          style.addKid(widget);
          widget.setTabOrder(index + 1);
        }
      } else {
        if (selected) style.setFlag(2);
        if (visible) style.setFlag(1);
        if (hovered) style.setFlag(4194304);
        if (locked) style.setFlag(8388608);
        style.setToolTip(textField.getToolTipText());
        // Types 1 and 2 build a keystroke script in pre and a format script in post from built-in
        // PDF form functions; both share the same argument text in suffix.
        if (minValue > 0) {
          String suffix = "";
          String pre = "";
          String post = "";
          if (minValue == 1) {
            Object value = textField.getValue();
            String shown = textField.getText();
            if (value != null && shown.length() != 0) {
              // BigDecimal gives plain digits without an exponent, so a value of 1.0E7 is written
              // as "10000000"; comma styles then swap the point for a comma.
              String valueText = new BigDecimal(value.toString()).toPlainString();
              if (stepValue == 2 || stepValue == 3) {
                valueText = valueText.replace('.', ',');
              }
              style.setValue(valueText);
              style.setDefaultValue(valueText);
            }
            if (maxValue == 0) {
              pre = "AFNumber_Keystroke(";
              post = "AFNumber_Format(";
              // The arguments are decimals, separator style, negative style, 0, the currency text
              // and the prefix flag: two decimals, style 0, negative style 0 and a currency "CHF"
              // after the number give "2, 0, 0, 0, \"CHF\", false);".
              suffix = orientation + ", " + stepValue + ", " + precision + ", 0, \"";
              if (hint != null) {
                // Each recognized currency text is written as fixed escaped text and also
                // overwrites hidden on the field itself; any other text is copied unchanged and
                // keeps the current hidden value.
                if (hint.equals("$")) {
                  hidden = true;
                  suffix += "\\u0024";
                } else if (hint.equals("DM")) {
                  hidden = false;
                  suffix += "\\u0020\\u0044\\u004d";
                } else if (hint.equals("\u20ac")) {
                  hidden = true;
                  suffix += "\\u20ac";
                } else if (hint.equals("fl")) {
                  hidden = true;
                  suffix += "\\u0066\\u006c";
                } else if (hint.equals("F")) {
                  hidden = false;
                  suffix += "\\u0020\\u0046";
                } else if (hint.equals("kr")) {
                  hidden = false;
                  suffix += "\\u0020\\u006b\\u0072";
                } else if (hint.equals("L.")) {
                  hidden = true;
                  suffix += "\\u004c\\u002e\\u0020";
                } else if (hint.equals("Pts")) {
                  hidden = false;
                  suffix += "\\u0020\\u0050\\u0074\\u0073";
                } else if (hint.equals("\u00A3")) {
                  hidden = true;
                  suffix += "\\u00a3";
                } else if (hint.equals("\u00A5")) {
                  hidden = true;
                  suffix += "\\u00a5";
                } else if (hint.equals(" \u20ac")) {
                  hidden = false;
                  suffix += "\\u0020\\u20ac";
                } else if (hint.equals("\u20ac ")) {
                  hidden = true;
                  suffix += "\\u20ac\\u0020";
                } else suffix += hint;
              }
              suffix += "\", ";
              if (hidden) suffix += "true);";
              else suffix += "false);";
            } else if (maxValue == 99) { // percent
              pre = "AFPercent_Keystroke(";
              post = "AFPercent_Format(";
              // Percent fields pass only the decimals and the separator style.
              suffix = orientation + ", " + stepValue + ");";
            }
          } else if (minValue == 2) {
            Object value = textField.getValue();
            String shown = textField.getText();
            if (value != null && shown.length() != 0) {
              // Dates are written in the edit pattern, so the PDF value matches what a user would
              // type.
              String valueText = dateEditFormat.format(getData());
              style.setValue(valueText);
              style.setDefaultValue(valueText);
            }
            if (maxValue > 30) {
              pre = "AFTime_Keystroke(";
              post = "AFTime_Format(";
              // Time formats start at 31, so maxValue 33 writes "AFTime_Format(2);".
              int mdx = maxValue - 31;
              suffix = mdx + ");";
            } else {
              pre = "AFDate_KeystrokeEx(";
              post = "AFDate_FormatEx(";
              // The display pattern is lowercased, so "dd.MM.yyyy" is written as "dd.mm.yyyy".
              suffix = "\"" + caption.toLowerCase() + "\");";
            }
          }
          // Type 9 runs hint as the format script and caption as the keystroke script, with no
          // arguments added.
          if (minValue == 9) { // custom scripts
            post = hint;
            pre = caption;
            suffix = "";
          }
          // Empty scripts are skipped, so a type-1 field that is neither plain number nor percent
          // gets no keystroke or format action.
          if (pre.length() > 0) {
            fontSpec = Hyperlink.createJavaScript(pre + suffix, engine);
            style.setAdditionalAction(DrawSettings.KEYSTROKE, fontSpec);
          }
          if (post.length() > 0) {
            fontSpec = Hyperlink.createJavaScript(post + suffix, engine);
            style.setAdditionalAction(DrawSettings.FORMAT, fontSpec);
          }
        }
        // Calculation types 1 to 5 wrap the name text in new Array(...) after the operation, so
        // type 1 gives AFSimple_Calculate("SUM", new Array(...)). Type 6 uses name as the whole
        // script, and other values add nothing. The field is also registered with the engine as a
        // calculated field.
        if (unit > 0) {
          String pre = "AFSimple_Calculate(";
          String suffix = null;
          switch (unit) {
            case 1:
              suffix = "\"SUM\"";
              break;
            case 2:
              suffix = "\"PRD\"";
              break;
            case 3:
              suffix = "\"AVG\"";
              break;
            case 4:
              suffix = "\"MIN\"";
              break;
            case 5:
              suffix = "\"MAX\"";
              break;
            case 6: // custom calculation script
              pre = "";
              suffix = name;
              break;
          }
          if (suffix != null) {
            if (unit != 6) {
              suffix += ", new Array(" + name + "));";
            }
            fontSpec = Hyperlink.createJavaScript(pre + suffix, engine);
            style.setAdditionalAction(DrawSettings.CALCULATE, fontSpec);
            engine.addCalculatedField(style);
          }
        }
        // count chooses range validation with min in source and max in text: 1 checks the minimum
        // only, 2 the maximum only, 3 both, and 4 runs the script in value. Min 0 and max 100 with
        // count 3 give "AFRange_Validate(true, 0, true, 100);".
        if (count > 0) {
          String pre = "AFRange_Validate(";
          String suffix = null;
          String min = source;
          String max = text;
          // For comma styles a bound that contains a decimal is quoted, so "1.5" becomes "'1,5'".
          // Point styles turn commas into points, so "1,5" becomes "1.5".
          if (stepValue == 2 || stepValue == 3) {
            if (min.length() > 0) {
              String style3 = min.replace('.', ',');
              if (style3.indexOf(",") >= 0) min = "'" + style3 + "'";
            }
            if (max.length() > 0) {
              String style3 = max.replace('.', ',');
              if (style3.indexOf(",") >= 0) max = "'" + style3 + "'";
            }
          } else if (stepValue == 0 || stepValue == 1) { // remove , grouping separator
            if (min.length() > 0) min = min.replace(',', '.');
            if (max.length() > 0) max = max.replace(',', '.');
          }
          if (count == 1) {
            suffix = "true, " + min + ", false, 0);";
          } else if (count == 2) {
            suffix = "false, 0, true, " + max + ");";
          } else if (count == 3) {
            suffix = "true, " + min + ", true, " + max + ");";
          } else if (count == 4) { // custom validation script
            pre = "";
            suffix = value;
          }
          if (suffix != null) {
            fontSpec = Hyperlink.createJavaScript(pre + suffix, engine);
            style.setAdditionalAction(DrawSettings.VALIDATE, fontSpec);
          }
        }
        // parentCreated is 0 here only for a field whose name is not shared, so it is added to the
        // engine directly. A group's first field hangs its widget under the parent it just
        // created.
        if (parentCreated == 0) {
          engine.addField(style);
        } else if (style != null) {
          style.addKid(widget);
          widget.setTabOrder(index + 1);
        }
      }
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * The format dialog is stored on the frame, so later clicks on other fields load them into the
   * same dialog.
   */
  private void onPropertiesAction(ActionEvent e) {
    if (shapeType == 1) {
      FormatOptionsDialog dialog;
      dialog = new FormatOptionsDialog(units, this);
      dialog.setVisible(true);
      units.documentView = dialog;
    }
  }

  /**
   * Opens at most one border dialog at a time, and only when the field has a border object to
   * edit.
   */
  private void onBorderAction(ActionEvent e) {
    if (shapeType == 1 && container != null && units.controller == null) {
      OptionsDialog2 dialog;
      dialog = new OptionsDialog2(units, this);
      dialog.setVisible(true);
      units.controller = dialog;
    }
  }

  /**
   * Works only in edit mode 4: interactive pages get the field popup for types 1, 3 and 4, and
   * other pages get the edit menu.
   */
  private void showPopup(MouseEvent e) {
    if (e.isPopupTrigger() && units.editMode == 4) {
      if (units.currentPage.interactive) {
        if (shapeType == 1 || shapeType == 3 || shapeType == 4) {
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      } else {
        editMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  // draws each character in its own cell
  class CombTextField extends JFormattedTextField {

    public void paintComponent(Graphics graphics) {
      if (dirty) {
        String text = getText();
        if (text.length() != 0 && level > 0) {
          setText("");
        }
        super.paintComponent(graphics);
        System.out.println("paint");
        if (text.length() != 0 && level > 0) {
          Rectangle cell = label.getBounds();
          FontMetrics fontMetrics = graphics.getFontMetrics(getFont());
          double width = fontMetrics.stringWidth(text);
          int mdx = Math.min(level, text.length());
          int x = cell.width / level;
          int t = x / 2;
          text.toCharArray();
          int b = fontMetrics.getHeight() - fontMetrics.getMaxDescent();
          for (int c = 0; c < mdx; c++) {
            String s = text.substring(c, c + 1);
            graphics.drawString(s, t - fontMetrics.stringWidth(s) / 2, b);
            t += x;
          }
          setText(text); // restore
        }
      }
    }
  }

  /**
   * Handles selection, moving and resizing with the mouse. The handle chosen in mouseMoved decides
   * whether a drag resizes or moves; pending, rotatable, resizable and movable track a press until
   * it is released.
   */
  class MouseHandler extends MouseInputAdapter {

    /**
     * Ignored while units.modified2 is set. Ctrl, or Meta on Mac, toggles selection. A plain click
     * on an item that is already part of a larger selection starts a group drag; any other plain
     * click selects only this field. The label and text layer positions are saved so setMovable
     * can restore them.
     */
    public void mousePressed(MouseEvent e) {
      if (units.modified2) return;
      boolean metaKey = e.isControlDown();
      if (MainFrame.osName.startsWith("Mac")) {
        metaKey = e.isMetaDown();
      }
      getPreview().requestFocus();
      canvas.dragRect = null;
      if (units.editMode == 4 && e.getButton() == MouseEvent.BUTTON1) {
        if (metaKey) {
          if (isReadOnly()) {
            canvas.deselectItem(FormField.this);
          } else {
            canvas.selectItem(FormField.this);
          }
        } else {
          if (isReadOnly() && canvas.getItemCount() > 1) {
            outlined = true;
            canvas.computeUnionBounds();
          }
          if (!outlined) {
            canvas.clearSelection();
            canvas.selectItem(FormField.this);
            canvas.lastItem = FormField.this;
          }
          anchorIndex = units.currentPage.getPosition(textField);
          anchorOffset = units.currentPage.getPosition(label);
        }
        canvas.repaint();
        // The property panels show the first selected item, or this field when nothing is
        // selected.
        if (units.currentPage.interactive) {
          Shape2 pos = canvas.getItemAt(0);
          if (pos != null) {
            units.showTextBlock(pos);
          } else {
            syncUnits();
          }
        } else {
          Shape2 pos = canvas.getItemAt(0);
          if (pos != null) {
            units.applyMargins(pos.getX2(), pos.getY2(), pos.getWidth(), pos.getHeight());
            units.commandField.setText(pos.getTooltip());
            units.selectPanel(pos.getShapeType(), true);
          } else {
            units.applyMargins(FormField.this.x, FormField.this.y, FormField.this.width, FormField.this.height);
            units.commandField.setText(FormField.this.getTooltip());
            units.selectPanel(FormField.this.getShapeType(), true);
          }
        }
        units.setMessage("");
        // On non-interactive pages the press arms a drag. rotatable means no motion has been seen
        // yet. A resize saves the canvas cursor so it can be restored on release, and a move saves
        // the page pixel of the press as the base for the move deltas.
        if (!units.currentPage.interactive) {
          pending = true;
          rotatable = true;
          bounds = textField.getBounds();
          label.setOpaque(false);
          if (styleIndex != 0) {
            canvas.customCursor = canvas.getCursor(); // save to restore on release
            canvas.setCursor(label.getCursor());
          } else { // save for delta calc
            rank = bounds.x + e.getX();
            zIndex = bounds.y + e.getY();
          }
        }
      }
      if (units.documentView != null) {
        units.documentView.editField(FormField.this);
      }
      if (units.controller != null) {
        units.controller.loadSettings(FormField.this);
      }
      showPopup(e);
    }

    public void mouseEntered(MouseEvent e) {
      if (shapeType == 3 || shapeType == 4) {
        textField.setCursor(moveCursor);
        label.setCursor(moveCursor);
      }
    }

    /**
     * When the mouse leaves during a resize, removable is set and mouseDragged is called, which
     * then only clears removable, so the event from outside the field does not change the bounds.
     * Without a drag, the handle choice is reset.
     */
    public void mouseExited(MouseEvent e) {
      if (pending) {
        if (styleIndex != 0) {
          removable = true;
          mouseDragged(e);
        }
      } else {
        styleIndex = 0;
        label.setCursor(moveCursor);
      }
    }

    /**
     * Resize works in page pixels clipped to the page margins and moves only the edges of the
     * chosen handle. For example, the north-west handle on a box at 100,50 sized 80 by 30, dragged
     * to 90,45, gives a box at 90,45 sized 90 by 35. The unzoomed model values are recomputed by
     * dividing by the zoom.
     */
    public void mouseDragged(MouseEvent e) {
      boolean metaKey = e.isControlDown();
      if (MainFrame.osName.startsWith("Mac")) {
        metaKey = e.isMetaDown();
      }
      if (pending && !metaKey) {
        if (styleIndex != 0) { // resize
          if (rotatable) {
            resizable = true;
            rotatable = false;
          }
          int x = e.getX();
          int y = e.getY();
          Rectangle keyUnits = label.getBounds();
          if (!removable) {
            x = keyUnits.x + e.getX();
            y = keyUnits.y + e.getY();
            Insets boxModel = units.currentPage.getScaledMargins();
            int _r = units.currentPage.getScaledWidth();
            int _b = units.currentPage.getScaledHeight();
            // clip
            if (x < boxModel.left) x = boxModel.left;
            if (x > _r - boxModel.right) x = _r - boxModel.right;
            if (y < boxModel.top) y = boxModel.top;
            if (y > _b - boxModel.bottom) y = _b - boxModel.bottom;
            int top = keyUnits.y;
            int left = keyUnits.x;
            int bottom = keyUnits.y + keyUnits.height;
            int right = keyUnits.x + keyUnits.width;
            switch (styleIndex) {
              case 1: // north west
                keyUnits.x = x;
                keyUnits.y = y;
                keyUnits.width += left - x;
                keyUnits.height += top - y;
                FormField.this.x = Math.round(keyUnits.x / units.zoomFactor);
                FormField.this.y = Math.round(keyUnits.y / units.zoomFactor);
                FormField.this.width = Math.round(keyUnits.width / units.zoomFactor);
                FormField.this.height = Math.round(keyUnits.height / units.zoomFactor);
                break;
              case 2: // north
                keyUnits.y = y;
                keyUnits.height += top - y;
                FormField.this.y = Math.round(keyUnits.y / units.zoomFactor);
                FormField.this.height = Math.round(keyUnits.height / units.zoomFactor);
                break;
              case 3: // north east
                keyUnits.y = y;
                keyUnits.width += x - right;
                keyUnits.height += top - y;
                FormField.this.y = Math.round(keyUnits.y / units.zoomFactor);
                FormField.this.width = Math.round(keyUnits.width / units.zoomFactor);
                FormField.this.height = Math.round(keyUnits.height / units.zoomFactor);
                break;
              case 4: // east
                keyUnits.width += x - right;
                FormField.this.width = Math.round(keyUnits.width / units.zoomFactor);
                break;
              case 5: // south east
                keyUnits.width += x - right;
                keyUnits.height += y - bottom;
                FormField.this.width = Math.round(keyUnits.width / units.zoomFactor);
                FormField.this.height = Math.round(keyUnits.height / units.zoomFactor);
                break;
              case 6: // south
                keyUnits.height += y - bottom;
                FormField.this.height = Math.round(keyUnits.height / units.zoomFactor);
                break;
              case 7: // south west
                keyUnits.x = x;
                keyUnits.width += left - x;
                keyUnits.height += y - bottom;
                FormField.this.x = Math.round(keyUnits.x / units.zoomFactor);
                FormField.this.width = Math.round(keyUnits.width / units.zoomFactor);
                FormField.this.height = Math.round(keyUnits.height / units.zoomFactor);
                break;
              case 8: // west
                keyUnits.x = x;
                keyUnits.width += left - x;
                FormField.this.x = Math.round(keyUnits.x / units.zoomFactor);
                FormField.this.width = Math.round(keyUnits.width / units.zoomFactor);
                break;
            }
            // Neither side may shrink below 10 pixels, and the model size is recomputed from the
            // clamped pixels.
            if (keyUnits.width < 10) {
              keyUnits.width = 10;
              FormField.this.width = Math.round(keyUnits.width / units.zoomFactor);
            }
            if (keyUnits.height < 10) {
              keyUnits.height = 10;
              FormField.this.height = Math.round(keyUnits.height / units.zoomFactor);
            }
            label.setBounds(keyUnits.x, keyUnits.y, keyUnits.width, keyUnits.height);
            textField.setBounds(keyUnits.x, keyUnits.y, keyUnits.width, keyUnits.height);
            if (shapeType == 3 && dragMode == 2) {
              getViewComponent().setBounds(keyUnits.x, keyUnits.y, keyUnits.width, keyUnits.height);
            }
            units.applyMargins(FormField.this.x, FormField.this.y, FormField.this.width, FormField.this.height);
            // Marks the document as changed after each resize step.
            units.document.modified = true;
          } else {
            removable = false;
          }
        } else { // move
          if (rotatable) {
            movable = true;
            label.setCursor(canvas.moveCursor);
            rotatable = false;
          }
          if (!removable) {
            Rectangle keyUnits = label.getBounds();
            int x = keyUnits.x + e.getX();
            int y = keyUnits.y + e.getY();
            // The delta is measured from the previous drag point, and rank and zIndex are updated
            // afterward, so each event moves only by its own increment. A group drag moves the
            // whole selection and skips the clipping done here.
            int mdx = x - rank;
            int ypl = y - zIndex;
            if (outlined) {
              canvas.moveSelection(null, mdx, ypl);
            } else {
              keyUnits.x += mdx;
              keyUnits.y += ypl;
              Insets boxModel = units.currentPage.getScaledMargins();
              int _r = units.currentPage.getScaledWidth();
              int _b = units.currentPage.getScaledHeight();
              // clip
              if (keyUnits.x < boxModel.left) keyUnits.x = boxModel.left;
              if (keyUnits.x + keyUnits.width > _r - boxModel.right) {
                keyUnits.x = _r - boxModel.right - keyUnits.width;
              }
              if (keyUnits.y < boxModel.top) keyUnits.y = boxModel.top;
              if (keyUnits.y + keyUnits.height > _b - boxModel.bottom) {
                keyUnits.y = _b - boxModel.bottom - keyUnits.height;
              }
              FormField.this.x = Math.round(keyUnits.x / units.zoomFactor);
              FormField.this.y = Math.round(keyUnits.y / units.zoomFactor);
              textField.setBounds(keyUnits.x, keyUnits.y, keyUnits.width, keyUnits.height);
              label.setBounds(keyUnits.x, keyUnits.y, keyUnits.width, keyUnits.height);
              if (shapeType == 3 && dragMode == 2) {
                getViewComponent().setBounds(keyUnits.x, keyUnits.y, keyUnits.width, keyUnits.height);
              }
              units.applyMargins(FormField.this.x, FormField.this.y, FormField.this.width, FormField.this.height);
            }
            rank = x;
            zIndex = y;
          } else {
            removable = false;
          }
        }
      }
    }

    /**
     * A press that never moved turns a group selection back into a single selection of this field.
     * A real move or resize snaps to the grid when the grid is on, which is skipped for group
     * drags, and then normalizes the group. The handle cursor is restored either way.
     */
    public void mouseReleased(MouseEvent e) {
      boolean metaKey = e.isControlDown();
      if (MainFrame.osName.startsWith("Mac")) {
        metaKey = e.isMetaDown();
      }
      if (pending && e.getButton() == MouseEvent.BUTTON1) {
        pending = false;
        if (!resizable && !movable) {
          if (outlined) {
            canvas.clearSelection();
            canvas.selectItem(FormField.this);
            canvas.lastItem = FormField.this;
            outlined = false;
          }
        } else {
          resizable = false;
          movable = false;
          if (units.drawGrid && !outlined) { // snap to grid
            Rectangle keyUnits = label.getBounds();
            double deltaX = units.document.snapX(FormField.this.x);
            double deltaY = units.document.snapY(FormField.this.y);
            FormField.this.x = deltaX;
            FormField.this.y = deltaY;
            textField.setBounds((int)Math.round(deltaX * units.zoomFactor), (int)Math.round(deltaY * units.zoomFactor),
                    keyUnits.width, keyUnits.height);
            label.setBounds((int)Math.round(deltaX * units.zoomFactor), (int)Math.round(deltaY * units.zoomFactor), keyUnits.width,
                    keyUnits.height);
            if (shapeType == 3 && dragMode == 2) {
              getViewComponent().setBounds((int)Math.round(deltaX * units.zoomFactor), (int)Math.round(deltaY * units.zoomFactor),
                      keyUnits.width, keyUnits.height);
            }
            units.applyMargins(FormField.this.x, FormField.this.y, FormField.this.width, FormField.this.height);
          }
          if (outlined) {
            outlined = false;
            canvas.normalizeItems(FormField.this);
          }
        }
        if (styleIndex == 0) {
          label.setCursor(moveCursor);
        } else {
          canvas.setCursor(canvas.customCursor);
        }
      } else if ((shapeType == 3 || shapeType == 4) && units.editMode == 4 && units.currentPage.interactive
              && e.getButton() == MouseEvent.BUTTON1 && !metaKey) {
        if (highlighted) {
          setHighlighted(false);
        } else {
          setHighlighted(true);
        }
        if (shapeType == 3) {
          selectionHandler.setChoiceSelected((CellWidget)FormField.this, highlighted);
        }
        if (units.previewPanel != null) {
          units.previewPanel.setSetting(FormField.this);
        }
      }
      showPopup(e);
    }

    /**
     * Picks a handle only for a selected item on a non-interactive page while no drag is running.
     * Corners are 5-pixel squares, and edge handles are 5 pixels deep and sit in a band around the
     * center that excludes its bounds: width 100 gives startX 47 and endX 53, so only x from 48 to
     * 52 counts. Everywhere else moves the field.
     */
    public void mouseMoved(MouseEvent e) {
      if (isReadOnly() && !pending && !units.currentPage.interactive) {
        int x = e.getX();
        int y = e.getY();
        Rectangle keyUnits = label.getBounds();
        int width = keyUnits.width;
        int height = keyUnits.height;
        int right = width - 5;
        int bottom = height - 5;
        int startX = width / 2 - 3;
        int endX = startX + 6;
        int startY = height / 2 - 3;
        int endY = startY + 6;
        // pick the resize handle under the mouse
        if (x < 5 && y < 5) {
          styleIndex = 1;
          label.setCursor(canvas.nwResizeCursor);
        } else if (x > startX && x < endX) {
          if (y < 5) {
            styleIndex = 2;
            label.setCursor(canvas.northCursor);
          } else if (y > bottom) {
            styleIndex = 6;
            label.setCursor(canvas.southCursor);
          } else {
            styleIndex = 0;
            label.setCursor(moveCursor);
          }
        } else if (x > right && y < 5) {
          styleIndex = 3;
          label.setCursor(canvas.neResizeCursor);
        } else if (y > startY && y < endY) {
          if (x < 5) {
            styleIndex = 8;
            label.setCursor(canvas.westCursor);
          } else if (x > right) {
            styleIndex = 4;
            label.setCursor(canvas.eastCursor);
          } else {
            styleIndex = 0;
            label.setCursor(moveCursor);
          }
        } else if (x > right && y > bottom) {
          styleIndex = 5;
          label.setCursor(canvas.seResizeCursor);
        } else if (x < 5 && y > bottom) {
          styleIndex = 7;
          label.setCursor(canvas.swResizeCursor);
        } else {
          styleIndex = 0;
          label.setCursor(moveCursor);
        }
      }
    }
  }

  /**
   * Serves the popup menu items, arrow-key nudging, and the checks run when focus leaves the text
   * field.
   */
  private class InputHandler implements ActionListener, KeyListener, FocusListener {

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == menuItemExtra) onPropertiesAction(e);
      else if (e.getSource() == menuItemProps) onBorderAction(e);
      else if (e.getSource() == menuItemUndo) units.deleteSelected(e);
      else if (e.getSource() == menuItemCut) units.cut2(e);
      else if (e.getSource() == menuItemCopy) units.copy2(e);
      else if (e.getSource() == menuItemPaste) units.paste2(e);
      else if (e.getSource() == menuItemDelete) units.clearContent(e);
    }

    public void keyPressed(KeyEvent e) {
      int before = e.getKeyCode();
      // On interactive pages, Enter in a formatted field moves focus to the canvas, so the
      // focus-lost behavior commits or reverts the text. Other keys trigger a recalculation while
      // units.modified2 is set.
      if (minValue != 0 && units.currentPage.interactive) {
        if (before == KeyEvent.VK_ENTER) {
          canvas.requestFocus();
        } else if (units.modified2) {
          units.currentPage.recalcAll(true);
        }
      }
      // move the selection with alt or shift and the arrow keys
      if ((e.isAltDown() || e.isShiftDown())
              && (before == KeyEvent.VK_UP || before == KeyEvent.VK_DOWN || before == KeyEvent.VK_LEFT || before == KeyEvent.VK_RIGHT)
              && !units.currentPage.interactive && canvas.getItemCount() > 0) {
        // filled marks a held arrow key. On the first press with several items selected, their
        // union bounds are computed once, and shadowed then sends every step to the whole
        // selection until the key is released.
        if (!filled) {
          if (canvas.getItemCount() > 1) {
            canvas.computeUnionBounds();
            shadowed = true;
          }
          filled = true;
        }
        boolean txtPrintable = false;
        label.getBounds();
        int x = 0;
        int y = 0;
        // Each arrow moves one pixel, or ten with Shift; with Alt alone the step stays at one
        // pixel.
        if (before == KeyEvent.VK_UP) {
          x = 0;
          y = -1;
          if (e.isShiftDown()) {
            y = -10;
          }
          txtPrintable = true;
        } else if (before == KeyEvent.VK_DOWN) {
          x = 0;
          y = 1;
          if (e.isShiftDown()) {
            y = 10;
          }
          txtPrintable = true;
        } else if (before == KeyEvent.VK_LEFT) {
          x = -1;
          y = 0;
          if (e.isShiftDown()) {
            x = -10;
          }
          txtPrintable = true;
        } else if (before == KeyEvent.VK_RIGHT) {
          x = 1;
          y = 0;
          if (e.isShiftDown()) {
            x = 10;
          }
          txtPrintable = true;
        }
        if (txtPrintable) {
          if (shadowed) canvas.moveSelection(null, x, y); // move everything
          else {
            Rectangle keyUnits = label.getBounds();
            keyUnits.x += x;
            keyUnits.y += y;
            Insets boxModel = units.currentPage.getScaledMargins();
            int _r = units.currentPage.getScaledWidth();
            int _b = units.currentPage.getScaledHeight();
            // clip
            if (keyUnits.x < boxModel.left) keyUnits.x = boxModel.left;
            if (keyUnits.x + keyUnits.width > _r - boxModel.right) {
              keyUnits.x = _r - boxModel.right - keyUnits.width;
            }
            if (keyUnits.y < boxModel.top) keyUnits.y = boxModel.top;
            if (keyUnits.y + keyUnits.height > _b - boxModel.bottom) {
              keyUnits.y = _b - boxModel.bottom - keyUnits.height;
            }
            FormField.this.x = Math.round(keyUnits.x / units.zoomFactor);
            FormField.this.y = Math.round(keyUnits.y / units.zoomFactor);
            textField.setBounds(keyUnits.x, keyUnits.y, keyUnits.width, keyUnits.height);
            label.setBounds(keyUnits.x, keyUnits.y, keyUnits.width, keyUnits.height);
            if (shapeType == 3 && dragMode == 2) {
              getViewComponent().setBounds(keyUnits.x, keyUnits.y, keyUnits.width, keyUnits.height);
            }
            units.applyMargins(FormField.this.x, FormField.this.y, FormField.this.width, FormField.this.height);
          }
        }
      }
    }

    /**
     * Ends a nudge: a group move is normalized once, and both flags are reset for the next key
     * press.
     */
    public void keyReleased(KeyEvent e) {
      if (filled) {
        if (shadowed) {
          canvas.normalizeItems(null);
        }
        shadowed = false;
        filled = false;
      }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * The first check has an empty body, so only the recalculation has an effect.
     */
    public void focusGained(FocusEvent e) {
      if (shapeType == 3 && dragMode == 2) {
      }
      if (units.modified2) {
        units.currentPage.recalcAll(true);
      }
    }

    /**
     * data, value2 and text are read once before any changes, so the sign and range checks below
     * use the value as it was when focus left.
     */
    public void focusLost(FocusEvent focusevent) {
      Object data = getData();
      String value2 = getValueString();
      String text = textField.getText();
      // A number field without a value gets 0.0 when it uses a built-in calculation; otherwise
      // non-empty text gets a second commit attempt, and failed or empty text is cleared.
      if (data == null && minValue == 1) {
        if (unit > 0 && unit < 6) {
          textField.setValue(new Double(0.0));
        } else if (text.length() > 0) {
          try {
            textField.commitEdit();
          } catch (java.text.ParseException fnt) {
            textField.setText("");
          }
        } else {
          textField.setText("");
        }
      }
      if (data != null && text.length() == 0 && minValue == 1) {
        textField.setValue(null);
        textField.setText("");
      } else if (data != null && text.length() != 0 && minValue == 1) {
        // Negative values turn red for negative styles 1 and 3, keeping the earlier color for
        // later restore. Any other value restores that color.
        if (value2.charAt(0) == '-') {
          if (precision == 1 || precision == 3) {
            if (!errorColorApplied) {
              savedForeground = getTextColor();
              setBorderColor(Color.red);
              errorColorApplied = true;
            }
          } else if (errorColorApplied) {
            setBorderColor(savedForeground);
            errorColorApplied = false;
          }
        } else if (errorColorApplied) {
          setBorderColor(savedForeground);
          errorColorApplied = false;
        }
        // The value is clamped to the range on leaving the field, with source and text read as
        // doubles, a decimal comma taken as a point. With min "0" and max "100", a typed 150
        // becomes 100.
        if (count == 1) { // min
          if (source.length() > 0 && getData() instanceof Number
                  && Double.parseDouble(value2) < Double.parseDouble(source.replace(',', '.'))) {
            textField.setValue(new Double(source.replace(',', '.')));
          }
        } else if (count == 2) { // max
          if (FormField.this.text.length() > 0 && getData() instanceof Number
                  && Double.parseDouble(value2) > Double.parseDouble(FormField.this.text.replace(',', '.'))) {
            textField.setValue(new Double(FormField.this.text.replace(',', '.')));
          }
        } else if (count == 3 && source.length() > 0 && FormField.this.text.length() > 0
                && getData() instanceof Number) { // min and max
          double number = Double.parseDouble(value2);
          double min = Double.parseDouble(source.replace(',', '.'));
          double max = Double.parseDouble(FormField.this.text.replace(',', '.'));
          if (number < min) {
            textField.setValue(new Double(min));
          } else if (number > max) {
            textField.setValue(new Double(max));
          }
        }
      }

      // Passes the final text and value to the group registered under this field's name, then
      // recalculates while units.modified2 is set.
      if (units.document != null) {
        SettingGroup shade = units.document.findAnnotation(getTooltip());
        if (shade != null) shade.assign(textField.getText(), textField.getValue());
        if (units.modified2) units.currentPage.recalcAll(true);
      }
    }
  }
}
