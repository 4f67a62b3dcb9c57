/*
 * Routes every key stroke the table receives. It decides whether the stroke moves the cell editor
 * (Tab, Enter, arrows), cancels an edit (Escape), starts an edit, opens a prompt (F4), or does
 * copy, paste or cut; otherwise it falls back to the base table's key binding. Before any of that,
 * a KeyBlocker may hold strokes and queue them for later, in order. The tryEdit*Cell methods walk
 * from the editing cell to a cell that accepts an editor, and they record their direction in a
 * running flag so continueEditing can resume the same walk while the edit handler waits for an
 * editor. performEditAndDoAfter either runs a callback at once or queues it until doAfterEdit or
 * cancelAfterEdit drains the queue with true or false.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.util.AfterEditRunnable;
import ch.abacus.ulc.client.grid.util.KeyBlocker;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.UIADateDataType;
import ch.abacus.ulc.client.util.UIATimeDataType;
import ch.abacus.ulc.shared.grid.cellspanning.CellSpan;

import com.ulcjava.base.client.UIProxy;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * This class holds all the important table key handling code.
 */
public class TableKeyHandler {

    /**
     * Higher-level table that supplies the validator, edit handler, session, action set and option
     * flags. Navigation decisions are read from it.
     */
    private final ValidatableUITableComponent table;

    /**
     * Swing-level table that holds the editing and selection state and receives editCellAt calls.
     * Its superProcessKeyBinding is the fallback for any stroke this class does not consume.
     */
    private final ValidatableBasicTableComponent basicTable;

    /**
     * Set while tryEditNextCell is looking for a cell. continueEditing checks the four direction
     * flags in the order next, prior, below, above, and only the first true one is resumed.
     */
    private boolean editNextEditableCellRunning;

    /**
     * Direction flag for tryEditPriorCell; same rules as the next-cell flag.
     */
    private boolean editPriorEditableCellRunning;

    /**
     * Direction flag for tryEditBelowCell.
     */
    private boolean editBelowEditableCellRunning;

    /**
     * Direction flag for tryEditAboveCell.
     */
    private boolean editAboveEditableCellRunning;

    /**
     * Walk cursor row shared by all four tryEdit methods. Each method overwrites it with the
     * current row before stepping, so one walk's leftovers never leak into the next.
     */
    private int targetRow;

    /**
     * Walk cursor column, shared in the same way as targetRow.
     */
    private int targetColumn;

    /**
     * Optional upper row limit for tryEditNextCell, where -1 means no limit. Every exit of that
     * walk sets it back to -1.
     */
    private int lastRow = -1;

    /**
     * Row at whose last column tryEditNextCell stops instead of wrapping, and at whose first
     * column tryEditPriorCell stops. -1 means none, and it is cleared to -1 once it is hit.
     */
    private int stopEditingAfterRow = -1;

    /**
     * When true, horizontal walks stop at the row edge instead of wrapping to the next or previous
     * row. Tab and Shift+Tab outside edit mode then also leave the table from the edge column.
     */
    private boolean stopEditingAfterLastColumn = false;

    /**
     * Callbacks from performEditAndDoAfter that wait for a validated edit to open. They keep
     * insertion order until doAfterEdit or cancelAfterEdit runs and clears them.
     */
    private final List<AfterEditRunnable> waitingForEditRunnables = new ArrayList<AfterEditRunnable>();

    /**
     * Decides which strokes must be held back and queued while an earlier stroke is still being
     * handled.
     */
    private final KeyBlocker keyBlocker;

    /**
     * Constructor.
     *
     * @param table The table
     * @param basicTable The basic table
     */
    public TableKeyHandler(final ValidatableUITableComponent table, final ValidatableBasicTableComponent basicTable) {
        this.table = table;
        this.basicTable = basicTable;
        // The blocker gets both table views so it can replay queued strokes against them later.
        this.keyBlocker = new KeyBlocker(table, basicTable);
    }

    /**
     * @param ks		The keystroke
     * @param e 		The event
     * @param condition condition
     * @param pressed 	boolean indicating if the key got pressed
     * @return See JTable#processKeyBinding
     */
    public boolean processKeyBinding(final KeyStroke ks, final KeyEvent e, final int condition, final boolean pressed) {
        // A stroke that arrives during blocking is queued and reported as consumed, so the base
        // table does nothing with it now. The blocker feeds it through again later, in order.
        if (this.keyBlocker.isBlocking(ks)) {
            this.keyBlocker.addToQueue(ks, e, condition, pressed);
            return true; // don't process -> will be done later in sequence
        }
        // Blocking starts before this stroke is handled. The stroke that triggers it is still
        // processed normally below; only the strokes after it get queued.
        if (this.keyBlocker.shouldStartBlocking(ks, e)) {
            this.keyBlocker.startBlocking(ks);
        }

        // Strokes in the table's action set are recorded by the UI script capturer and go straight
        // to the base binding, skipping all edit navigation. KeyStroke.getKeyStroke returns shared
        // instances, which is why == comparisons work throughout this method.
        if (this.table.getActionSet() != null && this.table.getActionSet().contains(ks)) {
            AbaScriptCapturer.capturer(this.table.getUISession()).table((UIProxy) this.table).type(e);
            return this.basicTable.superProcessKeyBinding(ks, e, condition, pressed);
        } else if (!this.table.isCtlAAllowed() && ks == KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK)) {
            return false;
        }

        // Remembered so doPrompt can later rebuild the stroke that led to the prompt.
        this.table.getTableEditHandler().setLastEvent(e);

