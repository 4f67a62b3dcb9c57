/*
 * Holds an array of day names, which may be null, and converts it to and from a tab-separated
 * string. toString joins the names through getName, so null entries appear as "???". parse
 * replaces the whole array with the split result, so the count is whatever the last array held,
 * not a fixed seven.
 */
package ch.abacus.ulc.shared.ganttgrid;

import javax.annotation.Nullable;

public class DayOfWeekNames {
    private String[] dayOfWeekNames;

    public DayOfWeekNames (@Nullable final String[] dayNames) {
        dayOfWeekNames = dayNames;
    }

    public int getNumberOf() {
        return dayOfWeekNames != null ? dayOfWeekNames.length : 0;
    }

    /**
     * Throws IllegalStateException, not an index exception, when no array is set or the index lies
     * outside 0..length-1.
     */
    public String getName (final int dayOfWeek) throws IllegalStateException {
        if (dayOfWeekNames == null || dayOfWeek < 0 || dayOfWeek >= dayOfWeekNames.length)
            throw new IllegalStateException("DayOfWeek " + dayOfWeek);
        return dayOfWeekNames[dayOfWeek] != null ? dayOfWeekNames[dayOfWeek] : "???";
    }

    public String toString () {
        final String result;
        if (dayOfWeekNames != null) {
            // When the array is empty the loop never runs, so an empty array and a null one both
            // give "".
            final StringBuffer nameList = new StringBuffer(dayOfWeekNames.length * 3);
            for (int i=0;  i<dayOfWeekNames.length;  i++) {
                if (i > 0)
                    nameList.append ('\t');
                nameList.append (getName(i));
            }
            result = nameList.toString();
        }
        else
            result = "";
        return result;
    }

    public void parse (final String nameList) {
        // String.split drops trailing empty strings, so "Mo\tDi\t\t" yields two names, not four; a
        // leading tab gives an empty first name.
        dayOfWeekNames = nameList.split("\t");
    }
}
// class DayOfWeekNames
