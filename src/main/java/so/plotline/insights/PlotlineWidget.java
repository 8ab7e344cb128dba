package so.plotline.insights;

/**
 * The widget's side of widget loading: callbacks that wait for saved widgets to be ready.
 */
public class PlotlineWidget {
    /**
     * Called with no arguments once saved widgets are ready.
     */
    public interface WidgetReadyCallback {
        void onReady();
    }
}
