package app.ui;

import app.text.EditorKit;
import app.pdf.draw.DrawSettings;
import app.pdf.draw.FieldPainter;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.undo.CannotRedoException;

/**
 * PageCanvas extends JLayeredPane to hold a text pane and the selection
 * layers for images, text boxes, fields and drawings.
 *
 * Each layer can be shown or hidden, raised above the others, and switched
 * between a view state and a layout state in which its items can be
 * selected, cut, copied and pasted.
 */
public class PageCanvas extends JLayeredPane implements Printable
{

  protected int defaultLayer = 1;

  /**
   * Vector of form field items
   */
  protected Vector items;

  /**
   * Vector of text box items
   */
  protected Vector radioFields;

  /**
   * Vector of image items
   */
  protected Vector images;

  /**
   * Vector of drawing items
   */
  protected Vector lines;

  protected double marginBottom = 25D;


  /// Component sizes -------------------------------------------------------

  protected Dimension canvasSize;

  protected boolean busy = false;

  protected double ratio;

  protected int cellHeight;

  protected int lastY;

  protected int currentMode;


  /// Layers --------------------------------------------------------

  Integer imageLayerLevel = new Integer(5);
  /**
   * Default levels, with imageLayerLevel above them: fields 5, text boxes 4, drawings 3, images 2.
   * resetLayers restores them, and applyLayerLevel sets the chosen one to 10.
   */
  Integer connectorLayer  = new Integer(4);
  Integer arrowLayer      = new Integer(3);
  Integer imageLayer2     = new Integer(2);

  /**
   * True in view mode, false in layout mode.
   */
  public boolean interactive = true;


  /// Selection Layer Containers ---------------------------------------------

  protected SelectionOverlay2 imageLayer = null;
  /**
   * Overlays by mode: imageStyles for images (2), radioPanel for text boxes (3), imageLayer for
   * fields (4), arrowStyles for drawings (5).
   */
  protected SelectionLayer radioPanel = null;
  protected SelectionOverlay imageStyles = null;
  protected SelectionLabel arrowStyles = null;

///Main component

  /**
   * The main frame
   */
  MainFrame model;

  /**
   * The text pane on the bottom layer.
   */
  public RtfTextPane textPane;

  protected EditorKit clipboard = new EditorKit();

  /**
   * Redo action for this page
   */
  protected RedoAction redoAction = new RedoAction();

  /**
   * Loaded once when the class initializes. A missing bundle makes class initialization fail.
   */
  private static final ResourceBundle pageStrings = ResourceBundle.getBundle("resources/page");
  private static final ResourceBundle mainStrings = ResourceBundle.getBundle("resources/main");

  FieldPainter exporter;
  DrawSettings clipboardHelper;

  /**
   * Passes mouse presses and releases on to the canvas.
   */
  class MouseHandler extends MouseInputAdapter {
    /**
     * Only presses and releases are passed on; moves and drags are not.
     */
    public void mousePressed(MouseEvent event) {
      PageCanvas.this.handleMouseEvent(event);
    }

    public void mouseReleased(MouseEvent event) {
      PageCanvas.this.handleMouseEvent(event);
    }
  }

  /**
   * Redoes the last undone edit and keeps this action's name and enabled state, and undoAction's,
   * in step with undoManager.
   */
  class RedoAction extends AbstractAction {
    public RedoAction() {
      super("Redo");
      // Disabled until undoManager has something to redo.
      setEnabled(false);
    }
    public void actionPerformed(ActionEvent e) {
      // A failed redo is ignored, and both actions refresh their state either way.
      try {
        undoManager.redo();
      } catch (CannotRedoException cre) {}

      updateRedoState();
      undoAction.refreshState();
    }
    protected void updateRedoState() {
      if (undoManager.canRedo()) {
        setEnabled(true);
        putValue(Action.NAME, undoManager.getRedoPresentationName());
      } else {
        setEnabled(false);
        putValue(Action.NAME, "Redo");
      }
    }
  }


