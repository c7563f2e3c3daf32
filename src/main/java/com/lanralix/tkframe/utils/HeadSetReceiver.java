/*
 * Forwards headset plug events to Unity. A "state" extra of 1 sends "true"; a state of 0, any
 * other value, or a missing extra sends "false". The result goes to HandleEarPhoneChangeNotify on
 * the ApplicationObject game object.
 */
package com.lanralix.tkframe.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class HeadSetReceiver extends BroadcastReceiver {
    public HeadSetReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //headset plug event

        boolean state_available = intent.hasExtra("state");
        String earPhoneState = "";
        if (state_available){
            if (intent.getIntExtra("state",0)==0) {
                earPhoneState="false";
                Log.i("HeadsetReceiver",earPhoneState);
            }
            else if (1==intent.getIntExtra("state",0)) {
                earPhoneState="true";
                Log.i("HeadsetReceiver",earPhoneState);
            }
            else {
                // States other than 0 and 1 are sent as "false" without being logged.
                earPhoneState="false";
            }
        }else{
            earPhoneState="false";
        }

        try {
            // A failure in the Unity call is printed rather than thrown, so onReceive always
            // returns normally.
            UnityPlayer.UnitySendMessage("ApplicationObject", "HandleEarPhoneChangeNotify", earPhoneState);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
