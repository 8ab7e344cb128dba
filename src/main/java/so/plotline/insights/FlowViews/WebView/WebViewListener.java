package so.plotline.insights.FlowViews.WebView;

/**
 * Listens to a layout's web view; nothing in this code calls it yet.
 */
public interface WebViewListener {
}
