// Stand-in for the effect SDK's engine event listener (com.oplus.vfxsdk.naive.coe.api), written from its
// implementer com.oplus.vfxsdk.naive.CallbackForwarder and the engine that calls it.
package com.oplus.vfxsdk.naive.coe.api;

public interface EngineListener {
    void onSizeChanged();

    void onInit();

    void onLoaded();

    void onRenderQuit();

    void onRenderStart();

    void onStart();

    void release();
}
