package com.valneria.gpm.apm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valneria.gpm.utils.Pair;

/**
 * The active network's type (-1 when there is none) and whether it is connected.
 */
public class NetworkUtil {
    public static Pair<Integer, Boolean> getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return new Pair<>(-1, false);
        }
        return new Pair<>(info.getType(), info.isConnected());
    }
}
