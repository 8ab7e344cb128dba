/*
 * Parses one widget's JSON into plain fields plus nested Control and Flags objects. A missing
 * clientElementId makes the constructor throw JSONException.
 */
package so.plotline.insights.Models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One widget read from JSON. clientElementId is required; control is null when absent, and
 * missing flags read as disabled.
 */
public class WidgetModel {
    public String clientElementId;
    public boolean hidden;
    public int preloadedHeight;
    public String expiry;
    public Control control;
    public Flags flags;

    public WidgetModel(JSONObject widget) throws JSONException {
        clientElementId = widget.getString("clientElementId");
        hidden = widget.optBoolean("hidden", false);
        preloadedHeight = widget.optInt("preloadedHeight", 0);
        expiry = widget.isNull("expiry") ? null : widget.optString("expiry");
        // optJSONObject gives null when control is missing or is not an object, so either case
        // leaves control null.
        JSONObject controlData = widget.optJSONObject("control");
        control = controlData == null ? null : new Control(controlData);
        // Flags is always built, even from null, so callers can read flags.enabled without a null
        // check.
        flags = new Flags(widget.optJSONObject("flags"));
    }

    public static class Control {
        public boolean visible;

        public Control(JSONObject control) {
            visible = control.optBoolean("visible", false);
        }
    }

    public static class Flags {
        public boolean enabled;

        public Flags(JSONObject flags) {
            enabled = flags != null && flags.optBoolean("enabled", false);
        }
    }
}
