/*
 * Shows one day split into one column per attendee, with the same day and week navigation buttons
 * as the single-day view and a label holding the full date caption in the user's locale.
 * mAttendees drives the column count and, through createCalendarColumn, which attendee each
 * column's header and events belong to. setDate skips a date equal to mCurrentDay; setDateInternal
 * fetches the day's events, points every column at the day's start, updates headers and renders.
 * setColumns swaps the attendee list and rebuilds columns without reloading; setUsers follows it
 * with refresh.
 */
package ch.abacus.ulc.client.calendar.group;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarColumn;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnPane;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.ICalendarDateListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarDayRenderer;
import ch.abacus.ulc.client.calendar.lib.ICalendarEventListener;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Implementation of day rendering with one column per attendee.
 * 
 */
class CalendarGroupPane extends CalendarColumnPane implements ActionListener, ICalendarDateListener,
	ICalendarEventListener
{
	private JLabel                mDayLabel;
	private JButton               mLeftDayButton;
	private JButton               mLeftWeekButton;
	private JButton               mRightDayButton;
	private JButton               mRightWeekButton;

	/**
	 * Day shown, with its time of day kept; it starts at construction time and is the base for
	 * navigation and refresh.
	 */
	private Date                  mCurrentDay;

	/**
	 * Attendees in column order; column i is built for the attendee at index i.
	 */
	private List<CalendarAttendee> mAttendees;

	public CalendarGroupPane(@Nonnull Locale locale, @Nonnull UIACalendarPane proxy,
		@Nonnull List<CalendarAttendee> calendarAttendees, int startHour, int endHour)
	{
		super(locale, proxy, startHour, endHour);

		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		mCurrentDay = c.getTime();

		mAttendees = calendarAttendees;
		// An empty list gets one blank attendee added to the caller's own list object, so at least
		// one column exists.
		if(mAttendees.isEmpty())
			mAttendees.add(new CalendarAttendee());
		// Both names refer to the same list, so for an empty input the size here is already 1;
		// mAttendees is set and non-empty before the columns are created.
		initColumns(calendarAttendees.size());

		mLeftDayButton = new JButton(Utilities.getIconByID(Icons.MOVE_LEFT));
		mLeftDayButton.setFocusable(false);
		mLeftDayButton.addActionListener(this);
		mRightDayButton = new JButton(Utilities.getIconByID(Icons.MOVE_RIGHT));
		mRightDayButton.setFocusable(false);
		mRightDayButton.addActionListener(this);
		mLeftWeekButton = new JButton(Utilities.getIconByID(Icons.MOVE_ALL_LEFT));
		mLeftWeekButton.setFocusable(false);
		mLeftWeekButton.addActionListener(this);
		mRightWeekButton = new JButton(Utilities.getIconByID(Icons.MOVE_ALL_RIGHT));
		mRightWeekButton.setFocusable(false);
		mRightWeekButton.addActionListener(this);

		mDayLabel = new JLabel();
		mDayLabel.setFont(mDayLabel.getFont().deriveFont(Font.BOLD, 16.0f));
		mDayLabel.setHorizontalAlignment(SwingConstants.CENTER);

		int iOffset = UIALookAndFeelHelper.getScalingFactor().scale(8);

		JPanel leftButtons = new JPanel();
		leftButtons.setLayout(new GridLayout(1, 2, iOffset, iOffset));
		leftButtons.setOpaque(false);
		leftButtons.add(mLeftWeekButton);
		leftButtons.add(mLeftDayButton);

		JPanel rightButtons = new JPanel();
		rightButtons.setLayout(new GridLayout(1, 2, iOffset, iOffset));
		rightButtons.setOpaque(false);
		rightButtons.add(mRightDayButton);
		rightButtons.add(mRightWeekButton);

		JPanel buttons = new JPanel();
		buttons.setLayout(new BorderLayout(iOffset, iOffset));
		buttons.setOpaque(false);
		buttons.add(leftButtons, BorderLayout.WEST);
		buttons.add(rightButtons, BorderLayout.EAST);
		buttons.add(mDayLabel);

		add(buttons, BorderLayout.NORTH);
	}

	@Override
	@Nonnull protected ICalendarDayRenderer createRenderer()
	{
		return new CalendarDayRenderer();
	}

	@Override
	public void refresh()
	{
		// Goes straight to setDateInternal so events are fetched again even for an unchanged day,
		// which setUsers relies on after the columns change.
		setDateInternal(mCurrentDay);
	}

	@Override
	public void setSelectedDate(@Nonnull Date selection)
	{
		Date selectedDate = selection;

		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);

		setDate(selectedDate);
		// Runs even when setDate skipped an unchanged day, so the selection and listener
		// notifications are still updated.
		setDateOfWeek(selectedDate, null);
	}

	@Override
	public void setSelectedEvent(@Nonnull CalendarEvent event)
	{
		Date selectedDate = event.getStartTime();

		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);

		setDate(selectedDate);
		// Puts the event back as selected after setDateInternal reset the selection with no event.
		setDateOfWeek(selectedDate, event);
	}

	private void setDate(@Nonnull Date date)
	{
		if (mCurrentDay.equals(date))
		{
			return;
		}

		setDateInternal(date);
	}

	private void setDateInternal(@Nonnull Date date)
	{
		mCurrentDay = date;

		Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(date);

		// Unlike the single-day pane, the label shows the full date caption of the day in the
		// user's locale.
		mDayLabel.setText(CalendarDateUtils.getDateCaption(CalendarDateUtils.CaptionSize.Full, date, getUserLocale()));

		// start is moved to 00:00:00.000 and end to 23:59:59.999 of that same day.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Date start = c.getTime();

		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);

		Date end = c.getTime();

		// For a date at 16:45, start is 00:00:00.000 and end 23:59:59.999 of that day; events for
		// that range are fetched before the columns are updated.
		fetchEvents(start, end);

		Date[] dates = new Date[mAttendees.size()];
		// Every column gets the same start date, one entry per attendee; with three attendees the
		// array is [start, start, start].
		Arrays.fill(dates, start);

		updateColumns(dates);

		// Resets the selection to this date with no event on every reload.
		setDateOfWeek(date, null);
		updateHeaderCaptions();

		render();
	}

	@Override
	@Nonnull protected CalendarColumn createCalendarColumn(@Nonnull UIACalendarPane proxy,
		@Nonnull ComponentListener columnListener, int columnIndex, int startHour, int endHour)
	{
		// Indexes past the attendee list are rejected, so the column count must not exceed
		// mAttendees.size().
		if(columnIndex >= mAttendees.size())
			throw new IllegalArgumentException("No calendar attendee with index " + columnIndex + " found."); //$NON-NLS-1$ //$NON-NLS-2$
		
		CalendarUserColumnHeader header = new CalendarUserColumnHeader(getUserLocale(), mAttendees.get(columnIndex));
		
		// The column listener is attached to the header component, not to the column.
		header.addComponentListener(columnListener);
		
		// The header carries the attendee that CalendarUserColumn reads to filter its events.
		CalendarUserColumn column = new CalendarUserColumn(proxy, header, startHour, endHour);

		return column;
	}

	@Override
	public void actionPerformed(@Nonnull ActionEvent e)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(mCurrentDay);

		if (e.getSource().equals(mLeftDayButton))
		{
			// Steps keep the time of day; a week step moves seven days, for example from Friday
			// 09:00 to the previous Friday at 09:00.
			c.add(Calendar.DATE, -1);
		}
		else if (e.getSource().equals(mRightDayButton))
		{
			c.add(Calendar.DATE, 1);
		}
		else if (e.getSource().equals(mLeftWeekButton))
		{
			c.add(Calendar.WEEK_OF_YEAR, -1);
		}
		else if (e.getSource().equals(mRightWeekButton))
		{
			c.add(Calendar.WEEK_OF_YEAR, 1);
		}
		else
		{
			// The constructor registers this listener only on the four navigation buttons; any
			// other source is rejected.
			throw new IllegalArgumentException("Unknown source for action " + e); //$NON-NLS-1$
		}

		setDate(c.getTime());
	}

	private void setDateOfWeek(@Nonnull Date selectedDate, @Nullable CalendarEvent selectedEvent)
	{
		// The selection fields are written before render; day listeners are notified before event
		// listeners, with a possibly null event.
		mSelectedDate = selectedDate;
		mSelectedEvent = selectedEvent;

		render();

		fireDaySelected(selectedDate);
		fireEventSelected(selectedEvent, selectedDate);
	}

	public void setColumns(@Nonnull List<CalendarAttendee> attendees)
	{
		// No empty-list guard here, unlike the constructor; setUsers adds a blank attendee before
		// calling this. Events are not reloaded by this method.
		mAttendees = attendees;
		
		initColumns(attendees.size());
	}
}
