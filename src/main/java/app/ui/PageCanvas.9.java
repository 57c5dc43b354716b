package app.ui;

import app.pdf.draw.CustomGraphics;
import app.editor.output.render.EditContext;
import app.text.EditorKit;
import app.editor.text.rtf.RtfCodec;
import app.editor.text.rtf.RtfTransferable;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class PageCanvas extends JLayeredPane implements Printable
{
	protected int mode = 0;

	protected double lastScale = 1.0;

	protected double imageScale = 1.0;

	public RtfTextPane textPane;

	protected boolean autoRepaint = true;
	
	protected EditorKit clipboard = new EditorKit();

	protected UndoManager undoManager = new UndoManager();

	protected UndoAction undoAction;
	
	protected RedoAction redoAction = new RedoAction();
	
	private int anchorIndex = 0;

	EditContext editContext;

	MainFrame model;

	private static ClipboardOwner clipboardOwner = new NoOpClipboardOwner();
	
	// Rescale font sizes, tab stops and indents to the current zoom factor
	public void scaleAttributes() {
		// Get the Document
		StyledDocument doc = ((StyledDocument) textPane.getStyledDocument());
		// Get full text length
		int docLength = doc.getLength();
		// Only rescale when the zoom factor has changed
		if (lastScale != model.zoomFactor) {
			int previousRun = -1;
			// Get the growth factor
			double zoomDelta = model.zoomFactor / lastScale;
			Element prevParagraph = null;
			int paragStart = 0;
			int paragLength = 0;
			int initialFontSize = 0;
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
								SimpleAttributeSet attrs = new SimpleAttributeSet();
								int rangeLength = i - previousRun;
								if (i == docLength - 1) {
									rangeLength++;
								}
								double newFontSize = initialFontSize * model.zoomFactor;
								setFloatSize(attrs, (float) newFontSize);
								doc.setCharacterAttributes(previousRun, rangeLength, attrs, false);
								previousRun = i;
								initialFontSize = fontSize;
							}
						}
					}
				}
				// Paragraph attributes are handled once per paragraph, on its first character.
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
							orgTabSet = tabSet;
							setOrgTabSet(tabAttr, orgTabSet);
						}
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
						// The ruler only follows the tab set of the paragraph holding the last
						// collapsed caret position.
						if (anchorIndex >= paragStart && anchorIndex <= paragElement.getEndOffset()) {
							if (model.drawBorders) {
								model.columnHeader.setTabSet(tabSet);
							}
						}
					}
					// Get leftIndent
					SimpleAttributeSet leftIndentAttr = new SimpleAttributeSet();
					float leftInd = StyleConstants.getLeftIndent(attr);
					// Get orgLeftIndent
					Float orgLeftInd = getOrgLeftIndent(attr);
					if (orgLeftInd == null) {
						// The unscaled indent is stored once, on first visit, so every later zoom
						// scales from the original. For example, with an original indent of 36 the
						// indent becomes 54 at zoom 1.5 and 72 at zoom 2.0, never 54 × 2.0.
						setOrgLeftIndent(leftIndentAttr, new Float(leftInd));
					} else {
						leftInd = orgLeftInd.floatValue();
					}
					// A zero indent stays zero at any zoom.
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
	 * This clears the history and refreshes both actions so their enabled state and labels match
	 * the empty manager.
	 */
	protected void resetHistory() {
		undoManager.discardAllEdits();
		undoAction.refreshState();
		redoAction.updateRedoState();
	}

	class MouseHandler extends MouseInputAdapter
	{
		/**
		 * Popup triggers fire on press on some platforms and on release on others, so both are
		 * checked.
		 */
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			model.document.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	class UndoAction extends AbstractAction
	{
		MainFrame model;

		public UndoAction(MainFrame model) {
			super("Undo");
			this.model = model;
			setEnabled(false);
			// Export starts disabled in edit mode 1, and from then on refreshState keeps it
			// enabled exactly when an undo is available.
			if (this.model.editMode == 1) {
				this.model.exportItem.setEnabled(false);
			}
		}

		public void actionPerformed(ActionEvent e) {
			// A failed undo is ignored, but both actions are still refreshed from the manager's
			// state.
			try {
				undoManager.undo();
			} catch (CannotUndoException ex) {
			}

			refreshState();
			redoAction.updateRedoState();
		}

		protected void refreshState() {
			if (undoManager.canUndo()) {
				setEnabled(true);
				model.exportItem.setEnabled(true);
				putValue(Action.NAME, undoManager.getUndoPresentationName());
			} else {
				setEnabled(false);
				model.exportItem.setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}
	}

	class RedoAction extends AbstractAction
	{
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

	class UndoListener implements UndoableEditListener
	{
		/**
		 * Edits are recorded only in edit mode 1. Edits from other modes never reach the history.
		 */
		public void undoableEditHappened(UndoableEditEvent e) {
			if (model.editMode == 1) {
				undoManager.addEdit(e.getEdit());
				undoAction.refreshState();
				redoAction.updateRedoState();
			}
		}
	}

	private class CaretUpdater implements CaretListener
	{
		public void caretUpdate(CaretEvent e) {
			if (model.editMode == 1) {
				int dot = e.getDot();
				int mark = e.getMark();
				double fontSize = 0;
				int maxIndex = textPane.getDocument().getLength();
				// Only a collapsed caret updates the toolbar state. A range selection leaves it
				// unchanged.
				if (dot == mark) {
					// At the very end of the document there is no character to read, so the
					// model's current style is applied instead.
					if (dot == maxIndex) {
						model.applyStyle();
					} else {
						anchorIndex = dot;
						AttributeSet attr = textPane.getCharacterAttributes();
						if (attr != null) {
							String fontName = StyleConstants.getFontFamily(attr);
							model.setFontFamily(fontName);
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
							// Margins are reported from the stored unscaled indents, so the
							// displayed values don't change with zoom.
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
								model.columnHeader.setCaretOffset(dot);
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
         * With a class argument this is a serialized Java object flavor, so RTF pasting applies
         * only to data placed on the clipboard by this flavor.
         */
        private DataFlavor rtfFlavor = new DataFlavor(RtfCodec.class, "RTFText");

        
        public void cut() {
            if (isEditable() && isEnabled()) {
                // The selection is copied before it is removed. Nothing happens when the pane is
                // read-only or disabled.
                copy();
                replaceSelection("");
            }
        }

        
        public void copy() {
            try {
                RtfCodec doc = new RtfCodec();
                RtfCodec.copySelection(this, getSelectionStart(), getSelectionEnd());

                Clipboard clipboard = getToolkit().getSystemClipboard();
                RtfTransferable transferable = new RtfTransferable(doc);
                clipboard.setContents(transferable, clipboardOwner);

            } catch (Exception ex) {
                getToolkit().beep();
            }
        }

        
        public void paste() {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            Transferable trans = clipboard.getContents(this);
            if (trans != null) {
                try {
                    // The RTF flavor is preferred. Other content, or an empty clipboard, falls
                    // back to the standard paste.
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

        
        public void pasteRtf(RtfCodec pasteDoc) {
            DefaultStyledDocument doc = (DefaultStyledDocument) this.getDocument();
            Caret caret = this.getCaret();
            int p0 = 0;

            if (doc != null) {
                try {
                    // Dot and mark can be in either order, so the selection is normalized before
                    // it is replaced.
                    p0 = Math.min(caret.getDot(), caret.getMark());
                    int p1 = Math.max(caret.getDot(), caret.getMark());
                    if (p0 != p1) {
                        doc.remove(p0, p1 - p0);
                    }

                    // A null payload only deletes the selection.
                    if (pasteDoc!=null){
                        RtfCodec.insertContent(doc, p0);
                    }

                } catch (Exception ex) {
                    getToolkit().beep();
                }
            }
        }
        
        
        public void paint(Graphics g) {
            // Painting into CustomGraphics skips the rendering hint and goes straight to the
            // default paint. Any other Graphics is assumed to be a Graphics2D.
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

    /**
     * Losing clipboard ownership needs no action. One shared instance serves every copy.
     */
    static class NoOpClipboardOwner implements ClipboardOwner
    {
        
        public void lostOwnership(Clipboard clip, Transferable trans) {
        }
    }

}
