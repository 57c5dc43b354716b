package app.office.editor.ui;

import app.util.AppSettings;
import app.pdf.text.encoding.TextEncodingReader;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

// One section of the main window class. It covers the file and document actions (save,
// save as, export, print, close, exit), the clipboard and edit commands, the page size and
// orientation choices, and the bold, italic and underline toggles. The other members it
// uses are declared in the other sections of the class.
public class MainFrame extends JFrame {
   public ShapeSelection documentManager;
   public DocumentSession document = null;
   public PageCanvas currentPage = null;
   public String filePath = null;
   public String fileName = null;
   public String exportPath = null;
   public String baseDirectory = null;
   public SelectionOverlay2 canvas = null;
   public SelectionLayer cellStyles = null;
   public int editMode = 0;
   public int selectedIndex = -1;
   public int gridSizeY = 1;
   public Color foreground = Color.black;
   public Color background = new Color(245, 245, 245);
   public Color borderColor2 = null;
   /**
    * 1 means portrait and 0 landscape, as setPortrait and setLandscape assign.
    */
   public int orientation = 1;
   public boolean bold = false;
   public boolean italic = false;
   public boolean underline = false;
   /**
    * The default is A4 portrait, the same pair setPageSizeA4 sets.
    */
   public int pageWidth = 595;
   public int pageHeight = 842;
   public double bottomMargin = 25.0;
   public boolean armed = true;
   public boolean rulerLabelsVisible = true;
   public boolean guidesVisible = true;
   public boolean allowEdit = true;
   public boolean allowFill = true;
   public boolean allowBorder = true;
   public boolean showMargins = true;
   public boolean encoderInitialized = false;
   public String encodingName;
   public static TextEncodingReader pdfEncoder;
   private Vector tempFiles = null;
   /**
    * Loaded during static initialization. A missing bundle stops the class from initializing.
    */
   private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
   private static ResourceBundle encBundle = ResourceBundle.getBundle("resources/enc");
   /**
    * Index 1, "No", is the default button of the overwrite prompts. yesNoCancelOptions[2],
    * "Cancel", is the default when closing.
    */
   Object[] yesNoOptions = { messages.getString( "Yes" ), messages.getString( "No" ) };
   Object[] yesNoCancelOptions = { messages.getString( "Yes" ), messages.getString( "No" ),
         messages.getString( "Cancel" ) };
   public static final double POINTS_PER_INCH = 71.9668106002;
   public static String fileSeparator = File.separator;
   private boolean closing;
   private boolean exiting;
   final JFileChooser fileChooser = new JFileChooser();
   ExtensionFileFilter ofdFilter;
   ExtensionFileFilter imageFilter;
   ExtensionFileFilter pdfFilter;
   public DocumentPropertiesDialog propertiesDialog;
   protected RulerPanel columnHeader;
   public JButton addButton;
   public JButton backButton;
   protected JTextField commandField;
   public JButton moreButton;
   public JRadioButtonMenuItem a3Item;
   public JRadioButtonMenuItem a4Item;
   public JRadioButtonMenuItem a5Item;
   public JRadioButtonMenuItem b4Item;
   public JRadioButtonMenuItem b5Item;
   public JRadioButtonMenuItem customSizeItem;
   public JRadioButtonMenuItem landscapeItem;
   public JRadioButtonMenuItem legalItem;
   public JRadioButtonMenuItem letterItem;
   public JRadioButtonMenuItem portraitItem;
   public JCheckBoxMenuItem bordersCheckItem;
   public JCheckBoxMenuItem gridMenuItem;
   public JCheckBoxMenuItem annotationsCheckItem;
   public JCheckBoxMenuItem gridItem;
   public JMenuItem findMenuItem;
   public JMenuItem findNextItem;
   public JLabel statusLabel;
   public JSeparator menuSeparator;
   public JFormattedTextField pageNumberField;
   public JFormattedTextField leftField;
   public JMenu viewMenu;
   public JMenu windowMenu;
   public JProgressBar progressBar;
   public JComboBox fontCombo;
   public JSeparator toolbarSeparator;
   public JSeparator helpSeparator;
   public JLabel iconLabel;
   public JLabel cursorLabel;
   public JLabel busyLabel;
   public JLabel separatorLabel;
   public JSeparator fontSeparator;
   public JButton zoomOutButton;
   public JButton replaceButton;

