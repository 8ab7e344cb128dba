package so.plotline.insights.Database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * How far each story was viewed: the furthest slide index and when it was recorded.
 */
@Entity(tableName = "story_views")
public class StoryViewRecord {
    /**
     * Room needs the primary key to be non-null.
     */
    @PrimaryKey
    @NonNull
    public String storyId;

    public Integer lastViewedSlideIndex;
    /**
     * Milliseconds since the epoch.
     */
    public Long lastViewedTime;

    /**
     * Room builds records through this constructor and the public fields.
     */
    public StoryViewRecord() {}
}
