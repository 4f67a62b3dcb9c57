/*
 * Holds an inclusive pair of longs that is always ordered, and parses text such as "2-5", "7" or
 * "-5" into it.
 */
package ch.abacus.java;

import javax.annotation.Nullable;

/**
 * Inclusive range of long values.
 */
public class LongRange {
    private final long mStart;
    private final long mEnd;

    public LongRange(long single) {
        this(single, single);
    }

    /**
     * automatically sets start and end correctly if switched
     */
    public LongRange(long start, long end) {
        // Swapping keeps mStart <= mEnd, so new LongRange(5, 2) gives start 2, end 5 and length 4.
        if (start <= end) {
            mStart = start;
            mEnd = end;
        }
        else {
            mStart = end;
            mEnd = start;
        }
    }

    public long getStart() {
        return mStart;
    }

    public long getEnd() {
        return mEnd;
    }

    public long getLength() {
        return mEnd - mStart + 1;
    }

    /**
     * 2-5  (start 2, end 5, length 4), 7 (start and end same, length 1), -5 (end 5, start 0, length 6)
     *
     * @param range trimmed before parsing
     * @return null if invalid
     */
    @Nullable
    public static LongRange parse(@Nullable String range) {
        if (range == null)
            return null;
        range = range.trim();
        if (range.length() == 0)
            return null;

        int dash = range.indexOf('-');
        // A leading dash means an open start, so the search resumes after it. "-5" becomes 0-5
        // rather than the single value -5, while "-3-4" finds its dash at index 2.
        if (dash == 0) {
            dash = range.indexOf('-', 1);
            if (dash == -1) {
                range = range.substring(1);
                if (!StringUtil.isLong(range))
                    return null;
                return new LongRange(0, StringUtil.parseLong(range, -1));
            }
        }

        if (dash == -1) {
            if (!StringUtil.isLong(range))
                return null;
            return new LongRange(StringUtil.parseLong(range, -1));
        }

        // The text is split around the chosen dash and both sides are trimmed, so "2 - 5" and
        // "-3-4" (giving -3 to 4) both parse.
        String from = range.substring(0, dash).trim();
        String to = range.substring(dash + 1).trim();
        if (!StringUtil.isLong(from) || !StringUtil.isLong(to))
            return null;
        return new LongRange(StringUtil.parseLong(from, -1), StringUtil.parseLong(to, -1));
    }

    @Override
    public String toString() {
        // Prints "2-5 (4)" for a range and "7 (1)" for a single value.
        return (getStart() != getEnd() ? getStart() + "-" : "") + getEnd() + " (" + getLength() + ")";
    }
}
