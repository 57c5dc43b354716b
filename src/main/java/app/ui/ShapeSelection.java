package app.ui;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

/**
 * Tracks the open documents, one of them current, an ordered set of selected objects, and a list
 * of deleted objects that applyChanges settles according to mode. MODE_UNDO and MODE_REDO restore
 * the deleted objects, MODE_DELETE removes them from the canvas, and any other mode leaves them in
 * place while the list is still emptied.
 */
public class ShapeSelection {

	/** The Constant MODE_NONE. */
	public static final int MODE_NONE = 0;
	
	/** The Constant MODE_UNDO. */
	public static final int MODE_UNDO = 1;
	
	/** The Constant MODE_MOVE. */
	public static final int MODE_MOVE = 2;
	
	/** The Constant MODE_DELETE. */
	public static final int MODE_DELETE = 3;
	
	/** The Constant MODE_REDO. */
	public static final int MODE_REDO = 4;
	
	/** The Constant MODE_ROTATE. */
	public static final int MODE_ROTATE = 5;

	/** The mode. */
	public int mode = MODE_NONE;
	
	/** The current. */
	public MainFrame current;
	
	/** The items. */
	public Vector items;
	
	/** The selected. */
	private Vector selected;
	
	/** The deleted. */
	private Vector deleted;
	
	/** The view. */
	protected PageCanvas view;
	
	/** The revision. */
	protected int revision = 0;

	/** The canvas. */
	protected PageCanvas canvas;

	/** The separator. */
	public static String separator = File.separator;
	
	/** The label. */
	String label;

	/**
	 * Instantiates a new shape selection.
	 */

	public ShapeSelection() {
		// All three lists start empty rather than null, so the accessors never need a null check.
		items = new Vector();
		selected = new Vector();
		deleted = new Vector();
	}

	// ----------------------------------------------------------
	// setCurrent
	// ----------------------------------------------------------
	/**
	 * Sets the current.
	 *
	 * @param item the new current
	 */
	public void setCurrent(MainFrame item) {
		current = item;
	}

	// ----------------------------------------------------------
	// getCurrent
	// ----------------------------------------------------------
	/**
	 * Gets the current.
	 *
	 * @return the current
	 */
	public MainFrame getCurrent() {
		return current;
	}

