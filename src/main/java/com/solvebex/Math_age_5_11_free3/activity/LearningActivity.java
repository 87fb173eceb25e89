/*
 * Runs a ten-question drill on one multiplication table. The table number comes from the "number"
 * extra, and each multiplier from 1 to 10 is asked once, in random order. onCreate loads an
 * interstitial ad and reads the level, getIds binds the views, and clickEvent wires the on-screen
 * keypad, draws the multipliers and, after a short delay, builds learningTablesList and shows the
 * first question. Digits typed on the keypad go to edtAns, whose per-question watcher judges the
 * answer; a judged answer, a skip or an expired countdown all lead to callToNext. callToNext
 * either moves on through swipeQue and nextQuestion or, after the tenth question, saves a history
 * record and opens a result dialog that lists every question, scores stars and offers replay, the
 * next table or the home screen.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.MathsDatabase;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.model.HistoryModel;
import com.solvebex.Math_age_5_11_free3.model.LearningTables;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

/**
 * The activity itself handles only the back arrow and the skip button; the keypad keys use the
 * separate onClickListener field, so they never reach the switch in onClick.
 */
public class LearningActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatImageView iv_back_quiz;
    TitleTextView quiz_timer,quiz_title, quiz_title_level;
    TextView tvNumber1,tvNumber2,edtAns;
    TitleTextView tv_equal_display,tv_quiz_display;
    TitleTextView tv_quiz_ans_1,tv_quiz_ans_2,tv_quiz_ans_3,tv_skip_quiz,tv_correct_ans,tv_wrong_ans;
    TitleTextView tv_play_again,tv_next_level,tv_goto_menu;
    LinearLayout llResultTables,llQuestion,parent_ice_number1, parent_ice_number2;

    /**
     * The ten questions in asking order. The entry at current_question is the one on screen, and
     * each entry's user answer stays 0 until it is judged or skipped.
     */
    List<LearningTables> learningTablesList=new ArrayList<>();

    LinearLayout[] child_ice_number1, child_ice_number2;

    AppCompatImageView[] iv_icecream_1,iv_icecream_2;

    /**
     * Set in getIds and used as the context for sounds, dialogs and intents, so anything that uses
     * it must run after getIds.
     */
    Activity activity;
    Handler handler;
    Timer timer_count;
    /**
     * The result dialog, kept in a field so the result buttons wired later in clickEventOfResult
     * can dismiss it.
     */
    Dialog dialog;

    /**
     * Set from the level in onCreate; showResult only checks whether it contains "4".
     */
    String title="";
    /**
     * One countdown per question. It is replaced in displayCountDownTimer and cancelled on an
     * answer, a skip, the result, back and destroy.
     */
    CountDownTimer countDownTimer = null;
    /**
     * number1 is the table number and stays fixed for the whole run; number2 carries a multiplier
     * only while makeTable builds the list.
     */
    int number1 = 1, number2 = 1;
    /**
     * timer holds the seconds left on the current countdown; animation_count counts the delayed
     * steps in ansAnimation; current_question is the zero-based index into learningTablesList.
     */
    int ans = 0, current_question = 0, timer, animation_count;
    /**
     * Read from the "operation" extra; in this class it is only passed on by customDialog.
     */
    String operator = "*";
    /**
     * Values already drawn by getRandomNumberForTable, used to reject repeats.
     */
    ArrayList<Integer> numbers = new ArrayList();
    /**
     * The drawn multipliers in draw order; makeTable turns each one into a question.
     */
    ArrayList<Integer> randomNumbers = new ArrayList();
    /**
     * Inclusive range for getRandomNumbers, chosen by level in onCreate.
     */
    int min = 1, max = 20;
    /**
     * total_que is the one-based number of the question on screen (1 to 10). total_time counts
     * countdown ticks across all questions and is saved as the best time.
     */
    int correct_ans_count = 0, wrong_ans_count = 0, total_time = 0, total_que = 1;
    DecimalFormat precision = new DecimalFormat( "0.00" );
    /**
     * The custom range edited in customDialog, starting at 100 and 1.
     */
    int max_level4 = 100, min_level4 = 1;
    Integer correctAnswer;
    // Answer watcher of the current question, replaced on every new question.
    TextWatcher answerWatcher;
    /**
     * While false, onBackPressed does nothing. It is cleared when the ninth question starts and
     * set again when the third result star plays.
     */
    boolean back_handle = true;

    private TextView mButton0;
    private TextView mButton1;
    private TextView mButton2;
    private TextView mButton3;
    private TextView mButton4;
    private TextView mButton5;
    private TextView mButton6;
    private TextView mButton7;
    private TextView mButton8;
    private TextView mButton9;
    private AppCompatImageView mButtonDelete;
    /**
     * Gates keypad digit entry. It is true from newQuestion until the answer is judged, skipped or
     * timed out; the delete key ignores it.
     */
    private Boolean textEnable=true;

    boolean fb_ad_display = false;
    /**
     * Stays null until the interstitial loads, and again after a failed load, in which case
     * callToNext opens the result directly.
     */
    private InterstitialAd mInterstitialAd;

    MathsDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_learning );

        Intent intent = getIntent();
        // Without the extra, operator keeps its default "*".
        if (intent.hasExtra("operation"))
            operator = intent.getStringExtra("operation");
        
        if (intent.hasExtra("number")) {
            // The table to practise; without the extra it defaults to 1.
            number1=intent.getIntExtra("number",1);
            Log.e("number 2",String.valueOf(number1));
        }

        // Seeds the exclusion list with 0 so getRandomNumberForTable never picks it. The ten draws
        // made in clickEvent therefore return each of 1 to 10 exactly once, in random order.
        numbers.add(0);

        // The initialization listener is empty, so nothing here waits for the SDK to finish
        // starting.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Load the AdMob interstitial ad.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        // The ad is requested up front so it may be ready when the tenth question ends; the
        // callback only stores or clears mInterstitialAd.
        InterstitialAd.load(this, getResources().getString(R.string.admob_full_screen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd=interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mInterstitialAd=null;
            }
        });

        database = new MathsDatabase(LearningActivity.this);

        // For example, level 2 gives title "Level 2", max 50 and min left at 1. Level 4 takes its
        // range from the extras, defaulting to 1 to 100, and any other level keeps title "" and
        // max 20.
        int level = getIntent().getIntExtra( "level", 1 );
        switch (level) {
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
                max = getIntent().getIntExtra( "max", 100 );
                min = getIntent().getIntExtra( "min", 1 );
                break;
        }

        // getIds must come first, because clickEvent sets listeners on the views it finds.
        getIds();
        clickEvent();

    }


    public void getIds()
    {
        try
        {
            // Assigned before anything else so that the sound played below has a context.
            activity = LearningActivity.this;

            iv_back_quiz = findViewById( R.id.iv_back_quiz );
            quiz_timer = findViewById( R.id.quiz_timer );
            tv_skip_quiz = findViewById( R.id.tv_skip_quiz );
            tv_equal_display = findViewById( R.id.tv_equal_display );
            quiz_title_level = findViewById( R.id.quiz_title_level );
            // The header shows the table number, not the level read in onCreate.
            quiz_title_level.setText( String.format( "Level %d", number1 ) );
            quiz_title = findViewById( R.id.quiz_title );
            // Starts at "1/10"; callToNext updates it as total_que grows.
            quiz_title.setText( String.format( "%d/10", total_que ) );
            tv_quiz_display = findViewById( R.id.tv_quiz_display );
            edtAns = findViewById( R.id.edtAns );
            tv_quiz_ans_1 = findViewById( R.id.tv_quiz_ans_1 );
            tv_quiz_ans_2 = findViewById( R.id.tv_quiz_ans_2 );
            tv_quiz_ans_3 = findViewById( R.id.tv_quiz_ans_3 );
            tv_correct_ans = findViewById( R.id.tv_correct_ans );
            tv_wrong_ans = findViewById( R.id.tv_wrong_ans );

            tvNumber1=findViewById(R.id.tvQuizNumber1);
            tvNumber2=findViewById(R.id.tvQuizNumber2);
            llQuestion=findViewById(R.id.llQuestion);

            parent_ice_number1 = findViewById( R.id.parent_ice_number1 );
            parent_ice_number2 = findViewById( R.id.parent_ice_number2 );

            mButton1=findViewById(R.id.tv1);
            mButton2=findViewById(R.id.tv2);
            mButton3=findViewById(R.id.tv3);
            mButton4=findViewById(R.id.tv4);
            mButton5=findViewById(R.id.tv5);
            mButton6=findViewById(R.id.tv6);
            mButton7=findViewById(R.id.tv7);
            mButton8=findViewById(R.id.tv8);
            mButton9=findViewById(R.id.tv9);
            mButton0=findViewById(R.id.tv0);
            mButtonDelete=findViewById(R.id.ivDelete);

            Utils.playSound( activity, Utils.LETS_PLAY );

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void clickEvent()
    {
        try
        {
            iv_back_quiz.setOnClickListener( this );
            tv_skip_quiz.setOnClickListener( this );

            // Every digit key shares one listener, which appends the key's own text, so each key's
            // label must be exactly its digit.
            mButton1.setOnClickListener(onClickListener);
            mButton2.setOnClickListener(onClickListener);
            mButton3.setOnClickListener(onClickListener);
            mButton4.setOnClickListener(onClickListener);
            mButton5.setOnClickListener(onClickListener);
            mButton6.setOnClickListener(onClickListener);
            mButton7.setOnClickListener(onClickListener);
            mButton8.setOnClickListener(onClickListener);
            mButton9.setOnClickListener(onClickListener);
            mButton0.setOnClickListener(onClickListener);
            mButtonDelete.setOnClickListener(onClickListener);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Ten draws give each of 1 to 10 once. A further call would find no free value.
        for(int i=1; i<=10; i++)
        {
            getRandomNumberForTable();

        }

        // The list is built and the first question shown 500 ms later, on the main thread.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {

                makeTable();

                nextQuestion();
            }
        }, 500 );


    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Delete works even after judging, because it is checked before textEnable.
            if (view.getId()==R.id.ivDelete)
            {
                String txt=edtAns.getText().toString();
                if(!txt.isEmpty())
                {
                    // For example, "12" becomes "1"; the watcher then sees a shorter text and
                    // makes no judgement.
                    txt=txt.substring(0,txt.length()-1);
                    edtAns.setText(txt);
                }

            }
            else if (textEnable)
            {
                // Appending changes edtAns, which fires the current answerWatcher, so each digit
                // may complete a judgement.
                if (view instanceof TextView) {
                    String x = ((TextView)view).getText().toString();
                    edtAns.append(x);
                    Log.e("input text",x);
                }
            }

        }
    };
    @Override
    public void onClick(View v) {

        try
        {
            switch (v.getId())
            {
                // Sound plays before onBackPressed, which may ignore the press while back_handle
                // is false.
                case R.id.iv_back_quiz:
                    Utils.playSound( activity, Utils.MENU_CLICK );
                    onBackPressed();
                    break;

                case R.id.tv_skip_quiz:
                    disableBtn();
                    // Like a judged answer, a skip blocks digit entry and stops the countdown.
                    textEnable=false;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    Utils.playSound( activity, Utils.MENU_CLICK );
                    // A skip counts as wrong at once, and the entry keeps user answer 0, so
                    // getWrongAnswer also counts it wrong.
                    wrong_ans_count++;
                    tv_skip_quiz.setEnabled( false );
                    tv_wrong_ans.setText( "" + wrong_ans_count );
                    // 0 is the marker for "no answer", which showResult uses to hide the user
                    // answer.
                    updateAnswer(0);
                    callToNext();
                    break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Writes into the entry at current_question, so it must run before swipeQue advances the
     * index.
     */
    private void updateAnswer(Integer userAnswer)
    {
        learningTablesList.get(current_question).setUserAnswer(userAnswer);

    }


    /**
     * Returns a value from min to max inclusive; for example, min 1 and max 20 give nextInt(20) +
     * 1, which is 1 to 20. If max is below min, nextInt throws, the catch swallows it and 0 is
     * returned.
     */
    public int getRandomNumbers() {

        int rand = 0;
        try
        {
            Random random = new Random();
            rand = random.nextInt( (max - min) + 1 ) + min;

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return rand;
    }

    public void nextQuestion()
    {
        try
        {
            quiz_timer.clearAnimation();
            // The preference is stored as text. A value that is not a number makes parseInt throw,
            // and the catch skips the rest, so no question is shown.
            timer = Integer.parseInt( SharedPreference.getPreference( LearningActivity.this, "key_timer", "20" ) );
            Log.e("Timer","=>"+timer);
            quiz_timer.setText( "" + timer );
            newQuestion();
            // A timer of 0 means off: no countdown. Otherwise one is added because CountDownTimer
            // calls onTick immediately on start, and onTick decrements before displaying. With the
            // default "20", the first value shown is 20.
            if (timer != 0)
            {
                timer++;
                displayTimer();
            }
            enableBtn();

        } catch (Exception e)
        {
            Log.e("nextQuestionException",e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Disables the three answer views and the skip button so a finished question cannot be
     * answered again.
     */
    public void disableBtn()
    {
        try
        {
            tv_quiz_ans_1.setEnabled( false );
            tv_quiz_ans_2.setEnabled( false );
            tv_quiz_ans_3.setEnabled( false );
            tv_skip_quiz.setEnabled( false );

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void enableBtn()
    {
    }

    public void ansAnimation(boolean value)
    {
        // Blocks further digits at once, before the delayed steps run.
        textEnable=false;
        try
        {
            // The step counter starts at 1. The first run, at 0 ms, makes it 2; later runs come
            // 100 ms apart, so it reaches 7 at about 500 ms, and callToNext then adds another 500
            // ms before the swipe.
            animation_count = 1;

            if (value) {
                Utils.playSound( activity, Utils.RIGHT_ANS );
                correct_ans_count++;
                tv_correct_ans.setText( "" + correct_ans_count );

            } else {
                Utils.playSound( activity, Utils.WRONG_ANS );
                wrong_ans_count++;
                tv_wrong_ans.setText( "" + wrong_ans_count );
            }

            // The handler is kept in a field so the runnable can remove itself from it.
            handler = new Handler();
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {

                    // Cancelled on each step so the countdown cannot expire and count the same
                    // question wrong a second time.
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }

                    animation_count++;
                    if (animation_count == 7) {
                        handler.removeCallbacks( this );
                        callToNext();
                    } else {
                        handler.postDelayed( this, 100 );
                    }

                }
            }, 0 );

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void callToNext()
    {
            try
            {
                // After a 500 ms pause it either ends the drill or advances one question.
                final Handler handler = new Handler();
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {

                        // Total Question is equal to 10 than show result
                        if (total_que == 10) {
                            if (timer_count != null) {
                                timer_count.cancel();
                                timer_count.purge();
                            }

                            // The record stores the table number as the level, a "correct/10"
                            // score, the summed countdown ticks as the time and "Table" as the
                            // operator.
                            HistoryModel historyModel=new HistoryModel();
                            historyModel.setHistory_date(new SimpleDateFormat("dd/MM/yy", Locale.US).format(Calendar.getInstance().getTime()));
                            historyModel.setLevel(String.valueOf(number1));
                            // The score is recomputed from the stored answers, so skipped and
                            // timed-out entries (user answer 0) count as wrong.
                            correct_ans_count=10-getWrongAnswer();
                            historyModel.setCorrect_ans(correct_ans_count+"/10");
                            historyModel.setBest_time(""+total_time);
                            historyModel.setOperator("Table");

                            // Saved before the ad or the result dialog, so the record is written
                            // even if neither appears.
                            database.addHistory(historyModel);

                            // Subscribers skip the ad, as do users for whom no ad has loaded.
                            if(!Utils.isSubscribe)
                            {
                                if (mInterstitialAd!=null)
                                {
                                    // The result opens once the ad is dismissed.
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            showResult();
                                        }
                                    });
                                    mInterstitialAd.show(LearningActivity.this);

                                }
                                else
                                {
                                    showResult();
                                }
                            }
                            else
                            {
                                showResult();
                            }


                            handler.removeCallbacks( this );

                        } else {
                            total_que++;
                            // From the ninth question on, back presses are ignored until the
                            // result stars finish.
                            if (total_que == 9) {
                                back_handle = false;
                            }
                            quiz_title.setText( total_que + "/10" );
                            // total_que is already increased; swipeQue then advances
                            // current_question, keeping the two one apart.
                            swipeQue();
                        }
                    }
                }, 500 );

            } catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    /**
     * Shows the entry at current_question and installs a fresh answer watcher for it.
     */
    private void newQuestion() {
        // Re-enables the keypad that the previous judgement or skip turned off.
        textEnable=true;

        LearningTables learningTables=learningTablesList.get(current_question);

        tvNumber1.setText(String.valueOf(learningTables.getNumber1()));
        tvNumber2.setText(String.valueOf(learningTables.getNumber2()));
        edtAns.onCreateInputConnection(new EditorInfo());

        correctAnswer = learningTables.getCorrectAnswer(); // Save answer to check for user input later.

        edtAns.setEnabled(true);
        // This reset still reaches the previous watcher, which ignores empty text, because that
        // watcher is removed only below.
        edtAns.setText("");
        tv_skip_quiz.setEnabled(true);
        edtAns.requestFocus();

        // Removing the old watcher stops an earlier question's closure from judging text typed for
        // this one.
        if (answerWatcher != null) {
            edtAns.removeTextChangedListener(answerWatcher);
        }

        answerWatcher = new TextWatcher() {
                                          @Override
                                          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                          }

                                          @Override
                                          public void onTextChanged(CharSequence s, int start, int before, int count) {

                                          }

                                          @Override
                                          public void afterTextChanged(Editable s) {
                                              // Answers are compared as text. For 7 × 3 = 21, "2"
                                              // is too short to judge, "21" is correct, and "23"
                                              // reaches two digits without matching and is judged
                                              // wrong.
                                              if (String.valueOf(s).equals(String.valueOf(correctAnswer))){
                                                  updateAnswer(Integer.parseInt(String.valueOf(s)));
                                                  ansAnimation( true );

                                              }
                                              else if (!String.valueOf(s).isEmpty() && String.valueOf(s).length()<= String.valueOf(correctAnswer).length()){

                                                  // Text as long as the answer that does not match is
                                                  // wrong; longer text cannot arrive, because
                                                  // textEnable is already false by then.
                                                  if (String.valueOf(s).length()>= String.valueOf(correctAnswer).length()) {

                                                      // The typed wrong value is stored so the result row
                                                      // can show it beside the correct one.
                                                      updateAnswer(Integer.parseInt(String.valueOf(s)));

                                                      ansAnimation( false );
                                                  }

                                              }
                                          }
                                      };

        edtAns.addTextChangedListener(answerWatcher);

        if (number2 <= 10) {
            number2++;
        }
    }

    /**
     * Always starts from a fresh timer, so two countdowns never run at once.
     */
    public void displayCountDownTimer()
    {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // It lasts timer seconds with 1 s ticks; with the incremented 21, it runs for 21 seconds.
        countDownTimer = new CountDownTimer( 1000L * timer, 1000 ) {
            @Override
            public void onTick(long l) {
                // Each tick lowers the count and then acts on the new value, so the display falls
                // from 20 toward 0.
                timer--;
                Log.e("timer", String.valueOf(timer));
                // At five seconds left the timer label starts its warning animation.
                if (timer == 5)
                    timerAnimation();

                // Expiry is handled here, when the count reaches 0, not in onFinish. It counts as
                // wrong, blocks input and moves on, and the entry keeps user answer 0.
                if (timer == 0) {
                    textEnable=false;
                    wrong_ans_count++;
                    tv_wrong_ans.setText( "" + wrong_ans_count );
                    callToNext();
                } else if (timer>0){
                    Utils.playSound( activity, Utils.TIMER_TICK );
                    // Only ticks that still show time count toward total_time; with the timer
                    // preference at 0, no countdown runs and total_time stays 0.
                    total_time++;
                    Log.e("TimerCount","=>"+timer);
                    DecimalFormat formater= new DecimalFormat("00");
                    // Two-digit format, so 9 shows as "09".
                    quiz_timer.setText( formater.format(timer) );
                }
            }

            // Left empty because expiry is already handled when the tick count reaches 0.
            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * nextQuestion calls this after timer has been incremented.
     */
    public void displayTimer()
    {
        displayCountDownTimer();
    }

    /**
     * Plays the timer_anim warning on the timer label.
     */
    public void timerAnimation()
    {
        try
        {
            Animation animation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.timer_anim );
            quiz_timer.startAnimation( animation );

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, with one row per question and up to three stars,
     * then shows it.
     */
    public void showResult()
    {
        try
        {
            dialog = new Dialog( activity );

            //Dialog without title
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

            //Set Transparent colour to Root layout
            dialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );

            //Disable click outside
            dialog.setCancelable( false );
            dialog.setContentView( R.layout.raw_result_learning);

            //Set Result Title
            TitleTextView tv_result_title = dialog.findViewById( R.id.tv_result_title );
            tv_result_title.setText( "Result" );

            // Stops any countdown still ticking behind the dialog.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            tv_play_again = dialog.findViewById( R.id.tv_play_again );
            tv_next_level=dialog.findViewById( R.id.tv_next_level );
            tv_goto_menu=dialog.findViewById( R.id.tv_goto_menu );

            llResultTables=dialog.findViewById(R.id.llTables);
            // Table 20 has no next table, so that button is hidden.
            if(number1==20){
                tv_next_level.setVisibility(View.GONE);
            }

            // One row is inflated per question, in asking order, with both factors and the correct
            // product.
            for (int i=0;i<learningTablesList.size();i++){
                LearningTables learningTables=learningTablesList.get(i);
                LayoutInflater layoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View dynamicView=layoutInflater.inflate(R.layout.raw_learning_tables_result,null);
                TextView tvNumber1=dynamicView.findViewById(R.id.tvNumber1);
                TextView tvCorrectAnswer=dynamicView.findViewById(R.id.tv_correct_ans);
                TextView tvUserAnswer=dynamicView.findViewById(R.id.tvUserAns);
                TextView tvNumber2=dynamicView.findViewById(R.id.tvNumber2);

                tvCorrectAnswer.setText(String.valueOf(learningTables.getCorrectAnswer()));
                tvNumber1.setText(String.valueOf(learningTables.getNumber1()));
                tvNumber2.setText(String.valueOf(learningTables.getNumber2()));
                tvCorrectAnswer.setText(String.valueOf(learningTables.getCorrectAnswer()));

                // The user's answer appears only when it is wrong and not 0; skipped or timed-out
                // rows keep the visibility the row layout gives them.
                if(!learningTables.getUserAnswer().equals(learningTables.getCorrectAnswer())){

                    if (learningTables.getUserAnswer() != 0) {
                        tvUserAnswer.setVisibility(View.VISIBLE);
                        tvUserAnswer.setText(String.valueOf(learningTables.getUserAnswer()));
                    }
                }
                else
                {
                    tvUserAnswer.setVisibility(View.GONE);
                }
                llResultTables.addView(dynamicView);

            }

            // A level 4 run also hides the next-level button.
            if (title.contains( "4" )) {
                tv_next_level.setVisibility( View.GONE );
            }

           SparkButton star_1= dialog.findViewById(R.id.star_1);
         SparkButton star_2= dialog.findViewById(R.id.star_2);
           SparkButton star_3= dialog.findViewById(R.id.star_3);

            // Disabled so the stars only animate and cannot be tapped.
            star_1.setEnabled( false );
            star_2.setEnabled( false );
            star_3.setEnabled( false );
            correct_ans_count=10-getWrongAnswer();
            // Calculation of stars
            float quizSize = 10;
            // average is the percentage correct; for example, 7 correct gives 70.
            float average = (correct_ans_count*100)/quizSize;
            Log.e("Average","=>"+average);

            // This works out to correct × 0.3. With 10 → 3.0, three stars; 9 → 2.7, two and a
            // half; 8 or 7 → 2.4 or 2.1, two; 6 or 5 → 1.8 or 1.5, one and a half; 4 → 1.2, one; 3
            // or 2 → 0.9 or 0.6, a half; 1 or 0, none.
            float averageForStars = (average/10)*3/10;
            Log.e("Average","=>"+averageForStars);


            // The full three needs an exact 3.0, which only a perfect 10 produces.
            if(averageForStars == 3){
                setStarAnimation(star_1,R.drawable.star,1000);
                setStarAnimation(star_2,R.drawable.star,2000);
                setStarAnimation( star_3, R.drawable.star, 3000 );
            }
            else if (averageForStars >= 2.5){
                setStarAnimation(star_1,R.drawable.star,1000);
                setStarAnimation(star_2,R.drawable.star,2000);
                setStarAnimation( star_3, R.drawable.half_star, 3000 );
            }
            else if (averageForStars >= 2){
                setStarAnimation(star_1,R.drawable.star,1000);
                setStarAnimation(star_2,R.drawable.star,2000);
                setStarAnimation( star_3, R.drawable.blank_star, 3000 );
            }
            else if (averageForStars >= 1.5){
                setStarAnimation(star_1,R.drawable.star,1000);
                setStarAnimation(star_2,R.drawable.half_star,2000);
                setStarAnimation( star_3, R.drawable.blank_star, 3000 );
            }
            else if (averageForStars >= 1){
                setStarAnimation(star_1,R.drawable.star,1000);
                setStarAnimation(star_2,R.drawable.blank_star,2000);
                setStarAnimation( star_3, R.drawable.blank_star, 3000 );
            }
            else if (averageForStars >= .5){
                setStarAnimation(star_1,R.drawable.half_star,1000);
                setStarAnimation(star_2,R.drawable.blank_star,2000);
                setStarAnimation( star_3, R.drawable.blank_star, 3000 );
            }
            else {
                setStarAnimation(star_1,R.drawable.blank_star,1000);
                setStarAnimation(star_2,R.drawable.blank_star,2000);
                setStarAnimation( star_3, R.drawable.blank_star, 3000 );
            }


            // Guarded so a dialog already on screen is not shown again.
            if (!dialog.isShowing()) {
                dialog.show();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reveals one star after time milliseconds with the given image and a sound; callers space the
     * three stars 1, 2 and 3 s apart.
     */
    public void setStarAnimation(final SparkButton star, final int image, final int time)
    {
        try
        {
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    Log.e("Ballon","Blast");
                    star.setInactiveImage( image );
                    star.setVisibility( View.VISIBLE );
                    star.playAnimation();
                    Utils.playSound( activity, Utils.BALLON_BLAST );
                    // Only the third star, at 3000 ms, wires the result buttons and re-enables
                    // back, so the buttons do nothing for the first three seconds.
                    if (time == 3000) {
                        clickEventOfResult();
                        back_handle = true;
                    }
                }
            }, time );

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void clickEventOfResult()
    {
        try
        {
            // Restarts this activity for the same table. Only "number" is passed, so the new run
            // uses the default level 1 and operator "*".
            tv_play_again.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, LearningActivity.class);
                    intent.putExtra("number",number1);
                    // The current activity is finished before the new one starts, so it does not
                    // stay on the back stack.
                    finish();
                    startActivity(intent);
                }
            } );

            tv_next_level.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();


                    Intent intent = new Intent(activity, LearningActivity.class);
                    // Moves to the next table, capped at 20; at 20 the button is already hidden.
                    if(number1<20)
                    {
                      number1++;
                    }
                    intent.putExtra("number",number1);
                    finish();
                    startActivity(intent);
                }
            } );

            tv_goto_menu.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent( activity, HomeActivity.class );
                    // Clearing the task removes this activity and everything under it, so back
                    // from home does not return here.
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                    startActivity( intent );
                }
            } );

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick a custom min and max and then opens QuizActivity with them. Values start
     * from max_level4 and min_level4 and change by the plus and minus buttons or by typing.
     */
    public void customDialog() {
        Dialog customDialog = new Dialog( activity );

        //Dialog without title
        customDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

        //Set Transparent colour to Root layout
        customDialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );

        //Disable click outside
        customDialog.setCancelable( false );
        customDialog.setContentView( R.layout.raw_custom );

        final AppCompatImageView iv_max_minus = customDialog.findViewById( R.id.iv_max_minus );
        final AppCompatImageView iv_max_plus = customDialog.findViewById( R.id.iv_max_plus );
        final AppCompatImageView iv_min_minus = customDialog.findViewById( R.id.iv_min_minus );
        final AppCompatImageView iv_min_plus = customDialog.findViewById( R.id.iv_min_plus );

        final TitleEditText tv_max_value = customDialog.findViewById( R.id.tv_max_value );
        final TitleEditText tv_min_value = customDialog.findViewById( R.id.tv_min_value );
        TitleTextView tv_ok_custom = customDialog.findViewById( R.id.tv_ok_custom );

        // Typed text updates max_level4: blank means 0, and text that does not parse leaves the
        // previous value.
        tv_max_value.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // A blank field becomes 0, which the OK button rejects with its own toast.
                    if (editable.toString().trim().equals( "" )) {
                        max_level4 = 0;
                    } else {
                        // Typing can set any integer; the 1 and 999 limits apply only to the plus
                        // and minus buttons.
                        max_level4 = Integer.parseInt( editable.toString() );
                    }
                } catch (NumberFormatException e) {
                }
            }
        } );

        tv_min_value.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable.toString().trim().equals( "" )) {
                        min_level4 = 0;
                    } else {
                        min_level4 = Integer.parseInt( editable.toString() );
                    }
                } catch (NumberFormatException e) {
                }
            }
        } );

        iv_max_minus.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minus button stops at 1, and since it tests for exactly 1, a lower typed
                // value can still go down.
                if (max_level4 == 1) {

                } else {
                    max_level4--;
                    tv_max_value.setText( "" + max_level4 );
                }
            }
        } );

        iv_max_plus.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plus button stops at 999 by the same exact test.
                if (max_level4 == 999) {

                } else {
                    max_level4++;
                    tv_max_value.setText( "" + max_level4 );
                }
            }
        } );

        iv_min_minus.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (min_level4 == 1) {

                } else {
                    min_level4--;
                    tv_min_value.setText( "" + min_level4 );
                }
            }
        } );

        iv_min_plus.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (min_level4 == 999) {

                } else {
                    min_level4++;
                    tv_min_value.setText( "" + min_level4 );
                }
            }
        } );

        tv_ok_custom.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Order matters: max below min is reported first, so min 0 with max 5 passes this
                // test and gets the zero message. For example, min 10 and max 50 pass both checks.
                if (max_level4 < min_level4) {
                    Toast.makeText( getApplicationContext(), "Max value always bigger then Min value", Toast.LENGTH_LONG ).show();
                } else if (max_level4 != 0 && min_level4 != 0) {
                    Intent intent = new Intent( activity, QuizActivity.class );
                    intent.putExtra( "operation", operator );
                    // The next screen receives this level plus one, along with the chosen range.
                    intent.putExtra( "level", getIntent().getIntExtra( "level", 1 ) + 1 );
                    intent.putExtra( "max", max_level4 );
                    intent.putExtra( "min", min_level4 );
                    startActivity( intent );
                    finish();
                    customDialog.dismiss();
                } else {
                    Toast.makeText( getApplicationContext(), "You cannot set value zero", Toast.LENGTH_LONG ).show();
                }
            }
        } );

        customDialog.show();
    }

    /**
     * Moves current_question forward and plays the swipe; the next question appears only when the
     * animation ends.
     */
    public void swipeQue()
    {
        try
        {
            final Animation animation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.que_swipe );
            // One animation instance drives all three views, so its single end callback serves
            // them all.
            llQuestion.startAnimation(animation);
            tv_equal_display.startAnimation(animation);
            edtAns.startAnimation(animation);

            // Increased before nextQuestion runs, so newQuestion reads the next entry.
            current_question++;
            // Skip stays off during the swipe; newQuestion turns it back on.
            tv_skip_quiz.setEnabled( false );

            // The listener is attached after start, which still works because the end is reported
            // later on the main thread.
            animation.setAnimationListener( new Animation.AnimationListener() {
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
            } );

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * While back_handle is false the press is dropped. Otherwise the countdown and music stop
     * before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (back_handle) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            Utils.stopMusic( this );
            if (null != timer_count) {
                timer_count.cancel();
                timer_count.purge();
            }
            super.onBackPressed();
        }
    }

    /**
     * Asks Utils to check the background music and passes the screen's simple class name to its
     * analytics call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.checkBackMusic( activity );
        Utils.firebaseAnalysis(activity,getClass().getSimpleName());

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Utils.stopBackMusic( activity );
        Utils.stopMusic( activity );

    }

    /**
     * Sound is stopped on every pause, not only when the user leaves with home.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Utils.stopMusic( activity );
        Utils.stopBackMusic( activity );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the countdown's ticks would keep updating views and counters after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Pairs the fixed table number with each drawn multiplier; for example, table 7 with draws 3,
     * 10 and so on gives 7 × 3 = 21 first, then 7 × 10 = 70.
     */
    private void makeTable() {
        for (int i=0; i<randomNumbers.size(); i++){

         number2=randomNumbers.get(i);
            Log.e("random numbers ", String.valueOf(number2));
            LearningTables learningTables=new LearningTables();

            learningTables.setNumber1(number1);
            learningTables.setNumber2(number2);
            // The product is stored once here, and both the answer watcher and the result rows
            // read it.
            learningTables.setCorrectAnswer(learningTables.getNumber1()*learningTables.getNumber2());
            // 0 marks "not yet answered" until updateAnswer overwrites it.
            learningTables.setUserAnswer(0);
            learningTablesList.add(learningTables);
        }

    }

    /**
     * Picks one unused value from 0 to 10 and records it in both lists.
     */
    private void getRandomNumberForTable()
    {
        Random random=new Random();
        // nextInt(11) yields 0 to 10; with 0 pre-seeded, only 1 to 10 are ever accepted.
        int number=random.nextInt(11);
        // A repeat retries by recursion. On the tenth call only one of eleven values is free, so
        // about eleven tries are expected.
        if (numbers.contains(number)) {
            getRandomNumberForTable();
        }
        else
        {
            Log.e("number solve", String.valueOf(number));
            numbers.add(number);
            randomNumbers.add(number);
            Log.e("list number ", String.valueOf(numbers.size()));
        }

    }

    /**
     * Counts entries whose stored answer differs from the product, so skipped and timed-out
     * questions (user answer 0) count as wrong along with typed mistakes.
     */
    private int getWrongAnswer ()
    {
        int wrongAnswer=0;
        for (int i=0; i<learningTablesList.size(); i++)
        {
            LearningTables learningTables=learningTablesList.get(i);
            // Compared with equals on the stored values, so equal answers match by value.
            if(!learningTables.getCorrectAnswer().equals(learningTables.getUserAnswer()))
            {
                wrongAnswer=wrongAnswer+1;
            }

        }
        return wrongAnswer;

    }
}
