/*
 * Builds a day column for one attendee: its header holds the attendee, and setEvents filters
 * events to that attendee before passing them to the base column.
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
 * Special {@code CalendarColumn} for the group calendar
 */
public class CalendarUserColumn extends CalendarColumn {
  public CalendarUserColumn(@Nonnull final UIACalendarPane pFocusComponent, @Nonnull final CalendarUserColumnHeader pHeader) {
    super(pFocusComponent, pHeader);
  }

  @Override
  protected void setEvents(@Nonnull final Collection<CalendarMultiColumnEvent> pEvents) {
    final CalendarAttendee lAttendee = getHeader().getAttendee();
    final Collection<CalendarMultiColumnEvent> lUserEvents = New.collection();
    for (final CalendarMultiColumnEvent lEvent : pEvents) {
      // Membership uses the attendee collection's contains, so an event with two attendees shows
      // in both columns and an event with none shows in no column.
      if (lEvent.getEvent().getAttendees().contains(lAttendee)) {
        lUserEvents.add(lEvent);
      }
    }
    super.setEvents(lUserEvents);
  }

  /**
   * Returns the specific header.
   */
  @Override
  @Nonnull
  public CalendarUserColumnHeader getHeader() {
    // The only constructor accepts a CalendarUserColumnHeader, which it hands to the base class as
    // the header.
    return (CalendarUserColumnHeader) super.getHeader();
  }
}