        // Edit mode: navigation keys move the editor between cells; any other key marks the table
        // dirty and falls through to the base binding.
        if (this.basicTable.isEditing()) {
            boolean returnValue = true;
            // isEditDownOnEnter chooses the direction. For example, with down-on-enter true, Enter
            // in row 3 tries rows 4, 5 and so on in the same column; otherwise it tries the next
            // column and wraps to the next row.
            if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0) || ks == KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)) {
                if (table.isEditDownOnEnter(e)) {
                    returnValue = this.tryEditBelowCell(this.basicTable.getEditingRow(), this.basicTable.getEditingColumn(), e);
                } else {
                    returnValue = this.tryEditNextCell(this.basicTable.getEditingRow(), this.basicTable.getEditingColumn(), e);
                }
                // True means a target cell got an editor, or the edit handler is waiting for one.
                // Either way the stroke is consumed.
                if (returnValue) {
                    return true;
                } else {
                    // No target was found, so the current edit must be finished here.
                    if (this.basicTable.getCellEditor() != null) {
                        // On the bottom-right cell the editor stays open unless both the
                        // stop-if-no-target option and cell validation are on. This path returns
                        // before the leave capture below.
                        if (this.basicTable.getEditingColumn() == (this.basicTable.getColumnCount() - 1) && this.basicTable.getEditingRow() == (this.basicTable.getRowCount() - 1)) {
                            if (this.table.isStopCellEditLastCellIfNoFocusTarget() && this.table.getTableValidator().isCellValidationEnabled()) {
                                // Passing -1, -1 gives the validator no next target cell before
                                // the current editor is stopped.
                                this.table.getTableValidator().prepareEditCellAt(-1, -1, e);
                                this.basicTable.getCellEditor().stopCellEditing();
                            }
                            return true;
                        } else if (this.table.isStopCellEditLastCellIfNoFocusTarget() && this.basicTable.getEditingRow() == (this.basicTable.getRowCount() - 1) && this.table.isEditDownOnEnter(e)) {
                            this.table.getTableValidator().prepareEditCellAt(-1, -1, e);
                            this.basicTable.getCellEditor().stopCellEditing();
                        } else {
                            this.table.getTableValidator().prepareEditCellAt(-1, -1, e);
                            this.basicTable.getCellEditor().stopCellEditing();
                        }
                    }
                }
                // Recorded only when the walk failed and the cell was not the bottom-right one.
                AbaScriptCapturer.capturer(this.table.getUISession()).table((UIProxy) this.table).leaveByType(e);
                return true;
            } else if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK)
                    || ks == KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK)) {
                // Shift+Tab and Shift+Enter mirror the forward case, going up with down-on-enter,
                // otherwise to the prior cell with wrapping.
                if (table.isEditDownOnEnter(e)) {
                    returnValue = this.tryEditAboveCell(this.basicTable.getEditingRow(), this.basicTable.getEditingColumn(), e);
                } else {
                    returnValue = this.tryEditPriorCell(this.basicTable.getEditingRow(), this.basicTable.getEditingColumn(), e);
                }
                if (returnValue) {
                    return true;
                } else {
                    if (this.basicTable.getCellEditor() != null) {
                        // On cell (0, 0) the editor stays open, because there is nowhere backward
                        // to go.
                        if ((this.basicTable.getEditingColumn() == 0 && this.basicTable.getEditingRow() == 0)) {
                            return true;
                        } else {
                            this.table.getTableValidator().prepareEditCellAt(-1, -1, e);
                            this.basicTable.getCellEditor().stopCellEditing();
                        }
                    }
                }
                return true;
            } else if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)) {
                // Down only tries the same column. At the bottom it transfers focus only for
                // Enter, so here the editor is just stopped.
                if (this.tryEditBelowCell(this.basicTable.getEditingRow(), this.basicTable.getEditingColumn(), e)) {
                    return true;
                } else {
                    if (this.basicTable.getCellEditor() != null) {
                        this.table.getTableValidator().prepareEditCellAt(-1, -1, e);
                        this.basicTable.getCellEditor().stopCellEditing();
                    }
                }
                return true;
            } else if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0)) {
                // Up mirrors Down and only stops the editor when no row above accepts one.
                if (this.tryEditAboveCell(this.basicTable.getEditingRow(), this.basicTable.getEditingColumn(), e)) {
                    return true;
                } else {
                    if (this.basicTable.getCellEditor() != null) {
                        this.table.getTableValidator().prepareEditCellAt(-1, -1, e);
                        this.basicTable.getCellEditor().stopCellEditing();
                    }
                }
                return true;
            } else if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)) {
                // Escape first closes an open quick-search popup and does nothing else. A further
                // Escape then handles the edit itself.
                EntryPanel entryPanel = UIATableHelper.getEntryPanel(this.basicTable.getEditorComponent());
                if (entryPanel != null && entryPanel.getEntry().getQuickSearch() != null && entryPanel.getEntry().getQuickSearch().isPopupOpen()) {
                    entryPanel.getEntry().getQuickSearch().closePopup();
                } else {
                    // When the optional event is enabled, the server side takes over escape
                    // handling entirely and gets the editing row and column.
                    if (this.table.isOptionalEventEnabled("TableEscapeEditAction")) {
                        this.table.fireEventULC("TableEscapeEditAction", "actionPerformed", new Object[] {this.basicTable.getEditingRow(), this.basicTable.getEditingColumn() });
                    } else {
                        // The local revert runs through Utilities.runCodeWithoutValidation.
                        Utilities.runCodeWithoutValidation(new Runnable() {

                            public void run() {
                                // Row and column are read before the base binding runs, because
                                // cancelling removes the editor and the table's editing row and
                                // column then no longer name the cell.
                                int previousEditingColumn = TableKeyHandler.this.basicTable.getEditingColumn();
                                int previousEditingRow = TableKeyHandler.this.basicTable.getEditingRow();
                                EntryPanel entryPanel = UIATableHelper.getEntryPanel(TableKeyHandler.this.basicTable.getEditorComponent());

                                // If the entry has a change to undo, only the value is undone and
                                // the base escape binding is not run on this press.
                                if (entryPanel != null && entryPanel.getEditorComponent().shouldUndo()) {
                                    entryPanel.getEntry().undo();
                                } else {
                                    // This is the base table's own Escape handling. The code below
                                    // only restores the state when it reports the key as handled.
                                    boolean returnValue = TableKeyHandler.this.basicTable.superProcessKeyBinding(ks, e, condition, pressed);
                                    if (returnValue) {
                                        // select the previously edited cell again
                                        TableKeyHandler.this.basicTable.getColumnModel().getSelectionModel().setSelectionInterval(previousEditingColumn, previousEditingColumn);
                                        TableKeyHandler.this.basicTable.getSelectionModel().setSelectionInterval(previousEditingRow, previousEditingRow);
                                        // register the table as dirty data owner again
                                        TableKeyHandler.this.table.getUISession().addDirtyDataOwner(TableKeyHandler.this.table.getDirtyDataHandler());
                                        TableKeyHandler.this.basicTable.requestFocus();
                                    }
                                }
                            }
                        });
                    }
                }
                // Escape is always consumed in edit mode, whichever path ran.
                return true;
            } else if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0)) {
                // Right walks to the next cell, wrapping at the row end. If the walk fails, the
                // stroke falls through to the base binding at the end.
                if (this.tryEditNextCell(this.basicTable.getEditingRow(), this.basicTable.getEditingColumn(), e)) {
                    return true;
                }
            } else if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0)) {
                // Left walks to the prior cell. It falls through in the same way when no cell
                // takes the editor.
                if (this.tryEditPriorCell(this.basicTable.getEditingRow(), this.basicTable.getEditingColumn(), e)) {
                    return true;
                }
            } else {
                // Any other key typed in the editor may change data, so the table registers as
                // dirty data owner before the base binding runs.
                this.table.getUISession().addDirtyDataOwner(this.table.getDirtyDataHandler());
            }
        } else {
            // Outside edit mode: focus handling at the edges, starting an edit, prompts, Home/End
            // remapping and clipboard keys.
            if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)) {
                // Without the optional event, Escape falls through to the base binding.
                if (this.table.isOptionalEventEnabled("TableEscapeEditAction")) {
                    this.table.fireEventULC("TableEscapeEditAction", "actionPerformed", new Object[] {this.basicTable.getEditingRow(), this.basicTable.getEditingColumn() });
                    return true;
                }
            } else if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)) {
                // && binds tighter than ||. Focus leaves the table when the selection is in the
                // last column with the stop flag set, on the span-aware last cell, or when the
                // table has no rows. For example, with 3 columns and column 2 selected with the
                // flag set, the table transfers focus.
                if (this.basicTable.getSelectedColumn() >= (this.basicTable.getColumnCount() - 1) && this.stopEditingAfterLastColumn
                        || this.isLastCell(this.basicTable.getSelectedRow(), this.basicTable.getSelectedColumn())
                        || this.basicTable.getRowCount() == 0) {
                    this.basicTable.transferFocus();
                    return true;
                }
            } else if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK)) {
                // Mirror of Tab: column 0 with the stop flag, the span-aware first cell, or an
                // empty table moves focus backward.
                if (this.basicTable.getSelectedColumn() == 0 && this.stopEditingAfterLastColumn
                        || this.isFirstCell(this.basicTable.getSelectedRow(), this.basicTable.getSelectedColumn())
                        || this.basicTable.getRowCount() == 0) {
                    this.basicTable.transferFocusBackward();
                    return true;
                }
            } else if (ks != KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)
                    && ks != KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0)) {
                // The stroke is consumed even when the condition is not WHEN_FOCUSED or it is a
                // release, so the base table cannot start its own edit.
                if (UIATableHelper.isStartEditKey(this.table, e)) {
                    if (condition == JComponent.WHEN_FOCUSED && pressed) {
                        this.basicTable.editCellAt(basicTable.getSelectedRow(), basicTable.getSelectedColumn(), e);
                    }
                    return true;
                } else if (pressed && ks == KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)) {
                    if (basicTable.getSelectedRow() > -1 && basicTable.getSelectedColumn() > -1) {
                        TableCellEditor editor = basicTable.getCellEditor(basicTable.getSelectedRow(), basicTable.getSelectedColumn());
                        JComboBox comboBox = UIATableHelper.getComboBox(editor);
                        EntryPanel entryPanel = UIATableHelper.getEntryPanel(editor);
                        if (entryPanel != null) {
                            boolean isDateDataType = entryPanel.getEditorComponent().getDataType() instanceof UIADateDataType;
                            // getConditionForKeyStroke returns -1 when the editor component has no
                            // binding for the stroke.
                            boolean isF4KeyRegistered = ((JComponent)entryPanel.getEditorComponent()).getConditionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)) != -1;
                            if (condition == JComponent.WHEN_FOCUSED && (isF4KeyRegistered || isDateDataType || entryPanel.hasPromptList() || comboBox != null)) {
                                processEditAndPrompt();
                            }
                        }
                    }
                } else if (pressed && ks == KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.SHIFT_MASK)) {
                    if (basicTable.getSelectedRow() > -1 && basicTable.getSelectedColumn() > -1) {
                        TableCellEditor editor = basicTable.getCellEditor(basicTable.getSelectedRow(), basicTable.getSelectedColumn());
                        EntryPanel entryPanel = UIATableHelper.getEntryPanel(editor);
                        if (entryPanel != null) {
                            boolean isShiftF4KeyRegistered = ((JComponent)entryPanel.getEditorComponent()).getConditionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.SHIFT_MASK)) != -1;
                            if (condition == JComponent.WHEN_FOCUSED && isShiftF4KeyRegistered) {
                                processEditAndPrompt();
                            }
                        }
                    }
                } else if (!this.basicTable.isShowFocusedCell() && pressed && ks == KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0)) {
                    KeyEvent newEvent = new KeyEvent((Component) e.getSource(), e.getID(), e.getWhen(), InputEvent.CTRL_MASK,
                            e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
                    return this.basicTable.processKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), newEvent, condition, pressed);
                } else if (this.basicTable.isShowFocusedCell() && this.basicTable.getSelectedColumn() == 0 && pressed && ks == KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0)) {
                    KeyEvent newEvent = new KeyEvent((Component) e.getSource(), e.getID(), e.getWhen(), InputEvent.CTRL_MASK,
                            e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
                    return this.basicTable.processKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), newEvent, condition, pressed);
                } else if (!this.basicTable.isShowFocusedCell() && pressed && ks == KeyStroke.getKeyStroke(KeyEvent.VK_END, 0)) {
                    KeyEvent newEvent = new KeyEvent((Component) e.getSource(), e.getID(), e.getWhen(), InputEvent.CTRL_MASK,
                            e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
                    return this.basicTable.processKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), newEvent, condition, pressed);
                } else if (this.basicTable.isShowFocusedCell() && this.basicTable.getSelectedColumn() == this.basicTable.getColumnCount() -1 && pressed && ks == KeyStroke.getKeyStroke(KeyEvent.VK_END, 0)) {
                    KeyEvent newEvent = new KeyEvent((Component) e.getSource(), e.getID(), e.getWhen(), InputEvent.CTRL_MASK,
                            e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
                    return this.basicTable.processKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), newEvent, condition, pressed);
                } else if (!this.basicTable.isEditing() && condition == JComponent.WHEN_FOCUSED && pressed
                        && ks == KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())) {
                    // The built-in copy is used only when the table's input map has no binding of
                    // its own for this stroke.
                    if (((JComponent)this.basicTable).getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())) == null) {
                        performCopy();
                        return true;
                    }
                } else if (!this.basicTable.isEditing() && condition == JComponent.WHEN_FOCUSED && pressed
                        && ks == KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())) {
                    // With a transfer handler present, paste is left to the base binding.
                    if (null != this.table.getAbaTransfer()) {
                        return this.basicTable.superProcessKeyBinding(ks, e, condition, pressed);
                    } else if (((JComponent)this.basicTable).getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())) == null) {
                        performPaste();
                        return true;
                    }
                } else if (!this.basicTable.isEditing() && condition == JComponent.WHEN_FOCUSED && pressed
                        && ks == KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())
                        && ((JComponent)this.basicTable).getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())) == null) {
                        performCut();
                        return true;
                    }
            } else {
                // Releases and other conditions fall through to the base binding untouched.
                if (condition == JComponent.WHEN_FOCUSED && pressed) {
                    boolean superProcess = false;
                    if (!this.basicTable.editCellAt(this.basicTable.getSelectionModel().getLeadSelectionIndex(),
                            this.basicTable.getColumnModel().getSelectionModel().getLeadSelectionIndex(), e)) {
                        // When editCellAt fails, the base binding gets the stroke only if
                        // validation is off or the cell is not editable. With validation on and an
                        // editable cell, the stroke is consumed even though no editor opened yet.
                        if (!this.table.getTableValidator().isCellValidationEnabled()
                                || !this.basicTable
                                .isCellEditable(
                                        this.basicTable.getSelectionModel().getLeadSelectionIndex(),
                                        this.basicTable.getColumnModel().getSelectionModel()
                                                .getLeadSelectionIndex())) {
                            superProcess = true;
                        }
                    }
                    if (!superProcess) {
                        return true;
                    }
                }
            }
        }
        // The client property is cleared before the fallback so the base JTable does not start an
        // edit from the typed key; edit starts are decided above.
        this.basicTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        // Fallback for every stroke the branches above did not consume.
        return this.basicTable.superProcessKeyBinding(ks, e, condition, pressed);
    }

    private void performCopy() {
        // With a transfer handler, the content is chosen in order of preference: editor text, then
        // selected cell value, then an empty string. It is queued as an export instead of being
        // written to the clipboard directly.
        if (this.table.getAbaTransfer() != null) {
            StringSelection selection = createSelectionFromCurrentEditor();
            if (selection == null) {
                selection = createSelectionFromCurrentSelectedCell();
            }
            if (selection == null) {
                selection = new StringSelection("");
            }
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            table.getAbaTransfer().queueExportCausedByTableClipboard((UIATable)this.table, clipboard, selection);
        } else {
            // perform after edit
            performEditAndDoAfter(new AfterEditRunnable() {

                public void run(final boolean success) {
                    StringSelection selection = null;
                    // Editor text is used only after a successful edit. On failure or a read-only
                    // table the cell value is copied, and nothing is written when both are
                    // missing.
                    if (success) {
                        selection = createSelectionFromCurrentEditor();
                    }
                    if (selection == null) {
                        selection = createSelectionFromCurrentSelectedCell();
                    }
                    if (selection != null) {
                        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
                    }
                }
            }, true);
        }

    }

    /**
     * Returns the editor's text when the editor component contains a text field, and null when
     * there is no editor or no text field.
     */
    @Nullable private StringSelection createSelectionFromCurrentEditor() {
        if (this.basicTable.getEditorComponent() != null) {
            JTextField textField = UIATableHelper.getTextField(this.basicTable.getEditorComponent());
            if (textField != null) {
                return new StringSelection(textField.getText());
            }
        }
        return null;
    }

    /**
     * Returns the selected cell's value as its toString form. It returns null when no row or
     * column is selected or the value is null.
     */
    @Nullable private StringSelection createSelectionFromCurrentSelectedCell() {
        if ((this.basicTable.getSelectedRow() > -1) && (this.basicTable.getSelectedColumn() > -1)) {
            final Object value = this.basicTable.getValueAt(this.basicTable.getSelectedRow(), this.basicTable.getSelectedColumn());
            if (value != null) {
                return new StringSelection(value.toString());
            }
        }
        return null;
    }

    /**
     * Paste works only on an opened editor. The clipboard's string content replaces the whole text
     * of the editor's text field.
     */
    private void performPaste() {
        // perform after edit
        performEditAndDoAfter(new AfterEditRunnable() {
            public void run(final boolean success) {
                if (success) {
                    if (TableKeyHandler.this.basicTable.getEditorComponent() != null) {
                        JTextField textField = UIATableHelper.getTextField(TableKeyHandler.this.basicTable.getEditorComponent());
                        if (textField != null) {
                            try {
                                // The cast holds because stringFlavor data is returned as a
                                // String.
                                String theString = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this).getTransferData(DataFlavor.stringFlavor);
                                textField.setText(theString);
                            } catch (UnsupportedFlavorException e1) {
                                // On a flavor or I/O failure a message is printed and the field
                                // text is left unchanged.
                                System.out.println("error pasting value");
                            } catch (IOException e1) {
                                System.out.println("error pasting value");
                            }
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * Cut writes the editor text to the clipboard and then empties the field. Nothing happens when
     * the edit could not be opened.
     */
    private void performCut() {
        performEditAndDoAfter(new AfterEditRunnable() {

            public void run(final boolean success) {
                if (success) {
                    if (TableKeyHandler.this.basicTable.getEditorComponent() != null) {
                        JTextField textField = UIATableHelper.getTextField(TableKeyHandler.this.basicTable.getEditorComponent());
                        if (textField != null) {
                            StringSelection selection = new StringSelection(textField.getText());
                            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                            clipboard.setContents(selection, selection);
                            textField.setText("");
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * Edits the next possible cell. The event is passed on to the cell that gets edited.
     *
     * @param currentRow The current row
     * @param currentColumn The current column
     * @param e The event
     * @return true, if successful
     */
    public boolean tryEditNextCell(final int currentRow, final int currentColumn, final KeyEvent e) {

        // Stays true while the current candidate cell is rejected and the walk must step on.
        boolean tryBelow = true;
        this.targetRow = currentRow;
        this.targetColumn = currentColumn;
        // The flag is cleared first so a walk that ends early does not look like it is still
        // running.
        this.editNextEditableCellRunning = false;
        while (tryBelow) {
            // For example, with 4 columns and a start at (2, 3), column 4 is past the end and the
            // walk continues at (3, 0).
            targetColumn++;
            if (targetColumn >= basicTable.getColumnCount()) {
                // Wrapping is refused when the stop flag is set or the row equals
                // stopEditingAfterRow. The walk then returns false without moving focus.
                if (stopEditingAfterLastColumn || targetRow == stopEditingAfterRow) {
                    this.stopEditingAfterRow = -1;
                    this.lastRow = -1;
                    return false;
                }
                targetColumn = 0;
                targetRow++;
            }
            // Past the last row or the lastRow limit, focus leaves the table and a deferred check
            // stops any editor still open.
            if (targetRow >= basicTable.getRowCount() || (this.lastRow > -1 && targetRow > this.lastRow)) {
                this.lastRow = -1;
                this.basicTable.transferFocus();
                afterTransferFocus();
                return false;
            }

            // With validation, a cell is chosen if its model value is not up to date, or if both
            // the edit handler and the model call it editable. The model check uses the column's
            // model index, the other checks use the view column. The editCellAt result is ignored
            // once a cell is chosen.
            if (table.getTableValidator().isCellValidationEnabled()) {
                if ((basicTable.getModel() instanceof UIATableModelAdapter && !((UIATableModelAdapter) basicTable.getModel())
                        .isValueUpToDate(targetRow, targetColumn))
                        || (table.getTableEditHandler().isCellEditable(targetRow, targetColumn, null)
                                && basicTable.getModel().isCellEditable(
                                        targetRow,
                                        basicTable.getColumnModel().getColumn(targetColumn).getModelIndex()))) {
                    editNextEditableCellRunning = true;
                    basicTable.editCellAt(targetRow, targetColumn, e);
                    tryBelow = false;
                }
            } else {
                this.editNextEditableCellRunning = true;
                // The flag is true during editCellAt and then becomes its negated result, so it
                // stays true only when the edit failed.
                this.editNextEditableCellRunning = tryBelow = !this.basicTable.editCellAt(targetRow, targetColumn, e);
                // When the edit handler is waiting for an editor, the walk stops here with the
                // flag still true so that continueEditing can resume from the cell it is given.
                if (this.table.getTableEditHandler().isWaitingForEditor()) {
                    tryBelow = false;
                }
            }
        }
        // True means a cell was chosen or an editor is pending.
        this.lastRow = -1;
        return true;
    }

    /**
     * Edits the previous possible cell.
     *
     * @param currentRow The current row
     * @param currentColumn The current column
     * @param e The event
     * @return true, if successful
     */
    public boolean tryEditPriorCell(final int currentRow, final int currentColumn, final KeyEvent e) {

        // Same stepping rules as tryEditNextCell, mirrored: a column below 0 wraps to the last
        // column of the previous row.
        boolean tryAbove = true;
        this.targetRow = currentRow;
        this.targetColumn = currentColumn;
        this.editPriorEditableCellRunning = false;
        while (tryAbove) {
            targetColumn--;
            if (targetColumn < 0) {
                // Returns false without moving focus when wrapping is not allowed.
                if (stopEditingAfterLastColumn || targetRow == stopEditingAfterRow) {
                    this.stopEditingAfterRow = -1;
                    return false;
                }
                // For example, with 4 columns and a start at (2, 0), the walk continues at (1, 3).
                targetColumn = basicTable.getColumnCount() - 1;
                targetRow--;
            }
            // Above the first row, focus moves backward out of the table. This walk has no lastRow
            // limit.
            if (targetRow < 0) {
                basicTable.transferFocusBackward();
                afterTransferFocus();
                return false;
            }

            // Same choice rule as the forward walk: not up to date, or editable in both the edit
            // handler and the model.
            if (this.table.getTableValidator().isCellValidationEnabled()) {
                if ((this.basicTable.getModel() instanceof UIATableModelAdapter && !((UIATableModelAdapter) this.basicTable.getModel())
                        .isValueUpToDate(targetRow, targetColumn))
                        || (this.table.getTableEditHandler().isCellEditable(targetRow, targetColumn, null)
                                && basicTable.getModel().isCellEditable(
                                        targetRow,
                                        basicTable.getColumnModel().getColumn(targetColumn).getModelIndex()))) {
                    this.editPriorEditableCellRunning = true;
                    this.basicTable.editCellAt(targetRow, targetColumn, e);
                    tryAbove = false;
                }
            } else {
                this.editPriorEditableCellRunning = true;
                // As in the forward walk, the flag stays true only when editCellAt failed.
                this.editPriorEditableCellRunning = tryAbove = !this.basicTable.editCellAt(targetRow, targetColumn, e);
                if (this.table.getTableEditHandler().isWaitingForEditor()) {
                    tryAbove = false;
                }
            }
        }
        return true;
    }

    /**
     * Edits the cell above...
     *
     * @param currentRow The current row
     * @param currentColumn The current column
     * @param e The event
     * @return true, if successful
     */
    public boolean tryEditAboveCell(final int currentRow, final int currentColumn, final KeyEvent e) {
        // Starts false so that a start in row 0 skips the loop and goes straight to the focus
        // check.
        boolean tryAbove = false;
        this.targetRow = currentRow;
        this.targetColumn = currentColumn;
        this.editAboveEditableCellRunning = false;
        // Only the column of the editing cell is searched, stepping up one row at a time down to
        // row 0.
        while (targetRow > 0) {
            targetRow--;

            if (this.table.getTableValidator().isCellValidationEnabled()) {
                if ((this.basicTable.getModel() instanceof UIATableModelAdapter && !((UIATableModelAdapter) this.basicTable.getModel())
                        .isValueUpToDate(targetRow, targetColumn))
                        || (this.table.getTableEditHandler().isCellEditable(targetRow, targetColumn, null)
                                && basicTable.getModel().isCellEditable(
                                        targetRow,
                                        basicTable.getColumnModel().getColumn(targetColumn).getModelIndex()))) {
                    // With validation, the first acceptable cell ends the walk even though
                    // editCellAt's result is ignored. Rejected cells keep the loop going.
                    this.editAboveEditableCellRunning = true;
                    this.basicTable.editCellAt(targetRow, targetColumn, e);
                    tryAbove = false;
                } else {
                    tryAbove = true;
                }
            } else {
                this.editAboveEditableCellRunning = true;
                // Without validation, the flag ends up true only if editCellAt failed. A pending
                // editor still ends the walk.
                this.editAboveEditableCellRunning = tryAbove = !this.basicTable.editCellAt(targetRow, targetColumn, e);
                if (this.table.getTableEditHandler().isWaitingForEditor()) {
                    tryAbove = false;
                }
            }
            if (!tryAbove) {
                return true;
            }
        }
        // Reaching the top moves focus backward only for Enter, as with Shift+Enter in
        // down-on-enter mode; Up and Shift+Tab just return false.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            this.basicTable.transferFocusBackward();
            afterTransferFocus();
        }
        return false;
    }

    /**
     * Checks if is last cell.
     *
     * @param row The row
     * @param col The column
     * @return true, if is last cell
     */
    public boolean isLastCell(final int row, final int col) {
        // For a spanned cell, the span's anchor and size decide. For example, an anchor at row 8
        // with height 2 in a 10-row table gives 10 >= 9, and an anchor at column 3 with width 2 in
        // 5 columns gives 5 >= 5, so the cell counts as last. The cast requires basicTable to be
        // an AbaBasicTable.
        if (((UIATable.AbaBasicTable) basicTable).getCellSpanModel().isCellUnderSpan(row, col)) {
            CellSpan cellSpan = ((UIATable.AbaBasicTable) basicTable).getCellSpanModel().getCellSpan(row, col);
            return cellSpan.getCell().getRow() + cellSpan.getSpanHeight() >= basicTable.getRowCount() - 1
                    && cellSpan.getCell().getCol() + cellSpan.getSpanWidth() >= basicTable.getColumnCount();
        } else {
            // Plain cells count as last in the bottom-right corner. With no rows, row -1 fails the
            // row test.
            return (row >= basicTable.getRowCount() - 1 && col >= basicTable.getColumnCount() - 1);
        }
    }

    /**
     * Checks if is first cell.
     *
     * @param row The row
     * @param col The column
     * @return true, if is first cell
     */
    public boolean isFirstCell(final int row, final int col) {
        if (((UIATable.AbaBasicTable) basicTable).getCellSpanModel().isCellUnderSpan(row, col)) {
            CellSpan cellSpan = ((UIATable.AbaBasicTable) basicTable).getCellSpanModel().getCellSpan(row, col);
            // A spanned cell counts as first only when its span is anchored at (0, 0).
            return cellSpan.getCell().getRow() == 0 && cellSpan.getCell().getCol() == 0;
        } else {
            return (row == 0 && col == 0);
        }
    }

    /**
     * Edits the cell below.
     *
     * @param currentRow The current row
     * @param currentColumn The current column
     * @param e The event
     * @return true, if successful
     */
    public boolean tryEditBelowCell(final int currentRow, final int currentColumn, final KeyEvent e) {

        // Starts false so that a start in the last row skips the loop.
        boolean tryBelow = false;
        this.targetRow = currentRow;
        this.targetColumn = currentColumn;
        this.editBelowEditableCellRunning = false;

        // Steps down the same column. The bound keeps targetRow at or below the last row index
        // after the increment.
        while (targetRow < basicTable.getRowCount() - 1) {
            targetRow++;
            if (this.table.getTableValidator().isCellValidationEnabled()) {
                if ((this.basicTable.getModel() instanceof UIATableModelAdapter && !((UIATableModelAdapter) this.basicTable.getModel())
                        .isValueUpToDate(targetRow, targetColumn))
                        || (this.table.getTableEditHandler().isCellEditable(targetRow, targetColumn, null)
                                && this.basicTable.getModel().isCellEditable(
                                        targetRow,
                                        this.basicTable.getColumnModel().getColumn(targetColumn).getModelIndex()))) {
                    // With validation, the first acceptable cell ends the walk whatever editCellAt
                    // returns.
                    this.editBelowEditableCellRunning = true;
                    this.basicTable.editCellAt(targetRow, targetColumn, e);
                    tryBelow = false;
                } else {
                    tryBelow = true;
                }
            } else {
                this.editBelowEditableCellRunning = true;
                // Without validation, the flag stays true only when editCellAt failed, so
                // continueEditing can resume from a waiting editor.
                this.editBelowEditableCellRunning = tryBelow = !this.basicTable.editCellAt(targetRow, targetColumn, e);
                if (this.table.getTableEditHandler().isWaitingForEditor()) {
                    tryBelow = false;
                }
            }
            if (!tryBelow) {
                return true;
            }
        }
        // Reaching the bottom moves focus out only for Enter; Down and Tab in down-on-enter mode
        // return false to their caller.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            basicTable.transferFocus();
            afterTransferFocus();
        }
        return false;

    }

    private void afterTransferFocus() {
        // Deferred until pending events have run. If focus is still on the table and an editor is
        // open, that editor is stopped.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (basicTable.hasFocus() && basicTable.getCellEditor() != null) {
                    basicTable.getCellEditor().stopCellEditing();
                }
            }
        });
    }

    /**
     * Sets the stop editing after row.
     *
     * @param stopEditingAfterRow The new stop editing after row
     */
    public void setStopEditingAfterRow(final int stopEditingAfterRow) {
        // Row whose edge ends horizontal walks; -1 disables it.
        this.stopEditingAfterRow = stopEditingAfterRow;
    }

    /**
     * Sets the stop editing after last columne.
     *
     * @param stopEditingAfterLastColumn The new stop editing after last columne
     */
    public void setStopEditingAfterLastColumne(final boolean stopEditingAfterLastColumn) {
        // Turns wrapping between rows off or on for horizontal walks and edge focus transfer.
        this.stopEditingAfterLastColumn = stopEditingAfterLastColumn;
    }

    /**
     * Checks if is edit running.
     *
     * @return true, if is edit running
     */
    public boolean isEditRunning() {
        // True while any of the four walks has marked itself running.
        return this.editNextEditableCellRunning || this.editPriorEditableCellRunning || this.editAboveEditableCellRunning || this.editBelowEditableCellRunning;
    }

    /**
     * Continue editing.
     *
     * @param waitingForEditorRow The row
     * @param waitingForEditorColumn The column
     * @param lastEvent The event
     */
    public void continueEditing(final int waitingForEditorRow, final int waitingForEditorColumn, final KeyEvent lastEvent) {
        // Resumes only the first running direction, through the table's registered key handler.
        // The walk restarts from the given cell, so its first candidate is one step beyond that
        // cell.
        if (this.editNextEditableCellRunning) {
            this.table.getTableKeyHandler().tryEditNextCell(waitingForEditorRow, waitingForEditorColumn, lastEvent);
        } else if (this.editPriorEditableCellRunning) {
            this.table.getTableKeyHandler().tryEditPriorCell(waitingForEditorRow, waitingForEditorColumn, lastEvent);
        } else if (this.editBelowEditableCellRunning) {
            this.table.getTableKeyHandler().tryEditBelowCell(waitingForEditorRow, waitingForEditorColumn, lastEvent);
        } else if (this.editAboveEditableCellRunning) {
            this.table.getTableKeyHandler().tryEditAboveCell(waitingForEditorRow, waitingForEditorColumn, lastEvent);
        }
    }

    /**
     * Reset.
     */
    public void reset() {
        // Clears walk flags and row limits, but leaves stopEditingAfterLastColumn and queued
        // callbacks as they are.
        this.editPriorEditableCellRunning = false;
        this.editNextEditableCellRunning = false;
        this.editBelowEditableCellRunning = false;
        this.editAboveEditableCellRunning = false;
        this.stopEditingAfterRow = -1;
        this.lastRow = -1;
    }

    /**
     * @param runnable The Runnable to execute after the edit is finished successfully or directly if no edit is performed
     * @param alsoIfNotEditable also trigger if the table is read only, the runnable will be executed with success false in
     *               this case
     */
    public void performEditAndDoAfter(final AfterEditRunnable runnable, final boolean alsoIfNotEditable) {
        // Callback cases: read-only or no selection runs it with false, and only if
        // alsoIfNotEditable is set. With validation it is queued for doAfterEdit or
        // cancelAfterEdit. Without validation it runs at once with editCellAt's result.
        int selectedRow = this.basicTable.getSelectedRow();
        int selectedColumn = this.basicTable.getSelectedColumn();

        if (table.isReadOnly() || selectedRow < 0 || selectedColumn < 0) {
            // no need to switch to edit mode
            if (alsoIfNotEditable) {
                runnable.run(false);
            }
        } else {
            // An already open editor gets the callback with true right away; the steps below still
            // follow.
            if (this.basicTable.isEditing()) {
                runnable.run(true);
            }
            // A callback for a cell that the validation checks reject is neither queued nor run.
            if (table.getTableValidator().isCellValidationEnabled()) {
                if (table.getTableEditHandler().isCellEditable(selectedRow, selectedColumn, null)
                        && basicTable.getModel().isCellEditable(selectedRow,
                                basicTable.getColumnModel().getColumn(selectedColumn).getModelIndex())) {
                    this.addAfterEditRunnable(runnable);
                    this.basicTable.editCellAt(selectedRow, selectedColumn);
                }
            } else {
                // Without validation the callback runs synchronously with the result of
                // editCellAt.
                if (this.basicTable.editCellAt(selectedRow, selectedColumn)) {
                    runnable.run(true);
                } else {
                    runnable.run(false);
                }
            }
        }
    }

    private void addAfterEditRunnable(final AfterEditRunnable runnable) {
        // The callback waits here until the edit outcome is known and the list is drained.
        this.waitingForEditRunnables.add(runnable);
    }

    private void processEditAndPrompt() {
        // alsoIfNotEditable is false, so a read-only table or missing selection opens no prompt.
        // doPrompt ignores the success value.
        performEditAndDoAfter(new AfterEditRunnable() {

            public void run(final boolean success) {
                doPrompt();
            }
        },false);
    }

    /**
     * Do after edit.
     */
    public void doAfterEdit() {
        // Callbacks run with true in insertion order, and the list is cleared afterwards.
        for (AfterEditRunnable run : this.waitingForEditRunnables) {
            run.run(true);
        }
        this.waitingForEditRunnables.clear();
    }

    /**
     * Cancel after edit.
     */
    public void cancelAfterEdit() {
        // Same as doAfterEdit, but every waiting callback gets false.
        for (AfterEditRunnable run : this.waitingForEditRunnables) {
            run.run(false);
        }
        this.waitingForEditRunnables.clear();
    }

    private void doPrompt() {
        // A combo box editor just opens its popup.
        JComboBox comboBox = UIATableHelper.getComboBox(this.basicTable.getCellEditor());
        if (comboBox != null) {
            comboBox.showPopup();
        } else {
            final EntryPanel entryPanel = UIATableHelper.getEntryPanel(this.basicTable.getCellEditor());
            if (entryPanel != null) {
                // Date types that are not time types get their date button clicked and a prompt
                // fired, both deferred to a later event.
                if (entryPanel.getEditorComponent().getDataType() instanceof UIADateDataType && !(entryPanel.getEditorComponent().getDataType() instanceof UIATimeDataType)) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            entryPanel.getDateButton().doClick();
                            entryPanel.firePrompt(2, 0, false);
                        }
                    });
                } else {
                    // Other editors act on the last remembered key event. Plain F4 with a prompt
                    // list fires the prompt; any other stroke runs the action the editor binds to
                    // it. For example, Shift+F4 runs the editor's Shift+F4 action with an
                    // ActionEvent of id 0 and an empty command.
                    if (this.table.getTableEditHandler().getLastEvent() instanceof KeyEvent) {
                        KeyEvent e = (KeyEvent) this.table.getTableEditHandler().getLastEvent();
                        KeyStroke lastKeyStroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
                        if (entryPanel.hasPromptList() && e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == 0) {
                            entryPanel.firePrompt(2, 0, false);
                        } else {
                            ActionListener listener = ((JComponent) entryPanel.getEditorComponent()).getActionForKeyStroke(lastKeyStroke);
                            if (listener != null) {
                                listener.actionPerformed(new ActionEvent(entryPanel.getEditorComponent(), 0, ""));
                            }
                        }
                    }
                }
            }
        }
    }

    public KeyBlocker getKeyBlocker() {
        // Exposes the blocker so callers can work with its queue directly.
        return keyBlocker;
    }
}
