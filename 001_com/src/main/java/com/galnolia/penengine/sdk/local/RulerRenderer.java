/*
 * Declares renderer status queries, the blank-space color setter and the per-frame draw call with
 * playback and recording flags.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Canvas;

public interface RulerRenderer {
    boolean  isInfiniteRender();
    boolean isCacheBlocked();
    boolean isEngineDrawRuler();

    void setBgBlankSpaceColor(int color);

    void onDraw(Canvas canvas,boolean isPlayback,boolean isRecording);
}
