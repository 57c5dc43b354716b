package app.ui;
import app.pdf.ImageData;
import app.pdf.draw.FieldPainter;
import app.pdf.draw.DrawContext;
import app.pdf.draw.DrawingContext;
import app.pdf.draw.CustomGraphics;
import app.pdf.draw.HyperlinkArea;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.print.Printable;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;

/**
 * Canvas for designing PDF forms.
 */


public class PageCanvas extends JLayeredPane implements Printable {

	// customizable layout properties
	protected int defaultLayer = 1;
	protected Vector items;
	protected Vector radioFields;
	protected Vector images;
	protected Vector lines;

	protected Insets margins;

	protected double marginLeft = 25;
	protected double marginTop = 25;
	protected double marginRight = 25;
	protected double marginBottom = 25;

	protected Dimension baseSize;
	protected Dimension canvasSize;

	protected int baseWidth;
	protected int baseHeight;

	protected SelectionLabel arrowStyles = null;

	private ImageIcon backgroundIcon = null;
	private String backgroundFileName = null;

	protected double imageScale = 1.0;

	private Color background = Color.white;

	MainFrame model;

	public RtfTextPane textPane;

	protected app.text.EditorKit clipboard = new app.text.EditorKit();

	FieldPainter exporter;

	
	class RedoAction extends AbstractAction {
		public RedoAction() {
			super("Redo");
			setEnabled(false);
		}

		/**
		 * A failed redo is ignored, but both actions are still refreshed so their enabled state
		 * follows the undo manager.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				undoManager.redo();
			} catch (CannotRedoException ex) {
			}
			updateRedoState();
			undoAction.refreshState();
		}

		/**
		 * With nothing to redo, the action is disabled and its label falls back to the plain name.
		 */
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

		int k = 0;

		resetLayers();

		// Only zoom factors above 1 are reset before rendering; factors of 1 or below are used as
		// they are.
		if (model.zoomFactor > 1)
			model.resetZoom();

		recalcAll(false);

		if (!model.document.documentLoaded) {
			// Collapses any selection to offset 0 before the text pane is printed.
			textPane.select(0, 0);
		}

		g.begin();

