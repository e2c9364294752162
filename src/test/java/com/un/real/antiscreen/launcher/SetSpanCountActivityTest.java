/*
 * Checks SetSpanCountActivity against the "pref_key_span_count" preference. The stored count
 * decides which radio button is shown checked, and clicking another button stores its count and
 * finishes the activity.
 */
package com.un.real.antiscreen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import com.un.real.antiscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetSpanCountActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickingAColumnCountStoresItAndCloses() {
        // stored count -> the button shown checked, the button picked -> the count stored
        int[][] cases = {{2, R.id.rb_2n, R.id.rb_4n, 4}, {4, R.id.rb_4n, R.id.rb_3n, 3}, {3, R.id.rb_3n, R.id.rb_2n, 2}};
        for (int[] c : cases) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_key_span_count", c[0]).commit();
            // A new activity for each row, so the checked button reflects the count stored just
            // before it.
            SetSpanCountActivity activity = Robolectric.buildActivity(SetSpanCountActivity.class).setup().get();
            assertTrue(((RadioButton) activity.findViewById(c[1])).isChecked());
            // showing the stored count neither saves nor closes
            assertFalse(activity.isFinishing());

            activity.findViewById(c[2]).performClick();
            assertEquals(c[3], PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_key_span_count", 0));
            assertTrue(activity.isFinishing());
        }
    }
}
