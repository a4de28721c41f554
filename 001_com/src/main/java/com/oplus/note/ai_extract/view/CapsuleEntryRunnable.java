/*
 * Works like CapsuleDeferredRunnable but carries no progress value: run passes a
 * CapsuleLayoutFunction built from the stored start, end, paint, view and text to the view's
 * calculateMaxWidth, and that function forwards the value it is later invoked with to
 * updateTitleWidth.
 */
package com.oplus.note.ai_extract.view;

import android.text.TextPaint;

public final class CapsuleEntryRunnable implements Runnable {

    public final CapsuleTextView capsuleTextView;

    public final int start;

    public final int end;

    public final String text;
    public final TextPaint paint;

    /**
     * Uses the same positional order as CapsuleLayoutFunction's constructor, which run relies on
     * when copying the values across.
     */
    public CapsuleEntryRunnable(int start, int end, TextPaint textPaint, CapsuleTextView capsuleTextView, String str) {
        this.capsuleTextView = capsuleTextView;
        this.start = start;
        this.end = end;
        this.text = str;
        this.paint = textPaint;
    }

    @Override
    public final void run() {
        CapsuleTextView capsuleTextView = this.capsuleTextView;
        int start = this.start;
        int end = this.end;
        String text = this.text;
        TextPaint textPaint = this.paint;
        int defaultValue = CapsuleTextView.DEFAULT_VALUE;
        capsuleTextView.calculateMaxWidth(new CapsuleLayoutFunction(start, end, textPaint, capsuleTextView, text));
    }
}
