// Stand-in for the effect SDK's renderer base (com.oplus.vfxsdk.naive.coe.engine), written from its caller
// com.oplus.vfxsdk.naive.COEEngine, which keeps its renderers and passes them each frame and size change, and
// AIEnhancePicCoreViewManager, which switches its effect's renderer on.
package com.oplus.vfxsdk.naive.coe.engine;

public abstract class BaseRenderer {
    private boolean enabled;

    /** A disabled renderer draws and animates nothing. */
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public boolean isEnable() {
        return enabled;
    }

    /** Pushes the renderer's pending changes to the engine. */
    public abstract void flush();

    public abstract void onSizeChanged(int width, int height, int oldWidth, int oldHeight);

    public abstract void onDestroy();
}
