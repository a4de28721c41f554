/*
 * Formats the caller's method name with the image rectangle of the editor info's graphics info,
 * read only when invoke runs.
 */
package com.oplus.screenshot.editor.common;

import android.graphics.RectF;

import com.oplus.screenshot.editor.data.BaseEditorInfo;

import kotlin.jvm.functions.Function0;

public final class ImageRectMessage implements Function0<String> {
    public final String $method;
    public final BaseEditorInfo $controller;

    public ImageRectMessage(BaseEditorInfo baseEditorInfo, String method) {
        super();
        this.$method = method;
        this.$controller = baseEditorInfo;
    }

    @Override
    public final String invoke() {
        RectF imageRect = this.$controller.getGraphicsInfo().imageRect;
        // The method name is placed inside braces, followed by the rectangle's toString.
        return "updateImageRect{" + this.$method + "}: " + imageRect;
    }
}
