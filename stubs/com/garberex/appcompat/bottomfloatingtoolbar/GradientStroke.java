// Stand-in for the UI component library's GradientStroke: the shader of a floating tool bar's edge, a light
// line fading from its near side to its far side over the bar's size.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientStroke {

    public enum CornerType {
        FULL,
        SMOOTH
    }

    private CornerType mCornerType = CornerType.FULL;
    private float mCorner;
    private float mWeight;
    private int mColor = Color.WHITE;
    private float mRatio = 0.5f;
    private float mWidth;
    private float mNearLineAlpha = 1f;
    private float mNearLineWidth;
    private float mNearLineFadeToSides1;
    private float mNearLineFadeToSides2;
    private float mNearLineFadeTowardCenter1;
    private float mNearLineFadeTowardCenter2;
    private float mFarLineAlpha;
    private float mFarLineWidth;
    private float mFarLineFadeToSides1;
    private float mFarLineFadeToSides2;
    private float mFarLineFadeTowardCenter1;
    private float mFarLineFadeTowardCenter2;
    private int mResolutionWidth = 1;
    private int mResolutionHeight = 1;
    private float mPaddingX;
    private float mPaddingY;

    public void setCorner(CornerType type, float corner, float weight) {
        mCornerType = type;
        mCorner = corner;
        mWeight = weight;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /** Where, from 0 at the top to 1 at the bottom, the near line gives way to the far one. */
    public void setRatio(float ratio) {
        mRatio = Math.max(0f, Math.min(1f, ratio));
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public void setNearLineAlpha(float alpha) {
        mNearLineAlpha = alpha;
    }

    public void setNearLineWidth(float width) {
        mNearLineWidth = width;
    }

    public void setNearLineFadeToSides1(float value) {
        mNearLineFadeToSides1 = value;
    }

    public void setNearLineFadeToSides2(float value) {
        mNearLineFadeToSides2 = value;
    }

    public void setNearLineFadeTowardCenter1(float value) {
        mNearLineFadeTowardCenter1 = value;
    }

    public void setNearLineFadeTowardCenter2(float value) {
        mNearLineFadeTowardCenter2 = value;
    }

    public void setFarLineAlpha(float alpha) {
        mFarLineAlpha = alpha;
    }

    public void setFarLineWidth(float width) {
        mFarLineWidth = width;
    }

    public void setFarLineFadeToSides1(float value) {
        mFarLineFadeToSides1 = value;
    }

    public void setFarLineFadeToSides2(float value) {
        mFarLineFadeToSides2 = value;
    }

    public void setFarLineFadeTowardCenter1(float value) {
        mFarLineFadeTowardCenter1 = value;
    }

    public void setFarLineFadeTowardCenter2(float value) {
        mFarLineFadeTowardCenter2 = value;
    }

    /** The size, in pixels, the shader covers. */
    public void setResolution(int width, int height) {
        mResolutionWidth = Math.max(1, width);
        mResolutionHeight = Math.max(1, height);
    }

    public void setPadding(float paddingX, float paddingY) {
        mPaddingX = paddingX;
        mPaddingY = paddingY;
    }

    /** The near line's colour at the top, fading to the far line's colour by the ratio and past it. */
    public Shader getShader() {
        int near = Color.argb(Math.round(255 * mNearLineAlpha), Color.red(mColor), Color.green(mColor),
                Color.blue(mColor));
        int far = Color.argb(Math.round(255 * mFarLineAlpha), Color.red(mColor), Color.green(mColor),
                Color.blue(mColor));
        return new LinearGradient(mPaddingX, mPaddingY, mPaddingX, mResolutionHeight - mPaddingY,
                new int[]{near, far, far}, new float[]{0f, mRatio, 1f}, Shader.TileMode.CLAMP);
    }
}
