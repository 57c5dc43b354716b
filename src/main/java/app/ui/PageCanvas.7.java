package app.ui;

import app.text.EditorKit;
import app.pdf.draw.FieldPainter;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

public class PageCanvas extends JLayeredPane implements Printable{
  protected int mode=0;

  protected int defaultLayer=1;
  protected Vector items;
  protected Vector radioFields;
  protected Vector images;
  protected Vector lines;
  protected double marginLeft=25,marginTop=25,marginRight=25,marginBottom=25;
  protected int baseWidth,baseHeight,currentMode;

  Integer imageLayerLevel=new Integer(5);
  Integer connectorLayer=new Integer(4);
  Integer arrowLayer=new Integer(3);
  Integer imageLayer2=new Integer(2);
  protected PageView imageLayer=null;
  protected SelectionLayer radioPanel=null;
  protected SelectionOverlay imageStyles=null;
  protected SelectionLabel arrowStyles=null;
  private ImageIcon backgroundIcon=null;
  private String backgroundFileName=null;
  protected double imageScale=1;
  private Color background=Color.white;
  MainFrame model;
  public RtfTextPane textPane;
  protected EditorKit clipboard=new EditorKit();
  protected UndoableEditListener undoListener=new UndoListener();
  protected UndoManager undoManager=new UndoManager();
  boolean modified=false;
  FieldPainter fieldPainter;

