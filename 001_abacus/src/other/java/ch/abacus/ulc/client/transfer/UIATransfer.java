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

/**
 * Routes clipboard and drag-and-drop transfers between client instances. Every instance is stored
 * in a static map under its transfer id, so a call that reaches one instance can be forwarded to
 * the instance that owns the source or the target data.
 */
@Reviewed(value = "CR-ATK-183")
public final class UIATransfer extends UIProxy {
	static {
		// One listener on the system clipboard is registered when the class loads, and it serves
		// all instances.
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.addFlavorListener( new FlavorListener() {
			@Override
			public void flavorsChanged(@Nonnull FlavorEvent e) {
				// At least one instance need a clipboard invalidation
				if( ! UIATransfer.isClipboardInvalidationNeeded() ) {
					// Fine no instance need a clipboard invalidation
					return;
				}
				// Now check the clipboard content
				final Clipboard clipboard = (Clipboard)e.getSource();
				// getContents can throw IllegalStateException. That case leaves transferable null
				// and is handled like foreign content, which leads to invalidation.
				Transferable transferable = null;
				try {
					transferable = clipboard.getContents( null );
				} catch( final IllegalStateException _ISe ) {
					// NOP for transferable == null;
				}
				// Empty content, or content of the JDK's clipboard transferable class, means the
				// clipboard no longer holds data placed by this client. Passing true skips reading
				// the clipboard again per instance.
				if( transferable == null || "sun.awt.datatransfer.ClipboardTransferable".equals( transferable.getClass().getName() ) ) { // Not our Transferable
					UIATransfer.invalidateClipboardTasksIfNecessary( true );
				}
			}
		} );
	}

	private final static Logger LOG = Logger.getLogger( UIATransfer.class.getName() );
	/**
	 * The static counter hands out transfer ids in creation order, starting at 0.
	 */
	private static int m_InstanceCount;
	/**
	 * Contains the created instances by their transfer id.
	 */
	private static Map< Integer, UIATransfer > m_Instances;
	/**
	 * Keyed by the random task id. The map is created lazily and set back to null when its last
	 * task is removed.
	 */
	private static Map< String, RunningTransferCausedByClipboard > m_TasksCausedByClipboard;

	/**
	 * Set when clipboard data referring to this instance is handed out. Cleared only when
	 * invalidation is sent to the ULC side.
	 */
	private boolean clipboardInvalidationNeeded;
	private String m_ContextInfo;
	private int m_TransferId;

	@Override
	protected Object createBasicObject(@Nonnull final Object[] arguments) {
		// The context info is used only in the log line below.
		m_ContextInfo = (String)arguments[0];
		m_TransferId = m_InstanceCount++;
		if( null == m_Instances ) {
			m_Instances = New.hashMap();
		}
		m_Instances.put( Integer.valueOf( m_TransferId ), this );
		LOG.info( "Instance #" + m_TransferId + " created of context: " + m_ContextInfo );
		return super.createBasicObject( arguments );
	}

    /**
     * Create a data carrier.
     *
     * @param proxy proxy to get source virtual proxy id
     * @param data virtual proxy side data
     * @return the created data carrier
     */
	@Nonnull
	public IDnDData createDnD(@Nonnull final UIProxy proxy, @Nonnull final IDnDData data) {
		return DnDTransferData.create( m_TransferId, proxy, data );
	}

    /**
     * Create a transferable.<br>
     * Clipboard operations may refer to proxy side data inside client side Transferable.<br>
     * This transferable will have an id added and will be send to the data consumer. The data consumer must ask for the data using the id.
     *
     * @param proxy the virtual proxy where the data originate
     * @param lastClipboardTime time stamp of last clipboard operation of this proxy
     * @param transferable the original swing transferable
     * @return new transferable
     */
	@Nonnull
	TransferableImpl createTransferableByClipboard(@Nonnull final UIProxy proxy, final long lastClipboardTime, @Nonnull final Transferable transferable) {
		// From now on, clipboard changes must check whether the ULC side has to drop its clipboard
		// tasks.
		clipboardInvalidationNeeded = true;
		// The id string combines transfer id, proxy id and time. The consumer needs it to fetch
		// the data.
		return new TransferableImpl( transferable, TransferIds.asString( m_TransferId, proxy.getId(), lastClipboardTime ) );
	}

