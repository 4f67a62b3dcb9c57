/*
 * Records table interaction for script capture by putting in its own basic table. Selection
 * changes and successful cell edits are reported per cell, and actions fired toward the server are
 * reported with a null event. Each report goes to the session's capturer before the inherited
 * behaviour runs.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.IScriptCapturer;
import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UITable;

import java.util.EventObject;

/** Capture changes in selection on an {@link UITable}.
 */
public class CapturingUITable extends UITable {

  /**
   * Ignores the arguments and returns the capturing inner table, so selection and edit calls pass
   * through the hooks below.
   */
  @Override
  protected Object createBasicObject(Object[] _arguments) {
    return new CapturingBasicTable();
  }
  
  protected class CapturingBasicTable extends BasicTable {

    protected CapturingBasicTable() {
      super(CapturingUITable.this);
    }

    @Override
    public void changeSelection(int _rowIndex, int _columnIndex, boolean _toggle, boolean _extend) {
      // The capturer is given the outer table component, not this inner table.
      ScriptCapturer.capturer(CapturingUITable.this.getSession()).table(CapturingUITable.this).selectionChanging(_rowIndex, _columnIndex, _toggle, _extend);
      super.changeSelection(_rowIndex, _columnIndex, _toggle, _extend);
    }

    @Override
    public boolean editCellAt(int _row, int _column, EventObject _e) {
      IScriptCapturer.ITable capturer = ScriptCapturer.capturer(CapturingUITable.this.getSession()).table(CapturingUITable.this);
      // Starting an edit is first recorded as a plain selection of the cell, with no toggle or
      // extend.
      capturer.selectionChanging(_row, _column, false, false);
      boolean result = super.editCellAt(_row, _column, _e);
      // The edit itself is recorded only when the inherited call reports that editing began; a
      // refused edit leaves only the selection recorded.
      if (result) {
        capturer.editCellAt(_row, _column, _e);
      }
      return result;
    }

  }
  
  @Override
  protected void fireActionPerformedULC(String _command, int _modifiers) {
    // This hook has no AWT event, so null is passed as the event.
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(null);
    super.fireActionPerformedULC(_command, _modifiers);
  }
}
