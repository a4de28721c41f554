/*
 * Decides whether an item tip may appear. It proceeds only when the recycler view exists and is
 * idle and the target view is on screen at its full width. It then posts an ItemContentFactory,
 * built from the manager, anchor, arrow direction and context, onto the anchor view's message
 * queue.
 */
package com.oplus.note.view.bubbletips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.COUIRecyclerView;

public final class VisibilityCheckTask implements Runnable {
    public final View anchorView;
    public final boolean arrowToRight;
    public final COUIRecyclerView recyclerView;
    public final BubbleTipsManager helper;
    public final Rect visibleRect;
    public final Context context;
    public final View targetView;

    public VisibilityCheckTask(
            COUIRecyclerView recyclerView,
            View targetView,
            Rect visibleRect,
            View anchorView,
            BubbleTipsManager helper,
            boolean arrowToRight,
            Activity context) {
        this.recyclerView = recyclerView;
        this.targetView = targetView;
        this.visibleRect = visibleRect;
        this.anchorView = anchorView;
        this.helper = helper;
        this.arrowToRight = arrowToRight;
        this.context = context;
    }

    @Override
    public final void run() {
        View tips = this.anchorView;
        BubbleTipsManager manager = this.helper;
        boolean arrowRight = this.arrowToRight;
        Context ctx = this.context;
        COUIRecyclerView rv = this.recyclerView;
        // Scroll state 0 is RecyclerView's idle state, so a null recycler view or any ongoing
        // scroll skips the tip entirely.
        if (rv != null && rv.getScrollState() == 0) {
            View anchor = this.targetView;
            Rect rect = this.visibleRect;
            boolean isVisible = anchor.getGlobalVisibleRect(rect);
            // getGlobalVisibleRect fills the rect. If only 100 of a 200-pixel-wide target are
            // visible, the target is clipped and no tip is posted.
            if (rect.right - rect.left == anchor.getWidth() && isVisible) {
                tips.post(new ItemContentFactory(manager, tips, anchor, arrowRight, ctx));
            }
        }
    }
}
