// Stand-in for the UI component library's COUILoadingButton: a button that can switch to a loading state, where
// it shows its loading text followed by dots that count up.
package com.garberex.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;

public class COUILoadingButton extends COUIButton {

    private static final long DOT_INTERVAL_MS = 400;

    private CharSequence mLoadingText;
    private boolean mLoading;
    private int mDots;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mLoading) {
                return;
            }
            mDots = (mDots + 1) % 4;
            showLoadingText();
            postDelayed(this, DOT_INTERVAL_MS);
        }
    };

    public COUILoadingButton(Context context) {
        super(context);
    }

    public COUILoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUILoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadingText(CharSequence text) {
        mLoadingText = text;
        if (mLoading) {
            showLoadingText();
        }
    }

    private void showLoadingText() {
        StringBuilder text = new StringBuilder(mLoadingText != null ? mLoadingText : "");
        for (int i = 0; i < mDots; i++) {
            text.append('.');
        }
        setText(text);
    }

    public void switchToLoadingState() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mDots = 0;
        setEnabled(false);
        showLoadingText();
        postDelayed(mTick, DOT_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
