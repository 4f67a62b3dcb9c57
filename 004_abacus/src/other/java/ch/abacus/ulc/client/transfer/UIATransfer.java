/*
 * Routes drag-and-drop and clipboard transfers between proxies of the same client. Every instance
 * gets a sequential transfer id and is kept in a static id map. A call that names another id is
 * forwarded with invokeULC to that instance, usually with the caller's own id attached so the
 * reply can come back. The first live instance adds a listener to the system clipboard and the
 * last disposal removes it. Clipboard imports are held under a random task id in a second static
 * map until they are performed or released.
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
     * Never decremented, so ids stay unique for the life of the JVM even across disposal: once
     * instances 0 and 1 are disposed, the next one still gets 2.
     */
    private static int ID_COUNTER = 0;
    private static Map<Integer, UIATransfer> CURRENT_INSTANCES = null;
    /**
     * Created on the first clipboard import and nulled when its last task is removed; it is static
     * so that a source instance can find a task registered by the target.
     */
    private static Map<String, RunningTransferCausedByClipboard> TASKS_CAUSED_BY_CLIPBOARD = null;
    private static FlavorListenerImpl GLOBAL_FLAVOR_LISTENER = null;
    
    /**
     * Set when this instance hands a transferable to the clipboard and cleared once its clipboard
     * tasks are invalidated.
     */
    private boolean clipboardInvalidationNeeded;
    private String contextInfo;
    private boolean stringHandlingEnabled;

    // ID
    private int transferId;
    
    @Override
    protected Object createBasicObject(@Nonnull Object[] arguments) {
        // arguments[0] must be the context string and arguments[1] a Boolean, otherwise the casts
        // fail.
        contextInfo = (String) arguments[0];
        stringHandlingEnabled = ((Boolean) arguments[1]).booleanValue();
        
        transferId = ID_COUNTER++;
        
        // Example: creating #0 builds the map and registers the listener, and #1 is only added.
        // Disposing both empties the map, nulls it and removes the listener, and creating #2
        // registers it again.
        if (CURRENT_INSTANCES == null) {
            CURRENT_INSTANCES = New.hashMap();
            registerGlobalFlavorListener();
        }
        CURRENT_INSTANCES.put(transferId, this);
        LOG.info("Instance #" + transferId + " created of context: " + contextInfo);
        return super.createBasicObject(arguments);
    }
    
    @Override
    public void dispose() {
        LOG.info("Dispose instance #" + transferId + " of context: " + contextInfo);

        if (CURRENT_INSTANCES != null) {
            CURRENT_INSTANCES.remove(transferId);

            if (CURRENT_INSTANCES.isEmpty()) {
                CURRENT_INSTANCES = null;
                unregisterGlobalFlavorListener();
            }
        }
    }
    
    private static void registerGlobalFlavorListener() {
        // Keeps the listener from being added twice to the system clipboard; a repeated call only
        // logs.
        if (GLOBAL_FLAVOR_LISTENER != null) {
            LOG.warning("Global flavor listener already registered");
            return;
        }
        
        LOG.info("Register global flavor listener");
        GLOBAL_FLAVOR_LISTENER = new FlavorListenerImpl();
        Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(GLOBAL_FLAVOR_LISTENER);
    }
    
    private static void unregisterGlobalFlavorListener() {
        if (GLOBAL_FLAVOR_LISTENER == null) {
            LOG.warning("Global flavor listener already unregistered");
            return;
        }
        
        LOG.info("Unregister global flavor listener");
        Toolkit.getDefaultToolkit().getSystemClipboard().removeFlavorListener(GLOBAL_FLAVOR_LISTENER);
        GLOBAL_FLAVOR_LISTENER = null;
    }
    
    public boolean isStringHandlingEnabled() {
        return stringHandlingEnabled;
    }
    
    public void setStringHandlingEnabled(boolean _StringHandlingEnabled) {
        stringHandlingEnabled = _StringHandlingEnabled;
    }
    
// DnD
    
    @Nonnull
    public IDnDData createDnD(@Nonnull UIProxy _Component, @Nonnull IDnDData _DnDData) {
        return DnDTransferData.create(transferId, _Component, _DnDData);
    }
    
