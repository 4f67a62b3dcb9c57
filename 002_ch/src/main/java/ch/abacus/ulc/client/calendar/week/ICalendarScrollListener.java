/*
 * Receives the first and last day of each week the view loads.
 */
package ch.abacus.ulc.client.calendar.week;

import java.util.Date;

import javax.annotation.Nonnull;

public interface ICalendarScrollListener {

	void scrolled(@Nonnull Date startDate, @Nonnull Date endDate);

}
