/*
 * Lets the user choose 2, 3 or 4 grid columns from radio buttons and saves the choice in
 * GiocoDataManager3. Opening the screen checks the button for the stored count, and that first
 * check is skipped. Any later pick is saved, and the screen closes.
 */
package com.un.real.antiscreen.launcher;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.un.real.antiscreen.R;
import com.welsarex.zen.framework.app.RequestPermissionActivity;

public class SetSpanCountActivity extends RequestPermissionActivity implements RadioButton.OnCheckedChangeListener {

    RadioButton rb_4n, rb_3n, rb_2n;
    RadioGroup radio_group;
    GiocoDataManager3 giocoDataManager;
    View restore_item;

    // skips the first check change, which comes from restoring the saved span count
    boolean isCodeSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        setContentView(R.layout.activity_set_span_count);

        rb_4n = findViewById(R.id.rb_4n);
        rb_3n = findViewById(R.id.rb_3n);
        rb_2n = findViewById(R.id.rb_2n);
        radio_group = findViewById(R.id.radio_group);

        rb_4n.setOnCheckedChangeListener(this);
        rb_3n.setOnCheckedChangeListener(this);
        rb_2n.setOnCheckedChangeListener(this);

        giocoDataManager = GiocoDataManager3.getInstance(getApplicationContext());

        int spanCount = giocoDataManager.getSpanCount();
        // Set before setChecked, because setChecked calls onCheckedChanged at once, in the same
        // call.
        isCodeSet = true;
        if (spanCount == 4) {
            rb_4n.setChecked(true);
        } else if (spanCount == 3) {
            rb_3n.setChecked(true);
        } else if (spanCount == 2) {
            rb_2n.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // In a radio group, checking one button unchecks the one before it. That fires a false
        // callback, which is ignored here.
        if (b) {
            if (isCodeSet) {
                isCodeSet = false;
                return;
            }
            int spanCount = 2;
            if (compoundButton == rb_2n) {
                spanCount = 2;
            } else if (compoundButton == rb_3n) {
                spanCount = 3;
            } else {
                // Any button other than rb_2n and rb_3n means 4, so with these three buttons,
                // rb_4n gives 4.
                spanCount = 4;
            }
            giocoDataManager.setSpanCount(spanCount);
            // Closes the screen right after saving. Reading the new count is up to the caller.
            finish();
        }
    }
}
