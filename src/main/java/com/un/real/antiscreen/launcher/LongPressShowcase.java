/*
 * Shows one-time tutorial overlays over a target view. Each showcase has its own flag in the
 * default SharedPreferences, and the flag is set only when the overlay is dismissed. A showcase
 * that was never dismissed, for example because the activity closed while it was showing, is shown
 * again on the next call.
 */
package com.un.real.antiscreen.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.un.real.antiscreen.R;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class LongPressShowcase {

    private Context mContext;

    private SharedPreferences mSharedPreferences;

    public LongPressShowcase(Context context) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void startItemShowcase(Activity activity, View view) {
        // A missing flag reads as false, so a fresh install shows the overlay.
        if (!mSharedPreferences.getBoolean("startItemShowcase", false)) {
            // A circle around the target, with a title that tells the user a long press drags the
            // item. Because of setDismissOnTouch, any touch closes it.
            MaterialShowcaseView msv = new MaterialShowcaseView.Builder(activity)
                    .setTarget(view)
                    .setTitleText("长按玩具图标可拖动它")
                    .setMaskColour(mContext.getResources().getColor(R.color.colorShowCaseMask))
                    .setDismissOnTouch(true)
                    .setShapePadding(0)
                    .withCircleShape()
                    .renderOverNavigationBar()
                    .build();
            msv.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    // commit writes at once, so the flag is saved before the next call can read
                    // it.
                    mSharedPreferences.edit().putBoolean("startItemShowcase", true).commit();
                }
            });
            msv.show(activity);
        }
    }

    public void startColumnShowcase(Activity activity, View view) {
        if (!mSharedPreferences.getBoolean("startColumnShowcase", false)) {
            // A rectangle around the target with body text instead of a title. It uses a separate
            // key, so the two showcases are tracked apart.
            MaterialShowcaseView msv = new MaterialShowcaseView.Builder(activity)
                    .setTarget(view)
                    .setContentText("长按这里可以拖动整屏玩具")
                    .setMaskColour(mContext.getResources().getColor(R.color.colorShowCaseMask))
                    .setDismissOnTouch(true)
                    .setShapePadding(0)
                    .renderOverNavigationBar()
                    .withRectangleShape(false)
                    .build();
            msv.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    mSharedPreferences.edit().putBoolean("startColumnShowcase", true).commit();
                }
            });
            msv.show(activity);
        }
    }
}
