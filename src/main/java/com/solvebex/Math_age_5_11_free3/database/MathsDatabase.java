/*
 * Keeps quiz history in a local SQLite database with one table, whose id column is an integer key
 * and whose other five columns are text. addHistory writes the five fields of a HistoryModel. The
 * three read methods map each row back to a HistoryModel by column index, and deleteAllHistory
 * empties the table. filterDateHistory matches the date exactly in SQL, while filterMonthHistory
 * loads every row and keeps those whose date text contains the given string. Raising
 * DATABASE_VERSION makes onUpgrade drop and recreate the table, which loses all stored history.
 */
package com.solvebex.Math_age_5_11_free3.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvebex.Math_age_5_11_free3.model.HistoryModel;

import java.util.ArrayList;

public class MathsDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mathsapp_db";
    /**
     * Raising this on an installed app runs onUpgrade, which deletes every stored history row.
     */
    private static final int DATABASE_VERSION = 1;

    // Table Names

    private static final String TABLE_HISTORY = "history";

    /**
     * Because the column is INTEGER PRIMARY KEY, SQLite fills it in when an insert leaves it out,
     * as addHistory does.
     */
    private static final String HISTORY_ID = "id";
    private static final String HISTORY_DATE = "history_date";
    private static final String HISTORY_LEVEL = "level";
    private static final String HISTORY_CORRECTANS = "correct_ans";
    private static final String HISTORY_BESTTIME = "best_time";
    private static final String HISTORY_OPERATOR = "operator";

    /*create table history*/
    private static final String CREATE_TABLE_HISTORY = "CREATE TABLE " + TABLE_HISTORY + "(" +
            HISTORY_ID + " INTEGER PRIMARY KEY," +
            HISTORY_DATE + " TEXT ," +
            HISTORY_LEVEL + " TEXT ," +
            HISTORY_CORRECTANS + " TEXT ," +
            HISTORY_BESTTIME + " TEXT," +
            HISTORY_OPERATOR + " TEXT" +
            ")";

    public MathsDatabase(Context context) {
        // The null factory means the default cursor is used; the file and table are made by
        // onCreate on the first getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);

        // create new tables
        onCreate(db);
    }

    //  adds a history entry
    public void addHistory(HistoryModel model) {
        // Errors are printed and swallowed, so callers cannot tell whether the row was stored;
        // db.insert also reports failure by returning -1, and that value is not checked.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(HISTORY_DATE, model.getHistory_date());
            values.put(HISTORY_LEVEL, model.getLevel());
            values.put(HISTORY_CORRECTANS, model.getCorrect_ans());
            values.put(HISTORY_BESTTIME, model.getBest_time());
            values.put(HISTORY_OPERATOR, model.getOperator());
            db.insert(TABLE_HISTORY, null, values);
            // The connection is closed after the write; the next getWritableDatabase call opens it
            // again, while the read methods leave it open.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<HistoryModel> getHistory() {
        ArrayList<HistoryModel> list = new ArrayList<>();
        String sql = "SELECT  * FROM " + TABLE_HISTORY;
        // Indexes 0 to 5 below follow the CREATE order: id, date, level, correct_ans, best_time,
        // operator. Reordering the columns would shift every field.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // On an empty table moveToFirst returns false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                HistoryModel model = new HistoryModel();
                model.setId(cursor.getString(0));
                model.setHistory_date(cursor.getString(1));
                model.setLevel(cursor.getString(2));
                model.setCorrect_ans(cursor.getString(3));
                model.setBest_time(cursor.getString(4));
                model.setOperator(cursor.getString(5));

                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public ArrayList<HistoryModel> filterDateHistory(String date1) {
        ArrayList<HistoryModel> list = new ArrayList<>();
        // The ? placeholder compares the whole date text for equality, so "12" matches only a
        // stored "12", not "120".
        String sql = "SELECT  * FROM " + TABLE_HISTORY + " WHERE " + HISTORY_DATE + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf(null) gives the text "null", so a null argument matches only rows whose
        // date is literally that text.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(date1)});
        if (cursor.moveToFirst()) {
            do {
                HistoryModel model = new HistoryModel();
                model.setId(cursor.getString(0));
                model.setHistory_date(cursor.getString(1));
                model.setLevel(cursor.getString(2));
                model.setCorrect_ans(cursor.getString(3));
                model.setBest_time(cursor.getString(4));
                model.setOperator(cursor.getString(5));

                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public ArrayList<HistoryModel> filterMonthHistory(String date1) {
        ArrayList<HistoryModel> list = new ArrayList<>();
        // No WHERE clause is used; every row is read and the filtering happens in Java below.
        String sql = "SELECT  * FROM " + TABLE_HISTORY;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                HistoryModel model = new HistoryModel();
                model.setId(cursor.getString(0));
                model.setHistory_date(cursor.getString(1));
                model.setLevel(cursor.getString(2));
                model.setCorrect_ans(cursor.getString(3));
                model.setBest_time(cursor.getString(4));
                model.setOperator(cursor.getString(5));

                // This is a substring test anywhere in the text: with "03", a date that has "03"
                // in any position matches, not only in its month part.
                if (model.getHistory_date().contains(date1)) {
                    list.add(model);
                }


            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public void deleteAllHistory() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes all rows but keeps the table; errors are printed and ignored.
            db.execSQL("delete from " + TABLE_HISTORY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