  /**
   * Returns the given name with its trailing number raised by one,
   * or with a number appended if it has none.
   */
  public String nextNumberedName(String name)
  {
    String result = "";
    String increment = "";

    // Needs a non-empty name, and more than one character when the last one is a digit. Otherwise
    // charAt(-1) throws StringIndexOutOfBoundsException.
    int strLen = name.length();
    String space = "";
    int origIndex = -1;
    int num = 1;
    int mark = name.lastIndexOf(".");

    if (mark == -1)
    {
      char leftChar, rightChar;
      String num2 = space;
      int strLenOneAtLess = (strLen -1);

      strLen = strLenOneAtLess;
      rightChar = name.charAt(strLen);
      // At most the last two digits are read and replaced by their value plus one: "Field7" gives
      // "Field8", "Field12" gives "Field13", "Field99" gives "Field100". A name ending in a
      // non-digit gets 1 appended, e.g. "Field" gives "Field1".
      if (Character.isDigit(rightChar))
      {
        int endIndex = (strLen -1);

        strLen = endIndex;
        num2 = num2 + rightChar;
        leftChar = name.charAt(strLen);
        if (Character.isDigit(leftChar))
        {
          space = "" + leftChar;
          num2 = space + rightChar;
        } else
        { int newPosL = strLen + 1;
          // Only one trailing digit, so the cut moves back onto it and the character before it is
          // kept.
          strLen = newPosL;
        }

        try
        {
          int numItem = Integer.parseInt(num2);
          int numIndex = numItem + 1;

          num = numIndex;
          result = name.substring(0, strLen) + num;
        }
        catch (NumberFormatException err)
        {
          int nothing = 1;
        }
      } else
      { result = name + 1;
      }
    } else    // if a "." is present ...
    {
      // Everything up to and including the last dot is kept, and the text after it is replaced by
      // the number from nextNameIndex. When that returns -1, "1" is appended to the whole name
      // instead, e.g. "a.b" gives "a.b1".
      String keyTerm = name.substring(0, mark + 1);
      int scanStart = mark + 1;

      int lastNum = nextNameIndex(keyTerm, scanStart);

      if (lastNum == -1)
        result = name + "1";
      else
        result = keyTerm + lastNum;
    }
    return result;
  }    /* end nextNumberedName */



  /**
   * Raises the layer of the given mode above the others.
   */
  public void applyLayerLevel(int arg)
  {
    // Each case also sets the matching Integer field to 10. pasteImages and pasteTexts read
    // imageLayerLevel and connectorLayer, so items pasted while their layer is raised go to level
    // 10 as well. Values outside 1 to 5 change nothing.
    switch (arg)
    {
    case 1:
      // Text pane
      setLayer(textPane, 10);
      break;

    case 2:
      // Image layer
      imageLayer2 = new Integer(10);
      for (int i=0; i < images.size(); i++)
      {
        ResizableImage img = (ResizableImage) images.elementAt(i);
        if (img != null)
          img.updateLayer(this, 10);
      }
      // Position -1 puts the overlay at the back of level 10, behind the other components on that
      // level.
      setLayer(imageStyles, 10, -1);
      break;

    case 3:
      // Text box layer
      connectorLayer = new Integer(10);
      for (int i=0; i < radioFields.size(); i++)
      {
        TextFrame note = (TextFrame) radioFields.elementAt(i);
        if (note != null) note.setLayer(this, 10);
      }
      setLayer(radioPanel, 10, -1);
      break;

    case 4:
      // Field layer
      imageLayerLevel = new Integer(10);
      for (int i=0; i < items.size(); i++)
      {
        Shape2 item = (Shape2) items.elementAt(i);
        if (item != null)
          item.onAttributeIndex(this, 10);
      }
      setLayer(imageLayer, 10, -1);
      break;

    case 5:
      // Drawing layer
      arrowLayer = new Integer(10);
      for (int i=0; i < lines.size(); i++)
      {
        ArrowItem arrow = (ArrowItem) lines.elementAt(i);
        if (arrow != null)
          arrow.updateLayer(this, 10);
      }
      setLayer(arrowStyles, 10, -1);
      break;
    }    /* end switch*/
  }    /* end applyLayerLevel */



