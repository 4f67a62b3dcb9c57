/*
 * Wraps a table point with optional in-column x and in-line y offsets, both null until their
 * setters run, so callers can tell whether they were computed.
 */
package ch.abacus.ulc.client.ganttgrid;

import java.awt.Point;

import javax.annotation.Nullable;

public class GanttTablePoint {
	private final Point point;
	private Integer xPosInColumn;
	private Integer yPosInLine;

	public GanttTablePoint(Point point) {
		this.point = point;
		this.xPosInColumn = null;
		this.yPosInLine = null;
	}

	/**
	 * Prints only the point, not the offsets.
	 */
	public String toString() {
		return "(x=" + point.x + ", y=" + point.y + ")";
	}

	public Point getPoint() {
		return point;
	}

	public int getPointY() {
		return point.y;
	}

	@Nullable
	public Integer getXPosInColumn() {
		return xPosInColumn;
	}

	public void setXPosInColumn(int xPosInColumn) {
		this.xPosInColumn = xPosInColumn;
	}

	@Nullable
	public Integer getYPosInLine() {
		return yPosInLine;
	}

	public void setYPosInLine(int yPosInLine) {
		this.yPosInLine = yPosInLine;
	}
}
