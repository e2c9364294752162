package com.welsarex.zen.framework.app;

import static com.un.real.antiscreen.AdsOnScreen.settle;
import static com.un.real.antiscreen.AdsOnScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentCallbacks2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.un.real.antiscreen.AdsOnScreen;
import com.un.real.antiscreen.BuildConfig;
import com.un.real.antiscreen.NewAntistressActivity;
import com.un.real.antiscreen.R;
import com.un.real.antiscreen.TestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashFallbackTest {

    @Test
    public void whenTheFirstSdkHasNoSplashTheSecondOneShowsIt() throws Exception {
        YHApplication app = (YHApplication) RuntimeEnvironment.getApplication();
        TestConfig.install(app, Collections.emptyMap());
        // GroMore, the first SDK, has no splash slot
        File file = new File(app.getFilesDir(), app.getPackageName() + BuildConfig.VERSION_NAME);
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        config.put("gmSplash", "");
        config.put("gmSplashRisk", "");
        Files.write(file.toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));

        ActivityController<NewAntistressActivity> controller = AdsOnScreen.openMainScreen();
        NewAntistressActivity activity = controller.get();
        settle(() -> "onSplashEnd".equals(app.getAdSplashManager().getSplashChangeLiveData().getValue().first));

        controller.pause().stop();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        controller.restart().resume();
        settle(activity::isShowingSplash);
        assertEquals("GDT splash gdt-splash-risk\n", texts(activity.findViewById(R.id.frame_layout)));
        settle(() -> !activity.isShowingSplash());
        assertNull(activity.findViewById(R.id.frame_layout));
        assertEquals(true, app.getAdSplashManager().getSplashChangeLiveData().getValue().second);
    }
}
