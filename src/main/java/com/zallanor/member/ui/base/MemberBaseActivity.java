/*
 * Gives member screens one shared modal loading dialog and short toasts, on top of the
 * permission-requesting base activity. The dialog is created in onCreate, so the loading methods
 * do nothing before that. They check whether it is showing, so repeated calls neither stack
 * dialogs nor dismiss twice.
 */
package com.zallanor.member.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.welsarex.zen.framework.app.RequestPermissionActivity;

public abstract class MemberBaseActivity extends RequestPermissionActivity {

  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 初始化ProgressDialog
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("加载中...");
    progressDialog.setCancelable(false);
  }

  protected void showLoading() {
    if (progressDialog != null && !progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  protected void showLoading(String message) {
    showLoading(message, false);
  }

  /**
   * The cancel flag and message change only while the dialog is hidden, so a call made while it is
   * already up keeps the earlier text.
   */
  protected void showLoading(String message, boolean cancelable) {
    if (progressDialog != null && !progressDialog.isShowing()) {
      progressDialog.setCancelable(cancelable);
      progressDialog.setMessage(message);
      progressDialog.show();
    }
  }

  protected void hideLoading() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  protected void onDestroy() {
    hideLoading();
    super.onDestroy();
  }

  protected void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }
}
