/*
 * Shows the contact-us screen from its layout, with a translucent status bar whose light mode is
 * set so its icons draw dark.
 */
package com.un.real.antiscreen;

import android.os.Bundle;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.welsarex.zen.framework.app.RequestPermissionActivity;

public class ContactUsActivity extends RequestPermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucency is applied both before the layout is inflated and again after it, at the
        // end of onCreate.
        QMUIStatusBarHelper.translucent(this);
        //设置状态栏黑显风格
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        setContentView(R.layout.activity_contact_us);

        QMUIStatusBarHelper.translucent(this);
    }
}
