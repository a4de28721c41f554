/*
 * Attribute arrays for the wave views, plus index constants into them. Each index is 0 because
 * each non-empty array holds exactly one attribute identifier. WaveRecyclerView's array is empty,
 * so it reads no attributes.
 */
package com.oplus.note.wave;

public final class R$styleable {
    public static final int WaveItemView_item_max_wave_radio = 0;
    public static final int WaveViewGradientLayout_backgroundWhole = 0;
    public static final int[] WaveItemView = {2130970252};
    public static final int[] WaveRecyclerView = new int[0];
    public static final int[] WaveViewGradientLayout = {2130968719};

    private R$styleable() {
    }
}
