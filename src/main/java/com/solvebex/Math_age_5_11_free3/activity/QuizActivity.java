/*
 * Runs a five-question arithmetic quiz for one operator and level, both taken from the launching
 * intent, and then shows a star-rated result dialog. Each question goes through nextQuestion,
 * which draws two operands, computes the answer, fills three answer buttons and starts a countdown
 * that ticks once per second. An answer, a skip or a timeout then reaches callToNext. One second
 * later, callToNext either animates in the next question through swipeQue or, after the fifth
 * question, stores a history row and shows the result. The flag is_next is shared by those three
 * paths so that only the first of them advances a question, and an interstitial loaded at start is
 * shown before the result to users who are not subscribed.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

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

public class QuizActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatImageView iv_back_quiz;

    TitleTextView quiz_timer, tv_quiz_ans_1, tv_quiz_ans_2, tv_quiz_ans_3, tv_equal_display, quiz_title, tv_skip_quiz, quiz_title_level, tv_ans_display, tv_quiz_display, tv_correct_ans, tv_wrong_ans, tv_play_again, tv_next_level, tv_goto_menu;
    LinearLayout parent_ice_number1, parent_ice_number2;
    AppCompatImageView[] iv_icecream_1, iv_icecream_2;
    LinearLayout[] child_ice_number1, child_ice_number2;

    /**
     * Drives the blink in ansAnimation and is replaced with a new Handler on each answer.
     */
    Handler handler;
    /**
     * Step counter for the blink in ansAnimation, set to 1 on each answer; even values show the
     * result style and 7 ends the blink.
     */
    int animation_count;
    /**
     * True from callToNext until swipeQue starts the next question; the skip, timeout and
     * answer-animation paths all check it so that a question is advanced once.
     */
    boolean is_next = false;

    /**
     * Countdown for the current question; displayTimer replaces it, and the answer blink, the end
     * of the quiz, going back and onDestroy cancel it.
     */
    Timer timer_count;
    /**
     * Seconds left on the current question, reloaded from the timer preference in nextQuestion; a
     * setting of 0 there means no countdown runs.
     */
    int timer;

    /**
     * Operator symbol from the intent; the switches in nextQuestion and showResult handle +, -, *
     * and /, and it picks the arithmetic, the question text and the result title.
     */
    String operator;

    /**
     * Level label such as "Level 2"; its last character is stored as the level in history, and a 4
     * in it hides the next-level button.
     */
    String title = "";

    int number1 = 0;
    int number2 = 0;
    /**
     * Answer for +, - and *; division uses ans_divide instead.
     */
    int ans = 0;
    /**
     * Quotient of the larger operand by the smaller, rounded to two decimals through precision.
     */
    double ans_divide = 0;

    /**
     * Inclusive operand range; levels 1 to 3 change only max, while level 4 takes both values from
     * the intent.
     */
    int min = 1;
    int max = 20;

    int correct_ans_count = 0;
    int wrong_ans_count = 0;
    /**
     * Sum over all questions of the countdown ticks that leave more than 0, saved as the best time
     * in history.
     */
    int total_time = 0;

    /**
     * Number of the current question, 1 to 5, shown as "n/5".
     */
    int total_que = 1;

    /**
     * Two-decimal formatter with US symbols, so the decimal separator is a dot and
     * Double.parseDouble can read its output back.
     */
    DecimalFormat precision = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    Dialog dialog;
    /**
     * Range chosen in the custom dialog for level 4, starting at 1 to 100; the minus buttons stop
     * at 1, the plus buttons stop at 999, and an empty field sets the value to 0.
     */
    int max_level4 = 100;
    int min_level4 = 1;


    MathsDatabase database;

    /**
     * While false, onBackPressed does nothing; it is cleared on reaching question 4 and set again
     * once the third result star has played.
     */
    boolean back_handle = true;

    private static final String TAG = QuizActivity.class.getName();

    boolean fb_ad_display = false;

    /**
     * Interstitial from the load in onCreate, or null if it has not loaded or loading failed;
     * callToNext reads it after the last question.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Order matters here. The level and range are set before getIds so the title view gets the
     * right label, and getIds must run before nextQuestion because nextQuestion uses the views.
     * is_next is still false at this point, so the first question is drawn at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        operator = getIntent().getStringExtra("operation");

        // The initialization callback is empty, and the ad load below is started without waiting
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading runs asynchronously and the callbacks only set mInterstitialAd, so if the quiz
        // ends before an ad arrives, the result opens without one.
        InterstitialAd.load(this, getResources().getString(R.string.admob_full_screen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);

                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mInterstitialAd = null;
            }
        });


        // Receives the history row written after question 5.
        database = new MathsDatabase(QuizActivity.this);

        // A missing level extra counts as level 1. The largest operand grows from 20 to 50 to 100,
        // and level 4 reads the range picked in customDialog, defaulting to 1 to 100.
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

        getIds();


        if (!is_next) {
            nextQuestion();
        }

        clickEvent();

    }

    /**
     * Looks up the quiz views and shows the level label and the "1/5" counter; the buttons are
     * wired separately in clickEvent.
     */
    public void getIds() {
        try {

            iv_back_quiz = findViewById(R.id.iv_back_quiz);
            quiz_timer = findViewById(R.id.quiz_timer);
            tv_skip_quiz = findViewById(R.id.tv_skip_quiz);
            tv_equal_display = findViewById(R.id.tv_equal_display);
            quiz_title_level = findViewById(R.id.quiz_title_level);
            quiz_title_level.setText(title);
            quiz_title = findViewById(R.id.quiz_title);
            quiz_title.setText(total_que + "/5");
            tv_quiz_display = findViewById(R.id.tv_quiz_display);
            tv_ans_display = findViewById(R.id.tv_ans_display);
            tv_quiz_ans_1 = findViewById(R.id.tv_quiz_ans_1);
            tv_quiz_ans_2 = findViewById(R.id.tv_quiz_ans_2);
            tv_quiz_ans_3 = findViewById(R.id.tv_quiz_ans_3);
            tv_correct_ans = findViewById(R.id.tv_correct_ans);
            tv_wrong_ans = findViewById(R.id.tv_wrong_ans);
            parent_ice_number1 = findViewById(R.id.parent_ice_number1);
            parent_ice_number2 = findViewById(R.id.parent_ice_number2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All five views share this activity as their listener, and onClick dispatches on the view id.
     */
    public void clickEvent() {
        try {
            iv_back_quiz.setOnClickListener(this);
            tv_quiz_ans_1.setOnClickListener(this);
            tv_quiz_ans_2.setOnClickListener(this);
            tv_quiz_ans_3.setOnClickListener(this);
            tv_skip_quiz.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_back_quiz:
                    Utils.playSound(this, Utils.MENU_CLICK);
                    onBackPressed();
                    break;
                case R.id.tv_quiz_ans_1:
                case R.id.tv_quiz_ans_2:
                case R.id.tv_quiz_ans_3:
                    // Buttons are disabled first so a second tap cannot score the same question
                    // twice; nextQuestion enables them again.
                    disableBtn();
                    // The chosen value replaces the question text in the answer area until
                    // nextQuestion resets it.
                    tv_ans_display.setText(((TitleTextView) view).getText().toString());
                    // The tapped view is passed on so ansAnimation can compare its text with the
                    // answer and blink it.
                    ansAnimation(((TitleTextView) view));
                    break;
                case R.id.tv_skip_quiz:
                    disableBtn();
                    Utils.playSound(this, Utils.MENU_CLICK);
                    Log.e(TAG, "onClick:next_skip:" + is_next);
                    // A skip counts as a wrong answer.
                    wrong_ans_count++;
                    tv_wrong_ans.setText("" + wrong_ans_count);
                    // Guarded by is_next in the same way as the timeout and answer paths, so an
                    // advance that is already pending is not started twice.
                    if (!is_next) {
                        callToNext();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a uniform integer in [min, max] inclusive; for level 2 that is 1 to 50. nextInt
     * needs a positive bound, which holds while max is at least min, and the custom dialog
     * requires that.
     */
    public int getRandomNumbers() {
        int rand = 0;
        try {
            Random r = new Random();
            rand = r.nextInt((max - min) + 1) + min;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rand;
    }

    /**
     * Resets the screen, draws a new question, fills the answer buttons and restarts the
     * countdown. It runs from onCreate for the first question and from the end of the swipe
     * animation for the later ones.
     */
    public void nextQuestion() {
        try {

            // Stops the warning animation that started at 5 seconds on the previous question.
            quiz_timer.clearAnimation();

            // Read on every question, so a changed setting applies from the next question on; the
            // stored value is a string and defaults to 20 seconds.
            timer = Integer.parseInt(SharedPreference.getPreference(QuizActivity.this, "key_timer", "20"));

            Log.e("Timer", "=>" + timer);

            quiz_timer.setText("" + timer);

            // The answer area shows the question resource text until a choice is made.
            tv_ans_display.setText(getResources().getString(R.string.question));

            // ansAnimation and the timeout path turn clicking off, so it is turned back on here
            // together with the neutral colours.
            tv_quiz_ans_1.setClickable(true);
            tv_quiz_ans_2.setClickable(true);
            tv_quiz_ans_3.setClickable(true);
            tv_skip_quiz.setClickable(true);

            tv_quiz_ans_1.setBackgroundResource(R.drawable.back_ans_option);
            tv_quiz_ans_1.setTextColor(Color.parseColor("#3250FF"));
            tv_quiz_ans_2.setBackgroundResource(R.drawable.back_ans_option);
            tv_quiz_ans_2.setTextColor(Color.parseColor("#3250FF"));
            tv_quiz_ans_3.setBackgroundResource(R.drawable.back_ans_option);
            tv_quiz_ans_3.setTextColor(Color.parseColor("#3250FF"));

            // Both operands come from the same range and can be equal; for division that gives
            // 1.0.
            number1 = getRandomNumbers();
            number2 = getRandomNumbers();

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
                    // always divide the larger number by the smaller one
                    if (number1 > number2) {
                        // Formatting and then parsing each operand only turns it into a double.
                        // The second format rounds the quotient, so 7 and 3 give 2.333… and then
                        // 2.33.
                        ans_divide = Double.parseDouble(precision.format(number1)) / Double.parseDouble(precision.format(number2));
                        ans_divide = Double.parseDouble(precision.format(ans_divide));
                    } else {
                        ans_divide = Double.parseDouble(precision.format(number2)) / Double.parseDouble(precision.format(number1));
                        ans_divide = Double.parseDouble(precision.format(ans_divide));
                    }
                    Log.e("Ans", "=>" + ans_divide);
                    operator = "/";
                    break;
            }

            // Ice-cream counters are drawn only on level 1 and only for + and -. Each operand
            // there is at most 20, which fits in the 24 slots that displayIceCream draws.
            if (title.equals("Level 1")) {
                if (!operator.equals("*")) {
                    if (!operator.equals("/")) {
                        displayIceCream(number1, parent_ice_number1, child_ice_number1, iv_icecream_1);
                        displayIceCream(number2, parent_ice_number2, child_ice_number2, iv_icecream_2);
                    }
                }
            }


            // Must run after ans or ans_divide is set, because it places that value among the
            // choices.
            setAnsInBlock();

            String str_que;
            // For division the larger operand is printed first, matching the order used to compute
            // ans_divide.
            if (operator.equals("/")) {
                if (number1 > number2) {
                    // The operator is wrapped in a font tag coloured with the quiz_equation
                    // colour, and Html.fromHtml renders it.
                    str_que = number1 + getResources().getString(R.string.space) + "<font color='" + getResources().getColor(R.color.quiz_equation) + "'>" + operator + "</font>" + getResources().getString(R.string.space) + number2;
                } else {
                    str_que = number2 + getResources().getString(R.string.space) + "<font color='" + getResources().getColor(R.color.quiz_equation) + "'>" + operator + "</font>" + getResources().getString(R.string.space) + number1;
                }
            } else {
                str_que = number1 + getResources().getString(R.string.space) + "<font color='" + getResources().getColor(R.color.quiz_equation) + "'>" + operator + "</font>" + getResources().getString(R.string.space) + number2;
            }

            // The flags overload of fromHtml exists from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_quiz_display.setText(Html.fromHtml(str_que, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tv_quiz_display.setText(Html.fromHtml(str_que));
            }

            // A timer setting of 0 leaves the question untimed, so only an answer or a skip moves
            // on.
            if (timer != 0)
                displayTimer();

            // Lifts the disableBtn call made on the previous answer or skip.
            enableBtn();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "nextQuestion:Timer:" + e.getMessage());
        }
    }

    /**
     * Returns a wrong integer choice near ans, calling itself again whenever the draw equals ans.
     * Each range contains at least one value other than ans, so the recursion ends. The two wrong
     * choices are drawn independently and are not compared with each other.
     */
    public int getRandomAns() {
        int rand = 0;
        try {
            Random r = new Random();
            if (!operator.equals("/")) {
                // For ans above 10, or when ans + 10 is below min (a large negative difference),
                // the range is [ans - 10, ans + 10]. For example, ans 15 gives 5 to 25. Otherwise
                // it is [min, ans + 10].
                if (ans > 10 || ans + 10 < min) {
                    rand = r.nextInt((ans + 10) - (ans - 10) + 1) + (ans - 10);
                } else {
                    // For example, ans 4 with min 1 gives 1 to 14.
                    rand = r.nextInt((ans + 10) - min + 1) + min;
                }
            } else {
                rand = r.nextInt((ans + 20) - (ans + 10) + 1) + ans;
            }
            if (rand == ans) {
                rand = getRandomAns();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rand;
    }

    /**
     * Returns a wrong division choice drawn uniformly from [ans_divide, ans_divide + 10). A draw
     * that rounds to the same two decimals as the answer is drawn again; for example, with answer
     * 2.33 a draw of 2.334 formats as 2.33 and is rejected.
     */
    public double getRandomAnsDivide() {
        double rand = 0;
        try {
            Random r = new Random();
            rand = ans_divide + r.nextDouble() * ((ans_divide + 10) - ans_divide);
            if (precision.format(rand).equals(precision.format(ans_divide))) {
                rand = getRandomAnsDivide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rand;
    }

    /**
     * Puts the correct answer on one randomly chosen button out of the three and wrong choices on
     * the other two.
     */
    public void setAnsInBlock() {
        try {
            Random r = new Random();

            // 1, 2 or 3: the index of the button that gets the correct answer.
            int tempSeq = 1 + r.nextInt(3);

            if (!operator.equals("/")) {

                if (tempSeq == 1) {
                    tv_quiz_ans_1.setText("" + ans);
                    tv_quiz_ans_2.setText("" + getRandomAns());
                    tv_quiz_ans_3.setText("" + getRandomAns());
                } else if (tempSeq == 2) {
                    tv_quiz_ans_1.setText("" + getRandomAns());
                    tv_quiz_ans_2.setText("" + ans);
                    tv_quiz_ans_3.setText("" + getRandomAns());
                } else {
                    tv_quiz_ans_1.setText("" + getRandomAns());
                    tv_quiz_ans_2.setText("" + getRandomAns());
                    tv_quiz_ans_3.setText("" + ans);
                }
            } else {

                if (tempSeq == 1) {
                    // The correct quotient is written by concatenating the double rather than
                    // through precision, because ansAnimation compares button text with "" +
                    // ans_divide. So 6 / 3 shows 2.0, while wrong choices always show two
                    // decimals.
                    tv_quiz_ans_1.setText("" + ans_divide);
                    tv_quiz_ans_2.setText("" + precision.format(getRandomAnsDivide()));
                    tv_quiz_ans_3.setText("" + precision.format(getRandomAnsDivide()));
                } else if (tempSeq == 2) {
                    tv_quiz_ans_1.setText("" + precision.format(getRandomAnsDivide()));
                    tv_quiz_ans_2.setText("" + ans_divide);
                    tv_quiz_ans_3.setText("" + precision.format(getRandomAnsDivide()));
                } else {
                    tv_quiz_ans_1.setText("" + precision.format(getRandomAnsDivide()));
                    tv_quiz_ans_2.setText("" + precision.format(getRandomAnsDivide()));
                    tv_quiz_ans_3.setText("" + ans_divide);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Scores the tapped choice, plays a sound, marks the correct button when the choice is wrong,
     * then blinks the tapped button and advances through callToNext.
     */
    public void ansAnimation(final TitleTextView view) {
        try {

            animation_count = 1;

            tv_quiz_ans_1.setClickable(false);
            tv_quiz_ans_2.setClickable(false);
            tv_quiz_ans_3.setClickable(false);

            int drawable;

            String result;

            // Built the same way as the text put on the correct button in setAnsInBlock, so an
            // exact string match finds it.
            if (operator.equals("/")) {
                result = "" + ans_divide;
            } else {
                result = "" + ans;
            }

            if (result.equals(view.getText().toString())) {
                Utils.playSound(QuizActivity.this, Utils.RIGHT_ANS);
                drawable = R.drawable.back_right_ans_option;
                correct_ans_count++;
                tv_correct_ans.setText("" + correct_ans_count);
            } else {
                Utils.playSound(QuizActivity.this, Utils.WRONG_ANS);
                drawable = R.drawable.back_wrong_ans_option;
                wrong_ans_count++;
                tv_wrong_ans.setText("" + wrong_ans_count);
                // On a wrong pick, the correct button is found by its text and given the
                // right-answer style, which stays until nextQuestion resets it.
                if (result.equals(tv_quiz_ans_1.getText().toString())) {
                    tv_quiz_ans_1.setBackgroundResource(R.drawable.back_right_ans_option);
                    tv_quiz_ans_1.setTextColor(Color.parseColor("#ffffff"));
                } else if (result.equals(tv_quiz_ans_2.getText().toString())) {
                    tv_quiz_ans_2.setBackgroundResource(R.drawable.back_right_ans_option);
                    tv_quiz_ans_2.setTextColor(Color.parseColor("#ffffff"));
                } else if (result.equals(tv_quiz_ans_3.getText().toString())) {
                    tv_quiz_ans_3.setBackgroundResource(R.drawable.back_right_ans_option);
                    tv_quiz_ans_3.setTextColor(Color.parseColor("#ffffff"));
                }

            }

            // blink the chosen answer a few times before moving on
            handler = new Handler();
            // The runnable starts at once and then reposts itself every 100 ms. animation_count
            // goes from 2 to 7, so the tapped button switches between result and neutral style six
            // times over about 500 ms.
            handler.postDelayed(new Runnable() {
                public void run() {

                    // Stops the countdown so it cannot time this question out during the blink;
                    // cancel on a Timer that is already cancelled has no further effect.
                    if (timer_count != null) {
                        timer_count.cancel();
                        timer_count.purge();
                    }

                    animation_count++;
                    if (animation_count % 2 == 0) {
                        view.setBackgroundResource(drawable);
                        view.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        view.setBackgroundResource(R.drawable.back_ans_option);
                        view.setTextColor(Color.parseColor("#3250FF"));
                    }

                    // Count 7 is odd, so that step would otherwise end in the neutral style; the
                    // result style is forced here and the blink stops.
                    if (animation_count == 7) {
                        view.setBackgroundResource(drawable);
                        view.setTextColor(Color.parseColor("#ffffff"));
                        handler.removeCallbacks(this);
                        Log.e(TAG, "run:next_animation:" + is_next);
                        // Skipped if a timeout or skip has already started the advance.
                        if (!is_next) {
                            callToNext();
                        }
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
     * Marks the question as advancing and, one second later, either moves to the next question or
     * finishes the quiz. is_next stays true until swipeQue clears it, so the other advancing paths
     * are ignored in the meantime.
     */
    public void callToNext() {
        try {

            is_next = true;

            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {


                    // After question 5, the countdown is stopped, a history row is written and the
                    // result dialog is opened.
                    if (total_que == 5) {

                        if (timer_count != null) {
                            timer_count.cancel();
                            timer_count.purge();
                        }

                        HistoryModel model = new HistoryModel();
                        // The date is stored as day/month/two-digit year, formatted with the US
                        // locale.
                        model.setHistory_date(new SimpleDateFormat("dd/MM/yy", Locale.US).format(Calendar.getInstance().getTime()));
                        // Takes the last character of the title, so "Level 3" stores "3".
                        String level = title.trim().substring(title.length() - 1);
                        model.setLevel(level);
                        // The score is stored as a fraction of five, for example 4/5.
                        model.setCorrect_ans(correct_ans_count + "/5");
                        model.setBest_time("" + total_time);
                        model.setOperator(operator);
                        database.addHistory(model);

                        // For users who are not subscribed, a loaded interstitial is shown first and
                        // the result dialog opens when it is dismissed. If no ad loaded, the result
                        // dialog opens directly.
                        if (!Utils.isSubscribe) {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        showResult();
                                    }
                                });
                                mInterstitialAd.show(QuizActivity.this);
                            } else {
                                showResult();
                            }
                        } else {
                            showResult();
                        }

                        h.removeCallbacks(this);
                    } else {
                        // Reaching question 4 turns off back until the third star of the result
                        // dialog has played.
                        total_que++;
                        if (total_que == 4) {
                            back_handle = false;
                        }
                        // Updates the counter before the swipe, so the new number shows while the
                        // old question animates out.
                        quiz_title.setText(total_que + "/5");
                        // swipeQue clears is_next and draws the next question when its animation
                        // ends.
                        swipeQue();
                    }
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "callToNext:Error:" + e.getMessage());
        }
    }

    /**
     * Starts a countdown for the current question, replacing any earlier Timer so that only one
     * counts down. The task runs on the Timer's own thread and posts each tick to the UI thread,
     * so timer and the views change only on the main thread.
     */
    public void displayTimer() {
        try {

            if (timer_count != null) {
                timer_count.cancel();
                timer_count.purge();
            }

            timer_count = new Timer();
            // The first tick comes after 1000 ms and then every 1000 ms; with a setting of 20, the
            // display goes 19, 18, … and reaches 0 after 20 seconds.
            timer_count.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer--;

                            // At 5 seconds left, the timer text starts its warning animation,
                            // which nextQuestion clears.
                            if (timer == 5) {
                                timerAnimation();
                            }

                            // At 0 the question counts as wrong and the buttons stop taking clicks
                            // before callToNext, unless an advance is already pending.
                            if (timer == 0) {
                                Log.e(TAG, "run:next_0" + is_next);
                                if (!is_next) {
                                    wrong_ans_count++;
                                    tv_wrong_ans.setText("" + wrong_ans_count);

                                    DecimalFormat formatter = new DecimalFormat("00");
                                    quiz_timer.setText(formatter.format(timer));

                                    tv_quiz_ans_1.setClickable(false);
                                    tv_quiz_ans_2.setClickable(false);
                                    tv_quiz_ans_3.setClickable(false);
                                    tv_skip_quiz.setClickable(false);

                                    callToNext();
                                }
                            } else if (timer > 0) {
                                // Values below 0 fall through both branches and do nothing.
                                Utils.playSound(QuizActivity.this, Utils.TIMER_TICK);
                                // Only ticks above 0 are counted, so a question that times out
                                // from 20 adds 19 seconds.
                                total_time++;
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
     * Runs the timer_anim resource on the countdown text.
     */
    public void timerAnimation() {
        try {
            Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.timer_anim);
            quiz_timer.startAnimation(animation2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds one operand's picture as four rows of six image slots and fills the first ice_num
     * slots with the ice-cream drawable. For 8, that is all six slots in the first row and two in
     * the second.
     */
    public void displayIceCream(int ice_num, LinearLayout parent_ice_number, LinearLayout[] child_ice_number, AppCompatImageView[] iv_icecream) {
        try {
            // Clears the previous question's rows so the new ones do not add up with them.
            parent_ice_number.removeAllViews();
            child_ice_number = new LinearLayout[4];
            iv_icecream = new AppCompatImageView[24];
            int k = 1;
            // 4 rows of 6 slots, the first ice_num slots show an ice cream
            for (int i = 0; i < 4; i++) {
                child_ice_number[i] = new LinearLayout(this);
                child_ice_number[i].setOrientation(LinearLayout.HORIZONTAL);
                child_ice_number[i].setPadding(0, 0, 0, 15);
                for (int j = 0; j < 6; j++) {
                    iv_icecream[j] = new AppCompatImageView(this);
                    // Every slot gets the same fixed size, so empty slots still take space and the
                    // rows stay aligned.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen._18sdp), (int) getResources().getDimension(R.dimen._18sdp));
                    iv_icecream[j].setLayoutParams(params);
                    // k counts slots from 1 to 24 across all rows, not within one row.
                    if (k <= ice_num) {
                        iv_icecream[j].setBackgroundResource(R.drawable.ice_cream);
                    }
                    child_ice_number[i].addView(iv_icecream[j]);
                    k++;
                }
                parent_ice_number.addView(child_ice_number[i]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks all four choice buttons as soon as a choice or skip is made; enableBtn, called at the
     * end of nextQuestion, lifts the block.
     */
    public void disableBtn() {
        try {
            tv_quiz_ans_1.setEnabled(false);
            tv_quiz_ans_2.setEnabled(false);
            tv_quiz_ans_3.setEnabled(false);
            tv_skip_quiz.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableBtn() {
        try {
            tv_quiz_ans_1.setEnabled(true);
            tv_quiz_ans_2.setEnabled(true);
            tv_quiz_ans_3.setEnabled(true);
            tv_skip_quiz.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the non-cancelable result dialog with the operation name, the right and wrong counts,
     * and a star rating whose three stars appear one second apart.
     */
    public void showResult() {
        try {

            dialog = new Dialog(QuizActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.raw_result);

            TitleTextView tv_result_title = dialog.findViewById(R.id.tv_result_title);

            String strOperator = "";

            switch (operator) {
                case "+":
                    strOperator = getResources().getString(R.string.addition);
                    break;
                case "-":
                    strOperator = getResources().getString(R.string.subtraction);
                    break;
                case "*":
                    strOperator = getResources().getString(R.string.multiplication);
                    break;
                case "/":
                    strOperator = getResources().getString(R.string.division);
                    break;
            }

            tv_result_title.setText(strOperator);

            TitleTextView tv_result_right = dialog.findViewById(R.id.tv_result_right);
            TitleTextView tv_result_wrong = dialog.findViewById(R.id.tv_result_wrong);
            tv_play_again = dialog.findViewById(R.id.tv_play_again);
            tv_next_level = dialog.findViewById(R.id.tv_next_level);
            tv_goto_menu = dialog.findViewById(R.id.tv_goto_menu);

            // Titles containing 4 hide the next-level button.
            if (title.contains("4")) {
                tv_next_level.setVisibility(View.GONE);
            }

            tv_result_right.setText(" : " + correct_ans_count);
            tv_result_wrong.setText(" : " + wrong_ans_count);

            SparkButton star1 = dialog.findViewById(R.id.star_1);
            SparkButton star2 = dialog.findViewById(R.id.star_2);
            SparkButton star3 = dialog.findViewById(R.id.star_3);

            star1.setEnabled(false);
            star2.setEnabled(false);
            star3.setEnabled(false);

            // percentage of correct answers scaled to a 0..3 star rating
            float average = (float) correct_ans_count * 100 / 5;
            Log.e("Average", "=>" + average);
            // This works out to the score × 0.6: 5 correct gives 3.0, 4 gives 2.4 (two stars), 3
            // gives 1.8 (one and a half), 2 gives 1.2 (one), 1 gives 0.6 (a half) and 0 gives
            // none.
            average = ((average * 3) / 100);
            Log.e("Average", "=>" + average);
            // The exact comparison holds because 5 correct gives exactly 100 × 3 / 100 = 3.0 in
            // float.
            if (average == 3) {
                setStarAnimation(star1, R.drawable.star, 1000);
                setStarAnimation(star2, R.drawable.star, 2000);
                setStarAnimation(star3, R.drawable.star, 3000);
            } else if (average >= 2.5) {
                setStarAnimation(star1, R.drawable.star, 1000);
                setStarAnimation(star2, R.drawable.star, 2000);
                setStarAnimation(star3, R.drawable.half_star, 3000);
            } else if (average >= 2) {
                setStarAnimation(star1, R.drawable.star, 1000);
                setStarAnimation(star2, R.drawable.star, 2000);
                setStarAnimation(star3, R.drawable.blank_star, 3000);
            } else if (average >= 1.5) {
                setStarAnimation(star1, R.drawable.star, 1000);
                setStarAnimation(star2, R.drawable.half_star, 2000);
                setStarAnimation(star3, R.drawable.blank_star, 3000);
            } else if (average >= 1) {
                setStarAnimation(star1, R.drawable.star, 1000);
                setStarAnimation(star2, R.drawable.blank_star, 2000);
                setStarAnimation(star3, R.drawable.blank_star, 3000);
            } else if (average >= 0.5) {
                setStarAnimation(star1, R.drawable.half_star, 1000);
                setStarAnimation(star2, R.drawable.blank_star, 2000);
                setStarAnimation(star3, R.drawable.blank_star, 3000);
            } else {
                setStarAnimation(star1, R.drawable.blank_star, 1000);
                setStarAnimation(star2, R.drawable.blank_star, 2000);
                setStarAnimation(star3, R.drawable.blank_star, 3000);
            }

            if (!dialog.isShowing()) {
                dialog.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the given delay, sets the star's image, shows it, plays its burst animation and plays
     * a sound. The 3000 ms call is the last star, so it is the one that wires the result buttons
     * and lets back work again; until then the dialog's buttons have no listeners.
     */
    public void setStarAnimation(final SparkButton star, final int image, final int time) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Ballon", "Blast");
                    star.setInactiveImage(image);
                    star.setVisibility(View.VISIBLE);
                    star.playAnimation();
                    Utils.playSound(QuizActivity.this, Utils.BALLON_BLAST);
                    if (time == 3000) {
                        clickEventOfResult();
                        back_handle = true;
                    }
                }
            }, time);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play again recreates this activity with the same intent, so the same operator and level
     * start over with fresh counters. Next level goes from level 1 or 2 to the one after, or from
     * level 3 to the range dialog for level 4, and menu goes back.
     */
    public void clickEventOfResult() {
        try {
            tv_play_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    recreate();
                }
            });

            tv_next_level.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    // Level 3 leads to level 4, which needs a range, so the range dialog opens
                    // instead.
                    if (getIntent().getIntExtra("level", 1) == 3) {
                        customDialog();
                    } else {
                        Intent qz_intent = new Intent(QuizActivity.this, QuizActivity.class);
                        qz_intent.putExtra("operation", operator);
                        qz_intent.putExtra("level", getIntent().getIntExtra("level", 1) + 1);
                        startActivity(qz_intent);
                        // finish removes this quiz, so going back from the new one does not return
                        // to it.
                        finish();
                    }
                }
            });

            tv_goto_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // back_handle is true again by now, so this closes the activity.
                    onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the player choose the operand range for level 4 through two number fields and their
     * plus and minus buttons, then starts the quiz with that range. Both the fields and the
     * buttons write max_level4 and min_level4: typing updates them through the text watchers, and
     * the buttons update them and then the text, which runs the watcher again with the same value.
     */
    public void customDialog() {
        Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.raw_custom);

        AppCompatImageView iv_max_minus = dialog1.findViewById(R.id.iv_max_minus);
        AppCompatImageView iv_max_plus = dialog1.findViewById(R.id.iv_max_plus);
        AppCompatImageView iv_min_minus = dialog1.findViewById(R.id.iv_min_minus);
        AppCompatImageView iv_min_plus = dialog1.findViewById(R.id.iv_min_plus);

        TitleEditText tv_max_value = dialog1.findViewById(R.id.tv_max_value);
        TitleEditText tv_min_value = dialog1.findViewById(R.id.tv_min_value);

        TitleTextView tv_ok_custom = dialog1.findViewById(R.id.tv_ok_custom);

        tv_max_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // An empty field counts as 0, which the OK button then refuses.
                    if (editable.toString().trim().equals("")) {
                        max_level4 = 0;
                    } else {
                        // Text that is not a valid int throws, and the catch keeps the previous
                        // value.
                        max_level4 = Integer.parseInt(editable.toString());
                    }
                } catch (NumberFormatException ex) {
                }
            }
        });
        tv_min_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable.toString().trim().equals("")) {
                        min_level4 = 0;
                    } else {
                        min_level4 = Integer.parseInt(editable.toString());
                    }
                } catch (NumberFormatException ex) {
                }
            }
        });

        iv_max_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus stops at 1.
                if (max_level4 > 1) {
                    max_level4--;
                    tv_max_value.setText("" + max_level4);
                }
            }
        });

        iv_max_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus stops once the value equals 999.
                if (max_level4 != 999) {
                    max_level4++;
                    tv_max_value.setText("" + max_level4);
                }

            }
        });

        iv_min_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (min_level4 > 1) {
                    min_level4--;
                    tv_min_value.setText("" + min_level4);
                }
            }
        });

        iv_min_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (min_level4 != 999) {
                    min_level4++;
                    tv_min_value.setText("" + min_level4);
                }
            }
        });

        tv_ok_custom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The checks run in order, max below min first and then either value being 0; both
                // show a toast and leave the dialog open.
                if (max_level4 < min_level4) {
                    Toast.makeText(getApplicationContext(), "Max value always bigger then Min value", Toast.LENGTH_LONG).show();
                } else if (max_level4 == 0 || min_level4 == 0) {
                    Toast.makeText(getApplicationContext(), "You cannot set value zero", Toast.LENGTH_LONG).show();
                } else {
                    Intent next = new Intent(QuizActivity.this, QuizActivity.class);
                    next.putExtra("operation", operator);
                    // The current level is 3 here, so this starts level 4 with the chosen range,
                    // which onCreate reads from the extras.
                    next.putExtra("level", getIntent().getIntExtra("level", 1) + 1);
                    next.putExtra("max", max_level4);
                    next.putExtra("min", min_level4);
                    startActivity(next);
                    finish();
                    dialog1.dismiss();
                }
            }
        });

        dialog1.show();
    }

    /**
     * Clears is_next so the next question can be advanced again, then plays the que_swipe
     * animation on the question views and draws the next question from its end callback.
     */
    public void swipeQue() {

        try {
            is_next = false;
            Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.que_swipe);

            // One Animation object is shared by all eight views.
            tv_quiz_display.startAnimation(animation1);
            parent_ice_number1.startAnimation(animation1);
            tv_equal_display.startAnimation(animation1);
            parent_ice_number2.startAnimation(animation1);
            tv_ans_display.startAnimation(animation1);
            tv_quiz_ans_1.startAnimation(animation1);
            tv_quiz_ans_2.startAnimation(animation1);
            tv_quiz_ans_3.startAnimation(animation1);

            animation1.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Ignored while back_handle is false; otherwise stops the music and the countdown before the
     * default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (back_handle) {
            Utils.stopMusic(QuizActivity.this);
            if (timer_count != null) {
                timer_count.cancel();
                timer_count.purge();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Background music is checked and a screen view is reported under the activity's class
        // name on each resume.
        super.onResume();
        Utils.checkBackMusic(QuizActivity.this);
        Utils.firebaseAnalysis(QuizActivity.this, getClass().getSimpleName());
    }

    @Override
    protected void onUserLeaveHint() {
        // Stops background music when the user leaves for another task, as onPause also does.
        super.onUserLeaveHint();
        Utils.stopBackMusic(QuizActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.stopBackMusic(QuizActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its thread does not keep posting ticks to a destroyed activity.
        super.onDestroy();
        if (timer_count != null) {
            timer_count.cancel();
        }
    }
}
