/*
 * Lays out the event components of one day-column, with one pixel of height for each minute of the
 * configured hour range, and sets overlapping events side by side. layoutContainer collects the
 * CalendarColumnEvent children into a start-ordered set and packs them greedily into Column lanes
 * of non-overlapping events. For each event it then counts the lanes that clash with it before and
 * after its own lane, which gives the event's x offset and width. The layout keeps no
 * per-component state and rereads the parent's children on every pass.
 */
package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.java.New;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.annotation.Nonnull;

/**
 * Day-Column layout, is responsible for placing the {@link CalendarColumnEvent}s inside the day-column. According to their {@link CalendarEvent} times
 * (1 minute = 1 pixel of height) and if they collide, they will be placed next to each other.
 */
public class CalendarColumnLayout implements LayoutManager
{

    /**
     * Hour range covered by the column; y = 0 corresponds to startHour:00, and the column height
     * is derived from endHour - startHour.
     */
    private final int startHour;
    private final int endHour;

    /**
     * Creates a new instance for hours between 0 and 24
     */
    public CalendarColumnLayout()
    {
        this.startHour = 0;
        this.endHour = 24;
    }


    /**
     * Creates a new instance for the hours specified as parameters
     *
     * @param startHour - the hour to start the day, typically 0
     * @param endHour - the hour to end the day, typically 24
     */
    public CalendarColumnLayout(int startHour, int endHour)
    {
        this.startHour = startHour;
        this.endHour = endHour;
    }


    /**
     * Returns the total height of the day-column
     */
    private int getHeight()
    {
        // One pixel per minute: the default 0–24 range gives 60 * 24 = 1440 pixels, and a 7–19
        // range gives 720.
        return 60 * (this.endHour - this.startHour);
    }


    /**
     * Nothing is tracked per component, because layoutContainer reads the children from the parent
     * on every call.
     */
    @Override
    public void addLayoutComponent(String name, Component comp)
    {
    }


    @Override
    public void removeLayoutComponent(Component comp)
    {
    }


    @Override
    public Dimension preferredLayoutSize(Container parent)
    {
        // Asks for 20 pixels of width per child and the full minute height; minimumLayoutSize uses
        // 10 pixels per child and the same height.
        return new Dimension(parent.getComponentCount() * 20, this.getHeight());
    }


    @Override
    public Dimension minimumLayoutSize(Container target)
    {
        return new Dimension(target.getComponentCount() * 10, this.getHeight());
    }


    @Override
    public void layoutContainer(Container parent)
    {
        // The set is ordered by CalendarDayEventComparator, so a child that compares equal to one
        // already collected is kept only once.
        Collection<CalendarColumnEvent> events = getEvents(parent);
        List<Column> columns = New.list();

        // distribute the events into columns of non-overlapping events
        while (!events.isEmpty())
        {
            // Each pass builds one lane. Walking the events in start order, an event joins when it
            // starts at or after the end of the lane's last event, and it is removed so later
            // passes only see the rest. For example, 9–10, 9:30–11 and 10–12 give lane one 9–10
            // and 10–12, and lane two 9:30–11. Every pass takes at least the first remaining
            // event, so the loop ends.
            Column col = new Column();
            for (Iterator<CalendarColumnEvent> it = events.iterator(); it.hasNext(); )
            {
                CalendarColumnEvent evt = it.next();
                if (col.fits(evt))
                {
                    col.add(evt);
                    it.remove();
                }
            }
            columns.add(col);
        }

        // compute positions
        for (int i = 0; i < columns.size(); i++)
        {
            Column column = columns.get(i);
            for (int j = 0; j < column.getEvents().size(); j++)
            {
                CalendarColumnEvent evt = column.getEvents().get(j);
                int pWidth = parent.getWidth();
                // The width is split evenly between this event and every other lane holding an
                // event that intersects it; the event is placed after the clashing lanes that come
                // before its own lane.
                Collisions coll = this.getCollisions(column, columns, evt);
                int colCount = coll.getCollisions() + 1; /* count ourself */
                int width = pWidth / colCount;
                // Offsets are minutes since startHour: with startHour 7, a 9:30 start gives 570 -
                // 420 = 150. A non-resizable start pins the event to the top, and a non-resizable
                // end stretches it to the column height.
                int start = evt.isStartResizable() ? Math.max(0, CalendarDateUtils.getMinutes(evt.getEvent().getStartTime()) - (this.startHour * 60))
                    : 0;
                int end = evt.isEndResizable() ? Math.min(1440, CalendarDateUtils.getMinutes(evt.getEvent().getEndTime()) - (this.startHour * 60))
                    : this.getHeight();
                int usedWidth = coll.getPreCollisions() * width;
                // In the last lane the event takes the remainder of the integer division and is
                // right-aligned. With pWidth 100 and colCount 3, freeWidth = 33 * 2 = 66, width =
                // 34 and x = 66, while other lanes get width 33 and x = preCollisions * 33.
                boolean isLastColumn = i == columns.size() - 1;
                int freeWidth;
                if (isLastColumn)
                {
                   freeWidth = pWidth / colCount  * (colCount-1);
                   width = pWidth - freeWidth;
                   usedWidth = pWidth - width;
                }
                evt.setBounds(usedWidth, start, width, end - start);
            }
        }

        parent.repaint();

    }


