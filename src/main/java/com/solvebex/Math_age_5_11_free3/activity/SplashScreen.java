/*
 * The startup screen refreshes the stored purchase date from a web service when online, then
 * routes onward after a two-second delay. With a connection, onCreate reads the device's
 * ANDROID_ID and package name and starts GetSubscriptionData, whose onPostExecute calls init.
 * Offline, init runs at once and the stored date is left as it is. init starts AlarmService and,
 * after 2000 ms, opens an external viewer, BrowserActivity or HomeActivity, chosen by the launch
 * intent's "url" and "title" extras.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.fcm.NotificationUtils;
import com.solvebex.Math_age_5_11_free3.model.User;
import com.solvebex.Math_age_5_11_free3.reminder.AlarmService;
import com.solvebex.Math_age_5_11_free3.utility.HttpHandler;
import com.solvebex.Math_age_5_11_free3.utility.Utils;
import com.solvebex.Math_age_5_11_free3.utility.WebFields;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    private static final String TAG = SplashScreen.class.getName();
    DatabaseReference dbRef;
    /**
     * Filled only on the online path, before GetSubscriptionData runs, because the background
     * request reads both values.
     */
    String device_id = "";
    String package_name = "";

    private ArrayList<User> deviceId_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        if (Utils.isNetworkConnected(this)) {
            device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            package_name = getPackageName();

            // init is not called here; it runs from onPostExecute once the request finishes or
            // fails.
            new GetSubscriptionData().execute();

        } else {
            init();
        }
    }

    public void init() {
        try {

            Log.e(TAG, "init:P_Date:" + SharedPreference.getPreference(this, "purchase_date", ""));
            dbRef = FirebaseDatabase.getInstance().getReference();
            startService(new Intent(this, AlarmService.class));
            // The 2000 ms delay is the splash duration; the routing below runs on the thread that
            // created this Handler, here the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A "url" extra means the launch carries a link to show. The title "other"
                    // sends it to an external viewer; any other title sends it to the in-app
                    // BrowserActivity, with both extras passed on.
                    if (getIntent().hasExtra("url")) {
                        if (getIntent().getStringExtra("title").equals("other")) {
                            String url = getIntent().getStringExtra("url");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));

                            // NEW_TASK with CLEAR_TASK and EXCLUDE_FROM_RECENTS opens the link in
                            // a fresh task that stays out of the recents list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            // finishAndRemoveTask exists from API 21; older versions only finish.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                finishAndRemoveTask();
                            } else {
                                finish();
                            }

                        } else {
                            Intent intent = new Intent(SplashScreen.this, BrowserActivity.class);
                            intent.putExtra("url", getIntent().getStringExtra("url"));
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            startActivity(intent);
                            finish();
                        }


                    } else {
                        Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFromDatabase() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference();
        // Matches every UserDetails child whose device_id equals this device's id.
        Query applesQuery = reference.child("UserDetails").orderByChild("device_id").equalTo(device_id);

        applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each match is removed and the subscription is marked off, with purchase_date
                // stamped as the current date; with no match, nothing changes.
                for (DataSnapshot appleSnapshot : dataSnapshot.getChildren()) {
                    appleSnapshot.getRef().removeValue();

                    SharedPreference.setPreference(SplashScreen.this, "purchase_date", NotificationUtils.getCurrentDate());
                    SharedPreference.setPreference(SplashScreen.this, "is_subscribed", false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled", databaseError.toException());
            }
        });

    }

    private class GetSubscriptionData extends AsyncTask<Void, Void, Void> {

        String status = "";

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // The request string is the GET_DATA base followed by the device id and package
                // name fields, joined by "&".
                String urlParameters = WebFields.GET_DATA
                        + WebFields.DEVICE_ID + device_id
                        + "&" + WebFields.PACKAGE_NAME + package_name;
                Log.e("@@@Url", urlParameters);

                HttpHandler sh = new HttpHandler();
                String jsonStr = sh.makeServiceCall(urlParameters);
                JSONObject jObject = new JSONObject(jsonStr);
                // Status "1" stores the server's purchase_date, and "0" stores yesterday in
                // "dd-MMM-yyyy HH:mm:ss" format. Any other status, or a failed call or unparseable
                // JSON caught below, keeps the previous value.
                status = jObject.getString(WebFields.STATUS);

                if (status.equals("1")) {
                    SharedPreference.setPreference(SplashScreen.this, "purchase_date", jObject.getString("purchase_date"));
                } else if (status.equals("0")) {
                    SharedPreference.setPreference(SplashScreen.this, "purchase_date", Utils.getYesterDay("dd-MMM-yyyy HH:mm:ss"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("PurchaseDate", SharedPreference.getPreference(SplashScreen.this, "purchase_date", ""));

            // Runs on the main thread after the background work, whether or not it succeeded, so
            // the splash always moves on.
            init();
        }
    }
}
