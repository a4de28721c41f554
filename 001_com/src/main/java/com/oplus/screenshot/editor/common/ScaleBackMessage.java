/*
 * Formats the editor's current image rectangle, a target image rectangle and a scale-back factor
 * into one text when invoke runs.
 */
package com.oplus.screenshot.editor.common;

import android.graphics.RectF;

import com.oplus.screenshot.editor.data.ImageEditorInfo;

import kotlin.jvm.functions.Function0;

public final class ScaleBackMessage implements Function0 {
    public final ImageEditorInfo $editor;
    public final RectF $dstImageRect;
    public final float $scaleBack;

    public ScaleBackMessage(ImageEditorInfo imageEditorInfo, RectF dstImageRect, float scaleBack) {
        super();
        this.$editor = imageEditorInfo;
        this.$dstImageRect = dstImageRect;
        this.$scaleBack = scaleBack;
    }

    @Override
    public final Object invoke() {
        // The current rectangle is read from the editor's graphics info at invoke time, while the
        // target and factor are fixed at construction.
        RectF mImageRect = this.$editor.getGraphicsInfo().imageRect;
        return "mImageRect(" + mImageRect + "),dstImageRect:" + this.$dstImageRect + ",scaleBack:" + this.$scaleBack;
    }
}
