/*
 * Renders each survey question type through QuestionViewFactory into a Robolectric activity. It
 * taps or types on views found by id and checks what the factory's callback receives. The callback
 * records the dismissed flag and appends the given answers to a shared list. show must run before
 * child or screen.findViewById are used. Where the answer arrives only after a delay, later()
 * advances the looper.
 */
package so.plotline.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import so.plotline.insights.Modal.QuestionViewFactory;
import so.plotline.insights.Models.SurveyQuestion;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {
    /**
     * Answers from every callback invocation, appended in order; dismissed stays null until a
     * callback runs.
     */
    List<String> answers = new ArrayList<>();
    Boolean dismissed;
    LinearLayout screen;

    /**
     * Question JSON with every key any type may need: four options, option1 to option4, a 0 to 10
     * scale and both labels. Parsing drops questions that miss a required key, so tests only add
     * or remove keys.
     */
    static JSONObject question(String type) throws Exception {
        JSONArray options = new JSONArray();
        for (int i = 1; i <= 4; i++) {
            options.put(new JSONObject().put("optionId", "option" + i).put("optionText", "Option " + i).put("smiley", "s" + i));
        }
        return new JSONObject().put("questionId", "q1").put("questionType", type)
                .put("questionText", "How was it?").put("description", "Tell us")
                .put("options", options).put("onAction", new JSONArray()).put("buttonText", "Done")
                .put("textPlaceholder", "Type here").put("scaleRangeStart", 0).put("scaleRangeEnd", 10)
                .put("lowLabel", "Bad").put("highLabel", "Great").put("requestPermission", false)
                .put("maxRecordingTime", 10);
    }

    /**
     * The callback also asserts that it receives this question's type; 0 and false are passed to
     * the factory as given.
     */
    LinearLayout show(JSONObject json) {
        List<SurveyQuestion> questions = SurveyQuestion.parseQuestions(new JSONArray().put(json));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new QuestionViewFactory(activity, 0, questions, (type, index, wasDismissed, given) -> {
            assertEquals(json.optString("questionType"), type);
            dismissed = wasDismissed;
            answers.addAll(given);
        }, false).getView();
        activity.setContentView(screen);
        return screen;
    }

    /**
     * Child at the given index inside the LinearLayout with that id; for ll_options and ll_ratings
     * the index is the option position or scale position.
     */
    View child(int layoutId, int index) {
        return ((LinearLayout) screen.findViewById(layoutId)).getChildAt(index);
    }

    /**
     * Advances the main looper by 500 ms so answers that are sent after a delay can arrive.
     */
    void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void singleChoiceReportsTappedOption() throws Exception {
        show(question("MCQ_SINGLE_CHOICE"));
        // The tapped option becomes selected. A later tap on index 2 takes over, and only option3
        // is reported once time passes.
        child(R.id.ll_options, 1).performClick();
        assertTrue(child(R.id.ll_options, 1).isSelected());
        child(R.id.ll_options, 2).performClick();
        later();
        assertEquals(List.of("option3"), answers);
        assertEquals(false, dismissed);
    }

    @Test
    public void multipleChoiceReportsSelectedOptionsInOrder() throws Exception {
        // Mandatory, so Finish starts out disabled. Taps on 3, 0, 1 and 1 leave option4 and
        // option1 selected, because the second tap on 1 clears it. Answers come back in option
        // order, not tap order.
        show(question("MCQ_MULTIPLE_CHOICE").put("isMandatory", true));
        View finish = screen.findViewById(R.id.finish_button);
        assertFalse(finish.isEnabled());
        child(R.id.ll_options, 3).performClick();
        child(R.id.ll_options, 0).performClick();
        child(R.id.ll_options, 1).performClick();
        child(R.id.ll_options, 1).performClick();
        assertTrue(finish.isEnabled());
        finish.performClick();
        assertEquals(List.of("option1", "option4"), answers);
    }

    @Test
    public void openTextReportsTypedText() throws Exception {
        show(question("TEXT"));
        ((EditText) screen.findViewById(R.id.open_text)).setText("Quick and easy");
        screen.findViewById(R.id.finish_button).performClick();
        assertEquals(List.of("Quick and easy"), answers);
    }

    @Test
    public void numericRatingReportsTappedValue() throws Exception {
        show(question("SCALE_NPS"));
        // A scale from 0 to 10 inclusive gives 11 buttons, and each child index equals its value.
        assertEquals(11, ((LinearLayout) screen.findViewById(R.id.ll_ratings)).getChildCount());
        // 7 is reported even though 3 is tapped right after it.
        child(R.id.ll_ratings, 7).performClick();
        child(R.id.ll_ratings, 3).performClick();
        later();
        assertEquals(List.of("7"), answers);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void smileyRatingReportsTappedPosition() throws Exception {
        show(question("SMILEY_RATING"));
        assertEquals(30f, ((TextView) child(R.id.ll_ratings, 0)).getTextSize(), 0.5f);
        // Two taps on the same smiley still yield a single answer, its index 2.
        child(R.id.ll_ratings, 2).performClick();
        child(R.id.ll_ratings, 2).performClick();
        later();
        assertEquals(List.of("2"), answers);
    }

    @Test
    public void promptReportsSubmit() throws Exception {
        show(question("PROMPT"));
        screen.findViewById(R.id.finish_button).performClick();
        // PROMPT has no options; Finish reports SUBMIT.
        assertEquals(List.of("SUBMIT"), answers);
    }

    @Test
    public void closeDismissesUnlessDismissalIsDisabled() throws Exception {
        show(question("SCALE_NPS"));
        // Close reports dismissed as true and gives no answers.
        screen.findViewById(R.id.close_button).performClick();
        assertEquals(true, dismissed);
        assertTrue(answers.isEmpty());

        // show builds a new activity and replaces screen; with disableDismiss the close button is
        // gone.
        show(question("MCQ_SINGLE_CHOICE").put("disableDismiss", true));
        assertEquals(View.GONE, screen.findViewById(R.id.close_button).getVisibility());
    }

    @Test
    public void mandatoryOpenTextNeedsNonBlankText() throws Exception {
        show(question("TEXT").put("isMandatory", true));
        EditText text = screen.findViewById(R.id.open_text);
        View finish = screen.findViewById(R.id.finish_button);
        assertFalse(finish.isEnabled());
        // Whitespace-only text keeps Finish disabled, and any non-blank text enables it.
        text.setText("   ");
        assertFalse(finish.isEnabled());
        text.setText("ok");
        assertTrue(finish.isEnabled());
    }

    @Test
    public void colouredScaleShowsThreeBands() throws Exception {
        show(question("SCALE_NPS").put("isColored", true).put("promoterColor", "#00AA00")
                .put("passiveColor", "not a colour").put("detractorColor", "#AA0000"));
        // Expected colour by value: 0 to 6 detractor, 7 and 8 passive, 9 and 10 promoter. The
        // unparseable passive colour falls back to #FFA500.
        int[][] bands = {{0, 0xFFAA0000}, {6, 0xFFAA0000}, {7, Color.parseColor("#FFA500")},
                {8, Color.parseColor("#FFA500")}, {9, 0xFF00AA00}, {10, 0xFF00AA00}};
        for (int[] band : bands) {
            GradientDrawable background = (GradientDrawable) child(R.id.ll_ratings, band[0]).getBackground();
            assertEquals("option " + band[0], band[1], background.getColor().getDefaultColor());
        }
    }

    @Test
    public void imageUrlReachesTheImageView() throws Exception {
        // An 8x8 PNG, so an intrinsic width of 8 confirms this file's bitmap reached the view.
        File png = File.createTempFile("question", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        show(question("PROMPT").put("image", new JSONObject().put("url", png.toURI().toString()).put("width", 100)));
        ImageView image = screen.findViewById(R.id.question_image);
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertEquals(8, image.getDrawable().getIntrinsicWidth());
        // With an image question, the video loader view stays gone.
        assertEquals(View.GONE, screen.findViewById(R.id.study_video_loader).getVisibility());
    }
}
