/*
 * Single action that performs a click on an ad when invoked.
 */
package com.welsarex.zen.ad;

public interface AdClick {
    void performClick();
}