	// ----------------------------------------------------------
	// addItem
	// ----------------------------------------------------------
	/**
	 * Adds the item.
	 *
	 * @param item the item
	 */
	public void addItem(MainFrame item) {
		// Vector.contains compares with equals, so a document equal to one already held is not
		// added twice.
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	// ----------------------------------------------------------
	// removeItem
	// ----------------------------------------------------------
	/**
	 * Removes the item.
	 *
	 * @param item the item
	 */
	public void removeItem(MainFrame item) {
		if (items.contains(item)) {
			items.remove(item);
			// The current document moves to the first remaining one only when the removed document
			// was current. Once the list is empty, current keeps referring to the removed
			// document.
			if (items.size() > 0 && current.equals(item))
				current = (MainFrame) items.elementAt(0);
		}
	}

	// ----------------------------------------------------------
	// containsItem
	// ----------------------------------------------------------
	/**
	 * Contains item.
	 *
	 * @param item the item
	 * @return true, if successful
	 */
	public boolean containsItem(MainFrame item) {
		if (items.contains(item)) {
			return true;
		} else {
			return false;
		}
	}

	// ----------------------------------------------------------
	// itemCount
	// ----------------------------------------------------------
	/**
	 * Returns the number of items.
	 *
	 * @return the number of items
	 */
	public int itemCount() {
		return items.size();
	}

	// ----------------------------------------------------------
	// addSelected
	// ----------------------------------------------------------
	/**
	 * Adds the selected.
	 *
	 * @param anObject the an object
	 */
	public void addSelected(Object anObject) {
		// Duplicates are ignored, so each object keeps one index, set by the order of first
		// selection.
		if (!selected.contains(anObject)) {
			selected.addElement(anObject);
		}
	}

	// ----------------------------------------------------------
	// getSelected
	// ----------------------------------------------------------
	/**
	 * Gets the selected.
	 *
	 * @param anIndex the an index
	 * @return the selected
	 */
	public Object getSelected(int anIndex) {
		// An index outside 0 to size minus 1 yields null instead of throwing.
		if (anIndex >= 0 && anIndex < selected.size()) {
			return selected.elementAt(anIndex);
		} else {
			return null;
		}
	}

	// ----------------------------------------------------------
	// indexOfSelected
	// ----------------------------------------------------------
	/**
	 * Index of selected.
	 *
	 * @param anObject the an object
	 * @return the int
	 */
	public int indexOfSelected(Object anObject) {
		return selected.indexOf(anObject);
	}

	// ----------------------------------------------------------
	// clearSelected
	// ----------------------------------------------------------
	/**
	 * Clears the selected.
	 */
	public void clearSelected() {
		int No = 0;
		selected.size();
		selected.removeAllElements();
		// Emptying the selection also resets revision to zero.
		revision = 0;

	}

	// ----------------------------------------------------------
	// selectedCount
	// ----------------------------------------------------------
	/**
	 * Returns the number of selected items.
	 *
	 * @return the number of selected items
	 */
	public int selectedCount() {
		return selected.size();
	}

	// ----------------------------------------------------------
	// addDeleted
	// ----------------------------------------------------------
	/**
	 * Adds the deleted.
	 *
	 * @param anObject the an object
	 */
	public void addDeleted(Object anObject) {
		// Unlike the selection, the deleted list accepts duplicates. Every open document's Undo
		// item is enabled while deletions are pending, and applyChanges disables them again. Each
		// document must have a non-null undoItem.
		deleted.addElement(anObject);
		// Enable the Undo menu item of each document.
		for (int i = 0; i < items.size(); i++) {
			// Get the document.
			MainFrame item = (MainFrame) items.get(i);
			item.undoItem.setEnabled(true);
		}
	}

	// ----------------------------------------------------------
	// getDeleted
	// ----------------------------------------------------------
	/**
	 * Gets the deleted.
	 *
	 * @param anIndex the an index
	 * @return the deleted
	 */
	public Object getDeleted(int anIndex) {
		if (anIndex >= 0 && anIndex < deleted.size()) {
			return deleted.elementAt(anIndex);
		} else {
			return null;
		}
	}

	// ----------------------------------------------------------
	// indexOfDeleted
	// ----------------------------------------------------------
	/**
	 * Index of deleted.
	 *
	 * @param anObject the an object
	 * @return the int
	 */
	public int indexOfDeleted(Object anObject) {
		return deleted.indexOf(anObject);
	}

	// ----------------------------------------------------------
	// purgeDeleted
	// ----------------------------------------------------------
	/**
	 * Purge deleted.
	 */
	public void purgeDeleted() {
		// Without a canvas nothing happens and the deleted list keeps its contents.
		if (canvas != null) {
			int No = 0;
			Object item = null;
			// Loop through the deleted list and remove the objects.
			for (int i = 0, len = deleted.size(); i < len; ++i) {
				item = (Object) getDeleted(i);
				// Only shapes flagged exported and text frames flagged readOnly are taken out of
				// the canvas lists. Any other entry, images included, is only dropped from the
				// deleted list below.
				if (item instanceof Shape2) {
					Shape2 shape = (Shape2) item;
					if (shape.exported) {
						canvas.items.removeElement((Shape2) item);
						item = null;
					}
				} else if (item instanceof TextFrame) {
					TextFrame panel = (TextFrame) item;
					if (panel.readOnly) {
						canvas.radioFields.removeElement((TextFrame) item);
						item = null;
					}
				}
			}
			// Finally remove all of the objects in the delete list.
			deleted.removeAllElements();
		}
	}

	// ----------------------------------------------------------
	// deletedCount
	// ----------------------------------------------------------
	/**
	 * Returns the number of deleted items.
	 *
	 * @return the number of deleted items
	 */
	public int deletedCount() {
		return deleted.size();
	}

	// ----------------------------------------------------------
	// applyChanges
	// ----------------------------------------------------------
	/**
	 * Apply changes.
	 */
	public void applyChanges() {
		int No = 0;
		int count = deleted.size();
		// With an empty deleted list the method does nothing: there is no repaint, no mode reset
		// and no change to the Undo items. Otherwise canvas must be set, as every entry
		// dereferences it.
		if (count > 0) {
			// Loop through the deleted list and either restore or
			// remove each item, depending on the mode.
			for (int i = 0; i < count; i++) {
				Object item = (Object) getDeleted(i);
				if (item instanceof Shape2) {
					Shape2 shape = (Shape2) item;
					// Only MODE_DELETE removes a shape here. MODE_NONE, MODE_MOVE and MODE_ROTATE
					// leave it untouched. In the restore branch, exported is cleared before
					// purgeDeleted runs below, so the purge does not take the restored shape out
					// of canvas.items.
					if (mode != MODE_REDO && mode != MODE_UNDO) {
						// Remove the original shape from the document
						// if it is marked to be deleted.
						if (mode == MODE_DELETE && shape != null) {
							// Remove shape from the image layer.
							canvas.imageLayer.deselectItem(shape);
							// Remove also shape from the items
							// in the canvas.
							canvas.items.removeElement(shape);
							shape.onEnabledChanged(false);
							shape.setSelectable(false);
							shape = null;
						}
					} else if (shape != null) {
						// Make the original shape visible on the document.
						shape.exported = false;
						shape.onEnabledChanged(true);
						shape.setSelectable(true);
					}
					canvas.imageLayer.repaint();
				} else if (item instanceof TextFrame) {
					TextFrame panel = (TextFrame) item;
					// The same rule holds for text frames. On restore, readOnly is cleared before
					// purgeDeleted runs, so the purge leaves a restored frame in
					// canvas.radioFields.
					if (mode != MODE_REDO && mode != MODE_UNDO) {
						// Remove the original panel from the document
						// if it is marked to be deleted.
						if (mode == MODE_DELETE && panel != null) {
							// Remove panel from its layer.
							canvas.radioPanel.removeSelected(panel);
							// Remove also panel from the items
							// in the canvas.
							canvas.radioFields.removeElement(panel);
							panel.setEditorVisible(false);
							panel.setLabelVisible(false);
							panel = null;
						}
					} else if (panel != null) {
						// Make the original panel visible on the document.
						panel.readOnly = false;
						panel.setEditorVisible(true);
						panel.setLabelVisible(true);
					}
					canvas.radioPanel.repaint();
				} else if (item instanceof ResizableImage) {
					ResizableImage image = (ResizableImage) item;
					if (mode != MODE_REDO && mode != MODE_UNDO) {
						// Remove the original image from the document
						// if it is marked to be deleted.
						if (mode == MODE_DELETE && image != null) {
							// Remove also image from the items
							// in the canvas.
							canvas.imageStyles.deselect(image);
							canvas.images.removeElement(image);
							image.setImageVisible(false);
							image.setOverlayVisible(false);
							image = null;
						}
					} else if (image != null) {
						// Make the original image visible on the document.
						image.locked = false;
						image.setImageVisible(true);
						image.setOverlayVisible(true);
					}
					canvas.imageStyles.repaint();
				} else if (item instanceof ArrowItem) {
					ArrowItem arrow = (ArrowItem) item;
					if (mode != MODE_REDO && mode != MODE_UNDO) {
						if (mode == MODE_DELETE && arrow != null) {
							canvas.arrowStyles.deselect(arrow);
							canvas.lines.removeElement(arrow);
							arrow.setEditable(false);
							arrow.setSelectable(false);
						}
					} else if (arrow != null) {
						arrow.hidden = false;
						arrow.setEditable(true);
						arrow.setSelectable(true);
					}
					canvas.arrowStyles.repaint();
				}
			}
			// Apply the activity to the canvas.
			canvas.repaint();
			// Purge the deleted list.
			purgeDeleted();
			// The mode returns to MODE_NONE and the selection is cleared only after an undo or
			// redo. After a delete the mode stays MODE_DELETE.
			if (mode == MODE_REDO || mode == MODE_UNDO) {
				mode = MODE_NONE;
				clearSelected();
			}
			// Disable the Undo menu item of each document.
			for (int i = 0; i < items.size(); i++) {
				// purgeDeleted has just emptied the deleted list, since canvas is set here, so no
				// document offers Undo any more.
				MainFrame item = (MainFrame) items.get(i);
				item.undoItem.setEnabled(false);
			}
		}
	}

	/**
	 * Returns a copy of the shape.
	 * 
	 * @param frame
	 * @param shape
	 * @return
	 */
	public Shape2 copyShape(MainFrame frame, Shape2 shape) {
		// A copy gets a new instance of the concrete class for its type, plus the label and
		// geometry of the source.
		return cloneShape(frame, shape, false);
	}

	/**
	 * Returns a cloned shape from the original shape.
	 * 
	 * @param frame
	 * @param shape
	 * @param clone
	 * @return
	 */
	public Shape2 cloneShape(MainFrame frame, Shape2 shape, boolean clone) {
		Shape2 shape2 = null;
		// shape must not be null, as its type is read before any check. For a copy the type picks
		// the concrete class to create.
		int type = shape.getShapeType();
		// Instantiate the class of the shape that
		// is identified with the type of shape.
		if (clone == false) {
			switch (type) {
				case 1:
					shape2 = new FormField(frame, frame.canvas);
					break;
				case 2:
					shape2 = new TextBoxItem(frame, frame.canvas);
					break;
				case 3:
					shape2 = new CellWidget(frame, frame.canvas);
					break;
				case 4:
					shape2 = new CheckBoxField(frame, frame.canvas);
					break;
				case 5:
					shape2 = new FormFieldWidget(frame, frame.canvas);
					break;
				case 6:
					shape2 = new ResizableListPanel(frame, frame.canvas);
					break;
				case 7:
					shape2 = new FieldWidget(frame, frame.canvas);
					break;
				case 8:
					shape2 = new TextBox(frame, frame.canvas);
					break;
			}
		} else {
			// A clone is always a SettingGroup named from the source tooltip, whatever the source
			// type, with units pointing at the frame.
			shape2 = new SettingGroup(shape.getTooltip());
			shape2.units = frame;
		}
		if (shape != null) {
			// Get the shape data from the current shape.
			shape2.setTooltip(shape.getTitle());
			shape2.setDescription(shape.getHint());
			shape2.setSource(shape.getSource());
			shape2.onResize(shape.getChildCount());
			shape2.onIndexChanged(shape.getOrder());
			shape2.setOrder(shape.getDepth());
			shape2.setBorderColor(shape.getTextColor());
			shape2.onColorChanged(shape.getBorderColor());
			// Set the gradient mode and
			// the inner color of the stroke.
			int gradient2 = shape.getStatus();
			int degree2 = shape.getPriority();
			Color color2 = shape.getFillColor();
			shape2.flagMain = shape.flagMain;
			shape2.flagShadow = shape.flagShadow;
			shape2.flagOutline = shape.flagOutline;
			shape2.flagText = shape.flagText;
			// set gradient.
			shape2.setGradient(gradient2, color2, degree2);
			// Set booleans.
			shape2.selected = shape.selected;
			shape2.visible = shape.visible;
			shape2.enabled = shape.enabled;
			shape2.editable = shape.editable;
			shape2.snapToGrid = shape.snapToGrid;
			// Label text, position and size are copied only for a copy. A clone keeps the geometry
			// its constructor gave it.
			if (clone == false) {
				shape2.setLabelText(shape.getTooltip());
				shape2.setX(shape.getX2());
				shape2.setY(shape.getY2());
				shape2.setWidth(shape.getWidth());
				shape2.setHeight(shape.getHeight());
			}
			shape2.setLocked(shape.locked);
			shape2.hovered = shape.hovered;
			shape2.level = shape.level;
			shape2.description = shape.description;
			shape2.caption = shape.caption;
			shape2.unit = shape.unit;
			shape2.name = shape.name;
			shape2.count = shape.count;
			shape2.source = shape.source;
			shape2.text = shape.text;
			shape2.value = shape.value;
			shape2.gridSize = shape.gridSize;
			shape2.unitsMode = shape.unitsMode;
			switch (type) {
				case 1:
					shape2.title = shape.title;
					shape2.grouped = shape.grouped;
					shape2.minValue = shape.minValue;
					shape2.maxValue = shape.maxValue;
					shape2.stepValue = shape.stepValue;
					shape2.precision = shape.precision;
					shape2.orientation = shape.orientation;
					shape2.hint = shape.hint;
					shape2.hidden = shape.hidden;
					// data is carried over only when minValue is above zero, and only a copy, not
					// a clone, fires onDataChanged and onModified.
					if (shape.minValue > 0) {
						shape2.data = shape.data;
						if (clone == false) {
							shape2.onDataChanged(shape.getData());
							shape2.onModified();
						}
					}
					break;
				case 2:
					shape2.title = shape.title;
					shape2.order = shape.order;
					shape2.depth = shape.depth;
					shape2.icon = shape.icon;
					shape2.tooltip = shape.tooltip;
					break;
				case 3:
					shape2.highlighted = shape.highlighted;
					break;
				case 4:
					shape2.highlighted = shape.highlighted;
					shape2.setZOrder(shape.dragMode);
					break;
				case 5:
				case 6:
					// Types 5 and 6 share the row copy, and only type 5 also takes the range
					// fields.
					if (type == 5) {
						shape2.grouped = shape.grouped;
						shape2.minValue = shape.minValue;
						shape2.maxValue = shape.maxValue;
						shape2.stepValue = shape.stepValue;
						shape2.precision = shape.precision;
						shape2.orientation = shape.orientation;
						shape2.hint = shape.hint;
						shape2.hidden = shape.hidden;
						if (shape.minValue > 0) {
							shape2.onModified();
						}
					}
					shape2.setBusy(shape.busy);
					// Each of the getRank rows copies its text and appends the same child object,
					// so both shapes then refer to one set of children. The children are appended
					// after any that shape2 already holds. shape.children must hold at least
					// getRank elements.
					int rows = shape.getRank();
					if (rows > 0) {
						for (int i = 0; i < rows; i++) {
							shape2.setText2(shape.getTextAt(i));
							shape2.children.addElement(shape.children.elementAt(i));
						}
					}
					shape2.setAlignment(shape.layer);
					break;
			}
		}
		return shape2;
	}

	/**
	 * Copy the data from the original shape.
	 *
	 * @param shape
	 * @param shape2
	 * @param clone
	 */
	public void copyShapeData(Shape2 shape, Shape2 shape2, boolean clone) {
		// Get the original shape data from the original shape.
		int type = shape.getShapeType();
		if (shape != null) {
			// With clone false, appearance, gradient and geometry are overwritten. With clone
			// true, shape2 keeps its own and takes over only the fields below.
			if (clone == false) {
				shape2.setLabelText(shape.getTooltip());
				shape2.setSource(shape.getSource());
				shape2.onResize(shape.getChildCount());
				shape2.onIndexChanged(shape.getOrder());
				shape2.setOrder(shape.getDepth());
				shape2.setBorderColor(shape.getTextColor());
				shape2.onColorChanged(shape.getBorderColor());
				// Set the gradient mode and the
				// inner color of the stroke.
				int gradient2 = shape.getStatus();
				int degree2 = shape.getPriority();
				Color color2 = shape.getFillColor();
				shape2.flagMain = shape.flagMain;
				shape2.flagShadow = shape.flagShadow;
				shape2.flagOutline = shape.flagOutline;
				shape2.flagText = shape.flagText;
				// Set gradient.
				shape2.setGradient(gradient2, color2, degree2);
				// Set the coordinates of the shape.
				shape2.setX(shape.getX2());
				shape2.setY(shape.getY2());
				shape2.setWidth(shape.getWidth());
				shape2.setHeight(shape.getHeight());
			}
			// When the target has a title, share title and data
			// from whichever shape has a title.
			if (shape2.getTitle() != null && shape2.getTitle().length() > 0) {
				// This can change the source shape. When only shape2 has a title, shape takes
				// shape2's title as its tooltip and also takes shape2's data. When both have
				// titles, the source wins. For example, titles "A" on shape2 and none on shape
				// give shape the tooltip "A", while titles "A" on shape2 and "B" on shape give
				// shape2 the tooltip "B". When shape2 has no title, nothing is exchanged.
				if (shape.getTitle() != null && shape.getTitle().length() > 0) {
					shape2.setTooltip(shape.getTitle());
					shape2.onDataChanged(shape.getData());
				} else {
					shape.setTooltip(shape2.getTitle());
					shape.onDataChanged(shape2.getData());
				}
			}
			shape2.subtitle = shape.getHint();
			shape2.selected = shape.selected;
			shape2.visible = shape.visible;
			shape2.enabled = shape.enabled;
			shape2.editable = shape.editable;
			shape2.snapToGrid = shape.snapToGrid;
			shape2.setLocked(shape.locked);
			shape2.hovered = shape.hovered;
			shape2.level = shape.level;
			shape2.description = shape.description;
			shape2.caption = shape.caption;
			shape2.unit = shape.unit;
			shape2.name = shape.name;
			shape2.count = shape.count;
			shape2.source = shape.source;
			shape2.text = shape.text;
			shape2.value = shape.value;
			shape2.gridSize = shape.gridSize;
			shape2.unitsMode = shape.unitsMode;
			switch (type) {
				case 1:
					shape2.grouped = shape.grouped;
					shape2.minValue = shape.minValue;
					shape2.maxValue = shape.maxValue;
					shape2.stepValue = shape.stepValue;
					shape2.precision = shape.precision;
					shape2.orientation = shape.orientation;
					shape2.hint = shape.hint;
					shape2.hidden = shape.hidden;
					// onModified fires only for a non-clone with minValue above zero. Unlike
					// cloneShape, this does not copy data itself for type 1.
					if (shape.minValue > 0 && clone == false) {
						shape2.onModified();
					}
					break;
				case 2:
					shape2.order = shape.order;
					shape2.depth = shape.depth;
					shape2.icon = shape.icon;
					shape2.tooltip = shape.tooltip;
					break;
				case 3:
					shape2.highlighted = shape.highlighted;
					break;
				case 4:
					shape2.highlighted = shape.highlighted;
					shape2.setZOrder(shape.dragMode);
					break;
				case 5:
				case 6:
					if (type == 5) {
						shape2.grouped = shape.grouped;
						shape2.minValue = shape.minValue;
						shape2.maxValue = shape.maxValue;
						shape2.stepValue = shape.stepValue;
						shape2.precision = shape.precision;
						shape2.orientation = shape.orientation;
						shape2.hint = shape.hint;
						shape2.hidden = shape.hidden;
						if (shape.minValue > 0 && clone == false) {
							shape2.onModified();
						}
					}
					shape2.setBusy(shape.busy);
					int rows = shape.getRank();
					if (rows > 0) {
						for (int i = 0; i < rows; i++) {
							shape2.setText2(shape.getTextAt(i));
							shape2.children.addElement(shape.children.elementAt(i));
						}
					}
					shape2.setAlignment(shape.layer);
					break;
			}
		}
	}

	/**
	 * Returns a copy of the note.
	 *
	 * @param frame
	 * @param note
	 * @return
	 */
	public TextFrame copyNote(MainFrame frame, TextFrame note) {
		TextFrame item = null;
		// A new TextFrame is returned even for a null note, and it then carries only constructor
		// defaults.
		item = new TextFrame(frame, frame.cellStyles);
		if (note != null) {
			// Get the shape data from the original shape.
			item.setTextMode(note.textMode);
			item.setText(note.getText());
			item.setFontFamily(note.getFontFamily());
			item.setFontSize(note.getFontSize());
			item.setFontStyle(note.getFontStyle());
			item.setAlignment(note.getAlignment());
			item.setForeground(note.getForeground());
			item.setBackground(note.getBackground());
			// The border parts are read first and applied together through setBorderStyle.
			// fontSize and borderWidth are also assigned directly to the fields.
			int borderType = note.getBorderType();
			int borderWidth = note.getBorderWidth();
			Color borderColor = note.getBorderColor();
			item.showTopSide = note.showTopSide;
			item.showRightSide = note.showRightSide;
			item.showBottomSide = note.showBottomSide;
			item.showLeftSide = note.showLeftSide;
			item.fontSize = note.fontSize;
			item.borderWidth = note.borderWidth;
			// Set the border of the shape.
			item.setBorderStyle(borderType, borderColor, borderWidth);
			// Set the coordinates of the shape.
			item.setLeft(note.getLeft());
			item.setTop(note.getTop());
			item.setWidth(note.getWidth());
			item.setHeight(note.getHeight());
		}
		return item;
	}

	/**
	 * Returns a copy of the table.
	 *
	 * @param frame
	 * @param table
	 * @return
	 */
	public ArrowItem copyTable(MainFrame frame, ArrowItem table) {
		ArrowItem item = null;
		// As with copyNote, a null table still yields a fresh ArrowItem bound to frame.clipboard.
		item = new ArrowItem(frame, frame.clipboard);
		if (table != null) {
			item.setLineColor(table.getLineColor());
			item.setMarkupMode(table.lineWidth);
			item.setArrowType(table.arrowType);
			item.length = table.length;
			item.angle = table.angle;
			item.filled = table.filled;
			item.dragMode = table.dragMode;
			item.setCharStyle(table.getCharStyle());
			item.setFillColor(table.getFillColor());
			item.setResizable(table.resizable);
		}
		return item;
	}

	/**
	 * Returns a copy of the picture.
	 *
	 * @param frame
	 * @param picture
	 * @return
	 */
	public ResizableImage copyPicture(MainFrame frame, ResizableImage picture) {
		ResizableImage item = null;
		// A null picture still yields a fresh ResizableImage bound to frame.documentState.
		item = new ResizableImage(frame, frame.documentState);
		if (picture != null) {
			// locked is the removal flag, so a copy of a cut picture must not take it over.
			item.setIcon(picture.originalIcon);
			item.fileName = picture.fileName;
			item.ratio = picture.ratio;
			item.scaled = picture.scaled;
			item.icon = picture.icon;
			// Get the border style of the shape.
			int borderType = picture.getBorderType();
			int borderWidth = picture.getBorderWidth();
			Color borderColor = picture.getBorderColor();
			// Set the border of the shape.
			item.setBorderType(borderType, borderColor, borderWidth);
			// Set the coordinates of the shape.
			item.setX(picture.getX());
			item.setY(picture.getY());
			item.setBackgroundColor(picture.getBackgroundColor());
			item.setWidth(picture.getWidth());
			item.setHeight(picture.getHeight());
		}
		return item;
	}

}

// ----------------------------------------------------------
// End of ShapeSelection class
// ----------------------------------------------------------
// =========================================================
// End of ShapeSelection.java
// ---------------------------------------------------------
