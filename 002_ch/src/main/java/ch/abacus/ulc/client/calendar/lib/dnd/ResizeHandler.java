/*
 * Lets the user drag the top or bottom edge of a calendar event to change its start or end within
 * one column, snapping to 15-pixel steps. A drag gesture near an edge picks which edge moves and
 * fixes the opposite one. Each mouse drag then resizes the piece and reports times through the
 * multi-column event, and release reports the final times. Dragging the moving edge past the fixed
 * one flips which edge moves. Plain mouse movement only switches the cursor over the edge bands.
 */
package ch.abacus.ulc.client.calendar.lib.dnd;

import ch.abacus.ulc.client.calendar.lib.CalendarColumnEvent;
import ch.abacus.ulc.client.calendar.lib.CalendarMultiColumnEvent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.Date;

public class ResizeHandler implements MouseListener, MouseMotionListener, DragGestureListener {
    private enum Move {
        Top, Bottom
    }

    private boolean              mDragging;    // moving?
    private int                  mOffset;      // if you move the bottom half of the component
    /**
     * Holds the fixed bottom edge while the top moves, taken as y plus height at drag start.
     */
    private int                  mTopY;        // start Y by moving top
    /**
     * Holds the fixed top edge while the bottom moves.
     */
    private int                  mBottomY;     // start Y by moving bottom
    private Move                 mMove;        // top or bottom movement?
    /**
     * Last dates passed to resizing, used to skip repeats; cleared on stop so the next drag
     * reports its first step.
     */
    private Date                 mStartDate;
    private Date                 mEndDate;
    private static final int     GRIDSIZE = 15;
    private static final int     MINUTES  = 24 * 60;

    private CalendarMultiColumnEvent mEvent;

    // Konstruktor

    public ResizeHandler(final CalendarMultiColumnEvent event) {
        mEvent = event;
    }

    public void register(final CalendarColumnEvent columnEvent) {
        if (!columnEvent.getEvent().isReadOnly()) {
            columnEvent.addMouseListener(this);
            columnEvent.addMouseMotionListener(this);
            final DragSource dragSource = DragSource.getDefaultDragSource();
            dragSource.createDefaultDragGestureRecognizer(columnEvent, DnDConstants.ACTION_MOVE, this);
        }
    }

