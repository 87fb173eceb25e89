/*
 * Keeps one daily reminder going. Any start without the remind action schedules a repeating
 * wake-up alarm, and each start by that alarm posts a notification. Both PendingIntents use
 * request code 0 with FLAG_UPDATE_CURRENT, so scheduling again replaces the earlier alarm rather
 * than adding a second one.
 */
package com.solvebex.Math_age_5_11_free3.reminder;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.activity.SplashScreen;

/**
 * Practice reminder. Started by SplashScreen, it sets a daily alarm that starts it again; started
 * by that alarm, it posts a notification that opens the app. It stops itself after each start.
 */
public class AlarmService extends Service {

    private static final String ACTION_REMIND = "com.solvebex.Math_age_5_11_free3.action.REMIND";
    private static final String CHANNEL_ID = "reminder";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an intent carrying ACTION_REMIND posts. A null intent or any other start, such as
        // the one from SplashScreen, reschedules the alarm.
        if (intent != null && ACTION_REMIND.equals(intent.getAction())) {
            showNotification();
        } else {
            setAlarm();
        }
        // stopSelf with this startId stops the service only if no newer start has come in, so
        // overlapping starts each finish their work.
        stopSelf(startId);
        // If the process is killed, the system does not recreate the service; the repeating alarm
        // lives in AlarmManager, not in this object.
        return START_NOT_STICKY;
    }

    private void setAlarm() {
        // The action is what onStartCommand checks to tell an alarm start from a scheduling start.
        Intent intent = new Intent(this, AlarmService.class).setAction(ACTION_REMIND);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first fire comes one day from now, then roughly every day after. Inexact timing lets
        // the system batch the alarm, and RTC_WAKEUP uses wall-clock time and wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // make a duplicate, so this can run for every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id makes a new reminder replace one still unread. Auto-cancel removes it once
        // tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.star)
                .setContentTitle(getString(R.string.reminder_title))
                .setContentText(getString(R.string.reminder_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not offered.
        return null;
    }
}
