/*
 * Draws a rounded rectangle with a drop shadow, an outline and a fill, in that order, each with
 * its own Paint. When shape is not 1 it draws a circle instead. The Builder copies its fields into
 * a new drawable, turning the shadow radius into an inset and keeping the shadow offsets.
 * setBounds then shrinks the drawn rectangle by the inset and shifts it against the offsets, so
 * the shadow fits inside the bounds. Alpha and the color filter apply to the shadow paint only.
 */
package com.oplus.forcealertcomponent;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ShadowDrawable extends Drawable {
    /**
     * Null until setBounds runs, so setBounds must be called before draw.
     */
    public RectF bounds;
    public float cornerRadius;
    public Paint fillPaint;
    /**
     * Equal to the Builder's shadow radius, so the blur has room inside the bounds.
     */
    public float inset;
    public float offsetX;
    public float offsetY;
    public int shape;
    public Paint shadowPaint;
    public Paint strokePaint;

    /**
     * By default the fill and shadow are transparent and there is no corner radius or offset.
     * strokeColor and strokeWidth start at 0.
     */
    public static final class Builder {
        public int fillColor = 0;
        public int strokeColor;
        public float strokeWidth;
        public float cornerRadius = 0.0f;
        public int shadowColor = 0;
        public float shadowRadius = 0.0f;
        public float shadowDx = 0.0f;
        public float shadowDy = 0.0f;

        public final ShadowDrawable build() {
            int fillColor = this.fillColor;
            int strokeColor = this.strokeColor;
            int shadowColor = this.shadowColor;
            float cornerRadius = this.cornerRadius;
            float shadowRadius = this.shadowRadius;
            float strokeWidth = this.strokeWidth;
            float shadowDx = this.shadowDx;
            float shadowDy = this.shadowDy;
            ShadowDrawable shadowDrawable = new ShadowDrawable();
            // Always shape 1. The circle branch of draw is reached only by setting shape directly.
            shadowDrawable.shape = 1;
            shadowDrawable.cornerRadius = cornerRadius;
            shadowDrawable.inset = shadowRadius;
            shadowDrawable.offsetX = shadowDx;
            shadowDrawable.offsetY = shadowDy;
            Paint paint = new Paint();
            shadowDrawable.shadowPaint = paint;
            // Color 0 keeps the shadow paint's own body transparent, so drawing it shows only the
            // shadow layer set below.
            paint.setColor(0);
            shadowDrawable.shadowPaint.setAntiAlias(true);
            // Arguments are blur radius, x offset, y offset and shadow color.
            shadowDrawable.shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            shadowDrawable.shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            Paint fill = new Paint();
            shadowDrawable.fillPaint = fill;
            fill.setColor(fillColor);
            shadowDrawable.fillPaint.setAntiAlias(true);
            Paint stroke = new Paint();
            shadowDrawable.strokePaint = stroke;
            stroke.setAntiAlias(true);
            // STROKE style draws only the outline. A width of 0 gives a hairline, which is
            // invisible with the default color 0.
            shadowDrawable.strokePaint.setStyle(Paint.Style.STROKE);
            shadowDrawable.strokePaint.setColor(strokeColor);
            shadowDrawable.strokePaint.setStrokeWidth(strokeWidth);
            return shadowDrawable;
        }
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        int shape = this.shape;
        Paint fill = this.fillPaint;
        Paint stroke = this.strokePaint;
        Paint shadow = this.shadowPaint;
        // The fill is drawn last, so it covers the inner half of the stroke, which is centred on
        // the edge.
        if (shape == 1) {
            RectF rect = this.bounds;
            float radius = this.cornerRadius;
            canvas.drawRoundRect(rect, radius, radius, shadow);
            RectF strokeRect = this.bounds;
            float strokeRadius = this.cornerRadius;
            canvas.drawRoundRect(strokeRect, strokeRadius, strokeRadius, stroke);
            RectF fillRect = this.bounds;
            float fillRadius = this.cornerRadius;
            canvas.drawRoundRect(fillRect, fillRadius, fillRadius, fill);
        } else {
            // The circle is centred in bounds with radius half the shorter side. For example, 100
            // by 60 gives radius 30.
            canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0f, shadow);
            canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0f, stroke);
            canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0f, fill);
        }
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the shadow and corners leave pixels partly
        // transparent.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.shadowPaint.setAlpha(alpha);
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Example: bounds (0, 0, 100, 50) with inset 10, offsetX 0 and offsetY 4 give RectF(10, 6,
        // 90, 36). A shadow drawn 4 px lower with a 10 px blur then ends at 50.
        this.bounds = new RectF((left + this.inset) - this.offsetX, (top + this.inset) - this.offsetY, (right - this.inset) - this.offsetX, (bottom - this.inset) - this.offsetY);
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.shadowPaint.setColorFilter(colorFilter);
    }
}
