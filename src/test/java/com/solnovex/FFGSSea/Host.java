package com.solnovex.FFGSSea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** What the device gives the app, and what the Unity, GCloud and MSDK stand-ins logged. */
public final class Host {
    private Host() {
    }

    /** The native library folder that a device's package manager sets for armeabi-v7a, Robolectric's ABI. */
    public static File nativeLibraryDir() {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getApplicationInfo().dataDir, "apk/lib/arm");
        dir.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = dir.getPath();
        return dir;
    }

    public static ActivityController<ApolloZGame> startGame(Intent intent) {
        nativeLibraryDir();
        Intent start = intent != null ? intent : new Intent();
        start.setClass(RuntimeEnvironment.getApplication(), ApolloZGame.class);
        ActivityController<ApolloZGame> game = Robolectric.buildActivity(ApolloZGame.class, start).setup();
        ShadowLooper.idleMainLooper();
        return game;
    }

    /** The messages of the given lines logged under tag that start with prefix, prefix removed. */
    public static List<String> logged(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    /** What Unity's "ApplicationObject" received for method. */
    public static List<String> unity(String method) {
        return logged("UnityPlayer", "UnitySendMessage ApplicationObject " + method + " ");
    }

    /** A content provider that a test fills in: it answers nothing but what it overrides. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static void grantAll(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
