/*
 * Manages one image placed on an editable page as two stacked Swing panels of equal bounds: an
 * image panel that paints the picture and an overlay that carries the selection handle border and
 * takes mouse and key input. Position and size are kept as page-unit doubles and turned into panel
 * pixels through frame.zoomFactor, and fitToImage then resizes both panels to the current image
 * plus border. Mouse drags on the overlay move the item or resize it from a corner, and on release
 * the picture is resampled from originalIcon, not from the current icon. render writes the same
 * item to an output page with its border, background and an optional link area.
 */
package app.ui;

import app.pdf.FloatRect;
import app.pdf.ImageData;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawingContext;
import app.pdf.draw.Hyperlink;
import app.pdf.draw.HyperlinkArea;
import app.pdf.draw.PageRenderer;
import app.editor.util.ImageUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * Most methods read zoom, unit mode, page margins or the document through frame, so frame must be
 * non-null before any bounds or border call; the panels only appear on a page after addToLayer.
 */
public class ResizableImage {

    /**
     * Output rectangle built by render in bottom-up page coordinates; it is replaced on every
     * render call.
     */
    FloatRect rect;
    
    /**
     * emptyItem is only matched in actionPerformed, where it routes to doNothing; popupMenu is not
     * shown by any code here.
     */
    protected JPopupMenu popupMenu = new JPopupMenu();
    protected JMenuItem emptyItem = new JMenuItem();
    
    /**
     * Right-click menu for the item; every entry reports to the same KeyActionHandler, which
     * dispatches by event source.
     */
    protected JPopupMenu contextMenu = new JPopupMenu();
    protected JMenuItem undoItem = new JMenuItem();
    protected JMenuItem cutItem = new JMenuItem();
    protected JMenuItem copyItem = new JMenuItem();
    protected JMenuItem pasteItem= new JMenuItem();
    protected JMenuItem deleteItem = new JMenuItem();
    
    protected MainFrame frame;
    protected SelectionOverlay selection;

    /**
     * Position and size in page units before zoom; applyBounds and the drag handlers fill them by
     * dividing panel pixels by frame.zoomFactor, while fitToImage overwrites width and height with
     * the fitted panel size.
     */
    protected double x = 0;
    protected double y = 0;
    protected double width = 150;
    protected double height = 150;

    /**
     * Original size divided by shown size: a 400 pixel wide original shown 200 wide gives 2, and 1
     * means unscaled; scaleByRatio and render both divide the original size by it.
     */
    protected double ratio = 1;         //*keep track of scale as a ratio between original image size and current size

    int index = 0;

    /**
     * Null whenever setBorderType picked no style, which getBorderWidth and getBorderColor report
     * as -1 and null.
     */
    public ShapeBorder activeBorder;         // practical pointer to retrieve lineBorder used
    public HandleBorder handleBorder;           // border for editing
    /**
     * Starts at -2, which no call to setBorderType can pass in as a style, so the first call
     * always builds a border; the fallback style stores -1.
     */
    protected int borderType = -2;              // true active border style

    /**
     * pressed is set only on a left press on a static page in edit mode 2, and the drag and
     * release handlers do nothing useful without it; skipDrag makes the next drag event a no-op.
     */
    boolean pressed = false;
    boolean skipDrag = false;
    boolean justPressed = false;

    /**
     * dragged marks a corner resize and dragStarted marks a move; mouseReleased reads them to tell
     * a click from a drag and then clears both.
     */
    boolean dragged = false;
    boolean dragStarted = false;

    /**
     * keyActive latches the group-or-single decision for a run of arrow-key presses until
     * keyReleased; groupMove and keyGroupMove send moves to the whole selection instead of this
     * item.
     */
    boolean keyActive = false;
    boolean groupMove = false;
    boolean keyGroupMove = false;


    //*general purpose mouse position caches
    int pressX, pressY;
    int spare1, spare2, spare3, spare4, spare5, spare6;
    /**
     * Border thickness before zoom; the border objects get it multiplied by frame.zoomFactor, and
     * fitToImage pads the panel with this unzoomed value.
     */
    int borderWidth;

    /**
     * When true, fitToImage and ImagePanel multiply the image size by frame.zoomFactor; render
     * clears it for the duration of one fitToImage call.
     */
    public boolean scaled = false;
    public boolean selected = false;
    /**
     * While locked, setImageVisible and setOverlayVisible ignore their argument.
     */
    public boolean locked = false;

    /**
     * 0 means move; 1, 3, 5 and 7 are the north-west, north-east, south-east and south-west
     * corners chosen by mouseMoved and read by mouseDragged.
     */
    public int resizeMode = 0;
    /**
     * Image panel bounds captured on press; in move mode pressX and pressY are measured from its
     * origin.
     */
    Rectangle startBounds = null;

    /**
     * Positions of the two panels inside their layer, taken on press so setSelected can put the
     * overlay back when the item is deselected.
     */
    int imageLayerIndex = 0;
    int overlayLayerIndex = 0;

    public ImagePanel imagePanel;
    public ImagePanel overlayPanel;

    /**
     * icon is what ImagePanel paints and fitToImage measures; originalIcon is the untouched source
     * every resize method resamples from.
     */
    public ImageIcon icon;
    public ImageIcon originalIcon;

    PageRenderer imageRenderer;
    MouseHandler mouseHandler;
    
    /**
     * Name relative to frame.baseDirectory; reloadImage and render both build the file path from
     * it.
     */
    public String fileName = "";
    /**
     * The cursor restored whenever no corner resize is active; it is the platform default cursor.
     */
    Cursor blankCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    
    /**
     * Menu labels come from this bundle, loaded once for the class; a missing key throws
     * MissingResourceException while the constructor runs.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/main");

    
    /**
     * Builds both panels with no image and no bounds; the overlay is opaque white with the handle
     * border and visible, while the image panel starts hidden.
     */
    public ResizableImage(MainFrame frame, SelectionOverlay selection) {
        this.frame     = frame;
        this.selection = selection;

        //*create panel classes
        imagePanel = new ImagePanel();
        overlayPanel = new ImagePanel();

        // The handle border has zero insets so it draws on the panel edge without shrinking the
        // area fitToImage computes.
        handleBorder = new HandleBorder(Color.gray, 1, false);
        handleBorder.setInsets(0,0,0,0);
        handleBorder.setSelected(true);

        imagePanel.setCursor(blankCursor);

        overlayPanel.setOpaque(true);
        overlayPanel.setBackground(Color.white);
        overlayPanel.setBorder(handleBorder);

        imagePanel.setVisible(false);
        overlayPanel.setVisible(true);

        //*handlers:
        mouseHandler = new MouseHandler();
        KeyActionHandler keyHandler = new KeyActionHandler();

        //*add listeners
        imagePanel.addMouseListener(mouseHandler);
        imagePanel.addKeyListener(keyHandler);
        
        // Only the overlay gets a mouse motion listener, so hover and drag handling run from the
        // overlay; the image panel receives presses and releases only.
        overlayPanel.addKeyListener(keyHandler);
        overlayPanel.addMouseListener(mouseHandler);
        overlayPanel.addMouseMotionListener(mouseHandler);


        //*set up context menu
        undoItem.setBackground( SystemColor.control );
        // Labels are looked up by key in the bundle; the item order here fixes the menu layout,
        // with separators around the clipboard group.
        undoItem.setText(bundle.getString("Undo"));
        contextMenu.add(undoItem);
        contextMenu.addSeparator();
        cutItem.setText(bundle.getString("Cut")); //*standard menuitem
        contextMenu.add(cutItem);
        copyItem.setText(bundle.getString("Copy")); //*standard menuitem
        contextMenu.add(copyItem);
        pasteItem.setText(bundle.getString("Paste")); //*standard menuitem
        contextMenu.add(pasteItem);
        contextMenu.addSeparator();
        deleteItem.setText(bundle.getString("Delete")); //*standard menuitem
        contextMenu.add(deleteItem);

        undoItem.addActionListener(keyHandler);
        cutItem.addActionListener(keyHandler);
        copyItem.addActionListener(keyHandler);
        pasteItem.addActionListener(keyHandler);
        deleteItem.addActionListener(keyHandler);
    }


