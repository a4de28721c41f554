/*
 * Lists attribute ID arrays for obtainStyledAttributes and the index of each attribute in the
 * returned TypedArray; BackdropBlurViewStyle_isBlur is 2 because 2130970194, R$attr.isBlur, is
 * entry 2.
 */
package com.oplus.richtext.editor;

public final class R$styleable {
    public static final int BackdropBlurViewStyle_blurRadius = 0;
    public static final int BackdropBlurViewStyle_blurSaturation = 1;
    public static final int BackdropBlurViewStyle_isBlur = 2;
    public static final int BackdropBlurViewStyle_rectRadius = 3;
    public static final int PaintHandleView_handleType = 0;
    public static final int[] BackdropBlurViewStyle = new int[]{2130968760, 2130968761, 2130970194, 2130970706};
    public static final int[] PaintHandleView = new int[]{2130970106};

    private R$styleable() {
    }
}