    /**
     * Counts the lanes other than current that hold an event intersecting the given event, split
     * into lanes listed before current (pre) and after it (post). Column does not override equals,
     * so current is matched by identity.
     */
    @Nonnull
    private Collisions getCollisions(@Nonnull Column current,
                                     @Nonnull Collection<Column> columns,
                                     @Nonnull CalendarColumnEvent event)
    {
        Collisions coll = new Collisions();
        boolean pre = true;
        for (Column column : columns)
        {
            if (!column.equals(current))
            {
                if (column.clashes(event))
                {
                    if (pre)
                    {
                        coll.increasePreCollisions();
                    }
                    else
                    {
                        coll.increatePostCollisions();
                    }
                }
            }
            else
            {
                pre = false;
            }
        }
        return coll;
    }


    @Nonnull
    private Collection<CalendarColumnEvent> getEvents(@Nonnull Container parent)
    {
        TreeSet<CalendarColumnEvent> events = new TreeSet<>(new CalendarDayEventComparator());
        for (Component c : parent.getComponents())
        {
            if (c instanceof CalendarColumnEvent)
            {
                events.add((CalendarColumnEvent) c);
            }
        }

        return events;
    }

    /**
     * Clash counts for one event, split by whether the clashing lane lies before or after the
     * event's own lane in the lane list.
     */
    private static class Collisions
    {

        private int mPreCollisions, mPostCollision;


        public void increasePreCollisions()
        {
            this.mPreCollisions++;
        }


        public void increatePostCollisions()
        {
            this.mPostCollision++;
        }


        public int getPreCollisions()
        {
            return this.mPreCollisions;
        }


        public int getPostCollision()
        {
            return this.mPostCollision;
        }


        public int getCollisions()
        {
            return this.mPreCollisions + this.mPostCollision;
        }

    }

    /**
     * One lane of mutually non-overlapping events in insertion order; mBottom is the end time of
     * the last added event and stays null while the lane is empty.
     */
    private static class Column
    {

        private ArrayList<CalendarColumnEvent> mEvents;
        private Date mBottom;


        public Column()
        {
            this.mEvents = New.arrayList();
        }


        /**
         * An empty lane accepts any event; otherwise an event may start exactly when the previous
         * one ends.
         */
        public boolean fits(@Nonnull CalendarColumnEvent event)
        {
            if (this.mBottom == null)
            {
                return true;
            }
            return (event.getEvent().getStartTime().getTime() >= this.mBottom
                .getTime());
        }


        public void add(@Nonnull CalendarColumnEvent event)
        {
            this.mEvents.add(event);
            this.mBottom = event.getEvent().getEndTime();
        }


        /**
         * True when any event in this lane intersects the given one, as decided by
         * CalendarDateUtils.intersects.
         */
        public boolean clashes(@Nonnull CalendarColumnEvent event)
        {
            for (CalendarColumnEvent row : this.mEvents)
            {
                if (CalendarDateUtils.intersects(
                    row.getEvent().getStartTime(),
                    row.getEvent().getEndTime(), event.getEvent().getStartTime(),
                    event.getEvent().getEndTime()))
                {
                    return true;
                }
            }
            return false;
        }


        @Nonnull
        public List<CalendarColumnEvent> getEvents()
        {
            return this.mEvents;
        }

    }

    /**
     * Orders by start time, then by the int from getEvent(), then by the tenants' hash codes when
     * both tenants are set. If a tie remains, the result is 0 and the TreeSet in getEvents treats
     * the two as one element.
     */
    private class CalendarDayEventComparator implements Comparator<CalendarColumnEvent>
    {

        @Override
        public int compare(CalendarColumnEvent o1, CalendarColumnEvent o2)
        {
            int result = o1.getEvent().getStartTime()
                .compareTo(o2.getEvent().getStartTime());
            if (result == 0)
            {
                result = Integer.valueOf(o1.getEvent().getEvent())
                    .compareTo(o2.getEvent().getEvent());

                if (result == 0)
                {
                    CalendarAttendee tenant1 = o1.getEvent().getTenant();
                    CalendarAttendee tenant2 = o2.getEvent().getTenant();
                    if (tenant1 != null && tenant2 != null)
                    {
                        result = Integer.valueOf(tenant1.hashCode())
                            .compareTo(tenant2.hashCode());
                    }
                }
            }
            return result;
        }
    }

}
