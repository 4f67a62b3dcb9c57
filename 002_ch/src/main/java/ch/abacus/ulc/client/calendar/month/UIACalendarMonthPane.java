/*
 * Builds the client-side month pane from the creation arguments and registers this component as
 * its event provider and as its date, event, clipboard and scroll listener. Each month change is
 * forwarded through invokeULC as setCurrentMonth.
 */
package ch.abacus.ulc.client.calendar.month;

import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.util.Date;
import java.util.Locale;

/**
 * ULC component class of the month calendar view
 */
@SuppressWarnings("serial")
public class UIACalendarMonthPane extends UIACalendarPane implements ICalendarScrollListener {
    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The argument order is fixed: locale, selected date, provider-attached flag, caption
        // strings and geo-integration flag.
        Locale locale = (Locale) arguments[0];
        mSelectedDate = (Date) arguments[1];
        mEventProviderAttached = (Boolean) arguments[2];
        CalendarCaptions.init((String[]) arguments[3]);
        mGeoIntegrationEnabled = (Boolean) arguments[4];
        CalendarMonthPane pane = new CalendarMonthPane(locale, this);
        pane.addDateSelectionListener(this);
        pane.setCalendarEventProvider(this);
        pane.addEventSelectionListener(this);
        pane.addClipboardListener(this);
        pane.addScrollListener(this);

        if (mSelectedDate != null) {
            pane.setSelectedDate(mSelectedDate);
        }

        // Forces a rebuild with the provider attached. The constructor built the grid before
        // setCalendarEventProvider, and setMonth skips a month already shown.
        pane.refresh();
        return pane;
    }

    @Override
    public void scrolled(int month, int year) {
        // The month is sent zero-based, as Calendar.MONTH gives it.
        invokeULC("setCurrentMonth", new Object[] {month, year});
    }
}
