/*
 * Client-side ULC wrapper that builds the week calendar pane from server arguments and registers
 * itself as the pane's listener and event provider. It forwards every week change to the server as
 * setCurrentWeek.
 */
package ch.abacus.ulc.client.calendar.week;

import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

public class UIACalendarWeekPane extends UIACalendarPane implements ICalendarScrollListener {
    @Override
    protected Object createBasicObject(@Nonnull Object[] arguments) {
        // Arguments are positional: locale, selected date, event-provider flag, caption strings,
        // geo flag and attendee strings. Captions are initialized first because the pane's
        // constructor already uses them for the week label.
        Locale locale = (Locale) arguments[0];
        mSelectedDate = (Date) arguments[1];
        mEventProviderAttached = (Boolean) arguments[2];
        CalendarCaptions.init((String[]) arguments[3]);
        mGeoIntegrationEnabled = (Boolean) arguments[4];
        ArrayList<String> attendees = (ArrayList) arguments[5];
        List<CalendarAttendee> calendarAttendees = parseAttendees(attendees);

        CalendarWeekPane pane = new CalendarWeekPane(locale, this, calendarAttendees);
        pane.addDateListener(this);
        pane.addEventListener(this);
        pane.addClipboardListener(this);
        pane.setCalendarEventProvider(this);
        pane.addScrollListener(this);

        if (mSelectedDate != null) {
            pane.setSelectedDate(mSelectedDate);
        }

        // The pane's constructor ran before this object was a scroll listener, so this refresh is
        // what first reports the current week to the server.
        pane.refresh();

        return pane;
    }

    /**
     * Replaces the attendees and reloads the week so events are filtered for the new set.
     */
    public void setUsers(@Nonnull ArrayList<String> params) {
        List<CalendarAttendee> attendees = parseAttendees(params);
        CalendarWeekPane basicCalendarPane = (CalendarWeekPane) getBasicCalendarPane();
        basicCalendarPane.setGroupMembers(attendees);
        basicCalendarPane.refresh();
    }

    @Override
    public void scrolled(int week, int year) {
        invokeULC("setCurrentWeek", new Object[]{week, year});
    }
}
