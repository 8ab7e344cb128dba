/*
 * Checks that LastViewedSlideTask keeps the furthest slide index per story and that
 * StoryViewDataTask hands those indexes back on the main thread. Each write is awaited with get(),
 * so writes land in order before anything is read.
 */
package so.plotline.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.plotline.insights.Database.LastViewedSlideTask;
import so.plotline.insights.Database.StoryViewDao;
import so.plotline.insights.Database.StoryViewDataTask;
import so.plotline.insights.Models.Story;

@RunWith(RobolectricTestRunner.class)
public class StoryProgressTest {

    @Test
    public void recordsFurthestSlideAndHandsBackProgress() throws Exception {
        // With no instance set, the task still completes without throwing.
        Plotline.instance = null;
        new LastViewedSlideTask("s1", 3).execute().get();

        Plotline.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        new LastViewedSlideTask("s1", 3).execute().get();
        // Writes 3, 5 and then 2, leaving s1 at 5 because a smaller index never replaces a larger
        // one; s2 is stored at index 0.
        new LastViewedSlideTask("s1", 5).execute().get();
        new LastViewedSlideTask("s1", 2).execute().get();
        new LastViewedSlideTask("s2", 0).execute().get();

        List<Story> stories = new ArrayList<>();
        // s3 has no stored row and is left out of the result map.
        for (String id : new String[] {"s1", "s2", "s3"}) {
            stories.add(new Story(new JSONObject().put("storyId", id)));
        }
        Map<String, Integer> result = new HashMap<>();
        boolean[] called = {false};
        new StoryViewDataTask(stories, map -> {
            // The callback has to run on the main looper.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            result.putAll(map);
            called[0] = true;
        }).execute();
        // Polls for up to about 2 s, draining the main looper, until the callback has run.
        for (int i = 0; i < 200 && !called[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, Integer> expected = new HashMap<>();
        expected.put("s1", 5);
        expected.put("s2", 0);
        assertEquals(expected, result);
    }

    @Test
    public void progressOnlyMovesForwardFromKnownIndexes() throws Exception {
        Plotline.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        StoryViewDao dao = Plotline.getInstance().getDb().getStoryViewDao();

        new LastViewedSlideTask("a", 4).execute().get();
        // A null index does not overwrite a known one, so a stays at 4. A row that starts out null
        // is not raised by a later 7, so b stays null.
        new LastViewedSlideTask("a", null).execute().get();
        new LastViewedSlideTask("b", null).execute().get();
        new LastViewedSlideTask("b", 7).execute().get();

        // Reads go through a worker executor, off the test thread.
        assertEquals(Integer.valueOf(4), Executors.newSingleThreadExecutor().submit(() -> dao.getByStoryId("a").lastViewedSlideIndex).get());
        assertNull(Executors.newSingleThreadExecutor().submit(() -> dao.getByStoryId("b").lastViewedSlideIndex).get());
    }
}
