/*
 * Lays out a RecyclerView as a vertical card stack driven by one pixel scroll offset.
 * scrollVerticallyBy, scrollToPosition and FocusScrollAnimatorListener change mScrollOffset.
 * fillLayout turns that offset into mCurrentIndex, a fraction between 0 and 1, and positions for
 * at most five items, each sized by applyItemSize from its level below mCurrentIndex. When
 * dragging ends, onScrollStateChanged snaps to the nearest item through animateToPosition, whose
 * ValueAnimator feeds the offset back frame by frame. mItemOffset must be measured by fillLayout
 * before offsets map to items.
 */
package com.oplus.note.scenecard.todo.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;
import com.oplus.note.scenecard.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FocusLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = "FocusLayoutManager";
    /**
     * Longest snap duration in milliseconds; animateToPosition scales it by the number of item
     * steps the animation covers.
     */
    public final long mAutoSelectV = 300L;
    /**
     * Item at stack level 0, recomputed on every fill as floor(mScrollOffset / mItemOffset); it is
     * negative while the offset is below zero.
     */
    public int mCurrentIndex;
    /**
     * Set to mCurrentIndex + 2 on each fill; it is -1 before the first fill and again after an
     * adapter change.
     */
    public int mFocusIndex = -1;
    /**
     * Pixel sizes read from resources on the first applyItemSize call; a value of 0 means they are
     * not loaded yet.
     */
    public int mGap8 = 0;
    public int mGap16 = 0;
    public int mGap20 = 0;
    public int mGap36 = 0;
    public int mGap52 = 0;
    public int mGap68 = 0;
    public int mGap86 = 0;
    public int mHeight = 0;
    public int mHeight134 = 0;
    public int mHeight154 = 0;
    public int mHeight174 = 0;
    /**
     * Vertical step between the tops of consecutive stack items; fillLayout also raises the stack
     * by this amount times the fraction.
     */
    public final float mItemBaseHeight = 60.0f;
    /**
     * fillLayout casts every element to ItemFocusCallback and notifies it during each layout.
     */
    public final ArrayList mItemStateListeners = new ArrayList();
    /**
     * Added to the first measured item's height to give mItemOffset.
     */
    public final float mItemSpacing = 60.0f;
    public int mLastIndex;
    /**
     * Created once by animateToPosition and reused; its values, duration and listener are replaced
     * on each call.
     */
    public ValueAnimator mScrollAnimator;
    public final boolean mSnapEnabled = true;
    /**
     * Size of the top stack; items at this level and deeper are centered under it.
     */
    public final int mVisibleCount = 3;
    /**
     * Shortest snap duration in milliseconds, the floor for moves of at most one step.
     */
    public final long mCloseV = 100L;
    /**
     * Measured RecyclerView width, used to center the lower items when no stack item was laid out.
     */
    public int mFocusWidth = 0;
    /**
     * The final value 3 marks vertical scrolling, so every comparison with 3 here and in
     * FocusScrollAnimatorListener holds.
     */
    public final int mOrientation = 3;
    /**
     * Scroll distance that moves one item up the stack: the first item's height with margins plus
     * mItemSpacing. A value of -1 forces remeasuring on the next fill.
     */
    public float mItemOffset = -1.0f;
    /**
     * Total vertical scroll in pixels; animated float values are rounded before being stored here.
     */
    public long mScrollOffset = 0;

    /**
     * fillLayout calls onItemLayout for each stack item, onItemFocused for the item at level
     * mVisibleCount, and onItemUnfocused for deeper items.
     */
    public interface ItemFocusCallback {
        void onItemFocused();

        void onItemLayout();

        void onItemUnfocused();
    }

    /**
     * Keeps a fixed drawing order by level. Level 1 spans 100 to 200, level 0 stays at 100, level
     * 2 spans 0 to 100, level 3 spans -100 to 0, and deeper levels sit at -102; at fraction 0.4,
     * level 1 gets 140 and level 3 gets -60.
     */
    public static float computeTranslationZ(float fraction, int level) {
        if (level == 0) {
            return 100.0f;
        }
        if (level == 1) {
            return (fraction * 100.0f) + 100.0f;
        }
        if (level == 2) {
            return fraction * 100.0f;
        }
        if (level == 3) {
            return (fraction * 100.0f) - 100.0f;
        }
        return -102.0f;
    }

    /**
     * Cancels only an animator that has started or is running; a null animator, before any
     * animateToPosition call, is skipped.
     */
    public final void cancelScrollAnimator() {
        ValueAnimator valueAnimator = this.mScrollAnimator;
        if (valueAnimator != null && (valueAnimator.isStarted() || this.mScrollAnimator.isRunning())) {
            this.mScrollAnimator.cancel();
        }
    }

    /**
     * Rebuilds every visible child from mScrollOffset and returns the part of dy that counts as
     * scrolled; a return of 0 tells RecyclerView that nothing moved.
     */
    public final int fillLayout(int dy, RecyclerView.Recycler recycler) {
        int visibleCount = this.mVisibleCount;
        // The caller has already added dy, so the forward scroll is undone when at most three
        // items remain. For example, with current 5 and last 7 the difference is 2, so the offset
        // is rolled back and 0 is returned.
        if (dy > 0 && this.mLastIndex - this.mCurrentIndex <= visibleCount - 1) {
            this.mScrollOffset -= dy;
            dy = 0;
        }
        detachAndScrapAttachedViews(recycler);
        // Starts one base height above the padding, so the first stack item's increment lands at
        // the padding top minus the scroll shift.
        float top = getPaddingTop() - this.mItemBaseHeight;
        fill:
        {
            int firstPosition;
            View firstView;
            int clampedIndex = -1;
            if (this.mItemOffset == -1.0f) {
                // An index past the end is clamped to the last item, and the offset is reset so
                // that item becomes stack level 2; for example, 5 items with index 7 give index 4
                // and clampedIndex 2. With no items, layout is skipped and only the scrap is
                // recycled.
                if (this.mCurrentIndex >= getItemCount()) {
                    this.mCurrentIndex = Math.min(this.mCurrentIndex, getItemCount() - 1);
                    dy = 0;
                    if (getItemCount() > 0) {
                        int lastVisibleOffset = visibleCount - 1;
                        clampedIndex = Math.max(0, this.mCurrentIndex - lastVisibleOffset);
                    } else {
                        break fill;
                    }
                }
                // Measure the first item once to know the distance between two items
                firstPosition = Math.max(0, this.mCurrentIndex);
                firstView = recycler.getViewForPosition(firstPosition);
                firstView.getWidth();
                firstView.getHeight();
                applyItemSize(firstView, 0, 0.0f);
                // For example, a measured height with margins of 150 gives an mItemOffset of 210.
                this.mItemOffset = getHeightWithMargins(firstView) + this.mItemSpacing;
                if (clampedIndex >= 0) {
                    // Completes the clamp: with mItemOffset 210 and clampedIndex 2 the offset
                    // becomes 420, so mCurrentIndex recomputes to 2.
                    this.mScrollOffset = (long) (this.mItemOffset * clampedIndex);
                }
            } else {
                firstView = null;
                firstPosition = -1;
            }
            // The fraction uses the absolute offset, flipped for negative offsets, so it always
            // measures progress from mCurrentIndex toward the next item. With step 200, offset 250
            // gives index 1 and fraction 0.25, and offset -50 gives index -1 and fraction 0.75.
            float abs = Math.abs(this.mScrollOffset);
            float itemOffset = this.mItemOffset;
            float remainder = (abs % itemOffset) / itemOffset;
            long scrollOffset = this.mScrollOffset;
            // Progress of the current scroll step, between 0 and 1
            float fraction = scrollOffset < 0 && remainder != 0.0f ? 1.0f - remainder : remainder;
            float baseShift = this.mItemBaseHeight * fraction;
            float offsetShift = itemOffset * fraction;
            // Dividing a long by a float is float division, so floor yields -1, not 0, for offsets
            // between -mItemOffset and 0.
            this.mCurrentIndex = (int) Math.floor(scrollOffset / itemOffset);
            // At most five positions, from mCurrentIndex to four past it, are laid out; any others
            // are recycled after the loop.
            this.mLastIndex = Math.min(getItemCount() - 1, this.mCurrentIndex + 4);
            int focusIndex = this.mCurrentIndex + visibleCount - 1;
            if (focusIndex != this.mFocusIndex) {
                this.mFocusIndex = focusIndex;
            }
            int halfWidth = 0;
            boolean topShifted = false;
            boolean bottomShifted = false;
            float bottom = -1.0f;
            // When mCurrentIndex is negative the loop starts at 0, so position 0 gets level
            // -mCurrentIndex instead of 0.
            for (int position = Math.max(this.mCurrentIndex, 0); position <= this.mLastIndex; position++) {
                int level = position - this.mCurrentIndex;
                ArrayList arrayList = this.mItemStateListeners;
                if (level < visibleCount) {
                    // Items of the stack, laid out at full width from the top
                    View view = position == firstPosition && firstView != null ? firstView : recycler.getViewForPosition(position);
                    addView(view);
                    view.getWidth();
                    view.getHeight();
                    applyItemSize(view, position - this.mCurrentIndex, fraction);
                    // Only the first stack item is raised by baseShift; each later one starts
                    // mItemBaseHeight below the previous top. At fraction 0.5 the tops are
                    // paddingTop-30, paddingTop+30 and paddingTop+90.
                    if (!topShifted) {
                        top = (top + this.mItemBaseHeight) - baseShift;
                        topShifted = true;
                    } else {
                        top += this.mItemBaseHeight;
                    }
                    if (arrayList != null && !arrayList.isEmpty()) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((ItemFocusCallback) it.next()).onItemLayout();
                        }
                    }
                    int paddingLeft = getPaddingLeft();
                    int paddingLeft2 = getPaddingLeft();
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int right = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin + paddingLeft2;
                    // Half of this item's right edge, padding included; lower items are centered
                    // on paddingLeft plus this value.
                    halfWidth = right / 2;
                    int itemBottom = (int) (getHeightWithMargins(view) + top);
                    layoutDecoratedWithMargins(view, paddingLeft, (int) top, right, itemBottom);
                    view.setTranslationZ(computeTranslationZ(fraction, position - this.mCurrentIndex));
                    // Kept so that the first lower item is placed relative to the last stack
                    // item's bottom.
                    bottom = itemBottom;
                } else {
                    // Items below the stack, centered under it
                    View view = recycler.getViewForPosition(position);
                    addView(view);
                    view.getWidth();
                    view.getHeight();
                    applyItemSize(view, position - this.mCurrentIndex, fraction);
                    // No stack item was laid out, which happens when mCurrentIndex is -3 or lower,
                    // so the starting bottom is derived from the offset instead.
                    if (bottom == -1.0f) {
                        int currentIndex = this.mCurrentIndex;
                        bottom = currentIndex >= 0 ? this.mItemOffset + top : (this.mItemOffset * Math.abs(currentIndex)) + top;
                    }
                    // Only the first lower item is shifted: it rises by (mItemOffset -
                    // mItemBaseHeight) * fraction, and later items follow its bottom.
                    if (!bottomShifted) {
                        bottom = (bottom + baseShift) - offsetShift;
                        bottomShifted = true;
                    }
                    if (arrayList != null && !arrayList.isEmpty()) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ItemFocusCallback itemFocusCallback = (ItemFocusCallback) it.next();
                            // Level mVisibleCount is the first item under the stack.
                            if (position - this.mCurrentIndex == visibleCount) {
                                itemFocusCallback.onItemFocused();
                            } else {
                                itemFocusCallback.onItemUnfocused();
                            }
                        }
                    }
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int itemWidth = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
                    // Falls back to half the measured RecyclerView width when no stack item set
                    // halfWidth.
                    if (halfWidth == 0) {
                        halfWidth = this.mFocusWidth / 2;
                    }
                    int centerX = getPaddingLeft() + halfWidth;
                    int halfItemWidth = itemWidth / 2;
                    int left = centerX - halfItemWidth;
                    int baseTop = (int) bottom;
                    int itemLevel = position - this.mCurrentIndex;
                    float gap;
                    if (itemLevel == 1) {
                        gap = (-10.0f * fraction) + 10.0f;
                    } else {
                        float gapScale;
                        float gapBase;
                        if (itemLevel == 2) {
                            gapScale = 37.0f * fraction;
                            gapBase = -27.0f;
                        } else {
                            gapScale = -7.0f * fraction;
                            gapBase = -20.0f;
                        }
                        gap = gapScale + gapBase;
                    }
                    // Levels reaching this branch are 3 or more, so the gap is -20 - 7 * fraction,
                    // truncated toward zero; at fraction 0.5 it is -23.5, placing the item 23
                    // pixels above the previous bottom.
                    int itemTop = baseTop + (int) gap;
                    // Equals left + itemWidth, which keeps the item centered on centerX.
                    int right = getPaddingLeft() + itemWidth + halfWidth - halfItemWidth;
                    int itemBottom = getHeightWithMargins(view) + itemTop;
                    layoutDecoratedWithMargins(view, left, itemTop, right, itemBottom);
                    view.setTranslationZ(computeTranslationZ(fraction, position - this.mCurrentIndex));
                    // Each lower item is placed under the previous item's bottom.
                    top = bottom;
                    bottom = itemBottom;
                }
            }
        }
        // Views detached at the start of the fill but not added back stay in the scrap and are
        // recycled here.
        List<RecyclerView.ViewHolder> scrapList = recycler.getScrapList();
        for (int index = 0; index < scrapList.size(); index++) {
            removeAndRecycleView(scrapList.get(index).itemView, recycler);
        }
        return dy;
    }

    /**
     * The measured height must be current, so callers run applyItemSize first.
     */
    public final int getHeightWithMargins(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + layoutParams.topMargin + layoutParams.bottomMargin;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final boolean canScrollHorizontally() {
        return false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final boolean canScrollVertically() {
        return true;
    }

    /**
     * Sizes an item from its level and the scroll fraction, then measures it so that its decorated
     * sizes match. Level 0 is fixed at mHeight154 by mHeight, while deeper levels grow linearly
     * with fraction; for example, level 1 height is mGap68 + mGap86 * fraction.
     */
    public final void applyItemSize(@NonNull View view, int level, float fraction) {
        Context context = view.getContext();
        // The dimensions load once per instance, detected by mGap8 still being 0.
        if (this.mGap8 == 0) {
            this.mGap8 = (int) context.getResources().getDimension(R.dimen.dimen_8);
            this.mGap16 = (int) context.getResources().getDimension(R.dimen.dimen_16);
            this.mGap20 = (int) context.getResources().getDimension(R.dimen.dimen_20);
            this.mGap36 = (int) context.getResources().getDimension(R.dimen.dimen_36);
            this.mGap52 = (int) context.getResources().getDimension(R.dimen.dimen_52);
            this.mGap68 = (int) context.getResources().getDimension(R.dimen.dimen_68);
            this.mGap86 = (int) context.getResources().getDimension(R.dimen.dimen_86);
            this.mHeight134 = (int) context.getResources().getDimension(R.dimen.dimen_134);
            this.mHeight154 = (int) context.getResources().getDimension(R.dimen.dimen_154);
            this.mHeight174 = (int) context.getResources().getDimension(R.dimen.dimen_174);
            this.mHeight = (int) context.getResources().getDimension(R.dimen.dimen_178);
        }
        // Item size depends on its level in the stack and the scroll progress
        int height;
        int width;
        if (level == 0) {
            height = this.mHeight154;
            width = this.mHeight;
        } else if (level == 1) {
            height = (int) ((fraction * this.mGap86) + this.mGap68);
            width = this.mHeight;
        } else if (level == 2) {
            height = (int) ((this.mGap16 * fraction) + this.mGap52);
            width = (int) ((this.mGap8 * fraction) + this.mHeight174);
        } else if (level != 3) {
            height = (int) ((this.mGap16 * fraction) + this.mGap20);
            width = (int) ((this.mGap20 * fraction) + this.mHeight134);
        } else {
            height = (int) ((this.mGap16 * fraction) + this.mGap36);
            width = (int) ((this.mGap20 * fraction) + this.mHeight154);
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
        // Fixed pixel sizes in the layout params become exact measure specs, so the used space of
        // 0 does not change them.
        measureChild(view, 0, 0);
    }

    /**
     * Animates toward position * mItemOffset; positions outside 0 to itemCount - 1, including the
     * -1 from onScrollStateChanged, are ignored.
     */
    public final void animateToPosition(int position) {
        if (position > -1 && position < getItemCount()) {
            cancelScrollAnimator();
            float distance = (this.mItemOffset * position) - Math.abs(this.mScrollOffset);
            float abs = Math.abs(distance);
            float itemOffset = this.mItemOffset;
            float ratio = abs / itemOffset;
            long maxDuration = this.mAutoSelectV;
            long duration;
            // Because the distance is signed, moves of up to one step and all backward moves take
            // mCloseV plus a share of the remaining 200 ms. Longer forward moves take 300 ms per
            // step: with step 200, distance 100 gives 200 ms and distance 600 gives 900 ms.
            if (distance <= itemOffset) {
                long minDuration = this.mCloseV;
                duration = (long) (((maxDuration - minDuration) * ratio) + minDuration);
            } else {
                duration = (long) (maxDuration * ratio);
            }
            if (this.mScrollAnimator == null) {
                this.mScrollAnimator = ValueAnimator.ofFloat(0.0f, distance);
            }
            this.mScrollAnimator.setFloatValues(0.0f, distance);
            this.mScrollAnimator.setDuration(duration);
            this.mScrollAnimator.setInterpolator(new COUIMoveEaseInterpolator());
            // Captured so that each frame sets an absolute offset instead of adding deltas.
            float startOffset = this.mScrollOffset;
            // Removing the old listener keeps a previous start offset from also writing to
            // mScrollOffset.
            this.mScrollAnimator.removeAllUpdateListeners();
            this.mScrollAnimator.addUpdateListener(new FocusScrollAnimatorListener(this, startOffset));
            this.mScrollAnimator.start();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // -2 means WRAP_CONTENT on both sides; applyItemSize overwrites both with fixed sizes.
        return new RecyclerView.LayoutParams(-2, -2);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void onAdapterChanged(@Nullable RecyclerView.Adapter adapter, @Nullable RecyclerView.Adapter adapter2) {
        // Resetting mItemOffset to -1 makes the next fill measure the new adapter's first item.
        this.mCurrentIndex = 0;
        this.mLastIndex = 0;
        this.mItemOffset = -1.0f;
        this.mScrollOffset = 0L;
        this.mFocusIndex = -1;
        cancelScrollAnimator();
        super.onAdapterChanged(adapter, adapter2);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        // Stops the animation so that no later frame requests a layout.
        cancelScrollAnimator();
        super.onDetachedFromWindow(recyclerView, recycler);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Remeasured on every layout pass so that size changes update the step; fillLayout gets dy
        // 0, so it consumes nothing.
        this.mItemOffset = -1.0f;
        detachAndScrapAttachedViews(recycler);
        fillLayout(0, recycler);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST; the log warns against a wrap_content height
        // for vertical scrolling, but measuring continues.
        if (View.MeasureSpec.getMode(heightSpec) == Integer.MIN_VALUE && this.mOrientation == 3) {
            Log.e(TAG, "FocusLayoutManager-onMeasure:当滚动方向为垂直时，recyclerView的高度请不要使用wrap_content");
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // Stored for fillLayout's centering fallback.
        this.mFocusWidth = View.MeasureSpec.getSize(widthSpec);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // State 1 (dragging) stops any snap so the finger takes over, state 2 (settling) is left
        // alone, and state 0 (idle) snaps.
        if (state != 0) {
            if (state == 1) {
                cancelScrollAnimator();
            }
        } else if (this.mSnapEnabled) {
            // Snap to the nearest item when scrolling stops
            int target = -1;
            if (this.mItemOffset != -1.0f && this.mCurrentIndex != -1) {
                // The pixel remainder past mCurrentIndex decides the snap target: half a step or
                // more snaps to the next item if one exists. With step 200 and offset 330 the
                // remainder is 130, so the target is 2. An mCurrentIndex of -1 leaves the target
                // at -1, which is ignored.
                int abs = this.mOrientation == 3 ? (int) (Math.abs(this.mScrollOffset) % this.mItemOffset) : -1;
                if (abs >= this.mItemOffset / 2.0f && this.mCurrentIndex + 1 <= getItemCount() - 1) {
                    target = this.mCurrentIndex + 1;
                } else {
                    target = this.mCurrentIndex;
                }
            }
            animateToPosition(target);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void scrollToPosition(int position) {
        // Jumps without animation. A non-negative offset becomes position * mItemOffset, while a
        // negative one also loses twice its absolute value; for example, -50 with step 200 and
        // position 1 gives 100.
        long scrollOffset = this.mScrollOffset;
        this.mScrollOffset = (long) ((this.mItemOffset * position) - Math.abs(scrollOffset) + scrollOffset);
        requestLayout();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // mScrollOffset changes before fillLayout, which rolls it back and returns 0 at the
        // forward end.
        if (dy != 0 && getChildCount() != 0) {
            this.mScrollOffset += dy;
            return fillLayout(dy, recycler);
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Reuses the snap animator instead of a RecyclerView SmoothScroller.
        animateToPosition(position);
    }
}