   /**
    * Accepts only names whose extension is "app" or "exe", in any case, so "Setup.EXE" matches.
    * The directory argument is not consulted.
    */
   private class ExtensionFilter implements FilenameFilter
   {
      public boolean accept(File directory, String name) {
         String extension = getExtension(name);
         if (extension != null) {
            if (extension.equals("app")
                  || extension.equals("exe")) {
               return true;
            } else {
               return false;
            }
         }
         return false;
      }

      /**
       * Returns the lower-cased text after the last dot. It returns null when the name is null,
       * has no dot, has its only dot first (".profile") or ends with a dot ("a.").
       */
      public String getExtension(String s)
      {
         String ext = null;

         if (s != null) {
            int i = s.lastIndexOf('.');

            if (i > 0 && i < s.length() - 1) {
               ext = s.substring(i + 1).toLowerCase();
            }
         }

         return ext;
      }
   }

   protected void saveDocument( ActionEvent activationevent )
   {
      if( document != null ) {
         commandField.requestFocusInWindow();
         if( document.savedPath != null
               && document.savedPath.length() > 0 ) {
            filePath = document.savedPath;
            busyLabel.setVisible( false );
            progressBar.setString( messages.getString( "saving_doc" ) );
            progressBar.setVisible( true );
            document.saveArchive( filePath );
            progressBar.setVisible( false );
            progressBar.setString( "" );
            busyLabel.setVisible( true );
            document.modified = false;
            // A pending close or exit resumes only after the direct save. Each flag is cleared
            // before acting, so it fires once.
            if( closing ) {
               closing = false;
               closeDocument();
            }
            else if( exiting ) {
               exiting = false;
               exitApplication();
            }
         }
         else {
            saveDocumentAs( activationevent );
         }
      }
   } /* MainFrame.saveDocument */

   /**
    * Shows the save dialog on a new thread, so this method returns at once. The surrounding try
    * covers only the chooser setup and the thread start. An exception inside run() is not caught
    * there.
    */
   protected void saveDocumentAs( ActionEvent activationevent )
   {
      try {
         fileChooser.setFileFilter( ofdFilter );
         // fileName holds the last saved full path. When JFileChooser is given a file rather than
         // a directory, it starts in that file's parent.
         fileChooser.setCurrentDirectory( new File( fileName ) );
         fileChooser.setSelectedFile( new File( "" ) );
         fileChooser.setDialogTitle( messages.getString( "Save_As" ) );
         /*
          * show the file chooser dialog
          */
         (
               new Thread() {
                  @Override
                  public void run() {
                     boolean doNotSave = true;
                     int result = -1;
                     String extension = ".ofd";
                     result = fileChooser.showSaveDialog( MainFrame.this );
                     MainFrame.this.repaint();
                     if( result == JFileChooser.APPROVE_OPTION ) {
                        busyLabel.setVisible( false );
                        progressBar.setString(
                              messages.getString( "saving_doc" ) );
                        progressBar.setVisible( true );
                        setCursor( Cursor.getPredefinedCursor(
                              Cursor.WAIT_CURSOR ) );
                        File file = fileChooser.getSelectedFile();
                        String fName = file.getName();
                        if( fName != null ) {
                           // Case-sensitive match. "notes" becomes "notes.ofd".
                           if( fName.endsWith( extension ) == false ) {
                              fName = fName + extension;
                           }
                        }
                        // The path is rebuilt from the parent so that the appended extension
                        // becomes part of it. This local shadows the field, which is assigned
                        // explicitly below.
                        String filePath = file.getParent() + fileSeparator + fName;
                        file = new File( filePath );
                        if( file.exists() ) {
                           // Overwriting needs an explicit Yes. The default button is
                           // yesNoOptions[1], "No", and closing the prompt also leaves doNotSave
                           // true.
                           result = JOptionPane.showOptionDialog(
                                 MainFrame.this, messages.getString( "File_" )
                                       + fName + messages.getString( "fileExistAlert" ),
                                 messages.getString( "fileExist" ),
                                 JOptionPane.YES_NO_OPTION,
                                 JOptionPane.QUESTION_MESSAGE,
                                 null, yesNoOptions, yesNoOptions[ 1 ] );
                           MainFrame.this.repaint();
                           if( result == JOptionPane.YES_OPTION ) {
                              doNotSave = false;
                           }
                        }
                        else {
                           doNotSave = false;
                        }
                        if( !doNotSave ) {
                           MainFrame.this.filePath = filePath;
                           MainFrame.this.fileName = filePath;
                           document.saveArchive( filePath );
                           document.modified = false;
                           // After writing, the document is reopened from the new path, and the
                           // title shows that path.
                           openDocument( MainFrame.this.filePath );
                           setTitle( messages.getString( "mainTitle" ) + " - "
                                 + MainFrame.this.filePath );
                           if( closing ) {
                              closing = false;
                              closeDocument();
                           }
                           else if( exiting ) {
                              exiting = false;
                              exitApplication();
                           }
                        }
                        setCursor( Cursor.getPredefinedCursor(
                              Cursor.DEFAULT_CURSOR ) );
                        progressBar.setVisible( false );
                        progressBar.setString( "" );
                        busyLabel.setVisible( true );
                     }
                     // Runs whether or not the dialog was approved, so the filter does not linger
                     // among the chooser's choices for the next dialog.
                     fileChooser.removeChoosableFileFilter( ofdFilter );
                  }
               }
         ).start();
      }
      catch( Exception exception ) {
         exception.printStackTrace();
         setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
         progressBar.setVisible( false );
         progressBar.setString( "" );
         busyLabel.setVisible( true );
      }
   } /* MainFrame.saveDocumentAs */

