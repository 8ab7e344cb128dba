/*
 * Checks JSON parsing of slides, nested layouts and survey questions. The layout helper builds a
 * layout with every field set. Each test then adds, removes or corrupts one thing to see which
 * input makes a Layout invalid or causes a question to be dropped. Question JSON comes from
 * QuestionScreensTest.question.
 */
package so.plotline.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import so.plotline.insights.Models.Layout;
import so.plotline.insights.Models.Slide;
import so.plotline.insights.Models.SurveyQuestion;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

    /**
     * Children go into the layouts array in argument order, so root.layouts.get(1) is the second
     * child passed in. height is fractional, and margin and padding are four-element arrays.
     */
    static JSONObject layout(String type, JSONObject... children) throws Exception {
        JSONArray layouts = new JSONArray();
        for (JSONObject child : children) {
            layouts.put(child);
        }
        return new JSONObject().put("offsetX", 0).put("offsetY", 0)
                .put("margin", new JSONArray("[1,2,3,4]")).put("padding", new JSONArray("[0,0,0,0]"))
                .put("width", 100).put("height", 50.5).put("alignX", "CENTER").put("alignY", "TOP")
                .put("layoutDirection", "VERTICAL").put("value", "Hello").put("layoutType", type)
                .put("layoutWeight", 1).put("layouts", layouts)
                .put("styles", new JSONObject().put("bgColor", "#FFFFFF").put("fontSize", 14));
    }

    @Test
    public void parsesSlidesWithNestedLayouts() throws Exception {
        // Root container holding two children. The TEXT child carries videoSettings. The CAROUSEL
        // child holds an IMAGE and carries carousel, grid, floater and action settings. The root
        // also gets reward settings and an EQUAL distribution.
        JSONObject overlay = layout("CONTAINER",
                layout("TEXT").put("videoSettings", new JSONObject().put("autoplay", true)),
                layout("CAROUSEL", layout("IMAGE")).put("carouselSettings", new JSONObject())
                        .put("gridSettings", new JSONObject()).put("floaterSettings", new JSONObject())
                        .put("onAction", new JSONObject().put("action", "OPEN").put("effect", "NONE")
                                .put("target", "https://example.com").put("platform", "ANDROID")))
                .put("rewardSettings", new JSONObject().put("revealed", true).put("userRewardId", "r1"))
                .put("distribution", Layout.EQUAL);
        // One valid slide followed by a plain string; parseSlides skips the string, giving a size
        // of 1.
        JSONArray slides = new JSONArray()
                .put(new JSONObject().put("slideId", "slide1").put("duration", 5).put("slideType", "IMAGE")
                        .put("backgroundUrl", "https://example.com/a.png").put("overlayLayout", overlay)
                        .put("slideBackgroundColor", "#000000"))
                .put("not a slide");

        List<Slide> parsed = Slide.parseSlides(slides);
        assertEquals(1, parsed.size());
        Layout root = parsed.get(0).overlayLayout;
        // valid stays true here because every nested layout parsed.
        assertTrue(root.valid);
        assertEquals(2, root.layouts.size());
        assertEquals("IMAGE", root.layouts.get(1).layouts.get(0).layoutType);
        assertEquals("OPEN", root.layouts.get(1).onAction.action);
        assertEquals("r1", root.rewardSettings.userRewardId);
        assertEquals(Layout.EQUAL, root.distribution);
    }

    @Test
    public void layoutIsInvalidOnABadChildOrStyle() throws Exception {
        // A child without styles makes its parent container invalid.
        JSONObject noStyles = layout("TEXT");
        noStyles.remove("styles");
        assertFalse(new Layout(layout("CONTAINER", layout("TEXT"), noStyles)).valid);

        JSONObject wrongStyle = layout("TEXT");
        // borderSize given as text instead of a number makes the child invalid, and through it the
        // container.
        wrongStyle.getJSONObject("styles").put("borderSize", "thick");
        assertFalse(new Layout(layout("CONTAINER", wrongStyle)).valid);
    }

    @Test
    public void questionsNeedEveryRequiredKeyAndValidColours() throws Exception {
        // A TEXT question missing highLabel is dropped, so only two of the three questions come
        // back.
        JSONObject missingKey = QuestionScreensTest.question("TEXT");
        missingKey.remove("highLabel");
        // Without isColored, the promoterColor given here is ignored and the default #008000 is
        // kept.
        JSONObject plain = QuestionScreensTest.question("SCALE_NPS").put("promoterColor", "#123456");
        // With isColored, a valid colour is kept and the unparseable one falls back to #FF0000.
        JSONObject coloured = QuestionScreensTest.question("SCALE_NPS").put("isColored", true)
                .put("promoterColor", "#123456").put("detractorColor", "red-ish");

        List<SurveyQuestion> questions = SurveyQuestion.parseQuestions(new JSONArray().put(missingKey).put(plain).put(coloured));
        assertEquals(2, questions.size());
        // Index 0 is the plain question, because missingKey was dropped.
        assertEquals("#008000", questions.get(0).promoterColor);
        assertTrue(questions.get(1).isColored);
        assertEquals("#123456", questions.get(1).promoterColor);
        assertEquals("#FF0000", questions.get(1).detractorColor);
    }
}
