/*
 * Wraps one native rendering instance, identified by a handle from VFXNative.nativeInit, and
 * forwards bitmaps, layer geometry, animation starts and touch input to it, checking some bitmaps
 * with VFXNative.checkBitmap first. init must run first; the other native calls pass mHandle
 * unchanged, and exit returns it to 0. Layer data goes through setLnsLayerInfo, which must finish
 * without error before startLayerDetectedAnimation has any effect. The bitmap setters report error
 * codes to the eliminate listener, and the public on* methods notify the listeners that are set.
 * Touch input is accepted until an ACTION_UP is forwarded, then stays blocked until
 * onCompleteAnimationEnd or clearContent.
 */
package com.oplus.vfxsdk.magicediteffect;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.List;

class VFXInstance {
    static final String TAG = "VFX:VFXInstance";
    static final String VERSION = "1.1.3";

    /**
     * Native instance handle, where 0 means none exists. Only init sets it and only exit resets
     * it; every other call passes it through without checking.
     */
    private long mHandle = 0;
    private VFXTextureView.EffectEliminateListener mEliminateListener;
    private VFXTextureView.EffectDetectListener mDetectListener;
    private VFXTextureView.AnimationStatusListener mAnimationListener;
    private VFXTextureView.RepairProgressListener mRepairListener;
    private VFXTextureView.ImageQualityEnhanceProgressListener mQualityEnhanceListener;

    /**
     * Set when an ACTION_UP is forwarded; while it is true, touchEvent drops all input. Cleared by
     * onCompleteAnimationEnd and clearContent.
     */
    private boolean mIsPlayingAnimation = false;
    /**
     * True only after setLnsLayerInfo has handled every layer without a bitmap error; cleared by
     * clearContent.
     */
    private boolean mIsLayerInfoSet = false;

    public VFXInstance() {
        Log.d(TAG, "version: " + VERSION);
    }

    /**
     * Creates the native instance once, passing this object along. A second call while a handle
     * exists logs an error and keeps the old handle, so exit must run before initialising again.
     */
    public void init(float ratio, int previewWidth, boolean isFullScreenGesture) {
        if (mHandle == 0) {
            mHandle = VFXNative.nativeInit(this, ratio, previewWidth, isFullScreenGesture);
        } else {
            Log.e(TAG, "A render thread exist.");
        }
    }

    /**
     * Resetting the handle lets a later init create a new native instance.
     */
    public void exit() {
        VFXNative.nativeExit(mHandle);
        mHandle = 0;
    }

    public void setSurface(Surface surface) {
        VFXNative.nativeSetSurface(mHandle, surface);
    }

    public void setDisplayRect(int left, int top, int width, int height) {
        VFXNative.nativeSetDisplayRect(mHandle, left, top, width, height);
    }

    public void setStrokeSize(float strokeSize) {
        VFXNative.nativeSetStrokeSize(mHandle, strokeSize);
    }

    public void setOriginImageSize(int width, int height) {
        VFXNative.nativeSetImageSize(mHandle, width, height);
    }

    public void setUnRepairedImage(Bitmap unRepaired) {
        VFXNative.nativeSetUnRepairedImage(mHandle, unRepaired);
    }

    public void setCleanFaceBitmap(Bitmap cleanFaceBitmap) {
        VFXNative.nativeSetCleanFaceBitmap(mHandle, cleanFaceBitmap);
    }

    public void startFaceRepairAnimation(float animationDuration) {
        VFXNative.nativeStartFaceRepairAnimation(mHandle, animationDuration);
    }

    /**
     * Replaces all layer data: native sub data is cleared first, then each layer's mask, bitmap,
     * animation origin (the rect's left and top) and outline boxes are sent in that order. Each
     * layer needs a rect and a points list, since both are dereferenced.
     */
    public void setLnsLayerInfo(List<LnsLayerInfo> infos) {
        VFXNative.nativeClearSubData(mHandle);
        for (LnsLayerInfo info : infos) {
            int id = info.getID();
            // The mask is checked before the layer bitmap. A failure reports code 1 (mask) or 0
            // (bitmap) and returns at once, so earlier layers stay sent and mIsLayerInfoSet is
            // left unchanged.
            if (!checkBitmap(info.getMaskBitmap())) {
                mEliminateListener.onBitmapInfoError(1);
                Log.e(TAG, "the mask bitmap info is error!");
                return;
            }
            VFXNative.nativeSetMaskBitmap(mHandle, id, info.getMaskBitmap());
            if (!checkBitmap(info.getBitmap())) {
                mEliminateListener.onBitmapInfoError(0);
                Log.e(TAG, "the lns bitmap info is error");
                return;
            }
            VFXNative.nativeSetLnsBitmap(mHandle, id, info.getBitmap());
            RectF rectF = info.getRect();
            VFXNative.nativeSetAnimationRect(mHandle, id, rectF.left, rectF.top);
            for (float[] points : info.getPoints()) {
                // An odd-length array cannot form x, y pairs, so it is logged and skipped while
                // the layer's other arrays still go through.
                if (points.length % 2 != 0) {
                    Log.e(TAG, "the border points info is error[" + points.length + "]");
                    continue;
                }
                // Bounding box of the pairs, starting from the sentinels 9999 and -1, which any
                // coordinate between them replaces. Example: {10, 20, 30, 5} gives left 10, right
                // 30, top 5 and bottom 20, sent as x 10, y 5, width 20, height 15.
                float left = 9999;
                float top = 9999;
                float right = -1;
                float bottom = -1;
                for (int i = 0; i < points.length; i += 2) {
                    if (left > points[i]) {
                        left = points[i];
                    }
                    if (right < points[i]) {
                        right = points[i];
                    }

                    if (top > points[i + 1]) {
                        top = points[i + 1];
                    }
                    if (bottom < points[i + 1]) {
                        bottom = points[i + 1];
                    }
                }
                // The int casts truncate the float bounds toward zero, both for the log and for
                // the native call.
                Log.d(TAG, "rect: " + (int) left + " " + (int) top + " " + (int) (right - left) + " " + (int) (bottom - top));
                VFXNative.nativeSetLnsBorderPoints(mHandle, id, points, (int) left, (int) top, (int) (right - left), (int) (bottom - top));
            }
        }
        // Reached only if no layer failed the bitmap check.
        mIsLayerInfoSet = true;
    }

