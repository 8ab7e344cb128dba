/*
 * Builds the screen for a prompt-type survey question, which has no input: it inflates a layout,
 * applies theme colors, and shows either an image or a video, then the title, description,
 * progress bar and a finish button. Tapping finish reports the fixed answer "SUBMIT" through
 * AnswerListener with the flag set to false. Closing reports the same question with the flag set
 * to true and an empty list. Nothing is required before finishing, so the button is always
 * enabled.
 */
package so.plotline.insights.Modal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import so.plotline.insights.FlowViews.ImageLoader;
import so.plotline.insights.Helpers.QuestionViewHelper;
import so.plotline.insights.Helpers.ThemeHelper;
import so.plotline.insights.Listeners.AnswerListener;
import so.plotline.insights.Models.SurveyQuestion;
import so.plotline.insights.R;

public class PromptQuestionView extends LinearLayout {
    public AnswerListener listener;
    public Integer questionIndex;
    public SurveyQuestion question;
    public PromptQuestionView(Context context, Integer index, List<SurveyQuestion> questions, AnswerListener listener, Boolean hidePlotline) {
        super(context);
        this.listener = listener;
        this.questionIndex = index;
        // index must be within the list's range, or get throws before any view is built.
        question = questions.get(index);
        inflate(getContext(), R.layout.plotline_prompt_layout, this);

        LinearLayout root = findViewById(R.id.prompt_layout);
        int backgroundColor = ThemeHelper.getColor(getContext(), ThemeHelper.BACKGROUND, R.color.plotline_background);
        root.setBackgroundColor(backgroundColor);
        ImageView close = findViewById(R.id.close_button);
        // Closing passes true and an empty list, which sets it apart from the finish button's
        // false and "SUBMIT".
        close.setOnClickListener(view -> {
            listener.onAnswer(question.questionType, index, true, new ArrayList<>());
        });
        int descColor = ThemeHelper.getColor(getContext(), ThemeHelper.DESCRIPTION, R.color.plotline_description);
        close.setImageDrawable(ThemeHelper.getTintedDrawable(getContext(), R.drawable.plotline_ic_close, descColor));
        // With dismissal disabled, the finish button is the only way to leave the prompt.
        if (question.disableDismiss) {
            close.setVisibility(GONE);
        }

        // ================
        // Video/image
        // ================
        ImageView imageView = findViewById(R.id.question_image);
        // An image takes precedence; a video is set up only when imageUrl is null or empty, and a
        // computed width of zero or less keeps the layout's width.
        if (question.imageUrl != null && !question.imageUrl.isEmpty()) {
            int imageWidth = (int)ImageLoader.toPixels(question.imageWidth);
            if (imageWidth > 0) {
                imageView.getLayoutParams().width = imageWidth;
            }

            ImageLoader.loadImage(
                question.imageUrl,
                context,
                imageView
            );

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
        // The text shown comes from getQuestionText; question.question is used only for styling.
        title.setText(QuestionViewHelper.getQuestionText(context, question));
        
        TextView description = findViewById(R.id.description_text);
        QuestionViewHelper.applyTextStyle(description, question.description, descColor, "TEXT_TYPE_DESCRIPTION");
        // description must not be null, or equals throws; an empty string hides the view.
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
        // Integer progress over size + 1 steps; with 4 questions, index 1 gives 200/5 = 40 and the
        // last, index 3, gives 80.
        progressBar.setProgress(100 * (index + 1) / (questions.size() + 1));

        TextView plotline = findViewById(R.id.plotline);
        plotline.setTextColor(descColor);
        // hidePlotline is unboxed, so a null value throws.
        if (hidePlotline) {
            plotline.setVisibility(GONE);
        }

        // ==================
        // UI - Button
        // ==================

        TextView finishButton = findViewById(R.id.finish_button);
        int background = ThemeHelper.getColor(getContext(), ThemeHelper.BUTTON_BACKGROUND, R.color.plotline_button_background);
        finishButton.setBackground(ThemeHelper.getTintedDrawable(getContext(), R.drawable.plotline_button_black, background));
        int textColor = ThemeHelper.getColor(getContext(), ThemeHelper.BUTTON_TEXT, R.color.plotline_button_text);
        QuestionViewHelper.applyTextStyle(finishButton, question.buttonText, textColor, "TEXT_TYPE_BUTTON_TEXT");
        finishButton.setText(question.buttonText);

        finishButton.setVisibility(VISIBLE);
        finishButton.setOnClickListener(view -> {
            List<String> chosen = new ArrayList<>();
            // A prompt has no user input, so the answer is always this single fixed value.
            chosen.add("SUBMIT");
            listener.onAnswer(
                    question.questionType,
                    index,
                    false,
                    chosen
            );
        });
    }
}
