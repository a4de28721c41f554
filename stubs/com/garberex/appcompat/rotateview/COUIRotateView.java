// Stand-in for the UI component library's COUIRotateView: an arrow that turns half round to show that something
// is expanded, and back when it collapses.
package com.garberex.appcompat.rotateview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class COUIRotateView extends AppCompatImageView {

    private static final long DURATION_MS = 250;

    private boolean mExpanded;

    public COUIRotateView(Context context) {
        super(context);
    }

    public COUIRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /** Turns the arrow to the state given, without animation. */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        animate().cancel();
        setRotation(expanded ? 180f : 0f);
    }

    public void startExpandAnimation() {
        mExpanded = true;
        animate().rotation(180f).setDuration(DURATION_MS).start();
    }

    public void startCollapseAnimation() {
        mExpanded = false;
        animate().rotation(0f).setDuration(DURATION_MS).start();
    }

    /** Turns to the other state. */
    public void startRotateAnimation() {
        if (mExpanded) {
            startCollapseAnimation();
        } else {
            startExpandAnimation();
        }
    }
}
