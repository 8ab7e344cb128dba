/*
 * Reads, inserts and updates per-story view progress rows, each found by its storyId primary key.
 */
package so.plotline.insights.Database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Room access to the story_views table keyed by storyId.
 */
@Dao
public interface StoryViewDao {
    @Query("SELECT * FROM story_views WHERE storyId = :storyId LIMIT 1")
    StoryViewRecord getByStoryId(String storyId);

    @Query("SELECT * FROM story_views WHERE storyId IN (:storyIds)")
    List<StoryViewRecord> getByStoryIds(List<String> storyIds);

    /**
     * Uses Room's default abort strategy, so inserting a storyId already present throws instead of
     * replacing the row.
     */
    @Insert
    void insert(StoryViewRecord... records);

    /**
     * Changes nothing when no row has this storyId, so the first view of a story needs insert.
     */
    @Query("UPDATE story_views SET lastViewedSlideIndex = :lastViewedSlideIndex, " +
        "lastViewedTime = :lastViewedTime WHERE storyId = :storyId")
    void updateLastViewed(String storyId, Integer lastViewedSlideIndex, long lastViewedTime);
}
