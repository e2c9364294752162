/*
 * Wraps one AdProxy backend, which may be null, and guards each forwarded call. A call proceeds
 * only when the matching AdProxyManager flag is on and a backend exists, and exceptions are logged
 * instead of reaching the caller. Splash calls also tell their listener when the splash is skipped
 * or fails, so a waiting screen can move on. showBanner and destroyBanner share one field that
 * remembers a container this wrapper created itself.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * @description: 广告代理类，做一些空判断
 */

public class AdPoxyImpl implements AdProxy {
    /**
     * Backend that calls are forwarded to. It is null for the wrapper from createEmptyProxy, which
     * makes the forwarding methods do nothing while the splash methods still notify their
     * listener.
     */
    private AdProxy adProxy;
    /**
     * Container that showBanner created and attached to the activity itself; destroyBanner falls
     * back to it when passed null and then clears it.
     */
    private ViewGroup currBannerContainer;

    public AdPoxyImpl(AdProxy adProxy) {
        this.adProxy = adProxy;
    }

    @Override
    public void preLoadInterstitial(Activity activity, AdInterstitialListener adListener) {
        // With the flag off or no backend this returns silently, so the listener gets no callback
        // at all; the same holds for the other non-splash calls.
        if (AdProxyManager.isShouldShowInterstitial()) {
            if (adProxy != null) {
                try {
                    adProxy.preLoadInterstitial(activity, adListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void preLoadVideo(Activity activity) {
        if (AdProxyManager.isShouldShowVideo()) {
            if (adProxy != null) {
                try {
                    adProxy.preLoadVideo(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showInterstitial(Activity activity, AdInterstitialListener adListener) {
        if (AdProxyManager.isShouldShowInterstitial()) {
            if (adProxy != null) {
                try {
                    adProxy.showInterstitial(activity, adListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showBanner(Activity activity, ViewGroup container, AdBannerListener adListener) {
        // Both checks run before the container is touched, so with banners off a passed container
        // keeps its current visibility and children.
        if (AdProxyManager.isShouldShowBanner() && adProxy != null) {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
            } else {
                // With no container given, a wrap-sized RelativeLayout is added on top of the
                // activity's content and placed bottom-centre through the layout params' gravity.
                container = new RelativeLayout(activity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                activity.addContentView(container, layoutParams);
                // Only a self-created container is remembered; a caller-supplied one is not
                // stored, so destroyBanner then needs it passed back in.
                currBannerContainer = container;
            }
            try {
                adProxy.showBanner(activity, container, adListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showSplash(AppCompatActivity activity, FrameLayout layout, AdSplashListener adListener) {
        try {
            // Each path that does not hand the splash to the backend calls onDismiss. This
            // includes a throw from the backend, which the catch below turns into a dismissal.
            if (AdProxyManager.isShouldShowSplash()) {
                if (adProxy != null) {
                    adProxy.showSplash(activity, layout, adListener);
                } else {
                    adListener.onDismiss();
                }
            } else {
                adListener.onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adListener.onDismiss();
        }
    }

    @Override
    public void loadSplash(Context context) {
        // No listener is taken, so a skipped or failed load is silent apart from the logged stack
        // trace.
        try {
            if (AdProxyManager.isShouldShowSplash()) {
                if (adProxy != null) {
                    adProxy.loadSplash(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadSplashV2(Context context, AdSplashListenerV2 adListener) {
        try {
            if (AdProxyManager.isShouldShowSplash()) {
                if (adProxy != null) {
                    adProxy.loadSplashV2(context, adListener);
                } else {
                    adListener.onSplashDismiss();
                }
            } else {
                adListener.onSplashDismiss();
            }
        } catch (Exception e) {
            // Unlike showSplash, an exception here is reported as onSplashLoadFail rather than as
            // a dismissal.
            e.printStackTrace();
            adListener.onSplashLoadFail();
        }
    }

    @Override
    public void loadNative(Activity activity, int type, int width, int height, AdNativeListener adListener) {
        if (AdProxyManager.isShouldShowNative()) {
            if (adProxy != null) {
                try {
                    adProxy.loadNative(activity, type, width, height, adListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadVideo(Activity activity, AdVideoListener listener) {
        if (AdProxyManager.isShouldShowVideo()) {
            if (adProxy != null) {
                try {
                    adProxy.loadVideo(activity, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadFullscreenVideo(Activity activity, AdVideoListener listener) {
        // Uses its own fullscreen flag, separate from the flag that gates loadVideo and
        // preLoadVideo.
        if (AdProxyManager.isShouldShowFullscreenVideo()) {
            if (adProxy != null) {
                try {
                    adProxy.loadFullscreenVideo(activity, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void destroyBanner(Activity activity, ViewGroup container) {
        if (AdProxyManager.isShouldShowBanner()) {
            if (adProxy != null) {
                try {
                    // Falls back to the self-created container when the caller passes null; if
                    // neither exists, the backend receives null.
                    adProxy.destroyBanner(activity, container != null ? container : currBannerContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even when the backend threw, but only if the flag is on and a backend
                // exists; otherwise the stored container survives.
                currBannerContainer = null;
            }
        }
    }

    @Override
    public String toString() {
        return adProxy == null ? "null" : adProxy.getClass().toString();
    }

    /**
     * AdProxyManager reads this to compare the wrapped backend by identity and tell which SDK is
     * current.
     */
    public AdProxy getProxy() {
        return adProxy;
    }
}
