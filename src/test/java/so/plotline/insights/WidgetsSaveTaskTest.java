/*
 * Checks that WidgetsSaveTask filters widgets and groups them by clientElementId into one stored
 * row per element. It then hands the grouped list to the widgets data listener. On reload it also
 * replaces the table and fires the ready callbacks. Before each test, init registers the listener
 * and a ready counter; save waits until the listener has received a new list.
 */
package so.plotline.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.plotline.insights.Database.WidgetDao;
import so.plotline.insights.Database.WidgetDataEntity;
import so.plotline.insights.Database.WidgetsSaveTask;

@RunWith(RobolectricTestRunner.class)
public class WidgetsSaveTaskTest {
    /**
     * Each list the widgets data listener receives, one per save.
     */
    List<List<WidgetDataEntity>> handed = new ArrayList<>();
    int[] ready = {0};

    static JSONObject widget(String id, String element) throws Exception {
        return new JSONObject().put("widgetId", id).put("clientElementId", element);
    }

    /**
     * execute().get() waits for the background work. The method then polls the main looper, up to
     * 200 times at 10 ms each, until the listener has been handed another list.
     */
    void save(JSONArray widgets, boolean reload) throws Exception {
        int before = handed.size();
        new WidgetsSaveTask(widgets, reload).execute().get();
        for (int i = 0; i < 200 && handed.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Stored JSON for an element, or null when there is no row; the query runs on a worker
     * executor.
     */
    String stored(String element) throws Exception {
        WidgetDao dao = Plotline.getInstance().getDb().getWidgetDao();
        WidgetDataEntity row = Executors.newSingleThreadExecutor().submit(() -> dao.getByClientElementId(element)).get();
        return row == null ? null : row.widgetData;
    }

    @Before
    public void init() {
        Plotline.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        Plotline.getInstance().setWidgetsDataListener(handed::add);
        Plotline.getInstance().getWidgetsReadyCallbacks().add(() -> ready[0]++);
    }

    @Test
    public void groupsWidgetsByElementAndReplacesTheTable() throws Exception {
        // Without reload, the ready callbacks do not fire.
        save(new JSONArray().put(widget("old", "gone")), false);
        assertEquals(0, ready[0]);

        // With reload set, the table is replaced, so the earlier "gone" row disappears; the plain
        // string entry is skipped.
        save(new JSONArray()
                .put(widget("h1", "home"))
                .put(widget("c1", "cart"))
                .put(widget("h2", "home"))
                .put("not a widget"), true);

        assertNull(stored("gone"));
        // Widgets that share an element are stored together as one JSON array, in input order.
        assertEquals("[{\"widgetId\":\"h1\",\"clientElementId\":\"home\"},{\"widgetId\":\"h2\",\"clientElementId\":\"home\"}]", stored("home"));
        assertEquals(new JSONArray().put(widget("c1", "cart")).toString(), stored("cart"));
        // The second list handed to the listener has two entries, one per element.
        assertEquals(2, handed.get(1).size());
        // The ready callbacks fire once and are then cleared.
        assertEquals(1, ready[0]);
        assertTrue(Plotline.getInstance().getWidgetsReadyCallbacks().isEmpty());
    }

    @Test
    public void hiddenWidgetsStayOnlyWhenEnabledOrVisible() throws Exception {
        // A hidden widget is kept only when flags.enabled or control.visible is true.
        save(new JSONArray()
                .put(widget("dropped", "a").put("hidden", true).put("flags", new JSONObject().put("enabled", false)))
                .put(widget("visible", "b").put("hidden", true).put("control", new JSONObject().put("visible", true)))
                .put(widget("enabled", "c").put("hidden", true).put("flags", new JSONObject().put("enabled", true)))
                .put(widget("controlHidden", "d").put("hidden", true).put("control", new JSONObject().put("visible", false))), false);

        assertNull(stored("a"));
        assertTrue(stored("b").contains("visible"));
        assertTrue(stored("c").contains("enabled"));
        assertNull(stored("d"));
    }

    @Test
    public void keepsFirstPositiveUnexpiredHeightPerElement() throws Exception {
        String ahead = "2999-01-01T00:00:00Z";
        // For each element, the first widget with a positive preloadedHeight and an unexpired
        // expiry wins. Here zero and expired are skipped, first gives 120 and second is ignored.
        // cart has no expiry, so it gets no entry.
        save(new JSONArray()
                .put(widget("zero", "home").put("preloadedHeight", 0).put("expiry", ahead))
                .put(widget("expired", "home").put("preloadedHeight", 80).put("expiry", "2001-01-01T00:00:00Z"))
                .put(widget("first", "home").put("preloadedHeight", 120).put("expiry", ahead))
                .put(widget("second", "home").put("preloadedHeight", 200).put("expiry", ahead))
                .put(widget("noExpiry", "cart").put("preloadedHeight", 50)), false);

        Map<String, Integer> heights = Plotline.getInstance().getPreloadedHeights();
        assertEquals(Integer.valueOf(120), heights.get("home"));
        assertFalse(heights.containsKey("cart"));
    }
}
