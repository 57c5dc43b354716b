/*
 * Check box form field that shows one of six symbols on screen and writes a matching PDF form
 * field. The constructor appends six symbol entries and an export-value entry to the inherited
 * popup menu, and each entry is handled by SymbolMenuListener. Choosing a symbol calls setZOrder
 * with a number from 1 to 6, which sets the on-screen symbol string, ticks only the matching entry
 * and stores the number in dragMode. setHighlighted shows or clears that symbol, and onLayoutChild
 * later reads dragMode and highlighted to choose the PDF symbol and its checked state.
 */
package app.ui;

import app.pdf.draw.BorderPainter;
import app.pdf.draw.FieldPainter;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawingContext;
import app.pdf.FloatRect;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingConstants;

/**
 *  Check box form field whose checked state is shown with a symbol chosen
 *  from its popup menu.
 */
public class CheckBoxField extends FormField {

    /**
     * Replaced by a new FieldPainter on every call to onLayoutChild, so it only holds the painter
     * from the most recent layout.
     */
    FieldPainter pdfWriter;
    protected JCheckBoxMenuItem checkItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem circleItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem crossItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem diamondItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem squareItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem starItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem exportItem = new JCheckBoxMenuItem();

    /**
     * Static and therefore shared by every check box; it becomes the text field's font in the
     * constructor.
     */
    protected static Font symbolFont = new Font("Helvetica", Font.PLAIN, 12);
    protected static String checkSymbol = "\u2713";
    protected static String circleSymbol = "\u25CF";
    protected static String crossSymbol = "\u2717";
    protected static String diamondSymbol = "\u25C6";
    protected static String squareSymbol = "\u25A0";
    protected static String starSymbol = "\u2736";

    /**
     * Starts as the check symbol, so a box checked before any setZOrder call still shows a symbol.
     */
    String currentSymbol = checkSymbol;

    /**
     *  Constructor for the CheckBoxField object
     *
     *@param  pageView   MainFrame
     *@param  pageLayer  SelectionOverlay2
     */
    public CheckBoxField(MainFrame pageView, SelectionOverlay2 pageLayer) {
        super(pageView, pageLayer);
        shapeType = 4;
        textField.setHorizontalAlignment(SwingConstants.CENTER);
        textField.setCursor(moveCursor);

        // Passed to the PDF painter's setText in onLayoutChild.
        caption = "On";
        textField.setFont(symbolFont);
        // Not editable, so the displayed text changes only through setHighlighted.
        textField.setEditable(false);
        // Removes an inherited menu entry before the symbol entries are appended after the
        // existing ones.
        popupMenu.remove(menuItemExtra);

        checkItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/check.png")));
        checkItem.setText(units.document.getString("check"));
        checkItem.setFont(units.defaultFont);
        // Each entry gets its own listener instance, but the listener decides by event source, so
        // all instances behave the same.
        checkItem.addActionListener(new SymbolMenuListener());
        popupMenu.add(checkItem);

        circleItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/circle.png")));
        circleItem.setText(units.document.getString("circle"));
        circleItem.setFont(units.defaultFont);
        circleItem.addActionListener(new SymbolMenuListener());
        popupMenu.add(circleItem);

        crossItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/cross.png")));
        crossItem.setText(units.document.getString("cross"));
        crossItem.setFont(units.defaultFont);
        crossItem.addActionListener(new SymbolMenuListener());
        popupMenu.add(crossItem);

        diamondItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/diamond.png")));
        diamondItem.setText(units.document.getString("diamond"));
        diamondItem.setFont(units.defaultFont);
        diamondItem.addActionListener(new SymbolMenuListener());
        popupMenu.add(diamondItem);

        squareItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/square.gif")));
        squareItem.setText(units.document.getString("square"));
        squareItem.setFont(units.defaultFont);
        squareItem.addActionListener(new SymbolMenuListener());
        popupMenu.add(squareItem);

        starItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/star.png")));
        starItem.setText(units.document.getString("star"));
        starItem.setFont(units.defaultFont);
        starItem.addActionListener(new SymbolMenuListener());
        popupMenu.add(starItem);

        popupMenu.addSeparator();

        // This entry opens the options dialog instead of choosing a symbol; it carries no icon.
        exportItem.setText(units.document.getString("exportValue"));
        exportItem.setFont(units.defaultFont);
        exportItem.addActionListener(new SymbolMenuListener());
        popupMenu.add(exportItem);
    }

