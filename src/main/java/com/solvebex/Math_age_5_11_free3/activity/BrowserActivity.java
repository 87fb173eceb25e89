/*
 * Shows a web page inside an in-app WebView with a title bar and a back button, and resolves the
 * page address from a Firestore "url" collection. onCreate checks connectivity once, then calls
 * getIds, which creates the Firestore instance, binds the views and loads the current url. Only
 * when online, it then calls getUrl. That query runs asynchronously and, once it completes, picks
 * the "more" or "feedback" address, caches both in SharedPreference, and calls getIds and
 * clickEvent again. MyBrowser keeps navigation inside the WebView, hands Play Store links to an
 * ACTION_VIEW intent, and hides the progress wrapper when a page finishes.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class BrowserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Wrapper shown while the first page loads; MyBrowser hides it in onPageFinished.
     */
    LinearLayout parent_progress;
    AppCompatImageView iv_back_webview;
    TitleTextView webview_title;
    WebView webview_browser;
    /**
     * Set once in onCreate from Utils.isNetworkConnected; both getIds calls read this stored
     * value, so connectivity is not rechecked after the Firestore query returns.
     */
    boolean check_internet = true;
    /**
     * Address handed to the WebView: first the intent's url extra, later the Firestore or cached
     * address chosen by getUrl.
     */
    String url = "";

    FirebaseFirestore db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        check_internet = Utils.isNetworkConnected(this);
        // getIds must run before getUrl because it assigns db, which getUrl queries.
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
            // This runs on every getIds call, including the one after the query. So when a title
            // extra exists, url is reset to the raw url extra before loadUrl.
            if (getIntent().hasExtra("title")) {
                url = getIntent().getStringExtra("url");
                webview_title.setText(getIntent().getStringExtra("title"));
            }
            if (check_internet) {
                webview_browser.setWebViewClient(new MyBrowser());
                webview_browser.getSettings().setLoadsImagesAutomatically(true);
                webview_browser.getSettings().setJavaScriptEnabled(true);
                webview_browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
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
            // Any failure, such as a missing view, is printed and skips the remaining setup steps.
            e.printStackTrace();
        }
    }

    /**
     * Installs the same finishing listener that getIds set, replacing it; called after the query
     * completes.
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
     * Plays the menu click sound, then performs the default back navigation; errors are only
     * printed.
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
         * Returns true in every branch, so the WebView never loads the link by itself; non-store
         * links are loaded here explicitly. The contains test also matches the store prefix inside
         * a query parameter.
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
         * Runs for every finished page; after the first one the progress wrapper simply stays
         * GONE.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            parent_progress.setVisibility(View.GONE);
        }
    }


    /**
     * Checks background music and logs the screen to analytics under the simple class name,
     * BrowserActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.checkBackMusic(this);
        Utils.firebaseAnalysis(BrowserActivity.this, this.getClass().getSimpleName());
    }

    /**
     * Called when the user leaves by choice, such as pressing Home, so background music stops
     * then.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Utils.stopBackMusic(this);
    }

    /**
     * Asynchronous: the listener runs after onCreate has already returned.
     */
    public void getUrl() {
        db.collection("url")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Each document overwrites url and both stored preferences, so with
                            // several documents the last one wins; an empty result leaves url
                            // unchanged.
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                // The url extra acts as a selector: "more" picks the more field,
                                // and anything else picks the feedback field. The feedback address
                                // is the feedback field with app_name appended, so field "F" and
                                // name "A" give "FA".
                                if (getIntent().getStringExtra("url").equals("more")) {
                                    url = document.getData().get("more").toString();
                                    SharedPreference.setPreference(BrowserActivity.this, "MORE_URL", url);
                                    SharedPreference.setPreference(BrowserActivity.this, "FEEDBACK_URL", document.getData().get("feedback").toString() + getResources().getString(R.string.app_name));
                                } else {
                                    url = document.getData().get("feedback").toString() + getResources().getString(R.string.app_name);
                                    SharedPreference.setPreference(BrowserActivity.this, "MORE_URL", document.getData().get("more").toString());
                                    SharedPreference.setPreference(BrowserActivity.this, "FEEDBACK_URL", url);
                                }
                                Log.e("Data", " => " + url);
                            }
                        } else {
                            // On failure, the addresses stored by an earlier successful query are
                            // used, or getPreference's default when none were stored.
                            Log.e("Error", "Error getting documents." + task.getException());
                            // Fall back to the last stored URLs
                            if (getIntent().getStringExtra("url").equals("more")) {
                                url = SharedPreference.getPreference(BrowserActivity.this, "MORE_URL", "");
                            } else {
                                url = SharedPreference.getPreference(BrowserActivity.this, "FEEDBACK_URL", "");
                            }

                        }
                        // Rebinds the views and reloads the WebView with the current url, then
                        // resets the back listener.
                        getIds();
                        clickEvent();
                    }
                });

    }

}
