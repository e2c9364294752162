/*
 * Loaded video ad that plays in an activity and reports its reward.
 */
package com.welsarex.zen.ad;

import android.app.Activity;

public interface AdVideoCache {
    void showVideo(Activity activity, AdVideoRewardListener adVideoRewardListener);
}
