/*
 * Models survey questions and parses them from a JSON array, keeping options and skip logic as raw
 * JSON arrays. parseQuestions fills the fourteen core fields through the constructor, then applies
 * optional colour overrides, an image, a content Layout and two flags. Errors are handled at two
 * levels: a failure in a core field or a colour drops that question, while a failure in the image
 * or content block only loses what was left of that block. sampleQuestions returns a fixed
 * single-question list.
 */
package so.plotline.insights.Models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import so.plotline.insights.Helpers.ThemeHelper;

public class SurveyQuestion {
    public String questionId;
    public String questionType;
    public String question;
    public String description;
    public JSONArray options;
    /**
     * Filled from the question's onAction key, not a skipLogic key.
     */
    public JSONArray skipLogic;
    public String buttonText;
    public String textPlaceholder;
    public Integer scaleRangeStart;
    public Integer scaleRangeEnd;
    public String lowLabel;
    public String highLabel;
    public Boolean requestPermission;
    public Integer maxRecordingTime;
    public String imageUrl;
    public int imageWidth;
    /**
     * Starts as the empty Layout, which reports valid false, unless a content object is parsed.
     */
    public Layout layout;
    public Boolean isMandatory = false;
    public Boolean disableDismiss = false;
    /**
     * Set true only by parseQuestions when the JSON isColored is true; the three colours below
     * keep these defaults otherwise.
     */
    public Boolean isColored = false;
    public String promoterColor = "#008000";
    public String passiveColor = "#FFA500";
    public String detractorColor = "#FF0000";

    public SurveyQuestion(String questionId, String questionType, String question, String description, JSONArray options, JSONArray skipLogic, String buttonText, String textPlaceholder, Integer scaleRangeStart, Integer scaleRangeEnd, String lowLabel, String highLabel, Boolean requestPermission, Integer maxRecordingTime) {
        // Set first so layout is non-null even for questions built without content.
        layout = new Layout();
        this.questionId = questionId;
        this.questionType = questionType;
        this.question = question;
        this.description = description;
        this.options = options;
        this.skipLogic = skipLogic;
        this.buttonText = buttonText;
        this.textPlaceholder = textPlaceholder;
        this.scaleRangeStart = scaleRangeStart;
        this.scaleRangeEnd = scaleRangeEnd;
        this.lowLabel = lowLabel;
        this.highLabel = highLabel;
        this.requestPermission = requestPermission;
        this.maxRecordingTime = maxRecordingTime;
    }
    public static List<SurveyQuestion> parseQuestions(JSONArray questionsData) {
        List<SurveyQuestion> questions = new ArrayList<>();
        for(int i=0; i<questionsData.length(); i++) {
            try {
                JSONObject question = questionsData.getJSONObject(i);
                // All fourteen keys are required; the question text comes from questionText and
                // skip logic from onAction. A missing or mistyped key jumps to the outer catch and
                // the question is dropped, e.g. an entry without lowLabel produces nothing in the
                // returned list.
                SurveyQuestion currQuestion = new SurveyQuestion(
                        question.getString("questionId"),
                        question.getString("questionType"),
                        question.getString("questionText"),
                        question.getString("description"),
                        question.getJSONArray("options"),
                        question.getJSONArray("onAction"),
                        question.getString("buttonText"),
                        question.getString("textPlaceholder"),
                        question.getInt("scaleRangeStart"),
                        question.getInt("scaleRangeEnd"),
                        question.getString("lowLabel"),
                        question.getString("highLabel"),
                        question.getBoolean("requestPermission"),
                        question.getInt("maxRecordingTime")
                );

                // Custom colours are ignored unless isColored is true, and each replaces its
                // default only if ThemeHelper.isValidColor accepts it; a colour key that getString
                // cannot read throws to the outer catch and drops the question.
                if (question.has("isColored") && question.getBoolean("isColored")) {
                    currQuestion.isColored = true;
                    if (question.has("promoterColor")) {
                        String newColor = question.getString("promoterColor");
                        if (ThemeHelper.isValidColor(newColor))
                            currQuestion.promoterColor = newColor;
                    }
                    if (question.has("passiveColor")) {
                        String newColor = question.getString("passiveColor");
                        if (ThemeHelper.isValidColor(newColor))
                            currQuestion.passiveColor = newColor;
                    }
                    if (question.has("detractorColor")) {
                        String newColor = question.getString("detractorColor");
                        if (ThemeHelper.isValidColor(newColor))
                            currQuestion.detractorColor = newColor;
                    }
                }
                // Separate try so a bad image or content object is logged but the question is
                // still kept; url is assigned before width, so a missing width leaves imageUrl set
                // and imageWidth 0.
                try {
                    if (question.has("image") && !question.isNull("image")) {
                        JSONObject image = question.getJSONObject("image");
                        currQuestion.imageUrl = image.getString("url");
                        currQuestion.imageWidth = image.getInt("width");
                    }

                    if (question.has("content") && !question.isNull("content")) {
                        JSONObject content = question.getJSONObject("content");
                        // Layout catches its own parse errors, so a malformed content object
                        // yields a Layout with valid false rather than an exception here.
                        currQuestion.layout = new Layout(content);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Read after the inner try, so these flags apply even when image or content
                // parsing failed.
                currQuestion.isMandatory = question.optBoolean("isMandatory", false);
                currQuestion.disableDismiss = question.optBoolean("disableDismiss", false);
                questions.add(currQuestion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return questions;
    }


    /**
     * Builds one hard-coded MCQ_SINGLE_CHOICE question with four options, no skip logic, empty
     * labels and a maxRecordingTime of 10; its layout is the invalid placeholder and colours stay
     * at defaults.
     */
    public static List<SurveyQuestion> sampleQuestions() {
        List<SurveyQuestion> questions = new ArrayList<>();
        try {
            JSONArray options = new JSONArray();
            JSONObject option = new JSONObject();
            option.put("optionId", "option1");
            option.put("optionText", "Product-Led User Research");
            options.put(option);

            option = new JSONObject();
            option.put("optionId", "option2");
            option.put("optionText", "Cold calling users");
            options.put(option);

            option = new JSONObject();
            option.put("optionId", "option3");
            option.put("optionText", "Email Surveys");
            options.put(option);

            option = new JSONObject();
            option.put("optionId", "option4");
            option.put("optionText", "Something Else");
            options.put(option);


            SurveyQuestion question = new SurveyQuestion(
                    "question123",
                    "MCQ_SINGLE_CHOICE",
                    "What is the fastest way to get user inputs?",
                    "This will help us improve your experience",
                    options,
                    new JSONArray(),
                    "",
                    "",
                    0,
                    0,
                    "",
                    "",
                    false,
                    10
            );

            questions.add(question);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }
}
