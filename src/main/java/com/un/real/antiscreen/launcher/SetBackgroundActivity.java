/*
 * Lets the user view the current background, pick a new one from the gallery, or go back to the
 * default. The picker needs storage permission and sits behind a vip check on builds that support
 * payment. The picked image's file path goes to GiocoDataManager3.saveBackgroundDrawable. The
 * preview is reloaded only after a save or restore reports success.
 */
package com.un.real.antiscreen.launcher;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.un.real.antiscreen.R;
import com.un.real.antiscreen.vip.LoginActivity;
import com.un.real.antiscreen.vip.ShowRewardVideoTask;
import com.welsarex.zen.ad.AdVideoRewardListener;
import com.welsarex.zen.framework.app.RequestPermissionActivity;
import com.welsarex.zen.framework.utils.DialogUtils;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.PermissionSettingUtils;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SetBackgroundActivity extends RequestPermissionActivity implements View.OnClickListener {

    ImageView current_background;
    GiocoDataManager3 giocoDataManager;

    View browser_item;
    View restore_item;

    /**
     * Request code for the picker. onActivityResult only acts on results tagged with it.
     */
    private static int RESULT_LOAD_IMAGE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        setContentView(R.layout.activity_set_background);
        giocoDataManager = GiocoDataManager3.getInstance(getApplicationContext());

        current_background = findViewById(R.id.current_background);

        browser_item = findViewById(R.id.browser_item);
        restore_item = findViewById(R.id.restore_item);

        browser_item.setOnClickListener(this);
        restore_item.setOnClickListener(this);

        // Shows whatever background is stored now, which may be the default.
        current_background.setImageDrawable(giocoDataManager.loadBackgroundDrawable());
    }

    @Override
    public void onClick(View view) {
        if (view == browser_item) {
            // The picker opens directly for the advance app, or when payment is not supported.
            // Otherwise a dialog offers the membership, and only its confirm button opens
            // LoginActivity. Passing null for the other button leaves it with no action.
            if (YHUtils.isAdvanceApp(this) || !YHUtils.isSupportPay(this)) {
                doLoadImage();
            } else {
                DialogUtils.showWxDialog(this,
                        "该功能为vip专属", "开通无广告会员", "放弃",
                        (dialog, which) -> {
                            startActivity(new Intent(this, LoginActivity.class));
                        }, null);
            }
        } else if (view == restore_item) {
            // The preview and toast change only if the manager reports that the default was set.
            if (giocoDataManager.setDefaultBackground()) {
                current_background.setImageDrawable(giocoDataManager.loadBackgroundDrawable());
                ToastUtils.showShort(this, "设置成功");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, any other request code, or a null Intent leaves the background
        // unchanged.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // saveBackgroundDrawable takes a file path, so the path is read from the MediaStore
            // DATA column of the picked Uri. A provider with no row or no path there gets its
            // image copied through the Uri into the cache folder.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                // Only the first row is read. A cursor with no rows leaves picturePath null, which
                // leads to the copy below.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            if (TextUtils.isEmpty(picturePath)) {
                // The file name is fixed, so each pick that needs a copy overwrites the last one
                // in the cache folder.
                File picked = new File(getCacheDir(), "picked_background");
                try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                    IOUtils.writeToFile(in, picked);
                    picturePath = picked.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The preview refreshes only when saving succeeds.
            if (giocoDataManager.saveBackgroundDrawable(this, picturePath)) {
                current_background.setImageDrawable(giocoDataManager.loadBackgroundDrawable());
                ToastUtils.showShort(this, "设置成功");
            }
        }
    }

    private void showRewardVideo() {
        // Once the reward video reports a reward, the same picker flow as the vip path runs.
        ShowRewardVideoTask task = new ShowRewardVideoTask(this);
        task.setAdVideoRewardListener(new AdVideoRewardListener() {
            @Override
            public void onReward() {
                doLoadImage();
            }
        });
        task.execute();
    }

    private void doLoadImage() {
        // The picker opens only after permission is granted. A denial sends the user to the system
        // settings screen.
        checkAndRequestPermission("通过相册或文件图片设置背景", new OnPermissionResult() {
            @Override
            public void granted() {
                // ACTION_PICK on the external images collection returns a content Uri, which
                // onActivityResult reads.
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }

            @Override
            public void denied() {
                PermissionSettingUtils.getInstance(SetBackgroundActivity.this).
                        goToSetting("媒体与存储");
            }
        }, getPermissionList());
    }

    public List<String> getPermissionList() {
        List<String> permissions = new ArrayList<>();
        // The permission list holds write storage only.
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }
}
