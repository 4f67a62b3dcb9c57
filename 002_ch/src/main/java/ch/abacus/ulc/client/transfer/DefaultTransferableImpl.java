/*
 * Drag transferable that lists the transfer id flavor first and then every flavor of a wrapped
 * transferable; it answers the id flavor itself and every other flavor from the wrapped one.
 */
package ch.abacus.ulc.client.transfer;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.dnd.DefaultTransferable;
import com.ulcjava.base.client.dnd.IDnDData;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * What a drag of a component with a transfer carries: the drag of the component plus the
 * transfer id.
 */
public final class DefaultTransferableImpl extends DefaultTransferable {
  private final Transferable delegate;
  private final String tid;

  DefaultTransferableImpl(final IDnDData dragData, final UISession session, @Nonnull final Transferable delegate,
                          @Nonnull final String tid) {
    super(dragData, session);
    this.delegate = delegate;
    this.tid = tid;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    // A LinkedHashSet keeps the id flavor first and drops a duplicate if the delegate offers the
    // same flavor.
    final Set<DataFlavor> result = new LinkedHashSet<DataFlavor>();
    result.add(TransferableUtil.DATA_FLAVOR);
    for (final DataFlavor f : delegate.getTransferDataFlavors()) {
      result.add(f);
    }
    return result.toArray(new DataFlavor[0]);
  }

  @Override
  public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
    if (TransferableUtil.DATA_FLAVOR.equals(flavor)) {
      return tid;
    }
    try {
      return delegate.getTransferData(flavor);
    } catch (final IOException e) {
      // An I/O failure of the delegate is reported as an unsupported flavor, because this override
      // declares only UnsupportedFlavorException.
      throw new UnsupportedFlavorException(flavor);
    }
  }
}
