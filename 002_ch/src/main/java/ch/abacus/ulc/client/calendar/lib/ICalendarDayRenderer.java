package ch.abacus.ulc.client.calendar.lib;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Renderer interface.
 */
public interface ICalendarDayRenderer
{
  /**
   * Triggered if a day should be rendered (mostly called by month pane),
   * <p>
   * a custom domain object may be supplied that is needed to render a day like
   * events or any other object.
   *
   * @param component         to be rendered
   * @param dayOfCurrentMonth defines whether the date itself is in the current
   *                          month or not
   * @param domainObject      domain object that is needed to render the date
   */
  void renderCalendarDay(@Nonnull CalendarColumn component,
                         @Nullable Date dayOfCurrentMonth, @Nullable CalendarEvent domainObject);
}