  /**
   * Restores the default levels: text pane 1, images 2, drawings 3, text boxes 4, fields 5, so
   * fields sit on top. Each overlay goes to the back of its own level.
   */
  public void resetLayers()
  {
    imageLayer2 = new Integer(2);
    arrowLayer = new Integer(3);
    connectorLayer = new Integer(4);
    imageLayerLevel = new Integer(5);

    // Reset all layer levels to their default priorities
    for (int i=0; i < images.size(); i++)
    {
      ResizableImage img = (ResizableImage) images.elementAt(i);
      if (img != null)
        img.updateLayer(this, 2);
    }
    for (int i=0; i < lines.size(); i++)
    {
      ArrowItem arrow = (ArrowItem) lines.elementAt(i);
      if (arrow != null)
        arrow.updateLayer(this, 3);
    }
    for (int i=0; i < radioFields.size(); i++)
    {
      TextFrame note = (TextFrame) radioFields.elementAt(i);
      if (note != null)
        note.setLayer(this, 4);
    }
    for (int i=0; i < items.size(); i++)
    {
      Shape2 item = (Shape2) items.elementAt(i);
      if (item != null)
        item.onAttributeIndex(this, 5);
    }
    // The text pane goes to the bottom layer
    setLayer(textPane, 1);

    setLayer(imageStyles, 2, -1);
    setLayer(arrowStyles, 3, -1);
    setLayer(radioPanel, 4, -1);
    setLayer(imageLayer, 5, -1);
  }    /* end resetLayers */



  /**
   * Switches the canvas to the given edit mode.
   */
  public void setMode(int arg)
  {
    // Each mode shows only its own items and clears the selections of the other modes' overlays.
    // Mode 1 hides every overlay and disables the view and layout menu items.
    switch (arg)
    {

    // Mode 1: text entry
    case 1:
      textPane.setEnabled(true);

      setTextItemsVisible(false);
      setRadioFieldsVisible(false);
      setCheckFieldsVisible(false);
      setItemsSelectable(false);

      imageLayer.setVisible(false);
      radioPanel.setVisible(false);
      imageStyles.setVisible(false);
      arrowStyles.setVisible(false);

      updateComponents(true);

      model.document.layoutItem.setEnabled(false);
      model.document.viewItem.setEnabled(false);
      model.document.viewItem.setSelected(false);
      model.document.layoutItem.setSelected(false);

      if (imageStyles.getSelectedCount() > 0) imageStyles.clearSelection();
      if (radioPanel.getItemCount() > 0) radioPanel.clearSelection();
      if (arrowStyles.getSelectedCount() > 0) arrowStyles.clearSelection();
      if (imageLayer.getItemCount() > 0) imageLayer.clearSelection();
      break;


    // Mode 2: image layer
    case 2:
      textPane.setEnabled(false);
      setTextItemsVisible(false);
      setRadioFieldsVisible(false);
      setCheckFieldsVisible(false);
      model.document.layoutItem.setEnabled(true);
      model.document.viewItem.setEnabled(true);

      // The image overlay's own selection is kept here and in updateViewState. The text box, field
      // and drawing modes clear their own selection in updateViewState.
      if (radioPanel.getItemCount() > 0) radioPanel.clearSelection();
      if (arrowStyles.getSelectedCount() > 0) arrowStyles.clearSelection();
      if (imageLayer.getItemCount() > 0) imageLayer.clearSelection();

      // updateViewState branches on model.editMode, not on arg, so model.editMode must already
      // equal arg when setMode is called.
      updateViewState(interactive);
      break;


    // Mode 3: text box layer
    case 3:
      textPane.setEnabled(false);
      setTextItemsVisible(false);
      setCheckFieldsVisible(false);
      setRadioFieldsVisible(true);
      model.document.layoutItem.setEnabled(true);
      model.document.viewItem.setEnabled(true);

      if (imageStyles.getSelectedCount() > 0) imageStyles.clearSelection();
      if (arrowStyles.getSelectedCount() > 0) arrowStyles.clearSelection();
      if (imageLayer.getItemCount() > 0) imageLayer.clearSelection();

      updateViewState(interactive);
      break;


    // Mode 4: field layer
    case 4:
      textPane.setEnabled(false);
      setRadioFieldsVisible(false);
      setCheckFieldsVisible(false);
      setTextItemsVisible(true);
      model.document.layoutItem.setEnabled(true);
      model.document.viewItem.setEnabled(true);

      if (imageStyles.getSelectedCount() > 0) imageStyles.clearSelection();
      if (radioPanel.getItemCount() > 0) radioPanel.clearSelection();
      if (arrowStyles.getSelectedCount() > 0) arrowStyles.clearSelection();

      updateViewState(interactive);
      break;


    // Mode 5: drawing layer
    case 5:
      textPane.setEnabled(false);
      setRadioFieldsVisible(false);
      setTextItemsVisible(false);
      setCheckFieldsVisible(true);
      model.document.layoutItem.setEnabled(true);
      model.document.viewItem.setEnabled(true);

      if (imageStyles.getSelectedCount() > 0) imageStyles.clearSelection();
      if (radioPanel.getItemCount() > 0) radioPanel.clearSelection();
      if (imageLayer.getItemCount() > 0) imageLayer.clearSelection();

      updateViewState(interactive);
      break;
    } /* end switch */

    // resetLayers must run first so that only the layer of arg ends up at level 10; without it the
    // layer raised by the previous mode would stay at 10 as well. Both calls run for any arg, so a
    // value outside 1 to 5 leaves every layer at its default level.
    resetLayers();
    applyLayerLevel(arg);

  }    /* end setMode */


