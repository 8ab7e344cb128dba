/*
 * Picks the view class that matches one question's questionType and constructs it with the same
 * arguments. The result is read through getView. The view stays null when the list or the entry is
 * null, and when the type matches none of the six handled strings.
 */
package so.plotline.insights.Modal;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

import so.plotline.insights.Listeners.AnswerListener;
import so.plotline.insights.Models.SurveyQuestion;

public class QuestionViewFactory {
    /**
     * Stays null on every unhandled path, so callers must check it before use.
     */
    public LinearLayout view;

    public QuestionViewFactory () {
    }

    public QuestionViewFactory(Context context, Integer index, List<SurveyQuestion> questions, AnswerListener listener, Boolean hidePlotline) {
        // Only a null list or a null entry is guarded; an index out of range still throws from
        // get, and a null index throws on unboxing.
        if (questions == null || questions.get(index) == null) {
            return;
        }
        String qType = questions.get(index).questionType;
        // A switch on a null String throws NullPointerException, so questionType must be set.
        switch (qType) {
            case "MCQ_MULTIPLE_CHOICE":
                view = new MultipleChoiceView(context, index, questions, listener, hidePlotline);
                break;

            case "MCQ_SINGLE_CHOICE":
                view = new SingleChoiceView(context, index, questions, listener, hidePlotline);
                break;

            case "TEXT":
                view = new OpenTextQuestionView(context, index, questions, listener, hidePlotline);
                break;

            case "SCALE_NPS":
                view = new NumericRatingView(context, index, questions, listener, hidePlotline);
                break;

            case "SMILEY_RATING":
                view = new SmileyRatingView(context, index, questions, listener, hidePlotline);
                break;

            case "PROMPT":
                view = new PromptQuestionView(context, index, questions, listener, hidePlotline);
                break;

            // Unrecognized types leave view null instead of throwing.
            default:
                break;
        }
    }

    public LinearLayout getView(){
        return view;
    }

}
