/*
 * Identifies a patch by a creation time in the Europe/Zurich zone, to whole seconds, plus a name.
 * toString writes it as yyyyMMdd_HHmmss_name and parse reads that form back, so an id survives a
 * round trip through text. createNew stamps the current time and goes through parse, which applies
 * the name checks. Ids sort by timestamp alone, while equality and hashing also use the name.
 */
package ch.abacus.java.build;

import ch.abacus.java.CharPot;
import ch.abacus.java.StringUtil;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import javax.annotation.Nonnull;

public final class PatchId implements Comparable<PatchId> {

    /**
     * Both formatters carry this zone, so parsing yields Zurich times and formatting converts any
     * timestamp to Zurich local time.
     */
    private static final ZoneId ZONE = ZoneId.of("Europe/Zurich");

    public static final DateTimeFormatter TIMESTAMP_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(ZONE);
    public static final DateTimeFormatter BUILD_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZONE);
    public static final CharPot INVALID_PATH_CHARACTERS = CharPot.create("/\\");
    private final ZonedDateTime mTimeStamp;
    private final String mName;

    private PatchId(ZonedDateTime timeStamp, String name) {
        super();
        mTimeStamp = timeStamp;
        mName = name;
    }

    public ZonedDateTime getTimeStamp() {
        return mTimeStamp;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PatchId patchId = (PatchId) o;
        if (!Objects.equals(mTimeStamp, patchId.mTimeStamp)) {
            return false;
        }
        return Objects.equals(mName, patchId.mName);
    }

    @Override
    public int hashCode() {
        int result = mTimeStamp != null ? mTimeStamp.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        return result;
    }

    /**
     * Only the timestamp is compared, so two ids from the same second with different names compare
     * as 0 even though equals returns false.
     */
    @Override
    public int compareTo(PatchId o) {
        return mTimeStamp.compareTo(o.mTimeStamp);
    }

    @Override
    public String toString() {
        return mTimeStamp.format(TIMESTAMP_FORMATTER) + "_" + mName;
    }

    @Nonnull
    public static PatchId parse(String value) throws IllegalArgumentException {
        if (StringUtil.isEmpty(value)) {
            throw new IllegalArgumentException("value is empty");
        }
        // The name is the text after the second '_', as the timestamp holds exactly one. Everything
        // before that separator must match TIMESTAMP_FORMATTER exactly.
        int nameSeparator = value.indexOf('_', value.indexOf('_') + 1);
        // With fewer than two underscores the second indexOf returns -1, and the value is rejected
        // as having an empty name.
        String name = nameSeparator < 0 ? null : value.substring(nameSeparator + 1);
        if (StringUtil.isEmpty(name)) {
            throw new IllegalArgumentException("name is empty");
        }
        if (name.length() > 200) {
            throw new IllegalArgumentException("name is too long");
        }
        // Example: for "20241126_020000_fix_a" the second '_' is at index 15 and the name is
        // "fix_a", since underscores inside the name are kept. The timestamp is substring(0, 21 -
        // 6), which gives "20241126_020000".
        String timestamp = value.substring(0, value.length() - (name.length() + 1));
        // A timestamp that does not fit the pattern makes ZonedDateTime.parse throw
        // DateTimeParseException rather than IllegalArgumentException.
        return new PatchId(ZonedDateTime.parse(timestamp, TIMESTAMP_FORMATTER), name);
    }

    /**
     * Gives the calendar date in Zurich, e.g. 2024-11-26.
     */
    public String getBuildDateString() {
        return mTimeStamp.format(BUILD_DATE_FORMATTER);
    }

    @Nonnull
    public static PatchId createNew(@Nonnull String name) throws IllegalArgumentException {
        if (StringUtil.isEmpty(name)) {
            throw new IllegalArgumentException("name is empty");
        }
        INVALID_PATH_CHARACTERS.checkStringArgumentBlack(name);
        // Formatting and reparsing drops sub-second precision, so the new id equals what parse
        // returns for its toString. The 200-character limit is enforced by parse.
        return parse(ZonedDateTime.now(ZONE).format(TIMESTAMP_FORMATTER) + "_" + name);
    }

}
