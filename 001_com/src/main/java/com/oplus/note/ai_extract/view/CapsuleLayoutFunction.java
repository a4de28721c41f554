/*
 * Serves as the callback that CapsuleEntryRunnable hands to calculateMaxWidth: invoke takes the
 * Integer it is called with and passes it to the static CapsuleTextView.updateTitleWidth, placed
 * after the stored start and end and before the paint, view and text.
 */
package com.oplus.note.ai_extract.view;

import android.text.TextPaint;

import kotlin.jvm.functions.Function1;

public final class CapsuleLayoutFunction implements Function1 {

    public final int start;
    public final int end;

    public final CapsuleTextView capsuleTextView;

    public final String text;

    public final TextPaint paint;

    public CapsuleLayoutFunction(int start, int end, TextPaint textPaint, CapsuleTextView capsuleTextView, String str) {
        this.start = start;
        this.end = end;
        this.capsuleTextView = capsuleTextView;
        this.text = str;
        this.paint = textPaint;
    }

    @Override
    public final Object invoke(Object obj) {
        int start = this.start;
        int end = this.end;
        CapsuleTextView capsuleTextView = this.capsuleTextView;
        String text = this.text;
        TextPaint textPaint = this.paint;
        CapsuleTextView.updateTitleWidth(start, end, (Integer) obj, textPaint, capsuleTextView, text);
        return kotlin.Unit.INSTANCE;
    }
}
