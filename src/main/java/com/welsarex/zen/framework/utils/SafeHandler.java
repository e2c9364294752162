/*
 * Handler on the main looper that holds its owner weakly and checks it on every dispatch. A
 * message sent after an Activity finishes, or after a Fragment detaches, is skipped and not run.
 */
package com.welsarex.zen.framework.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler，只弱引用持有者（Activity、Fragment 或 Context），持有者失效后不再执行任何消息
 */
public class SafeHandler extends Handler {
    private final WeakReference<Object> ownerReference;

    public SafeHandler(Object owner) {
        super(Looper.getMainLooper());
        ownerReference = new WeakReference<>(owner);
    }

    /**
     * 持有者是否仍然有效：已回收、Activity 已结束或销毁、Fragment 已脱离时无效
     */
    public boolean checkContextValid() {
        Object owner = ownerReference.get();
        if (owner == null) {
            return false;
        }
        if (owner instanceof Activity) {
            Activity activity = (Activity) owner;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (owner instanceof Fragment) {
            return ((Fragment) owner).isAdded();
        }
        // Any other owner, such as a Context, counts as valid for as long as it is still
        // reachable.
        return true;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Posted Runnables also go through dispatchMessage, so they are dropped here too.
        if (checkContextValid()) {
            super.dispatchMessage(msg);
        }
    }
}
