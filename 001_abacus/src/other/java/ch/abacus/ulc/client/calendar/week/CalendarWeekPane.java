/*
 * Shows one week of calendar events in seven day columns, with buttons that step a week or a year
 * back or forward, and reports each week change to registered scroll listeners. Every week switch
 * goes through setWeekInternal. It stores the week's marker day, updates the label, notifies
 * listeners, fetches the seven days' events, fills the columns and renders. Selecting a date or an
 * event first moves to the containing week, and only then stores and announces the selection. When
 * group members are set, fetched events are duplicated once per matching member, with that member
 * as tenant.
 */
package ch.abacus.ulc.client.calendar.week;

import ch.abacus.icons.Icons;
import ch.abacus.java.New;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnPane;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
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
 * This class represents a week in the calendar. It extends the CalendarColumnPane with a bit more GUI to change the weeks.
 */
class CalendarWeekPane extends CalendarColumnPane implements ActionListener, ICalendarDateListener, ICalendarEventListener {
    private final JLabel weekLabel;
    private final JButton leftWeekButton;
    private final JButton leftYearButton;
    private final JButton rightWeekButton;
    private final JButton rightYearButton;

    /**
     * Created lazily on the first addScrollListener. While it is null, week changes notify nobody.
     */
    private ArrayList<ICalendarScrollListener> scrollListeners;

    /**
     * Attendees whose events are shown, seeded from the constructor argument. When it is empty,
     * setEvents passes events through unfiltered.
     */
    private final List<CalendarAttendee> groupMembers = New.list();

    /**
     * Day returned by getWeekMarkerDay for the week on screen. It stays null until the
     * constructor's last call sets it, and setWeek compares against it to skip reloading the same
     * week.
     */
    private LocalDate currentWeekMarkerDay;

