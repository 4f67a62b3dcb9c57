/*
 * Carries the state of a drag between grid cells: the row and column, the grabbed resource time,
 * where it was grabbed, and a seconds offset. The position hint chooses the operation: WITHIN
 * means a move, ATSTART or ATEND a resize. clear restores the same defaults a fresh instance has.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.shared.ganttgrid.GanttPositionHint;

import javax.annotation.Nullable;

public class GanttTransferData {
	private int rowIndex								 = 0;
	private int columnIndex							 	 = 0;
	private GanttResourceTimeClient resourceTime			 = null;
	private GanttPositionHint positionHint				 = GanttPositionHint.WITHIN;
	private int seconds									 = 0;

	public void setRowColumn(int rowIndex, int columnIndex) {
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	/**
	 * Both setters reset seconds to 0, so setSeconds must be called after them to take effect.
	 */
	public void setResourceTime(GanttResourceTimeClient resourceTime) {
		this.resourceTime = resourceTime;
		this.positionHint = GanttPositionHint.WITHIN;
		this.seconds = 0;
	}

	public void setResourceTime(GanttResourceTimeClient resourceTime, GanttPositionHint positionHint) {
		this.resourceTime = resourceTime;
		this.positionHint = positionHint;
		this.seconds = 0;
	}

	public GanttResourceTimeClient getResourceTime() {
		return resourceTime;
	}

	public boolean getMoveResourceTime() {
		return ((resourceTime != null) && positionHint.equals(GanttPositionHint.WITHIN));
	}

	public boolean getResizeResourceTime() {
		return ((resourceTime != null) && (positionHint.equals(GanttPositionHint.ATSTART) || positionHint.equals(GanttPositionHint.ATEND)));
	}

	public String getSuperIdent() {
		// Returns an empty string rather than null when no resource time is held.
		return (resourceTime != null)?resourceTime.getSuperIdent() : "";
	}

	public String getSubIdent() {
		// With OUTSIDE only the super ident is reported, and the sub idents come back blank (""
		// here, null for the sub-time ident).
		return ((resourceTime != null) && (!positionHint.equals(GanttPositionHint.OUTSIDE))) ? resourceTime.getSubIdent() : "";
	}

	@Nullable
	public String getSubTimeIdent() {
		return ((resourceTime != null) && (!positionHint.equals(GanttPositionHint.OUTSIDE))) ? resourceTime.getSubTimeIdent() : null;
	}

	public GanttPositionHint getPositionHint() {
		return positionHint;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getSeconds() {
		return seconds;
	}

	public void clear() {
		rowIndex = 0;
		columnIndex = 0;
		resourceTime = null;
		positionHint = GanttPositionHint.WITHIN;
		seconds = 0;
	}
}
