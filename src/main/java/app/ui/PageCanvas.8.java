package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.TabSet;
import javax.swing.undo.UndoManager;

public class PageCanvas extends JLayeredPane implements Printable  
   {   
     
     // Modes
     protected int mode = 0;
     protected int defaultLayer = 1;
     protected Vector items;
     protected Vector radioFields;
     protected Vector images;
     protected Vector lines;
 
     protected double marginLeft = 25;
     protected double marginTop = 25;
     protected double marginRight = 25;
     protected double marginBottom = 25;
     protected int baseWidth;
     protected int baseHeight;
     protected int currentMode;
     Integer imageLayerLevel = new Integer(5);
     Integer connectorLayer = new Integer(4);
     Integer imageLayer2 = new Integer(2);
     protected SelectionOverlay2 imageLayer = null;
     protected SelectionLayer radioPanel = null;
     protected SelectionOverlay imageStyles = null;
     private ImageIcon backgroundIcon = null;
     private String backgroundFileName = null;
     protected double imageScale = 1.0;
     private Color background = Color.white;
     MainFrame model;
     
     public RtfTextPane textPane;
     protected UndoableEditListener undoListener = new UndoListener();
     protected UndoManager undoManager = new UndoManager();
     boolean modified2 = false;
     
     public void loadDocument(String path)    {
         
     	if(model.zoomFactor>1) model.resetZoom();
     	
     	int level = 0;
    
     	try {
     		FileInputStream fileIn = new FileInputStream(path);
     		ObjectInputStream in = new ObjectInputStream(fileIn);

     		// Reading the document version
     		int version = in.readInt();
     		// Loading the background image   
     		backgroundIcon = (ImageIcon)in.readObject();
     		if(backgroundIcon!=null) {
     			File tempFile = File. createTempFile("img", ".png", new File(model.baseDirectory));
     			Image img = backgroundIcon.getImage();
     			BufferedImage bi = new BufferedImage(img.getWidth(this), img.getHeight(this), BufferedImage.TYPE_INT_RGB);
     			Graphics2D g = bi.createGraphics();
     			g.drawImage(img, 0, 0, this);
     			g.dispose();
     			
     			ImageIO.write(bi, "png", tempFile);
     			backgroundFileName = tempFile.getName();
     			imageScale = 1;
     			loadImage(false, null, backgroundFileName);
     		}
    	
     		// Reading the page settings
     		defaultLayer = in.readInt();
     		marginLeft = in.readDouble();
     		marginTop = in.readDouble();
     		marginRight = in.readDouble();
     		marginBottom = in.readDouble();
     		baseWidth = in.readInt();
     		baseHeight = in.readInt();
     		setUnitAndSize(defaultLayer, baseWidth, baseHeight);
     		setMargins(marginLeft,marginTop,marginRight,marginBottom);
     		background = (Color)in.readObject();
    		
     		if(version>=6 && mode==0)
     		{
     			model.gridX1 = in.readDouble();
     			model.footerHeight = in.readDouble();
     			model.gridX2 = in.readDouble();
     			model.gridY2 = in.readDouble();
     			model.gridX3 = in.readDouble();
     			model.gridY3 = in.readDouble();
     			model.gridX4 = in.readDouble();
     			model.gridY4 = in.readDouble();
     		
    			if(version>=12)
    			{
    				model.document.documentTitle = (String)in.readObject();
    			}
    			
    			if(version>=17)
    			{
                     	model.document.gridVisible = in.readBoolean();
                     	model.document.snapEnabled = in.readBoolean();
                     	model.document.marginsVisible = in.readBoolean();
                     	model.document.rulersVisible = in.readBoolean();
                     	model.document.toolbarVisible = in.readBoolean();
                     	model.document.footerVisible = in.readBoolean();
                     	model.document.labelsVisible = in.readBoolean();
                     	model.document.tooltipsVisible = in.readBoolean();
                     	model.document.fullScreen = in.readBoolean();
                     	model.document.showHidden = in.readBoolean();
                     	
                     	model.document.zoomPercent = in.readInt();
                     	model.document.gridUnit = in.readInt();
     			}
    			
    			if(version>=18)
    			{
                     	model.document.unitsMode = in.readInt();
    			}
    			
    			if(version>=20)
    			{
    				model.document.addRecentItem((String)in.readObject());
    			}
    			
     		}
    		// Restore document
    	
			textPane.setEditorKit(new HighlightEditorKit());
			Document doc = (Document)in.readObject();
			textPane.setDocument(doc);
			textPane.getDocument().addUndoableEditListener(undoListener);
			textPane.getDocument().putProperty("i18n", Boolean.TRUE);
    	
     		// Loading all items
     		Shape2 currentWidget = null;
     		if(version>=1) {
     			int itemCount = in.readInt();
     			Object tooltip = "";
     	
     			for(int i=0;i<itemCount;i++) {
     				int type = in.readInt();
     				currentWidget = null;
     				switch(type) {
     					case 1: currentWidget = new FormField(model, imageLayer); break;
     					case 2: currentWidget = new TextBoxItem(model, imageLayer); break;
     					case 3: currentWidget = new CellWidget(model, imageLayer); break;
     					case 4: currentWidget = new CheckBoxField(model, imageLayer); break;
     					case 5: currentWidget = new FormFieldWidget(model, imageLayer); break;
     					case 6: currentWidget = new ResizableListPanel(model, imageLayer); break;
     					case 7: currentWidget = new FieldWidget(model, imageLayer); break;
     					case 8: currentWidget = new TextBox(model, imageLayer); break;
     				}
     				
     				if(currentWidget!=null) {
     					
     					currentWidget.setLabelText((String)in.readObject());
    	
     					tooltip = in.readObject();
     					
     					currentWidget.setDescription((String)in.readObject());
     					currentWidget.setSource((String)in.readObject());
    		
     					level = in.readInt();
     					
     					if(level<1) level = 11;
     					currentWidget.onResize(level);
     					currentWidget.onIndexChanged(in.readInt());
     					currentWidget.setOrder(in.readInt());
    				
     					currentWidget.setBorderColor((Color)in.readObject());
     					currentWidget.onColorChanged((Color)in.readObject());
     					currentWidget.setTextColor(background);
     	
     					int borderStyle = in.readInt();
     					int displayMode = in.readInt();
     					Color outlineColor = (Color)in.readObject();
    				
     					if(version>=9) {
     						currentWidget.flagMain = in.readBoolean();
     						currentWidget.flagShadow = in.readBoolean();
     						currentWidget.flagOutline = in.readBoolean();
     						currentWidget.flagText = in.readBoolean();
     					}
     						
     	
     					if(type!=3) currentWidget.setGradient(borderStyle, outlineColor,displayMode);

     					currentWidget.selected = in.readBoolean();
     					currentWidget.visible = in.readBoolean();
     					currentWidget.enabled = in.readBoolean();
     					currentWidget.editable = in.readBoolean();
    	
     					if(version>=13) {
     						currentWidget.locked = in.readBoolean();
     						currentWidget.setLocked(currentWidget.locked);
     						currentWidget.hovered = in.readBoolean();
     					}
    				
     					if(version>1) currentWidget.snapToGrid = in.readBoolean();
    				
     					double maxWidth = Math.abs(in.readDouble());
     					double maxHeight = Math.abs(in.readDouble());
     					double initWidth = Math.abs(in.readDouble());
     					double initHeight = Math.abs(in.readDouble());
     					if(version>15) currentWidget.setLevel(in.readInt());
    		
     					switch(type) {
     						case 1: 
     							if(version>1) currentWidget.grouped = in.readBoolean();
    					
     							if(version>4) {
     								currentWidget.minValue = in.readInt();
     								currentWidget.maxValue = in.readInt();
     								currentWidget.stepValue = in.readInt();
     								currentWidget.precision = in.readInt();
     								currentWidget.orientation = in.readInt();
     								currentWidget.hint = (String)in.readObject();
     								currentWidget.hidden = in.readBoolean();
     								if(version>6) currentWidget.caption = (String)in.readObject();
     								if(currentWidget.minValue>0) {
     									currentWidget.onDataChanged(tooltip); 
     									currentWidget.onModified();
     								}
     								else {
     									currentWidget.setTooltip((String)tooltip);
     								}
     							}
     							else {
     								currentWidget.setTooltip((String)tooltip);
     							}
    				
     							if(version>=10) {
     								currentWidget.unit = in.readInt();
     								currentWidget.name = (String)in.readObject();
     							}
    				
     							if(version==11) {
     								currentWidget.count = in.readInt();
     								currentWidget.source = in.readDouble() + "";
     								currentWidget.text = in.readDouble() + "";
     								currentWidget.value = (String)in.readObject();
    							
     							}
    				
     							if(version>=12) {
     								currentWidget.count = in.readInt();
     								currentWidget.source = (String)in.readObject();
     								currentWidget.text = (String)in.readObject();
     								currentWidget.value = (String)in.readObject();
     							}
    				
     		
    					
     					break;
    			
     					case 2: 					
     						currentWidget.setTooltip((String)tooltip);
     						if(version>1) {
     							currentWidget.order = in.readInt();
     							currentWidget.depth = in.readInt();
     						}
     						if(version>2) {
     							currentWidget.description = (String)in.readObject();
     						}
     					break;
    			
     					case 3: 
     						String gid = currentWidget.getTooltip();
     						ChoiceGroup grp = model.document.findChoiceGroup(gid);
     						if(grp==null) {
     							grp = new ChoiceGroup(currentWidget.getTooltip(), this);
     							model.document.addChoiceGroup(grp);
     						}
     						currentWidget.setSelectionHandler(grp);
     						grp.addChoice((CellWidget)currentWidget);
    					
     						int layer = in.readInt();
     						boolean rotatable = in.readBoolean();
     						currentWidget.highlighted = rotatable;
     						currentWidget.dragMode = layer;
     						currentWidget.setGradient(borderStyle, outlineColor,displayMode);
     						currentWidget.setLayer(layer);
     						currentWidget.setRotatable(rotatable);
    					
     	
     						if(version>=8) currentWidget.caption = (String)in.readObject();
    					
     						if(layer==2) {
     							currentWidget.onColorChanged(currentWidget.getBorderColor());
     						}
    					
     					break;
    			
     					case 4: 
     						currentWidget.setZOrder(in.readInt());
     						currentWidget.setRotatable(in.readBoolean());
     						if(version >= 8) currentWidget.caption = (String)in.readObject();
     					break;
    		
     					case 5:
     						if(version >= 14) {
     							currentWidget.minValue = in.readInt();
     							currentWidget.maxValue = in.readInt();
     							currentWidget.stepValue = in.readInt();
     							currentWidget.precision = in.readInt();
     							currentWidget.orientation = in.readInt();
     							currentWidget.hint = (String)in.readObject();
     							currentWidget.hidden = in.readBoolean();
     							currentWidget.caption = (String)in.readObject();
     							currentWidget.unit = in.readInt();
     							currentWidget.name = (String)in.readObject();
    						
     							currentWidget.count = in.readInt();
     							currentWidget.source = (String)in.readObject();
     							currentWidget.text = (String)in.readObject();
     							currentWidget.value = (String)in.readObject();
     						}
     						currentWidget.setBusy(in.readBoolean());
     						int count = in.readInt();
    					
     						if(count>0) {
     							for(int j=0;j<count;j++) {
     								currentWidget.setText2((String)in.readObject());
     								currentWidget.children.addElement((String)in.readObject());
     							}
     						}
     						currentWidget.setAlignment(in.readInt());
    				
     					break;
    					
     					case 6:
     						currentWidget.setBusy(in.readBoolean());
    				
     						int count2 = in.readInt();
    					
     						if(count2>0) {
     							for(int j=0;j<count2;j++) {
     								currentWidget.setText2((String)in.readObject());
     								currentWidget.children.addElement((String)in.readObject());
     							}
     						}
     						currentWidget.setAlignment(in.readInt());
    				
    					break;
    			
     					case 7:
     						currentWidget.setTooltip((String)tooltip);
    			
     					break;
    			
     					case 8:
     						currentWidget.setTooltip((String)tooltip);
    					
     						if(version<19) currentWidget.setOrder(0);
    			
     					break;
     				}
     				currentWidget.setGeometry(maxWidth,maxHeight,initWidth,initHeight);
     				currentWidget.setSelectable(false);
     				currentWidget.onAttribute(this, imageLayerLevel);		
     				moveToFront(currentWidget.getViewComponent());
     				items.addElement(currentWidget);
     			}
     		}
     		}
     		
     		if(version>=4) {
     			TextFrame currentLabel = null;
    		
     			int labelCount = in.readInt();
     			for(int i=0;i<labelCount;i++) {
     				currentLabel = new TextFrame(model, radioPanel);
     				if(currentLabel!=null) {
     					currentLabel.setText((String)in.readObject());
     					if(version>=15) currentLabel.setLinkUrl((String)in.readObject());
     					currentLabel.setFontFamily((String)in.readObject());
     					currentLabel.setFontSize(in.readInt());
     					currentLabel.setFontStyle(in.readInt());
     					currentLabel.setAlignment(in.readInt());
     					currentLabel.setForeground((Color)in.readObject());
     					currentLabel.setBackground((Color)in.readObject());
     	
     					int borderStyle = in.readInt();
     					int displayMode = in.readInt();
     					Color outlineColor = (Color)in.readObject();
    				
     					if(version>=9) {
     						currentLabel.showTopSide = in.readBoolean();
     						currentLabel.showRightSide = in.readBoolean();
     						currentLabel.showBottomSide = in.readBoolean();
     						currentLabel.showLeftSide = in.readBoolean();
     					}
    				
     					currentLabel.setBorderStyle(borderStyle,outlineColor,displayMode);
    				
     					double maxWidth = Math.abs(in.readDouble());
     					double maxHeight = Math.abs(in.readDouble());
     					double initWidth = Math.abs(in.readDouble());
     					double initHeight = Math.abs(in.readDouble());
    		
     					if(version>=19) currentLabel.setTextMode(in.readBoolean());
    						
     					currentLabel.applyBounds(maxWidth,maxHeight,initWidth,initHeight);
     					currentLabel.setLabelVisible(false);
     					currentLabel.addToLayer(this, connectorLayer);				
     					moveToFront(currentLabel.getActiveComponent());
     					radioFields.addElement(currentLabel);
     				}
     			}
     		}
    	
     		if(version>=6) {
    		
     			int imageCount = in.readInt();
     			for(int i=0;i<imageCount;i++) {
     				try {
     				ImageIcon temp = null;
     				String tempName = null;
     				double tempScale = 1.0;
     				if(version<23) {
     					temp = (ImageIcon)in.readObject();
     					if(temp!=null) {
     						File tempFile = File. createTempFile("img", ".png", new File(model.baseDirectory));
     						Image img = temp.getImage();
     						BufferedImage bi = new BufferedImage(img.getWidth(this), img.getHeight(this), BufferedImage.TYPE_INT_RGB);
     						Graphics2D g = bi.createGraphics();
     						g.drawImage(img, 0, 0, this);
     						g.dispose();
     					
     						ImageIO.write(bi, "png", tempFile);
     						tempName = tempFile.getName();
     						tempScale = 1;
     					}
     				}
     				ResizableImage currentImage = new ResizableImage(model, imageStyles);
     				if(currentImage!=null) {
     					if(version>=23) {
     						tempName = (String)in.readObject();
         					tempScale = in.readDouble();
     					}
    				
     					if(version>=15) currentImage.setDescription((String)in.readObject());
    				
     					currentImage.setFillColor((Color)in.readObject());
     					int borderStyle = in.readInt();
     					int displayMode = in.readInt();
     					currentImage.setGradient(borderStyle, (Color)in.readObject(),displayMode);
    				
     					double maxWidth = Math.abs(in.readDouble());
     					double maxHeight = Math.abs(in.readDouble());
     					double initWidth = Math.abs(in.readDouble());
     					double initHeight = Math.abs(in.readDouble());
     					currentImage.setUnitBounds(maxWidth,maxHeight,initWidth,initHeight);
    					
     					if(version<23) {
     						currentImage.setImage(temp);
     					}
     					currentImage.fileName = tempName;
     					currentImage.scale = tempScale;
    				
    				
     					currentImage.addToLayer(this, imageLayer2);
     					currentImage.setSelectable(false);
     					moveToFront(currentImage.getActiveComponent());
     					images.addElement(currentImage);
     				}
     				} catch(EOFException e) {
     					break;
     				}
     			}
     		}
    		
     		in.close();
    		
     		// Setup groups
     		for(int i=0;i<items.size();i++) {
     			Shape2 current = (Shape2)items.elementAt(i);
     			if(current!=null && current.getShapeType()==2 && current.getMode()==4) {
     				Shape2 tb = findItem(current.getTooltip()+ "_FS");
     				if(tb!=null) {
     					current.parent = tb;
     					break;
     				}
     			}
     		}
    		
     		clearFlags();
    		
    		
        	
     		}
         
         catch(IOException i) {
         	System.out.println(i);
           	i.printStackTrace();
         }
         
         catch(ClassNotFoundException c) {
           System.out.println(c);
         }
         
      }
     
     public static float getFloatSize(AttributeSet a)
     {
       if (!(a.getAttribute("FloatSize") instanceof Float))
         return -1.0F;

       Float fValue = (Float)a.getAttribute("FloatSize");

       if (fValue != null) {
         return fValue.floatValue();
       }
       return -1.0F;
     }

     public static void setFloatSize(MutableAttributeSet a, float size)
     {
         a.addAttribute("FloatSize", new Float(size));
     }
     
     public static Float getOrgLeftIndent(AttributeSet a)
     {
       if (!(a.getAttribute("orgLeftIndent") instanceof Float))
         return null;

       Float fValue = (Float)a.getAttribute("orgLeftIndent");

       return fValue;
     }

     public static void setOrgLeftIndent(MutableAttributeSet a, Float fValue)
     {
         a.addAttribute("orgLeftIndent", fValue);
     }

     public static Float getOrgRightIndent(AttributeSet a)
     {
       if (!(a.getAttribute("orgRightIndent") instanceof Float))
         return null;

       Float fValue = (Float)a.getAttribute("orgRightIndent");

       return fValue;
     }

     public static void setOrgRightIndent(MutableAttributeSet a, Float fValue)
     {
         a.addAttribute("orgRightIndent", fValue);
     }
     
     public static Float getOrgFirstIndent(AttributeSet a)
     {
       if (!(a.getAttribute("orgFirstIndent") instanceof Float))
         return null;

       Float fValue = (Float)a.getAttribute("orgFirstIndent");

       return fValue;
     }

     public static void setOrgFirstIndent(MutableAttributeSet a, Float fValue)
     {
         a.addAttribute("orgFirstIndent", fValue);
     }
     
     public static void setOrgTabSet(MutableAttributeSet a, TabSet fValue)
     {
         a.addAttribute("OrgTabSet", fValue);
     }

     public static TabSet getOrgTabSet(AttributeSet a)
     {
       if (!(a.getAttribute("OrgTabSet") instanceof TabSet))
         return null;

       TabSet fValue = (TabSet)a.getAttribute("OrgTabSet");

       return fValue;
     }
     
   }
