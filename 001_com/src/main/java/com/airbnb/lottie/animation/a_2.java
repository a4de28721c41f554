/*
 * Paint subclass that, when built from a PorterDuff mode, starts anti-aliased with that transfer
 * mode; it also clamps every alpha to 0..255 and ignores text-locale changes.
 */
package com.airbnb.lottie.animation;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import com.airbnb.lottie.utils.h;

public final class a_2 extends Paint {

    public a_2(PorterDuff.Mode mode) {
        super(Paint.ANTI_ALIAS_FLAG);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public final void setAlpha(int alpha) {
        PointF point = h.a;
        // clamp to the valid 0..255 range
        super.setAlpha(Math.max(0, Math.min(255, alpha)));
    }

    /**
     * The empty body means locales passed here never reach the underlying Paint.
     */
    @Override
    public final void setTextLocales(@NonNull LocaleList locales) {
    }

    public a_2() {
    }

    public a_2(int flags) {
        super(flags);
    }
}
