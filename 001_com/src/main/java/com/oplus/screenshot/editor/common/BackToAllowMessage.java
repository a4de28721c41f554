/*
 * Formats a fixed tag with the current display rectangle and the limit rectangle into one text
 * when invoked; the constructor always sets the tag to the same literal.
 */
package com.oplus.screenshot.editor.common;

import android.graphics.RectF;

import kotlin.jvm.functions.Function0;

public final class BackToAllowMessage implements Function0<String> {
    public final String $tag;
    public final RectF $curDisplayRect;
    public final RectF $limitedRect;

    public BackToAllowMessage(RectF curDisplayRect, RectF limitedRect) {
        super();
        this.$tag = "backToAllow";
        this.$curDisplayRect = curDisplayRect;
        this.$limitedRect = limitedRect;
    }

    @Override
    public final String invoke() {
        return "by " + this.$tag + " ;rect: " + this.$curDisplayRect + "," + this.$limitedRect;
    }
}
