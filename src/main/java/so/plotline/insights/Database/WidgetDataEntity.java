/*
 * Room entity for one widget_data row: the widget JSON stored for a non-null clientElementId and
 * the time it was last written.
 */
package so.plotline.insights.Database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "widget_data")
public class WidgetDataEntity {
    @PrimaryKey
    @NonNull
    public String clientElementId;

    public String widgetData;
    public Long lastUpdated;

    public WidgetDataEntity() {}
}
