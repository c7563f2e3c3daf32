/*
 * Unity player that registers its phone-call listener only on Android 11 (R) and lower; newer
 * releases skip registration entirely.
 */
package com.solnovex.FFGSSea;

import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class JK_UnityPlayer extends UnityPlayer {

    public JK_UnityPlayer(Context context) {
        super(context);
    }

    @Override
    protected void addPhoneCallListener() {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R){
            return;
        }
        super.addPhoneCallListener();
    }
}
