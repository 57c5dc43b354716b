/*
 * Holds the state of one open document in the editor: its pages as PageCanvas objects, radio
 * choice groups, annotation groups, document info, security settings and viewer preferences. PDFs
 * come in through openPdf, which reads catalog settings and rebuilds each form field as an
 * editable shape on its page, or through loadPdf and loadArchive. saveArchive writes archives in a
 * field order that loadArchive must mirror. PDF output goes through exportPdf, which paints the
 * pages, and savePdf, which combines that export with the working copy; both use
 * applyDocumentInfo. Grouping, snapping, printing and the context menu all walk the shared pages
 * vector.
 */
package app.ui;

import a.a.b.a.a8;
import a.a.b.a.b1;
import a.a.b.a.bj;
import a.a.b.a.cb;
import a.a.b.a.cc;
import a.a.b.a.cu;
import a.a.b.a.cw;
import a.a.b.a.cz;
import a.a.b.a.d1;

import app.core.AppDefaults;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import multivalent.Behavior;
import multivalent.Browser;
import multivalent.Document;
import multivalent.Multivalent;
import multivalent.ParseException;
import multivalent.node.Root;
import multivalent.std.adaptor.pdf.PDF;

public class DocumentSession {
	/**
	 * Page count written to or read from an archive. loadArchive and loadLegacy create or load
	 * this many pages, and saveArchive sets it to pages.size() before writing it.
	 */
	private int savedPageCount;

	/**
	 * PageCanvas objects in page order. Vector index i is page number i + 1 in the PDF reads,
	 * which is the conversion openPdf and gotoPage make.
	 */
	private Vector pages;
	/**
	 * ChoiceGroup objects, one per radio field name, added by openPdf through addChoiceGroup.
	 * Every getter casts each element to ChoiceGroup.
	 */
	private Vector formFields;
	/**
	 * SettingGroup objects that tie together items sharing a tooltip across pages. They are built
	 * by rebuildAnnotations and by the end of openPdf. The finders and setAnnotationsVisible skip
	 * null entries.
	 */
	private Vector annotations;
	
	protected boolean busy = false;

	/**
	 * Set true once a PDF has been parsed into document. exportPdf, exportPages and saveArchive
	 * branch on it, and loadArchive reads it back from the archive before the pages are loaded.
	 */
	public boolean documentLoaded = false;

	/**
	 * Parsed view of the current PDF and the parser that fills it. gotoPage uses both without a
	 * null check. closeDocument, openPdf and loadPdf close the parser's reader before replacing or
	 * dropping it.
	 */
	public Document document = null;
	public PDF pdf = null;

	private int pageWidth;
	private int pageHeight;

	private String docName = docBundle.getString("DocName");
	/**
	 * Default author. openPdf overwrites it from the PDF metadata, which yields null when the
	 * entry is missing, and applyDocumentInfo turns null back into an empty string.
	 */
	private String userName = System.getProperty("user.name");;
	private String subject = "";

	private String modDate = "";
	private String creationDate = "";

	private String keywords = "";
	/**
	 * Passwords are passed as bytes to the encryption call in applyDocumentInfo; an empty string
	 * is passed as null, the same as no password.
	 */
	private String ownerPassword = "";
	private String userPassword = "";
	
	/**
	 * Document script. openPdf reads it from the PDF, and exportPdf embeds it as a second named
	 * script only when it is not empty.
	 */
	public String docScript = "";
	
	/**
	 * Path of the last archive loaded or saved. openPdf sets it to null.
	 */
	public String savedPath = "";
	/**
	 * File name only, without a directory, of the working PDF copy in frame.baseDirectory. savePdf
	 * and saveArchive rebuild the full path from it.
	 */
	public String fileName = "";

	/**
	 * 0 means no encryption; otherwise the value is 40, 128 or 129. openPdf maps these from the
	 * codes 0, 1 and 2, and applyDocumentInfo maps them back.
	 */
	private int encryptionLevel = 0;
	
	/**
	 * Each holds either masked bits from the PDF permission word, where nonzero means allowed, or
	 * an int read from an archive. applyDocumentInfo only tests them against zero.
	 */
	private int allowPrint = 0;
	private int allowCopy = 0;
	private int allowModify = 0;
	private int allowAnnotate = 0;
	
	/**
	 * True when the opened PDF reported encryption. Only then does openPdf read the permission
	 * word and the encryption code.
	 */
	protected boolean hasEncryption = false;
	
	/**
	 * Masks by index: 0 print, 1 copy, 2 modify, 3 annotate at level 40, 4 annotate at levels 128
	 * and 129. Indexes 5 to 7 add nothing in this class. Index 0 holds two bits, so either bit
	 * read from a PDF gives a nonzero allowPrint.
	 */
	private static final int[] permissionBits = { 2048 + 4, 8, 16, 32, 256, 512,
			1024, 4 };
	
	/**
	 * Page mode flags. More than one can end up set, but applyDocumentInfo writes only the first
	 * set one, in the order none, outlines, thumbs.
	 */
	protected boolean pageModeNone = false;
	protected boolean pageModeOutlines = false;
	protected boolean pageModeThumbs = false;
	/**
	 * 1 is single page, 2 one column and 3 either two-column layout, matching the names in
	 * openPdf. applyDocumentInfo turns each value into one viewer bit.
	 */
	protected int pageLayout = 1;
	/**
	 * Page number for the opening destination in exportPdf. A value of 1 or less, or one past the
	 * last page, adds no destination.
	 */
	protected int scriptPageIndex = 1;
	/**
	 * Zoom code 0 to 12 as produced by getDestZoom and mapped back by createZoomLevel. The default
	 * 13 maps to no destination.
	 */
	protected int initialZoom = 13;
	
	/**
	 * Viewer preference flags read from the catalog in openPdf; applyDocumentInfo writes each one
	 * as its own bit.
	 */
	protected boolean fitWindow = false;
	protected boolean centerWindow = false;
	protected boolean fullScreen = false;
	protected boolean displayTitle = false;
	protected boolean hideMenubar = false;
	protected boolean hideToolbar = false;
	protected boolean hideWindowUi = false;
	
	/**
	 * Starts at 100 by 100 and receives page widths and heights through j and p in the second
	 * constructor, updatePage, exportPdf and exportPages. Those two exports build their output
	 * stream on it and pass it again for every further page.
	 */
	protected a.a.b.w pageContext;
	
	protected cw pdfWriterFactory;
	
	protected a.a.b.a.v regularFont;
	protected a.a.b.a.v footerFont;
	
	/**
	 * Rebuilt on every exportPdf call from a calculateNow script and registered on that output.
	 */
	protected a.a.b.a.v calcScript;

	/**
	 * Loaded once in the constructor. A failure there is swallowed and leaves the fields null.
	 */
	protected a.a.b.a.ak helveticaFont;
	protected a.a.b.a.ak dingbatsFont;
	
	/**
	 * Reloaded in exportPdf whenever zoomActive is 0.
	 */
	protected ImageIcon zoomIcon = null;
	
	MainFrame frame;

	private PageFormat pageFormat = null;
	
	/**
	 * Created on the first printDocument call and reused afterwards.
	 */
	private PrinterJob printerJob = null;
	
	/**
	 * Context menu for the page area. Its view layer items take their checked state from the frame
	 * when built; afterwards ActionHandler copies each change to the frame's items.
	 */
	protected JPopupMenu contextMenu = new JPopupMenu();

	protected JMenuItem rulerItem = new JCheckBoxMenuItem();
	protected JMenuItem gridItem = new JCheckBoxMenuItem();
	protected JMenuItem backgroundItem = new JCheckBoxMenuItem();
	protected JMenuItem textEditorItem = new JCheckBoxMenuItem();
	protected JMenuItem imagesItem = new JCheckBoxMenuItem();
	protected JMenuItem drawingItem = new JCheckBoxMenuItem();
	protected JMenuItem textRowsItem = new JCheckBoxMenuItem();
	protected JMenuItem formFieldsItem = new JCheckBoxMenuItem();
	protected JMenuItem layoutItem = new JCheckBoxMenuItem();
	protected JMenuItem viewItem = new JCheckBoxMenuItem();
	
    protected JMenu viewLayerMenu = new JMenu();
    
    protected JMenuItem undoItem = new JMenuItem();
	protected JMenuItem cutItem = new JMenuItem();
    protected JMenuItem copyItem = new JMenuItem();
    protected JMenuItem pasteItem = new JMenuItem();
    
    protected JMenuItem deleteItem = new JMenuItem();
    
    protected ActionHandler actionHandler;
    
    /**
     * sRGB model with four 8-bit components including alpha, not premultiplied, with bitmask
     * transparency over byte data.
     */
    protected ColorModel colorModel;
    protected RenderingHints renderingHints;
    
    public static String fileSeparator = File.separator;
    
    protected static final ResourceBundle docBundle = ResourceBundle.getBundle("resources/document");
    private static final ResourceBundle mainBundle = ResourceBundle.getBundle("resources/main");
	
    /**
     * printDocument sets printing to true when a print starts.
     */
    boolean printing = false;
    boolean modified = false;
    
	/**
	 * Builds an empty session: fresh vectors, the two fonts, a context menu whose items are
	 * labelled from the main bundle and all routed to one ActionHandler, the color model and the
	 * zoom icon. The view layer check items copy the frame's matching check states only here. No
	 * page is added; the second constructor does that.
	 */
	public DocumentSession(MainFrame frame) {
		super();
		this.frame = frame;
		
		// The 100 by 100 values are replaced once a page size is known.
		pageContext = new a.a.b.w(100.0f, 100.0f);
		
		actionHandler = new ActionHandler();
		
		pages = new Vector();
		formFields = new Vector(0);
		annotations = new Vector(0);
		
		try {
			helveticaFont = a.a.b.a.ak.a("Helvetica", "winansi", false);
	        dingbatsFont = a.a.b.a.ak.a("ZapfDingbats", "winansi", false);
        } catch (Exception ex) {
        	
        }
		
		regularFont = new a.a.b.a.v("http://www.docsuite.example");
		footerFont = new a.a.b.a.v(docBundle.getString("footer_url"));
		
		rulerItem.setText(mainBundle.getString("Ruler"));
		rulerItem.addActionListener(actionHandler);
		rulerItem.setFont(frame.defaultFont);
		contextMenu.add(rulerItem);
		
		gridItem.setText(mainBundle.getString("Grid"));
		gridItem.addActionListener(actionHandler);
		gridItem.setFont(frame.defaultFont);
		contextMenu.add(gridItem);
		
		contextMenu.addSeparator();
		
		viewLayerMenu.setFont(frame.defaultFont);
		viewLayerMenu.setText(mainBundle.getString("ViewLayer"));
		
		backgroundItem.setSelected(frame.showBackgroundItem.isSelected());
		backgroundItem.setText(mainBundle.getString("Background"));
		backgroundItem.addActionListener(actionHandler);
		backgroundItem.setFont(frame.defaultFont);
		viewLayerMenu.add(backgroundItem);
		
		textEditorItem.setSelected(frame.textEditorCheckItem.isSelected());
		textEditorItem.setText(mainBundle.getString("Text_Editor"));
		textEditorItem.addActionListener(actionHandler);
		textEditorItem.setFont(frame.defaultFont);
		viewLayerMenu.add(textEditorItem);
		
		imagesItem.setSelected(frame.imagesCheckItem.isSelected());
		imagesItem.setText(mainBundle.getString("Images"));
		imagesItem.addActionListener(actionHandler);
		imagesItem.setFont(frame.defaultFont);
		viewLayerMenu.add(imagesItem);
		
		drawingItem.setSelected(frame.drawingCheckItem.isSelected());
		drawingItem.setText(mainBundle.getString("Drawing"));
		drawingItem.addActionListener(actionHandler);
		drawingItem.setFont(frame.defaultFont);
		viewLayerMenu.add(drawingItem);
		
		textRowsItem.setSelected(frame.textRowsCheckItem.isSelected());
		textRowsItem.setText(mainBundle.getString("Text_Rows"));
		textRowsItem.addActionListener(actionHandler);
		textRowsItem.setFont(frame.defaultFont);
		viewLayerMenu.add(textRowsItem);
		
		formFieldsItem.setSelected(frame.formFieldsCheckItem.isSelected());
		formFieldsItem.setText(mainBundle.getString("Form_Fields"));
		formFieldsItem.addActionListener(actionHandler);
		formFieldsItem.setFont(frame.defaultFont);
		viewLayerMenu.add(formFieldsItem);
		
		contextMenu.add(viewLayerMenu);
		
		viewItem.setText(mainBundle.getString("View_mode"));
		// View and layout items start disabled, and nothing in this class enables them.
		viewItem.setEnabled(false);
		viewItem.addActionListener(actionHandler);
		viewItem.setFont(frame.defaultFont);
		contextMenu.add(viewItem);
		
		layoutItem.setText(mainBundle.getString("Layout"));
		layoutItem.setEnabled(false);
		layoutItem.addActionListener(actionHandler);
		layoutItem.setFont(frame.defaultFont);
		contextMenu.add(layoutItem);
		
		contextMenu.addSeparator();
		
		undoItem.setText(mainBundle.getString("Undo"));
		undoItem.addActionListener(actionHandler);
		contextMenu.add(undoItem);
		
		contextMenu.addSeparator();
		
		cutItem.setText(mainBundle.getString("Cut"));
		cutItem.addActionListener(actionHandler);
		contextMenu.add(cutItem);
		
		copyItem.setText(mainBundle.getString("Copy"));
		copyItem.addActionListener(actionHandler);
		contextMenu.add(copyItem);
		
		pasteItem.setText(mainBundle.getString("Paste"));
		pasteItem.addActionListener(actionHandler);
		contextMenu.add(pasteItem);
		
		contextMenu.addSeparator();
		
		deleteItem.setText(mainBundle.getString("Delete"));
		deleteItem.addActionListener(actionHandler);
		contextMenu.add(deleteItem);
		
		undoItem.setFont(frame.defaultFont);
		cutItem.setFont(frame.defaultFont);
		copyItem.setFont(frame.defaultFont);
		pasteItem.setFont(frame.defaultFont);
		deleteItem.setFont(frame.defaultFont);
		
        int[] bits = {8, 8, 8, 8};
        
        // The bits array gives every component 8 bits: three colors plus alpha.
        colorModel = (ColorModel)new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
				bits, true, false, ComponentColorModel.BITMASK,
				DataBuffer.TYPE_BYTE);
		
