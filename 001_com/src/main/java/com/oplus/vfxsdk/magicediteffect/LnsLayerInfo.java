/*
 * Mutable holder for one layer's data, keyed by an id fixed at construction: its bitmap, its mask,
 * a rect and its outline point arrays, which VFXInstance.setLnsLayerInfo reads and sends to native
 * code.
 */
package com.oplus.vfxsdk.magicediteffect;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

public class LnsLayerInfo {
    private Bitmap mMask;

    private Bitmap mBitmap;

    /**
     * Each array holds flat x, y pairs; setLnsLayerInfo skips arrays of odd length.
     */
    private List<float[]> mPoints;

    private int mId;

    private RectF mRect;


    public int getID() {
        return mId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getMaskBitmap() {
        return mMask;
    }

    public void setMaskBitmap(Bitmap mask) {
        mMask = mask;
    }

    public List<float[]> getPoints() {
        return mPoints;
    }

    public void setPoints(List<float[]> points) {
        mPoints = points;
    }

    public RectF getRect() {
        return mRect;
    }

    public void setBitmapRect(RectF rect) {
        mRect = rect;
    }

    public LnsLayerInfo(int id) {
        mId = id;
    }

    public LnsLayerInfo() {
        mId = 0;
    }
}
