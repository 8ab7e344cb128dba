/*
 * Static helpers that turn resource colours and drawables into the styled pieces the survey
 * screens use: tinted icons, bordered option backgrounds and progress bar tints. The key constants
 * label the theme slot each call site asks for.
 */
package so.plotline.insights.Helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ProgressBar;

import so.plotline.insights.FlowViews.ImageLoader;

/**
 * Colours and drawables of the survey screens. Each colour has a theme key; this code holds no
 * theme data behind the keys, so the colour resource given is used.
 */
public class ThemeHelper {
    public static final String BACKGROUND = "background";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String PROGRESS_VALUE = "progressValue";
    public static final String PROGRESS_BACKGROUND = "progressBackground";
    public static final String OPTION_TEXT = "optionText";
    public static final String OPTION_BORDER = "optionBorder";
    public static final String OPTION_BACKGROUND = "optionBackground";
    public static final String BUTTON_BACKGROUND = "buttonBackground";
    public static final String BUTTON_TEXT = "buttonText";

    public static int getColor(Context context, String key, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /**
     * True for any string Color.parseColor accepts, such as #RRGGBB, #AARRGGBB or a colour name.
     * Null and any other string make it throw, which gives false.
     */
    public static boolean isValidColor(String color) {
        try {
            Color.parseColor(color);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        Drawable drawable = context.getResources().getDrawable(drawableRes).mutate();
        drawable.setTint(color);
        return drawable;
    }

    /**
     * The shape drawable with a border of borderWidth dp and the given fill.
     */
    public static Drawable getBorderedDrawable(Context context, int drawableRes, int borderColor, int borderWidth, int fillColor) {
        // The resource must be a shape drawable, or the cast throws ClassCastException. Example: a
        // borderWidth of 2 on a screen of density 2.0 gives a 4 px stroke, and any fractional
        // pixel is dropped.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(drawableRes).mutate();
        drawable.setStroke((int) ImageLoader.toPixels(borderWidth), borderColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    public static void setProgressTint(ProgressBar progressBar, int color) {
        // Tints only the filled part of the bar; the track is tinted by setProgressBackgroundTint.
        progressBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    public static void setProgressBackgroundTint(ProgressBar progressBar, int color) {
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }
}
