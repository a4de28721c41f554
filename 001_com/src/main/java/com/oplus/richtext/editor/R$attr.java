/*
 * Holds int IDs of custom view attributes; the R$styleable arrays list these same values, so
 * blurRadius and handleType reappear there as array entries.
 */
package com.oplus.richtext.editor;

public final class R$attr {
    public static final int blurRadius = 2130968760;
    public static final int blurSaturation = 2130968761;
    public static final int bucket_main = 2130968796;
    public static final int handleType = 2130970106;
    public static final int isBlur = 2130970194;
    public static final int path_bucket_center_color = 2130970630;
    public static final int path_color = 2130970631;
    public static final int rectRadius = 2130970706;

    private R$attr() {
    }
}
