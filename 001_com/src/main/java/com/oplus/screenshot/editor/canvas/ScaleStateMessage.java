/*
 * Formats the scale, the scale in display and the editor state's graphics info into one text when
 * invoke runs.
 */
package com.oplus.screenshot.editor.canvas;

import com.oplus.screenshot.editor.data.GraphicsInfo;
import com.oplus.screenshot.editor.data.ImageEditorInfo;

import kotlin.jvm.functions.Function0;

public final class ScaleStateMessage implements Function0 {
    public final float $scale;
    public final float $scaleInDisplay;
    public final ImageEditorInfo $state;

    public ScaleStateMessage(float scale, float scaleInDisplay, ImageEditorInfo imageEditorInfo) {
        super();
        this.$scale = scale;
        this.$scaleInDisplay = scaleInDisplay;
        this.$state = imageEditorInfo;
    }

    @Override
    public final Object invoke() {
        // The graphics info is fetched at invoke time, so it reflects the editor state then rather
        // than at construction; concatenation prints it through its toString.
        GraphicsInfo displayGraphicsInfo = this.$state.getGraphicsInfo();
        return "scale(" + this.$scale + "),scaleInDisplay(" + this.$scaleInDisplay + "),displayRect(" + displayGraphicsInfo;
    }
}
