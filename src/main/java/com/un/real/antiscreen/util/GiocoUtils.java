/*
 * Computes a set of integer ids to hide. It combines fixed ids for the Huawei channel with a
 * comma-separated list read from the ad config's reserve map. Whether that list applies depends on
 * the app variant, a channel reserve flag and how many times the app has been opened.
 */
package com.un.real.antiscreen.util;

import android.content.Context;

import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.YHUtils;

import java.util.Arrays;
import java.util.HashSet;

public class GiocoUtils {

    public static HashSet<Integer> getDisappearGiocos(Context context, int enterAppCount) {
        HashSet<Integer> disappearGiocos = new HashSet<>();

        // 只有for old版本，for advance版本不用disappear
        if (YHUtils.isAdvanceApp(context)) {
            return disappearGiocos;
        }
        // 华为区埋点不显示
        if (YHUtils.isHuaweiChannel(context)) {
            disappearGiocos.add(75);
            disappearGiocos.add(91);
        }
        // When the channel's "disappear" flag is off (the default), the config list applies only
        // on launches 1 to 3; from launch 4 on, only the Huawei ids remain.
        if (!YHUtils.getUmengChannelReserveValue(context, "disappear", false)) {
            YHUtils.isCurrentChannelOpened(context);
            if (enterAppCount >= 4) {   // 第四次开启app及之后
                return disappearGiocos;
            }
        }
        AdConfig config = AdConfigManager.getInstance(context).getAdConfig();
        if (config != null && config.reserve != null) {
            try {
                // A value that is not a String makes this cast throw; the outer catch absorbs it
                // and keeps any ids already added.
                String giocosStr = (String) config.reserve.get("disappearGiocos");
                if (giocosStr != null) {
                    String[] split = giocosStr.split(",");
                    for (String idStr : Arrays.asList(split)) {
                        try {
                            // Entries are parsed exactly as written, so "3,x, 7" yields {3} only:
                            // "x" and " 7" both throw and are skipped.
                            int id = Integer.parseInt(idStr);
                            disappearGiocos.add(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return disappearGiocos;
    }
}
