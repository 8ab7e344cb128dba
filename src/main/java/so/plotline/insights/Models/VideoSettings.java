package so.plotline.insights.Models;

import org.json.JSONObject;

/**
 * A layout's videoSettings; nothing in this code reads its values yet.
 */
public class VideoSettings {
    public VideoSettings() {
    }

    /**
     * The JSON is not read; any object, or null, gives the same empty settings.
     */
    public VideoSettings(JSONObject videoSettings) {
    }
}
