/*
 * Declares the Room queries for widget_data: read one row by clientElementId, insert rows, and
 * delete every row.
 */
package so.plotline.insights.Database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface WidgetDao {
    @Query("SELECT * FROM widget_data where clientElementId = :clientElementId LIMIT 1")
    WidgetDataEntity getByClientElementId(String clientElementId);

    @Insert
    void insert(WidgetDataEntity ... widgetData);

    @Query("DELETE FROM widget_data")
    void deleteAll();
}
