/*
 * Radio-style choice widget that keeps its geometry in units and mirrors it, in pixels, onto three
 * stacked components: textField, label and label2. dragMode picks which view is shown, either
 * textField showing a symbol as text or label2, whose border draws a radio button. setGradient
 * builds the border that fits the current style and view, and setZOrder changes the symbol and
 * rebuilds that border through setGradient with skipUpdate set. setHighlighted and the color and
 * width setters then change the active view and the shared border in place. paintTo turns the same
 * state into FieldPainter settings for output, and selectionHandler supplies the choice index for
 * the caption.
 */
package app.ui;

import app.pdf.FloatRect;
import app.pdf.draw.DrawSettings;
import app.pdf.draw.DrawingContext;
import app.pdf.draw.FieldPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;

/**
 * Shows one of two views chosen by dragMode: textField draws the current symbol as text, while
 * label2 (mode 2) draws a radio button through its border. All three components share the same
 * bounds and layer.
 */
public class CellWidget extends CheckBoxField {

  public JLabel  label2;
  FieldPainter   renderer;
  public boolean skipUpdate = false;


  /**
   * Starts in radio mode with the circle symbol and caption "On", so paintTo gives the caption a
   * choice-index suffix until the caption is changed.
   */
  public CellWidget( MainFrame parent, SelectionOverlay2 canvas ) {
    super( parent, canvas );

    shapeType = 3;

    currentSymbol = circleSymbol;
    caption = "On";
    // Display mode 2 shows the widget as a radio button.
    dragMode = 2;

    // label2 starts hidden and gets the same mouse handler and cursor as the other views, so the
    // widget can be dragged from whichever view is showing.
    label2 = new JLabel();
    label2.setCursor( moveCursor );
    label2.setOpaque( false );
    label2.setVisible( false );
    label2.addMouseListener( getMouseHandler() );
    CellWidget.FocusHandler keyHandler = new CellWidget.FocusHandler();
    label2.addFocusListener( keyHandler );
  }


  /**
   * Adds all three views to the same layer, so label2 can replace textField on screen without
   * moving between layers.
   */
  public void onAttribute( PageCanvas targetCanvas, Integer layer ) {
    targetCanvas.add( textField, layer );
    targetCanvas.add( label2, layer );
    targetCanvas.add( label, layer );
  }

  /**
   * Moves each view to the new layer at the position that getPosition reports for it, so the views
   * keep their order relative to each other.
   */
  public void onAttributeIndex( PageCanvas targetCanvas, int layer ) {
     //  Registers ALL view components on indexed layer.
    targetCanvas.setLayer( textField, layer, targetCanvas.getPosition( textField ) );
    targetCanvas.setLayer( label2, layer, targetCanvas.getPosition( label2 ) );
    targetCanvas.setLayer( label, layer, targetCanvas.getPosition( label ) );
  }


  /**
   * The group set here is used by setZOrder and paintTo without a null check, so it must be set
   * before either of them runs.
   */
  public void setSelectionHandler( ChoiceGroup group ) {
    selectionHandler = group;
  }

  public ChoiceGroup getSelectionHandler() {
    return selectionHandler;
  }


  /****************************************************
   *
   *           V E C T O R   L O C A T I O N
   *
   ***************************************************/

  public void setGeometry( double x1, double y1, double width2, double height1 ) {
    // Stores the geometry in units before the views are sized, so paintTo and setGradient read the
    // new values.
    x = x1;
    y = y1;
    width = width2;
    height = height1;

    // Geometry is kept in units and the components in pixels, rounded. With zoomFactor 2 and x
    // 10.3, the pixel x is 20.6, which rounds to 21.
    double x2 = units.zoomFactor * x;
    double y2 = units.zoomFactor * y;
    double w = units.zoomFactor * width;
    double h = units.zoomFactor * height;

    textField.setBounds( (int) Math.round( x2 ), (int) Math.round( y2 ), (int) Math.round( w ), (int) Math.round( h ) );
    label.setBounds( (int) Math.round( x2 ), (int) Math.round( y2 ), (int) Math.round( w ), (int) Math.round( h ) );
    label2.setBounds( (int) Math.round( x2 ), (int) Math.round( y2 ), (int) Math.round( w ), (int) Math.round( h ) );
  }

