/*
 * Watches the media store and, on every change, reads the newest image row. It sends that image's
 * path to Unity only when the path or the display name looks like a screenshot and the path has
 * not been sent before. startListener and stopListener register and unregister one observer and
 * keep a flag, so repeated calls do nothing. Observer callbacks arrive on the main looper, so the
 * query and the report run on the main thread.
 */
package com.lanralix.tkframe.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Watches the media store for new images and tells Unity the path of each new screenshot once.
 */
public class ScreenShotListener {
    private static final String TAG = "ScreenShotListener";
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME
    };

    private final Context mContext;
    private final ContentObserver mObserver;
    /**
     * A path is reported at most once for the lifetime of this instance, even across stop and
     * start.
     */
    private final Set<String> mReported = new HashSet<>();
    private boolean mListening = false;

    public static ScreenShotListener newInstance(Context context) {
        return new ScreenShotListener(context);
    }

    private ScreenShotListener(Context context) {
        mContext = context.getApplicationContext();
        // A handler on the main looper makes onChange run on the main thread rather than on a
        // binder thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                handleMediaChange();
            }
        };
    }

    public void startListener() {
        if (!mListening) {
            // Passing true for notifyForDescendants means changes under child URIs of the images
            // table also trigger the observer.
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
            mListening = true;
        }
    }

    public void stopListener() {
        if (mListening) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mListening = false;
        }
    }

    private void handleMediaChange() {
        String path = null;
        String name = null;
        // Sorting by date added, newest first, and reading only the first row means only the most
        // recent image is checked on each change.
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            }
        } catch (Exception e) {
            Log.e(TAG, "query failed: " + e);
            return;
        }
        // All three conditions must pass: the path is not null, the path or the name contains the
        // word case-insensitively, and Set.add returns true because the path is new. For example,
        // "/sdcard/DCIM/img_2.png" named "SCREENSHOT_2.png" passes through its name, and a second
        // change for the same path stops at add.
        if (path == null || !(isScreenShot(path) || isScreenShot(name)) || !mReported.add(path)) {
            return;
        }
        Log.i(TAG, "screenshot " + path);
        UnityPlayer.UnitySendMessage("ApplicationObject", "HandleScreenShotNotify", path);
    }

    private static boolean isScreenShot(String text) {
        // Locale.ROOT keeps lower-casing independent of the device language, such as the Turkish
        // dotted I.
        return text != null && text.toLowerCase(Locale.ROOT).contains("screenshot");
    }
}
