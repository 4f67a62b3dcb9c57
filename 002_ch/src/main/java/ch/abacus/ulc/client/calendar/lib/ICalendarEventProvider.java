package ch.abacus.ulc.client.calendar.lib;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Provider for events.
 */
public interface ICalendarEventProvider
{
  /**
   * Trigger if events should be fetched.
   *
   * @param startDate start date of event, start of event must be inside given dates,
   *                  but end of event may be extended to end date
   * @param endDate   end date
   */
  void getEvents(@Nonnull Date startDate, @Nonnull Date endDate);
}
