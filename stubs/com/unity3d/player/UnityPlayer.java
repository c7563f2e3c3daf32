package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine itself is not part of this project).
 * It renders nothing: it keeps the current activity and logs every call that the app makes into
 * the engine, under the tag "UnityPlayer", so that a run or a test can read what Unity received.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        addPhoneCallListener();
    }

    protected void addPhoneCallListener() {
        Log.i(TAG, "addPhoneCallListener");
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public static void setRedirectLibrary(boolean redirect, String path) {
        Log.i(TAG, "setRedirectLibrary " + redirect + " " + path);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }
}
