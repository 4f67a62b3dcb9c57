/*
 * Abstract Swing pane that shows days as side-by-side time columns under a row of headers, with
 * hour captions on the left and a current-time line drawn across the columns while today is
 * visible. A subclass supplies the renderer and refresh. Callers run initColumns to build the
 * columns, updateColumns to give them dates and setEvents to hand each column the events touching
 * its day, after which render draws them. Columns and event components report user actions back to
 * this pane. The pane either routes selection changes to the UI component or applies them itself,
 * and it forwards event and clipboard actions to its own registered listeners.
 */
package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.java.New;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.calendar.group.CalendarUserColumnHeader;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public abstract class CalendarColumnPane extends CalendarPane implements ActionListener,
                                                                         ICalendarDateListener,
                                                                         ICalendarEventListener,
                                                                         ICalendarClipboardListener
{

    /**
     * The current selection. setSelections compares mSelectedDate with equals, so it must be
     * non-null before any selection arrives; mSelectedEvent is compared by reference.
     */
    protected Date mSelectedDate;
    @Nullable
    protected CalendarEvent mSelectedEvent;
    /**
     * Filled by initColumns; render, updateColumns, setEvents and updateHeaderCaptions iterate it,
     * so initColumns has to run first.
     */
    private CalendarColumn[] mColumns;
    @Nullable
    private ICalendarEventProvider mProvider;
    private final ICalendarDayRenderer mRenderer;
    private final JScrollPane mContentScroll;
    /**
     * Set once the first paint has scrolled the viewport to the middle of the day range.
     */
    private boolean mInitialized;
    /**
     * True when updateColumns gave some column today's date; paintChildren draws the current-time
     * marker only then.
     */
    private boolean mTodayVisible;
    private ArrayList<ICalendarDateListener> mDateListener;
    private ArrayList<ICalendarEventListener> mEventListener;
    private ArrayList<ICalendarClipboardListener> mClipboardListener;
    /**
     * Repaints the body every minute so the marker moves. It is restarted after each body paint,
     * started in addNotify and stopped in removeNotify.
     */
    private final Timer mRepaintTimer;
    private final JPanel mHeaderPane;
    private final JPanel mColumnPane;
    private final int startHour;
    private final int endHour;


    /**
     * Covers the whole day, hours 0 to 24.
     */
    public CalendarColumnPane(@Nonnull Locale locale, @Nonnull final UIACalendarPane focusComponent)
    {
        this(locale, focusComponent, 0, 24);
    }


    public CalendarColumnPane(@Nonnull Locale locale, @Nonnull final UIACalendarPane focusComponent, int startHour, int endHour)
    {
        super(locale, focusComponent);

        this.startHour = startHour;
        this.endHour = endHour;

        // Pixel sizes of spacers, captions and gaps go through the look-and-feel scaling factor.
        UAScalingFactor factor = UIALookAndFeelHelper.getScalingFactor();
        final int one = factor.scale(1);
        final int two = factor.scale(2);
        final int four = factor.scale(4);
        final int eight = factor.scale(8);
        final int ten = factor.scale(10);
        final int fourteen = factor.scale(14);
        final int fifty = factor.scale(50);
        this.setLayout(new BorderLayout(0, eight));
        this.setMinimumSize(new Dimension(0, 0));

        this.mRenderer = this.createRenderer();
        this.mHeaderPane = new JPanel();
        this.mHeaderPane.setOpaque(false);

        // The header row is padded with a left spacer as wide as the hour captions and a right
        // spacer for the vertical scroll bar, so each column header lines up with its column
        // below.
        JPanel headerWrapperPane = new JPanel();
        headerWrapperPane.setLayout(new BorderLayout());
        headerWrapperPane.setOpaque(false);

        JLabel scrollBarSpacer = new JLabel();
        scrollBarSpacer.setMinimumSize(new Dimension(fourteen, one));
        scrollBarSpacer.setPreferredSize(new Dimension(fourteen, one));

        JLabel hourCaptionSpacer = new JLabel();
        hourCaptionSpacer.setMinimumSize(new Dimension(fifty, ten));
        hourCaptionSpacer.setPreferredSize(new Dimension(fifty, ten));

        headerWrapperPane.add(hourCaptionSpacer, BorderLayout.WEST);
        headerWrapperPane.add(scrollBarSpacer, BorderLayout.EAST);
        headerWrapperPane.add(this.mHeaderPane, BorderLayout.CENTER);

        JPanel hourCaptionPane = new JPanel();
        // One grid row per hour; each caption label gets a right border, and all but the last get
        // a bottom border.
        hourCaptionPane.setLayout(new GridLayout(endHour - startHour, 1));
        hourCaptionPane.setOpaque(false);

        for (int j = startHour; j < endHour; j++)
        {
            // A caption reads 07:00 for j = 7.
            JLabel hour = new JLabel(String.format("%02d:00", j));
            hour.setOpaque(false);
            setBorder(hour, false, false, j != endHour - 1, true);
            hour.setBorder(new CompoundBorder(hour.getBorder(), new EmptyBorder(two, eight, two, four)));
            hour.setMinimumSize(new Dimension(fifty, ten));
            hour.setPreferredSize(new Dimension(fifty, ten));

            hourCaptionPane.add(hour);
            hour.setVerticalAlignment(SwingConstants.TOP);
            hour.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        this.mColumnPane = new JPanel();
        this.mColumnPane.setOpaque(false);

        // draws the current-time marker over the columns when today is visible
        JPanel southPane = new JPanel()
        {
            @Override
            protected void paintChildren(Graphics g)
            {
                super.paintChildren(g);
                if (CalendarColumnPane.this.mTodayVisible)
                {
                    g.setColor(CalendarColorConst.MARKER);
                    // The marker y is the minutes since startHour, matching the
                    // one-pixel-per-minute column layout: at 14:30 with startHour 8, it is 870 -
                    // 480 = 390.
                    int minutes = CalendarDateUtils.getMinutes(new Date()) - (startHour * 60);
                    g.drawLine(0, minutes, this.getWidth(), minutes);
                }
                // Restarting here makes the next timed repaint come a full minute after the latest
                // paint, whatever caused that paint.
                CalendarColumnPane.this.mRepaintTimer.restart();
            }
        };

        this.mRepaintTimer = new Timer(60000, e -> southPane.repaint());
        this.mRepaintTimer.setRepeats(true);
        this.mRepaintTimer.start();

        southPane.setLayout(new BorderLayout());
        southPane.setOpaque(false);
        southPane.add(this.mColumnPane, BorderLayout.CENTER);
        southPane.add(hourCaptionPane, BorderLayout.WEST);

        // Hour captions and columns scroll together in one viewport, while the header row stays
        // fixed above it.
        this.mContentScroll = new JScrollPane(southPane);
        this.mContentScroll.setOpaque(false);

        JPanel weekPane = new JPanel();
        weekPane.setLayout(new BorderLayout());
        weekPane.setOpaque(false);
        weekPane.add(headerWrapperPane, BorderLayout.NORTH);
        weekPane.add(this.mContentScroll, BorderLayout.CENTER);
        this.add(weekPane);
        // One scroll unit moves 10 pixels, which is 10 minutes of the day.
        this.mContentScroll.getVerticalScrollBar().setUnitIncrement(10);
    }


    /**
     * Builds one column with its own header and attaches the shared resize adapter to that header,
     * so a header resize triggers updateHeaderCaptions. Subclasses may override this to supply
     * other headers or columns.
     */
    @Nonnull
    protected CalendarColumn createCalendarColumn(@Nonnull UIACalendarPane focusComponent, @Nonnull ComponentListener adapter, int index, int startHour, int endHour)
    {
        CalendarColumnHeader header = new CalendarColumnHeader(this.getUserLocale());
        header.addComponentListener(adapter);
        return new CalendarColumn(focusComponent, header, startHour, endHour);
    }


    public void initColumns(int count)
    {
        // When columns are being replaced and the first old header is a CalendarUserColumnHeader
        // whose attendee number is not 0, the header row keeps its current preferred size before
        // the old headers are removed.
        int componentCount = this.mHeaderPane.getComponentCount();
        if (componentCount != 0)
        {
            Dimension dimension = this.mHeaderPane.getPreferredSize();
            Component component = this.mHeaderPane.getComponent(0);
            if (component instanceof CalendarUserColumnHeader)
            {
                CalendarUserColumnHeader columnHeader = (CalendarUserColumnHeader) component;
                boolean isEmptyUser = columnHeader.getAttendee().getNumber() == 0;
                if(!isEmptyUser)
                {
                    this.mHeaderPane.setPreferredSize(dimension);
                }

            }
            this.mHeaderPane.removeAll();
        }
        // Headers and columns both use a one-row grid of count cells, so header i sits above
        // column i with the same width.
        this.mHeaderPane.setLayout(new GridLayout(1, count));
        this.mColumnPane.removeAll();
        this.mColumnPane.setLayout(new GridLayout(1, count));

        // One adapter is shared by all headers created below.
        ComponentListener adapter = new ComponentAdapter()
        {

            @Override
            public void componentResized(ComponentEvent e)
            {
                CalendarColumnPane.this.updateHeaderCaptions();
            }

        };

        this.mColumns = new CalendarColumn[count];
        for (int i = 0; i < count; i++)
        {
            CalendarColumn column = createCalendarColumn(this.getUIComponent(), adapter, i, this.startHour, this.endHour);

            this.mHeaderPane.add(column.getHeader());
            // The pane listens to every column and relays their date, event and clipboard
            // callbacks to its own listeners.
            column.addDateListener(this);
            column.addEventListener(this);
            column.addClipboardListener(this);

            // Only odd columns get left and right borders, which separates neighbours without
            // drawing double lines.
            setBorder(column, false, i % 2 == 1, false, i % 2 == 1);
            this.mColumnPane.add(column);
            this.mColumns[i] = column;
        }

        // Links each column to its neighbours; the first column has no left neighbour and the last
        // has no right neighbour.
        for (int i = 0; i < count; i++)
        {
            if (i > 0)
            {
                this.mColumns[i].setLeft(this.mColumns[i - 1]);
            }
            if (i < count - 1)
            {
                this.mColumns[i].setRight(this.mColumns[i + 1]);
            }
        }
    }

    @Nonnull
    protected abstract ICalendarDayRenderer createRenderer();


    protected abstract void refresh();


    /**
     * Does nothing when no provider is set.
     */
    protected void fetchEvents(@Nonnull Date startTime, @Nonnull Date endTime)
    {
        if (this.mProvider != null)
        {
            this.mProvider.getEvents(startTime, endTime);
        }
    }


    /**
     * Assigns one date per column in order, each reset to local midnight, and recomputes whether
     * today is shown. It needs initColumns first and exactly one date per column; otherwise it
     * throws IllegalArgumentException.
     */
    protected void updateColumns(@Nonnull Date... dates)
    {
        if (dates.length != this.mColumns.length)
        {
            throw new IllegalArgumentException("Amount of dates for columns need to match #getColumnCount()");
        }

        this.mTodayVisible = false;
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < dates.length; i++)
        {
            Date day = dates[i];
            calendar.setTime(day);
            // AM together with HOUR 0 on the 12-hour clock fields gives midnight.
            calendar.set(Calendar.AM_PM, Calendar.AM);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_MONTH, 0);
            Date date = calendar.getTime();

            if (CalendarDateUtils.sameDay(date, new Date()))
            {
                this.mTodayVisible = true;
            }
            this.mColumns[i].setDate(date);
        }
    }

    @Nonnull
    protected final LocalDate convertToLocalDateViaInstant(@Nonnull Date dateToConvert)
    {
        // Uses the system default time zone to turn the instant into a local date.
        return dateToConvert.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }


    /**
     * Week number as defined by the default Calendar instance's locale rules.
     */
    protected final int getWeekOfYear(@Nonnull Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }


    /**
     * Returns the year the given week number belongs to. A December date in week 1 counts toward
     * the next year, and a January date in week 52 or 53 counts toward the previous one; for
     * example, 31 December with weeknr 1 gives the following year.
     */
    protected final int getYearOfKW(@Nonnull Date date, int weeknr)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        if ((month == Calendar.DECEMBER) && (weeknr == 1))
        {
            year += 1;
        }
        else if ((month == Calendar.JANUARY) && (weeknr >= 52))
        {
            year -= 1;
        }

        return year;
    }


    protected void fireEventSelected(@Nullable CalendarEvent selectedEvent, @Nonnull Date date)
    {
        // Nothing is sent when no event is given.
        if (selectedEvent != null)
        {
            if (this.mEventListener != null)
            {
                for (ICalendarEventListener listener : this.mEventListener)
                {
                    listener.eventSelected(selectedEvent, date);
                }
            }
        }
    }

    protected void fireDaySelected(@Nonnull Date selectedDate)
    {
        if (this.mDateListener != null)
        {
            for (ICalendarDateListener listener : this.mDateListener)
            {
                listener.dateSelected(selectedDate);
            }
        }
    }

    /**
     * Header captions are recomputed after each layout so they fit the new column widths.
     */
    @Override
    public void doLayout()
    {
        super.doLayout();
        this.updateHeaderCaptions();
    }


    @Override
    public void addNotify()
    {
        super.addNotify();
        this.mRepaintTimer.start();
    }


    @Override
    public void removeNotify()
    {
        this.mRepaintTimer.stop();
        super.removeNotify();
    }


    @Override
    protected void paintComponent(@Nonnull Graphics g)
    {
        super.paintComponent(g);
        // On the first paint, the viewport is scrolled so the middle of the day range is centered.
        // Twenty-four hours are 1440 pixels, so a 600-pixel-high scroll pane starts at y = 420,
        // which is 07:00.
        if (!this.mInitialized)
        {
            this.mContentScroll.getHeight();
            this.mContentScroll.getLocationOnScreen();
            int y = ((60 * (this.endHour - this.startHour)) - this.mContentScroll.getHeight()) / 2;
            this.mContentScroll.getViewport().setViewPosition(new Point(0, y));
            this.mInitialized = true;
        }
    }


    /**
     * Applies one caption size to all headers: the highest ordinal among the headers' maximum
     * sizes, starting from Full, so every header uses the same format.
     */
    protected void updateHeaderCaptions()
    {
        CalendarDateUtils.CaptionSize max = CalendarDateUtils.CaptionSize.Full;
        for (CalendarColumn column : this.mColumns)
        {
            CalendarColumnHeader header = column.getHeader();
            CalendarDateUtils.CaptionSize captionSize = header.getMaximumCaptionSize();
            if (captionSize.ordinal() > max.ordinal())
            {
                max = captionSize;
            }
        }
        for (CalendarColumn column : this.mColumns)
        {
            CalendarColumnHeader header = column.getHeader();
            header.setCaptionSize(max);
        }
    }


    /**
     * Stores the new selection and re-renders every column. It then notifies date listeners if the
     * date changed by equals, and event listeners if the event changed by reference; event
     * listeners may receive a null event when the selection was cleared.
     */
    private void setSelections(@Nonnull Date selectedDate, @Nullable CalendarEvent selectedEvent)
    {
        boolean fireEventListener = this.mSelectedEvent != selectedEvent;
        boolean fireDateListener = !this.mSelectedDate.equals(selectedDate);

        this.mSelectedDate = selectedDate;
        this.mSelectedEvent = selectedEvent;

        this.render();

        if (fireDateListener)
        {
            if (this.mDateListener != null)
            {
                for (ICalendarDateListener listener : this.mDateListener)
                {
                    listener.dateSelected(selectedDate);
                }
            }
        }

        if (fireEventListener)
        {
            if (this.mEventListener != null)
            {
                for (ICalendarEventListener listener : this.mEventListener)
                {
                    listener.eventSelected(selectedEvent, selectedDate);
                }
            }
        }
    }


    public void setCalendarEventProvider(@Nullable ICalendarEventProvider provider)
    {
        this.mProvider = provider;
    }


    public void render()
    {
        for (CalendarColumn day : this.mColumns)
        {
            // The renderer draws each column with the current selected date and event; the pane is
            // repainted afterwards.
            this.mRenderer.renderCalendarDay(day, this.mSelectedDate, this.mSelectedEvent);
        }
        this.repaint();
    }


    /**
     * Listener lists are created on first registration, and a listener already present by equals
     * is not added twice; addEventListener and addClipboardListener follow the same rule.
     */
    public void addDateListener(@Nonnull ICalendarDateListener listener)
    {
        if (this.mDateListener == null)
        {
            this.mDateListener = New.arrayList();
        }
        if (!this.mDateListener.contains(listener))
        {
            this.mDateListener.add(listener);
        }
    }

    public void addEventListener(@Nonnull ICalendarEventListener listener)
    {
        if (this.mEventListener == null)
        {
            this.mEventListener = New.arrayList();
        }
        if (!this.mEventListener.contains(listener))
        {
            this.mEventListener.add(listener);
        }
    }


    public void addClipboardListener(@Nonnull ICalendarClipboardListener listener)
    {
        if (this.mClipboardListener == null)
        {
            this.mClipboardListener = New.arrayList();
        }
        if (!this.mClipboardListener.contains(listener))
        {
            this.mClipboardListener.add(listener);
        }
    }


    /**
     * When the UI component has a selection listener attached, the change goes to it with the old
     * and new selection and the event cleared, and nothing is applied here. Otherwise the date is
     * selected locally and the event selection is cleared.
     */
    @Override
    public void dateSelected(@Nonnull Date selectedDate)
    {
        if(this.getUIComponent().isSelectionListenerAttached())
        {
            this.getUIComponent().changeSelection(this.mSelectedEvent, null, this.mSelectedDate, selectedDate);
        }
        else
        {
            this.setSelections(selectedDate, null);
        }

    }

    @Override
    public void eventSelected(@Nullable CalendarEvent event, @Nonnull Date date)
    {
        // Routed like dateSelected, but the event passed in is kept as the new selection.
        if(this.getUIComponent().isSelectionListenerAttached())
        {
            this.getUIComponent().changeSelection(this.mSelectedEvent, event, this.mSelectedDate, date);
        }
        else
        {
            this.setSelections(date, event);
        }
    }


    @Override
    protected void setSelection(@Nullable CalendarEvent event, @Nullable Date date)
    {
        // A null date keeps the currently selected date.
        this.setSelections(date == null ? this.mSelectedDate: date, event);
    }


    /**
     * Event callbacks from columns and event components are passed unchanged to every registered
     * event listener; the methods down to eventMoved all work this way.
     */
    @Override
    public void createEvent(@Nonnull Date date, @Nullable CalendarAttendee attendee)
    {
        if (this.mEventListener != null)
        {
            for (ICalendarEventListener listener : this.mEventListener)
            {
                listener.createEvent(date, attendee);
            }

        }
    }


    @Override
    public void deleteEvent(@Nonnull CalendarEvent event)
    {
        if (this.mEventListener != null)
        {
            for (ICalendarEventListener listener : this.mEventListener)
            {
                listener.deleteEvent(event);
            }
        }
    }


    @Override
    public void editEvent(@Nonnull CalendarEvent event)
    {
        if (this.mEventListener != null)
        {
            for (ICalendarEventListener listener : this.mEventListener)
            {
                listener.editEvent(event);
            }
        }
    }


    @Override
    public void mapEvent(@Nonnull CalendarEvent event)
    {
        if (this.mEventListener != null)
        {
            for (ICalendarEventListener listener : this.mEventListener)
            {
                listener.mapEvent(event);
            }
        }
    }


    @Override
    public void identifierOpenEvent(@Nonnull CalendarEvent event)
    {
        if (this.mEventListener != null)
        {
            for (ICalendarEventListener listener : this.mEventListener)
            {
                listener.identifierOpenEvent(event);
            }
        }
    }


    @Override
    public void eventMoved(@Nonnull CalendarEvent event, @Nonnull Date start, @Nonnull Date end)
    {
        if (this.mEventListener != null)
        {
            for (ICalendarEventListener listener : this.mEventListener)
            {
                listener.eventMoved(event, start, end);
            }
        }
    }


    /**
     * Clipboard callbacks are forwarded the same way to every registered clipboard listener.
     */
    @Override
    public void cutEvent(@Nonnull CalendarEvent event)
    {
        if (this.mClipboardListener != null)
        {
            for (ICalendarClipboardListener listener : this.mClipboardListener)
            {
                listener.cutEvent(event);
            }
        }
    }


    @Override
    public void copyEvent(@Nonnull CalendarEvent event)
    {
        if (this.mClipboardListener != null)
        {
            for (ICalendarClipboardListener listener : this.mClipboardListener)
            {
                listener.copyEvent(event);
            }
        }
    }


    @Override
    public void pasteEvent(@Nonnull Date date, @Nonnull String clipboard)
    {
        if (this.mClipboardListener != null)
        {
            for (ICalendarClipboardListener listener : this.mClipboardListener)
            {
                listener.pasteEvent(date, clipboard);
            }
        }
    }


    /**
     * Each CalendarEvent is wrapped once, and the same wrapper goes to every column whose day it
     * covers, so columns share a multi-day event; the pane listens to each wrapper. Columns need
     * their dates from updateColumns before this runs.
     */
    @Override
    protected void setEvents(@Nonnull Collection<CalendarEvent> datas)
    {
        Collection<CalendarMultiColumnEvent> weekEvents = New.collection();
        for (CalendarEvent event : datas)
        {
            CalendarMultiColumnEvent value = new CalendarMultiColumnEvent(event);
            value.addCalendarEventListener(this);
            value.addCalendarDateListener(this);
            value.addCalendarClipbaordListener(this);
            weekEvents.add(value);
        }

        for (CalendarColumn column : this.mColumns)
        {
            column.setEvents(this.getEventsForDay(column.getDate(), weekEvents));
        }

        this.render();
    }

    @Nonnull
    private Collection<CalendarMultiColumnEvent> getEventsForDay(@Nonnull Date day, Collection<CalendarMultiColumnEvent> calendarWeekEvents)
    {
        Collection<CalendarMultiColumnEvent> list = New.collection();
        for (CalendarMultiColumnEvent week : calendarWeekEvents)
        {
            CalendarEvent event = week.getEvent();
            // The event is included when the day is on or after the start day and before the end
            // time, or when the day is the end day. For an event from Monday 10:00 to Wednesday
            // 09:00, the Monday, Tuesday and Wednesday midnight columns all match.
            if (((day.after(event.getStartTime())) || (CalendarDateUtils.sameDay(day, event.getStartTime()))) && (day.before(event.getEndTime())) || (CalendarDateUtils.sameDay(day, event.getEndTime())))
            {
                list.add(week);
            }
        }
        return list;
    }


    /**
     * Draws 1-pixel lines on the chosen edges in the calendar border colour, replacing any border
     * the component had.
     */
    public static void setBorder(JComponent component, boolean top, boolean left, boolean bottom, boolean right)
    {
        component.setBorder(new MatteBorder(top ? 1 : 0, left ? 1
                : 0, bottom ? 1 : 0, right ? 1 : 0, CalendarColorConst.BORDER_COLOR));
    }

}
