package so.plotline.insights.Models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A story read from JSON; storyId stays null when it is missing.
 */
public class Story {
    public String storyId;

    public Story(JSONObject storyData) {
        try {
            // A non-string value is converted, so a number 12 gives "12". A missing key only
            // prints the trace.
            this.storyId = storyData.getString("storyId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
