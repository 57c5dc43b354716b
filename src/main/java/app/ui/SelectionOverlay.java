/*
 * A transparent label laid over a page canvas that keeps an ordered list of selected images, draws
 * their outlines and a rubber-band box, and turns mouse input into selection changes, group moves
 * and image placement. A press starts a drag box that clampBounds keeps normalized and inside the
 * overlay, each drag updates and repaints it, and the release either toggles every image fully
 * inside the box (multi-select) or hands the box to the canvas. The field itemsBounds is shared:
 * it holds the union of selected items and also the previous box for repainting. The first
 * selected item is the one later focused and shown in the editor's fields.
 */
package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

public class SelectionOverlay extends JLabel {

    /**
     * Set on mouse press and cleared on release; while non-null, paintComponent draws
     * selectionBounds and reports it to the editor.
     */
    Rectangle dragBox = null;
    Rectangle selectionBounds = null;
	/**
	 * Holds the union computed by updateItemsBounds, but clampBounds also overwrites it with the
	 * previous selection box, so its meaning depends on which ran last.
	 */
	Rectangle itemsBounds = new Rectangle();
	Rectangle groupBounds = new Rectangle();
    MainFrame editor;
	PageCanvas canvas;
	DocumentSession menuContext;
	Insets insets;
	
	boolean dragging = false;
	boolean multiSelect = false;
	boolean raised = false;
	boolean pending = false;
	
	Cursor defaultCursor  = new Cursor(Cursor.DEFAULT_CURSOR);
	Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
	Cursor moveCursor  = new Cursor(Cursor.MOVE_CURSOR);
	Cursor swResizeCursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
	Cursor seResizeCursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
	Cursor nwResizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
	Cursor neResizeCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
	Cursor nResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
	Cursor sResizeCursor = new Cursor(Cursor.S_RESIZE_CURSOR);
	Cursor wResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
	Cursor eResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
	Cursor currentCursor = null;
	
	/**
	 * Order matters: index 0 is the item focused, shown in the editor and outlined blue whenever
	 * other items are also selected.
	 */
	Vector selected;
	ResizableImage anchor = null;

	public SelectionOverlay(MainFrame editor, PageCanvas canvas) {
		this.editor = editor;
		this.canvas = canvas;
		menuContext = this.editor.document;
		setOpaque(false);
		setMinimumSize(new Dimension(10, 10));
		// The drop target forwards drag-and-drop events to the editor's listener, so files can be
		// dropped onto the overlay as well as the canvas.
		selected = new Vector();
		SelectionMouseHandler handler = new SelectionMouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
		setDropTarget(new DropTarget(this, this.editor.dropTarget));
	}

	/**
	 * A null item is still appended, so loops over selected check for null. The newest item is
	 * outlined red, and the first turns blue once there are two or more.
	 */
	public void select(ResizableImage item) {
		selected.addElement(item);
		if (item != null) {
			item.setSelected(true);
			if (selected.size() > 1) {
				getItem(0).setOverlayColor(Color.blue);
			}
			item.setOverlayColor(Color.red);
		}
	}

	/**
	 * After removal the colors are recomputed: a lone remaining first item goes back to red,
	 * otherwise it stays blue. The removed item goes gray with a blank cursor.
	 */
	public void deselect(ResizableImage item) {
		selected.removeElement(item);
		if (item != null) {
			item.setSelected(false);

			// Retain red outline if only one item selected
			if (selected.size() >= 1) {
				ResizableImage first = getItem(0);
				if (selected.size() > 1) {
					first.setOverlayColor(Color.blue);
				} else {
					first.setOverlayColor(Color.red);
				}
			}

			item.setOverlayColor(Color.gray);
			item.setOverlayCursor(item.blankCursor);
		}
	}

	/**
	 * Resets each item's selected flag, color and handle thickness before emptying the list, so no
	 * item keeps a stale outline.
	 */
	public void clearSelection() {
		ResizableImage item;
		for (int i = 0; i < selected.size(); i++) {
			item = (ResizableImage) selected.elementAt(i);
			if (item != null) {
				item.setSelected(false);
				item.setOverlayColor(Color.gray);
				item.setHandleThickness(1);
			}
		}
		selected.removeAllElements();
	}

