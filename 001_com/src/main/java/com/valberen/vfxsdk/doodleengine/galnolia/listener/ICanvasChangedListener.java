package com.valberen.vfxsdk.doodleengine.galnolia.listener;

import android.graphics.RectF;

/**
 * Callback interface for canvas data, handling, visible-size and state changes. The STATE_
 * constants are distinct int codes, 0 to 3.
 */
public interface ICanvasChangedListener {
    int STATE_WRITE = 0;
    int STATE_OTHER = 1;
    int STATE_DRAWING_PROGRESS = 2;
    int STATE_DRAW_COMPLETED = 3;
    void onCanvasDataChanged(RectF dirtyRect);

    void onCanvasHandleFinish();

    void onUpdateCall();

    void onSetVisibleSizeFinish();

    void onCanvasStateChanged(int stroke);
}
