/*
 * Thirteen view commands for day width, scrolling, viewport and time changes; the constants carry
 * no data.
 */
package ch.abacus.ulc.shared.ganttgrid;

public enum GanttAction {
  ENLARGE_DAYWIDTH,
  REDUCE_DAYWIDTH,
  ENLARGE_DAYWIDTH_KEEP_LEFT,
  REDUCE_DAYWIDTH_KEEP_LEFT,
  MAXIMUM_DAYWIDTH,
  MINIMUM_DAYWIDTH,
  DEFAULT_VIEW,
  CHANGED_VIEWPORT,
  CHANGED_MEAN_TIME,
  SCROLL_DAY_LEFT,
  SCROLL_DAY_RIGHT,
  INIT_DAYWIDTH,
  SEND_VISIBLE_TIME
}
