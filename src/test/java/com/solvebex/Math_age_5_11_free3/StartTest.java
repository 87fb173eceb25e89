/*
 * Tests SplashScreen startup against a running SubscriptionServer, with the device's ANDROID_ID
 * set to a fixed value. launch() treats the start of any service as the sign that the splash's
 * lookup and init() are done, then hands the activity back. The tests check the stored
 * "purchase_date", the reminder service start, the delayed move to HomeActivity, and where a url
 * extra is opened. setUp gives each test a fresh server and tearDown stops it.
 */
package com.solvebex.Math_age_5_11_free3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.solvebex.Math_age_5_11_free3.activity.BrowserActivity;
import com.solvebex.Math_age_5_11_free3.activity.HomeActivity;
import com.solvebex.Math_age_5_11_free3.activity.SplashScreen;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.reminder.AlarmService;
import com.solvebex.Math_age_5_11_free3.utility.Utils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import subscription.SubscriptionServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Written as ANDROID_ID; the paid test marks this same id on the server and expects its date
     * to be stored.
     */
    private static final String DEVICE = "device-1";

    private Application app;
    private SubscriptionServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        server = SubscriptionServer.start(Integer.getInteger("http.proxyPort"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Launches the splash screen and waits until its lookup has finished and init() has run.
     */
    private SplashScreen launch(Intent intent) throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        // Polls up to 200 times, 25 ms each, about 5 s of real time. peek leaves the service
        // intent in place for the tests to read.
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedService() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    @Test
    public void unpaidDeviceGetsYesterdayThenReminderAndHomeAfterTwoSeconds() throws Exception {
        SplashScreen splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        String yesterday = Utils.getYesterDay("dd-MMM-yyyy");
        // Checked with startsWith, so the stored value may carry more after the day-level date in
        // "dd-MMM-yyyy" form.
        assertTrue(SharedPreference.getPreference(app, "purchase_date", "").startsWith(yesterday));
        // getNextStartedService removes the entry that launch() only peeked at.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // After 1900 ms nothing has started, and after 200 ms more Home has started: the hand-off
        // falls between 1.9 s and 2.1 s after launch() returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void paidDeviceStoresItsPurchaseDate() throws Exception {
        // The server must know the device is paid before launch, because the lookup runs during
        // startup.
        server.markPaid(DEVICE, "01-Jan-2030 10:00:00");

        launch(new Intent(app, SplashScreen.class));

        // The date is stored exactly as the server returned it.
        assertEquals("01-Jan-2030 10:00:00", SharedPreference.getPreference(app, "purchase_date", ""));
    }

    @Test
    public void urlExtrasOpenTheLinkOutsideOrInTheBrowserScreen() throws Exception {
        SplashScreen other = launch(new Intent(app, SplashScreen.class)
                .putExtra("url", "https://example.org/a").putExtra("title", "other"));
        // Moves past the two-second hand-off so the link intent has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent outside = shadowOf(other).getNextStartedActivity();
        // With title "other" the link goes out as ACTION_VIEW with the url as its data.
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/a", outside.getDataString());

        // launch() stops waiting once any service start is recorded, so the first launch's service
        // must be cleared or the second wait would end at once.
        shadowOf(app).clearStartedServices();
        SplashScreen page = launch(new Intent(app, SplashScreen.class)
                .putExtra("url", "https://example.org/b").putExtra("title", "News"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent browser = shadowOf(page).getNextStartedActivity();
        // With title "News" the link opens in BrowserActivity, with the url and title passed on.
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.org/b", browser.getStringExtra("url"));
        assertEquals("News", browser.getStringExtra("title"));
    }
}
