/*
 * Client side of a server-backed Swing table. createBasicObject builds a JTable chain
 * (SpanableBasicTable, then FixableBasicTable, then AbaBasicTable) and hands editing, keys and
 * validation to TableEditHandler, TableKeyHandler and TableValidator. State the server needs is
 * kept in fields and sent only when changed in flushDirtyData: the editing cell, the dirty editor
 * value, the visible rows, the on-screen flag and the start of a validation. The session runs
 * flushDirtyData after the table registers its weak dirty-data handler. Mouse events that arrive
 * while focus validation is pending are buffered and replayed by validationCompletion. The file
 * also handles fixed columns, cell spans, scrolling kept in step with sibling tables, drag and
 * drop, and per-column renderer and editor caches.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.icons.IconID;
import ch.abacus.java.ArrayUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.LogLevel;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.ulc.client.AbacusEventFilterQueue;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.IValidationCompletion;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.cellspanning.ClientCellSpanModel;
import ch.abacus.ulc.client.grid.cellspanning.NewCellSpanArrivedListener;
import ch.abacus.ulc.client.grid.cellspanning.UIASpanModelAdapter;
import ch.abacus.ulc.client.grid.editor.TableCellEditorClient;
import ch.abacus.ulc.client.grid.renderer.ClientWordWrapHeaderRenderer;
import ch.abacus.ulc.client.grid.renderer.PendingTableCellRenderer;
import ch.abacus.ulc.client.grid.renderer.TableCellRendererClient;
import ch.abacus.ulc.client.grid.util.DnDExtendedHandler;
import ch.abacus.ulc.client.transfer.ClipboardHookTransferHandler;
import ch.abacus.ulc.client.transfer.ITransferComponent;
import ch.abacus.ulc.client.transfer.SwingTransferHandlerAccessor;
import ch.abacus.ulc.client.transfer.UIATransfer;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.capture.IScriptCapturer;
import ch.abacus.ulc.client.util.EntryRendererFactory;
import ch.abacus.ulc.client.util.IUAEditorComponent;
import ch.abacus.ulc.client.util.KeyboardUtil;
import ch.abacus.ulc.client.util.ListEditorComponent;
import ch.abacus.ulc.shared.AbaULCConstants;
import ch.abacus.ulc.shared.KeyboardFocusGetter;
import ch.abacus.ulc.shared.grid.cellspanning.CellSpan;
import ch.abacus.ulc.shared.util.GlobalModifierKeyActionInterface;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.IEditorComponent;
import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.PendingCellEditorComponent;
import com.ulcjava.base.client.PendingCellRendererComponent;
import com.ulcjava.base.client.UIAbstractTable;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UILabel;
import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITable;
import com.ulcjava.base.client.UITableColumnModel;
import com.ulcjava.base.client.UITableModelAdapter;
import com.ulcjava.base.client.UserInteractionMonitor;
import com.ulcjava.base.client.border.UIAbstractBorder;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;
import com.ulcjava.base.client.dnd.DefaultTransferable;
import com.ulcjava.base.client.dnd.DnDContext;
import com.ulcjava.base.client.dnd.DnDExternalData;
import com.ulcjava.base.client.dnd.DnDTableData;
import com.ulcjava.base.client.dnd.DnDUtilities;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;
import com.ulcjava.base.shared.ICallable;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class UIATable extends UITable
        implements ValidatableUITableComponent, IUIStandardEvents, IValidationCompletion {

    /**
     * Callbacks shared by every table and run by fireUlcResponseEnd, one Runnable per owner. The
     * map stays null until the first addUlcResponseEndListener call. AbaBasicTable.removeNotify
     * removes its own entry.
     */
    private static Map<ValidatableBasicTableComponent, Runnable> ulcResponseEndListeners;

    /**
     * Used as the original behind a ProxyTableCellEditor when the cell's value is not yet up to
     * date on the client. getCellEditor and isPendingEditor compare against it by identity, so it
     * must stay this single instance.
     */
    public final TableCellEditor PENDING_CELL_EDITOR = new DefaultCellEditor(new JTextField());
    @Override
    public TableCellEditor PENDING_CELL_EDITOR() {
        return PENDING_CELL_EDITOR;
    }

    /**
     * One renderer wrapper shared by all cells. getCellRenderer resets its original and cell on
     * every call, so a returned instance is only valid until the next getCellRenderer call.
     */
    protected final ProxyFocusTableCellRenderer proxyFocusTableCellRenderer = new ProxyFocusTableCellRenderer();
    private boolean mStandardEventsRegistered;
    private boolean isReadOnly = false;
    /** color offset for zebra mode */
    private int zebraColorOffset;
    /** zebra mode color */
    private Color zebraColor;
    /** displays an indicator for the focused cell */
    private boolean showFocusedCell = false;
    /** displays an indicator if the current cell is editable */
    private boolean showNonEditableCells = false;
    /** all cells with this flag are marked, but only in the selected row */
    private boolean showNonEditableCellsOnlyOnSelectedRow = false;
    /**
     * Keyed by column model index. getHeaderRenderer reads it to set or clear the icon each time a
     * header renderer is fetched.
     */
    private final HashMap<Integer, IconID> headerIcons = new HashMap<>();
    // key strokes to startEdit cells
    private Set<KeyStroke> startEditKeys = null;
    /**
     * The three caches below are keyed by column model index, and the key -1 serves as the default
     * for columns without their own entry. Each stays null until its setter is first called;
     * passing a null renderer or editor removes the entry.
     */
    private HashMap<Integer, TableCellRenderer> tableHeaderRendererCache;
    private HashMap<Integer, TableCellRendererClient> tableCellRendererCache;
    private HashMap<Integer, TableCellEditorClient> cellEditorClientCache;
    /**
     * Keyed by the column index passed to getCellEditor. Each entry holds exactly two proxies that
     * getFreeProxyEditor hands out and recycles.
     */
    private HashMap<Integer, ProxyTableCellEditor[]> proxyEditorCache;
    /**
     * renderer used for cells whose value is still pending
     */
    public final TableCellRenderer PENDING_CELL_RENDERER = new PendingTableCellRenderer(this);

    private TableValidator tableValidator;
    private TableEditHandler tableEditHandler;
    private TableKeyHandler tableKeyHandler;
    // different Borders for indicating focusedCell
    private UIAbstractBorder focusedCellBorder;
    private UIAbstractBorder nonFocusedCellBorder;
    // actions. Key is keyStroke ("Shift pressed F5") or a string/enum (fx MouseActionType)
    private final HashMap<Object, Object> actionMap = new HashMap<>();
    /**
     * Set by stopCellEditing and cleared by whichever of stopCellEditingSuccess or
     * stopCellEditingFailed runs first, so at most one stopCellEditingResult is sent per request.
     */
    private boolean stopCellEditingRunning;
    /**
     * if this is switched off selection cannot be modified and all mouse selection is ignored
     */
    private boolean selectionChangeAllowed;
    /**
     * Holds the column indices compared with changeSelection's columnIndex argument. A click in
     * one of these columns cannot collapse an existing multi-row selection.
     */
    private Set<Integer> denySelectionOnColumn = New.set();
    // store the state to minimize sending unnecessary messages to the server
    private int oldIsEditingRow = -999;
    private int oldIsEditingColumn = -999;
    /**
     * Last editor value sent by flushDirtyData. It is compared by reference, so a new value object
     * that is equal still counts as a change.
     */
    private Object lastDirtyCellValue;
    private int lastDirtyCellRow = -1;
    private int lastDirtyCellColumn = -1;
    /**
     * Holds the on-screen state last sent to the server, so that isOnScreen updates are sent only
     * when the state changes.
     */
    private boolean lastSentIsOnScreen = false;
    /**
     * scrollManager used for multilineSupport and scrolling in general
     */
    protected ScrollManager scrollManager;
    /**
     * Created lazily by getDirtyDataHandler. It is registered with the session instead of this
     * table and holds the table only weakly.
     */
    private WeakDirtyDataHandler weakDirtyDataHandler;

    // synchron table
    // two tables which have the same number of rows but different columns
    // and will scroll together vertically
    private UIATable verticalSynchTable;
    // can be used if both side are not aligned
    // means one table that the synchron table
    // does not have the same scroll-pos like
    private int verticalSynchTableOffset;
    /**
     * Table whose horizontal view position and column widths follow this table's, see
     * setHorizontalSynchTable and syncColumnWidths.
     */
    private UIATable horizontalSyncTable;
    // listens to view changes of this tables viewport
    private ChangeListener horizontalSyncListener;
    // listens to view changes of this tables viewport
    private ChangeListener verticalSynchListener;

    /**
     * set a listener to the viewport of this table to prevent any changed done on the other table
     * can be used if you have a syched table you can't scroll in it self, e.g. you want it fixed
     * to become some headers
     */
    private ChangeListener verticalSynchFixerListener;
    /**
     * Created once in setColumnModel and moved from the old column model to each new one.
     */
    private ColumnWidthChangeListener colWidthChangeListener;

    // it is used to buffer a mouse-selection until focus is transfered to the validated table
    // normally we always run a validation before focus is transfered, but sometimes this is not possible
    // for instance if you click in the header or an other non-focusable component, then you have a user-selection
    // which cannot be validated hence when its executed
    // some X milliseconds later the validation is completed
    // and the table gains again focus. Hence instead of any client selection we buffer the mouse
    // event if we have clicked on this table and re-run it
    // this is trigered by a special afterValidation feature which invokes a callback after validation is
    // complete
    private boolean waitingForValidationToChangeSelection = false;

    /**
     * Buffered mouse press that replaces a selection deferred by changeSelection. A non-null value
     * is what isWaitingForValidation tests, and afterRequestFocus replays it once validation lets
     * focus in.
     */
    private MouseEvent waitingForValidationMouseEvent = null;

    /**
     * Release and click that follow the buffered press; they are recorded only while a press is
     * buffered and replayed after it.
     */
    private MouseEvent waitingForValidationMouseEventReleased = null;

    private MouseEvent waitingForValidationMouseEventClicked = null;
    /**
     * True while processMouseEvent(event, false) dispatches an unvalidated event; changeSelection
     * then defers the selection unless the table or its editor already has focus.
     */
    private boolean processingMouseEvent = false;

    /**
     * Set by fireValidationEvent and cleared by the next flushDirtyData after it sends
     * validationIsAboutToStart with the running validation's cells.
     */
    private boolean validationIsAboutToStart = false;

    /**
     * True while a motion event is handled without the table owning focus or editing;
     * changeSelection then defers instead of selecting.
     */
    private boolean processMouseMotionWithNoFocus = false;
    /**
     * True during processMouseMotionEvent; with drag enabled, changeSelection ignores selection
     * changes made by a drag motion.
     */
    private boolean mouseMotionRunning = false;

    /**
     * Focus state cached by the focus listener from addNotify; AbaBasicTable.isFocusOwner returns
     * it instead of asking the focus manager.
     */
    private boolean fastFocusState = false;
    /**
     * When true, processMouseEvent dispatches events as unvalidated while a press is buffered, so
     * they are buffered too instead of being acted on.
     */
    private boolean newWaitingForValidationFeatureEnabled = true;

    /**
     * When false, processMouseEvent never takes the buffering path and every event goes straight
     * to the edit handler.
     */
    private boolean defaultValidationBehaviour = true;

    /**
     * if true simulates a LMB_CLICK when mousepressed is active and the mouse is release with only a small movement to be bigger
     * than the native drag-movement event. This event called on the basic table
     */
    private boolean detectSmallMouseMovementsActiveOnDrag = true;

    /**
     * Visible-row figures computed by updateTopBottomVisibleRows; -1 means not yet computed or no
     * viewport.
     */
    private int topVisibleRow = -1;
    private int bottomVisibleRow = -1;
    private int topVisibleRowOffset = -1;
    private int defaultVisibleRows = -1;

    /**
     * Values last sent for the figures above. The -999 sentinels make the first flush send the
     * rows, while the offset starts at 0 so an offset of 0 is not sent.
     */
    private int oldTopVisibleRow = -999;
    private int oldBottomVisibleRow = -999;
    private int oldTopVisibleRowOffset = 0;

    /**
     * Starts equal to defaultVisibleRows, so nothing is sent until a resize changes the computed
     * count.
     */
    private int oldDefaultVisibleRows = -1;
    /**
     * The flags below are read through the ValidatableUITableComponent getters by the key and edit
     * handlers.
     */
    private boolean stopCellEditLastCellIfNoFocusTarget = false;
    // if true last readonly state is checked before any edit operation regarding this cell
    // if false model readonly state is taken
    // (setEditable default variant is to ignore this state)
    private boolean checkEntryReadOnlyState = true;
    private boolean ctlAAllowed = true;
    private boolean editDownOnEnter = false;
    private boolean keyboardFocusEnabled = true;
    /**
     * if true simulates a LMB_CLICK when mousepressed is active and the mouse is release with only a small movement to be bigger
     * than the native drag-movement event. This event called on the panel
     */
    private boolean detectSmallMouseMovementsActive = true;
    /**
     * Pixel limit for turning a small press-release movement into a LeftClick action; see
     * AbaBasicTable.processMouseEvent.
     */
    private int detectSmallMovementPixelCount = 10;
    /**
     * do not use table events because serverside table does not have a fix state
     */
    private MouseEvent detectSmallMovementsMouseEventClicked = null;
    /**
     * drag gesture threshold, read lazily from the desktop properties (-1 = not read yet)
     */
    private int detectSmallDragMovementTreshold = -1;
    /**
     * Assigned by the AbaTableDropTargetListener constructor itself, so it refers to the listener
     * most recently created by createDropTargetListener.
     */
    private AbaTableDropTargetListener abaTableDropTargetListener;
    private UIATransfer transfer;

    private boolean underlineSelectedRow = false;
    /**
     * Default colour of the two-pixel underline painted under the selected row when
     * underlineSelectedRow is set.
     */
    private Color rowUnderlineColour = new Color(26, 115, 190);

    /**
     * Attached to each model by AbaBasicTable.setModel. After refreshing the visible rows, it
     * stops editing without validation when the edited row no longer exists. Example: while
     * editing row 5, a DELETE event for rows 3 to 6 stops the edit.
     */
    private final TableModelListener visibleRowsModelListener = new TableModelListener() {
        @Override
        public void tableChanged(TableModelEvent e) {
            updateTopBottomVisibleRows();
            // stop editing if the edited row does not exist anymore
            if (getBasicTable().getEditingRow() >= getBasicTable().getRowCount()) {
                getTableEditHandler().stopCellEditingWithoutValidation();
            }
            else if (e.getType() == TableModelEvent.DELETE && getBasicTable().isEditing()) {
                // The deleted range covers the row being edited.
                if (e.getFirstRow() <= getBasicTable().getEditingRow()
                        && e.getLastRow() >= getBasicTable().getEditingRow()) {
                    getTableEditHandler().stopCellEditingWithoutValidation();
                }
                else if (getModel().getRowCount() - 1 < getBasicTable().getEditingRow()) {
                    getTableEditHandler().stopCellEditingWithoutValidation();
                }
            }
        }
    };

    public AbaTableDropTargetListener getAbaTableDropTargetListener() {
        return abaTableDropTargetListener;
    }

    public void setUnderlineSelectedRow(boolean underlineSelectedRow) {
        this.underlineSelectedRow = underlineSelectedRow;
    }

    public void setRowUnderlineColour(Color rowUnderlineColour) {
        this.rowUnderlineColour = rowUnderlineColour;
    }

    /**
     * Copies the owners into an array first, so a Runnable can register or remove owners while the
     * loop runs without breaking the iteration. It does nothing while no listener has ever been
     * added.
     */
    public static void fireUlcResponseEnd() {
        if (ulcResponseEndListeners != null) {
            for (ValidatableBasicTableComponent owner : ulcResponseEndListeners.keySet().toArray(
                    new ValidatableBasicTableComponent[ulcResponseEndListeners
                            .keySet().size()])) {
                ulcResponseEndListeners.get(owner).run();
            }
        }
    }

    /**
     * With dragging enabled, small-movement click detection switches from the fixed pixel count to
     * the platform drag threshold; see getDetectSmallMovementPixelCount.
     */
    @Override
    public void setDragEnabled(boolean enabled) {

        super.setDragEnabled(enabled);
        detectSmallMouseMovementsActive = !enabled;
    }

    /**
     * Creates the shared map on first use. The one-listener-per-owner rule is only checked when
     * assertions are enabled; otherwise a second put replaces the first Runnable.
     */
    public static void addUlcResponseEndListener(ValidatableBasicTableComponent owner,
            Runnable run) {
        if (ulcResponseEndListeners == null) {
            ulcResponseEndListeners = new HashMap<>();
        }
        assert !ulcResponseEndListeners
                .containsKey(owner) : "An owner only can have one listener";
        ulcResponseEndListeners.put(owner, run);
    }

    public static void removeUlcResponseEndListener(ValidatableBasicTableComponent owner) {
        if (ulcResponseEndListeners != null) {
            ulcResponseEndListeners.remove(owner);
        }
    }

    /**
     * Removes the first container listener of the basic table that is at once a KeyListener,
     * FocusListener and ListSelectionListener, then sets up a filterable header if one is
     * installed. Only one such listener is removed.
     */
    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        for (ContainerListener listener : getBasicTable().getContainerListeners()) {
            if (listener instanceof KeyListener && listener instanceof FocusListener
                    && listener instanceof ListSelectionListener) {
                getBasicTable().removeContainerListener(listener);
                break;
            }
        }
        if (fTableHeader instanceof UIAFilterableTableHeader) {
            ((UIAFilterableTableHeader) fTableHeader).setup();
        }
    }

    /**
     * Builds the drag recognizer for the basic table with the transfer handler's source actions,
     * and decides which mouse events a possible drag may block.
     */
    protected DragGestureRecognizer createDragGestureRecognizer(
            AbstractDragGestureListener dragGestureListener) {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(),
                getBasicTable(), getTransferHandlerAdapter().getSourceActions(),
                dragGestureListener) {
                    @Override
                    public boolean isBlockingMouseEvent(MouseEvent event) {
                        // A disabled table blocks every mouse event.
                        if (!UIATable.this.isEnabled()) {
                            return true;
                        }
                        // A left press is never blocked, so a press still reaches the table before
                        // any drag starts.
                        if (event.getID() == MouseEvent.MOUSE_PRESSED && event.getButton() == MouseEvent.BUTTON1) {
                            return false;
                        }
                        // On Mac, with dragging enabled and no drag running, Shift presses also
                        // pass through to the table.
                        if (OSUtil.isMac() && getBasicTable().getDragEnabled() && !DnDContext.isDragInProgress()
                                && event.getID() == MouseEvent.MOUSE_PRESSED
                                && (event.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
                            return false;
                        }

                        // When the superclass blocks the event, the selection model is told the
                        // user interaction ended, since the table will not see the rest of the
                        // gesture.
                        boolean result = super.isBlockingMouseEvent(event);

                        if (result
                                && getBasicTable().getSelectionModel() instanceof UIAListSelectionModel) {
                            ((UIAListSelectionModel) getBasicTable().getSelectionModel())
                                    .userInteractionEnded();
                        }

                        return result;
                    }

                    /**
                     * On mac the viewport is used as gesture component for large selections
                     */
                    @Override
                    protected synchronized void fireDragGestureRecognized(int dragAction,
                            Point p) {

                        // On Mac with more than 10 selected rows, the viewport is made the gesture
                        // component just for this call; the finally block puts the table back so
                        // later events are recognized on it again.
                        if (OSUtil.isMac() && getBasicTable().getSelectedRowCount() > 10) {

                            Component oldComponent = getComponent();
                            try {
                                setComponent(getBasicTable().getViewport());
                                super.fireDragGestureRecognized(dragAction, p);
                            }
                            finally {
                                setComponent(oldComponent);
                            }
                        }
                        else {
                            super.fireDragGestureRecognized(dragAction, p);
                        }
                    }
                };
    }

    /**
     * Returns the table's own gesture listener below, which builds drag images and drag data for
     * this table.
     */
    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new AbaTableDragGestureListener(dragSourceListener);
    }

    /**
     * Drag gesture listener that limits drag images and textual drag data for large selections and
     * lets the extended drag handler and the transfer hook replace the data.
     */
    public class AbaTableDragGestureListener extends UIAbstractTable.TableDragGestureListener {
        public AbaTableDragGestureListener(AbstractDragSourceListener dragSourceListener) {
            super(UIATable.this, dragSourceListener);
        }

        /**
         * Returns null, so no drag image is shown, when more than 10 rows are selected; otherwise
         * the image is built from the selected cells' renderers.
         */
        protected DragImage createDragImage(Point dragOrigin) {
            if (getBasicTable().getSelectedRowCount() > 10) {
                // no drag images for potentially large selections
                return null;
            }

            return DnDUtilities.createDragImage(dragOrigin,
                    new UIAbstractTable.TableCellRendererComponentIterator(UIATable.this), 0.4f);
        }

        /**
         * Builds drag data in a fixed order: the plain table data, then the extended drag
         * handler's version, then the transfer's wrapper. Each step takes the result of the one
         * before, so the drag handler still sees the DnDTableData text before any wrapping.
         */
        @Override
        protected IDnDData createDragData() {

            UISessionWithBaggage.checkAbaMovieDragAndDrop(UIATable.this.getSession());

            IDnDData result;

            // Example: with 150 selected rows the superclass is not asked at all and the data
            // carries an empty text.
            if (getBasicTable().getSelectedRowCount() > 100) {
                result = new DnDTableData(UIATable.this, getBasicTable().getSelectedRows(),
                        getBasicTable().getSelectedColumns(), "");
            }
            else {
                result = super.createDragData();

                // When the text built by the superclass is longer than 10000 characters, it is
                // dropped and the data is rebuilt with an empty text.
                if (result instanceof DnDTableData) {
                    String text = ((DnDTableData) result).getTextualRepresentation();

                    // --- Check for strings larger than 10000 chars ---
                    if (text != null && text.length() > 10000) {
                        result = new DnDTableData(UIATable.this, getBasicTable()
                                .getSelectedRows(), getBasicTable()
                                        .getSelectedColumns(), "");
                    }
                }
            }

            // Only runs while the result is still DnDTableData, so it works on the table text and
            // not on data from another source.
            if (getBasicTable().dragHandler != null && result instanceof DnDTableData) {
                result = getBasicTable().dragHandler
                        .createDragData(((DnDTableData) result).getTextualRepresentation());
            }

            if (transfer != null) {
                result = transfer.createDnD(UIATable.this, result);
            }

            return result;
        }

        /**
         * Lets the transfer hook wrap the transferable built by the superclass; without a transfer
         * the superclass result is returned unchanged.
         */
        @Override
        protected DefaultTransferable createTransferable(IDnDData dragData,
                UISession session) {
            DefaultTransferable result = super.createTransferable(dragData, session);

            if (transfer != null) {
                result = transfer.createTransferIdTransferableByDnD(dragData,
                        session, UIATable.this, result);
            }

            return result;
        }
    }

    /**
     * Maps the numeric mode to a ScrollManager call: 0 scrolls the cell into view, 1 and 4 scroll
     * the row to the top, 2 and 5 to the bottom, and 3 to the centre. Modes 1 and 2 pass true as
     * the second argument and modes 4 and 5 pass false. topOffset is only used by the top modes,
     * and any other mode does nothing.
     */
    public void scrollCellToVisible(int row, int column, int mode, boolean checkInView, int topOffset) {
        switch (mode) {
            case 0:
                scrollManager.scrollCellToVisible(row, column);
                break;
            case 1:
                scrollManager.scrollRowToTop(row, true, checkInView, topOffset);
                break;
            case 2:
                scrollManager.scrollRowToBottom(row, true, checkInView);
                break;
            case 3:
                scrollManager.scrollRowToCenter(row, checkInView);
                break;
            case 4:
                scrollManager.scrollRowToTop(row, false, checkInView, topOffset);
                break;
            case 5:
                scrollManager.scrollRowToBottom(row, false, checkInView);
                break;
        }
    }

    /**
     * Adds a key stroke to the key handler's blocker; removeBlockKey below takes it out again.
     */
    public void addBlockingKey(final KeyStroke ks) {
        getTableKeyHandler().getKeyBlocker().addBlockKey(ks);
    }

    public void removeBlockKey(final KeyStroke ks) {
        getTableKeyHandler().getKeyBlocker().removeBlockKey(ks);
    }

    /**
     * Registers each action that is not already in actionMap. String ids matching a mouse action
     * type get a mouse listener stored as the map value. Every other entry is cast to KeyStroke,
     * taken out of the forward focus traversal keys and bound as a WHEN_FOCUSED keyboard action.
     * Strings that match no mouse type are not stored.
     */
    @SuppressWarnings("unchecked")
    public void setActionSet(final HashSet<Object> set) {
        for (final Object action : set) {
            if (!actionMap.containsKey(action)) {
                if (action instanceof String) {
                    MouseListener l = null;
                    // Fires only for a left button with a click count of exactly 2, so a triple
                    // click reports nothing; the row and column come from the click point and are
                    // -1 outside any cell.
                    if (action.equals(AbaULCConstants.MouseActionType.DoubleClick.getTypeId())) {
                        l = new MouseAdapter() {
                            @Override
                            public void mouseClicked(final MouseEvent e) {
                                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                                    fireTableActionEvent(
                                            AbaULCConstants.MouseActionType.DoubleClick.getTypeId(),
                                            getBasicTable().rowAtPoint(e.getPoint()),
                                            getBasicTable().columnAtPoint(e.getPoint()), 2);
                                }
                            }
                        };
                    }
                    // Fires for a single left click only; a double click's second event has a
                    // click count of 2 and is skipped here.
                    if (action.equals(AbaULCConstants.MouseActionType.LeftClick.getTypeId())) {
                        l = new MouseAdapter() {
                            @Override
                            public void mouseClicked(final MouseEvent e) {
                                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
                                    fireTableActionEvent(
                                            AbaULCConstants.MouseActionType.LeftClick.getTypeId(),
                                            getBasicTable().rowAtPoint(e.getPoint()),
                                            getBasicTable().columnAtPoint(e.getPoint()), 1);
                                }
                            }
                        };
                    }
                    // Fires for a single right-button click, reported with a click count of 1.
                    if (action.equals(AbaULCConstants.MouseActionType.RightClick.getTypeId())) {
                        l = new MouseAdapter() {
                            @Override
                            public void mouseClicked(final MouseEvent e) {
                                if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
                                    fireTableActionEvent(
                                            AbaULCConstants.MouseActionType.RightClick.getTypeId(),
                                            getBasicTable().rowAtPoint(e.getPoint()),
                                            getBasicTable().columnAtPoint(e.getPoint()), 1);
                                }
                            }
                        };

                    }

                    if (l != null) {
                        actionMap.put(action, l);
                        getBasicTable().addMouseListener(l);
                    }

                }
                else {
                    // Focus traversal key sets returned by Swing cannot be modified, so the set is
                    // copied before the stroke is removed. Without removing it, a stroke such as
                    // TAB would move focus and never reach the keyboard action.
                    Set<AWTKeyStroke> s = new HashSet<>(getBasicTable().getFocusTraversalKeys(
                            KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                    if (s.contains(action)) {
                        s.remove(action);
                        getBasicTable().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                                s);
                    }
                    final KeyStroke actionCommand = (KeyStroke) action;
                    getBasicTable().registerKeyboardAction(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            // Reports the current selection with a click count of 0, which
                            // separates keyboard actions from mouse ones.
                            fireTableActionEvent(actionCommand, getBasicTable().getSelectedRow(),
                                    getBasicTable().getSelectedColumn(), 0);
                        }
                    }, (KeyStroke) action, JComponent.WHEN_FOCUSED);
                    // A null value marks a keyboard action; removeAction tells the two kinds apart
                    // by whether the key is a String.
                    actionMap.put(action, null);
                }
            }
        }
    }

    /**
     * Undoes setActionSet for one action: String keys remove their mouse listener, and any other
     * key is unregistered as a keyboard action.
     */
    public void removeAction(final Object action) {
        if (actionMap.containsKey(action)) {
            Object listener = actionMap.remove(action);
            if (action instanceof String) {
                getBasicTable().removeMouseListener((MouseListener) listener);
            }
            else
                getBasicTable().unregisterKeyboardAction((KeyStroke) action);
        }
    }

    public void setCellValidationEnabled(final boolean value) {
        tableValidator.setCellValidationEnabled(value);
    }

    public void setStopEditingAfterLastColumn(final boolean stopEditingAfterLastColumn) {
        tableKeyHandler.setStopEditingAfterLastColumne(stopEditingAfterLastColumn);
    }

    /**
     * Sends the event id, row, column and click count to the server; row and column may be -1 when
     * the source point lies outside the cells.
     */
    public void fireTableActionEvent(final Object event, final int row, final int column,
            final int clickCount) {
        invokeULC("fireTableActionEvent",
                new Object[] { event, Integer.valueOf(row), Integer.valueOf(column),
                        Integer.valueOf(clickCount) });
    }

    /**
     * if a selection is tried to be set on one of the column defined by the columnIndices then the result
     * will be: not selection is done
     *
     * @param column
     */
    public void addDenySelectionOnColumn(final int column) {
        denySelectionOnColumn.add(column);
    }

    /**
     * Menus keyed by column model index. While null, every column uses the default popup menu.
     */
    @Nullable
    private Map<Integer, UIPopupMenu> columnPopupMenus;

    /**
     * Sets the Popup menus for the given columns. Columns without a menu use the default popup menu.
     *
     * @param map
     *                A Map with a UIPopupMenu per column model index
     */
    public void setColumnPopupMenus(@Nullable Map<Integer, UIPopupMenu> map) {
        this.columnPopupMenus = map;
    }

    /**
     * Forwards the server's validation answer and the cell focus should move to.
     */
    public void gridValidationResult(final String result, final int targetRow,
            final int targetColumn) {
        tableValidator.validationResult(result, targetRow, targetColumn);
    }

    /**
     * When enabled, TAB and ENTER become forward focus traversal keys and shift TAB a backward
     * one, so these keys move focus out of the table instead of between cells. Disabling removes
     * them again. The sets are copied because Swing returns unmodifiable ones.
     */
    public void setTabEnterToExit(final boolean enable) {
        if (enable) {
            Set set = new HashSet(getBasicTable().getFocusTraversalKeys(
                    KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
            set.add(KeyStroke.getKeyStroke("TAB"));
            set.add(KeyStroke.getKeyStroke("ENTER"));
            getBasicTable().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);

            set = new HashSet(getBasicTable()
                    .getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
            set.add(KeyStroke.getKeyStroke("shift TAB"));
            getBasicTable().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                    set);
        }
        else {
            Set set = new HashSet(getBasicTable().getFocusTraversalKeys(
                    KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
            set.remove(KeyStroke.getKeyStroke("TAB"));
            set.remove(KeyStroke.getKeyStroke("ENTER"));
            getBasicTable().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);

            set = new HashSet(getBasicTable()
                    .getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
            set.remove(KeyStroke.getKeyStroke("shift TAB"));
            getBasicTable().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                    set);
        }
    }

    /**
     * Reports a failed stop to the server only while a stopCellEditing request is pending.
     */
    @Override
    public void stopCellEditingFailed() {
        if (stopCellEditingRunning) {
            stopCellEditingRunning = false;
            invokeULC("stopCellEditingResult", new Object[] { Boolean.valueOf(false) });
        }
    }

    /**
     * Marks a stop request as pending and clears the edit handler's last event. While an editor
     * exists, cell validation is allowed only if it was enabled before and doValidate is true, and
     * the finally block restores the previous setting. Example: validation on and doValidate false
     * gives a stop without validation. With no editor the stop succeeds at once.
     */
    public void stopCellEditing(final boolean doValidate) {
        stopCellEditingRunning = true;
        getTableEditHandler().setLastEvent(null);
        if (getBasicTable().getCellEditor() != null) {
            boolean tmpCellValidationEnabled = tableValidator.isCellValidationEnabled();

            try {
                tableValidator.setCellValidationEnabled(tmpCellValidationEnabled && doValidate);
                getBasicTable().getCellEditor().stopCellEditing();
            }
            finally {
                tableValidator.setCellValidationEnabled(tmpCellValidationEnabled);
            }
        }
        else {
            stopCellEditingSuccess();
        }
    }

    /**
     * Flushes dirty data before sending the result, so the server already has the final editor
     * state and editing cell when it learns the stop succeeded.
     */
    @Override
    public void stopCellEditingSuccess() {
        if (stopCellEditingRunning) {
            stopCellEditingRunning = false;
            flushDirtyData();
            invokeULC("stopCellEditingResult", new Object[] { Boolean.valueOf(true) });
        }
    }

    /**
     * Passes the end of a user interaction on to the selection model, when it is a
     * UIAListSelectionModel.
     */
    @Override
    public void userInteractionEnded() {
        ListSelectionModel selectionModel = getBasicTable().getSelectionModel();

        if (selectionModel instanceof UIAListSelectionModel) {
            ((UIAListSelectionModel) selectionModel).userInteractionEnded();
        }
    }

    /**
     * After the superclass installs the editor components, the edit handler is told so;
     * superSetCellEditorComponents below skips that notification.
     */
    @Override
    public void setCellEditorComponents(final int[] range, final int[] columns,
            final List cellEditorList) {
        super.setCellEditorComponents(range, columns, cellEditorList);
        tableEditHandler.setCellEditorComponents();
    }

    public void superSetCellEditorComponents(final int[] range, final int[] columns,
            final List cellEditorList) {
        super.setCellEditorComponents(range, columns, cellEditorList);
    }

    /**
     * Registers the dirty-data handler and sets validationIsAboutToStart, so the next flush sends
     * the validation start before the validation event.
     */
    @Override
    public void fireValidationEvent(final String listenerMethodName,
            Object[] createEventArguments) {

        getSession().addDirtyDataOwner(getDirtyDataHandler()); // to get "validationIsAboutToStart"
        validationIsAboutToStart = true;

        if (isOptionalEventEnabled("CellValidation")) {
            AbacusEventFilterQueue.setQueueEvents(); // validation is allowed to change the order of events 
        }
        fireEventULC("CellValidation", listenerMethodName, createEventArguments);
    }

    public void setReadOnly(final boolean readOnly) {
        isReadOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() {
        return isReadOnly;
    }

    public boolean isSelectionChangeAllowed() {
        return selectionChangeAllowed;
    }

    public void setSelectionChangeAllowed(boolean selectionChangeAllowed) {
        this.selectionChangeAllowed = selectionChangeAllowed;
    }

    public void setCtrlAAllowed(boolean allowed) {
        ctlAAllowed = allowed;
    }

    @Override
    public boolean isCtlAAllowed() {
        return ctlAAllowed;
    }

    @Override
    public boolean isCheckEntryReadOnlyState() {
        return checkEntryReadOnlyState;
    }

    public void setStopCellEditLastCellIfNoFocusTarget(boolean stopCellEditLastCellIfNoFocusTarget) {
        this.stopCellEditLastCellIfNoFocusTarget = stopCellEditLastCellIfNoFocusTarget;
    }

    @Override
    public boolean isStopCellEditLastCellIfNoFocusTarget() {
        return stopCellEditLastCellIfNoFocusTarget;
    }

    public void setCheckEntryReadOnlyState(boolean checkEntryReadOnlyState) {
        this.checkEntryReadOnlyState = checkEntryReadOnlyState;
    }

    @Override
    public boolean isEditDownOnEnter(KeyEvent e) {
        return editDownOnEnter && e.getKeyCode() == KeyEvent.VK_ENTER;
    }

    public void setEditDownOnEnter(boolean editDownOnEnter) {
        this.editDownOnEnter = editDownOnEnter;
    }

    @Override
    public boolean isStartEditKey(KeyEvent e) {
        return startEditKeys != null
                && startEditKeys.contains(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
    }

    public void setStartEditKeys(Set<KeyStroke> startEditKeys) {
        this.startEditKeys = startEditKeys;
    }

    @Override
    public boolean hasStartEditKeys() {
        return startEditKeys != null;
    }

    public void setFocusedCellBorder(UIAbstractBorder border) {
        focusedCellBorder = border;
    }

    public void setNonFocusedCellBorder(UIAbstractBorder border) {
        nonFocusedCellBorder = border;
    }

    public UIAbstractBorder getFocusedCellBorder() {
        return focusedCellBorder;
    }

    public UIAbstractBorder getNonFocusedCellBorder() {
        return nonFocusedCellBorder;
    }

    /**
     * @see #getSession()
     */
    @Override
    public UISession getUISession() {
        return super.getSession();
    }

    /**
     * Goes through JTable.editCellAt, which ends in AbaBasicTable.editCellAt and therefore in the
     * edit handler and the script capturer.
     */
    public void editCellAt(final int row, final int column) {
        getBasicTable().editCellAt(row, column);
    }

    // starts at the cell before the given one and lets the key handler
    // move forward to the next editable cell as if TAB was pressed
    public void startEditFirstEditableCellOnRow(final int row, final int column,
            final boolean continueOnNextRow) {
        // When continueOnNextRow is false, the key handler is told to stop editing after this row
        // instead of wrapping to the next one.
        if (!continueOnNextRow) {
            getTableKeyHandler().setStopEditingAfterRow(row);
        }
        int newColumn;
        int newRow;
        // Example: row 3, column 0 starts from row 2 in the last column, so the simulated TAB
        // lands on row 3 column 0 or the next editable cell after it.
        if (column == 0) {
            newColumn = getBasicTable().getColumnCount() - 1;
            newRow = row - 1;
        }
        else {
            newColumn = column - 1;
            newRow = row;
        }
        getTableKeyHandler().tryEditNextCell(newRow, newColumn,
                new KeyEvent(getBasicTable(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_TAB, '\t', KeyEvent.KEY_LOCATION_STANDARD));
    }

    /**
     * Target cell of a forced edit, kept in fields so calls made before the scheduled edit runs
     * only move its target.
     */
    private int forceEditCellAtRow = -1;
    private int forceEditCellAtColumn = -1;
    private Runnable forceEditCellAtRunnable = null;
    /**
     * Shared guard set while this table moves a synchronized table's view or column widths; the
     * sync listeners skip their work while it is set, so updates do not bounce back and forth.
     */
    boolean isVerticalSynchTableSynchronizing;

    /**
     * Requests focus without running validation, then edits the cell later on the event thread.
     * Repeated calls before that runnable runs only update the target, so the last call's cell is
     * edited, while performCellValidation comes from the call that created the runnable.
     * dropNextSetValueAt makes the next setValueAt be ignored once.
     */
    public void forceEditCellAt(final int row, final int column,
            final boolean performCellValidation, final boolean dropNextSetValueAt) {
        getBasicTable().dropNextSetValueAt = dropNextSetValueAt;
        Utilities.runCodeWithoutValidation(new Runnable() {
            @Override
            public void run() {
                getBasicTable().requestFocus();
            }
        });
        forceEditCellAtRow = row;
        forceEditCellAtColumn = column;
        if (forceEditCellAtRunnable == null) {
            forceEditCellAtRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cell validation stays on only if it was on before and the caller asked for
                    // it; the finally block restores the previous setting even if the edit throws.
                    boolean tmpCellValidationEnabled = tableValidator.isCellValidationEnabled();
                    tableValidator
                            .setCellValidationEnabled(tmpCellValidationEnabled && performCellValidation);
                    try {
                        editCellAt(forceEditCellAtRow, forceEditCellAtColumn);
                    }
                    finally {
                        tableValidator.setCellValidationEnabled(tmpCellValidationEnabled);
                    }
                    // Clearing the runnable lets the next forceEditCellAt schedule a new one.
                    forceEditCellAtRow = -1;
                    forceEditCellAtColumn = -1;
                    forceEditCellAtRunnable = null;
                }
            };
            SwingUtilities.invokeLater(forceEditCellAtRunnable);
        }
    }

    /**
     * Focusability and visibility are taken from the basic Swing component, not from the ULC
     * component state.
     */
    @Override
    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    public void setFocusable(final boolean focusable) {
        getBasicComponent().setFocusable(focusable);
    }

    @Override
    public boolean isVisible() {
        return getBasicComponent().isVisible();
    }

    public boolean isStandardEventRegistered() {
        return mStandardEventsRegistered;
    }

    public void setStandardEventsRegistered(final boolean standardEventsRegistered) {
        mStandardEventsRegistered = standardEventsRegistered;
    }

    /**
     * Always true for this table.
     */
    @Override
    public boolean isInValidationContext() {
        return true; // here, this table can run validation
    }

    /**
     * Clears the last event before the edit handler forces the editor to stop.
     */
    public void forceStopCellEditing() {
        getTableEditHandler().setLastEvent(null);
        tableEditHandler.forceStopCellEditing();
    }

    /**
     * The handlers are created right after the basic table, before it is returned, because
     * AbaBasicTable's overrides call them.
     */
    @Override
    protected Object createBasicObject(Object[] arguments) {
        AbaBasicTable table = new AbaBasicTable();
        init(table);
        return table;
    }

    /**
     * Creates the three handlers, which must exist before any event reaches the table, then adds
     * three listeners. A mouse press on a table with no rows asks for focus. The first focus gain
     * with a viewport keeps the body's x position in step with the column header. Resizes update
     * the default visible row count.
     */
    protected void init(final AbaBasicTable table) {
        tableEditHandler = new TableEditHandler(this, table);
        tableValidator = new TableValidator(this, table);
        tableKeyHandler = new TableKeyHandler(this, table);

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                // With no rows there is no cell to click, so the press asks for focus itself.
                if (table.getRowCount() == 0) {
                    table.requestFocusInWindow();
                }
            }
        });

        table.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                if (getBasicTable().getViewport() != null) {

                    final JScrollPane scrollPane = (JScrollPane) getBasicTable().getViewport()
                            .getParent();

                    if (scrollPane.getColumnHeader() != null) {
                        scrollPane.getColumnHeader().addChangeListener(new ChangeListener() {
                            final JViewport viewport = scrollPane.getViewport();

                            @Override
                            public void stateChanged(final ChangeEvent ev) {
                                // Moves the body viewport to the header viewport's x position
                                // whenever the two differ, so scrolling the header scrolls the
                                // cells too.
                                Point header_pt = ((JViewport) ev.getSource()).getViewPosition();
                                Point main_pt = viewport.getViewPosition();
                                if (header_pt.x != main_pt.x) {
                                    main_pt.x = header_pt.x;
                                    viewport.setViewPosition(main_pt);
                                }
                            }
                        });
                    }
                    // The listener removes itself only after the header listener is installed;
                    // when there is no viewport yet, it stays and tries again on the next focus
                    // gain.
                    table.removeFocusListener(this);
                }
            }
        });
        scrollManager = new ScrollManager(table);

        table.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Example: a 210-pixel view with 20-pixel rows gives 11 rows; only a change marks
                // the table dirty, so the count is sent on the next flush.
                if (getDefaultVisibleRows() != defaultVisibleRows) {
                    defaultVisibleRows = getDefaultVisibleRows();
                    getSession().addDirtyDataOwner(getDirtyDataHandler());
                }
            }
        });

    }

    /**
     * Created once per table and reused, so repeated registrations hand the session the same owner
     * object.
     */
    @Override
    public IDirtyDataOwner getDirtyDataHandler() {
        if (weakDirtyDataHandler == null) {
            weakDirtyDataHandler = new WeakDirtyDataHandler(this);
        }
        return weakDirtyDataHandler;
    }

    /**
     * Sends, in this order and only when changed: the validation start with the running
     * validation's cells, direction and cause, the editing cell, and the dirty editor value. It
     * then queues its own re-registration and sends the on-screen flag, the top, bottom and offset
     * rows, and the default visible row count.
     */
    private void flushDirtyData() {
        if (validationIsAboutToStart) {
            invokeULC("validationIsAboutToStart",
                    new Object[] { Integer.valueOf(getTableValidator().getRunningValidationRow()),
                            Integer.valueOf(getTableValidator().getRunningValidationColumn()),
                            Integer.valueOf(getTableValidator()
                                    .getRunningValidationTargetRow()),
                            Integer.valueOf(getTableValidator()
                                    .getRunningValidationTargetColumn()),
                            Boolean.valueOf(getTableValidator()
                                    .isRunningValidationMovingForward()),
                            getTableValidator()
                                    .getRunningValidationDirection() != null
                                            ? getTableValidator()
                                                    .getRunningValidationDirection().name()
                                            : null,
                            getTableValidator().getRunningValidationCause() });
            validationIsAboutToStart = false;
        }
        // Sends -1, -1 when editing stops, since that is what getEditingRow and getEditingColumn
        // return then.
        if (oldIsEditingRow != getBasicTable().getEditingRow()
                || getBasicTable().getEditingColumn() != oldIsEditingColumn) {
            oldIsEditingRow = getBasicTable().getEditingRow();
            oldIsEditingColumn = getBasicTable().getEditingColumn();
            updateStateULC("IsEditing",
                    new Integer[] { Integer.valueOf(oldIsEditingRow),
                            Integer.valueOf(oldIsEditingColumn) });
        }
        // The value is sent only for a real editor, not a pending one, and only when the value
        // object or the edited cell changed; otherwise the cache is cleared so the next real edit
        // is sent again. The column goes to the server as a model index.
        if (!getBasicTable().isPendingEditor() && getBasicTable().getCellEditor() != null
                &&
                (//
                        lastDirtyCellValue != getBasicTable().getCellEditor().getCellEditorValue() //
                                || lastDirtyCellRow != getBasicTable().getEditingRow() //
                                || lastDirtyCellColumn != getBasicTable().getEditingColumn() //
                )) {
            lastDirtyCellValue = getBasicTable().getCellEditor().getCellEditorValue();
            lastDirtyCellRow = getBasicTable().getEditingRow();
            lastDirtyCellColumn = getBasicTable().getEditingColumn();
            invokeULC("updateDirtyCellValue",
                    new Object[] { lastDirtyCellValue, Integer.valueOf(lastDirtyCellRow),
                            Integer.valueOf(getBasicTable().getColumnModel()
                                    .getColumn(lastDirtyCellColumn).getModelIndex()) });
        }
        else {
            lastDirtyCellValue = null;
            lastDirtyCellRow = -1;
            lastDirtyCellColumn = -1;
        }

        // Registers the dirty-data handler again once the server round trip ends, and one
        // event-queue turn later still.
        Utilities.invokeAfterServerRoundTrip(getSession(), new AddDirtyDataOwnerAfterInvokeLaterRunnable(
                getSession(), getDirtyDataHandler()));

        boolean isOnScreen = isOnScreen();
        if (isOnScreen != lastSentIsOnScreen) {
            updateStateULC("isOnScreen", isOnScreen);
            lastSentIsOnScreen = isOnScreen;
        }

        if (oldTopVisibleRow != topVisibleRow) {
            oldTopVisibleRow = topVisibleRow;
            updateStateULC("topVisibleRow", new Integer[] { Integer.valueOf(topVisibleRow) });
        }
        if (oldBottomVisibleRow != bottomVisibleRow) {
            oldBottomVisibleRow = bottomVisibleRow;
            updateStateULC("bottomVisibleRow", new Integer[] { Integer.valueOf(bottomVisibleRow) });
        }
        if (oldTopVisibleRowOffset != topVisibleRowOffset) {
            oldTopVisibleRowOffset = topVisibleRowOffset;
            updateStateULC("topVisibleRowOffset",
                    new Integer[] { Integer.valueOf(topVisibleRowOffset) });
        }
        if (oldDefaultVisibleRows != defaultVisibleRows) {
            oldDefaultVisibleRows = defaultVisibleRows;
            updateStateULC("defaultVisibleRows",
                    new Integer[] { Integer.valueOf(defaultVisibleRows) });
        }
    }

    /**
     * Defers addDirtyDataOwner by one more invokeLater when run, so the owner is added after
     * events already queued on the event thread.
     */
    private static class AddDirtyDataOwnerAfterInvokeLaterRunnable implements Runnable {
        private final UISession session;
        private final IDirtyDataOwner dirtyDataOwner;

        public AddDirtyDataOwnerAfterInvokeLaterRunnable(//
                final UISession session,
                final IDirtyDataOwner dirtyDataOwner) {
            this.session = session;
            this.dirtyDataOwner = dirtyDataOwner;
        }

        @Override
        public void run() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    session.addDirtyDataOwner(dirtyDataOwner);
                }
            });
        }
    }

    /**
     * Reports true only for a displayable, showing table whose screen location can be read; any
     * exception while reading it counts as off screen.
     */
    private boolean isOnScreen() {
        boolean onScreen = false;
        if (getBasicTable().isDisplayable() && getBasicTable().isShowing()) {
            try {
                onScreen = getBasicTable().getLocationOnScreen() != null;
            }
            catch (Exception e) {
            }
        }
        return onScreen;
    }

    // a variant, which still allows a table to scroll, and will move the target table if
    // the mouse wheel or anything else is triggered on the source table
    public void setVerticalSynchTableAllowScrollOnOtherTable(boolean allow) {
        // Needs the vertical sync table to be set already, because its viewport is cast and used.
        if (allow) {
            if (verticalSynchFixerListener != null) {
                ((JViewport) verticalSynchTable.getBasicTable().getParent())
                        .removeChangeListener(verticalSynchFixerListener);
                verticalSynchFixerListener = null;
            }
        }
        else {

            if (verticalSynchFixerListener == null) {
                // Whenever the other table's view moves, its y is set back to this table's y
                // unless this table is itself moving it, so the other table cannot scroll on its
                // own.
                verticalSynchFixerListener = new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        if (!isVerticalSynchTableSynchronizing) {
                            JViewport viewport = (JViewport) verticalSynchTable.getBasicTable()
                                    .getParent();
                            viewport.setViewPosition(
                                    new Point(viewport.getViewPosition().x,
                                            getBasicTable().getViewport().getViewPosition().y));
                        }
                    }
                };
                ((JViewport) verticalSynchTable.getBasicTable().getParent())
                        .addChangeListener(verticalSynchFixerListener);
            }

        }
    }

    /**
     * Offset in rows; the vertical sync listener turns it into pixels by multiplying by this
     * table's row height.
     */
    public void setVerticalSynchTableOffset(int verticalSynchTableOffset) {
        this.verticalSynchTableOffset = verticalSynchTableOffset;
    }

    /**
     * Detaches the listener from this table's viewport, then attaches the same lazily created
     * listener again for the new table. Without a viewport parent and while off screen, it waits
     * for the first resize and tries once more.
     */
    public void setVerticalSynchTable(final UIATable table) {
        if (verticalSynchTable != null && getBasicTable().getParent() instanceof JViewport) {
            ((JViewport) getBasicTable().getParent()).removeChangeListener(verticalSynchListener);
        }
        verticalSynchTable = table;

        if (getBasicTable().getParent() instanceof JViewport) {
            if (verticalSynchListener == null) {
                verticalSynchListener = new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        if (verticalSynchTable.getBasicTable().getParent() instanceof JViewport) {
                            isVerticalSynchTableSynchronizing = true;
                            try {
                                // Example: an offset of 2 rows with 20-pixel rows and own y 100
                                // places the other table's view at y 140.
                                int offset = getBasicTable().getRowHeight() * verticalSynchTableOffset;
                                JViewport viewport = (JViewport) verticalSynchTable.getBasicTable()
                                        .getParent();
                                viewport.setViewPosition(
                                        new Point(viewport.getViewPosition().x,
                                                getBasicTable().getViewport().getViewPosition().y
                                                        + offset));
                            }
                            finally {
                                isVerticalSynchTableSynchronizing = false;
                            }
                        }
                    }
                };
            }
            ((JViewport) getBasicTable().getParent()).addChangeListener(verticalSynchListener);
        }
        else {
            if (!isOnScreen()) {
                getBasicTable().addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        getBasicTable().removeComponentListener(this);
                        setVerticalSynchTable(table);
                    }
                });
            }
        }

    }

    /**
     * Passing null only detaches. The listener copies this table's x to the sync table, clamped to
     * the sync table's scroll range. Like setVerticalSynchTable, it retries after the first resize
     * when the viewport is not there yet.
     */
    public void setHorizontalSynchTable(final UIATable table) {
        if (horizontalSyncTable != null && getBasicTable().getParent() instanceof JViewport) {
            ((JViewport) getBasicTable().getParent())
                    .removeChangeListener(horizontalSyncListener);
        }
        horizontalSyncTable = table;
        if (horizontalSyncTable == null) {
            return;
        }
        if (getBasicTable().getParent() instanceof JViewport) {
            if (horizontalSyncListener == null) {
                horizontalSyncListener = new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {

                        if (!isVerticalSynchTableSynchronizing
                                && horizontalSyncTable.getBasicTable()
                                        .getParent() instanceof JViewport) {
                            isVerticalSynchTableSynchronizing = true;
                            try {
                                JViewport viewport = (JViewport) horizontalSyncTable
                                        .getBasicTable().getParent();
                                JViewport myViewport = getBasicTable().getViewport();
                                if (myViewport == null) {
                                    return;
                                }

                                int newX = myViewport.getViewPosition().x;
                                // Within 200 pixels of this table's right end counts as being at
                                // the end.
                                boolean sourceOnMaxX = ((newX + myViewport.getWidth()) >= getBasicTable()
                                        .getWidth() - 200);
                                boolean targetOverSourceMaxX =
                                        horizontalSyncTable.getBasicTable()
                                                .getViewport().getViewPosition().x > myViewport
                                                        .getViewPosition().x;
                                // Viewports whose widths differ by less than 20 pixels count as
                                // equal.
                                boolean sameWidth = 20 > Math
                                        .abs(myViewport.getWidth()
                                                - horizontalSyncTable.getBasicTable()
                                                        .getViewport().getWidth());
                                // The x is not copied only when the widths differ, this table is
                                // near its right end and the other view is already further right,
                                // so the wider-scrolled table is not pulled back.
                                if (sameWidth || !sourceOnMaxX || !targetOverSourceMaxX) {
                                    // Example: own x 300, other table 800 wide with a 600-wide
                                    // viewport gives min(300, 200) = 200.
                                    newX = Math.min(newX,
                                            horizontalSyncTable.getBasicTable().getWidth()
                                                    - viewport.getWidth());
                                    newX = Math.max(0, newX);
                                    viewport.setViewPosition(
                                            new Point(newX, viewport.getViewPosition().y));
                                }
                            }
                            finally {
                                isVerticalSynchTableSynchronizing = false;
                            }
                        }
                    }
                };
            }
            ((JViewport) getBasicTable().getParent()).addChangeListener(horizontalSyncListener);
        }
        else {
            if (!isOnScreen()) {
                getBasicTable().addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        getBasicTable().removeComponentListener(this);
                        setHorizontalSynchTable(table);
                    }
                });
            }
        }
    }

    private int storedX;

    private boolean wasMaxX = false;

    /**
     * Stores the horizontal view position and whether it sits at the right end, for restoreX. It
     * expects a JViewport parent; a missing one raises the NullPointerException that is logged.
     */
    public void storeX() {
        try {
            JViewport parent = (JViewport) getBasicTable().getParent();
            storedX = parent.getViewPosition().x;
            wasMaxX = ((parent.getView().getWidth() - parent.getWidth()) == storedX);
        }
        catch (NullPointerException npe) {
            Logger.getLogger(getClass().getName()).log(Level.INFO,
                    "Dont call storex() without a scrollpane parent");
        }
    }

    /**
     * Puts the stored x back: a view that was at the right end goes to the new right end,
     * otherwise it is clamped to the range. Example: width 1000, viewport 400, stored 700 gives
     * min(600, 700) = 600. The sync guard is set so the horizontal sync listener does not copy
     * this move.
     */
    public void restoreX() {
        try {
            isVerticalSynchTableSynchronizing = true;
            AbaBasicTable basicTable = getBasicTable();
            if (basicTable == null || basicTable.getViewport() == null) {
                return;
            }
            JViewport viewport = basicTable.getViewport();

            int newX;
            if (wasMaxX) {
                newX = basicTable.getWidth() - viewport.getWidth();
            }
            else {
                newX = Math.min(basicTable.getWidth() - viewport.getWidth(), storedX);
            }
            newX = Math.max(0, newX);
            viewport.setViewPosition(new Point(newX, viewport.getViewPosition().y));
            storedX = -1;
        }
        finally {
            isVerticalSynchTableSynchronizing = false;
        }
    }

    /**
     * Binding the stroke to the action key "none" in the ancestor map shadows the inherited
     * binding, so the stroke finds no action unless one is registered under that name.
     */
    public void removeFromInputMap(final javax.swing.KeyStroke keyStroke) {
        final InputMap im = getBasicTable().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(keyStroke, "none");
    }

    /**
     * set a specific TableCellRenderer for the column in the headerRow
     *
     * @param column
     * @param headerRenderer
     *        typically a UILabel
     */
    public void setHeaderRendererClient(final int column, final IRendererComponent headerRenderer) {
        // Stores the renderer's Swing renderer for the column; the key -1 acts as the default for
        // all columns in getHeaderRenderer.
        if (tableHeaderRendererCache == null) {
            tableHeaderRendererCache = new HashMap<>();
        }
        if (headerRenderer == null) {
            tableHeaderRendererCache.remove(Integer.valueOf(column));
        }
        else {
            tableHeaderRendererCache.put(column, headerRenderer.getTableCellRenderer());
        }
    }

    /**
     * Wraps the client renderer once in a TableCellRendererClient when it is set;
     * AbaBasicTable.getCellRenderer returns it only while the cell's value is up to date.
     */
    public void setCellRendererClient(final int column, final IRendererComponent renderer) {
        if (tableCellRendererCache == null) {
            tableCellRendererCache = new HashMap<>();
        }

        if (renderer == null) {
            tableCellRendererCache.remove(Integer.valueOf(column));
        }
        else {
            tableCellRendererCache.put(column,
                    new TableCellRendererClient(renderer.getTableCellRenderer(), this));
        }
    }

    /**
     * Wraps the client editor in a TableCellEditorClient; AbaBasicTable.getCellEditor puts it
     * behind a proxy editor.
     */
    public void setCellEditorClient(final int column, final IEditorComponent editor) {

        if (cellEditorClientCache == null) {
            cellEditorClientCache = new HashMap<>();
        }

        if (editor == null) {
            cellEditorClientCache.remove(Integer.valueOf(column));
        }
        else {
            cellEditorClientCache.put(column, new TableCellEditorClient(editor.getTableCellEditor(), this));
        }
    }

    /**
     * @param column
     * @param icon
     *                    id of the header icon
     */
    public void setHeaderIcon(final int column, final IconID icon) {
        // The header is repainted at once so the icon shows; getHeaderRenderer looks it up by
        // model index.
        headerIcons.put(column, icon);
        if (getBasicTable() != null && getBasicTable().getTableHeader() != null) {
            getBasicTable().getTableHeader().repaint();
        }
    }

    public void setZebraColorOffset(final int offset) {
        zebraColorOffset = offset;
    }

    public void setZebraColor(final Color color) {
        zebraColor = color;
    }

    public int getZebraColorOffset() {
        return zebraColorOffset;
    }

    public Color getZebraColor() {
        return zebraColor;
    }

    /**
     * The cast holds because createBasicObject always builds an AbaBasicTable.
     */
    @Override
    public AbaBasicTable getBasicTable() {
        return (AbaBasicTable) super.getBasicTable();
    }

    @Override
    public TableValidator getTableValidator() {
        return tableValidator;
    }

    /**
     * Returns the live key set of actionMap, so it reflects later setActionSet and removeAction
     * calls.
     */
    @Override
    public Set<Object> getActionSet() {
        return actionMap.keySet();
    }

    @Override
    public boolean isOptionalEventEnabled(String eventCategory) {
        return super.isOptionalEventEnabled(eventCategory);
    }

    @Override
    public void fireEventULC(final String eventCategory, final String listenerMethodName,
            final Object[] createEventArguments) {
        super.fireEventULC(eventCategory, listenerMethodName, createEventArguments);
    }

    /**
     * Records the action in the script capturer before forwarding it to the server.
     */
    @Override
    protected void fireActionPerformedULC(String command, int modifiers) {
        AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(null);
        super.fireActionPerformedULC(command, modifiers);
    }

    @Override
    public TableEditHandler getTableEditHandler() {
        return tableEditHandler;
    }

    @Override
    public TableKeyHandler getTableKeyHandler() {
        return tableKeyHandler;
    }

    public void setShowFocusedCell(final boolean showFocusedCell) {
        this.showFocusedCell = showFocusedCell;
    }

    /*
    * Implementation of IValidationCompletion
    */
    @Override
    public void validationCompletion(String param) {
        // replays a mouse event that was buffered while the validation was running
        getBasicTable().afterRequestFocus();
    }

    /**
     * The new listener's constructor also stores itself in abaTableDropTargetListener.
     */
    protected AbstractDropTargetListener createDropTargetListener() {
        return new AbaTableDropTargetListener(getTransferHandlerAdapter());
    }

    /**
     * Row under the viewport's top-left corner, or -1 without a viewport or when no row is there.
     */
    protected int getTopVisibleRow() {
        if (getBasicTable() != null && getBasicTable().getViewport() != null) {
            return getBasicTable().rowAtPoint(getBasicTable().getViewport().getViewPosition());
        }
        return -1;
    }

    /**
     * Looks up the row at the viewport's bottom edge; past the last row the last row index is
     * returned. Example: view y 100 plus height 200 gives y 300; with ten 20-pixel rows nothing is
     * there, so the result is 9.
     */
    protected int getBottomVisibleRow() {
        if (getBasicTable() != null && getBasicTable().getViewport() != null) {
            JViewport viewport = getBasicTable().getViewport();
            int y = viewport.getViewPosition().y;
            y += viewport.getExtentSize().getHeight();
            int row = getBasicTable().rowAtPoint(new Point(0, y));
            return row > -1 ? row : getBasicTable().getRowCount() - 1;
        }
        return -1;
    }

    /**
     * Pixels by which the view top lies below the top visible row's top edge. Example: view y 130
     * with that row starting at 120 gives 10.
     */
    private int getTopVisibleRowOffset() {
        if (getBasicTable() != null && getBasicTable().getViewport() != null) {
            int row = getTopVisibleRow();
            java.awt.Rectangle cellRect = getBasicTable().getCellRect(row, 0, true);
            return (int) (getBasicTable().getViewport().getViewPosition().getY()
                    - cellRect.getY());
        }
        return 0;
    }

    /**
     * Marks the table dirty for each figure that changed, so flushDirtyData sends it on the next
     * request.
     */
    private void updateTopBottomVisibleRows() {
        if (getTopVisibleRow() != topVisibleRow) {
            topVisibleRow = getTopVisibleRow();
            getSession().addDirtyDataOwner(getDirtyDataHandler());
        }
        if (getBottomVisibleRow() != bottomVisibleRow) {
            bottomVisibleRow = getBottomVisibleRow();
            getSession().addDirtyDataOwner(getDirtyDataHandler());
        }
        if (getTopVisibleRowOffset() != topVisibleRowOffset) {
            topVisibleRowOffset = getTopVisibleRowOffset();
            getSession().addDirtyDataOwner(getDirtyDataHandler());
        }
    }

    /**
     * The +1 counts a partly visible row. Example: a 210-pixel view with 20-pixel rows gives 10 +
     * 1 = 11. Without a viewport the table's own height is used.
     */
    private int getDefaultVisibleRows() {
        if (getBasicTable().getViewport() != null) {
            return (int) (getBasicTable().getViewport().getViewRect().getHeight()
                    / getBasicTable().getRowHeight()) + 1;
        }
        return (getBasicTable().getHeight() / getBasicTable().getRowHeight()) + 1;
    }

    public void setShowNonEditableCells(final boolean showNonEditableCells) {
        this.showNonEditableCells = showNonEditableCells;
    }

    public void setShowNonEditableCellsOnlyOnSelectedRow(
            final boolean showNonEditableCellsOnlyOnSelectedRow) {
        this.showNonEditableCellsOnlyOnSelectedRow = showNonEditableCellsOnlyOnSelectedRow;
    }

    /**
     * Installs or removes the extended drag handler; isDragExtendedEnabled reports whether one is
     * installed.
     */
    public void setDragExtendedEnabled(boolean enabled) {
        if (enabled) {
            getBasicTable().installExtendedDragHandler();
        }
        else {
            getBasicTable().uninstallExtendedDragHandler();
        }
    }

    public boolean isDragExtendedEnabled() {
        return getBasicTable().dragHandler != null;
    }

    /**
     * After the superclass installs the model, it removes listeners whose class name contains
     * UITable's class name, inner classes included, iterating a copy of the array. Each column
     * gets a HeaderRenderer, and the single width listener is taken off and then added once. The
     * model must be a DefaultTableColumnModel.
     */
    @Override
    public void setColumnModel(UITableColumnModel columnModel) {
        super.setColumnModel(columnModel);
        // remove the column model listeners installed by UITable
        for (TableColumnModelListener listener : ((DefaultTableColumnModel) getBasicTable()
                .getColumnModel()).getColumnModelListeners().clone()) {
            if (-1 != listener
                    .getClass().toString().indexOf("com.ulcjava.base.client.UITable")) {
                getBasicTable().getColumnModel().removeColumnModelListener(listener);
            }
        }
        for (int i = 0; i < getBasicTable().getColumnModel().getColumnCount(); i++) {
            getBasicTable().getColumnModel().getColumn(i).setHeaderRenderer(new HeaderRenderer());
        }
        if (colWidthChangeListener != null) {
            getBasicTable().getColumnModel().removeColumnModelListener(colWidthChangeListener);
        }
        else {
            colWidthChangeListener = new ColumnWidthChangeListener();
        }
        getBasicTable().getColumnModel().addColumnModelListener(colWidthChangeListener);
    }

    /**
     * A disabled table shows no popup. Otherwise a menu set for the clicked column's model index
     * wins over the default menu.
     */
    @Override
    protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
        if (isEnabled()) {
            if (columnPopupMenus != null) {
                int column = getBasicTable().columnAtPoint(event.getPoint());
                if (column > -1) {
                    int modelIndex = getBasicTable().getColumnModel().getColumn(column).getModelIndex();
                    UIPopupMenu popup = columnPopupMenus.get(modelIndex);
                    if (popup != null) {
                        return popup;
                    }
                }
            }
            return super.getComponentPopupMenu(event);
        }
        return null;
    }

    public void setAbaTransfer(@Nullable UIATransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    @Nullable
    public UIATransfer getAbaTransfer() {
        return transfer;
    }

    /**
     * The table supplies its own user interaction monitor class.
     */
    protected UserInteractionMonitor createUserInteractionMonitor() {
        return new UIATableUserInteractionMonitor();
    }

    /**
     * @return true if a column width change event of any table is still pending
     */
    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
    public static boolean areAnyActive() {
        // Runs on the event thread through invokeAndWait, so it must not be called from that
        // thread. It reports whether any table in any active session still has its column-width
        // timer running. The AtomicBoolean carries the answer out of the Runnable.
        final AtomicBoolean ret = new AtomicBoolean();
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    for (UISession session : UISession.getActiveSessions()) {
                        ICallable[] tables = session.getRegistry().findAssignables(UIATable.class);
                        for (ICallable table : tables) {
                            ColumnWidthChangeListener listener = ((UIATable) table).colWidthChangeListener;
                            if (listener != null && listener.timer != null && listener.timer.isRunning()) {
                                ret.set(true);
                                break;
                            }
                        }
                    }
                }
            });
        }
        catch (InterruptedException | InvocationTargetException e) {
            // Interruption and exceptions from the Runnable are rethrown unchecked.
            throw ExceptionUtil.toUnchecked(e);
        }
        return ret.get();
    }

    /**
     * Basic Swing table at the top of the chain. It sends editing, editor lookup and key bindings
     * through the handlers, makes focus requests wait for validation, buffers mouse events, and
     * paints strike-outs, the selected-row underline, hyperlinks and the extended drag feedback.
     */
    public class AbaBasicTable extends FixableBasicTable
            implements ValidatableBasicTableComponent, ProxyRenderable,
            KeyboardFocusGetter {

        public Map<Integer, Map<Integer, Integer>> multilineCellSizes = New.hashMap();
        private Color nonSelectionForeground;
        private Color editingRowColor;
        /**
         * Starts from the current theme's value and can be replaced by
         * setSelectionBackgroundNoFocus.
         */
        private Color selectionBackgroundNoFocus = UIALookAndFeelHelper.currentThemeProperties()
                .getTableSelectionBackgroundNoFocus();
        private boolean isMultiline = false;
        private boolean doSetEditorValueToModel = true;
        /**
         * One-shot flag: the next setValueAt writes nothing and clears it.
         */
        private boolean dropNextSetValueAt;
        /**
         * True while afterRequestFocus replays buffered events, so changeSelection does not record
         * the replayed selection in the script capturer again.
         */
        private boolean replayingMouseEvent = false;
        private boolean mixColors = true;
        /**
         * Non-null exactly while hyperlinks are enabled; isHyperlinksEnabled tests it.
         */
        private GlobalModifierKeyActionInterface mAltKeyActionListener;
        /**
         * Cursor saved before switching to the hand cursor over a link, and restored when leaving
         * it or releasing Alt.
         */
        private Cursor originalCursor;
        private DnDExtendedHandler dragHandler;
        /**
         * Tracks whether the drag handler's listeners are attached, so adding and removing never
         * happen twice.
         */
        private boolean dragHandlerListenersAdded = false;

        public AbaBasicTable() {
            super();
        }

        /**
         * Undoes what the table installs while shown: focus traversal policy, the response-end
         * entry, the global Alt-key listener, the drag handler listeners and the proxy renderer's
         * busy components. addNotify adds the drag listeners and the Alt-key listener again.
         */
        @Override
        public void removeNotify() {
            tableEditHandler.removeFocusTraversalPolicy(true);
            super.removeNotify();
            removeUlcResponseEndListener(this);
            KeyboardUtil.removeGlobalModifierKeyListener(mAltKeyActionListener);

            if (dragHandler != null && dragHandlerListenersAdded) {
                removeMouseListener(dragHandler);
                removeMouseMotionListener(dragHandler);
                removeComponentListener(dragHandler);
                getDragGestureRecognizer().getDragSource()
                        .removeDragSourceMotionListener(dragHandler);
                getDragGestureRecognizer().getDragSource().removeDragSourceListener(dragHandler);

                dragHandlerListenersAdded = false;
            }

            ProxyFocusTableCellRenderer.cleanBusyComponents(proxyFocusTableCellRenderer);
        }

        /**
         * Moves visibleRowsModelListener, and the ScrollManager's new-data hook, from the old
         * model to the new one before the superclass switches. The JTable constructor calls
         * setModel before init has created scrollManager, so that first call skips the hook.
         */
        @Override
        public void setModel(TableModel dataModel) {
            if (getModel() != null) {
                getModel().removeTableModelListener(visibleRowsModelListener);
            }
            if (dataModel != null) {
                dataModel.addTableModelListener(visibleRowsModelListener);
            }
            if (scrollManager != null) {
                if (getModel() instanceof UIATableModelAdapter) {
                    ((UIATableModelAdapter) getModel()).setNewDataArrivedListener(null);
                }
                if (dataModel instanceof UIATableModelAdapter) {
                    ((UIATableModelAdapter) dataModel).setNewDataArrivedListener(scrollManager);
                }
            }
            super.setModel(dataModel);
        }

        public Map<Integer, Map<Integer, Integer>> getMultilineCellSizes() {
            return multilineCellSizes;
        }

        @Override
        protected void initializeLocalVars() {
            super.initializeLocalVars();
            // UIManager.getInt returns 0 for a missing key, so without that entry the default row
            // height is kept.
            final int abaRowHeight = UIManager.getDefaults().getInt("AbaBasicTable.rowHeight");
            if (abaRowHeight > 0) {
                setRowHeight(abaRowHeight);
            }
        }

        public void setMixColors(boolean mix) {
            mixColors = mix;
        }

        @Override
        public boolean isMixColors() {
            return mixColors;
        }

        public void setDoSetEditorValueToModel(boolean doSetEditorValueToModel) {
            this.doSetEditorValueToModel = doSetEditorValueToModel;
        }

        @Override
        public void setDropNextSetValueAt(boolean dropNextSetValueAt) {
            this.dropNextSetValueAt = dropNextSetValueAt;
        }

        /**
         * Writes only when editor values go to the model, no drop is pending, the row still exists
         * and the edit handler agrees. Otherwise it writes nothing and clears the one-shot drop
         * flag. Example: after forceEditCellAt with dropNextSetValueAt true, the next write is
         * dropped and the one after it goes through.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
            if (doSetEditorValueToModel && !dropNextSetValueAt) {
                if (row < getRowCount()) {
                    if (getTableEditHandler().setValueAt(value, row, column)) {
                        super.setValueAt(value, row, column);
                    }
                }
            }
            else {
                dropNextSetValueAt = false;
            }
        }

        /*
         * Implementation of ProxyRenderer
         */
        @Override
        public boolean isCellUnderSpan(int row, int col) {
            return getCellSpanModel().isCellUnderSpan(row, col);
        }

        public UIComponent getUIComponent() {
            return UIATable.this;
        }

        @Override
        public boolean isMultilineTable() {
            return isMultiline;
        }

        /**
         * Records the selection change before the edit and the edit itself only when the edit
         * handler actually started it.
         */
        @Override
        public boolean editCellAt(final int row, final int column, final EventObject e) {
            IScriptCapturer.ITable capturer = AbaScriptCapturer.capturer(getSession()).table(UIATable.this);
            capturer.selectionChanging(row, column, false, false);
            boolean result = tableEditHandler.editCellAt(row, column, e);
            if (result) {
                capturer.editCellAt(row, column, e);
            }
            return result;
        }

        /**
         * The super methods below let the handlers reach JTable's own behaviour without running
         * into these overrides again.
         */
        @Override
        public boolean superEditCellAt(final int row, final int column, final EventObject e) {

            return super.editCellAt(row, column, e);
        }

        @Override
        public boolean isCellEditable(final int row, final int column) {
            return tableEditHandler.isCellEditable(row, column);
        }

        @Override
        public boolean superIsCellEditable(final int row, final int column) {
            return super.isCellEditable(row, column);
        }

        @Override
        public void editingStopped(final ChangeEvent e) {
            tableEditHandler.editingStopped(e);
        }

        @Override
        public void superEditingStopped(final ChangeEvent e) {
            super.editingStopped(e);
        }

        @Override
        public boolean isReadOnly() {
            return UIATable.this.isReadOnly();
        }

        /**
         * While editing, focus is granted at once; otherwise validation must pass first. When it
         * does not, the buffered mouse events are cleared so they are never replayed.
         */
        @Override
        public void requestFocus() {
            if (isEditing() || Utilities.runValidation(UIATable.this, "selectionParam")) {
                super.requestFocus();
            }
            else {
                resetValidationMouse();
            }
        }

        /**
         * Returns the cached state, so code asking during a focus change sees what the last focus
         * event reported.
         */
        @Override
        public boolean isFocusOwner() {
            return getFastFocusState();
        }

        @Override
        public boolean requestFocus(boolean temporary) {
            // The short-circuit means the superclass is asked for focus only after validation
            // passes.
            boolean result = isEditing() || (Utilities.runValidation(UIATable.this, "selectionParam")
                    && super.requestFocus(temporary));
            if (!result) {
                resetValidationMouse();
            }
            return result;
        }

        @Override
        public boolean requestFocusInWindow() {
            boolean result = isEditing() || (Utilities.runValidation(UIATable.this, "selectionParam")
                    && super.requestFocusInWindow());
            if (!result) {
                resetValidationMouse();
            }
            return result;
        }

        @Override
        protected boolean requestFocusInWindow(boolean temporary) {
            boolean result = isEditing() || (Utilities.runValidation(UIATable.this, "selectionParam")
                    && super.requestFocusInWindow(temporary));
            if (!result) {
                resetValidationMouse();
            }
            return result;
        }

        @Override
        public boolean isKeyboardFocusEnabled() {
            return keyboardFocusEnabled;
        }

        public void setKeyboardFocusEnabled(boolean enabled) {
            keyboardFocusEnabled = enabled;
        }

        /**
         * Replays the buffered press, then the release and click if recorded, as validated events
         * on a later event-queue turn. The check is repeated inside because the buffer may be
         * cleared before the Runnable runs. With a UIAListSelectionModel, the next selection is
         * marked for validation during the replay.
         */
        private void afterRequestFocus() {
            if (isWaitingForValidation()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (isWaitingForValidation()) {
                            replayingMouseEvent = true;
                            try {
                                if (getBasicTable()
                                        .getSelectionModel() instanceof UIAListSelectionModel) {
                                    ((UIAListSelectionModel) getBasicTable().getSelectionModel())
                                            .setValidateNextSelection(true);
                                    processMouseEvent(waitingForValidationMouseEvent, true);
                                    if (waitingForValidationMouseEventReleased != null) {
                                        processMouseEvent(waitingForValidationMouseEventReleased,
                                                true);
                                    }
                                    if (waitingForValidationMouseEventClicked != null) {
                                        processMouseEvent(waitingForValidationMouseEventClicked,
                                                true);
                                    }
                                    ((UIAListSelectionModel) getBasicTable().getSelectionModel())
                                            .setValidateNextSelection(false);

                                }
                                else {
                                    processMouseEvent(waitingForValidationMouseEvent, true);
                                }
                            }
                            finally {
                                replayingMouseEvent = false;
                            }
                            // Clearing the buffer ends the waiting state, so later events are
                            // dispatched normally again.
                            resetValidationMouse();
                        }
                    }
                });
            }
        }

        /**
         * Has no effect until an extended drag handler is installed.
         */
        public void setDragExtendedOnlyPaintOnMove(boolean only) {
            if (dragHandler != null) {
                dragHandler.setOnlyPaintOnMove(only);
            }
        }

        /**
         * Package-private pair used by setDragExtendedEnabled; installing twice keeps the first
         * handler.
         */
        void uninstallExtendedDragHandler() {
            if (dragHandler != null) {
                removeDragHandlerListeners();
                dragHandler = null;
            }
        }

        void installExtendedDragHandler() {
            if (dragHandler == null) {
                dragHandler = createDragHandler();
                addDragHandlerListeners();
            }
        }

        /** The handler of the extended drag feedback; table trees with fill dragging give their own. */
        protected DnDExtendedHandler createDragHandler() {
            return new DnDExtendedHandler(UIATable.this, getBasicTable());
        }

        protected DnDExtendedHandler getDragHandler() {
            return dragHandler;
        }

        /**
         * Detaches the handler from the table's mouse, motion and component events and from the
         * drag source.
         */
        private void removeDragHandlerListeners() {
            if (dragHandler != null && dragHandlerListenersAdded) {
                removeMouseListener(dragHandler);
                removeMouseMotionListener(dragHandler);
                removeComponentListener(dragHandler);
                getDragGestureRecognizer().getDragSource()
                        .removeDragSourceMotionListener(dragHandler);
                getDragGestureRecognizer().getDragSource().removeDragSourceListener(dragHandler);

                dragHandlerListenersAdded = false;
            }
        }

        /**
         * The same drag source from the gesture recognizer is used here and in removal, so the
         * listeners added can be removed again.
         */
        private void addDragHandlerListeners() {
            if (dragHandler != null && !dragHandlerListenersAdded) {
                addMouseListener(dragHandler);
                addMouseMotionListener(dragHandler);
                addComponentListener(dragHandler);
                getDragGestureRecognizer().getDragSource()
                        .addDragSourceMotionListener(dragHandler);
                getDragGestureRecognizer().getDragSource().addDragSourceListener(dragHandler);

                dragHandlerListenersAdded = true;
            }
        }

        /**
         * After the normal painting and the drag feedback, it draws strike-out lines and the
         * selected-row underline over the rows in the clip. Rows under clip points with no row
         * fall back to the first or last row.
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (dragHandler != null) {
                dragHandler.paint(g);
            }
            if (getModel() instanceof UIATableModelAdapter
                            && ((UIATableModelAdapter) getModel()).hasStrikeOuts()
                    || underlineSelectedRow && getSelectedRow() >= 0) {
                Rectangle clip = g.getClipBounds();
                boolean ltr = getComponentOrientation().isLeftToRight();
                Point upperLeft = clip.getLocation();
                if (!ltr) {
                    upperLeft.x++;
                }

                Point lowerRight = new Point(clip.x + clip.width - (ltr ? 1 : 0), clip.y + clip.height);

                // Clip corners outside any row give -1, which is widened to the first or last row
                // so every visible row is checked.
                int rMin = rowAtPoint(upperLeft);
                int rMax = rowAtPoint(lowerRight);

                if (rMin == -1) {
                    rMin = 0;
                }

                if (rMax == -1) {
                    rMax = getRowCount() - 1;
                }

                for (int row = rMin; row <= rMax; row++) {
                    Color strikeOutColor = ((UIATableModelAdapter) getModel())
                            .getStrikeOutColor(row);
                    if (strikeOutColor != null) {
                        Rectangle rect = getCellRect(row, 0, true);
                        // The line runs through the row's vertical middle, from the clip's left
                        // edge to whichever ends first, the clip or the last column.
                        int y = rect.y + rect.height / 2;
                        Rectangle lastRect = getCellRect(row, getColumnCount() - 1, true);
                        int x1 = Math.min(clip.x + clip.width, lastRect.x + lastRect.width);

                        Color oldColor = g.getColor();
                        g.setColor(strikeOutColor);
                        g.drawLine(clip.x, y, x1, y);

                        g.setColor(oldColor);
                    }
                }

                // A two-pixel bar along the selected row's bottom edge. Example: clip from x 0 and
                // 300 wide with the last column ending at 500 gives width 300.
                if (underlineSelectedRow && getSelectedRow() >= 0) {
                    Rectangle rect = getCellRect(getSelectedRow(), 0, true);
                    int y = rect.y + rect.height;
                    Rectangle lastRect = getCellRect(getSelectedRow(), getColumnCount() - 1,
                            true);
                    int width;
                    if (clip.x + clip.width < lastRect.x + lastRect.width) {
                        width = clip.width;
                    }
                    else {
                        width = lastRect.x + lastRect.width;
                    }
                    Color oldColor = g.getColor();
                    g.setColor(rowUnderlineColour);
                    g.fillRect(clip.x, y - 2, width, 2);

                    g.setColor(oldColor);
                }
            }
        }

        /**
         * Always removes the previous Alt-key listener first. When enabled it installs a new one
         * that repaints on every Alt toggle and restores the saved cursor once Alt is released.
         */
        public void setHyperlinksEnabled(boolean enabled) {
            KeyboardUtil.removeGlobalModifierKeyListener(mAltKeyActionListener);
            mAltKeyActionListener = null;
            if (enabled) {
                mAltKeyActionListener = new GlobalModifierKeyActionInterface() {
                    @Override
                    public void altKeyToggled(boolean pressed) {
                        invalidate();
                        repaint();
                        if (!KeyboardUtil.isAltPressed()) {
                            setCursor(originalCursor);
                        }
                    }
                };
                KeyboardUtil.addGlobalModifierKeyListener(mAltKeyActionListener);
            }
        }

        /**
         * A single left press over a painted link fires the editor's link event for that cell and
         * returns true, so the press goes no further.
         */
        private boolean checkHyperLinkConsume(MouseEvent e) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1
                    && e.getClickCount() == 1) {
                IUAEditorComponent hyperlinkComponent = getHyperlinkComponent(e);

                if (hyperlinkComponent != null) {
                    int row = rowAtPoint(e.getPoint());
                    int col = columnAtPoint(e.getPoint());
                    hyperlinkComponent.getEntry().fireEditorLinkEvent(row, col);

                    return true;
                }
            }

            return false;
        }

        /**
         * Renders the cell to find an entry editor that paints a link, then checks the mouse
         * against the text area. That area has the renderer's preferred width, placed left, right
         * or centre like the data type's alignment. Example: a 100-pixel cell with 40-pixel text
         * aligned right covers x 60 to 100. A rendered width under 10 pixels counts as being over
         * the link.
         */
        private IUAEditorComponent getHyperlinkComponent(MouseEvent e) {
            if (isHyperlinksEnabled()) {
                int row = rowAtPoint(e.getPoint());
                int col = columnAtPoint(e.getPoint());

                if (col > -1 && row > -1) {
                    Component rendComp = getCellRenderer(row, col).getTableCellRendererComponent(this,
                            getValueAt(row, col), false, false, row, col);

                    if (rendComp instanceof EntryRendererFactory.IEntryRendererInterface) {
                        IUAEditorComponent editor = ((EntryRendererFactory.IEntryRendererInterface) rendComp)
                                .getEntryPanel().getEditorComponent();

                        if (editor.isPaintEditorLink()) {
                            Rectangle cellRect = getCellRect(row, col, false);
                            rendComp.setBounds(cellRect);
                            Point pointOnCell = new Point(e.getX() - cellRect.x, e.getY() - cellRect.y);
                            Rectangle rendererRect = new Rectangle(0, 0,
                                    rendComp.getPreferredSize().width, cellRect.height);
                            if (editor.getDataType().getHorizontalAlignment() == SwingConstants.RIGHT) {
                                rendererRect = new Rectangle(cellRect.width - rendererRect.width, 0,
                                        rendererRect.width, cellRect.height);
                            }
                            else if (editor.getDataType()
                                    .getHorizontalAlignment() == SwingConstants.CENTER) {
                                rendererRect = new Rectangle(
                                        (cellRect.width - rendererRect.width) / 2, 0,
                                        rendererRect.width, cellRect.height);
                            }
                            boolean isOver = rendererRect.width < 10
                                    || rendererRect.contains(pointOnCell);
                            if (isOver) {
                                return editor;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Saves the current cursor only when switching to the hand cursor, so moving within a link
         * does not overwrite it with the hand.
         */
        private void hyperlinkMotion(MouseEvent e) {
            if (getHyperlinkComponent(e) != null) {
                if (getCursor() != Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)) {
                    originalCursor = getCursor();
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
            }
            else {
                setCursor(originalCursor);
            }
        }

        @Override
        public boolean isHyperlinksEnabled() {
            return mAltKeyActionListener != null;
        }

        /**
         * Clearing the press is what ends isWaitingForValidation.
         */
        private void resetValidationMouse() {
            waitingForValidationMouseEvent = null;
            waitingForValidationMouseEventReleased = null;
            waitingForValidationMouseEventClicked = null;
        }

        /**
         * Programmatic selections are always recorded, through forceCapturer.
         */
        @Override
        public void setRowSelectionInterval(int index0, int index1) {
            super.setRowSelectionInterval(index0, index1);
            AbaScriptCapturer.forceCapturer(getSession()).table(UIATable.this)
                    .setRowSelectionInterval(index0, index1);
        }

        @Override
        public void setColumnSelectionInterval(int index0, int index1) {
            super.setColumnSelectionInterval(index0, index1);
            AbaScriptCapturer.forceCapturer(getSession()).table(UIATable.this)
                    .setColumnSelectionInterval(index0, index1);
        }

        /**
         * Ignored entirely while selection changes are not allowed. It also skips a click in a
         * denied column on a row already in a multi-row selection, and changes made by drag
         * motion. It applies the change when no unfocused motion is running and either no mouse
         * event is being processed or the table or its editor has focus. Otherwise the selection
         * is deferred and processMouseEvent buffers the press.
         */
        @Override
        public void changeSelection(final int rowIndex, final int columnIndex, final boolean toggle,
                final boolean extend) {
            if (UIATable.this.isSelectionChangeAllowed()) {
                if (denySelectionOnColumn.contains(columnIndex) && getSelectedRowCount() > 1
                        && ArrayUtil.contains(rowIndex, getSelectedRows())) {
                    return;
                }
                if (getDragEnabled() && mouseMotionRunning) {
                    return;
                }
                if (!replayingMouseEvent) {
                    AbaScriptCapturer.capturer(getSession()).table(UIATable.this)
                            .selectionChanging(rowIndex, columnIndex, toggle, extend);
                }
                if (!processMouseMotionWithNoFocus && (!processingMouseEvent || hasFocus()
                        || isEditing() && getBasicTable().getEditorComponent().hasFocus())) {
                    super.changeSelection(rowIndex, columnIndex, toggle, extend);
                    // In a multiline table the last row is scrolled into view one event-queue turn
                    // later, after the row heights are laid out, and only if it is still selected.
                    if (isMultilineTable() && rowIndex == getRowCount() - 1) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (getSelectedRow() == rowIndex && getAutoscrolls()) {
                                    Rectangle cellRect = getCellRect(rowIndex, columnIndex, false);
                                    if (cellRect != null) {
                                        scrollRectToVisible(cellRect);
                                    }
                                }
                            }
                        });
                    }
                }
                else {
                    // A table with a filterable header that already owns focus takes the selection
                    // at once.
                    if (getTableHeader() instanceof UIAFilterableTableHeader.FilterableTableHeader
                            && Utilities.getFocusOwner(this) == this) {
                        super.changeSelection(rowIndex, columnIndex, toggle, extend);
                        return;
                    }
                    // the selection is replayed after the validation
                    waitingForValidationToChangeSelection = true;
                }
            }
        }

        @Override
        public boolean isValidationRunning() {
            return tableValidator.isValidationRunning();
        }

        @Override
        public AbaULCConstants.GridValidationType getRunningValidation() {
            return tableValidator.getRunningValidation();
        }

        /**
         * Looks up the column's entry first, then the -1 default; null when neither exists.
         */
        public TableCellRenderer getHeaderRendererClient(int column) {
            if (tableHeaderRendererCache != null) {
                if (tableHeaderRendererCache.containsKey(column)) {
                    return tableHeaderRendererCache.get(column);
                }
                if (tableHeaderRendererCache.containsKey(-1)) {
                    return tableHeaderRendererCache.get(-1);
                }
            }
            return null;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            return getCellRenderer(row, column, true);
        }

        /**
         * Tries, in order, the client renderer for the column's model index, the -1 default, then
         * JTable's own. Cells whose value is not up to date get PENDING_CELL_RENDERER. A JTable
         * renderer that is not the server-side marker is wrapped in a new TableCellRendererClient
         * on each call. With withProxy the result goes into the shared proxy, or the fixing-column
         * proxy for the current fixing column.
         */
        protected final TableCellRenderer getCellRenderer(int row, int column, boolean withProxy) {
            int columnModelIndex = getColumnModel().getColumn(column).getModelIndex();
            TableCellRenderer renderer;
            if (tableCellRendererCache != null && tableCellRendererCache.containsKey(columnModelIndex)) {
                if (((UITableModelAdapter) getModel()).isValueUpToDate(row, columnModelIndex)) {
                    renderer = tableCellRendererCache.get(columnModelIndex);
                }
                else {
                    renderer = PENDING_CELL_RENDERER;
                }
            }
            else if (tableCellRendererCache != null && tableCellRendererCache.containsKey(-1)) {
                if (((UITableModelAdapter) getModel()).isValueUpToDate(row, columnModelIndex)) {
                    renderer = tableCellRendererCache.get(-1);
                }
                else {
                    renderer = PENDING_CELL_RENDERER;
                }
            }
            else {
                renderer = super.getCellRenderer(row, column);
                if (renderer instanceof PendingCellRendererComponent) {
                    renderer = PENDING_CELL_RENDERER;
                }
                else if (getColumnModel().getColumn(column).getCellRenderer() != UIAbstractTable.SERVER_SIDE_RENDERER) {
                    renderer = new TableCellRendererClient(renderer, UIATable.this);
                }
            }
            if (withProxy) {
                proxyFocusTableCellRenderer.setOriginal(renderer, row, column, this);
                if (column == getCurrentFixingColumnIndex()) {
                    return getFixableColumnsProxyRenderer(proxyFocusTableCellRenderer);
                }
                return proxyFocusTableCellRenderer;
            }
            return renderer;
        }

        /**
         * Looks up the renderer the same way as cells, through the -1 default. Because a renderer
         * may serve several columns, the icon is set or cleared on every call. Word-wrap header
         * renderers receive the icon looked up for the column, which may be null.
         */
        @Override
        public TableCellRenderer getHeaderRenderer(int column) {
            int columnModelIndex = getColumnModel().getColumn(column).getModelIndex();
            TableCellRenderer renderer;
            if (tableHeaderRendererCache != null && tableHeaderRendererCache.containsKey(columnModelIndex)) {
                renderer = tableHeaderRendererCache.get(columnModelIndex);
            }
            else if (tableHeaderRendererCache != null && tableHeaderRendererCache.containsKey(-1)) {
                renderer = tableHeaderRendererCache.get(-1);
            }
            else {
                renderer = super.getHeaderRenderer(column);
            }
            if (renderer instanceof UILabel) {
                if (headerIcons.get(getColumnModel().getColumn(column).getModelIndex()) != null) {
                    ((UILabel) renderer).getBasicLabel().setIcon(UIUtilities.getIconByID(
                            headerIcons.get(getColumnModel().getColumn(column).getModelIndex())));
                }
                else {
                    ((UILabel) renderer).setIcon(null);
                }
            }
            else if (renderer instanceof JLabel) {
                if (headerIcons.get(getColumnModel().getColumn(column).getModelIndex()) != null) {
                    ((JLabel) renderer).setIcon(UIUtilities.getIconByID(
                            headerIcons.get(getColumnModel().getColumn(column).getModelIndex())));
                }
                else {
                    ((JLabel) renderer).setIcon(null);
                }
            }
            else if (!(renderer instanceof PendingCellRendererComponent)
                    && renderer instanceof ClientWordWrapHeaderRenderer) {
                ((ClientWordWrapHeaderRenderer) renderer).setIcon(UIUtilities.getIconByID(
                        headerIcons.get(getColumnModel().getColumn(column).getModelIndex())));
            }
            return renderer;
        }

        /**
         * Picks the editor like getCellRenderer. A pending server editor makes the edit handler
         * wait for it. The editor is then put behind a proxy from getFreeProxyEditor, and null is
         * returned when no proxy is free. Validation setup is skipped for read-only tables and for
         * the pending editor.
         */
        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            int columnModelIndex = getColumnModel().getColumn(column).getModelIndex();
            TableCellEditor editor;
            if (cellEditorClientCache != null && cellEditorClientCache.containsKey(columnModelIndex)) {
                if (((UITableModelAdapter) getModel()).isValueUpToDate(row, columnModelIndex)) {
                    editor = cellEditorClientCache.get(columnModelIndex);
                }
                else {
                    editor = PENDING_CELL_EDITOR;
                }
            }
            else if (cellEditorClientCache != null && cellEditorClientCache.containsKey(-1)) {
                if (((UITableModelAdapter) getModel()).isValueUpToDate(row, columnModelIndex)) {
                    editor = cellEditorClientCache.get(-1);
                }
                else {
                    editor = PENDING_CELL_EDITOR;
                }
            }
            else {
                editor = super.getCellEditor(row, column);
                if (editor instanceof PendingCellEditorComponent) {
                    tableEditHandler.waitForEditor(row, column);
                }
            }
            ProxyTableCellEditor proxy = getFreeProxyEditor(row, column);
            if (proxy == null) {
                return null;
            }
            proxy.setOriginal(editor);
            if (!isReadOnly && editor != PENDING_CELL_EDITOR) {
                tableValidator.performValidationInitialization(UIATable.this, editor, row, column);
            }
            return proxy;
        }

        /**
         * Every column has two proxy editors. Returns the one already used for the row, otherwise a free
         * one; an editor in use for another row is released unless it is the one currently editing.
         */
        protected ProxyTableCellEditor getFreeProxyEditor(int row, int column) {
            // Example: asking for row 4 while proxy 0 edits row 2, the current edit, and proxy 1
            // is in use for row 7. Proxy 1 is released, and the recursive call finds it free and
            // assigns it to row 4.
            if (proxyEditorCache == null) {
                proxyEditorCache = new HashMap<>();
            }
            if (!proxyEditorCache.containsKey(column)) {
                proxyEditorCache.put(column, new ProxyTableCellEditor[2]);
            }
            if (proxyEditorCache.get(column)[0] == null) {
                proxyEditorCache.get(column)[0] = new ProxyTableCellEditor(UIATable.this, this);
            }
            if (proxyEditorCache.get(column)[1] == null) {
                proxyEditorCache.get(column)[1] = new ProxyTableCellEditor(UIATable.this, this);
            }
            ProxyTableCellEditor proxyEditor = proxyEditorCache.get(column)[0];
            if (proxyEditor.getInUseRow() == row) {
                return proxyEditor;
            }
            proxyEditor = proxyEditorCache.get(column)[1];
            if (proxyEditor.getInUseRow() == row) {
                return proxyEditor;
            }
            proxyEditor = proxyEditorCache.get(column)[0];
            if (!proxyEditor.isInUse() && proxyEditor.getLastInUseRow() == row) {
                return proxyEditor;
            }
            proxyEditor = proxyEditorCache.get(column)[1];
            if (!proxyEditor.isInUse() && proxyEditor.getLastInUseRow() == row) {
                return proxyEditor;
            }
            proxyEditor = proxyEditorCache.get(column)[0];
            if (proxyEditor.isInUse() && proxyEditor.getInUseRow() != row) {
                proxyEditor = proxyEditorCache.get(column)[1];
                if (proxyEditor.isInUse() && proxyEditor.getInUseRow() != row) {
                    proxyEditor = proxyEditorCache.get(column)[0];
                    if (isEditing() && proxyEditor.isInUse() && column == getEditingColumn()
                            && proxyEditor.getInUseRow() == getEditingRow()) {
                        proxyEditor = proxyEditorCache.get(column)[1];
                        if (isEditing() && proxyEditor.isInUse() && column == getEditingColumn()
                                && proxyEditor.getInUseRow() == getEditingRow()) {
                            Logger.getLogger(getClass().getName())
                                    .warning("No Free Editor Found For Column: " + column);
                            return null;
                        }
                    }
                    proxyEditor.setInUse(-1);
                    return getFreeProxyEditor(row, column);
                }
            }
            proxyEditor.setInUse(row);
            return proxyEditor;
        }

        /**
         * First turns a small left-button press-to-release movement into a LeftClick action. It
         * then drops clicks within 100 ms after a list editor's popup closed. The event is
         * dispatched as validated only when no press is buffered, or that check is off, and the
         * table owns focus or is editing.
         */
        @Override
        protected void processMouseEvent(MouseEvent event) {
            if (detectSmallMouseMovementsActive || detectSmallMouseMovementsActiveOnDrag) {
                if (event.getButton() == MouseEvent.BUTTON1) {
                    if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                        detectSmallMovementsMouseEventClicked = event;
                    }

                    if (event.getID() == MouseEvent.MOUSE_RELEASED) {
                        if (detectSmallMovementsMouseEventClicked != null) {
                            // Example: press at (10,10), release at (14,12): a movement of 4 and 2
                            // is above zero and under the 10-pixel limit on both axes, so
                            // LeftClick is sent for the press position. A release without any
                            // movement is not reported here.
                            int diffX = Math.abs(event.getX() - detectSmallMovementsMouseEventClicked.getX());
                            int diffY = Math.abs(event.getY() - detectSmallMovementsMouseEventClicked.getY());
                            if ((diffX + diffY) > 0 && diffX < getDetectSmallMovementPixelCount()
                                    && diffY < getDetectSmallMovementPixelCount()) {
                                fireTableActionEvent(AbaULCConstants.MouseActionType.LeftClick.getTypeId(),
                                        getBasicTable().rowAtPoint(detectSmallMovementsMouseEventClicked.getPoint()),
                                        getBasicTable().columnAtPoint(detectSmallMovementsMouseEventClicked.getPoint()), 1);
                            }
                        }
                        detectSmallMovementsMouseEventClicked = null;
                    }
                }
            }

            // ignore clicks right after the popup of a list editor was closed
            if (event.getClickCount() > 0
                    && isEditing()
                    && UIATableHelper.getEditorComponent(getEditorComponent()) instanceof ListEditorComponent) {
                ListEditorComponent cb = (ListEditorComponent) UIATableHelper
                        .getEditorComponent(getEditorComponent());
                if (System.currentTimeMillis() - cb.getLastInvisibleTime() < 100) {
                    return;
                }
            }

            boolean isFocusOwnerOnFrame = Utilities.getFocusOwner(this) == this;
            processMouseEvent(event, (!isNewWaitingForValidationFeatureEnabled()
                    || !isWaitingForValidation()) && (isFocusOwnerOnFrame || isEditing()));

        }

        /**
         * With dragging enabled the limit is the platform drag threshold plus one, so any release
         * that did not start a drag counts. Example: threshold 5 allows movements up to 5 pixels.
         */
        private int getDetectSmallMovementPixelCount() {
            return detectSmallMouseMovementsActive ? detectSmallMovementPixelCount
                    : (getDetectSmallDragMovementTreshold() + 1);
        }

        /**
         * Reads the drag threshold from the desktop properties once; a missing or non-Integer
         * property falls back to 5.
         */
        private int getDetectSmallDragMovementTreshold() {
            if (detectSmallDragMovementTreshold == -1) {
                try {
                    detectSmallDragMovementTreshold = ((Integer) Toolkit.getDefaultToolkit()
                            .getDesktopProperty("DnD.gestureMotionThreshold"))
                            .intValue();
                }
                catch (Exception e) {
                    detectSmallDragMovementTreshold = 5;
                }
            }
            return detectSmallDragMovementTreshold;
        }

        /**
         * Marks a motion as running so changeSelection can ignore drag selections. Without focus
         * and without editing, the unfocused-motion flag makes changeSelection defer instead of
         * selecting. Hyperlink cursor handling runs after the motion.
         */
        @Override
        protected void processMouseMotionEvent(MouseEvent event) {
            mouseMotionRunning = true;
            boolean isFocusOwnerOnFrame = Utilities.getFocusOwner(this) == this;

            if (!isFocusOwnerOnFrame && !isEditing()) {
                processMouseMotionWithNoFocus = true;
                try {
                    super.processMouseMotionEvent(event);
                }
                finally {
                    processMouseMotionWithNoFocus = false;
                }
            }
            else {
                super.processMouseMotionEvent(event);
            }
            hyperlinkMotion(event);
            mouseMotionRunning = false;
        }

        /**
         * Link presses are consumed first. Unvalidated events, under the default behaviour, run
         * with processingMouseEvent set, so a deferred selection makes this event the buffered
         * press. While a press is buffered, the following release and click are recorded for
         * replay.
         */
        protected void processMouseEvent(final MouseEvent event, final boolean isValidated) {
            if (checkHyperLinkConsume(event)) {
                return;
            }
            if (!isValidated && defaultValidationBehaviour) {
                processingMouseEvent = true;
                tableEditHandler.processMouseEvent(event);
                if (waitingForValidationToChangeSelection) {
                    waitingForValidationMouseEvent = event;
                    waitingForValidationToChangeSelection = false;
                }
                if (isWaitingForValidation() && event.getID() == MouseEvent.MOUSE_RELEASED) {
                    waitingForValidationMouseEventReleased = event;
                }
                if (isWaitingForValidation() && event.getID() == MouseEvent.MOUSE_CLICKED) {
                    waitingForValidationMouseEventClicked = event;
                }
                processingMouseEvent = false;
            }
            else {
                tableEditHandler.processMouseEvent(event);
            }
        }

        private boolean isWaitingForValidation() {
            return waitingForValidationMouseEvent != null;
        }

        /**
         * All key bindings go through the key handler first; superProcessKeyBinding gives it
         * JTable's own handling.
         */
        @Override
        public boolean processKeyBinding(final KeyStroke ks, final KeyEvent e,
                final int condition, final boolean pressed) {
            return tableKeyHandler.processKeyBinding(ks, e, condition, pressed);
        }

        @Override
        public boolean superProcessKeyBinding(final KeyStroke ks, final KeyEvent e,
                final int condition, final boolean pressed) {
            return super.processKeyBinding(ks, e, condition, pressed);
        }

        @Override
        public void superProcessMouseEvent(final MouseEvent event) {
            super.processMouseEvent(event);
        }

        /**
         * Tells an enclosing AbaScrollPane that a block increment was asked for; multiline tables
         * scroll by a fixed 50 pixels per block.
         */
        @Override
        public int getScrollableBlockIncrement(final Rectangle visibleRect,
                final int orientation, final int direction) {
            if (hasAbaScrollPane()) {
                getAbaScrollPane().calledGetScrollableBlockIncrement();
            }
            if (isMultilineTable()) {
                return 50;
            }

            return super.getScrollableBlockIncrement(visibleRect, orientation, direction);
        }

        public final boolean hasAbaScrollPane() {
            return getViewport() != null
                    && getViewport().getParent() instanceof UIAGridScrollPane.AbaScrollPane;
        }

        public final UIAGridScrollPane.AbaScrollPane getAbaScrollPane() {
            return (UIAGridScrollPane.AbaScrollPane) getViewport().getParent();
        }

        /**
         * A unit increment of 0 becomes 16 pixels, so each scroll step still moves the view.
         */
        @Override
        public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation,
                final int direction) {
            int tmp = super.getScrollableUnitIncrement(visibleRect, orientation, direction);
            if (tmp == 0) {
                tmp = 16;
            }
            return tmp;
        }

        /**
         * @param color
         * @param colorValue
         * @return shaded color
         */
        public Color shadeColor(final Color color, final int colorValue) {

            return new Color(trimColor(color.getRed(), colorValue),
                    trimColor(color.getGreen() + 2, colorValue),
                    trimColor(color.getBlue(), colorValue));

        }

        @Override
        public Color getSelectionBackgroundNoFocus() {
            return selectionBackgroundNoFocus;
        }

        public void setSelectionBackgroundNoFocus(final Color background) {
            selectionBackgroundNoFocus = background;
        }

        /**
         * Read lazily from the Tree text foreground colour and cached after the first call.
         */
        public Color getNonSelectionForeground() {
            if (nonSelectionForeground == null) {
                nonSelectionForeground = UIManager.getColor("Tree.textForeground");
            }
            return nonSelectionForeground;
        }

        /**
         * The table stretches to fill the viewport only while the viewport is taller than the
         * table's preferred height.
         */
        @Override
        public boolean getScrollableTracksViewportHeight() {

            return getViewport() != null && getViewport().getHeight() > getPreferredSize().height;
        }

        /**
         * Subtract a value (0-255) from a single color value
         *
         * @param colorValue
         *                   a single color value in the range of 0-255
         * @param trimValue
         * @return new color value in the range of 0-255
         */
        private int trimColor(final int colorValue, final int trimValue) {
            int value = colorValue - trimValue;
            if (value < 0) {
                return 0;
            }
            if (value > 255) {
                return 255;
            }
            return value;
        }

        /**
         * Apply a light factor to a single color value using a percentage
         *
         * @param colorValue
         *                   a single color value in the range of 0-255
         * @param percent
         *                   light change in percent
         * @return new color value in the range of 0-255
         */
        private int lightColorValue(final int colorValue, final int percent) {
            int t = (255 - colorValue) * percent;
            if (t % 100 >= 50) {
                t = (t / 100) + 1;
            }
            else {
                t = t / 100;
            }
            return colorValue + t;
        }

        /**
         * @param color
         * @param percent
         * @return lightened color
         */
        public Color lightColor(final Color color, final int percent) {

            return new Color(lightColorValue(color.getRed(), percent),
                    lightColorValue(color.getGreen(), percent),
                    lightColorValue(color.getBlue(), percent));

        }

        @Override
        public boolean isShowFocusedCell() {
            return showFocusedCell;
        }

        public void setEditingRowColor(final Color color) {
            editingRowColor = color;

        }

        @Override
        public Color getEditingRowColor() {
            return editingRowColor;
        }

        public void setMultilineTable(final boolean isMultiline) {
            this.isMultiline = isMultiline;
        }

        /**
         * True when the current editor is a proxy whose original is the pending editor, either
         * this table's own or a server-side pending component.
         */
        @Override
        public boolean isPendingEditor() {
            return (getCellEditor() instanceof ProxyTableCellEditor
                    && (((ProxyTableCellEditor) getCellEditor())
                            .getOriginal() == PENDING_CELL_EDITOR
                            ||
                            ((ProxyTableCellEditor) getCellEditor())
                                    .getOriginal() instanceof PendingCellEditorComponent));
        }

        /**
         * Adds a viewport listener that refreshes the visible rows, and a focus listener that
         * feeds getFastFocusState. It also adds the drag handler and Alt-key listeners that
         * removeNotify took away.
         */
        @Override
        public void addNotify() {
            super.addNotify();

            if (getViewport() != null) {
                getViewport().addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        updateTopBottomVisibleRows();
                    }
                });
            }

            addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    fastFocusState = true;
                }

                @Override
                public void focusLost(FocusEvent e) {
                    fastFocusState = false;
                }

            });
            addDragHandlerListeners();
            if (isHyperlinksEnabled()) {
                KeyboardUtil.addGlobalModifierKeyListener(mAltKeyActionListener);
            }
        }

        @Override
        public boolean getFastFocusState() {
            return fastFocusState;
        }

        @Override
        public boolean isShowEditableCells() {
            return showNonEditableCells;
        }

        @Override
        public boolean isShowEditableCellsOnlyOnSelectedRow() {
            return showNonEditableCellsOnlyOnSelectedRow;
        }

        @Override
        public int getZebraColorOffset() {
            return UIATable.this.getZebraColorOffset();
        }

        @Override
        public Color getZebraColor() {
            return UIATable.this.getZebraColor();
        }

        @Override
        public UIAbstractBorder getFocusedCellBorder() {
            return UIATable.this.getFocusedCellBorder();
        }

        @Override
        public UIAbstractBorder getNonFocusedCellBorder() {
            return UIATable.this.getNonFocusedCellBorder();
        }

        /**
         * Accepts a viewport as the direct parent, or three levels up through two panels as in the
         * fixed-columns layout; otherwise null. The assertion then expects no fixed columns.
         */
        public JViewport getViewport() {
            if (getParent() instanceof JViewport) {
                return (JViewport) getParent();
            }
            else if (getParent() instanceof JPanel
                    && getParent().getParent() instanceof JPanel
                    && getParent().getParent().getParent() instanceof JViewport) {
                return (JViewport) getParent().getParent().getParent();
            }
            // there really should be a jviewport around us
            assert getFixedColumns() <= 0 : "Seems you have a table which is not surrounded by a scrollpane";
            return null;
        }
    }

    /**
     * Sets newWaitingForValidationFeatureEnabled, which processMouseEvent reads when deciding
     * whether an event is validated.
     */
    public void setATK_12912_fixEnabled(boolean newWaitingForValidationFeatureEnabled) {
        this.newWaitingForValidationFeatureEnabled = newWaitingForValidationFeatureEnabled;
    }

    private boolean isNewWaitingForValidationFeatureEnabled() {
        return newWaitingForValidationFeatureEnabled;
    }

    /**
     * When false, processMouseEvent never buffers events for a later replay.
     */
    public void setDefaultValidationBehaviour(boolean value) {
        defaultValidationBehaviour = value;
    }

    public void setDetectSmallMouseMovementsActiveOnDrag(
            boolean detectSmallMouseMovementsActiveOnDrag) {
        this.detectSmallMouseMovementsActiveOnDrag = detectSmallMouseMovementsActiveOnDrag;
    }

    /**
     * Dirty-data owner registered with the session in place of the table. It holds the table
     * weakly, so a registration cannot keep a removed table alive, and it does nothing once the
     * table is collected.
     */
    private static class WeakDirtyDataHandler implements IDirtyDataOwner {
        private final WeakReference<UIATable> toFlush;

        private WeakDirtyDataHandler(UIATable toFlush) {
            this.toFlush = New.weakRef(toFlush);
        }

        @Override
        public void flushDirtyData() {
            UIATable local = toFlush.get();
            if (local != null) {
                local.flushDirtyData();
            }
        }
    }

    /**
     * Fixes the first columns by shrinking the column just after them, the fixing column, as the
     * view scrolls right, and growing it back when scrolling left. Each column's original and
     * minimum widths are stored on its AbaBasicTableColumn. The scroll pane receives the offset so
     * it can keep the fixed part in place.
     */
    public class FixableBasicTable extends SpanableBasicTable {
        private FixableColumnsProxyRenderer fixableColumnsProxyRenderer;
        /**
         * The fixing column's width as last set by this class; a different width in
         * columnMarginChanged means the user resized it.
         */
        private int adjustingWidth;
        /**
         * The view x handled by the last calcFixColumn; only the difference to the new x is
         * applied.
         */
        private int oldOffset = 0;
        private int currentFixingColumn = -1;
        private int fixedColumns = 0;
        private int[] consistentModelIndexes;
        private boolean dropScrollToCellRect = false;
        /**
         * Nesting counter, not a flag. Decrements are deferred with invokeLater, so width events
         * fired within the same event-queue turn still see the table as adjusting.
         */
        private int imAdjusting;
        private boolean resetRunning;
        /**
         * Lets removeEditor run while adjusting when the stop comes from editingStopped.
         */
        private boolean overrideDropRemoveEditor = false;
        private boolean mouseOnHeaderDown = false;

        // fixable columns
        private ChangeListener fixableChangeListener;
        private TableColumnModelListener fixableColumnModelListener;
        private ListSelectionListener fixableListSelectionListener;

        /**
         * While the header is pressed, as during a column resize, viewport changes are not turned
         * into fixing steps; the release runs calcFixColumn once.
         */
        private transient MouseListener fixableHeaderMouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                mouseOnHeaderDown = true;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mouseOnHeaderDown = false;
                calcFixColumn();
            }
        };

        /**
         * A header-row event means the structure changed, so the fixed state is reset; column
         * widths are copied to the horizontal sync table after every model event.
         */
        private final transient TableModelListener fixableTableModelListener = new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    resetFixedColumns();
                }
                syncColumnWidths();
            }
        };
        /**
         * Count requested before the table had a parent, applied by addNotify.
         */
        private int waitingFixed = -1;

        public FixableBasicTable() {
            super();
        }

        /**
         * Example: two nested true calls need two false calls before isImAdjusting turns false.
         */
        private void setImAdjusting(boolean im) {
            imAdjusting = im ? imAdjusting + 1 : imAdjusting - 1;
        }

        boolean isImAdjusting() {
            return imAdjusting > 0;
        }

        /**
         * Moves fixableTableModelListener from the old model to the new one before the superclass
         * switches.
         */
        @Override
        public void setModel(TableModel dataModel) {
            if (getModel() != null) {
                getModel().removeTableModelListener(fixableTableModelListener);
            }
            if (dataModel != null) {
                dataModel.addTableModelListener(fixableTableModelListener);
            }
            super.setModel(dataModel);
        }

        /**
         * Draws a darker line along the right edge of the last fixed column, only when the clip
         * spans across the boundary. The line is broken on the focused cell of that column and on
         * rows where a span covers both the last fixed column and the fixing column. x is 2 pixels
         * inside the edge with vertical grid lines, else 1.
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            if (getFixedColumns() > 0) {
                Rectangle clip = g.getClipBounds();
                boolean ltr = getComponentOrientation().isLeftToRight();
                Point upperLeft = clip.getLocation();
                if (!ltr) {
                    upperLeft.x++;
                }

                Point lowerRight = new Point(clip.x + clip.width - (ltr ? 1 : 0),
                        clip.y + clip.height);

                int rMin = rowAtPoint(upperLeft);
                int rMax = rowAtPoint(lowerRight);

                if (rMin == -1) {
                    rMin = 0;
                }

                if (rMax == -1) {
                    rMax = getRowCount() - 1;
                }

                int cMin = columnAtPoint(ltr ? upperLeft : lowerRight);
                int cMax = columnAtPoint(ltr ? lowerRight : upperLeft);

                if (cMin == -1) {
                    cMin = 0;
                }

                if (cMax == -1) {
                    cMax = getColumnCount() - 1;
                }

                if (cMin < getFixedColumns() && cMax > getFixedColumns()) {
                    int focusedRow = getSelectionModel().getLeadSelectionIndex();
                    int focusedColumn = getColumnModel().getSelectionModel().getLeadSelectionIndex();

                    int fromy = -1;
                    int toy = -1;
                    Color old = g.getColor();
                    g.setColor(getGridColor().darker());
                    Rectangle tmpRect = getCellRect(0, getFixedColumns() - 1, true);
                    int x = tmpRect.x + tmpRect.width - (getShowVerticalLines() ? 2 : 1);

                    boolean hasFocus = hasFocus();
                    for (int row = rMin; row <= rMax; row++) {
                        if ((focusedRow == row
                                && (focusedColumn == getFixedColumns() - 1) && hasFocus)
                                || (getCellSpanModel().isCellUnderSpan(row, getFixedColumns() - 1)
                                        && getCellSpanModel().isCellUnderSpan(row, Math.max(
                                                getFixedColumns(), getCurrentFixingColumnIndex())))) {
                            // Ends the current line segment at a gap row; fromy -1 means no
                            // segment is open.
                            if (fromy > -1) {
                                g.drawLine(x, fromy, x, toy);
                                fromy = -1;
                                toy = -1;
                            }
                        }
                        else if (fromy == -1) {
                            Rectangle rect = getCellRect(row, getFixedColumns() - 1, true);
                            fromy = rect.y;
                            toy = rect.y + rect.height - 1;
                        }
                        else {
                            Rectangle rect = getCellRect(row, getFixedColumns() - 1, true);
                            toy = rect.y + rect.height - 1;
                        }
                    }
                    if (fromy > -1) {
                        g.drawLine(x, fromy, x, toy);
                    }
                    g.setColor(old);
                }
            }
        }

        /**
         * With fixed columns, scroll requests that start exactly at the fixing column's x are
         * ignored, and others are dropped while dropScrollToCellRect is set. The fixed-column
         * selection listener sets that flag after positioning the view itself.
         */
        @Override
        public void scrollRectToVisible(Rectangle aRect) {
            if (getFixedColumns() > 0) {
                Rectangle fixingRect = getCellRect(rowAtPoint(aRect.getLocation()),
                        currentFixingColumn, true);
                if (aRect.x == fixingRect.x) {
                    return;
                }
                if (!dropScrollToCellRect) {
                    super.scrollRectToVisible(aRect);
                }
            }
            else {
                super.scrollRectToVisible(aRect);
            }
        }

        /**
         * Lets removeEditor run during this stop even while widths are being adjusted.
         */
        @Override
        public void editingStopped(ChangeEvent e) {
            overrideDropRemoveEditor = true;
            super.editingStopped(e);
            overrideDropRemoveEditor = false;
        }

        /**
         * While widths are being adjusted the editor is kept unless the stop comes from
         * editingStopped. After removal, a non-multiline editor is added back briefly so its
         * focused inner component can point its next focusable component at the table, then
         * removed again.
         */
        @Override
        public void removeEditor() {
            if (!isImAdjusting() || overrideDropRemoveEditor) {
                Component editor = getEditorComponent();
                super.removeEditor();
                if (editor != null) {
                    getTableEditHandler().removeFocusTraversalPolicy(false);
                    if (UIATableHelper.getFixableMultilineComponent(editor) == null) {
                        // multiline editors have navigation-focus-policy
                        // this hurts if we are moving them into a temporary place
                        // with no real parent
                        add(editor); // temporary add to enable focusOwner
                        JComponent editorComp = UIATableHelper.getEditorComponent(editor);
                        if (editorComp != null && editorComp.hasFocus()) {
                            editorComp.setNextFocusableComponent(this);
                        }
                        remove(editor);
                    }
                }
            }
        }

        @Override
        public TableCellRenderer getCellRenderer(final int row, final int column) {
            return super.getCellRenderer(row, column);
        }

        /**
         * One proxy renderer per table, reused with a new original for each call.
         */
        protected TableCellRenderer getFixableColumnsProxyRenderer(
                final TableCellRenderer renderer) {
            if (fixableColumnsProxyRenderer == null) {
                fixableColumnsProxyRenderer = new FixableColumnsProxyRenderer();
            }
            fixableColumnsProxyRenderer.updateOriginal(renderer);
            return fixableColumnsProxyRenderer;
        }

        private void setDropScrollToCellRect(final boolean drop) {
            dropScrollToCellRect = drop;
        }

        /**
         * Shows a shrunk fixing column's cell as if it slid under the fixed columns. The real
         * renderer keeps its original width inside a transparent container and is shifted left by
         * the amount the column lost.
         */
        public class FixableColumnsProxyRenderer implements TableCellRenderer {

            private TableCellRenderer original;
            private Component renderedComp;
            private final JPanel container = new JPanel(null) {
                @Override
                public String getToolTipText() {
                    return renderedComp instanceof JComponent
                            ? ((JComponent) renderedComp).getToolTipText() : "";
                }
            };

            private FixableColumnsProxyRenderer() {
                super();
                container.setOpaque(false);
            }

            @Override
            public Component getTableCellRendererComponent(final JTable table, final Object value,
                    final boolean isSelected, final boolean hasFocus, final int row,
                    final int column) {

                // Spanned cells and other columns are returned without the container.
                renderedComp = original.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);

                FixableBasicTable fixableTable = (FixableBasicTable) table;
                if (fixableTable.getCurrentFixingColumnIndex() == column
                        && !getCellSpanModel().isCellSpanned(row, column)) {
                    Integer originalWidth = fixableTable.getCurrentFixingColumn()
                            .getStoredFixedColumnWidth();
                    if (originalWidth != null) {
                        // A stored width of -1 means the column is not shrunk, so its current
                        // width is used.
                        if (originalWidth.intValue() == -1) {
                            originalWidth = fixableTable.getCurrentFixingColumn().getWidth();
                        }
                        java.awt.Rectangle cellRect = table.getCellRect(row, column, true);
                        // Example: original width 120 and cell width 80 give offset -40, so the
                        // leftmost 40 pixels of the content are hidden.
                        int offset = (int) cellRect.getWidth() - originalWidth.intValue();

                        Dimension spacing = table.getIntercellSpacing();
                        renderedComp.setBounds(offset, 0,
                                originalWidth.intValue() - spacing.width
                                        - (table.getShowVerticalLines() ? 0 : 1),
                                (int) cellRect.getHeight() - spacing.height);
                    }

                    // The same container is refilled on every call, so it holds only the most
                    // recent cell's component.
                    container.removeAll();
                    container.add(renderedComp);
                    return container;
                }
                return renderedComp;
            }

            public void updateOriginal(final TableCellRenderer renderer) {
                original = renderer;
            }

            public TableCellRenderer getOriginal() {
                return original;
            }
        }

        public UIATableColumn.AbaBasicTableColumn getCurrentFixingColumn() {
            return getFixingColumn(getCurrentFixingColumnIndex());
        }

        public UIATableColumn.AbaBasicTableColumn getFixingColumn(int index) {
            // The double cast is needed because Swing's TableColumn is not statically related to
            // AbaBasicTableColumn here; the cast fails at run time if the column is another kind.
            return (UIATableColumn.AbaBasicTableColumn) (Object) getColumnModel().getColumn(index);
        }

        public int getCurrentFixingColumnIndex() {
            return currentFixingColumn;
        }

        public int getFixedColumns() {
            return fixedColumns;
        }

        /**
         * Applies a fixed-column count requested before the table had a parent.
         */
        @Override
        public void addNotify() {
            super.addNotify();
            if (waitingFixed > -1) {
                setFixedColumns(waitingFixed);
                waitingFixed = -1;
            }
        }

        /**
         * An unchanged count returns at once. Before the table has a parent, the count is kept for
         * addNotify. With a fixable scroll pane the view is reset to x 0 with offset 0, the fixed
         * state is reset and the table repainted. Without one, the count is set to -1, and that
         * second call returns at once because it equals the field.
         */
        public void setFixedColumns(int number) {
            if (number == fixedColumns) {
                return;
            }
            if (getParent() == null) {
                waitingFixed = number;
                return;
            }
            fixedColumns = number;
            if (getFixableScrollPane() != null) {
                try {
                    resetRunning = true;
                    getFixableScrollPane().setViewportView(this);
                    getFixableScrollPane().getViewport().setViewPosition(new Point(0,
                            getFixableScrollPane().getViewport().getViewPosition().y));
                    getFixableScrollPane().setFixOffset(0);
                }
                finally {
                    resetRunning = false;
                }
                resetFixedColumns();
                repaint();
            }
            else {
                setFixedColumns(-1);
            }
        }

        /**
         * Starts fixing at the first non-fixed column. The listeners are installed only once, and
         * the selection listener doubles as the marker. Selecting a column scrolls it into view
         * and blocks scrollRectToVisible for one event-queue turn, so Swing's own scroll does not
         * undo that position.
         */
        public void installFixedColumns() {
            currentFixingColumn = getFixedColumns();

            if (fixableListSelectionListener != null) {
                return;
            }

            fixableListSelectionListener = new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (makeColumnVisible(getSelectedColumn())) {
                        setDropScrollToCellRect(true);

                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                setDropScrollToCellRect(false);
                            }
                        });
                    }
                }
            };
            getColumnModel().getSelectionModel().addListSelectionListener(fixableListSelectionListener);

            fixableColumnModelListener = new TableColumnModelListener() {
                @Override
                public void columnAdded(TableColumnModelEvent e) {
                }

                @Override
                public void columnRemoved(TableColumnModelEvent e) {
                }

                @Override
                public void columnMoved(TableColumnModelEvent e) {
                }

                @Override
                public void columnMarginChanged(ChangeEvent e) {
                    // A width change made by the user rather than this class is added to the
                    // stored original width. Example: stored 120, last set 80, user drags to 90,
                    // so stored becomes 130.
                    if (getFixedColumns() > 0 && !isImAdjusting()
                            && getFixedColumnWidth() != adjustingWidth) {
                        final int change = getFixedColumnWidth() - adjustingWidth;
                        getCurrentFixingColumn()
                                .updateStoredFixedColumnWidth(getCurrentFixingColumn()
                                        .getStoredFixedColumnWidth() + change);
                        adjustingWidth = getFixedColumnWidth();
                    }
                }

                @Override
                public void columnSelectionChanged(ListSelectionEvent e) {
                }
            };
            getColumnModel().addColumnModelListener(fixableColumnModelListener);

            if (getTableHeader() != null) {
                getTableHeader().addMouseListener(fixableHeaderMouseListener);
            }

            fixableChangeListener = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    if (!mouseOnHeaderDown) {
                        calcFixColumn();
                    }
                }
            };

            getFixableViewport().addChangeListener(fixableChangeListener);
        }

        /**
         * Removes the listeners installInstalledColumns added and gives the table header back to
         * the scroll pane.
         */
        public void uninstallFixedColumns() {
            getColumnModel().getSelectionModel().removeListSelectionListener(fixableListSelectionListener);
            fixableListSelectionListener = null;

            if (fixableColumnModelListener != null) {
                getColumnModel().removeColumnModelListener(fixableColumnModelListener);
                fixableColumnModelListener = null;
            }

            if (fixableChangeListener != null) {
                getFixableViewport().removeChangeListener(fixableChangeListener);
                fixableChangeListener = null;
            }

            if (getTableHeader() != null) {
                getTableHeader().removeMouseListener(fixableHeaderMouseListener);
            }

            if (getFixableScrollPane() != null) {
                getFixableScrollPane().setColumnHeaderView(getTableHeader());
            }
        }

        private int getFixedColumnWidth() {
            return getColumn(currentFixingColumn).getPreferredWidth();
        }

        /**
         * Scrolls so the target column starts right after the fixed columns, by summing the stored
         * widths of the non-fixed columns before it. Example: 2 fixed columns, target 5, stored
         * widths 100, 80 and 60 give x 240. Returns false without scrolling for a negative index
         * or a negative stored width.
         */
        public boolean makeColumnVisible(int columnIndex) {
            if (columnIndex < 0) {
                return false;
            }
            if (getFixingColumn(columnIndex).getStoredFixedColumnWidth() < 0) {
                return false;
            }
            int newOffset = 0;

            for (int i = getFixedColumns(); i < columnIndex; i++) {
                newOffset += getFixingColumn(i).getStoredFixedColumnWidth();
            }

            getFixableViewport().setViewPosition(new Point(newOffset,
                    getFixableViewport().getViewPosition().y));
            return true;
        }

        /**
         * Spreads the change in view x over the columns. Scrolling right shrinks the fixing column
         * and then moves on to the next one. Scrolling left grows it back to its stored width and
         * then moves back, never past the fixed columns. Example: fixing column width 100 and a
         * 150-pixel move shrink it to 0, then take 50 from the next column.
         */
        private boolean calcFixColumn() {
            if (resetRunning) {
                return false;
            }
            if (!checkColumnConsistency()) {
                return false;
            }
            if (getFixableViewport() == null) {
                return false;
            }

            // The viewport's x is used as an offset only; the fixed columns do not actually scroll
            // away.
            final int fakeOffset = (int) getFixableViewport().getViewPosition().getX();

            if (currentFixingColumn < 0) {
                updateFixedColumn(getFixedColumns());
            }
            if (oldOffset != fakeOffset) {
                int change = fakeOffset - oldOffset;
                getFixableScrollPane().setFixOffset(fakeOffset);
                if (change > 0) {
                    while (change != 0) {
                        final int changeableAmount = getFixedColumnWidth();
                        final int colChangeAmount = Math.min(changeableAmount, change);
                        if (colChangeAmount > 0) {
                            updateFixedColumnWidth(-colChangeAmount);
                        }
                        else {
                            updateFixedColumn(currentFixingColumn + 1);
                        }
                        change -= colChangeAmount;
                    }
                }
                else {
                    change = -change;
                    while (change != 0) {
                        final int maxColWidth = getCurrentFixingColumn()
                                .getStoredFixedColumnWidth();
                        final int currentWidth = getFixedColumnWidth();
                        final int changeableAmount = maxColWidth - currentWidth;
                        final int colChangeAmount = Math.min(changeableAmount, change);
                        if (colChangeAmount > 0) {
                            updateFixedColumnWidth(colChangeAmount);
                        }
                        else {
                            if (currentFixingColumn <= getFixedColumns()) {
                                break;
                            }
                            updateFixedColumn(currentFixingColumn - 1);
                        }
                        change -= colChangeAmount;
                    }
                }
                oldOffset = fakeOffset;
                return true;
            }
            return false;
        }

        /**
         * Keeps a snapshot of model indexes by view position and rebuilds it on every check. A
         * difference at or before the fixing column resets the fixed state and returns false.
         * Example: 5 columns shrinking to 4 with fixing at 4 gives a first difference of 4, so it
         * resets.
         */
        private boolean checkColumnConsistency() {
            if (consistentModelIndexes == null) {
                consistentModelIndexes = new int[getColumnCount()];
                for (int i = 0; i < getColumnCount(); i++) {
                    consistentModelIndexes[i] = getColumnModel().getColumn(i).getModelIndex();
                }
                return true;
            }
            int firstInconsistentColumn = Math.min(consistentModelIndexes.length, getColumnCount());
            for (int i = 0; i < firstInconsistentColumn; i++) {
                if (consistentModelIndexes[i] != getColumnModel().getColumn(i).getModelIndex()) {
                    firstInconsistentColumn = i;
                    break;
                }
            }
            consistentModelIndexes = null;
            checkColumnConsistency();
            if (firstInconsistentColumn <= currentFixingColumn) {
                resetFixedColumns();
                return false;
            }
            return true;
        }

        /**
         * Walks all columns from last to first, restoring stored widths and minimum widths, then
         * puts the offset and view x back to 0. The loop leaves currentFixingColumn at -1, so the
         * deferred calcFixColumn starts again from the first non-fixed column. Adjusting ends one
         * event-queue turn later, so the width events fired here are ignored.
         */
        private void resetFixedColumns() {
            if (currentFixingColumn > -1) {
                resetRunning = true;
                setImAdjusting(true);
                try {
                    currentFixingColumn = getColumnCount() - 1;
                    while (currentFixingColumn > -1) {
                        if (getFixingColumn(currentFixingColumn).getStoredFixedColumnWidth() > -1
                                && getColumn(currentFixingColumn)
                                        .getPreferredWidth() != getFixingColumn(
                                                currentFixingColumn).getStoredFixedColumnWidth()) {
                            getColumn(currentFixingColumn).setPreferredWidth(
                                    getFixingColumn(currentFixingColumn).getStoredFixedColumnWidth());
                            restoreFixedColumn();
                        }
                        currentFixingColumn--;
                    }
                    oldOffset = 0;
                    adjustingWidth = 0;
                    if (getFixableViewport() != null) {
                        getFixableScrollPane().setFixOffset(0);
                        getFixableViewport().setViewPosition(new Point(0,
                                (int) getFixableViewport().getViewPosition().getY()));
                        getFixableScrollPane().setFixOffset(0);
                    }
                    Logger.getLogger(getClass().getName()).info(
                            "Resetting fixedColumns because of structure change or fixedColumn change");
                }
                finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            setImAdjusting(false);
                            resetRunning = false;
                            // reset triggered by wrong offset
                            calcFixColumn();
                        }
                    });
                }
            }
        }

        private TableColumn getColumn(int colIndex) {
            return getColumnModel().getColumn(colIndex);
        }

        /**
         * Drops the column's minimum width so it can shrink below it. Reaching 0 moves fixing to
         * the next column, and reaching the stored width moves it back one. adjustingWidth records
         * the width set here, so columnMarginChanged does not take it for a user resize.
         */
        private void updateFixedColumnWidth(final int widthChange) {
            final TableColumn column = getColumn(currentFixingColumn);
            final int newWidth = getFixedColumnWidth() + widthChange;
            setImAdjusting(true);
            try {
                if (column.getMinWidth() != 0) {
                    column.setMinWidth(0);
                }
                column.setPreferredWidth(newWidth);
            }
            finally {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setImAdjusting(false);
                    }
                });
            }
            if (newWidth == 0) {
                updateFixedColumn(currentFixingColumn + 1);
            }
            else if (newWidth == getCurrentFixingColumn().getStoredFixedColumnWidth()) {
                updateFixedColumn(currentFixingColumn - 1);
            }
            adjustingWidth = getFixedColumnWidth();
        }

        /**
         * A fixing column left at full width gets its minimum width back and is marked as not
         * stored. The new index is never below the fixed count. The first time a column becomes
         * fixing, its minimum and current widths are stored and its minimum is set to 0.
         */
        private void updateFixedColumn(final int newValue) {
            if (currentFixingColumn != -1) {
                if (getCurrentFixingColumn().getStoredFixedColumnWidth() == getFixedColumnWidth()) {
                    restoreFixedColumn();
                }
                else
                    assert newValue > currentFixingColumn;
            }
            currentFixingColumn = Math.max(newValue, getFixedColumns());
            final TableColumn column = getColumn(currentFixingColumn);
            if (getCurrentFixingColumn().getStoredFixedColumnWidth() < 0) {
                getCurrentFixingColumn().updateStoredMinColumnWidth(column.getMinWidth());
                getCurrentFixingColumn().updateStoredFixedColumnWidth(getFixedColumnWidth());
                column.setMinWidth(0);
            }
            adjustingWidth = getFixedColumnWidth();
        }

        /**
         * Marks the current fixing column's width as not stored and restores its minimum width,
         * with adjusting kept on until the next event-queue turn.
         */
        private void restoreFixedColumn() {
            getCurrentFixingColumn().updateStoredFixedColumnWidth(-1);
            setImAdjusting(true);
            try {
                getColumn(currentFixingColumn)
                        .setMinWidth(getCurrentFixingColumn().getStoredFixedColumnMinWidth());
                getCurrentFixingColumn().updateStoredMinColumnWidth(-1);
            }
            finally {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setImAdjusting(false);
                    }
                });
            }
        }

        /**
         * Finds the fixable scroll pane either four levels up, in the panel, panel and viewport
         * layout, or two levels up through a plain viewport. A warning is logged when the table
         * has a parent but neither layout matches.
         */
        private UIAFixableScrollPane.FixableScrollPane getFixableScrollPane() {
            if (getParent() != null) {
                if (getParent().getParent() != null) {
                    if (getParent().getParent().getParent() != null
                            && getParent().getParent().getParent()
                                    .getParent() instanceof UIAFixableScrollPane.FixableScrollPane) {
                        // Multi-Fixable-Columns
                        return (UIAFixableScrollPane.FixableScrollPane) getParent().getParent().getParent()
                                .getParent();
                    }
                    if (getParent().getParent() instanceof UIAFixableScrollPane.FixableScrollPane) {
                        // Normal Fixable-Columns
                        return (UIAFixableScrollPane.FixableScrollPane) getParent().getParent();
                    }
                }
                Logger.getLogger(getClass().getName()).log(Level.WARNING,
                        "A table with fixable columns needs a UAFixableScrollPane as parent component. "
                                + getName());
            }

            return null;
        }

        /**
         * Same two layouts as getFixableScrollPane, one level lower.
         */
        private UIAFixableScrollPane.FixableScrollPane.FixableViewport getFixableViewport() {
            if (getParent() != null) {
                if (getParent() instanceof UIAFixableScrollPane.FixableScrollPane.FixableViewport) {
                    return (UIAFixableScrollPane.FixableScrollPane.FixableViewport) getParent();
                }
                else if (getParent().getParent() != null && getParent()
                        .getParent().getParent() instanceof UIAFixableScrollPane.FixableScrollPane.FixableViewport) {
                    return (UIAFixableScrollPane.FixableScrollPane.FixableViewport) getParent().getParent()
                            .getParent();
                }
            }
            return null;
        }

    }

    /**
     * Swing table with cell spans delivered by a span-aware model adapter. It returns a span's
     * whole rectangle for spanned cells, moves selections onto the span's anchor cell, paints
     * spans over the normal cells and limits repaints during selection changes.
     */
    public class SpanableBasicTable extends UITable.BasicTable {
        private int targetOverSpanRow = -1;
        private int targetOverSpanColumn = -1;
        private ClientCellSpanModel cellSpanModel;
        private boolean dropRepaint = false;
        private boolean needRepaint = false;
        private boolean columnSelectionAdjusting = false;
        private boolean rowSelectionAdjusting = false;
        private ClipboardHookTransferHandler transferHandler;

        /**
         * A span of at most 1 by 1 removes the existing span at that cell, and its rectangle is
         * taken before removal so the old area is repainted. A larger span is added first, so the
         * repaint rectangle already covers the whole span.
         */
        private final transient NewCellSpanArrivedListener spanTransporter = new NewCellSpanArrivedListener() {
            @Override
            public void spanArrived(CellSpan span) {
                if (span.getSpanWidth() <= 1 && span.getSpanHeight() <= 1) {
                    java.awt.Rectangle spannedRect = getCellRect(span.getCell().getRow(),
                            span.getCell().getCol(), true);
                    if (getCellSpanModel().isCellSpanned(span.getCell().getRow(),
                            span.getCell().getCol())) {
                        getCellSpanModel().removeCellSpan(span.getCell().getRow(),
                                span.getCell().getCol());
                    }
                    repaint(spannedRect);
                }
                else {
                    getCellSpanModel().addCellSpan(span);
                    repaint(getCellRect(span.getCell().getRow(), span.getCell().getCol(),
                            true));
                }
            }
        };

        public SpanableBasicTable() {
            super(UIATable.this);
        }

        @Override
        public void setModel(TableModel dataModel) {
            if (getModel() instanceof UIASpanModelAdapter) {
                ((UIASpanModelAdapter) getModel())
                        .removeNewCellSpanArrivedListener(spanTransporter);
            }
            if (dataModel instanceof UIASpanModelAdapter) {
                ((UIASpanModelAdapter) dataModel).addNewCellSpanArrivedListener(spanTransporter);
            }
            super.setModel(dataModel);
        }

        /**
         * With spans present, keyboard moves remember the cell where the span was entered, so
         * leaving it goes back to the same row or column; other selections jump to the span's
         * anchor. Example: a span anchored at (2,1), 3 rows high, entered from column 2: moving
         * down selects row 2 + 3 = 5 in column 2.
         */
        @Override
        public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
            if (getCellSpanModel().isSpanning()) {
                if (!toggle && !extend && getTableEditHandler()
                        .getLastEvent() instanceof KeyEvent) {// keyboard event handling

                    // reset only at a change of logical cell / cellspan
                    // so in the same cellspan you can go back to your initial target
                    if (!getCellSpanModel().isCellUnderSpan(getSelectedRow(),
                            getSelectedColumn())) {
                        targetOverSpanRow = -1;
                        targetOverSpanColumn = -1;
                    }
                    // if coming from an offSpan pane, then take 1st cell
                    if (getCellSpanModel().isCellUnderSpan(rowIndex, columnIndex)
                            && targetOverSpanRow < 0 && targetOverSpanColumn < 0) {
                        targetOverSpanRow = rowIndex;
                        targetOverSpanColumn = columnIndex;
                        CellSpan span = getCellSpanModel().getParentCellSpan(rowIndex, columnIndex);
                        rowIndex = span.getCell().getRow();
                        columnIndex = span.getCell().getCol();

                    }// remember initial target-cell for moving out of the cell-spanning pane
                    else if (getCellSpanModel().isCellUnderSpan(getSelectedRow(),
                            getSelectedColumn())) {
                        if (rowIndex != getSelectedRow()) {
                            if (rowIndex > getSelectedRow()) {
                                CellSpan span = getCellSpanModel().getParentCellSpan(
                                        getSelectedRow(), getSelectedColumn());
                                // new target-cell is over the cell-span-pain
                                rowIndex = span.getCell().getRow() + span.getSpanHeight();
                                // Leaving the span past the last row or column leaves the
                                // selection unchanged.
                                if (rowIndex >= getRowCount() || rowIndex < 0) {
                                    return;
                                }
                                columnIndex = targetOverSpanColumn;
                            }
                            else {
                                columnIndex = targetOverSpanColumn;
                            }
                            targetOverSpanRow = rowIndex;
                            if (getCellSpanModel().isCellUnderSpan(targetOverSpanRow, columnIndex)) {
                                CellSpan span = getCellSpanModel().getParentCellSpan(
                                        targetOverSpanRow, columnIndex);
                                targetOverSpanRow = span.getCell().getRow();
                            }
                        }
                        else if (columnIndex != getSelectedColumn()) {
                            if (columnIndex > getSelectedColumn()) {
                                CellSpan span = getCellSpanModel().getParentCellSpan(
                                        getSelectedRow(), getSelectedColumn());
                                // new target-cell is over the cell-span-pain
                                columnIndex = span.getCell().getCol() + span.getSpanWidth();
                                if (columnIndex >= getColumnCount() || columnIndex < 0) {
                                    return;
                                }
                                rowIndex = targetOverSpanRow;
                            }
                            else {
                                rowIndex = targetOverSpanRow;
                            }
                            targetOverSpanColumn = columnIndex;
                            if (getCellSpanModel().isCellUnderSpan(rowIndex,
                                    targetOverSpanColumn)) {
                                CellSpan span = getCellSpanModel().getParentCellSpan(rowIndex,
                                        targetOverSpanColumn);
                                targetOverSpanColumn = span.getCell().getCol();
                            }
                        }

                        // we still have to span from the old span-pane (moving out)
                        if (getCellSpanModel().isCellUnderSpan(rowIndex, columnIndex)) {
                            CellSpan span = getCellSpanModel().getParentCellSpan(rowIndex,
                                    columnIndex);
                            rowIndex = span.getCell().getRow();
                            columnIndex = span.getCell().getCol();
                        }
                    }
                }
                else if (getCellSpanModel().isCellUnderSpan(rowIndex, columnIndex)) {
                    CellSpan span = getCellSpanModel().getParentCellSpan(rowIndex, columnIndex);
                    rowIndex = span.getCell().getRow();
                    columnIndex = span.getCell().getCol();
                }
            }
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }

        /*
        * Implementation of ProxyRenderer
        */
        @Override
        public java.awt.Rectangle getCellRect(int row, int col, final boolean includeSpacing) {
            // An anchor cell of a span returns the rectangle of the whole span; other cells use
            // JTable's rectangle.
            if (getCellSpanModel().isSpanning() && getCellSpanModel().isCellSpanned(row, col)) {
                return getSpanRect(getCellSpanModel().getCellSpan(row, col));
            }
            return super.getCellRect(row, col, includeSpacing);
        }

        /**
         * While dropRepaint is set, repaints are only noted in needRepaint, so the span-aware code
         * decides what to repaint afterwards.
         */
        @Override
        public void repaint(long tm, int x, int y, int width, int height) {
            if (!dropRepaint) {
                super.repaint(tm, x, y, width, height);
            }
            else {
                needRepaint = true;
            }
        }

        /**
         * With spans, runs the superclass while holding back its repaints. It then repaints the
         * changed columns over the selected rows when those rows are on screen, and the whole
         * table otherwise. The end of an adjusting sequence repaints nothing further.
         */
        @Override
        public void columnSelectionChanged(ListSelectionEvent e) {
            if (!getCellSpanModel().isSpanning()) {
                super.columnSelectionChanged(e);
            }
            else {
                dropRepaint = true;
                try {
                    super.columnSelectionChanged(e);
                }
                finally {
                    dropRepaint = false;
                }

                boolean isAdjusting = e.getValueIsAdjusting();
                if (columnSelectionAdjusting && !isAdjusting) {
                    // The assumption here is that the UI is no longer interested
                    // in the repaint, as we have a new column selection notification
                    // cycle happening.
                    columnSelectionAdjusting = false;
                    return;
                }
                columnSelectionAdjusting = isAdjusting;
                // Optimization: only paint the changed region
                if (needRepaint) {
                    needRepaint = false;
                    int minRow = 0;
                    int maxRow = getRowCount() - 1;
                    if (getRowSelectionAllowed()) {
                        minRow = selectionModel.getMinSelectionIndex();
                        maxRow = selectionModel.getMaxSelectionIndex();
                    }

                    if ((minRow >= getTopVisibleRow()) && (maxRow <= getBottomVisibleRow())) {
                        // only repaint the changed selection
                        Rectangle dirtyRegion = getCellRect(minRow, 0, false);
                        int index = e.getFirstIndex();
                        for (int i = minRow; i <= maxRow; i++) {
                            if (dirtyRegion == null) {
                                dirtyRegion = getCellRect(i, index, false);
                            }
                            else {
                                dirtyRegion.add(getCellRect(i, index, false));
                            }
                        }

                        index = e.getLastIndex();
                        for (int i = minRow; i <= maxRow; i++) {
                            if (dirtyRegion == null) {
                                dirtyRegion = getCellRect(i, index, false);
                            }
                            else {
                                dirtyRegion.add(getCellRect(i, index, false));
                            }
                        }
                        repaint(dirtyRegion);
                    }
                    else { // we are out of visible area so full repaint
                        repaint();
                    }
                }
            }
        }

        /**
         * Like columnSelectionChanged but for rows: it repaints the first and last changed rows
         * across all columns, using span-aware rectangles.
         */
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (!getCellSpanModel().isSpanning()) {
                super.valueChanged(e);
            }
            else {
                dropRepaint = true;
                try {
                    super.valueChanged(e);
                }
                finally {
                    dropRepaint = false;
                }
                boolean isAdjusting = e.getValueIsAdjusting();
                if (rowSelectionAdjusting && !isAdjusting) {
                    // The assumption here is that the UI is no longer interested
                    // in the repaint, as we have a new row selection notification
                    // cycle happening.
                    rowSelectionAdjusting = false;
                    return;
                }
                rowSelectionAdjusting = isAdjusting;
                // Optimization: only paint the changed region
                if (needRepaint) {
                    needRepaint = false;
                    int firstIndex = e.getFirstIndex();
                    int lastIndex = e.getLastIndex();
                    if (firstIndex == -1 && lastIndex == -1) { // selection cleared
                        repaint();
                    }

                    // Repaint the entire selection and the region between
                    // the selection and the lead
                    Rectangle dirtyRegion = getCellRect(firstIndex, 0, false);
                    int numColumns = getColumnCount();
                    int index = firstIndex;
                    for (int i = 0; i < numColumns; i++) {
                        dirtyRegion.add(getCellRect(index, i, false));
                    }
                    index = lastIndex;
                    for (int i = 0; i < numColumns; i++) {
                        dirtyRegion.add(getCellRect(index, i, false));
                    }
                    repaint(dirtyRegion);
                }
            }
        }

        /**
         * Spans are painted after the normal cells, so they cover the single cells beneath them.
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintSpannedCells(g);
            reArrangeSpannedEditors();
        }

        private void reArrangeSpannedEditors() {
            if (isEditing()
                    && getCellSpanModel().isCellSpanned(getEditingRow(), getEditingColumn())
                    && !getEditorComponent().getBounds()
                            .equals(getCellRect(getEditingRow(), getEditingColumn(), true))) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        /**
         * Paint a span, based on row/column range currently visible
         *
         * @param g
         */
        protected void paintSpannedCells(Graphics g) {
            if (!getCellSpanModel().isSpanning()) {
                return;
            }
            Rectangle clip = g.getClipBounds();
            boolean ltr = getComponentOrientation().isLeftToRight();
            Point upperLeft = clip.getLocation();
            if (!ltr) {
                upperLeft.x++;
            }
            Point lowerRight = new Point(clip.x + clip.width - (ltr ? 1 : 0), clip.y + clip.height);
            int rMin = super.rowAtPoint(upperLeft);
            int rMax = super.rowAtPoint(lowerRight);
            if (rMin == -1) {
                rMin = 0;
            }
            if (rMax == -1) {
                rMax = getRowCount() - 1;
            }
            int cMin = super.columnAtPoint(ltr ? upperLeft : lowerRight);
            int cMax = super.columnAtPoint(ltr ? lowerRight : upperLeft);
            if (cMin == -1) {
                cMin = 0;
            }
            if (cMax == -1) {
                cMax = getColumnCount() - 1;
            }
            CellSpan span;
            Set<UIAbstractTable.Cell> paintedSpans = new HashSet<>();
            for (int row = rMin; row <= rMax; row++) {
                for (int col = cMin; col <= cMax; col++) {
                    if (getCellSpanModel().isCellUnderSpan(row, col)) {
                        span = getCellSpanModel().getParentCellSpan(row, col);
                        UIAbstractTable.Cell cell = new UIAbstractTable.Cell(span.getCell().getRow(),
                                span.getCell().getCol());
                        if (!paintedSpans.contains(cell)) {
                            paintSpannedCell(g, span);
                            paintedSpans.add(cell);
                        }
                    }
                }
            }
        }

        /**
         * Returns a rectangle covering the span.
         *
         * @param span
         */
        public java.awt.Rectangle getSpanRect(CellSpan span) {
            java.awt.Rectangle startRect = super.getCellRect(span.getCell().getRow(),
                    span.getCell().getCol(),
                    false);
            java.awt.Rectangle endRect = super.getCellRect(
                    Math.min(getRowCount() - 1, span.getCell().getRow() + span.getSpanHeight() - 1),
                    Math.min(getColumnCount() - 1, span.getCell().getCol() + span.getSpanWidth()
                            - 1),
                    false);
            startRect.add(endRect);
            return startRect;
        }

        /**
         * Paints a single spanned cell. It takes the renderer for the upper left cell of the span
         * and paints it over the whole span using the graphics context.
         *
         * @param g
         * @param cellSpan
         */
        protected void paintSpannedCell(Graphics g, CellSpan cellSpan) {
            java.awt.Rectangle spanRect = getSpanRect(cellSpan);
            int x = (int) spanRect.getX();
            int y = (int) spanRect.getY();
            int h = (int) spanRect.getHeight();
            int w = (int) spanRect.getWidth();
            // The anchor cell's renderer paints the span; it is marked focused only when the
            // anchor is the selected cell.
            Component c = getCellRenderer(cellSpan.getCell().getRow(),
                    cellSpan.getCell().getCol()).getTableCellRendererComponent(this,
                            getValueAt(cellSpan.getCell().getRow(), cellSpan.getCell().getCol()),
                            isCellSelected(cellSpan.getCell().getRow(),
                                    cellSpan.getCell().getCol()),
                            cellSpan.getCell().getRow() == getSelectedRow()
                                    && cellSpan.getCell().getCol() == getSelectedColumn(),
                            cellSpan.getCell().getRow(), cellSpan.getCell().getCol());
            c.setBounds(x, y, w, h);
            c.validate();
            // This prevents the cellRenderer from being rendered when it isn't supposed to be painted.
            // If the cellRenderer is rendered in a doubleBuffer then everything works fine.
            // However if the cellRenderer component is rendered to screen directly, e.g. painted, it will
            // clear the
            // drawing area before painting. Hence ghostings are visible if the component in the renderer
            // contains any transparency.
            if (c instanceof JComponent && c.isDoubleBuffered()) {
                ((JComponent) c).setDoubleBuffered(false);
            }
            // A graphics copy clipped to the span keeps the renderer from painting outside it, and
            // it is disposed even if painting throws.
            final Graphics cg = g.create(x, y, w, h);
            try {
                c.paint(cg);
            }
            finally {
                cg.dispose();
            }
            // hide the renderer component off screen. Otherwise renderers like the one which uses
            // JRichTextFields remain active because they haven't lost focus.
            c.setBounds(-w, -h, 0, 0);
        }

        /**
         * Created on first use through createCellSpanModel, so a subclass can supply its own
         * model.
         */
        public ClientCellSpanModel getCellSpanModel() {
            if (cellSpanModel == null) {
                cellSpanModel = createCellSpanModel();
            }
            return cellSpanModel;
        }

        protected ClientCellSpanModel createCellSpanModel() {
            return new ClientCellSpanModel();
        }

        /**
         * Keeps an open editor's bounds in line with its cell, or its span, while columns are
         * resized.
         */
        @Override
        public void columnMarginChanged(ChangeEvent e) {
            TableColumn resizingColumn = tableHeader == null ? null : tableHeader.getResizingColumn();
            // Need to do this here, before the parent's
            // layout manager calls getPreferredSize().
            if (resizingColumn != null && autoResizeMode == AUTO_RESIZE_OFF) {
                resizingColumn.setPreferredWidth(resizingColumn.getWidth());
            }
            resizeAndRepaint();
            if (isEditing()) {
                getEditorComponent()
                        .setBounds(getCellRect(getEditingRow(), getEditingColumn(), true));
                getEditorComponent().validate();
            }
        }

        /**
         * During movie playback or recording the table drops out of the tooltip manager and shows
         * no tooltips.
         */
        @Override
        public String getToolTipText(final MouseEvent event) {
            if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
                ToolTipManager.sharedInstance().unregisterComponent(this);
                return "";
            }
            else {
                return super.getToolTipText(event);
            }
        }

        /**
         * Builds the transfer handler once and caches it. It is a ClipboardHookTransferHandler
         * wrapped around the handler the accessor yields, with the outer table as its transfer
         * component.
         */
        @Override
        public TransferHandler getTransferHandler() {
            if (transferHandler == null) {

                TransferHandler handler = new SwingTransferHandlerAccessor() {
                    @Override
                    protected Class<?> getDefaultTransferHandlerOwner() {
                        return BasicTableUI.class;
                    }

                    @Override
                    @Nullable
                    protected TransferHandler getSuperTransferHandler() {
                        return SpanableBasicTable.super.getTransferHandler();
                    }
                }.getTransferHandler();
                transferHandler = new ClipboardHookTransferHandler(handler) {

                    @Override
                    @Nonnull
                    protected ITransferComponent getComponent() {
                        return UIATable.this;
                    }
                };
            }
            return transferHandler;
        }
    }

    /**
     * Drop listener that accepts file lists and lets the extended drag handler and the transfer
     * hook change the drop data.
     */
    public class AbaTableDropTargetListener extends UIAbstractTable.TableDropTargetListener {
        private boolean componentStateSaved;

        public AbaTableDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
            super(UIATable.this, transferHandlerAdapter);

            abaTableDropTargetListener = this;
        }

        /**
         * The flag ensures restoreComponentState only restores after a save, and only once per
         * save.
         */
        @Override
        protected void saveComponentState(Component component) {
            super.saveComponentState(component);

            componentStateSaved = true;
        }

        @Override
        public void restoreComponentState(Component component) {
            if (componentStateSaved) {
                super.restoreComponentState(component);

                componentStateSaved = false;
            }
        }

        @Override
        protected void restoreComponentStateForDrop(Component component) {
            updateInsertionLocation(component, new Point(-2147483647, -2147483647));

            super.restoreComponentStateForDrop(component);
        }

        /**
         * A file list is used before the default data; either may then be wrapped by the transfer.
         */
        @Override
        protected IDnDData createDragData(DropTargetDropEvent event) throws UnsupportedFlavorException,
                IOException {
            IDnDData result = createJavaFileListDragData(event);

            if (result == null) {
                result = super.createDragData(event);
            }

            if (transfer != null) {
                result = transfer.createDragData(event, result);
            }

            return result;
        }

        /**
         * With an extended drag handler, table data is rebuilt by the handler from its text, drop
         * point and action, and the handler also handles the drop.
         */
        @Override
        protected IDnDData createDropData(DropTargetDropEvent event) {
            IDnDData result = super.createDropData(event);

            if (getBasicTable().dragHandler != null && result instanceof DnDTableData) {
                result = getBasicTable().dragHandler.createDropData(
                        ((DnDTableData) result).getTextualRepresentation(), event.getLocation(),
                        event.getDropAction());

                if (getBasicTable().dragHandler != null) {
                    getBasicTable().dragHandler.drop(event);
                }
            }
            return result;
        }

        /**
         * Returns null when no file list is offered. Encodes the files as a "javaFileListFlavour"
         * prefix followed by ";"-separated paths, quoting paths that contain ";". Example: a.txt
         * and x;y give javaFileListFlavour;a.txt;"x;y". More than 500 files shows an information
         * dialog and throws, so the drop is refused.
         */
        private IDnDData createJavaFileListDragData(DropTargetDropEvent event) throws UnsupportedFlavorException,
                IOException {
            Transferable transferable = event.getTransferable();

            if (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                return null;
            }

            @SuppressWarnings("unchecked")
            List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);

            if (files.size() > 500) {
                JOptionPane.showMessageDialog(getBasicTable(),
                        "Es k\u00f6nnen nicht mehr als 500 Dateien gleichzeitig verarbeitet werden.",
                        "Hinweis", JOptionPane.INFORMATION_MESSAGE);
                throw new UnsupportedFlavorException(DataFlavor.javaFileListFlavor);
            }

            StringBuffer result = new StringBuffer();

            result.append("javaFileListFlavour");

            for (File file : files) {
                result.append(";");

                String path = file.getPath();

                if (path.indexOf(";") > -1) {
                    path = "\"" + path + "\"";
                }

                result.append(path);
            }

            return new DnDExternalData(result.toString());
        }
    }

    /**
     * Sends one TableColumnWidth event after column resizing pauses for 200 ms, and copies widths
     * to the horizontal sync table on every change.
     */
    private class ColumnWidthChangeListener implements TableColumnModelListener {
        private Timer timer;

        /**
         * A timer created on first use. Each margin change restarts it, so dragging a column edge
         * for a second with events every 50 ms sends a single event 200 ms after the last one.
         */
        private Timer getTimer() {
            if (timer == null) {
                timer = new Timer(200, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        timer.stop();
                        fireEventULC("TableColumnWidth", "columnWidthChanged", new Object[0]);
                    }
                });
            }
            return timer;
        }

        @Override
        public void columnMarginChanged(ChangeEvent e) {
            // Width changes made by the fixed-column code do not restart the timer.
            if (isOptionalEventEnabled("TableColumnWidth") && !getBasicTable().isImAdjusting()) {
                getTimer().restart();
            }
            syncColumnWidths();
        }

        /**
         * Gives the last column a HeaderRenderer, so a column added at the end gets one. It then
         * pads the first column's header with "\n " lines so it has as many lines as the tallest
         * header. Example: headers "A" and "B\nC\nD" give 3 lines, and the first header becomes
         * "A\n \n ".
         */
        @Override
        public void columnAdded(TableColumnModelEvent e) {
            getBasicTable().getColumnModel()
                    .getColumn(getBasicTable().getColumnModel().getColumnCount() - 1)
                    .setHeaderRenderer(new HeaderRenderer());
            int maxline = 1;
            for (int i = 0; i < getBasicTable().getColumnModel().getColumnCount(); i++) {
                TableColumn column = getBasicTable().getColumnModel().getColumn(i);
                String headerValue = column.getHeaderValue() instanceof String ? (String) column.getHeaderValue()
                        : null;
                if (headerValue != null) {
                    maxline = Math.max(maxline, getLineCount(headerValue));
                }
            }
            // pad the first header so that all headers get the same number of lines
            if (maxline > 1) {
                Object headerValue = getBasicTable().getColumnModel().getColumn(0).getHeaderValue();
                if (headerValue instanceof String) {
                    for (int i = getLineCount((String) headerValue); i < maxline; i++) {
                        headerValue = headerValue + "\n ";
                    }
                    getBasicTable().getColumnModel().getColumn(0).setHeaderValue(headerValue);
                }
            }
        }

        /**
         * Counts line breaks plus one, so an empty string or a string without breaks counts as one
         * line.
         */
        private int getLineCount(String headerValue) {
            int lineCount = 0;
            int index = -1;
            do {
                lineCount++;
                index = headerValue.indexOf("\n", index + 1);
            }
            while (index > -1);
            return lineCount;
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e) {
        }

        @Override
        public void columnMoved(TableColumnModelEvent e) {
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e) {
        }
    }

    /**
     * Copies this table's actual column widths to the sync table's preferred widths, column by
     * column up to the smaller column count, only while both tables are on screen. The guard stops
     * the sync table from copying the widths straight back.
     */
    private void syncColumnWidths() {
        if (horizontalSyncTable != null && !isVerticalSynchTableSynchronizing) {
            isVerticalSynchTableSynchronizing = true;
            try {
                if (horizontalSyncTable.isOnScreen() && isOnScreen()) {
                    TableColumnModel columnModel = getBasicTable().getColumnModel();
                    TableColumnModel syncColumnModel = horizontalSyncTable.getBasicTable().getColumnModel();
                    for (int i = 0; i < columnModel.getColumnCount() && i < syncColumnModel.getColumnCount(); i++) {
                        syncColumnModel.getColumn(i).setPreferredWidth(columnModel.getColumn(i).getWidth());
                    }
                }
            }
            finally {
                isVerticalSynchTableSynchronizing = false;
            }
        }
    }

    /**
     * Chooses the header renderer when each header cell is painted, through
     * AbaBasicTable.getHeaderRenderer, and falls back to an empty JLabel. The table must be an
     * AbaBasicTable.
     */
    private static class HeaderRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            TableCellRenderer renderer = table == null ? null : ((AbaBasicTable) table).getHeaderRenderer(column);
            return renderer == null ? new JLabel()
                    : renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Logs the triggering event during movie playback or recording before showing the menu.
     */
    @Override
    protected void showPopupMenu(MouseEvent event) {
        if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
            Logger.getLogger(getClass().getName())
                    .log(LogLevel.ALWAYS, "About to show popup menu (caused by: " + event + ")");
        }
        super.showPopupMenu(event);
    }
}
