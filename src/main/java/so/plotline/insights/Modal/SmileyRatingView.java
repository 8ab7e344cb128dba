/*
 * Builds a survey question screen that asks the user to pick one smiley. It uses the same shared
 * rating layout and theming steps as a number scale, but always hides the label row. The smiley
 * strings are read from the question's JSON options array under the key "smiley" and each one is
 * shown as text in its own tappable option. The first tap marks that option selected and, after
 * half a second, reports the option's zero-based position as a string to the listener with the
 * dismissed flag false. The close button reports a dismissal with no answers, and the answered
 * field lets only the first tap through.
 */
package so.plotline.insights.Modal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import so.plotline.insights.FlowViews.ImageLoader;
import so.plotline.insights.Helpers.QuestionViewHelper;
import so.plotline.insights.Helpers.ThemeHelper;
import so.plotline.insights.Listeners.AnswerListener;
import so.plotline.insights.Models.SurveyQuestion;
import so.plotline.insights.R;

public class SmileyRatingView extends LinearLayout {
    public Integer questionIndex;
    public SurveyQuestion question;
    public AnswerListener answerListener;
    // Set by the first tap; later taps neither change the look nor report again.
    private boolean answered;

    /**
     * questionIndex must be a valid index into questions, and hidePlotline is unboxed below, so it
     * must not be null.
     */
    public SmileyRatingView(Context context, Integer questionIndex, List<SurveyQuestion> questions, AnswerListener answerListener, Boolean hidePlotline){
        super(context);
        this.answerListener = answerListener;
        this.questionIndex = questionIndex;
        this.question = questions.get(questionIndex);
        inflate(getContext(), R.layout.plotline_rating_layout, this);

        LinearLayout ratingLayout =  findViewById(R.id.rating_layout);

        int backgroundColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.BACKGROUND,
                R.color.plotline_background);
        ratingLayout.setBackgroundColor(backgroundColor);

        ImageView closeButton = findViewById(R.id.close_button);
        // Dismissal path: the flag is true and the answer list is empty.
        closeButton.setOnClickListener(view -> {
            answerListener.onAnswer(question.questionType, questionIndex, true, new ArrayList<>());
        });

