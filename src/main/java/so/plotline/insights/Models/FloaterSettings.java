package so.plotline.insights.Models;

import org.json.JSONObject;

/**
 * A layout's floaterSettings; nothing in this code reads its values yet.
 */
public class FloaterSettings {
    public FloaterSettings() {
    }

    /**
     * The JSON is not read; any object, or null, gives the same empty settings.
     */
    public FloaterSettings(JSONObject floaterSettings) {
    }
}
