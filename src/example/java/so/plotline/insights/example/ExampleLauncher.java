/*
 * Builds ExampleActivity through its full create, start and resume setup and waits for the feature
 * flags to load. It then lays out the decor view at display size, draws it into a bitmap and
 * writes the bitmap as a PNG file.
 */
package so.plotline.insights.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import so.plotline.insights.Plotline;

/**
 * Starts ExampleActivity with Robolectric as the Android host, lets its tasks finish and saves a
 * picture of its window to target/example.png. Run by the Maven profile "example".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {
    @Test
    public void start() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Polls at most 500 times, sleeping 10 ms and running queued main-looper work each time.
        // It gives up after about five seconds if the flag never turns true, and the picture is
        // taken either way.
        for (int i = 0; i < 500 && !Plotline.getInstance().isFeatureFlagsLoaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View window = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measure and layout are forced to the display size because a decor view that was never
        // laid out has zero size and draws nothing.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            // PNG is lossless, so the quality value 100 is ignored. The path is relative to the
            // working directory, and the target folder must already exist or the stream throws.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/example.png");
    }
}
