package so.plotline.insights.Helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.plotline.insights.Models.SurveyQuestion;

/**
 * Parts the survey screens share: text styles, the question's title, the finish button's state
 * and the video slot.
 */
public class QuestionViewHelper {
    /**
     * Appended to a mandatory question's text, so "Rate us" shows as "Rate us *".
     */
    public static final String MANDATORY_MARKER = " *";

    /**
     * Sets the text colour; a title is also set bold.
     */
    public static void applyTextStyle(TextView textView, String text, int color, String textType) {
        // The text argument is not read; callers set the text themselves.
        textView.setTextColor(color);
        if ("TEXT_TYPE_TITLE".equals(textType)) {
            // Bold is added on top of the view's current typeface. Any other text type keeps that
            // typeface unchanged.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
    }

    public static CharSequence getQuestionText(Context context, SurveyQuestion question) {
        return question.isMandatory ? question.question + MANDATORY_MARKER : question.question;
    }

    /**
     * A disabled button is dimmed as well.
     */
    public static void setButtonEnabled(TextView button, boolean enabled) {
        button.setEnabled(enabled);
        // Disabled buttons are drawn at 40% opacity, enabled ones at full.
        button.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * A survey question carries no video in this code, so the loader stays hidden and the
     * container as it is.
     */
    public static void setupVideo(Context context, LinearLayout container, ImageView loader, SurveyQuestion question) {
        // The question and container are not read here.
        loader.setVisibility(View.GONE);
    }
}
