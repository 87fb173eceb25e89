/*
 * Robolectric tests drive TrueFalseActivity, where each question shows two numbers, an operator
 * and a candidate answer that the player marks true or false, or skips. setUp stores a "key_timer"
 * preference of "0" before every test, and the countdown test overwrites it with "2" before
 * building its activity. Activities are built from Home's menu clicks or from an Intent made by
 * advance. The tests then click answers or skip and run the main looper so queued and delayed
 * steps move the quiz on. QuizTest's helpers are used to idle the looper, to check the saved
 * four-right-one-wrong result and to follow the ad path.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.utility.Utils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrueFalseTest {

    /**
     * The application context is used both for preferences and for building Intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SharedPreference.setPreference(context, "key_timer", "0");
    }

    /**
     * Throws NumberFormatException, failing the test, if the view text is not a plain integer.
     */
    private static int number(TextView view) {
        return Integer.parseInt(view.getText().toString());
    }

    /** The "Advance" round of the given operation, as Home starts it. */
    private TrueFalseActivity advance(String operation) {
        Intent intent = new Intent(context, TrueFalseActivity.class);
        intent.putExtra("operation", operation);
        // Level 5 is the value Home puts in the Intent for Advance, as the first test asserts.
        intent.putExtra("level", 5);
        return Robolectric.buildActivity(TrueFalseActivity.class, intent).setup().get();
    }

    @Test
    public void advanceFromHomeRunsFiveTrueFalseQuestions() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        QuizTest.idle(5000);
        home.findViewById(R.id.parent_menu_addition).performClick();
        home.findViewById(R.id.parent_level_advance).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TrueFalseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("level", 0));
        // isSubscribe is a static field, so this value outlives the test unless something resets
        // it.
        Utils.isSubscribe = true;
        TrueFalseActivity a = Robolectric.buildActivity(TrueFalseActivity.class, intent).setup().get();
        assertEquals("+", a.tvOperator.getText().toString());

        for (int q = 1; q <= 5; q++) {
            assertEquals(q + "/5", a.quiz_title.getText().toString());
            // For example, 3 and 4 with 7 shown gives right = true, so True is clicked; with 8
            // shown, False is clicked.
            boolean right = number(a.tvNumber1) + number(a.tvNumber2) == number(a.tv_ans_display);
            // Skipping question 2 while answering the other four correctly gives the four-right,
            // one-wrong result checked after the loop.
            if (q == 2) {
                a.tv_skip_quiz.performClick();
            } else {
                a.findViewById(right ? R.id.clQuestionTrue : R.id.clQuestionFalse).performClick();
            }
            // The looper runs 3000 ms between clicks so the delayed move to the next question
            // happens before its title is checked.
            QuizTest.idle(3000);
        }
        QuizTest.fourRightOneWrongSaved(a.tv_correct_ans, a.tv_wrong_ans, "Advance");
    }

    @Test
    public void adShownAfterTheLastQuestionLeadsToTheResult() throws Exception {
        TrueFalseActivity a = advance("+");
        // The ad helper is set up before any question, so it is in place when the fifth skip ends
        // the round.
        QuizTest.LoadedAd ad = QuizTest.LoadedAd.in(a);
        for (int q = 1; q <= 5; q++) {
            a.tv_skip_quiz.performClick();
            QuizTest.idle(3000);
        }
        ad.dismissOpensTheResult(a);
    }

    @Test
    public void skipStopsTheCountdownAndTimeoutDisablesTheAnswers() throws Exception {
        // The preference is set before advance so the activity sees the 2-second timer when it is
        // created.
        SharedPreference.setPreference(context, "key_timer", "2");
        TrueFalseActivity a = advance("+");
        try {
            a.tv_skip_quiz.performClick();
            // Waiting 2300 ms, past the 2-second limit, shows the skipped first question's
            // countdown added no second wrong answer.
            Thread.sleep(2300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1", a.tv_wrong_ans.getText().toString());
            QuizTest.idle(3000);
            assertEquals("2/5", a.quiz_title.getText().toString());
            // Polls for up to 80 × 50 ms = 4 s for question 2's countdown to expire and raise the
            // wrong count to 2.
            for (int i = 0; i < 80 && a.tv_wrong_ans.getText().toString().equals("1"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("2", a.tv_wrong_ans.getText().toString());
            assertFalse(a.findViewById(R.id.clQuestionTrue).isEnabled());
            assertFalse(a.findViewById(R.id.clQuestionFalse).isEnabled());
            assertFalse(a.tv_skip_quiz.isEnabled());
        } finally {
            // Cancelling in finally stops a running countdown even when an assertion above fails.
            a.timer_count.cancel();
        }
    }

    /** A false statement shows neither the answer nor, on a custom range far from it, a value more than 10 away. */
    @Test
    public void customRangeSetsTheNumbersAndFalseStatementsNeverShowTheRealAnswer() throws Exception {
        // isAnswerTrue is private, so it is read through reflection.
        Field isAnswerTrue = TrueFalseActivity.class.getDeclaredField("isAnswerTrue");
        isAnswerTrue.setAccessible(true);
        // A small range makes a random operand often equal the answer; on 20 to 40 a difference lies far below min.
        for (String[] range : new String[][]{{"+", "1", "3"}, {"-", "1", "3"}, {"*", "1", "3"}, {"-", "20", "40"}}) {
            String op = range[0];
            int min = Integer.parseInt(range[1]), max = Integer.parseInt(range[2]);
            // Only the 20 to 40 range counts as far.
            boolean far = min > 1;
            Intent intent = new Intent(context, TrueFalseActivity.class).putExtra("operation", op)
                    .putExtra("level", 4).putExtra("min", min).putExtra("max", max);
            TrueFalseActivity a = Robolectric.buildActivity(TrueFalseActivity.class, intent).setup().get();
            assertEquals("Level 4", a.quiz_title_level.getText().toString());
            int falses = 0;
            // 300 questions per range, with the falses > 50 check below, make sure false
            // statements were actually produced and checked.
            for (int i = 0; i < 300; i++) {
                a.nextQuestion();
                assertTrue(a.number1 >= min && a.number1 <= max && a.number2 >= min && a.number2 <= max);
                if (!isAnswerTrue.getBoolean(a)) {
                    falses++;
                    // The message names the operator and operands so a failing case can be
                    // reproduced.
                    assertNotEquals(op + " " + a.number1 + "," + a.number2, a.ans, number(a.tv_ans_display));
                    // For example, 25 − 23 gives 2, so a false value must lie between −8 and 12
                    // even though that is far below min.
                    assertTrue(!far || Math.abs(number(a.tv_ans_display) - a.ans) <= 10);
                }
            }
            assertTrue(falses > 50);
        }
    }
}
