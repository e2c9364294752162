// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): no engine runs here.
// It is a plain view that shows the name of the scene the last UnitySendMessage asked for, so the
// screen tells which scene is loaded ("MENU" for CreaScena MENU, the toy's name for PlayToy).
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class UnityPlayer extends FrameLayout {
    private static WeakReference<UnityPlayer> current = new WeakReference<>(null);
    private final TextView sceneView;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        sceneView = new TextView(context);
        sceneView.setTextColor(Color.WHITE);
        sceneView.setGravity(Gravity.CENTER);
        sceneView.setText("MENU");
        addView(sceneView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        current = new WeakReference<>(this);
    }

    /**
     * Delivers a message to a game object of the running player, on the main thread. Only the
     * controller's two scene calls change what the player shows.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        UnityPlayer player = current.get();
        if (player == null) {
            return;
        }
        Runnable deliver = () -> player.onMessage(gameObject, method, arg);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    private void onMessage(String gameObject, String method, String arg) {
        if (!"CONTROLLER".equals(gameObject)) {
            return;
        }
        if ("CreaScena".equals(method) || "PlayToy".equals(method)) {
            sceneView.setText(arg);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        if (current.get() == this) {
            current.clear();
        }
        removeAllViews();
    }

    public void lowMemory() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** Input the activity did not consume; no scene runs here to take it, so it is left unconsumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