    /**
     * x, y, w and h are in the frame's current user units; setUnitBounds converts them into the
     * fields, and applyBounds pushes the result to both panels.
     */
    public ResizableImage(MainFrame frame, SelectionOverlay selection, double x, double y, double w, double h) {
        this(frame, selection); //*call base constructor

        //*set unit bounds
        setUnitBounds(x, y, w, h);

        //*apply calulated bounds
        applyBounds(this.x, this.y, this.width, this.height);
    }

    public MouseHandler getMouseHandler() {
        return mouseHandler;
    }

    /**
     * Both panels join the same layer, image panel first, so the overlay is added at a later
     * position within that layer.
     */
    public void addToLayer(PageCanvas layeredPane, Integer layer) {
        layeredPane.add(imagePanel, layer);
        layeredPane.add(overlayPanel, layer);
    }

    /**
     * Moves each panel to a new layer while keeping its current position, so the overlay stays
     * stacked relative to the image panel.
     */
    public void setLayerLevel(PageCanvas layeredPane, int layer) {
        layeredPane.setLayer(imagePanel, layer, layeredPane.getPosition(imagePanel));
        layeredPane.setLayer(overlayPanel, layer, layeredPane.getPosition(overlayPanel));
    }
    
    
    //=========================================================================
    //
    // Image loading
    //
    //=========================================================================

    public void setIcon(ImageIcon icon) {
        // Sets the current and the original image together, so later resizes resample from this
        // image; ratio is not reset here.
        this.icon = icon;
        originalIcon = icon;
        imagePanel.repaint();
    }


    /**
     * Picks a decoder from the lower-cased extension: gif and png go through ImageIcon, jpg
     * through ImageIO with a JAI fallback, and anything else, a jpeg extension included, through
     * JAI. Each successful load marks the document modified.
     */
    public void loadImage(String filePath) {

        //*first check that file exists and is readable
        File file = new File(filePath);
        // A missing or unreadable file leaves the current image and the modified flag untouched,
        // with no error shown.
        if (!file.exists() || !file.canRead()) return;
        //*load image
        if (filePath.toLowerCase().endsWith("gif") || filePath.toLowerCase().endsWith("png")) {
            ImageIcon img = new ImageIcon(filePath);
            if (img != null) {
                setIcon(img);
                frame.document.modified = true;
            }
        }
        else if (filePath.toLowerCase().endsWith("jpg")) {
            boolean loaded = false;
            try {
                BufferedImage image = ImageIO.read(file);
                icon = new ImageIcon(image);
                setIcon(icon);
                loaded = true; //flag we have a loaded image
                frame.document.modified = true;
            }
            catch (Exception e) {
                //*fall back to JAI for image types ImageIO cannot read
                if (e.getMessage() != null && e.getMessage().startsWith("Unsupported Image Type")) {
                    // Only an exception whose message starts with the shown text takes this JAI
                    // path; the image is read with JAI and passed through ImageUtil.convertImage
                    // before use.
                    BufferedImage result = ImageUtil.convertImage(((PlanarImage) JAI.create("fileload", filePath)).getAsBufferedImage());
                    if (result != null) {
                        icon = new ImageIcon(result);
                        setIcon(icon);
                        loaded = true; //flag we have a loaded image
                        frame.document.modified = true;
                    }
                }
            }

            // Reached when ImageIO threw something else or the JAI path gave null, so JAI gets one
            // more try with the plain loaded image.
            if (!loaded) {
                PlanarImage img = JAI.create("fileload", filePath);
                if (img != null) {
                    setIcon(new ImageIcon(img.getAsBufferedImage()));
                    frame.document.modified = true;
                }
            }
        }
        else {
            PlanarImage img = JAI.create("fileload", filePath);
            if (img != null) {
                setIcon(new ImageIcon(img.getAsBufferedImage()));
                frame.document.modified = true;
            }
        }
    }

    public void reloadImage() {
        // Re-reads the file by the same path render uses, base directory plus separator plus
        // fileName.
        if (fileName != null) loadImage(frame.baseDirectory + frame.fileSeparator + fileName);
    }


    /**
     * Any non-zero value counts as scaled; applyBounds refits the panels, and setBorderWidth
     * recomputes the zoomed border thickness before refitting again.
     */
    public void setScaled(double value) {
        if (value != 0) scaled = true;
        else scaled = false;
        applyBounds(x, y, width, height);
        setBorderWidth(borderWidth); //*force border width reset!
    }


