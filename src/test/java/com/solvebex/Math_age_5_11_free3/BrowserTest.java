/*
 * Robolectric tests run once for BrowserActivity and once for BrowserActivityPrivecyPolicy. The
 * online test seeds the Firestore url/links document and opens the screen with url and title
 * extras. It then checks the title, the loaded page and the links copied into SharedPreference. It
 * also checks that store links leave through an ACTION_VIEW intent while other links load in
 * place, and that the back arrow finishes the screen. The offline test clears the active network
 * and expects a toast, no loaded page and no saved link.
 */
package com.solvebex.Math_age_5_11_free3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.solvebex.Math_age_5_11_free3.activity.BrowserActivity;
import com.solvebex.Math_age_5_11_free3.activity.BrowserActivityPrivecyPolicy;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private static final String PAGE = "https://page.example/";

    /**
     * Builds the screen through setup, which runs create, start and resume, with the url and title
     * extras it reads. Idling the main looper then runs work posted during startup before the
     * caller asserts.
     */
    private static Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent().putExtra("url", PAGE).putExtra("title", screen.getSimpleName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pageShowsUrlStoresLinksAndSendsStoreLinksOutside() {
        Context ctx = RuntimeEnvironment.getApplication();
        String appName = ctx.getString(R.string.app_name);
        for (Class<? extends Activity> screen : List.of(BrowserActivity.class, BrowserActivityPrivecyPolicy.class)) {
            Map<String, Object> links = new HashMap<>();
            // The per-screen suffix keeps the second loop pass from passing on values left by the
            // first.
            links.put("more", "https://more.example/" + screen.getSimpleName());
            links.put("feedback", "https://feedback.example/" + screen.getSimpleName() + "?id=");
            // Written before the screen opens, because the asserts below expect the screen to copy
            // these links into SharedPreference while it starts.
            FirebaseFirestore.getInstance().collection("url").document("links").set(links);

            Activity page = open(screen);
            WebView webView = page.findViewById(R.id.webview_browser);
            assertEquals(screen.getSimpleName(), ((TextView) page.findViewById(R.id.webview_title)).getText().toString());
            assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
            assertEquals(links.get("more"), SharedPreference.getPreference(ctx, "MORE_URL", ""));
            // The stored feedback value is the seeded text, which ends in id=, with app_name
            // appended.
            assertEquals(links.get("feedback") + appName, SharedPreference.getPreference(ctx, "FEEDBACK_URL", ""));

            String store = "https://play.google.com/store/apps/details?id=other";
            // True means the client handled the address itself. For a store address it starts an
            // outside viewer instead of loading the page.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, store));
            Intent outside = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals(store, outside.getDataString());
            // A non-store address loads in the same WebView and starts no activity, so the next
            // started activity is null.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://next.example/");
            assertEquals("https://next.example/", shadowOf(webView).getLastLoadedUrl());
            assertNull(shadowOf(page).getNextStartedActivity());

            // The back arrow finishes the screen.
            page.findViewById(R.id.iv_back_webview).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void offlineShowsToastAndLoadsNothing() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A null active network is how both screens are made to see no connection.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : List.of(BrowserActivity.class, BrowserActivityPrivecyPolicy.class)) {
            // Reset so the toast checked belongs to this loop pass, not the one before.
            ShadowToast.reset();
            Activity page = open(screen);
            assertEquals("Check your network!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf((WebView) page.findViewById(R.id.webview_browser)).getLastLoadedUrl());
            // Nothing was seeded here, and offline the screen stores no link, so the default "" is
            // read back.
            assertEquals("", SharedPreference.getPreference(ctx, "MORE_URL", ""));
        }
    }
}
