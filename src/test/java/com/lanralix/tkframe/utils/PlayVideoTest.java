/*
 * Robolectric tests for full-screen video through TKFrameUtil. They use shadow media to finish,
 * fail or refuse a file, then check the callback results, the playing flag and the number of
 * SurfaceViews on the content root. They also check that a second request during playback is
 * dropped.
 */
package com.lanralix.tkframe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.solnovex.FFGSSea.ApolloZGame;
import com.solnovex.FFGSSea.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    /**
     * Each test gets a started game activity, so UnityPlayer.currentActivity has a window for the
     * surface.
     */
    private final ApolloZGame game = Host.startGame(null).get();
    private final List<String> notified = new ArrayList<>();

    private ICallback callback(final String name) {
        // Records the name plus the reported state, for example "intro0" for a normal end.
        return state -> notified.add(name + state);
    }

    /**
     * Counts SurfaceView children of the content root, the only place the player's overlay is
     * checked.
     */
    private int surfaces() {
        ViewGroup content = game.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            count += child instanceof SurfaceView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void playsFullScreenAndCallsBackWhenDone() {
        // Shadow media lasting 3000 ms, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/intro.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        TKFrameUtil.PlayVideo("/sdcard/intro.mp4", callback("intro"));
        assertTrue(TKFrameUtil.IsPlayingVideo());
        assertEquals(1, surfaces());

        // a second request while playing is dropped
        TKFrameUtil.PlayVideo("/sdcard/intro.mp4", callback("second"));
        // Four seconds passes the 3000 ms length, so completion fires; "second" never appears,
        // which shows the second request was ignored.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(List.of("intro0"), notified);
        assertFalse(TKFrameUtil.IsPlayingVideo());
        assertEquals(0, surfaces());
    }

    @Test
    public void playbackErrorOrUnreadableFileEndsThePlay() {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // Fails 500 ms in, so one second of idling reaches the error and the callback gets state
        // 1.
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/broken.mp4"), broken);
        TKFrameUtil.PlayVideo("/sdcard/broken.mp4", callback("broken"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("broken1"), notified);
        assertEquals(0, surfaces());

        // setDataSource throws for this path; the callback must get state 1 at once, with no
        // exception reaching the test and no surface left.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp4"), new IOException("gone"));
        TKFrameUtil.PlayVideo("/sdcard/gone.mp4", callback("gone"));
        assertEquals(List.of("broken1", "gone1"), notified);
        assertFalse(TKFrameUtil.IsPlayingVideo());
        assertEquals(0, surfaces());
    }
}
