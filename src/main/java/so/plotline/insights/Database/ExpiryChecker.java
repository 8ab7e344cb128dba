package so.plotline.insights.Database;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Tells whether an ISO-8601 expiry such as 2030-01-01T00:00:00Z still lies ahead. SimpleDateFormat
 * is used because java.time needs API 26 and the library supports API 21.
 */
public class ExpiryChecker {
    /**
     * False once the expiry has passed, and when it is null or can't be read.
     */
    public static boolean isValid(String expiry) {
        if (expiry == null) {
            return false;
        }
        try {
            // "Z" and "+05:30" become the RFC 822 offsets "+0000" and "+0530" that pattern Z reads.
            String rfc822 = expiry.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
            // Any dot picks the pattern with milliseconds, as in an expiry ending ":00.250Z".
            String pattern = rfc822.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
            // The expiry must lie strictly after now. A new formatter is made per call because
            // SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat(pattern, Locale.US).parse(rfc822).getTime() > System.currentTimeMillis();
        } catch (Exception e) {
            // Any parse failure, such as a missing offset, counts as expired.
            return false;
        }
    }
}
