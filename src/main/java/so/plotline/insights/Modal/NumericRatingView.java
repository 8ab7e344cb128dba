/*
 * Builds one survey question screen that asks for a number on a scale. It inflates a shared rating
 * layout and fills in theme colors, the close button, an image or video, the title, the
 * description, the progress bar and the end labels, then adds one tappable option per scale value.
 * All work happens in the constructor, and the instance keeps the question, its index and the
 * listener it reports to. A tap on an option marks it selected and, half a second later, passes
 * the chosen number as a string to the listener with the dismissed flag false. The close button
 * reports the same question with the flag true and no answers, and the answered field lets only
 * the first tap count.
 */
package so.plotline.insights.Modal;

import android.content.Context;
import android.graphics.Color;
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

import so.plotline.insights.FlowViews.ImageLoader;
import so.plotline.insights.Helpers.QuestionViewHelper;
import so.plotline.insights.Helpers.ThemeHelper;
import so.plotline.insights.Listeners.AnswerListener;
import so.plotline.insights.Models.SurveyQuestion;
import so.plotline.insights.R;

public class NumericRatingView extends LinearLayout {
    /**
     * Position of this question in the list given to the constructor; it picks the question, feeds
     * the progress percentage and is sent back with every answer and dismissal.
     */
    public Integer questionIndex;
    public SurveyQuestion question;
    public AnswerListener answerListener;
    // Set by the first tap; later taps neither change the look nor report again.
    private boolean answered;

    /**
     * Precondition: questionIndex must be a valid index into questions, because the question is
     * read from it first; hidePlotline is unboxed in an if below, so a null value would throw.
     */
    public NumericRatingView(Context context, Integer questionIndex, List<SurveyQuestion> questions, AnswerListener answerListener, Boolean hidePlotline){
        super(context);
        this.answerListener = answerListener;
        this.questionIndex = questionIndex;
        this.question = questions.get(questionIndex);
        // Inflates the layout into this view itself, so each findViewById below searches the
        // children added here.
        inflate(getContext(), R.layout.plotline_rating_layout, this);

        LinearLayout ratingLayout =  findViewById(R.id.rating_layout);

        int backgroundColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.BACKGROUND,
                R.color.plotline_background);
        ratingLayout.setBackgroundColor(backgroundColor);

