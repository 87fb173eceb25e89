/*
 * Starts SplashScreen with the launcher intent, polls until it starts another activity, then
 * builds that activity from the same intent and lets it settle for five seconds. Each screen is
 * drawn to a PNG under target/. Native graphics mode makes the drawing real. The 360x640dp xhdpi
 * qualifiers give a 720x1280 px screen, because xhdpi is a factor of 2 (360 × 2 = 720 and 640 × 2
 * = 1280), and show() measures the view to exactly that size. The server is stopped in a finally
 * block, so it is stopped even when an assertion fails.
 */
package com.solvebex.Math_age_5_11_free3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solvebex.Math_age_5_11_free3.activity.SplashScreen;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import subscription.SubscriptionServer;

/**
 * The README's start: launches the app from its launcher activity with Robolectric as the host and
 * the subscription stand-in serving, follows each screen it opens, and saves a picture of each.
 * Kept out of the normal test run (its name is no test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // The port comes from the http.proxyPort system property, the property the Java HTTP stack
        // reads for its proxy port.
        SubscriptionServer server = SubscriptionServer.start(Integer.getInteger("http.proxyPort"));
        try {
            // The launch intent carries the launcher action and category, the same intent the
            // system would use to open the app.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(SplashScreen.class, launch).setup().visible().get();
            show(activity, "target/start-1-splash.png");
            Intent next = null;
            // At most 200 rounds. Each round sleeps 50 ms of real time so work on other threads
            // can progress, then advances the looper 100 ms: at most about 10 s real and 20 s of
            // looper time.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("the splash screen opened nothing");
            }
            // Builds whatever class the splash named, reusing its intent so any extras carry over;
            // asSubclass fails if that class is not an Activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
            // Five seconds of looper time let the screen's start animations finish before the
            // picture is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            show(activity, "target/start-2-home.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Lays out the decor view at exactly 720x1280 px and draws it into an ARGB_8888 bitmap. It
     * then writes the bitmap as a PNG to a path relative to the working directory; the quality
     * value 100 has no effect, because PNG is lossless. The target directory must already exist,
     * or FileOutputStream throws.
     */
    private static void show(Activity activity, String png) throws Exception {
        System.out.println("Showing: " + activity.getClass().getSimpleName() + " (picture: " + png + ")");
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
