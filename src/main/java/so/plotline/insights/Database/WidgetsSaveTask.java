/*
 * Replaces the cached widget definitions with a fresh JSON array. doInBackground skips excluded
 * hidden widgets, groups the remaining raw JSON objects by clientElementId, and records one
 * preloaded height per element. It posts the grouped entities to the main thread for in-memory
 * use, then empties the widget_data table and inserts them. With shouldReloadWidgets set,
 * onPostExecute calls each registered widget-ready callback and then clears them.
 */
package so.plotline.insights.Database;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import so.plotline.insights.Helpers.DebugHelper;
import so.plotline.insights.Models.WidgetModel;
import so.plotline.insights.Plotline;
import so.plotline.insights.PlotlineWidget;

public class WidgetsSaveTask extends AsyncTask<Void, Void, Void> {
    public final JSONArray widgetsData;
    /**
     * Defaults to false, so the one-argument constructor saves data without firing widget-ready
     * callbacks.
     */
    public boolean shouldReloadWidgets = false;

    public WidgetsSaveTask(JSONArray widgetsData) {
        this.widgetsData = widgetsData;
    }

    public WidgetsSaveTask(JSONArray widgetsData, boolean shouldReloadWidgets) {
        this.widgetsData = widgetsData;
        this.shouldReloadWidgets = shouldReloadWidgets;
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if (shouldReloadWidgets) {
            for (PlotlineWidget.WidgetReadyCallback wc : Plotline.getInstance().getWidgetsReadyCallbacks()) {
                wc.onReady();
            }
            Plotline.getInstance().clearWidgetReadyCallBacks();
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        List<WidgetDataEntity> widgets = new ArrayList<>();
        Map<String, JSONArray> widgetsByElement = new HashMap<>();
        try {
            // Heights from an earlier run are cleared first, so only this array's widgets supply
            // them; a failure here does not stop the save.
            Plotline.getInstance().getPreloadedHeights().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < widgetsData.length(); i++) {
            try {
                WidgetModel widget = new WidgetModel(widgetsData.getJSONObject(i));
                // Skip hidden widgets unless their flags are enabled or their control is visible
                if ((widget.control == null || !widget.control.visible) && !widget.flags.enabled && widget.hidden) {
                    continue;
                }
                // Grouping gives one row per clientElementId, as the primary key requires: three
                // widgets for element e become one row holding a three-item JSON array.
                if (!widgetsByElement.containsKey(widget.clientElementId)) {
                    widgetsByElement.put(widget.clientElementId, new JSONArray());
                }

                // The first widget in array order with a positive height and a valid expiry sets
                // an element's height; later widgets for the same element are ignored.
                if (widget.preloadedHeight > 0
                && !Plotline.getInstance().getPreloadedHeights().containsKey(widget.clientElementId)
                && ExpiryChecker.isValid(widget.expiry)) {
                    Plotline.getInstance().getPreloadedHeights().put(widget.clientElementId, widget.preloadedHeight);
                }
                JSONArray widgetList = widgetsByElement.get(widget.clientElementId);
                // The JSON object is stored as received rather than rebuilt from the parsed model.
                widgetList.put(widgetsData.getJSONObject(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            for (String clientElementId : widgetsByElement.keySet()) {
                WidgetDataEntity widgetEntity = new WidgetDataEntity();
                widgetEntity.clientElementId = clientElementId;
                widgetEntity.widgetData = widgetsByElement.get(clientElementId).toString();
                widgetEntity.lastUpdated = System.currentTimeMillis();
                widgets.add(widgetEntity);
            }

            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Posting before the database write lets the main thread get the new widgets without
            // waiting for it; any exception thrown there is swallowed.
            mainHandler.post(() -> {
                try {
                    Plotline.getInstance().setWidgetsData(widgets);
                    if (Plotline.getInstance().getWidgetsDataListener() != null) {
                        Plotline.getInstance().getWidgetsDataListener().onWidgetsLoaded(widgets);
                    }
                } catch (Exception ignored) {

                }
            });

            WidgetDao widgetDao = Plotline.getInstance().getDb().getWidgetDao();
            WidgetDataEntity[] widgetArray = widgets.toArray(new WidgetDataEntity[widgets.size()]);
            // Delete and insert each commit on their own; if the insert throws, the earlier delete
            // stays committed and the table is left empty.
            widgetDao.deleteAll();
            DebugHelper.log("Inserting widgets into DB: " + widgets.size());
            widgetDao.insert(widgetArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public interface WidgetsDataListener {
        void onWidgetsLoaded(List<WidgetDataEntity> widgets);
    }
}
