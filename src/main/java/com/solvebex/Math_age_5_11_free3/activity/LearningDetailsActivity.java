/*
 * Builds a growing multiplication table for one number. Each row shows number1 × number2 and has
 * an answer field that the custom on-screen keyboard types into. `number1` comes from the "number"
 * intent extra, and `number2` counts up from 1 as rows are added. A watcher on each answer field
 * clears any input that stops matching the answer's digits, and an exact match appends the next
 * row.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.MathsDatabase;
import com.solvebex.Math_age_5_11_free3.util.MyKeyboard;
import com.solvebex.Math_age_5_11_free3.utility.TitleTextView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.text.DecimalFormat;
import java.util.Timer;

public class LearningDetailsActivity extends AppCompatActivity {

    Activity activity;

    LinearLayout llParent;

    TextView tvNumber1, tvNumber2;

    EditText edtAnswer;

    TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv0;

    Handler handler;

    int animation_count;

    ScrollView scrollView;

    MyKeyboard keyboard;

    /**
     * `number1` is the table being practised, and `number2` is the multiplier for the next row to
     * build, incremented each time a row is added.
     */
    int number1 = 1, number2 = 1;

    /**
     * Product expected for the most recently built row.
     */
    int ans = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_details);

        init();
        initKeyboard();

    }

    private void init() {
        activity = this;
        llParent = findViewById(R.id.llQuestion);
        // Without the extra, the table for 1 is used.
        if (getIntent().hasExtra("number")) {
            number1 = getIntent().getIntExtra("number", 1);
        }
        scrollView = findViewById(R.id.scrollview);
        tv_correct_ans = findViewById(R.id.tv_correct_ans);
        tv_wrong_ans = findViewById(R.id.tv_wrong_ans);

        // The keyboard must be found before nextQuestion runs, because nextQuestion connects it to
        // the new row's field.
        keyboard = findViewById(R.id.keyboard);
        nextQuestion();
    }

    /**
     * Inflates one row, fills in both numbers, stores their product in `ans` and points the
     * keyboard's input connection at this row's EditText, so that keys go only to the newest row.
     */
    private void nextQuestion() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.raw_learning_tables, null);
        tvNumber1 = view.findViewById(R.id.tvNumber1);
        tvNumber2 = view.findViewById(R.id.tvNumber2);
        edtAnswer = view.findViewById(R.id.edtAns);

        tvNumber1.setText(String.valueOf((number1)));
        tvNumber2.setText(String.valueOf(number2));
        ans = (number1 * number2);
        InputConnection ic = edtAnswer.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);


        // Posting delays the scroll until after the new row has been laid out, so that scrolling
        // to the bottom brings it into view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An exact match shows a toast and builds the next row; an empty field is left
                // alone.
                if (String.valueOf(s).equals(String.valueOf(ans))) {
                    Toast.makeText(activity, "answer match", Toast.LENGTH_SHORT).show();
                    nextQuestion();
                } else if (String.valueOf(s).isEmpty()) {
                } else {
                    // Checks the input as a prefix of the answer, digit by digit. With an answer
                    // of 12, typing "1" is kept, but "13" differs at index 1 and the field is
                    // cleared.
                    for (int i = 0; i < s.length(); i++) {
                        if (String.valueOf(ans).charAt(i) == s.charAt(i)) {
                        } else {
                            edtAnswer.getText().clear();
                            edtAnswer.clearFocus();
                            edtAnswer.requestFocus();
                        }
                    }
                }
            }
        });
        // Rows are attached for multipliers 1 through 10; on the call where `number2` is already
        // 11, the inflated row is not added to the layout.
        if (number2 <= 10) {
            number2++;
            llParent.addView(view);
        }
    }


    private void initKeyboard() {
    }

    int max_level4 = 100;
    int min_level4 = 1;
    boolean back_handle = true;
    int total_que = 1;
    TitleTextView quiz_title, quiz_title_level, quiz_timer, tv_next_level, tv_skip_quiz, tv_play_again, tv_goto_menu, tv_correct_ans, tv_wrong_ans;
    int timer;
    private LinearLayout llQuestions;
    ConstraintLayout clTrue, clFalse;
    String operator;
    private boolean isAnswerTrue;
    MathsDatabase database;
    double ans_divide = 0.0;
    AppCompatImageView iv_back_quiz;
    int min = 1, max = 20;
    int correct_ans_count = 0, wrong_ans_count = 0;
    int total_time = 0;
    Dialog dialog;
    DecimalFormat precision = new DecimalFormat("0.00");
    Timer timer_count;
    String title = "";
    boolean fb_ad_display = false;
    private InterstitialAd mInterstitialAd;
}
