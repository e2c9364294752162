// Stand-in for XToast (com.hjq.xtoast.XToast): a toast-like window over an activity, made from a
// layout, that shows for a set time and goes away by itself or on cancel().
package com.hjq.xtoast;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adds the inflated layout to the activity's window manager as a centred window that takes neither
 * focus nor touches. Each show() call reposts the cancel task for the duration. cancel() removes
 * the window and the activity-destroy hook. setView must come before setText, setImageDrawable and
 * show.
 */
public class XToast<X extends XToast<?>> {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private final Runnable mCancelTask = this::cancel;
    private View mView;
    private int mDuration;
    private boolean mShowing;

    /** Takes the window away with the activity, so none is left behind. */
    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mActivity) {
                cancel();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public XToast(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.CENTER;
        mParams.windowAnimations = android.R.style.Animation_Toast;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    @SuppressWarnings("unchecked")
    public X setView(int layoutId) {
        mView = LayoutInflater.from(mActivity).inflate(layoutId, new FrameLayout(mActivity), false);
        return (X) this;
    }

    /** Milliseconds the window stays; 0 keeps it until cancel(). */
    @SuppressWarnings("unchecked")
    public X setDuration(int duration) {
        mDuration = duration;
        return (X) this;
    }

    /** Text of the layout's android:id/message view. */
    @SuppressWarnings("unchecked")
    public X setText(CharSequence text) {
        ((TextView) mView.findViewById(android.R.id.message)).setText(text);
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setImageDrawable(int viewId, int drawableId) {
        ((ImageView) mView.findViewById(viewId)).setImageResource(drawableId);
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X show() {
        if (!mShowing) {
            mWindowManager.addView(mView, mParams);
            mShowing = true;
            mActivity.getApplication().registerActivityLifecycleCallbacks(mLifecycle);
        }
        HANDLER.removeCallbacks(mCancelTask);
        if (mShowing && mDuration > 0) {
            HANDLER.postDelayed(mCancelTask, mDuration);
        }
        return (X) this;
    }

    public void cancel() {
        HANDLER.removeCallbacks(mCancelTask);
        if (mShowing) {
            mShowing = false;
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycle);
            mWindowManager.removeViewImmediate(mView);
        }
    }
}