    /**
     *@return    MouseHandler
     */
    public MouseHandler getMouseHandler() {
        return super.getMouseHandler();
    }

    /**
     *  Does nothing for check boxes.
     *
     *  @param  tip String
     */
	public void setTooltip(String tip) {}

    /**
     *  Selects the symbol (1 to 6) shown when the box is checked.
     *
     *  @param  zOrder int
     */
    public void setZOrder(int zOrder) {
        // Clearing all six symbol items first leaves at most one of them ticked after the switch.
        checkItem.setSelected(false);
        circleItem.setSelected(false);
        crossItem.setSelected(false);
        diamondItem.setSelected(false);
        squareItem.setSelected(false);
        starItem.setSelected(false);
        // A value outside 1 to 6 leaves every item unticked and currentSymbol unchanged, but is
        // still stored in dragMode below.
        switch (zOrder) {
				case 1:
						currentSymbol = checkSymbol;
						checkItem.setSelected(true);
						break;
				case 2:
						currentSymbol = circleSymbol;
						circleItem.setSelected(true);
						break;
				case 3:
						currentSymbol = crossSymbol;
						crossItem.setSelected(true);
						break;
				case 4:
						currentSymbol = diamondSymbol;
						diamondItem.setSelected(true);
						break;
				case 5:
						currentSymbol = squareSymbol;
						squareItem.setSelected(true);
						break;
				case 6:
						currentSymbol = starSymbol;
						starItem.setSelected(true);
        }
        // dragMode is read again in onLayoutChild to pick the symbol written to the PDF.
        dragMode = zOrder;
        // Re-applies the checked state so a box that is already checked shows the new symbol at
        // once; an unchecked box keeps its empty text.
        if (highlighted)
         setHighlighted(true);
    }

    /**
     *  Checks or unchecks the box
     *
     *@param  checked  true to check it
     */
    public void setHighlighted(boolean checked) {
        // shows the chosen symbol while checked, nothing otherwise
        highlighted = checked;
        if (highlighted)
            textField.setText(currentSymbol);
        else
            textField.setText("");
        textField.repaint();
    }

