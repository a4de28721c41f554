/*
 * Defers a capsule text measurement: when run, it passes the stored start, end, progress, paint
 * and text to the view's calculateMaxWidth, together with a ProgressTextCallback built from those
 * same values, which the view then receives to continue the work.
 */
package com.oplus.note.ai_extract.view;

import android.text.TextPaint;

public final class CapsuleDeferredRunnable implements Runnable {

    public final CapsuleTextView capsuleTextView;

    public final int start;

    public final int end;

    public final int progress;
    public final String text;

    public final TextPaint paint;

    /**
     * Arguments come in a different order from the field declarations, so callers must pass the
     * paint before the view and the text last.
     */
    public CapsuleDeferredRunnable(int start, int end, int progress, TextPaint textPaint, CapsuleTextView capsuleTextView, String str) {
        this.capsuleTextView = capsuleTextView;
        this.start = start;
        this.end = end;
        this.progress = progress;
        this.text = str;
        this.paint = textPaint;
    }

    @Override
    public final void run() {
        CapsuleTextView capsuleTextView = this.capsuleTextView;
        int start = this.start;
        int end = this.end;
        int progress = this.progress;
        String text = this.text;
        TextPaint textPaint = this.paint;
        int defaultValue = CapsuleTextView.DEFAULT_VALUE;
        capsuleTextView.calculateMaxWidth(new ProgressTextCallback(start, end, progress, textPaint, capsuleTextView, text));
    }
}
