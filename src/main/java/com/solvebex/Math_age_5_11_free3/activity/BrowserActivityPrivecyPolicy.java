/*
 * Shows a web page, titled and with a back button, in a WebView configured for narrow-column,
 * wide-viewport layout, taking its address from a Firestore "url" collection. onCreate records
 * connectivity and calls getIds, which creates the Firestore instance, binds the views, configures
 * the WebView and loads url. When online, it then starts getUrl. getUrl's completion listener
 * chooses between the "more" and "feedback" addresses from the url extra, caches both, falls back
 * to the cached pair on failure, and finally runs getIds and clickEvent again. MyBrowser sends
 * Play Store links to an external ACTION_VIEW intent, loads everything else itself, and hides the
 * progress wrapper after each page.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.utility.TitleTextView;
import com.solvebex.Math_age_5_11_free3.utility.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public class BrowserActivityPrivecyPolicy extends AppCompatActivity implements View.OnClickListener {
    /**
     * Progress wrapper that MyBrowser hides once a page finishes loading.
     */
    LinearLayout parent_progress;
    AppCompatImageView iv_back_webview;
    TitleTextView webview_title;
    WebView webview_browser;
    /**
     * Captured once in onCreate; the getIds call made from the query callback reuses this value
     * rather than checking the network again.
     */
    boolean check_internet = true;
    /**
     * Starts as the intent's url extra and is later overwritten by getUrl with a Firestore or
     * cached address.
     */
    String url = "";

    FirebaseFirestore db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_privecy_policy);
        check_internet = Utils.isNetworkConnected(this);
        // getIds has to come first because it assigns db; getUrl would otherwise query a null
        // instance.
        getIds();
        if (check_internet) {
            getUrl();

        } else {
            Toast.makeText(getApplicationContext(), "Check your network!", Toast.LENGTH_LONG).show();
        }

    }

    public void getIds() {
        try {
            FirebaseApp.initializeApp(this);
            db = FirebaseFirestore.getInstance();
            parent_progress = findViewById(R.id.parent_progress);
            webview_title = findViewById(R.id.webview_title);
            webview_browser = findViewById(R.id.webview_browser);
            iv_back_webview = findViewById(R.id.iv_back_webview);
            // Executed on both getIds calls, so if a title extra is present, url is set back to
            // the raw url extra right before loadUrl, including after the query.
            if (getIntent().hasExtra("title")) {
                url = getIntent().getStringExtra("url");
                webview_title.setText(getIntent().getStringExtra("title"));
            }
            if (check_internet) {
                webview_browser.setWebViewClient(new MyBrowser());
                webview_browser.getSettings().setLoadsImagesAutomatically(true);
                // Hides the horizontal scrollbar and lets the view apply system-window insets.
                // Below, it also enables JavaScript, uses the NARROW_COLUMNS layout algorithm,
                // requests high render priority, and honors a page's viewport meta tag through the
                // wide viewport.
                webview_browser.setHorizontalScrollBarEnabled(false);
                webview_browser.setFitsSystemWindows(true);
                webview_browser.getSettings().setJavaScriptEnabled(true);
                webview_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webview_browser.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                webview_browser.getSettings().setUseWideViewPort(true);
                webview_browser.loadUrl(url);
            } else {
                Toast.makeText(getApplicationContext(), "Check your network!", Toast.LENGTH_LONG).show();
            }
            iv_back_webview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } catch (Exception e) {
            // A failure such as a missing view is only printed, and the setup steps after it are
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the back button's listener with an identical one that finishes the activity; run at
     * the end of the query callback.
     */
    public void clickEvent() {
        try {
            iv_back_webview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the menu click sound and then triggers the default back behaviour; any exception is
     * printed and swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            Utils.playSound(this, Utils.MENU_CLICK);
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyBrowser extends WebViewClient {
        /**
         * Every branch returns true, so the WebView never navigates on its own, and non-store
         * links are loaded here with loadUrl. Because contains is used, the store prefix is
         * matched anywhere in the link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String CustUrl) {
            Log.e("Url", CustUrl);
            // Store links open in the external app, everything else stays in the WebView
            if (CustUrl.contains("https://play.google.com")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(CustUrl));
                startActivity(i);
            } else {
                view.loadUrl(CustUrl);
            }
            return true;
        }

        /**
         * Fires after each page load; setting GONE again on later pages changes nothing.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            parent_progress.setVisibility(View.GONE);
        }
    }


    /**
     * Checks background music on resume and reports the screen to analytics as
     * BrowserActivityPrivecyPolicy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.checkBackMusic(this);
        Utils.firebaseAnalysis(BrowserActivityPrivecyPolicy.this, this.getClass().getSimpleName());
    }

    /**
     * Triggered when the user deliberately leaves, for example with Home, and stops background
     * music at that moment.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Utils.stopBackMusic(this);
    }

    /**
     * Query is asynchronous, so its listener runs later, after onCreate has finished.
     */
    public void getUrl() {
        db.collection("url")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Each document rewrites url and both preferences, so the last
                            // document determines the result; with no documents, url keeps its
                            // earlier value.
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                // The url extra selects the address: "more" takes the more field,
                                // any other value takes the feedback field. The feedback address
                                // is that field plus the app_name string, so "F" and "A" become
                                // "FA".
                                if (getIntent().getStringExtra("url").equals("more")) {
                                    url = document.getData().get("more").toString();
                                    SharedPreference.setPreference(BrowserActivityPrivecyPolicy.this, "MORE_URL", url);
                                    SharedPreference.setPreference(BrowserActivityPrivecyPolicy.this, "FEEDBACK_URL", document.getData().get("feedback").toString() + getResources().getString(R.string.app_name));
                                } else {
                                    url = document.getData().get("feedback").toString() + getResources().getString(R.string.app_name);
                                    SharedPreference.setPreference(BrowserActivityPrivecyPolicy.this, "MORE_URL", document.getData().get("more").toString());
                                    SharedPreference.setPreference(BrowserActivityPrivecyPolicy.this, "FEEDBACK_URL", url);
                                }
                                Log.e("Data", " => " + url);
                            }
                        } else {
                            // On failure, the pair saved by an earlier successful query is used,
                            // or getPreference's default if nothing was saved.
                            Log.e("Error", "Error getting documents." + task.getException());
                            // Fall back to the last stored URLs
                            if (getIntent().getStringExtra("url").equals("more")) {
                                url = SharedPreference.getPreference(BrowserActivityPrivecyPolicy.this, "MORE_URL", "");
                            } else {
                                url = SharedPreference.getPreference(BrowserActivityPrivecyPolicy.this, "FEEDBACK_URL", "");
                            }

                        }
                        // Binds the views again and reloads the WebView with the current url, then
                        // reinstalls the back listener.
                        getIds();
                        clickEvent();
                    }
                });

    }
}