    /**
     * Creates from a remote dnd transferable a new transferable
     * with identifier which is needed to successfully asynchronously export
     * the data.
     * @param dragData VirtualProxy side data
     * @param session the session
     * @param proxy proxy to get transfer id
     * @param transferable remote transferable
     * @return transferable to export data
     */
	@Nonnull
	public DefaultTransferableImpl createTransferIdTransferableByDnD(
		final IDnDData dragData, 
		final UISession session, 
		@Nonnull final UIProxy proxy, 
		@Nonnull final Transferable transferable
	) {
		// Drag and drop has no clipboard time stamp, so the current time goes into the id.
		return new DefaultTransferableImpl( dragData, session, transferable, TransferIds.asString( m_TransferId, proxy.getId(), System.currentTimeMillis() ) );
	}

	/**
	 * Creates the drag data from the transferable of the given drop event.
	 *
	 * @param event the drop event
	 * @param data the drag data to fill
	 * @return the drag data
	 */
	@Nonnull
	public IDnDData createDragData( @Nonnull final DropTargetDropEvent event, @Nonnull final IDnDData data ) {
		return TransferableUtil.createDragData( event, data );
	}

	@UsedBy( value = "UATransfer")
	public void beginRejectExportCausedByDnD(@Nonnull final String _TaskId, final int _TargetTransferId) {
		final UIATransfer otherClient = m_Instances.get( Integer.valueOf( _TargetTransferId ) );
		otherClient.invokeULC( "rejectExportCausedByDnD", new Object[] { _TaskId, Integer.valueOf( m_TransferId ) } );
	}

	/**
	 * Export data.
	 *
	 * @param _TaskId an identifier which is associated to the transferable used by the import task
	 * @param _SourceTransferId for routing of the source to get the transferable used by the export task of _ExportId
	 * @param _SourceTransferOId transferable oid used by the export task of _ExportId
	 */
	@UsedBy( value = "UATransfer")
	public void beginPrepareExportCausedByDnD(@Nonnull final String _TaskId, final int _SourceTransferId, final int _SourceTransferOId) {
		// Source and target on the same instance are not routed through here.
		if( _SourceTransferId == m_TransferId ) {
			throw new IllegalStateException( "Direct transfer should handled pure server-side" );
		}

		final UIATransfer otherClient = m_Instances.get( Integer.valueOf( _SourceTransferId ) );
		// This instance's id is passed along so the source can send its answer back to the target.
		otherClient.invokeULC( "prepareExportCausedByDnD", new Object[] { _TaskId, Integer.valueOf( m_TransferId ), Integer.valueOf( _SourceTransferOId ) } );
	}

	@UsedBy( value = "UATransfer")
	public void prepareExportCausedByDnD(@Nonnull final String _TaskId, final int _TargetTransferId, @Nonnull final Object[] _Prepare) {
		final UIATransfer otherClient = m_Instances.get( Integer.valueOf( _TargetTransferId ) );
		otherClient.invokeULC( "endPrepareExportCausedByDnD", new Object[] { _TaskId, Integer.valueOf( m_TransferId ), _Prepare } );
	}

	@UsedBy( value = "UATransfer")
	public void beginExportNextDataPart(@Nonnull final String _TaskId, final int _SourceTransferId, @Nonnull final String _Class, final boolean _CausedByClipboard) {
		final UIATransfer otherClient = m_Instances.get( Integer.valueOf( _SourceTransferId ) );
		otherClient.invokeULC( "exportNextDataPart", new Object[] { _TaskId, _Class, Boolean.valueOf( _CausedByClipboard ) } );
	}

	@UsedBy( value = "UATransfer")
	public void exportNextDataPart(@Nonnull final String _TaskId, final int _TargetTransferId, @Nonnull final List< Object > _DataPart, final boolean _CausedByClipboard) {
		final UIATransfer otherClient = m_Instances.get( Integer.valueOf( _TargetTransferId ) );
		otherClient.invokeULC( "endExportNextDataPart", new Object[] { _TaskId, _DataPart, Boolean.valueOf( _CausedByClipboard ) } );
	}

