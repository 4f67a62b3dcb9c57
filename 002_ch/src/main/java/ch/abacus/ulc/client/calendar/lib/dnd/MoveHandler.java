/*
 * Lets the user drag a calendar event up, down and across day columns, snapping its top to
 * 15-pixel steps and reporting the new start and end through the multi-column event. A drag
 * gesture in the middle band of a piece starts the move and records where it was grabbed. Each
 * mouse drag recomputes the top from the cursor and shifts all pieces one column when the cursor
 * leaves the column sideways. When the event runs past the column's end, it is split over the
 * following columns. Mouse release reports the final times. The code treats one vertical pixel as
 * one minute, offset by the column's start hour.
 */
package ch.abacus.ulc.client.calendar.lib.dnd;

import ch.abacus.java.JREUtil;
import ch.abacus.java.New;
import ch.abacus.ulc.client.calendar.lib.CalendarColumn;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnEvent;
import ch.abacus.ulc.client.calendar.lib.CalendarMultiColumnEvent;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import javax.annotation.Nonnull;

public class MoveHandler extends MouseAdapter implements MouseMotionListener, DragGestureListener {
    /**
     * Snap step for the piece's top: positions round to the nearest multiple, so 37 becomes 30 and
     * 38 becomes 45.
     */
    private static final int     GRIDSIZE = 15;
    private static final int     MINUTES  = 24 * 60;

    private final CalendarMultiColumnEvent mEvent;
    /**
     * Event length in whole minutes, fixed at construction; a move keeps it, so only the start
     * changes. A 90-minute event gives 90.
     */
    private final int            mTotal;
    private boolean              mDragging;
    /**
     * Distance from the piece's top to the point where it was grabbed, so the top stays that far
     * above the cursor while dragging.
     */
    private int                  mYOffset;
    private Date                 mStartDate;
    private Date                 mEndDate;

    public MoveHandler(@Nonnull final CalendarMultiColumnEvent event) {
        mEvent = event;
        long start = mEvent.getEvent().getStartTime().getTime();
        long end = mEvent.getEvent().getEndTime().getTime();
        mTotal = (int)((end - start) / 1000 / 60);// Minutes
    }

    public void register(@Nonnull final CalendarColumnEvent event) {
        // Listeners are attached only to editable events, and not when isJava8OrLater is true
        // while isJava9OrLater is false.
        if ((!JREUtil.isJava8OrLater() || JREUtil.isJava9OrLater()) && !event.getEvent().isReadOnly()) {
            event.addMouseListener(this);
            event.addMouseMotionListener(this);
            DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(event, DnDConstants.ACTION_MOVE, this);
        }
    }

    public void unregister(@Nonnull final CalendarColumnEvent event) {
        event.removeMouseListener(this);
        event.removeMouseMotionListener(this);
    }

    @Override
    public void mouseReleased(@Nonnull final MouseEvent e) {
        // Clears the flag first, then reports the final times of the piece under the mouse on its
        // column's date; the length stays mTotal.
        if (mDragging) {
            mDragging = false;
            final CalendarColumnEvent component = (CalendarColumnEvent)e.getSource();
            fireResizeStopped(component, component.getY() + 60 * component.getColumn().getStartHour(), component.getY() + 60 * component.getColumn().getStartHour() + mTotal);
        }
    }

    public boolean isInMoveBounds(@Nonnull final CalendarColumnEvent component, @Nonnull final Point point) {
        // Only points more than 10 pixels from both edges start a move, while ResizeHandler takes
        // points within 10 pixels of an edge, so the two zones do not overlap.
        return point.getY() > 10 && point.getY() < component.getHeight() - 10;
    }

