package so.plotline.insights.Models;

import org.json.JSONObject;

/**
 * A layout's carouselSettings; nothing in this code reads its values yet.
 */
public class CarouselSettings {
    public CarouselSettings() {
    }

    /**
     * The JSON is not read; any object, or null, gives the same empty settings.
     */
    public CarouselSettings(JSONObject carouselSettings) {
    }
}
