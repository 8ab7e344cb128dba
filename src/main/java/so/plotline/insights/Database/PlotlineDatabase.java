package so.plotline.insights.Database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The library's Room database. The feature flag and widget DAOs are the hand-written ones; Room
 * generates the story view DAO.
 */
@Database(entities = {FeatureFlagRecord.class, WidgetDataEntity.class, StoryViewRecord.class},
        version = 1, exportSchema = false)
public abstract class PlotlineDatabase extends RoomDatabase {
    // Each call wraps this database in a new DAO, so callers needn't keep one.
    public FeatureFlagDao getFeatureFlagDao() {
        return new FeatureFlagDaoImpl(this);
    }

    public WidgetDao getWidgetDao() {
        return new WidgetDaoImpl(this);
    }

    // Room implements this one from the StoryViewDao annotations.
    public abstract StoryViewDao getStoryViewDao();
}