   /**
    * Same flow as saveDocumentAs, with ".pdf". The progress display appears only once the target
    * is confirmed, not while the dialog is open.
    */
   protected void exportPdf( ActionEvent activationevent )
   {
      try {
         fileChooser.setFileFilter( pdfFilter );
         fileChooser.setCurrentDirectory( new File( exportPath ) );
         fileChooser.setSelectedFile( new File( "" ) );
         fileChooser.setDialogTitle( messages.getString( "Save_As_Pdf..." ) );
         /*
          * show the file chooser dialog
          */
         (
               new Thread() {
                  @Override
                  public void run() {
                     boolean doNotSave = true;
                     int result = -1;
                     String extension = ".pdf";
                     result = fileChooser.showSaveDialog( MainFrame.this );
                     MainFrame.this.repaint();
                     if( result == JFileChooser.APPROVE_OPTION ) {
                        File file = fileChooser.getSelectedFile();
                        String fName = file.getName();
                        if( fName != null ) {
                           // Compared in lower case, so "Report.PDF" is kept as is and "Report"
                           // becomes "Report.pdf".
                           if(
                              fName.toLowerCase().endsWith( extension )
                                    == false ) {
                              fName = fName + extension;
                           }
                        }
                        String filePath = file.getParent() + fileSeparator + fName;
                        file = new File( filePath );
                        if( file.exists() ) {
                           result = JOptionPane.showOptionDialog(
                                 MainFrame.this, messages.getString( "File_" )
                                       + fName + messages.getString( "fileExistAlert" ),
                                 messages.getString( "fileExist" ),
                                 JOptionPane.YES_NO_OPTION,
                                 JOptionPane.QUESTION_MESSAGE,
                                 null, yesNoOptions, yesNoOptions[ 1 ] );
                           if( result == JOptionPane.YES_OPTION ) {
                              doNotSave = false;
                           }
                        }
                        else {
                           doNotSave = false;
                        }
                        if( !doNotSave ) {
                           busyLabel.setVisible( false );
                           progressBar.setString(
                                 messages.getString( "Save_As_Pdf..." ) );
                           progressBar.setVisible( true );
                           setCursor( Cursor.getPredefinedCursor(
                                 Cursor.WAIT_CURSOR ) );
                           /* Initialize PDF Text Encoder */
                           if( encoderInitialized == false ) {
                              if( encodingName != null ) {
                                 pdfEncoder = new TextEncodingReader();
                                 String encoding = AppSettings.getProperty( "encoding" );
                                 if( encoding != null && encoding.equals( "default" ) == false )
                                 {
                                    pdfEncoder.setEncoding( encoding );
                                 } else {
                                    pdfEncoder.setEncoding( encBundle.getString( "encoding" ) );
                                 }
                                 pdfEncoder.initialize( encodingName );
                                 encoderInitialized = true;
                              }
                           }
                           /* Export the document */
                           exportPath = filePath;
                           // documentLoaded chooses between the session's savePdf and exportPdf.
                           if( document.documentLoaded ) {
                              document.savePdf( filePath );
                           } else {
                              document.exportPdf( filePath );
                           }
                        }
                        setCursor( Cursor.getPredefinedCursor(
                              Cursor.DEFAULT_CURSOR ) );
                        progressBar.setVisible( false );
                        progressBar.setString( "" );
                        busyLabel.setVisible( true );
                        MainFrame.this.repaint();
                     }
                     fileChooser.removeChoosableFileFilter( pdfFilter );
                  }
               }
         ).start();
      }
      catch( Exception exception ) {
         exception.printStackTrace();
         setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
         progressBar.setVisible( false );
         progressBar.setString( "" );
         busyLabel.setVisible( true );
      }
   } /* MainFrame.exportPdf */

