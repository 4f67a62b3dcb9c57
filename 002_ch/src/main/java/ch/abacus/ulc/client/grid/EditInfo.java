package ch.abacus.ulc.client.grid;

import java.util.EventObject;

/**
 * Read-only record of one edit request; the event is stored as given, null included.
 */
public class EditInfo {

	private final int row;
	private final int column;
	private final EventObject event;


	public EditInfo(int row, int column, EventObject event) {
		this.row = row;
		this.column = column;
		this.event = event;
	}

	/**
	 * @return Returns the column.
	 */
	public int getColumn() {
		return column;
	}
	/**
	 * @return Returns the event.
	 */
	public EventObject getEvent() {
		return event;
	}
	/**
	 * @return Returns the row.
	 */
	public int getRow() {
		return row;
	}
}
