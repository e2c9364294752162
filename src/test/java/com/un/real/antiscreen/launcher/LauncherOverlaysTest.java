/*
 * Robolectric tests for two launcher overlays, each hosted by a ContactUsActivity. The first test
 * drives LongPressShowcase. Each start call shows a MaterialShowcaseView among the activity's
 * decor view children, and a tap dismisses it. A later call for a dismissed tip shows nothing,
 * whether it comes from the same LongPressShowcase or a new one. The item tip and the column tip
 * are checked apart. The second test shows RestoreAlertDialog, checks the two texts it was built
 * with, and counts callback runs across a No click and a Yes click.
 */
package com.un.real.antiscreen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.un.real.antiscreen.ContactUsActivity;
import com.un.real.antiscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** LongPressShowcase's one-time tips and RestoreAlertDialog. */
@RunWith(RobolectricTestRunner.class)
public class LauncherOverlaysTest {

    @Test
    public void eachTipShowsOnceAndNotAgainAfterItWasDismissed() {
        // The activity is only the host: tips attach to its decor view and point at its content
        // view.
        Activity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        View target = activity.findViewById(android.R.id.content);
        LongPressShowcase showcase = new LongPressShowcase(activity);

        showcase.startItemShowcase(activity, target);
        // showing idles the main looper first, so a tip added through a posted task is found too.
        MaterialShowcaseView tip = showing(activity);
        assertNotNull(tip);
        assertTrue(texts(tip).contains("长按玩具图标可拖动它"));
        // The tap must make the tip remove itself from the decor view, or the null check below
        // fails.
        tap(tip);
        assertNull(showing(activity));

        // Dismissed once, the item tip stays away, also for a new LongPressShowcase.
        showcase.startItemShowcase(activity, target);
        new LongPressShowcase(activity).startItemShowcase(activity, target);
        assertNull(showing(activity));

        // The column tip has its own flag.
        showcase.startColumnShowcase(activity, target);
        tip = showing(activity);
        assertTrue(texts(tip).contains("长按这里可以拖动整屏玩具"));
        tap(tip);
        assertNull(showing(activity));
        showcase.startColumnShowcase(activity, target);
        assertNull(showing(activity));
    }

    @Test
    public void restoreAlertShowsItsTextsAndOnlyYesRunsTheCallback() {
        Activity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        RestoreAlertDialog dialog = new RestoreAlertDialog(activity, "恢复默认", "确定恢复默认排列吗？");
        // A one-element array, because a lambda can only capture an effectively final local; the
        // callback bumps its slot.
        int[] yes = {0};
        dialog.setOnYesButtonClicked(() -> yes[0]++);
        dialog.show();
        assertEquals("恢复默认", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("确定恢复默认排列吗？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        // No closes the dialog without running the callback, so the count stays 0.
        dialog.findViewById(R.id.button_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, yes[0]);

        // The same dialog is shown again after being dismissed; Yes both closes it and runs the
        // callback once, taking the count from 0 to 1.
        dialog.show();
        dialog.findViewById(R.id.button_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, yes[0]);
    }

    /**
     * Returns the first MaterialShowcaseView among the decor view's direct children, or null;
     * deeper descendants are not searched.
     */
    private static MaterialShowcaseView showing(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) {
                return (MaterialShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first, this collects the text of every TextView, including hidden ones, since
     * visibility is not checked.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * A down and an up at (10, 10) share one down time, and the up comes 50 ms later, so the tip
     * sees one complete tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
