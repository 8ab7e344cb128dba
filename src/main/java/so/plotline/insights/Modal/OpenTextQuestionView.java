/*
 * Builds the screen for one free-text survey question: it inflates a layout, applies theme colors,
 * and shows either an image or a video, then the title, description and a progress bar. The
 * EditText contents are reported through AnswerListener when the finish button is tapped. The
 * close button reports the same question with the flag set to true and an empty list. For
 * mandatory questions the finish button stays disabled until the field holds non-blank text.
 */
package so.plotline.insights.Modal;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

public class OpenTextQuestionView extends LinearLayout {
    public AnswerListener listener;
    /**
     * Position of this question in the list; it is passed back to the listener with every answer.
     */
    public Integer questionIndex;
    public SurveyQuestion question;
    public OpenTextQuestionView(Context context, Integer index, List<SurveyQuestion> questions, AnswerListener listener, Boolean hidePlotline) {
        super(context);
        this.listener = listener;
        this.questionIndex = index;
        // index must be within the list's range, or get throws before any view is built.
        question = questions.get(index);
        inflate(getContext(), R.layout.plotline_open_text_layout, this);

        LinearLayout root = findViewById(R.id.open_text_layout);
        int backgroundColor = ThemeHelper.getColor(getContext(), ThemeHelper.BACKGROUND, R.color.plotline_background);
        root.setBackgroundColor(backgroundColor);
        ImageView close = findViewById(R.id.close_button);
        // Closing passes true and an empty list, which sets it apart from submitting, where the
        // finish button passes false.
        close.setOnClickListener(view -> {
            listener.onAnswer(question.questionType, index, true, new ArrayList<>());
        });
        // The same description color also tints the close icon, the description, the branding
        // label and the field's hint.
        int descColor = ThemeHelper.getColor(getContext(), ThemeHelper.DESCRIPTION, R.color.plotline_description);
        close.setImageDrawable(ThemeHelper.getTintedDrawable(getContext(), R.drawable.plotline_ic_close, descColor));
        // With dismissal disabled, the finish button is the only way to leave the question.
        if (question.disableDismiss) {
            close.setVisibility(GONE);
        }

        // ================
        // Video/image
        // ================
        ImageView imageView = findViewById(R.id.question_image);
        // An image takes precedence; a video is set up only when imageUrl is null or empty.
        if (question.imageUrl != null && !question.imageUrl.isEmpty()) {
            int imageWidth = (int)ImageLoader.toPixels(question.imageWidth);
            // A computed width of zero or less keeps the width defined in the layout.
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
        // The text shown comes from getQuestionText, not directly from question.question, which is
        // used only for styling.
        title.setText(QuestionViewHelper.getQuestionText(context, question));

        TextView description = findViewById(R.id.description_text);
        QuestionViewHelper.applyTextStyle(description, question.description, descColor, "TEXT_TYPE_DESCRIPTION");
        // description must not be null, or equals throws; an empty description hides the view.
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
        // The denominator is size + 1, so even the last question stays below 100; with 3
        // questions, index 0 gives 100*1/4 = 25 and index 2 gives 75, with integer division
        // truncating.
        progressBar.setProgress(100 * (index + 1) / (questions.size() + 1));

        TextView plotline = findViewById(R.id.plotline);
        plotline.setTextColor(descColor);
        // hidePlotline is unboxed here, so a null value throws.
        if (hidePlotline) {
            plotline.setVisibility(GONE);
        }

        // ==================
        // OpenTextQuestion field
        // ==================
        EditText openText = findViewById(R.id.open_text);
        openText.setHint(question.textPlaceholder);
        int border = ThemeHelper.getColor(getContext(), ThemeHelper.OPTION_BORDER, R.color.plotline_option_border);
        int openTextBg = ThemeHelper.getColor(getContext(), ThemeHelper.OPTION_BACKGROUND, R.color.plotline_option_background);
        int openTextColor = ThemeHelper.getColor(getContext(), ThemeHelper.OPTION_TEXT, R.color.plotline_option_text);
        openText.setBackground(ThemeHelper.getBorderedDrawable(getContext(), R.drawable.plotline_textbg, border, 1, openTextBg));
        openText.setHintTextColor(descColor);
        // Styled with the field's current text, which is empty at this point in construction.
        QuestionViewHelper.applyTextStyle(openText, openText.getText().toString(), openTextColor, "TEXT_TYPE_OPTION_TEXT");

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
            // The answer list always holds exactly one entry: the raw, untrimmed text, which may
            // be empty when the question is not mandatory.
            chosen.add(openText.getText().toString());
            listener.onAnswer(
                    question.questionType,
                    index,
                    false,
                    chosen
            );
        });
        // mandatory question handling
        if (question.isMandatory) {
            // The button starts disabled, and only the watcher below can enable it.
            QuestionViewHelper.setButtonEnabled(finishButton, false);
            openText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // Checked again on every edit, with whitespace alone counting as empty; "
                        // " keeps the button disabled, " a " enables it.
                        QuestionViewHelper.setButtonEnabled(finishButton, !openText.getText().toString().trim().isEmpty());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }
}
