/*
 * Handle-holding screen wrapper that routes native calls through either an engine session or a
 * global ruler handle. Callers assign screenHandle, width and height directly on the public
 * fields.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.operate.canvas.CanvasOperatorNativeImpl;
import com.galnolia.penengine.impl.natives.operate.ruler.GlobalRulerOperatorNativeImpl;
import com.galnolia.penengine.sdk.operate.canvas.IScreen;

public class ScreenImpl2 implements IScreen {
    /**
     * Native screen id passed to both clear and destroy; it is never set inside this class.
     */
    public long screenHandle;
    public int width;
    public int height;
    public long rulerHandle;
    public EngineSession engine;

    /**
     * Ruler-owned screen: engine stays null, so only the ruler path of destroyScreen applies and
     * clearScreen does nothing.
     */
    public ScreenImpl2(long rulerHandle) {
        this.rulerHandle = rulerHandle;
    }

    public ScreenImpl2(EngineSession engine) {
        this.engine = engine;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void clearScreen(int mode) {
        if (engine != null && !engine.isInvalid()) {
            CanvasOperatorNativeImpl.clearScreen(engine.handle, screenHandle, mode);
        }
    }

    @Override
    public void destroyScreen() {
        // The engine route is taken whenever the session exists and is valid. Otherwise the ruler
        // route runs only for a nonzero rulerHandle, and with neither available nothing is
        // destroyed.
        if (engine != null && !engine.isInvalid()) {
            CanvasOperatorNativeImpl.destroyScreen(engine.handle, screenHandle);
        } else {
            if (rulerHandle != 0) {
                GlobalRulerOperatorNativeImpl.destroyScreen(rulerHandle, screenHandle);
            }
        }
    }
}
