/*
 * Callback that receives the zero-based month and the year whenever the month view rebuilds.
 */
package ch.abacus.ulc.client.calendar.month;

public interface ICalendarScrollListener {
    void scrolled(int month, int year);
}
