package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.text.View;
import javax.swing.undo.CannotRedoException;

import app.text.EditorKit;
import multivalent.Context;
import multivalent.Node;

/**
 * A page that paints and prints four lists of placed objects on a layered pane. Each list has its
 * own flag for "pending removal": deleted on images and lines, readOnly on radioFields and
 * exported on items.
 */
public class PageCanvas extends JLayeredPane implements Printable {
		protected int mode = 0;
		protected int defaultLayer = 1;
		    		
		protected Vector items;
		protected Vector radioFields;
		protected Vector images;
		protected Vector lines;
		
		protected Insets margins;
		protected double marginLeft = 25;
		protected Dimension baseSize;
		protected Dimension canvasSize;
		protected int baseWidth, baseHeight, currentMode; 
		public boolean interactive = true;
		 	
		protected SelectionOverlay2 imageLayer = null;
		protected SelectionLayer radioPanel = null;
		protected SelectionOverlay imageStyles = null;
		protected SelectionLabel arrowStyles = null;
		
		private ImageIcon backgroundIcon = null;
		private String backgroundFileName = null;
		
		private Color background = Color.white;
		
		private Paper paper = null;
		private PageFormat pageFormat = null;
	
		
		MainFrame model;		
		public RtfTextPane textPane;
		
		protected EditorKit clipboard = new EditorKit();		
		/**
		 * A fixed 1-pixel stroke, so grid lines do not inherit whatever stroke was last set.
		 */
		static final BasicStroke defaultStroke = new BasicStroke(1.0F);
		boolean pageFlag = false;
	
	class RedoAction extends AbstractAction {
	    public RedoAction() {
	        super("Redo");
	        // Stays disabled until the undo manager reports something to redo.
	        setEnabled(false);
	    }

	    /**
	     * A failed redo is ignored. Both actions are refreshed either way, so the undo entry
	     * reflects the redo just done.
	     */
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

