/*
 * Decorates drag data so that its serialized form also carries the transfer id and the source
 * component's id; everything else comes from the wrapped data.
 */
package ch.abacus.ulc.client.transfer;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.shared.internal.Anything;

import javax.annotation.Nonnull;

/**
 * Drag data of a component that has a transfer: the data of the component plus the transfer id
 * and the component's id, so the server can ask the source for its data.
 */
final class DnDTransferData implements IDnDData {
  private final int transferId;
  private final int sourceOid;
  private final IDnDData delegate;

  DnDTransferData(final int transferId, final int sourceOid, @Nonnull final IDnDData delegate) {
    this.transferId = transferId;
    this.sourceOid = sourceOid;
    this.delegate = delegate;
  }

  @Nonnull
  static IDnDData create(final int transferId, @Nonnull final UIProxy src, @Nonnull final IDnDData dd) {
    return new DnDTransferData(transferId, src.getId(), dd);
  }

  @Override
  public Anything toAnything() {
    final Anything result = delegate.toAnything();
    // The two keys are added to the Anything the delegate returned, so the server gets the
    // delegate's entries and these in one structure.
    result.put("transferId", transferId);
    result.put("sourceOid", sourceOid);
    return result;
  }

  @Override
  public String toString() {
    // Shows only the wrapped data, without the two ids.
    return String.valueOf(delegate);
  }
}
