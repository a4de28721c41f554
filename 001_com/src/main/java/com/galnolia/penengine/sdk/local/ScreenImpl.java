/*
 * Wraps a native screen image that belongs either to an engine session or to the global ruler
 * context, chosen by the constructor used. clearScreen works only with a live session.
 * destroyScreen uses the session when it is live, otherwise falls back to the global handle, and
 * does nothing if neither applies. screenHandle and screenImageHandle start at 0 and are passed to
 * native code unchanged.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.operate.canvas.CanvasOperatorNativeImpl;
import com.galnolia.penengine.impl.natives.operate.ruler.GlobalRulerOperatorNativeImpl;
import com.galnolia.penengine.sdk.operate.canvas.IScreen;

public class ScreenImpl implements IScreen {

    /**
     * Width and height start at 0 and are only read in this class.
     */
    public int width;
    public int height;

    public long screenHandle = 0;
    public long screenImageHandle = 0;

    public EngineSession context;
    public long globalHandle = 0;

    public ScreenImpl(EngineSession context) {
        this.context = context;
    }

    public ScreenImpl(long globalHandle) {
        this.globalHandle = globalHandle;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void clearScreen(int backgroundColor) {
        if (context != null && !context.isInvalid()) {
            CanvasOperatorNativeImpl.clearScreen(context.handle, screenHandle, backgroundColor);
        }
    }

    @Override
    public void destroyScreen() {
        if (context != null && !context.isInvalid()) {
            CanvasOperatorNativeImpl.destroyScreenImage(context.handle, screenHandle, screenImageHandle);
        } else if (globalHandle != 0) {
            GlobalRulerOperatorNativeImpl.destroyScreenImage(globalHandle, screenHandle, screenImageHandle);
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
