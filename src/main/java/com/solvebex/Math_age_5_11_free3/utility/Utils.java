/*
 * Static helpers shared by the app's screens, covering sound playback, volume, analytics, network
 * checks, date arithmetic for purchase and subscription timing, and hiding the keyboard. Sound
 * uses two shared static players: other_mp for short effects and mp for a looping background
 * track. Every sound method reads the key_press preference, and only the value "t" lets sound
 * play. The date helpers format and parse strings with SimpleDateFormat in Locale.US, and they
 * return a fallback value such as 0, false or an empty string when parsing or formatting throws.
 */
package com.solvebex.Math_age_5_11_free3.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Utils {
    private static final String TAG = Utils.class.getName();
    /**
     * Asset file names for playSound; each is opened from the app's assets folder, so every name
     * must match an asset exactly.
     */
    public static String BALLON_BLAST = "balloon.mp3";
    public static String LETS_PLAY = "lets_play.mp3";
    public static String MENU_CLICK = "menu_button_click.mp3";
    public static String RIGHT_ANS = "right.mp3";
    public static String STAR_SHINE = "star_shine.mp3";
    public static String TIMER_TICK = "timer_tick.mp3";
    public static String WRONG_ANS = "wrong.mp3";
    /**
     * Player for short effects; playSound releases and replaces it on every call, so it is null
     * only before the first effect.
     */
    public static MediaPlayer other_mp;
    /**
     * Player for the background track, created once and reused through reset rather than replaced.
     */
    public static MediaPlayer mp = new MediaPlayer();
    public static MediaPlayer Timer_MP = new MediaPlayer();
    public static String MyDate = "0";
    public static int ads_count = 0;
    public static boolean isSubscribe = false;

    public static void playSound(Context context, String filename) {
        try {
            if (filename.equals(TIMER_TICK)) {
                Log.e("TimerMusic", "=>Play");
            }
            // One effect plays at a time: the previous player is released before a new one starts.
            if (other_mp != null) {
                other_mp.release();
            }
            other_mp = new MediaPlayer();
            // The key_press preference defaults to "t", so sound stays on until some other value
            // is stored.
            if (SharedPreference.getPreference(context, "key_press", "t").equals("t")) {
                if (other_mp.isPlaying()) {
                    other_mp.pause();
                    other_mp.reset();
                }

                try {
                    AssetFileDescriptor afd = context.getAssets().openFd(filename);
                    other_mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    other_mp.prepare();
                    // Playback is started from the prepared callback rather than straight after
                    // prepare.
                    other_mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            Utils.other_mp.start();
                        }
                    });
                    other_mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopMusic(Context context) {
        try {
            Log.e("TimerMusic", "=>Stop");
            // Only an effect that exists and is playing is stopped, and only while sound is
            // enabled; reset returns the player to idle, and the next playSound builds a new
            // player anyway.
            if (SharedPreference.getPreference(context, "key_press", "t").equals("t") && other_mp != null && other_mp.isPlaying()) {
                other_mp.pause();
                other_mp.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void backgroundMusic( final Context context) {
        try {
            if (SharedPreference.getPreference(context, "key_press", "t").equals("t")) {
                if (mp.isPlaying()) {
                    mp.pause();
                }
                // Reset runs whether or not the track was playing, because a player that already
                // holds a data source rejects another setDataSource.
                mp.reset();
                try {
                    AssetFileDescriptor afd = context.getAssets().openFd("background.mp3");
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mp.prepare();
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    // On completion the whole load-and-prepare cycle runs again, which loops the
                    // track for as long as sound stays enabled.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            backgroundMusic(context);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mp != null) {
                mp.pause();
                mp.reset();
            } else {
                mp = new MediaPlayer();
                mp.pause();
                mp.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopBackMusic(Context context) {
        try {
            if (SharedPreference.getPreference(context, "key_press", "t").equals("t") && mp != null && mp.isPlaying()) {
                mp.pause();
                mp.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the background track when sound is enabled and mp exists but is not playing, for
     * example after stopBackMusic has reset it.
     */
    public static void checkBackMusic(Context context) {
        try {
            if (SharedPreference.getPreference(context, "key_press", "t").equals("t") && mp != null && !mp.isPlaying()) {
                backgroundMusic(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getVolume(Context context) {
        try {
            if (SharedPreference.getPreference(context, "key_press", "t").equals("t")) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    // Flag 0 sets the music stream to its maximum without showing the system
                    // volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                }
            }
            // This call happens even when sound is disabled, because backgroundMusic checks the
            // preference itself and silences the player in that case.
            backgroundMusic(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void firebaseAnalysis(Context context, String screen_name) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // The cast needs an Activity; any other Context throws ClassCastException, which is
            // caught and printed, so no screen is recorded.
            firebaseAnalytics.setCurrentScreen((Activity) context, screen_name, screen_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports true when an active network exists, and also when the connectivity service
        // cannot be obtained.
        if (cm == null || cm.getActiveNetworkInfo() != null) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Both strings use dd-MM-yyyy, and the result is fromDate minus toDate: if fromDate is three
     * days after toDate it returns 3, if earlier a negative count, and 0 if either string fails to
     * parse.
     */
    public static long getDaysBetweenDates(String toDate, String fromDate) {
        SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        long days = 0;
        try {
            days = getUnitBetweenDates(formater.parse(toDate), formater.parse(fromDate), TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        // TimeUnit.convert truncates toward zero, so a 36-hour gap gives 1 day.
        return unit.convert(endDate.getTime() - startDate.getTime(), TimeUnit.MILLISECONDS);
    }

    public static String getCurrentDate(String date_format) {
        String str = "";
        try {
            // The result always uses the pattern dd-MMM-yyyy HH:mm:ss in UTC, whatever date_format
            // holds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String getYesterDay(String date_format) {
        String yesterday = "";
        try {
            Calendar cal = Calendar.getInstance();
            // Field 5 is Calendar.DATE, so this moves the local calendar back one day and rolls
            // month and year as needed.
            cal.add(5, -1);
            return new SimpleDateFormat(date_format, Locale.US).format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return yesterday;
        }
    }

    public static String getPurchaseDate(String date_format) {
        String purchase_date = "";
        try {
            Calendar cal = Calendar.getInstance();
            // Field 2 is Calendar.MONTH, so the result is one month ahead; from the 31st of a
            // month followed by a 30-day month it lands on the 30th.
            cal.add(2, 1);
            return new SimpleDateFormat(date_format, Locale.US).format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return purchase_date;
        }
    }

    /**
     * Returns true when today is on or before the stored purchase_date, and false when today is
     * later; if no purchase_date is stored, today's date is used in its place, and any exception
     * leaves the result false.
     */
    public static boolean compareDateForSubscribe(Context context) {
        boolean flag = false;
        try {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date strCurrentDate = formater.parse(getCurrentDate("yyyy-MM-dd"));
            Date previousDate = formater.parse(SharedPreference.getPreference(context, "purchase_date", getCurrentDate("yyyy-MM-dd")));
            Log.e("Compare1", strCurrentDate.toString());
            Log.e("Compare2", previousDate.toString());
            if (strCurrentDate.after(previousDate)) {
                System.out.println("Date1 is after Date2");
            }
            if (strCurrentDate.before(previousDate)) {
                System.out.println("Date1 is before Date2");
                flag = true;
            }
            if (strCurrentDate.equals(previousDate)) {
                System.out.println("Date1 is equal Date2");
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Counts whole days from purchase_date, given as dd-MMM-yyyy HH:mm:ss, to now; the current
     * time is formatted in UTC and parsed back to get the comparison instant, and any parse error
     * returns 0.
     */
    public static int getDays(Context context, String purchase_date) {
        int days = 0;
        try {
            SimpleDateFormat formater = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
            Date previousDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).parse(purchase_date);
            formater.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date CurrentDate = formater.parse(formater.format(new Date()));
            Log.e(TAG, "getDays:Utils" + CurrentDate.getTime() + ":" + previousDate.getTime());
            long diff = CurrentDate.getTime() - previousDate.getTime();
            TimeUnit.MILLISECONDS.toSeconds(diff);
            TimeUnit.MILLISECONDS.toMinutes(diff);
            TimeUnit.MILLISECONDS.toHours(diff);
            // toDays truncates, so a 47-hour difference gives 1, and a purchase date in the future
            // gives 0 or a negative number.
            days = (int) TimeUnit.MILLISECONDS.toDays(diff);
            Log.e(TAG, "getDays:days:" + days);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getDays:error:" + e.getMessage());
        }
        return days;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in so that getWindowToken has an
        // object to be called on.
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