   /**
    * Same lazy, one-time setup as in exportPdf. When encodingName is null it does nothing and
    * leaves encoderInitialized false.
    */
   public void prepareEncoder()
   {
      if( encoderInitialized == false ) {
         if( encodingName != null ) {
            pdfEncoder = new TextEncodingReader();
            String encoding = AppSettings.getProperty( "encoding" );
            if( encoding != null && encoding.equals( "default" ) == false )
            {
               pdfEncoder.setEncoding( encoding );
            } else {
               pdfEncoder.setEncoding( encBundle.getString( "encoding" ) );
            }
            pdfEncoder.initialize( encodingName );
            encoderInitialized = true;
         }
      }
   } /* MainFrame.prepareEncoder */

   /**
    * Printing runs on its own thread so the window stays responsive. Nothing waits for it or
    * reports its result.
    */
   protected void runInBackground( ActionEvent activationevent )
   {
      if( document != null ) {
         (
               new Thread() {
                  @Override
                  public void run() {
                     document.printDocument();
                  }
               })
               .start();
      }
   } /* MainFrame.runInBackground */

   /**
    * Asks whether to save unsaved changes before leaving. doSave here means "go on to
    * exitApplication now". It is false on Cancel, on a closed dialog (which returns neither YES
    * nor NO) and on Yes, where the save path does the exit instead.
    */
   protected void confirmAndClose()
   {
      boolean doSave = true;
      if( document != null ) {
         if( document.modified ) {
            int result = -1;
            result = JOptionPane.showOptionDialog(
                  this, messages.getString( "DocSaveAlert" ),
                  messages.getString( "DocSaveAlertTitle" ),
                  JOptionPane.YES_NO_CANCEL_OPTION,
                  JOptionPane.QUESTION_MESSAGE,
                  null, yesNoCancelOptions, yesNoCancelOptions[ 2 ] );
            if( result == JOptionPane.YES_OPTION ) {
               // The flag makes saveDocument, or the save-as thread it may fall back to, call
               // exitApplication once the archive is written. With no saved path, saveDocument
               // returns before a file is chosen, so the exit happens later on that thread and
               // only if the save is approved.
               exiting = true;
               saveDocument( null );
               doSave = false;
            }
            else if( result == JOptionPane.NO_OPTION ) {
               doSave = true;
            }
            else {
               doSave = false;
            }
         }
      }
      if( doSave ) {
         exitApplication();
      }
   } /* MainFrame.confirmAndClose */

   /**
    * With one window or fewer registered in documentManager, this is the last one. Temp files and
    * the working directory are removed, window bounds and the margin setting are persisted, and
    * the process ends. Otherwise only this window's document is closed and the window disposed,
    * and the other windows keep running.
    */
   public void exitApplication()
   {
      if( documentManager.itemCount() <= 1 ) {
         String filename = null;
         /* Delete temporary files */
         if( tempFiles.size() > 0 ) {
            for( int i = 0; i < tempFiles.size(); i++ ) {
               File file = (File) tempFiles.get( i );
               if( file.exists() ) {
                  file.delete();
               }
            }
         }
         // Only direct children are deleted. File.delete fails on a non-empty subdirectory, and
         // then on the directory itself, and each failure is ignored.
         File fn = new File( baseDirectory );
         if( fn.exists() ) {
            File[] files = fn.listFiles();
            if( files != null ) {
               for( int i = 0; i < files.length; i++ ) {
                  files[ i ].delete();
               }
            }
            fn.delete();
         }
         /* Save window size/position */
         Rectangle rect = this.getBounds();
         AppSettings.setProperty( "winX", "" + rect.x );
         AppSettings.setProperty( "winY", "" + rect.y );
         AppSettings.setProperty( "winW", "" + rect.width );
         AppSettings.setProperty( "winH", "" + rect.height );
         AppSettings.setProperty( "showMargins", showMargins ? "true" : "false" );
         AppSettings.store();
         System.gc();
         System.exit( 0 );
      }
      else {
         if( document != null ) {
            document.closeDocument();
            document = null;
         }
         documentManager.removeItem( this );
         System.out.println( "Close" );
         this.dispose();
      }
   } /* MainFrame.exitApplication */

