/*
 * Mutable holder for two splash settings, each an int chosen from the constants above; the
 * constructor and setters store values as given without checking them against those constants.
 */
package com.welsarex.zen.ad;

public class AdSplashConfig {
    public static final int DOWNLOAD_TYPE_NO_POPUP = 0;
    public static final int DOWNLOAD_TYPE_POPUP = 1;

    public static final int SPLASH_BUTTON_TYPE_FULL_SCREEN = 1;
    public static final int SPLASH_BUTTON_TYPE_DOWNLOAD_BAR = 2;

    private int downloadType; // 下载类型 0：不弹出确认框 1：下载前弹出确认框
    private int buttonType; //1，开屏html页面加载全屏按钮；2，开屏html页面加载模版下边栏

    /**
     * Download type comes first, then button type; both are ints, so swapping them still compiles.
     */
    public AdSplashConfig(int downloadType, int buttonType) {
        this.downloadType = downloadType;
        this.buttonType = buttonType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }
}
