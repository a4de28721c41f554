/*
 * Formats a clip rectangle, the editor's image rectangle and a result rectangle into one text when
 * invoked.
 */
package com.oplus.screenshot.editor.common;

import android.graphics.RectF;

import com.oplus.screenshot.editor.data.BaseEditorInfo;
import com.oplus.screenshot.editor.data.ImageEditorInfo;

import kotlin.jvm.functions.Function0;

public final class ClipRectMessage implements Function0<String> {
    public final RectF $clipRect;
    public final BaseEditorInfo $this_updateClipRectInDisplay;
    public final RectF $res;

    public ClipRectMessage(RectF clipRect, ImageEditorInfo imageEditorInfo, RectF res) {
        super();
        this.$clipRect = clipRect;
        this.$this_updateClipRectInDisplay = imageEditorInfo;
        this.$res = res;
    }

    @Override
    public final String invoke() {
        // The image rectangle is read from the editor info at invoke time; the other two
        // rectangles are references stored at construction, so later changes to them also show.
        RectF maxClipDisplayRect = this.$this_updateClipRectInDisplay.getImageRect();
        return "updateClipRectInBitmap:" + this.$clipRect + " in " + maxClipDisplayRect + " res=" + this.$res;
    }
}
