/*
 * Renders an attendee column of the group view: it applies the day background, sets one border per
 * event from EventBorderUtils using the selected event's id and the event's id, and repaints each
 * event and then the column. selectedDate is not read.
 */
package ch.abacus.ulc.client.calendar.group;

import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.CalendarColumn;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnEvent;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.EventBorderUtils;
import ch.abacus.ulc.client.calendar.lib.ICalendarDayRenderer;

import java.util.Collection;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implementation for day rendering.
 * 
 */
public class CalendarDayRenderer implements ICalendarDayRenderer
{
	@Override
	public void renderCalendarDay(@Nonnull CalendarColumn column, @Nullable Date selectedDate,
		@Nullable CalendarEvent selectedEvent)
	{
		column.setBackground(CalendarColorConst.DAY);

		Collection<CalendarColumnEvent> events = column.getEvents();

		// When no event is selected, 0 is passed to createBorder as the selected id.
		long lId = (selectedEvent != null) ? selectedEvent.getEvent() : 0;

		for (CalendarColumnEvent ccEvent : events)
		{
			ccEvent.setBorder(EventBorderUtils.createBorder(lId, ccEvent.getEvent()));
			ccEvent.repaint();
		}

		column.repaint();
	}
}
