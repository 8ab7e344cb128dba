package so.plotline.insights;

import android.app.Activity;

/**
 * Knows the app's current activity, as kept by the activity tracking that Plotline.init starts.
 */
public class Track {
    public static Activity currentActivity;

    /**
     * Returns the tracked activity, or fallback while none is tracked.
     */
    public static Activity getCurrentActivity(Activity fallback) {
        return currentActivity != null ? currentActivity : fallback;
    }
}
