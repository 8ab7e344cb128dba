package so.plotline.insights.Listeners;

/**
 * Called on the main thread once feature flags have been loaded.
 */
public interface FeatureFlagsLoadedListener {
    /**
     * Kept in Plotline's featureFlagsLoadedListeners list until it is cleared.
     */
    void onLoaded();
}
