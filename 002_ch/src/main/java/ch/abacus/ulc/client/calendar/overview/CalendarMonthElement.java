/*
 * Shows one month as a panel holding a centered label with the month's short name in the given
 * locale, and keeps the month number for callers to read back.
 */
package ch.abacus.ulc.client.calendar.overview;

import ch.abacus.ulc.client.calendar.lib.CalendarBasePanel;
import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class CalendarMonthElement extends CalendarBasePanel {

    private JLabel mLabel;
    private int    mMonth;

    public CalendarMonthElement(@Nonnull Locale locale, int month, @Nonnull UIACalendarPane uiaCalendarPane) {
        super(uiaCalendarPane);
        setLayout(new BorderLayout());
        mLabel = new JLabel();
        mMonth = month;

        mLabel.setOpaque(false);
        setOpaque(true);

        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        // The month number indexes the locale's short month names, so 0 gives January's short name
        // and 11 December's; a value outside the array throws an ArrayIndexOutOfBoundsException.
        mLabel.setText(formatter.getDateFormatSymbols().getShortMonths()[month]);
        mLabel.setHorizontalAlignment(SwingConstants.CENTER);

        setBackground(CalendarColorConst.PLAIN);
        mLabel.setFocusable(false);
        add(mLabel);
    }

    public int getMonth() {
        return mMonth;
    }

    @Nonnull
    public JLabel getLabel() {
        return mLabel;
    }
}