  /**
   * Switches the current edit mode between view (true) and layout (false).
   */
  public void updateViewState(boolean view)
  {  interactive = view;

    // interactive is stored before branching, so applyItemFlags below reads the new value. Any
    // editMode other than 2 to 5 only stores interactive and repaints.
    if (model.editMode == 2) /// IMAGE VIEW MODE  -------------------------------
    {
       model.commandField.setText("");
       imageLayer.setVisible(false);
       radioPanel.setVisible(false);
       arrowStyles.setVisible(false);
       imageStyles.setVisible(true);
       imageStyles.setCursor(imageStyles.crosshairCursor);

       if (imageStyles.getSelectedCount() > 0)
       {
       }

       if (view == true) /// VIEW
       { applyItemFlags(interactive);

         model.headerMenuItem.setSelected(true);
         model.boldItem.setSelected(false);
         model.document.viewItem.setSelected(true);
         model.document.layoutItem.setSelected(false);
         model.busyLabel.setText(mainStrings.getString("image_view"));
         model.setButtonSelected(model.helpTopicButton,true);
         model.setButtonSelected(model.cancelButton,false);
      }
      else /// LAYOUT
      { applyItemFlags(interactive);

        model.headerMenuItem.setSelected(false);
        model.boldItem.setSelected(true);
        model.document.viewItem.setSelected(false);
        model.document.layoutItem.setSelected(true);
        model.busyLabel.setText(mainStrings.getString("image_layout"));
        model.setButtonSelected(model.helpTopicButton,false);
        model.setButtonSelected(model.cancelButton,true);
      }
      model.setEditControlsEnabled(interactive);
      model.setViewControlsEnabled(interactive);
    }  //end mode 2


    else if (model.editMode == 3) /// TEXTBOX VIEW MODE  -------------------------------------
    {
       model.commandField.setText("");
       imageLayer.setVisible(false);
       imageStyles.setVisible(false);
       arrowStyles.setVisible(false);
       radioPanel.setVisible(true);
       radioPanel.setCursor(radioPanel.crosshairCursor);

       if (radioPanel.getItemCount() > 0)
         radioPanel.clearSelection();

       if (view == true) /// VIEW
       { applyItemFlags(interactive);

         model.headerMenuItem.setSelected(true);
         model.boldItem.setSelected(false);
         model.document.viewItem.setSelected(true);
         model.document.layoutItem.setSelected(false);
         model.busyLabel.setText(mainStrings.getString("TextBox_view"));
         model.setButtonSelected(model.helpTopicButton,true);
         model.setButtonSelected(model.cancelButton,false);
       }
       else /// LAYOUT
       { applyItemFlags(interactive);

         model.headerMenuItem.setSelected(false);
         model.boldItem.setSelected(true);
         model.document.viewItem.setSelected(false);
         model.document.layoutItem.setSelected(true);
         model.busyLabel.setText(mainStrings.getString("TextBox_layout"));
         model.setButtonSelected(model.helpTopicButton,false);
         model.setButtonSelected(model.cancelButton,true);
       }
       model.setEditControlsEnabled(interactive);
       model.setViewControlsEnabled(interactive);
    }  //end mode 3


    else if (model.editMode == 4) /// FIELD VIEW MODE ----------------------------------------------
    {
       imageStyles.setVisible(false);
       radioPanel.setVisible(false);
       arrowStyles.setVisible(false);
       imageLayer.setVisible(true);

       if (imageLayer.getItemCount() > 0)
         imageLayer.clearSelection();

       if (model.columnCount != 0)
          imageLayer.setCursor(imageLayer.crosshairCursor);
       else imageLayer.setCursor(imageLayer.defaultCursor);

       if (view == true)
       { applyItemFlags(interactive);
         model.commandField.setText("");
         model.headerMenuItem.setSelected(true);
         model.boldItem.setSelected(false);
         model.document.viewItem.setSelected(true);
         model.document.layoutItem.setSelected(false);
         model.busyLabel.setText(mainStrings.getString("View_mode"));
         model.pageLabel.setText(mainStrings.getString("ToolTipText"));
         model.setButtonSelected(model.helpTopicButton,true);
         model.setButtonSelected(model.cancelButton,false);
       }
       else
       { applyItemFlags(interactive);
         // Layout shows the last field name in the command field, while view clears it.
         model.commandField.setText(model.lastFieldName);
         model.headerMenuItem.setSelected(false);
         model.boldItem.setSelected(true);
         model.document.viewItem.setSelected(false);
         model.document.layoutItem.setSelected(true);
         model.busyLabel.setText(mainStrings.getString("Layout"));
         model.pageLabel.setText(mainStrings.getString("FieldName"));
         model.setButtonSelected(model.helpTopicButton,false);
         model.setButtonSelected(model.cancelButton,true);
      }

      // The field mode enables the format controls rather than the view controls. The drawing mode
      // below enables neither.
      model.setEditControlsEnabled(interactive);
      model.setFormatControlsEnabled(interactive);
    }  //end mode 4


    else if (model.editMode == 5) /// DRAWING VIEW MODE  -------------------------------------------------
    {
       model.commandField.setText("");
       imageLayer.setVisible(false);
       imageStyles.setVisible(false);
       radioPanel.setVisible(false);
       arrowStyles.setVisible(true);
       arrowStyles.setCursor(arrowStyles.defaultCursor);

       if (arrowStyles.getSelectedCount() > 0)
         arrowStyles.clearSelection();

       if (view == true)
       { applyItemFlags(interactive);
         model.headerMenuItem.setSelected(true);
         model.boldItem.setSelected(false);
         model.document.viewItem.setSelected(true);
         model.document.layoutItem.setSelected(false);
         model.busyLabel.setText(mainStrings.getString("Drawing"));
         model.setButtonSelected(model.helpTopicButton,true);
         model.setButtonSelected(model.cancelButton,false);
      }
      else
      { applyItemFlags(interactive);
         model.headerMenuItem.setSelected(false);
         model.boldItem.setSelected(true);
         model.document.viewItem.setSelected(false);
         model.document.layoutItem.setSelected(true);
         model.busyLabel.setText(mainStrings.getString("Drawing"));
         model.setButtonSelected(model.helpTopicButton,false);
         model.setButtonSelected(model.cancelButton,true);
      }
    } //end if mode 5

    repaint();
  }  /* end updateViewState() */


