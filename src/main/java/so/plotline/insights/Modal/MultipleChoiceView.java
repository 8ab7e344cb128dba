/*
 * A ChoiceQuestionView fixed in multiple-choice mode: rows toggle independently and the finish
 * button sends the selected optionIds.
 */
package so.plotline.insights.Modal;

import android.content.Context;

import java.util.List;

import so.plotline.insights.Listeners.AnswerListener;
import so.plotline.insights.Models.SurveyQuestion;

/**
 * Survey page for a multiple-choice question; see ChoiceQuestionView.
 */
public class MultipleChoiceView extends ChoiceQuestionView {
    public MultipleChoiceView(Context context, Integer index, List<SurveyQuestion> questions, AnswerListener listener, Boolean hidePlotline) {
        super(context, index, questions, listener, hidePlotline, true);
    }
}
