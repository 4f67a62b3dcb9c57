/*
 * Wraps a DatePickerPanel for a server-driven proxy. The creation arguments give the initial date
 * in epoch milliseconds, a locale and a time zone (null falls back to the JVM defaults), and a
 * boolean flag. A listener added in preInitializeState records each selection for script capture,
 * pushes the selected milliseconds as "selectedDate" state, and then fires "dateSelected". The
 * select-on-navigation setting is kept in a field and reapplied in postInitializeState.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ObjectUtil;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.UIComponent;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Proxy for {@link DatePickerPanel}.
 */
public class UIADatePickerPanel extends UIComponent {

    private boolean mSelectDateOnNavigation;

    @Override
    protected Object createBasicObject(Object[] aArguments) {
        // Argument 0 must be non-null because it is unboxed to a long.
        return new DatePickerPanel(new Date((Long) aArguments[0]),
                ObjectUtil.onNull((Locale) aArguments[1], Locale.getDefault()),
                ObjectUtil.onNull((TimeZone) aArguments[2], TimeZone.getDefault()),
                (Boolean) aArguments[3]);
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        getBasicDatePickerPanel().addDateSelectionListener(date -> {
            AbaScriptCapturer.capturer(getSession()).abaDatePicker(this).selected(date);
            // A cleared date is sent as -1. The state is updated before the action fires, so the
            // server already holds the new date when it handles the event.
            updateStateULC("selectedDate", date != null ? date.getTime() : -1L);
            fireActionPerformedULC("dateSelected", 0);
        });
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicDatePickerPanel().setSelectDateOnNavigation(mSelectDateOnNavigation);
    }

    public DatePickerPanel getBasicDatePickerPanel() {
        return (DatePickerPanel) getBasicComponent();
    }

    public void setSelectedDate(long aMillis) {
        getBasicDatePickerPanel().setSelectedDate(new Date(aMillis));
    }

    /**
     * The value is cached because this setter can run before the panel exists; postInitializeState
     * applies it then.
     */
    public void setSelectDateOnNavigation(boolean aSelectDateOnNavigation) {
        mSelectDateOnNavigation = aSelectDateOnNavigation;
        final DatePickerPanel panel = getBasicDatePickerPanel();
        if (panel != null) {
            panel.setSelectDateOnNavigation(aSelectDateOnNavigation);
        }
    }

    public void setDisableLegacyKeyStrokes(boolean aDisableLegacyKeyStrokes) {
        final DatePickerPanel panel = getBasicDatePickerPanel();
        if (panel != null) {
            panel.setDisableLegacyKeyStrokes(aDisableLegacyKeyStrokes);
        }
    }
}
