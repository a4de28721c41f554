package com.nearme.note.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The header a {@link BounceLayout} shows while its content is pulled down: it follows the drag,
 * says when the pull has gone far enough to refresh, and shows the refresh running and ending.
 */
public abstract class BaseLoadingView extends FrameLayout {
    /** How far the content must be pulled, in pixels, before letting go starts a refresh. */
    protected int mDragDistanceThreshold;
    /** Whether the header moves down with the drag. */
    protected boolean mCanTranslation = true;

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragDistanceThreshold(int threshold) {
        mDragDistanceThreshold = threshold;
    }

    /** The height of the loading indicator. */
    public abstract int getLoadingViewHeight();

    /** The content is pulled down by dragY pixels. */
    public abstract void handleDrag(float dragY);

    /** The finger was lifted past the threshold: the refresh starts. */
    public abstract void releaseToRefresh();

    /** A refresh started without a pull. */
    public abstract void autoRefresh();

    /** The refresh has ended. */
    public abstract void refreshCompleted();

    /** Whether a refresh is running with the content held at the threshold. */
    public abstract boolean doRefresh();

    /** Whether the pull has gone far enough to refresh; when it has, the header starts refreshing. */
    public abstract boolean checkRefresh();

    /** Puts the header into the container it is shown in. */
    public abstract void setParent(ViewGroup parent);

    public abstract boolean isRefreshing();

    public abstract void setRefreshEnable(boolean enable);
}
