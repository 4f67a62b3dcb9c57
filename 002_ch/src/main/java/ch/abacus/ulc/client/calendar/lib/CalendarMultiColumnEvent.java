package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.java.New;
import ch.abacus.ulc.client.calendar.lib.dnd.MoveHandler;
import ch.abacus.ulc.client.calendar.lib.dnd.ResizeHandler;
import ch.abacus.ulc.client.calendar.lib.dnd.SelectionHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import javax.annotation.Nonnull;

/**
 * Holds all column events which a single event spans, sorted by column date.
 */
public class CalendarMultiColumnEvent implements Comparator<CalendarColumnEvent> {

	private CalendarEvent mEvent;
	private TreeSet<CalendarColumnEvent> mColumnEvents;

	private MoveHandler mMoveHandler;
	private ResizeHandler mResizeHandler;
	private SelectionHandler mSelectionHandler;

	private List<ICalendarDateListener> mDateListener;
	private List<ICalendarEventListener> mEventListener;
	private List<ICalendarClipboardListener> mClipboardListener;


	public CalendarMultiColumnEvent(@Nonnull CalendarEvent event) {
		mEvent = event;
		// The set is ordered and deduplicated by this object's compare. Column events with equal
		// column dates count as the same element.
		mColumnEvents = new TreeSet<>(this);

		mMoveHandler = new MoveHandler(this);
		mResizeHandler = new ResizeHandler(this);
		mSelectionHandler = new SelectionHandler(this);
	}

	@Nonnull
	public CalendarEvent getEvent() {
		return mEvent;
	}

	/**
	 * If another column event already has the same column date, the set keeps the existing one.
	 * This one is still registered with the handlers.
	 */
	public void add(@Nonnull CalendarColumnEvent columnEvent) {
		mColumnEvents.add(columnEvent);

		mMoveHandler.register(columnEvent);
		mResizeHandler.register(columnEvent);
		mSelectionHandler.register(columnEvent);
	}

	/**
	 * Removal finds the element by column date, so it can take out a different instance with the
	 * same date. The argument itself is unregistered from the handlers.
	 */
	public void remove(@Nonnull CalendarColumnEvent columnEvent) {
		mColumnEvents.remove(columnEvent);

		mMoveHandler.unregister(columnEvent);
		mResizeHandler.unregister(columnEvent);
		mSelectionHandler.unregister(columnEvent);
	}

	public void resizeStarted(@Nonnull Date startDate, @Nonnull Date endDate) {
		for (CalendarColumnEvent event : mColumnEvents) {
			event.resizeStarted(startDate, endDate);
		}
	}

	public void resizing(@Nonnull Date startDate, @Nonnull Date endDate) {
		for (CalendarColumnEvent event : mColumnEvents) {
			event.resizing(startDate, endDate);
		}
	}

	/**
	 * Order: column events finish resizing first, then listeners get eventMoved, then
	 * eventSelected with the new start date.
	 */
	public void resizeStopped(@Nonnull Date startDate, @Nonnull Date endDate) {
		for (CalendarColumnEvent event : mColumnEvents) {
			event.resizeStopped(startDate, endDate);
		}
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.eventMoved(mEvent, startDate, endDate);
			}
		}
		fireEventSelected(startDate);
	}

	@Nonnull
	public Collection<CalendarColumnEvent> getColumnEvents() {
		// Read-only view that reflects later add and remove calls.
		return Collections.unmodifiableCollection(mColumnEvents);
	}

	/**
	 * It is guaranteed that each {@link ICalendarEventListener} is only
	 * added once
	 */
	public void addCalendarEventListener(@Nonnull ICalendarEventListener listener) {
		// Listener lists are created on first use. While a list is null, the fire methods do
		// nothing.
		if (mEventListener == null) {
			mEventListener = New.list();
		}
		if (!mEventListener.contains(listener)) {
			mEventListener.add(listener);
		}
	}

	/**
	 * Fires the Delete Event to all {@link ICalendarEventListener}s
	 * registered with this column event
	 */
	public void fireDeleteEvent() {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.deleteEvent(mEvent);
			}
		}
	}

	/**
	 * Fires the Edit Event to all {@link ICalendarEventListener}s
	 * registered with this column event
	 */
	public void fireEditEvent() {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.editEvent(mEvent);
			}
		}
	}

	/**
	 * Fires the Map Event to all {@link ICalendarEventListener}s
	 * registered with this column event
	 */
	public void fireMapEvent() {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.mapEvent(mEvent);
			}
		}
	}

	/**
	 * Fires the Identifier Open Event to all {@link ICalendarEventListener}s
	 * registered with this column event
	 */
	public void fireIdentifierOpenEvent() {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.identifierOpenEvent(mEvent);
			}
		}
	}

	/**
	 * Fires the event selected Event to all {@link ICalendarEventListener}s
	 * registered with this column event
	 */
	public void fireEventSelected(@Nonnull Date date) {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.eventSelected(mEvent, date);
			}
		}
	}
	/**
	 * Fires the copy Event to all {@link ICalendarClipboardListener}s
	 * registered with this column event
	 */
	public void fireCopyEvent() {
		if (mClipboardListener != null) {
			for (ICalendarClipboardListener listener : mClipboardListener) {
				listener.copyEvent(mEvent);
			}
		}
	}

	/**
	 * Fires the cut Event to all {@link ICalendarClipboardListener}s
	 * registered with this column event
	 */
	public void fireCutEvent() {
		if (mClipboardListener != null) {
			for (ICalendarClipboardListener listener : mClipboardListener) {
				listener.cutEvent(mEvent);
			}
		}
	}

	/**
	 * Fires the paste Event to all {@link ICalendarClipboardListener}s
	 * registered with this column event
	 */
	public void firePasteEvent(@Nonnull Date date, @Nonnull String clipboard) {
		if (mClipboardListener != null) {
			for (ICalendarClipboardListener listener : mClipboardListener) {
				listener.pasteEvent(date, clipboard);
			}
		}
	}

	/**
	 * Sort column events by column date
	 */
	@Override
	public int compare(@Nonnull CalendarColumnEvent o1, @Nonnull CalendarColumnEvent o2) {
		return o1.getColumn().getDate().compareTo(o2.getColumn().getDate());
	}

	@Nonnull
	public CalendarColumnEvent getFirst() {
		// Throws NoSuchElementException when no column event has been added.
		return mColumnEvents.first();
	}

	@Nonnull
	public CalendarColumnEvent getLast() {
		return mColumnEvents.last();
	}

	public void addCalendarDateListener(@Nonnull ICalendarDateListener listener) {
		if (mDateListener == null) {
			mDateListener = New.list();
		}
		if (!mDateListener.contains(listener)) {
			mDateListener.add(listener);
		}
	}


	public void addCalendarClipbaordListener(@Nonnull ICalendarClipboardListener listener) {
		if (mClipboardListener == null) {
			mClipboardListener = New.list();
		}
		if (!mClipboardListener.contains(listener)) {
			mClipboardListener.add(listener);
		}
	}

}
