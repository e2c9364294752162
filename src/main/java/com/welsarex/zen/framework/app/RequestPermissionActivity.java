/*
 * Adds runtime permission handling and window display helpers on top of the splash activity base.
 * A caller passes a callback and some permissions, and the activity stores both in fields. It then
 * asks the system under request code 1024 and overlays a tips banner that names the permission
 * groups and the feature. checkAndRequestPermission asks only for the permissions that are
 * missing, while requestPermission asks for all it is given. onRequestPermissionsResult reports
 * granted or denied through whichever callback is stored at that moment, then removes the banner,
 * so a newer request replaces the callback an earlier one will reach. Other helpers pick the
 * fastest display mode and set system UI flags for full screen and cutout layout.
 */
package com.welsarex.zen.framework.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.YHLog;
import com.welsarex.zen.framework.utils.YHUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestPermissionActivity extends BaseSplashActivityV2 {

    public static final String TAG = "@@@";
    private String[] requestPermissions;
    /**
     * Callback for the latest request, overwritten by every entry point. It is invoked from the
     * immediate-grant path, the audio probe and onRequestPermissionsResult. When it is null,
     * outcomes are dropped silently.
     */
    private OnPermissionResult onPermissionResult;
    /**
     * Banner shown over the content while a permission request is pending; null when none is
     * attached. The null check in showPermissionTipsView relies on this, so only one banner exists
     * at a time.
     */
    private View permissionTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content lay out behind the status and navigation bars; the full screen helpers
        // below build on this.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stores the callback and permissions, then requests only the missing ones. With no
     * permissions given, the callback gets granted at once and no dialog appears.
     */
    public void checkAndRequestPermission(String feature,
                                          RequestPermissionActivity.OnPermissionResult result,
                                          String... requestPermissions) {
        this.onPermissionResult = result;
        this.requestPermissions = requestPermissions;
        checkAndRequestPermission(feature);
    }

    /**
     * Same as the varargs form, but copies the list into an array first, so the list must not be
     * null.
     */
    public void checkAndRequestPermission(String feature,
                                          RequestPermissionActivity.OnPermissionResult result,
                                          List<String> requestPermissions) {
        String[] permissions = new String[requestPermissions.size()];
        requestPermissions.toArray(permissions);
        this.requestPermissions = permissions;
        this.onPermissionResult = result;
        checkAndRequestPermission(feature);
    }

    /**
     * Asks the system for nothing: it reports granted or denied straight from hasRecordPermission,
     * which briefly opens the microphone on the calling thread.
     */
    public void realCheckRecordAudioRequestPermission(RequestPermissionActivity.OnPermissionResult result) {
        this.onPermissionResult = result;
        if (hasRecordPermission()) {
            if (result != null) {
                result.granted();
            }
        } else {
            if (result != null) {
                result.denied();
            }
        }
    }

    /**
     * Read-only check that makes no request and stores nothing; null or empty input counts as all
     * granted.
     */
    public boolean checkIfPermissionGranted(String[] requestPermissions) {
        List<String> lackedPermission = new ArrayList<String>();
        if (requestPermissions != null) {
            for (String requestPermission : requestPermissions) {
                if (ContextCompat.checkSelfPermission(this, requestPermission) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(requestPermission);
                }
            }
        }
        if (lackedPermission.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike checkAndRequestPermission, this requests every given permission even if some are
     * already granted, so the result always arrives through onRequestPermissionsResult.
     */
    public void requestPermission(String feature,
                                  RequestPermissionActivity.OnPermissionResult result,
                                  String[] requestPermissions) {
        this.requestPermissions = requestPermissions;
        this.onPermissionResult = result;
        ActivityCompat.requestPermissions(this, requestPermissions, 1024);
        showPermissionTipsView(feature, requestPermissions);
    }

    /**
     * Reads the array stored by the public overloads, so they must set the field first. Example:
     * with CAMERA granted and RECORD_AUDIO missing, only RECORD_AUDIO is requested, and the banner
     * title shows just the microphone label.
     */
    private void checkAndRequestPermission(String feature) {
        YHLog.e(TAG, "checkAndRequestPermission: ");

        List<String> lackedPermission = new ArrayList<String>();
        if (requestPermissions != null) {
            for (String requestPermission : requestPermissions) {
                YHLog.e(TAG, "requestPermission: " + requestPermission);
                if (ContextCompat.checkSelfPermission(this, requestPermission) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(requestPermission);
                }
            }
        }
        // Nothing to ask for, so no dialog and no banner appear and onRequestPermissionsResult
        // never runs for this call.
        if (lackedPermission.size() == 0) {
            YHLog.e(TAG, "lackedPermission.size: " + lackedPermission.size());
            if (onPermissionResult != null) {
                // 说明权限都已经通过，可以做你想做的事情去
                onPermissionResult.granted();
            }
        } else {
            // 有权限没有通过，需要申请
            String[] permissions = new String[lackedPermission.size()];
            lackedPermission.toArray(permissions);
            // The code 1024 must match the check in onRequestPermissionsResult, or the outcome is
            // reported as denied.
            ActivityCompat.requestPermissions(this, permissions, 1024);
            showPermissionTipsView(feature, permissions);
        }
    }

    /**
     * An empty results array (the request was interrupted or cancelled) returns false.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            // A single denial fails the whole request, so denied is reported even when the other
            // permissions were granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any request code other than 1024 also takes the denied branch, and it still removes the
     * banner.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YHLog.e(TAG, "onRequestPermissionsResult requestCode: " + requestCode);
        YHLog.e(TAG, "onRequestPermissionsResult permissions: " + Arrays.toString(permissions));
        YHLog.e(TAG, "onRequestPermissionsResult grantResults: " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            // 全部权限都已获取
            YHLog.e(TAG, "onRequestPermissionsResult: hasAllPermissionsGranted");
            if (onPermissionResult != null) {
                onPermissionResult.granted();
            }
        } else {
            YHLog.e(TAG, "onRequestPermissionsResult: Permissions Denied");
            if (onPermissionResult != null) {
                onPermissionResult.denied();
            }
        }
        // Runs after either callback, and clearing the field lets the next request build a fresh
        // banner with new text.
        removePermissionTipsView();
    }

    /**
     * Each outcome calls exactly one of the two methods, on the thread that delivered the result.
     */
    public interface OnPermissionResult {
        void granted();

        void denied();
    }

    // region RecordAudio
    private static boolean hasRecordPermission() {
        boolean hasRecordPermission = false;
        // If this returns a negative error code, the constructor below throws, and the catch turns
        // that into false.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        byte[] audioData = new byte[640];
        AudioRecord audioRecord = null;
        try {
            //AudioRecord创建出来的时候状态并不是可用的
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
            //只有AudioRecord初始化完成后其状态才是可用的
            if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                // Returning here still runs the finally block, so the recorder is released.
                return false;
            }
            audioRecord.startRecording();
            //在开启录制后AudioRecord的状态才是正在录制
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                int readSize = audioRecord.read(audioData, 0, audioData.length);
                if (readSize > 0) {
                    hasRecordPermission = true;
                }
            }
            audioRecord.stop();
        } catch (Exception e) {
            e.printStackTrace();
            hasRecordPermission = false;
        } finally {
            if (audioRecord != null) {
                // Releasing in finally frees the native recorder on every path, including early
                // return and exceptions.
                audioRecord.release();
            }
        }
        return hasRecordPermission;
    }

    // endregion

    // region Full screen
    public void setHighRefreshRate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Display.Mode[] modes = getDisplay().getSupportedModes();
            if (modes != null && modes.length > 0) {
                Arrays.sort(modes, new Comparator<Display.Mode>() {
                    @Override
                    public int compare(Display.Mode modeA, Display.Mode modeB) {
                        float delta = modeA.getRefreshRate() - modeB.getRefreshRate();
                        if (delta > 0) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                });

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // A preferred mode is only a request; the system may still choose another.
                lp.preferredDisplayModeId = modes[0].getModeId();
                getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * When isLayoutScreen is true, the status bar stays visible with content laid behind it; when
     * false, the bar is hidden too. isLayoutNav false also hides the navigation bar. Example:
     * (false, false) hides both bars in sticky immersive mode. The action bar is hidden and both
     * bars turn transparent.
     */
    public void setFullscreen(boolean isLayoutScreen, boolean isLayoutNav) {
        int option = 0;
        if (!isLayoutScreen) {
            //隐藏状态栏
            option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if (!isLayoutNav) {
            option |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(option);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }

        setNavigationStatusColor(Color.TRANSPARENT);
    }

    public void setNavigationStatusColor(int color) {
        // This flag is needed for the window to paint the bar colors set below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(color);
        getWindow().setStatusBarColor(color);
    }


    /**
     * Hides only the navigation bar. The listener reapplies the flags after every visibility
     * change, so the bar hides again once the system shows it. Each call replaces the decor view's
     * single listener, including one set by hideSystemUI or showSystemUI.
     */
    public void hideNavigationUI() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //ui可见性发生变化时回调
                hideNavigationUI();
            }
        });
        //这句代码和我们的状态栏无关，而是用来设置让我们的应用也可以使用刘海屏那一块区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置页面全屏显示
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * Hides both bars with content laid out behind them. The listener calls this method again,
     * which reapplies the flags and registers a new listener.
     */
    public void hideSystemUI() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //我们也可以监听ui可见的变化
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //ui可见性发生变化时回调
                hideSystemUI();

            }
        });
        //这句代码和我们的状态栏无关，而是用来设置让我们的应用也可以使用刘海屏那一块区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置页面全屏显示
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * Leaves only LAYOUT_STABLE, so both bars return and content is no longer laid out behind
     * them. Its listener replaces any hiding listener set earlier.
     */
    public void showSystemUI() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //ui可见性发生变化时回调
                showSystemUI();
            }
        });
    }

    //endregion

    // region 封装权限申请组件

    /**
     * 显式权限申请页面的原因
     */
    private void showPermissionTipsView(String feature, String[] requestPermissions) {
        // Built only when no banner is attached, so a second request while one is showing keeps
        // the first text.
        if (permissionTipsView == null) {
            permissionTipsView = getLayoutInflater().inflate(R.layout.permission_tips, null);
            TextView tv_tips_title = permissionTipsView.findViewById(R.id.tv_tips_title);
            TextView tv_tips = permissionTipsView.findViewById(R.id.tv_tips);
            StringBuilder sb = new StringBuilder();
            String[] labels = getPermissionLabel(requestPermissions);
            // Labels are joined with the ideographic comma in HashSet order. If no permission has
            // a label, the array is empty and the title holds only the fixed suffix.
            for (int i = 0; i < labels.length; i++){
                sb.append(labels[i]);
                if (i < labels.length - 1){
                    sb.append("、");
                }
            }
            tv_tips_title.setText(String.format("%s权限使用说明", sb.toString()));
            tv_tips.setText(String.format("用于使用%s的功能", feature));

            // Full width and 160 dp tall, placed at the top of the content frame.
            FrameLayout.LayoutParams layoutparams1 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, YHUtils.dip2px(160));
            layoutparams1.gravity = Gravity.CENTER_HORIZONTAL;
            layoutparams1.topMargin = 0;
            // addContentView stacks the banner above the existing layout instead of replacing it.
            this.addContentView(permissionTipsView, layoutparams1);
        }
    }

    /**
     * Detaches the banner from whatever parent holds it and clears the field even if removal
     * throws.
     */
    private void removePermissionTipsView() {
        if (permissionTipsView != null) {
            try {
                ViewGroup parent = (ViewGroup) permissionTipsView.getParent();
                if (parent != null) {
                    parent.removeView(permissionTipsView);
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
            permissionTipsView = null;
        }
    }

    /**
     * Maps permissions to display labels without duplicates. For example, coarse and fine location
     * give a single "位置信息". The input order is not kept. A permission missing from the map adds
     * no entry.
     */
    public String[] getPermissionLabel(String[] permissions) {
        // 使用Map定义权限与其标签的映射关系
        Map<String, String> permissionLables = new HashMap<String, String>() {
            {
                put(Manifest.permission.CAMERA, "相机");
                put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置信息");
                put(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息");
                put(Manifest.permission.RECORD_AUDIO, "麦克风");
                put(Manifest.permission.READ_EXTERNAL_STORAGE, "媒体和文件");
                put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "媒体和文件");
                put(Manifest.permission.READ_MEDIA_IMAGES, "媒体和文件");
                put(Manifest.permission.READ_MEDIA_AUDIO, "媒体和文件");
                put(Manifest.permission.READ_MEDIA_VIDEO, "媒体和文件");
                put(Manifest.permission.ACCESS_MEDIA_LOCATION, "媒体和文件");
                put(Manifest.permission.READ_PHONE_STATE, "电话");
            }
        };

        // 使用Set来存储唯一的标签
        Set<String> uniqueLabels = new HashSet<>();
        // Each permission is looked up once; several permissions that share a label collapse into
        // one set entry.
        for (String permission : permissions) {
            // 获取与给定权限相关联的标签，若没有则为null
            String label = permissionLables.get(permission);
            if (label != null) {
                uniqueLabels.add(label); // 将标签添加到集合中，自动去重
            }
        }

        // 将Set转换为数组
        String[] labels = new String[uniqueLabels.size()];
        uniqueLabels.toArray(labels);

        return labels;
    }
    //endregion
}
