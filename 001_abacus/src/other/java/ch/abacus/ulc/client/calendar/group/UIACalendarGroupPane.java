/*
 * Builds the group pane from the same positional array as the day pane plus a sixth entry, a list
 * of user strings that parseAttendees turns into attendees. setUsers later replaces those attendee
 * columns.
 */
package ch.abacus.ulc.client.calendar.group;

import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

public class UIACalendarGroupPane extends UIACalendarPane {

  @Override
  protected Object createBasicObject(@Nonnull final Object[] pArguments) {
    final Locale lLocale = (Locale) pArguments[0];
    mSelectedDate = (Date) pArguments[1];
    mEventProviderAttached = (Boolean) pArguments[2];
    CalendarCaptions.init((String[]) pArguments[3]);
    mGeoIntegrationEnabled = (Boolean) pArguments[4];
    final ArrayList<String> lUsers = (ArrayList<String>) pArguments[5];

    final List<CalendarAttendee> lAttendees = parseAttendees(lUsers);
    final CalendarGroupPane calendarPane = new CalendarGroupPane(lLocale, this, lAttendees);
    calendarPane.addDateListener(this);
    calendarPane.addEventListener(this);
    calendarPane.addClipboardListener(this);
    calendarPane.setCalendarEventProvider(this);
    if (null != mSelectedDate) {
      calendarPane.setSelectedDate(mSelectedDate);
    }
    calendarPane.refresh();
    return calendarPane;
  }

  public void setUsers(@Nonnull final ArrayList<String> pUsers) {
    final List<CalendarAttendee> lAttendees = parseAttendees(pUsers);
    final CalendarGroupPane lCalenderBasismodell = (CalendarGroupPane) getBasicCalendarPane();
    // The placeholder attendee keeps at least one column, because setColumns itself does not add
    // one.
    if (lAttendees.isEmpty()) {
      lAttendees.add(new CalendarAttendee());
    }
    lCalenderBasismodell.setColumns(lAttendees);
    // setColumns only rebuilds columns, so this refresh reloads events and captions for the
    // current day.
    lCalenderBasismodell.refresh();
  }
}
