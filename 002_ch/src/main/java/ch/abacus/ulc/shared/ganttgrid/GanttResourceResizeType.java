/*
 * Two resize kinds, changing either the start or the end; no data.
 */
package ch.abacus.ulc.shared.ganttgrid;

public enum GanttResourceResizeType {
  CHANGE_START,
  CHANGE_END
}
