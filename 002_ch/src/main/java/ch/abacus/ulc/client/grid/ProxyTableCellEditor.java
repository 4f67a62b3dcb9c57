/*
 * Wraps another TableCellEditor and adds table-specific behaviour around it. The wrapped editor
 * supplies the component and the value, while decisions about editability, selection and stopping
 * come from the table's edit handler. setOriginal must run before the editor is first shown,
 * because original starts null and is dereferenced directly. While installing an editor,
 * setOriginal attaches listeners: text fields, combo boxes and quick search editors get key
 * listeners that move editing to neighbouring cells, and check boxes get a listener that writes
 * each toggle straight to the table. The row being edited is tracked through setInUse so that
 * callers can ask for the current and the previous edited row.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.java.OSUtil;
import ch.abacus.lib.swing.UIUtil;
import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.util.UIAQuickSearch;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.table.TableCellEditor;

/**
 * Der TableCellEditor steuert den In- und Ouputfluss zum Editor und erzeugt Events für den DataContainer
 */
public class ProxyTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * The wrapped editor, replaced through setOriginal; the inner key listeners read this field
     * when a key arrives, so they always act on the currently installed editor.
     */
    private TableCellEditor original;
    private final ValidatableUITableComponent table;
    private final ValidatableBasicTableComponent basicTable;
    private int inUseRow = -1;      // The row where editing is in progress    
    private int lastInUseRow = -1;  // The last row where editing was in progress   

    /**
     * table supplies the edit and key handlers, and basicTable is the component whose editing row,
     * column and setValueAt the listeners use.
     */
    public ProxyTableCellEditor(ValidatableUITableComponent table, ValidatableBasicTableComponent basicTable) {
        this.table = table;
        this.basicTable = basicTable;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
        // The font is replaced only when it is missing or its size differs from the table font, so
        // editor text matches the row text without resetting the font on every call.
        JComponent comp = UIATableHelper.getEditorComponent(original);
        if (comp != null && (comp.getFont() == null || comp.getFont().getSize() != table.getFont().getSize())) {
            comp.setFont(table.getFont());
        }

        comp = (JComponent) original.getTableCellEditorComponent(table,
            value,
            isSelected,
            row,
            column);
        // Padding is applied after the wrapped editor has configured its component, so the
        // editor's own setup cannot overwrite it.
        renderEditorBorder(comp);
        return comp;
    }

    private void renderEditorBorder(JComponent comp) {
        // A component that already has a CompoundBorder is skipped, so fetching the same editor
        // again does not nest another padding layer; for example, a check box gets 3 px top and 2
        // px right once and keeps it. The Cloud branch sets the inner editor's border rather than
        // comp's, so it is simply reapplied on each call.
        if (comp != null && !(comp.getBorder() instanceof CompoundBorder)) {
            JComponent editor = UIATableHelper.getEditorComponent(comp);
            if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud
                && (editor instanceof JTextField || editor instanceof JComboBox)) {
                editor.setBorder(BorderFactory.createEmptyBorder(-1, 4, 0, 4));
            } else if (editor instanceof JCheckBox) {
                comp.setBorder(BorderFactory.createCompoundBorder(comp.getBorder(), BorderFactory.createEmptyBorder(3, 0, 0, 2)));
            } else if (comp instanceof EntryPanel) { // DateEditor aka DatePicker
                comp.setBorder(BorderFactory.createCompoundBorder(comp.getBorder(), BorderFactory.createEmptyBorder(1, 0, 0, 0)));
            }
        }
    }

    @Override
    public void cancelCellEditing() {
        // Listeners notified here can still see the old row through getInUseRow, because the reset
        // happens afterwards.
        this.fireEditingCanceled();
        setInUse(-1);
    }

    @Override
    public Object getCellEditorValue() {
        return original.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return this.table.getTableEditHandler().isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return this.table.getTableEditHandler().shouldSelectCell(anEvent);
    }

    boolean stopping = false;

    @Override
    public boolean stopCellEditing() {
        // When the edit handler refuses, no event is fired, the row stays in use and false tells
        // JTable to keep editing.
        if (table.getTableEditHandler().stopCellEditing()) {
            JCheckBox checkBox = UIATableHelper.getCheckBox(original);
            if (checkBox != null) {
                // A check box has already written its value through CheckBoxSetValueListener, so
                // basicTable is flagged before fireEditingStopped, whose JTable handler would
                // otherwise call setValueAt with the same value again.
                basicTable.setDropNextSetValueAt(true);
            }
            this.fireEditingStopped();
            setInUse(-1);
            return true;
        }
        return false;
    }

    public TableCellEditor getOriginal() {
        return original;
    }

    public void setOriginal(TableCellEditor original) {
        JTextField textField = UIATableHelper.getTextField(original);
        // The editor components may be reused, so each listener is added only when no listener of
        // that class for this basicTable is present yet.
        if (textField != null && !containsListener(textField.getKeyListeners(), TextFieldMoveKeyListener.class)) {
            textField.addKeyListener(new TextFieldMoveKeyListener());
        }
        JComponent component = UIATableHelper.getComboBox(original);

        // A quick search editor with no combo box is handled like a combo box, using its editor
        // component for key handling.
        if (component == null && UIATableHelper.getQuickSearch(original) != null) {
            component = UIATableHelper.getEditorComponent(original);
        }

        if (component != null) {
            if (!containsListener(component.getKeyListeners(), ComboBoxMoveKeyListener.class)) {
                KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                // The default forward traversal keys are copied into a new set without ENTER and
                // TAB, so that these keys reach ComboBoxMoveKeyListener instead of moving focus
                // out of the component.
                HashSet<AWTKeyStroke> traversalKeys = new HashSet<>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                traversalKeys.remove(AWTKeyStroke.getAWTKeyStroke("pressed ENTER"));
                traversalKeys.remove(AWTKeyStroke.getAWTKeyStroke("pressed TAB"));
                component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, traversalKeys);
                component.addKeyListener(new ComboBoxMoveKeyListener(basicTable, table));
            }
        } else {
            // Check boxes are considered only when no combo box or quick search editor was found.
            JCheckBox checkBox = UIATableHelper.getCheckBox(original);
            if (checkBox != null && !containsListener(checkBox.getChangeListeners(), CheckBoxSetValueListener.class)) {
                checkBox.addChangeListener(new CheckBoxSetValueListener(basicTable));
            }
        }
        // für die Linebreak Tabelle
        JComponent editorComponent = UIATableHelper.getEditorComponent(original);
        if (editorComponent != null && editorComponent.getBorder() instanceof LineBorder) {
            // The line is replaced by empty space of the same thickness plus 2 px on the left; a
            // thickness of 1 gives insets 0, 3, 0, 1.
            int thickness = ((LineBorder) editorComponent.getBorder()).getThickness();
            editorComponent.setBorder(BorderFactory.createEmptyBorder(0, 2 + thickness, 0, thickness));
        }
        
        // Assigned last, after all listeners are in place on the new editor's components.
        this.original = original;
    }

    private boolean containsListener(EventListener[] listeners, Class<? extends SingleInstanceListener> listener) {
        for (EventListener element : listeners) {
            // Only a listener bound to this same basicTable counts, so after the table reference
            // changes a new listener is added next to the old one.
            if (listener.isInstance(element) && ((SingleInstanceListener) element).getTable() == basicTable) {
                return true;
            }
        }
        return false;
    }

    public int getInUseRow() {
        return inUseRow;
    }

    /**
     * Hilfskonstrukt um nur einen Listener von einem bestimmten Typ einzubauen, auch wenn sich die Referenz auf die Tabelle ändert
     */
    private interface SingleInstanceListener {
        ValidatableBasicTableComponent getTable();
    }

    /**
     * Arrow keys leave the cell only at the text boundaries and only when nothing is selected:
     * Left at caret 0 edits the prior cell, and Right at or beyond the text length edits the next
     * one.
     */
    private class TextFieldMoveKeyListener extends KeyAdapter implements SingleInstanceListener {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
                JTextField textField = UIATableHelper.getTextField(original);
                if (textField != null && textField.getSelectedText() == null) {
                    if (e.getKeyCode() == KeyEvent.VK_LEFT && textField.getCaretPosition() == 0) {
                        table.getTableKeyHandler().tryEditPriorCell(basicTable.getEditingRow(), basicTable.getEditingColumn(), e);
                    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT && textField.getCaretPosition() >= textField.getText().length()) {
                        table.getTableKeyHandler().tryEditNextCell(basicTable.getEditingRow(), basicTable.getEditingColumn(), e);
                    }
                }
            }
        }

        @Override
        public ValidatableBasicTableComponent getTable() {
            return basicTable;
        }
    }

    private class ComboBoxMoveKeyListener extends KeyAdapter implements SingleInstanceListener {
        /**
         * Table references are captured at construction; they equal the outer fields of the editor
         * that created the listener.
         */
        private final ValidatableUITableComponent table;
        private final ValidatableBasicTableComponent basicTable;

        private ComboBoxMoveKeyListener(ValidatableBasicTableComponent basicTable, ValidatableUITableComponent table) {
            this.table = table;
            this.basicTable = basicTable;
        }

        @Override
        public void keyPressed(KeyEvent e) {

            if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
                // The component is looked up again on every key press because original may have
                // been replaced since the listener was added.
                JComponent component = UIATableHelper.getComboBox(original);
                UIAQuickSearch quickSearch = UIATableHelper.getQuickSearch(original);
                if (component == null && quickSearch != null) {
                    component = UIATableHelper.getEditorComponent(original);
                }

                if (component != null) {
                    int currentColumn;
                    // When nothing is being edited (index -1), the selected cell is used as the
                    // starting point of the move.
                    if (basicTable.getEditingColumn() == -1) {
                        currentColumn = basicTable.getSelectedColumn();
                    } else {
                        currentColumn = basicTable.getEditingColumn();
                    }
                    int currentRow;
                    if (basicTable.getEditingRow() == -1) {
                        currentRow = basicTable.getSelectedRow();
                    } else {
                        currentRow = basicTable.getEditingRow();
                    }
                    boolean doHandleKey = true;
                    if (quickSearch != null) {
                        // With a quick search editor, an open popup has its value applied before
                        // the move, while a closed popup leaves the key unhandled here.
                        quickSearch.stopTimerAndLeaveEditor();
                        if (quickSearch.isPopupOpen()) {
                            JComponent editor = UIATableHelper.getEditorComponent(original);
                            UIAQuickSearch.SetQuickSearchValueAction.actionPerformed(new ActionEvent(editor, 0, ""));
                        } else {
                            doHandleKey = false;
                        }
                    }

                    if (doHandleKey) {
                        // On Mac, when the combo popup is showing, the highlighted list entry is
                        // committed before editing moves on.
                        if (OSUtil.isMac() && component instanceof JComboBox) {
                            final JComboBox combo = (JComboBox) component;
                            final ComboBoxUI aquaUi = combo.getUI();
                            final ComboPopup popup = UIUtil.getComboPopup((aquaUi));
                            if (((Component) popup).isShowing()) {
                                final int selectedIndex = popup.getList().getSelectedIndex();
                                combo.setSelectedIndex(selectedIndex);
                            }
                        }
                        // isEditDownOnEnter chooses a vertical or a horizontal move, and Shift
                        // reverses the direction in both cases.
                        if (table.isEditDownOnEnter(e)) {
                            if (e.isShiftDown()) {
                                table.getTableKeyHandler().tryEditAboveCell(currentRow, currentColumn, e);
                            } else {
                                table.getTableKeyHandler().tryEditBelowCell(currentRow, currentColumn, e);
                            }
                        } else {
                            if (e.isShiftDown()) {
                                table.getTableKeyHandler().tryEditPriorCell(currentRow, currentColumn, e);
                            } else {
                                table.getTableKeyHandler().tryEditNextCell(currentRow, currentColumn, e);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public ValidatableBasicTableComponent getTable() {
            return basicTable;
        }
    }

    /**
     * While the table is editing, each check box change is written straight to the table cell at
     * the editing row and column.
     */
    private static class CheckBoxSetValueListener implements ChangeListener, SingleInstanceListener {
        private final ValidatableBasicTableComponent table;

        private CheckBoxSetValueListener(ValidatableBasicTableComponent table) {
            this.table = table;
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            if (table.isEditing()) {
                boolean selected = ((JCheckBox) e.getSource()).isSelected();
                Object value = table.getValueAt(table.getEditingRow(), table.getEditingColumn());
                // With a stored TRUE and selected true, equals holds and nothing is written; a
                // null value is always replaced.
                if (value == null || !value.equals(selected)) { // ansonsten wird im 1. Fall bei jeder Veränderung (z.B. beim gedrückt halten der Taste) ein ValueChange triggern
                    table.setValueAt(selected, table.getEditingRow(), table.getEditingColumn());
                }
            }
        }

        @Override
        public ValidatableBasicTableComponent getTable() {
            return table;
        }
    }

    /**
     * Setzt die Row in der der editor gerade aktiv ist. Ist sie -1 gibt es keinen aktiven editor.
     * 
     * @param row
     */
    public void setInUse(int row) {
        // Only a row of 0 or more is kept as the previous row, so setInUse(5) followed by
        // setInUse(-1) twice leaves lastInUseRow at 5.
        if (inUseRow > -1) {
            lastInUseRow = inUseRow;
        }
        inUseRow = row;
    }

    public boolean isInUse() {
        // Any row of 0 or more counts as in use, and -1 means that no row is being edited.
        return inUseRow > -1;
    }

    /**
     * Returns the last row where editing was stopped or in progress.
     *
     * @return the last row where editing was stopped or in progress.
     */
    public int getLastInUseRow() {
        return lastInUseRow;
    }
}
