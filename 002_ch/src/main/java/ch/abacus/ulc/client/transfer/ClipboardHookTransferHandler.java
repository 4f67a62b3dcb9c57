/*
 * Wraps a component's own Swing transfer handler so that clipboard copies and pastes can pass
 * through the server's transfer handling. Every method hands on to the delegate; with no delegate,
 * the handler offers no actions, exports nothing and imports nothing. A copy from a component with
 * a UIATransfer is rendered onto a scratch clipboard, wrapped with a transfer id by
 * hookTransferable and queued on the transfer. A paste whose contents carry a parseable id starts
 * a server import and defers the delegate's import into a task that runs later. Subclasses supply
 * the component through getComponent.
 */
package ch.abacus.ulc.client.transfer;

import com.ulcjava.base.client.UIProxy;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * The Swing transfer handler of a component, hooked into the clipboard: when the component has a
 * {@link UIATransfer}, what it copies carries the transfer id and the server is told of the copy,
 * and pasting contents of another component with a transfer lets the server transfer its data
 * first; the Swing copy and paste run as before.
 */
public abstract class ClipboardHookTransferHandler extends TransferHandler {
  private static final Logger LOG = Logger.getLogger(ClipboardHookTransferHandler.class.getName());
  /**
   * Null means the component has no Swing transfer support; every override checks for it first.
   */
  private final TransferHandler delegate;

  protected ClipboardHookTransferHandler(@Nullable final TransferHandler delegate) {
    this.delegate = delegate;
  }

  /**
   * The component this handler belongs to.
   */
  @Nonnull
  protected abstract ITransferComponent getComponent();

  /**
   * The clipboard contents of a copy of the component: the Swing contents plus the transfer id.
   */
  @Nonnull
  public static Transferable hookTransferable(@Nonnull final UIATransfer transfer,
                                              @Nonnull final ITransferComponent component,
                                              final long timestamp,
                                              @Nonnull final Transferable delegate) {
    // The component is cast to UIProxy, so every ITransferComponent passed here must also be a
    // proxy.
    return transfer.createTransferableByClipboard((UIProxy) component, timestamp, delegate);
  }

  @Override
  public int getSourceActions(final JComponent c) {
    return delegate == null ? NONE : delegate.getSourceActions(c);
  }

  @Override
  public Icon getVisualRepresentation(final Transferable t) {
    return delegate == null ? null : delegate.getVisualRepresentation(t);
  }

  @Override
  public void exportAsDrag(final JComponent comp, final InputEvent e, final int action) {
    if (delegate != null) {
      delegate.exportAsDrag(comp, e, action);
    }
  }

  /**
   * A drag started by the delegate's exportAsDrag asks the component's handler, this one, for its
   * contents and tells it when the drag is done: both are handed on to the delegate (protected
   * there, so by reflection; the start opens javax.swing).
   */
  @Override
  protected Transferable createTransferable(final JComponent c) {
    return (Transferable) handOn("createTransferable", new Class<?>[] {JComponent.class}, c);
  }

  @Override
  protected void exportDone(final JComponent source, final Transferable data, final int action) {
    handOn("exportDone", new Class<?>[] {JComponent.class, Transferable.class, int.class}, source, data, action);
  }

  @Nullable
  private Object handOn(final String name, final Class<?>[] types, final Object... arguments) {
    if (delegate == null) {
      return null;
    }
    try {
      // Looked up on TransferHandler itself, so invoking the base declaration dispatches to the
      // delegate's override.
      final Method method = TransferHandler.class.getDeclaredMethod(name, types);
      method.setAccessible(true);
      return method.invoke(delegate, arguments);
    } catch (final InvocationTargetException e) {
      // Exceptions thrown by the delegate's method pass on, unchecked ones as they are and others
      // wrapped in IllegalStateException; failures of lookup or access are only logged and give
      // null.
      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
    } catch (final ReflectiveOperationException | RuntimeException e) {
      LOG.log(Level.WARNING, "Cannot hand " + name + " on to " + delegate, e);
      return null;
    }
  }

  @Override
  public void exportToClipboard(final JComponent comp, final Clipboard clip, final int action) {
    if (delegate == null) {
      return;
    }
    final UIATransfer transfer = getComponent().getAbaTransfer();
    if (transfer == null) {
      delegate.exportToClipboard(comp, clip, action);
      return;
    }
    // the Swing contents are made on a private clipboard, then put on the real one with the id
    final Clipboard scratch = new Clipboard("transfer");
    delegate.exportToClipboard(comp, scratch, action);
    final Transferable contents = scratch.getContents(null);
    // When the delegate exported nothing, nothing is put on the clipboard and the transfer is not
    // told.
    if (contents == null) {
      return;
    }
    // The same timestamp goes into the id and into the queued export, which ties the two together.
    final long timestamp = System.currentTimeMillis();
    clip.setContents(hookTransferable(transfer, getComponent(), timestamp, contents), null);
    transfer.queueExportCausedByClipboard(timestamp, getComponent());
  }

  @Override
  public boolean canImport(final TransferSupport support) {
    return delegate != null && delegate.canImport(support);
  }

  @Override
  public boolean importData(final TransferSupport support) {
    if (delegate == null) {
      return false;
    }
    final UIATransfer transfer = getComponent().getAbaTransfer();
    // Drops are left to the delegate; only pastes are checked for an id, and text that is not
    // three numeric parts gives null.
    final long[] id = support.isDrop() ? null : TransferIds.parse(TransferableUtil.getTransferId(support.getTransferable()));
    if (transfer == null || id == null) {
      return delegate.importData(support);
    }
    // the server transfers the data of the source first; the Swing paste follows
    transfer.beginImportCausedByClipboard((UIProxy) getComponent(), (int) id[0], (int) id[1], id[2],
        new ISwingClipboardImportTask() {
          @Override
          public void performSwingClipboardImportTask() {
            delegate.importData(support);
          }
        });
    // Reports true before the delegate has imported anything, because its import runs only once
    // the server part is done.
    return true;
  }
}
