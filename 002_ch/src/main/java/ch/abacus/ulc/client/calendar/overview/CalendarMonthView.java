/*
 * Shows one month as a grid of day cells, with a week-number column on the left and localized
 * weekday captions on top, and keeps a current month and year plus a selected date. Month changes
 * from setMonth, browseLeft, browseRight, setSelectedDate and mouse presses reach setMonthIntern,
 * which rebuilds the grid through initMonth and initWeek and then calls render to restyle the
 * cells. mVisibleDays is the list of built day cells that render, setEvents and the mouse handlers
 * work on; each rebuild clears and refills it. Events come from mEvents and are filtered per day
 * by getEventsForDay, and double clicks on a day are forwarded to registered listeners.
 */
package ch.abacus.ulc.client.calendar.overview;

import ch.abacus.icons.Icons;
import ch.abacus.java.New;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnPane;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.ICalendarEventProvider;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.UAScalingFactor;
import ch.abacus.ulc.shared.VAlignment;
import ch.abacus.ulc.shared.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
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

class CalendarMonthView extends CalendarBaseView implements ActionListener, MouseListener {
    /**
     * Zero-based month as returned by Calendar.MONTH, so 0 is January; with mCurrentYear it
     * decides which month the grid shows and which cells render treats as in range.
     */
    private int mCurrentMonth;

    private int mCurrentYear;

    /**
     * Optional; when null, setMonthIntern sets mEvents to null, so no events appear.
     */
    private ICalendarEventProvider mProvider;

    private JButton mLeftMonthButton;

    private JButton mRightMonthButton;

    /**
     * Built once in initWeekdayCaptions and added to each new grid in initMonth; Swing moves a
     * component to its new parent, so reusing it needs no explicit removal.
     */
    private JPanel mWeekdayCaptionGrid;

    private JPanel mContentGrid;

    private JPanel mYearWeekGrid;

    private JPanel mDayGrid;

    private JLabel mMonthLabel;

    private String mTopCaption;

    /**
     * Day cells in grid order, week by week from the first shown day; each cell's label has this
     * view as mouse listener, which setMonthIntern detaches before clearing the list.
     */
    private ArrayList<CalendarDayElement> mVisibleDays;

    /**
     * Indexed by Calendar.DAY_OF_WEEK values 1 to 7, as DateFormatSymbols lays them out, so index
     * 0 is not used.
     */
    private String[] mWeekdays;

    /**
     * Source for getEventsForDay; null gives every day an empty list.
     */
    private Collection<CalendarEvent> mEvents;

    private final UAScalingFactor mScalingFactor = UIALookAndFeelHelper.getScalingFactor();

    private Locale mLocale;

    /**
     * Handed to each CalendarDayElement when initWeek creates it.
     */
    private UIACalendarPane mFocusComponent;

    /**
     * Created lazily by addDoubleClickListener and null until then, which mouseClicked checks.
     */
    private List<ActionListener> mDoubleClickListeners;

