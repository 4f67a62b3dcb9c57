package ch.abacus.ulc.client.calendar.lib;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Selection listener.
 */
public interface ICalendarSelectionListener
{
  /**
   * Change server side selection.
   *
   * @param sourceEvent  event selected
   * @param targetEvent  event target
   * @param selectedDate selected date
   * @param targetDate   target date
   */
  void changeSelection(@Nullable CalendarEvent sourceEvent,
                       @Nullable CalendarEvent targetEvent, @Nullable Date selectedDate, @Nullable Date targetDate);
}