    public void setLnsShowInfo(int left, int top, int width, int height) {
        Log.d(TAG, "show rect: " + left + " " + top + " " + width + " " + height);
        VFXNative.nativeSetLnsShowInfo(mHandle, left, top, width, height);
    }

    /**
     * Invalid bitmaps are reported with code 2 and skipped while the rest still start.
     * nativeSetResultFinish runs afterwards in every case, even for an empty list.
     */
    public void setFirstStageBitmap(List<BitmapInfo> infos) {
        for (BitmapInfo info : infos) {
            if (checkBitmap(info.getBitmap())) {
                VFXNative.nativeStartFirstStage(mHandle, info.getId(), info.getBitmap());
            } else {
                Log.e(TAG, "the first stage bitmap info is error!");
                mEliminateListener.onBitmapInfoError(2);
            }
        }
        VFXNative.nativeSetResultFinish(mHandle);
    }

    /**
     * An invalid bitmap is not sent and is reported with code 3.
     */
    public void setImageBitmap(Bitmap originBitmap) {
        if (checkBitmap(originBitmap)) {
            VFXNative.nativeSetImageBitmap(mHandle, originBitmap);
        } else {
            Log.e(TAG, "the origin bitmap info is error!");
            mEliminateListener.onBitmapInfoError(3);
        }
    }

    public void setBlueColorStyle() {
        VFXNative.nativeSetBlueColorStyle(mHandle);
    }

    public void setEliminateType(int type) {
        VFXNative.nativeSetEliminateType(mHandle, type);
    }

    public void startEliminate(int[] layerIDArray, float animationTime) {
        VFXNative.nativeStartEliminate(mHandle, layerIDArray, animationTime);
    }

    public void setEliminateListener(VFXTextureView.EffectEliminateListener listener) {
        mEliminateListener = listener;
    }

    public void setRepairProgressListener(VFXTextureView.RepairProgressListener listener) {
        mRepairListener = listener;
    }

    public void setImageQualityEnhanceProgressListener(VFXTextureView.ImageQualityEnhanceProgressListener listener) {
        mQualityEnhanceListener = listener;
    }

    public void startSecondStage() {
        VFXNative.nativeStartSecondStage(mHandle);
    }

    public void setAnimationTime(float[] animationTime) {
        VFXNative.nativeSetAnimationTime(mHandle, animationTime);
    }

    public void startPhotoDetectAnimation() {
        VFXNative.nativeStartDetectAnimation(mHandle);
    }

    /**
     * Signals native code only when layer info is fully set; otherwise it just logs.
     */
    public void startLayerDetectedAnimation() {
        if (mIsLayerInfoSet) {
            VFXNative.nativeSetLnsCompleted(mHandle);
        } else {
            Log.e(TAG, "lns layers info is not set");
        }
    }
    public void destroySurface() {
        VFXNative.nativeDestroySurface(mHandle);
    }

    public void serDetectListener(VFXTextureView.EffectDetectListener listener) {
        mDetectListener = listener;
    }

    /**
     * Resetting both flags lets touch input through again and means setLnsLayerInfo must run again
     * before startLayerDetectedAnimation works.
     */
    public void clearContent() {
        mIsPlayingAnimation = false;
        mIsLayerInfoSet = false;
        VFXNative.nativeClearContent(mHandle);
    }

    public void clearCanvas() {
        VFXNative.nativeClearCanvas(mHandle);
    }

    public void startDeBlurAnimation(float animationTime) {
        VFXNative.nativeStartDeBlurAnimation(mHandle, animationTime);
    }

    public void startGridsAnimation() {
        VFXNative.nativeStartGridsAnimation(mHandle);
    }