  /**
   * In layout mode, moves the selected field items into the edit buffer
   * and takes them off the selection layer.
   */
  public void commitImages()
  {
    // Does nothing in view mode or when the field overlay holds no items. Items are picked by
    // isReadOnly(), not by a selected flag.
    if (imageLayer.getItemCount() > 0)
    { if (interactive) return;

      // Mode 1 marks the buffer as cut, so the next paste neither purges the deleted list nor
      // offsets the copies.
      model.documentManager.canvas = this;
      model.documentManager.mode = 1;
      model.documentManager.clearSelected();
      for (int i=0; i < items.size(); i++)
      {  Shape2 curSel = (Shape2) items.elementAt(i);

        if (curSel != null)
        {  if (curSel.isReadOnly())
           {  model.document.modified = true;
              model.documentManager.addSelected(curSel);

              model.documentManager.addDeleted(curSel);
              curSel.setMovable(false);
              curSel.onEnabledChanged(false);
              curSel.setSelectable(false);
              // exported keeps copyImageSelection from putting this item in the buffer again.
              curSel.exported = true;
              imageLayer.deselectItem(curSel);
           }
        }
      }
      imageLayer.repaint();
    }
  }   /* end commitImages() */


  /**
   * In layout mode, moves the selected text boxes into the edit buffer
   * and takes them off the selection layer.
   */
  public void commitTexts()
  {
    if (radioPanel.getItemCount() > 0)
    { if (interactive) return;

      model.documentManager.canvas = this;
      model.documentManager.mode = 1;
      model.documentManager.clearSelected();

      for (int i=0; i < radioFields.size(); i++)
      {  TextFrame curSel = (TextFrame) radioFields.elementAt(i);

        if (curSel == null) continue;

        if (curSel.isSelected())
        {  model.document.modified = true;
           model.documentManager.addSelected(curSel);

           model.documentManager.addDeleted(curSel);

           curSel.setSelected(false);
           curSel.setEditorVisible(false);
           curSel.setLabelVisible(false);
           // readOnly makes copyTextSelection skip this text box from now on.
           curSel.readOnly = true;

           radioPanel.removeSelected(curSel);
        }
      }
      radioPanel.repaint();
    }
  }   /* end commitTexts() */


