/*
 * Checks that ViewUtils.increaseHitRectBy(10, child) installs a TouchDelegate on the parent that
 * accepts a touch 5dp past the child's right edge and refuses one 20dp past it. touches() hands a
 * single ACTION_DOWN straight to that delegate, bypassing normal dispatch, and returns whether the
 * delegate handled it.
 */
package com.welsarex.zen.framework.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    private static boolean touches(View parent, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, and metaState is 0; a null delegate would throw here.
        return parent.getTouchDelegate().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void tenDpWidensTheTouchAreaByTenDp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View child = new View(activity);
        child.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 50);
        params.leftMargin = params.topMargin = 100;
        parent.addView(child, params);
        activity.setContentView(parent);

        ViewUtils.increaseHitRectBy(10, child);
        // Idling runs any posted layout or delegate setup before the touches are sent.
        shadowOf(Looper.getMainLooper()).idle();

        float dp = activity.getResources().getDisplayMetrics().density;
        // The child spans 100 to 150 px on each axis, so y 125 is mid-height and x is measured
        // from the right edge at 150.
        assertTrue(touches(parent, 150 + 5 * dp, 125));
        assertFalse(touches(parent, 150 + 20 * dp, 125));
    }
}
