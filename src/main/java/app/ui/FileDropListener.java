/*
 * Handles files dragged onto the main window: drags are offered as copies, and on drop the first
 * file of a dropped file list is either placed as an image field on the frame's current page or
 * opened as a document through the frame. The MainFrame given at construction is shared state;
 * drop reads its edit flags and current page and calls back into it. The drop is answered with
 * dropComplete or rejectDrop on the normal and checked-exception paths.
 */
package app.ui;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileDropListener implements DropTargetListener{

  MainFrame frame = null;

  public FileDropListener(MainFrame frame) {
    this.frame = frame;
  } // end of FileDropListener()

  public void dragEnter(DropTargetDragEvent dtde) {
    dtde.acceptDrag(DnDConstants.ACTION_COPY);
  } // end of dragEnter()

  public void dragOver(DropTargetDragEvent dtde) {
    dtde.acceptDrag(DnDConstants.ACTION_COPY);
  } // end of dragOver()

  public void dragExit(DropTargetEvent dte) {
  } // end of dragExit()

  public void drop(DropTargetDropEvent dtde) {
    DropTargetContext dtc = dtde.getDropTargetContext();

    // A drop is taken only when the source offers copy or move, and it is always accepted as a
    // copy.
    if ((dtde.getSourceActions() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
      dtde.acceptDrop(DnDConstants.ACTION_COPY);

      DataFlavor chosen = null;
      DataFlavor[] flavors = dtde.getCurrentDataFlavors();
      // Only the platform file-list flavor is looked for; a drag carrying only text or other
      // flavors leaves chosen null and the drop is reported as failed below.
      for (int i = 0; i < flavors.length; i++) {
        if (DataFlavor.javaFileListFlavor.equals(flavors[i])) {
          chosen = flavors[i];
          break;
        } // End of if block
      }

      if (chosen != null) {
        Transferable t= dtde.getTransferable();
        try {
          List list = (List)t.getTransferData(chosen);
          // Only the first file of a multi-file drop is used; the others are ignored.
          File tempFile = (File)list.get(0);
          if (!tempFile.exists()) {
            dtc.dropComplete(false);
            return;
          }
          // Bring the main window to front
          frame.toFront();
          // Path rebuilt from parent and name, e.g. parent "/docs" and name "a.pdf" give
          // "/docs/a.pdf" on a system whose separator is "/".
          String fileLoaded = 
                  tempFile.getParent()+File.separator+
                  tempFile.getName();
          String tempName = tempFile.getName().toLowerCase();
          // Matches on the lowercased name's suffix without the dot, so "Scan.TIF" becomes
          // "scan.tif" and takes the image branch.
          if (tempName.endsWith("bmp") || 
              tempName.endsWith("fpx") || 
              tempName.endsWith("gif") || 
              tempName.endsWith("jpg") || 
              tempName.endsWith("png") || 
              tempName.endsWith("pnm") || 
              tempName.endsWith("tif") ||
              tempName.endsWith("tiff")) {
            // Images are only inserted when the current page can be edited
            if (frame.editMode == 2 && frame.allowEdit &&
              frame.currentPage != null) {
              // The drop location from the event is passed with the file to placeImageField.
              Point point = dtde.getLocation();
              if (frame.currentPage.interactive)
                frame.currentPage.modified = true;
              // Insert image
              frame.currentPage.placeImageField(tempFile, true, point.x, point.y, 0, 0);
            }
          } else {
            // Open document
            frame.openFile(fileLoaded);
          }
          // Success is reported even when an image was dropped on a page that is not editable and
          // nothing was inserted.
          dtc.dropComplete(true);
          return;
        } catch (UnsupportedFlavorException ufe) {
          dtc.dropComplete(false);
          return;
        } catch (IOException ioe) {
          dtc.dropComplete(false);
          return;
        }
      }
      dtc.dropComplete(false);
    } else {
      dtde.rejectDrop();
    }
  } // end of drop()

  public void ignoreDrag(DropTargetDragEvent dtde) {
  } // end of ignoreDrag()

  /**
   * Only logs the change; the accepted action is left as it was.
   */
  public void dropActionChanged(DropTargetDragEvent dtde) {
    System.err.println("[Target] dropActionChanged");
  } // end of dropActionChanged()

} // End of FileDropListener class
