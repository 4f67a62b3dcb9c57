/*
 * Turns a drop of files into ULC drag data encoded as a single string. Files come from OutlookDD
 * when it reports async mode, and otherwise from the drop's transferable as a Java file list. More
 * than 500 files shows a notice and is rejected as an unsupported flavor. The resulting string
 * starts with the tag "javaFileListFlavour", followed by each path after a semicolon.
 */
package ch.abacus.ulc.client.util;

import com.ulcjava.base.client.dnd.DnDExternalData;
import com.ulcjava.base.client.dnd.IDnDData;

import de.tallatia.outldd.OutlookDD;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JOptionPane;

public class DnDUtil
{
  private DnDUtil()
  {
  }

  /**
   * Returns null when no files were dropped or the transferable offers no file list; the dialog is
   * modal on the parent component and blocks until dismissed, after which the exception aborts the
   * drop.
   */
  @Nullable
  public static IDnDData createJavaFileListDragData(@Nonnull DropTargetDropEvent pDropEvent,
      @Nonnull Component pParentComponent) throws UnsupportedFlavorException, IOException
  {
    List<File> files = getDroppedFiles(pDropEvent);
    IDnDData dragData = null;
    if (files != null && !files.isEmpty())
    {
      if (files.size() > 500)
      {
        JOptionPane.showMessageDialog(pParentComponent, "Es können nicht mehr als 500 Dateien gleichzeitig verarbeitet werden.", "Hinweis", JOptionPane.INFORMATION_MESSAGE);
        throw new UnsupportedFlavorException(DataFlavor.javaFileListFlavor);
      }
      dragData = createJavaFileListDragData(files);
    }
    return dragData;
  }

  @Nullable
  private static List<File> getDroppedFiles(@Nonnull DropTargetDropEvent pDropEvent) throws IOException, UnsupportedFlavorException
  {
    // In async mode the dropped files are taken from OutlookDD instead of the transferable.
    final boolean useAsyncOutlookDD = OutlookDD.isAsync();
    if (useAsyncOutlookDD) {
      return getDroppedFilesAsync();
    } else {
      return getDroppedFilesSync(pDropEvent);
    }
  }

  /**
   * @noinspection unchecked
   */
  @Nullable
  private static List<File> getDroppedFilesSync(@Nonnull DropTargetDropEvent pDropEvent) throws UnsupportedFlavorException, IOException
  {
    Transferable transferable = pDropEvent.getTransferable();
    // Returning null here makes the public method return null instead of throwing.
    if (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      return null;
    return (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
  }

  @Nonnull
  private static List<File> getDroppedFilesAsync()
  {
    // Async mode yields only path strings; toList produces an unmodifiable list.
    String[] droppedFiles = OutlookDD.getDroppedFilesAsync();
    return Stream.of(droppedFiles)
        .map(File::new)
        .toList();
  }

  @Nonnull
  private static DnDExternalData createJavaFileListDragData(List<File> pFiles) throws UnsupportedFlavorException
  {
    StringBuilder result = new StringBuilder();
    result.append("javaFileListFlavour");
    for (File file : pFiles)
    {
      result.append(";");
      String path = file.getPath();
      // Quoting keeps separators apart: for the two files x and a;b the result is
      // javaFileListFlavour;x;"a;b".
      if (path.contains(";"))
        path = "\"" + path + "\"";
      result.append(path);
    }
    return new DnDExternalData(result.toString());
  }

}