  /**
   * In layout mode, moves the selected images into the edit buffer
   * and takes them off the selection layer.
   */
  public void commitPages()
  {
    if (imageStyles.getSelectedCount() > 0)
    { if (interactive) return;

      model.documentManager.canvas = this;
      model.documentManager.mode = 1;
      model.documentManager.clearSelected();
      for (int i=0; i < images.size(); i++)
      {  ResizableImage curSel = (ResizableImage) images.elementAt(i);

        if (curSel != null)
          if (curSel.isSelected())
          {  model.document.modified = true;
             model.documentManager.addSelected(curSel);

             model.documentManager.addDeleted(curSel);

             curSel.setSelected(false);
             curSel.setMovable(false);
             curSel.setSelectable(false);
             curSel.committed = true;
             imageStyles.deselect(curSel);
          }
      }
      imageStyles.repaint();
    }
  }   /* end commitPages() */


  /**
   * Moves the selected drawings into the edit buffer
   * and takes them off the selection layer.
   */
  public void commitDrawings()
  {  if (arrowStyles.getSelectedCount() > 0)
    {  model.documentManager.canvas = this;
       // Unlike the other commit methods, there is no view-mode check, so drawings are committed
       // in either mode.
       model.documentManager.mode = 1;
       model.documentManager.clearSelected();
       for (int i=0; i < lines.size(); i++)
       {  ArrowItem curSel = (ArrowItem) lines.elementAt(i);

          if (curSel != null)
            if (curSel.isSelected())
            {  model.document.modified = true;
               model.documentManager.addSelected(curSel);

               model.documentManager.addDeleted(curSel);

               curSel.setSelected(false);
               curSel.setMovable(false);
               curSel.setSelectable(false);
               // committed makes copyDrawingSelection skip this drawing from now on.
               curSel.committed = true;
               arrowStyles.deselect(curSel);
            }
       }
       arrowStyles.repaint();
    }
  }   /* end commitDrawings() */


  /**
   * In layout mode, puts the selected field items into the copy/paste buffer.
   */
  public void copyImageSelection()
  {
    if (imageLayer.getItemCount() > 0)
    {  if (interactive) return;

       model.documentManager.canvas = this;
       // view records the page that was copied from. Pasting shifts the copies only when they go
       // back onto that page.
       model.documentManager.view = this;

       // Mode 2 marks the buffer as copied, so the next paste purges the deleted list and offsets
       // the copies.
       model.documentManager.mode = 2;
       model.documentManager.clearSelected();

       for (int i=0; i < items.size(); i++)
       {  Shape2 curSel = (Shape2) items.elementAt(i);

         // Read-only items count as selected, as in commitImages. Items already exported are left
         // out.
         if (curSel != null)
           if ((curSel.isReadOnly()) && (!curSel.exported))
           {  model.documentManager.addSelected(curSel);
           }
       }
    }
  }   /* end copyImageSelection() */


  /**
   * In layout mode, puts the selected text boxes into the copy/paste buffer.
   */
  public void copyTextSelection()
  {
    if (radioPanel.getItemCount() > 0)
    {
      if (interactive) return;

      model.documentManager.canvas = this;
      model.documentManager.view = this;

      model.documentManager.mode = 2;
      model.documentManager.clearSelected();

      for (int i=0; i < radioFields.size(); i++)
      {  TextFrame curSel = (TextFrame) radioFields.elementAt(i);

        if (curSel != null)
        {
          if ((curSel.isSelected()) && (!curSel.readOnly))
          {  model.documentManager.addSelected(curSel);
          }
        }
      }
    }
  }   /* end copyTextSelection() */


  /**
   * In layout mode, puts the selected images into the copy/paste buffer.
   */
  public void copyPageSelection()
  {  if (imageStyles.getSelectedCount() > 0)
     {  if (interactive) return;

      model.documentManager.canvas = this;
      model.documentManager.view = this;
      model.documentManager.mode = 2;
      model.documentManager.clearSelected();

      for (int i=0; i < images.size(); i++)
      {  ResizableImage curSel = (ResizableImage) images.elementAt(i);

        if (curSel != null)
          if (curSel.isSelected())
            model.documentManager.addSelected(curSel);
      }   //end for images
    }
  }   /* end copyPageSelection() */


