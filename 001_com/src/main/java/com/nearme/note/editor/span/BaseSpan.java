/*
 * A character span whose draw-state update does nothing, so attaching it leaves the text's look
 * unchanged.
 */
package com.nearme.note.editor.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class BaseSpan extends CharacterStyle {
    @Override
    public void updateDrawState(TextPaint textPaint) {

    }
}
