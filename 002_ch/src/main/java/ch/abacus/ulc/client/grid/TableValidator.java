/*
 * Runs cell editing in a table through a validation round trip. When cell validation is enabled,
 * entering a cell, leaving it, or moving to another cell is held back, and a validation event of
 * type ENTER, EXIT or COMPLETE is fired through the table. The edit change happens only once
 * validationResult brings the outcome. Mouse presses and edit requests record the last attempted
 * cell through prepareEditCellAt, and isCellEditable and stopCellEditing read that record. The
 * perform methods set the flags requestEnterForCellOk and requestExitOk so that the repeated
 * editCellAt or stopCellEditing call passes without firing again. fireValidationEvent does nothing
 * while a result is still pending, and resetRunningValidation ends a round and runs the queued
 * finished listeners.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.AbacusEventFilterQueue;
import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.editor.IUIATableValidatableEditorComponent;
import ch.abacus.ulc.client.grid.editor.TableCellEditorClient;
import ch.abacus.ulc.client.rtf.BasicRTFEditor;
import ch.abacus.ulc.client.tabletree.editor.TableTreeCellEditorClient;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.capture.IScriptCapturer;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;
import ch.abacus.ulc.client.util.DateTextFieldEditorComponent;
import ch.abacus.ulc.client.util.NumberTextFieldEditorComponent;
import ch.abacus.ulc.client.util.UIATimeDataType;
import ch.abacus.ulc.shared.AbaULCConstants.EditingDirection;
import ch.abacus.ulc.shared.AbaULCConstants.GridValidationResult;
import ch.abacus.ulc.shared.AbaULCConstants.GridValidationType;

import com.ulcjava.base.client.PendingCellEditorComponent;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;

/**
 * responsible to validate the table data when editing and on complete success.
 */
public class TableValidator {

	/**
	 * The UI-side component: it fires validation events and owns the key handler and the edit
	 * handler.
	 */
	private final ValidatableUITableComponent table;
	/**
	 * The component that does the actual editing, selection and hit testing, and that the perform
	 * methods drive.
	 */
	private final ValidatableBasicTableComponent basicTable;

	/**
	 * Starts with row and column -1 and no event, and prepareEditCellAt replaces it on each edit
	 * attempt. isCellEditable asserts that it is valid whenever an entry has not been approved in
	 * advance.
	 */
	private LastEditAttemptInfo lastEditAttempt = new LastEditAttemptInfo(-1, -1, null, 0);
	/**
	 * Null until editingStopped first runs; performExitAllowed compares the target cell against it
	 * to decide whether to start editing the target.
	 */
	private EditInfo lastEditedCell;
	/**
	 * Set together with runningOnServerValidation, but cleared only in resetRunningValidation, so
	 * isValidationRunning stays true while a result is still being applied.
	 */
	private GridValidationType runningValidation = null;
	/**
	 * Set when an event is fired and cleared as soon as its result arrives. While it is non-null,
	 * fireValidationEvent ignores new requests.
	 */
	private GridValidationType runningOnServerValidation = null;
	/**
	 * The event that triggered the pending validation; validationResult hands it to the target
	 * EditInfo so editCellAt sees the original key or mouse event.
	 */
	private EventObject runningOnServerValidationCausedEvent = null;
	/**
	 * When false, isCellEditable only asks the edit handler and stopCellEditing always returns
	 * true, so no validation is ever fired.
	 */
	private boolean cellValidationEnabled = false;

	/**
	 * Set true when editing was stopped and a validation was requested. Reset once stopping the edit is allowed.
	 */
	boolean requestExitRunning = false;
	/**
	 * Lets exactly one following stopCellEditing call end editing instead of requesting another
	 * validation; stopCellEditing clears it when consumed.
	 */
	private boolean requestExitOk = false;
	/**
	 * Lets exactly one following isCellEditable call return true without validation; consumed
	 * there, and also cleared by performEnterRejected.
	 */
	private boolean requestEnterForCellOk = false;
	/**
	 * These values are set when a validation is started
	 */
	private int runningValidationRow = -1;
	/**
	 * -1 here and in the target column when the validation has no target cell, e.g. an EXIT caused
	 * by a key.
	 */
	private int runningValidationTargetRow = -1;
	private int runningValidationColumn = -1;
	private int runningValidationTargetColumn = -1;
	/**
	 * These three are derived from the triggering event and cells when fireValidationEvent starts
	 * a validation.
	 */
	private boolean runningValidationIsMovingForward = false;
	private EditingDirection runningValidationDirection;
	private KeyStroke runningValidationCause;