// Clipboard
    
    @Nonnull
    TransferableImpl createTransferableByClipboard(@Nonnull UIProxy _Component, long _Time, @Nonnull Transferable _Data) {
        clipboardInvalidationNeeded = true;
        // The id string combines this instance's transfer id, the component id and the time,
        // marking where the data came from.
        return new TransferableImpl(_Data, TransferIds.asString(transferId, _Component.getId(), _Time));
    }
    
    @Nonnull
    public DefaultTransferableImpl createTransferIdTransferableByDnD(IDnDData _DragData, UISession session, @Nonnull UIProxy _Component, @Nonnull Transferable _Data) {
        return new DefaultTransferableImpl(_DragData, session, _Data, TransferIds.asString(transferId, _Component.getId(), System.currentTimeMillis()));
    }
    
    // DropTarget
    
    @Nonnull
    public IDnDData createDragData(@Nonnull DropTargetDropEvent _Event, @Nonnull IDnDData _DnDData) {
        return TransferableUtil.createDragData(_Event, _DnDData);
    }
    
// DnD
    
    @UsedBy("UATransfer")
    public void beginRejectExportCausedByDnD(@Nonnull String _TaskId, int _TargetTransferId) {
        // The rejection goes to the target with this instance's id as sender; the id must belong
        // to a live instance, since get returns null otherwise.
        UIATransfer _Transfer = CURRENT_INSTANCES.get(_TargetTransferId);
        _Transfer.invokeULC("rejectExportCausedByDnD", new Object[] { _TaskId, transferId });
    }
    
    @UsedBy("UATransfer")
    public void beginPrepareExportCausedByDnD(@Nonnull String _TaskId, int _SourceTransferId, int _TargetOId) {
        // Equal ids mean source and target are one instance, a case that must not reach this
        // method.
        if (_SourceTransferId == transferId) {
            // direct transfer -> handled pure server-side
            throw new IllegalStateException("Direct transfer should handled pure server-side");
        }
        // The source is asked to prepare with this target's id and object id;
        // prepareExportCausedByDnD then sends endPrepareExportCausedByDnD back to the target with
        // the source's id.
        UIATransfer _Transfer = CURRENT_INSTANCES.get(_SourceTransferId);
        _Transfer.invokeULC("prepareExportCausedByDnD", new Object[] { _TaskId, transferId, _TargetOId });
    }
    
    @UsedBy("UATransfer")
    public void prepareExportCausedByDnD(@Nonnull String _TaskId, int _TargetTransferId, @Nonnull Object[] _Prepare) {
        UIATransfer _Transfer = CURRENT_INSTANCES.get(_TargetTransferId);
        _Transfer.invokeULC("endPrepareExportCausedByDnD", new Object[] { _TaskId, transferId, _Prepare });
    }
    
    @UsedBy("UATransfer")
    public void beginExportNextDataPart(@Nonnull String _TaskId, int _SourceTransferId, @Nonnull String _Class, boolean _CausedByClipboard) {
        // Parts are requested from the source by class name; exportNextDataPart hands each part to
        // the target's endExportNextDataPart, and the clipboard flag passes through both hops
        // unchanged.
        UIATransfer _Transfer = CURRENT_INSTANCES.get(_SourceTransferId);
        _Transfer.invokeULC("exportNextDataPart", new Object[] { _TaskId, _Class, _CausedByClipboard });
    }
    
    @UsedBy("UATransfer")
    public void exportNextDataPart(@Nonnull String _TaskId, int _TargetTransferId, @Nonnull List<Object> _DataPart, boolean _CausedByClipboard) {
        UIATransfer _Transfer = CURRENT_INSTANCES.get(_TargetTransferId);
        _Transfer.invokeULC("endExportNextDataPart", new Object[] { _TaskId, _DataPart, _CausedByClipboard });
    }
    
    @UsedBy("UATransfer")
    public void beginEndExport(@Nonnull String _TaskId, int _SourceTransferId, boolean _Canceled, boolean _Rejected) {
        UIATransfer _Transfer = CURRENT_INSTANCES.get(_SourceTransferId);
        _Transfer.invokeULC("endExport", new Object[] { _TaskId, _Canceled, _Rejected });
    }
    
