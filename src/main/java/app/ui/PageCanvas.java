package app.ui;

import app.text.EditorKit;
import app.pdf.FloatRect;
import app.pdf.draw.DrawSettings;
import app.core.model.EditContext;
import app.pdf.draw.FieldPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * A single editing page: layered canvas holding the text editor, shapes, arrows, images and form fields.
 */
public class PageCanvas extends JLayeredPane implements Printable {
    protected Vector items;          // The shapes
    protected Vector radioFields;
    protected Vector images;         // The images
    protected Vector lines;          // The arrows and lines
    protected Insets margins;        // The left, top, right, bottom page margins
    protected double marginLeft = 25.0;
    protected double marginTop = 25.0;
    protected double marginRight = 25.0;
    protected double marginBottom = 25.0;
    protected int defaultLayer = 1;  // The unit of the page
    protected int mode = 0;
    protected Dimension baseSize;    // Unscaled size
    protected Dimension canvasSize;  // Scaled size
    protected int baseWidth;         // Unscaled width
    protected int baseHeight;        // Unscaled height
    public int printPage;
    protected boolean busy = false;
    protected boolean autoFit = true;
    protected double zoomX;
    protected double ratio;
    protected int cellWidth;
    protected int cellHeight;
    protected int lastY;
    protected int currentMode;
    int selectionStart = 0;
    int selectionEnd = 0;
    /**
     * JLayeredPane layers. A higher number is painted above a lower one.
     */
    Integer layerOverlay = new Integer(11);
    Integer imageLayerLevel = new Integer(5);
    Integer connectorLayer = new Integer(4);
    Integer arrowLayer = new Integer(3);
    Integer imageLayer2 = new Integer(2);
    Integer layerEditor = new Integer(1);
    protected boolean flagA = false;
    public boolean interactive = true;
    protected boolean flagB = false;
    /**
     * The zoom factor last applied by refreshZoom. It starts at 1.0, so a first refresh at zoom
     * 1.0 does nothing.
     */
    protected double lastScale = 1.0;
    protected SelectionOverlay2 imageLayer = null;
    protected SelectionLayer radioPanel = null;
    protected SelectionOverlay imageStyles = null;
    protected SelectionLabel arrowStyles = null;
    protected SelectionLabel2 overlayView = null;
    private ImageIcon backgroundIcon = null;
    private String backgroundFileName = null;
    /**
     * The divisor from the loaded image to the shown background. 2.0 means half size, and 1.0
     * means unscaled.
     */
    protected double imageScale = 1.0;
    private BufferedImage cachedImage = null;
    private Color background = Color.white;
    private Paper paper = null;
    private PageFormat pageFormat = null;
    private boolean initialized = false;
    protected boolean autoRepaint = true;
    protected boolean modified = false;
    /** The main app window */
    MainFrame model;
    
    /** The rich-text editor */
    public RtfTextPane textPane;
    /** EditorKit brings the editor's style and data together */
    protected EditorKit clipboard = new EditorKit();
    /** Handles style-based attributes */
    protected StyleContext styleContext;
    static final BasicStroke defaultStroke = new BasicStroke((float) 1);
    
