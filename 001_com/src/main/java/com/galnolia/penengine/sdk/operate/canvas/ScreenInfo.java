/*
 * Describes one render target for a canvas draw: an IScreen, source and destination rectangles, a
 * layer mode and a flag that says whether to clear the screen.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Rect;

public class ScreenInfo {
    //渲染层级
    public static final int CANVAS_LAYER       = 0;  //渲染到画布层
    public static final int HIGHLIGHTER_LAYER  = 1;  //渲染到高亮层

    //需要导出的区域
    public Rect srcRect;
    public Rect dstRect;
    public IScreen screen;
    public boolean clearScreen;
    //渲染层级
    public int screenLayerMode;

    /**
     * Allocates both rects up front so that the rect setters can copy into them. The layer mode
     * starts at CANVAS_LAYER and clearing starts off.
     */
    public ScreenInfo(){
        srcRect  = new Rect();
        dstRect = new Rect();
        screenLayerMode = CANVAS_LAYER;
        clearScreen = false;
    }

    public Rect getSrcRect() {
        return srcRect;
    }

    public void setSrcRect(Rect srcRect) {
        // Copies the coordinates into the owned Rect instead of keeping the argument, so a null
        // argument throws NullPointerException; setDstRect works the same way.
        this.srcRect.set(srcRect);
    }

    public Rect getDstRect() {
        return dstRect;
    }

    public void setDstRect(Rect dstRect) {
        this.dstRect.set(dstRect);
    }

    public IScreen getScreen() {
        return screen;
    }

    public void setScreen(IScreen screen) {
        this.screen = screen;
    }

    public int getScreenLayerMode() {
        return screenLayerMode;
    }

    /**
     * Takes any int, though only CANVAS_LAYER and HIGHLIGHTER_LAYER are defined here.
     */
    public void setScreenLayerMode(int layerMode) {
        this.screenLayerMode = layerMode;
    }

    public boolean isClearScreen() {
        return clearScreen;
    }

    public void setClearScreen(boolean clearScreen) {
        this.clearScreen = clearScreen;
    }
}