   protected void onCloseRequested( ActionEvent event )
   {
      confirmAndClose();
   } /* MainFrame.onCloseRequested */

   /**
    * editMode 1 undoes text editing on the current page. Modes 2 to 5 all go through
    * documentManager.applyChanges(). Any other mode does nothing.
    */
   protected void undo( ActionEvent event )
   {
      if( document != null ) {
         switch( editMode ) {
            case 1:
               currentPage.undoAction.actionPerformed( event );
               break;
            case 2:
            case 3:
            case 4:
            case 5:
               documentManager.applyChanges();
               break;
         }
      }
   } /* MainFrame.undo */

   /**
    * Only mode 1 cuts text through the text pane. Modes 2 to 5 each map to their own page call,
    * and other modes do nothing.
    */
   protected void cut2( ActionEvent event )
   {
      if( currentPage != null ) {
         switch( editMode ) {
            case 1:
               currentPage.getTextPane().cut();
               break;
            case 2:
               currentPage.commitPages();
               break;
            case 3:
               currentPage.commitTexts();
               break;
            case 4:
               currentPage.commitImages();
               break;
            case 5:
               currentPage.commitDrawings();
               break;
         }
      }
   } /* MainFrame.cut2 */

   protected void copy2( ActionEvent event )
   {
      if( currentPage != null ) {
         switch( editMode ) {
            case 1:
               currentPage.getTextPane().copy();
               break;
            case 2:
               currentPage.copyPageSelection();
               break;
            case 3:
               currentPage.copyTextSelection();
               break;
            case 4:
               currentPage.copyImageSelection();
               break;
            case 5:
               currentPage.copyDrawingSelection();
               break;
         }
      }
   } /* MainFrame.copy2 */

   /**
    * Outside text mode, the paste follows the type of documentManager's first selected object. If
    * it matches none of the four types, nothing is pasted.
    */
   protected void paste2( ActionEvent event )
   {
      if( currentPage != null ) {
         switch( editMode ) {
            case 1: {
                  currentPage.getTextPane().paste();
                  break;
               }
            default: {
                  Object obj = documentManager.getSelected( 0 );
                  if( obj instanceof Shape2 ) {
                     currentPage.pasteImages();
                  }
                  else if( obj instanceof TextFrame ) {
                     currentPage.pasteTexts();
                  }
                  else if( obj instanceof ResizableImage ) {
                     currentPage.pasteShapes();
                  }
                  else if( obj instanceof ArrowItem ) {
                     currentPage.pasteCheckFields();
                  }
                  break;
               }
         }
      }
   } /* MainFrame.paste2 */

   protected void clearContent( ActionEvent event )
   {
      if( currentPage != null ) {
         switch( editMode ) {
            case 1: {
                  // Replacing the selection with an empty string deletes the selected text without
                  // touching the clipboard.
                  currentPage.getTextPane().replaceSelection( "" );
                  break;
               }
            case 2: {
                  currentPage.removeShapes();
                  break;
               }
            case 3: {
                  currentPage.removeRadioFields();
                  break;
               }
            case 4: {
                  currentPage.removeTextItems();
                  break;
               }
            case 5: {
                  currentPage.removeCheckFields();
                  break;
               }
         }
      }
   } /* MainFrame.clearContent */

