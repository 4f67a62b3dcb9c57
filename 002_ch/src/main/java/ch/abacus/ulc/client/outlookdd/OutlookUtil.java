/*
 * Wraps the OutlookDD library so that Outlook drag-and-drop and clipboard items can be used on
 * Windows. A static initializer tries once to initialize the library and records the outcome in
 * AVAILABLE. Every query and copy method checks that flag first and falls back to false or an
 * empty list. The drop helpers turn move actions into copy actions.
 */
package ch.abacus.ulc.client.outlookdd;

import ch.abacus.java.FileUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;

import de.tallatia.outldd.OutlookDD;
import de.tallatia.outldd.OutlookItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public class OutlookUtil {

  /**
   * Set only by the static initializer: false off Windows or when init throws.
   */
  public static boolean AVAILABLE;
  
  static {
    if (!OSUtil.isWindows()) {
      AVAILABLE = false;
    } else {
      // A local flag, so that AVAILABLE is assigned exactly once, whether init succeeded or
      // failed.
      boolean available=false;
      try {
        String sclientId = "OUTLOOKDD_LICENSE_KEY_PLACEHOLDER";
        OutlookDD.init(sclientId, OutlookDD.MODE_TEMP_FILES);
        available=true;
      } catch (Throwable t) {
        Logger.getAnonymousLogger().log(Level.WARNING,"Could not initialize OutlookDD", t);
      }
      AVAILABLE = available;
    }
  }
  
  /**
   * Calling this forces class loading, which runs the static initializer; the method itself only
   * logs.
   */
  public static void initialize() {
    Logger.getAnonymousLogger().log(Level.INFO,"OutlookDD initialized");
  }
  
  public static boolean isAvailable() {
    return AVAILABLE;
  }
  
  public static boolean isDndDataAvailable() {
    if (!isAvailable()) {
      return false;
    }
    return OutlookDD.isDataAvail();
  }
  
  public static boolean isClipboardDataAvailable() {
    if (!isAvailable()) {
      return false;
    }
    return OutlookDD.isClipboardDataAvail();
    
  }
  
  public static List<File> writeClipboardDataToTemp(File _TempDir) throws IOException {
    if (!isAvailable()) {
      return Collections.emptyList();
    }
    List<File> result = New.arrayList();
    for (OutlookItem itm : OutlookDD.getClipboardData().getItems()) {
      // Each item is saved in _TempDir under its normalized name, so items whose normalized names
      // match target the same file.
      File f = new File(_TempDir, FileUtil.normalizeFilename(itm.getFileName()));
      itm.saveContent(f);
      result.add(f);
    }
    return result;
  }
  
  public static DropTargetDropEvent overwriteEventIfNecessary(@Nonnull DropTargetDropEvent _Event) {
    // A new event with ACTION_COPY is built only when Outlook data is pending and the action is
    // move; otherwise the original event is returned.
    if (OutlookUtil.isDndDataAvailable() && _Event.getDropAction()==DnDConstants.ACTION_MOVE) {
      return new DropTargetDropEvent(_Event.getDropTargetContext(), _Event.getLocation(), DnDConstants.ACTION_COPY
                                     , _Event.getSourceActions(), _Event.isLocalTransfer());
    } else {
      return _Event;
    }
  }
  
  public static void overwriteActionMove(DropTargetDragEvent _DTDE) {
    int action = _DTDE.getDropAction();
    boolean dropFiles = _DTDE.getTransferable().isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    
    // Drags that offer no file list are refused by accepting with ACTION_NONE.
    if (!dropFiles) {
      action = DnDConstants.ACTION_NONE;
    }
    
    if (action == DnDConstants.ACTION_MOVE) {
      action = DnDConstants.ACTION_COPY;
    }
    _DTDE.acceptDrag(action);
  }
  
}