	/**
	 * resetLayers runs even on a non-interactive page. Selections are cleared and layout
	 * recalculated only when this is the model's current page.
	 */
	public void refreshAll(boolean showMode){
		resetLayers();
		if(!interactive) return;

		for(int i = 0; i < items.size(); i++){
			Shape2 item=(Shape2)items.elementAt(i);
			if(item != null)item.onRefresh();			
		}
		for(int i = 0; i < radioFields.size(); i++){
			TextFrame t=(TextFrame)radioFields.elementAt(i);
			// Read-only frames are flagged for removal and are not made editable again.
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


	public void updateAll(boolean showMode){		
		if(!interactive) return;	

		for(int i = 0; i < items.size(); i++){
			Shape2 item=(Shape2)items.elementAt(i);
			if(item != null) {
				// These casts depend on shapeType matching the concrete class: 5, 6 and 8.
				if(item.shapeType == 5)((FormFieldWidget)item).setShowTextMode(showMode);
				else if(item.shapeType == 6)((ResizableListPanel)item).setScrollBarVisible(showMode);
				else if(item.shapeType == 8)((TextBox)item).setInteractive(showMode);
			}
		}
		refreshAll(showMode);
	}	


	/**
	 * When the allow flag is set, interactivity picks one setter: editable on screen, printing
	 * otherwise. Without the flag, both are applied.
	 */
	public void updateOverlays(boolean showMode){
		for(int i = 0; i < lines.size(); i++){
			ArrowItem a=(ArrowItem)lines.elementAt(i);
			if(a != null) {
				if(model.allowEdit2) {
					if(interactive) a.setEditable(showMode);
					else a.setPrinting(showMode);
				}
				else {
					a.setEditable(showMode);
					a.setPrinting(showMode);
				}
			}
		}		
	}

	public void updateDrawables(boolean showMode){
		for(int i = 0; i < images.size(); i++){
			ResizableImage r=(ResizableImage)images.elementAt(i);
			if(r != null) {
				if(model.allowEdit) {
					if(interactive) r.setEditable(showMode);
					else r.setPrintable(showMode);
				}
				else {
					r.setEditable(showMode);
					r.setPrintable(showMode);
				}					
			}
		}		
	}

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
	 * Uses the same editMode-to-list mapping as removeAllOfType. Any other mode never hits, and
	 * the first entry containing the point wins.
	 */
	protected boolean hitTest(int x, int y){
		if (model.editMode == 2){
			for(int i = 0; i < images.size(); i++){
				ResizableImage r=(ResizableImage)images.elementAt(i);
				if(r != null) {
					if(r.getBounds().contains(x, y)) return true;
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
	 * Resets every removal flag, undoing pending removals without touching the lists.
	 */
	public void clearFlags(){
		for(int i = 0; i < images.size(); i++){
			ResizableImage r=(ResizableImage)images.elementAt(i);
			if(r != null && r.deleted) r.deleted = false;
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
			if(a.deleted) a.deleted = false;
		}
	}	
	
	/**
	 * Removes the entries whose removal flag is set, and also any null entries. Each removal
	 * shifts later elements down, so i-- re-reads the same index.
	 */
	public void removeFlagged(){
		for(int i = 0; i < images.size(); i++){
			ResizableImage r=(ResizableImage)images.elementAt(i);
			if(r != null) {
				if(r.deleted) {images.removeElement(r);i--;r = null;}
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
					// Shape type 3 items are also registered with their selection handler and must
					// be taken out of it too.
					if(item.getShapeType() == 3)item.getSelectionHandler().remove((ArrayShape) item);
					item = null;
				}
			}
			else {items.removeElement(item);i--;}
		}	
		for(int i = 0; i < lines.size(); i++){
			ArrowItem a=(ArrowItem)lines.elementAt(i);
			if(a != null) {
				if(a.deleted) {lines.removeElement(a);i--;a = null;}
			}
			else {lines.removeElement(a);i--;}
		}		
	}	

	/**
	 * editMode picks one list: 2 images, 3 radio fields, 4 items, 5 lines. Null entries are left
	 * in place. The document is marked modified only if something was removed.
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

	/**
	 * Every add marks the document modified.
	 */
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
					item.getSelectionHandler().remove((ArrayShape) item);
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
	


protected void paintComponent(Graphics g) { 
	try {
		Graphics2D g2 = (Graphics2D)g;
		g2.getTransform(); 
		if(model.antiAliasing)g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		if(!model.document.rendered){
		g2.setColor(background);
		 g2.fillRect(0,0,canvasSize.width,canvasSize.height);
		}
		 else {
		 if(model.document.contentRoot != null){
			Node root = model.document.contentRoot.childAt(0); 	
			if (root != null) {
				int screen_h = 0;
				int screen_w = 0;
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				Context cx = model.document.contentRoot.getStyleSheet().getContext(g2, Toolkit.getDefaultToolkit(), null);
				
				// The content tree paints in unzoomed units, so it is scaled here. The reciprocal
				// scale afterwards returns later drawing (background image, children, grid) to
				// device pixels.
				g2.scale(model.zoomFactor, model.zoomFactor);
				g2.getTransform(); 
				
				root.paintBeforeAfter(g2.getClipBounds(), cx);	
				g2.scale((double)(1.0 / model.zoomFactor), (double)(1.0 / model.zoomFactor));
			}	
		}
	}	
	
		if (backgroundIcon != null && model.rulerLabelsVisible) {
			Image image = backgroundIcon.getImage();
			int imageWidth = (int)image.getWidth(this);
			int imageHeight = (int)image.getHeight(this);
			// Zooms at or below 1.01 draw the background at its natural size. Above that it grows
			// with the zoom, e.g. a 200x100 image at 1.5 becomes 300x150.
			if(model.zoomFactor > 1.01) {
				imageWidth = (int)Math.round(image.getWidth(this) * model.zoomFactor);
				imageHeight = (int)Math.round(image.getHeight(this) * model.zoomFactor);
			}
			g2.drawImage (backgroundIcon.getImage(), 0, 0, imageWidth, imageHeight,this);
		}

		super.paintComponent(g2);
	
	Color oldcolor = g2.getColor();
	Stroke oldstroke = g2.getStroke();


	// refreshAll stores showMode in modified2. While it is true, the grid and the margin frames
	// are not drawn.
	if(model.drawGrid && !model.modified2) {
		g2.setColor(model.gridColor);
		g2.setStroke(defaultStroke);
		double  outset_X = model.gapX * model.zoomFactor;
		double outset_Y = model.gapY * model.zoomFactor;

		double home_col = model.gridX1 * model.zoomFactor;
		double delta_col1 = model.gridX2 * model.zoomFactor;
		double delta_col2 = model.gridX3 * model.zoomFactor;
		double delta_col3 = model.gridX4 * model.zoomFactor;
		// One grid repeat advances by up to four gaps. With width 600, zoom 1 and gaps 10, 20, 30,
		// 40, the sum is 100 and cols is 6, giving up to 24 vertical lines.
		double delta_col_comp = home_col + delta_col1 + delta_col2 + delta_col3;

		// The first row step comes from footerHeight, not from a gridY1 value.
		double home_row = model.footerHeight * model.zoomFactor;
		double delta_row1 = model.gridY2 * model.zoomFactor;
		double delta_row2 = model.gridY3 * model.zoomFactor;
		double delta_row3 = model.gridY4 * model.zoomFactor;
		double delta_row_comp = home_row + delta_row1 + delta_row2 + delta_row3;	
		
		int rows, cols;

		// Both sums must be positive, since they divide the canvas size.
		if(delta_col_comp > 0 && delta_row_comp > 0){	
			Line2D vertical_line = new Line2D.Double();
			cols = (int)Math.round((double)canvasSize.width/delta_col_comp);
			rows = (int)Math.round((double)canvasSize.height/delta_row_comp);
			// The optional outset line is drawn first, and every later line is placed relative to
			// it.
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
					// A zero gap is skipped, so no second line is drawn at the same position.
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

		// Colour and stroke are put back so the margin frames below are not drawn with grid
		// settings.
		g2.setColor(oldcolor);
		g2.setStroke(oldstroke);
	}

	if(!model.modified2) {
		g2.setColor(Color.lightGray);
		double leftMargin = margins.left * model.zoomFactor;
		double topMargin = margins.top * model.zoomFactor;
		double rightMargin = margins.right * model.zoomFactor;
		double bottomMargin = margins.bottom * model.zoomFactor;
		
		// The frame sits one pixel outside the margin box. Its extra 2 in width and height keep
		// both far edges outside as well.
		g2.drawRect((int)leftMargin-1,(int)topMargin-1,canvasSize.width-(int)leftMargin-(int)rightMargin+2,canvasSize.height-(int)topMargin-(int)bottomMargin+2); 

		g2.setColor(Color.darkGray);
		// Same one-pixel outset around the whole canvas.
		g2.drawRect(-1,-1,canvasSize.width+2,canvasSize.height+2);
	}
	
	}
	catch (Exception e){
			// Any failure while painting is printed and swallowed, so it never leaves the Swing
			// paint call.
			System.out.println("PAINT: "+e);
	}
}

/**
 * Paints the page for printing. The object lists are drawn in the order images, radio fields,
 * items, then lines, so later kinds land on top. Entries carrying their removal flag are skipped,
 * so flagged objects that have not yet been removed never print.
 */
public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
	model.focusTarget.requestFocus();
	resetLayers();
	Graphics2D g2 = (Graphics2D)g;
	if(model.antiAliasing)g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	
	if(!model.document.rendered){
		g2.setColor(background);
		g2.fillRect(0,0,canvasSize.width,canvasSize.height);
	} 
	
	if (backgroundIcon != null && model.rulerLabelsVisible) {
		// Unlike the screen path, the background image prints at natural size whatever the zoom.
		g2.drawImage(backgroundIcon.getImage(), 0,0,this);
	}

		if(model.sampleEnabled){
			Image i = model.document.logo.getImage();
			int trueHeight = (int)i.getHeight(this);
			int trueWidth = (int)i.getWidth(this);			
			// Centres a 300-unit box on the page. For example, a base width of 612 gives xpos 156.
			// The logo itself is drawn at its natural size, not scaled to that box.
			int xpos = (int)((baseSize.width - 300)/2);
			int ypos = (int)((baseSize.height - 300)/2);
			g2.drawImage(i, xpos, ypos, trueWidth, trueHeight,this);
		}
		
	if(model.document.rendered && model.document.contentRoot != null){
		model.document.setRenderMode(mode);
		Node root = model.document.contentRoot.childAt(0); 	
		if (root != null) {
			int screen_h = 0;
			int screen_w = 0;
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			Context cx = model.document.contentRoot.getStyleSheet().getContext(g2, Toolkit.getDefaultToolkit(), null);
			
			g2.scale(model.zoomFactor, model.zoomFactor);
			g2.getTransform(); 
			
			// Clearing the page background keeps the content tree from filling its page colour
			// over what was already drawn for print.
			cx.pagebackground = null;
			root.paintBeforeAfter(g2.getClipBounds(), cx);	
			g2.scale((double)(1.0 / model.zoomFactor), (double)(1.0 / model.zoomFactor));
		}
		
	}
	
	if(model.guidesVisible) {
		textPane.printAll(g2);
	}	
	
	if(model.allowEdit)for(int i = 0; i < images.size(); i++){
				ResizableImage r=(ResizableImage)images.elementAt(i);
				if(r != null && !r.deleted) r.paint(g2);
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
			if(a != null && !a.deleted) a.paint(g2, interactive);
	}
	return PAGE_EXISTS;
}


/**
 * Walks the view tree and paints only leaf views, each within its allocation inside the parent's
 * shape. A child with a null allocation is skipped.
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
 * paper and pageFormat must already be set. defaultLayer serves as the orientation, where 1 is
 * PORTRAIT. For any other value the paper is given in swapped, portrait terms and PageFormat
 * rotates it. For example, a base of 842x595 becomes paper 595x842. The imageable area is the
 * whole sheet.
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
}
