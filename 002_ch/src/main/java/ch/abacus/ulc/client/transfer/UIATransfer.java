/*
 * Coordinates clipboard and drag-and-drop transfers between the client-side transfer proxies of
 * one JVM, each of which gets a numeric transferId. Every instance registers itself in a static
 * map. Most public methods act as relays: they look up the counterpart instance by id and forward
 * a named ULC call to it, adding their own transferId so the receiver knows the sender. Clipboard
 * imports are parked under a random tid until the export side finishes. A single system-clipboard
 * flavor listener, shared by all instances, triggers invalidation of clipboard tasks once foreign
 * contents replace ours.
 */
package ch.abacus.ulc.client.transfer;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.ulc.client.grid.UIATable;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.dnd.IDnDData;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

@Reviewed("CR-ATK-183")
public final class UIATransfer extends UIProxy {
  private static final Logger LOG = Logger.getLogger(UIATransfer.class.getName());

  /**
   * Source of transferIds; it is only incremented, so ids of disposed instances are never handed
   * out again.
   */
  private static int ID_COUNTER;

  /**
   * Live instances keyed by transferId, null while none exist; every relay method resolves its
   * counterpart here, and an unknown id makes get return null and the forwarded call throw
   * NullPointerException.
   */
  private static Map<Integer, UIATransfer>           CURRENT_INSTANCES;
  /**
   * Pending clipboard imports keyed by tid; reset to null whenever the last entry is removed, so
   * code that reads it assumes at least one import was begun.
   */
  private static Map<String, RunningTransferCausedByClipboard> TASKS_CAUSED_BY_CLIPBOARD;
  /**
   * Non-null exactly while the listener is attached to the system clipboard.
   */
  private static FlavorListenerImpl                  GLOBAL_FLAVOR_LISTENER;

  /**
   * Set when this instance hands a hooked transferable to the clipboard and cleared once
   * invalidation has been sent, so each clipboard export is invalidated at most once.
   */
  private boolean clipboardInvalidationNeeded;
  private String  contextInfo;
  private int     transferId;

  /**
   * Expects arguments[0] to be the context string; the first instance created gets id 0 and leaves
   * ID_COUNTER at 1, and creating the map also attaches the global listener.
   */
  @Override protected Object createBasicObject(@Nonnull final Object[] arguments) {
    contextInfo = (String) arguments[0];
    transferId = ID_COUNTER++;
    if (CURRENT_INSTANCES == null) {
      CURRENT_INSTANCES = New.hashMap();
      registerGlobalFlavorListener();
    }
    CURRENT_INSTANCES.put(transferId, this);
    LOG.info("Instance #" + transferId + " created of context: " + contextInfo);
    return super.createBasicObject(arguments);
  }

  /**
   * Removing the last instance drops the map to null and detaches the listener, so a later
   * instance starts the cycle again from createBasicObject.
   */
  @Override public void dispose() {
    LOG.info("Dispose instance #" + transferId + " of context: " + contextInfo);
    if (CURRENT_INSTANCES != null) {
      CURRENT_INSTANCES.remove(transferId);
      if (CURRENT_INSTANCES.isEmpty()) {
        CURRENT_INSTANCES = null;
        unregisterGlobalFlavorListener();
      }
    }
  }

  /**
   * Guards against attaching a second listener; a repeated call only logs a warning.
   */
  private static void registerGlobalFlavorListener() {
    if (GLOBAL_FLAVOR_LISTENER != null) {
      LOG.warning("Global flavor listener already registered");
      return;
    }
    LOG.info("Register global flavor listener");
    GLOBAL_FLAVOR_LISTENER = new FlavorListenerImpl();
    Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(GLOBAL_FLAVOR_LISTENER);
  }

  /**
   * Detaching twice is likewise only logged, keeping register and unregister balanced.
   */
  private static void unregisterGlobalFlavorListener() {
    if (GLOBAL_FLAVOR_LISTENER == null) {
      LOG.warning("Global flavor listener already unregistered");
      return;
    }
    LOG.info("Unregister global flavor listener");
    Toolkit.getDefaultToolkit().getSystemClipboard().removeFlavorListener(GLOBAL_FLAVOR_LISTENER);
    GLOBAL_FLAVOR_LISTENER = null;
  }

