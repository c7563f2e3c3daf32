/*
 * Builds the Unity player view as the whole content, gives it focus and relays each lifecycle step
 * to the player and to the TKFrame hooks. The hooks run after the player on create, pause and
 * resume, and before it on destroy.
 */
package com.solnovex.FFGSSea;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lanralix.tkframe.utils.MainAcitvityCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Unity template base activity: creates the player view, shows it, and forwards the lifecycle to
 * the player and to the TKFrame hooks.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUnityPlayer = new JK_UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // The hooks run only once the player view is in place and focused.
        MainAcitvityCallback.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        // The hooks are notified while the player still exists, and only then is the player
        // destroyed.
        MainAcitvityCallback.onDestroy(this);
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        MainAcitvityCallback.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        MainAcitvityCallback.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
