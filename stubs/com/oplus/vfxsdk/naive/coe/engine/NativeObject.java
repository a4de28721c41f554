// Stand-in for the effect SDK's base of engine-owned native objects (com.oplus.vfxsdk.naive.coe.engine), written
// from its subclass Mesh.
package com.oplus.vfxsdk.naive.coe.engine;

public abstract class NativeObject {
    protected final Object mLock = new Object();
    protected NativeEngine mEngine;
    protected long mNativeHandle;
}
