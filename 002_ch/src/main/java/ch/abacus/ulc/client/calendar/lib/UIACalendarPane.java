package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.java.AbaCharset;
import ch.abacus.java.ArrayUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.New;
import ch.abacus.java.xml.XMLUtil;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.IValidationCompletion;
import ch.abacus.ulc.client.io.ClientFileContainer;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base class for calendar panels.
 */
public abstract class UIACalendarPane extends UIComponent
  implements ICalendarDateListener, ICalendarEventProvider,
             ICalendarEventListener, ICalendarClipboardListener, IUIStandardEvents,
             IValidationCompletion, ICalendarSelectionListener
{
  /**
   * Threshold after that a serialized event will be transported as byte array and not as string to
   * the server.
   */
  public static final int MAX_TRANSFER_SIZE = 16 * 1024;

  /**
   * Currently selected date.
   */
  protected Date mSelectedDate;

  /**
   * Defines if event provider is attached.
   * <p>
   * If this flag is <code>false</code> no events will be requested.
   */
  protected boolean mEventProviderAttached;

  /**
   * Defines if a geo integration is enabled.
   */
  protected boolean mGeoIntegrationEnabled;

  @Nullable
  private CalendarMouseEvent mQueuedEvent;

  /**
   * Returns the basis calendar pane.
   *
   * @return basis calendar pane
   */
  @Nonnull
  public CalendarPane getBasicCalendarPane()
  {
    // This assumes the basic object behind this component is always a CalendarPane.
    return (CalendarPane)getBasicObject();
  }

  /**
   * Parses attendees to deserialized calendar attendees.
   *
   * @param attendees to deserialize
   * @return deserialized attendees
   */
  @Nonnull
  protected List<CalendarAttendee> parseAttendees(@Nonnull final ArrayList<String> attendees)
  {
    final List<CalendarAttendee> sendAttendees = New.list();
    for (final String attendee : attendees)
    {
      sendAttendees.add(CalendarAttendee.deserialize(attendee));
    }
    return sendAttendees;
  }

  /**
   * Gets the currently selected date.
   *
   * @return currently selected date
   */
  @Nullable
  public Date getSelectedDate()
  {
    return mSelectedDate;
  }

  /**
   * Defines the currently selected date.
   *
   * @param date date to be selected
   */
  public void setSelectedDate(@Nonnull final Date date)
  {
    mSelectedDate = date;
    // Unlike dateSelected, this fires no server event, so a date set from the server is not sent
    // back.
    getBasicCalendarPane().setSelectedDate(date);
  }

  protected int startHour;

  public void setStartHour(final int startHour)
  {
    this.startHour = startHour;
  }

  public int getStartHour()
  {
    return this.startHour;
  }

  protected int endHour;

  public void setEndHour(final int endHour)
  {
    this.endHour = endHour;
  }

  public int getEndHour()
  {
    return this.endHour;
  }

  /**
   * Sets the selected event (from server side)
   *
   * @param data event to be selected
   */
  public void setSelectedEvent(@Nonnull final Object data)
  {
    final CalendarEvent event;
    if (data instanceof ClientFileContainer)
    {
      // Only the first event in the file is used. An empty file throws NoSuchElementException, and
      // the file is deleted in either case.
      event = getEventsFromTransferFile((ClientFileContainer)data).iterator().next();
    }
    else if (data instanceof String)
    {
      event = CalendarEvent.deserialize((String)data);
    }
    else
    {
      // Only a transfer file or a single serialized string is accepted here. An array of strings
      // is rejected.
      throw new IllegalArgumentException("Data from server not yet supported: " + data.getClass());
    }
    getBasicCalendarPane().setSelectedEvent(event);
  }

  /**
   * Sets if the event provider is currently attached.
   *
   * @param attached <code>true</code> defines if the event provider exists
   *                 <code>false</code> otherwise
   */
  public void setEventProviderAttached(final boolean attached)
  {
    mEventProviderAttached = attached;
  }

  @Override
  public void dateSelected(@Nonnull final Date date)
  {
    // filter out similar calendar date events, especially while move back and
    // forth
    if (!date.equals(mSelectedDate))
    {
      mSelectedDate = date;
      fireEventULC("Date", "dateSelected", new Object[]{date});
    }
  }

  @Override
  public void getEvents(@Nonnull final Date startDate,
                        @Nonnull final Date endDate)
  {
    // events are only requested from the server if a provider is attached
    if (mEventProviderAttached)
    {
      invokeULC("getEvents", new Object[]{startDate, endDate});
    }
  }

  public void setEvents(@Nonnull final Object object)
  {
    // The server may send a String, a String[] or a transfer file, depending on the payload size.
    getBasicCalendarPane().setEvents(getEvents(object));
  }

  /**
   * Returns all events for the given object, which represents all
   * transport types of events (string, string array, client file container)
   *
   * @param object to get events from
   * @return events contained in object
   */
  @Nonnull
  private Collection<CalendarEvent> getEvents(@Nonnull final Object object)
  {
    if (object instanceof String[])
    {
      return getEvents((String[])object);
    }
    if (object instanceof String)
    {
      return getEvents(new String[]{
        (String)object
      });
    }
    if (object instanceof ClientFileContainer)
    {
      return getEventsFromTransferFile((ClientFileContainer)object);
    }
    throw new IllegalArgumentException("Unknown data object given " +
                                       object.getClass());
  }

  @Nonnull
  private Collection<CalendarEvent> getEvents(@Nonnull final String[] events)
  {
    final Collection<CalendarEvent> datas = New.collection();
    for (final String event : events)
    {
      datas.add(CalendarEvent.deserialize(event));
    }
    return datas;
  }

  @Nonnull
  private Collection<CalendarEvent> getEventsFromTransferFile(@Nonnull final ClientFileContainer file)
  {
    final Collection<CalendarEvent> datas = New.collection();
    // Try-with-resources closes the stream before the finally block runs, so the file is no longer
    // open when it is deleted.
    try (final FileInputStream fis = new FileInputStream(file.getFile()))
    {
      final Document doc = XMLUtil.newDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(fis));
      final Element root = doc.getDocumentElement();
      // Each direct child of the root element holds one serialized event in its text content.
      for (int i = 0; i < root.getChildNodes().getLength(); i++)
      {
        final Node item = root.getChildNodes().item(i);
        datas.add(CalendarEvent.deserialize(item.getTextContent()));
      }
    }
    catch (final IOException | ParserConfigurationException | SAXException e)
    {
      // Parse and IO failures are rethrown unchecked, and the finally block still deletes the
      // transfer file.
      throw ExceptionUtil.toUnchecked(e);
    }
    finally
    {
      FileUtil.delete(file.getFile());
    }
    return datas;
  }

  @Override
  public void eventSelected(@Nullable final CalendarEvent sourceEvent,
                            @Nonnull final Date targetDate)
  {
    // Only the event is sent. The target date is not passed to the server.
    fireULCEventForCalendarEvent(sourceEvent, "eventSelected");
  }

  @Override
  public void createEvent(@Nonnull final Date targetDate,
                          @Nullable final CalendarAttendee attendee)
  {
    // Without an attendee, the server receives number 0 and a null type.
    final long attendeeAddressNumber = attendee != null ? attendee.getNumber() : 0;
    final String attendeeType = attendee != null ? attendee.getType().toString() : null;
    // Dates go to the server as epoch milliseconds.
    fireEventULC("Event", "createEvent", new Object[]{targetDate.getTime(), attendeeAddressNumber, attendeeType});
  }

  @Override
  public void deleteEvent(@Nonnull final CalendarEvent sourceEvent)
  {
    fireULCEventForCalendarEvent(sourceEvent, "deleteEvent");
  }

  @Override
  public void editEvent(@Nonnull final CalendarEvent sourceEvent)
  {
    fireULCEventForCalendarEvent(sourceEvent, "editEvent");
  }

  @Override
  public void mapEvent(@Nonnull final CalendarEvent sourceEvent)
  {
    fireULCEventForCalendarEvent(sourceEvent, "mapEvent");
  }

  @Override
  public void identifierOpenEvent(@Nonnull final CalendarEvent sourceEvent)
  {
    fireULCEventForCalendarEvent(sourceEvent, "identifierOpenEvent");
  }

  @Override
  public void eventMoved(@Nonnull final CalendarEvent sourceEvent,
                         @Nonnull final Date desiredTargetDate, @Nonnull final Date calculatedTargetDate)
  {
    // The event is sent as a String or as UTF-8 bytes, depending on its serialized length.
    fireEventULC("Event", "eventMoved", new Object[]{getTransferDataForEvent(sourceEvent), desiredTargetDate.getTime(),
             calculatedTargetDate.getTime()});
  }

  @Override
  public void cutEvent(@Nonnull final CalendarEvent event)
  {
    fireULCEventForCalendarEvent(event, "cutEvent", "Clipboard");
  }

  @Override
  public void copyEvent(@Nonnull final CalendarEvent event)
  {
    fireULCEventForCalendarEvent(event, "copyEvent", "Clipboard");
  }

  @Override
  public void pasteEvent(@Nonnull final Date date, @Nonnull final String data)
  {
    fireEventULC("Clipboard", "pasteEvent", new Object[]{date.getTime(), data});
  }

  @Override
  public void changeSelection(@Nullable final CalendarEvent sourceEvent,
                              @Nullable final CalendarEvent targetEvent, @Nullable final Date sourceDate, @Nullable final Date targetDate)
  {
    // Null events become null entries. Unlike the other calls, the dates are sent as Date objects,
    // not milliseconds.
    fireEventULC("Selection", "changeSelection", new Object[]{getTransferDataForEvent(sourceEvent), getTransferDataForEvent
        (targetEvent), sourceDate, targetDate});
  }

  private void fireULCEventForCalendarEvent(@Nullable final CalendarEvent event, @Nonnull final String serverMethod)
  {
    fireULCEventForCalendarEvent(event, serverMethod, "Event");
  }

  private void fireULCEventForCalendarEvent(@Nullable final CalendarEvent event, @Nonnull final String
      serverMethod, @Nonnull final String category)
  {
    // A null event fires the server method with no arguments at all, not with a single null
    // argument.
    final Object transferDataForEvent = getTransferDataForEvent(event);
    if (transferDataForEvent == null)
    {
      fireEventULC(category, serverMethod, ArrayUtil.EMPTY_OBJECT_ARRAY);
    }
    else
    {
      fireEventULC(category, serverMethod, new Object[]{transferDataForEvent});
    }
  }

  @Nullable
  private Object getTransferDataForEvent(@Nullable final CalendarEvent event)
  {
    if (event == null)
    {
      return null;
    }

    final String serialize = CalendarEvent.serialize(event);
    // The limit counts characters, not bytes. For example, a 16384-character string goes as a
    // String, while 16385 characters go as a byte array.
    if (serialize.length() <= MAX_TRANSFER_SIZE)
    {
      return serialize;
    }

    // larger events are transferred as UTF-8 encoded bytes
    return serialize.getBytes(AbaCharset.UTF_8.getCharset());
  }

  public boolean isSelectionListenerAttached()
  {
    // A selection listener counts as attached when the optional "Selection" event category is
    // enabled.
    return isOptionalEventEnabled("Selection");
  }

  @Nonnull
  @Override
  public UISession getUISession()
  {
    return getSession();
  }

  @Override
  public boolean isVisible()
  {
    return getBasicComponent().isVisible();
  }

  @Override
  public boolean isFocusable()
  {
    return getBasicComponent().isFocusable();
  }

  @Override
  public boolean isInValidationContext()
  {
    return true;
  }

  @Override
  public void validationCompletion(@Nullable final String valueFromUiComponent)
  {
    // if a mouse event is queued, process it now
    if (mQueuedEvent != null)
    {
      // The slot is cleared only after processing, so a mouse event queued during process() is
      // dropped.
      mQueuedEvent.process();
      mQueuedEvent = null;
    }
  }

  /**
   * Queues a mouse event that will be processed after the server
   * knows that all changes are persisted.
   * If there already was a event stored, this new mouse event will be dropped.
   *
   * @param event to be stored
   */
  public void queueMouseEvent(@Nonnull final CalendarMouseEvent event)
  {
    // At most one mouse event waits at a time. Later ones are dropped until validationCompletion
    // clears the slot.
    if (mQueuedEvent == null)
    {
      mQueuedEvent = event;
    }
    else
    {
      Logger.getLogger(UIACalendarPane.class.getSimpleName()).
          log(Level.WARNING, "There still is a pending mouse event. New event has been dropped.");
    }
  }

  /**
   * Checks if any of the calendar field has focus.
   *
   * @return <code>true</code> calendar field has focus <code>false</code> otherwise
   */
  public boolean hasFocus()
  {
    return hasFocus(getBasicCalendarPane());
  }

  private boolean hasFocus(@Nonnull final Component component)
  {
    // This is a depth-first search over the component tree that stops at the first component
    // holding focus.
    if (component.hasFocus())
    {
      return true;
    }

    if (component instanceof Container)
    {
      final Container container = (Container)component;
      for (final Component child : container.getComponents())
      {
        if (hasFocus(child))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Sets result from server side.
   * Set selection result for server side causes complete new selection
   *
   * @param result      that has been set from server side (success)
   * @param srcEventStr transfer data of the target event, may be <code>null</code>
   * @param targetDate  target date generated from client side
   */
  public void setSelectionResult(
      @Nonnull final Boolean result, @Nullable final Object srcEventStr, @Nullable final Date targetDate)
  {
    // A failed result leaves the current client selection untouched.
    if (result)
    {
      CalendarEvent targetEvent = null;
      if (srcEventStr != null)
      {
        // Only the first event contained in the transfer data is used.
        targetEvent = getEvents(srcEventStr).iterator().next();
      }
      getBasicCalendarPane().setSelection(targetEvent, targetDate);
    }
  }

  public boolean hasClipboardListener()
  {
    return isOptionalEventEnabled("Clipboard");
  }

  /**
   * Clears the selection from client
   */
  public void clearSelection()
  {
    // This clears both the selected event and the selected date.
    getBasicCalendarPane().setSelection(null, null);
  }

  /**
   * Returns true if geo integration is enabled.
   *
   * @return true if geo integration is abled
   */
  public boolean isGeoIntegrationEnabled()
  {
    return mGeoIntegrationEnabled;
  }

  /**
   * Defines if geo integration is enabled or not.
   *
   * @param enabled <code>true</code> to enable geo integration
   */
  public void setGeoIntegrationEnabled(final boolean enabled)
  {
    mGeoIntegrationEnabled = enabled;
  }

  /**
   * Holds a mouse event together with its target panel, so it can be replayed once validation has
   * completed.
   */
  public static class CalendarMouseEvent
  {
    private final CalendarBasePanel mComponent;

    private final MouseEvent mEvent;

    /**
     * Creates a new calendar mouse event.
     *
     * @param component to be triggered
     * @param event     to be processed
     */
    public CalendarMouseEvent(@Nonnull final CalendarBasePanel component, @Nonnull final MouseEvent event)
    {
      mComponent = component;
      mEvent = event;
    }

    /**
     * Processes the event.
     */
    public void process()
    {
      mComponent.processMouseEvent(mEvent, true);
    }
  }

}
