/*
 * A LinearLayoutCompat whose background and children are clipped to an outline built by
 * SquircleHelper. The corner radius comes from a dimension resource at construction. The outline
 * path is rebuilt each time the size changes, and draw applies it as a clip around all drawing.
 */
package com.heytap.cloudkit.libpay.coui.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.heytap.cloudkit.libpay.R;

public class CloudCardListSelectedItemLinearLayout extends LinearLayoutCompat {

    public float radius;
    public final Path clipPath = new Path();

    public CloudCardListSelectedItemLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public CloudCardListSelectedItemLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CloudCardListSelectedItemLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        // The radius is in pixels and is read from resources once, here.
        radius = resources.getDimensionPixelSize(R.dimen.cloudkit_round_corner_m);
        Drawable background = ContextCompat.getDrawable(context, R.drawable.cloudkit_card_list_selected_item_layout_background);
        setBackground(background);
        // Keeps the system's force-dark pass from recolouring this view and its resource
        // background.
        setForceDarkAllowed(false);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is reset first so the new outline replaces the old one instead of being added
        // to it.
        clipPath.reset();
        SquircleHelper.buildSquircleRectPath(clipPath, new RectF(0, 0, getWidth(), getHeight()),
                radius, true, true);
    }

    @Override
    public final void draw(Canvas canvas) {
        // save/restore confines the clip to this view's drawing. super.draw paints the background
        // and children inside the clipped area.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
