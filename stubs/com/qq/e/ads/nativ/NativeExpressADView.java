// Stand-in for the GDT ad SDK (com.qq.e): a native express ad view; render() draws a blank labelled
// placeholder of the asked size.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.listeners.DownloadConfirmListener;
import com.qq.e.comm.util.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(Placeholder.view(getContext(), "native", posId), new LayoutParams(size.width, size.height));
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
