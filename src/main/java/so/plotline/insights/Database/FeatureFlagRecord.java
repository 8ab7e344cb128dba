/*
 * Room entity for one feature_flags row, keyed by a non-null featureFlagId; the other columns are
 * nullable, and inTargetGroup is a Boolean so it can stay unset.
 */
package so.plotline.insights.Database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "feature_flags")
public class FeatureFlagRecord {
    @PrimaryKey
    @NonNull
    public String featureFlagId;

    public String key;
    public Boolean inTargetGroup;
    public String experimentType;
    public String variantId;
    public String payload;

    public FeatureFlagRecord() {}
}