  /**
   * Takes its arguments as both units and pixels with no zoom conversion, so the stored geometry
   * matches what setBoundsFromPixels would give only at zoomFactor 1.
   */
  public void setBounds2( int x1, int y1, int width1, int height1 ) {
    x = x1;
    y = y1;
    width = width1;
    height = height1;

    textField.setBounds( x1, y1, width1, height1 );
    label.setBounds( x1, y1, width1, height1 );
    label2.setBounds( x1, y1, width1, height1 );
  }

  /**
   * Inverse of setGeometry. A zoomFactor of zero gives infinite or NaN coordinates.
   */
  public void setBoundsFromPixels( int x1, int y1, int width1, int height1 ) {
    // Rounding in setGeometry is not undone. With zoomFactor 2, x 10.3 gives pixel 21, which comes
    // back here as x 10.5.
    textField.setBounds( x1, y1, width1, height1 );
    label.setBounds( x1, y1, width1, height1 );
    label2.setBounds( x1, y1, width1, height1 );
    double x2 = (double) x1;
    double y2 = (double) y1;
    double w = (double) width1;
    double h = (double) height1;
    x = x2 / units.zoomFactor;
    y = y2 / units.zoomFactor;
    width = w / units.zoomFactor;
    height = h / units.zoomFactor;
  }


  /****************************************************
   *
   *       V E C T O R   A T T R I B U T E S
   *
   ***************************************************/

  public void setGradient( int style1, Color gradient, int width1 ) {
    // The same style without a forced rebuild takes this path, which updates the existing border
    // and swaps the views but builds no new border.
    if ( (style1 == anchor) && ! skipUpdate ) {
        //  Just in case either gradient or width has changed.
      setFillColor( gradient );
      onStatusChanged( width1 );

      if ( dragMode != 2 ) {
        if ( label2.isVisible() ) {
          label2.setVisible( false );
          textField.setVisible( true );
        }
        textField.repaint();
      }
      else {
        if ( textField.isVisible() ) {
          textField.setVisible( false );
          label2.setVisible( true );
        }
        label2.repaint();
      }
      return;
    }

    // The width is kept in units so that later rebuilds and onStatusChanged can rescale it for the
    // current zoom.
    unitsMode = width1;
    // Truncated to whole pixels. With zoomFactor 1.5 and width 1, lineWidth is 1.
    int lineWidth = (int) (units.zoomFactor * unitsMode);
    // The border is cleared first, so every case in the switch below must assign a new one.
    container = null;
    anchor = style1;

    // Each style has one border class for the text view and another for the radio view. Styles 2
    // and 3 share border classes and pass the style number through.
    switch ( style1 ) {
      case 0: {
        if ( dragMode != 2 ) {
          container = new HandleBorder( gradient, lineWidth );
        }
        else {
          // Radio borders take their fill from textField's background and their accent from its
          // foreground, so the radio view keeps the colors the text view had.
          container = new CircleBorder( gradient, lineWidth );
          container.setFillColor( textField.getBackground() );
          container.setAccentColor( textField.getForeground() );
        }
        break;
      }
      case 1: {
        if ( dragMode != 2 ) {
          container = new StrokedBorder( gradient, lineWidth );
        }
        else {
          container = new DottedOvalBorder( gradient, lineWidth );
          container.setFillColor( textField.getBackground() );
          container.setAccentColor( textField.getForeground() );
        }
        break;
      }
      case 2: {
        if ( dragMode != 2 ) {
          container = new RaisedLineBorder( 2, gradient, lineWidth );
        }
        else {
          container = new RadioBorder( 2, gradient, lineWidth );
          container.setFillColor( textField.getBackground() );
          container.setAccentColor( textField.getForeground() );
        }
        break;
      }
      case 3: {
        if ( dragMode != 2 ) {
          container = new RaisedLineBorder( 3, gradient, lineWidth );
        }
        else {
          container = new RadioBorder( 3, gradient, lineWidth );
          container.setFillColor( textField.getBackground() );
          container.setAccentColor( textField.getForeground() );
        }
        break;
      }
      case 4: {
        if ( dragMode != 2 ) {
          container = new PaddedLineBorder( gradient, lineWidth );
        }
        else {
          container = new CircleBorder( gradient, lineWidth );
          container.setFillColor( textField.getBackground() );
          container.setAccentColor( textField.getForeground() );
        }
        break;
      }

      // Unknown styles get a one-pixel border with no color and anchor -1, which paintTo
      // treats as no border line.
      default:
        container = new HandleBorder( null, 1 );
        anchor = -1;
        break;
    }

    // The border goes only on the view that dragMode selects, and if the other view is visible the
    // two are swapped.
    if ( dragMode != 2 ) {
      container.setInsets( 0, 0, 0, 0 );
      textField.setBorder( container );

      if ( label2.isVisible() ) {
        label2.setVisible( false );
        textField.setVisible( true );
      }
      textField.repaint();
    }
    else {
      label2.setBorder( container );

      if ( textField.isVisible() ) {
        textField.setVisible( false );
        label2.setVisible( true );
      }
      label2.repaint();
    }
    // Applied again so the new border's accent, or the symbol text, matches the current highlight
    // state.
    setHighlighted( highlighted );
    // Clears the forced-rebuild flag that setZOrder sets, so later calls with the same style take
    // the in-place path again.
    skipUpdate = false;
  }

