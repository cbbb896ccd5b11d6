package calrorel.spt.ttrsmessage.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch times for display.
 */
public class DateTimeUtil {

    private DateTimeUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Formats epoch milliseconds as day/month/year hour:minute in the device's time zone, for
     * example 0 gives "01/01/1970 07:00" in Bangkok.
     */
    public static String timestampToHumanDateAndTime(long timestampMillis) {
        // A new formatter on each call, because SimpleDateFormat keeps mutable state and is not
        // thread-safe to share.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        return dateFormat.format(new Date(timestampMillis));
    }
}
