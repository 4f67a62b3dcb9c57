/*
 * Builds the single-day pane from a positional array: locale, selected date, event-provider flag,
 * caption strings and geo flag. It then registers itself as the pane's listener and event
 * provider.
 */
package ch.abacus.ulc.client.calendar.day;

import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;

public class UIACalendarDayPane extends UIACalendarPane {

  @Override
  protected Object createBasicObject(@Nonnull final Object[] pArguments) {
    final Locale lLocale = (Locale) pArguments[0];
    mSelectedDate = (Date) pArguments[1];
    mEventProviderAttached = (Boolean) pArguments[2];
    CalendarCaptions.init((String[]) pArguments[3]);
    mGeoIntegrationEnabled = (Boolean) pArguments[4];
    final CalendarDayPane calendarPane = new CalendarDayPane(lLocale, this);
    calendarPane.initColumns(1);
    calendarPane.addDateListener(this);
    calendarPane.addEventListener(this);
    calendarPane.addClipboardListener(this);
    calendarPane.setCalendarEventProvider(this);
    if (null != mSelectedDate) {
      calendarPane.setSelectedDate(mSelectedDate);
    }
    // Runs even without a selected date, so the pane loads events for the day set in its
    // constructor.
    calendarPane.refresh();
    return calendarPane;
  }
}
