package so.plotline.insights.Helpers;

import android.util.Log;

/**
 * Debug output of the library, under one log tag.
 */
public class DebugHelper {
    public static final String TAG = "Plotline";

    public static void log(String message) {
        // Debug level, so logcat has to show debug output under this tag.
        Log.d(TAG, message);
    }
}
