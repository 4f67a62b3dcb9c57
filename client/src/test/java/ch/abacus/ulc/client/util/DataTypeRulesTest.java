/*
 * Checks the parsing rules of the date and time data types: strict parsing throws
 * BadDateException, while the lenient variant falls back on the default date. Results are compared
 * as day, month, year, hour and minute text, so seconds and time zone do not matter.
 */
package ch.abacus.ulc.client.util;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.client.BadDateException;

/** The parsing rules of the entry data types. */
class DataTypeRulesTest {
    /**
     * Formats to minutes, so a whole date and time compare as one string.
     */
    static String day(Date d) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(d);
    }

    @Test
    void aDateThatDoesNotExistIsRefusedStrictlyAndClampedLeniently() throws Exception {
        UIADateDataType type = new UIADateDataType();
        // The 31st of February is refused; 29.02.2024 below is accepted because 2024 is a leap
        // year.
        assertThrows(BadDateException.class, () -> type.getCorrectedDate("31.02.2024"));
        assertThrows(BadDateException.class, () -> type.getCorrectedDate("12.13.2024"));
        assertThrows(BadDateException.class, () -> type.getCorrectedDate("1x.02.2024"));
        assertEquals("29.02.2024 00:00", day(type.getCorrectedDate("29.02.2024")));
        // leniently the typed day stays; month and year of a text that does not parse come from the
        // default date, and the day is clamped to that month
        type.setDefaultDate(new GregorianCalendar(2023, Calendar.APRIL, 15).getTime());
        // The day 31 is kept, month and year come from the default date 15.04.2023, and the day is
        // clamped to April's 30, giving 30.04.2023.
        assertEquals("30.04.2023 00:00", day(type.getCorrectedDateWithoutException("31.02.2024")));
        // A text that parses ignores the default date entirely.
        assertEquals("12.02.2024 00:00", day(type.getCorrectedDateWithoutException("12.02.2024")));
    }

    @Test
    void twoDigitYearsSplitAtTheCenturyYearAndEmptyTextsAreNoDate() throws Exception {
        UIADateDataType type = new UIADateDataType();
        // With the default split, 29 becomes 2029 and 30 becomes 1930; after a split year of 50,
        // 30 becomes 2030.
        assertEquals("01.01.2029 00:00", day(type.getCorrectedDate("01.01.29")));
        assertEquals("01.01.1930 00:00", day(type.getCorrectedDate("01.01.30")));
        type.setCenturySpliYear(50);
        assertEquals("01.01.2030 00:00", day(type.getCorrectedDate("01.01.30")));
        assertNull(type.getCorrectedDate("  "));
        // The all-zero date is the null date in both variants, so neither throws.
        assertNull(type.getCorrectedDate("00.00.0000"));
        assertNull(type.getCorrectedDateWithoutException("00.00.0000"));
        // an arrow key on the null date leaves it
        assertEquals("00.00.0000", type.incDecDatePart(0, "00.00.0000", true));
    }

    @Test
    void timeOfTwentyFourIsMidnightOfTheNextDayAndLaterHoursTakeTheDefault() throws Exception {
        UIATimeDataType type = new UIATimeDataType();
        Calendar c = Calendar.getInstance();
        c.setTime(type.getCorrectedDate("13:45"));
        assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, c.get(Calendar.MINUTE));
        Calendar midnight = Calendar.getInstance();
        midnight.setTime(type.getCorrectedDate("00:00"));
        // "24:00" gives hour 0 on the day after "00:00", checked through the day of the year.
        c.setTime(type.getCorrectedDate("24:00"));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        midnight.add(Calendar.DATE, 1);
        assertEquals(midnight.get(Calendar.DAY_OF_YEAR), c.get(Calendar.DAY_OF_YEAR));
        c.setTime(type.getCorrectedDate("24:30"));
        // "24:30" rolls over the same way, to 00:30 on the next day.
        assertEquals("00:30 " + midnight.get(Calendar.DAY_OF_YEAR),
                new SimpleDateFormat("HH:mm D").format(c.getTime()));
        // an hour the pattern refuses falls back to the default date's hour
        type.setDefaultDate(new GregorianCalendar(2023, Calendar.APRIL, 15, 10, 20).getTime());
        c.setTime(type.getCorrectedDate("25:00"));
        // The hour 25 is refused, so the hour 10 of the default date is used.
        assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
    }
}
