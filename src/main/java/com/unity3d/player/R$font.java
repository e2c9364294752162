/*
 * Holds the app's one font resource ID as a compile-time constant.
 */
package com.unity3d.player;

public final class R$font {
    public static final int roboto_medium_numbers = 0x7f070000;

    private R$font() {
    }
}
