/*
 * Records, off the main thread, the highest slide index seen for a story in the story-view table.
 * The first call for a story inserts its index with the current time, and later calls can only
 * move the stored index forward.
 */
package so.plotline.insights.Database;

import android.os.AsyncTask;

import so.plotline.insights.Plotline;

public class LastViewedSlideTask extends AsyncTask<Void, Void, Void> {

    public String storyId;
    public Integer lastViewedSlideIndex;

    public LastViewedSlideTask(String storyId, Integer lastViewedSlideIndex) {
        this.storyId = storyId;
        this.lastViewedSlideIndex = lastViewedSlideIndex;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Plotline plotline = Plotline.getInstance();
        // Without a database the task does nothing.
        if (plotline.getDb() == null) {
            return null;
        }

        try {
            StoryViewDao storyViewDao = plotline.getDb().getStoryViewDao();
            StoryViewRecord record = storyViewDao.getByStoryId(storyId);

            if (record == null) {
                record = new StoryViewRecord();
                record.storyId = storyId;
                record.lastViewedSlideIndex = this.lastViewedSlideIndex;
                record.lastViewedTime = System.currentTimeMillis();
                storyViewDao.insert(record);
            } else {
                // Forward only: with 3 stored, index 2 changes nothing, while 5 stores 5 and a new
                // time. A null on either side also skips the update.
                if (this.lastViewedSlideIndex != null &&
                        record.lastViewedSlideIndex != null &&
                        this.lastViewedSlideIndex > record.lastViewedSlideIndex) {
                    storyViewDao.updateLastViewed(storyId, this.lastViewedSlideIndex, System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
