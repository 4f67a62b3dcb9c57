package ch.abacus.ulc.client.calendar.lib;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Date listener.
 */
public interface ICalendarDateListener
{
  /**
   * Triggered if a date has been selected by the client.
   *
   * @param date that has been selected
   */
  void dateSelected(@Nonnull Date date);
}
