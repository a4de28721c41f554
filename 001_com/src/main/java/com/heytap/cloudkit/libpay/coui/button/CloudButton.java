/*
 * A button with a pill-shaped, solid-colour background that shrinks and fades while pressed. The
 * background GradientDrawable is filled with the primary colour at construction, and its corner
 * radius is reset to half the measured height on every measure. The view listens to its own
 * touches to start the press and release animations.
 */
package com.heytap.cloudkit.libpay.coui.button;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.heytap.cloudkit.libpay.R;

/**
 * 具备按压效果的按钮样式
 */
public class CloudButton extends AppCompatButton implements View.OnTouchListener {

    /**
     * Passed as defStyleAttr; a value of 0 means no default style attribute is looked up.
     */
    public static final int DEFAULT_STATE = 0;
    /**
     * Field initializers run after AppCompatButton's constructor, so getContext() is already set
     * here.
     */
    public int drawableColor = ContextCompat.getColor(getContext(), R.color.cloudkit_color_primary);
    public final GradientDrawable drawable = new GradientDrawable();


    public CloudButton(@NonNull Context context) {
        this(context, null);
    }


    public CloudButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, DEFAULT_STATE);
    }


    public CloudButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable.setColor(drawableColor);
        setBackground(drawable);
        setOnTouchListener(this);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int height = getMeasuredHeight();
        // Half the height makes both ends fully round. This is integer division, so a height of
        // 101 px gives a radius of 50.
        final int radius = height / 2;
        drawable.setCornerRadius(radius);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            animatePress(v, true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            animatePress(v, false);
        }
        // Returning false leaves the event unconsumed, so the normal pressed state and click
        // handling still run.
        return false;
    }

    public final void animatePress(View v, boolean pressDown) {
        // A press goes to 92% scale and alpha 1.0→0.8 over 200 ms. A release returns to full size
        // and alpha 0.8→1.0 over 340 ms, each with its own easing curve.
        float scale = pressDown ? 0.92f : 1.0f;
        float startAlpha = pressDown ? 1.0f : 0.8f;
        float endAlpha = pressDown ? 0.8f : 1.0f;
        int duration = pressDown ? 200 : 340;
        PathInterpolator interpolator = pressDown
                ? new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f)
                : new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);
        v.animate().scaleX(scale).scaleY(scale).setDuration(duration).setInterpolator(interpolator).start();
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(startAlpha, endAlpha);
        // Each animation frame's value goes to ButtonAnimationListener, built with this button,
        // the touched view and 0.
        alphaAnim.addUpdateListener(new ButtonAnimationListener(this, v, 0));
        alphaAnim.setDuration(duration);
        alphaAnim.start();
    }

    public void setDrawableColor(@ColorInt int drawableColor) {
        this.drawableColor = drawableColor;
        // The drawable is updated at once as well as the field, so the new colour shows without
        // waiting for a re-measure.
        drawable.setColor(drawableColor);
    }
}