        int descriptionTextColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.DESCRIPTION,
                R.color.plotline_description);

        Drawable closeDrawable = ThemeHelper.getTintedDrawable(getContext(),
                R.drawable.plotline_ic_close,
                descriptionTextColor);

        closeButton.setImageDrawable(closeDrawable);

        if (question.disableDismiss) {
            closeButton.setVisibility(GONE);
        }

        //Image
        ImageView questionImage = findViewById(R.id.question_image);
        // An image URL takes priority, and the video setup runs only when the URL is null or
        // empty; a converted width of zero or less leaves the layout width alone.
        if (question.imageUrl != null && !question.imageUrl.isEmpty()) {
            int imageWidth = (int) ImageLoader.toPixels(question.imageWidth);
            if(imageWidth > 0){
                questionImage.getLayoutParams().width = imageWidth;
            }
            ImageLoader.loadImage(question.imageUrl, context, questionImage);
            questionImage.setVisibility(VISIBLE);
        } else {
            questionImage.setVisibility(GONE);
            LinearLayout llContent = this.findViewById(R.id.ll_content);
            ImageView loader = this.findViewById(R.id.study_video_loader);
            QuestionViewHelper.setupVideo(context, llContent, loader, question);
        }

        //Title
        TextView titleTextView = findViewById(R.id.question_text);
        int textColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.TITLE,
                R.color.plotline_title);
        QuestionViewHelper.applyTextStyle(titleTextView, question.question, textColor,
                "TEXT_TYPE_TITLE");

        CharSequence questionText = QuestionViewHelper.getQuestionText(context, question);
        titleTextView.setText(questionText);


        //Description
        TextView descriptionTextView = findViewById(R.id.description_text);
        QuestionViewHelper.applyTextStyle(descriptionTextView, question.description, descriptionTextColor,
                "TEXT_TYPE_DESCRIPTION");
        // equals is called on the description, so it must not be null; an empty description hides
        // the view.
        if (question.description.equals("")) {
            descriptionTextView.setVisibility(GONE);
        } else {
            descriptionTextView.setText(question.description);
        }

        // Progress bar
        ProgressBar progressBar = findViewById(R.id.progressbar);
        int progressValueColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.PROGRESS_VALUE,
                R.color.plotline_progress_value);
        int progressBackgroundColor = ThemeHelper.getColor(getContext(), ThemeHelper.PROGRESS_BACKGROUND, R.color.plotline_progress_background);

        ThemeHelper.setProgressTint(progressBar, progressValueColor);
        ThemeHelper.setProgressBackgroundTint(progressBar, progressBackgroundColor);
        // Uses the same padded count as the number scale: with 2 questions, indexes 0 and 1 give
        // 100/3 = 33 and 200/3 = 66 after truncation.
        int pct = (questionIndex+1)*100 / (questions.size()+1);
        progressBar.setProgress(pct);

        //Plotline logo
        TextView plotlineLogo = findViewById(R.id.plotline);
        plotlineLogo.setTextColor(descriptionTextColor);

        if (hidePlotline) {
            plotlineLogo.setVisibility(GONE);
        }

        //Labels
        LinearLayout ratingsLinearLayout = findViewById(R.id.ll_ratings);

        LinearLayout labelLayout = findViewById(R.id.ll_label);

        // Smiley questions carry no low or high labels here, so the label row is always hidden.
        labelLayout.setVisibility(GONE);


        // One option per smiley entry of the question's options

        List<String> vals = new ArrayList<>();
        // Collects the text of each option's "smiley" field in array order; an entry that raises
        // JSONException is printed and not added.
        for(int i=0;i<question.options.length();i++){
            try {
                vals.add(question.options.getJSONObject(i).getString("smiley"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int optionTextColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.OPTION_TEXT,
                R.color.plotline_option_text);
        int optionBorderColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.OPTION_BORDER,
                R.color.plotline_option_border);
        int optionBackgroundColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.OPTION_BACKGROUND,
                R.color.plotline_option_background);

        // 60 dp in pixels, rounded to nearest; at density 3.0 that is 180 + 0.5, truncated to 180.
        int height = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);

        // Walks the options array again and reads vals with the same i, so each option shows the
        // smiley read at its position.
        for(int i = 0; i < question.options.length(); i++) {

            TextView option = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    height,
                    1);
            option.setLayoutParams(layoutParams);
            option.setText(vals.get(i));
            option.setGravity(Gravity.CENTER);
            // The unit is given to setTextSize here, so the size is 10 sp and the system scales
            // it.
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            option.setTextColor(optionTextColor);

            // Position 0 gets the left end drawable and the last position the right one; with a
            // single option the left check wins.
            if (i == 0) {
                option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                        R.drawable.plotline_ratingitemleftbg,
                        optionBorderColor,
                        1,
                        optionBackgroundColor));
            } else if (i == question.options.length()-1) {
                option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                        R.drawable.plotline_ratingitemrightbg,
                        optionBorderColor,
                        1,
                        optionBackgroundColor));
            } else {
                option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                        R.drawable.plotline_ratingitembg,
                        optionBorderColor,
                        1,
                        optionBackgroundColor));
            }

            final int position = i;
            // All option listeners share the view's answered flag, so after one tap every option
            // ignores further taps.
            option.setOnClickListener(view -> {
                if (answered) {
                    return;
                }
                answered = true;
                // Tapping switches this option to its selected look.
                if (position == 0) {
                    // The selected look swaps in the selected drawables and uses the option text
                    // color as the border.
                    option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                            R.drawable.plotline_ratingitemleftbgselected,
                            optionTextColor,
                            1,
                            optionBackgroundColor));
                } else if (position == question.options.length()-1) {
                    option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                            R.drawable.plotline_ratingitemrightbgselected,
                            optionTextColor,
                            1,
                            optionBackgroundColor));
                } else {
                    option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                            R.drawable.plotline_ratingitembgselected,
                            optionTextColor,
                            1,
                            optionBackgroundColor));
                }
                Handler handler = new Handler();
                // The Handler is bound to the looper of the thread running the click. After 500 ms
                // the answer is the zero-based position, not the smiley text, e.g. the third
                // smiley sends "2".
                handler.postDelayed(() -> {
                    List<String> answers = new ArrayList<>();
                    answers.add(String.valueOf(position));
                    answerListener.onAnswer(this.question.questionType, questionIndex, false, answers);
                }, 500);

            });
            // Options are added in array order, so the first JSON option sits first in the row.
            ratingsLinearLayout.addView(option);
        }


    }
}
