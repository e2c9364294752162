/*
 * Throttles repeated actions per string key, remembering in a static map when each key was last
 * passed to isFastClick.
 */
package com.welsarex.zen.framework.utils;

import java.util.HashMap;
import java.util.Map;

public class FastClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static Map<String, Long> mapLastClickTime = new HashMap<String, Long>();

    /**
     * Returns true on a key's first call or when at least 1000 ms have passed since its previous
     * call; every call, passing or not, restarts that key's interval.
     */
    public static boolean isFastClick(String key) {
        boolean flag;
        long curClickTime = System.currentTimeMillis();
        Long lastClickTime = mapLastClickTime.get(key);
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        mapLastClickTime.put(key, curClickTime);
        return flag;
    }
}
