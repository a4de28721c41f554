/*
 * A ScrollView that finds a TextView child by a resource id given in a styled attribute. Once
 * attached to a window, it gives that child and itself to a DynamicImageHelper. After each
 * dispatchDraw, the helper draws its images over the scrolled content, and on detach the helper is
 * quit. Scroll changes are forwarded to an optional ScrollEditListener.
 */
package com.ixlalor.note.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlalor.note.R;
import com.ixlalor.note.logic.ScrollEditListener;
import com.ixlalor.note.util.DynamicImageHelper;

public class DynamicImageScrollView extends ScrollView {
    private TextView mTextView;
    private int mTextViewId;

    private DynamicImageHelper mDynamicImageHelper;
    private ScrollEditListener mScrollViewListener;

    public DynamicImageScrollView(Context context) {
        this(context, null);
    }

    public DynamicImageScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicImageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicImage,
                defStyle, 0);
        // Index 0 of the DynamicImage styleable holds the text view id. When it is absent the
        // value is -1, and no helper is ever created.
        mTextViewId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup runs at attach time rather than in the constructor, so that inflated children
        // can be found.
        if (mTextViewId != -1 && mTextView == null) {
            mTextView = (TextView) findViewById(mTextViewId);
        }
        if (mDynamicImageHelper == null && mTextView != null) {
            mDynamicImageHelper = new DynamicImageHelper(this, mTextView);
        }

    }

    public void setScrollViewListener(ScrollEditListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            // The listener gets this view plus the new and old scroll offsets, after the
            // ScrollView has updated its own state.
            mScrollViewListener.onScrollEditChanged(this, l, t, oldl, oldt);
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the helper's images are painted on top of them.
        super.dispatchDraw(canvas);
        if (mDynamicImageHelper != null) {
            mDynamicImageHelper.drawImage(canvas);
        }
    };

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDynamicImageHelper != null) {
            mDynamicImageHelper.quit();
        }
    };

}
