/*
 * Holds the data flavor for the transfer id string and reads that id back from transferables,
 * including the transferable of a drop, where the id is turned into DnDTransferData.
 */
package ch.abacus.ulc.client.transfer;

import com.ulcjava.base.client.dnd.IDnDData;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The flavor that carries the id of a transfer ({@link TransferIds}) with clipboard contents and
 * drags of this application.
 */
final class TransferableUtil {

  /**
   * The flavor's class is java.lang.String, so getTransferData for it yields the id text.
   */
  static final DataFlavor DATA_FLAVOR = new DataFlavor("application/x-abacus-transfer-id; class=java.lang.String",
      "Abacus transfer id");

  private TransferableUtil() {
  }

  /**
   * The transfer id a transferable carries, or null.
   */
  @Nullable
  static String getTransferId(@Nullable final Transferable transferable) {
    // Checking support first avoids the exception path for transferables that carry no id.
    if (transferable == null || !transferable.isDataFlavorSupported(DATA_FLAVOR)) {
      return null;
    }
    try {
      return (String) transferable.getTransferData(DATA_FLAVOR);
    } catch (final UnsupportedFlavorException | IOException e) {
      return null;
    }
  }

  /**
   * The drag data of a drop: when the dragged transferable carries a transfer id that the drag
   * data do not carry already, the data get it.
   */
  @Nonnull
  static IDnDData createDragData(@Nonnull final DropTargetDropEvent dtde, @Nonnull final IDnDData ulcDragData) {
    // Drag data that already carry ids are returned unchanged, so a drop never wraps them twice.
    if (ulcDragData instanceof DnDTransferData) {
      return ulcDragData;
    }
    final long[] id = TransferIds.parse(getTransferId(dtde.getTransferable()));
    if (id == null) {
      return ulcDragData;
    }
    // Example: the id "5:17:1000" wraps the data with transfer id 5 and source oid 17; the
    // timestamp is not used.
    return new DnDTransferData((int) id[0], (int) id[1], ulcDragData);
  }
}
