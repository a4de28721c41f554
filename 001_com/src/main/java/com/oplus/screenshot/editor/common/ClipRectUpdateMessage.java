/*
 * Gathers the values of a clip-rectangle update, namely scale, the two center offsets, the editor
 * info and two rectangles, and formats them into one labelled text when invoke runs.
 */
package com.oplus.screenshot.editor.common;

import android.graphics.RectF;

import com.oplus.screenshot.editor.data.BaseEditorInfo;
import com.oplus.screenshot.editor.data.ImageEditorInfo;

import kotlin.jvm.functions.Function0;

public final class ClipRectUpdateMessage implements Function0<String> {
    public final String $tag;
    public final float $scale;
    public final float $centerXOffset;
    public final float $centerYOffset;
    public final BaseEditorInfo $imageData;
    public final RectF $curDisplayRect;
    public final RectF $bitmapRect;

    public ClipRectUpdateMessage(float scale, float centerXOffset, float centerYOffset, ImageEditorInfo imageEditorInfo, RectF curDisplayRect, RectF bitmapRect) {
        super();
        // The tag is fixed by the constructor rather than passed in, so every instance prints the
        // same label.
        this.$tag = "updateClipRectInBitmap";
        this.$scale = scale;
        this.$centerXOffset = centerXOffset;
        this.$centerYOffset = centerYOffset;
        this.$imageData = imageEditorInfo;
        this.$curDisplayRect = curDisplayRect;
        this.$bitmapRect = bitmapRect;
    }

    @Override
    public final String invoke() {
        // Two rectangles come from the editor at invoke time, the editor's image rectangle and the
        // imageRect field of its graphics info, and each is printed as its own entry.
        RectF maxClipDisplayRect = this.$imageData.getImageRect();
        RectF imageRect = this.$imageData.getGraphicsInfo().imageRect;
        return "by " + this.$tag + " : scale:" + this.$scale + ",centerXOffset:" + this.$centerXOffset + ",centerYOffset:" + this.$centerYOffset + ",mMaxClipDisplayRect:" + maxClipDisplayRect + ",curDisplayRect:" + this.$curDisplayRect + ",bitmapRect:" + this.$bitmapRect + ",curImage:" + imageRect;
    }
}