   /**
    * The flag flips even without a document. With a document, currentPage is used unchecked, so it
    * must be set whenever document is. The window's item and the document's item both receive the
    * new value so they stay in step.
    */
   protected void toggleRulerLabels( ActionEvent event )
   {
      rulerLabelsVisible = invertFlag( rulerLabelsVisible );
      if( document != null ) {
         document.backgroundItem.setSelected( rulerLabelsVisible );
         currentPage.repaint();
      }
   } /* MainFrame.toggleRulerLabels */

   /**
    * Same pattern as the other toggles. It also shows or hides the page's text pane.
    */
   protected void toggleGuides( ActionEvent event )
   {
      guidesVisible = invertFlag( guidesVisible );
      if( document != null ) {
         currentPage.getTextPane().setVisible( guidesVisible );
         bordersCheckItem.setSelected( guidesVisible );
         document.textEditorItem.setSelected( guidesVisible );
         currentPage.repaint();
      }
   } /* MainFrame.toggleGuides */

   protected void toggleSnapToGrid( ActionEvent event )
   {
      allowEdit = invertFlag( allowEdit );
      if( document != null ) {
         currentPage.updateDrawables( allowEdit );
         annotationsCheckItem.setSelected( allowEdit );
         document.imagesItem.setSelected( allowEdit );
         currentPage.repaint();
      }
   } /* MainFrame.toggleSnapToGrid */

   protected void toggleGridVisible2( ActionEvent event )
   {
      allowFill = invertFlag( allowFill );
      if( document != null ) {
         currentPage.updateAnnotations( allowFill );
         gridItem.setSelected( allowFill );
         document.textRowsItem.setSelected( allowFill );
         currentPage.repaint();
      }
   } /* MainFrame.toggleGridVisible2 */

   protected void toggleSnapToObjects( ActionEvent event )
   {
      allowBorder = invertFlag( allowBorder );
      if( document != null ) {
         currentPage.updateComponents( allowBorder );
         gridMenuItem.setSelected( allowBorder );
         document.formFieldsItem.setSelected( allowBorder );
         currentPage.repaint();
      }
   } /* MainFrame.toggleSnapToObjects */

   /**
    * Created on first use and reused afterwards, so the dialog keeps its state between openings.
    */
   protected void showPropertiesDialog( ActionEvent event )
   {
      if( document != null ) {
         if( propertiesDialog == null ) {
            propertiesDialog = new DocumentPropertiesDialog(this);
         }
         propertiesDialog.setVisible( true );
      }
   } /* MainFrame.showPropertiesDialog */

   /**
    * Sizes are stored in portrait form. A4 is 595 × 842, about 210 × 297 mm at 72 points per inch.
    * Each pair must match one in updatePageSizeMenu exactly, or the menu falls back to the custom
    * item.
    */
   protected void setPageSizeA3( ActionEvent event )
   {
      pageWidth = 842;
      pageHeight = 1190;
      refreshPageLayout();
   } /* MainFrame.setPageSizeA3 */

   protected void setPageSizeA4( ActionEvent event )
   {
      pageWidth = 595;
      pageHeight = 842;
      refreshPageLayout();
   } /* MainFrame.setPageSizeA4 */

   protected void setPageSizeA5( ActionEvent event )
   {
      pageWidth = 421;
      pageHeight = 595;
      refreshPageLayout();
   } /* MainFrame.setPageSizeA5 */

   protected void setPageSizeB4( ActionEvent event )
   {
      pageWidth = 709;
      pageHeight = 1002;
      refreshPageLayout();
   } /* MainFrame.setPageSizeB4 */

   protected void setPageSizeB5( ActionEvent event )
   {
      pageWidth = 501;
      pageHeight = 709;
      refreshPageLayout();
   } /* MainFrame.setPageSizeB5 */

   protected void setPageSizeLetter( ActionEvent event )
   {
      pageWidth = 612;
      pageHeight = 792;
      refreshPageLayout();
   } /* MainFrame.setPageSizeLetter */

   protected void setPageSizeLegal( ActionEvent event )
   {
      pageWidth = 612;
      pageHeight = 1008;
      refreshPageLayout();
   } /* MainFrame.setPageSizeLegal */

   /**
    * While the page is busy, the dialog starts from the stored page size. Otherwise it starts from
    * the page's zoom values.
    */
   protected void showCustomPageSize( ActionEvent event )
   {
      if( currentPage != null ) {
         SizeDialog dialog;
         if( currentPage.busy ) {
            dialog = new SizeDialog(this, pageWidth, pageHeight);
         }
         else {
            dialog = new SizeDialog(
                  this, currentPage.getZoomX(), currentPage.getZoomY() );
         }
         dialog.setVisible( true );
      }
   } /* MainFrame.showCustomPageSize */

