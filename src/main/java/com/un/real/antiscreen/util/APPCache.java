/*
 * Keeps a single static, process-wide map from string keys to Activity objects.
 */
package com.un.real.antiscreen.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class APPCache {

    public static Map<String,Activity> payActivity=new HashMap<>();
}
