/*
 * Shows saved quiz history from MathsDatabase in a RecyclerView, ten records per page, with left
 * and right paging arrows and four date filters: today, the last seven days, this month and all.
 * `list` holds every record that matches the current filter, and `temp_list` holds only the
 * current page, which setBottomTotal rebuilds from the 1-based window `min`..`max`. onCreate loads
 * the full history, looks up the views in getIds, wires the clicks in clickEvent and then draws
 * the first page. That order matters, because clickEvent and setBottomTotal use the views and the
 * adapter that getIds creates. A confirmation dialog can wipe all history, and an interstitial ad
 * is loaded and shown as soon as it arrives unless Utils.isSubscribe is set.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.adapter.HistoryAdapter;
import com.solvebex.Math_age_5_11_free3.database.MathsDatabase;
import com.solvebex.Math_age_5_11_free3.model.HistoryModel;
import com.solvebex.Math_age_5_11_free3.utility.TitleTextView;
import com.solvebex.Math_age_5_11_free3.utility.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = HistoryActivity.class.getName();
    MathsDatabase database;
    /**
     * Full result of the active filter; the filter handlers either replace it with a new list from
     * the database or clear it and refill it.
     */
    ArrayList<HistoryModel> list = new ArrayList<>();
    /**
     * The current page only. This same instance is passed to the adapter, so it must be cleared
     * and refilled in place; assigning a new list here would leave the adapter showing stale rows.
     */
    ArrayList<HistoryModel> temp_list = new ArrayList<>();
    RecyclerView rv_history;
    HistoryAdapter adapter;
    AppCompatImageView iv_back_history;
    TitleTextView tv_history_count;
    AppCompatImageView iv_history_left, iv_history_right;
    TitleTextView history_title_delete, tv_empty_history;
    /**
     * `min` and `max` are the 1-based, inclusive record numbers of the visible page, and `total`
     * is the number of matching records; paging starts at 1..10.
     */
    int total = 0, min = 1, max = 10;
    //filter by
    TitleTextView history_filter_today, history_filter_week, history_filter_month, history_filter_All;
    AppCompatImageView history_filter_today_back, history_filter_week_back, history_filter_month_back, history_filter_All_back;
    boolean fb_ad_display = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from string resources, and the load callback shows the ad
        // immediately, unless the user is subscribed.
        InterstitialAd.load(this, getResources().getString(R.string.admob_full_screen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Keeps the loaded ad in the field declared at the bottom of the class.
                mInterstitialAd = interstitialAd;
                if (!Utils.isSubscribe)
                    mInterstitialAd.show(HistoryActivity.this);

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                mInterstitialAd = null;
            }
        });

        database = new MathsDatabase(this);
        // The first screen matches the All filter: the whole history, with no date restriction.
        list = database.getHistory();

        getIds();

        clickEvent();

        setBottomTotal();
    }

    public void getIds() {
        try {

            rv_history = findViewById(R.id.rv_history);
            // The adapter keeps this reference to temp_list, which is why setBottomTotal mutates
            // that list rather than replacing it.
            adapter = new HistoryAdapter(this, temp_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_history.setLayoutManager(linearLayoutManager);
            rv_history.setAdapter(adapter);
            tv_history_count = findViewById(R.id.tv_history_count);
            history_title_delete = findViewById(R.id.history_title_delete);
            tv_empty_history = findViewById(R.id.tv_empty_history);

            iv_history_left = findViewById(R.id.iv_history_left);
            iv_history_right = findViewById(R.id.iv_history_right);
            iv_back_history = findViewById(R.id.iv_back_history);

            history_filter_today = findViewById(R.id.history_filter_today);
            history_filter_week = findViewById(R.id.history_filter_week);
            history_filter_month = findViewById(R.id.history_filter_month);
            history_filter_All = findViewById(R.id.history_filter_All);

            history_filter_today_back = findViewById(R.id.history_filter_today_back);
            history_filter_week_back = findViewById(R.id.history_filter_week_back);
            history_filter_month_back = findViewById(R.id.history_filter_month_back);
            history_filter_All_back = findViewById(R.id.history_filter_All_back);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the page `min`..`max` of `list` into temp_list, updates the "x to y of z" counter
     * and switches between the list and the empty-state text.
     */
    public void setBottomTotal() {
        try {
            if (list.size() > 0) {
                rv_history.setVisibility(View.VISIBLE);
                tv_empty_history.setVisibility(View.GONE);
                temp_list.clear();

                // Clamps the last page to the real size: with 23 records and a window of 21..30,
                // `max` becomes 23.
                if (max > list.size()) {
                    max = list.size();
                }

                // Converts to 0-based indices: the window 11..20 copies list.get(10) through
                // list.get(19).
                for (int i = min - 1; i < max; i++) {
                    temp_list.add(list.get(i));
                }

                adapter.notifyDataSetChanged();
                total = list.size();
                // Up to 99 records, numbers are zero-padded to two digits, as in "01 to 10 of 23";
                // from 100 upward they are printed as they are.
                if (total <= 99) {
                    DecimalFormat decimalFormat = new DecimalFormat("00");
                    tv_history_count.setText(decimalFormat.format(min) + " to " + decimalFormat.format(max) + " of " + decimalFormat.format(total));
                } else {
                    tv_history_count.setText(min + " to " + max + " of " + total);
                }
            } else {
                // With no records, everything is zeroed, so the arrow checks fail (min > 1 and max
                // < 0 are both false) until a filter resets the window to 1..10.
                min = 0;
                max = 0;
                total = 0;
                temp_list.clear();

                DecimalFormat decimalFormat = new DecimalFormat("00");
                tv_history_count.setText(decimalFormat.format(min) + " to " + decimalFormat.format(max) + " of " + decimalFormat.format(total));
                rv_history.setVisibility(View.GONE);
                tv_empty_history.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickEvent() {
        try {

            iv_history_left.setOnClickListener(this);
            iv_history_right.setOnClickListener(this);
            iv_back_history.setOnClickListener(this);
            history_title_delete.setOnClickListener(this);
            history_filter_today.setOnClickListener(this);
            history_filter_week.setOnClickListener(this);
            history_filter_month.setOnClickListener(this);
            history_filter_All.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_history_left:
                    // Steps back one page. `max` drops to the previous multiple of ten because it
                    // may have been clamped: min 21, max 23 gives min 11, max 20, and min 11, max
                    // 20 gives min 1, max 10.
                    if (min > 1) {
                        min = min - 10;
                        if (max % 10 == 0) {
                            max = max - 10;
                        } else {
                            max = max - (max % 10);
                        }
                    }
                    setBottomTotal();
                    break;
                case R.id.iv_history_right:

                    // Moves forward only if records remain past `max`; for example, min 11, max 20
                    // with 23 records becomes 21..30, and setBottomTotal then clamps that to 23.
                    if (max < list.size()) {
                        min = min + 10;
                        max = max + 10;
                    }
                    setBottomTotal();
                    break;
                case R.id.iv_back_history:
                    Utils.playSound(this, Utils.MENU_CLICK);
                    onBackPressed();
                    break;
                case R.id.history_title_delete:
                    Utils.playSound(this, Utils.MENU_CLICK);
                    deleteAllData();
                    break;
                case R.id.history_filter_today:
                    Utils.playSound(this, Utils.STAR_SHINE);
                    // Every filter first hides all four highlight backgrounds and then shows its
                    // own, and it resets the window to the first page before querying.
                    removeFilterSelection();
                    history_filter_today_back.setVisibility(View.VISIBLE);
                    list.clear();
                    min = 1;
                    max = 10;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
                    // Today's date formatted as dd/MM/yy in the US locale is the key passed to
                    // filterDateHistory.
                    String tod = simpleDateFormat.format(Calendar.getInstance().getTime());
                    list = database.filterDateHistory(tod);
                    setBottomTotal();
                    break;
                case R.id.history_filter_week:
                    Utils.playSound(this, Utils.STAR_SHINE);
                    removeFilterSelection();
                    history_filter_week_back.setVisibility(View.VISIBLE);
                    list.clear();
                    min = 1;
                    max = 10;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
                    Calendar c = Calendar.getInstance();
                    // Starting seven days back and adding one day before each query covers today
                    // minus six through today, so the results are appended oldest day first.
                    c.add(Calendar.DAY_OF_YEAR, -7);
                    for (int i = 0; i < 7; i++) {
                        c.add(Calendar.DAY_OF_YEAR, 1);
                        System.out.println(dateFormat.format(c.getTime()));
                        // Appends into the same list object that was cleared above, instead of
                        // replacing it, so the seven per-day results add up to one list.
                        list.addAll(database.filterDateHistory(dateFormat.format(c.getTime())));
                    }
                    setBottomTotal();
                    break;
                case R.id.history_filter_month:
                    Utils.playSound(this, Utils.STAR_SHINE);
                    removeFilterSelection();
                    history_filter_month_back.setVisibility(View.VISIBLE);
                    list.clear();
                    min = 1;
                    max = 10;
                    // Formats only the month and two-digit year with a leading slash, which is the
                    // tail of the dd/MM/yy string the day filters use, and passes it to
                    // filterMonthHistory.
                    SimpleDateFormat format = new SimpleDateFormat("/MM/yy", Locale.US);
                    String tod_month = format.format(Calendar.getInstance().getTime());
                    list = database.filterMonthHistory(tod_month);
                    setBottomTotal();
                    break;
                case R.id.history_filter_All:
                    Utils.playSound(this, Utils.STAR_SHINE);
                    removeFilterSelection();
                    history_filter_All_back.setVisibility(View.VISIBLE);
                    list.clear();
                    min = 1;
                    max = 10;
                    list = database.getHistory();

                    setBottomTotal();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before deleting; nothing is removed unless the yes button is tapped.
     */
    public void deleteAllData() {
        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // With the dialog not cancelable, the back key and outside taps do not close it; only
            // yes or no can.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.raw_delete_history);

            TitleTextView tv_delete_yes = dialog.findViewById(R.id.tv_delete_yes);
            TitleTextView tv_delete_no = dialog.findViewById(R.id.tv_delete_no);

            tv_delete_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.playSound(HistoryActivity.this, Utils.MENU_CLICK);
                    // Deletes the database rows and then empties both in-memory lists, so
                    // setBottomTotal takes the empty branch and shows "00 to 00 of 00" with the
                    // empty-state text.
                    database.deleteAllHistory();
                    list.clear();
                    temp_list.clear();
                    dialog.dismiss();
                    setBottomTotal();
                }
            });

            tv_delete_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.playSound(HistoryActivity.this, Utils.MENU_CLICK);
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides every filter highlight so that only the one the caller shows next stays visible.
     */
    public void removeFilterSelection() {
        try {

            history_filter_today_back.setVisibility(View.GONE);
            history_filter_week_back.setVisibility(View.GONE);
            history_filter_month_back.setVisibility(View.GONE);
            history_filter_All_back.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes background music if needed and reports this screen to analytics under the
        // class's simple name.
        Utils.checkBackMusic(this);
        Utils.firebaseAnalysis(this, getClass().getSimpleName());
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Stops background music when the user sends the activity to the background, for example
        // with the home button.
        Utils.stopBackMusic(this);
    }

    private InterstitialAd mInterstitialAd;

}
