// Stand-in for the JNI bridge VFXNative of the magic-edit effect SDK (com.oplus.vfxsdk.magicediteffect), written
// from its caller VFXInstance: its native library is not here, so a call ends at the missing native method.
package com.oplus.vfxsdk.magicediteffect;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * Declares the native entry points of the magic-edit renderer; every one except nativeInit takes a
 * long handle, the type that nativeInit returns, and checkBitmap is the only method with a Java
 * body.
 */
final class VFXNative {
    private VFXNative() {
    }

    /** True for a bitmap the renderer can read: present and not recycled. */
    static boolean checkBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    static native long nativeInit(VFXInstance instance, float ratio, int previewWidth, boolean isFullScreenGesture);

    static native void nativeExit(long handle);

    static native void nativeSetSurface(long handle, Surface surface);

    static native void nativeDestroySurface(long handle);

    static native void nativeSetDisplayRect(long handle, int left, int top, int width, int height);

    static native void nativeSetStrokeSize(long handle, float strokeSize);

    static native void nativeSetImageSize(long handle, int width, int height);

    static native void nativeSetImageBitmap(long handle, Bitmap bitmap);

    static native void nativeSetUnRepairedImage(long handle, Bitmap bitmap);

    static native void nativeSetCleanFaceBitmap(long handle, Bitmap bitmap);

    static native void nativeSetPointBitmap(long handle, Bitmap bitmap);

    static native void nativeSetNoiseBitmap(long handle, Bitmap bitmap);

    static native void nativeSetReflectiveMask(long handle, Bitmap bitmap);

    static native void nativeSetLightBitmap(long handle, Bitmap bitmap);

    static native void nativeClearSubData(long handle);

    static native void nativeSetMaskBitmap(long handle, int id, Bitmap bitmap);

    static native void nativeSetLnsBitmap(long handle, int id, Bitmap bitmap);

    static native void nativeSetAnimationRect(long handle, int id, float left, float top);

    static native void nativeSetLnsBorderPoints(long handle, int id, float[] points, int left, int top, int width,
            int height);

    static native void nativeSetLnsShowInfo(long handle, int left, int top, int width, int height);

    static native void nativeSetLnsCompleted(long handle);

    static native void nativeStartFirstStage(long handle, int id, Bitmap bitmap);

    static native void nativeSetResultFinish(long handle);

    static native void nativeStartSecondStage(long handle);

    static native void nativeSetBlueColorStyle(long handle);

    static native void nativeSetEliminateType(long handle, int type);

    static native void nativeStartEliminate(long handle, int[] layerIds, float animationTime);

    static native void nativeSetAnimationTime(long handle, float[] animationTime);

    static native void nativeStartDetectAnimation(long handle);

    static native void nativeClearContent(long handle);

    static native void nativeClearCanvas(long handle);

    static native void nativeStartFaceRepairAnimation(long handle, float animationTime);

    static native void nativeStartDeBlurAnimation(long handle, float animationTime);

    static native void nativeStartGridsAnimation(long handle);

    static native void nativeStartFaceFocusAnimation(long handle, float[] rects, float animationTime);

    static native void nativeStartFaceScanAnimation(long handle, float[] rects, float animationTime);

    static native void nativeStartQualityEnhanceAnimation(long handle, float animationTime);

    static native void nativeStartGoReflectiveAnimation(long handle, float animationTime);

    static native void nativeTouchEvent(long handle, int action, float x, float y);

    static native void nativeEnterLowEndMode(long handle);

    static native void nativeSetOutLineVisibility(long handle, boolean visible);

    static native void nativeHideSubImageByID(long handle, int[] layerIds);

    static native void nativeShowSubImageByID(long handle, int[] layerIds, boolean animate);

    static native void nativeReturnToWaitEliminateStatus(long handle, int[] layerIds);
}
