/*
 * Draws a pill-shaped button with a solid fill that shrinks and dims while pressed. The
 * constructor installs one GradientDrawable as the background and registers the button as its own
 * touch listener. onTouch starts animatePress on down and reverses it on up or cancel. onMeasure
 * sets the corner radius to half the measured height so the ends are fully round, and
 * setDrawableColor recolours the same drawable in place.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.heytap.cloudkit.libpay.R;

public class CloudAnimatorButton extends AppCompatButton implements View.OnTouchListener {
    /**
     * Holds the last colour given to the background; reading it does not query the drawable.
     */
    public int drawableColor;
    public final static int DEFAULT_VALUE = 0;
    /**
     * This single drawable stays the background for the life of the view, so colour and radius
     * changes made on it show without calling setBackground again.
     */
    public final GradientDrawable background = new GradientDrawable();

    public CloudAnimatorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawableColor = getContext().getColor(R.color.cloudkit_pay_dialogButtonDefaultColor);
        background.setColor(drawableColor);
        setGravity(Gravity.CENTER);
        setLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(Color.WHITE);
        setBackground(background);
        this.setOnTouchListener(this);
    }

    /**
     * Sets the background color of the button.
     *
     * @param drawableColor The drawable color to set.
     */
    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
        // init drawable color
        background.setColor(drawableColor);
    }


    /**
     * Animates the press of the view.
     *
     * @param view      The view to animate.
     * @param isPressed Whether the view is pressed.
     */
    public final void animatePress(final View view, boolean isPressed) {
        // A press scales to 92% and fades from full opacity to 0.8 over 200 ms; a release returns
        // to scale 1 and opacity 1 over 340 ms using a different curve.
        float toX = isPressed ? 0.92F : 1f;
        float toY = isPressed ? 0.92F : 1f;
        float alphaFrom = isPressed ? 1 : 0.8f;
        float alphaTo = isPressed ? 0.8f : 1f;
        int duration = isPressed ? 200 : 340;
        TimeInterpolator interpolator = isPressed
                ? new PathInterpolator(0.4f, 0f, 0.2f, 1f)
                : new PathInterpolator(0f, 0f, 0.2f, 1f);

        view.animate()
                .scaleX(toX)
                .scaleY(toY)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .start();

        // The alpha animator always starts from its fixed from-value, so a release during an
        // unfinished press jumps to 0.8 before rising, while the scale animation continues from
        // the current scale.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(alphaFrom, alphaTo);
        alphaAnimator.addUpdateListener(animation -> {

            float alphaValue = (float) animation.getAnimatedValue();
            // view alpha value
            view.setAlpha(alphaValue);
        });
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            animatePress(v, true);
        } else if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            animatePress(v, false);
        }
        // Returning false leaves the event unconsumed, so the button's normal click handling still
        // runs after the animation starts.
        return false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured height of 48 px gives a 24 px radius, which turns both ends into
        // semicircles.
        int cornerRadius = this.getMeasuredHeight() / 2;
        background.setCornerRadius(cornerRadius);
    }
}
