/*
 * Play opens the file, adds a full-screen SurfaceView to the current Unity activity and prepares
 * the player asynchronously. When preparation ends, onPrepared starts playback, and surfaceCreated
 * attaches the display once the surface exists. Completion or error both go through finish, which
 * removes the view, releases the player, clears the playing flag and calls the stored callback
 * once. IsPlaying is true from the end of a successful Play until finish runs.
 */
package com.lanralix.tkframe.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

/**
 * Plays one video full screen over the Unity activity and reports the end to its callback:
 * 0 when playback completes, 1 on a playback error.
 */
public class ZGameMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
    private MediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    private ICallback mCallback;
    private boolean mPlaying = false;

    public boolean IsPlaying() {
        return mPlaying;
    }

    public void Play(String path, ICallback callback) throws IOException {
        MediaPlayer player = new MediaPlayer();
        // If setDataSource throws, the new player is released and the exception is rethrown before
        // any field or view changes, so earlier state is left as it was.
        try {
            player.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            player.release();
            throw e;
        }
        mPlayer = player;
        mCallback = callback;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        Activity activity = UnityPlayer.currentActivity;
        mSurfaceView = new SurfaceView(activity);
        mSurfaceView.getHolder().addCallback(this);
        activity.addContentView(mSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The flag is set before prepareAsync, so callers see a play in progress during
        // preparation.
        mPlaying = true;
        player.prepareAsync();
        Log.i("ZGameMediaPlayer", "Play " + path);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish(0);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("ZGameMediaPlayer", "onError " + what + " " + extra);
        finish(1);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and finish runs only once.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can be created after finish has already released the player; the null check
        // skips setDisplay in that case.
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void finish(int state) {
        if (mSurfaceView != null && mSurfaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
        }
        mSurfaceView = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlaying = false;
        // The callback is cleared before it is invoked, so a callback that calls Play again keeps
        // its new callback rather than having it wiped here.
        ICallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.OnNotify(state);
        }
    }
}