    public void unregister(final CalendarColumnEvent columnEvent) {
        columnEvent.removeMouseListener(this);
        columnEvent.removeMouseMotionListener(this);
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        if (mDragging) {
            mDragging = false;
            final CalendarColumnEvent mComponent = (CalendarColumnEvent)e.getSource();
            fireResizeStopped(mComponent, mComponent.getY(), mComponent.getY() + mComponent.getHeight());
        }
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    public boolean isInResizeBounds(final CalendarColumnEvent mComponent, final Point point) {
        // Java binds && tighter than ||. So this is the top 10-pixel band when the start is
        // resizable, or the bottom 10-pixel band when the end is resizable.
        return point.getY() >= 0 && point.getY() <= 10 && mComponent.isStartResizable() || point.getY() <= mComponent.getHeight() && point.getY() >= mComponent.getHeight() - 10
                && mComponent.isEndResizable();
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        if (mDragging) {
            final CalendarColumnEvent mComponent = (CalendarColumnEvent)e.getSource();
            if (mMove == Move.Top) {
                // The offset is 0 while the top moves, so y is the cursor position relative to the
                // parent.
                int y = (int)(e.getYOnScreen() - mComponent.getParent().getLocationOnScreen().getY()) - mOffset;// calc Y
                y = (int)Math.round(y / (double)GRIDSIZE) * GRIDSIZE;// move to grid

                // Example: a fixed bottom of 600 and a snapped top of 570 give height 30 and times
                // 570 to 600, plus the start-hour offset.
                if (y >= 0 && y < MINUTES) { // only resize inside same column
                    final int height = mTopY - y;
                    mComponent.setBounds(mComponent.getX(), y, mComponent.getWidth(), height);
                    // A top dragged below the fixed bottom makes the height negative. The old
                    // bottom becomes the fixed top, and from the next drag the bottom edge follows
                    // the cursor.
                    if (y > mTopY) {// switch resizing and calculate the offset
                        mMove = Move.Bottom;
                        mBottomY = mTopY;
                        mOffset = 0;
                    }
                    // mTopY - height equals y, so the reported range runs from the new top to the
                    // fixed bottom.
                    fireResizing(mComponent, mTopY - height, mTopY);
                }
            } else if (mMove == Move.Bottom) {
                // The grab offset is subtracted here and added back in the height, so the bottom
                // edge follows the cursor. The check below keeps y plus the offset within 1440.
                int y = (int)(e.getYOnScreen() - mComponent.getParent().getLocationOnScreen().getY() - mOffset);// calc Y
                y = (int)Math.round(y / (double)GRIDSIZE) * GRIDSIZE;// move to grid
                if (y <= MINUTES - mOffset) { // only resize inside same column
                    final int height = y - mBottomY + mOffset;
                    mComponent.setBounds(mComponent.getX(), mBottomY, mComponent.getWidth(), height);
                    // A bottom dragged above the fixed top: the old top becomes the fixed bottom,
                    // and the top edge follows from then on.
                    if (height < 0) {//switch resizing and calculate the offset
                        mMove = Move.Top;
                        mTopY = mBottomY;
                        mOffset = 0;
                    }
                    fireResizing(mComponent, mBottomY, mBottomY + height);
                }
            }
        }
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        // Shows a resize cursor over the edge bands, so the user sees where a resize can begin.
        final Point point = e.getPoint();
        final CalendarColumnEvent mComponent = (CalendarColumnEvent)e.getSource();
        if (isInResizeBounds(mComponent, point)) {
            mComponent.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        } else {
            mComponent.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void dragGestureRecognized(final DragGestureEvent dge) {
        final CalendarColumnEvent mComponent = (CalendarColumnEvent)dge.getComponent();
        if (isInResizeBounds(mComponent, dge.getDragOrigin())) {
            mMove = null;
            // Both edges are recorded before choosing; only the one for the chosen direction is
            // read later.
            mTopY = mComponent.getY() + mComponent.getHeight();
            mBottomY = mComponent.getY();
            final Point point = dge.getDragOrigin();
            // The top band wins if both bands match, which can happen on a piece 20 pixels high or
            // less.
            if (point.getY() >= 0 && point.getY() <= 10 && mComponent.isStartResizable()) {
                mMove = Move.Top;
                mOffset = 0;
            } else if (point.getY() <= mComponent.getHeight() && point.getY() >= mComponent.getHeight() - 10 && mComponent.isEndResizable()) {
                mMove = Move.Bottom;
                // Integer division truncates first, so a height of 100 gives 6*15 = 90.
                mOffset = Math.round(mComponent.getHeight() / GRIDSIZE) * GRIDSIZE;
            }
            if (mMove != null) {
                mDragging = true;
                fireResizeStarted(mComponent, mComponent.getY(), mComponent.getY() + mComponent.getHeight());
            }
        }
    }

    private void fireResizeStarted(final CalendarColumnEvent mComponent, final int start, final int end) {
        // use original dates if the component is not resizable at start or end
        final Date startDate = mComponent.isStartResizable() ? createDate(mComponent.getColumn().getDate(), start + 60 * mComponent.getColumn().getStartHour()) : mComponent.getEvent().getStartTime();
        // Pixel positions become minutes since midnight by adding 60 per start hour of the column.
        final Date endDate = mComponent.isEndResizable() ? createDate(mComponent.getColumn().getDate(), end + 60 * mComponent.getColumn().getStartHour()) : mComponent.getEvent().getEndTime();
        mEvent.resizeStarted(startDate, endDate);
    }

    private void fireResizeStopped(final CalendarColumnEvent mComponent, final int start, final int end) {
        // use original dates if the component is not resizable at start or end
        final Date startDate = mComponent.isStartResizable() ? createDate(mComponent.getColumn().getDate(), start + 60 * mComponent.getColumn().getStartHour()) : mComponent.getEvent().getStartTime();
        final Date endDate = mComponent.isEndResizable() ? createDate(mComponent.getColumn().getDate(), end + 60 * mComponent.getColumn().getStartHour()) : mComponent.getEvent().getEndTime();
        mEvent.resizeStopped(startDate, endDate);
        mStartDate = null;
        mEndDate = null;
    }

    private void fireResizing(final CalendarColumnEvent mComponent, final int start, final int end) {
        // use original dates if the component is not resizable at start or end
        final Date startDate = mComponent.isStartResizable() ? createDate(mComponent.getColumn().getDate(), start + 60 * mComponent.getColumn().getStartHour())
                : mComponent.getEvent().getStartTime();
        final Date endDate = mComponent.isEndResizable() ? createDate(mComponent.getColumn().getDate(), end + 60 * mComponent.getColumn().getStartHour())
                : mComponent.getEvent().getEndTime();
        // mouseDragged runs for every pixel of movement while snapping changes times only every
        // 15, so repeats are skipped here.
        if (!(startDate.equals(mStartDate) && endDate.equals(mEndDate))) {
            mStartDate = startDate;
            mEndDate = endDate;
            mEvent.resizing(startDate, endDate);
        }
    }

    /**
     * Returns midnight of day plus minutes; the lenient Calendar rolls 570 into 09:30.
     */
    private Date createDate(final Date day, final int minutes) {
        Calendar calendar = Calendar.getInstance();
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