    public void startFaceFocusHighlightAnimation(float[] rectarray, float animationTime) {
        VFXNative.nativeStartFaceFocusAnimation(mHandle, rectarray, animationTime);
    }

    public void startFaceScanHighlightAnimation(float[] rectarray, float animationTime) {
        VFXNative.nativeStartFaceScanAnimation(mHandle, rectarray, animationTime);
    }

    public void startQualityEnhanceAnimation(float animationTime) {
        VFXNative.nativeStartQualityEnhanceAnimation(mHandle, animationTime);
    }

    public void startGoReflectiveAnimation(float animationTime) {
        VFXNative.nativeStartGoReflectiveAnimation(mHandle, animationTime);
    }

    public void setAnimationStatusListener(VFXTextureView.AnimationStatusListener listener) {
        mAnimationListener = listener;
    }

    /**
     * getAction is not masked, so only plain DOWN, MOVE and UP match their cases. Any other value,
     * including pointer actions that carry an index, is forwarded as ACTION_CANCEL at 0, 0.
     */
    public void touchEvent(MotionEvent motionEvent) {
        int actionMask = motionEvent.getAction();
        // While an animation plays, every event is dropped, cancels included.
        if (mIsPlayingAnimation) {
            return;
        }
        switch (actionMask) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                VFXNative.nativeTouchEvent(mHandle, actionMask, motionEvent.getX(), motionEvent.getY());
                break;
            case MotionEvent.ACTION_UP:
                VFXNative.nativeTouchEvent(mHandle, actionMask, motionEvent.getX(), motionEvent.getY());
                // Blocks further touches until onCompleteAnimationEnd or clearContent clears the
                // flag.
                mIsPlayingAnimation = true;
                break;
            default:
                VFXNative.nativeTouchEvent(mHandle, MotionEvent.ACTION_CANCEL, 0, 0);
        }
    }

    public void setPointBitmap(Bitmap mark) {
        VFXNative.nativeSetPointBitmap(mHandle, mark);
    }

    public void setNoiseBitmap(Bitmap noise) {
        VFXNative.nativeSetNoiseBitmap(mHandle, noise);
    }

    public void setReflectiveMask(Bitmap mask) {
        VFXNative.nativeSetReflectiveMask(mHandle, mask);
    }

    public void setLightBitmap(Bitmap light) {
        VFXNative.nativeSetLightBitmap(mHandle, light);
    }

    public void enterLowEndMode() {
        VFXNative.nativeEnterLowEndMode(mHandle);
    }

    /**
     * Delegates to VFXNative.checkBitmap; setLnsLayerInfo, setFirstStageBitmap and setImageBitmap
     * call it before they send bitmaps.
     */
    public boolean checkBitmap(Bitmap bitmap) {
        return VFXNative.checkBitmap(bitmap);
    }

    /**
     * One completion notifies both the repair listener and the quality-enhance listener, each only
     * if it is set.
     */
    public void onRepairFinish() {
        if (mRepairListener != null) {
            mRepairListener.onRepairFinish();
        }

        if (mQualityEnhanceListener != null) {
            mQualityEnhanceListener.onEnhanceFinished();
        }
    }

    public void onGroupPhotoAnimationEnd() {
        if (mAnimationListener != null) {
            mAnimationListener.onGroupPhotoAnimationEnd();
        }
    }

    public void onFaceHighlightAnimationEnd() {
        if (mAnimationListener != null) {
            mAnimationListener.onFaceHighlightAnimationEnd();
        }
    }

    /**
     * The flag is cleared after the listener runs, which lets touchEvent accept input again.
     */
    public void onCompleteAnimationEnd() {
        if (mEliminateListener != null) {
            mEliminateListener.onCompleteAnimationEnd();
        }

        mIsPlayingAnimation = false;
    }

    public void onPreCompleteLayerShow() {
        if (mEliminateListener != null) {
            mEliminateListener.onPreCompleteLayerShow();
        }
    }


    public void onLayerDetectedAnimationEnd() {
        if (mDetectListener != null) {
            mDetectListener.onLayerDetectedAnimationEnd();
        }
    }

    /**
     * One native flag sets outline visibility for all layers at once.
     */
    public void showAllLayersOutline() {
        VFXNative.nativeSetOutLineVisibility(mHandle, true);
    }

    public void hideAllLayersOutline() {
        VFXNative.nativeSetOutLineVisibility(mHandle, false);
    }

    /**
     * The layer id array goes to the native instance unchecked.
     */
    public void hide(int[] layerIDArray) {
        VFXNative.nativeHideSubImageByID(mHandle, layerIDArray);
    }

    public void show(int[] layerIDArray, boolean isNeedAnimation) {
        VFXNative.nativeShowSubImageByID(mHandle, layerIDArray, isNeedAnimation);
    }

    public void returnToWaitEliminateStatus(int[] layerIDArray) {
        VFXNative.nativeReturnToWaitEliminateStatus(mHandle, layerIDArray);
    }
}