	@UsedBy( value = "UATransfer")
	public void beginEndExport(@Nonnull final String _TaskId, final int _SourceTransferId, final boolean _Canceled, final boolean _Rejected) {
		final UIATransfer otherClient = m_Instances.get( Integer.valueOf( _SourceTransferId ) );
		otherClient.invokeULC( "endExport", new Object[] { _TaskId, Boolean.valueOf( _Canceled ), Boolean.valueOf( _Rejected ) } );
	}

	/**
	 * Starts a clipboard import. When the data comes from this instance, it is transferred
	 * internally. Otherwise the source instance is asked to prepare the export, with this instance
	 * named as the target.
	 */
	void beginImportCausedByClipboard(
		@Nonnull final UIProxy proxy, final int sourceTransferId, final int sourceTransferOId, final long sourceTransferTime, @Nonnull final ISwingClipboardImportTask swingClipboardImportTask 
	) {
		final String taskId = UUID.randomUUID().toString();
		if( null == m_TasksCausedByClipboard ) {
			m_TasksCausedByClipboard = New.hashMap();
		}

		// The task is registered before any ULC call, so the answering handlers can find it by its
		// id.
		m_TasksCausedByClipboard.put( taskId, new RunningTransferCausedByClipboard( proxy.getId(), swingClipboardImportTask ) );
		if( m_TransferId == sourceTransferId ) {
			invokeULC( "transferInternCausedByClipboard", new Object[] { Long.valueOf( sourceTransferTime ), taskId, Integer.valueOf( proxy.getId() ), Integer.valueOf( sourceTransferOId ) });
		} else {
			final UIATransfer otherClient = m_Instances.get( Integer.valueOf( sourceTransferId ) );
			otherClient.invokeULC( "beginPrepareExportCausedByClipboard", new Object[] { Long.valueOf( sourceTransferTime ), taskId, Integer.valueOf( m_TransferId ), Integer.valueOf( sourceTransferOId ) } );
		}
	}

	/**
	 * Forwards the prepared export data to the instance where the import task is performed.
	 *
	 * @param _TaskId the task id of the import task
	 * @param _TargetTransferId m_TransferId of the instance where the import task is performed
	 * @param _Prepare the prepared export data
	 */
	@UsedBy( value = "UATransfer")
	public void prepareExportCausedByClipboard(@Nonnull final String _TaskId, final int _TargetTransferId, @Nonnull final Object[] _Prepare) {
		// An unknown task id, for example one already performed or released, is an error.
		final RunningTransferCausedByClipboard transfer = m_TasksCausedByClipboard.get( _TaskId );
		if( null == transfer ) {
			throw new IllegalStateException( "Transfer escapet" );
		}
		final UIATransfer otherClient = m_Instances.get( Integer.valueOf( _TargetTransferId ) );
		otherClient.invokeULC( "endPrepareExportCausedByClipboard", new Object[] { _TaskId, Integer.valueOf( m_TransferId ), Integer.valueOf( transfer.getTargetOid() ), _Prepare } );
	}

	/**
	 * Ends the export at the source via {@link #beginEndExport(String, int, boolean, boolean)} and then performs
	 * the Swing clipboard import task via {@link #performSwingClipboardImportTask(String)}.
	 */
	@UsedBy( value = "UATransfer")
	public void releaseExportTaskAndPerformSwingClipboardImportTask(@Nonnull final String _TaskId, final int _SourceTransferId, final boolean _Canceled, final boolean _Rejected) {
		// The export is ended at the source before the import runs.
		beginEndExport( _TaskId, _SourceTransferId, _Canceled, _Rejected );

		performSwingClipboardImportTask( _TaskId );
	}

	@UsedBy( value = "UATransfer")
	public void performSwingClipboardImportTask(@Nonnull final String _TaskId) {
		// The task is removed before it runs, so a second call with the same id throws.
		final RunningTransferCausedByClipboard task = m_TasksCausedByClipboard.remove( _TaskId );
		if( null == task ) {
			throw new IllegalStateException( "Transfer escapet" );
		}
		if( m_TasksCausedByClipboard.isEmpty() ) {
			m_TasksCausedByClipboard = null;
		}

		task.performSwingClipboardImportTask();
	}

