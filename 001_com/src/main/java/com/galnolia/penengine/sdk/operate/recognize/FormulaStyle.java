/*
 * Plain holder of public, mutable formula result colors and animation time defaults.
 */
package com.galnolia.penengine.sdk.operate.recognize;

import android.graphics.Color;

public class FormulaStyle {

    public int resultColor = Color.RED;

    public int resultColorWheel = Color.WHITE;

    /**
     * 动画时间
     */
    public int animationTime = 50;

}
