/*
 * Shows a single day in one column, with buttons that step back or forward by a day or a week and
 * a bold label giving the week caption, week number and year. Button clicks and outside selection
 * calls go through setDate, which skips a date equal to mCurrentDay, and setDateInternal, which
 * fetches the day's events from 00:00:00.000 to 23:59:59.999, updates the column and header, and
 * renders. setDateOfWeek writes the inherited selection fields, renders and notifies day and event
 * listeners.
 */
package ch.abacus.ulc.client.calendar.day;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnPane;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.ICalendarDayRenderer;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Implementation of day rendering.
 * 
 */
class CalendarDayPane extends CalendarColumnPane implements ActionListener
{
	private final JLabel    mDayLabel;
	private final JButton   mLeftDayButton;
	private final JButton   mLeftWeekButton;
	private final JButton   mRightDayButton;
	private final JButton   mRightWeekButton;

	/**
	 * Day currently shown, kept with its full time of day rather than cut to midnight; it starts
	 * as the moment of construction and is the base that the buttons offset and refresh reloads.
	 */
	private Date            mCurrentDay;

	CalendarDayPane(@Nonnull Locale locale, @Nonnull UIACalendarPane proxy, int startHour, int endHour)
	{
		super(locale, proxy, startHour, endHour);

		initColumns(1);

		Calendar c = Calendar.getInstance();
		c.setTime(new Date());

		mCurrentDay = c.getTime();

		mLeftDayButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_LEFT));
		mLeftDayButton.setFocusable(false);
		mLeftDayButton.addActionListener(this);
		mRightDayButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_RIGHT));
		mRightDayButton.setFocusable(false);
		mRightDayButton.addActionListener(this);
		mLeftWeekButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_ALL_LEFT));
		mLeftWeekButton.setFocusable(false);
		mLeftWeekButton.addActionListener(this);
		mRightWeekButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_ALL_RIGHT));
		mRightWeekButton.setFocusable(false);
		mRightWeekButton.addActionListener(this);

		mDayLabel = new JLabel();

		mDayLabel.setFont(mDayLabel.getFont().deriveFont(Font.BOLD, 16.0f));
		mDayLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// One scaled gap, used both between the buttons of each pair and between the pairs and the
		// label.
		int iOffset = UIALookAndFeelHelper.getScalingFactor().scale(8);

		// The week button sits outside the day button on each side, giving week-back, day-back,
		// label, day-forward, week-forward from left to right.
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
		// Added with no constraint, the label takes the BorderLayout centre between the two button
		// groups.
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
		// Calls setDateInternal directly, skipping setDate's equality check, so the same day is
		// fetched and drawn again.
		setDateInternal(mCurrentDay);
	}

	@Override
	public void setSelectedDate(@Nonnull Date selection)
	{
		Date selectedDate = selection;

		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);

		setDate(selectedDate);
		// Runs even when setDate skipped an unchanged day, so the selection is still updated and
		// listeners are still notified.
		setDateOfWeek(selectedDate, null);
	}

	@Override
	public void setSelectedEvent(@Nonnull CalendarEvent event)
	{
		Date selectedDate = event.getStartTime();

		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);

		setDate(selectedDate);
		// setDateInternal leaves the selection with no event, so this second call puts the event
		// back as selected and fires it to listeners.
		setDateOfWeek(selectedDate, event);
	}

	private void setDate(@Nonnull Date date)
	{
		// Date.equals compares milliseconds, so another time on the same day still counts as a
		// change and reloads the day.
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

		// The year in the label comes from getYearOfKW given the date and the week number, not
		// directly from the date's calendar year.
		int iWeekOfYear = getWeekOfYear(date);
		int iYear = getYearOfKW(date, iWeekOfYear);

		mDayLabel.setText(CalendarCaptions.get(CalendarCaptions.Caption.CalendarWeek) + " " + iWeekOfYear + ", " //$NON-NLS-1$
			+ iYear);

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

		// For a date at 14:30 on some day, start is 00:00:00.000 and end 23:59:59.999 of that day;
		// events for that range are fetched before the column is moved to start.
		fetchEvents(start, end);

		updateColumns(start);

		// Resets the selection to this date with no event on every reload; callers that keep an
		// event selected call setDateOfWeek again afterwards.
		setDateOfWeek(date, null);
		updateHeaderCaptions();

		render();
	}

	@Override
	public void actionPerformed(@Nonnull ActionEvent e)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(mCurrentDay);

		if (e.getSource().equals(mLeftDayButton))
		{
			// DATE and WEEK_OF_YEAR steps keep the time of day, so from a Monday at 10:15 the
			// week-forward button gives the next Monday at 10:15.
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
		// The selection fields are written before render so drawing uses the new selection; day
		// listeners are told before event listeners, and the event passed may be null.
		mSelectedDate = selectedDate;
		mSelectedEvent = selectedEvent;

		render();

		fireDaySelected(selectedDate);
		fireEventSelected(selectedEvent, selectedDate);
	}
}
