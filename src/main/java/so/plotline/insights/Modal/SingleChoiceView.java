/*
 * A ChoiceQuestionView fixed in single-choice mode: a tap selects one row, and its optionId is
 * sent after a short delay with no finish button.
 */
package so.plotline.insights.Modal;

import android.content.Context;

import java.util.List;

import so.plotline.insights.Listeners.AnswerListener;
import so.plotline.insights.Models.SurveyQuestion;

/**
 * Survey page for a single-choice question; see ChoiceQuestionView.
 */
public class SingleChoiceView extends ChoiceQuestionView {
    public SingleChoiceView(Context context, Integer index, List<SurveyQuestion> questions, AnswerListener listener, Boolean hidePlotline) {
        super(context, index, questions, listener, hidePlotline, false);
    }
}
