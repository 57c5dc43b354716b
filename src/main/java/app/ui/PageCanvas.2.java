package app.ui;
import app.pdf.draw.FieldPainter;
import app.editor.util.ImageUtil;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;

public class PageCanvas extends javax.swing.JLayeredPane implements java.awt.print.Printable
{
  /**
   * Both bundles load with the class. A missing bundle fails class initialization.
   */
  private static final ResourceBundle pageStrings = ResourceBundle.getBundle("resources/page");
  private static final ResourceBundle mainStrings = ResourceBundle.getBundle("resources/main");

  /**
   * In a JLayeredPane, higher layer numbers paint on top: form fields 5, TextFrames 4, arrows 3,
   * images 2.
   */
  protected int editorLayer = 1;
  Integer imageLayerLevel = new Integer(5);
  Integer connectorLayer = new Integer(4);
  Integer arrowLayer = new Integer(3);
  Integer imageLayer2 = new Integer(2);
  Integer layerEditor = new Integer(1);

  MainFrame applet;
  protected int pageNumber = 0;
  protected java.awt.Insets margins = null;
  protected double marginLeft = 25, marginTop = 25, marginRight = 25;

  protected boolean autoFit = true;
  protected boolean autoRepaint = true;
  protected boolean modified = false;
  boolean modified2 = false;

  protected int cellWidth, cellHeight, lastY, currentMode;
  private int anchorIndex = 0;

  public boolean interactive = true;

  protected boolean flagB = false;
  public int printPage;

  protected java.util.Vector lines = null;
  protected java.util.Vector items = null; // form fields
  protected java.util.Vector images = null;
  protected java.util.Vector radioFields = null; 
  FieldPainter exporter;

  protected SelectionOverlay2 imageLayer = null; // form fields
  protected SelectionLayer radioPanel = null;
  protected SelectionOverlay imageStyles = null; // images
  protected SelectionLabel arrowStyles = null;
  protected SelectionLabel2 overlayView = null;
  
  private String backgroundFileName = null;
  private java.awt.Color background = java.awt.Color.white;

  private java.awt.print.Paper paper = null;
  private java.awt.print.PageFormat pageFormat = null;

  public RtfTextPane textPane;

  /**
   * One shared owner for clipboard contents; losing ownership needs no action.
   */
  private static java.awt.datatransfer.ClipboardOwner clipboardOwner =
      new NoOpClipboardOwner();
  static class NoOpClipboardOwner implements java.awt.datatransfer.ClipboardOwner {
    public void lostOwnership(java.awt.datatransfer.Clipboard clipboard,
        java.awt.datatransfer.Transferable contents)  {}
  }

  public java.awt.Color getBackgroundColor() {
    return background;
  }

