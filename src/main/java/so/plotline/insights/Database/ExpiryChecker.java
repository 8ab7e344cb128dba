package so.plotline.insights.Database;

import java.time.OffsetDateTime;

/**
 * Tells whether an ISO-8601 expiry such as 2030-01-01T00:00:00Z still lies ahead.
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
            return OffsetDateTime.parse(expiry).toInstant().toEpochMilli() > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }
}
