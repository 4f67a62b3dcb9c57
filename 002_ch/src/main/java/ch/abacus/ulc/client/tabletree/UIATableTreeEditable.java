/*
 * A client-side table tree whose cells can be edited, and whose editing, validation, key and mouse
 * handling on the inner table goes through handler objects that createBasicObject builds together.
 * When selection validation is on, a plain move to another row is not applied; it is sent to the
 * server as a TableSelectionValidation event. The outer changeSelection records one cell, and the
 * inner table then lets exactly that move through. As its own dirty data owner, flushDirtyData
 * sends any pending validation context, the editing cell and the editor's value, then registers
 * itself again once the server round trip is done. Each cell editor is wrapped in one of two proxy
 * editors kept per column and reused by row.
 */
package ch.abacus.ulc.client.tabletree;

import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.ProxyFocusTableCellRenderer;
import ch.abacus.ulc.client.grid.ProxyTableCellEditor;
import ch.abacus.ulc.client.grid.TableEditHandler;
import ch.abacus.ulc.client.grid.TableKeyHandler;
import ch.abacus.ulc.client.grid.TableValidator;
import ch.abacus.ulc.client.grid.ValidatableBasicTableComponent;
import ch.abacus.ulc.client.grid.ValidatableUITableComponent;
import ch.abacus.ulc.client.tabletree.editor.TableTreeCellEditorClient;
import ch.abacus.ulc.client.transfer.UIATransfer;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.PendingCellEditorComponent;
import com.ulcjava.base.client.UITableTreeModelAdapter;
import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeModel;
import com.ulcjava.base.client.tabletree.TableTreeTable;
import com.ulcjava.base.client.tabletree.TableTreeTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellEditor;

public class UIATableTreeEditable extends UIATableTree implements ValidatableUITableComponent {

    /**
     * Shared placeholder editor that getCellEditor returns while a node's value is not yet valid.
     * getCellEditor checks it by identity, so validation initialization is skipped for it.
     */
    public final TableCellEditor PENDING_CELL_EDITOR = new DefaultCellEditor(new JTextField());

    @Override
    public TableCellEditor PENDING_CELL_EDITOR() {
        return PENDING_CELL_EDITOR;
    }

    /**
     * Off by default. When on, the inner changeSelection turns a plain move to a new row into a
     * TableSelectionValidation event instead of moving.
     */
    private boolean selectionValidationEnabled = false;
    /**
     * Row and column of the single cell that may pass the inner changeSelection without
     * validation; {-1, -1} means no cell. The inner override resets it on every pass-through, so
     * each recorded cell is used once.
     */
    private int[] changeSelectionAllowed = {-1, -1};

    protected TableValidator tableValidator;

    protected TableEditHandler tableEditHandler;

    protected TableKeyHandler tableKeyHandler;

    protected ProxyTableCellEditor proxyTableCellEditor;
    /**
     * Keyed by column index; each value is an array of exactly two proxies, created lazily in
     * getFreeProxyEditor. editingStopped releases the proxy bound to the editing row.
     */
    private HashMap<Integer, ProxyTableCellEditor[]> proxyEditorCache;

    /**
     * Passes the server's validation outcome for the target cell to the validator.
     */
    public void gridValidationResult(String result, int targetRow, int targetColumn) {
        tableValidator.validationResult(result, targetRow, targetColumn);
    }

    @Override
    public IDirtyDataOwner getDirtyDataHandler() {
        // The table is its own dirty data owner, so the session's flush lands in flushDirtyData.
        return this;
    }