  /****************************************************
   *
   *         V E C T O R   S E L E C T I O N
   *
   ***************************************************/

  public void setLayer( int newLayer ) {
    // Clears all six menu items first so that only one ends up selected. Values outside 1 to 6
    // leave every item cleared and the symbol unchanged.
    checkItem.setSelected( false );
    circleItem.setSelected( false );
    crossItem.setSelected( false );
    diamondItem.setSelected( false );
    squareItem.setSelected( false );
    starItem.setSelected( false );

    switch ( newLayer ) {
      case 1: {
        currentSymbol = checkSymbol;
        checkItem.setSelected( true );
        break;
      }
      case 2: {
        currentSymbol = circleSymbol;
        circleItem.setSelected( true );
        break;
      }
      case 3: {
        currentSymbol = crossSymbol;
        crossItem.setSelected( true );
        break;
      }
      case 4: {
        currentSymbol = diamondSymbol;
        diamondItem.setSelected( true );
        break;
      }
      case 5: {
        currentSymbol = squareSymbol;
        squareItem.setSelected( true );
        break;
      }
      case 6: {
        currentSymbol = starSymbol;
        starItem.setSelected( true );
        break;
      }
      default:
        break;
    }
  }

  public void setZOrder( int newOrder ) {
    // Same symbol mapping as setLayer. Here the value also becomes dragMode, and 2 switches to
    // the radio view.
    checkItem.setSelected( false );
    circleItem.setSelected( false );
    crossItem.setSelected( false );
    diamondItem.setSelected( false );
    squareItem.setSelected( false );
    starItem.setSelected( false );

    switch ( newOrder ) {
      case 1: {
        currentSymbol = checkSymbol;
        checkItem.setSelected( true );
        break;
      }
      case 2: {
        currentSymbol = circleSymbol;
        circleItem.setSelected( true );
        break;
      }
      case 3: {
        currentSymbol = crossSymbol;
        crossItem.setSelected( true );
        break;
      }
      case 4: {
        currentSymbol = diamondSymbol;
        diamondItem.setSelected( true );
        break;
      }
      case 5: {
        currentSymbol = squareSymbol;
        squareItem.setSelected( true );
        break;
      }
      case 6: {
        currentSymbol = starSymbol;
        starItem.setSelected( true );
        break;
      }
      default:
        break;
    }


    // Mode 2 is the radio view. dragMode is set before setGradient so the rebuild picks the
    // radio border classes. With no border yet, only the views are swapped.
    if ( newOrder == 2 ) {
      // Toggles newOrder appearance from text to circle.
      if ( dragMode != 2 ) {
        //  Toggling from text to radio.

        if ( container != null ) {
          dragMode = newOrder;
          // anchor matches the current style, so without this flag setGradient would only update
          // the old border instead of building one for the new view.
          skipUpdate = true;
          setGradient( anchor, container.getLineColor(), unitsMode );
        }
      }
      textField.setVisible( false );
      label2.setVisible( true );
    }
    else {
      // Between two non-radio modes no rebuild happens, because both use the same text border
      // classes.
      if ( (dragMode == 2) && (container != null) ) {
        //  Toggling from radio to text.
        dragMode = newOrder;
        skipUpdate = true;
        setGradient( anchor, container.getLineColor(), unitsMode );
      }
      label2.setVisible( false );
      textField.setVisible( true );
    }

    // Set again here because the rebuild branches above are skipped when no border exists or when
    // neither the old nor the new mode is 2.
    dragMode = newOrder;
    // Tells the group about this choice and its current highlight state after the mode change.
    selectionHandler.setChoiceSelected( this, highlighted );
  }


