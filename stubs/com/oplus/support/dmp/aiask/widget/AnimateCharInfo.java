// Stand-in for the AI ask support library's com.oplus.support.dmp.aiask.widget.AnimateCharInfo: the span that animates one character of a streamed answer (colour from start over mid to end, a rise from below, a fade in), ending in the stable colour.
package com.oplus.support.dmp.aiask.widget;

import android.animation.ArgbEvaluator;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class AnimateCharInfo extends CharacterStyle implements UpdateAppearance {
    /** Animation type bits: colour change, rise by the translation offset, fade in. */
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_TRANSLATION = 2;
    public static final int TYPE_ALPHA = 4;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public long duration;
    public long delay;
    public float textSize;
    public float translationOffset;
    public int startColor;
    public int midColor;
    public int endColor;
    public int stableColor;
    public int type;
    /** When the text's animation started (uptime ms), or -1 when this character is held at [progress]. */
    public long startTime = -1;
    public float progress;
    private final Runnable finishCallback;
    private boolean finished;

    public AnimateCharInfo(long duration, long delay, float textSize, float translationOffset, int startColor,
            int midColor, int endColor, int stableColor, Runnable finishCallback) {
        this.duration = duration;
        this.delay = delay;
        this.textSize = textSize;
        this.translationOffset = translationOffset;
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        this.stableColor = stableColor;
        this.finishCallback = finishCallback;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (startTime != -1) {
            long elapsed = SystemClock.uptimeMillis() - startTime - delay;
            progress = duration <= 0 ? 1f : Math.max(0f, Math.min(1f, elapsed / (float) duration));
        }
        if (progress >= 1f) {
            paint.setColor(stableColor);
            if (!finished) {
                finished = true;
                if (finishCallback != null) {
                    finishCallback.run();
                }
            }
            return;
        }
        finished = false;
        if ((type & TYPE_COLOR) != 0) {
            paint.setColor(progress < 0.5f
                    ? (int) EVALUATOR.evaluate(progress * 2f, startColor, midColor)
                    : (int) EVALUATOR.evaluate((progress - 0.5f) * 2f, midColor, endColor));
        }
        if ((type & TYPE_TRANSLATION) != 0) {
            paint.baselineShift += Math.round(translationOffset * (1f - progress));
        }
        if ((type & TYPE_ALPHA) != 0) {
            paint.setAlpha(Math.round(paint.getAlpha() * progress));
        }
    }
}
