/*
 * Loads the stored last-viewed slide index for each given story on a background thread and hands
 * the resulting map, keyed by storyId, to a callback on the main thread.
 */
package so.plotline.insights.Database;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.plotline.insights.Models.Story;
import so.plotline.insights.Plotline;

public class StoryViewDataTask extends AsyncTask<Void, Void, Map<String, Integer>> {

    public interface StoryViewDataCallback {
        void onDataLoaded(Map<String, Integer> lastViewedSlideMap);
    }

    public final List<Story> stories;
    public final StoryViewDataCallback listener;


    public StoryViewDataTask(List<Story> stories, StoryViewDataCallback listener) {
        this.stories = stories;
        this.listener = listener;
    }

    @Override
    public Map<String, Integer> doInBackground(Void... voids) {
        try {
            List<String> storyIds = new ArrayList<>();
            for (Story s : stories) {
                storyIds.add(s.storyId);
            }

            // Stories with no stored row are absent from the map, and a row whose index is null
            // maps to null.
            List<StoryViewRecord> viewRecords = Plotline.getInstance().getDb().getStoryViewDao().getByStoryIds(storyIds);
            if (viewRecords == null) {
                return new HashMap<>();
            }

            Map<String, Integer> lastViewedMap = new HashMap<>();
            for (StoryViewRecord record : viewRecords) {
                lastViewedMap.put(record.storyId, record.lastViewedSlideIndex);
            }
            return lastViewedMap;
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    @Override
    public void onPostExecute(Map<String, Integer> result) {
        super.onPostExecute(result);
        // A null callback is allowed; the result is then dropped.
        if (listener != null) {
            listener.onDataLoaded(result);
        }
    }
}