    /** Listens for and responds to edits on textPane */
    protected UndoableEditListener undoListener = new UndoListener();
    /** Supports undo/redo */
    protected UndoManager undoManager = new UndoManager();
    /** Undo action */
    protected UndoAction undoAction;
    /** Redo action */
    protected RedoAction redoAction = new RedoAction();
    // The i18n strings
    private static final ResourceBundle pageStrings = ResourceBundle.getBundle("resources/page");
    private static final ResourceBundle mainStrings = ResourceBundle.getBundle("resources/main");
    boolean modified2 = false;
    private int anchorIndex = 0;
    DrawSettings clipboardHelper;
    FieldPainter exporter;
    FloatRect sheet;
    EditContext editContext;
    private static ClipboardOwner clipboardOwner = new NoOpClipboardOwner();
    public PageCanvas(MainFrame owner,int nMode) {
	super();
	model = owner;
	undoAction=new UndoAction(owner);
	items = new Vector();
	radioFields = new Vector();
	images = new Vector();
	lines = new Vector();
	mode = nMode;
	paper = new Paper();
	pageFormat = new PageFormat();
	baseSize = new Dimension();
	canvasSize = new Dimension();
	margins = new Insets((int)marginTop,(int)marginLeft, (int)marginBottom,(int)marginRight);
	setOpaque(false);
	textPane = new RtfTextPane();
	textPane.setAutoscrolls(false);
	textPane.setOpaque(false);
	textPane.setMargin(margins);
	// Higher layer numbers paint above lower ones: editor 1, imageStyles 2, arrowStyles 3,
	// radioPanel 4, imageLayer 5. overlayView at 11 is added only by setEditorVisible.
	add(textPane, layerEditor);
	CaretUpdater caretListener = new CaretUpdater();
	textPane.addCaretListener(caretListener);
	textPane.addMouseListener(new MouseHandler());
	overlayView = new SelectionLabel2(model, this);
	arrowStyles = new SelectionLabel(model, this);
	// Each overlay is published on the main frame. applySettings re-publishes them whenever this
	// page takes over.
	model.clipboard = arrowStyles;
	add(arrowStyles, arrowLayer);
	imageStyles = new SelectionOverlay(model, this);
	model.documentState = imageStyles;
	add(imageStyles, imageLayer2);
	radioPanel = new SelectionLayer(model, this);
	model.cellStyles = radioPanel;
        add(radioPanel, connectorLayer);
        imageLayer = new SelectionOverlay2(model, this);
        model.canvas = imageLayer;
        add(imageLayer, imageLayerLevel);
        // Position -1 puts imageLayer at the bottom of its own layer.
        setPosition(imageLayer, -1);
    }
    public PageCanvas(MainFrame owner,int nMode, int pageWidth, int pageHeight) {
	this(owner, nMode);
	baseWidth = pageWidth;
	baseHeight = pageHeight;
	baseSize.width = pageWidth;
	baseSize.height = pageHeight;
	setBounds(0, 0, pageWidth, pageHeight);
	setPreferredSize(baseSize);
	textPane.setBounds(0, 0, pageWidth, pageHeight);
	// Overlays cover only the area inside the margins. The text pane covers the whole page and
	// applies the margins as its own insets.
	imageLayer.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	radioPanel.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	imageStyles.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	arrowStyles.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	overlayView.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	FocusListener focusHandler = new FocusListener() {
            public void focusGained(FocusEvent e) {
		// Restores the selection saved on focus loss. If the caret sat at the start, it is set to
		// the end and moved back to the start. This keeps a backwards selection backwards, whereas
		// select() would leave the caret at the end.
		if (selectionStart >= 0 && selectionEnd >= 0) {
                    if (textPane.getCaretPosition() == selectionStart) {
                        textPane.setCaretPosition(selectionEnd);
                        textPane.moveCaretPosition(selectionStart);
                    }
                    else {
                        textPane.select(selectionStart, selectionEnd);
                    }
		}
            }
            public void focusLost(FocusEvent e) {
		// Saves the selection so that focusGained can restore it.
		selectionStart = textPane.getSelectionStart();
		selectionEnd = textPane.getSelectionEnd();
            }
      	};
	textPane.addFocusListener(focusHandler);
	textPane.setDropTarget(new DropTarget(textPane, owner.dropTarget));
    }
    /**
     * Initialize the document with the default paragraph attributes.
     */
    public void initDocument() {
	// Each call creates a fresh style context and document. The undo listener must be attached to
	// the new document, or its edits are not recorded.
	styleContext = new StyleContext();
	textPane.setEditorKit(clipboard);
	textPane.setDocument(new DefaultStyledDocument(styleContext));
	textPane.getDocument().addUndoableEditListener(undoListener);
	model.exportItem.setEnabled(true);
	SimpleAttributeSet attr = new SimpleAttributeSet();
	SimpleAttributeSet input = new SimpleAttributeSet();
	StyleConstants.setForeground(input, model.fontColor);
	StyleConstants.setFontFamily(input, model.defaultFont2);
	StyleConstants.setFontSize(input, model.fontSize2);
	StyleConstants.setBold(input, model.bold);
	StyleConstants.setItalic(input, model.italic);
	StyleConstants.setUnderline(input, model.dirty);
	StyleConstants.setAlignment(input, model.alignment);
	// Applies the frame's current text defaults to the paragraph at the caret. With false, they
	// are merged into the existing attributes instead of replacing them.
	textPane.setParagraphAttributes(input,false);
	this.revalidate();
    }
    /**
     * Load the document from a file.
     */
    public void loadDocument(File f) {
	try {
	    Document doc = textPane.getDocument();
	    InputStream in=new FileInputStream(f);
	    // Reads into the current document starting at offset 0. Any failure is only printed, and
	    // the document keeps whatever was read before it.
	    clipboard.read(in,doc,0);
	    textPane.setDocument(doc);
	    in.close();
	    textPane.getDocument().addUndoableEditListener(undoListener);
	}
	catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
    /**
     * Push this page's settings to the main frame and refresh the page.
     */
    public void applySettings(boolean boolA) {
	initialized = true;
	model.pageWidth=baseWidth;
	model.pageHeight=baseHeight;
	model.leftMargin = marginLeft;
	model.marginBottom = marginTop;
	model.marginLeft= marginRight;
	model.bottomMargin = marginBottom;
	model.orientation = defaultLayer;
	model.fillColor = background;
	// Makes the shared tools of the main frame act on this page's overlays.
	model.canvas=imageLayer;
	model.cellStyles=radioPanel;
	model.documentState=imageStyles;
	model.clipboard=arrowStyles;
	model.columnHeader.setTextPane(textPane);
        if (model.drawBorders) {
            model.canvasScrollPane.setColumnHeaderView(model.columnHeader);
        }
        else {
            model.canvasScrollPane.setColumnHeaderView(null);
        }
        // refreshZoom may skip the resize when the zoom is unchanged. The setPageSize call at the
        // end therefore always re-lays out the page.
        refreshZoom();
	textPane.setVisible(model.guidesVisible);
	updateComponents(model.allowBorder);
	updateAnnotations(model.allowFill);
	updateDrawables(model.allowEdit);
	setMode(model.editMode);
	refreshAll(model.modified2);
	model.refreshAll();
	// The inspector follows this page only in edit mode 4.
	if (model.inspector != null && model.editMode == 4) {
            model.inspector.setPage(this);
	}
	setPageSize(baseSize.width, baseSize.height);
    }
    /**
     * Show or hide the overlay layer
     * @param boolA true to show the overlay
     */
    public void setEditorVisible(boolean boolA) {
        if (boolA) {
            // Layer 11 puts the overlay above every other layer.
            add(overlayView, layerOverlay);
        }
        else {
            remove(overlayView);
        }
    }
    /**
     * Refresh the scaling of the document based on current values
     */
    public void refreshZoom() {
        // Does nothing unless the zoom factor has changed since the last call. lastScale is
        // updated only at the end, after every child has been rescaled.
        if (lastScale != model.zoomFactor) {
            model.document.beginRescale();
            RenderSettings.gridScale = model.zoomFactor;
            RenderSettings.zoomFactor = model.zoomFactor;
	    // The page and its layers are resized before the children rescale to the new factor.
	    setPageSize(baseSize.width, baseSize.height);
	    scaleAttributes();
            // Each Vector must hold only its own element type, or the cast throws
            // ClassCastException. Null entries are skipped.
            for (int i = 0; i < radioFields.size(); i++) {
                TextFrame btn = (TextFrame)radioFields.elementAt(i);
                if (btn != null) {
                    btn.rescale(model.zoomFactor);
                }
            }
            for (int i = 0; i < lines.size(); i++) {
                ArrowItem line = (ArrowItem)lines.elementAt(i);
                if (line != null) {
                    line.scaleTo(model.zoomFactor);
                }
            }
            for (int i = 0; i < items.size(); i++) {
                Shape2 comp = (Shape2)items.elementAt(i);
                if (comp != null) {
                    comp.applyScale(model.zoomFactor);
                }
            }
            for (int i = 0; i < images.size(); i++) {
                ResizableImage img = (ResizableImage)images.elementAt(i);
                if (img != null) {
                    img.setScale(model.zoomFactor);
                }
            }
            lastScale = model.zoomFactor;
        }
    }
    /**
     * Recalculate or clear all aggregate fields
     * @param doit true to recalc, false to clear
     */
    public void recalcAll(boolean doit) {
	String name="";
	for (int i = 0; i < items.size(); i++) {
            Shape2 comp = (Shape2)items.elementAt(i);
            // Only shapes with units 1 to 5 hold aggregates. A shape with an empty name list is
            // left unchanged.
            if (comp != null && comp.unit > 0 && comp.unit < 6) {
                if (doit) {
                    name=comp.getName();
                    if (name.length() > 0) {
                        computeAggregate(comp, name);
                    }
                }
                else {
                    // Clearing sets the data to null rather than 0.
                    comp.onDataChanged((Object) null);
                }
            }
	}
    }
    /**
     * Calculate the aggregate of a list of cells and apply it to the source cell
     * @param shape the source component
     * @param names the names of the source cells
     */
    public void computeAggregate(Shape2 shape, String names) {
	// Combines the data of the named shapes according to this shape's unit: 1 sums, 2 multiplies,
	// 3 averages, 4 takes the minimum and 5 the maximum. For example, values 2, 4 and 9 give 15,
	// 72, 5.0, 2 and 9. The result replaces the shape's data, and the shape is always repainted.
	int measure = shape.unit;
	double aggregate = 0;
	double value = 0;
	String measure2 = "0.0";
	int limit = 0;
	// Names are split on spaces, commas and double quotes, so "A1","B2" C3 yields A1, B2 and C3.
	// Empty tokens never appear.
	StringTokenizer tokens = new StringTokenizer(names, " \",\"");
	while (tokens.hasMoreTokens()) {
            Shape2 comp2 = model.document.findShape(tokens.nextToken());
            // Names with no matching shape are skipped and are not counted.
            if (comp2 == null) {
                continue;
            }
            Object num2 = comp2.getData();
            if (num2 != null) {
                if (num2 instanceof Number) {
                    value = Double.parseDouble(num2.toString());
                    // 1 and 3 sum (3 is averaged below), 2 multiplies, 4 takes the minimum, 5 the maximum
                    if (measure == 1 || measure == 3) {
                        aggregate += value;
                    }
                    else if (measure == 2) {
                        // For product, minimum and maximum, the first counted value seeds the
                        // aggregate. Starting from 0 would force a product to 0 and skew min or
                        // max.
                        if (limit == 0) {
                            aggregate = value;
                        }
                        else {
                            aggregate *= value;
                        }
                    }
                    else if (measure == 4) {
                        if (limit == 0) {
                            aggregate = value;
                        }
                        else {
                            aggregate = Math.min(aggregate, value);
                        }
                    }
                    else if (measure == 5) {
                        if (limit == 0) {
                            aggregate = value;
                        }
                        else {
                            aggregate = Math.max(aggregate, value);
                        }
                    }
                    // Counts only values that are Numbers. Data of any other type is skipped
                    // silently.
                    limit++;
                }
            }
            else {
                value = 0.0;
                // Any empty source makes the whole product empty: the count resets to 0 and the
                // loop stops. For the other units, empty sources are just ignored.
                if (measure == 2) {
                    limit = 0;
                    break;
                }
            }
	}
	// With no numeric sources, the shape's data is set to null rather than 0.
	if (limit > 0) {
            if (measure == 3) {
                // The average divides by the number of numeric values, not by the number of names.
                aggregate = aggregate / (double)limit;
            }
            shape.onDataChanged(new Double(aggregate));
	}
	else {
            shape.onDataChanged((Object) null);
	}
	shape.getViewComponent().repaint();
    }
    /**
     * Set the page margins to the specified values
     * @param l the left margin
     * @param t the top margin
     * @param r the right margin
     * @param b the bottom margin
     */
    public void setMargins(double l, double t, double r, double b) {
        double factor = model.zoomFactor;
	// The unscaled margins are kept as doubles. The Insets hold them truncated: 25.7 becomes 25.
	marginLeft = l;
	marginTop = t;
	marginRight = r;
	marginBottom = b;
	margins.left = (int)l;
	margins.top = (int)t;
	margins.right = (int)r;
	margins.bottom = (int)b;
        // Layer bounds here use the scaled doubles rounded, so 25.7 at 1.5 gives 39. setPageSize
        // instead scales the truncated Insets.
        l = Math.round(l * factor);
        t = Math.round(t * factor);
        r = Math.round(r * factor);
        b = Math.round(b * factor);
        imageLayer.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	radioPanel.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	imageStyles.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	arrowStyles.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	overlayView.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
        Insets margins2 = new Insets((int)t,(int)l, (int)b,(int)r);
        textPane.setMargin(margins2);
        this.revalidate();
	repaint();
    }
    /**
     * Returns the live unscaled insets. Changing them alters the margins without re-laying out the
     * layers.
     */
    public Insets getMargins() {
        return margins;
    }
    public Insets getScaledMargins() {
        double factor = model.zoomFactor;
        // Scaled values are truncated, not rounded.
        double l = margins.left * factor;
        double t = margins.top * factor;
        double r = margins.right * factor;
        double b = margins.bottom * factor;
	return new Insets((int)t, (int)l, (int)b, (int)r);
    }
    /**
     * Set the underlying page size
     * @param nWidth the new base width
     * @param nHeight the new base height
     */
    public void setPageSize(int nWidth, int nHeight) {
	// setZoom sets busy and this clears it.
	busy = false;
	zoomX = nWidth;
	ratio = nHeight;
        double factor = model.zoomFactor;
        // The base size stays unscaled. The canvas size is the base times the zoom factor,
        // truncated, so 600x800 at 1.5 gives 900x1200.
        baseSize.width = canvasSize.width = baseWidth = nWidth;
        baseSize.height = canvasSize.height = baseHeight = nHeight;
        canvasSize.width = (int)(canvasSize.width * factor);
        canvasSize.height = (int)(canvasSize.height * factor);
	setBounds(0, 0, canvasSize.width, canvasSize.height);
	setPreferredSize(canvasSize);
	this.textPane.setBounds(0, 0, canvasSize.width, canvasSize.height);
        // Margins scale with the zoom and are truncated. At 1.5, a 25-pixel margin becomes 37.
        double l = margins.left * factor;
        double t = margins.top * factor;
        double r = margins.right * factor;
        double b = margins.bottom * factor;
        imageLayer.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	radioPanel.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	imageStyles.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	arrowStyles.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	overlayView.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
        if (model.drawBorders) {
            model.columnHeader.repaint();
        }
        Insets margins2 = new Insets((int)t,(int)l, (int)b,(int)r);
        textPane.setMargin(margins2);
        this.revalidate();
    }
    /**
     * Set the x and y zoom separately
     * @param nWidth the zoom factor
     * @param nHeight the zoom factor
     */
    public void setZoom(double nWidth, double nHeight) {
	busy = true;
	zoomX = nWidth;
	ratio = nHeight;
    }
    /**
     * Set the unit and the base size of the page
     * @param nUnit the unit
     * @param nWidth the new base width
     * @param height the new base height
     */
    public void setUnitAndSize(int nUnit, int nWidth, int height) {
	// The unit is kept in defaultLayer, which getUnit returns.
	defaultLayer = nUnit;
	setPageSize(nWidth, height);
    }
    /**
     * Returns the base width - the width the page was created with
     */
    public int getBaseWidth() {
	return baseSize.width;
    }
    /**
     * Returns the width of this page in pixels, scaled to the zoom level
     */
    public int getScaledWidth() {
	return canvasSize.width;
    }
    /**
     * Returns the base height - the height the page was created with
     */
    public int getBaseHeight() {
	return baseSize.height;
    }
    /**
     * Returns the height of this page in pixels, scaled to the zoom level
     */
    public int getScaledHeight() {
	return canvasSize.height;
    }
    /**
     * Returns how far this page is stretched or compressed on the X axis
     */
    public double getZoomX() {
	return zoomX;
    }
    /**
     * Returns how far this page is stretched or compressed on the Y axis
     */
    public double getZoomY() {
	return ratio;
    }
    /**
     * Returns the units in which this page is drawn
     */
    public int getUnit() {
	return defaultLayer;
    }
    /**
     * Load a background image
     * @param flag true to ask whether to fit to page size if too big
     * @param directory the directory to load the image from
     * @param name the file name within that directory
     */
    public void loadImage(boolean flag, String directory, String name) {
        RenderedOp imageOp = null;
        String fullName = null;
        if (directory != null) {
            // The directory is joined to the name without a separator, so it must end with one.
            // Otherwise the base directory and a separator are used.
            fullName = new StringBuffer().append(directory).append(name).toString();
        }
        else {
            fullName = new StringBuffer().append(model.baseDirectory).append(MainFrame.fileSeparator).append(name).toString();
        }
        File file = new File(fullName);
        // A missing or unreadable file leaves the background unchanged.
        if (file.exists() && file.canRead()) {
            backgroundFileName = name;
            // The extension test ignores case. GIF and PNG load through ImageIcon, and everything
            // else goes through JAI fileload.
            if (name.toLowerCase().endsWith("gif") || name.toLowerCase().endsWith("png")) {
                ImageIcon image = new ImageIcon(fullName);
                if (image != null) {
                    setImage(flag, image);
                    model.document.changed = true;
                }
            }
            else {
                imageOp = JAI.create("fileload", fullName);
                if (imageOp != null) {
                    setImage(flag, imageOp);
                    model.document.changed = true;
                }
            }
        }
    }
    /**
     * Load an image another way
     * @param flag true to ask whether to fit to page size if too big
     * @param icon the image to load
     */
    public void setImage(boolean flag, ImageIcon icon) {
        int scaledWidth = 1;
        int scaledHeight = 1;
        int imageWidth = 1;
        int imageHeight = 1;
        int response = 0;
        double maxScale = 1;
        if (icon != null) {
            Image image = icon.getImage();
            imageWidth = image.getWidth(this);
            imageHeight = image.getHeight(this);
            if (flag && (imageWidth > getBaseWidth() || imageHeight > getBaseHeight())) {
                // The image is too big - ask if they want to fit it on the page
                response=JOptionPane.showOptionDialog(this, pageStrings.getString("imageNotFit"),
                        pageStrings.getString("imageScale"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, model.yesNoOptions, model.yesNoOptions[0]);
                // Repaints the page once the modal dialog has closed.
                super.repaint();
                if (response == JOptionPane.YES_OPTION) {
                    // The scale factor is the width or height, whichever is greater
                    maxScale = (double)imageWidth / (double)getBaseWidth();
                    if (maxScale < (double)imageHeight / (double)getBaseHeight()) {
                        maxScale = (double)imageHeight / (double)getBaseHeight();
                    }
                    scaledWidth = (int)((double)imageWidth / maxScale);
                    scaledHeight = (int)((double)imageHeight / maxScale);
                    // If height set the ratio, the width ends up below the page width, so the
                    // width ratio is used instead. An image of 700x1600 first gives 350x800, then
                    // 600x1371. Either way, the result is as wide as the page, and its height may
                    // still exceed the page.
                    if (scaledWidth < getBaseWidth()) {
                        maxScale = (double)imageWidth / (double)getBaseWidth();
                        scaledWidth = (int)((double)imageWidth / maxScale);
                        scaledHeight = (int)((double)imageHeight / maxScale);
                    }
                    ImageProducer producer = new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(scaledWidth, scaledHeight));
                    Image scaledImage = createImage(producer);
                    if (scaledImage != null) {
                        backgroundIcon = new ImageIcon(scaledImage);
                        imageWidth = scaledWidth;
                        imageHeight = scaledHeight;
                        imageScale = maxScale;
                    }
                    else {
                        backgroundIcon = icon;
                    }
                }
                else {
                    // Answering No keeps the full size and drops any earlier factor.
                    backgroundIcon = icon;
                    imageScale = 1.0;
                }
            }
            // There's already a scaling factor that we want to maintain
            else if (imageScale != 1.0) {
                scaledWidth = (int)((double)imageWidth / imageScale);
                scaledHeight = (int)((double)imageHeight / imageScale);
                ImageProducer producer = new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(scaledWidth, scaledHeight));
                Image scaledImage = createImage(producer);
                if (scaledImage != null) {
                    backgroundIcon = new ImageIcon(scaledImage);
                    imageWidth = scaledWidth;
                    imageHeight = scaledHeight;
                }
                else {
                    backgroundIcon = icon;
                }
            }
            else {
                backgroundIcon = icon;
            }
        }
        else {
            backgroundIcon = icon;
        }
        this.revalidate();
        repaint();
    }
    /**
     * Load an image another way
     * @param flag true to ask whether to fit to page size if too big
     * @param image the image to load
     */
    public void setImage(boolean flag, PlanarImage image) {
        int response = 0;
        float maxScale = 1.0F;
        int scaledWidth = 0;
        int scaledHeight = 0;
        int imageWidth = 0;
        int imageHeight = 0;
        if (image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            if (flag && (imageWidth > getBaseWidth() || imageHeight > getBaseHeight())) {
                response=JOptionPane.showOptionDialog(this, pageStrings.getString("imageNotFit"),
                        pageStrings.getString("imageScale"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, model.yesNoOptions, model.yesNoOptions[0]);
                super.repaint();
                if (response == JOptionPane.YES_OPTION) {
                    // The scale factor is the width or height, whichever is greater
                    maxScale = (float)imageWidth / (float)getBaseWidth();
                    if (maxScale < (float)imageHeight / (float)getBaseHeight()) {
                        maxScale = (float)imageHeight / (float)getBaseHeight();
                    }
                    scaledWidth = (int)((float)imageWidth / maxScale);
                    scaledHeight = (int)((float)imageHeight / maxScale);
                    if (scaledWidth < getBaseWidth()) {
                        maxScale = (float)imageWidth / (float)getBaseWidth();
                        scaledWidth = (int)((float)imageWidth / maxScale);
                        scaledHeight = (int)((float)imageHeight / maxScale);
                    }
                }
            }
	    else {
		// If the image fits or no prompt was asked for, the stored factor is reused. If the user
		// answered No, maxScale stays 1.0, so the image is scaled by 1.0 and imageScale resets to
		// 1.
		maxScale = (float)imageScale;
	    }
            ParameterBlock block = new ParameterBlock();
            Interpolation interpolation = Interpolation.getInstance(Interpolation.INTERP_BILINEAR);
            block.addSource(image);
            // JAI scale takes x and y multipliers, then x and y translation, then the
            // interpolation. A divisor of 2.0 becomes a multiplier of 0.5.
            block.add(1.0F / maxScale);
            block.add(1.0F / maxScale);
            block.add(0.0F);
            block.add(0.0F);
            block.add(interpolation);
            PlanarImage scaledImage = JAI.create("scale", block, null);
            if (scaledImage != null) {
                backgroundIcon = new ImageIcon(scaledImage.getAsBufferedImage());
                imageScale = maxScale;
            }
            else {
                backgroundIcon = new ImageIcon(image.getAsBufferedImage());
                imageScale = 1.0;
            }
        }
        this.revalidate();
        repaint();
    }
    /**
     * Remove the image and repaint
     */
    public void clearImage() {
        backgroundIcon = null;
        backgroundFileName = null;
        // Also drops the cached rendering, so the old background cannot be drawn again.
        cachedImage = null;
        this.revalidate();
        repaint();
    }
    /**
     * Get the background image
     * @return the icon
     */
    public ImageIcon getImageIcon() {
        return backgroundIcon;
    }
    /**
     * Get the name of the background image
     * @return the name of the file to load
     */
    public String getImageName() {
        return backgroundFileName;
    }
    /**
     * Set the visible color of the form
     * @param fillColor the new color
     */
    public void setPageColor(Color fillColor) {
	background = fillColor;
        this.revalidate();
	repaint();
    }
    /**
     * Undoable edit undoer
     */
    class UndoAction extends AbstractAction {
        MainFrame model;
        public UndoAction(MainFrame model) {
            super("Undo");
            this.model=model;
            setEnabled(false);
            // In edit mode 1, the export item starts disabled. refreshState then enables it
            // exactly while there is something to undo.
            if (model.editMode == 1) {
                model.exportItem.setEnabled(false);
            }
        }
        /**
         * Restore the previous document edit
         * @param ev the user-initiated event
         */
        public void actionPerformed(ActionEvent ev) {
            try {
                // A failed undo is ignored. Both actions are still refreshed from the manager's
                // actual state.
                undoManager.undo();
            } catch (CannotUndoException e) {
            }
            refreshState();
	    redoAction.updateRedoState();
        }
        /**
         * Set the display properties according to the first/last undoable edit
         */
        protected void refreshState() {
            if (undoManager.canUndo()) {
                setEnabled(true);
                model.exportItem.setEnabled(true);
                putValue(Action.NAME, undoManager.getUndoPresentationName());
            }
            else {
                setEnabled(false);
                model.exportItem.setEnabled(false);
                putValue(Action.NAME, "Undo");
            }
        }
    }
    /**
     * Listens for undoable edit operations
     */
    class UndoListener implements UndoableEditListener {
        /**
         * Record the edit
         * @param evt the edit
         */
        public void undoableEditHappened(UndoableEditEvent evt) {
            // Edits are recorded only in edit mode 1. Edits made in other modes cannot be undone.
            if (model.editMode == 1) {
                undoManager.addEdit(evt.getEdit());
		undoAction.refreshState();
		// Adding an edit discards any pending redos, so the redo action must be refreshed too.
		redoAction.updateRedoState();
            }
        }
    }
    /**
     * Redoable edit undoer
     */
    class RedoAction extends AbstractAction {
        public RedoAction() {
            super("Redo");
            setEnabled(false);
        }
        /**
         * Restore the previous undone edit
         * @param ev the user-initiated event
         */
        public void actionPerformed(ActionEvent ev) {
            try {
                // A failed redo is ignored. Both actions are still refreshed from the manager's
                // actual state.
                undoManager.redo();
            }
            catch (CannotRedoException e) {
            }
            updateRedoState();
	    undoAction.refreshState();
        }
        /**
         * Set the display properties according to the first/last undoable edit
         */
        protected void updateRedoState() {
            if (undoManager.canRedo()) {
                setEnabled(true);
                putValue(Action.NAME, undoManager.getRedoPresentationName());
            }
            else {
                setEnabled(false);
                putValue(Action.NAME, "Redo");
            }
        }
    }
    /**
     * Empty ClipboardOwner implementation.
     */
    static class NoOpClipboardOwner implements ClipboardOwner {
        /**
         * Losing clipboard ownership needs no action.
         */
        public void lostOwnership(Clipboard clipboard, Transferable contents) {
        }
    }
    /**
     * Handle mouse events
     */
    class MouseHandler extends MouseInputAdapter {
        /**
         * Both press and release go to showPopup, since platforms signal the popup trigger on
         * different ones of the two.
         */
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }
    }
}