  /**
   * Puts the selected drawings into the copy/paste buffer.
   */
  public void copyDrawingSelection()
  {
      // Unlike the other copy methods, this runs in view mode too. Drawings already committed are
      // left out.
      if (arrowStyles.getSelectedCount() > 0)
      {
         model.documentManager.canvas = this;
         model.documentManager.view = this;
         model.documentManager.mode = 2;
         model.documentManager.clearSelected();
         for (int i=0; i < lines.size(); i++)
         {  ArrowItem curSel = (ArrowItem) lines.elementAt(i);

            if (curSel != null)
            {  if (curSel.isSelected())
                  if (!curSel.committed)
                    model.documentManager.addSelected(curSel);
            }
         }   //end for arrows
      }
  }   /* end copyDrawingSelection() */


  /**
   * Pastes the field items of the copy/paste buffer onto this page.
   */
  public void pasteImages()
  {
    if (model.documentManager.selectedCount() > 0)
    {
      // Only the first buffer entry is tested, but every entry is cast to Shape2 below, so the
      // buffer must hold field items only.
      if (!(model.documentManager.getSelected(0) instanceof Shape2))
      {
        return;
      }

      // Pasting always switches to the field mode and to layout, so the copies can be selected and
      // moved at once.
      model.setMode(4);
      if (interactive)
        updateViewState(false);

      int numItems = model.documentManager.selectedCount();

      model.documentManager.canvas = this;

      imageLayer.clearSelection();
      imageLayer.repaint();

      // Raised before it is read, so each paste is offset further than the one before.
      model.documentManager.revision++;
      int version = model.documentManager.revision;
      int groupCount = 0;
      boolean groupSkip = false;

      int skip;
      double newX, newY;
      Shape2 item, clip;

      // The deleted list is purged only when the buffer came from a copy (mode 2).
      if (model.documentManager.mode == 2)
         model.documentManager.purgeDeleted();

      // Counts radio boxes (shape type 3) to decide whether to ask about groups. Null entries are
      // skipped here and in the loop below.
      for (int i=0; i < numItems; i++)
      {
        item = (Shape2) model.documentManager.getSelected(i);

        if (item != null)
          if (item.getShapeType() == 3)
            groupCount++;
      }

      // Asked only when the buffer holds more than one radio box.
      if (groupCount > 1)
      {  skip = JOptionPane.showOptionDialog(model, pageStrings.getString("pasteAlert1"),
                        pageStrings.getString("pasteAlert1Title"),
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null,
                        model.yesNoCancelOptions, model.yesNoCancelOptions[0]);

         switch(skip)
         {
           // Cancel and any other result end the paste with nothing added. This includes
           // CLOSED_OPTION when the dialog is dismissed. setMode(4) and the raised revision have
           // already taken effect.
           case JOptionPane.CANCEL_OPTION:
           default: return;
           case JOptionPane.YES_OPTION: groupSkip = true; break;
           case JOptionPane.NO_OPTION: groupSkip = false; break;
         }
      }   /* end if groups > 1 */


      for (int i=0; i < numItems; i++)
      {
        item = (Shape2) model.documentManager.getSelected(i);

        if (item != null)
        {
          model.document.modified = true;
          clip = model.documentManager.copyShape(model, item);

          newX = item.getX2();
          newY = item.getY2();

          // Offsets apply only after a copy (mode 2) or an earlier paste (mode 3). After a cut
          // (mode 1) the copies land where the originals were. A shift is added only when pasting
          // back onto the page that made the copy (view == this).
          if (model.documentManager.mode == 2 ||
              model.documentManager.mode == 3)
          {
            // Radio boxes (shape type 3) keep their tooltip unless the user answered Yes, which
            // sets groupSkip. With Yes they take the branch below like every other item.
            if (item.getShapeType() == 3 && !groupSkip)
            {
              // radio boxes keep their group name
              if (model.documentManager.view == this)
              {
                // Radio boxes kept in their groups shift 12 per revision on both axes, e.g. 36 at
                // revision 3. Otherwise they drop straight down by (height + 2) times the
                // revision, e.g. (20 + 2) * 2 = 44 at revision 2.
                if (groupCount > 1)
                {  newX = newX + (12 * version);
                   newY = newY + (12 * version);
                }
                else
                  newY = newY + (item.getHeight() + 2.0) * version;
              }
            }
            else
            {
              String tooltip = item.getTooltip();
              // An item whose tooltip already names a group gets the revision appended to it, e.g.
              // "Choice" at revision 4 becomes "Choice_4".
              if (model.document.hasGroup(tooltip))
                tooltip = tooltip + "_" + version;
              clip.setLabelText(tooltip);

              if (model.documentManager.view == this)
              {  newX = newX + (12 * version);
                 newY = newY + (12 * version);
              }
            }
          }

          // The group is looked up by the copy's tooltip. A group is created and registered the
          // first time that name is seen.
          if (clip.getShapeType() == 3)
          {
            // add the radio box to its group, creating the group if needed
            ChoiceGroup curGroupItem = model.document.findGroup(clip.getTooltip());
            if (curGroupItem == null)
            {  curGroupItem = new ChoiceGroup(clip.getTooltip(), this);
               model.document.addGroup(curGroupItem);
            }
            clip.setSelectionHandler(curGroupItem);
            curGroupItem.addChoice((CellWidget)clip);
            clip.setZOrder(item.dragMode);
          }

          clip.setX(newX);
          clip.setY(newY);
          clip.setWidth(item.getWidth());
          clip.setHeight(item.getHeight());

          // Copies are rescaled only above a zoom factor of 1. At 1 or below they keep the source
          // size.
          if (model.zoomFactor > 1D)
            clip.applyScale(model.zoomFactor);

          // put the new item on this page's field layer
          clip.onAttribute(this, imageLayerLevel);
          clip.setIndex(getPageNumber());

          imageLayer.selectItem(clip);
          items.addElement(clip);

          clip.setMovable(true);

          // Brings the copy's components to the front of their level, above the overlay that
          // resetLayers and applyLayerLevel place at position -1.
          moveToFront(clip.getViewComponent());
          moveToFront(clip.getPreview());

          model.documentManager.addDeleted(clip);
        } /* end if item != null */
      } /* end for */

      imageLayer.repaint();
      // Marks the buffer as pasted, so the next paste is offset again and does not purge.
      model.documentManager.mode = 3;
    } /* end if selectedCount > 0 */
  }   /* end pasteImages() */