        ImageView closeButton = findViewById(R.id.close_button);
        // Closing reports a dismissal: the flag is true and the answer list is empty.
        closeButton.setOnClickListener(view -> {
            answerListener.onAnswer(question.questionType, questionIndex, true, new ArrayList<>());
        });
        // This one description color also tints the close icon and colors the logo text, so all
        // three follow the same theme setting.
        int descriptionTextColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.DESCRIPTION,
                R.color.plotline_description);

        Drawable closeDrawable = ThemeHelper.getTintedDrawable(getContext(),
                R.drawable.plotline_ic_close,
                descriptionTextColor);

        closeButton.setImageDrawable(closeDrawable);

        // With dismissing disabled the button is removed from layout (GONE), so this view cannot
        // report a dismissal.
        if (question.disableDismiss) {
            closeButton.setVisibility(GONE);
        }

        //Image
        ImageView questionImage = findViewById(R.id.question_image);
        // A non-empty image URL takes priority, and the video setup runs only when the URL is null
        // or empty.
        if (question.imageUrl != null && !question.imageUrl.isEmpty()) {
            // A width that converts to zero or less keeps the layout's own width instead of
            // overriding it.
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
        // Styling gets the raw question string, while the text shown comes from getQuestionText,
        // which receives the whole question.
        QuestionViewHelper.applyTextStyle(titleTextView, question.question, textColor,
                "TEXT_TYPE_TITLE");

        CharSequence questionText = QuestionViewHelper.getQuestionText(context, question);
        titleTextView.setText(questionText);


        //Description
        TextView descriptionTextView = findViewById(R.id.description_text);
        QuestionViewHelper.applyTextStyle(descriptionTextView, question.description, descriptionTextColor,
                "TEXT_TYPE_DESCRIPTION");
        // An empty description hides the view rather than leaving blank space; equals is called on
        // the field, so the description must not be null.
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
        // The denominator is one more than the question count, so the bar never reaches 100: with
        // 4 questions, index 0 gives 1*100/5 = 20 and the last index 3 gives 400/5 = 80. Integer
        // division truncates, e.g. 3 questions at index 1 give 200/4 = 50.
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
        TextView leftLabel = findViewById(R.id.low_label);
        TextView rightLabel = findViewById(R.id.high_label);

        int optionTextColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.OPTION_TEXT,
                R.color.plotline_option_text);
        int optionBorderColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.OPTION_BORDER,
                R.color.plotline_option_border);
        int optionBackgroundColor = ThemeHelper.getColor(getContext(),
                ThemeHelper.OPTION_BACKGROUND,
                R.color.plotline_option_background);

        // The label row shows only when both labels are non-empty; if either is empty the whole
        // row is hidden, though both labels are still styled below.
        if (question.lowLabel.equals("") || question.highLabel.equals("")) {
            labelLayout.setVisibility(GONE);
        } else {
            leftLabel.setText(question.lowLabel);
            rightLabel.setText(question.highLabel);
        }
        QuestionViewHelper.applyTextStyle(leftLabel, question.lowLabel, optionTextColor,
                "TEXT_TYPE_OPTION_TEXT");
        QuestionViewHelper.applyTextStyle(rightLabel, question.highLabel, optionTextColor,
                "TEXT_TYPE_OPTION_TEXT");


        // Aligning the high label to the end edge puts the two labels at opposite ends of the row.
        rightLabel.setGravity(Gravity.END);


        // One option per value of the scale range
        final int minRating = this.question.scaleRangeStart;
        // Both ends are inclusive: a range of 0 to 10 gives 11 options, and a start greater than
        // the end gives none.
        final int maxRating = this.question.scaleRangeEnd;

        // Converts 60 density-independent pixels to pixels, rounding to nearest by adding 0.5
        // before truncating; at density 2.625 that is 157.5 + 0.5 = 158.
        int height = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);

        boolean isColored = false;
        // The colored scale is used only for exactly 0 to 10, the range the color buckets below
        // are split on; any other range keeps the plain theme look even when isColored is set.
        if(this.question.isColored && this.question.scaleRangeStart==0 && this.question.scaleRangeEnd==10)
            isColored = true;

        for(int i = minRating; i <= maxRating; i++) {

            TextView option = new TextView(context);
            // Each option has weight 1, so the spare width of the row is split evenly among them
            // on top of each one's own text width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    height,
                    1);
            option.setLayoutParams(layoutParams);
            option.setText(String.valueOf(i));
            option.setTextColor(optionTextColor);
            option.setGravity(Gravity.CENTER);
            option.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()));

            // The first and last options get the left and right end drawables and the rest the
            // middle one; a range with a single value takes the left one because that check comes
            // first.
            if (i == minRating) {
                option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                        R.drawable.plotline_ratingitemleftbg,
                        optionBorderColor,
                        1,
                        optionBackgroundColor));
            } else if (i == maxRating) {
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
            if(isColored){
                option.setTextColor(Color.WHITE);
                option.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics()));
                int bgcolor;
                // Buckets on 0 to 10: 0–6 take the detractor color, 7–8 the passive color and 9–10
                // the promoter color; e.g. 7 fails i<=6 and passes i<=8, so it is passive.
                if(i<=6){
                    bgcolor = Color.parseColor(this.question.detractorColor);
                }else{
                    if(i<=8){
                        bgcolor=Color.parseColor(this.question.passiveColor);
                    }else
                        bgcolor=Color.parseColor(this.question.promoterColor);
                }
                int drawable=R.drawable.plotline_ratingitembg;
                if (i == minRating) {
                    drawable = R.drawable.plotline_ratingitemleftbg;
                } else if (i == maxRating) {
                    drawable = R.drawable.plotline_ratingitemrightbg;
                }
                // In colored mode this replaces the plain background set above, with the screen
                // background color as border and the bucket color as fill.
                option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                        drawable,
                        backgroundColor,
                        1,
                        bgcolor));
            }

            final int rating = i;
            // Copy of isColored for the click lambda, which can only capture effectively final
            // locals.
            final boolean isColoredf=isColored;
            // Every option's listener shares the view's single answered flag, so once any option
            // is tapped all of them ignore later taps.
            option.setOnClickListener(view -> {
                if (answered) {
                    return;
                }
                answered = true;
                // Tapping switches this option to its selected look.
                if (rating == minRating) {
                    // The selected look uses the option text color for the border in place of the
                    // border color.
                    option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                            R.drawable.plotline_ratingitemleftbgselected,
                            optionTextColor,
                            1,
                            optionBackgroundColor));
                } else if (rating == maxRating) {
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
                // In colored mode the selected look is replaced again, with the bucket color used
                // for both border and fill, so the option becomes a solid block of its color.
                if(isColoredf){
                    int bgcolor;
                    if(rating<=6){
                        bgcolor = Color.parseColor(this.question.detractorColor);
                    }else{
                        if(rating<=8){
                            bgcolor=Color.parseColor(this.question.passiveColor);
                        }else
                            bgcolor=Color.parseColor(this.question.promoterColor);
                    }
                    int drawable=R.drawable.plotline_ratingitembg;
                    if (rating == minRating) {
                        drawable = R.drawable.plotline_ratingitemleftbg;
                    } else if (rating == maxRating) {
                        drawable = R.drawable.plotline_ratingitemrightbg;
                    }
                    option.setBackground(ThemeHelper.getBorderedDrawable(getContext(),
                            drawable,
                            bgcolor,
                            1,
                            bgcolor));
                }
                // The delay lets the selected look appear before the answer advances the flow.
                Handler handler = new Handler();
                // The no-argument Handler is bound to the looper of the thread handling the click.
                // The answer is the tapped value as a decimal string, e.g. 7 becomes "7", and the
                // flag false marks it as an answer rather than a dismissal.
                handler.postDelayed(() -> {
                    List<String> answers = new ArrayList<>();
                    answers.add(String.valueOf(rating));
                    answerListener.onAnswer(this.question.questionType, questionIndex, false, answers);
                }, 500);

            });
            // Options are appended in ascending order, so the lowest value sits first in the row.
            ratingsLinearLayout.addView(option);
        }


    }
}
