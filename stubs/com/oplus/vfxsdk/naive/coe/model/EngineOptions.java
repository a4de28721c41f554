// Stand-in for the effect SDK's engine options (com.oplus.vfxsdk.naive.coe.model), written from its caller
// com.oplus.vfxsdk.naive.COEEngine: the engine type and the render thread's name, none by default.
package com.oplus.vfxsdk.naive.coe.model;

public class EngineOptions {
    private int type;
    private String renderThreadName;

    public int getType() {
        return type;
    }

    public String getRenderThreadName() {
        return renderThreadName;
    }
}
