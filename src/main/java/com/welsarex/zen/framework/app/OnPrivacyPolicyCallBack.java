/*
 * Callback for the user's agreement to a privacy policy.
 */
package com.welsarex.zen.framework.app;

public interface OnPrivacyPolicyCallBack {
    void onAgree(boolean agreeButNoInit);
}
