// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk): a banner or native express
// ad; render() draws a blank labelled view of the asked size (dp; 0 = fill / wrap).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final Context context;
    private final String kind;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private View view;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, String kind, AdSlot slot) {
        this.context = context;
        this.kind = kind;
        this.slot = slot;
    }

    /**
     * Ignored. The SDK uses this interval to rotate banner ads, but this stub shows one unchanging
     * view.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    /**
     * Ignored, so no "not interested" menu ever appears and the callback never runs in this stub.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        view = Placeholder.view(context, kind, slot.codeId);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                slot.expressWidth > 0 ? Math.round(slot.expressWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                slot.expressHeight > 0 ? Math.round(slot.expressHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        // Render callbacks run before render() returns. onAdShow also fires here rather than when
        // the view first shows on screen, as it does in the SDK.
        if (listener != null) {
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            listener.onAdShow(view, 1);
        }
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        view = null;
    }
}