    CalendarWeekPane(@Nonnull Locale locale, @Nonnull UIACalendarPane focusComponent, @Nonnull List<CalendarAttendee> calendarAttendees) {
        super(locale, focusComponent);

        groupMembers.addAll(calendarAttendees);

        // One column per day of the week.
        initColumns(7);

        // None of the four buttons takes focus, so clicking them leaves keyboard focus where it
        // was. All of them report to actionPerformed, which tells them apart by event source.
        leftWeekButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_LEFT));
        leftWeekButton.setFocusable(false);
        leftWeekButton.addActionListener(this);
        rightWeekButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_RIGHT));
        rightWeekButton.setFocusable(false);
        rightWeekButton.addActionListener(this);
        leftYearButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_ALL_LEFT));
        leftYearButton.setFocusable(false);
        leftYearButton.addActionListener(this);
        rightYearButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_ALL_RIGHT));
        rightYearButton.setFocusable(false);
        rightYearButton.addActionListener(this);
        weekLabel = new JLabel();
        weekLabel.setFont(weekLabel.getFont().deriveFont(Font.BOLD, 16));
        weekLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // An 8-pixel gap adjusted by the look-and-feel scaling factor, used for both the grid
        // spacing and the border spacing.
        int eight = UIALookAndFeelHelper.getScalingFactor().scale(8);
        JPanel leftButtonPane = new JPanel();
        leftButtonPane.setLayout(new GridLayout(1, 2, eight, eight));
        leftButtonPane.setOpaque(false);
        // Year buttons sit on the outer edges and week buttons next to the centred label, on both
        // sides.
        leftButtonPane.add(leftYearButton);
        leftButtonPane.add(leftWeekButton);
        JPanel rightButtonPane = new JPanel();
        rightButtonPane.setLayout(new GridLayout(1, 2, eight, eight));
        rightButtonPane.setOpaque(false);
        rightButtonPane.add(rightWeekButton);
        rightButtonPane.add(rightYearButton);

        JPanel navigationPane = new JPanel();
        navigationPane.setLayout(new BorderLayout(eight, eight));
        navigationPane.setOpaque(false);
        navigationPane.add(leftButtonPane, BorderLayout.WEST);
        navigationPane.add(rightButtonPane, BorderLayout.EAST);
        navigationPane.add(weekLabel);

        add(navigationPane, BorderLayout.NORTH);

        // Opens on the current week. No scroll listener can be registered yet, so this first
        // switch notifies none.
        setWeekInternal(getWeekMarkerDay(LocalDate.now()));
    }

    @Nonnull
    @Override
    protected ICalendarDayRenderer createRenderer() {
        return new CalendarDayRenderer();
    }

    /**
     * To be called by external unit to update the ui when it has been modified
     */
    @Override
    public void refresh() {
        // Reloads the same week, which fetches events again and notifies scroll listeners even
        // though the week did not change.
        setWeekInternal(currentWeekMarkerDay);
    }

    /**
     * Selects the calendar day that contains the passed date
     *
     * @param selection the date to be selected
     */
    @Override
    public void setSelectedDate(@Nonnull Date selection) {
        // Switching the week first fills the columns with the right days, so the selection
        // rendered afterwards lands in a visible column.
        setWeek(convertToLocalDateViaInstant(selection));

        setDateOfWeek(selection, null);
    }

    /**
     * Selects an event in a particular week
     *
     * @param event the event that is to be selected
     */
    @Override
    public void setSelectedEvent(@Nonnull CalendarEvent event) {
        Date selection = event.getStartTime();

        setWeek(convertToLocalDateViaInstant(selection));

        setDateOfWeek(selection, event);
    }

    private void setWeek(@Nonnull LocalDate date) {
        // Any day is normalized to its week's marker day, so two dates in the same week compare
        // equal and do not trigger a reload.
        LocalDate weekMarkerDay = getWeekMarkerDay(date);

        if (!weekMarkerDay.isEqual(currentWeekMarkerDay)) {
            setWeekInternal(weekMarkerDay);
        }
    }

    /**
     * Puts the given marker day's week on screen in a fixed order: label, listeners, event fetch,
     * column dates, header captions, then render.
     */
    private void setWeekInternal(@Nonnull LocalDate weekMarkerDay) {
        currentWeekMarkerDay = weekMarkerDay;

        //determine local week of year and year
        int weekOfYear = getWeekOfYear(weekMarkerDay);
        // Example: a December marker day for which getWeekOfYear returns 1 is shown as week 1 of
        // the next year, and that adjusted year is also used below to rebuild the week's start.
        int year = weekMarkerDay.getYear();
        // A week starting in late December that is counted as week 1 belongs to the following year.
        if (weekOfYear == 1 && weekMarkerDay.getMonthValue() == 12) {
            year++;
        }
        weekLabel.setText(CalendarCaptions.get(CalendarCaptions.Caption.CalendarWeek) + " " + weekOfYear + ", " + year);

        // Listeners receive the same adjusted week and year that the label shows.
        if (scrollListeners != null) {
            for (ICalendarScrollListener listener : scrollListeners) {
                listener.scrolled(weekOfYear, year);
            }
        }

        // A cleared default-locale Calendar with only year and week set resolves getTime to
        // midnight of that week's first day, so the week start follows the default locale's first
        // day of week.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, weekOfYear);

        //assign week start and end date (start + 6 days)
        Date startDate = calendar.getTime();
        // endDate is midnight at the start of the seventh day, six days after startDate.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        Date endDate = calendar.getTime();

        fetchEvents(startDate, endDate);

        Date[] dates = new Date[7];

        // Each day restarts from startDate because the calendar was moved six days ahead above.
        // Day i is startDate plus i days at midnight; for example, i = 3 gives the fourth day of
        // the week.
        for (int i = 0; i < 7; i++) {
            //reset the calendar to the week start
            calendar.setTime(startDate);
            //clear all time-related settings
            calendar.set(Calendar.AM_PM, Calendar.AM);
            // With AM_PM set to AM, HOUR 0 is midnight.
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DATE, i);
            dates[i] = calendar.getTime();
        }

        //set the new dates in the calendar columns
        updateColumns(dates);
        //set the caption of the dates in the header
        updateHeaderCaptions();

        render();
    }

    /**
     * Each button steps from the marker day. A year step lands on the same month and day one year
     * away, and setWeek then moves to the marker day of that date's week. Any other source throws
     * IllegalArgumentException.
     */
    @Override
    public void actionPerformed(@Nonnull ActionEvent event) {
        LocalDate curentStartDate;

        if (event.getSource().equals(leftWeekButton)) {
            curentStartDate = LocalDate.of(currentWeekMarkerDay.getYear(), currentWeekMarkerDay.getMonth(), currentWeekMarkerDay.getDayOfMonth());
            curentStartDate = curentStartDate.minusWeeks(1);
        } else if (event.getSource().equals(rightWeekButton)) {
            curentStartDate = LocalDate.of(currentWeekMarkerDay.getYear(), currentWeekMarkerDay.getMonth(), currentWeekMarkerDay.getDayOfMonth());
            curentStartDate = curentStartDate.plusWeeks(1);
        } else if (event.getSource().equals(leftYearButton)) {
            curentStartDate = LocalDate.of(currentWeekMarkerDay.getYear(), currentWeekMarkerDay.getMonth(), currentWeekMarkerDay.getDayOfMonth());
            curentStartDate = curentStartDate.minusYears(1);
        } else if (event.getSource().equals(rightYearButton)) {
            curentStartDate = LocalDate.of(currentWeekMarkerDay.getYear(), currentWeekMarkerDay.getMonth(), currentWeekMarkerDay.getDayOfMonth());
            curentStartDate = curentStartDate.plusYears(1);
        } else {
            throw new IllegalArgumentException("Unknown source for action " + event);
        }

        // setWeek reloads only if the result falls in a different week.
        setWeek(curentStartDate);
    }

    /**
     * Selects the day that contains the passed date and selects an event in that day
     *
     * @param selectedDate  the date to select the day for
     * @param selectedEvent the event that is to be selected
     */
    private void setDateOfWeek(@Nonnull Date selectedDate, @Nullable CalendarEvent selectedEvent) {
        // Selection state is stored before render so the repaint shows it, and listeners are told
        // after the repaint. fireEventSelected fires even with a null event when only a date was
        // chosen.
        mSelectedDate = selectedDate;
        mSelectedEvent = selectedEvent;

        render();

        fireDaySelected(selectedDate);
        fireEventSelected(selectedEvent, selectedDate);
    }

    /**
     * Ignores a listener that is already registered, so each listener is notified once per change.
     */
    public void addScrollListener(@Nonnull ICalendarScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = New.arrayList();
        }

        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * Does nothing when no listener was ever added.
     */
    public void removeScrollListener(@Nonnull ICalendarScrollListener listener) {
        if (scrollListeners != null) {
            scrollListeners.remove(listener);
        }
    }

    /**
     * Replaces the member list; null or an empty list turns filtering off. It does not reload
     * events, so refresh must follow, as setUsers does.
     */
    public void setGroupMembers(@Nullable List<CalendarAttendee> attendees) {
        groupMembers.clear();

        if (attendees != null) {
             groupMembers.addAll(attendees);
        }
    }

    /**
     * With group members, each event is added once for every member among its attendees, as a
     * clone whose tenant is that member, and events with no member are dropped. Example: an event
     * listing members A and B yields two clones, tenant A then tenant B, in member order.
     */
    @Override
    protected void setEvents(@Nonnull Collection<CalendarEvent> datas) {
        if (!groupMembers.isEmpty()) {
            Collection<CalendarEvent> events = New.collection();

            for (CalendarEvent event : datas) {
                for (CalendarAttendee attendee : groupMembers) {
                    if (event.getAttendees().contains(attendee)) {
                        CalendarEvent clone = event.clone();
                        clone.setTenant(getAttendee(attendee, event.getAttendees()));
                        events.add(clone);
                    }
                }
            }

            super.setEvents(events);
        } else {
            super.setEvents(datas);
        }
    }

    @Nonnull
    private CalendarAttendee getAttendee(@Nonnull CalendarAttendee groupMember, @Nonnull Collection<CalendarAttendee> participants) {
        for (CalendarAttendee participant : participants) {
            if (participant.equals(groupMember)) {
                return participant;
            }
        }

        return groupMember;
    }
}
