/*
 * Tests several screens and services with Robolectric by tapping views, delivering results and
 * advancing the paused main looper. They cover the subscribe flow, background music and click
 * sounds, the update check, the daily reminder alarm and its notification, and screen logging.
 * Much of the state lives in static fields on Utils (isSubscribe, mp, other_mp) and in
 * SharedPreference keys. Each test sets the fields and keys it reads before it builds the
 * activity, because the screens read them while they start.
 */
package com.solvebex.Math_age_5_11_free3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.solvebex.Math_age_5_11_free3.activity.HistoryActivity;
import com.solvebex.Math_age_5_11_free3.activity.HomeActivity;
import com.solvebex.Math_age_5_11_free3.activity.SettingsActivity;
import com.solvebex.Math_age_5_11_free3.activity.SplashScreen;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.reminder.AlarmService;
import com.solvebex.Math_age_5_11_free3.utility.Utils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Application context, used both for preference reads and writes and for looking up system
     * services.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    // Home with its start animations over, so its taps are live.
    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The main looper is paused, so delayed work that setup queues only runs when the test
        // moves its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return home;
    }

    @Test
    public void subscribeStartsSignInAndStaysUnsubscribedWithoutAccount() {
        // The flag starts true so the check below proves that the cancelled sign-in reset it.
        Utils.isSubscribe = true;
        // With this on, startActivity throws unless the intent resolves to a declared activity, so
        // the sign-in intent has to name a real component.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomeActivity home = home();
        View subscribe = home.findViewById(R.id.iv_subscribe_home);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        // Only the class-name suffix is checked, so the package of the sign-in activity does not
        // matter.
        assertTrue(signIn.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        assertEquals(9001, signIn.requestCode);
        // Delivers RESULT_CANCELED with no data, as if the user left without choosing an account.
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The static flag and the stored key must both end up false, and the icon must stay
        // visible.
        assertFalse(Utils.isSubscribe);
        assertFalse(SharedPreference.getPreference(ctx, "is_subscribed", false));
        assertEquals(View.VISIBLE, subscribe.getVisibility());
    }

    @Test
    public void subscribedUserSeesNoSubscribeIcon() {
        Utils.isSubscribe = false;
        // Only the stored key says subscribed; Home must copy it into Utils.isSubscribe and hide
        // the icon.
        SharedPreference.setPreference(ctx, "is_subscribed", true);
        HomeActivity home = home();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_subscribe_home).getVisibility());
        assertTrue(Utils.isSubscribe);
    }

    @Test
    public void soundsPlayOnlyWhileSoundIsOn() {
        // Every data source reports 1000 ms of media and no preparation delay, so the shadow
        // players can prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // "f" turns sound off: the music player is never given a source and the effect player
        // stays empty.
        SharedPreference.setPreference(ctx, "key_press", "f");
        home().findViewById(R.id.iv_setting_home).performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(Utils.mp).getState());
        assertNull(shadowOf(Utils.other_mp).getDataSource());

        SharedPreference.setPreference(ctx, "key_press", "t");
        home().findViewById(R.id.iv_setting_home).performClick();
        // Runs the posted prepare and start callbacks, so both players can reach the playing
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utils.mp.isPlaying());
        assertNotNull(shadowOf(Utils.mp).getDataSource());
        assertTrue(Utils.other_mp.isPlaying());
        // Holds on to the current effect player, because playSound replaces Utils.other_mp.
        MediaPlayer effect = Utils.other_mp;
        Utils.playSound(ctx, Utils.MENU_CLICK);
        // END is the state a MediaPlayer enters after release(), so starting a new effect releases
        // the previous effect player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(effect).getState());
    }

    @Test
    public void unreachableStorePageOffersNoUpdate() {
        // AsyncTasks now run their background work inline on the calling thread, so the update
        // check finishes inside setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        home();
        // Null means no AlertDialog was shown at any point during launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void reminderSetsDailyAlarmThenNotifies() {
        // The first start, with an empty intent and startId 1, is the scheduling call.
        ServiceController<AlarmService> start = Robolectric.buildService(AlarmService.class, new Intent()).create().startCommand(0, 1);
        assertTrue(shadowOf(start.get()).isStoppedBySelf());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats once a day and uses the heuristic window rather than an exact time.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm.getWindowLengthMs());
        // The alarm's PendingIntent targets AlarmService itself, so the reminder comes back into
        // the same service.
        Intent remind = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isService());
        assertEquals(AlarmService.class.getName(), remind.getComponent().getClassName());

        // Replays the saved intent with startId 2, as the alarm firing would.
        ServiceController<AlarmService> fired = Robolectric.buildService(AlarmService.class, remind).create().startCommand(0, 2);
        assertTrue(shadowOf(fired.get()).isStoppedBySelf());
        Notification notification = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        // getNextScheduledAlarm already took the daily alarm off the list above, so null here
        // means handling the reminder scheduled no further alarm.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void screensLogTheirNameToAnalytics() {
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Robolectric.buildActivity(HistoryActivity.class).setup();
        StringBuilder logged = new StringBuilder();
        // Joins every message under this tag into one string, so the checks below do not depend on
        // log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged.append(item.msg).append('\n');
        }
        assertTrue(logged.toString().contains("SettingsActivity"));
        assertTrue(logged.toString().contains("HistoryActivity"));
    }
}
