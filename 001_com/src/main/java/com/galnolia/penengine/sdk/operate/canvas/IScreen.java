/*
 * Abstract render target of window or bitmap type that reports its size and type, can be cleared
 * to a color and can be destroyed.
 */
package com.galnolia.penengine.sdk.operate.canvas;

/**
 * 屏幕抽象
 *
 */
public interface IScreen {

    //窗口类型
    public static final int SCREEN_TYPE_WINDOW = 0;
    //位图类型
    public static final int SCREEN_TYPE_BITMAP = 1;

    void destroyScreen();

    void clearScreen(int color);

    int getWidth();

    int getHeight();

    int getType();
}
