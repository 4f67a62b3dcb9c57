/*
 * Shows one year number as centered text on an opaque panel painted in the plain calendar color.
 * The year is fixed at construction and read back through getYear, while getLabel hands out the
 * inner label so callers can reach it directly.
 */
package ch.abacus.ulc.client.calendar.overview;

import ch.abacus.ulc.client.calendar.lib.CalendarBasePanel;
import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.awt.BorderLayout;

import javax.annotation.Nonnull;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The year element is a panel that shows a single year.
 *
 */
class CalendarYearElement extends CalendarBasePanel {

    private JLabel mLabel;
    private int mYear;

    public CalendarYearElement(final int year, final @Nonnull UIACalendarPane focusComponent) {
        super(focusComponent);

        setLayout(new BorderLayout());
        mLabel = new JLabel();
        mYear = year;
        setOpaque(true);
        // The label stays transparent so the panel's background color shows through behind the
        // number.
        mLabel.setOpaque(false);
        mLabel.setText(String.valueOf(mYear));
        mLabel.setHorizontalAlignment(SwingConstants.CENTER);
        setBackground(CalendarColorConst.PLAIN);

        add(mLabel);
    }

    public int getYear() {
        return mYear;
    }

    public @Nonnull JLabel getLabel() {
        return mLabel;
    }

}
