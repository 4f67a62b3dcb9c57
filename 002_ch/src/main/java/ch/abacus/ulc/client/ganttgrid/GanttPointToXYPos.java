/*
 * Maps a table point to its x position and an optional y position.
 */
package ch.abacus.ulc.client.ganttgrid;

import javax.annotation.Nullable;

public interface GanttPointToXYPos{

	int getXPosInGanttColumn(final GanttTablePoint tablePoint);
	@Nullable Integer getYPosInGanttLine(final GanttTablePoint tablePoint);
}
