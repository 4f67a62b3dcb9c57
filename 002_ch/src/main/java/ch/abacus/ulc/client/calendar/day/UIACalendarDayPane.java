/*
 * Builds the single-day pane from a positional argument array and wires this proxy to it as date,
 * event and clipboard listener and as its event provider.
 */
package ch.abacus.ulc.client.calendar.day;

import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Implementation of day rendering.
 * 
 */
public class UIACalendarDayPane extends UIACalendarPane
{
	@Override
	protected Object createBasicObject(final @Nonnull Object[] arguments)
	{
		// Argument order is fixed: locale, selected date, provider flag, caption strings, geo
		// flag, start hour, end hour.
		Locale locale = (Locale) arguments[0];
		mSelectedDate = (Date) arguments[1];
		mEventProviderAttached = (Boolean) arguments[2];
		CalendarCaptions.init((String[]) arguments[3]);
		mGeoIntegrationEnabled = (Boolean) arguments[4];
		// Hours are stored first because the pane is built from getStartHour and getEndHour.
		setStartHour((Integer) arguments[5]);
		setEndHour((Integer) arguments[6]);

		CalendarDayPane cdp = new CalendarDayPane(locale, this, getStartHour(), getEndHour());
		cdp.initColumns(1);

		cdp.addDateListener(this);
		cdp.addEventListener(this);
		cdp.addClipboardListener(this);
		cdp.setCalendarEventProvider(this);

		// The selected date may be null; refresh then loads the day set when the pane was
		// constructed.
		if (mSelectedDate != null)
		{
			cdp.setSelectedDate(mSelectedDate);
		}

		cdp.refresh();

		return cdp;
	}
}
