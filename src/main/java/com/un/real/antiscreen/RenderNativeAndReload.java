/*
 * Gives access to a cached AdRender and a way to request reloadNative.
 */
package com.un.real.antiscreen;

import com.welsarex.zen.ad.AdRender;

public interface RenderNativeAndReload {
    AdRender getAdRenderCache();
    void reloadNative();
}
