/*
 * Each start reads the last-played time, then either posts one reminder notification or asks
 * Graphics.scheduleReminder for another alarm, and stops itself; nothing runs between starts and
 * nothing can bind to it.
 */
package com.bridelio.tictactoe.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bridelio.tictactoe.Main;
import com.bridelio.tictactoe.R;

import app.core.Graphics;

/**
 * Started by the alarm that Main schedules and when the game is left. Once the player has been
 * away for a day it posts a notification inviting them back; before that it has the alarm start
 * it again a day later. Then it stops.
 */
public class ReminderAlarm extends Service {

    /**
     * One day in milliseconds, taken from AlarmManager.
     */
    public static final long AWAY_TIME = AlarmManager.INTERVAL_DAY;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing time reads as 0, so with nothing recorded the gap always reaches a day and the
        // reminder shows.
        long lastPlayed = getSharedPreferences("sample.jni", MODE_PRIVATE).getLong("last_played_time", 0);
        if (System.currentTimeMillis() - lastPlayed >= AWAY_TIME) {
            notifyPlayer();
        } else {
            Graphics.scheduleReminder(this, ReminderAlarm.class);
        }
        // stopSelf(startId) stops only if no later start has arrived, and START_NOT_STICKY keeps
        // the system from restarting the service on its own.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void notifyPlayer() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("reminder",
                getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // Tapping the notification opens Main; FLAG_IMMUTABLE keeps whoever fires the intent from
        // changing it.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, Main.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this, "reminder")
                .setSmallIcon(R.drawable.dialog_icon)
                .setContentTitle(getString(R.string.reminder_title))
                .setContentText(getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        // With the fixed id 1, a new reminder replaces one still showing instead of stacking.
        manager.notify(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
