/*
 * Reads a reward's revealed flag and user reward id from JSON, defaulting to false and an empty
 * string.
 */
package so.plotline.insights.Models;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardSettings {
    public String userRewardId;
    public boolean revealed;

    public RewardSettings() {
        userRewardId = "";
        revealed = false;
    }

    public RewardSettings(JSONObject rewardSettings) {
        userRewardId = "";
        revealed = false;
        // A missing revealed key skips the id read too; errors are swallowed silently.
        try {
            revealed = rewardSettings.getBoolean("revealed");
            userRewardId = rewardSettings.getString("userRewardId");
        } catch (JSONException e) {
        }
    }

}
