package so.plotline.insights.Models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the image popup shows: a background colour, an image URL with its width in dp, and how
 * long it stays (ms; 0 or less keeps it until dismissed).
 */
public class LoaderSettings {
    public String backgroundColor;
    public String imageUrl;
    public int imageWidth;
    public long dismissDelay;

    /**
     * All four keys are required. A missing or unconvertible one throws, so no partly filled
     * settings exist.
     */
    public LoaderSettings(JSONObject settings) throws JSONException {
        backgroundColor = settings.getString("backgroundColor");
        imageUrl = settings.getString("imageUrl");
        imageWidth = settings.getInt("imageWidth");
        dismissDelay = settings.getLong("dismissDelay");
    }
}
