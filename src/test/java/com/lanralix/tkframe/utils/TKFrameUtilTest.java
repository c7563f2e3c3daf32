/*
 * Robolectric tests for TKFrameUtil's static bridge, run against a started game activity. They
 * cover the battery and network receivers and their unregistering, scheduled notifications
 * delivered through the manifest receiver, and FileProvider-backed install and share intents. They
 * also cover screen size and full screen, vibration, the clipboard, network names, storage sizes,
 * PSS memory and device facts. Each check goes through the system service shadows rather than
 * mocks.
 */
package com.lanralix.tkframe.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.lanralix.tkframe.push.NotificationPublisher;
import com.solnovex.FFGSSea.ApolloZGame;
import com.solnovex.FFGSSea.Host;
import com.solnovex.FFGSSea.policy.ZGamePolicyActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TKFrameUtilTest {
    private final ActivityController<ApolloZGame> controller = Host.startGame(null);
    private final ApolloZGame game = controller.get();

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Sends a battery broadcast and drains the main looper, so the registered receiver runs before
     * the caller asserts.
     */
    private void battery(int level, int scale, int status) {
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void batteryAndNetworkReceiversFollowTheActivity() {
        battery(30, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        // Level 30 of scale 50 is stored as 30*100/50 = 60.
        assertEquals(60, TKFrameUtil.GetBatteryLevel());
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, TKFrameUtil.GetBatteryState());

        TKFrameUtil.RegisterNetworkReceiver();
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The first broadcast reports the shadow's default active network; after it is set to
        // null, the second reports "-1".
        ShadowLooper.idleMainLooper();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(String.valueOf(ConnectivityManager.TYPE_MOBILE), "-1"), Host.unity("HandleNetworkChangeNotify"));

        // Unity unregisters the network receiver; closing the game must not unregister it again
        TKFrameUtil.UnRegisterNetworkReceiver();
        controller.pause().stop().destroy();
        // Once the activity is destroyed, a 10% broadcast leaves the level at 60, and no further
        // network message is sent.
        battery(10, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        game.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(60, TKFrameUtil.GetBatteryLevel());
        assertEquals(2, Host.unity("HandleNetworkChangeNotify").size());
    }

    @Test
    public void scheduledNotificationIsPostedAndCanBeCancelled() throws Exception {
        // One minute ahead, so the alarm is still pending when it is inspected.
        long at = System.currentTimeMillis() + 60_000;
        TKFrameUtil.ScheduleNotification(7, "Daily reward", "Come back!", "reward=1", at);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        // the alarm's broadcast, delivered to the receiver that the manifest declares for it
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Finds the receiver the manifest declares for this intent, which the test requires to be
        // NotificationPublisher.
        String receiver = game.getPackageManager().queryBroadcastReceivers(fired, 0).get(0).activityInfo.name;
        assertEquals(NotificationPublisher.class.getName(), receiver);
        ((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onReceive(game, fired);
        Notification posted = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7);
        assertEquals("Daily reward", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back!", posted.extras.getString(Notification.EXTRA_TEXT));
        // The payload rides on the notification's tap intent under "NOTIFICATION_PARAM".
        assertEquals("reward=1", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("NOTIFICATION_PARAM"));

        TKFrameUtil.UnscheduleNotification(7);
        // Cancelling id 7 removes its alarm, leaving none scheduled.
        assertNull(alarms.getNextScheduledAlarm());

        // an alarm that fires after the process was killed: no activity is current, a tap opens the launcher
        UnityPlayer.currentActivity = null;
        // The notification id comes from the NOTIFICATION_ID extra, so this post goes under id 8.
        new NotificationPublisher().onReceive(game, fired.putExtra(NotificationPublisher.NOTIFICATION_ID, 8));
        Intent tap = shadowOf(shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(8).contentIntent).getSavedIntent();
        // With no current activity, the tap opens ZGamePolicyActivity and still carries the
        // payload.
        assertEquals(ZGamePolicyActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("reward=1", tap.getStringExtra("NOTIFICATION_PARAM"));
    }

    @Test
    public void installAndShareStartTheirIntents() throws Exception {
        File apk = new File(game.getExternalFilesDir(null), "update.apk");
        // Writes four known bytes so the content read back through the provider can be compared
        // exactly.
        java.nio.file.Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        TKFrameUtil.InstallApk(apk.getPath());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI uses the app's FileProvider authority with the external_files root for
        // getExternalFilesDir.
        assertEquals(Uri.parse("content://com.solnovex.FFGSSea.ApolloFileprovider/external_files/update.apk"), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the provider serves the file's actual bytes.
        try (java.io.InputStream in = game.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(new byte[]{'P', 'K', 3, 4}, in.readAllBytes());
        }

        File shared = new File(game.getFilesDir(), "replay.dat");
        shared.createNewFile();
        TKFrameUtil.ShareFile(shared.getPath(), game.getPackageName());
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose stream is a files-root FileProvider URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.solnovex.FFGSSea.ApolloFileprovider/files/replay.dat"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(game).clearNextStartedActivities();
        // Sharing a file that does not exist starts no activity.
        TKFrameUtil.ShareFile(new File(game.getFilesDir(), "missing.dat").getPath(), game.getPackageName());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void screenVibrationAndFullScreen() {
        Point real = new Point();
        // Real size includes system decorations, and the util must report the same full size.
        game.getWindowManager().getDefaultDisplay().getRealSize(real);
        assertEquals(real.x, TKFrameUtil.GetScreenWidth());
        assertEquals(real.y, TKFrameUtil.GetScreenHeight());
        // The ratio is width divided by height as a float.
        assertEquals((float) real.x / real.y, TKFrameUtil.GetScreenRatio(), 1e-6);
        assertEquals(0, TKFrameUtil.GetNotchSize());

        TKFrameUtil.SetFullScreenOnAndroidP();
        // Full screen means the short-edges cutout mode plus both full-screen UI flags and no
        // others.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN,
                game.getWindow().getDecorView().getSystemUiVisibility());

        // Off 0 ms, on 100, off 50, on 100; repeat -1 plays the pattern once.
        TKFrameUtil.SetVibrator(new long[]{0, 100, 50, 100}, -1);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 100, 50, 100}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void clipboardCopyThenRead() {
        TKFrameUtil util = new TKFrameUtil();
        util.CopyTextToClipboard("player-1234");
        assertEquals("player-1234", util.getTextFromClipboard());

        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip holding only an intent has no text, so reading gives an empty string rather than
        // null.
        clipboard.setPrimaryClip(ClipData.newIntent("intent", new Intent("x")));
        assertEquals("", util.getTextFromClipboard());
    }

    @Test
    public void apnInfoFromWifiMobileOrNone() {
        ConnectivityManager cm = connectivity();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        WifiManager wifiManager = (WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager.getConnectionInfo()).setSSID("GameNet");
        shadowOf(wifiManager.getConnectionInfo()).setBSSID("00:11:22:33:44:55");
        // Index 0 gives the BSSID and index 1 the SSID, with the quotes WifiInfo adds.
        assertEquals("00:11:22:33:44:55", TKFrameUtil.GetApnInfo(0));
        assertEquals("\"GameNet\"", TKFrameUtil.GetApnInfo(1));

        wifiManager.setWifiEnabled(false);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("CMNET");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // With Wi-Fi off, the mobile network's extra info is returned in lower case.
        assertEquals("cmnet", TKFrameUtil.GetApnInfo(1));

        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the result is "UNKNOWN".
        assertEquals("UNKNOWN", TKFrameUtil.GetApnInfo(0));
    }

    @Test
    public void storageMemoryAndDeviceFacts() {
        String files = game.getFilesDir().getPath();
        // The stats are 1,000,000 total blocks, 600,000 free and 500,000 available, at the
        // shadow's 4096-byte block size. Total is 1,000,000*4096 and available is 500,000*4096.
        ShadowStatFs.registerStats(files, 1_000_000, 600_000, 500_000);
        assertEquals(4_096_000_000L, TKFrameUtil.GetTotalSize(files));
        assertEquals(2_048_000_000L, TKFrameUtil.GetAvailableSize(files));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 25);
        // The free size uses available blocks (25), not free blocks (50): 25*4096.
        assertEquals(25L * 4096, TKFrameUtil.GetFreeDiskSize());

        TKFrameUtil.UpdateMemInfo();
        Debug.MemoryInfo now = new Debug.MemoryInfo();
        Debug.getMemoryInfo(now);
        // After UpdateMemInfo, the cached total PSS must equal a fresh Debug reading.
        assertEquals(now.getTotalPss(), TKFrameUtil.GetTotalPssMemory());

        // Expects an empty IMEI, and a language tag built from language and country.
        assertEquals("", TKFrameUtil.GetDeviceIMEI());
        assertEquals("en-US", TKFrameUtil.getCurrentLanguage());
        assertEquals(35, TKFrameUtil.GetOSVersion());
    }
}
