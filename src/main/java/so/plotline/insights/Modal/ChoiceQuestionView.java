/*
 * Builds one survey page inside this layout: a close button, an optional image, the title and
 * description, a progress bar, one bordered row per option and, for multiple choice, a finish
 * button. Each row's click handler changes only the selection look, and the answer is read back
 * from the rows' selected state through getSelectedOptionIds. Outcomes reach the AnswerListener
 * with the question's type and index. A close is reported as dismissed with an empty list, a
 * single-choice tap after a delay, and a multiple-choice finish at once.
 */
package so.plotline.insights.Modal;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import so.plotline.insights.FlowViews.ImageLoader;
import so.plotline.insights.Helpers.QuestionViewHelper;
import so.plotline.insights.Helpers.ThemeHelper;
import so.plotline.insights.Listeners.AnswerListener;
import so.plotline.insights.Models.SurveyQuestion;
import so.plotline.insights.R;

/**
 * Survey page with one row per option of the question; the answers are optionIds. With a single
 * choice a tap answers, with a multiple choice taps toggle rows and the finish button answers.
 */
public class ChoiceQuestionView extends LinearLayout {
    public AnswerListener listener;
    public Integer questionIndex;
    public SurveyQuestion question;
    /**
     * optionViews and optionIds are parallel lists: entry i of each belongs to the same option,
     * which getSelectedOptionIds relies on.
     */
    public List<TextView> optionViews = new ArrayList<>();
    public List<String> optionIds = new ArrayList<>();
    // Set when a single-choice answer is posted, so that later taps don't post it again.
    private boolean answered;

