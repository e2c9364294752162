/*
 * Keeps one UnityPlayer as the content view and passes resume, pause, destroy, critical memory
 * trims and window focus on to it. Key and touch events go to the player first and reach the
 * activity's own handling only when the player doesn't consume them.
 */
package com.unity3d.player;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welsarex.zen.framework.app.RequestPermissionActivity;

/**
 * Hosts the Unity player: its view is the content, it follows the activity's lifecycle and gets the
 * input the subclasses leave unconsumed. Subclasses add their own views over it with addContentView.
 */
public class UnityPlayerActivity extends RequestPermissionActivity {
    private UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later callback uses mUnityPlayer without a check, so it has to exist from here on.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is torn down before the activity's own teardown runs.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only this most severe running level asks the player to free memory; milder levels are
        // ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event) || super.onTouchEvent(event);
    }
}