		if (backgroundIcon != null) {
			try {
				ImageData imageData = ImageData.fromFile(model.baseDirectory
						+ MainFrame.fileSeparator + backgroundFileName);
				float origWidth = imageData.getWidth();
				float origHeight = imageData.getHeight();

				// The drawing origin is at the bottom left. With a base height of 842 and an icon
				// 200 high, y is 642, so the image top sits at the page top.
				imageData.setPosition(0f, baseSize.height
						- backgroundIcon.getImage().getHeight(this));

				// Size is the original size divided by the scale, so a 600 wide image at scale 2.0
				// is drawn 300 wide.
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
				// Centres a 300 by 300 area; for a width of 612 the offset is (612 - 300) / 2 =
				// 156.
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
			CustomGraphics graphics = (CustomGraphics) g.createGraphics(baseSize.width,
					baseSize.height, MainFrame.pdfEncoder);
			Shape clip = graphics.getClip();
			graphics.clipRect(margins.left - 1, margins.top, baseSize.width
					- margins.left - 1, baseSize.height - margins.top);

			if (textPane.getDocument().getLength() > 0) {
				// The pane is printed in its disabled state, and an enabled pane is re-enabled
				// afterwards so the editor keeps its state.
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

		// Drawing order sets stacking: images first, then lines, text frames and fields, each
		// drawn over the ones before.
		for (k = 0; k < images.size(); k++) {
			ResizableImage image = (ResizableImage) images.elementAt(k);
			if (image != null) {
				if (!image.hidden) {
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

		// A choice group is shared by several items, so it is added once per page, and only by the
		// page that owns it.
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
						if (model.document.isFieldOnPage(item.getTooltip(),
								item)) {
							try {
								SettingGroup baseField = model.document
										.findAnnotation(item.getTooltip());
								// The annotation's own layout runs only while laidOut is false;
								// otherwise only the item is laid out. Exceptions are swallowed so
								// one field cannot stop the rest of the page.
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
							item.layoutChild(pdfDocument, g, baseSize);
							item.onLayoutChild(pdfDocument, g, baseSize);
						}
					}

				}
			}
		}

		if (model.sampleEnabled || pageIndex == 0) {
			try {
				g.begin();

				String s1 = "www.formsuite.example";
				String s2 = DocumentSession.docBundle
						.getString("www.pdf-office.com");

				g.save();
				g.setFont(model.document.helveticaFont, 20f);
				g.setColor(0, 0, 255);
				g.moveTo(50f, getBaseHeight() - 55f);
				g.drawString(s1);
				g.restore();

				// The link box spans x 50 to 176 and y from base height minus 62 to minus 36,
				// around text drawn at minus 55. For a height of 842 that is 780 to 806, with text
				// at 787.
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
						// Unlike paintPage, only type 1 items go through the annotation lookup;
						// all other items take the plain layout path.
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

		int k = 0, count = 0;

		if (model.zoomFactor > 1)
			model.resetZoom();

		// Length is taken before removeFlagged, and the text entry is written for range 0 to this
		// length.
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

			// Everything after the version number is positional, so adding, removing or reordering
			// any write here changes the stream layout.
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

			// Document-wide settings are written only into the entry of the first page; other
			// pages go straight from the background colour to the field count.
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
				objOut.writeBoolean(model.document.hideToolbar);
				objOut.writeBoolean(model.document.hideMenubar);
				objOut.writeBoolean(model.document.fullScreen);

				objOut.writeBoolean(model.document.displayTitle);
				objOut.writeBoolean(model.document.hideWindowUi);
				objOut.writeBoolean(model.document.fitWindow);
				objOut.writeBoolean(model.document.centerWindow);

				objOut.writeInt(model.document.pageLayout);
				objOut.writeInt(model.document.scriptPageIndex);
				objOut.writeInt(model.document.initialZoom);

				objOut.writeObject(model.document.getKeywords());
			}

			// write regular fields
			count = countActive(1, items);
			// Each section is written as a count followed by that many records, so countActive
			// must use the same filter as the loop below. Here that filter is null or exported
			// items skipped. If the two disagree, the stream holds a different number of records
			// than its count says.
			objOut.writeInt(count);

			for (k = 0; k < items.size(); k++) {
				Shape2 item = (Shape2) items.elementAt(k);
				// don't write removed items to the stream
				if (item != null && !item.exported) {
					int itemType = item.getShapeType();
					// write general item properties FIRST
					objOut.writeInt(itemType);
					objOut.writeObject(item.getTooltip());

					// For type 1 with minValue above 0 and a non-empty title, this slot holds
					// getData() instead of the title.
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

					// Type-specific tail after the common properties. Types 3 and 4 share one
					// layout, and so do 5 and 6, with type 5 adding the value block first. Any
					// other type writes no tail.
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

						// Writes rank pairs of text and child; a rank of 0 or less writes only the
						// rank itself.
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
					if (!image.hidden) {
						objOut.writeObject(image.fileName);
						objOut.writeDouble(image.scale);
						objOut.writeObject(image.getImage());
						objOut.writeObject(image.getStyle());
						objOut.writeInt(image.getLayer());
						objOut.writeInt(image.getOrder());
						objOut.writeObject(image.getSource());

						objOut.writeDouble(image.getLeft());
						objOut.writeDouble(image.getTop());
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
						objOut.writeInt(line.getKind());
						objOut.writeInt(line.getSide());
						objOut.writeInt(line.thickness);
						objOut.writeInt(line.getCount());
						objOut.writeObject(line.getColor());
						objOut.writeObject(line.getLabel());
						objOut.writeDouble(line.arrowSize);
						objOut.writeBoolean(line.reversed);

						objOut.writeDouble(line.getStartX());
						objOut.writeDouble(line.getStartY());
						objOut.writeDouble(line.getEndX());
						objOut.writeDouble(line.getEndY());
						objOut.writeDouble(line.getAngle());

					}
				}
			}

			// Flush the object stream before opening the next zip entry; buffered object data left
			// unflushed would end up in the following entry.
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
				// Files that do not exist are skipped without an entry, so a saved page may lack
				// its background image entry.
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
						// read returns -1 at end of file, which ends the copy; bufSize 0x2000 is
						// 8192 bytes per chunk.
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
							if (!image.hidden) {
								// create from file directly
								File file = new File(model.baseDirectory
										+ MainFrame.fileSeparator + image.fileName);
								if (file.exists()) {
									inStream = new FileInputStream(file);
									InputStream bufferedStream = new BufferedInputStream(
											inStream);
									try {
										zipOut.putNextEntry(new ZipEntry(
												"PageImg" + pageIndex + "/"
														+ image.fileName));
									} catch (ZipException zEx) {
										// skip entries the zip stream rejects, such as duplicates
										zipException = true;
									}

									// After a rejected entry nothing is copied, so the bytes are
									// not appended to the previous entry.
									if (!zipException) {
										buffer = new byte[bufSize];
										while ((count = bufferedStream
												.read(buffer)) > 0) {
											zipOut.write(buffer, 0, count);
										}
									}

									inStream.close();
								}

								// Reset for each image so one rejected entry does not suppress
								// later images.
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
								// For type 2 items the tooltip is used as a file name relative to
								// the base directory.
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
				// A failure while copying image files leaves the page and text entries already
				// written.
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
		// The type selects which class the elements are cast to, so it must match the vector
		// passed in. Unknown types count nothing and return 0.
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
					if (!image.hidden) {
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

}