  @Nonnull public IDnDData createDnD(@Nonnull final UIProxy src, @Nonnull final IDnDData dd) {
    return DnDTransferData.create(transferId, src, dd);
  }

  /**
   * Marks this instance as having a clipboard export to invalidate later; the id combines this
   * transferId, the component id and the caller's timestamp.
   */
  @Nonnull TransferableImpl createTransferableByClipboard(@Nonnull final UIProxy component,
                                                          final long timestamp,
                                                          @Nonnull final Transferable delegate) {
    clipboardInvalidationNeeded = true;
    return new TransferableImpl(delegate, TransferIds.asString(transferId, component.getId(), timestamp));
  }

  @Nonnull public DefaultTransferableImpl
      createTransferIdTransferableByDnD(final IDnDData delegateDragData,
                                        final UISession session,
                                        @Nonnull final UIProxy component,
                                        @Nonnull final Transferable delegate) {
    // Same id scheme as the clipboard path, but stamped with the current time.
    return new DefaultTransferableImpl(delegateDragData, session, delegate,
                                       TransferIds.asString(transferId, component.getId(), System.currentTimeMillis()));
  }

  @Nonnull public IDnDData createDragData(@Nonnull final DropTargetDropEvent dtde,
                                          @Nonnull final IDnDData ulcDragData) {
    return TransferableUtil.createDragData(dtde, ulcDragData);
  }

  // export caused by DnD

  @UsedBy("UATransfer")
  public void beginRejectExportCausedByDnD(@Nonnull final String tid, final int targetTransferId) {
    // Runs on the target side and tells the instance with targetTransferId that its export was
    // rejected, passing this transferId as the rejecting party.
    CURRENT_INSTANCES.get(targetTransferId).invokeULC("rejectExportCausedByDnD", new Object[]{tid, transferId});
  }

  @UsedBy("UATransfer")
  public void beginPrepareExportCausedByDnD(@Nonnull final String tid,
                                            final int sourceTransferId,
                                            final int sourceOid) {
    // A drag whose source and target share one instance never reaches here; such a call fails fast
    // instead of relaying to itself.
    if (sourceTransferId == transferId) {
      throw new IllegalStateException("Direct transfer should handled pure server-side");
    }
    CURRENT_INSTANCES.get(sourceTransferId).invokeULC("prepareExportCausedByDnD", new Object[]{tid, transferId, sourceOid});
  }

  @UsedBy("UATransfer")
  public void prepareExportCausedByDnD(@Nonnull final String tid,
                                       final int targetTransferId,
                                       @Nonnull final Object[] prepare) {
    // Sends the prepared export data back to the target instance named by targetTransferId.
    CURRENT_INSTANCES.get(targetTransferId).invokeULC("endPrepareExportCausedByDnD", new Object[]{tid, transferId, prepare});
  }

  @UsedBy("UATransfer")
  public void beginExportNextDataPart(@Nonnull final String tid,
                                      final int sourceTransferId,
                                      @Nonnull final String dnDFlavorRepresentationClassName,
                                      final boolean causedByClipboard) {
    // Asks the source instance for the next data part in the requested representation class.
    CURRENT_INSTANCES.get(sourceTransferId).invokeULC("exportNextDataPart", new Object[]{tid, dnDFlavorRepresentationClassName, causedByClipboard});
  }

  @UsedBy("UATransfer")
  public void exportNextDataPart(@Nonnull final String tid,
                                 final int targetTransferId,
                                 @Nonnull final List<Object> data,
                                 final boolean causedByClipboard) {
    // Delivers a data part from the source side to the target instance.
    CURRENT_INSTANCES.get(targetTransferId).invokeULC("endExportNextDataPart", new Object[]{tid, data, causedByClipboard});
  }

