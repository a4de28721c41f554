/*
 * Integer resource identifiers for the wave package's two custom view attributes.
 */
package com.oplus.note.wave;

public final class R$attr {
    public static final int backgroundWhole = 2130968719;
    public static final int item_max_wave_radio = 2130970252;

    private R$attr() {
    }
}
