package ch.abacus.ulc.shared.serialization;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Format patterns shared by the date coders. The date-time pattern carries the zone offset.
 */
public final class CoderDefaults {

    public static final String DATE_FORMAT = "yyyy/MM/dd";
    public static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS Z";

    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    static {
        TimeZone.getDefault(); // initializes the default time zone early
    }

    private CoderDefaults() {
    }

    /**
     * The client formatter keeps the JVM default zone. Each call returns a new instance because
     * SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat createDefaultDateFormatter(boolean server) {
        final SimpleDateFormat result = new SimpleDateFormat(DATE_FORMAT);

        // for the server we use GMT (so that date and time can be set "as-is")
        if (server) {
            result.setTimeZone(GMT);
        }
        
        TimeZone.getDefault();

        return result;
    }

    public static SimpleDateFormat createDefaultDateTimeFormatter() {
        final SimpleDateFormat result = new SimpleDateFormat(DATE_TIME_FORMAT);
        // Always formats in GMT, so output carries offset "+0000". Parsing honours whatever offset
        // the text contains.
        result.setTimeZone(GMT);
        
        TimeZone.getDefault();
        
        return result;
    }
}
