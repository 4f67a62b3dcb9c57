/*
 * Coordinates cell editing for a Swing table that mirrors a server-side ULC table. The basic table
 * hands editCellAt, mouse clicks, stopCellEditing, editingStopped, isCellEditable and setValueAt
 * to this handler, which calls back into the basic table's super implementations. An edit starts
 * in editCellAt, which calls performEditCellAt (super edit, focus, traversal policy) and then
 * performEditorInitializations (selection, checkbox toggles, combo popups, seeding the start key).
 * When the editor is not loaded yet, waitForEditor records the cell and setCellEditorComponents
 * later replays the edit with the stored event. Ending an edit runs through stopCellEditing and
 * editingStopped, which tell the validator and fire "TableStopCellEditing" to the server; the
 * flags held here are set and reset around those calls.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.UIAComboBox;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.renderer.util.FixableMultilineTableCellComponent;
import ch.abacus.ulc.client.gridtree.renderer.TreeColumnCellRenderer;
import ch.abacus.ulc.client.rtf.BasicRTFEditor;
import ch.abacus.ulc.client.tabletree.UIATableTreeEditable;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;
import ch.abacus.ulc.client.util.BooleanEditorComponent;
import ch.abacus.ulc.client.util.DateTextFieldEditorComponent;
import ch.abacus.ulc.client.util.IUAEditorComponent;
import ch.abacus.ulc.client.util.IUIABasicComponent;
import ch.abacus.ulc.client.util.IntegerDocumentFilter;
import ch.abacus.ulc.client.util.ListEditorComponent;
import ch.abacus.ulc.client.util.NumberDocumentFilter;
import ch.abacus.ulc.client.util.NumberTextFieldEditorComponent;
import ch.abacus.ulc.client.util.UIATimeDataType;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UITableModelAdapter;
import com.ulcjava.base.client.UITableTreeModelAdapter;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.BadLocationException;

public class TableEditHandler {
    
    /**
     * Set by waitForEditor and cleared by editCellAt and setCellEditorComponents; while set,
     * setCellEditorComponents replays the edit for the recorded cell.
     */
    private boolean                 waitingForEditor  = false;
    /**
     * Event that last started or tried to start an edit, written by processMouseEvent for clicks
     * and by editCellAt; replayed by setCellEditorComponents and read by isCellEditable(int, int).
     */
    public EventObject             lastEditEvent;
    /**
     * Cell recorded by waitForEditor; both stay -1 until the first call.
     */
    private int                     waitingForEditorRow = -1;
    private int                     waitingForEditorColumn = -1;
    /**
     * True only while setCellEditorComponents replays an edit, so a replayed mouse edit may toggle
     * a checkbox even when cell validation is disabled.
     */
    private boolean                 waitingForEditorEditRunning = false;
    /**
     * Makes basicTable.addPendingRequests run once per series of waitForEditor calls, until
     * setCellEditorComponents resets it.
     */
    private boolean                  overriddenCellEditorLoadRunning = false;
    /**
     * True only while a click that arrived during focus or editing is passed to super processing;
     * together with lastEditorComponent it lets a click on the same editor toggle its checkbox.
     */
    private boolean                 wasEditingBeforeMouseClick;
    /**
     * Set only inside forceStopCellEditing; makes setValueAt refuse values and suppresses the
     * server stop event when no local editor exists.
     */
    private boolean                 forceStopCellEditingRunning = false;
    /**
     * Cell value read right after the super edit succeeded; the checkbox toggles in
     * performEditorInitializations invert this value.
     */
    private Object                  valueBeforEditorStarted;
    
    private final ValidatableUITableComponent table;
    private final ValidatableBasicTableComponent basicTable;
    /**
     * Field rather than local because the anonymous Runnable in editCellAt must assign it and the
     * method reads it afterwards.
     */
    private boolean                 editCellAtReturnValue;
    /**
     * True when the editor is not an IUAEditorComponent, or when its focus-lost runnable left the
     * stop to the table; editingStopped then does the cleanup and calls stopCellEditingSuccess
     * itself.
     */
    private boolean              manualStopCellEditing = false;
    /**
     * Listener added by StopCellEditingFocusLostRunnable; editingStopped removes it from the
     * editor's real component.
     */
    private FocusListener     manualStopFocusListener = null;
    /**
     * Editor component captured in stopCellEditing, before super editingStopped removes the editor
     * from the table.
     */
    private Component lastEditorComponent;
    /**
     * Falls back in isCellEditable when no event is passed, so a Tab or Enter key can still be
     * recognised.
     */
    private EventObject         lastEvent;
    /**
     * Created lazily by getEditingFocusTraversalPolicy; one shared instance makes the identity
     * check in performEditCellAt work.
     */
    private FocusTraversalPolicy editingFocusTraversalPolicy;
   
    @SuppressWarnings("unchecked")
    public TableEditHandler(ValidatableUITableComponent table, ValidatableBasicTableComponent basicTable){
        super();
        this.table = table;
        this.basicTable = basicTable;
        
    }

    /**
     * Called when the cell's editor is not available yet; setCellEditorComponents later replays
     * the edit for this cell with lastEditEvent.
     */
    public void waitForEditor(int row, int column) {
        if (!overriddenCellEditorLoadRunning) {
            overriddenCellEditorLoadRunning = true;
            basicTable.addPendingRequests();
        }
        waitingForEditor = true;
        waitingForEditorRow = row;
        waitingForEditorColumn = column;
    }
    

    /**
     * The flag is reset in finally so that setValueAt accepts values again even if stopping
     * throws.
     */
    public void forceStopCellEditing() {
        try{
            forceStopCellEditingRunning = true;
            stopCellEditingWithoutValidation();
        } finally {
            forceStopCellEditingRunning = false;
        }
    }

    protected void stopCellEditingWithoutValidation() {
        if (basicTable.getCellEditor() != null) {
            // Saves the current validation flag so it is restored to its earlier value afterwards
            // instead of being forced on.
            boolean tmp = table.getTableValidator().isCellValidationEnabled();
            table.getTableValidator().setCellValidationEnabled(false);
            basicTable.getCellEditor().stopCellEditing();
            table.getTableValidator().setCellValidationEnabled(tmp);
            table.getUISession().addDirtyDataOwner(table.getDirtyDataHandler());
        } else if (!forceStopCellEditingRunning) {
            // no local cell editor: notify the server that cell editing stopped
            table.fireEventULC("TableStopCellEditing", "stopCellEditing", new Object[] { -1, -1 });
        }
    }

    public void setLastEvent(EventObject lastEvent) {
        this.lastEvent = lastEvent;
    }
    
    /**
     * Clicks go to super processing with validation unless the table has focus or is editing; then
     * they are processed without validation, with special handling for combo box editors.
     */
    public void processMouseEvent(final MouseEvent event) {
        // Events with a click count of zero, such as moves and drags, pass straight through
        // without being recorded.
        if (event.getClickCount() > 0) {
            lastEvent = event;
            lastEditEvent = event;
            if (!basicTable.hasFocus() && !basicTable.isEditing()) {
                basicTable.superProcessMouseEvent(event);
            } else {
                Utilities.runCodeWithoutValidation(new Runnable() {
                    
                    @Override
                    public void run() {
                        int row = basicTable.rowAtPoint(event.getPoint());
                        int column = basicTable.columnAtPoint(event.getPoint());
                        if (row > -1 && column > -1) {
                            TableCellEditor editor = basicTable.getCellEditor(row, column);
                            javax.swing.JComboBox box = UIATableHelper.getComboBox(editor);
                            if (box != null) {
                                // For these two combo box kinds the grid-initialization flag is
                                // set only while super processing runs, and
                                // wasEditingBeforeMouseClick is left unset.
                                if (box instanceof UIAComboBox.UiaJComboBox) {
                                    ((UIAComboBox.UiaJComboBox) box).setGridInitializationRunning(true);
                                    basicTable.superProcessMouseEvent(event);
                                    ((UIAComboBox.UiaJComboBox) box).setGridInitializationRunning(false);
                                    return;
                                }
                                if (box instanceof ListEditorComponent) {
                                    ((ListEditorComponent) box).setGridInitializationRunning(true);
                                    basicTable.superProcessMouseEvent(event);
                                    ((ListEditorComponent) box).setGridInitializationRunning(false);
                                    return;
                                }
                            }
                        }
                        // Recorded so that performEditorInitializations, reached from super
                        // processing, can tell a click into a cell that was being edited.
                        wasEditingBeforeMouseClick = basicTable.isEditing();
                        basicTable.superProcessMouseEvent(event);
                        wasEditingBeforeMouseClick = false;
                    }
                });
            }
        } else {
            basicTable.superProcessMouseEvent(event);
        }
    }

    /**
     * Returns false without editing when neither the table nor one of its components owns the
     * focus; otherwise prepares the validator and runs the edit and the editor setup without
     * validation.
     */
    public boolean editCellAt(final int row, final int column, final EventObject e) {
        lastEditEvent = e;
        waitingForEditor = false;
        // Registers the table's dirty-data handler with the session before the focus check, so it
        // is registered even when no edit starts.
        table.getUISession().addDirtyDataOwner(table.getDirtyDataHandler());
        if (!hasFocusForEditing()) {
            return false;
        }
        int oldSelectedRow = basicTable.getSelectedRow();
        int oldSelectedColumn = basicTable.getSelectedColumn();
        Utilities.runCodeWithoutValidation(new Runnable() {
            @Override
            public void run() {
                table.getTableValidator().prepareEditCellAt(row, column, e);
                editCellAtReturnValue = performEditCellAt(row, column, e);
                if (editCellAtReturnValue) {
                    performEditorInitializations(e, row, column);
                }
            }
        });
        // Clears any wait requested while the runnable ran, but only when cell validation is
        // enabled; otherwise the wait stays pending for setCellEditorComponents.
        if (table.getTableValidator().isCellValidationEnabled()) {
            waitingForEditor = false;
        }
        // Example: row 1 is selected, the edit starts at row 3 and validation is running, so the
        // rows differ and the interaction is ended.
        if (editCellAtReturnValue && basicTable.getEditingRow() > -1 && table.getTableValidator().isValidationRunning() && (oldSelectedRow != basicTable.getSelectedRow() || oldSelectedColumn != basicTable.getSelectedColumn())) {
            // starting to edit changed the selection: end the user interaction
            table.userInteractionEnded();
        }
        return editCellAtReturnValue;
    }

    /**
     * True when the table has focus, is editing or the key handler's edit is running, or when the
     * focus owner is an IUIABasicComponent whose UI component is this table.
     */
    private boolean hasFocusForEditing() {
        // also allowed when the focus owner is a component belonging to this table
        return basicTable.hasFocus() || basicTable.isEditing() || table.getTableKeyHandler().isEditRunning()
                || (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof IUIABasicComponent &&
                        ((IUIABasicComponent) KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()).getUIComponent() == table);
    }

    /**
     * Runs the super edit, then installs the traversal policy, moves focus into the editor and
     * selects its text; returns false when the super edit refuses.
     */
    private boolean performEditCellAt(int row, int column, EventObject e) {
        boolean returnValue = false;
        if (basicTable.superEditCellAt(row, column, e)) {
            valueBeforEditorStarted = basicTable.getValueAt(row, column);
            // Installs the shared policy only when it is not already installed; the getter creates
            // it on first use.
            if (basicTable.getFocusTraversalPolicy() != getEditingFocusTraversalPolicy()) {
                installFocusTraversalPolicy();
            }
            returnValue = true;
            // Focus goes to the innermost component: the entry panel's inner editor, the tree
            // column panel's inner editor or the panel itself, an RTF text pane, or else the
            // editor component.
            if (basicTable.getEditorComponent() instanceof EntryPanel) {
                AbstractTextFieldEditorComponent tf = UIATableHelper.getAbstractTextFieldEditorComponent(basicTable.getEditorComponent());
                if (tf != null) {
                    // Clears the start-key flag, which only the start-key path sets later, and
                    // seeds the entry's undo with the current cell value.
                    tf.setInitializedByGridStartEditKey(false);
                    tf.getEntry().updateUndo(basicTable.getValueAt(basicTable.getEditingRow(), basicTable.getEditingColumn()));
                }
                ((EntryPanel) basicTable.getEditorComponent()).getEditorComponent().getComponent().requestFocus();
            } else if (basicTable.getEditorComponent() instanceof TreeColumnCellRenderer.TreeColumnPanel) {
                JComponent editorComp = UIATableHelper.getEditorComponent(basicTable.getEditorComponent());
                if (editorComp != null) {
                    editorComp.requestFocus();
                } else {
                    basicTable.getEditorComponent().requestFocus();
                }
            } else {
                JTextPane textPane = BasicRTFEditor.getTextPane(basicTable.getEditorComponent());
                if (textPane != null) {
                    textPane.requestFocusInWindow();
                } else {
                    basicTable.getEditorComponent().requestFocus();
                }
            }
            // Selecting all text lets typing replace the value; a start key later overwrites the
            // text anyway.
            JTextField textField = UIATableHelper.getTextField(basicTable.getEditorComponent());
            if (textField != null) {
                textField.selectAll();
            }
        }
        // Runs whether or not the super edit succeeded.
        table.getUISession().addDirtyDataOwner(table.getDirtyDataHandler());
        return returnValue;
    }

    @SuppressWarnings("unchecked")
    private void performEditorInitializations(EventObject e, int row, int column) {
        // Suppresses script capture so that the selection changes made here are not recorded as
        // user actions.
        AbaScriptCapturer.startSuppressing(table.getUISession());
        // The editing row and column become the selection; a UIAListSelectionModel is told to
        // validate just this one change.
        if (basicTable.getSelectionModel() instanceof UIAListSelectionModel) {
            ((UIAListSelectionModel)basicTable.getSelectionModel()).setValidateNextSelection(true);
            basicTable.getSelectionModel().setSelectionInterval(basicTable.getEditingRow(), basicTable.getEditingRow());
            ((UIAListSelectionModel)basicTable.getSelectionModel()).setValidateNextSelection(false);
        } else {
            basicTable.getSelectionModel().setSelectionInterval(basicTable.getEditingRow(), basicTable.getEditingRow());
        }
        basicTable.setColumnSelectionInterval(basicTable.getEditingColumn(), basicTable.getEditingColumn());
        AbaScriptCapturer.stopSuppressing(table.getUISession());


        // A click toggles a checkbox only when cell validation is on, during a replayed edit, or
        // when the click hits the same editor that was just stopped.
        if (e instanceof MouseEvent && (table.getTableValidator().isCellValidationEnabled() || waitingForEditorEditRunning || (wasEditingBeforeMouseClick && lastEditorComponent == basicTable.getEditorComponent()))) {
            final JCheckBox checkBox = UIATableHelper.getCheckBox(basicTable.getEditorComponent());
            if (checkBox != null) {
                // An empty cell counts as false, so a click on it checks the box.
                if (valueBeforEditorStarted == null) {
                    valueBeforEditorStarted = false;
                }
                if (valueBeforEditorStarted instanceof Boolean) {
                    // Without focus the toggle waits for the first focus gain, and the listener
                    // removes itself after one use; e.g. a stored true makes the box unchecked.
                    if(!checkBox.hasFocus()){
                        checkBox.addFocusListener(new FocusAdapter(){
                            @Override
                            public void focusGained(FocusEvent e) {
                                boolean newValue = !(Boolean) valueBeforEditorStarted;
                                checkBox.setSelected(newValue);
                                if (checkBox instanceof BooleanEditorComponent) {
                                    ((BooleanEditorComponent) checkBox).fireActionPerformed(basicTable);
                                } else {
                                    //this is a custom setter, capture the action
                                    UIProxy checkBoxProxy = (UIProxy) table.getUISession().getRegistry().findByBasicObject(checkBox);
                                    AbaScriptCapturer.capturer(table.getUISession()).changeable(checkBoxProxy).changing(newValue);
                                }
                                checkBox.removeFocusListener(this);
                             }
                        });
                    }else{
                        // With focus already present the toggle runs later on the event thread and
                        // only if the box still shows the old value, so a toggle already done by
                        // the click is not undone.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (checkBox.isSelected() == (Boolean) valueBeforEditorStarted) {
                                    checkBox.setSelected(!(Boolean) valueBeforEditorStarted);
                                    if (checkBox instanceof BooleanEditorComponent) {
                                        ((BooleanEditorComponent) checkBox).fireActionPerformed(basicTable);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
        // A checkbox start key flips the box unless the key handler's edit is running, where this
        // path is skipped.
        if (e instanceof KeyEvent && UIATableHelper.isStartCheckBoxKey((KeyEvent) e) && !table.getTableKeyHandler().isEditRunning()) {
            JCheckBox checkBox = UIATableHelper.getCheckBox(basicTable.getEditorComponent());
            if (checkBox != null) {
                checkBox.setSelected(!checkBox.isSelected());
                if (checkBox instanceof BooleanEditorComponent) {
                    ((BooleanEditorComponent) checkBox).fireActionPerformed(basicTable);
                }
            }
        }
        // Opens a combo popup for clicks and combo start keys, but not for Tab, Enter or Space
        // characters, whose char values equal these key codes, nor during a key-handler edit.
        if (!table.getTableKeyHandler().isEditRunning() && (e instanceof MouseEvent || (e instanceof KeyEvent && UIATableHelper.isStartComboBoxKey((KeyEvent) e))) 
                && !(e instanceof KeyEvent && (((KeyEvent) e).getKeyChar() == KeyEvent.VK_TAB || ((KeyEvent) e).getKeyChar() == KeyEvent.VK_ENTER || (((KeyEvent) e).getKeyChar() == KeyEvent.VK_SPACE)))  ) {
            
            final JComboBox comboBox = UIATableHelper.getComboBox(basicTable.getEditorComponent());
            if (comboBox != null) {
                // Marks the popup to show after validation as well as opening it later on the
                // event thread.
                if (comboBox instanceof UIAComboBox.UiaJComboBox) {
                    ((UIAComboBox.UiaJComboBox) comboBox).setShowPopupAfterValidation(true);
                } else if (comboBox instanceof ListEditorComponent) {
                    ((ListEditorComponent) comboBox).setShowPopupAfterValidation(true); 
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        comboBox.showPopup();
                    }
                });
            }
        }
        // A start-edit key seeds the editor with the typed character, or for numeric editors sets
        // the sign.
        if (e instanceof KeyEvent && UIATableHelper.isStartEditKey(table, (KeyEvent) e)){
            JTextField textField = UIATableHelper.getTextField(basicTable.getEditorComponent());
            if (textField != null) {
                KeyEvent keyEvent = (KeyEvent) e;
                NumberTextFieldEditorComponent numberEdit = UIATableHelper.getNumberTextFieldEditorComponent(basicTable.getEditorComponent());
                // On numeric editors the keypad plus and minus keys switch the filter's sign
                // instead of inserting a character.
                if (numberEdit != null && keyEvent.getKeyCode() == KeyEvent.VK_ADD ) {
                    if(numberEdit.getDocumentFilter() instanceof IntegerDocumentFilter){
                        ((IntegerDocumentFilter)numberEdit.getDocumentFilter()).changeToPositive(true);
                    }
                    if(numberEdit.getDocumentFilter() instanceof NumberDocumentFilter)
                        ((NumberDocumentFilter)numberEdit.getDocumentFilter()).changeToPositive(true);
                } else if(numberEdit != null && keyEvent.getKeyCode() == KeyEvent.VK_SUBTRACT ) {
                    if(numberEdit.getDocumentFilter() instanceof IntegerDocumentFilter){
                        ((IntegerDocumentFilter)numberEdit.getDocumentFilter()).changeToPositive(false);
                    }
                    if(numberEdit.getDocumentFilter() instanceof NumberDocumentFilter)
                        ((NumberDocumentFilter)numberEdit.getDocumentFilter()).changeToPositive(false);
                } else {
                    // With Shift held the character is upper-cased, and the text becomes that
                    // single character.
                    char keyChar = ((KeyEvent) e).getKeyChar();
                    if ((((KeyEvent) e).getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK) {
                        keyChar = Character.toUpperCase(keyChar);
                    }
                    textField.setText("" + keyChar);
                    // set the caret position
                    int position = 1;
                    if(((KeyEvent) e).getKeyCode()== KeyEvent.VK_DECIMAL || ((KeyEvent) e).getKeyCode()== KeyEvent.VK_PERIOD) {
                        // Puts the caret after the second character when the text has at least
                        // two, otherwise at its end; e.g. text of length 1 gives position 1.
                        position = Math.min(textField.getText().length(), 2);
                    }
                    DateTextFieldEditorComponent dateEdit = UIATableHelper.getDateTextFieldEditorComponent(basicTable.getEditorComponent());
                    // Date editors that are not time types apply the same rule for every key
                    // except 0 and numpad 0.
                    if(keyEvent.getKeyCode() != KeyEvent.VK_0 && keyEvent.getKeyCode() != KeyEvent.VK_NUMPAD0 && dateEdit != null && !(dateEdit.getDataType() instanceof UIATimeDataType)){
                        position = Math.min(textField.getText().length(), 2);
                    }
                    // Keeps the caret within the text, e.g. an empty text gives position 0.
                    position = Math.min(textField.getText().length(), position);
                    textField.setCaretPosition(position);
                    textField.select(position, position);
                    AbstractTextFieldEditorComponent tf = UIATableHelper.getAbstractTextFieldEditorComponent(basicTable.getEditorComponent());
                    if (tf != null) {
                        tf.setInitializedByGridStartEditKey(true);
                    }
                    // The character is already in the field, so its following KEY_TYPED must not
                    // insert it again.
                    dropStartKeyTyped(textField);
                }
            } else {
                // Without a text field the character is inserted at the caret of a multiline or
                // RTF text pane; failing that, a combo box gets the key and opens its popup.
                JTextPane textPane = UIATableHelper.getFixableMultilineComponent(basicTable.getEditorComponent());
                if (textPane == null) {
                    textPane = BasicRTFEditor.getTextPane(basicTable.getEditorComponent());
                }
                if (textPane != null) {
                    char keyChar = ((KeyEvent) e).getKeyChar();
                    if ((((KeyEvent) e).getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK) {
                        keyChar = Character.toUpperCase(keyChar);
                    }
                    try {
                        textPane.getDocument().insertString(textPane.getCaretPosition(), "" + keyChar, null);
                        dropStartKeyTyped(textPane);
                    } catch (BadLocationException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    JComboBox comboBox = UIATableHelper.getComboBox(basicTable.getEditorComponent());
                    if (comboBox != null) {
                        comboBox.processKeyEvent((KeyEvent)e);
                        comboBox.showPopup();
                    }
                }
            }
        }
        
        // Editors implementing IUAEditorComponent decide through the runnable how a focus loss
        // ends the edit; any other editor is stopped manually in editingStopped.
        JComponent editorComponent = UIATableHelper.getEditorComponent(basicTable.getEditorComponent());
        if (editorComponent instanceof IUAEditorComponent) {
            manualStopCellEditing = false;
            IUAEditorComponent editorComp = (IUAEditorComponent) editorComponent;
            ((IUAEditorComponent) editorComponent).setFocusLostRunnable(new StopCellEditingFocusLostRunnable(editorComp, row, column));
        } else {
            manualStopCellEditing = true;
        }
        // The click that started the edit is converted to the text pane's coordinates and
        // re-dispatched with a click count of 1.
        if (e instanceof MouseEvent) {
            // dispatch the mouse event to the text pane
            boolean rtfEditor = false;
            JTextPane textPane;
            if (editorComponent instanceof FixableMultilineTableCellComponent.AbaBasicTextPane) {
                textPane = (JTextPane) editorComponent;
            } else {
                textPane = BasicRTFEditor.getTextPane(basicTable.getEditorComponent());
                rtfEditor = true;
            }
            if (textPane != null) {
                MouseEvent e2 = SwingUtilities.convertMouseEvent((Component) basicTable, (MouseEvent) e, textPane);
                textPane.dispatchEvent(new MouseEvent((Component) e2.getSource(),
                        e2.getID(),e2.getWhen(),e2.getModifiers(),e2.getX(),e2.getY(),1,e2.isPopupTrigger())); //1 == getClickCount
                // Panes found through BasicRTFEditor also get a synthetic release after a press,
                // so the pane sees a complete click.
                if (e2.getID() == MouseEvent.MOUSE_PRESSED && rtfEditor) {
                    textPane.dispatchEvent(new MouseEvent((Component) e2.getSource(),
                            MouseEvent.MOUSE_RELEASED,e2.getWhen(),e2.getModifiers(),e2.getX(),e2.getY(),1,e2.isPopupTrigger())); //1 == getClickCount
                }
            }
        }
    }
    
    /**
     * The start key's character is in the editor already. Its KEY_TYPED follows the press; when focus has reached
     * the editor before it is dispatched, it comes here and is dropped. Any other key event first ends the wait.
     */
    private static void dropStartKeyTyped(final Component editor) {
        // The listener removes itself on the first key event of any kind, so only a KEY_TYPED that
        // comes right away is consumed.
        editor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                e.consume();
                editor.removeKeyListener(this);
            }

            @Override
            public void keyPressed(KeyEvent e) {
                editor.removeKeyListener(this);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                editor.removeKeyListener(this);
            }
        });
    }

    /**
     * Called when the editor components are available; clears the pending-load guard and replays
     * any edit recorded by waitForEditor.
     */
    public void setCellEditorComponents() {
        overriddenCellEditorLoadRunning = false;
        if (waitingForEditor) {
            waitingForEditor = false;
            // Focus is requested without validation only when no edit is running, so the replayed
            // edit passes hasFocusForEditing.
            if (!basicTable.isEditing()) {
                Utilities.runCodeWithoutValidation(new Runnable() {
                    
                    @Override
                    public void run() {
                        basicTable.requestFocus();
                    }
                });
            }
            // Set only around the replay so performEditorInitializations can tell a replayed
            // click.
            waitingForEditorEditRunning = true;
            if (basicTable.editCellAt(waitingForEditorRow, waitingForEditorColumn, lastEditEvent)) {
                if (lastEditEvent instanceof MouseEvent) {
                }
            } else if (lastEditEvent instanceof KeyEvent && table.getTableKeyHandler().isEditRunning()) {
                table.getTableKeyHandler().continueEditing(waitingForEditorRow, waitingForEditorColumn, (KeyEvent) lastEditEvent);
            }
            waitingForEditorEditRunning = false;
        }
    }

    public boolean shouldSelectCell(EventObject event) {
        return table.getTableValidator().shouldSelectCell(event);
    }
    
    /**
     * Remembers the editor before it is removed; with cell validation enabled the validator
     * decides, otherwise the selection is fixed and the stop is accepted.
     */
    public boolean stopCellEditing() {
        lastEditorComponent = basicTable.getEditorComponent();
        if (table.getTableValidator().isCellValidationEnabled()) {
            return table.getTableValidator().stopCellEditing();
        }
        // Example: after rows are removed the table has 5 rows but the editing row is 5, so row 4,
        // the last one, is selected.
        if (basicTable.getEditingRow() >= basicTable.getRowCount() && basicTable.getRowCount() > 0) { // editing row is past the end: select the last row
            basicTable.setRowSelectionInterval(basicTable.getRowCount()-1, basicTable.getRowCount()-1);
        }
        if (basicTable.getEditingColumn() > -1) { // select the editing column if it's valid
            basicTable.setColumnSelectionInterval(basicTable.getEditingColumn(), basicTable.getEditingColumn());
        }
        return true;
    }
    
    /**
     * Reads the editing cell before super editingStopped resets it, so the server event carries
     * the cell that was edited.
     */
    public void editingStopped(ChangeEvent e) {
        int editingRow = basicTable.getEditingRow();
        int editingColumn = basicTable.getEditingColumn();
        table.getUISession().addDirtyDataOwner(table.getDirtyDataHandler());
        table.getTableValidator().editingStopped(e);
        basicTable.superEditingStopped(e);
        if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == lastEditorComponent) {
            lastEditorComponent.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    lastEditorComponent.removeFocusListener(this);
                }
            });
        }
        // For a manual stop the focus-lost hooks are taken off the old editor and success is
        // reported here, since no focus-lost runnable did it.
        if (manualStopCellEditing) {
            JComponent realComp = UIATableHelper.getEditorComponent(lastEditorComponent);
            if (realComp instanceof IUAEditorComponent) {
                ((IUAEditorComponent) realComp).setFocusLostRunnable(null);
            }
            if (realComp != null) {
                realComp.removeFocusListener(manualStopFocusListener);
            }
            table.stopCellEditingSuccess();
        }
        table.fireEventULC("TableStopCellEditing", "stopCellEditing", new Object[] {editingRow, editingColumn});
    }
    
    /**
     * Makes the table a focus cycle root with the editing policy, so focus traversal during an
     * edit is decided by that policy.
     */
    private void installFocusTraversalPolicy() {
        basicTable.setFocusTraversalPolicyProvider(true);
        basicTable.setFocusCycleRoot(true);
        basicTable.setFocusTraversalPolicy(getEditingFocusTraversalPolicy());
    }
    
    /**
     * Without force the policy stays while an edit is running.
     */
    public void removeFocusTraversalPolicy(boolean force) {
        if (force || !basicTable.isEditing()) {
            basicTable.setFocusTraversalPolicyProvider(false);
            basicTable.setFocusCycleRoot(false);
            basicTable.setFocusTraversalPolicy(null);
        }
    }
    
    
    public boolean isCellEditable(EventObject event) {
        return table.getTableValidator().isCellEditable(event);
    }

    /**
     * Cells at -1 are never editable; for other models the super result is returned without the
     * event checks below.
     */
    public boolean isCellEditable(int row, int column) {
        if (row == -1 || column == -1) {
            return false;
        }
        boolean isEditable = basicTable.superIsCellEditable(row, column);
        boolean isValueUpToDate = true;
        if (basicTable.getModel() instanceof UITableModelAdapter) {
            // A plain table model adapter reports whether its cached value is up to date; a table
            // tree instead asks whether the value of the row's node is valid.
            isValueUpToDate = ((UITableModelAdapter) basicTable.getModel()).isValueUpToDate(row, column);     
        } else if (table instanceof  UIATableTreeEditable) {
            if (((UIATableTreeEditable) table).getBasicTableTree().getModel() instanceof UITableTreeModelAdapter) {
                isValueUpToDate = ((UITableTreeModelAdapter) ((UIATableTreeEditable) table).getBasicTableTree().getModel()).isValueAtValid(
                        ((UITableTreeModelAdapter) ((UIATableTreeEditable) table).getBasicTableTree().getModel()).getDescriptionForNode(((UIATableTreeEditable) table).getBasicTableTree().getPathForRow(row).getLastPathComponent()), column);
            }
        } else {
            return isEditable;
        }
        // A cell that is not editable but whose value is outdated is made editable when cell
        // validation is enabled.
        if (!isEditable && !isValueUpToDate && table.getTableValidator().isCellValidationEnabled()) {
            isEditable = true;
        }
        // The event checks use lastEditEvent, the event that last started or tried to start an
        // edit.
        isEditable = isEditable && isCellEditable(row, column, lastEditEvent);
        return isEditable;
    }

    /**
     * Rejects read-only tables, spanned cells and read-only entries; clicks start an edit only on
     * a checkbox area, a button or a double click, while other events and null are accepted.
     */
    public boolean isCellEditable(int row, int col, EventObject anEvent) {
        if (basicTable.isReadOnly()) {
            return false;
        }
        if (basicTable.isCellUnderSpan(row, col)) {
            return false;
        }
        EntryPanel entryPanel = UIATableHelper.getEntryPanel(basicTable.getCellEditor(row, col));
        if (entryPanel != null) {
            if (table.isCheckEntryReadOnlyState() && entryPanel.getState() == UIAEntry.State.Readonly) {
                return false;
            }
            // During a key-handler edit, Tab or Enter does not enter an entry that is not a
            // stop-on-tab entry; with a null event lastEvent is checked instead.
            if (!entryPanel.isStopOnTab() && table.getTableKeyHandler().isEditRunning() && (anEvent instanceof KeyEvent || (anEvent == null && lastEvent instanceof KeyEvent))) {
                KeyEvent event = (KeyEvent) (anEvent != null ? anEvent : lastEvent);
                if (event.getKeyCode() == KeyEvent.VK_TAB || event.getKeyCode() == KeyEvent.VK_ENTER) {
                    return false;
                }
            }
        }
        if (anEvent instanceof MouseEvent) {
            boolean doubleClick = ((MouseEvent) anEvent).getClickCount()>=2;
            //if the mouse-event is over a checkbox or a button, it should start editing and not only when it is double-clicked
            Object editor = basicTable.getCellEditor(row, col);
            // Unwraps tree column and proxy editors so the checkbox and button lookups see the
            // real editor.
            if (editor instanceof TreeColumnCellRenderer) {
                editor = ((TreeColumnCellRenderer) editor).getOriginalEditor();
            }
            if (editor instanceof ProxyTableCellEditor) {
                editor = ((ProxyTableCellEditor) editor).getOriginal();
            }
                
            JCheckBox checkBox = UIATableHelper.getCheckBox(editor);
            if (checkBox != null) {
                // Hit area is a 22 by 22 square centred horizontally at the cell's top; e.g. a
                // cell at x 100 and width 60 gives x 119 to 141.
                Rectangle cellRect = basicTable.getCellRect(row, col, false);
                int checkBoxSize = 22;
                int xMiddle = cellRect.x + (cellRect.width/2);
                
                Rectangle checkBoxBounds = new Rectangle(xMiddle - checkBoxSize/2, cellRect.y, checkBoxSize, checkBoxSize);
                if (checkBoxBounds.contains(((MouseEvent)anEvent).getPoint()) ) {
                    return true;
                }   
            }
            JButton button = UIATableHelper.getButton(editor);
            if (button != null) {
                return true;
            }
            return doubleClick;
        } else {
            return true;
        }
    }
    
    /**
     * Refuses values while a forced stop runs or an editor is pending, so the caller can skip
     * writing the value.
     */
    public boolean setValueAt(Object aValue, int row, int column) {
      if (forceStopCellEditingRunning || basicTable.isPendingEditor()) {
          return false;
      }
      return true;
  }

    

    private FocusTraversalPolicy getEditingFocusTraversalPolicy() {
        if (editingFocusTraversalPolicy == null) {
            editingFocusTraversalPolicy = new TableFocusTraversalPolicy();
        }
        return editingFocusTraversalPolicy;
    }

    public boolean isWaitingForEditor() {
        return waitingForEditor;
    }

    public EventObject getLastEditEvent() {
        return lastEditEvent;
    }

    public EventObject getLastEvent() {
        return lastEvent;
    }
    
    /**
     * Handed to the editor through setFocusLostRunnable for one cell; when run it either leaves
     * the stop to the table or, if the edit is already over, reports success.
     */
    private class StopCellEditingFocusLostRunnable implements Runnable {
        private final IUAEditorComponent editorComp;
        private final int row;
        private final int column;
        public StopCellEditingFocusLostRunnable(IUAEditorComponent editorComp, int row, int column) {
            this.editorComp = editorComp;
            this.row = row;
            this.column = column;
        }
        @Override
        public void run() {
            // The same cell is still editing: switch to a manual stop, and if the editor regains
            // focus switch back and reinstall this runnable.
            if (basicTable.isEditing() && basicTable.getEditingRow() == row && basicTable.getEditingColumn() == column) {
                manualStopCellEditing = true;
                if (editorComp instanceof JComponent) {
                    manualStopFocusListener = new FocusListener() {
                        @Override
                        public void focusLost(FocusEvent e) {}
                        @Override
                        public void focusGained(FocusEvent e) {
                            manualStopCellEditing = false;
                            editorComp.setFocusLostRunnable(StopCellEditingFocusLostRunnable.this);
                            ((JComponent) editorComp).removeFocusListener(this);
                            
                        }
                    };
                    ((JComponent) editorComp).addFocusListener(manualStopFocusListener);
                }
            } else {
                // The edit has already ended; the server hears "TableStopEditing" only when no
                // cell is editing at all.
                table.stopCellEditingSuccess();
                if (basicTable.getEditingRow() < 0 && basicTable.getEditingColumn() < 0) {
                    table.fireEventULC("TableStopEditing", "stopEditing", new Object[] {row, column});
                }
            }
            // Cleared on each run; only the focus-gain listener above reinstalls it.
            editorComp.setFocusLostRunnable(null);
        }
    }

}
