// Stand-in for the JNI bridge NativeEngine of the effect SDK (com.oplus.vfxsdk.naive.coe.engine), written from its
// callers COEEngine, SurfaceCallback and Mesh: its native library is not here, so a call ends at the missing
// native method.
package com.oplus.vfxsdk.naive.coe.engine;

import android.content.res.AssetManager;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class NativeEngine {
    public final Object mLock = new Object();
    public long mNativeHandle;
    private final List<NativeObject> nativeObjects = new ArrayList<>();

    public NativeEngine(int type) {
        mNativeHandle = nativeCreate(type);
    }

    /** True while the native engine exists. */
    public boolean CheckHandle() {
        return mNativeHandle != 0;
    }

    /** Keeps an object that the engine owns; the caller holds mLock. */
    public void setNativeObjectLocked(NativeObject object) {
        nativeObjects.add(object);
    }

    public void setSurface(Surface surface) {
        nativeSetSurface(mNativeHandle, surface);
    }

    public void setRenderThreadName(String name) {
        nativeSetRenderThreadName(mNativeHandle, name);
    }

    public void attachAssetManager(AssetManager assetManager) {
        nativeAttachAssetManager(mNativeHandle, assetManager);
    }

    public void attachClassLoader(ClassLoader classLoader) {
        nativeAttachClassLoader(mNativeHandle, classLoader);
    }

    public void initEngine() {
        nativeInitEngine(mNativeHandle);
    }

    public void destroyEngine() {
        synchronized (mLock) {
            nativeObjects.clear();
            nativeDestroy(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    private static native long nativeCreate(int type);

    private static native void nativeSetSurface(long nativeHandle, Surface surface);

    private static native void nativeSetRenderThreadName(long nativeHandle, String name);

    private static native void nativeAttachAssetManager(long nativeHandle, AssetManager assetManager);

    private static native void nativeAttachClassLoader(long nativeHandle, ClassLoader classLoader);

    private static native void nativeInitEngine(long nativeHandle);

    private static native void nativeDestroy(long nativeHandle);
}
