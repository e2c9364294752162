package com.un.real.antiscreen;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Puts stubs/adconfig.json where the app keeps its downloaded config, with reserve values changed
 * as a test asks, so the app reads it before any refresh.
 */
public class TestConfig {

    public static void install(Context context, Map<String, Object> reserve) throws Exception {
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/adconfig.json")), StandardCharsets.UTF_8));
        config.getJSONObject("reserve").putAll(reserve);
        String fileName = context.getPackageName() + BuildConfig.VERSION_NAME;
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(config.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
