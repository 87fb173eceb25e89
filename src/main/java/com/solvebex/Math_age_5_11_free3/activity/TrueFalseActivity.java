/*
 * Runs a five-question true/false arithmetic quiz. Each question shows two random operands, the
 * operator passed in the intent, and a proposed result that is either the real answer or a nearby
 * distractor, and the player taps True, False or skip. nextQuestion builds a question and may
 * start a per-question countdown. A tap (through ansAnimation), a skip or a timeout disables the
 * buttons and calls callToNext, which half a second later either swipes in the next question or,
 * after the fifth, saves a history row and shows the star-rated result dialog, possibly after an
 * interstitial ad. Shared fields hold the score, the seconds used, the question counter and
 * whether back presses are honoured.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.MathsDatabase;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.model.HistoryModel;
import com.solvebex.Math_age_5_11_free3.utility.TitleEditText;
import com.solvebex.Math_age_5_11_free3.utility.TitleTextView;
import com.solvebex.Math_age_5_11_free3.utility.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.varunest.sparkbutton.SparkButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TrueFalseActivity extends AppCompatActivity implements View.OnClickListener {
    String operator;
    /**
     * The two answer counts feed the on-screen tallies, the saved history and the star rating.
     * total_time adds one for each countdown second that ends above zero, across all five
     * questions, and is saved as the best time. animation_count is the step counter of the answer
     * blink.
     */
    int correct_ans_count = 0, wrong_ans_count = 0, total_time = 0, animation_count;
    Handler handler;
    AppCompatImageView iv_back_quiz;
    TitleTextView tv_ans_display, tv_correct_ans, tv_wrong_ans;
    TitleTextView quiz_timer;
    TitleTextView tvNumber1, tv_equal_display;
    TitleTextView tvOperator, quiz_title, quiz_title_level;
    /**
     * Seconds left on the current question, reloaded from the preference in nextQuestion; a
     * preference of 0 means no countdown is started.
     */
    int timer;
    /**
     * The countdown's background timer; displayTimer cancels and purges any earlier one before
     * scheduling a new one, so only one ticks at a time.
     */
    Timer timer_count;
    TitleTextView tvNumber2, tv_play_again, tv_next_level, tv_goto_menu;
    TitleTextView tv_skip_quiz;
    ConstraintLayout clTrue, clFalse;
    LinearLayout llQuestions;
    Dialog dialog;
    MathsDatabase database;
    /**
     * Two-decimal format with US symbols, so the decimal separator is a dot whatever the device
     * locale and Double.parseDouble can read the formatted text back.
     */
    DecimalFormat precision = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Set by nextQuestion's coin flip: true when the displayed result is the real answer, false
     * when it is a distractor.
     */
    private boolean isAnswerTrue;
    /**
     * While false, onBackPressed ignores back presses; callToNext clears it at question 4 and
     * setStarAnimation sets it again when the third star appears.
     */
    boolean back_handle = true;
    boolean fb_ad_display = false;
    /**
     * Holds the loaded interstitial, or null while loading or after a failed load; callToNext
     * shows it only when it is non-null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_true_false);
        // The operator must be one of "+", "-", "*" or "/"; nextQuestion and showResult switch on
        // it, and it is passed on to the next level and stored in history.
        operator = getIntent().getStringExtra("operation");

        // Levels 1 to 3 keep min 1 and take their max; level 4 takes the range from the extras.
        // Any other level, such as Home's Advance (5), leaves title empty and keeps 1 to 20.
        switch (getIntent().getIntExtra("level", 1)) {
            case 1:
                title = "Level 1";
                max = 20;
                break;
            case 2:
                title = "Level 2";
                max = 50;
                break;
            case 3:
                title = "Level 3";
                max = 100;
                break;
            case 4:
                title = "Level 4";
                max = getIntent().getIntExtra("max", 100);
                min = getIntent().getIntExtra("min", 1);
                break;
        }

        // The completion callback is left empty; the interstitial load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads asynchronously while the quiz runs, so it is usually ready by the fifth
        // question; the unit id comes from a string resource.
        InterstitialAd.load(this, getResources().getString(R.string.admob_full_screen), adRequest, new InterstitialAdLoadCallback() {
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

        database = new MathsDatabase(this);
        // getIds must run before nextQuestion, which writes into these views and enables the
        // answer buttons; the listeners attached by clickEvent only act once the buttons are
        // enabled.
        getIds();
        nextQuestion();

        clickEvent();

    }


    /**
     * Looks up the quiz views and fills the header; any exception is printed and the remaining
     * lookups are skipped, leaving later fields null.
     */
    public void getIds() {
        try {
            iv_back_quiz = findViewById(R.id.iv_back_quiz);
            quiz_timer = findViewById(R.id.quiz_timer);
            tv_skip_quiz = findViewById(R.id.tv_skip_quiz);
            tv_equal_display = findViewById(R.id.tv_equal_display);

            tvOperator = findViewById(R.id.tvOperator);

            tvNumber1 = findViewById(R.id.tvQuizNumber1);
            tvNumber2 = findViewById(R.id.tvQuizNumber2);

            llQuestions = findViewById(R.id.llQuestion);

            quiz_title_level = findViewById(R.id.quiz_title_level);
            // title comes from the level extra (empty for Advance), and total_que is 1, so the
            // header reads "1/5".
            quiz_title_level.setText(title);

            quiz_title = findViewById(R.id.quiz_title);
            quiz_title.setText(total_que + "/5");

            tvOperator.setText(operator);

            clTrue = findViewById(R.id.clQuestionTrue);
            clFalse = findViewById(R.id.clQuestionFalse);

            tv_ans_display = findViewById(R.id.tv_ans_display);

            tv_correct_ans = findViewById(R.id.tv_correct_ans);
            tv_wrong_ans = findViewById(R.id.tv_wrong_ans);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the back icon, skip and both answer blocks to this activity's onClick.
     */
    public void clickEvent() {
        try {
            iv_back_quiz.setOnClickListener(this);
            tv_skip_quiz.setOnClickListener(this);

            clTrue.setOnClickListener(this);
            clFalse.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_back_quiz:
                    Utils.playSound(this, Utils.MENU_CLICK);
                    // Going through onBackPressed keeps the back_handle gate, so the icon is
                    // ignored from question 4 until the result stars finish.
                    onBackPressed();
                    break;
                case R.id.tv_skip_quiz:
                    // A skip counts as a wrong answer: buttons are disabled first so no further
                    // tap can score this question, and the countdown is stopped before moving on.
                    disableBtn();
                    if (timer_count != null) {
                        timer_count.cancel();
                        timer_count.purge();
                    }
                    Utils.playSound(this, Utils.MENU_CLICK);
                    wrong_ans_count += 1;
                    tv_wrong_ans.setText(wrong_ans_count + "");
                    callToNext();
                    break;
                case R.id.clQuestionTrue:
                    disableBtn();
                    // The tapped block is passed along so that block alone blinks green or red;
                    // true means the player claims the shown result is correct.
                    ansAnimation((ConstraintLayout) v, true);
                    break;
                case R.id.clQuestionFalse:
                    disableBtn();
                    ansAnimation((ConstraintLayout) v, false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Operands and integer answer of the current question; ans is used for "+", "-" and "*".
     */
    int number1 = 0, number2 = 0, ans = 0;
    String title = "";

    /**
     * max_level4 and min_level4 hold the custom range typed in customDialog; total_que is the
     * 1-based number of the question on screen.
     */
    int max_level4 = 100, min_level4 = 1, total_que = 1;
    int min = 1, max = 20;

    /**
     * Quotient for "/" questions, rounded to two decimals in nextQuestion.
     */
    double ans_divide = 0;

    /**
     * Returns a uniform integer from min to max inclusive; if max is below min, nextInt gets a
     * non-positive bound and throws, and the catch leaves the result at 0.
     */
    public int getRandomNumbers() {
        int randomNumber = 0;
        try {
            Random r = new Random();
            // For example min 1 and max 20 give nextInt(20) + 1, a value from 1 to 20.
            randomNumber = r.nextInt(max - min + 1) + min;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return randomNumber;
    }


    /**
     * Resets the countdown and the answer flag, draws two operands, computes the answer, shows
     * either it or a distractor, then starts the countdown and enables the buttons. An exception
     * anywhere, such as a non-numeric timer preference, skips the rest of the method.
     */
    public void nextQuestion() {
        try {
            quiz_timer.clearAnimation();
            isAnswerTrue = false;
            // The timer preference is stored as text with a default of "20"; a value of "0" turns
            // the countdown off for the question.
            timer = Integer.parseInt(SharedPreference.getPreference(this, "key_timer", "20"));
            Log.e("Timer", "=>" + timer);
            quiz_timer.setText(timer + "");

            number1 = getRandomNumbers();
            number2 = getRandomNumbers();


            tvNumber1.setText(String.valueOf(number1));
            tvNumber2.setText(String.valueOf(number2));

            // An operator outside the four cases leaves ans as it was from the previous question.
            switch (operator) {
                case "+":
                    ans = number1 + number2;
                    operator = "+";
                    break;

                case "-":
                    ans = number1 - number2;
                    operator = "-";
                    break;

                case "*":
                    ans = number1 * number2;
                    operator = "*";
                    break;

                case "/":

                    // The larger operand is shown as the dividend so the quotient is at least 1;
                    // for example 3 and 7 are shown as 7 / 3, and equal operands give 1.00.
                    if (number1 > number2) {
                        tvNumber1.setText(String.valueOf(number1));
                        tvNumber2.setText(String.valueOf(number2));
                        ans_divide = Double.parseDouble(precision.format(number1)) / Double.parseDouble(precision.format(number2));

                    } else {
                        tvNumber2.setText(String.valueOf(number1));
                        tvNumber1.setText(String.valueOf(number2));
                        ans_divide = Double.parseDouble(precision.format(number2)) / Double.parseDouble(precision.format(number1));

                    }
                    // Rounding the quotient through the formatter makes the stored value match the
                    // two-decimal text shown; for example 7.0 / 3.0 = 2.3333 becomes 2.33.
                    ans_divide = Double.parseDouble(precision.format(ans_divide));
                    Log.e("Ans", "=>" + ans_divide);
                    operator = "/";
                    break;
            }


            // Roughly half the questions show the real answer; the rest show a distractor from
            // getRandomAns or getRandomAnsDivide.
            if (getRandomType()) {

                if (operator.equals("/")) {
                    tv_ans_display.setText(precision.format(ans_divide) + "");
                } else {
                    tv_ans_display.setText(String.valueOf(ans));
                }

                isAnswerTrue = true;
            } else {
                if (operator.equals("/")) {
                    tv_ans_display.setText(precision.format(getRandomAnsDivide()) + "");
                } else {
                    tv_ans_display.setText(String.valueOf(getRandomAns()));
                }
                isAnswerTrue = false;
            }


            setAnsInBlock();

            // With a timer of 0 no countdown runs and the question waits for a tap or a skip.
            if (timer != 0) {
                displayTimer();
            }
            // The buttons are enabled only after the question and the countdown are set, so a tap
            // never scores a half-built question.
            enableBtn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a wrong integer result near ans. With subtraction ans can be negative: 3 - 15 = -12
     * fails ans > 10 but -12 + 10 = -2 is below min 1, so the range is -22 to -2.
     */
    public int getRandomAns() {
        int randomNumber = 0;
        try {

            if (!operator.equals("/")) {
                if (ans > 10 || ans + 10 < min) {
                    Random r = new Random();
                    // When ans is above 10, or ans + 10 is below min, the range is ans - 10 to
                    // ans + 10, e.g. 15 gives 5 to 25. Otherwise it runs from min to ans + 10.
                    randomNumber = r.nextInt((ans + 10) - (ans - 10) + 1) + (ans - 10);
                } else {
                    Random r = new Random();
                    randomNumber = r.nextInt((ans + 10) - min + 1) + min;
                }
            } else {
                Random r = new Random();
                randomNumber = r.nextInt((ans + 20) - (ans + 10) + 1) + ans;
            }


            // A draw equal to the real answer is redrawn by calling the method again, so the
            // returned value differs from ans.
            if (randomNumber == ans) {
                randomNumber = getRandomAns();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return randomNumber;
    }

    /**
     * Builds a wrong quotient at or above ans_divide, redrawing until its two-decimal text differs
     * from the real one.
     */
    public double getRandomAnsDivide() {
        double rand = 0;
        try {

            Random r = new Random();
            // The span works out to 10, so the distractor lies from ans_divide up to just under
            // ans_divide + 10; for example 2.33 gives values up to about 12.33.
            rand = ans_divide + r.nextDouble() * (10 + ans_divide - ans_divide);


            // Comparison is on the formatted text because only two decimals are shown; a draw of
            // 2.334 against 2.33 would show the same number and is redrawn.
            if (precision.format(rand).equals(precision.format(ans_divide))) {
                rand = getRandomAnsDivide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rand;
    }

    public void setAnsInBlock() {


        try {
            Random r = new Random();
            int randomNumber = r.nextInt(3) + 1;
            if (operator.equals("/")) {
                switch (randomNumber) {


                }
            } else {
                switch (randomNumber) {

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scores the tap, then blinks the tapped block between its result background and the neutral
     * one before handing over to callToNext.
     */
    public void ansAnimation(final ConstraintLayout view, boolean user_result) {
        try {
            animation_count = 1;
            final int drawable;
            // The player is right when the choice matches the flag: True on a real answer or False
            // on a distractor both count as correct.
            if (isAnswerTrue == user_result) {
                Utils.playSound(this, Utils.RIGHT_ANS);
                correct_ans_count += 1;
                tv_correct_ans.setText(correct_ans_count + "");
                drawable = R.drawable.back_right_ans_option;
            } else {
                Utils.playSound(this, Utils.WRONG_ANS);
                wrong_ans_count += 1;
                tv_wrong_ans.setText(wrong_ans_count + "");
                drawable = R.drawable.back_wrong_ans_option;
            }


            handler = new Handler();


            // The first run is immediate and later runs come every 100 ms; animation_count goes 2
            // to 7, showing result, neutral, result, neutral, result, then the result again at 7,
            // about half a second in total.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Stopping the countdown on the first blink keeps a tick from reaching 0 and
                    // scoring the same question a second time as wrong.
                    if (timer_count != null) {
                        timer_count.cancel();
                        timer_count.purge();
                    }
                    animation_count += 1;
                    if (animation_count % 2 == 0) {
                        view.setBackgroundResource(drawable);
                    } else {
                        view.setBackgroundResource(R.drawable.back_ans_option);
                    }

                    // At step 7 the block is left on its result background and the loop ends by
                    // not reposting; callToNext is called once per answer.
                    if (animation_count == 7) {
                        view.setBackgroundResource(drawable);
                        handler.removeCallbacks(this);
                        callToNext();
                    } else {
                        handler.postDelayed(this, 100);
                    }

                }
            }, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * After a 500 ms pause either finishes the quiz after question 5 or moves the counter on and
     * starts the swipe that leads to nextQuestion.
     */
    public void callToNext() {
        try {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // total_que is incremented only in the else branch, so this branch runs on the
                    // fifth answer, skip or timeout.
                    if (total_que == 5) {

                        if (timer_count != null) {
                            timer_count.cancel();
                            timer_count.purge();
                        }

                        HistoryModel historyModel = new HistoryModel();
                        // The history date is written as day/month/two-digit year using the
                        // device's current time.
                        historyModel.setHistory_date(new SimpleDateFormat("dd/MM/yy", Locale.US).format(Calendar.getInstance().getTime()));
                        historyModel.setLevel("Advance");
                        historyModel.setCorrect_ans(correct_ans_count + "/5");
                        historyModel.setBest_time(total_time + "");
                        // The history row stores the level text "Advance", the score as "n/5",
                        // total_time as the best time, and the operator.
                        historyModel.setOperator(operator);
                        database.addHistory(historyModel);

                        // Subscribers go straight to the result. Others see the interstitial if it
                        // loaded, and the result once it is dismissed, otherwise the result.
                        if (Utils.isSubscribe) {
                            showResult();
                        } else {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        showResult();
                                    }
                                });
                                mInterstitialAd.show(TrueFalseActivity.this);
                            } else {
                                showResult();
                            }
                        }


                        h.removeCallbacks(this);
                    } else {
                        total_que += 1;

                        // Back presses are ignored from question 4 until the result dialog's third
                        // star appears, so the run cannot be left late in the quiz or while its
                        // result is being saved and shown.
                        if (total_que == 4) {
                            back_handle = false;
                        }

                        quiz_title.setText(total_que + "/5");
                        // The next question is built when the swipe animation ends, not here.
                        swipeQue();
                    }
                }
            }, 500);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a once-per-second countdown for the current question, first tick one second after the
     * call, replacing any running timer.
     */
    public void displayTimer() {

        try {
            if (timer_count != null) {
                timer_count.cancel();
                timer_count.purge();
            }


            timer_count = new Timer();
            timer_count.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the countdown and view updates
                    // are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer -= 1;

                            // At five seconds left the timer text starts its warning animation;
                            // nextQuestion clears it for the next question.
                            if (timer == 5) {
                                timerAnimation();
                            }

                            // Reaching 0 counts a wrong answer and moves on like a skip; later
                            // ticks take timer below 0, which matches neither branch and does
                            // nothing.
                            if (timer == 0) {
                                disableBtn();
                                wrong_ans_count += 1;
                                tv_wrong_ans.setText(wrong_ans_count + "");
                                callToNext();
                            } else if (timer > 0) {
                                Utils.playSound(TrueFalseActivity.this, Utils.TIMER_TICK);
                                // Only seconds that end above zero are added, so a question left
                                // to time out from 20 adds 19.
                                total_time += 1;
                                Log.e("TimerCount", "=>" + timer);
                                DecimalFormat formatter = new DecimalFormat("00");
                                quiz_timer.setText(formatter.format(timer));
                            }
                        }
                    });
                }
            }, 1000, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Plays the warning animation on the timer text.
     */
    public void timerAnimation() {

        try {
            Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.timer_anim);
            quiz_timer.startAnimation(startAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void displayIceCream(int ice_num, LinearLayout parent_ice_number, LinearLayout[] child_ice_number, AppCompatImageView[] iv_icecream) {
        try {
            parent_ice_number.removeAllViews();
            child_ice_number = new LinearLayout[4];
            iv_icecream = new AppCompatImageView[24];

            int k = 1;
            for (int j = 0; j < 4; j++) {
                child_ice_number[j] = new LinearLayout(this);
                child_ice_number[j].setOrientation(LinearLayout.HORIZONTAL);
                child_ice_number[j].setPadding(0, 0, 0, 15);

                for (int i = 0; i < 6; i++) {
                    iv_icecream[i] = new AppCompatImageView(this);
                    iv_icecream[i].setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen._18sdp), (int) getResources().getDimension(R.dimen._18sdp)));
                    if (k <= ice_num) {
                        iv_icecream[i].setBackgroundResource(R.drawable.ice_cream);

                    }
                    child_ice_number[j].addView(iv_icecream[i]);
                    k += 1;
                }
                parent_ice_number.addView(child_ice_number[j]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before any scoring path so a second tap, skip or timeout cannot score the same
     * question again during the blink and delays.
     */
    public void disableBtn() {

        try {
            clTrue.setEnabled(false);
            clFalse.setEnabled(false);
            tv_skip_quiz.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-enabled only from nextQuestion once a new question is ready.
     */
    public void enableBtn() {
        try {
            tv_skip_quiz.setEnabled(true);
            clTrue.setEnabled(true);
            clFalse.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the non-cancelable result dialog: title from the operator, right and wrong counts,
     * and up to three stars revealed one per second.
     */
    public void showResult() {
        try {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog cannot be dismissed by back or an outside touch; it is left through its
            // own buttons, which are wired only when the third star appears.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.raw_result);
            TitleTextView tvResultTitle = dialog.findViewById(R.id.tv_result_title);

            String title = "";
            switch (operator) {
                case "+":
                    title = getResources().getString(R.string.addition);
                    break;

                case "-":
                    title = getResources().getString(R.string.subtraction);
                    break;

                case "*":
                    title = getResources().getString(R.string.multiplication);
                    break;

                case "/":
                    title = getResources().getString(R.string.division);
                    break;
            }

            tvResultTitle.setText(title);

            TitleTextView tv_result_right = dialog.findViewById(R.id.tv_result_right);
            TitleTextView tv_result_wrong = dialog.findViewById(R.id.tv_result_wrong);


            tv_play_again = dialog.findViewById(R.id.tv_play_again);
            tv_next_level = dialog.findViewById(R.id.tv_next_level);
            tv_goto_menu = dialog.findViewById(R.id.tv_goto_menu);

            // this.title is the level title field, not the local title above; "Level 4" hides the
            // next-level button.
            if (this.title.contains("4")) {
                tv_next_level.setVisibility(View.GONE);
            }

            tv_result_right.setText(" : " + correct_ans_count);
            tv_result_wrong.setText(" : " + wrong_ans_count);


            SparkButton star_1 = dialog.findViewById(R.id.star_1);
            SparkButton star_2 = dialog.findViewById(R.id.star_2);
            SparkButton star_3 = dialog.findViewById(R.id.star_3);
            star_1.setEnabled(false);
            star_2.setEnabled(false);
            star_3.setEnabled(false);


            // With five questions the result is exact: 4 correct gives 400 / 5 = 80, then 80 * 3 /
            // 100 = 2.4 stars.
            float averageStar = ((correct_ans_count * 100) / 5);
            Log.e("Average", "=>" + averageStar);
            averageStar = (averageStar * 3) / 100;
            Log.e("Average", "=>" + averageStar);

            // Worked cases: 5 correct gives 3.0 and three stars; 4 gives 2.4 and two stars; 3
            // gives 1.8, a star and a half; 2 gives 1.2, one star; 1 gives 0.6, a half star; 0
            // gives all blank.
            if (averageStar == 3) {
                setStarAnimation(star_1, R.drawable.star, 1000);
                setStarAnimation(star_2, R.drawable.star, 2000);
                setStarAnimation(star_3, R.drawable.star, 3000);
            } else if (averageStar >= 2.5) {
                setStarAnimation(star_1, R.drawable.star, 1000);
                setStarAnimation(star_2, R.drawable.star, 2000);
                setStarAnimation(star_3, R.drawable.half_star, 3000);
            } else if (averageStar >= 2) {
                setStarAnimation(star_1, R.drawable.star, 1000);
                setStarAnimation(star_2, R.drawable.star, 2000);
                setStarAnimation(star_3, R.drawable.blank_star, 3000);
            } else if (averageStar >= 1.5) {
                setStarAnimation(star_1, R.drawable.star, 1000);
                setStarAnimation(star_2, R.drawable.half_star, 2000);
                setStarAnimation(star_3, R.drawable.blank_star, 3000);
            } else if (averageStar >= 1) {
                setStarAnimation(star_1, R.drawable.star, 1000);
                setStarAnimation(star_2, R.drawable.blank_star, 2000);
                setStarAnimation(star_3, R.drawable.blank_star, 3000);
            } else if (averageStar >= 0.5) {
                setStarAnimation(star_1, R.drawable.half_star, 1000);
                setStarAnimation(star_2, R.drawable.blank_star, 2000);
                setStarAnimation(star_3, R.drawable.blank_star, 3000);
            } else {
                setStarAnimation(star_1, R.drawable.blank_star, 1000);
                setStarAnimation(star_2, R.drawable.blank_star, 2000);
                setStarAnimation(star_3, R.drawable.blank_star, 3000);

            }


            // The dialog is shown immediately; the stars are filled in later by the delayed
            // runnables.
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After blast_time milliseconds sets the star's image, makes it visible, plays its burst
     * animation and a sound.
     */
    public void setStarAnimation(final SparkButton star, final int drawable, final int blast_time) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Ballon", "Blast");
                    star.setInactiveImage(drawable);
                    star.setVisibility(View.VISIBLE);
                    star.playAnimation();
                    Utils.playSound(TrueFalseActivity.this, Utils.BALLON_BLAST);

                    // Only the last star, scheduled at 3000 ms, wires the result buttons and
                    // allows back presses again.
                    if (blast_time == 3000) {
                        clickEventOfResult();
                        back_handle = true;
                    }

                }
            }, blast_time);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wires the three result buttons; each one dismisses the dialog before acting.
     */
    public void clickEventOfResult() {
        try {
            tv_play_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // recreate rebuilds the activity from the same intent, so the quiz restarts at
                    // the same level and operator with fresh counters.
                    recreate();
                }
            });

            tv_next_level.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Level 3 opens the custom range dialog instead of moving straight to level 4.
                    if (getIntent().getIntExtra("level", 1) == 3) {
                        customDialog();
                    } else {
                        Intent intent = new Intent(TrueFalseActivity.this, TrueFalseActivity.class);
                        intent.putExtra("operation", operator);
                        // Other levels start a new quiz one level higher with the same operator
                        // and finish this one; no range extras are passed, so the new level uses
                        // its fixed range.
                        intent.putExtra("level", getIntent().getIntExtra("level", 1) + 1);
                        startActivity(intent);
                        finish();
                    }

                }
            });

            tv_goto_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Goes through onBackPressed, which is allowed again once the third star has
                    // shown.
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fair coin flip deciding whether the real answer is displayed.
     */
    public boolean getRandomType() {
        Random random = new Random();
        return random.nextBoolean();
    }


    /**
     * Lets the player pick the range for level 4 by typing or with the plus and minus buttons,
     * then starts that level.
     */
    public void customDialog() {

        // This local dialog is separate from the result dialog field, which has already been
        // dismissed.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.raw_custom);

        AppCompatImageView iv_max_minus, iv_max_plus, iv_min_minus, iv_min_plus;
        TitleEditText tv_max_value, tv_min_value;

        iv_max_minus = dialog.findViewById(R.id.iv_max_minus);
        iv_max_plus = dialog.findViewById(R.id.iv_max_plus);
        iv_min_minus = dialog.findViewById(R.id.iv_min_minus);
        iv_min_plus = dialog.findViewById(R.id.iv_min_plus);

        tv_max_value = dialog.findViewById(R.id.tv_max_value);
        tv_min_value = dialog.findViewById(R.id.tv_min_value);
        TitleTextView tvOk = dialog.findViewById(R.id.tv_ok_custom);


        tv_max_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.toString().trim().equals("")) {
                        max_level4 = 0;
                    } else {
                        // Empty text sets the value to 0, which the OK check rejects; text that is
                        // not a number is ignored and leaves the previous value.
                        max_level4 = Integer.parseInt(s.toString());
                    }
                } catch (NumberFormatException e) {

                }
            }
        });


        tv_min_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.toString().trim().equals("")) {
                        min_level4 = 0;
                    } else {
                        min_level4 = Integer.parseInt(s.toString());
                    }
                } catch (NumberFormatException e) {

                }
            }
        });


        iv_max_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus buttons lower a value only while it is above 1.
                if (max_level4 > 1) {
                    max_level4 -= 1;
                    tv_max_value.setText(max_level4 + "");
                }
            }
        });

        iv_max_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus buttons add one unless the value is exactly 999.
                if (max_level4 != 999) {
                    max_level4 += 1;
                    tv_max_value.setText(max_level4 + "");
                }
            }
        });

        iv_min_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (min_level4 > 1) {
                    min_level4 -= 1;
                    tv_min_value.setText(min_level4 + "");
                }
            }
        });


        iv_min_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (min_level4 != 999) {
                    min_level4 += 1;
                    tv_min_value.setText(min_level4 + "");
                }
            }
        });


        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: max below min first, then a zero in either field; for
                // example max 50 and min 10 pass and start level 4 drawing from 10 to 50.
                if (max_level4 < min_level4) {
                    Toast.makeText(getApplicationContext(), "Max value always bigger then Min value", Toast.LENGTH_LONG).show();
                } else if (max_level4 == 0 || min_level4 == 0) {
                    Toast.makeText(getApplicationContext(), "You cannot set value zero", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(TrueFalseActivity.this, TrueFalseActivity.class);
                    intent.putExtra("operation", operator);
                    // Reached only from level 3, so this starts level 4, which reads the max and
                    // min extras in onCreate.
                    intent.putExtra("level", getIntent().getIntExtra("level", 1) + 1);
                    intent.putExtra("max", max_level4);
                    intent.putExtra("min", min_level4);
                    startActivity(intent);
                    finish();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }


    /**
     * Slides the question and both answer blocks with one shared animation and builds the next
     * question when it ends.
     */
    public void swipeQue() {
        try {
            Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.que_swipe);
            llQuestions.startAnimation(startAnimation);
            clTrue.startAnimation(startAnimation);
            clFalse.startAnimation(startAnimation);

            // The listener is attached after startAnimation on the same Animation object, so it
            // still receives the end event.
            startAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    nextQuestion();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // When back_handle is false the press is ignored entirely; otherwise music and the
        // countdown are stopped before the default back behaviour.
        if (back_handle) {
            Utils.stopMusic(this);
            if (timer_count != null) {
                timer_count.cancel();
                timer_count.purge();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Utils.checkBackMusic runs on each return to the screen, and Utils.firebaseAnalysis gets
        // this class's simple name.
        super.onResume();
        Utils.checkBackMusic(this);
        Utils.firebaseAnalysis(this, getClass().getSimpleName());
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Background music is stopped when the user leaves the app, for example with the home
        // button.
        Utils.stopBackMusic(this);
    }


    @Override
    protected void onDestroy() {
        // Cancels the countdown so its timer thread does not keep posting ticks to a destroyed
        // activity.
        super.onDestroy();
        if (timer_count != null) {
            timer_count.cancel();
        }
    }

}
