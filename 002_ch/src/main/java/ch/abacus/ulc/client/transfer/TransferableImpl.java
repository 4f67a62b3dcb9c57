/*
 * Clipboard transferable that puts the transfer id flavor in front of the wrapped contents'
 * flavors, answers that flavor with the id string and hands every other flavor to the wrapped
 * contents.
 */
package ch.abacus.ulc.client.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Clipboard contents of a component with a transfer: the Swing contents plus the transfer id.
 */
final class TransferableImpl implements Transferable {
  private final Transferable delegate;
  private final String tid;

  TransferableImpl(@Nonnull final Transferable delegate, @Nonnull final String tid) {
    this.delegate = delegate;
    this.tid = tid;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    final DataFlavor[] flavors = delegate.getTransferDataFlavors();
    // The array has one slot more than the delegate's flavors: index 0 takes the id flavor and the
    // rest are copied after it as they are.
    final DataFlavor[] result = new DataFlavor[flavors.length + 1];
    result[0] = TransferableUtil.DATA_FLAVOR;
    System.arraycopy(flavors, 0, result, 1, flavors.length);
    return result;
  }

  @Override
  public boolean isDataFlavorSupported(final DataFlavor flavor) {
    // Claiming the id flavor here lets TransferableUtil.getTransferId find the id through its
    // support check.
    return TransferableUtil.DATA_FLAVOR.equals(flavor) || delegate.isDataFlavorSupported(flavor);
  }

  @Override
  public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (TransferableUtil.DATA_FLAVOR.equals(flavor)) {
      return tid;
    }
    return delegate.getTransferData(flavor);
  }
}
