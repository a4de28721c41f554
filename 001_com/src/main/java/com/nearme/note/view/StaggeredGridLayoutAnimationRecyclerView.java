/*
 * RecyclerView that gives grid layout-animation positions from a StaggeredGridLayoutManager,
 * records the phase of the current touch in a public flag, and reports size changes to an optional
 * listener. Layout animation calls attachLayoutAnimationParameters for each child, which places
 * cells counting back from the last item. dispatchTouchEvent updates scrollTouchEventFlag before
 * normal dispatch.
 */
package com.nearme.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredGridLayoutAnimationRecyclerView extends FadeEffectRecyclerView {
    public static final int SCROLL_TOUCHEVENT_DEFAULT = 0;
    public static final int SCROLL_TOUCHEVENT_DOWN = 1;
    public static final int SCROLL_TOUCHEVENT_DRAG = 2;
    public static final int SCROLL_TOUCHEVENT_UP = 3;
    /**
     * dispatchTouchEvent sets SCROLL_TOUCHEVENT_DOWN on ACTION_DOWN and SCROLL_TOUCHEVENT_UP on
     * ACTION_UP or ACTION_CANCEL; other actions leave it unchanged.
     */
    public int scrollTouchEventFlag = 0;
    private SizeChangedListener mSizeChangedListener;

    public StaggeredGridLayoutAnimationRecyclerView( Context context) {
        super(context);
    }

    public StaggeredGridLayoutAnimationRecyclerView( Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public StaggeredGridLayoutAnimationRecyclerView( Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Requires an adapter and a StaggeredGridLayoutManager, otherwise throws. Parameters already
     * on a child are reused and must be grid animation parameters, since they are cast to that
     * type.
     */
    @Override // androidx.recyclerview.widget.RecyclerView
    public void attachLayoutAnimationParameters( View view, ViewGroup.LayoutParams layoutParams, int index, int count) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() == null || !(layoutManager instanceof StaggeredGridLayoutManager)) {
            throw new IllegalArgumentException("It's only support StaggeredGridLayoutManager");
        }
        GridLayoutAnimationController.AnimationParameters animationParameters = (GridLayoutAnimationController.AnimationParameters) layoutParams.layoutAnimationParameters;
        if (animationParameters == null) {
            animationParameters = new GridLayoutAnimationController.AnimationParameters();
            layoutParams.layoutAnimationParameters = animationParameters;
        }
        animationParameters.count = count;
        animationParameters.index = index;
        int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        animationParameters.columnsCount = spanCount;
        // Integer division: with count 7 and 3 spans, rowsCount is 2 and the partial row is not
        // counted.
        int rowsCount = count / spanCount;
        animationParameters.rowsCount = rowsCount;
        // Cells are counted from the last item so that it sits bottom-right. Example: count 6 with
        // 3 spans gives rowsCount 2. Index 5 has reverseIndex 0, so column 2, row 1. Index 0 has
        // reverseIndex 5, so column 0, row 0. With a partial row, the earliest items get negative
        // rows: count 7, index 0 gives row -1.
        int reverseIndex = (count - 1) - index;
        animationParameters.column = (spanCount - 1) - (reverseIndex % spanCount);
        animationParameters.row = (rowsCount - 1) - (reverseIndex / spanCount);
    }

    @Override // android.view.ViewGroup
    public boolean dispatchTouchEvent( MotionEvent event) {
        // The flag is set before dispatch, so children handling this same event already see the
        // new phase.
        if (event.getAction() == 0) {
            this.scrollTouchEventFlag = 1;
        } else if (1 == event.getAction() || 3 == event.getAction()) {
            this.scrollTouchEventFlag = 3;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override // android.view.View
    public void onSizeChanged( int w, int h, int oldw, int oldh) {
        // The listener is called after the superclass has handled the resize and receives only the
        // new size.
        super.onSizeChanged(w, h, oldw, oldh);
        SizeChangedListener sizeChangedListener = this.mSizeChangedListener;
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }

    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.mSizeChangedListener = sizeChangedListener;
    }

    public interface  SizeChangedListener {
        void onSizeChanged(int w, int h);
    }
}