	/**
	 * Callbacks waiting for the current validation to end; each runs once and is then dropped.
	 */
	private List<Runnable> validationFinishedListener = new ArrayList<Runnable>();

	public TableValidator(ValidatableUITableComponent table, ValidatableBasicTableComponent base) {
		this.table = table;
		this.basicTable = base;
		base.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Only double clicks are handled here; the first press of the pair already went
				// through the normal edit path.
				if (e.getClickCount() >= 2) {
					Point p = e.getPoint();
					int row = basicTable.rowAtPoint(p);
					int column = basicTable.columnAtPoint(p);

					// editing of the cell was already initiated with the first mousePressed, don't initiate again
					if (!lastEditAttempt.isValid() || row != lastEditAttempt.getRow() || column != lastEditAttempt.getColumn()) {
						table.getTableEditHandler().lastEditEvent = e;
						prepareEditCellAt(row, column, e);
					}
				}
			}
		});
	}

	public ValidatableUITableComponent getTable() {
		return table;
	}

	/**
	 * @param resultString
	 *            the name of a GridValidationResult
	 * @param targetRow
	 *            in case of exit and exit fails, the user pressed on other cell then the editing cell. If stopping was succesfull, this is the new row
	 * @param targetColumn
	 *            in case of exit and exit fails, the user pressed on other cell then the editing cell. If stopping was succesfull, this is the new column
	 */

	public void validationResult(String resultString, int targetRow, int targetColumn) {

		// Built before the type is read so every branch gets the target together with the event
		// that started the validation.
		EditInfo target = new EditInfo(targetRow, targetColumn, runningOnServerValidationCausedEvent);

		// Enum.valueOf throws IllegalArgumentException for a name that is not a
		// GridValidationResult constant.
		GridValidationResult result = Enum.valueOf(GridValidationResult.class, resultString);

		// Cleared before dispatch so that a perform method can start a new validation, e.g.
		// editCellAt on the target reaching isCellEditable and firing ENTER.
		GridValidationType validationType = runningOnServerValidation;
		runningOnServerValidation = null;

		if (validationType == GridValidationType.ENTER) {
			if (result == GridValidationResult.SUCCESS) {
				performEnterAllowed(target);
			} else if (result == GridValidationResult.ENTER_FAILED) {
				performEnterRejected(target);
			} else {
				assert false : "Wrong validation-result";
			}

		} else if (validationType == GridValidationType.EXIT) {
			if (result == GridValidationResult.SUCCESS) {
				performExitAllowed(target);
			} else if (result == GridValidationResult.EXIT_FAILED) {
				performExitRejected(target);
			} else {
				assert false : "Wrong validation-result";
			}

		} else if (validationType == GridValidationType.COMPLETE) {
			// COMPLETE covers leaving one cell and entering another: success moves to the target,
			// a failed entry still ends the old edit, and a failed exit keeps the old edit.
			if (result == GridValidationResult.SUCCESS) {
				performCompleteSuccess(target);
			} else if (result == GridValidationResult.ENTER_FAILED) {
				// edit on new cell failed, stop editing on last cell
				performExitAllowed(target);
			} else if (result == GridValidationResult.EXIT_FAILED) {
				performExitRejected(target);
			} else if (result == GridValidationResult.ABORT) {
				// aborted: stop editing without moving to a target cell
				target = new EditInfo(-1, -1, runningOnServerValidationCausedEvent);
				performExitAllowed(target);

				// reset keyHandler
				table.getTableKeyHandler().reset();
			} else {
				assert false : "Wrong validation-result";
			}
		}

		// Skips the reset when handling the result fired a new validation, so that validation
		// stays marked as running and the listeners keep waiting.
		if (runningOnServerValidation == null) {
			resetRunningValidation();
		}

	}

	/**
	 * Copies and clears the listener list before running it, so a listener may add or remove
	 * listeners without touching the list being iterated. Listeners added now run at once, because
	 * runningValidation is already null.
	 */
	private void resetRunningValidation() {
		runningValidation = null;

		Runnable[] listeners = validationFinishedListener.toArray(new Runnable[validationFinishedListener.size()]);
		validationFinishedListener.clear();
		for (Runnable run : listeners) {
			run.run();
		}

		// Queued input events are released only when the table has the optional CellValidation
		// event enabled.
		if (table.isOptionalEventEnabled("CellValidation")) {
			AbacusEventFilterQueue.postQueuedEvents();
		}

	}

	/**
	 * With no validation running, the listener runs immediately on the calling thread and is never
	 * stored.
	 */
	public void addValidationFinishedListener(Runnable listener) {
		if (isValidationRunning()) {
			validationFinishedListener.add(listener);
		} else {
			listener.run();
		}
	}

	public void removeValidationFinishedListener(Runnable listener) {
		validationFinishedListener.remove(listener);
	}

	/**
	 * Pre-approves the exit so that, while editCellAt moves to the target, the old editor's
	 * stopCellEditing passes. The finally block withdraws the approval even if it went unused or
	 * an exception was thrown.
	 */
	private void performCompleteSuccess(EditInfo target) {
		requestExitOk = true;
		try {
			performEnterAllowed(target);
		} finally {
			requestExitOk = false;
		}
	}

	/**
	 * The flag is consumed by the isCellEditable call that editCellAt makes, which lets the target
	 * cell open without a second ENTER validation.
	 */
	private void performEnterAllowed(final EditInfo target) {

		requestEnterForCellOk = true;

		// check if table is focus owner
		Utilities.runCodeWithoutValidation(new Runnable() {

			@Override
			public void run() {
				if (!basicTable.hasFocus() && !basicTable.isEditing()) {
					// request the focus for the table, so it can call setValue for the editing cell
					basicTable.requestFocusInWindow();
				}
			}
		});

		// edit on new cell was allowed, stop editing on last cell
		// stopping editing now with the old editor
		if (table.getTableKeyHandler().isEditRunning()) {
			// While the key handler is mid-edit, a successful move finishes its pending work; a
			// refused move is handled like a rejected entry.
			if (basicTable.editCellAt(target.getRow(), target.getColumn(), target.getEvent())) {
				table.getTableKeyHandler().reset();
				table.getTableKeyHandler().doAfterEdit();
			} else {
				performEnterRejected(target);
			}
		} else {

			// maybe not the isEditRunning-state of the keyhandler matches with the active editor
			if (basicTable.editCellAt(target.getRow(), target.getColumn(), target.getEvent())) {

				// edit started successfully to target cell

				// initialize cell editor with the typed char
				if (target.getEvent() instanceof KeyEvent) {
					KeyEvent keyEvent = ((KeyEvent) target.getEvent());

					// A start-edit key seeds the new editor with the typed character. For number
					// editors, the plus and minus keypad keys leave the text unchanged.
					if (UIATableHelper.isStartEditKey(table, keyEvent)) {
						JTextField textField = UIATableHelper.getTextField(basicTable.getEditorComponent());
						if (textField != null) {
							NumberTextFieldEditorComponent numberEdit = UIATableHelper.getNumberTextFieldEditorComponent(basicTable.getEditorComponent());
							if (numberEdit == null || keyEvent.getKeyCode() != KeyEvent.VK_ADD) {
								if (numberEdit == null || keyEvent.getKeyCode() != KeyEvent.VK_SUBTRACT) {
									char keyChar = keyEvent.getKeyChar();

									// support for shift: = upper case
									if ((keyEvent.getModifiers() & InputEvent.SHIFT_MASK) == 1) {
										keyChar = Character.toUpperCase(keyChar);
									}
									textField.setText("" + keyChar);

									// The caret goes after the typed character by default. For
									// example, typing 7 gives text "7" and position 1; a decimal
									// key or a non-time date editor uses min(length, 2).
									int position = 1;

									// the cursor is placed in front of the 2. character in case of a decimal separator key
									if (keyEvent.getKeyCode() == KeyEvent.VK_PERIOD || keyEvent.getKeyCode() == KeyEvent.VK_DECIMAL) {
										position = Math.min(textField.getText().length(), 2);
									}

									// the cursor is placed in front of the 2. character in case of a Date-CellEditor
									DateTextFieldEditorComponent dateEdit = UIATableHelper.getDateTextFieldEditorComponent(basicTable.getEditorComponent());
									if (keyEvent.getKeyCode() != KeyEvent.VK_0 && keyEvent.getKeyCode() != KeyEvent.VK_NUMPAD0) {
										if (dateEdit != null && !(dateEdit.getDataType() instanceof UIATimeDataType)) {
											position = Math.min(textField.getText().length(), 2);
										}
									}

									// Clamps the caret to the actual text length, so
									// setCaretPosition never gets a position beyond the text.
									position = Math.min(textField.getText().length(), position);
									textField.setCaretPosition(position);
									textField.select(position, position);
									
									// Marks the editor as started by a typed key and records the
									// cell's current value for undo, so undo can restore the value
									// from before typing.
									AbstractTextFieldEditorComponent tf = UIATableHelper.getAbstractTextFieldEditorComponent(basicTable.getEditorComponent());
									if (tf != null) {
										tf.setInitializedByGridStartEditKey(true);
										tf.getEntry().updateUndo(basicTable.getValueAt(basicTable.getEditingRow(), basicTable.getEditingColumn()));
									}

								}
							}
						} else {

							// Editors without a text field get the key itself; a combo box
							// processes it and opens its popup.
							JComboBox comboBox = UIATableHelper.getComboBox(basicTable.getEditorComponent());

							if (comboBox != null) {
								comboBox.processKeyEvent(keyEvent);
								comboBox.showPopup();
							}
						}
					} else {
						// A key that does not start editing clears the typed-key flag on the
						// editor.
						AbstractTextFieldEditorComponent tf = UIATableHelper.getAbstractTextFieldEditorComponent(basicTable.getEditorComponent());
						if (tf != null) {
							tf.setInitializedByGridStartEditKey(false);
						}
					}
				} else {
					// edit not started by a key event
					table.getTableKeyHandler().doAfterEdit();
				}
			}

		}

	}

	/**
	 * Keeps editing on the previous cell and drops the key handler's pending after-edit work.
	 */
	private void performEnterRejected(EditInfo target) {

		// edit on new cell failed, keep editing on last cell
		table.getTableKeyHandler().cancelAfterEdit();

		requestEnterForCellOk = false;

		// continue key handling
		if (target.getEvent() instanceof KeyEvent && table.getTableKeyHandler().isEditRunning()) {
			table.getTableKeyHandler().continueEditing(target.getRow(), target.getColumn(), (KeyEvent) target.getEvent());
		}
	}

	/**
	 * Ends the current edit: with an editor, its stopCellEditing runs with requestExitOk set so
	 * that it returns true; without one, the table is told directly that stopping succeeded.
	 */
	private void performExitAllowed(final EditInfo target) {
		// edit on new cell was allowed, stop editing on last cell

		if (basicTable.getCellEditor() != null) {

			requestExitOk = true;
			Utilities.runCodeWithoutValidation(new Runnable() {
				public void run() {
					basicTable.getCellEditor().stopCellEditing();
				}
			});
		} else {
			requestExitOk = false;
			table.stopCellEditingSuccess();
		}

		if (lastEditedCell == null) {
			System.out.println("Error while validating -> TableValidator.performExitAllowed()");
		}

		// change selection
		if (lastEditedCell == null || target.getRow() != lastEditedCell.getRow() || target.getColumn() != lastEditedCell.getColumn()) {

			Utilities.runCodeWithoutValidation(new Runnable() {
				public void run() {
					if (!basicTable.hasFocus() && !basicTable.isEditing()) {
						// request the focus for the table, so it can call setValue for the editing cell
						basicTable.requestFocusInWindow();
					}
				}
			});

			if (basicTable.editCellAt(target.getRow(), target.getColumn(), target.getEvent())) {
				resetRunningValidation();
				return;
			}

		}

		// The selection moves only when no new validation was started above and the target is a
		// real cell, so an ABORT target of -1,-1 changes nothing.
		if (runningOnServerValidation == null && target.getRow() > -1 && target.getColumn() > -1) {

			// change selection
			if (basicTable.getSelectionModel() instanceof UIAListSelectionModel) {
				((UIAListSelectionModel) basicTable.getSelectionModel()).setValidateNextSelection(true);
				((UIAListSelectionModel) basicTable.getSelectionModel()).setOverrideHandlingRequest(true);

				try {
					basicTable.changeSelection(target.getRow(), target.getColumn(), false, false);
				} finally {
					((UIAListSelectionModel) basicTable.getSelectionModel()).setValidateNextSelection(false);
					((UIAListSelectionModel) basicTable.getSelectionModel()).setOverrideHandlingRequest(false);
				}

			} else {
				basicTable.changeSelection(target.getRow(), target.getColumn(), false, false);
			}
		}
	}

	/**
	 * Keeps the editor open: pending key handling is dropped and the table is told that the stop
	 * failed.
	 */
	private void performExitRejected(EditInfo target) {
		// exit rejected, do not handle key events additionally
		table.getTableKeyHandler().cancelAfterEdit();

		// mark as cancel
		table.stopCellEditingFailed();

	}

	/**
	 * Records the context for the getters, captures the action for UI scripts and fires the named
	 * event. A request made while another result is pending is ignored completely.
	 */
	private void fireValidationEvent(GridValidationType type, int row, int column, int targetRow, int targetColumn, EventObject causedEvent) {
		if (runningOnServerValidation == null) {

			runningOnServerValidationCausedEvent = causedEvent;
			runningOnServerValidation = type;

			runningValidationRow = row;
			runningValidationTargetRow = targetRow;
			runningValidationColumn = column;
			runningValidationTargetColumn = targetColumn;
			runningValidationIsMovingForward = isMovingForward(row, column, targetRow, targetColumn, causedEvent);
			runningValidationDirection = calcDirection(row, column, targetRow, targetColumn, causedEvent);
			// Mouse-triggered validations have no cause keystroke; key-triggered ones keep the key
			// code and modifiers.
			runningValidationCause = causedEvent instanceof KeyEvent ? KeyStroke.getKeyStroke(((KeyEvent) causedEvent).getKeyCode(), ((KeyEvent) causedEvent).getModifiers()) : null;

			runningValidation = runningOnServerValidation;

			IScriptCapturer.ITable capturer = AbaScriptCapturer.capturer(table.getUISession()).table((UIProxy) table);
			// A selection change is captured only when the target differs from the source cell,
			// e.g. not for ENTER, where both are the same cell.
			if (row != targetRow || column != targetColumn) {

				// capture the resulting selection cell
				capturer.selectionChanging(targetRow, targetColumn, false, false);

			}

			// ENTER fires "requestEnter", EXIT fires "exit", COMPLETE fires "complete"; EXIT
			// records no editCellAt because no cell is entered.
			if (type == GridValidationType.ENTER) {

				capturer.editCellAt(targetRow, targetColumn, causedEvent);

				table.fireValidationEvent("requestEnter", new Object[] { type.name() });

			} else if (type == GridValidationType.EXIT) {
				table.fireValidationEvent("exit", new Object[] { type.name() });
			} else if (type == GridValidationType.COMPLETE) {
				capturer.editCellAt(targetRow, targetColumn, causedEvent);

				table.fireValidationEvent("complete", new Object[] { type.name() });
			} else {
				assert false : "Error while validation";
			}
		}
	}

	/**
	 * Only key events give a direction. Arrow keys map directly. Enter or Tab map to DOWN without
	 * modifiers, or to UP with shift, when the table edits downward on Enter. Otherwise the cell
	 * order decides: editing (2,3) with Tab to (2,5) gives NEXT, and the same cell gives null.
	 */
	private EditingDirection calcDirection(int row, int column, int targetRow, int targetColumn, EventObject causedEvent) {

		if (causedEvent instanceof KeyEvent) {
			KeyEvent keyEvent = (KeyEvent) causedEvent;
			// down
			if (KeyEvent.VK_DOWN == keyEvent.getKeyCode() || table.isEditDownOnEnter(keyEvent) && keyEvent.getModifiers() == 0 && (KeyEvent.VK_ENTER == keyEvent.getKeyCode() || KeyEvent.VK_TAB == keyEvent.getKeyCode())) {
				return EditingDirection.DOWN;
			} else if (KeyEvent.VK_UP == keyEvent.getKeyCode() || table.isEditDownOnEnter(keyEvent) && (keyEvent.getModifiers() & InputEvent.SHIFT_MASK) == 1 && (KeyEvent.VK_ENTER == keyEvent.getKeyCode() || KeyEvent.VK_TAB == keyEvent.getKeyCode())) {
				return EditingDirection.UP;
			} else if (isMovingForward(row, column, targetRow, targetColumn, causedEvent)) {
				return EditingDirection.NEXT;
			} else if (targetRow == row && targetColumn == column) {
				return null;
			} else {
				return EditingDirection.PRIOR;
			}
		} else {
			return null;
		}

	}

	/**
	 * A valid target is compared in reading order: (3,0) is after (2,5), and in the same row the
	 * column decides. Without a target, only Enter or Tab with no modifiers counts as forward.
	 */
	private boolean isMovingForward(int row, int column, int targetRow, int targetColumn, EventObject causedEvent) {
		if (targetRow > -1 && targetColumn > -1) {
			if (targetRow > row) {
				return true;
			} else if (targetRow == row) {
				return targetColumn > column;
			} else {
				return false;
			}

		} else if (causedEvent instanceof KeyEvent) {
			KeyEvent keyEvent = (KeyEvent) causedEvent;

			if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER || keyEvent.getKeyCode() == KeyEvent.VK_TAB) {

				if (keyEvent.getModifiers() == 0) {
					return true;
				}

				else {
					return false;
				}

			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Stores the attempted cell, the event and the current time; the double-click handler and
	 * isCellEditable read it.
	 */
	public void prepareEditCellAt(int row, int column, EventObject e) {

		lastEditAttempt = new LastEditAttemptInfo(row, column, e, System.currentTimeMillis());
	}

	/**
	 * Records the cell from the table's current editing row and column for performExitAllowed.
	 */
	public void editingStopped(ChangeEvent e) {

		lastEditedCell = new EditInfo(basicTable.getEditingRow(), basicTable.getEditingColumn(), null);

	}

	/**
	 * With the flag unset, the edit handler decides. When cell validation is enabled, an editable
	 * cell fires ENTER with the same cell as source and target and returns false for now.
	 * performEnterAllowed later sets the flag and calls editCellAt again.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		boolean returnValue;

		if (requestEnterForCellOk) {
			requestEnterForCellOk = false;
			returnValue = true;

		} else {
			assert lastEditAttempt.isValid() : "Error while editing";
			returnValue = table.getTableEditHandler().isCellEditable(lastEditAttempt.getRow(), lastEditAttempt.getColumn(), anEvent);

			if (returnValue && cellValidationEnabled) {

				// don't edit, wait for OK
				fireValidationEvent(GridValidationType.ENTER, lastEditAttempt.getRow(), lastEditAttempt.getColumn(), lastEditAttempt.getRow(), lastEditAttempt.getColumn(), lastEditAttempt.getEvent());

				returnValue = false;
			}

		}

		return returnValue;
	}

	/**
	 * Blocks selection changes while the exit validation that stopCellEditing requested is
	 * pending.
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		// reject selecting the cell while a requested exit is running
		return !requestExitRunning;
	}

	/**
	 * Requests a validation before the editing may be stopped.
	 * 
	 * @return true if editing may be stopped, false if a validation was requested instead
	 */
	public boolean stopCellEditing() {

		if (cellValidationEnabled) {

			if (requestExitOk) {
				// editing was allowed, stop editing

				requestExitOk = false;
				requestExitRunning = false;
				int rowToSelect;
				// If rows were removed under the editor, the last row is selected instead. For
				// example, editing row 5 of 5 rows selects row 4, and with 0 rows the result is
				// -1, so nothing is selected.
				if (basicTable.getEditingRow() < basicTable.getRowCount()) {
					rowToSelect = basicTable.getEditingRow();
				} else {
					rowToSelect = basicTable.getRowCount() - 1;
				}

				// select editing cell
				if (rowToSelect > -1) {
					int oldSelectedRow = basicTable.getSelectedRow();
					int oldSelectedColumn = basicTable.getSelectedColumn();

					basicTable.setRowSelectionInterval(rowToSelect, rowToSelect);
					basicTable.setColumnSelectionInterval(basicTable.getEditingColumn(), basicTable.getEditingColumn());

					// Ends the user interaction only during a validation and only when the
					// selected cell actually changed.
					if (table.getTableValidator().isValidationRunning() && (oldSelectedRow != rowToSelect || oldSelectedColumn != basicTable.getSelectedColumn())) {
						table.userInteractionEnded();
					}
				}

				return true;
			}

			requestExitRunning = true;

			// A recorded attempt on another cell means the edit is being left for a new cell. When
			// a direction is known, the target is the neighbouring cell in that direction, not the
			// attempted one.
			if (lastEditAttempt.isValid() && (basicTable.getEditingRow() != lastEditAttempt.getRow() || basicTable.getEditingColumn() != lastEditAttempt.getColumn())) {

				EditingDirection direction = calcDirection(basicTable.getEditingRow(), basicTable.getEditingColumn(), lastEditAttempt.getRow(), lastEditAttempt.getColumn(), lastEditAttempt.getEvent());

				if (direction != null) {
					// compute the neighbouring target cell
					int targetRow = basicTable.getEditingRow();
					int targetColumn = basicTable.getEditingColumn();

					// NEXT wraps to the next row and PRIOR to the previous row. With 4 columns,
					// NEXT from (2,3) gives (3,0) and PRIOR from (2,0) gives (1,3).
					if (direction == EditingDirection.NEXT) {
						if (targetColumn < basicTable.getColumnCount() - 1) {
							targetColumn++;
						} else {
							targetColumn = 0;
							targetRow++;
						}
					} else if (direction == EditingDirection.PRIOR) {
						if (targetColumn > 0) {
							targetColumn--;
						} else {
							targetColumn = basicTable.getColumnCount() - 1;
							targetRow--;
						}
					} else if (direction == EditingDirection.UP) {
						targetRow--;
					} else if (direction == EditingDirection.DOWN) {
						targetRow++;
					} else {
						System.out.println("ERROR at TableValiator.class");
					}

					// A neighbour outside the table turns the request into a plain EXIT with no
					// target cell.
					if (targetRow < basicTable.getRowCount() && targetColumn < basicTable.getModel().getColumnCount() && targetRow >= 0 && targetColumn >= 0) {
						fireValidationEvent(GridValidationType.COMPLETE, basicTable.getEditingRow(), basicTable.getEditingColumn(), targetRow, targetColumn, lastEditAttempt.getEvent());
					} else {
						fireValidationEvent(GridValidationType.EXIT, basicTable.getEditingRow(), basicTable.getEditingColumn(), -1, -1, table.getTableEditHandler().getLastEvent());
					}
				} else {
					// Without a direction (e.g. a mouse click), the COMPLETE target is exactly the
					// attempted cell.
					fireValidationEvent(GridValidationType.COMPLETE, basicTable.getEditingRow(), basicTable.getEditingColumn(), lastEditAttempt.getRow(), lastEditAttempt.getColumn(), lastEditAttempt.getEvent());
				}
			} else {
				// No different target was recorded, so the request is an EXIT; its target is the
				// cell under the last mouse event, or -1,-1 for other events.
				int targetRow = -1, targetColumn = -1;
				if (table.getTableEditHandler().getLastEvent() instanceof MouseEvent) {
					MouseEvent event = (MouseEvent) table.getTableEditHandler().getLastEvent();
					targetRow = basicTable.rowAtPoint(event.getPoint());
					targetColumn = basicTable.columnAtPoint(event.getPoint());
				}
				fireValidationEvent(GridValidationType.EXIT, basicTable.getEditingRow(), basicTable.getEditingColumn(), targetRow, targetColumn, table.getTableEditHandler().getLastEvent());
			}
			// Editing stays active until validationResult decides; performExitAllowed then calls
			// stopCellEditing again with the exit approved.
			return false;

		}
		return true;
	}

	public void setCellValidationEnabled(boolean cellValidationEnabled) {
		this.cellValidationEnabled = cellValidationEnabled;
	}

	public boolean isCellValidationEnabled() {
		return cellValidationEnabled;
	}

	/**
	 * Unwraps client editor wrappers to the original editor and links the source component to
	 * whichever object does validation. Null, pending and RTF editors are ignored, and any other
	 * type is reported on stderr.
	 */
	public void performValidationInitialization(ValidatableUITableComponent source, Object editor, int row, int column) {
		if (editor instanceof TableCellEditorClient) {
			editor = ((TableCellEditorClient) editor).getOriginal();
		} else if (editor instanceof TableTreeCellEditorClient) {
			editor = ((TableTreeCellEditorClient) editor).getOriginal();
		}

		if (editor instanceof EntryPanel) {

			((EntryPanel) editor).getEditorComponent().setUIComponent((UIComponent) source);

			return;
		} else if (editor instanceof DefaultCellEditor) {
			editor = ((DefaultCellEditor) editor).getComponent();
		}

		if (editor instanceof IUIATableValidatableEditorComponent) {
			((IUIATableValidatableEditorComponent) editor).setUIComponent((UIComponent) source);
		}

		else if (editor instanceof UIProxy && ((UIProxy) editor).getBasicObject() instanceof IUIATableValidatableEditorComponent) {
			((IUIATableValidatableEditorComponent) ((UIProxy) editor).getBasicObject()).setUIComponent((UIComponent) source);

		}

		else if (editor == null || editor == table.PENDING_CELL_EDITOR() || editor instanceof PendingCellEditorComponent || editor instanceof BasicRTFEditor) {
			// nothing to do

		} else {
			System.err.println("Non valid Table Editor found. Focus management on this editor not supported. row=" + row + " column=" + column + " class=" + editor.getClass());
		}

	}

	/**
	 * True from fireValidationEvent until resetRunningValidation, which includes the time while a
	 * result is being applied.
	 */
	public boolean isValidationRunning() {
		return runningValidation != null;
	}

	public GridValidationType getRunningValidation() {
		return runningValidation;
	}

	/**
	 * These getters return values from the most recent fireValidationEvent; resetRunningValidation
	 * does not clear them, so they keep their last values after a validation ends.
	 */
	public int getRunningValidationRow() {
		return runningValidationRow;
	}

	public int getRunningValidationTargetRow() {
		return runningValidationTargetRow;
	}

	public int getRunningValidationColumn() {
		return runningValidationColumn;
	}

	public int getRunningValidationTargetColumn() {
		return runningValidationTargetColumn;
	}

	public boolean isRunningValidationMovingForward() {
		return runningValidationIsMovingForward;
	}

	public EditingDirection getRunningValidationDirection() {
		return runningValidationDirection;
	}

	public KeyStroke getRunningValidationCause() {
		return runningValidationCause;
	}

}
