/*
 * Fetches one splash ad through SplashAD, shows it inside this fragment's inflated container once
 * it has loaded, and then removes the fragment when the ad ends, fails or an 8-second timer fires.
 * onViewCreated starts the fetch and the timer. The SDK then calls back into this fragment:
 * onADLoaded shows the ad, onNoAD reports failure and dismisses, and onADDismissed goes through
 * next. The canJump flag is shared by next, onPause and onResume, so an ad that ends while the
 * fragment is paused is only closed after it resumes. dismiss cancels the timer, removes the
 * fragment and notifies the listener at most once.
 */
package com.welsarex.zen.ad.gdt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.framework.R;

public class AdGdtSplashFragment extends Fragment implements SplashADListener {

    public static final String TAG = "AdGdtSplashFragment@@@";
    private SplashAD splashAD;

    public String gdtId;

    public String gdtSplash;

    private ViewGroup splash_container;

    /**
     * True while the fragment is resumed. onPause clears it, so next can tell whether the fragment
     * can close at once or must wait for onResume.
     */
    public boolean canJump = false;

    /**
     * dismiss nulls this listener, so onDismiss is delivered at most once even if the timer and an
     * SDK callback both reach dismiss.
     */
    public AdSplashListener listener;

    private boolean loadAdOnly = false;

    private Handler mHandler = new Handler();

    public static AdGdtSplashFragment newInstance(String gdtId, String gdtSplash, AdSplashListener listener) {
        AdGdtSplashFragment fragment = new AdGdtSplashFragment();

        fragment.gdtId = gdtId;
        // gdtSplash is the value later passed to SplashAD as the ad position ID.
        fragment.gdtSplash = gdtSplash;
        fragment.listener = listener;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without a parent; the fragment manager attaches the returned view
        // to the container.
        return inflater.inflate(R.layout.splash_gdt_ad, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        splash_container = view.findViewById(R.id.splash_container);

        loadAdOnly = gdtSplash != null && gdtSplash.length() < 8;

        // This only requests the ad. Display waits for onADLoaded, which needs splash_container to
        // be set first, as it is on the line above.
        fetchSplashAD(getActivity(), splash_container, gdtId, gdtSplash, this, 0);

        // The 8-second timer is not cancelled when the ad appears, so dismiss runs 8 seconds after
        // view creation unless the ad ends first. dismiss removes this callback, so the timer does
        // nothing after an earlier dismissal.
        mHandler.postDelayed(timeoutCallback, 8000);
    }

    Runnable timeoutCallback = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * 拉取开屏广告（只拉取，加载完成后在 onADLoaded 中展示）。
     *
     * @param activity       展示广告的activity
     * @param adContainer    展示广告的大容器
     * @param appId          应用ID
     * @param posId          广告位ID
     * @param adListener     广告状态监听器
     * @param fetchDelay     拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {

        // This fragment is passed in as the listener, so every SDK event arrives in the overridden
        // callbacks below.
        splashAD = new SplashAD(activity, posId, adListener, fetchDelay);

        splashAD.fetchAdOnly();
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.e(TAG, "SplashADFetch expireTimestamp: " + expireTimestamp + ", eCPMLevel = " + splashAD.getECPMLevel()
                + ", ECPM: " + splashAD.getECPM() + ", testExtraInfo:" + splashAD.getExtraInfo().get("mp")
                + ", request_id:" + splashAD.getExtraInfo().get("request_id"));
        if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
            splashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        }
        // The ad is shown in the container looked up in onViewCreated.
        splashAD.showAd(splash_container);
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADPresent() {
        Log.e(TAG, "SplashADPresent");

        if (listener != null) {

            listener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        Log.e(TAG, "SplashADClicked");
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onADDismissed() {
        Log.e(TAG, "SplashADDismissed");
        // This goes through next rather than dismiss, so an ad that ends while the fragment is
        // paused is closed only after it resumes.
        next();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG, "onNoAD, adError=" + adError.getErrorCode() + " " + adError.getErrorMsg());

        if (listener != null) {
            listener.onSplashLoadFail();
        }

        // On failure the listener receives onSplashLoadFail first and then onDismiss from dismiss.
        dismiss();
    }

    /**
     * 第一次调用只做标记，再次调用时关闭开屏
     */
    private void next() {
        // Example: if the fragment is resumed, canJump is true and it closes now. If it is paused,
        // canJump is false and only the flag is set, so the next onResume calls next again and
        // closes.
        if (canJump) {

            dismiss();

        } else {
            canJump = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        // This is set after the check so that the first resume only arms the flag and does not
        // close the fragment.
        canJump = true;
    }

    private void dismiss() {

        Log.e(TAG, "dismiss: ");
        mHandler.removeCallbacks(timeoutCallback);

        try {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, for example when the timer fires while the app is in the
                // background.
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {

            listener.onDismiss();
            listener = null;
        }
    }
}