  /**
   * Sets every form field's text color to the page background, skipping null entries.
   */
  public void applyBackgroundColor() {
    Shape2 shape;
    for(int i= 0; i < items.size(); i++) {
      shape= (Shape2)items.elementAt(i);
      if (shape == null) continue;
      shape.setTextColor(this.background);
    }
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public JTextPane getTextPane() {
    return textPane;
  }

  public java.util.Vector getImages() {
    return images;
  }
  /**
   * Counts images not marked removed. Null entries are skipped, and images must already be
   * assigned.
   */
  public int countVisibleImageFields() {
    int count = 0;
    ResizableImage img;
    for (int i = 0; i < images.size(); i++) {
       img = (ResizableImage) images.elementAt(i);
       if (img != null)  {
         if (img.removed == false) {
           count += 1;
         }
       }
    }
    return count;
  }
  public java.util.Vector getRadioFields() {
    return radioFields;
  }
  /**
   * Counts TextFrames that are not read-only, skipping null entries.
   */
  public int countVisibleRadioFields() {
    int count = 0;
    TextFrame cs;
    for (int i = 0; i < radioFields.size(); i++) {
       cs = (TextFrame) radioFields.elementAt(i);
       if (cs != null)  {
         if (cs.readOnly == false) {
           count += 1;
         }
       }
    }
    return count;
  }
  /**
   * Counts ArrowItems in lines not marked removed, skipping null entries.
   */
  public int countVisibleTextFields() {
    int count = 0;
    ArrowItem li;
    for (int i = 0; i < lines.size(); i++) {
       li = (ArrowItem) lines.elementAt(i);
       if (li != null) {
         if (li.removed == false) {
           count += 1;
         }
       }
    }
    return count;
  }
  public java.util.Vector getFields() {
    return items;
  }
  /**
   * Counts form fields whose exported flag is false, skipping null entries.
   */
  public int countVisibleFields() {
    int count = 0;
    Shape2 shape;
    for (int i = 0; i < items.size(); i++) {
       shape = (Shape2) items.elementAt(i);
       if (shape != null) {
         if (shape.exported == false) {
           count += 1;
         }
       }
    }
    return count;
  }

  // used to create form fields, images, text box fields, and radio fields
  public void placeByMode(boolean autoFit, int left, int top, int width, int height) {
    setEditorVisible(false);
    overlayView.dragRect = null; // ensure not leaving remnants
    switch (applet.editMode) {
      case 3:
        placeRadioField(autoFit, left, top, width, height);
        break;
      case 5:
        // Mode 5 resets the arrow selection position to -1 before placing.
        setPosition(arrowStyles, -1);
        placeTextField(autoFit, left, top, width, height);
        applet.resetNudgeButtons();
        break;
      case 4:
        placeFormField(autoFit, left, top, width, height);
        break;
      case 2:
        chooseImageFile(autoFit, left, top, width, height);
        break;
      default:
        break;
    }
  }

  /**
   * Stores x, y, width and height in cellWidth, cellHeight, lastY and currentMode for
   * createFieldFromInput. With no name entered, nothing is placed and the user is prompted.
   */
  public void placeFormField(boolean autoFit, int left, int top, int width, int height) {
    int vnXcoord; // corrected for zoom
    int vnYcoord;
    vnXcoord = left + margins.left;
    vnYcoord = top + margins.top;
    cellWidth = vnXcoord;
    cellHeight = vnYcoord;
    lastY = width;
    currentMode = height;
    this.autoFit = autoFit;

    if (applet.commandField.getText() == null ||
        applet.commandField.getText().equals("")) {
      Toolkit.getDefaultToolkit().beep();
      applet.setMessage(pageStrings.getString("name_Form_Field"));
      applet.clearOnLoad = true;
      applet.commandField.requestFocus(true);
    } else {
      createFieldFromInput();
    }
  }

  public void placeTextField(boolean autoFit, int left, int top, int width, int height) {
    ArrowItem li;
    int vnXcoord, vnYcoord; // corrected for zoom
    boolean resizable = true;
    int border = applet.markupMode;
    // For row count 1 or 4, a drag under 2 px on a side is a click. The size is raised to at least
    // 1 and at least the border, and the item is fixed-size: width 0 with border 3 becomes 3.
    if ((applet.rowCount == 1 || applet.rowCount == 4) && (width < 2 || height < 2)) {
      if (width < 1) width = 1;
      if (height < 1) height = 1;
      if (width <= border) width = border;
      if (height <= border) height = border;
      resizable = false;
    }

    // Row count 4 grows the box by 10 on each side, so a click at (100,100) with size 3x3 becomes
    // (90,90) at 23x23.
    if (applet.rowCount == 4) {
      left -= 10;
      top -= 10;
      height += 20;
      width += 20;
    }

    vnXcoord = left + this.margins.left;
    vnYcoord = top + this.margins.top;
    cellWidth = vnXcoord;
    cellHeight = vnYcoord;
    lastY = width;
    currentMode = height;
    arrowStyles.dragRect = null; // ensure there are no remnants
    li = null;
    li = new ArrowItem(applet, arrowStyles);
    if (li != null) {
      if (applet.zoomFactor < 1.1) { // do not zoom
        if (autoFit == false) {
          vnXcoord = cellWidth;
          vnYcoord = cellHeight;
          lastY = (int)Math.round(applet.boxWidth);
          currentMode = (int)Math.round(applet.boxHeight);
          li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
          li.width = applet.boxWidth; 
          li.height = applet.boxHeight;
        } else {
          li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
        }
      } else {
        vnXcoord = left + 
            (int)Math.round(this.margins.left * applet.zoomFactor);
        vnYcoord = top + 
            (int)Math.round(this.margins.top * applet.zoomFactor);
        if (autoFit) {
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
          li.width = Math.round(width / applet.zoomFactor); 
          li.height = Math.round(height / applet.zoomFactor);
        } else {
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          lastY = (int)Math.round(applet.boxWidth * applet.zoomFactor);
          currentMode = (int)Math.round(applet.boxHeight * applet.zoomFactor);
          li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
          li.width = applet.boxWidth;
          li.height = applet.boxHeight;
        }
        // Page position in unzoomed units: left 200 at zoom 2.0 gives 25 + 100 = 125.
        li.left = marginLeft + Math.round(left/ applet.zoomFactor);
        li.top = marginTop + Math.round(top/ applet.zoomFactor);
      }
      double tempWidth = li.width;
      double tempHeight = li.height;
      if (applet.drawGrid) {
        double tryX = applet.document.snapX(
            li.left);
        double tryY = applet.document.snapY(
            li.top);
        vnXcoord = (int)Math.round(tryX * applet.zoomFactor);
        vnYcoord = (int)Math.round(tryY * applet.zoomFactor);
        cellWidth = vnXcoord;
        cellHeight = vnYcoord;
        li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
        li.left = tryX; 
        li.top = tryY; 
        li.width = tempWidth; 
        li.height = tempHeight;
      }
      applet.applyMargins(li.left, li.top, li.width, li.height);

      li.setArrowType(applet.rowCount); 
      li.setBorderColor( applet.borderColor2); 
      li.setFillColor( applet.foreground); 
      li.setCharStyle( applet.charStyle); 
      li.setMarkupMode( applet.markupMode); 
      li.setResizable( resizable); 
      li.dragMode = overlayView.dragMode;

      // The item joins its layer before moveToFront, which reorders only within that layer.
      li.addToLayer(this, arrowLayer);
      arrowStyles.clearSelection();
      arrowStyles.select(li); 
      li.setSelected(true);
      this.moveToFront(li.getView());

      lines.addElement(li);
      applet.setMessage("");
      
      applet.document.NEEDS_SAVE = true;
      arrowStyles.grabFocus();

      repaint();

    } // li != null
  }

  public void placeRadioField(boolean autoFit, int left, int top, int width, int height) {
    int vnXcoord, vnYcoord; // corrected for zoom
    vnXcoord = left + this.margins.left;
    vnYcoord = top + this.margins.top;
    cellWidth = vnXcoord;
    cellHeight = vnYcoord;
    lastY = width;
    currentMode = height;
    radioPanel.dragRect = null; // ensure there are no remnants
    TextFrame cs = null;
    cs = new TextFrame(applet, radioPanel);
    if (cs != null) {
      cs.setAlignment(applet.alignment);
      if (applet.zoomFactor < 1.1) { // do not zoom
        if (autoFit == false) {
          vnXcoord = cellWidth;
          vnYcoord = cellHeight;
          lastY = (int)Math.round(applet.boxWidth);
          currentMode = (int)Math.round(applet.boxHeight);
          cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
          cs.width = applet.boxWidth;
          cs.height = applet.boxHeight;
        } else {
          cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
        }
      } else {
        vnXcoord = left + 
            (int)Math.round(this.margins.left * applet.zoomFactor);
        vnYcoord = top + 
            (int)Math.round(this.margins.top * applet.zoomFactor);
        if (autoFit) {
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
          cs.width = Math.round(width / applet.zoomFactor);
          cs.height = Math.round(height / applet.zoomFactor);
        } else {
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          lastY = (int)Math.round(applet.boxWidth * applet.zoomFactor);
          currentMode = (int)Math.round(applet.boxHeight * applet.zoomFactor);
          cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
          cs.width = applet.boxWidth;
          cs.height = applet.boxHeight;
        }
        cs.left = marginLeft + Math.round(left / applet.zoomFactor);
        cs.top = marginTop + Math.round(top / applet.zoomFactor);
      }
      double tempWidth = cs.width;
      double tempHeight = cs.height;
      if (applet.drawGrid) {
        double tryX = applet.document.snapX(cs.left);
        double tryY = applet.document.snapY(cs.top);
        vnXcoord = (int)Math.round(tryX * applet.zoomFactor);
        vnYcoord = (int)Math.round(tryY * applet.zoomFactor);
        cellWidth = vnXcoord;
        cellHeight = vnYcoord;
        cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
        cs.left = tryX;
        cs.top = tryY;
        cs.width = tempWidth;
        cs.height = tempHeight;
      }
      applet.applyMargins(cs.left, cs.top, cs.width, cs.height);
      // Selected index -1 gives the default black style 0 with width 1 and leaves border sides
      // unset.
      if (applet.selectedIndex == -1) {
        cs.setBorderStyle(0, java.awt.Color.black, 1);
      } else {
        cs.setBorderSide(1, applet.lockPosition); 
        cs.setBorderSide(2, applet.printable2); 
        cs.setBorderSide(3, applet.antialias2); 
        cs.setBorderSide(4, applet.rotatedFlag);
        cs.setBorderStyle(applet.selectedIndex, applet.background2, applet.fillCell);
      }

      cs.setBackground(applet.boxBackground);
      cs.setFontFamily(applet.defaultFont2);
      cs.setForeground(applet.fontColor);
      cs.setFontStyle(applet.currentStyleCode());
      cs.setFontSize(applet.fontSize2);

      cs.addToLayer(this, connectorLayer);
      radioPanel.clearSelection();
      radioPanel.addSelected(cs);
      cs.setSelected(true);
      this.moveToFront(cs.getActiveComponent());
      radioFields.addElement(cs);
      applet.setMessage("");
      
      applet.document.NEEDS_SAVE = true;
      radioPanel.grabFocus();
      repaint();
      // modified is one-shot: the first placement after it is set calls setVoid(true) and clears
      // it.
      if (this.modified) {
        applet.setVoid(true);
        this.modified = false;
      }
    } // cs != null
  }

  // lets the user choose an image file, then calls placeImageField
  public void chooseImageFile(boolean autoFit, int left, int top, int width, int height) {
    try {
      applet.fileChooser.setFileFilter(applet.imageFilter);
      applet.fileChooser.setSelectedFile(new File(""));
      applet.fileChooser.setDialogTitle(mainStrings.getString("load_image"));
      int returnVal = applet.fileChooser.showOpenDialog(this);
      if (returnVal != JFileChooser.APPROVE_OPTION) {
        return;
      }
      File file = applet.fileChooser.getSelectedFile();
      applet.fileChooser.removeChoosableFileFilter(applet.imageFilter);
      if (file.exists()) {
        placeImageField(file, 
            autoFit, left, top, width, height);
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Copies the chosen file byte for byte into a new "img" temp file in baseDirectory. The item
   * keeps only that copy's name, while the image is decoded from the original path.
   */
  public void placeImageField(java.io.File file, 
      boolean autoFit, int left, int top, int width, int height) {
    int vnXcoord, vnYcoord; // corrected for zoom
    ImageIcon theImage = null; 
    String tempName = null;

    try {
      if (file != null) {
        String imgname = file.getParent()+ MainFrame.fileSeparator +file.getName();
        String destname = applet.baseDirectory;
        File tmpFile = new File(destname);
        // The extension keeps its dot. A name with no dot makes substring(-1) throw, the catch
        // below swallows it, and no image is placed.
        String extension = file.getName().substring(
              file.getName().lastIndexOf("."));
        // createTempFile gives a unique name, so repeated inserts of one file never overwrite each
        // other.
        File newFile = File.createTempFile("img", extension, tmpFile);
        FileOutputStream fos = new FileOutputStream(newFile);
        FileInputStream fis = new FileInputStream(file);
        int sz;
        byte[] buffer = new byte[8192];
        // read returns -1 at end of file, which ends the loop.
        while ((sz = fis.read(buffer)) > 0) {
          fos.write(buffer, 0, sz);
        }
        fos.close();
        fis.close();
        tempName = newFile.getName();
        // GIF and PNG load through ImageIcon. JPG tries ImageIO first, then JAI with convertImage
        // when ImageIO reports "Unsupported Image Type". Everything else, and any JPG still not
        // loaded, goes through JAI fileload.
        if (extension.compareToIgnoreCase(".gif") == 0 ||
            extension.compareToIgnoreCase(".png") == 0) {
          ImageIcon tempIcon = new ImageIcon(imgname);
          if (tempIcon != null) {
            theImage = tempIcon;
            applet.document.NEEDS_SAVE = true;
          }
        } else {
          boolean loaded = false;
          if (extension.compareToIgnoreCase(".jpg") == 0) {
            try {
              BufferedImage bi = ImageIO.read( file);
              theImage = new ImageIcon(bi); 
              loaded = true;
              applet.document.NEEDS_SAVE = true;
            } catch (Exception exc) {
              if (exc.getMessage() != null && 
                  exc.getMessage().startsWith("Unsupported Image Type")) {
                  BufferedImage bi = ((PlanarImage)JAI.create(
                      "fileload", imgname)).getAsBufferedImage();
                  bi = ImageUtil.convertImage(bi);
                  if (bi != null) {
                    theImage = new ImageIcon(bi); 
                    loaded = true;
                    applet.document.NEEDS_SAVE = true;
                  }
              }
            }
          }
          if (loaded == false) {
            PlanarImage pi = (PlanarImage)JAI.create(
                "fileload", imgname);
            if (pi != null) {
              theImage = new ImageIcon(pi.getAsBufferedImage());
              applet.document.NEEDS_SAVE = true;
            }
          }
        }
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }

    if (theImage != null) {
      // Both sizes 0 means use the image's own pixel size.
      if (width == 0 && height == 0) { // use the image's own size
        Image oi = theImage.getImage();
        width = oi.getWidth(this);
        height = oi.getHeight(this);
      }
      vnXcoord = left + this.margins.left;
      vnYcoord = top + this.margins.top;
      cellWidth = vnXcoord;
      cellHeight = vnYcoord;
      lastY = width;
      currentMode = height;
      imageStyles.dragBox = null; // ensure there are no remnants
      ResizableImage re = null;
      re = new ResizableImage(applet, imageStyles);
      if (re != null) {
        if (applet.zoomFactor < 1.1) { // do not zoom
          if (autoFit == false) {
            vnXcoord = cellWidth;
            vnYcoord = cellHeight;
            lastY = (int)Math.round(applet.boxWidth);
            currentMode = (int)Math.round(applet.boxHeight);
            re.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
            re.width = applet.boxWidth;
            re.height = applet.boxHeight;
          } else {
            re.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
          }
        } else {
          vnXcoord = left + 
              (int)Math.round(this.margins.left * applet.zoomFactor);
          vnYcoord = top + 
              (int)Math.round(this.margins.top * applet.zoomFactor);
          if (autoFit) {
            cellWidth = vnXcoord;
            cellHeight = vnYcoord;
            re.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
            re.width = Math.round(width / applet.zoomFactor);
            re.height = Math.round(height / applet.zoomFactor);
          } else {
            cellWidth = vnXcoord;
            cellHeight = vnYcoord;
            lastY = (int)Math.round(applet.boxWidth * applet.zoomFactor);
            currentMode = (int)Math.round(applet.boxHeight * applet.zoomFactor);
            re.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
            re.width = applet.boxWidth;
            re.height = applet.boxHeight;
          }
          re.left = marginLeft + Math.round(left / applet.zoomFactor);
          re.top = marginTop + Math.round(top / applet.zoomFactor);
          // Set only on the zoomed path, where left and top are recomputed in page units.
          re.zoomedPlacement = true;
        }
        double tempWidth = re.width;
        double tempHeight = re.height;
        if (applet.drawGrid) {
          double tryX = applet.document.snapX(
              re.left);
          double tryY = applet.document.snapY(re.top);
          vnXcoord = (int)Math.round(tryX * applet.zoomFactor);
          vnYcoord = (int)Math.round(tryY * applet.zoomFactor);
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          re.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
          re.left = tryX; 
          re.top = tryY; 
          re.width = tempWidth; 
          re.height = tempHeight;
        }

        applet.applyMargins(re.left, re.top, re.width, re.height);

        if (applet.imageBorderStyle == -1) {
          re.setBorderStyle(0, java.awt.Color.black, 1);
        } else {
          re.setBorderStyle(applet.imageBorderStyle, applet.imageBorderColor, applet.imageBorderWidth);
        }
        re.setImageMode( applet.imageMode);
        re.setImage(theImage);
        vnXcoord = left + this.margins.left;
        vnYcoord = top + this.margins.top;
        re.refresh();
        // Records the copied file's name, not the source path.
        re.tempFileName = tempName;
        re.addToLayer(this, imageLayer2);
        images.addElement(re);
        imageStyles.clearSelection(); 
        imageStyles.select(re);    
        re.setSelected(true);
        this.moveToFront(re.getView());
        applet.setMessage("");
        
        applet.document.NEEDS_SAVE = true;
        imageStyles.grabFocus();
        repaint();

        if (this.modified) {
          applet.setVoid(true);
          this.modified = false;
        }
      } // re != null
    } // theImage != null
  }

  /**
   * Placement comes from cellWidth, cellHeight, lastY and currentMode, left by placeFormField, so
   * this can run again after a name is typed without new coordinates. A name already in the
   * document is added only as an accepted duplicate for column count 3, and only on the second
   * try.
   */
  public void createFieldFromInput() {
    Shape2 shape;
    boolean repaintAfterRadioEdit = false;
    String ans = applet.commandField.getText();
    ChoiceGroup drs = null;
    if (ans == null || ans.equals("")) {
      Toolkit.getDefaultToolkit().beep();
      applet.setMessage(pageStrings.getString("name_Form_Field"));
      applet.clearOnLoad = true;
      applet.commandField.requestFocus(true);
    } else {
      if (applet.document.fieldNameExists(ans)) {
        if (applet.columnCount == 3 && 
            hasItemNamed(ans)) {
          // autoRepaint works as a two-step confirm. The first duplicate for column count 3 warns
          // and clears the flag. The next call with that name restores it and joins the existing
          // choice group.
          if (this.autoRepaint == true) {
            // A renamed suggestion is offered only when no choice group already uses the name.
            if (applet.document.findChoiceGroup(ans) == null) {
              String filteredName = nextNumberedName(ans);
              applet.commandField.setText(filteredName);
            }
            Toolkit.getDefaultToolkit().beep();
            String mesg = pageStrings.getString("statusRadioFieldName")+ applet.commandField.getText()+ 
                    pageStrings.getString("statusRadioFieldName2");
            applet.setMessage(mesg);
            applet.clearOnLoad = true;
            this.autoRepaint = false;
            applet.commandField.requestFocus(true);
          } else {
            this.autoRepaint = true;
            // legitimate duplicate radio field name, see below
            repaintAfterRadioEdit = true;
          }
        } else {
          String filteredName = nextNumberedName(ans);
          applet.commandField.setText(filteredName);
          Toolkit.getDefaultToolkit().beep();
          applet.setMessage(pageStrings.getString("statusNewFieldName"));
          applet.clearOnLoad = true;
          applet.commandField.requestFocus(true);
        } 
      }
    }
    // This tests the name as it was read, not any renamed suggestion put into the command field
    // above. A suggested name only takes effect on the next call.
    if (!applet.document.fieldNameExists(ans) ||
        repaintAfterRadioEdit) {
      imageLayer.dragRect = null; // ensure there are no remnants
      applet.lastFieldName = applet.commandField.getText();

      shape = null;
      // Column counts 1 to 8 pick the shape class. Any other value leaves shape null and adds
      // nothing, though lastFieldName and dragRect are already set.
      if (applet.columnCount == 1) {
        shape = new FormField(applet, imageLayer);
        shape.setOrder(applet.alignment);
      } else if (applet.columnCount == 2) {
        shape = new TextBoxItem(applet, imageLayer);
      } else if (applet.columnCount == 3) {
        // A new name gets its own ChoiceGroup registered with the document. An accepted duplicate
        // joins the group found by name. If none is found, the widget has no group.
        shape = new CellWidget(applet, imageLayer);
        if (repaintAfterRadioEdit == false) {
          drs = new ChoiceGroup(applet.commandField.getText(), this);
          shape.setGroup(drs);
          drs.addChoice((CellWidget) shape);
          applet.document.addChoiceGroup(drs);
        } else {
          drs = applet.document.findChoiceGroup(applet.commandField.getText());
          if (drs != null) {
            shape.setGroup(drs);
            drs.addChoice((CellWidget) shape);
          }
        }
      } else if (applet.columnCount == 4) {
        shape = new CheckBoxField(applet, imageLayer);
      } else if (applet.columnCount == 5) {
        shape = new FormFieldWidget(applet, imageLayer);
      } else if (applet.columnCount == 6) {
        shape = new ResizableListPanel(applet, imageLayer);
      } else if (applet.columnCount == 7) {
        shape = new FieldWidget(applet, imageLayer);
      } else if (applet.columnCount == 8) {
        shape = new TextBox(applet, imageLayer);
      } 
      
      if (shape != null) {
        int vnXcoord, vnYcoord; // position without zoomed margins
        boolean autoFit = this.autoFit;
        // Zoom factors below 1.1 take the unzoomed path, using screen pixels as page units.
        if (applet.zoomFactor < 1.1) { // do not zoom
          if (autoFit == false) {
            lastY = (int)Math.round(applet.boxWidth);
            currentMode = (int)Math.round(applet.boxHeight);
            shape.setBounds2(cellWidth, cellHeight, lastY, currentMode); 
            shape.width = applet.boxWidth; 
            shape.height = applet.boxHeight;
          } else {
            shape.setBounds2(cellWidth, cellHeight, lastY, currentMode); 
          }
        } else {
          // cellWidth holds left plus the unzoomed margin. Swap in the zoomed margin: left 100,
          // margin 25, zoom 2.0 gives 125, then 100, then 150.
          vnXcoord = cellWidth - margins.left;
          vnYcoord = cellHeight - margins.top;
          cellWidth = vnXcoord + 
              (int)Math.round(margins.left * applet.zoomFactor);
          cellHeight = vnYcoord + 
              (int)Math.round(margins.top * applet.zoomFactor);
          if (autoFit) {
            shape.setBounds2(cellWidth, cellHeight, lastY, currentMode);
            // In autoFit, lastY and currentMode are the dragged screen size. Dividing by zoom
            // gives page units, e.g. 200 px at zoom 2.0 is 100.
            shape.width = Math.round(lastY / applet.zoomFactor);
            shape.height = Math.round(currentMode / applet.zoomFactor);
          } else {
            lastY = (int)Math.round(applet.boxWidth * applet.zoomFactor);
            currentMode = (int)Math.round(applet.boxHeight * applet.zoomFactor);
            shape.setBounds2(cellWidth, cellHeight, lastY, currentMode); 
            shape.width = applet.boxWidth;
            shape.height = applet.boxHeight;
          }
          // Page position is the unzoomed margin plus the offset scaled down: 25 + round(100 /
          // 2.0) = 75.
          shape.x = marginLeft + Math.round(vnXcoord / applet.zoomFactor);
          shape.y = marginTop + Math.round(vnYcoord / applet.zoomFactor);
        }
        double tempWidth = shape.width;
        double tempHeight = shape.height;
        // Snap in page units, then scale to screen. No margin is added, since x and y already
        // include marginLeft and marginTop. Size is saved first and written back after setBounds2.
        if (applet.drawGrid) {
          double tryX = applet.document.snapX(shape.x);
          double tryY = applet.document.snapY(shape.y);
          cellWidth = (int)Math.round(tryX * applet.zoomFactor);
          cellHeight = (int)Math.round(tryY * applet.zoomFactor);
          shape.setBounds2(cellWidth, cellHeight, lastY, currentMode); 
          shape.x = tryX; 
          shape.y = tryY; 
          shape.width = tempWidth; 
          shape.height = tempHeight;
        }

        applet.applyMargins(shape.x, shape.y, shape.width, shape.height);

        // Column count 3 with border mode -1 falls back to style 0, black, width 1. Column counts
        // 3 and 4 never get the four flags or the font source.
        if (applet.columnCount == 3 && applet.borderMode == -1) {
          shape.setGradient(0, java.awt.Color.black, 1);
        } else {
          if (applet.columnCount != 3 && applet.columnCount != 4) {
            shape.setFlag(1, applet.lockPosition);
            shape.setFlag(2, applet.printable2);
            shape.setFlag(3, applet.antialias2);
            shape.setFlag(4, applet.rotatedFlag);
          }
          shape.setGradient(applet.borderMode, applet.borderColorFrame, applet.backCell);
        }
        
        shape.setLabelText(applet.commandField.getText());
        shape.onColorChanged(applet.background);
        if (applet.columnCount != 3 && applet.columnCount != 4) {
          shape.setSource(applet.defaultFont2);
        }
        shape.setBorderColor(applet.fontColor);
        shape.onIndexChanged(applet.currentStyleCode());
        shape.onResize( applet.fontSize2);
        shape.setIndex( this.getPageNumber());
        shape.onAttribute(this, imageLayerLevel);

        imageLayer.clearSelection(); 
        // New form fields start unmovable. Column count 2 also gets mode 0.
        shape.setMovable(false); 
        if (applet.columnCount == 2) { // TextBoxItem
          shape.setMode(0);
        }

        this.moveToFront(shape.getViewComponent());
        items.addElement(shape);
        
        applet.clearOnLoad = false;
        applet.setMessage("");
        
        applet.document.NEEDS_SAVE = true;
        imageLayer.requestFocusInWindow();

        repaint();
        if (this.modified) {
          applet.setVoid(true);
          this.modified = false;
        }
      } // shape != null
    }

  }

}
