/*
 * Wraps the paths of a drop as an AWT Transferable. from turns the path strings into one File list
 * when the object is built, and getTransferData serves that list in two forms: as is for the file
 * list flavor, or joined with newlines for the string flavor. The flavor queries and
 * getTransferData all read one shared flavor array, so the flavors offered and the data served
 * always match.
 */
package ch.abacus.mac.dd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The data of a native macOS drag: the dragged paths as a file list, and as text one path a line.
 * Drag events carry no paths (they are only known at the drop); they still offer the file list
 * flavor, so drop targets taking files accept the drag.
 */
final class MacDDTransferable implements Transferable {

  /**
   * Order matters to callers of getTransferDataFlavors: the file list comes first, then plain
   * text.
   */
  private static final DataFlavor[] FLAVORS = { DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor };

  private final List<File> files;

  private MacDDTransferable(List<File> files) {
    this.files = files;
  }

  /**
   * Each path becomes a File exactly as given, in the same order, with no normalising and no
   * existence check.
   */
  static MacDDTransferable from(String[] paths) {
    return new MacDDTransferable(Stream.of(paths).map(File::new).collect(Collectors.toList()));
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    // Returns a copy, so a caller that writes into the array can't change the flavors that every
    // instance reports.
    return FLAVORS.clone();
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return Stream.of(FLAVORS).anyMatch(f -> f.equals(flavor));
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (DataFlavor.javaFileListFlavor.equals(flavor)) {
      // Returns the list this object holds, not a copy, so every caller shares it.
      return files;
    }
    if (DataFlavor.stringFlavor.equals(flavor)) {
      // Files /a and /b give "/a\n/b", with no trailing newline; an empty list gives an empty
      // string.
      return files.stream().map(File::getPath).collect(Collectors.joining("\n"));
    }
    throw new UnsupportedFlavorException(flavor);
  }
}