   protected void setPortrait( ActionEvent event )
   {
      orientation = 1;
      refreshPageLayout();
   } /* MainFrame.setPortrait */

   protected void setLandscape( ActionEvent event )
   {
      orientation = 0;
      refreshPageLayout();
   } /* MainFrame.setLandscape */

   /**
    * orientation 1 is portrait and 0 is landscape. For landscape the pair is swapped before
    * matching, so landscape A4 passed as 842 × 595 selects a4Item. Any other orientation value
    * changes neither orientation item and skips the swap.
    */
   protected void updatePageSizeMenu(
         int orientation, int width, int height )
   {
      if( orientation == 1 ) {
         portraitItem.setSelected( true );
      }
      else if( orientation == 0 ) {
         landscapeItem.setSelected( true );
         int tmp = width;
         width = height;
         height = tmp;
      }
      if( width == 842 && height == 1190 ) {
         a3Item.setSelected( true );
      }
      else if( width == 595 && height == 842 ) {
         a4Item.setSelected( true );
      }
      else if( width == 421 && height == 595 ) {
         a5Item.setSelected( true );
      }
      else if( width == 709 && height == 1002 ) {
         b4Item.setSelected( true );
      }
      else if( width == 501 && height == 709 ) {
         b5Item.setSelected( true );
      }
      else if( width == 612 && height == 792 ) {
         letterItem.setSelected( true );
      }
      else if( width == 612 && height == 1008 ) {
         legalItem.setSelected( true );
      }
      else {
         customSizeItem.setSelected( true );
      }
   } /* MainFrame.updatePageSizeMenu */

   protected void setPageSize( int width, int height )
   {
      this.pageWidth = width;
      this.pageHeight = height;
      refreshPageLayout();
   } /* MainFrame.setPageSize */

   /**
    * Fractions are truncated, so 595.9 becomes 595. In landscape the page is updated with height
    * and width exchanged, while setZoom always gets the original doubles. document and currentPage
    * must both be non-null.
    */
   protected void applyPageSize( double width, double height )
   {
      pageWidth = (int) width;
      pageHeight = (int) height;
      if( orientation == 1 ) {
         document.updatePage( currentPage, orientation, pageWidth, pageHeight );
         currentPage.setZoom( width, height );
      }
      else {
         document.updatePage( currentPage, orientation, pageHeight, pageWidth );
         currentPage.setZoom( width, height );
      }
      document.modified = true;
   } /* MainFrame.applyPageSize */

   /**
    * The image is copied into baseDirectory under a temp name, so the page refers to the copy.
    * exitApplication deletes that copy along with the directory when the last window closes.
    */
   protected void insertBackgroundImage( ActionEvent activationevent )
   {
      if( currentPage != null ) {
         try {
            fileChooser.setFileFilter( imageFilter );
            fileChooser.setSelectedFile( new File( "" ) );
            fileChooser.setDialogTitle(
                  messages.getString( "Open_Background_Image" ) );
            /*
             * show the file chooser dialog
             */
            int result = fileChooser.showOpenDialog( this );
            if( result == JFileChooser.APPROVE_OPTION ) {
               File file = fileChooser.getSelectedFile();
               // Removed here and again after the try, so the filter goes even on the early return
               // or a failure.
               fileChooser.removeChoosableFileFilter( imageFilter );
               if( file.exists() == false ) {
                  return;
               }
               String filePath = file.getParent() + fileSeparator + file.getName();
               File par = new File( baseDirectory );
               // The suffix keeps the original extension, so "photo.png" gives a name like
               // "img…png". A name without a dot makes substring(-1) throw, and the catch below
               // prints it with nothing loaded.
               File file2 = File.createTempFile( "img",
                     file.getName().substring( file.getName().lastIndexOf( "." ) ), par );
               FileOutputStream fos = new FileOutputStream( file2 );
               FileInputStream fis = new FileInputStream( file );
               byte[] buf = new byte[ 8192 ];
               int r = -1;
               // read returns -1 at end of stream and, with a non-empty buffer, never 0, so the
               // loop stops only at the end.
               while( ( r = fis.read( buf ) ) > 0 ) {
                  fos.write( buf, 0, r );
               }
               fos.close();
               fis.close();
               currentPage.loadImage( true, baseDirectory + fileSeparator, file2.getName() );
            }
         }
         catch( Exception exception ) {
            exception.printStackTrace();
         }
         fileChooser.removeChoosableFileFilter( imageFilter );
      }
   } /* MainFrame.insertBackgroundImage */