  @UsedBy("UATransfer")
  public void beginEndExport(@Nonnull final String tid, final int sourceTransferId, final boolean canceled, final boolean rejected) {
    // Finishes the export on the source instance, passing along whether it was canceled or
    // rejected.
    CURRENT_INSTANCES.get(sourceTransferId).invokeULC("endExport", new Object[]{tid, canceled, rejected});
  }

  // import caused by clipboard

  void beginImportCausedByClipboard(@Nonnull final UIProxy target,
                                    final int sourceTransferId,
                                    final int sourceOid,
                                    final long timestamp,
                                    @Nonnull final ISwingClipboardImportTask task) {
    // A fresh random tid identifies this import in every later relay call and in
    // TASKS_CAUSED_BY_CLIPBOARD.
    final String tid = UUID.randomUUID().toString();
    if (TASKS_CAUSED_BY_CLIPBOARD == null) {
      TASKS_CAUSED_BY_CLIPBOARD = New.hashMap();
    }
    // The task must be registered before any ULC call goes out, because the answers look it up by
    // tid.
    TASKS_CAUSED_BY_CLIPBOARD.put(tid, new RunningTransferCausedByClipboard(target.getId(), task));
    // When this instance is also the source, a single intern call covers the transfer; otherwise
    // the source instance is asked to prepare its export for this target.
    if (transferId == sourceTransferId) {
      invokeULC("transferInternCausedByClipboard", new Object[]{timestamp, tid, target.getId(), sourceOid});
    } else {
      CURRENT_INSTANCES.get(sourceTransferId)
          .invokeULC("beginPrepareExportCausedByClipboard", new Object[]{timestamp, tid, transferId, sourceOid});
    }
  }

  @UsedBy("UATransfer")
  public void prepareExportCausedByClipboard(@Nonnull final String tid,
                                             final int targetTransferId,
                                             @Nonnull final Object[] prepare) {
    // The tid must still be pending; a tid already removed by one of the release methods ends in
    // IllegalStateException.
    final RunningTransferCausedByClipboard transfer = TASKS_CAUSED_BY_CLIPBOARD.get(tid);
    if (transfer == null) {
      throw new IllegalStateException("Transfer escapet");
    }
    CURRENT_INSTANCES.get(targetTransferId)
        .invokeULC("endPrepareExportCausedByClipboard", new Object[]{tid, transferId, transfer.getTargetOid(), prepare});
  }

  @UsedBy("UATransfer")
  public void releaseExportTaskAndPerformSwingClipboardImportTask(@Nonnull final String tid,
                                                                  final int sourceTransferId,
                                                                  final boolean canceled,
                                                                  final boolean rejected) {
    // The export is ended on the source before the Swing import task runs.
    beginEndExport(tid, sourceTransferId, canceled, rejected);
    performSwingClipboardImportTask(tid);
  }

  @UsedBy("UATransfer")
  public void performSwingClipboardImportTask(@Nonnull final String tid) {
    // Removing the task before running it means a second call with the same tid throws instead of
    // importing twice.
    final RunningTransferCausedByClipboard task = TASKS_CAUSED_BY_CLIPBOARD.remove(tid);
    if (task == null) {
      throw new IllegalStateException("Transfer escapet");
    }
    if (TASKS_CAUSED_BY_CLIPBOARD.isEmpty()) {
      TASKS_CAUSED_BY_CLIPBOARD = null;
    }
    task.performSwingClipboardImportTask();
  }

  @UsedBy("UATransfer")
  public void
      releaseTransferCausedByClipboardAndEndExport(@Nonnull final String tid, final int sourceTransferId, final boolean canceled, final boolean rejected) {
    // Drops the pending import without running it, then ends the export on the source.
    final RunningTransferCausedByClipboard task = TASKS_CAUSED_BY_CLIPBOARD.remove(tid);
    if (task == null) {
      throw new IllegalStateException("Transfer escapet");
    }
    if (TASKS_CAUSED_BY_CLIPBOARD.isEmpty()) {
      TASKS_CAUSED_BY_CLIPBOARD = null;
    }
    beginEndExport(tid, sourceTransferId, canceled, rejected);
  }

