/*
 * Paints one day column of the week view: the background shows whether the column's date falls on
 * the same day as the current date, and each event in the column gets a border built from the
 * selected event's number and its own number. The events and then the column are repainted so the
 * new colours and borders appear.
 */
package ch.abacus.ulc.client.calendar.week;

import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.CalendarColumn;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnEvent;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.EventBorderUtils;
import ch.abacus.ulc.client.calendar.lib.ICalendarDayRenderer;

import java.util.Collection;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class CalendarDayRenderer implements ICalendarDayRenderer {

    @Override
    public void renderCalendarDay(@Nonnull CalendarColumn calendarColumn, @Nullable Date currentDate, @Nullable CalendarEvent selectedEvent) {
        if (CalendarDateUtils.sameDay(calendarColumn.getDate(), currentDate)) {
            calendarColumn.setBackground(CalendarColorConst.SELECTION);
        } else {
            calendarColumn.setBackground(CalendarColorConst.DAY);
        }
        Collection<CalendarColumnEvent> events = calendarColumn.getEvents();
        // With no selected event, 0 is passed to the border factory as the selected number.
        long selectedEventNumber = selectedEvent != null ? selectedEvent.getEvent() : 0;
        for (CalendarColumnEvent event : events) {
            event.setBorder(EventBorderUtils.createBorder(selectedEventNumber, event.getEvent()));
            event.repaint();
        }
        calendarColumn.repaint();
    }

}
