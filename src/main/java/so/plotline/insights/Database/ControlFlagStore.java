package so.plotline.insights.Database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the control flags, each flag's JSON by its key, in SharedPreferences.
 */
public class ControlFlagStore {
    public static final String PREFS_NAME = "plotline_control_flags";

    /**
     * Replaces everything stored before with the given map.
     */
    public static void save(Context context, Map<String, String> controlFlags) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // clear() takes effect before the puts in the same editor, so keys missing from the new
        // map don't survive. An empty map empties the store.
        editor.clear();
        for (Map.Entry<String, String> flag : controlFlags.entrySet()) {
            editor.putString(flag.getKey(), flag.getValue());
        }
        // apply() writes to disk asynchronously.
        editor.apply();
    }
}
