/*
 * On each broadcast it looks up the active network, logs the result, and sends it as a string to
 * the Unity object "ApplicationObject".
 */
package com.lanralix.tkframe.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Tells Unity the type of the active connected network ("-1" when there is none).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields null here instead of throwing, so that case
        // reports "-1".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is not connected also gives "-1"; a connected Wi-Fi network (type
        // 1) gives "1".
        String type = (info != null && info.isConnected()) ? String.valueOf(info.getType()) : "-1";
        Log.i("NetworkChangeReceiver", type);

        // Any exception from the send is printed and stops there, so it never leaves onReceive.
        try {
            UnityPlayer.UnitySendMessage("ApplicationObject", "HandleNetworkChangeNotify", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
