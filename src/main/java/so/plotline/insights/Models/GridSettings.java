package so.plotline.insights.Models;

import org.json.JSONObject;

/**
 * A layout's gridSettings; nothing in this code reads its values yet.
 */
public class GridSettings {
    public GridSettings() {
    }

    /**
     * The JSON is not read; any object, or null, gives the same empty settings.
     */
    public GridSettings(JSONObject gridSettings) {
    }
}
