// Stand-in for the GDT ad SDK (com.qq.e): the size asked of a native express ad (px, or
// MATCH_PARENT / WRAP_CONTENT).
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