// Clipboard
    
    void beginImportCausedByClipboard(@Nonnull UIProxy _Component, int _SourceTransferId, int _SourceOId, long _Time, @Nonnull ISwingClipboardImportTask _Task) {
        // A fresh UUID per import keys the task across the round trip to the exporter.
        String _TaskId = UUID.randomUUID().toString();
        if (TASKS_CAUSED_BY_CLIPBOARD == null) {
            TASKS_CAUSED_BY_CLIPBOARD = New.hashMap();
        }
        TASKS_CAUSED_BY_CLIPBOARD.put(_TaskId, new RunningTransferCausedByClipboard(_Component.getId(), _Task));

        // When this instance is also the source, one call to its own counterpart replaces the
        // prepare round trip.
        if (transferId == _SourceTransferId) {
            // direct transfer -> optimized
            invokeULC("transferInternCausedByClipboard", new Object[] { _Time, _TaskId, _Component.getId(), _SourceOId });
        } else {
            UIATransfer _Exporter = CURRENT_INSTANCES.get(_SourceTransferId);
            // If the source id is not registered, no request is sent and the task stays in the
            // map.
            if (_Exporter != null) {
                _Exporter.invokeULC("beginPrepareExportCausedByClipboard", new Object[] { _Time, _TaskId, transferId, _SourceOId });
            }
        }
    }
    
    @UsedBy("UATransfer")
    public void prepareExportCausedByClipboard(@Nonnull String _TaskId, int _TargetTransferId, @Nonnull Object[] _Prepare) {
        // Runs on the source instance; the shared map gives it the target's task, whose component
        // id is sent back as the target object id.
        RunningTransferCausedByClipboard _Task = TASKS_CAUSED_BY_CLIPBOARD.get(_TaskId);
        if (_Task == null) {
            throw new IllegalStateException("Transfer escapet");
        }
        UIATransfer _Target = CURRENT_INSTANCES.get(_TargetTransferId);
        _Target.invokeULC("endPrepareExportCausedByClipboard", new Object[] { _TaskId, transferId, _Task.getTargetOid(), _Prepare });
    }
    
    @UsedBy("UATransfer")
    public void releaseExportTaskAndPerformSwingClipboardImportTask(@Nonnull String _TaskId, int _SourceTransferId, boolean _Canceled, boolean _Rejected) {
        // The export on the source is ended first, and only then is the stored import task removed
        // and run.
        beginEndExport(_TaskId, _SourceTransferId, _Canceled, _Rejected);
        performSwingClipboardImportTask(_TaskId);
    }
    
    @UsedBy("UATransfer")
    public void performSwingClipboardImportTask(@Nonnull String _TaskId) {
        // The task is removed before it runs, so each task id is performed at most once and a
        // second call for it fails.
        RunningTransferCausedByClipboard _Task = TASKS_CAUSED_BY_CLIPBOARD.remove(_TaskId);
        if (_Task == null) {
            throw new IllegalStateException("Transfer escapet");
        }
        // Nulling the emptied map matches its lazy creation in beginImportCausedByClipboard.
        if (TASKS_CAUSED_BY_CLIPBOARD.isEmpty()) {
            TASKS_CAUSED_BY_CLIPBOARD = null;
        }
        _Task.performSwingClipboardImportTask();
    }
    
    @UsedBy("UATransfer")
    public void releaseTransferCausedByClipboardAndEndExport(@Nonnull String _TaskId, int _SourceTransferId, boolean _Canceled, boolean _Rejected) {
        // Drops the task without running its import, then ends the export on the source.
        RunningTransferCausedByClipboard _Task = TASKS_CAUSED_BY_CLIPBOARD.remove(_TaskId);
        if (_Task == null) {
            throw new IllegalStateException("Transfer escapet");
        }
        if (TASKS_CAUSED_BY_CLIPBOARD.isEmpty()) {
            TASKS_CAUSED_BY_CLIPBOARD = null;
        }
        beginEndExport(_TaskId, _SourceTransferId, _Canceled, _Rejected);
    }
    
    public void queueExportCausedByTableClipboard(@Nonnull UIATable _Component, @Nonnull Clipboard _Clipboard, @Nonnull Transferable _Data) {
        // One timestamp goes into both the hooked transferable and the queued call, so the two
        // refer to the same export.
        final long _Time = System.currentTimeMillis();
        _Data = ClipboardHookTransferHandler.hookTransferable(this, _Component, _Time, _Data);
        
        // The clipboard is filled before the export is queued; the null owner means no
        // ClipboardOwner is told when the contents are lost.
        _Clipboard.setContents(_Data, null);
        
        queueExportCausedByClipboard(_Time, _Component);
    }
    
    public void queueExportCausedByClipboard(long _Time, @Nonnull ITransferComponent _Component) {
        // The component must also be a UIProxy, otherwise the cast fails.
        final UIProxy _Proxy = (UIProxy) _Component;
        invokeULC("queueExportCausedByClipboard", new Object[] { _Time, _Proxy.getId() });
    }
    
    private static boolean isClipboardInvalidationNeeded() {
        if (CURRENT_INSTANCES != null) {
            // True as soon as any live instance has put data on the clipboard and has not yet
            // invalidated.
            for (UIATransfer _Transfer : CURRENT_INSTANCES.values()) {
                if (_Transfer.clipboardInvalidationNeeded) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public static void invalidateClipboardTasksIfNecessary(boolean _LockStateCausedByClipboard) {
        if (CURRENT_INSTANCES != null) {
                for (UIATransfer _Transfer : CURRENT_INSTANCES.values()) {
                    _Transfer.invalidateClipboardTasksIfNecessaryImpl(_LockStateCausedByClipboard);
                }
        }        
    }
    
    private void invalidateClipboardTasksIfNecessaryImpl(boolean _LockStateCausedByClipboard) {
        if (clipboardInvalidationNeeded) {
            boolean _Invalidate = true;
            // A locked state invalidates unconditionally. Otherwise invalidation happens only when
            // the clipboard is empty, unreadable or no longer offers TransferableUtil.DATA_FLAVOR.
            if (!_LockStateCausedByClipboard) {
                // keep the tasks while the clipboard still holds own transfer data
                Clipboard _Clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                Transferable _Contents = null;
                try {
                    // getContents throws IllegalStateException while the clipboard is unavailable;
                    // contents then stay null, which leads to invalidation.
                    _Contents = _Clipboard.getContents(null);
                } catch (IllegalStateException e) {
                    // Ignore
                }
                _Invalidate = _Contents == null || !_Contents.isDataFlavorSupported(TransferableUtil.DATA_FLAVOR);
            }
            
            if (_Invalidate) {
                // Clearing the flag first means invalidateClipboardTasks is sent once, until a new
                // clipboard export sets the flag again.
                clipboardInvalidationNeeded = false;
                invokeULC("invalidateClipboardTasks");
            }
        }
    }
    
    void transferStringCausedByClipboard(@Nonnull UIProxy _Component, @Nonnull String _Data) {
        invokeULC("transferStringCausedByClipboard", new Object[] { _Component.getId(), _Data });
    }

    private static class FlavorListenerImpl implements FlavorListener {
        @Override
        public void flavorsChanged(@Nonnull FlavorEvent event) {
            // Returns early without reading the clipboard when no instance is flagged.
            if (!isClipboardInvalidationNeeded()) {
                return;
            }
            
            Clipboard _Clipboard = (Clipboard) event.getSource();
            Transferable _Contents = null;
            
            try {
                _Contents = _Clipboard.getContents(null);
            } catch (IllegalStateException e) {
                // Ignore
            }
            
            // Null contents, or contents of that exact class, invalidate with the lock flag true,
            // so each flagged instance skips the flavor re-check.
            if (_Contents == null || "sun.awt.datatransfer.ClipboardTransferable".equals(_Contents.getClass().getName())) {
                invalidateClipboardTasksIfNecessary(true);
            }
        }
    }

}
