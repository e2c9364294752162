// Stand-in for the GDT ad SDK (com.qq.e): asked before an ad starts an app download; the stand-in
// ads download nothing, so it is only kept.
package com.qq.e.comm.listeners;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, String appInfo, Runnable download);
}
