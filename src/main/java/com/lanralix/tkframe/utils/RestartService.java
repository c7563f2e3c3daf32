/*
 * Relaunches the app whose package name comes in the "PackageName" extra. On a normal start it
 * waits Delayed on a Handler, starts that package's launch activity, and stops itself. Returning
 * START_REDELIVER_INTENT means that if the process is killed before stopSelf, the system starts
 * the service again with the same intent and START_FLAG_REDELIVERY. In that case it launches at
 * once and returns START_NOT_STICKY, so no further restart follows.
 */
package com.lanralix.tkframe.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class RestartService extends Service {
    private String PackageName = null;
    private Handler handler = new Handler();
    /**
     * The wait, in milliseconds, before the delayed relaunch; 500 means half a second.
     */
    private static  long Delayed=500;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        if(intent==null){
          // avoid a NullPointerException on a null intent
            Log.i("RestartService","intent == null");
            // With a null intent nothing is launched and stopSelf is not called, so the service
            // stays running.
            return Service.START_REDELIVER_INTENT;
        }
        Log.i("RestartService","intent != null");

        PackageName =  intent.getStringExtra("PackageName");

        // The flag is compared for equality, so this branch is taken only when redelivery is the
        // only start flag set.
        if(flag== Service.START_FLAG_REDELIVERY){
            Log.i("RestartService","startActivity by redelivery");
            if(PackageName!=null){
                Intent startIntent = getPackageManager().getLaunchIntentForPackage(PackageName);
                startActivity(startIntent);
            }
            stopSelf();
            return Service.START_NOT_STICKY;
        }else{
            // The Runnable reads the PackageName field when it runs, not when it is posted, so a
            // second start within the delay changes which package it launches.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("RestartService","startActivity by postDelayed");
                    if(PackageName!=null){
                        Intent startIntent = getPackageManager().getLaunchIntentForPackage(PackageName);
                        startActivity(startIntent);
                    }
                    stopSelf();
                }
            }, Delayed);
        }
        return Service.START_REDELIVER_INTENT;
    }
}
