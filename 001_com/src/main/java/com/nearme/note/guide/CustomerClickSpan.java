/*
 * Clickable text span that paints its text in a fixed color and forwards clicks to a listener held
 * only weakly, so the span does not keep the listener alive.
 */
package com.nearme.note.guide;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

public class CustomerClickSpan extends ClickableSpan {
    private final int mColorStyle;
    private WeakReference<SpannableClickListener> mClickReference;

    public interface SpannableClickListener {
        void onClick();
    }

    public CustomerClickSpan(int colorStyle) {
        this.mColorStyle = colorStyle;
    }

    @Override
    public void onClick(View textView) {
        WeakReference<SpannableClickListener> weakReference = this.mClickReference;
        // With no listener set, or one already collected, a click does nothing.
        if (weakReference != null && weakReference.get() != null) {
            this.mClickReference.get().onClick();
        }
    }

    public void setSpanClickListener(SpannableClickListener clickHandle) {
        this.mClickReference = new WeakReference<>(clickHandle);
    }

    @Override // android.text.style.CharacterStyle
    public void updateDrawState(TextPaint ds) {
        // Only the color is set; super is not called, so ClickableSpan's default underline is not
        // applied.
        ds.setColor(this.mColorStyle);
    }
}