  /**
   * In the text view the mark is the symbol text, which is empty when not highlighted. In the
   * radio view it is the border's accent, so without a border only a repaint happens.
   */
  public void setHighlighted( boolean status ) {
    highlighted = status;

    if ( highlighted ) {
      if ( dragMode != 2 ) {
        textField.setText( currentSymbol );
        textField.repaint();
      }
      else {
        if ( container != null ) {
          container.setAccentEnabled( true );
        }
        label2.repaint();
      }
    }
    else {
      if ( dragMode != 2 ) {
        textField.setText( "" );
        textField.repaint();
      }
      else {
        if ( container != null ) {
          container.setAccentEnabled( false );
        }
        label2.repaint();
      }
    }
  }


  /****************************************************
   *
   *          V E C T O R   S T A T E
   *
   ***************************************************/

  public void onEnabledChanged( boolean status ) {
    // Exported widgets are never shown or hidden here. Enabling hides both views and then shows
    // only the one that matches dragMode.
    if ( ! exported ) {
      if ( status ) {
        if ( dragMode != 2 ) {
          textField.setVisible( false );
          label2.setVisible( false );
          textField.setVisible( status );
        }
        else {
          textField.setVisible( false );
          label2.setVisible( false );
          label2.setVisible( status );
        }
      }
      else {
        textField.setVisible( status );
        label2.setVisible( status );
      }
    }
  }

  public void onRefresh() {
    // With modified2 set, a disabled widget is hidden, and a visible one is made read-only.
    // Otherwise the widget is made editable and shown again.
    if ( units.modified2 ) {
      if ( ! enabled ) {
        onEnabledChanged( false );
      }
      else if ( visible ) {
        textField.setEditable( false );
      }
      else {
        textField.setEditable( true );
      }
    }
    else {
      textField.setEditable( true );
      onEnabledChanged( true );
    }
  }


  /****************************************************
   *
   *          V E C T O R   A C T I O N
   *
   ***************************************************/

  public void setResizable( boolean status2 ) {
    // Only the active view is enabled or disabled, so after a mode change the newly shown view
    // keeps its earlier state.
    if ( dragMode != 2 ) {
      textField.setEnabled( status2 );
    }
    else {
      label2.setEnabled( status2 );
    }
  }


  public Component getViewComponent() {
    if ( dragMode != 2 ) {
      return textField;
    }
    else {
      return label2;
    }
  }





  /****************************************************
   *
   *          V E C T O R   R E N D E R I N G
   *
   ***************************************************/

  public void onStatusChanged( int width1 ) {
    // With no border, nothing changes, and the width is not stored either.
    if ( (container != null) ) {
      unitsMode = width1;

      // Thickness is truncated while the stroke width keeps the fraction. With zoomFactor 1.5 and
      // width 3, thickness is 4 and the stroke is 4.5.
      int lineWidth = (int) (units.zoomFactor * unitsMode);
      container.setThickness( lineWidth );
      container.setStrokeWidth( (float) (unitsMode * units.zoomFactor) );

      if ( dragMode == 2 ) {
        label2.repaint();
      }
      else {
        textField.repaint();
      }
    }
  }

  /**
   * Sets the border's line color, not a fill. Nothing happens until setGradient has built a
   * border.
   */
  public void setFillColor( Color gradient ) {
    if ( container != null ) {
      container.setLineColor( gradient );

      if ( dragMode == 2 ) {
        label2.repaint();
      }
      else {
        textField.repaint();
      }
    }
  }

  public void setBorderColor( Color color ) {
    // The foreground is always set on textField because setGradient copies it into the accent of a
    // radio border built later.
    textField.setForeground( color );
    if ( (dragMode == 2) && (container != null) ) {
      container.setAccentColor( color );
      label2.repaint();
    }
    else {
      textField.repaint();
    }
  }

  public void onColorChanged( Color color ) {
    // A null color makes textField transparent but keeps its previous background. The radio
    // border's fill is still set to null below.
    if ( color == null ) {
      textField.setOpaque( false );
      textField.repaint();
    }
    else {
      textField.setBackground( color );
      textField.setOpaque( true );
      textField.repaint();
    }

    if ( (dragMode == 2) && (container != null) ) {
      container.setFillColor( color );
      label2.repaint();
    }
  }



  /****************************************************
   *
   *             V E C T O R   O U T P U T
   *
   ***************************************************/

