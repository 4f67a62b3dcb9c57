package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.ulc.client.calendar.group.CalendarUserColumnHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * A column in a calendar
 */
public class CalendarColumn extends CalendarBasePanel implements ActionListener
   {
    /**
     * Holds the event components, laid over the half-hour grid in the same cell.
     */
    private JPanel mEventPane;
    private Date mCurrentDate;
    /**
     * Time under the last popup-menu click, rounded to 15 minutes. Used as the target of the new
     * and paste actions.
     */
    private Date mPopupDate;
    /**
     * The listener collections stay null until the first listener of their kind is added.
     */
    private Collection<ICalendarDateListener> mDateListener;
    private Collection<ICalendarEventListener> mEventListener;
    private Collection<ICalendarClipboardListener> mClipboardListener;
    /**
     * Neighbour columns, set from outside. Null when not linked.
     */
    private CalendarColumn mRight;
    private CalendarColumn mLeft;
    private CalendarColumnHeader mHeader;
    private JMenuItem mNewItem;
    private JMenuItem mPasteItem;
    private final int startHour;
    private final int endHour;

    /**
     * Constructor.
     *
     * @param focusComponent
     *            the corresponding focus component
     * @param header
     *            The header of this column
     * @param startHour
     *            The first hour displayed in this column
     * @param endHour
     *            The last hour displayed in this column
     */
    public CalendarColumn(@Nonnull UIACalendarPane focusComponent, @Nonnull CalendarColumnHeader header, final int startHour, final int endHour)
       {
        super(focusComponent);
        mHeader = header;
        this.startHour = startHour;
        this.endHour = endHour;
        setLayout(new GridBagLayout());
        setOpaque(false);

        JPanel grid = new JPanel();
        // Two rows per hour. For example, hours 8 to 18 give 20 half-hour rows.
        grid.setLayout(new GridLayout((endHour - startHour) * 2, 1));
        grid.setOpaque(false);
        // j counts half-hours from midnight, so j 16 is 8:00 and j 36 is 18:00.
        for (int j = startHour * 2; j < endHour * 2; j++)
           {
            JLabel halfAnHourLabel = new JLabel();
            if (j >= 16 && j < 36)
               {
                // 8:00 to 18:00 stays transparent, the other hours are shaded
                halfAnHourLabel.setBackground(CalendarColorUtils.setAlpha(CalendarColorConst.DAY, 0));
               }
            else
               {
                // Hours outside 8:00 to 18:00 get a faint tint of the dark color.
                halfAnHourLabel.setBackground(CalendarColorUtils.setAlpha(CalendarColorConst.DARK, 10));
               }
            halfAnHourLabel.setOpaque(true);
            // Odd rows end on a full hour and get a solid bottom line. Even rows end on a half
            // hour and get a dashed one. The last row gets no bottom line.
            if (j % 2 == 1)
               {
                // basic border
                CalendarColumnPane.setBorder(halfAnHourLabel, false, false, j != 2 * endHour - 1, false);
               }
            else
               {
                // A dashed border
                halfAnHourLabel.setBorder(new DashBorder(0, 0, (j != 2 * endHour - 1) ? 1 : 0, 0, CalendarColorConst.BORDER_COLOR));
               }

            grid.add(halfAnHourLabel);
           }
        mEventPane = new JPanel();
        mEventPane.setLayout(new CalendarColumnLayout(startHour, endHour));
        mEventPane.setOpaque(false);
        // Both panes share cell 0,0. Added first, the event pane lies on top in Swing's z-order,
        // so events cover the grid and receive mouse events first.
        add(mEventPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(grid, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // One pixel per minute, 60 per hour. For example, hours 8 to 18 give 600 pixels. The
        // popup's y-to-minute conversion relies on this.
        setMinimumSize(new Dimension(10, (endHour - startHour) * 60));
        setPreferredSize(new Dimension(10, (endHour - startHour) * 60));
        setOpaque(true);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e)
               {
                // Suppressed when the click only triggered validation (see requestFireEvent).
                if (requestFireEvent())
                   {
                    fireDateSelected(mCurrentDate);
                   }
               }
        });
        JPopupMenu menu = new JPopupMenu()
           {
            @Override
            public void show(Component invoker, int x, int y)
               {
                // y in pixels equals minutes after the start hour, rounded to the nearest quarter
                // hour. For example, y 52 gives the start hour plus 45 minutes on the column date.
                int eventStart = (int)Math.round(y / 15.0) * 15;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(getDate());
                calendar.add(Calendar.MINUTE, startHour * 60 + eventStart);
                mPopupDate = calendar.getTime();
                super.show(invoker, x, y);
               }
           };
        // The platform's menu shortcut modifier, such as Ctrl or Command.
        int commandKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        mNewItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.NewEvent) + "..."); //$NON-NLS-1$
        mNewItem.setAccelerator(KeyStroke.getKeyStroke("F5")); //$NON-NLS-1$
        mNewItem.addActionListener(this);
        menu.add(mNewItem);
        menu.addSeparator();
        JMenuItem cutItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.Cut));
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, commandKey));
        cutItem.setEnabled(false);
        menu.add(cutItem);
        JMenuItem copyItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.Copy));
        copyItem.setEnabled(false);
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, commandKey));
        menu.add(copyItem);
        mPasteItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.Paste));
        mPasteItem.addActionListener(this);
        mPasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, commandKey));
        // Enabled only if the pane had a clipboard listener when this column was built. Later
        // changes are not reflected.
        mPasteItem.setEnabled(focusComponent.hasClipboardListener());
        menu.add(mPasteItem);
        setComponentPopupMenu(menu);
       }

    @Override
    public void actionPerformed(@Nonnull ActionEvent e)
       {
        // New and paste share this listener, so the source tells them apart.
        if (e.getSource().equals(mNewItem))
           {
            fireCreateEvent(mPopupDate);
           }
        else if (e.getSource().equals(mPasteItem))
           {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // Only plain-text clipboard contents are handled. Anything else is ignored without
            // notice.
            Transferable contents = clipboard.getContents(null);
            if ((contents != null) && (contents.isDataFlavorSupported(DataFlavor.stringFlavor)))
               {
                try
                   {
                    // Failures are logged, not rethrown, so a bad clipboard simply pastes nothing.
                    String data = (String)contents.getTransferData(DataFlavor.stringFlavor);
                    firePasteEvent(mPopupDate, data);
                   }
                catch (UnsupportedFlavorException exception)
                   {
                    Logger.getLogger(CalendarColumn.class.getSimpleName()).log(Level.WARNING, "Pasting calendar event failed", exception); //$NON-NLS-1$
                   }
                catch (IOException exception)
                   {
                    Logger.getLogger(CalendarColumn.class.getSimpleName()).log(Level.WARNING, "Pasting calendar event failed", exception); //$NON-NLS-1$
                   }
               }
           }
       }

    /**
     * Get the column right of this one
     *
     * @return The column right of this one
     */
    @Nullable
    public CalendarColumn getRight()
       {
        return mRight;
       }

    void setRight(@Nullable CalendarColumn right)
       {
        this.mRight = right;
       }

    /**
     * Get the column left of this one
     *
     * @return The column left of this one
     */
    @Nullable
    public CalendarColumn getLeft()
       {
        return mLeft;
       }

    void setLeft(@Nullable CalendarColumn left)
       {
        this.mLeft = left;
       }

    /**
     * Set the current date of this column
     *
     * @param currentDate
     *            The date to set
     */
    void setDate(@Nonnull Date currentDate)
       {
        // The header shows the same date, so both are updated together.
        this.mCurrentDate = currentDate;
        mHeader.setDate(currentDate);
       }

    /**
     * Get the current date of this column
     *
     * @return The date of this column
     */
    @Nonnull
    public Date getDate()
       {
        return mCurrentDate;
       }

    /**
     * Set the events of this column<br>
     * This will remove any existing events
     *
     * @param events
     *            The events to set
     */
    protected void setEvents(@Nonnull Collection<CalendarMultiColumnEvent> events)
       {
        // Old event components are dropped. Each new one is registered with its multi-column event
        // as well as added here.
        mEventPane.removeAll();

        for (CalendarMultiColumnEvent event : events)
           {
            CalendarColumnEvent eventPane = new CalendarColumnEvent(event, this, getUIComponent());
            event.add(eventPane);
            mEventPane.add(eventPane);
           }
       }

    /**
     * Get the current displayed events in this column
     *
     * @return All the common events of this column
     */
    @Nonnull
    public Collection<CalendarColumnEvent> getEvents()
       {
        ArrayList<CalendarColumnEvent> events = new ArrayList<CalendarColumnEvent>();
        // Only CalendarColumnEvent children count. Other components are skipped.
        for (Component component : mEventPane.getComponents())
           {
            if (component instanceof CalendarColumnEvent)
               {
                events.add((CalendarColumnEvent)component);
               }
           }

        return events;
       }

    /**
     * Add an event to this column
     *
     * @param columnEvent
     *            The event to add
     */
    public void addEvent(@Nonnull CalendarColumnEvent columnEvent)
       {
        // Only the new column is set here. Callers moving an event remove it from the old column
        // themselves.
        mEventPane.add(columnEvent);
        columnEvent.setColumn(this);
       }

    /**
     * Remove an event from the column
     *
     * @param columnEvent
     *            The event to remove
     */
    public void removeEvent(@Nonnull CalendarColumnEvent columnEvent)
       {
        mEventPane.remove(columnEvent);
       }

    /**
     * Fire a date has been selected (by mouse click)
     *
     * @param selectedDate
     *            The selected date
     */
    private void fireDateSelected(@Nonnull Date selectedDate)
       {
        // Nothing to notify until a listener has been added.
        if (mDateListener != null)
           {
            for (ICalendarDateListener listener : mDateListener)
               {
                listener.dateSelected(selectedDate);
               }
           }
       }

    /**
     * Fire an event listener that a new event shall be created
     *
     * @param selectedDate
     *            The appointments date (right click date)
     */
    private void fireCreateEvent(@Nonnull Date selectedDate)
       {
        // The attendee is null unless the header is a user column header, and listeners receive it
        // as is.
        CalendarAttendee attendee = getAttendee();

        if (mEventListener != null)
           {
            for (ICalendarEventListener listener : mEventListener)
               {
                listener.createEvent(selectedDate, attendee);
               }
           }
       }

    /**
     * Fire an event listener that a paste shall be executed
     *
     * @param date
     *            the date
     * @param clipboard
     *            the clipboard contents
     */
    private void firePasteEvent(@Nonnull Date date, @Nonnull String clipboard)
       {
        if (mClipboardListener != null)
           {
            for (ICalendarClipboardListener listener : mClipboardListener)
               {
                listener.pasteEvent(date, clipboard);
               }
           }
       }

    /**
     * Add a new date listener that is notified on date selection
     *
     * @param listener
     *            The new listener to add
     */
    public void addDateListener(@Nonnull ICalendarDateListener listener)
       {
        // Created on first use. A listener already present by equals is not added twice.
        if (mDateListener == null)
           {
            mDateListener = new ArrayList<ICalendarDateListener>();
           }
        if (!mDateListener.contains(listener))
           {
            mDateListener.add(listener);
           }
       }

    /**
     * Get the column event for this calendar event
     *
     * @param event
     *            The event this column event shall represent
     * @return The found calendar event or null if this column has no event related to the input one
     */
    @Nullable
    public CalendarColumnEvent getEvent(@Nonnull CalendarEvent event)
       {
        // The first match by equals wins. Null is returned when none matches.
        for (Component component : mEventPane.getComponents())
           {
            if (component instanceof CalendarColumnEvent)
               {
                CalendarColumnEvent columnEvent = (CalendarColumnEvent)component;
                if (columnEvent.getEvent().equals(event))
                   {
                    return columnEvent;
                   }
               }
           }
        return null;
       }

    /**
     * Add a new event listener that is notified on event shall be created
     *
     * @param listener
     *            The listener to add
     */
    public void addEventListener(@Nonnull ICalendarEventListener listener)
       {
        if (mEventListener == null)
           {
            mEventListener = new ArrayList<ICalendarEventListener>();
           }
        if (!mEventListener.contains(listener))
           {
            mEventListener.add(listener);
           }
       }

    /**
     * Add a new clipboard listener that is notified on paste
     *
     * @param listener
     *            The listener to add
     */
    public void addClipboardListener(@Nonnull ICalendarClipboardListener listener)
       {
        if (mClipboardListener == null)
           {
            mClipboardListener = new ArrayList<ICalendarClipboardListener>();
           }
        if (!mClipboardListener.contains(listener))
           {
            mClipboardListener.add(listener);
           }
       }

    /**
     * Get the header of this column
     *
     * @return The header of this column
     */
    @Nonnull
    public CalendarColumnHeader getHeader()
       {
        return mHeader;
       }

    /**
     * Try to get the attendee related to this column
     *
     * @return The corresponding attendee or null if the header is no user column header
     */
    @Nullable
    private CalendarAttendee getAttendee()
       {
        // Only user column headers carry an attendee.
        CalendarColumnHeader header = getHeader();
        if (header instanceof CalendarUserColumnHeader)
           {
            return ((CalendarUserColumnHeader)header).getAttendee();
           }
        return null;
       }

    /**
     * Get the first visible hour in this column
     *
     * @return The first visible hour in this column
     */
    public int getStartHour()
       {
        return startHour;
       }

    /**
     * Get the hour at which this column ends
     *
     * @return The end hour of this column
     */
    public int getEndHour()
       {
        return endHour;
       }
   }
