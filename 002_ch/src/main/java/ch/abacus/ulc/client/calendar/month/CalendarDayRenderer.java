/*
 * Colors month-view day cells and sets borders on their event entries, using a shared first-entry
 * flag to give each later entry a separator line.
 */
package ch.abacus.ulc.client.calendar.month;

import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.EventBorderUtils;

import java.util.Collection;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

/**
 * Renderer for calendar day cells.
 */

class CalendarDayRenderer {

    /**
     * Reset by renderCalendarDay; renderDayEvent called on its own uses whatever state the last
     * call left.
     */
    private boolean mFirstEvent;

	public void renderCalendarDay(@Nonnull CalendarDay day, int viewMonth, @Nullable Date selectedDate, @Nullable CalendarEvent selectedEvent) {
        // A selected day gets the selection color even inside the viewed month; days from other
        // months get the out-of-range color.
        if (CalendarDateUtils.sameDay(day.getDate(), selectedDate)) {
            day.setBackground(CalendarColorConst.SELECTION);
        } else if (CalendarDateUtils.sameMonth(day.getDate(), viewMonth)) {
            day.setBackground(CalendarColorConst.DAY);
        } else {
            day.setBackground(CalendarColorConst.OUT_OF_RANGE);
        }
        day.updateUI();

        Collection<CalendarDayEvent> events = day.getEvents();
        mFirstEvent = true;
        for (CalendarDayEvent event : events) {
            renderDayEvent(event, selectedEvent);
        }
    }

    protected void renderDayEvent(@Nonnull CalendarDayEvent dayEvent, @Nullable CalendarEvent selectedEvent) {
        long selectedEventId = (selectedEvent != null) ? selectedEvent.getEvent() : 0L;
        if (mFirstEvent) {
            dayEvent.setBorder(EventBorderUtils.createBorder(selectedEventId, dayEvent.getEvent()));
        } else {
            // Later entries get a 1-pixel top line outside the event border, separating stacked
            // entries.
            dayEvent.setBorder(new CompoundBorder(new MatteBorder(1, 0, 0, 0, CalendarColorConst.PLAIN),
                    EventBorderUtils.createBorder(selectedEventId, dayEvent.getEvent())));
        }
        dayEvent.setOpaque(true);
        mFirstEvent = false;
    }
}
