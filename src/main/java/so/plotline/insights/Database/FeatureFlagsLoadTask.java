/*
 * Turns a JSON array of feature flags into local state on a background thread, then signals
 * waiting listeners on the main thread. doInBackground parses and filters the flags and saves the
 * in-target-group ones through ControlFlagStore. It writes new or changed flags that are not
 * expiryOnly to the feature_flags table and passes those same flags, plus a summary object, to
 * FeatureFlagsReporter. onPostExecute calls and clears the listeners held by
 * Plotline.getInstance() and marks flags as loaded. Failures are caught and printed, so the loaded
 * signal still fires when parsing or storage fails.
 */
package so.plotline.insights.Database;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import so.plotline.insights.Listeners.FeatureFlagsLoadedListener;
import so.plotline.insights.Models.FeatureFlag;
import so.plotline.insights.Network.FeatureFlagsReporter;
import so.plotline.insights.Plotline;

public class FeatureFlagsLoadTask extends AsyncTask<Void, Void, Void> {
    public final JSONArray featureFlagsData;
    public final Context context;

    public FeatureFlagsLoadTask(Context context, JSONArray featureFlagsData) {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // task.
        this.context = context.getApplicationContext();
        this.featureFlagsData = featureFlagsData;
    }

    /**
     * Reports whether a stored row matches an incoming flag. A null field on either side counts as
     * a change, so that flag is rewritten and reported on every load. Otherwise all five data
     * fields must be equal.
     */
    public  Boolean isUnchanged(FeatureFlagRecord record, FeatureFlag flag) {

        if (record.inTargetGroup == null ||
            record.key == null ||
            record.experimentType == null ||
            record.variantId == null ||
            record.payload == null) {
            return false;
        }

        if (flag.inTargetGroup == null ||
            flag.key == null ||
            flag.experimentType == null ||
            flag.variantId == null ||
            flag.payload == null) {
            return false;
        }

        if (record.inTargetGroup != flag.inTargetGroup) {
            return false;
        }
        if (!record.key.equals(flag.key)) {
            return false;
        }
        if (!record.experimentType.equals(flag.experimentType)) {
            return false;
        }
        if (!record.variantId.equals(flag.variantId)) {
            return false;
        }
        if (!record.payload.equals(flag.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            // Each listener runs in its own try, so one failing listener does not stop the rest.
            // The list is cleared only after all listeners have been called, so each one is
            // notified once and not again by later loads.
            for(FeatureFlagsLoadedListener listener : Plotline.getInstance().getFeatureFlagsLoadedListeners()) {
                try {
                    listener.onLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Plotline.getInstance().clearFeatureFlagsLoadedListeners();
            Plotline.getInstance().setIsFeatureFlagsLoaded(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            List<FeatureFlag> flagDataList = new ArrayList<>();
            Map<String, FeatureFlag> controlFlags = new HashMap<>();
            for (int i = 0; i < featureFlagsData.length(); i++) {
                try {
                    // A malformed entry, or a null inTargetGroup that throws on unboxing below,
                    // drops only that one entry.
                    FeatureFlag flagData = new FeatureFlag(featureFlagsData.getJSONObject(i));
                    // Only collect valid, non-expired flags
                    if (flagData.featureFlagId != null && flagData.expiry != null &&
                        !flagData.featureFlagId.equals("") && !controlFlags.containsKey(flagData.key) &&
                        ExpiryChecker.isValid(flagData.expiry)) {

                        // Only in-target-group flags enter controlFlags, so once one is kept for a
                        // key, later entries with that key are skipped, while earlier entries for
                        // that key stay. For example, entries A(key k, false), B(k, true), C(k,
                        // true) keep A and B.
                        if (!flagData.inTargetGroup) {
                            flagDataList.add(flagData);
                        } else {
                            flagDataList.add(flagData);
                            controlFlags.put(flagData.key, flagData);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            JSONObject controlFlagsJson = new JSONObject();
            JSONArray controlFlagIdsJson = new JSONArray();
            Map<String, String> controlFlagsMap = new HashMap<>();

            // In-target-group flags are stored under their key as their string form; every other
            // kept flag adds only its featureFlagId to the array placed under
            // plotlineControlFlags.
            for (FeatureFlag flag : flagDataList) {
                if (flag.inTargetGroup) {
                    controlFlagsJson.put(flag.key, flag.toString());
                    controlFlagsMap.put(flag.key, flag.toString());
                } else {
                    controlFlagIdsJson.put(flag.featureFlagId);
                }
            }
            ControlFlagStore.save(context, controlFlagsMap);

            controlFlagsJson.put("plotlineControlFlags", controlFlagIdsJson);

            JSONArray featureFlagsToReport = new JSONArray();
            FeatureFlagDao featureFlagDao = Plotline.getInstance().getDb().getFeatureFlagDao();

            for (FeatureFlag flag : flagDataList) {
                // expiryOnly flags are left out of the table and the report but are still counted
                // in the summary above.
                if (!flag.expiryOnly) {
                    FeatureFlagRecord dbRecord = featureFlagDao.getByFeatureFlagId(flag.featureFlagId);
                    // A flag with no stored row is inserted and reported, and one whose row
                    // differs is overwritten and reported. An unchanged flag is neither, so
                    // reloading the same data adds nothing to the report.
                    if (dbRecord == null) {
                        featureFlagsToReport.put(flag.toJson());
                        FeatureFlagRecord record = new FeatureFlagRecord();
                        record.featureFlagId = flag.featureFlagId;
                        record.inTargetGroup = flag.inTargetGroup;
                        record.key = flag.key;
                        record.variantId = flag.variantId;
                        record.experimentType = flag.experimentType;
                        record.payload = flag.payload;
                        featureFlagDao.insert(record);
                    } else if (!isUnchanged(dbRecord, flag)) {
                        featureFlagsToReport.put(flag.toJson());
                        featureFlagDao.updateFlag(
                                flag.featureFlagId,
                                flag.key,
                                flag.inTargetGroup,
                                flag.experimentType,
                                flag.variantId,
                                flag.payload
                        );
                    }
                }
            }

            // Called with the summary even when featureFlagsToReport is empty.
            FeatureFlagsReporter.report(featureFlagsToReport, controlFlagsJson);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return  null;
    }
}
