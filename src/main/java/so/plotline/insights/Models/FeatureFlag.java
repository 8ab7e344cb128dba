/*
 * Holds one feature flag's fields, filled from a JSON object and written back out by toJson;
 * toString gives that JSON as text.
 */
package so.plotline.insights.Models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feature flag read from JSON. A missing key leaves its field null (expiryOnly false).
 */
public class FeatureFlag {
    public String featureFlagId;
    public String key;
    public Boolean inTargetGroup;
    public String experimentType;
    public String variantId;
    public String payload;
    public String expiry;
    public boolean expiryOnly;

    public FeatureFlag(JSONObject flag) {
        // isNull is true both for a missing key and for an explicit JSON null, so either leaves
        // the field null. Other values go through optString, which turns a number or boolean into
        // its text.
        featureFlagId = flag.isNull("featureFlagId") ? null : flag.optString("featureFlagId");
        key = flag.isNull("key") ? null : flag.optString("key");
        // A value that is neither a boolean nor the string "true" or "false" reads as false.
        inTargetGroup = flag.isNull("inTargetGroup") ? null : flag.optBoolean("inTargetGroup");
        experimentType = flag.isNull("experimentType") ? null : flag.optString("experimentType");
        variantId = flag.isNull("variantId") ? null : flag.optString("variantId");
        payload = flag.isNull("payload") ? null : flag.optString("payload");
        expiry = flag.isNull("expiry") ? null : flag.optString("expiry");
        expiryOnly = flag.optBoolean("expiryOnly", false);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject flag = new JSONObject();
        // org.json's put with a null value removes the key, so null fields are left out and read
        // back as null by the constructor.
        flag.put("featureFlagId", featureFlagId);
        flag.put("key", key);
        flag.put("inTargetGroup", inTargetGroup);
        flag.put("experimentType", experimentType);
        flag.put("variantId", variantId);
        flag.put("payload", payload);
        flag.put("expiry", expiry);
        flag.put("expiryOnly", expiryOnly);
        return flag;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither can occur with
            // these fields.
            return "{}";
        }
    }
}