    /**
     *  Writes this check box as a PDF form field.
     *
     *@param  context  DrawingContext
     *@param  g        DrawContext
     *@param  d        Dimension
     */
    public void onLayoutChild(DrawingContext context, DrawContext g, Dimension d) {
        Object kid = null;
        Object field = null;
        int alignmentMode = 0;
        int parseValue = 0;
        try {
            ShapeBorder border = null;
            /** Translate into the PDF co-ordinate space */
            float x1 = (float) x;
            // Swing measures y downward from the top and PDF measures it upward from the bottom.
            // For example, with d.height 800, y 100 and height 20, y1 is 680 and y2 is 700.
            float y1 = d.height - (float) y - (float) height;
            float x2 = x1 + (float) width;
            float y2 = y1 + (float) height;
            Object appearance = null;
            int sides = 0;
            int borderSides = 0;

            // The document's dingbats font becomes the stroke that is passed to the painter via
            // setStroke.
            stroke = units.document.dingbatsFont;
            owner = new FloatRect(x1, y1, x2, y2);
            pdfWriter = new FieldPainter(context, owner, textField.getName());
            border = (ShapeBorder) textField.getBorder();
            // With no border or a negative anchor, only the background is set and no border color,
            // width or style is passed.
            if (border != null && anchor >= 0) {
                Color c = border.getLineColor();
                int width = unitsMode;
                // Anchor values 2 and 3 are swapped before being used as the symbol style. For
                // example, anchor 2 gives style 3; anchor 0, 1 and values above 3 pass unchanged.
                int multiplier = anchor;
                if (anchor == 2)
                    multiplier = 3;
                else if (anchor == 3)
                    multiplier = 2;
                // Only for anchor 0 or 1 with at least one of the four flags off is the border
                // drawn separately into g by a BorderPainter. In that case the field's own border
                // color is cleared; otherwise the field painter receives the border color, width
                // and style itself.
                if (!(flagMain && flagShadow && flagOutline && flagText) && (anchor == 0 || anchor == 1)) {
                    BorderPainter helper = new BorderPainter(context, owner);
                    helper.mainFlag = flagMain;
                    helper.shadowFlag = flagShadow;
                    helper.outlineFlag = flagOutline;
                    helper.textFlag = flagText;
                    helper.setLineColor(c);
                    helper.setStrokeWidth((float) width);
                    helper.setSymbolStyle(multiplier);
                    if (textField.isOpaque() || textField.getBackground() == null)
                        helper.setBackground(textField.getBackground());
                    helper.paint(g);
                    pdfWriter.setBorderColor(null);
                } else {
                    pdfWriter.setBorderColor(c);
                    pdfWriter.setStrokeWidth((float) width);
                    pdfWriter.setSymbolStyle(multiplier);
                    if (textField.isOpaque() || textField.getBackground() == null)
                        pdfWriter.setBackground(textField.getBackground());
                }
            } else if (textField.isOpaque() || textField.getBackground() == null)
                pdfWriter.setBackground(textField.getBackground());

            pdfWriter.setForeground(textField.getForeground());
            pdfWriter.setStroke(stroke);
            pdfWriter.setValue(gridSize);

            // Uses the number stored by setZOrder. Values 1 to 6 each select their own symbol
            // string, and any other value falls back to the same string as case 1.
            switch (dragMode) {
                case 1:
                    String symbol1 = "4" ;
                    pdfWriter.setSymbol( symbol1 );
                    break;
                case 2:
                    String symbol2 = "l" ;
                    pdfWriter.setSymbol( symbol2 );
                    break;
                case 3:
                    String symbol3 = "8" ;
                    pdfWriter.setSymbol( symbol3 );
                    break;
                case 4:
                    String symbol4 = "u" ;
                    pdfWriter.setSymbol( symbol4 );
                    break;
                case 5:
                    String symbol5 = "n" ;
                    pdfWriter.setSymbol( symbol5 );
                    break;
                case 6:
                    String symbol6 = "H" ;
                    pdfWriter.setSymbol( symbol6 );
                    break;
                default:
                    pdfWriter.setSymbol( "4" );
                    break;
            }

            // The on-screen checked state becomes the PDF field's selectable value.
            pdfWriter.setSelectable(highlighted);
            pdfWriter.setText(caption);
          // enabled and editable give alignment 0, enabled only gives 2, editable only gives 3,
          // and neither gives 1.
          if (enabled) {
            if (editable)
              pdfWriter.setAlignment(0);
            else
              pdfWriter.setAlignment(2);
          }
          else {
            if (editable)
              pdfWriter.setAlignment(3);
            else
              pdfWriter.setAlignment(1);
          }
            // The else binds to the inner if, so selected and visible give 3, selected alone gives
            // 2, visible alone gives 1, and neither leaves setFlags uncalled.
            if (selected)
              if (visible)
                pdfWriter.setFlags(2 | 1);
              else
                pdfWriter.setFlags(2);
              else if (visible)
              pdfWriter.setFlags(1);

            // The built element is kept in style, receives the text field's tooltip, and only then
            // is added to the context.
            style = pdfWriter.build();
            style.setTooltip(textField.getToolTipText());
            context.addElement(style);
        } catch (Exception e) {
            // Any exception before addElement means no element is added for this box; only a
            // message is printed.
            System.out.println("Fehler in Checkbox: printPdf");
        }
    }

    /**
     * Show popup menu for this form field
     */
    private void showPopup2(MouseEvent e) {
        // The popup opens only for a popup-trigger event while editMode is 4 and the current page
        // is interactive.
        if (e.isPopupTrigger() && units.editMode == 4) {
            if (units.currentPage.interactive)
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     *  Handles the symbol and export value entries of the popup menu.
     */
    private class SymbolMenuListener implements ActionListener {
        /**
         * Event handler for popup menu on form field
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            // The export item is unticked on every action, so it behaves like a command rather
            // than a toggle.
            exportItem.setSelected(false);
            // Each symbol entry maps to its number for setZOrder, in the same order as the
            // constructor adds them.
            if (e.getSource() == checkItem) {
                setZOrder(1);
                syncUnits();
            }
            else if (e.getSource() == circleItem) {
                setZOrder(2);
                syncUnits();
            }
            else if (e.getSource() == crossItem) {
                setZOrder(3);
                syncUnits();
            }
            else if (e.getSource() == diamondItem) {
                setZOrder(4);
                syncUnits();
            }
            else if (e.getSource() == squareItem) {
                setZOrder(5);
                syncUnits();
            }
            else if (e.getSource() == starItem) {
                setZOrder(6);
                syncUnits();
            }
            else if (e.getSource() == exportItem) {
                // The dialog is stored in units.previewPanel, so no further dialog opens while
                // that reference is non-null.
                if (units.previewPanel == null) {
                    OptionsDialog dlg = new OptionsDialog(units, CheckBoxField.this);
                    dlg.setVisible(true);
                    units.previewPanel = dlg;
                }
            }
        }
    }
}
