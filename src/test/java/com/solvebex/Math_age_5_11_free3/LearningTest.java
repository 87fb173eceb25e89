/*
 * Robolectric tests for the times-table screens opened from HomeActivity's Learn Tables panel. One
 * path is the timed quiz, LearningTableDashobordActivity then LearningActivity; the other is the
 * practice pad, TablesActivity then LearningDetailsActivity. The quiz test plays ten questions,
 * then checks the scores, the single history row, the review list in the result dialog and the
 * dialog's buttons. Other tests cover the countdown with the timer on and off, and the ad shown
 * after the last question. Each quiz test sets key_timer before its screen opens.
 */
package com.solvebex.Math_age_5_11_free3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvebex.Math_age_5_11_free3.activity.HomeActivity;
import com.solvebex.Math_age_5_11_free3.activity.LearningActivity;
import com.solvebex.Math_age_5_11_free3.activity.LearningDetailsActivity;
import com.solvebex.Math_age_5_11_free3.activity.LearningTableDashobordActivity;
import com.solvebex.Math_age_5_11_free3.activity.QuizTest;
import com.solvebex.Math_age_5_11_free3.activity.TablesActivity;
import com.solvebex.Math_age_5_11_free3.database.MathsDatabase;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.model.HistoryModel;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LearningTest {

    private static void idle(long ms) {
        // Advances the paused main looper by ms, running the delayed posts and timers that fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Activity start(Intent intent) throws Exception {
        // Opens whichever activity the intent names, with that same intent, through setup and
        // visible so its views lay out.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().visible().get();
    }

    /** Home → Learn Tables → the given tile of its panel; returns the screen it opens. */
    private static Activity fromHome(int tile, Class<?> expected) throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Waits out the entry animations so the Learn Tables tile takes clicks.
        idle(5000);
        home.findViewById(R.id.tvLearnTables).performClick();
        home.findViewById(tile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(next);
    }

    private static void type(Activity a, int value) {
        for (char c : String.valueOf(value).toCharArray()) {
            // Clicks the keys with ids tv0 to tv9, one digit at a time; for example, 84 clicks tv8
            // then tv4.
            a.findViewById(a.getResources().getIdentifier("tv" + c, "id", a.getPackageName())).performClick();
        }
    }

    @Test
    public void tableQuizFromHome() throws Exception {
        // Timer off, so no countdown runs during the 2 s gaps between questions.
        SharedPreference.setPreference(RuntimeEnvironment.getApplication(), "key_timer", "0");
        Activity dash = fromHome(R.id.parent_level_quiz, LearningTableDashobordActivity.class);
        RecyclerView rv = dash.findViewById(R.id.rvLearningLevel);
        // Twenty tiles, one for each table from 1 to 20.
        assertEquals(20, rv.getAdapter().getItemCount());
        // Scrolling first makes sure the last holder is bound before it is read.
        rv.scrollToPosition(19);
        idle(100);
        assertEquals("20", ((TextView) rv.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.tvNumber)).getText().toString());
        // Position 11 is table 12, which is sent as the number extra.
        rv.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(12, next.getIntExtra("number", 0));
        Activity quiz = start(next);
        assertEquals(LearningActivity.class, quiz.getClass());
        idle(500);

        TreeSet<Integer> seen = new TreeSet<>();
        Map<Integer, Integer> wrong = new HashMap<>();
        // Questions 3, 6 and 9 wrong, 4 skipped (digits typed after the skip count for nothing),
        // the rest right after a stray digit and delete.
        for (int q = 1; q <= 10; q++) {
            assertEquals(q + "/10", text(quiz, R.id.quiz_title));
            assertEquals("12", text(quiz, R.id.tvQuizNumber1));
            // The multiplier shown for this question; the answer typed is 12 times it.
            int m = Integer.parseInt(text(quiz, R.id.tvQuizNumber2));
            seen.add(m);
            if (q == 4) {
                quiz.findViewById(R.id.tv_skip_quiz).performClick();
                type(quiz, 12 * m);
            } else if (q % 3 == 0) {
                // A wrong answer one away from the right product; for example, 12 × 7 = 84 is
                // typed as 85.
                int w = 12 * m % 10 == 9 ? 12 * m - 1 : 12 * m + 1;
                wrong.put(m, w);
                type(quiz, w);
            } else {
                // A stray 9 and then delete must leave the field empty before the real answer is
                // typed.
                type(quiz, 9);
                quiz.findViewById(R.id.ivDelete).performClick();
                assertEquals("", text(quiz, R.id.edtAns));
                type(quiz, 12 * m);
            }
            // Gives the screen time to move to the next question before the next loop pass asserts
            // its number.
            idle(2000);
        }
        // The ten questions used each multiplier from 1 to 10 exactly once.
        assertEquals(10, seen.size());
        assertEquals(1, (int) seen.first());
        assertEquals(10, (int) seen.last());
        // Three wrong answers (questions 3, 6 and 9) plus the skip on question 4 leave 6 right and
        // 4 wrong.
        assertEquals("6", text(quiz, R.id.tv_correct_ans));
        assertEquals("4", text(quiz, R.id.tv_wrong_ans));

        // One history row per finished quiz: operator Table, the table number as level and the
        // score over ten.
        List<HistoryModel> rows = new MathsDatabase(quiz).getHistory();
        assertEquals(1, rows.size());
        assertEquals("Table", rows.get(0).getOperator());
        assertEquals("12", rows.get(0).getLevel());
        assertEquals("6/10", rows.get(0).getCorrect_ans());
        assertEquals(new SimpleDateFormat("dd/MM/yy", Locale.US).format(Calendar.getInstance().getTime()),
                rows.get(0).getHistory_date());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout list = dialog.findViewById(R.id.llTables);
        // One review row per question. The typed answer shows only for the three wrong ones, not
        // for the skipped question.
        assertEquals(10, list.getChildCount());
        for (int i = 0; i < 10; i++) {
            View row = list.getChildAt(i);
            int m = Integer.parseInt(((TextView) row.findViewById(R.id.tvNumber2)).getText().toString());
            TextView user = row.findViewById(R.id.tvUserAns);
            assertEquals(String.valueOf(12 * m), ((TextView) row.findViewById(R.id.tv_correct_ans)).getText().toString());
            assertEquals(wrong.containsKey(m), user.getVisibility() == View.VISIBLE);
            if (wrong.containsKey(m)) {
                assertEquals(String.valueOf(wrong.get(m)), user.getText().toString());
            }
        }

        // The result buttons are live only after the third star (3 s).
        dialog.findViewById(R.id.tv_next_level).performClick();
        // Tapped before the stars finish, the button starts nothing.
        assertNull(shadowOf(quiz).getNextStartedActivity());
        idle(3000);
        ImageView star2 = dialog.findViewById(R.id.star_2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.star_3).getVisibility());
        // With 6 of 10 right, star 3 is showing and star 2 uses the half_star drawable.
        assertEquals(R.drawable.half_star, shadowOf(star2.getDrawable()).getCreatedFromResId());
        // Play again reopens table 12, next level opens table 13 and the menu button returns to
        // HomeActivity.
        dialog.findViewById(R.id.tv_play_again).performClick();
        assertEquals(12, shadowOf(quiz).getNextStartedActivity().getIntExtra("number", 0));
        dialog.findViewById(R.id.tv_next_level).performClick();
        assertEquals(13, shadowOf(quiz).getNextStartedActivity().getIntExtra("number", 0));
        dialog.findViewById(R.id.tv_goto_menu).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
    }

    /** Timeout after the chosen 20 s, not before; no countdown at all when the timer is off. */
    @Test
    public void countdownRunsForChosenTimeOnlyWhenOn() {
        // Twenty-second timer.
        SharedPreference.setPreference(RuntimeEnvironment.getApplication(), "key_timer", "20");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningActivity.class).putExtra("number", 3);
        Activity quiz = Robolectric.buildActivity(LearningActivity.class, intent).setup().visible().get();
        idle(500);
        assertEquals("20", text(quiz, R.id.quiz_timer));
        idle(19000);
        // After 19.5 s the display reads 01 and no timeout has been counted yet.
        assertEquals("01", text(quiz, R.id.quiz_timer));
        assertEquals("0", text(quiz, R.id.tv_wrong_ans));
        idle(1000);
        // The twentieth second runs out: one wrong answer.
        assertEquals("1", text(quiz, R.id.tv_wrong_ans));
        idle(2000);
        // The quiz then moves on to question 2.
        assertEquals("2/10", text(quiz, R.id.quiz_title));
        // An answer in the last second stops the countdown: no timeout follows it.
        for (int i = 0; i < 250 && !text(quiz, R.id.quiz_timer).equals("01"); i++) {
            // Polls in 100 ms steps, 25 s at most, until question 2's countdown reaches 01.
            idle(100);
        }
        // The right answer, 3 times the shown multiplier, typed within that last second.
        type(quiz, 3 * Integer.parseInt(text(quiz, R.id.tvQuizNumber2)));
        idle(3000);
        // Still one wrong and now on question 3, so no timeout fired after the answer.
        assertEquals("1", text(quiz, R.id.tv_wrong_ans));
        assertEquals("3/10", text(quiz, R.id.quiz_title));

        // Timer off, then a new screen is opened with the same intent.
        SharedPreference.setPreference(quiz, "key_timer", "0");
        quiz = Robolectric.buildActivity(LearningActivity.class, intent).setup().visible().get();
        idle(500);
        assertEquals("0", text(quiz, R.id.quiz_timer));
        // Two minutes idle bring no timeout and no move off question 1.
        idle(120000);
        assertEquals("0", text(quiz, R.id.tv_wrong_ans));
        assertEquals("1/10", text(quiz, R.id.quiz_title));
        assertFalse(quiz.isFinishing());
        // With no countdown, back still leaves.
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void adShownAfterTheLastQuestionLeadsToTheResult() throws Exception {
        SharedPreference.setPreference(RuntimeEnvironment.getApplication(), "key_timer", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningActivity.class).putExtra("number", 3);
        Activity quiz = Robolectric.buildActivity(LearningActivity.class, intent).setup().get();
        // The ad helper is attached before any question is played.
        QuizTest.LoadedAd ad = QuizTest.LoadedAd.in(quiz);
        idle(500);
        // Skips all ten questions, 2 s apart, to reach the end of the quiz.
        for (int q = 1; q <= 10; q++) {
            quiz.findViewById(R.id.tv_skip_quiz).performClick();
            idle(2000);
        }
        ad.dismissOpensTheResult(quiz);
    }

    @Test
    public void tablePracticeFromHome() throws Exception {
        // Reached through the learn tile of the Learn Tables panel.
        Activity tables = fromHome(R.id.parent_level_table_learn, TablesActivity.class);
        RecyclerView rv = tables.findViewById(R.id.rvLearningLevel);
        assertEquals(20, rv.getAdapter().getItemCount());
        // Position 6 is table 7.
        rv.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent next = shadowOf(tables).getNextStartedActivity();
        assertEquals(LearningDetailsActivity.class.getName(), next.getComponent().getClassName());
        Activity learn = start(next);
        LinearLayout rows = learn.findViewById(R.id.llQuestion);
        View keyboard = learn.findViewById(R.id.keyboard);
        // After n - 1 right answers there are n rows, and the newest one asks 7 × n.
        for (int n = 1; n <= 9; n++) {
            assertEquals(n, rows.getChildCount());
            assertEquals("7", ((TextView) rows.getChildAt(n - 1).findViewById(R.id.tvNumber1)).getText().toString());
            assertEquals(String.valueOf(n), ((TextView) rows.getChildAt(n - 1).findViewById(R.id.tvNumber2)).getText().toString());
            // Types 7 × n with the keyboard's key_ digit ids.
            for (char c : String.valueOf(7 * n).toCharArray()) {
                keyboard.findViewById(learn.getResources().getIdentifier("key_" + c, "id", learn.getPackageName())).performClick();
            }
        }
        // Nine right answers bring up the tenth row, 7 × 10.
        assertEquals(10, rows.getChildCount());
        TextView answer = rows.getChildAt(9).findViewById(R.id.edtAns);
        // Typing 7 then delete empties the answer field.
        keyboard.findViewById(R.id.key_7).performClick();
        assertEquals("7", answer.getText().toString());
        keyboard.findViewById(R.id.key_delete).performClick();
        assertEquals("", answer.getText().toString());
        // 73, a two-digit wrong answer, clears the field and adds no row.
        keyboard.findViewById(R.id.key_7).performClick();
        keyboard.findViewById(R.id.key_3).performClick();
        assertEquals("", answer.getText().toString());
        assertEquals(10, rows.getChildCount());
        // The right answer 70 stays in the field, and no eleventh row follows it.
        keyboard.findViewById(R.id.key_7).performClick();
        keyboard.findViewById(R.id.key_0).performClick();
        assertEquals("70", answer.getText().toString());
        assertEquals(10, rows.getChildCount());
    }
}