	/**
	 * Removes the running task without performing its {@link ISwingClipboardImportTask} and ends the export at the
	 * source via {@link #beginEndExport(String, int, boolean, boolean)}.
	 */
	@UsedBy( value = "UATransfer")
	public void releaseTransferCausedByClipboardAndEndExport(@Nonnull final String _TaskId, final int _SourceTransferId, final boolean _Canceled, final boolean _Rejected) {
		final RunningTransferCausedByClipboard task = m_TasksCausedByClipboard.remove( _TaskId );
		if( null == task ) {
			throw new IllegalStateException( "Transfer escapet" );
		}
		if( m_TasksCausedByClipboard.isEmpty() ) {
			m_TasksCausedByClipboard = null;
		}

		// The task is dropped without running its Swing import, and only the export is ended.
		beginEndExport( _TaskId, _SourceTransferId, _Canceled, _Rejected );
	}

	public void queueExportCausedByTableClipboard(@Nonnull final UIATable table, @Nonnull final Clipboard clipboard, @Nonnull Transferable transferable) {
		final long time = System.currentTimeMillis();
		// The same time stamp goes into the hooked transferable and into the queued export, so
		// both sides refer to the same clipboard operation.
		transferable = ClipboardHookTransferHandler.hookTransferable( this, table, time, transferable );
		// With a null owner, no lost-ownership callback is made.
		clipboard.setContents( transferable, null );
		queueExportCausedByClipboard( time, table );
	}

	/**
	 * Make the export data of <code>_Time</code> the latest clipboard export data on the ULC side.
	 *
	 * @param _Time time stamp of the clipboard operation
	 * @param _Component the component where the data originate
	 */
	public void queueExportCausedByClipboard(final long _Time, @Nonnull final ITransferComponent _Component) {
		// The component must be a UIProxy, otherwise the cast throws ClassCastException.
		final UIProxy _Proxy = (UIProxy)_Component;
		invokeULC( "queueExportCausedByClipboard", new Object[] { Long.valueOf( _Time ), Integer.valueOf( _Proxy.getId() ) } );
	}

	/**
	 * Lets the clipboard listener skip reading the clipboard while no instance has outstanding
	 * clipboard data.
	 */
	private static boolean isClipboardInvalidationNeeded() {
		if( m_Instances != null ) {
			for( final UIATransfer _UIATransfer : m_Instances.values() ) {
				if( _UIATransfer.clipboardInvalidationNeeded ) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * With fromSystem true, every flagged instance invalidates unconditionally. With false, each
	 * one first checks the clipboard.
	 */
	public static void invalidateClipboardTasksIfNecessary(final boolean fromSystem) {
		if( null != m_Instances ) {
			for( final UIATransfer _UIATransfer : m_Instances.values() ) {
				_UIATransfer.invalidateClipboardTasksIfNecessaryImpl( fromSystem );
			}
		}
	}

	/**
	 * Asks the ULC side to invalidate its clipboard tasks, unless the call is not caused by the system and the
	 * clipboard still holds data of this transfer flavor.
	 */
	private void invalidateClipboardTasksIfNecessaryImpl(final boolean fromSystem) {
		if( clipboardInvalidationNeeded ) {
			boolean invalidate = true;
			// A call not caused by the system keeps the tasks while the clipboard still offers
			// this transfer's data flavor.
			if( ! fromSystem ) {
				final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable transferable = null;
				try {
					transferable = clipboard.getContents( null );
				} catch( final IllegalStateException _ISe ) {
					// NOP for transferable == null;
				}
				invalidate = transferable == null || ! transferable.isDataFlavorSupported( TransferableUtil.DATA_FLAVOR );
			}
			if( invalidate ) {
				// The flag is cleared first, so one hand-out causes at most one invalidation
				// request.
				clipboardInvalidationNeeded = false;
				invokeULC( "invalidateClipboardTasks" );
			}
		}
	}
}
