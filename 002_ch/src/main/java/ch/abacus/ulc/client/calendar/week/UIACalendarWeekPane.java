/*
 * Builds the week calendar on the client: createBasicObject unpacks a fixed argument array into
 * captions, hours and attendees, creates a CalendarWeekPane, and attaches itself as its listener
 * and event provider. setUsers replaces the group-member filter, and every week load is reported
 * back through invokeULC as setWeekDateRange.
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
        // The argument positions are fixed: locale, selected date, provider flag, caption strings,
        // geo flag, start hour, end hour, user list; any other order fails with a
        // ClassCastException.
        Locale locale = (Locale) arguments[0];
        mSelectedDate = (Date) arguments[1];
        mEventProviderAttached = (Boolean) arguments[2];        
        CalendarCaptions.init((String[]) arguments[3]);
        mGeoIntegrationEnabled = (Boolean) arguments[4];
        setStartHour((Integer) arguments[5]);
        setEndHour((Integer) arguments[6]);
        
        ArrayList<String> users = (ArrayList<String>) arguments[7];
        List<CalendarAttendee> attendees = parseAttendees(users);                
               
        // The hours are read back through the getters after the setters above have run.
        CalendarWeekPane calendarPane = new CalendarWeekPane(locale, this, attendees, getStartHour(), getEndHour());

        calendarPane.addDateListener(this);
        calendarPane.addEventListener(this);
        calendarPane.addClipboardListener(this);

        calendarPane.setCalendarEventProvider(this);

        // Registered before setSelectedDate and refresh, so the weeks they load are reported
        // through scrolled.
        calendarPane.addScrollListener(this);
        
        if (mSelectedDate != null) {
           calendarPane.setSelectedDate(mSelectedDate);
        }

        // The constructor's first load ran before any listener or provider was attached; refresh
        // loads markerDay's week again with them in place.
        calendarPane.refresh();
        return calendarPane;
    }
    
    /**
     * System method called from within ULC
     *
     * @param authorizedPersonnelNumbers the attendees to show as group members
     */
    public void setUsers(@Nonnull ArrayList<String> authorizedPersonnelNumbers) {
        List<CalendarAttendee> users = parseAttendees(authorizedPersonnelNumbers);
        CalendarWeekPane basicCalendarPane = (CalendarWeekPane) getBasicCalendarPane();
        basicCalendarPane.setGroupMembers(users);
        // Reloads the shown week so its events are filtered by the new members.
        basicCalendarPane.refresh();
    }

    /*
     * The scroll event received concerns the week that is currently displayed
     */
	@Override
	public void scrolled(@Nonnull Date weekStartDate, @Nonnull Date weekEndDate) {
		invokeULC("setWeekDateRange", new Object[] { weekStartDate, weekEndDate });
    }

}
