/*
 * Walks the launch path under Robolectric with native graphics so that views really draw. It
 * resolves the package's launch intent, builds each next activity from the intent the previous one
 * started, and asserts the class at each step. The local news server runs for the whole walk and
 * is stopped in finally even if an assertion fails. screenshot renders each screen into a PNG
 * after idling the main looper, so pending layout and posted work are done first.
 */
package com.calnolia.jingzhounews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import newsserver.NewsServer;

/**
 * The app's start, as a phone runs it: the stand-in server up, the launcher activity started, the
 * splash's two seconds passed, the advert screen's enter button pressed, the main screen shown.
 * Writes a screenshot of each screen to target/screens/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        NewsServer server = NewsServer.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
            screenshot(splash, "1-splash");

            // Advancing the paused main looper's clock by two seconds runs the splash's delayed
            // start of the next screen; without this, no intent would be queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(AdvertisActivity.class.getName(), next.getComponent().getClassName());
            Activity advert = Robolectric.buildActivity(AdvertisActivity.class, next).setup().get();
            screenshot(advert, "2-advert");

            advert.findViewById(R.id.enter_btn).performClick();
            next = shadowOf(advert).getNextStartedActivity();
            assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
            Activity main = Robolectric.buildActivity(MainActivity1.class, next).setup().get();
            // the first list page and its pictures come from the server
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            screenshot(main, "3-main");
        } finally {
            server.stop();
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size after setup; ARGB_8888 keeps full
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists, and that result is ignored, so
        // repeated runs overwrite the same files.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
