/*
 * A day column restricted to one attendee: before events reach the base column, setEvents keeps
 * only those whose event lists the header's attendee among its attendees. The constructor accepts
 * only a CalendarUserColumnHeader, which is what makes getHeader's cast hold.
 */
package ch.abacus.ulc.client.calendar.group;

import ch.abacus.java.New;
import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarColumn;
import ch.abacus.ulc.client.calendar.lib.CalendarMultiColumnEvent;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Day column showing the events of a single attendee.
 * 
 */
public class CalendarUserColumn extends CalendarColumn
{
	public CalendarUserColumn(@Nonnull UIACalendarPane proxy, @Nonnull CalendarUserColumnHeader header, int startHour, int endHour)
	{
		super(proxy, header, startHour, endHour);
	}

	@Override
	protected void setEvents(@Nonnull Collection<CalendarMultiColumnEvent> events)
	{
		// here we only set the events for the attendee in the target column.		
		CalendarAttendee attendee = getHeader().getAttendee();
		
		Collection<CalendarMultiColumnEvent> userEvents = New.collection();
		
		for(CalendarMultiColumnEvent event:events)
		{
			// contains relies on CalendarAttendee equality; an event with several attendees passes
			// this test in each of their columns.
			if(event.getEvent().getAttendees().contains(attendee))
				userEvents.add(event);
		}
		
		super.setEvents(userEvents);
	}

	@Override
	@Nonnull public CalendarUserColumnHeader getHeader()
	{
		return (CalendarUserColumnHeader) super.getHeader();
	}
}
