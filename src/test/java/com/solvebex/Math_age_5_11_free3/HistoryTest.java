/*
 * Robolectric tests for HistoryActivity's list, paging, delete-all dialog and date filters, using
 * rows written straight into MathsDatabase. A page holds ten rows. The tv_history_count label
 * reads first to last of total, each padded to two digits, and the arrows stop at the first and
 * last page instead of wrapping. After rows are added the activity is opened again, because the
 * expectations show it reads the database when it opens.
 */
package com.solvebex.Math_age_5_11_free3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvebex.Math_age_5_11_free3.activity.HistoryActivity;
import com.solvebex.Math_age_5_11_free3.database.MathsDatabase;
import com.solvebex.Math_age_5_11_free3.model.HistoryModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Stores n rows dated the given number of days before today, as the app dates them. */
    private static void add(int n, int daysAgo) {
        // Shifts today back daysAgo days and formats that day as dd/MM/yy, the text the app
        // compares against.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        MathsDatabase db = new MathsDatabase(RuntimeEnvironment.getApplication());
        for (int i = 0; i < n; i++) {
            HistoryModel model = new HistoryModel();
            model.setHistory_date(new SimpleDateFormat("dd/MM/yy", Locale.US).format(c.getTime()));
            model.setLevel("1");
            model.setCorrect_ans("3/5");
            model.setBest_time("4");
            model.setOperator("+");
            db.addHistory(model);
        }
    }

    private static Activity open() {
        // visible() attaches the window so the RecyclerView lays out rows and getChildAt returns
        // them. The idle runs work posted during startup.
        Activity a = Robolectric.buildActivity(HistoryActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void click(Activity a, int id, String pager, int shown) {
        // Clicks the control, lets the main looper settle, then checks the pager label and the
        // number of rows the adapter holds.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pager, ((TextView) a.findViewById(R.id.tv_history_count)).getText().toString());
        assertEquals(shown, ((RecyclerView) a.findViewById(R.id.rv_history)).getAdapter().getItemCount());
    }

    @Test
    public void pagesAndDeleteAll() {
        Activity history = open();
        // The database starts empty, so the empty notice shows.
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_empty_history).getVisibility());

        add(15, 0);
        history = open();
        assertEquals(View.GONE, history.findViewById(R.id.tv_empty_history).getVisibility());
        View row = ((RecyclerView) history.findViewById(R.id.rv_history)).getChildAt(0);
        assertEquals("3/5", ((TextView) row.findViewById(R.id.raw_history_result)).getText().toString());
        // Left on the first page stays there: 01 to 10 of 15, ten rows.
        click(history, R.id.iv_history_left, "01 to 10 of 15", 10);
        // With 15 rows, page two holds rows 11 to 15, five rows. Pressing right again stays on
        // that page.
        click(history, R.id.iv_history_right, "11 to 15 of 15", 5);
        click(history, R.id.iv_history_right, "11 to 15 of 15", 5);
        click(history, R.id.iv_history_left, "01 to 10 of 15", 10);

        history.findViewById(R.id.history_title_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps all 15 rows.
        dialog.findViewById(R.id.tv_delete_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(15, new MathsDatabase(history).getHistory().size());

        history.findViewById(R.id.history_title_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_yes).performClick();
        // Yes deletes every row. Pressing an arrow afterwards refreshes the label to 00 to 00 of
        // 00, with all three numbers padded.
        assertEquals(0, new MathsDatabase(history).getHistory().size());
        click(history, R.id.iv_history_right, "00 to 00 of 00", 0);
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_empty_history).getVisibility());
    }

    @Test
    public void pageArithmeticOver23Rows() {
        // 23 rows make three pages of 10, 10 and 3.
        add(23, 0);
        Activity history = open();
        click(history, R.id.iv_history_right, "11 to 20 of 23", 10);
        // Last page: (23 - 20) = 3 rows, labelled 21 to 23.
        click(history, R.id.iv_history_right, "21 to 23 of 23", 3);
        click(history, R.id.iv_history_left, "11 to 20 of 23", 10);
        click(history, R.id.iv_history_left, "01 to 10 of 23", 10);
        // Left on page one stays there.
        click(history, R.id.iv_history_left, "01 to 10 of 23", 10);
    }

    @Test
    public void filters() {
        // One row today, 2 from three days back, 4 from twenty days back and 8 from over a year
        // back: 15 rows in all.
        add(1, 0);
        add(2, 3);
        add(4, 20);
        add(8, 366);
        SimpleDateFormat month = new SimpleDateFormat("/MM/yy", Locale.US);
        Calendar c = Calendar.getInstance();
        String thisMonth = month.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, -3);
        // The month filter matches rows whose /MM/yy suffix equals today's. Today's row always
        // counts; the 3-day and 20-day rows count only if they fall in this calendar month. For
        // example, on the 10th of a month, 3 days back is in the month and 20 days back is not, so
        // inMonth is 1 + 2 = 3.
        int inMonth = 1 + (month.format(c.getTime()).equals(thisMonth) ? 2 : 0);
        // 17 more days puts c at 20 days back in total, the date of the 4-row batch.
        c.add(Calendar.DAY_OF_YEAR, -17);
        inMonth += month.format(c.getTime()).equals(thisMonth) ? 4 : 0;

        Activity history = open();
        click(history, R.id.history_filter_today, "01 to 01 of 01", 1);
        // Week takes today and three days back, 1 + 2 = 3 rows; twenty days back falls outside.
        click(history, R.id.history_filter_week, "01 to 03 of 03", 3);
        click(history, R.id.history_filter_month, String.format(Locale.US, "01 to %02d of %02d", inMonth, inMonth), inMonth);
        // All counts the 15 rows, so the first page shows 10 of them.
        click(history, R.id.history_filter_All, "01 to 10 of 15", 10);
        // Only the chosen filter's background is shown.
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_filter_All_back).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.history_filter_month_back).getVisibility());
    }
}
