/*
 * Four move kinds for a bar: EARLIER, MUCH_EARLIER, LATER and MUCH_LATER, with no data.
 */
package ch.abacus.ulc.shared.ganttgrid;

public enum GanttResourceMoveType {
    EARLIER,
    MUCH_EARLIER,
    LATER,
    MUCH_LATER
}
