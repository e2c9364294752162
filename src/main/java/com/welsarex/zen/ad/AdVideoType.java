/*
 * Two video ad kinds: rewarded and full screen.
 */
package com.welsarex.zen.ad;

public enum AdVideoType {
    REWARD,
    FULL_SCREEN
}
