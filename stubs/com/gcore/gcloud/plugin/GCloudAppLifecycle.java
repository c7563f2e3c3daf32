package com.gcore.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the GCloud SDK's lifecycle dispatcher (vendor code that no registry serves). It
 * keeps the observer names that the app adds and logs each lifecycle event under the tag
 * "GCloudAppLifecycle"; no observer classes exist here, so none is loaded or called.
 */
public class GCloudAppLifecycle {
    private static final String TAG = "GCloudAppLifecycle";

    public static GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    private final List<String> mObservers = new ArrayList<>();

    public void addObserverByName(String name) {
        mObservers.add(name);
        Log.i(TAG, "addObserverByName " + name);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate " + activity.getClass().getName() + " observers=" + mObservers);
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
