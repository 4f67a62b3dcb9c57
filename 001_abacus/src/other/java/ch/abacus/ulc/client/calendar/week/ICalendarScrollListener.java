package ch.abacus.ulc.client.calendar.week;

/**
 * Listener that is notified every time the week or calendar week has changed
 */
public interface ICalendarScrollListener {
    /**
     * Called when the week or calendar week has changed
     * @param week the new calendar week
     * @param year the new year
     */
    void scrolled(int week, int year);
}