    /**
     * This records the granted cell and then changes the table's selection. The inner
     * changeSelection to exactly this row and column passes without firing another validation
     * event.
     */
    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        // Set before calling the inner table so its override sees a matching row and column and
        // calls JTable directly. Example: a call for row 4, column 2 stores {4, 2}; the inner
        // check matches, selects the cell and resets the array to {-1, -1}.
        changeSelectionAllowed[0] = row;
        changeSelectionAllowed[1] = column;
        getBasicTableTree().getBasicTable().changeSelection(row, column, toggle, extend);
    }

    protected void stopCellEditingWithoutValidation() {
        tableEditHandler.forceStopCellEditing();
    }

    @Override
    public void setCellEditorComponents(int columnOid, int[][] descriptions, List cellEditorList) {
        super.setCellEditorComponents(columnOid, descriptions, cellEditorList);
        // Runs after the superclass has installed the new components, so the edit handler works
        // with them.
        tableEditHandler.setCellEditorComponents();
    }

    @Override
    public void fireValidationEvent(String eventOptional, Object[] arguments) {
        // Registering makes the session call flushDirtyData. The flag set below makes that flush
        // send the validation context before the event.
        getSession().addDirtyDataOwner(this);
        // let first flushDirtyData after an about to start a validation
        // proceed and recheck for dirty data again
        // when a validation is about to start the first request should go before
        // a possible dirty date request to cover cellEditor stuff
        validationIsAboutToStart = true;
        // The caller's string is passed as the method name, with "CellValidation" as the optional
        // event name.
        fireEventULC("CellValidation", eventOptional, arguments);
    }

    public TableEditHandler getTableEditHandler() {
        return tableEditHandler;
    }

    public TableKeyHandler getTableKeyHandler() {
        return tableKeyHandler;
    }

    @Override
    public TableValidator getTableValidator() {
        return tableValidator;
    }

    @Override
    public void fireEventULC(String eventOptional, String methodName, Object[] arguments) {
        super.fireEventULC(eventOptional, methodName, arguments);
    }

    @Override
    public Set<Object> getActionSet() {
        // This table has no action set; callers get null.
        return null;
    }

    @Override
    public boolean hasStartEditKeys() {
        // No start-edit keys are defined here, so isStartEditKey below always answers false.
        return false;
    }

    @Override
    public boolean isStartEditKey(KeyEvent ke) {
        return false;
    }

    public boolean isSelectionValidationEnabled() {
        return selectionValidationEnabled;
    }

    public void setSelectionValidationEnabled(boolean selectionValidationEnabled) {
        this.selectionValidationEnabled = selectionValidationEnabled;
    }

    public boolean isEditDownOnEnter(KeyEvent e) {
        return false;
    }

    public void forceStopCellEditing() {
        tableEditHandler.forceStopCellEditing();
    }

    public void addColumnWidthListener() {
        // Watches column width changes on the inner table and reports them to the server as one
        // debounced call.
        getBasicTableTree().getBasicTable().getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            Timer timer;

            public void columnAdded(TableColumnModelEvent e) {
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            public void columnMoved(TableColumnModelEvent e) {
            }

            public void columnMarginChanged(ChangeEvent e) {
                // Each margin change restarts the timer, so a drag across many widths makes one
                // server call 200 ms after the last change.
                getTimer().restart();
            }

            private Timer getTimer() {
                // The timer is created on the first margin change and kept by this listener.
                if (timer == null) {
                    timer = new Timer(200, new ActionListener() {
                        public void actionPerformed(ActionEvent ev) {
                            // Stopped first because a Swing Timer repeats by default; this makes
                            // the call fire once per burst.
                            timer.stop();
                            invokeULC("columnWidthChanged", new Object[]{Integer.valueOf(1)});
                        }
                    });
                }

                return timer;
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }

        });

    }

    public void setCellValidationEnabled(boolean cellValidationEnabled) {
        tableValidator.setCellValidationEnabled(cellValidationEnabled);
    }

    @Override
    public boolean isOptionalEventEnabled(String eventOptional) {
        return super.isOptionalEventEnabled(eventOptional);
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        // All three handlers share the new basic table and must exist before it is used, since its
        // overrides delegate to them.
        AbaBasicTableTree abaBasicTableTree = new AbaBasicTableTree();
        tableEditHandler = new TableEditHandler(this, abaBasicTableTree.getBasicTable());
        tableValidator = new TableValidator(this, abaBasicTableTree.getBasicTable());
        tableKeyHandler = new TableKeyHandler(this, abaBasicTableTree.getBasicTable());

        proxyFocusTableTreeCellRenderer = new ProxyFocusTableCellRenderer();

        return abaBasicTableTree;
    }

    /**
     * Set by fireValidationEvent and cleared by the next flushDirtyData once the context has been
     * sent.
     */
    private boolean validationIsAboutToStart = false;
    // keep track on cellEditor stuff
    private int lastSentEditingRow = -1;
    /**
     * Both start at -1, the value JTable reports when no cell is edited, so nothing is sent until
     * editing begins.
     */
    private int lastSentEditingColumn = -1;
    private Object lastSentDirtyCellValue = null;

    @Override
    public void flushDirtyData() {
        // True only for the first flush after fireValidationEvent, so the running validation's
        // row, column, target, direction and movement go out once.
        if (validationIsAboutToStart) {
            // send any information required to distinguish a running validation
            invokeULC("validationIsAboutToStart", new Object[]{
                    Integer.valueOf(getTableValidator().getRunningValidationRow()),
                    Integer.valueOf(getTableValidator().getRunningValidationColumn()),
                    Integer.valueOf(getTableValidator().getRunningValidationTargetRow()),
                    Integer.valueOf(getTableValidator().getRunningValidationTargetColumn()),
                    Boolean.valueOf(getTableValidator().isRunningValidationMovingForward()),
                    getTableValidator().getRunningValidationDirection() != null
                            ? getTableValidator().getRunningValidationDirection().name() : null
            });
            validationIsAboutToStart = false;
        }

        // Sends the editing cell only when it changes. Example: editing starts at row 3, column 1,
        // so [3, 1] is sent and stored; a later flush on the same cell sends nothing; stopping
        // sends [-1, -1].
        if (lastSentEditingRow != getBasicTableTree().getBasicTable().getEditingRow()
                || lastSentEditingColumn != getBasicTableTree().getBasicTable().getEditingColumn()) {
            // editing row or column has changed, so send it to the serverSide
            updateStateULC("IsEditing", new Integer[]{Integer.valueOf(getBasicTableTree().getBasicTable().getEditingRow()),
                    Integer.valueOf(getBasicTableTree().getBasicTable().getEditingColumn())});
            lastSentEditingRow = getBasicTableTree().getBasicTable().getEditingRow();
            lastSentEditingColumn = getBasicTableTree().getBasicTable().getEditingColumn();
        }
        // JTable's current editor is null when no cell is being edited, so no value is read then.
        if (getBasicTableTree().getBasicTable().getCellEditor() != null) {
            Object dirtyCellValue = getBasicTableTree().getBasicTable().getCellEditor().getCellEditorValue();
            // Null-safe comparison: two nulls send nothing, while a value against null, or two
            // unequal values, send the editor's value.
            if (dirtyCellValue != null ? !dirtyCellValue.equals(lastSentDirtyCellValue) : lastSentDirtyCellValue != null) {
                updateStateULC("dirtyCellValue", dirtyCellValue);
            }
        }

        // Registration waits for the server round trip and then for the event queue. This way the
        // next flush joins a later request, not the one still in progress.
        Utilities.invokeAfterServerRoundTrip(getSession(), new Runnable() {
            @Override
            public void run() {
                // flushDirtyData, sent something to the server, so register for the next flushDirtyDatas too
                // just for the next one, so send it after the server has the last flushDirtyData
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        getSession().addDirtyDataOwner(UIATableTreeEditable.this);
                    }
                });
            }
        });

    }

    @Override
    public boolean isStopCellEditLastCellIfNoFocusTarget() {
        return false;
    }

    public boolean isCheckEntryReadOnlyState() {
        return true;
    }

    @Override
    public boolean isCtlAAllowed() {
        return true;
    }

    @Override
    public AbaBasicTableTree getBasicTableTree() {
        return (AbaBasicTableTree) super.getBasicTableTree();
    }

    /**
     * Table tree whose inner table is the validating table defined below.
     */
    public class AbaBasicTableTree extends UIATableTree.AbaBasicTableTree {
        @Override
        protected TableTreeTable createTableTreeTable(JTableTree jTableTree, TableTreeModel tableTreeModel, TableTreeTree tree) {
            return new AbaBasicTableTreeTable(jTableTree, tableTreeModel, tree);
        }

        @Override
        public AbaBasicTableTreeTable getBasicTable() {
            return (AbaBasicTableTreeTable) super.getBasicTable();
        }

        public class AbaBasicTableTreeTable extends AbaTableTreeTable implements ValidatableBasicTableComponent {

            /**
             * One-shot switch: when set, the next setValueAt is ignored and the switch is cleared.
             */
            private boolean dropNextSetValueAt = false;

            public AbaBasicTableTreeTable(JTableTree jTableTree, TableTreeModel tableTreeModel, TableTreeTree tree) {
                super(jTableTree, tableTreeModel, tree);
            }

            @Override
            public void setDropNextSetValueAt(boolean dropNextSetValueAt) {
                this.dropNextSetValueAt = dropNextSetValueAt;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                if (!dropNextSetValueAt) {
                    // The row bound check skips rows that are no longer present. The value reaches
                    // the model only if the edit handler accepts it.
                    if (row < getRowCount() && tableEditHandler.setValueAt(aValue, row, column)) {
                        super.setValueAt(aValue, row, column);
                    }
                } else {
                    dropNextSetValueAt = false;
                }
            }

            @Override
            public boolean isCellUnderSpan(int row, int column) {
                return false;
            }

            @Override
            public void addPendingRequests() {
                AbaBasicTableTree.this.addPendingRequests();
            }

            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend) {
                // Validation runs only for a plain move (no toggle, no extend), with validation
                // enabled, to a cell not recorded by the outer changeSelection, on a row other
                // than the selected one. A move within the selected row passes directly. Example:
                // with row 2 selected, a click on row 5, column 0 fires the event and leaves the
                // selection unchanged.
                if (!toggle && !extend && isSelectionValidationEnabled()
                        && (changeSelectionAllowed[0] != row || changeSelectionAllowed[1] != column)
                        && row != getSelectedRow()) {
                    // The attempted move is passed to the script capturer before the event is
                    // fired.
                    AbaScriptCapturer.capturer(getSession()).table(UIATableTreeEditable.this).selectionChanging(row, column, toggle, extend);
                    fireEventULC("TableSelectionValidation", "changeSelection", new Object[]{row, column, toggle, extend});
                } else {
                    // Reset on every pass-through so a recorded cell lets only one move through.
                    changeSelectionAllowed[0] = -1;
                    changeSelectionAllowed[1] = -1;
                    super.changeSelection(row, column, toggle, extend);
                }
            }

            @Override
            public boolean editCellAt(int row, int column, EventObject e) {
                // The edit handler decides whether editing starts; it can reach JTable's behaviour
                // through superEditCellAt.
                return tableEditHandler.editCellAt(row, column, e);
            }

            /**
             * The super-prefixed methods give the handlers JTable's own behaviour, which the
             * overrides here hand off to them.
             */
            @Override
            public boolean superEditCellAt(int row, int column, EventObject e) {
                return super.editCellAt(row, column, e);
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return tableEditHandler.isCellEditable(row, column);
            }

            @Override
            public void editingStopped(ChangeEvent e) {
                // After the handler, both proxies of the selected column are checked, and any
                // bound to the editing row is released for reuse.
                tableEditHandler.editingStopped(e);

                if (proxyEditorCache.containsKey(getSelectedColumn())) {
                    if (proxyEditorCache.get(getSelectedColumn())[0].getInUseRow() == getEditingRow()) {
                        proxyEditorCache.get(getSelectedColumn())[0].setInUse(-1);
                    }

                    if (proxyEditorCache.get(getSelectedColumn())[1].getInUseRow() == getEditingRow()) {
                        proxyEditorCache.get(getSelectedColumn())[1].setInUse(-1);
                    }
                }
            }

            @Override
            public void superEditingStopped(ChangeEvent e) {
                super.editingStopped(e);
            }

            public boolean isReadOnly() {
                return UIATableTreeEditable.this.isReadOnly();
            }

            @Override
            public void superProcessMouseEvent(MouseEvent e) {
                super.processMouseEvent(e);
            }

            @Override
            public boolean superIsCellEditable(int row, int column) {
                return super.isCellEditable(row, column);
            }

            @Override
            public boolean superProcessKeyBinding(KeyStroke ks, KeyEvent e,
                                                  int condition, boolean pressed) {
                return super.processKeyBinding(ks, e, condition, pressed);
            }

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                TableCellEditor editor;
                // With a client editor present, the node's value validity decides between that
                // editor and the placeholder.
                TableTreeCellEditorClient tableTreeCellEditorClient = getClientEditor(row, column);
                if (tableTreeCellEditorClient != null) {
                    AbaBasicTableTree.this.aboutToGetCellEditor(row, column);
                    // Validity is looked up from the node at the end of the row's tree path,
                    // through its description, for this column.
                    boolean isvalue = ((UITableTreeModelAdapter) AbaBasicTableTree.this.getModel()).isValueAtValid(
                            ((UITableTreeModelAdapter) AbaBasicTableTree.this.getModel()).getDescriptionForNode(
                                    AbaBasicTableTree.this.getPathForRow(row).getLastPathComponent()), column);
                    if (isvalue) {
                        editor = tableTreeCellEditorClient;
                    } else {
                        editor = PENDING_CELL_EDITOR;
                    }
                } else {
                    // ColumnModel has own mechanism. If no editor is attached
                    // the default editor will be taken
                    editor = super.getCellEditor(row, column);
                    // The column model gave a pending placeholder, so the edit handler is told to
                    // wait for the real editor.
                    if (editor instanceof PendingCellEditorComponent) {
                        tableEditHandler.waitForEditor(row, column);
                    }
                }

                // if an editor already exists and we're in editMode,
                // don't replace the editor with a new, unusable one
                // side effect of cellEditor cache with TableCellEditor

                ProxyTableCellEditor proxyTableCellEditor = getFreeProxyEditor(row,
                        column);
                // Null when neither proxy of the column can be freed; the table then gets no
                // editor for this cell.
                if (proxyTableCellEditor == null) {
                    return null;
                }

                // The chosen editor becomes the proxy's target, so the same proxy can serve its
                // row across calls.
                proxyTableCellEditor.setOriginal(editor);

                // Validation initialization is skipped for read-only tables and for the
                // placeholder editor.
                if (!UIATableTreeEditable.this.isReadOnly && editor != PENDING_CELL_EDITOR) {
                    tableValidator.performValidationInitialization(UIATableTreeEditable.this, editor,
                            row, column);
                }

                return proxyTableCellEditor;
            }

            /**
             * Index (0 or 1) of the proxy handed out last, shared by all columns. The release step
             * frees the other proxy first.
             */
            private int lastUsedProxy = -1;

            // two proxy editors per column: prefer the one bound to the row,
            // otherwise release one that is not the currently edited cell
            protected ProxyTableCellEditor getFreeProxyEditor(int row, int column) {
                ProxyTableCellEditor proxyTableCellEditor;

                if (proxyEditorCache == null) {
                    // The cache and each column's pair are created on first use, so every column
                    // ends up with exactly two proxies.
                    proxyEditorCache = new HashMap<Integer, ProxyTableCellEditor[]>();
                }

                if (!proxyEditorCache.containsKey(column)) {
                    proxyEditorCache.put(column,
                            new ProxyTableCellEditor[2]);
                }

                if (proxyEditorCache.get(column)[0] == null) {
                    proxyEditorCache.get(column)[0] = new ProxyTableCellEditor(
                            UIATableTreeEditable.this, this);
                }
                if (proxyEditorCache.get(column)[1] == null) {
                    proxyEditorCache.get(column)[1] = new ProxyTableCellEditor(
                            UIATableTreeEditable.this, this);
                }

                proxyTableCellEditor = proxyEditorCache.get(column)[0];

                if (proxyTableCellEditor.getInUseRow() == row) {
                    proxyTableCellEditor.setInUse(row);
                    lastUsedProxy = 0;
                    return proxyTableCellEditor;
                }

                proxyTableCellEditor = proxyEditorCache.get(column)[1];

                if (proxyTableCellEditor.getInUseRow() == row) {
                    proxyTableCellEditor.setInUse(row);
                    lastUsedProxy = 1;
                    return proxyTableCellEditor;
                }

                proxyTableCellEditor = proxyEditorCache.get(column)[0];

                if (!proxyTableCellEditor.isInUse()
                        && proxyTableCellEditor.getLastInUseRow() == row) {
                    proxyTableCellEditor.setInUse(row);
                    lastUsedProxy = 0;
                    return proxyTableCellEditor;
                }

                proxyTableCellEditor = proxyEditorCache.get(column)[1];

                if (!proxyTableCellEditor.isInUse()
                        && proxyTableCellEditor.getLastInUseRow() == row) {
                    proxyTableCellEditor.setInUse(row);
                    lastUsedProxy = 1;
                    return proxyTableCellEditor;
                }

                proxyTableCellEditor = proxyEditorCache.get(column)[0];

                if (!proxyTableCellEditor.isInUse()
                        || proxyTableCellEditor.getInUseRow() == row) {
                    proxyTableCellEditor.setInUse(row);
                    lastUsedProxy = 0;
                    return proxyTableCellEditor;
                }

                proxyTableCellEditor = proxyEditorCache.get(column)[1];

                if (!proxyTableCellEditor.isInUse()
                        || proxyTableCellEditor.getInUseRow() == row) {
                    proxyTableCellEditor.setInUse(row);
                    lastUsedProxy = 1;
                    return proxyTableCellEditor;
                }

                // Proxy 0 may be released only when it is not the proxy serving the current
                // editing cell.
                if (lastUsedProxy != 0) {
                    proxyTableCellEditor = proxyEditorCache.get(column)[0];

                    if (!isEditing() || !proxyTableCellEditor.isInUse()
                            || column != getEditingColumn()
                            || proxyTableCellEditor.getInUseRow() != getEditingRow()) {
                        proxyTableCellEditor.setInUse(-1);
                        // Retries the whole search now that one proxy has been released.
                        return getFreeProxyEditor(row, column);
                    }
                }

                // The same release check is applied to proxy 1 when it was not handed out last.
                if (lastUsedProxy != 1) {
                    proxyTableCellEditor = proxyEditorCache.get(column)[1];

                    if (!isEditing() || !proxyTableCellEditor.isInUse()
                            || column != getEditingColumn()
                            || proxyTableCellEditor.getInUseRow() != getEditingRow()) {
                        proxyTableCellEditor.setInUse(-1);
                        return getFreeProxyEditor(row, column);
                    }
                }

                // Reached when the only proxy that may be released is the one serving the cell
                // being edited.
                System.err.println("No Free Editor Found For Column: "
                        + column);

                return null;
            }

            @Override
            protected void processMouseEvent(MouseEvent e) {
                // Mouse events on the table go through the edit handler, which can call
                // superProcessMouseEvent.
                tableEditHandler.processMouseEvent(e);
            }

            @Override
            public boolean processKeyBinding(KeyStroke ks, KeyEvent e,
                                             int condition, boolean pressed) {
                // Key bindings go through the key handler, which can call superProcessKeyBinding.
                return tableKeyHandler.processKeyBinding(ks, e, condition, pressed);
            }

            public boolean isPendingEditor() {
                return false;
            }
        }
    }

    @Nullable
    @Override
    public UIATransfer getAbaTransfer() {
        // Transfer is not supported on this component; callers get an
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Because server-side component is deprecated");
    }
}
