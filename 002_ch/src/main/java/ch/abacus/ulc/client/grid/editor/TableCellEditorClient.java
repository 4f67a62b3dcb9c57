/*
 * Forwards every TableCellEditor call unchanged to the wrapped editor. The editor component, the
 * value, and the start, stop and cancel of editing therefore all come from the original.
 */
package ch.abacus.ulc.client.grid.editor;

import com.ulcjava.base.client.UIAbstractTable;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * An editor the table keeps on the client for a column (set by the server); it edits with the
 * original editor, which {@link #getOriginal()} hands out to the callers that unwrap it.
 */
public class TableCellEditorClient implements TableCellEditor {
  private final TableCellEditor original;
  private final UIAbstractTable table;

  public TableCellEditorClient(TableCellEditor original, UIAbstractTable table) {
    this.original = original;
    this.table = table;
  }

  public TableCellEditor getOriginal() {
    return original;
  }

  @Override
  public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column) {
    return original.getTableCellEditorComponent(jTable, value, isSelected, row, column);
  }

  @Override
  public Object getCellEditorValue() {
    return original.getCellEditorValue();
  }

  @Override
  public boolean isCellEditable(EventObject anEvent) {
    return original.isCellEditable(anEvent);
  }

  @Override
  public boolean shouldSelectCell(EventObject anEvent) {
    return original.shouldSelectCell(anEvent);
  }

  @Override
  public boolean stopCellEditing() {
    return original.stopCellEditing();
  }

  @Override
  public void cancelCellEditing() {
    original.cancelCellEditing();
  }

  @Override
  public void addCellEditorListener(CellEditorListener l) {
    // Listeners are registered on the original itself, so the notifications it sends reach them
    // directly, and removing a listener through the wrapper acts on the same list.
    original.addCellEditorListener(l);
  }

  @Override
  public void removeCellEditorListener(CellEditorListener l) {
    original.removeCellEditorListener(l);
  }
}
