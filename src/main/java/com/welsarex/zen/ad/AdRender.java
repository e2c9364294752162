/*
 * Native ad renderer that exposes the ad's view and a render step.
 */
package com.welsarex.zen.ad;

import android.view.View;

public interface AdRender {
    View getView();

    void render();
}