  /**
   * Pastes the text boxes of the copy/paste buffer onto this page.
   */
  public void pasteTexts()
  {
    if (model.documentManager.selectedCount() > 0)
    {
      // Only the first entry is tested, but every entry is cast to TextFrame below.
      if (!(model.documentManager.getSelected(0) instanceof TextFrame))
      {  return;
      }

      model.setMode(3);
      if (interactive)
        updateViewState(false);

      model.documentManager.canvas = this;

      radioPanel.clearSelection();
      radioPanel.repaint();
      model.documentManager.revision++;

      double newX, newY;
      int version = model.documentManager.revision;
      TextFrame item, clip;

      if (model.documentManager.mode == 2)
         model.documentManager.purgeDeleted();

      int numItems = model.documentManager.selectedCount();

      for (int i=0; i < numItems; i++)
      {
        item = (TextFrame) model.documentManager.getSelected(i);

        if (item != null)
        {
          model.document.modified = true;
          clip = model.documentManager.copyNote(model, item);

          newX = item.getLeft();
          newY = item.getTop();

          // Same offset rule as pasteImages: 12 per revision on both axes, e.g. 24 at revision 2.
          // Text boxes have no group handling.
          if ((model.documentManager.mode == 2 ||
               model.documentManager.mode == 3) &&
              model.documentManager.view == this)
          {  newX += (12 * version);
             newY += (12 * version);
          }

          clip.setLeft(newX);
          clip.setTop(newY);
          clip.setWidth(item.getWidth());
          clip.setHeight(item.getHeight());

          if (model.zoomFactor > 1D)
            clip.rescale(model.zoomFactor);

          // put the new text box on this page's text box layer
          clip.addToLayer(this, connectorLayer);
          // Pasted text boxes are left selected, ready to be moved or committed.
          radioPanel.addSelected(clip);
          radioFields.addElement(clip);
          clip.setSelected(true);

          moveToFront(clip.getActiveComponent());
          moveToFront(clip.getLabel());

          model.documentManager.addDeleted(clip);
        } /* end if item != null */
      } /* end for */

      radioPanel.repaint();
      model.documentManager.mode = 3;
    } /* end if selectedCount > 0 */
  }    /* end pasteTexts() */

}
