/*
 * Shows one calendar week as seven day columns, under a navigation bar with week and year buttons
 * on either side of a bold week label. markerDay holds a date inside the displayed week. Every
 * navigation, refresh and selection goes through setWeekInternal, which computes the week's first
 * and last day, tells scroll listeners, fetches events for that range and rebuilds the columns
 * before rendering. Selecting stores the date and event in inherited fields, renders, and then
 * notifies date and event listeners. When group members are set, each fetched event is copied once
 * for every member it lists.
 */
package ch.abacus.ulc.client.calendar.week;

import ch.abacus.icons.Icons;
import ch.abacus.java.New;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions.Caption;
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

class CalendarWeekPane extends CalendarColumnPane implements ActionListener,ICalendarDateListener,ICalendarEventListener {
    
    private final JLabel weekLabel;
               
    private final JButton leftWeekButton;
    
    private final JButton leftYearButton;
    
    private final JButton rightWeekButton;

    private final JButton rightYearButton;
    
    /**
     * Created on the first addScrollListener call; null means none were ever added, which is why
     * setWeekInternal checks it.
     */
    private ArrayList<ICalendarScrollListener> scrollListeners;
    
    /**
     * Filter used by setEvents; when it is empty, fetched events pass through unchanged.
     */
    private final List<CalendarAttendee> groupMembers = New.list();

    /**
     * Any date inside the displayed week; the buttons shift it, and refresh rebuilds the week from
     * it.
     */
    private Date markerDay;

