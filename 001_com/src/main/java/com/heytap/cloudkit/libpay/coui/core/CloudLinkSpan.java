/*
 * A clickable text span that draws in a link colour, switches to a pressed colour while its
 * pressed field is set, and forwards clicks to a QuickClickListener, so rapid repeat taps are
 * dropped.
 */
package com.heytap.cloudkit.libpay.coui.core;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.heytap.cloudkit.libpay.R;

public final class CloudLinkSpan extends ClickableSpan {
    /**
     * LinkTouchMethod sets and clears this field. The TextView must be invalidated for the colour
     * change to show.
     */
    public boolean pressed;
    public final int linkColor;
    public final int pressLinkColor;
    public final QuickClickListener listener;

    public CloudLinkSpan(Context context, QuickClickListener listener) {
        linkColor = ContextCompat.getColor(context, R.color.cloudkit_color_link);
        pressLinkColor = ContextCompat.getColor(context, R.color.cloudkit_color_press_link);
        this.listener = listener;
    }


    @Override
    public final void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        // Only the colour is set. super.updateDrawState is not called, so ClickableSpan's default
        // underline is not applied.
        ds.setColor(pressed ? pressLinkColor : linkColor);
    }
}