    /**
     * Unit mode 1 divides by 2.5400049686431885 and then multiplies by 71.9668106002, so
     * 2.5400049686431885 becomes 71.9668106002; other modes below 3 only multiply, and modes 3 and
     * above copy the values as given.
     */
    protected void setUnitBounds(double x, double y, double width, double height) {
        //*calculate true display units given unit mode
        if (frame.unitMode < 3) {
            if (frame.unitMode == 1) {  //*divide by 2.54 before converting
                this.x = x / 2.5400049686431885 * 71.9668106002;
                this.y = y / 2.5400049686431885 * 71.9668106002;
                this.width = width / 2.5400049686431885 * 71.9668106002;
                this.height = height / 2.5400049686431885 * 71.9668106002;
            }
            else {
                this.x = x * 71.9668106002;
                this.y = y * 71.9668106002;
                this.width = width * 71.9668106002;
                this.height = height * 71.9668106002;
            }
        }
        else {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Each setter changes one field through applyBounds, then passes the stored values to
     * frame.applyMargins and repaints the selection.
     */
    public void setX(double x) {
        applyBounds(x, this.y, this.width, this.height);
        frame.applyMargins(this.x, this.y, this.width, this.height);
        selection.repaint();
    }

    public double getX() {
        return x;
    }

    public void setY(double y) {
        applyBounds(this.x, y, this.width, this.height);
        frame.applyMargins(this.x, this.y, this.width, this.height);
        selection.repaint();    
    }

    public double getY() {
        return y;
    }

    public void setWidth(double width) {
        applyBounds(this.x, this.y, width, this.height);
        frame.applyMargins(this.x, this.y, this.width, this.height);
        selection.repaint();
    }

    public double getWidth() {
        return width;
    }

    public void setHeight(double height) {
        applyBounds(this.x, this.y, this.width, height);
        frame.applyMargins(this.x, this.y, this.width, this.height);
        selection.repaint();
    }

    public double getHeight() {
        return height;
    }


    /**
     * Only text starting with http, ftp or mailto is kept as the tooltip; anything else, and null,
     * clears it, so getTooltip returns null for those.
     */
    public void setTooltip(String tooltip) {
        if (tooltip != null) {
            if (tooltip.startsWith("http") || tooltip.startsWith("ftp") || tooltip.startsWith("mailto")) imagePanel.setToolTipText(tooltip);
            else imagePanel.setToolTipText(null);
        }
        else {
            imagePanel.setToolTipText(null);
        }
    }

    public String getTooltip() {
        return imagePanel.getToolTipText();
    }


    public void setBorder(Border border) {
        imagePanel.setBorder(border);
    }

    //*select border style by type; same type only updates colour and width
    public void setBorderType(int segs, Color color, int thick) {
        // A new style builds a fresh border with thickness multiplied by zoom, while borderWidth
        // keeps the unzoomed value; repeating the current style keeps the border object and only
        // updates its colour and width.
        if (segs != borderType) {
            borderWidth = thick;
            thick = (int) (thick * frame.zoomFactor);
            
            activeBorder = null;
            borderType = segs;
            // Styles 0 to 4 map to border classes, 2 and 3 being two variants of the raised
            // border; any other value removes the border and resets width to 1.
            switch (segs) {
                case 0: activeBorder = new HandleBorder(color, thick);break;
                case 1: activeBorder = new StrokedBorder(color, thick);break;
                case 2: activeBorder = new RaisedLineBorder(2, color, thick);break;
                case 3: activeBorder = new RaisedLineBorder(3, color, thick);break;
                case 4: activeBorder = new PaddedLineBorder(color, thick);break;    //*does not draw line under border
                default:
                    activeBorder = null;
                    borderType = -1;
                    borderWidth = 1;
                    break;
            }

            //*set actual border. If no active border, set to null
            imagePanel.setBorder(activeBorder);
        }
        else {
            setBorderColor(color);
            setBorderWidth(thick);
            imagePanel.repaint();
        }

        // Border insets are zeroed so the panel's content area is not shrunk; fitToImage adds the
        // border room itself.
        if (activeBorder != null) activeBorder.setInsets(0,0,0,0);

        //*adjust image size to allow for border
        fitToImage();
    }


    /**
     * The border gets an integer thickness and a float stroke from the same zoomed width: width 3
     * at zoom 1.5 gives thickness 4 and stroke 4.5.
     */
    public void setBorderWidth(int thick) {
        borderWidth = thick;
        int scaledBorderWidth = (int) (thick * frame.zoomFactor);
        if (activeBorder != null) {
            activeBorder.setThickness(scaledBorderWidth);
            activeBorder.setStrokeWidth((float) (borderWidth * frame.zoomFactor));
        }

        //*adjust image size to allow for border
        fitToImage();
    }


    /**
     * Returns the unzoomed width, or -1 when there is no border, so callers can tell no border
     * from a zero width.
     */
    public int getBorderWidth() {
        if (activeBorder != null) return borderWidth;
        else return -1;
    }


    public void setBorderColor(Color color) {
        if (activeBorder != null) activeBorder.setLineColor(color);
    }


    public Color getBorderColor() {
        if (activeBorder != null) return activeBorder.getLineColor();
        else return null;
    }


    public int getBorderType() {
        return borderType;
    }

    
    /**
     * Null turns the panel transparent and is what getBackgroundColor returns for it, so null
     * round-trips through the pair.
     */
    public void setBackgroundColor(Color color) {
        if (color == null) imagePanel.setOpaque(false);
        else {
            imagePanel.setBackground(color);
            imagePanel.setOpaque(true);
        }
        imagePanel.repaint();
    }


    public Color getBackgroundColor() {
        if (imagePanel.isOpaque()) return imagePanel.getBackground();
        else return null;
    }

    
    //*calculate bounds (in pixels) from page units given zoomFactor
    public void applyBounds(double x, double y, double width, double height) {
        // The fields keep the unzoomed values passed in; only the local copies are multiplied for
        // the panel bounds.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        x *= frame.zoomFactor;
        y *= frame.zoomFactor;
        width *= frame.zoomFactor;
        height *= frame.zoomFactor;

        // Each value is rounded separately, so at zoom 1.5 a page x of 11 becomes pixel 17 (16.5
        // rounded).
        imagePanel.setBounds((int)(Math.round(x)), (int)(Math.round(y)), (int)(Math.round(width)), (int)(Math.round(height)));
        overlayPanel.setBounds((int)(Math.round(x)), (int)(Math.round(y)), (int)(Math.round(width)), (int)(Math.round(height)));

        // fitToImage then replaces the width and height just set with the image size plus border
        // whenever an icon is set.
        fitToImage();
    }

    /**
     * Stores pixel values straight into the page-unit fields with no zoom division; scaleByRatio
     * uses it with bounds read back from the panel.
     */
    public void setBoundsDirect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        imagePanel.setBounds(x, y, width, height);
        overlayPanel.setBounds(x, y, width, height);

        fitToImage();
    }

    //*calculate bounds directly from pixels given zoomFactor
    public void setBoundsFromPixels(int pixX, int pixY, int pixWidth, int pixHeight) {
        // The reverse of applyBounds: pixels are divided by zoom, so 150 pixels at zoom 1.5 store
        // 100; no refit follows, so the panels keep exactly these bounds.
        imagePanel.setBounds(pixX, pixY, pixWidth, pixHeight);
        overlayPanel.setBounds(pixX, pixY, pixWidth, pixHeight);

        double xInch = pixX;
        double yInch = pixY;
        double widthInch = pixWidth;
        double heightInch = pixHeight;

        xInch /= frame.zoomFactor;
        yInch /= frame.zoomFactor;
        widthInch /= frame.zoomFactor;
        heightInch /= frame.zoomFactor;
        
        this.x = xInch;
        this.y = yInch;
        this.width = widthInch;
        this.height = heightInch;
    }

    
    public Rectangle getImageBounds() {
        return imagePanel.getBounds();
    }


    public Rectangle getOverlayBounds() {
        return overlayPanel.getBounds();
    }

    public void setImageVisible(boolean visible) {
        // Ignored while locked, so a locked item keeps its current visibility.
        if (!locked) imagePanel.setVisible(visible);
    }

    
    public void setOverlayVisible(boolean visible) {
        if (!locked) overlayPanel.setVisible(visible);
    }


    public void setImageEnabled(boolean enabled) {
        imagePanel.setEnabled(enabled);
    }


    /**
     * Deselecting a selected item puts the overlay back at the layer position saved on press and
     * ends any group move; the handles follow the flag.
     */
    public void setSelected(boolean selected) {
        if (selected == false && this.selected == true) {
            frame.currentPage.setPosition(overlayPanel, overlayLayerIndex);
            groupMove = false;
        }

        this.selected = selected;
        handleBorder.setHandlesVisible(selected);
    }


    public boolean isSelected() {
        return selected;
    }


    public Component getImageComponent() {
        return imagePanel;
    }

    public Component getOverlayComponent() {
        return overlayPanel;
    }

    
    public void setOverlayColor(Color color) {
        // Colours both the handle border and the overlay's foreground.
        handleBorder.setLineColor(color);
        overlayPanel.setForeground(color);
    }

    
    public void setHandleThickness(int width) {
        handleBorder.setThickness(width);
    }

    
    public void setOverlayCursor(Cursor cursor) {
        overlayPanel.setCursor(cursor);
    }

    
    public void setOverlayBounds(int x, int y, int width, int height) {
        overlayPanel.setBounds(x, y, width, height);
    }


    //*calls block display routine in frame only
    protected void showBlock() {
        frame.showShapeBlock(this);
    }


    public void resizeImage(int x, int y, int width, int height) {
        //*get the original image
        Image image = originalIcon.getImage();
        //*grab original information
        int origWidth = image.getWidth(imagePanel);
        // Sizes are read with imagePanel as observer; an image still loading may report -1 here.
        int origHeight = image.getHeight(imagePanel);
        
        double previousRatio = ratio;
    
        //*avoid resampling image when unnessary
        if (width == origWidth && height == origHeight) return;
        else {
            //*select resample ratio
            double newRatio = 1;
            // Keeps aspect ratio by choosing one divisor: for a 400x300 original and a 200x200
            // target, ratioW is 2 and ratioH 1.5; when ratio is not yet 2 the larger gives
            // 200x150, and when ratio is already 2 the smaller gives 267x200.
            double ratioW = (double) origWidth / (double) width;
            double ratioH = (double) origHeight / (double) height;
        
            if (Math.max(ratioW, ratioH) == previousRatio) newRatio = Math.min(ratioW, ratioH);
            else newRatio = Math.max(ratioW, ratioH);
        
            //*now calculate scaled width and height
            int resizeW = (int) (origWidth / newRatio + 0.5);
            // Adding 0.5 before the int cast rounds to nearest, so 300 / 1.5 gives 200 and 400 /
            // 1.5 gives 267.
            int resizeH = (int) (origHeight / newRatio + 0.5);
        
            // Area averaging blends source pixels when shrinking; Component.createImage returns
            // null for a panel that is not displayable, and then nothing changes.
            Image resampledImage = imagePanel.createImage(new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(resizeW, resizeH)));
            if (resampledImage != null) {
                icon = new ImageIcon(resampledImage);
                // Keeps the current position while applying the new size, then records the divisor
                // so scaleByRatio and render reproduce this scale.
                applyBounds(this.x, this.y, resizeW, resizeH);
                ratio = newRatio;
                if (selected) selection.repaint();
            }
        }
    }

    
    /**
     * Width drives the scale and height follows the aspect ratio: a 400x300 original resized to
     * width 200 gives divisor 2 and height 150.
     */
    public void resizeToWidth(int width) {
        //*get the original image
        Image image = originalIcon.getImage();
        //*grab original information
        int origWidth = image.getWidth(imagePanel);
        int origHeight = image.getHeight(imagePanel);
        
        double previousRatio = ratio;
    
        //*avoid resampling image when unnessary
        if (width != origWidth) {
            //*select resample ratio
            double newRatio = 1;
            double ratioW = (double) origWidth / (double) width;
            double ratioH = (double) origHeight / (double) height;
        
            newRatio = ratioW;
        
            //*now calculate scaled width and height
            int resizeW = width;
            int resizeH = (int) (origHeight / newRatio + 0.5);
        
            Image resampledImage = imagePanel.createImage(new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(resizeW, resizeH)));
            if (resampledImage != null) {
                icon = new ImageIcon(resampledImage);
                applyBounds(x, y, resizeW, resizeH);
                ratio = newRatio;
                if (selected) selection.repaint();
            }
        }
    }

    
    /**
     * Height drives the scale and width follows: a 400x300 original resized to height 150 gives
     * divisor 2 and width 200.
     */
    public void resizeToHeight(int height) {
        //*get the original image
        Image image = originalIcon.getImage();
        //*grab original information
        int origWidth = image.getWidth(imagePanel);
        int origHeight = image.getHeight(imagePanel);
        
        double previousRatio = ratio;
    
        //*avoid resampling image when unnessary
        if (height != origHeight) {
            //*select resample ratio
            double newRatio = 1;
            double ratioW = (double) origWidth / (double) width;
            double ratioH = (double) origHeight / (double) height;
        
            newRatio = ratioH;
        
            //*now calculate scaled width and height
            int resizeW = (int) (origWidth / newRatio + 0.5);
            int resizeH = height;
        
            Image resampledImage = imagePanel.createImage(new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(resizeW, resizeH)));
            if (resampledImage != null) {
                icon = new ImageIcon(resampledImage);
                applyBounds(x, y, resizeW, resizeH);
                ratio = newRatio;
                if (selected) selection.repaint();
            }
        }
    }


    /**
     * Fits the original into the current width and height fields with the same larger-or-smaller
     * divisor rule as resizeImage, but truncates the results instead of rounding them.
     */
    public void fitImage() {
        //*get the original image
        Image image = originalIcon.getImage();
        //*grab original information
        int origWidth = image.getWidth(imagePanel);
        int origHeight = image.getHeight(imagePanel);

        double previousRatio = ratio;

        //*avoid resampling image when unnessary
        if ((int)width != origWidth || (int)height != origHeight) {
            //*select resample ratio
            double newRatio = 1;
            double ratioW = (double)origWidth / width;
            double ratioH = (double)origHeight / height;

            if (Math.max(ratioW, ratioH) == previousRatio) newRatio = Math.min(ratioW, ratioH);
            else newRatio = Math.max(ratioW, ratioH);

            //*now calculate scaled width and height
            int width = (int) (origWidth / newRatio);
            int height = (int) (origHeight / newRatio);

            Image resampledImage = imagePanel.createImage(new FilteredImageSource(image.getSource(),
                                                          new AreaAveragingScaleFilter(width, height)));
            if (resampledImage != null) {
                icon = new ImageIcon(resampledImage);
                applyBounds(x, y, width, height);
                ratio = newRatio;
                if (selected) selection.repaint();
            }
        }
    }


    //*scaling to specified dimensions without regard to resample ratio or aspect ratio
    public void scaleTo(int x, int y, int width, int height) {
        //*get the original image
        Image image = originalIcon.getImage();
        //*grab original information
        int origWidth = image.getWidth(imagePanel);
        // Stretches to exactly width by height, so aspect ratio can change; the position comes
        // from the current fields and ratio is left as it was.
        int origHeight = image.getHeight(imagePanel);

        if (width != origWidth || height != origHeight) {
            //*apply resampling in x and y without regard to aspect ratio
            Image resampledImage = imagePanel.createImage(new FilteredImageSource(
                image.getSource(), new AreaAveragingScaleFilter(width, height)));
            if (resampledImage != null) {
                icon = new ImageIcon(resampledImage);
                applyBounds(this.x, this.y, width, height);
                if (selected) selection.repaint();
            }
        }
    }

    
    //*scaling to specified scale based on ratio
    public void scaleByRatio() {
        // With ratio 1 nothing happens; otherwise a 400x300 original at ratio 2 is resampled to
        // 200x150 and kept at the panel's current pixel position.
        if (ratio != 1) {
            //*get the original image
            Image image = originalIcon.getImage();
            //*grab original information
            Rectangle bounds = getImageBounds();
        
            int origWidth = image.getWidth(imagePanel);
            int origHeight = image.getHeight(imagePanel);

            int width = (int) (origWidth / ratio);
            int height = (int) (origHeight / ratio);
        
            Image resampledImage = imagePanel.createImage(new FilteredImageSource(
                image.getSource(), new AreaAveragingScaleFilter(width, height)));
            if (resampledImage != null) {
                icon = new ImageIcon(resampledImage);
                setBoundsDirect(bounds.x, bounds.y, width, height);
                if (selected) selection.repaint();
            }
        }
    }


    public void resetScale() {
        //*get the original image
        Image image = originalIcon.getImage();
        //*grab original information
        Rectangle bounds = getImageBounds();
        
        // Resamples at the original size, turning the pixel position back into page units by
        // dividing by zoom, and sets ratio back to 1.
        int origWidth = image.getWidth(imagePanel);
        int origHeight = image.getHeight(imagePanel);

        Image resampledImage = imagePanel.createImage(new FilteredImageSource(
            image.getSource(), new AreaAveragingScaleFilter(origWidth, origHeight)));
        if (resampledImage != null) {
            icon = new ImageIcon(resampledImage);
            applyBounds(bounds.x / frame.zoomFactor, bounds.y / frame.zoomFactor, origWidth, origHeight);
            ratio = 1;
            if (selected) selection.repaint();
        }
    }


    /**
     * Sizes both panels to the current icon plus room for the border, keeps the panel position,
     * and stores the resulting pixel size in width and height; with no icon it does nothing.
     */
    public void fitToImage() {
        if (icon == null) return;

        Rectangle r = imagePanel.getBounds();
        Image image = icon.getImage();
        int width = image.getWidth(imagePanel);
        int height = image.getHeight(imagePanel);

        // The cast assumes every border set on imagePanel is a ShapeBorder, which is true for
        // those made in setBorderType.
        ShapeBorder fb = (ShapeBorder) imagePanel.getBorder();
        if (fb != null) {
            int thick = borderWidth;
            // The two raised styles take a doubled thickness, so a 100x80 image with width 3
            // becomes 112x92, while style 0 gives 106x86.
            if (borderType == 2 || borderType == 3) thick += thick;
            r.width = width + thick + thick;
            r.height = height + thick + thick;

            //*override for padded borders, ie. border on left, right and top, but not on bottom
            if (borderType == 4) {
                // Style 4 adds one thickness to the height only, so the same image with width 3
                // becomes 100x83.
                r.width = width; //*full width
                r.height = height + thick; //*one border thickness
            }
        }
        else {
            r.width = width;
            r.height = height;
        }

        //*zoom!
        if (scaled) {
            // Zoom is applied after padding and truncated, so 106x86 at zoom 1.5 becomes 159x129.
            r.width = (int) (r.width * frame.zoomFactor);
            r.height = (int) (r.height * frame.zoomFactor);
        }

        imagePanel.setBounds(r);
        overlayPanel.setBounds(r);

        this.width = r.width;
        this.height = r.height;
        
        if (selected) {
            selection.repaint();
        }
    }


    /**
     * Prints the image panel at its own offset on the page, then restores the saved transform so
     * later drawing on g2d is not shifted.
     */
    public void printImage(Graphics2D g2d) {
        Component cImage = getImageComponent();
        AffineTransform saveAT = g2d.getTransform();
        Rectangle r = cImage.getBounds();
        g2d.translate(r.getX(), r.getY());
        cImage.printAll(g2d);
        g2d.setTransform(saveAT);
    }


    /**
     * Builds the output object for this item: refits at unscaled size, converts the position to
     * bottom-up coordinates, loads the image file, sets border and background, and adds a link
     * area for a link tooltip.
     */
    public void render(DrawingContext ctx, DrawContext context, Dimension size) {
        ImageData imageData = null;

        int borderStyle = 0;
        int borderThick = 0;
        Color borderColor = null;
        boolean changeScale = false;
        try {
            //*force no scaled image in output
            if (scaled) {
                // Clearing scaled for one fitToImage call sizes the panel from the image without
                // zoom; the flag is put back right after.
                scaled = false;
                changeScale = true;
            }
            fitToImage();

            //*reset scale!!
            if (changeScale) scaled = true;

            float x = (float) this.x;
            // Flips y for a bottom-up page: with page height 792, y 100 and height 50, the
            // rectangle starts at 642.
            float y = (float) size.height - (float) this.y - (float) this.height;

            float width = (float) this.width;
            float height = (float) this.height;

            float x2 = x + width;
            float y2 = y + height;

            rect = new FloatRect(x, y, x2, y2);

            //*load via ImageData directly:
            imageData = ImageData.load(frame.baseDirectory + frame.fileSeparator + fileName);

            //*check for scaled image
            if (ratio != 1) {
                // Divides the stored image size by ratio, so a ratio of 2 outputs the image at
                // half its size.
                float w = imageData.getWidth();
                float h = imageData.getHeight();
                imageData.scale((float)w/(float)ratio, (float)h/(float)ratio);
            }

            imageRenderer = new PageRenderer(ctx, rect, imageData);

            // The background colour is passed on only for an opaque panel or when getBackground
            // returns null.
            if (imagePanel.isOpaque() || imagePanel.getBackground() == null) {
                imageRenderer.setBackground(imagePanel.getBackground());
            }

            //*set border param
            ShapeBorder fb = (ShapeBorder) imagePanel.getBorder();

            if (fb != null) {
                borderColor = fb.getLineColor();
                borderThick = borderWidth;
                borderStyle = borderType;
                //*swap raised to lowered and *vice versa*.
                if (borderType == 2) borderStyle = 3;
                else if (borderType == 3) borderStyle = 2;
            }

            imageRenderer.setBorderColor(borderColor);
            imageRenderer.setBorderWidth((float) borderThick);
            imageRenderer.setBorderStyle(borderStyle);

            imageRenderer.setSize((float) this.width, (float) this.height); 

            imageRenderer.setContext(context);


            //****************************************************************
            if (imagePanel.getToolTipText() != null) {
                // Only http and ftp tooltips become link areas; a mailto tooltip, though kept by
                // setTooltip, adds no link. The area covers the same bottom-up rectangle as the
                // image.
                String tooltip = imagePanel.getToolTipText();
                if (tooltip.startsWith("http") || tooltip.startsWith("ftp")) {
                   Hyperlink link = new Hyperlink(tooltip);
                   HyperlinkArea hyperlinkArea = new HyperlinkArea(ctx, x, y, x2, y2, link);
                   ctx.addHyperlinkArea(hyperlinkArea);
                }
            }
        }
        catch (Exception r) {
            // Any exception is printed to standard output and not rethrown, so the caller gets no
            // signal and the output for this item may be partial.
            System.out.println(r);
        }
    }


    /**
     * Paints the current icon centred in the panel, drawn at zoomed size when scaled and at its
     * own size otherwise.
     */
    class ImagePanel extends JPanel {
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (icon != null) {
                //*adjust for border & offset for centering
                Rectangle r = getBounds();
                Image image = icon.getImage();
                // The centring offset uses the zoomed image size only when the image is drawn
                // scaled. The offset is negative when the image is larger than the panel.
                double z = scaled ? frame.zoomFactor : 1;
                int cX = (int) Math.round(image.getWidth(this) * z);
                int cY = (int) Math.round(image.getHeight(this) * z);
                int offX = (r.width - cX) / 2;
                int offY = (r.height - cY) / 2;
                // Unscaled example: a 120 pixel wide panel and a 100 pixel wide image give offX
                // 10.
                if (scaled) g.drawImage(image, offX, offY, cX, cY, this);
                else g.drawImage(image, offX, offY, this);
            }
        }
    }


    /**
     * Mouse handling for both panels; the pressed, dragged and resizeMode fields carry state from
     * press through drag to release.
     */
    class MouseHandler extends MouseInputAdapter {

        public void mousePressed(MouseEvent e) {
            //*shim for Mac
            boolean perform = e.isControlDown();
            // On Mac the Meta key takes the role of Control for toggling selection and for
            // suppressing drags.
            if (frame.osName.startsWith("Mac")) perform = e.isMetaDown();

            //*restore keyboard focus to overlay 
            getOverlayComponent().requestFocus();

            //*reset drag box corner editing
            selection.dragBox = null;


            // Selection and drag set-up run only in edit mode 2 with the left button; showPopup
            // still runs for every press.
            if (frame.editMode == 2) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    // A Control click toggles this item in the selection and starts no drag state.
                    if (perform) {
                        //*control (command on Mac) toggles selection
                        if (isSelected()) selection.deselect(ResizableImage.this);
                        else selection.select(ResizableImage.this);
                    }
                    else {
                        //*determine if resizing or moving
                        if (isSelected() && selection.getSelectedCount() > 1) {
                            // Pressing an item that is already part of a multi-item selection
                            // starts a group move, so the whole selection moves instead of being
                            // replaced.
                            groupMove = true; //*default is move! as is here where already selected
                            selection.updateItemsBounds();
                        }

                        if (!groupMove) {
                            // A plain press on an unselected or lone item replaces the selection
                            // with this item and makes it the anchor.
                            selection.clearSelection();
                            selection.select(ResizableImage.this);
                            //*update anchor reference
                            selection.anchor = ResizableImage.this;
                        }

                        //*store indexes (indices) so as to restore after move
                        imageLayerIndex = frame.currentPage.getPosition(ResizableImage.this.imagePanel);
                        // Saves both layer positions so setSelected can restore the overlay once
                        // the item is deselected.
                        overlayLayerIndex = frame.currentPage.getPosition(ResizableImage.this.overlayPanel);
                    }

                    selection.repaint();
                    // Interactive pages show the shape block for the first selected item; static
                    // pages push that item's bounds to the margin display, falling back to this
                    // item when the selection is empty.
                    if (frame.currentPage.interactive) {
                        ResizableImage u1 = selection.getItem(0);
                        if (u1 != null) frame.showShapeBlock(u1);
                        else showBlock();
                    }
                    else {
                        ResizableImage u1 = selection.getItem(0);
                        if (u1 != null) frame.applyMargins(u1.getX(), u1.getY(), u1.getWidth(), u1.getHeight());
                        else frame.applyMargins(x, y, width, height);
                    }
                    frame.setMessage("");

                    //*prevent resize for static pages
                    if (!frame.currentPage.interactive) {
                        // Drag state is only armed on static pages, so interactive pages never
                        // move or resize items.
                        pressed = true;
                        justPressed = true;

                        startBounds = imagePanel.getBounds();

                        // The overlay turns transparent so the image shows through while dragging.
                        overlayPanel.setOpaque(false);

                        // In resize mode the selection's cursor is saved and replaced by the
                        // overlay's corner cursor, and mouseReleased puts it back.
                        if (resizeMode != 0) {
                            //*protect previous cursor and reset
                            selection.currentCursor = selection.getCursor();

                            //*restore current cursor (external!) to component cursor which is the 'resize' icon
                            selection.setCursor(overlayPanel.getCursor());
                        }
                        //*set press 'corrected' reference point
                        else {
                            // Stores the pointer in page pixels, panel origin plus event offset,
                            // as the start point for the incremental move in mouseDragged.
                            pressX = startBounds.x + e.getX();
                            pressY = startBounds.y + e.getY();
                        }
                    }
                }
            }

            //*catch right button
            showPopup(e);
        }


        /**
         * Leaving the overlay mid-resize feeds one drag event with skipDrag set, which
         * mouseDragged consumes without moving, so the exit position is not applied; when not
         * pressed it clears the corner mode and cursor.
         */
        public void mouseExited(MouseEvent e) {
            if (pressed) {
                if (resizeMode != 0) {
                    skipDrag = true;
                    mouseDragged(e);
                }
            }
            else {
                //*reset cursor iff not dragging
                resizeMode = 0;
                overlayPanel.setCursor(blankCursor);
            }
        }


        /**
         * Resizes from the chosen corner or moves the item, clamping it to the page margins;
         * nothing happens unless pressed, or while Control (Meta on Mac) is held.
         */
        public void mouseDragged(MouseEvent e) {
            //*shim for Mac
            boolean perform = e.isControlDown();
            if (frame.osName.startsWith("Mac")) perform = e.isMetaDown();

            if (pressed && !perform) {
                //*mode: resize
                if (resizeMode != 0) {
                    // The first drag after a press marks this gesture as a resize so mouseReleased
                    // resamples the image.
                    if (justPressed) {
                        dragged = true;
                        justPressed = false;
                    }

                    int dX = e.getX();
                    int dY = e.getY();

                    Rectangle r = overlayPanel.getBounds();
                    if (skipDrag == false) {
                        //*get the point in page, not in panel
                        int pointx = r.x + e.getX();
                        // Event coordinates are relative to the overlay, so adding its origin
                        // gives the pointer in page pixels.
                        int pointy = r.y + e.getY();

                        Insets insets = frame.currentPage.getScaledMargins();
                        int scaledWidth  = frame.currentPage.getScaledWidth();
                        int scaledHeight = frame.currentPage.getScaledHeight();

                        // The pointer is held inside the margin box, so no corner can be dragged
                        // past the page margins.
                        if (pointx < insets.left) pointx = insets.left;
                        if (pointx > scaledWidth - insets.right) pointx = (int) (scaledWidth - insets.right);
                        if (pointy < insets.top) pointy = insets.top;
                        if (pointy > scaledHeight - insets.bottom) pointy = (int) (scaledHeight - insets.bottom);

                        int x = r.x;
                        int y = r.y;
                        int y2 = (int) (r.y + r.height);
                        int x2 = (int) (r.x + r.width);

                        switch (resizeMode) {
                            // The dragged corner moves to the pointer and the opposite corner
                            // stays put: bounds 100,100,50,50 dragged at the north-west corner to
                            // 90,95 become 90,95,60,55.
                            case 1:
                                r.x = pointx;
                                r.y = pointy;
                                r.width += (x - pointx);
                                r.height += (y - pointy);
                                ResizableImage.this.x = Math.round(r.x / frame.zoomFactor);
                                ResizableImage.this.y = Math.round(r.y / frame.zoomFactor);
                                ResizableImage.this.width = Math.round(r.width / frame.zoomFactor);
                                ResizableImage.this.height = Math.round(r.height / frame.zoomFactor);
                                break;
                            case 3:
                                r.y = pointy;
                                r.width += (pointx - x2);
                                r.height += (y - pointy);
                                ResizableImage.this.y = Math.round(r.y / frame.zoomFactor);
                                ResizableImage.this.width = Math.round(r.width / frame.zoomFactor);
                                ResizableImage.this.height = Math.round(r.height / frame.zoomFactor);
                                break;
                            case 5:
                                r.width += (pointx - x2);
                                r.height += (pointy - y2);
                                ResizableImage.this.width = Math.round(r.width / frame.zoomFactor);
                                ResizableImage.this.height = Math.round(r.height / frame.zoomFactor);
                                break;
                            case 7:
                                r.x = pointx;
                                r.width += (x - pointx);
                                r.height += (pointy - y2);
                                ResizableImage.this.x = Math.round(r.x / frame.zoomFactor);
                                ResizableImage.this.width = Math.round(r.width / frame.zoomFactor);
                                ResizableImage.this.height = Math.round(r.height / frame.zoomFactor);
                                break;

                        }

                        //****minimize object (10 screen pixels min) *****************************
                        if (r.width < 10) r.width = 10;
                        // Width and height are held to at least 10 screen pixels, whichever corner
                        // is dragged.
                        if (r.height < 10) r.height = 10;

                        //*keep values in sync
                        ResizableImage.this.x = Math.round(r.x / frame.zoomFactor);
                        // These values replace the ones set in the switch, so every field ends up
                        // matching the final clamped rectangle.
                        ResizableImage.this.y = Math.round(r.y / frame.zoomFactor);
                        ResizableImage.this.width = Math.round(r.width / frame.zoomFactor);
                        ResizableImage.this.height = Math.round(r.height / frame.zoomFactor);

                        // Both panels take the same bounds; fitToImage is not called, so the old
                        // image keeps painting centred until release resamples it.
                        overlayPanel.setBounds(r.x, r.y, r.width, r.height);
                        imagePanel.setBounds(r.x, r.y, r.width, r.height);

                        //*margins
                        frame.applyMargins(ResizableImage.this.x, ResizableImage.this.y, width, height);

                        // Each drag step marks the document modified, even when the clamps left
                        // the size unchanged.
                        frame.document.modified = true;
                    }
                    else skipDrag = false;
                }
                //*mode: drag
                else {
                    // The first move step switches to the move cursor and records that a move
                    // started.
                    if (justPressed) {
                        dragStarted = true;
                        overlayPanel.setCursor(selection.moveCursor);
                        justPressed = false;
                    }

                    if (skipDrag == false) {
                        Rectangle r = overlayPanel.getBounds();
                        //*note that X, Y and DragStart are where the mouse is, not the page co-ords
                        int pointx = r.x + e.getX();
                        int pointy = r.y + e.getY();

                        // Moves are incremental: each step adds the distance since the previous
                        // event and then stores the new pointer in pressX and pressY.
                        int diffX = pointx - pressX;
                        int diffY = pointy - pressY;

                        //*test whether item selected and has grouped selection
                        if (groupMove) selection.moveSelection(null, diffX, diffY);
                        else {
                            // A group move passes the step to the selection, leaving this item's
                            // own bounds to it; a single move shifts this item only.
                            r.x += diffX;
                            r.y += diffY;

                            Insets insets = frame.currentPage.getScaledMargins();
                            int scaledWidth  = frame.currentPage.getScaledWidth();
                            int scaledHeight = frame.currentPage.getScaledHeight();

                            if (r.x < insets.left) r.x = insets.left;
                            // Keeps the whole rectangle inside the margins, so an item wider than
                            // the margin box is pushed against the left and top edges.
                            if (r.x + r.width > scaledWidth - insets.right) r.x = (int) (scaledWidth - insets.right - r.width);
                            if (r.y < insets.top) r.y = insets.top;
                            if (r.y + r.height > scaledHeight - insets.bottom) r.y = (int) (scaledHeight - insets.bottom - r.height);

                            //*keep values in sync
                            x = Math.round(r.x / frame.zoomFactor);
                            // Only x and y change in a move; width and height keep their stored
                            // values.
                            y = Math.round(r.y / frame.zoomFactor);

                            //*adjust all constituent panels
                            overlayPanel.setBounds(r.x, r.y, r.width, r.height);
                            imagePanel.setBounds(r.x, r.y, r.width, r.height);

                            //*margins
                            frame.applyMargins(x, y, width, height);

                            frame.document.modified = true;
                        }

                        pressX = pointx;
                        pressY = pointy;
                    }
                    else skipDrag = false;
                }
            }
        }

        public void mouseReleased(MouseEvent e) {
            // Only a left release after an armed press is handled; showPopup still runs for every
            // release.
            if (pressed && e.getButton() == MouseEvent.BUTTON1) {
                pressed = false;

                //*accounting for click
                if (!dragged && !dragStarted) {
                    // A click without drag on a group-selected item narrows the selection to this
                    // item alone and ends the group move.
                    if (groupMove) {
                        //*ie. a single object clicked
                        selection.clearSelection();
                        selection.select(ResizableImage.this);

                        //*update anchor reference
                        selection.anchor = ResizableImage.this;

                        groupMove = false;
                    }
                    frame.applyMargins(x, y, width, height);
                }
                else {
                    Rectangle r = overlayPanel.getBounds();

                    if (dragged) {
                        // Shift on release stretches the image to the dragged box; otherwise
                        // resizeImage keeps the aspect ratio, so the box may snap to a different
                        // size.
                        if (e.isShiftDown()) {
                            scaleTo((int) x, (int) y, (int) width, (int) height);
                        }
                        else {
                            resizeImage((int) x, (int) y, (int) width, (int) height);
                        }
                        frame.applyMargins(x, y, width, height);
                    }
                    else {
                        //*check whether or not to snap to grid, only when not group moving
                        if (frame.drawGrid && !groupMove) {
                            // Snapping runs only after a single-item move with the grid shown; the
                            // snapped page position is zoomed back to pixels while the panel size
                            // stays the same.
                            double x2 = frame.document.snapX(x);
                            double y2 = frame.document.snapY(y);

                            //***now update x in pts
                            x = x2;
                            y = y2;
                            imagePanel.setBounds((int) Math.round(x * frame.zoomFactor), (int) Math.round(y * frame.zoomFactor), (int) r.width, (int) r.height);
                            overlayPanel.setBounds((int) Math.round(x * frame.zoomFactor), (int) Math.round(y * frame.zoomFactor), (int) r.width, (int) r.height);

                            frame.applyMargins(x, y, width, height);
                        }
                    }

                    if (dragged) {}

                    // After a group drag the selection recomputes its items from this item, and
                    // both drag flags are cleared to be ready for the next press.
                    if (groupMove) {
                        groupMove = false;
                        selection.scaleItems(ResizableImage.this);
                    }
                    dragged = false;
                    dragStarted = false;
                }

                // Move mode gets the default cursor back; resize mode restores the selection
                // cursor saved on press.
                if (resizeMode == 0) overlayPanel.setCursor(blankCursor);
                else selection.setCursor(selection.currentCursor);
            }

            //*catch right button
            showPopup(e);
        }

        /**
         * Picks the corner mode and cursor from the pointer position; skipped unless the item is
         * selected, not pressed and on a static page.
         */
        public void mouseMoved(MouseEvent e) {
            if (!isSelected() || pressed) return;
            else {
                if (frame.currentPage.interactive == true) return;
                else {
                    //*we work with mouse coords as relative to buttons
                    int pointx = e.getX();
                    int pointy = e.getY();

                    //*get location and bounds of buttons and check pointx/pointx accordingly
                    Rectangle g = overlayPanel.getBounds();
                    // Corner zones are 5 pixels deep: on a 60x40 overlay x2 is 55 and y2 is 35, so
                    // a pointer at 58,2 selects the north-east corner, mode 3.
                    int x1 = g.width;
                    int y1 = g.height;
                    int x2 = g.width - 5;
                    int y2 = g.height - 5;

                    //*test if near the four corners

                    if (pointx < 5 && pointy < 5) {
                        resizeMode = 1;
                        overlayPanel.setCursor(selection.nwResizeCursor);
                    }
                    else if (pointx > x2 && pointy < 5) {
                        resizeMode = 3;
                        overlayPanel.setCursor(selection.neResizeCursor);
                    }
                    else if (pointx > x2 && pointy > y2) {
                        resizeMode = 5;
                        overlayPanel.setCursor(selection.seResizeCursor);
                    }
                    else if (pointx < 5 && pointy > y2) {
                        resizeMode = 7;
                        overlayPanel.setCursor(selection.swResizeCursor);
                    }
                    //*not near a corner, set to blank cursor
                    else {
                        resizeMode = 0;
                        overlayPanel.setCursor(blankCursor);
                    }
                }
            }
        }

        private void showPopup(MouseEvent e) {
            // Popup triggers come on press on some platforms and on release on others, so both
            // handlers call this; the menu shows only in edit mode 2 on static pages.
            if (e.isPopupTrigger()) {
                if (frame.editMode == 2 && frame.currentPage.interactive != true) {
                    contextMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }


    /**
     * Handles both the context menu actions and arrow-key nudging, and is shared by both panels
     * and every menu item.
     */
    private class KeyActionHandler implements ActionListener, KeyListener {

        public void actionPerformed(ActionEvent e) {
            // Dispatches on which menu item fired and forwards each to the matching frame method.
            if (e.getSource() == emptyItem) doNothing(e);
            else if (e.getSource() == undoItem) frame.deleteSelected(e);
            else if (e.getSource() == cutItem) frame.cut2(e);
            else if (e.getSource() == copyItem) frame.copy2(e);
            else if (e.getSource() == pasteItem) frame.paste2(e);
            else if (e.getSource() == deleteItem) frame.clearContent(e);
        }


        public void keyPressed(KeyEvent e) {
            int index = e.getKeyCode();
            // Arrow keys (codes 37 to 40) with Alt or Shift nudge the item; Shift moves 10 pixels
            // and Alt alone moves 1. Nothing happens on interactive pages or when the selection is
            // empty.
            if ((e.isAltDown() || e.isShiftDown()) && (index == 38 || index == 40 || index == 37 || index == 39)) {
                if (frame.currentPage.interactive == true) return;
                if (selection.getSelectedCount() == 0) return;

                // The group decision is made on the first press of a run and kept until
                // keyReleased, so auto-repeated presses reuse it.
                if (keyActive == false) {
                    //*test whether item selected and has grouped selection
                    if (selection.getSelectedCount() > 1) {
                        selection.updateItemsBounds();
                        keyGroupMove = true;
                    }
                    keyActive = true;
                }

                int diffX = 0;
                int diffY = 0;
                boolean trigger = false;

                Rectangle r = overlayPanel.getBounds();
                if (index == KeyEvent.VK_UP) {
                    diffX = 0;
                    diffY = -1;
                    if (e.isShiftDown()) diffY = -10;
                    trigger = true;
                }
                else if (index == KeyEvent.VK_DOWN) {
                    diffX = 0;
                    diffY = 1;
                    if (e.isShiftDown()) diffY = 10;
                    trigger = true;
                }
                else if (index == KeyEvent.VK_LEFT) {
                    diffX = -1;
                    diffY = 0;
                    if (e.isShiftDown()) diffX = -10;
                    trigger = true;
                }
                else if (index == KeyEvent.VK_RIGHT) {
                    diffX = 1;
                    diffY = 0;
                    if (e.isShiftDown()) diffX = 10;
                    trigger = true;
                }

                if (trigger == true) {
                    // A group nudge moves every selected item through the selection; otherwise
                    // only this item moves, clamped to the margins as in a mouse move.
                    if (keyGroupMove) {
                        selection.moveSelection(null, diffX, diffY);
                    }
                    else {
                        r = overlayPanel.getBounds();
                        r.x += diffX;
                        r.y += diffY;

                        Insets insets = frame.currentPage.getScaledMargins();
                        int scaledWidth  = frame.currentPage.getScaledWidth();
                        int scaledHeight = frame.currentPage.getScaledHeight();

                        if (r.x < insets.left) r.x = insets.left;
                        if (r.x + r.width > scaledWidth - insets.right) r.x = (int) (scaledWidth - insets.right - r.width);
                        if (r.y < insets.top) r.y = insets.top;
                        if (r.y + r.height > scaledHeight - insets.bottom) r.y = (int) (scaledHeight - insets.bottom - r.height);

                        //*sync point values with final location
                        x = Math.round(r.x / frame.zoomFactor);
                        // Nudges are in screen pixels, so at zoom 2 a 1 pixel step changes the
                        // rounded page position by 0.5 before rounding.
                        y = Math.round(r.y / frame.zoomFactor);

                        imagePanel.setBounds(r.x, r.y, r.width, r.height);
                        overlayPanel.setBounds(r.x, r.y, r.width, r.height);
                        frame.applyMargins(x, y, width, height);
                        frame.document.modified = true;
                    }
                }
            }
            //*ESC restores the original image scale
            else if (index == 27) {
                // Escape resamples at the original size, sets ratio to 1 and shows the new bounds
                // in the margins.
                resetScale();
                frame.applyMargins(x, y, width, height);
            }
        }

        public void keyReleased(KeyEvent e) {
            // Ends a run of nudges: a group run lets the selection recompute its items with no
            // anchor, and both latches are cleared.
            if (keyActive) {
                //*test whether item selected and has grouped selection
                if (keyGroupMove) {
                    selection.scaleItems(null);
                }
                keyGroupMove = false;
                keyActive = false;
            }
        }

        /**
         * Required by KeyListener; typed characters are ignored.
         */
        public void keyTyped(KeyEvent e) {

        }
    }


    /**
     * Target for emptyItem in actionPerformed; it takes no action.
     */
    private void doNothing(ActionEvent e) {}

}
