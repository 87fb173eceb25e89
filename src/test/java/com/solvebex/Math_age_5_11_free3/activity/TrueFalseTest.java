package com.solvebex.Math_age_5_11_free3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.MathsDatabase;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.model.HistoryModel;
import com.solvebex.Math_age_5_11_free3.utility.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrueFalseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SharedPreference.setPreference(context, "key_timer", "0");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int number(TextView view) {
        return Integer.parseInt(view.getText().toString());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void advanceFromHomeRunsFiveTrueFalseQuestions() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(5000);
        home.findViewById(R.id.parent_menu_addition).performClick();
        home.findViewById(R.id.parent_level_advance).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TrueFalseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("level", 0));
        Utils.isSubscribe = true;
        TrueFalseActivity a = Robolectric.buildActivity(TrueFalseActivity.class, intent).setup().get();
        assertEquals("+", a.tvOperator.getText().toString());

        for (int q = 1; q <= 5; q++) {
            assertEquals(q + "/5", a.quiz_title.getText().toString());
            boolean right = number(a.tvNumber1) + number(a.tvNumber2) == number(a.tv_ans_display);
            if (q == 2) {
                a.tv_skip_quiz.performClick();
            } else {
                a.findViewById(right ? R.id.clQuestionTrue : R.id.clQuestionFalse).performClick();
            }
            idle(3000);
        }
        assertEquals("4", a.tv_correct_ans.getText().toString());
        assertEquals("1", a.tv_wrong_ans.getText().toString());
        List<HistoryModel> history = new MathsDatabase(context).getHistory();
        assertEquals(1, history.size());
        assertEquals("Advance", history.get(0).getLevel());
        assertEquals("4/5", history.get(0).getCorrect_ans());
        assertEquals("+", history.get(0).getOperator());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(" : 4", text(d, R.id.tv_result_right));
        assertEquals(" : 1", text(d, R.id.tv_result_wrong));
    }

    @Test
    public void falseStatementNeverShowsTheRealAnswer() throws Exception {
        Field isAnswerTrue = TrueFalseActivity.class.getDeclaredField("isAnswerTrue");
        isAnswerTrue.setAccessible(true);
        for (String op : new String[]{"+", "-", "*"}) {
            Intent intent = new Intent(context, TrueFalseActivity.class);
            intent.putExtra("operation", op);
            intent.putExtra("level", 5);
            TrueFalseActivity a = Robolectric.buildActivity(TrueFalseActivity.class, intent).setup().get();
            // A small range makes a random operand often equal the answer.
            a.min = 1;
            a.max = 3;
            int falses = 0;
            for (int i = 0; i < 300; i++) {
                a.nextQuestion();
                if (!isAnswerTrue.getBoolean(a)) {
                    falses++;
                    assertNotEquals(op + " " + a.number1 + "," + a.number2, a.ans, number(a.tv_ans_display));
                }
            }
            assertTrue(falses > 50);
        }
    }
}
