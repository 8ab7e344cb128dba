/*
 * Builds a full-screen popup over the current activity that shows one centered image on a colored
 * background taken from LoaderSettings. The image fades in, and the popup can close itself after a
 * delay. The constructor builds the content straight away through setupContent, so show() only
 * attaches the popup and starts the timer. If Track.getCurrentActivity returns null, both
 * setupContent and show return without doing anything. Every dismissal is posted to the main
 * looper.
 */
package so.plotline.insights.Modal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import so.plotline.insights.FlowViews.ImageLoader;
import so.plotline.insights.Models.LoaderSettings;
import so.plotline.insights.Plotline;
import so.plotline.insights.Track;

public class ModalPopup extends PopupWindow {
    public final LoaderSettings settings;
    public View contentView;
    /**
     * Bound to the main looper, so the auto-dismiss callback runs on the UI thread.
     */
    public Handler handler;
    public Context context;

    public ModalPopup(LoaderSettings settings) {
        super(Plotline.getInstance().getResumedActivity());
        this.settings = settings;
        this.handler = new Handler(Looper.getMainLooper());
        // This context can differ from the activity given to super; show() casts it to Activity,
        // so it must be one.
        this.context = Track.getCurrentActivity(null);

        setupContent(this.context);
    }

    public void show() {
        try {
            if (context == null) return;

            Activity activity = (Activity) context;
            // Anchored to the root of the decor view with zero offsets; because width and height
            // are MATCH_PARENT, the popup fills the window.
            showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);

            // Scheduled only after showAtLocation succeeds, so the delay counts from when the
            // popup is displayed.
            scheduleAutoDismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Posting makes dismiss callable from any thread, but the real dismissal happens later,
        // not before this method returns; any exception it throws is printed and swallowed.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public final void setupContent(Context context) {
        if (context == null) return;

        try {
            FrameLayout layout = new FrameLayout(context);
            contentView = layout;

            // Color.parseColor throws on a malformed string; the catch below then skips every
            // later step, leaving contentView assigned but never set as the popup content.
            layout.setBackgroundColor(Color.parseColor(settings.backgroundColor));

            // The window background stays transparent, so only the layout's own color shows.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(contentView);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            // Focusable with outside touches disabled, so touches go only to the popup while it is
            // open.
            setOutsideTouchable(false);
            setClippingEnabled(false);

            // ================
            // Image
            // ================
            ImageView imageView = new ImageView(context);
            // ImageLoader.toPixels converts the configured width; the height wraps the loaded
            // image and the view is centered in the frame.
            int imageWidth = (int)ImageLoader.toPixels(settings.imageWidth);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                imageWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            ));
            ImageLoader.loadImage(
                settings.imageUrl,
                context,
                imageView
            );
            layout.addView(imageView);

            // Starts fully transparent and fades to opaque over 200 ms.
            contentView.setAlpha(0f);
            contentView.animate().alpha(1f).setDuration(200).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scheduleAutoDismiss() {
        try {
            // A zero or negative delay turns auto-dismiss off; postDelayed takes milliseconds, so
            // 3000 closes the popup three seconds after show.
            if (settings.dismissDelay > 0) {
                handler.postDelayed(() -> {
                    dismiss();
                }, settings.dismissDelay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
