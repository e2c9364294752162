/*
 * Single callback a video ad uses to grant its reward.
 */
package com.welsarex.zen.ad;

public interface AdVideoRewardListener {
    void onReward(); // 看完视频给奖励
}
