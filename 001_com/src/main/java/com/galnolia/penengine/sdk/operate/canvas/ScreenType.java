/*
 * Names the three screens drawn to, each with an int code equal to its ordinal.
 */
package com.galnolia.penengine.sdk.operate.canvas;

/**
 * 屏幕类型
 */
public enum ScreenType {
    SURFACE1(0),//双缓冲前台屏
    SURFACE2(1),//双缓冲后台屏
    CANVAS1(2);//单缓冲屏

    public int value;

    ScreenType(int value) {
        this.value = value;
    }
}
