/*
 * Static helpers that read and write string and boolean values in one private SharedPreferences
 * file, plus key names shared with callers. Writes use apply, so they return before the data
 * reaches disk. Failures in any helper are printed and the call continues with a fallback.
 */
package com.solvebex.Math_age_5_11_free3.database;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
    public static final String MORE_URL = "MORE_URL";
    public static final String FEEDBACK_URL = "FEEDBACK_URL";
    public static final String KEY_TIMER = "key_timer";
    public static final String KEY_PRESS = "key_press";

    public static final String PURCHASE_DATE = "purchase_date";
    public static final String IS_SUBSCRIBED = "is_subscribed";

    /**
     * Every key lives in this one file; renaming it would leave values saved earlier unreachable.
     */
    private static final String PREF_NAME = "SpellingTest";

    public static String BASE64_PUBLICKEY = "YOUR_BASE64_PUBLIC_KEY";

    public static void setPreference(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            // apply updates the in-memory copy at once, so reads in this process see the value
            // right away, and the disk write finishes later.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setPreference(Context context, String key, boolean value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getPreference(Context context, String key, String default_value) {
        // If the read fails, for example because the key holds a boolean and getString throws
        // ClassCastException, "" is returned instead of default_value.
        String value = "";
        try {
            // Mode 0 is Context.MODE_PRIVATE, the same file the setters open.
            SharedPreferences edit = context.getSharedPreferences(PREF_NAME, 0);
            value = edit.getString(key, default_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean getPreference(Context context, String key, boolean default_value) {
        // On a failed read, such as a key stored as a string, this returns false whatever
        // default_value was.
        boolean value = false;
        try {
            SharedPreferences edit = context.getSharedPreferences(PREF_NAME, 0);
            value = edit.getBoolean(key, default_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
