/*
 * Shared base for table and table-tree capturers that turns cell selection changes, key presses
 * and actions into recorded statements. Subclasses supply the table id, the baggage holder, the
 * JTable and the concrete statements and column references. selectionChanging compares the
 * requested cell with the current selection. It records a keyboard move when keyboard capture is
 * on and the last event was a key press; otherwise it records a "CLICK" while no invokable is
 * running. Row ids and row key columns come from the holder's baggage, and row ids are cached on
 * this instance.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.icons.IconID;
import ch.abacus.java.ArrayUtil;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.KeyPressUtil;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.GenericTriggerStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TypeKeyStmt;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.shared.ICallable;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JTable;

abstract class UITableOrTreeBasedCapturer extends AbstractComponentCapturer implements IScriptCapturer.ITable,
	IScriptCapturer.IActionPerformer {
	
	// UITable and UITableTree basic table row ids...
	private Object[] rowIds;
	
	UITableOrTreeBasedCapturer(ScriptCapturer _script) {
		super(_script);
	}
	
	protected abstract long tableId();
	
	protected abstract ICallable baggageHolder();
	
	protected abstract JTable basicTable();
	
	/**
	 * A negative index keeps the current one; with selection (5, 2) and arguments (-1, 3) the
	 * target is (5, 3), only the column differs, so a column change is recorded. Toggle or extend
	 * always throws, since multi-selection is not written.
	 */
	@Override
	public final void selectionChanging(int _rowIndex, int _columnIndex, boolean _toggle, boolean _extend) {
		if (_extend || _toggle) {
			throw new ScriptCaptureException("Cannot write multi-selection yet.");
		}
		JTable basicTable = basicTable();
		int selRowIndex = basicTable.getSelectedRow();
		int selColIndex = basicTable.getSelectedColumn();
		int rowIndex = _rowIndex >= 0 ? _rowIndex : selRowIndex;
		int colIndex = _columnIndex >= 0 ? _columnIndex : selColIndex;
		if (rowIndex != selRowIndex || colIndex != selColIndex) {
			AWTEvent event = EventBlackboard.get().lastInteraction();
			
			// The interaction is built from the pressed key code and modifiers, so replay repeats
			// the same key rather than a click.
			if (UIScriptCapturingConfig.current().captureKeyboardNavigation()
				&& event instanceof KeyEvent
				&& event.getID() == KeyEvent.KEY_PRESSED) {
				KeyEvent keyEvent = (KeyEvent) event;
				Object interaction = KeyPressUtil
					.keyToInteraction(keyEvent.getKeyCode(), keyEvent.getModifiers(), "byPressing");
				
				recordColumnSelectionChangeViaKeyboard(interaction, selColIndex, colIndex);
			}
			else if (!script().isInvokableRunning()) {
				Object interaction = "CLICK";
				// A row change records both row and column; a change within the row records the
				// column only.
				if (rowIndex != selRowIndex) {
					recordSelectionChange(interaction, rowIndex, colIndex);
				} else {
					recordColumnSelectionChange(interaction, colIndex);
				}
			}
		}
	}
	
	@Override
	public void editCellAt(int _rowIndex, int _columnIndex, EventObject _event) {
	}
	
	@Override
	public void setRowSelectionInterval(int _index0, int _index1) {
		// All needed is done when the column selection change is recorded...
	}
	
	@Override
	public void setColumnSelectionInterval(int _index0, int _index1) {
		// Only a single-column selection is redirected; a range is ignored.
		if (_index0 == _index1) {
			maybeRedirectColumnTo(_index0);
		}
	}
	
	protected abstract void maybeRedirectColumnTo(int _colIndex);
	
	protected void recordColumnSelectionChangeViaKeyboard(
		Object _interaction,
		@SuppressWarnings("unused") int _srcColIndex,
		int _tgtColIndex) {
		recordColumnSelectionChange(_interaction, _tgtColIndex);
	}
	
	protected abstract void recordColumnSelectionChange(Object _interaction, int _colIndex);
	
	protected abstract void recordSelectionChange(Object _interaction, int _rowIndex, int _colIndex);
	
	/**
	 * Accepts String, Boolean and IconID by exact class and any Number or Date; null and every
	 * other type are false.
	 */
	static boolean isUsefulIdentifier(Object _val) {
		if (null == _val) {
			return false;
		}
		Class clazz = _val.getClass();
		if (String.class == clazz || Boolean.class == clazz || IconID.class == clazz) {
			return true;
		}
		return _val instanceof Number || _val instanceof Date;
	}
	
	/**
	 * Reads the baggage attribute "rowKey" plus level, e.g. "rowKey0" for level 0; when it is
	 * missing the empty array means no key columns, so callers select by all values.
	 */
	protected final int[] rowKeyColIndices(int level) {
		IBaggage baggage = CallableResolver.baggageOf(baggageHolder());
		int[] rowKey = (int[]) baggage.getBaggageAttribute("rowKey" + level);
		if (rowKey == null) {
			rowKey = ArrayUtil.EMPTY_INT_ARRAY;
		}
		return rowKey;
	}
	
	final Object[] rowIds() {
		if (null == rowIds) {
			IBaggage baggage = resolver().baggageOf(baggageHolder());
			rowIds = (Object[]) baggage.getBaggageAttribute("rowIds");
		}
		return rowIds;
	}
	
	
	/**
	 * An action is recorded as a generic trigger on the currently selected column.
	 */
	@Override
	public void actionPerformed(ActionEvent _event) {
		call(new GenericTriggerStmt(currentColumnRef(),
			"ITableColumn"));
	}
	
	protected abstract Ref currentColumnRef();
	
	@Override
	public final void type(KeyEvent _event) {
		Object interaction = KeyPressUtil.keyToInteraction(_event.getKeyCode(), _event.getModifiers(), "byPressing");
		call(new TypeKeyStmt(currentColumnRef(), "ITableColumn",
			interaction, false));
	}
	
	@Override
	public void leaveByType(KeyEvent event) {
		type(event);
	}
	
	@Override
	public void jumpingTo(int _type) {
	}
}