    CalendarWeekPane(@Nonnull Locale locale, @Nonnull UIACalendarPane focusComponent, @Nonnull List<CalendarAttendee> calendarAttendees, int startHour, int endHour) {
        super(locale, focusComponent, startHour, endHour);
        // The members are copied, so later changes to the caller's list do not alter the filter.
        groupMembers.addAll(calendarAttendees);
        // Seven columns, one per weekday, matching the seven dates built in setWeekInternal.
        initColumns(7);

        leftWeekButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_LEFT));
        // Non-focusable so that clicking a navigation button does not take keyboard focus away
        // from the calendar.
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

        // The 8-pixel gap is scaled for the look and feel and used both between buttons and
        // between the bar's regions.
        final int gap = UIALookAndFeelHelper.getScalingFactor().scale(8);
        JPanel leftButtonPane = new JPanel();
        leftButtonPane.setLayout(new GridLayout(1,2,gap,gap));
        leftButtonPane.setOpaque(false);
        leftButtonPane.add(leftYearButton);
        leftButtonPane.add(leftWeekButton);       

        JPanel rightButtonPane = new JPanel();
        rightButtonPane.setLayout(new GridLayout(1,2,gap,gap));
        rightButtonPane.setOpaque(false);
        rightButtonPane.add(rightWeekButton);
        rightButtonPane.add(rightYearButton);

        JPanel navigationPane = new JPanel();
        navigationPane.setLayout(new BorderLayout(gap, gap));
        navigationPane.setOpaque(false);
        
        navigationPane.add(leftButtonPane,BorderLayout.WEST);
        navigationPane.add(rightButtonPane, BorderLayout.EAST);
        // Added without a constraint, the label goes to BorderLayout.CENTER and fills the space
        // between the two button groups.
        navigationPane.add(weekLabel);
        
        add(navigationPane, BorderLayout.NORTH);

        // The initial week is the one containing the current time.
        setWeekInternal(new Date(System.currentTimeMillis()));
    }

    @Override
    @Nonnull
    protected ICalendarDayRenderer createRenderer() {
        return new CalendarDayRenderer();
    }
    
    @Override
    public void refresh() {
        // Reloads the same week, fetching its events again and re-rendering.
        setWeekInternal(markerDay);
    }

    @Override
    public void setSelectedDate(@Nonnull Date selection) {
        // The week is switched first so that the render inside setDateOfWeek draws the new week's
        // columns with the selection.
        setWeek(selection);
        setDateOfWeek(selection, null);
    }

    @Override
    public void setSelectedEvent(@Nonnull CalendarEvent event) {
        Date selection = event.getStartTime();
        setWeek(selection);
        setDateOfWeek(selection, event);
    }

    private void setWeek(@Nonnull Date date) {
        setWeekInternal(date);
    }

    private void setWeekInternal(@Nonnull Date date) {
        markerDay = date;
        // The year comes from getYearOfKW rather than from the date itself; the label reads
        // caption, week number, comma, year.
        int kw = getWeekOfYear(date);
        int year = getYearOfKW(date, kw);
        weekLabel.setText(CalendarCaptions.get(Caption.CalendarWeek) + " " +
                          kw + ", " + year);

        // After clear() only YEAR and WEEK_OF_YEAR are set, so Calendar resolves to the first day
        // of that week, using the default locale's first weekday, at 00:00.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.WEEK_OF_YEAR, kw);

        Date startDate = cal.getTime();
        // endDate is the start of the last day, not its end: for a week starting Monday 00:00 it
        // is the following Sunday 00:00.
        cal.add(Calendar.DAY_OF_MONTH, 6);
        Date endDate = cal.getTime();

        // Listeners learn the new range before its events are fetched.
        if (scrollListeners != null) {
        	for (ICalendarScrollListener scrollListener : scrollListeners) {
        		scrollListener.scrolled(startDate, endDate);
        	}
        }

        fetchEvents(startDate, endDate);
        
        Date[] dates = new Date[7];
        for (int i = 0; i < 7; i++) {
            // Each pass restarts from startDate and adds i calendar days rather than milliseconds,
            // so every date stays at 00:00 even across a daylight-saving change.
            cal.setTime(startDate);
            cal.set(Calendar.AM_PM, Calendar.AM);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.DAY_OF_MONTH, i);
            dates[i] = cal.getTime();
        }

        // The columns take their new dates before the header captions are updated and the view is
        // rendered.
        updateColumns(dates);
        updateHeaderCaptions();
        render();
    }

    @Override
    public void actionPerformed(@Nonnull ActionEvent event) {
        // Moves markerDay by one week or one year while keeping the weekday; setWeek then
        // recomputes the whole week around it.
        Calendar cal = Calendar.getInstance();
        cal.setTime(markerDay);
        if (event.getSource().equals(leftWeekButton)) {
            cal.add(Calendar.WEEK_OF_YEAR, -1);
        } else if (event.getSource().equals(rightWeekButton)) {
            cal.add(Calendar.WEEK_OF_YEAR, 1);
        } else if (event.getSource().equals(leftYearButton)) {
            cal.add(Calendar.YEAR, -1);
        } else if (event.getSource().equals(rightYearButton)) {
            cal.add(Calendar.YEAR, 1);
        } else {
            // This listener is registered only on the four navigation buttons, so any other source
            // is rejected.
            throw new IllegalArgumentException("Unknown source for action " + event);            
        }
        setWeek(cal.getTime());
    }

    private void setDateOfWeek(@Nonnull Date selectedDate, @Nullable CalendarEvent selectedEvent) {
        // The inherited selection fields are set before render so the day renderer sees them;
        // listeners are told only after the view shows the new state.
        mSelectedDate = selectedDate;
        mSelectedEvent = selectedEvent;
        render();
        fireDaySelected(selectedDate);
        // Fired even when selectedEvent is null, as happens for a plain date selection.
        fireEventSelected(selectedEvent, selectedDate);
    }

    public void addScrollListener(@Nonnull ICalendarScrollListener scrollListener) {
    	// Duplicate registrations are ignored, so one listener is never told twice per week
    	// change.
    	if (scrollListeners == null) {
    		scrollListeners = New.arrayList();
    	}

    	if (!scrollListeners.contains(scrollListener)) {
    		scrollListeners.add(scrollListener);
    	}
    }

    public void removeScrollListener(@Nonnull ICalendarScrollListener scrollListener) {
    	if (scrollListeners != null) {
    		scrollListeners.remove(scrollListener);
    	}
    }

	/**
	 * Passing null or an empty list clears the filter, and all fetched events are then shown.
	 */
	public void setGroupMembers(@Nullable List<CalendarAttendee> attendees) {
		groupMembers.clear();

		if (attendees != null) {
			groupMembers.addAll(attendees);
		}
	}

	@Override
    protected void setEvents(@Nonnull Collection<CalendarEvent> datas) {
        // For each event and each member it lists, a clone is added with that member as tenant. An
        // event listing two members becomes two entries, and an event listing none is dropped.
        if (!groupMembers.isEmpty()) {
            Collection<CalendarEvent> events = New.collection();
            for (CalendarEvent data : datas) {
                for (CalendarAttendee groupMember : groupMembers) {
                    if (data.getAttendees().contains(groupMember)) {
                        CalendarEvent newData = data.clone();
                        // The tenant is the event's own attendee instance rather than the
                        // group-member object.
                        newData.setTenant(getAttendee(groupMember, data.getAttendees()));
                        events.add(newData);
                    }
                }
            }

            super.setEvents(events);
        } else {
            super.setEvents(datas);
        }
	}

	@Nonnull
    private CalendarAttendee getAttendee(@Nonnull CalendarAttendee groupMember, @Nonnull Collection<CalendarAttendee> participants){
        for (CalendarAttendee participant : participants) {
            if (participant.equals(groupMember)) {
                return participant;
            }
        }
        // Not reached from setEvents, because contains already found an equal participant there.
        return groupMember;
    }
}
