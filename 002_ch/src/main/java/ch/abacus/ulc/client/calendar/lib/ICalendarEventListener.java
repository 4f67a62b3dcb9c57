package ch.abacus.ulc.client.calendar.lib;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Listener for calendar.
 */
public interface ICalendarEventListener
{
  /**
   * Triggered if a new event selection has been made, will be triggered if event is selected
   * for example by click or by tab.
   *
   * @param sourceEvent that has been selected
   * @param targetDate  date that has been selected in combination with the event
   *                    example, event will be located on specific date if targetDate is not null
   */
  void eventSelected(@Nullable CalendarEvent sourceEvent,
                     @Nonnull Date targetDate);

  /**
   * Triggered by client if an event should be created.
   * The client will provide default event information like duration and so on.
   *
   * @param targetDate date together with the event that will (should) define the location
   *                   target date may have been shifted by suggestions.
   * @param attendee   attendee for new event
   */
  void createEvent(@Nonnull Date targetDate, @Nullable CalendarAttendee attendee);

  /**
   * Triggered by client if an event should be deleted.
   *
   * @param sourceEvent to be deleted
   */
  void deleteEvent(@Nonnull CalendarEvent sourceEvent);

  /**
   * Triggered by client if an event should be edited.
   *
   * @param sourceEvent to be edited
   */
  void editEvent(@Nonnull CalendarEvent sourceEvent);

  /**
   * Triggered by client if an event should be moved to other location.
   *
   * @param sourceEvent         that has been selected
   * @param desiredTargetDate   desired target date may have been shifted by suggestions.
   * @param calculatedTargetDate calculated target date
   */
  void eventMoved(@Nonnull CalendarEvent sourceEvent,
                  @Nonnull Date desiredTargetDate, @Nonnull Date calculatedTargetDate);

  /**
   * Triggered by client if an event should be mapped to other document.
   *
   * @param event that has been triggered
   */
  void mapEvent(@Nonnull CalendarEvent event);

  /**
   * Trigger when the identifier of an event should be opened.
   *
   * @param event that got a identifier click
   */
  void identifierOpenEvent(@Nonnull CalendarEvent event);
}
