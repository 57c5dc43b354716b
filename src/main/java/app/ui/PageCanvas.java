/*
 * Models one editable page as a JLayeredPane: a rich-text pane at layer 1 and, above it, four
 * overlay panels for images (2), drawings (3), text boxes (4) and form fields (5), plus a drag
 * overlay at 11 that is present only while visible. Each kind of item lives in its own Vector.
 * Removing an item only sets that kind's flag (exported, readOnly, locked or hidden), which
 * counting, printing, export and save loops skip and removeFlagged later purges. Geometry is
 * stored in unscaled page units and converted with the MainFrame's zoomFactor, so setPageSize and
 * setMargins must run after any size or zoom change to re-bound the text pane and overlays. The
 * MainFrame's editMode picks which list a command works on, and its documentManager is the cut,
 * copy and paste buffer shared between pages. writePage and loadPage use a versioned object stream
 * whose values must be read back in the order they were written.
 */
package app.ui;

import app.text.EditorKit;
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
import app.editor.util.ImageUtil;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;
import java.awt.Rectangle;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.print.PrinterException;
import javax.swing.text.View;
import multivalent.Context;
import multivalent.Node;
import app.pdf.ImageData;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawingContext;
import app.pdf.draw.CustomGraphics;
import app.pdf.draw.HyperlinkArea;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;
import javax.swing.text.BadLocationException;
import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.TabSet;
import app.editor.text.rtf.RtfCodec;
import app.editor.text.rtf.RtfTransferable;
import java.awt.datatransfer.DataFlavor;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabStop;

/**
 * A single editing page: layered canvas holding the text editor, shapes, arrows, images and form fields.
 */
public class PageCanvas extends JLayeredPane implements Printable {
    /**
     * Form fields (Shape2) on the field layer, edited in editMode 4. Entries can be null and most
     * loops here skip nulls. Setting an item's exported flag marks it removed, and hasItemNamed,
     * countActive, writePage and printing then ignore it.
     */
    protected Vector items;          // The shapes
    /**
     * Text boxes (TextFrame) on radioPanel, edited in editMode 3; their readOnly flag marks them
     * removed.
     */
    protected Vector radioFields;
    /**
     * ResizableImage items on imageStyles, edited in editMode 2; the locked flag marks one
     * removed.
     */
    protected Vector images;         // The images
    /**
     * ArrowItem drawings on arrowStyles, edited in editMode 5; the hidden flag marks one removed.
     */
    protected Vector lines;          // The arrows and lines
    /**
     * Integer copy of the four double margins below, in unscaled page units. setMargins writes
     * both forms, and screen bounds are derived by multiplying these values by zoomFactor.
     */
    protected Insets margins;        // The left, top, right, bottom page margins
    /**
     * The double margins are the form that writePage saves and loadPage restores; a new page
     * starts with 25 on every side.
     */
    protected double marginLeft = 25.0;
    protected double marginTop = 25.0;
    protected double marginRight = 25.0;
    protected double marginBottom = 25.0;
    /**
     * Read by getUnit, written by setUnitAndSize and loadPage, copied to model.orientation, and
     * passed to PageFormat.setOrientation by getPageFormat, where any value other than 1 also
     * swaps the paper's width and height.
     */
    protected int defaultLayer = 1;  // The unit of the page
    /**
     * The page's index: getPageNumber returns it, new fields store it through setIndex, print
     * hands it to gotoPage, and loadPage and loadDocument read the document-wide settings only
     * when it is 0.
     */
    protected int mode = 0;
    /**
     * baseSize, baseWidth and baseHeight hold the same unscaled size once setPageSize has run,
     * because it assigns them together; canvasSize is that size times zoomFactor, truncated to
     * int.
     */
    protected Dimension baseSize;    // Unscaled size
    protected Dimension canvasSize;  // Scaled size
    protected int baseWidth;         // Unscaled width
    protected int baseHeight;        // Unscaled height
    public int printPage;
    protected boolean busy = false;
    protected boolean autoFit = true;
    /**
     * zoomX and ratio are what getZoomX and getZoomY return. setZoom stores zoom factors here, but
     * setPageSize overwrites them with the base width and height, so their meaning depends on
     * which ran last.
     */
    protected double zoomX;
    protected double ratio;
    /**
     * cellWidth, cellHeight, lastY and currentMode hold the screen x, y, width and height of the
     * item being placed. placeFormField fills them and createFieldFromInput reads them, possibly
     * on a later call once the user has typed a name, so the values must survive until then.
     */
    protected int cellWidth;
    protected int cellHeight;
    protected int lastY;
    protected int currentMode;
    /**
     * Selection saved when the text pane loses focus and reapplied when it regains it.
     */
    int selectionStart = 0;
    int selectionEnd = 0;
    /**
     * Layer depths for JLayeredPane, higher drawn above lower: overlay 11, fields 5, text boxes 4,
     * drawings 3, images 2, text 1. Place, paste and load methods add items at these Integer
     * fields, so applyLayerLevel can swap one for 10 and resetLayers puts the defaults back.
     */
    Integer layerOverlay = new Integer(11);
    Integer imageLayerLevel = new Integer(5);
    Integer connectorLayer = new Integer(4);
    Integer arrowLayer = new Integer(3);
    Integer imageLayer2 = new Integer(2);
    Integer layerEditor = new Integer(1);
    protected boolean flagA = false;
    /**
     * true means view mode and false layout mode; updateViewState sets it. The commit, copy and
     * remove methods for fields, text boxes and images return early while it is true, and
     * refreshAll and updateAll skip their refresh work while it is false.
     */
    public boolean interactive = true;
    protected boolean flagB = false;
    /**
     * Zoom factor last applied to items and text. refreshZoom and scaleAttributes compare it with
     * model.zoomFactor and do nothing when the two match.
     */
    protected double lastScale = 1.0;
    /**
     * Field overlay at imageLayerLevel, also published as model.canvas.
     */
    protected SelectionOverlay2 imageLayer = null;
    /**
     * Text-box overlay at connectorLayer, published as model.cellStyles.
     */
    protected Canvas radioPanel = null;
    /**
     * Image overlay at imageLayer2, published as model.documentState.
     */
    protected SelectionOverlay imageStyles = null;
    /**
     * Drawing overlay at arrowLayer, published as model.clipboard.
     */
    protected SelectionLabel arrowStyles = null;
    /**
     * Drag overlay, added at layerOverlay only while setEditorVisible(true) is in effect.
     */
    protected SelectionLabel2 overlayView = null;
    private ImageIcon backgroundIcon = null;
    /**
     * File name of the background image, resolved against model.baseDirectory when it is exported,
     * saved or extracted.
     */
    private String backgroundFileName = null;
    /**
     * Divisor applied to the background image's natural size: 2.0 shows a 1224-pixel-wide image at
     * 612. It is saved with the page so reloads and PDF export reproduce the fitted size.
     */
    protected double imageScale = 1.0;
    private BufferedImage cachedImage = null;
    /**
     * Page fill used when no document is loaded, given to each field as its text colour on load,
     * and saved with the page.
     */
    private Color background = Color.white;
    /**
     * Paper and PageFormat are reused and refilled by every getPageFormat call.
     */
    private Paper paper = null;
    private PageFormat pageFormat = null;
    private boolean initialized = false;
    /**
     * Two-press toggle in createFieldFromInput: a duplicate radio name is reported while it is
     * true and accepted on the next attempt, when it is false.
     */
    protected boolean autoRepaint = true;
    /**
     * When set, the next placement calls model.setVoid(true) and clears it.
     */
    protected boolean modified = false;
    /**
     * Same two-press toggle as autoRepaint, used by renameItem for duplicate radio names.
     */
    protected boolean askConfirmation = true;
    boolean pageFlag = false;
    protected int editorLayer = 1;
    /** The main app window */
    MainFrame model;
    