    /**
     * index picks the question out of questions and must lie within it; questions.size() also
     * scales the progress bar.
     */
    public ChoiceQuestionView(Context context, Integer index, List<SurveyQuestion> questions, AnswerListener listener, Boolean hidePlotline, boolean multipleChoice) {
        super(context);
        this.listener = listener;
        this.questionIndex = index;
        question = questions.get(index);
        // The layout is inflated into this view, so the findViewById calls below search its
        // children.
        inflate(getContext(), R.layout.plotline_choice_layout, this);

        LinearLayout root = findViewById(R.id.choice_layout);
        int backgroundColor = ThemeHelper.getColor(getContext(), ThemeHelper.BACKGROUND, R.color.plotline_background);
        root.setBackgroundColor(backgroundColor);
        ImageView close = findViewById(R.id.close_button);
        // Closing reports a dismissal with an empty answer list.
        close.setOnClickListener(view -> {
            listener.onAnswer(question.questionType, index, true, new ArrayList<>());
        });
        int descColor = ThemeHelper.getColor(getContext(), ThemeHelper.DESCRIPTION, R.color.plotline_description);
        close.setImageDrawable(ThemeHelper.getTintedDrawable(getContext(), R.drawable.plotline_ic_close, descColor));
        if (question.disableDismiss) {
            close.setVisibility(GONE);
        }

        // ================
        // Video/image
        // ================
        ImageView imageView = findViewById(R.id.question_image);
        if (question.imageUrl != null && !question.imageUrl.isEmpty()) {
            // imageWidth is in dp. A value of 0 gives 0 px, so the width from the layout is left
            // as it is.
            int imageWidth = (int)ImageLoader.toPixels(question.imageWidth);
            if (imageWidth > 0) {
                imageView.getLayoutParams().width = imageWidth;
            }
            // The image arrives later from a background thread; until then the view shows what the
            // layout gave it.
            ImageLoader.loadImage(question.imageUrl, context, imageView);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            LinearLayout llContent = findViewById(R.id.ll_content);
            ImageView loader = findViewById(R.id.study_video_loader);
            QuestionViewHelper.setupVideo(context, llContent, loader, question);
        }

        // ================
        // Text
        // ================
        TextView title = findViewById(R.id.question_text);
        int titleColor = ThemeHelper.getColor(getContext(), ThemeHelper.TITLE, R.color.plotline_title);
        QuestionViewHelper.applyTextStyle(title, question.question, titleColor, "TEXT_TYPE_TITLE");
        // Styling comes first, then the text; a mandatory question gets the marker appended by
        // getQuestionText.
        title.setText(QuestionViewHelper.getQuestionText(context, question));

        TextView description = findViewById(R.id.description_text);
        QuestionViewHelper.applyTextStyle(description, question.description, descColor, "TEXT_TYPE_DESCRIPTION");
        // An empty description hides its view, so no empty gap is left.
        if (question.description.equals("")) {
            description.setVisibility(GONE);
        } else {
            description.setText(question.description);
        }

        // ==================
        // Progress bar
        // ==================
        ProgressBar progressBar = findViewById(R.id.progressbar);
        int color = ThemeHelper.getColor(getContext(), ThemeHelper.PROGRESS_VALUE, R.color.plotline_progress_value);
        int bgColor = ThemeHelper.getColor(getContext(), ThemeHelper.PROGRESS_BACKGROUND, R.color.plotline_progress_background);
        ThemeHelper.setProgressTint(progressBar, color);
        ThemeHelper.setProgressBackgroundTint(progressBar, bgColor);
        // The bar counts one step more than there are questions, so it never shows full. With 3
        // questions, index 0 gives 100*1/4 = 25 and index 2 gives 75. Integer division rounds
        // down: with 2 questions, index 0 gives 100/3 = 33.
        progressBar.setProgress(100 * (index + 1) / (questions.size() + 1));

        TextView plotline = findViewById(R.id.plotline);
        plotline.setTextColor(descColor);
        // hidePlotline is a boxed Boolean, so a null here throws on unboxing.
        if (hidePlotline) {
            plotline.setVisibility(GONE);
        }

        // ==================
        // Options
        // ==================
        LinearLayout optionsLayout = findViewById(R.id.ll_options);
        int optionTextColor = ThemeHelper.getColor(getContext(), ThemeHelper.OPTION_TEXT, R.color.plotline_option_text);
        int optionBorderColor = ThemeHelper.getColor(getContext(), ThemeHelper.OPTION_BORDER, R.color.plotline_option_border);
        int optionBackgroundColor = ThemeHelper.getColor(getContext(), ThemeHelper.OPTION_BACKGROUND, R.color.plotline_option_background);
        // 12 dp in pixels, used as padding on every side of a row and, halved, as the gap above
        // it.
        int padding = (int)ImageLoader.toPixels(12);

        TextView finishButton = findViewById(R.id.finish_button);
        // A row whose JSON lacks optionId or optionText throws before either list grows, so the
        // row is skipped and the two lists stay aligned.
        for (int i = 0; i < question.options.length(); i++) {
            try {
                JSONObject optionData = question.options.getJSONObject(i);
                String optionId = optionData.getString("optionId");
                String optionText = optionData.getString("optionText");
                optionIds.add(optionId);
                TextView option = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = padding / 2;
                option.setLayoutParams(layoutParams);
                option.setPadding(padding, padding, padding, padding);
                option.setText(optionText);
                QuestionViewHelper.applyTextStyle(option, optionText, optionTextColor, "TEXT_TYPE_OPTION_TEXT");
                optionViews.add(option);
                // In single choice every row is cleared before the tapped one is selected, so
                // tapping the same row again keeps it selected. In multiple choice only the tapped
                // row flips.
                option.setOnClickListener(view -> {
                    if (!multipleChoice) {
                        for (TextView other : optionViews) {
                            setOptionSelected(other, false, optionBorderColor, optionTextColor, optionBackgroundColor);
                        }
                    }
                    // Example: in multiple choice a selected row gives !false || !true = false, so
                    // it is cleared. In single choice the first operand is true, so the row is
                    // always selected.
                    setOptionSelected(option, !multipleChoice || !option.isSelected(), optionBorderColor, optionTextColor, optionBackgroundColor);
                    if (multipleChoice) {
                        // A mandatory multiple-choice question enables the finish button with at
                        // least one row selected and disables it with none.
                        if (question.isMandatory) {
                            QuestionViewHelper.setButtonEnabled(finishButton, !getSelectedOptionIds().isEmpty());
                        }
                        return;
                    }
                    // Like the rating screens, the answer follows the selected look after 500 ms,
                    // once; it reports the option selected by then.
                    if (answered) {
                        return;
                    }
                    answered = true;
                    // Handler() binds to the looper of the thread that runs the click, which is
                    // the main thread for view clicks.
                    new Handler().postDelayed(() -> {
                        listener.onAnswer(question.questionType, index, false, getSelectedOptionIds());
                    }, 500);
                });
                setOptionSelected(option, false, optionBorderColor, optionTextColor, optionBackgroundColor);
                optionsLayout.addView(option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // ==================
        // UI - Button
        // ==================
        if (!multipleChoice) {
            finishButton.setVisibility(GONE);
            return;
        }
        int background = ThemeHelper.getColor(getContext(), ThemeHelper.BUTTON_BACKGROUND, R.color.plotline_button_background);
        finishButton.setBackground(ThemeHelper.getTintedDrawable(getContext(), R.drawable.plotline_button_black, background));
        int textColor = ThemeHelper.getColor(getContext(), ThemeHelper.BUTTON_TEXT, R.color.plotline_button_text);
        QuestionViewHelper.applyTextStyle(finishButton, question.buttonText, textColor, "TEXT_TYPE_BUTTON_TEXT");
        finishButton.setText(question.buttonText);
        // Finishing reports the current selection, which may be empty when the question is not
        // mandatory.
        finishButton.setOnClickListener(view -> {
            listener.onAnswer(question.questionType, index, false, getSelectedOptionIds());
        });
        // A mandatory question keeps the button off until an option is selected.
        if (question.isMandatory) {
            QuestionViewHelper.setButtonEnabled(finishButton, false);
        }
    }

    /**
     * The selected options' ids, in option order.
     */
    public List<String> getSelectedOptionIds() {
        // Walks the parallel lists by index; with no row selected the result is an empty list,
        // never null.
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < optionViews.size(); i++) {
            if (optionViews.get(i).isSelected()) {
                chosen.add(optionIds.get(i));
            }
        }
        return chosen;
    }

    /**
     * Selected rows get a 2 dp border in the colour passed fourth, unselected rows a 1 dp border
     * in the colour passed second, and both get the same fill. The constructor passes the option
     * text colour fourth.
     */
    public void setOptionSelected(TextView option, boolean selected, int borderColor, int selectedBorderColor, int backgroundColor) {
        option.setSelected(selected);
        option.setBackground(ThemeHelper.getBorderedDrawable(getContext(), R.drawable.plotline_textbg,
                selected ? selectedBorderColor : borderColor, selected ? 2 : 1, backgroundColor));
    }
}
