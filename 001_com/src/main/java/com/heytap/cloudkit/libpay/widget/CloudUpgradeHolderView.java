/*
 * Covers a content view with either a spinning loading indicator or an error panel with a retry
 * button. showProgress and showError hide the registered content view, switch which inner layout
 * is visible and make this holder visible. The rotation animator is created on the first
 * showProgress and reused on later calls; showError and detaching from the window cancel and drop
 * it. No method in this class hides the holder or shows the content view again.
 */
package com.heytap.cloudkit.libpay.widget;

import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.cloudkit.libpay.R;

public class CloudUpgradeHolderView extends ConstraintLayout {
    public final View progressLayout;
    public final View errorLayout;
    public final AppCompatTextView retryButton;
    public final View progressBar;
    public int themeColor;
    public ObjectAnimator rotateAnimator;
    public View contentView;

    public CloudUpgradeHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudUpgradeHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        // Inflating attaches cloudkit_more_upgrade_holder as children of this layout, so the
        // findViewById calls after it resolve inside that layout.
        inflate(getContext(), R.layout.cloudkit_more_upgrade_holder, this);
        progressLayout = findViewById(R.id.progressLayout);
        errorLayout = findViewById(R.id.errorLayout);
        retryButton = findViewById(R.id.btn_upgrade_retry);
        COUITextViewCompatUtil.setPressRippleDrawable(retryButton);
        progressBar = findViewById(R.id.progressBar);
    }

    public void setRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Shows the error layout.
     */
    public final void showError() {
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);
        }
        // themeColor is applied to the retry text each time the error shows, so setThemeColor must
        // be called before showError to take effect.
        retryButton.setTextColor(themeColor);
        progressLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // Cancelling and clearing the animator means the next showProgress builds a fresh one.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Shows the loading progress.
     */
    public final void showProgress() {
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);
        }
        progressLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
        if (rotateAnimator == null) {
            // If no progressBar is found, no animator is created and the loading state shows
            // without rotation.
            if (progressBar != null) {
                // Each turn runs from 0 to 359 degrees in 1250 ms at constant speed and restarts
                // without end, so the animator keeps running until it is cancelled.
                rotateAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0f, 359f);
                rotateAnimator.setDuration(1250);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            }
        }
        if (rotateAnimator != null) {
            rotateAnimator.start();
        }
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the endless animator on detach keeps it from running on a view that is no
        // longer shown.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }
}
