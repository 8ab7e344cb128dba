/*
 * Starts the library, then loads the two sample feature flags in FLAGS through a task and shows a
 * survey page built from the sample questions as the whole screen. Answers and dismissals are only
 * printed to standard output.
 */
package so.plotline.insights.example;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import so.plotline.insights.Database.FeatureFlagsLoadTask;
import so.plotline.insights.Modal.QuestionViewFactory;
import so.plotline.insights.Models.SurveyQuestion;
import so.plotline.insights.Plotline;

/**
 * The host app's part: starts the library, loads feature flags and shows the sample survey
 * question. The report server's address comes from the plotline.reportServer system property.
 */
public class ExampleActivity extends Activity {
    /**
     * Two flags in one JSON array: new_checkout inside its target group and dark_mode outside it.
     * Each row carries every field FeatureFlag reads except expiryOnly, which then reads false.
     */
    public static final String FLAGS = "[{\"featureFlagId\":\"flag1\",\"key\":\"new_checkout\","
            + "\"inTargetGroup\":true,\"experimentType\":\"AB\",\"variantId\":\"variantA\","
            + "\"payload\":\"{}\",\"expiry\":\"2999-01-01T00:00:00Z\"},{\"featureFlagId\":\"flag2\","
            + "\"key\":\"dark_mode\",\"inTargetGroup\":false,\"experimentType\":\"AB\","
            + "\"variantId\":\"control\",\"payload\":\"{}\",\"expiry\":\"2999-01-01T00:00:00Z\"}]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come before the flag task and the survey page, because a bare getInstance()
        // has no database.
        Plotline.init(this, System.getProperty("plotline.reportServer", "http://localhost:8089/"));
        try {
            // Malformed JSON in FLAGS throws here, before any task starts, and is only printed;
            // the survey page is still shown.
            new FeatureFlagsLoadTask(this, new JSONArray(FLAGS)).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<SurveyQuestion> questions = SurveyQuestion.sampleQuestions();
        // The listener prints "dismissed" for a close, and otherwise the list of chosen answers.
        setContentView(new QuestionViewFactory(this, 0, questions, (questionType, index, dismissed, answers) ->
                System.out.println("Answer to " + questionType + " #" + index
                        + (dismissed ? ": dismissed" : ": " + answers)), false).getView());
    }
}
