/*
 * Parses one node of a layout tree from JSON, recursing into its child layouts, and records in
 * valid whether the whole subtree parsed. Geometry, alignment, type and the child list are
 * required keys; onAction and the settings objects are optional and fall back to the default
 * instances built by the field initialisers. Slide and SurveyQuestion build a Layout from nested
 * JSON and use the empty constructor as a placeholder that stays invalid.
 */
package so.plotline.insights.Models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import so.plotline.insights.FlowViews.WebView.WebViewListener;

public class Layout {
    /**
     * Set true only as the last step of the JSON constructor; any early return or JSONException
     * leaves it false.
     */
    public Boolean valid = false;
    public float[] margin = new float[4];
    public float[] padding = new float[4];
    public Float width = 0.0f;
    public Float height = 0.0f;
    public Integer offsetX = 0;
    public Integer offsetY = 0;
    public String alignY = "";
    public String alignX = "";
    public String value = "";
    public Styles styles = new Styles();
    public static String EQUAL = "EQUAL";
    public static String UNEQUAL = "UNEQUAL";
    public List<Layout> layouts = new ArrayList<>();
    public String layoutDirection  = "";
    public String layoutType = "";
    public Integer layoutWeight = 1;
    public String distribution = UNEQUAL;
    public ActionConfig onAction = new ActionConfig();
    public VideoSettings videoSettings = new VideoSettings();
    public CarouselSettings carouselSettings = new CarouselSettings();
    public GridSettings gridSettings = new GridSettings();
    public FloaterSettings floaterSettings = new FloaterSettings();
    public RewardSettings rewardSettings = new RewardSettings();
    public WebViewListener webViewListener;
    /**
     * Default 400, kept when the JSON has no landscapeWidth key.
     */
    public Integer landscapeWidth = 400;
    public boolean preloadWebview = false;

    public Layout(JSONObject layout) {
        try {
            this.offsetX = layout.getInt("offsetX");
            this.offsetY = layout.getInt("offsetY");

            JSONArray margins = layout.getJSONArray("margin");
            // Fresh four-slot array per node; a JSON array with fewer than four values leaves the
            // trailing slots 0, e.g. [8, 4] gives {8, 4, 0, 0}.
            this.margin = new float[4];
            for (int i=0; i<margins.length(); i++) {
                this.margin[i] = (float)margins.getDouble(i);
            }
            JSONArray paddings = layout.getJSONArray("padding");
            this.padding = new float[4];
            for (int i=0; i<paddings.length(); i++) {
                this.padding[i] = (float)paddings.getDouble(i);
            }
            this.width = (float)layout.getDouble("width");
            this.height = (float)layout.getDouble("height");
            if (layout.has("landscapeWidth")) {
                this.landscapeWidth = layout.getInt("landscapeWidth");
            }
            this.alignX = layout.getString("alignX");
            this.alignY = layout.getString("alignY");
            this.layoutDirection = layout.getString("layoutDirection");
            this.value = layout.getString("value");
            this.layoutType = layout.getString("layoutType");
            this.layoutWeight = layout.getInt("layoutWeight");
            JSONArray layouts = layout.getJSONArray("layouts");
            if (layout.has("onAction")) {
                // ActionConfig handles its own missing keys; this catch covers onAction not being
                // an object, which keeps the default ActionConfig.
                try {
                    this.onAction = new ActionConfig(layout.getJSONObject("onAction"));
                } catch (JSONException e) {
                    // ignore
                }
            }
            this.layouts.clear();
            for (int i=0; i<layouts.length(); i++) {
                // Recursion: one invalid child at any depth makes this node invalid and stops
                // parsing, so the failure propagates up to the root and all later settings stay at
                // their defaults.
                Layout currLayout = new Layout(layouts.getJSONObject(i));
                if (currLayout.valid) {
                    this.layouts.add(currLayout);
                } else {
                    this.valid = false;
                    return;
                }
            }
            if (layout.has("videoSettings")) {
                this.videoSettings = new VideoSettings(layout.getJSONObject("videoSettings"));
            }
            if (layout.has("styles")) {
                styles = new Styles(layout.getJSONObject("styles"));
            }
            // Styles are effectively required: without a styles key the default Styles has parsed
            // false, so the node is rejected.
            if (!styles.parsed) {
                this.valid = false;
                return;
            }
            if(layout.has("carouselSettings")) {
                this.carouselSettings = new CarouselSettings(layout.getJSONObject("carouselSettings"));
            }
            if(layout.has("gridSettings")) {
                this.gridSettings = new GridSettings(layout.getJSONObject("gridSettings"));
            }
            if (layout.has("floaterSettings")) {
                this.floaterSettings = new FloaterSettings(layout.getJSONObject("floaterSettings"));
            }
            if (layout.has("rewardSettings")) {
                this.rewardSettings = new RewardSettings(layout.getJSONObject("rewardSettings"));
            }
            // Absent distribution keeps UNEQUAL.
            if (layout.has("distribution")) {
                this.distribution = layout.getString("distribution");
            }
            this.preloadWebview = layout.optBoolean("preloadWebview", false);
            this.valid = true;
        } catch (JSONException e) {
            this.valid = false;
            e.printStackTrace();
        }
    }
    /**
     * Leaves every field at its initialiser, so valid is false; used as a non-null placeholder
     * before real parsing.
     */
    public Layout() {

    }
}