    /** The rich-text editor */
    public RtfTextPane textPane;
    /** EditorKit brings the editor's style and data together */
    protected EditorKit clipboard = new EditorKit();
    /** Handles style-based attributes */
    protected StyleContext styleContext;
    /**
     * One-pixel stroke for the layout grid drawn in paintComponent.
     */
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
    /**
     * Caret offset last recorded by CaretUpdater; scaleAttributes sends the rescaled tab set of
     * the paragraph containing it to the column header.
     */
    private int anchorIndex = 0;
    /**
     * Shared by every page; RtfTextPane.copy passes it to the system clipboard, and it ignores
     * loss of ownership.
     */
    private static ClipboardOwner clipboardOwner = new NoOpClipboardOwner();
    /**
     * Builds the text pane and the overlays, adds each at its default layer and publishes the
     * overlays into MainFrame fields. No size is set here, so the four-argument constructor or
     * setPageSize has to follow before the page can be shown.
     */
    public PageCanvas(MainFrame owner,int nMode) {
	super();
	model = owner;
	// Created here rather than in a field initializer because UndoAction needs the MainFrame for
	// its undo menu item.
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
	// Transparent so the page fill and grid painted in paintComponent show through; the text pane
	// is transparent for the same reason.
	setOpaque(false);
	textPane = new RtfTextPane();
	textPane.setAutoscrolls(false);
	textPane.setOpaque(false);
	// Margins become the text pane's insets, so typing starts inside the page margins while the
	// pane itself covers the whole page.
	textPane.setMargin(margins);
	add(textPane, layerEditor);
	CaretUpdater caretListener = new CaretUpdater();
	textPane.addCaretListener(caretListener);
	textPane.addMouseListener(new MouseHandler());
	// Created but not added here; setEditorVisible adds and removes it.
	overlayView = new SelectionLabel2(model, this);
	arrowStyles = new SelectionLabel(model, this);
	// applySettings republishes all four overlays when this page becomes current, since these
	// MainFrame fields hold one page's overlays at a time.
	model.clipboard = arrowStyles;
	add(arrowStyles, arrowLayer);
	imageStyles = new SelectionOverlay(model, this);
	model.documentState = imageStyles;
	add(imageStyles, imageLayer2);
	radioPanel = new Canvas(model, this);
	model.cellStyles = radioPanel;
        add(radioPanel, connectorLayer);
        imageLayer = new SelectionOverlay2(model, this);
        model.canvas = imageLayer;
        add(imageLayer, imageLayerLevel);
        // Position -1 is the bottom of the overlay's layer, so field components added later at the
        // same layer sit above the panel.
        setPosition(imageLayer, -1);
    }
    /**
     * Creates a page of the given unscaled size at zoom 1: the text pane covers the whole page and
     * each overlay the area inside the margins. With 612 by 792 and 25-unit margins every overlay
     * gets bounds 25, 25, 562, 742.
     */
    public PageCanvas(MainFrame owner,int nMode, int pageWidth, int pageHeight) {
	this(owner, nMode);
	baseWidth = pageWidth;
	baseHeight = pageHeight;
	baseSize.width = pageWidth;
	baseSize.height = pageHeight;
	setBounds(0, 0, pageWidth, pageHeight);
	setPreferredSize(baseSize);
	textPane.setBounds(0, 0, pageWidth, pageHeight);
	imageLayer.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	radioPanel.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	imageStyles.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	arrowStyles.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	overlayView.setBounds(margins.left, margins.top,  pageWidth - margins.left - margins.right,  pageHeight - margins.top - margins.bottom);
	// Keeps the text selection across focus changes, for example while the user edits a toolbar
	// control and comes back.
	FocusListener focusHandler = new FocusListener() {
            public void focusGained(FocusEvent e) {
		if (selectionStart >= 0 && selectionEnd >= 0) {
                    // A caret at the start means the selection was made backwards; putting the dot
                    // at the end and then moving it to the start restores that direction, which
                    // select would not.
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
		selectionStart = textPane.getSelectionStart();
		selectionEnd = textPane.getSelectionEnd();
            }
      	};
	textPane.addFocusListener(focusHandler);
	// Drops on the text pane go to the MainFrame's shared drop listener.
	textPane.setDropTarget(new DropTarget(textPane, owner.dropTarget));
    }
    /**
     * Initialize the document with the default paragraph attributes.
     */
    public void initDocument() {
	// A fresh StyleContext per page keeps style definitions from being shared between pages.
	styleContext = new StyleContext();
	// setEditorKit installs the kit's own default document, so the styled document must be set
	// after it or it would be replaced.
	textPane.setEditorKit(clipboard);
	textPane.setDocument(new DefaultStyledDocument(styleContext));
	// The listener belongs to the document, not the pane, so it has to be added to each new
	// document.
	textPane.getDocument().addUndoableEditListener(undoListener);
	model.undoItem.setEnabled(true);
	SimpleAttributeSet attr = new SimpleAttributeSet();
	SimpleAttributeSet input = new SimpleAttributeSet();
	// Default typing attributes come from the MainFrame's current toolbar values, with model.dirty
	// used as the underline flag.
	StyleConstants.setForeground(input, model.fontColor);
	StyleConstants.setFontFamily(input, model.defaultFont2);
	StyleConstants.setFontSize(input, model.fontSize2);
	StyleConstants.setBold(input, model.bold);
	StyleConstants.setItalic(input, model.italic);
	StyleConstants.setUnderline(input, model.dirty);
	StyleConstants.setAlignment(input, model.alignment);
	// Merges (replace false) these attributes into the paragraph at the caret, which in an empty
	// document is the only paragraph.
	textPane.setParagraphAttributes(input,false);
	this.revalidate();
    }
    /**
     * Load the document from a file.
     */
    public void loadDocument(File f) {
	// Reads the file with the page's editor kit into the current document at offset 0. Any
	// exception, including a missing file, is printed and not passed on.
	try {
	    Document doc = textPane.getDocument();
	    InputStream in=new FileInputStream(f);
	    try {
	    clipboard.read(in,doc,0);
	    textPane.setDocument(doc);
	    } finally {
	    in.close();
	    }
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
	// Makes this page the current one: copies its size, margins, unit and colour into the
	// MainFrame, republishes its overlays, then reapplies zoom, visibility, edit mode and layout
	// in that order.
	initialized = true;
	model.pageWidth=baseWidth;
	model.pageHeight=baseHeight;
	model.leftMargin = marginLeft;
	model.marginBottom = marginTop;
	model.marginLeft= marginRight;
	model.bottomMargin = marginBottom;
	// The unit value doubles as the MainFrame's orientation.
	model.orientation = defaultLayer;
	model.fillColor = background;
	model.canvas=imageLayer;
	model.cellStyles=radioPanel;
	model.documentState=imageStyles;
	model.clipboard=arrowStyles;
	model.columnHeader.setTextPane(textPane);
        // The ruler header appears only when drawBorders is set.
        if (model.drawBorders) {
            model.pageScrollPane.setColumnHeaderView(model.columnHeader);
        }
        else {
            model.pageScrollPane.setColumnHeaderView(null);
        }
        // refreshZoom does nothing unless the zoom factor changed since this page last applied it.
        refreshZoom();
	textPane.setVisible(model.guidesVisible);
	// Each kind's enabled and visible state follows a MainFrame permission flag: allowBorder for
	// fields, allowFill for text boxes, allowEdit for images.
	updateComponents(model.allowBorder);
	updateAnnotations(model.allowFill);
	updateDrawables(model.allowEdit);
	setMode(model.editMode);
	refreshAll(model.modified2);
	model.refreshMarginFields();
	// The inspector is reloaded only in field mode (4).
	if (model.inspector != null && model.editMode == 4) {
            model.inspector.loadItems(this);
	}
	// Recomputes canvas and overlay bounds at the current zoom.
	setPageSize(baseSize.width, baseSize.height);
    }
    /**
     * Show or hide the overlay layer
     * @param boolA true to show the overlay
     */
    public void setEditorVisible(boolean boolA) {
        // Adding puts the drag overlay at layer 11, above everything else; placeByMode removes it
        // before creating an item.
        if (boolA) {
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
        // Rescales only when the zoom factor differs from the one this page last applied.
        // scaleAttributes performs the same comparison, so lastScale must still hold the old
        // factor when it runs and is updated only at the end.
        if (lastScale != model.zoomFactor) {
            model.document.beginRescale();
            RenderSettings.gridScale = model.zoomFactor;
            RenderSettings.zoomFactor = model.zoomFactor;
	    // The base size is unchanged; this recomputes canvasSize and every overlay bound for the
	    // new factor.
	    setPageSize(baseSize.width, baseSize.height);
	    scaleAttributes();
            // Each item kind receives the absolute zoom factor rather than the change from
            // lastScale; null entries are skipped.
            for (int i = 0; i < radioFields.size(); i++) {
                TextFrame btn = (TextFrame)radioFields.elementAt(i);
                if (btn != null) {
                    btn.rescale(model.zoomFactor);
                }
            }
            for (int i = 0; i < lines.size(); i++) {
                ArrowItem line = (ArrowItem)lines.elementAt(i);
                if (line != null) {
                    line.setScale(model.zoomFactor);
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
                    img.setScaled(model.zoomFactor);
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
	// For each field whose unit is 1 to 5, either recomputes its aggregate from the cell names
	// held in its name (doit true), or clears its value with onDataChanged(null). paintPage and
	// paintItems call it with false before export.
	String name="";
	for (int i = 0; i < items.size(); i++) {
            Shape2 comp = (Shape2)items.elementAt(i);
            if (comp != null && comp.unit > 0 && comp.unit < 6) {
                if (doit) {
                    name=comp.getName();
                    // An empty name list leaves the field's current value untouched.
                    if (name.length() > 0) {
                        computeAggregate(comp, name);
                    }
                }
                else {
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
	// Looks up each named cell in the whole document and folds its numeric value into aggregate
	// according to shape.unit; limit counts the values used so far.
	int measure = shape.unit;
	double aggregate = 0;
	double value = 0;
	String measure2 = "0.0";
	int limit = 0;
	// Delimiters are space, double quote and comma, so a b,c and "a","b" both split into separate
	// names with the quotes dropped.
	StringTokenizer tokens = new StringTokenizer(names, " \",\"");
	while (tokens.hasMoreTokens()) {
            // Names that match no shape are skipped without affecting the result.
            Shape2 comp2 = model.document.findShape(tokens.nextToken());
            if (comp2 == null) {
                continue;
            }
            // Only Number data counts, converted through its string form; non-numeric data is
            // ignored, while missing data is handled below.
            Object num2 = comp2.getData();
            if (num2 != null) {
                if (num2 instanceof Number) {
                    value = Double.parseDouble(num2.toString());
                    // 1 and 3 sum (3 is averaged below), 2 multiplies, 4 takes the minimum, 5 the maximum
                    if (measure == 1 || measure == 3) {
                        aggregate += value;
                    }
                    else if (measure == 2) {
                        // The first value seeds product, minimum and maximum, since starting from
                        // the initial 0 would pin each of them at 0.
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
                    limit++;
                }
            }
            else {
                // A missing value ends a product: limit is reset and the loop stops, so the field
                // is cleared. For the other operations the empty cell is just skipped.
                value = 0.0;
                if (measure == 2) {
                    limit = 0;
                    break;
                }
            }
	}
	// Worked case: unit 3 over values 2, 4 and 9 sums to 15 with limit 3 and stores 5.0; unit 2
	// over 2 followed by an empty cell stores null.
	if (limit > 0) {
            if (measure == 3) {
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
        // Stores the margins in page units, then bounds the overlays and sets the text insets in
        // screen units. canvasSize must already be scaled, so setPageSize has to run first.
        // Example: 25 on each side at zoom 1.5 rounds to 38, and a 918-wide canvas gives overlays
        // 842 wide.
        double factor = model.zoomFactor;
	marginLeft = l;
	marginTop = t;
	marginRight = r;
	marginBottom = b;
	// The Insets copy truncates, so 25.7 is kept as 25 here while marginLeft keeps 25.7.
	margins.left = (int)l;
	margins.top = (int)t;
	margins.right = (int)r;
	margins.bottom = (int)b;
        l = Math.round(l * factor);
        t = Math.round(t * factor);
        r = Math.round(r * factor);
        b = Math.round(b * factor);
        imageLayer.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	radioPanel.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	imageStyles.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	arrowStyles.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	overlayView.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
        // Insets takes top, left, bottom, right, so the values are reordered from l, t, r, b.
        Insets margins2 = new Insets((int)t,(int)l, (int)b,(int)r);
        textPane.setMargin(margins2);
        this.revalidate();
	repaint();
    }
    public Insets getMargins() {
        return margins;
    }
    public Insets getScaledMargins() {
        // This truncates after scaling while setMargins rounds: a 25 margin at zoom 1.5 gives 37
        // here and 38 there.
        double factor = model.zoomFactor;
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
	// Sets the unscaled page size and derives the screen layout from it at the current zoom:
	// canvasSize (truncated), the pane's bounds and preferred size, the text pane, and the five
	// overlays inset by the scaled margins. Example: 612 by 792 at zoom 1.25 gives a 765 by 990
	// canvas.
	busy = false;
	// zoomX and ratio are overwritten with the base width and height here, replacing any factors
	// setZoom stored.
	zoomX = nWidth;
	ratio = nHeight;
        double factor = model.zoomFactor;
        baseSize.width = canvasSize.width = baseWidth = nWidth;
        baseSize.height = canvasSize.height = baseHeight = nHeight;
        canvasSize.width = (int)(canvasSize.width * factor);
        canvasSize.height = (int)(canvasSize.height * factor);
	setBounds(0, 0, canvasSize.width, canvasSize.height);
	setPreferredSize(canvasSize);
	this.textPane.setBounds(0, 0, canvasSize.width, canvasSize.height);
        // Margins here are truncated after scaling while setMargins rounds, so overlay bounds from
        // the two methods can differ by one pixel.
        double l = margins.left * factor;
        double t = margins.top * factor;
        double r = margins.right * factor;
        double b = margins.bottom * factor;
        imageLayer.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	radioPanel.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	imageStyles.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	arrowStyles.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
	overlayView.setBounds((int)l, (int)t, canvasSize.width - (int)l - (int)r,  canvasSize.height - (int)t - (int)b);
        // The ruler header is repainted only when drawBorders is set.
        if (model.drawBorders) {
            model.columnHeader.repaint();
        }
        // Text insets scale with the zoom so the text starts at the scaled margin.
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
	// Records the factors only; no bounds change.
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
        // A given directory must end with a separator, because the name is appended directly;
        // without a directory the name is resolved under model.baseDirectory. Missing or
        // unreadable files are ignored.
        RenderedOp imageOp = null;
        String fullName = null;
        if (directory != null) {
            fullName = new StringBuffer().append(directory).append(name).toString();
        }
        else {
            fullName = new StringBuffer().append(model.baseDirectory).append(MainFrame.fileSeparator).append(name).toString();
        }
        File file = new File(fullName);
        if (file.exists() && file.canRead()) {
            backgroundFileName = name;
            // The suffix test is on the lower-cased name without checking for a dot: names ending
            // in gif or png go through ImageIcon, everything else through the JAI fileload
            // operation.
            if (name.toLowerCase().endsWith("gif") || name.toLowerCase().endsWith("png")) {
                ImageIcon image = new ImageIcon(fullName);
                if (image != null) {
                    setImage(flag, image);
                    model.document.modified = true;
                }
            }
            else {
                // A JAI RenderedOp is a PlanarImage, so this calls the PlanarImage overload of
                // setImage.
                imageOp = JAI.create("fileload", fullName);
                if (imageOp != null) {
                    setImage(flag, imageOp);
                    model.document.modified = true;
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
        // Sets the background from an ImageIcon, possibly shrinking it to fit the page. With flag
        // set and the image larger than the unscaled page the user is asked; otherwise an earlier
        // imageScale is reapplied so a reload keeps its fitted size.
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
                // Repaints the area the dialog covered.
                super.repaint();
                if (response == JOptionPane.YES_OPTION) {
                    // The scale factor is the width or height, whichever is greater
                    maxScale = (double)imageWidth / (double)getBaseWidth();
                    if (maxScale < (double)imageHeight / (double)getBaseHeight()) {
                        maxScale = (double)imageHeight / (double)getBaseHeight();
                    }
                    // Example: a 1224 by 1000 image on a 612 by 792 page has ratios 2.0 and about
                    // 1.26, so maxScale is 2.0 and the result is 612 by 500.
                    scaledWidth = (int)((double)imageWidth / maxScale);
                    scaledHeight = (int)((double)imageHeight / maxScale);
                    // If dividing by the larger ratio leaves the image narrower than the page, the
                    // width ratio is used instead, fitting the width and letting the height exceed
                    // the page: 612 by 1584 first gives 306 by 792, then reverts to ratio 1.0 and
                    // 612 by 1584.
                    if (scaledWidth < getBaseWidth()) {
                        maxScale = (double)imageWidth / (double)getBaseWidth();
                        scaledWidth = (int)((double)imageWidth / maxScale);
                        scaledHeight = (int)((double)imageHeight / maxScale);
                    }
                    // AreaAveragingScaleFilter resamples by averaging source pixels; createImage
                    // builds the scaled image from that producer through this component.
                    ImageProducer producer = new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(scaledWidth, scaledHeight));
                    Image scaledImage = createImage(producer);
                    if (scaledImage != null) {
                        backgroundIcon = new ImageIcon(scaledImage);
                        imageWidth = scaledWidth;
                        imageHeight = scaledHeight;
                        // Saved so later calls and PDF export reproduce the same reduction.
                        imageScale = maxScale;
                    }
                    else {
                        backgroundIcon = icon;
                    }
                }
                else {
                    // Declining keeps the full-size image and forgets any earlier scale.
                    backgroundIcon = icon;
                    imageScale = 1.0;
                }
            }
            // There's already a scaling factor that we want to maintain
            else if (imageScale != 1.0) {
                // Example: imageScale 2.0 turns a 1224 by 1000 image into 612 by 500 again.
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
                // No prompt and no stored scale: the icon is used as it is.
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
        // JAI counterpart of the ImageIcon overload: the same prompt and fit rule in float
        // arithmetic, but any given image passes through the JAI scale operation, with factor 1.0
        // when nothing is reduced.
        int response = 0;
        float maxScale = 1.0F;
        int scaledWidth = 0;
        int scaledHeight = 0;
        int imageWidth = 0;
        int imageHeight = 0;
        if (image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            // When the user declines, maxScale stays 1.0 and the image is used at full size; when
            // no prompt is shown, the stored imageScale is reused.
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
		maxScale = (float)imageScale;
	    }
            // The scale operation takes x scale, y scale, x translation, y translation and
            // interpolation, so 1/maxScale shrinks both axes equally without moving the origin;
            // bilinear interpolation smooths the result.
            ParameterBlock block = new ParameterBlock();
            Interpolation interpolation = Interpolation.getInstance(Interpolation.INTERP_BILINEAR);
            block.addSource(image);
            block.add(1.0F / maxScale);
            block.add(1.0F / maxScale);
            block.add(0.0F);
            block.add(0.0F);
            block.add(interpolation);
            PlanarImage scaledImage = JAI.create("scale", block, null);
            if (scaledImage != null) {
                // getAsBufferedImage renders the whole scaled image into memory so it can back an
                // ImageIcon.
                backgroundIcon = new ImageIcon(scaledImage.getAsBufferedImage());
                imageScale = maxScale;
            }
            else {
                // Without a scaled result the unscaled image is used and imageScale returns to 1.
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
        // The cached image is dropped along with the icon and file name.
        backgroundIcon = null;
        backgroundFileName = null;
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
            // In edit mode 1, the Undo item starts disabled. refreshState then enables it
            // exactly while there is something to undo.
            if (model.editMode == 1) {
                model.undoItem.setEnabled(false);
            }
        }
        /**
         * Restore the previous document edit
         * @param ev the user-initiated event
         */
        public void actionPerformed(ActionEvent ev) {
            // A failed undo is ignored; the state refresh below still runs.
            try {
                undoManager.undo();
            } catch (CannotUndoException e) {
            }
            // Undo changes what can be redone, so both actions are refreshed.
            refreshState();
	    redoAction.updateRedoState();
        }
        /**
         * Set the display properties according to the first/last undoable edit
         */
        protected void refreshState() {
            // The MainFrame's undo menu item mirrors the action's enabled state, and the action's
            // name becomes the UndoManager's presentation name for the next undo.
            if (undoManager.canUndo()) {
                setEnabled(true);
                model.undoItem.setEnabled(true);
                putValue(Action.NAME, undoManager.getUndoPresentationName());
            }
            else {
                setEnabled(false);
                model.undoItem.setEnabled(false);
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
            // Only edits made in text mode (editMode 1) are recorded; document changes in any
            // other mode cannot be undone.
            if (model.editMode == 1) {
                undoManager.addEdit(evt.getEdit());
		undoAction.refreshState();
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
            // A failed redo is ignored; both actions are refreshed afterwards.
            try {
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
            // Follows UndoManager.canRedo and shows the redo presentation name when one exists.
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
        public void lostOwnership(Clipboard clipboard, Transferable contents) {
        }
    }
    /**
     * Handle mouse events
     */
    class MouseHandler extends MouseInputAdapter {
        /**
         * Both press and release are checked because platforms differ in which event is the popup
         * trigger.
         */
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }
    }

  public java.awt.Color getBackgroundColor() {
    return background;
  }

  /**
   * Gives every field the page fill as its text colour, as loadPage does for each field it reads.
   */
  public void applyBackgroundColor() {
    Shape2 shape;
    for(int i= 0; i < items.size(); i++) {
      shape= (Shape2)items.elementAt(i);
      if (shape == null) continue;
      shape.setTextColor(this.background);
    }
  }

  /**
   * The page index is kept in mode.
   */
  public int getPageNumber() {
    return mode;
  }

  public JTextPane getTextPane() {
    return textPane;
  }

  public java.util.Vector getImages() {
    return images;
  }
  /**
   * Counts non-null images whose locked flag is clear, the same test countActive(3) applies.
   */
  public int countVisibleImageFields() {
    int count = 0;
    ResizableImage img;
    for (int i = 0; i < images.size(); i++) {
       img = (ResizableImage) images.elementAt(i);
       if (img != null)  {
         if (img.locked == false) {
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
   * Counts non-null text boxes that are not readOnly.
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
   * Counts non-null drawings whose hidden flag is clear.
   */
  public int countVisibleTextFields() {
    int count = 0;
    ArrowItem li;
    for (int i = 0; i < lines.size(); i++) {
       li = (ArrowItem) lines.elementAt(i);
       if (li != null) {
         if (li.hidden == false) {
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
   * Counts non-null fields whose exported flag is clear.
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
    // Removes the drag overlay and clears its rectangle so no rubber band stays drawn once the
    // item exists; the switch then dispatches on the MainFrame's edit mode, and text mode (1)
    // places nothing.
    setEditorVisible(false);
    overlayView.dragRect = null; // ensure not leaving remnants
    switch (model.editMode) {
      case 3:
        placeRadioField(autoFit, left, top, width, height);
        break;
      case 5:
        // Moves the drawing overlay to the bottom of its layer so the new drawing is added above
        // it.
        setPosition(arrowStyles, -1);
        placeTextField(autoFit, left, top, width, height);
        model.resetNudgeButtons();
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
   * Stores the dragged rectangle for a form field and creates the field at once if a name is
   * already typed.
   */
  public void placeFormField(boolean autoFit, int left, int top, int width, int height) {
    int vnXcoord; // corrected for zoom
    int vnYcoord;
    // Positions include unscaled margins; createFieldFromInput converts them when the page is
    // zoomed.
    vnXcoord = left + margins.left;
    vnYcoord = top + margins.top;
    cellWidth = vnXcoord;
    cellHeight = vnYcoord;
    lastY = width;
    currentMode = height;
    // autoFit is kept in a field because creation may happen on a later call.
    this.autoFit = autoFit;

    // Without a name nothing is created: the user is prompted in the command field and the stored
    // geometry waits for createFieldFromInput.
    if (model.commandField.getText() == null ||
        model.commandField.getText().equals("")) {
      Toolkit.getDefaultToolkit().beep();
      model.setMessage(pageStrings.getString("name_Form_Field"));
      model.clearOnLoad = true;
      model.commandField.requestFocus(true);
    } else {
      createFieldFromInput();
    }
  }

  /**
   * Places a drawing (ArrowItem) for the dragged rectangle, converts its geometry between screen
   * and page units, snaps it to the grid when enabled, styles it from the MainFrame and makes it
   * the only selected drawing.
   */
  public void placeTextField(boolean autoFit, int left, int top, int width, int height) {
    ArrowItem li;
    int vnXcoord, vnYcoord; // corrected for zoom
    // Drawings of arrow type 1 or 4 made from a drag under 2 pixels get a minimum size and are
    // made not resizable.
    boolean resizable = true;
    int border = model.markupMode;
    // Each side becomes at least 1, and becomes markupMode when it does not exceed it: with
    // markupMode 3 a 100 by 1 drag becomes 100 by 3.
    if ((model.rowCount == 1 || model.rowCount == 4) && (width < 2 || height < 2)) {
      if (width < 1) width = 1;
      if (height < 1) height = 1;
      if (width <= border) width = border;
      if (height <= border) height = border;
      resizable = false;
    }

    // Type 4 is enlarged by 10 on every side: a 100 by 3 drag at 50, 50 becomes 120 by 23 at 40,
    // 40.
    if (model.rowCount == 4) {
      left -= 10;
      top -= 10;
      height += 20;
      width += 20;
    }

    // This screen position adds unscaled margins; the zoomed branch below recomputes it with
    // scaled margins.
    vnXcoord = left + this.margins.left;
    vnYcoord = top + this.margins.top;
    cellWidth = vnXcoord;
    cellHeight = vnYcoord;
    lastY = width;
    currentMode = height;
    arrowStyles.dragRect = null; // ensure there are no remnants
    li = null;
    li = new ArrowItem(model, arrowStyles);
    if (li != null) {
      if (model.zoomFactor < 1.1) { // do not zoom
        // With autoFit off the MainFrame's default box size replaces the dragged size.
        if (autoFit == false) {
          vnXcoord = cellWidth;
          vnYcoord = cellHeight;
          lastY = (int)Math.round(model.boxWidth);
          currentMode = (int)Math.round(model.boxHeight);
          li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
          li.width = model.boxWidth; 
          li.height = model.boxHeight;
        } else {
          li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
        }
      } else {
        // Zoomed: the screen position is the drag point plus the scaled margin, while the stored
        // page geometry divides by the zoom. At zoom 2 a drag at left 100 with margin 25 gives
        // screen x 150 and li.left 75.
        vnXcoord = left + 
            (int)Math.round(this.margins.left * model.zoomFactor);
        vnYcoord = top + 
            (int)Math.round(this.margins.top * model.zoomFactor);
        if (autoFit) {
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
          li.width = Math.round(width / model.zoomFactor); 
          li.height = Math.round(height / model.zoomFactor);
        } else {
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          lastY = (int)Math.round(model.boxWidth * model.zoomFactor);
          currentMode = (int)Math.round(model.boxHeight * model.zoomFactor);
          li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
          li.width = model.boxWidth;
          li.height = model.boxHeight;
        }
        li.left = marginLeft + Math.round(left/ model.zoomFactor);
        li.top = marginTop + Math.round(top/ model.zoomFactor);
      }
      // The size is saved before snapping and restored after setBounds, so the page-unit width and
      // height computed above are the ones kept.
      double tempWidth = li.width;
      double tempHeight = li.height;
      // Snapping works on page-unit coordinates, which are then multiplied by the zoom for the
      // screen position.
      if (model.drawGrid) {
        double tryX = model.document.snapX(
            li.left);
        double tryY = model.document.snapY(
            li.top);
        vnXcoord = (int)Math.round(tryX * model.zoomFactor);
        vnYcoord = (int)Math.round(tryY * model.zoomFactor);
        cellWidth = vnXcoord;
        cellHeight = vnYcoord;
        li.setBounds(vnXcoord, vnYcoord, lastY, currentMode); 
        li.left = tryX; 
        li.top = tryY; 
        li.width = tempWidth; 
        li.height = tempHeight;
      }
      model.applyMargins(li.left, li.top, li.width, li.height);

      li.setArrowType(model.rowCount); 
      li.setLineColor( model.foreground); 
      li.setFillColor( model.borderColor2); 
      li.setCharStyle( model.charStyle); 
      li.setMarkupMode( model.markupMode); 
      li.setResizable( resizable); 
      li.dragMode = overlayView.dragMode;

      // Added at the current arrowLayer value, which is 10 while applyLayerLevel has the drawing
      // layer raised.
      li.addToLayer(this, arrowLayer);
      arrowStyles.clearSelection();
      // The new drawing becomes the only selection.
      arrowStyles.select(li); 
      li.setSelected(true);
      this.moveToFront(li.getComponent());

      lines.addElement(li);
      model.setMessage("");
      
      model.document.modified = true;
      arrowStyles.grabFocus();

      repaint();

    } // li != null
  }

  /**
   * Places a TextFrame using the same geometry steps as placeTextField, then applies the
   * MainFrame's alignment, border, colour and font settings and makes it the only selected text
   * box.
   */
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
    cs = new TextFrame(model, radioPanel);
    if (cs != null) {
      cs.setAlignment(model.alignment);
      if (model.zoomFactor < 1.1) { // do not zoom
        if (autoFit == false) {
          vnXcoord = cellWidth;
          vnYcoord = cellHeight;
          lastY = (int)Math.round(model.boxWidth);
          currentMode = (int)Math.round(model.boxHeight);
          cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
          cs.width = model.boxWidth;
          cs.height = model.boxHeight;
        } else {
          cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
        }
      } else {
        vnXcoord = left + 
            (int)Math.round(this.margins.left * model.zoomFactor);
        vnYcoord = top + 
            (int)Math.round(this.margins.top * model.zoomFactor);
        if (autoFit) {
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
          cs.width = Math.round(width / model.zoomFactor);
          cs.height = Math.round(height / model.zoomFactor);
        } else {
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          lastY = (int)Math.round(model.boxWidth * model.zoomFactor);
          currentMode = (int)Math.round(model.boxHeight * model.zoomFactor);
          cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
          cs.width = model.boxWidth;
          cs.height = model.boxHeight;
        }
        cs.left = marginLeft + Math.round(left / model.zoomFactor);
        cs.top = marginTop + Math.round(top / model.zoomFactor);
      }
      double tempWidth = cs.width;
      double tempHeight = cs.height;
      if (model.drawGrid) {
        double tryX = model.document.snapX(cs.left);
        double tryY = model.document.snapY(cs.top);
        vnXcoord = (int)Math.round(tryX * model.zoomFactor);
        vnYcoord = (int)Math.round(tryY * model.zoomFactor);
        cellWidth = vnXcoord;
        cellHeight = vnYcoord;
        cs.setBounds(vnXcoord, vnYcoord, lastY, currentMode);
        cs.left = tryX;
        cs.top = tryY;
        cs.width = tempWidth;
        cs.height = tempHeight;
      }
      model.applyMargins(cs.left, cs.top, cs.width, cs.height);
      // selectedIndex -1 means no border style chosen, giving a plain black border of width 1;
      // otherwise the four side flags are set before the style.
      if (model.selectedIndex == -1) {
        cs.setBorderStyle(0, java.awt.Color.black, 1);
      } else {
        cs.setBorderSide(1, model.lockPosition); 
        cs.setBorderSide(2, model.printable2); 
        cs.setBorderSide(3, model.antialias2); 
        cs.setBorderSide(4, model.rotatedFlag);
        cs.setBorderStyle(model.selectedIndex, model.background2, model.fillCell);
      }

      cs.setBackground(model.boxBackground);
      cs.setFontFamily(model.defaultFont2);
      cs.setForeground(model.fontColor);
      cs.setFontStyle(model.currentStyleCode());
      cs.setFontSize(model.fontSize2);

      // Added at connectorLayer, which is 10 while applyLayerLevel has the text-box layer raised.
      cs.addToLayer(this, connectorLayer);
      radioPanel.clearSelection();
      radioPanel.addSelected(cs);
      cs.setSelected(true);
      this.moveToFront(cs.getActiveComponent());
      radioFields.addElement(cs);
      model.setMessage("");
      
      model.document.modified = true;
      radioPanel.grabFocus();
      repaint();
      // A pending modified flag is reported to the MainFrame once and then cleared.
      if (this.modified) {
        model.setVoid(true);
        this.modified = false;
      }
    } // cs != null
  }

  // lets the user choose an image file, then calls placeImageField
  public void chooseImageFile(boolean autoFit, int left, int top, int width, int height) {
    try {
      // The shared chooser is reset each time: image filter, empty selected file and title.
      model.fileChooser.setFileFilter(model.imageFilter);
      model.fileChooser.setSelectedFile(new File(""));
      model.fileChooser.setDialogTitle(mainStrings.getString("load_image"));
      int returnVal = model.fileChooser.showOpenDialog(this);
      // Cancelling leaves the page unchanged.
      if (returnVal != JFileChooser.APPROVE_OPTION) {
        return;
      }
      File file = model.fileChooser.getSelectedFile();
      model.fileChooser.removeChoosableFileFilter(model.imageFilter);
      // Only an existing file is placed; the geometry is passed on unchanged.
      if (file.exists()) {
        placeImageField(file, 
            autoFit, left, top, width, height);
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  public void placeImageField(java.io.File file, 
      boolean autoFit, int left, int top, int width, int height) {
    int vnXcoord, vnYcoord; // corrected for zoom
    ImageIcon theImage = null; 
    String tempName = null;

    // Copies the chosen file into model.baseDirectory under a unique name, then decodes the image
    // from the original path. Any exception is printed and leaves theImage null, so nothing is
    // placed.
    try {
      if (file != null) {
        String imgname = file.getParent()+ MainFrame.fileSeparator +file.getName();
        String destname = model.baseDirectory;
        File tmpFile = new File(destname);
        // The extension keeps its dot, for example .jpg; a file name without a dot makes substring
        // throw, which the catch below reports.
        String extension = file.getName().substring(
              file.getName().lastIndexOf("."));
        // createTempFile picks a name not yet used in the base directory. Only that name is kept
        // (fileName), and saving and loading resolve it against the base directory again.
        File newFile = File.createTempFile("img", extension, tmpFile);
        FileOutputStream fos = new FileOutputStream(newFile);
        FileInputStream fis = new FileInputStream(file);
        int sz;
        byte[] buffer = new byte[8192];
        // Copies in 8 KB blocks until end of file.
        while ((sz = fis.read(buffer)) > 0) {
          fos.write(buffer, 0, sz);
        }
        fos.close();
        fis.close();
        tempName = newFile.getName();
        // GIF and PNG load through ImageIcon; JPEG tries ImageIO first; any other extension, or a
        // JPEG neither of the first readers loaded, goes through JAI fileload.
        if (extension.compareToIgnoreCase(".gif") == 0 ||
            extension.compareToIgnoreCase(".png") == 0) {
          ImageIcon tempIcon = new ImageIcon(imgname);
          if (tempIcon != null) {
            theImage = tempIcon;
            model.document.modified = true;
          }
        } else {
          boolean loaded = false;
          if (extension.compareToIgnoreCase(".jpg") == 0) {
            try {
              BufferedImage bi = ImageIO.read( file);
              theImage = new ImageIcon(bi); 
              loaded = true;
              model.document.modified = true;
            } catch (Exception exc) {
              // When ImageIO fails with an Unsupported Image Type message, JAI decodes the file
              // and ImageUtil.convertImage converts the result; other ImageIO failures fall
              // through to the generic JAI path.
              if (exc.getMessage() != null && 
                  exc.getMessage().startsWith("Unsupported Image Type")) {
                  BufferedImage bi = ((PlanarImage)JAI.create(
                      "fileload", imgname)).getAsBufferedImage();
                  bi = ImageUtil.convertImage(bi);
                  if (bi != null) {
                    theImage = new ImageIcon(bi); 
                    loaded = true;
                    model.document.modified = true;
                  }
              }
            }
          }
          if (loaded == false) {
            PlanarImage pi = (PlanarImage)JAI.create(
                "fileload", imgname);
            if (pi != null) {
              theImage = new ImageIcon(pi.getAsBufferedImage());
              model.document.modified = true;
            }
          }
        }
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }

    if (theImage != null) {
      // A size of 0 by 0 means the image's own pixel size.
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
      re = new ResizableImage(model, imageStyles);
      if (re != null) {
        // Same zoom and autoFit rules as the other placements: below zoom 1.1, screen and page
        // units are treated as equal.
        if (model.zoomFactor < 1.1) { // do not zoom
          if (autoFit == false) {
            vnXcoord = cellWidth;
            vnYcoord = cellHeight;
            lastY = (int)Math.round(model.boxWidth);
            currentMode = (int)Math.round(model.boxHeight);
            re.setBoundsDirect(vnXcoord, vnYcoord, lastY, currentMode);
            re.width = model.boxWidth;
            re.height = model.boxHeight;
          } else {
            re.setBoundsDirect(vnXcoord, vnYcoord, lastY, currentMode);
          }
        } else {
          vnXcoord = left + 
              (int)Math.round(this.margins.left * model.zoomFactor);
          vnYcoord = top + 
              (int)Math.round(this.margins.top * model.zoomFactor);
          if (autoFit) {
            cellWidth = vnXcoord;
            cellHeight = vnYcoord;
            re.setBoundsDirect(vnXcoord, vnYcoord, lastY, currentMode);
            re.width = Math.round(width / model.zoomFactor);
            re.height = Math.round(height / model.zoomFactor);
          } else {
            cellWidth = vnXcoord;
            cellHeight = vnYcoord;
            lastY = (int)Math.round(model.boxWidth * model.zoomFactor);
            currentMode = (int)Math.round(model.boxHeight * model.zoomFactor);
            re.setBoundsDirect(vnXcoord, vnYcoord, lastY, currentMode);
            re.width = model.boxWidth;
            re.height = model.boxHeight;
          }
          re.x = marginLeft + Math.round(left / model.zoomFactor);
          re.y = marginTop + Math.round(top / model.zoomFactor);
          // scaled is set only on the zoomed path.
          re.scaled = true;
        }
        double tempWidth = re.width;
        double tempHeight = re.height;
        if (model.drawGrid) {
          double tryX = model.document.snapX(
              re.x);
          double tryY = model.document.snapY(re.y);
          vnXcoord = (int)Math.round(tryX * model.zoomFactor);
          vnYcoord = (int)Math.round(tryY * model.zoomFactor);
          cellWidth = vnXcoord;
          cellHeight = vnYcoord;
          re.setBoundsDirect(vnXcoord, vnYcoord, lastY, currentMode);
          re.x = tryX; 
          re.y = tryY; 
          re.width = tempWidth; 
          re.height = tempHeight;
        }

        model.applyMargins(re.x, re.y, re.width, re.height);

        // backMode -1 means no border chosen, giving a plain black border of width 1.
        if (model.backMode == -1) {
          re.setBorderType(0, java.awt.Color.black, 1);
        } else {
          re.setBorderType(model.backMode, model.borderColor, model.gridSpacing);
        }
        re.setIcon(theImage);
        vnXcoord = left + this.margins.left;
        vnYcoord = top + this.margins.top;
        // fitImage runs after setIcon so it works on the new image.
        re.fitImage();
        // Stores the copy's name, not the original path, so writePage finds the file in the base
        // directory.
        re.fileName = tempName;
        re.addToLayer(this, imageLayer2);
        images.addElement(re);
        imageStyles.clearSelection(); 
        imageStyles.select(re);    
        re.setSelected(true);
        this.moveToFront(re.getImageComponent());
        model.setMessage("");
        
        model.document.modified = true;
        imageStyles.grabFocus();
        repaint();

        if (this.modified) {
          model.setVoid(true);
          this.modified = false;
        }
      } // re != null
    } // theImage != null
  }

  /**
   * Creates the field named in the command field, using the geometry stored by placeFormField. A
   * name already in the document is refused with a numbered suggestion, except that a radio button
   * (columnCount 3) whose name is used on this page is accepted into that group when the user
   * confirms by trying again.
   */
  public void createFieldFromInput() {
    Shape2 shape;
    boolean repaintAfterRadioEdit = false;
    String ans = model.commandField.getText();
    ChoiceGroup drs = null;
    // Empty name: beep and prompt.
    if (ans == null || ans.equals("")) {
      Toolkit.getDefaultToolkit().beep();
      model.setMessage(pageStrings.getString("name_Form_Field"));
      model.clearOnLoad = true;
      model.commandField.requestFocus(true);
    } else {
      if (model.document.fieldNameExists(ans)) {
        // A radio name already used on this page means joining a group. The first attempt
        // (autoRepaint true) only warns, suggesting a numbered name when no group with that name
        // exists yet; the next attempt accepts it.
        if (model.columnCount == 3 && 
            hasItemNamed(ans)) {
          if (this.autoRepaint == true) {
            if (model.document.findChoiceGroup(ans) == null) {
              String filteredName = nextNumberedName(ans);
              model.commandField.setText(filteredName);
            }
            Toolkit.getDefaultToolkit().beep();
            String mesg = pageStrings.getString("statusRadioFieldName")+ model.commandField.getText()+ 
                    pageStrings.getString("statusRadioFieldName2");
            model.setMessage(mesg);
            model.clearOnLoad = true;
            this.autoRepaint = false;
            model.commandField.requestFocus(true);
          } else {
            // The toggle resets so the next duplicate warns again.
            this.autoRepaint = true;
            // legitimate duplicate radio field name, see below
            repaintAfterRadioEdit = true;
          }
        } else {
          // Any other clash replaces the text with a numbered suggestion, for example Amount
          // becomes Amount1, and waits for another attempt.
          String filteredName = nextNumberedName(ans);
          model.commandField.setText(filteredName);
          Toolkit.getDefaultToolkit().beep();
          model.setMessage(pageStrings.getString("statusNewFieldName"));
          model.clearOnLoad = true;
          model.commandField.requestFocus(true);
        } 
      }
    }
    // The test uses the name as originally typed, so a suggestion written into the command field
    // above creates nothing until the next call.
    if (!model.document.fieldNameExists(ans) ||
        repaintAfterRadioEdit) {
      imageLayer.dragRect = null; // ensure there are no remnants
      // Remembered so field layout mode can show it again in the command field.
      model.lastFieldName = model.commandField.getText();

      shape = null;
      // columnCount selects the field class; codes 1 to 8 use the same numbering as the shape
      // types written by writePage and read by loadPage.
      if (model.columnCount == 1) {
        shape = new FormField(model, imageLayer);
        shape.setOrder(model.alignment);
      } else if (model.columnCount == 2) {
        shape = new TextBoxItem(model, imageLayer);
      } else if (model.columnCount == 3) {
        // A new name gets its own ChoiceGroup registered with the document. An accepted duplicate
        // joins the group found by name. If none is found, the widget gets a group of its own, as
        // when a document is loaded.
        shape = new CellWidget(model, imageLayer);
        if (repaintAfterRadioEdit == false) {
          drs = new ChoiceGroup(model.commandField.getText(), this);
          shape.setSelectionHandler(drs);
          drs.addChoice((CellWidget) shape);
          model.document.addChoiceGroup(drs);
        } else {
          drs = model.document.findChoiceGroup(model.commandField.getText());
          if (drs == null) {
            drs = new ChoiceGroup(model.commandField.getText(), this);
            model.document.addChoiceGroup(drs);
          }
          shape.setSelectionHandler(drs);
          drs.addChoice((CellWidget) shape);
        }
      } else if (model.columnCount == 4) {
        shape = new CheckBoxField(model, imageLayer);
      } else if (model.columnCount == 5) {
        shape = new FormFieldWidget(model, imageLayer);
      } else if (model.columnCount == 6) {
        shape = new ResizableListPanel(model, imageLayer);
      } else if (model.columnCount == 7) {
        shape = new FieldWidget(model, imageLayer);
      } else if (model.columnCount == 8) {
        shape = new TextBox(model, imageLayer);
      } 
      
      if (shape != null) {
        int vnXcoord, vnYcoord; // position without zoomed margins
        boolean autoFit = this.autoFit;
        // Unzoomed: cellWidth and cellHeight already include the unscaled margins and are used
        // directly.
        if (model.zoomFactor < 1.1) { // do not zoom
          if (autoFit == false) {
            lastY = (int)Math.round(model.boxWidth);
            currentMode = (int)Math.round(model.boxHeight);
            shape.setBounds2(cellWidth, cellHeight, lastY, currentMode); 
            shape.width = model.boxWidth; 
            shape.height = model.boxHeight;
          } else {
            shape.setBounds2(cellWidth, cellHeight, lastY, currentMode); 
          }
        } else {
          // Zoomed: removes the unscaled margins added by placeFormField and adds scaled ones. At
          // zoom 2 with margin 25, a drag at 100 gives cellWidth 125, then 150 on screen and x 75
          // in page units.
          vnXcoord = cellWidth - margins.left;
          vnYcoord = cellHeight - margins.top;
          cellWidth = vnXcoord + 
              (int)Math.round(margins.left * model.zoomFactor);
          cellHeight = vnYcoord + 
              (int)Math.round(margins.top * model.zoomFactor);
          // lastY and currentMode hold the dragged screen size here, so dividing by the zoom
          // yields page units.
          if (autoFit) {
            shape.setBounds2(cellWidth, cellHeight, lastY, currentMode);
            shape.width = Math.round(lastY / model.zoomFactor);
            shape.height = Math.round(currentMode / model.zoomFactor);
          } else {
            lastY = (int)Math.round(model.boxWidth * model.zoomFactor);
            currentMode = (int)Math.round(model.boxHeight * model.zoomFactor);
            shape.setBounds2(cellWidth, cellHeight, lastY, currentMode); 
            shape.width = model.boxWidth;
            shape.height = model.boxHeight;
          }
          shape.x = marginLeft + Math.round(vnXcoord / model.zoomFactor);
          shape.y = marginTop + Math.round(vnYcoord / model.zoomFactor);
        }
        double tempWidth = shape.width;
        double tempHeight = shape.height;
        // Snapping moves the field but restores its page-unit size afterwards.
        if (model.drawGrid) {
          double tryX = model.document.snapX(shape.x);
          double tryY = model.document.snapY(shape.y);
          cellWidth = (int)Math.round(tryX * model.zoomFactor);
          cellHeight = (int)Math.round(tryY * model.zoomFactor);
          shape.setBounds2(cellWidth, cellHeight, lastY, currentMode); 
          shape.x = tryX; 
          shape.y = tryY; 
          shape.width = tempWidth; 
          shape.height = tempHeight;
        }

        model.applyMargins(shape.x, shape.y, shape.width, shape.height);

        // Radio buttons with borderMode -1 get the default black border; fields other than radio
        // buttons and check boxes also take the four side flags.
        if (model.columnCount == 3 && model.borderMode == -1) {
          shape.setGradient(0, java.awt.Color.black, 1);
        } else {
          if (model.columnCount != 3 && model.columnCount != 4) {
            shape.setFlag(1, model.lockPosition);
            shape.setFlag(2, model.printable2);
            shape.setFlag(3, model.antialias2);
            shape.setFlag(4, model.rotatedFlag);
          }
          shape.setGradient(model.borderMode, model.borderColorFrame, model.backCell);
        }
        
        shape.setLabelText(model.commandField.getText());
        shape.onColorChanged(model.background);
        // Radio buttons and check boxes are not given the default font family.
        if (model.columnCount != 3 && model.columnCount != 4) {
          shape.setSource(model.defaultFont2);
        }
        shape.setBorderColor(model.fontColor);
        shape.onIndexChanged(model.currentStyleCode());
        shape.onResize( model.fontSize2);
        shape.setIndex( this.getPageNumber());
        // Adds the field's components to this page at imageLayerLevel.
        shape.onAttribute(this, imageLayerLevel);

        imageLayer.clearSelection(); 
        // New fields start unmovable; pasted fields are made movable.
        shape.setMovable(false); 
        if (model.columnCount == 2) { // TextBoxItem
          shape.setMode(0);
        }

        this.moveToFront(shape.getViewComponent());
        items.addElement(shape);
        
        // clearOnLoad is cleared only after a successful creation; each refusal above sets it.
        model.clearOnLoad = false;
        model.setMessage("");
        
        model.document.modified = true;
        imageLayer.requestFocusInWindow();

        repaint();
        if (this.modified) {
          model.setVoid(true);
          this.modified = false;
        }
      } // shape != null
    }

  }


  /**
   * Returns the given name with its trailing number raised by one,
   * or with a number appended if it has none.
   */
  public String nextNumberedName(String name)
  {
    // Builds a suggested replacement for a name already in use. Without a dot, a trailing number
    // of one or two digits is raised by one and any other name gets 1 appended: Name becomes
    // Name1, Name9 becomes Name10, Name19 becomes Name20, and Name123 becomes Name124 because only
    // the last two digits are read. With a dot, the part after the last dot is replaced by one
    // more than the highest number found after that prefix on this page.
    String result = "";
    String increment = "";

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
      // Looks at the last character, then the one before it; strLen ends at the index where the
      // number starts.
      rightChar = name.charAt(strLen);
      if (Character.isDigit(rightChar))
      {
        int endIndex = (strLen -1);

        strLen = endIndex;
        num2 = num2 + rightChar;
        // With two digits strLen stays on the first of them; with one it moves back to the last
        // character.
        leftChar = name.charAt(strLen);
        if (Character.isDigit(leftChar))
        {
          space = "" + leftChar;
          num2 = space + rightChar;
        } else
        { int newPosL = strLen + 1;
          strLen = newPosL;
        }

        try
        {
          int numItem = Integer.parseInt(num2);
          int numIndex = numItem + 1;

          num = numIndex;
          // Example: Name19 gives prefix Name and 19 + 1, so Name20.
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
      // keyTerm keeps the dot, for example addr. from addr.street.
      String keyTerm = name.substring(0, mark + 1);
      int scanStart = mark + 1;

      // nextNameIndex returns 0 when no item on this page has a number after the prefix, so
      // addr.street becomes addr.0, and it returns 5 when addr.1 and addr.4 exist.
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
    // Raises one item kind to layer 10, above the other defaults (1 to 5) but below the drag
    // overlay at 11. setMode calls resetLayers first, so only the current mode's layer is raised.
    switch (arg)
    {
    // Only the text pane moves; text mode has no items.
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
          img.setLayerLevel(this, 10);
      }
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
   * Puts every kind back at its default depth. Each Integer field is replaced before the items
   * move, so the fields and the items agree again.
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
        img.setLayerLevel(this, 2);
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

    // Position -1 keeps each overlay panel beneath its items within the layer.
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
    // Switches the page to an edit mode: text (1), images (2), text boxes (3), fields (4) or
    // drawings (5). Only mode 1 hides the overlays here; the other cases leave overlay visibility
    // to updateViewState, which reads model.editMode rather than arg, so model.editMode must
    // already hold the same value.
    switch (arg)
    {

    // Mode 1: text entry
    case 1:
      // Text mode: the text pane takes input and the field, text-box and drawing handles are
      // turned off.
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

      // Each mode clears the selections of the overlays it does not use and keeps its own, which
      // updateViewState may still clear.
      if (imageStyles.getSelectedCount() > 0) imageStyles.clearSelection();
      if (radioPanel.getItemCount() > 0) radioPanel.clearSelection();
      if (arrowStyles.getSelectedCount() > 0) arrowStyles.clearSelection();
      if (imageLayer.getItemCount() > 0) imageLayer.clearSelection();
      break;


    // Mode 2: image layer
    case 2:
      // Non-text modes disable the text pane, show only this kind's handles and enable the view
      // and layout menu items.
      textPane.setEnabled(false);
      setTextItemsVisible(false);
      setRadioFieldsVisible(false);
      setCheckFieldsVisible(false);
      model.document.layoutItem.setEnabled(true);
      model.document.viewItem.setEnabled(true);

      if (radioPanel.getItemCount() > 0) radioPanel.clearSelection();
      if (arrowStyles.getSelectedCount() > 0) arrowStyles.clearSelection();
      if (imageLayer.getItemCount() > 0) imageLayer.clearSelection();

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

    // The layer reset and raise run after every switch, including for a value no case handles.
    resetLayers();
    applyLayerLevel(arg);

  }    /* end setMode */


  /**
   * Switches the current edit mode between view (true) and layout (false).
   */
  public void updateViewState(boolean view)
  {  interactive = view;

    // Shows only the overlay of model.editMode and sets its cursor, runs applyItemFlags for view
    // (true) or layout (false), and syncs the mode menu items, view and layout buttons and mode
    // label. In text mode (1) it only records the flag and repaints.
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

         model.viewModeItem.setSelected(true);
         model.layoutModeItem.setSelected(false);
         model.document.viewItem.setSelected(true);
         model.document.layoutItem.setSelected(false);
         model.modeLabel.setText(mainStrings.getString("image_view"));
         model.setButtonSelected(model.viewModeButton,true);
         model.setButtonSelected(model.layoutButton,false);
      }
      else /// LAYOUT
      { applyItemFlags(interactive);

        model.viewModeItem.setSelected(false);
        model.layoutModeItem.setSelected(true);
        model.document.viewItem.setSelected(false);
        model.document.layoutItem.setSelected(true);
        model.modeLabel.setText(mainStrings.getString("image_layout"));
        model.setButtonSelected(model.viewModeButton,false);
        model.setButtonSelected(model.layoutButton,true);
      }
      // Both control groups follow interactive: enabled in view mode, disabled in layout mode.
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

         model.viewModeItem.setSelected(true);
         model.layoutModeItem.setSelected(false);
         model.document.viewItem.setSelected(true);
         model.document.layoutItem.setSelected(false);
         model.modeLabel.setText(mainStrings.getString("TextBox_view"));
         model.setButtonSelected(model.viewModeButton,true);
         model.setButtonSelected(model.layoutButton,false);
       }
       else /// LAYOUT
       { applyItemFlags(interactive);

         model.viewModeItem.setSelected(false);
         model.layoutModeItem.setSelected(true);
         model.document.viewItem.setSelected(false);
         model.document.layoutItem.setSelected(true);
         model.modeLabel.setText(mainStrings.getString("TextBox_layout"));
         model.setButtonSelected(model.viewModeButton,false);
         model.setButtonSelected(model.layoutButton,true);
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

       // The crosshair appears only once a field type is chosen (columnCount not 0).
       if (model.columnCount != 0)
          imageLayer.setCursor(imageLayer.crosshairCursor);
       else imageLayer.setCursor(imageLayer.defaultCursor);

       if (view == true)
       { applyItemFlags(interactive);
         model.commandField.setText("");
         model.viewModeItem.setSelected(true);
         model.layoutModeItem.setSelected(false);
         model.document.viewItem.setSelected(true);
         model.document.layoutItem.setSelected(false);
         model.modeLabel.setText(mainStrings.getString("View_mode"));
         model.fieldNameLabel.setText(mainStrings.getString("ToolTipText"));
         model.setButtonSelected(model.viewModeButton,true);
         model.setButtonSelected(model.layoutButton,false);
       }
       else
       { applyItemFlags(interactive);
         // Layout mode puts the last created field name back in the command field, ready for the
         // next placement.
         model.commandField.setText(model.lastFieldName);
         model.viewModeItem.setSelected(false);
         model.layoutModeItem.setSelected(true);
         model.document.viewItem.setSelected(false);
         model.document.layoutItem.setSelected(true);
         model.modeLabel.setText(mainStrings.getString("Layout"));
         model.fieldNameLabel.setText(mainStrings.getString("FieldName"));
         model.setButtonSelected(model.viewModeButton,false);
         model.setButtonSelected(model.layoutButton,true);
      }

      model.setEditControlsEnabled(interactive);
      model.setFormatControlsEnabled(interactive);
    }  //end mode 4


    else if (model.editMode == 5) /// DRAWING VIEW MODE  -------------------------------------------------
    {
       // Drawing mode keeps the default cursor and leaves the MainFrame's control groups as they
       // are.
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
         model.viewModeItem.setSelected(true);
         model.layoutModeItem.setSelected(false);
         model.document.viewItem.setSelected(true);
         model.document.layoutItem.setSelected(false);
         model.modeLabel.setText(mainStrings.getString("Drawing"));
         model.setButtonSelected(model.viewModeButton,true);
         model.setButtonSelected(model.layoutButton,false);
      }
      else
      { applyItemFlags(interactive);
         model.viewModeItem.setSelected(false);
         model.layoutModeItem.setSelected(true);
         model.document.viewItem.setSelected(false);
         model.document.layoutItem.setSelected(true);
         model.modeLabel.setText(mainStrings.getString("Drawing"));
         model.setButtonSelected(model.viewModeButton,false);
         model.setButtonSelected(model.layoutButton,true);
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
    // Cuts field items: in layout mode only, each field that isReadOnly() reports is added to the
    // document manager's selected and deleted lists, disabled and flagged exported, which hides it
    // from counts, saves and printing. Manager mode 1 means a later paste keeps the original
    // positions, since only modes 2 and 3 shift copies.
    if (imageLayer.getItemCount() > 0)
    { if (interactive) return;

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
              // exported is the removal flag for fields; removeFlagged drops such items for good
              // before the page is saved.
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
    // Cuts text boxes with the same steps, testing isSelected and flagging readOnly.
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
           // readOnly is the removal flag for text boxes.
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
    // Cuts images with the same steps, testing isSelected and flagging locked; it runs only when
    // the image overlay reports a selection.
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
             curSel.setImageVisible(false);
             curSel.setOverlayVisible(false);
             curSel.locked = true;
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
       // Cuts selected drawings like the other commit methods; this one runs in view mode as well.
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
               curSel.setEditable(false);
               curSel.setSelectable(false);
               // hidden makes copyDrawingSelection skip this drawing from now on.
               curSel.hidden = true;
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
    // Copies field items: sets manager mode 2 and view to this page, then buffers each field that
    // isReadOnly() reports and that has not been removed. Nothing is flagged, so the originals
    // stay on the page.
    if (imageLayer.getItemCount() > 0)
    {  if (interactive) return;

       model.documentManager.canvas = this;
       model.documentManager.view = this;

       model.documentManager.mode = 2;
       model.documentManager.clearSelected();

       for (int i=0; i < items.size(); i++)
       {  Shape2 curSel = (Shape2) items.elementAt(i);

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
    // Copies selected text boxes that are not removed, as copyImageSelection does for fields.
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

      // Copies selected images; the locked flag is not tested here.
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
      // Copies selected drawings, skipping hidden ones, in view or layout mode.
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
                  if (!curSel.hidden)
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
    // Pastes buffered fields as new copies on this page and switches the MainFrame to field layout
    // mode. The buffer must hold fields only, since just its first element's type is checked.
    // Copies from a copy (mode 2) or an earlier paste (mode 3) pasted onto their source page are
    // shifted by 12 times the manager's revision; after a cut (mode 1) they keep their positions.
    if (model.documentManager.selectedCount() > 0)
    {
      if (!(model.documentManager.getSelected(0) instanceof Shape2))
      {
        return;
      }

      model.setMode(4);
      if (interactive)
        updateViewState(false);

      int numItems = model.documentManager.selectedCount();

      model.documentManager.canvas = this;

      imageLayer.clearSelection();
      imageLayer.repaint();

      // revision grows with every paste of any kind and multiplies the offsets below, so repeated
      // pastes step 12 further each time.
      model.documentManager.revision++;
      int version = model.documentManager.revision;
      int groupCount = 0;
      boolean groupSkip = false;

      int skip;
      double newX, newY;
      Shape2 item, clip;

      // purgeDeleted is called only when the buffer came from a copy.
      if (model.documentManager.mode == 2)
         model.documentManager.purgeDeleted();

      // Counts radio buttons (shape type 3) in the buffer.
      for (int i=0; i < numItems; i++)
      {
        item = (Shape2) model.documentManager.getSelected(i);

        if (item != null)
          if (item.getShapeType() == 3)
            groupCount++;
      }

      // With more than one radio button the user chooses: Yes treats them like other fields
      // (renamed and shifted), No keeps their group names, and Cancel or closing the dialog aborts
      // the paste.
      if (groupCount > 1)
      {  skip = JOptionPane.showOptionDialog(model, pageStrings.getString("pasteAlert1"),
                        pageStrings.getString("pasteAlert1Title"),
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null,
                        model.yesNoCancelOptions, model.yesNoCancelOptions[0]);

         switch(skip)
         {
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
          // copyShape makes the copy; the original stays in the buffer for further pastes.
          clip = model.documentManager.copyShape(model, item);

          newX = item.getX2();
          newY = item.getY2();

          if (model.documentManager.mode == 2 ||
              model.documentManager.mode == 3)
          {
            // Radio buttons that keep their group: several are shifted diagonally, a lone one
            // moves down by its height plus 2 per revision, so a 20-high button moves 22 at
            // revision 1.
            if (item.getShapeType() == 3 && !groupSkip)
            {
              // radio boxes keep their group name
              if (model.documentManager.view == this)
              {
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
              // Other fields keep their name only if it is free; a taken name gets the revision as
              // a suffix, for example total becomes total_3.
              String tooltip = item.getTooltip();
              if (model.document.fieldNameExists(tooltip))
                tooltip = tooltip + "_" + version;
              clip.setLabelText(tooltip);

              if (model.documentManager.view == this)
              {  newX = newX + (12 * version);
                 newY = newY + (12 * version);
              }
            }
          }

          // Radio copies join the group of their possibly renamed name, which is created with this
          // page as owner when absent.
          if (clip.getShapeType() == 3)
          {
            // add the radio box to its group, creating the group if needed
            ChoiceGroup curGroupItem = model.document.findChoiceGroup(clip.getTooltip());
            if (curGroupItem == null)
            {  curGroupItem = new ChoiceGroup(clip.getTooltip(), this);
               model.document.addChoiceGroup(curGroupItem);
            }
            clip.setSelectionHandler(curGroupItem);
            curGroupItem.addChoice((CellWidget)clip);
            clip.setZOrder(item.dragMode);
          }

          clip.setX(newX);
          clip.setY(newY);
          clip.setWidth(item.getWidth());
          clip.setHeight(item.getHeight());

          // Above zoom 1 the copy is rescaled from the values just set.
          if (model.zoomFactor > 1D)
            clip.applyScale(model.zoomFactor);

          // put the new item on this page's field layer
          clip.onAttribute(this, imageLayerLevel);
          clip.setIndex(getPageNumber());

          imageLayer.selectItem(clip);
          items.addElement(clip);

          clip.setMovable(true);

          moveToFront(clip.getViewComponent());
          moveToFront(clip.getPreview());

          // Each pasted copy is recorded with addDeleted, as the cut and remove methods do for
          // what they take away.
          model.documentManager.addDeleted(clip);
        } /* end if item != null */
      } /* end for */

      imageLayer.repaint();
      // Mode 3 makes later pastes of the same buffer shift again when view is this page.
      model.documentManager.mode = 3;
    } /* end if selectedCount > 0 */
  }   /* end pasteImages() */


  /**
   * Pastes the text boxes of the copy/paste buffer onto this page.
   */
  public void pasteTexts()
  {
    // Pastes text boxes the same way, with a plain diagonal shift of 12 per revision and no
    // renaming.
    if (model.documentManager.selectedCount() > 0)
    {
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

    /**
     * Pastes images as pasteImages does for fields; positions come from the source's integer image
     * bounds.
     */
    public void pasteShapes() {
        if (model.documentManager.selectedCount() > 0) {
            if (!(model.documentManager.getSelected(0) instanceof ResizableImage)) return;
            model.setMode(2);
            if (interactive) {
                updateViewState(false);
            }
            model.documentManager.canvas = this;
            imageStyles.clearSelection();
            imageStyles.repaint();
            model.documentManager.revision++;
            int n = model.documentManager.revision;
            ResizableImage image_1 = null;
            ResizableImage image_2 = null;
            if (model.documentManager.mode == 2) {
                model.documentManager.purgeDeleted();
            }
            int i = model.documentManager.selectedCount();
            for(int j=0; j < i; j++) {
                image_1 = (ResizableImage)model.documentManager.getSelected(j);
                if (image_1 != null) {
                    model.document.modified = true;
                    int top, left;
                    image_2 = model.documentManager.copyPicture(model,image_1);
                    Rectangle box = image_1.getImageBounds();
                    left = box.x;
                    top = box.y;
                    // copies pasted onto the page they came from are shifted so they stay visible
                    if ((model.documentManager.mode == 2) ||
                                (model.documentManager.mode == 3)) {
                        if (model.documentManager.view == this) {
                            left = box.x + (12 * n);
                            top = box.y + (12 * n);
                        }
                    }
                    image_2.setX(left);
                    image_2.setY(top);
                    image_2.setWidth(image_1.getWidth());
                    image_2.setHeight(image_1.getHeight());

                    image_2.addToLayer(this,imageLayer2);
                    imageStyles.select(image_2);
                    images.addElement(image_2);
                    image_2.setSelected(true);
                    this.moveToFront(image_2.getImageComponent());
                    this.moveToFront(image_2.getOverlayComponent());
                    model.documentManager.addDeleted(image_2);
                }
            }
            imageStyles.repaint();
            model.documentManager.mode = 3;
        }
    }

    /**
     * Pastes drawings with the same offset rule, rescaling each copy above zoom 1.
     */
    public void pasteCheckFields() {
        if (model.documentManager.selectedCount() > 0) {
            if (!(model.documentManager.getSelected(0) instanceof ArrowItem)) return;
            model.setMode(5);
            if (interactive) {
                updateViewState(false);
            }
            model.documentManager.canvas = this;
            arrowStyles.clearSelection();
            arrowStyles.repaint();
            model.documentManager.revision++;
            int n = model.documentManager.revision;
            ArrowItem arrow_1 = null;
            ArrowItem arrow_2 = null;
            if (model.documentManager.mode == 2) {
                model.documentManager.purgeDeleted();
            }
            int i = model.documentManager.selectedCount();
            for( int j=0; j < i; j++) {
                arrow_1 = (ArrowItem)model.documentManager.getSelected(j);
                if (arrow_1 != null) {
                    model.document.modified = true;
                    double left,top;
                    arrow_2 = model.documentManager.copyTable(model,arrow_1);
                    left = arrow_1.getX();
                    top = arrow_1.getY();
                    // copies pasted onto the page they came from are shifted so they stay visible
                    if ((model.documentManager.mode == 2) ||
                                (model.documentManager.mode == 3)) {
                        if (model.documentManager.view == this) {
                            left = left + (12 * n);
                            top = top + (12 * n);
                        }
                    }
                    arrow_2.setX(left);
                    arrow_2.setY(top);
                    arrow_2.setWidth(arrow_1.getWidth());
                    arrow_2.setHeight(arrow_1.getHeight());
                    if (model.zoomFactor > 1.0) {
                        arrow_2.setScale(this.model.zoomFactor);
                    }

                    arrow_2.addToLayer(this,arrowLayer);
                    arrowStyles.select(arrow_2);
                    lines.addElement(arrow_2);
                    arrow_2.setSelected(true);
                    this.moveToFront(arrow_2.getComponent());
                    model.documentManager.addDeleted(arrow_2);
                }
            }
            arrowStyles.repaint();
            model.documentManager.mode = 3;
        }
    }

    /**
     * Removes each field that isReadOnly() reports in layout mode: flags it exported, disables it
     * and records it with addDeleted under manager mode 4. Unlike the commit methods it leaves the
     * selected list untouched.
     */
    public void removeTextItems() {
        if ((imageLayer.getItemCount() > 0) && !interactive) {
            Shape2 shape_1 = null;
            model.documentManager.canvas = this;
            model.documentManager.mode = 4;
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isReadOnly()) {
                    model.document.modified = true;
                    shape_1.setMovable(false);
                    shape_1.onEnabledChanged(false);
                    shape_1.setSelectable(false);
                    shape_1.exported = true;
                    imageLayer.deselectItem(shape_1);
                    model.documentManager.addDeleted(shape_1);
                }
            }
            imageLayer.repaint();
        }
    }

    /**
     * Same removal for selected text boxes, flagging readOnly.
     */
    public void removeRadioFields() {
        if ((radioPanel.getItemCount() > 0) && !interactive) {
            TextFrame item_1 = null;
            model.documentManager.canvas = this;
            model.documentManager.mode = 4;
            for(int j=0; j < radioFields.size(); j++){
                item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    model.document.modified = true;
                    item_1.setSelected(false);
                    item_1.setEnabled(false);
                    item_1.setLabelVisible(false);
                    item_1.readOnly = true;
                    radioPanel.removeSelected(item_1);
                    model.documentManager.addDeleted(item_1);
                }
            }
            radioPanel.repaint();
        }
    }

    /**
     * Same removal for selected images, flagging locked.
     */
    public void removeShapes() {
        if ((imageStyles.getSelectedCount() > 0) && !interactive) {
            ResizableImage image_1 = null;
            model.documentManager.canvas = this;
            model.documentManager.mode = 4;
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                    model.document.modified = true;
                    image_1.setSelected(false);
                    image_1.setImageVisible(false);
                    image_1.setOverlayVisible(false);
                    image_1.locked = true;
                    imageStyles.deselect(image_1);
                    model.documentManager.addDeleted(image_1);
                }
            }
            imageStyles.repaint();
        }
    }

    /**
     * Same removal for selected drawings, flagging hidden; there is no layout-mode check here.
     */
    public void removeCheckFields() {
        if (arrowStyles.getSelectedCount() > 0) {
            ArrowItem arrow_1 = null;
            model.documentManager.canvas = this;
            model.documentManager.mode = 4;
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    model.document.modified = true;
                    arrow_1.setSelected(false);
                    arrow_1.setEditable(false);
                    arrow_1.setSelectable(false);
                    arrow_1.hidden = true;
                    arrowStyles.deselect(arrow_1);
                    model.documentManager.addDeleted(arrow_1);
                }
            }
            arrowStyles.repaint();
        }
    }

    /**
     * Moves the selected items of the current edit mode to x in page units; fields are picked by
     * isReadOnly(), the test every field operation here uses.
     */
    public void setItemsX(double x) {
        ResizableImage image_1 = null;
        TextFrame item_1 = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;
        if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                    image_1.setX(x);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 3) {
            for(int j=0; j < radioFields.size(); j++) {
                item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setLeft(x);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++){
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isReadOnly()) {
                    shape_1.setX(x);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setX(x);
                    model.document.modified = true;
                }
            }
        }
    }

    /**
     * Vertical counterpart of setItemsX; text boxes use setTop.
     */
    public void setItemsY(double y) {
        ResizableImage image_1 = null;
        TextFrame item_1 = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;
        if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
               image_1 = (ResizableImage)images.elementAt(j);
               if (image_1 != null && image_1.isSelected()) {
                   image_1.setY(y);
                   model.document.modified = true;
               }
            }
        } else if (model.editMode == 3) {
            for(int j=0; j < radioFields.size(); j++) {
                item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setTop(y);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isReadOnly()) {
                    shape_1.setY(y);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setY(y);
                    model.document.modified = true;
                }
            }
        }
    }

    /**
     * Sets the width of the selected items of the current mode; images resize through
     * resizeToWidth and then report their new geometry to the MainFrame.
     */
    public void setItemsWidth(double w) {
        TextFrame item_1 = null;
        ResizableImage image_1  = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;

        if (model.editMode == 3) {
           for(int j=0; j < radioFields.size(); j++){
               item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setWidth(w);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                   image_1.getImageBounds();

                   // The width is truncated to int, so 10.9 becomes 10.
                   image_1.resizeToWidth((int)w);
                   model.applyMargins(image_1.x,image_1.y,image_1.width,image_1.height);
                   model.document.modified = true;
               }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isReadOnly()) {
                    shape_1.setWidth(w);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setWidth(w);
                    model.document.modified = true;
                }
            }
        }
    }

    /**
     * Height counterpart of setItemsWidth; image heights are truncated to whole pixels as well.
     */
    public void setItemsHeight(double h) {
        TextFrame item_1 = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;
        ResizableImage image_1 = null;
        if (model.editMode == 3) {
            for(int j=0; j < radioFields.size(); j++) {
                item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setHeight(h);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                  image_1.getImageBounds();
                  image_1.resizeToHeight((int)h);
                  model.applyMargins(image_1.x,image_1.y,image_1.width,image_1.height);
                  model.document.modified = true;
                }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isReadOnly()) {
                    shape_1.setHeight(h);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setHeight(h);
                    model.document.modified = true;
                }
            }
        }
    }

    /**
     * Applies the MainFrame's current style settings to the selected items of the current mode:
     * border type for images and text boxes, gradient for fields, character style for drawings.
     */
    public void updateItemColors() {
        TextFrame item_1 = null;
        ArrowItem arrow_1 = null;
        Shape2 shape_1 = null;
        ResizableImage image_1 = null;
        if (model.editMode == 2) {
            for(int j=0; j < images.size(); j++) {
                image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                    image_1.setBorderType(model.backMode,model.borderColor,model.gridSpacing);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 3) {
            for(int j=0; j < radioFields.size(); j++) {
               item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setBorderStyle(model.selectedIndex,model.background2,model.fillCell);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 4) {
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isReadOnly()) {
                    shape_1.setGradient(model.borderMode,model.borderColorFrame,model.backCell);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 5) {
            for(int j=0; j < lines.size(); j++) {
                arrow_1 = (ArrowItem)lines.elementAt(j);
                if (arrow_1 != null && arrow_1.isSelected()) {
                    arrow_1.setCharStyle(model.charStyle);
                    model.document.modified = true;
                }
            }
        }
    }

    /**
     * Applies markupMode to selected drawings whatever the edit mode.
     */
    public void updateItemStyle() {
        ArrowItem arrow_1 = null;
        for(int j=0; j < lines.size(); j++) {
            arrow_1 = (ArrowItem)lines.elementAt(j);
            if (arrow_1 != null && arrow_1.isSelected()) {
                arrow_1.setMarkupMode(model.markupMode);
                model.document.modified = true;
            }
        }
    }

    /**
     * An empty string clears the property (null). Images get a tooltip, text boxes a link URL and
     * fields a description; drawings are left alone.
     */
    public void setItemsText(String text) {
        boolean empty = text.equals("");
        if (empty) text = null;
        if (model.editMode == 2) {
            ResizableImage image_1 = null;
            for(int j=0; j < images.size(); j++) {
               image_1 = (ResizableImage)images.elementAt(j);
                if (image_1 != null && image_1.isSelected()) {
                     image_1.setTooltip(text);
                     model.document.modified = true;
                }
            }
        } else if (model.editMode == 3) {
            TextFrame item_1 = null;
            for(int j=0; j < radioFields.size(); j++) {
               item_1 = (TextFrame)radioFields.elementAt(j);
                if (item_1 != null && item_1.isSelected()) {
                    item_1.setLinkUrl(text);
                    model.document.modified = true;
                }
            }
        } else if (model.editMode == 4) {
            Shape2 shape_1 = null;
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isReadOnly()) {
                    shape_1.setDescription(text);
                    model.document.modified = true;
                }
            }
        }
    }

    /**
     * Copies all seven flags onto each field that isReadOnly() reports; visibility and locking go
     * through setters, the rest are written directly.
     */
    public void setTextItemFlags(boolean selected, boolean visible, boolean enabled,
                                 boolean editable,boolean hovered, boolean locked, boolean dirty) {
        Shape2 shape_1 = null;
        for(int j=0; j < items.size(); j++){
            shape_1 = (Shape2)items.elementAt(j);
            if (shape_1 != null && shape_1.isReadOnly()) {
                shape_1.selected = selected;
                shape_1.setVisible2(visible);
                shape_1.enabled = enabled;
                shape_1.editable = editable;
                shape_1.hovered = hovered;
                shape_1.setLocked(locked);
                shape_1.dirty = dirty;
                model.document.modified = true;
            }
        }
    }

    /**
     * Sets the level only on fields of shape type 1, and only in field mode.
     */
    public void setItemsLevel(int level) {
        if (model.editMode == 4) {
            Shape2 shape_1 = null;
            for(int j=0; j < items.size(); j++) {
                shape_1 = (Shape2)items.elementAt(j);
                if (shape_1 != null && shape_1.isReadOnly()) {
                    if (shape_1.getShapeType() == 1) {
                        shape_1.setLevel(level);
                        model.document.modified = true;
                    }
                }
            }
        }
    }

    /**
     * Renames the fields on the field overlay's item list. With several, only radio buttons
     * change: each leaves its old group and joins the group of the new name, created when needed.
     * With one, the rename is refused with a beep when its snapToGrid flag is set, and a name used
     * elsewhere in the document is accepted unless this page already has it.
     */
    public void renameItem(String shapeName) {
        Shape2 shape_1 = null;
        Shape2 shape_2 = null;
        Toolkit t = Toolkit.getDefaultToolkit();
        // With no items the rename is refused with a beep. rebuildAnnotations below still runs.
        if (imageLayer.items.size() == 0) {
            t.beep();
        } else if (imageLayer.items.size() > 1 ) {
            shape_1 = (Shape2)imageLayer.items.elementAt(0);
            ChoiceGroup g = null;
            for(int j=0; j < imageLayer.items.size(); j++) {
                shape_2 = (Shape2)imageLayer.items.elementAt(j);
                if (shape_2 != null ) {
                    if (shape_2.getShapeType() == 3) {
                        g = shape_2.getSelectionHandler();
                        if (g != null) g.removeChoice((CellWidget)shape_2);
                        // The group is looked up by the new name, so radio buttons from several
                        // groups can end up in one.
                        g = model.document.findChoiceGroup(shapeName);
                        if (g != null) {
                            shape_2.setLabelText(shapeName);
                            shape_2.setSelectionHandler(g);
                            g.addChoice((CellWidget)shape_2);
                            model.document.modified = true;
                        } else {
                            g = new ChoiceGroup(shapeName,this);
                            if (g != null) {
                                shape_2.setLabelText(shapeName);
                                shape_2.setSelectionHandler(g);
                                g.addChoice((CellWidget)shape_2);
                                model.document.addChoiceGroup(g);
                                model.document.modified = true;
                            }
                        }
                    }
                }
            }
        } else {
            shape_1 = (Shape2)imageLayer.items.elementAt(0);
            if (shape_1 != null && shape_1.isReadOnly()) {
                if (shape_1.snapToGrid) {
                    t.beep();
                } else {
                    if (model.document.fieldNameExists(shapeName)) {
                        // A radio button joining a name already on this page needs two requests:
                        // the first only shows the warning and clears askConfirmation, the second
                        // joins the group.
                        if (shape_1.getShapeType() == 3 && this.hasItemNamed(shapeName)) {
                            // the first request only asks; repeating it joins the existing group
                            if (this.askConfirmation) {
                                String statusAsk = pageStrings.getString("statusRadioFieldName")+shapeName+
                                                                               pageStrings.getString("statusRadioFieldName2");
                                model.setMessage(statusAsk);
                                this.askConfirmation = false;
                                model.commandField.requestFocus();
                            } else {
                                this.askConfirmation = true;
                                ChoiceGroup g = shape_1.getSelectionHandler();
                                if (g != null) g.removeChoice((CellWidget)shape_1);
                                g = model.document.findChoiceGroup(shapeName);
                                if (g != null) {
                                    shape_1.setLabelText(shapeName);
                                    shape_1.setSelectionHandler(g);
                                    g.addChoice((CellWidget)shape_1);
                                    model.document.modified = true;
                                }
                            }
                        } else if (this.hasItemNamed(shapeName)) {
                            t.beep();
                            String newName = this.nextNumberedName(shapeName);
                            model.commandField.setText(newName);
                            model.setMessage(pageStrings.getString("statusNewFieldName"));
                            model.commandField.requestFocus();
                        } else {
                            shape_1.setLabelText(shapeName);
                            model.document.modified = true;
                        }
                    } else {
                        // A new name gives a radio button a new group of its own.
                        if (shape_1.getShapeType() == 3) {
                            ChoiceGroup g = shape_1.getSelectionHandler();
                            if (g != null) g.removeChoice((CellWidget)shape_1);
                            g = new ChoiceGroup(shapeName,this);
                            if (g != null) {
                                shape_1.setLabelText(shapeName);
                                shape_1.setSelectionHandler(g);
                                g.addChoice((CellWidget)shape_1);
                                model.document.addChoiceGroup(g);
                                model.document.modified = true;
                            }
                        } else {
                            shape_1.setLabelText(shapeName);
                            model.document.modified = true;
                        }
                    }
                }
            }
        }
        model.document.rebuildAnnotations();
    }

    /**
     * Compares names through getTooltip, searching only this page's fields and ignoring removed
     * (exported) ones.
     */
    public boolean hasItemNamed(String s) {
        Shape2 item_1 = null;
        for (int i=0;i<items.size();i++) {
            item_1=(Shape2)items.elementAt(i);
            if (item_1 != null && !item_1.exported) {
                if((item_1.getTooltip()).equals(s)) return true;
            }
        }
        return false;
    }

    /**
     * Same test, but skips the given item by identity, so an item can be checked against a name it
     * already holds.
     */
    public boolean hasOtherItemNamed(String s,Shape2 someItem) {
        Shape2 item = null;
        for (int i=0; i < items.size(); i++) {
            item = (Shape2)items.elementAt(i);
            if (item != null && (item != someItem) && !item.exported) {
                if ((item.getTooltip()).equals(s)) return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-removed field with exactly this name, or null.
     */
    public Shape2 findItem(String s) {
        Shape2 item = null;
        for(int i=0;i < items.size();i++) {
            item = (Shape2)items.elementAt(i);
            if (item != null && !item.exported) {
                if ((item.getTooltip()).equals(s)) return item;
            }
        }
        return null;
    }

    /**
     * Scans this page's non-removed fields whose name starts with itemName, parses the text from
     * prefixSize onward as an int and returns the largest plus 1. Names whose rest is not an
     * integer are ignored, and with none it returns 0.
     */
    public int nextNameIndex(String itemName, int prefixSize) {
        int maxNumber = -1;
        for (int i=0; i < items.size(); i++) {
            Shape2 item = (Shape2)items.elementAt(i);
            if (item != null && !item.exported) {
                String name = item.getTooltip();
                if (name.startsWith(itemName)) {
                    String s=name.substring(prefixSize);
                    try {
                        int n=Integer.parseInt(s);
                        if (n > maxNumber) {
                            maxNumber = n;
                        }
                    } catch (NumberFormatException e) {}
                }
            }
        }
        return maxNumber+1;
    }


    public void applyMode() {
        this.setMode(model.editMode);
    }

    public void resetItems() {
        this.setTextItemsVisible(true);
        this.setRadioFieldsVisible(true);
    }

    /**
     * Switches whether fields can be selected.
     */
    public void setTextItemsVisible(boolean b) {
        for(int z=0; z < items.size(); z++) {
            Shape2 item_1 = (Shape2)items.elementAt(z);
            if (item_1 != null) {
                item_1.setSelectable(b);
            }
        }
    }

    /**
     * Shows or hides the text boxes' labels.
     */
    public void setRadioFieldsVisible(boolean b) {
        for(int z=0; z < radioFields.size(); z++) {
            TextFrame item_1 = (TextFrame)radioFields.elementAt(z);
            if (item_1 != null) {
                item_1.setLabelVisible(b);
            }
        }
    }

    /**
     * Switches whether drawings can be selected.
     */
    public void setCheckFieldsVisible(boolean b) {
        for(int z=0; z < lines.size(); z++) {
            ArrowItem item_1 = (ArrowItem)lines.elementAt(z);
            if (item_1 != null) {
                item_1.setSelectable(b);
            }
        }
    }

    /**
     * Shows or hides the selection handles of the current edit mode's items only.
     */
    public void setItemsSelectable(boolean b) {
        if (model.editMode == 2) {
            ResizableImage image_1 = null;
            for(int j=0; j < this.images.size(); j++) {
                image_1 = (ResizableImage)this.images.elementAt(j);
                if (image_1 != null) {
                    image_1.setOverlayVisible(b);
                }
            }
        } else if (model.editMode == 3) {
            TextFrame item_1 = null;
            for(int j=0; j < this.radioFields.size(); j++) {
                item_1 = (TextFrame)this.radioFields.elementAt(j);
                if (item_1 != null) {
                     item_1.setLabelVisible(b);
                }
            }
        } else if (model.editMode == 4) {
            Shape2 shape_1 = null;
            for(int j=0; j < this.items.size(); j++) {
                shape_1 = (Shape2)this.items.elementAt(j);
                if (shape_1 != null) {
                    shape_1.setSelectable(b);
                }
            }
        } else if (model.editMode == 5) {
            ArrowItem arrow_1 = null;
            for(int j=0; j < this.lines.size(); j++) {
                arrow_1 = (ArrowItem)this.lines.elementAt(j);
                if (arrow_1 != null) {
                    arrow_1.setSelectable(b);
                }
            }
        }
    }

    /**
     * In view (true) shows item content and hides editing handles; in layout (false) the reverse.
     * Images follow allowEdit, text boxes allowFill and fields allowBorder; drawings are not
     * touched.
     */
    public void applyItemFlags(boolean flag) {
        if (model.allowEdit) {
            ResizableImage image_1 = null;
            for(int j=0; j < this.images.size(); j++) {
                image_1 = (ResizableImage)this.images.elementAt(j);
                if (image_1 != null) {
                    image_1.setOverlayVisible(!flag);
                    image_1.setImageVisible(flag);
                }
            }
        }
        if (model.allowFill) {
            TextFrame item_1 = null;
            for(int j=0; j < this.radioFields.size(); j++) {
                item_1 = (TextFrame)this.radioFields.elementAt(j);
                if (item_1 != null) {
                    item_1.setLabelVisible(!flag);
                    item_1.setEditorVisible(flag);
                }
            }
        }
        if (model.allowBorder) {
            Shape2 shape_1 = null;
            for(int j=0; j < this.items.size(); j++) {
                shape_1 = (Shape2)this.items.elementAt(j);
                if (shape_1 != null) {
                    shape_1.setSelectable(!flag);
                    shape_1.onEnabledChanged(flag);
                }
            }
        }
    }

	/**
	 * Resets layers, then, in view mode only, refreshes fields and editable text boxes and stores
	 * showMode in model.modified2, which when true makes paintComponent omit the grid and margin
	 * guides. For the current page it also clears all selections and recalculates (true) or clears
	 * (false) the aggregate fields.
	 */
	public void refreshAll(boolean showMode){
		resetLayers();
		// Layout mode stops after the layer reset.
		if(!interactive) return;

		for(int i = 0; i < items.size(); i++){
			Shape2 item=(Shape2)items.elementAt(i);
			if(item != null)item.onRefresh();			
		}
		for(int i = 0; i < radioFields.size(); i++){
			TextFrame t=(TextFrame)radioFields.elementAt(i);
			if(t != null && !t.readOnly) t.updateEditable();
		}
		model.modified2 = showMode;
		if(model.currentPage == this){
			imageLayer.clearSelection();
			imageStyles.clearSelection();
			radioPanel.clearSelection();
			arrowStyles.clearSelection();
			recalcAll(showMode);
			repaint();
		}
	}


	/**
	 * View mode only: fields of shape types 5, 6 and 8 each receive showMode through their own
	 * setter before the shared refresh.
	 */
	public void updateAll(boolean showMode){		
		if(!interactive) return;	

		for(int i = 0; i < items.size(); i++){
			Shape2 item=(Shape2)items.elementAt(i);
			if(item != null) {
				if(item.shapeType == 5)((FormFieldWidget)item).setShowTextMode(showMode);
				else if(item.shapeType == 6)((ResizableListPanel)item).setScrollBarVisible(showMode);
				else if(item.shapeType == 8)((TextBox)item).setInteractive(showMode);
			}
		}
		refreshAll(showMode);
	}	


	/**
	 * Drawings: with allowEdit2 set only one property follows showMode, editable in view mode and
	 * selectable in layout mode; without it both do.
	 */
	public void updateOverlays(boolean showMode){
		for(int i = 0; i < lines.size(); i++){
			ArrowItem a=(ArrowItem)lines.elementAt(i);
			if(a != null) {
				if(model.allowEdit2) {
					if(interactive) a.setEditable(showMode);
					else a.setSelectable(showMode);
				}
				else {
					a.setEditable(showMode);
					a.setSelectable(showMode);
				}
			}
		}		
	}

	/**
	 * Images: the same rule with allowEdit, image visibility in view mode and overlay visibility
	 * in layout mode.
	 */
	public void updateDrawables(boolean showMode){
		for(int i = 0; i < images.size(); i++){
			ResizableImage r=(ResizableImage)images.elementAt(i);
			if(r != null) {
				if(model.allowEdit) {
					if(interactive) r.setImageVisible(showMode);
					else r.setOverlayVisible(showMode);
				}
				else {
					r.setImageVisible(showMode);
					r.setOverlayVisible(showMode);
				}					
			}
		}		
	}

	/**
	 * Text boxes: the same rule with allowFill, editor in view mode and label in layout mode.
	 */
	public void updateAnnotations(boolean showMode){
		for(int i = 0; i < radioFields.size(); i++){
			TextFrame t=(TextFrame)radioFields.elementAt(i);
			if(t != null) {
				if(model.allowFill) {
					if(interactive){
						t.setEditorVisible(showMode);
					}
					else {
						t.setLabelVisible(showMode);
					}
				}
				else{					
					t.setEditorVisible(showMode);
					t.setLabelVisible(showMode);
				}
			}
		}		
	}

	/**
	 * Fields: the same rule with allowBorder, enabled state in view mode and selectability in
	 * layout mode.
	 */
	public void updateComponents(boolean enabledMode){
		for(int i = 0; i < items.size(); i++){
			Shape2 item=(Shape2)items.elementAt(i);
			if(item != null) {
				if(model.allowBorder){
					if(interactive){
						item.onEnabledChanged(enabledMode);
					}
					else{
						item.setSelectable(enabledMode);
					}
				}
				else{
					item.onEnabledChanged(enabledMode);
					item.setSelectable(enabledMode);
				}
			}
		}	
	}


		
	/**
	 * Reports whether any item of the current edit mode's kind contains the point; text mode and
	 * unknown modes give false.
	 */
	protected boolean hitTest(int x, int y){
		if (model.editMode == 2){
			for(int i = 0; i < images.size(); i++){
				ResizableImage r=(ResizableImage)images.elementAt(i);
				if(r != null) {
					if(r.getImageBounds().contains(x, y)) return true;
				}
			}			
		}
		else if (model.editMode == 3) {
			for(int i = 0; i < radioFields.size(); i++){
				TextFrame t=(TextFrame)radioFields.elementAt(i);
				if(t != null) {
					if(t.getActiveComponent().contains(x, y)) return true;
				}
			}			
		}
		else if (model.editMode == 4){
			for(int i = 0; i < items.size(); i++){
				Shape2 item=(Shape2)items.elementAt(i);
				if(item != null) {
					if(item.getViewComponent().contains(x, y)) return true;
				}
			}
		}
		else if (model.editMode == 5){
			for(int i = 0; i < lines.size(); i++){
				ArrowItem a=(ArrowItem)lines.elementAt(i);
				if(a != null) {
						if(a.getBounds().contains(x, y)) return true;
				}
			}
		}
		return false;
	}


	

	/**
	 * Clears the removal flag on the items of all four kinds, so each counts as active again;
	 * loadPage and loadDocument call it last.
	 */
	public void clearFlags(){
		for(int i = 0; i < images.size(); i++){
			ResizableImage r=(ResizableImage)images.elementAt(i);
			if(r != null && r.locked) r.locked = false;
		}
		for(int i = 0; i < radioFields.size(); i++){
			TextFrame t=(TextFrame)radioFields.elementAt(i);
			if(t.readOnly) t.readOnly = false;
		}	
		for(int i = 0; i < items.size(); i++){
			Shape2 item=(Shape2)items.elementAt(i);
			if(item.exported) item.exported = false;
		}
		for(int i = 0; i < lines.size(); i++){
			ArrowItem a=(ArrowItem)lines.elementAt(i);
			if(a.hidden) a.hidden = false;
		}
	}	
	
	/**
	 * Purges the lists: null entries and items whose removal flag is set are taken out. After
	 * removeElement the index steps back so the element that moved into slot i is checked too.
	 * writePage runs this before saving.
	 */
	public void removeFlagged(){
		for(int i = 0; i < images.size(); i++){
			ResizableImage r=(ResizableImage)images.elementAt(i);
			if(r != null) {
				if(r.locked) {images.removeElement(r);i--;r = null;}
			}
			else {images.removeElement(r);i--;}
		}
		for(int i = 0; i < radioFields.size(); i++){
			TextFrame t=(TextFrame)radioFields.elementAt(i);
			if(t != null) {
				if(t.readOnly) {radioFields.removeElement(t);i--;t = null;}
			}
			else {radioFields.removeElement(t);i--;}
		}
		for(int i = 0; i < items.size(); i++){
			Shape2 item=(Shape2)items.elementAt(i);
			if(item != null) {				
				if(item.exported) {items.removeElement(item);i--;
					// A removed radio button also leaves its ChoiceGroup.
					if(item.getShapeType() == 3)item.getSelectionHandler().removeChoice((CellWidget) item);
					item = null;
				}
			}
			else {items.removeElement(item);i--;}
		}	
		for(int i = 0; i < lines.size(); i++){
			ArrowItem a=(ArrowItem)lines.elementAt(i);
			if(a != null) {
				if(a.hidden) {lines.removeElement(a);i--;a = null;}
			}
			else {lines.removeElement(a);i--;}
		}		
	}	

	/**
	 * Drops every non-null entry of the current mode's list; null entries stay where they are.
	 */
	public void removeAllOfType(){
		if(model.editMode == 2){
			for(int i = 0; i < images.size(); i++){
				ResizableImage r=(ResizableImage)images.elementAt(i);
				if(r != null) {
					images.removeElement(r);
					i--;
					model.document.modified = true;
				}
			}
		}
		else	if(model.editMode == 3){
			for(int i = 0; i < radioFields.size(); i++){
				TextFrame t=(TextFrame)radioFields.elementAt(i);
				if(t != null) {
					radioFields.removeElement(t);
					i--;
					model.document.modified = true;
				}
			}
		}
		else	if(model.editMode == 4){
			for(int i = 0; i < items.size(); i++){
				Shape2 item=(Shape2)items.elementAt(i);
				if(item != null) {
					items.removeElement(item);
					i--;
					model.document.modified = true;
				}
			}
		}
		else if (model.editMode == 5){
			for(int i = 0; i < lines.size(); i++){
				ArrowItem a=(ArrowItem)lines.elementAt(i);
				if(a != null) {
						lines.removeElement(a);
						i--;
						model.document.modified = true;
				}
			}
		}
	}

	public void addComponent(Shape2 obj){
		items.addElement(obj);
		model.document.modified = true;
	}
	
	public void addAnnotation(TextFrame obj){
		radioFields.addElement(obj);
		model.document.modified = true;
	}
	
	public void addDrawable(ResizableImage obj){
		images.addElement(obj);
		model.document.modified = true;
	}

	public void addOverlay(ArrowItem obj){
		lines.addElement(obj);
		model.document.modified = true;
	}
	
	/**
	 * Empties the page: background icon, text and all four lists, with radio buttons leaving their
	 * groups first.
	 */
	public void clearAll(){
		backgroundIcon = null;
		textPane.setText("");
		for(int i = 0; i < images.size(); i++){
			ResizableImage r=(ResizableImage)images.elementAt(i);
			if(r != null) {
				images.removeElement(r);
				i--;
				model.document.modified = true;
			}
		}
		for(int i = 0; i < radioFields.size(); i++){
			TextFrame t=(TextFrame)radioFields.elementAt(i);
			if(t != null) {
				radioFields.removeElement(t);
				i--;
				model.document.modified = true;
			}
		}
		for(int i = 0; i < items.size(); i++){
			Shape2 item=(Shape2)items.elementAt(i);
			if(item != null) {				
				items.removeElement(item);
				i--;
				if(item.getShapeType() == 3) {
					item.getSelectionHandler().removeChoice((CellWidget) item);
					model.document.modified = true;
				}
				item = null;
			}
			else {
				items.removeElement(item);	
				i--;
				model.document.modified = true;
			}
		}
		for(int i = 0; i < lines.size(); i++){
			ArrowItem a=(ArrowItem)lines.elementAt(i);
			if(a != null) {
				lines.removeElement(a);
				i--;
				model.document.modified = true;
			}
		}
	}
	


/**
 * Paints the page fill or the loaded document, the background image, the layout grid and the
 * margin guides. Swing paints the child components, including the text pane and items, after this
 * method, so they appear above the grid. Any exception is printed and the rest of this pass is
 * skipped.
 */
protected void paintComponent(Graphics g) { 
	try {
		Graphics2D g2 = (Graphics2D)g;
		g2.getTransform(); 
		if(model.antiAliasing)g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		// Without a loaded document the canvas is filled with the page colour; with one, the first
		// child node of the loaded document is rendered instead, scaled by the zoom.
		if(!model.document.documentLoaded){
		g2.setColor(background);
		 g2.fillRect(0,0,canvasSize.width,canvasSize.height);
		}
		 else {
		 if(model.document.document != null){
			Node root = model.document.document.childAt(0); 	
			if (root != null) {
				int screen_h = 0;
				int screen_w = 0;
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				Context cx = model.document.document.getStyleSheet().getContext(g2, Toolkit.getDefaultToolkit(), null);
				
				// Scaling before painting draws the document at the zoom; the inverse scale
				// afterwards restores the transform for the drawing below.
				g2.scale(model.zoomFactor, model.zoomFactor);
				g2.getTransform(); 
				
				root.paintBeforeAfter(g2.getClipBounds(), cx);	
				g2.scale((double)(1.0 / model.zoomFactor), (double)(1.0 / model.zoomFactor));
			}	
		}
	}	
	
		// The background image is drawn only when rulerLabelsVisible is set; above zoom 1.01 it is
		// stretched by the zoom, so 612 wide at zoom 1.5 becomes 918.
		if (backgroundIcon != null && model.rulerLabelsVisible) {
			Image image = backgroundIcon.getImage();
			int imageWidth = (int)image.getWidth(this);
			int imageHeight = (int)image.getHeight(this);
			if(model.zoomFactor > 1.01) {
				imageWidth = (int)Math.round(image.getWidth(this) * model.zoomFactor);
				imageHeight = (int)Math.round(image.getHeight(this) * model.zoomFactor);
			}
			g2.drawImage (backgroundIcon.getImage(), 0, 0, imageWidth, imageHeight,this);
		}

		super.paintComponent(g2);
	
	Color oldcolor = g2.getColor();
	Stroke oldstroke = g2.getStroke();


	// The grid is left out while model.modified2 is set.
	if(model.drawGrid && !model.modified2) {
		g2.setColor(model.gridColor);
		g2.setStroke(defaultStroke);
		// The grid draws lines at the gap offsets, then repeats a pattern of up to four column
		// steps (gridX1 to gridX4) and four row steps (footerHeight, gridY2 to gridY4), all scaled
		// by the zoom; zero steps are skipped.
		double  outset_X = model.gapX * model.zoomFactor;
		double outset_Y = model.gapY * model.zoomFactor;

		double home_col = model.gridX1 * model.zoomFactor;
		double delta_col1 = model.gridX2 * model.zoomFactor;
		double delta_col2 = model.gridX3 * model.zoomFactor;
		double delta_col3 = model.gridX4 * model.zoomFactor;
		double delta_col_comp = home_col + delta_col1 + delta_col2 + delta_col3;

		double home_row = model.footerHeight * model.zoomFactor;
		double delta_row1 = model.gridY2 * model.zoomFactor;
		double delta_row2 = model.gridY3 * model.zoomFactor;
		double delta_row3 = model.gridY4 * model.zoomFactor;
		double delta_row_comp = home_row + delta_row1 + delta_row2 + delta_row3;	
		
		int rows, cols;

		// Both pattern totals must be positive, which also keeps the divisions below away from
		// zero.
		if(delta_col_comp > 0 && delta_row_comp > 0){	
			Line2D vertical_line = new Line2D.Double();
			// Repetitions are the canvas size over the pattern total, rounded. Example at zoom 1
			// with a gap of 0: one step of 10 on a 612-wide canvas gives 61 repetitions and lines
			// at 10 through 610.
			cols = (int)Math.round((double)canvasSize.width/delta_col_comp);
			rows = (int)Math.round((double)canvasSize.height/delta_row_comp);
			if(outset_X > 0)
				{
					vertical_line.setLine(outset_X, 0, outset_X, canvasSize.height);
					g2.draw(vertical_line);
				}
				if(outset_Y > 0)
				{
					vertical_line.setLine(0, outset_Y, canvasSize.width, outset_Y);
					g2.draw(vertical_line);
				}

				for(int ii=0; ii < cols; ++ii)
				{
					if(home_col > 0)
					{
						outset_X += home_col;
						vertical_line.setLine(outset_X, 0, outset_X, canvasSize.height);
						g2.draw(vertical_line);
					}
					if(delta_col1 > 0)
					{
						outset_X += delta_col1;
						vertical_line.setLine(outset_X, 0, outset_X, canvasSize.height);
						g2.draw(vertical_line);
					}
					if(delta_col2 > 0)
					{
						outset_X += delta_col2;
						vertical_line.setLine(outset_X, 0, outset_X, canvasSize.height);
						g2.draw(vertical_line);
					}
					if(delta_col3 > 0)
					{
						outset_X += delta_col3;
						vertical_line.setLine(outset_X, 0, outset_X, canvasSize.height);
						g2.draw(vertical_line);
					}
				}	
				
				for(int ii=0; ii < rows; ++ii)
				{			
					if(home_row > 0)
					{
						outset_Y += home_row;
						vertical_line.setLine(0, outset_Y, canvasSize.width, outset_Y);
						g2.draw(vertical_line);
					}
					if(delta_row1 > 0)
					{
						outset_Y += delta_row1;
						vertical_line.setLine(0, outset_Y, canvasSize.width, outset_Y);
						g2.draw(vertical_line);
					}
					if(delta_row2 > 0)
					{
						outset_Y += delta_row2;
						vertical_line.setLine(0, outset_Y, canvasSize.width, outset_Y);
						g2.draw(vertical_line);
					}
					if(delta_row3 > 0)
					{
						outset_Y += delta_row3;
						vertical_line.setLine(0, outset_Y, canvasSize.width, outset_Y);
						g2.draw(vertical_line);
					}
				}
		}

		g2.setColor(oldcolor);
		g2.setStroke(oldstroke);
	}

	// Margin guide in light grey one pixel outside the scaled margins, and the page edge in dark
	// grey just outside the canvas; both are left out while modified2 is set.
	if(!model.modified2) {
		g2.setColor(Color.lightGray);
		double leftMargin = margins.left * model.zoomFactor;
		double topMargin = margins.top * model.zoomFactor;
		double rightMargin = margins.right * model.zoomFactor;
		double bottomMargin = margins.bottom * model.zoomFactor;
		
		g2.drawRect((int)leftMargin-1,(int)topMargin-1,canvasSize.width-(int)leftMargin-(int)rightMargin+2,canvasSize.height-(int)topMargin-(int)bottomMargin+2); 

		g2.setColor(Color.darkGray);
		g2.drawRect(-1,-1,canvasSize.width+2,canvasSize.height+2);
	}
	
	}
	catch (Exception e){
			System.out.println("PAINT: "+e);
	}
}

/**
 * Printable callback that draws this page after resetting layers. It returns PAGE_EXISTS for any
 * page index, so the caller decides which indices to request.
 */
public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
	model.commandField.requestFocus();
	resetLayers();
	Graphics2D g2 = (Graphics2D)g;
	if(model.antiAliasing)g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	
	// Without a loaded document the page colour is filled; the background image is drawn at its
	// natural size when rulerLabelsVisible is set.
	if(!model.document.documentLoaded){
		g2.setColor(background);
		g2.fillRect(0,0,canvasSize.width,canvasSize.height);
	} 
	
	if (backgroundIcon != null && model.rulerLabelsVisible) {
		g2.drawImage(backgroundIcon.getImage(), 0,0,this);
	}

		// With sampleEnabled, the document's zoomIcon is drawn at its natural size at the offset
		// that centres a 300 by 300 area: on a 612 by 792 page that is 156, 246.
		if(model.sampleEnabled){
			Image i = model.document.zoomIcon.getImage();
			int trueHeight = (int)i.getHeight(this);
			int trueWidth = (int)i.getWidth(this);			
			int xpos = (int)((baseSize.width - 300)/2);
			int ypos = (int)((baseSize.height - 300)/2);
			g2.drawImage(i, xpos, ypos, trueWidth, trueHeight,this);
		}
		
	if(model.document.documentLoaded && model.document.document != null){
		// The shared document renderer is switched to this page before painting and back to the
		// current page afterwards.
		model.document.gotoPage(mode);
		Node root = model.document.document.childAt(0); 	
		if (root != null) {
			int screen_h = 0;
			int screen_w = 0;
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			Context cx = model.document.document.getStyleSheet().getContext(g2, Toolkit.getDefaultToolkit(), null);
			
			g2.scale(model.zoomFactor, model.zoomFactor);
			g2.getTransform(); 
			
			cx.pagebackground = null;
			root.paintBeforeAfter(g2.getClipBounds(), cx);	
			g2.scale((double)(1.0 / model.zoomFactor), (double)(1.0 / model.zoomFactor));
		}
		// The shared renderer goes back to the page on screen.
		model.document.gotoPage(model.document.indexOfPage(model.currentPage));
		
	}
	
	// The text pane prints only when guidesVisible is set.
	if(model.guidesVisible) {
		textPane.printAll(g2);
	}	
	
	// Items print in the order images, text boxes, fields, drawings, each kind gated by its
	// permission flag and skipping removed entries, so later kinds print over earlier ones.
	if(model.allowEdit)for(int i = 0; i < images.size(); i++){
				ResizableImage r=(ResizableImage)images.elementAt(i);
				if(r != null && !r.locked) r.printImage(g2);
	}
	if(model.allowFill)for(int i = 0; i < radioFields.size(); i++){
			TextFrame c=(TextFrame)radioFields.elementAt(i);
			if(c != null && !c.readOnly) c.printComponent(g2, interactive);
	}
	if(model.allowBorder)for(int i = 0; i < items.size(); i++){
			Shape2 c=(Shape2)items.elementAt(i);
			if(c != null && !c.exported) c.paint(g2, interactive);
	}
	if(model.allowEdit2)for(int i = 0; i < lines.size(); i++){
			ArrowItem a=(ArrowItem)lines.elementAt(i);
			if(a != null && !a.hidden) a.paint(g2, interactive);
	}
	return PAGE_EXISTS;
}


/**
 * Walks a text View tree recursively: composite views pass each child the allocation from
 * getChildAllocation, children without one are skipped, and leaf views paint themselves into their
 * allocation.
 */
protected boolean paintView(Graphics2D g2d, java.awt.Shape a, View v) {
	boolean paintedSomething = false; 
	java.awt.Shape marg; 
	
			g2d.getClipBounds(); 
	
			if (v.getViewCount() > 0) { 

				for(int i = 0; i < v.getViewCount(); i++) { 
					marg = v.getChildAllocation(i, a);
					if (marg == null) continue;
					if (paintView(g2d,marg, v.getView(i)))paintedSomething = true;
				} 
			} 
			else { 
				 v.paint(g2d,a); 
			}
        return paintedSomething; 
}


/**
 * Fills the reused Paper and PageFormat from the unscaled size, with the whole page imageable. A
 * unit other than 1 swaps width and height, so 612 by 792 with unit 0 gives paper 792 by 612.
 * setOrientation accepts only 0, 1 and 2 and throws IllegalArgumentException for other values.
 */
public PageFormat getPageFormat() {			

	if(defaultLayer != 1){
		paper.setSize(baseHeight,baseWidth);
		paper.setImageableArea(0.0,0.0,baseHeight,baseWidth);
	}
	else {
		paper.setSize(baseWidth,baseHeight);
		paper.setImageableArea(0.0,0.0,baseWidth,baseHeight);
	}	

	pageFormat.setOrientation (defaultLayer);
	pageFormat.setPaper (paper);
	return pageFormat;
}


	/**
	 * Renders the page with its background, text and items into the PDF
	 * drawing context.
	 *
	 * @param pdfDocument
	 * @param g
	 * @param pageIndex
	 * @param dpi
	 */
	public void paintPage(DrawingContext pdfDocument, DrawContext g,
			int pageIndex, int dpi) {

		// Renders this page into a PDF drawing context in this order: background image, sample
		// image, the text when no document is loaded, images, drawings, text boxes and fields,
		// then the footer links on the first page or with sampleEnabled. Zoom is reset first so
		// geometry is in page units.
		int k = 0;

		resetLayers();

		if (model.zoomFactor > 1)
			model.resetZoom();

		// Aggregate fields are cleared, not recomputed, before rendering.
		recalcAll(false);

		if (!model.document.documentLoaded) {
			// Deselects the text so no selection highlight is rendered.
			textPane.select(0, 0);
		}

		g.begin();

		// The background is read again from its file in the base directory; any failure skips it
		// silently.
		if (backgroundIcon != null) {
			try {
				ImageData imageData = ImageData.fromFile(model.baseDirectory
						+ MainFrame.fileSeparator + backgroundFileName);
				float origWidth = imageData.getWidth();
				float origHeight = imageData.getHeight();

				// Placed at y equal to the page height minus the displayed image height: a
				// 500-high image on a 792-high page sits at 292.
				imageData.setPosition(0f, baseSize.height
						- backgroundIcon.getImage().getHeight(this));

				// imageScale shrinks the drawn size to the fitted one: a 1224 by 1000 original
				// with scale 2.0 is drawn at 612 by 500.
				if (imageScale != 1.0) {
					imageData.setScale(origWidth / (float) imageScale,
							origHeight / (float) imageScale);
				}

				g.drawImage(imageData);
			} catch (Exception e) {
			}
		}

		if (model.sampleEnabled || pageIndex == 0) {

			try {
				// Centres a 300 by 300 area, the same offset print uses.
				int offsetX = (baseSize.width - 300) / 2;
				int offsetY = (baseSize.height - 300) / 2;

				ImageData imageData = ImageData.fromImage(
						model.document.zoomIcon.getImage(), null);
				imageData.setPosition(offsetX, offsetY);
				g.drawImage(imageData);

			} catch (Exception e) {
			}

		}

		// print the text pane unless a document has been loaded
		if (!model.document.documentLoaded) {
			// Text is painted through a CustomGraphics clipped from one unit left of the left
			// margin and from the top margin to the page bottom; with a 612-wide page and 25
			// margins the clip starts at x 24 with width 586.
			CustomGraphics graphics = (CustomGraphics) g.createGraphics(baseSize.width,
					baseSize.height, MainFrame.pdfEncoder);
			Shape clip = graphics.getClip();
			graphics.clipRect(margins.left - 1, margins.top, baseSize.width
					- margins.left - 1, baseSize.height - margins.top);

			if (textPane.getDocument().getLength() > 0) {
				// The text pane is disabled just for the printAll call and returned to its
				// previous state afterwards.
				if (textPane.isEnabled()) {
					textPane.setEnabled(false);
					textPane.printAll(graphics);
					textPane.setEnabled(true);
				} else {
					textPane.printAll(graphics);
				}
			}

			graphics.setClip(clip);
			graphics.dispose();
		}

		for (k = 0; k < images.size(); k++) {
			ResizableImage image = (ResizableImage) images.elementAt(k);
			if (image != null) {
				if (!image.locked) {
					image.render(pdfDocument, g, baseSize);
				}
			}
		}

		for (k = 0; k < lines.size(); k++) {
			ArrowItem line = (ArrowItem) lines.elementAt(k);
			if (line != null) {
				if (!line.hidden) {
					line.render(pdfDocument, g, baseSize);
				}
			}
		}

		for (k = 0; k < radioFields.size(); k++) {
			TextFrame field = (TextFrame) radioFields.elementAt(k);
			if (field != null) {
				if (!field.readOnly) {
					field.render(pdfDocument, g, baseSize);
				}
			}
		}

		// Radio buttons render once per group, through the group, and only when this page owns the
		// group; choiceGroups records the groups already drawn.
		Vector choiceGroups = new Vector();
		ChoiceGroup cg = null;

		for (k = 0; k < items.size(); k++) {
			Shape2 item = (Shape2) items.elementAt(k);

			if (item != null) {

				if (!item.exported) {
					if (item.shapeType == 3) {
						cg = item.getSelectionHandler();

						if (cg.getOwner() == this) {
							if (choiceGroups.isEmpty()
									|| !choiceGroups.contains(cg)) {
								cg.addFieldsTo(pdfDocument, g, baseSize);
								choiceGroups.addElement(cg);
							}
						}
					} else {
						// For a field whose name isFieldOnPage reports, both the field and the
						// document's matching SettingGroup are laid out while the group's laidOut
						// flag is clear; otherwise only the field. An exception here skips the
						// field.
						if (model.document.isFieldOnPage(item.getTooltip(),
								item)) {
							try {
								SettingGroup baseField = model.document
										.findAnnotation(item.getTooltip());
								if (baseField != null && !baseField.laidOut) {
									System.out.println(baseField.name2);
									item.layoutChild(pdfDocument, g, baseSize);
									baseField.onLayoutChild(pdfDocument, g,
											baseSize);
								} else {
									item.layoutChild(pdfDocument, g, baseSize);
								}

							} catch (Exception e) {
							}
						} else {
							// Other fields lay themselves out and then call their own
							// onLayoutChild.
							item.layoutChild(pdfDocument, g, baseSize);
							item.onLayoutChild(pdfDocument, g, baseSize);
						}
					}

				}
			}
		}

		// Footer: two blue 20-point strings at the page height minus 55, a fixed one at x 50 and
		// the localized footer_text at the page width minus 230, each with a clickable area; the
		// last area remains in model.document.pdfWriterFactory.
		if (model.sampleEnabled || pageIndex == 0) {
			try {
				g.begin();

				String s1 = "www.formsuite.example";
				String s2 = DocumentSession.docBundle
						.getString("footer_text");

				g.save();
				g.setFont(model.document.helveticaFont, 20f);
				g.setColor(0, 0, 255);
				g.moveTo(50f, getBaseHeight() - 55f);
				g.drawString(s1);
				g.restore();

				model.document.pdfWriterFactory = new HyperlinkArea(
						pdfDocument, 50f, getBaseHeight() - 62f, 176f,
						getBaseHeight() - 36f, model.document.regularFont);
				pdfDocument.addHyperlink(model.document.pdfWriterFactory);

				g.save();
				g.setFont(model.document.helveticaFont, 20f);
				g.setColor(0, 0, 255);
				g.moveTo(getBaseWidth() - 230f, getBaseHeight() - 55f);
				g.drawString(s2);
				g.restore();

				model.document.pdfWriterFactory = new HyperlinkArea(
						pdfDocument, getBaseWidth() - 226f,
						getBaseHeight() - 62f, getBaseWidth() - 50f,
						getBaseHeight() - 36f, model.document.footerFont);
				pdfDocument.addHyperlink(model.document.pdfWriterFactory);

				g.end();
			} catch (Exception hex) {
			}
		}

		// Closes the g.begin opened at the start; the footer's begin and end pair is nested inside
		// it.
		g.end();
	}

	/**
	 * Prints only the fields of this page into the PDF drawing context.
	 * 
	 * @param pdfDocument
	 * @param g
	 * @param pageIndex
	 */
	public void paintItems(DrawingContext pdfDocument, DrawContext g,
			int pageIndex) {

		// Export variant that renders fields only, without resetting layers; here the shared
		// SettingGroup path applies to shape type 1 only.
		int k = 0;

		if (model.zoomFactor > 1)
			model.resetZoom();

		recalcAll(false);

		if (!model.document.documentLoaded) {
			textPane.select(0, 0);
		}

		g.begin();

		Vector choiceGroups = new Vector();
		ChoiceGroup cg = null;

		for (k = 0; k < items.size(); k++) {
			Shape2 item = (Shape2) items.elementAt(k);

			if (item != null) {
				if (!item.exported) {
					if (item.shapeType == 3) {
						cg = item.getSelectionHandler();

						if (cg.getOwner() == this) {
							if (choiceGroups.isEmpty()
									|| !choiceGroups.contains(cg)) {
								cg.addFieldsTo(pdfDocument, g, baseSize);
								choiceGroups.addElement(cg);
							}
						}
					} else {
						if (item.shapeType == 1
								&& model.document.isFieldOnPage(
										item.getTooltip(), item)) {
							try {
								SettingGroup baseField = model.document
										.findAnnotation(item.getTooltip());
								if (baseField != null && !baseField.laidOut) {
									item.layoutChild(pdfDocument, g, baseSize);
									baseField.onLayoutChild(pdfDocument, g,
											baseSize);
								} else {
									item.layoutChild(pdfDocument, g, baseSize);
								}

							} catch (Exception e) {
							}
						} else {
							item.layoutChild(pdfDocument, g, baseSize);
							item.onLayoutChild(pdfDocument, g, baseSize);
						}
					}
				}
			}
		}

		g.end();
	}

	/**
	 * Writes this page, its text document and its image files to the zip
	 * stream.
	 * 
	 * @param pageIndex
	 * @param zipOut
	 * @param objOut
	 */
	public void writePage(int pageIndex, ZipOutputStream zipOut,
			ObjectOutput objOut) {

		// Saves this page to the archive. Entry Page<n> holds an object stream of settings and
		// items, PageDoc<n> the text written by the editor kit, and BgImage<n>/, PageImg<n>/ and
		// BtImage<n>/ entries copy the referenced image files. Removed items are purged first, so
		// saving also drops them from the page. I/O errors are printed, not thrown.
		int k = 0, count = 0;

		if (model.zoomFactor > 1)
			model.resetZoom();

		Document doc = textPane.getDocument();
		int length = doc.getLength();

		removeFlagged();

		try {
			// create a new zip entry
			zipOut.putNextEntry(new ZipEntry("Page" + pageIndex));

			// create an object output stream on the zip stream
			objOut = new ObjectOutputStream(zipOut);

			// write the header version
			objOut.writeInt(28);

			// After the version number 28 come the background name and scale, unit, four margins,
			// size and colour; page 0 then adds the grid steps and the document-wide settings.
			// loadPage reads each value back in this order, gating newer ones on the version.
			objOut.writeObject(backgroundFileName);
			objOut.writeDouble(imageScale);
			objOut.writeInt(defaultLayer);
			objOut.writeDouble(marginLeft);
			objOut.writeDouble(marginTop);
			objOut.writeDouble(marginRight);
			objOut.writeDouble(marginBottom);
			objOut.writeInt(baseWidth);
			objOut.writeInt(baseHeight);
			objOut.writeObject(background);

			// Document settings go only with page 0, matching loadPage, which reads them only for
			// the page whose index is 0.
			if (pageIndex == 0) {
				objOut.writeDouble(model.gridX1);
				objOut.writeDouble(model.footerHeight);
				objOut.writeDouble(model.gridX2);
				objOut.writeDouble(model.gridY2);
				objOut.writeDouble(model.gridX3);
				objOut.writeDouble(model.gridY3);
				objOut.writeDouble(model.gridX4);
				objOut.writeDouble(model.gridY4);

				objOut.writeObject(model.document.docScript);
				objOut.writeBoolean(model.document.pageModeNone);
				objOut.writeBoolean(model.document.pageModeOutlines);
				objOut.writeBoolean(model.document.pageModeThumbs);
				objOut.writeBoolean(model.document.fitWindow);
				objOut.writeBoolean(model.document.centerWindow);
				objOut.writeBoolean(model.document.fullScreen);

				objOut.writeBoolean(model.document.displayTitle);
				objOut.writeBoolean(model.document.hideMenubar);
				objOut.writeBoolean(model.document.hideToolbar);
				objOut.writeBoolean(model.document.hideWindowUi);

				objOut.writeInt(model.document.pageLayout);
				objOut.writeInt(model.document.scriptPageIndex);
				objOut.writeInt(model.document.initialZoom);

				objOut.writeObject(model.document.getKeywords());
			}

			// write regular fields
			count = countActive(1, items);
			// Counted with countActive so the number matches the records the loop writes, which
			// use the same null and exported tests.
			objOut.writeInt(count);

			for (k = 0; k < items.size(); k++) {
				Shape2 item = (Shape2) items.elementAt(k);
				// don't write removed items to the stream
				if (item != null && !item.exported) {
					int itemType = item.getShapeType();
					// write general item properties FIRST
					objOut.writeInt(itemType);
					objOut.writeObject(item.getTooltip());

					// A type-1 field with minValue above 0 and a non-empty title stores its data
					// in place of the title; loadPage passes that value to onDataChanged instead
					// of setTooltip.
					if (itemType == 1 && item.minValue > 0
							&& item.getTitle().length() != 0) {
						objOut.writeObject(item.getData());
					} else {
						objOut.writeObject(item.getTitle());
					}

					objOut.writeObject(item.getHint());
					objOut.writeObject(item.getSource());
					objOut.writeInt(item.getChildCount());
					objOut.writeInt(item.getOrder());
					objOut.writeInt(item.getDepth());
					objOut.writeObject(item.getTextColor());
					objOut.writeObject(item.getBorderColor());
					objOut.writeInt(item.getStatus());
					objOut.writeInt(item.getPriority());
					objOut.writeObject(item.getFillColor());

					objOut.writeBoolean(item.flagMain);
					objOut.writeBoolean(item.flagShadow);
					objOut.writeBoolean(item.flagOutline);
					objOut.writeBoolean(item.flagText);

					objOut.writeBoolean(item.selected);
					objOut.writeBoolean(item.visible);
					objOut.writeBoolean(item.enabled);
					objOut.writeBoolean(item.editable);
					objOut.writeBoolean(item.locked);
					objOut.writeBoolean(item.hovered);
					objOut.writeBoolean(item.snapToGrid);

					objOut.writeDouble(item.getX2());
					objOut.writeDouble(item.getY2());
					objOut.writeDouble(item.getWidth());
					objOut.writeDouble(item.getHeight());
					objOut.writeInt(item.getLevel());

					objOut.writeBoolean(item.dirty);

					// Type-specific tail; types 7 and 8 write nothing more, and loadPage reads
					// nothing more for them.
					switch (itemType) {

					case 1:
						objOut.writeBoolean(item.grouped);
						objOut.writeInt(item.minValue);
						objOut.writeInt(item.maxValue);
						objOut.writeInt(item.stepValue);
						objOut.writeInt(item.precision);
						objOut.writeInt(item.orientation);
						objOut.writeObject(item.hint);
						objOut.writeBoolean(item.hidden);
						objOut.writeObject(item.caption);
						objOut.writeInt(item.unit);
						objOut.writeObject(item.name);
						objOut.writeInt(item.count);
						objOut.writeObject(item.source);
						objOut.writeObject(item.text);
						objOut.writeObject(item.value);
						break;
					case 2:
						objOut.writeInt(item.order);
						objOut.writeInt(item.depth);
						objOut.writeObject(item.description);
						objOut.writeObject(item.tooltip);
						break;

					case 3:
					case 4:

						objOut.writeInt(item.dragMode);
						objOut.writeBoolean(item.highlighted);
						objOut.writeObject(item.caption);
						break;

					case 5:
					case 6:
						// shape items
						if (itemType == 5) {
							objOut.writeInt(item.minValue);
							objOut.writeInt(item.maxValue);
							objOut.writeInt(item.stepValue);
							objOut.writeInt(item.precision);
							objOut.writeInt(item.orientation);
							objOut.writeObject(item.hint);
							objOut.writeBoolean(item.hidden);
							objOut.writeObject(item.caption);
							objOut.writeInt(item.unit);
							objOut.writeObject(item.name);
							objOut.writeInt(item.count);
							objOut.writeObject(item.source);
							objOut.writeObject(item.text);
							objOut.writeObject(item.value);
						}

						objOut.writeBoolean(item.busy);

						// rank pairs of text and child strings are written, then the layer value.
						int rank = item.getRank();
						objOut.writeInt(rank);

						if (rank > 0) {
							for (int m = 0; m < rank; m++) {
								objOut.writeObject(item.getTextAt(m));
								objOut.writeObject(item.children
										.elementAt(m));
							}
						}
						objOut.writeInt(item.layer);
						break;

					default:
						break;
					}
				}
			}

			// write radio fields
			count = countActive(2, radioFields);
			objOut.writeInt(count);

			for (k = 0; k < radioFields.size(); k++) {
				TextFrame field = (TextFrame) radioFields.elementAt(k);
				if (field != null) {
					if (!field.readOnly) {
						objOut.writeObject(field.getText());
						objOut.writeObject(field.getLinkUrl());
						objOut.writeObject(field.getFontFamily());
						objOut.writeInt(field.getFontSize());
						objOut.writeInt(field.getFontStyle());
						objOut.writeInt(field.getAlignment());
						objOut.writeObject(field.getForeground());
						objOut.writeObject(field.getBackground());
						objOut.writeInt(field.getBorderType());
						objOut.writeInt(field.getBorderWidth());
						objOut.writeObject(field.getBorderColor());
						objOut.writeBoolean(field.showTopSide);
						objOut.writeBoolean(field.showRightSide);
						objOut.writeBoolean(field.showBottomSide);
						objOut.writeBoolean(field.showLeftSide);
						objOut.writeDouble(field.getLeft());
						objOut.writeDouble(field.getTop());
						objOut.writeDouble(field.getWidth());
						objOut.writeDouble(field.getHeight());
						objOut.writeBoolean(field.textMode);
					}
				}
			}

			// write images
			count = countActive(3, images);
			objOut.writeInt(count);

			for (k = 0; k < images.size(); k++) {
				ResizableImage image = (ResizableImage) images.elementAt(k);
				if (image != null) {
					if (!image.locked) {
						objOut.writeObject(image.fileName);
						objOut.writeDouble(image.ratio);
						objOut.writeObject(image.getTooltip());
						objOut.writeObject(image.getBackgroundColor());
						objOut.writeInt(image.getBorderType());
						objOut.writeInt(image.getBorderWidth());
						objOut.writeObject(image.getBorderColor());

						objOut.writeDouble(image.getX());
						objOut.writeDouble(image.getY());
						objOut.writeDouble(image.getWidth());
						objOut.writeDouble(image.getHeight());
					}
				}
			}

			// write lines
			count = countActive(4, lines);
			objOut.writeInt(count);

			for (k = 0; k < lines.size(); k++) {
				ArrowItem line = (ArrowItem) lines.elementAt(k);
				if (line != null) {
					if (!line.hidden) {
						objOut.writeInt(line.arrowType);
						objOut.writeInt(line.getCharStyle());
						objOut.writeInt(line.lineWidth);
						objOut.writeInt(line.dragMode);
						objOut.writeObject(line.getLineColor());
						objOut.writeObject(line.getFillColor());
						objOut.writeDouble(line.angle);
						objOut.writeBoolean(line.filled);

						objOut.writeDouble(line.length);
						objOut.writeDouble(line.left);
						objOut.writeDouble(line.top);
						objOut.writeDouble(line.width);
						objOut.writeDouble(line.height);

					}
				}
			}

			// flush pushes the object data into the zip entry before putNextEntry closes it; the
			// ObjectOutputStream is left open because closing it would close zipOut too.
			objOut.flush();

			// create another entry for the text document
			zipOut.putNextEntry(new ZipEntry("PageDoc" + pageIndex));

			// now write the document content to the stream
			clipboard.write(zipOut, doc, 0, length);

			InputStream inStream = null;
			byte buffer[] = null;
			int bufSize = 0x2000;
			boolean zipException = false;

			try {
				// File copies: each referenced file that exists in the base directory is streamed
				// in 8 KB blocks into its own entry; missing files are skipped.
				if (backgroundIcon != null && backgroundFileName != null) {
					inStream = null;
					buffer = null;

					// create from file directly
					File file = new File(model.baseDirectory
							+ MainFrame.fileSeparator + backgroundFileName);
					if (file.exists()) {
						inStream = new FileInputStream(file);
						InputStream bufferedStream = new BufferedInputStream(
								inStream);
						zipOut.putNextEntry(new ZipEntry("BgImage" + pageIndex
								+ "/" + backgroundFileName));
						buffer = new byte[bufSize];
						while ((count = bufferedStream.read(buffer)) > 0) {
							zipOut.write(buffer, 0, count);
						}
						inStream.close();
					}
				}

				if (countActive(3, images) > 0) {
					inStream = null;
					buffer = null;

					// loop and get each image file
					for (k = 0; k < images.size(); k++) {
						ResizableImage image = (ResizableImage) images
								.elementAt(k);
						if (image != null) {
							if (!image.locked) {
								// create from file directly
								File file = new File(model.baseDirectory
										+ MainFrame.fileSeparator + image.fileName);
								if (file.exists()) {
									inStream = new FileInputStream(file);
									InputStream bufferedStream = new BufferedInputStream(
											inStream);
									// A ZipException from putNextEntry, such as a second entry
									// with the same name, skips that file's bytes; the flag is
									// reset for the next image.
									try {
										zipOut.putNextEntry(new ZipEntry(
												"PageImg" + pageIndex + "/"
														+ image.fileName));
									} catch (ZipException zEx) {
										// skip entries the zip stream rejects, such as duplicates
										zipException = true;
									}

									if (!zipException) {
										buffer = new byte[bufSize];
										while ((count = bufferedStream
												.read(buffer)) > 0) {
											zipOut.write(buffer, 0, count);
										}
									}

									inStream.close();
								}

								zipException = false;
							}
						}
					}
				}

				// save images on buttons, if any
				if (items.size() > 0) {
					inStream = null;
					buffer = null;

					for (k = 0; k < items.size(); k++) {
						Shape2 item = (Shape2) items.elementAt(k);
						if (item != null) {
							if (!item.exported) {
								// For shape type 2 the tooltip field holds an image file name in
								// the base directory, copied under BtImage<n>/.
								if (item.getShapeType() == 2) {
									if (item.tooltip != null) {
										File file = new File(
												model.baseDirectory
														+ MainFrame.fileSeparator
														+ item.tooltip);
										if (file.exists()) {
											inStream = new FileInputStream(file);
											InputStream bufferedStream = new BufferedInputStream(
													inStream);
											zipOut.putNextEntry(new ZipEntry(
													"BtImage" + pageIndex + "/"
															+ item.tooltip));
											buffer = new byte[bufSize];
											while ((count = bufferedStream
													.read(buffer)) > 0) {
												zipOut.write(buffer, 0, count);
											}
											inStream.close();
										}
									}
								}
							}
						}
					}
				}

			} catch (IOException ex) {
				ex.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (BadLocationException be) {
			be.printStackTrace();
		} catch (Exception ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Returns the number of entries of the given kind (field = 1, radio = 2,
	 * image = 3, line = 4) that are not null and not flagged as removed or
	 * hidden.
	 * 
	 * @param type
	 * @param items
	 * @return
	 */
	public int countActive(int type, Vector items) {
		int count = 0;
		for (int k = 0; k < items.size(); k++) {
			switch (type) {
			case 1:
				Shape2 item = (Shape2) items.elementAt(k);
				if (item != null) {
					if (!item.exported) {
						count++;
					}
				}

				break;

			case 2:
				TextFrame field = (TextFrame) items.elementAt(k);
				if (field != null) {
					if (!field.readOnly) {
						count++;
					}
				}

				break;
			case 3:
				ResizableImage image = (ResizableImage) items.elementAt(k);
				if (image != null) {
					if (!image.locked) {
						count++;
					}
				}

				break;
			case 4:
				ArrowItem line = (ArrowItem) items.elementAt(k);
				if (line != null) {
					if (!line.hidden) {
						count++;
					}
				}

				break;
			default:

			}
		}

		return count;
	}

  /**
   * True when name, resolved under the base directory with getCanonicalPath, which removes . and
   * .. and follows links, stays strictly inside it: img1.png passes, ../img1.png does not.
   * loadPage checks names read from the archive with it before writing background and image files.
   */
  private boolean isInsideBase(String name) throws IOException {
    String base = new File(model.baseDirectory).getCanonicalPath();
    String path = new File(base, name).getCanonicalPath();
    // The separator is appended so a sibling directory whose name merely starts with the base name
    // does not pass.
    return path.startsWith(base + File.separator);
  }

  // Reads page fileCount from the archive; fvers is the saved format version, newer versions store more fields.
  public void loadPage(int fileCount,ZipFile zf) {
    // Zoom is reset first so geometry read from the stream lands in page units.
    if(model.zoomFactor>1) model.resetZoom();
    // For format 21 and later the text is read into this document after the object stream is
    // closed.
    Document doc=textPane.getDocument();
    InputStream in;
    ObjectInputStream ois;
    int fvers,type;
    Shape2 shape;
    double x1,y1,x2,y2;
    try{
      in = zf.getInputStream(zf.getEntry("Page"+fileCount));
      ois = new ObjectInputStream(in);
      // fvers is the format version that writePage writes first; each later read depends on it.
      fvers=ois.readInt();
      // Before version 22 the background was a serialized ImageIcon: it is written to a new PNG in
      // the base directory and loaded from there, so the page references a file as newer saves do.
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
      // Document-wide settings are present only in page 0's record and are read only when this
      // page's index is 0, so mode must match the archive index before loading.
      if(fvers>=6 && mode==0) {
        model.gridX1=ois.readDouble();
        model.footerHeight=ois.readDouble();
        model.gridX2=ois.readDouble();
        model.gridY2=ois.readDouble();
        model.gridX3=ois.readDouble();
        model.gridY3=ois.readDouble();
        model.gridX4=ois.readDouble();
        model.gridY4=ois.readDouble();
        if(fvers>=12) model.document.docScript=(String)ois.readObject();
        if(fvers>=17) {
          model.document.pageModeNone=ois.readBoolean();
          model.document.pageModeOutlines=ois.readBoolean();
          model.document.pageModeThumbs=ois.readBoolean();
          model.document.fitWindow=ois.readBoolean();
          model.document.centerWindow=ois.readBoolean();
          model.document.fullScreen=ois.readBoolean();
          model.document.displayTitle=ois.readBoolean();
          model.document.hideMenubar=ois.readBoolean();
          model.document.hideToolbar=ois.readBoolean();
          model.document.hideWindowUi=ois.readBoolean();
          model.document.pageLayout=ois.readInt();
          model.document.scriptPageIndex=ois.readInt();
        }
        if(fvers>=18) model.document.initialZoom=ois.readInt();
        if(fvers>=20) model.document.setKeywords((String) ois.readObject());
      }
      // Installing the editor kit also replaces the pane's document; doc still refers to the
      // earlier one, which receives the text at version 21 and later.
      textPane.setEditorKit(clipboard);
      // Older formats stored the whole Document object inside the page stream.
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
          // Type codes match the field classes createFieldFromInput builds for the same
          // columnCount.
          switch(type) {
            case 1:
              shape=new FormField(model, imageLayer);
              break;
            case 2:
              shape =new TextBoxItem(model,imageLayer);
              break;
            case 3:
              shape =new CellWidget(model,imageLayer);
              break;
            case 4:
              shape =new CheckBoxField(model,imageLayer);
              break;
            case 5:
              shape =new FormFieldWidget(model,imageLayer);
              break;
            case 6:
              shape =new ResizableListPanel(model,imageLayer);
              break;
            case 7:
              shape=new FieldWidget(model,imageLayer);
              break;
            case 8:
              shape=new TextBox(model,imageLayer);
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
            // Font sizes below 1 fall back to 11.
            if(fontSize<1) fontSize=11;
            shape.onResize(fontSize);
            shape.onIndexChanged(ois.readInt());
            shape.setOrder(ois.readInt());
            shape.setBorderColor((Color) ois.readObject());
            shape.onColorChanged((Color) ois.readObject());
            // Each field takes the page colour as its text colour.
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
            // Radio buttons get their gradient after joining their group below.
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
            // Coordinates are restored as absolute values, so a negative stored value becomes
            // positive.
            x1 = Math.abs(ois.readDouble());
            y1 = Math.abs(ois.readDouble());
            x2 = Math.abs(ois.readDouble());
            y2 = Math.abs(ois.readDouble());
            if(fvers>15) shape.setLevel(ois.readInt());
            if(fvers>=26) shape.dirty = ois.readBoolean();
            switch(type) {
              case 1:
                if(fvers>1) shape.grouped=ois.readBoolean();
                if(fvers>4) {
                  shape.minValue=ois.readInt();
                  shape.maxValue=ois.readInt();
                  shape.stepValue=ois.readInt();
                  shape.precision=ois.readInt();
                  shape.orientation=ois.readInt();
                  shape.hint=(String) ois.readObject();
                  shape.hidden=ois.readBoolean();
                  if(fvers>6) shape.caption=(String) ois.readObject();
                  // minValue above 0 means ev holds data for onDataChanged; otherwise ev is the
                  // tooltip.
                  if(shape.minValue>0) {
                    shape.onDataChanged(ev);
                    shape.onModified();
                  }
                  else shape.setTooltip((String) ev);
                }
                else shape.setTooltip((String) ev);
                if(fvers>=10) {
                  shape.unit=ois.readInt();
                  shape.name=(String) ois.readObject();
                }
                // Version 11 stored source and text as doubles, kept here as their string forms,
                // so 3 becomes 3.0.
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
                // A radio button joins the group of its name, created with this page as owner when
                // the document has none yet.
                ChoiceGroup sc=model.document.findChoiceGroup(shape.getTooltip());
                if(sc==null) {
                  sc=new ChoiceGroup(shape.getTooltip(),this);
                  model.document.addChoiceGroup(sc);
                }
                shape.setSelectionHandler(sc);
                sc.addChoice((CellWidget) shape);
                int drawMode2=ois.readInt();
                boolean rotatable=ois.readBoolean();
                shape.highlighted=rotatable;
                shape.dragMode=drawMode2;
                shape.setGradient(drawMode,colorEnd,GradientDir);
                shape.setLayer(drawMode2);
                shape.setHighlighted(rotatable);
                if(fvers>=8) shape.caption=(String) ois.readObject();
                // Draw mode 2 fills the button with its border colour.
                if(drawMode2==2) shape.onColorChanged(shape.getBorderColor());
                break;
              case 4:
                shape.setZOrder(ois.readInt());
                shape.setHighlighted(ois.readBoolean());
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
                // t pairs of text and child strings follow, then the int that writePage stores
                // from layer, applied here through setAlignment.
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
                // TextBoxes saved before version 19 get order 0.
                if(fvers<19) shape.setOrder(0);
                break;
              default:
                break;
            }
            // Loaded fields start unselectable until a mode or refresh method changes that.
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
          // An EOFException stops reading further text boxes while keeping those already read.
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
            // Before version 23 each image was a serialized ImageIcon, converted to a PNG file in
            // the base directory like the background.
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
              if(fvers>=15) ri.setTooltip((String) ois.readObject());
              ri.setBackgroundColor((Color) ois.readObject());
              int borderStyle=ois.readInt();
              int borderWidth=ois.readInt();
              ri.setBorderType(borderStyle, (Color) ois.readObject(), borderWidth);
              // Java evaluates arguments left to right, so the four reads map to the bounds in
              // stream order.
              ri.applyBounds(ois.readDouble(),ois.readDouble(),ois.readDouble(),ois.readDouble());
              if(fvers<23) ri.setIcon(ico);
              ri.fileName=fileRef;
              // ratio keeps the saved scale; scaleByRatio applies it once the file has been
              // extracted.
              ri.ratio=scale;
              ri.addToLayer(this, imageLayer2);
              ri.setOverlayVisible(false);
              moveToFront(ri.getImageComponent());
              images.addElement(ri);
            }
          }catch(EOFException eof) {
            break;
          }
        }
      }
      // Drawings are stored only from version 26 on.
      if(fvers>=26) {
        int n=ois.readInt();
        ArrowItem ai =null;
        for(int i=0;i<n ;i++) {
          try {
            ai=new ArrowItem(model,arrowStyles);
            if(ai!=null) {
              ai.setArrowType(ois.readInt());
              ai.setCharStyle(ois.readInt());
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
              ai.dragMode=relMode;
              ai.addToLayer(this, arrowLayer);
              moveToFront(ai.getComponent());
              lines.addElement(ai);
            }
          }catch(EOFException eof) {
            break;
          }
        }
      }
      // Closing the object stream closes this entry's input stream.
      ois.close();
      if(fvers>=21) {
        InputStream in2=zf.getInputStream(zf.getEntry("PageDoc"+fileCount));
        try {
          clipboard.read(in2, doc, 0);
        } finally {
          in2.close();
        }
        textPane.setDocument(doc);
      }
      textPane.getDocument().addUndoableEditListener(undoListener);
      // The i18n document property set to TRUE turns on Swing's internationalized text handling
      // for this document.
      textPane.getDocument().putProperty("i18n", Boolean.TRUE);
      // Size must be applied before the margins, because setMargins bounds the overlays from the
      // scaled canvas size that setPageSize computes.
      setUnitAndSize(defaultLayer, baseWidth, baseHeight);
      setMargins(marginLeft,marginTop,marginRight, marginBottom);
      ZipEntry entry;
      // From version 22 the background file is extracted from BgImage<n>/<name> into the base
      // directory, replacing a file of that name, and only when isInsideBase accepts the name.
      if(fvers>=22) {
        entry=zf.getEntry("BgImage"+fileCount+"/"+backgroundFileName);
        if(entry!=null && isInsideBase(backgroundFileName)) {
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
      // Image files are extracted the same way from PageImg<n>/, then each image loads its file
      // and applies its saved ratio.
      if(fvers>=23 && images.size()>0) {
        for(int i=0;i<images.size() ;i++) {
          try {
            ResizableImage ri=(ResizableImage) images.elementAt(i);
            if(ri!=null) {
              entry=zf.getEntry("PageImg"+fileCount+"/"+ri.fileName);
              if(entry!=null && isInsideBase(ri.fileName)) {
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
                ri.loadImage(path);
                ri.scaleByRatio();
              }
            }
          }catch(EOFException eof) {
            break;
          }
        }
      }
      // Button images for shape type 2 come from BtImage<n>/; such an item must be a TextBoxItem
      // for the scaleImage call.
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
        				((TextBoxItem)shape).scaleImage();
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
      // Everything just loaded counts as active.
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

     /**
      * Reads the older single-file page format: version, a serialized background ImageIcon, page
      * settings, a serialized Document, then field, text-box and image records, without drawings.
      * I/O and class errors are printed; other runtime exceptions propagate, and the finally block
      * closes the file in every case where it was opened.
      */
     public void loadDocument(String path)    {
         
     	if(model.zoomFactor>1) model.resetZoom();
     	
     	int level = 0;
    
     	FileInputStream fileIn = null;
     	try {
     		fileIn = new FileInputStream(path);
     		ObjectInputStream in = new ObjectInputStream(fileIn);

     		// Reading the document version
     		int version = in.readInt();
     		// Loading the background image   
     		backgroundIcon = (ImageIcon)in.readObject();
     		// A background icon is written to a PNG in the base directory and loaded from there.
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
     		// In this format size and margins are applied as soon as they are read.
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
    				model.document.docScript = (String)in.readObject();
    			}
    			
    			if(version>=17)
    			{
                     	model.document.pageModeNone = in.readBoolean();
                     	model.document.pageModeOutlines = in.readBoolean();
                     	model.document.pageModeThumbs = in.readBoolean();
                     	model.document.fitWindow = in.readBoolean();
                     	model.document.centerWindow = in.readBoolean();
                     	model.document.fullScreen = in.readBoolean();
                     	model.document.displayTitle = in.readBoolean();
                     	model.document.hideMenubar = in.readBoolean();
                     	model.document.hideToolbar = in.readBoolean();
                     	model.document.hideWindowUi = in.readBoolean();
                     	
                     	model.document.pageLayout = in.readInt();
                     	model.document.scriptPageIndex = in.readInt();
     			}
    			
    			if(version>=18)
    			{
                     	model.document.initialZoom = in.readInt();
    			}
    			
    			if(version>=20)
    			{
    				model.document.setKeywords((String)in.readObject());
    			}
    			
     		}
    		// Restore document
    	
			textPane.setEditorKit(new HighlightEditorKit());
			// This format uses HighlightEditorKit and a serialized Document instead of the page's
			// own editor kit.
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
    	
     					// As in loadPage, the meaning of this value depends on the type: data or
     					// tooltip.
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
     					// visible is assigned directly here, while loadPage calls setVisible2.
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
     						currentWidget.setHighlighted(rotatable);
    					
     	
     						if(version>=8) currentWidget.caption = (String)in.readObject();
    					
     						if(layer==2) {
     							currentWidget.onColorChanged(currentWidget.getBorderColor());
     						}
    					
     					break;
    			
     					case 4: 
     						currentWidget.setZOrder(in.readInt());
     						currentWidget.setHighlighted(in.readBoolean());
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
     				// Before version 23 the image is a serialized icon converted to a temporary
     				// PNG; from 23 on only its file name and scale are stored.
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
    				
     					if(version>=15) currentImage.setTooltip((String)in.readObject());
    				
     					currentImage.setBackgroundColor((Color)in.readObject());
     					int borderStyle = in.readInt();
     					int displayMode = in.readInt();
     					currentImage.setBorderType(borderStyle, (Color)in.readObject(),displayMode);
    				
     					double maxWidth = Math.abs(in.readDouble());
     					double maxHeight = Math.abs(in.readDouble());
     					double initWidth = Math.abs(in.readDouble());
     					double initHeight = Math.abs(in.readDouble());
     					// setUnitBounds is used here where loadPage uses applyBounds.
     					currentImage.setUnitBounds(maxWidth,maxHeight,initWidth,initHeight);
    					
     					if(version<23) {
     						currentImage.setIcon(temp);
     					}
     					currentImage.fileName = tempName;
     					currentImage.ratio = tempScale;
    				
    				
     					currentImage.addToLayer(this, imageLayer2);
     					currentImage.setOverlayVisible(false);
     					moveToFront(currentImage.getImageComponent());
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
     			// As in loadPage, the first type-2 field in mode 4 whose companion named <name>_FS
     			// exists gets it as parent, and the search stops.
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
         
         finally {
           if(fileIn!=null) {
             try { fileIn.close(); } catch(IOException e) {}
           }
         }
         
      }
     
     /**
      * Returns the zoomed size that scaleAttributes stores under the FloatSize key, or -1 when the
      * key is absent or not a Float.
      */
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

     /**
      * Stores the size as a Float under FloatSize; StyleConstants.FontSize is left as it was.
      */
     public static void setFloatSize(MutableAttributeSet a, float size)
     {
         a.addAttribute("FloatSize", new Float(size));
     }
     
     /**
      * The org getters return the value saved before the first rescale, or null when none was
      * saved or the value has another type.
      */
     public static Float getOrgLeftIndent(AttributeSet a)
     {
       if (!(a.getAttribute("orgLeftIndent") instanceof Float))
         return null;

       Float fValue = (Float)a.getAttribute("orgLeftIndent");

       return fValue;
     }

     /**
      * Saved once so later rescales multiply the original rather than an already scaled indent.
      */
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
     
     /**
      * Same idea for the tab set, under the OrgTabSet key.
      */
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

	// Rescale font sizes, tab stops and indents to the current zoom factor
	public void scaleAttributes() {
		// Get the Document
		StyledDocument doc = ((StyledDocument) textPane.getStyledDocument());
		// Get full text length
		int docLength = doc.getLength();
		// Only rescale when the zoom factor has changed
		if (lastScale != model.zoomFactor) {
			// Rescales text for a new zoom. Runs of equal StyleConstants font size get FloatSize
			// equal to size times zoom, and because FontSize itself is never changed, each pass
			// scales from the original. Paragraph tab stops and indents are recomputed from saved
			// originals. Example: sizes 12, 12, 12, 18, 18 at zoom 2 give FloatSize 24 on the
			// first three characters and 36 on the last two.
			int previousRun = -1;
			// Get the growth factor
			double zoomDelta = model.zoomFactor / lastScale;
			Element prevParagraph = null;
			int paragStart = 0;
			int paragLength = 0;
			int initialFontSize = 0;
			// Walks character by character; previousRun marks where the current run of equal size
			// started.
			for (int i = 0; i < docLength; i++) {
				// Get the character and paragraph elements at this index
				Element charElement = doc.getCharacterElement(i);
				Element paragElement = doc.getParagraphElement(i);
				if (charElement != null) {
					AttributeSet attr = charElement.getAttributes();
					if (attr != null) {
						// Retrieve the font size
						int fontSize = StyleConstants.getFontSize(attr);
						
						if (i == 0) {
							initialFontSize = fontSize;
							previousRun = 0;
						}
						// If the run of font size is ended
						if ((fontSize != initialFontSize) || i == docLength - 1) {
							// Apply the initial run size to the document
							if (i > previousRun) {
								// A run ends at a size change or at the last character, where the
								// length is raised by one so that character is included.
								SimpleAttributeSet attrs = new SimpleAttributeSet();
								int rangeLength = i - previousRun;
								if (i == docLength - 1) {
									rangeLength++;
								}
								// Example: a 12-point run at zoom 1.5 stores 18.0.
								double newFontSize = initialFontSize * model.zoomFactor;
								setFloatSize(attrs, (float) newFontSize);
								doc.setCharacterAttributes(previousRun, rangeLength, attrs, false);
								previousRun = i;
								initialFontSize = fontSize;
							}
						}
					}
				}
				// Paragraph attributes are handled once per paragraph, at its first character.
				if (paragElement != prevParagraph) {
					paragStart = paragElement.getStartOffset();
					paragLength = paragElement.getEndOffset() - paragStart;
					prevParagraph = paragElement;
					AttributeSet attr = paragElement.getAttributes();
					if (attr == null) {
						continue;
					}
					// Get paragraphTabSet
					TabSet tabSet = StyleConstants.getTabSet(attr);
					// Get orgTabSet
					TabSet orgTabSet = getOrgTabSet(attr);
					if (tabSet != null) {
						SimpleAttributeSet tabAttr = new SimpleAttributeSet();
						// If orgTabSet is null, define it
						if (orgTabSet == null) {
							// The first rescale saves the current tab set as the original.
							orgTabSet = tabSet;
							setOrgTabSet(tabAttr, orgTabSet);
						}
						// Each stop keeps its alignment and leader and only its position is
						// scaled: 72 at zoom 1.5 becomes 108.
						TabStop[] tabStops = new TabStop[orgTabSet.getTabCount()];
						for (int i1 = 0; i1 < tabStops.length; i1++) {
							TabStop tabStop = orgTabSet.getTab(i1);
							// Get position
							float position = tabStop.getPosition();
							int alignment = tabStop.getAlignment();
							int leader = tabStop.getLeader();
							tabStops[i1] = new TabStop((float) (position * model.zoomFactor), alignment, leader);
						}
						tabSet = new TabSet(tabStops);
						StyleConstants.setTabSet(tabAttr, tabSet);
						doc.setParagraphAttributes(paragStart, paragLength, tabAttr, false);
						// The ruler shows the tabs of the paragraph holding anchorIndex.
						if (anchorIndex >= paragStart && anchorIndex <= paragElement.getEndOffset()) {
							if (model.drawBorders) {
								model.columnHeader.setTabSet(tabSet);
							}
						}
					}
					// Get leftIndent
					SimpleAttributeSet leftIndentAttr = new SimpleAttributeSet();
					// Left, right and first-line indents follow one pattern: save the original on
					// first use, otherwise start from it, then multiply by the zoom. 36 at zoom
					// 1.5 becomes 54, and a later zoom of 2 gives 72 rather than 108.
					float leftInd = StyleConstants.getLeftIndent(attr);
					// Get orgLeftIndent
					Float orgLeftInd = getOrgLeftIndent(attr);
					if (orgLeftInd == null) {
						setOrgLeftIndent(leftIndentAttr, new Float(leftInd));
					} else {
						leftInd = orgLeftInd.floatValue();
					}
					if (leftInd != 0) {
						leftInd = (float) (leftInd * model.zoomFactor);
					}
					leftIndentAttr.addAttribute(StyleConstants.LeftIndent, new Float(leftInd));
					doc.setParagraphAttributes(paragStart, paragLength, leftIndentAttr, false);
					// Get rightIndent
					SimpleAttributeSet rightIndentAttr = new SimpleAttributeSet();
					float rightInd = StyleConstants.getRightIndent(attr);
					// Get orgRightIndent
					Float orgRightInd = getOrgRightIndent(attr);
					if (orgRightInd == null) {
						setOrgRightIndent(rightIndentAttr, new Float(rightInd));
					} else {
						rightInd = orgRightInd.floatValue();
					}
					if (rightInd != 0) {
						rightInd = (float) (rightInd * model.zoomFactor);
					}
					rightIndentAttr.addAttribute(StyleConstants.RightIndent, new Float(rightInd));
					doc.setParagraphAttributes(paragStart, paragLength, rightIndentAttr, false);
					// Get firstIndent
					SimpleAttributeSet firstIndentAttr = new SimpleAttributeSet();
					float firstInd = StyleConstants.getFirstLineIndent(attr);
					// Get orgFirstIndent
					Float orgFirstInd = getOrgFirstIndent(attr);
					if (orgFirstInd == null) {
						setOrgFirstIndent(firstIndentAttr, new Float(firstInd));
					} else {
						firstInd = orgFirstInd.floatValue();
					}
					if (firstInd != 0) {
						firstInd = (float) (firstInd * model.zoomFactor);
					}
					firstIndentAttr.addAttribute(StyleConstants.FirstLineIndent, new Float(firstInd));
					doc.setParagraphAttributes(paragStart, paragLength, firstIndentAttr, false);
				}
			}
		}
	}

	/**
	 * Forgets every recorded edit and refreshes both actions, which leaves them disabled.
	 */
	protected void resetHistory() {
		undoManager.discardAllEdits();
		undoAction.refreshState();
		redoAction.updateRedoState();
	}

	/**
	 * Shows the document's context menu at the mouse position when the event is the platform's
	 * popup trigger.
	 */
	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			model.document.contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Keeps the MainFrame's text toolbar in step with the caret in text mode (editMode 1).
	 */
	private class CaretUpdater implements CaretListener
	{
		public void caretUpdate(CaretEvent e) {
			if (model.editMode == 1) {
				int dot = e.getDot();
				int mark = e.getMark();
				double fontSize = 0;
				int maxIndex = textPane.getDocument().getLength();
				// Only a caret without a selection is handled; selections leave the toolbar
				// unchanged.
				if (dot == mark) {
					// At the end of the document the MainFrame's style is applied instead of read.
					if (dot == maxIndex) {
						model.applyStyle();
					} else {
						// The caret offset is remembered for scaleAttributes.
						anchorIndex = dot;
						AttributeSet attr = textPane.getCharacterAttributes();
						if (attr != null) {
							String fontName = StyleConstants.getFontFamily(attr);
							model.setFontFamily(fontName);
							// getFontSize gives the unscaled size, since rescaling stores the
							// zoomed value under FloatSize instead.
							fontSize = StyleConstants.getFontSize(attr);
							model.setFontSize((int) fontSize);
							int alignment = StyleConstants.getAlignment(attr);
							model.setAlignment(alignment);
							Color color = StyleConstants.getForeground(attr);
							model.setFontColor(color);
							boolean bold = StyleConstants.isBold(attr);
							model.setBold(bold);
							boolean italic = StyleConstants.isItalic(attr);
							model.setItalic(italic);
							boolean underline = StyleConstants.isUnderline(attr);
							model.setUnderline(underline);
						}
						attr = textPane.getParagraphAttributes();
						if (attr != null) {
							// Indents are reported from the saved originals when present, so the
							// toolbar shows page units at any zoom: an indent displayed as 72 at
							// zoom 2 reports 36.
							double leftInd = StyleConstants.getLeftIndent(attr);
							Float orgLeftInd = getOrgLeftIndent(attr);
							if (orgLeftInd != null) {
								leftInd = orgLeftInd.floatValue();
							}
							model.setMarginLeft((double) leftInd);
							double rightInd = StyleConstants.getRightIndent(attr);
							Float orgRightInd = getOrgRightIndent(attr);
							if (orgRightInd != null) {
								rightInd = orgRightInd.floatValue();
							}
							model.setMarginRight((double) rightInd);
							if (model.drawBorders) {
								model.columnHeader.updateForOffset(dot);
							}
						}
					}
				}
			}
		}
	}

    // Text pane with RTF-aware copy and paste
    class RtfTextPane extends JTextPane
    {
        /**
         * A DataFlavor built from a Class is a serialized-object flavor for RtfCodec, which lets
         * paste recognise content placed by copy.
         */
        private DataFlavor rtfFlavor = new DataFlavor(RtfCodec.class, "RTFText");

        
        /**
         * Cut edits only when the pane is both editable and enabled; the text goes through copy so
         * its styles are kept.
         */
        public void cut() {
            if (isEditable() && isEnabled()) {
                copy();
                replaceSelection("");
            }
        }

        
        /**
         * Copies the selection with its styles into an RtfCodec and puts it on the system
         * clipboard; any failure just beeps.
         */
        public void copy() {
            try {
                RtfCodec doc = new RtfCodec();
                doc.copySelection(this, getSelectionStart(), getSelectionEnd());

                Clipboard clipboard = getToolkit().getSystemClipboard();
                RtfTransferable transferable = new RtfTransferable(doc);
                clipboard.setContents(transferable, clipboardOwner);

            } catch (Exception ex) {
                getToolkit().beep();
            }
        }

        
        /**
         * Prefers the styled RtfCodec flavor and falls back to the default paste for other content
         * or an empty clipboard; a failed transfer beeps.
         */
        public void paste() {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            Transferable trans = clipboard.getContents(this);
            if (trans != null) {
                try {
                    if (trans.isDataFlavorSupported(rtfFlavor)) {
                        RtfCodec description = (RtfCodec) trans
                            .getTransferData(rtfFlavor);
                        this.pasteRtf(description);
                    } else {
                        super.paste();
                    }
                } catch (Exception ex) {
                    getToolkit().beep();
                }
            } else {
                super.paste();
            }
        }

        
        /**
         * Replaces the selection with the styled content: the selected range is removed first, so
         * p0, the lower caret end, is still valid for the insert.
         */
        public void pasteRtf(RtfCodec pasteDoc) {
            DefaultStyledDocument doc = (DefaultStyledDocument) this.getDocument();
            Caret caret = this.getCaret();
            int p0 = 0;

            if (doc != null) {
                try {
                    p0 = Math.min(caret.getDot(), caret.getMark());
                    int p1 = Math.max(caret.getDot(), caret.getMark());
                    if (p0 != p1) {
                        doc.remove(p0, p1 - p0);
                    }

                    if (pasteDoc!=null){
                        pasteDoc.insertContent(doc, p0);
                    }

                } catch (Exception ex) {
                    getToolkit().beep();
                }
            }
        }
        
        
        /**
         * PDF export draws through CustomGraphics unchanged; screen painting adds antialiasing
         * when the MainFrame asks for it.
         */
        public void paint(Graphics g) {
            if (g instanceof CustomGraphics) {
                super.paint(g);
                return;
            }
            
            Graphics2D g2D = (Graphics2D) g;
            if (model.antiAliasing) {
                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            super.paint(g2D);
        }
        
        public RtfTextPane() {
        }
    }
}
