/*
 * Shows one month as a grid of day cells, with a column of week numbers, a row of weekday captions
 * and buttons that step back or forward by a month or a year. Each change of month detaches the
 * old day cells and works out the weeks that touch the month. It then asks the event provider for
 * events over those full weeks, rebuilds the grid and renders it. Events passed to setEvents are
 * filtered per day and handed to the cells, which call back into this pane. Selections, event
 * actions and clipboard actions are then relayed to the registered listeners, and every render
 * pass reads the shared selected date and event.
 */
package ch.abacus.ulc.client.calendar.month;

import ch.abacus.icons.Icons;
import ch.abacus.java.New;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnPane;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.CalendarPane;
import ch.abacus.ulc.client.calendar.lib.ICalendarClipboardListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarDateListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarEventListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarEventProvider;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Month viewer of a calendar
 */
class CalendarMonthPane extends CalendarPane implements ActionListener, ICalendarDateListener, ICalendarEventListener,
        ICalendarClipboardListener {
    /**
     * Zero-based month as in Calendar.MONTH. Together with mCurrentYear it names the month on
     * screen and lets setMonth skip a rebuild. Both start at zero, so setMonth(JANUARY, 1970) in
     * the constructor differs in the year and builds the first grid.
     */
    private int mCurrentMonth;

    private int mCurrentYear;

    /**
     * Asked for events on every rebuild; while null, the cells are built without events.
     */
    private ICalendarEventProvider mProvider;

    private JPanel mWeekdayCaptionGrid;

    private JPanel mContentGrid;

    private JPanel mDayGrid;

    private JButton mLeftYearButton;

    private JButton mLeftMonthButton;

    private JButton mRightMonthButton;

    private JButton mRightYearButton;

    private JLabel mMonthLabel;

    /**
     * Day cells of the current grid in row order. Their listeners are removed and the list is
     * cleared at the start of each rebuild.
     */
    private List<CalendarDay> mVisibleDays;

    /**
     * Weekday names from the user locale's format symbols, indexed by Calendar.DAY_OF_WEEK values.
     */
    private String[] mWeekdays;

    private CalendarDayRenderer mRenderer;

    private Date mSelectedDate;

    private CalendarEvent mSelectedEvent;

    /**
     * Events last passed to setEvents, filtered per day whenever cells are built; set to null by a
     * rebuild without a provider.
     */
    private Collection<CalendarEvent> mEvents;

    private UAScalingFactor mFactor = UIALookAndFeelHelper.getScalingFactor();

    /**
     * The four listener lists are created by the first matching add call; while a list is null,
     * its notifications are skipped.
     */
    private List<ICalendarDateListener> mDateListener;

    private List<ICalendarEventListener> mEventListener;

    private List<ICalendarClipboardListener> mClipboardListeners;

    private List<ICalendarScrollListener> mScrollListeners;

    public CalendarMonthPane(@Nonnull Locale locale, @Nonnull UIACalendarPane proxy) {
        super(locale, proxy);
        setLayout(new BorderLayout());
        mVisibleDays = New.list();
        mRenderer = new CalendarDayRenderer();

        // The names come from the given locale, while initWeekdayCaptions orders them by the
        // default Calendar's first day of week.
        SimpleDateFormat mSimpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM,
                locale);
        mWeekdays = mSimpleDateFormat.getDateFormatSymbols().getWeekdays();

        // Eight pixels scaled by the look-and-feel factor, used for every gap in the navigation
        // bar and for the top border of the day grid.
        int eight = mFactor.scale(8);

        JPanel navigationPane = new JPanel();
        navigationPane.setLayout(new BorderLayout(eight, eight));
        navigationPane.setOpaque(false);

        JPanel leftButtonPane = new JPanel();
        leftButtonPane.setLayout(new GridLayout(1, 2, eight, eight));
        leftButtonPane.setOpaque(false);
        mLeftYearButton = new JButton();
        mLeftYearButton.setIcon(Utilities.getIconByID(Icons.MOVE_ALL_LEFT));
        mLeftYearButton.setFocusable(false);

        mLeftMonthButton = new JButton();
        mLeftMonthButton.setIcon(Utilities.getIconByID(Icons.MOVE_LEFT));
        mLeftMonthButton.setFocusable(false);
        leftButtonPane.add(mLeftYearButton);
        leftButtonPane.add(mLeftMonthButton);
        mLeftYearButton.addActionListener(this);
        mLeftMonthButton.addActionListener(this);

        JPanel rightButtonPane = new JPanel();
        rightButtonPane.setLayout(new GridLayout(1, 2, eight, eight));
        rightButtonPane.setOpaque(false);
        mRightMonthButton = new JButton();
        mRightMonthButton.setIcon(Utilities.getIconByID(Icons.MOVE_RIGHT));
        mRightMonthButton.setFocusable(false);
        mRightYearButton = new JButton();
        mRightYearButton.setIcon(Utilities.getIconByID(Icons.MOVE_ALL_RIGHT));
        mRightYearButton.setFocusable(false);
        rightButtonPane.add(mRightMonthButton);
        mRightMonthButton.addActionListener(this);
        rightButtonPane.add(mRightYearButton);
        mRightYearButton.addActionListener(this);

        mMonthLabel = new JLabel();
        mMonthLabel.setFont(mMonthLabel.getFont().deriveFont(Font.BOLD, 16f));
        mMonthLabel.setHorizontalAlignment(SwingConstants.CENTER);

        navigationPane.add(leftButtonPane, BorderLayout.WEST);
        navigationPane.add(rightButtonPane, BorderLayout.EAST);

        JPanel centerPane = new JPanel(new BorderLayout(eight, eight));
        centerPane.setOpaque(false);
        centerPane.add(mMonthLabel);
        navigationPane.add(centerPane);

        add(navigationPane, BorderLayout.NORTH);

        mDayGrid = new JPanel();
        mDayGrid.setLayout(new GridBagLayout());
        mDayGrid.setBorder(BorderFactory.createEmptyBorder(eight, 0, 0, 0));
        mDayGrid.setOpaque(false);
        // Has to run before the first setMonth, because initMonth puts mWeekdayCaptionGrid back
        // into the grid on every rebuild.
        initWeekdayCaptions();
        add(mDayGrid);

        // Beliebiges anfängliches Datum setzen
        Calendar calendar = Calendar.getInstance();
        // The selected date is set before setMonth, because the render at the end of the rebuild
        // reads it.
        calendar.set(1970, Calendar.JANUARY, 1);
        mSelectedDate = calendar.getTime();
        setMonth(Calendar.JANUARY, 1970);
    }

    @Override
    public void actionPerformed(@Nonnull ActionEvent event) {
        // Only year and month are set on the cleared Calendar, so the day is the 1st and adding a
        // month cannot spill past a short month. For example, month 11 plus one month gives month
        // 0 of the next year.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, mCurrentYear);
        calendar.set(Calendar.MONTH, mCurrentMonth);
        // The buttons are told apart by the event source; any other source changes nothing.
        if (event.getSource().equals(mLeftYearButton)) {
            calendar.add(Calendar.YEAR, -1);
            setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        } else if (event.getSource().equals(mLeftMonthButton)) {
            calendar.add(Calendar.MONTH, -1);
            setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        } else if (event.getSource().equals(mRightMonthButton)) {
            calendar.add(Calendar.MONTH, 1);
            setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        } else if (event.getSource().equals(mRightYearButton)) {
            calendar.add(Calendar.YEAR, 1);
            setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }

    @Override
    public void dateSelected(@Nonnull Date selectedDate) {
        // Irgendwo aus dem Monat wurde ein Datum selektiert
        setDateOfMonth(selectedDate, null);
    }

    @Override
    public void eventSelected(@Nullable CalendarEvent event, @Nonnull Date date) {
        // Keeps the current selected date and changes only the event; the date passed in is not
        // used.
        setDateOfMonth(mSelectedDate, event);
    }

    @Override
    public void createEvent(@Nonnull Date date, @Nullable CalendarAttendee attendee) {
        // Cell actions are passed on unchanged to each registered event listener, in the order
        // they were added.
        if (mEventListener != null) {
            for (ICalendarEventListener l : mEventListener) {
                l.createEvent(date, attendee);
            }
        }
    }

    @Override
    public void deleteEvent(@Nonnull CalendarEvent event) {
        if (mEventListener != null) {
            for (ICalendarEventListener l : mEventListener) {
                l.deleteEvent(event);
            }
        }
    }

    @Override
    public void editEvent(@Nonnull CalendarEvent event) {
        if (mEventListener != null) {
            for (ICalendarEventListener l : mEventListener) {
                l.editEvent(event);
            }
        }
    }

    @Override
    public void mapEvent(@Nonnull CalendarEvent event) {
        if (mEventListener != null) {
            for (ICalendarEventListener l : mEventListener) {
                l.mapEvent(event);
            }
        }
    }

    @Override
    public void identifierOpenEvent(@Nonnull CalendarEvent event) {
        if (mEventListener != null) {
            for (ICalendarEventListener l : mEventListener) {
                l.identifierOpenEvent(event);
            }
        }
    }

    @Override
    public void eventMoved(@Nonnull CalendarEvent event, @Nonnull Date start, @Nonnull Date end) {
        // N/A
    }

    @Override
    public void copyEvent(@Nonnull CalendarEvent event) {
        // Clipboard actions from the cells go to each registered clipboard listener in the order
        // they were added.
        if (mClipboardListeners != null) {
            for (ICalendarClipboardListener l : mClipboardListeners) {
                l.copyEvent(event);
            }
        }
    }

    @Override
    public void cutEvent(@Nonnull CalendarEvent event) {
        if (mClipboardListeners != null) {
            for (ICalendarClipboardListener l : mClipboardListeners) {
                l.cutEvent(event);
            }
        }
    }

    @Override
    public void pasteEvent(@Nonnull Date date, @Nonnull String clipboard) {
        if (mClipboardListeners != null) {
            for (ICalendarClipboardListener l : mClipboardListeners) {
                l.pasteEvent(date, clipboard);
            }
        }
    }

    public void setMonth(int month, int year) {
        // Skips the rebuild when this month is already shown; refresh calls setMonthInternal
        // directly to force one.
        if (month == mCurrentMonth && year == mCurrentYear) {
            // schon angezeigt, nichts tun
            return;
        }
        setMonthInternal(month, year);
    }

    /**
     * Rebuilds the grid for the given month. Scroll listeners hear of the change before events are
     * requested and cells are created.
     */
    private void setMonthInternal(int month, int year) {
        // Listener der alten Tage entfernen
        for (CalendarDay day : mVisibleDays) {
            // Detaches this pane from the discarded cells so they can no longer forward selections
            // or actions into it.
            day.removeDateListener(this);
            day.removeEventListener(this);
            day.removeClipboardListener(this);
        }
        mVisibleDays.clear();

        mCurrentMonth = month;
        mCurrentYear = year;
        if (mScrollListeners != null) {
            for (ICalendarScrollListener l : mScrollListeners) {
                l.scrolled(month, year);
            }
        }
        // The caption uses the user locale's month names: month 2 gives the third name, followed
        // by the year.
        mMonthLabel.setText(new DateFormatSymbols(getUserLocale()).getMonths()[month] + " " + year);

        // Monat interpretieren und alle Wochen ermitteln

        List<Date> weeks = caluclateWeeks(month, year);

        // Events holen
        if (mProvider != null) {
            // Letzte Woche muss komplett sein, also Datum des letzten Tags
            Calendar calendar = Calendar.getInstance();
            // The request runs to six days after the start of the last row, so days of the next
            // month shown in that row are covered too.
            calendar.setTime(weeks.get(weeks.size() - 1));
            calendar.add(Calendar.DAY_OF_MONTH, 6);
            mProvider.getEvents(weeks.get(0), calendar.getTime());
        } else {
            // Without a provider the new cells get no events.
            mEvents = null;
        }

        // render works on mVisibleDays, which initMonth fills, so this order is needed.
        initMonth(weeks);
        render();
    }

    @Nonnull
    private List<Date> caluclateWeeks(int month, int year) {
        // Erster Tag des Monats
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);

        // Kalenderwoche des ersten Tags des Monats ermitteln:
        int wek = calendar.get(Calendar.WEEK_OF_YEAR);

        // Starttag der Woche finden:
        calendar.clear();
        // The cleared Calendar now carries only a week and a year. initMonth later moves each row
        // to the first day of its week.
        calendar.set(Calendar.WEEK_OF_YEAR, wek);
        // When the 1st of January lies in week 52 or 53 of the previous year, that week has to be
        // resolved in the previous year, or it would land at the end of this year.
        if (month == 0 && wek >= 52) {
            // Wenn Jan mit KW 52 beginnt, Jahr zurück
            calendar.set(Calendar.YEAR, year - 1);
        } else {
            calendar.set(Calendar.YEAR, year);
        }
        Date monthStart = calendar.getTime();

        // Letzter Tag des Monats
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // Last day of the month, for example 28 or 29 for month 1. It is kept at midnight because
        // the Calendar was cleared.
        int lastDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(year, month, lastDate);
        Date monthEnd = calendar.getTime();

        // Alle Wochen bis zum letzten Tag des Monats sammeln
        List<Date> weeks = New.list();
        Date current = monthStart;
        // Comparison is inclusive, so a week step that lands exactly on the last day still gets a
        // row.
        while (current.before(monthEnd) || current.equals(monthEnd)) {
            weeks.add(current);
            calendar.setTime(current);
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            current = calendar.getTime();
        }
        Collections.sort(weeks);
        return weeks;
    }

    private void initMonth(@Nonnull List<Date> weeks) {
        // The grid is rebuilt from scratch: captions at column 1 row 0, day cells at column 1 row
        // 1 taking all extra space, and week numbers at column 0 row 1.
        mDayGrid.removeAll();
        mDayGrid.add(mWeekdayCaptionGrid, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // One row per week date and seven columns, filled row by row as initWeek adds cells.
        mContentGrid = new JPanel(new GridLayout(weeks.size(), 7));
        mContentGrid.setOpaque(false);

        mDayGrid.add(mContentGrid, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Kalenderwochen-Spalte (GridLayout mit weeks.size() Zeilen und einer Spalte)
        JPanel calendarWeekPane = new JPanel(new GridLayout(weeks.size(), 1));
        calendarWeekPane.setOpaque(false);
        int two = mFactor.scale(2);
        int four = mFactor.scale(4);

        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < weeks.size(); i++) {
            Date week = weeks.get(i);

            // Ersten Tag der Woche finden; weekEnd liegt sechs Tage danach
            calendar.setTime(week);
            // Moves to the default locale's first day of week, so each row starts on that day
            // wherever the week date falls.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            Date weekStart = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, 6);
            Date weekEnd = calendar.getTime();

            // Passing the last row index lets initWeek mark the cells of the bottom row.
            initWeek(weekStart, weekEnd, i, weeks.size() - 1);

            calendar.setTime(weekStart);
            // The week number is read from the row's first day.
            JLabel weekLabel = createCaptionLabel(String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR)));
            weekLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            calendarWeekPane.add(weekLabel);
            weekLabel.setBorder(new EmptyBorder(two, two, two, four));
        }
        mDayGrid
            .add(calendarWeekPane, new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    private void initWeek(@Nonnull Date weekStart, @Nonnull Date weekEnd, int weekIndex, int maxIndex) {
        // Pro Woche die richtigen Tage hinzufügen
        Date current = weekStart;
        // Walks the seven days inclusively. Each cell gets its own events and this pane as date,
        // event and clipboard listener.
        while (current.before(weekEnd) || current.equals(weekEnd)) {
            // Events für den Tag holen
            ArrayList<CalendarEvent> events = getEventsForDay(current);

            CalendarDay dayLabel = new CalendarDay(getUserLocale(), current, getUIComponent());
            dayLabel.setEvents(events);
            dayLabel.addDateListener(this);
            dayLabel.addEventListener(this);
            dayLabel.addClipboardListener(this);
            mVisibleDays.add(dayLabel);

            mContentGrid.add(dayLabel);
            // Nächster Tag
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(current);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            current = calendar.getTime();
            // The third flag is true only in the bottom row.
            CalendarColumnPane.setBorder(dayLabel, true, true,
                weekIndex == maxIndex,
                !(current.before(weekEnd) || current.equals(weekEnd)));
        }
    }

    public void render() {
        for (CalendarDay day : mVisibleDays) {
            // Runs after every rebuild, selection change and setEvents, so all cells show the
            // shared month, date and event.
            mRenderer.renderCalendarDay(day, mCurrentMonth, mSelectedDate, mSelectedEvent);
        }
    }

    /**
     * Beschriftung der sieben Wochentage, beginnend mit dem ersten Tag der Woche
     */
    private void initWeekdayCaptions() {
        Calendar calendar = Calendar.getInstance();
        // Starts from the default Calendar's first day of week, then steps one day at a time to
        // get seven labels.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        mWeekdayCaptionGrid = new JPanel(new GridLayout(1, 7));
        mWeekdayCaptionGrid.setOpaque(false);
        for (int i = 0; i < 7; i++) {
            // A fresh clone for each label keeps the base day fixed while the offset grows.
            Calendar current = (Calendar) calendar.clone();
            current.add(Calendar.DAY_OF_MONTH, i);
            JLabel label = createCaptionLabel(mWeekdays[current.get(Calendar.DAY_OF_WEEK)]);
            mWeekdayCaptionGrid.add(label);
        }
    }

    @Nonnull
    private JLabel createCaptionLabel(@Nonnull String name) {
        JLabel label = new JLabel(name);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // Both the minimum and preferred size are 25 scaled pixels, so captions and week numbers
        // keep at least that room.
        Dimension dimension = new Dimension(mFactor.scale(25), mFactor.scale(25));
        label.setMinimumSize(dimension);
        label.setPreferredSize(dimension);
        return label;
    }

    public void refresh() {
        // Rebuilds even when the month is unchanged, and asks the provider for events again.
        setMonthInternal(mCurrentMonth, mCurrentYear);
    }

    @Override
    public void setSelectedDate(@Nonnull Date selection) {
        // Switches to the date's month first, so the selection is rendered on a grid that shows
        // it, and then notifies listeners.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selection);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        setMonth(month, year);
        setDateOfMonth(selection, null);
    }

    @Override
    public void setSelectedEvent(@Nonnull CalendarEvent event) {
        Calendar calendar = Calendar.getInstance();
        // The event's start time picks the month and becomes the selected date.
        calendar.setTime(event.getStartTime());
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        setMonth(month, year);
        setDateOfMonth(event.getStartTime(), event);
    }

    @Override
    protected void setSelection(@Nullable CalendarEvent event, @Nullable Date date) {
        // Only the date is used; the event argument is ignored, and a null date does nothing.
        if (date != null) {
            setSelectedDate(date);
        }
    }

    /**
     * Setzt das ausgewählte Datum und Event und benachrichtigt die Listener
     * 
     * @param selectedDate Das ausgewählte Datum
     */
    private void setDateOfMonth(@Nonnull Date selectedDate, @Nullable CalendarEvent selectedEvent) {
        mSelectedDate = selectedDate;
        mSelectedEvent = selectedEvent;
        // Rendering happens before any listener is told of the new selection.
        render();
        if (mDateListener != null) {
            for (ICalendarDateListener d : mDateListener) {
                d.dateSelected(selectedDate);
            }
        }
        // Event listeners hear only of a non-null event; a selection without an event reaches the
        // date listeners alone.
        if (selectedEvent != null) {
            if (mEventListener != null) {
                for (ICalendarEventListener l : mEventListener) {
                    l.eventSelected(selectedEvent, mSelectedDate);
                }
            }
        }
    }

    /**
     * Liefert die Events für einen Tag
     */
    @Nonnull
    private ArrayList<CalendarEvent> getEventsForDay(@Nonnull Date day) {
        ArrayList<CalendarEvent> list = New.arrayList();
        if (mEvents != null) {
            for (CalendarEvent event : mEvents) {
                // A day matches when it is on or after the start day and before the end, or on the
                // end day itself. An event from 22:00 to 02:00 the next day is listed on both
                // days: the first passes the sameDay check against the start, and the second
                // passes it against the end.
                if (((day.after(event.getStartTime()) || CalendarDateUtils.sameDay(day, event.getStartTime())) && day.before(event
                    .getEndTime()))
                        || CalendarDateUtils.sameDay(day, event.getEndTime())) {
                    list.add(event);
                }
            }
        }
        // Sortieren des Tages nach Startzeit und danach dem internen Key als Entscheidung bei
        // gleichen Startzeiten
        Collections.sort(list, new Comparator<CalendarEvent>() {
            @Override
            public int compare(CalendarEvent o1, CalendarEvent o2) {
                int result = o1.getStartTime().compareTo(o2.getStartTime());
                if (result == 0) {
                    // Equal start times are ordered by the getEvent key, compared as integers.
                    return Integer.valueOf(o1.getEvent()).compareTo(Integer.valueOf(o2.getEvent()));
                }
                return result;
            }
        });
        return list;
    }

    public void addDateSelectionListener(@Nonnull ICalendarDateListener listener) {
        // The list is created on demand, and a listener already in it (by equals) is not added
        // again.
        if (mDateListener == null) {
            mDateListener = New.list();
        }
        if (!mDateListener.contains(listener)) {
            mDateListener.add(listener);
        }
    }

    public void setCalendarEventProvider(@Nullable ICalendarEventProvider provider) {
        // Takes effect at the next rebuild; the grid already shown is not reloaded.
        mProvider = provider;
    }

    /**
     * Set the events to display for the given time frame of this view
     * 
     * @param datas The events. Must not be null, but can be empty.
     */
    @Override
    public void setEvents(@Nonnull Collection<CalendarEvent> datas) {
        // Kept for later rebuilds and shared out to the cells on screen now, then rendered.
        mEvents = datas;
        // Events in die Tage setzen
        for (CalendarDay day : mVisibleDays) {
            day.setEvents(getEventsForDay(day.getDate()));
        }

        render();
    }

    public void addEventSelectionListener(@Nonnull ICalendarEventListener listener) {
        if (mEventListener == null) {
            mEventListener = New.list();
        }
        if (!mEventListener.contains(listener)) {
            mEventListener.add(listener);
        }
    }

    public void addClipboardListener(@Nonnull ICalendarClipboardListener listener) {
        if (mClipboardListeners == null) {
            mClipboardListeners = New.list();
        }
        if (!mClipboardListeners.contains(listener)) {
            mClipboardListeners.add(listener);
        }
    }

    public void addScrollListener(@Nonnull ICalendarScrollListener listener) {
        // Scroll listeners hear each rebuild's month and year, including rebuilds from refresh.
        if (mScrollListeners == null) {
            mScrollListeners = New.list();
        }
        if (!mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }
}
