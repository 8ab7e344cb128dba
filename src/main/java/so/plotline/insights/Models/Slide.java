/*
 * Builds slide models from a JSON array, each with an overlay Layout parsed from nested JSON;
 * parsing failures are logged rather than thrown.
 */
package so.plotline.insights.Models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Slide {
    public String slideId;
    public Integer duration;
    public String slideType;
    public String backgroundUrl;
    public Layout overlayLayout;
    public String slideBackgroundColor;

    public Slide(JSONObject slideData) {
        // Set first so overlayLayout is never null, even when an earlier required key is missing;
        // that placeholder reports valid false.
        overlayLayout = new Layout();
        try {
            this.slideId = slideData.getString("slideId");
            this.duration = slideData.getInt("duration");
            this.slideType = slideData.getString("slideType");
            this.backgroundUrl = slideData.getString("backgroundUrl");
            this.overlayLayout = new Layout(slideData.getJSONObject("overlayLayout"));
            // Optional; stays null when absent.
            if (slideData.has("slideBackgroundColor")) {
                this.slideBackgroundColor = slideData.getString("slideBackgroundColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<Slide> parseSlides(JSONArray slidesData) {
        List<Slide> slideList = new ArrayList<>();
        for (int i=0; i<slidesData.length(); i++) {
            // The Slide constructor catches its own errors, so only a non-object element lands
            // here and is skipped; partially parsed slides are still added.
            try {
                Slide slide = new Slide(slidesData.getJSONObject(i));
                slideList.add(slide);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return slideList;
    }
}
