/*
 * Holds a captured bitmap with the screen area it came from and the bitmap's offset. The instance
 * owns its Rect and PointF, and the setters copy values into them.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 屏幕转图片信息
 */
public class ScreenToBitmapInfo {
    public Bitmap bitmap;
    /**
     * Never null: setScreenArea copies into this Rect. getScreenArea returns it, so edits made
     * through that reference change the stored area.
     */
    public Rect screenArea = new Rect();
    public PointF bitmapOffset = new PointF();

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 获取屏幕区域
     */
    public Rect getScreenArea() {
        return screenArea;
    }

    /**
     * 设置屏幕区域
     */
    public void setScreenArea(Rect screenArea) {
        // A null argument clears the area to empty instead of keeping the previous value.
        if(screenArea != null) {
            this.screenArea.set(screenArea);
        }else {
            this.screenArea.setEmpty();
        }
    }

    /**
     * 获取bitmap图片的偏移量
     */
    public PointF getBitmapOffset() {
        return bitmapOffset;
    }

    /**
     * 设置bitmap图片的偏移量
     */
    public void setBitmapOffset(PointF bitmapOffset) {
        // A null argument resets the offset to (0,0).
        if(bitmapOffset != null) {
            this.bitmapOffset.set(bitmapOffset);
        }else {
            this.bitmapOffset.set(0,0);
        }
    }

}