   /**
    * Acts only in text mode. The setter runs before the attribute is built from the field, so
    * setUnderline must update underline. Passing false to setCharacterAttributes merges with
    * existing attributes instead of replacing them.
    */
   protected void toggleUnderline( ActionEvent event )
   {
      if( currentPage != null ) {
         if( editMode == 1 ) {
            if( underline ) {
               setUnderline( false );
            }
            else {
               setUnderline( true );
            }
            SimpleAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setUnderline( attr, underline );
            currentPage.getTextPane().setCharacterAttributes( attr, false );
            document.modified = true;
         }
      }
   } /* MainFrame.toggleUnderline */

   /**
    * In text mode the style goes to the pane's selection. In modes 3 and 4 it applies only when
    * the page is interactive and the matching flag (allowFill, allowBorder) is on. Then the
    * combined currentStyleCode() goes to each selected item. Null entries are skipped, and
    * modified is set only if some item changed. Each entry must be a TextFrame or a Shape2
    * respectively, or the cast fails.
    */
   protected void toggleItalic( ActionEvent event )
   {
      if( currentPage != null ) {
         if( editMode == 1 ) {
            if( italic ) {
               setItalic( false );
            }
            else {
               setItalic( true );
            }
            SimpleAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setItalic( attr, italic );
            currentPage.getTextPane().setCharacterAttributes( attr, false );
            document.modified = true;
         }
         else if( editMode == 3
               && currentPage.interactive && allowFill ) {
            if( italic ) {
               setItalic( false );
            }
            else {
               setItalic( true );
            }
            int style = currentStyleCode();
            for( int i = 0; i < cellStyles.items.size(); i++ ) {
               TextFrame textFrame = (TextFrame) cellStyles.items.elementAt( i );
               if( textFrame != null ) {
                  textFrame.setFontStyle( style );
                  document.modified = true;
               }
            }
         }
         else if( editMode == 4
               && currentPage.interactive && allowBorder ) {
            if( italic ) {
               setItalic( false );
            }
            else {
               setItalic( true );
            }
            int style = currentStyleCode();
            for( int i = 0; i < canvas.items.size(); i++ ) {
               Shape2 shape = (Shape2) canvas.items.elementAt( i );
               if( shape != null ) {
                  shape.onIndexChanged( style );
                  document.modified = true;
               }
            }
         }
      }
   } /* MainFrame.toggleItalic */

   /**
    * Same dispatch and rules as toggleItalic, for bold.
    */
   protected void toggleBold( ActionEvent event )
   {
      if( currentPage != null ) {
         if( editMode == 1 ) {
            if( bold ) {
               setBold( false );
            }
            else {
               setBold( true );
            }
            SimpleAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setBold( attr, bold );
            currentPage.getTextPane().setCharacterAttributes( attr, false );
            document.modified = true;
         }
         else if( editMode == 3
               && currentPage.interactive && allowFill ) {
            if( bold ) {
               setBold( false );
            }
            else {
               setBold( true );
            }
            int style = currentStyleCode();
            for( int i = 0; i < cellStyles.items.size(); i++ ) {
               TextFrame textFrame = (TextFrame) cellStyles.items.elementAt( i );
               if( textFrame != null ) {
                  textFrame.setFontStyle( style );
                  document.modified = true;
               }
            }
         }
         else if( editMode == 4
               && currentPage.interactive && allowBorder ) {
            if( bold ) {
               setBold( false );
            }
            else {
               setBold( true );
            }
            int style = currentStyleCode();
            for( int i = 0; i < canvas.items.size(); i++ ) {
               Shape2 shape = (Shape2) canvas.items.elementAt( i );
               if( shape != null ) {
                  shape.onIndexChanged( style );
                  document.modified = true;
               }
            }
         }
      }
   } /* MainFrame.toggleBold */

} /* class MainFrame */
