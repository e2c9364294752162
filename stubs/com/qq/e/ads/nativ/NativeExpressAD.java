// Stand-in for the GDT ad SDK (com.qq.e): loads native express ads at once as blank labelled views.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Activity activity;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    public NativeExpressAD(Activity activity, ADSize size, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Answers at once with exactly count views and fails only on an empty slot id, whereas the
     * real SDK requests ads from its server and may return fewer or none.
     */
    public void loadAD(int count) {
        Placeholder.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(Placeholder.emptySlot());
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(activity, size, posId, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
