/*
 * Builds the group pane from a positional argument array whose eighth entry is the list of user
 * identifiers, turned into attendees by parseAttendees, and registers this proxy as its listener
 * and event provider. setUsers later rebuilds the columns of that same pane for a new identifier
 * list and reloads the shown day.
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

/**
 * Implementation of day rendering.
 * 
 */
public class UIACalendarGroupPane extends UIACalendarPane
{
	@Override
	protected Object createBasicObject(@Nonnull final Object[] arguments)
	{
		Locale locale = (Locale) arguments[0];
		mSelectedDate = (Date) arguments[1];
		mEventProviderAttached = (Boolean) arguments[2];
		CalendarCaptions.init((String[]) arguments[3]);
		mGeoIntegrationEnabled = (Boolean) arguments[4];
		// Arguments 0 to 6 follow the same order as in the single-day pane; index 7 holds the user
		// identifiers.
		int startHour = (Integer) arguments[5];
		int endHour = (Integer) arguments[6];

		setStartHour(startHour);
		setEndHour(endHour);

		ArrayList<String> usersIdentifiers = (ArrayList<String>) arguments[7];

		List<CalendarAttendee> attendees = parseAttendees(usersIdentifiers);

		CalendarGroupPane cdp = new CalendarGroupPane(locale, this, attendees, getStartHour(), getEndHour());

		cdp.addDateListener(this);
		cdp.addEventListener(this);
		cdp.addClipboardListener(this);
		cdp.setCalendarEventProvider(this);

		if (mSelectedDate != null)
		{
			cdp.setSelectedDate(mSelectedDate);
		}

		cdp.refresh();

		return cdp;
	}

	public void setUsers(@Nonnull ArrayList<String> usersIdentifiers)
	{
		List<CalendarAttendee> attendees = parseAttendees(usersIdentifiers);

		// The cast assumes the basic pane is the CalendarGroupPane returned by createBasicObject.
		CalendarGroupPane cdp = (CalendarGroupPane) getBasicCalendarPane();
		// An empty result gets one blank attendee, so the pane keeps one column.
		if(attendees.isEmpty())
			attendees.add(new CalendarAttendee());
		cdp.setColumns(attendees);
		// setColumns does not reload events, so refresh fills the new columns for the current day.
		cdp.refresh();
	}
}
