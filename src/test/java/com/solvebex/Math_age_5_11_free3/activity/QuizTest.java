/*
 * Tests QuizActivity, which takes "operation" and "level" extras plus "min" and "max" at level 4,
 * by reading its package-visible fields and views directly. Helpers parse the two operands from
 * the display, find the options that show the right answer, and count the filled ice-cream cells.
 * They also check a round's tallies, its history row and the result dialog. LoadedAd puts a fake
 * interstitial into a screen through reflection to test the ad path. The last tests open the
 * custom-range dialog from Home and from a level-3 result and check its bounds and the level-4
 * start.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.MathsDatabase;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.model.HistoryModel;
import com.solvebex.Math_age_5_11_free3.utility.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // "0" turns the countdown off (timer_count stays null), so questions only advance when the
        // test acts.
        SharedPreference.setPreference(context, "key_timer", "0");
        // Subscribed users see no interstitial; LoadedAd.in sets this back to false for the ad
        // test.
        Utils.isSubscribe = true;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ActivityController<QuizActivity> start(String operation, int level) {
        Intent intent = new Intent(context, QuizActivity.class);
        intent.putExtra("operation", operation);
        intent.putExtra("level", level);
        return Robolectric.buildActivity(QuizActivity.class, intent).setup();
    }

    private QuizActivity quiz(String operation, int level) {
        return start(operation, level).get();
    }

    /** Level 4 on the range min to max, as the custom-range dialogs start it. */
    private QuizActivity customRange(String operation, int min, int max) {
        Intent intent = new Intent(context, QuizActivity.class);
        intent.putExtra("operation", operation);
        intent.putExtra("level", 4);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        return quizFrom(intent);
    }

    private static QuizActivity quizFrom(Intent intent) {
        return Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
    }

    /** The two operands shown in tv_quiz_display. */
    private static int[] shown(QuizActivity a) {
        // Only runs of digits are read, so the operator between the operands is skipped; a display
        // showing 12 and 7 gives {12, 7}.
        Matcher m = Pattern.compile("\\d+").matcher(a.tv_quiz_display.getText());
        assertTrue(m.find());
        int first = Integer.parseInt(m.group());
        assertTrue(m.find());
        return new int[]{first, Integer.parseInt(m.group())};
    }

    /** The options showing the answer to the operands n; a quotient must show two decimals at most. */
    private static List<TextView> showing(QuizActivity a, String op, int[] n) {
        // The tolerance of 0.0051 covers rounding to two decimals (an error of at most 0.005) plus
        // floating-point slack. For 4 / 3 = 1.333…, "1.33" is 0.0033 away and counts, while "1.34"
        // is 0.0067 away and does not. Double.parseDouble only accepts '.', so an option written
        // with a comma would throw here.
        double value = op.equals("+") ? n[0] + n[1] : op.equals("-") ? n[0] - n[1]
                : op.equals("*") ? n[0] * n[1] : (double) n[0] / n[1];
        List<TextView> hits = new ArrayList<>();
        for (TextView o : new TextView[]{a.tv_quiz_ans_1, a.tv_quiz_ans_2, a.tv_quiz_ans_3}) {
            if (Math.abs(Double.parseDouble(o.getText().toString()) - value) < 0.0051) {
                // A matching option must be an optionally negative integer with at most two
                // decimals, so "2.5" and "1.33" pass and "1.333" fails.
                assertTrue(o.getText().toString().matches("-?\\d+(\\.\\d\\d?)?"));
                hits.add(o);
            }
        }
        return hits;
    }

    /**
     * Counts child cells that have a background. The assertion requires the cells to fill in
     * row-major order with 6 per row and no gaps: a count of 8 means row 0 is full and the first
     * two cells of row 1 are filled.
     */
    private static int iceCreams(ViewGroup parent) {
        int count = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) parent.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).getBackground() != null) {
                    assertEquals(i * 6 + j, count);
                    count++;
                }
            }
        }
        return count;
    }

    /** After a round of four right and one wrong "+" answers: tallies, history row and result dialog. */
    static Dialog fourRightOneWrongSaved(TextView right, TextView wrong, String level) {
        assertEquals("4", right.getText().toString());
        assertEquals("1", wrong.getText().toString());
        // A fresh MathsDatabase reads what the activity wrote; exactly one row means the round was
        // saved once.
        List<HistoryModel> history = new MathsDatabase(RuntimeEnvironment.getApplication()).getHistory();
        assertEquals(1, history.size());
        assertEquals(level, history.get(0).getLevel());
        assertEquals("4/5", history.get(0).getCorrect_ans());
        assertEquals("+", history.get(0).getOperator());

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog tallies carry a leading " : " before the number.
        assertEquals(" : 4", text(d, R.id.tv_result_right));
        assertEquals(" : 1", text(d, R.id.tv_result_wrong));
        return d;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** An interstitial handed to a screen as if one had loaded for an unsubscribed user. */
    public static class LoadedAd extends InterstitialAd {
        /**
         * Kept so the test can fire the dismissal itself; the overrides below never pass anything
         * on to the real ad class.
         */
        FullScreenContentCallback callback;
        boolean shown;

        /**
         * getDeclaredField only looks at the screen's exact class, so the activity itself must
         * declare a field named "mInterstitialAd". Setting isSubscribe to false makes the screen
         * take its ad path.
         */
        public static LoadedAd in(Activity screen) throws Exception {
            Utils.isSubscribe = false;
            Field field = screen.getClass().getDeclaredField("mInterstitialAd");
            field.setAccessible(true);
            LoadedAd ad = new LoadedAd();
            field.set(screen, ad);
            return ad;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shown = true;
        }

        /** The ad shows in place of the result; closing it opens the result and, after the stars, frees back. */
        public void dismissOpensTheResult(Activity screen) {
            assertTrue(shown);
            // No dialog yet: the ad showed in place of the result, which only appears once the ad
            // is dismissed.
            assertNull(ShadowDialog.getLatestDialog());
            callback.onAdDismissedFullScreenContent();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Three seconds let the star animation finish before back is pressed.
            idle(3000);
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void levelOneQuizSavesHistoryShowsResultAndOpensLevelTwo() {
        QuizActivity a = quiz("+", 1);
        for (int q = 1; q <= 5; q++) {
            int[] n = shown(a);
            assertEquals(q + "/5", a.quiz_title.getText().toString());
            // Each operand is drawn as that many ice-cream cells.
            assertEquals(n[0], iceCreams(a.parent_ice_number1));
            assertEquals(n[1], iceCreams(a.parent_ice_number2));
            // Skipping question 3 counts as wrong and the other four are answered right, which
            // gives the 4 right, 1 wrong that fourRightOneWrongSaved expects.
            if (q == 3) {
                a.tv_skip_quiz.performClick();
            } else {
                showing(a, "+", n).get(0).performClick();
            }
            // Three seconds let the answer feedback end and the next question load.
            idle(3000);
        }
        Dialog d = fourRightOneWrongSaved(a.tv_correct_ans, a.tv_wrong_ans, "1");
        idle(2000);
        d.findViewById(R.id.tv_next_level).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("level", 0));
        assertEquals("+", next.getStringExtra("operation"));
        // Builds the started intent to confirm that it opens at level 2.
        assertEquals("Level 2", quizFrom(next).quiz_title_level.getText().toString());
    }

    @Test
    public void adShownAfterTheLastQuestionLeadsToTheResult() throws Exception {
        QuizActivity a = quiz("+", 1);
        LoadedAd ad = LoadedAd.in(a);
        for (int q = 1; q <= 5; q++) {
            // Skipping all five questions ends the round, which shows the loaded ad instead of the
            // result.
            a.tv_skip_quiz.performClick();
            idle(3000);
        }
        ad.dismissOpensTheResult(a);
    }

    @Test
    public void divisionWorksWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        // German formats decimals with a comma by default. showing() parses options with
        // Double.parseDouble, so at least one option must match the quotient and none may be
        // written with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            QuizActivity a = quiz("/", 1);
            assertFalse(showing(a, "/", shown(a)).isEmpty());
        } finally {
            // Restored in finally so later tests keep their own default locale.
            Locale.setDefault(before);
        }
    }

    @Test
    public void exactlyOneOptionIsTheAnswerAndDivisionMatchesItsQuotient() {
        for (String op : new String[]{"+", "-", "*", "/"}) {
            QuizActivity a = quiz(op, 3);
            // nextQuestion() is called directly, so 30 questions per operator are checked without
            // tapping or waiting.
            for (int i = 0; i < 30; i++) {
                int[] n = shown(a);
                List<TextView> hits = showing(a, op, n);
                if (op.equals("/")) {
                    // Division keeps the dividend at least as large as the divisor, and more than
                    // one option may round to the quotient.
                    assertTrue(n[0] >= n[1]);
                    assertFalse(hits.isEmpty());
                } else {
                    assertEquals(op, 1, hits.size());
                }
                a.nextQuestion();
            }
        }
        // On the range 15 to 18 a difference is far below min, and its wrong options stay near it.
        QuizActivity minus = customRange("-", 15, 18);
        for (int i = 0; i < 30; i++) {
            assertEquals(1, showing(minus, "-", shown(minus)).size());
            minus.nextQuestion();
        }
        // Short quotients such as 2.5 and 1.0 as well as 1.33 on the range 2 to 5; no wrong option
        // shows the same two decimals.
        QuizActivity a = customRange("/", 2, 5);
        for (int q = 1; q <= 5; q++) {
            List<TextView> hits = showing(a, "/", shown(a));
            // Exactly one option matches each time, and answering all five right brings the tally
            // to "5".
            assertEquals(1, hits.size());
            hits.get(0).performClick();
            idle(3000);
        }
        assertEquals("5", a.tv_correct_ans.getText().toString());
    }

    @Test
    public void starsFollowTheRightCountThenPlayAgainAndMenuWork() {
        ActivityController<QuizActivity> c = start("-", 2);
        QuizActivity a = c.get();
        int s = R.drawable.star, h = R.drawable.half_star, b = R.drawable.blank_star;
        // The row is the right count: each right answer adds half a star up to four, and five
        // gives three full stars, so 3 right gives star, half, blank.
        int[][] want = {{b, b, b}, {h, b, b}, {s, b, b}, {s, h, b}, {s, s, b}, {s, s, s}};
        int[] stars = {R.id.star_1, R.id.star_2, R.id.star_3};
        Dialog d = null;
        for (int right = 0; right <= 5; right++) {
            // The previous dialog is closed so only the newest result dialog is showing.
            if (d != null) {
                d.dismiss();
            }
            // Sets the tally directly instead of answering questions, then asks for the result.
            a.correct_ans_count = right;
            a.showResult();
            idle(3000);
            d = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 3; i++) {
                ImageView star = (ImageView) d.findViewById(stars[i]);
                assertEquals(View.VISIBLE, star.getVisibility());
                assertEquals("right " + right + " star " + (i + 1), want[right][i],
                        shadowOf(star.getDrawable()).getCreatedFromResId());
            }
        }
        d.findViewById(R.id.tv_play_again).performClick();
        // Runs the posted recreate. The controller then hands back the new instance, which starts
        // again at question 1 of the same level with a zero tally.
        idle(0);
        assertFalse(d.isShowing());
        assertTrue(a.isDestroyed());
        a = c.get();
        assertEquals("1/5", a.quiz_title.getText().toString());
        assertEquals("Level 2", a.quiz_title_level.getText().toString());
        assertEquals(0, a.correct_ans_count);

        a.showResult();
        idle(3000);
        d = ShadowDialog.getLatestDialog();
        // Menu closes the dialog and finishes the quiz.
        d.findViewById(R.id.tv_goto_menu).performClick();
        assertFalse(d.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void countdownTimesOutAsWrongAndOffMeansNone() throws Exception {
        QuizActivity off = quiz("+", 1);
        // With the timer off there is no CountDownTimer and the label reads "0".
        assertNull(off.timer_count);
        assertEquals("0", off.quiz_timer.getText().toString());

        SharedPreference.setPreference(context, "key_timer", "1");
        QuizActivity a = quiz("+", 1);
        assertEquals("1", a.quiz_timer.getText().toString());
        assertNotNull(a.timer_count);
        try {
            // Polls up to 60 times, 50 ms each, about 3 s of real time, until the wrong tally
            // leaves "0".
            for (int i = 0; i < 60 && a.tv_wrong_ans.getText().toString().equals("0"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A timeout counts as one wrong answer, shows "00" and makes the options unclickable.
            assertEquals("1", a.tv_wrong_ans.getText().toString());
            assertEquals("00", a.quiz_timer.getText().toString());
            assertFalse(a.tv_quiz_ans_1.isClickable());
        } finally {
            // Cancelled in finally so the timer cannot keep firing into other tests.
            a.timer_count.cancel();
        }
        // Two seconds after the timeout the quiz moves on to question 2, which starts a new timer
        // that is cancelled below.
        idle(2000);
        assertEquals("2/5", a.quiz_title.getText().toString());
        a.timer_count.cancel();
    }

    @Test
    public void homeCustomPanelKeepsBoundsAndStartsLevelFour() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets Home's start animations end so its menu taps take effect.
        idle(5000);
        home.findViewById(R.id.parent_menu_addition).performClick();
        // Choosing addition and then the custom level opens the range dialog with max 100 and min
        // 1.
        home.findViewById(R.id.parent_level_custom).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView max = (TextView) d.findViewById(R.id.tv_max_value);
        TextView min = (TextView) d.findViewById(R.id.tv_min_value);
        assertEquals("100", max.getText().toString());
        assertEquals("1", min.getText().toString());

        checkBounds(d, max, min);
        QuizActivity level4 = quizFrom(okStarts(home, d, max, min));
        assertEquals("Level 4", level4.quiz_title_level.getText().toString());
        // Every operand over 20 questions stays within the chosen 3 to 7 range, both ends
        // included.
        for (int i = 0; i < 20; i++) {
            assertTrue(level4.number1 >= 3 && level4.number1 <= 7);
            assertTrue(level4.number2 >= 3 && level4.number2 <= 7);
            level4.nextQuestion();
        }
    }

    @Test
    public void levelThreeNextLevelAsksRangeAndStartsLevelFour() {
        QuizActivity a = quiz("*", 3);
        a.showResult();
        idle(3000);
        // At level 3, Next Level asks for a range instead of starting level 4 directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_next_level).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView max = (TextView) d.findViewById(R.id.tv_max_value);
        TextView min = (TextView) d.findViewById(R.id.tv_min_value);
        assertEquals("100", max.getText().toString());
        assertEquals("1", min.getText().toString());

        checkBounds(d, max, min);
        Intent next = okStarts(a, d, max, min);
        assertEquals("*", next.getStringExtra("operation"));
        // The level-3 screen finishes once level 4 starts.
        assertTrue(a.isFinishing());
    }

    /** ± stay within 1–999 and leave a typed 0 or a cleared field, typing sets the values, and zero or max below min are refused. */
    private static void checkBounds(Dialog d, TextView max, TextView min) {
        d.findViewById(R.id.iv_max_plus).performClick();
        // Plus on max goes 100 → 101, and minus on min stays at the floor 1.
        assertEquals("101", max.getText().toString());
        d.findViewById(R.id.iv_min_minus).performClick();
        assertEquals("1", min.getText().toString());
        max.setText("999");
        d.findViewById(R.id.iv_max_plus).performClick();
        assertEquals("999", max.getText().toString());
        // Min is capped at 999 as well; the buttons never compare min with max, so min can exceed
        // max here.
        min.setText("999");
        d.findViewById(R.id.iv_min_plus).performClick();
        assertEquals("999", min.getText().toString());
        d.findViewById(R.id.iv_min_minus).performClick();
        assertEquals("998", min.getText().toString());
        // Minus on a max of 1 stays at 1.
        max.setText("1");
        d.findViewById(R.id.iv_max_minus).performClick();
        assertEquals("1", max.getText().toString());

        // OK with max 10 below min 50 is refused with a toast and the dialog stays open.
        max.setText("10");
        min.setText("50");
        d.findViewById(R.id.tv_ok_custom).performClick();
        assertEquals("Max value always bigger then Min value", ShadowToast.getTextOfLatestToast());
        min.setText("0");
        d.findViewById(R.id.tv_ok_custom).performClick();
        assertEquals("You cannot set value zero", ShadowToast.getTextOfLatestToast());
        // Minus on a typed 0 leaves 0, neither going negative nor snapping up to 1.
        d.findViewById(R.id.iv_min_minus).performClick();
        assertEquals("0", min.getText().toString());
        // A cleared field stays empty after minus, with no value filled in.
        max.setText("");
        d.findViewById(R.id.iv_max_minus).performClick();
        assertEquals("", max.getText().toString());
    }

    /** OK on min 3, max 7 closes the dialog and starts QuizActivity level 4 on that range. */
    private static Intent okStarts(android.app.Activity from, Dialog d, TextView max, TextView min) {
        // Null means none of the refused OKs before this started an activity.
        assertNull(shadowOf(from).getNextStartedActivity());
        min.setText("3");
        max.setText("7");
        d.findViewById(R.id.tv_ok_custom).performClick();
        assertFalse(d.isShowing());
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("level", 0));
        assertEquals(3, next.getIntExtra("min", 0));
        assertEquals(7, next.getIntExtra("max", 0));
        return next;
    }
}
