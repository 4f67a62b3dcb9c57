/*
 * Builds the client-side CalendarOverviewPane from positional arguments and registers itself as
 * date listener and event provider. Each double-clicked date is forwarded to the server as a
 * "DoubleClick" event carrying that date.
 */
package ch.abacus.ulc.client.calendar.overview;

import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.ICalendarDateListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarEventProvider;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Client side of the calendar overview pane. Creates a {@link CalendarOverviewPane} and forwards its double clicks as events.
 *
 */
public class UIACalendarOverviewPane extends UIACalendarPane implements ICalendarEventProvider, ICalendarDateListener {

    @Override
    protected Object createBasicObject(final Object[] arguments) {
        // The casts require at least five arguments in this order: locale, selected date,
        // event-provider flag, caption strings and geo flag.
        Locale locale = (Locale) arguments[0];
        mSelectedDate = (Date) arguments[1];
        mEventProviderAttached = (Boolean) arguments[2];
        CalendarCaptions.init((String[]) arguments[3]);
        mGeoIntegrationEnabled = (Boolean) arguments[4];
        CalendarOverviewPane pane = new CalendarOverviewPane(locale, this);
        pane.addActionListener(this);
        pane.addDoubleClickListener(new ICalendarDateListener() {
            @Override
            public void dateSelected(final @Nonnull Date selectedDate) {
                UIACalendarOverviewPane.this.fireEventULC("DoubleClick", "dateSelected", new Object[] { selectedDate });
            }
        });
        pane.setCalendarEventProvider(this);

        // The selected date is optional and is pushed to all views only when present; refresh then
        // redraws the view on display, which at this point is the month view.
        if (mSelectedDate != null) {
            pane.setSelectedDate(mSelectedDate);
        }
        pane.refresh();
        return pane;
    }
}