  public void paintTo( DrawingContext context, DrawSettings settings, Dimension pageDim ) {
    int alignment = 0;

    try {
    // The page origin is at the bottom, so y is flipped. With page height 792, y 100 and height
    // 20, the rect spans 672 to 692.
    float minx = (float) x;
    float miny = (float) pageDim.height - (float) y - (float) height;

    float maxx = minx + (float) width;
    float maxy = miny + (float) height;
    stroke = units.document.dingbatsFont;
    owner = new FloatRect( minx, miny, maxx, maxy );

    renderer = new FieldPainter( context, owner, textField.getName() );
    if ( textField.isOpaque() || (textField.getBackground() == null) ) {
      renderer.setBackground( textField.getBackground() );
    }
    renderer.setForeground( textField.getForeground() );
    renderer.setStroke( stroke );
    renderer.setGridSize( gridSize );

    // A border is only written when one exists and the style is valid, so the default style with
    // anchor -1 gives no border line.
    if ( (container != null) && (anchor >= 0) ) {
      Color borderColor = container.getLineColor();
      int lineWidth = unitsMode;
      int lineStyle = anchor;

      // Styles 2 and 3 are swapped for output. A widget with anchor 2 is written with style 3, and
      // anchor 3 with style 2.
      if ( anchor == 2 ) {
        lineStyle = 3;    // Inverted usage in CellWidget..
      }
      else if ( anchor == 3 ) {
        lineStyle = 2;
      }
      renderer.setLineColor( borderColor );
      renderer.setStrokeWidth( lineWidth );
      renderer.setStyle( lineStyle );
    }
    else if ( textField.isOpaque() || (textField.getBackground() == null) ) {
      renderer.setBackground( textField.getBackground() );
    }


    // A dragMode outside 1 to 6 keeps the default code.
    String typeCode = "4";
    switch ( dragMode ) {
      case 1: {
        typeCode = "4";
        break;
      }
      case 2: {   // radio
        typeCode = "l";
        break;
      }
      case 3: {
        typeCode = "8";
        break;
      }
      case 4: {
        typeCode = "u";
        break;
      }
      case 5: {
        typeCode = "n";
        break;
      }
      case 6: {
        typeCode = "H";
        break;
      }
    }

    renderer.setTypeCode( typeCode );
    renderer.setHighlighted( highlighted );


    // With caption "On", the caption gets the widget's index in the group. Index 2 gives "On2".
    if ( caption.equals( "On" ) ) {
      int choiceIndex = selectionHandler.indexOfChoice( this );
      renderer.setCaption( caption + choiceIndex );
    }
    else {
      renderer.setCaption( caption );
    }


    // Enabled and editable gives 0, enabled and read-only gives 2, disabled and editable gives 3,
    // and disabled and read-only gives 1.
    if ( enabled ) {
      if ( editable ) {
        alignment = 0;
        renderer.setAlignment( alignment );
      }
      else { // read-only
        alignment = 2;
        renderer.setAlignment( alignment );
      }
    }
    else {  // disabled
      if ( editable ) {
        alignment = 3;
        renderer.setAlignment( alignment );
      }
      else { // default
        alignment = 1;
        renderer.setAlignment( alignment );
      }
    }


    // selected adds 2 and visible adds 1. With neither set, setFlags is not called.
    if ( selected ) {
      if ( visible ) {
        renderer.setFlags( 2 | 1 );
      }
      else {
        renderer.setFlags( 2 );
      }
    }
    else if ( visible ) {
      renderer.setFlags( 1 );
    }


    boolean radioStyle = (dragMode == 2);
    // The built style is kept in the style field, and the tooltip is attached to it. Any exception
    // stops the output for this widget and is printed to standard output.
    style = renderer.buildStyle( settings, radioStyle ? 1 : 0 );
    style.setTooltip( textField.getToolTipText() );
    }
    catch ( Exception e ) {
      System.out.println( e );
    }
  }



  private class FocusHandler implements FocusListener {

    public void focusGained( FocusEvent event ) {
      // In radio mode, gaining focus makes this widget the only selection and the last item, but
      // only when getItemCount is below 2.
      if ( (dragMode == 2) && (canvas.getItemCount() < 2) ) {
        canvas.clearSelection();
        canvas.selectItem( CellWidget.this );
        canvas.lastItem = CellWidget.this;
        canvas.repaint();
      }
    }

    public void focusLost( FocusEvent event ) {
    }

  }

}
