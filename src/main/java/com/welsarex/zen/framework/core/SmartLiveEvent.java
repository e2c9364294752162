/*
 * MutableLiveData that delivers each value once per Activity key, class name plus task id,
 * recorded in a concurrent set on first delivery. setValue and postValue empty the set so every
 * key can receive the next value.
 */
package com.welsarex.zen.framework.core;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SmartLiveEvent<T> extends MutableLiveData<T> {
    private final Set<String> consumedActivities =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Fragments and other non-Activity owners are rejected at registration.
        if (!(owner instanceof Activity)) {
            throw new IllegalArgumentException("只支持Activity作为LifecycleOwner");
        }

        Activity activity = (Activity) owner;
        // 生成稳定标识（Activity类名 + 任务栈id）
        String stableId = activity.getClass().getName() + ":" + activity.getTaskId();

        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T value) {
                if (!consumedActivities.contains(stableId)) {
                    consumedActivities.add(stableId);
                    observer.onChanged(value);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(T value) {
        consumedActivities.clear();
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        // Cleared at call time, before the posted value reaches observers.
        consumedActivities.clear();
        super.postValue(value);
    }
}
