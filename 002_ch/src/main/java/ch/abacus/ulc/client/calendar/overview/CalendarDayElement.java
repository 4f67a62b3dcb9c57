/*
 * Shows one calendar day as a panel holding a centered label with the day-of-month number, and
 * records whether any events fall on that day so other code can query it through hasEvent.
 */
package ch.abacus.ulc.client.calendar.overview;

import ch.abacus.ulc.client.calendar.lib.CalendarBasePanel;
import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class CalendarDayElement extends CalendarBasePanel {

    private boolean mHasEvent;
    private JLabel  mLabel;
    private Date    mDate;

    public CalendarDayElement(@Nonnull Date date, @Nonnull UIACalendarPane uiaCalendarPane) {
        super(uiaCalendarPane);
        setLayout(new BorderLayout());
        mLabel = new JLabel();
        mDate = date;

        mLabel.setOpaque(false);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The label shows only the day-of-month number from the default-zone Calendar, so a date
        // on the 7th reads "7" whatever its month or year.
        mLabel.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        mLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mLabel.setFocusable(false);
        setOpaque(true);

        setBackground(CalendarColorConst.PLAIN);

        add(mLabel);
    }

    @Nonnull
    public Date getDate() {
        return mDate;
    }

    /**
     * Only the emptiness of the collection is kept, not the events themselves, so an empty
     * collection clears the flag and a later call replaces the earlier result.
     */
    public void setEvents(@Nonnull Collection<CalendarEvent> events) {
        mHasEvent = !events.isEmpty();
    }

    @Nonnull
    public JLabel getLabel() {
        return mLabel;
    }

    public boolean hasEvent() {
        return mHasEvent;
    }
}
