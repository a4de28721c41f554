/*
 * Drives a toolbar divider line from the scroll position of the content below an AppBarLayout in a
 * CoordinatorLayout. When a vertical nested scroll starts and the theme is not immersive,
 * onStartNestedScroll records the scrolling view and the divider. It also derives window-Y
 * thresholds from the app bar's measured height and hooks a scroll-change listener on the target.
 * Each scroll then runs onListScroll, which reads the window Y of the first visible child and maps
 * it to the divider's alpha and side margins. onScroll feeds AbsListView scrolls into the same
 * method, which depends on that setup having run first.
 */
package com.nearme.note.view.scalebehavior;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.ixlalor.note.R;

public class SettingToolbarBehavior extends CoordinatorLayout.Behavior<AppBarLayout> implements AbsListView.OnScrollListener {
    private View mScrollView;
    private int mLocationY;
    /**
     * Window Y at which the content starts, taken once from the app bar's measured height; zero
     * means the thresholds are not set yet.
     */
    private int mListFirstChildInitY;
    private int mCurrentOffset;
    private int mNewOffset;
    private View mChild;
    private View mDivider;
    /**
     * Reused output array for getLocationInWindow; index 1 holds the window Y read on each scroll.
     */
    private int[] mLocation = new int[2];
    private int mDividerAlphaChangeEndY;
    private int mDividerAlphaChangeOffset;
    private float mDividerAlphaRange;
    private Resources mResources;
    private int mDividerWidthChangeOffset;
    private float mDividerWidthRange;
    private int mDividerWidthChangeEndY;
    private int mDividerWidthChangeInitY;
    private AppBarLayout.LayoutParams mDividerParams;
    /**
     * Side margin of the divider at rest, scaled toward zero as the width ramp progresses.
     */
    private int mMarginLeftRight;
    /**
     * Read once in init; when true, onStartNestedScroll returns at once and installs no listener.
     */
    private boolean isImmersiveTheme;

    /**
     * This form skips init, so resources, margin, offsets and the immersive flag keep their
     * default values.
     */
    public SettingToolbarBehavior() {
    }

    public SettingToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context cxt) {
        mResources = cxt.getResources();
        mMarginLeftRight = mResources.getDimensionPixelOffset(R.dimen.common_margin);
        mDividerAlphaChangeOffset = mResources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset);
        mDividerWidthChangeOffset = mResources.getDimensionPixelOffset(R.dimen.divider_width_change_offset);
        isImmersiveTheme = mResources.getBoolean(R.bool.note_is_immsersive_theme);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // True for a vertical scroll whose direct child leaves no more room above it than the app
        // bar's height, e.g. parent 2000, child 1800 and bar 200 qualify.
        boolean hasScrollingRunning = (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && ((coordinatorLayout.getHeight() - directTargetChild.getHeight()) <= child.getHeight());
        if (isImmersiveTheme) {
            return false;
        }
        if (hasScrollingRunning) {
            // Thresholds are captured only once; a zero measured height leaves this at zero, so
            // the next nested scroll tries again.
            if (mListFirstChildInitY <= 0) {
                mListFirstChildInitY = child.getMeasuredHeight();
                mScrollView = target;
                mDivider = child.findViewById(R.id.divider_line);
                mDividerParams = (AppBarLayout.LayoutParams) mDivider.getLayoutParams();
                // Both ramps run as content moves up the window: alpha from mListFirstChildInitY
                // down to this Y, width from a start lowered by divider_width_start_count_offset
                // down to mDividerWidthChangeEndY.
                mDividerAlphaChangeEndY = mListFirstChildInitY - mDividerAlphaChangeOffset;
                mDividerWidthChangeInitY = mListFirstChildInitY - mResources.getDimensionPixelOffset(R.dimen.divider_width_start_count_offset);
                mDividerWidthChangeEndY = mDividerWidthChangeInitY - mDividerWidthChangeOffset;
            }
            // Registered again on every qualifying start, replacing any earlier scroll-change
            // listener on the target.
            target.setOnScrollChangeListener((view, i, i1, i2, i3) -> {
                onListScroll();
            });
        }
        // Every path returns false, so CoordinatorLayout sends this behavior no further
        // nested-scroll callbacks and the listener above does the work.
        return false;
    }

    // Fades the divider in and widens it to full width as the list scrolls under the toolbar.
    private void onListScroll() {
        // The first visible child of the scroll container is the reference point; if there is
        // none, or the target is not a ViewGroup, the target itself is used.
        mChild = null;
        if (mScrollView instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) mScrollView;
            if (layout.getChildCount() > 0) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                        mChild = layout.getChildAt(i);
                        break;
                    }
                }
            }
        }
        if (mChild == null) {
            mChild = mScrollView;
        }
        mChild.getLocationInWindow(mLocation);
        mLocationY = mLocation[1];

        mNewOffset = 0;
        // Example: init Y 200 and alpha offset 40 give an end Y of 160; a child at Y 180 yields
        // offset 20 and alpha 0.5, a Y over 200 gives alpha 0, and a Y under 160 gives alpha 1.
        if (mLocationY < mDividerAlphaChangeEndY) {
            mNewOffset = mDividerAlphaChangeOffset;
        } else if (mLocationY > mListFirstChildInitY) {
            mNewOffset = 0;
        } else {
            mNewOffset = mListFirstChildInitY - mLocationY;
        }
        mCurrentOffset = mNewOffset;
        if (mLocationY >= mDividerAlphaChangeEndY) {
            mDividerAlphaRange = Math.abs(mCurrentOffset) / (float) mDividerAlphaChangeOffset;
            mDivider.setAlpha(mDividerAlphaRange);
        } else {
            mDivider.setAlpha(1f);
        }

        // Same clamp for width: with a width start of 180, offset 60 and margin 24, Y 150 gives
        // range 0.5 and 12-pixel side margins, and at Y 120 or less the divider spans full width.
        if (mLocationY < mDividerWidthChangeEndY) {
            mNewOffset = mDividerWidthChangeOffset;
        } else if (mLocationY > mDividerWidthChangeInitY) {
            mNewOffset = 0;
        } else {
            mNewOffset = mDividerWidthChangeInitY - mLocationY;
        }
        mCurrentOffset = mNewOffset;
        mDividerWidthRange = Math.abs(mCurrentOffset) / (float) mDividerWidthChangeOffset;
        mDividerParams.setMargins((int) (mMarginLeftRight * (1 - mDividerWidthRange)), mDividerParams.topMargin, (int) (mMarginLeftRight * (1 - mDividerWidthRange)), mDividerParams.bottomMargin);
        // Setting the params again requests a new layout, so the margin change takes effect.
        mDivider.setLayoutParams(mDividerParams);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // List scrolls reuse the same mapping and need the state captured in onStartNestedScroll.
        onListScroll();
    }
}