    @Override
    public void mouseDragged(@Nonnull final MouseEvent e) {
        if (mDragging) {
            final CalendarColumnEvent event = (CalendarColumnEvent)e.getSource();
            CalendarColumn column = event.getColumn();

            // New top relative to the column: the cursor's screen position, minus the column's
            // screen top, minus the grab offset.
            int eventStart = (int)(e.getYOnScreen() - column.getLocationOnScreen().getY() - mYOffset);
            // Example: a raw value of 52 gives 52/15 = 3.47, which rounds to 3, so the top is 45.
            eventStart = (int)Math.round(eventStart / (double)GRIDSIZE) * GRIDSIZE;

            final Collection<CalendarColumn> repaintColumns = New.set();
            final Collection<CalendarColumnEvent> repaintEvents = New.set();

            // The top may go up to startHour*60 above the column origin, which maps to midnight,
            // and must stay below 1440; outside this range no piece moves in this step.
            if (eventStart >= -column.getStartHour() * 60 && eventStart < MINUTES) {
                final int xLocation = (int)(e.getXOnScreen() - column.getLocationOnScreen().getX());
                // Crossing the right or left edge moves the whole event one column. The column
                // variable switches only if the shift happened, so later sizing uses the column
                // the piece now sits in.
                if (xLocation > column.getWidth()) {
                    if (shiftRight(repaintColumns, repaintEvents)) {
                        column = column.getRight();
                    }
                } else if (xLocation < 0) {
                    if (shiftLeft(repaintColumns, repaintEvents)) {
                        column = column.getLeft();
                    }
                }

                if (eventStart + mTotal > MINUTES) {// event runs past the end of the column, continue it in the following columns
                    setBounds(event, 0, eventStart, column.getWidth(), MINUTES - eventStart, repaintEvents);
                    // Minutes left for later columns: a start of 1380 and a length of 180 give a
                    // first part of 60 and an overlap of 120.
                    int overlap = mTotal + eventStart - MINUTES;
                    CalendarColumn lastColumn;
                    // Each column the remaining time covers completely gets a full-height piece.
                    // With an overlap of 1500, one column is filled and 60 remains for the next.
                    // The loop stops early at the last column.
                    for (lastColumn = column.getRight(); overlap > MINUTES && lastColumn != null; lastColumn = lastColumn.getRight(), overlap -= MINUTES) {
                        final CalendarColumnEvent columnEvent = createEvent(event, lastColumn, repaintEvents);
                        setBounds(columnEvent, 0, 0, lastColumn.getWidth(), MINUTES, repaintEvents);
                    }
                    if (lastColumn != null) {
                        final CalendarColumnEvent columnEvent = createEvent(event, lastColumn, repaintEvents);
                        setBounds(columnEvent, 0, 0, lastColumn.getWidth(), overlap, repaintEvents);
                    }
                } else {
                    // The whole event fits in one column, so pieces left in other columns by an
                    // earlier overflow are dropped. The list is copied because mEvent.remove
                    // changes it inside the loop.
                    setBounds(event, 0, eventStart, column.getWidth(), mTotal, repaintEvents);
                    for (final CalendarColumnEvent columnEvent : new ArrayList<>(mEvent.getColumnEvents())) {
                        if (columnEvent != event) {
                            columnEvent.getColumn().removeEvent(columnEvent);
                            repaintColumns.add(columnEvent.getColumn());
                            mEvent.remove(columnEvent);
                        }
                    }
                }
            }

            // Times use the column after any shift. Minutes since midnight are the piece's y plus
            // 60 per start hour, so y 300 with start hour 8 gives 780.
            fireResizing(repaintEvents, column.getDate(), event.getY() + 60 * column.getStartHour(), event.getY() + 60 * column.getStartHour() + mTotal);

            repaint(repaintColumns, repaintEvents);
        }
    }

    /**
     * Moves a piece and queues it for repaint only if its top changed; a change of width or height
     * alone is not queued.
     */
    private void setBounds(@Nonnull final CalendarColumnEvent event, final int x, final int y, final int width, final int height,
            @Nonnull final Collection<CalendarColumnEvent> repaintEvents) {
        final int lastY = event.getY();
        event.setBounds(x, y, width, height);
        if (lastY != y) {
            repaintEvents.add(event);
        }
    }

    /**
     * Moves every piece one column right and returns true, or returns false with no change when
     * the first piece's column has no right neighbour. A piece pushed past the last column is
     * removed from its column and from the event. The list is copied because of those removals and
     * is walked in reverse order.
     */
    private boolean shiftRight(@Nonnull final Collection<CalendarColumn> repaintColumns, @Nonnull final Collection<CalendarColumnEvent> repaintEvents) {
        if (mEvent.getFirst().getColumn().getRight() == null) {
            return false; // we are on edge no further right!
        }

        final ArrayList<CalendarColumnEvent> events = new ArrayList<>(mEvent.getColumnEvents());
        Collections.reverse(events);
        for (final CalendarColumnEvent event : events) {
            repaintEvents.add(event);
            final CalendarColumn column = event.getColumn();
            final CalendarColumn right = column.getRight();
            if (right != null) {
                right.addEvent(event);
                repaintColumns.add(column);
                repaintColumns.add(right);
            } else {
                column.removeEvent(event);
                repaintColumns.add(column);
                mEvent.remove(event);
            }
        }
        return true;
    }