	/**
	 * Returns null for any index out of range, including on an empty selection, so callers can
	 * test the first item without checking the count.
	 */
	public ResizableImage getItem(int index) {
		if (index >= 0 && index < selected.size()) {
			return (ResizableImage) selected.elementAt(index);
		}
		return null;
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public int indexOfItem(ResizableImage item) {
		return selected.indexOf(item);
	}
	
	/**
	 * Shifts the group by (ax, ay) after pulling the offset back so groupBounds stays within the
	 * scaled page margins. Example: groupBounds.x 30, left margin 20, ax -15 gives newX 15, so ax
	 * becomes -10. The item ri is not moved here.
	 */
	public void moveSelection(ResizableImage ri, int ax, int ay) {
		Insets insets = editor.currentPage.getScaledMargins();
		int pageWidth = editor.currentPage.getScaledWidth();
		int pageHeight = editor.currentPage.getScaledHeight();
		int x = groupBounds.x;
		int y = groupBounds.y;
		int newX = x + ax;
		int newY = y + ay;
		// Keep the moved group inside the page margins
		if (newX < insets.left) {
			ax += insets.left - newX;
		}
		if (newX + groupBounds.width > pageWidth - insets.right) {
			ax -= (newX + groupBounds.width) - (pageWidth - insets.right);
		}
		if (newY < insets.top) {
			ay += insets.top - newY;
		}
		if (newY + groupBounds.height > pageHeight - insets.bottom) {
			ay -= (newY + groupBounds.height) - (pageHeight - insets.bottom);
		}
		groupBounds.x += ax;
		groupBounds.y += ay;
		ResizableImage item2;
		Rectangle bounds;
		for (int i = 0; i < selected.size(); i++) {
			item2 = (ResizableImage) selected.elementAt(i);
			if (item2 != null) {
				if (item2 == ri) {
					continue;
				}
				bounds = item2.getOverlayBounds();
				bounds.x += ax;
				bounds.y += ay;
				item2.setOverlayBounds(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
	}
	
	/**
	 * Converts each item's overlay position from zoomed pixels back to page units by dividing by
	 * zoomFactor, e.g. x 200 at zoom 2 gives 100, then reapplies the same overlay bounds.
	 */
	public void scaleItems(ResizableImage ri) {
		double ax = 0;
		double ay = 0;
		double lx, ly;
		ResizableImage item2;
		Rectangle bounds;
		for (int i = 0; i < selected.size(); i++) {
			item2 = (ResizableImage) selected.elementAt(i);
			if (item2 != null) {
				bounds = item2.getOverlayBounds();
				lx = bounds.x / editor.zoomFactor;
				ly = bounds.y / editor.zoomFactor;
				item2.setX(lx);
				item2.setY(ly);
				item2.setOverlayBounds(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
	}
	
	/**
	 * Grows itemsBounds by union over the items in order. groupBounds is assigned only from the
	 * second item on, so with one item it keeps its earlier value.
	 */
	public void updateItemsBounds() {
		ResizableImage item;
		Rectangle bounds;
		for (int i = 0; i < selected.size(); i++) {
			item = (ResizableImage) selected.elementAt(i);
			if (item != null) {
				bounds = item.getOverlayBounds();
				if (i == 0) {
					itemsBounds.x = bounds.x;
					itemsBounds.y = bounds.y;
					itemsBounds.width = bounds.width;
					itemsBounds.height = bounds.height;
				} else {
					groupBounds = itemsBounds.union(bounds);
					itemsBounds.x = groupBounds.x;
					itemsBounds.y = groupBounds.y;
					itemsBounds.width = groupBounds.width;
					itemsBounds.height = groupBounds.height;
				}
			}
		}
	}
	
	public void setSelectionBounds(Rectangle bounds) {
		selectionBounds = bounds;
	}

	/**
	 * Rereads the editor's current document before showing its context menu, so the menu always
	 * belongs to the active document.
	 */
	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			menuContext = editor.document;
			menuContext.contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public void paintComponent(Graphics g) {
		// When modified2 is set, nothing is painted, not even the superclass background.
		if (editor.modified2) return;
		super.paintComponent(g);
		insets = canvas.getScaledMargins();
		if (selected.size() > 0 && canvas.interactive) {
			g.setColor(Color.red);
			Rectangle rect;
			ResizableImage item;
			for (int i = 0; i < selected.size(); i++) {
				item = (ResizableImage) selected.elementAt(i);
				if (item != null) {
					rect = item.getImageBounds();
					// Image bounds are in canvas coordinates, so the scaled margins are
					// subtracted; the outline sits one pixel outside the image on each side.
					g.drawRect(rect.x - 1 - insets.left, rect.y - 1 - insets.top, 
						rect.width + 1, rect.height + 1);
				}
			}
		}
		if (dragBox != null) {
			g.setColor(Color.blue);
			// Width and height minus one keep the outline inside the box's pixels.
			g.drawRect(selectionBounds.x, selectionBounds.y, 
				selectionBounds.width - 1, selectionBounds.height - 1);
			double x = selectionBounds.x;
			double y = selectionBounds.y;
			double w = selectionBounds.width;
			double h = selectionBounds.height;
			// The box is converted from zoomed pixels to page units, e.g. x 100 at zoom 2 becomes
			// 50, and the unscaled margins are then added for display.
			if (editor.zoomFactor != 1.0) {
				x /= editor.zoomFactor;
				y /= editor.zoomFactor;
				w /= editor.zoomFactor;
				h /= editor.zoomFactor;
			}
			insets = canvas.getMargins();
			editor.showMarginFields(x + insets.left, y + insets.top, w, h);
		}
	}

	/**
	 * Normalizes a box dragged up or left: x 50, width -20 becomes x 31, width 20; from x 5 it
	 * would become x -14, so it is cut to x 0, width 6. The old selection box is saved in
	 * itemsBounds before being replaced.
	 */
	void clampBounds(int maxWidth, int maxHeight) {
		int x = dragBox.x;
		int y = dragBox.y;
		int w = dragBox.width;
		int h = dragBox.height;
		if (w < 0) {
			w = -w;
			x = x - w + 1;
			if (x < 0) {
				w += x;
				x = 0;
			}
		}
		if (h < 0) {
			h = -h;
			y = y - h + 1;
			if (y < 0) {
				h += y;
				y = 0;
			}
		}
		if (x + w > maxWidth) {
			w = maxWidth - x;
		}
		if (y + h > maxHeight) {
			h = maxHeight - y;
		}
		if (selectionBounds != null) {
			itemsBounds.setBounds(selectionBounds.x, selectionBounds.y, selectionBounds.width, selectionBounds.height);
			selectionBounds.setBounds(x, y, w, h);
		} else {
			selectionBounds = new Rectangle(x, y, w, h);
		}
	}

	 class SelectionMouseHandler extends MouseInputAdapter {

		SelectionOverlay outer = SelectionOverlay.this;

		public void mousePressed(MouseEvent e) {
			// On macOS the Command (meta) key replaces Control as the multi-select modifier.
			boolean doIt = e.isControlDown();
			MainFrame editor = outer.editor;
			if (MainFrame.osName.startsWith("Mac")) {
				doIt = e.isMetaDown();
			}
			if (outer.editor.editMode == 2
					&& e.getButton() == MouseEvent.BUTTON1) {
				if (doIt) {													// Control-click ...
					multiSelect = true;										// ... select multiple images
				} else {
					// Shift-press copies the right and bottom edges into rowHeight and
					// heightValue, but only when both are nonzero after truncation to int.
					if (e.isShiftDown()
					&& (int) editor.getRightEdge() != 0
					&& (int) editor.getBottomEdge() != 0) {
						editor.rowHeight = editor.getRightEdge();
						editor.heightValue = editor.getBottomEdge();
					}
					clearSelection();
				}
				dragging = true;					// Start drag operation
				int x = e.getX();
				int y = e.getY();
				dragBox = new Rectangle(x, y, 0, 0);	// Initial bounds
				// Creates selectionBounds at the press point with zero size, which mouseDragged
				// reads before the first updateDragRect.
				clampBounds(outer.getWidth(), outer.getHeight());
				repaint();
			}
			maybeShowPopup(e);
		}

		public void mouseDragged(MouseEvent e) {
			if (dragging) {
				// Void processing is switched off once a plain box grows beyond two pixels in both
				// directions; the release restores it if canvas.modified was set.
				if (canvas.interactive 								// User wants to draw a box ...
					&& !multiSelect 								// ... not multi-select
					&& selectionBounds.width > 2 && selectionBounds.height > 2) { // ... and it's more than just two pixels wide
					editor.setVoid(false);							// Turn off void processing
					canvas.modified = true;
				}
				// raised ensures the overlay is moved to the front only once per drag; it is reset
				// on release.
				if (!raised) {
					canvas.moveToFront(outer);
					raised = true;
				}
				updateDragRect(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (editor.editMode == 2 &&
				(e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3)) {
				maybeShowPopup(e);
			}
			if (dragging) {
				dragging = false;
				if (!multiSelect) {

					if (!canvas.interactive) {
						// Boxes larger than 10 by 10 pixels place an image at that size and record
						// the size; smaller ones with Shift place an image without that size.
						if (selectionBounds.width > 10 
							&& selectionBounds.height > 10) {
							editor.rowHeight = selectionBounds.width;
							editor.heightValue = selectionBounds.height;
							canvas.chooseImageFile(true, selectionBounds.x, selectionBounds.y, 
												selectionBounds.width, selectionBounds.height);
						} else if (e.isShiftDown()) {						// Shift-leftclick ...
							canvas.chooseImageFile(false, selectionBounds.x, selectionBounds.y, 
											selectionBounds.width, selectionBounds.height);
						} else {
							if (canvas.modified) {
								editor.setVoid(true);						// Start void processing again 
								canvas.modified = false;
							}
							dragBox = null;
							editor.setMessage("");
						}
					} else {
						dragBox = null;
					}
					raised = false;
					canvas.setPosition(outer, -1);

				} else {

					multiSelect = false;
					raised = false;
					dragBox = null;
					Vector items = canvas.images;
					insets = canvas.getScaledMargins();
					// The box is in overlay coordinates, so the scaled margins are added to
					// compare it with image bounds on the canvas.
					selectionBounds.x += insets.left;
					selectionBounds.y += insets.top;
					for (int i = 0; i < items.size(); i++) {
						ResizableImage item = (ResizableImage) items.elementAt(i);
						if (item != null) {
							Rectangle bounds = item.getImageComponent().getBounds();
							// Only images fully inside the box are affected, and each one flips
							// its state, so dragging over already selected images deselects them.
							if (selectionBounds.contains(bounds)) {
								if (item.isSelected()) {
									deselect(item);	// toggle selection
								} else {
									select(item);
								}
							}
						}
					}
					if (selected.size() > 0) {
						ResizableImage item = (ResizableImage) selected.elementAt(0);
						if (canvas.interactive) {
							item.getImageComponent().requestFocus();
						} else {
							item.getOverlayComponent().requestFocus();
						}
					}
					// The first selected item drives the editor: its shape block when interactive,
					// otherwise its position and size go to applyMargins.
					if (canvas.interactive) {
						ResizableImage item = getItem(0);
						if (item != null) {
							outer.editor.showShapeBlock(item);
						}
					} else {
						ResizableImage item = getItem(0);
						if (item != null) {
							outer.editor.applyMargins(item.getX(), item.getY(), 
								item.getWidth(), item.getHeight());
						}
					}
					canvas.setPosition(outer, -1);
					repaint();
				}
			}
		}

		void updateDragRect(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// The size may be negative when dragging up or left; clampBounds turns it into a
			// positive box.
			dragBox.setSize(x - dragBox.x, y - dragBox.y);
			clampBounds(outer.getWidth(), outer.getHeight()); // Prevent dragging beyond borders
			
			// Repainting the union of the old and new boxes erases the previous outline as well as
			// drawing the new one.
			Rectangle r = selectionBounds.union(itemsBounds);
			repaint(r.x, r.y, r.width, r.height);
		}
	}
}
