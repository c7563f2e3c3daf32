/*
 * Robolectric test for screenshot reporting. It installs a fake media store that always returns
 * one chosen newest image, then triggers a change and drains the main looper. It checks which
 * paths reach Unity, that duplicates are dropped, that matching ignores case, and that nothing is
 * reported after pause.
 */
package com.lanralix.tkframe.utils;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solnovex.FFGSSea.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotListenerTest {

    /** The media store, newest image first. */
    public static class Images extends Host.Provider {
        /**
         * Set before each change; query throws if it is still null.
         */
        static String[] newest;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row's order, path then display name, must match the projection
            // ScreenShotListener asks for.
            cursor.addRow(new Object[]{newest[0], newest[1]});
            return cursor;
        }
    }

    private void newImage(ActivityController<?> game, String path, String name) {
        Images.newest = new String[]{path, name};
        game.get().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // The observer's handler posts to the main looper, so that looper must be drained before
        // the report is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newScreenshotReachesUnityOnceWhileResumed() {
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        ActivityController<?> game = Host.startGame(null);
        newImage(game, "/sdcard/Pictures/Screenshots/Screenshot_1.png", "Screenshot_1.png");
        // The same path again is dropped; photo.jpg matches in neither field; img_2.png passes
        // because of its upper-case display name.
        newImage(game, "/sdcard/Pictures/Screenshots/Screenshot_1.png", "Screenshot_1.png");
        newImage(game, "/sdcard/DCIM/photo.jpg", "photo.jpg");
        newImage(game, "/sdcard/DCIM/img_2.png", "SCREENSHOT_2.png");
        assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_1.png", "/sdcard/DCIM/img_2.png"),
                Host.unity("HandleScreenShotNotify"));

        // After pause, a new screenshot is not reported, so the listener must be stopped by then.
        game.pause();
        newImage(game, "/sdcard/Pictures/Screenshots/Screenshot_3.png", "Screenshot_3.png");
        assertEquals(2, Host.unity("HandleScreenShotNotify").size());
    }
}