    /**
     * Moves each piece that has a left neighbour one column left. Returns false with no change
     * when the first piece's column has none.
     */
    private boolean shiftLeft(@Nonnull final Collection<CalendarColumn> repaintColumns, @Nonnull final Collection<CalendarColumnEvent> repaintEvents) {
        if (mEvent.getFirst().getColumn().getLeft() == null) {
            return false; // we are on edge no further left!
        }

        for (final CalendarColumnEvent event : mEvent.getColumnEvents()) {
            repaintEvents.add(event);
            final CalendarColumn column = event.getColumn();
            final CalendarColumn left = column.getLeft();
            if (left != null) {
                left.addEvent(event);
                repaintColumns.add(column);
                repaintColumns.add(left);
            }
        }
        return true;
    }

    /**
     * Repaints every changed column. If any piece changed, all pieces of the event are repainted,
     * not only the changed ones.
     */
    private void repaint(@Nonnull final Collection<CalendarColumn> columns, @Nonnull final Collection<CalendarColumnEvent> events) {
        for (final CalendarColumn column : columns) {
            column.repaint();
        }
        if (!events.isEmpty()) {
            for (final CalendarColumnEvent event : mEvent.getColumnEvents()) {
                event.repaint();
            }
        }
    }

    /**
     * Returns the piece this event already has in lastColumn. Otherwise it creates one with the
     * dragged piece's colours and adds it to the column, the event and the repaint set.
     */
    private @Nonnull CalendarColumnEvent createEvent(@Nonnull final CalendarColumnEvent event, @Nonnull final CalendarColumn lastColumn,
            @Nonnull final Collection<CalendarColumnEvent> repaintEvents) {
        CalendarColumnEvent columnEvent = lastColumn.getEvent(event.getEvent());
        if (columnEvent == null) {
            columnEvent = new CalendarColumnEvent(event.getMultiColumnEvent(), lastColumn, event.getUIComponent());
            columnEvent.setForeground(event.getForeground());
            columnEvent.setBackground(event.getBackground());
            lastColumn.addEvent(columnEvent);
            repaintEvents.add(columnEvent);
            mEvent.add(columnEvent);
        }
        return columnEvent;
    }

    @Override
    public void dragGestureRecognized(@Nonnull final DragGestureEvent dge) {
        final Point point = dge.getDragOrigin();
        final CalendarColumnEvent mComponent = (CalendarColumnEvent)dge.getComponent();
        if (isInMoveBounds(mComponent, point)) {
            // The grab height becomes the offset used by every later mouseDragged call.
            mYOffset = (int)point.getY();
            mDragging = true;
            fireResizeStarted(mComponent, mComponent.getY() + 60 * mComponent.getColumn().getStartHour(),
                    mComponent.getY() + 60 * mComponent.getColumn().getStartHour() + mTotal);
        }
    }

    private void fireResizeStarted(@Nonnull final CalendarColumnEvent event, final int start, final int end) {
        final Date startDate = createDate(event.getColumn().getDate(), start);
        final Date endDate = createDate(event.getColumn().getDate(), end);
        mEvent.resizeStarted(startDate, endDate);
    }

    private void fireResizeStopped(@Nonnull final CalendarColumnEvent event, final int start, final int end) {
        final Date startDate = createDate(event.getColumn().getDate(), start);
        final Date endDate = createDate(event.getColumn().getDate(), end);
        mEvent.resizeStopped(startDate, endDate);
        mStartDate = null;
        mEndDate = null;
    }

    private void fireResizing(@Nonnull final Collection<CalendarColumnEvent> events, @Nonnull final Date day, final int start, final int end) {
        final Date startDate = createDate(day, start);
        final Date endDate = createDate(day, end);
        // Notifies only when either date changed, and tells the pieces only if something moved in
        // this step.
        if (!(startDate.equals(mStartDate) && endDate.equals(mEndDate))) {
            mStartDate = startDate;
            mEndDate = endDate;
            if (!events.isEmpty()) {
                for (final CalendarColumnEvent event : mEvent.getColumnEvents()) {
                    event.setResizing(true);
                    event.resizing(startDate, endDate);
                }
            }
        }
    }

    /**
     * Returns midnight of day plus the given minutes. Calendar is lenient by default, so 570
     * becomes 09:30 and values of 1440 or more roll into later days.
     */
    private @Nonnull Date createDate(@Nonnull final Date day, final int minutes) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }

    public boolean isDragging() {
        return mDragging;
    }
}
