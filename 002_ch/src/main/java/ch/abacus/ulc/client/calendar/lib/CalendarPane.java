package ch.abacus.ulc.client.calendar.lib;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base pane of the calendar views, holding the user locale. Selection and event handling
 * is specified in the derived class.
 */
public abstract class CalendarPane extends CalendarBasePanel {

	private Locale mLocale;

	/**
	 * The locale is set once here and returned unchanged by getUserLocale.
	 */
	public CalendarPane(@Nonnull Locale locale, @Nonnull UIACalendarPane focusComponent) {
		super(focusComponent);
		mLocale = locale;
	}

	protected abstract void setSelectedDate(@Nonnull Date date);

	protected abstract void setSelectedEvent(@Nonnull CalendarEvent event);

	protected abstract void setEvents(@Nonnull Collection<CalendarEvent> events);

	/**
	 * Both arguments may be null.
	 */
	protected abstract void setSelection(@Nullable CalendarEvent event, @Nullable Date startDate);

	@Nonnull
	public Locale getUserLocale() {
		return mLocale;
	}
}
