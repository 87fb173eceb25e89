/*
 * Runs the home menu of an arithmetic quiz app and the sign-in and subscription checks behind it.
 * onCreate sets up Google sign-in, Firestore, Play Billing and an interstitial ad. It then calls
 * getIds, which binds views and starts a chain of menu animations; the chain's last step calls
 * clickEvent, so menu taps only work once it finishes. Tapping an operation stores its symbol in
 * operation and opens a level overlay, and sendToQuiz reads that symbol plus min and max.
 * Subscribing runs signIn, onActivityResult, firebaseAuthWithGoogle, readPaymentData,
 * subscribeHome, the purchases listener and addPaymentData, keeping Utils.isSubscribe and the
 * "is_subscribed" preference in step.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.utility.TitleEditText;
import com.solvebex.Math_age_5_11_free3.utility.TitleTextView;
import com.solvebex.Math_age_5_11_free3.utility.Utils;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Acts as the single click handler for its own views: every listener set in getIds and clickEvent
 * is this activity, and onClick picks the action by view id.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatImageView iv_setting_home, iv_subscribe_home;
    TitleTextView tv_history, tv_lear_tables;
    ConstraintLayout parent_menu_addition, parent_menu_subtraction, parent_menu_multiplication, parent_menu_division;
    LinearLayout level_dialog, level_learn;
    ConstraintLayout parent_level_dialog_table, parent_level_table_quiz, parent_level_table_learn;
    ConstraintLayout parent_level_dialog, parent_level_one, parent_level_two,
            parent_level_three, parent_level_custom, parentLevelAdvance;
    TitleTextView raw_dialog_title, raw_dialog_table;
    Animation addition_menu_anim, subtraction_menu_anim, multiplication_menu_anim, division_menu_anim;
    Animation history_menu_anim;
    AppUpdateManager appUpdateManager;
    /**
     * Request code compared in onActivityResult to pick out the in-app update result; being an
     * Integer, it is unboxed to an int for that comparison.
     */
    Integer UPDATE_CODE = 1234;
    /**
     * Operation symbol ("+", "-", "*" or "/") chosen on the menu. operation_dialog writes it and
     * sendToQuiz sends it as the "operation" extra, so it must be set before a level is picked.
     */
    String operation = "+";
    /**
     * Bounds for the custom level 4, starting at 1 and 100. They live on the activity, so values
     * edited in customDialog carry over to the next time the dialog opens.
     */
    int max = 100, min = 1;
    ConstraintLayout clLearnTable;
    private ConstraintLayout clHistory;
    /**
     * Context used by the version-check task, its dialog and launchBillingFlow; assigned in getIds
     * and again on every onResume.
     */
    Activity activity;
    FirebaseFirestore db;
    DatabaseReference dbRef;
    BillingClient billingClient;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Firebase user stored only after firebaseAuthWithGoogle succeeds. The purchases listener
     * passes it to addPaymentData, which writes nothing while it is null.
     */
    FirebaseUser user;

    private static final String TAG = "InAppPurchase";
    // request code for the Google sign-in flow
    private static final int RC_SIGN_IN = 9001;

    /**
     * Product id that subscribeHome queries as a subscription; the details returned for it drive
     * the billing flow.
     */
    final static String ITEM_SKU = "com.solvebex.math_age_5_11_free3.buttonclick";

    boolean fb_ad_display = false;
    String device_id = "", package_name = "";

    /**
     * Holds the interstitial loaded in onCreate. It stays null until the load succeeds and is set
     * back to null on failure; onClick only shows it when it is non-null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Order matters here: setContentView must run before getIds looks up views. mAuth, db and
     * billingClient must also exist before onStart, which the lifecycle runs right after onCreate,
     * calls readPaymentData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // signIn launches this client's sign-in intent with RC_SIGN_IN. Requesting the ID token
        // above is what lets firebaseAuthWithGoogle build a Firebase credential later.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        FirebaseApp.initializeApp(this);
        // Access a Cloud Firestore instance from your Activity
        db = FirebaseFirestore.getInstance();

        // Any OK result is treated as a completed purchase and the purchases list is never read.
        // The payment is recorded for the field user, so it reaches Firestore only if this
        // activity's sign-in has already set that field.
        PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    addPaymentData(user);
                }
            }
        };

        // The Billing library requires enablePendingPurchases before build(). The listener above
        // receives the result of every billing flow that subscribeHome starts.
        billingClient = BillingClient.newBuilder(HomeActivity.this)
                .setListener(listener)
                .enablePendingPurchases()
                .build();

        // Setup finishes asynchronously. Both callbacks only write to the log, so the connection
        // state is not stored in any field.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    Log.e("onBillingSetupFinished", "=>" + responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("Disconnected", "=>onBillingServiceDisconnected");
            }
        });
        // Starts the background music through Utils; onResume, onPause, onUserLeaveHint and
        // onBackPressed later check or stop it.
        Utils.backgroundMusic(this);

        // Initializes Mobile Ads with an empty completion callback; the interstitial load below
        // does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // A single interstitial is requested here, using the ad unit from resources. The callbacks
        // only set or clear mInterstitialAd, which onClick reads.
        InterstitialAd.load(this, getResources().getString(R.string.admob_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitialAd = null;
                    }
                });

        // Besides binding views, getIds starts the menu animation chain and the version check.
        getIds();

        device_id = Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);


        package_name = getPackageName();

    }

    /**
     * Binds views, sets the subscribe icon from the cached flag, prepares the chained menu
     * animations and starts the version check. All of it sits in one try, so an exception at any
     * step skips the steps after it.
     */
    public void getIds() {
        try {
            activity = HomeActivity.this;
            dbRef = FirebaseDatabase.getInstance().getReference();

            clHistory = findViewById(R.id.clHistory);
            clLearnTable = findViewById(R.id.clLearnTable);

            // Cached subscription flag from preferences, defaulting to false. It decides the
            // subscribe icon until readPaymentData, started from onStart when a user is signed in,
            // replaces it with the Firestore answer.
            Utils.isSubscribe = SharedPreference.getPreference(HomeActivity.this, "is_subscribed", false);

            iv_setting_home = findViewById(R.id.iv_setting_home);

            iv_subscribe_home = findViewById(R.id.iv_subscribe_home);

            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            if (Utils.isSubscribe) {
                iv_subscribe_home.setVisibility(View.INVISIBLE);
            } else {
                iv_subscribe_home.setVisibility(View.VISIBLE);
            }

            parent_menu_addition = findViewById(R.id.parent_menu_addition);
            parent_menu_subtraction = findViewById(R.id.parent_menu_subtraction);
            parent_menu_multiplication = findViewById(R.id.parent_menu_multiplication);
            parent_menu_division = findViewById(R.id.parent_menu_division);

            level_dialog = findViewById(R.id.level_dialog);
            parent_level_dialog = findViewById(R.id.parent_level_dialog);
            parent_level_one = findViewById(R.id.parent_level_one);
            parent_level_two = findViewById(R.id.parent_level_two);
            parent_level_three = findViewById(R.id.parent_level_three);
            parent_level_custom = findViewById(R.id.parent_level_custom);

            parentLevelAdvance = findViewById(R.id.parent_level_advance);

            level_learn = findViewById(R.id.level_table);
            parent_level_dialog_table = findViewById(R.id.parent_level_table);
            parent_level_table_quiz = findViewById(R.id.parent_level_quiz);
            parent_level_table_learn = findViewById(R.id.parent_level_table_learn);

            raw_dialog_title = findViewById(R.id.raw_dialog_title);
            raw_dialog_table = findViewById(R.id.raw_dialog_title_table);
            tv_history = findViewById(R.id.tv_history);
            tv_lear_tables = findViewById(R.id.tvLearnTables);

            // These two inner panels get listeners, but their ids have no case in onClick. A tap
            // on them only advances the ad counter and then falls to the default branch.
            level_dialog.setOnClickListener(this);
            level_learn.setOnClickListener(this);

            // Each of the four menu animations is attached to one menu view below.
            // history_menu_anim is shared by the learn-tables and history views.
            addition_menu_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.addition_menu_anim);
            subtraction_menu_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.subtraction_menu_anim);
            multiplication_menu_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.multiplication_menu_anim);
            division_menu_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.division_menu_anim);
            history_menu_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.history_menu_anim);

            // Builds the chain addition, subtraction, multiplication, division: each animation's
            // end starts the next view's animation. The null pair on division marks the end, where
            // the history and learn-tables animation takes over.
            setAnimationAction(addition_menu_anim, subtraction_menu_anim, parent_menu_addition, parent_menu_subtraction);
            setAnimationAction(subtraction_menu_anim, multiplication_menu_anim, parent_menu_subtraction, parent_menu_multiplication);
            setAnimationAction(multiplication_menu_anim, division_menu_anim, parent_menu_multiplication, parent_menu_division);
            setAnimationAction(division_menu_anim, null, parent_menu_division, null);

            // Starting only the first animation runs the whole chain through the listeners set
            // just above, which is why they are attached first.
            parent_menu_addition.startAnimation(addition_menu_anim);

            // Starts the background store-page version check; its dialog appears only if the two
            // version strings differ.
            checkUpdate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes this activity the click handler for the menu, the overlays and the bottom buttons. It
     * is called from the end of the history animation, so until then these views ignore taps.
     */
    public void clickEvent() {
        try {
            iv_setting_home.setOnClickListener(this);
            iv_subscribe_home.setOnClickListener(this);
            parent_menu_addition.setOnClickListener(this);
            parent_menu_subtraction.setOnClickListener(this);
            parent_menu_multiplication.setOnClickListener(this);
            parent_menu_division.setOnClickListener(this);

            parent_level_dialog.setOnClickListener(this);
            parent_level_one.setOnClickListener(this);
            parent_level_two.setOnClickListener(this);
            parent_level_three.setOnClickListener(this);
            parent_level_custom.setOnClickListener(this);
            parentLevelAdvance.setOnClickListener(this);

            parent_level_dialog_table.setOnClickListener(this);
            parent_level_table_quiz.setOnClickListener(this);
            parent_level_table_learn.setOnClickListener(this);

            tv_history.setOnClickListener(this);
            tv_lear_tables.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every tap advances the shared Utils.ads_count, including taps on overlays and backdrops. For
     * non-subscribers, counting from 0, the third tap brings it to 3, resets it to 0 and shows the
     * interstitial if one is loaded. Subscribers have the counter reset on each tap, so they never
     * reach the ad.
     */
    @Override
    public void onClick(View view) {
        try {
            Log.e("Ads_Count", Utils.ads_count + "");
            Utils.ads_count = Utils.ads_count + 1;
            if (!Utils.isSubscribe) {
                if (Utils.ads_count == 3) {
                    Utils.ads_count = 0;
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(HomeActivity.this);
                    }
                }
            } else {
                Utils.ads_count = 0;
            }

            // Ids not listed here fall to the default branch, after the ad count has already
            // changed.
            switch (view.getId()) {
                case R.id.iv_setting_home:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    startActivity(new Intent(HomeActivity.this, SettingsActivity.class));

                    break;

                // The subscribe icon starts Google sign-in. The purchase screen opens later only
                // if readPaymentData finds no payment document for the signed-in user.
                case R.id.iv_subscribe_home:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    signIn();
                    break;

                // Opens the tables overlay, whose two choices lead to the tables quiz dashboard or
                // the tables screen.
                case R.id.tvLearnTables:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    openTableDialog();
                    break;

                case R.id.tv_history:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    startActivity(new Intent(HomeActivity.this, HistoryActivity.class));
                    break;

                case R.id.parent_menu_addition:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    operation_dialog("+");
                    break;

                case R.id.parent_menu_subtraction:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    operation_dialog("-");
                    break;

                case R.id.parent_menu_multiplication:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    operation_dialog("*");
                    break;

                case R.id.parent_menu_division:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    operation_dialog("/");
                    break;

                // Levels 1 to 3 and advance (5) go straight to sendToQuiz. Level 4 is reached only
                // through the OK button in customDialog, which checks min and max first.
                case R.id.parent_level_one:
                    sendToQuiz(1);
                    break;

                case R.id.parent_level_two:
                    sendToQuiz(2);
                    break;

                case R.id.parent_level_three:
                    sendToQuiz(3);
                    break;

                case R.id.parent_level_advance:
                    sendToQuiz(5);
                    break;

                // Hides the level overlay before the custom range dialog opens; operation keeps
                // the symbol chosen earlier.
                case R.id.parent_level_custom:
                    parent_level_dialog.setVisibility(View.GONE);

                    customDialog();
                    break;

                // Tapping the overlay's backdrop closes it without starting anything.
                case R.id.parent_level_dialog:
                    parent_level_dialog.setVisibility(View.GONE);

                    break;

                case R.id.parent_level_table:
                    parent_level_dialog_table.setVisibility(View.GONE);
                    break;

                // Both table options close the overlay first, so it is already hidden when the
                // user comes back.
                case R.id.parent_level_quiz:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    parent_level_dialog_table.setVisibility(View.GONE);

                    startActivity(new Intent(HomeActivity.this, LearningTableDashobordActivity.class));
                    break;

                case R.id.parent_level_table_learn:
                    Utils.playSound(this,Utils.MENU_CLICK);

                    parent_level_dialog_table.setVisibility(View.GONE);

                    startActivity(new Intent(HomeActivity.this, TablesActivity.class));
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tables overlay and plays the shared level-dialog animation on its inner panel.
     * Unlike operation_dialog, it sets no title and no state.
     */
    private void openTableDialog() {
        parent_level_dialog_table.setVisibility(View.VISIBLE);

        Animation level_dialog_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.level_dialog_anim);
        level_learn.startAnimation(level_dialog_anim);

    }

    /**
     * Records the chosen operation for sendToQuiz, shows the level overlay with its pop-in
     * animation and sets its title. A symbol other than the four cases leaves the previous title
     * in place.
     */
    public void operation_dialog(String operation) {

        try {

            this.operation = operation;
            parent_level_dialog.setVisibility(View.VISIBLE);

            Animation level_dialog_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.level_dialog_anim);
            level_dialog.startAnimation(level_dialog_anim);

            switch (operation){
                case "+":
                    raw_dialog_title.setText(getResources().getString(R.string.addition));
                    break;

                case "-":
                    raw_dialog_title.setText(getResources().getString(R.string.subtraction));
                    break;

                case "*":
                    raw_dialog_title.setText(getResources().getString(R.string.multiplication));
                    break;

                case "/":
                    raw_dialog_title.setText(getResources().getString(R.string.division));
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the QuizActivity intent from operation and the given level. Level 4 adds the custom
     * max and min; level 5 swaps in a TrueFalseActivity intent and copies operation and level
     * again, because the first intent is dropped. For example, division at level 5 opens
     * TrueFalseActivity with "/" and 5, while level 4 with min 3 and max 20 opens QuizActivity
     * with those two extras.
     */
    public void sendToQuiz(int level) {
        try {
            Utils.playSound(this,Utils.LETS_PLAY);

            parent_level_dialog.setVisibility(View.GONE);

            Intent intent = new Intent(HomeActivity.this, QuizActivity.class);
            intent.putExtra("operation", operation);
            intent.putExtra("level", level);
            if (level == 4) {
                intent.putExtra("max", max);
                intent.putExtra("min", min);
            } else if (level == 5) {
                intent = new Intent(HomeActivity.this, TrueFalseActivity.class);
                intent.putExtra("operation", operation);
                intent.putExtra("level", level);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links one menu view's animation to the next. On start the view becomes visible with a click
     * sound, and on end the next view animates. When there is no next view, the history and
     * learn-tables views animate together instead, ending with clickEvent.
     */
    public void setAnimationAction(Animation animation, Animation next_animation, final ConstraintLayout parent, final ConstraintLayout next_parent) {

        try {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    parent.setVisibility(View.VISIBLE);

                    Utils.playSound(HomeActivity.this,Utils.MENU_CLICK);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (next_parent != null)
                        next_parent.startAnimation(next_animation);
                    else {

                        // Both views run the same Animation object. The listener set right after
                        // makes them visible when it starts and enables the menu clicks when it
                        // ends.
                        clLearnTable.startAnimation(history_menu_anim);
                        clHistory.startAnimation(history_menu_anim);
                        history_menu_anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                Utils.playSound(HomeActivity.this,Utils.MENU_CLICK);

                                clHistory.setVisibility(View.VISIBLE);
                                clLearnTable.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                clickEvent();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a dialog for the custom level-4 range. The plus and minus buttons and both text
     * watchers write the activity fields max and min. OK proceeds only when min is below max and
     * neither is zero.
     */
    public void customDialog() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.raw_custom);

        AppCompatImageView iv_max_minus = dialog.findViewById(R.id.iv_max_minus);
        AppCompatImageView iv_max_plus = dialog.findViewById(R.id.iv_max_plus);

        AppCompatImageView iv_min_minus = dialog.findViewById(R.id.iv_min_minus);
        AppCompatImageView iv_min_plus = dialog.findViewById(R.id.iv_min_plus);

        TitleEditText tv_max_value = dialog.findViewById(R.id.tv_max_value);

        TitleEditText tv_min_value = dialog.findViewById(R.id.tv_min_value);

        TitleTextView tv_ok_custom = dialog.findViewById(R.id.tv_ok_custom);

        // Updates max on every edit: clearing the field stores 0, which the OK button then
        // rejects, and any other text is parsed as the new max.
        tv_max_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().trim().equals("")){
                    max = 0;
                }else{
                    max = Integer.parseInt(editable.toString());
                }
            }
        });

        // Updates min on every edit the same way: blank becomes 0, and any other text is parsed as
        // the new min.
        tv_min_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().trim().equals("")){
                    min = 0;
                }else{
                    min = Integer.parseInt(editable.toString());
                }
            }
        });

        // Minus stops at 1 and plus at 999; for example, max 100 becomes 99 and the field shows
        // "99". setText re-runs the watcher, which parses back the same value. Typed values are
        // not held to these limits.
        iv_max_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (max > 1) {
                    max--;
                    tv_max_value.setText(max + "");
                }
            }
        });

        iv_max_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (max < 999) {
                    max++;
                    tv_max_value.setText(max + "");
                }
            }
        });

        // min steps between 1 and 999 like max. The buttons alone do not stop min from passing
        // max; the OK check catches that.
        iv_min_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (min > 1) {
                    min--;
                    tv_min_value.setText(min + "");
                }
            }
        });

        iv_min_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (min < 999) {
                    min++;
                    tv_min_value.setText(min + "");
                }
            }
        });

        // Checks the order first, then zeros. Min 5 with max 5 gives the "bigger" message, min 0
        // with max 10 gives the zero message, and min 3 with max 20 starts level 4 and closes the
        // dialog.
        tv_ok_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (min < max) {
                    if(max == 0 || min == 0){
                        Toast.makeText(getApplicationContext(), "You cannot set value zero", Toast.LENGTH_LONG).show();
                    }else {
                        sendToQuiz(4);

                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Max value always bigger then Min value", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The dialog is cancelable, so back closes it and leaves max and min as last edited.
        dialog.show();

    }

    /**
     * Back closes the level overlay first, then the tables overlay. Only when both are hidden does
     * it leave the screen and stop the background music.
     */
    @Override
    public void onBackPressed() {
        if (parent_level_dialog.getVisibility() == View.VISIBLE) {
            Utils.playSound(this,Utils.MENU_CLICK);

            parent_level_dialog.setVisibility(View.GONE);
        } else if (parent_level_dialog_table.getVisibility() == View.VISIBLE) {
            Utils.playSound(this,Utils.MENU_CLICK);

            parent_level_dialog_table.setVisibility(View.GONE);
        } else {
            super.onBackPressed();

            Utils.stopBackMusic(this);
        }
    }

    /**
     * Refreshes activity, lets Utils check the background music, and logs an analytics screen
     * event named after this class.
     */
    @Override
    protected void onResume() {
        super.onResume();

        activity = this;

        Utils.checkBackMusic(this);

        Utils.firebaseAnalysis(this,getClass().getSimpleName());

    }

    /**
     * Leaving through the home button or by switching apps triggers this hook, which stops the
     * background music the way back does.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        Utils.stopBackMusic(this);
    }

    /**
     * Runs on every pause, including when the menu opens another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Utils.stopMusic(this);
    }

    /**
     * Handles two results. The update request code registers an install-state listener, and
     * RC_SIGN_IN turns the returned account into a Firebase sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UPDATE_CODE) {
            Log.e("print result update ", "in result");

            // Shows a toast for the downloading state with the bytes downloaded so far, and
            // another for each of the downloaded and installed states.
            InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADING) {
                        long bytesDownloaded = state.bytesDownloaded();
                        long totalBytesToDownload = state.totalBytesToDownload();
                        Toast.makeText(activity, "update downloading" + bytesDownloaded, Toast.LENGTH_SHORT).show();
                    }
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        Toast.makeText(activity, "update downloaded", Toast.LENGTH_SHORT).show();

                    }
                    if (state.installStatus() == InstallStatus.INSTALLED) {
                        Toast.makeText(activity, "update downloading", Toast.LENGTH_SHORT).show();

                    }
                }
            };
            // Register a listener for install state updates.
            appUpdateManager.registerListener(listener);
        } else if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch below
            // only logs it. On success, the ID token requested in onCreate is passed on.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.e(TAG, "firebaseAuthWithGoogle:" + account.getId());
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed
                Log.e(TAG, "Google sign in failed", e);
            }
        }
    }

    /**
     * Reads the installed versionName and hands it to the background task; a missing package only
     * prints the stack trace and skips the check.
     */
    private void checkUpdate() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            Log.e("current version ", version);
            new ForceUpdateAsync(version).execute();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the app's store page off the main thread with Jsoup and takes the text of one
     * element as latestVersion. Back on the main thread, it shows an update dialog when that text
     * differs from the installed version.
     */
    public class ForceUpdateAsync extends AsyncTask<String, String, JSONObject> {
        /**
         * Both start empty, so a failed fetch leaves latestVersion as "" and onPostExecute shows
         * nothing.
         */
        private String latestVersion = "", currentVersion = "";

        public ForceUpdateAsync(String currentVersion) {
            this.currentVersion = currentVersion;
        }


        /**
         * Any failure is caught and leaves latestVersion empty, such as a timeout after 30 seconds
         * or a selector with no match, where first() returns null. The returned JSONObject is
         * always empty; onPostExecute reads the field instead.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first()
                        .ownText();
                Log.e("latest version", latestVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // An empty latest version means the lookup failed
            if (!latestVersion.trim().isEmpty() && !currentVersion.trim().equals(latestVersion.trim())) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setMessage("A new version of this app is available. Please update it");
                alertDialogBuilder.setTitle("Update " + getString(R.string.app_name));
                alertDialogBuilder.setPositiveButton("UPDATE",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                // The market URI opens the store app. When no activity handles it,
                                // the ActivityNotFoundException falls back to the store's web
                                // page.
                                final String appName = getPackageName();//application package name
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id="
                                                    + appName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                                    + appName)));
                                }

                                dialog.dismiss();
                            }
                        });

                // AlertDialog buttons dismiss the dialog themselves, so this empty handler just
                // closes it.
                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            super.onPostExecute(jsonObject);
        }
    }

    // inApp Subscription stuff
    private void firebaseAuthWithGoogle(String idToken) {
        // Exchanges the Google ID token for a Firebase credential. On success it stores the user
        // and reads the payment document with callPayment true, so a user with no document goes
        // straight to the purchase flow; failure only logs.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, check the signed-in user's payment data
                            Log.d(TAG, "signInWithCredential:success");
                            user = mAuth.getCurrentUser();

                            readPaymentData(user, true);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());

                        }
                    }
                });
    }

    /**
     * On each start, checks any Firebase user who is already signed in, with callPayment false, so
     * a missing payment document only shows the subscribe icon. With nobody signed in,
     * readPaymentData does nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();

        FirebaseUser currentUser = mAuth.getCurrentUser();

        readPaymentData(currentUser, false);
    }

    /**
     * The result arrives in onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Records a purchase by writing a paymentDate field to the Users document named by the uid;
     * set replaces that document's contents. Once the write succeeds, the in-memory flag, the
     * stored preference and the icon all switch to subscribed. A null user writes nothing.
     */
    private void addPaymentData(FirebaseUser user) {
        if (user != null) {
            Log.e("User", "=>" + user.getUid());
            // Record the payment date
            Map<String, Object> newPayment = new HashMap<>();
            newPayment.put("paymentDate", Utils.getCurrentDate("yyyy-MM-dd"));

            // Store it in the user's document
            db.collection("Users").document(user.getUid())
                    .set(newPayment)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Utils.isSubscribe = true;
                            SharedPreference.setPreference(HomeActivity.this, "is_subscribed", true);

                            if (iv_subscribe_home != null) {
                                iv_subscribe_home.setVisibility(View.INVISIBLE);
                            }

                            Log.e(TAG, "DocumentSnapshot successfully written!");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "Error writing document", e);
                        }
                    });
        }
    }

    /**
     * Treats the mere existence of the user's Users document as the subscription, whatever it
     * contains. A found document marks the user subscribed; a missing one marks them unsubscribed
     * and, with callPayment, opens the purchase flow. A failed read only logs and leaves the flag
     * as it was.
     */
    private void readPaymentData(FirebaseUser user, boolean callPayment) {
        if (user != null) {
            Log.e("User", "=>" + user.getUid());
            DocumentReference docRef = db.collection("Users").document(user.getUid());
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Log.e(TAG, "DocumentSnapshot data: " + document.getData());

                            Utils.isSubscribe = true;
                            SharedPreference.setPreference(HomeActivity.this, "is_subscribed", true);

                            if (iv_subscribe_home != null) {
                                iv_subscribe_home.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            Log.e(TAG, "No such document");
                            Utils.isSubscribe = false;
                            SharedPreference.setPreference(HomeActivity.this, "is_subscribed", false);

                            // callPayment is true only from firebaseAuthWithGoogle, after the user
                            // tapped subscribe; onStart passes false.
                            if (callPayment) {
                                subscribeHome();
                            } else {
                                if (iv_subscribe_home != null) {
                                    iv_subscribe_home.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    } else {
                        Log.e(TAG, "get failed with ", task.getException());
                    }
                }
            });
        }
    }

    // Subscribe
    public void subscribeHome() {

        // Asks Play Billing for the subscription details of ITEM_SKU and launches the purchase
        // flow with the first result; a null or empty list returns silently. The outcome arrives
        // in the PurchasesUpdatedListener set in onCreate.
        try {

            List<String> skuList = new ArrayList<>();
            skuList.add(ITEM_SKU);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                return;
                            }

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();

                            int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // End of inAPP subscription
}
