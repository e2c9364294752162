/*
 * MutableLiveData whose wrapped observers pass values on only while a shared pending flag is set;
 * each set or post raises it, and stopPending lowers it, muting re-deliveries of the stored value
 * until the next set.
 */
package com.welsarex.zen.framework.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class PendingLiveData<T> extends MutableLiveData<T> {

    /**
     * One flag for all observers; delivery never clears it, so each observer gets every value
     * while it is true.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);
    private final Handler handler;

    {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (mPending.get()) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    public void setValue(@Nullable T value) {
        mPending.set(true);
        super.setValue(value);
    }

    public void postValue(@Nullable T value) {
        mPending.set(true);
        super.postValue(value);
    }

    /**
     * 延时发送消息
     */
    public void postValue(@Nullable T value, long delay) {
        // The flag is raised only when the delayed runnable runs on the main looper, so a
        // stopPending during the delay does not stop this value.
        handler.postDelayed(() -> {
            mPending.set(true);
            super.postValue(value);
        }, delay);
    }

    /**
     * 取消当前监听信息
     */
    public void stopPending() {
        mPending.set(false);
    }
}