  // export caused by Clipboard (Intern)

  public void
      queueExportCausedByTableClipboard(@Nonnull final UIATable table,
                                        @Nonnull final Clipboard clipboard,
                                        @Nonnull final Transferable delegate) {
    // One timestamp goes into both the hooked transferable id and the queued export, so both refer
    // to the same copy.
    final long timestamp = System.currentTimeMillis();
    final Transferable intern = ClipboardHookTransferHandler.hookTransferable(this, table, timestamp, delegate);
    // No ClipboardOwner is passed, so losing ownership is noticed only through the flavor
    // listener.
    clipboard.setContents(intern, null);
    queueExportCausedByClipboard(timestamp, table);
  }

  public void queueExportCausedByClipboard(final long timestamp, @Nonnull final ITransferComponent component) {
    // The component must also be a UIProxy, otherwise the cast throws ClassCastException.
    final UIProxy proxy = (UIProxy) component;
    invokeULC("queueExportCausedByClipboard", new Object[]{timestamp, proxy.getId()});
  }

  // Clipboard Invalidation

  private static boolean isClipboardInvalidationNeeded() {
    // True if any live instance still holds clipboard exports not yet invalidated.
    if (CURRENT_INSTANCES != null) {
      for (final UIATransfer transfer : CURRENT_INSTANCES.values()) {
        if (transfer.clipboardInvalidationNeeded) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Fans out to every live instance; with none registered it does nothing.
   */
  public static void invalidateClipboardTasksIfNecessary(final boolean otherClipboardOwner) {
    if (CURRENT_INSTANCES != null) {
      for (final UIATransfer transfer : CURRENT_INSTANCES.values()) {
        transfer.invalidateClipboardTasksIfNecessaryImpl(otherClipboardOwner);
      }
    }
  }

  /**
   * Instances without pending clipboard exports ignore the call; with otherClipboardOwner true
   * they invalidate without reading the clipboard.
   */
  private void invalidateClipboardTasksIfNecessaryImpl(final boolean otherClipboardOwner) {
    if (clipboardInvalidationNeeded) {
      boolean invalidate = true;
      if (!otherClipboardOwner) {
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable transferable = null;
        // Reading can throw IllegalStateException while the clipboard is unavailable; transferable
        // then stays null and the tasks are invalidated.
        try {
          transferable = clipboard.getContents(null);
        } catch (final IllegalStateException ise) {
          // Nothing to do
        }
        // When no other owner is reported, tasks stay valid as long as the current contents still
        // carry TransferableUtil.DATA_FLAVOR. Contents that cannot be read invalidate them.
        invalidate = transferable == null || !transferable.isDataFlavorSupported(TransferableUtil.DATA_FLAVOR);
      }
      // The flag is cleared before the ULC call, so later clipboard events skip this instance
      // until a new clipboard export sets it again.
      if (invalidate) {
        clipboardInvalidationNeeded = false;
        invokeULC("invalidateClipboardTasks");
      }
    }
  }

  /**
   * Shared listener on the system clipboard.
   */
  private static class FlavorListenerImpl implements FlavorListener {
    @Override public void flavorsChanged(@Nonnull final FlavorEvent e) {
      // Skips reading the clipboard entirely when no instance has anything to invalidate.
      if (!isClipboardInvalidationNeeded()) {
        return;
      }
      Transferable transferable = null;
      final Clipboard clipboard = (Clipboard) e.getSource();
      try {
        transferable = clipboard.getContents(null);
      } catch (final IllegalStateException ise) {
        // Nothing to do
      }
      // Null contents, or contents of this AWT clipboard class, are taken as another owner, and
      // every instance with pending clipboard exports is invalidated without the flavor check.
      if (transferable == null || "sun.awt.datatransfer.ClipboardTransferable".equals(transferable.getClass().getName())) {
        invalidateClipboardTasksIfNecessary(true);
      }
    }
  }
}
