package so.plotline.insights.FlowViews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from a URL (http, https or file) into image views, and converts dp to pixels.
 */
public class ImageLoader {
    public static final String TAG = "ImageLoader";

    public static float toPixels(int dp) {
        // Uses the system display density. For example, 12 dp at density 2.0 is 24 px. Callers
        // cast, which truncates the fraction.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Fetches and decodes off the main thread and sets the image on it. A failure is logged and
     * leaves the view as it was.
     */
    public static void loadImage(String url, Context context, ImageView imageView) {
        // Runs on the shared AsyncTask pool, so the caller's thread isn't blocked.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try (InputStream stream = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                // decodeStream gives null for bytes it can't decode as an image.
                if (bitmap == null) {
                    Log.w(TAG, "Not an image: " + url);
                    return;
                }
                // Views may only be touched on the main thread. The posted task holds the view
                // until it runs.
                new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(bitmap));
            } catch (Exception e) {
                Log.w(TAG, "Could not load " + url, e);
            }
        });
    }
}
