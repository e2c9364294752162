/*
 * Entry screen that opens the main screen only after the privacy policy is agreed to. onCreate
 * hands the app name, the agreement and policy pages and a callback to
 * YHUtils.checkAgreePrivacyPolicy; onAgree then calls gotoMainActivity.
 */
package com.un.real.antiscreen;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.zen.framework.app.OnPrivacyPolicyCallBack;
import com.welsarex.zen.framework.utils.YHUtils;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YHUtils.checkAgreePrivacyPolicy(
                this,
                getString(R.string.app_name),
                "https://vendor.example/user_agreement.html",
                "https://vendor.example/default_privacy_policy.html?p0=vendor&p1=0005",
                1,
                new OnPrivacyPolicyCallBack() {
                    @Override
                    public void onAgree(boolean isSplashShowing) {
                        gotoMainActivity();
                    }
                }
        );
    }


    private void gotoMainActivity() {
        startActivity(new Intent(this, NewAntistressActivity.class));
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        // Finishing takes the splash off the back stack, so Back from NewAntistressActivity does
        // not return here; no_anim hides the switch.
        finish();
    }
}
