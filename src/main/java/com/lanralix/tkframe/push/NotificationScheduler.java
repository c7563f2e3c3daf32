/*
 * Sets and cancels RTC_WAKEUP alarms that later broadcast to NotificationPublisher. Each alarm's
 * PendingIntent uses the notification id as its request code and always targets the same receiver
 * class. Scheduling the same id again therefore updates the extras and replaces the earlier alarm,
 * and unscheduling that id finds it. Every context is taken from UnityPlayer.currentActivity, so
 * that field has to be non-null when the object is built and on each call.
 */
package com.lanralix.tkframe.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NotificationScheduler {

    private AlarmManager mAlarmManager;
    private Activity mActivity;

    public NotificationScheduler(Activity activity) {
        mActivity = activity;
        mAlarmManager = (AlarmManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    public void unscheduleNotifications(int[] ids) {
        // A null or empty array does nothing.
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                unscheduleNotification(ids[i]);
            }
        }
    }

    public void unscheduleNotification(int id) {
        Intent intent = new Intent(UnityPlayer.currentActivity.getApplicationContext(), NotificationPublisher.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Extras are not used when PendingIntents are matched, so this intent without extras,
        // built with the same id as its request code, matches the one that scheduleNotification
        // registered.
        PendingIntent operation = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), id, intent, flags);
        if (operation != null) {
            mAlarmManager.cancel(operation);
            Log.w("NotificationScheduler","unscheduleNotification, id = " + id);
        }
    }

    /**
     * timeInMilliseconds is a wall-clock time in epoch milliseconds, because the alarm uses
     * RTC_WAKEUP; a time already in the past fires at once.
     */
    public void scheduleNotification(int id, String title, String content, String param, long timeInMilliseconds) {
        Intent intent = new Intent(UnityPlayer.currentActivity.getApplicationContext(), NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
        intent.putExtra(NotificationPublisher.NOTIFICATION_TITLE, title);
        intent.putExtra(NotificationPublisher.NOTIFICATION_CONTENT, content);
        intent.putExtra(NotificationPublisher.NOTIFICATION_PARAMS, param);
        // FLAG_UPDATE_CURRENT writes the new title, content and param into any existing
        // PendingIntent with this id.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent operation = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), id, intent, flags);

        if (operation != null) {
            // From KitKat on, set() may be batched and delivered late, so setExact keeps the
            // delivery time exact; before KitKat, set() is already exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMilliseconds, operation);
            } else {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, timeInMilliseconds, operation);
            }
            Log.w("NotificationScheduler","scheduleNotification, id = " + id+"content ="+content+"timeInMilliseconds ="+timeInMilliseconds);
        }
    }
}
