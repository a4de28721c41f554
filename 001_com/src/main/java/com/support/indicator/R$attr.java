/*
 * Integer identifiers for the page indicator's dot attributes (color, size tiers, spacing, stroke
 * width, corner radius, clickability, stroke style, trace color), which R$styleable lists in its
 * attribute arrays.
 */
package com.support.indicator;

public final class R$attr {
    public static final int couiPageIndicatorStyle = 2130969410;
    public static final int dotClickable = 2130969888;
    public static final int dotColor = 2130969889;
    public static final int dotCornerRadius = 2130969890;
    public static final int dotIsStrokeStyle = 2130969891;
    public static final int dotSize = 2130969892;
    public static final int dotSizeMedium = 2130969893;
    public static final int dotSizeSmall = 2130969894;
    public static final int dotSpacing = 2130969895;
    public static final int dotStrokeWidth = 2130969896;
    public static final int traceDotColor = 2130971088;

    /**
     * Private constructor keeps this holder of static constants from being instantiated.
     */
    private R$attr() {
    }
}
