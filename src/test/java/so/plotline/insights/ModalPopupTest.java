/*
 * Shows a ModalPopup built from LoaderSettings over a Robolectric activity. The test checks its
 * background colour, image width, asynchronous image load and timed dismissal. The show helper
 * writes a small PNG to a temp file so that the image URL is a local file URI. It then calls
 * show() and drains the main looper before returning.
 */
package so.plotline.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.plotline.insights.FlowViews.ImageLoader;
import so.plotline.insights.Modal.ModalPopup;
import so.plotline.insights.Models.LoaderSettings;

@RunWith(RobolectricTestRunner.class)
public class ModalPopupTest {

    /**
     * dismissDelay goes straight into the settings; the first test shows that 1500 dismisses the
     * popup somewhere between 1000 and 1600 ms of looper time.
     */
    static ModalPopup show(long dismissDelay) throws Exception {
        File png = File.createTempFile("popup", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // init runs before the activity is built, so getResumedActivity reports that activity, as
        // the next assert checks.
        Plotline.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(activity, Plotline.getInstance().getResumedActivity());
        ModalPopup popup = new ModalPopup(new LoaderSettings(new JSONObject()
                .put("backgroundColor", "#336699").put("imageUrl", png.toURI().toString())
                .put("imageWidth", 120).put("dismissDelay", dismissDelay)));
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void showsColouredImagePopupAndDismissesAfterDelay() throws Exception {
        ModalPopup popup = show(1500);
        assertTrue(popup.isShowing());
        FrameLayout content = (FrameLayout) popup.contentView;
        // "#336699" is parsed as an opaque colour, giving 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) content.getBackground()).getColor());
        ImageView image = (ImageView) content.getChildAt(0);
        // The 120 from the settings goes through ImageLoader.toPixels before it is used as the
        // layout width.
        assertEquals((int) ImageLoader.toPixels(120), image.getLayoutParams().width);
        // The image loads asynchronously, so this polls for up to about 2 s and drains the looper
        // each round.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());

        // After 1000 ms, which is short of the 1500 ms delay, the popup is still up; another 600
        // ms passes the delay and closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(popup.isShowing());
    }

    @Test
    public void zeroDelayKeepsPopupUntilDismissed() throws Exception {
        ModalPopup popup = show(0);
        // A zero delay dismisses nothing on its own: five minutes of looper time still leave the
        // popup showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(popup.isShowing());
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }
}