  class RedoAction extends AbstractAction {
    public RedoAction() {
      super("Redo");
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      try {
        undoManager.redo();
      } catch (CannotRedoException ex) {
      }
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
  
  // Reads page fileCount from the archive; fvers is the saved format version, newer versions store more fields.
  public void loadPage(int fileCount,ZipFile zf) {
    if(model.zoomFactor>1) model.resetZoom();
    Document doc=textPane.getDocument();
    InputStream in;
    ObjectInputStream ois;
    int fvers,type;
    Shape2 shape;
    double x1,y1,x2,y2;
    try{
      in = zf.getInputStream(zf.getEntry("Page"+fileCount));
      ois = new ObjectInputStream(in);
      fvers=ois.readInt();
      if(fvers<22) {
        backgroundIcon=(ImageIcon) ois.readObject();
        if(backgroundIcon!=null) {
          File imageFile=File.createTempFile("img", ".png", new File(model.baseDirectory));
          // convert the icon's image into a buffered image //
          java.awt.Image image=backgroundIcon.getImage();
          BufferedImage buffer=new BufferedImage(image.getWidth(this),image.getHeight(this),BufferedImage.TYPE_INT_RGB);
          Graphics2D g2=buffer.createGraphics();
          g2.drawImage(image,0, 0, this);
          g2.dispose();
          // first parameter is the image, second parameter is the format of the image //
          ImageIO.write(buffer, "png",imageFile);
          backgroundFileName=imageFile.getName();
          imageScale=1;
          loadImage(false,null,backgroundFileName);
        }
      }
      else {
        backgroundFileName=(String) ois.readObject();
        imageScale=ois.readDouble();
      }
      defaultLayer=ois.readInt();
      marginLeft=ois.readDouble();
      marginTop=ois.readDouble();
      marginRight=ois.readDouble();
      marginBottom=ois.readDouble();
      baseWidth=ois.readInt();
      baseHeight=ois.readInt();
      background=(Color)ois.readObject();
      if(fvers>=6 && mode==0) {
        model.gridX1=ois.readDouble();
        model.footerHeight=ois.readDouble();
        model.gridX2=ois.readDouble();
        model.gridY2=ois.readDouble();
        model.gridX3=ois.readDouble();
        model.gridY3=ois.readDouble();
        model.gridX4=ois.readDouble();
        model.gridY4=ois.readDouble();
        if(fvers>=12) model.document.documentTitle=(String)ois.readObject();
        if(fvers>=17) {
          model.document.showGrid=ois.readBoolean();
          model.document.snapEnabled=ois.readBoolean();
          model.document.guidesVisible=ois.readBoolean();
          model.document.marginsVisible=ois.readBoolean();
          model.document.rulersVisible=ois.readBoolean();
          model.document.toolbarVisible=ois.readBoolean();
          model.document.fitPage=ois.readBoolean();
          model.document.markupVisible=ois.readBoolean();
          model.document.fitWidth=ois.readBoolean();
          model.document.antialias=ois.readBoolean();
          model.document.zoomLevel=ois.readInt();
          model.document.pageLayout=ois.readInt();
        }
        if(fvers>=18) model.document.viewMode=ois.readInt();
        if(fvers>=20) model.document.setPreset((String) ois.readObject());
      }
      textPane.setEditorKit(clipboard);
      if(fvers<21) {
        doc = (Document) ois.readObject();
        textPane.setDocument(doc);
      }
      if(fvers>=1) {
        int n=ois.readInt();
        Object ev;
        for(int i=0;i<n;i++) {
          type=ois.readInt();
          shape=null;
          switch(type) {
            case 1:
              shape=new TextBoxItem(model, imageLayer);
              break;
            case 2:
              shape =new FieldWidget(model,imageLayer);
              break;
            case 3:
              shape =new CheckBoxField(model,imageLayer);
              break;
            case 4:
              shape =new ResizableListPanel(model,imageLayer);
              break;
            case 5:
              shape =new FormField(model,imageLayer);
              break;
            case 6:
              shape =new TextBox(model,imageLayer);
              break;
            case 7:
              shape=new CellWidget(model,imageLayer);
              break;
            case 8:
              shape=new FormFieldWidget(model,imageLayer);
              break;
            default:
              break;
          }
          if(shape!=null) {
            shape.setLabelText((String) ois.readObject());
            shape.setIndex(getPageNumber());
            ev = ois.readObject();
            shape.setDescription((String) ois.readObject());
            shape.setSource((String) ois.readObject());
            int fontSize=ois.readInt();
            if(fontSize<1) fontSize=11;
            shape.onResize(fontSize);
            shape.onIndexChanged(ois.readInt());
            shape.setOrder(ois.readInt());
            shape.setBorderColor((Color) ois.readObject());
            shape.onColorChanged((Color) ois.readObject());
            shape.setTextColor(background);
            int drawMode=ois.readInt();
            int GradientDir =ois.readInt();
            Color colorEnd =(Color) ois.readObject();
            if(fvers>=9) {
              shape.flagMain = ois.readBoolean();
              shape.flagShadow = ois.readBoolean();
              shape.flagOutline = ois.readBoolean();
              shape.flagText = ois.readBoolean();
            }
            if(type!=3) shape.setGradient(drawMode, colorEnd, GradientDir);
            shape.selected = ois.readBoolean();
            shape.setVisible2(ois.readBoolean());
            shape.enabled = ois.readBoolean();
            shape.editable = ois.readBoolean();
            if(fvers>=13) {
              shape.locked = ois.readBoolean();
              shape.setLocked(shape.locked);
              shape.hovered = ois.readBoolean();
            }
            if(fvers>1) shape.snapToGrid=ois.readBoolean();
            x1 = Math.abs(ois.readDouble());
            y1 = Math.abs(ois.readDouble());
            x2 = Math.abs(ois.readDouble());
            y2 = Math.abs(ois.readDouble());
            if(fvers>15) shape.setLevel(ois.readInt());
            if(fvers>=26) shape.dirty = ois.readBoolean();
            switch(type) {
              case 1:
                if(fvers>1) shape.scrollable=ois.readBoolean();
                if(fvers>4) {
                  shape.minValue=ois.readInt();
                  shape.maxValue=ois.readInt();
                  shape.stepValue=ois.readInt();
                  shape.precision=ois.readInt();
                  shape.orientation=ois.readInt();
                  shape.hint=(String) ois.readObject();
                  shape.hidden=ois.readBoolean();
                  if(fvers>6) shape.caption=(String) ois.readObject();
                  if(shape.minValue>0) {
                    shape.setValueObject(ev);
                    shape.applyValue();
                  }
                  else shape.setTooltip((String) ev);
                }
                else shape.setTooltip((String) ev);
                if(fvers>=10) {
                  shape.unit=ois.readInt();
                  shape.name=(String) ois.readObject();
                }
                if(fvers==11) {
                  shape.count=ois.readInt();
                  shape.source=""+ois.readDouble();
                  shape.text=""+ois.readDouble();
                  shape.value=(String) ois.readObject();
                }
                if(fvers>=12) {
                  shape.count=ois.readInt();
                  shape.source=(String) ois.readObject();
                  shape.text=(String) ois.readObject();
                  shape.value=(String) ois.readObject();
                }
                break;
              case 2:
                shape.setTooltip((String) ev);
                if(fvers>1) {
                  shape.order=ois.readInt();
                  shape.depth=ois.readInt();
                }
                if(fvers>2) shape.description=(String) ois.readObject();
                if(fvers>=25) shape.tooltip=(String) ois.readObject();
                break;
              case 3:
                ChoiceGroup sc=model.document.findChoiceGroup(shape.getTooltip());
                if(sc==null) {
                  sc=new ChoiceGroup(shape.getTooltip(),this);
                  model.document.addChoiceGroup(sc);
                }
                shape.setSelectionHandler(sc);
                sc.addChoice((CheckBoxField) shape);
                int drawMode2=ois.readInt();
                boolean rotatable=ois.readBoolean();
                shape.highlighted=rotatable;
                shape.dragMode=drawMode2;
                shape.setGradient(drawMode,colorEnd,GradientDir);
                shape.setLayer(drawMode2);
                shape.setRotatable(rotatable);
                if(fvers>=8) shape.caption=(String) ois.readObject();
                if(drawMode2==2) shape.onColorChanged(shape.getBorderColor());
                break;
              case 4:
                shape.setZOrder(ois.readInt());
                shape.setRotatable(ois.readBoolean());
                if(fvers >=8) shape.caption=(String) ois.readObject();
                break;
              case 5:
                if(fvers>=14) {
                  shape.minValue=ois.readInt();
                  shape.maxValue=ois.readInt();
                  shape.stepValue=ois.readInt();
                  shape.precision=ois.readInt();
                  shape.orientation=ois.readInt();
                  shape.hint=(String) ois.readObject();
                  shape.hidden=ois.readBoolean();
                  shape.caption=(String) ois.readObject();
                  shape.unit=ois.readInt();
                  shape.name=(String) ois.readObject();
                  shape.count=ois.readInt();
                  shape.source=(String) ois.readObject();
                  shape.text=(String) ois.readObject();
                  shape.value=(String) ois.readObject();
                }
                shape.setBusy(ois.readBoolean());
                int t=ois.readInt();
                if(t>0) {
                  for(int j=0; j<t; j++) {
                    shape.setText2((String)ois.readObject());
                    shape.children.addElement((String)ois.readObject());
                  }
                }
                shape.setAlignment(ois.readInt());
                break;
              case 6:
                shape.setBusy(ois.readBoolean());
                int m=ois.readInt();
                if(m>0) {
                  for(int j=0; j<m; j++) {
                    shape.setText2((String) ois.readObject());
                    shape.children.addElement((String) ois.readObject());
                  }
                }
                shape.setAlignment(ois.readInt());
                break;
              case 7:
                shape.setTooltip((String) ev);
                break;
              case 8:
                shape.setTooltip((String) ev);
                if(fvers<19) shape.setOrder(0);
                break;
              default:
                break;
            }
            shape.setGeometry(x1, y1, x2, y2);
            shape.setSelectable(false);
            shape.onAttribute(this,imageLayerLevel);
            moveToFront(shape.getViewComponent());
            items.addElement(shape);
          }
        }
      }
      if(fvers>=4) {
        int n=ois.readInt();
        String str;
        TextFrame tf =null;
        for(int i=0;i<n ;i++) {
          try {
            str=(String) ois.readObject();
            tf = new TextFrame(model,radioPanel);
            if(tf!=null) {
              tf.setText(str);
              if(fvers >=15) tf.setLinkUrl((String) ois.readObject());
              tf.setFontFamily((String) ois.readObject());
              tf.setFontSize(ois.readInt());
              tf.setFontStyle(ois.readInt());
              tf.setAlignment(ois.readInt());
              tf.setForeground((Color)ois.readObject());
              tf.setBackground((Color)ois.readObject());
              int borderStyle=ois.readInt();
              int borderWidth=ois.readInt();
              Color borderColor=(Color)ois.readObject();
              if(fvers>=9) {
                tf.showTopSide=ois.readBoolean();
                tf.showRightSide=ois.readBoolean();
                tf.showBottomSide=ois.readBoolean();
                tf.showLeftSide=ois.readBoolean();
              }
              tf.setBorderStyle(borderStyle ,borderColor, borderWidth);
              x1=Math.abs(ois.readDouble());
              y1=Math.abs(ois.readDouble());
              x2=Math.abs(ois.readDouble());
              y2=Math.abs(ois.readDouble());
              if(fvers>=19) tf.setTextMode(ois.readBoolean());
              tf.applyBounds(x1,y1,x2,y2);
              tf.setLabelVisible(false);
              tf.addToLayer(this,connectorLayer);
              moveToFront(tf.getActiveComponent());
              radioFields.addElement(tf);
            }
          }catch(EOFException eof) {
            break;
          }
        }
      }
      if(fvers>=6) {
        int n=ois.readInt();
        ResizableImage ri =null;
        ImageIcon ico;
        for(int i=0;i<n ;i++) {
          try {
            ico=null;
            String fileRef=null;
            double scale=1;
            if(fvers<23) {
              ico=(ImageIcon) ois.readObject();
              if(ico!=null) {
                File imageFile=File.createTempFile("img", ".png", new File(model.baseDirectory));
                // convert the icon's image into a buffered image //
                java.awt.Image image=ico.getImage();
                BufferedImage buffer=new BufferedImage(image.getWidth(this),image.getHeight(this),BufferedImage.TYPE_INT_RGB);
                Graphics2D g2=buffer.createGraphics();
                g2.drawImage(image,0, 0, this);
                g2.dispose();
                // first parameter is the image, second parameter is the format of the image //
                ImageIO.write(buffer, "png",imageFile);
                fileRef=imageFile.getName();
                scale=1;
              }
            }
            ri=new ResizableImage(model,imageStyles);
            if(ri!=null) {
              if(fvers>=23) {
                fileRef=(String) ois.readObject();
                scale=ois.readDouble();
              }
              if(fvers>=15) ri.setName((String) ois.readObject());
              ri.setFillColor((Color) ois.readObject());
              int borderStyle=ois.readInt();
              int borderWidth=ois.readInt();
              ri.setBorderStyle(borderStyle, (Color) ois.readObject(), borderWidth);
              ri.setRelativeBounds(ois.readDouble(),ois.readDouble(),ois.readDouble(),ois.readDouble());
              if(fvers<23) ri.setIcon(ico);
              ri.fileName=fileRef;
              ri.scale=scale;
              ri.addToLayer(this, imageLayer2);
              ri.setEditable(false);
              moveToFront(ri.getViewComponent());
              images.addElement(ri);
            }
          }catch(EOFException eof) {
            break;
          }
        }
      }
      if(fvers>=26) {
        int n=ois.readInt();
        ArrowItem ai =null;
        for(int i=0;i<n ;i++) {
          try {
            ai=new ArrowItem(model,arrowStyles);
            if(ai!=null) {
              ai.setArrowSize(ois.readInt());
              ai.setArrowStyle(ois.readInt());
              ai.lineWidth=ois.readInt();
              int relMode=ois.readInt();
              ai.setLineColor((Color) ois.readObject());
              ai.setFillColor((Color) ois.readObject());
              ai.angle=ois.readDouble();
              ai.filled=ois.readBoolean();
              ai.length=ois.readDouble();
              x1=Math.abs(ois.readDouble());
              y1=Math.abs(ois.readDouble());
              x2=Math.abs(ois.readDouble());
              y2=Math.abs(ois.readDouble());
              ai.setRawBounds(x1,y1,x2,y2);
              ai.setDirection(relMode);
              ai.addToLayer(this, arrowLayer);
              moveToFront(ai.getComponent());
              lines.addElement(ai);
            }
          }catch(EOFException eof) {
            break;
          }
        }
      }
      ois.close();
      if(fvers>=21) {
        InputStream in2=zf.getInputStream(zf.getEntry("PageDoc"+fileCount));
        clipboard.read(in2, doc, 0);
        textPane.setDocument(doc);
      }
      textPane.getDocument().addUndoableEditListener(undoListener);
      textPane.getDocument().putProperty("i18n", Boolean.TRUE);
      setUnitAndSize(defaultLayer, baseWidth, baseHeight);
      setMargins(marginLeft,marginTop,marginRight, marginBottom);
      ZipEntry entry;
      if(fvers>=22) {
        entry=zf.getEntry("BgImage"+fileCount+"/"+backgroundFileName);
        if(entry!=null) {
          in=zf.getInputStream(entry);
          // write the inputStream to a FileOutputStream
          OutputStream out = null;
          File newFile = new File(model.baseDirectory+MainFrame.fileSeparator+backgroundFileName);
          out = new FileOutputStream(newFile);
          int read = 0;
          byte[] bytes = new byte[8192];
          BufferedInputStream bin=new BufferedInputStream(in);
          while((read = bin.read(bytes)) > 0) {
            out.write(bytes, 0, read);
          }
          bin.close();
          
  				out.close();
          loadImage(false,null,backgroundFileName);
        }
      }
      if(fvers>=23 && images.size()>0) {
        for(int i=0;i<images.size() ;i++) {
          try {
            ResizableImage ri=(ResizableImage) images.elementAt(i);
            if(ri!=null) {
              entry=zf.getEntry("PageImg"+fileCount+"/"+ri.fileName);
              if(entry!=null) {
                in=zf.getInputStream(entry);
                // write the inputStream to a FileOutputStream
                OutputStream out = null;
                String path = model.baseDirectory+MainFrame.fileSeparator+ri.fileName;
                File newFile = new File(path);
                out = new FileOutputStream(newFile);
                int read = 0;
                byte[] bytes = new byte[8192];
                BufferedInputStream bin=new BufferedInputStream(in);
                while((read = bin.read(bytes)) > 0) {
                  out.write(bytes, 0, read);
                }
                bin.close();
                
        				out.close();
                ri.setImageFile(path);
                ri.refreshImage();
              }
            }
          }catch(EOFException eof) {
            break;
          }
        }
      }
      if(fvers>=25 && items.size()>0) {
        for(int i=0;i<items.size() ;i++) {
          try {
            shape=(Shape2)items.elementAt(i);
            if(shape!=null && shape.getShapeType()==2 && shape.tooltip!=null) {
              entry=zf.getEntry("BtImage"+fileCount+"/"+shape.tooltip);
              if(entry!=null) {
                in=zf.getInputStream(entry);
                // write the inputStream to a FileOutputStream
                OutputStream out = null;
                File newFile = new File(model.baseDirectory+MainFrame.fileSeparator+shape.tooltip);
                out = new FileOutputStream(newFile);
                int read = 0;
                byte[] bytes = new byte[8192];
                BufferedInputStream bin=new BufferedInputStream(in);
                while((read = bin.read(bytes)) > 0) {
                  out.write(bytes, 0, read);
                }
                bin.close();
                
        				out.close();
        				((FieldWidget)shape).scaleImage();
              }
            }
          }catch(EOFException eof) {
            break;
          }
        }
      }
      // link the first matching field to its "_FS" companion item
      for(int j=0;j<items.size();j++) {
				shape=(Shape2)items.elementAt(j);
        if(shape!=null && shape.getShapeType()==2 && shape.getMode()==4) {
          Shape2 shape1=findItem(shape.getTooltip()+"_FS");
          if(shape1!=null) {
            shape.parent=shape1;
            break;
          }
        }
      }
      clearFlags();
    }catch( IOException ex1 ) {
       System.out.println( ex1 );
       ex1.printStackTrace();
    }catch( ClassNotFoundException ex2 ) {
       System.out.println( ex2 );
    } catch( Exception ex3 ) {
       System.out.println( ex3 );
       ex3.printStackTrace();
    }
  }
}
