/*
 * Turns a broadcast that carries an id, title, content and params into a posted system
 * notification. onReceive reads the extras under the public key constants, builds the notification
 * with getNotification, and posts it under the same id, so a later broadcast with that id replaces
 * the earlier notification. Tapping the notification reopens the current Unity activity, or the
 * launcher activity when none is current, and passes the params string along as
 * "NOTIFICATION_PARAM". If building fails, getNotification returns null and nothing is posted.
 */
package com.lanralix.tkframe.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class NotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION_TITLE = "notification_title";
    public static String NOTIFICATION_CONTENT = "notification_content";
    public static String NOTIFICATION_PARAMS = "notification_params";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an id extra is posted under id 0.
        int nId = intent.getIntExtra(NOTIFICATION_ID, 0);
        String nTitle = intent.getStringExtra(NOTIFICATION_TITLE);
        String nContent = intent.getStringExtra(NOTIFICATION_CONTENT);
        String nParams = intent.getStringExtra(NOTIFICATION_PARAMS);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getNotification(context, nId, nTitle, nContent, nParams);
        if (notification != null) {
            notificationManager.notify(nId, notification);
            Log.w("NotificationPublisher","onReceive, id = " + nId);
        }

    }

    private  Notification getNotification(Context context, int id, String title, String content, String params) {
        try{
        // When the alarm fires after the process was killed, no activity is current and the tap
        // opens the app's launcher.
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = activity != null ? new Intent(context, activity.getClass())
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Together these flags bring an existing instance of the activity to the front and reuse
        // it, instead of stacking a second copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("NOTIFICATION_PARAM", params);
        // Using the notification id as the request code keeps one PendingIntent per notification,
        // so two notifications don't share or overwrite each other's params; FLAG_ONE_SHOT lets
        // each one fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);

        // getIdentifier returns 0 when the package has no drawable named app_icon.
        int app_icon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The vibration pattern is: wait 0 ms, vibrate 200 ms, pause 60000 ms, then vibrate 200
        // ms.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(app_icon)
                .setVibrate(new long[]{0, 200, 60*1000, 200})
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        builder.setTicker(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        return builder.build();
        } catch (Exception e){
            // Any failure while building, such as a null launch intent, is printed and falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
