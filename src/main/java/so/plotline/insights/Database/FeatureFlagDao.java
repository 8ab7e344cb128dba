/*
 * Declares the Room queries for the feature_flags table: fetch one row by featureFlagId, insert
 * records, and overwrite all non-id columns of the row with a given id.
 */
package so.plotline.insights.Database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface FeatureFlagDao {
    @Query("SELECT * FROM feature_flags where featureFlagId = :featureFlagId LIMIT 1")
    FeatureFlagRecord getByFeatureFlagId(String featureFlagId);

    @Insert
    void insert(FeatureFlagRecord ... featureFlagData);

    /**
     * An id with no matching row updates nothing and raises no error.
     */
    @Query("UPDATE feature_flags SET `key` = :key, inTargetGroup = :inTargetGroup, " +
        "experimentType = :experimentType, variantId = :variantId, payload = :payload " +
        "WHERE featureFlagId = :featureFlagId")
    void updateFlag(String featureFlagId, String key, Boolean inTargetGroup,
                   String experimentType, String variantId, String payload);
}
