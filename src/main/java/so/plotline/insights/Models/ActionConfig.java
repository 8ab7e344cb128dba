/*
 * Holds the action, effect, target and platform strings of a JSON onAction object, each starting
 * as an empty string so none is null.
 */
package so.plotline.insights.Models;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionConfig {
    public String action;
    public String effect;
    public String target;
    public String platform;

    public ActionConfig() {
        action = "";
        effect = "";
        target = "";
        platform = "";
    }

    public ActionConfig(JSONObject onAction) {
        action = "";
        effect = "";
        target = "";
        platform = "";
        // Keys are read in order, so one missing key leaves it and every later field empty.
        try {
            this.action = onAction.getString("action");
            this.effect = onAction.getString("effect");
            this.target = onAction.getString("target");
            this.platform = onAction.getString("platform");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
