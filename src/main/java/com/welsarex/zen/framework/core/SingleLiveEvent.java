/*
 * MutableLiveData that delivers each value once: wrapped observers claim the pending flag with
 * compareAndSet, so re-deliveries on lifecycle restart are dropped; postValue runs setValue
 * through the main-thread handler.
 */
package com.welsarex.zen.framework.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, value -> {
            // With two observers, only the first notified gets the value; the other sees the flag
            // already false.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @Override
    @MainThread
    public void setValue(T value) {
        pending.set(true);
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        pending.set(true);
        mainHandler.post(() -> setValue(value));
    }

    /**
     * Lowers the flag, then sets the stored value to null on the main thread.
     */
    public void clear() {
        pending.set(false);
        mainHandler.post(() -> setValue(null));
    }
}
