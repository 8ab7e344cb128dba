/*
 * Holds the library's shared state in one instance: the Room database, the report address, the
 * resumed activity, whether feature flags are loaded, widget data, and the callbacks waiting for
 * flags or widgets. init builds a fresh instance and registers an activity tracker on the
 * application. getInstance returns that instance or, when init has not run, a bare one with no
 * database or address.
 */
package so.plotline.insights;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.room.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.plotline.insights.Database.PlotlineDatabase;
import so.plotline.insights.Database.WidgetDataEntity;
import so.plotline.insights.Database.WidgetsSaveTask;
import so.plotline.insights.Listeners.FeatureFlagsLoadedListener;

/**
 * The library's single entry point. An app calls init once; every task and screen then reaches the
 * database, the tracked activities and the loaded state through getInstance().
 */
public class Plotline {
    public static Plotline instance;

    public PlotlineDatabase db;
    public String serverUrl;
    public Activity resumedActivity;
    /**
     * Set true through setIsFeatureFlagsLoaded; the example launcher polls it to know when to take
     * its picture.
     */
    public boolean isFeatureFlagsLoaded = false;
    public List<WidgetDataEntity> widgetsData = new ArrayList<>();
    public WidgetsSaveTask.WidgetsDataListener widgetsDataListener;
    /**
     * Callbacks held until flags are loaded. The lists are final and their getters return them as
     * they are, so clearing empties them in place for every holder.
     */
    public final List<FeatureFlagsLoadedListener> featureFlagsLoadedListeners = new ArrayList<>();
    public final List<PlotlineWidget.WidgetReadyCallback> widgetsReadyCallbacks = new ArrayList<>();
    /**
     * Widget heights by String key; the getter returns the live map, so callers change it
     * directly.
     */
    public final Map<String, Integer> preloadedHeights = new HashMap<>();

    /**
     * Creates a bare instance lazily when init has not run. A later init replaces it, so a
     * reference taken before init keeps the old object.
     */
    public static synchronized Plotline getInstance() {
        if (instance == null) {
            instance = new Plotline();
        }
        return instance;
    }

    /**
     * Starts the library afresh: opens the database on the application context, tracks the app's
     * activities and keeps the address that feature flags are reported to.
     */
    public static synchronized void init(Context context, String serverUrl) {
        // The application context is used so the database and the lifecycle callbacks outlive any
        // one activity.
        Application application = (Application) context.getApplicationContext();
        Plotline plotline = new Plotline();
        plotline.serverUrl = serverUrl;
        // Room's build() does not open the database file; it is opened on first use.
        plotline.db = Room.databaseBuilder(application, PlotlineDatabase.class, "plotline.db").build();
        // Each call registers another tracker. Each tracker writes resumedActivity on the instance
        // it was created with, while all trackers share Track.currentActivity.
        application.registerActivityLifecycleCallbacks(plotline.new ActivityTracker());
        // The instance is published last, so getInstance never returns one without its database.
        instance = plotline;
    }

    public PlotlineDatabase getDb() {
        return db;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public Activity getResumedActivity() {
        return resumedActivity;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FeatureFlagsLoadedListener> getFeatureFlagsLoadedListeners() {
        return featureFlagsLoadedListeners;
    }

    public void clearFeatureFlagsLoadedListeners() {
        featureFlagsLoadedListeners.clear();
    }

    public void setIsFeatureFlagsLoaded(boolean isFeatureFlagsLoaded) {
        this.isFeatureFlagsLoaded = isFeatureFlagsLoaded;
    }

    public List<PlotlineWidget.WidgetReadyCallback> getWidgetsReadyCallbacks() {
        return widgetsReadyCallbacks;
    }

    public void clearWidgetReadyCallBacks() {
        widgetsReadyCallbacks.clear();
    }

    public Map<String, Integer> getPreloadedHeights() {
        return preloadedHeights;
    }

    public void setWidgetsData(List<WidgetDataEntity> widgetsData) {
        this.widgetsData = widgetsData;
    }

    public WidgetsSaveTask.WidgetsDataListener getWidgetsDataListener() {
        return widgetsDataListener;
    }

    public void setWidgetsDataListener(WidgetsSaveTask.WidgetsDataListener widgetsDataListener) {
        this.widgetsDataListener = widgetsDataListener;
    }

    /**
     * Keeps the resumed activity for popups and the current one for Track.
     */
    public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Track.currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
            Track.currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only when the pausing activity is the one held, so a pause of any other
            // activity leaves it in place.
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The same guard applies to Track.currentActivity: only the activity it holds clears
            // it on destroy.
            if (Track.currentActivity == activity) {
                Track.currentActivity = null;
            }
        }
    }
}
