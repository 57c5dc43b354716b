/*
 * List cell renderer for font names that draws "Times Roman" in an 11-point serif font, "Courier"
 * in an 11-point monospaced font and other names in the application's default font. Icon values
 * are shown as icons with no text. One instance is drawn again for each cell, so validation,
 * repaints and every property-change event except "text" are turned into no-ops. The empty cell
 * border is static and built by the first constructor, and every instance uses it.
 */
package app.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class FontCellRenderer extends JLabel
                              implements ListCellRenderer {

  private Font		baseFont;
  private Font 		serifFont = new Font( "Serif",0,11 );
  private Font 		monoFont = new Font( "Monospaced",0,11 );
  private Font          currentFont;
  /**
   * Read once when the class loads, and used to pick the inset of the shared border.
   */
  public static String  osName = System.getProperty( "os.name" );
  protected static Border cellBorder = null;


  public FontCellRenderer( MainFrame parent ) {
    boolean windowsXp = osName.startsWith( "Windows XP" );

    // The first instance decides the border for all instances. On Windows XP the left inset is 4
    // instead of 1.
    if ( cellBorder == null ) {
      if ( windowsXp ) {
	cellBorder = new EmptyBorder( 1, 4, 1, 1 );
      }
      else {
	cellBorder = new EmptyBorder( 1, 1, 1, 1 );
      }
    }
    setOpaque( true );
    setBorder( cellBorder );
    baseFont = MainFrame.defaultFont;
  }


  public Component getListCellRendererComponent( JList list, Object value, int index,
              boolean isSelected, boolean cellHasFocus )
  {
    setComponentOrientation( list.getComponentOrientation() );

    if ( isSelected ) {
      setBackground( list.getSelectionBackground() );
      setForeground( list.getSelectionForeground() );
    }
    else {
      setBackground( list.getBackground() );
      setForeground( list.getForeground() );
    }

    if ( value instanceof Icon ) {
      setIcon( (Icon) value );
      setText( "" );
    }
    else {
      setIcon( null );
      // A null value is shown as empty text in the default font.
      String token = (value == null) ? "" : value.toString();

      // Names are matched without regard to case, so "courier" also gets the monospaced font.
      if ( token.equalsIgnoreCase( "Times Roman" ) ) {
        setFont( serifFont );
        currentFont = serifFont;
      }
      else if ( token.equalsIgnoreCase( "Courier" ) ) {
        setFont( monoFont );
        currentFont = monoFont;
      }
      else {
        setFont( baseFont );
        currentFont = baseFont;
      }
      setText( (value == null) ? "" : token );
    }
    setEnabled( list.isEnabled() );
    // The focused cell gets the look-and-feel focus border, and every other cell gets the shared
    // empty border.
    setBorder( (cellHasFocus) ? UIManager.getBorder( "List.focusCellHighlightBorder" ) : cellBorder );
    return this;
  }


  /**
   * Returns the font picked for the last rendered cell, not the component's font property, so it
   * is null until the first non-icon value is rendered.
   */
  public Font getFont() {
    return currentFont;
  }


  /*
   * The following overrides do nothing; only changes of the "text"
   * property are still fired.
   */

  public void validate() {}

  public void revalidate() {}

  public void repaint(long tm, int x, int y, int width, int height) {}

  public void repaint(Rectangle r) { }

  /**
   * Forwards only "text" events. The check compares the name by identity with the literal.
   */
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // Strings get interned...
    if (propertyName == "text") {
      super.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}

  public void firePropertyChange(String propertyName, char oldValue, char newValue) {}

  public void firePropertyChange(String propertyName, short oldValue, short newValue) {}

  public void firePropertyChange(String propertyName, int oldValue, int newValue) {}

  public void firePropertyChange(String propertyName, long oldValue, long newValue) {}

  public void firePropertyChange(String propertyName, float oldValue, float newValue) {}

  public void firePropertyChange(String propertyName, double oldValue, double newValue) {}

  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

}