        zoomIcon = new ImageIcon(getClass().getResource("/resources/images/zoomFull.png"));
		
	}
	
	/**
	 * Builds a session for a new blank document of the given size, with one PageCanvas at index 0
	 * and the same size passed to pageContext.
	 */
	public DocumentSession(MainFrame frame, int width, int height) {
		this(frame);
		
		pageWidth = width;
		pageHeight = height;
		
		pageContext.j(width);
		pageContext.p(height);
		
		PageCanvas page = new PageCanvas(frame, 0, width, height);
		addPage(page);
	}
	
	/**
	 * Also passes the title to the frame.
	 */
	public void setTitle(String docName) {
		this.docName = docName;
		
		frame.setDocumentTitle(this.docName);
	}
	
	public String getTitle() {
		return docName;
	}
	
	public void setAuthor(String author) {
		this.userName = author;
	}
	
	public String getAuthor() {
		return userName;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	public String getKeywords() {
		return keywords;
	}
	
	public void setMasterPassword(String ownerPassword) {
		this.ownerPassword = ownerPassword;
	}
	
	public String getMasterPassword() {
		return ownerPassword;
	}
	
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	
	public String getUserPassword() {
		return userPassword;
	}
	
	public void setEncryptionLevel(int encryptionLevel) {
		this.encryptionLevel = encryptionLevel;
	}
	
	public int getEncryptionLevel() {
		return encryptionLevel;
	}

	public void setPermissions(int allowPrint, int allowCopy, int allowModify, int allowAnnotate) {
		this.allowPrint = allowPrint;
		this.allowCopy = allowCopy;
		this.allowModify = allowModify;
		this.allowAnnotate = allowAnnotate;
	}
	
	/**
	 * Returns a fresh array in the order setPermissions takes its arguments: print, copy, modify,
	 * annotate.
	 */
	public int[] getPermissions() {
		int[] settings = {allowPrint, allowCopy, allowModify, allowAnnotate};
		return settings;
	}
	
	public void addChoiceGroup(Object o) {
		formFields.addElement(o);
	}

	public void clearFormFields() {
		formFields.removeAllElements();
	}
	
	/**
	 * Returns null for an index outside 0 to size - 1 instead of throwing; the page and annotation
	 * getters follow the same rule.
	 */
	public String getFormFieldName(int index) {
		if (index >= 0 && index < formFields.size()) {
			ChoiceGroup field = (ChoiceGroup)formFields.elementAt(index);
			return field.getName();
		}
		return null;
	}

	public ChoiceGroup getFormField(int index) {
		if (index >= 0 && index < formFields.size()) {
			return (ChoiceGroup)formFields.elementAt(index);
		}
		return null;
	}
	/**
	 * Linear search by name. The first match wins if names repeat, and a stored group whose name
	 * is null throws NullPointerException.
	 */
	public ChoiceGroup findChoiceGroup(String name) {
		for (int i = 0; i < formFields.size(); i++) {
			ChoiceGroup field = (ChoiceGroup) formFields.elementAt(i);
			if (field.getName().equals(name))
				return field;
		}

		return null;
	}
	
	/**
	 * Returns the vector itself, so changes made by the caller act on this session.
	 */
	public Vector getFormFields() {
		return formFields;
	}

	public int formFieldCount() {
		return formFields.size();
	}
	
	public void addAnnotation(Object annotation) {
		annotations.addElement(annotation);
	}
	
	/**
	 * Rebuilds annotation groups from the page items. Each item whose tooltip is shared with at
	 * least one other item joins the SettingGroup of that tooltip, unless its shapeType is 3. A
	 * missing group is cloned from the first such item, takes its shapeType and gets the item as a
	 * child. A later item joins only if its shapeType matches, and the group's data is then copied
	 * onto it. Groups left with fewer than two children are removed at the end.
	 */
	public void rebuildAnnotations() {

		// findFirstFormField is non-null only when some tooltip is shared, so when no tooltip is
		// shared the page scan is skipped and only the cleanup runs.
		if (findFirstFormField() != null) {
			int totalPages = pageCount();

			for (int i = 0; i < totalPages; i++) {
				for (int j = 0; j < getPage(i).items.size(); j++) {
					Shape2 fittingArea = (Shape2) getPage(i).items.elementAt(j);

					if (isFieldOnPage(fittingArea.getTooltip(), fittingArea)) {
						// Items of shapeType 3 never join a group here.
						if (fittingArea.shapeType != 3) {
							SettingGroup grid = findAnnotation(fittingArea.getTooltip());

							if (grid == null) {
								grid = (SettingGroup) frame.documentManager.cloneShape(frame, fittingArea, true);
								grid.shapeType = fittingArea.shapeType;
								addAnnotation(grid);
								grid.addChild(fittingArea);
							} else {
								if (grid.shapeType == fittingArea.shapeType) {
									frame.documentManager.copyShapeData(grid, fittingArea, true);
									grid.addChild(fittingArea);
								}
							}
						}
					}
				}
			}
		}

		removeEmptyAnnotations();
	}
	
	/**
	 * Removes groups with fewer than two children. Null entries stay in the vector.
	 */
	public void removeEmptyAnnotations() {

		for (int k = 0; k < annotations.size(); k++) {
			SettingGroup g = (SettingGroup) annotations.elementAt(k);

			if (g != null) {
				if (g.childCount() < 2) {
					removeAnnotation(g);
					g = null;
				}
			}
		}
	}
	
	public void clearAnnotations() {
		annotations.removeAllElements();
	}
	
	public void removeAnnotation(SettingGroup annotation) {
		annotations.removeElement(annotation);
	}
	
	public String getAnnotationName(int index) {
		if (index >= 0 && index < annotations.size()) {
			SettingGroup annotation = (SettingGroup) annotations.elementAt(index);
			return annotation.getTooltip();
		}
		return null;
	}
	
	public SettingGroup getAnnotation(int index) {
		if (index >= 0 && index < annotations.size())
			return (SettingGroup) annotations.elementAt(index);
		return null;
	}
	
	public SettingGroup findAnnotation(String name) {
		SettingGroup annotation;
		for (int i = 0; i < annotations.size(); i++) {
			annotation = (SettingGroup) annotations.elementAt(i);
			if (annotation != null
					&& (annotation.getTooltip() != null && annotation.getTooltip().equals(name)))
				return annotation;
		}

		return null;
	}

	/**
	 * Sets laidOut on every group; exportPdf calls this with false before painting pages.
	 */
	public void setAnnotationsVisible(boolean b) {
		for (int i = 0; i < annotations.size(); i++) {
			SettingGroup grid = (SettingGroup) annotations.elementAt(i);
			if (grid != null)
				grid.laidOut = b;
		}
	}
	
	public Vector getAnnotations() {
		return annotations;
	}
	
	public int annotationCount() {
		return annotations.size();
	}

	public void addPage(Object p) {
		pages.addElement(p);
	}
	
	/**
	 * index must lie between 0 and pageCount(); Vector throws ArrayIndexOutOfBoundsException
	 * otherwise.
	 */
	public void insertPage(Object p, int index) {
		pages.insertElementAt(p, index);
	}
	
	/**
	 * Expects a PageCanvas, which is cleared before it leaves the vector.
	 */
	public void removePage(Object p) {
		((PageCanvas) p).clearAll();
		pages.removeElement(p);
		p = null;
	}

	/**
	 * Detaches every page from the frame's page panel and empties the page list. For a loaded PDF
	 * it also drops the parsed view and closes the parser's reader; an IOException from that is
	 * printed, not rethrown. Form fields, annotations and documentLoaded are left as they are.
	 */
	public void closeDocument() {
		int n = 0;

		n = pages.size();
		for (int i = 0; i < n; i++) {
			PageCanvas p = getPage(i);
			frame.pagePanel.remove(p);
			p = null;
		}
		
		pages.removeAllElements();
		
		if (documentLoaded) {
			document = null;
			
			try {
				if (pdf != null) {
					pdf.getReader().close();
					pdf = null;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
		}
	}
	
	public PageCanvas getPage(int index) {
		PageCanvas result = null;
		if (index >= 0 && index < pages.size()) {
			result = (PageCanvas) pages.elementAt(index);
		}
		return result;
	}
	
	public int indexOfPage(PageCanvas page) {
		return pages.indexOf(page);
	}
	
	public int pageCount() {
		return pages.size();
	}
	
	/**
	 * Counts the visible fields of all four kinds on every page; an empty document gives 0.
	 * savePdf exports a field overlay only when the result is above zero or frame.sampleEnabled is
	 * set.
	 */
	public int getTotalMargin() {
		int margin = 0;
		
		if (pages.size() > 0) {
			for (int i = 0; i < pages.size(); i++) {
				margin += getPage(i).countVisibleFields()
						+ getPage(i).countVisibleRadioFields()
						+ getPage(i).countVisibleImageFields()
						+ getPage(i).countVisibleTextFields();
			}
		}
		return margin;
	}
	
	public Vector getPages() {
		return pages;
	}
	
	/**
	 * Changes only the stored size. Unlike updatePage, it leaves pageContext and the pages alone.
	 */
	public void setPageSize(int width, int height) {
		
		pageWidth = width;
		pageHeight = height;
	}
	
	/**
	 * Always stores the new size in the session and in pageContext, even when page does not belong
	 * to this session. Only a contained page gets the unit and size and is repainted.
	 */
	public void updatePage(PageCanvas page, int unit, int width, int height) {
		
		pageWidth = width;
		pageHeight = height;
		
		pageContext.j(width);
		pageContext.p(height);
		
		if (pages.contains(page)) {
			
			page.setUnitAndSize(unit, width, height);
			page.repaint();
			
		}
		
	}
	
	public Dimension getPageSize() {
		return new Dimension(pageWidth, pageHeight);
	}

	public int getWidth() {
		return pageWidth;
	}
	
	public int getHeight() {
		return pageHeight;
	}
	
	/**
	 * Looks up a key in the document bundle; ResourceBundle throws MissingResourceException for an
	 * unknown key.
	 */
	public String getString(String string) {
		return docBundle.getString(string);
	}
	
	/**
	 * True if any page has an item with this name; a session without pages gives false.
	 */
	public boolean fieldNameExists(String name) {
		int count = pages.size();
		for(int j = 0; j < count; j++) {
			if (getPage(j).hasItemNamed(name))
				return true;
		}
		return false;
	}
	
/**
 * Finds the first AcroForm field.
 */
public Shape2 findFirstFormField() {		
		// Returns the first item, in page order and then item order, whose tooltip is also carried
		// by another item on any page. Returns null when no tooltip is shared.
		int count = pages.size();
		for(int j = 0; j < count; j++) {
			for(int i = 0; i < getPage(j).items.size(); i++) { 
				Shape2 item = (Shape2) getPage(j).items.elementAt(i);
				if (isFieldOnPage(item.getTooltip(), item)) {
					return item;
				}
			}
		}
		
		return null;
}

/**
 * True when some page holds an item other than item with this name. This is the shared-name test
 * that grouping relies on.
 */
public boolean isFieldOnPage(String name, Shape2 item) {
	int count = pages.size();
	for (int j = 0; j < count; j++) {
		if (getPage(j).hasOtherItemNamed(name, item))
			return true;
		}
	return false;
}
	
	/**
	 * Returns the match from the earliest page, or null when no page has one.
	 */
	public Shape2 findShape(String name) {
		
		Shape2 field = null;
		
		int count = pages.size();
		for(int j = 0; j < count; j++) {
			field = getPage(j).findItem(name);
			if (field != null)
				return field;
		}
		
		return null;
	}
	
	/**
	 * Has no body; calling it has no effect.
	 */
	public void beginRescale() {}
	
	/**
	 * Shows the zero-based page index by setting the view's 1-based page attribute and parsing
	 * again, so gotoPage(0) requests page "1". It needs a loaded PDF, because document and pdf are
	 * used unchecked. An EOFException or ArrayIndexOutOfBoundsException during parsing still
	 * formats and revalidates what was parsed; other IO and parse errors are only printed.
	 */
	public void gotoPage(int index) {
		Document doc;
		
		doc = document;
		// Removes the previous page's nodes before the new page is parsed.
		document.removeAllChildren();
		int sc = -1, sl = -1;
			
			index++;
		
		doc.putAttr("page", Integer.toString(index));
		
		try {
			pdf.parse(doc);
			doc.formatBeforeAfter(200, 200, null);
			
			frame.pagePanel.revalidate();
		} catch (ArrayIndexOutOfBoundsException ex) {
			ex.printStackTrace();
			doc.formatBeforeAfter(200, 200, null);
			frame.pagePanel.revalidate();
		} catch (EOFException eof) {
			doc.formatBeforeAfter(200, 200, null);
			frame.pagePanel.revalidate();
		}
		catch (IOException ex1) {
			ex1.printStackTrace();
		}
		catch (ParseException ex2) {
			ex2.printStackTrace();
		}
	}
		
	/**
	 * Opens a PDF for editing. It resets the session and reads metadata, page mode, layout,
	 * opening zoom, viewer preferences and, for encrypted files, permissions. It then writes a
	 * working copy into frame.baseDirectory, reads pages and form fields from that copy and turns
	 * each field widget into a shape on its page. Shared tooltips are grouped into annotations,
	 * and the copy is parsed into document. IO, parse and other errors clear documentLoaded and
	 * fileName; ArrayIndexOutOfBoundsException keeps the name.
	 */
	public void openPdf(String fileName) {
		File sourceFile = new File(fileName);
		// The working copy keeps the source's file name but lives in frame.baseDirectory; savePdf
		// and saveArchive find it again through fileName.
		String path = frame.baseDirectory + fileSeparator + sourceFile.getName();
		File loadedFile = new File(path);
		
		a.a.b.w pageBounds, cropBounds, crop;

		try {
			
			a.a.b.a.r reader = null;
			
			// Clears settings left from a previous document, so anything this PDF lacks falls back
			// to its default.
			resetState();
			
			try {
				
				// A failure here is only printed. reader stays null, and the next call on it
				// throws and ends in the final catch.
				reader = new a.a.b.a.r(fileName);
				hasEncryption = reader.q();
								
			} catch(Exception ex) {
				
				ex.printStackTrace();
				
			}
			
			// The map gives null for each missing metadata key; applyDocumentInfo later replaces
			// null strings with empty ones.
			HashMap metaData = reader.L();
			
			subject = (String) metaData.get("Subject");
			modDate = (String) metaData.get("ModDate");
			userName = (String) metaData.get("Author");
			docName = (String) metaData.get("Title");
			creationDate = (String) metaData.get("CreationDate");
			keywords = (String) metaData.get("Keywords");
			
			cu docCatalog = reader.f();
			
			cz pageMode = docCatalog.if__3(cb.fg);
			
			docScript = reader.K();
			
			// Only the four names below are recognised. Any other mode leaves every flag false,
			// while a missing entry sets pageModeNone.
			if (pageMode != null) {
				
				String modeName = pageMode.toString();
				
				if (modeName.equals("/UseNone")) {
					
					pageModeNone = true;
					
				} else if (modeName.equals("/UseOutlines")) {
					
					pageModeOutlines = true;
					
				} else if (modeName.equals("/UseThumbs")) {
					
					pageModeThumbs = true;
					
				} else if (modeName.equals("/FullScreen")) {
					
					fullScreen = true;
					
				}
				
			} else {
				
				pageModeNone = true;
				
			}
			
			// A missing or unknown layout keeps the default 1 from resetState; both two-column
			// names map to 3.
			cz layout = docCatalog.if__3(cb.dm);
			
			if (layout != null) {
				
				String layoutType = layout.toString();
				
				if (layoutType.equals("/SinglePage")) {
					
					pageLayout = 1;
					
				} else if (layoutType.equals("/OneColumn")) {
					
					pageLayout = 2;
					
				} else if (layoutType.equals("/TwoColumnLeft") || layoutType.equals("/TwoColumnRight")) {
					
					pageLayout = 3;
					
				}
				
			}

			cz openAction = docCatalog.if__3(cb.aN);
			
			// Only when a() returns 6 is the action resolved and passed to getDestZoom; any other
			// opening action leaves initialZoom at 13.
			if (openAction != null && openAction.a() == 6) {
				
				initialZoom = getDestZoom((cu) a.a.b.a.r.if__2(openAction));
				
			}
			
			// Built by name and compared with equals, the same way as the cb constants in the loop
			// below.
			cb displayDocTitle = new cb("DisplayDocTitle");
			
			cz preferences = docCatalog.if__3(cb.ec);
			
			if (preferences != null) {
				
				cu prefsDict = (cu) a.a.b.a.r.if__2(preferences);
				cb key;
				cz keyObj;
				
				// The first branch can set a page mode flag on top of one already set from the
				// catalog. Each other branch sets its flag only when the value prints as "true".
				for (Iterator it = ((Set) prefsDict.t()).iterator(); it
						.hasNext();) {
					
					key = (cb) it.next();

					if (key.equals(cb.cH)) {
						
						keyObj = prefsDict.if__3(key);
						
						if (keyObj.equals(cb.D)) {
							
							pageModeNone = true;
							
						} else if (keyObj.equals(cb.fs)) {
							
							pageModeOutlines = true;
							
						} else if (keyObj.equals(cb.cl)) {
							
							pageModeThumbs = true;
							
						}
						
					} else if (key.equals(cb.bT)) {
						
						if (prefsDict.if__3(key).toString().equals("true")) {
							
							fitWindow = true;
							
						}
						
					} else if (key.equals(cb.eh)) {
						
						if (prefsDict.if__3(key).toString().equals("true")) {
							
							centerWindow = true;
							
						}
						
					} else if (key.equals(displayDocTitle)) {
						
						if (prefsDict.if__3(key).toString().equals("true")) {
							
							displayTitle = true;
							
						}
						
					} else if (key.equals(cb.fi)) {
						
						if (prefsDict.if__3(key).toString().equals("true")) {
							
							hideMenubar = true;
							
						}
						
					} else if (key.equals(cb.gB)) {
						
						if (prefsDict.if__3(key).toString().equals("true")) {
							
							hideToolbar = true;
							
						}
						
					} else if (key.equals(cb.gv)) {
						
						if (prefsDict.if__3(key).toString().equals("true")) {
							
							hideWindowUi = true;
							
						}
						
					}
					
				}
				
			}
			
			// Encryption codes 0, 1 and 2 become levels 40, 128 and 129. Any other code leaves the
			// level at 0, but permissions are still read.
			if (hasEncryption) {
				
				int permissions = reader.H();
				int encryptionVal = reader.char__2();
				
				if (encryptionVal == 0) {
					
					encryptionLevel = 40;
					
				} else if (encryptionVal == 1) {
					
					encryptionLevel = 128;
					
				} else if (encryptionVal == 2) {
					
					encryptionLevel = 129;
					
				}

				// Each field keeps the masked bits, not a boolean. For example, a permission word
				// of 2308 gives allowPrint 2052, allowCopy 0 and allowModify 0, and, at levels
				// other than 40, allowAnnotate 256.
				allowPrint = (permissions & permissionBits[0]);
				allowCopy = (permissions & permissionBits[1]);
				allowModify = (permissions & permissionBits[2]);
				allowAnnotate = (permissions & permissionBits[3]);
				
				// Above 40-bit, annotation rights come from index 4, which matches how
				// applyDocumentInfo writes them back.
				if (encryptionLevel != 40)
					allowAnnotate = (permissions & permissionBits[4]);
			}
			
			// The d1 built on reader and a stream to path is run with for_, and reader is reopened
			// on path, so every later page and field read in this method uses the file at path.
			d1 filter = new d1(reader, 
					new FileOutputStream(path));
			
			filter.for_();
			reader = new a.a.b.a.r(path);

			int render = -1, orientation = -1, count = pageCount(), pendingAnnotations = 0;
			float loadingProgress = 0, previousProgress = 0;
			PageCanvas page;
			
			// Pages the session does not have yet are appended, so a blank session's existing
			// pages are reused. Each page up to the PDF's count gets zero margins, loses its text
			// pane and takes the value from byte_ as printPage.
			for (int i = 0; i < reader.void_(); i++) {
				
				pageBounds = reader.case_(i + 1);
				render = reader.byte_(i + 1);
				
				int width = (int) pageBounds.ar(), height = (int) pageBounds
						.ai();
				
				// With one existing page, for example, only pages 2 onward are created here.
				if (i + 1 > count) {
					
					page = new PageCanvas(frame, i, width, height);
					addPage(page);
					
				}
				
				getPage(i).setMargins(0d, 0d, 0d, 0d);
				
				getPage(i).remove(getPage(i).textPane);
				getPage(i).printPage = render;
				
			}
			
			a8 acroForm = reader.d();
			
			if (acroForm != null) {
				
				// Each key of for__2() names one field, and a field can have several widgets.
				Set fieldNames = acroForm.for__2().keySet();
				String name;
				Shape2 formField = null;
				
				int type = 0;
				float[] rects = null;
				String[] defaultStateOrder = null, choiceValues = null;
				
				for (Iterator it = fieldNames.iterator(); it.hasNext();) {
					name = (String) it.next();
					// rects holds five floats per widget: a 1-based page number followed by the
					// four values passed to the a.a.b.w constructor. Fifteen values therefore mean
					// three widgets.
					rects = acroForm.try_(name);
					if (rects != null) {
						
						int count2 = rects.length / 5;
						type = acroForm.i(name);
						ChoiceGroup grid = null;
						
						/*
						 * radio buttons: the further widgets of the group are added after the first one
						 */
						if (count2 > 1 && type == 3)
							count2 = 1;

						// pointer moves through rects five values at a time. toggleState
						// alternates between 0 and 1 across check box widgets to pick a default
						// state name.
						int pointer = 0, index = 0, toggleState = 0;
						
						for (int j = 0; j < count2; j++) {
							
							/* bounding box */
							pageBounds = new a.a.b.w(rects[pointer + 1],
									rects[pointer + 2], rects[pointer + 3],
									rects[pointer + 4]);
							
							/* page size */
							cropBounds = reader.case_((int) rects[0]);

							// Difference between the values from long_ and case_ for the widget's
							// page. It is added to every widget position below.
							float horizontalDiff = 0f, verticalDiff = 0f;
							
							/* offset between the page size and the visible page area */
							crop = reader.long_((int) rects[0]);
							horizontalDiff = crop.aq() - cropBounds.aq();
							verticalDiff = crop.ao() - cropBounds.ao();
							
							/* get the page number */
							index = (int) rects[pointer] - 1;
							
							/* and set the page */
							page = getPage(index);
							
							// A nonzero value replaces the box with its aF() result here and later
							// mirrors the horizontal position.
							int pageRenderMode = acroForm.b(name);
							
							if (pageRenderMode != 0)
								pageBounds = pageBounds.aF();
							
							formField = null;
							
							// Type codes 1 to 9 choose the shape class. Any other code leaves
							// formField null, so the widget is skipped, though pointer still
							// advances.
							switch(type) {
							
							case 1:
								formField = new TextBoxItem(frame, page.imageLayer);
								break;
								
							case 2:
								formField = new CheckBoxField(frame, page.imageLayer);
								break;
								
							case 3:
								formField = new CellWidget(frame, page.imageLayer);
								break;
								
							case 4:
								formField = new FormField(frame, page.imageLayer);
								break;
								
							case 5:
								formField = new ResizableListPanel(frame, page.imageLayer);
								break;
								
							case 6:
								formField = new FormFieldWidget(frame, page.imageLayer);
								break;
								
							case 7:
								formField = new FieldWidget(frame, page.imageLayer);
								break;
								
							case 8:
								formField = new TextBox(frame, page.imageLayer);
								break;
								
							case 9:
								formField = new FieldWidget(frame, page.imageLayer);
								break;
								
							}
							
							if (formField != null) {
								
								formField.setLabelText(name);
								formField.setIndex(index);
								
								String descriptionText = acroForm.goto_(name);
								
								// An empty description is stored as null.
								if (descriptionText.equals(""))
									descriptionText = null;
								
								formField.setDescription(descriptionText);
								
								// Sizes below 1 fall back to 10; for example, 0 becomes 10.
								int fontSize = (int) acroForm.int__2(name, j);
								
								if (fontSize < 1)
									fontSize = 10;
								
								a.a.b.a.ak textFont = acroForm.c(name, j);
								
								// Types 2 and 3 get no font. Other types get the decoded font when
								// both the field font and MainFrame.pdfEncoder exist, and only the
								// size otherwise; nothing is set when decoding returns null. The
								// name "CourierNew" is passed on as "Courier New".
								if (type != 2 && type != 3) {
									
									if (textFont != null && MainFrame.pdfEncoder != null) {
										
										Font decodedFont = MainFrame.pdfEncoder.createFont(textFont, fontSize);
										
										if (decodedFont != null) {
											
											if (decodedFont.getName().equals("CourierNew")) {
												
												formField.onInsert("Courier New", decodedFont.getStyle(), fontSize);
												
											} else {
												
												formField.onInsert(decodedFont.getName(), decodedFont.getStyle(), fontSize);
												
											}
											
										}
										
									} else {
										
										formField.onResize(fontSize);
										
									}
									
								}
								
								// Order, border color and main color come from the per-widget
								// accessors at index j.
								formField.setOrder(acroForm.try__2(name, j));
								formField.setBorderColor(acroForm.char__2(name, j));
								formField.onColorChanged(acroForm.case__2(name, j));
								
								// Codes 2 and 3 swap places and other codes pass unchanged. When
								// there is no second color, the type becomes -1.
								int gradientType = acroForm.byte__2(name, j);
								
								if (gradientType == 3) {
									
									gradientType = 2;
									
								} else if (gradientType == 2) {
									
									gradientType = 3;
									
								}
								
								int colorRatio = (int) acroForm.if__3(name, j);
								
								Color gradientColor = acroForm.a(name, j);
								
								if (gradientColor == null)
									gradientType = -1;
								
								// Type 3 widgets receive their gradient inside their own branch
								// below instead.
								if (type != 3)
									formField
											.setGradient(gradientType, gradientColor, colorRatio);

								formField.setTooltip(acroForm.t(name));
								
								// The state strings "4", "l", "8", "u", "n" and "H" map to 1
								// through 6. No string, or any other string, keeps 1.
								int currentState = 1;
								
								switch (type) {
								
								// Text fields take their tooltip from new_ instead, and switch to
								// mode 5 when r(name) returns a non-empty value.
								case 1:
									
									formField.setTooltip(acroForm.new_(name));
									formField.description = acroForm.r(name);
									
									if (formField.description != null && formField.description.length() > 0)
										formField.setMode(5);
									
									break;
									
								case 2:
									
									String radioStateURI = acroForm.new_(name);
									
									if (radioStateURI != null) {
										
										if (radioStateURI.equals("4"))
											currentState = 1;
										
										if (radioStateURI.equals("l"))
											currentState = 2;
										
										if (radioStateURI.equals("8"))
											currentState = 3;
										
										if (radioStateURI.equals("u"))
											currentState = 4;
										
										if (radioStateURI.equals("n"))
											currentState = 5;
										
										if (radioStateURI.equals("H"))
											currentState = 6;
										
									}
									
									// The state number goes to setZOrder for check boxes; radios
									// put it into dragMode and setLayer instead.
									formField.setZOrder(currentState);
									formField.setHighlighted(false);
									
									defaultStateOrder = acroForm.void_(name);
									
									String selectedStateURI = "";
									
									selectedStateURI = acroForm.e(name);
									
									// Any selected state other than "Off" marks the box as checked
									// and uses that state as the caption. When the state is "Off",
									// the caption comes from defaultStateOrder at index
									// toggleState.
									if (!selectedStateURI.equals("Off")) {
										
										formField.setHighlighted(true);
										formField.caption = selectedStateURI;
										
									} else {
										
										formField.setHighlighted(false);
										formField.caption = defaultStateOrder[toggleState];
										
									}

									// The index flips only when there are at least two state
									// names, so index 0 stays valid for a single-entry array.
									if (defaultStateOrder.length > 1) {
										
										if (toggleState == 0) {
											
											toggleState = 1;
											
										} else {
											
											toggleState = 0;
											
										}
										
									}
									
									break;
									
								case 3:
									
									radioStateURI = acroForm.new_(name);
									
									if (radioStateURI != null) {
										
										if (radioStateURI.equals("4"))
											currentState = 1;
										
										if (radioStateURI.equals("l"))
											currentState = 2;
										
										if (radioStateURI.equals("8"))
											currentState = 3;
										
										if (radioStateURI.equals("u"))
											currentState = 4;
										
										if (radioStateURI.equals("n"))
											currentState = 5;
										
										if (radioStateURI.equals("H"))
											currentState = 6;
										
									}
									
									// There is one ChoiceGroup per field name. It is looked up
									// through frame.document and created on first use, so every
									// widget of a radio field joins the same group.
									grid = frame.document.findChoiceGroup(name);
									
									if (grid == null) {
										
										grid = new ChoiceGroup(
												name, page);
										
										addChoiceGroup(grid);
										
									}
									
									choiceValues = acroForm.long__2(name);
									
									selectedStateURI = "";
									
									acroForm.e(name);
									
									formField.setSelectionHandler(grid);
									
									grid.addChoice((CellWidget) formField);
									
									formField.highlighted = false;
									formField.dragMode = currentState;
									formField.setGradient(gradientType,
											gradientColor, colorRatio);
									formField.setLayer(currentState);
									
									// When there are more values than widgets, they come in pairs
									// read at j * 2 and j * 2 + 1. A pair whose first entry is
									// "Off" captions the widget with the second entry; otherwise
									// the widget takes the first entry and is highlighted. With
									// fewer values, value j is the caption. Because count2 is 1
									// for radios, two or more values already count as pairs.
									if (choiceValues.length > count2) {
										
										if (choiceValues[j * 2]
												.equals("Off")) {
											
											formField.caption = choiceValues[j * 2 + 1];
											
										} else {
											
											formField.caption = choiceValues[j * 2];
											
											formField.setHighlighted(true);
											
										}
										
									} else {
										
										formField.caption = choiceValues[j];
										
									}
									
									// Widgets in state 2 take their border color as their main
									// color.
									if (currentState == 2) {
										
										formField.onColorChanged(formField.getBorderColor());
										
									}
									
									break;
									
								// The scripts from void__2 at indexes 1 and 2 go to applyFormat,
								// which ignores any script not starting with AFNumber_Format.
								case 4:
									
									Object launchAction = null;
									
									applyFormat(acroForm.void__2(name, 1),
											formField);
									applyFormat(acroForm.void__2(name, 2),
											formField);
									
									break;
									
								// List types fill text entries from a(name, false) and children
								// from a(name, true). A negative alignment is ignored.
								case 5:
								case 6:
									
									String[] items1 = acroForm.a(name, false);
									String[] items2 = acroForm.a(name, true);
									
									if (items1 != null)
										for (int k = 0; k < items1.length; k++) {
											formField.setText2(items1[k]);
										}
									
									if (items2 != null)
										for (int k = 0; k < items2.length; k++)
											formField.children.addElement(items2[k]);
									
									int alignment = acroForm.do__2(name,
											acroForm.t(name));
									
									if (alignment >= 0)
										formField
												.setAlignment(alignment);
									
									break;
									
								}
								
								// Masks tested against the flag word from k(name); only VISIBLE,
								// HIDDEN, COMB and DONOTSCROLL are used below.
								int m_VISIBLE = 1;
								int m_HIDDEN = 2;
								int m_PRINT = 4;
								int m_NOTOGGLETOOFF = 16384;
								int m_RADIO = 32768;
								int m_PUSHBUTTON = 65536;
								int m_MULTILINE = 4096;
								int m_PASSWORD = 8192;
								int m_COMBO = 131072;
								int m_EDIT = 262144;
								int m_MULTISELECT = 1048576;
								int m_DONOTSPELLCHECK = 2097152;
								int m_DONOTSCROLL = 4194304;
								int m_COMB = 8388608;
								int m_RICHTEXT = 16777216;
								

								int flags = acroForm.k(name);

								// selected follows the HIDDEN bit, visibility the VISIBLE bit,
								// locked the COMB bit and hovered the DONOTSCROLL bit. For
								// example, flags 8388609 set visible and locked and leave selected
								// false.
								formField.selected = (flags & m_HIDDEN) != 0;
								formField.setVisible2((flags & m_VISIBLE) != 0);
								formField.locked = (flags & m_COMB) != 0;
								formField.setLocked(formField.locked);
								formField.hovered = (flags & m_DONOTSCROLL) != 0;
								
								// A second flag word. The field is enabled only when neither mask
								// 2 nor mask 32 is set, and editable when mask 4 is set; for
								// example, flags 6 give disabled but editable.
								flags = acroForm.g(name);
								
								int m_DISABLED = 2;
								int m_READONLY_ = 4;
								int m_NOVIEWX = 32;
								
								boolean disabled = (flags & m_DISABLED) != 0;
								boolean editable = (flags & m_READONLY_) != 0;
								boolean noViewX = (flags & m_NOVIEWX) != 0;
								
								formField.enabled = !noViewX && !disabled;
								formField.editable = editable;
																
								double displayedLeft, displayedTop, correctedLeft, correctedBottom;
								
								// The vertical position is mirrored against the page's base
								// height. With base height 842, 700 from ao(), verticalDiff 0 and
								// height 20, the top is 842 - 700 - 20 = 122.
								displayedLeft = pageBounds.aq() + horizontalDiff;
								
								double selectionWidth = pageBounds.ar();
								double selectionHeight = pageBounds.ai();
								
								displayedTop = page.getBaseHeight()
										- (pageBounds.ao() + verticalDiff)
										- selectionHeight;
								
								correctedLeft = displayedLeft;
								correctedBottom = displayedTop;
								
								// For a nonzero render mode, the horizontal position is mirrored
								// the same way against the base width.
								if (pageRenderMode != 0)
									correctedLeft = page.getBaseWidth()
											- (pageBounds.aq() + horizontalDiff)
											- selectionWidth;
								
								formField.setGeometry(correctedLeft, correctedBottom, selectionWidth, selectionHeight);
								
								// Each field becomes a non-selectable item on the image layer, is
								// brought to the front of the page and is added to the page's
								// items.
								formField.setSelectable(false);
								formField.onAttribute(page,
										page.imageLayerLevel);
								page.moveToFront(formField.getViewComponent());
								page.items.addElement(formField);
								
								// The remaining radio widgets, from the second group of five
								// values onward, are built here with the same group and state.
								// Their styling comes from the name-only accessors instead of the
								// per-widget ones; their position uses the same offsets and
								// mirroring.
								if (type == 3
										&& grid != null) {
									
									// With 15 values, radioCount is 3, so l takes the values 1 and
									// 2 with radioPointer at 5 and 10.
									int radioCount = rects.length / 5;
									int radioPointer = 5;
									
									for (int l = 1; l < radioCount; l++) {
										
										formField = new CellWidget(frame, page.imageLayer);
										formField.setLabelText(name);
										
										descriptionText = acroForm.goto_(name);

										if (descriptionText.equals(""))
											descriptionText = null;
										
										formField.setDescription(descriptionText);
										
										formField.setOrder(acroForm.p(name));
										formField.setBorderColor(acroForm.int__3(name));
										formField.onColorChanged(acroForm.l(name));

										gradientType = acroForm.j(name);
										
										if (gradientType == 3) {
											
											gradientType = 2;
											
										} else  if (gradientType == 2) {
											
											gradientType = 3;
											
										}
										
										colorRatio = (int) acroForm.s(name);
										gradientColor = acroForm.do_(name);
										
										formField.setGradient(gradientType, gradientColor, colorRatio);
										
										formField.setSelectionHandler(grid);
										
										grid.addChoice((CellWidget) formField);
										
										formField.highlighted = false;
										formField.dragMode = currentState;
										formField.setGradient(gradientType, gradientColor, colorRatio);
										formField.setLayer(currentState);
										
										// The same pair test as for the first widget, using index
										// l instead of j.
										if (choiceValues.length > radioCount) {
											
											if (choiceValues[l * 2].equals("Off")) {
												
												formField.caption = choiceValues[l * 2 + 1];
												
											} else {
												
												formField.caption = choiceValues[l * 2];
												
												formField.setHighlighted(true);
												
											}
											
										} else {
											
											formField.caption = choiceValues[l];
											
										}
										
										if (currentState == 2) {
											
											formField.onColorChanged(formField.getBorderColor());
											
										}

										pageBounds = new a.a.b.w(rects[radioPointer + 1], rects[radioPointer + 2],
												rects[radioPointer + 3], rects[radioPointer + 4]);
										
										if (pageRenderMode != 0)
											pageBounds = pageBounds.aF();
										
										selectionWidth = pageBounds.ar();
										selectionHeight = pageBounds.ai();
										
										correctedLeft = pageBounds.aq()
												+ horizontalDiff;
										
										if (pageRenderMode != 0)
											correctedLeft = page
													.getBaseWidth()
													- (pageBounds.aq() + horizontalDiff)
													- selectionWidth;

										formField
												.setGeometry(
														correctedLeft,
														page.getBaseHeight()
																- (pageBounds
																		.ao() + verticalDiff)
																- selectionHeight,
														selectionWidth,
														selectionHeight);
										formField.setSelectable(false);
										formField.onAttribute(page,
												page.imageLayerLevel);
										page.moveToFront(formField
												.getViewComponent());
										page.items.addElement(formField);

										radioPointer += 5;
										
									}

								}
								
							}
							
							// Moves on to the next widget's five values.
							pointer += 5;
							
						}
						
					}
					
				}
				
				// An empty hook called after all fields are placed and before annotation grouping.
				afterLoad();
				
				/* add AcroForm elements to annotation list */
				if (findFirstFormField() != null) {
					
					// The same grouping as rebuildAnnotations, except that clones keep their own
					// shapeType and later items join without a shapeType check or data copy.
					count = pages.size();
					
					for (int k = 0; k < count; k++) {
						for (int i = 0; i < getPage(k).items.size(); i++) {
							
							Shape2 item = (Shape2) getPage(k).items.elementAt(i);
							
							if (isFieldOnPage(item.getTooltip(), item)) {
								
								if (item.shapeType != 3) {
									
									SettingGroup grid = findAnnotation(item.getTooltip());

									if (grid == null) {
										
										grid = (SettingGroup) frame.documentManager.cloneShape(frame, item, true);
										addAnnotation(grid);
										
										grid.addChild(item);
										
									} else {
										
										grid.addChild(item);
										
									}
									
								}
								
							}
							
						}
					}
					
				}
				
			}
			
			/*
			 * reinitialize PDF parser
			 */
			document = null;
			
			// The previous parser's reader is closed before a new parser replaces it.
			if (pdf != null)
				pdf.getReader().close();
			
			// The new parser is bound to the root of the "fake" browser and to the working copy,
			// while docURI points at the source file.
			Browser browser1 = Multivalent.getInstance().getBrowser("fake");
			pdf = (PDF) Behavior.getInstance("AdobePDF", "AdobePDF",
					null, null, null);
			pdf.setFile(loadedFile);
			
			Root root = browser1.getRoot();
			document = new Document("doc", null, root);

			pdf.docURI = sourceFile.toURI();
			
			// Parses once, clears the view, sets the page attribute to "1" and parses again, then
			// formats at 200 by 200.
			pdf.parse(document);
			document.clear();
			document.putAttr("page", "1");
			pdf.parse(document);
			document.formatBeforeAfter(200, 200, null);

			documentLoaded = true;
			
			this.fileName = sourceFile.getName();
			
			// openPdf sets savedPath to null; saveArchive and loadArchive set it again.
			savedPath = null;
			
		} catch (ArrayIndexOutOfBoundsException ex) {
			// Keeps the file name but does not set documentLoaded, and formats the view only if
			// document already exists.
			ex.printStackTrace();
			
			if (document != null)
				document.formatBeforeAfter(200, 200, null);
			
			this.fileName = sourceFile.getName();
			
		} catch (IOException ex) {
			ex.printStackTrace();

			documentLoaded = false;
			
			this.fileName = null;
			
		} catch (ParseException ex) {
			ex.printStackTrace();

			documentLoaded = false;
			
			this.fileName = null;
			
		} catch (a.a.b.ak ex2) {
			
			documentLoaded = false;
			
			this.fileName = null;
			
		} catch (Exception ex3) {
			
			System.out.println("NoChance");
			ex3.printStackTrace();
			
			documentLoaded = false;
			
			this.fileName = null;
			
		}

	}
	
	/**
	 * An empty hook; openPdf calls it after all form fields are placed.
	 */
	public void afterLoad() {
		
	}
	
	/**
	 * Reads the arguments of an AFNumber_Format call into the field's number settings; a null
	 * script or field, and any other script, is ignored. The text between the first "(" and the
	 * last two characters is split at commas. Parts 0, 1 and 2, with spaces removed, become
	 * orientation, stepValue and precision; part 3 is skipped; part 4 gives hint from its quoted
	 * text; part 5 sets hidden false only when it contains "false". For example,
	 * 'AFNumber_Format(2, 0, 0, 0, "$", true);' gives 2, 0, 0, hint "$" and hidden true.
	 */
	public void applyFormat(String javaScriptFormatter, Shape2 field) {

		if (javaScriptFormatter == null) {

			return;

		}

		if (field == null) {

			return;

		}

		if (javaScriptFormatter.startsWith("AFNumber_Format")) {

			// Sets min 1 and max 0 before the arguments are read; reset and onModified run once
			// all parts are applied. A part that is not a number makes parseInt throw
			// NumberFormatException.
			field.minValue = 1;
			field.maxValue = 0;

			// Dropping the last two characters removes the closing parenthesis and one more
			// character, such as a trailing semicolon.
			String actionCall = javaScriptFormatter.substring(javaScriptFormatter.indexOf("(") + 1,
					javaScriptFormatter.length() - 2);

			String[] components = actionCall.split(",");

			for (int i = 0; i < components.length; i++) {

				switch (i) {

				case 0:

					field.orientation = Integer.parseInt(components[i].replace(" ", ""));

					break;

				case 1:

					field.stepValue = Integer.parseInt(components[i].replace(" ", ""));

					break;

				case 2:

					field.precision = Integer.parseInt(components[i].replace(" ", ""));

					break;

				case 4:

					int open = components[i].indexOf("\"");
					int end = components[i].lastIndexOf("\"");

					field.hint = unescapeJava(components[i].substring(open + 1, end).toCharArray());

					break;

				case 5:

					if (components[i].contains("false")) {

						field.hidden = false;

					} else {

						field.hidden = true;

					}

					break;

				}

			}

			field.reset();
			field.onModified();

		}

		return;

	}

	private String unescapeJava(char[] str) {

		char ch;
		int i = 0, j = 0, length = str.length;
		char[] buffer = new char[length];

		while (i < length) {
			ch = str[i++];

			if (ch == '\\') {

				char nextChar = str[i++];

				if (nextChar == 'u') {

					int code = 0, v = 0;
					char c;

					for (int k = 0; k < 4; k++) {
						c = str[i++];

						switch (c) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							v = c - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							v = 10 + c - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							v = 10 + c - 'A';
							break;
						default:
							System.out.println("Malformed \\uxxxx encoding.");
							// a malformed digit leaves the code unchanged
							continue;
						}

						code = (code << 4) + v;

					}

					buffer[j++] = (char) code;

				} else {

					if (nextChar == 't') {
						nextChar = '\t';
					} else if (nextChar == 'r') {
						nextChar = '\r';
					} else if (nextChar == 'n') {
						nextChar = '\n';
					} else if (nextChar == 'f') {
						nextChar = '\f';
					}

					buffer[j++] = nextChar;

				}

			} else {

				buffer[j++] = ch;

			}

		}

		return new String(buffer, 0, j);

	}

	/**
	 * Finds the /D entry of the opening action and turns its destination into a zoom code. An /XYZ
	 * zoom of 16, 8, 4, 2, 1.5, 1.25, 1, 0.75, 0.5 or 0.25 gives 0 to 9; /FIT gives 10, /FITH 11
	 * and /FITBH 12. Anything else returns 13, and createZoomLevel maps the codes back. The
	 * comparison is exact, so 1.5 gives 4, while 1.49 is printed and gives 13.
	 */
	private int getDestZoom(cu openAction) {
		Set keys = null;
		cz dest = null, destObj = null, zoomObj = null;
		cb key = null;
		a.a.b.a.at destArray = null;
		ArrayList destEntries = null;
		int result = 13;

		for (Iterator it = ((Set) openAction.t()).iterator(); it.hasNext();) {
			key = (cb) it.next();
			if (key.toString().equals("/D")) {
				destObj = openAction.if__3(key);
				if (destObj != null && destObj.a() == 5) {
					destArray = (a.a.b.a.at) destObj;
					destEntries = destArray.aH();
					dest = (cz) destEntries.get(1);
					if (dest.toString().equals("/XYZ")) {
						zoomObj = (cz) destEntries.get(4);
						if (!zoomObj.byte_() && zoomObj.new_()) {
							if (((a.a.b.a.z) zoomObj).b() == 16.0) {
								result = 0;
								return result;
							} else if (((a.a.b.a.z) zoomObj).b() == 8.0) {
								result = 1;
								return result;
							} else if (((a.a.b.a.z) zoomObj).b() == 4.0) {
								result = 2;
								return result;
							} else if (((a.a.b.a.z) zoomObj).b() == 2.0) {
								result = 3;
								return result;
							} else if (((a.a.b.a.z) zoomObj).b() == 1.5) {
								result = 4;
								return result;
							} else if (((a.a.b.a.z) zoomObj).b() == 1.25) {
								result = 5;
								return result;
							} else if (((a.a.b.a.z) zoomObj).b() == 1.0) {
								result = 6;
								return result;
							} else if (((a.a.b.a.z) zoomObj).b() == 0.75) {
								result = 7;
								return result;
							} else if (((a.a.b.a.z) zoomObj).b() == 0.5) {
								result = 8;
								return result;
							} else if (((a.a.b.a.z) zoomObj).b() == 0.25) {
								result = 9;
								return result;
							}

						}

						System.out.println(zoomObj);
					}

					if (dest.toString().equals("/FIT")) {
						result = 10;
						return result;
					} else if (dest.toString().equals("/FITH")) {
						result = 11;
						return result;
					} else if (dest.toString().equals("/FITBH")) {
						result = 12;
						return result;
					}

				}
			}
		}

		return result;
	}

	/**
	 * Restores every document info, security and viewer setting to its default; openPdf calls it
	 * first. Pages, form fields, annotations, docScript and documentLoaded are not touched.
	 */
	public void resetState() {
		docName = docBundle.getString("DocName");
		userName = System.getProperty("user.name");
		
		subject = "";

		modDate = "";
		creationDate = "";

		keywords = "";
		
		ownerPassword = "";
		userPassword = "";
		
		encryptionLevel = 0;
		
		allowPrint = 0;
		allowCopy = 0;
		allowModify = 0;
		allowAnnotate = 0;
		
		hasEncryption = false;
		
		setPermissions(allowPrint, allowCopy, allowModify, allowAnnotate);
		
		pageModeNone = false;
		pageModeOutlines = false;
		pageModeThumbs = false;
		
		pageLayout = 1;
		
		scriptPageIndex = 1;
		
		initialZoom = 13;
		
		fitWindow = false;
		centerWindow = false;
		fullScreen = false;
		displayTitle = false;
		hideMenubar = false;
		hideToolbar = false;
		hideWindowUi = false;
		
	}
	
	/**
	 * Parses a PDF into document without reading metadata, settings or form fields and without
	 * making a copy. Missing pages are appended, each page loses its text pane and takes byte_ as
	 * printPage, and a new parser replaces the old one and parses page 1. loadArchive uses it on
	 * the PDF taken from an archive. ArrayIndexOutOfBoundsException formats the view and still
	 * marks the document loaded; IO and parse errors clear documentLoaded and fileName.
	 */
	public void loadPdf(String fileName) {
		File file = new File(fileName);
		a.a.b.w pageBounds;

		try {
			a.a.b.a.r reader = new a.a.b.a.r(fileName);
			int render = -1, orientation = -1, count = pageCount(), pendingAnnotations = 0;
			float loadingProgress = 0, previousProgress = 0;
			PageCanvas page;
			
			for (int i = 0; i < reader.void_(); i++) {
				pageBounds = reader.case_(i + 1);

				render = reader.byte_(i + 1);

				int width1 = (int) pageBounds.ar(), height1 = (int) pageBounds
						.ai();

				if (i + 1 > count) {
					page = new PageCanvas(frame, i, width1, height1);
					addPage(page);
				}

				getPage(i).remove(getPage(i).textPane);
				getPage(i).printPage = render;

			}
			
			document = null;
			
			if (pdf != null)
				pdf.getReader().close();

			Browser browser = Multivalent.getInstance().getBrowser("fake");
			pdf = (PDF) Behavior.getInstance("AdobePDF", "AdobePDF", null, null, null);
			pdf.setFile(file);

			Root root = browser.getRoot();
			document = new Document("doc", null, root);

			pdf.docURI = file.toURI();

			pdf.parse(document);
			document.clear();
			document.putAttr("page", "1");
			pdf.parse(document);
			document.formatBeforeAfter(200, 200, null);
			
			documentLoaded = true;
			
			this.fileName = file.getName();
			
		} catch (ArrayIndexOutOfBoundsException ex) {
			ex.printStackTrace();

			document.formatBeforeAfter(200, 200, null);
			
			documentLoaded = true;
			
			this.fileName = file.getName();
			
		} catch (IOException ex) {
			ex.printStackTrace();

			documentLoaded = false;
			
			this.fileName = null; 
			
		} catch (ParseException ex) {
			ex.printStackTrace();

			documentLoaded = false;
			
			this.fileName = null;
			
		}

	}

	/**
	 * Loads a session archive. A zip with a "Dokument" entry holds the version, loaded flag, PDF
	 * name, info strings, passwords, four permissions, encryption level, page count and size, in
	 * the order saveArchive writes them, plus the PDF when one was saved. A zip with only a
	 * "Document" entry lacks the first three values. Each page then loads from the zip, and
	 * archives of version 400 or more rebuild annotations. A file that is not a zip goes to
	 * loadLegacy; other errors are printed.
	 */
	public void loadArchive(String fileName) {
		try {
			
			ZipFile zipfile = new ZipFile(fileName);
					
			int version = 0;
			
			ZipEntry docEntry = zipfile.getEntry("Dokument");
			
			InputStream zipstream;
			ObjectInputStream istream;
			
			if (docEntry == null) {
				
				// This layout stores no version, loaded flag or file name, so version stays 0.
				zipstream = zipfile.getInputStream(zipfile.getEntry("Document"));
				istream = new ObjectInputStream(zipstream);
				// Only String objects may be deserialized; readInt and readBoolean are not
				// affected by the filter.
				restrictToStrings(istream);
				
				docName = (String) istream.readObject();
				subject = (String) istream.readObject();
				userName = (String) istream.readObject();
				
				ownerPassword = (String) istream.readObject();
				userPassword = (String) istream.readObject();
				
				allowPrint = istream.readInt();
				allowCopy = istream.readInt();
				allowModify = istream.readInt();
				allowAnnotate = istream.readInt();
				
				encryptionLevel = istream.readInt();
				
				savedPageCount = istream.readInt();
				
				pageWidth = istream.readInt();
				pageHeight = istream.readInt();
				
			} else {
				
				zipstream = zipfile.getInputStream(docEntry);
				istream = new ObjectInputStream(zipstream);
				restrictToStrings(istream);
				
				version = istream.readInt();
				
				documentLoaded = istream.readBoolean();
				
				this.fileName = (String) istream.readObject();
				
				docName = (String) istream.readObject();
				subject = (String) istream.readObject();
				userName = (String) istream.readObject();
				
				ownerPassword = (String) istream.readObject();
				userPassword = (String) istream.readObject();
				
				allowPrint = istream.readInt();
				allowCopy = istream.readInt();
				allowModify = istream.readInt();
				allowAnnotate = istream.readInt();
				
				encryptionLevel = istream.readInt();
				
				savedPageCount = istream.readInt();
				
				pageWidth = istream.readInt();
				pageHeight = istream.readInt();
				
				// The "PdfDokument" entry is copied into frame.baseDirectory under the stored name
				// and then parsed by loadPdf, which sets documentLoaded again from its own result.
				if (documentLoaded && this.fileName != null) {
					
					int bufsize = 8192;
					zipstream = zipfile.getInputStream(
							zipfile.getEntry("PdfDokument"));
					
					BufferedInputStream ins = null;
					
			        // Only the name part of the stored file name is used, so the copy always lands
			        // in frame.baseDirectory.
			        String path = frame.baseDirectory + fileSeparator + new File(this.fileName).getName();
			        
			        FileOutputStream fos = new FileOutputStream(path);
			        
					BufferedInputStream bis = new BufferedInputStream(
							zipstream);
					byte data[] = new byte[bufsize];
					int numBytesRead;
					while ((numBytesRead = bis.read(data)) > 0) {
						fos.write(data, 0, numBytesRead);
					}
					bis.close();
					fos.close();
					
					loadPdf(path);
				}
				
			}
						
			int count = savedPageCount;
			PageCanvas page;
			
			for (int i = 0; i < count; i++) {
				// A session without a loaded PDF gets new pages here; for a loaded PDF, loadPdf
				// already created them. Each index then calls loadPage with the open zip.
				if (!documentLoaded) {
					page = new PageCanvas(frame, i);
					addPage(page);
				}
				
				getPage(i).loadPage(i, zipfile);
			}
			
			zipfile.close();
			
			savedPath = fileName;
			
			// version stays 0 for the layout without a "Dokument" entry, so only archives of
			// version 400 or more rebuild annotations.
			if (version >= 400) {
				
				clearAnnotations();
				rebuildAnnotations();
				
			}
			
		} catch (ZipException ex1) {
			
			// A file that is not a zip is read as the plain object stream that loadLegacy handles.
			loadLegacy(fileName);
			
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			System.out.println(ex);
		}
	}
	
	/**
	 * Installs a filter pattern that accepts java.lang.String and rejects every other class, so
	 * readObject can only return strings or null.
	 */
	private static void restrictToStrings(ObjectInputStream in) {
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
	}
	
	/**
	 * Reads a plain object stream holding the same fields as the "Document" zip layout. It then
	 * creates savedPageCount pages and loads page i from the file named fileName + i. Read errors
	 * are printed, and the pages are still created from whatever savedPageCount holds.
	 */
	public void loadLegacy(String fileName) {
		try {
			
			FileInputStream fis = new FileInputStream(fileName);
			ObjectInputStream istream = new ObjectInputStream(fis);
			restrictToStrings(istream);

			docName = (String) istream.readObject();
			subject = (String) istream.readObject();
			userName = (String) istream.readObject();
			
			ownerPassword = (String) istream.readObject();
			userPassword = (String) istream.readObject();
			
			allowPrint = istream.readInt();
			allowCopy = istream.readInt();
			allowModify = istream.readInt();
			allowAnnotate = istream.readInt();
			
			encryptionLevel = istream.readInt();
			
			savedPageCount = istream.readInt();
			
			pageWidth = istream.readInt();
			pageHeight = istream.readInt();
			
			istream.close();
			savedPath = fileName;
			
		} catch (IOException ex) {
			System.out.println(ex);
		} catch (ClassNotFoundException ex) {
			System.out.println(ex);
		}
		int count = savedPageCount;
		String pageLayer = "";
		PageCanvas page;
		
		for (int i = 0; i < count; i++) {
			pageLayer = fileName + i;
			page = new PageCanvas(frame, i);
			addPage(page);
			getPage(i).loadDocument(pageLayer);
		}
		
	}
	
	/**
	 * Writes the session as a zip. The "Dokument" entry holds version 801 and the fields
	 * loadArchive reads, in the same order. For a loaded PDF, a "PdfDokument" entry holds the
	 * working copy from frame.baseDirectory. Each page is then written with writePage through the
	 * same streams. Deleted items are purged first, and files named fileName + i for each page
	 * index are deleted afterwards. IO errors are only printed.
	 */
	public void saveArchive(String fileName) {
		
		frame.documentManager.purgeDeleted();
		
		try {
					
			FileOutputStream osw = new FileOutputStream(fileName);
			ZipOutputStream zipstream = new ZipOutputStream(osw);

			zipstream.putNextEntry(new ZipEntry("Dokument"));

			ObjectOutput document = new ObjectOutputStream(zipstream);

			int version = 801;
			
			document.writeInt(version);
			
			boolean b = documentLoaded;
			
			document.writeBoolean(b);
			
			String str = this.fileName;
			
			document.writeObject(str);
			
			str = docName;
			
			document.writeObject(str);
			
			str = subject;
			
			document.writeObject(str);
			
			str = userName;
			
			document.writeObject(str);
			
			str = ownerPassword;
			
			document.writeObject(str);
			
			str = userPassword;
			
			document.writeObject(str);
			
			int val = allowPrint;
			
			document.writeInt(val);
			
			val = allowCopy;
			
			document.writeInt(val);
			
			val = allowModify;
			
			document.writeInt(val);
			
			val = allowAnnotate;
			
			document.writeInt(val);
			
			val = encryptionLevel;
			
			document.writeInt(val);
			
			// The page count is taken from pages at save time and stored in savedPageCount as
			// well.
			val = pages.size();
			savedPageCount = val;
			
			document.writeInt(savedPageCount);
						
			val = pageWidth;
			
			document.writeInt(val);
			
			val = pageHeight;
			
			document.writeInt(val);
			// The flush pushes the buffered object data into the "Dokument" entry before the next
			// putNextEntry starts a new entry.
			document.flush();
			
			if (documentLoaded && this.fileName != null) {
				BufferedInputStream ins = null;
		        String path = frame.baseDirectory + fileSeparator
		                + this.fileName;
				FileInputStream fis = new FileInputStream(path);
				ins = new BufferedInputStream(fis);
				zipstream.putNextEntry(new ZipEntry("PdfDokument"));
				int bufsize = 8192;
				byte data[] = new byte[bufsize];
				int numBytesRead;
				while ((numBytesRead = ins.read(data)) > 0) {
					zipstream.write(data, 0, numBytesRead);
				}
				fis.close();
			}
			
			int count = pages.size();
			String pageLayer = "";
			
			// Pages write into the same zip and object stream after the header, and loadArchive
			// reads them back by index.
			for (int i = 0; i < count; i++) {
				getPage(i).writePage(i, zipstream, document);
			}
			
			document.close();
			zipstream.close(); 
			
			savedPath = fileName;
			
			for (int i = 0; i < count; i++) {
				pageLayer = fileName + i;
				File pf = new File(pageLayer);
				if (pf.exists()) {
					pf.delete();
				}
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public void setDocScript(String script) {
		docScript = script;
	}
	
	public String getDocScript() {
		return docScript;
	}
	
	/**
	 * Writes info, encryption and viewer settings for a PDF being produced. Without pdfWriter, the
	 * info goes through the ds setters. With one, g is replaced by pdfWriter.do__2(), and the info
	 * entries are put into the dictionary from try_().g() and passed back through a(). Null info
	 * strings become empty first. Encryption applies only above level 0; then all viewer flags are
	 * combined into one int for new__2.
	 */
	public void applyDocumentInfo(a.a.b.a.ax g, a.a.b.ai ds, d1 pdfWriter) {
		String openPassword = userPassword;
		
		String permissionPassword = ownerPassword;;
		
		if (userName == null)
			userName = "";
		
		if (docName == null)
			docName = "";
		
		if (subject == null)
			subject = "";

		if (keywords == null)
			keywords = "";
		
		if (pdfWriter == null) {
			
			ds.try__2(userName);
			ds.if__4(docName);
			ds.do__2(subject);
			ds.for__2(keywords);

			ds.a("DocSuite Office");
			
		} else {
			
			g = pdfWriter.do__2();
			
			cu docCatalog = pdfWriter.try_().g();
			
			if (docCatalog != null) {
				
				docCatalog.a(cb.ep, new b1(userName));
				
				docCatalog.a(cb.ca, new b1(docName));
				
				docCatalog.a(cb.eW, new b1(subject));
				
				docCatalog.a(cb.G, new b1(keywords));
				
				docCatalog.a(cb.bj, new b1("DocSuite Office by Example Software"));

				docCatalog.a(cb.dX, new b1("DocSuite Office"));

				pdfWriter.a(docCatalog);
				
			}
			
		}
		
		if (encryptionLevel > 0) {
			
			int allowedOps = 0;
			
			// Builds the permission word from permissionBits: print, copy and modify at any level,
			// annotate from index 3 at level 40 and from index 4 at 128 or 129, and nothing for
			// indexes 5 to 7. For example, level 128 with print and annotate allowed gives 2052 |
			// 256 = 2308.
			for (int i = 0; i < 8; i++) {
				
				if (i == 0) {
					
					allowedOps |= (allowPrint == 0 ? 0 : permissionBits[i]);
					
				} else if (i == 1) {
					
					allowedOps |= (allowCopy == 0 ? 0 : permissionBits[i]);
					
				} else if (i == 2) {
					
					allowedOps |= (allowModify == 0 ? 0 : permissionBits[i]);
					
				} else if (i == 3) {
					
					if (encryptionLevel == 40)
						
						allowedOps |= (allowAnnotate == 0 ? 0 : permissionBits[i]);
					
					else
						
						allowedOps |= (0);
					
				} else if (i == 4) {
					
					if (encryptionLevel == 128
							|| encryptionLevel == 129)
						
						allowedOps |= (allowAnnotate == 0 ? 0 : permissionBits[i]);
					
					else
						
						allowedOps |= (0);
					
				} else {
					
					allowedOps |= (0);
					
				}
			}

			try {
				
				// encryption strength: 40 bit -> 0, 128 bit -> 1, 129 -> 2
				int permissionLevel = 0;
				
				if (encryptionLevel == 40) {
					
					permissionLevel = 0;
					
				} else if (encryptionLevel == 128) {
					
					permissionLevel = 1;
					
				} else if (encryptionLevel == 129) {
					
					permissionLevel = 2;
					
				}
				
				// Passwords are converted to bytes in the platform default charset; an empty or
				// null password is passed as null.
				if (openPassword != null && openPassword.length() != 0) {
					
					if (permissionPassword == null || permissionPassword.length() == 0) {
						
						g.a(openPassword.getBytes(), null, allowedOps, permissionLevel);
						
					} else {
						
						g.a(openPassword.getBytes(), permissionPassword.getBytes(), allowedOps, permissionLevel);
						
					}
					
				} else {
					
					if (permissionPassword != null && permissionPassword.length() != 0) {
						
						g.a(null, permissionPassword.getBytes(), allowedOps, permissionLevel);
						
					} else {
						
						g.a(null, null, allowedOps, permissionLevel);
						
					}
					
				}
				
			} catch (a.a.b.ak ex) {
				ex.printStackTrace();
			}
			
		}
		
		// Only the first page mode flag that is set counts, in the order none, outlines, thumbs;
		// each remaining setting adds its own bit.
		int viewerSettings = 0;
		
		if (pageModeNone) {
			
			viewerSettings |= 16 | 8192;
			
		} else if (pageModeOutlines) {
			
			viewerSettings |= 32 | 16384;
			
		} else if (pageModeThumbs) {
			
			viewerSettings |= 64 | 32768;
			
		}
		
		// pageLayout values other than 1, 2 and 3 add no layout bit.
		if (pageLayout == 1) {
			
			viewerSettings |= 1;
			
		} else if (pageLayout == 2) {
			
			viewerSettings |= 2;
			
		}
		
		if (pageLayout == 3) {
			
			viewerSettings |= 4;
			
		}
		
		if (fitWindow) {

			viewerSettings |= 2048;

		}

		if (centerWindow) {

			viewerSettings |= 4096;

		}

		if (fullScreen) {

			viewerSettings |= 128;

		}

		if (displayTitle) {

			viewerSettings |= 262144;

		}
		
		if (hideMenubar) {

			viewerSettings |= 512;

		}

		if (hideToolbar) {

			viewerSettings |= 256;

		}

		if (hideWindowUi) {

			viewerSettings |= 1024;

		}
		
		g.new__2(viewerSettings);
		
	}

	/**
	 * Paints every page into a new PDF at fileName. The first page sets size and background in
	 * pageContext; a loaded PDF, or a white background, gets no background. Blank documents get
	 * their info here; loaded PDFs get it later in savePdf. A setFloor script, docScript and a
	 * calculateNow script are added, plus an opening destination when scriptPageIndex and
	 * initialZoom allow. Before each page after the first, pageContext takes that page's size and
	 * background and a new page starts. pdfStream.a() runs after the try in every case.
	 */
	public void exportPdf(String fileName) {
		PageCanvas page = getPage(0);

		pageContext.j(page.getBaseWidth());

		pageContext.p(page.getBaseHeight());
		
		if (!page.getBackgroundColor().equals(Color.white) && !documentLoaded) {
			
			pageContext.try__2(page.getBackgroundColor());
			
		} else {
			
			pageContext.try__2(null);
			
		}
		
		int rotate = 360 - page.printPage;

		a.a.b.w rotatedContext = new a.a.b.w(pageContext);
		
		while (rotate > 0) {

			rotatedContext = rotatedContext.aF();
			
			rotate = rotate - 90;
			
		}

		a.a.b.ai pdfStream = new a.a.b.ai(pageContext, 0.0f, 0.0f, 0.0f, 0.0f);
		
		try {
			a.a.b.a.ax graphics2D = a.a.b.a.ax.a(pdfStream,
					new FileOutputStream(fileName));
			
			if (!documentLoaded)
				applyDocumentInfo(graphics2D, pdfStream, null);
			
			pdfStream.try_();

			// Adds a named script whose setFloor cuts event.value at the first "." or, when there
			// is none, at the first ","; for example, "12.75" becomes "12".
			graphics2D.do__6("DocSuiteScript", "function setFloor() {\r"
					+"var n1 = event.value;\r"
					+"var n2 = n1;\r"
					+"var l1 = n1.indexOf(\".\");\r"
					+"var l2 = n1.indexOf(\",\");\r"
					+"if (l1 >= 0)\r"
					+"{  n2 = n1.substring(0, l1); }\r"
					+"else if (l2 >= 0)\r"
					+"{  n2 = n1.substring(0, l2); }\r"
					+"event.value = n2;\r"
					+"}\r");
			
			if (docScript != null && docScript.length() > 0) {

				graphics2D.do__6("UserScript", docScript);

			}
			
			calcScript = a.a.b.a.v.a(
					"this.calculateNow();",
					graphics2D);
			
			graphics2D.for__4(a.a.b.a.ax.at,
					calcScript);
			
			cc jaxGraphics2D = graphics2D.af();
			
			int i2 = 0;

			int pageCount = pages.size();

			// Only page numbers from 2 to the page count get a destination. createZoomLevel
			// returns null for code 13, which also skips the destination.
			if (scriptPageIndex > 1 && scriptPageIndex <= pageCount) {

				a.a.b.a.g inication = createZoomLevel(initialZoom);
				
				if (inication != null) {
					
					a.a.b.a.v destination = a.a.b.a.v.a(scriptPageIndex, inication, graphics2D);
										
					graphics2D.do__5(destination);
					
				}

			}

			// zoomActive becomes 1 when either setting 42 or setting 28 reads "alert0", and it is
			// passed to every paintPage call.
			int zoomActive = 0;

			if (AppDefaults.get(42).equals("alert0")) {

				zoomActive = 1;

			} else if (AppDefaults.get(28).equals("alert0")) {

				zoomActive = 1;

			}

			if (zoomActive == 0)
				zoomIcon = new ImageIcon(getClass().getResource("/resources/images/zoomFull.png"));

			RenderSettings.antialias = true;

			// Groups are marked as not laid out before any page is painted.
			setAnnotationsVisible(false);
			
			for (int i3 = 0; i3 < pageCount; i3++) {

				// For blank documents, the text pane's focus request is turned off while the page
				// paints and turned back on afterwards.
				if (!documentLoaded)
					getPage(i3).getTextPane().setRequestFocusEnabled(
							false);
				
				getPage(i3).paintPage(graphics2D, jaxGraphics2D, zoomActive, i3);
				
				if (!documentLoaded)
					getPage(i3).getTextPane().setRequestFocusEnabled(
							true);
				
				if (i3 + 1 < pageCount) {

					page = getPage(i3 + 1);

					pageContext.j(page.getBaseWidth());

					pageContext.p(page.getBaseHeight());
					
					if (!page.getBackgroundColor().equals(Color.white) && !documentLoaded) {
						
						pageContext.try__2(page.getBackgroundColor());
					} else {
						pageContext.try__2(null);
					}

					rotate = page.printPage;

					rotatedContext = new a.a.b.w(pageContext);
					
					while (rotate > 0) {

						rotatedContext = rotatedContext.aF();
						
						rotate = rotate - 90;
						
					}

					pdfStream.a(pageContext);
					pdfStream.new_();

				}

			}
			
			RenderSettings.antialias = false;

		} catch (a.a.b.ak ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();

			// The message is split before its first "(", dropping the character just before it, so
			// "out.pdf (Access is denied)" shows "out.pdf" and "(Access is denied)" on two lines.
			// When there is no "(" after the first character, only the bundle text is shown.
			String message = ex.getMessage();
			
			int errorPosition = -1;
			
			String errorMessage = "";
			
			if (message != null) {

				errorPosition = message.indexOf('(');

				if (errorPosition > 0)
					errorMessage = message
							.substring(0, errorPosition - 1)
							+ "\n"
							+ message.substring(errorPosition);

			}

			JOptionPane.showMessageDialog(frame,
					docBundle
							.getString("DocSavePdfAlert")
							+ errorMessage,
					docBundle
							.getString("DocSavePdfAlertTitle"),
					JOptionPane.ERROR_MESSAGE);
			
		}

		pdfStream.a();

	}
	
	/**
	 * Saves the working copy of a loaded PDF to fileName. When fields are visible or
	 * frame.sampleEnabled is set, pages are first exported to a .tmp file, and the save stops if
	 * that file is missing. Then, for each page i, the bj from a(input, i) goes to the cc from
	 * do_(i) with factors 1, 0, 0, 1 and an offset. Otherwise the working copy is written
	 * directly. When a rotation value was set, a .org file is written first, and a second pass
	 * sets each page's value to 0 before writing fileName.
	 */
	public void savePdf(String fileName) {
		// Path of the working copy made by openPdf; the .org and .tmp files are created next to
		// it.
		String original = frame.baseDirectory + fileSeparator + this.fileName;
		
		String backup = original + ".org";
		String export = original + ".tmp";
		File exportFile = null;
		
		if ((getTotalMargin() > 0 || frame.sampleEnabled)) {
			exportPdf(export);
			exportFile = new File(export);
			if (exportFile.exists()) {
				
			} else
				return;
		}

		try {
			
			a.a.b.a.r input = null, exportinput = null;

			int pageCount = 0, rotate = 0, rotateCount = 0;
			float fixLeft = 0, fixDown = 0, fixRight = 0, fixUp = 0;
			
			a.a.b.w crop, cropnew;
			
			d1 pdfFilter = null, unexportFilter = null;
			
			input = new a.a.b.a.r(original);
			
			pageCount = input.void_();
			
			if (exportFile != null) {
				exportinput = new a.a.b.a.r(export);
				
				int c = 0;
				
				// restore the original page rotation on the exported pages
				while (c < pageCount) {
					c++;
					int multipleOf = 0;
					rotate = 0;
					// The page value from byte_ is turned into 360 minus that value; a positive
					// result is set on the exported page under cb.dG and counted.
					rotate = 360 - input.byte_(c);
					if (rotate > 0) {
						exportinput.int__4(c).if__2(cb.dG, new a.a.b.a.z(rotate));
						multipleOf++;
					}
					rotateCount += multipleOf;
				}
				
				// When any value was set, this pass writes the backup path and the second pass
				// below writes fileName.
				if (rotateCount != 0) {
					unexportFilter = new d1(exportinput, new FileOutputStream(backup));
				} else {
					unexportFilter = new d1(exportinput, new FileOutputStream(fileName));
				}
				
				fixLeft = 0;
				fixDown = 0;
				fixRight = 0;
				fixUp = 0;
				
				int i = 0;
				
				while (i < pageCount) {
					i++;
					crop = input.if_(i);
					cropnew = input.a(i);
					
					// A negative value from aq() is shifted to 0; for example, -10 gives fixLeft
					// 10 before both offsets are recomputed below.
					if (crop.aq() < 0) {
						fixLeft = crop.aq() * (-1);
						crop.j(crop.az() + fixLeft);
						crop.n(0);
						cropnew.n(cropnew.aq() * (-1));
					}
					
					if (crop.ao() < 0) {
						fixDown = crop.ao() * (-1);
						crop.p(crop.aw() + fixDown);
						crop.k(0);
						cropnew.k(cropnew.ao() * (-1));
					}
					
					// The offset passed with each page is the difference between the values from
					// a(i) and if_(i) after those shifts.
					fixLeft = cropnew.aq() - crop.aq();
					fixDown = cropnew.ao() - crop.ao();
					
					cc exportContext = unexportFilter.do_(i);
					bj exportPage = unexportFilter.a(input, i);
					
					if (exportContext != null && exportPage != null)
						exportContext.a(exportPage, 1.0f, 0.0f, 0.0f, 1.0f, fixLeft, fixDown);
				}
				
			} else {
				unexportFilter = new d1(input, new FileOutputStream(fileName));
			}
			
			// Info is applied in whichever pass writes fileName: here when no rotation value was
			// set, otherwise in the second pass.
			if (rotateCount == 0)
				applyDocumentInfo(null, null, unexportFilter);
			
			unexportFilter.for_();
			
			if (rotateCount != 0) {
				exportinput = new a.a.b.a.r(backup);
				pdfFilter = new d1(exportinput, new FileOutputStream(fileName));
				
				int i = 0;
				
				while (i < pageCount) {
					i++;
					exportinput.int__4(i).if__2(cb.dG, new a.a.b.a.z(0));
				}
				
				applyDocumentInfo(null, null, pdfFilter);
				pdfFilter.for_();
				
			}
		
			// The .tmp export is deleted once the passes are done.
			if (exportFile != null) {
			    exportFile.delete();
			}
			
		} catch (a.a.b.ak ex) {
			System.out.println(ex.getMessage());
		} catch (IOException ex) {
			ex.printStackTrace();

			String message = ex.getMessage();

			int errorPosition = -1;

			String errorMessage = "";

			if (message != null) {

				errorPosition = message.indexOf('(');

				if (errorPosition > 0)
					errorMessage = message
							.substring(0, errorPosition - 1)
							+ "\n"
							+ message.substring(errorPosition);
				
			}

			JOptionPane.showMessageDialog(frame,
					docBundle.getString("DocSavePdfAlert")
							+ errorMessage,
					docBundle.getString("DocSavePdfAlertTitle"),
					JOptionPane.ERROR_MESSAGE);
			
		} catch (Exception ex3) {
			
			ex3.printStackTrace();
			
		}
		
	}
	
	/**
	 * Paints only the page items into a PDF at fileName. It then reads that file with a.a.b.a.am,
	 * or with a.a.b.a.p when isRtf is true, and writes fileName2. do_ receives fileName2 with its
	 * extension replaced by .pdf, so "notes.txt" gives "notes.pdf"; fileName2 therefore needs a
	 * dot. Annotations are cleared after painting. IO errors show the same dialog as exportPdf.
	 */
	public void exportPages(String fileName, String fileName2, boolean isRtf) {
				
		PageCanvas page = getPage(0);
		
		pageContext.j(page.getBaseWidth());
		pageContext.p(page.getBaseHeight());
		
		a.a.b.ai pdfStream = new a.a.b.ai(pageContext, 0.0f, 0.0f, 0.0f, 0.0f);
		try {
			
			a.a.b.a.ax graphics2D = a.a.b.a.ax.a(pdfStream,
					new FileOutputStream(fileName));
			
			pdfStream.try_();
			
			cc jaxGraphics2D = graphics2D.af();
			int count = pages.size();
			
			for (int i = 0; i < count; i++) {
				if (!documentLoaded)
					getPage(i).getTextPane().setRequestFocusEnabled(
							false);
				getPage(i).paintItems(graphics2D,
						jaxGraphics2D, i);
				
				if (!documentLoaded)
					getPage(i).getTextPane().setRequestFocusEnabled(
							true);
				if (i + 1 < count) {
					page = getPage(i + 1);
					pageContext.j(page.getBaseWidth());
					pageContext.p(page.getBaseHeight());
					
					pdfStream.a(pageContext);
					pdfStream.new_();
				}
			}
			
			pdfStream.a();
			
			clearAnnotations();
			
			int fileNameIndex = fileName2.lastIndexOf(".");
			String f1 = fileName2.substring(0, fileNameIndex) + ".pdf";
									
			if (!isRtf) {
				a.a.b.a.am pdfToTxt = new a.a.b.a.am();
				pdfToTxt.a(new a.a.b.a.r(fileName));
				pdfToTxt.do_(f1);
				pdfToTxt.a(new FileOutputStream(fileName2));
			} else {
				a.a.b.a.p pdfToRTF = new a.a.b.a.p();
				pdfToRTF.a(new a.a.b.a.r(fileName));
				pdfToRTF.do_(f1);
				pdfToRTF.a(new FileOutputStream(fileName2));
			}
		} catch (a.a.b.ak ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
			
			String message = ex.getMessage();
			
			int errorPosition = -1;
			
			String errorMessage = "";
			
			if (message != null) {
				
				errorPosition = message.indexOf('(');
				
				if (errorPosition > 0)
					errorMessage = message
							.substring(0, errorPosition - 1)
							+ "\n"
							+ message.substring(errorPosition);
				
			}
			
			JOptionPane.showMessageDialog(frame,
					docBundle.getString("DocSavePdfAlert")
							+ errorMessage,
					docBundle.getString("DocSavePdfAlertTitle"),
					JOptionPane.ERROR_MESSAGE);
			
		}

	}
	
	/**
	 * Snaps an x value to a repeating grid that starts at frame.gapX and steps through gridX1 to
	 * gridX4 in turn, skipping zero steps. The walk repeats round(page width / sum of the steps)
	 * times. At the first boundary past x whose segment starts at or after the left margin, x
	 * snaps to the segment start if it lies below that start plus half of gridX1, and to the end
	 * otherwise. With gap 0, margin 0, steps 10, 0, 0, 0 and width 100, x 23 gives 20 and x 27
	 * gives 30. With no positive sum or no match, x is returned unchanged.
	 */
	public double snapX(double xCoord) {

		double start;
		double cur = start = frame.gapX;
		double tryStart = frame.gapX;
		double edge = frame.currentPage.marginLeft;
		double lead = frame.gridX1;
		double trail = frame.gridX2;
		double target = frame.gridX3;
		double trailB = frame.gridX4;
		double sum = lead + trail + target + trailB;

		if (sum > 0) {
			int iterations = (int) Math
					.round(frame.currentPage.baseSize.width / sum);

			for (int i = 0; i < iterations; i++) {
				if (lead > 0) {
					tryStart = cur;
					cur += lead;
					if (cur > xCoord && tryStart >= edge) {
						if (xCoord < tryStart + lead / 2) {
							return tryStart;
						} else {
							return cur;
						}
					}
				}

				if (trail > 0) {
					tryStart = cur;
					cur += trail;
					if (cur > xCoord && tryStart >= edge) {
						if (xCoord < tryStart + lead / 2) {
							return tryStart;
						} else {
							return cur;
						}
					}
				}

				if (target > 0) {
					tryStart = cur;
					cur += target;
					if (cur > xCoord && tryStart >= edge) {
						if (xCoord < tryStart + lead / 2) {
							return tryStart;
						} else {
							return cur;
						}
					}
				}

				if (trailB > 0) {
					tryStart = cur;
					cur += trailB;
					if (cur > xCoord && tryStart >= edge) {
						if (xCoord < tryStart + lead / 2) {
							return tryStart;
						} else {
							return cur;
						}
					}
				}
			}
		}

		return xCoord;
	}
	
	/**
	 * The same walk as snapX, done for y: it starts at frame.gapY, uses frame.footerHeight and
	 * gridY2 to gridY4 as steps, the top margin and the page height. Half of the first step
	 * decides between the start and end of a segment.
	 */
	public double snapY(double yCoord) {
		double start;
		double cur = start = frame.gapY;
		double tryStart = frame.gapY;
		double edge = frame.currentPage.marginTop;
		double lead = frame.footerHeight;
		double trail = frame.gridY2;
		double target = frame.gridY3;
		double trailB = frame.gridY4;
		double sum = lead + trail + target + trailB;

		if (sum > 0) {
			int iterations = (int) Math.round(frame.currentPage.baseSize.height / sum);

			for (int i = 0; i < iterations; i++) {
				if (lead > 0) {
					tryStart = cur;
					cur += lead;
					if (cur > yCoord && tryStart >= edge) {
						if (yCoord < tryStart + lead / 2) {
							return tryStart;
						} else {
							return cur;
						}
					}
				}

				if (trail > 0) {
					tryStart = cur;
					cur += trail;
					if (cur > yCoord && tryStart >= edge) {
						if (yCoord < tryStart + lead / 2) {
							return tryStart;
						} else {
							return cur;
						}
					}
				}

				if (target > 0) {
					tryStart = cur;
					cur += target;
					if (cur > yCoord && tryStart >= edge) {
						if (yCoord < tryStart + lead / 2) {
							return tryStart;
						} else {
							return cur;
						}
					}
				}

				if (trailB > 0) {
					tryStart = cur;
					cur += trailB;
					if (cur > yCoord && tryStart >= edge) {
						if (yCoord < tryStart + lead / 2) {
							return tryStart;
						} else {
							return cur;
						}
					}
				}
			}
		}

		return yCoord;
	}
	
	/**
	 * Calls resetItems on every page when the flag is true, and applyMode otherwise; printDocument
	 * passes true before printing and false afterwards.
	 */
	public void refreshAll(boolean currentPageOnly) {
		int n = pages.size();
		for (int i = 0; i < n; i++) {
			if (currentPageOnly) {
				getPage(i).resetItems();
			} else {
				getPage(i).applyMode();
			}
		}
	}
	
	/**
	 * Stores the flag in frame.modified2 and passes it to each page's refreshAll.
	 */
	public void setByteMode(boolean fullRevalidate) {
		frame.modified2 = fullRevalidate;
		int n = pages.size();
		for (int i = 0; i < n; i++) {
			getPage(i).refreshAll(fullRevalidate);
		}
	}
	
	/**
	 * Stores the flag in frame.modified and passes it to each page's updateAll; printDocument sets
	 * it true for the print and false afterwards.
	 */
	public void setScaled(boolean change) {
		frame.modified = change;
		int pageIndex = indexOfPage(frame.currentPage);
		int n = pages.size();
		for (int i = 0; i < n; i++) {
			getPage(i).updateAll(change);
		}
	}
	
	/**
	 * Builds a Book of every page with its validated format and prints only after the user
	 * confirms the dialog. Before printing, pages are reset and scaled, a zoom above 1.0 is reset
	 * and antialiasing is turned on; afterwards scaling and antialiasing are turned off and the
	 * pages are refreshed. Print errors are only printed, and a cancelled dialog changes nothing.
	 */
	public void printDocument() {
		
		if (printerJob == null)
			printerJob = PrinterJob.getPrinterJob();
		
		Book paintable = new Book();
		
		int n = pages.size();
		
		for (int i = 0; i < n; i++) {
			// validatePage returns a copy of each page's format adjusted to what the chosen
			// printer supports.
			paintable.append(getPage(i), printerJob.validatePage(getPage(i).getPageFormat()));
		}
		
		printerJob.setPageable(paintable);
		
		if (printerJob.printDialog() == true) {
			printing = true;
			refreshAll(true);
			setScaled(true);
			
			if (frame.zoomFactor > 1.0)
				this.frame.resetZoom();
			
			RenderSettings.antialias = true;
			
			try {
				printerJob.print();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			setScaled(false);
			RenderSettings.antialias = false;
			
			refreshAll(false);
		}
	}
	
	/**
	 * Maps codes back the way getDestZoom produced them. Codes 0 to 9 build an a.a.b.a.g with 0,
	 * -1, -1 and the factor 16, 8, 4, 2, 1.5, 1.25, 1, 0.75, 0.5 or 0.25. Codes 10, 11 and 12
	 * build it from 1, from 2 and -1, and from 6 and -1. Any other code, such as the default 13,
	 * returns null.
	 */
	private a.a.b.a.g createZoomLevel(int zoomLevel) {

		a.a.b.a.g destination = null;

		switch (zoomLevel) {

		case 0:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f,
					16.0f);

			break;

		case 1:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f,
					8.0f);

			break;

		case 2:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f,
					4.0f);

			break;

		case 3:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f,
					2.0f);

			break;

		case 4:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f,
					1.5f);

			break;

		case 5:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f,
					1.25f);

			break;

		case 6:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f,
					1.0f);

			break;

		case 7:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f, 0.75f);

			break;

		case 8:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f, 0.5f);

			break;

		case 9:

			destination = new a.a.b.a.g(0, -1.0f, -1.0f, 0.25f);

			break;

		case 10:

			destination = new a.a.b.a.g(1);

			break;

		case 11:

			destination = new a.a.b.a.g(2, -1.0f);

			break;

		case 12:

			destination = new a.a.b.a.g(6, -1.0f);

			break;

		}

		return destination;

	}
	
	/**
	 * Routes context menu clicks to the frame by comparing the event source with each item. Check
	 * items also copy their new state to the frame's matching item, so both menus show the same
	 * state. Sources not listed are ignored.
	 */
	protected class ActionHandler implements ActionListener {

		public void actionPerformed(ActionEvent ev) {
			
			if (ev.getSource() == viewItem) {
				
				frame.onEnableVoid(ev);
				
			} else if (ev.getSource() == layoutItem) {
				
				frame.onDisableVoid(ev);
				
			} else if (ev.getSource() == rulerItem) {
				
				frame.onToggleHeader(ev);
				frame.rulerCheckItem.setSelected(rulerItem.isSelected());
				
			} else if (ev.getSource() == gridItem) {
				
				frame.onToggleRepaint(ev);
				frame.gridCheckItem.setSelected(gridItem.isSelected());
				
			} else if (ev.getSource() == backgroundItem) {
				
				frame.toggleRulerLabels(ev);
				frame.showBackgroundItem.setSelected(backgroundItem.isSelected());
						
			} else if (ev.getSource() == textEditorItem) {
				
				frame.toggleGuides(ev);
				frame.textEditorCheckItem.setSelected(textEditorItem.isSelected());
				
			} else if (ev.getSource() == imagesItem) {
				
				frame.toggleSnapToGrid(ev);
				frame.imagesCheckItem.setSelected(imagesItem.isSelected());
				
			} else if (ev.getSource() == textRowsItem) {
				
				frame.toggleGridVisible2(ev);
				frame.textRowsCheckItem.setSelected(textRowsItem.isSelected());
				
			} else if (ev.getSource() == drawingItem) {
				
				frame.onGridCheck(ev);
				frame.drawingCheckItem.setSelected(drawingItem.isSelected());
				
			} else if (ev.getSource() == formFieldsItem) {
				
				frame.toggleSnapToObjects(ev);
				frame.formFieldsCheckItem.setSelected(formFieldsItem.isSelected());
				
			} else if (ev.getSource() == undoItem) {
				
				frame.deleteSelected(ev);
				
			} else if (ev.getSource() == cutItem) {
				
				frame.cut2(ev);
				
			} else if (ev.getSource() == copyItem) {
				
				frame.copy2(ev);
				
			} else if (ev.getSource() == pasteItem) {
				
				frame.paste2(ev);
				
			} else if (ev.getSource() == deleteItem) {
				
				frame.clearContent(ev);
				
			}
			
		}
		
	}
	
}
