/*
 * Maps each item's icon name to a drawable id, found by reflection on R.drawable and cached for
 * the whole process.
 */
package com.un.real.antiscreen.launcher;

import com.un.real.antiscreen.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class GiocoResMap {

    private static HashMap<String, Integer> iconResMap;

    public static void install(ArrayList<ArrayList<GiocoObject>> allGiocoData) {
        // Only the first call builds the map. Later calls, even with different data, are ignored.
        if (iconResMap == null) {
            iconResMap = new HashMap<>();
            for (int i = 0; i < allGiocoData.size(); i++) {
                ArrayList<GiocoObject> pack = allGiocoData.get(i);
                for (int j = 0; j < pack.size(); j++) {
                    GiocoObject giocoObject = pack.get(j);
                    try {
                        // Looks for an R.drawable field named exactly like the icon string. A
                        // missing name maps to the launcher icon instead.
                        Field field = R.drawable.class.getDeclaredField(giocoObject.icon);
                        int iconId = field.getInt(R.drawable.class);
                        iconResMap.put(giocoObject.icon, iconId);
                    } catch (Exception e) {
                        iconResMap.put(giocoObject.icon, R.mipmap.ic_launcher);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static int getIconResId(String icon) {
        if (iconResMap != null) {
            return iconResMap.get(icon);
        } else {
            // Before install has run, every lookup returns the launcher icon.
            return R.mipmap.ic_launcher;
        }
    }
}