    /**
     * Creates a new month view with the given parent calendar pane.
     */
    public CalendarMonthView(@Nonnull Locale locale, UIACalendarPane focusComponent) {
        mFocusComponent = focusComponent;
        mLocale = locale;
        mVisibleDays = new ArrayList<CalendarDayElement>();
        setOpaque(false);

        // Spacing goes through the look-and-feel scaling factor, like every pixel size in this
        // class, so the layout grows with display scaling.
        int eight = mScalingFactor.scale(8);
        JPanel navigationPanel = new JPanel(new BorderLayout(eight, eight));
        mLeftMonthButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_LEFT));
        mLeftMonthButton.addActionListener(this);
        navigationPanel.add(mLeftMonthButton, BorderLayout.WEST);
        navigationPanel.setOpaque(false);

        // The cast throws ClassCastException if the locale's formatter is not a SimpleDateFormat;
        // the formatter is used only to reach the locale's DateFormatSymbols.
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, locale);

        DateFormatSymbols dfs = simpleDateFormat.getDateFormatSymbols();
        mWeekdays = dfs.getShortWeekdays();

        mMonthLabel = new JLabel();
        mMonthLabel.setFont(mMonthLabel.getFont().deriveFont(Font.BOLD));
        mMonthLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mMonthLabel.setOpaque(false);
        navigationPanel.add(mMonthLabel, BorderLayout.CENTER);

        mRightMonthButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_RIGHT));
        mRightMonthButton.addActionListener(this);
        navigationPanel.add(mRightMonthButton, BorderLayout.EAST);

        // month views contents
        mDayGrid = new JPanel(new VerticalFlowLayout(HAlignment.Center, VAlignment.Top, 0, 0, true, false));
        mDayGrid.setBorder(new EmptyBorder(eight, 0, 0, 0));
        mDayGrid.setOpaque(false);

        // The captions must exist before the first initMonth, which adds mWeekdayCaptionGrid to
        // the grid.
        initWeekdayCaptions();

        add(mDayGrid);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        mCurrentMonth = calendar.get(Calendar.MONTH);
        mCurrentYear = calendar.get(Calendar.YEAR);
        // Calls setMonthIntern directly because the fields already hold this month, so setMonth
        // would return at its equality check and build nothing.
        setMonthIntern(mCurrentMonth, mCurrentYear);
        updateTopCaption(mCurrentMonth, mCurrentYear);

        setMinimumSize(new Dimension(mScalingFactor.scale(100), mScalingFactor.scale(100)));
    }

    /** {@inheritDoc} */
    @Override
    public void setSelectedDate(@Nonnull Date selection) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selection);

        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // setMonth rebuilds only when the month differs; setDateOfMonth then stores the selection
        // and may fire listeners.
        setMonth(month, year);
        setDateOfMonth(selection);
    }

    /** {@inheritDoc} */
    @Override
    public void browseTo(@Nonnull Date date) {
        // Changes only the shown month; the selection is kept and no action listeners fire.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        setMonth(month, year);
    }

    private void setDateOfMonth(@Nonnull Date selectedDate) {
        // Date.equals compares exact milliseconds, so the same day with a different time counts as
        // a change and fires listeners.
        boolean fireListeners = !selectedDate.equals(getSelectedDate());
        super.setSelectedDate(selectedDate);

        // Re-renders before notifying, so the new selection is already highlighted when listeners
        // run.
        render();// update selection

        if (fireListeners) {
            ActionEvent action = new ActionEvent(this, 0, "");
            notifyActionListeners(action);
        }
    }

    private void initWeekdayCaptions() {
        Calendar calendar = Calendar.getInstance();
        // Moves to the first day of the current week under the default locale; the loop then steps
        // seven days, giving the same order as the cells initWeek builds from getFirstDayOfWeek.
        calendar.set(Calendar.DAY_OF_WEEK,calendar.getFirstDayOfWeek());
        mWeekdayCaptionGrid = new JPanel(new GridLayout(1, 7));
        mWeekdayCaptionGrid.setOpaque(false);
        
        for (int i = 0; i<7;i++)
        {
            Calendar current = (Calendar)calendar.clone();
            current.add(Calendar.DAY_OF_MONTH, i);
            
            // Example: with Monday first, i = 0 yields DAY_OF_WEEK 2 and mWeekdays[2]; by i = 6
            // the added days have wrapped to Sunday, value 1.
            JLabel label = createCaptionLabel(mWeekdays[current.get(Calendar.DAY_OF_WEEK)]);
            label.setBorder(new EmptyBorder(2, 2 , 4, 2));
            mWeekdayCaptionGrid.add(label);
        }
    }

    @Nonnull
    private JLabel createCaptionLabel(@Nonnull String name) {
        JLabel label;
        label = new JLabel(name);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // Fixed scaled 25 by 20 size; initMonth gives the week-number column a top border of the
        // same scaled 20 so week numbers line up with the day rows.
        label.setMinimumSize(new Dimension(mScalingFactor.scale(25), mScalingFactor.scale(20)));
        label.setMaximumSize(new Dimension(mScalingFactor.scale(25), mScalingFactor.scale(20)));
        label.setPreferredSize(new Dimension(mScalingFactor.scale(25), mScalingFactor.scale(20)));
        return label;
    }

    /**
     * Updates colors, selections and everything else that might have to change.
     * Use this method to apply changes to the view's labels.
     */
    public void render() {
        for (CalendarDayElement day : mVisibleDays) {
            // Compares against the current time on each pass; today's cell turns bold and all
            // others plain, deriving from the label's own font so repeated renders only toggle the
            // weight.
            if (CalendarDateUtils.sameDay(day.getDate(), new Date())) {
                day.getLabel().setFont(day.getLabel().getFont().deriveFont(Font.BOLD));
            } else {
                day.getLabel().setFont(day.getLabel().getFont().deriveFont(Font.PLAIN));
            }

            // Selection takes priority over the in-month colour; cells of neighbouring months,
            // filling the first and last week rows, get OUT_OF_RANGE.
            if (CalendarDateUtils.sameDay(day.getDate(), getSelectedDate())) {
                day.setBackground(CalendarColorConst.SELECTION);
            } else if (CalendarDateUtils.sameMonth(day.getDate(), mCurrentMonth)) {
                day.setBackground(CalendarColorConst.DAY);
            } else {
                day.setBackground(CalendarColorConst.OUT_OF_RANGE);
            }
        }

        repaint();
    }

    /**
     * Sets the calendar event provider that will provide the calendar views with
     * appropriate events. Set to null to hide events.
     * 
     * @param provider The provider providing calendar events to display.
     */
    public void setCalendarEventProvider(@Nullable ICalendarEventProvider provider) {
        this.mProvider = provider;
    }

    /**
     * Asking for the month already shown does nothing, so no rebuild happens; refresh forces one.
     */
    public void setMonth(int month, int year) {
        if (month == mCurrentMonth && year == mCurrentYear) {
            // nothing to do
            return;
        }

        setMonthIntern(month, year);
    }

    private void setMonthIntern(int month, int year) {
        // Detaches listeners from the old labels so discarded cells stop reporting presses to this
        // view.
        for (CalendarDayElement day : mVisibleDays) {
            day.getLabel().removeMouseListener(this);
        }

        mVisibleDays.clear();

        mCurrentMonth = month;
        mCurrentYear = year;

        updateTopCaption(month, year);

        // The provider is asked for the span from the first to the last day of the month, both at
        // midnight since clear() zeroes the time fields; mEvents is not changed on this path, so
        // the cells built below use whatever setEvents last stored.
        if (mProvider != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

            Date monthStart = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date monthEnd = calendar.getTime();

            mProvider.getEvents(monthStart, monthEnd);
        } else {
            // Without a provider, events are dropped so the cells built next are empty.
            mEvents = null;
        }
        // render must follow initMonth because it styles the cells that initMonth adds to
        // mVisibleDays.
        initMonth(month, year);

        render();
    }

    private void updateTopCaption(int month, int year) {
        // getMonths is indexed by Calendar.MONTH, so month 0 takes the first entry, January in an
        // English locale, and the label reads that name, a space and the year.
        String[] months = new DateFormatSymbols(mLocale).getMonths();

        mMonthLabel.setText(months[month] + " " + year);
        mTopCaption = months[month] + " " + year;
    }

    private void initMonth(int month, int year) {
        // calculate first day of week, take care of beginning of year
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        
        // Week of year of the 1st, under the default locale's week rules.
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.clear();
        calendar.set(Calendar.WEEK_OF_YEAR, weekOfYear);
        // The 1st of January can lie in week 52 or 53 of the previous year; pairing that week with
        // the current year would land at the end of the current year, so the previous year is
        // used.
        if (month == 0 && weekOfYear >= 52) {
            calendar.set(Calendar.YEAR, year - 1);
        } else {
            calendar.set(Calendar.YEAR, year);
        }

        // After clear, only WEEK_OF_YEAR and YEAR are set, so Calendar resolves to the first day
        // of the week holding the 1st, at midnight.
        Date monthStart = calendar.getTime();

        // calculate last day of month
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        // Last date of the month, such as 28 to 31, used as the inclusive end of the weeks loop.
        int lastDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(year, month, lastDate);

        Date monthEnd = calendar.getTime();


        // collect all week beginnings
        ArrayList<Date> weeks = new ArrayList<Date>();

        // Collects week starts while they are on or before monthEnd. Example: a 31-day month whose
        // 1st is a Sunday with Monday first starts six days before the 1st; the last day sits at
        // offset 36, so offsets 0, 7, 14, 21, 28 and 35 give six rows.
        for (Date current = monthStart; current.before(monthEnd) || current.equals(monthEnd); current = calendar.getTime()) {
            weeks.add(current);
            calendar.setTime(current);
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
        }

        // Keeps the week starts in ascending order, which the row-by-row filling below depends on.
        Collections.sort(weeks);

        // Drops the previous month's grid before building the new one.
        mDayGrid.removeAll();

        // build empty week number and day grids
        mYearWeekGrid = new JPanel(new GridLayout(weeks.size(), 1));
        // The scaled 20 top border matches the caption row height, so each week number sits beside
        // its row of days.
        mYearWeekGrid.setBorder(BorderFactory.createEmptyBorder(mScalingFactor.scale(20), 0, 0, 0));
        mYearWeekGrid.setOpaque(false);

        // One row per collected week and seven columns; GridLayout fills row by row, in the order
        // initWeek adds cells.
        mContentGrid = new JPanel(new GridLayout(weeks.size(), 7));
        mContentGrid.setOpaque(false);
        
        JPanel calendarPane = new JPanel(new BorderLayout());
        calendarPane.setOpaque(true);
        calendarPane.setBackground(CalendarColorConst.PLAIN);
        calendarPane.add(mYearWeekGrid, BorderLayout.WEST);
        
        JPanel contentWithCaptionPane = new JPanel(new BorderLayout());
        contentWithCaptionPane.setOpaque(true);
        contentWithCaptionPane.setBackground(CalendarColorConst.PLAIN);
        contentWithCaptionPane.add(mWeekdayCaptionGrid, BorderLayout.NORTH);
        contentWithCaptionPane.add(mContentGrid, BorderLayout.CENTER);
        calendarPane.add(contentWithCaptionPane, BorderLayout.CENTER);
        //TODO center component
        mDayGrid.add(calendarPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // start filling up with days!
        for (int i =0; i < weeks.size();i++) {
            Date week = weeks.get(i);
            calendar.setTime(week);
            // Snaps each stored date to the first day of its week before measuring the week.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            Date weekStart = calendar.getTime();
            // The calendar now stands on the week's last day, so the week number passed next is
            // taken from that day.
            calendar.add(Calendar.DAY_OF_MONTH,6);
            Date weekEnd = calendar.getTime();
            // maxIndex lets initWeek mark the bottom row.
            initWeek(weekStart, weekEnd, calendar.get(Calendar.WEEK_OF_YEAR), i, weeks.size()-1);
            calendar.setTime(weekStart);
        }
    }

    /**
     * Adds one week-number label and one cell per day from weekStart to weekEnd inclusive;
     * mYearWeekGrid and mContentGrid must already exist, and weeks must come in order because both
     * grids fill in add order.
     */
    private void initWeek(@Nonnull Date weekStart, @Nonnull Date weekEnd, int weekOfYear,int weekIndex, int maxIndex) {
        Date current = weekStart;

        mYearWeekGrid.add(createWeekOfYearLabel(weekOfYear));

        // Exact equality with weekEnd holds because both dates are midnight and each step adds a
        // whole day.
        while (current.before(weekEnd) || current.equals(weekEnd)) {

            ArrayList<CalendarEvent> events = getEventsForDay(current);

            CalendarDayElement dayLabel = new CalendarDayElement(current, mFocusComponent);
            dayLabel.setMinimumSize(new Dimension(mScalingFactor.scale(5), mScalingFactor.scale(5)));
            dayLabel.setMaximumSize(new Dimension(mScalingFactor.scale(30), mScalingFactor.scale(30)));
            dayLabel.setPreferredSize(new Dimension(mScalingFactor.scale(25), mScalingFactor.scale(25)));
            dayLabel.setEvents(events);
            mVisibleDays.add(dayLabel);

            mContentGrid.add(dayLabel);

            dayLabel.getLabel().addMouseListener(this);

            // Adding DAY_OF_MONTH keeps the time of day across daylight-saving changes, so each
            // step lands on the next midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(current);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            current = calendar.getTime();
            
            // After stepping, current is past weekEnd only for the week's last cell, which sets
            // the fourth flag; the third flag is set for every cell in the bottom row.
            CalendarColumnPane.setBorder(dayLabel, true, true,
                                         (weekIndex == maxIndex), (current.before(weekEnd) == false && current.equals(weekEnd) == false));
        }
    }

    @Nonnull
    private JLabel createWeekOfYearLabel(int weekOfYear) {
        JLabel weekOfYearLabel;
        weekOfYearLabel = new JLabel(String.valueOf(weekOfYear));
        // Tooltip is the localized calendar-week caption followed by the number.
        weekOfYearLabel.setToolTipText(String.format("%s %d", CalendarCaptions.get(CalendarCaptions.Caption.CalendarWeek), weekOfYear));
        // Smaller 9 point font for the week column.
        weekOfYearLabel.setFont(weekOfYearLabel.getFont().deriveFont(9f));
        weekOfYearLabel.setForeground(CalendarColorConst.GREY_FOREGROUND);
        weekOfYearLabel.setOpaque(true);
        weekOfYearLabel.setBackground(CalendarColorConst.PLAIN);
        weekOfYearLabel.setMinimumSize(new Dimension(mScalingFactor.scale(5), mScalingFactor.scale(5)));
        weekOfYearLabel.setMaximumSize(new Dimension(mScalingFactor.scale(30), mScalingFactor.scale(30)));
        weekOfYearLabel.setPreferredSize(new Dimension(mScalingFactor.scale(25), mScalingFactor.scale(25)));
        weekOfYearLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        weekOfYearLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,mScalingFactor.scale(4)));
        return weekOfYearLabel;
    }

    @Nonnull
    private ArrayList<CalendarEvent> getEventsForDay(@Nonnull Date day) {
        ArrayList<CalendarEvent> list = new ArrayList<CalendarEvent>();
        if (mEvents != null) {
            for (CalendarEvent event : mEvents) {
                // Reads as (on or after the start day, and before the end time) or on the end day.
                // Example: an event from 10:00 on day 3 to 12:00 on day 5 matches day 3 by same
                // day, day 4 by range, and day 5 by both clauses.
                if ((day.after(event.getStartTime()) || CalendarDateUtils.sameDay(day, event.getStartTime())) && day.before(event.getEndTime())
                        || CalendarDateUtils.sameDay(day, event.getEndTime())) {
                    list.add(event);
                }
            }
        }
        return list;
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(@Nonnull ActionEvent event) {
        // Only the two navigation buttons are handled; other sources are ignored.
        if (event.getSource().equals(mLeftMonthButton)) {
            browseLeft();
        } else if (event.getSource().equals(mRightMonthButton)) {
            browseRight();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mouseClicked(MouseEvent e) {
        // Reacts only to a click count of 2; the forwarded event's source is the day cell, not the
        // label.
        if (e.getClickCount() ==  2)
        {
            if (e.getSource() instanceof JLabel) {
                // Assumes the label's parent is its CalendarDayElement; listeners are only added
                // to labels of day cells in initWeek.
                CalendarDayElement day = (CalendarDayElement)((JLabel)e.getSource()).getParent();

                if (mDoubleClickListeners != null) {
                    ActionEvent event = new ActionEvent(day, 0, "");
                    for (ActionListener listener : mDoubleClickListeners) {
                        listener.actionPerformed(event);
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getSource() instanceof JLabel) {
            CalendarDayElement day = (CalendarDayElement)((JLabel)e.getSource()).getParent();
            // setSelectedDate may switch months, since clicking a neighbouring-month cell rebuilds
            // the grid for that month, and fires listeners on a change; this second call finds the
            // date unchanged, so it only re-renders.
            setSelectedDate(day.getDate());
            setDateOfMonth(day.getDate());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /** {@inheritDoc} */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /** {@inheritDoc} */
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    public Date getCurrentDate() {
        // First day of the shown month at midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mCurrentYear, mCurrentMonth, 1);
        return calendar.getTime();
    }

    /** {@inheritDoc} */
    @Override
    public void browseLeft() {
        Calendar calendar = Calendar.getInstance();
        // The lenient calendar makes day -1 two days before the 1st, which is always in the
        // previous month; month 0 resolves to 30 December of the year before, so setMonth gets
        // month 11 and year minus 1.
        calendar.set(mCurrentYear, mCurrentMonth, -1);
        setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
    }

    /** {@inheritDoc} */
    @Override
    public void browseRight() {
        Calendar calendar = Calendar.getInstance();
        // Starting on day 1 keeps the month step from clamping a late day; month 11 rolls to month
        // 0 of the next year.
        calendar.set(mCurrentYear, mCurrentMonth, 1);
        calendar.add(Calendar.MONTH, 1);
        setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    public String getTopCaption() {
        return mTopCaption;
    }

    /** {@inheritDoc} */
    @Override
    public void refresh() {
        // Rebuilds the current month even though it is unchanged, which setMonth would skip.
        setMonthIntern(mCurrentMonth, mCurrentYear);
    }

    /**
     * Sets the events that have to appear in this month view.
     */
    public void setEvents(Collection<CalendarEvent> datas) {
        // Existing cells are updated in place without a rebuild; later rebuilds with a provider
        // set also take their events from this collection until it is replaced.
        this.mEvents = datas;

        for (CalendarDayElement day : mVisibleDays) {
            day.setEvents(getEventsForDay(day.getDate()));
        }

        render();
    }

    /**
     * Adds an action listener that will be called when a user double clicks a
     * day in the month view. The action listeners source is a
     * {@link CalendarDayElement}.
     * 
     * @param listener The action listener to add.
     */
    public void addDoubleClickListener(@Nonnull ActionListener listener) {
        // Created on first use.
        if (mDoubleClickListeners == null) {
            mDoubleClickListeners = New.list();
        }

        // Adding the same listener again is ignored, so each listener runs once per double click.
        if (!mDoubleClickListeners.contains(listener)) {
            mDoubleClickListeners.add(listener);
        }
    }

    /**
     * Removes a previously added doubleclick listener.
     * 
     * @param listener The action listener to remove.
     */
    public void removeDoubleclickActionListener(@Nonnull ActionListener listener) {
        // Does nothing if no listener was ever added.
        if (mDoubleClickListeners != null) {
            mDoubleClickListeners.remove(listener);
        }
    }
}
