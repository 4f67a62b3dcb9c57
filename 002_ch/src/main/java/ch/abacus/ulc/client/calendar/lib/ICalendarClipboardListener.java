package ch.abacus.ulc.client.calendar.lib;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Clipboard listener for calendar
 */
public interface ICalendarClipboardListener
{
  /**
   * Triggered if event should be cut.
   *
   * @param event that has been cut
   */
  void cutEvent(@Nonnull CalendarEvent event);

  /**
   * Triggered if event should be copied.
   *
   * @param event that has been copied
   */
  void copyEvent(@Nonnull CalendarEvent event);

  /**
   * Triggered if event should be pasted at the given date
   * every event inside the data is already prepared for the given date.
   *
   * @param date date to be pasted
   * @param data to be pasted
   */
  void pasteEvent(@Nonnull Date date, @Nonnull String data);
}
